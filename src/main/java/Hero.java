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
	public static int tankFrame;

	public static final int START_LIVES = 3;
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

	/****************************************************************************************
	 * Loads the tank (two frames side by side) and the aim mark, steps 3 and 4.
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
		lives = START_LIVES;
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
		invincibleTimer2 = 0;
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
		if (invincibleTimer > 0)
		{
			invincibleTimer--;
		}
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
	}

	static void updateOrbs()
	{
	}

	static void checkCollision()
	{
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
