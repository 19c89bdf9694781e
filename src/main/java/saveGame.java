/**
 * The save record, laid out by Constant.
 */
public class saveGame
{
	public static byte gameData[] = new byte[Constant.GAME_SAVE_LENGTH];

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

	static void initGameData()
	{
		gameData = new byte[Constant.GAME_SAVE_LENGTH];
		gameData[Constant.OFFSET_SAVEGAME_HINTS] = 1;
	}

	static void saveGameData()
	{
		gameTopLevel.topLevel.saveToPersistentStore(1, gameData);
	}

	static void setGameDataValid()
	{
		gameData[Constant.OFFSET_SAVEGAME_VALID] = 1;
	}

	static void setDefaultHeroes()
	{
	}

	static void insertMissionScore(int score, int levelNb)
	{
	}

	static void insertBlitzScore(int score, int bossLevel)
	{
	}

	static boolean insertSurvivalScore(int timeMs, int level, int killed)
	{
		return false;
	}

	static int getBestTime()
	{
		return 0;
	}

	static void saveCurrentGame()
	{
	}

	static void restoreCurrentGame()
	{
	}

	static void clearCurrentGame()
	{
	}
}
