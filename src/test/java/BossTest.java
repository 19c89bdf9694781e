/*
 * Tests that drive one running game in name order, so each test starts where the one before
 * stopped: the last mission level and its boss, the credits with the heroes table, then boss
 * blitz. They skip ahead by writing the game's statics directly (level number, landscape position,
 * boss health, tank invincibility) and check results by reading the same statics. playUntil wraps
 * GameHost.waitUntil and types FIRE whenever the hint bit is set, so an open hint box is closed
 * while the test waits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The methods run in name order on one game: mission level 19, then boss blitz. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BossTest
{
	/** Waits until the condition holds, closing hint boxes on the way. */
	static void playUntil(GameHost.Condition condition) throws Exception
	{
		GameHost.waitUntil(() -> {
			// Runs on every poll, about every 20 ms, before the caller's condition is tested.
			if ((inGame.gameStatus & inGame.GAME_STATUS_HINT) != 0)
			{
				GameHost.press(GameHost.FIRE);
			}
			return condition.holds();
		}, 30000);
	}

	/** Rolls the landscape to a little before the boss and waits until it can be hit. */
	static void toBossFight() throws Exception
	{
		// 1 << 20 = 1048576 ticks of invincibility, far more than the 30 s limit of any wait here,
		// so the tank lasts through the approach and the fight.
		Hero.invincibleTimer = 1 << 20;
		// Puts the landscape 20 units short of the boss distance. With the blitz length of 1000
		// checked in test c and a DISTANCE_BEFORE_BOSS of d, the position becomes 980 - d.
		Landscape.landscapePos = Landscape.distanceLevel - Landscape.DISTANCE_BEFORE_BOSS - 20;
		playUntil(() -> Boss.canBeHit);
	}

	/** Whether a row of the table holds the game's score and that level. */
	static boolean tableHolds(int scores, int levels, int level)
	{
		// Each row keeps a score of 4 bytes at scores + row * 4 and a level byte at levels + row.
		// Row 2, for example, reads its score from scores + 8 and its level from levels + 2.
		for (int row = 0; row < saveGame.TABLE_ROWS; row++)
		{
			if (saveGame.getNumber(scores + row * 4, 4) == Board.score && saveGame.gameData[levels + row] == level)
				return true;
		}
		return false;
	}

	@Test
	public void a_lastMissionLevelEndsWithItsBossFight() throws Exception
	{
		GameHost.toMainMenu();
		for (int k = 0; k < Constant.MAX_HINTS; k++)
		{
			// Every hint slot gets 1 except the fifth (k == 4), which gets 0. The hint box checked
			// when the boss arrives depends on this.
			saveGame.gameData[Constant.OFFSET_SAVEGAME_HINT_1 + k] = (byte) (k == 4 ? 0 : 1);
		}
		GameHost.menuReady(false);
		GameHost.press(GameHost.FIRE, GameHost.FIRE);
		GameHost.waitState(Constant.STATE_MAP, 5000);
		// levelNb 18 is the level the tests call level 19; it reads 19 once the level is finished.
		inGame.levelNb = 18;
		GameHost.toLevel();
		Landscape.landscapePos = Landscape.distanceLevel - Landscape.DISTANCE_BEFORE_BOSS - 20;
		GameHost.ticks(3);
		assertFalse(Boss.active);
		// Starting 20 units short, the boss must still be inactive after 3 ticks. Once it is
		// active, the remaining distance must lie in (DISTANCE_BEFORE_BOSS - 8,
		// DISTANCE_BEFORE_BOSS].
		GameHost.waitUntil(() -> Boss.active, 5000);
		assertTrue(Landscape.distanceLevel - Landscape.landscapePos <= Landscape.DISTANCE_BEFORE_BOSS);
		assertTrue(Landscape.distanceLevel - Landscape.landscapePos > Landscape.DISTANCE_BEFORE_BOSS - 8);
		assertTrue((inGame.gameStatus & inGame.GAME_STATUS_HINT) != 0);
		assertTrue((inGame.gameStatus & inGame.GAME_STATUS_BOSS_ARRIVING) != 0);
		// A hit while the boss is arriving must leave its health at the maximum.
		Boss.hit(100);
		assertEquals(Boss.maxHealth, Boss.health);

		playUntil(() -> Boss.canBeHit);
		// Masking with both bits and comparing to BOSS alone checks that BOSS is set and
		// BOSS_ARRIVING is clear.
		assertEquals(inGame.GAME_STATUS_BOSS, inGame.gameStatus & (inGame.GAME_STATUS_BOSS | inGame.GAME_STATUS_BOSS_ARRIVING));
		// Level 19's boss shields itself now and then.
		playUntil(() -> !Boss.canBeHit);
		int health = Boss.health;
		Boss.hit(100);
		// While shielded, a hit of 100 leaves the health as it was.
		assertEquals(health, Boss.health);
		playUntil(() -> Boss.canBeHit);
		Boss.hit(Boss.health);
		playUntil(() -> Boss.deathTimer > 0);
		// The END bit is still clear while the boss dies; the level-finished state must follow
		// within 20 s.
		assertEquals(0, inGame.gameStatus & inGame.GAME_STATUS_END);
		GameHost.waitState(Constant.STATE_LEVELFINISHED, 20000);
		assertEquals(19, inGame.levelNb);
	}

	@Test
	public void b_afterLevel19TheCreditsRollAndTheMenuComesBack() throws Exception
	{
		// Starts on test a's level-finished screen. FIRE leads to the game-finished state, where
		// levelNb is back to 18, the heroes table holds the score with level 18 and the saved-game
		// byte is 0.
		GameHost.ticks(60);
		GameHost.press(GameHost.FIRE);
		GameHost.waitState(Constant.STATE_GAMEFINISHED, 5000);
		assertEquals(18, inGame.levelNb);
		assertTrue(tableHolds(Constant.OFFSET_SAVEGAME_SCORES, Constant.OFFSET_SAVEGAME_LEVELS, 18));
		assertEquals(0, saveGame.gameData[Constant.OFFSET_SAVEGAME_PREVIOUSGAMESAVED]);
		GameHost.press(GameHost.FIRE);
		GameHost.waitState(Constant.STATE_MENU, 5000);
	}

	@Test
	public void c_bossBlitzChainsTheBossesUpToTheCredits() throws Exception
	{
		while (menuGame.menuSelection != 0)
		{
			GameHost.press(GameHost.UP);
		}
		// From menu item 0, FIRE, DOWN, DOWN, FIRE picks the third game mode, boss blitz, which
		// starts at levelNb 512.
		GameHost.press(GameHost.FIRE, GameHost.DOWN, GameHost.DOWN, GameHost.FIRE);
		GameHost.waitState(Constant.STATE_INGAME, 5000);
		assertEquals(512, inGame.levelNb);
		toBossFight();
		Boss.hit(Boss.health);
		// In blitz, Boss.level is levelNb - 512: the first kill moves to 513 and boss level 1, and
		// each blitz landscape is 1000 long.
		playUntil(() -> inGame.levelNb == 513 && Boss.level == 1);
		assertEquals(1000, Landscape.distanceLevel);

		// Jumping to 529 means the next kill reaches 530, boss level 18 (530 - 512), the last boss
		// before the credits.
		inGame.levelNb = 529;
		toBossFight();
		Boss.hit(Boss.health);
		playUntil(() -> inGame.levelNb == 530 && Boss.level == 18);
		toBossFight();
		// The nuke waits for the shield to drop, then takes 750 of the 1950.
		playUntil(() -> !Boss.canBeHit);
		int nukes = Board.nukeNb;
		GameHost.press(GameHost.FIRE);
		// FIRE while the boss is shielded must not spend a nuke.
		assertEquals(nukes, Board.nukeNb);
		playUntil(() -> Boss.canBeHit);
		int health = Boss.health;
		GameHost.press(GameHost.FIRE);
		assertEquals(nukes - 1, Board.nukeNb);
		// Once the boss can be hit, one FIRE spends exactly one nuke and removes at least 750
		// health without killing the boss.
		assertTrue(health - Boss.health >= 750 && Boss.health > 0);
		Boss.hit(Boss.health);
		GameHost.waitState(Constant.STATE_GAMEFINISHED, 20000);
		assertEquals(530, inGame.levelNb);
		// Blitz results go to their own table, checked here with boss level 18.
		assertTrue(tableHolds(Constant.OFFSET_SAVEGAME_BLITZSCORES, Constant.OFFSET_SAVEGAME_BLITZLEVELS, 18));
	}

	@Test
	public void d_aKilledBossSinkingOntoTheTankTakesNoLife() throws Exception
	{
		GameHost.press(GameHost.FIRE);
		GameHost.waitState(Constant.STATE_MENU, 5000);
		GameHost.press(GameHost.FIRE, GameHost.DOWN, GameHost.DOWN, GameHost.FIRE);
		GameHost.waitState(Constant.STATE_INGAME, 5000);
		toBossFight();
		Boss.hit(Boss.health);
		playUntil(() -> Boss.deathTimer > 0);
		// Clears all shots, then places the dying boss with posY half its height above tankPosY,
		// so that it overlaps the tank while it sinks.
		Shot.initLevel();
		Boss.posX = Hero.tankPosX;
		Boss.posY = Hero.tankPosY - Boss.height / 2;
		int lives = Hero.lives;
		Hero.shield = 0;
		// With no shield and no invincibility left, only contact with the boss could cost a life
		// before the next blitz level, 513, begins.
		Hero.invincibleTimer = 0;
		playUntil(() -> inGame.levelNb == 513);
		assertEquals(lives, Hero.lives);
	}
}
