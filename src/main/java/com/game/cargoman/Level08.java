/*
 * Sets up and judges the dusk level. SetLevel places three full ships, three parking spots, three
 * storage cranes and two cranes, and keeps the cargo platform of each storage crane so
 * LevelFinished can check its sorting on every call. LevelFinished takes a life for each wrongly
 * sorted platform. It ends the level when no containers remain in use, or when a wrong sort
 * happens with no lives left. The draw methods render the blinking hint and the end texts.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Level08 extends Level {

	private StorageCrane tempStoreCrane;
	/**
	 * Set in SetLevel and dereferenced by LevelFinished, so SetLevel must run before the first
	 * check.
	 */
	private CargoPlatform testPlatform1,testPlatform2,testPlatform3;
	private Paint mTextPaint = new Paint();
	private Paint mRectPaint = new Paint();
	
	public Level08 (GameView.GameThread game) {
		mGame = game;
	}	
	
	@Override
	public boolean LevelFinished()	{
		boolean Finished = false;
		mContainersLeft = 0;
		// Counts the containers still in use in the slots SetLevel filled, from the container
		// offset up to mContainerIndex.
		for (int a = mGame.mContainerOffset; a < mContainerIndex; a++) {
			if (mGame.mSpriteList[a].mSpriteState != GameView.NOTINUSE) {
				mContainersLeft++; 
			}
		}
		// a wrongly sorted platform costs a life, without lives left the level fails
		if (testPlatform1.PlatformWrongColorSort()) {
			if (mLives > 0) {
				// Empties the platform, books the points it returns at the platform's x, then
				// takes a life; with the two starting lives, the first two bad platforms each cost
				// a life and the third ends the level as failed.
				int b = testPlatform1.EmptyAndCountFailedPoints(CargoPlatform.UNLOADING);
				mGame.IncreaseTotalPoint(b, testPlatform1.mDrawX, 40);
				--mLives;
				mLostLive = 10;
			} else {
				// With no lives left this marks a failure, but the checks below still run in the
				// same call.
				Finished = true;
				mLevelCompleted = false;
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
				mLevelCompleted = false;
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
				mLevelCompleted = false;
			}
		}
		// Checked last, so if no containers remain the level is reported as completed, even if a
		// platform check above flagged a failure in the same call.
		if (mContainersLeft == 0) {
			Finished = true;
			mLevelCompleted = true;
		}
		if ((Finished == true) && (!mLevelCompleted) && (mLives > 0)) {
			--mLives;
			mLostLive = 10;
			Finished = false;
		}
		return (Finished);
	}
	
	@Override
   public void DrawEndOfLevelFail (Canvas canvas) {
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.YELLOW);
		StringBuilder Txt = new StringBuilder("Sorry failed Dusk");
		float l = mTextPaint.measureText(Txt.toString());
		// Centers the text: x is half the canvas width minus half the measured width, so a width
		// of 480 and a text of 200 give 140.
		canvas.drawText (Txt.toString(), mGame.mCanvasWidth / 2 - l / 2 , 120, mTextPaint); 
	} 
	
	@Override
   public void DrawEndOfLevel (Canvas canvas) {
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.YELLOW);
		StringBuilder Txt = new StringBuilder("Finished Dusk, end of the day");
		float l = mTextPaint.measureText(Txt.toString());
		canvas.drawText (Txt.toString(), mGame.mCanvasWidth / 2 - l / 2 , 120, mTextPaint);  
	} 
	
	@Override
   public boolean DrawHint (Canvas canvas) {
		mGame.mBackGround = mGame.mBackGrounddusk;
		mHasSkipButton = false;
		mTextPaint.setTextSize(20);
		mTextPaint.setColor(Color.YELLOW);
		mTextPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.STROKE);
		mRectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mRectPaint.setStrokeWidth (2);
		mRectPaint.setColor(Color.GREEN);
		mTextPaint.setColor(Color.WHITE);
		StringBuilder Txt = new StringBuilder("Good luck");
		// The text is hidden only on the call where hintcounter is 0, which gives a short blink
		// each cycle.
		if (hintcounter > 0) {
			canvas.drawText (Txt.toString(),270,190, mTextPaint);
		}
		// The counter runs from 0 to 121 and then wraps to 0, so one blink cycle lasts 122 calls.
		if (hintcounter > 120) {
			hintcounter = 0;
		} else {
			hintcounter++;
		}
		return(true);
	}
		   
	@Override
   public void SetLevel() {
	   mNumberLives = 2;
	   mLives = mNumberLives;
	   hintcounter = 0;
	   
	   // Resets every allocation index to its offset so the Add calls below fill each sprite range
	   // from its start.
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
		mGame.LevelObjectiveTxt.append("Dusk means, heavy traffic");
		
	   // reset all sprites for this level 
		for (int a = 0; a < mGame.mSpriteList.length; a++) {
			if (mGame.mSpriteList[a] != null) {
				mGame.mSpriteList[a].InitForLevel (mGame.mLevel);
			}
		}
		
		AddFullShip (0, 0, 5,0);
		AddFullShip (0, 0, 40,0);
		AddFullShip (0, 0, 120,0);
		
		AddParking(215,150,2);
		AddParking(302,150,1);
		AddParking(389,150,0);

		// Each storage crane comes with a cargo platform; its index is read from the crane to keep
		// a direct reference for LevelFinished.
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
		// Counted after all the Add calls so that any containers they place are included.
		for (a = mGame.mContainerOffset; a < mContainerIndex; a++) {
			if (mGame.mSpriteList[a].mSpriteState != GameView.NOTINUSE) {
				mContainersLeft++; 
			}
		}
	}  
}
