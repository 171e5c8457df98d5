package com.melvezo.graphics;

import android.graphics.Point;

import androidx.appcompat.widget.AppCompatImageView;
import com.melvezo.melvezo.GameActivity;
import java.util.ArrayList;

/**
 * Holds the tile sets for the current map and answers neighbor queries against them. Tiles match
 * by coordinates, since Point equality compares x and y, so a freshly built Point finds an equal
 * one stored in a list.
 */
public class MapImageView extends AppCompatImageView {
    /**
     * All four lists are static, so filling or clearing them through one view changes the answers
     * of every view. Each contains call scans the whole list, so one query can scan a list up to
     * eight times.
     */
    public static final ArrayList<Point> buildingWalls = new ArrayList<Point>();
    public static final ArrayList<Point> insideTiles = new ArrayList<Point>();
    public static final ArrayList<Point> openDoors = new ArrayList<Point>();
    public static final ArrayList<Point> closedDoors = new ArrayList<Point>();

    /**
     * Scratch state for getNeighbors, overwritten on every call. Calls on the same instance must
     * not overlap, for example from two threads, or each would read the other's values.
     */
    int currentX_getNeighbors;
    int currentY_getNeighbors;
    int neighborX_getNeighbors;
    int neighborY_getNeighbors;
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
     * Scratch state for getNeighborDoorsOrWalls, kept apart from the getNeighbors fields but under
     * the same rule: no overlapping calls on one instance.
     */
    int currentX_getNeighborDoorsOrWalls;
    int currentY_getNeighborDoorsOrWalls;
    int neighborX_getNeighborDoorsOrWalls;
    int neighborY_getNeighborDoorsOrWalls;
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

}
