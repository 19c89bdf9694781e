/*
 * Tests survival play in name order on one running game, with each test starting where the last
 * one stopped. Test a reaches survival through the cheat menu and pauses. Test b drives the hint
 * flags directly while play is paused, and test c drives the waves directly. Test d resumes, loses
 * the last life and retries.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Survival: endless rounds of waves until the tank's last life; and the hints. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SurvivalTest
{
	@Test
	public void a_survivalStartsAfterTheCheatWithoutHintsWhenTheyAreOff() throws Exception
	{
		GameHost.toMainMenu();
		saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] = 0;
		GameHost.menuReady(true);
		assertTrue(menuGame.isCheat);
		// With the cheat on, FIRE, DOWN, FIRE from the menu enters play at level 255, which is the
		// survival level.
		GameHost.press(GameHost.FIRE, GameHost.DOWN, GameHost.FIRE);
		GameHost.waitState(Constant.STATE_INGAME, 5000);
		assertEquals(255, inGame.levelNb);
		// This waits until enemies are out and the start phase bit is clear, when a hint would
		// already be showing.
		GameHost.waitUntil(() -> Enemy.totalEnemyNb > 0 && (inGame.gameStatus & inGame.GAME_STATUS_START) == 0, 8000);
		assertEquals(0, inGame.gameStatus & inGame.GAME_STATUS_HINT);
		assertEquals(0, saveGame.gameData[Constant.OFFSET_SAVEGAME_HINT_1]);
		GameHost.press(GameHost.SOFT_RIGHT);
		assertTrue(inGame.gamePaused);
	}

	@Test
	public void b_eachHintOnceAndOnlyWithHintsOn() throws Exception
	{
		// The flag for hint n is the byte n places after OFFSET_SAVEGAME_HINT_1.
		int flag = Constant.OFFSET_SAVEGAME_HINT_1 + 3;
		// With hints off, the hint is neither shown nor marked as seen.
		Waves.hint(3);
		assertEquals(0, saveGame.gameData[flag]);
		saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] = 1;
		Waves.hint(3);
		assertEquals(1, saveGame.gameData[flag]);
		assertNotEquals(0, inGame.gameStatus & inGame.GAME_STATUS_HINT);
		// a second hint waits until the box is closed
		Waves.hint(4);
		assertEquals(0, saveGame.gameData[flag + 1]);
		inGame.gameStatus &= ~inGame.GAME_STATUS_HINT;
		// Hint 3 is already marked, so it does not open again even though the box is closed.
		Waves.hint(3);
		assertEquals(0, inGame.gameStatus & inGame.GAME_STATUS_HINT);
		saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] = 0;
	}

	@Test
	public void c_eachPassOfTheWavesIsAHarderRound() throws Exception
	{
		short[] words = inGame.currLevelData;
		// The wave table starts after the number of words given by word 10, at 11 + words[10].
		Waves.initLevel(words, 11 + words[10]);
		Enemy.initLevel(words);
		// survivalLevel stays 0 through a whole pass of waveNb waves and becomes 1 once the pass
		// ends.
		for (int i = 0; i < Waves.waveNb; i++)
		{
			assertEquals(0, Waves.survivalLevel);
			Waves.newEnemyWave();
		}
		assertEquals(1, Waves.survivalLevel);
		Enemy.initLevel(words);
		Waves.survivalLevel = 2;
		Waves.newEnemyWave();
		// At round 2 there is one enemy more than the count read from that word of the table.
		assertEquals(words[11 + words[10] + Waves.WAVE_PARAM_COUNT] + 1, Enemy.aliveNb());
		Enemy.generate(3, 1000, 60);
		int e = Enemy.collide(1000, 60, 1, 1);
		assertFalse(Enemy.hit(e, 5));
		assertTrue(Enemy.hit(e, 1));
	}

	@Test
	public void d_theLastLifeFilesTheRowAndRetryStartsSurvivalAgain() throws Exception
	{
		Hero.lives = 1;
		Hero.invincibleTimer = 0;
		EnemyTest.planeOnTank();
		// 20 minutes of survival is filed when the game ends. It is stored as 2000, which is 20
		// times 100 plus 0 seconds, and it becomes the new best time.
		Board.survivalTime = 20 * 60000;
		GameHost.press(GameHost.SOFT_RIGHT);
		GameHost.waitState(Constant.STATE_GAMEOVER, 8000);
		assertTrue(outGame.blink);
		assertEquals(20 * 60000, saveGame.getBestTime());
		assertEquals(2000, saveGame.getNumber(Constant.OFFSET_SAVEGAME_TIMES, 2));
		assertEquals(Enemy.gameoverKilledNb, saveGame.getNumber(Constant.OFFSET_SAVEGAME_KILLED, 2));
		// FIRE on the game over screen restarts survival at level 255 with the round back at 0.
		GameHost.press(GameHost.FIRE);
		GameHost.waitState(Constant.STATE_INGAME, 5000);
		assertEquals(255, inGame.levelNb);
		assertEquals(0, Waves.survivalLevel);
	}
}
