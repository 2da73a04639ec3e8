/*
 * Drives one container carrier around a rectangular loop in the yard, moving containers between
 * harbor cranes, storage cranes, loader cranes and parking spots. Touches on other sprites go
 * through doHit and become events on this sprite, and DoMovement, called once per tick, reads
 * these events in a state machine. That state machine steers along the loop and calls
 * SetNewCarPosition, which moves only when a look-ahead footprint does not overlap another
 * carrier, using PolygonCollision. Other sprites are held as indices into mGameThread.mSpriteList.
 * AddAnimation with index 0 must run before ParkAcm, SetNewCarPosition or DoDraw, because those
 * read its rotated bitmap table.
 */
package com.game.cargoman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

import java.util.Random;

public class Acm extends Sprite {
	
	/**
	 * Index of the spot reserved in the linked AcmParking by DoMovement, or -1 when FreeSpot found
	 * none; it is kept across save and restore.
	 */
	protected int mToParkingSpot;
	// Sprite loading of containers
	// 0 = loading from acm to something
	// 1 = unloading from something to acm
	protected int mLoadingOrUnloading;
	
	/**
	 * Scratch references that DoMovement and doHit resolve again from their index fields on each
	 * call; each is null when its index is -1.
	 */
	private Sprite tempSprite = null;
	private Sprite tempStorageCrane = null;
	private Sprite tempCrane = null;
	
	/**
	 * Cast to AcmParking from the sprite list, so mParking must point at a parking sprite.
	 */
	private AcmParking tempParking;

	/**
	 * Start angle in degrees of the two lamp wedges. A random start from 0 to 358 puts the lamps
	 * of different carriers out of step.
	 */
	private int flashAngle = 0;
	/**
	 * Upper bound for mSpeed in pixels per tick, set by InitForLevel.
	 */
	private int mMaxSpeed = 4;
	private int mTurboTimer = 10;
	
	/**
	 * Bounds of the driving loop in draw coordinates, where y grows downward. Heading 0 runs right
	 * until TopRightMaxX, 90 runs down until BottumRightMaxY, 180 runs left until BottumLeftMaxX,
	 * and 270 runs up until TopLeftMaxY or TopLeftRoundY, at which point the carrier starts
	 * turning.
	 */
	public static final int BottumRightMaxY = 227;
	public static final int TopRightMaxX = 590;
	public static final int TopLeftMaxY = 140;
	public static final int BottumLeftMaxX = 45;
	public static final int TopLeftRoundY = 140;
	public static final int ParkingLeftY = 170;
	public static final int ParkingRightY = 165;
	/**
	 * Pixel shift that UpdatePosition applies to a carried container, through the negative parts
	 * of its cosine and sine only.
	 */
	protected int mContainerOffset;
	/**
	 * Degrees turned per tick. It equals the 10 degree step of the rotated bitmap tables, so
	 * mDirection stays a multiple of 10 and mDirection/10 is a valid table index.
	 */
	public static final int SteerAngle = 10;
	public static final int ConnerAngle = 45;
	
	/**
	 * Shared rotation matrix. Each postRotate(10) adds to the rotation already held, so the i-th
	 * table entry is rotated by i*10 degrees.
	 */
	private Matrix mMatrix = new Matrix();
	public Paint paintLamp = new Paint();
	private RectF mOval = new RectF();
	
	/**
	 * Sets up a four-point rectangular footprint. xp/yp hold the rotated corners in draw
	 * coordinates, mBaseX/mBaseY hold the unrotated corners relative to the center, and
	 * mEdgeX/mEdgeY are scratch space for PolygonCollision.
	 */
	public Acm(int id, GameView.GameThread gt) {
		super(id, GameTypes.ACM, gt, 21);
	
		mGameThread = gt;
			
		mDirection = 0;
		mAniIndex = 0;
		mDrawX = 0;
		mDrawY = 0;
		mContainerOffset = 10;
		mSpeed = 1;
		mSpriteAction = 1;
		xp = new int[4];
		yp = new int[4];
		mBaseX = new int[4];
		mBaseY = new int[4];
		mEdgeX = new int[4];
		mEdgeY = new int[4];

		mPoints = 4;

		paintLamp.setFlags(Paint.ANTI_ALIAS_FLAG);
		paintLamp.setColor(-16640);
		// Alpha 100 out of 255 makes the lamp wedges translucent over the vehicle bitmap.
		paintLamp.setAlpha(100);

		// nextInt(359) yields 0 to 358.
		flashAngle =  new Random().nextInt(359);
	}
	
	/**
	 * Keys match the field names, and RestoreSpriteSpecific must read the same four keys.
	 */
	public void SaveSpriteSpecific(Bundle map) {
		map.putInt("mToParkingSpot", mToParkingSpot);
		map.putInt("mLoadingOrUnloading", mLoadingOrUnloading);
		map.putInt("mTurboTimer", mTurboTimer);
		map.putInt("mMaxSpeed", mMaxSpeed);
	}

	public void RestoreSpriteSpecific(Bundle savedState) {
		mToParkingSpot = savedState.getInt("mToParkingSpot");
		mLoadingOrUnloading = savedState.getInt("mLoadingOrUnloading");
		mTurboTimer = savedState.getInt("mTurboTimer");
		mMaxSpeed = savedState.getInt("mMaxSpeed");
	}
		
	/**
	 * Levels 7, 8 and 9 raise the speed cap to 5, 6 and 7, and every other level uses 4. Because
	 * SetNewCarPosition forces speed 4 while steering, the higher caps only change straight
	 * driving.
	 */
	public void InitForLevel(int level) {
		super.InitForLevel(level);
		switch (level) {
			case 7:
				mMaxSpeed = 5;
				break;
			case 8:
				mMaxSpeed = 6;
				break;
			case 9:
				mMaxSpeed = 7;
				break;
			default:
				mMaxSpeed = 4;
				break;
		}			
	}
	
	/**
	 * Index 0 stores the unrotated size in mDrawWidth/mDrawHeight, which later give the footprint
	 * corners. It then fills 36 rotated copies, for example slot 3 rotated 30 degrees. Any other
	 * index fills the border table the same way.
	 */
	public void AddAnimation(int index, Bitmap ani) {
		mAnimationList.add(ani);

		if (index == 0) {
			mDrawWidth = ani.getWidth();
			mDrawHeight = ani.getHeight();
		}
		
		if (index == 0) {
			mAniAngleArray = new Bitmap[36];
			
			mMatrix.postRotate(0);
			mAniAngleArray[0] = Bitmap.createBitmap(ani, 0, 0, mDrawWidth, mDrawHeight, mMatrix, true);
			for (int i = 10; i < 360; i+=10) {
				mMatrix.postRotate(10);
				mAniAngleArray[i/10] = Bitmap.createBitmap(ani, 0, 0, mDrawWidth, mDrawHeight, mMatrix, true);
			}		
		}
		else {
			int DrawWidth = ani.getWidth();
			int DrawHeight = ani.getHeight();
			
			mBorderAngleArray = new Bitmap[36];
			// Clears the 350 degrees left by the index-0 loop, so border slot 0 is unrotated too.
			mMatrix.reset();
			mMatrix.postRotate(0);
			mBorderAngleArray[0] = Bitmap.createBitmap(ani, 0, 0, DrawWidth, DrawHeight, mMatrix, true);
			for (int i = 10; i < 360; i+=10) {
				mMatrix.postRotate(10);
				mBorderAngleArray[i/10] = Bitmap.createBitmap(ani, 0, 0, DrawWidth, DrawHeight, mMatrix, true);
			}		
		}
	}
	
	public void LinkStorageCrane(int crane) {
		if (mStorageCrane !=crane) {
			mStorageCrane = crane;
		}
	}
	
	/**
	 * Resets mSpriteAction to 1 only when the link actually changes; doHit accepts a harbor crane
	 * only while mSpriteAction is 1.
	 */
	public void LinkCrane(int crane) {
		if (mCrane !=crane) {
			mSpriteAction = 1;
			mCrane = crane;
		}
	}
	
	/**
	 * Mode 1 means the container comes onto this carrier, and mContainer is then carried along by
	 * UpdatePosition.
	 */
	public void LoadContainer(int con){
		mLoadingOrUnloading = 1;
		mContainer = con;
	}
	
	public void UnloadContainer(int con){
		mLoadingOrUnloading = 0;
		mContainer = con;
	}
	
	/**
	 * Places the carrier straight into a free spot of the linked parking without driving there. It
	 * does nothing when no parking is linked or every spot is taken.
	 */
	public void ParkAcm() {
		if (mParking != -1) {
			tempParking = (AcmParking)mGameThread.mSpriteList[mParking];
			
			int spot = tempParking.FreeSpot();
			if (spot != -1) {
				tempParking.LinkSpot(spot, mSpriteId);
				
				mDirection = tempParking.mDirection;
				if (mOldDirection != mDirection) {
					mWidth = mAnimationList.get(mAniIndex).getWidth(); 
					mHeight = mAnimationList.get(mAniIndex).getHeight();
					
					// Selects the pre-rotated bitmap for the parking heading, which must be a
					// multiple of 10 from 0 to 350; the rotated bitmap's size replaces the size
					// read just above.
					LastAni= mAniAngleArray[mDirection/10];
					if (mBorderAngleArray != null)
						LastBorderAni = mBorderAngleArray[mDirection/10];
					
					mWidth = LastAni.getWidth();
					mHeight = LastAni.getHeight();

					mOldDirection = mDirection;
				}
				// The spot position is the top-left corner, so half the rotated size is added to
				// get the center. Example: spot (100,50) with a 40x20 bitmap gives center
				// (120,60), and screen position returns to (100,50).
				mDrawX = tempParking.GetXposFreeSpot(spot) + (mWidth/2);
				mDrawY = tempParking.GetYposFreeSpot(spot) + (mHeight/2);
				
				mDrawOffsetX = -(mWidth/2);
				mDrawOffsetY = -(mHeight/2);
				
				mScreenX = mDrawOffsetX + mDrawX;
				mScreenY = mDrawOffsetY + mDrawY;
				
				// Corners of the unrotated footprint around the center, in order bottom-left,
				// bottom-right, top-right, top-left.
				mBaseX[0] = -mDrawWidth/2;
				mBaseY[0] = mDrawHeight/2;
				mBaseX[1] = mDrawWidth/2;
				mBaseY[1] = mDrawHeight/2;
				mBaseX[2] = mDrawWidth/2;
				mBaseY[2] = -mDrawHeight/2;
				mBaseX[3] = -mDrawWidth/2;
				mBaseY[3] = -mDrawHeight/2;
				
				for (int i=0; i<mPoints; i++) {
					// Rotates each corner by mDirection and adds the center. Example: at 90
					// degrees cos is 0 and sin is 1, so xp = -baseY + mDrawX and yp = baseX +
					// mDrawY.
					xp[i] = ((int)(mBaseX[i] * Math.cos(Math.PI*mDirection/180) - mBaseY[i] * Math.sin(Math.PI*mDirection/180))) + mDrawX;
					yp[i] = ((int)(mBaseY[i] * Math.cos(Math.PI*mDirection/180) + mBaseX[i] * Math.sin(Math.PI*mDirection/180))) + mDrawY;
				}

				mSpriteState = GameView.ACM_PARKED;
			}
		}
	}
	
	public void DoDraw(Canvas canvas) {
		if (mSpriteState != GameView.NOTINUSE) {
			// LastAni is only set by ParkAcm or a committed move in SetNewCarPosition, so one of
			// these must have run before drawing.
			canvas.drawBitmap(LastAni, mScreenX, mScreenY, null);

			if (LastBorderAni != null) {
				mFadeBorder.setAlpha(mBorderFade);
				// The border bitmap is drawn 3 pixels up and left so it frames the vehicle.
				canvas.drawBitmap(LastBorderAni, mScreenX - 3, mScreenY - 3, mFadeBorder);
			
				// Alpha climbs by 4 per frame until it reaches 250 or more, then falls by 4 until
				// it reaches 90 or less, which gives a pulse.
				if (mBorderFadeUp) {
					if (mBorderFade < 250)
						mBorderFade += 4;
					else
						mBorderFadeUp = false;
				}
				else {
					if (mBorderFade > 90)
						mBorderFade -= 4;
					else
						mBorderFadeUp = true;
				}
			}
				
			// Draw the rotating lamp as two opposite arcs
			int xp = mDrawX + (int)(20*Math.cos(Math.PI * mDirection/180));
			// Lamp center sits 20 pixels ahead of the vehicle center along its heading. Two 40
			// degree wedges, 180 degrees apart, spin 20 degrees per frame.
			int yp = mDrawY + (int)(20*Math.sin(Math.PI * mDirection/180));
			mOval.set(xp - 10, yp - 10, xp + 10, yp + 10);
			canvas.drawArc(mOval, flashAngle, 40, true, paintLamp);
			canvas.drawArc(mOval, flashAngle + 180, 40, true, paintLamp);
			
			flashAngle += 20;
			// Wraps back to 0 rather than subtracting 360, so the phase shifts when the start
			// angle was not a multiple of 20.
			if (flashAngle > 359)
				flashAngle = 0;

			if (mSelected) {
				// Draw square
				paintLine.setStyle(Paint.Style.STROKE);
				paintLine.setFlags(Paint.ANTI_ALIAS_FLAG );
				paintLine.setStrokeWidth(2);
				paintLine.setColor(Color.GREEN);
				canvas.drawRect(mScreenX,mScreenY,mScreenX + mWidth,mScreenY + mHeight, paintLine);			
			}
			
			if (mShowSelection > 0) {
				// Counts down by 3 per frame. The gray square grows by r = mShowSelectionTime -
				// mShowSelection, so it expands while the countdown runs.
				mShowSelection-=3;
	
				paintLine.setStyle(Paint.Style.STROKE);
				paintLine.setFlags(Paint.ANTI_ALIAS_FLAG );
				paintLine.setStrokeWidth(2);
				paintLine.setColor(Color.LTGRAY);
				
				int r = mShowSelectionTime - mShowSelection;
				canvas.drawRect(mScreenX - r,mScreenY - r,(mScreenX + mWidth) + r,(mScreenY + mHeight) + r, paintLine);
			}
		}
	}	
	
	/**
	 * prev is the index of the sprite touched as a target, and a negative prev does nothing. Each
	 * target type becomes the matching event on this carrier. A harbor crane is accepted only
	 * while mSpriteAction is 1, and an unknown type calls ShowAFault on the target's rectangle.
	 * Returns true in every case.
	 */
	public boolean doHit(int prev, float x, float y) {
		
		if (prev >= 0)
			tempSprite = mGameThread.mSpriteList[prev];
		else
			tempSprite = null;
		
		//  here we set the target of the truck via touch
		if (tempSprite != null) {
			if ((mSpriteAction == 1) && (tempSprite.mSpriteType == GameTypes.CRANE)) {
				SetEvent(GameTypes.LINK_HARBOR_CRANE, prev);
				tempSprite.ShowHit();
			}
			else if (tempSprite.mSpriteType == GameTypes.STORAGECRANE) {
				SetEvent(GameTypes.LINK_STORAGE_CRANE, prev);
				tempSprite.ShowHit();
			}
			else if (tempSprite.mSpriteType == GameTypes.PARKING) {
				SetEvent(GameTypes.ACM_GO_TO_PARKING, prev);
				tempSprite.ShowHit();
			}
			else if(tempSprite.mSpriteType == GameTypes.LOADERCRANE) {
				SetEvent(GameTypes.LINK_LOADER_CRANE, prev);
				tempSprite.ShowHit();
			}			
			else
				mGameThread.ShowAFault((int)tempSprite.mScreenX, (int)tempSprite.mScreenY, tempSprite.mWidth, tempSprite.mHeight);
			
		}
		return true;
	}	
	
	/**
	 * Keeps a carried container on the carrier each tick. The container takes the carrier's
	 * heading, and its draw position is the carrier's top-left corner shifted by the clipped
	 * offsets. Example at heading 180: mcc is -10, so the container sits 10 pixels right of that
	 * corner; at heading 0 mcc is clipped to 0.
	 */
	public void UpdatePosition() {
		if (mContainer >= 0) {
			Sprite tempCon = mGameThread.mSpriteList[mContainer];
			tempCon.mDirection = mDirection;

			int mcc = (int)(mContainerOffset * Math.cos(Math.PI * mDirection/180));
			int mcs = (int)(mContainerOffset * Math.sin(Math.PI * mDirection/180));
			if (mcs > 0) mcs = 0;
			if (mcc > 0) mcc = 0;
			
			tempCon.mDrawX = mDrawX + mDrawOffsetX - mcc;
			tempCon.mDrawY = mDrawY + mDrawOffsetY - mcs;
		}
	}  
	
	/**
	 * Separating axis test for two convex polygons. Edges of both are built as wrapping vertex
	 * differences. Both polygons are projected onto the normal of every edge, and any gap means no
	 * overlap. Touching projections count as overlap because the gap checks are strict. The edge
	 * arrays of both this sprite and ast are overwritten.
	 */
	public boolean PolygonCollision(Sprite ast){
		int edgeCountA = mPoints;
		
		int edgeCountB = ast.mPoints;

		// Calc Edges
		for (int i = 0; i < edgeCountA; i++){
			if (i + 1 >= edgeCountA){
				mEdgeX[i] = xp[0] - xp[i];
				mEdgeY[i] = yp[0] - yp[i];
			}
			else{
				mEdgeX[i] = xp[i + 1] - xp[i];
				mEdgeY[i] = yp[i + 1] - yp[i];
			}
		}

		// Calc Edges
		for (int i = 0; i < edgeCountB; i++){
			if (i + 1 >= edgeCountB){
				ast.mEdgeX[i] = ast.xp[0] - ast.xp[i];
				ast.mEdgeY[i] = ast.yp[0] - ast.yp[i];
			}
			else{
				ast.mEdgeX[i] = ast.xp[i + 1] - ast.xp[i];
				ast.mEdgeY[i] = ast.yp[i + 1] - ast.yp[i];
			}
		}
		
		for (int edgeIndex = 0; edgeIndex < edgeCountA + edgeCountB; edgeIndex++){
			double edgeX;
			double edgeY;
			
			if (edgeIndex < edgeCountA){
				edgeX = mEdgeX[edgeIndex];
				edgeY = mEdgeY[edgeIndex];
			}
			else{
				edgeX = ast.mEdgeX[edgeIndex - edgeCountA];
				edgeY = ast.mEdgeY[edgeIndex - edgeCountA];
			}

			// ===== Find if the polygons are currently intersecting =====

			// Find the axis perpendicular to the current edge
			double awayX = -edgeY;
			double awayY = edgeX;

			// Find the length of the axis
			double away = Math.sqrt(awayX * awayX + awayY * awayY);

			// Find the unit vector for the axis
			double unitAwayX = awayX / away;
			double unitAwayY = awayY / away;

			double mintBMax_dot = 0;
			double tAMin_dotmBMax = 0;
			
			// Project the polygons onto the axis

			// Project polygon A
			double a_min = xp[0] * unitAwayX + yp[0] * unitAwayY;
			double a_max = a_min;
			double dot;
			for (int i = 0; i < mPoints; i++){
				dot = xp[i] * unitAwayX + yp[i] * unitAwayY;
				if (dot < a_min){
					a_min = dot;
				}
				else{
					if (dot > a_max){
						a_max = dot;
					}
				}

			}
			// Project polygon B
			double b_min = ast.xp[0] * unitAwayX + ast.yp[0] * unitAwayY;
			double b_max = b_min;

			for (int i = 0; i < ast.mPoints; i++){
				dot = ast.xp[i] * unitAwayX + ast.yp[i] * unitAwayY;
				if (dot < b_min){
					b_min = dot;
				}
				else{
					if (dot > b_max){
						b_max = dot;
					}
				}
			}
					
			// Example: A spans [0,10] and B spans [12,20], so b_min - a_max = 2 > 0 and the
			// polygons are apart. The second check covers B lying fully below A.
			if (a_min < b_min) {
				mintBMax_dot = b_min - a_max;
				if (mintBMax_dot > 0) {
					return false;
				 }
			}

			tAMin_dotmBMax = a_min - b_max;
			// The polygons are not intersecting. Exit.
			if (tAMin_dotmBMax > 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * steeringAngle is 0 or SteerAngle. A probe footprint is placed ahead along the new heading
	 * and tested against other active carriers. If nothing is hit, the move is committed and speed
	 * rises by 1 toward mMaxSpeed. On a hit the carrier stays put and speed drops to 1.
	 */
	public void SetNewCarPosition(int steeringAngle) {
		int width = mWidth;
		int height = mHeight;
	
		// Set Offset according to animation
		int tempDir = mDirection + steeringAngle;
		// Wraps only past 360, which is enough because turns are only ever positive.
		if (tempDir >= 360)
			tempDir -= 360;
		
		if (mSpeed > mMaxSpeed)
			mSpeed = mMaxSpeed;
		// Turns always use speed 4, whatever the current speed or cap.
		if (steeringAngle != 0)
			mSpeed = 4;
			
		// Calc DeltaX and DeltaY
		double deltax = (int)(mSpeed * Math.cos(Math.PI * tempDir/180)); 
		double deltay = (int)(mSpeed * Math.sin(Math.PI * tempDir/180));
		
		double testx;
		double testy;
		
		// The rotated bitmap for the new heading has a different size, so the draw offsets must
		// come from it. A turning probe looks speed+9 pixels ahead, a straight one about speed+10
		// pixels.
		if (mDirection != tempDir) {
			// Turning: shorter look-ahead
			width = mAniAngleArray[tempDir/10].getWidth();
			height = mAniAngleArray[tempDir/10].getHeight();
			testx = (int)((mSpeed+9) * Math.cos(Math.PI * tempDir/180)); 
			testy = (int)((mSpeed+9) * Math.sin(Math.PI * tempDir/180));
		}
		else {
			// Normal speed
			testx = (int)((mSpeed+11) * Math.cos(Math.PI * tempDir/180)); 
			testy = (int)((mSpeed+10) * Math.sin(Math.PI * tempDir/180));			
		}
		
		int offsetX = -(width/2);
		int offsetY = -(height/2);
			
		// Move the points so we can do a collision test
		for (int i=0; i<mPoints; i++) {
			xp[i] = ((int)(mBaseX[i] * Math.cos(Math.PI*tempDir/180) - mBaseY[i] * Math.sin(Math.PI*tempDir/180) + testx)) + mDrawX;
			yp[i] = ((int)(mBaseY[i] * Math.cos(Math.PI*tempDir/180) + mBaseX[i] * Math.sin(Math.PI*tempDir/180) + testy)) + mDrawY;
		}
		
		int c = -1;
		// Scans from mAcmOffset and stops at the first overlapping carrier; sprites before
		// mAcmOffset are never tested.
		for (int i = mGameThread.mAcmOffset; i<mGameThread.mSpriteList.length && c < 0; i++) {
			if (mGameThread.mSpriteList[i] != null) {
				if ((mGameThread.mSpriteList[i].mSpriteState != GameView.NOTINUSE) && (mGameThread.mSpriteList[i].mSpriteId != mSpriteId) && (mGameThread.mSpriteList[i].mSpriteType == GameTypes.ACM)) {
					if (PolygonCollision(mGameThread.mSpriteList[i])) 
						c = i;
				}
			}
		}
		
		if (c < 0) {
			mWidth = width;
			mHeight = height;
			mDrawOffsetX = offsetX;
			mDrawOffsetY = offsetY;
			
			mDirection = tempDir;
			mOldDirection = mDirection;

			mDrawX += deltax;
			mDrawY += deltay;
			
			LastAni = mAniAngleArray[mDirection/10];
			if (mBorderAngleArray != null)
				LastBorderAni = mBorderAngleArray[mDirection/10];
			
			if (mSpeed < mMaxSpeed)
				mSpeed++;
		}
		else
			mSpeed = 1;
	
		// The probe overwrote xp/yp, so the footprint is rebuilt at the actual pose. Other
		// carriers test against these arrays.
		for (int i=0; i<mPoints; i++) {
			xp[i] = ((int)(mBaseX[i] * Math.cos(Math.PI*mDirection/180) - mBaseY[i] * Math.sin(Math.PI*mDirection/180))) + mDrawX;
			yp[i] = ((int)(mBaseY[i] * Math.cos(Math.PI*mDirection/180) + mBaseX[i] * Math.sin(Math.PI*mDirection/180))) + mDrawY;
		}

		mScreenX = mDrawOffsetX + mDrawX;
		mScreenY = mDrawOffsetY + mDrawY;
		 	
	}

	/**
	 * Returns true when any of the three link events is pending, and the caller then skips driving
	 * for this tick. A loader link is consumed even when a container is aboard, but it only
	 * switches state when the carrier is empty. A storage link switches to storage only when a
	 * container is aboard.
	 */
	public boolean TestForChangedLink() {
		if (MultipleEventIsTriggered(new int[] {GameTypes.LINK_LOADER_CRANE, GameTypes.LINK_HARBOR_CRANE, GameTypes.LINK_STORAGE_CRANE})==true) {
			
			int event = EventTriggered(GameTypes.LINK_LOADER_CRANE);
			if (event >= 0) {
				if (mContainer == -1) {
					LinkLoaderCrane(mEvent[event].mCaller);
					mSpriteState = GameView.ACM_MOVE_TO_LOADER;
				}
					
				mEvent[event].mHandled = true;
			}
	
			event = EventTriggered(GameTypes.LINK_HARBOR_CRANE);
			if (event >= 0) {
				LinkCrane(mEvent[event].mCaller);
				mEvent[event].mHandled = true;
			}
	
			event = EventTriggered(GameTypes.LINK_STORAGE_CRANE);
			if (event >= 0) {
				LinkStorageCrane(mEvent[event].mCaller);
				mEvent[event].mHandled = true;
	
				if (mContainer != -1) {
					mSpriteState = GameView.ACM_MOVE_TO_STORAGE;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Per-tick driver. Target references are resolved first. A parking request is then handled in
	 * the driving states, so the second switch already sees ACM_MOVE_TO_PARKING in the same tick.
	 * The last step moves any carried container.
	 */
	public void DoMovement() {
		if (mStorageCrane != -1)
			tempStorageCrane = mGameThread.mSpriteList[mStorageCrane];
		else
			tempStorageCrane = null;
		
		if (mCrane != -1)
			tempCrane = mGameThread.mSpriteList[mCrane];
		else
			tempCrane = null;
		
		if (mParking != -1)
			tempParking = (AcmParking)mGameThread.mSpriteList[mParking];
		else
			tempParking = null;
		
		int event;
		
		// A parking request is accepted in any of these driving states
		switch(mSpriteState) {
			case GameView.ACM_DRIVING_TO_UNLOADING_SHIP:
			case GameView.ACM_WAIT_FOR_CRANE_READY:
			case GameView.ACM_MOVE_TO_STORAGE:
			case GameView.ACM_WAIT_FOR_STORAGE_READY:
			case GameView.ACM_MOVE_TO_LOADER:
			case GameView.ACM_WAIT_FOR_LOADER_READ:
			case GameView.ACM_DRIVING_TO_LOADING_SHIP:
			case GameView.ACM_WAIT_FOR_LOADER_READY:
				event = EventTriggered(GameTypes.ACM_GO_TO_PARKING);
				if (event >= 0) {
					mParking = mEvent[event].mCaller;
					mEvent[event].mHandled = true;
					tempParking = (AcmParking)mGameThread.mSpriteList[mParking]; 
					mToParkingSpot = tempParking.FreeSpot();
					// When the parking is full, the link is dropped and the carrier keeps its
					// current job.
					if (mToParkingSpot != -1) {
						tempParking.LinkSpot(mToParkingSpot, mSpriteId);
						mSpriteState = GameView.ACM_MOVE_TO_PARKING;
					}
					else
						mParking = -1;
				}
				break;
		}
		
		switch(mSpriteState) {
			
			// States 1 and 9 are idle or parked. Leaving for a crane, a loader crane or, with a
			// container, a storage crane frees the parking spot, which relies on mParking being
			// linked at this point.
			case GameView.IDLE:
			case GameView.ACM_PARKED:	
				event = EventTriggered(GameTypes.LINK_HARBOR_CRANE);
				if (event >= 0) {
					LinkCrane(mEvent[event].mCaller);
					mEvent[event].mHandled = true;
					tempParking.UnlinkSpot(mSpriteId);
					mSpriteState = GameView.ACM_DRIVING_TO_UNLOADING_SHIP;
				}
				else {
					event = EventTriggered(GameTypes.LINK_LOADER_CRANE);
					if (event >= 0) {
						LinkLoaderCrane(mEvent[event].mCaller);
						mEvent[event].mHandled = true;
						tempParking.UnlinkSpot(mSpriteId);
						mSpriteState = GameView.ACM_MOVE_TO_LOADER;
					}
					else {
						event = EventTriggered(GameTypes.LINK_STORAGE_CRANE);
						if (event >= 0) {
							LinkStorageCrane(mEvent[event].mCaller);
							mEvent[event].mHandled = true;
							if (mContainer != -1) {
								tempParking.UnlinkSpot(mSpriteId);
								mSpriteState = GameView.ACM_MOVE_TO_STORAGE;
							}
						}
					}
				}
				break;
				
				
			// Drives the loop with no container. Heading 180 stops at the harbor crane once its x
			// is crossed within one speed step. Example: crane x 300, speed 4, mScreenX 302 gives
			// 302 > 300 and 298 <= 300, so the carrier waits.
			case GameView.ACM_DRIVING_TO_UNLOADING_SHIP:
				// Move to a new link of some sort
				if (mContainer != -1) {
					mSpriteState = GameView.ACM_MOVE_TO_STORAGE;
				}
				else {
					if (!TestForChangedLink()) {			
						switch(mDirection) {
							case 0:
								if (mDrawX < TopRightMaxX) 
									SetNewCarPosition(0);
								else
									SetNewCarPosition(SteerAngle);
								break;
							case 90:
								if (mDrawY < BottumRightMaxY) 
									SetNewCarPosition(0);
								else
									SetNewCarPosition(SteerAngle);
								break;
							case 180:
								if (mDrawX <= BottumLeftMaxX) {
									SetNewCarPosition(SteerAngle);
								}
								else {
									if (tempCrane != null) {
										if ((mScreenX > tempCrane.mDrawX) && (mScreenX - mSpeed <=  tempCrane.mDrawX)) {
											mSpriteState = GameView.ACM_WAIT_FOR_CRANE_READY;
											mSpeed = 1;
										}
										else
											SetNewCarPosition(0);
									}
								}
								break;
							case 270:
								if (mDrawY > TopLeftRoundY) 
									SetNewCarPosition(0);
								else
									SetNewCarPosition(SteerAngle);
								break;
							default:
								SetNewCarPosition(SteerAngle);
								break;
						}
					}
				}
				break;
				
			// Needs tempCrane set. If the carrier has left the range [crane x, crane x + speed],
			// the pending under-loader event is withdrawn and driving resumes.
			case GameView.ACM_WAIT_FOR_CRANE_READY:
				// Move to position
				if ((mScreenX < tempCrane.mDrawX) || (mScreenX > tempCrane.mDrawX + mSpeed)) {
					tempCrane.RemoveEvent(GameTypes.ACM_UNDER_LOADER, mSpriteId);
					mSpriteState = GameView.ACM_DRIVING_TO_UNLOADING_SHIP;
				}
				else {
					if (tempCrane.mSpriteAction == 1) {
						mSpriteState = GameView.ACM_WAIT_FOR_CONTAINER_UNLOADER;
						tempCrane.SetEvent(GameTypes.ACM_UNDER_LOADER, mSpriteId);
					}
					else {
						TestForChangedLink();
					}
				}
				break;				
			// Once a container is assigned, the crane is told to release it and the carrier heads
			// for storage.
			case GameView.ACM_WAIT_FOR_CONTAINER_UNLOADER:
				// Stop Next to crane and unload
				if (mContainer != -1) {
					tempCrane.SetEvent(GameTypes.UNL_DISCONNECT_CONTAINER, mSpriteId);
					mSpriteState = GameView.ACM_MOVE_TO_STORAGE;
				}
				
				break;
				
			// At heading 0 it stops 8 pixels past the storage crane's x when carrying a container.
			// With no storage link or no container it does not move on that straight, and at
			// heading 270 it halts once mScreenY reaches ParkingLeftY.
			case GameView.ACM_MOVE_TO_STORAGE:
				// Move to a new link of some sort
				event = EventTriggered(GameTypes.LINK_STORAGE_CRANE);
				if (event >= 0) {
					LinkStorageCrane(mEvent[event].mCaller);
					mEvent[event].mHandled = true;
				}

				switch(mDirection) {
					case 0:
						if (mDrawX < TopRightMaxX) {
							if ((tempStorageCrane != null) && (mContainer != -1)) {
								if ((mScreenX < tempStorageCrane.mDrawX + 8) && (mScreenX + mSpeed >= tempStorageCrane.mDrawX + 8)) {
									mSpeed = 1;
									mSpriteState = GameView.ACM_WAIT_FOR_STORAGE_READY;
								}
								else
									SetNewCarPosition(0);
							}
						}
						else
							SetNewCarPosition(SteerAngle);
						break;
					case 90:
						if (mDrawY < BottumRightMaxY) 
							SetNewCarPosition(0);
						else
							SetNewCarPosition(SteerAngle);
						break;
					case 180:
						if (mDrawX <= BottumLeftMaxX) {
							SetNewCarPosition(SteerAngle);
						}
						else
							SetNewCarPosition(0);
						
						break;
					case 270:
						// Stright up 
						if ((tempStorageCrane == null) || (mContainer < 0)) {
							if (mScreenY > ParkingLeftY)
								SetNewCarPosition(0);
						}
						else {
							if (mDrawY > TopLeftRoundY) 
								SetNewCarPosition(0);
							else
								SetNewCarPosition(SteerAngle);							
						}
						break;
					default:
						SetNewCarPosition(SteerAngle);
						break;
				}
				break;
				
			// Needs tempStorageCrane set. A nonzero mSpriteAction on the storage crane counts as
			// ready, and a new storage link sends the carrier driving again.
			case GameView.ACM_WAIT_FOR_STORAGE_READY:
				if (tempStorageCrane.mSpriteAction != 0) {
					mSpriteState =  GameView.ACM_WAIT_FOR_CONTAINER_STORAGE;
					tempStorageCrane.SetEvent(GameTypes.ACM_UNDER_LOADER, mSpriteId);
				}
				else {
					// Test for link
					event = EventTriggered(GameTypes.LINK_STORAGE_CRANE);
					if (event >= 0) {
						LinkStorageCrane(mEvent[event].mCaller);
						mEvent[event].mHandled = true;
						mSpriteState = GameView.ACM_MOVE_TO_STORAGE;	
					}
				}
				break;
				
			case GameView.ACM_WAIT_FOR_CONTAINER_STORAGE:
				// Waiting for crane to go home
				if (mContainer == -1) {
					mSpriteState =  GameView.ACM_DRIVING_TO_UNLOADING_SHIP;
				}
				break;
			
			// It stops under the loader crane only on the top straight, where mScreenY <
			// TopLeftRoundY - 23 = 117, when the loader crane's x + 8 falls within the next speed
			// step.
			case GameView.ACM_MOVE_TO_LOADER:
				// Drive to loader crane
				event = EventTriggered(GameTypes.LINK_LOADER_CRANE);
				if (event >= 0) {
					LinkLoaderCrane(mEvent[event].mCaller);
					mEvent[event].mHandled = true;
				}

				switch(mDirection) {
					case 0:
						if (mDrawX < TopRightMaxX) {
							if ((mLoaderCrane != -1)) {
								if ((mScreenY < TopLeftRoundY - 23) && (mScreenX < mGameThread.mSpriteList[mLoaderCrane].mDrawX + 8) && (mScreenX + mSpeed >= mGameThread.mSpriteList[mLoaderCrane].mDrawX + 8)) {
									mGameThread.mSpriteList[mLoaderCrane].SetEvent(GameTypes.ACM_UNDER_LOADER, mSpriteId);
									mSpriteState =  GameView.ACM_WAIT_FOR_LOADER_READ;
									mSpeed = 1;
								}
								else
									SetNewCarPosition(0);								
							}
						}
						else
							SetNewCarPosition(SteerAngle);
						break;
					case 90:
						if (mDrawY < BottumRightMaxY) 
							SetNewCarPosition(0);
						else
							SetNewCarPosition(SteerAngle);
						break;
					case 180:
						if (mDrawX <= BottumLeftMaxX)
							SetNewCarPosition(SteerAngle);
						else
							SetNewCarPosition(0);					
						break;
					case 270:
						// Stright up 
						if (mDrawY > TopLeftMaxY)
							SetNewCarPosition(0);
						else
							SetNewCarPosition(SteerAngle);
						break;
					default:
						SetNewCarPosition(SteerAngle);
						break;
				}
				break;
				
			case GameView.ACM_WAIT_FOR_LOADER_READ:
				// Waiting for crane to go left
				event = EventTriggered(GameTypes.ACM_WAIT_FOR_CONTAINER);
				if (event >= 0) {
					// The handshake is echoed back to the sprite that sent it, and the carrier
					// then waits for ACM_CONTAINER_PLACED.
					mGameThread.mSpriteList[mEvent[event].mCaller].SetEvent(GameTypes.ACM_WAIT_FOR_CONTAINER, mSpriteId);
					mEvent[event].mHandled = true;
					mSpriteState = GameView.ACM_WAIT_FOR_CONTAINER;	
				}
				else {
					// Test for link
					event = EventTriggered(GameTypes.LINK_HARBOR_CRANE);
					if (event >= 0) {
						LinkCrane(mEvent[event].mCaller);
						mEvent[event].mHandled = true;
						mSpriteState = GameView.ACM_DRIVING_TO_UNLOADING_SHIP;	
					}					
				}
				break;
			
			case GameView.ACM_WAIT_FOR_CONTAINER:
				event = EventTriggered(GameTypes.ACM_CONTAINER_PLACED);
				if (event >= 0) {
					mEvent[event].mHandled = true;
					mSpriteState =  GameView.ACM_DRIVING_TO_LOADING_SHIP;
				}
				break;
				
			// Top straight: a turn starts when mScreenX lies in [spotX-38, spotX-34) and then runs
			// down to park past the spot's y. Bottom straight: a turn starts within 2 pixels of
			// the spot's x, or at the left edge, and then runs up to park above spotY + 2. Both
			// parking checks need x within 4 pixels of the spot.
			case GameView.ACM_MOVE_TO_PARKING:
				switch(mDirection) {
					case 0:
						if (mDrawX < TopRightMaxX) {
							if (mParking != -1) {
								if ((mScreenX >= tempParking.GetXposFreeSpot(mToParkingSpot) - 38) && (mScreenX < tempParking.GetXposFreeSpot(mToParkingSpot) - 34)) {
									SetNewCarPosition(SteerAngle);
								}
								else
									SetNewCarPosition(0);
							}
						}
						else
							SetNewCarPosition(SteerAngle);
						break;
					case 90:
						if (mDrawY < BottumRightMaxY) {
							if ((mScreenX > tempParking.GetXposFreeSpot(mToParkingSpot) - 4) && (mScreenX < tempParking.GetXposFreeSpot(mToParkingSpot) + 4)) {
								if (mScreenY > tempParking.GetYposFreeSpot(mToParkingSpot)) {
									mSpriteState = GameView.ACM_PARKED;
								}
								else
									SetNewCarPosition(0);
							}
							else
								SetNewCarPosition(0);
						}
						else
							SetNewCarPosition(SteerAngle);
						break;
					case 180:
						if (((mScreenX >= tempParking.GetXposFreeSpot(mToParkingSpot) - 2) && (mScreenX < tempParking.GetXposFreeSpot(mToParkingSpot) + 2)) || (mScreenX < BottumLeftMaxX))
							SetNewCarPosition(SteerAngle);
						else
							SetNewCarPosition(0);					
						break;
					case 270:
						// Stright up 
						if (mDrawY > TopLeftRoundY) {
							if ((mScreenX > tempParking.GetXposFreeSpot(mToParkingSpot) - 4) && (mScreenX < tempParking.GetXposFreeSpot(mToParkingSpot) + 4)) {
								if (mScreenY < tempParking.GetYposFreeSpot(mToParkingSpot) + 2) {
									mSpriteState = GameView.ACM_PARKED;
									mSpeed = 1;
								}
								else
									SetNewCarPosition(0);
							}
							else
								SetNewCarPosition(0);
						}
						else
							SetNewCarPosition(SteerAngle);
						break;
					default:
						SetNewCarPosition(SteerAngle);
						break;
				}				
				break;
				
			// A harbor crane link is taken over directly, without resetting mSpriteAction. At
			// heading 90 with no crane linked, the carrier stops descending at ParkingRightY.
			case GameView.ACM_DRIVING_TO_LOADING_SHIP:
				// Wait for crane to move to side
				event = EventTriggered(GameTypes.LINK_HARBOR_CRANE);
				if (event >= 0) {
					mCrane = mEvent[event].mCaller;
					mEvent[event].mHandled = true;
				}
				
				switch(mDirection) {
					case 0:
						if (mDrawX < TopRightMaxX) 
							SetNewCarPosition(0);
						else
							SetNewCarPosition(SteerAngle);
						break;
					case 90:
						if (mDrawY < BottumRightMaxY) {
							if (mCrane != -1)
								SetNewCarPosition(0);
							else {
								if (mDrawY < ParkingRightY)
									SetNewCarPosition(0);
							}
						}
						else
							SetNewCarPosition(SteerAngle);
						break;
					case 180:
						if (mScreenX < BottumLeftMaxX)
							SetNewCarPosition(SteerAngle);
						else {
							if (tempCrane != null) {
								if ((mScreenX > tempCrane.mDrawX) && (mScreenX - mSpeed <=  tempCrane.mDrawX)) {
									mSpeed = 1;
									mSpriteState = GameView.ACM_WAIT_FOR_LOADER_READY;
								}
								else
									SetNewCarPosition(0);
							}
						}
						break;
					case 270:
						if (mDrawY > TopLeftMaxY) 
							SetNewCarPosition(0);
						else
							SetNewCarPosition(SteerAngle);
						break;
					default:
						SetNewCarPosition(SteerAngle);
						break;
				}				
				break;
				
			// Leaving the one-step range around the crane's x sends the carrier back to driving. A
			// nonzero mSpriteAction on the crane counts as ready to take the container.
			case GameView.ACM_WAIT_FOR_LOADER_READY:
				// Go back to normal
				if ((mScreenX < tempCrane.mDrawX) || (mScreenX > tempCrane.mDrawX + mSpeed)) {
					mSpriteState = GameView.ACM_DRIVING_TO_LOADING_SHIP;
				}
				else {
					if ((tempCrane != null) && (tempCrane.mSpriteAction != 0)) {
						mSpriteState =  GameView.ACM_WAIT_FOR_CONTAINER_ON_SHIP;
						tempCrane.SetEvent(GameTypes.ACM_UNDER_LOADER, mSpriteId);
					}
				}
				break;
				
			case GameView.ACM_WAIT_FOR_CONTAINER_ON_SHIP:
				// Now wait for crane to go left
				if (mContainer == -1){
					mSpriteState =  GameView.ACM_MOVE_TO_LOADER;
				}
				break;				
		}
		
		// Runs after every state so the carried container follows the carrier's final pose for
		// this tick.
		UpdatePosition();
	}
}
