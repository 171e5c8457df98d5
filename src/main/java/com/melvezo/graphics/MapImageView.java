package com.melvezo.graphics;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.melvezo.helpers.BuffApplied;
import com.melvezo.helpers.BuffAppliedItem;
import com.melvezo.helpers.BuffAppliedSpell;
import com.melvezo.helpers.MouseEventHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Most state here is static, so every MapImageView reads and writes the same maps, lists, bitmaps
 * and drag fields. Only the fields without static belong to a single view.
 */
public class MapImageView extends AppCompatImageView {
    private static final String TAG = "MapImageView";
    public static File missingArtwork;

    /**
     * A non-static inner class, so every instance keeps a reference to the MapImageView that
     * created it and can only be built from instance code, not from the static members. strength
     * is a boxed Float; reading it as a float while it is null throws NullPointerException.
     */
    class PointAndStrength {
         Point point;
         Float strength;

        PointAndStrength(Point point, Float strength){
            this.point = point;
            this.strength = strength;
        }
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so an entry that should disappear has to be
     * removed rather than set to null. Single get, put and remove calls may come from different
     * threads. A get followed by a put is two separate steps, and another thread can act between
     * them.
     */
    public static final ConcurrentHashMap<String, String> playersHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> mobHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> npcHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> lootHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> tradeskillHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> corpseHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> plantingHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> mapObjectHashTable = new ConcurrentHashMap<String, String>();

    /**
     * Same null rule as the string maps above, keyed by Integer.
     */
    public static final ConcurrentHashMap<Integer, BuffApplied> buffsAppliedHashTable = new ConcurrentHashMap<Integer, BuffApplied>();

    public static final ConcurrentHashMap<Integer, OnScreenHit> motionOnScreenPaintHashTable = new ConcurrentHashMap<Integer, OnScreenHit>();
    public static final ConcurrentHashMap<Integer, OnScreenHit> stationaryOnScreenPaintHashTable = new ConcurrentHashMap<Integer, OnScreenHit>();

    public static final ConcurrentHashMap<Integer, Timer> onScreenPaintTimerHashTable = new ConcurrentHashMap<Integer, Timer>();
    /**
     * Starts at 0. incrementAndGet and getAndIncrement give each caller a distinct value across
     * threads until the count passes Integer.MAX_VALUE and wraps to Integer.MIN_VALUE.
     */
    public static final AtomicInteger onScreenPaintId = new AtomicInteger(0);

    public static Bitmap gamePanelTextImage;
    public static Canvas gamePanelTextImageCanvas;
    public static Bitmap gamePanelLightingImage;
    public static Canvas gamePanelLightingImageCanvas;
    public static Paint paint;
    public static Paint paintLight;
    public static int centerTileX;
    public static int centerTileY;
    public static int dpTileSize;
    public static int topLeftTileX;
    public static int topLeftTileY;
    public static int xCenterPoint;
    public static int yCenterPoint;
    public static int shiftAmount;
    public static int outsideGameHeightTotal;
    public static int outsideGameHeightTotalHalved;
    public static int outsideGameWidthTotal;
    public static int outsideGameWidthTotalHalved;
    /**
     * Plain ArrayLists, unlike the ConcurrentHashMaps above. Changing one while another thread
     * iterates it can throw ConcurrentModificationException, so every access has to come from one
     * thread or be synchronized.
     */
    public static final ArrayList<Point> buildingWalls = new ArrayList<Point>();
    public static final ArrayList<Point> insideTiles = new ArrayList<Point>();
    public static final ArrayList<Point> insideVisibleTiles = new ArrayList<Point>();
    public static final ArrayList<Point> outsideTiles = new ArrayList<Point>();
    public static final ArrayList<Point> openDoors = new ArrayList<Point>();
    public static final ArrayList<Point> closedDoors = new ArrayList<Point>();
    public static final ArrayList<Point> openWindows = new ArrayList<Point>();
    public static final ArrayList<Point> closedWindows = new ArrayList<Point>();
    public static final ArrayList<Point> paintBlackTiles = new ArrayList<Point>();
    public static final ArrayList<PointAndStrength> shadowTiles = new ArrayList<PointAndStrength>();
    public static final ArrayList<PointAndStrength> lightSources = new ArrayList<PointAndStrength>();
    public static Timer buffAppliedTimer;
    /**
     * Together these bound a band of plus or minus 5 percent. For example, a base of 200 scaled by
     * a factor between them lands between 190 and 210.
     */
    public final static double randMinMultiplier = 0.95;
    public final static double randMaxMultiplier = 1.05;

    /**
     * One Random shared by every caller. java.util.Random tolerates concurrent use, though threads
     * then contend on its single seed.
     */
    public static final Random rand = new Random();
    private static Typeface myMapPaintingFont;
    private static int targetHPBarWidth;
    private static int targetHPBarHeight;
    public static int targetHPBarX;
    public static int targetHPBarY;
    public static boolean draggingItem = false;
    public static int startX = -1;
    public static int startY = -1;
    public static int globalStartX = -1;
    public static int globalStartY = -1;
    public static int currentX = -1;
    public static int currentY = -1;
    public static int rawStartX = -1;
    public static int rawStartY = -1;
    public static int rawCurrentX = -1;
    public static int rawCurrentY = -1;
    public static String dragItemEntityId = "";
    public static int dragItemXCoord = -1;
    public static int dragItemYCoord = -1;
    public static String dragItemId = "";
    public static int dragItemAmt = -1;
    public static String dragItemName = "";
    public static String draggingItemFilename = "";
    public static String startSpellsType = "";
    /**
     * Each slot starts at -1, which is never a valid array index. Code that indexes with one of
     * these has to check for -1 first.
     */
    public static int startSpellsSlot = -1;
    public static int startActionSlot = -1;
    public static int startBackpackSlot = -1;
    public static int endTradeSlot = -1;
    public static int endBackpackSlot = -1;
    public static int startAccountBankSlot = -1;
    public static int endAccountBankSlot = -1;
    public static int startBankSlot = -1;
    public static int endBankSlot = -1;
    public static int startCharacterSlot = -1;
    public static int endCharacterSlot = -1;
    /**
     * Final instance fields, so every constructor must assign SCROLL_THRESHOLD and handler exactly
     * once.
     */
    private final float SCROLL_THRESHOLD;

    private final Handler handler;
    private boolean isShortPress;
    private boolean isTargetDrag;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    /**
     * Read once, when the class loads, to size tmpImageViews. Assigning a new value afterwards
     * leaves that array at 100 slots, because the field is not final but the array length is
     * fixed.
     */
    public static int imageViewCount = 100;
    public static final ImageView[] tmpImageViews = new ImageView[imageViewCount];
    /**
     * Must stay within 0 to tmpImageViews.length (0 to 100) for it to index tmpImageViews;
     * anything past 99 as an index throws ArrayIndexOutOfBoundsException.
     */
    public static int tmpImageViewsCount = 0;
    public static final ArrayList<ImageView> tmpImageViewPool = new ArrayList<ImageView>();
    /**
     * Static and shared, so any change made to one of these objects is seen by every later use of
     * it.
     */
    public static final LinearLayout.LayoutParams verticalHolder_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public static final LinearLayout.LayoutParams buffImageView_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static final LinearLayout.LayoutParams buffTimeRemainingTextView_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * One static Rect for the whole class. Each write replaces the previous contents, so its
     * values hold only until the next use.
     */
    public static Rect r = new Rect();

    public static int tmpCount = 0;

    private static short myFontSize = 14;
    private static short hitInfoFontSize = 14;
    private static short myMobFontSize = 12;
    private static short bubbleInfoFontSize = 14;
    private static short myMapPaintingFontSize = 72;
    private static short myBuffFontSize = 14;

    public static final short DAMAGE_FRAME_COUNT = 7;
    public static final short BOWCROSSBOW_FRAME_COUNT = 10;
    public static final short HEALTHMANA_FRAME_COUNT = 7;
    public static final short LEVEL_MAJOR_FRAME_COUNT = 30;
    public static final short LEVEL_MINOR_FRAME_COUNT = 20;
    public static final short TRADESKILL_FRAME_COUNT = 40;

    public static Paint paintShadow, paintOnScreenHits;

    public static final float LIGHT_SOURCE_STRENGTH_OBJECT = 2.1f;
    public static final float LIGHT_SOURCE_STRENGTH_NPC = 0.45f;
    public static final float LIGHT_SOURCE_STRENGTH_ENEMY = 0.75f;
    public static final float LIGHT_SOURCE_STRENGTH_MOB = 0.25f;
    public static final float LIGHT_SOURCE_STRENGTH_CORPSE = 0.3f;
    public static final float LIGHT_SOURCE_STRENGTH_LOOT = 0.444f;
    public static final float LIGHT_SOURCE_STRENGTH_PLAYER = 0.75f;
    public static final float LIGHT_SOURCE_STRENGTH_TRADESKILL = 0.2f;

    public static final float SHADOW_TILE_STRENGTH_ENEMY = 2.1f;
    public static final float SHADOW_TILE_STRENGTH_PLAYER = 2.1f;

    public static boolean redrawBuffs = true;
    public static boolean skipThisPaintRound = false;
    public static boolean insibilityEnabled = false;
    /**
     * Each Object[] entry is untyped. Whatever adds entries and whatever reads them must agree on
     * element order and types, or the reading side fails with ClassCastException or
     * ArrayIndexOutOfBoundsException.
     */
    private static final List<Object[]> textToDraw = new ArrayList<>();
    private static final List<Object[]> roundRectsToDraw = new ArrayList<>();

    private static final List<Path> pathsToDraw = new ArrayList<>();
    public static final List<Object[]> boundingBoxesToDraw = new ArrayList<>();
    private static final List<Object[]> bubbleLettersToDraw = new ArrayList<>();
    public static final List<String> hitInfoList = new ArrayList<>();
    public static double expRate = 1.0d;
    public static String expRateServerString = "n";
    public static String expRateItemString = "n";
    public static double goldRate = 1.0d;
    public static String goldRateServerString = "n";
    public static String goldRateItemString = "n";
    public static double luckRate = 1.0d;
    public static String luckRateServerString = "n";
    public static String luckRateItemString = "n";
    public static double grimRate = 1.0d;
    public static String grimRateServerString = "n";
    public static String grimRateItemString = "n";
    public static double putridRate = 1.0d;
    public static String putridRateServerString = "n";
    public static String putridRateItemString = "n";
    public static double bossRate = 1.0d;
    public static String bossRateServerString = "n";
    public static String bossRateItemString = "n";
    public static double wikiUnlockRate = 1.0d;
    public static String wikiUnlockRateServerString = "n";
    public static String wikiUnlockRateItemString = "n";

    /**
     * Static, so one copy serves every MapImageView and every level of a recursive call. A nested
     * call overwrites these values, so a caller cannot rely on them once that call returns.
     */
    static View child_invalidateRecursiveMapAndObjects = null;
    static int count_invalidateRecursiveMapAndObjects = 0;
    static int i_invalidateRecursiveMapAndObjects = 0;

    // Reusable working fields, kept as members to avoid allocations in the hot paths named by their suffix
    int pointerIndex_onTouchEvent;
    /**
     * These working fields persist between calls and keep whatever the last call left in them, so
     * each must be assigned before it is read. Being instance fields, all calls on one view share
     * a single copy. Two such calls running at once, or one nested inside another, overwrite each
     * other's values.
     */
    long downTime_onTouchEvent;
    int pointerId_onTouchEvent;
    MouseEventHolder point_onTouchEvent;
    int[] topLeftLocationOfMapImageView_onTouchEvent;
    int xLocationOfMapImageView_onTouchEvent;
    int yLocationOfMapImageView_onTouchEvent;
    int localTileX_onTouchEvent;
    int localTileY_onTouchEvent;
    String globalCoords_onTouchEvent;
    String[] globalCoordsSplit_onTouchEvent;
    int globalX_onTouchEvent;
    int globalY_onTouchEvent;
    boolean mobPresent_onTouchEvent;
    boolean npcPresent_onTouchEvent;
    boolean playerPresent_onTouchEvent;
    HashMap<String, String> dropsToDrag_onTouchEvent;
    String tmpNameKey_onTouchEvent;
    String[] values_onTouchEvent;
    String tempCoords_onTouchEvent;
    String key_onTouchEvent;
    String[] splitKey_onTouchEvent;
    String[] keyWithPK_onTouchEvent;
    String tmpCoords_onTouchEvent;
    String[] coordsSplit_onTouchEvent;
    int tempX_onTouchEvent;
    int tempY_onTouchEvent;
    int tmpEntityId_onTouchEvent;
    String tmpId_onTouchEvent;
    int tmploot_amt_onTouchEvent;
    String tmploot_name_onTouchEvent;
    String tmploot_filename_onTouchEvent;
    int localX_onTouchEvent;
    int localY_onTouchEvent;
    String[] tempValues_onTouchEvent;
    String tmpType_onTouchEvent;
    int tmpResourcesLeft_onTouchEvent;
    String value_onTouchEvent;
    String[] tempCharacterInfo_onTouchEvent;
    String tempName_onTouchEvent;
    String[] tempCoordsSplit_onTouchEvent;
    int spellId_onTouchEvent;
    ImageView gameui_pointer_button_onTouchEvent;
    boolean somethingToPickup_onTouchEvent;
    boolean pref_gameplay_prevent_npc_targeting_key_onTouchEvent;
    boolean pref_gameplay_prevent_player_targeting_key_onTouchEvent;
    String tempNameKey_onTouchEvent;
    boolean corpsePresent_onTouchEvent;
    int xOnGamePanel_onTouchEvent;
    int yOnGamePanel_onTouchEvent;
    int size_onTouchEvent;
    int i_onTouchEvent;
    int[] topLeftLocationOfMapImageViewOnScreen_onTouchEvent;
    int xLocationOfMapImageViewOnScreen_onTouchEvent;
    int yLocationOfMapImageViewOnScreen_onTouchEvent;
    int[] topLeftLocationOfMapImageViewInWindow_onTouchEvent;
    int xLocationOfMapImageViewInWindow_onTouchEvent;
    int yLocationOfMapImageViewInWindow_onTouchEvent;
    int xCutoutWidth_onTouchEvent;
    int yCutoutWidth_onTouchEvent;
    Runnable mLongPressed;
    Context wrapper_ShowPopupMenuLongPress;
    int localX_ShowPopupMenuLongPress;
    int localY_ShowPopupMenuLongPress;
    boolean imageViewOnThisTile_ShowPopupMenuLongPress;
    ImageView tmp_ShowPopupMenuLongPress;
    boolean lootOnThisTile_ShowPopupMenuLongPress;
    String key_ShowPopupMenuLongPress;
    String[] splitKey_ShowPopupMenuLongPress;
    PopupMenu menu_ShowPopupMenuLongPress;
    int i_ShowPopupMenuLongPress;
    int i2_ShowPopupMenuLongPress;
    MenuItem mi_ShowPopupMenuLongPress;
    Typeface font_ShowPopupMenuLongPress;
    SpannableString mNewTitle_ShowPopupMenuLongPress;
    String tempCoords_clearAndRedoImageViewPool;
    String[] coordsSplit_clearAndRedoImageViewPool;
    int tempX_clearAndRedoImageViewPool;
    int tempY_clearAndRedoImageViewPool;
    String[] tempValues_clearAndRedoImageViewPool;
    String tmpFilename_clearAndRedoImageViewPool;
    String tmpName_clearAndRedoImageViewPool;
    String tmpSeeThrough_clearAndRedoImageViewPool;
    String tmpLightSource_clearAndRedoImageViewPool;
    int localX_clearAndRedoImageViewPool;
    int localY_clearAndRedoImageViewPool;
    int localTileX_clearAndRedoImageViewPool;
    int localTileY_clearAndRedoImageViewPool;
    int tmpCoordsOrNoneX_clearAndRedoImageViewPool;
    int tmpCoordsOrNoneY_clearAndRedoImageViewPool;
    /**
     * Same rule as the flood-fill sets further down: Points compare by coordinates and must not be
     * changed while they sit in a set.
     */
    Set<Point> openDoorsFloodSet_clearAndRedoImageViewPool;
    Set<Point> seeThroughFloodSet_clearAndRedoImageViewPool;
    Set<Point> currentSpotFloodSet_clearAndRedoImageViewPool;
    String coordsOrNone_clearAndRedoImageViewPool;
    Point[] DoorsOrWalls_clearAndRedoImageViewPool;
    int tmpId_clearAndRedoImageViewPool;
    String tmpType_clearAndRedoImageViewPool;
    int tmpResourcesLeft_clearAndRedoImageViewPool;
    float tmpStrength_clearAndRedoImageViewPool;
    boolean pref_userinterface_paint_tradeskill_names_key_clearAndRedoImageViewPool;
    int nameStringWidth_clearAndRedoImageViewPool;
    int centerTempX_clearAndRedoImageViewPool;
    int halfStringWidth_clearAndRedoImageViewPool;
    int nameLocationX_clearAndRedoImageViewPool;
    int nameLocationY_clearAndRedoImageViewPool;
    String tmpEntity_id_clearAndRedoImageViewPool;
    String tmpwai_combo_clearAndRedoImageViewPool;
    String tmploot_amt_clearAndRedoImageViewPool;
    String tmploot_name_clearAndRedoImageViewPool;
    String tmploot_filename_clearAndRedoImageViewPool;
    String[] tempCoordsWithPK_clearAndRedoImageViewPool;
    String[] tempCoordsAndNameAndId_clearAndRedoImageViewPool;
    String tempCorpseCoords_clearAndRedoImageViewPool;
    String tmpCorpseName_clearAndRedoImageViewPool;
    int tmpCorpseId_clearAndRedoImageViewPool;
    String tmpTypeAndId_clearAndRedoImageViewPool;
    String tmpCorpseFilename_clearAndRedoImageViewPool;
    String tmpCorpseNameAgain_clearAndRedoImageViewPool;
    boolean pref_userinterface_paint_monster_names_key_clearAndRedoImageViewPool;
    String tmpHp_clearAndRedoImageViewPool;
    String[] hpSplit_clearAndRedoImageViewPool;
    int currentHp_clearAndRedoImageViewPool;
    int totalHp_clearAndRedoImageViewPool;
    String tmpLvl_clearAndRedoImageViewPool;
    String tmpBubbleInfo_clearAndRedoImageViewPool;
    Path path_clearAndRedoImageViewPool;
    String qBubbleToPaint_clearAndRedoImageViewPool;
    String letterColor_clearAndRedoImageViewPool;
    int bubbleStringX_clearAndRedoImageViewPool;
    int bubbleStringY_clearAndRedoImageViewPool;
    String cBubbleToPaint_clearAndRedoImageViewPool;
    boolean pref_userinterface_paint_npc_names_key_clearAndRedoImageViewPool;
    String tempName_clearAndRedoImageViewPool;
    String value_clearAndRedoImageViewPool;
    String[] tempCharacterInfo_clearAndRedoImageViewPool;
    String[] tempCoordsSplit_clearAndRedoImageViewPool;
    String tempRace_clearAndRedoImageViewPool;
    String tempGender_clearAndRedoImageViewPool;
    String tempSpriteOverride_clearAndRedoImageViewPool;
    String tempGuildSign_clearAndRedoImageViewPool;
    int tempAllegiance_clearAndRedoImageViewPool;
    boolean tempCrim_clearAndRedoImageViewPool;
    double tempLightModifierPercent_clearAndRedoImageViewPool;
    String tempOsType_clearAndRedoImageViewPool;
    String tmpEnemyFilename_clearAndRedoImageViewPool;
    int callSignStringWidth_clearAndRedoImageViewPool;
    int phoneComputerImgW_clearAndRedoImageViewPool;
    int dpPhoneComputerImgW_clearAndRedoImageViewPool;
    int dpPhoneComputerImgH_clearAndRedoImageViewPool;
    Paint.FontMetrics fm_clearAndRedoImageViewPool;
    int nameHeight_clearAndRedoImageViewPool;
    int centerPlayerX_clearAndRedoImageViewPool;
    int halfStringAndIconWidth_clearAndRedoImageViewPool;
    int callSignLocationX_clearAndRedoImageViewPool;
    int osTypeLocationX_clearAndRedoImageViewPool;
    int callSignLocationY_clearAndRedoImageViewPool;
    int osTypeLocationY_clearAndRedoImageViewPool;
    String nameColor_clearAndRedoImageViewPool;
    String tmpClientType_clearAndRedoImageViewPool;
    boolean pref_userinterface_paint_own_name_key_clearAndRedoImageViewPool;
    String playerFilename_clearAndRedoImageViewPool;
    int playerX_clearAndRedoImageViewPool;
    int playerY_clearAndRedoImageViewPool;
    float playerStrength_clearAndRedoImageViewPool;
    String tmpPlanterName_clearAndRedoImageViewPool;
    int i_onDraw;
    int buffCount_onDraw;
    LinearLayout gameui_buffs_holder_onDraw;
    HorizontalScrollView gameui_buffs_holder_scroller_onDraw;
    int currentBuff_onDraw;
    BuffApplied value_onDraw;
    String filename_onDraw;
    int durationRemaining_onDraw;
    BuffAppliedItem castedValueItem_onDraw;
    BuffAppliedSpell castedValueSpell_onDraw;
    LinearLayout verticalHolder_onDraw;
    ImageView buffImageView_onDraw;
    String durationRemainingString_onDraw;
    TextView buffTimeRemainingTextView_onDraw;
    OnScreenHit osh_onDraw;
    int frameCount_onDraw;
    int frameTotal_onDraw;
    int startX_onDraw;
    int startY_onDraw;
    int endX_onDraw;
    int endY_onDraw;
    int localStartX_onDraw;
    int localStartY_onDraw;
    int localEndX_onDraw;
    int localEndY_onDraw;
    double animateDistancePct_onDraw;
    int xDifference_onDraw;
    int yDifference_onDraw;
    int localX_onDraw;
    int localY_onDraw;
    int fontSize_onDraw;
    int ySouthMovement_onDraw;
    String healthAmount_onDraw;
    String manaAmount_onDraw;
    String stringForTotalWidth_onDraw;
    String stringForHitWidth_onDraw;
    int stringWidth_onDraw;
    Paint.FontMetrics fm_onDraw;
    int stringHeight_onDraw;
    int stringHitWidth_onDraw;
    int stringEndX_onDraw;
    int stringEndY_onDraw;
    String tmpFilename_onDraw;
    int[] alchemy;
    int[] blacksmithing;
    int[] carpentry;
    int[] cooking;
    int[] fishing;
    int[] foraging;
    int[] harvesting;
    int[] lumberjacking;
    int[] milling;
    int[] mining;
    int[] planting;
    int[] smelting;
    int[] tailoring;
    int yNorthMovement_onDraw;
    String hitAmount_onDraw;
    String elemHitAmount_onDraw;
    String elemType_onDraw;
    String spellcasteefilename_onDraw;
    String spellcasterFilename_onDraw;
    int xOffSet_onDraw;
    int yOffSet_onDraw;
    int xLocation_TileAnalysisMapTotal;
    int yLocation_TileAnalysisMapTotal;
    int printcount2_TileAnalysisMapTotal;
    int y_TileAnalysisMapTotal;
    int x_TileAnalysisMapTotal;
    int xLocation_DrawMapTotal;
    int yLocation_DrawMapTotal;
    int printcount2_DrawMapTotal;
    int y_DrawMapTotal;
    int x_DrawMapTotal;
    int xDifferential_TileAnalysisMapChunk;
    int yDifferential_TileAnalysisMapChunk;
    int centerOfChunk_TileAnalysisMapChunk;
    int printcount2_TileAnalysisMapChunk;
    int y_TileAnalysisMapChunk;
    int x_TileAnalysisMapChunk;
    int xDifferential_DrawMapChunk;
    int yDifferential_DrawMapChunk;
    int centerOfChunk_DrawMapChunk;
    int printcount2_DrawMapChunk;
    int y_DrawMapChunk;
    int x_DrawMapChunk;
    Point current_getFloodFillCells;
    /**
     * android.graphics.Point compares and hashes by x and y, so two Points with equal coordinates
     * are one set entry. Changing a Point's x or y after adding it leaves it filed under its old
     * hash, and later lookups miss it.
     */
    Set<Point> closedSet_getFloodFillCells;
    Set<Point> openSet_getFloodFillCells;
    int currentX_getNeighbors;
    int currentY_getNeighbors;
    int neighborX_getNeighbors;
    int neighborY_getNeighbors;
    int currentX_getNeighborDoorsOrWalls;
}
