/*
 * Checks the main menu's four items on one game in name order: wrapping, the heroes tables, the
 * options with their bytes in the record, language, the reset of heroes, the help pages and
 * quitting. Keys go in through GameHost.press. Results come from menuGame's state, from
 * saveGame.gameData, from record 1 loaded back from the store, and by reflection from the canvas's
 * private stringPool and thread. GameModesTest reuses toMenu and open.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu's jobs, keys in, menu state and record out; each test starts and ends on the main menu, the last one quits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	static final int FIRE = GameHost.FIRE, BACK = GameHost.SOFT_RIGHT, UP = GameHost.UP, DOWN = GameHost.DOWN,
			LEFT = GameHost.LEFT, RIGHT = GameHost.RIGHT;

	@BeforeClass
	public static void toMenu() throws Exception
	{
		GameHost.toMainMenu();
		// The first FIRE skips the menu intro; open and the cheat keys both need menuInteractive.
		GameHost.press(FIRE);
		GameHost.waitUntil(() -> menuGame.menuInteractive, 5000);
	}

	/** Moves the main menu to an item and types FIRE. */
	static void open(int item) throws Exception
	{
		// Moves only down and relies on the wrap: from item 3 to item 1 takes two presses, 3 to 0
		// to 1.
		while (menuGame.menuSelection != item)
		{
			GameHost.press(DOWN);
		}
		GameHost.press(FIRE);
	}

	static byte stored(int offset)
	{
		// Reloads record 1 on each call, so the byte shows what was written to the store, not the
		// copy in memory.
		return gameTopLevel.topLevel.loadFromPersistentStore(1)[offset];
	}

	@Test
	public void a_mainMenuWrapsBothWays() throws Exception
	{
		assertEquals(0, menuGame.menuSelection);
		GameHost.press(UP);
		// Four items: UP from 0 wraps to 3, and DOWN from 3 wraps back to 0.
		assertEquals(3, menuGame.menuSelection);
		GameHost.press(DOWN);
		assertEquals(0, menuGame.menuSelection);
	}

	@Test
	public void b_heroesTablesTurnWithLeftAndRight() throws Exception
	{
		open(1);
		assertEquals(menuGame.MENU_STATE_STORYHIGH, menuGame.menuState);
		int[] seen = new int[6];
		int[] keys = {RIGHT, RIGHT, RIGHT, LEFT, LEFT, LEFT};
		for (int i = 0; i < keys.length; i++)
		{
			GameHost.press(keys[i]);
			seen[i] = menuGame.menuState;
		}
		// The tables are states 1 to 3. RIGHT stops at 3 and LEFT stops at 1, so the extra press
		// at each end changes nothing.
		assertArrayEquals(new int[] {2, 3, 3, 2, 1, 1}, seen);
		GameHost.press(BACK);
		assertEquals(menuGame.MENU_STATE_MAIN, menuGame.menuState);
	}

	@Test
	public void c_optionsToggleMusicVibrationAndHintsIntoTheRecord() throws Exception
	{
		open(2);
		assertEquals(menuGame.MENU_STATE_OPTIONS, menuGame.menuState);
		GameHost.press(FIRE);
		// FIRE on the first option row turns sound on, and RIGHT turns it off again.
		assertTrue(gameTopLevel.isSoundEnabled());
		GameHost.press(RIGHT);
		assertFalse(gameTopLevel.isSoundEnabled());

		GameHost.press(DOWN, LEFT);
		// The next row is vibration, kept in byte 2: LEFT sets it to 1 both in memory and in the
		// store, and FIRE flips it back to 0.
		assertEquals(1, saveGame.gameData[2]);
		assertEquals(1, stored(2));
		assertTrue(gameTopLevel.isVibratorEnabled());
		GameHost.press(FIRE);
		assertEquals(0, stored(2));

		GameHost.press(DOWN, RIGHT);
		// The row after holds byte 3: RIGHT leaves 0, and FIRE flips it to 1 in the store.
		assertEquals(0, saveGame.gameData[3]);
		assertEquals(0, stored(3));
		GameHost.press(FIRE);
		assertEquals(1, stored(3));
		GameHost.press(BACK);
		assertEquals(menuGame.MENU_STATE_MAIN, menuGame.menuState);
	}

	static String[] pool(String path) throws Exception
	{
		DataInputStream in = new DataInputStream(MenuTest.class.getResourceAsStream(path));
		// The pool starts with an unsigned 16-bit count, followed by that many strings in the form
		// DataInputStream.readUTF reads.
		String[] texts = new String[in.readUnsignedShort()];
		for (int i = 0; i < texts.length; i++)
		{
			texts[i] = in.readUTF();
		}
		return texts;
	}

	static String[] loadedPool() throws Exception
	{
		java.lang.reflect.Field field = MOBCanvas.class.getDeclaredField("stringPool");
		field.setAccessible(true);
		return (String[]) field.get(gameTopLevel.topLevel);
	}

	@Test
	public void d_languageSwitchLoadsItsPool() throws Exception
	{
		String[] english = loadedPool();
		open(2);
		// From the options, UP, UP, FIRE opens the language list. DOWN, DOWN, FIRE picks the third
		// language, which is stored as 2 and loads /Texts.ge.
		GameHost.press(UP, UP, FIRE);
		assertEquals(menuGame.MENU_STATE_LANGUAGE, menuGame.menuState);
		GameHost.press(DOWN, DOWN, FIRE);
		assertEquals(menuGame.MENU_STATE_OPTIONS, menuGame.menuState);
		assertEquals(2, stored(1));
		// The pool is a new array, not the English one changed in place.
		assertNotSame(english, loadedPool());
		assertArrayEquals(pool("/Texts.ge"), loadedPool());
		GameHost.press(FIRE, UP, UP, FIRE);
		// Choosing the first language stores 0 and loads /Texts.en again.
		assertEquals(0, stored(1));
		assertArrayEquals(pool("/Texts.en"), loadedPool());
		GameHost.press(BACK);
	}

	@Test
	public void e_resetHeroesOnlyAfterConfirm() throws Exception
	{
		saveGame.insertMissionScore(9999999, 4);
		open(2);
		GameHost.press(UP, FIRE);
		assertEquals(menuGame.MENU_STATE_CONFIRM_RESET_HEROES, menuGame.menuState);
		GameHost.press(FIRE);
		assertEquals(menuGame.MENU_STATE_OPTIONS, menuGame.menuState);
		// After the insert, byte 55 + 2 holds 99. FIRE on the confirm's first choice returns to
		// the options without touching it.
		assertEquals(99, saveGame.gameData[55 + 2]);
		GameHost.press(FIRE, UP, FIRE);
		assertEquals(menuGame.MENU_STATE_OPTIONS, menuGame.menuState);
		// FIRE, UP, FIRE confirms this time and resets the byte to 8, both in memory and in the
		// record.
		assertEquals(8, saveGame.gameData[55 + 2]);
		assertEquals(8, stored(55 + 2));
		GameHost.press(BACK);
	}

	@Test
	public void f_helpOpensItsThreePages() throws Exception
	{
		open(3);
		assertEquals(menuGame.MENU_STATE_HELP, menuGame.menuState);
		int[] seen = new int[3];
		for (int page = 0; page < 3; page++)
		{
			// On each page FIRE opens it, BACK returns to Help, and DOWN moves to the next page.
			GameHost.press(FIRE);
			seen[page] = menuGame.menuState;
			GameHost.press(BACK, DOWN);
		}
		assertArrayEquals(new int[] {menuGame.MENU_STATE_INSTRUCTIONS, menuGame.MENU_STATE_CREDITS, menuGame.MENU_STATE_ABOUT}, seen);
		GameHost.press(BACK);
		assertEquals(menuGame.MENU_STATE_MAIN, menuGame.menuState);
	}

	@Test
	public void z_quitAsksAndYesEndsTheMidlet() throws Exception
	{
		GameHost.press(BACK);
		assertEquals(menuGame.MENU_STATE_QUIT, menuGame.menuState);
		// BACK on the main menu asks to quit, and FIRE on the first choice returns to the main
		// menu.
		GameHost.press(FIRE);
		assertEquals(menuGame.MENU_STATE_MAIN, menuGame.menuState);
		java.lang.reflect.Field field = MOBCanvas.class.getDeclaredField("thread");
		field.setAccessible(true);
		// The game thread is fetched before quitting, so the test can check that it ends within 5
		// s after BACK, UP, FIRE chooses yes.
		Thread thread = (Thread) field.get(gameTopLevel.topLevel);
		GameHost.press(BACK, UP, FIRE);
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
