package com.game.cargoman;

import android.os.Bundle;

/**
 * State machine that takes containers off a RolerCargo platform with its unloader and hands them
 * to an acm.
 */
public class LoaderCrane extends Sprite {
	private RolerCargo tempPlatform = null;
	private Unloader tempUnloader = null;
	private Acm tempAcm = null;
	private Sprite tempSprite = null;
	
	public LoaderCrane (int SpriteId, GameView.GameThread game) {
		super(SpriteId, GameTypes.LOADERCRANE, game, 20);
		mDrawX = 100;
		mDrawY = 40;
		mAniIndex = 0;
	}	

	@Override
	public void LinkUnloader (int unloader) {
   	mUnloader = unloader;
   	// The unloader is placed on the crane and linked back to it, so both sprites refer to each
   	// other.
   	Unloader tempUnloader = (Unloader) mGameThread.mSpriteList[mUnloader];
   	tempUnloader.mDrawX = mDrawX;
   	tempUnloader.mDrawY = mDrawY;
   	tempUnloader.SetOffset (9, 20);
   	tempUnloader.SetToIdle();
   	tempUnloader.LinkLoaderCrane(mSpriteId);
   } 	
   
   	/**
   	 * mOldDrawX holds the loading position the crane drives back to after picking from the
   	 * platform.
   	 */
   	private int mColumn, mOldDrawX;
   
	@Override
	public void SaveSpriteSpecific(Bundle map) {
		map.putInt("mColumn", mColumn);	
		map.putInt("mOldDrawX", mOldDrawX);	
	}
	 
	@Override
	public void RestoreSpriteSpecific(Bundle savedState) {
		mColumn = savedState.getInt("mColumn");	
		mOldDrawX = savedState.getInt("mOldDrawX");	
	} 
	
	@Override
	public boolean doHit(int prevHit, float x,float y) {
		if (prevHit >= 0 ) {
  			// A negative index means no sprite was hit.
  			tempSprite = mGameThread.mSpriteList[prevHit];
  		} else {
  			tempSprite = null;
  		}
		return true;
	}
	
	@Override
	public void DoMovement() {
		// Links are refreshed every frame; -1 means nothing is linked.
		if (mRolerCargo != -1) {
			tempPlatform = (RolerCargo) mGameThread.mSpriteList[mRolerCargo];
		} else {
			tempPlatform = null;
		}
		if (mUnloader != -1) {
			tempUnloader = (Unloader) mGameThread.mSpriteList[mUnloader];
		} else {
			tempUnloader = null;
		}
		
		int event;
	
		switch (mSpriteState) {
		case GameView.IDLE :	// if we have a platform to move to then do so 
			if (tempPlatform != null) {
				if (!tempPlatform.PlatformIsEmpty()) {
					// Stores the start position so that state 53 can return to it.
					mOldDrawX = mDrawX;
					mSpriteState = GameView.LC_MOVE_TO_ROLER;
				}
			} 
			break;
		case GameView.CRANE_WAIT_FOR_UNLOADER_UP_FROM_ACM:	// wait until the unloader is idle again
			// Only reached from state 55, which always sets tempUnloader, so it is not null here.
			if (tempUnloader.mSpriteState == GameView.IDLE) {
				mSpriteState = GameView.LC_PICKUP_CONTAINER;
			}
			break;
		
		case GameView.LC_MOVE_TO_ROLER:	// move over platform
			// Stops 8 pixels before the platform's x so the unloader sits over it.
			if (mDrawX < tempPlatform.mDrawX - 8) {
				mDrawX++;
			} else {
				mSpriteState = GameView.LC_PICKUP_CONTAINER;
			}
			break; // end of 50 moving loader
			
		case GameView.LC_PICKUP_CONTAINER:	// go pick loaded cargo
			if ((tempPlatform != null) && (tempUnloader != null)) {
				mContainer = tempPlatform.mNextToPick;
				if (mContainer != -1) {
					tempUnloader.GetContainer(mContainer);
					mSpriteState = GameView.LC_WAITFOR_UNLOADER_PICKUP;
				} else {
					// No container ready to pick, so the crane goes back to waiting in state 1.
					mSpriteState = GameView.IDLE;
				}
			}
			break; // end of 51 loaderpicking
			
		case GameView.LC_WAITFOR_UNLOADER_PICKUP:	// hand the container from the platform to the unloader
			event = EventTriggered (GameTypes.UNLOADER_READY_TOLINK_CON);
			if (event >= 0) {
				tempPlatform.UnlinkContainer(mContainer);
				// The unloader's target is 112 pixels below the platform's top.
				tempUnloader.mDestinationY = tempPlatform.mDrawY + 112;
				tempUnloader.LinkContainer(mContainer);
				mEvent[event].mHandled = true;
				mSpriteState = GameView.LC_MOVE_TO_LOADER_POS;
			}
			break; // end of 52 picking cargo from platform
			
		case GameView.LC_MOVE_TO_LOADER_POS:	// return to loading position
			if (mDrawX > mOldDrawX) {
				mDrawX--;
			} else {
				mSpriteState = GameView.LC_WAITFOR_UNLOADER_ABOVE_ACM;
				mSpriteAction = 1;
			}	
			break; // end of 53 driving back
			
		case GameView.LC_WAIT_FOR_ACM:	// answer job requests and take the acm that replies
			event = EventTriggered (GameTypes.ACM_UNDER_LOADER);
			if (event >= 0) {
				mGameThread.mSpriteList[mEvent[event].mCaller].SetEvent(GameTypes.ACM_WAIT_FOR_CONTAINER, mSpriteId);
				mEvent[event].mHandled = true;
				// The reply handshake takes the whole frame, so the acm's answer (event 15) is
				// handled next frame.
				break;
			}
			event = EventTriggered (GameTypes.ACM_WAIT_FOR_CONTAINER);
			if (event >= 0) {
				mAcm = mEvent[event].mCaller;
				mEvent[event].mHandled = true;
				tempUnloader.SetEvent(GameTypes.ACM_UNDER_LOADER, mAcm);
				mSpriteState = GameView.LC_WAITFOR_CONTAINER_ON_ACM;
			}	
			break; // end of 54 waiting for an acm
			
		case GameView.LC_WAITFOR_CONTAINER_ON_ACM:	// try to reach the acm that want's a job
			event = EventTriggered (GameTypes.UNL_PLACED_CONTAINER_ON_PLATFORM);
			if (event >= 0) {
				mEvent[event].mHandled = true;
				// The acm is reached: the container goes to it and the acm is told with event 16.
				tempUnloader.SetEvent (GameTypes.UNL_DISCONNECT_CONTAINER, mSpriteId);
				tempAcm = (Acm) mGameThread.mSpriteList[mAcm];
				tempAcm.LoadContainer(mContainer);
				tempAcm.SetEvent(GameTypes.ACM_CONTAINER_PLACED, mSpriteId);
				tempAcm = null;
				mAcm = -1;
				mSpriteAction = 0;
				mSpriteState = GameView.CRANE_WAIT_FOR_UNLOADER_UP_FROM_ACM;
			}
			break; // end of 55 driving to acm
			
		case GameView.LC_WAITFOR_UNLOADER_ABOVE_ACM:	// after loading check for events
			event = EventTriggered (GameTypes.UNLOADER_READY_TO_UNLOAD);
			if (event >= 0) {
				mEvent[event].mHandled = true;
				mSpriteState = GameView.LC_WAIT_FOR_ACM;
			}
			break; // end of 59
			
		} // end of switch
		
			// Runs after every state so the unloader always follows the crane's position.
			if (tempUnloader != null) {
				tempUnloader.SetPosition(mDrawX, mDrawY);
			}	
		}	 	
}
