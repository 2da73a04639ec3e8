/*
 * Draws a timed splash sequence. Each DrawLogo call paints a black screen and then two logo
 * bitmaps whose alpha depends on the time since construction or StartTimer. It returns the logo
 * state, which becomes 6, the value of EndState, once the sequence ends.
 */
package com.game.cargoman;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class StartDrawLogo {

	private GameView.GameThread mGameThread;
	private int mLogoState;
	public int EndState;
	private long mLogoTime;
	private Bitmap logoscherm01;
	private Bitmap logoscherm02;
	
	private int mTextFadeInReflo;
	private int mTextFadeInBright;
	private Paint mTextPaint;

	public StartDrawLogo(GameView.GameThread game) {
		mTextPaint = new Paint();
		mLogoTime = 0;
		mGameThread = game;
		logoscherm01 = BitmapFactory.decodeResource(
				mGameThread.mContext.getResources(), R.drawable.logoscherm01);
		logoscherm02 = BitmapFactory.decodeResource(
				mGameThread.mContext.getResources(), R.drawable.logoscherm02);

		mLogoState = 0;
		EndState = 6;

		mTextFadeInReflo = 0;
		mTextFadeInBright = 0;
		mLogoTime = System.currentTimeMillis();
	}
	/**
	 * Restarts the clock and the fades; since the state already starts at 0, DrawLogo draws even
	 * before this call.
	 */
	public void StartTimer(){
		mLogoState = 1;

		mTextFadeInReflo = 0;
		mTextFadeInBright = 0;
		mLogoTime = System.currentTimeMillis();

	}
	public int DrawLogo( Canvas c,int w,int h) {
			if (mLogoState >= 0) {
				long now;
		       	RectF r = new RectF(0, 0, w, h);
				mTextPaint.setColor(Color.BLACK);
				c.drawRect(r, mTextPaint);
				mTextPaint.setAlpha(mTextFadeInReflo);
				c.drawBitmap(logoscherm01, 0, 0, mTextPaint);
				mTextPaint.setAlpha(mTextFadeInBright);
				c.drawBitmap(logoscherm02, 0, 0, mTextPaint);
				// In milliseconds: from 200 to 1450 the first image fades in, reaching about 250
				// because 1250/5 is 250; from 1650 to 2900 it fades out while the second fades in;
				// from 3100 to 4350 the second fades out. Between these windows the alphas keep
				// their last values.
				now = System.currentTimeMillis() - mLogoTime;
				if (now>200&&now<1450) {
					mTextFadeInReflo = (int) ((now-200)/5); 
				}
				if (now>1650&&now<2900) {
					mTextFadeInReflo = (int) ((2900-now)/5); 
					mTextFadeInBright = (int) ((now-1650)/5); 
				}
				if (now>3100&&now<4350) {
					mTextFadeInBright = (int) ((4350-now)/5); 
				}
				if (now>4500) {
					mLogoState = 6;
				}

		}
		return mLogoState;
	}

}
