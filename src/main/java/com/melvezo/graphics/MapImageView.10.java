package com.melvezo.graphics;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import androidx.appcompat.widget.AppCompatImageView;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map view whose lighting, shadow and timed on-screen paint state is held in static fields, so
 * every instance shares one lighting bitmap, canvas and set of tables.
 */
public class MapImageView extends AppCompatImageView {
    public static Paint paintLight;
    public static Paint paintShadow;
    public static Canvas gamePanelLightingImageCanvas;
    public static Bitmap gamePanelLightingImage;

    /**
     * Keys are "x,y" tile coordinates. Values are "|"-separated, and the neighbour search reads
     * the third field, so every value must have at least three fields or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final ConcurrentHashMap<String,String> mapObjectHashTable = new ConcurrentHashMap<>();

    public static final ConcurrentHashMap<Integer,OnScreenHit> motionOnScreenPaintHashTable = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer,OnScreenHit> stationaryOnScreenPaintHashTable = new ConcurrentHashMap<>();
    /**
     * One timer table serves both paint kinds, so an index must not be live in the motion and
     * stationary tables at the same time, or one timer would overwrite or cancel the other.
     */
    public static final ConcurrentHashMap<Integer,Timer> onScreenPaintTimerHashTable = new ConcurrentHashMap<>();

    public static final ArrayList<Point> outsideTiles = new ArrayList<>();

    /**
     * Strengths of exactly 2.1F and 2.4F flicker on each redraw. Any other strength is drawn as
     * stored.
     */
    public static final ArrayList<PointAndStrength> lightSources = new ArrayList<>();
    public static final Random rand = new Random();
    /**
     * Scratch fields are reused on every call instead of locals, so these methods are not
     * reentrant and must not run on two threads at once.
     */
    int currentX_getNeighborSeeThroughCoords;
    int currentY_getNeighborSeeThroughCoords;
    int neighborX_getNeighborSeeThroughCoords;
    int neighborY_getNeighborSeeThroughCoords;

    int doorX_isOutsideDoorOrWindow;
    int doorY_isOutsideDoorOrWindow;
    int neighborX_isOutsideDoorOrWindow;
    int neighborY_isOutsideDoorOrWindow;
    int outsideTileNeighborCount_isOutsideDoorOrWindow;
    float tmpStrength_DrawLightingMap;
    float radius_drawLight;
    int firstColor_drawLight;
    float radius_drawShadow;
    int alpha_drawShadow;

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
     * The result is true once the counter reaches 3. The counter is a field that this method only
     * increments, so its value carries over from earlier calls.
     */
    public boolean isOutsideDoorOrWindow(Point doorPoint){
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

    class PointAndStrength {
        Point point;
        Float strength;

        PointAndStrength(Point pointId, Float strengthId) {
            point = pointId;
            strength = strengthId;
        }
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
        // This compares the already scaled strength. At exactly 0.444F the alpha becomes (int)(255
        // * 0.944) = 240 instead of 113.
        if (strength != 0.444F){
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
