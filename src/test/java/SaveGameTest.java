/*
 * Checks the save record in saveGame.gameData against the game running in the host. It covers the
 * mission, blitz and survival tables, the saved current game, and loading only a valid record. The
 * host starts once for the class, and every test works on the same static gameData, so the first
 * two tests reset the tables with setDefaultHeroes. The assertions also compare memory with
 * loadFromPersistentStore(1), which shows that each insert or save writes the record back to the
 * store at once.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The save record's rules, on the record of the game running in the host. */
public class SaveGameTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		GameHost.start();
	}

	/** A number of the tables, read as menuGame reads it: base-100 digits, lowest first. */
	static int number(int offset, int width)
	{
		// Works from the highest digit down. For 80000 at width 4 the bytes are 0, 0, 8, 0, and
		// the loop gives 0, 8, 800, 80000. Each digit is at most 99, so it fits in a Java byte.
		int value = 0;
		for (int i = width - 1; i >= 0; i--)
		{
			value = value * 100 + saveGame.gameData[offset + i];
		}
		return value;
	}

	static int[] column(int offset, int width)
	{
		// There are always eight rows, and row n starts at offset + n * width. For example,
		// column(55, 4) reads bytes 55 to 86.
		int[] values = new int[8];
		for (int row = 0; row < 8; row++)
		{
			values[row] = number(offset + row * width, width);
		}
		return values;
	}

	@Test
	public void missionAndBlitzRowsGoInScoreOrderWithTheirRanks()
	{
		saveGame.setDefaultHeroes();
		assertArrayEquals(new int[] {80000, 70000, 60000, 50000, 40000, 30000, 20000, 10000}, column(55, 4));
		// 45000 goes between 50000 and 40000. The 70000 ties with the existing 70000 and goes
		// after it. 5000 is below the last row, so it is dropped.
		saveGame.insertMissionScore(45000, 5);
		saveGame.insertMissionScore(70000, 0);
		saveGame.insertMissionScore(5000, 19);
		assertArrayEquals(new int[] {80000, 70000, 70000, 60000, 50000, 45000, 40000, 30000}, column(55, 4));
		// The inserted rows carry their passed values, 0 and 5, and the other rows shift down with
		// their scores.
		assertArrayEquals(new int[] {8, 7, 0, 6, 5, 5, 4, 3}, column(5, 1));
		assertArrayEquals(new int[] {7, 6, 0, 5, 4, 4, 3, 2}, column(15, 1));
		assertArrayEquals(saveGame.gameData, gameTopLevel.topLevel.loadFromPersistentStore(1));

		saveGame.insertBlitzScore(12345678, 19);
		assertArrayEquals(new int[] {12345678, 80000, 70000, 60000, 50000, 40000, 30000, 20000}, column(240, 4));
		assertEquals(19, saveGame.gameData[220]);
		assertEquals(18, saveGame.gameData[230]);
		// 150000000 does not fit in four base-100 digits, so it is capped at 99999999, which is
		// the digits 99, 99, 99, 99.
		saveGame.insertBlitzScore(150000000, 1);
		assertEquals(99999999, number(240, 4));
		assertEquals(0, saveGame.gameData[230]);
	}

	@Test
	public void survivalRowsGoInTimeOrderAndABetterTimeIsTheNewBest()
	{
		saveGame.setDefaultHeroes();
		// The asserted numbers fit a time stored as minutes times 100 plus whole seconds. For
		// example, 240000 ms is 400, 61500 ms is 101, and 307900 ms is 507, which reads back as
		// 307000.
		assertEquals(240000, saveGame.getBestTime());
		assertFalse(saveGame.insertSurvivalScore(61500, 3, 150));
		assertArrayEquals(new int[] {400, 330, 300, 230, 200, 130, 101, 100}, column(190, 2));
		assertArrayEquals(new int[] {200, 175, 150, 125, 100, 75, 150, 50}, column(25, 2));
		assertEquals(2, saveGame.gameData[45 + 6]);

		// It returns true only for a new best. The bytes at 285 and 286 then hold 7 and 5, the
		// seconds and minutes of 5:07.
		assertTrue(saveGame.insertSurvivalScore(307900, 12, 30));
		assertEquals(307000, saveGame.getBestTime());
		assertEquals(7, saveGame.gameData[285]);
		assertEquals(5, saveGame.gameData[286]);
		assertEquals(11, saveGame.gameData[45]);
		// 307100 ms falls in the same second as the best, so it is not better. It is filed as a
		// second 507 after the first one.
		assertFalse(saveGame.insertSurvivalScore(307100, 1, 0));
		assertEquals(307000, saveGame.getBestTime());
		assertEquals(507, number(190 + 2, 2));
		assertEquals(saveGame.gameData[286], gameTopLevel.topLevel.loadFromPersistentStore(1)[286]);
	}

	@Test
	public void currentGameIsSavedRestoredAndCleared()
	{
		inGame.levelNb = 7;
		Board.score = 1234567;
		Board.nukeNb = 3;
		Board.laser = 100;
		// initNewGame runs before the fields are set, so homingNb, laserNb, rocketNb and flakNb
		// keep its values, which restore as 0.
		Hero.initNewGame();
		Hero.orbNb = 1;
		Hero.staticNb = 3;
		Hero.speed = 6;
		Hero.power = 5;
		Hero.shotNb = 4;
		Hero.speedShot = 24;
		Enemy.gameoverEnemyNb = 1500;
		Enemy.gameoverKilledNb = 1234;
		Enemy.gameoverPupcopterKilledNb = 42;
		saveGame.saveCurrentGame();
		// A non-zero byte 399 marks a saved game, and clearCurrentGame sets it back to 0 in memory
		// and in the store.
		assertTrue(saveGame.gameData[399] != 0);
		assertEquals(7, saveGame.gameData[400]);

		inGame.levelNb = 0;
		Board.initNewGame();
		Hero.initNewGame();
		Enemy.initNewGame();
		saveGame.restoreCurrentGame();
		assertArrayEquals(new int[] {7, 1234567, 3, 100, 1, 0, 0, 0, 0, 3, 6, 5, 4, 24, 1500, 1234, 42},
				new int[] {inGame.levelNb, Board.score, Board.nukeNb, Board.laser, Hero.orbNb, Hero.homingNb, Hero.laserNb,
						Hero.rocketNb, Hero.flakNb, Hero.staticNb, Hero.speed, Hero.power, Hero.shotNb, Hero.speedShot,
						Enemy.gameoverEnemyNb, Enemy.gameoverKilledNb, Enemy.gameoverPupcopterKilledNb});

		saveGame.clearCurrentGame();
		assertEquals(0, saveGame.gameData[399]);
		assertEquals(0, gameTopLevel.topLevel.loadFromPersistentStore(1)[399]);
	}

	@Test
	public void onlyAValidRecordIsLoaded()
	{
		saveGame.gameData[0] = 0;
		saveGame.saveGameData();
		// A record stored with byte 0 cleared is refused.
		assertFalse(saveGame.loadGameData());
		saveGame.setGameDataValid();
		saveGame.gameData[1] = 3;
		saveGame.saveGameData();
		// The fresh zeroed array shows that loadGameData itself brings byte 1 back from the store.
		saveGame.gameData = new byte[Constant.GAME_SAVE_LENGTH];
		assertTrue(saveGame.loadGameData());
		assertEquals(3, saveGame.gameData[1]);
		// Only the copy in memory is reset here.
		saveGame.gameData[1] = 0;
	}
}
