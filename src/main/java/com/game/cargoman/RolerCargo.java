/*
 * Receives containers from the crane, holds them hidden in 15 storage slots and stacks them one at
 * a time into a five-deep column, sliding each down a pixel per tick. The lowest settled container
 * becomes mNextToPick, and UnlinkContainer removes it and shifts the column down. The save and
 * restore methods use matching per-index Bundle keys.
 */
package com.game.cargoman;

import android.os.Bundle;

public class RolerCargo extends Sprite {
	private static final int MaxStorage = 15;
	private static final int columns = 5;

	protected int mContainerCount = 0;
	/**
	 * Sprite index of the bottom container once it has settled, or -1.
	 */
	public int mNextToPick = -1;
	/**
	 * Column bottom first: slots below mContainerCount are in use, the rest hold -1.
	 */
	protected int[] mContainerArray;
	protected int[] mContainerStorage;

	public RolerCargo(int SpriteId, GameView.GameThread game) {
		super(SpriteId, GameTypes.ROLERCARGO, game, 10);
		mContainerCount = 0;

		mContainerArray = new int[columns];
		for (int j = 0; j < columns; j++) {
			mContainerArray[j] = -1;
		}

		mContainerStorage = new int[MaxStorage];
		for (int j = 0; j < MaxStorage; j++) {
			mContainerStorage[j] = -1;
		}
	}

	public void InitForLevel(int Level) {
		super.InitForLevel(Level);
		mContainerCount = 0;

		for (int j = 0; j < columns; j++) {
			mContainerArray[j] = -1;
		}

		for (int j = 0; j < MaxStorage; j++) {
			mContainerStorage[j] = -1;
		}
	}

	// Container has just been dropped from the crane.
	public boolean AddObject(int SpriteIndex) {
		boolean result = false;

		// A -1 index stores nothing and returns false, as does a full set of 15 slots.
		if (SpriteIndex != -1) {
			int j = 0;

			// Find a free storage slot.
			while (j < MaxStorage && mContainerStorage[j] != -1) {
				j++;
			}

			if (j < MaxStorage) {
				//Store the container.
				mContainerStorage[j] = SpriteIndex;
				mGameThread.mSpriteList[SpriteIndex].mSpriteState = GameView.INVISIBLE;
				mGameThread.mSpriteList[SpriteIndex].mDrawX = mDrawX;
				// Hidden above the screen at this sprite's x, so once loaded it slides down into
				// view.
				mGameThread.mSpriteList[SpriteIndex].mDrawY = -20;

				// Switch this RolerCargo to drop an Container.
				mSpriteState = GameView.RT_WAITFOR_TIMER_NEXT_CONTAINER;

				result = true;
			}
		}

		return result;
	}

	public void SaveSpriteSpecific(Bundle theMap)
	{
		String theName = "";

		int j = 0;
		for (j = 0; j < columns; j++) {
			theName = "mContainerArray" + j;
			theMap.putInt(theName, mContainerArray[j]);
		}

		for (j = 0; j < MaxStorage; j++) {
			theName = "mContainerStorage" + j;
			theMap.putInt(theName, mContainerStorage[j]);
		}

		theMap.putInt("mContainerCount", mContainerCount);
		theMap.putInt("mNextToPick", mNextToPick);
	}

	public void UnlinkContainer(int SpriteIndex) {
		if (SpriteIndex == mNextToPick) {
			mNextToPick = -1;
			// The container shifted into slot 0 has a lower target, so it descends one more height
			// before it becomes the next pick.
			for (int i = 0; i < columns - 1; i++) {
				mContainerArray[i] = mContainerArray[i + 1];
			}
			mContainerArray[columns - 1] = -1;
			if (mContainerCount > 0) {
				mContainerCount--;
			}
		}
	}

	public void RestoreSpriteSpecific(Bundle theMap) {
		int j = 0;
		String theName = "";
		for (j = 0; j < columns; j++) {
			theName = "mContainerArray" + j;
			mContainerArray[j] = theMap.getInt(theName);
		}

		for (j = 0; j < MaxStorage; j++) {
			theName = "mContainerStorage" + j;
			mContainerStorage[j] = theMap.getInt(theName);
		}

		mContainerCount = theMap.getInt("mContainerCount");
		mNextToPick = theMap.getInt("mNextToPick");
	}

	public boolean PlatformIsEmpty()	{
		return (mNextToPick == -1);
	}

	public void DoMovement() {
		int j = 0;
		switch (mSpriteState) {
			case GameView.IDLE:
				// Holding the timer at 10 makes the first container after AddObject wait 10 ticks.
				mStateTimer = 10;
				break;
			case GameView.RT_WAITFOR_TIMER_NEXT_CONTAINER:
				if (mStateTimer > 0) {
					mStateTimer--;
				} else {
					mSpriteState = GameView.RT_GET_NEXT_CONTAINER;
				}
				break;
			case GameView.RT_GET_NEXT_CONTAINER:
				// With the column full, the state stays here until UnlinkContainer lowers
				// mContainerCount.
				if (mContainerCount < columns) {
					// Look for containers to load.
					for (j = 0; j < MaxStorage; j++) {
						if (mContainerStorage[j] != -1) {
							break;
						}
					}
					if (j < MaxStorage) {
						mContainerArray[mContainerCount++] = mContainerStorage[j];
						mGameThread.mSpriteList[mContainerStorage[j]].mSpriteState = GameView.IDLE;
						mContainerStorage[j] = -1;
						mStateTimer = 100;
						mSpriteState = GameView.RT_WAITFOR_TIMER_NEXT_CONTAINER;
					} else {
						mSpriteState = GameView.IDLE;
					}
				}
				break;
		}

		for (j = 0; j < mContainerCount; j++) {
			int SpriteIndex = mContainerArray[j];
			
			if (SpriteIndex != -1) {
				// Move the new container to the correct position above the previous container
				if (mGameThread.mSpriteList[SpriteIndex].mDrawY < mDrawY + mHeight - (j + 1) * mGameThread.mSpriteList[SpriteIndex].mHeight) {
					mGameThread.mSpriteList[SpriteIndex].mDrawY++;
				} else {
					// Only the bottom container can be picked, and only once it rests.
					if (j == 0) {
						mNextToPick = mContainerArray[j];
					}
				}
			}
		}
	}
}
