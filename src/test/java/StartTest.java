/*
 * Checks that reaching the main menu leaves a valid save record with sound off.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
	@Test
	public void firstStartGoesThroughLanguageLoadingAndSoundToTheMenu() throws Exception
	{
		GameHost.toMainMenu();
		assertEquals(1, saveGame.gameData[Constant.OFFSET_SAVEGAME_VALID]);
		assertEquals(false, gameTopLevel.isSoundEnabled());
	}
}
