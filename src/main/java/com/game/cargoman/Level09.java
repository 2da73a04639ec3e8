/*
 * Sets up and judges a score-run level that starts with no lives, using three ships, three parking
 * spots, three storage cranes and two cranes. SetLevel keeps the three storage-crane platforms for
 * LevelFinished. LevelFinished does not look at how many containers remain. It ends the level only
 * when a platform is wrongly sorted while no lives are left, and with zero lives that is the first
 * wrong sort. Both end screens show the same text.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Level09 extends Level {

	private StorageCrane tempStoreCrane;
	/**
	 * Set in SetLevel and checked by LevelFinished on every call.
	 */
	private CargoPlatform testPlatform1,testPlatform2,testPlatform3;
	private Paint mTextPaint = new Paint();
	private Paint mRectPaint = new Paint();
	
	public Level09 (GameView.GameThread game) {
		mGame = game;
	}	
	
	@Override
	public boolean LevelFinished()	{
		boolean Finished = false;
		// the level ends at the first wrongly sorted platform without lives left
		if (testPlatform1.PlatformWrongColorSort()) {
			if (mLives > 0) {
				// With the starting value of 0 from SetLevel this branch is skipped, so a wrong
				// sort ends the run instead.
				int b = testPlatform1.EmptyAndCountFailedPoints(CargoPlatform.UNLOADING);
				mGame.IncreaseTotalPoint(b, testPlatform1.mDrawX, 40);
				--mLives;
				mLostLive = 10;
			} else {
				// With no lives left, a wrong sort ends the run and marks it as completed.
				Finished = true;
				mLevelCompleted = true;
			}
		}
		if (testPlatform2.PlatformWrongColorSort()) {
			if (mLives > 0) {
				int b = testPlatform2.EmptyAndCountFailedPoints(CargoPlatform.UNLOADING);
				mGame.IncreaseTotalPoint(b, testPlatform2.mDrawX, 40);
				--mLives;
				mLostLive = 10;
			} else {
				Finished = true;
				mLevelCompleted = true;
			}
		}
		if (testPlatform3.PlatformWrongColorSort()) {
			if (mLives > 0) {
				int b = testPlatform3.EmptyAndCountFailedPoints(CargoPlatform.UNLOADING);
				mGame.IncreaseTotalPoint(b, testPlatform3.mDrawX, 40);
				--mLives;
				mLostLive = 10;
			} else {
				Finished = true;
				mLevelCompleted = true;
			}
		}
		
		if ((Finished == true) && (!mLevelCompleted) && (mLives > 0)) {
			--mLives;
			mLostLive = 10;
			Finished = true;
		}
		return (Finished);
	}
	
	@Override
   public void DrawEndOfLevelFail (Canvas canvas) {
		
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.YELLOW);
		// Same text as DrawEndOfLevel, so both end states look identical to the player.
		StringBuilder Txt = new StringBuilder("End of max score level");
		float l = mTextPaint.measureText(Txt.toString());
		canvas.drawText (Txt.toString(), mGame.mCanvasWidth / 2 - l / 2 , 120, mTextPaint); 
	} 
	
	@Override
   public void DrawEndOfLevel (Canvas canvas) {
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.YELLOW);
		StringBuilder Txt = new StringBuilder("End of max score level");
		float l = mTextPaint.measureText(Txt.toString());
		canvas.drawText (Txt.toString(), mGame.mCanvasWidth / 2 - l / 2 , 120, mTextPaint);  
	} 
	
	@Override
   public boolean DrawHint (Canvas canvas) {
		// Uses the day background while the hint is shown.
		mGame.mBackGround = mGame.mBackGroundday;
		mHasSkipButton = false;
		mTextPaint.setTextSize(20);
		mTextPaint.setColor(Color.YELLOW);
		mTextPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.STROKE);
		mRectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mRectPaint.setStrokeWidth (2);
		mRectPaint.setColor(Color.GREEN);
		mTextPaint.setColor(Color.WHITE);
		StringBuilder Txt = new StringBuilder("Level runs until one wrong move");
		// Drawn on every call except when hintcounter is 0; the counter wraps after 121, so the
		// text blinks once every 122 calls.
		if (hintcounter > 0) {
			canvas.drawText (Txt.toString(),170,190, mTextPaint);
		}
		if (hintcounter > 120) {
			hintcounter = 0;
		} else {
			hintcounter++;
		}
		return(true);
	}
		   
	@Override
   public void SetLevel() {
	   // With zero lives, the first wrongly sorted platform ends the level.
	   mNumberLives = 0;
	   mLives = mNumberLives;
	   hintcounter = 0;
	   
	   // Resets each allocation index to its offset so the Add calls below start at the beginning
	   // of each sprite range.
	   mContainerIndex = mGame.mContainerOffset;
		mUnloaderIndex = mGame.mUnloaderOffset;
		mPlatformIndex = mGame.mPlatformOffset;
		mShipIndex = mGame.mShipOffset;
	   	mAcmIndex =  mGame.mAcmOffset;	
	   	mStorageCraneIndex = mGame.mStorageCraneOffset;
	   	mCraneIndex = mGame.mCraneOffset;
	   	mParkingIndex = mGame.mParkingOffset;   	
	   	mLoaderCraneIndex = mGame.mLoaderCraneOffset;	
	   	mRolerIndex = mGame.mRolerOffset;
	   	
	   // for Option screen print the which task the level has
		mGame.LevelObjectiveTxt.setLength(0);
		mGame.LevelObjectiveTxt.append("Set the maximum Score");
		
	   // reset all sprites for this level 
		for (int a = 0; a < mGame.mSpriteList.length; a++) {
			if (mGame.mSpriteList[a] != null) {
				mGame.mSpriteList[a].InitForLevel (mGame.mLevel);
			}
		}
		
		AddFullShip (0, 0, 5,1);
		AddFullShip (0, 0, 40,1);
		AddFullShip (0, 0, 120,1);
		
		AddParking(215,150,2);
		AddParking(302,150,2);
		AddParking(389,150,0);

		// Keeps the cargo platform of each storage crane, read through the crane's mCargoPlatform
		// index, for the checks in LevelFinished.
		int a = AddStorageCrane(89, 0, 5, true);
		tempStoreCrane = (StorageCrane) mGame.mSpriteList[a];
		testPlatform1 = (CargoPlatform) mGame.mSpriteList[tempStoreCrane.mCargoPlatform];
		a = AddStorageCrane(197, 0, 5, true);
		tempStoreCrane = (StorageCrane) mGame.mSpriteList[a];
		testPlatform2 = (CargoPlatform) mGame.mSpriteList[tempStoreCrane.mCargoPlatform];
		a = AddStorageCrane(302, 0, 5, true);
		tempStoreCrane = (StorageCrane) mGame.mSpriteList[a];
		testPlatform3 = (CargoPlatform) mGame.mSpriteList[tempStoreCrane.mCargoPlatform];
		
		
		AddCrane(200);
		AddCrane(280);	
		
		// count the amount containers for LevelFinished
		mContainersLeft = 0;
		// Fills mContainersLeft, although LevelFinished in this level does not read it.
		for (a = mGame.mContainerOffset; a < mContainerIndex; a++) {
			if (mGame.mSpriteList[a].mSpriteState != GameView.NOTINUSE) {
				mContainersLeft++; 
			}
		}
	}  
}
