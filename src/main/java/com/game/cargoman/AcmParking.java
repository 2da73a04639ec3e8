/*
 * Manages a parking strip of fixed size, in which each slot holds one ACM sprite id or -1 when the
 * slot is empty. Callers take an index from FreeSpot, fill that slot with LinkSpot, and read its
 * screen position from GetXposFreeSpot and GetYposFreeSpot. UnlinkSpot clears the slot again. The
 * slot array is saved and restored one index at a time.
 */
package com.game.cargoman;

import android.os.Bundle;

public class AcmParking extends Sprite {
	
	protected int[] mParking; // ACMs in the parking state. -1 for no ACM or the ACM ID.
	
	private Sprite tempSprite = null;
	
	/**
	 * Sets both the strip height per lot and the X step between spots; for example, 3 lots give
	 * mHeight 93.
	 */
	private final int SPOT_SIZE = 31;

	public AcmParking(int idx, int lots, GameView.GameThread g) {
		super(idx, GameTypes.PARKING, g, 0);
		mDirection = 270;
		mAniIndex = 0; 
		mDrawX = 0;
		mDrawY = 0;
		mHeight = lots * SPOT_SIZE;
		mWidth = 60;
		mParking = new int[lots];
		for (int i=0;i<mParking.length;i++) mParking[i] = -1;
	}
	
	@Override
	public void InitForLevel(int level) {
		super.InitForLevel(level);
		for (int i=0;i<mParking.length;i++) mParking[i] = -1;
	}

	@Override
	public void DoMovement() {
	}

	@Override
	public void SaveSpriteSpecific(Bundle map) {
		for (int i=0;i<mParking.length;i++) {
			map.putInt("mParking"+i, mParking[i]);
		}
	}
	
	@Override
	public void RestoreSpriteSpecific(Bundle savedState) {
		// Reads back as many keys as there are current lots, so the lot count must match the count
		// used when saving.
		for (int i=0; i<mParking.length;i++) { 
			mParking[i] = savedState.getInt("mParking"+i);
		}
	}
	
	/**
	 * Scans from slot 0 and returns the first empty index, or -1 when every slot is taken.
	 */
	public int FreeSpot() {
		for (int i=0;i<mParking.length;i++) {
			if (mParking[i]==-1) return i;
		}
		return -1;
	}
	
	/**
	 * Clears every slot holding that id, not just the first one.
	 */
	public void UnlinkSpot(int todel) {
		for (int i=0;i<mParking.length;i++) if (mParking[i]==todel) mParking[i]=-1;
	}
	
	public void LinkSpot(int spot, int newlink) {
		if (spot<mParking.length) mParking[spot] = newlink;
	}
	
	public int GetYposFreeSpot(int spot) {
		// Every valid spot shares one Y, mDrawY + 8.
		if (spot<mParking.length) return mDrawY + 8;
		else return -1;
	}
	
	public int GetXposFreeSpot(int spot) {
		// Spots run along X; spot 2 sits at mDrawX + 5 + 62.
		if (spot<mParking.length) return mDrawX + 5 + spot * SPOT_SIZE;
		else return -1;
	}

	@Override
	public boolean doHit(int prevHit,float hitX, float hitY) {
		// A negative prevHit means there is no earlier selection; otherwise the fault marker is
		// drawn over that sprite's screen box.
		if (prevHit>=0) tempSprite = mGameThread.mSpriteList[prevHit]; else tempSprite = null;
		if (tempSprite!=null) mGameThread.ShowAFault((int)tempSprite.mScreenX,(int)tempSprite.mScreenY,
				tempSprite.mWidth, tempSprite.mHeight);
		return true;
	}



}
