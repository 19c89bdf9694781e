/**
 * The level's waves of enemies.
 */
public class Waves
{
	public static int survivalLevel;

	static void initLevel(short levelData[], int start)
	{
		survivalLevel = 0;
	}

	static void update()
	{
	}

	static void newEnemyWave()
	{
	}

	static void closeLevel()
	{
	}
}
