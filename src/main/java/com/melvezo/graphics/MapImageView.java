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

import android.util.SparseArray;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import java.util.HashSet;
import android.view.MotionEvent;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.R;
import com.melvezo.windows.AccountBankPanel;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.BankPanel;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.CraftingPanel;
import com.melvezo.windows.DragPanel;
import java.util.Iterator;
import java.util.Map;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.NumberPicker;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.FontNumberPicker;
import android.graphics.Color;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.windows.GMDEVControlPanel;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import java.util.TimerTask;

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
     *
     * A tile paired with a shadow strength, passed to drawShadow in onDraw. This is an inner
     * class, so each instance needs an enclosing MapImageView.
     */
    class PointAndStrength {
         Point point;
         Float strength;

        PointAndStrength(Point point, Float strength){
            this.point = point;
            this.strength = strength;
        }
    }

    //Hashtables to hold map objects
    /**
     * ConcurrentHashMap rejects null keys and values, so an entry that should disappear has to be
     * removed rather than set to null. Single get, put and remove calls may come from different
     * threads. A get followed by a put is two separate steps, and another thread can act between
     * them.
     *
     * Mob, NPC, tradeskill and planting tables are keyed by the global tile as "x,y" text. Loot
     * and corpse keys add "-" and an id, as in "x,y-id". Player keys are names, and the player's
     * "x,y" is the first "|" field of the value. ConcurrentHashMap iterators do not throw when
     * entries change during the loops below.
     *
     * Keys are "x,y" world coordinates, with extra "-" parts only for loot and corpses. Players
     * are keyed by name. Values are "|"-separated. Iterating a ConcurrentHashMap while another
     * thread changes it never throws ConcurrentModificationException.
     */
    public static final ConcurrentHashMap<String, String> playersHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> mobHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> npcHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> lootHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> tradeskillHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> corpseHashTable = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> plantingHashTable = new ConcurrentHashMap<String, String>();
    /**
     * Keys are "x,y" tile coordinates. Values are "|"-separated, and the neighbour search reads
     * the third field, so every value must have at least three fields or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final ConcurrentHashMap<String, String> mapObjectHashTable = new ConcurrentHashMap<String, String>();

    /**
     * Same null rule as the string maps above, keyed by Integer.
     *
     * Iteration over these concurrent maps is weakly consistent. Entries changed during a pass may
     * or may not be seen, but the loops never throw ConcurrentModificationException.
     */
    public static final ConcurrentHashMap<Integer, BuffApplied> buffsAppliedHashTable = new ConcurrentHashMap<Integer, BuffApplied>();

    public static final ConcurrentHashMap<Integer, OnScreenHit> motionOnScreenPaintHashTable = new ConcurrentHashMap<Integer, OnScreenHit>();
    public static final ConcurrentHashMap<Integer, OnScreenHit> stationaryOnScreenPaintHashTable = new ConcurrentHashMap<Integer, OnScreenHit>();

    /**
     * One timer table serves both paint kinds, so an index must not be live in the motion and
     * stationary tables at the same time, or one timer would overwrite or cancel the other.
     */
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
    /**
     * These paints are shared, and the steps in onDraw change their color, style, alpha and text
     * size. Each step therefore sets the color and style it needs before drawing.
     */
    public static Paint paint;
    public static Paint paintLight;
    /**
     * Tile geometry shared by the touch-to-tile conversion and the drag placement. dpTileSize
     * divides integer offsets, so it must be nonzero before the first touch or an
     * ArithmeticException is thrown.
     */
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
     *
     * These hold tile columns and rows counted from the top-left of the visible grid, not pixels.
     * Points are compared with equals on their x and y.
     *
     * All four lists are static, so filling or clearing them through one view changes the answers
     * of every view. Each contains call scans the whole list, so one query can scan a list up to
     * eight times.
     */
    public static final ArrayList<Point> buildingWalls = new ArrayList<Point>();
    public static final ArrayList<Point> insideTiles = new ArrayList<Point>();
    public static final ArrayList<Point> insideVisibleTiles = new ArrayList<Point>();
    public static final ArrayList<Point> outsideTiles = new ArrayList<Point>();
    public static final ArrayList<Point> openDoors = new ArrayList<Point>();
    public static final ArrayList<Point> closedDoors = new ArrayList<Point>();
    public static final ArrayList<Point> openWindows = new ArrayList<Point>();
    public static final ArrayList<Point> closedWindows = new ArrayList<Point>();
    /**
     * Entities on tiles listed in paintBlackTiles are not drawn unless overridePaintBlackTiles()
     * allows it. Lights and shadows store the pixel centre of a tile with a strength.
     *
     * These are tile coordinates, not pixels. They are scaled by dpTileSize when painted.
     */
    public static final ArrayList<Point> paintBlackTiles = new ArrayList<Point>();
    public static final ArrayList<PointAndStrength> shadowTiles = new ArrayList<PointAndStrength>();
    /**
     * Strengths of exactly 2.1F and 2.4F flicker on each redraw. Any other strength is drawn as
     * stored.
     */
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
    //dragging stuff
    public static boolean draggingItem = false;
    /**
     * Drag state kept between events; -1 and the empty string mean unset.
     */
    public static int startX = -1;
    public static int startY = -1;
    //Used to store the starting x and y coordinate
    public static int globalStartX = -1;
    /**
     * -1 marks that no start tile has been recorded yet.
     */
    public static int globalStartY = -1;
    public static int currentX = -1;
    public static int currentY = -1;
    public static int rawStartX = -1;
    public static int rawStartY = -1;
    public static int rawCurrentX = -1;
    public static int rawCurrentY = -1;
    //Used to store item data when dragging a loot item in the map
    public static String dragItemEntityId = "";
    public static int dragItemXCoord = -1;
    public static int dragItemYCoord = -1;
    public static String dragItemId = "";
    /**
     * -1 until a loot item is dragged. Its value sets the split picker's maximum.
     */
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
    /**
     * Destination slot of the current drop, -1 when none was hit; reset after every drop.
     */
    public static int endBackpackSlot = -1;
    public static int startAccountBankSlot = -1;
    public static int endAccountBankSlot = -1;
    public static int startBankSlot = -1;
    public static int endBankSlot = -1;
    public static int startCharacterSlot = -1;
    public static int endCharacterSlot = -1;
    /**
     * True from touch down until a drag starts or a tap has been handled.
     */
    private boolean isShortPress;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    /**
     * Read once, when the class loads, to size tmpImageViews. Assigning a new value afterwards
     * leaves that array at 100 slots, because the field is not final but the array length is
     * fixed.
     */
    public static int imageViewCount = 100;
    /**
     * Static and final: the array reference never changes, but its 100 slots are rewritten
     * whenever a view is constructed.
     *
     * There are exactly 100 reusable views. Every sprite and client icon in one rebuild needs its
     * own slot.
     */
    public static final ImageView[] tmpImageViews = new ImageView[imageViewCount];
    /**
     * Must stay within 0 to tmpImageViews.length (0 to 100) for it to index tmpImageViews;
     * anything past 99 as an index throws ArrayIndexOutOfBoundsException.
     */
    public static int tmpImageViewsCount = 0;
    /**
     * Searched by exact pixel position to find the view drawn for a ground drop.
     */
    public static final ArrayList<ImageView> tmpImageViewPool = new ArrayList<ImageView>();
    /**
     * Static and shared, so any change made to one of these objects is seen by every later use of
     * it.
     *
     * One LayoutParams instance of each kind is shared by every buff child view added in onDraw.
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

    /**
     * Set this to true to rebuild the buff bar on the next pass that is not skipped.
     */
    public static boolean redrawBuffs = true;
    /**
     * When this is true, onDraw paints only the map. Overlays and any pending buff rebuild wait
     * for a later pass.
     */
    public static boolean skipThisPaintRound = false;
    /**
     * When set, a fog image is stacked on the player's own sprite.
     */
    public static boolean insibilityEnabled = false;
    /**
     * Each Object[] entry is untyped. Whatever adds entries and whatever reads them must agree on
     * element order and types, or the reading side fails with ClassCastException or
     * ArrayIndexOutOfBoundsException.
     *
     * Text entries are {colour name, text, x, y}. Bounding boxes are {colour name, left, top,
     * right, bottom}. Round rects are {left, top, right, bottom, rx, ry}.
     *
     * onDraw reads these draw queues with for-each loops. They must not be structurally changed
     * during a pass, or the resulting ConcurrentModificationException ends the frame through the
     * catch in onDraw.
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

    //Shared state of invalidateRecursiveMapAndObjects
    /**
     * Static, so one copy serves every MapImageView and every level of a recursive call. A nested
     * call overwrites these values, so a caller cannot rely on them once that call returns.
     */
    static View child_invalidateRecursiveMapAndObjects = null;
    static int count_invalidateRecursiveMapAndObjects = 0;
    static int i_invalidateRecursiveMapAndObjects = 0;
    int localY_clearAndRedoImageViewPool;
    int localTileX_clearAndRedoImageViewPool;
    int localTileY_clearAndRedoImageViewPool;
    int tmpCoordsOrNoneX_clearAndRedoImageViewPool;
    int tmpCoordsOrNoneY_clearAndRedoImageViewPool;
    //SEE DOORS OR WALLS
    /**
     * Same rule as the flood-fill sets further down: Points compare by coordinates and must not be
     * changed while they sit in a set.
     */
    Set<Point> openDoorsFloodSet_clearAndRedoImageViewPool;
    Set<Point> seeThroughFloodSet_clearAndRedoImageViewPool;
    Set<Point> currentSpotFloodSet_clearAndRedoImageViewPool;
    String coordsOrNone_clearAndRedoImageViewPool;
    Point[] DoorsOrWalls_clearAndRedoImageViewPool;
    //TRADESKILL
    int tmpId_clearAndRedoImageViewPool;
    String tmpType_clearAndRedoImageViewPool;
    int tmpResourcesLeft_clearAndRedoImageViewPool;
    float tmpStrength_clearAndRedoImageViewPool;
    boolean pref_userinterface_paint_tradeskill_names_key_clearAndRedoImageViewPool;
    //NAME LABELS
    int nameStringWidth_clearAndRedoImageViewPool;
    int centerTempX_clearAndRedoImageViewPool;
    int halfStringWidth_clearAndRedoImageViewPool;
    int nameLocationX_clearAndRedoImageViewPool;
    int nameLocationY_clearAndRedoImageViewPool;
    //LOOT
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
    /**
     * These are scratch fields for onDraw and are reassigned before use in each pass. They are
     * instance fields, so separate views do not share them.
     */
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
    /**
     * Frame tables for tradeskill images, indexed by frameCount in onDraw.
     */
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
    //TileAnalysisMapTotal variables
    int x_TileAnalysisMapTotal;
    //DrawMapTotal variables
    int xLocation_DrawMapTotal;
    int yLocation_DrawMapTotal;
    int printcount2_DrawMapTotal;
    int y_DrawMapTotal;
    int x_DrawMapTotal;
    int xDifferential_TileAnalysisMapChunk;
    int yDifferential_TileAnalysisMapChunk;
    //TileAnalysisMapChunk variables
    int centerOfChunk_TileAnalysisMapChunk;
    int printcount2_TileAnalysisMapChunk;
    int y_TileAnalysisMapChunk;
    int x_TileAnalysisMapChunk;
    int xDifferential_DrawMapChunk;
    int yDifferential_DrawMapChunk;
    //DrawMapChunk variables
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
    /**
     * Scratch state for getNeighbors, overwritten on every call. Calls on the same instance must
     * not overlap, for example from two threads, or each would read the other's values.
     */
    int currentX_getNeighbors;
    int currentY_getNeighbors;
    int neighborX_getNeighbors;
    int neighborY_getNeighbors;
    /**
     * Scratch state for getNeighborDoorsOrWalls, kept apart from the getNeighbors fields but under
     * the same rule: no overlapping calls on one instance.
     */
    int currentX_getNeighborDoorsOrWalls;

    /**
     * SparseArray maps int keys to holders without boxing each key, as a HashMap<Integer,
     * MouseEventHolder> would.
     */
    private SparseArray<MouseEventHolder> mActivePointers;

    // Working fields reused by the methods named in their suffixes
    /**
     * Scratch fields are reused on every call instead of locals, so these methods are not
     * reentrant and must not run on two threads at once.
     */
    int currentX_getNeighborSeeThroughCoords;
    /**
     * Since these working values are per-view fields, nested or concurrent calls of one method on
     * the same view overwrite each other.
     */
    int currentY_getNeighborSeeThroughCoords;
    int neighborX_getNeighborSeeThroughCoords;
    int neighborY_getNeighborSeeThroughCoords;

    int currentY_getNeighborDoorsOrWalls;
    int neighborX_getNeighborDoorsOrWalls;
    int neighborY_getNeighborDoorsOrWalls;

    int outsideTileNeighborCount_isOutsideDoorOrWindow;
    int doorX_isOutsideDoorOrWindow;
    int doorY_isOutsideDoorOrWindow;
    int neighborX_isOutsideDoorOrWindow;
    int neighborY_isOutsideDoorOrWindow;

    float tmpStrength_DrawLightingMap;
    float radius_drawLight;
    int firstColor_drawLight;

    float radius_drawShadow;
    int alpha_drawShadow;

    /*
     * Map view whose drawing, touch and popup-menu steps keep their working values in fields rather
     * than locals. Two overlapping calls of the same method would overwrite each other's values, so
     * each method must run to completion before it is entered again.
     */

    private final float SCROLL_THRESHOLD = 10;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view.
     * Runnables posted to it, such as mLongPressed, run on that thread. Construction throws if
     * that thread has no Looper.
     */
    private final Handler handler = new Handler();
    /**
     * Set for a drag that began on a tile with no drop, which turns later moves into target
     * selection rather than an item drag.
     */
    private boolean isTargetDrag = false;

    // Reusable working fields, kept as members to avoid allocations in the hot paths named by their suffix
    /**
     * Reusable buffers for every mouse/touch event.
     *
     * Scratch values kept in fields and reused across events, so whatever one event leaves behind
     * is still there in the next.
     */
    int pointerIndex_onTouchEvent = 0;
    /**
     * These working fields persist between calls and keep whatever the last call left in them, so
     * each must be assigned before it is read. Being instance fields, all calls on one view share
     * a single copy. Two such calls running at once, or one nested inside another, overwrite each
     * other's values.
     */
    long downTime_onTouchEvent = 0;
    int pointerId_onTouchEvent = 0;
    /**
     * Null until a touch event assigns it.
     */
    MouseEventHolder point_onTouchEvent = null;
    /**
     * The location arrays are filled by getLocationOnScreen and getLocationInWindow, which write
     * two elements, so each must be an int array of length two or more.
     */
    int[] topLeftLocationOfMapImageView_onTouchEvent = new int[2];
    int xLocationOfMapImageView_onTouchEvent = 0, yLocationOfMapImageView_onTouchEvent = 0, localTileX_onTouchEvent = 0, localTileY_onTouchEvent = 0;
    String globalCoords_onTouchEvent = "";
    String[] globalCoordsSplit_onTouchEvent = null;
    int globalX_onTouchEvent = 0, globalY_onTouchEvent = 0;
    boolean mobPresent_onTouchEvent = false, npcPresent_onTouchEvent = false, playerPresent_onTouchEvent = false;
    /**
     * One map reused across touch events, so its entries persist until cleared.
     *
     * Cleared at the start of each press, so it must exist before the first touch.
     */
    HashMap<String, String> dropsToDrag_onTouchEvent = new HashMap<>();
    String tmpNameKey_onTouchEvent = "";
    String[] values_onTouchEvent = null;
    String tempCoords_onTouchEvent = "";
    String key_onTouchEvent = "";
    String[] splitKey_onTouchEvent = null;
    String[] keyWithPK_onTouchEvent = null;
    String tmpCoords_onTouchEvent = "";
    String[] coordsSplit_onTouchEvent = null;
    int tempX_onTouchEvent = 0, tempY_onTouchEvent = 0, tmpEntityId_onTouchEvent = 0;
    String tmpId_onTouchEvent = "";
    int tmploot_amt_onTouchEvent = 0;
    String tmploot_name_onTouchEvent = "", tmploot_filename_onTouchEvent = "";
    int localX_onTouchEvent = 0, localY_onTouchEvent = 0;
    String[] tempValues_onTouchEvent = null;
    String tmpType_onTouchEvent = "";
    int tmpResourcesLeft_onTouchEvent = 0;
    String value_onTouchEvent = "";
    String[] tempCharacterInfo_onTouchEvent = null;
    String tempName_onTouchEvent = "";
    String[] tempCoordsSplit_onTouchEvent = null;
    int spellId_onTouchEvent = 0;
    ImageView gameui_pointer_button_onTouchEvent = null;
    /**
     * Both targeting preferences start true until read from settings.
     */
    boolean somethingToPickup_onTouchEvent = false, pref_gameplay_prevent_npc_targeting_key_onTouchEvent = true, pref_gameplay_prevent_player_targeting_key_onTouchEvent = true;
    String tempNameKey_onTouchEvent = "";
    boolean corpsePresent_onTouchEvent = false;
    int xOnGamePanel_onTouchEvent = 0, yOnGamePanel_onTouchEvent = 0, size_onTouchEvent = 0, i_onTouchEvent = 0;
    int[] topLeftLocationOfMapImageViewOnScreen_onTouchEvent = new int[2];
    int xLocationOfMapImageViewOnScreen_onTouchEvent = 0, yLocationOfMapImageViewOnScreen_onTouchEvent = 0;
    int[] topLeftLocationOfMapImageViewInWindow_onTouchEvent = new int[2];
    int xLocationOfMapImageViewInWindow_onTouchEvent = 0, yLocationOfMapImageViewInWindow_onTouchEvent = 0, xCutoutWidth_onTouchEvent = 0;
    int yCutoutWidth_onTouchEvent = 0;

    /** Reusable buffers for the long-press popup-menu path. */
    Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            // Clears the short-press flag before the menu opens, so the gesture is no longer
            // treated as a short press once the long-press runnable has fired.
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };
    Context wrapper_ShowPopupMenuLongPress = null;
    int localX_ShowPopupMenuLongPress = 0, localY_ShowPopupMenuLongPress = 0;
    boolean imageViewOnThisTile_ShowPopupMenuLongPress = false;
    ImageView tmp_ShowPopupMenuLongPress = null;
    boolean lootOnThisTile_ShowPopupMenuLongPress = false;
    String key_ShowPopupMenuLongPress = "";
    String[] splitKey_ShowPopupMenuLongPress = null;
    PopupMenu menu_ShowPopupMenuLongPress = null;
    /**
     * Two loop counters kept apart, so a nested loop does not overwrite the outer index.
     */
    int i_ShowPopupMenuLongPress = 0, i2_ShowPopupMenuLongPress = 0;
    MenuItem mi_ShowPopupMenuLongPress = null;
    Typeface font_ShowPopupMenuLongPress = null;
    SpannableString mNewTitle_ShowPopupMenuLongPress = null;

    /**
     * Reusable buffers for clearAndRedoImageViewPool().
     *
     * Per-entry scratch values are overwritten by each loop before use. Within one entry, the
     * target checks read the position computed earlier for that same entry.
     */
    String tempCoords_clearAndRedoImageViewPool = "";
    String[] coordsSplit_clearAndRedoImageViewPool = null;
    int tempX_clearAndRedoImageViewPool = 0;
    int tempY_clearAndRedoImageViewPool = 0;
    String[] tempValues_clearAndRedoImageViewPool = null;
    String tmpFilename_clearAndRedoImageViewPool = "";
    String tmpName_clearAndRedoImageViewPool = "";
    String tmpSeeThrough_clearAndRedoImageViewPool = "";
    String tmpLightSource_clearAndRedoImageViewPool = "";
    int localX_clearAndRedoImageViewPool = 0;

    public MapImageView(Context context) {
        super(context);
        // Starting values for the per-method working fields of the map drawing code
        localY_clearAndRedoImageViewPool = 0;
        localTileX_clearAndRedoImageViewPool = 0;
        localTileY_clearAndRedoImageViewPool = 0;
        tmpCoordsOrNoneX_clearAndRedoImageViewPool = 0;
        tmpCoordsOrNoneY_clearAndRedoImageViewPool = 0;
        // These sets are allocated once per view and reused. Their contents persist between passes
        // unless a pass clears them first.
        openDoorsFloodSet_clearAndRedoImageViewPool = new HashSet<>();
        seeThroughFloodSet_clearAndRedoImageViewPool = new HashSet<>();
        currentSpotFloodSet_clearAndRedoImageViewPool = new HashSet<>();
        coordsOrNone_clearAndRedoImageViewPool = "";
        DoorsOrWalls_clearAndRedoImageViewPool = null;
        tmpId_clearAndRedoImageViewPool = 0;
        tmpType_clearAndRedoImageViewPool = "";
        tmpResourcesLeft_clearAndRedoImageViewPool = 0;
        tmpStrength_clearAndRedoImageViewPool = 0f;
        pref_userinterface_paint_tradeskill_names_key_clearAndRedoImageViewPool = false;
        nameStringWidth_clearAndRedoImageViewPool = 0;
        centerTempX_clearAndRedoImageViewPool = 0;
        halfStringWidth_clearAndRedoImageViewPool = 0;
        nameLocationX_clearAndRedoImageViewPool = 0;
        nameLocationY_clearAndRedoImageViewPool = 0;
        tmpEntity_id_clearAndRedoImageViewPool = "";
        tmpwai_combo_clearAndRedoImageViewPool = "";
        tmploot_amt_clearAndRedoImageViewPool = "";
        tmploot_name_clearAndRedoImageViewPool = "";
        tmploot_filename_clearAndRedoImageViewPool = "";
        tempCoordsWithPK_clearAndRedoImageViewPool = null;
        tempCoordsAndNameAndId_clearAndRedoImageViewPool = null;
        tempCorpseCoords_clearAndRedoImageViewPool = "";
        tmpCorpseName_clearAndRedoImageViewPool = "";
        tmpCorpseId_clearAndRedoImageViewPool = 0;
        tmpTypeAndId_clearAndRedoImageViewPool = "";
        tmpCorpseFilename_clearAndRedoImageViewPool = "";
        tmpCorpseNameAgain_clearAndRedoImageViewPool = "";
        pref_userinterface_paint_monster_names_key_clearAndRedoImageViewPool = false;
        tmpHp_clearAndRedoImageViewPool = "";
        hpSplit_clearAndRedoImageViewPool = null;
        currentHp_clearAndRedoImageViewPool = 0;
        totalHp_clearAndRedoImageViewPool = 0;
        tmpLvl_clearAndRedoImageViewPool = "";
        tmpBubbleInfo_clearAndRedoImageViewPool = "";
        // One Path per view, reused for every drawing pass. Its segments accumulate unless reset
        // between uses.
        path_clearAndRedoImageViewPool = new Path();
        qBubbleToPaint_clearAndRedoImageViewPool = "";
        letterColor_clearAndRedoImageViewPool = "";
        bubbleStringX_clearAndRedoImageViewPool = 0;
        bubbleStringY_clearAndRedoImageViewPool = 0;
        cBubbleToPaint_clearAndRedoImageViewPool = "";
        pref_userinterface_paint_npc_names_key_clearAndRedoImageViewPool = false;
        tempName_clearAndRedoImageViewPool = "";
        value_clearAndRedoImageViewPool = "";
        tempCharacterInfo_clearAndRedoImageViewPool = null;
        tempCoordsSplit_clearAndRedoImageViewPool = null;
        tempRace_clearAndRedoImageViewPool = "";
        tempGender_clearAndRedoImageViewPool = "";
        tempSpriteOverride_clearAndRedoImageViewPool = "";
        tempGuildSign_clearAndRedoImageViewPool = "";
        tempAllegiance_clearAndRedoImageViewPool = 0;
        tempCrim_clearAndRedoImageViewPool = false;
        tempLightModifierPercent_clearAndRedoImageViewPool = 0.0d;
        tempOsType_clearAndRedoImageViewPool = "";
        tmpEnemyFilename_clearAndRedoImageViewPool = "";
        callSignStringWidth_clearAndRedoImageViewPool = 0;
        // The only image width with a nonzero starting value. The dp values below start at 0 until
        // computed.
        phoneComputerImgW_clearAndRedoImageViewPool = 13;
        dpPhoneComputerImgW_clearAndRedoImageViewPool = 0;
        dpPhoneComputerImgH_clearAndRedoImageViewPool = 0;
        fm_clearAndRedoImageViewPool = null;
        nameHeight_clearAndRedoImageViewPool = 0;
        centerPlayerX_clearAndRedoImageViewPool = 0;
        halfStringAndIconWidth_clearAndRedoImageViewPool = 0;
        callSignLocationX_clearAndRedoImageViewPool = 0;
        osTypeLocationX_clearAndRedoImageViewPool = 0;
        callSignLocationY_clearAndRedoImageViewPool = 0;
        osTypeLocationY_clearAndRedoImageViewPool = 0;
        nameColor_clearAndRedoImageViewPool = "";
        tmpClientType_clearAndRedoImageViewPool = "";
        pref_userinterface_paint_own_name_key_clearAndRedoImageViewPool = false;
        playerFilename_clearAndRedoImageViewPool = "";
        playerX_clearAndRedoImageViewPool = 0;
        playerY_clearAndRedoImageViewPool = 0;
        playerStrength_clearAndRedoImageViewPool = 0f;
        tmpPlanterName_clearAndRedoImageViewPool = "";
        i_onDraw = 0;
        buffCount_onDraw = 0;
        gameui_buffs_holder_onDraw = null;
        gameui_buffs_holder_scroller_onDraw = null;
        currentBuff_onDraw = 0;
        value_onDraw = null;
        filename_onDraw = "";
        durationRemaining_onDraw = 0;
        castedValueItem_onDraw = null;
        castedValueSpell_onDraw = null;
        verticalHolder_onDraw = null;
        buffImageView_onDraw = null;
        durationRemainingString_onDraw = "";
        buffTimeRemainingTextView_onDraw = null;
        osh_onDraw = null;
        frameCount_onDraw = 0;
        frameTotal_onDraw = 0;
        startX_onDraw = 0;
        startY_onDraw = 0;
        endX_onDraw = 0;
        endY_onDraw = 0;
        localStartX_onDraw = 0;
        localStartY_onDraw = 0;
        localEndX_onDraw = 0;
        localEndY_onDraw = 0;
        animateDistancePct_onDraw = 0.0d;
        xDifference_onDraw = 0;
        yDifference_onDraw = 0;
        localX_onDraw = 0;
        localY_onDraw = 0;
        fontSize_onDraw = 0;
        ySouthMovement_onDraw = 0;
        healthAmount_onDraw = "";
        manaAmount_onDraw = "";
        stringForTotalWidth_onDraw = "";
        stringForHitWidth_onDraw = "";
        stringWidth_onDraw = 0;
        fm_onDraw = null;
        stringHeight_onDraw = 0;
        stringHitWidth_onDraw = 0;
        stringEndX_onDraw = 0;
        stringEndY_onDraw = 0;
        tmpFilename_onDraw = "";
        // Each tradeskill table below holds 41 entries, in rows of 15, 15 and 11, so valid indices
        // run from 0 to 40. Any index outside that range throws ArrayIndexOutOfBoundsException.
        alchemy = new int[]{
                0, 1, 2, 3, 4,    0, 0, 1, 2, 3,    4, 0, 0, 1, 2,
                3, 4, 0, 0, 1,    2, 3, 4, 0, 0,    0, 0, 1, 2, 2,
                3, 3, 4, 0, 0,    0, 0, 0, 0, 0,    0
        };
        blacksmithing = new int[]{
                1, 2, 3, 0, 0,    4, 5, 6, 0, 1,    2, 3, 0, 4, 5,
                6, 0, 0, 1, 2,    3, 0, 4, 5, 6,    0, 0, 0, 1, 2,
                3, 1, 2, 3, 0,    0, 0, 0, 0, 0,    0
        };
        carpentry = new int[]{
                0, 1, 2, 3, 4,    0, 1, 2, 3, 4,    0, 5, 6, 7, 5,
                6, 7, 0, 1, 2,    3, 0, 1, 2, 3,    0, 1, 2, 3, 0,
                0, 1, 2, 3, 0,    1, 2, 3, 0, 0,    0
        };
        cooking = new int[]{
                0, 1, 2, 3, 4,    0, 0, 1, 2, 3,    4, 0, 0, 1, 2,
                3, 4, 0, 0, 1,    2, 3, 4, 0, 1,    2, 3, 4, 0, 1,
                2, 3, 4, 0, 0,    1, 2, 3, 4, 0,    0
        };
        fishing = new int[]{
                0, 1, 2, 3, 4,    5, 0, 6, 7, 8,    9, 10, 0, 11, 12,
                13, 14, 15, 0, 16,    17, 18, 19, 20, 0,    21, 22, 23, 24, 25,
                0, 0, 6, 7, 8,    9, 10, 0, 0, 0,    0
        };
        foraging = new int[]{
                0, 1, 2, 3, 4,    0, 0, 1, 2, 3,    4, 0, 0, 1, 2,
                3, 4, 0, 0, 1,    2, 3, 4, 0, 0,    1, 2, 3, 4, 0,
                1, 2, 3, 4, 0,    1, 2, 3, 4, 0,    0
        };
        harvesting = new int[]{
                1, 2, 3, 0, 4,    3, 2, 1, 0, 0,    1, 2, 3, 4, 0,
                1, 2, 3, 0, 0,    0, 1, 2, 3, 0,    0, 1, 2, 3, 0,
                0, 0, 0, 1, 2,    3, 4, 0, 0, 0,    0
        };
        lumberjacking = new int[]{
                0, 1, 2, 3, 4,    0, 0, 5, 6, 7,    8, 0, 0, 1, 2,
                3, 4, 0, 0, 5,    6, 7, 8, 0, 0,    1, 2, 3, 4, 0,
                0, 1, 2, 3, 4,    0, 0, 0, 0, 0,    0
        };
        milling = new int[]{
                0, 1, 2, 3, 0,    0, 4, 5, 6, 0,    0, 1, 2, 3, 0,
                0, 4, 5, 6, 0,    0, 0, 1, 2, 3,    0, 0, 0, 4, 5,
                6, 0, 0, 0, 0,    0, 0, 0, 0, 0,    0
        };
        mining = new int[]{
                0, 1, 2, 3, 4,    0, 0, 5, 6, 7,    8, 0, 1, 2, 3,
                4, 0, 0, 1, 2,    3, 4, 0, 0, 0,    0, 5, 6, 7, 8,
                0, 0, 0, 0, 0,    0, 0, 0, 1, 2,    3
        };
        planting = new int[]{
                0, 1, 2, 3, 4,    0, 0, 1, 2, 3,    4, 0, 0, 0, 1,
                2, 3, 0, 1, 2,    0, 3, 4, 0, 0,    0, 0, 1, 2, 3,
                0, 1, 2, 3, 4,    4, 0, 0, 0, 0,    0
        };
        smelting = new int[]{
                0, 1, 2, 3, 4,    0, 1, 2, 3, 4,    0, 1, 2, 3, 4,
                0, 1, 2, 3, 4,    0, 1, 2, 3, 4,    0, 1, 2, 3, 4,
                0, 1, 2, 3, 4,    0, 0, 0, 0, 0,    0
        };
        tailoring = new int[]{
                0, 1, 2, 3, 4,    0, 0, 1, 2, 3,    4, 0, 0, 0, 1,
                2, 3, 4, 0, 0,    1, 2, 3, 4, 0,    0, 1, 2, 3, 4,
                0, 0, 0, 1, 2,    3, 4, 0, 0, 0,    0
        };
        yNorthMovement_onDraw = 0;
        hitAmount_onDraw = "";
        elemHitAmount_onDraw = "";
        elemType_onDraw = "";
        spellcasteefilename_onDraw = "";
        spellcasterFilename_onDraw = "";
        xOffSet_onDraw = 0;
        yOffSet_onDraw = 0;
        xLocation_TileAnalysisMapTotal = 0;
        yLocation_TileAnalysisMapTotal = 0;
        printcount2_TileAnalysisMapTotal = 0;
        y_TileAnalysisMapTotal = 0;
        x_TileAnalysisMapTotal = 0;
        xLocation_DrawMapTotal = 0;
        yLocation_DrawMapTotal = 0;
        printcount2_DrawMapTotal = 0;
        y_DrawMapTotal = 0;
        x_DrawMapTotal = 0;
        xDifferential_TileAnalysisMapChunk = 0;
        yDifferential_TileAnalysisMapChunk = 0;
        centerOfChunk_TileAnalysisMapChunk = 0;
        printcount2_TileAnalysisMapChunk = 0;
        y_TileAnalysisMapChunk = 0;
        x_TileAnalysisMapChunk = 0;
        xDifferential_DrawMapChunk = 0;
        yDifferential_DrawMapChunk = 0;
        centerOfChunk_DrawMapChunk = 0;
        printcount2_DrawMapChunk = 0;
        y_DrawMapChunk = 0;
        x_DrawMapChunk = 0;
        current_getFloodFillCells = null;
        // Flood-fill sets are created once here, so each fill reuses the same two sets. Entries
        // left over from an earlier fill remain until cleared.
        closedSet_getFloodFillCells = new HashSet<>();
        openSet_getFloodFillCells = new HashSet<>();
        currentX_getNeighbors = 0;
        currentY_getNeighbors = 0;
        neighborX_getNeighbors = 0;
        neighborY_getNeighbors = 0;
        currentX_getNeighborDoorsOrWalls = 0;
        currentY_getNeighborDoorsOrWalls = 0;
        neighborX_getNeighborDoorsOrWalls = 0;
        neighborY_getNeighborDoorsOrWalls = 0;
        currentX_getNeighborSeeThroughCoords = 0;
        currentY_getNeighborSeeThroughCoords = 0;
        neighborX_getNeighborSeeThroughCoords = 0;
        neighborY_getNeighborSeeThroughCoords = 0;
        doorX_isOutsideDoorOrWindow = 0;
        doorY_isOutsideDoorOrWindow = 0;
        neighborX_isOutsideDoorOrWindow = 0;
        neighborY_isOutsideDoorOrWindow = 0;
        outsideTileNeighborCount_isOutsideDoorOrWindow = 0;
        tmpStrength_DrawLightingMap = 0f;
        radius_drawLight = 0f;
        firstColor_drawLight = 0;
        radius_drawShadow = 0f;
        alpha_drawShadow = 0;
        // These paints, sizes, the font, the centre point and the missing-art file are static.
        // Each new MapImageView replaces them for every instance, so the last one constructed
        // decides their values.
        paint = new Paint();
        paintLight = new Paint();
        // With FILL_AND_STROKE and width 1, shapes are filled and also outlined. The outline is
        // centred on the edge, so drawn shapes extend half a unit past their geometry.
        paintLight.setStrokeWidth(1);
        paintLight.setStyle(Paint.Style.FILL_AND_STROKE);
        paintShadow = new Paint();
        paintShadow.setStrokeWidth(1);
        paintShadow.setStyle(Paint.Style.FILL_AND_STROKE);
        paintOnScreenHits = new Paint();
        paintOnScreenHits.setStyle(Paint.Style.FILL_AND_STROKE);
        // Tile edge and one-step shift come from ScreenUtils.getDPFromPixels with 32 and 1. They
        // are computed once here and shared statically by all drawing code.
        dpTileSize = ScreenUtils.getDPFromPixels(32);
        shiftAmount = ScreenUtils.getDPFromPixels(1);
        // The font is read from MyCommandReceiver.GetCurrentFont() at construction time and made
        // bold.
        myMapPaintingFont = Typeface.create(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        // Integer division picks the centre tile. For example, 15 tiles gives 7, the middle of
        // indices 0 to 14, and 16 tiles gives 8, just right of middle. shortValue keeps only the
        // low 16 bits of the count.
        xCenterPoint = GameActivity.xTiles.shortValue() / 2;
        yCenterPoint = GameActivity.yTiles.shortValue() / 2;
        // Only builds the File path under the app's external files directory. Nothing here checks
        // that the image exists.
        MapImageView.missingArtwork = new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/gui/gui_missing_art.png");
        // Fills the shared 100-slot pool using the active activity as context, not this view's
        // context. Because the array is static final, a second view discards the first view's
        // ImageViews and replaces all 100 of them.
        for (int i = 0; i < tmpImageViews.length; i++) {
            tmpImageViews[i] = new ImageView(MyCommandReceiver.GetActiveActivity());
        }
        // Keyed by int pointer id.
        mActivePointers = new SparseArray<>();
    }

	/*
	 * Map view that turns touches into tile coordinates and then into server requests: taps,
	 * tradeskill or spell cursor use, attack targeting, and dragging ground items to panels or other
	 * tiles. Positions are measured against GameActivity.mapImageView, not this, so the numbers agree
	 * only when this view is that one.
	 */

	/**
	 * Handles the whole gesture: down records the start tile and any draggable drop, move starts
	 * or updates a drag or retargets, and up runs a tap or a drop.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pointerIndex_onTouchEvent = event.getActionIndex();
		downTime_onTouchEvent = event.getDownTime();
		pointerId_onTouchEvent = event.getPointerId(pointerIndex_onTouchEvent);
		// Masking strips the pointer index bits, so a second finger arrives as ACTION_POINTER_DOWN
		// and is handled like the first.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_POINTER_DOWN:
				point_onTouchEvent = new MouseEventHolder();
				point_onTouchEvent.x = event.getX(pointerIndex_onTouchEvent);
				point_onTouchEvent.y = event.getY(pointerIndex_onTouchEvent);
				point_onTouchEvent.downTime = downTime_onTouchEvent;
				point_onTouchEvent.objectClicked = "non-button";
				mActivePointers.put(pointerId_onTouchEvent, point_onTouchEvent);
				isShortPress = true;
				// The long press fires after 400 ms unless it is removed on release or when a drag
				// starts.
				handler.postDelayed(mLongPressed, 400);
				// Cleared on every press. It only gets a filename below when the tile holds a
				// drop, and that decides between an item drag and a target drag on the first move.
				draggingItemFilename = "";
				//long press code above

				startX = (int)event.getX();
				startY = (int)event.getY();
				currentX = (int)event.getX();
				currentY = (int)event.getY();
				rawStartX = (int)event.getRawX();
				rawStartY = (int)event.getRawY();
				rawCurrentX = (int)event.getRawX();
				rawCurrentY = (int)event.getRawY();

				GameActivity.mapImageView.getLocationOnScreen(topLeftLocationOfMapImageView_onTouchEvent);
				xLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[0];
				yLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[1];

				// The pixel offset into the map area is divided by the tile size. This is integer
				// division, so Math.floor already receives a whole number. For example, raw x 500,
				// view left 20, half margin 0 and tile size 48 give (500 - 20 - 0) / 48 = 10.
				localTileX_onTouchEvent = (int)Math.floor((rawCurrentX - xLocationOfMapImageView_onTouchEvent - outsideGameWidthTotalHalved) / dpTileSize);
				localTileY_onTouchEvent = (int)Math.floor((rawCurrentY - yLocationOfMapImageView_onTouchEvent - outsideGameHeightTotalHalved) / dpTileSize);

				// The result is split on "," and both parts are parsed as ints below, so it must
				// come back as "x,y".
				globalCoords_onTouchEvent = GameActivity.localToGlobalCoords(localTileX_onTouchEvent + "," + localTileY_onTouchEvent);


				globalCoordsSplit_onTouchEvent = globalCoords_onTouchEvent.split(",");
				globalX_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[0]);
				globalY_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[1]);

				// Source tile of any drag that starts from this press. Every drop message names
				// this tile, not the release tile.
				globalStartX = globalX_onTouchEvent;
				globalStartY = globalY_onTouchEvent;

				mobPresent_onTouchEvent = false;
				npcPresent_onTouchEvent = false;
				playerPresent_onTouchEvent = false;
				// Emptied per press, so drops found on an earlier press never carry over.
				dropsToDrag_onTouchEvent.clear();

				if(mobHashTable.containsKey(globalCoords_onTouchEvent)) {
					mobPresent_onTouchEvent = true;
				}
				if(npcHashTable.containsKey(globalCoords_onTouchEvent)) {
					npcPresent_onTouchEvent = true;
				}
				for (Map.Entry<String, String> entry : playersHashTable.entrySet()) {
					tmpNameKey_onTouchEvent = entry.getKey();
					// Player keys that contain "," or "-" are skipped.
					if (!tmpNameKey_onTouchEvent.contains(",") && !tmpNameKey_onTouchEvent.contains("-")) {
						values_onTouchEvent = entry.getValue().split("\\|");
						tempCoords_onTouchEvent = values_onTouchEvent[0];
						if (globalCoords_onTouchEvent.equals(tempCoords_onTouchEvent)) {
							//targeting a player
							playerPresent_onTouchEvent = true;
						}
					}
				}
				for (Iterator<Map.Entry<String, String>> it = lootHashTable.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry<String, String> entry = it.next();
					key_onTouchEvent = entry.getKey();
					//dragging stuff
					if (key_onTouchEvent.contains("-")) {
						splitKey_onTouchEvent = key_onTouchEvent.split("-");
						// Only the text before the first "-" is compared, and it must match the
						// tile exactly.
						if (splitKey_onTouchEvent[0].equals(globalCoords_onTouchEvent)) {
							dropsToDrag_onTouchEvent.put(key_onTouchEvent, entry.getValue());
							//key=coords-entityid
						}
					}
				}

				// Drops can be dragged only when no mob, NPC or player shares the tile.
				if(!mobPresent_onTouchEvent && !npcPresent_onTouchEvent && !playerPresent_onTouchEvent && !dropsToDrag_onTouchEvent.isEmpty()) {
					// With several drops on one tile, each entry overwrites the drag fields in
					// turn. The item dragged is whichever entry the HashMap iterates last, and
					// that order is not defined.
					for (Map.Entry<String, String> entry : dropsToDrag_onTouchEvent.entrySet()) {
						keyWithPK_onTouchEvent = entry.getKey().split("-");
						tmpCoords_onTouchEvent = keyWithPK_onTouchEvent[0];
						coordsSplit_onTouchEvent = tmpCoords_onTouchEvent.split(",");
						tempX_onTouchEvent = Integer.parseInt(coordsSplit_onTouchEvent[0]);
						tempY_onTouchEvent = Integer.parseInt(coordsSplit_onTouchEvent[1]);
						// Overwritten whenever the id part has no "I". When it has one, the raw id
						// text is used below instead, so this value never reaches
						// dragItemEntityId.
						tmpEntityId_onTouchEvent = 2147483646;
						if(!keyWithPK_onTouchEvent[1].contains("I")) {
							tmpEntityId_onTouchEvent = Integer.parseInt(keyWithPK_onTouchEvent[1]);
						}
						// Loot values are "id|amount|name|filename", and the amount must parse as
						// an int.
						values_onTouchEvent = entry.getValue().split("\\|");
						tmpId_onTouchEvent = values_onTouchEvent[0];
						tmploot_amt_onTouchEvent = Integer.parseInt(values_onTouchEvent[1]);
						tmploot_name_onTouchEvent = values_onTouchEvent[2];
						tmploot_filename_onTouchEvent = values_onTouchEvent[3];


						dragItemXCoord = tempX_onTouchEvent;
						dragItemYCoord = tempY_onTouchEvent;
						if(keyWithPK_onTouchEvent[1].contains("I")) {
							dragItemEntityId = keyWithPK_onTouchEvent[1];
						} else {
							dragItemEntityId = String.valueOf(tmpEntityId_onTouchEvent);
						}
						dragItemId = tmpId_onTouchEvent;
						dragItemAmt = tmploot_amt_onTouchEvent;
						dragItemName = tmploot_name_onTouchEvent;
						draggingItemFilename = tmploot_filename_onTouchEvent;
					}
				}

				if(!GameActivity.tradeSkillCursorOn && !mobPresent_onTouchEvent && !npcPresent_onTouchEvent && !playerPresent_onTouchEvent && !dropsToDrag_onTouchEvent.isEmpty()) {
					// Screen position of the drop's tile, measured from the player's centred tile.
					// For example, centre 240, drop x 12, player x 10 and tile size 48 give 240 +
					// 2 * 48 = 336. shortValue keeps only the low 16 bits of the player
					// coordinate.
					localX_onTouchEvent = centerTileX + (dragItemXCoord - GameActivity.characterX.shortValue()) * dpTileSize;
					localY_onTouchEvent = centerTileY + (dragItemYCoord - GameActivity.characterY.shortValue()) * dpTileSize;
					//targeting some sort of item on ground
					for(ImageView imageView : tmpImageViewPool) {
						// Matches only a pooled view placed at exactly this position. With no
						// match, mImageViewClicked keeps whatever it held before.
						if(imageView.getX() == localX_onTouchEvent && imageView.getY() == localY_onTouchEvent) {
							mImageViewClicked = imageView;
						}
					}
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL :

				// Cancels the pending long press, so a release within 400 ms never triggers it.
				handler.removeCallbacks(mLongPressed);

				// Expects the entry stored for this pointer id at touch down.
				point_onTouchEvent = mActivePointers.get(pointerId_onTouchEvent);

				String tmpObjClicked = point_onTouchEvent.objectClicked;

				switch (tmpObjClicked) {
					case "non-button":
						break;
					default:
						break;
				}

				mActivePointers.remove(pointerId_onTouchEvent);

				currentX = (int)event.getX();
				currentY = (int)event.getY();
				rawCurrentX = (int)event.getRawX();
				rawCurrentY = (int)event.getRawY();

				GameActivity.mapImageView.getLocationOnScreen(topLeftLocationOfMapImageView_onTouchEvent);
				xLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[0];
				yLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[1];
				// Recomputed at the release position, so a tap acts on the tile under the finger
				// when it lifts, which may differ from the tile at touch down.
				localTileX_onTouchEvent = (int) Math.floor((rawCurrentX - xLocationOfMapImageView_onTouchEvent - outsideGameWidthTotalHalved) / dpTileSize);
				localTileY_onTouchEvent = (int) Math.floor((rawCurrentY - yLocationOfMapImageView_onTouchEvent - outsideGameHeightTotalHalved) / dpTileSize);
				globalCoords_onTouchEvent = GameActivity.localToGlobalCoords(localTileX_onTouchEvent + "," + localTileY_onTouchEvent);
				globalCoordsSplit_onTouchEvent = globalCoords_onTouchEvent.split(",");
				globalX_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[0]);
				globalY_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[1]);

				// Still a short press only if the finger never moved more than 10 pixels and no
				// drag began.
				if (isShortPress) {

					if(GameActivity.tradeSkillCursorOn) {

						if(GameActivity.tradeSkillCursorType.equals("Alchemy")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								// A tile with no tradeskill entry does nothing and shows no
								// message. The cursor is still switched off further down.
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									// Tradeskill values are "|"-separated, and field 3 holds the
									// type the cursor must match.
									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Alchemy")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Alchemy|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Blacksmithing")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Blacksmithing")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Blacksmithing|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Cooking")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Cooking")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Cooking|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Carpentry")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Carpentry")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Carpentry|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Fishing")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									// Parsed before the type check, so any tradeskill entry on
									// this tile needs a numeric fifth field here, even one of
									// another type.
									tmpResourcesLeft_onTouchEvent = Integer.parseInt(tempValues_onTouchEvent[4]);
									if(tmpType_onTouchEvent.equals("Fishing")) {
										if(tmpResourcesLeft_onTouchEvent > 0) {
											if(GameActivity.isBackpackSlotAvailible()) {
												new SendToServerAsyncTask().execute("useTradeskillItem|Fishing|" + globalCoords_onTouchEvent);
												// Only the gather types Fishing, Foraging,
												// Lumberjacking and Mining also store the command in
												// CraftingPanel.autoGatherSendToServerCall. Planting
												// and the crafting types do not.
												CraftingPanel.autoGatherSendToServerCall = "useTradeskillItem|Fishing|" + globalCoords_onTouchEvent;
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_no_resources_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Foraging")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									tmpResourcesLeft_onTouchEvent = Integer.parseInt(tempValues_onTouchEvent[4]);
									if(tmpType_onTouchEvent.equals("Foraging")) {
										if(tmpResourcesLeft_onTouchEvent > 0) {
											if(GameActivity.isBackpackSlotAvailible()) {
												new SendToServerAsyncTask().execute("useTradeskillItem|Foraging|" + globalCoords_onTouchEvent);
												CraftingPanel.autoGatherSendToServerCall = "useTradeskillItem|Foraging|" + globalCoords_onTouchEvent;
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_no_resources_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Harvesting")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								// Harvesting looks in plantingHashTable instead and has no type or
								// resources check.
								if(plantingHashTable.containsKey(globalCoords_onTouchEvent)) {

									if(GameActivity.isBackpackSlotAvailible()) {
										new SendToServerAsyncTask().execute("useTradeskillItem|Harvesting|" + globalCoords_onTouchEvent);
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Healing")) {
							// The own tile is matched as text, so the tapped coordinates must be
							// formatted exactly like characterX + "," + characterY.
							if(globalCoords_onTouchEvent.equals(GameActivity.characterX + "," + GameActivity.characterY)) {
								//targeted player is self
								new SendToServerAsyncTask().execute("useTradeskillItem|Healing|" + GameActivity.characterName);
							} else {
								//targeted player is not self
								if(!playersHashTable.isEmpty()) {
									// The loop does not stop at a match, so every player entry on
									// the tapped tile gets its own heal request or too-far
									// message.
									for (Map.Entry<String, String> entry : playersHashTable.entrySet()) {
										key_onTouchEvent = entry.getKey();
										value_onTouchEvent = entry.getValue();
										tempCharacterInfo_onTouchEvent = value_onTouchEvent.split("\\|");
										tempName_onTouchEvent = key_onTouchEvent;
										tempCoords_onTouchEvent = tempCharacterInfo_onTouchEvent[0];
										if(globalCoords_onTouchEvent.equals(tempCoords_onTouchEvent)) {
											tempCoordsSplit_onTouchEvent = tempCoords_onTouchEvent.split(",");
											// Within one tile on both axes, diagonals included. A
											// difference of 2 is already too far.
											if (Math.abs(GameActivity.characterX.shortValue() - Integer.parseInt(tempCoordsSplit_onTouchEvent[0])) < 2 && Math.abs(GameActivity.characterY.shortValue() - Integer.parseInt(tempCoordsSplit_onTouchEvent[1])) < 2) {
												//heal targeted player
												new SendToServerAsyncTask().execute("useTradeskillItem|Healing|" + tempName_onTouchEvent);
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
											}
										}
									}
								}
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Lumberjacking")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									tmpResourcesLeft_onTouchEvent = Integer.parseInt(tempValues_onTouchEvent[4]);
									if(tmpType_onTouchEvent.equals("Lumberjacking")) {
										if(tmpResourcesLeft_onTouchEvent > 0) {
											if(GameActivity.isBackpackSlotAvailible()) {
												new SendToServerAsyncTask().execute("useTradeskillItem|Lumberjacking|" + globalCoords_onTouchEvent);
												CraftingPanel.autoGatherSendToServerCall = "useTradeskillItem|Lumberjacking|" + globalCoords_onTouchEvent;
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_no_resources_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Milling")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Milling")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Milling|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Mining")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									tmpResourcesLeft_onTouchEvent = Integer.parseInt(tempValues_onTouchEvent[4]);
									if(tmpType_onTouchEvent.equals("Mining")) {
										if(tmpResourcesLeft_onTouchEvent > 0) {
											if(GameActivity.isBackpackSlotAvailible()) {
												new SendToServerAsyncTask().execute("useTradeskillItem|Mining|" + globalCoords_onTouchEvent);
												CraftingPanel.autoGatherSendToServerCall = "useTradeskillItem|Mining|" + globalCoords_onTouchEvent;
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_no_resources_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Planting")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									tmpResourcesLeft_onTouchEvent = Integer.parseInt(tempValues_onTouchEvent[4]);
									if(tmpType_onTouchEvent.equals("Planting")) {
										if(tmpResourcesLeft_onTouchEvent > 0) {
											if(GameActivity.isBackpackSlotAvailible()) {
												new SendToServerAsyncTask().execute("useTradeskillItem|Planting|" + globalCoords_onTouchEvent);
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_no_resources_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Smelting")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Smelting")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Smelting|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Tailoring")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Tailoring")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Tailoring|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else {
							//not a tradeskill, the cursor type holds a spell id
							spellId_onTouchEvent = Integer.parseInt(GameActivity.tradeSkillCursorType);
							// Any cursor type not matched above must be numeric text, or parseInt
							// throws NumberFormatException before the cursor is reset.
							GameActivity.checkTargetPreventionAndCastSpell(spellId_onTouchEvent, globalCoords_onTouchEvent);
						}
						// The cursor turns off after every tap made with it, whether or not a
						// request went out. The pointer button then shows the icon for the current
						// attack mode.
						GameActivity.tradeSkillCursorOn = false;
						gameui_pointer_button_onTouchEvent = GameActivity.gameui.findViewById(R.id.gameui_pointer_button);
						if(GameActivity.inAttackMode) {
							gameui_pointer_button_onTouchEvent.setImageResource(R.drawable.ic_pointer_attack_on);
						} else {
							gameui_pointer_button_onTouchEvent.setImageResource(R.drawable.ic_pointer_attack_off);
						}
						MyCommandReceiver.clearAndReaddViewsToMapImageView();
					} else {
						//normal tap: pick up loot on an adjacent tile, attack or interact
						somethingToPickup_onTouchEvent = false;

						// A tap on the player's own tile does nothing in this block. The next
						// branch covers the eight neighbouring tiles.
						if(globalX_onTouchEvent == GameActivity.characterX.shortValue() && globalY_onTouchEvent == GameActivity.characterY.shortValue()) {
							//on top of player

						} else if(((globalX_onTouchEvent - 1 == GameActivity.characterX.shortValue()) || (globalX_onTouchEvent == GameActivity.characterX.shortValue()) || (globalX_onTouchEvent + 1 == GameActivity.characterX.shortValue()))
								&& ((globalY_onTouchEvent - 1 == GameActivity.characterY.shortValue()) || (globalY_onTouchEvent == GameActivity.characterY.shortValue()) || (globalY_onTouchEvent + 1 == GameActivity.characterY.shortValue()))) {
							//on an adjacent tile

							dropsToDrag_onTouchEvent.clear();

							// Presence is recomputed for the release tile, which may not be the
							// tile checked at touch down.
							mobPresent_onTouchEvent = false;
							npcPresent_onTouchEvent = false;
							playerPresent_onTouchEvent = false;

							if(mobHashTable.containsKey(globalCoords_onTouchEvent)) {
								mobPresent_onTouchEvent = true;
							}
							if(npcHashTable.containsKey(globalCoords_onTouchEvent)) {
								npcPresent_onTouchEvent = true;
							}
							for (Map.Entry<String, String> entry : playersHashTable.entrySet()) {
								tmpNameKey_onTouchEvent = entry.getKey();
								if (!tmpNameKey_onTouchEvent.contains(",") && !tmpNameKey_onTouchEvent.contains("-")) {
									values_onTouchEvent = entry.getValue().split("\\|");
									tempCoords_onTouchEvent = values_onTouchEvent[0];
									if (globalCoords_onTouchEvent.equals(tempCoords_onTouchEvent)) {
										//targeting a player
										playerPresent_onTouchEvent = true;
									}
								}
							}

							for (Iterator<Map.Entry<String, String>> it = lootHashTable.entrySet().iterator(); it.hasNext(); ) {
								Map.Entry<String, String> entry = it.next();
								key_onTouchEvent = entry.getKey();
								//dragging stuff
								if (key_onTouchEvent.contains("-")) {
									splitKey_onTouchEvent = key_onTouchEvent.split("-");
									if (splitKey_onTouchEvent[0].equals(globalCoords_onTouchEvent)) {
										dropsToDrag_onTouchEvent.put(key_onTouchEvent, entry.getValue());
										//key=coords-entityid
									}
								}
							}

							if(!mobPresent_onTouchEvent && !npcPresent_onTouchEvent && !playerPresent_onTouchEvent && !dropsToDrag_onTouchEvent.isEmpty()) {
								for (Map.Entry<String, String> entry : dropsToDrag_onTouchEvent.entrySet()) {

									keyWithPK_onTouchEvent = entry.getKey().split("-");
									tmpCoords_onTouchEvent = keyWithPK_onTouchEvent[0];
									coordsSplit_onTouchEvent = tmpCoords_onTouchEvent.split(",");
									tempX_onTouchEvent = Integer.parseInt(coordsSplit_onTouchEvent[0]);
									tempY_onTouchEvent = Integer.parseInt(coordsSplit_onTouchEvent[1]);
									tmpEntityId_onTouchEvent = 2147483646;
									if(!keyWithPK_onTouchEvent[1].contains("I")) {
										tmpEntityId_onTouchEvent = Integer.parseInt(keyWithPK_onTouchEvent[1]);
									}
									values_onTouchEvent = entry.getValue().split("\\|");
									tmpId_onTouchEvent = values_onTouchEvent[0];
									tmploot_amt_onTouchEvent = Integer.parseInt(values_onTouchEvent[1]);
									tmploot_name_onTouchEvent = values_onTouchEvent[2];
									tmploot_filename_onTouchEvent = values_onTouchEvent[3];


									dragItemXCoord = tempX_onTouchEvent;
									dragItemYCoord = tempY_onTouchEvent;
									if(keyWithPK_onTouchEvent[1].contains("I")) {
										dragItemEntityId = keyWithPK_onTouchEvent[1];
									} else {
										dragItemEntityId = String.valueOf(tmpEntityId_onTouchEvent);
									}
									dragItemId = tmpId_onTouchEvent;
									dragItemAmt = tmploot_amt_onTouchEvent;
									dragItemName = tmploot_name_onTouchEvent;
									draggingItemFilename = tmploot_filename_onTouchEvent;
								}
								// Set only for a neighbouring tile that has drops and no mob, NPC
								// or player. Its only effect is to skip attack targeting below;
								// the doubleClickOnMap requests further down are still sent.
								somethingToPickup_onTouchEvent = true;
							}
						}

						// In attack mode a tap targets whatever is on the tile, unless it was a
						// pickup tile.
						if(GameActivity.inAttackMode && !somethingToPickup_onTouchEvent) {
							//in attack mode, check if npc/player/mob/ground is clicked and attack it

							if(mobHashTable.containsKey(globalCoords_onTouchEvent)) {
								// An attack is sent only when the target changes, so repeated taps
								// on the same mob send one request.
								if (!GameActivity.targetedpvMP.equals(globalCoords_onTouchEvent)) {
									GameActivity.targetedpvMP = globalCoords_onTouchEvent;
									new SendToServerAsyncTask().execute("attack|" + globalCoords_onTouchEvent);
								}
							} else if(npcHashTable.containsKey(globalCoords_onTouchEvent)) {
								// Prevention starts as on, so if reading the preference throws,
								// NPCs stay untargetable.
								pref_gameplay_prevent_npc_targeting_key_onTouchEvent = true;
								try {
									pref_gameplay_prevent_npc_targeting_key_onTouchEvent = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_npc_targeting_key), true);
								} catch(Exception e) {

								}
								//check if pref allows attack
								if (!pref_gameplay_prevent_npc_targeting_key_onTouchEvent) {
									if (!GameActivity.targetedpvMP.equals(globalCoords_onTouchEvent)) {
										GameActivity.targetedpvMP = globalCoords_onTouchEvent;
										new SendToServerAsyncTask().execute("attack|" + globalCoords_onTouchEvent);
									}
								} else {
									GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_npc_targeting_prevention_on));
								}
							} else {
								// Taken when a player stands on the tapped tile. Otherwise the
								// ground branch and its attackOff run.
								if(isPlayerOnCoords(globalCoords_onTouchEvent)) {
									// Starts as on, so a failed preference read keeps players
									// untargetable.
									pref_gameplay_prevent_player_targeting_key_onTouchEvent = true;
									try {
										pref_gameplay_prevent_player_targeting_key_onTouchEvent = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_player_targeting_key), true);
									} catch(Exception e) {

									}
									for(Map.Entry<String, String> entry : playersHashTable.entrySet()) {
										tempNameKey_onTouchEvent = entry.getKey();
										value_onTouchEvent = entry.getValue();
										tempCharacterInfo_onTouchEvent = value_onTouchEvent.split("\\|");
										tempCoords_onTouchEvent = tempCharacterInfo_onTouchEvent[0];
										if(globalCoords_onTouchEvent.equals(tempCoords_onTouchEvent)) {
											if(!pref_gameplay_prevent_player_targeting_key_onTouchEvent) {
												//targeting a player
												if (!GameActivity.targetedpvMP.equals(tempNameKey_onTouchEvent)) {
													GameActivity.targetedpvMP = tempNameKey_onTouchEvent;//name of player in this case
													new SendToServerAsyncTask().execute("attack|" + tempNameKey_onTouchEvent);
												}
												break;
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_player_targeting_prevention_on));
											}
										}
									}
								} else {
									//clicked ground, remove any targeting if targeting something
									if(globalX_onTouchEvent != GameActivity.characterX.shortValue() || globalY_onTouchEvent != GameActivity.characterY.shortValue()) {
										// Tapping a corpse tile keeps the current target; any
										// other tile away from the player drops it.
										corpsePresent_onTouchEvent = false;
										for (Iterator<Map.Entry<String, String>> it = corpseHashTable.entrySet().iterator(); it.hasNext(); ) {
											Map.Entry<String, String> entry = it.next();
											key_onTouchEvent = entry.getKey();
											if (key_onTouchEvent.contains("-")) {
												splitKey_onTouchEvent = key_onTouchEvent.split("-");
												if (splitKey_onTouchEvent[0].equals(globalCoords_onTouchEvent)) {
													corpsePresent_onTouchEvent = true;
													break;
												}
											}
										}
										if(!corpsePresent_onTouchEvent) {
											// attackOff is sent only when something is targeted.
											if (!GameActivity.targetedpvMP.equals("")) {
												new SendToServerAsyncTask().execute("attackOff");
											}
										}
									}
								}
							}

						}

						// In attack mode, doubleClickOnMap goes out for a corpse tile at any
						// distance, or for a neighbouring tile without an NPC. Outside attack
						// mode, mobs, NPCs and corpses get it at any distance, while tradeskill
						// tiles and plain ground get it only when next to the player.
						if(GameActivity.inAttackMode) {
							if (GameActivity.isCorpseOnCoords(globalCoords_onTouchEvent)){
								//on corpse
								new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
							} else {
								//not on corpse
								if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent) && !npcHashTable.containsKey(globalCoords_onTouchEvent)) {
									new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
								}
							}
						} else {
							//not in attackmode on a left-click
							if (mobHashTable.containsKey(globalCoords_onTouchEvent)) {
								//targeting a mob
								new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);


							} else {
								if(npcHashTable.containsKey(globalCoords_onTouchEvent)) {
									new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
								} else {
									//targeting something neutral

									if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {
										if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
											new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
										}
									} else {
										if(GameActivity.isCorpseOnCoords(globalCoords_onTouchEvent)) {
											new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
										} else {
											if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
												new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
											}
										}
									}
								}
							}
						}
					}
					// Both flags are reset after every tap, so the next press starts clean.
					isShortPress = false;
					isTargetDrag = false;
				} else if (draggingItem) {
					// Cleared first, so the bank cancel paths that leave the switch early still
					// end the drag.
					draggingItem = false;

					// Destinations are tried in this order: backpack, account bank, bank,
					// character. The first visible panel under the finger wins, even where panels
					// overlap.
					if(isTargetDrag) {
						//target drag, nothing was lifted from the ground
					} else
					if(BackpackPanel.isViewVisible && ScreenUtils.isWithinView(BackpackPanel.backpackView, rawCurrentX, rawCurrentY)) {
						//moving item from ground to backpack
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_0), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 0;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_1), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 1;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_2), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 2;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_3), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 3;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_4), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 4;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_5), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 5;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_6), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 6;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_7), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 7;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_8), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 8;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_9), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 9;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_10), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 10;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_11), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 11;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_12), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 12;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_13), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 13;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_14), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 14;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_15), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 15;
						}
						// If the finger is over the panel but on no slot, endBackpackSlot is still
						// -1 from the last reset, and -1 is sent as the slot.
						new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|backpack|" + endBackpackSlot + "|" + dragItemAmt);
					} else
					if(AccountBankPanel.isViewVisible && ScreenUtils.isWithinView(AccountBankPanel.accountBankView, rawCurrentX, rawCurrentY)) {
						//moving item from ground to account bank
						if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_0), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 0;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_1), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 1;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_2), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 2;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_3), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 3;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_4), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 4;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_5), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 5;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_6), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 6;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_7), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 7;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_8), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 8;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_9), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 9;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_10), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 10;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_11), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 11;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_12), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 12;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_13), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 13;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_14), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 14;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_15), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 15;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_16), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 16;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_17), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 17;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_18), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 18;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_19), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 19;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_20), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 20;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_21), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 21;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_22), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 22;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_23), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 23;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_24), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 24;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_25), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 25;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_26), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 26;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_27), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 27;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_28), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 28;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_29), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 29;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_30), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 30;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_31), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 31;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_32), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 32;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_33), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 33;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_34), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 34;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_35), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 35;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_36), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 36;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_37), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 37;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_38), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 38;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_39), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 39;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_40), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 40;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_41), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 41;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_42), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 42;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_43), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 43;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_44), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 44;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_45), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 45;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_46), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 46;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_47), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 47;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_48), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 48;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_49), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 49;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_50), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 50;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_51), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 51;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_52), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 52;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_53), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 53;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_54), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 54;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_55), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 55;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_56), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 56;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_57), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 57;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_58), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 58;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_59), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 59;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_60), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 60;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_61), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 61;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_62), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 62;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_63), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 63;
						} else {
							//dropped outside any slot, cancel the drag
							GameActivity.dragPanel.MoveDrag(-200, -200);
							DragPanel.dragHolderFilename = "";
							startBankSlot = -1;
							endBackpackSlot = -1;
							endAccountBankSlot = -1;
							endBankSlot = -1;
							endCharacterSlot = -1;
							DragPanel.RepaintDrag();
							break;
						}
						// Slots are numbered across tabs, 64 per tab. For example, tab 2 slot 5 is
						// sent as 2 * 64 + 5 = 133.
						endAccountBankSlot += AccountBankPanel.currentAccountBankTab * 64;//64 slots per account bank panel
						new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|accountBank|" + endAccountBankSlot + "|" + dragItemAmt);
					} else
					if(BankPanel.isViewVisible && ScreenUtils.isWithinView(BankPanel.bankView, rawCurrentX, rawCurrentY)) {
						//moving item from ground to bank
						if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_0), rawCurrentX, rawCurrentY)) {
							endBankSlot = 0;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_1), rawCurrentX, rawCurrentY)) {
							endBankSlot = 1;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_2), rawCurrentX, rawCurrentY)) {
							endBankSlot = 2;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_3), rawCurrentX, rawCurrentY)) {
							endBankSlot = 3;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_4), rawCurrentX, rawCurrentY)) {
							endBankSlot = 4;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_5), rawCurrentX, rawCurrentY)) {
							endBankSlot = 5;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_6), rawCurrentX, rawCurrentY)) {
							endBankSlot = 6;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_7), rawCurrentX, rawCurrentY)) {
							endBankSlot = 7;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_8), rawCurrentX, rawCurrentY)) {
							endBankSlot = 8;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_9), rawCurrentX, rawCurrentY)) {
							endBankSlot = 9;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_10), rawCurrentX, rawCurrentY)) {
							endBankSlot = 10;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_11), rawCurrentX, rawCurrentY)) {
							endBankSlot = 11;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_12), rawCurrentX, rawCurrentY)) {
							endBankSlot = 12;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_13), rawCurrentX, rawCurrentY)) {
							endBankSlot = 13;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_14), rawCurrentX, rawCurrentY)) {
							endBankSlot = 14;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_15), rawCurrentX, rawCurrentY)) {
							endBankSlot = 15;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_16), rawCurrentX, rawCurrentY)) {
							endBankSlot = 16;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_17), rawCurrentX, rawCurrentY)) {
							endBankSlot = 17;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_18), rawCurrentX, rawCurrentY)) {
							endBankSlot = 18;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_19), rawCurrentX, rawCurrentY)) {
							endBankSlot = 19;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_20), rawCurrentX, rawCurrentY)) {
							endBankSlot = 20;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_21), rawCurrentX, rawCurrentY)) {
							endBankSlot = 21;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_22), rawCurrentX, rawCurrentY)) {
							endBankSlot = 22;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_23), rawCurrentX, rawCurrentY)) {
							endBankSlot = 23;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_24), rawCurrentX, rawCurrentY)) {
							endBankSlot = 24;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_25), rawCurrentX, rawCurrentY)) {
							endBankSlot = 25;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_26), rawCurrentX, rawCurrentY)) {
							endBankSlot = 26;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_27), rawCurrentX, rawCurrentY)) {
							endBankSlot = 27;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_28), rawCurrentX, rawCurrentY)) {
							endBankSlot = 28;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_29), rawCurrentX, rawCurrentY)) {
							endBankSlot = 29;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_30), rawCurrentX, rawCurrentY)) {
							endBankSlot = 30;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_31), rawCurrentX, rawCurrentY)) {
							endBankSlot = 31;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_32), rawCurrentX, rawCurrentY)) {
							endBankSlot = 32;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_33), rawCurrentX, rawCurrentY)) {
							endBankSlot = 33;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_34), rawCurrentX, rawCurrentY)) {
							endBankSlot = 34;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_35), rawCurrentX, rawCurrentY)) {
							endBankSlot = 35;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_36), rawCurrentX, rawCurrentY)) {
							endBankSlot = 36;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_37), rawCurrentX, rawCurrentY)) {
							endBankSlot = 37;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_38), rawCurrentX, rawCurrentY)) {
							endBankSlot = 38;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_39), rawCurrentX, rawCurrentY)) {
							endBankSlot = 39;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_40), rawCurrentX, rawCurrentY)) {
							endBankSlot = 40;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_41), rawCurrentX, rawCurrentY)) {
							endBankSlot = 41;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_42), rawCurrentX, rawCurrentY)) {
							endBankSlot = 42;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_43), rawCurrentX, rawCurrentY)) {
							endBankSlot = 43;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_44), rawCurrentX, rawCurrentY)) {
							endBankSlot = 44;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_45), rawCurrentX, rawCurrentY)) {
							endBankSlot = 45;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_46), rawCurrentX, rawCurrentY)) {
							endBankSlot = 46;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_47), rawCurrentX, rawCurrentY)) {
							endBankSlot = 47;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_48), rawCurrentX, rawCurrentY)) {
							endBankSlot = 48;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_49), rawCurrentX, rawCurrentY)) {
							endBankSlot = 49;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_50), rawCurrentX, rawCurrentY)) {
							endBankSlot = 50;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_51), rawCurrentX, rawCurrentY)) {
							endBankSlot = 51;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_52), rawCurrentX, rawCurrentY)) {
							endBankSlot = 52;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_53), rawCurrentX, rawCurrentY)) {
							endBankSlot = 53;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_54), rawCurrentX, rawCurrentY)) {
							endBankSlot = 54;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_55), rawCurrentX, rawCurrentY)) {
							endBankSlot = 55;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_56), rawCurrentX, rawCurrentY)) {
							endBankSlot = 56;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_57), rawCurrentX, rawCurrentY)) {
							endBankSlot = 57;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_58), rawCurrentX, rawCurrentY)) {
							endBankSlot = 58;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_59), rawCurrentX, rawCurrentY)) {
							endBankSlot = 59;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_60), rawCurrentX, rawCurrentY)) {
							endBankSlot = 60;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_61), rawCurrentX, rawCurrentY)) {
							endBankSlot = 61;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_62), rawCurrentX, rawCurrentY)) {
							endBankSlot = 62;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_63), rawCurrentX, rawCurrentY)) {
							endBankSlot = 63;
						} else {
							//dropped outside any slot, cancel the drag
							GameActivity.dragPanel.MoveDrag(-200, -200);
							DragPanel.dragHolderFilename = "";
							startBankSlot = -1;
							endBackpackSlot = -1;
							endAccountBankSlot = -1;
							endBankSlot = -1;
							endCharacterSlot = -1;
							DragPanel.RepaintDrag();
							break;
						}
						// Same numbering as the account bank. For example, tab 1 slot 0 is sent as
						// 64.
						endBankSlot += (BankPanel.currentBankTab * 64);//64 slots per bank panel
						new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|bank|" + endBankSlot + "|" + dragItemAmt);
					} else
					if(CharacterPanel.isViewVisible && ScreenUtils.isWithinView(CharacterPanel.characterView, rawCurrentX, rawCurrentY)) {
						//moving item from ground to character equipment
						if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_head_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 0;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_chest_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 1;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_gloves_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 2;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pants_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 3;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_boots_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 4;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_necklace_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 5;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring1_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 6;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring2_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 7;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_belt_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 8;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_left_hand_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 9;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_right_hand_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 10;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_costume_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 11;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_mount_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 12;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pet_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 13;
						}
						// Head to pet map to 0 to 13. If no slot was hit, -1 is sent.
						new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|character|" + endCharacterSlot + "|" + dragItemAmt);
					} else {
						//moving from ground to another tile on the ground
						GameActivity.mapImageView.getLocationOnScreen(topLeftLocationOfMapImageView_onTouchEvent);
						xLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[0];
						yLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[1];
						//first task is converting rawXY into local XY coords
						localTileX_onTouchEvent = (int) Math.floor((rawCurrentX - xLocationOfMapImageView_onTouchEvent - outsideGameWidthTotalHalved) / dpTileSize);
						localTileY_onTouchEvent = (int) Math.floor((rawCurrentY - yLocationOfMapImageView_onTouchEvent - outsideGameHeightTotalHalved) / dpTileSize);
						globalCoords_onTouchEvent = GameActivity.localToGlobalCoords(localTileX_onTouchEvent + "," + localTileY_onTouchEvent);
						globalCoordsSplit_onTouchEvent = globalCoords_onTouchEvent.split(",");
						xOnGamePanel_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[0]);
						yOnGamePanel_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[1]);

						// An empty entity id sends nothing, and only the drag is cleared.
						if(!dragItemEntityId.equals("")) {
							// Dropping on the player's own tile sends a backpack move with slot
							// -1. Dropping on one of the eight neighbours moves the item along the
							// ground. Anything farther sends nothing.
							if(xOnGamePanel_onTouchEvent == GameActivity.characterX.shortValue() && yOnGamePanel_onTouchEvent == GameActivity.characterY.shortValue()) {
								//moving to same tile as player
								new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|backpack|" + "-1|" + dragItemAmt);
							} else if (((xOnGamePanel_onTouchEvent - 1 == GameActivity.characterX.shortValue()) || (xOnGamePanel_onTouchEvent == GameActivity.characterX.shortValue()) || (xOnGamePanel_onTouchEvent + 1 == GameActivity.characterX.shortValue()))
									&& ((yOnGamePanel_onTouchEvent - 1 == GameActivity.characterY.shortValue()) || (yOnGamePanel_onTouchEvent == GameActivity.characterY.shortValue()) || (yOnGamePanel_onTouchEvent + 1 == GameActivity.characterY.shortValue()))) {
								new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|ground|" + xOnGamePanel_onTouchEvent + "," + yOnGamePanel_onTouchEvent + "|" + dragItemAmt);
							}
						}
					}

					// Moving the popup to -200, -200 puts it off screen. This cleanup runs for
					// every drop result except the bank cancels, which do their own.
					GameActivity.dragPanel.MoveDrag(-200, -200);
					DragPanel.dragHolderFilename = "";


					// Reset so a later drop that hits no slot sends -1 rather than an old index.
					// This matters most for the bank tabs, whose index was raised by the tab
					// offset.
					endBackpackSlot = -1;
					endAccountBankSlot = -1;
					endBankSlot = -1;
					endCharacterSlot = -1;

					DragPanel.RepaintDrag();
					isTargetDrag = false;
				}
				break;
			case MotionEvent.ACTION_MOVE :

				// Updates every tracked pointer; pointers with no stored entry are skipped.
				size_onTouchEvent = event.getPointerCount();
				for (i_onTouchEvent = 0; i_onTouchEvent < size_onTouchEvent; i_onTouchEvent++) {
					point_onTouchEvent = mActivePointers.get(event.getPointerId(i_onTouchEvent));
					if (point_onTouchEvent != null) {
						point_onTouchEvent.x = event.getX(i_onTouchEvent);//updates touched coords
						point_onTouchEvent.y = event.getY(i_onTouchEvent);//updates touched coords
						point_onTouchEvent.downTime = downTime_onTouchEvent;
						point_onTouchEvent.objectClicked = "non-button";
					}
				}

					// True either for an item drag already in progress (target drags excluded), or
					// for a press still counted as short that has moved more than 10 pixels on
					// either axis. The second case starts the drag.
					if((draggingItem && !isTargetDrag) || (isShortPress && (Math.abs(startX - event.getX()) > 10 || Math.abs(startY - event.getY(pointerIndex_onTouchEvent)) > 10))) {
						currentX = (int)event.getX();
						currentY = (int)event.getY();
						rawCurrentX = (int)event.getRawX();
						rawCurrentY = (int)event.getRawY();

						if(!draggingItem) {
							handler.removeCallbacks(mLongPressed);
							DragPanel.dragHolderFilename = draggingItemFilename;
							// With no drop under the finger at touch down, the filename is empty
							// and this becomes a target drag. From the next move on the test above
							// fails, and moves go to the targeting branch below.
							if(draggingItemFilename.equals("")) {
								isTargetDrag = true;
							}
							GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
						} else {
							DragPanel.RepaintDrag();
						}

						GameActivity.mapImageView.getLocationOnScreen(topLeftLocationOfMapImageViewOnScreen_onTouchEvent);
						xLocationOfMapImageViewOnScreen_onTouchEvent = topLeftLocationOfMapImageViewOnScreen_onTouchEvent[0];
						yLocationOfMapImageViewOnScreen_onTouchEvent = topLeftLocationOfMapImageViewOnScreen_onTouchEvent[1];
						GameActivity.mapImageView.getLocationInWindow(topLeftLocationOfMapImageViewInWindow_onTouchEvent);
						xLocationOfMapImageViewInWindow_onTouchEvent = topLeftLocationOfMapImageViewInWindow_onTouchEvent[0];
						yLocationOfMapImageViewInWindow_onTouchEvent = topLeftLocationOfMapImageViewInWindow_onTouchEvent[1];
						// Difference between the view's screen and window positions, removed so
						// the popup lines up with the finger. For example, screen y 100 and window
						// y 24 give 76.
						xCutoutWidth_onTouchEvent = xLocationOfMapImageViewOnScreen_onTouchEvent - xLocationOfMapImageViewInWindow_onTouchEvent;
						yCutoutWidth_onTouchEvent = yLocationOfMapImageViewOnScreen_onTouchEvent - yLocationOfMapImageViewInWindow_onTouchEvent;

						// Half a tile is taken off each axis so the image is centred under the
						// finger. With tile size 48, its corner sits 24 pixels up and to the left.
						GameActivity.dragPanel.MoveDrag((rawCurrentX - xCutoutWidth_onTouchEvent) - (dpTileSize / 2), (rawCurrentY - yCutoutWidth_onTouchEvent) - (dpTileSize / 2));

						draggingItem = true;
						// Clearing isShortPress makes the release go to drop handling instead of
						// tap handling.
						isShortPress = false;
					} else {
						//not dragging, in attack mode target whatever is under the finger
						rawCurrentX = (int)event.getRawX();
						// Only the raw position is refreshed here; currentX and currentY keep
						// their last drag values.
						rawCurrentY = (int)event.getRawY();

						GameActivity.mapImageView.getLocationOnScreen(topLeftLocationOfMapImageView_onTouchEvent);
						xLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[0];
						yLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[1];
						localTileX_onTouchEvent = (int) Math.floor((rawCurrentX - xLocationOfMapImageView_onTouchEvent - outsideGameWidthTotalHalved) / dpTileSize);
						localTileY_onTouchEvent = (int) Math.floor((rawCurrentY - yLocationOfMapImageView_onTouchEvent - outsideGameHeightTotalHalved) / dpTileSize);
						globalCoords_onTouchEvent = GameActivity.localToGlobalCoords(localTileX_onTouchEvent + "," + localTileY_onTouchEvent);

						// In attack mode, sliding over mobs, NPCs and players retargets as the
						// finger moves. Ground sends nothing here and never sends attackOff.
						if(GameActivity.inAttackMode) {
							if(mobHashTable.containsKey(globalCoords_onTouchEvent)) {
								if (!GameActivity.targetedpvMP.equals(globalCoords_onTouchEvent)) {
									GameActivity.targetedpvMP = globalCoords_onTouchEvent;
									new SendToServerAsyncTask().execute("attack|" + globalCoords_onTouchEvent);
								}
							} else if(npcHashTable.containsKey(globalCoords_onTouchEvent)) {
								pref_gameplay_prevent_npc_targeting_key_onTouchEvent = true;
								try {
									pref_gameplay_prevent_npc_targeting_key_onTouchEvent = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_npc_targeting_key), true);
								} catch(Exception e) {

								}
								if (!pref_gameplay_prevent_npc_targeting_key_onTouchEvent) {
									if (!GameActivity.targetedpvMP.equals(globalCoords_onTouchEvent)) {
										GameActivity.targetedpvMP = globalCoords_onTouchEvent;
										new SendToServerAsyncTask().execute("attack|" + globalCoords_onTouchEvent);
									}
								} else {
									GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_npc_targeting_prevention_on));
								}
							} else if(!playersHashTable.isEmpty()) {
								pref_gameplay_prevent_player_targeting_key_onTouchEvent = true;
								try {
									pref_gameplay_prevent_player_targeting_key_onTouchEvent = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_player_targeting_key), true);
								} catch(Exception e) {

								}
								for(Map.Entry<String, String> entry : playersHashTable.entrySet()) {
									tempNameKey_onTouchEvent = entry.getKey();
									value_onTouchEvent = entry.getValue();
									tempCharacterInfo_onTouchEvent = value_onTouchEvent.split("\\|");
									tempCoords_onTouchEvent = tempCharacterInfo_onTouchEvent[0];
									if(globalCoords_onTouchEvent.equals(tempCoords_onTouchEvent)) {
										if(!pref_gameplay_prevent_player_targeting_key_onTouchEvent) {
											if (!GameActivity.targetedpvMP.equals(tempNameKey_onTouchEvent)) {
												GameActivity.targetedpvMP = tempNameKey_onTouchEvent;//name of player in this case
												new SendToServerAsyncTask().execute("attack|" + tempNameKey_onTouchEvent);
											}
											break;
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_player_targeting_prevention_on));
										}
									}
								}
							}
						}
					}
				break;
		}
		// Every event redraws the view and is consumed, so the view keeps receiving the rest of
		// the gesture.
		invalidate();
		return true;
	}

    /*
     * Map view state shared through static fields. Tiles are identified by "x,y" strings in the hash
     * tables.
     */

    private void ShowPopupMenuLongPress() {

        wrapper_ShowPopupMenuLongPress = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);

        //Determine where the menu should be based on globalStartX and centerX (i.e. characterX)
        localX_ShowPopupMenuLongPress = centerTileX + ((globalStartX - GameActivity.characterX.shortValue()) * dpTileSize);
        localY_ShowPopupMenuLongPress = centerTileY + ((globalStartY - GameActivity.characterY.shortValue()) * dpTileSize);

        //First determine if there is an imageview on the localX and localY coordinate if
        //globalStartX and globalStartY. If there is not one, then there are no nearby
        //imageviews to long press, so do nothing. If there is one, then there is something
        //nearby to long press and show the popup menu. The tmp imageview is needed to
        //anchor the popup menu.
        imageViewOnThisTile_ShowPopupMenuLongPress = false;
        tmp_ShowPopupMenuLongPress = new ImageView(MyCommandReceiver.GetActiveActivity());
        for (ImageView iv : tmpImageViewPool) {
            // A pool view only matches if it sits exactly on the computed tile origin, because the
            // float position is compared with == against the int. The menu needs a matched view as
            // its anchor and is skipped otherwise.
            if (iv.getX() == localX_ShowPopupMenuLongPress && iv.getY() == localY_ShowPopupMenuLongPress) {
                tmp_ShowPopupMenuLongPress = iv;
                imageViewOnThisTile_ShowPopupMenuLongPress = true;
                break;
            }
        }

        lootOnThisTile_ShowPopupMenuLongPress = false;
        for (Map.Entry<String, String> entry : lootHashTable.entrySet()) {
            key_ShowPopupMenuLongPress = entry.getKey();
            if (key_ShowPopupMenuLongPress.contains("-")) {
                splitKey_ShowPopupMenuLongPress = key_ShowPopupMenuLongPress.split("-");
                // Loot keys have the form "x,y-..." and the part before the first "-" is the tile.
                // Keys without "-" are never taken as loot on this tile.
                if (splitKey_ShowPopupMenuLongPress[0].equals(globalStartX + "," + globalStartY)) {
                    lootOnThisTile_ShowPopupMenuLongPress = true;
                    String[] lootValues = entry.getValue().split("\\|");
                    dragItemEntityId = splitKey_ShowPopupMenuLongPress[1];
                    dragItemId = lootValues[0];
                    dragItemAmt = Integer.parseInt(lootValues[1]);
                    dragItemName = lootValues[2];
                    break;
                }
            }
        }

        if (imageViewOnThisTile_ShowPopupMenuLongPress) {
            // Identify is item 1 and split is item 2. These ids must stay in step with the click
            // listener below.
            menu_ShowPopupMenuLongPress = new PopupMenu(wrapper_ShowPopupMenuLongPress, tmp_ShowPopupMenuLongPress, Gravity.CENTER);
            menu_ShowPopupMenuLongPress.getMenu().add(0, 1, 1, MyCommandReceiver.GetStringById(R.string.myclient_identify_title));
            // Split is offered only when the tile holds loot.
            if (lootOnThisTile_ShowPopupMenuLongPress) {
                menu_ShowPopupMenuLongPress.getMenu().add(0, 2, 2, MyCommandReceiver.GetStringById(R.string.myclient_split_title));
            }
            menu_ShowPopupMenuLongPress.show();

            // The listener is attached after show(), which still works because clicks arrive
            // later.
            menu_ShowPopupMenuLongPress.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The clicked id is kept in an instance field, so it holds the last choice
                    // made.
                    i_ShowPopupMenuLongPress = item.getItemId();

                    if (i_ShowPopupMenuLongPress == 1) {
                        printClickedSpot(globalStartX + "," + globalStartY);
                        return true;
                    } else if (i_ShowPopupMenuLongPress == 2) {
                        ShowPopupWindowSplit();
                        return true;
                    }
                    return false;
                }
            });

            // The font is read once and then shared by every item.
            font_ShowPopupMenuLongPress = MyCommandReceiver.GetCurrentFont();

            //Loop over the menu items and change their styling so they match the app's style
            for (i2_ShowPopupMenuLongPress = 0; i2_ShowPopupMenuLongPress < menu_ShowPopupMenuLongPress.getMenu().size(); i2_ShowPopupMenuLongPress++) {
                mi_ShowPopupMenuLongPress = menu_ShowPopupMenuLongPress.getMenu().getItem(i2_ShowPopupMenuLongPress);
                mNewTitle_ShowPopupMenuLongPress = new SpannableString(mi_ShowPopupMenuLongPress.getTitle());
                mNewTitle_ShowPopupMenuLongPress.setSpan(new CustomTypeFaceSpan("", font_ShowPopupMenuLongPress, -1), 0, mNewTitle_ShowPopupMenuLongPress.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mi_ShowPopupMenuLongPress.setTitle(mNewTitle_ShowPopupMenuLongPress);
            }
        }
    }

    private boolean isPlayerOnCoords(String coords) {
        for (Map.Entry<String, String> entry : playersHashTable.entrySet()) {
            if (coords.equals(entry.getValue().split("\\|")[0])) {
                return true;
            }
        }
        return false;
    }

    private void printClickedSpot(String clickedSpot) {

        //First split locations by the comma to determine which X Y coordinate the user clicked on
        //and if this click was on the player's coordinates then display player details
        String[] splitClick = clickedSpot.split(",");
        // clickedSpot must be "x,y" with two integers, or parseInt throws.
        int splitX = Integer.parseInt(splitClick[0]);
        int splitY = Integer.parseInt(splitClick[1]);

        // The player's own tile is checked first, so nothing else standing on it is ever reported.
        if (splitX == GameActivity.characterX.shortValue() && splitY == GameActivity.characterY.shortValue()) {
            String displineAreaText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" +  GameActivity.characterName + "' (" + GameActivity.characterHealth + ")";
            GameActivity.commandReceiver.addToChatList("server", 0, displineAreaText );
            GameActivity.ShowLongToast(displineAreaText);
        } else {
            //Check everything that occupies the clicked tile
            boolean mobOnThisTile = false;
            boolean npcOnThisTile = false;
            boolean corpseOnThisTile = false;
            boolean plantingOnThisTile = false;
            boolean tradeskillOnThisTile = false;
            boolean mapObjectOnThisTile = false;
            boolean playerOnThisTile = false;
            Map<String, String> testLootHashTable = new HashMap<String, String>();
            String corpseIndex = "";
            String playerName = "";
            String key;
            String value;
            String[] stringArray;
            String[] clcikedLootStringArray;
            String valueWithAmounts;
            String valueWithAmountsConcat = "";
            String strippedValueWithAmounts;
            String applyGuildStyle = "N";

            // Mobs, NPCs, plantings, tradeskills and map objects are keyed directly by "x,y", so a
            // single lookup suffices.
            if (mobHashTable.containsKey(clickedSpot)) {
                mobOnThisTile = true;
            }
            if (npcHashTable.containsKey(clickedSpot)) {
                npcOnThisTile = true;
            }
            if (plantingHashTable.containsKey(clickedSpot)) {
                plantingOnThisTile = true;
            }
            if (tradeskillHashTable.containsKey(clickedSpot)) {
                tradeskillOnThisTile = true;
            }
            if (mapObjectHashTable.containsKey(clickedSpot)) {
                mapObjectOnThisTile = true;
            }

            // Player entries keyed with "," or "-" are skipped, so only name keys count. Their
            // pipe-separated value holds the "x,y" tile at index 0 and the guild text at index 4,
            // where "N" means none. Only the first player found on the tile is reported.
            for (Map.Entry<String, String> entry : playersHashTable.entrySet()) {
                key = entry.getKey();
                if (key.contains(",") || key.contains("-")) {
                    continue;
                }
                value = entry.getValue();
                stringArray = value.split("\\|");
                if(clickedSpot.equals(stringArray[0])) {
                    playerOnThisTile = true;
                    playerName = key;
                    applyGuildStyle = stringArray[4];
                    break;
                }
            }

            // Every loot entry on the tile is collected, not just the first.
            for (Map.Entry<String, String> entry : lootHashTable.entrySet()) {
                key = entry.getKey();
                if (key.contains("-")) {
                    clcikedLootStringArray = key.split("-");
                    if (clcikedLootStringArray[0].equals(clickedSpot)) {
                        testLootHashTable.put(key, entry.getValue());
                    }
                }
            }

            for (Map.Entry<String, String> entry : corpseHashTable.entrySet()) {
                key = entry.getKey();
                if (key.contains("-")) {
                    stringArray = key.split("-");
                    if (stringArray[0].equals(clickedSpot)) {
                        corpseOnThisTile = true;
                        // The text after the first "-" in the first matching corpse key is shown
                        // as the corpse index.
                        corpseIndex = stringArray[1];
                        break;
                    }
                }
            }

            // The loot listing is shown only when no mob, NPC, map object, player or corpse is on
            // the tile. Plantings and tradeskills do not block it, so loot wins over them.
            if (mobOnThisTile == false && !npcOnThisTile && !mapObjectOnThisTile && !playerOnThisTile && !corpseOnThisTile && !testLootHashTable.isEmpty()) {
                for (Map.Entry<String, String> tmpEntry : testLootHashTable.entrySet()) {
                    key = tmpEntry.getKey();
                    stringArray = key.split("-");
                    valueWithAmounts = tmpEntry.getValue();
                    clcikedLootStringArray = valueWithAmounts.split("\\|");
                    value = clcikedLootStringArray[0];
                    // The loot value is pipe-separated with the count at index 1 and the
                    // abbreviation at index 2. A count that is not an integer throws here.
                    int itemCount = Integer.parseInt(clcikedLootStringArray[1]);
                    String amtStr = GameActivity.thousandsCommasNumberFormatter.format(itemCount);
                    String itemAbbrev = clcikedLootStringArray[2];
                    String cost = clcikedLootStringArray[3];
                    valueWithAmountsConcat = valueWithAmountsConcat + " (" + amtStr + ") '" + itemAbbrev + ", ";
                }

                // Each entry adds " (amt) 'abbrev, ", so the last two characters drop the trailing
                // ", ". The string is never empty here because testLootHashTable is not empty. One
                // entry of 1000 "sw" gives " (1,000) 'sw", and the full text ends "'.".
                strippedValueWithAmounts = valueWithAmountsConcat.substring(0, valueWithAmountsConcat.length() - 2);
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + strippedValueWithAmounts + "'.";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
                return;
            }

            // When several kinds share a tile, only one is reported, in this order: mob, NPC,
            // planting, tradeskill, map object, player, corpse.
            if (mobOnThisTile) {
                stringArray = mobHashTable.get(clickedSpot).split("\\|");
                // Mob values give the name at index 2, health at 3 and level at 4.
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + stringArray[2] + "'. (" + MyCommandReceiver.GetStringById(R.string.myclient_identify_text_level) + " " + stringArray[4] + ") (" + MyCommandReceiver.GetStringById(R.string.myclient_identify_text_health) + " " + stringArray[3] + ")";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            } else if (npcOnThisTile) {
                stringArray = npcHashTable.get(clickedSpot).split("\\|");
                // NPC values give the name at 2, health at 3 and level at 5.
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + stringArray[2] + "'. (" + MyCommandReceiver.GetStringById(R.string.myclient_identify_text_level) + " " + stringArray[5] + ") (" + MyCommandReceiver.GetStringById(R.string.myclient_identify_text_health) + " " + stringArray[3] + ")";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            } else if (plantingOnThisTile) {
                stringArray = plantingHashTable.get(clickedSpot).split("\\|");
                // Planting values give the name at 1 and extra text at 3.
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + stringArray[1] + "'. (" + stringArray[3] + ")";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            } else if (tradeskillOnThisTile) {
                stringArray = tradeskillHashTable.get(clickedSpot).split("\\|");
                // Tradeskill values give the name at 2 and the type at 3.
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + stringArray[2] + "'. (" + MyCommandReceiver.GetStringById(R.string.myclient_identify_text_type) + " " + stringArray[3] + ")";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            } else if (mapObjectOnThisTile) {
                stringArray = mapObjectHashTable.get(clickedSpot).split("\\|");
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + stringArray[1] + "'.";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            } else if (playerOnThisTile) {
                String clickedText;
                if (applyGuildStyle.equals("N")) {
                    clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + playerName + "'.";
                } else {
                    clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " (" + applyGuildStyle + ") '" + playerName + "'.";
                }
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
                // Only a player identify also notifies the server, using the name taken from the
                // player key.
                new SendToServerAsyncTask().execute("ctrlClickOnMap|" + playerName);
            } else if (corpseOnThisTile) {
                String clickedText = MyCommandReceiver.GetStringById(R.string.myclient_identify_corpse_text) + " '" + corpseIndex + "'.";
                GameActivity.commandReceiver.addToChatList("server", 0, clickedText);
                GameActivity.ShowLongToast(clickedText);
            }
        }
    }

    private void ShowPopupWindowSplit() {

        final AlertDialog.Builder builderFinal = new AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(),R.style.JayTheme_ModalDialog);

        // Get the layout inflater
        LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
        // Inflated without a parent, because the dialog supplies its container.
        View promptView = inflater.inflate(R.layout.number_picker_split_dialog, null);
        builderFinal.setView(promptView);

        final FontNumberPicker numberPicker = promptView.findViewById(R.id.dialog_number_picker);
        // The picker runs from 1 to the dragged amount and starts at the full amount.
        numberPicker.setMaxValue(dragItemAmt);
        numberPicker.setMinValue(1);
        numberPicker.setValue(dragItemAmt);
        // Without wrapping, scrolling past 1 does not jump to the maximum.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });

        //A custom title is used so the title's font and size match the style of the app
        TextView tvTitle = new TextView(MyCommandReceiver.GetActiveActivity());
        tvTitle.setText(MyCommandReceiver.GetStringById(R.string.split_title));
        tvTitle.setTypeface(MyCommandReceiver.GetCurrentFont(),Typeface.BOLD);
        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), tvTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        tvTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        tvTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

        builderFinal.setCustomTitle(tvTitle);
        builderFinal.setMessage(MyCommandReceiver.GetStringById(R.string.split_text) + ": (" + dragItemAmt + ") " + dragItemName);
        // The dialog can only be closed with its buttons.
        builderFinal.setCancelable(false);

        builderFinal.setPositiveButton(
                R.string.split_ok_button,
                (dialog, id) -> {
                    // An empty entity id sends nothing. The request key "x,y-id" uses the same
                    // form as the loot keys.
                    if (!dragItemEntityId.equals("")) {
                        //Ask the server to move the number picker amount of the ground item into the backpack
                        new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + MapImageView.globalStartX + "," + MapImageView.globalStartY + "-" + dragItemEntityId + "|backpack|-1|" + numberPicker.getValue());
                    }
                }
        );
        builderFinal.setNegativeButton(
                R.string.split_cancel_button,
                (dialog, id) -> dialog.cancel()
        );

        //Create and show the dialog on the UI thread
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Create the AlertDialog
                AlertDialog dialog = builderFinal.create();
                // The message and button views are looked up only after show(), and each is
                // checked for null before its font is set.
                dialog.show();
                Typeface font = MyCommandReceiver.GetCurrentFont();
                TextView message = dialog.getWindow().findViewById(android.R.id.message);
                Button btnPositive = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button btnNegative = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                //NOTE: No need to change the title's font since we create it as a TextView object
                //and set its font directly.
                if (message != null) {
                    message.setTypeface(font);
                }
                if (btnPositive != null) {
                    btnPositive.setTypeface(font);
                }
                if (btnNegative != null) {
                    btnNegative.setTypeface(font);
                }
            }
        });
    }

    public static void invalidateRecursiveMapAndObjects(ViewGroup viewGroup) {
        // The child field is reassigned before every use, so its overwrite by the recursive call
        // does not affect this loop.
        count_invalidateRecursiveMapAndObjects = viewGroup.getChildCount();
        //Local copies, since the recursive calls overwrite the shared static fields
        int count = count_invalidateRecursiveMapAndObjects;
        for (int index = 0; index < count; ++index) {
            i_invalidateRecursiveMapAndObjects = index;
            child_invalidateRecursiveMapAndObjects = viewGroup.getChildAt(index);
            if (child_invalidateRecursiveMapAndObjects instanceof ViewGroup) {
                invalidateRecursiveMapAndObjects((ViewGroup) child_invalidateRecursiveMapAndObjects);
            } else {
                child_invalidateRecursiveMapAndObjects.invalidate();
            }
        }
    }

    public static int getTmpImageViewsCount() {
        // Cycles through 1 up to imageViewCount - 1, then wraps to 0. With 100 the results are 1,
        // 2, ..., 99, 0, 1, and so on, always within 0..99.
        if (tmpImageViewsCount < imageViewCount - 1) {
            tmpImageViewsCount++;
        } else {
            tmpImageViewsCount = 0;
        }
        return tmpImageViewsCount;
    }

    /*
     * This view rebuilds its sprites, lights and draw lists from shared static tables of nearby
     * entities. All of that state is static, so every instance sees the same lists.
     */

    // Rebuilds the image view pool and all draw lists for the current view of the map
    public void clearAndRedoImageViewPool()
    {
        //CLEAR
        MapImageView.buildingWalls.clear();
        // Every later step only appends to these lists. Without this clearing, tiles, lights and
        // sprites from the previous view would pile up.
        MapImageView.insideTiles.clear();
        MapImageView.insideVisibleTiles.clear();
        MapImageView.outsideTiles.clear();
        MapImageView.openDoors.clear();
        MapImageView.closedDoors.clear();
        MapImageView.openWindows.clear();
        MapImageView.closedWindows.clear();

        MapImageView.paintBlackTiles.clear();
        MapImageView.shadowTiles.clear();
        MapImageView.lightSources.clear();

        // Only the list of views in use is emptied. The views in tmpImageViews are kept and
        // repositioned for the new view.
        MapImageView.tmpImageViewPool.clear();
        textToDraw.clear();
        boundingBoxesToDraw.clear();
        roundRectsToDraw.clear();
        pathsToDraw.clear();
        bubbleLettersToDraw.clear();

        //SCREEN LAYOUT
        outsideGameWidthTotal = GameActivity.scrnsizePixels.x - (dpTileSize * GameActivity.xTiles);
        outsideGameHeightTotal = GameActivity.scrnsizePixels.y - (dpTileSize * GameActivity.yTiles);
        outsideGameWidthTotalHalved = outsideGameWidthTotal / 2;
        outsideGameHeightTotalHalved = outsideGameHeightTotal / 2;

        topLeftTileX = outsideGameWidthTotalHalved;
        topLeftTileY = outsideGameHeightTotalHalved;
        // This is the pixel left edge of the middle tile: 15*64/2 - 32 + 60 = 508. With an odd
        // tile count it lands on a tile boundary. With an even count, such as 16, it sits half a
        // tile off the grid.
        centerTileX = (GameActivity.xTiles * dpTileSize / 2) - (dpTileSize / 2) + outsideGameWidthTotalHalved;
        centerTileY = (GameActivity.yTiles * dpTileSize / 2) - (dpTileSize / 2) + outsideGameHeightTotalHalved;

        // The chunk flag picks TileAnalysisMapChunk; the split-files flag and the fallback both
        // run TileAnalysisMapTotal. This must come before the visibility step, because nothing
        // else in this method adds to buildingWalls, insideTiles or outsideTiles.
        if (GameActivity.useChunks)
        {
            TileAnalysisMapChunk();
        }
        else if (GameActivity.useSplitFiles)
        {
            TileAnalysisMapTotal();
        }
        else
        {
            TileAnalysisMapTotal();
        }

        //START
        dpTileSize = ScreenUtils.getDPFromPixels(32);
        shiftAmount = ScreenUtils.getDPFromPixels(1);

        //OBJECT LIGHTS, DOORS AND WINDOWS
        for (ConcurrentHashMap.Entry<String, String> entry : mapObjectHashTable.entrySet())
        {
            // Object keys must be a plain "x,y". Any "-" is logged and the entry is skipped, and
            // that also rejects negative coordinates such as "-3,5".
            if (entry.getKey().contains("-"))
            {
                GameActivity.LoggerWrite("e", "MapImageView", "Issue in objectHashTable");
            }
            else
            {
                tempCoords_clearAndRedoImageViewPool = entry.getKey();
                coordsSplit_clearAndRedoImageViewPool = tempCoords_clearAndRedoImageViewPool.split(",");
                // A non-numeric coordinate throws NumberFormatException. Nothing in this method
                // catches it, so the rebuild stops partway with the lists only partly filled.
                tempX_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[0]);
                tempY_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[1]);

                // split takes a regular expression, and a bare "|" would match the empty string
                // between every character, so the bar is escaped. Fewer than four fields throws
                // ArrayIndexOutOfBoundsException.
                tempValues_clearAndRedoImageViewPool = entry.getValue().split("\\|");
                tmpFilename_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[0];
                tmpName_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[1];
                tmpSeeThrough_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[2];
                tmpLightSource_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[3];

                localX_clearAndRedoImageViewPool = centerTileX + ((tempX_clearAndRedoImageViewPool - GameActivity.characterX) * dpTileSize);
                localY_clearAndRedoImageViewPool = centerTileY + ((tempY_clearAndRedoImageViewPool - GameActivity.characterY) * dpTileSize);
                // The tile index comes from the pixel position, margin included. With dpTileSize
                // 64 and a left edge at 572, ceil(8.94) gives 9. An edge at exactly 512 gives 8.
                localTileX_clearAndRedoImageViewPool = (int)Math.ceil((double)localX_clearAndRedoImageViewPool / (double)dpTileSize);
                localTileY_clearAndRedoImageViewPool = (int)Math.ceil((double)localY_clearAndRedoImageViewPool / (double)dpTileSize);

                // The building-visibility step has not run yet, so tiles it hides later do not
                // stop this light from being queued.
                if (paintBlackTiles.contains(new Point(localTileX_clearAndRedoImageViewPool, localTileY_clearAndRedoImageViewPool)) && !overridePaintBlackTiles())
                {

                }
                else
                {
                    if (tmpLightSource_clearAndRedoImageViewPool.equals("y"))
                    {
                        // The light sits at the tile centre with strength 2.1. Only the exact
                        // lowercase value "y" in the fourth field counts.
                        lightSources.add(new PointAndStrength(new Point(localX_clearAndRedoImageViewPool + (dpTileSize / 2), localY_clearAndRedoImageViewPool + (dpTileSize / 2)), 2.1f));
                    }
                }

                //DOOR AND WINDOW TILES
                localX_clearAndRedoImageViewPool = ((GameActivity.xTiles - 1) * 32 / 2) - ((GameActivity.characterX - tempX_clearAndRedoImageViewPool) * 32);
                localY_clearAndRedoImageViewPool = ((GameActivity.yTiles - 1) * 32 / 2) - ((GameActivity.characterY - tempY_clearAndRedoImageViewPool) * 32);
                // Filenames are matched exactly. Only these art files affect visibility, so
                // another door or window image must be added to these lists to count.
                if (tmpFilename_clearAndRedoImageViewPool.equals("res/images/object/object_gothic_window.png")
                        || tmpFilename_clearAndRedoImageViewPool.equals("res/images/object/object_stained_glass_window.png")
                        || tmpFilename_clearAndRedoImageViewPool.equals("res/images/object/object_cross_window.png"))
                {
                    openWindows.add(new Point(localX_clearAndRedoImageViewPool / 32, localY_clearAndRedoImageViewPool / 32));
                }
                if (tmpFilename_clearAndRedoImageViewPool.equals("res/images/object/object_gothic_window_closed.png"))
                {
                    closedWindows.add(new Point(localX_clearAndRedoImageViewPool / 32, localY_clearAndRedoImageViewPool / 32));
                }
                if (tmpFilename_clearAndRedoImageViewPool.equals("res/images/object/object_wooden_door.png")
                        || tmpFilename_clearAndRedoImageViewPool.equals("res/images/object/object_wooden_door_bottom.png")
                        || tmpFilename_clearAndRedoImageViewPool.equals("res/images/object/object_wooden_door_top.png"))
                {
                    openDoors.add(new Point(localX_clearAndRedoImageViewPool / 32, localY_clearAndRedoImageViewPool / 32));
                }
                if (tmpFilename_clearAndRedoImageViewPool.equals("res/images/object/object_wooden_door_closed.png")
                        || tmpFilename_clearAndRedoImageViewPool.equals("res/images/object/object_wooden_door_bottom_closed.png")
                        || tmpFilename_clearAndRedoImageViewPool.equals("res/images/object/object_wooden_door_top_closed.png"))
                {
                    closedDoors.add(new Point(localX_clearAndRedoImageViewPool / 32, localY_clearAndRedoImageViewPool / 32));
                }
            }
        }

        //BUILDING VISIBILITY
        if (!buildingWalls.contains(new Point(xCenterPoint, yCenterPoint)) && !insideTiles.contains(new Point(xCenterPoint, yCenterPoint)))
        {
            //STANDING OUTSIDE
            paintBlackTiles.addAll(insideTiles);
            for (Point tmpPoint : closedDoors)
            {
                // ArrayList.remove(Object) drops only the first Point equal to this one. A tile
                // that was added to paintBlackTiles twice is still in the list after a single
                // remove.
                paintBlackTiles.remove(tmpPoint);
            }
            for (Point tmpPoint : openDoors)
            {
                if(isOutsideDoorOrWindow(tmpPoint))
                {
                    paintBlackTiles.remove(tmpPoint);
                }
                // An open door that faces outside also reveals the room behind it. The flood fill
                // from the door tile returns the cells that are taken out of the hidden list.
                if(isOutsideDoorOrWindow(tmpPoint))
                {
                    openDoorsFloodSet_clearAndRedoImageViewPool.clear();
                    openDoorsFloodSet_clearAndRedoImageViewPool = getFloodFillCells(tmpPoint, true);
                    for (Point tmpPoint2 : openDoorsFloodSet_clearAndRedoImageViewPool)
                    {
                        paintBlackTiles.remove(tmpPoint2);
                    }
                }
            }
            //AND SEE-THROUGH WINDOWS
            coordsOrNone_clearAndRedoImageViewPool = getNeighborSeeThroughCoords(false);
            if (!coordsOrNone_clearAndRedoImageViewPool.equals("none"))
            {
                tmpCoordsOrNoneX_clearAndRedoImageViewPool = Integer.parseInt(coordsOrNone_clearAndRedoImageViewPool.split(",")[0]);
                tmpCoordsOrNoneY_clearAndRedoImageViewPool = Integer.parseInt(coordsOrNone_clearAndRedoImageViewPool.split(",")[1]);
                localX_clearAndRedoImageViewPool = ((GameActivity.xTiles - 1) * 32 / 2) - ((GameActivity.characterX - tmpCoordsOrNoneX_clearAndRedoImageViewPool) * 32);
                localY_clearAndRedoImageViewPool = ((GameActivity.yTiles - 1) * 32 / 2) - ((GameActivity.characterY - tmpCoordsOrNoneY_clearAndRedoImageViewPool) * 32);
                seeThroughFloodSet_clearAndRedoImageViewPool.clear();
                seeThroughFloodSet_clearAndRedoImageViewPool = getFloodFillCells(new Point(localX_clearAndRedoImageViewPool / 32, localY_clearAndRedoImageViewPool / 32), true);
                for (Point tmpPoint2 : seeThroughFloodSet_clearAndRedoImageViewPool)
                {
                    paintBlackTiles.remove(tmpPoint2);
                }
            }
        }
        else if (!buildingWalls.contains(new Point(xCenterPoint, yCenterPoint)))
        {
            if (insideTiles.contains(new Point(xCenterPoint, yCenterPoint)))
            {
                //STANDING INSIDE
                paintBlackTiles.addAll(outsideTiles);
                paintBlackTiles.addAll(insideTiles);
                currentSpotFloodSet_clearAndRedoImageViewPool.clear();
                currentSpotFloodSet_clearAndRedoImageViewPool = getFloodFillCells(new Point(xCenterPoint, yCenterPoint), true);
                for (Point tmpPoint : currentSpotFloodSet_clearAndRedoImageViewPool)
                {
                    paintBlackTiles.remove(tmpPoint);
                    insideVisibleTiles.add(tmpPoint);
                    if (openDoors.contains(tmpPoint))
                    {
                        if (isOutsideDoorOrWindow(tmpPoint))
                        {
                            // Reaching an open door that faces outside lets the whole outside, all
                            // walls and all doors show. removeAll drops every matching Point,
                            // unlike the single remove above.
                            paintBlackTiles.removeAll(outsideTiles);
                            paintBlackTiles.removeAll(buildingWalls);
                            paintBlackTiles.removeAll(closedDoors);
                            paintBlackTiles.removeAll(openDoors);
                        }
                    }
                }
                //AND SEE-THROUGH WINDOWS
                coordsOrNone_clearAndRedoImageViewPool = getNeighborSeeThroughCoords(false);
                if (!coordsOrNone_clearAndRedoImageViewPool.equals("none"))
                {
                    tmpCoordsOrNoneX_clearAndRedoImageViewPool = Integer.parseInt(coordsOrNone_clearAndRedoImageViewPool.split(",")[0]);
                    tmpCoordsOrNoneY_clearAndRedoImageViewPool = Integer.parseInt(coordsOrNone_clearAndRedoImageViewPool.split(",")[1]);
                    localX_clearAndRedoImageViewPool = ((GameActivity.xTiles - 1) * 32 / 2) - ((GameActivity.characterX - tmpCoordsOrNoneX_clearAndRedoImageViewPool) * 32);
                    localY_clearAndRedoImageViewPool = ((GameActivity.yTiles - 1) * 32 / 2) - ((GameActivity.characterY - tmpCoordsOrNoneY_clearAndRedoImageViewPool) * 32);
                    // Only open doors, closed doors and open windows qualify here. A see-through
                    // neighbour that is a closed window reveals nothing.
                    if (openDoors.contains(new Point(localX_clearAndRedoImageViewPool / 32, localY_clearAndRedoImageViewPool / 32))
                            || closedDoors.contains(new Point(localX_clearAndRedoImageViewPool / 32, localY_clearAndRedoImageViewPool / 32))
                            || openWindows.contains(new Point(localX_clearAndRedoImageViewPool / 32, localY_clearAndRedoImageViewPool / 32)))
                    {
                        // A door or window facing outside reveals the outside. Otherwise the flood
                        // fill from that cell reveals the neighbouring room, and its cells join
                        // insideVisibleTiles so their walls are revealed below.
                        if (isOutsideDoorOrWindow(new Point(localX_clearAndRedoImageViewPool / 32, localY_clearAndRedoImageViewPool / 32)))
                        {
                            paintBlackTiles.removeAll(outsideTiles);
                            paintBlackTiles.removeAll(buildingWalls);
                            paintBlackTiles.removeAll(closedDoors);
                            paintBlackTiles.removeAll(openDoors);
                        }
                        else
                        {
                            seeThroughFloodSet_clearAndRedoImageViewPool.clear();
                            seeThroughFloodSet_clearAndRedoImageViewPool = getFloodFillCells(new Point(localX_clearAndRedoImageViewPool / 32, localY_clearAndRedoImageViewPool / 32), true);
                            for (Point tmpPoint2 : seeThroughFloodSet_clearAndRedoImageViewPool)
                            {
                                paintBlackTiles.remove(tmpPoint2);
                                insideVisibleTiles.add(tmpPoint2);
                            }
                        }
                    }

                }
                // This only runs when the centre tile is also an inside tile. A door tile the
                // player stands on counts only if the analysis listed it among insideTiles.
                if (openDoors.contains(new Point(xCenterPoint, yCenterPoint)) || closedDoors.contains(new Point(xCenterPoint, yCenterPoint)))
                {
                    if (isOutsideDoorOrWindow(new Point(xCenterPoint, yCenterPoint)))
                    {
                        paintBlackTiles.removeAll(outsideTiles);
                        paintBlackTiles.removeAll(buildingWalls);
                        paintBlackTiles.removeAll(closedDoors);
                        paintBlackTiles.removeAll(openDoors);
                    }
                }
                // Walls and doors that border any visible inside cell are revealed so the room's
                // edges are drawn. Null slots in the returned array are skipped.
                for (Point tmpPoint : insideVisibleTiles)
                {
                    DoorsOrWalls_clearAndRedoImageViewPool = null;
                    DoorsOrWalls_clearAndRedoImageViewPool = getNeighborDoorsOrWalls(tmpPoint, true);
                    for (Point doorOrWall : DoorsOrWalls_clearAndRedoImageViewPool)
                    {
                        if (doorOrWall != null)
                        {
                            paintBlackTiles.remove(doorOrWall);
                        }
                    }
                }

            }
        }

        //OBJECT IMAGES
        tmpCount = 0;
        // The typeface and text size are set once here, before any measureText below. Every label
        // width computed later depends on them.
        paint.setTypeface(MyCommandReceiver.GetCurrentFont());
        paint.setTextSize(ScreenUtils.getSPFromInt(myFontSize));
        for (ConcurrentHashMap.Entry<String, String> entry : mapObjectHashTable.entrySet())
        {
            if (entry.getKey().contains("-"))
            {
                GameActivity.LoggerWrite("e", "MapImageView", "Issue in objectHashTable");
            }
            else
            {
                tempCoords_clearAndRedoImageViewPool = entry.getKey();
                coordsSplit_clearAndRedoImageViewPool = tempCoords_clearAndRedoImageViewPool.split(",");
                tempX_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[0]);
                tempY_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[1]);

                tempValues_clearAndRedoImageViewPool = entry.getValue().split("\\|");
                tmpFilename_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[0];
                tmpName_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[1];
                tmpSeeThrough_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[2];
                tmpLightSource_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[3];

                localX_clearAndRedoImageViewPool = centerTileX + ((tempX_clearAndRedoImageViewPool - GameActivity.characterX) * dpTileSize);
                localY_clearAndRedoImageViewPool = centerTileY + ((tempY_clearAndRedoImageViewPool - GameActivity.characterY) * dpTileSize);
                localTileX_clearAndRedoImageViewPool = (int)Math.ceil((double)localX_clearAndRedoImageViewPool / (double)dpTileSize);
                localTileY_clearAndRedoImageViewPool = (int)Math.ceil((double)localY_clearAndRedoImageViewPool / (double)dpTileSize);

                if (paintBlackTiles.contains(new Point(localTileX_clearAndRedoImageViewPool, localTileY_clearAndRedoImageViewPool)) && !overridePaintBlackTiles())
                {

                }
                else
                {
                    // The lower bound lets a tile that is partly visible on the left or top edge
                    // through. With dpTileSize 64, an edge at -40 is drawn but one at -64 is not.
                    if (localX_clearAndRedoImageViewPool > -dpTileSize && localX_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.x)
                    {
                        if (localY_clearAndRedoImageViewPool > -dpTileSize && localY_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.y)
                        {
                            //GOOD TO POP IN AN IMAGEVIEW AND SHOW
                            tmpCount = getTmpImageViewsCount();
                            tmpImageViews[tmpCount].setX(localX_clearAndRedoImageViewPool);
                            tmpImageViews[tmpCount].setY(localY_clearAndRedoImageViewPool);
                            // The tag records the file and the on-screen position as "path:  x,y",
                            // with two spaces after the colon.
                            tmpImageViews[tmpCount].setTag(R.id.TAG_ID, tmpFilename_clearAndRedoImageViewPool + ":  " + localX_clearAndRedoImageViewPool + "," + localY_clearAndRedoImageViewPool);

                            // Files are read from a fixed subfolder of the app's external files
                            // directory, under the relative path from the entry. override makes
                            // Glide decode to a square of dpTileSize.
                            GlideApp.with(this)
                                    .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tmpFilename_clearAndRedoImageViewPool))
                                    .override(dpTileSize, dpTileSize)
                                    .into(tmpImageViews[tmpCount]);
                            tmpImageViewPool.add(tmpImageViews[tmpCount]);
                        }
                    }
                }
            }
        }

        //TRADESKILL HASHTABLE
        for (ConcurrentHashMap.Entry<String, String> entry : tradeskillHashTable.entrySet()) {
            if (entry.getKey().contains("-"))
            {
                GameActivity.LoggerWrite("e", "MapImageView", "Issue in tradeskillHashTable");
            }
            else
            {
                tempCoords_clearAndRedoImageViewPool = entry.getKey();
                coordsSplit_clearAndRedoImageViewPool = tempCoords_clearAndRedoImageViewPool.split(",");
                tempX_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[0]);
                tempY_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[1]);

                tempValues_clearAndRedoImageViewPool = entry.getValue().split("\\|");
                // Tradeskill values are id|filename|name|type|resourcesLeft. The id and
                // resourcesLeft must parse as integers or the rebuild stops here.
                tmpId_clearAndRedoImageViewPool = Integer.parseInt(tempValues_clearAndRedoImageViewPool[0]);
                tmpFilename_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[1];
                tmpName_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[2];
                tmpType_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[3];
                tmpResourcesLeft_clearAndRedoImageViewPool = Integer.parseInt(tempValues_clearAndRedoImageViewPool[4]);

                localX_clearAndRedoImageViewPool = centerTileX + ((tempX_clearAndRedoImageViewPool - GameActivity.characterX) * dpTileSize);
                localY_clearAndRedoImageViewPool = centerTileY + ((tempY_clearAndRedoImageViewPool - GameActivity.characterY) * dpTileSize);
                localTileX_clearAndRedoImageViewPool = (int)Math.ceil((double)localX_clearAndRedoImageViewPool / (double)dpTileSize);
                localTileY_clearAndRedoImageViewPool = (int)Math.ceil((double)localY_clearAndRedoImageViewPool / (double)dpTileSize);

                if (paintBlackTiles.contains(new Point(localTileX_clearAndRedoImageViewPool, localTileY_clearAndRedoImageViewPool)) && !overridePaintBlackTiles())
                {

                }
                else
                {
                    if (localX_clearAndRedoImageViewPool > -dpTileSize && localX_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.x)
                    {
                        if (localY_clearAndRedoImageViewPool > -dpTileSize && localY_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.y)
                        {
                            //GOOD TO POP IN AN IMAGEVIEW AND SHOW
                            tmpCount = getTmpImageViewsCount();
                            tmpImageViews[tmpCount].setX(localX_clearAndRedoImageViewPool);
                            tmpImageViews[tmpCount].setY(localY_clearAndRedoImageViewPool);
                            tmpImageViews[tmpCount].setTag(R.id.TAG_ID, tmpFilename_clearAndRedoImageViewPool + ":  " + localX_clearAndRedoImageViewPool + "," + localY_clearAndRedoImageViewPool);

                            GlideApp.with(this)
                                    .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tmpFilename_clearAndRedoImageViewPool))
                                    .override(dpTileSize, dpTileSize)
                                    .into(tmpImageViews[tmpCount]);
                            tmpImageViewPool.add(tmpImageViews[tmpCount]);

                            // Tradeskill nodes give a faint 0.2 light. The cooking campfire alone
                            // gives 2.4.
                            tmpStrength_clearAndRedoImageViewPool = 0.20f;
                            if(tmpFilename_clearAndRedoImageViewPool.equals("res/images/tradeskill/tradeskill_cooking_campfire.gif"))
                            {
                               tmpStrength_clearAndRedoImageViewPool = 2.4f;
                            }
                            lightSources.add(new PointAndStrength(new Point(localX_clearAndRedoImageViewPool + (dpTileSize / 2), localY_clearAndRedoImageViewPool + (dpTileSize / 2)), tmpStrength_clearAndRedoImageViewPool));

                            //TRADESKILL CURSOR HIGHLIGHT
                            if (GameActivity.tradeSkillCursorOn && GameActivity.tradeSkillCursorType.equals(tmpType_clearAndRedoImageViewPool))
                            {
                                pref_userinterface_paint_tradeskill_names_key_clearAndRedoImageViewPool = false;
                                try
                                {
                                    // Any failure to read the preference leaves the name hidden,
                                    // because the default stays false.
                                    pref_userinterface_paint_tradeskill_names_key_clearAndRedoImageViewPool = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_paint_tradeskill_names_key),false);
                                }
                                catch (Exception e)
                                {
                                    //PREFERENCE UNAVAILABLE, KEEP DEFAULT
                                }

                                if (pref_userinterface_paint_tradeskill_names_key_clearAndRedoImageViewPool)
                                {
                                    // With a 50 px name on a tile at 508 with size 64, the centre
                                    // is 540, so the text starts at 515. The baseline sits 21
                                    // above the tile top.
                                    nameStringWidth_clearAndRedoImageViewPool = (int) paint.measureText(tmpName_clearAndRedoImageViewPool, 0, tmpName_clearAndRedoImageViewPool.toString().length());
                                    centerTempX_clearAndRedoImageViewPool = localX_clearAndRedoImageViewPool + (dpTileSize / 2);
                                    halfStringWidth_clearAndRedoImageViewPool = nameStringWidth_clearAndRedoImageViewPool / 2;
                                    nameLocationX_clearAndRedoImageViewPool = centerTempX_clearAndRedoImageViewPool - halfStringWidth_clearAndRedoImageViewPool;
                                    nameLocationY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - (dpTileSize / 3);

                                    // Four copies offset by shiftAmount toward each diagonal form
                                    // the outline. The black copy added after them carries the
                                    // name itself.
                                    textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                                    textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                                    textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                                    textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                                    textToDraw.add(new Object[]{"black", tmpName_clearAndRedoImageViewPool, nameLocationX_clearAndRedoImageViewPool, nameLocationY_clearAndRedoImageViewPool});
                                }
                                boundingBoxesToDraw.add(new Object[]{"black", localX_clearAndRedoImageViewPool, localY_clearAndRedoImageViewPool, localX_clearAndRedoImageViewPool + dpTileSize, localY_clearAndRedoImageViewPool + dpTileSize});
                            }

                            pref_userinterface_paint_tradeskill_names_key_clearAndRedoImageViewPool = false;
                            try
                            {
                                pref_userinterface_paint_tradeskill_names_key_clearAndRedoImageViewPool = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_paint_tradeskill_names_key),false);
                            }
                            catch (Exception e)
                            {
                                //PREFERENCE UNAVAILABLE, KEEP DEFAULT
                            }

                            if (pref_userinterface_paint_tradeskill_names_key_clearAndRedoImageViewPool)
                            {
                                nameStringWidth_clearAndRedoImageViewPool = (int) paint.measureText(tmpName_clearAndRedoImageViewPool, 0, tmpName_clearAndRedoImageViewPool.toString().length());
                                centerTempX_clearAndRedoImageViewPool = localX_clearAndRedoImageViewPool + (dpTileSize / 2);
                                halfStringWidth_clearAndRedoImageViewPool = nameStringWidth_clearAndRedoImageViewPool / 2;
                                nameLocationX_clearAndRedoImageViewPool = centerTempX_clearAndRedoImageViewPool - halfStringWidth_clearAndRedoImageViewPool;
                                nameLocationY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - (dpTileSize / 3);

                                textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                                textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                                textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                                textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                                textToDraw.add(new Object[]{"black", tmpName_clearAndRedoImageViewPool, nameLocationX_clearAndRedoImageViewPool, nameLocationY_clearAndRedoImageViewPool});
                            }

                        }
                    }
                }
            }
        }

        //PLANTING HASHTABLE
        for (ConcurrentHashMap.Entry<String, String> entry : plantingHashTable.entrySet()) {
            if (entry.getKey().contains("-"))
            {
                GameActivity.LoggerWrite("e", "MapImageView", "Issue in plantingHashTable");
            }
            else
            {
                // Planting keys follow the same plain "x,y" rule as objects. Any "-", including a
                // negative coordinate, is logged and skipped.
                tempCoords_clearAndRedoImageViewPool = entry.getKey();
                coordsSplit_clearAndRedoImageViewPool = tempCoords_clearAndRedoImageViewPool.split(",");
                tempX_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[0]);
                tempY_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[1]);

                tempValues_clearAndRedoImageViewPool = entry.getValue().split("\\|");
                tmpFilename_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[0];
                tmpName_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[1];
                // Planting values are filename|name|type|planter name. The type is matched against
                // the tradeskill cursor type below.
                tmpType_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[2];
                tmpPlanterName_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[3];

                localX_clearAndRedoImageViewPool = centerTileX + ((tempX_clearAndRedoImageViewPool - GameActivity.characterX) * dpTileSize);
                localY_clearAndRedoImageViewPool = centerTileY + ((tempY_clearAndRedoImageViewPool - GameActivity.characterY) * dpTileSize);
                localTileX_clearAndRedoImageViewPool = (int)Math.ceil((double)localX_clearAndRedoImageViewPool / (double)dpTileSize);
                localTileY_clearAndRedoImageViewPool = (int)Math.ceil((double)localY_clearAndRedoImageViewPool / (double)dpTileSize);

                if (paintBlackTiles.contains(new Point(localTileX_clearAndRedoImageViewPool, localTileY_clearAndRedoImageViewPool)) && !overridePaintBlackTiles())
                {

                }
                else
                {
                    if (localX_clearAndRedoImageViewPool > -dpTileSize && localX_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.x)
                    {
                        if (localY_clearAndRedoImageViewPool > -dpTileSize && localY_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.y)
                        {
                            //GOOD TO POP IN AN IMAGEVIEW AND SHOW
                            tmpCount = getTmpImageViewsCount();
                            tmpImageViews[tmpCount].setX(localX_clearAndRedoImageViewPool);
                            tmpImageViews[tmpCount].setY(localY_clearAndRedoImageViewPool);
                            tmpImageViews[tmpCount].setTag(R.id.TAG_ID, tmpFilename_clearAndRedoImageViewPool + ":  " + localX_clearAndRedoImageViewPool + "," + localY_clearAndRedoImageViewPool);

                            GlideApp.with(this)
                                    .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tmpFilename_clearAndRedoImageViewPool))
                                    .override(dpTileSize, dpTileSize)
                                    .into(tmpImageViews[tmpCount]);
                            tmpImageViewPool.add(tmpImageViews[tmpCount]);

                            // Plantings always give a faint 0.2 light, with no per-file exception.
                            tmpStrength_clearAndRedoImageViewPool = 0.20f;
                            lightSources.add(new PointAndStrength(new Point(localX_clearAndRedoImageViewPool + (dpTileSize / 2), localY_clearAndRedoImageViewPool + (dpTileSize / 2)), tmpStrength_clearAndRedoImageViewPool));

                            if (GameActivity.tradeSkillCursorOn && GameActivity.tradeSkillCursorType.equals(tmpType_clearAndRedoImageViewPool))
                            {
                                boundingBoxesToDraw.add(new Object[]{"black", localX_clearAndRedoImageViewPool, localY_clearAndRedoImageViewPool, localX_clearAndRedoImageViewPool + dpTileSize, localY_clearAndRedoImageViewPool + dpTileSize});
                            }
                        }
                    }
                }
            }
        }

        //LOOT HASHTABLE
        for (ConcurrentHashMap.Entry<String, String> entry : lootHashTable.entrySet()) {
            // Loot keys must be "x,y-entityId". A key without "-" is logged. A negative coordinate
            // adds another "-" and shifts every field after it.
            if (entry.getKey().contains("-"))
            {
                tempCoordsWithPK_clearAndRedoImageViewPool = entry.getKey().split("-");
                tempCoords_clearAndRedoImageViewPool = tempCoordsWithPK_clearAndRedoImageViewPool[0];
                tmpEntity_id_clearAndRedoImageViewPool = tempCoordsWithPK_clearAndRedoImageViewPool[1];
                coordsSplit_clearAndRedoImageViewPool = tempCoords_clearAndRedoImageViewPool.split(",");
                tempX_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[0]);
                tempY_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[1]);

                // Loot values are combo|amount|name|filename. Only the filename is used for
                // drawing, and loot gives a 0.444 light.
                tempValues_clearAndRedoImageViewPool = entry.getValue().split("\\|");
                tmpwai_combo_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[0];
                tmploot_amt_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[1];
                tmploot_name_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[2];
                tmploot_filename_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[3];

                localX_clearAndRedoImageViewPool = centerTileX + ((tempX_clearAndRedoImageViewPool - GameActivity.characterX) * dpTileSize);
                localY_clearAndRedoImageViewPool = centerTileY + ((tempY_clearAndRedoImageViewPool - GameActivity.characterY) * dpTileSize);
                localTileX_clearAndRedoImageViewPool = (int)Math.ceil((double)localX_clearAndRedoImageViewPool / (double)dpTileSize);
                localTileY_clearAndRedoImageViewPool = (int)Math.ceil((double)localY_clearAndRedoImageViewPool / (double)dpTileSize);

                if (paintBlackTiles.contains(new Point(localTileX_clearAndRedoImageViewPool, localTileY_clearAndRedoImageViewPool)) && !overridePaintBlackTiles())
                {

                }
                else
                {
                    if (localX_clearAndRedoImageViewPool > -dpTileSize && localX_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.x)
                    {
                        if (localY_clearAndRedoImageViewPool > -dpTileSize && localY_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.y)
                        {
                            //GOOD TO POP IN AN IMAGEVIEW AND SHOW
                            tmpCount = getTmpImageViewsCount();
                            tmpImageViews[tmpCount].setX(localX_clearAndRedoImageViewPool);
                            tmpImageViews[tmpCount].setY(localY_clearAndRedoImageViewPool);
                            tmpImageViews[tmpCount].setTag(R.id.TAG_ID, tmploot_filename_clearAndRedoImageViewPool + ":  " + localX_clearAndRedoImageViewPool + "," + localY_clearAndRedoImageViewPool);

                            GlideApp.with(this)
                                    .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tmploot_filename_clearAndRedoImageViewPool))
                                    .override(dpTileSize, dpTileSize)
                                    .into(tmpImageViews[tmpCount]);
                            tmpImageViewPool.add(tmpImageViews[tmpCount]);

                            lightSources.add(new PointAndStrength(new Point(localX_clearAndRedoImageViewPool + (dpTileSize / 2), localY_clearAndRedoImageViewPool + (dpTileSize / 2)), 0.444f));

                        }
                    }
                }

            }
            else
            {
                GameActivity.LoggerWrite("e", "MapImageView", "Issue in lootHashTable");
            }
        }

        //CORPSE HASHTABLE
        for (ConcurrentHashMap.Entry<String, String> entry : corpseHashTable.entrySet()) {
            // Corpse keys are "x,y-name-id", so a name containing "-" moves the id into the wrong
            // field and parsing fails.
            if (entry.getKey().contains("-"))
            {
                tempCoordsAndNameAndId_clearAndRedoImageViewPool = entry.getKey().split("-");
                String corpseCoords = tempCoordsAndNameAndId_clearAndRedoImageViewPool[0];
                tmpCorpseName_clearAndRedoImageViewPool = tempCoordsAndNameAndId_clearAndRedoImageViewPool[1];
                tmpCorpseId_clearAndRedoImageViewPool = Integer.parseInt(tempCoordsAndNameAndId_clearAndRedoImageViewPool[2]);
                coordsSplit_clearAndRedoImageViewPool = corpseCoords.split(",");
                tempX_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[0]);
                tempY_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[1]);

                tempValues_clearAndRedoImageViewPool = entry.getValue().split("\\|");
                tmpTypeAndId_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[0];
                tmpCorpseFilename_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[1];
                tmpCorpseNameAgain_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[2];

                localX_clearAndRedoImageViewPool = centerTileX + ((tempX_clearAndRedoImageViewPool - GameActivity.characterX) * dpTileSize);
                localY_clearAndRedoImageViewPool = centerTileY + ((tempY_clearAndRedoImageViewPool - GameActivity.characterY) * dpTileSize);

                //ONLY PAINT CORPSE
                if(tmpTypeAndId_clearAndRedoImageViewPool.substring(0,1).equals("c"))
                {
                    localTileX_clearAndRedoImageViewPool = (int)Math.ceil((double)localX_clearAndRedoImageViewPool / (double)dpTileSize);
                    localTileY_clearAndRedoImageViewPool = (int)Math.ceil((double)localY_clearAndRedoImageViewPool / (double)dpTileSize);

                    if (paintBlackTiles.contains(new Point(localTileX_clearAndRedoImageViewPool, localTileY_clearAndRedoImageViewPool)) && !overridePaintBlackTiles())
                    {

                    }
                    else
                    {
                        if (localX_clearAndRedoImageViewPool > -dpTileSize && localX_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.x)
                        {
                            if (localY_clearAndRedoImageViewPool > -dpTileSize && localY_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.y)
                            {
                                //GOOD TO POP IN AN IMAGEVIEW AND SHOW
                                tmpCount = getTmpImageViewsCount();
                                tmpImageViews[tmpCount].setX(localX_clearAndRedoImageViewPool);
                                tmpImageViews[tmpCount].setY(localY_clearAndRedoImageViewPool);
                                tmpImageViews[tmpCount].setTag(R.id.TAG_ID, tmpCorpseFilename_clearAndRedoImageViewPool + ":  " + localX_clearAndRedoImageViewPool + "," + localY_clearAndRedoImageViewPool);

                                GlideApp.with(this)
                                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tmpCorpseFilename_clearAndRedoImageViewPool))
                                        .override(dpTileSize, dpTileSize)
                                        .into(tmpImageViews[tmpCount]);
                                tmpImageViewPool.add(tmpImageViews[tmpCount]);

                                lightSources.add(new PointAndStrength(new Point(localX_clearAndRedoImageViewPool + (dpTileSize / 2), localY_clearAndRedoImageViewPool + (dpTileSize / 2)), 0.3f));

                            }
                        }
                    }

                }
            }
            else
            {
                GameActivity.LoggerWrite("e", "MapImageView", "Issue in corpseHashTable");
            }
        }

        //MOBS
        for (ConcurrentHashMap.Entry<String, String> entry : mobHashTable.entrySet()) {
            tempCoords_clearAndRedoImageViewPool = entry.getKey();
            coordsSplit_clearAndRedoImageViewPool = tempCoords_clearAndRedoImageViewPool.split(",");
            tempX_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[0]);
            tempY_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[1]);

            tempValues_clearAndRedoImageViewPool = entry.getValue().split("\\|");
            tmpId_clearAndRedoImageViewPool = Integer.parseInt(tempValues_clearAndRedoImageViewPool[0]);
            tmpFilename_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[1];
            tmpName_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[2];
            tmpHp_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[3];
            // Health is "current,total" inside the fourth field, so it is split on a comma within
            // the bar-split value.
            hpSplit_clearAndRedoImageViewPool = tmpHp_clearAndRedoImageViewPool.split(",");
            currentHp_clearAndRedoImageViewPool = Integer.parseInt(hpSplit_clearAndRedoImageViewPool[0]);
            totalHp_clearAndRedoImageViewPool = Integer.parseInt(hpSplit_clearAndRedoImageViewPool[1]);
            tmpLvl_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[4];

            localX_clearAndRedoImageViewPool = centerTileX + ((tempX_clearAndRedoImageViewPool - GameActivity.characterX) * dpTileSize);
            localY_clearAndRedoImageViewPool = centerTileY + ((tempY_clearAndRedoImageViewPool - GameActivity.characterY) * dpTileSize);
            localTileX_clearAndRedoImageViewPool = (int)Math.ceil((double)localX_clearAndRedoImageViewPool / (double)dpTileSize);
            localTileY_clearAndRedoImageViewPool = (int)Math.ceil((double)localY_clearAndRedoImageViewPool / (double)dpTileSize);

            if (paintBlackTiles.contains(new Point(localTileX_clearAndRedoImageViewPool, localTileY_clearAndRedoImageViewPool)) && !overridePaintBlackTiles())
            {

            }
            else
            {
                if (localX_clearAndRedoImageViewPool > -dpTileSize && localX_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.x)
                {
                    if (localY_clearAndRedoImageViewPool > -dpTileSize && localY_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.y)
                    {
                        //GOOD TO POP IN AN IMAGEVIEW AND SHOW
                        tmpCount = getTmpImageViewsCount();
                        tmpImageViews[tmpCount].setX(localX_clearAndRedoImageViewPool);
                        tmpImageViews[tmpCount].setY(localY_clearAndRedoImageViewPool);
                        tmpImageViews[tmpCount].setTag(R.id.TAG_ID, tmpFilename_clearAndRedoImageViewPool + ":  " + localX_clearAndRedoImageViewPool + "," + localY_clearAndRedoImageViewPool);

                        GlideApp.with(this)
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tmpFilename_clearAndRedoImageViewPool))
                                .override(dpTileSize, dpTileSize)
                                .into(tmpImageViews[tmpCount]);
                        tmpImageViewPool.add(tmpImageViews[tmpCount]);

                        // Every visible mob gives a 0.25 light.
                        lightSources.add(new PointAndStrength(new Point(localX_clearAndRedoImageViewPool + (dpTileSize / 2), localY_clearAndRedoImageViewPool + (dpTileSize / 2)), 0.25f));

                        //MONSTER NAMES
                        pref_userinterface_paint_monster_names_key_clearAndRedoImageViewPool = false;
                        try
                        {
                            pref_userinterface_paint_monster_names_key_clearAndRedoImageViewPool = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_paint_monster_names_key),false);
                        }
                        catch (Exception e)
                        {
                            //PREFERENCE UNAVAILABLE, KEEP DEFAULT
                        }

                        if(pref_userinterface_paint_monster_names_key_clearAndRedoImageViewPool)
                        {
                            nameStringWidth_clearAndRedoImageViewPool = (int) paint.measureText(tmpName_clearAndRedoImageViewPool, 0, tmpName_clearAndRedoImageViewPool.length());
                            centerTempX_clearAndRedoImageViewPool = localX_clearAndRedoImageViewPool + (dpTileSize / 2);
                            halfStringWidth_clearAndRedoImageViewPool = nameStringWidth_clearAndRedoImageViewPool / 2;
                            nameLocationX_clearAndRedoImageViewPool = centerTempX_clearAndRedoImageViewPool - halfStringWidth_clearAndRedoImageViewPool;
                            nameLocationY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - (dpTileSize / 3);

                            textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"black", tmpName_clearAndRedoImageViewPool, nameLocationX_clearAndRedoImageViewPool, nameLocationY_clearAndRedoImageViewPool});
                        }
                    }
                }
            }

            //TARGET HPBAR
            if (GameActivity.targetedpvMP.equals(tempCoords_clearAndRedoImageViewPool))
            {
                nameStringWidth_clearAndRedoImageViewPool = (int) paint.measureText(tmpName_clearAndRedoImageViewPool, 0, tmpName_clearAndRedoImageViewPool.length());
                centerTempX_clearAndRedoImageViewPool = localX_clearAndRedoImageViewPool + (dpTileSize / 2);
                halfStringWidth_clearAndRedoImageViewPool = nameStringWidth_clearAndRedoImageViewPool / 2;
                nameLocationX_clearAndRedoImageViewPool = centerTempX_clearAndRedoImageViewPool - halfStringWidth_clearAndRedoImageViewPool;
                nameLocationY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - (dpTileSize / 3);

                textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                textToDraw.add(new Object[]{"black", tmpName_clearAndRedoImageViewPool, nameLocationX_clearAndRedoImageViewPool, nameLocationY_clearAndRedoImageViewPool});

                targetHPBarX = localX_clearAndRedoImageViewPool;
                targetHPBarY = localY_clearAndRedoImageViewPool - (dpTileSize / 5);
                // Multiplying first keeps integer precision. With 30 of 120 HP on a 64 tile the
                // bar is 64*30/120 = 16 wide. A total of zero throws ArithmeticException, and
                // current above total makes the bar wider than the tile.
                targetHPBarWidth = dpTileSize * currentHp_clearAndRedoImageViewPool / totalHp_clearAndRedoImageViewPool;
                targetHPBarHeight = dpTileSize / 5;
                // The red box is the tile's own square, from the top-left corner to one tile size
                // further right and down.
                boundingBoxesToDraw.add(new Object[]{"red", localX_clearAndRedoImageViewPool, localY_clearAndRedoImageViewPool, localX_clearAndRedoImageViewPool + dpTileSize, localY_clearAndRedoImageViewPool + dpTileSize});
            }
        }

        //NPC'S
        for (ConcurrentHashMap.Entry<String, String> entry : npcHashTable.entrySet()) {
            tempCoords_clearAndRedoImageViewPool = entry.getKey();
            coordsSplit_clearAndRedoImageViewPool = tempCoords_clearAndRedoImageViewPool.split(",");
            tempX_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[0]);
            tempY_clearAndRedoImageViewPool = Integer.parseInt(coordsSplit_clearAndRedoImageViewPool[1]);

            tempValues_clearAndRedoImageViewPool = entry.getValue().split("\\|");
            tmpId_clearAndRedoImageViewPool = Integer.parseInt(tempValues_clearAndRedoImageViewPool[0]);
            tmpFilename_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[1];
            tmpName_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[2];
            // NPC values are id|filename|name|current,total|bubble|level, which is one field more
            // than for mobs.
            tmpHp_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[3];
            hpSplit_clearAndRedoImageViewPool = tmpHp_clearAndRedoImageViewPool.split(",");
            currentHp_clearAndRedoImageViewPool = Integer.parseInt(hpSplit_clearAndRedoImageViewPool[0]);
            totalHp_clearAndRedoImageViewPool = Integer.parseInt(hpSplit_clearAndRedoImageViewPool[1]);
            tmpBubbleInfo_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[4];
            tmpLvl_clearAndRedoImageViewPool = tempValues_clearAndRedoImageViewPool[5];

            localX_clearAndRedoImageViewPool = centerTileX + ((tempX_clearAndRedoImageViewPool - GameActivity.characterX) * dpTileSize);
            localY_clearAndRedoImageViewPool = centerTileY + ((tempY_clearAndRedoImageViewPool - GameActivity.characterY) * dpTileSize);
            localTileX_clearAndRedoImageViewPool = (int)Math.ceil((double)localX_clearAndRedoImageViewPool / (double)dpTileSize);
            localTileY_clearAndRedoImageViewPool = (int)Math.ceil((double)localY_clearAndRedoImageViewPool / (double)dpTileSize);

            if (paintBlackTiles.contains(new Point(localTileX_clearAndRedoImageViewPool, localTileY_clearAndRedoImageViewPool)) && !overridePaintBlackTiles())
            {

            }
            else
            {
                if (localX_clearAndRedoImageViewPool > -dpTileSize && localX_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.x)
                {
                    if (localY_clearAndRedoImageViewPool > -dpTileSize && localY_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.y)
                    {
                        //GOOD TO POP IN AN IMAGEVIEW AND SHOW
                        tmpCount = getTmpImageViewsCount();
                        tmpImageViews[tmpCount].setX(localX_clearAndRedoImageViewPool);
                        tmpImageViews[tmpCount].setY(localY_clearAndRedoImageViewPool);
                        tmpImageViews[tmpCount].setTag(R.id.TAG_ID, tmpFilename_clearAndRedoImageViewPool + ":  " + localX_clearAndRedoImageViewPool + "," + localY_clearAndRedoImageViewPool);

                        GlideApp.with(this)
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tmpFilename_clearAndRedoImageViewPool))
                                .override(dpTileSize, dpTileSize)
                                .into(tmpImageViews[tmpCount]);
                        tmpImageViewPool.add(tmpImageViews[tmpCount]);

                        // NPCs give a 0.45 light, brighter than mobs.
                        lightSources.add(new PointAndStrength(new Point(localX_clearAndRedoImageViewPool + (dpTileSize / 2), localY_clearAndRedoImageViewPool + (dpTileSize / 2)), 0.45f));

                        //QUEST AND CRAFT BUBBLE
                        if (!tmpBubbleInfo_clearAndRedoImageViewPool.contains("N") && ! tmpBubbleInfo_clearAndRedoImageViewPool.contains("S"))
                        {
                            // The entries are left, top, right, bottom, then the two corner radii.
                            // The bubble spans from 4 to 26 across and from 20 to 5 above the tile
                            // top, all converted units.
                            roundRectsToDraw.add(new Object[]
                                    {
                                            localX_clearAndRedoImageViewPool + ScreenUtils.getDPFromPixels(4),
                                            localY_clearAndRedoImageViewPool - ScreenUtils.getDPFromPixels(20),
                                            localX_clearAndRedoImageViewPool + ScreenUtils.getDPFromPixels(26),
                                            localY_clearAndRedoImageViewPool - ScreenUtils.getDPFromPixels(5),
                                            ScreenUtils.getDPFromPixels(5), ScreenUtils.getDPFromPixels(5)
                                    });

                            //BUBBLE TAIL
                            path_clearAndRedoImageViewPool.reset();
                            // The tail is a triangle from the bubble's lower right corner down to
                            // 3 below the tile top and back to the bubble's lower edge.
                            path_clearAndRedoImageViewPool.moveTo(localX_clearAndRedoImageViewPool + ScreenUtils.getDPFromPixels(26), localY_clearAndRedoImageViewPool - ScreenUtils.getDPFromPixels(5));
                            path_clearAndRedoImageViewPool.lineTo(localX_clearAndRedoImageViewPool + ScreenUtils.getDPFromPixels(23), localY_clearAndRedoImageViewPool + ScreenUtils.getDPFromPixels(3));
                            path_clearAndRedoImageViewPool.lineTo(localX_clearAndRedoImageViewPool + ScreenUtils.getDPFromPixels(20), localY_clearAndRedoImageViewPool - ScreenUtils.getDPFromPixels(5));
                            path_clearAndRedoImageViewPool.close();
                            // The copy is needed because the same path is reset for the next NPC.
                            // Storing it directly would leave every entry with the last NPC's
                            // shape.
                            pathsToDraw.add(new Path(path_clearAndRedoImageViewPool));

                            qBubbleToPaint_clearAndRedoImageViewPool = "";
                            letterColor_clearAndRedoImageViewPool = "THEME_BUBBLE_BROWNRED";
                            // The first matching code wins, in the order QT, QA, QI, QU. With none
                            // of them the letter is an empty string.
                            if (tmpBubbleInfo_clearAndRedoImageViewPool.contains("QT"))
                            {
                                qBubbleToPaint_clearAndRedoImageViewPool = "Q";
                                letterColor_clearAndRedoImageViewPool = "THEME_BUBBLE_GREEN";
                            }
                            else if (tmpBubbleInfo_clearAndRedoImageViewPool.contains("QA"))
                            {
                                qBubbleToPaint_clearAndRedoImageViewPool = "Q";
                                letterColor_clearAndRedoImageViewPool = "THEME_BUBBLE_BLUE";
                            }
                            else if (tmpBubbleInfo_clearAndRedoImageViewPool.contains("QI"))
                            {
                                qBubbleToPaint_clearAndRedoImageViewPool = "Q";
                                letterColor_clearAndRedoImageViewPool = "THEME_BUBBLE_YELLOW";
                            }
                            else if (tmpBubbleInfo_clearAndRedoImageViewPool.contains("QU"))
                            {
                                qBubbleToPaint_clearAndRedoImageViewPool = "Q";
                                letterColor_clearAndRedoImageViewPool = "THEME_BUBBLE_BROWNRED";
                            }

                            bubbleStringX_clearAndRedoImageViewPool = localX_clearAndRedoImageViewPool + ScreenUtils.getDPFromPixels(5);
                            bubbleStringY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - ScreenUtils.getDPFromPixels(8);
                            bubbleLettersToDraw.add(new Object[]{ "black", qBubbleToPaint_clearAndRedoImageViewPool, ShiftWest(bubbleStringX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(bubbleStringY_clearAndRedoImageViewPool, shiftAmount) });
                            bubbleLettersToDraw.add(new Object[]{ "black", qBubbleToPaint_clearAndRedoImageViewPool, ShiftWest(bubbleStringX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(bubbleStringY_clearAndRedoImageViewPool, shiftAmount) });
                            bubbleLettersToDraw.add(new Object[]{ "black", qBubbleToPaint_clearAndRedoImageViewPool, ShiftEast(bubbleStringX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(bubbleStringY_clearAndRedoImageViewPool, shiftAmount) });
                            bubbleLettersToDraw.add(new Object[]{ "black", qBubbleToPaint_clearAndRedoImageViewPool, ShiftEast(bubbleStringX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(bubbleStringY_clearAndRedoImageViewPool, shiftAmount) });
                            bubbleLettersToDraw.add(new Object[]{ letterColor_clearAndRedoImageViewPool, qBubbleToPaint_clearAndRedoImageViewPool, bubbleStringX_clearAndRedoImageViewPool, bubbleStringY_clearAndRedoImageViewPool });

                            //CRAFT LETTER
                            cBubbleToPaint_clearAndRedoImageViewPool = "";
                            // The craft letter has a leading space so it sits beside the Q. Its
                            // position moves 2 right and 1 down from the quest letter.
                            if (tmpBubbleInfo_clearAndRedoImageViewPool.contains("CQ"))
                            {
                                cBubbleToPaint_clearAndRedoImageViewPool = " C";
                                letterColor_clearAndRedoImageViewPool = "THEME_BUBBLE_GREEN";
                            }
                            else if (tmpBubbleInfo_clearAndRedoImageViewPool.contains("CA"))
                            {
                                cBubbleToPaint_clearAndRedoImageViewPool = " C";
                                letterColor_clearAndRedoImageViewPool = "THEME_BUBBLE_BLUE";
                            }
                            else if (tmpBubbleInfo_clearAndRedoImageViewPool.contains("CU"))
                            {
                                cBubbleToPaint_clearAndRedoImageViewPool = " C";
                                letterColor_clearAndRedoImageViewPool = "THEME_BUBBLE_BROWNRED";
                            }

                            bubbleStringX_clearAndRedoImageViewPool = bubbleStringX_clearAndRedoImageViewPool + ScreenUtils.getDPFromPixels(2);
                            bubbleStringY_clearAndRedoImageViewPool = bubbleStringY_clearAndRedoImageViewPool + ScreenUtils.getDPFromPixels(1);
                            // This changes the colour of the shared paint, which stays in effect
                            // after this method returns.
                            paint.setColor(Color.BLACK);
                            bubbleLettersToDraw.add(new Object[]{ "black", cBubbleToPaint_clearAndRedoImageViewPool, ShiftWest(bubbleStringX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(bubbleStringY_clearAndRedoImageViewPool, shiftAmount) });
                            bubbleLettersToDraw.add(new Object[]{ "black", cBubbleToPaint_clearAndRedoImageViewPool, ShiftWest(bubbleStringX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(bubbleStringY_clearAndRedoImageViewPool, shiftAmount) });
                            bubbleLettersToDraw.add(new Object[]{ "black", cBubbleToPaint_clearAndRedoImageViewPool, ShiftEast(bubbleStringX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(bubbleStringY_clearAndRedoImageViewPool, shiftAmount) });
                            bubbleLettersToDraw.add(new Object[]{ "black", cBubbleToPaint_clearAndRedoImageViewPool, ShiftEast(bubbleStringX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(bubbleStringY_clearAndRedoImageViewPool, shiftAmount) });
                            bubbleLettersToDraw.add(new Object[]{ letterColor_clearAndRedoImageViewPool, cBubbleToPaint_clearAndRedoImageViewPool, bubbleStringX_clearAndRedoImageViewPool, bubbleStringY_clearAndRedoImageViewPool });
                        }

                        pref_userinterface_paint_npc_names_key_clearAndRedoImageViewPool = false;
                        try
                        {
                            pref_userinterface_paint_npc_names_key_clearAndRedoImageViewPool = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_paint_npc_names_key),false);
                        }
                        catch (Exception e)
                        {
                            //PREFERENCE UNAVAILABLE, KEEP DEFAULT
                        }

                        if(pref_userinterface_paint_npc_names_key_clearAndRedoImageViewPool)
                        {
                            nameStringWidth_clearAndRedoImageViewPool = (int) paint.measureText(tmpName_clearAndRedoImageViewPool, 0, tmpName_clearAndRedoImageViewPool.toString().length());
                            centerTempX_clearAndRedoImageViewPool = localX_clearAndRedoImageViewPool + (dpTileSize / 2);
                            halfStringWidth_clearAndRedoImageViewPool = nameStringWidth_clearAndRedoImageViewPool / 2;
                            nameLocationX_clearAndRedoImageViewPool = centerTempX_clearAndRedoImageViewPool - halfStringWidth_clearAndRedoImageViewPool;
                            nameLocationY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - (dpTileSize / 3);

                            if (!tmpBubbleInfo_clearAndRedoImageViewPool.contains("N") && ! tmpBubbleInfo_clearAndRedoImageViewPool.contains("S"))
                            {
                                //ABOVE THE BUBBLE
                                nameLocationY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - (dpTileSize / 3) - (ScreenUtils.getDPFromPixels(17));
                            }

                            textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"white", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"black", tmpName_clearAndRedoImageViewPool, nameLocationX_clearAndRedoImageViewPool, nameLocationY_clearAndRedoImageViewPool});
                        }
                    }
                }
            }

            //TARGET HPBAR
            if (GameActivity.targetedpvMP.equals(tempCoords_clearAndRedoImageViewPool))
            {
                nameStringWidth_clearAndRedoImageViewPool = (int) paint.measureText(tmpName_clearAndRedoImageViewPool, 0, tmpName_clearAndRedoImageViewPool.length());
                centerTempX_clearAndRedoImageViewPool = localX_clearAndRedoImageViewPool + (dpTileSize / 2);
                halfStringWidth_clearAndRedoImageViewPool = nameStringWidth_clearAndRedoImageViewPool / 2;
                nameLocationX_clearAndRedoImageViewPool = centerTempX_clearAndRedoImageViewPool - halfStringWidth_clearAndRedoImageViewPool;
                nameLocationY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - (dpTileSize / 3);

                textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                textToDraw.add(new Object[]{"red", tmpName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                textToDraw.add(new Object[]{"black", tmpName_clearAndRedoImageViewPool, nameLocationX_clearAndRedoImageViewPool, nameLocationY_clearAndRedoImageViewPool});

                targetHPBarX = localX_clearAndRedoImageViewPool;
                targetHPBarY = localY_clearAndRedoImageViewPool - (dpTileSize / 5);
                targetHPBarWidth = dpTileSize * currentHp_clearAndRedoImageViewPool / totalHp_clearAndRedoImageViewPool;
                targetHPBarHeight = dpTileSize / 5;
                boundingBoxesToDraw.add(new Object[]{"red", localX_clearAndRedoImageViewPool, localY_clearAndRedoImageViewPool, localX_clearAndRedoImageViewPool + dpTileSize, localY_clearAndRedoImageViewPool + dpTileSize});
            }
        }

        //PLAYERS
        for (ConcurrentHashMap.Entry<String, String> entry : playersHashTable.entrySet()) {
            // Player keys are the name, not coordinates. The coordinates come from the first field
            // of the value.
            tempName_clearAndRedoImageViewPool = entry.getKey();

            value_clearAndRedoImageViewPool = entry.getValue();
            // Player values have nine fields: coords|race|gender|sprite override|guild
            // sign|allegiance|criminal|light percent|client type.
            tempCharacterInfo_clearAndRedoImageViewPool = value_clearAndRedoImageViewPool.split("\\|");

            tempCoords_clearAndRedoImageViewPool = tempCharacterInfo_clearAndRedoImageViewPool[0];
            tempCoordsSplit_clearAndRedoImageViewPool = tempCoords_clearAndRedoImageViewPool.split(",");
            tempX_clearAndRedoImageViewPool = Integer.parseInt(tempCoordsSplit_clearAndRedoImageViewPool[0]);
            tempY_clearAndRedoImageViewPool = Integer.parseInt(tempCoordsSplit_clearAndRedoImageViewPool[1]);
            tempRace_clearAndRedoImageViewPool = tempCharacterInfo_clearAndRedoImageViewPool[1];
            tempGender_clearAndRedoImageViewPool = tempCharacterInfo_clearAndRedoImageViewPool[2];
            tempSpriteOverride_clearAndRedoImageViewPool = tempCharacterInfo_clearAndRedoImageViewPool[3];
            tempGuildSign_clearAndRedoImageViewPool = tempCharacterInfo_clearAndRedoImageViewPool[4];
            tempAllegiance_clearAndRedoImageViewPool = Integer.parseInt(tempCharacterInfo_clearAndRedoImageViewPool[5]);
            tempCrim_clearAndRedoImageViewPool = Boolean.parseBoolean(tempCharacterInfo_clearAndRedoImageViewPool[6]);
            tempLightModifierPercent_clearAndRedoImageViewPool = Double.parseDouble(tempCharacterInfo_clearAndRedoImageViewPool[7]);
            tempOsType_clearAndRedoImageViewPool = tempCharacterInfo_clearAndRedoImageViewPool[8];

            localX_clearAndRedoImageViewPool = centerTileX + ((tempX_clearAndRedoImageViewPool - GameActivity.characterX) * dpTileSize);
            localY_clearAndRedoImageViewPool = centerTileY + ((tempY_clearAndRedoImageViewPool - GameActivity.characterY) * dpTileSize);
            localTileX_clearAndRedoImageViewPool = (int)Math.ceil((double)localX_clearAndRedoImageViewPool / (double)dpTileSize);
            localTileY_clearAndRedoImageViewPool = (int)Math.ceil((double)localY_clearAndRedoImageViewPool / (double)dpTileSize);

            if (paintBlackTiles.contains(new Point(localTileX_clearAndRedoImageViewPool, localTileY_clearAndRedoImageViewPool)) && !overridePaintBlackTiles())
            {

            }
            else
            {
                if (localX_clearAndRedoImageViewPool > -dpTileSize && localX_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.x)
                {
                    if (localY_clearAndRedoImageViewPool > -dpTileSize && localY_clearAndRedoImageViewPool < GameActivity.scrnsizePixels.y)
                    {
                        //GOOD TO POP IN AN IMAGEVIEW AND SHOW
                        tmpEnemyFilename_clearAndRedoImageViewPool = getSpriteString(tempRace_clearAndRedoImageViewPool, tempGender_clearAndRedoImageViewPool);
                        // Any override other than "no" replaces the race and gender sprite with a
                        // path under res/images.
                        if (!tempSpriteOverride_clearAndRedoImageViewPool.equals("no"))
                        {
                            tmpEnemyFilename_clearAndRedoImageViewPool = "res/images/" + tempSpriteOverride_clearAndRedoImageViewPool;
                        }

                        tmpCount = getTmpImageViewsCount();
                        tmpImageViews[tmpCount].setX(localX_clearAndRedoImageViewPool);
                        tmpImageViews[tmpCount].setY(localY_clearAndRedoImageViewPool);
                        tmpImageViews[tmpCount].setTag(R.id.TAG_ID, tmpEnemyFilename_clearAndRedoImageViewPool + ":  " + localX_clearAndRedoImageViewPool + "," + localY_clearAndRedoImageViewPool);

                        GlideApp.with(this)
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tmpEnemyFilename_clearAndRedoImageViewPool))
                                .override(dpTileSize, dpTileSize)
                                .into(tmpImageViews[tmpCount]);
                        tmpImageViewPool.add(tmpImageViews[tmpCount]);

                        if (tempLightModifierPercent_clearAndRedoImageViewPool < 0)
                        {
                            //SO 100% would be + 100% or multiply by 2
                            shadowTiles.add(new PointAndStrength(new Point(localX_clearAndRedoImageViewPool + (dpTileSize / 2), localY_clearAndRedoImageViewPool + (dpTileSize / 2)), (float) (2.1f * (1 + Math.abs(tempLightModifierPercent_clearAndRedoImageViewPool / 100)))));
                        }
                        else
                        {
                            tmpStrength_clearAndRedoImageViewPool = 0.75f;

                            //SO 100% would be + 100% or multiply by 2
                            if (tempLightModifierPercent_clearAndRedoImageViewPool > 0)
                            {
                                // With a positive percentage, 100 gives 0.75 * 2 = 1.5. The jitter
                                // below then puts it anywhere from 1.425 to just under 1.575. A
                                // modifier of exactly zero keeps a fixed 0.75 with no jitter.
                                tmpStrength_clearAndRedoImageViewPool = (float) (0.75 * (1 + tempLightModifierPercent_clearAndRedoImageViewPool / 100));

                                //THEN A 10% VARIATION
                                tmpStrength_clearAndRedoImageViewPool = (float) (tmpStrength_clearAndRedoImageViewPool * (0.95 + (rand.nextDouble() * (1.05 - 0.95))));
                            }

                            lightSources.add(new PointAndStrength(new Point(localX_clearAndRedoImageViewPool + (dpTileSize / 2), localY_clearAndRedoImageViewPool + (dpTileSize / 2)), tmpStrength_clearAndRedoImageViewPool));
                        }

                        //NAME AND GUILD SIGN LAYOUT
                        callSignStringWidth_clearAndRedoImageViewPool = (int) paint.measureText(tempGuildSign_clearAndRedoImageViewPool + " ", 0, tempGuildSign_clearAndRedoImageViewPool.length() + 1);
                        if (tempGuildSign_clearAndRedoImageViewPool.equals("N"))
                        {
                            callSignStringWidth_clearAndRedoImageViewPool = 0;
                        }
                        nameStringWidth_clearAndRedoImageViewPool = (int) paint.measureText(tempName_clearAndRedoImageViewPool + " ", 0, tempName_clearAndRedoImageViewPool.length() + 1);
                        dpPhoneComputerImgW_clearAndRedoImageViewPool = ScreenUtils.getDPFromPixels(phoneComputerImgW_clearAndRedoImageViewPool);
                        dpPhoneComputerImgH_clearAndRedoImageViewPool = ScreenUtils.getDPFromPixels(phoneComputerImgW_clearAndRedoImageViewPool);
                        fm_clearAndRedoImageViewPool = paint.getFontMetrics();
                        nameHeight_clearAndRedoImageViewPool = (int) (fm_clearAndRedoImageViewPool.descent - fm_clearAndRedoImageViewPool.ascent);

                        centerPlayerX_clearAndRedoImageViewPool = localX_clearAndRedoImageViewPool + (dpTileSize / 2);
                        // The guild sign, name and icon are centred as one row on the tile centre.
                        // With widths 20, 60 and 16 and a centre at 540, the row starts at 492 and
                        // the name at 512.
                        halfStringAndIconWidth_clearAndRedoImageViewPool = (callSignStringWidth_clearAndRedoImageViewPool + nameStringWidth_clearAndRedoImageViewPool + dpPhoneComputerImgW_clearAndRedoImageViewPool) / 2;
                        callSignLocationX_clearAndRedoImageViewPool = centerPlayerX_clearAndRedoImageViewPool - halfStringAndIconWidth_clearAndRedoImageViewPool;
                        nameLocationX_clearAndRedoImageViewPool = callSignLocationX_clearAndRedoImageViewPool + callSignStringWidth_clearAndRedoImageViewPool;
                        osTypeLocationX_clearAndRedoImageViewPool = nameLocationX_clearAndRedoImageViewPool + nameStringWidth_clearAndRedoImageViewPool;
                        callSignLocationY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - (dpTileSize / 3);
                        nameLocationY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - (dpTileSize / 3);
                        // The icon is lifted by half the text height plus the difference between
                        // text and icon height, so it sits beside the name rather than on its
                        // baseline.
                        osTypeLocationY_clearAndRedoImageViewPool = localY_clearAndRedoImageViewPool - (dpTileSize / 3) - (nameHeight_clearAndRedoImageViewPool / 2) - (nameHeight_clearAndRedoImageViewPool - dpPhoneComputerImgH_clearAndRedoImageViewPool);

                        //GUILD SIGN OUTLINE
                        if (!tempGuildSign_clearAndRedoImageViewPool.equals("N"))
                        {
                            textToDraw.add(new Object[]{"black", tempGuildSign_clearAndRedoImageViewPool, ShiftWest(callSignLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(callSignLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"black", tempGuildSign_clearAndRedoImageViewPool, ShiftWest(callSignLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(callSignLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"black", tempGuildSign_clearAndRedoImageViewPool, ShiftEast(callSignLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(callSignLocationY_clearAndRedoImageViewPool, shiftAmount)});
                            textToDraw.add(new Object[]{"black", tempGuildSign_clearAndRedoImageViewPool, ShiftEast(callSignLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(callSignLocationY_clearAndRedoImageViewPool, shiftAmount)});
                        }
                        //NAME OUTLINE
                        textToDraw.add(new Object[]{"black", tempName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                        textToDraw.add(new Object[]{"black", tempName_clearAndRedoImageViewPool, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                        textToDraw.add(new Object[]{"black", tempName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});
                        textToDraw.add(new Object[]{"black", tempName_clearAndRedoImageViewPool, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount)});

                        //NAME COLOR BY ALLEGIANCE
                        nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_YELLOW_NEUTRAL_COLOR";
                        // A criminal flag wins over everything, including the "DEV " and "GM "
                        // name prefixes.
                        if (tempCrim_clearAndRedoImageViewPool)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_GRAY_CRIMINAL_COLOR";
                        }
                        else if (tempName_clearAndRedoImageViewPool.startsWith("DEV "))
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_DEV_COLOR";
                        }
                        else if (tempName_clearAndRedoImageViewPool.startsWith("GM "))
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_GM_COLOR";
                        }
                        else if (tempAllegiance_clearAndRedoImageViewPool < -10000)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_GRAY_CRIMINAL_COLOR";
                        }
                        else if (tempAllegiance_clearAndRedoImageViewPool < -8000)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_FULL_RED_DEVIL_COLOR";
                        }
                        else if (tempAllegiance_clearAndRedoImageViewPool < -6000)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_EVIL_COLOR";
                        }
                        else if (tempAllegiance_clearAndRedoImageViewPool < -4000)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_CORRUPT_COLOR";
                        }
                        else if (tempAllegiance_clearAndRedoImageViewPool < -2000)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_TAINTED_COLOR";
                        }
                        else if (tempAllegiance_clearAndRedoImageViewPool < 2000)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_YELLOW_NEUTRAL_COLOR";
                        }
                        else if (tempAllegiance_clearAndRedoImageViewPool < 4000)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_BEHAVED_COLOR";
                        }
                        else if (tempAllegiance_clearAndRedoImageViewPool < 6000)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_GOOD_COLOR";
                        }
                        else if (tempAllegiance_clearAndRedoImageViewPool < 8000)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_BLESSED_COLOR";
                        }
                        else if (tempAllegiance_clearAndRedoImageViewPool <= 10000)
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_FULL_GREEN_SAINT_COLOR";
                        }
                        else
                        {
                            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_LIGHT_BLUE_HOLY_COLOR";
                        }
                        textToDraw.add(new Object[]{ nameColor_clearAndRedoImageViewPool, tempName_clearAndRedoImageViewPool, nameLocationX_clearAndRedoImageViewPool, nameLocationY_clearAndRedoImageViewPool});

                        if (!tempGuildSign_clearAndRedoImageViewPool.equals("N"))
                        {
                            //MAGENTA IS GUILD
                            textToDraw.add(new Object[]{ "GUILD_TAG_MAGENTA_COLOR", tempGuildSign_clearAndRedoImageViewPool, callSignLocationX_clearAndRedoImageViewPool, callSignLocationY_clearAndRedoImageViewPool });
                        }

                        //PHONE OR COMPUTER LOGO
                        tmpClientType_clearAndRedoImageViewPool = "res/images/gui/gui_player_computer.png";
                        if (tempOsType_clearAndRedoImageViewPool.equals("C"))
                        {
                            tmpClientType_clearAndRedoImageViewPool = "res/images/gui/gui_player_computer.png";
                        }
                        else if (tempOsType_clearAndRedoImageViewPool.equals("P"))
                        {
                            tmpClientType_clearAndRedoImageViewPool = "res/images/gui/gui_player_phone.png";
                        }

                        tmpCount = getTmpImageViewsCount();
                        tmpImageViews[tmpCount].setX(osTypeLocationX_clearAndRedoImageViewPool);
                        tmpImageViews[tmpCount].setY(osTypeLocationY_clearAndRedoImageViewPool);
                        tmpImageViews[tmpCount].setTag(R.id.TAG_ID, tmpClientType_clearAndRedoImageViewPool + ":  " + osTypeLocationX_clearAndRedoImageViewPool + "," + osTypeLocationY_clearAndRedoImageViewPool);

                        GlideApp.with(this)
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tmpClientType_clearAndRedoImageViewPool))
                                .override(dpPhoneComputerImgW_clearAndRedoImageViewPool, dpPhoneComputerImgW_clearAndRedoImageViewPool)
                                .into(tmpImageViews[tmpCount]);
                        tmpImageViewPool.add(tmpImageViews[tmpCount]);
                    }
                }
            }

            // Players are targeted by name, and only a box is queued. A player target does not set
            // the HP bar fields.
            if (GameActivity.targetedpvMP.equals(tempName_clearAndRedoImageViewPool))
            {
                boundingBoxesToDraw.add(new Object[]{"red", localX_clearAndRedoImageViewPool, localY_clearAndRedoImageViewPool, localX_clearAndRedoImageViewPool + dpTileSize, localY_clearAndRedoImageViewPool + dpTileSize});
            }
        }

        //PLAYER
        playerFilename_clearAndRedoImageViewPool = getSpriteString(GameActivity.characterRace, GameActivity.characterGender);
        // The player is always drawn on the centre tile, and hidden tiles never suppress it.
        playerX_clearAndRedoImageViewPool = centerTileX;
        playerY_clearAndRedoImageViewPool = centerTileY;
        if (!GameActivity.characterSpriteOverride.equals("no"))
        {
            playerFilename_clearAndRedoImageViewPool = "res/images/" + GameActivity.characterSpriteOverride;
        }

        tmpCount = getTmpImageViewsCount();
        tmpImageViews[tmpCount].setX(playerX_clearAndRedoImageViewPool);
        tmpImageViews[tmpCount].setY(playerY_clearAndRedoImageViewPool);
        tmpImageViews[tmpCount].setTag(R.id.TAG_ID, playerFilename_clearAndRedoImageViewPool + ":  " + playerX_clearAndRedoImageViewPool + "," + playerY_clearAndRedoImageViewPool);

        GlideApp.with(this)
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + playerFilename_clearAndRedoImageViewPool))
                .override(dpTileSize, dpTileSize)
                .into(tmpImageViews[tmpCount]);
        tmpImageViewPool.add(tmpImageViews[tmpCount]);

        // The fog image takes its own slot at the same position and is added after the player
        // sprite.
        if (insibilityEnabled)
        {
            tmpCount = getTmpImageViewsCount();
            tmpImageViews[tmpCount].setX(playerX_clearAndRedoImageViewPool);
            tmpImageViews[tmpCount].setY(playerY_clearAndRedoImageViewPool);
            tmpImageViews[tmpCount].setTag(R.id.TAG_ID, "res/images/gui/gui_invisibility_fog.gif:  " + playerX_clearAndRedoImageViewPool + "," + playerY_clearAndRedoImageViewPool);

            GlideApp.with(this)
                    .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + "res/images/gui/gui_invisibility_fog.gif"))
                    .override(dpTileSize, dpTileSize)
                    .into(tmpImageViews[tmpCount]);
            tmpImageViewPool.add(tmpImageViews[tmpCount]);
        }

        //OWN NAME
        pref_userinterface_paint_own_name_key_clearAndRedoImageViewPool = false;
        try
        {
            pref_userinterface_paint_own_name_key_clearAndRedoImageViewPool = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_paint_own_name_key),false);
        }
        catch (Exception e)
        {
            //PREFERENCE UNAVAILABLE, KEEP DEFAULT
        }

        if(pref_userinterface_paint_own_name_key_clearAndRedoImageViewPool)
        {
            // Same layout as for other players, using the character's own guild sign, name and
            // client type.
            callSignStringWidth_clearAndRedoImageViewPool = (int) paint.measureText(GameActivity.characterGuildSign + " ", 0, GameActivity.characterGuildSign.toString().length() + 1);
            if (GameActivity.characterGuildSign.equals("N"))
            {
                callSignStringWidth_clearAndRedoImageViewPool = 0;
            }
            nameStringWidth_clearAndRedoImageViewPool = (int) paint.measureText(GameActivity.characterName + " ", 0, GameActivity.characterName.toString().length() + 1);
            dpPhoneComputerImgW_clearAndRedoImageViewPool = ScreenUtils.getDPFromPixels(phoneComputerImgW_clearAndRedoImageViewPool);
            dpPhoneComputerImgH_clearAndRedoImageViewPool = ScreenUtils.getDPFromPixels(phoneComputerImgW_clearAndRedoImageViewPool);
            fm_clearAndRedoImageViewPool = paint.getFontMetrics();
            nameHeight_clearAndRedoImageViewPool = (int) (fm_clearAndRedoImageViewPool.descent - fm_clearAndRedoImageViewPool.ascent);

            centerPlayerX_clearAndRedoImageViewPool = playerX_clearAndRedoImageViewPool + (dpTileSize / 2);
            halfStringAndIconWidth_clearAndRedoImageViewPool = (callSignStringWidth_clearAndRedoImageViewPool + nameStringWidth_clearAndRedoImageViewPool + dpPhoneComputerImgW_clearAndRedoImageViewPool) / 2;
            callSignLocationX_clearAndRedoImageViewPool = centerPlayerX_clearAndRedoImageViewPool - halfStringAndIconWidth_clearAndRedoImageViewPool;
            nameLocationX_clearAndRedoImageViewPool = callSignLocationX_clearAndRedoImageViewPool + callSignStringWidth_clearAndRedoImageViewPool;
            osTypeLocationX_clearAndRedoImageViewPool = nameLocationX_clearAndRedoImageViewPool + nameStringWidth_clearAndRedoImageViewPool;
            callSignLocationY_clearAndRedoImageViewPool = playerY_clearAndRedoImageViewPool - (dpTileSize / 3);
            nameLocationY_clearAndRedoImageViewPool = playerY_clearAndRedoImageViewPool - (dpTileSize / 3);
            osTypeLocationY_clearAndRedoImageViewPool = playerY_clearAndRedoImageViewPool - (dpTileSize / 3) - (nameHeight_clearAndRedoImageViewPool / 2) - (nameHeight_clearAndRedoImageViewPool - dpPhoneComputerImgH_clearAndRedoImageViewPool);

            //GUILD SIGN OUTLINE
            if (!GameActivity.characterGuildSign.equals("N"))
            {
                textToDraw.add(new Object[]{ "black", GameActivity.characterGuildSign, ShiftWest(callSignLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(callSignLocationY_clearAndRedoImageViewPool, shiftAmount) });
                textToDraw.add(new Object[]{ "black", GameActivity.characterGuildSign, ShiftWest(callSignLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(callSignLocationY_clearAndRedoImageViewPool, shiftAmount) });
                textToDraw.add(new Object[]{ "black", GameActivity.characterGuildSign, ShiftEast(callSignLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(callSignLocationY_clearAndRedoImageViewPool, shiftAmount) });
                textToDraw.add(new Object[]{ "black", GameActivity.characterGuildSign, ShiftEast(callSignLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(callSignLocationY_clearAndRedoImageViewPool, shiftAmount) });
            }

            //NAME OUTLINE
            textToDraw.add(new Object[]{ "black", GameActivity.characterName, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount) });
            textToDraw.add(new Object[]{ "black", GameActivity.characterName, ShiftWest(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount) });
            textToDraw.add(new Object[]{ "black", GameActivity.characterName, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftNorth(nameLocationY_clearAndRedoImageViewPool, shiftAmount) });
            textToDraw.add(new Object[]{ "black", GameActivity.characterName, ShiftEast(nameLocationX_clearAndRedoImageViewPool, shiftAmount), ShiftSouth(nameLocationY_clearAndRedoImageViewPool, shiftAmount) });

            //NAME COLOR BY ALLEGIANCE
            nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_YELLOW_NEUTRAL_COLOR";
            if (GameActivity.characterTempCrim)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_GRAY_CRIMINAL_COLOR";
            }
            else if (GameActivity.characterName.startsWith("DEV "))
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_DEV_COLOR";
            }
            else if (GameActivity.characterName.startsWith("GM "))
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_GM_COLOR";
            }
            else if (GameActivity.characterAllegiance < -10000)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_GRAY_CRIMINAL_COLOR";
            }
            else if (GameActivity.characterAllegiance < -8000)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_FULL_RED_DEVIL_COLOR";
            }
            else if (GameActivity.characterAllegiance < -6000)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_EVIL_COLOR";
            }
            else if (GameActivity.characterAllegiance < -4000)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_CORRUPT_COLOR";
            }
            else if (GameActivity.characterAllegiance < -2000)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_TAINTED_COLOR";
            }
            else if (GameActivity.characterAllegiance < 2000)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_YELLOW_NEUTRAL_COLOR";
            }
            else if (GameActivity.characterAllegiance < 4000)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_BEHAVED_COLOR";
            }
            else if (GameActivity.characterAllegiance < 6000)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_GOOD_COLOR";
            }
            else if (GameActivity.characterAllegiance < 8000)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_BLESSED_COLOR";
            }
            else if (GameActivity.characterAllegiance <= 10000)
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_FULL_GREEN_SAINT_COLOR";
            }
            else
            {
                nameColor_clearAndRedoImageViewPool = "ALLEGIANCE_LIGHT_BLUE_HOLY_COLOR";
            }
            textToDraw.add(new Object[]{ nameColor_clearAndRedoImageViewPool, GameActivity.characterName, nameLocationX_clearAndRedoImageViewPool, nameLocationY_clearAndRedoImageViewPool});

            if (!GameActivity.characterGuildSign.equals("N"))
            {
                //MAGENTA IS GUILD
                textToDraw.add(new Object[]{ "GUILD_TAG_MAGENTA_COLOR", GameActivity.characterGuildSign, callSignLocationX_clearAndRedoImageViewPool, callSignLocationY_clearAndRedoImageViewPool});
            }

            //PHONE OR COMPUTER LOGO
            tmpClientType_clearAndRedoImageViewPool = "res/images/gui/gui_player_computer.png";
            if (GameActivity.characterClientType.equals("C"))
            {
                tmpClientType_clearAndRedoImageViewPool = "res/images/gui/gui_player_computer.png";
            }
            else if (GameActivity.characterClientType.equals("P"))
            {
                tmpClientType_clearAndRedoImageViewPool = "res/images/gui/gui_player_phone.png";
            }

            tmpCount = getTmpImageViewsCount();
            tmpImageViews[tmpCount].setX(osTypeLocationX_clearAndRedoImageViewPool);
            tmpImageViews[tmpCount].setY(osTypeLocationY_clearAndRedoImageViewPool);
            tmpImageViews[tmpCount].setTag(R.id.TAG_ID, tmpClientType_clearAndRedoImageViewPool + ":  " + osTypeLocationX_clearAndRedoImageViewPool + "," + osTypeLocationY_clearAndRedoImageViewPool);

            GlideApp.with(this)
                    .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tmpClientType_clearAndRedoImageViewPool))
                    .override(dpPhoneComputerImgW_clearAndRedoImageViewPool, dpPhoneComputerImgW_clearAndRedoImageViewPool)
                    .into(tmpImageViews[tmpCount]);
            tmpImageViewPool.add(tmpImageViews[tmpCount]);
        }

        //OWN LIGHT OR SHADOW
        if (GameActivity.characterLightModifier < 0)
        {
            //SO 100% would be + 100% or multiply by 2
            shadowTiles.add(new PointAndStrength(new Point(playerX_clearAndRedoImageViewPool + (dpTileSize / 2), playerY_clearAndRedoImageViewPool + (dpTileSize / 2)), (float)(2.1f * (1 + Math.abs(GameActivity.characterLightModifier / 100)))));
        }
        else
        {
            playerStrength_clearAndRedoImageViewPool = 0.75f;

            //SO 100% would be + 100% or multiply by 2
            if (GameActivity.characterLightModifier > 0)
            {
                playerStrength_clearAndRedoImageViewPool = (float)(0.75 * (1 + GameActivity.characterLightModifier / 100));

                //THEN A 10% VARIATION
                playerStrength_clearAndRedoImageViewPool = (float)(playerStrength_clearAndRedoImageViewPool * (0.95 + (rand.nextDouble() * (1.05 - 0.95))));
            }

            lightSources.add(new PointAndStrength(new Point(playerX_clearAndRedoImageViewPool + (dpTileSize / 2), playerY_clearAndRedoImageViewPool + (dpTileSize / 2)), playerStrength_clearAndRedoImageViewPool));
        }
    }

    /*
     * The map view. Each onDraw paints the map first. Unless skipThisPaintRound is set, it then paints
     * black tiles, lighting, shadows, the buff bar, hit animations, the target bar, and queued boxes,
     * bubbles and text, in that order. Later steps draw over earlier ones. Most state is static, so
     * every instance shares it.
     */

    @Override
    protected void onDraw(Canvas canvas) {

        GameActivity.LoggerWrite("v", "MapImageView", "begin: REPAINTNG...");
        long timeStart = System.nanoTime();

        // The ImageView's own drawable is painted first, so the map and all overlays land on top
        // of it.
        super.onDraw(canvas);
        try {

            //Paint the map
            if (GameActivity.useChunks) {
                // useChunks takes precedence when both flags are set. Both of the other branches
                // draw the whole map.
                DrawMapChunk(canvas);
            } else if (GameActivity.useSplitFiles) {
                DrawMapTotal(canvas);
            }
            else {
                DrawMapTotal(canvas);
            }

            if (!skipThisPaintRound) {

                // Paint black the tiles listed in paintBlackTiles
                if (!overridePaintBlackTiles()) {
                    // This is reached only when overridePaintBlackTiles() is false. When it is
                    // true, nothing is blacked out, and items under black tiles are drawn as well.
                    paint.setColor(Color.BLACK);
                    for (Point point : paintBlackTiles) {
                        // For example, tile (3, 2) with dpTileSize 48 and offsets 10 and 20 covers
                        // x from 154 to 202 and y from 116 to 164.
                        canvas.drawRect(
                                (float) (point.x * dpTileSize) + outsideGameWidthTotalHalved,
                                (float) (point.y * dpTileSize) + outsideGameHeightTotalHalved,
                                (float) (point.x * dpTileSize) + dpTileSize + outsideGameWidthTotalHalved,
                                (float) (point.y * dpTileSize) + dpTileSize + outsideGameHeightTotalHalved,
                                paint);
                    }
                }

                // This runs after the black tiles and before the shadows, so each of these steps
                // paints over the ones before it.
                DrawLightingMap();

                for (i_onDraw = 0; i_onDraw < shadowTiles.size(); i_onDraw++) {
                    drawShadow(shadowTiles.get(i_onDraw).point.x, shadowTiles.get(i_onDraw).point.y, shadowTiles.get(i_onDraw).strength);
                }

                if (redrawBuffs) {
                    buffCount_onDraw = buffsAppliedHashTable.size();
                    gameui_buffs_holder_onDraw = (LinearLayout) GameActivity.gameui.findViewById(R.id.gameui_buffs_holder);
                    // All old holders are removed before the rebuild, so each buff appears only
                    // once.
                    gameui_buffs_holder_onDraw.removeAllViews();
                    gameui_buffs_holder_scroller_onDraw = (HorizontalScrollView) GameActivity.gameui.findViewById(R.id.gameui_buffs_holder_scroller);
                    // INVISIBLE keeps the scroller's layout space while there are no buffs, unlike
                    // GONE.
                    if (buffsAppliedHashTable.isEmpty()) {
                        gameui_buffs_holder_scroller_onDraw.setVisibility(View.INVISIBLE);
                    } else {
                        gameui_buffs_holder_scroller_onDraw.setVisibility(View.VISIBLE);
                    }
                    for (Map.Entry<Integer, BuffApplied> buffMap : buffsAppliedHashTable.entrySet()) {
                        currentBuff_onDraw = buffMap.getKey();
                        value_onDraw = buffMap.getValue();
                        // These are reset for each entry. A BuffApplied that is neither subtype
                        // therefore shows "0" with the seconds unit.
                        filename_onDraw = "";
                        durationRemaining_onDraw = 0;
                        if (value_onDraw instanceof BuffAppliedItem) {
                            castedValueItem_onDraw = (BuffAppliedItem) value_onDraw;
                            filename_onDraw = castedValueItem_onDraw.getFilename();
                            durationRemaining_onDraw = castedValueItem_onDraw.getDuration_remaining();
                        }
                        else if (value_onDraw instanceof BuffAppliedSpell) {
                            castedValueSpell_onDraw = (BuffAppliedSpell) value_onDraw;
                            filename_onDraw = castedValueSpell_onDraw.getFilename();
                            durationRemaining_onDraw = castedValueSpell_onDraw.getDuration_remaining();
                        }

                        verticalHolder_onDraw = new LinearLayout(MyCommandReceiver.GetActiveActivity());
                        verticalHolder_onDraw.setOrientation(LinearLayout.VERTICAL);

                        buffImageView_onDraw = value_onDraw.getBuffImageView();
                        // When getBuffImageView returns a view still held by a holder from an
                        // earlier rebuild, it must be detached first. A View can have only one
                        // parent, and removeAllViews above only detached the old vertical holders,
                        // not this view from its old holder. Without this, addView would throw
                        // IllegalStateException, and the catch below would skip the rest of the
                        // frame.
                        if (buffImageView_onDraw.getParent() != null)
                            ((ViewGroup)buffImageView_onDraw.getParent()).removeView(buffImageView_onDraw);
                        verticalHolder_onDraw.addView(buffImageView_onDraw, buffImageView_params);

                        durationRemainingString_onDraw = "";
                        // The duration is in seconds and is shown in the largest whole unit,
                        // truncated. For example, 90,000 s shows 1 day, 3,599 s shows 59 minutes
                        // and 604,800 s shows 1 week. Zero and negative values fall through to the
                        // seconds branch.
                        if (durationRemaining_onDraw >= (60*60*24*7))
                            durationRemainingString_onDraw = (int) (durationRemaining_onDraw / (60*60*24*7)) + MyCommandReceiver.GetStringById(R.string.gamepanel_weekunit_text);
                        else if (durationRemaining_onDraw >= (60*60*24))
                            durationRemainingString_onDraw = (int) (durationRemaining_onDraw / (60*60*24)) + MyCommandReceiver.GetStringById(R.string.gamepanel_dayunit_text);
                        else if (durationRemaining_onDraw >= (60*60))
                            durationRemainingString_onDraw = (int) (durationRemaining_onDraw / (60*60)) + MyCommandReceiver.GetStringById(R.string.gamepanel_hourunit_text);
                        else if (durationRemaining_onDraw >= (60))
                            durationRemainingString_onDraw = (int) (durationRemaining_onDraw / (60)) + MyCommandReceiver.GetStringById(R.string.gamepanel_minuteunit_text);
                        else
                            durationRemainingString_onDraw = durationRemaining_onDraw + MyCommandReceiver.GetStringById(R.string.gamepanel_secondunit_text);

                        buffTimeRemainingTextView_onDraw = new TextView(MyCommandReceiver.GetActiveActivity());
                        buffTimeRemainingTextView_onDraw.setText(durationRemainingString_onDraw);
                        buffTimeRemainingTextView_onDraw.setTypeface(MyCommandReceiver.GetCurrentFont());
                        buffTimeRemainingTextView_onDraw.setTextSize(12);
                        buffTimeRemainingTextView_onDraw.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        buffTimeRemainingTextView_onDraw.setGravity(Gravity.CENTER);

                        verticalHolder_onDraw.addView(buffTimeRemainingTextView_onDraw, buffTimeRemainingTextView_params);

                        gameui_buffs_holder_onDraw.addView(verticalHolder_onDraw, verticalHolder_params);
                    }

                    // This is cleared only after every buff view has been added. If an exception
                    // is thrown above, it stays true, so the next unskipped pass rebuilds again.
                    redrawBuffs = false;
                }

                // The frame switches below lower the alpha on this shared paint to fade entries.
                // Setting it back here makes the first entry of each pass start opaque.
                paintOnScreenHits.setAlpha(255); // Ensure OPAQUE in the bitmap drawing cache
                gamePanelTextImage.eraseColor(Color.TRANSPARENT); // Ensure transparent on repaintings

                for (Map.Entry<Integer, OnScreenHit> entry : motionOnScreenPaintHashTable.entrySet()) {

                    osh_onDraw = entry.getValue();
                    frameCount_onDraw = osh_onDraw.getFrameCount();
                    frameTotal_onDraw = osh_onDraw.getFrameTotal();
                    // Motion entries stop drawing once frameCount reaches frameTotal. With
                    // non-negative counts, this also keeps a frameTotal of 0 away from the
                    // division below.
                    if (frameCount_onDraw < frameTotal_onDraw) {

                        startX_onDraw = osh_onDraw.getStartX();
                        startY_onDraw = osh_onDraw.getStartY();
                        endX_onDraw = osh_onDraw.getEndX();
                        endY_onDraw = osh_onDraw.getEndY();
                        // This converts from tiles to pixels relative to the character, for
                        // example centerTileX 240, startX 12, characterX 10 and dpTileSize 48
                        // gives 336. A tile two left of the character gives 240 - 96 = 144.
                        localStartX_onDraw = centerTileX + ((startX_onDraw - (GameActivity.characterX)) * dpTileSize);
                        localStartY_onDraw = centerTileY + ((startY_onDraw - (GameActivity.characterY)) * dpTileSize);
                        localEndX_onDraw = centerTileX + ((endX_onDraw - (GameActivity.characterX)) * dpTileSize);
                        localEndY_onDraw = centerTileY + ((endY_onDraw - (GameActivity.characterY)) * dpTileSize);

                        // Fraction of the movement done, for animating the projectile
                        animateDistancePct_onDraw = (double) frameCount_onDraw/frameTotal_onDraw;
                        // The position is interpolated linearly between start and end. At frame 3
                        // of 8 it is 0.375 of the way, so a 96 px span moves 36 px. The int cast
                        // truncates toward zero, which pulls negative spans toward the start as
                        // well.
                        xDifference_onDraw = localEndX_onDraw - localStartX_onDraw;
                        yDifference_onDraw = localEndY_onDraw - localStartY_onDraw;
                        // Visibility is tested at this interpolated position, not at the end
                        // position. Integer division by dpTileSize gives the tile holding the
                        // item's top-left corner, for example 336 / 48 = 7. Android Point compares
                        // by x and y, so contains matches by value.
                        localX_onDraw = localStartX_onDraw + ((int) (xDifference_onDraw * animateDistancePct_onDraw));
                        localY_onDraw = localStartY_onDraw + ((int) (yDifference_onDraw * animateDistancePct_onDraw));

                        // Skip this item if it is hidden under a black tile
                        if (!paintBlackTiles.contains(new Point(localX_onDraw / dpTileSize, localY_onDraw / dpTileSize)) ||
                            overridePaintBlackTiles())
                            gamePanelTextImageCanvas.drawBitmap(
                                    BitmapStore.get().getBitmap(osh_onDraw.getFilename()),
                                    localX_onDraw,
                                    localY_onDraw,
                                    paintOnScreenHits
                            );
                    }
                }

                for (Map.Entry<Integer, OnScreenHit> entry : stationaryOnScreenPaintHashTable.entrySet()) {

                    osh_onDraw = entry.getValue();
                    frameCount_onDraw = osh_onDraw.getFrameCount();
                    frameTotal_onDraw = osh_onDraw.getFrameTotal();
                    // Stationary entries are drawn while frameCount <= frameTotal, one frame
                    // longer than motion entries. So the frame equal to frameTotal reaches the
                    // default branches of the switches below.
                    if (frameCount_onDraw <= frameTotal_onDraw) {

                        startX_onDraw = osh_onDraw.getStartX();
                        startY_onDraw = osh_onDraw.getStartY();
                        endX_onDraw = osh_onDraw.getEndX();
                        endY_onDraw = osh_onDraw.getEndY();
                        // The conversion is relative to the character, for example centerTileX
                        // 240, tile 12, characterX 10 and dpTileSize 48 gives 240 + 2 * 48 = 336.
                        // Unlike motion entries, a stationary entry is hidden by the black tile
                        // under its end position. In that case continue skips all of its drawing,
                        // including a spell's caster overlay at the start position.
                        localStartX_onDraw = centerTileX + ((startX_onDraw - (GameActivity.characterX)) * dpTileSize);
                        localStartY_onDraw = centerTileY + ((startY_onDraw - (GameActivity.characterY)) * dpTileSize);
                        localEndX_onDraw = centerTileX + ((endX_onDraw - (GameActivity.characterX)) * dpTileSize);
                        localEndY_onDraw = centerTileY + ((endY_onDraw - (GameActivity.characterY)) * dpTileSize);

                        // Skip this item if it is hidden under a black tile
                        if (paintBlackTiles.contains(new Point(localEndX_onDraw / dpTileSize, localEndY_onDraw / dpTileSize)) &&
                                !overridePaintBlackTiles()) continue;

                        if (osh_onDraw.getWeaponClassOrSpellName().equals("healing")) {

                            fontSize_onDraw = 12;

                            paintOnScreenHits.setTypeface(Typeface.create(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD));
                            ySouthMovement_onDraw = 0;
                            // ySouthMovement is reset to 0 just above, so each case sets an
                            // absolute offset, not a running total. Frames 0 to 7 give 0, 1, 2, 3,
                            // 3, 3, 4 and 4 px. The size argument runs 9, 10, 11, 12, 13, 14, 12
                            // and 10, and alpha drops to 229, 191 and 153 on frames 5 to 7. Frames
                            // past 7 use offset 0 and size 12.
                            switch (frameCount_onDraw) {
                                case 0:
                                    ySouthMovement_onDraw = 0;
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw - 3));
                                    break;
                                case 1:
                                    ySouthMovement_onDraw = ySouthMovement_onDraw + 1;
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw - 2));
                                    break;
                                case 2:
                                    ySouthMovement_onDraw = ySouthMovement_onDraw + 2;
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw - 1));
                                    break;
                                case 3:
                                    ySouthMovement_onDraw = ySouthMovement_onDraw + 3;
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw));
                                    break;
                                case 4:
                                    ySouthMovement_onDraw = ySouthMovement_onDraw + 3;
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw + 1));
                                    break;
                                case 5:
                                    ySouthMovement_onDraw = ySouthMovement_onDraw + 3;
                                    paintOnScreenHits.setAlpha(229);
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw + 2));
                                    break;
                                case 6:
                                    ySouthMovement_onDraw = ySouthMovement_onDraw + 4;
                                    paintOnScreenHits.setAlpha(191);
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw));
                                    break;
                                case 7:
                                    ySouthMovement_onDraw = ySouthMovement_onDraw + 4;
                                    paintOnScreenHits.setAlpha(153);
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw - 2));
                                    break;
                                default:
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw));
                            }

                            healthAmount_onDraw = String.valueOf(osh_onDraw.getHitAmount());
                            manaAmount_onDraw = String.valueOf(osh_onDraw.getElemHitAmount());
                            stringForTotalWidth_onDraw = "";
                            stringForHitWidth_onDraw = "";

                            // For simpler string measurement, but not for drawing the hit amount
                            if (!healthAmount_onDraw.equals("0")) {
                                // Include extra space for a spacing between the two numbers
                                stringForHitWidth_onDraw = healthAmount_onDraw + " ";
                                stringForTotalWidth_onDraw = healthAmount_onDraw;
                                if (!manaAmount_onDraw.equals("0"))
                                    stringForTotalWidth_onDraw = healthAmount_onDraw + " " + manaAmount_onDraw;
                            }
                            else if (!manaAmount_onDraw.equals("0")) {
                                stringForTotalWidth_onDraw = manaAmount_onDraw;
                            }

                            // The total width centers the whole pair of numbers on the tile.
                            // stringHitWidth is the width of the health text plus a trailing
                            // space, or 0 when health is 0, and it marks where the second number
                            // starts. For example, dpTileSize 48 and a total width of 30 start the
                            // text at localEndX + 24 - 15 = localEndX + 9.
                            stringWidth_onDraw = (int) paintOnScreenHits.measureText(stringForTotalWidth_onDraw);
                            fm_onDraw = paintOnScreenHits.getFontMetrics();
                            // Ascent is negative, so descent minus ascent is the full line height.
                            // Adding it to localEndY puts the healing baseline about one line
                            // below the tile's top edge, so healing text sits low and drifts
                            // south.
                            stringHeight_onDraw = (int) (fm_onDraw.descent - fm_onDraw.ascent);
                            stringHitWidth_onDraw = (int) paintOnScreenHits.measureText(stringForHitWidth_onDraw);

                            stringEndX_onDraw = localEndX_onDraw + (dpTileSize / 2) - (stringWidth_onDraw / 2);
                            stringEndY_onDraw = localEndY_onDraw + stringHeight_onDraw + ySouthMovement_onDraw;

                            if (!healthAmount_onDraw.equals("0")) {
                                // The four black copies are drawn first and the colored copy last,
                                // so the colored text sits on top of them. Reordering these calls
                                // would cover the colored text. Zero amounts are skipped by a
                                // string check, so negative amounts still show with their minus
                                // sign.
                                paintOnScreenHits.setColor(Color.BLACK);
                                gamePanelTextImageCanvas.drawText(healthAmount_onDraw, ShiftWest(stringEndX_onDraw, shiftAmount), ShiftNorth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(healthAmount_onDraw, ShiftWest(stringEndX_onDraw, shiftAmount), ShiftSouth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(healthAmount_onDraw, ShiftEast(stringEndX_onDraw, shiftAmount), ShiftNorth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(healthAmount_onDraw, ShiftEast(stringEndX_onDraw, shiftAmount), ShiftSouth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                paintOnScreenHits.setColor(MyCommandReceiver.GetColorById(R.color.THEME_HEALTH));
                                gamePanelTextImageCanvas.drawText(healthAmount_onDraw, stringEndX_onDraw,
                                        stringEndY_onDraw, paintOnScreenHits);
                            }
                            if (osh_onDraw.getElemHitAmount() != 0) {
                                paintOnScreenHits.setColor(Color.BLACK);
                                gamePanelTextImageCanvas.drawText(manaAmount_onDraw, ShiftWest(stringEndX_onDraw + stringHitWidth_onDraw, shiftAmount), ShiftNorth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(manaAmount_onDraw, ShiftWest(stringEndX_onDraw + stringHitWidth_onDraw, shiftAmount), ShiftSouth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(manaAmount_onDraw, ShiftEast(stringEndX_onDraw + stringHitWidth_onDraw, shiftAmount), ShiftNorth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(manaAmount_onDraw, ShiftEast(stringEndX_onDraw + stringHitWidth_onDraw, shiftAmount), ShiftSouth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                paintOnScreenHits.setColor(MyCommandReceiver.GetColorById(R.color.THEME_MANA));
                                gamePanelTextImageCanvas.drawText(manaAmount_onDraw,
                                        stringEndX_onDraw + stringHitWidth_onDraw,
                                        stringEndY_onDraw, paintOnScreenHits);
                            }
                        }
                        else if (osh_onDraw.getWeaponClassOrSpellName().equals("tradeskill")) {
                            // Planting and harvesting use the foraging image prefix, but they
                            // still take their frame number from their own arrays below.
                            if (osh_onDraw.getElemType().equals("planting") || osh_onDraw.getElemType().equals("harvesting"))
                                tmpFilename_onDraw = "res/images/gui/gui_tradeskill_foraging";
                            else
                                tmpFilename_onDraw = "res/images/gui/gui_tradeskill_" + osh_onDraw.getElemType();

                            // frameCount indexes the skill's own array, so it must stay below that
                            // array's length. An out-of-range index throws, and the catch below
                            // ends the frame. An elemType not listed here leaves the name with no
                            // frame suffix and no .png.
                            switch (osh_onDraw.getElemType()) {
                                case "alchemy":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + alchemy[frameCount_onDraw] + ".png";
                                    break;
                                case "blacksmithing":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + blacksmithing[frameCount_onDraw] + ".png";
                                    break;
                                case "carpentry":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + carpentry[frameCount_onDraw] + ".png";
                                    break;
                                case "cooking":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + cooking[frameCount_onDraw] + ".png";
                                    break;
                                case "fishing":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + fishing[frameCount_onDraw] + ".png";
                                    break;
                                case "foraging":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + foraging[frameCount_onDraw] + ".png";
                                    break;
                                case "harvesting":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + harvesting[frameCount_onDraw] + ".png";
                                    break;
                                case "lumberjacking":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + lumberjacking[frameCount_onDraw] + ".png";
                                    break;
                                case "milling":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + milling[frameCount_onDraw] + ".png";
                                    break;
                                case "mining":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + mining[frameCount_onDraw] + ".png";
                                    break;
                                case "planting":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + planting[frameCount_onDraw] + ".png";
                                    break;
                                case "smelting":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + smelting[frameCount_onDraw] + ".png";
                                    break;
                                case "tailoring":
                                    tmpFilename_onDraw = tmpFilename_onDraw + "_" + tailoring[frameCount_onDraw] + ".png";
                                    break;
                            }

                            // The tradeskill image is drawn at the end tile's top-left corner with
                            // no offset.
                            gamePanelTextImageCanvas.drawBitmap(
                                    BitmapStore.get().getBitmap(tmpFilename_onDraw),
                                    localEndX_onDraw, localEndY_onDraw, paintOnScreenHits);
                        }
                        else if (!osh_onDraw.getWeaponClassOrSpellName().equals("levelup")) {
                            // Any entry that is not healing, tradeskill or levelup takes this
                            // path: rising numbers plus an effect image.
                            fontSize_onDraw = 12;
                            paintOnScreenHits.setTypeface(Typeface.create(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD));
                            yNorthMovement_onDraw = 0;
                            // yNorthMovement is reset to 0 just above, so frames 1 to 7 each set 2
                            // px rather than adding up, and frame 0 uses 0. The size argument runs
                            // 10, 11, 12, 13, 14, 12, 11 and 9, and alpha drops to 229, 191 and
                            // 153 on frames 5 to 7.
                            switch (frameCount_onDraw) {
                                case 0:
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw - 2));
                                    break;
                                case 1:
                                    yNorthMovement_onDraw = yNorthMovement_onDraw + 2;
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw - 1));
                                    break;
                                case 2:
                                    yNorthMovement_onDraw = yNorthMovement_onDraw + 2;
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw));
                                    break;
                                case 3:
                                    yNorthMovement_onDraw = yNorthMovement_onDraw + 2;
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw + 1));
                                    break;
                                case 4:
                                    yNorthMovement_onDraw = yNorthMovement_onDraw + 2;
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw + 2));
                                    break;
                                case 5:
                                    yNorthMovement_onDraw = yNorthMovement_onDraw + 2;
                                    paintOnScreenHits.setAlpha(229);
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw));
                                    break;
                                case 6:
                                    yNorthMovement_onDraw = yNorthMovement_onDraw + 2;
                                    paintOnScreenHits.setAlpha(191);
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw - 1));
                                    break;
                                case 7:
                                    yNorthMovement_onDraw = yNorthMovement_onDraw + 2;
                                    paintOnScreenHits.setAlpha(153);
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw - 3));
                                    break;
                                default:
                                    paintOnScreenHits.setTextSize(ScreenUtils.getSPFromInt(fontSize_onDraw));
                            }

                            hitAmount_onDraw = String.valueOf(osh_onDraw.getHitAmount());
                            elemHitAmount_onDraw = String.valueOf(osh_onDraw.getElemHitAmount());
                            stringForTotalWidth_onDraw = "";
                            stringForHitWidth_onDraw = "";

                            // For simpler string measurement, but not for drawing the hit amount
                            if (!hitAmount_onDraw.equals("0")) {
                                // Include extra space for a spacing between the two numbers
                                stringForHitWidth_onDraw = hitAmount_onDraw + " ";
                                stringForTotalWidth_onDraw = hitAmount_onDraw;
                                if (!elemHitAmount_onDraw.equals("0"))
                                    stringForTotalWidth_onDraw = hitAmount_onDraw + " " + elemHitAmount_onDraw;
                            }
                            else if (!elemHitAmount_onDraw.equals("0")) {
                                stringForTotalWidth_onDraw = elemHitAmount_onDraw;
                            }

                            stringWidth_onDraw = (int) paintOnScreenHits.measureText(stringForTotalWidth_onDraw);
                            fm_onDraw = paintOnScreenHits.getFontMetrics();
                            stringHitWidth_onDraw = (int) paintOnScreenHits.measureText(stringForHitWidth_onDraw);

                            stringEndX_onDraw = localEndX_onDraw + (dpTileSize / 2) - (stringWidth_onDraw / 2);
                            // The baseline sits yNorthMovement px above the tile's top edge, so
                            // hit numbers are drawn above the target tile, unlike healing text.
                            stringEndY_onDraw = localEndY_onDraw - yNorthMovement_onDraw;

                            if (!hitAmount_onDraw.equals("0")) {
                                // This uses the same order as the healing text: four black copies
                                // first, then the colored copy on top.
                                paintOnScreenHits.setColor(Color.BLACK);
                                gamePanelTextImageCanvas.drawText(hitAmount_onDraw, ShiftWest(stringEndX_onDraw, shiftAmount), ShiftNorth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(hitAmount_onDraw, ShiftWest(stringEndX_onDraw, shiftAmount), ShiftSouth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(hitAmount_onDraw, ShiftEast(stringEndX_onDraw, shiftAmount), ShiftNorth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(hitAmount_onDraw, ShiftEast(stringEndX_onDraw, shiftAmount), ShiftSouth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                paintOnScreenHits.setColor(Color.WHITE);
                                gamePanelTextImageCanvas.drawText(hitAmount_onDraw, stringEndX_onDraw,
                                        stringEndY_onDraw, paintOnScreenHits);
                            }
                            elemType_onDraw = osh_onDraw.getElemType();
                            if (!elemHitAmount_onDraw.equals("0")) {
                                paintOnScreenHits.setColor(Color.BLACK);
                                gamePanelTextImageCanvas.drawText(elemHitAmount_onDraw, ShiftWest(stringEndX_onDraw + stringHitWidth_onDraw, shiftAmount), ShiftNorth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(elemHitAmount_onDraw, ShiftWest(stringEndX_onDraw + stringHitWidth_onDraw, shiftAmount), ShiftSouth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(elemHitAmount_onDraw, ShiftEast(stringEndX_onDraw + stringHitWidth_onDraw, shiftAmount), ShiftNorth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                gamePanelTextImageCanvas.drawText(elemHitAmount_onDraw, ShiftEast(stringEndX_onDraw + stringHitWidth_onDraw, shiftAmount), ShiftSouth(stringEndY_onDraw, shiftAmount),
                                        paintOnScreenHits);
                                // An elemType other than these six names leaves the paint black
                                // from the outline, so the elemental number is drawn in black.
                                if (elemType_onDraw.equals("Holy"))
                                    paintOnScreenHits.setColor(MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_HOLY));
                                else if (elemType_onDraw.equals("Dark"))
                                    paintOnScreenHits.setColor(MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_DARK));
                                else if (elemType_onDraw.equals("Earth"))
                                    paintOnScreenHits.setColor(MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_EARTH));
                                else if (elemType_onDraw.equals("Wind"))
                                    paintOnScreenHits.setColor(MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_WIND));
                                else if (elemType_onDraw.equals("Fire"))
                                    paintOnScreenHits.setColor(MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_FIRE));
                                else if (elemType_onDraw.equals("Water"))
                                    paintOnScreenHits.setColor(MyCommandReceiver.GetColorById(R.color.THEME_ELEMENTAL_WATER));
                                gamePanelTextImageCanvas.drawText(elemHitAmount_onDraw,
                                        stringEndX_onDraw + stringHitWidth_onDraw,
                                        stringEndY_onDraw, paintOnScreenHits);
                            }

                            tmpFilename_onDraw = osh_onDraw.getFilename();
                            xOffSet_onDraw = 0;
                            yOffSet_onDraw = 0;
                            // A filename of exactly "spell" marks a spell hit. Any other value is
                            // used as an image prefix, and a frame suffix is appended to it below.
                            if (tmpFilename_onDraw.equals("spell")) {
                                // Spell effect on the target is drawn one tile up and to the left
                                xOffSet_onDraw = -dpTileSize;
                                yOffSet_onDraw = -dpTileSize;
                                spellcasteefilename_onDraw = "res/images/spell/spell_" + osh_onDraw.getWeaponClassOrSpellName().toLowerCase() + "_cast";
                                spellcasterFilename_onDraw = "res/images/gui/gui_spellcast_" + osh_onDraw.getElemType().toLowerCase();
                                // Over frames 0 to 7 the target effect uses images 0, 0, 1, 2, 2,
                                // 3, 4, 4 and the caster overlay uses 0, 0, 1, 2, 2, 1, 0, 0.
                                // Later frames hold _4 and _0.
                                switch (frameCount_onDraw) {
                                    case 0:
                                        tmpFilename_onDraw = spellcasteefilename_onDraw + "_0.png";
                                        spellcasterFilename_onDraw += "_0.png";
                                        break;
                                    case 1:
                                        tmpFilename_onDraw = spellcasteefilename_onDraw + "_0.png";
                                        spellcasterFilename_onDraw += "_0.png";
                                        break;
                                    case 2:
                                        tmpFilename_onDraw = spellcasteefilename_onDraw + "_1.png";
                                        spellcasterFilename_onDraw += "_1.png";
                                        break;
                                    case 3:
                                        tmpFilename_onDraw = spellcasteefilename_onDraw + "_2.png";
                                        spellcasterFilename_onDraw += "_2.png";
                                        break;
                                    case 4:
                                        tmpFilename_onDraw = spellcasteefilename_onDraw + "_2.png";
                                        spellcasterFilename_onDraw += "_2.png";
                                        break;
                                    case 5:
                                        // Alpha is lowered before both the caster overlay and the
                                        // target effect are drawn, so the two fade together.
                                        paintOnScreenHits.setAlpha(204);
                                        tmpFilename_onDraw = spellcasteefilename_onDraw + "_3.png";
                                        spellcasterFilename_onDraw += "_1.png";
                                        break;
                                    case 6:
                                        paintOnScreenHits.setAlpha(153);
                                        tmpFilename_onDraw = spellcasteefilename_onDraw + "_4.png";
                                        spellcasterFilename_onDraw += "_0.png";
                                        break;
                                    case 7:
                                        paintOnScreenHits.setAlpha(102);
                                        tmpFilename_onDraw = spellcasteefilename_onDraw + "_4.png";
                                        spellcasterFilename_onDraw += "_0.png";
                                        break;
                                    default:
                                        tmpFilename_onDraw = spellcasteefilename_onDraw + "_4.png";
                                        spellcasterFilename_onDraw += "_0.png";
                                        break;
                                }
                                // The caster overlay is drawn at the start tile and does not get
                                // the one-tile offset used for the target effect.
                                gamePanelTextImageCanvas.drawBitmap(
                                        BitmapStore.get().getBitmap(spellcasterFilename_onDraw),
                                        localStartX_onDraw, localStartY_onDraw, paintOnScreenHits);
                            } else {
                                // Over frames 0 to 7, non-spell effects play images 0, 1, 2, 3, 3,
                                // 2, 1, 0 and fade on frames 5 to 7. Later frames use _0.
                                switch (frameCount_onDraw) {
                                    case 0:
                                        tmpFilename_onDraw += "_0.png";
                                        break;
                                    case 1:
                                        tmpFilename_onDraw += "_1.png";
                                        break;
                                    case 2:
                                        tmpFilename_onDraw += "_2.png";
                                        break;
                                    case 3:
                                        tmpFilename_onDraw += "_3.png";
                                        break;
                                    case 4:
                                        tmpFilename_onDraw += "_3.png";
                                        break;
                                    case 5:
                                        paintOnScreenHits.setAlpha(204);
                                        tmpFilename_onDraw += "_2.png";
                                        break;
                                    case 6:
                                        paintOnScreenHits.setAlpha(153);
                                        tmpFilename_onDraw += "_1.png";
                                        break;
                                    case 7:
                                        paintOnScreenHits.setAlpha(102);
                                        tmpFilename_onDraw += "_0.png";
                                        break;
                                    default:
                                        tmpFilename_onDraw += "_0.png";
                                        break;
                                }
                            }
                            gamePanelTextImageCanvas.drawBitmap(
                                    BitmapStore.get().getBitmap(tmpFilename_onDraw),
                                    localEndX_onDraw + xOffSet_onDraw, localEndY_onDraw + yOffSet_onDraw, paintOnScreenHits);
                        }
                        else { // levelup effect
                            // The image name comes from elemType. "minor" has frames 0 to 20 and
                            // "major" has frames 0 to 30, and frames past those fall back to _0.
                            // Any other elemType gets no suffix and no .png.
                            tmpFilename_onDraw = "res/images/gui/gui_level_" + osh_onDraw.getElemType();
                            if (osh_onDraw.getElemType().equals("minor")) {
                                switch (frameCount_onDraw) {
                                    case 0:
                                        tmpFilename_onDraw += "_0.png";
                                        break;
                                    case 1:
                                        tmpFilename_onDraw += "_1.png";
                                        break;
                                    case 2:
                                        tmpFilename_onDraw += "_2.png";
                                        break;
                                    case 3:
                                        tmpFilename_onDraw += "_3.png";
                                        break;
                                    case 4:
                                        tmpFilename_onDraw += "_4.png";
                                        break;
                                    case 5:
                                        tmpFilename_onDraw += "_5.png";
                                        break;
                                    case 6:
                                        tmpFilename_onDraw += "_6.png";
                                        break;
                                    case 7:
                                        tmpFilename_onDraw += "_7.png";
                                        break;
                                    case 8:
                                        tmpFilename_onDraw += "_8.png";
                                        break;
                                    case 9:
                                        tmpFilename_onDraw += "_9.png";
                                        break;
                                    case 10:
                                        tmpFilename_onDraw += "_10.png";
                                        break;
                                    case 11:
                                        tmpFilename_onDraw += "_11.png";
                                        break;
                                    case 12:
                                        tmpFilename_onDraw += "_12.png";
                                        break;
                                    case 13:
                                        tmpFilename_onDraw += "_13.png";
                                        break;
                                    case 14:
                                        tmpFilename_onDraw += "_14.png";
                                        break;
                                    case 15:
                                        tmpFilename_onDraw += "_15.png";
                                        break;
                                    case 16:
                                        tmpFilename_onDraw += "_16.png";
                                        break;
                                    case 17:
                                        tmpFilename_onDraw += "_17.png";
                                        break;
                                    case 18:
                                        tmpFilename_onDraw += "_18.png";
                                        break;
                                    case 19:
                                        tmpFilename_onDraw += "_19.png";
                                        break;
                                    case 20:
                                        tmpFilename_onDraw += "_20.png";
                                        break;
                                    default:
                                        tmpFilename_onDraw += "_0.png";
                                        break;
                                }
                            } else if (osh_onDraw.getElemType().equals("major")) {
                                switch (frameCount_onDraw) {
                                    case 0:
                                        tmpFilename_onDraw += "_0.png";
                                        break;
                                    case 1:
                                        tmpFilename_onDraw += "_1.png";
                                        break;
                                    case 2:
                                        tmpFilename_onDraw += "_2.png";
                                        break;
                                    case 3:
                                        tmpFilename_onDraw += "_3.png";
                                        break;
                                    case 4:
                                        tmpFilename_onDraw += "_4.png";
                                        break;
                                    case 5:
                                        tmpFilename_onDraw += "_5.png";
                                        break;
                                    case 6:
                                        tmpFilename_onDraw += "_6.png";
                                        break;
                                    case 7:
                                        tmpFilename_onDraw += "_7.png";
                                        break;
                                    case 8:
                                        tmpFilename_onDraw += "_8.png";
                                        break;
                                    case 9:
                                        tmpFilename_onDraw += "_9.png";
                                        break;
                                    case 10:
                                        tmpFilename_onDraw += "_10.png";
                                        break;
                                    case 11:
                                        tmpFilename_onDraw += "_11.png";
                                        break;
                                    case 12:
                                        tmpFilename_onDraw += "_12.png";
                                        break;
                                    case 13:
                                        tmpFilename_onDraw += "_13.png";
                                        break;
                                    case 14:
                                        tmpFilename_onDraw += "_14.png";
                                        break;
                                    case 15:
                                        tmpFilename_onDraw += "_15.png";
                                        break;
                                    case 16:
                                        tmpFilename_onDraw += "_16.png";
                                        break;
                                    case 17:
                                        tmpFilename_onDraw += "_17.png";
                                        break;
                                    case 18:
                                        tmpFilename_onDraw += "_18.png";
                                        break;
                                    case 19:
                                        tmpFilename_onDraw += "_19.png";
                                        break;
                                    case 20:
                                        tmpFilename_onDraw += "_20.png";
                                        break;
                                    case 21:
                                        tmpFilename_onDraw += "_21.png";
                                        break;
                                    case 22:
                                        tmpFilename_onDraw += "_22.png";
                                        break;
                                    case 23:
                                        tmpFilename_onDraw += "_23.png";
                                        break;
                                    case 24:
                                        tmpFilename_onDraw += "_24.png";
                                        break;
                                    case 25:
                                        tmpFilename_onDraw += "_25.png";
                                        break;
                                    case 26:
                                        tmpFilename_onDraw += "_26.png";
                                        break;
                                    case 27:
                                        tmpFilename_onDraw += "_27.png";
                                        break;
                                    case 28:
                                        tmpFilename_onDraw += "_28.png";
                                        break;
                                    case 29:
                                        tmpFilename_onDraw += "_29.png";
                                        break;
                                    case 30:
                                        tmpFilename_onDraw += "_30.png";
                                        break;
                                    default:
                                        tmpFilename_onDraw += "_0.png";
                                        break;
                                }
                            }

                            // The level-up image is drawn one tile up and to the left of the end
                            // tile, the same as spell target effects.
                            gamePanelTextImageCanvas.drawBitmap(
                                    BitmapStore.get().getBitmap(tmpFilename_onDraw),
                                    localEndX_onDraw - dpTileSize, localEndY_onDraw - dpTileSize, paintOnScreenHits);
                        }
                    }
                }

                // The target bar is drawn only when a target is set and at least one bounding box
                // is queued. The fill spans targetHPBarWidth against the fixed outline, so a width
                // of 24 on a 48 px tile shows a half-full bar.
                if (!GameActivity.targetedpvMP.equals("") && !boundingBoxesToDraw.isEmpty()) {
                    // Health bar outline is the exact size as dpTileSize
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    gamePanelTextImageCanvas.drawRect(
                            targetHPBarX,
                            targetHPBarY,
                            targetHPBarX + dpTileSize,
                            targetHPBarY + targetHPBarHeight,
                            paint);
                    paint.setColor(Color.RED);
                    paint.setStyle(Paint.Style.FILL);
                    gamePanelTextImageCanvas.drawRect(
                            targetHPBarX,
                            targetHPBarY,
                            targetHPBarX + targetHPBarWidth,
                            targetHPBarY + targetHPBarHeight,
                            paint);
                }

                // Each entry holds [0], a color string for Color.parseColor, and [1] to [4], the
                // left, top, right and bottom values, read through toString as floats. An
                // unparsable color or number throws, and the catch below then skips every later
                // overlay in this pass.
                for (Object[] bbInfo : boundingBoxesToDraw) {
                    paint.setColor(Color.parseColor(bbInfo[0].toString()));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(ScreenUtils.getDPFromPixels(1));
                    gamePanelTextImageCanvas.drawRect(
                            Float.parseFloat(bbInfo[1].toString()),
                            Float.parseFloat(bbInfo[2].toString()),
                            Float.parseFloat(bbInfo[3].toString()),
                            Float.parseFloat(bbInfo[4].toString()),
                            paint);
                }
                // Each entry holds [0] to [3], the left, top, right and bottom values, and [4] and
                // [5], the x and y corner radii. All six are read through toString as floats.
                for (Object[] rrInfo : roundRectsToDraw) {
                    paint.setColor(MyCommandReceiver.GetColorById(R.color.THEME_BUBBLE_OUTSIDE));
                    paint.setStyle(Paint.Style.FILL);
                    gamePanelTextImageCanvas.drawRoundRect(
                            Float.parseFloat(rrInfo[0].toString()),
                            Float.parseFloat(rrInfo[1].toString()),
                            Float.parseFloat(rrInfo[2].toString()),
                            Float.parseFloat(rrInfo[3].toString()),
                            Float.parseFloat(rrInfo[4].toString()),
                            Float.parseFloat(rrInfo[5].toString()),
                            paint);
                }
                // Paths use the same fill color as the round rects and are drawn after them.
                for (Path chatPath : pathsToDraw) {
                    paint.setColor(MyCommandReceiver.GetColorById(R.color.THEME_BUBBLE_OUTSIDE));
                    paint.setStyle(Paint.Style.FILL);
                    gamePanelTextImageCanvas.drawPath(
                            chatPath,
                            paint);
                }
                // Each entry holds [0], a THEME_BUBBLE_ key or a color string, [1], the text, and
                // [2] and [3], the x position and the baseline y. The positions must parse as
                // integers, so a value like "12.5" throws NumberFormatException.
                for (Object[] bubbleLetterInfo : bubbleLettersToDraw) {
                    // A key containing THEME_BUBBLE_ that matches none of the four names below
                    // falls back to brown-red.
                    if (bubbleLetterInfo[0].toString().contains("THEME_BUBBLE_")) {
                        paint.setColor(MyCommandReceiver.GetColorById(R.color.THEME_BUBBLE_BROWNRED));
                        if (bubbleLetterInfo[0].toString().equals("THEME_BUBBLE_GREEN"))
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.THEME_BUBBLE_GREEN));
                        else if (bubbleLetterInfo[0].toString().equals("THEME_BUBBLE_BLUE"))
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.THEME_BUBBLE_BLUE));
                        else if (bubbleLetterInfo[0].toString().equals("THEME_BUBBLE_YELLOW"))
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.THEME_BUBBLE_YELLOW));
                        else if (bubbleLetterInfo[0].toString().equals("THEME_BUBBLE_BROWNRED"))
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.THEME_BUBBLE_BROWNRED));
                    }
                    else {
                        paint.setColor(Color.parseColor(bubbleLetterInfo[0].toString()));
                    }
                    paint.setStyle(Paint.Style.FILL);
                    gamePanelTextImageCanvas.drawText(
                            bubbleLetterInfo[1].toString(),
                            Integer.parseInt(bubbleLetterInfo[2].toString()),
                            Integer.parseInt(bubbleLetterInfo[3].toString()),
                            paint);
                }
                // This text is drawn last, so it sits over the bubbles, boxes and hits. Entries
                // use the same layout as bubble letters.
                for (Object[] textInfo : textToDraw) {
                    if (textInfo[0].toString().contains("ALLEGIANCE_") || textInfo[0].toString().contains("GUILD_TAG_")) {
                        // Default yellow allegiance color if the specific one can't be found
                        paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_YELLOW_NEUTRAL_COLOR));

                        if (textInfo[0].toString().equals("ALLEGIANCE_GRAY_CRIMINAL_COLOR")) // Criminal
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_GRAY_CRIMINAL_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_DEV_COLOR")) // Developers
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_DEV_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_GM_COLOR")) // GMs
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_GM_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_FULL_RED_DEVIL_COLOR")) // Full Red/Damned
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_FULL_RED_DEVIL_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_EVIL_COLOR")) // Evil
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_EVIL_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_CORRUPT_COLOR")) // Corrupt
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_CORRUPT_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_TAINTED_COLOR")) // Tainted
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_TAINTED_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_YELLOW_NEUTRAL_COLOR")) // Neutral
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_YELLOW_NEUTRAL_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_BEHAVED_COLOR")) // Behaved
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_BEHAVED_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_GOOD_COLOR"))
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_GOOD_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_BLESSED_COLOR"))
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_BLESSED_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_FULL_GREEN_SAINT_COLOR"))
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_FULL_GREEN_SAINT_COLOR));
                        else if (textInfo[0].toString().equals("ALLEGIANCE_LIGHT_BLUE_HOLY_COLOR"))
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_LIGHT_BLUE_HOLY_COLOR));
                        else if (textInfo[0].toString().equals("GUILD_TAG_MAGENTA_COLOR"))
                            paint.setColor(MyCommandReceiver.GetColorById(R.color.GUILD_TAG_MAGENTA_COLOR));
                    }
                    else {
                        paint.setColor(Color.parseColor(textInfo[0].toString()));
                    }
                    paint.setStyle(Paint.Style.FILL);
                    gamePanelTextImageCanvas.drawText(
                            textInfo[1].toString(),
                            Integer.parseInt(textInfo[2].toString()),
                            Integer.parseInt(textInfo[3].toString()),
                            paint);
                }
            }
        } catch (Exception e) {
            GameActivity.LoggerWrite("e", "MapImageView", "Exception during onDraw in MapImageView: " + e);
        }

        // This logs the elapsed time in ms, truncated, so 16,700,000 ns logs 16. It also runs
        // after a caught exception.
        GameActivity.LoggerWrite("v", "MapImageView", "end: REPAINTNG..." + (long)((System.nanoTime()-timeStart)/1000000.0));
    }

    /**
     * Loop state lives in fields, so this and the other scans must not run at the same time on one
     * view.
     */
    private void TileAnalysisMapTotal() {
        //tile analysis for buildings and inside/outside
        try {
            // Scans one row and one column more than the draw pass, (xTiles+2) by (yTiles+2)
            // cells, from the top-left of the view. Points hold view-relative x,y, not map
            // coordinates.
            for (
                    xLocation_TileAnalysisMapTotal = GameActivity.characterX - GameActivity.xTiles / 2,
                            yLocation_TileAnalysisMapTotal = GameActivity.characterY - GameActivity.yTiles / 2,
                            printcount2_TileAnalysisMapTotal = xLocation_TileAnalysisMapTotal + yLocation_TileAnalysisMapTotal * GameActivity.mapWidth,
                            y_TileAnalysisMapTotal = 0;
                    y_TileAnalysisMapTotal < GameActivity.yTiles + 2;
                    y_TileAnalysisMapTotal++
            ) {
                for (
                        x_TileAnalysisMapTotal = 0;
                        x_TileAnalysisMapTotal < GameActivity.xTiles + 2;
                        printcount2_TileAnalysisMapTotal++,
                                x_TileAnalysisMapTotal++
                ) {
                    // Cells with a negative index, from a view starting before the map, are
                    // skipped.
                    if (printcount2_TileAnalysisMapTotal >= 0 && GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] != 0) {
                        // Zero ground records nothing. Listed ground codes count as inside, and
                        // any other nonzero code counts as outside.
                        if (GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 24 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 364 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 365 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 374 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 375 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 111 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 112 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 113 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 121 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 122 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 123 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 131 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 132 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 133 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 142 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 143 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 152 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] == 153) {
                            // Points are appended to the shared static lists and nothing here
                            // clears them, so each call adds to what is already there.
                            insideTiles.add(new Point(x_TileAnalysisMapTotal, y_TileAnalysisMapTotal));
                        } else {
                            outsideTiles.add(new Point(x_TileAnalysisMapTotal, y_TileAnalysisMapTotal));
                        }
                    }
                    if (printcount2_TileAnalysisMapTotal >= 0 && GameActivity.buildingLayer[printcount2_TileAnalysisMapTotal] != 0) {
                        // Only the listed building codes count as walls. Other nonzero building
                        // tiles are ignored.
                        if (GameActivity.buildingLayer[printcount2_TileAnalysisMapTotal] == 6381 ||
                                GameActivity.buildingLayer[printcount2_TileAnalysisMapTotal] == 6382 ||
                                GameActivity.buildingLayer[printcount2_TileAnalysisMapTotal] == 6383 ||
                                GameActivity.buildingLayer[printcount2_TileAnalysisMapTotal] == 6384 ||
                                GameActivity.buildingLayer[printcount2_TileAnalysisMapTotal] == 6385 ||
                                GameActivity.buildingLayer[printcount2_TileAnalysisMapTotal] == 6021) {
                            buildingWalls.add(new Point(x_TileAnalysisMapTotal, y_TileAnalysisMapTotal));
                        }
                    }
                    //end of row: move the index to the start of the next map row
                    if (x_TileAnalysisMapTotal == GameActivity.xTiles + 2 - 1) {
                        // The loop update still adds one after this step, so subtract one more
                        // than the row index. For example, with xTiles 10 the last x is 11 and the
                        // index is start+11. Subtracting 12 gives start-1, adding mapWidth gives
                        // start-1+mapWidth, and the update then lands on start+mapWidth.
                        printcount2_TileAnalysisMapTotal -= x_TileAnalysisMapTotal + 1;
                        printcount2_TileAnalysisMapTotal += GameActivity.mapWidth;
                    }
                }
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            //ignore exception, the analysis stops where the index leaves the layer
        }
    }

    private void DrawMapTotal(Canvas canvas) {
        // Reset on every call so only a pass that failed this time reports true.
        skipThisPaintRound = false;
        try {
            for (
                    xLocation_DrawMapTotal = GameActivity.characterX - GameActivity.xTiles / 2,
                            yLocation_DrawMapTotal = GameActivity.characterY - GameActivity.yTiles / 2,
                            printcount2_DrawMapTotal = xLocation_DrawMapTotal + yLocation_DrawMapTotal * GameActivity.mapWidth,
                            y_DrawMapTotal = 0;
                    y_DrawMapTotal < GameActivity.yTiles;
                    y_DrawMapTotal++
            ) {
                for (
                        x_DrawMapTotal = 0;
                        x_DrawMapTotal < GameActivity.xTiles;
                        printcount2_DrawMapTotal++,
                                x_DrawMapTotal++
                ) {
                    // A negative index, from a view that starts above or left of the map, draws
                    // tile 78 instead of reading the layer. Only running past the end of the array
                    // throws.
                    if (printcount2_DrawMapTotal >= 0 && GameActivity.groundLayer[printcount2_DrawMapTotal] != (short) 0) {
                        Bitmap b = BitmapStore.get().getBitmap("res/images/tiles/" + (int) GameActivity.groundLayer[printcount2_DrawMapTotal] + ".png");
                        // Pixel position is the tile index times dpTileSize plus the margin. With
                        // dpTileSize 32, x 3 and a margin of 40, the tile goes at 136.
                        canvas.drawBitmap(b, (x_DrawMapTotal * (dpTileSize)) + outsideGameWidthTotalHalved, (y_DrawMapTotal * (dpTileSize)) + outsideGameHeightTotalHalved, paint);
                    } else {
                        Bitmap b = BitmapStore.get().getBitmap("res/images/tiles/78.png");
                        canvas.drawBitmap(b, (x_DrawMapTotal * (dpTileSize)) + outsideGameWidthTotalHalved, (y_DrawMapTotal * (dpTileSize)) + outsideGameHeightTotalHalved, paint);
                    }
                    // Drawn after the ground tile so the building tile sits on top of it.
                    if (printcount2_DrawMapTotal >= 0 && GameActivity.buildingLayer[printcount2_DrawMapTotal] != (short) 0) {
                        Bitmap b = BitmapStore.get().getBitmap("res/images/tiles/" + (int) GameActivity.buildingLayer[printcount2_DrawMapTotal] + ".png");
                        canvas.drawBitmap(b, (x_DrawMapTotal * (dpTileSize)) + outsideGameWidthTotalHalved, (y_DrawMapTotal * (dpTileSize)) + outsideGameHeightTotalHalved, paint);
                    }
                    //end of row: move the index to the start of the next map row
                    if (x_DrawMapTotal == GameActivity.xTiles - 1) {
                        printcount2_DrawMapTotal -= x_DrawMapTotal + 1;
                        printcount2_DrawMapTotal += GameActivity.mapWidth;
                    }
                }
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            //text to say "Map Drawing..." in the middle of the screen
            paint.setTypeface(myMapPaintingFont);
            paint.setTextSize(ScreenUtils.getSPFromInt(myFontSize));
            int fontWidth = (int) paint.measureText("Map Drawing...", 0, "Map Drawing...".length());
            // Centres the text on the centre tile. With centerTileX 320, dpTileSize 32 and a text
            // width of 100, the result is 320+16-50 = 286. Integer division makes 32/3 equal 10
            // for yMiddle.
            int xMiddle = centerTileX + dpTileSize / 2 - fontWidth / 2;
            int yMiddle = centerTileY - dpTileSize / 3;
            paint.setColor(Color.WHITE);
            // Four white copies offset by shiftAmount, then the black one drawn last on top, give
            // outlined text over whatever tiles were already drawn before the failure.
            canvas.drawText("Map Drawing...", ShiftWest(xMiddle, shiftAmount), ShiftNorth(yMiddle, shiftAmount), paint);
            canvas.drawText("Map Drawing...", ShiftWest(xMiddle, shiftAmount), ShiftSouth(yMiddle, shiftAmount), paint);
            canvas.drawText("Map Drawing...", ShiftEast(xMiddle, shiftAmount), ShiftNorth(yMiddle, shiftAmount), paint);
            canvas.drawText("Map Drawing...", ShiftEast(xMiddle, shiftAmount), ShiftSouth(yMiddle, shiftAmount), paint);
            paint.setColor(Color.BLACK);
            canvas.drawText("Map Drawing...", xMiddle, yMiddle, paint);
            // Tells the caller this frame's map is incomplete.
            skipThisPaintRound = true;
            GameActivity.LoggerWrite("e", "MapImageView", "drawing too slow: " + e);
        }
    }

    private void TileAnalysisMapChunk() {
        //tile analysis for buildings and inside/outside
        try {
            // A character standing exactly on chunkX, chunkY gives zero offsets, so the view
            // starts centred on the middle cell of the chunk.
            xDifferential_TileAnalysisMapChunk = GameActivity.characterX - GameActivity.chunkX;
            yDifferential_TileAnalysisMapChunk = GameActivity.characterY - GameActivity.chunkY;
            centerOfChunk_TileAnalysisMapChunk = (GameActivity.chunkWidth * GameActivity.chunkHeight) / 2;
            // Start index of the top-left visible cell inside the chunk arrays. With a 41x41
            // chunk, 1681/2 = 840 is row 20, column 20, the middle cell. With xTiles 15 and yTiles
            // 11 that gives 840-7-205 = 628. A character at chunkX+2, chunkY-1 then starts at
            // 628+2-41 = 589.
            printcount2_TileAnalysisMapChunk = centerOfChunk_TileAnalysisMapChunk - (GameActivity.xTiles / 2) - ((GameActivity.yTiles / 2) * GameActivity.chunkWidth) + (xDifferential_TileAnalysisMapChunk + (yDifferential_TileAnalysisMapChunk * GameActivity.chunkWidth));
            for (
                    y_TileAnalysisMapChunk = 0;
                    y_TileAnalysisMapChunk < GameActivity.yTiles;
                    y_TileAnalysisMapChunk++
            ) {
                // Covers only xTiles by yTiles, unlike the full-map scan, which adds one row and
                // one column.
                for (
                        x_TileAnalysisMapChunk = 0;
                        x_TileAnalysisMapChunk < GameActivity.xTiles;
                        printcount2_TileAnalysisMapChunk++,
                                x_TileAnalysisMapChunk++
                ) {
                    if (GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] != (short) 0) {
                        if (GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 24 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 364 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 365 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 374 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 375 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 111 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 112 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 113 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 121 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 122 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 123 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 131 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 132 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 133 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 142 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 143 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 152 ||
                                GameActivity.groundLayer[printcount2_TileAnalysisMapChunk] == 153) {
                            insideTiles.add(new Point(x_TileAnalysisMapChunk, y_TileAnalysisMapChunk));
                        } else {
                            outsideTiles.add(new Point(x_TileAnalysisMapChunk, y_TileAnalysisMapChunk));
                        }
                    }
                    if (GameActivity.buildingLayer[printcount2_TileAnalysisMapChunk] != (short) 0) {
                        if (GameActivity.buildingLayer[printcount2_TileAnalysisMapChunk] == 6381 ||
                                GameActivity.buildingLayer[printcount2_TileAnalysisMapChunk] == 6382 ||
                                GameActivity.buildingLayer[printcount2_TileAnalysisMapChunk] == 6383 ||
                                GameActivity.buildingLayer[printcount2_TileAnalysisMapChunk] == 6384 ||
                                GameActivity.buildingLayer[printcount2_TileAnalysisMapChunk] == 6385 ||
                                GameActivity.buildingLayer[printcount2_TileAnalysisMapChunk] == 6021) {
                            buildingWalls.add(new Point(x_TileAnalysisMapChunk, y_TileAnalysisMapChunk));
                        }
                    }
                    //end of row: move the index to the start of the next chunk row
                    if (x_TileAnalysisMapChunk == GameActivity.xTiles - 1) {
                        printcount2_TileAnalysisMapChunk -= x_TileAnalysisMapChunk + 1;
                        printcount2_TileAnalysisMapChunk += GameActivity.chunkWidth;
                    }
                }
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            //ignore exception, the analysis stops where the index leaves the chunk
        }
    }

    /**
     * Same drawing as the full-map pass, but indexed into the chunk arrays with chunkWidth as the
     * row stride. It has no negative-index check, so a view reaching before the chunk start shows
     * the fallback text.
     */
    private void DrawMapChunk(Canvas canvas) {
        skipThisPaintRound = false;
        try {
            xDifferential_DrawMapChunk = GameActivity.characterX - GameActivity.chunkX;
            yDifferential_DrawMapChunk = GameActivity.characterY - GameActivity.chunkY;
            centerOfChunk_DrawMapChunk = (GameActivity.chunkWidth * GameActivity.chunkHeight) / 2;
            printcount2_DrawMapChunk = centerOfChunk_DrawMapChunk - (GameActivity.xTiles / 2) - ((GameActivity.yTiles / 2) * GameActivity.chunkWidth) + (xDifferential_DrawMapChunk + (yDifferential_DrawMapChunk * GameActivity.chunkWidth));
            for (
                    y_DrawMapChunk = 0;
                    y_DrawMapChunk < GameActivity.yTiles;
                    y_DrawMapChunk++
            ) {
                for (
                        x_DrawMapChunk = 0;
                        x_DrawMapChunk < GameActivity.xTiles;
                        printcount2_DrawMapChunk++,
                                x_DrawMapChunk++
                ) {
                    if (GameActivity.groundLayer[printcount2_DrawMapChunk] != (short) 0) {
                        Bitmap b = BitmapStore.get().getBitmap("res/images/tiles/" + (int) GameActivity.groundLayer[printcount2_DrawMapChunk] + ".png");
                        canvas.drawBitmap(b, (x_DrawMapChunk * (dpTileSize)) + outsideGameWidthTotalHalved, (y_DrawMapChunk * (dpTileSize)) + outsideGameHeightTotalHalved, paint);
                    } else {
                        Bitmap b = BitmapStore.get().getBitmap("res/images/tiles/78.png");
                        canvas.drawBitmap(b, (x_DrawMapChunk * (dpTileSize)) + outsideGameWidthTotalHalved, (y_DrawMapChunk * (dpTileSize)) + outsideGameHeightTotalHalved, paint);
                    }
                    if (GameActivity.buildingLayer[printcount2_DrawMapChunk] != (short) 0) {
                        Bitmap b = BitmapStore.get().getBitmap("res/images/tiles/" + (int) GameActivity.buildingLayer[printcount2_DrawMapChunk] + ".png");
                        canvas.drawBitmap(b, (x_DrawMapChunk * (dpTileSize)) + outsideGameWidthTotalHalved, (y_DrawMapChunk * (dpTileSize)) + outsideGameHeightTotalHalved, paint);
                    }
                    //end of row: move the index to the start of the next chunk row
                    if (x_DrawMapChunk == GameActivity.xTiles - 1) {
                        printcount2_DrawMapChunk -= x_DrawMapChunk + 1;
                        printcount2_DrawMapChunk += GameActivity.chunkWidth;
                    }
                }
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            //text to say "Map Drawing..." in the middle of the screen
            paint.setTypeface(myMapPaintingFont);
            paint.setTextSize(ScreenUtils.getSPFromInt(myFontSize));
            int fontWidth = (int) paint.measureText("Map Drawing...", 0, "Map Drawing...".length());
            int xMiddle = centerTileX + dpTileSize / 2 - fontWidth / 2;
            int yMiddle = centerTileY - dpTileSize / 3;
            paint.setColor(Color.WHITE);
            canvas.drawText("Map Drawing...", ShiftWest(xMiddle, shiftAmount), ShiftNorth(yMiddle, shiftAmount), paint);
            canvas.drawText("Map Drawing...", ShiftWest(xMiddle, shiftAmount), ShiftSouth(yMiddle, shiftAmount), paint);
            canvas.drawText("Map Drawing...", ShiftEast(xMiddle, shiftAmount), ShiftNorth(yMiddle, shiftAmount), paint);
            canvas.drawText("Map Drawing...", ShiftEast(xMiddle, shiftAmount), ShiftSouth(yMiddle, shiftAmount), paint);
            paint.setColor(Color.BLACK);
            canvas.drawText("Map Drawing...", xMiddle, yMiddle, paint);
            skipThisPaintRound = true;
            GameActivity.LoggerWrite("e", "MapImageView", "drawing too slow: " + e);
        }
    }

    /**
     * Only names beginning with "DEV " or "GM ", case-sensitive and with the space, can get the
     * panel's flag. Every other character gets false.
     */
    private boolean overridePaintBlackTiles() {
        if (GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")) {
            return GMDEVControlPanel.viewEntireMap;
        } else {
            return false;
        }
    }

    /**
     * Matches are exact and case-sensitive. Any other race and gender pair falls back to the human
     * male sprite. A null race or gender throws NullPointerException.
     */
    public static String getSpriteString(String tempRace, String tempGender) {
        //default to Human male
        if (tempRace.equals("Human") && tempGender.equals("M")) {
            return "res/images/sprite/sprite_human_male.gif";
        } else if (tempRace.equals("Human") && tempGender.equals("F")) {
            return "res/images/sprite/sprite_human_female.gif";
        } else if (tempRace.equals("Orc") && tempGender.equals("M")) {
            return "res/images/sprite/sprite_orc_male.gif";
        } else if (tempRace.equals("Orc") && tempGender.equals("F")) {
            return "res/images/sprite/sprite_orc_female.gif";
        } else if (tempRace.equals("Tundrian") && tempGender.equals("M")) {
            return "res/images/sprite/sprite_tundrian_male.gif";
        } else if (tempRace.equals("Tundrian") && tempGender.equals("F")) {
            return "res/images/sprite/sprite_tundrian_female.gif";
        } else if (tempRace.equals("Brimlock") && tempGender.equals("M")) {
            return "res/images/sprite/sprite_brimlock_male.gif";
        } else if (tempRace.equals("Brimlock") && tempGender.equals("F")) {
            return "res/images/sprite/sprite_brimlock_female.gif";
        } else {
            return "res/images/sprite/sprite_human_male.gif";
        }
    }

    /**
     * True only for orthogonal neighbours one cell apart. Diagonals and the same point return
     * false. && binds tighter than ||, which gives the two grouped cases.
     */
    public static boolean doesPointTouch(Point point1, Point point2) {
        return (point1.x - 1 == point2.x || point1.x + 1 == point2.x) && point1.y == point2.y ||
                (point1.y - 1 == point2.y || point1.y + 1 == point2.y) && point1.x == point2.x;
    }
    /**
     * Returns every cell reachable from start through getNeighbors, start included. Null
     * neighbours are skipped. The scan order follows the set's iterator, but the resulting set
     * does not depend on it.
     */
    public Set<Point> getFloodFillCells(Point start, boolean includeOccupiedSpaces) {
        current_getFloodFillCells = null;
        closedSet_getFloodFillCells.clear();
        openSet_getFloodFillCells.clear();
        openSet_getFloodFillCells.add(start);
        while (!openSet_getFloodFillCells.isEmpty()) {
            current_getFloodFillCells = openSet_getFloodFillCells.iterator().next();
            openSet_getFloodFillCells.remove(current_getFloodFillCells);
            // The cell is closed before its neighbours are read, so a neighbour list that contains
            // the cell itself cannot queue it again.
            closedSet_getFloodFillCells.add(current_getFloodFillCells);
            for (Point point : getNeighbors(current_getFloodFillCells, includeOccupiedSpaces)) {
                if (point != null && !closedSet_getFloodFillCells.contains(point)) {
                    openSet_getFloodFillCells.add(point);
                }
            }
        }
        // This is the same set object the next call clears. Callers must copy it before calling
        // again.
        return closedSet_getFloodFillCells;
    }

    /*
     * Holds the tile sets for the current map and answers neighbor queries against them. Tiles match
     * by coordinates, since Point equality compares x and y, so a freshly built Point finds an equal
     * one stored in a list.
     */

    /**
     * Returns the passable cells next to currentPt. A cell counts if it is within bounds, is in
     * insideTiles and is not in closedDoors. Slots are fixed by direction: 0 top, 1 bottom, 2
     * left, 3 right, and with diagonals 4 top-left, 5 bottom-right, 6 top-right, 7 bottom-left. A
     * failing direction leaves its slot null, so callers must skip nulls rather than rely on a
     * count. A null currentPt throws NullPointerException.
     */
    public Point[] getNeighbors(Point currentPt, boolean diagonals) {
        // Four slots without diagonals, so reading index 4 through 7 of that result throws
        // ArrayIndexOutOfBoundsException.
        Point[] neighbors = new Point[diagonals?8:4];

        currentX_getNeighbors = currentPt.x;
        currentY_getNeighbors = currentPt.y;

        //Top neighbor
        neighborX_getNeighbors = currentX_getNeighbors;
        // Y grows downward, so the top neighbor is y minus one.
        neighborY_getNeighbors = currentY_getNeighbors - 1;

        // Bounds are inclusive at both ends. With yTiles 20, row 20 passes and row -1 does not. At
        // (0,0) the top and left slots therefore always stay null.
        if(neighborY_getNeighbors >= 0 && neighborY_getNeighbors <= GameActivity.yTiles) {
            if (neighborX_getNeighbors >= 0 && neighborX_getNeighbors <= GameActivity.xTiles) {
                // An open door cell counts only if it is also in insideTiles; being in openDoors
                // alone does not make it passable.
                if (insideTiles.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors)) && !closedDoors.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors))) {
                    neighbors[0] = new Point(neighborX_getNeighbors, neighborY_getNeighbors);
                }
            }
        }

        //Bottom neighbor
        neighborX_getNeighbors = currentX_getNeighbors;
        neighborY_getNeighbors = currentY_getNeighbors + 1;

        if(neighborY_getNeighbors >= 0 && neighborY_getNeighbors <= GameActivity.yTiles) {
            if (neighborX_getNeighbors >= 0 && neighborX_getNeighbors <= GameActivity.xTiles) {
                if (insideTiles.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors)) && !closedDoors.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors))) {
                    neighbors[1] = new Point(neighborX_getNeighbors, neighborY_getNeighbors);
                }
            }
        }

        //Left neighbor
        neighborX_getNeighbors = currentX_getNeighbors - 1;
        neighborY_getNeighbors = currentY_getNeighbors;

        if(neighborY_getNeighbors >= 0 && neighborY_getNeighbors <= GameActivity.yTiles) {
            if (neighborX_getNeighbors >= 0 && neighborX_getNeighbors <= GameActivity.xTiles) {
                if (insideTiles.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors)) && !closedDoors.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors))) {
                    neighbors[2] = new Point(neighborX_getNeighbors, neighborY_getNeighbors);
                }
            }
        }

        //Right neighbor
        neighborX_getNeighbors = currentX_getNeighbors + 1;
        neighborY_getNeighbors = currentY_getNeighbors;

        if(neighborY_getNeighbors >= 0 && neighborY_getNeighbors <= GameActivity.yTiles) {
            if (neighborX_getNeighbors >= 0 && neighborX_getNeighbors <= GameActivity.xTiles) {
                if (insideTiles.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors)) && !closedDoors.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors))) {
                    neighbors[3] = new Point(neighborX_getNeighbors, neighborY_getNeighbors);
                }
            }
        }

        //Top-left neighbor
        if(diagonals) {
            // Each diagonal is judged on its own cell only. The two orthogonal cells beside it are
            // not consulted, so a diagonal can be returned while both of those fail.
            neighborX_getNeighbors = currentX_getNeighbors - 1;
            neighborY_getNeighbors = currentY_getNeighbors - 1;

            if(neighborY_getNeighbors >= 0 && neighborY_getNeighbors <= GameActivity.yTiles) {
                if (neighborX_getNeighbors >= 0 && neighborX_getNeighbors <= GameActivity.xTiles) {
                    if (insideTiles.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors)) && !closedDoors.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors))) {
                        neighbors[4] = new Point(neighborX_getNeighbors, neighborY_getNeighbors);
                    }
                }
            }

            //Bottom-right neighbor
            neighborX_getNeighbors = currentX_getNeighbors + 1;
            neighborY_getNeighbors = currentY_getNeighbors + 1;

            if(neighborY_getNeighbors >= 0 && neighborY_getNeighbors <= GameActivity.yTiles) {
                if (neighborX_getNeighbors >= 0 && neighborX_getNeighbors <= GameActivity.xTiles) {
                    if (insideTiles.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors)) && !closedDoors.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors))) {
                        neighbors[5] = new Point(neighborX_getNeighbors, neighborY_getNeighbors);
                    }
                }
            }

            //Top-right neighbor
            neighborX_getNeighbors = currentX_getNeighbors + 1;
            neighborY_getNeighbors = currentY_getNeighbors - 1;

            if(neighborY_getNeighbors >= 0 && neighborY_getNeighbors <= GameActivity.yTiles) {
                if (neighborX_getNeighbors >= 0 && neighborX_getNeighbors <= GameActivity.xTiles) {
                    if (insideTiles.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors)) && !closedDoors.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors))) {
                        neighbors[6] = new Point(neighborX_getNeighbors, neighborY_getNeighbors);
                    }
                }
            }

            //Bottom-left neighbor
            neighborX_getNeighbors = currentX_getNeighbors - 1;
            neighborY_getNeighbors = currentY_getNeighbors + 1;

            if(neighborY_getNeighbors >= 0 && neighborY_getNeighbors <= GameActivity.yTiles) {
                if (neighborX_getNeighbors >= 0 && neighborX_getNeighbors <= GameActivity.xTiles) {
                    if (insideTiles.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors)) && !closedDoors.contains(new Point(neighborX_getNeighbors, neighborY_getNeighbors))) {
                        neighbors[7] = new Point(neighborX_getNeighbors, neighborY_getNeighbors);
                    }
                }
            }
        }

        return neighbors;
    }
    /**
     * Returns the cells next to currentPt that are in buildingWalls, closedDoors or openDoors. It
     * uses the same slot layout, inclusive bounds and null-for-no-match rule as getNeighbors.
     * insideTiles plays no part here, so a cell listed both as a wall and as inside is returned by
     * both methods.
     */
    public Point[] getNeighborDoorsOrWalls(Point currentPt, boolean diagonals) {
        Point[] neighbors = new Point[diagonals?8:4];

        currentX_getNeighborDoorsOrWalls = currentPt.x;
        currentY_getNeighborDoorsOrWalls = currentPt.y;

        //Top neighbor
        neighborX_getNeighborDoorsOrWalls = currentX_getNeighborDoorsOrWalls;
        neighborY_getNeighborDoorsOrWalls = currentY_getNeighborDoorsOrWalls - 1;

        if(neighborY_getNeighborDoorsOrWalls >= 0 && neighborY_getNeighborDoorsOrWalls <= GameActivity.yTiles) {
            if (neighborX_getNeighborDoorsOrWalls >= 0 && neighborX_getNeighborDoorsOrWalls <= GameActivity.xTiles) {
                // Any one of the three lists is enough. The walls check runs first, and a hit
                // there skips the two door scans.
                if (buildingWalls.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || closedDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || openDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls))) {
                    neighbors[0] = new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls);
                }
            }
        }

        //Bottom neighbor
        neighborX_getNeighborDoorsOrWalls = currentX_getNeighborDoorsOrWalls;
        neighborY_getNeighborDoorsOrWalls = currentY_getNeighborDoorsOrWalls + 1;

        if(neighborY_getNeighborDoorsOrWalls >= 0 && neighborY_getNeighborDoorsOrWalls <= GameActivity.yTiles) {
            if (neighborX_getNeighborDoorsOrWalls >= 0 && neighborX_getNeighborDoorsOrWalls <= GameActivity.xTiles) {
                if (buildingWalls.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || closedDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || openDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls))) {
                    neighbors[1] = new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls);
                }
            }
        }

        //Left neighbor
        neighborX_getNeighborDoorsOrWalls = currentX_getNeighborDoorsOrWalls - 1;
        neighborY_getNeighborDoorsOrWalls = currentY_getNeighborDoorsOrWalls;

        if(neighborY_getNeighborDoorsOrWalls >= 0 && neighborY_getNeighborDoorsOrWalls <= GameActivity.yTiles) {
            if (neighborX_getNeighborDoorsOrWalls >= 0 && neighborX_getNeighborDoorsOrWalls <= GameActivity.xTiles) {
                if (buildingWalls.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || closedDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || openDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls))) {
                    neighbors[2] = new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls);
                }
            }
        }

        //Right neighbor
        neighborX_getNeighborDoorsOrWalls = currentX_getNeighborDoorsOrWalls + 1;
        neighborY_getNeighborDoorsOrWalls = currentY_getNeighborDoorsOrWalls;

        if(neighborY_getNeighborDoorsOrWalls >= 0 && neighborY_getNeighborDoorsOrWalls <= GameActivity.yTiles) {
            if (neighborX_getNeighborDoorsOrWalls >= 0 && neighborX_getNeighborDoorsOrWalls <= GameActivity.xTiles) {
                if (buildingWalls.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || closedDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || openDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls))) {
                    neighbors[3] = new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls);
                }
            }
        }

        //Top-left neighbor
        if(diagonals) {
            neighborX_getNeighborDoorsOrWalls = currentX_getNeighborDoorsOrWalls - 1;
            neighborY_getNeighborDoorsOrWalls = currentY_getNeighborDoorsOrWalls - 1;

            if(neighborY_getNeighborDoorsOrWalls >= 0 && neighborY_getNeighborDoorsOrWalls <= GameActivity.yTiles) {
                if (neighborX_getNeighborDoorsOrWalls >= 0 && neighborX_getNeighborDoorsOrWalls <= GameActivity.xTiles) {
                    if (buildingWalls.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || closedDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || openDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls))) {
                        neighbors[4] = new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls);
                    }
                }
            }

            //Bottom-right neighbor
            neighborX_getNeighborDoorsOrWalls = currentX_getNeighborDoorsOrWalls + 1;
            neighborY_getNeighborDoorsOrWalls = currentY_getNeighborDoorsOrWalls + 1;

            if(neighborY_getNeighborDoorsOrWalls >= 0 && neighborY_getNeighborDoorsOrWalls <= GameActivity.yTiles) {
                if (neighborX_getNeighborDoorsOrWalls >= 0 && neighborX_getNeighborDoorsOrWalls <= GameActivity.xTiles) {
                    if (buildingWalls.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || closedDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || openDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls))) {
                        neighbors[5] = new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls);
                    }
                }
            }

            //Top-right neighbor
            neighborX_getNeighborDoorsOrWalls = currentX_getNeighborDoorsOrWalls + 1;
            neighborY_getNeighborDoorsOrWalls = currentY_getNeighborDoorsOrWalls - 1;

            if(neighborY_getNeighborDoorsOrWalls >= 0 && neighborY_getNeighborDoorsOrWalls <= GameActivity.yTiles) {
                if (neighborX_getNeighborDoorsOrWalls >= 0 && neighborX_getNeighborDoorsOrWalls <= GameActivity.xTiles) {
                    if (buildingWalls.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || closedDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || openDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls))) {
                        neighbors[6] = new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls);
                    }
                }
            }

            //Bottom-left neighbor
            neighborX_getNeighborDoorsOrWalls = currentX_getNeighborDoorsOrWalls - 1;
            neighborY_getNeighborDoorsOrWalls = currentY_getNeighborDoorsOrWalls + 1;

            if(neighborY_getNeighborDoorsOrWalls >= 0 && neighborY_getNeighborDoorsOrWalls <= GameActivity.yTiles) {
                if (neighborX_getNeighborDoorsOrWalls >= 0 && neighborX_getNeighborDoorsOrWalls <= GameActivity.xTiles) {
                    if (buildingWalls.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || closedDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls)) || openDoors.contains(new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls))) {
                        neighbors[7] = new Point(neighborX_getNeighborDoorsOrWalls, neighborY_getNeighborDoorsOrWalls);
                    }
                }
            }
        }

        return neighbors;
    }

        /*
         * Map view whose lighting, shadow and timed on-screen paint state is held in static fields, so
         * every instance shares one lighting bitmap, canvas and set of tables.
         */

        /**
         * Neighbours are tried in the fixed order N, S, W, E, then NW, SE, NE, SW when diagonals
         * are allowed, and the first match wins. Reordering changes which tile is returned when
         * several qualify.
         */
        public String getNeighborSeeThroughCoords(boolean diagonalAllowed) {

        //returns the coordinates of the first neighboring tile whose third field is "y", or "none"
        currentX_getNeighborSeeThroughCoords = GameActivity.characterX.shortValue();
        currentY_getNeighborSeeThroughCoords = GameActivity.characterY.shortValue();

        //north
        neighborX_getNeighborSeeThroughCoords = currentX_getNeighborSeeThroughCoords;
        neighborY_getNeighborSeeThroughCoords = currentY_getNeighborSeeThroughCoords - 1;
        // Bounds are inclusive of mapHeight and mapWidth. A neighbour at -1 is skipped before the
        // table lookup.
        if (neighborY_getNeighborSeeThroughCoords >= 0 && neighborY_getNeighborSeeThroughCoords <= GameActivity.mapHeight.shortValue()) {
            if (neighborX_getNeighborSeeThroughCoords >= 0 && neighborX_getNeighborSeeThroughCoords <= GameActivity.mapWidth.shortValue()) {
                if (mapObjectHashTable.containsKey(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords)) {
                    // A "|" is a regex metacharacter, so it is escaped for split.
                    String[] splitReceived = mapObjectHashTable.get(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords).split("\\|");
                    if (splitReceived[2].equals("y")) {
                        return neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords;
                    }
                }
            }
        }

        //south
        neighborX_getNeighborSeeThroughCoords = currentX_getNeighborSeeThroughCoords;
        neighborY_getNeighborSeeThroughCoords = currentY_getNeighborSeeThroughCoords + 1;
        if (neighborY_getNeighborSeeThroughCoords >= 0 && neighborY_getNeighborSeeThroughCoords <= GameActivity.mapHeight.shortValue()) {
            if (neighborX_getNeighborSeeThroughCoords >= 0 && neighborX_getNeighborSeeThroughCoords <= GameActivity.mapWidth.shortValue()) {
                if (mapObjectHashTable.containsKey(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords)) {
                    String[] splitReceived = mapObjectHashTable.get(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords).split("\\|");
                    if (splitReceived[2].equals("y")) {
                        return neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords;
                    }
                }
            }
        }

        //west
        neighborX_getNeighborSeeThroughCoords = currentX_getNeighborSeeThroughCoords - 1;
        neighborY_getNeighborSeeThroughCoords = currentY_getNeighborSeeThroughCoords;
        if (neighborY_getNeighborSeeThroughCoords >= 0 && neighborY_getNeighborSeeThroughCoords <= GameActivity.mapHeight.shortValue()) {
            if (neighborX_getNeighborSeeThroughCoords >= 0 && neighborX_getNeighborSeeThroughCoords <= GameActivity.mapWidth.shortValue()) {
                if (mapObjectHashTable.containsKey(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords)) {
                    String[] splitReceived = mapObjectHashTable.get(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords).split("\\|");
                    if (splitReceived[2].equals("y")) {
                        return neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords;
                    }
                }
            }
        }

        //east
        neighborX_getNeighborSeeThroughCoords = currentX_getNeighborSeeThroughCoords + 1;
        neighborY_getNeighborSeeThroughCoords = currentY_getNeighborSeeThroughCoords;
        if (neighborY_getNeighborSeeThroughCoords >= 0 && neighborY_getNeighborSeeThroughCoords <= GameActivity.mapHeight.shortValue()) {
            if (neighborX_getNeighborSeeThroughCoords >= 0 && neighborX_getNeighborSeeThroughCoords <= GameActivity.mapWidth.shortValue()) {
                if (mapObjectHashTable.containsKey(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords)) {
                    String[] splitReceived = mapObjectHashTable.get(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords).split("\\|");
                    if (splitReceived[2].equals("y")) {
                        return neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords;
                    }
                }
            }
        }
        // Diagonals are tried only after all four straight neighbours have failed.
        if (diagonalAllowed) {
            //northWest
            neighborX_getNeighborSeeThroughCoords = currentX_getNeighborSeeThroughCoords - 1;
            neighborY_getNeighborSeeThroughCoords = currentY_getNeighborSeeThroughCoords - 1;
            if (neighborY_getNeighborSeeThroughCoords >= 0 && neighborY_getNeighborSeeThroughCoords <= GameActivity.mapHeight.shortValue()) {
                if (neighborX_getNeighborSeeThroughCoords >= 0 && neighborX_getNeighborSeeThroughCoords <= GameActivity.mapWidth.shortValue()) {
                    if (mapObjectHashTable.containsKey(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords)) {
                        String[] splitReceived = mapObjectHashTable.get(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords).split("\\|");
                        if (splitReceived[2].equals("y")) {
                            return neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords;
                        }
                    }
                }
            }

            //southEast
            neighborX_getNeighborSeeThroughCoords = currentX_getNeighborSeeThroughCoords + 1;
            neighborY_getNeighborSeeThroughCoords = currentY_getNeighborSeeThroughCoords + 1;
            if (neighborY_getNeighborSeeThroughCoords >= 0 && neighborY_getNeighborSeeThroughCoords <= GameActivity.mapHeight.shortValue()) {
                if (neighborX_getNeighborSeeThroughCoords >= 0 && neighborX_getNeighborSeeThroughCoords <= GameActivity.mapWidth.shortValue()) {
                    if (mapObjectHashTable.containsKey(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords)) {
                        String[] splitReceived = mapObjectHashTable.get(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords).split("\\|");
                        if (splitReceived[2].equals("y")) {
                            return neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords;
                        }
                    }
                }
            }

            //northEast
            neighborX_getNeighborSeeThroughCoords = currentX_getNeighborSeeThroughCoords + 1;
            neighborY_getNeighborSeeThroughCoords = currentY_getNeighborSeeThroughCoords - 1;
            if (neighborY_getNeighborSeeThroughCoords >= 0 && neighborY_getNeighborSeeThroughCoords <= GameActivity.mapHeight.shortValue()) {
                if (neighborX_getNeighborSeeThroughCoords >= 0 && neighborX_getNeighborSeeThroughCoords <= GameActivity.mapWidth.shortValue() && mapObjectHashTable.containsKey(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords)) {
                    String[] splitReceived = mapObjectHashTable.get(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords).split("\\|");
                    if (splitReceived[2].equals("y")) {
                        return neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords;
                    }
                }
            }

            //southWest
            neighborX_getNeighborSeeThroughCoords = currentX_getNeighborSeeThroughCoords - 1;
            neighborY_getNeighborSeeThroughCoords = currentY_getNeighborSeeThroughCoords + 1;
            if (neighborY_getNeighborSeeThroughCoords >= 0 && neighborY_getNeighborSeeThroughCoords <= GameActivity.mapHeight.shortValue()) {
                if (neighborX_getNeighborSeeThroughCoords >= 0 && neighborX_getNeighborSeeThroughCoords <= GameActivity.mapWidth.shortValue() && mapObjectHashTable.containsKey(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords)) {
                    String[] splitReceived = mapObjectHashTable.get(neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords).split("\\|");
                    if (splitReceived[2].equals("y")) {
                        return neighborX_getNeighborSeeThroughCoords + "," + neighborY_getNeighborSeeThroughCoords;
                    }
                }
            }
        }
        // The caller gets the literal "none" instead of null when no neighbour qualifies.
        return "none";
    }

    /**
     * The result is true once the counter reaches 3. The counter is a field that is reset at the
     * start of each call, so only this door's neighbours are counted.
     */
    public boolean isOutsideDoorOrWindow(Point doorPoint){
        outsideTileNeighborCount_isOutsideDoorOrWindow = 0;
        doorX_isOutsideDoorOrWindow = doorPoint.x;
        doorY_isOutsideDoorOrWindow = doorPoint.y;

        //north
        neighborX_isOutsideDoorOrWindow = doorX_isOutsideDoorOrWindow;
        neighborY_isOutsideDoorOrWindow = doorY_isOutsideDoorOrWindow - 1;
        // Point.equals compares x and y, so a freshly built Point matches an equal entry in
        // outsideTiles.
        if (outsideTiles.contains(new Point(neighborX_isOutsideDoorOrWindow, neighborY_isOutsideDoorOrWindow))){
            outsideTileNeighborCount_isOutsideDoorOrWindow++;
        }
        //south
        neighborX_isOutsideDoorOrWindow = doorX_isOutsideDoorOrWindow;
        neighborY_isOutsideDoorOrWindow = doorY_isOutsideDoorOrWindow + 1;
        if (outsideTiles.contains(new Point(neighborX_isOutsideDoorOrWindow, neighborY_isOutsideDoorOrWindow))){
            outsideTileNeighborCount_isOutsideDoorOrWindow++;
        }
        //west
        neighborX_isOutsideDoorOrWindow = doorX_isOutsideDoorOrWindow - 1;
        neighborY_isOutsideDoorOrWindow = doorY_isOutsideDoorOrWindow;
        if (outsideTiles.contains(new Point(neighborX_isOutsideDoorOrWindow, neighborY_isOutsideDoorOrWindow))){
            outsideTileNeighborCount_isOutsideDoorOrWindow++;
        }
        //east
        neighborX_isOutsideDoorOrWindow = doorX_isOutsideDoorOrWindow + 1;
        neighborY_isOutsideDoorOrWindow = doorY_isOutsideDoorOrWindow;
        if (outsideTiles.contains(new Point(neighborX_isOutsideDoorOrWindow, neighborY_isOutsideDoorOrWindow))){
            outsideTileNeighborCount_isOutsideDoorOrWindow++;
        }
        //northwest
        neighborX_isOutsideDoorOrWindow = doorX_isOutsideDoorOrWindow - 1;
        neighborY_isOutsideDoorOrWindow = doorY_isOutsideDoorOrWindow - 1;
        if (outsideTiles.contains(new Point(neighborX_isOutsideDoorOrWindow, neighborY_isOutsideDoorOrWindow))){
            outsideTileNeighborCount_isOutsideDoorOrWindow++;
        }
        //southeast
        neighborX_isOutsideDoorOrWindow = doorX_isOutsideDoorOrWindow + 1;
        neighborY_isOutsideDoorOrWindow = doorY_isOutsideDoorOrWindow + 1;
        if (outsideTiles.contains(new Point(neighborX_isOutsideDoorOrWindow, neighborY_isOutsideDoorOrWindow))){
            outsideTileNeighborCount_isOutsideDoorOrWindow++;
        }

        //northeast
        neighborX_isOutsideDoorOrWindow = doorX_isOutsideDoorOrWindow + 1;
        neighborY_isOutsideDoorOrWindow = doorY_isOutsideDoorOrWindow - 1;
        if (outsideTiles.contains(new Point(neighborX_isOutsideDoorOrWindow, neighborY_isOutsideDoorOrWindow))){
            outsideTileNeighborCount_isOutsideDoorOrWindow++;
        }
        //southwest
        neighborX_isOutsideDoorOrWindow = doorX_isOutsideDoorOrWindow - 1;
        neighborY_isOutsideDoorOrWindow = doorY_isOutsideDoorOrWindow + 1;
        if (outsideTiles.contains(new Point(neighborX_isOutsideDoorOrWindow, neighborY_isOutsideDoorOrWindow))){
            outsideTileNeighborCount_isOutsideDoorOrWindow++;
        }
        return outsideTileNeighborCount_isOutsideDoorOrWindow >= 3;
    }
    private void DrawLightingMap() {
        // This fills the whole overlay with a dark blue whose alpha is the time modifier times
        // 205, so a larger modifier gives a darker screen. For example, 0.95 gives alpha 194 and
        // 0.01 gives alpha 2. The blue is (int)(0.063 * 255) = 16.
        gamePanelLightingImage.eraseColor(Color.argb((int)(getTimeOfDayModifier() * 205.0F), 0, 0, (int)(0.063 * 255)));

        //there will only be light drawn if a light source is in the light sources array list
        for (int i = 0; i < lightSources.size(); i++) {
            // This is an exact float comparison. It matches only strengths stored from the same
            // 2.1F literal, and 2.1 computed another way may not match.
            if (lightSources.get(i).strength.floatValue() == 2.1F) {

                // For example, 2.1 becomes a value between 1.995 and 2.205, picked anew on each
                // redraw.
                tmpStrength_DrawLightingMap = (float) (lightSources.get(i).strength * (0.95 + 0.10 * rand.nextDouble())); //sets light strength between 95% and 105%

                drawLight(lightSources.get(i).point.x, lightSources.get(i).point.y, tmpStrength_DrawLightingMap);
            }
            else if (lightSources.get(i).strength.floatValue() == 2.4F){

                tmpStrength_DrawLightingMap = (float) (lightSources.get(i).strength * (0.95 + 0.10 * rand.nextDouble())); //sets light strength between 95% and 105%

                drawLight(lightSources.get(i).point.x, lightSources.get(i).point.y, tmpStrength_DrawLightingMap);
            }

            else drawLight(lightSources.get(i).point.x, lightSources.get(i).point.y, lightSources.get(i).strength);
        }
    }

    private void drawLight(int x, int y, Float strength){
        // DST_OUT removes overlay alpha where the gradient is opaque, cutting a lit hole into the
        // darkness drawn by eraseColor.
        paintLight.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // For example, strength 1.0 scales to 1.75, giving radius 175, a drawn circle of radius
        // 350 and alpha 446, clamped to 255.
        strength = (float) (strength * 1.75);
        radius_drawLight = 100 * strength;
        firstColor_drawLight = 0;
        // This compares against the loot strength scaled the same way, so loot lights get the
        // raised alpha, clamped below.
        if (strength != (float) (LIGHT_SOURCE_STRENGTH_LOOT * 1.75)){
            firstColor_drawLight = (int)(255 * strength);
        }
        else firstColor_drawLight = (int)(255 * (strength + 0.5));
        // ARGB components must fit 0..255, and strengths above about 0.58 after scaling would
        // exceed it.
        if (firstColor_drawLight > 255) firstColor_drawLight = 255;

        //size & alpha
        paintLight.setShader(new RadialGradient(x, y, radius_drawLight * 2, Color.argb(firstColor_drawLight,firstColor_drawLight,firstColor_drawLight,firstColor_drawLight), 0, Shader.TileMode.CLAMP));

        //(x, y, radius, paint)
        gamePanelLightingImageCanvas.drawCircle(x, y,(int)radius_drawLight * 2, paintLight);
    }
    private void drawShadow(int x, int y, Float strength){
        // DARKEN keeps the darker of overlay and shadow per pixel, so overlapping shadows never
        // stack darker than the darkest one.
        paintShadow.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        strength = (float) (strength * 1.20);
        // For example, strength 1.0 scales to 1.2. At modifier 0.45 that gives radius 27, a drawn
        // radius of 54 and alpha 36.
        radius_drawShadow = getTimeOfDayModifier() * 50 * strength;
        alpha_drawShadow = (int)(30 * strength);
        // The clamp takes effect only from a scaled strength of about 8.5.
        if (alpha_drawShadow > 255) alpha_drawShadow = 255;
        paintShadow.setShader(new RadialGradient(x, y,radius_drawShadow * 2,Color.argb(alpha_drawShadow,0,0,16), 0, Shader.TileMode.CLAMP));

        //(x, y, radius, paint)
        gamePanelLightingImageCanvas.drawCircle(x, y,radius_drawShadow * 2, paintShadow);
    }
    /**
     * The value scales overlay alpha and shadow radius, so larger means darker and wider shadows.
     * Underground overrides time of day, and any timeOfDay outside 0..6 falls back to 0.9.
     */
    public float getTimeOfDayModifier(){
        //how the time of day affects lighting
        float timeOfDayModifier = 0.9f;

        if (GameActivity.characterUnderground) return 0.95f;

        switch(GameActivity.timeOfDay){
            case 0:
                timeOfDayModifier = 0.45f;
                break;
            case 1:
                timeOfDayModifier = .25f;
                break;
            case 2:
                timeOfDayModifier = .1f;
                break;
            case 3:
                timeOfDayModifier = 0.01f;
                break;
            case 4:
                timeOfDayModifier = 0.2f;
                break;
            case 5:
                timeOfDayModifier = 0.45f;
                break;
            case 6:
                timeOfDayModifier = .7f;
                break;
            default:
        }
        return timeOfDayModifier;
    }

    /**
     * The entry for index must already be in stationaryOnScreenPaintHashTable, since the first
     * tick runs at once and calls get(index) on it.
     */
    public static void addStationaryOnScreenPaint(final int index) {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick advances one frame every 110 ms. Because the test is <=, the count
                // climbs to frameTotal + 1, and the tick after that removes the entry and stops
                // its timer.
                int frameCount = stationaryOnScreenPaintHashTable.get(index).getFrameCount();
                if (frameCount <= stationaryOnScreenPaintHashTable.get(index).getFrameTotal()) {
                    stationaryOnScreenPaintHashTable.get(index).setFrameCount(++frameCount);
                } else {
                    stationaryOnScreenPaintHashTable.remove(index);
                    // Cancelling from inside run ends the timer after this tick, so the redraw
                    // below still runs once more to clear the last frame.
                    onScreenPaintTimerHashTable.get(index).cancel();
                    onScreenPaintTimerHashTable.remove(index);
                }

                try {
                    // invalidate must run on the UI thread, and Timer ticks run on their own
                    // thread. Any failure to reach the active activity is swallowed, so that tick
                    // just skips its redraw.
                    MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GameActivity.mapImageView.invalidate();
                        }
                    });
                } catch (Exception e){};
            }
        }, 0, 110);
        // The timer is stored only after scheduling, and the final tick looks it up here to cancel
        // it.
        onScreenPaintTimerHashTable.put(index, timer);
    }

    /**
     * This works like addStationaryOnScreenPaint, but for the motion table and with a 100 ms tick.
     */
    public static void addMotionOnScreenPaint(final int index) {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int frameCount = motionOnScreenPaintHashTable.get(index).getFrameCount();
                if (frameCount <= motionOnScreenPaintHashTable.get(index).getFrameTotal()) {
                    motionOnScreenPaintHashTable.get(index).setFrameCount(++frameCount);
                } else {
                    motionOnScreenPaintHashTable.remove(index);
                    onScreenPaintTimerHashTable.get(index).cancel();
                    onScreenPaintTimerHashTable.remove(index);
                }

                try {
                    MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GameActivity.mapImageView.invalidate();
                        }
                    });
                } catch (Exception e){};
            }
        }, 0, 100);
        onScreenPaintTimerHashTable.put(index, timer);
    }

    /**
     * Screen y grows downward, so north subtracts and south adds. Each shift moves one objectScale
     * step.
     */
    private int ShiftNorth(int yId, int objectScale) {
        yId -= objectScale;
        return yId;
    }

    private int ShiftEast(int xId, int objectScale) {
        xId += objectScale;
        return xId;
    }

    private int ShiftSouth(int yId, int objectScale) {
        yId += objectScale;
        return yId;
    }
    private int ShiftWest(int xId, int objectScale) {
        xId -= objectScale;
        return xId;
    }
}
