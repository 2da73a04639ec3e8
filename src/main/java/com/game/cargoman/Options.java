/*
 * Keeps the game's stored settings and counters and draws the options screen. The constructor
 * reads the sound flag, the start counters and 100 per-level start counts from the default shared
 * preferences into the game thread. It also passes the sound flag to the sound manager. OnTouch
 * toggles sound when the ON/OFF box is tapped and commits the change at once, while SaveOptions
 * writes the counters back. DrawOptions draws the title and the sound box at the spot that OnTouch
 * tests.
 */
package com.game.cargoman;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;

public class Options {
	private Paint mTextPaint = new Paint();
	private Paint mRectPaint = new Paint();
	private final StringBuilder Options = new StringBuilder("Game Options");
	private final StringBuilder sound = new StringBuilder("Game Sound");
	private final StringBuilder on = new StringBuilder("ON");
	private final StringBuilder off = new StringBuilder("OFF");
	
	public GameView.GameThread mGame;		
	
	// name of the options file; the settings use the default shared preferences
 	public static final String PREFS_NAME = "CargoOptionsFile";
 	// get the settings data, give the context where this stuff comes from
 	private SharedPreferences mSettings;
   
   /**
    * Mirrors the stored EnableSound value, which defaults to true when nothing has been stored
    * yet.
    */
   private boolean mEnableSound;
   
	
	public Options (GameView.GameThread game) {
		mGame = game;
		mTextPaint.setTextSize(20);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.STROKE);
		mRectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mRectPaint.setStrokeWidth (2);
		mRectPaint.setColor(Color.GRAY);
		
		// restore from shared preferences last savings
		// store is taken from recentsetting, or defaults
		mSettings = PreferenceManager.getDefaultSharedPreferences(mGame.mContext);
		mEnableSound = mSettings.getBoolean("EnableSound", true);
		mGame.mSoundManager.SetEnabled(mEnableSound); 	
		// get the amount times played
		mGame.mTimesStarted = mSettings.getInt("mTimesStarted", 0);
		mGame.mTrainingRunOnes = mSettings.getInt("mTrainingRunOnes", 0);
		// load amount of times done
		for (int a = 0; a< 100 ; a++) {
			mGame.mLevelStarted[a] = mSettings.getInt("mLevelStarted[" + a +"]", 0); 
		}
	}
	
	public void OnTouch(float x, float y) {
		// Matches the 50 by 25 box that DrawBoolean draws at 300,60; the bounds are exclusive, so
		// a tap exactly on its edge does nothing.
		if ((x>300) && (x<350)) {
			if ((y>60) && (y<85)) {
				mEnableSound = !mEnableSound;
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putBoolean("EnableSound", mEnableSound);
				mGame.mSoundManager.SetEnabled(mEnableSound); 	
				// commit writes synchronously, so the new flag is stored before the touch handler
				// returns.
				editor.commit();    
			}
		} 
	}
	
	public void SaveOptions () {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt("mTimesStarted", mGame.mTimesStarted); 
		editor.putInt("mTrainingRunOnes", mGame.mTrainingRunOnes);
		for (int a = 0; a < 100; a++) {
			editor.putInt("mLevelStarted[" + a + "]", mGame.mLevelStarted[a]); 
		} 
		editor.commit();
	}
	
	public void DrawOptions(Canvas canvas) {
		mTextPaint.setColor(Color.YELLOW);
		float d = mTextPaint.measureText(Options.toString());
		// Centered like the level end texts: half the canvas width minus half the measured text
		// width.
		canvas.drawText (Options.toString(), mGame.mCanvasWidth / 2 - d / 2 , 30	 , mTextPaint);
		AddSoundOption (canvas);
	}
	
	// Draw boolean into rectangle
	private void DrawBoolean(int x,int y, boolean status, Canvas canvas) {
		// The box is 50 by 25 pixels from the given corner, and the text baseline sits 20 below
		// its top so the label fits inside.
		RectF r = new RectF(x,y,x+50,y+25);
		canvas.drawRect(r, mRectPaint);
		if (status) {
			mTextPaint.setColor(Color.GREEN);
			canvas.drawText (on.toString(),x+4,y+20, mTextPaint);
		} else {
			mTextPaint.setColor(Color.RED);
			canvas.drawText (off.toString(),x+4,y+20, mTextPaint);
		}
 	}

	// sound on/off switch
	private void AddSoundOption (Canvas canvas) {
		mTextPaint.setColor(Color.WHITE);
		canvas.drawText (sound.toString(),60,80, mTextPaint);
		DrawBoolean(300,60,mEnableSound,canvas);
	}

}
