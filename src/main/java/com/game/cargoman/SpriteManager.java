/*
 * Builds pre-rotated copies of a drawable resource so that sprites can pick a frame by direction.
 */
package com.game.cargoman;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class SpriteManager {
	private GameView.GameThread mGameThread;

	public SpriteManager(GameView.GameThread gameThread) {
		mGameThread = gameThread;
	}

	public Bitmap[] CreateAnimationArray(int resid) {
		Matrix matrix = new Matrix();
		Bitmap[] bmparray = new Bitmap[36];
		Bitmap temp = BitmapFactory.decodeResource(mGameThread.mContext
				.getResources(), resid);

		int w1 = temp.getWidth();
		int h1 = temp.getHeight();

		// The matrix turns 10 degrees after each copy, so entry i holds the image rotated by i*10
		// degrees, matching Sprite's mDirection/10 lookup.
		for (int angle = 0; angle < 360; angle+=10) {
			bmparray[angle/10] = Bitmap.createBitmap(
					temp, 0, 0, w1, h1, matrix, true);
			matrix.postRotate(10);
		}
		
		return bmparray;
	}
}
