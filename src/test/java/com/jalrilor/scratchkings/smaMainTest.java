/*
 * Drives the whole game under Robolectric through the smaPlay host, touching it as a player would.
 * Each test launches smaMain and lets the main looper run in real time. Taps are given as points
 * of the menu or card layout and scaled to the decor view's size. Most tests go through menu() to
 * get past the intro and disclaimer, then buy() to open a card, then taps on the card. Results are
 * read from SharedPreferences, toasts, dialogs, started intents, check-in logs and private fields
 * reached by reflection.
 */
package com.jalrilor.scratchkings;

import static com.jalrilor.scratchkings.smaPlay.game;
import static com.jalrilor.scratchkings.smaPlay.run;
import static com.jalrilor.scratchkings.smaPlay.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the player does, each started as Android starts the game and touched as a finger would,
 * at the code's layout points (menu 960x1600, card 480x800) mapped onto the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class smaMainTest {
	/**
	 * Centres of the seven card buttons in the menu layout, indexed by card number minus one:
	 * buy(3) taps CARD[2], (745, 532), which lands near (248, 156) on a 320x470 screen.
	 */
	static final int[][] CARD = {{221, 532}, {483, 532}, {745, 532}, {221, 794}, {483, 794}, {745, 794}, {483, 1056}};

	/**
	 * game is a static set by smaPlay.start and is still null if no test has launched the game
	 * yet. Otherwise this clears superRun, the flag that destroying the game also clears, so no
	 * launched game is left with it set after the test.
	 */
	@After
	public void stopGame() {
		if (game != null) set(game, "superRun", false);
	}

	//--- helpers ---

	static SharedPreferences prefs() {
		// The same preference file and mode the game uses, so values committed here before a
		// launch are the ones that launch reads.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MMCSK", Context.MODE_PRIVATE);
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field inherited from a
	 * superclass is not found here. Any reflection failure is rethrown unchecked, so the test
	 * errors with the cause.
	 */
	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Field.set unboxes the value for a primitive field, so set(game, "superRun", false) writes a
	 * boolean.
	 */
	static void set(Object o, String name, Object value) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only for methods with no parameters; the result is what invoke returns, which is null for a
	 * void method.
	 */
	static Object call(Object o, String name) {
		try {
			Method m = o.getClass().getDeclaredMethod(name);
			m.setAccessible(true);
			return m.invoke(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Searches the game's current decor view, so it returns null once a screen has been replaced;
	 * tests rely on this to see the intro give way to the menu, or a card give way to the menu.
	 */
	static <T> T find(Class<T> type) {
		return smaPlay.find(type, game.getWindow().getDecorView());
	}

	/**
	 * Checks done before each 20 ms run of the looper, so posted UI work progresses while waiting.
	 * A condition that is already true returns at once. ms is wall-clock time, and the assertion
	 * names what was awaited once the deadline has passed.
	 */
	static void until(String what, BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			run(20);
		}
	}

	static int w() {
		return game.getWindow().getDecorView().getWidth();
	}

	static int h() {
		return game.getWindow().getDecorView().getHeight();
	}

	//a tap at a point of the menu's 960x1600 layout
	static void menuTap(float x, float y) {
		// menuTap(480, 800), the middle of the menu, taps (160, 235) on a 320x470 screen. The 300
		// ms run afterwards lets the game handle the touch before the caller checks anything.
		tap(x * w() / 960, y * h() / 1600);
		run(300);
	}

	//a tap at a point of the card's 480x800 layout
	static void cardTap(float x, float y) {
		// The instant scratch point cardTap(440, 630) becomes about (293, 370) on a 320x470
		// screen.
		tap(x * w() / 480, y * h() / 800);
		run(300);
	}

	//launch, wait for the menu and dismiss the disclaimer of a first run
	static smaMenu menu() {
		smaPlay.start();
		// The 10 s allows for the intro, which ends about 5 s in.
		until("the menu", () -> find(smaMenu.class) != null, 10000);
		smaMenu m = find(smaMenu.class);
		// On a first run the disclaimer takes the first tap, so a tap at the centre clears it
		// before any real tap.
		if ((Boolean) get(m, "firstRun")) menuTap(480, 800);
		return m;
	}

	static smaScratch buy(int card) {
		// card is 1-based. If the bank doesn't cover the card, no smaScratch appears and the 5 s
		// wait fails the test.
		menuTap(CARD[card - 1][0], CARD[card - 1][1]);
		until("card " + card, () -> find(smaScratch.class) != null, 5000);
		return find(smaScratch.class);
	}

	//scratch the whole card, row by row, on the 320x470 screen
	static void scratchAll() {
		// The card's scratch area is the middle 500 of the layout's 800 rows. With h = 470,
		// 470*500/800 truncates to 293 and top = 88, so drags run at y = 94, 106, ... 370: 24 rows
		// 12 px apart, each spanning from x 4 to w-4.
		int top = (h() - h() * 500 / 800) / 2;
		for (int y = top + 6; y < h() - top - 3; y += 12) smaPlay.drag(4, y, w() - 4, y);
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		// Message texts for one tag in logging order; the check-in tests count and index these.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) out.add(l.msg);
		return out;
	}

	static AlertDialog dialog() {
		// The latest dialog shown, even after it has been dismissed, so tests compare instances to
		// tell a new dialog from an earlier one.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	static Intent started() {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next one
		// or null. Waits therefore use peekNextStartedActivity, which leaves the intent in place.
		return shadowOf(game).getNextStartedActivity();
	}

	//--- the game ---

	@Test
	public void launchPlaysIntroThenMenuAndStoresFirstRun() {
		smaPlay.start();
		smaIntro intro = find(smaIntro.class);
		assertNotNull(intro);
		// Taken now, while the intro is still attached, so the pool can still be checked after the
		// menu replaces it.
		SoundPool pool = (SoundPool) get(get(intro, "bmSoundManager"), "mSoundPool");
		until("the lit image", () -> (Integer) get(intro, "iStep") == 1, 3000);
		run(200);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.mmc));
		assertNull(find(smaMenu.class));
		until("the menu", () -> find(smaMenu.class) != null, 6000);
		assertNull(find(smaIntro.class));

		String uid = prefs().getString("UID", "");
		// The UID is 24 letters or digits followed by their character-code sum: 24 'a's (97 each)
		// give 2328. Every such sum lies between 24*48 = 1152 and 24*122 = 2928, so it is always
		// four digits.
		assertTrue(uid, uid.matches("[a-zA-Z0-9]{24}\\d{4}"));
		int sum = 0;
		for (char c : uid.substring(0, 24).toCharArray()) sum += c;
		assertEquals(Integer.toString(sum), uid.substring(24));
		// A launch with nothing stored writes the launch count as 1 and a starting bank of 10.
		assertEquals(1, prefs().getLong("rC", 0));
		assertFalse(prefs().getBoolean("FR", true));
		assertFalse(prefs().getBoolean("FR121", true));
		assertEquals(10, prefs().getLong("Bank121", 0));
		smaMenu m = find(smaMenu.class);
		assertEquals(10, m.getBank());

		//drawing the menu leaves the caller's canvas as it found it
		until("the menu laid out", () -> (Boolean) get(m, "layoutDone"), 2000);
		// A new Canvas starts at save count 1 and the save raises it to 2, so draw must undo every
		// save it makes.
		Canvas c = new Canvas(Bitmap.createBitmap(w(), h(), Bitmap.Config.ARGB_8888));
		c.save();
		m.draw(c);
		assertEquals(2, c.getSaveCount());
	}

	@Test
	public void introStoppedEarlyEndsWithoutAFault() {
		List<Throwable> faults = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler receives exceptions from any thread without its own handler,
		// including the intro's thread after stopRunning. It is restored in finally so other tests
		// keep the usual handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> faults.add(e));
		try {
			smaPlay.start();
			find(smaIntro.class).stopRunning();
			until("the menu", () -> find(smaMenu.class) != null, 2000);
			//the intro's own thread plays the sound at 1 s and ends at 5 s
			run(5500);
			assertEquals(new ArrayList<Throwable>(), faults);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void creditsScrollToTheirEndOnAShortView() {
		//under 480 px high a tick moves less than a pixel
		smaCredits c = new smaCredits(RuntimeEnvironment.getApplication());
		c.layout(0, 0, 320, 40);
		until("the credits' end", () -> (Boolean) get(c, "endCredits"), 8000);
	}

	@Test
	public void fifthLaunchAsksForRating() {
		// A launch stores a count one above the one it found, so a stored 4 makes this launch the
		// fifth.
		prefs().edit().putLong("rC", 4).commit();
		menu();
		AlertDialog d = dialog();
		assertEquals("Please help us by rating Scratch Kings.", message(d));
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run(100);
		assertNull(started());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
		// The positive button opens the store page for the game's package.
		assertEquals("market://details?id=com.jalrilor.scratchkings", started().getDataString());
	}

	@Test
	public void otherLaunchesAskNoRating() {
		// A stored 5 makes this the sixth launch.
		prefs().edit().putLong("rC", 5).commit();
		menu();
		assertNull(dialog());
	}

	@Test
	public void disclaimerTakesFirstTapOnly() {
		smaPlay.start();
		until("the menu", () -> find(smaMenu.class) != null, 10000);
		smaMenu m = find(smaMenu.class);
		assertTrue((Boolean) get(m, "firstRun"));
		// While the disclaimer shows, a tap on a card only dismisses it: no card opens and the
		// bank stays at 10.
		menuTap(CARD[1][0], CARD[1][1]);
		run(500);
		assertFalse((Boolean) get(m, "firstRun"));
		assertNull(find(smaScratch.class));
		assertEquals(10, m.getBank());
		buy(2);
		assertEquals(2, get(find(smaScratch.class), "scIndex"));
	}

	@Test
	public void buyingChargesOnlyCardsTheBankCovers() {
		// 2005 pays for the 2000 holiday with 5 left over, which covers card 3 (5) but not card 4
		// (10).
		prefs().edit().putLong("Bank", 2005).commit();
		smaMenu m = menu();
		// Opens the shop. The tap at the same point after the purchase closes it again, so the
		// card taps below reach the menu.
		menuTap(300, 1382);
		menuTap(218, 480);
		assertEquals(5, m.getBank());
		menuTap(300, 1382);
		//card 4 costs 10: nothing happens
		menuTap(CARD[3][0], CARD[3][1]);
		run(500);
		assertNull(find(smaScratch.class));
		assertEquals(5, m.getBank());
		smaScratch s = buy(3);
		assertEquals(3, get(s, "scIndex"));
		assertEquals(0, s.getBank());
	}

	@Test
	public void scratchingACardToTheEndCreditsItsWin() {
		menu();
		smaScratch s = buy(1);
		// Captured before scratching so the 20 ms buzz can be read from its shadow afterwards.
		Vibrator v = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		scratchAll();
		run(300);
		assertTrue(s.getScratchState());
		assertEquals(20, shadowOf(v).getMilliseconds());
		SoundPool pool = (SoundPool) get(get(s, "bmSoundManager"), "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.scratch));
		until("the end options", () -> (Boolean) get(s, "showEndOptions"), 20000);
		// scWin[0] is the prize tier, -1 for a loss. Card 1 costs 1, so a loss leaves 9 of the
		// starting 10 and any win leaves more.
		int tier = ((int[]) get(s, "scWin"))[0];
		run(500);
		if (tier == -1) {
			assertEquals(9, s.getBank());
		} else {
			assertTrue(lastToast(), lastToast().startsWith("You won $"));
			assertTrue(s.getBank() > 9);
		}
		// The stored bank can trail the view's value, so the test waits for them to match.
		until("the bank saved", () -> prefs().getLong("Bank", 0) == s.getBank(), 2000);
	}

	@Test
	public void instantScratchFinishesAnUnscratchedCard() {
		menu();
		smaScratch s = buy(2);
		assertTrue((Boolean) get(s, "showInstantScratch"));
		// Instant scratch finishes the card without a finger touching it, so getScratchState stays
		// false.
		cardTap(440, 630);
		assertTrue((Boolean) get(s, "finishedScratch"));
		assertFalse(s.getScratchState());
		until("the end options", () -> (Boolean) get(s, "showEndOptions"), 15000);
		int tier = ((int[]) get(s, "scWin"))[0];
		// Card 2 costs 2, so the equality holds both ways: a loss leaves exactly 8 and a win never
		// does.
		assertEquals(tier == -1, s.getBank() == 8);
		if (tier != -1) {
			run(200);
			assertTrue(lastToast(), lastToast().startsWith("You won $"));
		}
		//the card is played: its cancel point refunds nothing
		long bank = s.getBank();
		cardTap(418, 55);
		assertTrue(s.getRunState());
		assertEquals(bank, s.getBank());
	}

	@Test
	public void endOptionsShareReplayAndMenu() {
		menu();
		smaScratch s = buy(1);
		cardTap(440, 630);
		until("the end options", () -> (Boolean) get(s, "showEndOptions"), 15000);
		run(300);
		long bank = s.getBank();
		String text = (String) get(game, "txtAction");
		cardTap(240, 150);
		//share shows only after a win
		if (((int[]) get(s, "scWin"))[2] > -1) {
			until("a check-in", () -> logs("Checkin").size() == 1, 2000);
			// The check-in carries the game's txtAction as read before the tap.
			assertEquals(text, logs("Checkin").get(0));
		} else {
			run(500);
			assertTrue(logs("Checkin").isEmpty());
		}
		// Replay opens a new smaScratch instance of the same card and charges 1 more.
		cardTap(348, 650);
		until("a new card", () -> find(smaScratch.class) != s, 3000);
		smaScratch again = find(smaScratch.class);
		assertEquals(1, get(again, "scIndex"));
		assertEquals(bank - 1, again.getBank());
		cardTap(440, 630);
		until("the end options", () -> (Boolean) get(again, "showEndOptions"), 15000);
		cardTap(140, 650);
		until("the menu", () -> find(smaMenu.class) != null, 3000);
		assertNull(find(smaScratch.class));
	}

	@Test
	public void cancelRefundsAnUnscratchedCard() {
		// 20 pays for card 4's 10. Cancelling an unscratched card refunds it and opens a new menu
		// instance.
		prefs().edit().putLong("Bank", 20).commit();
		smaMenu m = menu();
		smaScratch s = buy(4);
		assertEquals(10, s.getBank());
		cardTap(418, 55);
		until("the menu", () -> find(smaMenu.class) != null, 3000);
		assertEquals(20, find(smaMenu.class).getBank());
		assertTrue(m != find(smaMenu.class));
	}

	@Test
	public void backOnACardAsksBeforeLeaving() {
		menu();
		smaScratch s = buy(1);
		game.onBackPressed();
		assertEquals("Leave this scratch card?", message(dialog()));
		assertTrue((Boolean) get(s, "pauseScratch"));
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run(100);
		assertFalse((Boolean) get(s, "pauseScratch"));
		// Scratching a little changes what the next back press warns about.
		smaPlay.drag(100, 200, 200, 200);
		run(300);
		game.onBackPressed();
		AlertDialog warn = dialog();
		assertTrue(message(warn).contains("You will lose this card"));
		// Cancelling the dialog unpauses the card just as the negative button does.
		warn.cancel();
		run(100);
		assertFalse((Boolean) get(s, "pauseScratch"));
		game.onBackPressed();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("the menu", () -> find(smaMenu.class) != null, 2000);
		assertNull(find(smaScratch.class));
	}

	@Test
	public void tiltDriftsDustAndFreesItOffScreen() {
		menu();
		smaScratch s = buy(1);
		smaPlay.drag(100, 200, 200, 200);
		run(500);
		// scDust[p][0][0] is positive for a live particle after scratching and becomes 0 once the
		// particle is freed. scDust[p][1][0] is the x position that is read to see drift.
		float[][][] dust = (float[][][]) get(s, "scDust");
		assertTrue(dust[0][0][0] > 0);
		float x = dust[0][1][0];
		// A tilt of (1, 1) leaves x where it was. A tilt of (-5, 0) must move x higher, or the
		// particle has already been freed.
		smaPlay.tilt(1, 1, 9);
		run(300);
		assertEquals(x, dust[0][1][0], 0);
		smaPlay.tilt(-5, 0, 9);
		run(300);
		assertTrue(dust[0][1][0] > x || dust[0][0][0] == 0);
		run(3000);
		for (float[][] d : dust) assertEquals(0, d[0][0], 0);
	}

	@Test
	public void helpTogglesSoundAndVibrate() {
		smaMenu m = menu();
		// (479, 1382) opens help, (174, 1090) toggles sound, (435, 1090) toggles vibrate, and
		// (480, 200) closes help.
		menuTap(479, 1382);
		assertTrue((Boolean) get(m, "showHelp"));
		menuTap(174, 1090);
		until("the sound toast", () -> "Sound OFF".equals(lastToast()), 2000);
		until("the sound saved", () -> !prefs().getBoolean("Audio", true), 1000);
		menuTap(435, 1090);
		until("the vibrate toast", () -> "Vibrate OFF".equals(lastToast()), 2000);
		until("vibrate saved", () -> !prefs().getBoolean("Vibrate", true), 1000);
		menuTap(174, 1090);
		until("the sound toast", () -> "Sound ON".equals(lastToast()), 2000);
		assertTrue((Boolean) get(m, "showHelp"));
		menuTap(480, 200);
		assertFalse((Boolean) get(m, "showHelp"));
	}

	@Test
	public void shopSellsWhatTheBankCoversOnce() {
		// 2000 pays exactly for the holiday and leaves 0, which the menu then raises to 10.
		prefs().edit().putLong("Bank", 2000).putInt("pur17", 0).commit();
		smaMenu m = menu();
		menuTap(300, 1382);
		assertTrue((Boolean) get(m, "showShop"));
		//the cruise costs 10000: nothing happens
		menuTap(482, 480);
		assertEquals(2000, m.getBank());
		menuTap(218, 480);
		// The holiday is item 0: it is stored as pur0 and kept in purchases[0].
		until("the holiday saved", () -> prefs().getInt("pur0", 0) == 1, 2000);
		assertEquals(1, ((int[]) get(m, "purchases"))[0]);
		assertEquals("I just bought a holiday for $2000 fun bucks on Scratch Kings!", get(game, "txtAction"));
		//a bank of zero on the menu becomes 10
		until("the bank floor", () -> m.getBank() == 10 && prefs().getLong("Bank", 0) == 10, 2000);
		assertEquals(10, m.getBank());
		//owned already: nothing happens
		m.setBank(5000);
		menuTap(218, 480);
		assertEquals(5000, m.getBank());
	}

	@Test
	public void shopArtPageSellsItemsNineToSeventeen() {
		// 150000100 pays for the 150000000 painting and leaves 100.
		prefs().edit().putLong("Bank", 150000100).commit();
		smaMenu m = menu();
		menuTap(300, 1382);
		// (837, 1258) turns to the next shop page. The painting bought on that page is stored as
		// pur17 while pur8 stays 0.
		menuTap(837, 1258);
		assertEquals(1, get(m, "p_Page"));
		menuTap(748, 1042);
		assertEquals(100, m.getBank());
		until("the painting saved", () -> prefs().getInt("pur17", 0) == 1, 2000);
		assertEquals(0, prefs().getInt("pur8", 0));
		assertEquals("I just bought the Starry Night by Vincent Van Gogh for $150000000 fun bucks on Scratch Kings!", get(game, "txtAction"));
		menuTap(153, 1258);
		assertEquals(0, get(m, "p_Page"));
		// On page 0 the previous-page point leaves the page at 0.
		menuTap(153, 1258);
		assertEquals(0, get(m, "p_Page"));
	}

	@Test
	public void shareOnMenuChecksInWithTheLastAction() {
		// 2010 pays for the holiday and leaves 10.
		prefs().edit().putLong("Bank", 2010).commit();
		menu();
		// Before any action, sharing sends a default text; after the purchase it sends the
		// purchase's text.
		menuTap(202, 334);
		until("a check-in", () -> logs("Checkin").size() == 1, 2000);
		assertEquals("I'm going for the big win on Scratch Kings for Android!", logs("Checkin").get(0));
		menuTap(300, 1382);
		menuTap(218, 480);
		run(500);
		menuTap(202, 334);
		until("a check-in", () -> logs("Checkin").size() == 2, 2000);
		assertEquals("I just bought a holiday for $2000 fun bucks on Scratch Kings!", logs("Checkin").get(1));
	}

	@Test
	public void topScoresOpensTheScoreboardWhenOnline() {
		// The scores.url property sets the scoreboard address the game opens, and the test checks
		// the opened intent's data against it.
		System.setProperty("scores.url", "http://127.0.0.1:9/sk/scores.asp");
		try {
			menu();
			menuTap(659, 1382);
			until("the scoreboard", () -> shadowOf(game).peekNextStartedActivity() != null, 2000);
			assertEquals("http://127.0.0.1:9/sk/scores.asp", started().getDataString());
			ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
			// No active network info makes the game see itself as offline.
			shadowOf(cm).setActiveNetworkInfo(null);
			menuTap(659, 1382);
			until("the toast", () -> "You currently have no internet connection.".equals(lastToast()), 2000);
			//one toast a tap
			int shown = ShadowToast.shownToastCount();
			run(1000);
			assertEquals(shown, ShadowToast.shownToastCount());
			assertNull(started());
		} finally {
			System.clearProperty("scores.url");
		}
	}

	@Test
	public void submitScorePostsToTheScoreboard() throws Exception {
		int port;
		// Port 0 makes the system pick a free port. The socket is closed so the stub server can
		// bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/sk/scores.asp";
		// The java launcher runs the stub's single source file directly. Merging stderr into
		// stdout lets out carry everything it prints.
		Process server = new ProcessBuilder("java", "stubs/ScoreServer.java", Integer.toString(port)).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		System.setProperty("scores.url", url);
		try {
			// The stub's first line shows it is listening, before the game sends anything.
			assertTrue(out.readLine().startsWith("scoreboard on"));
			// Owning item 5 makes g5 read 1 in the posted form while the other items read 0.
			prefs().edit().putInt("pur5", 1).commit();
			menu();
			//an empty alias sends nothing
			menuTap(838, 1382);
			until("the dialog", () -> dialog() != null, 2000);
			assertEquals("Submit your score: $10\nEnter your alias:", message(dialog()));
			smaPlay.type("");
			smaPlay.press(true);
			run(500);
			assertEquals("", prefs().getString("UN", ""));
			assertNull(started());

			// Kept so the next submit's dialog can be told apart from this one.
			AlertDialog first = dialog();
			menuTap(838, 1382);
			until("the dialog", () -> dialog() != first, 2000);
			smaPlay.type("Ace");
			smaPlay.press(true);
			//the request goes out on its own thread: the UI thread runs the OK and then waits
			while (!"Ace".equals(prefs().getString("UN", ""))) shadowOf(Looper.getMainLooper()).runOneTask();
			long end = System.currentTimeMillis() + 5000;
			while (!out.ready() && System.currentTimeMillis() < end) Thread.sleep(20);
			assertTrue(out.ready());
			String posted = out.readLine();
			until("the scoreboard", () -> shadowOf(game).peekNextStartedActivity() != null, 5000);
			// The scoreboard opens at the address with the score, 10, after the '#'.
			assertEquals(url + "#10", started().getDataString());
			assertEquals("Ace", prefs().getString("UN", ""));
			// The posted form carries score, name, s set to the stored UID, v, version, then g0 to
			// g17 for the purchase flags.
			assertTrue(posted, posted.startsWith("success: score=10&name=Ace&s=" + prefs().getString("UID", "") + "&v=true&version=1.20&g0=0"));
			assertTrue(posted, posted.contains("&g5=1&") && posted.endsWith("&g17=0"));
			// The \A delimiter makes next() return the whole page as one token.
			try (Scanner page = new Scanner(new URL(url).openStream()).useDelimiter("\\A")) {
				assertTrue(page.next().contains("Ace $10"));
			}

			// Ends the stub so the next submit fails. waitFor blocks until the process is gone.
			server.destroy();
			server.waitFor();
			AlertDialog second = dialog();
			menuTap(838, 1382);
			until("the dialog", () -> dialog() != second, 2000);
			smaPlay.press(true);
			until("the failure toast", () -> "Failed to submit score. Please check your connection".equals(lastToast()), 5000);
			assertNull(started());

			//offline: one toast a tap, and no dialog
			ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			AlertDialog third = dialog();
			menuTap(838, 1382);
			until("the toast", () -> "You currently have no internet connection.".equals(lastToast()), 2000);
			int shown = ShadowToast.shownToastCount();
			run(1000);
			assertEquals(shown, ShadowToast.shownToastCount());
			// Offline, the submit point shows only the toast and opens no new dialog.
			assertTrue(dialog() == third);
		} finally {
			// destroy on a process that has already ended does nothing, so the stub is stopped
			// here whatever happened above.
			server.destroy();
			System.clearProperty("scores.url");
		}
	}

	@Test
	public void exitButtonEndsTheGame() {
		menu();
		menuTap(124, 1382);
		assertTrue(game.isFinishing());
		assertFalse((Boolean) get(game, "superRun"));
	}

	@Test
	public void destroyingTheGameEndsItsLoops() {
		smaPlay.start();
		// Takes the activity through pause, stop and destroy, as Android does when it closes the
		// app.
		smaPlay.host.pause().stop().destroy();
		assertFalse((Boolean) get(game, "superRun"));
	}

	@Test
	public void backOnTheMenuAsksToQuit() {
		menu();
		game.onBackPressed();
		assertEquals("Do you want to Quit Scratch Kings?", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run(100);
		assertFalse(game.isFinishing());
		game.onBackPressed();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
		assertTrue(game.isFinishing());
	}

	@Test
	public void settingsAreReadAtTheNextLaunch() {
		// Every value here differs from what a first launch would write, so the menu shows whether
		// each one was read.
		prefs().edit().putBoolean("Audio", false).putBoolean("Vibrate", false).putLong("Bank", 4321).putInt("pur3", 1).putBoolean("FR", false).commit();
		smaMenu m = menu();
		assertFalse(m.getAudio());
		assertFalse(m.getVibrate());
		assertEquals(4321, m.getBank());
		assertEquals(1, ((int[]) get(m, "purchases"))[3]);
		// The launch also stores the bank it read under Bank121.
		assertEquals(4321, prefs().getLong("Bank121", 0));
	}
}
