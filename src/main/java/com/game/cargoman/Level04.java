/*
 * Sets up the first timed level: a special ship, a parked ACM, a storage crane and a crane, with a
 * hint that shows a shrinking timer arc. SetLevel records the ship, ACM, crane and storage crane
 * indices; LevelFinished checks that the ship is leaving or gone and that no container is still
 * held by either unloader or the ACM. DrawEndOfLevel adds the level's points from
 * mGame.mLevelPoint. DrawHint draws one frame per call and returns true after frame 121.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Level04 extends Level {

    int StorageCraneIndexForFinishGameDetect;
    int CraneIndexForFinishGameDetect;
    int AcmIndexForFinishGameDetect;
    int ShipIndexForFinishGameDetect;

    /**
     * These fields hide any inherited fields of the same names, so this class's drawing uses these
     * paints.
     */
    private Paint mTextPaint = new Paint();
    private Paint mRectPaint = new Paint();
    private RectF mOval = new RectF();

    public Level04(GameView.GameThread g) {
        super();


        mGame = g;
    }

    public boolean LevelFinished() {
        boolean finished = false;

        mContainersLeft = 0;
        for (int i = mGame.mContainerOffset; i < mContainerIndex; i++) {
            if (mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE) {
                mContainersLeft++;
            }
        }

        // Only once the ship is in SHIP_MOVE_OUTOFHARBOR or NOTINUSE are the holders checked,
        // since containers may still be in transit before that.
        if (mGame.mSpriteList[ShipIndexForFinishGameDetect].mSpriteState == GameView.SHIP_MOVE_OUTOFHARBOR || mGame.mSpriteList[ShipIndexForFinishGameDetect].mSpriteState == GameView.NOTINUSE) {
            // The crane and storage crane each point at an unloader by index; that unloader's
            // mContainer is what gets tested.
            int craneUnloader = mGame.mSpriteList[CraneIndexForFinishGameDetect].mUnloader;
            int storageCraneUnloader = mGame.mSpriteList[StorageCraneIndexForFinishGameDetect].mUnloader;

            // A negative mContainer means nothing is held; all three holders must be empty.
            if ((mGame.mSpriteList[craneUnloader].mContainer < 0) && (mGame.mSpriteList[storageCraneUnloader].mContainer < 0)
                    && (mGame.mSpriteList[AcmIndexForFinishGameDetect].mContainer < 0))
                finished = true;

        }

        // Having no claimed container in use ends the level regardless of the ship.
        if (mContainersLeft == 0)
            finished = true;

        // Points are awarded and mLevelCompleted set on every call that finds the level finished.
        if (finished) {
            mGame.IncreaseTotalPoint(1, 500, 500);
            mLevelCompleted = true;
        }

        return finished;

    }

    public void DrawEndOfLevel(Canvas c) {

        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(22);
        mTextPaint.setColor(Color.YELLOW);
        StringBuilder Txt = new StringBuilder("Finished level 1");
        c.drawText(Txt.toString(), 235, 120, mTextPaint);
        Txt.setLength(0);
        Txt.append("Points for this level ");
        Txt.append(mGame.mLevelPoint);
        c.drawText(Txt.toString(), 205, 160, mTextPaint);
    }

    public boolean DrawHint(Canvas c) {

        mNumberLives = 1;
        mGame.mBackGround = mGame.mBackGroundday;
        mHasSkipButton = true;
        mTextPaint.setTextSize(20);
        mTextPaint.setColor(Color.YELLOW);
        mTextPaint.setAntiAlias(true);

        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStrokeWidth(2);
        mRectPaint.setColor(Color.GREEN);

        mTextPaint.setColor(Color.WHITE);
        StringBuilder Txt = new StringBuilder("Unload ship before departure time");
        if (hintcounter > 0) {
            c.drawText(Txt.toString(), 150, 120, mTextPaint);
            c.drawBitmap(mGame.mSpriteList[mShipIndex].GetAnimatieBmp(), 210, 205, null);

            mOval.set(220, 215, 260, 255);

            // sweep / 1000 is 3 × hintcounter, so the arc spans 360 − 3h degrees: 357 at frame 1,
            // 0 at frame 120.
            int sweep = hintcounter * 3000;
            // Percent of time left, with integer division: frame 106 gives 11 and frame 107 gives
            // 10, so the arc switches to the warning color from frame 107.
            int remain = ((120 - hintcounter) * 100) / 120;

            if (remain <= 10)
                mTextPaint.setColor(Color.rgb(0xff, 0x45, 00));
            else
                mTextPaint.setColor(Color.GREEN);

            // timer arc shrinks as the hint counter runs
            mTextPaint.setStyle(Paint.Style.STROKE);
            mTextPaint.setStrokeWidth(5);
            c.drawArc(mOval, 0, 360 - sweep / 1000, false, mTextPaint);

            // Style and color go back to fill and white so the text below is not drawn as an
            // outline.
            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setColor(Color.WHITE);
        }
        // Blinks the label: shown for frames 0–14 of every 30, hidden for 15–29.
        if (hintcounter % 30 < 15) {
            Txt.setLength(0);
            Txt.append("Timer");
            c.drawText(Txt.toString(), 210, 195, mTextPaint);
        }
        mTextPaint.setColor(Color.YELLOW);
        // True on the call that sees 121; the counter then restarts at 0.
        if (hintcounter > 120) {
            hintcounter = 0;
            return true;
        } else {
            hintcounter++;
            return false;
        }
    }

    public void SetLevel() {

        mLives = mNumberLives;

        hintcounter = 0;
        mContainerIndex = mGame.mContainerOffset;
        mUnloaderIndex = mGame.mUnloaderOffset;
        mPlatformIndex = mGame.mPlatformOffset;
        mShipIndex = mGame.mShipOffset;
        mAcmIndex = mGame.mAcmOffset;
        mStorageCraneIndex = mGame.mStorageCraneOffset;
        mCraneIndex = mGame.mCraneOffset;
        mParkingIndex = mGame.mParkingOffset;
        mLoaderCraneIndex = mGame.mLoaderCraneOffset;
        mRolerIndex = mGame.mRolerOffset;

        mGame.LevelObjectiveTxt.setLength(0);
        mGame.LevelObjectiveTxt.append("Unload ship in time");

        for (int i = 0; i < mGame.mSpriteList.length; i++)
            if (mGame.mSpriteList[i] != null) {
                mGame.mSpriteList[i].InitForLevel(mGame.mLevel);
            }


        // AddSpecialShip's return value is kept as the ship index LevelFinished watches.
        ShipIndexForFinishGameDetect = AddSpecialShip(1, 5, 10);

        mGame.mSpriteList[mParkingIndex].SetPosition(215, 150);
        mGame.mSpriteList[mParkingIndex].mSpriteState = GameView.IDLE;
        mGame.mSpriteList[mParkingIndex].mSelectable = true;
        mGame.mSpriteList[mParkingIndex].mDirection = 270;

        tempAcm = (Acm) mGame.mSpriteList[mAcmIndex];
        tempAcm.LinkParking(mParkingIndex);
        tempAcm.ParkAcm();
        tempAcm.mSelectable = true;

        // Recorded before the increment below moves mAcmIndex past this ACM.
        AcmIndexForFinishGameDetect = mAcmIndex;

        mAcmIndex++;
        mParkingIndex++;


        // Both return values are kept so LevelFinished can find each machine's unloader.
        StorageCraneIndexForFinishGameDetect = AddStorageCrane(197, 0, 5, false);
        CraneIndexForFinishGameDetect = AddCrane(216);

        mContainersLeft = 0;
        for (int i = mGame.mContainerOffset; i < mContainerIndex; i++) {
            if (mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE) {
                mContainersLeft++;
            }
        }

    }
}
