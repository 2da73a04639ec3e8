/*
 * Keeps each level's best score and a ten-slot high score table in the app's default
 * SharedPreferences, and draws the level bests as a board of labelled ovals. The constructor loads
 * levels 0 to 99 into mLevelScore, so mGame and its mContext must be ready when the object is
 * built. CheckNewHighScore keeps that cache and the stored value in step. The ten-slot table is
 * read straight from preferences on each call, while DrawHighScoreBoard reads only the cache.
 */
package com.game.cargoman;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.preference.PreferenceManager;

public class HighScore
{
	/**
	 * DrawHighScoreBoard reuses these buffers, trimming them with setLength and appending to them,
	 * so their starting text matters: TrainingTxt is cut back to its 9 characters "Training:"
	 * before a number goes on.
	 */
	private final StringBuilder TotalScoreTxt = new StringBuilder("Total Score      ");
	private final StringBuilder LevelDoneTxt = new StringBuilder("Done");
	private final StringBuilder LevelTxt = new StringBuilder("Level:   ");
	private final StringBuilder DawnTxt = new StringBuilder("Dawn");
	private final StringBuilder MiddayTxt = new StringBuilder("Midday");
	private final StringBuilder DuskTxt = new StringBuilder("Dusk");
	private final StringBuilder UntilTxt = new StringBuilder("Until");
	private final StringBuilder TrainingTxt = new StringBuilder("Training:");
	private final StringBuilder LevelScoreTxt = new StringBuilder(" 1 ");
	
	private GameView.GameThread mGame;
	private Paint mTextPaint;
	private Paint mPaintCircle;
	private RectF mOval;
	
	/**
	 * Cached best score per level, indexed 0 to 99; a level outside that range throws when it is
	 * used as an index.
	 */
	public long[] mLevelScore;
	
	public HighScore(GameView.GameThread game)
	{
		mTextPaint = new Paint();
		mPaintCircle = new Paint();
		mOval = new RectF();
		mLevelScore = new long[100];
		
		mGame = game;
		
		for(int i = 0; i< mLevelScore.length; i++)
			mLevelScore[i] = GetLevelHighScore(i);
		
		mTextPaint.setAntiAlias(true);
		mPaintCircle.setAntiAlias(true);
		mPaintCircle.setStyle(Style.STROKE);
		mPaintCircle.setStrokeWidth(3);
		mPaintCircle.setColor(Color.GREEN);
		mPaintCircle.setShadowLayer(2, 1, 1, Color.BLACK);
	}
	
	public long GetLevelHighScore(int level)
	{
		SharedPreferences pp = PreferenceManager.getDefaultSharedPreferences(mGame.mContext);		
		// The key is "scoreLevel" plus the level, e.g. "scoreLevel7". A level never saved reads as
		// 0.
		return pp.getLong("scoreLevel"+level, 0);
	}
	
	public void SetLevelHighScore(int level, long score)
	{
		SharedPreferences pp = PreferenceManager.getDefaultSharedPreferences(mGame.mContext);
		SharedPreferences.Editor pe = pp.edit();
		pe.putLong("scoreLevel"+level, score);
		// commit writes synchronously and returns a success flag, which is not checked here.
		pe.commit();
	}
	
	/**
	 * Only a strictly higher score counts. With a cached 1200, a score of 1500 updates the cache
	 * and preferences and returns true, while 1200 returns false and writes nothing.
	 */
	public boolean CheckNewHighScore(int level, long score)
	{
		boolean r= false;
		if(score > mLevelScore[level])
		{
			mLevelScore[level] = score;
			SetLevelHighScore(level, score);
			r = true;
		}
		return r;
	}
	
	public long getHighScore(int level, int pos)
	{
		SharedPreferences pp = PreferenceManager.getDefaultSharedPreferences(mGame.mContext);		
		// The key is "highscore" plus pos, and level is not part of it. An empty slot reads as 0,
		// and its name in getNameScore reads as "-".
		return pp.getLong("highscore"+pos,0);	
	}

	public String getNameScore(int level, int pos)
	{
		SharedPreferences pp = PreferenceManager.getDefaultSharedPreferences(mGame.mContext);		
		return pp.getString("highscorename"+pos,"-");		
	}
	
	/**
	 * Returns the first position from 0 to 9 whose stored score is strictly lower, or -1 if there
	 * is none. With stored 500, 300, 0 and a score of 300, the scan passes 500 and 300 and gives
	 * 2.
	 */
	public int IsNewHighScore(long score)
	{
		int NewHighScore = -1;
		SharedPreferences pp = PreferenceManager.getDefaultSharedPreferences(mGame.mContext);		
		for(int i=0; i<10; i++)
		{
			if(score > pp.getLong("highscore"+i,0))
			{
				NewHighScore = i;
				break;
			}
		}
		return NewHighScore;
	}
	
	public void DrawHighScoreBoard(Canvas canvas)
	{
		// Highscore circles of all levels
		
		float xpos, width, ypos;
		mTextPaint.setColor(Color.WHITE);
		
		// Training
		for (int i = 0; i < 5; i++)
		{
			mTextPaint.setTextSize(18);
			TrainingTxt.setLength(9);
			TrainingTxt.append(i+1);
			width = mTextPaint.measureText(TrainingTxt.toString());
			// The grid has six columns 100 pixels apart. For i from 0 to 4, every entry sits in
			// row y 80, at x 60, 160, 260, 360 and 460.
			xpos = 60 + (i % 6) * 100;
			ypos = 80 + (i / 6) * 100;
			canvas.drawText(TrainingTxt.toString(), xpos - width/2, ypos, mTextPaint);
			mPaintCircle.setColor(Color.BLUE);
			// The oval reaches 10 pixels past the label on each side and spans 5 to 40 pixels
			// below the baseline, so the text at ypos + 30 falls inside it.
			mOval.set(xpos - width/2 - 10, ypos + 5,xpos + width/2 + 10, ypos + 40);
			canvas.drawArc(mOval, 0, 360, false, mPaintCircle);
			if(i >= 5)
			{				
				LevelScoreTxt.setLength(0);
				LevelScoreTxt.append(mLevelScore[i+1]);
				width = mTextPaint.measureText(LevelScoreTxt.toString());
				canvas.drawText(LevelScoreTxt.toString(), xpos - width/2, ypos + 30, mTextPaint);
			}
			else
			{
				width = mTextPaint.measureText(LevelDoneTxt.toString());
				canvas.drawText(LevelDoneTxt.toString(), xpos - width/2, ypos + 30, mTextPaint);
			}
		}
		
		// Level			Calculate Total score of the 3 levels of the first day
		int total_day_score = 0;
		// Slots 6, 7 and 8 appear as Dawn, Midday and Dusk at x 100, 200 and 300 on row y 150,
		// each inside a 100-pixel-wide oval.
		for (int i = 6; i < 9; i++)
		{
			mTextPaint.setTextSize(18);

			LevelTxt.setLength(0);
			switch (i)
			{
				case 6:
					LevelTxt.append(DawnTxt);
					break;
				case 7:
					LevelTxt.append(MiddayTxt);
					break;
				case 8:
					LevelTxt.append(DuskTxt);
					break;
			}

			width = mTextPaint.measureText(LevelTxt.toString());
			xpos = 100+(i-6) * 100;
			ypos = 150;
			canvas.drawText(LevelTxt.toString(), xpos - width/2, ypos, mTextPaint);
			mPaintCircle.setColor(Color.GREEN);
			mOval.set(xpos - 50, 5 + ypos,50 + xpos, 40 + ypos);
			canvas.drawArc(mOval, 0, 360, false, mPaintCircle);

			LevelScoreTxt.setLength(0);
			LevelScoreTxt.append(mLevelScore[i]);
			// Sums the three cached bests for the total oval, e.g. 800, 950 and 700 give 2450.
			total_day_score += mLevelScore[i];
			width = mTextPaint.measureText(LevelScoreTxt.toString());
			canvas.drawText(LevelScoreTxt.toString(), xpos - width/2, ypos + 30, mTextPaint);
		}
		LevelTxt.setLength(0);
		// Keeps the first 12 characters, "Total Score" plus one space.
		TotalScoreTxt.setLength(12);
		
		// Total score of the first day
		LevelTxt.append(TotalScoreTxt);
		width = mTextPaint.measureText(LevelTxt.toString());
		xpos = 420;
		ypos = 150;
		canvas.drawText(LevelTxt.toString(), xpos - width/2, 150, mTextPaint);
		mPaintCircle.setColor(Color.GREEN);
		mOval.set(xpos - 50, 5 + ypos,50 + xpos, 40 + ypos);
		canvas.drawArc(mOval, 0, 360, false, mPaintCircle);

		LevelScoreTxt.setLength(0);
		LevelScoreTxt.append(total_day_score);
		width = mTextPaint.measureText(LevelScoreTxt.toString());
		canvas.drawText(LevelScoreTxt.toString(), xpos - width/2, ypos + 30, mTextPaint);
		
		// Last Level		

		LevelTxt.setLength(0);
		TotalScoreTxt.setLength(12);
		LevelTxt.append(UntilTxt);
		xpos = 60;
		ypos = 220;
		width = mTextPaint.measureText(LevelTxt.toString());
		canvas.drawText(LevelTxt.toString(), xpos - width/2, ypos, mTextPaint);
		mPaintCircle.setColor(Color.GREEN);
		mOval.set(xpos - 50, 5 + ypos,50 + xpos, 40 + ypos);
		canvas.drawArc(mOval, 0, 360, false, mPaintCircle);

		LevelScoreTxt.setLength(0);
		// The Until oval, alone on row y 220, shows the cached best of slot 9.
		LevelScoreTxt.append(mLevelScore[9]);
		width = mTextPaint.measureText(LevelScoreTxt.toString());
		canvas.drawText(LevelScoreTxt.toString(), xpos - width/2, ypos + 30, mTextPaint);		
	}
}
