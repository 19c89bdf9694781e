/*
 * Loads each language's text pool once and checks them against each other and against the fonts.
 * Texts are read by id until getUtfText throws ArrayIndexOutOfBoundsException, and the pools are
 * stored in the order of LANGUAGES. English is first and serves as the reference. The tests check
 * the pool size and which entries are empty, a minimum share of translated texts, that labels and
 * titles fit in their fonts and widths, and where the image lines sit in the end credits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The five text pools as the game loads them: count, the fonts of labels and titles, the end credits. */
public class TextPoolTest
{
	/**
	 * Index 0 must stay English, because the other pools are compared with POOLS[0].
	 */
	static final String[] LANGUAGES = { "en", "fr", "ge", "it", "sp" };
	static final String[][] POOLS = new String[5][];

	/** Button labels, each with the width of its button (160 unless listed in {id, width} pairs below). */
	static final int[] LABELS = { 0, 1, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15, 16, 18, 19, 20, 21, 22, 23, 24, 25, 95, 96, 126,
			162, 163, 164, 165, 166, 181 };
	/**
	 * These are read through width(). For example, id 18 gives 140, and id 4 is not listed, so it
	 * gives 160.
	 */
	static final int[] LABEL_WIDTHS = { 0, 80, 1, 80, 126, 80, 18, 140, 19, 140, 20, 140, 95, 140, 96, 140 };

	/** Titles, each within the screen (236) or its box less both edges: {id, width} pairs. */
	static final int[] TITLES = { 5, 8, 9, 11, 12, 15, 20, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42,
			43, 44, 45, 102, 125, 127, 129, 130, 131, 132, 133, 134, 135, 137, 138, 140, 142, 173, 174, 175, 176, 177, 179, 185, 194,
			195 };
	static final int[] TITLE_WIDTHS = { 5, 178, 11, 178, 25, 178, 102, 178, 125, 178, 127, 178, 129, 178, 130, 178, 131, 178, 132, 178,
			140, 178, 185, 178, 8, 208, 9, 168, 12, 168, 20, 168, 137, 168, 179, 188, 173, 156, 174, 146, 175, 146, 176, 146, 177, 146 };

	@BeforeClass
	public static void load() throws Exception
	{
		GameHost.start();
		for (int l = 0; l < LANGUAGES.length; l++)
		{
			gameTopLevel.topLevel.activateUtfTextsResource("/Texts." + LANGUAGES[l]);
			List<String> texts = new ArrayList<>();
			try
			{
				// The loop has no bound, because the exception is the only end of a pool. It is
				// caught and left empty on purpose.
				for (int i = 0;; i++)
				{
					texts.add(gameTopLevel.topLevel.getUtfText(i));
				}
			}
			catch (ArrayIndexOutOfBoundsException end)
			{
			}
			POOLS[l] = texts.toArray(new String[0]);
		}
	}

	static int width(int[] pairs, int id, int otherwise)
	{
		// Ids sit at even indexes and widths at odd ones, and the first match wins. For example,
		// id 126 in LABEL_WIDTHS is at index 4, so the result is 80.
		for (int i = 0; i < pairs.length; i += 2)
		{
			if (pairs[i] == id)
			{
				return pairs[i + 1];
			}
		}
		return otherwise;
	}

	@Test
	public void everyPoolHoldsAllIdsTranslatedWithTheEnglishEmptyOnes()
	{
		for (int l = 0; l < POOLS.length; l++)
		{
			assertEquals(LANGUAGES[l], 248, POOLS[l].length);
			int translated = 0;
			for (int i = 0; i < 248; i++)
			{
				assertNotNull(POOLS[l][i]);
				assertEquals(LANGUAGES[l] + " " + i, POOLS[0][i].isEmpty(), POOLS[l][i].isEmpty());
				translated += POOLS[l][i].equals(POOLS[0][i]) ? 0 : 1;
			}
			// Each non-English pool must differ from English in more than 124 of its 248 texts,
			// which is over half.
			assertTrue(LANGUAGES[l], l == 0 || translated > 124);
		}
	}

	@Test
	public void labelsStayInTheMenuFontAndFitTheirButtons()
	{
		// The integer division comes first. An image 62 wide gives 62 / 3 = 20, then 40.
		int caps = menuGame.imgButton.getWidth() / 3 * 2;
		for (int l = 0; l < POOLS.length; l++)
		{
			for (int id : LABELS)
			{
				String text = POOLS[l][id];
				try
				{
					// An ArrayIndexOutOfBoundsException while measuring is reported as a failure
					// that names the language, id and text.
					int w = menuGame.getMenuTextWidth(text);
					assertTrue(LANGUAGES[l] + " " + text, w + caps <= width(LABEL_WIDTHS, id, 160));
				}
				catch (ArrayIndexOutOfBoundsException outsideTheFont)
				{
					fail(LANGUAGES[l] + " " + id + " " + text);
				}
			}
		}
	}

	@Test
	public void titlesStayInTheTitleFontAndFitTheirBoxes()
	{
		for (int l = 0; l < POOLS.length; l++)
		{
			for (int id : TITLES)
			{
				String text = POOLS[l][id];
				for (char c : text.toCharArray())
				{
					// '#', '+' and '=' have no glyph; ';', '<', '>' and '@' hold accented ones.
					assertTrue(LANGUAGES[l] + " " + text, c == ' ' || "¡¿ÁÉÍÓÖ".indexOf(c) >= 0
							|| c >= '!' && c <= 'Z' && "#+=;<>@".indexOf(c) < 0);
				}
				// An id missing from TITLE_WIDTHS must fit the screen width of 236.
				assertTrue(LANGUAGES[l] + " " + text, menuGame.getTitleWidth(text) <= width(TITLE_WIDTHS, id, 236));
			}
			// As play shows them: the mission with its number, boss blitz with its level.
			assertTrue(menuGame.getTitleWidth(POOLS[l][26] + " 19") <= 236);
			assertTrue(menuGame.getTitleWidth(POOLS[l][15] + " - 19") <= 236);
		}
	}

	@Test
	public void endCreditsKeepTheirEightImageLinesInPlace()
	{
		// The limit of -1 keeps trailing empty strings, so line counts compare exactly even when a
		// text ends in "|".
		String[] english = POOLS[0][243].split("\\|", -1);
		for (int l = 0; l < POOLS.length; l++)
		{
			String[] lines = POOLS[l][243].split("\\|", -1);
			assertEquals(LANGUAGES[l], english.length, lines.length);
			int images = 0;
			for (int i = 0; i < lines.length; i++)
			{
				// Image lines start with '#' and must sit at the same indexes as in English, and
				// there must be exactly eight of them.
				assertEquals(LANGUAGES[l] + " " + i, english[i].startsWith("#"), lines[i].startsWith("#"));
				images += lines[i].startsWith("#") ? 1 : 0;
			}
			assertEquals(8, images);
		}
	}
}
