/*
 * Drives the main menu through the shared helpers: each test launches to the menu, touches screen
 * points or presses keys, steps frames, then checks the game state, the texts of the last frame,
 * sound pool playbacks, vibration and kept preferences. A touch changes mGame.mState at once, but
 * a frame() is needed before the new screen's texts or pixels can be checked.
 */
package com.game.cargoman;

import android.os.Process;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowProcess;

import static com.game.cargoman.GameView.GameThread.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 2, 6, 7, 8, 9, 11, 12 and 14: the main menu, its screens, Back and exit. */
public class MenuTest extends GameCase {


	/** Each hotspot confirms with sound and vibration and opens its screen; Back comes home. */
	@Test
	public void menuHotspotsOpenTheirScreensAndBackReturns() {
		launchToMenu();
		int[][] hotspots = {{100, 290, STATE_NEWGAME}, {200, 290, STATE_HOWTO}, {300, 290, STATE_SETTINS},
				{400, 290, STATE_SCOREBOARD}, {540, 305, STATE_SELECTLEVEL}};
		for (int[] h : hotspots) {
			// The pool's record of confirm plays grows over the loop, so each pass counts from
			// what it finds before its own touch.
			int confirms = sound().getResourcePlaybacks(R.raw.confirm).size();
			// Cancelling first makes isVibrating below tell about this hotspot's touch alone.
			mActivity.mVibrator.cancel();
			touch(h[0], h[1]);
			assertEquals(h[2], mGame.mState);
			assertEquals(confirms + 1, sound().getResourcePlaybacks(R.raw.confirm).size());
			assertTrue(Shadows.shadowOf(mActivity.mVibrator).isVibrating());
			frame();
			// Back must report the key as handled (true), and one more frame brings the menu back.
			assertTrue(key(KeyEvent.KEYCODE_BACK));
			frame();
			assertEquals(STATE_START, mGame.mState);
		}
	}

	@Test
	public void optionsShowSoundSwitchThatTogglesAndIsKept() {
		launchToMenu();
		touch(300, 290);
		frame();
		assertTrue(shows("Game Options"));
		assertTrue(shows("Game Sound"));
		assertTrue(shows("ON"));
		// (320, 72) is where the sound switch is touched; the next frame shows OFF and the
		// EnableSound preference is false.
		touch(320, 72);
		frame();
		assertTrue(shows("OFF"));
		assertFalse(prefs().getBoolean("EnableSound", true));
		// With sound off, going back to the menu must not start menu_loop again, so its play count
		// stays the same.
		int menuMusic = sound().getResourcePlaybacks(R.raw.menu_loop).size();
		key(KeyEvent.KEYCODE_BACK);
		frame();
		assertEquals(menuMusic, sound().getResourcePlaybacks(R.raw.menu_loop).size());
	}

	@Test
	public void levelSelectStartsOnlyStartedLevels() {
		launchToMenu();
		touch(540, 305);
		frame();
		// Green sits in bits 8 to 15 and red in bits 16 to 23: Training 1's box must be greener
		// than red, Training 2's redder than green.
		int training1 = mScreen.mBitmap.getPixel(60, 90), training2 = mScreen.mBitmap.getPixel(185, 90);
		assertTrue((training1 >> 8 & 0xFF) > (training1 >> 16 & 0xFF));
		assertTrue((training2 >> 16 & 0xFF) > (training2 >> 8 & 0xFF));
		// A touch on the red box leaves level select; only the green one starts a new game, which
		// a frame turns into level 1's start hint.
		touch(185, 110);
		assertEquals(STATE_SELECTLEVEL, mGame.mState);
		touch(60, 110);
		assertEquals(STATE_NEWGAME, mGame.mState);
		frame();
		assertEquals(1, mGame.mLevel);
		assertEquals(STATE_SHOW_START_HINT, mGame.mState);
	}

	@Test
	public void highScoreBoardShowsKeptScoresAndDayTotal() {
		prefs().edit().putLong("scoreLevel6", 700).putLong("scoreLevel7", 300).putLong("scoreLevel8", 200)
				.putLong("scoreLevel9", 50).commit();
		launchToMenu();
		touch(400, 290);
		frame();
		// 1200 is 700 + 300 + 200, the scores of levels 6 to 8; level 9's 50 is not part of that
		// sum.
		for (String score : new String[] {"700", "300", "200", "1200", "50"})
			assertTrue(score, shows(score));
	}

	@Test
	public void howToShowsEachLevelsHintsAndWraps() {
		launchToMenu();
		touch(200, 290);
		List<String> shown = new ArrayList<>();
		shown.add(mGame.LevelObjectiveTxt.toString());
		until(() -> {
			String objective = mGame.LevelObjectiveTxt.toString();
			// Only a change of objective text is recorded, so a text shown over many frames counts
			// once.
			if (!objective.equals(shown.get(shown.size() - 1)))
				shown.add(objective);
			return shown.size() > MAX_NR_LEVELS;
		}, 3000);
		// One more change than there are levels must give exactly MAX_NR_LEVELS distinct texts,
		// the last one wrapping back to the first.
		assertEquals(shown.toString(), MAX_NR_LEVELS, shown.stream().distinct().count());
		assertEquals(shown.get(0), shown.get(MAX_NR_LEVELS));
		assertEquals("Set the maximum Score", shown.get(MAX_NR_LEVELS - 1));
	}

	/** Back on the main menu closes the activity; its end stops the music. */
	@Test
	public void backOnMainMenuExitsAndStopsMusic() {
		launchToMenu();
		// A down and an up, as a real Back press sends through dispatchKeyEvent.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(mActivity.isFinishing());
		int stops = sound().mStopped.size();
		// Destroying the activity stops exactly one stream, seen in the Sound shadow's mStopped
		// list, and kills the process.
		mController.destroy();
		assertEquals(stops + 1, sound().mStopped.size());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void playCountersAreKept() {
		launch(null);
		// Preferences outlive the activity within one test, so the second launch inside
		// launchToMenu counts 2.
		assertEquals(1, prefs().getInt("mTimesStarted", 0));
		launchToMenu();
		assertEquals(2, prefs().getInt("mTimesStarted", 0));
		touch(100, 290);
		frame();
		// (500, 275) is Skip on the start hint, which moves to level 2 and marks it started.
		touch(500, 275);
		frame();
		assertEquals(1, prefs().getInt("mLevelStarted[2]", 0));
	}
}
