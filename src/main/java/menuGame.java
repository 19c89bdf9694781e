/*
 * Runs the game's front-end menus. It loads menu art and bitmap fonts, plays a short intro
 * animation, turns each frame's key bits into moves through a state machine of sub-menus, and
 * paints whichever screen that state selects. All state lives in static fields that update()
 * writes and draw() reads. init() must run before either, and initDialog() must already have
 * loaded the border, button and font images that the box, button and text helpers use. Text-heavy
 * screens are prepared by cutString(), which fills strCut and nbLines for drawDialogBox() and the
 * scrolling pages; the exit paths from those screens release strCut. update() returns
 * STATE_NOCHANGE to stay, MENU_STATE_QUIT to exit, or a Constant state after resetting game
 * modules for a new or restored game.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class menuGame {

    // Geometry constants
    public static final int TITLE_HEIGHT = 50;
    /**
     * Space kept under the last button in drawDialogBox's height sum. The sum also adds
     * TITLE_HEIGHT for the title band, one font row per text line plus one spare row, and
     * BUTTON_HEIGHT per button. With a 12-pixel font, 2 text lines and 2 buttons the box is 50 + 3
     * * 12 + 2 * 24 + 20 = 154 pixels tall.
     */
    public static final int BOTTOM_HEIGHT = 20;
    /**
     * Horizontal placements for dialog boxes. One of the three left starts is passed as the box x,
     * and DIALOGBOX_LEFT_MARGIN (sometimes plus the small start) is subtracted from the canvas
     * width for the box width. So DIALOGBOX_LEFT_START 15 with width CANVAS_WIDTH - 30 leaves 15
     * pixels on each side.
     */
    public static final int DIALOGBOX_LEFT_START_SMALL = 10;
    public static final int DIALOGBOX_LEFT_START = 15;
    public static final int DIALOGBOX_LEFT_START_LARGE = 20;
    public static final int DIALOGBOX_LEFT_MARGIN = 30;
    /**
     * Row height cut from the font14 strip by drawTitle. The high-score tables also use it to
     * centre a title-font number against the insignia height.
     */
    public static final int TITLE_FONT_HEIGHT = 15;
    /**
     * Height of the font11 strip. drawButton centres labels with (button image height - 12) / 2,
     * and drawMenuText places the dot for '.' at y + 8.
     */
    public static final int MENU_FONT_HEIGHT = 12;
    /**
     * Vertical step between stacked buttons in every list. drawButton itself takes its height from
     * imgButton, not from this value.
     */
    public static final int BUTTON_HEIGHT = 24;
    /**
     * Width of the scroll bar on long text pages; draw() also shifts the text left by this much
     * when the bar is shown.
     */
    public static final int SCROLLBAR_WIDTH = 10;
    
    // Options menu constants
    public static final int OPTIONBOX_WIDTH = 240;
    /**
     * X offsets inside the options box of the ON and OFF checkbox columns. Each column heading is
     * centred on its offset plus a quarter of imgButtonChecked's width, which is the middle of one
     * of the image's two halves.
     */
    public static final int OFFSET_ON = 166;
    public static final int OFFSET_OFF = 199;
    /**
     * Every option row button is drawn at the box x plus OPTIONBUTTON_X with this width, ending at
     * 160, before the checkbox column that starts at OFFSET_ON.
     */
    public static final int OPTIONBUTTON_WIDTH = 140;
    public static final int OPTIONBUTTON_X = 20;
    
    // Tank animation
    public static final int MENU_TANK_START_X = 170;
    /**
     * Intro path of the tank. START_X puts it that much further left than one tank width off
     * screen, and END_X is its x once the intro is skipped or the menu is re-entered. The Y values
     * are offsets added to the ground-derived y before it is scaled by 4 into menuTankY's
     * quarter-pixel units.
     */
    public static final int MENU_TANK_START_Y = 91;
    public static final int MENU_TANK_END_X = 9;
    public static final int MENU_TANK_END_Y = 22;
    /**
     * Offsets of each wheel image and of each hub overlay from the tank's top-left corner, used by
     * drawMainMenu for the three wheels.
     */
    public static final int MENU_TANK_WHEEL_1_X = 5;
    public static final int MENU_TANK_WHEEL_1_Y = 76;
    public static final int MENU_TANK_CENTER_1_X = 10;
    public static final int MENU_TANK_CENTER_1_Y = 82;
    public static final int MENU_TANK_WHEEL_2_X = 31;
    public static final int MENU_TANK_WHEEL_2_Y = 71;
    public static final int MENU_TANK_CENTER_2_X = 36;
    public static final int MENU_TANK_CENTER_2_Y = 77;
    public static final int MENU_TANK_WHEEL_3_X = 57;
    public static final int MENU_TANK_WHEEL_3_Y = 64;
    public static final int MENU_TANK_CENTER_3_X = 62;
    public static final int MENU_TANK_CENTER_3_Y = 70;
    
    // { position, width } pairs, starting at '!', followed by accented glyphs
    public static final short[] font14Pos = {476, 7, 591, 9, 0, 0, 483, 13, 496, 14, 510, 15, 584, 7, 534, 9, 543, 9,
            525, 9, 0, 0, 600, 7, 553, 8, 607, 7, 614, 9, 361, 13, 374, 9, 383, 11, 394, 12, 406, 13, 418, 11, 430, 12,
            442, 11, 453, 12, 465, 12, 577, 7, 672, 14, 686, 12, 0, 0, 659, 12, 623, 11, 646, 13, 1, 14, 15, 13, 29, 13,
            42, 14, 56, 13, 69, 12, 81, 14, 94, 15, 110, 9, 119, 13, 132, 15, 147, 12, 160, 16, 176, 14, 190, 14, 205,
            13, 218, 14, 233, 14, 248, 12, 261, 14, 274, 14, 288, 14, 302, 18, 320, 14, 335, 13, 348, 13, 561, 8, 635,
            11, 569, 8, 698, 8, 706, 9};
    
    // { position, width } pairs, starting at 'A', followed by accented glyphs
    public static final short[] font11Pos = {0, 8, 9, 8, 17, 7, 24, 8, 32, 6, 39, 6, 46, 8, 54, 8, 62, 3, 65, 5, 70, 8,
            78, 6, 84, 9, 93, 7, 101, 8, 110, 7, 117, 9, 127, 7, 135, 6, 142, 8, 150, 8, 158, 9, 167, 12, 179, 9, 188,
            8, 197, 6, 203, 7, 210, 4, 214, 4, 218, 8, 226, 8, 234, 8, 242, 8, 250, 7, 258, 8};

    /**
     * Added to the y of every line on the scrolling text pages; at 0 it leaves them in place.
     */
    public static final int PAGE_SCROLL_Y_SHIFT = 0;

    /**
     * Set once the key values in cheatArray are seen in order in update(). While set, the two
     * locked game modes start without their unlock flags.
     */
    public static boolean isCheat = false;
    
    // Cheat code sequence
    public static int[] cheatArray = {1, 4, 2, 4};
    /**
     * How many entries of cheatArray have been matched so far. Any non-zero key that is not the
     * next expected value puts it back to 0.
     */
    public static int cheatArrayIndex = 0;

    /**
     * Index of the highlighted main-menu button: 0 to 4, or 0 to 3 when GameMIDlet.activateGMG is
     * false and the last item is hidden.
     */
    public static int menuSelection;

    /**
     * Images loaded once by initDialog and shared by every box, button and title drawn here;
     * close() leaves them loaded.
     */
    public static Image imgBorder;
    public static Image imgButton;
    public static Image imgButtonRed;
    public static Image imgButtonGreen;
    public static Image imgButtonGray;
    public static Image imgButtonChecked;
    /**
     * Glyph strips for the two bitmap fonts. imgTitleFont is cut using font14Pos and imgMenuFont
     * using font11Pos, at x positions taken from those tables.
     */
    public static Image imgTitleFont;
    public static Image imgMenuFont;
    /**
     * Main-menu sprites loaded by init() and dropped by close().
     */
    public static Image imgBanner;
    public static Image imgRock;
    public static Image imgTank;
    public static Image imgTankWheel;
    public static Image imgTankHub;
    /**
     * Counts update() calls. drawButton tests bit 0x8, so a selected button shows gray for about 8
     * frames and green for the next 8. Moving the main-menu selection resets it to 0, so the newly
     * selected button starts on gray.
     */
    public static int menuSelectionCounter;

    // Credits menu
    public static Image imgBack;
    
    // Heroes menu
    public static Image imgBack2;
    /**
     * Images for the high-score screens. They are loaded when that screen is picked from the main
     * menu and set back to null when any of the three tables is left with the right softkey.
     */
    public static Image imgInsignia;
    public static Image imgHeroTank;
    public static Image imgHeroGround;
    public static Image imgHeroIsland;
    public static Image imgHeroReflection;
    public static Image imgHeroSun;
    public static Image imgHeroWater1;
    public static Image imgHeroWater2;
    /**
     * Frames spent on the high-score screens since entering them. drawHeroesBackground scrolls the
     * ground by this value, the first water layer by half and the second by a quarter.
     */
    public static int heroScrollX;
    /**
     * Grows by 1 per frame up to eight times the sun image height. The sun rises by heroSunParam
     * >> 3 pixels, so it climbs exactly its own height, and the reflection's visible height grows
     * by heroSunParam >> 4.
     */
    public static int heroSunParam;
    /**
     * Two-frame strip; draw() shows its left half, its right half or both under the tables.
     */
    public static Image imgArrows;
    
    /**
     * font measures and draws wrapped text, and cutString depends on it, so initDialog must run
     * first. bigFont draws the high-score headings, the special dialog rows and the footer.
     */
    public static Font font;
    public static Font bigFont;
    /**
     * menuState holds one of the MENU_STATE_ values. menuStep is the intro phase (0 to 4, or 5
     * after a skip), and menuParam is reused first as a frame counter and then as the banner's
     * falling speed.
     */
    public static int menuState;
    public static int menuStep;
    public static int menuParam;
    /**
     * False while the intro runs. update() then handles only the animation and the skip keys; the
     * menu states are handled only once this is true.
     */
    public static boolean menuInteractive;
    
    /**
     * Banner top y, which settles at 12, and the rock's x, which ends at 0.
     */
    public static int menuBannerY;
    public static int menuRockX;
    /**
     * menuTankX is in pixels but menuTankY is in quarter pixels, divided by 4 when drawn.
     */
    public static int menuTankX;
    public static int menuTankY;
    /**
     * menuTankFrame cycles 0, 1, 2 by adding menuTankAddFrame each frame. menuTankAddFrame is 1
     * while the tank drives and 0 once it stops, which also stops the wheel shake in drawMainMenu.
     */
    public static int menuTankFrame;
    public static int menuTankAddFrame;
    /**
     * menuItemPosX is the buttons' base x and menuItemWidth is the widest label plus caps and
     * padding. menuItemParam is the slide-in offset, multiplied by (row + 1) so lower buttons
     * start further right.
     */
    public static int menuItemPosX;
    public static int menuItemWidth;
    public static int menuItemParam;

    /**
     * optionSelection serves both the options list (0 to 4) and the game-mode list (0 to 2).
     * quitSelection is reused by the quit, reset-heroes, locked and language dialogs.
     */
    public static int optionSelection;
    public static int helpSelection;
    public static int quitSelection;
    public static int continueSelection;
    /**
     * Height of the clip for the high-score rows. It starts at 30 and grows 4 pixels per frame up
     * to the canvas height, unrolling the table downward.
     */
    public static int highScoreClip;

    /**
     * Values of menuState; MENU_STATE_QUIT is also what update() returns to ask for exit.
     */
    public static final int MENU_STATE_MAIN              = 0;
    public static final int MENU_STATE_STORYHIGH        = 1;
    public static final int MENU_STATE_SURVIVALHIGH     = 2;
    public static final int MENU_STATE_BLITZHIGH        = 3;
    public static final int MENU_STATE_OPTIONS          = 4;
    public static final int MENU_STATE_HELP             = 5;
    public static final int MENU_STATE_QUIT              = 0xFF;
    public static final int MENU_STATE_INSTRUCTIONS     = 6;
    public static final int MENU_STATE_ABOUT            = 7;
    public static final int MENU_STATE_CREDITS          = 8;
    public static final int MENU_STATE_GAMEMODES        = 9;
    public static final int MENU_STATE_CONTINUE         = 10;
    public static final int MENU_STATE_CONFIRM_NEW      = 11;
    public static final int MENU_STATE_CONFIRM_RESET_HEROES  = 12;
    public static final int MENU_STATE_LOCKED           = 13;
    public static final int MENU_STATE_LANGUAGE         = 14;
    public static final int MENU_STATE_GMGERROR         = 15;
    /**
     * Set just before update() hands over to the game. Neither update() nor draw() has a case for
     * it, so the menu does nothing while it holds.
     */
    public static final int MENU_STATE_END               = 0x200;
    
    /**
     * Output of cutString: strCut holds up to 192 wrapped lines and nbLines says how many are
     * used.
     */
    public static String[] strCut;
    public static int nbLines;
    /**
     * Y of the first text line on scrolling pages. It is 0 or a positive centring offset when the
     * text fits, and it drops by one page for each page-down.
     */
    public static int scrollPosY;
    public static int scrollSpeed;
    /**
     * True until the first init(), which plays the intro. Later calls to init() place everything
     * at rest and make the menu interactive at once.
     */
    public static boolean firstTime = true;

    /**
     * Must run before any drawing helper here or cutString, because they read these images and
     * fonts.
     */
    public static void initDialog() {
        imgBorder = gameTopLevel.getImage("/dialog.png");
        imgButton = gameTopLevel.getImage("/buttonbracket.png");
        imgButtonRed = gameTopLevel.getImage("/buttonred.png");
        imgButtonGreen = gameTopLevel.getImage("/buttongreen.png");
        imgButtonGray = gameTopLevel.getImage("/buttongray.png");
        imgButtonChecked = gameTopLevel.getImage("/checked.png");
        imgTitleFont = gameTopLevel.getImage("/font14.png");
        imgMenuFont = gameTopLevel.getImage("/font11.png");
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    /**
     * Draws one horizontal strip of the border image, h rows tall, starting at row imgY of the
     * image. It lays down the left half of the image as a left cap, repeats half-width slices,
     * adds a narrower final slice to fill the gap, and mirrors the left half as the right cap, so
     * the strip spans x to x + w.
     */
    public static void drawBoxLine(Graphics g, int x, int y, int w,
        int h, int imgY) {
        int imageW = imgBorder.getWidth();
        int startX = x;

        // Left part
        g.drawRegion(imgBorder, 0, imgY, imageW / 2, h, Sprite.TRANS_NONE, startX,
            y, Graphics.TOP | Graphics.LEFT);
        startX += imageW / 2;

        // Middle part
        while (startX + imageW / 2 * 2 < x + w) {
            // Each repeat copies the image's right half, starting at imageW / 2.
            g.drawRegion(imgBorder, imageW / 2, imgY, imageW / 2, h, Sprite.TRANS_NONE,
                startX, y, Graphics.TOP | Graphics.LEFT);
            startX += imageW / 2;
        }

        // Right part
        w = x + w - imageW / 2 - startX;
        // The loop stops once one more slice plus the cap would pass x + w, so this slice fills
        // the remainder. With a 20-pixel image, x 0 and w 55, the left cap ends at 10 and slices
        // land at 10, 20 and 30. The remainder is 55 - 10 - 40 = 5 pixels at 40, and the mirrored
        // cap covers 45 to 55.
        g.drawRegion(imgBorder, imageW / 2, imgY, w, h, Sprite.TRANS_NONE, startX, y,
            Graphics.TOP | Graphics.LEFT);
        startX += w;
        g.drawRegion(imgBorder, 0, imgY, imageW / 2, h, Sprite.TRANS_MIRROR, startX,
            y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawBoxCentered(Graphics g, int y, int w,
        int h) {
        // Centres horizontally on the canvas, so on a 240-pixel canvas a 200-pixel box starts at x
        // 20.
        drawBox(g, (MOBCanvas.CANVAS_WIDTH - w) / 2, y, w, h);
    }

    /**
     * Builds a box from the border image cut into three rows of equal height. The top row is drawn
     * once, the middle row is repeated and trimmed to fit, then the bottom row follows; each is a
     * full-width strip drawn by drawBoxLine.
     */
    public static void drawBox(Graphics g, int x, int y, int w, int h) {
        int imageH = imgBorder.getHeight();
        int startY = y;

        // Top part
        drawBoxLine(g, x, startY, w, imageH / 3, 0);
        startY += imageH / 3;

        // Middle part
        while (startY + imageH / 3 * 2 < y + h) {
            // Example with a 30-pixel border image, y 0 and h 45: the top band ends at 10, full
            // middle bands go at 10 and 20, and the loop stops at 30 because 30 + 20 is not below
            // 45.
            drawBoxLine(g, x, startY, w, imageH / 3, imageH / 3);
            startY += imageH / 3;
        }
        
        // In that example 5 pixels remain (45 - 10 - 30); they become a shorter middle band at 30,
        // and the bottom band then covers 35 to 45. When nothing remains this band is skipped.
        if (y + h - imageH / 3 - startY > 0) {
          drawBoxLine(g, x, startY, w, y + h - imageH / 3 - startY, imageH / 3);
          startY += y + h - imageH / 3 - startY;
        }

        // Bottom part
        drawBoxLine(g, x, startY, w, imageH / 3, imageH / 3 * 2);
    }

    public static void drawButtonCentered(Graphics g, int y, int w,
        boolean selected, String text) {
        // Centres horizontally on the canvas, like drawBoxCentered.
        drawButton(g, (MOBCanvas.CANVAS_WIDTH - w) / 2, y, w, selected, text);
    }

    /**
     * Draws a button from the bracket image cut into three equal columns: left cap, middle and
     * mirrored cap. The fill image is laid under the middle columns and centred vertically, then
     * the label is centred with drawMenuText.
     */
    public static void drawButton(Graphics g, int x, int y, int w,
        boolean selected, String text) {
        // Unselected buttons are always red.
        Image imgFill = imgButtonRed;
        int imageW = 0;
        int startX = 0;

        // Selected buttons blink green and gray
        if (selected) {
            // Bit 0x8 of the frame counter flips every 8 frames, giving the blink.
            if ((menuSelectionCounter & 0x8) != 0) {
                imgFill = imgButtonGreen;
            } else {
                imgFill = imgButtonGray;
            }
        }

        // Start (left part)
        imageW = imgButton.getWidth() / 3;
        startX = x;
        g.drawRegion(imgButton, 0, 0, imageW, imgButton.getHeight(), Sprite.TRANS_NONE, startX,
            y, Graphics.TOP | Graphics.LEFT);
        startX += imageW;

        // Middle part
        while (startX + imageW * 2 < x + w) {
            g.drawRegion(imgButton, imageW, 0, imageW, imgButton.getHeight(), Sprite.TRANS_NONE,
                startX, y, Graphics.TOP | Graphics.LEFT);
            // The fill is cut from its own image's left edge and centred on the bracket's height.
            g.drawRegion(imgFill, 0, 0, imageW, imgFill.getHeight(), Sprite.TRANS_NONE, startX,
                (y + (imgButton.getHeight() - imgFill.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
            startX += imageW;
        }

        // End (right part)
        int endW = x + w - imageW - startX;
        g.drawRegion(imgButton, imageW, 0, endW, imgButton.getHeight(), Sprite.TRANS_NONE, startX, y,
            Graphics.TOP | Graphics.LEFT);
        g.drawRegion(imgFill, 0, 0, endW, imgFill.getHeight(), Sprite.TRANS_NONE, startX,
            (y + (imgButton.getHeight() - imgFill.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
        startX += endW;
        g.drawRegion(imgButton, 0, 0, imageW, imgButton.getHeight(), Sprite.TRANS_MIRROR,
            startX, y, Graphics.TOP | Graphics.LEFT);

        // The label is centred by its bitmap width, so a 60-pixel label on a 100-pixel button
        // starts 20 pixels in.
        drawMenuText(g, text, x + (w - getMenuTextWidth(text)) / 2,
            (y + (imgButton.getHeight() - MENU_FONT_HEIGHT) / 2));
    }

    /**
     * Returns the pixel width drawTitle will use for text. Spaces advance 7, and each glyph
     * advances its table width minus 2 because neighbouring glyphs overlap by 2 pixels. 2 is added
     * at the end for the last glyph's full width, so two glyphs 14 and 13 wide give 12 + 11 + 2 =
     * 25.
     */
    public static int getTitleWidth(String text) {
        int w = 0;
        int i = 0;
        char c = 0;
        int index = 0;

        for (i = 0; i < text.length(); ++i) {
            c = text.charAt(i);
            if (c == ' ') {
                w += 7;
            } else if (c >= ']') {
                // Get index in font14Pos[]
                if (c == '\u00a1') {
                    // Characters from ']' upward are looked up in a fixed list of Latin-1 codes.
                    // Any other character in that range, lowercase letters included, uses entry 0.
                    // This mapping must stay identical to drawTitle's.
                    index = 61;
                } else if (c == '\u00bf') {
                    index = 59;
                } else if (c == '\u00c1') {
                    index = 26;
                } else if (c == '\u00c9') {
                    index = 27;
                } else if (c == '\u00cd') {
                    index = 62;
                } else if (c == '\u00d3') {
                    index = 31;
                } else if (c == '\u00d6') {
                    index = 29;
                } else {
                    index = 0;
                }
                
                w += (font14Pos[index * 2 + 1] - 2);
            } else {
                // Below ']' the table is indexed straight from '!', so '!' is pair 0 and the next
                // code is pair 1.
                w += (font14Pos[(c - '!') * 2 + 1] - 2);
            }
        }
        w += 2;

        return w;
    }

    /**
     * Draws text in the 15-pixel title font, left to right from x. It uses the same character
     * mapping and 2-pixel overlap as getTitleWidth, so the two must change together.
     */
    public static void drawTitle(Graphics g, String text, int x, int y) {
        int i = 0;
        char c = 0;
        int index = 0;

        for (i = 0; i < text.length(); ++i) {
            c = text.charAt(i);
            if (c == ' ') {
                x += 7;
            } else if (c >= ']') {
                // Get index in font14Pos[]
                if (c == '\u00a1') {
                    index = 61;
                } else if (c == '\u00bf') {
                    index = 59;
                } else if (c == '\u00c1') {
                    index = 26;
                } else if (c == '\u00c9') {
                    index = 27;
                } else if (c == '\u00cd') {
                    index = 62;
                } else if (c == '\u00d3') {
                    index = 31;
                } else if (c == '\u00d6') {
                    index = 29;
                } else {
                    index = 0;
                }
                
                // Source x comes from the table pair, and the glyph is cut TITLE_FONT_HEIGHT tall
                // from the top of the strip.
                g.drawRegion(imgTitleFont, font14Pos[index * 2], 0, font14Pos[index * 2 + 1], TITLE_FONT_HEIGHT,
                    Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
                
                x += (font14Pos[index * 2 + 1] - 2);
            } else {
                // Same 15-pixel height as TITLE_FONT_HEIGHT, written as a literal here.
                g.drawRegion(imgTitleFont, font14Pos[(c - '!') * 2], 0,
                    font14Pos[(c - '!') * 2 + 1], 15, Sprite.TRANS_NONE, x, y,
                    Graphics.TOP | Graphics.LEFT);
                
                x += (font14Pos[(c - '!') * 2 + 1] - 2);
            }
        }
    }

    /**
     * Returns the width drawMenuText will use. Space counts 5, '.' counts 4, and every other
     * character adds the full width of its font11Pos pair with no overlap. Letters up to 'Z' index
     * from 'A', and the listed accented capitals map to pairs 0x1A to 0x22, right after the 26
     * letters.
     */
    public static int getMenuTextWidth(String text) {
        int w = 0;
        int i = 0;
        char c = 0;

        for (i = 0; i < text.length(); ++i) {
            c = text.charAt(i);
            if (c == ' ') {
                w += 5;
            } else if (c == '.') {
                w += 4;
            } else {
                // Characters at or below 'Z' subtract 'A', so 'A' is pair 0 and 'Z' pair 25.
                if (c <= 'Z') {
                    c -= 'A';
                } else {
                    // This switch must list the same codes, with the same targets, as the one in
                    // drawMenuText.
                    switch (c) {
                        case '\u00c1':
                            c = 0x22;
                            break;
                        case '\u00c9':
                            c = 0x1A;
                            break;
                        case '\u00cc':
                            c = 0x1B;
                            break;
                        case '\u00cd':
                            c = 0x1C;
                            break;
                        case '\u00d1':
                            c = 0x21;
                            break;
                        case '\u00d3':
                            c = 0x1D;
                            break;
                        case '\u00d6':
                            c = 0x1E;
                            break;
                        case '\u00da':
                            c = 0x1F;
                            break;
                        case '\u00dc':
                            c = 0x20;
                            break;
                        default:
                            break;
                    }
                }
                
                // Widths add with no overlap, so two glyphs 8 and 7 wide measure 15.
                w += font11Pos[c * 2 + 1];
            }
        }

        return w;
    }

    /**
     * Draws text in the 12-pixel menu font from x, advancing exactly as getMenuTextWidth measures.
     * It leaves the graphics colour white when the text contains a '.'.
     */
    public static void drawMenuText(Graphics g, String text, int x, int y) {
        int i = 0;
        char c = 0;

        for (i = 0; i < text.length(); ++i) {
            c = text.charAt(i);
            if (c == ' ') {
                x += 5;
            } else if (c == '.') {
                // The full stop is drawn as a 2 by 2 white square 4 pixels above the row bottom (y
                // + 8) instead of a glyph.
                g.setColor(0xFF, 0xFF, 0xFF);
                g.fillRect(x + 1, y + MENU_FONT_HEIGHT - 4, 2, 2);
                
                x += 4;
            } else {
                if (c <= 'Z') {
                    c -= 'A';
                } else {
                    switch (c) {
                        case '\u00c1':
                            c = 0x22;
                            break;
                        case '\u00c9':
                            c = 0x1A;
                            break;
                        case '\u00cc':
                            c = 0x1B;
                            break;
                        case '\u00cd':
                            c = 0x1C;
                            break;
                        case '\u00d1':
                            c = 0x21;
                            break;
                        case '\u00d3':
                            c = 0x1D;
                            break;
                        case '\u00d6':
                            c = 0x1E;
                            break;
                        case '\u00da':
                            c = 0x1F;
                            break;
                        case '\u00dc':
                            c = 0x20;
                            break;
                        default:
                            break;
                    }
                }
                
                // The glyph is cut from the pair's x, as wide as the pair's width and
                // MENU_FONT_HEIGHT tall.
                g.drawRegion(imgMenuFont, font11Pos[c * 2], 0, font11Pos[c * 2 + 1], MENU_FONT_HEIGHT,
                    Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
                
                x += font11Pos[c * 2 + 1];
            }
        }
    }

    /**
     * Splits str into lines narrower than width in font pixels, breaking at spaces and forcing a
     * break at '|'. Results go to strCut and nbLines, replacing any earlier lines. An empty string
     * yields 0 lines, and the text must wrap to at most 192 lines.
     */
    public static void cutString(String str, int width) {
        int start = 0;
        int end = 0;
        int i = 0;
    
        // A fresh array is made on every call, so earlier strCut contents are not reused.
        strCut = new String[192];
        
        nbLines = 0;
        
        // start is the first character of the current line, end the last accepted break and i the
        // scan position. After each line the scan resumes one past end, dropping the space or '|'
        // at the break.
        while (start < str.length()) {
            // Looking for the next available cut
            while (true) {
                // Ordinary characters just advance the scan; only a space, a '|' or the last
                // character is a candidate break.
                if (str.charAt(i) != '|' && str.charAt(i) != ' ' &&
                        i != str.length() - 1) {
                    i++;
                    continue;
                }

                // End of a paragraph or of the text
                if (str.charAt(i) == '|' || i == str.length() - 1) {
                    // At the last character i moves one past it so the substring includes that
                    // character.
                    if (i == str.length() - 1) {
                        i++;
                    }
                    // A paragraph end or the text end is taken whole only if it fits; otherwise
                    // end keeps the last space that fitted and the rest wraps. Tracing "AB CD EF"
                    // where only five characters fit: the spaces at 2 and 5 are accepted but the
                    // end at 8 does not fit, so the line is "AB CD" and the next pass yields "EF".
                    if (font.stringWidth(str.substring(start, i)) < width) {
                        end = i;
                    }
                    break;
                }

                // The next word doesn't fit on the line
                if (font.stringWidth(str.substring(start, i)) >= width) {
                    // The text up to this space is too wide, so the line ends at the previously
                    // accepted space.
                    break;
                }

                // Keep track of the last good position
                end = i;
                i++;
            }
            
            // When nothing was accepted, as between two '|' in a row, the line is empty; "A||B"
            // gives "A", "" and "B".
            if (start != end) {
                strCut[nbLines] = str.substring(start, end);
            } else {
                strCut[nbLines] = "";
            }
            nbLines++;
            
            start = ++end;
            i = end;
        }
    }

    /**
     * Prepares the main menu. It picks one of three landscape packs at random, loads the menu
     * sprites, and unpacks the pack's images and parameter table into Landscape. It then either
     * sets up the intro (first call) or places everything at rest, and computes the button width.
     * It always returns true and expects initDialog to have run, since it reads imgButton.
     */
    public static boolean init(int gameMenuState) {
        int bgNumber = 2;
        int noGMG = 0;

        if (!GameMIDlet.activateGMG) {
          noGMG = 1;
        }

        // Choose the background for the main menu
        switch (Math.abs(Enemy.rnd.nextInt()) % 3) {
            case 0:
                bgNumber = 2;
                break;
            case 1:
                bgNumber = 3;
                break;
            case 2:
                bgNumber = 4;
                break;
            default:
                break;
        }

        imgBanner = gameTopLevel.getImage("/banner.png");
        imgRock = gameTopLevel.getImage("/rock.png");
        imgTank = gameTopLevel.getImage("/menutank.png");
        imgTankWheel = gameTopLevel.getImage("/wheel.png");
        imgTankHub = gameTopLevel.getImage("/wheel_hub.png");

        // Extract the background data
        byte fileData[] = gameTopLevel.getRawData("/lvl" + bgNumber + ".pak");
        
        // Initialise the landscape
        int position = 0;
        // Pack entries are laid end to end. Each has a 4-byte header whose size
        // inGame.getFilePackedSize reads at position, followed by that many bytes; the first entry
        // is the sky image.
        Landscape.imgSky = Image.createImage(fileData, position + 4,
            inGame.getFilePackedSize(fileData, position));
        
        // Skipping an entry means moving 4 + its size bytes; the second entry becomes imgBg1.
        position += 4 + inGame.getFilePackedSize(fileData, position);
        Landscape.imgBg1 = Image.createImage(fileData, position + 4,
            inGame.getFilePackedSize(fileData, position));
        
        position += 4 + inGame.getFilePackedSize(fileData, position);
        // The third entry is passed over and the fourth becomes imgGround.
        position += 4 + inGame.getFilePackedSize(fileData, position);
        Landscape.imgGround = Image.createImage(fileData, position + 4,
            inGame.getFilePackedSize(fileData, position));

        position += 4 + inGame.getFilePackedSize(fileData, position);
        // Two more entries are passed over to reach the parameter table.
        position += 4 + inGame.getFilePackedSize(fileData, position);

        // The table's bytes are copied out so they can be read two at a time.
        byte[] data = new byte[inGame.getFilePackedSize(fileData, position)];
        System.arraycopy(fileData, position + 4, data, 0, inGame.getFilePackedSize(fileData, position));
        
        short array[] = new short[data.length / 2];
        for (int i = 0; i < array.length; i++) {
            // Each pair is combined high byte first after inGame.ubyte, so values 1 and 44 give (1
            // << 8) + 44 = 300. An odd trailing byte is dropped by the division by 2.
            array[i] = (short) ( (inGame.ubyte(data[i * 2]) << 8) + inGame.ubyte(data[i * 2 + 1]));
        }

        // Passes table entries 6, 3, 4, 0, 1 and 2 in that order, so the table must hold at least
        // 7 entries.
        Landscape.initLevel(bgNumber,
                    array[6],
                    array[3],
                    array[4],
                    array[0],
                    array[1],
                    array[2]
                    );

        // Softkeys stay off until the intro finishes or is skipped.
        gameTopLevel.activateSoftkeys(false, false, -1);
        
        menuSelection = 0;
        menuSelectionCounter = 0;
        menuState = gameMenuState;
        if (firstTime) {
            menuStep = 0;
            menuParam = 0;
            // The banner starts one height above the screen and the rock one width left of it.
            menuBannerY = -imgBanner.getHeight();
            menuRockX = -imgRock.getWidth();
            // The tank starts MENU_TANK_START_X pixels beyond its own width off the left edge, so
            // it appears after the rock.
            menuTankX = -imgTank.getWidth() - MENU_TANK_START_X;
            // The tank's bottom is placed on the rock's top (ground image bottom minus rock
            // height) and shifted by MENU_TANK_START_Y. The result is multiplied by 4 because
            // menuTankY is kept in quarter pixels.
            menuTankY = (Landscape.groundPosY + Landscape.imgGround.getHeight() - imgRock.getHeight() - 
                        imgTank.getHeight() + MENU_TANK_START_Y) * 4;
            menuTankFrame = 0;
            menuTankAddFrame = 1;
            menuInteractive = false;
        } else {
            // Later entries go straight to the resting layout; menuStep is not read while
            // menuInteractive is true.
            menuStep = 2;
            menuBannerY = 12;
            menuRockX = 0;
            menuTankX = MENU_TANK_END_X;
            // Same formula as the start position but with the end offset, matching what the skip
            // in update() sets.
            menuTankY = (Landscape.groundPosY + Landscape.imgGround.getHeight() - imgRock.getHeight() - 
                        imgTank.getHeight() + MENU_TANK_END_Y) * 4;
            menuTankFrame = 0;
            menuTankAddFrame = 0;
            menuInteractive = true;
        }

        // Rebuilt on every call from the current texts.
        menuItemWidth = 0;

        // Main menu items are texts 6 to 10 (the last one only with GMG)
        for (int i = 0; i < 5 - noGMG; ++i) {

            String utfText = gameTopLevel.topLevel.getUtfText(6 + i);

            if (menuItemWidth < getMenuTextWidth(utfText)) {
                menuItemWidth = getMenuTextWidth(utfText);
            }
        }
        
        // Adds the two bracket caps (two thirds of the button image) and 10 pixels each side. A
        // widest label of 60 with a 30-pixel bracket image gives 60 + 20 + 20 = 100, and
        // menuItemParam starts at 108.
        menuItemWidth += imgButton.getWidth() / 3 * 2 + 2 * 10;
        // Starting the slide at width + 8 puts row i (i + 1) * 108 pixels right of its resting
        // place in that example.
        menuItemParam = menuItemWidth + 8;

        if (firstTime) {
            // The buttons rest 2 pixels from the right edge. This is set only on the first call
            // and kept afterwards.
            menuItemPosX = MOBCanvas.CANVAS_WIDTH - menuItemWidth - 2;
            firstTime = false;
        } else {
            // Later entries have no slide, so softkeys and music start here instead of at the end
            // of the intro.
            menuItemParam = 0;
            gameTopLevel.activateSoftkeys(true, true, 4);
            soundGame.playMusic(10);
        }

        return true;
    }

    /**
     * Releases the landscape level and the sprites loaded by init(); the dialog images and fonts
     * from initDialog stay loaded.
     */
    public static void close() {
        Landscape.closeLevel();

        imgTankWheel = null;
        imgTankHub = null;
        imgTank = null;
        imgRock = null;
        imgBanner = null;
    }

    /**
     * Advances the menu by one frame. Returns STATE_NOCHANGE to stay in the menu, MENU_STATE_QUIT to
     * exit, or the next state from the game-mode branches once the game state has been set up.
     */
    public static int update() {
        int i = 0;

        // Advanced every frame, intro or not, to drive the button blink.
        menuSelectionCounter++;
        // The menu landscape scrolls 4 pixels per frame; once interactive, a second decrement
        // below makes it 8.
        Landscape.landscapeMenuPos -= 4;
        
        if (!menuInteractive) {
            // During the intro landscapePos moves as well.
            Landscape.landscapePos -= 4;
            
            switch (menuStep) {

                // Wait before dropping the banner
                case 0:
                    // Waits 30 frames, then plays a sound and gives the banner a starting fall
                    // speed of 12.
                    menuParam++;
                    if (menuParam == 30) {
                        soundGame.playSound(0);
                        menuParam = 12;
                        menuStep++;
                    }
                    break;

                // The banner falls and bounces until it lands
                case 1:
                    // Each frame the banner drops by menuParam pixels and the speed grows by 1.
                    menuBannerY += menuParam;
                    menuParam++;

                    // On passing y 12 the banner is clamped there and bounces back up at half its
                    // speed. A landing with menuParam 5 gives -(5 / 2) = -2, which is small enough
                    // to end the bounce, start the music and move on.
                    if (menuBannerY > 12) {
                        menuBannerY = 12;
                        menuParam = -(menuParam / 2);

                        if (menuParam == 0 || menuParam == -1 || 
                                menuParam == -2) {
                            soundGame.playMusic(10);
                            menuBannerY = 12;
                            menuStep++;
                        }
                    }
                    break;

                // The rock and the tank slide in
                case 2:
                    // Hubs cycle through frames 0, 1 and 2.
                    menuTankFrame += menuTankAddFrame;
                    menuTankFrame %= 3;

                    // The tank advances 2 pixels and rises 2 quarter pixels per frame, so it
                    // climbs 1 pixel for every 4 forward.
                    menuTankX += 2;
                    menuTankY -= 2;

                    // The rock slides in 1 pixel per frame, half the tank's speed, and this step
                    // ends when it reaches x 0.
                    menuRockX++;

                    if (menuRockX >= 0) {
                        menuRockX = 0;
                        menuStep++;
                    }
                    break;

                // The tank moves forward
                case 3:
                    menuTankFrame += menuTankAddFrame;
                    menuTankFrame %= 3;

                    menuTankX += 2;
                    menuTankY -= 2;

                    // The tank stops once it is 8 pixels past the rock's x. Freezing
                    // menuTankAddFrame also stops the hub cycle and the wheel shake.
                    if (menuTankX >= menuRockX + 8) {
                        menuTankAddFrame = 0;
                        menuStep++;
                    }
                    break;

                // The buttons scroll to their final position
                case 4:
                    // The buttons close in by a sixteenth of their width per frame. With
                    // menuItemWidth 100 that is 6 a frame, so 108 takes 18 frames to reach 0 or
                    // below.
                    menuItemParam -= (menuItemWidth / 16);

                    if (menuItemParam <= 0) {
                        menuItemParam = 0;
                        menuInteractive = true;
                        gameTopLevel.activateSoftkeys(true, true, 4);
                    }
                    break;

                default:
                    break;
            }
            
            // Skip the intro animation
            if ( (gameTopLevel.keyDown & 0x30020) != 0) {
                if (menuStep < 2) {
                    soundGame.playMusic(10);
                }
                // menuStep 5 matches no case in the intro switch, so nothing more animates.
                menuStep = 5;
                menuBannerY = 12;
                menuRockX = 0;
                menuTankX = MENU_TANK_END_X;
                menuTankY = (Landscape.groundPosY + Landscape.imgGround.getHeight() - imgRock.getHeight() - 
                            imgTank.getHeight() + MENU_TANK_END_Y) * 4;
                menuTankFrame = 0;
                menuTankAddFrame = 0;
                menuInteractive = true;
                menuItemParam = 0;
                gameTopLevel.activateSoftkeys(true, true, 4);
            }
        } else {
            // Second scroll step, taken only while interactive.
            Landscape.landscapeMenuPos -= 4;
            
            // Cheat code
            if (!isCheat) {
              if (gameTopLevel.keyDown == cheatArray[cheatArrayIndex]) {
                cheatArrayIndex++;
                if (cheatArrayIndex == cheatArray.length) {
                  isCheat = true;
                  soundGame.playSound(9);
                }
              } else if (gameTopLevel.keyDown != 0) {
                cheatArrayIndex = 0;
              }
            } else if (gameTopLevel.keyDown == 1) {
              cheatArrayIndex = 0;
              isCheat = false;
              soundGame.playSound(3);
            }
        
            switch (menuState) {
                case MENU_STATE_MAIN:
                    // Without GMG the fifth item is hidden, so the last index is 3.
                    int noGMG = 0;

                    if (!GameMIDlet.activateGMG) {
                        noGMG = 1;
                    }

                    // Previous item
                    if ( (gameTopLevel.keyDown & 0x4004) != 0) {
                        // Moving up wraps from the first item to the last. Only a move that does
                        // not wrap resets the blink counter.
                        if (menuSelection > 0) {
                            menuSelection--;
                            menuSelectionCounter = 0;
                        } else {
                            menuSelection = 4 - noGMG;
                        }
                    }

                    // Next item
                    if ( (gameTopLevel.keyDown & 0x8100) != 0) {
                        // Moving down wraps back to 0 past the last item.
                        if (menuSelection < 4 - noGMG) {
                            menuSelection++;
                            menuSelectionCounter = 0;
                        } else {
                            menuSelection = 0;
                        }
                    }

                    if ( (gameTopLevel.keyDown & 0x30020) != 0) {

                        switch (menuSelection) {

                            // ----------------
                            // Game modes
                            // ----------------
                            case 0:
                                // optionSelection is shared with the options list and reset so the
                                // game-mode list opens on its first entry.
                                optionSelection = 0;
                                menuState = MENU_STATE_GAMEMODES;
                                gameTopLevel.activateSoftkeys(true, true, 2);
                                break;

                            // ----------------------
                            // Heroes (high scores)
                            // ----------------------
                            case 1:
                                // These images exist only while a high-score table is open; each
                                // of the three table states sets them to null on leaving.
                                imgHeroTank = gameTopLevel.getImage("/herotank.png");
                                imgHeroGround = gameTopLevel.getImage("/heroground.png");
                                imgHeroIsland = gameTopLevel.getImage("/heroisland.png");
                                imgHeroReflection = gameTopLevel.getImage("/heroreflection.png");
                                imgHeroSun = gameTopLevel.getImage("/herosun.png");
                                imgHeroWater1 = gameTopLevel.getImage("/herowater1.png");
                                imgHeroWater2 = gameTopLevel.getImage("/herowater2.png");
                                
                                heroScrollX = 0;
                                heroSunParam = 0;
                                
                                imgInsignia = gameTopLevel.getImage("/smallinsignia.png");
                                imgArrows = gameTopLevel.getImage("/Arrows.png");
                                
                                menuState = MENU_STATE_STORYHIGH;
                                // The rows start clipped to 30 pixels and unroll from there.
                                highScoreClip = 30;
                                gameTopLevel.activateSoftkeys(false, true, 2);
                                break;

                            // -----------------
                            // Options
                            // -----------------
                            case 2:
                                optionSelection = 0;
                                menuState = MENU_STATE_OPTIONS;
                                gameTopLevel.activateSoftkeys(true, true, 2);
                                break;
                                
                            // -------------------
                            // Help
                            // -------------------
                            case 3:
                                helpSelection = 0;
                                menuState = MENU_STATE_HELP;
                                gameTopLevel.activateSoftkeys(true, true, 2);
                                break;

                            // -------------------------
                            // More games
                            // -------------------------
                            case 4:
                              try {
                                  // In MIDP, platformRequest returning true means the MIDlet must
                                  // exit before the request can proceed, so the menu asks to quit.
                                  // A false result leaves the menu as it was.
                                  boolean result = gameTopLevel.topLevel.midlet
                                                  .platformRequest(GameMIDlet.gmgURL);
                                  if(result) {
                                      return MENU_STATE_QUIT;
                                  }
                              } catch (Exception e) {
                                  // Any exception switches to an error dialog; cutString runs
                                  // first so draw() has its lines.
                                  cutString(gameTopLevel.topLevel.getUtfText(124), MOBCanvas.CANVAS_WIDTH - 60);
                                  gameTopLevel.activateSoftkeys(true, false, -1);
                                  menuState = MENU_STATE_GMGERROR;
                              }
                              break;

                            default:
                                break;
                         }
                    }
        
                    // Back: ask for quitting
                    if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                        // The quit dialog opens on button 1, which keeps the player in the menu,
                        // with one of 7 texts starting at 86 picked at random.
                        quitSelection = 1;
                        gameTopLevel.activateSoftkeys(true, true, 2);
                        cutString(gameTopLevel.topLevel.getUtfText(86 + Math.abs(Enemy.rnd.nextInt()) % 7),
                                  MOBCanvas.CANVAS_WIDTH - 60);
                        menuState = MENU_STATE_QUIT;
                    }

                    break;

                    // ---------------------------
                    // MENU_STATE_STORYHIGH
                    // ---------------------------
                    case MENU_STATE_STORYHIGH:
                        // Keys in 0x2040 move on to the second table. Scroll, sun and clip carry
                        // over between tables.
                        if ( (gameTopLevel.keyDown & 0x2040) != 0) {
                            menuState = MENU_STATE_SURVIVALHIGH;
                        }
                        heroScrollX++;
                        // The sun stops rising after eight frames per pixel of its height.
                        if (heroSunParam < (imgHeroSun.getHeight() << 3)) {
                            heroSunParam++;
                        }
                        // Leaving sets every image loaded on entry to null, so a new visit loads
                        // them again.
                        if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                            gameTopLevel.activateSoftkeys(true, true, 4);
                            menuState = MENU_STATE_MAIN;
                            imgHeroTank = null;
                            imgHeroGround = null;
                            imgHeroIsland = null;
                            imgHeroReflection = null;
                            imgHeroSun = null;
                            imgHeroWater1 = null;
                            imgHeroWater2 = null;
                            imgInsignia = null;
                            imgArrows = null;
                        }
                        // The clip grows until it reaches the canvas height.
                        if (highScoreClip < MOBCanvas.CANVAS_HEIGHT) {
                            highScoreClip += 4;
                        }
                        break;

                    // --------------------------
                    // MENU_STATE_SURVIVALHIGH
                    // --------------------------
                    case MENU_STATE_SURVIVALHIGH:
                        // The middle table goes back with keys in 0x1010 and forward with keys in
                        // 0x2040; the rest matches the first table.
                        if ( (gameTopLevel.keyDown & 0x1010) != 0) {
                            menuState = MENU_STATE_STORYHIGH;
                        }
                        if ( (gameTopLevel.keyDown & 0x2040) != 0) {
                            menuState = MENU_STATE_BLITZHIGH;
                        }
                        heroScrollX++;
                        if (heroSunParam < (imgHeroSun.getHeight() << 3)) {
                            heroSunParam++;
                        }
                        if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                            gameTopLevel.activateSoftkeys(true, true, 4);
                            menuState = MENU_STATE_MAIN;
                            imgHeroTank = null;
                            imgHeroGround = null;
                            imgHeroIsland = null;
                            imgHeroReflection = null;
                            imgHeroSun = null;
                            imgHeroWater1 = null;
                            imgHeroWater2 = null;
                            imgInsignia = null;
                            imgArrows = null;
                        }
                        if (highScoreClip < MOBCanvas.CANVAS_HEIGHT) {
                            highScoreClip += 4;
                        }
                        break;

                        // -------------------------
                        // MENU_STATE_BLITZHIGH
                        // -------------------------
                        case MENU_STATE_BLITZHIGH:
                            // The last table only goes back, with keys in 0x1010.
                            if ( (gameTopLevel.keyDown & 0x1010) != 0) {
                                menuState = MENU_STATE_SURVIVALHIGH;
                            }
                            heroScrollX++;
                            if (heroSunParam < (imgHeroSun.getHeight() << 3)) {
                                heroSunParam++;
                            }
                            if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                                gameTopLevel.activateSoftkeys(true, true, 4);
                                menuState = MENU_STATE_MAIN;
                                imgHeroTank = null;
                                imgHeroGround = null;
                                imgHeroIsland = null;
                                imgHeroReflection = null;
                                imgHeroSun = null;
                                imgHeroWater1 = null;
                                imgHeroWater2 = null;
                                imgInsignia = null;
                                imgArrows = null;
                            }
                            if (highScoreClip < MOBCanvas.CANVAS_HEIGHT) {
                                highScoreClip += 4;
                            }
                            break;

                // ------------------
                // MENU_STATE_OPTIONS
                // ------------------
                case MENU_STATE_OPTIONS:
                    // Five option rows, 0 to 4, wrapping at both ends.
                    if ( (gameTopLevel.keyDown & 0x4004) != 0) {
                        if (optionSelection > 0) {
                            optionSelection--;
                        } else {
                            optionSelection = 4;
                        }
                    }

                    if ( (gameTopLevel.keyDown & 0x8100) != 0) {
                        if (optionSelection < 4) {
                            optionSelection++;
                        } else {
                            optionSelection = 0;
                        }
                    }

                    // Switch the option on
                    if ( (gameTopLevel.keyDown & 0x1010) != 0) {
                        // Only rows 0 to 2 have on and off columns; language and reset react only
                        // to the confirm keys.
                        switch (optionSelection) {

                            // Music
                            case 0:
                                // Music starts only if sound was off, but the save is written
                                // either way.
                                if (!gameTopLevel.isSoundEnabled()) {
                                    gameTopLevel.enableSound(true);
                                    soundGame.playMusic(10);
                                }

                                saveGame.saveGameData();
                                
                                break;
                                
                            // Vibrator
                            case 1:
                                if (!gameTopLevel.isVibratorEnabled()) {
                                    // The vibration flag is stored as 1 in the save data, and
                                    // gameTopLevel.vibration(250) gives immediate feedback.
                                    saveGame.gameData[Constant.OFFSET_SAVEGAME_VIBS] = 1;
                                    gameTopLevel.enableVibrator(true);
                                    gameTopLevel.vibration(250);
                                }

                                saveGame.saveGameData();

                                break;
                            
                            case 2:
                                // Hints change only the save byte here.
                                saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] = 1;
                                saveGame.saveGameData();
                                
                                break;
                                
                            default:
                                break;
                        }
                    }

                    // Switch the option off
                    if ( (gameTopLevel.keyDown & 0x2040) != 0) {
                        switch (optionSelection) {
                            // Music
                            case 0:
                                // Music stops before sound is disabled, so nothing keeps playing.
                                if (gameTopLevel.isSoundEnabled()) {
                                    soundGame.stopMusic(10);
                                    gameTopLevel.enableSound(false);
                                }

                                saveGame.saveGameData();

                                break;
                            
                            // Vibrator
                            case 1:
                              if (gameTopLevel.isVibratorEnabled()) {
                                saveGame.gameData[Constant.OFFSET_SAVEGAME_VIBS] = 0;
                                gameTopLevel.enableVibrator(false);
                              }

                              saveGame.saveGameData();

                              break;
                            
                            case 2:
                              saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] = 0;
                              saveGame.saveGameData();
                            
                              break;
                              
                            default:
                                break;
                        }
                    }
                    
                    // Confirm toggles rows 0 to 2 and opens the dialogs for rows 3 and 4.
                    if ( (gameTopLevel.keyDown & 0x30020) != 0) {
                        switch (optionSelection) {
                            
                            // Music
                            case 0:
                                if (gameTopLevel.isSoundEnabled()) {
                                    soundGame.stopMusic(10);
                                    gameTopLevel.enableSound(false);
                                } else {
                                    gameTopLevel.enableSound(true);
                                    soundGame.playMusic(10);
                                }

                                saveGame.saveGameData();

                                break;

                            // Vibration
                            case 1:
                                if (gameTopLevel.isVibratorEnabled()) {
                                    saveGame.gameData[Constant.OFFSET_SAVEGAME_VIBS] = 0;
                                    gameTopLevel.enableVibrator(false);
                                } else {
                                    saveGame.gameData[Constant.OFFSET_SAVEGAME_VIBS] = 1;
                                    gameTopLevel.enableVibrator(true);
                                    gameTopLevel.vibration(250);
                                }

                                saveGame.saveGameData();

                                break;
  
                            case 2:
                                // Any value other than 1 counts as off and becomes 1.
                                if (saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] == 1) {
                                  saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] = 0;
                                } else {
                                  saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] = 1;
                                }

                                saveGame.saveGameData();

                                break;
                                
                            // Choose your language
                            case 3:
                                // nbLines 0 makes drawDialogBox draw no text lines in the language
                                // dialog. quitSelection starts on the saved language, so that one
                                // is highlighted.
                                nbLines = 0;
                                quitSelection = saveGame.gameData[Constant.OFFSET_SAVEGAME_LANGUAGE];
                                menuState = MENU_STATE_LANGUAGE;
                                gameTopLevel.activateSoftkeys(true, true, 2);
                                break;

                            // Reset heroes
                            case 4:
                                // The reset dialog opens on button 1; only confirming with button
                                // 0 resets.
                                cutString(gameTopLevel.topLevel.getUtfText(103), MOBCanvas.CANVAS_WIDTH - 60);
                                quitSelection = 1;
                                menuState = MENU_STATE_CONFIRM_RESET_HEROES;
                                gameTopLevel.activateSoftkeys(true, true, 2);
                                
                                break;

                            default:
                                break;
                        }
                    }

                    // Leaving the options saves once more and restores the main-menu softkeys.
                    if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                        gameTopLevel.activateSoftkeys(true, true, 4);
                        saveGame.saveGameData();
                        menuState = MENU_STATE_MAIN;
                    }

                    break;

                // -----------------
                // MENU_STATE_HELP
                // -----------------
                case MENU_STATE_HELP:
                    // Three help entries, 0 to 2, wrapping.
                    if ( (gameTopLevel.keyDown & 0x4004) != 0) {
                        if (helpSelection > 0) {
                            helpSelection--;
                        } else {
                            helpSelection = 2;
                        }
                    }

                    if ( (gameTopLevel.keyDown & 0x8100) != 0) {
                        if (helpSelection < 2) {
                            helpSelection++;
                        } else {
                            helpSelection = 0;
                        }
                    }

                    if ( (gameTopLevel.keyDown & 0x30020) != 0) {
                        switch (helpSelection) {
                            
                            // Instructions
                            case 0:
                                // Page text is wrapped 20 pixels narrower than the canvas.
                                cutString(gameTopLevel.topLevel.getUtfText(242), MOBCanvas.CANVAS_WIDTH - 20);

                                imgBack = gameTopLevel.getImage("/credits.png");

                                // Text shorter than the canvas is centred vertically: 10 lines in
                                // a 13-pixel font on a 320-pixel canvas start at (320 - 130) / 2 =
                                // 95. Longer text starts at 0 and scrolls.
                                i = nbLines * font.getHeight();

                                if (i < MOBCanvas.CANVAS_HEIGHT) {
                                    scrollPosY = (MOBCanvas.CANVAS_HEIGHT - i) / 2;
                                } else {
                                    scrollPosY = 0;
                                }

                                gameTopLevel.activateSoftkeys(false, true, 2);

                                menuState = MENU_STATE_INSTRUCTIONS;
                                break;

                            // Credits
                            case 1:
                                cutString(gameTopLevel.topLevel.getUtfText(139), MOBCanvas.CANVAS_WIDTH - 20);

                                imgBack = gameTopLevel.getImage("/credits.png");
                                gameTopLevel.activateSoftkeys(false, true, 2);

                                i = nbLines * font.getHeight();

                                if (i < MOBCanvas.CANVAS_HEIGHT) {
                                    scrollPosY = (MOBCanvas.CANVAS_HEIGHT - i) / 2;
                                } else {
                                    scrollPosY = 0;
                                }

                                menuState = MENU_STATE_CREDITS;
                                break;

                            // About
                            case 2:
                                // A '|' before "V" and the version property puts the version on
                                // its own line. The "||" after it ends that line and adds an empty
                                // one before text 85.
                                cutString(gameTopLevel.topLevel.getUtfText(84) + "|V" +
                                    gameTopLevel.topLevel.midlet.getAppProperty(
                                        "MIDlet-Version") + "|" + "|" +
                                    gameTopLevel.topLevel.getUtfText(85), MOBCanvas.CANVAS_WIDTH - 20);

                                imgBack = gameTopLevel.getImage("/credits.png");
                                gameTopLevel.activateSoftkeys(false, true, 2);

                                i = nbLines * font.getHeight();

                                if (i < MOBCanvas.CANVAS_HEIGHT) {
                                    scrollPosY = (MOBCanvas.CANVAS_HEIGHT - i) / 2;
                                } else {
                                    scrollPosY = 0;
                                }

                                menuState = MENU_STATE_ABOUT;
                                break;
                                
                            default:
                                break;
                        }
                    }

                    if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                        gameTopLevel.activateSoftkeys(true, true, 4);
                        menuState = MENU_STATE_MAIN;
                    }

                    break;
                    
            // -------------------
            // MENU_STATE_ABOUT
            // MENU_STATE_CREDITS
            // MENU_STATE_INSTRUCTIONS
            // -------------------
            case MENU_STATE_ABOUT:
            case MENU_STATE_CREDITS:
            case MENU_STATE_INSTRUCTIONS:
                // Paging applies only when the text is taller than the canvas. A page is the
                // canvas height rounded down to whole lines: 312 pixels for a 13-pixel font on
                // 320.
                if (nbLines * font.getHeight() > MOBCanvas.CANVAS_HEIGHT) {
                    // Previous page
                    if ( (gameTopLevel.keyDown & 0x4004) != 0 && 
                      (scrollPosY < 0)) {
                        // Page up is allowed only while scrolled below the top; from -312 it
                        // returns to 0.
                        scrollPosY += (MOBCanvas.CANVAS_HEIGHT /
                                                font.getHeight()) * font.getHeight();
                    }
                    // Next page
                    if ( (gameTopLevel.keyDown & 0x8100) != 0 && 
                      (scrollPosY - ((MOBCanvas.CANVAS_HEIGHT /
                                                  font.getHeight()) * font.getHeight()) > 
                                                  -(font.getHeight() * nbLines))) {
                        // Page down is allowed only if the new top stays above minus the full text
                        // height. With 30 lines (390 pixels), 0 goes to -312, but -312 cannot go
                        // to -624.
                        scrollPosY -= (MOBCanvas.CANVAS_HEIGHT /
                                             font.getHeight()) * font.getHeight();
                    }
                }
                // Leaving hands strCut to gameTopLevel.destruct, then drops it and the page
                // background before returning to help.
                if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                    gameTopLevel.activateSoftkeys(true, true, 2);
                    menuState = MENU_STATE_HELP;
                    gameTopLevel.destruct(strCut);
                    strCut = null;
                    imgBack = null;
                }
                break;

            // -----------------------------
            // MENU_STATE_GAMEMODES
            // -----------------------------
            case MENU_STATE_GAMEMODES:
                // Three game modes, 0 to 2, wrapping.
                if ( (gameTopLevel.keyDown & 0x8100) != 0) {
                    if (optionSelection < 2) {
                        optionSelection++;
                    } else {
                        optionSelection = 0;
                    }
                }
                if ( (gameTopLevel.keyDown & 0x4004) != 0) {
                    if (optionSelection > 0) {
                        optionSelection--;
                    } else {
                        optionSelection = 2;
                    }
                }

                if ( (gameTopLevel.keyDown & 0x30020) != 0) {
                    switch (optionSelection) {

                        // New game, or offer to continue the saved one
                        case 0:
                            // With no saved game, a new game starts at level 0 and goes to the
                            // map. Otherwise the continue dialog is built from the saved level,
                            // shown as level + 1 with text 27 + level.
                            if (saveGame.gameData[Constant.OFFSET_SAVEGAME_PREVIOUSGAMESAVED] == 0) {
                                inGame.levelNb = 0;
                                Board.initNewGame();
                                Bonus.initNewGame();
                                Hero.initNewGame();
                                Enemy.initNewGame();
                                return Constant.STATE_MAP;
                            } else {
                                cutString(gameTopLevel.topLevel.getUtfText(93) + " " + 
                                        (saveGame.gameData[Constant.OFFSET_SAVEGAME_LEVEL] + 1) + " - " +
                                        gameTopLevel.topLevel.getUtfText(27 + saveGame.gameData[Constant.OFFSET_SAVEGAME_LEVEL]) +
                                        gameTopLevel.topLevel.getUtfText(94), MOBCanvas.CANVAS_WIDTH - 60);

                                // The continue dialog opens on button 0.
                                continueSelection = 0;
                                menuState = MENU_STATE_CONTINUE;
                            }
                            break;
                            
                        // Second mode, locked unless unlocked or cheating
                        case 1:
                            // The second mode is refused unless its unlock byte is set or isCheat
                            // is on; the refusal dialog leaves quitSelection at 0.
                            if (saveGame.gameData[Constant.OFFSET_SAVEGAME_SURVIVALUNLOCKED] == 0 && !isCheat) {
                                cutString(gameTopLevel.topLevel.getUtfText(120), MOBCanvas.CANVAS_WIDTH - 60);
                                menuState = MENU_STATE_LOCKED;
                                gameTopLevel.activateSoftkeys(true, false, -1);
                                quitSelection = 0;
                            } else {
                                // Music stops before the game starts. inGame.levelNb is set to 255
                                // before the module resets, and the state goes straight in game.
                                soundGame.stopMusic(10);
                                
                                inGame.levelNb = 255;
                                Board.initNewGame();
                                Bonus.initNewGame();
                                Hero.initNewGame();
                                Enemy.initNewGame();
                                
                                return Constant.STATE_INGAME;
                            }
                            break;
                            
                        // Third mode, locked unless unlocked or cheating
                        case 2:
                            if (saveGame.gameData[Constant.OFFSET_SAVEGAME_BOSSBLITZUNLOCKED] == 0 && !isCheat) {
                                cutString(gameTopLevel.topLevel.getUtfText(122), MOBCanvas.CANVAS_WIDTH - 60);
                                menuState = MENU_STATE_LOCKED;
                                gameTopLevel.activateSoftkeys(true, false, -1);
                                quitSelection = 0;
                            } else {
                                soundGame.stopMusic(10);
                                
                                // Same as the second mode, with inGame.levelNb 512.
                                inGame.levelNb = 512;
                                Board.initNewGame();
                                Bonus.initNewGame();
                                Hero.initNewGame();
                                Enemy.initNewGame();
                                
                                return Constant.STATE_INGAME;
                            }
                            break;

                        default:
                            break;
                    }
                }

                // Back returns to the main menu, releasing whatever strCut holds.
                if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                    gameTopLevel.activateSoftkeys(true, true, 4);
                    gameTopLevel.destruct(strCut);
                    strCut = null;
                    menuState = MENU_STATE_MAIN;
                }

                break;

            case MENU_STATE_CONTINUE:
                // Keys in 0xc104 swap between the two buttons.
                if ( (gameTopLevel.keyDown & 0xc104) != 0) {
                            
                    if (continueSelection == 0) {
                        continueSelection = 1;
                    } else {
                        continueSelection = 0;
                    }
                }

                if ( (gameTopLevel.keyDown & 0x30020) != 0) {

                    // The dialog text is released before either choice.
                    gameTopLevel.destruct(strCut);
                    strCut = null;

                    if (continueSelection == 0) {
                        // Board and Hero are reset first, then saveGame.restoreCurrentGame runs,
                        // and the levelNb check below reads what it leaves. MENU_STATE_END keeps
                        // the menu idle until control leaves.
                        inGame.levelNb = 0;
                        Board.initNewGame();
                        Hero.initNewGame();
 
                        menuState = MENU_STATE_END;
                        
                        saveGame.restoreCurrentGame();
                        
                        // A restored levelNb of 19 or more is clamped to 18, and the game is
                        // finished instead of going to the armory.
                        if (inGame.levelNb < 19) {
                            return Constant.STATE_ARMORY;
                        } else {
                            inGame.levelNb = 18;
                            return Constant.STATE_GAMEFINISHED;
                        }
                    } else {
                        // Choosing a new game asks for confirmation, opening on button 1, so
                        // confirming straight away returns to the continue dialog.
                        cutString(gameTopLevel.topLevel.getUtfText(247), MOBCanvas.CANVAS_WIDTH - 60);
                        continueSelection = 1;
                        menuState = MENU_STATE_CONFIRM_NEW;
                    }
                }

                if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                    gameTopLevel.activateSoftkeys(true, true, 2);
                    gameTopLevel.destruct(strCut);
                    strCut = null;
                    menuState = MENU_STATE_GAMEMODES;
                }
                break;

            case MENU_STATE_CONFIRM_NEW:
                if ( (gameTopLevel.keyDown & 0xc104) != 0) {
                    if (continueSelection == 0) {
                        continueSelection = 1;
                    } else {
                        continueSelection = 0;
                    }
                }

                if ( (gameTopLevel.keyDown & 0x30020) != 0) {
                    gameTopLevel.destruct(strCut);
                    strCut = null;
                    // Only button 0 starts a new game. It goes to level 0 and the map, resetting
                    // the same modules as a first game.
                    if (continueSelection != 1) {
                        menuState = MENU_STATE_END;
                        inGame.levelNb = 0;
                        Board.initNewGame();
                        Bonus.initNewGame();
                        Hero.initNewGame();
                        Enemy.initNewGame();
                        return Constant.STATE_MAP;
                    } else {
                        // Button 1 rebuilds the continue text, since strCut was just released, and
                        // returns to that dialog.
                        cutString(gameTopLevel.topLevel.getUtfText(93) + " " + 
                                (saveGame.gameData[Constant.OFFSET_SAVEGAME_LEVEL] + 1) + " - " +
                                gameTopLevel.topLevel.getUtfText(27 + saveGame.gameData[Constant.OFFSET_SAVEGAME_LEVEL]) +
                                gameTopLevel.topLevel.getUtfText(94), MOBCanvas.CANVAS_WIDTH - 60);

                        continueSelection = 0;
                        menuState = MENU_STATE_CONTINUE;
                    }
                }
                
                // Back also returns to the continue dialog, rebuilding its text for the same
                // reason.
                if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                    gameTopLevel.activateSoftkeys(true, true, 2);
                    gameTopLevel.destruct(strCut);
                    strCut = null;
                    cutString(gameTopLevel.topLevel.getUtfText(93) + " " + 
                            (saveGame.gameData[Constant.OFFSET_SAVEGAME_LEVEL] + 1) + " - " +
                            gameTopLevel.topLevel.getUtfText(27 + saveGame.gameData[Constant.OFFSET_SAVEGAME_LEVEL]) +
                            gameTopLevel.topLevel.getUtfText(94), MOBCanvas.CANVAS_WIDTH - 60);
                    continueSelection = 0;
                    menuState = MENU_STATE_CONTINUE;
                }
                break;

            case MENU_STATE_CONFIRM_RESET_HEROES:
                // Keys in 0xc104 swap the choice.
                if ( (gameTopLevel.keyDown & 0xc104) != 0) {
                    if (quitSelection == 0) {
                        quitSelection = 1;
                    } else {
                        quitSelection = 0;
                    }
                }

                if ( (gameTopLevel.keyDown & 0x30020) != 0) {
                    // Button 0 restores the default heroes and saves; either way the dialog closes
                    // back to the options.
                    if (quitSelection == 0) {
                        saveGame.setDefaultHeroes();
                        saveGame.saveGameData();
                    }
                    gameTopLevel.destruct(strCut);
                    strCut = null;
                    menuState = MENU_STATE_OPTIONS;
                    gameTopLevel.activateSoftkeys(true, true, 2);
                }
                
                if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                    gameTopLevel.activateSoftkeys(true, true, 2);
                    gameTopLevel.destruct(strCut);
                    strCut = null;
                    menuState = MENU_STATE_OPTIONS;
                }
                break;

            case MENU_STATE_LOCKED:
                // The locked notice has one button, so only the confirm keys close it.
                if ( (gameTopLevel.keyDown & 0x30020) != 0) {
                    gameTopLevel.destruct(strCut);
                    strCut = null;
                    menuState = MENU_STATE_GAMEMODES;
                    gameTopLevel.activateSoftkeys(true, true, 2);
                }
                break;

            case MENU_STATE_LANGUAGE:
                // Five languages, 0 to 4, wrapping.
                if ( (gameTopLevel.keyDown & 0x4004) != 0) {
                    if (quitSelection > 0) {
                        quitSelection--;
                    } else {
                        quitSelection = 4;
                    }
                }

                if ( (gameTopLevel.keyDown & 0x8100) != 0) {
                    if (quitSelection < 4) {
                        quitSelection++;
                    } else {
                        quitSelection = 0;
                    }
                }

                if ( (gameTopLevel.keyDown & 0x30020) != 0) {
                    // The choice is stored as a byte and saved before the text resource is
                    // switched; the switch reads it back from the save data.
                    saveGame.gameData[Constant.OFFSET_SAVEGAME_LANGUAGE] = (byte) quitSelection;
                    saveGame.saveGameData();
                    
                    switch (saveGame.gameData[Constant.OFFSET_SAVEGAME_LANGUAGE]) {
                        // English
                        case 0:
                            gameTopLevel.topLevel.activateUtfTextsResource("/Texts.en");
                            break;
                        // French
                        case 1:
                            gameTopLevel.topLevel.activateUtfTextsResource("/Texts.fr");
                            break;
                        // German
                        case 2:
                            gameTopLevel.topLevel.activateUtfTextsResource("/Texts.ge");
                            break;
                        // Italian
                        case 3:
                            gameTopLevel.topLevel.activateUtfTextsResource("/Texts.it");
                            break;
                        // Spanish
                        case 4:
                            gameTopLevel.topLevel.activateUtfTextsResource("/Texts.sp");
                            break;
                        default:
                            break;
                    }

                    menuState = MENU_STATE_OPTIONS;
                    gameTopLevel.activateSoftkeys(true, true, 2);
                }

                // Back leaves without saving, keeping the previous language.
                if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                    gameTopLevel.activateSoftkeys(true, true, 2);
                    menuState = MENU_STATE_OPTIONS;
                }
                break;
            
            case MENU_STATE_GMGERROR:
                // Confirm closes the error dialog back to the main menu.
                if ( (gameTopLevel.keyDown & 0x30020) != 0) {
                    gameTopLevel.destruct(strCut);
                    strCut = null;
                    menuState = MENU_STATE_MAIN;
                    gameTopLevel.activateSoftkeys(true, true, 4);
                }
                break;
            
            case MENU_STATE_QUIT:
                // Keys in 0xc104 swap between the two buttons.
                if ( (gameTopLevel.keyDown & 0xc104) != 0) {
                    if (quitSelection == 0) {
                        quitSelection = 1;
                    } else {
                        quitSelection = 0;
                    }
                }

                if ( (gameTopLevel.keyDown & 0x30020) != 0) {
                    // Button 1 stays in the menu; button 0 stops the music and asks to quit.
                    if (quitSelection == 1) {
                        gameTopLevel.destruct(strCut);
                        strCut = null;
                        menuState = MENU_STATE_MAIN;
                        gameTopLevel.activateSoftkeys(true, true, 4);
                    } else {
                        soundGame.stopMusic(10);
                        return MENU_STATE_QUIT;
                    }
                }

                // Back cancels the dialog, the same as button 1.
                if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0) {
                    gameTopLevel.activateSoftkeys(true, true, 4);
                    gameTopLevel.destruct(strCut);
                    strCut = null;
                    menuState = MENU_STATE_MAIN;
                }
                break;

            default:
                break;
            }
        }
        // Reached whenever no branch above returned, including every intro frame.
        return Constant.STATE_NOCHANGE;
        
    }

    /**
     * Draws a dialog sized for the current strCut lines plus one blank row and buttonsNb buttons,
     * centred vertically. The title is centred on its band and each line is centred on the canvas
     * with a 1-pixel black shadow. It returns the y just below the text and one blank row, where
     * the caller draws its buttons.
     */
    public static int drawDialogBox(Graphics g, int x, int w,
                                      String title, int buttonsNb) {
        int i = 0;
        int y = 0;

        // With nbLines 2, a 12-pixel font and 2 buttons, h is 154. On a 320-pixel canvas y is 83,
        // and the method returns 83 + 50 + 24 + 12 = 169.
        int h = TITLE_HEIGHT + (nbLines + 1) * font.getHeight() + buttonsNb * BUTTON_HEIGHT + BOTTOM_HEIGHT;
        y = (MOBCanvas.CANVAS_HEIGHT - h) / 2;

        drawBox(g, x, y, w, h);

        // The title and lines are centred on the canvas, not on the box, so they line up with the
        // box only when the box is centred.
        drawTitle(g, title, (MOBCanvas.CANVAS_WIDTH - getTitleWidth(title)) / 2,
                            y + TITLE_HEIGHT / 2);

        g.setFont(font);

        y += TITLE_HEIGHT;

        for (i = 0; i < nbLines; i++) {
            // A black copy one pixel down and right goes first, then the white text on top.
            g.setColor(0x00, 0x00, 0x00);
            g.drawString(strCut[i], (MOBCanvas.CANVAS_WIDTH -
                                      font.stringWidth(strCut[i])) / 2 + 1, y + 1,
                                     Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFF, 0xFF, 0xFF);
            g.drawString(strCut[i], (MOBCanvas.CANVAS_WIDTH -
                                      font.stringWidth(strCut[i])) / 2, y,
                                     Graphics.TOP | Graphics.LEFT);

            y += font.getHeight();
        }

        y += font.getHeight();

        return y;
    }

    /**
     * Draws a dialog whose body is a table of label-value pairs taken two entries at a time from
     * texts. The pairs sit on a black panel with a gray frame, inset by a third of the border
     * image width. Labels are green on the left and values orange and right-aligned, except that
     * the first pair is red when textPositive is true. It returns the y below the panel plus one
     * blank row, for the buttons.
     */
    public static int drawSpecialDialogBox(Graphics g, int x, int w,
            String title, String texts[], int buttonsNb,
            boolean textPositive) {
        int y = 0;

        // Height counts one bigFont row per pair, plus one spare row and 4 pixels of panel
        // padding; an odd final entry in texts is ignored.
        int h = TITLE_HEIGHT + ((texts.length / 2 + 1) * bigFont.getHeight() + 4) +
            buttonsNb * BUTTON_HEIGHT + BOTTOM_HEIGHT;
        y = (MOBCanvas.CANVAS_HEIGHT - h) / 2;

        drawBox(g, x, y, w, h);

        drawTitle(g, title,
                (MOBCanvas.CANVAS_WIDTH - getTitleWidth(title)) / 2,
                y + TITLE_HEIGHT / 2);

        y += TITLE_HEIGHT;

        g.setColor(0, 0, 0);
        // With three pairs and a 14-pixel bigFont the panel is 3 * 14 + 4 = 46 pixels tall.
        g.fillRect(x + imgBorder.getWidth() / 3, y,
                w - imgBorder.getWidth() / 3 * 2, (texts.length / 2) *
                bigFont.getHeight() + 4);

        g.setColor(0xA0, 0xA0, 0xA0);
        g.drawRect(x + imgBorder.getWidth() / 3, y,
                w - imgBorder.getWidth() / 3 * 2, (texts.length / 2) *
                bigFont.getHeight() + 4);

        // 2 pixels of padding above the first row and 2 below the last make up the panel's extra
        // 4.
        y += 2;

        g.setFont(bigFont);

        for (int i = 0; i < texts.length / 2; i++) {
            if (!textPositive || i != 0) {
                g.setColor(0x00, 0xFF, 0x00);
                g.drawString(texts[i * 2],
                        x + imgBorder.getWidth() / 3 + 4, y,
                        Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFF, 0xCC, 0x00);
                g.drawString(texts[i * 2 + 1],
                        x + w - imgBorder.getWidth() / 3 -
                        bigFont.stringWidth(texts[i * 2 + 1]) - 4, y,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(0xFF, 0x00, 0x00);
                g.drawString(texts[i * 2],
                        x + imgBorder.getWidth() / 3 + 4, y,
                        Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFF, 0x00, 0x00);
                g.drawString(texts[i * 2 + 1],
                        x + w - imgBorder.getWidth() / 3 -
                        bigFont.stringWidth(texts[i * 2 + 1]) - 4, y,
                        Graphics.TOP | Graphics.LEFT);
            }

            y += bigFont.getHeight();
        }

        y += 2;
        
        y += bigFont.getHeight();

        return y;
    }

    /**
     * Paints the main-menu backdrop used under the menu dialogs. It fills with black, then draws
     * the scrolling landscape clipped between the top and bottom HUD bars. The banner, the tank
     * with its three wheels and hubs, the rock and a footer string follow.
     */
    public static void drawMainMenu(Graphics g) {
        int wY = 0;

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);

        // Board.imgHUD and imgHUDbottom must be loaded for this clip. It is widened again before
        // the banner so the banner can overlap the bars.
        g.setClip(0, Board.imgHUD.getHeight(), MOBCanvas.CANVAS_WIDTH,
                  MOBCanvas.CANVAS_HEIGHT - Board.imgHUD.getHeight() -
                  Board.imgHUDbottom.getHeight());

        Landscape.drawMenu(g);

        g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);

        g.drawImage(imgBanner, (MOBCanvas.CANVAS_WIDTH - imgBanner.getWidth()) / 2,
                    menuBannerY, Graphics.TOP | Graphics.LEFT);

        // menuTankY is in quarter pixels.
        g.drawImage(imgTank, menuTankX, menuTankY / 4, Graphics.TOP | Graphics.LEFT);

        // Wheels shake while the tank moves
        if (menuTankAddFrame != 0) {
            // Java's remainder keeps the sign, so each wheel shakes by -1, 0 or 1 pixel while the
            // tank moves, drawn fresh for each wheel.
            wY = Enemy.rnd.nextInt() % 2;
        }
        
        g.drawImage(imgTankWheel, menuTankX + MENU_TANK_WHEEL_1_X, (menuTankY / 4 +
                                 MENU_TANK_WHEEL_1_Y + wY), Graphics.TOP | Graphics.LEFT);

        // The three wheels use frames f, f + 1 and f + 2 modulo 3, so exactly one wheel shows no
        // hub overlay at any moment. Frames 1 and 2 pick the left or right half of the hub image.
        if (menuTankFrame != 0) {
            g.drawRegion(imgTankHub, (menuTankFrame - 1) * (imgTankHub.getWidth() / 2), 0,
                         imgTankHub.getWidth() / 2, imgTankHub.getHeight(), Sprite.TRANS_NONE,
                         menuTankX + MENU_TANK_CENTER_1_X, (menuTankY / 4 + MENU_TANK_CENTER_1_Y +
                         wY), Graphics.TOP | Graphics.LEFT);
        }
        
        if (menuTankAddFrame != 0) {
            wY = Enemy.rnd.nextInt() % 2;
        }
        
        g.drawImage(imgTankWheel, menuTankX + MENU_TANK_WHEEL_2_X, (menuTankY / 4 +
                     MENU_TANK_WHEEL_2_Y + wY), Graphics.TOP | Graphics.LEFT);

        if ((menuTankFrame + 1) % 3 != 0) {
            g.drawRegion(imgTankHub, ((menuTankFrame + 1) % 3 - 1) * 
                (imgTankHub.getWidth() / 2), 0, imgTankHub.getWidth() / 2, 
                imgTankHub.getHeight(), Sprite.TRANS_NONE, 
                menuTankX + MENU_TANK_CENTER_2_X, (menuTankY / 4 + 
                MENU_TANK_CENTER_2_Y + wY), Graphics.TOP | Graphics.LEFT);
        }
        
        if (menuTankAddFrame != 0) {
            wY = Enemy.rnd.nextInt() % 2;
        }
        
        g.drawImage(imgTankWheel, menuTankX + MENU_TANK_WHEEL_3_X, (menuTankY / 4 +
                     MENU_TANK_WHEEL_3_Y + wY), Graphics.TOP | Graphics.LEFT);

        if ((menuTankFrame + 2) % 3 != 0) {
            g.drawRegion(imgTankHub, ((menuTankFrame + 2) % 3 - 1) * 
                (imgTankHub.getWidth() / 2), 0, imgTankHub.getWidth() / 2, 
                imgTankHub.getHeight(), Sprite.TRANS_NONE, 
                menuTankX + MENU_TANK_CENTER_3_X, (menuTankY / 4 +
                MENU_TANK_CENTER_3_Y + wY), Graphics.TOP | Graphics.LEFT);
        }

        // The rock's bottom lines up with the bottom of the ground image.
        g.drawImage(imgRock, menuRockX, (Landscape.groundPosY + Landscape.imgGround.getHeight() - imgRock.getHeight()),
                    Graphics.TOP | Graphics.LEFT);

        String www = "www.games.example";
        
        g.setFont(bigFont);
        g.setColor(0xFF, 0xFF, 0xFF);
        // The footer is centred across the width and within the bottom 30 pixels.
        g.drawString(www,
                (MOBCanvas.CANVAS_WIDTH - bigFont.stringWidth(www)) >> 1,
                MOBCanvas.CANVAS_HEIGHT - 30 + (30 - bigFont.getHeight()) / 2,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Outlines text with four black copies offset one pixel up, down, left and right, then draws
     * it in white on top, leaving the colour white.
     */
    public static void drawShadowedText(Graphics g, String text, int x, int y) {
        g.setColor(0, 0, 0);
        g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);

        g.setColor(0xFF, 0xFF, 0xFF);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Fills the screen with 128 horizontal bands, each CANVAS_HEIGHT / 128 + 1 pixels tall. Red
     * rises from 0x80 to 0xFF, green from 0 to 190, and blue stays 0. On a 320-pixel canvas the
     * bands are 3 pixels and cover 384, so the whole screen is filled even though the division
     * rounds down.
     */
    public static void drawGradient(Graphics g) {
        int i = 0;
        int red = 0x80;
        int green = 0x00;

        for (i = 0; i < 128; i++) {
            g.setColor(red + i, green + i + i / 2, 0);
            g.fillRect(0, i * (MOBCanvas.CANVAS_HEIGHT / 128 + 1),
                       MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT / 128 + 1);
        }
    }

    /**
     * Paints the high-score scene from back to front: sky gradient, rising sun, ground and two
     * water layers scrolling at different speeds, a growing reflection, the island and the tank.
     * All hero images must be loaded first.
     */
    public static void drawHeroesBackground(Graphics g) {
        int i = 0;
        int j = 0;

        int gradY = MOBCanvas.CANVAS_HEIGHT - imgHeroGround.getHeight();

        int red = 0x42;
        int green = 0x23;
        int blue = 0x21;
        // The sky is the canvas height less the ground and both water layers. Dividing 35328 by it
        // means that across the whole sky red gains about 35328 >> 8 = 138, green about 8 and blue
        // about 4.
        int rgbCoef = 35328 / (MOBCanvas.CANVAS_HEIGHT - imgHeroGround.getHeight() -
                                       imgHeroWater1.getHeight() - imgHeroWater2.getHeight());

        // The sky is painted in 2-pixel strips.
        for (i = 0; i < MOBCanvas.CANVAS_HEIGHT - imgHeroGround.getHeight() -
                imgHeroWater1.getHeight() -
                imgHeroWater2.getHeight(); i += 2) {
            g.setColor(red + ((i * rgbCoef) >> 8), green +
                       ((i * rgbCoef) >> 12), blue + ((i * rgbCoef) >> 13));
            g.fillRect(0, i, MOBCanvas.CANVAS_WIDTH, 2);
        }

        // The sun starts with its top at the top of the water layers, which are drawn after it and
        // cover it, and rises by heroSunParam >> 3.
        g.drawImage(imgHeroSun, MOBCanvas.CANVAS_WIDTH - imgHeroSun.getWidth() -
                    (imgHeroSun.getWidth() >> 2) + 10, gradY -
                    imgHeroWater1.getHeight() -
                    imgHeroWater2.getHeight() -
                    (heroSunParam >> 3),
                    Graphics.TOP | Graphics.LEFT);
        
        // Tiling starts at minus the scroll offset modulo the tile width, so tiles cover the full
        // width. The ground moves at full speed, water1 at half and water2 at a quarter.
        for (i = -(heroScrollX % imgHeroGround.getWidth());
                i < MOBCanvas.CANVAS_WIDTH; i += imgHeroGround.getWidth()) {
           
            g.drawImage(imgHeroGround, i, gradY, Graphics.TOP | Graphics.LEFT);
        }
        
        gradY -= imgHeroWater1.getHeight();
        for (i = -((heroScrollX >> 1) % imgHeroWater1.getWidth());
                i < MOBCanvas.CANVAS_WIDTH; i += imgHeroWater1.getWidth()) {
           
            g.drawImage(imgHeroWater1, i, gradY, Graphics.TOP | Graphics.LEFT);
        }

        gradY -= imgHeroWater2.getHeight();
        for (i = -((heroScrollX >> 2) % imgHeroWater2.getWidth());
                i < MOBCanvas.CANVAS_WIDTH; i += imgHeroWater2.getWidth()) {

            g.drawImage(imgHeroWater2, i, gradY, Graphics.TOP | Graphics.LEFT);
        }

        // The reflection shows 6 pixels plus one per 16 sun steps, capped at its image height. The
        // image is bottom-aligned to the clip, so its lower rows show first.
        j = 6 + (heroSunParam >> 4);
        if (j > imgHeroReflection.getHeight()) {
            j = imgHeroReflection.getHeight();
        }
        
        g.setClip(0, gradY, MOBCanvas.CANVAS_WIDTH, j);

        g.drawImage(imgHeroReflection, MOBCanvas.CANVAS_WIDTH -
                    imgHeroReflection.getWidth() -
                    (imgHeroSun.getWidth() >> 3) + 6, gradY + j -
                    imgHeroReflection.getHeight(), Graphics.TOP | Graphics.LEFT);

        // The full clip is restored before the island and tank.
        g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);

        // The island overlaps the top water row by one pixel.
        i = gradY - (imgHeroIsland.getHeight() - 1);

        g.drawImage(imgHeroIsland, 0, i, Graphics.TOP | Graphics.LEFT);

        g.drawImage(imgHeroTank, MOBCanvas.CANVAS_WIDTH / 16, MOBCanvas.CANVAS_HEIGHT -
                    imgHeroTank.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Paints the screen for the current menuState, using the selections and animation values left
     * by update(). The main menu and the list and dialog states first repaint the main-menu
     * backdrop; the high-score tables and text pages draw their own backgrounds.
     */
    public static void draw(Graphics g) {
        
        int i = 0;
        int j = 0;
        int x = 0;
        int row = 0;
        
        int dialogsHeight = 0;

        // Also reused below as the x shift of text on the scrolling pages.
        int noGMG = 0;

        switch (menuState) {
            case MENU_STATE_MAIN:
                if (!GameMIDlet.activateGMG) {
                  noGMG = 1;
                }
                
                drawMainMenu(g);

                // Center the buttons between the banner and the bottom bar
                j = (12 + imgBanner.getHeight() + (MOBCanvas.CANVAS_HEIGHT -
                    Board.imgHUDbottom.getHeight() - (12 + imgBanner.getHeight())
                    - (5 * (imgButton.getHeight() + 4))) / 2);

                // The buttons are centred as five slots of bracket height plus 4 between the
                // banner bottom and the bottom HUD, even when only four are drawn.
                for (i = 0; i < 5 - noGMG; i++) {

                    String utfText = gameTopLevel.topLevel.getUtfText(6 + i);

                    // Row i is offset by menuItemParam * (i + 1) during the slide and sits 7
                    // pixels left of menuItemPosX at rest.
                    drawButton(g, menuItemPosX +
                               menuItemParam * (1 + i) - 7, j,
                               menuItemWidth, menuSelection ==
                               i, utfText);

                    j += BUTTON_HEIGHT;
                }

                break;

            case MENU_STATE_STORYHIGH:

                drawHeroesBackground(g);

                String utfText = gameTopLevel.topLevel.getUtfText(133);
                
                // Layout in thirty-seconds of the width: x is the left margin and i is one unit.
                // The table spans from x to CANVAS_WIDTH - x with dividers at 13 and 22 units, so
                // on a 240-pixel canvas (i = 7) they fall at 98 and 161.
                x = MOBCanvas.CANVAS_WIDTH / 32;
                j = MOBCanvas.CANVAS_HEIGHT / 10;
                dialogsHeight = MOBCanvas.CANVAS_HEIGHT - (j + imgArrows.getHeight() + 4);
                i = MOBCanvas.CANVAS_WIDTH / 32;

                drawTitle(g, utfText, (MOBCanvas.CANVAS_WIDTH -
                    getTitleWidth(utfText)) / 2,
                    MOBCanvas.CANVAS_HEIGHT / 160);

                // The frame is drawn in white one pixel down and right, then in black on top, for
                // an embossed edge. The second horizontal line separates the heading row.
                g.setColor(0xFF, 0xFF, 0xFF);
                g.fillRect(x + 1, j + 1, MOBCanvas.CANVAS_WIDTH - 2 * x, 2);
                g.fillRect(x + 1, j + 1 + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT / 80,
                           MOBCanvas.CANVAS_WIDTH -
                           2 * x, 2);

                g.fillRect(x + 1, j + 1, 2, dialogsHeight);

                g.fillRect(x + (MOBCanvas.CANVAS_WIDTH - 2 * x) +
                           1, j + 1, 2, dialogsHeight);

                g.fillRect(x + i * 13 + 1, j + 1, 2, dialogsHeight);
                g.fillRect(x + i * 22 + 1, j + 1, 2, dialogsHeight);
                g.fillRect(x + 1, j + dialogsHeight + 1,
                           MOBCanvas.CANVAS_WIDTH - 2 * x + 2, 2);

                g.setColor(0x00, 0x00, 0x00);
                g.fillRect(x, j, MOBCanvas.CANVAS_WIDTH - 2 * x, 2);
                g.fillRect(x, j + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT / 80,
                           MOBCanvas.CANVAS_WIDTH -
                           2 * x, 2);

                g.fillRect(x, j, 2, dialogsHeight);

                g.fillRect(x + (MOBCanvas.CANVAS_WIDTH - 2 * x),
                           j, 2, dialogsHeight);

                g.fillRect(x + i * 13, j, 2, dialogsHeight);
                g.fillRect(x + i * 22, j, 2, dialogsHeight);
                g.fillRect(x, j + dialogsHeight,
                           MOBCanvas.CANVAS_WIDTH - 2 * x + 2, 2);

                g.setFont(bigFont);

                utfText = gameTopLevel.topLevel.getUtfText(167);
                drawShadowedText(g, utfText, x + (i * 13 - bigFont.stringWidth(utfText)) /
                    2, j + MOBCanvas.CANVAS_HEIGHT / 64);

                utfText = gameTopLevel.topLevel.getUtfText(168);
                drawShadowedText(g, utfText, x + i * 13 +
                            (i * 9 - bigFont.stringWidth(utfText)) / 2,
                            j + MOBCanvas.CANVAS_HEIGHT / 64);

                utfText = gameTopLevel.topLevel.getUtfText(169);
                drawShadowedText(g, utfText, x + i * 22 +
                            (i * 9 - bigFont.stringWidth(utfText)) / 2,
                            j + MOBCanvas.CANVAS_HEIGHT / 64);

                // Rows below highScoreClip stay hidden while the table unrolls.
                g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, highScoreClip);

                int scoreY = j + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT / 32;

                for (row = 0; row < 8; row++)
                {
                    // A score is four bytes, each holding two decimal digits, lowest first: bytes
                    // 45, 23, 1 and 0 read as 45 + 2300 + 10000 = 12345.
                    utfText = "" + (saveGame.gameData[Constant.OFFSET_SAVEGAME_SCORES + row * 4 + 0] +
                              saveGame.gameData[Constant.OFFSET_SAVEGAME_SCORES + row * 4 + 1] * 100 +
                              saveGame.gameData[Constant.OFFSET_SAVEGAME_SCORES + row * 4 + 2] * 10000 +
                              saveGame.gameData[Constant.OFFSET_SAVEGAME_SCORES + row * 4 + 3] * 1000000);
                    drawTitle(g, utfText, x +
                                (i * 13 - getTitleWidth(utfText)) / 2,
                                scoreY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);

                    utfText = "" + saveGame.gameData[Constant.OFFSET_SAVEGAME_LEVELS + row];
                    drawTitle(g, utfText, x + i * 13 +
                                (i * 9 - getTitleWidth(utfText)) / 2,
                                scoreY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);
                    
                    // The insignia strip holds 19 equal frames; the rank byte picks one, centred
                    // in the third column.
                    gameTopLevel.topLevel.imageDrawRegion(imgInsignia, (imgInsignia.getWidth() / 19) * 
                            saveGame.gameData[Constant.OFFSET_SAVEGAME_RANKS + row], 0, 
                            imgInsignia.getWidth() / 19, imgInsignia.getHeight(), g, 
                            x + i * 22 + (i * 9 - (imgInsignia.getWidth() / 19)) / 2, scoreY);

                    scoreY += imgInsignia.getHeight() + MOBCanvas.CANVAS_HEIGHT / 80;
                    
                    // Stops before a row that would run past the table's bottom line, so short
                    // screens show fewer than 8 rows.
                    if (scoreY + imgInsignia.getHeight() > j + dialogsHeight) {
                        break;
                    }
                }

                g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);
                // Only the second half of the arrow strip is drawn, matching that this table can
                // only move on to the next one.
                gameTopLevel.topLevel.imageDrawRegion(imgArrows, (imgArrows.getWidth() / 2), 0,
                        imgArrows.getWidth() / 2, imgArrows.getHeight(), g,
                        (MOBCanvas.CANVAS_WIDTH - imgArrows.getWidth() / 2) / 2,
                        MOBCanvas.CANVAS_HEIGHT - imgArrows.getHeight());
                
                break;

            case MENU_STATE_SURVIVALHIGH:
                drawHeroesBackground(g);

                utfText = gameTopLevel.topLevel.getUtfText(134);
                
                // Same layout as the first table, but with dividers at 12 and 22 units.
                x = MOBCanvas.CANVAS_WIDTH / 32;
                j = MOBCanvas.CANVAS_HEIGHT / 10;
                dialogsHeight = MOBCanvas.CANVAS_HEIGHT - (j + imgArrows.getHeight() + 4);
                i = MOBCanvas.CANVAS_WIDTH / 32;

                drawTitle(g, utfText, (MOBCanvas.CANVAS_WIDTH -
                    getTitleWidth(utfText)) / 2,
                    MOBCanvas.CANVAS_HEIGHT / 160);

                g.setColor(0xFF, 0xFF, 0xFF);
                g.fillRect(x + 1, j + 1, MOBCanvas.CANVAS_WIDTH - 2 * x, 2);
                g.fillRect(x + 1, j + 1 + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT / 80,
                           MOBCanvas.CANVAS_WIDTH -
                           2 * x, 2);

                g.fillRect(x + 1, j + 1, 2, dialogsHeight);

                g.fillRect(x + (MOBCanvas.CANVAS_WIDTH - 2 * x) +
                           1, j + 1, 2, dialogsHeight);

                g.fillRect(x + i * 12 + 1, j + 1, 2, dialogsHeight);
                g.fillRect(x + i * 22 + 1, j + 1, 2, dialogsHeight);
                g.fillRect(x + 1, j + dialogsHeight + 1,
                           MOBCanvas.CANVAS_WIDTH - 2 * x + 2, 2);

                g.setColor(0x00, 0x00, 0x00);
                g.fillRect(x, j, MOBCanvas.CANVAS_WIDTH - 2 * x, 2);
                g.fillRect(x, j + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT / 80,
                           MOBCanvas.CANVAS_WIDTH -
                           2 * x, 2);

                g.fillRect(x, j, 2, dialogsHeight);

                g.fillRect(x + (MOBCanvas.CANVAS_WIDTH - 2 * x),
                           j, 2, dialogsHeight);

                g.fillRect(x + i * 12, j, 2, dialogsHeight);
                g.fillRect(x + i * 22, j, 2, dialogsHeight);
                g.fillRect(x, j + dialogsHeight,
                           MOBCanvas.CANVAS_WIDTH - 2 * x + 2, 2);

                g.setFont(bigFont);

                utfText = gameTopLevel.topLevel.getUtfText(170);
                drawShadowedText(g, utfText, x +
                            (i * 12 - bigFont.stringWidth(utfText)) / 2,
                            j + MOBCanvas.CANVAS_HEIGHT / 64);

                utfText = gameTopLevel.topLevel.getUtfText(171);
                drawShadowedText(g, utfText, x + i * 12 +
                            (i * 10 - bigFont.stringWidth(utfText)) / 2,
                            j + MOBCanvas.CANVAS_HEIGHT / 64);

                utfText = gameTopLevel.topLevel.getUtfText(169);
                drawShadowedText(g, utfText, x + i * 22 +
                            (i * 9 - bigFont.stringWidth(utfText)) / 2,
                            j + MOBCanvas.CANVAS_HEIGHT / 64);

                g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, highScoreClip);

                scoreY = j + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT / 32;

                for (row = 0; row < 8; row++)
                {
                    // Time as minutes'seconds"
                    utfText = "" + saveGame.gameData[Constant.OFFSET_SAVEGAME_TIMES + row * 2 + 1] + "'";
                    if (saveGame.gameData[Constant.OFFSET_SAVEGAME_TIMES + row * 2] < 10) {
                        utfText += "0";
                    }
                    utfText += "" + saveGame.gameData[Constant.OFFSET_SAVEGAME_TIMES + row * 2] + "\"";
                    drawTitle(g, utfText, x +
                                (i * 12 - getTitleWidth(utfText)) / 2,
                                scoreY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);

                    // Kill counts use two base-100 bytes, so 12 and 3 read as 312.
                    utfText = "" + (saveGame.gameData[Constant.OFFSET_SAVEGAME_KILLED + row * 2 + 0] +
                              saveGame.gameData[Constant.OFFSET_SAVEGAME_KILLED + row * 2 + 1] * 100);
                    drawTitle(g, utfText, x + i * 12 +
                                (i * 10 - getTitleWidth(utfText)) / 2,
                                scoreY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);

                    // Draws the rank frame directly with drawRegion; the frame choice matches the
                    // other tables.
                    g.drawRegion(imgInsignia, (imgInsignia.getWidth() / 19) * 
                            saveGame.gameData[Constant.OFFSET_SAVEGAME_SURVIVALRANKS + row], 0, 
                            imgInsignia.getWidth() / 19, imgInsignia.getHeight(), Sprite.TRANS_NONE, 
                            x + i * 22 + (i * 9 - (imgInsignia.getWidth() / 19)) / 2, scoreY, 
                            Graphics.TOP | Graphics.LEFT);

                    scoreY += imgInsignia.getHeight() + MOBCanvas.CANVAS_HEIGHT / 80;
                    
                    if (scoreY + imgInsignia.getHeight() > j + dialogsHeight) {
                        break;
                    }
                }

                g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);
                // Both halves of the arrow strip are shown, 2 pixels either side of centre, since
                // this table can go both ways.
                gameTopLevel.topLevel.imageDrawRegion(imgArrows, 0, 0, imgArrows.getWidth() / 2,
                        imgArrows.getHeight(), g,
                        MOBCanvas.CANVAS_WIDTH / 2 - imgArrows.getWidth() / 2 - 2, MOBCanvas.CANVAS_HEIGHT - 
                        imgArrows.getHeight());

                gameTopLevel.topLevel.imageDrawRegion(imgArrows, imgArrows.getWidth() / 2, 0,
                        imgArrows.getWidth() / 2, imgArrows.getHeight(), g,
                        MOBCanvas.CANVAS_WIDTH / 2 + 2, MOBCanvas.CANVAS_HEIGHT - 
                        imgArrows.getHeight());
                
                break;

            case MENU_STATE_BLITZHIGH:
                drawHeroesBackground(g);

                utfText = gameTopLevel.topLevel.getUtfText(135);
                
                x = MOBCanvas.CANVAS_WIDTH / 32;
                j = MOBCanvas.CANVAS_HEIGHT / 10;
                dialogsHeight = MOBCanvas.CANVAS_HEIGHT - (j + imgArrows.getHeight() + 4);
                i = MOBCanvas.CANVAS_WIDTH / 32;

                drawTitle(g, utfText, (MOBCanvas.CANVAS_WIDTH -
                    getTitleWidth(utfText)) / 2,
                    MOBCanvas.CANVAS_HEIGHT / 160);

                g.setColor(0xFF, 0xFF, 0xFF);
                g.fillRect(x + 1, j + 1, MOBCanvas.CANVAS_WIDTH - 2 * x, 2);
                g.fillRect(x + 1, j + 1 + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT / 80,
                           MOBCanvas.CANVAS_WIDTH -
                           2 * x, 2);

                g.fillRect(x + 1, j + 1, 2, dialogsHeight);

                g.fillRect(x + (MOBCanvas.CANVAS_WIDTH - 2 * x) +
                           1, j + 1, 2, dialogsHeight);

                g.fillRect(x + i * 12 + 1, j + 1, 2, dialogsHeight);
                g.fillRect(x + i * 22 + 1, j + 1, 2, dialogsHeight);
                g.fillRect(x + 1, j + dialogsHeight + 1,
                           MOBCanvas.CANVAS_WIDTH - 2 * x + 2, 2);

                g.setColor(0x00, 0x00, 0x00);
                g.fillRect(x, j, MOBCanvas.CANVAS_WIDTH - 2 * x, 2);
                g.fillRect(x, j + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT / 80,
                           MOBCanvas.CANVAS_WIDTH -
                           2 * x, 2);

                g.fillRect(x, j, 2, dialogsHeight);

                g.fillRect(x + (MOBCanvas.CANVAS_WIDTH - 2 * x),
                           j, 2, dialogsHeight);

                g.fillRect(x + i * 12, j, 2, dialogsHeight);
                g.fillRect(x + i * 22, j, 2, dialogsHeight);
                g.fillRect(x, j + dialogsHeight,
                           MOBCanvas.CANVAS_WIDTH - 2 * x + 2, 2);

                g.setFont(bigFont);

                utfText = gameTopLevel.topLevel.getUtfText(167);
                drawShadowedText(g, utfText, x +
                            (i * 12 - bigFont.stringWidth(utfText)) / 2,
                            j + MOBCanvas.CANVAS_HEIGHT / 64);

                utfText = gameTopLevel.topLevel.getUtfText(171);
                drawShadowedText(g, utfText, x + i * 12 +
                            (i * 10 - bigFont.stringWidth(utfText)) / 2,
                            j + MOBCanvas.CANVAS_HEIGHT / 64);

                utfText = gameTopLevel.topLevel.getUtfText(169);
                drawShadowedText(g, utfText, x + i * 22 +
                            (i * 9 - bigFont.stringWidth(utfText)) / 2,
                            j + MOBCanvas.CANVAS_HEIGHT / 64);

                g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, highScoreClip);

                scoreY = j + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT / 32;

                for (row = 0; row < 8; row++)
                {
                    // Scores use the same four-byte layout as the first table, read from the blitz
                    // offsets.
                    utfText = "" + (saveGame.gameData[Constant.OFFSET_SAVEGAME_BLITZSCORES + row * 4 + 0] +
                              saveGame.gameData[Constant.OFFSET_SAVEGAME_BLITZSCORES + row * 4 + 1] * 100 +
                              saveGame.gameData[Constant.OFFSET_SAVEGAME_BLITZSCORES + row * 4 + 2] * 10000 +
                              saveGame.gameData[Constant.OFFSET_SAVEGAME_BLITZSCORES + row * 4 + 3] * 1000000);
                    drawTitle(g, utfText, x +
                                (i * 12 - getTitleWidth(utfText)) / 2,
                                scoreY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);

                    utfText = "" + saveGame.gameData[Constant.OFFSET_SAVEGAME_BLITZLEVELS + row];
                    drawTitle(g, utfText, x + i * 12 +
                                (i * 10 - getTitleWidth(utfText)) / 2,
                                scoreY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);

                    gameTopLevel.topLevel.imageDrawRegion(
                            imgInsignia, (imgInsignia.getWidth() / 19) * 
                            saveGame.gameData[Constant.OFFSET_SAVEGAME_BLITZRANKS + row], 0,
                            imgInsignia.getWidth() / 19, imgInsignia.getHeight(), g, 
                            x + i * 22 + (i * 9 - (imgInsignia.getWidth() / 19)) / 2, scoreY);

                    scoreY += imgInsignia.getHeight() + MOBCanvas.CANVAS_HEIGHT / 80;
                    
                    if (scoreY + imgInsignia.getHeight() > j + dialogsHeight) {
                        break;
                    }
                }

                g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);
                // Only the first half of the arrow strip is shown, since this table can only go
                // back.
                gameTopLevel.topLevel.imageDrawRegion(imgArrows, 0, 0, imgArrows.getWidth() / 2,
                        imgArrows.getHeight(), g,
                        (MOBCanvas.CANVAS_WIDTH - imgArrows.getWidth() / 2) / 2, MOBCanvas.CANVAS_HEIGHT - 
                        imgArrows.getHeight());

                break;

            case MENU_STATE_OPTIONS:
                // A 240 by 215 options box centred on the canvas.
                x = (MOBCanvas.CANVAS_WIDTH - OPTIONBOX_WIDTH) / 2;
                j = (MOBCanvas.CANVAS_HEIGHT - 215) / 2;
                dialogsHeight = 215;

                drawMainMenu(g);

                drawBox(g, x, j, OPTIONBOX_WIDTH, dialogsHeight);

                utfText = gameTopLevel.topLevel.getUtfText(8);
                drawTitle(g, utfText, (MOBCanvas.CANVAS_WIDTH -
                    getTitleWidth(utfText)) / 2, j + TITLE_HEIGHT / 2);

                // The first row sits 25 pixels below the title band, leaving space for the column
                // headings drawn above it.
                j += TITLE_HEIGHT + 25;

                g.setFont(font);

                g.setColor(0x00, 0x00, 0x00);
                // Heading text 2 is centred over the ON column with a 1-pixel black shadow; text 3
                // goes over the OFF column the same way.
                g.drawString(gameTopLevel.topLevel.getUtfText(2),
                             x + OFFSET_ON + imgButtonChecked.getWidth() / 4 -
                             font.stringWidth(gameTopLevel.topLevel.getUtfText(2)) / 2 +
                             1, j - (font.getHeight() + font.getHeight() / 3) +
                             1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFF, 0xFF, 0xFF);
                g.drawString(gameTopLevel.topLevel.getUtfText(2),
                             x + OFFSET_ON + imgButtonChecked.getWidth() / 4 -
                             font.stringWidth(gameTopLevel.topLevel.getUtfText(2)) / 2, j -
                             (font.getHeight() + font.getHeight() / 3),
                             Graphics.TOP | Graphics.LEFT);
                
                g.setColor(0x00, 0x00, 0x00);
                
                g.drawString(gameTopLevel.topLevel.getUtfText(3),
                             x + OFFSET_OFF + imgButtonChecked.getWidth() / 4 -
                             font.stringWidth(gameTopLevel.topLevel.getUtfText(3)) / 2 +
                             1, j - (bigFont.getHeight() + font.getHeight() / 3) +
                             1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFF, 0xFF, 0xFF);
                g.drawString(gameTopLevel.topLevel.getUtfText(3),
                             x + OFFSET_OFF + imgButtonChecked.getWidth() / 4 -
                             font.stringWidth(gameTopLevel.topLevel.getUtfText(3)) / 2, j -
                             (bigFont.getHeight() + font.getHeight() / 3),
                             Graphics.TOP | Graphics.LEFT);

                drawButton(g, x + OPTIONBUTTON_X, j, OPTIONBUTTON_WIDTH,
                           optionSelection == 0, gameTopLevel.topLevel.getUtfText(18));
                // The checkbox image has two halves. The first is drawn in the column matching the
                // current state and the second in the other.
                if (gameTopLevel.isSoundEnabled()) {
                    g.drawRegion(imgButtonChecked, 0, 0, imgButtonChecked.getWidth() >> 1,
                                 imgButtonChecked.getHeight(), Sprite.TRANS_NONE,
                                 x + OFFSET_ON, j, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(imgButtonChecked, imgButtonChecked.getWidth() >> 1, 0,
                                 imgButtonChecked.getWidth() >> 1, imgButtonChecked.getHeight(),
                                 Sprite.TRANS_NONE, x + OFFSET_OFF, j, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawRegion(imgButtonChecked, imgButtonChecked.getWidth() >> 1, 0,
                                 imgButtonChecked.getWidth() >> 1, imgButtonChecked.getHeight(),
                                 Sprite.TRANS_NONE, x + OFFSET_ON, j, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(imgButtonChecked, 0, 0, imgButtonChecked.getWidth() >> 1,
                                 imgButtonChecked.getHeight(), Sprite.TRANS_NONE,
                                 x + OFFSET_OFF, j, Graphics.TOP | Graphics.LEFT);
                }

                drawButton(g, x + OPTIONBUTTON_X, (j + BUTTON_HEIGHT),
                           OPTIONBUTTON_WIDTH, optionSelection == 1, gameTopLevel.topLevel.getUtfText(19));
                
                if (gameTopLevel.isVibratorEnabled()) {
                    g.drawRegion(imgButtonChecked, 0, 0, imgButtonChecked.getWidth() >> 1,
                                 imgButtonChecked.getHeight(), Sprite.TRANS_NONE,
                                 x + OFFSET_ON, j + BUTTON_HEIGHT, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(imgButtonChecked, imgButtonChecked.getWidth() >> 1, 0,
                                 imgButtonChecked.getWidth() >> 1, imgButtonChecked.getHeight(),
                                 Sprite.TRANS_NONE, x + OFFSET_OFF, j + BUTTON_HEIGHT, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawRegion(imgButtonChecked, imgButtonChecked.getWidth() >> 1, 0,
                                 imgButtonChecked.getWidth() >> 1, imgButtonChecked.getHeight(),
                                 Sprite.TRANS_NONE, x + OFFSET_ON, j + BUTTON_HEIGHT, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(imgButtonChecked, 0, 0, imgButtonChecked.getWidth() >> 1,
                                 imgButtonChecked.getHeight(), Sprite.TRANS_NONE,
                                 x + OFFSET_OFF, j + BUTTON_HEIGHT, Graphics.TOP | Graphics.LEFT);
                }

                drawButton(g, x + OPTIONBUTTON_X, j + BUTTON_HEIGHT * 2,
                                                        OPTIONBUTTON_WIDTH, optionSelection == 2, gameTopLevel.topLevel.getUtfText(95));
                // Hints take their state straight from the save byte, treating only 1 as on.
                if (saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] == 1) {
                    g.drawRegion(imgButtonChecked, 0, 0, imgButtonChecked.getWidth() >> 1,
                                 imgButtonChecked.getHeight(), Sprite.TRANS_NONE,
                                 x + OFFSET_ON, j + BUTTON_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(imgButtonChecked, imgButtonChecked.getWidth() >> 1, 0,
                                 imgButtonChecked.getWidth() >> 1, imgButtonChecked.getHeight(),
                                 Sprite.TRANS_NONE, x + OFFSET_OFF, j + BUTTON_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawRegion(imgButtonChecked, imgButtonChecked.getWidth() >> 1, 0,
                                 imgButtonChecked.getWidth() >> 1, imgButtonChecked.getHeight(),
                                 Sprite.TRANS_NONE, x + OFFSET_ON, j + BUTTON_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(imgButtonChecked, 0, 0, imgButtonChecked.getWidth() >> 1,
                                 imgButtonChecked.getHeight(), Sprite.TRANS_NONE,
                                 x + OFFSET_OFF, j + BUTTON_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
                }

                // The language and reset rows have no checkboxes.
                drawButton(g, x + OPTIONBUTTON_X, j + BUTTON_HEIGHT * 3,
                                                        OPTIONBUTTON_WIDTH, optionSelection == 3, gameTopLevel.topLevel.getUtfText(20));
                drawButton(g, x + OPTIONBUTTON_X, j + BUTTON_HEIGHT * 4,
                                                        OPTIONBUTTON_WIDTH, optionSelection == 4, gameTopLevel.topLevel.getUtfText(96));
                break;

            case MENU_STATE_HELP:
                // A box of title, three buttons and bottom band (50 + 72 + 20 = 142) is centred
                // vertically, CANVAS_WIDTH - 40 wide.
                j = (MOBCanvas.CANVAS_HEIGHT - (TITLE_HEIGHT + BUTTON_HEIGHT * 3 + BOTTOM_HEIGHT)) / 2;

                drawMainMenu(g);

                drawBoxCentered(g, j, MOBCanvas.CANVAS_WIDTH -
                              DIALOGBOX_LEFT_START_SMALL - DIALOGBOX_LEFT_MARGIN,
                              TITLE_HEIGHT + BUTTON_HEIGHT * 3 + BOTTOM_HEIGHT);

                utfText = gameTopLevel.topLevel.getUtfText(9);
                drawTitle(g, utfText, (MOBCanvas.CANVAS_WIDTH -
                    getTitleWidth(utfText)) / 2, j + TITLE_HEIGHT / 2);

                // Buttons start 50 pixels below the box top and are two thirds of the canvas wide
                // (W / 2 + W / 6): 160 on a 240-pixel canvas.
                j += TITLE_HEIGHT / 2 + 25;

                drawButtonCentered(g, j, MOBCanvas.CANVAS_WIDTH / 2 + MOBCanvas.CANVAS_WIDTH / 6,
                                   helpSelection == 0, gameTopLevel.topLevel.getUtfText(21));
                
                drawButtonCentered(g, j + BUTTON_HEIGHT,
                                   MOBCanvas.CANVAS_WIDTH / 2 + MOBCanvas.CANVAS_WIDTH / 6,
                                   helpSelection == 1, gameTopLevel.topLevel.getUtfText(22));
                
                drawButtonCentered(g, j + BUTTON_HEIGHT * 2,
                                   MOBCanvas.CANVAS_WIDTH / 2 + MOBCanvas.CANVAS_WIDTH / 6,
                                   helpSelection == 2, gameTopLevel.topLevel.getUtfText(23));
                break;

            case MENU_STATE_CREDITS:
            case MENU_STATE_INSTRUCTIONS:
            case MENU_STATE_ABOUT:
                // Pages draw over a gradient, with imgBack aligned to the bottom edge.
                drawGradient(g);

                g.drawImage(imgBack, 0, MOBCanvas.CANVAS_HEIGHT - imgBack.getHeight(),
                            Graphics.TOP | Graphics.LEFT);

                if (nbLines * font.getHeight() > MOBCanvas.CANVAS_HEIGHT) {
                    // Scroller
                    x = MOBCanvas.CANVAS_HEIGHT - gameTopLevel.imgSoftkey.getHeight() - 3;

                    // The scroll track runs from y 1 down to just above the softkey bar.
                    g.setColor(0xFF, 0xFF, 0xFF);
                    g.drawRect(MOBCanvas.CANVAS_WIDTH - SCROLLBAR_WIDTH - 2, 1,
                               SCROLLBAR_WIDTH, x);
                    x -= 4;

                    // Number of pages
                    j = nbLines * font.getHeight() /
                                        (MOBCanvas.CANVAS_HEIGHT /
                                         font.getHeight() *
                                         font.getHeight());

                    // j becomes the page count, rounded up: 390 pixels of text over 312-pixel
                    // pages gives 2.
                    if (nbLines * font.getHeight() %
                                    (MOBCanvas.CANVAS_HEIGHT /
                                     font.getHeight() *
                                     font.getHeight()) != 0) {
                        j++;
                    }

                    // The thumb height is the inner track height divided by the page count; its y
                    // is pages scrolled times that height, plus 3. With a 296-pixel inner track
                    // and 2 pages the thumb is 148 tall and moves from 3 to 151.
                    j = x / j;
                    x = -scrollPosY * j /
                            (MOBCanvas.CANVAS_HEIGHT / font.getHeight() *
                             font.getHeight());

                    x += 3;

                    g.fillRect(MOBCanvas.CANVAS_WIDTH - SCROLLBAR_WIDTH,
                               x, SCROLLBAR_WIDTH - 3, j + 2);
                }
                g.setFont(font);

                for (i = 0; i < nbLines; i++) {
                    // Lines more than one line height above the top are skipped, and drawing stops
                    // at the first line that would cross the bottom edge.
                    if (!(scrollPosY + font.getHeight() * i < -font.getHeight())) {
                        if (scrollPosY + font.getHeight() * i + font.getHeight() >
                                                MOBCanvas.CANVAS_HEIGHT) {
                            break;
                        }

                        // When the scroll bar is shown, text is centred SCROLLBAR_WIDTH pixels
                        // further left to clear it.
                        noGMG = 0;
                        
                        if (nbLines * font.getHeight() > MOBCanvas.CANVAS_HEIGHT) {
                          noGMG = -SCROLLBAR_WIDTH;
                        }

                        // Each line gets a 1-pixel black shadow under the white text.
                        g.setColor(0x00, 0x00, 0x00);
                        g.drawString(strCut[i], (MOBCanvas.CANVAS_WIDTH -
                                                  font.stringWidth(strCut[i])) / 2 + 1 + noGMG,
                                                 scrollPosY + font.getHeight() * i
                                                 + 1 + PAGE_SCROLL_Y_SHIFT, Graphics.TOP | Graphics.LEFT);
                        g.setColor(0xFF, 0xFF, 0xFF);
                        g.drawString(strCut[i], (MOBCanvas.CANVAS_WIDTH -
                                                  font.stringWidth(strCut[i])) / 2 +
                                                 noGMG, scrollPosY + font.getHeight() *
                                                 i + PAGE_SCROLL_Y_SHIFT, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;

            case MENU_STATE_GAMEMODES:
                // Same box and button layout as the help screen, with the three mode names.
                j = (MOBCanvas.CANVAS_HEIGHT - (TITLE_HEIGHT + BUTTON_HEIGHT * 3 + BOTTOM_HEIGHT)) / 2;

                drawMainMenu(g);

                drawBoxCentered(g, j, MOBCanvas.CANVAS_WIDTH -
                              DIALOGBOX_LEFT_START_SMALL - DIALOGBOX_LEFT_MARGIN,
                              TITLE_HEIGHT + BUTTON_HEIGHT * 3 + BOTTOM_HEIGHT);

                utfText = gameTopLevel.topLevel.getUtfText(12);
                drawTitle(g, utfText, (MOBCanvas.CANVAS_WIDTH -
                        getTitleWidth(utfText)) / 2, j + TITLE_HEIGHT / 2);

                j += TITLE_HEIGHT / 2 + 25;

                drawButtonCentered(g, j, (MOBCanvas.CANVAS_WIDTH / 2 +
                                               MOBCanvas.CANVAS_WIDTH / 6),
                                   optionSelection == 0, gameTopLevel.topLevel.getUtfText(13));
                drawButtonCentered(g, j + BUTTON_HEIGHT,
                                   (MOBCanvas.CANVAS_WIDTH / 2 +
                                    MOBCanvas.CANVAS_WIDTH / 6),
                                   optionSelection == 1, gameTopLevel.topLevel.getUtfText(14));
                drawButtonCentered(g, j + BUTTON_HEIGHT * 2,
                                   (MOBCanvas.CANVAS_WIDTH / 2 +
                                    MOBCanvas.CANVAS_WIDTH / 6),
                                   optionSelection == 2, gameTopLevel.topLevel.getUtfText(15));
                break;

            case MENU_STATE_CONTINUE:
                drawMainMenu(g);

                // Two buttons go under the dialog text at the y returned by drawDialogBox. Button
                // 0 continues and button 1 leads to the new-game confirmation.
                j = drawDialogBox(g, DIALOGBOX_LEFT_START, (MOBCanvas.CANVAS_WIDTH -
                                  DIALOGBOX_LEFT_MARGIN),
                                  gameTopLevel.topLevel.getUtfText(132), 2);

                drawButtonCentered(g, j, MOBCanvas.CANVAS_WIDTH / 2 +
                                   (MOBCanvas.CANVAS_WIDTH / 6),
                                   continueSelection == 0, gameTopLevel.topLevel.getUtfText(24));
                drawButtonCentered(g, j + BUTTON_HEIGHT,
                                   (MOBCanvas.CANVAS_WIDTH / 2 +
                                   MOBCanvas.CANVAS_WIDTH / 6),
                                   continueSelection == 1, gameTopLevel.topLevel.getUtfText(25));
                break;

            case MENU_STATE_CONFIRM_NEW:
                drawMainMenu(g);

                j = drawDialogBox(g, DIALOGBOX_LEFT_START,
                                  (MOBCanvas.CANVAS_WIDTH -
                                   DIALOGBOX_LEFT_MARGIN), gameTopLevel.topLevel.getUtfText(25), 2);

                // Buttons are a third of the canvas wide; in update() button 0 starts the new game
                // and button 1 goes back.
                drawButtonCentered(g, j,
                                   MOBCanvas.CANVAS_WIDTH / 3,
                                   continueSelection == 0, gameTopLevel.topLevel.getUtfText(0));
                drawButtonCentered(g, j + BUTTON_HEIGHT,
                                   MOBCanvas.CANVAS_WIDTH / 3,
                                   continueSelection == 1, gameTopLevel.topLevel.getUtfText(1));
                break;

            case MENU_STATE_CONFIRM_RESET_HEROES:
                drawMainMenu(g);

                j = drawDialogBox(g, DIALOGBOX_LEFT_START, (MOBCanvas.CANVAS_WIDTH -
                                  DIALOGBOX_LEFT_MARGIN), gameTopLevel.topLevel.getUtfText(102), 2);

                // Button 0 resets the heroes.
                drawButtonCentered(g, j,
                                   MOBCanvas.CANVAS_WIDTH / 3,
                                   quitSelection == 0, gameTopLevel.topLevel.getUtfText(0));
                drawButtonCentered(g, j + BUTTON_HEIGHT,
                                   MOBCanvas.CANVAS_WIDTH / 3,
                                   quitSelection == 1, gameTopLevel.topLevel.getUtfText(1));
                break;

            case MENU_STATE_LOCKED:
                drawMainMenu(g);

                j = drawDialogBox(g, DIALOGBOX_LEFT_START,
                        (MOBCanvas.CANVAS_WIDTH -
                                 DIALOGBOX_LEFT_MARGIN), gameTopLevel.topLevel.getUtfText(129), 1);

                // The single button is always drawn selected, so it blinks.
                drawButtonCentered(g, j, MOBCanvas.CANVAS_WIDTH / 3, true,
                                   gameTopLevel.topLevel.getUtfText(126));
                break;
                
            case MENU_STATE_LANGUAGE:
                drawMainMenu(g);

                // A box 10 pixels narrower than the other dialogs. nbLines is 0 here, so strCut is
                // not read and the five language buttons follow the title directly.
                j = drawDialogBox(g, DIALOGBOX_LEFT_START_LARGE, (MOBCanvas.CANVAS_WIDTH -
                                  DIALOGBOX_LEFT_MARGIN - DIALOGBOX_LEFT_START_SMALL), gameTopLevel.topLevel.getUtfText(20), 5);

                drawButtonCentered(g, j, MOBCanvas.CANVAS_WIDTH / 2 + MOBCanvas.CANVAS_WIDTH / 6,
                                   quitSelection == 0, gameTopLevel.topLevel.getUtfText(162));
                drawButtonCentered(g, j + BUTTON_HEIGHT, MOBCanvas.CANVAS_WIDTH / 2 + MOBCanvas.CANVAS_WIDTH / 6,
                                   quitSelection == 1, gameTopLevel.topLevel.getUtfText(163));
                drawButtonCentered(g, j + BUTTON_HEIGHT * 2, MOBCanvas.CANVAS_WIDTH / 2 + MOBCanvas.CANVAS_WIDTH / 6,
                                   quitSelection == 2, gameTopLevel.topLevel.getUtfText(164));
                drawButtonCentered(g, j + BUTTON_HEIGHT * 3, MOBCanvas.CANVAS_WIDTH / 2 + MOBCanvas.CANVAS_WIDTH / 6,
                                   quitSelection == 3, gameTopLevel.topLevel.getUtfText(165));
                drawButtonCentered(g, j + BUTTON_HEIGHT * 4, MOBCanvas.CANVAS_WIDTH / 2 + MOBCanvas.CANVAS_WIDTH / 6,
                                   quitSelection == 4, gameTopLevel.topLevel.getUtfText(166));

                break;
            
            case MENU_STATE_GMGERROR:
              drawMainMenu(g);

              j = drawDialogBox(g, DIALOGBOX_LEFT_START,
                      (MOBCanvas.CANVAS_WIDTH -
                               DIALOGBOX_LEFT_MARGIN), gameTopLevel.topLevel.getUtfText(125), 1);

              // Same single blinking button as the locked notice.
              drawButtonCentered(g, j, MOBCanvas.CANVAS_WIDTH / 3, true,
                                 gameTopLevel.topLevel.getUtfText(126));
              break;
              
            case MENU_STATE_QUIT:
                drawMainMenu(g);

                j = drawDialogBox(g, DIALOGBOX_LEFT_START,
                                  (MOBCanvas.CANVAS_WIDTH -
                                   DIALOGBOX_LEFT_MARGIN), gameTopLevel.topLevel.getUtfText(131), 2);

                // Button 0 quits and button 1 stays.
                drawButtonCentered(g, j,
                                   MOBCanvas.CANVAS_WIDTH / 3,
                                   quitSelection == 0, gameTopLevel.topLevel.getUtfText(0));
                drawButtonCentered(g, j + BUTTON_HEIGHT,
                                   MOBCanvas.CANVAS_WIDTH / 3,
                                   quitSelection == 1, gameTopLevel.topLevel.getUtfText(1));
                break;
                
            default:
                break;
        }
    }
}
