/*
 * Tests the tank's bonuses, nukes, laser gauge, armory weapons and orb in name order on one
 * mission. Test a starts that mission from the menu. Tests b to e continue it, either pressing
 * keys or calling Hero, Board, Bonus, Shot and Enemy directly. shots counts live shots of one type
 * by stepping through the flat shotParam array, where each shot takes SHOT_PARAM_MAX entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Bonuses, the nuke, the mega laser and the armory weapons in play. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WeaponTest
{
	static int shots(int type)
	{
		int n = 0;
		for (int s = 0; s < Shot.MAX_SHOT * Shot.SHOT_PARAM_MAX; s += Shot.SHOT_PARAM_MAX)
		{
			if (Shot.shotParam[s + Shot.SHOT_PARAM_TYPE] == type)
			{
				n++;
			}
		}
		return n;
	}

	@Test
	public void a_nukesRunOutThenTheCountBlinks() throws Exception
	{
		GameHost.toMainMenu();
		GameHost.menuReady(false);
		GameHost.newMission();
		assertEquals(Board.START_NUKES, Board.nukeNb);
		// Starting from one nuke, the first FIRE uses it and starts nukeTimer. Once delayNuke is
		// back to 0, a second FIRE with no nukes left starts noNukeTimer instead.
		Board.nukeNb = 1;
		GameHost.press(GameHost.FIRE);
		assertEquals(0, Board.nukeNb);
		assertTrue(RandomObject.nukeTimer > 0);
		GameHost.waitUntil(() -> inGame.delayNuke == 0, 5000);
		GameHost.press(GameHost.FIRE);
		assertTrue(Board.noNukeTimer > 0);
	}

	@Test
	public void b_aDroppedLaserBonusIsPickedUpAndTheBeamDrainsTheGauge() throws Exception
	{
		GameHost.press(GameHost.SOFT_RIGHT);
		Bonus.bonusNb = 5;
		// The bonus is placed 8 pixels right of the tank's centre and 20 above it, so it is picked
		// up without moving the tank. bonusNb goes from 5 to 6.
		Bonus.generate(Hero.tankPosX + Hero.tankWidth / 2 + 8, Hero.tankPosY - 20);
		GameHost.press(GameHost.FIRE);
		GameHost.waitUntil(() -> Board.laser > 0, 3000);
		assertEquals(6, Bonus.bonusNb);
		GameHost.ticks(10);
		assertTrue(Board.laser < Board.MAX_LASER);
		GameHost.waitUntil(() -> Board.laser == 0, 8000);
	}

	@Test
	public void c_eachBonusKindUntilItsCap() throws Exception
	{
		Hero.initNewGame();
		Board.initNewGame();
		// Six rounds of every kind from BONUS_SHOT to BONUS_SHIELD reach each cap. Nukes have no
		// cap here and end at START_NUKES + 6.
		for (int i = 0; i < 6; i++)
		{
			for (int kind = Bonus.BONUS_SHOT; kind <= Bonus.BONUS_SHIELD; kind++)
			{
				Bonus.apply(kind);
			}
		}
		assertEquals(Bonus.MAX_SHOT_NB, Hero.shotNb);
		assertEquals(Hero.START_SPEED_SHOT + 4, Hero.speedShot);
		assertEquals(Bonus.MAX_POWER, Hero.power);
		assertEquals(Bonus.MAX_SPEED, Hero.speed);
		assertEquals(Board.START_NUKES + 6, Board.nukeNb);
		assertEquals(Bonus.MAX_SHIELD, Hero.shield);
		for (int kind = Bonus.BONUS_SHOT; kind <= Bonus.BONUS_POINTS; kind++)
		{
			// Once everything is capped, only the laser bonus returns true, and it fills the gauge
			// to MAX_LASER.
			assertEquals(kind == Bonus.BONUS_LASER, Bonus.apply(kind));
		}
		assertEquals(Board.MAX_LASER, Board.laser);
		Hero.speedShot = Bonus.MAX_SPEED_SHOT;
		Hero.shotNb = 1;
		// With the shot count dropped to 1, the shot bonus applies again while speedShot stays at
		// its maximum.
		assertTrue(Bonus.apply(Bonus.BONUS_SHOT));
		assertEquals(Bonus.MAX_SPEED_SHOT, Hero.speedShot);
		// The hero and board are reset so the later tests start from new game values.
		Hero.initNewGame();
		Board.initNewGame();
	}

	@Test
	public void d_eachWeaponFiresMoreOftenAtEachLevel() throws Exception
	{
		GameHost.press(GameHost.SOFT_RIGHT);
		int[] types = { Shot.SHOT_HOMING, Shot.SHOT_LASER, Shot.SHOT_ROCKET, Shot.SHOT_FLAK };
		for (int w = 0; w < types.length; w++)
		{
			int fired = 0;
			for (int level = 1; level <= 3; level++)
			{
				// Only weapon w gets the current level, and the other three are 0.
				Hero.homingNb = w == 0 ? level : 0;
				Hero.laserNb = w == 1 ? level : 0;
				Hero.rocketNb = w == 2 ? level : 0;
				Hero.flakNb = w == 3 ? level : 0;
				Shot.initLevel();
				for (Hero.tankFrame = 1; Hero.tankFrame <= 180; Hero.tankFrame++)
				{
					Hero.fireWeapons();
				}
				// Shots are cleared for each level, so 180 frames at each level must leave
				// strictly more shots of that type than the level before.
				assertTrue(shots(types[w]) > fired);
				fired = shots(types[w]);
			}
		}
		Hero.flakNb = 0;
		Hero.orbNb = 1;
		Shot.initLevel();
		// An enemy shot is placed on the orb's radius straight above the tank's centre, and it is
		// gone within 16 hero updates.
		Shot.generate(Hero.tankPosX + Hero.tankWidth / 2, Hero.tankPosY + Hero.tankHeight / 2 - Hero.ORB_RADIUS, Shot.SHOT_ENEMY, 0, 0, 1);
		for (int i = 0; i < 16; i++)
		{
			Hero.update();
		}
		assertEquals(0, shots(Shot.SHOT_ENEMY));
		GameHost.press(GameHost.FIRE);
	}

	@Test
	public void e_aHomingMissileTurnsToTheNearestEnemy() throws Exception
	{
		GameHost.press(GameHost.SOFT_RIGHT);
		// The left enemy is created first: near on the first pass, far on the second.
		for (int side = -1; side <= 1; side += 2)
		{
			Shot.initLevel();
			for (int p = 0; p < Enemy.MAX_ENEMY * Enemy.ENEMY_PARAM_MAX; p += Enemy.ENEMY_PARAM_MAX)
			{
				Enemy.enemyParam[p + Enemy.ENEMY_PARAM_TYPE] = Enemy.ENEMY_TYPE_NONE;
			}
			// First pass: from the shot at (120, 200), the enemy at (50, 150) is about 86 away and
			// the one at (200, 40) about 179, so the missile turns to 64 + HOMING_TURN. Second
			// pass: (0, 40) is 200 away and (150, 150) about 58, so it turns to 64 - HOMING_TURN.
			Enemy.generate(Enemy.TYPE_PUPCOPTER, side < 0 ? 50 : 0, side < 0 ? 150 : 40);
			Enemy.generate(Enemy.TYPE_PUPCOPTER, side < 0 ? 200 : 150, side < 0 ? 40 : 150);
			Shot.generate(120, 200, Shot.SHOT_HOMING, 64, Shot.HOMING_SPEED, 1);
			Shot.update();
			// The shot is read from slot 0, which it takes after initLevel.
			assertEquals(64 - side * Shot.HOMING_TURN, Shot.shotParam[Shot.SHOT_PARAM_ANGLE]);
		}
		Shot.initLevel();
		GameHost.press(GameHost.FIRE);
	}
}
