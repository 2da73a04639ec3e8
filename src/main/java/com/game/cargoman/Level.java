/*
 * Claims pre-built sprites from mGame.mSpriteList and wires them into cranes, storage cranes,
 * parkings and ships. Each sprite kind has its own cursor field. Every Add method takes the sprite
 * at its cursor, configures it and advances the cursor, and most return the index taken. The
 * constructor sets neither mGame nor the cursors, so they must be assigned before any Add call,
 * and the list must hold the expected classes at those positions or the casts throw.
 * mUnloaderIndex is shared by the crane methods and mPlatformIndex by storage cranes and ships, so
 * call order decides what each receives.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Level
{
	public boolean mHasSkipButton;
	public boolean mLevelCompleted;
	
	public GameView.GameThread mGame;
	public int mNumberLives;
	public int mLives;
	public int mContainersLeft;
	public int hintcounter;
	public int mContainerIndex;
	public int mCraneIndex;
	public int mLoaderCraneIndex;
	public int mUnloaderIndex;
	public int mRolerIndex;
	public int mPlatformIndex;
	public int mStorageCraneIndex;
	public int mParkingIndex;
	public int mAcmIndex;
	public int mShipIndex;
	public int mLostLive;
	
	public Container tempContainer;
	public CargoPlatform tempPlatform;
	public StorageCrane tempStorage;
	public Acm tempAcm; 
	public Ship tempShip;
	public Paint mTextPaint;
	public Paint mRectPaint;
	
	public Level()
	{
		mHasSkipButton = false;
		mLevelCompleted = false;
		mTextPaint = new Paint();
		mRectPaint = new Paint();
		mLostLive = 0;
	}
	
	public void SetLevel()
	{
	}
	
	public boolean LevelFinished()
	{
		return false;
	}
	
	public int AddLoadContainer()
	{
		tempContainer = (Container)mGame.mSpriteList[mContainerIndex];
		tempContainer.mLoadOrUnloading = Container.LOADING;	
		mContainerIndex++;
		// Returns the index just claimed, which is the cursor value before the increment.
		return mContainerIndex -1;
	}
	
	public int AddUnLoadContainer()
	{
		tempContainer = (Container)mGame.mSpriteList[mContainerIndex];
		tempContainer.mLoadOrUnloading = Container.UNLOADING;
		mContainerIndex++;
		return mContainerIndex -1;
	}
	
	public int AddRollerCrane(int x, int y)
	{
		// The roller sprite is placed at x, y and made unselectable. The loader crane, at x - 8 on
		// y 0, is the selectable part and records the roller's sprite id as its cargo.
		mGame.mSpriteList[mRolerIndex].mSpriteState = GameView.IDLE;
		mGame.mSpriteList[mRolerIndex].SetPosition(x, y);
		mGame.mSpriteList[mRolerIndex].mSelectable = false;
		mGame.mSpriteList[mLoaderCraneIndex].SetPosition(x - 8, 0);
		// Claims the next unloader with a post-increment and links it by sprite id.
		mGame.mSpriteList[mLoaderCraneIndex].LinkUnloader(mGame.mSpriteList[mUnloaderIndex++].mSpriteId);
		mGame.mSpriteList[mLoaderCraneIndex].mRolerCargo = mGame.mSpriteList[mRolerIndex].mSpriteId;
		mGame.mSpriteList[mLoaderCraneIndex].mSpriteState = GameView.IDLE;
		mGame.mSpriteList[mLoaderCraneIndex].mSelectable = true;		mLoaderCraneIndex++;
		
		mRolerIndex++;			
		
		// Returns the roller's index, not the loader crane's.
		return mRolerIndex - 1;
	}
	
	public int AddCrane(int x) 
	{
		mGame.mSpriteList[mCraneIndex].mSpriteState = GameView.IDLE;
		// Only the horizontal position is set, so the crane keeps its existing mDrawY.
		mGame.mSpriteList[mCraneIndex].mDrawX = x;
		mGame.mSpriteList[mCraneIndex].LinkUnloader(mGame.mSpriteList[mUnloaderIndex++].mSpriteId);
		mGame.mSpriteList[mCraneIndex].mSelectable = true;
		mCraneIndex++;	
		
		return mCraneIndex - 1;
	}

	public int AddStorageCrane(int x, int y, int columns, boolean cleanable) 
	{
		// The platform at the platform cursor is given the requested column count and is consumed
		// together with the storage crane and an unloader.
		tempPlatform = (CargoPlatform)mGame.mSpriteList[mPlatformIndex];
		tempPlatform.SetColumn(columns, 1);				
		tempPlatform.SetOffset(9,20);
		tempStorage = (StorageCrane)mGame.mSpriteList[mStorageCraneIndex];
		tempStorage.SetPosition(x,y);
		tempStorage.mSpriteState = GameView.IDLE;
		tempStorage.LinkUnloader(mGame.mSpriteList[mUnloaderIndex++].mSpriteId);
		tempStorage.LinkCargoPlatform(mGame.mSpriteList[mPlatformIndex].mSpriteId);
		tempStorage.mSelectable = true;
		tempStorage.ShowCleanButton(cleanable);
		mPlatformIndex++;
		mStorageCraneIndex++;	
		
		return mStorageCraneIndex -1;
	}
	
	public void AddParking(int x, int y, int nrOfAcms)
	{
		mGame.mSpriteList[mParkingIndex].SetPosition(x, y);
		mGame.mSpriteList[mParkingIndex].mSpriteState = GameView.IDLE;
		mGame.mSpriteList[mParkingIndex].mSelectable = true;
		mGame.mSpriteList[mParkingIndex].mDirection = 270;
		
		for(int i =0; i < nrOfAcms; i++)
		{
			tempAcm = (Acm)mGame.mSpriteList[mAcmIndex];
			// Each ACM is linked by the parking's list index rather than a sprite id, then parked
			// and made selectable. An nrOfAcms of 0 links none.
			tempAcm.LinkParking(mParkingIndex);
			tempAcm.ParkAcm();
			tempAcm.mSelectable = true;
			mAcmIndex++;
		}
		
		mParkingIndex++;
	}
	
	public boolean DrawHint(Canvas canvas)
	{
		return true;
	}
	
	public void DrawEndOfLevel(Canvas canvas)
	{
	}
	
	public void DrawEndOfLevelFail(Canvas canvas)
	{
	}
	
	public int AddEmptyShip(int x, int y, int dockTime, int rollerId, int NrContainers)
	{		
		// Consumes two platforms. The first, at offset 132, 9, stays empty. The second, at 84, 9,
		// receives NrContainers loading containers claimed through AddLoadContainer.
		tempShip = (Ship)mGame.mSpriteList[mShipIndex];
		tempPlatform = (CargoPlatform)mGame.mSpriteList[mPlatformIndex];
		tempPlatform.SetColumn(3, 3);
		tempPlatform.SetOffset(132,9);
		tempPlatform.mSelectable = true;
		tempShip.LinkCargoPlatform(tempPlatform.mSpriteId);
		mPlatformIndex++;
		
		tempPlatform = (CargoPlatform)mGame.mSpriteList[mPlatformIndex];
		tempPlatform.SetColumn(3, 3);
		tempPlatform.SetOffset(84,9);
		for (int i = 0; i < NrContainers; i++)		
			tempPlatform.AddLoadContainer(AddLoadContainer());
		
		tempPlatform.mSelectable = true;
		tempShip.LinkCargoPlatform(tempPlatform.mSpriteId);
		mPlatformIndex++;
		
		tempShip.mSpriteState = GameView.SHIP_FROMOPENWATER;
		tempShip.LinkRolerParking(rollerId);
		tempShip.mStateTimer = dockTime;
		tempShip.ShipIsLoadingOnly();
		mShipIndex++;
		
		return mShipIndex -1;
	}
	
	public int AddFullShip(int x, int y, int dockTime, int endless)
	{
		// Three rounds of one unloading container per column 0, 1 and 2 give each platform 9
		// containers, so the ship uses 18 in all.
		tempPlatform = (CargoPlatform)mGame.mSpriteList[mPlatformIndex];
		tempPlatform.SetColumn(3, 3);
		for(int i=0; i < 3; i++)
		{
			tempPlatform.AddContainer(AddUnLoadContainer(), 0);
			tempPlatform.AddContainer(AddUnLoadContainer(), 1);
			tempPlatform.AddContainer(AddUnLoadContainer(), 2);		
		}
		
		tempPlatform.SetOffset(140,9);
		tempPlatform.mSelectable = true;
		tempShip = (Ship)mGame.mSpriteList[mShipIndex];
		tempShip.LinkCargoPlatform(tempPlatform.mSpriteId);
		mPlatformIndex++;
		
		tempPlatform = (CargoPlatform)mGame.mSpriteList[mPlatformIndex];
		tempPlatform.SetColumn(3, 3);
		for(int i=0; i < 3; i++)
		{
			tempPlatform.AddContainer(AddUnLoadContainer(), 0);
			tempPlatform.AddContainer(AddUnLoadContainer(), 1);
			tempPlatform.AddContainer(AddUnLoadContainer(), 2);		
		}

		tempPlatform.SetOffset(84,9);
		tempPlatform.mSelectable = true;
		tempShip.LinkCargoPlatform(tempPlatform.mSpriteId);
		mPlatformIndex++;
		
		tempShip.mSpriteState = GameView.SHIP_FROMOPENWATER;
		tempShip.mStateTimer = dockTime;
		tempShip.mEndLessMode = endless;
		mShipIndex++;
		
		return mShipIndex -1;
	}
	
	public int AddSpecialShip(int platfrmCnt, int containers, int dockTime)
	{
		tempShip = (Ship)mGame.mSpriteList[mShipIndex];
		// A platfrmCnt of 0 gives no platforms, 1 adds one at offset 84, 9, and 2 or more add a
		// second at 132, 9. Each platform spreads its unloading containers by i % 3, so 5
		// containers go to columns 0, 1, 2, 0, 1.
		if(platfrmCnt > 0)
		{
			tempPlatform = (CargoPlatform)mGame.mSpriteList[mPlatformIndex];
			tempPlatform.SetColumn(3, 3);
			for (int i = 0; i < containers; i++)
				tempPlatform.AddContainer(AddUnLoadContainer(), i % 3);
			tempPlatform.SetOffset(84, 9);
			tempPlatform.mSelectable = true;
			tempShip.LinkCargoPlatform(tempPlatform.mSpriteId);
			mPlatformIndex++;			
		}
		
		if(platfrmCnt > 1)
		{
			tempPlatform = (CargoPlatform)mGame.mSpriteList[mPlatformIndex];
			tempPlatform.SetColumn(3, 3);
			for (int i = 0; i < containers; i++)
				tempPlatform.AddContainer(AddUnLoadContainer(), i % 3);		
			tempPlatform.SetOffset(132, 9);
			tempPlatform.mSelectable = true;
			tempShip.LinkCargoPlatform(tempPlatform.mSpriteId);
			mPlatformIndex++;
		}
		tempShip.mSpriteState = GameView.SHIP_FROMOPENWATER;
		tempShip.mStateTimer = dockTime;
		mShipIndex++;
		
		return mShipIndex -1;
	}
}
