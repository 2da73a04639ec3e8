/*
 * Base class for the game's drawable objects: it holds a sprite's bitmaps, position, size,
 * direction, state and a fixed table of pending events. DoDraw paints the sprite and also updates
 * state that other methods read, such as mWidth, mHeight, mScreenX/Y and the selection, fault and
 * border-fade counters, so IsHit and IsColliding use the size from the latest draw. Events are
 * posted with SetEvent and consumed either with EventTriggered plus ResetEvent or with
 * RemoveEvent. saveState and RestoreState write and read the same Bundle keys, including every
 * event slot.
 */
package com.game.cargoman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class Sprite extends GameTypes {
	public ArrayList<Bitmap> mAnimationList;
	public ArrayList<Bitmap> mAniBorderList;
	/**
	 * Rotated copy of the current frame cached by DoDraw; it is rebuilt only when mDirection
	 * differs from mOldDirection.
	 */
	public Bitmap LastAni;
	public Bitmap LastBorderAni;
	public Bitmap[] mBorderAngleArray;
	/**
	 * Pre-rotated frames indexed by mDirection/10, one per 10 degrees; when set, DoDraw and
	 * GetAnimatieBmp take frames from here instead of rotating mAnimationList.
	 */
	public Bitmap[] mAniAngleArray;
	protected ArrayList<IconButton> mBtn;
	public int mzIndex;
	public int mAniIndex;
	public int mDrawZ;
	public int mDrawX;
	public int mDrawY;
	public int mDrawOffsetX;
	public int mDrawOffsetY;
	public int mDrawWidth;
	public int mDrawHeight;
	public int mWidth;
	public int mHeight;
	public int mSpeed=1;
	public int mDirection;
	/**
	 * Starts at -1, which differs from the initial direction 0, so the first DoDraw computes the
	 * size and builds the rotated bitmap.
	 */
	public int mOldDirection=-1;
	public float mDestinationY;
	public float mDestinationX;
	public float mScreenY=0;
	public float mScreenX=0;
	public int mSpriteState;
	public int mStateTimer;
	public int mSpriteIndex;
	/**
	 * A slot with mHandled true is free; a slot with mHandled false is a pending event identified
	 * by its code and caller.
	 */
	public events[] mEvent;
	public final static int MAX_EVENTS = 100;
	public int mSpriteType;
	public int mSpriteId;
	public boolean mSelectable;
	public boolean mSelected;
	/**
	 * Alpha for the selectable border, swept between 90 and 200 in steps of 2 by DoDraw.
	 */
	public int mBorderFade=120;
	public boolean mBorderFadeUp=false;
	public Matrix matrix;
	public Paint paintLine;
	public Paint mFadeBorder=new Paint();
	public int []	mBaseX;
	public int []	mBaseY;
	public int []	mEdgeX;
	public int []	mEdgeY;
	public int []	xp;
	public int []	yp;
    public boolean mSingletonSelect;
	
    protected int mShowSelectionTime = 13;
    /**
     * Counts down from mShowSelectionTime by 3 per draw; DoDraw turns it into a growing grey
     * outline.
     */
    protected int mShowSelection = 0;
    /**
     * While positive, DoDraw draws a red cross over the sprite and lowers it by 3 per draw.
     */
    public int  mShowFault = 0; 
    protected StringBuilder FaultText = new StringBuilder("Wrong combination");
    protected int mNextAction;
	public int mSpriteAction;
    public int mPoints;

    public boolean mHasAngleArray;
	public Sprite(int id, int type, GameView.GameThread game, int zindex) {
		mAniAngleArray = null;
		mzIndex = zindex;
		mGameThread = game;
		mAniIndex = 0;
		mSpriteType = type;
		mSpriteId = id;
	    mAcm=-1;
	    mContainer=-1;
	    mStorageCrane=-1;
	    mShip=-1;
	    mCrane=-1;
	    mCargoPlatform=-1;
	    mUnloader=-1;
	    mRolerCargo =-1;
	    mLoaderCrane=-1;
		mSpriteState = GameView.NOTINUSE;
		mNextAction = 0;
		mAniIndex = 0;
		mAnimationList = new ArrayList<Bitmap>();
		mAniBorderList = new ArrayList<Bitmap>();
		matrix = new Matrix();
		paintLine = new Paint();
		mBtn = new ArrayList<IconButton>();
		mEvent = new events[MAX_EVENTS];
		// Every slot starts handled, so the table begins empty and SetEvent may use any slot.
		for (int i=0;i<MAX_EVENTS;i++){
			mEvent[i] = new events();
			mEvent[i].mHandled=true;
		}

	}
	public boolean doHit(int prevHit, float x1, float y1) {
		return true;
	}
	public void DoMovement() {
	}
	public boolean AddObject(int obj) {
		return false;
	}
	
	/**
	 * Puts the sprite back into an unused, unselected state for a new level and replaces every
	 * event slot with a fresh handled one. mDestinationX is copied from the current mDrawX, so a
	 * SetPosition made before this call carries into the destination.
	 */
	public void InitForLevel(int level) {
		mSpriteState = GameView.NOTINUSE;
		for (int i=0;i<MAX_EVENTS;i++){
			mEvent[i] = new events();
			mEvent[i].mHandled=true;
		}
		mDirection = 0;
		mOldDirection = -1;
	    mAcm=-1;
	    mContainer=-1;
	    mStorageCrane=-1;
	    mShip=-1;
	    mCrane=-1;
	    mCargoPlatform=-1;
	    mUnloader=-1;
	    mParking=-1;
	    mRolerCargo =-1;
	    mLoaderCrane=-1;
		mHasAngleArray = false;
        mSelectable = false;
        mSelected = false;
        mDestinationX=mDrawX;
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(2);
		paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);

	}

	public void DoDraw(Canvas canvas) {

		// state 0 and 2 are not drawn
		if (this.mSpriteState != GameView.NOTINUSE&&this.mSpriteState != GameView.INVISIBLE) {
			// Screen position is the offset plus the sprite's own position; IsHit and IsColliding
			// compute the same sum.
			mScreenX = mDrawOffsetX + mDrawX;
			mScreenY = mDrawOffsetY + mDrawY;
			if (mAniAngleArray!=null){
				// mDirection/10 picks the pre-rotated frame, so direction 95 gives index 9;
				// mDirection must stay within the array's range, which is 0 to 359 for a 36-entry
				// array.
				canvas.drawBitmap(mAniAngleArray[mDirection/10], mScreenX, mScreenY, null);
				if (mOldDirection != mDirection) {
					mWidth = mAniAngleArray[mDirection/10].getWidth();
					mHeight = mAniAngleArray[mDirection/10].getHeight();
					mOldDirection = mDirection;
				}
			}
			// Without an angle array the current frame is rotated at draw time, but only when the
			// direction changes; changing mAniIndex alone keeps showing the cached LastAni.
			if (mHasAngleArray==false&&mAnimationList.size()>0) {
				if (mOldDirection != mDirection) {
					mWidth = mAnimationList.get(mAniIndex).getWidth();
					mHeight = mAnimationList.get(mAniIndex).getHeight();
					matrix.reset();
					matrix.postRotate(mDirection);
					LastAni=Bitmap.createBitmap(
							mAnimationList.get(mAniIndex), 0, 0,
							mWidth, 
							mHeight, matrix, true);
					// The border frame at the same mAniIndex is rotated with the same matrix so it
					// lines up with LastAni; mAniBorderList needs an entry at that index.
					if (mAniBorderList.size()>0){
						int borderWidth=mAniBorderList.get(mAniIndex).getWidth();
						int borderHeight=mAniBorderList.get(mAniIndex).getHeight();
						LastBorderAni=Bitmap.createBitmap(
								mAniBorderList.get(mAniIndex), 0, 0,
								borderWidth, 
								borderHeight, matrix, true);
					}
					// A rotated bitmap's bounds can be larger than the source frame, so the stored
					// size comes from the rotated result.
					mWidth = LastAni.getWidth();
					mHeight = LastAni.getHeight();
					mOldDirection=mDirection;
				}
				canvas.drawBitmap(LastAni, mScreenX, mScreenY, null);
			}
			if (mSelected) {
				if(mSingletonSelect && mBtn.size()>0 && mBtn.get(0).mButtonEnabled)
			    {
				       // Centres the first button horizontally over the sprite, 5 pixels below its
				       // top edge.
				       mBtn.get(0).SetPosition(mScreenX+mWidth/2-mBtn.get(0).getWidth()/2, mScreenY+5);	
			    }

				paintLine.setColor(Color.GREEN);
				canvas.drawRect(mScreenX, mScreenY, mScreenX+mWidth, mScreenY+mHeight, paintLine); 
			}
			
            if(mShowSelection>0)
            {
                // Starting from 13 and stepping by 3, grote runs 3, 6, 9, 12, 15 over five draws,
                // so the outline moves outward by 3 pixels per draw until the counter is no longer
                // positive.
                mShowSelection-=3;
                paintLine.setColor(Color.LTGRAY); 
                int grote=mShowSelectionTime-mShowSelection;
    			canvas.drawRect(mScreenX-grote, mScreenY-grote, mScreenX+mWidth+grote, mScreenY+mHeight+grote, paintLine); 
            }
            if(mShowFault>0)
            {
                mShowFault-=3;
                paintLine.setColor(Color.RED);
    			canvas.drawLine(mScreenX, mScreenY, mScreenX+mWidth, mScreenY+mHeight, paintLine);
     			canvas.drawLine(mScreenX+mWidth, mScreenY, mScreenX, mScreenY+mHeight, paintLine);
            }

			if ( mSelectable && LastBorderAni!=null) {
				mFadeBorder.setAlpha(mBorderFade);
				// Drawn 1 pixel up and to the left of the sprite, with its alpha taken from
				// mBorderFade.
				canvas.drawBitmap(LastBorderAni, mScreenX-1, mScreenY-1, mFadeBorder);
				// The alpha rises by 2 until it reaches 200 and then falls by 2 until it reaches
				// 90, reversing at each bound so the border pulses; starting at 120 and falling,
				// it reaches 90 after 15 draws.
				if (mBorderFadeUp) {
	                if(mBorderFade<200)
	                {
	                    mBorderFade+=2;
	                } else
	                {
	                    mBorderFadeUp=false;
	                }
				} else {
	                if(mBorderFade>90)
	                {
	                    mBorderFade-=2;
	                } else
	                {
	                    mBorderFadeUp=true;
	                }
						
				}

			}

		}
		

	}
	
	/**
	 * Uses the pre-rotated entry if an angle array exists. Otherwise it builds a new rotated copy
	 * of the current frame on every call, or returns null when there are no frames. In the
	 * rotating case mWidth and mHeight are set to the unrotated frame size, not the rotated size
	 * that DoDraw stores.
	 */
	public Bitmap GetAnimatieBmp(){
		Bitmap bmp=null;
		if (mAniAngleArray!=null){
			bmp=mAniAngleArray[mDirection/10];
		} else {
		if (mAnimationList.size() > 0) {
				mWidth = mAnimationList.get(mAniIndex).getWidth();
				mHeight = mAnimationList.get(mAniIndex).getHeight();
				Matrix matrix = new Matrix();
				matrix.postRotate(mDirection);
				bmp = Bitmap.createBitmap(
						mAnimationList.get(mAniIndex), 0, 0,
						mWidth, 
						mHeight, matrix, true);
			}
		}
        return bmp;
	}
	
    public void AddButton(Bitmap btn1,int buttonId){
    	IconButton temp = new IconButton(buttonId); 
    	temp.SetButtonBitmap(btn1);
    	 temp.mButtonEnabled=true; 
    	mBtn.add(temp);
    }
	/**
	 * Index 0 appends a normal frame and takes the draw size from it; any other index appends a
	 * border frame, so border frames must be added in the same order as normal frames to share
	 * mAniIndex.
	 */
	public void AddAnimation(int index,Bitmap ani) {
		if (index==0){
			mAnimationList.add(ani);
			this.mDrawWidth = ani.getWidth();
			this.mDrawHeight = ani.getHeight();
		} else {
			mAniBorderList.add(ani);
		}
	}
	/**
	 * The draw size comes from the first entry, so ani must be non-empty.
	 */
	public void SetAniAngleArray(int index,Bitmap[] ani) {
		mAniAngleArray = ani;
		mHasAngleArray = true;
		this.mDrawWidth = ani[0].getWidth();
		this.mDrawHeight = ani[0].getHeight();
	}
	
    public void SetOffset(int x, int y) {
		this.mDrawOffsetX = x;
		this.mDrawOffsetY = y;
    }
	public void SetPosition(int x, int y) {
		this.mDrawX = x;
		this.mDrawY = y;
	}
	public void SetSize(int x, int y) {
		this.mWidth = x;
		this.mHeight = y;
	}
	/**
	 * Returns the slot of a pending event matching both code and caller, or -1.
	 */
	private	int GetEvent(int code, int from){
		for (int i=0;i<MAX_EVENTS;i++){
			if(mEvent[i].mEvent == code && mEvent[i].mCaller == from && mEvent[i].mHandled==false){
				return i;
			}
		}
		return -1;
	}
	/**
	 * Posts an event once: if the same code and caller are already pending, nothing changes;
	 * otherwise the first handled slot is reused. When all MAX_EVENTS slots are pending, the event
	 * is dropped, and the return value is 0 in every case.
	 */
	public	int SetEvent(int code, int from){
		int freespot=0;
		if  (GetEvent(code,from)<0){
			while (freespot<MAX_EVENTS&&mEvent[freespot].mHandled==false){
				freespot++;	
			}
			if (freespot<MAX_EVENTS){
				mEvent[freespot].mEvent = code;
				mEvent[freespot].mCaller = from;
				mEvent[freespot].mHandled = false;
			}
			
		}
		return 0;
	}
	/**
	 * Clears the pending slot for this code and caller, if there is one; the same code from other
	 * callers stays pending.
	 */
	public	int RemoveEvent(int code, int from){
		int freespot=GetEvent(code,from);
		if  (freespot>=0){
			mEvent[freespot].mEvent = code;
			mEvent[freespot].mCaller = from;
			mEvent[freespot].mHandled = true;
			
		}
		return 0;
	}
	/**
	 * Returns the slot of the first pending event with this code from any caller, or -1; pass that
	 * slot to ResetEvent to consume it.
	 */
	public int EventTriggered(int code){
		for (int i=0;i<MAX_EVENTS;i++){
			if(mEvent[i].mEvent == code && mEvent[i].mHandled==false){
				return i;
			}
		}
		return -1;
	}
	public boolean AnEventIsTriggered(){
		for (int i=0;i<MAX_EVENTS;i++){
			if(mEvent[i].mHandled==false){
				return true;
			}
		}
		return false;
	}
   /**
    * True if any pending event matches any code in eventlist; an empty list gives false.
    */
   public boolean MultipleEventIsTriggered(int []eventlist) {

       for (int i=0;i<MAX_EVENTS;i++){
           for (int j=0;j<eventlist.length;j++){
               if(mEvent[i].mEvent == eventlist[j] && mEvent[i].mHandled==false){
                   return true;
               }
           }
       }
       return false;
   }
	/**
	 * id must be a valid slot index; the -1 that EventTriggered returns when nothing is pending is
	 * out of range.
	 */
	public void ResetEvent(int id){
		mEvent[id].mHandled = true;
		
	}
	
	public class events{
		public int mEvent;
		public int mCaller;
		public boolean mHandled;
		
	}
	public void SetAnimation(Bitmap ani) {
		mWidth = ani.getWidth();
		mHeight = ani.getHeight();
	}
	/**
	 * Half-open test of needle against the span between min and max, with the bounds given in
	 * either order; equal bounds always give false.
	 */
	private boolean Between(int needle, int min, int max){
	    if (max>min)
	        return (needle>=min)&&(needle<max);
	    else
	        return (needle>=max)&&(needle<min);
	    }
	/**
	 * Zero or negative sizes never overlap. Otherwise each axis overlaps if an edge of one
	 * rectangle lies inside the other's span. Because the span includes its start, touching edges
	 * count: x1=0, w1=10 and x2=10, w2=5 match on x, since Between(10,10,15) is true.
	 */
	public boolean rectangleOverlap(
	    int x1,int y1,int w1,int h1, int x2,int y2,int w2,int h2) 
	    {
	    if(w1<=0 || h1<=0 || w2<=0 || h2<=0)
	        return false;

	    return
	        (Between(x1,x2,x2+w2) || Between(x1+w1,x2,x2+w2) || Between(x2,x1,x1+w1) || Between(x2+w2,x1,x1+w1))
	     && (Between(y1,y2,y2+h2) || Between(y1+h1,y2,y2+h2) || Between(y2,y1,y1+h1) || Between(y2+h2,y1,y1+h1))
	        ;
	    }
	/**
	 * Tests against the sprite's screen rectangle using mWidth and mHeight, which DoDraw may have
	 * replaced with the rotated size.
	 */
	public boolean IsColliding(int x,int y,int w,int h) {
		int xx = mDrawOffsetX + mDrawX;
		int yy = mDrawOffsetY + mDrawY;
		if (rectangleOverlap(x, y, w, h, xx, yy, mWidth, mHeight))
		{
		  return true;
		}
		return false;
	}
	/**
	 * Returns -1 when the sprite is not selectable, 1 when the point is inside the hit box, and
	 * otherwise the truncated distance to the box's top-left corner, so callers can rank sprites
	 * by nearness. An outside point close to that corner can also give 0 or 1.
	 */
	public int IsHit(float x, float y) {
		int distance1=-1;
		if (!mSelectable) return distance1;
		float xx = mDrawOffsetX + mDrawX;
		float yy = mDrawOffsetY + mDrawY;
		float xx1 = xx + mWidth;
		float yy1 = yy + mHeight;
		// small sprites get a hit area of at least 50 pixels
		if (mWidth<=50) {
			// A 30-pixel width widens by 10 on each side to 50; with integer division a 31-pixel
			// width widens by 9 on each side, to 49.
			xx-=(50-mWidth)/2;
			xx1+=(50-mWidth)/2;
		}
		if (mHeight<=50) {
			yy-=(50-mHeight)/2;
			yy1+=(50-mHeight)/2;
		}
		if (x >= xx && x < xx1
				&& y >= yy && y < yy1) {
			distance1= 1;
		} else {
			double xl=Math.abs(xx-x);
			double yl=Math.abs(yy-y);
			double distance=Math.sqrt( Math.pow( xl, 2.0d) + Math.pow(yl, 2.0d) );
			distance1=(int) distance;
		}
		return distance1 ;
	}
	/**
	 * Starts the growing grey outline in DoDraw and sets mSingletonSelect, which lets DoDraw place
	 * the first button while the sprite is selected.
	 */
	public void ShowHit() {
		mShowSelection=mShowSelectionTime;
    	mSingletonSelect=true;
	}
	
	public void SaveSpriteSpecific(Bundle map) {
		
	}
	public void RestoreSpriteSpecific(Bundle map) {
		
	}
	
	/**
	 * Selection flags, bitmaps and sizes are not stored; each event slot gets three keys built
	 * from its index.
	 */
	public Bundle saveState() {
		Bundle map = new Bundle();
        map.putInt("mAniIndex", mAniIndex);
        map.putInt("mDrawZ", mDrawZ);
        map.putInt("mDrawX", mDrawX);
        map.putInt("mDrawY", mDrawY);
        map.putInt("mDrawOffsetX", mDrawOffsetX);
        map.putInt("mDrawOffsetY", mDrawOffsetY);
        map.putInt("mDirection", mDirection);
        map.putFloat("mDestinationY", mDestinationY);
        map.putFloat("mDestinationX", mDestinationX);
        map.putInt("mSpriteState", mSpriteState);
        map.putInt("mNextAction", mNextAction);
        map.putInt("mStateTimer", mStateTimer);
        map.putInt("mAcm", mAcm);
        map.putInt("mContainer", mContainer);
        map.putInt("mStorageCrane", mStorageCrane);
        map.putInt("mShip", mShip);
        map.putInt("mCrane", mCrane);
        map.putInt("mCargoPlatform", mCargoPlatform);
        map.putInt("mUnloader", mUnloader);
        map.putInt("mParking", mParking);
        map.putInt("mRolerCargo", mRolerCargo);
        map.putInt("mLoaderCrane", mLoaderCrane);
        map.putInt("mSpriteAction", mSpriteAction);
        for (int i=0;i<MAX_EVENTS;i++) {
            map.putInt("mEvent[" + i + "].mEvent", mEvent[i].mEvent);
            map.putInt("mEvent[" + i + "].mCaller", mEvent[i].mCaller);
            map.putBoolean("mEvent[" + i + "].mHandled", mEvent[i].mHandled);
		}
		return map;
	}
	/**
	 * Reads back the keys written by saveState, and a missing key reads as 0 or false. Fields not
	 * in the Bundle, such as mOldDirection and LastAni, keep their current values.
	 */
	public void RestoreState(Bundle map) {
		
        mAniIndex = map.getInt("mAniIndex");
        mDrawZ = map.getInt("mDrawZ");
        mDrawX = map.getInt("mDrawX");
        mDrawY = map.getInt("mDrawY");
        mDrawOffsetX = map.getInt("mDrawOffsetX");
        mDrawOffsetY = map.getInt("mDrawOffsetY");
        mDirection = map.getInt("mDirection");
        mDestinationY = map.getFloat("mDestinationY");
        mDestinationX = map.getFloat("mDestinationX");
        mSpriteState = map.getInt("mSpriteState");
        mNextAction = map.getInt("mNextAction");
        mStateTimer = map.getInt("mStateTimer");
        mAcm = map.getInt("mAcm");
        mContainer = map.getInt("mContainer");
        mStorageCrane = map.getInt("mStorageCrane");
        mShip = map.getInt("mShip");
        mCrane = map.getInt("mCrane");
        mCargoPlatform = map.getInt("mCargoPlatform");
        mUnloader = map.getInt("mUnloader");
        mParking = map.getInt("mParking");
        mRolerCargo = map.getInt("mRolerCargo");
        mLoaderCrane = map.getInt("mLoaderCrane");
        mSpriteAction = map.getInt("mSpriteAction");
        for (int i=0;i<MAX_EVENTS;i++) {
            mEvent[i].mEvent=map.getInt("mEvent[" + i + "].mEvent");
            mEvent[i].mCaller=map.getInt("mEvent[" + i + "].mCaller");
            mEvent[i].mHandled=map.getBoolean("mEvent[" + i + "].mHandled");
		}
	}
	
}
