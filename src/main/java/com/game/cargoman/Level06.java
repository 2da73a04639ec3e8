/*
 * Runs a level where containers from one loaded ship must be sorted by colour onto the platforms
 * of three storage cranes, with three parking spots and one crane. SetLevel builds the layout and
 * keeps the ship's sprite index and the three platforms in fields. On each call LevelFinished
 * reads them to charge lives for wrongly sorted platforms, fail the level if the ship leaves still
 * holding cargo, and win once no containers remain. DrawHint loops an animated briefing on a dawn
 * background, and the two end screens each draw one centred line. SetLevel has to run before
 * LevelFinished, since the platform fields stay null until then.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Level06 extends Level{
	
	/**
	 * Index of the ship in mGame.mSpriteList, as returned by AddFullShip.
	 */
	private int testship1;

	/**
	 * Scratch reference, refilled from testship1 on every LevelFinished call.
	 */
	private Ship tempShip;
	/**
	 * Platforms of the three storage cranes; each one is checked for wrong colour sorting on every
	 * LevelFinished call.
	 */
	private CargoPlatform testPlatform1,testPlatform2,testPlatform3;
	/**
	 * Scratch reference, used only while SetLevel looks up each crane's platform.
	 */
	private StorageCrane tempStoreCrane;
	
	private Paint mTextPaint = new Paint();
	private Paint mRectPaint = new Paint();
	/**
	 * Used only for the red cross drawn in the hint.
	 */
	private Paint mPaintLine = new Paint();
	
	public Level06(GameView.GameThread game) {
		super();
		mGame = game; 
	}
	
	/**
	 * Checks platforms 1, 2 and 3 in order within the same call, so several can cost lives at
	 * once. For example, with mLives at 1, a wrong sort on platform 1 empties it, adds its points
	 * and drops mLives to 0. A wrong sort on platform 2 in the same call then ends the level as
	 * failed.
	 */
	@Override
    public boolean LevelFinished()
    {
    	boolean finished = false;
		int n;
    	mContainersLeft = 0;
    	
    	for (int i=mGame.mContainerOffset ; i < mContainerIndex; i++)
    	{
    		if ( mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE ) mContainersLeft++;
    	}
		if ( testPlatform1.PlatformWrongColorSort() == true )
		{
			if (mLives > 0 )
			{
				// Emptying the platform lets play go on; the returned n goes straight to
				// IncreaseTotalPoint at the platform's x position.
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

  	   	
    	// The ship counts as lost if it is leaving the harbour or already out of use while
    	// ShipEmpty still reports cargo aboard.
    	tempShip = (Ship) mGame.mSpriteList[testship1];
    	if ((tempShip.mSpriteState == GameView.SHIP_MOVE_OUTOFHARBOR || tempShip.mSpriteState == GameView.NOTINUSE) && tempShip.ShipEmpty() == false)
    	{
    		//Failed with this level!!!!
    		mLevelCompleted = false;
    		// With zero lives the last block below cannot turn this into a lost life, so the call
    		// returns true.
    		mLives = 0; //Back to startscreen
    		finished = true;
    	}
    	
    	// Tested after the failures, so an empty container range marks the level won even if a
    	// failure above set mLevelCompleted to false in the same call.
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
	 * Centres the text horizontally: x is half the canvas width minus half the measured text
	 * width. With an 800 wide canvas and a 200 wide text, it starts at 300.
	 */
	public void DrawEndOfLevelFail(Canvas canvas)
	{
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.YELLOW);
	
		StringBuilder Txt = new  StringBuilder();
		
		Txt.append("Sorry failed Dawn");
		float l = mTextPaint.measureText(Txt.toString());
    	canvas.drawText(Txt.toString(),(mGame.mCanvasWidth/2) - (l/2),120,mTextPaint);
    }

    /**
     * Same centring as the fail screen, with the success text.
     */
    public void DrawEndOfLevel(Canvas canvas)
    {
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.YELLOW);

    	StringBuilder Txt = new  StringBuilder();
    	Txt.append("Finished Dawn next Day-Time");
		float l = mTextPaint.measureText(Txt.toString());
    	canvas.drawText(Txt.toString(),(mGame.mCanvasWidth/2) - (l/2),120,mTextPaint);    	
    } 
    
    /**
     * Returns true on every call, and hintcounter only wraps back to 0 after passing 120, so the
     * briefing loops. Once the counter is past 0, one more container bitmap appears every 10
     * frames, from above 10 to above 60, over three crane bitmaps. Above 60 a red cross is drawn
     * over the third crane.
     */
    public boolean DrawHint(Canvas canvas)
    {
		mGame.mBackGround = mGame.mBackGrounddawn;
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
   		Txt.append("Dawn, Still quiet");
   		if (hintcounter>0)
   		{
   			if (hintcounter > 10) canvas.drawBitmap(mGame.mContainersBmpArray1[0], 357, 112, null);
   			if (hintcounter > 20) canvas.drawBitmap(mGame.mContainersBmpArray2[0], 427, 112, null);
   			if (hintcounter > 30) canvas.drawBitmap(mGame.mContainersBmpArray2[0], 427, 126, null);
   			if (hintcounter > 40) canvas.drawBitmap(mGame.mContainersBmpArray1[0], 357, 126, null);
   			if (hintcounter > 50) canvas.drawBitmap(mGame.mContainersBmpArray3[0], 497, 112, null);
   			if (hintcounter > 60) canvas.drawBitmap(mGame.mContainersBmpArray1[0], 497, 126, null);
   			
   			canvas.drawText(Txt.toString(),80,130,mTextPaint);
   			
   	   		Txt.setLength(0);
   	   		Txt.append("Goal: Sort on color");
   	   		canvas.drawText(Txt.toString(),80,165,mTextPaint);
   	   		
   			canvas.drawBitmap(mGame.mSpriteList[mStorageCraneIndex].GetAnimatieBmp(), 350, 100, null);
   			canvas.drawBitmap(mGame.mSpriteList[mStorageCraneIndex].GetAnimatieBmp(), 420, 100, null);
   			canvas.drawBitmap(mGame.mSpriteList[mStorageCraneIndex].GetAnimatieBmp(), 490, 100, null);
   			
   			if (hintcounter > 60)
   			{
	   			mPaintLine.setStyle(Paint.Style.STROKE);
	   			mPaintLine.setFlags(Paint.ANTI_ALIAS_FLAG);
	   			mPaintLine.setStrokeWidth(4);
	   			mPaintLine.setColor(Color.RED);
	   			canvas.drawLine(490,100, 545,218, mPaintLine);
	   			canvas.drawLine(545,100, 490,218, mPaintLine);
   			}
   		}
   		

   		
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
	 * Resets the indices to their offsets, initialises every non-null sprite for mGame.mLevel,
	 * then adds the layout. Each storage crane sprite returned by AddStorageCrane names its
	 * platform by index through mCargoPlatform, which is how the three platform fields are found.
	 */
	public void SetLevel() {

		hintcounter = 0;

		mNumberLives = 1;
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
		mGame.LevelObjectiveTxt.append("A Full day at the Docks");
		
		int i=0;
		int n; 
		
		for ( i=0; i < mGame.mSpriteList.length; i++ )
		{
			if ( mGame.mSpriteList[i] != null ) mGame.mSpriteList[i].InitForLevel(mGame.mLevel);
		}
		
		//Create one Full Ship
		n = AddFullShip(0, 0, 2, 0);
		testship1 = n;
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
		//Create one Normal Crane
		AddCrane(200);
		
		// mContainersLeft : Not zero is not all containers processed.
		mContainersLeft = 0; 
    	// Starting count, using the same rule as LevelFinished.
    	for (i=mGame.mContainerOffset ; i < mContainerIndex; i++)
    	{
    		if ( mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE ) mContainersLeft++;
    	}	
	}
 }
