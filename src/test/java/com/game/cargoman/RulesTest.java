/*
 * Checks the game's rules directly on the sprites of a freshly launched game, without stepping
 * frames: event slots on a crane sprite, how a cargo platform stacks, unloads, scores and checks
 * colours, the order a platform is loaded in, kept high scores, and the truck parking's spots. The
 * helpers take the game's own pooled container and platform sprites and set their colour, points
 * or size, so every test relies on setUp giving it a new launch.
 */
package com.game.cargoman;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: events, stacking and scoring, high scores and parking spots. */
public class RulesTest extends GameCase {

	@Before
	public void setUp() {
		// A new launch per test gives fresh sprite pools and preferences, since the helpers change
		// the pooled sprites in place.
		launch(null);
	}

	/** The container at slot n of the game's pool, given a colour and points. */
	private int container(int n, int colour, int points) {
		// n counts from mContainerOffset; the returned id is the container's index in mSpriteList,
		// as the platform methods expect.
		Container c = (Container) mGame.mSpriteList[mGame.mContainerOffset + n];
		c.mAniIndex = colour;
		c.mContainerPoints = points;
		return c.mSpriteId;
	}

	private CargoPlatform platform(int columns, int rows) {
		CargoPlatform p = (CargoPlatform) mGame.mSpriteList[mGame.mPlatformOffset];
		p.SetColumn(columns, rows);
		return p;
	}

	@Test
	public void eventTableDropsDuplicatesAndRemovesOneMatch() {
		Sprite s = mGame.mSpriteList[mGame.mCraneOffset];
		assertFalse(s.AnEventIsTriggered());
		// The second call with the same caller 5 is dropped, and removing caller 7, which was
		// never set, leaves the table as it was.
		s.SetEvent(GameTypes.MOVE_CRANE, 5);
		s.SetEvent(GameTypes.MOVE_CRANE, 5);
		s.SetEvent(GameTypes.MOVE_CRANE, 6);
		s.RemoveEvent(GameTypes.MOVE_CRANE, 7);
		s.RemoveEvent(GameTypes.MOVE_CRANE, 5);
		// EventTriggered gives a slot index into mEvent, or -1 once none is left.
		int left = s.EventTriggered(GameTypes.MOVE_CRANE);
		assertEquals(6, s.mEvent[left].mCaller);
		s.ResetEvent(left);
		assertEquals(-1, s.EventTriggered(GameTypes.MOVE_CRANE));
		assertFalse(s.AnEventIsTriggered());
	}

	@Test
	public void platformStacksColumnsAndFindsNextContainerAndFreeSpot() {
		// Three columns, two high.
		CargoPlatform p = platform(3, 2);
		int a = container(0, 0, 0), b = container(1, 0, 0), c = container(2, 0, 0);
		assertEquals(-1, p.NextToUnload());
		assertEquals(0, p.NextColumnFreeSpot());
		// In column 1 the bottom container gets state 2 and the one on top state 1; a third is
		// refused as the column is full.
		assertTrue(p.AddContainer(a, 1));
		assertTrue(p.AddContainer(b, 1));
		assertEquals(2, mGame.mSpriteList[a].mSpriteState);
		assertEquals(1, mGame.mSpriteList[b].mSpriteState);
		assertFalse(p.AddContainer(c, 1));
		// The next to unload is the top of a column, here b.
		assertEquals(b, p.NextToUnload());
		assertEquals(0, p.NextColumnFreeSpot());
		// With columns 0 and 1 full, the first column with room is 2; unlinking b makes a the top
		// again (state 1) and column 1 free.
		p.AddContainer(c, 0);
		p.AddContainer(container(3, 0, 0), 0);
		assertEquals(2, p.NextColumnFreeSpot());
		p.UnlinkContainer(b);
		assertEquals(1, mGame.mSpriteList[a].mSpriteState);
		assertEquals(1, p.NextColumnFreeSpot());
	}

	@Test
	public void emptyingPlatformCountsRepeatsAndPunishesMixedPoints() {
		CargoPlatform p = platform(5, 1);
		for (int i = 0; i < 3; i++)
			p.AddContainer(container(i, 0, 1), i);
		// Three containers of one colour and 1 point each give 3 × 200 + 400 = 1000, and emptying
		// puts each container back to state 0.
		assertEquals(3 * 200 + 400, p.EmptyAndCountPoints());
		assertTrue(p.PlatformIsEmpty());
		assertEquals(0, mGame.mSpriteList[mGame.mContainerOffset].mSpriteState);
		p.AddContainer(container(0, 0, 1), 0);
		p.AddContainer(container(1, 0, 2), 1);
		p.AddContainer(container(2, 0, 1), 2);
		// Points 1, 2, 1 on one platform score -300.
		assertEquals(-300, p.EmptyAndCountPoints());
	}

	@Test
	public void platformTellsWrongColourSort() {
		CargoPlatform p = platform(5, 1);
		p.AddContainer(container(0, 1, 0), 0);
		p.AddContainer(container(1, 1, 0), 1);
		assertFalse(p.PlatformWrongColorSort());
		p.AddContainer(container(2, 2, 0), 2);
		// Two of colour 1 and one of colour 2 is a wrong sort; emptying it as an unloading
		// platform scores -300 and clears the check.
		assertTrue(p.PlatformWrongColorSort());
		assertEquals(-300, p.EmptyAndCountFailedPoints(CargoPlatform.UNLOADING));
		assertFalse(p.PlatformWrongColorSort());
	}

	/** A ship's platform to load: placed containers are checked by colour, one step at a time. */
	@Test
	public void loadingPlatformWantsEachColourInTurnAndIsLoadedAfterTheLast() {
		CargoPlatform p = platform(1, 2);
		p.AddLoadContainer(container(0, 1, 0));
		p.AddLoadContainer(container(1, 2, 0));
		// Setting -1 first makes SetNextToLoad point at the first wanted container, as when the
		// ship has docked.
		p.mNextToLoad = -1;
		p.SetNextToLoad(); // docked
		assertTrue(p.TestCorrectLoadedContainer(container(5, 1, 0)));
		// Colour 2 is refused while colour 1 is the one wanted.
		assertFalse(p.TestCorrectLoadedContainer(container(6, 2, 0)));
		p.SetNextToLoad();
		assertFalse(p.PlatformIsLoaded());
		assertTrue(p.TestCorrectLoadedContainer(container(6, 2, 0)));
		p.SetNextToLoad();
		// After the last wanted container is stepped past, the platform counts as loaded.
		assertTrue(p.PlatformIsLoaded());
		p.mSpriteState = 1;
		// Drawing the loaded platform on a real canvas must complete.
		p.DoDraw(mScreen.lockCanvas());
	}

	@Test
	public void onlyAHigherScoreReplacesTheHighScore() {
		HighScore h = new HighScore(mGame);
		assertTrue(h.CheckNewHighScore(3, 500));
		// An equal score is not a new high score, nor is a lower one.
		assertFalse(h.CheckNewHighScore(3, 500));
		assertFalse(h.CheckNewHighScore(3, 400));
		// A new HighScore reads the kept score, so the 500 was saved.
		assertEquals(500, new HighScore(mGame).GetLevelHighScore(3));
		assertTrue(h.CheckNewHighScore(3, 600));
		assertEquals(600, new HighScore(mGame).mLevelScore[3]);
	}

	@Test
	public void parkingHandsOutFreeSpotsAndFreesThem() {
		AcmParking parking = (AcmParking) mGame.mSpriteList[mGame.mParkingOffset];
		assertEquals(0, parking.FreeSpot());
		parking.LinkSpot(0, 3);
		// Truck 3 takes spots 0 and 1 and truck 4 spot 5; after that FreeSpot gives -1.
		parking.LinkSpot(1, 3);
		parking.LinkSpot(5, 4);
		assertEquals(-1, parking.FreeSpot());
		// Unlinking truck 3 frees its spots, so spot 0 is handed out again.
		parking.UnlinkSpot(3);
		assertEquals(0, parking.FreeSpot());
		// The x for index 1 is the parking's x plus 5 plus 31; index 2 gives -1.
		assertEquals(parking.mDrawX + 5 + 31, parking.GetXposFreeSpot(1));
		assertEquals(-1, parking.GetXposFreeSpot(2));
	}
}
