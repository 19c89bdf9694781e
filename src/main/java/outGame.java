/*
 * Runs the screens outside active play: language choice, the sound question, the step-by-step
 * loading screen, the credits roll, the game-over summary, and the mission map, briefing, armory,
 * interlude and unlock screens with their shared pause overlay. Most screens have an init that
 * loads images and resets counters, an update called once per frame that reads
 * gameTopLevel.keyDown and returns the next Constant state or STATE_NOCHANGE, a draw that renders
 * from the static fields, and a close that drops what init loaded. All state is static, and
 * several fields (paramX, paramY, armoryScrollX, menuGame.strCut) are reused by different screens,
 * so a draw is only valid after its own screen's init has run. The briefing also starts from
 * mapPosX and mapPosY as left by the map screen, so the map must come first.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every member is static, so the class is used without instances; the per-screen fields below keep
 * their values between screens until an init overwrites them.
 */
public class outGame
{
    
    
    /**
     * Height in pixels of the black strip along the armory's bottom edge: the points label sits
     * just above it, the scrolling description runs inside it, and drawGradient starts its lower
     * ramp one row above it.
     */
    final public static int BOTTOM_ARMORY_RECT=20;
    final public static int ARMORY_TITLE_Y=2;
    /**
     * Left-column x of the upgrade icons; the right column mirrors it as CANVAS_WIDTH minus the
     * icon width minus this value.
     */
    final public static int ARMORY_UPGRADE_X=3;
    /**
     * Icon row offsets are measured from y, the vertical middle of the armory title image, not
     * from the top of the screen.
     */
    final public static int ARMORY_UPGRADE1_Y=37;
    final public static int ARMORY_UPGRADE2_Y=92;
    final public static int ARMORY_UPGRADE3_Y=148;
    /**
     * x of the level digit beside each left icon; right-column digits mirror it from the right
     * edge. Each *_LVL_Y row sits 10 pixels below its icon row.
     */
    final public static int ARMORY_UPGRADE_LVL_X=55;
    final public static int ARMORY_UPGRADE1_LVL_Y=47;
    final public static int ARMORY_UPGRADE2_LVL_Y=102;
    final public static int ARMORY_UPGRADE3_LVL_Y=158;
    final public static int HERO_ARMORY_Y=75;
    
    /**
     * Ten x,y pairs giving each country image's top-left inside the map image; entry i sits at
     * indices 2i and 2i+1. The country index is levelNb%9, except level 18, which takes the tenth
     * pair, so levelNb 13 gives index 4 and the pair (126,42).
     */
    final public static int[] countryPos={    5, 0,    4,88,   58,57,   56,101,   126,42,   122,3,   217,22,   152,79,   196,108,   125,158};
    
    /**
     * Briefing start offset: the two name lines begin this far below mapPosY and slide up to sit
     * under the country image.
     */
    final public static int MAP_HEIGHT=222;
    /**
     * Gap in pixels between the map or country image and the first name line.
     */
    final public static int MAP_INTERLINE=2;
    /**
     * Extra pixels between briefing body lines, added to the font height for each row.
     */
    final public static int FONT_MAP_INTERLINE=1;
    final public static int TEXT_MARGIN=16;
    /**
     * Lines the briefing text moves per key press when it is too long to fit.
     */
    final public static int SCROLL_SPEED_Y=1;
    
    public static int logoFirstTime;
    public static Image imgLogo;
    public static Image imgLoading1;
    public static Image imgLoading2;
    public static Image imgLoading3;
    
    /**
     * Chosen language, 0 to 4; it indexes the five-frame flag strip and, once saved, selects the
     * text resource in initOutGameLoading.
     */
    public static int languageNb;
    public static Image imgFlags;
    public static Image imgArrows;
    /**
     * Current outward offset of the two side arrows; it bounces between 0 and a little over five
     * steps of arrowAddX.
     */
    public static int arrowParamX;
    /**
     * Signed step of arrowParamX per frame; its sign also decides whether the red frame around the
     * flag is drawn, so the frame blinks in time with the arrows.
     */
    public static int arrowAddX;
    
    /**
     * Per-screen scratch coordinates, reallocated by each init. On the map, entries 0 to 3 are the
     * four corner pieces' per-step moves in 1/256 pixel and entry 4 is the country position; in
     * the briefing, the country and the two name-line positions; in the interlude, the ten plane
     * slots.
     */
    public static int[] paramX;
    public static int[] paramY;
    public static Image imgMap;
    public static Image imgCountry;
    public static Image imgMaprect;
    /**
     * Map image placement; set by the map screen and reused by the briefing so the country starts
     * exactly where it was shown.
     */
    public static int mapPosX;
    public static int mapPosY;
    /**
     * Title text: the mission label followed by levelNb+1, so levelNb 0 shows as 1.
     */
    public static String missionTxt;
    /**
     * True when the screen is tall enough for the title, the map, two text lines and 2 spare
     * pixels; when false the second name line is not drawn and the map is centred with room for
     * one line.
     */
    public static boolean displayPopulation;
    /**
     * Frame counter of the map screen; it drives the country blink, the corner flicker and the
     * 40-frame wait before the screen can be left.
     */
    public static int paramStep;
    /**
     * Number of frames the corner pieces take to converge; the per-step deltas are scaled by
     * 256/PARAM_MAX_STEP.
     */
    public static final int PARAM_MAX_STEP=20;
    /**
     * Set at the start of each briefing update and cleared whenever any element is still sliding,
     * so it is true only once all have arrived.
     */
    public static boolean displayText;
    /**
     * Set once the briefing body is found too tall; it enables line scrolling and the blinking
     * arrows.
     */
    public static boolean textClipped;
    /**
     * Index in menuGame.strCut of the first briefing line shown; the scroll keys keep it between 0
     * and nbLines-nbLineToDisplay.
     */
    public static int firstLine;
    public static int nbLineToDisplay;
    
    /**
     * Prepares the language screen. It loads the five-frame flag strip and the two-frame arrow
     * image, starts the selection at 0 and picks a bounce speed by screen size: 4 for widths of
     * 240 or more, otherwise 2 for heights of 176 or more, otherwise 1.
     */
    static public boolean initLanguageSelection(){
        // Clearing both key words keeps a key still held from the previous screen from moving or
        // confirming on the first update.
        gameTopLevel.keyDown=gameTopLevel.keyPressed=0;
        imgFlags=gameTopLevel.getImage("/Flags.png");
        imgArrows=gameTopLevel.getImage("/Arrows.png");
        arrowParamX=0;
        if(MOBCanvas.CANVAS_WIDTH>=240)arrowAddX=4;
        else if(MOBCanvas.CANVAS_HEIGHT>=176)arrowAddX=2;
        else arrowAddX=1;
        languageNb=0;
        gameTopLevel.activateSoftkeys(true,false,-1);
        return(true);
    }
    
    /**
     * Drops the two images so they can be reclaimed; drawLanguageSelection must not run after
     * this.
     */
    static public void closeLanguageSelection(){
        imgFlags=null;
        imgArrows=null;
    }
    
    /**
     * languageNb stays within 0..4, one per frame of the flag strip and per text resource.
     * Confirming stores it in gameData[1] and goes on to the loading screen; otherwise the method
     * returns STATE_NOCHANGE.
     */
    static public int updateLanguageSelection(){
        // Both directions clamp at the ends instead of wrapping, which matches the draw code
        // hiding the arrow on the side that has no neighbour.
        if((gameTopLevel.keyDown&0x1010)!=0)
            if(languageNb>0)languageNb--;
        if((gameTopLevel.keyDown&0x2040)!=0)
            if(languageNb<4)languageNb++;
        // Bounce: with arrowAddX 4 the offset runs 4, 8 … 24, passes the limit 20 and the step
        // turns to -4, then runs 20 … 0, where it turns back, so it stays within 0 to 24.
        arrowParamX+=arrowAddX;
        if(arrowParamX>Math.abs(arrowAddX*5))arrowAddX=-arrowAddX;
        if(arrowParamX==0)arrowAddX=-arrowAddX;
        // Confirming writes the index into the save data, marks the data valid and persists it
        // before moving on, so the loading screen reads the new byte.
        if((gameTopLevel.keyDown&0x30020)!=0){
            saveGame.gameData[Constant.OFFSET_SAVEGAME_LANGUAGE]=(byte)languageNb;
            saveGame.setGameDataValid();
            saveGame.saveGameData();
            return(Constant.STATE_OUTGAME_LOADING);
        }
        return(Constant.STATE_NOCHANGE);
    }
    
    /**
     * The flag image holds five equal frames side by side; the current one is centred in a box 25
     * pixels wider on each side, and the neighbouring flags peek in from the screen edges.
     */
    static public void drawLanguageSelection(Graphics g){
        int imgWidth=imgFlags.getWidth()/5;
        int imgHeight=imgFlags.getHeight();
        int arrowWidth=imgArrows.getWidth()/2;
        int arrowHeight=imgArrows.getHeight();
        int posX=(MOBCanvas.CANVAS_WIDTH-imgWidth)/2;
        int posY=(MOBCanvas.CANVAS_HEIGHT-imgHeight)/2;
        g.setColor(0,0,0);
        g.fillRect(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
        menuGame.drawBox(g,posX-25,posY-25,imgWidth+50,imgHeight+50);
        // Source x is languageNb frame widths in; for example, frame 3 of a 200-pixel strip starts
        // at 120.
        gameTopLevel.topLevel.imageDrawRegion(imgFlags,languageNb*imgWidth,0,imgWidth,imgHeight,g,posX,posY);
        // The double red outline is drawn only in the outward half of the arrow bounce, so it
        // blinks.
        if(arrowAddX>0){
            g.setColor(255,0,0);
            g.drawRect(posX-1,posY-1,imgWidth+1,imgHeight+1);
            g.drawRect(posX-2,posY-2,imgWidth+3,imgHeight+3);
        }
        // Touch zones are rebuilt every frame, and only for the sides that have a neighbour: zone
        // 0 covers the left third and zone 1 the right third, each spanning the middle half of the
        // screen height.
        Stylus.reset();
        if(languageNb>0){
            gameTopLevel.topLevel.imageDrawRegion(imgArrows,0,0,arrowWidth,arrowHeight,g,posX-arrowWidth-4-arrowParamX,(MOBCanvas.CANVAS_HEIGHT-arrowHeight)/2);
            // The previous flag sits at x = -2/3 of a frame width, so only its right third is
            // visible.
            gameTopLevel.topLevel.imageDrawRegion(imgFlags,(languageNb-1)*imgWidth,0,imgWidth,imgHeight,g,-imgWidth*2/3,(MOBCanvas.CANVAS_HEIGHT-imgHeight)/2);
            Stylus.addZone(0,MOBCanvas.CANVAS_HEIGHT/4,MOBCanvas.CANVAS_WIDTH/3,MOBCanvas.CANVAS_HEIGHT/2,0);
        }
        if(languageNb<4){
            gameTopLevel.topLevel.imageDrawRegion(imgArrows,arrowWidth,0,arrowWidth,arrowHeight,g,posX+imgWidth+4+arrowParamX,(MOBCanvas.CANVAS_HEIGHT-arrowHeight)/2);
            // The next flag starts one third of a frame width before the right edge, so only its
            // left third is visible.
            gameTopLevel.topLevel.imageDrawRegion(imgFlags,(languageNb+1)*imgWidth,0,imgWidth,imgHeight,g,MOBCanvas.CANVAS_WIDTH-imgWidth/3,(MOBCanvas.CANVAS_HEIGHT-imgHeight)/2);
            Stylus.addZone(MOBCanvas.CANVAS_WIDTH*2/3,MOBCanvas.CANVAS_HEIGHT/4,MOBCanvas.CANVAS_WIDTH/3,MOBCanvas.CANVAS_HEIGHT/2,1);
        }
    }
    
    /**
     * Shows the sound question with both soft keys active; the text is wrapped to the screen width
     * minus 60 into menuGame.strCut, which closeSoundYesNo frees.
     */
    static public boolean initSoundYesNo(){
        gameTopLevel.activateSoftkeys(true,true,1);
        menuGame.cutString(gameTopLevel.topLevel.getUtfText(128),MOBCanvas.CANVAS_WIDTH-60);
        return(true);
    }
    
    static public void closeSoundYesNo(){
        gameTopLevel.destruct(menuGame.strCut);menuGame.strCut=null;
    }
    
    /**
     * The left soft key turns sound on and the right turns it off; either way the next state is
     * the main menu. No other key does anything here.
     */
    static public int updateSoundYesNo(){
        if((gameTopLevel.keyDown&MOBCanvas.MOB_KEYBIT_SOFTKEY_LEFT)!=0){
            gameTopLevel.enableSound(true);
            return(Constant.STATE_MENU);
        }
        if((gameTopLevel.keyDown&MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT)!=0){
            gameTopLevel.enableSound(false);
            return(Constant.STATE_MENU);
        }
        return(Constant.STATE_NOCHANGE);
    }
    
    /**
     * Blacks out the screen and draws the dialog box over it.
     */
    static public void drawSoundYesNo(Graphics g){
        gameTopLevel.topLevel.getUtfText(127);
        g.setColor(0,0,0);
        g.fillRect(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
        menuGame.drawDialogBox(g,menuGame.DIALOGBOX_LEFT_START,MOBCanvas.CANVAS_WIDTH-menuGame.DIALOGBOX_LEFT_MARGIN,gameTopLevel.topLevel.getUtfText(127),0);
    }
    
    /**
     * Loading step, 0 to 100, advanced by one per update; it picks the work done that frame and
     * how far the bar has moved.
     */
    static int loadingPercentage;
    /**
     * Second counter, used after step 100; it moves the slider back while loadingPercentage stays
     * at 100.
     */
    static int endLoading; // smooth transition
    
    /**
     * Resets both counters, switches off the soft keys and activates the text resource matching
     * the saved language byte, so every text drawn from here on is in that language. A byte
     * outside 0 to 4 matches no case and activates none.
     */
    static public boolean initOutGameLoading(){
        loadingPercentage=0;
        endLoading=0;
        gameTopLevel.activateSoftkeys(false,false,-1);
        switch(saveGame.gameData[Constant.OFFSET_SAVEGAME_LANGUAGE]){
            case 0:
                gameTopLevel.topLevel.activateUtfTextsResource("/Texts.en");
                break;
            case 1:
                gameTopLevel.topLevel.activateUtfTextsResource("/Texts.fr");
                break;
            case 2:
                gameTopLevel.topLevel.activateUtfTextsResource("/Texts.ge");
                break;
            case 3:
                gameTopLevel.topLevel.activateUtfTextsResource("/Texts.it");
                break;
            case 4:
                gameTopLevel.topLevel.activateUtfTextsResource("/Texts.sp");
                break;
        }
        // Loads the logo and the three bar images: frame, slider and bullet.
        imgLogo=gameTopLevel.getImage("/PopcapLogo.png");
        imgLoading1=gameTopLevel.getImage("/loadingframe.png");
        imgLoading2=gameTopLevel.getImage("/loadingslider.png");
        imgLoading3=gameTopLevel.getImage("/loadingbullet.png");
        return(true);
    }
    
    /**
     * Releases the four loading images once the sound question takes over.
     */
    static public void closeOutGameLoading(){
        imgLogo=null;imgLoading1=null;imgLoading2=null;imgLoading3=null;
    }
    
    /**
     * Spreads start-up work over many frames: each call runs only the work tied to the current
     * step and then advances it, so the bar is redrawn between pieces. Each subsystem init
     * receives the step itself; for example, Hero.init is called with 3 through 17, one call per
     * frame. Steps with no case (0-2, 18-19, 51-59, 64-69, 73-79, 87-89) load nothing but still
     * advance the bar.
     */
    static public int updateOutGameLoading(){
        switch(loadingPercentage){
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                Hero.init(loadingPercentage);break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                Shot.init(loadingPercentage);break;
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                Explosion.init(loadingPercentage);break;
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
                Board.init(loadingPercentage);break;
            case 60:
            case 61:
            case 62:
            case 63:
                Bonus.init(loadingPercentage);break;
            case 70:
            case 71:
            case 72:
                Enemy.init(loadingPercentage);break;
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
                RandomObject.init(loadingPercentage);break;
            // sounds
            case 90:
                // Sound ids 0 to 9 load two per frame over steps 90 to 94.
                soundGame.loadSound(0,1);
                soundGame.loadSound(1,1);
                break;
            case 91:
                soundGame.loadSound(2,1);
                soundGame.loadSound(3,1);
                break;
            case 92:
                soundGame.loadSound(4,1);
                soundGame.loadSound(5,1);
                break;
            case 93:
                soundGame.loadSound(6,1);
                soundGame.loadSound(7,1);
                break;
            case 94:
                soundGame.loadSound(8,1);
                soundGame.loadSound(9,1);
                break;
            case 95:
                // Ids 10 to 14 load through loadMusic, one per frame over steps 95 to 99.
                soundGame.loadMusic(10,-1);
                break;
            case 96:
                soundGame.loadMusic(11,-1);
                break;
            case 97:
                soundGame.loadMusic(12,-1);
                break;
            case 98:
                soundGame.loadMusic(13,-1);
                break;
            case 99:
                soundGame.loadMusic(14,-1);
                break;
        }
        // After step 100, endLoading doubles each frame (1, 2, 4, … 64, then 128 capped to 100).
        // That takes 8 frames, and the frame after it reaches 100 goes on to the sound question.
        if(loadingPercentage==100){
            if(endLoading==100)return(Constant.STATE_SOUND_YESNO);
            if(endLoading==0)endLoading=1;
            else endLoading+=endLoading;
            if(endLoading>100)endLoading=100;
        }
        else loadingPercentage++;
        return(Constant.STATE_NOCHANGE);
    }
    
    /**
     * Inset in pixels of the bar's inner area inside the frame image; the clip removes it from all
     * four sides.
     */
    public static final int LOADING_ADD_X=7;
    public static final int LOADING_ADD_Y=7;
    
    /**
     * Draws the logo, bar and labels over black. The logo is centred horizontally and placed one
     * eighth of the spare height down; the frame sits two and a half frame heights above the
     * bottom.
     */
    static public void drawOutGameLoading(Graphics g){
        int posX,posY;
        int width,height;
        int diff,diff2;
        g.setColor(0,0,0);
        g.fillRect(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
        g.drawImage(imgLogo,(MOBCanvas.CANVAS_WIDTH-imgLogo.getWidth())>>1,(MOBCanvas.CANVAS_HEIGHT-imgLogo.getHeight())>>3,Graphics.TOP|Graphics.LEFT);
        posY=MOBCanvas.CANVAS_HEIGHT-imgLoading1.getHeight()*2-imgLoading1.getHeight()/2;
        width=imgLoading1.getWidth();height=imgLoading1.getHeight();
        posX=(MOBCanvas.CANVAS_WIDTH-width)/2;
        // diff places the slider and diff2 the bullet. While endLoading is 0 they are equal, so
        // the bullet starts where the slider ends: for a 100-pixel slider at step 40, the slider
        // is shifted 40 left and the bullet begins 60 pixels into the bar. After step 100, diff
        // shrinks as endLoading grows, so the slider returns right over the bullet, whose diff2
        // stays at the full width.
        diff=imgLoading2.getWidth()*(loadingPercentage-endLoading)/100;
        diff2=imgLoading2.getWidth()*loadingPercentage/100;
        g.drawImage(imgLoading1,posX,posY,Graphics.TOP|Graphics.LEFT);
        // Both bar images are clipped to the inner area, so the parts shifted out of it stay
        // hidden; the clip is restored to the full canvas right after.
        g.setClip(posX+LOADING_ADD_X,posY+LOADING_ADD_Y,width-LOADING_ADD_X*2,height-LOADING_ADD_Y*2);
        g.drawImage(imgLoading3,posX+LOADING_ADD_X-diff2+imgLoading2.getWidth(),posY+LOADING_ADD_Y,Graphics.TOP|Graphics.LEFT);
        // The slider is drawn after the bullet, so it covers the bullet where they overlap.
        g.drawImage(imgLoading2,posX+LOADING_ADD_X-diff,posY+LOADING_ADD_Y,Graphics.TOP|Graphics.LEFT);
        g.setClip(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
        g.setColor(255,255,255);
        // The label sits 4 pixels plus one default-font height above the frame.
        g.drawString(gameTopLevel.topLevel.getUtfText(17),MOBCanvas.CANVAS_WIDTH/2,posY-4-Font.getDefaultFont().getHeight(),Graphics.TOP|Graphics.HCENTER);
        // A fixed string is centred horizontally and vertically in the bottom 30 pixels with the
        // big font.
        String str="www.gamestudio.example";
        g.setFont(menuGame.bigFont);
        g.setColor(255,255,255);
        g.drawString(str,(MOBCanvas.CANVAS_WIDTH-menuGame.bigFont.stringWidth(str))>>1,MOBCanvas.CANVAS_HEIGHT-30+(30-menuGame.bigFont.getHeight())/2,Graphics.TOP|Graphics.LEFT);
    }
    
    /**
     * True only when insertSurvivalScore accepts the survival result; it chooses the game-over
     * heading and is passed to the summary box. Every other mode sets it false.
     */
    static boolean blink;
    
    /**
     * Records the finished run and prepares the credits roll. levelNb 255 records a survival
     * score, other values below 512 a mission score at that level, and 512 upward a blitz score at
     * levelNb&255, so 515 stores level 3. The current saved game is then cleared.
     */
    static public boolean initGameFinished(){
        if(inGame.levelNb==255)blink=saveGame.insertSurvivalScore(Board.survivalTime,Waves.survivalLevel+1,Enemy.gameoverKilledNb);
        else if(inGame.levelNb<512){blink=false;saveGame.insertMissionScore(Board.score,inGame.levelNb);}
        else{blink=false;saveGame.insertBlitzScore(Board.score,inGame.levelNb&255);}
        saveGame.clearCurrentGame();
        // Enemy.imgEnemies is reused as the credits image list: each '#' line of the credits text
        // takes the next entry in order, and closeGameFinished frees the array.
        Enemy.imgEnemies=new Image[8];
        Enemy.imgEnemies[0]=gameTopLevel.getImage("/PopcapLogo.png");
        Enemy.imgEnemies[1]=gameTopLevel.getImage("/banner.png");
        Enemy.imgEnemies[2]=gameTopLevel.getImage("/www.png");
        Enemy.imgEnemies[3]=gameTopLevel.getImage("/banner4.png");
        Enemy.imgEnemies[4]=gameTopLevel.getImage("/banner3.png");
        Enemy.imgEnemies[5]=gameTopLevel.getImage("/banner2.png");
        Enemy.imgEnemies[6]=gameTopLevel.getImage("/banner1.png");
        Enemy.imgEnemies[7]=gameTopLevel.getImage("/www.png");
        // armoryScrollX is reused as the credits' top y, starting at the bottom edge so the text
        // scrolls in from below.
        armoryScrollX=MOBCanvas.CANVAS_HEIGHT;
        gameTopLevel.activateSoftkeys(true,false,-1);
        menuGame.cutString(gameTopLevel.topLevel.getUtfText(243),MOBCanvas.CANVAS_WIDTH-60);
        soundGame.playMusic(10);
        return(true);
    }
    
    /**
     * Frees both the image list and the wrapped text that initGameFinished created.
     */
    static public void closeGameFinished(){
        gameTopLevel.destruct(Enemy.imgEnemies);Enemy.imgEnemies=null;
        gameTopLevel.destruct(menuGame.strCut);menuGame.strCut=null;
    }
    
    /**
     * Scrolls the credits up one pixel per frame; keys in mask 0x30020 leave for the main menu at
     * any time.
     */
    static public int updateGameFinished(){
        if((gameTopLevel.keyDown&0x30020)!=0)return(Constant.STATE_MENU);
        armoryScrollX--;
        return(Constant.STATE_NOCHANGE);
    }
    
    /**
     * Renders the credits from the top y kept in armoryScrollX. A line starting with '#' is not
     * drawn as text; it stands for the next credit image and takes one font line, the image height
     * and another font line.
     */
    static public void drawGameFinished(Graphics g){
        int y=armoryScrollX;
        int ind=0,indimg=0;
        int posY;
        g.setColor(0,0,0);
        g.fillRect(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
        g.setColor(255,255,255);
        // Whole entries above the top edge are passed over, and indimg moves past any skipped
        // image so later '#' lines still get the right one. With a 12-pixel font and y at -30, two
        // text lines are passed (y becomes -6) and drawing starts with the third, half visible.
        if(y<0){
            // skip the lines already scrolled out of the top
            for(ind=0;ind!=menuGame.nbLines;ind++){
                if(!menuGame.strCut[ind].startsWith("#")){
                    if(y+menuGame.font.getHeight()>0)break;
                    y+=menuGame.font.getHeight();
                }
                else{
                    if(y+menuGame.font.getHeight()+Enemy.imgEnemies[indimg].getHeight()+menuGame.font.getHeight()>0)break;
                    y+=menuGame.font.getHeight()+Enemy.imgEnemies[indimg++].getHeight()+menuGame.font.getHeight();
                }
            }
            // Once every entry has scrolled past the top, the roll restarts from the bottom edge
            // and nothing is drawn this frame.
            if(ind==menuGame.nbLines){
                armoryScrollX=MOBCanvas.CANVAS_HEIGHT;
                return;
            }
        }
        g.setFont(menuGame.font);
        // Draws entries from y downward until the bottom edge is passed or the lines run out.
        while(y<MOBCanvas.CANVAS_HEIGHT){
            if(ind==menuGame.nbLines)return;
            if(!menuGame.strCut[ind].startsWith("#")){
                g.drawString(menuGame.strCut[ind],(MOBCanvas.CANVAS_WIDTH-menuGame.font.stringWidth(menuGame.strCut[ind]))/2,y,Graphics.TOP|Graphics.LEFT);
                y+=menuGame.font.getHeight();
            }
            else{
                // The image sits one font line below the entry's top and is centred horizontally.
                posY=y+menuGame.font.getHeight();
                g.drawImage(Enemy.imgEnemies[indimg],(MOBCanvas.CANVAS_WIDTH-Enemy.imgEnemies[indimg].getWidth())/2,posY,Graphics.TOP|Graphics.LEFT);
                y+=menuGame.font.getHeight()+Enemy.imgEnemies[indimg++].getHeight()+menuGame.font.getHeight();
            }
            ind++;
        }
    }
    
    /**
     * Records the result exactly as initGameFinished does, then sets the default choice to 0
     * (retry) and starts music 13.
     */
    static public boolean initGameOver(){
        if(inGame.levelNb==255)blink=saveGame.insertSurvivalScore(Board.survivalTime,Waves.survivalLevel+1,Enemy.gameoverKilledNb);
        else if(inGame.levelNb<512){blink=false;saveGame.insertMissionScore(Board.score,inGame.levelNb);}
        else{blink=false;saveGame.insertBlitzScore(Board.score,inGame.levelNb&255);}
        menuGame.quitSelection=0;
        soundGame.playMusic(13);
        gameTopLevel.activateSoftkeys(true,false,-1);
        return(true);
    }
    
    /**
     * Game over is drawn on top of the gameplay scene, so leaving it also closes the in-game
     * state.
     */
    static public void closeGameOver(){
        inGame.closeIngame();
        menuGame.quitSelection=0;
    }
    
    static public int updateGameOver(){
        menuGame.menuSelectionCounter++;
        if((gameTopLevel.keyDown&0x4004)!=0){
            if(menuGame.quitSelection>0)menuGame.quitSelection--;
            else menuGame.quitSelection=1;
        }
        if((gameTopLevel.keyDown&0x8100)!=0){
            if(menuGame.quitSelection<1)menuGame.quitSelection++;
            else menuGame.quitSelection=0;
        }
        if((gameTopLevel.keyDown&0x30020)!=0){
            // Music 13, started by initGameOver, is stopped before either choice is taken.
            soundGame.stopMusic(13);
            // Selection 0 retries and 1 quits to the menu; both masks wrap between the two. Level 0
            // and survival/blitz restart from scratch. Other missions restore the game saved on
            // leaving the armory and go back to the armory. Blitz is reset to its first level, 512.
            if(menuGame.quitSelection==0){
                // Board, Hero and Enemy are reset on every retry; Bonus is reset only where no
                // saved game is restored.
                Board.initNewGame();
                Hero.initNewGame();
                Enemy.initNewGame();
                if(inGame.levelNb<255){
                    if(inGame.levelNb==0)Bonus.initNewGame();
                    else saveGame.restoreCurrentGame();
                }
                else{
                    Bonus.initNewGame();
                    if(inGame.levelNb>=512)inGame.levelNb=512;
                }
                // Mission 0, survival and blitz go straight back into play; later missions return
                // to the armory with music 10 playing.
                if(inGame.levelNb==0||inGame.levelNb>=255)return(Constant.STATE_INGAME);
                soundGame.playMusic(10);
                return(Constant.STATE_ARMORY);
            }
            return(Constant.STATE_MENU);
        }
        return(Constant.STATE_NOCHANGE);
    }
    
    /**
     * Draws the frozen gameplay scene, then a summary box of label/value pairs chosen by mode,
     * then the two buttons below it.
     */
    static public void drawGameOver(Graphics g){
        int posY;
        String str,str2;
        String[] items;
        inGame.drawIngame(g);
        // Missions show the score, the kills, the kills as a whole percent of gameoverEnemyNb, and
        // gameoverPupcopterKilledNb. The percentage uses integer division, so 37 kills out of 50
        // give 74%.
        if(inGame.levelNb<255){
            items=new String[8];
            items[0]=gameTopLevel.topLevel.getUtfText(174);
            items[1]=""+Board.score;
            items[2]=gameTopLevel.topLevel.getUtfText(175);
            items[3]=""+Enemy.gameoverKilledNb;
            items[4]=gameTopLevel.topLevel.getUtfText(176);
            items[5]=""+(Enemy.gameoverKilledNb*100/Enemy.gameoverEnemyNb)+"%";
            items[6]=gameTopLevel.topLevel.getUtfText(180);
            items[7]=""+Enemy.gameoverPupcopterKilledNb;
        }
        else if(inGame.levelNb<512){
            // seconds below ten get a leading zero
            if(blink){
                // Times are in milliseconds and shown as minutes, a quote, two-digit seconds and a
                // double quote: 125000 ms gives 2 minutes and 5000/1000 = 5 seconds, printed
                // 2'05".
                if(Board.survivalTime%60000/1000>9)str="'";else str="'0";
                if(saveGame.getBestTime()%60000/1000>9)str2="'";else str2="'0";
                // The two survival branches differ only in the first label, text 184 when blink is
                // set and 182 otherwise; both then show the best time, the kills, the percentage
                // and the count.
                items=new String[10];
                items[0]=gameTopLevel.topLevel.getUtfText(184);
                items[1]=""+(Board.survivalTime/60000)+str+(Board.survivalTime%60000/1000)+"\"";
                items[2]=gameTopLevel.topLevel.getUtfText(183);
                items[3]=""+(saveGame.getBestTime()/60000)+str2+(saveGame.getBestTime()%60000/1000)+"\"";
                items[4]=gameTopLevel.topLevel.getUtfText(175);
                items[5]=""+Enemy.gameoverKilledNb;
                items[6]=gameTopLevel.topLevel.getUtfText(176);
                items[7]=""+(Enemy.gameoverKilledNb*100/Enemy.gameoverEnemyNb)+"%";
                items[8]=gameTopLevel.topLevel.getUtfText(180);
                items[9]=""+Enemy.gameoverPupcopterKilledNb;
            }
            else{
                if(Board.survivalTime%60000/1000>9)str="'";else str="'0";
                if(saveGame.getBestTime()%60000/1000>9)str2="'";else str2="'0";
                items=new String[10];
                items[0]=gameTopLevel.topLevel.getUtfText(182);
                items[1]=""+(Board.survivalTime/60000)+str+(Board.survivalTime%60000/1000)+"\"";
                items[2]=gameTopLevel.topLevel.getUtfText(183);
                items[3]=""+(saveGame.getBestTime()/60000)+str2+(saveGame.getBestTime()%60000/1000)+"\"";
                items[4]=gameTopLevel.topLevel.getUtfText(175);
                items[5]=""+Enemy.gameoverKilledNb;
                items[6]=gameTopLevel.topLevel.getUtfText(176);
                items[7]=""+(Enemy.gameoverKilledNb*100/Enemy.gameoverEnemyNb)+"%";
                items[8]=gameTopLevel.topLevel.getUtfText(180);
                items[9]=""+Enemy.gameoverPupcopterKilledNb;
            }
        }
        else{
            // Blitz shows the score, the reached level levelNb&255 under label 175, and the count.
            items=new String[6];
            items[0]=gameTopLevel.topLevel.getUtfText(174);
            items[1]=""+Board.score;
            items[2]=gameTopLevel.topLevel.getUtfText(175);
            items[3]=""+(inGame.levelNb&255);
            items[4]=gameTopLevel.topLevel.getUtfText(180);
            items[5]=""+Enemy.gameoverPupcopterKilledNb;
        }
        // drawSpecialDialogBox returns the y below the box; the retry and quit buttons go there,
        // 24 pixels apart, highlighted by quitSelection.
        posY=menuGame.drawSpecialDialogBox(g,10,MOBCanvas.CANVAS_WIDTH-20,gameTopLevel.topLevel.getUtfText(179),items,2,blink);
        menuGame.drawButtonCentered  (g,posY,MOBCanvas.CANVAS_WIDTH/2+MOBCanvas.CANVAS_WIDTH/6,(menuGame.quitSelection==0),gameTopLevel.topLevel.getUtfText(181));posY+=24;
        menuGame.drawButtonCentered  (g,posY,MOBCanvas.CANVAS_WIDTH/2+MOBCanvas.CANVAS_WIDTH/6,(menuGame.quitSelection==1),gameTopLevel.topLevel.getUtfText(16));
    }
    
    
    public static Image imgArmoryTitle;
    public static Image imgArmorySide;
    public static Image imgArmoryBottom;
    public static Image imgArmoryUpgrades;
    public static Image imgArmoryNumber;
    public static Image imgArmoryButton;
    
    /**
     * Highlighted armory slot: 0 to 2 are the left column (the orb, homing and laser counts) and 3
     * to 5 the right (rocket, flak and static), matching the switch that spends points.
     */
    public static int armorySelection;
    /**
     * x of the scrolling armory description; the credits screen reuses it as its y.
     */
    public static int armoryScrollX;
    /**
     * Unspent points: levelNb minus the sum of the six Hero upgrade counts, so at level 5 with two
     * orbs and one homing, 2 points remain. Each purchase takes one point and each reset gives
     * back the levels removed.
     */
    public static int remainingPoints;
    /**
     * When true, the armory draws only the warning dialog, and the next press of the upgrade key
     * or the left soft key just clears it.
     */
    public static boolean showWarning;
    
    
    
    /**
     * Top y of the interlude's scrolling text; it moves up one pixel per frame and returns to the
     * top of the softkey bar when the text runs out.
     */
    public static int halfGamePosY;
    
    
    /**
     * Ten interlude plane slots: type is -1 for a free slot or an index 0 to 5 into imgPlanes, and
     * speed is signed pixels per frame.
     */
    public static int[] speed;
    public static int[] type;
    public static Image[] imgPlanes;
    
    /**
     * Loads and resets one user screen chosen by state and always returns true. Every screen
     * starts unpaused.
     */
    public static boolean initUserState(int state){
        int ind;
        gamePaused=false;
        switch(state){
            case Constant.STATE_MAP:
                paramStep=0;
                // Country index is levelNb%9, with level 18 mapped to the tenth entry; level 10,
                // for example, gives 1.
                if(inGame.levelNb!=18)ind=inGame.levelNb%9;else ind=9;
                imgMap=gameTopLevel.getImage("/map.jpg");
                imgCountry=gameTopLevel.getImage("/country"+ind+".png");
                imgMaprect=gameTopLevel.getImage("/maprect.png");
                // Countries 0 to 3 show the map unshifted (level 18 at -40); the others shift it
                // 80 pixels left.
                if(inGame.levelNb%9<4){if(inGame.levelNb==18)mapPosX=-40;else mapPosX=0;}
                else mapPosX=-80*1;
                if(MOBCanvas.CANVAS_HEIGHT-2-menuGame.font.getHeight()*2-menuGame.imgTitleFont.getHeight()-imgMap.getHeight()<0)displayPopulation=false;
                else displayPopulation=true;
                // mapPosY centres the map in the height left below the title image, reserving room
                // for two text lines or for one.
                if(displayPopulation)mapPosY=menuGame.imgTitleFont.getHeight()+(MOBCanvas.CANVAS_HEIGHT-2-menuGame.font.getHeight()*2-menuGame.imgTitleFont.getHeight()-imgMap.getHeight())/2;
                else mapPosY=menuGame.imgTitleFont.getHeight()+(MOBCanvas.CANVAS_HEIGHT-2-menuGame.font.getHeight()-menuGame.imgTitleFont.getHeight()-imgMap.getHeight())/2;
                ind=ind*2;
                paramX=new int[5];
                paramY=new int[5];
                paramX[4]=countryPos[ind+0];
                paramY[4]=countryPos[ind+1];
                // Corner pieces start at the map edges and converge on the country outline with a
                // 4-pixel margin. Each entry is the total move times 256/20, drawn later as
                // move*act/256: a country at x 126 with mapPosX 0 gives (122*256)/20 = 1561, and
                // at act 20 the piece is 1561*20/256 = 121 pixels in, one short because of
                // truncation. Negative moves for the top-left piece are clamped to 0.
                paramX[0]=(countryPos[ind+0]+mapPosX-4)*256/PARAM_MAX_STEP;
                if(paramX[0]<0)paramX[0]=0;
                paramY[0]=(countryPos[ind+1]-4)*256/PARAM_MAX_STEP;
                if(paramY[0]<0)paramY[0]=0;
                // The top-right piece starts flush with the right edge and ends with its right
                // side 4 pixels past the country's right side; the bottom pieces work the same way
                // against the map's bottom edge.
                paramX[1]=(countryPos[ind+0]+mapPosX+imgCountry.getWidth()-imgMaprect.getWidth()/4+4-(MOBCanvas.CANVAS_WIDTH-imgMaprect.getWidth()/4))*256/PARAM_MAX_STEP;
                paramY[1]=paramY[0];
                paramX[2]=paramX[0];
                paramY[2]=(countryPos[ind+1]+imgCountry.getHeight()-imgMaprect.getHeight()+4-(imgMap.getHeight()-imgMaprect.getHeight()))*256/PARAM_MAX_STEP;
                paramX[3]=paramX[1];
                paramY[3]=paramY[2];
                missionTxt=gameTopLevel.topLevel.getUtfText(26)+" "+(inGame.levelNb+1);
                return(true);
            case Constant.STATE_BRIEFING:
                if(inGame.levelNb!=18)ind=inGame.levelNb%9;else ind=9;
                // The briefing starts the country where the map drew it, using mapPosX and mapPosY
                // as left by the map screen.
                imgCountry=gameTopLevel.getImage("/country"+ind+".png");
                ind=ind*2;
                paramX=new int[3];
                paramY=new int[3];
                paramX[0]=countryPos[ind+0]+mapPosX;
                paramY[0]=countryPos[ind+1]+mapPosY;
                String str1=gameTopLevel.topLevel.getUtfText(27+inGame.levelNb);
                String str2=gameTopLevel.topLevel.getUtfText(46+inGame.levelNb);
                // Both name lines start MAP_HEIGHT below the map top, centred horizontally, and
                // slide up during the update.
                paramX[1]=(MOBCanvas.CANVAS_WIDTH-menuGame.font.stringWidth(str1))/2;
                paramY[1]=mapPosY+MAP_HEIGHT;
                paramX[2]=(MOBCanvas.CANVAS_WIDTH-menuGame.font.stringWidth(str2))/2;
                paramY[2]=mapPosY+MAP_HEIGHT+menuGame.font.getHeight();
                str2=gameTopLevel.topLevel.getUtfText(65+inGame.levelNb);
                // The body text goes into menuGame.strCut; all of its lines are shown until the
                // update finds that they do not fit.
                menuGame.cutString(str2,MOBCanvas.CANVAS_WIDTH-32);
                missionTxt=gameTopLevel.topLevel.getUtfText(26)+" "+(inGame.levelNb+1);
                firstLine=0;nbLineToDisplay=menuGame.nbLines;
                displayText=false;
                // paramStep holds the title's centred x on this screen.
                paramStep=(MOBCanvas.CANVAS_WIDTH-menuGame.getTitleWidth(missionTxt))/2;
                gameTopLevel.activateSoftkeys(true,true,3);
                return(true);
            case Constant.STATE_ARMORY:
                imgArmoryTitle=gameTopLevel.getImage("/armorytitle.png");
                imgArmorySide=gameTopLevel.getImage("/armoryside.png");
                imgArmoryBottom=gameTopLevel.getImage("/armorybottom.png");
                imgArmoryUpgrades=gameTopLevel.getImage("/upgrades.png");
                imgArmoryNumber=gameTopLevel.getImage("/upgradelvl.png");
                imgArmoryButton=gameTopLevel.getImage("/armorybigbtn.png");
                // The running text starts a third of the way across.
                armoryScrollX=MOBCanvas.CANVAS_WIDTH/3;
                Landscape.landscapePos=0;
                // Hero is placed and reset here because the armory draws it through Hero.draw and
                // updates its orbs every frame.
                Hero.tankPosX=(MOBCanvas.CANVAS_WIDTH-Hero.tankWidth)/2;
                Hero.tankPosY=MOBCanvas.CANVAS_HEIGHT-75;
                Hero.tankMaxPosX=0;
                Hero.orbAngle=0;
                Hero.targetAngle=64;
                Hero.speedShotParam=Hero.speedShot;
                Hero.invincibleTimer=0;
                Hero.invincibleTimer2=0;
                inGame.gameStatus=0;
                armorySelection=0;
                remainingPoints=inGame.levelNb-Hero.orbNb-Hero.rocketNb-Hero.homingNb-Hero.staticNb-Hero.laserNb-Hero.flakNb;
                showWarning=false;
                gameTopLevel.activateSoftkeys(true,true,3);
                return(true);
            case Constant.STATE_HALFGAME:
                // Loads the interlude art; the text is wrapped to the screen width minus 20 and
                // starts at the top of the softkey bar.
                menuGame.imgBanner=gameTopLevel.getImage("/banner.png");
                menuGame.imgRock=gameTopLevel.getImage("/rock.png");
                menuGame.imgTank=gameTopLevel.getImage("/menutank.png");
                menuGame.imgTankWheel=gameTopLevel.getImage("/wheel.png");
                menuGame.cutString(gameTopLevel.topLevel.getUtfText(235),MOBCanvas.CANVAS_WIDTH-20);
                gameTopLevel.activateSoftkeys(true,true,3);
                halfGamePosY=MOBCanvas.CANVAS_HEIGHT-gameTopLevel.imgSoftkey.getHeight();
                paramX=new int[10];paramY=new int[10];
                speed=new int[10];
                type=new int[10];
                // All ten plane slots start free.
                for(ind=0;ind<10;ind++)type[ind]=-1;
                imgPlanes=new Image[6];
                imgPlanes[0]=gameTopLevel.getImage("/nmy2.png");
                imgPlanes[1]=gameTopLevel.getImage("/nmy4.png");
                imgPlanes[2]=gameTopLevel.getImage("/nmy8.png");
                imgPlanes[3]=gameTopLevel.getImage("/nmy9.png");
                imgPlanes[4]=gameTopLevel.getImage("/nmy13.png");
                imgPlanes[5]=gameTopLevel.getImage("/nmy1.png");
                soundGame.playMusic(10);
                return(true);
            case Constant.STATE_UNLOCKSURVIVAL:
                // Both unlock screens reset the shared choice and wrap their message to the screen
                // width minus 60.
                menuGame.quitSelection=0;
                menuGame.cutString(gameTopLevel.topLevel.getUtfText(121),MOBCanvas.CANVAS_WIDTH-60);
                gameTopLevel.activateSoftkeys(true,true,3);
                return(true);
            case Constant.STATE_UNLOCKBOSSBLITZ:
                menuGame.quitSelection=0;
                menuGame.cutString(gameTopLevel.topLevel.getUtfText(123),MOBCanvas.CANVAS_WIDTH-60);
                gameTopLevel.activateSoftkeys(true,true,3);
                return(true);
        }
        return(true);
    }
    
    /**
     * Frees what initUserState loaded for the same state. mapPosX and mapPosY are plain ints and
     * survive the map's close, which the briefing relies on.
     */
    public static void closeUserState(int state){
        switch(state){
            case Constant.STATE_HALFGAME:
                menuGame.imgTank=menuGame.imgRock=menuGame.imgTankWheel=menuGame.imgBanner=null;
                gameTopLevel.destruct(menuGame.strCut);menuGame.strCut=null;
                paramX=null;paramY=null;speed=null;type=null;
                gameTopLevel.destruct(imgPlanes);imgPlanes=null;
                break;
            case Constant.STATE_MAP:
                missionTxt=null;imgMap=null;imgMaprect=null;imgCountry=null;paramX=null;paramY=null;
                break;
            case Constant.STATE_BRIEFING:
                missionTxt=null;imgCountry=null;
                gameTopLevel.destruct(menuGame.strCut);menuGame.strCut=null;
                break;
            case Constant.STATE_ARMORY:
                imgArmoryTitle=null;imgArmorySide=null;imgArmoryUpgrades=null;imgArmoryBottom=null;imgArmoryNumber=null;imgArmoryButton=null;
                gameTopLevel.destruct(menuGame.strCut);menuGame.strCut=null;
                break;
            case Constant.STATE_UNLOCKSURVIVAL:
            case Constant.STATE_UNLOCKBOSSBLITZ:
                gameTopLevel.destruct(menuGame.strCut);menuGame.strCut=null;
                break;
        }
    }
    
    /**
     * Row counts used for wrap-around in the pause main menu and the options list.
     */
    public static final int MENU_PAUSE_NB_LINES=3;
    public static final int MENU_OPTIONS_NB_LINES=3;
    
    /**
     * True while the pause overlay owns the keys; updateUserState forwards every frame to
     * updatePauseOutgame until this clears.
     */
    public static boolean gamePaused;
    /**
     * Pause sub-screen, one of the GAMEPAUSED/GAMEPAUSE constants below; END is set just before
     * leaving for the main menu and has no update case.
     */
    public static int gamePausedState;
    /**
     * Pause main-menu row: 0 opens the options, 1 the quit confirmation, and 2 resumes.
     */
    public static int gamePausedMenuSelection;
    public static int gamePausedOptionSelection;
    /**
     * Confirmation row: 0 quits to the main menu and 1 returns; it is set to 1 each time the
     * dialog opens.
     */
    public static int gamePausedConfirmSelection;
    
    public static final int GAMEPAUSED_STATE_MAINMENU=0;
    public static final int GAMEPAUSED_STATE_OPTIONS=1;
    public static final int GAMEPAUSED_STATE_LANGUAGE=2;
    public static final int GAMEPAUSE_STATE_CONFIRM=3;
    public static final int GAMEPAUSE_STATE_END=4;
    
    /**
     * Opens the pause overlay on its main menu with row 2 (resume) selected and stops musicId. A
     * second call while paused returns early, so the selection and sub-screen are not reset.
     */
    static public void pauseOutgame(int musicId){
        if(gamePaused)return;
        gamePaused=true;
        gamePausedState=GAMEPAUSED_STATE_MAINMENU;
        soundGame.stopMusic(musicId);
        gamePausedMenuSelection=2;
        gameTopLevel.activateSoftkeys(true,true,2);
    }
    
    /**
     * Closes the overlay, restores the soft-key layout the user screens use and restarts musicId.
     */
    static public void unpauseOutgame(int musicId){
        gamePaused=false;
        gameTopLevel.activateSoftkeys(true,true,3);
        soundGame.playMusic(musicId);
    }
    
    /**
     * Handles one frame of the pause overlay. Only a confirmed quit returns a new state
     * (STATE_MENU); every other path stays on the current screen.
     */
    static public int updatePauseOutgame(int musicId){
        switch(gamePausedState){
            case GAMEPAUSED_STATE_MAINMENU:
                // The right soft key resumes from the main menu and ends handling for this frame.
                if((gameTopLevel.keyDown&MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT)!=0){
                    unpauseOutgame(musicId);
                    break;
                }
                if((gameTopLevel.keyDown&0x30020)!=0){
                    switch(gamePausedMenuSelection){
                        case 0:
                            gamePausedOptionSelection=0;
                            gamePausedState=GAMEPAUSED_STATE_OPTIONS;
                            break;
                        case 1:
                            gamePausedConfirmSelection=1; // default value
                            gamePausedState=GAMEPAUSE_STATE_CONFIRM;
                            break;
                        case 2:
                            unpauseOutgame(musicId);
                            break;
                    }
                    break;
                }
                // Row moves wrap: up from 0 goes to 2, and down from 2 goes to 0.
                if((gameTopLevel.keyDown&0x4004)!=0){
                    if(gamePausedMenuSelection>0)gamePausedMenuSelection--;else gamePausedMenuSelection=MENU_PAUSE_NB_LINES-1;
                }
                if((gameTopLevel.keyDown&0x8100)!=0){
                    if(gamePausedMenuSelection<MENU_PAUSE_NB_LINES-1)gamePausedMenuSelection++;else gamePausedMenuSelection=0;
                }
                break;
            case GAMEPAUSED_STATE_OPTIONS:
                // In the options, keys in mask 0x1010 turn the selected setting on, 0x2040 turn it
                // off and 0x30020 toggle it; each of these paths saves the data, even when nothing
                // changed.
                if((gameTopLevel.keyDown&0x1010)!=0){
                    switch(gamePausedOptionSelection){
                        case 0:
                            // Sound 6 plays only when sound was off, as feedback for switching it
                            // on.
                            if(!gameTopLevel.isSoundEnabled()){
                                gameTopLevel.enableSound(true);
                                soundGame.playSound(6);
                            }
                            saveGame.saveGameData();
                            break;
                        case 1:
                            if(!gameTopLevel.isVibratorEnabled()){
                                // The vibration byte in the save data is kept in step with the
                                // vibrator flag; enabling also vibrates for 250 ms.
                                saveGame.gameData[Constant.OFFSET_SAVEGAME_VIBS]=1;
                                gameTopLevel.enableVibrator(true);
                                gameTopLevel.vibration(250);
                            }
                            saveGame.saveGameData();
                            break;
                        case 2:
                            saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS]=1;
                            saveGame.saveGameData();
                            break;
                    }
                }
                if((gameTopLevel.keyDown&0x2040)!=0){
                    switch(gamePausedOptionSelection){
                        case 0:
                            if(gameTopLevel.isSoundEnabled()){
                                soundGame.stopMusic(10);
                                gameTopLevel.enableSound(false);
                            }
                            saveGame.saveGameData();
                            break;
                        case 1:
                            if(gameTopLevel.isVibratorEnabled()){
                                saveGame.gameData[Constant.OFFSET_SAVEGAME_VIBS]=0;
                                gameTopLevel.enableVibrator(false);
                            }
                            saveGame.saveGameData();
                            break;
                        case 2:
                            saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS]=0;
                            saveGame.saveGameData();
                            break;
                    }
                }
                if((gameTopLevel.keyDown&0x30020)!=0){
                    switch(gamePausedOptionSelection){
                        case 0:
                            if(gameTopLevel.isSoundEnabled())gameTopLevel.enableSound(false);
                            else{
                                gameTopLevel.enableSound(true);
                                soundGame.playSound(6);
                            }
                            saveGame.saveGameData();
                            break;
                        case 1:
                            if(gameTopLevel.isVibratorEnabled()){
                                saveGame.gameData[Constant.OFFSET_SAVEGAME_VIBS]=0;
                                gameTopLevel.enableVibrator(false);
                            }
                            else{
                                saveGame.gameData[Constant.OFFSET_SAVEGAME_VIBS]=1;
                                gameTopLevel.enableVibrator(true);
                                gameTopLevel.vibration(250);
                            }
                            saveGame.saveGameData();
                            break;
                        case 2:
                            // Hints toggle: 1 becomes 0 and any other value becomes 1.
                            if(saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS]==1)saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS]=0;
                            else saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS]=1;
                            saveGame.saveGameData();
                            break;
                    }
                    break;
                }
                if((gameTopLevel.keyDown&0x4004)!=0){
                    if(gamePausedOptionSelection>0)gamePausedOptionSelection--;else gamePausedOptionSelection=MENU_OPTIONS_NB_LINES-1;
                }
                if((gameTopLevel.keyDown&0x8100)!=0){
                    if(gamePausedOptionSelection<MENU_OPTIONS_NB_LINES-1)gamePausedOptionSelection++;else gamePausedOptionSelection=0;
                }
                // The right soft key returns to the main menu; it is checked after the other keys,
                // so a frame with both still applies the change.
                if((gameTopLevel.keyDown&MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT)!=0){
                    gamePausedState=GAMEPAUSED_STATE_MAINMENU;
                    break;
                }
                break;
            case GAMEPAUSE_STATE_CONFIRM:
                // Any key in mask 0xc104 flips between the two choices.
                if((gameTopLevel.keyDown&0xc104)!=0){
                    if(gamePausedConfirmSelection==0)gamePausedConfirmSelection=1;
                    else gamePausedConfirmSelection=0;
                }
                if((gameTopLevel.keyDown&0x30020)!=0){
                    // Quitting frees the wrapped text, which the draw re-cut for the dialog, and
                    // leaves for the main menu; choice 1 goes back to the pause main menu.
                    if(gamePausedConfirmSelection==0){
                        gameTopLevel.destruct(menuGame.strCut);menuGame.strCut=null;
                        gamePausedState=GAMEPAUSE_STATE_END;
                        return(Constant.STATE_MENU);
                    }
                    gamePausedState=GAMEPAUSED_STATE_MAINMENU;
                }
                if((gameTopLevel.keyDown&MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT)!=0){
                    gamePausedState=GAMEPAUSED_STATE_MAINMENU;
                }
                break;
        }
        return(Constant.STATE_NOCHANGE);
    }
    
    /**
     * Per-frame logic of the user screens. The shared counter advances first; then a right soft
     * key press pauses with music 10 and uses up the frame before any screen logic runs.
     */
    static public int updateUserState(int state){
        int nb;
        menuGame.menuSelectionCounter++;
        // While paused, every key goes to the pause menu, so the right soft key resumes there
        // instead of pausing again.
        if(gamePaused)return(updatePauseOutgame(10));
        if((gameTopLevel.keyDown&MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT)!=0){
            pauseOutgame(10);return(Constant.STATE_NOCHANGE);
        }
        switch(state){
            case Constant.STATE_UNLOCKSURVIVAL:
                // Unlock screens: the survival one leads on to the armory, the boss blitz one to
                // the interlude.
                if((gameTopLevel.keyDown&0x30020)!=0)return(Constant.STATE_ARMORY);
                break;
            case Constant.STATE_UNLOCKBOSSBLITZ:
                if((gameTopLevel.keyDown&0x30020)!=0)return(Constant.STATE_HALFGAME);
                break;
            case Constant.STATE_HALFGAME:
                // The text scrolls up one pixel per frame.
                halfGamePosY--;
                // spawn one plane in the first free slot
                for(nb=0;nb<10;nb++){
                    if(type[nb]==-1){
                        // Plane type is 0 to 5, y anywhere between the banner and the rock, and
                        // speed 2 to 5 with a random sign; each plane starts just outside the side
                        // it enters from, so one with speed -3 starts at the right edge.
                        type[nb]=Math.abs(Enemy.rnd.nextInt())%6;
                        paramY[nb]=Math.abs(Enemy.rnd.nextInt())%(MOBCanvas.CANVAS_HEIGHT-menuGame.imgBanner.getHeight()-menuGame.imgRock.getHeight());
                        speed[nb]=2+Math.abs(Enemy.rnd.nextInt())%4;
                        if((Math.abs(Enemy.rnd.nextInt())&1)==1)speed[nb]=-speed[nb];
                        if(speed[nb]>0)paramX[nb]=-imgPlanes[type[nb]].getWidth();
                        else paramX[nb]=MOBCanvas.CANVAS_WIDTH;
                        break;
                    }
                }
                // Planes move by their speed and free their slot once fully off either side, for
                // example when x drops below minus the image width.
                for(nb=0;nb<10;nb++){
                    if(type[nb]!=-1){
                        paramX[nb]+=speed[nb];
                        if(paramX[nb]<-imgPlanes[type[nb]].getWidth()||paramX[nb]>MOBCanvas.CANVAS_WIDTH)type[nb]=-1;
                    }
                }
                // Keys in mask 0x30020 skip ahead to the armory.
                if((gameTopLevel.keyDown&0x30020)!=0)return(Constant.STATE_ARMORY);
                break;
            case Constant.STATE_MAP:
                // The first 40 frames cover the 20-frame hold and the 20-frame corner convergence;
                // only after them is the left soft key shown and confirmation accepted.
                paramStep++;
                if(paramStep>20+20)gameTopLevel.activateSoftkeys(true,true,3);
                else gameTopLevel.activateSoftkeys(false,true,3);
                if(paramStep>20+20)if((gameTopLevel.keyDown&0x30020)!=0)return(Constant.STATE_BRIEFING);
                break;
            case Constant.STATE_BRIEFING:
                displayText=true;
                // The country slides 8 px per frame, first up to mapPosY and then sideways to
                // centre. Each move snaps to the target so it never overshoots. The text waits, because
                // displayText stays false until everything has arrived.
                if(paramY[0]!=mapPosY){
                    displayText=false;
                    paramY[0]-=8;
                    if(paramY[0]<=mapPosY)paramY[0]=mapPosY;
                }
                else if(paramX[0]!=(MOBCanvas.CANVAS_WIDTH-imgCountry.getWidth())/2){
                    if(paramX[0]>(MOBCanvas.CANVAS_WIDTH-imgCountry.getWidth())/2){
                        paramX[0]-=8;
                        if(paramX[0]<=(MOBCanvas.CANVAS_WIDTH-imgCountry.getWidth())/2)paramX[0]=(MOBCanvas.CANVAS_WIDTH-imgCountry.getWidth())/2;
                    }
                    if(paramX[0]<(MOBCanvas.CANVAS_WIDTH-imgCountry.getWidth())/2){
                        paramX[0]+=8;
                        if(paramX[0]>=(MOBCanvas.CANVAS_WIDTH-imgCountry.getWidth())/2)paramX[0]=(MOBCanvas.CANVAS_WIDTH-imgCountry.getWidth())/2;
                    }
                    displayText=false;
                }
                // The name lines slide up only, snapping to their rows under the country; the
                // second line sits one font height below the first.
                if(paramY[1]!=mapPosY+imgCountry.getHeight()+MAP_INTERLINE){
                    if(paramY[1]>mapPosY+imgCountry.getHeight()+MAP_INTERLINE){
                        paramY[1]-=8;
                        if(paramY[1]<=mapPosY+imgCountry.getHeight()+MAP_INTERLINE)paramY[1]=mapPosY+imgCountry.getHeight()+MAP_INTERLINE;
                    }
                    displayText=false;
                }
                if(paramY[2]!=mapPosY+imgCountry.getHeight()+MAP_INTERLINE+menuGame.font.getHeight()){
                    if(paramY[2]>mapPosY+imgCountry.getHeight()+MAP_INTERLINE+menuGame.font.getHeight()){
                        paramY[2]-=8;
                        if(paramY[2]<=mapPosY+imgCountry.getHeight()+MAP_INTERLINE+menuGame.font.getHeight())paramY[2]=mapPosY+imgCountry.getHeight()+MAP_INTERLINE+menuGame.font.getHeight();
                    }
                    displayText=false;
                }
                // When the body lines do not fit below the name lines and above the softkey bar,
                // nbLineToDisplay becomes the number of whole rows that do: with a 320-pixel
                // screen, a 20-pixel bar, the second line at 150 and a 14-pixel font,
                // (320-20-150-14)/15 gives 9.
                if(displayText)if((MOBCanvas.CANVAS_HEIGHT-gameTopLevel.imgSoftkey.getHeight()-(paramY[2]+menuGame.font.getHeight()+menuGame.nbLines*(menuGame.font.getHeight()+FONT_MAP_INTERLINE)))/2<0){
                    textClipped=true;nbLineToDisplay=(MOBCanvas.CANVAS_HEIGHT-gameTopLevel.imgSoftkey.getHeight()-paramY[2]-menuGame.font.getHeight())/(menuGame.font.getHeight()+FONT_MAP_INTERLINE);
                }
                // Confirmation starts the mission at once, even mid-slide, after stopping music
                // 10.
                if((gameTopLevel.keyDown&0x30020)!=0){
                    soundGame.stopMusic(10);
                    return(Constant.STATE_INGAME);
                }
                if(textClipped){
                    // The extra counter step doubles the arrow blink rate while the text is
                    // clipped.
                    menuGame.menuSelectionCounter++;
                    // firstLine moves by SCROLL_SPEED_Y and stays between 0 and
                    // nbLines-nbLineToDisplay.
                    if((gameTopLevel.keyDown&0x8100)!=0)if(firstLine+nbLineToDisplay<menuGame.nbLines)firstLine+=SCROLL_SPEED_Y;
                    if((gameTopLevel.keyDown&0x4004)!=0)if(firstLine>0)firstLine-=SCROLL_SPEED_Y;
                }
                break;
            case Constant.STATE_ARMORY:
                // Armory backdrop animation: the landscape scroll and the rotor frame.
                Landscape.landscapePos+=2;
                Enemy.rotorFrame++;
                menuGame.menuSelectionCounter++;
                // Orbs turn faster the fewer there are: 16 units per frame with one, 12 with two
                // and 8 with three.
                switch(Hero.orbNb){
                    case 1:Hero.orbAngle+=(256/2)/8;break;
                    case 2:Hero.orbAngle+=12;break;
                    case 3:Hero.orbAngle+=8;break;
                }
                // maxCur is the highest selectable slot: the right column unlocks one row per
                // level past 1, rising from 2 at levels 0 and 1 to 5 from level 4.
                int maxCur=2;
                if(inGame.levelNb>1)maxCur++; // rocket
                if(inGame.levelNb>2)maxCur++; // flak
                if(inGame.levelNb>3)maxCur++; // static
                // Keys in mask 0x8100 move down and 0x4004 up within the current column; 0x2040
                // jumps to the same row on the right if it is unlocked, and 0x1010 jumps back to
                // the left. Each move resets the blink counter and restarts the description a
                // third of the way across.
                if((gameTopLevel.keyDown&0x8100)!=0){
                    if(armorySelection<2){
                        armorySelection++;menuGame.menuSelectionCounter=0;armoryScrollX=MOBCanvas.CANVAS_WIDTH/3;
                    }
                    if(armorySelection>2&&armorySelection<maxCur){
                        armorySelection++;menuGame.menuSelectionCounter=0;armoryScrollX=MOBCanvas.CANVAS_WIDTH/3;
                    }
                }
                if((gameTopLevel.keyDown&0x4004)!=0){
                    if(armorySelection>0&&armorySelection<3){
                        armorySelection--;menuGame.menuSelectionCounter=0;armoryScrollX=MOBCanvas.CANVAS_WIDTH/3;
                    }
                    if(armorySelection>3){
                        armorySelection--;menuGame.menuSelectionCounter=0;armoryScrollX=MOBCanvas.CANVAS_WIDTH/3;
                    }
                }
                if((gameTopLevel.keyDown&0x2040)!=0){
                    if(armorySelection+3<=maxCur){
                        armorySelection+=3;menuGame.menuSelectionCounter=0;armoryScrollX=MOBCanvas.CANVAS_WIDTH/3;
                    }
                }
                if((gameTopLevel.keyDown&0x1010)!=0){
                    if(armorySelection>2){
                        armorySelection-=3;menuGame.menuSelectionCounter=0;armoryScrollX=MOBCanvas.CANVAS_WIDTH/3;
                    }
                }
                // The upgrade key first clears a shown warning. With points left, a press raises
                // the selected count by one up to 3, and a press at 3 refunds all 3 and sets the
                // count to 0. With no points left, a press refunds the selected count, so at 0
                // points with homing at 2 it gives back 2.
                if((gameTopLevel.keyDown&0x10020)!=0){
                    if(showWarning)showWarning=false;
                    else if(remainingPoints>0){
                        switch(armorySelection){
                            case 0:
                                if(Hero.orbNb<3){Hero.orbNb++;remainingPoints--;}
                                else{remainingPoints+=Hero.orbNb;Hero.orbNb=0;}
                                break;
                            case 1:
                                if(Hero.homingNb<3){Hero.homingNb++;remainingPoints--;}
                                else{remainingPoints+=Hero.homingNb;Hero.homingNb=0;}
                                break;
                            case 2:
                                if(Hero.laserNb<3){Hero.laserNb++;remainingPoints--;}
                                else{remainingPoints+=Hero.laserNb;Hero.laserNb=0;}
                                break;
                            case 3:
                                if(Hero.rocketNb<3){Hero.rocketNb++;remainingPoints--;}
                                else{remainingPoints+=Hero.rocketNb;Hero.rocketNb=0;}
                                break;
                            case 4:
                                if(Hero.flakNb<3){Hero.flakNb++;remainingPoints--;}
                                else{remainingPoints+=Hero.flakNb;Hero.flakNb=0;}
                                break;
                            case 5:
                                if(Hero.staticNb<3){Hero.staticNb++;remainingPoints--;}
                                else{remainingPoints+=Hero.staticNb;Hero.staticNb=0;}
                                break;
                        }
                    }
                    else{
                        switch(armorySelection){
                            case 0:remainingPoints+=Hero.orbNb;Hero.orbNb=0;break;
                            case 1:remainingPoints+=Hero.homingNb;Hero.homingNb=0;break;
                            case 2:remainingPoints+=Hero.laserNb;Hero.laserNb=0;break;
                            case 3:remainingPoints+=Hero.rocketNb;Hero.rocketNb=0;break;
                            case 4:remainingPoints+=Hero.flakNb;Hero.flakNb=0;break;
                            case 5:remainingPoints+=Hero.staticNb;Hero.staticNb=0;break;
                        }
                    }
                }
                // Orbs are updated after the counts change, so the display follows the new count.
                Hero.updateOrbs();
                // The description scrolls 2 pixels left and wraps to the right edge once its full
                // width has passed x 0.
                armoryScrollX-=2;
                if(armoryScrollX<-menuGame.font.stringWidth(gameTopLevel.topLevel.getUtfText(236+armorySelection))){armoryScrollX=MOBCanvas.CANVAS_WIDTH;}
                // With unspent points, the first press only raises the warning and the next press
                // clears it. The state is saved and left for the map only when remainingPoints is
                // 0.
                if((gameTopLevel.keyDown&MOBCanvas.MOB_KEYBIT_SOFTKEY_LEFT)!=0){
                    if(showWarning){showWarning=false;break;}
                    if(remainingPoints>0){
                        showWarning=true;
                        menuGame.cutString(gameTopLevel.topLevel.getUtfText(141),MOBCanvas.CANVAS_WIDTH-60);
                        gameTopLevel.activateSoftkeys(true,true,3);
                    }
                    else{
                        saveGame.saveCurrentGame();saveGame.saveGameData();
                        return(Constant.STATE_MAP);
                    }
                }
                break;
        }
        return(Constant.STATE_NOCHANGE);
    }
    
    /**
     * Draws level lvl, 0 to 3, from a four-frame strip: on an 80-pixel strip, level 2 copies x 40
     * to 59.
     */
    public static void drawUpgradeLvl(Graphics g,int posX,int posY,int lvl){
        gameTopLevel.topLevel.imageDrawRegion(imgArmoryNumber,imgArmoryNumber.getWidth()/4*lvl,0,imgArmoryNumber.getWidth()/4,imgArmoryNumber.getHeight(),g,posX,posY);
    }
    
    /**
     * Paints the armory background in grey. From one row above the bottom strip, a ramp rises
     * upward from 0x3f to 0xb7, one row per level (121 rows); the rows down to 71 are then filled
     * with the last grey, 0xb7; and rows 70 up to 0 ramp from 0xb8 down to 0x72 (71 rows).
     */
    static public void drawGradient(Graphics g){
        int i,y;
        y=MOBCanvas.CANVAS_HEIGHT-BOTTOM_ARMORY_RECT-1;
        for(i=0x3f;i<0xb8;i++){
            g.setColor(i,i,i);
            g.fillRect(0,y,MOBCanvas.CANVAS_WIDTH,1);
            y--;
        }
        // setColor still holds 0xb7 from the last pass of the loop, so the middle block joins the
        // lower ramp without a step.
        g.fillRect(0,71,MOBCanvas.CANVAS_WIDTH,y-71+1);
        y=70;
        for(i=0xb8;i>0x71;i--){
            g.setColor(i,i,i);
            g.fillRect(0,y,MOBCanvas.CANVAS_WIDTH,1);
            y--;
        }
    }
    
    /**
     * Draws the given user screen, then the pause overlay on top when paused.
     */
    public static void drawUserState(Graphics g, int state){
        int y,ind,nb,act,dr,dg,db;
        String str,str2;
        switch(state){
            case Constant.STATE_UNLOCKSURVIVAL:
            case Constant.STATE_UNLOCKBOSSBLITZ:
                g.setColor(0,0,0);
                g.fillRect(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
                // drawDialogBox returns the y where the single button goes.
                menuGame.drawButtonCentered(g,menuGame.drawDialogBox(g,menuGame.DIALOGBOX_LEFT_START,MOBCanvas.CANVAS_WIDTH-menuGame.DIALOGBOX_LEFT_MARGIN,gameTopLevel.topLevel.getUtfText(130),1),MOBCanvas.CANVAS_WIDTH/3,true,gameTopLevel.topLevel.getUtfText(126));
                break;
            case Constant.STATE_HALFGAME:
                y=(halfGamePosY);
                ind=0;
                // sky gradient in three bands
                dr=42*256/(MOBCanvas.CANVAS_HEIGHT/2);dg=2*256/(MOBCanvas.CANVAS_HEIGHT/2);db=0*256/(MOBCanvas.CANVAS_HEIGHT/2);
                for(nb=0;nb<MOBCanvas.CANVAS_HEIGHT/2;nb+=2){
                    g.setColor(0x29+((dr*nb)>>8),0x32+((dg*nb)>>8),0x2d+((db*nb)>>8));
                    g.fillRect(0,nb,MOBCanvas.CANVAS_WIDTH,2);
                }
                dr=158*256/(MOBCanvas.CANVAS_HEIGHT/4);dg=85*256/(MOBCanvas.CANVAS_HEIGHT/4);db=42*256/(MOBCanvas.CANVAS_HEIGHT/4);
                for(nb=0;nb<MOBCanvas.CANVAS_HEIGHT/4;nb+=2){
                    g.setColor(0x53+((dr*nb)>>8),0x34+((dg*nb)>>8),0x2d+((db*nb)>>8));
                    g.fillRect(0,MOBCanvas.CANVAS_HEIGHT/2+nb,MOBCanvas.CANVAS_WIDTH,2);
                }
                dr=14*256/(MOBCanvas.CANVAS_HEIGHT/4);dg=76*256/(MOBCanvas.CANVAS_HEIGHT/4);db=37*256/(MOBCanvas.CANVAS_HEIGHT/4);
                for(nb=0;nb<MOBCanvas.CANVAS_HEIGHT/4;nb+=2){
                    g.setColor(0xf1+((dr*nb)>>8),0x89+((dg*nb)>>8),0x57+((db*nb)>>8));
                    g.fillRect(0,MOBCanvas.CANVAS_HEIGHT/2+MOBCanvas.CANVAS_HEIGHT/4+nb,MOBCanvas.CANVAS_WIDTH,2);
                }
                // planes
                for(nb=0;nb<10;nb++){
                    if(type[nb]!=-1){
                        // Planes moving left are drawn mirrored through Sprite.TRANS_MIRROR.
                        if(speed[nb]>0)g.drawImage(imgPlanes[type[nb]],paramX[nb],menuGame.imgBanner.getHeight()+paramY[nb],Graphics.TOP|Graphics.LEFT);
                        else g.drawRegion(imgPlanes[type[nb]],0,0,imgPlanes[type[nb]].getWidth(),imgPlanes[type[nb]].getHeight(),Sprite.TRANS_MIRROR,paramX[nb],menuGame.imgBanner.getHeight()+paramY[nb],Graphics.TOP|Graphics.LEFT);
                    }
                }
                // title
                g.drawImage(menuGame.imgBanner,(MOBCanvas.CANVAS_WIDTH-menuGame.imgBanner.getWidth())/2,0,Graphics.TOP|Graphics.LEFT);
                // The tank and its three wheels sit at fixed offsets from the rock's top; the rock
                // is drawn last, over the bottom edge.
                g.drawImage(menuGame.imgTank,9,MOBCanvas.CANVAS_HEIGHT-menuGame.imgRock.getHeight()-menuGame.imgTank.getHeight()+25-3,Graphics.TOP|Graphics.LEFT);
                g.drawImage(menuGame.imgTankWheel,9+5,MOBCanvas.CANVAS_HEIGHT-menuGame.imgRock.getHeight()-menuGame.imgTank.getHeight()+22+76,Graphics.TOP|Graphics.LEFT);
                g.drawImage(menuGame.imgTankWheel,9+31,MOBCanvas.CANVAS_HEIGHT-menuGame.imgRock.getHeight()-menuGame.imgTank.getHeight()+22+71,Graphics.TOP|Graphics.LEFT);
                g.drawImage(menuGame.imgTankWheel,9+57,MOBCanvas.CANVAS_HEIGHT-menuGame.imgRock.getHeight()-menuGame.imgTank.getHeight()+22+64,Graphics.TOP|Graphics.LEFT);
                g.drawImage(menuGame.imgRock,0,MOBCanvas.CANVAS_HEIGHT-menuGame.imgRock.getHeight(),Graphics.TOP|Graphics.LEFT);
                // The text is clipped to the area between the banner and the softkey bar.
                g.setClip(0,menuGame.imgBanner.getHeight()+2,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT-menuGame.imgBanner.getHeight()-4-gameTopLevel.imgSoftkey.getHeight());
                ind=0;
                g.setFont(menuGame.font);
                // Lines whose slot lies above the banner are passed over by stepping y one font
                // height each; if that uses up every line, the scroll restarts from the softkey
                // bar and nothing is drawn.
                while(y<menuGame.imgBanner.getHeight()-menuGame.font.getHeight()){
                    y+=menuGame.font.getHeight();ind++;
                    if(ind>=menuGame.nbLines){
                        halfGamePosY=MOBCanvas.CANVAS_HEIGHT-gameTopLevel.imgSoftkey.getHeight();
                        g.setClip(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);return;
                    }
                }
                while(y<MOBCanvas.CANVAS_HEIGHT-gameTopLevel.imgSoftkey.getHeight()){
                    // Each line gets a black shadow one pixel down and right of the white text.
                    g.setColor(0x00,0x00,0x00);g.drawString(menuGame.strCut[ind],11,y+1,Graphics.TOP|Graphics.LEFT);
                    g.setColor(0xff,0xff,0xff);g.drawString(menuGame.strCut[ind],10,y,Graphics.TOP|Graphics.LEFT);
                    y+=menuGame.font.getHeight();ind++;
                    if(ind>=menuGame.nbLines)break;
                }
                g.setClip(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
                break;
            case Constant.STATE_MAP:
                g.setColor(0,0,0);
                g.fillRect(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
                menuGame.drawTitle(g,missionTxt,(MOBCanvas.CANVAS_WIDTH-menuGame.getTitleWidth(missionTxt))/2,(mapPosY-menuGame.imgTitleFont.getHeight())/2);
                // A flat colour fills the band behind the map when the image is narrower than the
                // screen.
                if(imgMap.getWidth()<MOBCanvas.CANVAS_WIDTH){
                    g.setColor(0x01,0x8f,0xbf);
                    g.fillRect(0,mapPosY,MOBCanvas.CANVAS_WIDTH,imgMap.getHeight());
                }
                g.drawImage(imgMap,mapPosX,mapPosY,Graphics.TOP|Graphics.LEFT);
                // The country blinks in 16-frame halves: it is drawn on frames 16-31, 48-63 and so
                // on.
                if(((paramStep/16)&1)!=0)g.drawImage(imgCountry,mapPosX+paramX[4],mapPosY+paramY[4],Graphics.TOP|Graphics.LEFT);
                // act is 0 for the first 20 frames, then grows from 1 to 20 and stays at 20 from
                // frame 40, so the pieces hold at the corners and then converge.
                act=0;if(paramStep>20)act=paramStep-20;
                if(paramStep>20+20)act=20;
                // Corner pieces flicker every 5 frames; each piece is one quarter of imgMaprect.
                if(((paramStep/5)&1)!=0){
                    gameTopLevel.topLevel.imageDrawRegion(imgMaprect,0,0,imgMaprect.getWidth()/4,imgMaprect.getHeight(),g,paramX[0]*act/256,mapPosY+paramY[0]*act/256);
                    gameTopLevel.topLevel.imageDrawRegion(imgMaprect,imgMaprect.getWidth()/4,0,imgMaprect.getWidth()/4,imgMaprect.getHeight(),g,MOBCanvas.CANVAS_WIDTH-imgMaprect.getWidth()/4+paramX[1]*act/256,mapPosY+paramY[1]*act/256);
                    gameTopLevel.topLevel.imageDrawRegion(imgMaprect,imgMaprect.getWidth()/4*2,0,imgMaprect.getWidth()/4,imgMaprect.getHeight(),g,paramX[2]*act/256,mapPosY+imgMap.getHeight()-imgMaprect.getHeight()+paramY[2]*act/256);
                    gameTopLevel.topLevel.imageDrawRegion(imgMaprect,imgMaprect.getWidth()/4*3,0,imgMaprect.getWidth()/4,imgMaprect.getHeight(),g,MOBCanvas.CANVAS_WIDTH-imgMaprect.getWidth()/4+paramX[3]*act/256,mapPosY+imgMap.getHeight()-imgMaprect.getHeight()+paramY[3]*act/256);
                }
                g.setColor(0,255,0);g.setFont(menuGame.font);
                y=mapPosY+imgMap.getHeight()+MAP_INTERLINE;
                str=gameTopLevel.topLevel.getUtfText(27+inGame.levelNb);str2=gameTopLevel.topLevel.getUtfText(46+inGame.levelNb);
                g.drawString(str,(MOBCanvas.CANVAS_WIDTH-menuGame.font.stringWidth(str))/2,y,Graphics.TOP|Graphics.LEFT);
                if(displayPopulation)g.drawString(str2,(MOBCanvas.CANVAS_WIDTH-menuGame.font.stringWidth(str2))/2,y+menuGame.font.getHeight(),Graphics.TOP|Graphics.LEFT);
                break;
            case Constant.STATE_BRIEFING:
                g.setColor(0,0,0);
                g.fillRect(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
                // The country is drawn at its sliding position; the title uses the same y as on
                // the map.
                g.drawImage(imgCountry,paramX[0],paramY[0],Graphics.TOP|Graphics.LEFT);
                menuGame.drawTitle(g,missionTxt,(MOBCanvas.CANVAS_WIDTH-menuGame.getTitleWidth(missionTxt))/2,(mapPosY-menuGame.imgTitleFont.getHeight())/2);
                str=gameTopLevel.topLevel.getUtfText(27+inGame.levelNb);str2=gameTopLevel.topLevel.getUtfText(46+inGame.levelNb);
                g.setColor(0,255,0);g.setFont(menuGame.font);
                g.drawString(str,(MOBCanvas.CANVAS_WIDTH-menuGame.font.stringWidth(str))/2,paramY[1],Graphics.TOP|Graphics.LEFT);
                g.drawString(str2,(MOBCanvas.CANVAS_WIDTH-menuGame.font.stringWidth(str2))/2,paramY[2],Graphics.TOP|Graphics.LEFT);
                if(displayText){
                    // y is half the space left under the second name line after the shown rows, so
                    // the block is centred vertically.
                    y=(MOBCanvas.CANVAS_HEIGHT-gameTopLevel.imgSoftkey.getHeight()-(paramY[2]+menuGame.font.getHeight()+nbLineToDisplay*(menuGame.font.getHeight()+FONT_MAP_INTERLINE)))/2;
                    for(nb=firstLine;nb<firstLine+nbLineToDisplay;nb++)g.drawString(menuGame.strCut[nb],(MOBCanvas.CANVAS_WIDTH-menuGame.font.stringWidth(menuGame.strCut[nb]))/2+1,paramY[2]+menuGame.font.getHeight()+y+(nb-firstLine)*(menuGame.font.getHeight()+FONT_MAP_INTERLINE),Graphics.TOP|Graphics.LEFT);
                    // blinking scroll arrows
                    if(textClipped)if((menuGame.menuSelectionCounter&16)!=0){
                        // An up triangle left of centre shows when lines are hidden above, and a
                        // down triangle right of centre when more follow, both only while bit 16
                        // of the counter is set.
                        if(firstLine>0){
                            g.drawLine(MOBCanvas.CANVAS_WIDTH/2-20,MOBCanvas.CANVAS_HEIGHT-1,MOBCanvas.CANVAS_WIDTH/2-10,MOBCanvas.CANVAS_HEIGHT-1);
                            g.drawLine(MOBCanvas.CANVAS_WIDTH/2-20,MOBCanvas.CANVAS_HEIGHT-1,MOBCanvas.CANVAS_WIDTH/2-15,MOBCanvas.CANVAS_HEIGHT-6);
                            g.drawLine(MOBCanvas.CANVAS_WIDTH/2-10,MOBCanvas.CANVAS_HEIGHT-1,MOBCanvas.CANVAS_WIDTH/2-15,MOBCanvas.CANVAS_HEIGHT-6);
                        }
                        if(firstLine+nbLineToDisplay<menuGame.nbLines){
                            g.drawLine(MOBCanvas.CANVAS_WIDTH/2+20,MOBCanvas.CANVAS_HEIGHT-6,MOBCanvas.CANVAS_WIDTH/2+10,MOBCanvas.CANVAS_HEIGHT-6);
                            g.drawLine(MOBCanvas.CANVAS_WIDTH/2+20,MOBCanvas.CANVAS_HEIGHT-6,MOBCanvas.CANVAS_WIDTH/2+15,MOBCanvas.CANVAS_HEIGHT-1);
                            g.drawLine(MOBCanvas.CANVAS_WIDTH/2+10,MOBCanvas.CANVAS_HEIGHT-6,MOBCanvas.CANVAS_WIDTH/2+15,MOBCanvas.CANVAS_HEIGHT-1);
                        }
                    }
                }
                break;
            case Constant.STATE_ARMORY:
                // The warning replaces the whole armory view with a dialog and one button.
                if(showWarning){
                    g.fillRect(200,300,40,20);
                    menuGame.drawButtonCentered(g,menuGame.drawDialogBox(g,menuGame.DIALOGBOX_LEFT_START,MOBCanvas.CANVAS_WIDTH-menuGame.DIALOGBOX_LEFT_MARGIN,gameTopLevel.topLevel.getUtfText(140),1),MOBCanvas.CANVAS_WIDTH/3,true,gameTopLevel.topLevel.getUtfText(126));
                    break;
                }
                drawGradient(g);
                g.setColor(0,0,0);
                g.fillRect(0,MOBCanvas.CANVAS_HEIGHT-BOTTOM_ARMORY_RECT,MOBCanvas.CANVAS_WIDTH,BOTTOM_ARMORY_RECT);
                g.drawImage(imgArmoryTitle,(MOBCanvas.CANVAS_WIDTH-imgArmoryTitle.getWidth())/2,ARMORY_TITLE_Y,Graphics.TOP|Graphics.LEFT);
                // y is the title's vertical middle; the side panels and all icon rows are placed
                // from it.
                y=ARMORY_TITLE_Y+imgArmoryTitle.getHeight()/2;
                g.drawImage(imgArmorySide,0,y,Graphics.TOP|Graphics.LEFT);
                // The right panel is the left one flipped horizontally.
                gameTopLevel.topLevel.imageDrawRegionFlipX(imgArmorySide,0,0,imgArmorySide.getWidth(),imgArmorySide.getHeight(),g,MOBCanvas.CANVAS_WIDTH-imgArmorySide.getWidth(),y);
                gameTopLevel.topLevel.imageDrawRegion(imgArmoryUpgrades,0,0,imgArmoryUpgrades.getWidth()/6,imgArmoryUpgrades.getHeight(),g,ARMORY_UPGRADE_X,y+ARMORY_UPGRADE1_Y);
                drawUpgradeLvl(g,ARMORY_UPGRADE_LVL_X,y+ARMORY_UPGRADE1_LVL_Y,Hero.orbNb);
                gameTopLevel.topLevel.imageDrawRegion(imgArmoryUpgrades,imgArmoryUpgrades.getWidth()/6*1,0,imgArmoryUpgrades.getWidth()/6,imgArmoryUpgrades.getHeight(),g,ARMORY_UPGRADE_X,y+ARMORY_UPGRADE2_Y);
                drawUpgradeLvl(g,ARMORY_UPGRADE_LVL_X,y+ARMORY_UPGRADE2_LVL_Y,Hero.homingNb);
                gameTopLevel.topLevel.imageDrawRegion(imgArmoryUpgrades,imgArmoryUpgrades.getWidth()/6*2,0,imgArmoryUpgrades.getWidth()/6,imgArmoryUpgrades.getHeight(),g,ARMORY_UPGRADE_X,y+ARMORY_UPGRADE3_Y);
                drawUpgradeLvl(g,ARMORY_UPGRADE_LVL_X,y+ARMORY_UPGRADE3_LVL_Y,Hero.laserNb);
                // Right-column icons appear at the same level thresholds that set maxCur in the
                // update.
                if(inGame.levelNb>1){
                    gameTopLevel.topLevel.imageDrawRegion(imgArmoryUpgrades,imgArmoryUpgrades.getWidth()/6*3,0,imgArmoryUpgrades.getWidth()/6,imgArmoryUpgrades.getHeight(),g,MOBCanvas.CANVAS_WIDTH-imgArmoryUpgrades.getWidth()/6-ARMORY_UPGRADE_X,y+ARMORY_UPGRADE1_Y);
                    drawUpgradeLvl(g,MOBCanvas.CANVAS_WIDTH-ARMORY_UPGRADE_LVL_X-imgArmoryNumber.getWidth()/4,y+ARMORY_UPGRADE1_LVL_Y,Hero.rocketNb);
                }
                if(inGame.levelNb>2){
                    gameTopLevel.topLevel.imageDrawRegion(imgArmoryUpgrades,imgArmoryUpgrades.getWidth()/6*4,0,imgArmoryUpgrades.getWidth()/6,imgArmoryUpgrades.getHeight(),g,MOBCanvas.CANVAS_WIDTH-imgArmoryUpgrades.getWidth()/6-ARMORY_UPGRADE_X,y+ARMORY_UPGRADE2_Y);
                    drawUpgradeLvl(g,MOBCanvas.CANVAS_WIDTH-ARMORY_UPGRADE_LVL_X-imgArmoryNumber.getWidth()/4,y+ARMORY_UPGRADE2_LVL_Y,Hero.flakNb);
                }
                if(inGame.levelNb>3){
                    gameTopLevel.topLevel.imageDrawRegion(imgArmoryUpgrades,imgArmoryUpgrades.getWidth()/6*5,0,imgArmoryUpgrades.getWidth()/6,imgArmoryUpgrades.getHeight(),g,MOBCanvas.CANVAS_WIDTH-imgArmoryUpgrades.getWidth()/6-ARMORY_UPGRADE_X,y+ARMORY_UPGRADE3_Y);
                    drawUpgradeLvl(g,MOBCanvas.CANVAS_WIDTH-ARMORY_UPGRADE_LVL_X-imgArmoryNumber.getWidth()/4,y+ARMORY_UPGRADE3_LVL_Y,Hero.staticNb);
                }
                // The highlight frame blinks on bit 8 of the counter; the update resets the
                // counter on every move, so the frame shows right after moving.
                if((menuGame.menuSelectionCounter&8)==0)switch(armorySelection){
                    case 0:g.drawImage(imgArmoryButton,ARMORY_UPGRADE_X-1+(imgArmoryUpgrades.getWidth()/6-imgArmoryButton.getWidth())/2,y+ARMORY_UPGRADE1_Y-1+(imgArmoryUpgrades.getHeight()-imgArmoryButton.getHeight())/2,Graphics.TOP|Graphics.LEFT);break;
                    case 1:g.drawImage(imgArmoryButton,ARMORY_UPGRADE_X-1+(imgArmoryUpgrades.getWidth()/6-imgArmoryButton.getWidth())/2,y+ARMORY_UPGRADE2_Y-1+(imgArmoryUpgrades.getHeight()-imgArmoryButton.getHeight())/2,Graphics.TOP|Graphics.LEFT);break;
                    case 2:g.drawImage(imgArmoryButton,ARMORY_UPGRADE_X-1+(imgArmoryUpgrades.getWidth()/6-imgArmoryButton.getWidth())/2,y+ARMORY_UPGRADE3_Y-1+(imgArmoryUpgrades.getHeight()-imgArmoryButton.getHeight())/2,Graphics.TOP|Graphics.LEFT);break;
                    case 3:g.drawImage(imgArmoryButton,MOBCanvas.CANVAS_WIDTH-ARMORY_UPGRADE_X-imgArmoryUpgrades.getWidth()/6+(imgArmoryUpgrades.getWidth()/6-imgArmoryButton.getWidth())/2,y+ARMORY_UPGRADE1_Y-1+(imgArmoryUpgrades.getHeight()-imgArmoryButton.getHeight())/2,Graphics.TOP|Graphics.LEFT);break;
                    case 4:g.drawImage(imgArmoryButton,MOBCanvas.CANVAS_WIDTH-ARMORY_UPGRADE_X-imgArmoryUpgrades.getWidth()/6+(imgArmoryUpgrades.getWidth()/6-imgArmoryButton.getWidth())/2,y+ARMORY_UPGRADE2_Y-1+(imgArmoryUpgrades.getHeight()-imgArmoryButton.getHeight())/2,Graphics.TOP|Graphics.LEFT);break;
                    case 5:g.drawImage(imgArmoryButton,MOBCanvas.CANVAS_WIDTH-ARMORY_UPGRADE_X-imgArmoryUpgrades.getWidth()/6+(imgArmoryUpgrades.getWidth()/6-imgArmoryButton.getWidth())/2,y+ARMORY_UPGRADE3_Y-1+(imgArmoryUpgrades.getHeight()-imgArmoryButton.getHeight())/2,Graphics.TOP|Graphics.LEFT);break;
                }
                // bottom
                y=MOBCanvas.CANVAS_HEIGHT-BOTTOM_ARMORY_RECT-imgArmoryBottom.getHeight();
                // The bottom image and its mirror meet at the screen centre.
                g.drawImage(imgArmoryBottom,MOBCanvas.CANVAS_WIDTH/2-imgArmoryBottom.getWidth(),y,Graphics.TOP|Graphics.LEFT);
                gameTopLevel.topLevel.imageDrawRegionFlipX(imgArmoryBottom,0,0,imgArmoryBottom.getWidth(),imgArmoryBottom.getHeight(),g,MOBCanvas.CANVAS_WIDTH/2,y);
                str=gameTopLevel.topLevel.getUtfText(136)+" "+remainingPoints;
                g.setColor(0,255,0);g.setFont(menuGame.bigFont);
                // The points label uses the big font and sits just above the bottom strip.
                g.drawString(str,(MOBCanvas.CANVAS_WIDTH-menuGame.bigFont.stringWidth(str))/2,MOBCanvas.CANVAS_HEIGHT-BOTTOM_ARMORY_RECT-menuGame.bigFont.getHeight(),Graphics.TOP|Graphics.LEFT);
                // Hero.draw paints the tank and orbs at the position initUserState set.
                Hero.draw(g);
                // the running words
                g.setClip(gameTopLevel.imgSoftkey.getWidth()/5+2,MOBCanvas.CANVAS_HEIGHT-BOTTOM_ARMORY_RECT,MOBCanvas.CANVAS_WIDTH-(gameTopLevel.imgSoftkey.getWidth()/5*2+4),BOTTOM_ARMORY_RECT);
                g.setColor(0xff,0xc0,0x20);g.setFont(menuGame.font);
                str=gameTopLevel.topLevel.getUtfText(236+armorySelection);y=MOBCanvas.CANVAS_HEIGHT-BOTTOM_ARMORY_RECT+(BOTTOM_ARMORY_RECT-menuGame.font.getHeight())/2;
                g.drawString(str,armoryScrollX,y,Graphics.TOP|Graphics.LEFT);
                g.setClip(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
                break;
        }
        if(gamePaused)drawPauseOutgame(g,state);
    }
    
    /**
     * Draws the pause overlay for gamePausedState; state names the screen underneath and is used
     * only by the confirmation to rewrap that screen's text.
     */
    public static void drawPauseOutgame(Graphics g, int state){
        int y,posX;
        String str;
        switch(gamePausedState){
            case GAMEPAUSED_STATE_MAINMENU:
                // Main menu: a 142-pixel box centred vertically, the title 25 pixels in, and three
                // buttons from 50 pixels in, 24 apart.
                y=(MOBCanvas.CANVAS_HEIGHT-142)/2;
                menuGame.drawBoxCentered(g,y,MOBCanvas.CANVAS_WIDTH-20*2,142);
                str=gameTopLevel.topLevel.getUtfText(137);
                menuGame.drawTitle(g,str,(MOBCanvas.CANVAS_WIDTH-menuGame.getTitleWidth(str))/2,y+25);
                y+=50;
                menuGame.drawButtonCentered(g,y,MOBCanvas.CANVAS_WIDTH/2+MOBCanvas.CANVAS_WIDTH/6,gamePausedMenuSelection==0,gameTopLevel.topLevel.getUtfText(8));
                menuGame.drawButtonCentered(g,y+24,MOBCanvas.CANVAS_WIDTH/2+MOBCanvas.CANVAS_WIDTH/6,gamePausedMenuSelection==1,gameTopLevel.topLevel.getUtfText(4));
                menuGame.drawButtonCentered(g,y+2*24,MOBCanvas.CANVAS_WIDTH/2+MOBCanvas.CANVAS_WIDTH/6,gamePausedMenuSelection==2,gameTopLevel.topLevel.getUtfText(11));
                break;
            case GAMEPAUSED_STATE_OPTIONS:
                // Options: a 167-pixel box, with the on and off labels above the toggle column,
                // each with a 1-pixel black shadow and centred on its half of a toggle.
                posX=(MOBCanvas.CANVAS_WIDTH-menuGame.OPTIONBOX_WIDTH)/2;
                y=(MOBCanvas.CANVAS_HEIGHT-167)/2;
                menuGame.drawBox(g,posX,y,menuGame.OPTIONBOX_WIDTH,167);
                str=gameTopLevel.topLevel.getUtfText(8);
                menuGame.drawTitle(g,str,(MOBCanvas.CANVAS_WIDTH-menuGame.getTitleWidth(str))/2,y+25);
                y+=75;
                g.setFont(menuGame.bigFont);g.setColor(0x00,0x00,0x00);
                g.drawString(gameTopLevel.topLevel.getUtfText(2),posX+menuGame.OFFSET_ON+menuGame.imgButtonChecked.getWidth()/4-menuGame.bigFont.stringWidth(gameTopLevel.topLevel.getUtfText(2))/2+1,y-(menuGame.bigFont.getHeight()+menuGame.bigFont.getHeight()/3)+1,Graphics.TOP|Graphics.LEFT);
                g.drawString(gameTopLevel.topLevel.getUtfText(3),posX+menuGame.OFFSET_OFF+menuGame.imgButtonChecked.getWidth()/4-menuGame.bigFont.stringWidth(gameTopLevel.topLevel.getUtfText(3))/2+1,y-(menuGame.bigFont.getHeight()+menuGame.bigFont.getHeight()/3)+1,Graphics.TOP|Graphics.LEFT);
                g.setColor(0xff,0xff,0xff);
                g.drawString(gameTopLevel.topLevel.getUtfText(2),posX+menuGame.OFFSET_ON+menuGame.imgButtonChecked.getWidth()/4-menuGame.bigFont.stringWidth(gameTopLevel.topLevel.getUtfText(2))/2,y-(menuGame.bigFont.getHeight()+menuGame.bigFont.getHeight()/3),Graphics.TOP|Graphics.LEFT);
                g.drawString(gameTopLevel.topLevel.getUtfText(3),posX+menuGame.OFFSET_OFF+menuGame.imgButtonChecked.getWidth()/4-menuGame.bigFont.stringWidth(gameTopLevel.topLevel.getUtfText(3))/2,y-(menuGame.bigFont.getHeight()+menuGame.bigFont.getHeight()/3),Graphics.TOP|Graphics.LEFT);
                // Rows 0, 1 and 2 show sound, vibration and hints, read from the same sources the
                // update changes.
                menuGame.drawButton(g,posX+menuGame.OPTIONBUTTON_X,y,menuGame.OPTIONBUTTON_WIDTH,gamePausedOptionSelection==0,gameTopLevel.topLevel.getUtfText(18));
                // Each toggle is two half-frames of imgButtonChecked. When on, the left half sits
                // at OFFSET_ON and the right half at OFFSET_OFF; when off, the halves swap places.
                if(gameTopLevel.isSoundEnabled()){
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,0,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_ON,y);
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,menuGame.imgButtonChecked.getWidth()/2,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_OFF,y);
                }
                else{
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,menuGame.imgButtonChecked.getWidth()/2,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_ON,y);
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,0,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_OFF,y);
                }
                menuGame.drawButton(g,posX+menuGame.OPTIONBUTTON_X,y+24,menuGame.OPTIONBUTTON_WIDTH,gamePausedOptionSelection==1,gameTopLevel.topLevel.getUtfText(19));
                if(gameTopLevel.isVibratorEnabled()){
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,0,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_ON,y+24);
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,menuGame.imgButtonChecked.getWidth()/2,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_OFF,y+24);
                }
                else{
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,menuGame.imgButtonChecked.getWidth()/2,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_ON,y+24);
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,0,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_OFF,y+24);
                }
                menuGame.drawButton(g,posX+menuGame.OPTIONBUTTON_X,y+2*24,menuGame.OPTIONBUTTON_WIDTH,gamePausedOptionSelection==2,gameTopLevel.topLevel.getUtfText(95));
                if(saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS]==1){
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,0,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_ON,y+2*24);
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,menuGame.imgButtonChecked.getWidth()/2,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_OFF,y+2*24);
                }
                else{
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,menuGame.imgButtonChecked.getWidth()/2,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_ON,y+2*24);
                    gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,0,0,menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,posX+menuGame.OFFSET_OFF,y+2*24);
                }
                break;
            case GAMEPAUSE_STATE_CONFIRM:
                // The dialog text is rewrapped into menuGame.strCut every frame the confirmation
                // is shown, overwriting whatever the screen underneath keeps there.
                menuGame.cutString(gameTopLevel.topLevel.getUtfText(100),MOBCanvas.CANVAS_WIDTH-60);
                y=menuGame.drawDialogBox(g,menuGame.DIALOGBOX_LEFT_START,MOBCanvas.CANVAS_WIDTH-menuGame.DIALOGBOX_LEFT_MARGIN,gameTopLevel.topLevel.getUtfText(131),2);
                // restore the text of the state under the pause menu
                switch(state){
                    case Constant.STATE_BRIEFING:menuGame.cutString(gameTopLevel.topLevel.getUtfText(65+inGame.levelNb),MOBCanvas.CANVAS_WIDTH-32);break;
                    case Constant.STATE_ARMORY:if(showWarning)menuGame.cutString(gameTopLevel.topLevel.getUtfText(141),MOBCanvas.CANVAS_WIDTH-60);break;
                    case Constant.STATE_HALFGAME:menuGame.cutString(gameTopLevel.topLevel.getUtfText(235),MOBCanvas.CANVAS_WIDTH-20);break;
                    case Constant.STATE_UNLOCKSURVIVAL:menuGame.cutString(gameTopLevel.topLevel.getUtfText(121),MOBCanvas.CANVAS_WIDTH-60);break;
                    case Constant.STATE_UNLOCKBOSSBLITZ:menuGame.cutString(gameTopLevel.topLevel.getUtfText(123),MOBCanvas.CANVAS_WIDTH-60);break;
                    default:gameTopLevel.destruct(menuGame.strCut);menuGame.strCut=null;
                }
                // Choice 0 quits and choice 1 returns, matching updatePauseOutgame.
                menuGame.drawButtonCentered(g,y,MOBCanvas.CANVAS_WIDTH/3,gamePausedConfirmSelection==0,gameTopLevel.topLevel.getUtfText(0));y+=24;
                menuGame.drawButtonCentered(g,y,MOBCanvas.CANVAS_WIDTH/3,gamePausedConfirmSelection==1,gameTopLevel.topLevel.getUtfText(1));
                break;
        }
    }
    
}
