/*
 * Builds the first training stage: one ship whose cargo platform holds a single container, and a
 * crane linked to one unloader. SetLevel resets each per-type index to the game's sprite-list
 * offset, initializes every sprite, then claims sprites in order, advancing each index past what
 * it used. LevelFinished, polled afterward, counts live containers from mContainerOffset up to
 * mContainerIndex and watches the unloader recorded at setup. DrawHint draws one frame per call
 * and returns true when its sequence ends.
 */
package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Level01 extends Level {

    /**
     * Sprite-list index of the unloader linked to the crane in SetLevel; LevelFinished reads its
     * state, so SetLevel has to run first.
     */
    int UnloaderIndexForFinishGameDetect;

    public Level01(GameView.GameThread g) {
        super();

        mGame = g;
    }

    /**
     * Recounts containers on each call because their states change during play; the level ends
     * when the watched unloader reaches UNLOADER_WAIT_EMPTY_FOR_ACM or no claimed container is
     * still in use, and each true result calls IncreaseTotalPoint and sets mLevelCompleted.
     */
    public boolean LevelFinished() {

        mContainersLeft = 0;
        for (int i = mGame.mContainerOffset; i < mContainerIndex; i++) {
            if (mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE) {
                mContainersLeft++;
            }
        }

        if (mGame.mSpriteList[UnloaderIndexForFinishGameDetect].mSpriteState == GameView.UNLOADER_WAIT_EMPTY_FOR_ACM || mContainersLeft == 0) {
            mGame.IncreaseTotalPoint(1, 500, 500);
            mLevelCompleted = true;
            return true;
        }
        return false;    // Level still continue
    }

    public void DrawEndOfLevel(Canvas c) {

        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(22);
        mTextPaint.setColor(Color.YELLOW);
        StringBuilder Txt = new StringBuilder("Finished training 1");
        c.drawText(Txt.toString(), 230, 120, mTextPaint);
    }

    /**
     * hintcounter acts as the frame clock: at 0 nothing is drawn; from 1 the goal text and the
     * three bitmaps appear; from 20 to 39 a TAP label and a box mark the crane; from 40 on they
     * mark the container.
     */
    public boolean DrawHint(Canvas c) {

        // SetLevel copies this mNumberLives into mLives.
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
        StringBuilder Txt = new StringBuilder("Goal: unload Ship");
        mTextPaint.setColor(Color.WHITE);
        if (hintcounter > 0) {
            c.drawText(Txt.toString(), 255, 120, mTextPaint);

            c.drawBitmap(mGame.mSpriteList[mShipIndex].GetAnimatieBmp(), 170, 185, null);
            c.drawBitmap(mGame.mSpriteList[mContainerIndex].GetAnimatieBmp(), 255, 194, null);
            c.drawBitmap(mGame.mSpriteList[mCraneIndex].GetAnimatieBmp(), 70, 110, null);
        }

        if ((hintcounter >= 20) && (hintcounter < 40)) {
            Txt.setLength(0);
            Txt.append("TAP");
            c.drawText(Txt.toString(), 150, 165, mTextPaint);
        }

        if ((hintcounter >= 20) && (hintcounter < 40)) {
            c.drawRect(70, 110, 70 + mGame.mSpriteList[mCraneIndex].mWidth, 110 + mGame.mSpriteList[mCraneIndex].mHeight, mRectPaint);
        }
        if (hintcounter >= 40) {
            c.drawRect(255, 194, 295, 235, mRectPaint);
            Txt.setLength(0);
            Txt.append("TAP");
            c.drawText(Txt.toString(), 250, 180, mTextPaint);
        }
        mTextPaint.setColor(Color.YELLOW);
        // Returns true on the call that sees 81, which is the 82nd call when starting from 0;
        // restarting at 1 rather than 0 means a repeated sequence skips the blank first frame.
        if (hintcounter > 80) {
            hintcounter = 1;
            return true;
        } else {
            hintcounter++;
            return false;
        }

    }

    /**
     * Indices are reset first because every claim below reads an index and then advances it, and
     * the final count spans the offset up to the advanced mContainerIndex.
     */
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
        mGame.LevelObjectiveTxt.append("Training 1, Unload ship");

        for (int i = 0; i < mGame.mSpriteList.length; i++)
            if (mGame.mSpriteList[i] != null) {
                mGame.mSpriteList[i].InitForLevel(mGame.mLevel);
            }


        tempPlatform = (CargoPlatform) mGame.mSpriteList[mPlatformIndex];
        tempPlatform.SetColumn(3, 2);

        // Adds the container at the current index and advances mContainerIndex, so the closing
        // count covers exactly this one container.
        tempPlatform.AddContainer(mContainerIndex++, 0);
        mGame.mSpriteList[mPlatformIndex].SetOffset(84, 9);
        mGame.mSpriteList[mPlatformIndex].mSelectable = true;
        mGame.mSpriteList[mShipIndex].LinkCargoPlatform(mGame.mSpriteList[mPlatformIndex].mSpriteId);
        mPlatformIndex++;


        // mShipOffset still equals mShipIndex here, because the index is advanced only on the next
        // line.
        mGame.mSpriteList[mGame.mShipOffset].mSpriteState = GameView.SHIP_FROMOPENWATER;
        mShipIndex++;


        mGame.mSpriteList[mCraneIndex].mSpriteState = GameView.IDLE;
        UnloaderIndexForFinishGameDetect = mUnloaderIndex;
        // The postfix increment reads this unloader's id before advancing, so it matches the index
        // saved on the previous line.
        mGame.mSpriteList[mCraneIndex].LinkUnloader(mGame.mSpriteList[mUnloaderIndex++].mSpriteId);
        mGame.mSpriteList[mCraneIndex].mSelectable = true;
        mCraneIndex++;


        // With the one container claimed above, this starts at 1 unless that container is
        // NOTINUSE.
        mContainersLeft = 0;
        for (int i = mGame.mContainerOffset; i < mContainerIndex; i++) {
            if (mGame.mSpriteList[i].mSpriteState != GameView.NOTINUSE) {
                mContainersLeft++;
            }
        }

    }

}
