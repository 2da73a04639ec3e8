package com.game.cargoman;

import android.os.Process;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowProcess;

import static com.game.cargoman.GameView.GameThread.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 3, 4, 5, 10 and 13: levels played the way a player does. */
public class PlayTest extends GameCase {

	/** New Game from the main menu, Skip until the given level's hint, then Start. */
	private void playLevel(int level) {
		launchToMenu();
		touch(100, 290);
		frame();
		// Each Skip touch at (500, 275) moves one level on; the loop has no frame limit.
		while (mGame.mLevel < level) {
			touch(500, 275);
			frame();
		}
		assertEquals(STATE_SHOW_START_HINT, mGame.mState);
		// Start changes the state at once, before any frame.
		touch(300, 275);
		assertEquals(STATE_PLAY, mGame.mState);
		frame();
	}

	/** Until, chosen on the level select of a player who has reached it before, then started. */
	private void playUntil() {
		// Marks level 9 as started, so the level select lets it be chosen.
		prefs().edit().putInt("mLevelStarted[9]", 1).commit();
		launchToMenu();
		touch(540, 305);
		frame();
		touch(435, 200);
		assertEquals(9, mGame.mLevel);
		frame();
		touch(300, 200);
		assertEquals(STATE_PLAY, mGame.mState);
		frame();
	}

	private Sprite sprite(int index) {
		return mGame.mSpriteList[index];
	}

	/** Whether the crane can move to this x without another crane in the way. */
	private boolean clear(int crane, int x) {
		// A crane is taken as 50 px wide; the span runs from the lower x to the higher x plus 50.
		int from = Math.min(sprite(crane).mDrawX, x), to = Math.max(sprite(crane).mDrawX, x) + 50;
		// Cranes in state 0 are skipped; overlap is strict, so cranes that only touch do not
		// block.
		for (int c = mGame.mCraneOffset; c < mGame.mCraneOffset + MAX_NR_CRANES; c++)
			if (c != crane && sprite(c).mSpriteState != 0 && sprite(c).mDrawX < to && sprite(c).mDrawX + 50 > from)
				return false;
		return true;
	}

	/** A loaded platform of a docked ship that the crane can reach, or -1. */
	private int reachable(int crane) {
		// Only ships in state 6 are searched; null rows and empty platforms are skipped, and the
		// crane's target is the platform's x less 8.
		for (int s = mGame.mShipOffset; s < mGame.mShipOffset + MAX_NR_SHIPS; s++)
			if (sprite(s).mSpriteState == 6)
				for (CargoPlatform p : ((Ship) sprite(s)).mCargoRows)
					if (p != null && !p.PlatformIsEmpty() && clear(crane, p.mDrawOffsetX + p.mDrawX - 8))
						return p.mSpriteId;
		return -1;
	}

	/** Once a ship has docked, touches a crane, then a platform of the ship it can reach. */
	private int craneToShip() {
		// An array, so the lambda can hand out its result.
		int[] pick = new int[2];
		until(() -> {
			for (int c = mGame.mCraneOffset; c < mGame.mCraneOffset + MAX_NR_CRANES; c++) {
				pick[0] = c;
				// A crane in state 0 gets -1 and is passed over.
				pick[1] = sprite(c).mSpriteState == 0 ? -1 : reachable(c);
				if (pick[1] >= 0)
					return true;
			}
			return false;
		}, 2000);
		// The crane is touched first to select it; the platform touch then gives the order.
		touchSprite(pick[0]);
		touchSprite(pick[1]);
		return pick[0];
	}

	/** A storage crane that holds another colour than this one, else the emptiest. */
	private int storageFor(int colour) {
		// Returns at the first crane holding another colour, so colours get mixed; -1 if every
		// storage crane is in state 0.
		int emptiest = -1, fewest = Integer.MAX_VALUE;
		for (int s = mGame.mStorageCraneOffset; s < mGame.mStorageCraneOffset + MAX_NR_STORAGECRANES; s++) {
			if (sprite(s).mSpriteState == 0)
				continue;
			int held = 0;
			for (int[] column : ((CargoPlatform) sprite(sprite(s).mCargoPlatform)).mContainerArray) {
				// A column whose first slot is -1 is empty; only that first container's colour is
				// compared.
				if (column[0] == -1)
					continue;
				if (sprite(column[0]).mAniIndex != colour)
					return s;
				held++;
			}
			if (held < fewest) {
				fewest = held;
				emptiest = s;
			}
		}
		return emptiest;
	}

	/**
	 * Truck to the crane; then each container it gets to a storage crane chosen by storageFor, so
	 * the colours are mixed on purpose; plays until done holds.
	 */
	private void truckSortsWrong(int crane, BooleanSupplier done) {
		int truck = mGame.mAcmOffset;
		touchSprite(truck);
		touchSprite(crane);
		// The last container seen, so each one is routed once; an array so the lambda can update
		// it.
		int[] carried = {-1};
		until(() -> {
			int c = sprite(truck).mContainer;
			if (c != -1 && c != carried[0]) {
				carried[0] = c;
				touchSprite(truck);
				touchSprite(storageFor(sprite(c).mAniIndex));
			}
			return done.getAsBoolean();
		}, 20000);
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
		truckSortsWrong(craneToShip(), () -> mGame.mState == STATE_NEXTLEVEL);
		// the storage crane's points for the container, and the level's 1
		assertEquals(StorageCrane.POINTS_LOADED_CONT + 1, mGame.mLevelPoint);
	}

	/** A truck parked with its container frees its spot when it leaves for the storage crane. */
	@Test
	public void truckParkedWithContainerLeavesItsSpotFree() {
		playLevel(3);
		int crane = craneToShip(), truck = mGame.mAcmOffset;
		AcmParking parking = (AcmParking) sprite(mGame.mParkingOffset);
		touchSprite(truck);
		touchSprite(crane);
		until(() -> sprite(truck).mContainer != -1, 5000);
		touchSprite(truck);
		touchSprite(parking.mSpriteId);
		// State 9 is what the truck reaches once parked.
		until(() -> sprite(truck).mSpriteState == 9, 5000);
		assertEquals(truck, parking.mParking[0]);
		touchSprite(truck);
		touchSprite(mGame.mStorageCraneOffset);
		// One frame is enough for the spot to be freed.
		frame();
		assertEquals(-1, parking.mParking[0]);
	}

	/** Dawn: a truck that brings every colour to one storage crane costs the life, then the level. */
	@Test
	public void dawnWrongColourCostsLifeThenFailsAndRestarts() {
		playLevel(6);
		Set<String> seen = new HashSet<>();
		truckSortsWrong(craneToShip(), () -> {
			seen.addAll(mScreen.mTexts);
			return mGame.mState == STATE_FINISH_NOT_COMPLETED;
		});
		assertTrue(seen.contains("Live Lost"));
		// the emptied platform's lost points, shown with one minus sign
		assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.matches("-[1-9]00")));
		// A double minus would mean a negative value was given a sign twice.
		assertFalse(seen.toString(), seen.stream().anyMatch(t -> t.startsWith("--")));
		until(() -> shows("Sorry failed Dawn"), 100);
		touch(300, 200);
		frame();
		assertEquals(6, mGame.mLevel);
		assertEquals(STATE_SHOW_START_HINT, mGame.mState);
	}

	@Test
	public void lastLevelEndsInCreditsAfterEndScreen() {
		playUntil();
		truckSortsWrong(craneToShip(), () -> mGame.mState == STATE_NEXTLEVEL);
		touch(300, 200);
		frame();
		// Two frames: the end screen, then the state with no more levels.
		frame();
		assertEquals(STATE_NOMORELEVELS, mGame.mState);
		assertTrue(shows("! No more Levels !"));
	}

	@Test
	public void menuPausesResumesAndRestartsLevel() {
		playLevel(1);
		// Lets the ship move before the pause.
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
		// The ship moves 1 px up per playing frame: 10 frames give 10 px.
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
		// Recreate keeps the process; attach() then takes the new activity's view and thread.
		mController.recreate();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		attach();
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
		// Restart stops the in-game loop; Back then stops a second stream, and the menu loop has
		// started twice.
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
		playUntil();
		int crane = craneToShip();
		int unloader = sprite(crane).mUnloader;
		until(() -> sprite(unloader).mSpriteState == 16, 2000);
		((Ship) sprite(sprite(sprite(crane).mCargoPlatform).mShip)).mTimeBeforeDeparture = 1; // time is up
		// With the departure timer at 1, the ship leaves while the hoist is in state 16; the crane
		// must return to state 1.
		until(() -> sprite(crane).mSpriteState == 1, 200);
		until(() -> reachable(crane) >= 0, 20000);
		touchSprite(crane);
		touchSprite(reachable(crane));
		until(() -> sprite(unloader).mSpriteState == 21, 2000);
		// State 21 is reached holding a container.
		assertFalse(sprite(unloader).mContainer == -1);
	}
}
