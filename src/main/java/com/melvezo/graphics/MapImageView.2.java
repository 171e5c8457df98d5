package com.melvezo.graphics;

import android.util.SparseArray;

import androidx.appcompat.widget.AppCompatImageView;
import com.melvezo.helpers.MouseEventHolder;

public class MapImageView extends AppCompatImageView {
    /**
     * SparseArray maps int keys to holders without boxing each key, as a HashMap<Integer,
     * MouseEventHolder> would.
     */
    private SparseArray<MouseEventHolder> mActivePointers;

    // Working fields reused by the methods named in their suffixes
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
}
