/*
 * Runs a crane that takes containers from an ACM, moves them onto a linked cargo platform for
 * points, and empties the platform when the player asks. The linked unloader and platform are held
 * as indexes into mGameThread.mSpriteList, and DoMovement turns them back into objects on every
 * tick. Each tick runs one step of a state machine and then moves both linked sprites to the
 * crane's own position. Loading is a handshake of events with the Unloader: the crane asks it to
 * fetch the container, hands it over, waits for it to be placed, confirms the release and waits
 * until the unloader is idle again.
 */
package com.game.cargoman;

import android.os.Bundle;

public class StorageCrane extends Sprite {

	/**
	 * These three are refreshed at the start of each DoMovement or doHit call, so between ticks
	 * they hold whatever was set last.
	 */
	private CargoPlatform tempPlatform = null;
	private Unloader tempUnloader = null;
	private Sprite tempSprite = null;
	/**
	 * Platform column chosen when the container passes to the unloader; it is kept until placement
	 * and saved in the Bundle so that a restored game drops the container into the same column.
	 */
	private int mColumn;
	public static final int POINTS_LOADED_CONT = 100;


	public StorageCrane(int ind, final GameView.GameThread ts) {
		
		super(ind, GameTypes.STORAGECRANE, ts, 20);		
		mDrawX=100;
		mDrawY=40;	
		mAniIndex = 0;
	}


	/**
	 * Only the first button is switched; doHit refuses a clean-out while it is disabled.
	 */
	public void ShowCleanButton(boolean makevis) {
		mBtn.get(0).mButtonEnabled = makevis;		
	}


	public void SaveSpriteSpecific(Bundle map) {

		map.putInt("mColumn", mColumn);
	}


	public void RestoreSpriteSpecific(Bundle map) {
		mColumn = map.getInt("mColumn");

	}

	// the user has done some sort of action for the button
	// to do something
	public boolean doHit(int prevHit, float screenX, float screenY){
		// prevHit is an index into the sprite list of the sprite selected before this hit; a
		// negative value means none.
		if(prevHit >= 0){
			tempSprite = mGameThread.mSpriteList[prevHit];		
		}		
		else
		{
			tempSprite = null;
		}		
		if(tempSprite != null ){
			if(tempSprite.mSpriteType == GameTypes.ACM){
				// A previously selected ACM is asked to link to this crane, with this crane's id
				// as the caller.
				tempSprite.SetEvent(GameTypes.LINK_STORAGE_CRANE,mSpriteId);				
			}
			else if(tempSprite == this){
				//when the platform is empty, the button is not functional
				if(tempPlatform.PlatformIsEmpty() == false && mBtn.get(0).mButtonEnabled){
					// trigger the platform clean-out
					SetEvent(GameTypes.SC_DO_EMPTY,mSpriteId);					
				}
				else{	
					// A clean-out of an empty platform, or one made while the button is off, only
					// flashes the fault marker.
					mShowFault = mShowSelectionTime;	
				}				
				mSingletonSelect = false;
			}
			else{
				// another sprite was selected: flag it as a fault
				mGameThread.ShowAFault((int)tempSprite.mScreenX,(int)tempSprite.mScreenY,tempSprite.mWidth,tempSprite.mHeight);
			}			
		}	
		// Always reports the hit as handled, even when nothing was selected.
		return true;	
	}


	public void DoMovement() {
		if(mCargoPlatform != -1)
		{
			tempPlatform = (CargoPlatform) mGameThread.mSpriteList[mCargoPlatform];
		}
		else
		{
			tempPlatform = null;
		}
		if(mUnloader != -1)
		{
			tempUnloader = (Unloader) mGameThread.mSpriteList[mUnloader];
		}
		else
		{
			tempUnloader = null;
		}
		int k;
		switch(mSpriteState)
		{
		case GameView.IDLE: // idle, waiting for a clean-out or an incoming container
			mSpriteAction = 1;
			// Every idle tick records the resting Y, and SC_BACK_TO_POSITION later descends to
			// exactly this value.
			mDestinationY = mDrawY;			 

			k = EventTriggered(GameTypes.SC_DO_EMPTY);
			if(k >= 0)	{
				mEvent[k].mHandled = true;
				mSpriteAction = 0;
				mSpriteState = GameView.SC_TO_EMPTY_STORAGE_POSTITION;
			}
			else{

				// A clean-out request takes priority, and a container is only accepted while the
				// platform still has room.
				if(tempPlatform != null && tempPlatform.PlatformIsFull() == false) {
					k = EventTriggered(GameTypes.ACM_UNDER_LOADER);
					if(k >= 0)	{
						// The event's caller is the ACM, so its current container becomes the one
						// to unload.
						mAcm = mEvent[k].mCaller;
						mContainer = mGameThread.mSpriteList[mAcm].mContainer;
						mEvent[k].mHandled = true;					
						mSpriteState = GameView.SC_PICK_UP_ACM_CONTAINER;							
					}				
				}
			}
			break;
		case GameView.SC_PICK_UP_ACM_CONTAINER: // send the unloader to fetch the container
			if(mContainer != -1){
				tempUnloader.GetContainer(mContainer);				
				mSpriteState = GameView.SC_WAIT_FOR_UNL_HAS_CONTAINER;
			}			
			break;
		case GameView.SC_WAIT_FOR_UNL_HAS_CONTAINER: // wait until the unloader has grabbed the container
			if(tempUnloader.mSpriteState == GameView.UNL_WAITFOR_CONNECT_CONTAINER)
			{
				// The container moves from the ACM to the unloader, whose UpdatePosition then
				// carries it each tick.
				mGameThread.mSpriteList[mAcm].UnlinkContainer(mContainer);				
				tempUnloader.LinkContainer(mContainer);				
				mSpriteState = GameView.SC_WAITFOR_PLACEMENT_PLATFORM;
				mColumn = tempPlatform.NextColumnFreeSpot();
				// Target Y is the chosen column's offset plus the platform's current top.
				tempUnloader.mDestinationY = tempPlatform.GetColumnYPosition(mColumn) + tempPlatform.mDrawY;
			}			
			break;			
		case GameView.SC_WAITFOR_PLACEMENT_PLATFORM: // wait for the unloader to drop the container on the platform
			mSpriteAction = 0;
			k = EventTriggered(GameTypes.UNL_PLACED_CONTAINER_ON_PLATFORM);
			if(k >= 0)	{
				mEvent[k].mHandled = true;
				mGameThread.IncreaseTotalPoint(POINTS_LOADED_CONT, mDrawX, (int)mScreenY + mHeight);	
				// The unloader drops its container before the platform takes it. The
				// UNL_DISCONNECT_CONTAINER event then releases the unloader from its waiting
				// state.
				tempUnloader.DisconnectContainer();
				tempPlatform.AddContainer(mContainer, mColumn);	
				UnlinkContainer(mContainer);
				tempUnloader.SetEvent(GameTypes.UNL_DISCONNECT_CONTAINER,mSpriteId);				
				mSpriteState = GameView.SC_WAIT_FOR_UNLOADER_UP_FROM_ACM;
			}			
			break;
		case GameView.SC_WAIT_FOR_UNLOADER_UP_FROM_ACM: // wait for the unloader to return to idle
			if(tempUnloader.mSpriteState == GameView.IDLE) {
				mSpriteState = GameView.IDLE;
			}			
			break;
		case GameView.SC_TO_EMPTY_STORAGE_POSTITION: // move up off screen, then empty the platform
			// The crane climbs 2 per tick until it is fully above the screen. From 40, it passes
			// 40, 38, 36 and so on, staying on even values, so climbing back down by 2 lands
			// exactly on 40 again.
			if(mDrawY > -mHeight - 2) {
				mDrawY -=2;
			}
			else{
				mStateTimer = 10;
				// Points come from emptying the platform while the crane is off screen.
				mGameThread.IncreaseTotalPoint(tempPlatform.EmptyAndCountPoints(),
						mDrawX ,(int)mScreenY + mHeight + 19);				
				mSpriteState = GameView.SC_EMPTY_STORAGE;
			}
			break;	
		case GameView.SC_EMPTY_STORAGE: // short pause
			if(mStateTimer > 0){
				mStateTimer--;
			}
			else{
				mSpriteState = GameView.SC_BACK_TO_POSITION;	
			}			
			break;
		case GameView.SC_BACK_TO_POSITION: // move back down to the original position
			if(mDrawY < mDestinationY) {
				mDrawY +=2;
			}
			else {
				mDestinationY = mDrawY;
				mSpriteState = GameView.IDLE;
			}	
			break;	
		}
		
		// The linked sprites are placed after the state step, so any change to mDrawY this tick
		// carries them along.
		if(tempUnloader != null)
		{
			tempUnloader.SetPosition(mDrawX, mDrawY);
		}
		if(mCargoPlatform != -1)
		{
			tempPlatform.mDrawX = mDrawX;
			tempPlatform.mDrawY = mDrawY;
		}
	}


	public void LinkUnloader(int ind) {
		mUnloader = ind;
		Unloader tempUnloader = ((Unloader) mGameThread.mSpriteList[ind]);
		tempUnloader.LinkStorageCrane(mSpriteId);
		tempUnloader.mDrawX = mDrawX;
		tempUnloader.mDrawY = mDrawY;
		tempUnloader.SetOffset(9, 20);	
		tempUnloader.SetToIdle();	
	}

	public void LinkCargoPlatform(int ind) {
		mCargoPlatform = ind;
		CargoPlatform tempPlatform = ((CargoPlatform) mGameThread.mSpriteList[ind]);
		tempPlatform.mDrawX = mDrawX + 9;
		tempPlatform.mDrawY = mDrawY + 20;
		tempPlatform.LinkStorageCrane(mSpriteId);

	}

}
