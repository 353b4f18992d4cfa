/*
 * Shows a two-frame splash screen. A worker thread ticks once a second for five steps and sets
 * iStep; onDraw picks a bitmap from iStep, and step 1 also plays a sound. After the last tick, or
 * on stopRunning, runApp goes false and clearVariables recycles the bitmaps and releases the sound
 * manager. onDraw and clearVariables both hold the view's lock, and runApp is cleared first, so a
 * draw that follows the clear draws nothing.
 */
package com.jalrilor.scratchkings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class smaIntro extends View {

	private Paint paint = new Paint();
	private boolean layoutDone = false;
	private int iStep = 0;
	private volatile boolean runApp = true;
	private smaSoundManager bmSoundManager;
	private boolean audioState = true;
	/**
	 * Decoded at construction, then swapped for screen-sized copies at the first layout.
	 */
	private Bitmap imgIntro1 = BitmapFactory.decodeResource(getResources(), R.drawable.intro);
	private Bitmap imgIntro2 = BitmapFactory.decodeResource(getResources(), R.drawable.intro_on);

	public smaIntro(Context context, boolean audio) {
		super(context);

		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setAlpha(200);
		paint.setStrokeWidth(5);

		this.audioState = audio;

		if (audioState) {
			bmSoundManager = new smaSoundManager();
			// While the loading flag is true, playSound ignores calls; it is turned off again once
			// the sample is added.
			bmSoundManager.setAudioLoadingState(true);
			bmSoundManager.initSounds(context);
			bmSoundManager.addSound(1, R.raw.mmc);
			bmSoundManager.setAudioLoadingState(false);
		}

		setupIntro();
		doIntro();
	}

	private void setupIntro() {

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!layoutDone) {
			// Stretched to the exact view size without keeping the aspect ratio, so drawing at 0,0
			// fills the view.
			imgIntro1 = Bitmap.createScaledBitmap(imgIntro1, getWidth(),
					getHeight(), true);
			imgIntro2 = Bitmap.createScaledBitmap(imgIntro2, getWidth(),
					getHeight(), true);
			layoutDone = true;
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (runApp) {

			// Steps 3 and 4 match no branch, so no bitmap is drawn during those seconds.
			if (iStep == 0) {
				canvas.drawBitmap(imgIntro1, 0, 0, paint);
			} else if (iStep == 1) {
				canvas.drawBitmap(imgIntro2, 0, 0, paint);
			} else if (iStep == 2) {					
				canvas.drawBitmap(imgIntro1, 0, 0, paint);
			}
		}
	}

	public boolean getRunningState() {
		return runApp;
	}

	public void doIntro() {
		new Thread(new Runnable() {
			public void run() {
				// Timeline: i = 0 after 1 s, i = 1 at 2 s with the sound, up to i = 4 at 5 s,
				// after which the view clears.
				for (int i = 0; i <= 4; i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					iStep = i;
					if (i == 1) {
						// Held against clearVariables, which a stop may have run already.
						synchronized (smaIntro.this) {
							if (audioState && bmSoundManager != null) {
								bmSoundManager.playSound(1);
							}
						}
					}
				}
				// Cleared before the bitmaps are recycled, under the view's lock, so onDraw stops
				// drawing them.
				runApp = false;
				clearVariables();
			}
		}).start();
	}

	/**
	 * The bitmaps are recycled on every call, but the manager is released only while it still
	 * exists.
	 */
	public synchronized void clearVariables() {
		imgIntro1.recycle();
		imgIntro2.recycle();
		// A stop and the end of the intro both clear, so the manager may be gone already.
		if (audioState && bmSoundManager != null) {
			bmSoundManager.release();
		}
		bmSoundManager = null;
	}

	public void stopRunning() {
		runApp = false;
		clearVariables();
	}

}
