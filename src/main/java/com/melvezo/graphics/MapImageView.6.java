package com.melvezo.graphics;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This view rebuilds its sprites, lights and draw lists from shared static tables of nearby
 * entities. All of that state is static, so every instance sees the same lists.
 */
public class MapImageView extends AppCompatImageView {

    public static int centerTileX;
    public static int centerTileY;
    public static int dpTileSize;
    public static int outsideGameHeightTotal;
    public static int outsideGameHeightTotalHalved;
    public static int outsideGameWidthTotal;
    public static int outsideGameWidthTotalHalved;
    public static Paint paint;
    public static int shiftAmount;
    private static int targetHPBarHeight;
    private static int targetHPBarWidth;
    public static int targetHPBarX;
    public static int targetHPBarY;
    public static int topLeftTileX;
    public static int topLeftTileY;
    public static int xCenterPoint;
    public static int yCenterPoint;

    /**
     * Keys are "x,y" world coordinates, with extra "-" parts only for loot and corpses. Players
     * are keyed by name. Values are "|"-separated. Iterating a ConcurrentHashMap while another
     * thread changes it never throws ConcurrentModificationException.
     */
    public static final ConcurrentHashMap<String, String> playersHashTable = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, String> mobHashTable = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, String> npcHashTable = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, String> lootHashTable = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, String> tradeskillHashTable = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, String> corpseHashTable = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, String> plantingHashTable = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, String> mapObjectHashTable = new ConcurrentHashMap<>();

    /**
     * When set, a fog image is stacked on the player's own sprite.
     */
    public static boolean insibilityEnabled = false;
    private static short myFontSize = 14;

    /**
     * These hold tile columns and rows counted from the top-left of the visible grid, not pixels.
     * Points are compared with equals on their x and y.
     */
    public static final ArrayList<Point> buildingWalls = new ArrayList<>();
    public static final ArrayList<Point> insideTiles = new ArrayList<>();
    public static final ArrayList<Point> insideVisibleTiles = new ArrayList<>();
    public static final ArrayList<Point> outsideTiles = new ArrayList<>();
    public static final ArrayList<Point> openDoors = new ArrayList<>();
    public static final ArrayList<Point> closedDoors = new ArrayList<>();
    public static final ArrayList<Point> openWindows = new ArrayList<>();
    public static final ArrayList<Point> closedWindows = new ArrayList<>();

    /**
     * Entities on tiles listed in paintBlackTiles are not drawn unless overridePaintBlackTiles()
     * allows it. Lights and shadows store the pixel centre of a tile with a strength.
     */
    public static final ArrayList<Point> paintBlackTiles = new ArrayList<>();
    public static final ArrayList<PointAndStrength> shadowTiles = new ArrayList<>();
    public static final ArrayList<PointAndStrength> lightSources = new ArrayList<>();

    public static final Random rand = new Random();

    /**
     * There are exactly 100 reusable views. Every sprite and client icon in one rebuild needs its
     * own slot.
     */
    public final static ImageView[] tmpImageViews = new ImageView[100];
    public static final ArrayList<ImageView> tmpImageViewPool = new ArrayList<>();
    public static int tmpCount = 0;

    /**
     * Text entries are {colour name, text, x, y}. Bounding boxes are {colour name, left, top,
     * right, bottom}. Round rects are {left, top, right, bottom, rx, ry}.
     */
    private static final List<Object[]> textToDraw = new ArrayList<>();
    private static final List<Object[]> roundRectsToDraw = new ArrayList<>();
    private static final List<Path> pathsToDraw = new ArrayList<>();
    public static final List<Object[]> boundingBoxesToDraw = new ArrayList<>();
    private static final List<Object[]> bubbleLettersToDraw = new ArrayList<>();

    /**
     * Per-entry scratch values are overwritten by each loop before use. Within one entry, the
     * target checks read the position computed earlier for that same entry.
     */
    String tempCoords_clearAndRedoImageViewPool;
    String[] coordsSplit_clearAndRedoImageViewPool;
    int tempX_clearAndRedoImageViewPool;
    int tempY_clearAndRedoImageViewPool;
    String tempValues_clearAndRedoImageViewPool[];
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

    //SEE DOORS OR WALLS
    Set<Point> openDoorsFloodSet_clearAndRedoImageViewPool;
    Set<Point> seeThroughFloodSet_clearAndRedoImageViewPool;
    Set<Point> currentSpotFloodSet_clearAndRedoImageViewPool;
    String coordsOrNone_clearAndRedoImageViewPool;
    Point DoorsOrWalls_clearAndRedoImageViewPool[];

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

}
