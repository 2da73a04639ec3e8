/*
 * Runs a harbour cargo game on a SurfaceView. The nested GameThread builds one fixed pool of
 * sprites, split into contiguous index blocks by kind, and keeps a single state value, mState,
 * that selects what is updated, drawn and touched. Each pass of run() calls DoGamePlay, which
 * carries out the one-shot setup states (new game, next level, restart, menu) and moves on, then
 * draws the logo when needed. Every 40 ms or more it steps the sprite physics and calls DrawAll,
 * which scales a virtual 640x360 canvas onto the real surface. The surface callbacks start a fresh
 * loop thread when the surface exists and stop and join it when the surface goes away, and state
 * setters lock on the SurfaceHolder.
 */
package com.game.cargoman;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Random;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Holds all game state, art, sounds and screens. The GameView constructor creates one
	 * instance, and each surface gets a new Thread that runs it, so its fields outlive single
	 * surfaces.
	 */
	class GameThread extends Thread {

		public final static int MAX_NR_SHIPS = 5;
		public final static int MAX_NR_ACMS = 5;
		public final static int MAX_NR_STORAGECRANES = 5;
		public final static int MAX_NR_LOADERCRANES = 2;
		public final static int MAX_NR_ROLERCARGO = 1;
		public final static int MAX_NR_UNLOADERS = 10;
		public final static int MAX_NR_CARGOPLATFORMS = 10;
		public final static int MAX_NR_CONTAINERS = 100;
		public final static int MAX_NR_CRANES = 5;
		public final static int MAX_NR_PARKINGS = 3;

		public final static int MAX_NR_TRAINING_LEVELS = 5;
		/**
		 * Nine levels are built in the constructor; STATE_STARTNEXTLEVEL advances mLevel only
		 * while it is below this value and shows the credits after level 9.
		 */
		public final static int MAX_NR_LEVELS = 9;

		/**
		 * The pool sizes above add up to 3+5+5+10+100+5+5+2+10+1 = 146, so slots 146 to 159 of
		 * mSpriteList stay null and every loop over the list must skip nulls.
		 */
		public final static int TOTAL_SPRITES = 160;

		/**
		 * mState holds one of these values. The transitional ones (NEWGAME, FINISH,
		 * STARTNEXTLEVEL, RESTARTLEVEL, GOTO_MENU) are handled and replaced in a single DoGamePlay
		 * pass, while doDraw and doTouch branch on the others.
		 */
		public final static int STATE_PLAY = 0;
		public final static int STATE_FINISH = 1;
		public final static int STATE_PAUSE = 2;
		public final static int STATE_SCOREBOARD = 3;
		public final static int STATE_HOWTO = 4;
		public final static int STATE_SETTINS = 5;
		public final static int STATE_NEWGAME = 6;
		public final static int STATE_NEXTLEVEL = 7;
		public final static int STATE_WAITNEXTLEVEL = 8;
		public final static int STATE_STARTNEXTLEVEL = 9;
		public final static int STATE_NOMORELEVELS = 10;
		public final static int STATE_GOTO_MENU = 11;
		public final static int STATE_APP_START = 12;
		public final static int STATE_APP_START_1 = 13;
		public final static int STATE_APP_START_2 = 14;
		public final static int STATE_SHOW_START_HINT = 15;
		public final static int STATE_FINISH_NOT_COMPLETED = 16;
		public final static int STATE_RESTARTLEVEL = 17;
		public final static int STATE_SELECTLEVEL = 18;
		public final static int STATE_START = -1;

		/**
		 * Floating messages get twice this value, 10 drawn frames; at one frame per 40 ms or more
		 * they stay visible for at least 400 ms.
		 */
		public final static int TIME_SHOW_SCORE = 5;

		public int mState;

		/**
		 * Indexed by the button constants load_ship_btn, unload_ship_btn and Empty_storage_btn (0
		 * to 2); only the Empty_storage_btn slot is filled in the constructor.
		 */
		private Bitmap[] mButtons = new Bitmap[3];
		
		public Bitmap[] hintbmps = new Bitmap[20];

		public int NumberOfHintBmps = 0;
		
		private final StringBuilder PauseTxt = new StringBuilder("Pause");

		private final StringBuilder StartNextLevelTxt = new StringBuilder(
				"Touch To Start Next Level!");

		private final StringBuilder RestartLevelTxt = new StringBuilder(
				"Touch To Restart Level!");

		private final StringBuilder EndOfGameTxt = new StringBuilder(
				"! No more Levels !");

		private final StringBuilder NewHighScoreTxt = new StringBuilder(
				"NEW HIGHSCORE");

		private final StringBuilder versionTxt = new StringBuilder();

		public final StringBuilder LevelObjectiveTxt = new StringBuilder(
				"Level Objective");

		private final StringBuilder TouchToStartTxt = new StringBuilder(
				"Touch To Start");

		private final StringBuilder ClickToStartTxt = new StringBuilder("Start");

		private final StringBuilder ClickToSkipTxt = new StringBuilder("Skip");

		private final StringBuilder LostALiveTxt = new StringBuilder("Live Lost");

		private final StringBuilder ScoreTxt = new StringBuilder();

		/**
		 * Pixel width of the cached score text, recomputed only when the score changes, so the
		 * score can be right-aligned without measuring every frame.
		 */
		private int ScoreTxtWidth = 40;

		/**
		 * Character copy of ScoreTxt passed to drawText, so the per-frame draw needs no new
		 * String.
		 */
		private char[] mScoreTxtArray = new char[100];

		public int mTimesStarted = 0;

		/**
		 * Counts touches on the level-select menu entry, up to 2, each saved through
		 * Options.SaveOptions.
		 */
		public int mTrainingRunOnes = 0;

		private HighScore mHighScore;

		public Bitmap mBackGrounddusk;
		public Bitmap mBackGrounddawn;
		public Bitmap mBackGroundday;

		private Bitmap mStartUp;

		public Bitmap mBackGround;

		public Bitmap[] mContainersBmpArray1;
		public Bitmap[] mContainersBmpArray2;
		public Bitmap[] mContainersBmpArray3;

		private Level mLevel01;
		private Level mLevel02;
		private Level mLevel03;
		private Level mLevel04;
		private Level mLevel05;
		private Level mLevel06;
		private Level mLevel07;
		private Level mLevel08;
		private Level mLevel09;

		public int mLevel;

		/**
		 * Indexed by level number; 1 marks a level as reached. Entry 1 is set in the constructor,
		 * and every started level sets its own entry.
		 */
		public int[] mLevelStarted = new int[100];

		/**
		 * Score over the whole game; only STATE_NEWGAME resets it, while mLevelPoint is reset at
		 * each level start or restart.
		 */
		private int mTotalPoint = 0;

		public int mLevelPoint = 0;

		/**
		 * Set when STATE_FINISH reports a new best score for the level, and shown as a banner on
		 * the end-of-level screen.
		 */
		public boolean mLevelHighcore = false;

		/**
		 * Score last measured into the text cache; -1 is the reset marker written at each score
		 * reset so the next frame rebuilds ScoreTxt.
		 */
		private int moldLevelPoint = -1;

		/**
		 * Pool of 100 floating score labels created once in the constructor and reused, so scoring
		 * allocates no objects.
		 */
		private ShowPoints[] mShowPoints = new ShowPoints[100];

		private ShowFault[] mShowFault = new ShowFault[100];

		/**
		 * One past the highest label slot used since the last clear; draw loops scan only this
		 * far, and the value only grows until ClearShowPoint.
		 */
		private int mShowPointCount = 0;

		private int mShowFaultCount = 0;

		/**
		 * One floating score label; mShowTime is the number of frames still to draw it, and 0
		 * marks the slot as free for reuse.
		 */
		class ShowPoints {
			public int mShowTime;
			public int mShowX;
			public int mShowY;
			public int mShowPoints;
			public StringBuilder mPointTxt = new StringBuilder("+");

			/**
			 * Only negative positions are clamped to 0; positions past the right or bottom edge
			 * are kept. For points 25 the text becomes "+25", for -10 it becomes "-10".
			 */
			public void SetPoints(int points, int x, int y) {
				mShowTime = TIME_SHOW_SCORE * 2;
				mShowX = x;
				mShowY = y;
				// align to inside view
				if (mShowY < 0)
					mShowY = 0;
				// align to inside view
				if (mShowX < 0)
					mShowX = 0;
				mShowPoints = points;
				mPointTxt.setLength(0);
				// A negative number brings its own minus sign.
				if (points >= 0) {
					mPointTxt.append("+");
				}
				mPointTxt.append(points);
			}
		}

		/**
		 * One red cross marker over a rectangle, kept alive by the same frame countdown as the
		 * score labels.
		 */
		class ShowFault {
			public int mShowTime;
			public int mShowX;
			public int mShowY;
			public int mShowWidth;
			public int mShowHeight;

			public void SetFault(int x, int y, int w, int h) {
				mShowX = x;
				mShowY = y;
				mShowWidth = w;
				mShowHeight = h;
				mShowTime = TIME_SHOW_SCORE * 2;
			}
		}

		/**
		 * Frees every label slot and resets the scan bound; it relies on all 100 slots having been
		 * filled in the constructor.
		 */
		public void ClearShowPoint() {
			for (int p = 0; p < 100; p++)
				mShowPoints[p].mShowTime = 0;
			mShowPointCount = 0;
		}

		public void ClearShowFault() {
			for (int p = 0; p < 100; p++)
				mShowFault[p].mShowTime = 0;
			mShowFaultCount = 0;
		}

		/**
		 * Adds to the game and level scores, then takes the first free label slot. Example: with
		 * slots 0 and 1 still showing and slot 2 free, p becomes 2 and mShowPointCount rises to 3
		 * if it was lower.
		 */
		public void IncreaseTotalPoint(int by, int x, int y) {
			mTotalPoint += by;
			mLevelPoint += by;
			int p = 0;
			for (p = 0; p < 100; p++) {
				if (mShowPoints[p].mShowTime == 0)
					break;
			}
			mShowPoints[p].SetPoints(by, x, y);
			if (p > mShowPointCount - 1)
				mShowPointCount = p + 1;
		}

		/**
		 * Uses the same first-free-slot search as IncreaseTotalPoint, but changes no score.
		 */
		public void ShowAFault(int x, int y, int w, int h) {
			int p = 0;
			for (p = 0; p < 100; p++) {
				if (mShowFault[p].mShowTime == 0)
					break;
			}
			mShowFault[p].SetFault(x, y, w, h);
			if (p > mShowFaultCount - 1)
				mShowFaultCount = p + 1;
		}

		private Credits mCredits;

		/**
		 * Fixed sprite pool: each kind sits in a contiguous block starting at its *Offset field.
		 * Slots are never emptied; an inactive sprite keeps its slot with mSpriteState NOTINUSE.
		 */
		public Sprite[] mSpriteList = new Sprite[TOTAL_SPRITES];

		/**
		 * Best candidate found during a touch hit test, before it replaces mSelected.
		 */
		public Sprite mTempSprite = null;

		/**
		 * Block starts fixed in the constructor: parkings 0-2, ACMs 3-7, ships 8-12, platforms
		 * 13-22, containers 23-122, cranes 123-127, storage cranes 128-132, loader cranes 133-134,
		 * unloaders 135-144, roler cargo 145.
		 */
		public int mShipOffset = 0;

		public int mAcmOffset = 0;

		public int mPlatformOffset = 0;

		public int mContainerOffset = 0;

		public int mCraneOffset = 0;

		public int mStorageCraneOffset = 0;

		public int mLoaderCraneOffset = 0;

		public int mUnloaderOffset = 0;

		public int mParkingOffset = 0;

		public int mRolerOffset = 0;

		/**
		 * Reference time kept within a 60-second window by doDraw during play and pause.
		 */
		private long mTimeMSeconds = 0;

		/**
		 * Level whose hints the how-to screen is showing; it cycles through 1 to MAX_NR_LEVELS.
		 */
		private int mHowToLevel;

		/**
		 * Currently selected sprite; its own mSelected flag is true exactly while this field
		 * points at it, and doTouch keeps the two in step.
		 */
		public Sprite mSelected = null;

		/* Used to re-translate touch co-ordinates from real to virtual */
		public float mZoomX = 1;

		public float mZoomY = 1;

		/**
		 * Added to touch coordinates after unscaling and applied as a translation before drawing.
		 */
		public int mOffsetX = 0;

		public int mOffsetY = 0;

		/**
		 * Virtual canvas size after scaling; setSurfaceSize brings it back to about 640x360 for
		 * any surface, e.g. 1280x720 gives zoom 2 and 640x360.
		 */
		public int mCanvasHeight = 1;

		public int mCanvasWidth = 1;

		/**
		 * Level currently in use; it is set only through SetActiveLevel, and the play, end, hint
		 * and how-to screens all dereference it.
		 */
		private Level mActiveLevel;

		private Options mOptions;

		private SelectLevel mSelectLevel;

		private StartDrawLogo Logo;

		/**
		 * Time of the last drawn frame; it starts at 0, so the first loop pass always draws.
		 */
		private long mGUILastTime;

		/**
		 * Reset to 0 on each touch or key press and raised once per drawn frame.
		 */
		private int mUnusedCounter;

		/**
		 * Maps level numbers 1 to 9 to their Level objects; any other value, including 0, leaves
		 * the previously active level in place.
		 */
		public void SetActiveLevel(int lev) {
			switch (lev) {
			case 1:
				mActiveLevel = mLevel01;
				break;
			case 2:
				mActiveLevel = mLevel02;
				break;
			case 3:
				mActiveLevel = mLevel03;
				break;
			case 4:
				mActiveLevel = mLevel04;
				break;
			case 5:
				mActiveLevel = mLevel05;
				break;
			case 6:
				mActiveLevel = mLevel06;
				break;
			case 7:
				mActiveLevel = mLevel07;
				break;
			case 8:
				mActiveLevel = mLevel08;
				break;
			case 9:
				mActiveLevel = mLevel09;
				break;
			}
		}

		/**
		 * Sets the level's scene up through Level.SetLevel; with a number outside 1 to 9 this sets
		 * up whichever level was already active.
		 */
		public void StartLevel(int lev) {
			SetActiveLevel(lev);
			mActiveLevel.SetLevel();
		}

		/**
		 * Loop flag for run(); surfaceCreated sets it before the loop thread starts, and
		 * surfaceDestroyed clears it before joining.
		 */
		private boolean mRun = false;

		/**
		 * Canvas locked for the frame being drawn, held between lockCanvas and
		 * unlockCanvasAndPost.
		 */
		private Canvas mCanvas = null;

		/**
		 * Sound id of the current music loop: 2 is the menu loop and 3 the in-game loop, as
		 * registered in the constructor.
		 */
		private int BackGroundMusic = 0;

		/**
		 * Alpha (0 to 255) used to draw the dimmed background on overlay screens. It is reset to
		 * 255 on each screen change and lowered every frame down to a floor that depends on the
		 * screen.
		 */
		public int mBackGroundFadeOut = 255;

		/**
		 * Must be set through SetActiviy before menu touches or a lost life are handled, because
		 * those paths use its vibrator and ad view.
		 */
		private cargoman mActivity;

		/**
		 * mTextPaint is shared by text, life markers and panels, so every branch sets its size,
		 * colour and style before drawing.
		 */
		private Paint mTextPaint = new Paint();
		private Paint mRectPaint = new Paint();
		private Paint mFadePaint = new Paint();

		public SoundManager mSoundManager;

		public Context mContext;

		private SurfaceHolder mSurfaceHolder;

		/**
		 * Pause the game along with the surface
		 */
		public void pause() {
			// Only a running game pauses; in any other state this does nothing.
			synchronized (mSurfaceHolder) {
				if (mState == STATE_PLAY)
					setGameState(STATE_PAUSE);
			}
		}

		/**
		 * Resumes the game along with the surface
		 */
		public void unpause() {
			synchronized (mSurfaceHolder) {
				// Switches to play from any state, not only from pause.
				setGameState(STATE_PLAY);
			}
		}

		/**
		 * Restart the current level
		 */
		public void RestartLevel() {
			synchronized (mSurfaceHolder) {
				// Only records the request; the next DoGamePlay pass resets the level score and
				// sets the level up again.
				setGameState(STATE_RESTARTLEVEL);
			}
		}

		/**
		 * Dump game state to the provided Bundle. Typically called when the
		 * Activity is being suspended.
		 * 
		 * @return Bundle with this view's state
		 */
		public Bundle saveState(Bundle map) {
			// Writes the scores and level, plus one sub-Bundle per non-null sprite under the key
			// "Sprite" plus its pool index (e.g. "Sprite23" for the first container). Slots 146 to
			// 159 are null and get no key. A null map is returned unchanged.
			synchronized (mSurfaceHolder) {
				if (map != null) {
					map.putInt("mTotalPoint", mTotalPoint);
					map.putInt("mLevelPoint", mLevelPoint);
					map.putInt("mLevel", mLevel);
					for (int s = 0; s < mSpriteList.length; s++) {
						if (mSpriteList[s] != null) {
							Bundle map2 = mSpriteList[s].saveState();
							mSpriteList[s].SaveSpriteSpecific(map2);
							map.putBundle("Sprite" + s, map2);
						}
					}
				}
				return map;
			}
		}

		/**
		 * Restores game state from the indicated Bundle. Typically called when
		 * the Activity is being restored after having been previously
		 * destroyed.
		 * 
		 * @param savedState
		 *            Bundle containing the game state
		 */
		public synchronized void restoreState(Bundle savedState) {
			synchronized (mSurfaceHolder) {
				// Pausing first keeps the loop from running game logic or physics while fields are
				// replaced. Restoring depends on the pool having the same layout as when the state
				// was saved, because bundles are matched by index.
				setGameState(STATE_PAUSE);
				mTotalPoint = savedState.getInt("mTotalPoint");
				mLevelPoint = savedState.getInt("mLevelPoint");
				// The level is set up again first, so its platforms have their columns when the
				// sprites read their saved state.
				mLevel = savedState.getInt("mLevel");
				StartLevel(mLevel);
				for (int s = 0; s < mSpriteList.length; s++) {
					if (mSpriteList[s] != null) {
						Bundle map2 = savedState.getBundle("Sprite" + s);
						mSpriteList[s].RestoreState(map2);
						mSpriteList[s].RestoreSpriteSpecific(map2);
					}
				}
			}
		}

		/**
		 * Called when the surface size changes; scales the virtual 640x360
		 * canvas to the real surface.
		 */
		public void setSurfaceSize(int width, int height) {
			// synchronized to make sure these all change atomically
			synchronized (mSurfaceHolder) {
				// Example: a 1920x1080 surface gives mZoomX = 3.0 and mZoomY = 3.0, so the virtual
				// width is 1920 / 3 = 640 and the height 1080 / 3 = 360.
				mZoomX = (float) width / 640;
				mZoomY = (float) height / 360;
				mCanvasHeight = (int) (height / mZoomY);
				mCanvasWidth = (int) (width / mZoomX);
				// Redraws at once under the lock, so the new size shows without waiting for the
				// next loop frame.
				DrawAll();
			}
		}

		/**
		 * Constructor create the sprites
		 * 
		 * @param context
		 *            the Context for the SurfaceView
		 * @param handler
		 *            message handler (unused)
		 */
		public GameThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler) {

			ResetUnusedCounter();

			mSurfaceHolder = surfaceHolder;
			mContext = context;

			// Sound ids used later: 1 is the confirm click, 2 the menu loop and 3 the in-game
			// loop.
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(mContext);
			mSoundManager.addSound(1, R.raw.confirm);
			mSoundManager.addSound(2, R.raw.menu_loop);
			mSoundManager.addSound(3, R.raw.ingame_loop);

			// Every label and fault slot is filled here, so the slot searches and clear loops can
			// index any of the 100 entries without null checks.
			for (int p = 0; p < 100; p++) {
				mShowPoints[p] = new ShowPoints();
				mShowFault[p] = new ShowFault();
			}

			mHighScore = new HighScore(this);

			// mTimesStarted is still 0 at this point, so the text reads "0." followed by the
			// two-digit Version_small, e.g. "0.17".
			versionTxt.append(new StringBuilder(Integer.toString(mTimesStarted))
					.append('.').append(
							String.format("%02d", Version_small)).toString());

			// Initialize the art
			mBackGrounddusk = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.background04);
			mBackGrounddawn = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.backgrounddawn);
			mBackGroundday = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.background03);

			mStartUp = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.titelscherm);
			// The day picture is the default background until something replaces mBackGround.
			mBackGround = mBackGroundday;

			// The storage-unload icon is decoded once and the same Bitmap is handed to every
			// storage crane as its button.
			mButtons[Empty_storage_btn] = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.storage_unload_icon);

			// Next free pool slot; each block below records it as its start offset and then
			// advances it once per sprite.
			int Offset = 0;

			SpriteManager SpriteMgr = new SpriteManager(this);

			// One bitmap array per container art, shared by every container of that type instead
			// of decoding it per sprite.
			mContainersBmpArray1 = SpriteMgr.CreateAnimationArray(R.drawable.container03);
			mContainersBmpArray2 = SpriteMgr.CreateAnimationArray(R.drawable.container01);
			mContainersBmpArray3 = SpriteMgr.CreateAnimationArray(R.drawable.container02);
						
			// -----------------------------------------------------------------------------------------
			// Parkings

			mParkingOffset = Offset;
			// Parkings come first and get no images here.
			for (int i = 0; i < MAX_NR_PARKINGS; i++) {
				mSpriteList[Offset] = new AcmParking(Offset, 2,
						GameThread.this);
				Offset++;
			}

			// -----------------------------------------------------------------------------------------
			// Create Automatic Container Movers

			mAcmOffset = Offset;
			for (int i = 0; i < MAX_NR_ACMS; i++) {
				mSpriteList[Offset] = new Acm(Offset, GameThread.this);
				// Each ACM gets two images, in animation slots 0 and 1; ships, loader cranes and
				// unloaders get only slot 0.
				mSpriteList[Offset].AddAnimation(0,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.acm01));
				mSpriteList[Offset].AddAnimation(1,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.kader_acm01));
				Offset++;
			}

			// -----------------------------------------------------------------------------------------
			// Create Ships

			mShipOffset = Offset;
			for (int i = 0; i < MAX_NR_SHIPS; i++) {
				mSpriteList[Offset] = new Ship(Offset, GameThread.this);
				mSpriteList[Offset].AddAnimation(0,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.ship01));
				Offset++;
			}

			// -----------------------------------------------------------------------------------------
			// Cargo platforms
			mPlatformOffset = Offset;
			for (int i = 0; i < MAX_NR_CARGOPLATFORMS; i++) {
				mSpriteList[Offset] = new CargoPlatform(Offset, 42, 14,
						GameThread.this);
				mSpriteList[Offset].AddAnimation(1,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.kader_3xcontainers));
				Offset++;
			}

			// -----------------------------------------------------------------------------------------
			// Create Containers
			mContainerOffset = Offset;
			for (int i = 0; i < MAX_NR_CONTAINERS; i++) {
				// containerType is 0, 1 or 2, and it picks which of the three shared arrays the
				// container draws from; the same value is passed for both type arguments.
				Random random = new Random();
				int containerType = random.nextInt(3);
				mSpriteList[Offset] = new Container(Offset, containerType, containerType,
						GameThread.this);
				switch (containerType) {
				case 0:
					mSpriteList[Offset].SetAniAngleArray(0,
							mContainersBmpArray1);
					break;
				case 1:
					mSpriteList[Offset].SetAniAngleArray(0,
							mContainersBmpArray2);
					break;					
				case 2:
					mSpriteList[Offset].SetAniAngleArray(0,
							mContainersBmpArray3);
					break;
				}
				Offset++;
			}

			// -----------------------------------------------------------------------------------------
			// Create Cranes
			mCraneOffset = Offset;
			for (int i = 0; i < MAX_NR_CRANES; i++) {
				mSpriteList[Offset] = new Crane(Offset, GameThread.this);
				mSpriteList[Offset].AddAnimation(0,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.crane01));
				mSpriteList[Offset].AddAnimation(1,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.kader_cranes));
				Offset++;
			}

			// -----------------------------------------------------------------------------------------
			// Create StorageCranes
			mStorageCraneOffset = Offset;
			for (int i = 0; i < MAX_NR_STORAGECRANES; i++) {
				mSpriteList[Offset] = new StorageCrane(Offset,
						GameThread.this);
				mSpriteList[Offset].AddAnimation(0,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.storage01));
				mSpriteList[Offset].AddAnimation(1,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.kader_storage));
				// Storage cranes are the only sprites given a button here, at index
				// Empty_storage_btn (2).
				mSpriteList[Offset].AddButton(
						mButtons[Empty_storage_btn], Empty_storage_btn);
				Offset++;
			}

			// -----------------------------------------------------------------------------------------
			// Create LoaderCranes
			mLoaderCraneOffset = Offset;
			for (int i = 0; i < MAX_NR_LOADERCRANES; i++) {
				mSpriteList[Offset] = new LoaderCrane(Offset,
						GameThread.this);
				mSpriteList[Offset].AddAnimation(0,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.crane02));
				Offset++;
			}

			// -----------------------------------------------------------------------------------------
			// Create Unloaders
			mUnloaderOffset = Offset;
			for (int i = 0; i < MAX_NR_UNLOADERS; i++) {
				mSpriteList[Offset] = new Unloader(Offset, GameThread.this);
				mSpriteList[Offset].AddAnimation(0,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.unloader01));
				Offset++;
			}
			
			// -----------------------------------------------------------------------------------------
			// Create Roler Cargo...
			mRolerOffset = Offset;
			for (int i = 0; i < MAX_NR_ROLERCARGO; i++) {
				// The roler cargo sprite gets a fixed size and no bitmap here.
				mSpriteList[Offset] = new RolerCargo(Offset, GameThread.this);
				mSpriteList[Offset].SetSize(43,80);
				Offset++;
			}
			
			// Default level for a new game; the start menu sets it again before use.
			mLevel = 1;

			// One object per level; SetActiveLevel selects among them by number.
			mLevel01 = new Level01(this);
			mLevel02 = new Level02(this);
			mLevel03 = new Level03(this);
			mLevel04 = new Level04(this);
			mLevel05 = new Level05(this);
			mLevel06 = new Level06(this);
			mLevel07 = new Level07(this);
			mLevel08 = new Level08(this);
			mLevel09 = new Level09(this);

			mCredits = new Credits(this);

			mOptions = new Options(this);

			mTimesStarted++;

			mTextPaint.setShadowLayer(1, 1, 1, Color.BLACK);

			// Level 1 always counts as reached, before the options are saved.
			mLevelStarted[1] = 1;

			mOptions.SaveOptions();

			mSelectLevel = new SelectLevel(this);

			System.gc();

			// The logo timer starts at the end of construction; DrawRealTime draws the logo while
			// the state is STATE_APP_START.
			Logo = new StartDrawLogo(this);
			Logo.StartTimer();
		}

		/**
		 * Draw the sprites onto the canvas
		 */
		private void DoDrawSprites(Canvas canvas) {

			// Sprites are drawn in pool order, so later blocks paint over earlier ones: containers
			// over platforms, cranes and unloaders over containers.
			for (int s = 0; s < TOTAL_SPRITES; s++) {
				if ((mSpriteList[s] != null)
						&& (mSpriteList[s].mSpriteState != NOTINUSE))
					mSpriteList[s].DoDraw(canvas);
			}

			// Draw all the buttons on top of sprites

			for (int s = 0; s < TOTAL_SPRITES; s++) {
				// Buttons come in a second pass so they sit above every sprite; this pass does not
				// check mSpriteState.
				if ((mSpriteList[s] != null) && (mSpriteList[s].mBtn.size() > 0))
					for (int b = 0; b < mSpriteList[s].mBtn.size(); b++)
						mSpriteList[s].mBtn.get(b).DoDraw(canvas);
			}

		}

		/**
		 * Draws the screen for the current game state
		 * 
		 * @param canvas
		 */
		private void doDraw(Canvas canvas) {

			// Play and pause share the full scene drawing and return early; the pause text is only
			// an overlay.
			if (mState == STATE_PLAY || mState == STATE_PAUSE) {

				long deltatime;

				deltatime = System.currentTimeMillis() - mTimeMSeconds;

				// Keeps the remainder past a full minute. Example: if 65,000 ms have passed,
				// mTimeMSeconds is moved to now minus 5,000, so the next delta starts at 5,000.
				if (deltatime >= 60000)
					mTimeMSeconds = System.currentTimeMillis()
							- (deltatime - 60000);

				canvas.drawBitmap(mBackGround, 0, 0, null);

				DoDrawSprites(canvas);

				mTextPaint.setTextSize(48.0f);
				mTextPaint.setColor(Color.GREEN);

				// Rebuilds and measures the score text only when the level score has changed since
				// the last frame.
				if (moldLevelPoint != mLevelPoint) {
					ScoreTxt.setLength(0);
					ScoreTxt.append(mLevelPoint);
					ScoreTxtWidth = (int) mTextPaint.measureText(ScoreTxt
							.toString());
					moldLevelPoint = mLevelPoint;
					ScoreTxt.getChars(0, ScoreTxt.length(), mScoreTxtArray, 0);
				}

				// Right-aligned 10 units in from the right edge; a score 60 units wide on a
				// 640-wide canvas starts at x = 570.
				canvas.drawText(mScoreTxtArray, 0, ScoreTxt.length(),
						mCanvasWidth - ScoreTxtWidth - 10, mCanvasHeight - 30,
						mTextPaint);

				mTextPaint.setTextSize(24.0F);
				mTextPaint.setColor(Color.GREEN);
				// Lives are drawn only for levels with more than one life, as 20x14 blocks 30
				// apart from the right; on a 640-wide canvas life 0 spans x 610-630 and life 1
				// spans 580-600.
				if (mActiveLevel.mNumberLives > 1) {
					RectF r;
					for (int l = 0; l < mActiveLevel.mLives; l++) {
						r = new RectF(mCanvasWidth - (l * 30) - 30,
								mCanvasHeight - 18,
								mCanvasWidth - (l * 30) - 10,
								mCanvasHeight - 4);
						canvas.drawRect(r, mTextPaint);
					}
				}

				// mLostLive counts down the frames that the "Live Lost" text stays on screen, and
				// the phone vibrates when it reaches 10 and again at 6.
				if (mActiveLevel.mLostLive > 0) {

					if (mActiveLevel.mLostLive == 10)
						mActivity.mVibrator.vibrate(50);
					if (mActiveLevel.mLostLive == 6)
						mActivity.mVibrator.vibrate(50);

					mActiveLevel.mLostLive--;
					mTextPaint.setColor(Color.RED);
					int l = (int) mTextPaint.measureText(LostALiveTxt
							.toString());
					canvas.drawText(LostALiveTxt.toString(), mCanvasWidth - l
							- 30, mCanvasHeight - 8, mTextPaint);
					mTextPaint.setColor(Color.GREEN);

				}

				// Labels age by one frame each time they are drawn, so they also fade out while
				// the game is paused.
				for (int p = 0; p < mShowPointCount; p++) {
					if (mShowPoints[p].mShowTime > 0) {
						mTextPaint.setTextSize(24.0f);
						if (mShowPoints[p].mShowPoints < 0)
							mTextPaint.setColor(Color.RED);
						else
							mTextPaint.setColor(Color.GREEN);
						canvas.drawText(mShowPoints[p].mPointTxt.toString(),
								mShowPoints[p].mShowX, mShowPoints[p].mShowY, mTextPaint);
						mShowPoints[p].mShowTime--;
					}
				}

				// Each live fault is drawn as two red diagonals crossing its rectangle.
				for (int p = 0; p < mShowFaultCount; p++) {
					if (mShowFault[p].mShowTime > 0) {

						mRectPaint.setStyle(Paint.Style.STROKE);
						mRectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
						mRectPaint.setStrokeWidth(2.0F);
						mRectPaint.setColor(Color.RED);

						canvas.drawLine(mShowFault[p].mShowX,
								mShowFault[p].mShowY, mShowFault[p].mShowX
										+ mShowFault[p].mShowWidth,
								mShowFault[p].mShowY
										+ mShowFault[p].mShowHeight, mRectPaint);
						canvas.drawLine(mShowFault[p].mShowX
								+ mShowFault[p].mShowWidth,
								mShowFault[p].mShowY, mShowFault[p].mShowX,
								mShowFault[p].mShowY
										+ mShowFault[p].mShowHeight, mRectPaint);

						mShowFault[p].mShowTime--;
					}
				}

				if (mState == STATE_PAUSE) {
					mTextPaint.setTextSize(48.0F);
					mTextPaint.setColor(Color.GREEN);
					float l = mTextPaint.measureText(PauseTxt.toString());
					canvas.drawText(PauseTxt.toString(), mCanvasWidth / 2 - l
							/ 2, mCanvasHeight / 2, mTextPaint);
				}

				return;
			}

			// The start menu draws only the title picture; its buttons are the fixed touch zones
			// in doTouch.
			if (mState == STATE_START) {

				canvas.drawBitmap(mStartUp, 0, 0, null);
				mTextPaint.setAntiAlias(true);
				mTextPaint.setTextSize(48.0F);
				mTextPaint.setColor(Color.GREEN);

			}

			else if (mState == STATE_FINISH || mState == STATE_WAITNEXTLEVEL
					|| mState == STATE_NEXTLEVEL
					|| mState == STATE_FINISH_NOT_COMPLETED) {

				// A black fill is drawn opaque first, then the background is drawn over it with
				// falling alpha, which fades the scene towards black.
				mFadePaint.setColor(Color.BLACK);

				RectF r = new RectF(0, 0, mCanvasWidth, mCanvasHeight);
				canvas.drawRect(r, mFadePaint);

				mFadePaint.setAlpha(mBackGroundFadeOut);

				// Steps by 5 with a floor of 40: from 255 it reaches 50 after 41 frames, when the
				// end text appears, and stops at 40 after 43.
				if (mBackGroundFadeOut > 40)
					mBackGroundFadeOut -= 5;

				canvas.drawBitmap(mBackGround, 0, 0, mFadePaint);

				mFadePaint.setAlpha(255);

				if (mBackGroundFadeOut <= 50) {

					mTextPaint.setTextSize(24.0F);
					mTextPaint.setColor(Color.RED);

					// STATE_FINISH and STATE_WAITNEXTLEVEL fall to the default branch and show
					// only the level's end screen, without a prompt.
					switch (mState) {
					case STATE_NEXTLEVEL:
						mActiveLevel.DrawEndOfLevel(canvas);
						float l = mTextPaint.measureText(StartNextLevelTxt
								.toString());
						canvas.drawText(StartNextLevelTxt.toString(),
								mCanvasWidth / 2 - l / 2, mCanvasHeight / 2
										+ 70, mTextPaint);
						break;
					case STATE_FINISH_NOT_COMPLETED:

						mActiveLevel.DrawEndOfLevelFail(canvas);
						l = mTextPaint.measureText(RestartLevelTxt.toString());
						canvas.drawText(RestartLevelTxt.toString(), mCanvasWidth
								/ 2 - l / 2, mCanvasHeight / 2 + 70,
								mTextPaint);
						break;
					default:
						mActiveLevel.DrawEndOfLevel(canvas);
					}

					if (mLevelHighcore) {
						mTextPaint.setColor(Color.GREEN);
						float l = mTextPaint.measureText(NewHighScoreTxt.toString());
						canvas.drawText(NewHighScoreTxt.toString(),
								mCanvasWidth / 2 - l / 2, mCanvasHeight / 2
										+ 110, mTextPaint);
					}

				}

			}
			else if (mState == STATE_NOMORELEVELS) {

				// Steps by 10 while above 20, so from 255 it goes 245 ... 25, 15 and stops at 15
				// after 24 frames.
				mFadePaint.setStyle(Paint.Style.FILL);
				mFadePaint.setColor(Color.BLACK);

				RectF r = new RectF(0, 0, mCanvasWidth, mCanvasHeight);
				canvas.drawRect(r, mFadePaint);

				mFadePaint.setAlpha(mBackGroundFadeOut);

				if (mBackGroundFadeOut > 20)
					mBackGroundFadeOut -= 10;

				canvas.drawBitmap(mBackGround, 0, 0, mFadePaint);

				mFadePaint.setAlpha(255);

				mTextPaint.setTextSize(48.0f);
				mTextPaint.setColor(Color.RED);
				float l = mTextPaint.measureText(EndOfGameTxt.toString());
				// Drawn at a fixed virtual y of 330, near the bottom of the 360-high canvas.
				canvas.drawText(EndOfGameTxt.toString(), mCanvasWidth / 2 - l
						/ 2, 330, mTextPaint);

				mCredits.DrawCredits(canvas);

			} else if (mState == STATE_SCOREBOARD || mState == STATE_SETTINS
					|| mState == STATE_SELECTLEVEL) {

				mFadePaint.setColor(Color.BLACK);

				RectF r = new RectF(0, 0, mCanvasWidth, mCanvasHeight);
				canvas.drawRect(r, mFadePaint);

				mFadePaint.setAlpha(mBackGroundFadeOut);

				// Steps by 10 while above 40, so the fade stops at 35 after 22 frames.
				if (mBackGroundFadeOut > 40)
					mBackGroundFadeOut -= 10;

				canvas.drawBitmap(mBackGround, 0, 0, mFadePaint);

				mFadePaint.setAlpha(255);

				mTextPaint.setTextSize(48.0f);
				mTextPaint.setColor(Color.rgb(0xAD, 0xD8, 0xE6));// LIGHTBLUE

				switch (mState) {
				case STATE_SCOREBOARD:
					mHighScore.DrawHighScoreBoard(canvas);
					break;
				case STATE_SETTINS:
					mOptions.DrawOptions(canvas);
					break;
				case STATE_SELECTLEVEL:
					mSelectLevel.DrawLevelSelect(canvas);
					break;
				}

			} else if (mState == STATE_HOWTO) {

				// The how-to screen fades the title picture, not the game background, behind a
				// dark panel.
				mFadePaint.setStyle(Paint.Style.FILL);
				mFadePaint.setColor(Color.BLACK);

				RectF r = new RectF(0, 0, mCanvasWidth, mCanvasHeight);
				canvas.drawRect(r, mFadePaint);

				mFadePaint.setAlpha(mBackGroundFadeOut);

				if (mBackGroundFadeOut > 20)
					mBackGroundFadeOut -= 10;

				canvas.drawBitmap(mStartUp, 0, 0, mFadePaint);

				mFadePaint.setAlpha(255);

				mTextPaint.setStyle(Paint.Style.FILL);
				mTextPaint.setColor(Color.DKGRAY);
				mTextPaint.setAlpha(240);

				r = new RectF(50, 50, mCanvasWidth - 50, mCanvasHeight - 50);
				canvas.drawRect(r, mTextPaint);

				mRectPaint.setStyle(Paint.Style.STROKE);
				mRectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				mRectPaint.setStrokeWidth(2.0F);
				mRectPaint.setColor(Color.GRAY);

				// borders around play field
				canvas.drawRect(55, 55, mCanvasWidth - 55, mCanvasHeight - 55,
						mRectPaint);

				mTextPaint.setStyle(Paint.Style.FILL);

				// When DrawHint returns true, the next level's hints are set up, wrapping from
				// level 9 back to 1, so the how-to screen cycles through all levels.
				if (mActiveLevel.DrawHint(canvas)) {
					if (mHowToLevel < MAX_NR_LEVELS) {
						mHowToLevel++;
					} else {
						mHowToLevel = 1;
					}
					StartLevel(mHowToLevel);
				}

			} else if (mState == STATE_SHOW_START_HINT) {

				mFadePaint.setStyle(Paint.Style.FILL);
				mFadePaint.setColor(Color.BLACK);

				RectF r = new RectF(0, 0, mCanvasWidth, mCanvasHeight);
				canvas.drawRect(r, mFadePaint);

				mFadePaint.setAlpha(mBackGroundFadeOut);

				if (mBackGroundFadeOut > 20)
					mBackGroundFadeOut -= 10;

				canvas.drawBitmap(mBackGround, 0, 0, mFadePaint);

				mFadePaint.setAlpha(255);

				mTextPaint.setStyle(Paint.Style.FILL);
				mTextPaint.setColor(Color.DKGRAY);
				mTextPaint.setAlpha(240);

				r = new RectF(50, 50, mCanvasWidth - 50, mCanvasHeight - 50);
				canvas.drawRect(r, mTextPaint);

				// The shared text paint is used for the border stroke, then set back to fill, full
				// alpha and stroke width 1 before any text is drawn with it.
				mTextPaint.setStyle(Paint.Style.STROKE);
				mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				mTextPaint.setStrokeWidth(2.0F);
				mTextPaint.setColor(Color.GRAY);

				// borders around play field
				canvas.drawRect(55, 55, mCanvasWidth - 55, mCanvasHeight - 55,
						mTextPaint);

				mTextPaint.setAlpha(255);
				mTextPaint.setStrokeWidth(1);

				mTextPaint.setStyle(Paint.Style.FILL);
				mTextPaint.setTextSize(24.0F);
				mTextPaint.setColor(Color.YELLOW);
				float l = mTextPaint.measureText(LevelObjectiveTxt.toString());
				canvas.drawText(LevelObjectiveTxt.toString(),
						mCanvasWidth / 2 - l / 2, 80, mTextPaint);

				// Unlike the how-to screen, this screen ignores DrawHint's result; a touch leaves
				// it.
				mActiveLevel.DrawHint(canvas);

				// The start prompt appears only once the level's hintcounter is above 0.
				if (mActiveLevel.hintcounter > 0) {
					mTextPaint.setColor(Color.YELLOW);

					if (mActiveLevel.mHasSkipButton) {
						
						// Drawn at x 280 and 450 on the baseline mCanvasHeight - 70 (290 on a
						// 360-high canvas), inside the touch zones 260-360 and 450-650 by 250-300
						// that doTouch checks.
						canvas.drawText(ClickToStartTxt.toString(), 280,
								mCanvasHeight - 70, mTextPaint);

						canvas.drawText(ClickToSkipTxt.toString(), 450,
								mCanvasHeight - 70, mTextPaint);

					} else {
						l = mTextPaint.measureText(TouchToStartTxt.toString());
						canvas.drawText(TouchToStartTxt.toString(),
								mCanvasWidth / 2 - l / 2, mCanvasHeight - 70,
								mTextPaint);
					}

				}

			}

		}

		public int getGameState() {
			synchronized (mSurfaceHolder) {
				return mState;
			}
		}

		/**
		 * Sets the game mode. That is, whether we are running, paused, in the
		 * failure state, in the victory state, etc.
		 * 
		 * @see #setGameState(int, CharSequence)
		 * @param mode
		 *            one of the STATE_* constants
		 */
		public void setGameState(int mode) {
			synchronized (mSurfaceHolder) {
				setGameState(mode, null);
			}
		}

		/**
		 * Sets the game mode. That is, whether we are running, paused, in the
		 * failure state, in the victory state, etc.
		 * 
		 * @param state
		 *            one of the STATE_* constants
		 * @param message
		 *            unused
		 */
		public void setGameState(int state, CharSequence message) {
			synchronized (mSurfaceHolder) {

				// Setting the state that is already active does nothing.
				if (mState != state) {

					mState = state;

				}

			}
		}

		/**
		 * Used to signal the thread whether it should be running or not.
		 * Passing true allows the thread to run; passing false will shut it
		 * down if it's already running. Calling start() after this was most
		 * recently called with false will result in an immediate shutdown.
		 * 
		 * @param b
		 *            true to run, false to shut down
		 */
		public void setRunning(boolean b) {
			mRun = b;
		}

		/**
		 * Reference to the main activity for the Vibrator responsible for
		 * accessing haptic feedback .
		 */
		public void SetActiviy(cargoman act) {

			mActivity = act;
		}

		public void ResetUnusedCounter() {
			mUnusedCounter = 0;
		}

		public void IncUnusedCounter() {
			mUnusedCounter++;
		}

		/** Handles the Back key */
		public boolean onKeyDown(int keyCode, KeyEvent msg) {
			// Back from any screen other than the menu requests STATE_GOTO_MENU and consumes the
			// key; on the menu it returns false, leaving the key unhandled.
			boolean HandleKeyAlready = false;

			ResetUnusedCounter();

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				// go to the main menu unless already there
				if (mState != STATE_START && mState != STATE_GOTO_MENU) {
					mState = STATE_GOTO_MENU;
					HandleKeyAlready = true;
				}

			}

			return HandleKeyAlready;
		}

		public void onDestroy() {

			// Stops the current music loop before releasing the sound resources.
			mSoundManager.StopSound(BackGroundMusic);
			mSoundManager.Release();
		}

		/** Genereated on touch of game View */

		public boolean doTouch(View v, MotionEvent event) {

			// Only a finger going down acts; moves are ignored, and every event returns true so
			// the view keeps getting the gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				ResetUnusedCounter();

				int storeZIndex;
				// Remap co-ordinates to unscaled canvas
				float hitX = event.getX() / mZoomX + mOffsetX;
				float hitY = event.getY() / mZoomY + mOffsetY;

				if (mState == STATE_PLAY) {

					// nearest starts at 1000, so the first hit closer than 60 always qualifies.
					int nearest = 1000;
					int distance;
					int selected = -1;
					mTempSprite = null;

					// The current selection's zIndex is set to 0 during the search so it cannot
					// outrank other sprites in the z tie-break; the saved value is restored
					// afterwards.
					storeZIndex = 0;
					if (mSelected != null) {
						storeZIndex = mSelected.mzIndex;
						mSelected.mzIndex = 0;
					}

					// Now work out which is the nearest hit
					for (int i = 0; i < TOTAL_SPRITES; i++) {
						if ((mSpriteList[i] != null)
								&& (mSpriteList[i].mSelectable)
								&& (mSpriteList[i].mSpriteState != NOTINUSE)) {

							distance = mSpriteList[i].IsHit(hitX, hitY);

							if (distance < 60) {

								// A hit replaces the candidate if it is at least as close and its
								// zIndex is not lower, or if its distance is exactly 1 while the
								// candidate's is not. Example: candidate A at distance 20 and z 2
								// is kept against B at 15 and z 1, but C at distance 1 wins.
								if (((distance <= nearest) && ((mTempSprite == null) || (mTempSprite.mzIndex <= mSpriteList[i].mzIndex)))
										|| ((distance == 1) && (nearest != 1))) {
									mTempSprite = mSpriteList[i];
									selected = i;
									nearest = distance;
								}
							}
						}
					}

					if (mSelected != null)
						mSelected.mzIndex = storeZIndex;

					// The candidate shows its hit feedback even if the selected sprite then
					// consumes the touch.
					if (mTempSprite != null)
						mTempSprite.ShowHit();

					// The current selection first gets the touch with the candidate's index, -1 if
					// none; if doHit returns true, no new sprite is picked and the else branch
					// below clears the selection.
					if (mSelected != null) {
						boolean SkipHit = mSelected.doHit(selected, hitX, hitY);
						if (SkipHit)
							mTempSprite = null;
					}

					// The new pick replaces the old one, and its pool index is stored on the
					// sprite itself.
					if (mTempSprite != null) {

						if (mSelected != null)
							mSelected.mSelected = false;
						mSelected = mTempSprite;
						mSelected.mSpriteIndex = selected;
						mSelected.mSelected = true;
						return true;

					} else {
						if (mSelected != null) {
							mSelected.mSelected = false;
							mSelected = null;
						}
						return true;
					}

				} else if (mState == STATE_START) {

					// Menu buttons are fixed boxes in virtual coordinates. Their x ranges (65-150,
					// 155-250, 255-360, 365-455, 455-625) are exclusive and do not overlap, so one
					// touch triggers at most one of them.
					if (hitX > 65 && hitX < 150 && hitY > 265 && hitY < 315) {

						mActivity.mVibrator.vibrate(100);
						mSoundManager.playSound(1);
						mBackGroundFadeOut = 255;
						mLevel = 1;
						setGameState(STATE_NEWGAME);

					}

					if (hitX > 455 && hitX < 625 && hitY > 275 && hitY < 335) {

						mActivity.mVibrator.vibrate(100);
						mSoundManager.playSound(1);
						mBackGroundFadeOut = 255;
						// mLevel 0 marks that no level has been picked yet; the STATE_SELECTLEVEL
						// branch below starts a game only once it is positive.
						mLevel = 0;

						// The first two visits are counted and saved; from the third on, level 6
						// is marked as reached instead.
						if (mTrainingRunOnes < 2) {
							mTrainingRunOnes++;
							mOptions.SaveOptions();
						} else
							mLevelStarted[6] = 1;

						setGameState(STATE_SELECTLEVEL);

					}

					if (hitX > 365 && hitX < 455 && hitY > 265 && hitY < 315) {

						mSoundManager.playSound(1);
						mActivity.mVibrator.vibrate(100);
						mBackGroundFadeOut = 255;
						setGameState(STATE_SCOREBOARD);

					}

					if (hitX > 155 && hitX < 250 && hitY > 265 && hitY < 315) {

						mSoundManager.playSound(1);
						mActivity.mVibrator.vibrate(100);
						mBackGroundFadeOut = 255;
						mHowToLevel = 1;
						StartLevel(mHowToLevel);
						setGameState(STATE_HOWTO);

					}

					if (hitX > 255 && hitX < 360 && hitY > 265 && hitY < 315) {

						mSoundManager.playSound(1);
						mActivity.mVibrator.vibrate(100);
						mBackGroundFadeOut = 255;
						// The ad is hidden directly here, while the loop thread shows it again
						// through ShowAd.
						mActivity.adView.setVisibility(View.GONE);
						setGameState(STATE_SETTINS);
					}

				}

				else if (mState == STATE_NEXTLEVEL) {

					// Any touch on the end-of-level screen requests the next level.
					mBackGroundFadeOut = 255;
					setGameState(STATE_STARTNEXTLEVEL);

				}

				else if (mState == STATE_FINISH_NOT_COMPLETED) {

					mBackGroundFadeOut = 255;
					// Lowering mLevel first makes STATE_STARTNEXTLEVEL's increment land on the
					// same level again, e.g. 4 becomes 3 and then 4.
					mLevel--;
					setGameState(STATE_STARTNEXTLEVEL);

				}

				else if (mState == STATE_SHOW_START_HINT) {

					// With a skip button, the left zone starts the level and the right zone skips
					// to the next one; without it, any touch starts play.
					if (mActiveLevel.mHasSkipButton) {
						if (hitX > 260 && hitX < 360 && hitY > 250
								&& hitY < 300) {
							mActivity.adView.setVisibility(View.GONE);
							setGameState(STATE_PLAY);
						}

						if (hitX > 450 && hitX < 650 && hitY > 250
								&& hitY < 300) {
							setGameState(STATE_STARTNEXTLEVEL);
						}
					} else {
						mActivity.adView.setVisibility(View.GONE);
						setGameState(STATE_PLAY);
					}

				} else if (mState == STATE_SETTINS) {

					mOptions.OnTouch(hitX, hitY);

				}

				else if (mState == STATE_SELECTLEVEL) {

					mSelectLevel.OnTouch(hitX, hitY);
					// A positive mLevel after OnTouch starts a new game at that level.
					if (mLevel > 0)
						setGameState(STATE_NEWGAME);

				}

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			}

			return true;

		}

		/** Genereated on every animation cycle */
		/** Work out the game state * */
		public void updatePhysics() {

			// Moves every active sprite once per frame except containers, which get no DoMovement
			// call here.
			for (int i = 0; i < TOTAL_SPRITES; i++) {
				if ((mSpriteList[i] != null)
						&& (mSpriteList[i].mSpriteState != NOTINUSE)
						&& (mSpriteList[i].mSpriteType != GameTypes.CONTAINER))
					mSpriteList[i].DoMovement();
			}
		}

		/**
		 * Draw the canvas onto the View. Called when the UI should be redrawn
		 * from the current state.
		 */
		public void DrawAll() {

			// While the logo is showing, DrawRealTime owns the surface, so this returns without
			// drawing.
			if (mState == STATE_APP_START)
				return;

			try {
				mCanvas = mSurfaceHolder.lockCanvas(null);
				// lockCanvas gives null when no surface is ready; the frame is skipped, and the
				// finally block posts only a canvas that was locked.
				if (mCanvas == null)
					return;
				mCanvas.translate(-mOffsetX, mOffsetY);
				// Scaling after the translate makes all later drawing use virtual 640x360
				// coordinates multiplied by the zoom.
				mCanvas.scale(mZoomX, mZoomY);
				doDraw(mCanvas);
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (mCanvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(mCanvas);
				}
			}

		}

		/**
		 * Called on every loop pass, not only every 40 ms, so the logo animates as fast as the
		 * loop runs; when DrawLogo returns EndState the game moves to STATE_GOTO_MENU.
		 */
		public void DrawRealTime() {

			if (mState == STATE_APP_START) {

				try {
					mCanvas = mSurfaceHolder.lockCanvas(null);
					if (mCanvas == null)
						return;
					mCanvas.translate(-mOffsetX, mOffsetY);
					mCanvas.scale(mZoomX, mZoomY);

					if (Logo.DrawLogo(mCanvas, mCanvasWidth, mCanvasHeight) == Logo.EndState)
						mState = STATE_GOTO_MENU;

				} finally {
					// do this in a finally so that if an exception is
					// thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (mCanvas != null) {
						mSurfaceHolder.unlockCanvasAndPost(mCanvas);
					}
				}

			}
		}

		/**
		 * The loop runs off the UI thread, so the visibility change is posted to the ad view's own
		 * handler; nothing is posted while the ad is already visible.
		 */
		public void ShowAd() {

			if (mActivity.adView.getVisibility() == View.GONE)
				mActivity.adView.getHandler().post(new Runnable() {

					public void run() {

						mActivity.adView.setVisibility(View.VISIBLE);

					}

				});

		}

		public void DoGamePlay() {

			// Check game logic

			switch (mState) {

			case STATE_PLAY:

				// A finished level goes to STATE_FINISH only if mLevelCompleted is set, and
				// otherwise to the retry screen.
				if (mActiveLevel.LevelFinished()) {
					if (mActiveLevel.mLevelCompleted) {
						setGameState(STATE_FINISH);
					} else {
						setGameState(STATE_FINISH_NOT_COMPLETED);
					}
				}

				break;

			case STATE_NOMORELEVELS:

				break;

			case STATE_NEWGAME:

				mSoundManager.StopSound(BackGroundMusic);
				BackGroundMusic = 3;
				mSoundManager.playLoopedSound(BackGroundMusic);

				// A new game clears both scores and the labels, saves the reached level, sets it
				// up and goes straight to its start hints.
				mTotalPoint = 0;
				mLevelPoint = 0;
				ClearShowPoint();
				moldLevelPoint = -1;
				mLevelStarted[mLevel] = 1;
				mOptions.SaveOptions();
				StartLevel(mLevel);
				mState = STATE_SHOW_START_HINT;
				ShowAd();
				break;

			case STATE_NEXTLEVEL:

				break;

			case STATE_FINISH:

				// The level's best score is checked under its level number and the game total
				// under key 0; only the level result drives the banner.
				mLevelHighcore = mHighScore.CheckNewHighScore(mLevel,
						mLevelPoint);

				mHighScore.CheckNewHighScore(0, mTotalPoint);

				// STATE_FINISH lasts a single pass; the end-of-level screen then waits in
				// STATE_NEXTLEVEL for a touch.
				mState = STATE_NEXTLEVEL;

				break;

			case STATE_STARTNEXTLEVEL:

				mSoundManager.StopSound(BackGroundMusic);

				// Levels advance up to MAX_NR_LEVELS; past level 9 the credits are reset and the
				// final screen is shown.
				if (mLevel < MAX_NR_LEVELS) {
					mLevel++;
					mLevelPoint = 0;
					moldLevelPoint = -1;
					ClearShowPoint();
					mLevelStarted[mLevel] = 1;
					mOptions.SaveOptions();
					StartLevel(mLevel);
					BackGroundMusic = 3;
					mSoundManager.playLoopedSound(BackGroundMusic);
					ShowAd();
					setGameState(STATE_SHOW_START_HINT);
				} else {
					mCredits.ResetCredits();
					ShowAd();
					setGameState(STATE_NOMORELEVELS);
				}

				break;
				
			case STATE_RESTARTLEVEL:

				// A restart clears only the level score and labels; the game total is kept.
				mSoundManager.StopSound(BackGroundMusic);

				mLevelPoint = 0;
				moldLevelPoint = -1;
				ClearShowPoint();
				StartLevel(mLevel);
				BackGroundMusic = 3;
				mSoundManager.playLoopedSound(BackGroundMusic);
				ShowAd();
				setGameState(STATE_SHOW_START_HINT);
				
				break;

			case STATE_GOTO_MENU:

				ShowAd();
				mSoundManager.StopSound(BackGroundMusic);
				// The menu gets music loop 2, in place of the in-game loop 3.
				BackGroundMusic = 2;
				mSoundManager.playLoopedSound(BackGroundMusic);
				mState = STATE_START;
				break;

			default:
			}

		}

		/**
		 * Main timer worker Updates the game state, signals clients etc.
		 */
		public void run() {

			// The loop never sleeps: game logic and logo drawing run on every pass, while physics
			// and full redraws run when at least 40 ms have passed, which caps them at 25 frames
			// per second.
			while (mRun) {

				long now = System.currentTimeMillis();

				DoGamePlay();
				DrawRealTime();

				/*
				 * Milliseconds since last call
				 */

				if ((now - mGUILastTime) >= 40) {

					// Only do physics if playing
					if (mState == STATE_PLAY) {
						updatePhysics();
					}
					mUnusedCounter++;
					DrawAll();

					mGUILastTime = now;
				}
			}
		}

	}

	/**
	 * One GameThread lives as long as the view; mLoop below is replaced for each new surface.
	 */
	private GameThread thread;
	/** Runs the game thread's loop; a Thread starts only once, so each new surface gets a new one. */
	private Thread mLoop;

	public GameThread getThread() {
		return thread;
	}
	
	///////////BEGIN STATES //////////////////////////////////////
	// These value define the current mode of operation.
	public static final int NOTINUSE = 0;

	/**
	 * Sprite states shared by all sprite kinds; NOTINUSE sprites are skipped by drawing, hit tests
	 * and physics.
	 */
	public static final int IDLE = 1;
	public static final int INVISIBLE =2;

	/**
	 * Button ids; they also index GameThread.mButtons.
	 */
	public static final int load_ship_btn = 1;
	public static final int unload_ship_btn = 0;
	public static final int Empty_storage_btn = 2;
	
	public static final int Version_big = 1;
	public static final int Version_small = 17;
	
	// Ship stats
	
	public final static int SHIP_FROMOPENWATER = 3; // Ship just entering the harbor, not allocated yet by the harbor controller
	public final static int SHIP_INHARBOR = 4;      // Ship is waiting to berth ordered by harbor controler
	public final static int SHIP_DOCKING = 5;		// Ship is docking to a docking place, ordered by HC
	public final static int SHIP_DOCKED_UNLOADING = 6; //Ship is docked at docking place.
	public final static int SHIP_UNDOCKING = 7; 	// Ship is undocking from docking place,
	public final static int SHIP_MOVE_OUTOFHARBOR = 8;
	/**
	 * The state values across all these groups are distinct (0 to 69, with 43 to 49 unused), so no
	 * two states share a number.
	 */
	public final static int SHIP_WAIT_FOR_SPOT = 69;
	
	public final static int SHIP_DOCKED_LOADING = 58;
	public final static int SHIP_DOCKED_NEXT_LOADING = 63;
	
	// ACM sub states
	
	public final static int ACM_PARKED = 9; 	//Idle state after place
	public final static int ACM_DRIVING_TO_UNLOADING_SHIP = 10;
	public final static int ACM_WAIT_FOR_CRANE_READY = 11;
	public final static int ACM_WAIT_FOR_CONTAINER_UNLOADER = 12; 	//Main state of an acm
	public final static int ACM_MOVE_TO_STORAGE = 13; 	//Main state of an acm
	public final static int ACM_WAIT_FOR_STORAGE_READY = 14; 	//Main state of an acm
	public final static int ACM_WAIT_FOR_CONTAINER_STORAGE = 15; 	//Main state of an acm
	
	public final static int ACM_DRIVING_TO_LOADING_SHIP = 62; 	//Main state of an acm
	public final static int ACM_MOVE_TO_PARKING = 61; 	//Main state of an acm
	public final static int ACM_WAIT_FOR_CONTAINER = 60; 	//Main state of an acm
	public final static int ACM_MOVE_TO_LOADER = 56;
	public final static int ACM_WAIT_FOR_CONTAINER_ON_SHIP = 67;
	public final static int ACM_WAITFOR_PLACEMENT_PLATFORM = 68;
	public final static int ACM_WAIT_FOR_LOADER_READY = 64;
	public final static int ACM_WAIT_FOR_LOADER_READ = 57;
	
	// unloader sub states
	
	public final static int UNL_MOVE_ABOVE_CONTAINER = 16; 	
	public final static int UNL_DOWN_TO_CONTAINER = 17;
	public final static int UNL_WAITFOR_CONNECT_CONTAINER = 18; 
	public final static int UNL_MOVE_UP_WITH_CONTAINER = 19; 	
	public final static int UNL_MOVE_ABOVE_PLACE_LOCATION = 20; 	
	public final static int UNLOADER_WAIT_EMPTY_FOR_ACM = 21; 	
	public final static int UNLOADER_DOWN_TO_ACM = 22;
	public final static int UNL_WAITFOR_DISCONNECT_CONTAINER = 23;
	public final static int UNLOADER_UP_FROM_ACM = 24;
	
	
	// Crane Sub States
	
	public final static int MOVE_CRANE = 25;
	public final static int MOVE_CRANE_ABOVE_SHIP = 26; 
	public final static int UNLOAD_CONTAINER_FROM_SHIP = 27; 
	public final static int WAIT_FOR_CONTAINER_UNLOAD_SHIP = 28; 
	public final static int CRANE_WAIT_FOR_ACM = 29; 
	public final static int CRANE_WAITFOR_CONTAINER_ON_ACM = 30; 
	public final static int CRANE_WAIT_FOR_UNLOADER_UP_FROM_ACM = 31; //crane is waiting for unloader to pick up from ACM
	
	public final static int CRANE_WAITFOR_CONTAINER_OFF_ACM = 66;
	
	// SC Crane main States
	
	public final static int SC_PICK_UP_ACM_CONTAINER = 32; 	
	public final static int SC_WAIT_FOR_UNL_HAS_CONTAINER = 33;
	public final static int SC_WAITFOR_PLACEMENT_PLATFORM = 34;
	public final static int SC_WAIT_FOR_UNLOADER_UP_FROM_ACM = 35;
	public final static int SC_TO_EMPTY_STORAGE_POSTITION = 36;
	public final static int SC_EMPTY_STORAGE = 37;
	public final static int SC_BACK_TO_POSITION = 38;
	
	// Cargo Platform main States
	
	public final static int CP_LOAD_AND_UNABLE = 39;
	
	// Loader crane sub States RoleCrane
	
	public final static int LC_MOVE_TO_ROLER = 50;	
	public final static int LC_PICKUP_CONTAINER = 51;	
	public final static int LC_WAITFOR_UNLOADER_PICKUP = 52;	
	public final static int LC_MOVE_TO_LOADER_POS = 53;
	public final static int LC_WAIT_FOR_ACM = 54;
	public final static int LC_WAITFOR_CONTAINER_ON_ACM = 55;
	public final static int LC_WAITFOR_UNLOADER_ABOVE_ACM = 59;	
	
	public final static int LOAD_CONTAINER_ON_SHIP = 65;	
	
	// Realtime states
	
	public final static int RT_WAITFOR_TIMER_NEXT_CONTAINER = 40;	
	public final static int RT_GET_NEXT_CONTAINER = 41;	
	public final static int RT_ROLL_NEXT_CONTAINER = 42;
	
	///////////END STATES//////////////////////////////////////

/**
 * GameView constructor
 */
public GameView(Context context, AttributeSet attrs) {
	// Building GameThread here decodes all art and creates every sprite and level before the
	// surface exists.
	super(context, attrs);

	// register our interest in hearing about changes to our surface
	SurfaceHolder holder = getHolder();
	holder.addCallback(this);

	// create thread only; its loop is started in surfaceCreated()
	thread = new GameThread(holder, context, new Handler() {
		@Override
		public void handleMessage(Message m) {
		}
	});

	// Focus is needed for the view to receive key events such as Back.
	setFocusable(true);

}

public void surfaceChanged(SurfaceHolder holder, int format, int width,
		int height) {
	// Every size change rescales the virtual canvas and redraws at once.
	thread.setSurfaceSize(width, height);
}

public void surfaceCreated(SurfaceHolder holder) {
	// The flag must be set before the thread starts, or run() would leave its loop immediately.
	thread.setRunning(true);
	// The loop is started when the surface exists, because drawing needs a lockable surface.
	mLoop = new Thread(thread);
	mLoop.start();
}

public void surfaceDestroyed(SurfaceHolder holder) {
	// we have to tell thread to shut down & wait for it to finish, or else
	// it might touch the Surface after we return and explode
	boolean retry = true;
	// The flag is cleared first so run() exits its loop; join is retried after an interruption
	// until the loop thread has really ended.
	thread.setRunning(false);
	while (retry) {
		try {
			mLoop.join();
			retry = false;
		} catch (InterruptedException e) {
		}
	}
}

}
