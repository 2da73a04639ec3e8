package com.game.cargoman;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static com.game.cargoman.GameView.GameThread.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 3, 4, 5, 10 and 13: levels played the way a player does. */
public class PlayTest extends GameCase {

	/** New Game from the main menu, Skip until the given level's hint, then Start. */
	private void playLevel(int level) {
		launchToMenu();
		touch(100, 290);
		frame();
		while (mGame.mLevel < level) {
			touch(500, 275);
			frame();
		}
		assertEquals(STATE_SHOW_START_HINT, mGame.mState);
		touch(300, 275);
		assertEquals(STATE_PLAY, mGame.mState);
		frame();
	}

	private Sprite sprite(int index) {
		return mGame.mSpriteList[index];
	}

	/** Whether the crane can move to this x without another crane in the way. */
	private boolean clear(int crane, int x) {
		int from = Math.min(sprite(crane).mDrawX, x), to = Math.max(sprite(crane).mDrawX, x) + 50;
		for (int c = mGame.mCraneOffset; c < mGame.mCraneOffset + MAX_NR_CRANES; c++)
			if (c != crane && sprite(c).mSpriteState != 0 && sprite(c).mDrawX < to && sprite(c).mDrawX + 50 > from)
				return false;
		return true;
	}

	/** A loaded platform of a docked ship that the crane can reach, or -1. */
	private int reachable(int crane) {
		for (int s = mGame.mShipOffset; s < mGame.mShipOffset + MAX_NR_SHIPS; s++)
			if (sprite(s).mSpriteState == 6)
				for (CargoPlatform p : ((Ship) sprite(s)).mCargoRows)
					if (p != null && !p.PlatformIsEmpty() && clear(crane, p.mDrawOffsetX + p.mDrawX - 8))
						return p.mSpriteId;
		return -1;
	}

	/** Once a ship has docked, touches a crane, then a platform of the ship it can reach. */
	private int craneToShip() {
		int[] pick = new int[2];
		until(() -> {
			for (int c = mGame.mCraneOffset; c < mGame.mCraneOffset + MAX_NR_CRANES; c++) {
				pick[0] = c;
				pick[1] = sprite(c).mSpriteState == 0 ? -1 : reachable(c);
				if (pick[1] >= 0)
					return true;
			}
			return false;
		}, 2000);
		touchSprite(pick[0]);
		touchSprite(pick[1]);
		return pick[0];
	}

	/** Truck to the crane; once it carries a container, truck to the storage crane. */
	private void truckFromCraneToStorage(int truck, int crane, int storage) {
		touchSprite(truck);
		touchSprite(crane);
		until(() -> sprite(truck).mContainer != -1, 3000);
		touchSprite(truck);
		touchSprite(storage);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void newGameStartsLevel1AndSkipJumpsToLevel2() {
		launchToMenu();
		touch(100, 290);
		frame();
		assertEquals(1, mGame.mLevel);
		assertEquals(STATE_SHOW_START_HINT, mGame.mState);
		assertTrue(shows("Training 1, Unload ship"));
		assertTrue(shows("Skip"));
		touch(500, 275);
		frame();
		assertEquals(2, mGame.mLevel);
		assertEquals(STATE_SHOW_START_HINT, mGame.mState);
		touch(300, 275);
		assertEquals(STATE_PLAY, mGame.mState);
	}

	@Test
	public void level1CraneUnloadsShipThenNewHighscoreAndNextLevel() {
		playLevel(1);
		craneToShip();
		untilState(STATE_NEXTLEVEL, 3000);
		assertTrue(mGame.mLevelPoint > 0);
		until(() -> shows("Finished training 1"), 100);
		assertTrue(shows("NEW HIGHSCORE"));
		assertEquals(mGame.mLevelPoint, prefs().getLong("scoreLevel1", 0));
		touch(300, 200);
		frame();
		assertEquals(2, mGame.mLevel);
		assertEquals(STATE_SHOW_START_HINT, mGame.mState);
	}

	@Test
	public void level3TruckCarriesContainerToStorage() {
		playLevel(3);
		truckFromCraneToStorage(mGame.mAcmOffset, craneToShip(), mGame.mStorageCraneOffset);
		untilState(STATE_NEXTLEVEL, 3000);
		// the crane's 500 would come with a loading crane; here the storage crane's 100 and 1
		assertEquals(StorageCrane.POINTS_LOADED_CONT + 1, mGame.mLevelPoint);
	}

	/** Dawn: a truck that brings every colour to one storage crane costs the life, then the level. */
	@Test
	public void dawnWrongColourCostsLifeThenFailsAndRestarts() {
		playLevel(6);
		truckFromCraneToStorage(mGame.mAcmOffset, craneToShip(), mGame.mStorageCraneOffset);
		until(() -> shows("Live Lost"), 20000);
		// the emptied platform's lost points, shown with one minus sign
		boolean lostShown = false;
		for (String t : mScreen.mTexts)
			lostShown |= t.matches("-[1-9]00");
		assertTrue(mScreen.mTexts.toString(), lostShown);
		untilState(STATE_FINISH_NOT_COMPLETED, 20000);
		until(() -> shows("Sorry failed Dawn"), 100);
		touch(300, 200);
		frame();
		assertEquals(6, mGame.mLevel);
		assertEquals(STATE_SHOW_START_HINT, mGame.mState);
	}

	@Test
	public void lastLevelEndsInCreditsAfterEndScreen() {
		prefs().edit().putInt("mLevelStarted[9]", 1).commit();
		launchToMenu();
		touch(540, 305);
		frame();
		touch(435, 200);
		assertEquals(9, mGame.mLevel);
		frame();
		touch(300, 200);
		frame();
		truckFromCraneToStorage(mGame.mAcmOffset, craneToShip(), mGame.mStorageCraneOffset);
		untilState(STATE_NEXTLEVEL, 20000);
		touch(300, 200);
		frame();
		frame();
		assertEquals(STATE_NOMORELEVELS, mGame.mState);
		assertTrue(shows("! No more Levels !"));
	}

	@Test
	public void menuPausesResumesAndRestartsLevel() {
		playLevel(1);
		frames(15);
		Sprite ship = sprite(mGame.mShipOffset);
		assertTrue(mActivity.onOptionsItemSelected(new RoboMenuItem(1)));
		int docking = ship.mDrawY;
		frames(10);
		assertEquals(STATE_PAUSE, mGame.mState);
		assertTrue(shows("Pause"));
		assertEquals(docking, ship.mDrawY);
		mActivity.onOptionsItemSelected(new RoboMenuItem(2));
		frames(10);
		assertEquals(STATE_PLAY, mGame.mState);
		assertEquals(docking - 10, ship.mDrawY);
		mActivity.onOptionsItemSelected(new RoboMenuItem(3));
		frame();
		assertEquals(STATE_SHOW_START_HINT, mGame.mState);
		assertEquals(1, mGame.mLevel);
		assertEquals(0, mGame.mLevelPoint);
	}

	@Test
	public void recreatedActivityGivesTheLevelBackPausedAndPlaysOn() {
		playLevel(1);
		craneToShip();
		frames(20);
		mController.recreate();
		mActivity = mController.get();
		mView = (GameView) mActivity.findViewById(R.id.game);
		mGame = mView.getThread();
		mScreen = (Screen) mView.getHolder();
		mScreen.changed();
		frame();
		assertEquals(1, mGame.mLevel);
		assertEquals(STATE_PAUSE, mGame.mState);
		assertTrue(shows("Pause"));
		mActivity.onOptionsItemSelected(new RoboMenuItem(2));
		untilState(STATE_NEXTLEVEL, 3000);
		assertTrue(mGame.mLevelPoint > 0);
	}

	/** The background music loops, and the loop playing is stopped before the next starts. */
	@Test
	public void backgroundMusicLoopsAndIsSwitched() {
		launchToMenu();
		assertEquals(-1, lastPlayed(R.raw.menu_loop).loop);
		touch(100, 290);
		frame();
		touch(300, 275);
		assertEquals(-1, lastPlayed(R.raw.ingame_loop).loop);
		int stops = sound().mStopped.size();
		mActivity.onOptionsItemSelected(new RoboMenuItem(3));
		frame();
		assertEquals(stops + 1, sound().mStopped.size());
		key(android.view.KeyEvent.KEYCODE_BACK);
		frame();
		assertEquals(stops + 2, sound().mStopped.size());
		assertEquals(2, sound().getResourcePlaybacks(R.raw.menu_loop).size());
	}

	/** Until: a ship that leaves while the crane's hoist goes down leaves the crane able to work. */
	@Test
	public void craneWorksAgainAfterItsShipLeftDuringHoist() {
		prefs().edit().putInt("mLevelStarted[9]", 1).commit();
		launchToMenu();
		touch(540, 305);
		frame();
		touch(435, 200);
		frame();
		touch(300, 200);
		frame();
		int crane = craneToShip();
		int unloader = sprite(crane).mUnloader;
		until(() -> sprite(unloader).mSpriteState == 16, 2000);
		((Ship) sprite(sprite(sprite(crane).mCargoPlatform).mShip)).mTimeBeforeDeparture = 1; // time is up
		until(() -> sprite(crane).mSpriteState == 1, 200);
		until(() -> reachable(crane) >= 0, 3000);
		touchSprite(crane);
		touchSprite(reachable(crane));
		until(() -> sprite(unloader).mSpriteState == 21, 2000);
		assertFalse(sprite(unloader).mContainer == -1);
	}
}
