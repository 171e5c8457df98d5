package com.melvezo.graphics;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageView;
import com.melvezo.helpers.MouseEventHolder;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Map view whose drawing, touch and popup-menu steps keep their working values in fields rather
 * than locals. Two overlapping calls of the same method would overwrite each other's values, so
 * each method must run to completion before it is entered again.
 */
public class MapImageView extends androidx.appcompat.widget.AppCompatImageView {

    private final float SCROLL_THRESHOLD = 10;
    public static int dpTileSize;
    public static int shiftAmount;
    public static Paint paint;
    public static Paint paintLight;
    public static Paint paintShadow;
    public static Paint paintOnScreenHits;
    public static File missingArtwork;
    private static Typeface myMapPaintingFont;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view.
     * Runnables posted to it, such as mLongPressed, run on that thread. Construction throws if
     * that thread has no Looper.
     */
    private final Handler handler = new Handler();
    private boolean isShortPress;
    private boolean isTargetDrag = false;
    public static int xCenterPoint;
    public static int yCenterPoint;
    /**
     * Static and final: the array reference never changes, but its 100 slots are rewritten
     * whenever a view is constructed.
     */
    public static final ImageView[] tmpImageViews = new ImageView[100];

    /** Reusable buffers for every mouse/touch event. */
    int pointerIndex_onTouchEvent = 0;
    long downTime_onTouchEvent = 0;
    int pointerId_onTouchEvent = 0;
    /**
     * Null until a touch event assigns it.
     */
    MouseEventHolder point_onTouchEvent = null;
    int[] topLeftLocationOfMapImageView_onTouchEvent = new int[2];
    int xLocationOfMapImageView_onTouchEvent = 0, yLocationOfMapImageView_onTouchEvent = 0, localTileX_onTouchEvent = 0, localTileY_onTouchEvent = 0;
    String globalCoords_onTouchEvent = "";
    String[] globalCoordsSplit_onTouchEvent = null;
    int globalX_onTouchEvent = 0, globalY_onTouchEvent = 0;
    boolean mobPresent_onTouchEvent = false, npcPresent_onTouchEvent = false, playerPresent_onTouchEvent = false;
    /**
     * One map reused across touch events, so its entries persist until cleared.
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

    /** Reusable buffers for clearAndRedoImageViewPool(). */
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

}
