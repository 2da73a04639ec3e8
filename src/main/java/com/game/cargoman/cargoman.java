package com.game.cargoman;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Activity hosting the game view, the banner ad and the start button. Touch, keys and the menu all
 * go to the game thread.
 */
public class cargoman extends Activity implements View.OnClickListener, View.OnTouchListener {

	//Menu constants
	private static final int MENU_PAUSE = 1;
	private static final int MENU_RESUME = 2;
	private static final int MENU_RESTART = 3;

	public AdView adView;

	/** reference to the gameview object */
	private GameView mGameView;
	/** reference to the gameThread object */
	private GameView.GameThread mGameThread;
	/** reference to the startButton object */
	private Button mStartButton;

	public Vibrator mVibrator;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_PAUSE, 0, R.string.menu_pause);
		menu.add(0, MENU_RESUME, 0, R.string.menu_resume);
		menu.add(0, MENU_RESTART, 0, R.string.menu_restart);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		//see if we are launching inside the game
		if( mGameThread.getGameState() == GameView.GameThread.STATE_PLAY || mGameThread.getGameState() == GameView.GameThread.STATE_PAUSE )
		{
			switch (item.getItemId()) {
			case MENU_PAUSE:
				mGameThread.pause();
				return true;
			case MENU_RESUME:
				mGameThread.unpause();
				return true;
			case MENU_RESTART:
				mGameThread.RestartLevel();
				return true;
			}
		}
		return false;
	}

	public void SetBrightness(float BackLightValue) {

	}

	public void ResetBrightness() {

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// turn off the window's title bar
		// The title feature must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// and now set the window as fullscreen
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		setContentView(R.layout.main);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//keep volume control to media only
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//Set up the AdView
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams relLayout = new RelativeLayout.LayoutParams(
	    		    LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT );
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
        	    LayoutParams.WRAP_CONTENT,
        	    LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The ad layout is added over the main content with addContentView, so the banner sits on
		// top of the game view.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adView.setLayoutParams(relParams);
		layout.addView(adView);
		addContentView(layout, relLayout);
	    AdRequest request = new AdRequest();
	    adView.loadAd(request);
	    adView.setVisibility(View.VISIBLE);
		
		//make a reference to gameview
		mGameView = (GameView) findViewById(R.id.game);
		mGameThread = mGameView.getThread();
		// The thread gets the activity reference, for example so it can call ExitGame.
		mGameThread.SetActiviy(this);
		mGameView.setOnTouchListener( this );

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		//establish startButton stuff
		//make a reference to startButton
		mStartButton = (Button) findViewById(R.id.Button01);
		mStartButton.setOnClickListener(this);

		// Lets hide the start button until we need it...
	    mStartButton.setVisibility(View.INVISIBLE);

		//check to see if we are recreating from a destroyed instance
		if (savedInstanceState == null)
		{
			// we were just launched: set up a new game
			mGameThread.setGameState(GameView.GameThread.STATE_APP_START);

			Log.w(this.getClass().getName(), "SIS is null");
		}
		else
		{
			//We have supposedly paused and saved so
			mStartButton.setVisibility(View.INVISIBLE);
			// The thread restores its own state, so nothing is rebuilt here.
			mGameThread.restoreState(savedInstanceState);

			Log.w(this.getClass().getName(), "SIS is nonnull");
		}
	}


	@Override
	protected void onDestroy() {
		// The ad view is destroyed first, then the thread is stopped, and when the game is left
		// (not recreated) the whole process is killed. Nothing after this point runs.
		adView.destroy();
		super.onDestroy();
		mGameThread.onDestroy();
		if (isFinishing())
			android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The thread's state is written after the superclass, into the same bundle that onCreate
		// hands back to restoreState.
		mGameThread.saveState(outState);
		Log.w(this.getClass().getName(), "SIS called");
	}

	public void onClick(View v) {

		if (mGameThread.getGameState() == GameView.GameThread.STATE_START){
			mStartButton.setVisibility(View.INVISIBLE);
			mGameThread.setGameState(GameView.GameThread.STATE_PLAY);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The game thread gets the first chance at a key; unhandled keys fall back to default
		// handling.
		if (mGameThread.onKeyDown(keyCode, msg)) {
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	public boolean onTouch(View v, MotionEvent event) {
		return mGameThread.doTouch(v, event);
	}

	public void ExitGame()
	{
		finish();
	}
}
