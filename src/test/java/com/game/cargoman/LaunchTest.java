package com.game.cargoman;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 1, and the start command: the game's own thread runs the logo, then the main menu shows with
 * its music; the screen is written to target/screen.png.
 */
public class LaunchTest extends GameCase {

	/** Lets the game's own thread run until the main menu shows, or 20 s pass. */
	private void waitForMenu() throws InterruptedException {
		// Here the game's own thread draws, not frame(); this does not fail on timeout, and the
		// assert afterwards reports it.
		long end = System.currentTimeMillis() + 20000;
		while (mGame.getGameState() != GameView.GameThread.STATE_START && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}

	@Test
	public void logoFadesIntoMainMenuWithMusic() throws Exception {
		launch(null);
		mScreen.created();
		waitForMenu();
		// Gives the menu time to draw at least one frame before the surface goes.
		Thread.sleep(200);
		mScreen.destroyed();

		assertEquals(GameView.GameThread.STATE_START, mGame.getGameState());
		assertNotNull(lastPlayed(R.raw.menu_loop));
		// the title picture with the menu's buttons: New Game's box is green
		int pixel = mScreen.mBitmap.getPixel(100, 290);
		// In ARGB, bits 8 to 15 are green and 16 to 23 are red, so green must outweigh red.
		assertTrue((pixel >> 8 & 0xFF) > (pixel >> 16 & 0xFF));

		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			mScreen.mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("game state " + mGame.getGameState() + " (main menu), screen in " + png.getAbsolutePath());
	}

	/** A surface not ready yet gives no canvas; one that comes back from the background runs the game on. */
	@Test
	public void gameWaitsForItsSurfaceAndRunsOnWhenItComesBack() throws Exception {
		launch(null);
		// With no canvas, DrawRealTime must return without drawing.
		mScreen.mReady = false;
		mGame.DrawRealTime();
		mScreen.mReady = true;
		mScreen.created();
		Thread.sleep(500);
		mScreen.destroyed();
		// Created again after destroyed, as when the app returns from the background.
		mScreen.created();
		waitForMenu();
		mScreen.destroyed();
		assertEquals(GameView.GameThread.STATE_START, mGame.getGameState());
		mScreen.mReady = false;
		mGame.DrawAll();
	}
}
