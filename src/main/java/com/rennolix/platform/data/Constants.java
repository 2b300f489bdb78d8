/*
 * Gathers the fixed values the engine shares: resource paths for images, sounds and tilesets,
 * on-screen text, world sizes, sprite frame ranges, and physics and layout numbers. Every member
 * is a public static field, and the int and String ones are compile-time constants that other
 * classes copy in when they are compiled, so changing one means rebuilding those classes.
 * CollisionProxyManager derives its tile outline coordinates from TILESET_SIZE.
 */
package com.rennolix.platform.data;

/**
 * This class holds all necessary for engine
 * parameters.
 */
public class Constants {
    
  /**
   * Paths begin with a slash and sit under /res, split into a framework folder and a game folder.
   */
  public static  final String SCREEN_ENDLEVEL ="/res/framework/images/levelPa.png";
    public static final String SCREEN_LEVELSLC = "/res/framework/images/level.png";
        public static final String SCREEN_LVLUP = "/res/framework/images/arrow-up.png";
    public static final String SCREEN_LVLDOWN = "/res/framework/images/arrow-down.png";
    /**
     * Unlike the paths around it, this one has no file extension, so it reads as a stem rather
     * than a full file name; the same holds for SCREEN_STORY_COMIC, SOUND_PLAYER_DEAD,
     * IMAGE_DIFFICULTY, IMAGE_BONUS, IMAGE_BONUS_ACTIVE, IMAGE_PLAYER and IMAGE_PLAYER_SHIELD.
     */
    public static final String SCREEN_STORY = "/res/game/images/items/story";
    public static final String SCREEN_ENDLEVEL_PRESS = "Press fire for next level";
    public static final String SCREEN_ENDLEVEL_INFO = "Next Level No: ";
    public static final String SCREEN_LVLSLCT_TEXT = "LEVEL SELECT";
    
    /**
     * The four story screen numbers rise: 1, 4, 6, 8.
     */
    public static final int SCREEN_NUMBER_STORY1 = 1;
    public static final int SCREEN_NUMBER_STORY2 = 4;
    public static final int SCREEN_NUMBER_STORY3 = 6;
    public static final int SCREEN_NUMBER_STORY4 = 8;
    
    public static final String SCREEN_STORY_COMIC = "/res/game/images/comics/comic";
    
    public static final String PAGE_IMAGE = "/res/framework/images/page.png";
    public static final String MENU_BUTTON_ON = "/res/framework/images/button_on.png";
    /**
     * Names the same file as PAGE_IMAGE.
     */
    public static final String MENU_MAIN_IMAGE ="/res/framework/images/page.png";
    public static final String ICON_ENABLED ="/res/framework/images/iconEnabled.png";
    public static final String ICON_DISABLED ="/res/framework/images/iconDisabled.png";
    
    public static final String SOUND_MUSIC_MENU = "/res/framework/sounds/menu.mid";
    
    
    public static final String SOUND_EFFECT_WALK = "/res/game/sounds/walk.mid";
    public static final String SOUND_EFFECT_JUMP = "/res/game/sounds/jump.mid";
    public static final String SOUND_PLAYER_ELECTIFIED = "/res/game/sounds/electrified.mp3";
    public static final String SOUND_PLAYER_DEAD = "/res/game/sounds/die";
    
    
    public static final String SOUND_JUMPER = "/res/game/sounds/jumper.mp3";
    
    /**
     * The FON names begin with a slash, so plain concatenation works: TILESET_PREFIX +
     * TILESET_FON2 gives /res/game/images/tilesets/fon2.png.
     */
    public  static final String TILESET_PREFIX = "/res/game/images/tilesets";
    public  static final String TILESET_FON_MAIN = "/fonMain.png";
    public  static final String TILESET_FON2 = "/fon2.png";
    public  static final String TILESET_FON3 = "/fon3.png";
    public  static final String TILESET_FON4 = "/fon4.png";
    
    public  static final String TUTORIAL_STRING1 = " Move with";
    public  static final String TUTORIAL_STRING2 = "Arrow Keys";
    public  static final String TUTORIAL_STRING3 = "Destroy Yourself";
    
    public static final int WORLD_DYNAMIC_OBJECTS = 60;
    public static final  int WORLD_STATIC_OBJECTS = 150;
    public static final  int WORLD_JOINTS = 50;
    public static final  int WORLD_SPRINGS = 25;
    public static final  int WORLD_LASTLEVEL = 32;
    
    public static final  int WORLD_GRAV_SWITCHUP = -1;
    public static final int WORLD_GRAV_SWITCHDOWN = -2;
    
     //====Images paths 
    public  static final String IMAGE_DIFFICULTY = "/res/game/images/objects/difficulty";
    public  static final String IMAGE_BONUS = "/res/game/images/objects/bonus";
    public  static final String IMAGE_BONUS_ACTIVE = "/res/game/images/objects/bonusActive";
    public  static final String IMAGE_BUTTON_ENABLED = "/res/game/images/objects/buttonEnabled.png";
    public  static final String IMAGE_BUTTON_DISABLED = "/res/game/images/objects/buttonDisabled.png";
    
    public  static final String IMAGE_PLAYER = "/res/game/images/character/Image800";
    public  static final String  IMAGE_PLAYER_SHIELD = "/res/game/images/character/shield/shield";
    
        //Shop
    public static final String IMAGE_SHOP_BONUS = "/res/game/images/shop/shopbonus.png";
    public static final String IMAGE_CURSOR = "/res/game/images/shop/cursor.png";
    /**
     * Each shop button has three paths, and the third is the same defaultItem.png in all three
     * arrays. The fields are final, but any class can still replace the array elements.
     */
    public static final String [] IMAGE_DROP_BTN = {"/res/game/images/shop/dropOpen.png","/res/game/images/shop/dropAccessed.png",
    "/res/game/images/shop/defaultItem.png"};
    public static final String [] IMAGE_SHIELD_BTN = {"/res/game/images/shop/shieldOpen.png","/res/game/images/shop/shieldAccessed.png",
    "/res/game/images/shop/defaultItem.png"};
    public static final String [] IMAGE_DOUBLEJUMP_BTN = {"/res/game/images/shop/doubleJumpOpen.png","/res/game/images/shop/doubleJumpAccessed.png",
    "/res/game/images/shop/defaultItem.png"};
        
    /**
     * All three entries name the same button_off.png image.
     */
    public static final String[] IMAGE_MAINMENU_BTN = {"/res/framework/images/button_off.png",
    "/res/framework/images/button_off.png",
        "/res/framework/images/button_off.png"};
    
    public  static final int PLAYER_STATE_JUMP = 0;
    public final static int PLAYER_STATE_RUN = 1;
    public final static int PLAYER_STATE_DOUBLEJUMP = 2;
    
    public final static int PLAYER_DIRECT_RIGHT = 0;
    public final static int PLAYER_DIRECT_LEFT = 1;
    //=== parameters for sprite animations
    public final static int PLAYER_COND_ONMOVE = 0;
    public final static int PLAYER_COND_IDLE = 1;
    //==== parameters for frames player
    public final static int PLAYER_IMAGE_LENGTH = 92;
    /**
     * Shield frames 0 to 3 and 4 to 7 together use all 8 frames of this length.
     */
    public final static int PLAYER_SHIELD_IMAGE_LENGTH = 8;
        
     public  static final int PLAYER_SHIELD_FRAME_START   = 0;
     public  static final int PLAYER_SHIELD_FRAME_END = 3;
      
    public static final int PLAYER_SHIELD_DIE_FRAME_START   = 4;
    public static final int PLAYER_SHIELD_DIE_FRAME_END     = 7;
        
    public static final int PLAYER_DIE_FRAME_RATIO = 3;    
     /**
      * The electrified range 76 to 83 is the same as the die range below, so both pick the same
      * frames.
      */
     public static final int PLAYER_ELEC_FRAME_START = 76;
    public static final int PLAYER_ELEC_FRAME_END = 83;
    public static final int PLAYER_FALLING_FRAME_START = 84;
    public static final int PLAYER_FALLING_FRAME_END = 91;

    public static final int PLAYER_DIE_FRAME_START = 76;
    public static final int PLAYER_DIE_FRAME_END = 83;   
    
    /**
     * Each player animation pairs a frame ratio of 3 with a start and an end index; running right
     * covers indices 0 to 7.
     */
    public final static int PLAYER_RUN_FRAME_RATIO = 3;    
    public final static int PLAYER_RUNRIGHT_START   = 0;
    public final static int PLAYER_RUNRIGHT_END = 7;
    
    public final static int PLAYER_JUMP_FRAME_RATIO = 3;    
    public final static int PLAYER_JUMPRIGHT_START   = 68;
    public final static int PLAYER_JUMPRIGHT_END = 72;
    
    public final static int PLAYER_DOUBLEJUMP_FRAME_RATIO = 3;    
    public final static int PLAYER_DOUBLEJUMPRIGHT_START   = 8;
    public final static int PLAYER_DOUBLEJUMPRIGHT_END = 20;
    
    /**
     * Bonus frames 0 to 6 come before active frames 7 to 11, so the two ranges share one strip
     * without overlap.
     */
    public  static final int BONUS_START   = 0;
     public  static final int BONUS_END   = 6;
     public final static int BONUS_ACTIVE_START   = 7;
     public final static int BONUS_ACTIVE_END   = 11;
      
    /**
     * Each creature below except the spike follows the same layout: idle frames start at 0 and
     * active frames begin right after the idle end, for example bird 0 to 3 and then 4 to 5.
     */
    public final static int BIRD_START   = 0;
    public final static int BIRD_END = 3;
    public final static int BIRD_ACTIVE_START   = 4;
    public final static int BIRD_ACTIVE_END = 5;
    
    public final static int ANTENNA_START   = 0;
    public final static int ANTENNA_END = 3;
    public final static int ANTENNA_ACTIVE_START   = 4;
    public final static int ANTENNA_ACTIVE_END = 5;
    
    public final static int CATERPILLAR_START   = 0;
    public final static int CATERPILLAR_END = 4;
    public final static int CATERPILLAR_ACTIVE_START   = 5;
    public final static int CATERPILLAR_ACTIVE_END = 6;
    
    public final static int BEE_START   = 0;
    public final static int BEE_END = 4;
    public final static int BEE_ACTIVE_START   = 5;
    public final static int BEE_ACTIVE_END = 6;
    
    public final static int SMOKE_START   = 0;
    public final static int SMOKE_END = 4;
    public final static int SMOKE_ACTIVE_START   = 5;
    public final static int SMOKE_ACTIVE_END = 6;
    
    public final static int RAT_START   = 0;
    public final static int RAT_END = 4;
    public final static int RAT_ACTIVE_START   = 5;
    public final static int RAT_ACTIVE_END = 6;
    
    public final static int BUTTERFLY_START   = 0;
    public final static int BUTTERFLY_END = 3;
    public final static int BUTTERFLY_ACTIVE_START   = 4;
    public final static int BUTTERFLY_ACTIVE_END = 5;
    
    public final static int CRAB_START   = 0;
    public final static int CRAB_END = 3;
    public final static int CRAB_ACTIVE_START   = 4;
    public final static int CRAB_ACTIVE_END = 5;
    
     public final static int SPIKE_START   = 0;
    public final static int SPIKE_END = 5;
    
    public  final static int MENU_BUTTON_WIDTH = 308;
    public  final static int MENU_BUTTON_HEIGHT = 55;
    
    /**
     * Tile edge length. CollisionProxyManager halves it to 8 for outline corners, so an odd value
     * would lose its remainder in integer division.
     */
    public  final static int TILESET_SIZE = 16;
    
    public  final static int DISTANCE_KOEF = 20;
    /**
     * The easy threshold of 2000 is below the middle threshold of 6000.
     */
    public  final static int DIST_FOR_EASY_PATTERT = 2000;
    public  final static int DIST_FOR_MIDLE_PATTERT = 6000;
    public  final static int WORLD_HEIGHT = 400;
    public  final static int WORLD_GRAVITY = 800;
    public  final static int DISTANCE_BETWEEN_PLAYERS = 8;
    public  final static int PLAYERS_JUMP_TIME = 14;
        
    public  final static int PLAYER_START_POSITION = 30;
    public  final static int PLAYER_START_POSITION_Y = 192;
    public  final static int PLAYER_WIDTH = 32;
    public  final static int PLAYER_HEIGHT = 32;
    /**
     * The collision box, 10 by 30, is narrower than the 32 by 32 sprite and 2 shorter.
     */
    public  final static int PLAYER_COLLIDE_WIDTH = 10;
    public  final static int PLAYER_COLLIDE_HEIGHT = 30;
     
     public final static int SPEED = 4096;   
     
    /**
     * 9000 is not a multiple of PLAYER_INC_SPEED (950): nine increments sum to 8550 and ten sum to
     * 9500.
     */
    public final static int PLAYER_MAX_SPEED = 9000;
    public final static int PLAYER_INC_SPEED = 950;
    public final static int PLAYER_DEC_SPEED = 1000;
    
    public final static int PLAYER_JUMPAMOUNT = 6500;
    
    public final static int ELECTRICBOX_WIDTH = 9;
    public final static int ELECTRICBOX_HEIGHT = 13;
     

}
