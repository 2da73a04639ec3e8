/*
 * Sets up the second training stage: a special ship, a crane, and one ACM parked at a selectable
 * parking spot, then animates a hint of the ACM driving to the crane. SetLevel resets every
 * per-type index to its game offset, initializes all sprites and claims sprites in order;
 * LevelFinished then watches the recorded ACM and the live container count. DrawHint draws one
 * frame per call and returns true when the animation finishes.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Level02 extends Level {

    /**
     * Index of the ACM claimed in SetLevel, read by LevelFinished.
     */
    int AcmIndexForFinishGameDetect;

    public Level02(GameView.GameThread g) {
        mGame = g;
    }

    public boolean LevelFinished() {

        mContainersLeft = 0;
        for (int i = mGame.mContainerOffset; i < mContainerIndex; i++) {
            if (mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE) {
                mContainersLeft++;
            }
        }

        // The level ends when the watched ACM is in ACM_MOVE_TO_STORAGE while facing 270, or when
        // no claimed container is still in use; each true result awards points again.
        if ((mGame.mSpriteList[AcmIndexForFinishGameDetect].mSpriteState == GameView.ACM_MOVE_TO_STORAGE && mGame.mSpriteList[AcmIndexForFinishGameDetect].mDirection == 270) || mContainersLeft == 0) {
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
        StringBuilder Txt = new StringBuilder("Finished training 2");
        c.drawText(Txt.toString(), 230, 120, mTextPaint);
    }

    /**
     * Frame sequence: TAP and a box on the ACM from 10 to 39, then on the crane from 40 to 59,
     * while the ACM bitmap slides right.
     */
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
        StringBuilder Txt = new StringBuilder("pickup container");
        mTextPaint.setColor(Color.WHITE);
        if (hintcounter > 0) {
            c.drawText(Txt.toString(), 230, 110, mTextPaint);

            // horizontal shift of the acm while it drives to the crane
            int t = 0;
            // The shift grows 4 pixels per frame: 40 gives 4 and 115 gives 304; from 116 the next
            // check overrides it with 310, so the ACM stops at x 500, next to the container drawn
            // at 494.
            if ((hintcounter >= 40) && (hintcounter < 136)) {
                t = (hintcounter - 39) * 4;
            }
            if (hintcounter >= 116) {
                t = 40 + 270;
            }

            c.drawBitmap(mGame.mSpriteList[mAcmIndex].GetAnimatieBmp(), t + 190, 130, null);
            c.drawBitmap(mGame.mSpriteList[mContainerIndex].GetAnimatieBmp(), 494, 130, null);
            c.drawBitmap(mGame.mSpriteList[mCraneIndex].GetAnimatieBmp(), 490, 100, null);
        }

        if ((hintcounter >= 10) && (hintcounter < 40)) {
            Txt.setLength(0);
            Txt.append("TAP");
            c.drawText(Txt.toString(), 195, 175, mTextPaint);
            c.drawRect(190, 130, 242, 144, mRectPaint);
        }

        if ((hintcounter >= 40) && (hintcounter < 60)) {
            Txt.setLength(0);
            Txt.append("TAP");
            c.drawText(Txt.toString(), 430, 175, mTextPaint);
            c.drawRect(490, 100, 549, 237, mRectPaint);
        }

        mTextPaint.setColor(Color.YELLOW);
        // True on the call that sees 161; resetting to 0 makes the next sequence start with a
        // blank frame.
        if (hintcounter > 160) {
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
        mGame.LevelObjectiveTxt.append("Training 2, Unload ship & pickup container");


        for (int i = 0; i < mGame.mSpriteList.length; i++)
            if (mGame.mSpriteList[i] != null) {
                mGame.mSpriteList[i].InitForLevel(mGame.mLevel);
            }

        AddSpecialShip(1, 1, 0);

        // The parking spot is configured directly here, then the ACM is linked to it by list index
        // and parked there.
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


        AddCrane(216);

        // Counts the containers between the offset and mContainerIndex as the claims above left
        // it.
        mContainersLeft = 0;
        for (int i = mGame.mContainerOffset; i < mContainerIndex; i++) {
            if (mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE) {
                mContainersLeft++;
            }
        }

    }

}
