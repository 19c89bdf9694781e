import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's tank. It drives in from the left edge up to x = level word [5] (tankMaxPosX), then
 * 4/6 move it, 2/8 turn the aim and the main gun fires by itself. Once the level ends it stops
 * firing and drives to the gas station.
 */
public class Hero
{
	public static int shotNb;
	public static int speedShot;
	public static int speedShotParam;
	public static int power;
	public static int speed;
	public static int orbNb;
	public static int homingNb;
	public static int laserNb;
	public static int rocketNb;
	public static int flakNb;
	public static int staticNb;
	public static int orbAngle;
	public static int targetAngle;
	public static int tankPosX;
	public static int tankPosY;
	public static int tankMaxPosX;
	public static int tankWidth;
	public static int tankHeight;
	public static int invincibleTimer;
	public static int invincibleTimer2;
	public static int lives;
	public static int shield;

	public static Image imgTank;
	public static Image imgTarget;
	public static Image imgOrb;
	public static int tankFrame;
	public static int orbPos[] = new int[6];
	public static int staticX;
	public static int staticY;
	public static int staticTimer;

	public static final int LIVES = 3;
	public static final int START_SPEED_SHOT = 8;
	/** speedShotParam gains speedShot each frame; the gun fires at SHOT_PERIOD. */
	public static final int SHOT_PERIOD = 100;
	public static final int SHOT_SPEED = 8;
	/** Angle steps between two shots of the fan. */
	public static final int SHOT_SPREAD = 6;
	public static final int AIM_MIN = 8;
	public static final int AIM_MAX = 120;
	public static final int AIM_STEP = 3;
	public static final int CANNON_LENGTH = 14;
	public static final int TARGET_DISTANCE = 70;
	public static final int DRIVE_SPEED = 2;
	/** How deep the wheels sink into the ground strip. */
	public static final int TANK_SINK = 4;
	public static final int ORB_RADIUS = 28;
	/** Orb turn per frame for 1, 2, 3 orbs (as on the armory screen). */
	public static final int ORB_TURN[] = { 0, 16, 12, 8 };
	/** Frames between two shots of each armory weapon at its levels 1, 2, 3. */
	public static final int HOMING_PERIOD[] = { 0, 60, 45, 30 };
	public static final int LASER_PERIOD[] = { 0, 40, 30, 20 };
	public static final int ROCKET_PERIOD[] = { 0, 50, 40, 30 };
	public static final int FLAK_PERIOD[] = { 0, 70, 55, 40 };
	public static final int STATIC_PERIOD[] = { 0, 30, 22, 15 };
	/** Static arcs reach enemies this far from the tank's middle, plus 20 px a level. */
	public static final int STATIC_RANGE = 40;
	public static final int MEGA_LASER_STEP = 8;

	/****************************************************************************************
	 * Loads the tank (two frames side by side), the aim mark and the orb, steps 3 to 5.
	 ****************************************************************************************/
	static void init(int imgID)
	{
		switch (imgID)
		{
			case 3:
				imgTank = gameTopLevel.getImage("/tank.png");
				tankWidth = imgTank.getWidth() / 2;
				tankHeight = imgTank.getHeight();
				break;
			case 4:
				imgTarget = gameTopLevel.getImage("/target.png");
				break;
			case 5:
				imgOrb = gameTopLevel.getImage("/orb.png");
				break;
		}
	}

	static void initNewGame()
	{
		shotNb = 1;
		power = 1;
		speed = 1;
		speedShot = START_SPEED_SHOT;
		orbNb = 0;
		homingNb = 0;
		laserNb = 0;
		rocketNb = 0;
		flakNb = 0;
		staticNb = 0;
		lives = LIVES;
		shield = 0;
	}

	/****************************************************************************************
	 * Puts the tank on the ground left of the screen; update drives it in up to startParam.
	 ****************************************************************************************/
	static void initLevel(int startParam)
	{
		tankPosX = -tankWidth;
		tankPosY = Landscape.groundPosY - tankHeight + TANK_SINK;
		tankMaxPosX = startParam;
		targetAngle = 64;
		speedShotParam = 0;
		invincibleTimer = 0;
		deadTimer = 0;
		orbAngle = 0;
		staticTimer = 0;
	}

	static int cannonX(int angle, int length)
	{
		return tankPosX + tankWidth / 2 + ((gameTopLevel.cos(angle) * length) >> 11);
	}

	static int cannonY(int angle, int length)
	{
		return tankPosY + 4 - ((gameTopLevel.sin(angle) * length) >> 11);
	}

	/****************************************************************************************
	 * Fires shotNb shots fanned SHOT_SPREAD apart around the aim.
	 ****************************************************************************************/
	static void fire()
	{
		for (int i = 0; i < shotNb; i++)
		{
			int angle = targetAngle + (2 * i - (shotNb - 1)) * SHOT_SPREAD / 2;
			Shot.generate(cannonX(angle, CANNON_LENGTH) - 2, cannonY(angle, CANNON_LENGTH) - 2, Shot.SHOT_HERO, angle, SHOT_SPEED, power);
		}
	}

	static void update()
	{
		if ((inGame.gameStatus & (inGame.GAME_STATUS_DEAD | inGame.GAME_STATUS_OVER)) != 0)
		{
			return;
		}
		tankFrame++;
		if (staticTimer > 0)
		{
			staticTimer--;
		}
		orbAngle += ORB_TURN[orbNb];
		updateOrbs();
		if ((inGame.gameStatus & inGame.GAME_STATUS_START) != 0)
		{
			tankPosX += DRIVE_SPEED;
			if (tankPosX >= tankMaxPosX)
			{
				tankPosX = tankMaxPosX;
				inGame.gameStatus &= ~inGame.GAME_STATUS_START;
				if (inGame.levelNb <= 255)
				{
					soundGame.playMusic(14);
				}
			}
			return;
		}
		if ((inGame.gameStatus & inGame.GAME_STATUS_END) != 0)
		{
			// The gas station rolls in with the ground; the tank stops under its middle.
			int x = RandomObject.endPosX + (RandomObject.imgGasStation.getWidth() - tankWidth) / 2;
			if (tankPosX < x)
			{
				tankPosX += Math.min(DRIVE_SPEED * 2, x - tankPosX);
			}
			else
			{
				tankPosX -= Math.min(DRIVE_SPEED, tankPosX - x);
			}
			return;
		}
		if ((gameTopLevel.keyPressed & 0x1010) != 0)
		{
			tankPosX = Math.max(0, tankPosX - speed - DRIVE_SPEED);
		}
		if ((gameTopLevel.keyPressed & 0x2040) != 0)
		{
			tankPosX = Math.min(MOBCanvas.CANVAS_WIDTH - tankWidth, tankPosX + speed + DRIVE_SPEED);
		}
		if ((gameTopLevel.keyPressed & 0x4004) != 0)
		{
			targetAngle = Math.min(AIM_MAX, targetAngle + AIM_STEP);
		}
		if ((gameTopLevel.keyPressed & 0x8100) != 0)
		{
			targetAngle = Math.max(AIM_MIN, targetAngle - AIM_STEP);
		}
		speedShotParam += speedShot;
		if (speedShotParam >= SHOT_PERIOD)
		{
			speedShotParam -= SHOT_PERIOD;
			fire();
		}
		fireWeapons();
		for (int i = 0; i < orbNb * 2; i += 2)
		{
			int x = orbPos[i] - imgOrb.getWidth() / 2;
			int y = orbPos[i + 1] - imgOrb.getHeight() / 2;
			Shot.collideEnemyShots(x, y, imgOrb.getWidth(), imgOrb.getHeight());
			int e = Enemy.collide(x, y, imgOrb.getWidth(), imgOrb.getHeight());
			if (e >= 0)
			{
				Enemy.hit(e, power);
			}
		}
		if (Board.laser > 0)
		{
			Board.laser--;
			fireMegaLaser();
		}
	}

	/****************************************************************************************
	 * The armory weapons fire by themselves, more often at each level: homing missiles from the
	 * turret, laser bolts and flak shells along the aim, rockets straight up from a side of the
	 * tank, and a static arc to the nearest enemy in reach.
	 ****************************************************************************************/
	static void fireWeapons()
	{
		int x = tankPosX + tankWidth / 2;
		if (homingNb > 0 && tankFrame % HOMING_PERIOD[homingNb] == 0)
		{
			Shot.generate(x, tankPosY, Shot.SHOT_HOMING, 64, Shot.HOMING_SPEED, power * 2);
		}
		if (laserNb > 0 && tankFrame % LASER_PERIOD[laserNb] == 0)
		{
			Shot.generate(cannonX(targetAngle, CANNON_LENGTH), cannonY(targetAngle, CANNON_LENGTH), Shot.SHOT_LASER, targetAngle, SHOT_SPEED * 2, power);
		}
		if (rocketNb > 0 && tankFrame % ROCKET_PERIOD[rocketNb] == 0)
		{
			Shot.generate(tankPosX + (tankFrame / ROCKET_PERIOD[rocketNb] & 1) * tankWidth, tankPosY, Shot.SHOT_ROCKET, 64, 2, power * 3);
		}
		if (flakNb > 0 && tankFrame % FLAK_PERIOD[flakNb] == 0)
		{
			Shot.generate(cannonX(targetAngle, CANNON_LENGTH), cannonY(targetAngle, CANNON_LENGTH), Shot.SHOT_FLAK, targetAngle, SHOT_SPEED, power);
		}
		if (staticNb > 0 && tankFrame % STATIC_PERIOD[staticNb] == 0)
		{
			int e = Enemy.nearest(x, tankPosY);
			if (e >= 0 && Math.abs(Enemy.getX(e) - x) + Math.abs(Enemy.getY(e) - tankPosY) <= STATIC_RANGE + 20 * staticNb)
			{
				staticX = Enemy.getX(e);
				staticY = Enemy.getY(e);
				staticTimer = 4;
				Enemy.hit(e, power * staticNb);
			}
		}
	}

	/****************************************************************************************
	 * The mega laser hits what its beam crosses from the cannon to the edge of the play field.
	 ****************************************************************************************/
	static void fireMegaLaser()
	{
		Waves.hint(6);
		for (int d = CANNON_LENGTH; d < MOBCanvas.CANVAS_HEIGHT; d += MEGA_LASER_STEP)
		{
			int x = cannonX(targetAngle, d);
			int y = cannonY(targetAngle, d);
			int e = Enemy.collide(x - MEGA_LASER_STEP / 2, y - MEGA_LASER_STEP / 2, MEGA_LASER_STEP, MEGA_LASER_STEP);
			if (e >= 0)
			{
				Enemy.hit(e, power);
				Explosion.generate(x, y, Explosion.EXPLOSION_LASER, 0);
			}
			else if (Boss.active && Boss.canBeHit && inGame.collision(x, y, 1, 1, Boss.posX, Boss.posY, Boss.width, Boss.height))
			{
				Boss.hit(power);
			}
		}
	}

	/****************************************************************************************
	 * Puts the orbs around the tank's middle at orbAngle (also on the armory screen).
	 ****************************************************************************************/
	static void updateOrbs()
	{
		for (int i = 0; i < orbNb; i++)
		{
			orbPos[i * 2] = cannonX(orbAngle + i * 256 / orbNb, ORB_RADIUS);
			orbPos[i * 2 + 1] = cannonY(orbAngle + i * 256 / orbNb, ORB_RADIUS) + tankHeight / 2 - 4;
		}
	}

	public static final int DEAD_TIME = 40;
	public static final int OVER_TIME = 75;
	public static final int INVINCIBLE_TIME = 75;
	public static int deadTimer;

	/****************************************************************************************
	 * An enemy shot, an enemy or the boss touching the tank takes the shield, or kills the tank
	 * unless invincibleTimer runs. Dead, the tank respawns after DEAD_TIME frames, blinking while
	 * invincibleTimer runs; the last life ends the game (GAME_STATUS_OVER, then QUIT).
	 ****************************************************************************************/
	static void checkCollision()
	{
		if (deadTimer > 0)
		{
			if (--deadTimer == 0)
			{
				if ((inGame.gameStatus & inGame.GAME_STATUS_OVER) != 0)
				{
					inGame.gameStatus |= inGame.GAME_STATUS_QUIT;
				}
				else
				{
					inGame.gameStatus &= ~inGame.GAME_STATUS_DEAD;
					invincibleTimer = INVINCIBLE_TIME;
					Waves.hint(5);
				}
			}
			return;
		}
		if (invincibleTimer > 0)
		{
			invincibleTimer--;
		}
		if ((inGame.gameStatus & (inGame.GAME_STATUS_START | inGame.GAME_STATUS_END | inGame.GAME_STATUS_OVER)) != 0)
		{
			return;
		}
		int e = Enemy.collide(tankPosX, tankPosY, tankWidth, tankHeight);
		boolean touched = Shot.collideEnemyShots(tankPosX, tankPosY, tankWidth, tankHeight) || e != -1 || (Boss.active && Boss.deathTimer == 0 && inGame.collision(Boss.posX, Boss.posY, Boss.width, Boss.height, tankPosX, tankPosY, tankWidth, tankHeight));
		if (!touched || invincibleTimer > 0)
		{
			return;
		}
		if (e != -1)
		{
			Enemy.hit(e, 0xffff);
		}
		if (shield > 0)
		{
			shield--;
			invincibleTimer = INVINCIBLE_TIME / 3;
			return;
		}
		Explosion.generate(tankPosX + tankWidth / 2 - Explosion.WIDTH_NORMAL_EXPLOSION / 2, tankPosY + tankHeight - Explosion.HEIGHT_NORMAL_EXPLOSION, Explosion.EXPLOSION_NORMAL, 0);
		inGame.gameStatus |= inGame.GAME_STATUS_DEAD;
		lives--;
		if (lives > 0)
		{
			deadTimer = DEAD_TIME;
		}
		else
		{
			inGame.gameStatus |= inGame.GAME_STATUS_OVER;
			inGame.addGameText(gameTopLevel.topLevel.getUtfText(195), null);
			deadTimer = OVER_TIME;
		}
	}

	/****************************************************************************************
	 * The tank, its cannon along the aim; it blinks while invincible and is gone while dead.
	 ****************************************************************************************/
	static void draw(Graphics g)
	{
		if ((inGame.gameStatus & (inGame.GAME_STATUS_DEAD | inGame.GAME_STATUS_OVER)) != 0 || (invincibleTimer & 2) != 0)
		{
			return;
		}
		g.setColor(0x20, 0x20, 0x20);
		for (int i = -1; i <= 1; i++)
		{
			g.drawLine(cannonX(targetAngle, 0) + i, cannonY(targetAngle, 0), cannonX(targetAngle, CANNON_LENGTH) + i, cannonY(targetAngle, CANNON_LENGTH));
		}
		gameTopLevel.topLevel.imageDrawRegion(imgTank, ((tankFrame >> 1) & 1) * tankWidth, 0, tankWidth, tankHeight, g, tankPosX, tankPosY);
		for (int i = 0; i < orbNb * 2; i += 2)
		{
			g.drawImage(imgOrb, orbPos[i], orbPos[i + 1], Graphics.VCENTER | Graphics.HCENTER);
		}
		if (staticTimer > 0)
		{
			// A zigzag from the turret to the enemy hit.
			g.setColor(0xa0, 0xe0, 0xff);
			int x = tankPosX + tankWidth / 2;
			int y = tankPosY;
			for (int i = 1; i <= 4; i++)
			{
				int x2 = tankPosX + tankWidth / 2 + (staticX - tankPosX - tankWidth / 2) * i / 4 + (i < 4 ? Enemy.rnd.nextInt() % 6 : 0);
				int y2 = tankPosY + (staticY - tankPosY) * i / 4;
				g.drawLine(x, y, x2, y2);
				x = x2;
				y = y2;
			}
		}
		if (Board.laser > 0 && gameTopLevel.gameState == Constant.STATE_INGAME && (inGame.gameStatus & (inGame.GAME_STATUS_START | inGame.GAME_STATUS_END)) == 0)
		{
			int x = cannonX(targetAngle, MOBCanvas.CANVAS_HEIGHT);
			int y = cannonY(targetAngle, MOBCanvas.CANVAS_HEIGHT);
			g.setColor(0xff, 0x40, 0xff);
			for (int i = -2; i <= 2; i++)
			{
				g.drawLine(cannonX(targetAngle, CANNON_LENGTH) + i, cannonY(targetAngle, CANNON_LENGTH), x + i, y);
			}
			g.setColor(0xff, 0xff, 0xff);
			g.drawLine(cannonX(targetAngle, CANNON_LENGTH), cannonY(targetAngle, CANNON_LENGTH), x, y);
		}
	}

	/****************************************************************************************
	 * The aim mark, while the tank can fire.
	 ****************************************************************************************/
	static void drawTarget(Graphics g)
	{
		if ((inGame.gameStatus & (inGame.GAME_STATUS_START | inGame.GAME_STATUS_END | inGame.GAME_STATUS_DEAD | inGame.GAME_STATUS_OVER)) == 0)
		{
			g.drawImage(imgTarget, cannonX(targetAngle, TARGET_DISTANCE), cannonY(targetAngle, TARGET_DISTANCE), Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	static void closeLevel()
	{
	}
}
