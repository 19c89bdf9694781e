import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One boss per level 0..18 (none in survival, 255), image /bossN.png. It arrives from the right
 * when the landscape is DISTANCE_BEFORE_BOSS from the level's end (the landscape then rolls to
 * the end and stops there), fights until its health is gone, explodes while deathTimer runs
 * down, and then lets inGame.endLevel() roll the landscape on to the gas station. active stays
 * true from the arrival to the level's close, so no waves come meanwhile. Each level's boss
 * follows one of four patterns (BOSS_PATTERN); health, fire rate and shot speed grow with the
 * level.
 */
public class Boss
{
	public static boolean active;
	public static boolean canBeHit;
	public static int deathTimer;
	public static int posX;
	public static int posY;
	public static int width;
	public static int height;

	static Image imgBoss;
	static int level;
	static int pattern;
	static int phase;
	static int timer;
	static int health;
	static int maxHealth;
	static int hitTimer;

	public static final int PHASE_WAITING = 0;
	public static final int PHASE_ARRIVING = 1;
	public static final int PHASE_FIGHT = 2;
	public static final int PHASE_DEAD = 3;

	/** Hovers and aims at the tank. */
	public static final int PATTERN_GUNSHIP = 0;
	/** Crosses the sky from side to side and carpet-bombs. */
	public static final int PATTERN_BOMBER = 1;
	/** Walks on long legs over the tank, bombs and fires fans (levels 4 and 13: drawn over the tank). */
	public static final int PATTERN_WALKER = 2;
	/** Drifts under a shield that drops now and then; then it fires a ring. */
	public static final int PATTERN_MOTHERSHIP = 3;
	public static final byte BOSS_PATTERN[] = { 0, 1, 0, 3, 2, 1, 3, 0, 1, 0, 3, 1, 0, 2, 3, 1, 0, 3, 3 };

	public static final int DEATH_TIME = 100;
	public static final int SHIELD_CYCLE = 160;
	public static final int SHIELD_TIME = 60;
	public static final int WALKER_HEIGHT = 150;

	/****************************************************************************************
	 * Will initialize the boss of the level, or none for survival (255).
	 *
	 * @param levelNb
	 *            level number 0..18, or 255
	 ****************************************************************************************/
	static void initLevel(int levelNb)
	{
		active = false;
		canBeHit = false;
		deathTimer = 0;
		phase = PHASE_WAITING;
		level = levelNb;
		if (level < BOSS_PATTERN.length)
		{
			imgBoss = gameTopLevel.getImage("/boss" + level + ".png");
			width = imgBoss.getWidth();
			height = imgBoss.getHeight();
			pattern = BOSS_PATTERN[level];
			maxHealth = 150 + 100 * level;
			health = maxHealth;
		}
	}

	/********************************************************************************
	 * Unloads the boss image. *
	 ********************************************************************************/
	static void closeLevel()
	{
		imgBoss = null;
		active = false;
		canBeHit = false;
		deathTimer = 0;
	}

	/****************************************************************************************
	 * Takes power from the boss while it can be hit (a hero shot, or the nuke's limited power).
	 ****************************************************************************************/
	static void hit(int power)
	{
		if (active && canBeHit)
		{
			health -= power;
			hitTimer = 2;
		}
	}

	/****************************************************************************************
	 * Puts the boss where its pattern has it at the frame timer of the fight.
	 ****************************************************************************************/
	static void move()
	{
		int top = Board.imgHUD.getHeight();
		int range = MOBCanvas.CANVAS_WIDTH - width;
		switch (pattern)
		{
			case PATTERN_GUNSHIP:
				posX = range - 45 + (gameTopLevel.cos(timer) * 40 >> 11);
				posY = top + 70 + (gameTopLevel.sin(timer * 2) * 40 >> 11);
				break;
			case PATTERN_BOMBER:
				// Back and forth between the screen's edges, starting at the right one.
				posX = Math.abs(timer * (2 + level / 6) % (2 * range) - range);
				posY = top + 20;
				break;
			case PATTERN_WALKER:
				posX = Math.abs(timer * (1 + level / 9) % (2 * range) - range);
				posY = Landscape.groundPosY - WALKER_HEIGHT;
				break;
			case PATTERN_MOTHERSHIP:
				posX = range - 50 + (gameTopLevel.cos(timer) * 40 >> 11);
				posY = top + 35 + (gameTopLevel.sin(timer * 2) * 20 >> 11);
				break;
		}
	}

	/****************************************************************************************
	 * Fires an enemy shot from the boss's lower middle, turned by delta from the tank's way.
	 ****************************************************************************************/
	static void fireAtTank(int delta)
	{
		int x = posX + width / 2;
		int y = posY + height;
		Shot.generate(x, y, Shot.SHOT_ENEMY, Enemy.angleToTank(x, y) + delta, 3 + level / 6, 1);
	}

	/****************************************************************************************
	 * Each pattern's attacks at the frame timer of the fight.
	 ****************************************************************************************/
	static void attack()
	{
		int firePeriod = 48 - 2 * level;
		int i;
		switch (pattern)
		{
			case PATTERN_GUNSHIP:
				if (timer % firePeriod == 0)
				{
					fireAtTank(0);
					if (level >= 9)
					{
						fireAtTank(-8);
						fireAtTank(8);
					}
				}
				break;
			case PATTERN_BOMBER:
				if (timer % (firePeriod / 2) == 0)
				{
					// The bomb keeps the bomber's way: left in the first half of its round.
					i = 2 + level / 6;
					if (timer * i % (2 * (MOBCanvas.CANVAS_WIDTH - width)) < MOBCanvas.CANVAS_WIDTH - width)
					{
						i = -i;
					}
					Shot.generate(posX + width / 2, posY + height, Shot.SHOT_BOMB, i, 0, 1);
				}
				if (timer % (firePeriod * 2) == 0)
				{
					fireAtTank(0);
				}
				break;
			case PATTERN_WALKER:
				if (timer % firePeriod == 0)
				{
					fireAtTank(-12);
					fireAtTank(0);
					fireAtTank(12);
				}
				if (timer % 12 == 0 && Math.abs(posX + width / 2 - Hero.tankPosX - Hero.tankWidth / 2) < width / 2)
				{
					Shot.generate(posX + width / 2, posY + height, Shot.SHOT_BOMB, 0, 0, 1);
				}
				break;
			case PATTERN_MOTHERSHIP:
				if (timer % SHIELD_CYCLE == SHIELD_TIME)
				{
					int n = level >= 9 ? 12 : 8;
					for (i = 0; i < n; i++)
					{
						Shot.generate(posX + width / 2, posY + height / 2, Shot.SHOT_ENEMY, i * 256 / n, 2 + level / 6, 1);
					}
				}
				else if (canBeHit && timer % firePeriod == 0)
				{
					fireAtTank(0);
				}
				break;
		}
	}

	/****************************************************************************************
	 * Arrival, fight, death and the level's end.
	 ****************************************************************************************/
	static void update()
	{
		if (imgBoss == null)
		{
			return;
		}
		if (hitTimer > 0)
		{
			hitTimer--;
		}
		switch (phase)
		{
			case PHASE_WAITING:
				if (Landscape.distanceLevel - Landscape.landscapePos <= Landscape.DISTANCE_BEFORE_BOSS)
				{
					active = true;
					phase = PHASE_ARRIVING;
					timer = 0;
					move();
					posX = MOBCanvas.CANVAS_WIDTH;
					inGame.gameStatus |= inGame.GAME_STATUS_BOSS_ARRIVING;
					soundGame.stopMusic(14);
					inGame.addGameText(gameTopLevel.topLevel.getUtfText(194), null);
					Waves.hint(4);
				}
				break;
			case PHASE_ARRIVING:
				int x = posX - 2;
				move();
				if (x > posX)
				{
					posX = x;
				}
				else
				{
					phase = PHASE_FIGHT;
					canBeHit = true;
					inGame.gameStatus = (inGame.gameStatus & ~inGame.GAME_STATUS_BOSS_ARRIVING) | inGame.GAME_STATUS_BOSS;
					soundGame.playMusic(12);
				}
				break;
			case PHASE_FIGHT:
				timer++;
				move();
				if (pattern == PATTERN_MOTHERSHIP)
				{
					canBeHit = timer % SHIELD_CYCLE >= SHIELD_TIME;
				}
				if ((inGame.gameStatus & (inGame.GAME_STATUS_DEAD | inGame.GAME_STATUS_OVER)) == 0)
				{
					attack();
				}
				break;
			case PHASE_DEAD:
				if (deathTimer > 0)
				{
					deathTimer--;
					if (pattern != PATTERN_WALKER)
					{
						posY++;
					}
					if (deathTimer % 6 == 0)
					{
						Explosion.generate(posX + Math.abs(Enemy.rnd.nextInt() % width) - Explosion.WIDTH_NORMAL_EXPLOSION / 2, posY + Math.abs(Enemy.rnd.nextInt() % height) - Explosion.HEIGHT_NORMAL_EXPLOSION / 2, Explosion.EXPLOSION_NORMAL, 0);
					}
					if (deathTimer == 0)
					{
						// The wreck is gone: nothing left to touch.
						posX = -MOBCanvas.CANVAS_WIDTH;
						width = 0;
						height = 0;
					}
				}
				else
				{
					// Waits, if need be, for the landscape to reach the level's end.
					inGame.endLevel();
				}
				break;
		}
	}

	/****************************************************************************************
	 * After the shots' collision pass: the boss dies when its health is gone.
	 ****************************************************************************************/
	static void checkCollision()
	{
		if (phase == PHASE_FIGHT && health <= 0)
		{
			health = 0;
			phase = PHASE_DEAD;
			canBeHit = false;
			deathTimer = DEATH_TIME;
			Board.score += 1000 * (level + 1);
			Explosion.generate(posX + width / 2 - Explosion.WIDTH_NORMAL_EXPLOSION / 2, posY + height / 2 - Explosion.HEIGHT_NORMAL_EXPLOSION / 2, Explosion.EXPLOSION_NORMAL, 0);
		}
	}

	/****************************************************************************************
	 * Draws the boss, its legs, shield and hit flash, and its health bar at the field's top.
	 ****************************************************************************************/
	static void draw(Graphics g)
	{
		if (!active || width == 0)
		{
			return;
		}
		int x = posX;
		if (deathTimer > 0)
		{
			x += Enemy.rnd.nextInt() % 3;
		}
		if (pattern == PATTERN_WALKER)
		{
			g.setColor(0x404040);
			for (int i = 0; i < 2; i++)
			{
				int swing = gameTopLevel.sin(timer * 8 + i * 128) * 10 >> 11;
				int hipX = x + 12 + i * (width - 32);
				g.fillRect(hipX, posY + height, 8, WALKER_HEIGHT / 3);
				g.fillRect(hipX + swing, posY + height + WALKER_HEIGHT / 3, 8, Landscape.groundPosY - posY - height - WALKER_HEIGHT / 3);
			}
		}
		g.drawImage(imgBoss, x, posY, Graphics.TOP | Graphics.LEFT);
		if (hitTimer > 0)
		{
			g.setColor(0xffffff);
			g.drawRect(x, posY, width - 1, height - 1);
		}
		if (phase == PHASE_FIGHT && !canBeHit)
		{
			g.setColor(0x40c0ff);
			g.drawRoundRect(x - 4, posY - 4, width + 7, height + 7, 12, 12);
			g.drawRoundRect(x - 3, posY - 3, width + 5, height + 5, 12, 12);
		}
		if (deathTimer == 0)
		{
			int y = Board.imgHUD.getHeight() + 3;
			g.setColor(0xffffff);
			g.drawRect(19, y, MOBCanvas.CANVAS_WIDTH - 39, 5);
			g.setColor(0xe02020);
			g.fillRect(20, y + 1, (MOBCanvas.CANVAS_WIDTH - 40) * health / maxHealth, 4);
		}
	}
}
