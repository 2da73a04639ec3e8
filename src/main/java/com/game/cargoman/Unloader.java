/*
 * Drives a hoist that fetches a container, carries it to a target height and releases it, as a
 * per-tick state machine in DoMovement. Owners start it with GetContainer and set mDestinationY
 * for the drop. Events link the hoist to its owners: it tells a linked loader crane when it is
 * ready, tells every linked crane when the container is placed, and waits for
 * UNL_DISCONNECT_CONTAINER before letting go. Between the waits, 10-tick pauses are counted down
 * in mStateTimer. The container's position is pulled along in UpdatePosition at the end of every
 * tick.
 */
package com.game.cargoman;

import android.os.Bundle;

public class Unloader extends Sprite {

	/**
	 * Index of the container requested in the last fetch; it is saved across a restore.
	 */
	protected int mGetContainerId;
	private Crane tempCrane = null;

	public Unloader(int ind, final GameView.GameThread ts) {
		super(ind, GameTypes.UNLOADER, ts, 0);
		mAniIndex = 0;
		mDrawX = 0;
		mDrawY = 0;
		mContainer = -1;
		mStateTimer = 0;
	}

	public void SetToIdle() {
		mSpriteState = GameView.IDLE;		
	}


	public void LinkContainer(int mBox) {
		mContainer = mBox;
	}

	public void GetContainer(int con)
	{
		// The container index travels in the event's caller slot, and the IDLE state reads it back
		// from there.
		SetEvent(GameTypes.UNLOADER_GET_CONTAINER,con);
	}

	public void DestinationPosition(float dest)
	{
		mDestinationY = dest;
	}

	public void DisconnectContainer() {
		mContainer = -1;
	}

	/**
	 * The held container follows the hoist's draw position plus its offset; -1 means nothing is
	 * carried.
	 */
	public void UpdatePosition(){
		if (mContainer >= 0){					
			mGameThread.mSpriteList[mContainer].mDrawX = mDrawOffsetX + mDrawX;
			mGameThread.mSpriteList[mContainer].mDrawY = mDrawOffsetY + mDrawY;
		}

	}


	public void SaveSpriteSpecific(Bundle map) {
		map.putInt("mGetContainerId", mGetContainerId);
	}


	public void RestoreSpriteSpecific(Bundle map) {
		mGetContainerId= map.getInt("mGetContainerId");
	}


	public void DoMovement() {
		if(mCrane != -1)
		{
			tempCrane = (Crane) mGameThread.mSpriteList[mCrane];
		}
		else
		{
			tempCrane = null;
		}
		int k;
		switch (mSpriteState) {
		case GameView.IDLE: // idle, waiting for a container request
			k = EventTriggered(GameTypes.UNLOADER_GET_CONTAINER);
			if(k >= 0) {	

				mGetContainerId = mEvent[k].mCaller;
				mEvent[k].mHandled = true;
				// The first target is the container's own Y.
				mDestinationY = mGameThread.mSpriteList[mGetContainerId].mDrawY;			
				mSpriteState = GameView.UNL_MOVE_ABOVE_CONTAINER;

			}
			break;
		case GameView.UNL_MOVE_ABOVE_CONTAINER : // move towards the container
			// Only the offset moves, by 2 per tick. With a target of 100, a Y of 97 moves down,
			// and the move stops once Y lies between 99 and 101.
			if(mScreenY < (mDestinationY-1)){ // tolerance of 1 to avoid oscillating around the target
				mDrawOffsetY +=2;
			}
			else if (mScreenY > (mDestinationY+1)){
				mDrawOffsetY -=2;
			}
			else{
				mStateTimer = 10;				
				mSpriteState = GameView.UNL_DOWN_TO_CONTAINER;

			}
			break;
		case GameView.UNL_DOWN_TO_CONTAINER : // pause before grabbing
			if(mStateTimer > 0){
				mStateTimer--;
			}
			else {
				mStateTimer = 10;				
				mSpriteState = GameView.UNL_WAITFOR_CONNECT_CONTAINER;		
				// A linked loader crane is told that the hoist is in place and a container can be
				// linked.
				if(mLoaderCrane != -1){
					mGameThread.mSpriteList[mLoaderCrane].SetEvent(GameTypes.UNLOADER_READY_TOLINK_CON,mSpriteId);					
				}
			}
			break;
		case GameView.UNL_WAITFOR_CONNECT_CONTAINER: // wait until a container is linked
			if(mContainer != -1){							
				mSpriteState = GameView.UNL_MOVE_UP_WITH_CONTAINER;			
				
			}
			break;
		case GameView.UNL_MOVE_UP_WITH_CONTAINER : // pause before moving
			if(mStateTimer > 0){
				mStateTimer--;
			}
			else {
				mSpriteState = GameView.UNL_MOVE_ABOVE_PLACE_LOCATION;	
			}
			break;
		case GameView.UNL_MOVE_ABOVE_PLACE_LOCATION : // move towards the drop position
			if(mScreenY < (mDestinationY-1)){
				mDrawOffsetY +=2;
			}
			else if (mScreenY > (mDestinationY+1)){
				mDrawOffsetY -=2;
			}
			else{
				mStateTimer = 10;				
				if(tempCrane != null)
				{
					// When unloading, the hoist waits for an ACM underneath; otherwise it lowers
					// the container straight away.
					if(tempCrane.mLoadOrUnloading == Crane.UNLOADING)
					{
						mSpriteState =GameView.UNLOADER_WAIT_EMPTY_FOR_ACM;	
					}
					else
					{
						mSpriteState =GameView.UNLOADER_DOWN_TO_ACM;		
					}
				}				
				else
				{
					if(mLoaderCrane != -1){
						// With no crane but a loader crane, the hoist asks to unload and then
						// waits for an ACM.
						mGameThread.mSpriteList[mLoaderCrane].SetEvent(GameTypes.UNLOADER_READY_TO_UNLOAD,mSpriteId);	
						mSpriteState = GameView.UNLOADER_WAIT_EMPTY_FOR_ACM;			
					}
					else{
						mSpriteState = GameView.UNLOADER_DOWN_TO_ACM;	
					}
				}
				
			}
			break;
		case GameView.UNLOADER_WAIT_EMPTY_FOR_ACM : // wait for the signal to release
			k = EventTriggered(GameTypes.ACM_UNDER_LOADER);
			if(k >= 0) {	
				mEvent[k].mHandled = true;			
				mSpriteState = GameView.UNLOADER_DOWN_TO_ACM;				
			}
			break;
		case GameView.UNLOADER_DOWN_TO_ACM : // pause, then notify the linked cranes
			if(mStateTimer > 0){
				mStateTimer--;
			}
			else {
				mStateTimer = 10;		
				if(tempCrane != null)
				{
					// Every linked crane hears of the placement, so whichever one owns this hoist
					// can finish its handshake.
					tempCrane.SetEvent(GameTypes.UNL_PLACED_CONTAINER_ON_PLATFORM,mSpriteId);
				}
				if(mStorageCrane != -1){
					mGameThread.mSpriteList[mStorageCrane].SetEvent(GameTypes.UNL_PLACED_CONTAINER_ON_PLATFORM,mSpriteId);
					
				}
				if(mLoaderCrane != -1){
					mGameThread.mSpriteList[mLoaderCrane].SetEvent(GameTypes.UNL_PLACED_CONTAINER_ON_PLATFORM,mSpriteId);
					
				}
				mSpriteState = GameView.UNL_WAITFOR_DISCONNECT_CONTAINER;
			}
			break;
		case GameView.UNL_WAITFOR_DISCONNECT_CONTAINER: // wait for confirmation to let go of the container
			k = EventTriggered(GameTypes.UNL_DISCONNECT_CONTAINER);
			if(k >= 0) {	
				mEvent[k].mHandled = true;
				// The container is released only on confirmation, so the owner can first hand it
				// to its new holder.
				mContainer = -1;			
				mSpriteState = GameView.UNLOADER_UP_FROM_ACM;				
			}
			break;
		case GameView.UNLOADER_UP_FROM_ACM: // pause, then back to idle
			if(mStateTimer > 0){
				mStateTimer--;
			}
			else {
				mSpriteState = GameView.IDLE;	
				
			}
			break;
		}	
		UpdatePosition();
	}

}
