/*
 * Sets up the third training stage: a special ship, a parking spot, a storage crane and a crane,
 * with a hint showing a loaded ACM driving to the storage crane. SetLevel resets each per-type
 * index to its game offset, initializes all sprites, then claims sprites through the Add helpers.
 * LevelFinished watches the storage crane whose index AddStorageCrane returned, plus the live
 * container count. DrawHint draws one frame per call and returns true after frame 121.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Level03 extends Level {

    /**
     * Index returned by AddStorageCrane in SetLevel; LevelFinished reads its state.
     */
    int StorageCraneIndexForFinishGameDetect;

    public Level03(GameView.GameThread g) {
        super();

        mGame = g;
    }

    public boolean LevelFinished() {

        mContainersLeft = 0;
        for (int i = mGame.mContainerOffset; i < mContainerIndex; i++) {
            if (mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE) {
                mContainersLeft++;
            }
        }

        // Ends when the watched storage crane reaches SC_WAIT_FOR_UNLOADER_UP_FROM_ACM or no
        // claimed container is still in use; points are awarded on every true result.
        if (mGame.mSpriteList[StorageCraneIndexForFinishGameDetect].mSpriteState == GameView.SC_WAIT_FOR_UNLOADER_UP_FROM_ACM || mContainersLeft == 0) {
            mGame.IncreaseTotalPoint(1, 500, 500);
            mLevelCompleted = true;
            return true;
        }

        return false;    // Level still continue
    }

    public void DrawEndOfLevel(Canvas c) {

        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(22);
        mTextPaint.setColor(Color.YELLOW);
        StringBuilder Txt = new StringBuilder("Finished training 3");
        c.drawText(Txt.toString(), 230, 120, mTextPaint);
    }

    public boolean DrawHint(Canvas c) {

        mNumberLives = 1;
        mGame.mBackGround = mGame.mBackGroundday;
        mHasSkipButton = true;
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(22);
        mTextPaint.setColor(Color.YELLOW);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStrokeWidth(2);
        mRectPaint.setColor(Color.GREEN);
        StringBuilder Txt = new StringBuilder("Move container to storage");
        mTextPaint.setColor(Color.WHITE);
        if (hintcounter > 0) {
            c.drawText(Txt.toString(), 185, 120, mTextPaint);

            // horizontal shift of the loaded acm while it drives to the storage crane
            int t = 0;
            // Same curve as the earlier hint: 4 pixels per frame from 40, fixed at 310 from 116,
            // so by the end the ACM sits at x 490, under the storage crane drawn at 490.
            if ((hintcounter >= 40) && (hintcounter < 136)) {
                t = (hintcounter - 39) * 4;
            }
            if (hintcounter >= 116) {
                t = 40 + 270;
            }

            c.drawBitmap(mGame.mSpriteList[mAcmIndex].GetAnimatieBmp(), 180 + t, 210, null);
            // Drawn at the same point as the ACM, so the container moves with it and reads as
            // loaded.
            c.drawBitmap(mGame.mSpriteList[mContainerIndex].GetAnimatieBmp(), 180 + t, 210, null);
            c.drawBitmap(mGame.mSpriteList[mStorageCraneIndex].GetAnimatieBmp(), 490, 90, null);
        }

        // TAP and a box first mark the ACM (frames 10 to 39), then the storage crane (40 to 59).
        if ((hintcounter >= 10) && (hintcounter < 40)) {
            Txt.setLength(0);
            Txt.append("TAP");
            c.drawText(Txt.toString(), 180, 190, mTextPaint);
            c.drawRect(180, 210, 232, 227, mRectPaint);
        }
        if ((hintcounter >= 40) && (hintcounter < 60)) {
            Txt.setLength(0);
            Txt.append("TAP");
            c.drawText(Txt.toString(), 420, 175, mTextPaint);
            c.drawRect(490, 90, 550, 227, mRectPaint);
        }
        mTextPaint.setColor(Color.YELLOW);
        // True on the call that sees 121; the reset to 0 gives a blank first frame next time.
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
        mGame.LevelObjectiveTxt.append("Move container to storage");

        for (int i = 0; i < mGame.mSpriteList.length; i++)
            if (mGame.mSpriteList[i] != null) {
                mGame.mSpriteList[i].InitForLevel(mGame.mLevel);
            }

        AddSpecialShip(1, 1, 0);
        // AddParking replaces the inline parking and ACM setup the other stages use.
        AddParking(215, 150, 1);

        StorageCraneIndexForFinishGameDetect = AddStorageCrane(89, 0, 5, false);
        AddCrane(216);


        // Counts the containers between the offset and mContainerIndex after all claims.
        mContainersLeft = 0;
        for (int i = mGame.mContainerOffset; i < mContainerIndex; i++) {
            if (mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE) {
                mContainersLeft++;
            }
        }

    }

}
