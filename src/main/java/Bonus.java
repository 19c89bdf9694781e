import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Power-ups dropped by the power-up copter, kept in a flat int pool. A bonus falls to the ground
 * and rolls away with it; the tank picks it up by touching it, and it then floats up over the
 * tank for a moment. The kinds come in the order of BONUS_ORDER through the game (bonusNb is
 * the next one's index); a kind already at its cap gives BONUS_SCORE points instead.
 */
public class Bonus
{
	public static final int BONUS_SHOT = 0;
	public static final int BONUS_POWER = 1;
	public static final int BONUS_SPEED = 2;
	public static final int BONUS_NUKE = 3;
	public static final int BONUS_SHIELD = 4;
	public static final int BONUS_LASER = 5;
	public static final int BONUS_POINTS = 6;
	public static final int BONUS_ORDER[] = { BONUS_SHOT, BONUS_POWER, BONUS_NUKE, BONUS_SPEED, BONUS_SHIELD, BONUS_LASER, BONUS_SHOT, BONUS_POINTS };

	public static final int MAX_SHOT_NB = 5;
	public static final int MAX_SPEED_SHOT = 24;
	public static final int MAX_POWER = 6;
	public static final int MAX_SPEED = 6;
	public static final int MAX_NUKES = 9;
	public static final int MAX_SHIELD = 3;
	public static final int BONUS_SCORE = 1000;
	public static final int PICKED_TIME = 20;
	public static final int FALL_MAX = 6;

	public static Image imgBonus[] = new Image[BONUS_POINTS + 1];
	public static int bonusNb;
	public static int lastLandscapePos;

	public static int bonusParam[];
	public static final int BONUS_PARAM_KIND = 0;
	public static final int BONUS_PARAM_XPOS = 1;
	public static final int BONUS_PARAM_YPOS = 2;
	public static final int BONUS_PARAM_DY = 3;
	/** Frames left floating once picked up; 0 while on its way or on the ground. */
	public static final int BONUS_PARAM_PICKED = 4;
	public static final int BONUS_PARAM_MAX = 5;
	public static final int MAX_BONUS = 6;
	public static final int BONUS_KIND_NONE = -1;

	/****************************************************************************************
	 * Loads one image per kind, step 60.
	 ****************************************************************************************/
	static void init(int imgID)
	{
		if (imgID == 60)
		{
			for (int k = 0; k <= BONUS_POINTS; k++)
			{
				imgBonus[k] = gameTopLevel.getImage("/bonus" + k + ".png");
			}
		}
	}

	static void initNewGame()
	{
		bonusNb = 0;
	}

	static void initLevel()
	{
		bonusParam = new int[MAX_BONUS * BONUS_PARAM_MAX];
		for (int b = 0; b < MAX_BONUS * BONUS_PARAM_MAX; b += BONUS_PARAM_MAX)
		{
			bonusParam[b + BONUS_PARAM_KIND] = BONUS_KIND_NONE;
		}
		lastLandscapePos = 0;
	}

	/****************************************************************************************
	 * Drops the next kind of bonus with its middle at x, y.
	 ****************************************************************************************/
	static void generate(int xPos, int yPos)
	{
		for (int b = 0; b < MAX_BONUS * BONUS_PARAM_MAX; b += BONUS_PARAM_MAX)
		{
			if (bonusParam[b + BONUS_PARAM_KIND] == BONUS_KIND_NONE)
			{
				int kind = BONUS_ORDER[bonusNb];
				bonusNb = (bonusNb + 1) % BONUS_ORDER.length;
				bonusParam[b + BONUS_PARAM_KIND] = kind;
				bonusParam[b + BONUS_PARAM_XPOS] = xPos - imgBonus[kind].getWidth() / 2;
				bonusParam[b + BONUS_PARAM_YPOS] = yPos - imgBonus[kind].getHeight() / 2;
				bonusParam[b + BONUS_PARAM_DY] = 0;
				bonusParam[b + BONUS_PARAM_PICKED] = 0;
				return;
			}
		}
	}

	static void update()
	{
		int step = Landscape.landscapePos - lastLandscapePos;
		lastLandscapePos = Landscape.landscapePos;
		for (int b = 0; b < MAX_BONUS * BONUS_PARAM_MAX; b += BONUS_PARAM_MAX)
		{
			int kind = bonusParam[b + BONUS_PARAM_KIND];
			if (kind == BONUS_KIND_NONE)
			{
				continue;
			}
			if (bonusParam[b + BONUS_PARAM_PICKED] > 0)
			{
				bonusParam[b + BONUS_PARAM_YPOS]--;
				if (--bonusParam[b + BONUS_PARAM_PICKED] == 0)
				{
					bonusParam[b + BONUS_PARAM_KIND] = BONUS_KIND_NONE;
				}
				continue;
			}
			bonusParam[b + BONUS_PARAM_XPOS] -= step;
			int ground = Landscape.groundPosY + 4 - imgBonus[kind].getHeight();
			if (bonusParam[b + BONUS_PARAM_YPOS] < ground)
			{
				bonusParam[b + BONUS_PARAM_DY] = Math.min(FALL_MAX, bonusParam[b + BONUS_PARAM_DY] + 1);
				bonusParam[b + BONUS_PARAM_YPOS] = Math.min(ground, bonusParam[b + BONUS_PARAM_YPOS] + bonusParam[b + BONUS_PARAM_DY]);
			}
			if (bonusParam[b + BONUS_PARAM_XPOS] < -imgBonus[kind].getWidth())
			{
				bonusParam[b + BONUS_PARAM_KIND] = BONUS_KIND_NONE;
			}
		}
	}

	static void draw(Graphics g)
	{
		for (int b = 0; b < MAX_BONUS * BONUS_PARAM_MAX; b += BONUS_PARAM_MAX)
		{
			if (bonusParam[b + BONUS_PARAM_KIND] != BONUS_KIND_NONE && (bonusParam[b + BONUS_PARAM_PICKED] & 2) == 0)
			{
				g.drawImage(imgBonus[bonusParam[b + BONUS_PARAM_KIND]], bonusParam[b + BONUS_PARAM_XPOS], bonusParam[b + BONUS_PARAM_YPOS], Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/****************************************************************************************
	 * What a bonus of that kind does to the tank; answers false at the kind's cap, which then
	 * scores instead.
	 ****************************************************************************************/
	static boolean apply(int kind)
	{
		switch (kind)
		{
			case BONUS_SHOT:
				if (Hero.shotNb >= MAX_SHOT_NB)
				{
					return false;
				}
				Hero.shotNb++;
				Hero.speedShot = Math.min(MAX_SPEED_SHOT, Hero.speedShot + 1);
				return true;
			case BONUS_POWER:
				return Hero.power < MAX_POWER && ++Hero.power > 0;
			case BONUS_SPEED:
				return Hero.speed < MAX_SPEED && ++Hero.speed > 0;
			case BONUS_NUKE:
				return Board.nukeNb < MAX_NUKES && ++Board.nukeNb > 0;
			case BONUS_SHIELD:
				return Hero.shield < MAX_SHIELD && ++Hero.shield > 0;
			case BONUS_LASER:
				Board.laser = Board.MAX_LASER;
				return true;
		}
		return false;
	}

	/****************************************************************************************
	 * The tank picks up the bonuses it touches.
	 ****************************************************************************************/
	static void checkCollision()
	{
		if ((inGame.gameStatus & inGame.GAME_STATUS_DEAD) != 0)
		{
			return;
		}
		for (int b = 0; b < MAX_BONUS * BONUS_PARAM_MAX; b += BONUS_PARAM_MAX)
		{
			int kind = bonusParam[b + BONUS_PARAM_KIND];
			if (kind != BONUS_KIND_NONE && bonusParam[b + BONUS_PARAM_PICKED] == 0 && inGame.collision(bonusParam[b + BONUS_PARAM_XPOS], bonusParam[b + BONUS_PARAM_YPOS], imgBonus[kind].getWidth(), imgBonus[kind].getHeight(), Hero.tankPosX, Hero.tankPosY, Hero.tankWidth, Hero.tankHeight))
			{
				if (!apply(kind))
				{
					Board.score += BONUS_SCORE;
				}
				bonusParam[b + BONUS_PARAM_PICKED] = PICKED_TIME;
				soundGame.playSound(7);
			}
		}
	}

	static void closeLevel()
	{
		bonusParam = null;
	}
}
