/*
 * Plays mission level 0 with the menu cheat on, from the map to the armory. It then checks that
 * all 20 levels load, the fan of the gun's shots, and the pause menu on level 1. The tests share
 * one game in name order. savedScore carries the score at the end of level 0 to the later tests,
 * which expect it back after a restart and after continuing the saved game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A mission level from the map to the armory, the level packs, the fan of shots, the pause menu, continue. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionTest
{
	static int savedScore;

	static int heroShots(int[] dx)
	{
		int n = 0;
		// Steps through the flat shotParam array SHOT_PARAM_MAX values at a time, one block per
		// shot slot. It copies the DX of hero shots in slot order until dx is full, so with new
		// int[1] it returns 1 at most.
		for (int s = 0; s < Shot.MAX_SHOT * Shot.SHOT_PARAM_MAX; s += Shot.SHOT_PARAM_MAX)
		{
			if (Shot.shotParam[s + Shot.SHOT_PARAM_TYPE] == Shot.SHOT_HERO && n < dx.length)
			{
				dx[n++] = Shot.shotParam[s + Shot.SHOT_PARAM_DX];
			}
		}
		return n;
	}

	@Test
	public void a_levelPlaysFromTheMapToTheArmory() throws Exception
	{
		GameHost.toMainMenu();
		GameHost.menuReady(true);
		GameHost.newMission();
		// The drive-in ends at tankMaxPosX, and holding RIGHT for 10 ticks still moves the tank
		// further.
		assertEquals(Hero.tankMaxPosX, Hero.tankPosX);
		int x = Hero.tankPosX;
		GameHost.hold(GameHost.RIGHT, 10);
		assertTrue(Hero.tankPosX > x);
		GameHost.hold(GameHost.UP, 40);
		// The aim saturates: 40 ticks of UP reach AIM_MAX, and 60 ticks of DOWN reach AIM_MIN.
		assertEquals(Hero.AIM_MAX, Hero.targetAngle);
		GameHost.hold(GameHost.DOWN, 60);
		assertEquals(Hero.AIM_MIN, Hero.targetAngle);
		assertTrue(heroShots(new int[1]) > 0);
		int pos = Landscape.landscapePos;
		// Each poll kills the boss once it can be hit and types '#' while no boss is active. The
		// landscape must then have moved more than 3000 units.
		GameHost.waitUntil(() -> {
			if (Boss.canBeHit)
			{
				Boss.hit(0xffff);
			}
			else if (!Boss.active)
			{
				GameHost.press('#');
			}
			return gameTopLevel.gameState == Constant.STATE_LEVELFINISHED && GameHost.isSettled();
		}, 30000);
		assertTrue(Landscape.landscapePos > pos + 3000);
		assertEquals(RandomObject.TYPE_END, RandomObject.type);
		assertTrue(Board.score >= 10000);
		savedScore = Board.score;
		// Two FIREs reach the armory, where one more FIRE leaves orbNb at 1; SOFT_LEFT then opens
		// the map at level 1.
		GameHost.press(GameHost.FIRE, GameHost.FIRE);
		GameHost.waitState(Constant.STATE_ARMORY, 5000);
		GameHost.press(GameHost.FIRE);
		assertEquals(1, Hero.orbNb);
		GameHost.press(GameHost.SOFT_LEFT);
		GameHost.waitState(Constant.STATE_MAP, 5000);
		assertEquals(1, inGame.levelNb);
	}

	@Test
	public void b_everyLevelPackIsReadAndEachLevelHasItsOwnLengthAndColour() throws Exception
	{
		Set<Integer> lengths = new HashSet<>();
		Set<Integer> colours = new HashSet<>();
		for (int level = 0; level <= 19; level++)
		{
			// Loads levels 0 to 18 by number and the last one as 255. All 20 must differ in
			// colour, and at least 19 different lengths are expected; only the first 19 are
			// checked against distanceLevel.
			inGame.levelNb = level < 19 ? level : 255;
			assertTrue(inGame.initIngame());
			lengths.add((int) inGame.currLevelData[6]);
			colours.add(Landscape.fillRectR << 16 | Landscape.fillRectG << 8 | Landscape.fillRectB);
			assertTrue(RandomObject.imgRandomObject.length > 0);
			assertTrue(Landscape.bgPosY <= Landscape.skyPosY + Landscape.imgSky.getHeight());
			assertTrue(Landscape.bgPosY + Landscape.imgBg1.getHeight() >= Landscape.groundPosY);
			if (level < 19)
			{
				assertEquals(inGame.currLevelData[6], Landscape.distanceLevel);
			}
			inGame.closeIngame();
		}
		// Sets levelNb back to 1, where test a left the game.
		inGame.levelNb = 1;
		assertEquals(20, colours.size());
		assertTrue(lengths.size() >= 19);
	}

	@Test
	public void c_theGunFiresShotNbShotsFannedAroundTheAim() throws Exception
	{
		Shot.initLevel();
		Hero.targetAngle = 64;
		Hero.shotNb = 3;
		Hero.fire();
		int[] dx = new int[4];
		assertEquals(3, heroShots(dx));
		assertEquals(0, dx[1]);
		assertEquals(-dx[0], dx[2]);
		// At angle 64, three shots fan out symmetrically: the middle one has dx 0 and the outer
		// two have opposite dx.
		assertTrue(dx[0] > 0);
		Shot.initLevel();
		Hero.shotNb = 2;
		Hero.fire();
		assertEquals(2, heroShots(dx));
		// Two shots have opposite dx and no middle shot.
		assertEquals(-dx[0], dx[1]);
		// Restores one shot and clears the shot slots for the tests that follow.
		Hero.shotNb = 1;
		Shot.closeLevel();
	}

	@Test
	public void d_pauseMenuOptionsQuitAndRestart() throws Exception
	{
		GameHost.toLevel();
		GameHost.press(GameHost.SOFT_RIGHT);
		// SOFT_RIGHT pauses and FIRE resumes. The second pause item opens the options, the next
		// confirms, and the one after offers a restart.
		assertTrue(inGame.gamePaused);
		GameHost.press(GameHost.FIRE);
		assertTrue(!inGame.gamePaused);
		GameHost.press(GameHost.SOFT_RIGHT, GameHost.DOWN, GameHost.FIRE);
		assertEquals(inGame.GAMEPAUSED_STATE_OPTIONS, inGame.gamePausedState);
		GameHost.press(GameHost.SOFT_RIGHT, GameHost.DOWN, GameHost.FIRE);
		assertEquals(inGame.GAMEPAUSE_STATE_CONFIRM, inGame.gamePausedState);
		GameHost.press(GameHost.FIRE, GameHost.DOWN, GameHost.FIRE);
		assertEquals(inGame.GAMEPAUSE_STATE_RESTART, inGame.gamePausedState);
		// The score is set to 1, so the restart must bring back savedScore, together with level 1
		// and orbNb 1, at the armory.
		Board.score = 1;
		GameHost.press(GameHost.UP, GameHost.FIRE);
		GameHost.waitState(Constant.STATE_ARMORY, 5000);
		assertEquals(1, inGame.levelNb);
		assertEquals(1, Hero.orbNb);
		assertEquals(savedScore, Board.score);
		GameHost.press(GameHost.SOFT_LEFT);
		GameHost.waitState(Constant.STATE_MAP, 5000);
		GameHost.toLevel();
		// From the pause menu, the third item answered with yes leaves for the main menu.
		GameHost.press(GameHost.SOFT_RIGHT, GameHost.DOWN, GameHost.DOWN, GameHost.FIRE, GameHost.UP, GameHost.FIRE);
		GameHost.waitState(Constant.STATE_MENU, 5000);
	}

	@Test
	public void e_aSavedGameContinuesFromTheMenu() throws Exception
	{
		Hero.orbNb = 0;
		Board.score = 0;
		// Orbs and score are zeroed first, so continuing the saved game must restore both. Three
		// FIREs from the menu reach the armory.
		GameHost.press(GameHost.FIRE, GameHost.FIRE, GameHost.FIRE);
		GameHost.waitState(Constant.STATE_ARMORY, 5000);
		assertEquals(1, inGame.levelNb);
		assertEquals(1, Hero.orbNb);
		assertEquals(savedScore, Board.score);
	}
}
