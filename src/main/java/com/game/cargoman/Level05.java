/*
 * Sets up and judges a level with one ship, two parking spots, one storage crane and one normal
 * crane, and draws its hint and end screens onto a Canvas. SetLevel resets every index to its
 * offset in the shared sprite list and places the objects. LevelFinished then recounts the
 * container slots still in use on each call, and ends the level as won once none are left.
 * DrawHint is called frame after frame and uses hintcounter to step through its pictures. The
 * Paint fields are set up again inside each draw call, and their settings carry over between
 * calls.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Level05 extends Level{
	
	/**
	 * Shared by every text draw; each draw method sets size and colour itself before drawing.
	 */
	private Paint mTextPaint = new Paint();
	private Paint mRectPaint = new Paint();
	
	public Level05(GameView.GameThread game) {
		super();
		mGame = game; 
	}
	
	/**
	 * Recounts from scratch on each call: every slot from mContainerOffset up to mContainerIndex
	 * whose state is not NOTINUSE is a container still to process. There is no losing path here.
	 * The only outcome is a win once the count reaches zero, which also adds points through
	 * IncreaseTotalPoint.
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
    	if (mContainersLeft == 0 )
    	{
    		mGame.IncreaseTotalPoint(1, 500, 500);
    		mLevelCompleted = true; // For now
    		finished = true;
    	}
    	return finished;
    }
    
    /**
     * Returns false while the hint plays and true on the call that wraps it. hintcounter starts at
     * 0, so the first frame draws nothing. With the counter at 121 the test above 120 passes, so
     * the 122nd call resets it and returns true. It also fixes mNumberLives at 1, the value
     * SetLevel copies into mLives.
     */
    public boolean DrawHint(Canvas canvas)
    {
    	boolean finished = false;
    	
    	mNumberLives = 1;
		mGame.mBackGround = mGame.mBackGroundday; 
   		mHasSkipButton = true;
   		
   		mTextPaint.setTextSize(20);
   		mTextPaint.setColor(Color.YELLOW);
   		mTextPaint.setAntiAlias(true);

   		mRectPaint.setStyle(Paint.Style.STROKE);
   		mRectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
   		mRectPaint.setStrokeWidth(2);
   		mRectPaint.setColor(Color.GREEN);
   		// Overrides the yellow set above, so the hint text is drawn in white.
   		mTextPaint.setColor(Color.WHITE);
   		
   		StringBuilder Txt = new  StringBuilder();
   		Txt.append("Empty a storage crane");
   		if (hintcounter>0) canvas.drawText(Txt.toString(),160,120,mTextPaint);
   		// Three copies of the same container bitmap, stacked 14 pixels apart beside the crane
   		// picture.
   		if (hintcounter>0) canvas.drawBitmap(mGame.mSpriteList[mContainerIndex].GetAnimatieBmp(), 477, 112, null);
   		if (hintcounter>0) canvas.drawBitmap(mGame.mSpriteList[mContainerIndex].GetAnimatieBmp(), 477, 126, null);
   		if (hintcounter>0) canvas.drawBitmap(mGame.mSpriteList[mContainerIndex].GetAnimatieBmp(), 477, 140, null);
   		if (hintcounter>0) canvas.drawBitmap(mGame.mSpriteList[mStorageCraneIndex].GetAnimatieBmp(), 470, 100, null);
   		// Frames 20 to 39 outline the whole crane and frames 40 to 59 only its button, each with a
   		// TAP label.
   		if (hintcounter >= 20 && hintcounter < 40)
   		{
   			Txt.setLength(0);
   			Txt.append("TAP");
   	   		canvas.drawText(Txt.toString(),415,205,mTextPaint);
   			mRectPaint.setColor(Color.GREEN);
   			canvas.drawRect(470, 100, 530,237, mRectPaint);
   			// Moves the crane's first button to the hint position before drawing it; the button
   			// keeps that stored position after the hint.
   			mGame.mSpriteList[mStorageCraneIndex].mBtn.get(0).SetPosition(480,110);
   			mGame.mSpriteList[mStorageCraneIndex].mBtn.get(0).DoDraw(canvas);
   		}
   		if (hintcounter >= 40 && hintcounter < 60)
   		{
   			Txt.setLength(0);
   			Txt.append("TAP");
   	   		canvas.drawText(Txt.toString(),420,150,mTextPaint);
   			mRectPaint.setColor(Color.GREEN);
   			canvas.drawRect(480, 110, 520,150, mRectPaint);
   			mGame.mSpriteList[mStorageCraneIndex].mBtn.get(0).SetPosition(480,110);
   			mGame.mSpriteList[mStorageCraneIndex].mBtn.get(0).DoDraw(canvas);
   		}
   	
   		
   		if (hintcounter > 120)
   		{
   			hintcounter=0;
   			finished = true;
   		}
   		else
   		{
   			hintcounter++;
   		}
    	
    	return finished;
    } 
    
    /**
     * Draws a fixed heading and the points for this level, read from mGame.mLevelPoint, at fixed
     * positions.
     */
    public void DrawEndOfLevel(Canvas canvas)
    {
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.YELLOW);

		//Drawtext End of Level Points etc.
    	StringBuilder Txt = new  StringBuilder();
    	Txt.append("Finished level 2");
    	canvas.drawText(Txt.toString(),235,120,mTextPaint);

    	Txt.setLength(0);
    	Txt.append("Points for this level ");
    	Txt.append(mGame.mLevelPoint);
    	canvas.drawText(Txt.toString(),205,160,mTextPaint);
    	
    } 
    
	/**
	 * Moves mContainerIndex back to mContainerOffset so the container range starts empty before
	 * the Add calls build the layout. Every non-null entry of the shared sprite list gets
	 * InitForLevel with the current level number before any object is added.
	 */
	public void SetLevel() {

		hintcounter = 0;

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
		mGame.LevelObjectiveTxt.append("Unload ship, process all containers");
		
		int i=0;
		
		for ( i=0; i < mGame.mSpriteList.length; i++ )
		{
			if ( mGame.mSpriteList[i] != null ) mGame.mSpriteList[i].InitForLevel(mGame.mLevel);
		}

		//Now create one Full Ship
		AddSpecialShip(1, 6, 10);
		//Create two parking spots
		AddParking(215,150,2);
		AddParking(302,150,0);
		//Create one empty storage crane
		AddStorageCrane(89, 0, 5, true);
		//Create one Normal Crane
		AddCrane(216);
		
		// mContainersLeft : Not zero is not all containers processed.
		mContainersLeft = 0;
    	// Same count as in LevelFinished, so mContainersLeft is already valid before the first
    	// check.
    	for (i=mGame.mContainerOffset ; i < mContainerIndex; i++)
    	{
    		if ( mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE ) mContainersLeft++;
    	}
		
	}
 }
