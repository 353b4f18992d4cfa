/*
 * Scrolls a fixed list of credit lines up a black view, with headings bold and underlined. A
 * background thread lowers cTop every 25 ms, and onDraw lays out every line from cTop. Font size,
 * spacing and scroll speed all come from the view height, read once at the first layout. A touch
 * clears runCredits, which stops the thread and is reported by getRunState; the thread also stops
 * once the last line rises above mid-screen.
 */
package com.jalrilor.scratchkings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class smaCredits extends View {

	private String[] strCredits = new String[23];
	/**
	 * Parallel to strCredits, index for index: 1 marks a heading drawn bold and underlined, and 0
	 * marks a plain line.
	 */
	private Byte[] byteTitle = new Byte[23];
	private int linespacing = 0;
	private int cW, cH, cTop;
	/**
	 * Volatile because the touch handler writes it on the UI thread while the scroll thread reads
	 * it in its loop condition.
	 */
	private volatile boolean runCredits = true;
	private boolean endCredits = false;
	private Paint paint = new Paint();
	private float textSize = 60;
	private boolean layoutDone = false;

	public smaCredits(Context context) {
		super(context);
		byteTitle[0] = (byte) 1;strCredits[0] = "Scratch Kings";
		byteTitle[1] = (byte) 1;strCredits[1] = "- Credits -";
		byteTitle[2] = (byte) 0;strCredits[2] = "";
		byteTitle[3] = (byte) 1;strCredits[3] = "Programming";
		byteTitle[4] = (byte) 0;strCredits[4] = "Alex Doe";
		byteTitle[5] = (byte) 0;strCredits[5] = "";
		byteTitle[6] = (byte) 1;strCredits[6] = "Testing";
		byteTitle[7] = (byte) 0;strCredits[7] = "Jamie Doe";
		byteTitle[8] = (byte) 0;strCredits[8] = "Sam Roe";
		byteTitle[9] = (byte) 0;strCredits[9] = "";
		byteTitle[10] = (byte) 1;strCredits[10] = "Sound Effects";
		byteTitle[11] = (byte) 0;strCredits[11] = "SoundDogs.com";
		byteTitle[12] = (byte) 0;strCredits[12] = "Sound-Effect.com";
		byteTitle[13] = (byte) 0;strCredits[13] = "";
		byteTitle[14] = (byte) 1;strCredits[14] = "Music";
		byteTitle[15] = (byte) 0;strCredits[15] = "";
		byteTitle[16] = (byte) 1;strCredits[16] = "Scratch Kings";
		byteTitle[17] = (byte) 0;strCredits[17] = "studio.example";
		byteTitle[18] = (byte) 0;strCredits[18] = "© 2011";
		byteTitle[19] = (byte) 0;strCredits[19] = "";
		byteTitle[20] = (byte) 1;strCredits[20] = "Thanks for playing!";
		byteTitle[21] = (byte) 0;strCredits[21] = "";
		byteTitle[22] = (byte) 0;strCredits[22] = "Tap to Exit";
		animateCredits();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs only on the first layout, since a later pass would reset cTop to the bottom and
		// restart the scroll.
		if (!layoutDone) {
			cW = getWidth();
			cH = getHeight();
			cTop = cH;
			// Height 960 gives text size 30 and spacing 80, so each line takes 110 px, and the
			// first baseline starts at the bottom edge.
			textSize = (float) cH/32;
			linespacing = cH/12;
			layoutDone = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		runCredits = false;
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.BLACK);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setAlpha(255);
		paint.setTextSize(textSize);
		// Both style flags are set for each entry, because the paint keeps whatever the previous
		// line left in it.
		for (int i = 0; i <= 22; i++) {
			if (byteTitle[i] == (byte) 1) {
				paint.setFakeBoldText(true);
				paint.setUnderlineText(true);
			}
			if (byteTitle[i] == (byte) 0) {
				paint.setFakeBoldText(false);
				paint.setUnderlineText(false);
			}
			canvas.clipRect(0, 0, cW, cH);
			// The x value equals (cW - width) / 2, which centres the text: for cW 540 and width
			// 200 it is 170. The baseline y is i * (textSize + linespacing) + cTop.
			canvas.drawText(strCredits[i], cW - (cW + paint.measureText(strCredits[i])) / 2, (textSize*i)+(linespacing*i)+cTop, paint);
			// Once a baseline falls more than one text height below the bottom, setting i to 22
			// ends the loop, since every later line sits lower still.
			if (((textSize*i)+(linespacing*i)+cTop) > cH + textSize) {
				i = 22;
			}
		}
	}

	private void animateCredits() {
		new Thread(new Runnable() {
			public void run() {
				while (runCredits && endCredits == false) {
					Sleep(25);
					// Moves up cH/480 px per 25 ms tick, e.g. height 960 gives 2 px, about 80 px
					// per second. Rounding down keeps it moving past 0 when a tick is under 1 px.
					cTop = (int) Math.floor(cTop - (cH / 480.0f));
					// This ends when the last line's baseline passes above half height: at height
					// 960, 22 * 110 = 2420, so it ends once cTop is below 480 - 2420 = -1940.
					if (cTop + (textSize*22) + (linespacing*22) < cH / 2) {
						endCredits = true;
					}
				}
			}
		}).start();
	}

	private void Sleep(int timeToSleep) {
		try {
			Thread.sleep(timeToSleep);
		} catch (InterruptedException e) {
			// An interrupt is only printed, and the loop carries on with the next tick.
			e.printStackTrace();
		}
	}

	public boolean getRunState() {
		return runCredits;
	}

	/**
	 * onDraw reads all three fields, so call this only once the view will no longer be drawn.
	 */
	public void emptyVariables() {
		strCredits = null;
		byteTitle = null;
		paint = null;
	}
}
