/*
 * Moves one ship through arriving, docking, unloading or loading, leaving and scoring, with up to
 * five CargoPlatform sprites that copy its position every tick. DoMovement is a state machine on
 * mSpriteState. It picks a free dock spot and sails up to y 285. From there it either opens its
 * platforms for unloading, or hands their containers to the sprite at mRolerCargo and waits for
 * platforms 0 and 1 to be loaded. The ship leaves when the work is done or mTimeBeforeDeparture
 * runs out. Off screen, each platform is scored, and in endless mode refilled for another trip.
 * DoDraw shows the time left as a shrinking ring.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

import java.util.Random;

public class Ship extends Sprite
{
	public static final int LOADING 	= 1;
	public static final int UNLOADING	= 0;
	protected static final int MAX_PLATFORMS 		= 5;
	
	public CargoPlatform[] mCargoRows;
	/**
	 * Counts down from mDepartureSettime while docked, and DoDraw reads it.
	 */
	public int mTimeBeforeDeparture; // State counter
	public int mPlatformIndex;       // Index where to insert the next CargoPlatform.
	public int mLoadingType;         // LOADING or UNLOADING ship type.

	public int mDepartureSettime;    // Ship departure time limit (in ticks).	
	public int mEndLessMode;
    private Paint mTextPaint= new Paint();    
    private Random mGenerator = new Random();
    private RectF mOval = new RectF();
	
	public Ship(int SpriteIndex, GameView.GameThread game)
	{
		super(SpriteIndex, GameTypes.SHIP, game, 6);
		mAniIndex = 0;
        mStateTimer = 10;
        mDrawX = 10;
        mDrawY = 400;
        mHeight = 30;
        mWidth  = 150;

		mDepartureSettime = 5000;
        mPlatformIndex = 0;        
		mLoadingType = UNLOADING;
		// Empty slots stay null, and every loop over mCargoRows skips them.
		mCargoRows = new CargoPlatform[MAX_PLATFORMS];        
        
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);  
        mTextPaint.setStrokeWidth(5);        
	}

	public void InitForLevel(int Level)
	{
		super.InitForLevel(Level);
        // Random start of 10 or 10 + mWidth, which is 160 with the constructor's width of 150.
        mDrawX = mGenerator.nextInt(2) * mWidth + 10;
        mDrawY = 400;
        mSpriteState = GameView.NOTINUSE;

		for (int j = 0; j < MAX_PLATFORMS; j++)
		{
			mCargoRows[j] = null;
		}
		mPlatformIndex = 0;	
        mStateTimer = 10;
        mEndLessMode = 0;   
        
        // Set departure time limit.
       switch (Level)	{
       		case 4:
				mDepartureSettime = 3500;             
				mTimeBeforeDeparture = mDepartureSettime;
				break;    
			default:
           	 	mDepartureSettime = 6000;
            	mTimeBeforeDeparture = mDepartureSettime;
           		break;
        }		
	}
	
	public void SaveSpriteSpecific(Bundle theMap)
	{
		theMap.putInt("mTimeBeforeDeparture", mTimeBeforeDeparture);
		theMap.putInt("mDepartureSettime", mDepartureSettime);
		theMap.putInt("mLoadingType", mLoadingType);
		theMap.putInt("mEndLessMode", mEndLessMode);
	}

	public void RestoreSpriteSpecific(Bundle theMap)
	{
		mTimeBeforeDeparture = theMap.getInt("mTimeBeforeDeparture");
		mDepartureSettime = theMap.getInt("mDepartureSettime");
		mLoadingType = theMap.getInt("mLoadingType");
		mEndLessMode = theMap.getInt("mEndLessMode");
	}	

	public void LinkCargoPlatform(int theSpriteID)
	{
		if (mPlatformIndex < MAX_PLATFORMS)
		{
			// The sprite must be a CargoPlatform or the cast throws; it is placed on the ship and
			// linked back before its positions update. Calls beyond five are ignored.
			mCargoRows[mPlatformIndex] = (CargoPlatform) mGameThread.mSpriteList[theSpriteID];

			mCargoRows[mPlatformIndex].mDrawX = mDrawX;
			mCargoRows[mPlatformIndex].mDrawY = mDrawY;
			mCargoRows[mPlatformIndex].LinkShip(mSpriteId);

			mCargoRows[mPlatformIndex].UpdatePositions();

			mPlatformIndex ++;
		}
	}

	/**
	 * True when every linked platform reports empty, and also when none are linked.
	 */
	public boolean ShipEmpty() {
		boolean done = true;
		for (int j = 0; j < mCargoRows.length; j++)	{
			if (mCargoRows[j] != null)   {
				done &= mCargoRows[j].PlatformIsEmpty();
			}
		}			
		return done;
	}
	
	public void DoDraw(Canvas canvas) {
		super.DoDraw(canvas);
		if (mSpriteState != GameView.NOTINUSE && mSpriteState != GameView.INVISIBLE) {
			// In integer maths with 6000 ticks, 360000/6000 = 60; after 3000 elapsed ticks the
			// angle is 180000, so the arc sweeps 360 - 180 = 180 degrees.
			int angle = 360000/mDepartureSettime;
			angle = angle * (mDepartureSettime - mTimeBeforeDeparture);
			// Green while over 10 percent remains: 600 of 6000 gives exactly 10, which already
			// turns it orange-red.
			if (mTimeBeforeDeparture*100/mDepartureSettime > 10) {
				mTextPaint.setColor(Color.GREEN);
			} else {	
				mTextPaint.setColor(Color.rgb(255, 69, 0));	
			}
			mOval.set(mScreenX + 10 , mScreenY + 10, mScreenX + 50, mScreenY + 50);
			canvas.drawArc(mOval, 0, 360 - angle/1000, false, mTextPaint); 
		}
	}
	
	public void ShipIsLoadingOnly()	{
		mLoadingType = LOADING;
	}

	public void DoMovement() {
		int j = 0;
		switch (mSpriteState) {
			case GameView.SHIP_FROMOPENWATER:
				mSpriteAction = 0;
				// Reset on every tick here so the full limit is available on arrival.
				mTimeBeforeDeparture = mDepartureSettime;
				if (mStateTimer > 0) {
					mStateTimer--;
				} else {
					mSpriteState = GameView.SHIP_WAIT_FOR_SPOT;
				}
				break;
			case GameView.SHIP_INHARBOR:
				if (mDrawY > 285) {
					mDrawY--;
				} else {
					mStateTimer = 10;
					mSpriteState = GameView.SHIP_DOCKING;
				}
				break;
			case GameView.SHIP_DOCKING:
				if (mStateTimer > 0) {
					mStateTimer--;
				} else {	
					// Unloading ships open their platforms; loading ships pass every
					// mContainersToAdd index to AddObject of the sprite at mRolerCargo.
					if (mLoadingType == UNLOADING) {
						mSpriteAction = 1;
						for (j = 0; j < mCargoRows.length; j++) {
							if (mCargoRows[j] != null) {
								mCargoRows[j].mSpriteState = GameView.CP_LOAD_AND_UNABLE;
							}
						}	
		                mSpriteState =  GameView.SHIP_DOCKED_UNLOADING;
					} else {
						//Empty containers to Roler Cargo.
						if (mRolerCargo != -1)	{
							for (j = 0; j < mCargoRows.length; j++) {
								if (mCargoRows[j] != null) {
									for (int k = 0; k < mCargoRows[j].mContainerMax; k++) {
										int theContainerIndex = mCargoRows[j].mContainersToAdd[k];
										mGameThread.mSpriteList[mRolerCargo].AddObject(theContainerIndex);
									}
								}
							}
						}
						mSpriteState =  GameView.SHIP_DOCKED_NEXT_LOADING;
					}
					mTimeBeforeDeparture = mDepartureSettime;
				}
				break;
			case GameView.SHIP_DOCKED_UNLOADING:
				boolean done = true;
				if (mTimeBeforeDeparture > 0) {
					mTimeBeforeDeparture --;
				}
						
				for (j = 0; j < mCargoRows.length; j++)	{
					if (mCargoRows[j] != null)   {
						done &= mCargoRows[j].PlatformIsEmpty(); 
					}
				}			

				// The ship leaves when all platforms are empty or time is up; platforms go IDLE
				// and any linked crane is unlinked first.
				if (done || mTimeBeforeDeparture <= 0) {
					for (j = 0; j < mCargoRows.length; j++) {
						if (mCargoRows[j] != null) {
							mCargoRows[j].mSpriteState = GameView.IDLE;

							if (mCargoRows[j].mCrane != -1) {
								mGameThread.mSpriteList[mCargoRows[j].mCrane].UnlinkCargoPlatform();
							}
						}
					}
						
					mStateTimer = 10;
					mSpriteAction = 0;
					mSpriteState = GameView.SHIP_UNDOCKING;
				}
				break;
			case GameView.SHIP_UNDOCKING:
				if (mStateTimer > 0) {
					mStateTimer--;
				} else {
					mSpriteState =  GameView.SHIP_MOVE_OUTOFHARBOR;
				}
				break;
			case GameView.SHIP_MOVE_OUTOFHARBOR:
				if (mDrawY < 500) {
					mDrawY++;
				} else {
					//Ship fully out of screen.  
					for (j = 0; j < mCargoRows.length; j++) {
						if (mCargoRows[j] != null) {
							// Scoring happens once the ship passes y 500, passing the loading type
							// to each platform.
							int points = mCargoRows[j].EmptyAndCountFailedPoints(mLoadingType);
							mGameThread.IncreaseTotalPoint(points, mDrawX, mGameThread.mCanvasHeight - 40);
						}
					}
					
					// In endless mode the ship restarts from open water after 5 ticks, still at y
					// 500, so it sails up to the dock again.
					if (mEndLessMode == 0)	{
						// Endless mode off
						mSpriteState = GameView.NOTINUSE;
					}	else	{
						// Endless mode on
						for (j = 0; j < mCargoRows.length; j++)		{
							if (mCargoRows[j] != null)			{
								mCargoRows[j].FillPlatform();
							}
						}
						mStateTimer = 5;
						mSpriteState = GameView.SHIP_FROMOPENWATER;						
					}
				}
				break;
			case GameView.SHIP_DOCKED_LOADING:
				if (mTimeBeforeDeparture > 0) {
					// Only platforms 0 and 1 are checked and readied, so a loading ship relies on
					// both being linked.
					if (mCargoRows[0].PlatformIsLoaded() && mCargoRows[1].PlatformIsLoaded())	{
						mStateTimer = 10;
						mSpriteAction = 0;
						mSpriteState = GameView.SHIP_UNDOCKING;
					} else {
						mTimeBeforeDeparture -- ;
					}
				} else {
					mStateTimer = 10;
					mSpriteAction = 0;
					mSpriteState = GameView.SHIP_UNDOCKING;					
				}
				break;
			case GameView.SHIP_DOCKED_NEXT_LOADING:
				mCargoRows[0].SetNextToLoad();
				mCargoRows[1].SetNextToLoad();
				mSpriteState = GameView.SHIP_DOCKED_LOADING;
				break;
			case GameView.SHIP_WAIT_FOR_SPOT:
		        mDrawX = mGenerator.nextInt(43) * 10 + 10;
		        boolean canDrop = true;
		        int theDockY = 285;
		        for (j = mGameThread.mShipOffset; j < mGameThread.mShipOffset + GameView.GameThread.MAX_NR_SHIPS && canDrop; j++) {
		            Sprite theSprite;
		            theSprite = mGameThread.mSpriteList[j];
		            if (theSprite != null) {
		                if (theSprite.mSpriteId != mSpriteId && theSprite.mSpriteState > GameView.SHIP_FROMOPENWATER)	{
		                	if (theSprite.IsColliding(mDrawX, theDockY, mWidth, 500)) {
		                		canDrop = false;
		                   	}
		                }
		            }
		        }
				if (canDrop)	{
					mSpriteState = GameView.SHIP_INHARBOR;
				}
				break;	
		}

		// Runs after the state step so the platforms match the ship's latest position.
		for (j = 0; j < mCargoRows.length; j++)
		{
			if (mCargoRows[j] != null)
			{
				mCargoRows[j].mDrawX = mDrawX;
				mCargoRows[j].mDrawY = mDrawY;
			}
		}
	}

}
