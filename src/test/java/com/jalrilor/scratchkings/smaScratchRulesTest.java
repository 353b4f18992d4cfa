/*
 * Deals, finishes and credits scratch cards directly on a laid-out smaScratch, bypassing the menu,
 * by calling its private generateCard, scratchTimer and updateWinValues through reflection. scWin
 * holds the tier (-1 for a loss), the winning icon and the winning row. scLoc[row][slot] holds a
 * value at index 1 and a scratched flag at index 2. Each dealing check runs over 300 random deals
 * per card. The finish test marks panels scratched by hand, and the credit test sets the tier and
 * bonus before crediting.
 */
package com.jalrilor.scratchkings;

import static com.jalrilor.scratchkings.smaMainTest.get;
import static com.jalrilor.scratchkings.smaMainTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules a card's play rests on: what generateCard deals, when scratchTimer calls a card done,
 * and what updateWinValues credits. Deals are random, so each check holds for every deal.
 */
@RunWith(RobolectricTestRunner.class)
public class smaScratchRulesTest {
	//the tiers each card deals, its decoy totals come from the same set (card 7's losing total too)
	static final List<List<Integer>> TIERS = Arrays.asList(Arrays.asList(0, 1, 2, 3, 4, 5, 9, 13), Arrays.asList(1, 2, 3, 5, 7, 9, 13, 16),
			Arrays.asList(2, 3, 4, 6, 8, 13, 15, 17), Arrays.asList(3, 4, 5, 6, 8, 9, 13, 15), Arrays.asList(0, 1, 2, 3, 4, 5),
			Arrays.asList(2, 4, 5, 6, 8, 9, 13, 16), Arrays.asList(3, 4, 5, 6, 8, 13, 15, 17));

	//a laid-out card of one kind, dealt by the game's own loadScratchCard
	static smaScratch card(int kind) {
		// The card starts with a bank of 100, which is why the credits below land on 100 plus the
		// prize.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		smaScratch s = new smaScratch(a, false, false, 100, kind);
		s.measure(320, 470);
		s.layout(0, 0, 320, 470);
		return s;
	}

	static void deal(smaScratch s, int kind) throws Exception {
		// Each call deals again, overwriting scWin and scLoc on the same card.
		Method m = smaScratch.class.getDeclaredMethod("generateCard", int.class);
		m.setAccessible(true);
		m.invoke(s, kind);
	}

	static void invoke(smaScratch s, String name) throws Exception {
		Method m = smaScratch.class.getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(s);
	}

	static int icon(int[][][] loc, int row) {
		// A row's icon is the value in its first slot.
		return loc[row][0][1];
	}

	@Test
	public void everyDealFollowsItsCardsRule() throws Exception {
		for (int kind = 1; kind <= 7; kind++) {
			smaScratch s = card(kind);
			List<Integer> tiers = TIERS.get(kind - 1);
			int wins = 0, losses = 0;
			for (int n = 0; n < 300; n++) {
				// For cards 1 to 3, the winning row shows the icon three times and the tier as its
				// total. Every other row has differing second and third slots and its own total,
				// drawn from the tier set and unequal to the tier.
				deal(s, kind);
				int[] win = (int[]) get(s, "scWin");
				int[][][] loc = (int[][][]) get(s, "scLoc");
				String at = "card " + kind + " deal " + Arrays.toString(win);
				if (win[0] == -1) losses++; else wins++;
				if (win[0] != -1) assertTrue(at, tiers.contains(win[0]));
				if (kind <= 3) {
					Set<Integer> totals = new HashSet<Integer>();
					for (int i = 0; i <= 5; i++) {
						if (i == win[2]) {
							assertEquals(at, Arrays.asList(win[1], win[1], win[1], win[0]), Arrays.asList(loc[i][0][1], loc[i][1][1], loc[i][2][1], loc[i][3][1]));
						} else {
							assertNotEquals(at, loc[i][1][1], loc[i][2][1]);
							assertNotEquals(at, win[0], loc[i][3][1]);
							assertTrue(at, tiers.contains(loc[i][3][1]) && totals.add(loc[i][3][1]));
						}
					}
				}
				// Card 4: row 0 shows the winning icon, which appears on no losing row among rows
				// 1 to 4. On a loss all five icons differ. A bonus tier, if any, is row 5's total.
				if (kind == 4) {
					Set<Integer> icons = new HashSet<Integer>();
					for (int i = 1; i <= 4; i++) {
						if (i == win[2]) {
							assertEquals(at, win[1], icon(loc, i));
							assertEquals(at, win[0], loc[i][3][1]);
						} else {
							assertTrue(at, icons.add(icon(loc, i)));
							assertNotEquals(at, win[0], loc[i][3][1]);
						}
					}
					if (win[0] == -1) assertTrue(at, icons.add(icon(loc, 0)));
					else assertEquals(at, Arrays.asList(win[1], false), Arrays.asList(icon(loc, 0), icons.contains(win[1])));
					int bonus = (Integer) get(s, "scBonusWin");
					assertTrue(at, bonus == -1 || tiers.contains(bonus));
					if (bonus != -1) assertEquals(at, bonus, loc[5][3][1]);
				}
				// Card 5: only the winning row shows icon 4. On a loss all six totals differ.
				if (kind == 5) {
					Set<Integer> totals = new HashSet<Integer>();
					for (int i = 0; i <= 5; i++) {
						assertEquals(at, i == win[2], icon(loc, i) == 4);
						totals.add(loc[i][3][1]);
					}
					if (win[0] == -1) assertEquals(at, 6, totals.size());
					else assertEquals(at, win[0], loc[win[2]][3][1]);
				}
				// Card 6: row 0 matches the winning row's icon and carries the tier. On a loss row
				// 0's icon differs from rows 1 to 6.
				if (kind == 6) {
					Set<Integer> icons = new HashSet<Integer>();
					for (int i = 1; i <= 6; i++) {
						if (i != win[2]) assertTrue(at, icons.add(icon(loc, i)));
					}
					if (win[0] == -1) {
						assertTrue(at, icons.add(icon(loc, 0)));
						assertTrue(at, tiers.contains(loc[0][3][1]));
					} else {
						assertTrue(at, win[2] >= 1 && win[2] <= 6);
						assertEquals(at, Arrays.asList(win[1], win[1], win[0]), Arrays.asList(icon(loc, 0), icon(loc, win[2]), loc[0][3][1]));
						assertFalse(at, icons.contains(win[1]));
					}
				}
				// Card 7: every row's total is the tier on a win. On a loss all six icons differ.
				if (kind == 7) {
					Set<Integer> icons = new HashSet<Integer>();
					int showing = 0;
					for (int i = 0; i <= 5; i++) {
						icons.add(icon(loc, i));
						if (icon(loc, i) == win[1]) showing++;
						if (win[0] != -1) assertEquals(at, win[0], loc[i][3][1]);
					}
					if (win[0] == -1) {
						assertEquals(at, 6, icons.size());
						assertTrue(at, tiers.contains(loc[0][3][1]));
					} else {
						//bigger prizes show the winning icon on more rows
						assertEquals(at, win[0] > 13 ? 6 : win[0] > 6 ? 5 : win[0] > 4 ? 4 : 3, showing);
					}
				}
			}
			// Across 300 deals each card must produce both outcomes.
			assertTrue("card " + kind + " deals wins and losses", wins > 0 && losses > 0);
			s.emptyVariables();
		}
	}

	//the panels a card needs scratched: [row, slot], slot 4 being the row's total
	static int[][] needed(int kind, int[] win) {
		// Card 4 won: both icons to compare plus the winning row's and row 5's totals. Card 6 won:
		// two icons and row 0's total. Card 7 won: all six icons plus row 0's total. Cards 1 to 3
		// and 5 won: the winning row's three slots and its total. A loss needs every icon, or for
		// cards 1 to 3 and 5 all 18 slots, so i = 7 gives row 2, slot 1.
		boolean won = win[0] != -1;
		if (kind == 4) return won ? new int[][] {{0, 0}, {win[2], 0}, {win[2], 4}, {5, 4}} : rows(6, 0);
		if (kind == 6) return won ? new int[][] {{0, 0}, {win[2], 0}, {0, 4}} : rows(7, 0);
		if (kind == 7 && !won) return rows(6, 0);
		if (kind == 7) {
			int[][] all = Arrays.copyOf(rows(6, 0), 7);
			all[6] = new int[] {0, 4};
			return all;
		}
		if (won) return new int[][] {{win[2], 0}, {win[2], 1}, {win[2], 2}, {win[2], 4}};
		int[][] all = new int[18][];
		for (int i = 0; i < 18; i++) all[i] = new int[] {i / 3, i % 3};
		return all;
	}

	static int[][] rows(int count, int slot) {
		int[][] all = new int[count][];
		for (int i = 0; i < count; i++) all[i] = new int[] {i, slot};
		return all;
	}

	@Test
	public void aCardIsDoneOnlyWhenItsRuleIsMet() throws Exception {
		for (int kind = 1; kind <= 7; kind++) {
			for (boolean won : new boolean[] {true, false}) {
				smaScratch s = card(kind);
				do {
					deal(s, kind);
				} while ((((int[]) get(s, "scWin"))[0] != -1) != won);
				int[][][] loc = (int[][][]) get(s, "scLoc");
				int[][] needed = needed(kind, (int[]) get(s, "scWin"));
				// Every needed panel but the last is marked scratched, so the card must not be
				// done yet.
				for (int i = 0; i < needed.length - 1; i++) loc[needed[i][0]][needed[i][1]][2] = 1;
				invoke(s, "scratchTimer");
				// The test only sleeps between checks, with no looper run, while scratchTimer
				// decides whether the card is done.
				Thread.sleep(1400);
				String at = "card " + kind + (won ? " won" : " lost");
				assertFalse(at, (Boolean) get(s, "finishedScratch"));
				int[] last = needed[needed.length - 1];
				loc[last[0]][last[1]][2] = 1;
				long end = System.currentTimeMillis() + 4000;
				while (!(Boolean) get(s, "finishedScratch") && System.currentTimeMillis() < end) Thread.sleep(50);
				assertTrue(at, (Boolean) get(s, "finishedScratch"));
				s.emptyVariables();
			}
		}
	}

	static smaScratch credit(int kind, int tier, int bonus) throws Exception {
		smaScratch s = card(kind);
		((int[]) get(s, "scWin"))[0] = tier;
		set(s, "scBonusWin", bonus);
		invoke(s, "updateWinValues");
		return s;
	}

	@Test
	public void winsAreCreditedByCardAndTier() throws Exception {
		// Card 5 tier 3 pays 777, so the bank is 877. Tier 16 pays 500000 on card 6 but 100000 on
		// card 2, so a prize depends on both card and tier.
		smaScratch s = credit(5, 3, -1);
		assertEquals("You won $777.00", s.getMessage());
		assertEquals(877, s.getBank());
		s = credit(6, 16, -1);
		assertEquals("You won $500000", s.getMessage());
		assertEquals(500100, s.getBank());
		s = credit(2, 16, -1);
		assertEquals("You won $100000", s.getMessage());
		assertEquals(100100, s.getBank());
		// A bonus alone pays 1000. Tier 3 with bonus 5 pays 50 + 10 = 60, taking 100 to 160. A
		// loss leaves no message and the bank unchanged.
		s = credit(4, -1, 9);
		assertEquals("You won $1000", s.getMessage());
		assertEquals(1100, s.getBank());
		s = credit(4, 3, 5);
		assertEquals("You won $50.00 + $10.00", s.getMessage());
		assertEquals(160, s.getBank());
		s = credit(1, -1, -1);
		assertNull(s.getMessage());
		assertEquals(100, s.getBank());
	}
}
