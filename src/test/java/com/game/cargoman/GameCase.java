package com.game.cargoman;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertTrue;

/**
 * Runs the real cargoman activity under Robolectric, with the host's part that Robolectric leaves
 * out: a surface whose canvas draws on a 640x360 bitmap, the surface calls a phone makes, and a
 * sound pool that also notes which streams were stopped. Tests step the game's own frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameCase.Surface.class, GameCase.Sound.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameCase {

	protected ActivityController<cargoman> mController;
	protected cargoman mActivity;
	protected GameView mView;
	protected GameView.GameThread mGame;
	protected Screen mScreen;

	/** A phone's surface: 640x360, whose frames are kept as a bitmap and the texts drawn on it. */
	public static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * The size matches what changed() reports to the game, and the pixel probes in the tests
		 * assume this 640x360 frame.
		 */
		public final Bitmap mBitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
		public final List<String> mTexts = new ArrayList<>();
		/** A surface that is not ready gives no canvas. */
		public boolean mReady = true;

		@Override
		public Canvas lockCanvas() {
			if (!mReady)
				return null;
			// Cleared on each lock, so mTexts holds only the texts of the frame being drawn now.
			mTexts.clear();
			return new Canvas(mBitmap) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					mTexts.add(text);
					super.drawText(text, x, y, paint);
				}

				@Override
				public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
					mTexts.add(new String(text, index, count));
					super.drawText(text, index, count, x, y, paint);
				}
			};
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The dirty rectangle is ignored; the whole bitmap is always given.
			return lockCanvas();
		}

		public void created() {
			// A copy, so a callback that adds or removes itself during the call cannot break the
			// loop.
			for (SurfaceHolder.Callback c : new ArrayList<>(getCallbacks()))
				c.surfaceCreated(this);
		}

		public void changed() {
			for (SurfaceHolder.Callback c : new ArrayList<>(getCallbacks()))
				c.surfaceChanged(this, PixelFormat.RGBA_8888, 640, 360);
		}

		public void destroyed() {
			for (SurfaceHolder.Callback c : new ArrayList<>(getCallbacks()))
				c.surfaceDestroyed(this);
		}
	}

	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		/**
		 * One Screen per shadowed view, so getHolder() returns the same object each time and
		 * attach() can cast it.
		 */
		private final Screen mScreen = new Screen();

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return mScreen;
		}
	}

	@Implements(SoundPool.class)
	public static class Sound extends ShadowSoundPool {
		public final List<Integer> mStopped = new ArrayList<>();

		@Implementation
		protected void stop(int streamID) {
			mStopped.add(streamID);
		}
	}

	/** Starts the activity as the launcher does, or from a saved state, with its surface sized. */
	protected void launch(Bundle saved) {
		mController = Robolectric.buildActivity(cargoman.class);
		// setup() takes the activity through create, start and resume, restoring the bundle when
		// one is given.
		mController = saved == null ? mController.setup() : mController.setup(saved);
		attach();
	}

	/** Takes the controller's activity with its game view and thread, and sizes the surface. */
	protected void attach() {
		mActivity = mController.get();
		mView = (GameView) mActivity.findViewById(R.id.game);
		mGame = mView.getThread();
		mScreen = (Screen) mView.getHolder();
		// Only surfaceChanged is sent here; tests that let the game's own thread run call
		// created() themselves.
		mScreen.changed();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Launches, then goes past the logo with the Back key, to the main menu. */
	protected void launchToMenu() {
		launch(null);
		key(KeyEvent.KEYCODE_BACK);
		frame();
	}

	/** One pass of the game thread's loop that draws a frame. */
	protected void frame() {
		// Physics runs only in STATE_PLAY, so a paused game draws without moving anything.
		mGame.DoGamePlay();
		if (mGame.mState == GameView.GameThread.STATE_PLAY)
			mGame.updatePhysics();
		mGame.DrawAll();
		// Work posted to the main looper, such as sound or vibration, runs before the test
		// asserts.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	protected void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	/** Steps frames until the condition holds, failing after max frames. */
	protected void until(BooleanSupplier condition, int max) {
		// The condition is checked before each frame, so no frame is stepped if it already holds.
		for (int i = 0; i < max && !condition.getAsBoolean(); i++)
			frame();
		assertTrue("not reached in " + max + " frames", condition.getAsBoolean());
	}

	protected void untilState(int state, int max) {
		until(() -> mGame.mState == state, max);
	}

	protected boolean key(int code) {
		// Only a down event goes straight to onKeyDown; dispatchKeyEvent is bypassed.
		return mActivity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** A finger down at (x, y) on the game view. */
	protected void touch(float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		mView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Touches the middle of a sprite where it stands now. */
	protected void touchSprite(int index) {
		Sprite s = mGame.mSpriteList[index];
		// Screen position is the draw offset plus the draw position; half the size is integer
		// division.
		touch(s.mDrawOffsetX + s.mDrawX + s.mWidth / 2, s.mDrawOffsetY + s.mDrawY + s.mHeight / 2);
	}

	/** Whether the last frame showed this text. */
	protected boolean shows(String text) {
		return mScreen.mTexts.contains(text);
	}

	protected ShadowSoundPool.Playback lastPlayed(int rawId) {
		List<ShadowSoundPool.Playback> plays = sound().getResourcePlaybacks(rawId);
		// Null when the resource was never played.
		return plays.isEmpty() ? null : plays.get(plays.size() - 1);
	}

	protected Sound sound() {
		try {
			// The pool is a private field of SoundManager; its shadow is what records the stops.
			Field f = SoundManager.class.getDeclaredField("mSoundPool");
			f.setAccessible(true);
			return (Sound) Shadow.extract(f.get(mGame.mSoundManager));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
