/**
 * The level's waves of enemies.
 *
 * Level words from start to the end are wave records of WAVE_RECORD words: [0] gap, the landscape
 * pixels after the previous wave (the first: after the level start) when the wave is due; [1] the
 * enemy type; [2] how many; [3] pattern: bit 0 from the left (else from the right), bit 1 each at
 * its own height (else all at one height). A wave also comes once the sky is empty, WAVE_MIN_GAP
 * pixels after the previous one. Then the list starts again; in survival each pass is a round
 * (survivalLevel) with tougher enemies and one more per wave every two rounds. No wave comes once
 * the level's end or the boss is reached.
 */
public class Waves
{
	public static final int WAVE_RECORD = 4;
	public static final int WAVE_PARAM_GAP = 0;
	public static final int WAVE_PARAM_TYPE = 1;
	public static final int WAVE_PARAM_COUNT = 2;
	public static final int WAVE_PARAM_PATTERN = 3;
	public static final int WAVE_MIN_GAP = 60;
	public static final int WAVE_SPACING = 56;
	public static final int WAVE_MAX_COUNT = 8;

	public static int survivalLevel;
	public static short waveData[];
	public static int waveStart;
	public static int waveNb;
	public static int waveIndex;
	public static int lastWavePos;

	static void initLevel(short levelData[], int start)
	{
		waveData = levelData;
		waveStart = start;
		waveNb = (levelData.length - start) / WAVE_RECORD;
		waveIndex = 0;
		lastWavePos = 0;
		survivalLevel = 0;
	}

	/****************************************************************************************
	 * Sends the next wave when it is due, or sooner once the sky is empty.
	 ****************************************************************************************/
	static void update()
	{
		if ((inGame.gameStatus & inGame.GAME_STATUS_START) == 0)
		{
			hint(0);
		}
		int gone = Landscape.landscapePos - lastWavePos;
		if (waveNb > 0 && (gone >= waveData[waveStart + waveIndex * WAVE_RECORD + WAVE_PARAM_GAP] || (gone >= WAVE_MIN_GAP && Enemy.aliveNb() == 0)))
		{
			newEnemyWave();
		}
	}

	/****************************************************************************************
	 * Sends the next wave now, unless the level's end or the boss is reached.
	 ****************************************************************************************/
	static void newEnemyWave()
	{
		if (waveNb == 0 || (inGame.gameStatus & inGame.GAME_STATUS_END) != 0 || Boss.active || Landscape.landscapePos >= Landscape.distanceLevel - Landscape.DISTANCE_BEFORE_BOSS)
		{
			return;
		}
		int p = waveStart + waveIndex * WAVE_RECORD;
		int count = Math.min(waveData[p + WAVE_PARAM_COUNT] + survivalLevel / 2, WAVE_MAX_COUNT);
		int top = Board.imgHUD.getHeight() + 4;
		int band = Landscape.bgPosY - 40 - top;
		int y = top + Math.abs(Enemy.rnd.nextInt()) % band;
		for (int i = 0; i < count; i++)
		{
			if ((waveData[p + WAVE_PARAM_PATTERN] & 2) != 0)
			{
				y = top + Math.abs(Enemy.rnd.nextInt()) % band;
			}
			if ((waveData[p + WAVE_PARAM_PATTERN] & 1) != 0)
			{
				Enemy.generate(waveData[p + WAVE_PARAM_TYPE], -WAVE_SPACING * (i + 1), y);
			}
			else
			{
				Enemy.generate(waveData[p + WAVE_PARAM_TYPE], MOBCanvas.CANVAS_WIDTH + 2 + WAVE_SPACING * i, y);
			}
		}
		lastWavePos = Landscape.landscapePos;
		waveIndex++;
		if (waveIndex == waveNb)
		{
			waveIndex = 0;
			if (inGame.levelNb == 255)
			{
				survivalLevel++;
			}
		}
	}

	/****************************************************************************************
	 * Pushes hint k (text 186 + k) the first time its event happens while hints are on, once:
	 * byte OFFSET_SAVEGAME_HINT_1 + k remembers it. 0 level start, 1 power-up copter, 2 bonus on
	 * the ground, 3 nuke, 4 boss, 5 life lost, 6 mega laser, 7 bombs.
	 ****************************************************************************************/
	static void hint(int k)
	{
		if (saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] == 1 && saveGame.gameData[Constant.OFFSET_SAVEGAME_HINT_1 + k] == 0 && (inGame.gameStatus & inGame.GAME_STATUS_HINT) == 0)
		{
			saveGame.gameData[Constant.OFFSET_SAVEGAME_HINT_1 + k] = 1;
			saveGame.saveGameData();
			inGame.pushHint(186 + k);
		}
	}

	static void closeLevel()
	{
		waveData = null;
	}
}
