/*
 * Plays mission level 0 on one game in name order. While play is paused, the tests call the enemy,
 * wave and tank code directly and check counters and positions. Tests a to c cover scoring, hit
 * points and when waves come. Test d calls Hero.checkCollision by hand through shield,
 * invincibility, death, respawn and game over. Test e lets the game loop take the last life and
 * leaves through the game-over dialog to the menu.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Mission level 0: its waves, kills, the tank's death and the game-over dialog. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnemyTest
{
	/**
	 * The three bits that stop play. Masking with STOPPED shows which are set: DEAD alone after a
	 * lost life with lives left, and all three once game over has run its time.
	 */
	static final int STOPPED = inGame.GAME_STATUS_DEAD | inGame.GAME_STATUS_OVER | inGame.GAME_STATUS_QUIT;

	/** Pauses the play so that the test can call into it. */
	static void pause() throws Exception
	{
		// SOFT_RIGHT toggles the pause; tests a and e type it again to resume.
		GameHost.press(GameHost.SOFT_RIGHT);
		assertTrue(inGame.gamePaused);
	}

	@Test
	public void a_wavesComeWithTheLevelStartHintAndShotsKillThem() throws Exception
	{
		GameHost.toMainMenu();
		GameHost.menuReady(false);
		GameHost.press(GameHost.FIRE, GameHost.FIRE);
		GameHost.waitState(Constant.STATE_MAP, 5000);
		GameHost.toLevel();
		GameHost.waitUntil(() -> (inGame.gameStatus & inGame.GAME_STATUS_HINT) != 0, 3000);
		assertEquals(1, saveGame.gameData[Constant.OFFSET_SAVEGAME_HINT_1]);
		GameHost.press(GameHost.FIRE);
		assertEquals(0, inGame.gameStatus & inGame.GAME_STATUS_HINT);
		saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] = 0;
		// Waits for at least four enemies to have come, with one still alive to shoot.
		GameHost.waitUntil(() -> Enemy.totalEnemyNb >= 4 && Enemy.aliveNb() > 0, 8000);
		pause();
		// Up to now every enemy counts both in the level total and in the total for the game-over
		// dialog.
		assertEquals(Enemy.totalEnemyNb, Enemy.gameoverEnemyNb);
		int e = Enemy.nearest(120, 100);
		int score = Board.score;
		// One point of damage kills the enemy nearest (120, 100): the score rises by 100 and each
		// kill counter reaches 1. A second hit on the same slot returns false.
		assertTrue(Enemy.hit(e, 1));
		assertEquals(score + 100, Board.score);
		assertEquals(1, Enemy.totalKilledNb);
		assertEquals(1, Enemy.gameoverKilledNb);
		assertFalse(Enemy.hit(e, 1));
		GameHost.press(GameHost.SOFT_RIGHT);
	}

	@Test
	public void b_hitPointsAndTheCopterBonusCount() throws Exception
	{
		pause();
		Enemy.generate(3, 1000, 60);
		int e = Enemy.collide(1000, 60, 1, 1);
		// A type 3 enemy survives 3 points and returns false; the next point kills it.
		assertFalse(Enemy.hit(e, 3));
		assertTrue(Enemy.hit(e, 1));
		Enemy.generate(Enemy.TYPE_PUPCOPTER, 1000, 60);
		// A PUPCOPTER killed with 6 points is counted in its own game-over counter. The total is
		// now 3 kills: one from test a, the type 3 enemy and this one.
		assertTrue(Enemy.hit(Enemy.collide(1000, 60, 1, 1), 6));
		assertEquals(1, Enemy.gameoverPupcopterKilledNb);
		assertEquals(3, Enemy.totalKilledNb);
		// a riser can't be hit behind the mountains
		Enemy.initLevel(new short[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5 });
		Enemy.generate(5, 1000, 0);
		// A probe at bgPosY finds no enemy there, though the enemy still counts as alive.
		assertEquals(-1, Enemy.collide(1000, Landscape.bgPosY, 1, 1));
		assertEquals(1, Enemy.aliveNb());
		// Reloads level 0's own data so that later tests see its enemies again.
		Enemy.initLevel(inGame.currLevelData);
	}

	@Test
	public void c_wavesInOrderWhenDueOrWhenTheSkyEmpties() throws Exception
	{
		int pos = Landscape.landscapePos;
		// With this hand-made list, nothing comes before WAVE_MIN_GAP. At WAVE_MIN_GAP two enemies
		// come in right of the screen, and 300 units later a third comes in left of it (x < 0).
		Waves.initLevel(new short[] { 100, 1, 2, 0, 300, 3, 1, 1 }, 0);
		Landscape.landscapePos = Waves.WAVE_MIN_GAP - 1;
		Waves.update();
		assertEquals(0, Enemy.aliveNb());
		Landscape.landscapePos = Waves.WAVE_MIN_GAP;
		Waves.update();
		assertEquals(2, Enemy.aliveNb());
		assertTrue(Enemy.getX(0) > MOBCanvas.CANVAS_WIDTH);
		Landscape.landscapePos += 299;
		Waves.update();
		assertEquals(2, Enemy.aliveNb());
		Landscape.landscapePos++;
		Waves.update();
		assertEquals(3, Enemy.aliveNb());
		assertTrue(Enemy.getX(2) < 0);
		// the list starts again, but not within the boss distance nor after the end
		Enemy.initLevel(inGame.currLevelData);
		Landscape.landscapePos = Landscape.distanceLevel - Landscape.DISTANCE_BEFORE_BOSS;
		Waves.newEnemyWave();
		inGame.gameStatus |= inGame.GAME_STATUS_END;
		Landscape.landscapePos = 1000;
		Waves.newEnemyWave();
		// Within the boss distance, and with END set at position 1000, newEnemyWave adds no enemy;
		// once END is cleared it adds two.
		assertEquals(0, Enemy.aliveNb());
		inGame.gameStatus &= ~inGame.GAME_STATUS_END;
		Waves.newEnemyWave();
		assertEquals(2, Enemy.aliveNb());
		// Restores the landscape position and the level's enemies for the next test.
		Landscape.landscapePos = pos;
		Enemy.initLevel(inGame.currLevelData);
	}

	@Test
	public void d_shieldInvincibilityDeathRespawnAndGameOver() throws Exception
	{
		Hero.invincibleTimer = 10;
		touchTank();
		assertEquals(0, inGame.gameStatus & STOPPED);
		// An invincible tank that is touched loses only one tick of invincibility, from 10 to 9,
		// and play goes on.
		assertEquals(9, Hero.invincibleTimer);
		Hero.invincibleTimer = 0;
		Hero.shield = 1;
		touchTank();
		// A shield of 1 takes the touch and drops to 0.
		assertEquals(0, Hero.shield);
		assertEquals(0, inGame.gameStatus & STOPPED);
		Hero.invincibleTimer = 0;
		Hero.lives = 2;
		touchTank();
		// With 2 lives, a touch sets DEAD alone and leaves 1 life.
		assertEquals(inGame.GAME_STATUS_DEAD, inGame.gameStatus & STOPPED);
		assertEquals(1, Hero.lives);
		for (int i = 0; i < Hero.DEAD_TIME; i++)
		{
			Hero.checkCollision();
		}
		assertEquals(0, inGame.gameStatus & STOPPED);
		// After DEAD_TIME more checks the tank is back, with INVINCIBLE_TIME ticks of
		// invincibility.
		assertEquals(Hero.INVINCIBLE_TIME, Hero.invincibleTimer);
		Hero.invincibleTimer = 0;
		touchTank();
		// Losing the last life sets DEAD and OVER together, and OVER_TIME checks later all three
		// stop bits are set.
		assertEquals(inGame.GAME_STATUS_DEAD | inGame.GAME_STATUS_OVER, inGame.gameStatus & STOPPED);
		assertEquals(0, Hero.lives);
		for (int i = 0; i < Hero.OVER_TIME; i++)
		{
			Hero.checkCollision();
		}
		assertEquals(STOPPED, inGame.gameStatus & STOPPED);
	}

	/** A plane over the tank, above the ground. */
	static void planeOnTank()
	{
		Enemy.generate(1, Hero.tankPosX, Hero.tankPosY - 16);
	}

	static void touchTank()
	{
		// Adds a plane on the tank and runs one collision check. Reloading the level data then
		// removes the plane, so each touch is a single fresh hit.
		planeOnTank();
		Hero.checkCollision();
		Enemy.initLevel(inGame.currLevelData);
	}

	@Test
	public void e_theTankDiesOnItsLastLifeThenRetryAndQuit() throws Exception
	{
		// Resumes test d's stopped play, which leads to the game-over state. FIRE there retries
		// level 0 with full lives and the game-over counters reset.
		GameHost.press(GameHost.SOFT_RIGHT);
		GameHost.waitState(Constant.STATE_GAMEOVER, 5000);
		GameHost.press(GameHost.FIRE);
		GameHost.waitState(Constant.STATE_INGAME, 5000);
		assertEquals(0, inGame.levelNb);
		assertEquals(Hero.LIVES, Hero.lives);
		assertEquals(0, Enemy.gameoverEnemyNb);
		Hero.lives = 1;
		Hero.invincibleTimer = 0;
		GameHost.waitUntil(() -> (inGame.gameStatus & inGame.GAME_STATUS_START) == 0, 5000);
		pause();
		// While paused after the drive-in, a plane is put on a tank with one life and no
		// invincibility. Resuming lets the game loop itself set OVER.
		planeOnTank();
		GameHost.press(GameHost.SOFT_RIGHT);
		GameHost.waitUntil(() -> (inGame.gameStatus & inGame.GAME_STATUS_OVER) != 0, 2000);
		GameHost.waitState(Constant.STATE_GAMEOVER, 8000);
		// DOWN then FIRE picks the dialog's second choice, which returns to the menu.
		GameHost.press(GameHost.DOWN, GameHost.FIRE);
		GameHost.waitState(Constant.STATE_MENU, 5000);
	}
}
