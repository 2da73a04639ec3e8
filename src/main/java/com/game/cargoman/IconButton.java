/*
 * Draws a bitmap button at a set position, with a green outline when it is selected, and tests
 * touch points against a hit area that is enlarged for small icons. SetButtonBitmap must run
 * first, since it supplies the bitmap and the size. DoDraw clears mButtonShow after drawing, so
 * SetPosition has to be called again before each draw.
 */
package com.game.cargoman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

public class IconButton
{
	protected Bitmap BtnBitmap;
	public int mId;
	
	public float mDrawX;
	public float mDrawY;
	
	public int mWidth;
	public int mHeight;
	
	public boolean mButtonSelected;
	public boolean mButtonEnabled;
	public boolean mButtonShow;
	
	/**
	 * A short side gets a margin of half its shortfall from 50 wide or 100 tall, by integer
	 * division, moved out left and up. A 30-wide icon at mDrawX 100 gets WidthDelta 10 and accepts
	 * x from 90 up to 130.
	 */
	public boolean ButtonHit(float xHit, float yHit)
	{
		//returns true if x,y is on the button
		//Returns false if x,y is outside the button
		float WidthDelta = 0;
		float HeightDelta = 0;
		if(mWidth < 50)
			WidthDelta = (50 - mWidth) / 2;
		if(mHeight < 100)
			HeightDelta = (100 - mHeight) /2;
		
		float ButtonLeft = mDrawX - WidthDelta;
		float ButtonTop = mDrawY - HeightDelta;
		
		float ButtonRight = ButtonLeft + mWidth + WidthDelta;
		float ButtonBottom = ButtonTop + mHeight + HeightDelta;
		
		if(xHit>= ButtonLeft && xHit < ButtonRight &&
				yHit >= ButtonTop && yHit < ButtonBottom)
			return true;
		else
			return false;
	}
	
	public int getWidth()
	{
		return mWidth;
	}
	
	public IconButton(int i)
	{
		mId = i;
		mButtonSelected = false;
	}
	
	public void SetPosition(float X, float Y)
	{
		mDrawX = X;
		mDrawY = Y;
		mButtonShow = true;
	}
	
	public void SetButtonBitmap(Bitmap btn1)
	{
		BtnBitmap = btn1;
		mWidth = BtnBitmap.getWidth();
		mHeight = BtnBitmap.getHeight();
	}
	
	public void DoDraw(Canvas canvas)
	{
		if(mButtonShow)
		{
			canvas.drawBitmap(BtnBitmap, mDrawX, mDrawY, null);
			if(mButtonSelected)
			{
				Paint paint = new Paint();
				paint.setStyle(Style.STROKE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setStrokeWidth(1);
				paint.setColor(Color.GREEN);
				
				canvas.drawRect(mDrawX,mDrawY,mDrawX + mWidth,mDrawY + mHeight, paint);
			}
			
			mButtonShow = false;
		}	
	}
}
