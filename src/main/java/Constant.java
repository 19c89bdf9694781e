/**
 * Collects the game's shared integer constants: frame-rate bounds, the layout of the saved-game
 * record as offsets into a record of GAME_SAVE_LENGTH slots, language codes, and the state codes
 * marked for main. Nothing here runs or holds state, and every field is a compile-time constant,
 * so moving an offset moves that field inside every save record written with it.
 */
public class Constant
{
	public static final int		MAX_FRAME_RATE									= 25;
	public static final int		MIN_FRAME_RATE									= 10;
	
	//	offset :			0 : Valid saved game
	//						1 to 4 : Language + vibration + hints + survival unlocked
	//						5 to 14 : Levels finished
	//						15 to 24 : Ranks
	//						25 to 35 : Odka Tribe killed
	//						45 to 54 : Ranks for finished levels
	//						55 to 125 : Scores (bosses included)
	//						190 to 199 : Time
	//						220 to 229 : Blitz
	//						230 to 239 : Blitz ranks
	//						240 to 249 : Blitz scores
	//						400 to 410 : Current score
	//						411 to 419 : Current bonuses
	//						460 to 461 : Current enemy killed
	//						500 to 507 : Hints bought
	//						510 : Boss blitz unlocked
	public static final int		GAME_SAVE_LENGTH								= 520;
	
	public static final int		OFFSET_SAVEGAME_VALID							= 0;
	public static final int		OFFSET_SAVEGAME_LANGUAGE						= 1;
	public static final int		OFFSET_SAVEGAME_VIBS							= 2;
	public static final int		OFFSET_SAVEGAME_HINTS							= 3;
	public static final int		OFFSET_SAVEGAME_SURVIVALUNLOCKED				= 4;
	/**
	 * Levels and ranks each take ten slots (5 to 14, 15 to 24), and the killed block takes twenty,
	 * up to the survival ranks at 45.
	 */
	public static final int		OFFSET_SAVEGAME_LEVELS							= 5;
	public static final int		OFFSET_SAVEGAME_RANKS							= 15;
	public static final int		OFFSET_SAVEGAME_KILLED							= 25;
	public static final int		OFFSET_SAVEGAME_SURVIVALRANKS					= 45;
	/**
	 * Scores fill 55 up to the times at 190, and the blitz levels, ranks and scores each start ten
	 * slots apart from 220.
	 */
	public static final int		OFFSET_SAVEGAME_SCORES							= 55;
	public static final int		OFFSET_SAVEGAME_TIMES							= 190;
	public static final int		OFFSET_SAVEGAME_BLITZLEVELS						= 220;
	public static final int		OFFSET_SAVEGAME_BLITZRANKS						= 230;
	public static final int		OFFSET_SAVEGAME_BLITZSCORES						= 240;
	/**
	 * Best second and best minute are single adjacent slots after the blitz scores.
	 */
	public static final int		OFFSET_SAVEGAME_BESTSECOND                      = 285;
	public static final int		OFFSET_SAVEGAME_BESTMINUTE                      = 286;
	public static final int		OFFSET_SAVEGAME_PREVIOUSGAMESAVED				= 399;					// 0 : new game, 1 : previous game used "new game" option, 2 : previous game used "continue" option and was not valid, 3 : previous game used "continue" option and was valid.
	public static final int		OFFSET_SAVEGAME_LEVEL							= 400;
	public static final int		OFFSET_SAVEGAME_LIFE							= 401;
	/**
	 * The current score spans four slots, 402 to 405, because the next field starts at 406.
	 */
	public static final int		OFFSET_SAVEGAME_SCORE							= 402;
	public static final int		OFFSET_SAVEGAME_NUKE							= 406;
	public static final int		OFFSET_SAVEGAME_MEGALASER						= 407;
	public static final int		OFFSET_SAVEGAME_ORB								= 408;
	public static final int		OFFSET_SAVEGAME_HOMING							= 409;
	public static final int		OFFSET_SAVEGAME_LASER							= 410;
	public static final int		OFFSET_SAVEGAME_ROCKET							= 411;
	public static final int		OFFSET_SAVEGAME_FLAK							= 412;
	public static final int		OFFSET_SAVEGAME_STATIC							= 413;
	public static final int		OFFSET_SAVEGAME_SPEED							= 414;
	public static final int		OFFSET_SAVEGAME_POWER							= 415;
	public static final int		OFFSET_SAVEGAME_SHOT							= 416;
	public static final int		OFFSET_SAVEGAME_SPSHOT							= 417;
	public static final int		OFFSET_SAVEGAME_SHIELD							= 418;
	public static final int		OFFSET_SAVEGAME_BONUSES							= 419;
	/**
	 * These counters step by two, so each owns two slots: 460-461, 462-463 and 464-465.
	 */
	public static final int		OFFSET_SAVEGAME_ENEMYNB							= 460;
	public static final int		OFFSET_SAVEGAME_KILLEDNB						= 462;
	public static final int		OFFSET_SAVEGAME_PUPKILLEDNB						= 464;
	/**
	 * Hint flags take MAX_HINTS slots from here, 500 to 507.
	 */
	public static final int		OFFSET_SAVEGAME_HINT_1							= 500;
	public static final int		MAX_HINTS										= 8;
	/**
	 * Highest offset in use; any new field must stay below GAME_SAVE_LENGTH (520) or the length
	 * must grow with it.
	 */
	public static final int		OFFSET_SAVEGAME_BOSSBLITZUNLOCKED				= 510;
	
	public static final int		MAX_LEVEL										= 19;
	
	public static final int		MAX_SOUND_NUMBER								= 15;
	public static final int		MAX_MIDI_NUMBER									= 5;
	
	public static final int		LANGUAGE_ENGLISH								= 0;
	public static final int		LANGUAGE_FRENCH									= 1;
	public static final int		LANGUAGE_GERMAN									= 2;
	public static final int		LANGUAGE_ITALIAN								= 3;
	public static final int		LANGUAGE_SPANISH								= 4;
	/**
	 * A count, not a code: valid language codes run from 0 to MAX_LANGUAGE - 1, so adding a
	 * language means taking the next code and raising this count.
	 */
	public static final int		MAX_LANGUAGE									= 5;
	
	// For main
	public static final int		STATE_NOCHANGE									= -1;
	/**
	 * Real states are positive and distinct, with 5 skipped, so STATE_NOCHANGE (-1) can never
	 * match one.
	 */
	public static final int		STATE_LOGO										= 1;
	public static final int		STATE_LANGUAGE_SELECTION						= 2;
	public static final int		STATE_SOUND_YESNO								= 3;
	public static final int		STATE_OUTGAME_LOADING							= 4;
	public static final int		STATE_MENU										= 6;
	public static final int		STATE_MENU_GAMEMODES							= 7;
	public static final int		STATE_INGAME									= 8;
	public static final int		STATE_RESTART_SURVIVAL							= 9;
	public static final int		STATE_RESTART_BOSSBLITZ							= 10;
	public static final int		STATE_LEVELFINISHED								= 11;
	public static final int		STATE_GAMEFINISHED								= 12;
	public static final int		STATE_GAMEOVER									= 13;
	public static final int		STATE_MAP										= 14;
	public static final int		STATE_BRIEFING									= 15;
	public static final int		STATE_ARMORY									= 16;
	public static final int		STATE_HALFGAME									= 17;
	public static final int		STATE_UNLOCKSURVIVAL							= 18;
	public static final int		STATE_UNLOCKBOSSBLITZ							= 19;
	public static final int		STATE_EXIT										= 255;
	
	
}
