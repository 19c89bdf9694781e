/**
 * The save record, laid out by Constant and read as is by the heroes tables of menuGame. Numbers
 * wider than a byte are base-100 digits, lowest first (bytes 45, 23, 1, 0 hold 12345), so each byte
 * stays between 0 and 99. The three heroes tables hold 8 rows each, best first; a row has three
 * fields, each given by its offset and its width in bytes (see the *_TABLE arrays): the first is
 * the one the table is sorted by. A rank is a frame 0..18 of the insignia strip.
 */
public class saveGame
{
	public static byte gameData[] = new byte[Constant.GAME_SAVE_LENGTH];

	public static final int TABLE_ROWS = 8;
	/**
	 * Mission: score, levels finished, rank.
	 */
	static final int MISSION_TABLE[] = {Constant.OFFSET_SAVEGAME_SCORES, 4, Constant.OFFSET_SAVEGAME_LEVELS, 1, Constant.OFFSET_SAVEGAME_RANKS, 1};
	/**
	 * Survival: time (seconds, then minutes; as a base-100 number it sorts like the time), kills,
	 * rank.
	 */
	static final int SURVIVAL_TABLE[] = {Constant.OFFSET_SAVEGAME_TIMES, 2, Constant.OFFSET_SAVEGAME_KILLED, 2, Constant.OFFSET_SAVEGAME_SURVIVALRANKS, 1};
	/**
	 * Boss blitz: score, bosses beaten, rank.
	 */
	static final int BLITZ_TABLE[] = {Constant.OFFSET_SAVEGAME_BLITZSCORES, 4, Constant.OFFSET_SAVEGAME_BLITZLEVELS, 1, Constant.OFFSET_SAVEGAME_BLITZRANKS, 1};

	/****************************************************************************************
	 * Loads the record (id 1, see MOBCanvas.saveToPersistentStore) and answers whether it is a
	 * valid one. An invalid record is not taken.
	 ****************************************************************************************/
	static boolean loadGameData()
	{
		byte data[] = gameTopLevel.topLevel.loadFromPersistentStore(1);
		if (data == null || data.length != Constant.GAME_SAVE_LENGTH || data[Constant.OFFSET_SAVEGAME_VALID] == 0)
		{
			return false;
		}
		gameData = data;
		return true;
	}

	/****************************************************************************************
	 * The record of a first start: English, vibration off, hints on, default heroes, nothing
	 * unlocked, no game saved. It is not valid until the language is chosen.
	 ****************************************************************************************/
	static void initGameData()
	{
		gameData = new byte[Constant.GAME_SAVE_LENGTH];
		gameData[Constant.OFFSET_SAVEGAME_LANGUAGE] = Constant.LANGUAGE_ENGLISH;
		gameData[Constant.OFFSET_SAVEGAME_VIBS] = 0;
		gameData[Constant.OFFSET_SAVEGAME_HINTS] = 1;
		setDefaultHeroes();
	}

	static void saveGameData()
	{
		gameTopLevel.topLevel.saveToPersistentStore(1, gameData);
	}

	static void setGameDataValid()
	{
		gameData[Constant.OFFSET_SAVEGAME_VALID] = 1;
	}

	/****************************************************************************************
	 * Fills the three tables with default rows, row r standing for n = 8 - r levels: score
	 * n * 10000, survival time n * 30 s with n * 25 kills, and the rank of n levels. The best
	 * survival time becomes the table's first time.
	 ****************************************************************************************/
	static void setDefaultHeroes()
	{
		for (int row = 0; row < TABLE_ROWS; row++)
		{
			int n = TABLE_ROWS - row;
			setRow(MISSION_TABLE, row, n * 10000, n, getRank(n));
			setRow(SURVIVAL_TABLE, row, (n * 30 / 60) * 100 + n * 30 % 60, n * 25, getRank(n));
			setRow(BLITZ_TABLE, row, n * 10000, n, getRank(n));
		}
		putNumber(Constant.OFFSET_SAVEGAME_BESTSECOND, getNumber(Constant.OFFSET_SAVEGAME_TIMES, 2), 2);
	}

	/****************************************************************************************
	 * The rank earned by a number of levels (or bosses, or survival rounds): the insignia of the
	 * last level finished, as the level-finished screen shows it.
	 ****************************************************************************************/
	static int getRank(int levelNb)
	{
		return Math.max(0, Math.min(levelNb, Constant.MAX_LEVEL) - 1);
	}

	/****************************************************************************************
	 * A mission ends with this score after levelNb levels finished.
	 ****************************************************************************************/
	static void insertMissionScore(int score, int levelNb)
	{
		insertRow(MISSION_TABLE, score, levelNb, getRank(levelNb));
	}

	/****************************************************************************************
	 * A boss blitz ends with this score at boss bossLevel (0..18), after bossLevel bosses.
	 ****************************************************************************************/
	static void insertBlitzScore(int score, int bossLevel)
	{
		insertRow(BLITZ_TABLE, score, bossLevel, getRank(bossLevel));
	}

	/****************************************************************************************
	 * A survival game ends after timeMs at round level (1..) with killed kills. Answers true when
	 * the time (in whole seconds) beats the best time, which it then becomes.
	 ****************************************************************************************/
	static boolean insertSurvivalScore(int timeMs, int level, int killed)
	{
		int seconds = Math.min(timeMs / 1000, 99 * 60 + 59);
		int time = (seconds / 60) * 100 + seconds % 60;
		boolean best = seconds > getBestTime() / 1000;
		if (best)
		{
			putNumber(Constant.OFFSET_SAVEGAME_BESTSECOND, time, 2);
			saveGameData();
		}
		insertRow(SURVIVAL_TABLE, time, killed, getRank(level));
		return best;
	}

	/****************************************************************************************
	 * The best survival time, in ms.
	 ****************************************************************************************/
	static int getBestTime()
	{
		return (gameData[Constant.OFFSET_SAVEGAME_BESTMINUTE] * 60 + gameData[Constant.OFFSET_SAVEGAME_BESTSECOND]) * 1000;
	}

	/****************************************************************************************
	 * Puts a row into its sorted table below the rows that are as good or better; the rows under
	 * it move down one and the last falls off. A row worse than all eight is not kept.
	 ****************************************************************************************/
	static void insertRow(int table[], int value0, int value1, int value2)
	{
		int row = 0;
		while (row < TABLE_ROWS && getNumber(table[0] + row * table[1], table[1]) >= value0)
		{
			row++;
		}
		if (row < TABLE_ROWS)
		{
			for (int f = 0; f < table.length; f += 2)
			{
				System.arraycopy(gameData, table[f] + row * table[f + 1], gameData, table[f] + (row + 1) * table[f + 1], (TABLE_ROWS - 1 - row) * table[f + 1]);
			}
			setRow(table, row, value0, value1, value2);
			saveGameData();
		}
	}

	static void setRow(int table[], int row, int value0, int value1, int value2)
	{
		putNumber(table[0] + row * table[1], value0, table[1]);
		putNumber(table[2] + row * table[3], value1, table[3]);
		putNumber(table[4] + row * table[5], value2, table[5]);
	}

	/****************************************************************************************
	 * Writes value as width base-100 digits, lowest first; a value too big for them is kept as
	 * the biggest they hold.
	 ****************************************************************************************/
	static void putNumber(int offset, int value, int width)
	{
		int max = 1;
		for (int i = 0; i < width; i++)
		{
			max *= 100;
		}
		value = Math.min(value, max - 1);
		for (int i = 0; i < width; i++)
		{
			gameData[offset + i] = (byte) (value % 100);
			value /= 100;
		}
	}

	static int getNumber(int offset, int width)
	{
		int value = 0;
		for (int i = width - 1; i >= 0; i--)
		{
			value = value * 100 + gameData[offset + i];
		}
		return value;
	}

	/****************************************************************************************
	 * Keeps the game in progress (called when a level is finished and when the armory is left):
	 * the next level, score, stocks, upgrades and the game's counters.
	 ****************************************************************************************/
	static void saveCurrentGame()
	{
		gameData[Constant.OFFSET_SAVEGAME_PREVIOUSGAMESAVED] = 1;
		gameData[Constant.OFFSET_SAVEGAME_LEVEL] = (byte) inGame.levelNb;
		putNumber(Constant.OFFSET_SAVEGAME_SCORE, Board.score, 4);
		gameData[Constant.OFFSET_SAVEGAME_NUKE] = (byte) Board.nukeNb;
		gameData[Constant.OFFSET_SAVEGAME_MEGALASER] = (byte) Board.laser;
		gameData[Constant.OFFSET_SAVEGAME_ORB] = (byte) Hero.orbNb;
		gameData[Constant.OFFSET_SAVEGAME_HOMING] = (byte) Hero.homingNb;
		gameData[Constant.OFFSET_SAVEGAME_LASER] = (byte) Hero.laserNb;
		gameData[Constant.OFFSET_SAVEGAME_ROCKET] = (byte) Hero.rocketNb;
		gameData[Constant.OFFSET_SAVEGAME_FLAK] = (byte) Hero.flakNb;
		gameData[Constant.OFFSET_SAVEGAME_STATIC] = (byte) Hero.staticNb;
		gameData[Constant.OFFSET_SAVEGAME_SPEED] = (byte) Hero.speed;
		gameData[Constant.OFFSET_SAVEGAME_POWER] = (byte) Hero.power;
		gameData[Constant.OFFSET_SAVEGAME_SHOT] = (byte) Hero.shotNb;
		gameData[Constant.OFFSET_SAVEGAME_SPSHOT] = (byte) Hero.speedShot;
		gameData[Constant.OFFSET_SAVEGAME_LIFE] = (byte) Hero.lives;
		gameData[Constant.OFFSET_SAVEGAME_SHIELD] = (byte) Hero.shield;
		gameData[Constant.OFFSET_SAVEGAME_BONUSES] = (byte) Bonus.bonusNb;
		putNumber(Constant.OFFSET_SAVEGAME_ENEMYNB, Enemy.gameoverEnemyNb, 2);
		putNumber(Constant.OFFSET_SAVEGAME_KILLEDNB, Enemy.gameoverKilledNb, 2);
		putNumber(Constant.OFFSET_SAVEGAME_PUPKILLEDNB, Enemy.gameoverPupcopterKilledNb, 2);
	}

	/****************************************************************************************
	 * Takes back the game kept by saveCurrentGame, levelNb included.
	 ****************************************************************************************/
	static void restoreCurrentGame()
	{
		inGame.levelNb = gameData[Constant.OFFSET_SAVEGAME_LEVEL];
		Board.score = getNumber(Constant.OFFSET_SAVEGAME_SCORE, 4);
		Board.nukeNb = gameData[Constant.OFFSET_SAVEGAME_NUKE];
		Board.laser = gameData[Constant.OFFSET_SAVEGAME_MEGALASER];
		Hero.orbNb = gameData[Constant.OFFSET_SAVEGAME_ORB];
		Hero.homingNb = gameData[Constant.OFFSET_SAVEGAME_HOMING];
		Hero.laserNb = gameData[Constant.OFFSET_SAVEGAME_LASER];
		Hero.rocketNb = gameData[Constant.OFFSET_SAVEGAME_ROCKET];
		Hero.flakNb = gameData[Constant.OFFSET_SAVEGAME_FLAK];
		Hero.staticNb = gameData[Constant.OFFSET_SAVEGAME_STATIC];
		Hero.speed = gameData[Constant.OFFSET_SAVEGAME_SPEED];
		Hero.power = gameData[Constant.OFFSET_SAVEGAME_POWER];
		Hero.shotNb = gameData[Constant.OFFSET_SAVEGAME_SHOT];
		Hero.speedShot = gameData[Constant.OFFSET_SAVEGAME_SPSHOT];
		Hero.lives = gameData[Constant.OFFSET_SAVEGAME_LIFE];
		Hero.shield = gameData[Constant.OFFSET_SAVEGAME_SHIELD];
		Bonus.bonusNb = gameData[Constant.OFFSET_SAVEGAME_BONUSES];
		Enemy.gameoverEnemyNb = getNumber(Constant.OFFSET_SAVEGAME_ENEMYNB, 2);
		Enemy.gameoverKilledNb = getNumber(Constant.OFFSET_SAVEGAME_KILLEDNB, 2);
		Enemy.gameoverPupcopterKilledNb = getNumber(Constant.OFFSET_SAVEGAME_PUPKILLEDNB, 2);
	}

	/****************************************************************************************
	 * Forgets the game in progress (the campaign is over) and stores the record.
	 ****************************************************************************************/
	static void clearCurrentGame()
	{
		for (int i = Constant.OFFSET_SAVEGAME_PREVIOUSGAMESAVED; i < Constant.OFFSET_SAVEGAME_PUPKILLEDNB + 2; i++)
		{
			gameData[i] = 0;
		}
		saveGameData();
	}
}
