/*
 * Checks the Play item, main menu item 0, on a first start reached through MenuTest.toMenu. Its
 * submenu lists the mission first, then survival and boss blitz, which start locked. Each test
 * ends back on the main menu, except the last, which uses the menu cheat to start blitz play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play → game modes from the main menu of a first start; the last test leaves for boss blitz. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameModesTest
{
	static final int FIRE = GameHost.FIRE, BACK = GameHost.SOFT_RIGHT, UP = GameHost.UP, DOWN = GameHost.DOWN;

	@BeforeClass
	public static void toMenu() throws Exception
	{
		MenuTest.toMenu();
	}

	@Test
	public void a_survivalAndBlitzAreLockedAtFirst() throws Exception
	{
		MenuTest.open(0);
		assertEquals(menuGame.MENU_STATE_GAMEMODES, menuGame.menuState);
		for (int mode = 1; mode <= 2; mode++)
		{
			GameHost.press(DOWN, FIRE);
			assertEquals(menuGame.MENU_STATE_LOCKED, menuGame.menuState);
			GameHost.press(FIRE);
			assertEquals(menuGame.MENU_STATE_GAMEMODES, menuGame.menuState);
		}
		GameHost.press(BACK);
		assertEquals(menuGame.MENU_STATE_MAIN, menuGame.menuState);
	}

	@Test
	public void b_missionStartsTheMap() throws Exception
	{
		MenuTest.open(0);
		GameHost.press(FIRE);
		GameHost.waitState(Constant.STATE_MAP, 5000);
		assertEquals(0, inGame.levelNb);
		// Leaves the map: BACK, then UP and FIRE twice, answer the way back to the menu.
		GameHost.press(BACK, UP, FIRE, UP, FIRE);
		GameHost.waitState(Constant.STATE_MENU, 5000);

		// over a saved game: continue? no, new; are you sure? yes: a new game, counters reset
		inGame.levelNb = 4;
		// Saves a game at level 4 with 5 kills, so that confirming a new game must reset both to
		// 0.
		Enemy.gameoverKilledNb = 5;
		saveGame.saveCurrentGame();
		MenuTest.open(0);
		GameHost.press(FIRE);
		assertEquals(menuGame.MENU_STATE_CONTINUE, menuGame.menuState);
		GameHost.press(DOWN, FIRE);
		assertEquals(menuGame.MENU_STATE_CONFIRM_NEW, menuGame.menuState);
		GameHost.press(UP, FIRE);
		GameHost.waitState(Constant.STATE_MAP, 5000);
		assertEquals(0, inGame.levelNb);
		assertEquals(0, Enemy.gameoverKilledNb);
		GameHost.press(BACK, UP, FIRE, UP, FIRE);
		GameHost.waitState(Constant.STATE_MENU, 5000);
	}

	@Test
	public void c_menuCheatUnlocksTheModes() throws Exception
	{
		// The cheat keys count only once the menu takes input.
		GameHost.waitUntil(() -> menuGame.menuInteractive, 5000);
		GameHost.press('0', '2', '1', '2');
		assertTrue(menuGame.isCheat);
		MenuTest.open(0);
		GameHost.press(DOWN, DOWN, FIRE);
		GameHost.waitState(Constant.STATE_INGAME, 10000);
		assertEquals(512, inGame.levelNb);
		// Blitz starts at levelNb 512 through the cheat, yet the unlocked byte in the save stays
		// 0.
		assertEquals(0, saveGame.gameData[Constant.OFFSET_SAVEGAME_BOSSBLITZUNLOCKED]);
	}
}
