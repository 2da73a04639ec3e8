package com.game.cargoman;

import android.os.Bundle;

/**
 * The Crane sprite moves containers between a cargoplatform and the Acm's.
 * Each crane carries its own Unloader, which does the actual lifting of the container.
 *
 *Operations:
 *		Unloading:
 *			The crane takes the next container from its cargoplatform with the Unloader
 *			and places it on an Acm that has reported itself under the crane.
 *
 *		Loading:
 *			The crane takes the container from an Acm that has reported itself under the crane
 *			and places it in the next free column of its cargoplatform.
 */
public class Crane extends Sprite {

	// Contents of a Crane that is LOADING...
   	public static final int LOADING = 1;
	// Contents of a Crane that is UNLOADING...
   	public static final int UNLOADING = 0;
	
	// Points awarded for each container moved by the Crane and palced on
	// a cargo platform in the correct column.
	public static final int POINTS_LOADED_CONT = 500;
	// Points taken off for each container moved by the Crane and palced on
	// a cargo platform in the INCORRECT column.
	public static final int POINTS_FAULT = 100;

	// Holder to a temp CargoPlatform, we only need this to make link....
	private CargoPlatform tempPlatform = null;
	// Holder to a temp Unloader, we only need this to make link....
	private Unloader tempUnloader = null;
	// Holder to the sprite that has been clicked on
	private Sprite tempSprite = null;
	// Holder to a temp Acm, we only need this to make link....
	private Acm tempAcm = null;

	// 0=Unloading the next container from the cranes target
	// 1=Get cantainer from an Acm and load it onto the cargoplatform
	public int mLoadOrUnloading;
	// Holds the reference to the next platform thas has asked for a crane
	private int mNextPlatform;
	// They CargoPlatform column used in the placement
	// of the container, used in the loading function.
	private int mColumn;

	public Crane(int spriteId, GameView.GameThread gameThread) {
		// The last argument is handed to Sprite unexplained here; the crane's own size and start
		// position are set just below it.
		super(spriteId, GameTypes.CRANE, gameThread, 20);
		//We use only one animation for here
		mAniIndex = 0;
		mDrawX = 226;
		mDrawY = 216;
		mHeight = 100;
		mWidth = 100;
		
		// Crane by default is servicing none...
		mNextPlatform = -1;
		// A new crane starts in unloading mode and keeps it until a platform is linked; the
		// platform's mEmptyOrFill then decides the mode.
		mLoadOrUnloading = UNLOADING;

	}

	public void SaveSpriteSpecific(Bundle map) // called from parent
	{
 		// The platform the crane is going to and the column it is loading
 		map.putInt("mNextPlatform", mNextPlatform);
 		// mColumn is saved because a restored crane in state 68 still needs the column chosen in
 		// state 66 to add the container.
 		map.putInt("mColumn", mColumn);
		// Contents of a Crane that is Loading...
 		map.putInt("mLoadOrUnloading", mLoadOrUnloading);	
	}

	public void RestoreSpriteSpecific(Bundle map) // called from parent
	{
 		// Keys must match the names written in SaveSpriteSpecific; a missing key gives 0, which is
 		// a valid sprite index rather than -1.
 		mNextPlatform = map.getInt("mNextPlatform");	
 		mColumn = map.getInt("mColumn");	
 		mLoadOrUnloading = map.getInt("mLoadOrUnloading");
	}

    // Used when setting up the game, each crane is linked to an Unloader from start
	public void LinkUnloader(int unloader) {
		mUnloader = unloader;
		// place the unloader on the same place as the crane is
		Unloader temp = (Unloader)mGameThread.mSpriteList[mUnloader];
		temp.mDrawX = mDrawX;
		temp.mDrawY = mDrawY;
		// After aligning with the crane, the unloader hangs 9 pixels right and 20 down from the
		// crane's draw position.
		temp.SetOffset(9,20);
		temp.SetToIdle();
		temp.LinkCrane(mSpriteId);
	}
	
	// Link the crane to a Cargoplatform.
	// The crane is not moved, only its destination is set to the platform.
	public void LinkCargoPlatform(int cargoPlatform) {
		mCargoPlatform = cargoPlatform;
		// Only the destination changes here; state 26 then walks the crane there one pixel per
		// frame.
		tempPlatform = (CargoPlatform)mGameThread.mSpriteList[mCargoPlatform];
		// There is a ship linked to the platform, place the crane correct
		if ( tempPlatform.mShip != -1) {
			// We do not want to move the crane, only set the new destination 
			mDestinationY = tempPlatform.mDrawOffsetY + tempPlatform.mDrawY;
			// The crane stops 8 pixels left of the platform's drawn left edge, e.g. a platform at
			// x 300 with offset 10 gives destination 302.
			mDestinationX = tempPlatform.mDrawOffsetX + tempPlatform.mDrawX -8;
		}
	}

	
	// setup the cargoplatform which the crane is going to, just by setting the destination without moving the 
	// crane  to the position....
	public void SetNextPlatform(int targetcargoPlatform) {
		// set the next one to grab, this is used to pick up the meessage, and in this case we do not move the 
		// Crane but we set it's final destination...
		mNextPlatform = targetcargoPlatform;
		// The link itself happens later in DoMovement, in the idle state or in states 27, 31 and
		// 65, which poll this event.
		SetEvent(GameTypes.LINK_CRANE_TO_PLATFORM, targetcargoPlatform);
	}

	// We have clicked on some sprite
	// An Acm gets linked to this crane, a CargoPlatform becomes the next platform
	public boolean doHit(int sprite, float x, float y) {

		// determine the sprite that we've clicked on
		if ( sprite >= 0 ) {
			// A negative index means the tap landed on no sprite.
			tempSprite = mGameThread.mSpriteList[sprite];
		} else {
			tempSprite = null;
		}

		// We've found the sprite that we've hit
		if ( tempSprite != null ) {
			// If we've hit an Acm, tell it to link to this crane
			if (tempSprite.mSpriteType == GameTypes.ACM ) {
				// The Acm does its own linking when it handles this event; the crane state is not
				// touched here.
				tempSprite.SetEvent(GameTypes.LINK_HARBOR_CRANE, mSpriteId);
			} else
			// have we clicked on a CargoPlatform
			if (tempSprite.mSpriteType == GameTypes.CARGOPLATFORM ) {
				mNextPlatform = sprite;
				SetEvent(GameTypes.LINK_CRANE_TO_PLATFORM, sprite);
			} else	
			// User has clicked in some where he should not be	
			if (tempSprite != this)
  	    	mGameThread.ShowAFault((int)tempSprite.mScreenX, (int)tempSprite.mScreenY, tempSprite.mWidth, tempSprite.mHeight);
		} 
		
		// If hit landed on nothing or on itself and we are selected, then set the new destination
		if ( (tempSprite == null || tempSprite == this ) && mSelected ) {
			// set the location of where the crane should move to....
			mDestinationY = y;
			// x is the tap point; subtracting half the width centres the crane on it, e.g. a tap
			// at 300 with width 100 gives 250.
			mDestinationX = x - mWidth/2;
			SetEvent(GameTypes.MOVE_CRANE, mSpriteId);
		}	
					
		// Always reports the tap as handled, even when it only showed a fault.
		return true;
		
	}

	
	// in case we want to move the sprite over an element,
	// check if we may place the sprite exactly on the spot,
	// and if this is the case accept the move!
	private void SetNewPosition(int deltaX) {
		// Moves by deltaX only if the new spot would not overlap another active crane; otherwise
		// the crane stays put.
		boolean Colided = false;
		// Check against the other cranes...
  		for (int i = mGameThread.mCraneOffset; i < mGameThread.mCraneOffset + GameView.GameThread.MAX_NR_CRANES; i++) {
  			if ( mGameThread.mSpriteList[i] != null &&  mGameThread.mSpriteList[i].mSpriteId != mSpriteId && mGameThread.mSpriteList[i].mSpriteState != GameView.NOTINUSE ) {
  				// The test box is narrowed by 2 pixels on each side, so cranes that merely touch
  				// edges do not block each other.
  				if (mGameThread.mSpriteList[i].IsColliding(mDrawX+deltaX+2, mDrawY, mWidth-4, mHeight) ) {
  					Colided = true;
  				}
  			}	
  		}
  		if (!Colided) { 
  			mDrawX  += deltaX;
  		}
		
	}	

	
	public void DoMovement() {

		// The cached platform and unloader are refreshed every frame from the indices, with -1
		// meaning none linked.
		if (mCargoPlatform != -1) {
			tempPlatform = (CargoPlatform)mGameThread.mSpriteList[mCargoPlatform];
		} else {
			tempPlatform = null;
		}

		if (mUnloader != -1) {
			tempUnloader = (Unloader)mGameThread.mSpriteList[mUnloader];
		} else {
			tempUnloader = null;
		}
		
		int event;
		
		switch (mSpriteState) {
			// Idle
			case GameView.IDLE:
				mSpriteAction = 0;
				// A move request takes priority over linking to a platform in the same frame.
				event = EventTriggered(GameTypes.MOVE_CRANE);
				// New destination
				if (event >= 0) {
					mEvent[event].mHandled = true;
					mSpriteState = GameView.MOVE_CRANE;
					break;
				}
				// triggered by the cargoplatform.
				// either by moving it on site or just via setting the destination	
				event = EventTriggered(GameTypes.LINK_CRANE_TO_PLATFORM);
				if (event >= 0) {
					// The event's caller index becomes the crane's platform, and the platform is
					// linked back to the crane.
					LinkCargoPlatform(mEvent[event].mCaller);
					mEvent[event].mHandled = true;
					mGameThread.mSpriteList[mCargoPlatform].LinkCrane(mSpriteId);
					// Set the Crane default operation after doing this.
					mLoadOrUnloading  = tempPlatform.mEmptyOrFill;
					mSpriteState = GameView.MOVE_CRANE_ABOVE_SHIP;
					// Reset the counter down
					mNextPlatform = -1;
				} else
				// User has set a NextPlatform, so we do not want to know where we are now but only where we have to GO	
				if (mNextPlatform != -1) {
					LinkCargoPlatform(mNextPlatform);
					mGameThread.mSpriteList[mCargoPlatform].LinkCrane(mSpriteId);
					// Set the Crane default operation after doing this.
					mLoadOrUnloading  = tempPlatform.mEmptyOrFill;
					mSpriteState = GameView.MOVE_CRANE_ABOVE_SHIP;
					// Reset the counter down
					mNextPlatform = -1;
				}
				break;

			// Moving the crane to where the user has clicked
			case GameView.MOVE_CRANE:
					// Moving the crane around the screen...
					// Have we reached our final destination?
					int oldx = mDrawX;
			  		// Only the x axis moves; mDestinationY is stored but never used for the
			  		// crane's own motion here.
			  		if ( mDrawX > (int)mDestinationX ) {
			  			SetNewPosition(-1);
					} else 
			  		if ( mDrawX < (int)mDestinationX ) {
			  			SetNewPosition(1);
					} else { 
						// we have reached our destination	
	  					mSpriteState = GameView.IDLE;	
					}
	
					// If we could not move any further, stop
					if ( oldx == mDrawX ) {
						// If a collision stopped the step, the move ends at once instead of
						// retrying against the blocking crane.
						mSpriteState = GameView.IDLE;	
					}
					break;	
					

			// Moving the crane on top of its cargoplatform
			case GameView.MOVE_CRANE_ABOVE_SHIP:
				// retrigger of new destination
				event = EventTriggered(GameTypes.MOVE_CRANE);
				// New destination
				if (event >= 0) {
					mEvent[event].mHandled = true;
					mSpriteState = GameView.MOVE_CRANE;
					break;
				}
				// Moving the crane around the screen...
				// Have we reached our final destination?
		  		if ( mDrawX > (int)mDestinationX ) {
		  			SetNewPosition(-1);
				} else 
		  		if ( mDrawX < (int)mDestinationX ) {
		  			SetNewPosition(1);
				} else { 
					// We've reached our destination we can now start loading or looking for the next instruction 	
	  				mSpriteState = GameView.CRANE_WAIT_FOR_UNLOADER_UP_FROM_ACM;	
				}
			break;
		
			// Unloading: wait for the cargoplatform to be idle so the next container can be taken
			case GameView.UNLOAD_CONTAINER_FROM_SHIP:
				// triggered by the cargoplatform.
				// either by moving it on site or just via setting the destination	
				event = EventTriggered(GameTypes.LINK_CRANE_TO_PLATFORM);
				if (event >= 0) {
					LinkCargoPlatform(mEvent[event].mCaller);
					mEvent[event].mHandled = true;
					mGameThread.mSpriteList[mCargoPlatform].LinkCrane(mSpriteId);
					// Set the Crane default operation after doing this.
					mLoadOrUnloading  = tempPlatform.mEmptyOrFill;
					mSpriteState = GameView.MOVE_CRANE_ABOVE_SHIP;
					// Reset the counter down
					mNextPlatform = -1;
				} else
				if ( tempPlatform == null ) {
					// There is no platform, go back to idle
					mSpriteAction = 0;
					mSpriteState = GameView.IDLE;
				} else
				if (tempPlatform.mSpriteState == GameView.CP_LOAD_AND_UNABLE ) {
					// Just tell the unloader to get a container
					mSpriteAction = 1;
					// -1 means the platform has nothing left to unload, so the crane goes back to
					// idle.
					mContainer = tempPlatform.NextToUnload();
					// Any of more containers left on the platform?
					if ( mContainer != -1 ) {
		    			tempUnloader.GetContainer(mContainer);
		    				
		    			// here we do not link the Cargo platform to the unloader yet
		    			mSpriteState = GameView.WAIT_FOR_CONTAINER_UNLOAD_SHIP;
					} else {
						mSpriteAction = 0;
						mSpriteState = GameView.IDLE;
					}
				}
				break;
				

			// Take the container from the cargoplatform
			case GameView.WAIT_FOR_CONTAINER_UNLOAD_SHIP:
	  			// State 18 of the unloader is when the crane hands the container over from the
	  			// platform; state 21 means it has taken it.
	  			if (tempUnloader.mSpriteState == GameView.UNL_WAITFOR_CONNECT_CONTAINER ) {
					if ( tempPlatform != null ) {
						// Disconnect the container from the platform and hand it to the unloader
			  			tempPlatform.UnlinkContainer(mContainer);
						// The unloader lifts the container to 20 pixels below the crane's top.
						tempUnloader.mDestinationY = mDrawY + 20;
			  			tempUnloader.LinkContainer(mContainer);
					} else {
						// The platform left: the unloader stops waiting for a container too.
						tempUnloader.SetToIdle();
						mSpriteState = GameView.IDLE;
					}
	  			}	
				// Unloader has attached it self to the container now we can wait for an acm
	  			if (tempUnloader.mSpriteState == GameView.UNLOADER_WAIT_EMPTY_FOR_ACM) {
	  				mSpriteState = GameView.CRANE_WAIT_FOR_ACM;
	  			}	
				break;	
			
			// Wait for an Acm under the crane
			case GameView.CRANE_WAIT_FOR_ACM:
				// trigger by the acm
	  			event = EventTriggered(GameTypes.ACM_UNDER_LOADER);
	  			if (event >= 0 ) {
	  				// remember the acm where this crane has to drop the container.
					mAcm = mEvent[event].mCaller;
					mEvent[event].mHandled = true;
	    			// The unloader gets the crane id as caller, not the Acm id; the crane keeps
	    			// mAcm for state 30.
	    			tempUnloader.SetEvent(GameTypes.ACM_UNDER_LOADER, mSpriteId);
					mSpriteState = GameView.CRANE_WAITFOR_CONTAINER_ON_ACM;
	  			}
				break;	
				
			// Wait until the unloader has placed the container on the Acm
			case GameView.CRANE_WAITFOR_CONTAINER_ON_ACM:
	  			event = EventTriggered(GameTypes.UNL_PLACED_CONTAINER_ON_PLATFORM);
	  			if (event >= 0 ) {
	  				// The Acm update must come after the unloader is told to let go, so the
	  				// container is not linked to both at once.
	  				ResetEvent(event);
	    			tempUnloader.SetEvent(GameTypes.UNL_DISCONNECT_CONTAINER, mSpriteId);
	  				tempAcm = (Acm)mGameThread.mSpriteList[mAcm];
	  				tempAcm.UnloadContainer(mContainer);
					tempAcm.SetEvent(GameTypes.ACM_CONTAINER_PLACED,mSpriteId);
	  				tempAcm = null;
					// The Acm index is cleared only after the container is linked to it.
					mGameThread.mSpriteList[mAcm].LinkContainer(mContainer);
					mAcm = -1;
	
	  				// We are reday with the Acm we can now do something else
					mSpriteState = GameView.CRANE_WAIT_FOR_UNLOADER_UP_FROM_ACM;
	  			}	
				break;	
				
			// Wait until the unloader is idle again, then pick the next operation
			case GameView.CRANE_WAIT_FOR_UNLOADER_UP_FROM_ACM:
  				// Wait until Unloader has reached it's destination
				if (tempUnloader.mSpriteState == GameView.IDLE ) {
					// User has clicked on where to send the crane to....
					event = EventTriggered(GameTypes.LINK_CRANE_TO_PLATFORM);
					if (event >= 0) {
						LinkCargoPlatform(mEvent[event].mCaller);
						mEvent[event].mHandled = true;
						mGameThread.mSpriteList[mCargoPlatform].LinkCrane(mSpriteId);
						mLoadOrUnloading  = tempPlatform.mEmptyOrFill;
						mSpriteState = GameView.MOVE_CRANE_ABOVE_SHIP;
						// Reset the countert down
						mNextPlatform = -1;
					} else
					if (mLoadOrUnloading == UNLOADING) {
						mSpriteState = GameView.UNLOAD_CONTAINER_FROM_SHIP;
					} else {
						// Loading is any mode other than UNLOADING, including values restored from
						// a bundle.
						mSpriteState = GameView.LOAD_CONTAINER_ON_SHIP;
					}
				}
				break;

			// Loading: wait for an Acm under the crane
			case GameView.LOAD_CONTAINER_ON_SHIP:
				mSpriteAction = 2;
				// User has clicked on where to send the crane to....
				event = EventTriggered(GameTypes.LINK_CRANE_TO_PLATFORM);
				if (event >= 0) {
					LinkCargoPlatform(mEvent[event].mCaller);
					mEvent[event].mHandled = true;
					mGameThread.mSpriteList[mCargoPlatform].LinkCrane(mSpriteId);
					mLoadOrUnloading  = tempPlatform.mEmptyOrFill;
					mSpriteState = GameView.MOVE_CRANE_ABOVE_SHIP;
					// Reset the countert down
					mNextPlatform = -1;
					break;
				}
				// trigered by an Acm
				event = EventTriggered(GameTypes.ACM_UNDER_LOADER);
				if (event >= 0) {
					mAcm = mEvent[event].mCaller;
					mEvent[event].mHandled = true;
					// Take the container linked to the Acm
					mContainer = mGameThread.mSpriteList[mAcm].mContainer;
	    			tempUnloader.GetContainer(mContainer);
					mSpriteState = GameView.CRANE_WAITFOR_CONTAINER_OFF_ACM;
				}
				break;	

			// Take the container from the Acm
			case GameView.CRANE_WAITFOR_CONTAINER_OFF_ACM:
	  			if (tempUnloader.mSpriteState == GameView.UNL_WAITFOR_CONNECT_CONTAINER ) {
					mGameThread.mSpriteList[mAcm].UnlinkContainer(mContainer);					
					mAcm = -1;
					mSpriteState = GameView.ACM_WAITFOR_PLACEMENT_PLATFORM;
  					// Column where the container is going to be placed.
					mColumn = tempPlatform.NextColumnFreeSpot();
					
					// The drop height is the column's height relative to the platform plus the
					// platform's draw y.
					tempUnloader.mDestinationY = tempPlatform.GetColumnYPosition(mColumn) + tempPlatform.mDrawY;

					// order the unloader to drop the container at the cargoplatform
	    			tempUnloader.LinkContainer(mContainer);
					
	  			}	
				break;	

			// Wait until the unloader has placed the container on the cargoplatform
			case GameView.ACM_WAITFOR_PLACEMENT_PLATFORM:
				
				mSpriteAction = 0;
				event = EventTriggered(GameTypes.UNL_PLACED_CONTAINER_ON_PLATFORM);
				if (event >= 0) {
					mEvent[event].mHandled = true;
					
					// Scoring is checked before AddContainer, so the test sees the platform
					// without this container.
					if (tempPlatform.TestCorrectLoadedContainer(mContainer)) {
		                // Update the points of this game
						mGameThread.IncreaseTotalPoint(POINTS_LOADED_CONT, mDrawX, (int)mScreenY + mHeight);
					} else {
						// Looks like we have not placed the container correct....
		                // Update the points of this game
						mGameThread.IncreaseTotalPoint(-POINTS_FAULT, mDrawX, (int)mScreenY + mHeight);
					}

					// Link is moved no longer needed
					tempUnloader.DisconnectContainer();
					
	  		  		// Placed in the chosen column
	     			tempPlatform.AddContainer(mContainer, mColumn);

					// The platform moves on to its next load target only after the container is
					// added.
					tempPlatform.SetNextToLoad();
					// we have no longer to do this now
					UnlinkContainer(mContainer);					
					
					// Unloader may release the container now...
					tempUnloader.SetEvent(GameTypes.UNL_DISCONNECT_CONTAINER, mSpriteId);
					
					mSpriteState = GameView.CRANE_WAIT_FOR_UNLOADER_UP_FROM_ACM;
				}
				break;	
		}
		
		// if we've got a Unloader move it with us
		if (tempUnloader != null ) {
			// Runs in every state, so the unloader always follows the crane's current position.
			tempUnloader.SetPosition(mDrawX, mDrawY);
		}

	}
			
}
