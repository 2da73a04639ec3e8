/*
 * Runs a colour-sorting level with two loaded ships, three parking spots, three storage cranes,
 * two cranes and two lives. SetLevel builds the layout and keeps the platforms of the three
 * storage cranes in fields. On each call LevelFinished checks those platforms, spends a life on
 * each wrongly sorted one and fails the level once lives run out. No ship state is checked, so
 * only wrong sorting can fail the level. It is won when no container slot between mContainerOffset
 * and mContainerIndex is still in use.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Level07 extends Level{
	
	/**
	 * Set in SetLevel and read by every LevelFinished call, so SetLevel must run first or these
	 * stay null.
	 */
	private CargoPlatform testPlatform1,testPlatform2,testPlatform3;
	/**
	 * Scratch reference, used only while SetLevel looks up each crane's platform.
	 */
	private StorageCrane tempStoreCrane;
	private Paint mTextPaint = new Paint();
	private Paint mRectPaint = new Paint();
	
	public Level07(GameView.GameThread game) {
		super();
		mGame = game; 
	}
	
	/**
	 * With two lives, the first and second wrongly sorted platforms each empty the platform, add
	 * its points and cost a life, leaving 1 and then 0. A third one, in this or any later call,
	 * ends the level as failed. Platforms are checked in order 1, 2, 3, so all of this can happen
	 * within one call.
	 */
	@Override
    public boolean LevelFinished()
    {
    	boolean finished = false;

    	mContainersLeft = 0;
    	
    	for (int i=mGame.mContainerOffset ; i < mContainerIndex; i++)
    	{
    		if ( mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE ) mContainersLeft++;
    	}
    	
		int n;

    	if ( testPlatform1.PlatformWrongColorSort() == true )
    	{
    		if (mLives > 0 )
    		{
    			n = testPlatform1.EmptyAndCountFailedPoints(CargoPlatform.UNLOADING);
    			mGame.IncreaseTotalPoint(n, testPlatform1.mDrawX, 40);
    			mLives-- ; //1 less live
    			mLostLive = 10; //Lost Live Animation 
    		}
    		else // no live game over
    		{
    			mLevelCompleted = false;
    			finished = true;
    		}
    	}
    	if ( testPlatform2.PlatformWrongColorSort() == true )
    	{
    		if (mLives > 0 )
    		{
    			n = testPlatform2.EmptyAndCountFailedPoints(CargoPlatform.UNLOADING);
    			mGame.IncreaseTotalPoint(n, testPlatform2.mDrawX, 40);
    			mLives-- ; //1 less live
    			mLostLive = 10; //Lost Live Animation 
    		}
    		else // no live game over
    		{
    			mLevelCompleted = false;
    			finished = true;
    		}
    	}
    	if ( testPlatform3.PlatformWrongColorSort() == true )
    	{
    		if (mLives > 0 )
    		{
    			n = testPlatform3.EmptyAndCountFailedPoints(CargoPlatform.UNLOADING);
    			mGame.IncreaseTotalPoint(n, testPlatform3.mDrawX, 40);
    			mLives-- ; //1 less live
    			mLostLive = 10; //Lost Live Animation 
    		}
    		else // no live game over
    		{
    			mLevelCompleted = false;
    			finished = true;
    		}
    	}    	
    	
    	// Tested after the platform checks, so a win here overrides a failure set earlier in the
    	// same call.
    	if (mContainersLeft == 0 )
    	{
    		mLevelCompleted = true;
    		finished = true;
    	}
    	
    	// One Live Lost but still playing
    	if ( finished == true && mLevelCompleted == false && mLives > 0 )
    	{
    		mLives--;
    		finished = false; // We continue playing
    		mLostLive = 10; // only if not Zero
    	}
    	
    	return finished;
    }
	
	
	
	/**
	 * Centred like DrawEndOfLevel: x is half the canvas width minus half the measured text width.
	 */
	public void DrawEndOfLevelFail(Canvas canvas)
	{
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.YELLOW);

		StringBuilder Txt = new  StringBuilder();
		
		Txt.append("Sorry Day-Time Dusk");
		float l = mTextPaint.measureText(Txt.toString());
    	canvas.drawText(Txt.toString(),(mGame.mCanvasWidth/2) - (l/2),120,mTextPaint);
    }
	
    public void DrawEndOfLevel(Canvas canvas)
    {
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.YELLOW);

    	StringBuilder Txt = new  StringBuilder();
    	Txt.append("Finished Day-Time prepare for Dusk");
    	float l = mTextPaint.measureText(Txt.toString());
    	canvas.drawText(Txt.toString(),(mGame.mCanvasWidth/2) - (l/2),120,mTextPaint);
    }
    
    /**
     * Shows the two-crane hint from the second frame on, since hintcounter starts at 0. It returns
     * true on every call, while the counter runs up to 121 and then wraps to 0.
     */
    public boolean DrawHint(Canvas canvas)
    {
		mGame.mBackGround = mGame.mBackGroundday;
   		mHasSkipButton = false;
   		
   		mTextPaint.setTextSize(20);
   		mTextPaint.setColor(Color.YELLOW);
   		mTextPaint.setAntiAlias(true);

   		mRectPaint.setStyle(Paint.Style.STROKE);
   		mRectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
   		mRectPaint.setStrokeWidth(2);
   		mRectPaint.setColor(Color.GREEN);
   		// Overrides the yellow just set, so the hint text is white.
   		mTextPaint.setColor(Color.WHITE);
   		
   		StringBuilder Txt = new  StringBuilder();
   		Txt.append("You will need two cranes");
   		if (hintcounter>0) canvas.drawText(Txt.toString(),190,110,mTextPaint);
   		// Both pictures use the first crane's bitmap, placed 130 pixels apart.
   		if (hintcounter>0) canvas.drawBitmap(mGame.mSpriteList[mCraneIndex].GetAnimatieBmp(), 210, 125, null);
   		if (hintcounter>0) canvas.drawBitmap(mGame.mSpriteList[mCraneIndex].GetAnimatieBmp(), 340, 125, null);
   		
   		if (hintcounter > 120)
   		{
   			hintcounter=0;
   		}
   		else
   		{
   			hintcounter++;
   		}
    	
    	return true;
    } 
    
    
	
	/**
	 * Two lives in this level. Indices go back to their offsets and every non-null sprite gets
	 * InitForLevel before anything is added. The platform fields come from each storage crane's
	 * mCargoPlatform index.
	 */
	public void SetLevel() {

		hintcounter = 0;

		mNumberLives = 2;
		mLives = mNumberLives; // All Level have # lives
		
		mContainerIndex = mGame.mContainerOffset; // First Container
		mUnloaderIndex = mGame.mUnloaderOffset; // First Unloader
		mPlatformIndex = mGame.mPlatformOffset; // First Platform
		mShipIndex = mGame.mShipOffset; // First Ship
		mAcmIndex = mGame.mAcmOffset; // First Acm
		mStorageCraneIndex = mGame.mStorageCraneOffset; 	
		mCraneIndex = mGame.mCraneOffset;	
		mParkingIndex = mGame.mParkingOffset; //Start index Parking	
		mLoaderCraneIndex = mGame.mLoaderCraneOffset;		
		mRolerIndex = mGame.mRolerOffset;
		
		mGame.LevelObjectiveTxt.setLength(0);
		mGame.LevelObjectiveTxt.append("Day Time, getting busier");
		
		int i=0;
		int n; 
		
		for ( i=0; i < mGame.mSpriteList.length; i++ )
		{
			if ( mGame.mSpriteList[i] != null ) mGame.mSpriteList[i].InitForLevel(mGame.mLevel);
		}
		
		//Create two Full Ship
		AddFullShip(0, 0, 5, 0);
		// Second ship; only the third argument differs from the first call.
		AddFullShip(0, 0, 30, 0);
		//Create three parking spots
		AddParking(215, 150, 2);
		AddParking(302, 150, 0);
		AddParking(389, 150, 0);
		//Create three storage cranes, each with an empty platform
		n = AddStorageCrane(89, 0, 5, true);
		tempStoreCrane = (StorageCrane) mGame.mSpriteList[n];
		testPlatform1 = (CargoPlatform) mGame.mSpriteList[tempStoreCrane.mCargoPlatform];
		n = AddStorageCrane(197, 0, 5, true);
		tempStoreCrane = (StorageCrane) mGame.mSpriteList[n];
		testPlatform2 = (CargoPlatform) mGame.mSpriteList[tempStoreCrane.mCargoPlatform];
		n = AddStorageCrane(302, 0, 5, true);
		tempStoreCrane = (StorageCrane) mGame.mSpriteList[n];
		testPlatform3 = (CargoPlatform) mGame.mSpriteList[tempStoreCrane.mCargoPlatform];
		//Create two Normal Cranes
		AddCrane(200);
		AddCrane(280);
				
		// mContainersLeft : Not zero is not all containers processed.
		mContainersLeft = 0; 
    	// Starting count, using the same rule as LevelFinished.
    	for (i=mGame.mContainerOffset ; i < mContainerIndex; i++)
    	{
    		if ( mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE ) mContainersLeft++;
    	}	
	}
 }
