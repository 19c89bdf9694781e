/**
 * Touch zones. Each zone is a rectangle with an id, kept in one flat int array. The pointer
 * handlers of MOBCanvas are empty, so the zones are only kept.
 */
public class Stylus
{
	public static final int ZONE_PARAM_X = 0;
	public static final int ZONE_PARAM_Y = 1;
	public static final int ZONE_PARAM_WIDTH = 2;
	public static final int ZONE_PARAM_HEIGHT = 3;
	public static final int ZONE_PARAM_ID = 4;
	public static final int ZONE_PARAM_MAX = 5;
	public static final int MAX_ZONE = 16;

	public static int zoneParam[] = new int[MAX_ZONE * ZONE_PARAM_MAX];
	public static int zoneNb;

	/****************************************************************************************
	 * Removes every zone.
	 ****************************************************************************************/
	static void reset()
	{
		zoneNb = 0;
	}

	/****************************************************************************************
	 * Adds a zone. A zone past MAX_ZONE is dropped.
	 ****************************************************************************************/
	static void addZone(int x, int y, int width, int height, int id)
	{
		if (zoneNb < MAX_ZONE)
		{
			int z = zoneNb * ZONE_PARAM_MAX;
			zoneParam[z + ZONE_PARAM_X] = x;
			zoneParam[z + ZONE_PARAM_Y] = y;
			zoneParam[z + ZONE_PARAM_WIDTH] = width;
			zoneParam[z + ZONE_PARAM_HEIGHT] = height;
			zoneParam[z + ZONE_PARAM_ID] = id;
			zoneNb++;
		}
	}
}
