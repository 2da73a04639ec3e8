/*
 * Draws a level menu of nine labelled rings and turns screen taps into a level choice.
 * DrawLevelSelect lays out five "Training:n" rings in a top row and four named rings below,
 * colours each red or green from mLevelStarted, and saves its bounds in ClickBoxList under the
 * level number. OnTouch compares a tap against those saved boxes, so the menu must be drawn before
 * a tap can select anything.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
* Class for level selection.
*/
public class SelectLevel {
	private final int levelnumbers = 50;

	private final StringBuilder SelectLevelTxt = new StringBuilder("Select a level to play:");
	
	private final StringBuilder level6txt = new StringBuilder("Dawn");
	private final StringBuilder level7txt = new StringBuilder("Midday");
	private final StringBuilder level8txt = new StringBuilder("Dusk");
	private final StringBuilder level9txt = new StringBuilder("Until");

	private final StringBuilder TrainingTxt = new StringBuilder("Training:");
	private Paint mTextPaint= new Paint();
	private Paint mPaintCircle= new Paint();	
	private RectF mOval = new RectF();	
	
    /**
     * The state machine
     */
    private GameView.GameThread mGame;
    
    /**
     * Tap bounds of one level ring; OnTouch uses strict comparisons, so the edges do not count.
     */
    private class ClickBox {
		public float x1;
		public float x2;
		public float y1;
		public float y2;
	}
    /**
     * Only indexes 1 to 9 ever get bounds; the rest stay all zero and can never match a tap.
     */
    private ClickBox[] ClickBoxList = new ClickBox[levelnumbers];

    
    public SelectLevel(GameView.GameThread game) {
        mTextPaint.setAntiAlias(true);

        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeWidth(3);
        mPaintCircle.setColor(Color.GREEN);
        mPaintCircle.setShadowLayer(2, 1, 1, Color.BLACK);    
        
		//Create the clickable areas for each level.
		for (int j = 0; j < levelnumbers; j++) {
			ClickBoxList[j] = new ClickBox();
		}

        mGame = game;
    }

	public void OnTouch(float x, float y) {
		for (int j = 0; j < levelnumbers; j++) {
			if (x > ClickBoxList[j].x1 && x < ClickBoxList[j].x2 && y > ClickBoxList[j].y1 && y < ClickBoxList[j].y2) {
		    	// A tap on a level not yet started is used up without changing mLevel, since the
		    	// loop stops at the first matching box either way.
		    	if (mGame.mLevelStarted[j] != 0)	{
		    		mGame.mLevel = j;
		    	}
		    	break;
			}
		}
	}
    
    /**
     * Draws the Level Select list to the Canvas
     */
    public void DrawLevelSelect(Canvas canvas) 
    {
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(18);		
		canvas.drawText(SelectLevelTxt.toString(), 10, 80, mTextPaint);
		
		// Draw circles around the levels, red when not yet started
	    float TxtMeasure = 90;
	    float TxtMeasure2 = 90;		
		int gridSquares = 5;	    
		
		int i;	
		for (i = 0; i < gridSquares; i++) {
		    // Rings and boxes are stored at i + 1, so level numbers start at 1.
		    if (mGame.mLevelStarted[i + 1] == 0) {
				mPaintCircle.setColor(Color.RED);
			} else {
		        mPaintCircle.setColor(Color.GREEN);
			}
			// Five columns 125 apart and rows 90 apart: i = 3 gives centre (435, 90), and i = 7
			// gives (310, 180).
			float theCenterX = 60 + (i % gridSquares) * 125;
			float theCenterY = 90 + ((i / gridSquares) * 90);
			// Cutting back to the 9 characters of "Training:" lets one builder be reused, giving
			// for example "Training:3".
			TrainingTxt.setLength(9);		
			TrainingTxt.append(i + 1);			
			TxtMeasure = mTextPaint.measureText(TrainingTxt.toString());
			canvas.drawText(TrainingTxt.toString(),	theCenterX - (TxtMeasure / 2), 25 + theCenterY, mTextPaint);				
			// The ring spans the label width plus 10 on each side and is 40 high from theCenterY;
			// the click box below matches it.
			mOval.set(theCenterX - (TxtMeasure / 2) - 10, theCenterY, theCenterX + (TxtMeasure / 2) + 10, theCenterY + 40);
			canvas.drawArc(mOval, 0, 360, false, mPaintCircle);
			// Save clickable areas
			ClickBoxList[i + 1].x1 = theCenterX - (TxtMeasure / 2) - 10;
			ClickBoxList[i + 1].y1 = theCenterY;
			ClickBoxList[i + 1].x2 = theCenterX + (TxtMeasure / 2) + 10;
			ClickBoxList[i + 1].y2 = theCenterY + 40;
		} 
		
		for (i = 5; i < 9; i++) {
		    if (mGame.mLevelStarted[i + 1] == 0) {
				mPaintCircle.setColor(Color.RED);
			} else {
		        mPaintCircle.setColor(Color.GREEN);
			}
			float theCenterX = 60 + (i % gridSquares) * 125;
			float theCenterY = 90 + ((i / gridSquares) * 90);
			
			switch (i + 1)	{
			case 6:
				TxtMeasure = mTextPaint.measureText(level6txt.toString());
				canvas.drawText(level6txt.toString(),	theCenterX - (TxtMeasure / 2), 25 + theCenterY, mTextPaint);				
				break;
			case 7:
				TxtMeasure = mTextPaint.measureText(level7txt.toString());
				canvas.drawText(level7txt.toString(),	theCenterX - (TxtMeasure / 2), 25 + theCenterY, mTextPaint);				
				break;
			case 8:
				TxtMeasure = mTextPaint.measureText(level8txt.toString());
				canvas.drawText(level8txt.toString(),	theCenterX - (TxtMeasure / 2), 25 + theCenterY, mTextPaint);				
				break;
			case 9:
				TxtMeasure = mTextPaint.measureText(level9txt.toString());
				canvas.drawText(level9txt.toString(),	theCenterX - (TxtMeasure / 2), 25 + theCenterY, mTextPaint);				
				break;
			}
			// These rings use the fixed width TxtMeasure2 of 90, so each is 110 wide, while the
			// click box below uses the measured label width.
			mOval.set(theCenterX - (TxtMeasure2 / 2) - 10, theCenterY, theCenterX + (TxtMeasure2 / 2) + 10, theCenterY + 40);
			canvas.drawArc(mOval, 0, 360, false, mPaintCircle);
			// Save clickable areas
			ClickBoxList[i + 1].x1 = theCenterX - (TxtMeasure / 2) - 10;
			ClickBoxList[i + 1].y1 = theCenterY;
			ClickBoxList[i + 1].x2 = theCenterX + (TxtMeasure / 2) + 10;
			ClickBoxList[i + 1].y2 = theCenterY + 40;
		} 		
	}
}
