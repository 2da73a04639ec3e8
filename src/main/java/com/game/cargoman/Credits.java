package com.game.cargoman;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * CreditTxt is an array which if filled up with all different text lines
 * we use to display the credit ticker
 */
public class Credits {

	// The complete amount of lines we've got 
	private final int NUMBER_OF_ROWS = 34;
	// The scrolling distance we will see
	private final int ROWS_DISTANCE = 30;
	// How many rows we will show at the same time
	private final int SHOW_ROWS = 8;

	// Holds all the text lines we will use in this pressentation
	private final StringBuilder[] CreditsTxt = new StringBuilder[NUMBER_OF_ROWS];
	
	// What text line are we display at this moment
	private int creditCounter = 0;
	
	// How many steps we have to scroll to the next line (every step is 1 pixel on the screen)
	private int scrollCounter = 0;
	
	// Reference to the main GameThread.
	public GameView.GameThread mGame;
	
	// the paint we are using for the whole scrolling text
	private Paint mTextPaint = new Paint();
	
	/**
	 * The rows filled here must add up to exactly NUMBER_OF_ROWS; one more throws and one fewer
	 * leaves a null row that DrawCredits will dereference.
	 */
	public Credits(GameView.GameThread gameThread) {		
		mGame = gameThread;
		int count = 0;
		// The leading blank rows let the text scroll in from below before the first real line
		// shows.
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("Features available in the full version:");
		CreditsTxt[count++] =  new StringBuilder("Load and unload ships with multiple cargo trucks and cranes");
		CreditsTxt[count++] =  new StringBuilder("High score, with share over internet function");
		CreditsTxt[count++] =  new StringBuilder("Different weather effects which will interfere with the gameplay");
		CreditsTxt[count++] =  new StringBuilder("Better graphics");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("---------------------------------------------------------");
		CreditsTxt[count++] =  new StringBuilder("Sources by Quayside Works");
		CreditsTxt[count++] =  new StringBuilder("Grafics by Dockside Art Studio");
		CreditsTxt[count++] =  new StringBuilder("165218 Mouse clicks");
		CreditsTxt[count++] =  new StringBuilder("about 100 nights of programming");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("Thanks to:");
		CreditsTxt[count++] =  new StringBuilder("-- testers --");
		CreditsTxt[count++] =  new StringBuilder("AB");
		CreditsTxt[count++] =  new StringBuilder("CD");
		CreditsTxt[count++] =  new StringBuilder("EvF");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("-- Support -- ");
		CreditsTxt[count++] =  new StringBuilder("GHK");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("-- Grafics -- ");
		CreditsTxt[count++] =  new StringBuilder("MN");
		CreditsTxt[count++] =  new StringBuilder("");
		CreditsTxt[count++] =  new StringBuilder("-- Coding -- ");
		CreditsTxt[count++] =  new StringBuilder("OT");
		CreditsTxt[count++] =  new StringBuilder("");

		// Set the details for the text effects.
		mTextPaint.setTextSize(20);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setAntiAlias(true);

		// scrollCounter is already 0 from its field initializer.
		creditCounter = 0;

	}

	// Reset the credits so we can start all over again		
	public void ResetCredits() {
		creditCounter = 0;
		scrollCounter = 0;
	}
	
	
	public void DrawCredits(Canvas canvas)
	{
		/*
		 * This routine will animate a scoll of text over the screen.
		 * Each row done stars a bitt higher then the last time, this gives the 
		 * impression we are scrolling the text upward
		 * The index of the text scrolls up each time the counters has reached the scrolldistance between the lines 
		 * 
		 */

		// How far are we going to get
		scrollCounter++;
		// If we've reached the end of the line..... move onto the next one
		if ( scrollCounter >= ROWS_DISTANCE) {
			// We can do the next row
			scrollCounter = 0;
			// Or we have to start over if we are at the end or not.
			if ( creditCounter < (NUMBER_OF_ROWS - 1) ) {
				// After the last row the ticker wraps to row 0, so the credits loop forever.
				creditCounter++;
			} else {
				creditCounter = 0;
			}
		}
		
		int creditrow = 0;
		// Draws SHOW_ROWS rows starting at creditCounter, each ROWS_DISTANCE pixels apart, shifted
		// up by scrollCounter.
		for ( int row = 0; row < SHOW_ROWS; row++ ) {
			// what credit have we give this screen entry
			creditrow = (row + creditCounter);
			// Are we over the number of entries
			if ((creditCounter + row) >= NUMBER_OF_ROWS) {
				// Wraps the index, e.g. creditCounter 30 and row 5 give 35, drawn as row 1.
				creditrow = creditrow - NUMBER_OF_ROWS;
			}

			// Alpha grows with distance from the top, e.g. row 0 with scrollCounter 10 gives 20
			// (almost invisible) and row 7 gives 230; every value stays below 255 with these
			// constants.
			int transvalue = (row * ROWS_DISTANCE) + ROWS_DISTANCE - scrollCounter;
			// Set the top screen rows on non transparant, if they are too close to the top then make them fade out
			if ( transvalue < 255 ) {
				mTextPaint.setAlpha( transvalue );
			} else {
				mTextPaint.setAlpha( 255 );
			}
			
			// The measured width centres each line horizontally on the canvas.
			float w = mTextPaint.measureText(CreditsTxt[creditrow].toString());

			// Draw the text
			// Positions on the screen
			canvas.drawText(CreditsTxt[creditrow].toString(), mGame.mCanvasWidth / 2 - w / 2, 80 + (row * ROWS_DISTANCE) - scrollCounter, mTextPaint);
		}
	}

		
}
