/*
 * Holds a cargo container sprite's colour index (mAniIndex) and point value; CargoPlatform
 * compares these when it checks load order and scores. It has no movement or hit behaviour of its
 * own, because platform code sets its state and position. Only the load/unload mark is saved and
 * restored.
 */
package com.game.cargoman;

import android.graphics.Bitmap;
import android.os.Bundle;

public class Container extends Sprite{

	public static final int LOADING = 1;
	public static final int UNLOADING = 0;
	
	public int mContainerPoints;
	public int mLoadOrUnloading; // is it marked as the next to load or unload
	
	@Override
	public void SaveSpriteSpecific(Bundle map) {
		map.putInt("mLoadOrUnloading", mLoadOrUnloading);
	}
	
	
	@Override
	public void RestoreSpriteSpecific(Bundle savedState) {
		mLoadOrUnloading = savedState.getInt("mLoadOrUnloading");
	}
	

	public Container(int id, int aniIndex, int points, GameView.GameThread g) {
		super(id,GameTypes.CONTAINER,g, 0);
		mAniIndex = aniIndex; // colour of container
		mContainerPoints = points;
		mDrawX = 0;
		mDrawY = 0;
		mHeight = 10; 
		mWidth = 30;
		// New containers start marked UNLOADING, and CargoPlatform's add methods change this mark.
		mLoadOrUnloading = UNLOADING;
	}
	
	@Override
	public void AddAnimation(int iconIndex, Bitmap aniBmp) {
		mAnimationList.add(aniBmp);
		// Draw size follows the last bitmap added.
		mDrawWidth = aniBmp.getWidth(); 
		mDrawHeight = aniBmp.getHeight();	
	}

	@Override
	public void DoMovement() {
		
	}

	@Override
	public boolean doHit(int prevHit,float hitX, float hitY) {
		return true;
	}



}
