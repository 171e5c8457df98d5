package com.melvezo.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatImageView;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.windows.GMDEVControlPanel;
import java.util.ArrayList;
import java.util.Set;

public class MapImageView extends AppCompatImageView {

    public static Paint paint;
    public static boolean skipThisPaintRound = false;

    private static short myFontSize = 14;
    private static Typeface myMapPaintingFont;
    public static int centerTileX;
    public static int centerTileY;
    public static final ArrayList<Point> buildingWalls = new ArrayList<>();
    public static final ArrayList<Point> insideTiles = new ArrayList<>();
    public static final ArrayList<Point> outsideTiles = new ArrayList<>();
    public static int dpTileSize;

    Point current_getFloodFillCells;
    Set<Point> closedSet_getFloodFillCells;
    Set<Point> openSet_getFloodFillCells;

    //TileAnalysisMapTotal variables
    int x_TileAnalysisMapTotal;
    int y_TileAnalysisMapTotal;
    int xLocation_TileAnalysisMapTotal;
    int yLocation_TileAnalysisMapTotal;
    int printcount2_TileAnalysisMapTotal;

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
                    // There is no negative-index check here, so a view starting before the map
                    // throws on the first cell and records nothing.
                    if (GameActivity.groundLayer[printcount2_TileAnalysisMapTotal] != 0) {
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
                    if (GameActivity.buildingLayer[printcount2_TileAnalysisMapTotal] != 0) {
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

    //DrawMapTotal variables
    int xLocation_DrawMapTotal;
    int yLocation_DrawMapTotal;
    int x_DrawMapTotal;
    int y_DrawMapTotal;
    int printcount2_DrawMapTotal;
    public static int shiftAmount;
    public static int outsideGameWidthTotalHalved;
    public static int outsideGameHeightTotalHalved;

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

    //TileAnalysisMapChunk variables
    int centerOfChunk_TileAnalysisMapChunk;
    int xDifferential_TileAnalysisMapChunk;
    int yDifferential_TileAnalysisMapChunk;
    int x_TileAnalysisMapChunk;
    int y_TileAnalysisMapChunk;
    int printcount2_TileAnalysisMapChunk;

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

    //DrawMapChunk variables
    int centerOfChunk_DrawMapChunk;
    int xDifferential_DrawMapChunk;
    int yDifferential_DrawMapChunk;
    int x_DrawMapChunk;
    int y_DrawMapChunk;
    int printcount2_DrawMapChunk;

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
}
