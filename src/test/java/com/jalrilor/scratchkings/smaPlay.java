/*
 * Runs smaMain under Robolectric for the play script and for smaMainTest, which share the static
 * game and host set by start. run advances the main looper by 10 ms for each 10 ms of real sleep,
 * so the game's own threads and its posted UI work move forward together. After each slice, report
 * prints new toasts, a newly shown dialog and new Analytics or Checkin log lines. The touch,
 * sensor and dialog helpers act on the game's current window or on the latest dialog.
 */
package com.jalrilor.scratchkings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the host's part for the game: starts smaMain as Android does, runs its main looper in real
 * time beside the game's own threads and plays a script (-Dplay=FILE), one step a line. Points
 * are screen pixels of Robolectric's default 320x470 screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class smaPlay {
	static smaMain game;
	static ActivityController<smaMain> host;
	/**
	 * Counts of toasts and log items already printed, so report prints only new ones.
	 */
	static int toasts, logs;
	static AlertDialog shownDialog;

	@Test
	public void play() throws Exception {
		start();
		String script = System.getProperty("play");
		// Without -Dplay the script waits 6 s and saves a shot named menu.
		List<String> steps = script == null ? Arrays.asList("wait 6000", "shot menu") : Files.readAllLines(Paths.get(script));
		for (String line : steps) {
			// The first word is the command and the rest is split into arguments. type takes the
			// whole rest, so its text can contain spaces.
			String[] a = line.trim().split("\\s+", 2);
			String[] n = a.length > 1 ? a[1].split("\\s+") : new String[0];
			if (a[0].isEmpty() || a[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			if (a[0].equals("wait")) run(Integer.parseInt(n[0]));
			else if (a[0].equals("tap")) tap(f(n[0]), f(n[1]));
			else if (a[0].equals("drag")) drag(f(n[0]), f(n[1]), f(n[2]), f(n[3]));
			else if (a[0].equals("back")) game.onBackPressed();
			else if (a[0].equals("tilt")) tilt(f(n[0]), f(n[1]), f(n[2]));
			else if (a[0].equals("type")) type(a[1]);
			else if (a[0].equals("press")) press(n[0].equals("positive"));
			else if (a[0].equals("shot")) shot(n[0]);
			// Even run(0) runs the looper once, because the loop body comes before the time check.
			run(0);
		}
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	//launch the game as Android does, with an accelerometer for the cards to listen to
	static smaMain start() {
		// Reset so report counts from this launch.
		toasts = logs = 0;
		shownDialog = null;
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Added before setup so the game finds an accelerometer when it starts.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		host = Robolectric.buildActivity(smaMain.class).setup();
		game = host.get();
		return game;
	}

	//run the main looper in real time for ms, printing what the player is shown
	static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// The real sleep gives the game's threads time to run. idleFor runs the main-looper
			// tasks that fall due within the next 10 ms of looper time.
			try {Thread.sleep(10);} catch (InterruptedException e) {}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			report();
		} while (System.currentTimeMillis() < end);
	}

	static void report() {
		List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Prints one line for each toast shown since the last report.
		for (; toasts < shown.size(); toasts++) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d != shownDialog) {
			shownDialog = d;
			System.out.println("dialog: " + shadowOf(d).getMessage());
		}
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logs < items.size(); logs++) {
			ShadowLog.LogItem l = items.get(logs);
			if (l.tag.equals("Analytics") || l.tag.equals("Checkin")) System.out.println(l.tag + ": " + l.msg);
		}
	}

	static void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The event is sent to the decor view, so it reaches whichever screen view is attached. It
		// is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		game.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
	}

	static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	//a finger down, moving in 4 px steps, then up
	static void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// drag(4, y, 316, y) covers 312 px, giving 78 steps and 79 moves that include both ends. A
		// zero-length drag still gets 1 step.
		int steps = (int) Math.max(1, Math.hypot(x2 - x1, y2 - y1) / 4);
		for (int i = 0; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	static void tilt(float x, float y, float z) {
		SensorManager sm = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Reaches the listeners registered for the accelerometer added in start.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(new float[] {x, y, z}).setTimestamp(SystemClock.uptimeNanos()).build());
	}

	static void type(String text) {
		find(EditText.class, ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText(text);
	}

	//the first view of a type in a view tree
	static <T> T find(Class<T> type, View v) {
		// Depth-first and pre-order: the root itself can match, and the first match found is
		// returned.
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(type, ((ViewGroup) v).getChildAt(i));
				if (t != null) return t;
			}
		}
		return null;
	}

	static void press(boolean positive) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(positive ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	//a PNG of the whole window in target/play/
	static void shot(String name) throws Exception {
		View v = game.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes this a real drawing of the whole window.
		v.draw(new Canvas(b));
		new File("target/play").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/play/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot: target/play/" + name + ".png");
	}
}
