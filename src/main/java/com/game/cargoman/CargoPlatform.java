package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

/**
 * Stack of containers in columns; each cell holds -1 or a container sprite ID, row 0 being the
 * bottom of a column.
 */
public class CargoPlatform extends Sprite {
	
	public static final int LOADING = 1;
	public static final int UNLOADING = 0;
	
	protected int mContainerWidth = 0;
	protected int mContainerHeight = 0;
	protected int[][] mContainerArray; // 2D array of containers by column
	protected int[] mColumnsHeight; // number of rows per column
	protected int mColumnCount;
	public int mContainerMax; // maximum of containers permitted
	protected int mEmptyOrFill; // is empty with LOADING support or filled with UNLOADING support
	public int[] mContainersToAdd; // ordered list of containers to be added to platform (LOADING) or removed (UNLOADING)
	public int mNextToLoad;
	
	private Sprite tempSprite = null;
	private Crane tempCrane;
	private Container tempContainer, tempCon;
	private Container prevContainer = null;
	
	public static final int POINTS_FAULT = 100;
	public static final int POINTS_FACTOR_CONT = 100;
	

	public CargoPlatform(int idx, int conWidth, int conHeight, GameView.GameThread g) {
		super(idx, GameTypes.CARGOPLATFORM, g, 10);
		mAniIndex = 0; 
		mDrawX = 0;
		mDrawY = 0;
		mHeight = 0; // to be set by SetColumn()
		mWidth = conWidth;
		mContainerWidth = conWidth;
		mContainerHeight = conHeight;
		mContainerArray = null;
		mEmptyOrFill = UNLOADING;
	}
	
	
	@Override
	public boolean doHit(int prevHit,float hitX, float hitY) {
		if (prevHit>=0) tempSprite = mGameThread.mSpriteList[prevHit]; else tempSprite = null;
		if (tempSprite!=null) {
			if (tempSprite.mSpriteType==GameTypes.CRANE) {
				tempCrane = (Crane) mGameThread.mSpriteList[prevHit];
				tempCrane.SetNextPlatform(mSpriteId);
			}
			else if (tempSprite.mSpriteType==GameTypes.ACM){
				mShowFault = mShowSelectionTime;
			}
		}
		return true;
	}
	
	
	
	
	@Override
	public void InitForLevel(int level) {
		super.InitForLevel(level);
		// Cells are cleared only on level 1; later levels keep the containers already on the
		// platform.
		if (level==1) for (int c=0;c<mColumnCount;c++) {
			for (int i=0;i<mColumnsHeight[c];i++) {
				mContainerArray[c][i]=-1;
			}
		}
		for (int c=0;c<mContainerMax;c++) {
			mContainersToAdd[c]=-1;
		}
		mNextToLoad = -1;	
	}


	@Override
	public void DoMovement() {
		if (mSpriteState!=GameView.NOTINUSE) 
			UpdatePositions();
	}
	
	@Override
	public void SaveSpriteSpecific(Bundle map) {
		for (int c=0;c<mColumnCount;c++) {
			for (int i=0;i<mColumnsHeight[c];i++) {
				map.putInt("mContainerArray"+(c)+"h"+i, mContainerArray[c][i]);
			}
		}
		map.putInt("mEmptyOrFill", mEmptyOrFill);
		map.putInt("mNextToLoad", mNextToLoad);
		for (int i=0;i<mContainerMax;i++) {
			map.putInt("mContainersToAdd"+i, mContainersToAdd[i]);
		}
	}

	
	@Override
	public void RestoreSpriteSpecific(Bundle savedState) {
		for (int c=0;c<mColumnCount;c++) {
			for (int i=0;i<mColumnsHeight[c];i++) {
				mContainerArray[c][i]=savedState.getInt("mContainerArray"+(c)+"h"+i);
			}
		}
		mEmptyOrFill = savedState.getInt("mEmptyOrFill");
		mNextToLoad = savedState.getInt("mNextToLoad");
		for (int i=0;i<mContainerMax;i++) {
			mContainersToAdd[i] = savedState.getInt("mContainersToAdd"+i);
		}
	}
	
	/**
	 * On UNLOADING every container still present costs POINTS_FAULT; on LOADING they are only
	 * released without penalty.
	 */
	public int EmptyAndCountFailedPoints(int loadOrUnLoad) {
		int points = 0;
		// free the containers and count the mistakes
		for (int c=0;c<mColumnCount;c++) {
			for (int i=0;i<mColumnsHeight[c];i++) {
				if (mContainerArray[c][i]!=-1) {
					if (loadOrUnLoad==CargoPlatform.UNLOADING) {
						points-=POINTS_FAULT;
						mGameThread.mSpriteList[mContainerArray[c][i]].mSpriteState = GameView.NOTINUSE;
						mContainerArray[c][i]=-1;
					} else {
						mGameThread.mSpriteList[mContainerArray[c][i]].mSpriteState = GameView.NOTINUSE;
						mContainerArray[c][i]=-1;
					}
				}
			}
		}
		return points;
	}
	
	
	
	
	/**
	 * Scores each container as (points + 1) * 100, then adds a bonus for repeats. Three containers
	 * all worth 1 give 600 plus 400 for two repeats, 1000 in total; any mismatch instead gives
	 * -300.
	 */
	public int EmptyAndCountPoints() {
		int points = 0;
		int CountRepeating = 0;
		int numberof = 0;
		boolean fail = false;
		prevContainer=null;
		// free the containers and count the points; mixed point values fail the whole load
		for (int c=0;c<mColumnCount;c++) {
			for (int i=0;i<mColumnsHeight[c];i++) {
				if (mContainerArray[c][i]!=-1) {
					numberof++;
					tempCon=(Container)mGameThread.mSpriteList[mContainerArray[c][i]];
					tempCon.mSpriteState = GameView.NOTINUSE;
					points+=(tempCon.mContainerPoints+1)*POINTS_FACTOR_CONT;
					if (prevContainer!=null && tempCon.mContainerPoints==prevContainer.mContainerPoints) {
						CountRepeating++;
					} else if (prevContainer!=null) fail = true;
					prevContainer=(Container)mGameThread.mSpriteList[mContainerArray[c][i]];
					
					mContainerArray[c][i]=-1;
				}
			}
		}
		if (fail) points = -numberof*POINTS_FACTOR_CONT;
		else switch (CountRepeating) {
		case 4:
			points+=POINTS_FACTOR_CONT*10; break;
		case 3:
			points+=POINTS_FACTOR_CONT*6; break;
		case 2:
			points+=POINTS_FACTOR_CONT*4; break;
		case 1:
			points+=POINTS_FACTOR_CONT; break;
		}
		return points;
	}
	
	
	public void FillPlatform() {
		for (int c=0;c<mColumnCount;c++) {
			// Fills until the top row of the column is taken; the top cell is row height-1.
			while (mContainerArray[c][mColumnsHeight[c]-1]==-1) {
				int i=0; int id=0;
				// Takes the first of 100 container sprites whose state is 0. If none is free, id
				// stays 0 and sprite 0 gets added.
				while (i<GameView.GameThread.MAX_NR_CONTAINERS && id==0) {
					if (mGameThread.mSpriteList[mGameThread.mContainerOffset+i].mSpriteState==GameView.NOTINUSE) {
						id = i + mGameThread.mContainerOffset;
					}
					i++;
				}
				AddContainer(id,c);
			}
		}
	}
	
	public void SetNextToLoad() {
		// Can reach mContainerMax, the -1 slot after the last container to load.
		if (mNextToLoad < mContainerMax) mNextToLoad++;
	}
	
	
	/**
	 * Must run before InitForLevel or any save or restore, because those walk the arrays created
	 * here.
	 */
	public void SetColumn(int columns, int rows) {
		mContainerMax = columns * rows;
		// One slot more than can be loaded stays -1, so mNextToLoad may step past the last load.
		mContainersToAdd = new int[mContainerMax + 1]; 
		for (int c=0;c<=mContainerMax;c++) {
			mContainersToAdd[c] = -1;
		}
		mHeight = mContainerHeight * columns;
		mColumnCount = columns;
		mColumnsHeight = new int[columns];
		mContainerArray = new int[columns][rows];
		for (int i=0;i<mColumnCount;i++) {
			mColumnsHeight[i]=rows;
			for (int r=0;r<mColumnsHeight[i];r++) {
				mContainerArray[i][r] = -1;
			}
		}
	}
	
	public boolean AddLoadContainer(int ContainerId) {
		int i = 0;
		while (i<mContainerMax && mContainersToAdd[i]!=-1) i++;
		if (i<mContainerMax) {
			tempContainer = (Container)mGameThread.mSpriteList[ContainerId];
			tempContainer.mSpriteState = GameView.INVISIBLE;
			tempContainer.mLoadOrUnloading = Container.LOADING; 
			mContainersToAdd[i] = ContainerId;
			mEmptyOrFill = LOADING;
			return true; // loading of a container is a success
		}
		return false; // not possible to load (platform already full)
	}
	
	public boolean AddContainer(int ContainerId, int column) {
		// find the first free row in the column
		int i = 0;
		// Every container already in the column is set to state 2 while the free row is found,
		// leaving only the new top in state 1.
		while (i<mColumnsHeight[column] && mContainerArray[column][i]!=-1) {
			tempContainer = (Container)mGameThread.mSpriteList[mContainerArray[column][i]];
			tempContainer.mSpriteState=GameView.INVISIBLE; // containers below the new top one are covered
			i++;
		}
		if (i<mColumnsHeight[column]) {
			mContainerArray[column][i] = ContainerId;
			tempContainer=(Container)mGameThread.mSpriteList[mContainerArray[column][i]];
			tempContainer.mLoadOrUnloading = Container.UNLOADING; // marked to be unloaded
			// Higher rows get a higher Z, so upper containers draw over the ones below.
			tempContainer.mDrawZ = mDrawZ +i; // make sure the elements on the bottom are behind
			tempContainer.mDrawY = mDrawOffsetY + mDrawY + (mContainerHeight * column);
			tempContainer.mSpriteState=GameView.IDLE;
			tempContainer.mDrawX = mDrawOffsetX + mDrawX;
			return true;
		}
		return false;
	}
	
	public int GetColumnYPosition(int column) {
		return mDrawOffsetY+(column*mContainerHeight);
	}
		
	/**
	 * Scans columns in order and returns the first that has any empty cell, whichever row it is
	 * in.
	 */
	public int NextColumnFreeSpot() {
		// return column number with free spot or -1 is no more free spot
		int i = 0, j = 0; // i=column, j=row
		while (i<mColumnCount && mContainerArray[i][j]!=-1) {
			if (j<mColumnsHeight[i]-1) j++;
			else {
				j = 0;
				i++;
			}
		}
		if (i<mColumnCount) return i;
		else return -1;
	}
	
	/**
	 * Finds the highest occupied cell, column by column; returns -1 when the platform is empty.
	 * Assumes at least one column.
	 */
	public int NextToUnload() { 
		// return spriteId of the next container to unload
		int i = 0, j = mColumnsHeight[i]-1; // i=column, j=row
		while (i<mColumnCount && mContainerArray[i][j]==-1) {
			if (j>0 && mContainerArray[i][j]==-1)j--;
			else {
				i++;
				if (i<mColumnCount) j = mColumnsHeight[i]-1;
			}
		}
		if (i<mColumnCount) return mContainerArray[i][j];
		else return -1;
	}
	
	public boolean PlatformIsFull() {
		for (int c=0;c<mColumnCount;c++) for (int i=0;i<mColumnsHeight[c];i++) if (mContainerArray[c][i]==-1) return false;
		return true;
	}
	
	public boolean PlatformWrongColorSort() {
		int firstcolor=-1;
		for (int c=0;c<mColumnCount;c++) for (int i=0;i<mColumnsHeight[c];i++) {
			if (mContainerArray[c][i]!=-1) {
				tempCon = (Container)mGameThread.mSpriteList[mContainerArray[c][i]];
				// Colour is taken from mAniIndex; the first occupied cell sets the reference
				// colour.
				if (firstcolor >=0 && tempCon.mAniIndex!=firstcolor) return true;
				else firstcolor = tempCon.mAniIndex;
			}
		}
		return false;
	}
	
	public boolean PlatformIsLoaded() {
		// Expects mNextToLoad to be a valid index; it is -1 after InitForLevel until SetNextToLoad
		// runs.
		return (mContainersToAdd[mNextToLoad]==-1);
	}
	
	public boolean PlatformIsEmpty() {
		// check if any containerIDs are assigned for this platform
		for (int c=0;c<mColumnCount;c++) for (int i=0;i<mColumnsHeight[c];i++) if (mContainerArray[c][i]!=-1) return false;
		return true;
	}
	
	/**
	 * The walk moves down a column only through empty cells, so only a column's topmost container
	 * can match.
	 */
	public int ContainerToUnload(int spriteId) {
		// return the containerID if it is on top of a column, or -1 if not found
		int i = 0, j = mColumnsHeight[i]-1; // i=column, j=row
		while (i<mColumnCount && mContainerArray[i][j]!=spriteId) {
			if (j>0 && mContainerArray[i][j]==-1)j--;
			else {
				i++; if (i<mColumnCount) j = mColumnsHeight[i]-1;
			}
		}
		// i<mColumnCount means the bin containing the Sprite has been found
		if (i<mColumnCount) return mContainerArray[i][j];
		else return -1;
	}
	
	/**
	 * Compares colours, not IDs, so any container of the expected colour counts as correct.
	 */
	public boolean TestCorrectLoadedContainer(int ContainerLoaded) { // test if was expected one
		return (mGameThread.mSpriteList[mContainersToAdd[mNextToLoad]].mAniIndex==
				mGameThread.mSpriteList[ContainerLoaded].mAniIndex);
	} 
	
	public void UpdatePositions() {
		for (int c=0;c<mColumnCount;c++) {
			for (int i=0;i<mColumnsHeight[c];i++) {
				if (mContainerArray[c][i]!=-1) {
					tempSprite = mGameThread.mSpriteList[mContainerArray[c][i]];
					tempSprite.mDrawY = mDrawOffsetY + mDrawY + (mContainerHeight * c);
					tempSprite.mDrawX = mDrawOffsetX + mDrawX;
				}
			}
		}
	}
	
	@Override
	public void UnlinkContainer(int spriteId) {
		for (int c=0;c<mColumnCount;c++) {
			for (int i=0;i<mColumnsHeight[c];i++) {
				if (mContainerArray[c][i]==spriteId) {
					mContainerArray[c][i]=-1;
					// The container below the removed one becomes the top again and is set back to
					// state 1.
					if (i>0) mGameThread.mSpriteList[mContainerArray[c][i-1]].mSpriteState=GameView.IDLE;
					return;
				}
			}
		}
	}
	
	@Override
	public void DoDraw(Canvas canvas) {
		// State 0 means not in play and state 2 means covered; neither one is drawn.
		if (mSpriteState!=GameView.NOTINUSE && mSpriteState!=GameView.INVISIBLE) {
			mScreenX = mDrawOffsetX + mDrawX;
			mScreenY = mDrawOffsetY + mDrawY;
			
			// Frame colour follows the next container to load: 0 is blue, 1 is red, 2 is yellow.
			// Other values keep the last colour set.
			if (mNextToLoad>=0 && mContainersToAdd[mNextToLoad]!=-1) {
				paintLine.setStyle(Paint.Style.STROKE);
				paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);
				paintLine.setStrokeWidth(4);
				int AniIndex = mGameThread.mSpriteList[mContainersToAdd[mNextToLoad]].mAniIndex;
				// frame colour matches the colour of the next container to load
				switch (AniIndex) {
				case 0 : paintLine.setColor(Color.BLUE); break;
				case 1 : paintLine.setColor(Color.RED); break;
				case 2 : paintLine.setColor(Color.YELLOW); break;
				}
				canvas.drawRect(mScreenX-2,mScreenY-2,mScreenX+mWidth+2,
						mScreenY+mHeight+2,paintLine);
			}
			
			if (mSelectable && mAniBorderList.size()>0) {
				mFadeBorder.setAlpha(mBorderFade);
				canvas.drawBitmap(mAniBorderList.get(mAniIndex), mScreenX-1, mScreenY-1, mFadeBorder);
				// fade UP user feedback
				if (mBorderFadeUp) {
					if (mBorderFade<140) mBorderFade+=2; 
					else mBorderFadeUp = false; 
				} else {
					if (mBorderFade>60) mBorderFade-=2; 
					else mBorderFadeUp = true; 
				}
			}
			// draw a square around the sprite when Selected
			if (mSelected) {
				paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);
				paintLine.setStrokeWidth(2);
				paintLine.setColor(Color.GREEN);
				canvas.drawRect(mScreenX, mScreenY, mScreenX+mWidth, 
						mScreenY+mHeight, paintLine);
			}
			// draw a line around the sprite shortly when clicked while not selectable
			if (mShowSelection>0) {
				mShowSelection-=3;
				paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);
				paintLine.setStrokeWidth(2);
				paintLine.setColor(Color.LTGRAY);
				// The rectangle grows by 3 pixels per frame as mShowSelection counts down.
				int a = mShowSelectionTime-mShowSelection;
				canvas.drawRect(mScreenX-a, mScreenY-a, mScreenX+mWidth+a, 
						mScreenY+mHeight+a, paintLine);
			}
			// show a fault marker if selection is not possible
			if (mShowFault>0) {
				mGameThread.ShowAFault((int)mScreenX, (int)mScreenY, mWidth, mHeight);
				mShowFault=0;
			}
		}
	}


	@Override
	public void LinkStorageCrane(int gtID) {
		mStorageCrane = gtID;
		// State 39 marks the platform as linked to the storage crane; LinkShip sets it back to 1.
		mSpriteState = GameView.CP_LOAD_AND_UNABLE;
	}


	@Override
	public void LinkShip(int newShipId) {
		mShip = newShipId;
		mSpriteState = GameView.IDLE;
		
	}
	
	
}
