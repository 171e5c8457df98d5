package com.melvezo.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.melvezo.helpers.BuffApplied;
import com.melvezo.helpers.BuffAppliedItem;
import com.melvezo.helpers.BuffAppliedSpell;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The map view. Each onDraw paints the map first. Unless skipThisPaintRound is set, it then paints
 * black tiles, lighting, shadows, the buff bar, hit animations, the target bar, and queued boxes,
 * bubbles and text, in that order. Later steps draw over earlier ones. Most state is static, so
 * every instance shares it.
 */
public class MapImageView extends AppCompatImageView {

    /**
     * These paints are shared, and the steps in onDraw change their color, style, alpha and text
     * size. Each step therefore sets the color and style it needs before drawing.
     */
    public static Paint paint, paintOnScreenHits;
    public static Bitmap gamePanelTextImage;
    public static Canvas gamePanelTextImageCanvas;
    public static int dpTileSize, centerTileX, centerTileY, shiftAmount;
    public static int outsideGameWidthTotalHalved, outsideGameHeightTotalHalved;

    /**
     * Iteration over these concurrent maps is weakly consistent. Entries changed during a pass may
     * or may not be seen, but the loops never throw ConcurrentModificationException.
     */
    public static final ConcurrentHashMap<Integer, BuffApplied> buffsAppliedHashTable =
            new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer, OnScreenHit> motionOnScreenPaintHashTable =
            new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer, OnScreenHit> stationaryOnScreenPaintHashTable =
            new ConcurrentHashMap<>();

    /**
     * Set this to true to rebuild the buff bar on the next pass that is not skipped.
     */
    public static boolean redrawBuffs = true;
    /**
     * One LayoutParams instance of each kind is shared by every buff child view added in onDraw.
     */
    public static final LinearLayout.LayoutParams
            verticalHolder_params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
    ),
        buffImageView_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ),
        buffTimeRemainingTextView_params =  new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

    /**
     * When this is true, onDraw paints only the map. Overlays and any pending buff rebuild wait
     * for a later pass.
     */
    public static boolean skipThisPaintRound = false;

    /**
     * These are tile coordinates, not pixels. They are scaled by dpTileSize when painted.
     */
    public static final ArrayList<Point> paintBlackTiles = new ArrayList<>();
    public static final ArrayList<PointAndStrength> shadowTiles = new ArrayList<>();

    public static int targetHPBarX, targetHPBarY;
    private static int targetHPBarWidth, targetHPBarHeight;

    /**
     * onDraw reads these draw queues with for-each loops. They must not be structurally changed
     * during a pass, or the resulting ConcurrentModificationException ends the frame through the
     * catch in onDraw.
     */
    private static final List<Object[]> textToDraw = new ArrayList<>();
    private static final List<Object[]> roundRectsToDraw = new ArrayList<>();
    private static final List<Path> pathsToDraw = new ArrayList<>();
    public static final List<Object[]> boundingBoxesToDraw = new ArrayList<>();
    private static final List<Object[]> bubbleLettersToDraw = new ArrayList<>();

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
     * These are scratch fields for onDraw and are reassigned before use in each pass. They are
     * instance fields, so separate views do not share them.
     */
    int i_onDraw, buffCount_onDraw;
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
    int frameCount_onDraw, frameTotal_onDraw;
    int startX_onDraw, startY_onDraw, endX_onDraw, endY_onDraw, localStartX_onDraw, localStartY_onDraw, localEndX_onDraw, localEndY_onDraw;
    double animateDistancePct_onDraw;
    int xDifference_onDraw, yDifference_onDraw, localX_onDraw, localY_onDraw;
    int fontSize_onDraw, ySouthMovement_onDraw;
    String healthAmount_onDraw, manaAmount_onDraw, stringForTotalWidth_onDraw, stringForHitWidth_onDraw;
    int stringWidth_onDraw;
    Paint.FontMetrics fm_onDraw;
    int stringHeight_onDraw, stringHitWidth_onDraw, stringEndX_onDraw, stringEndY_onDraw;
    String tmpFilename_onDraw;
    /**
     * Frame tables for tradeskill images, indexed by frameCount in onDraw.
     */
    int[] alchemy, blacksmithing, carpentry, cooking, fishing, foraging, harvesting, lumberjacking, milling, mining, planting, smelting, tailoring;
    int yNorthMovement_onDraw;
    String hitAmount_onDraw, elemHitAmount_onDraw, elemType_onDraw, spellcasteefilename_onDraw, spellcasterFilename_onDraw;
    int xOffSet_onDraw, yOffSet_onDraw;

    /**
     * A tile paired with a shadow strength, passed to drawShadow in onDraw. This is an inner
     * class, so each instance needs an enclosing MapImageView.
     */
    class PointAndStrength {
        Point point;
        Float strength;

        PointAndStrength(Point point, Float strength) {
            this.point = point;
            this.strength = strength;
        }
    }
}
