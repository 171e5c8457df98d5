/*
 * Shows the game minimap as a draggable floating popup and redraws it from the player's position.
 * ShowPopupMinimap inflates the popup, places it at the saved spot for the current orientation and
 * wires its move, close, text and zoom buttons. RepaintMinimap reads the text and zoom
 * preferences, crops a window from the map bitmap for that zoom, overlays the label layer and
 * draws markers for the player and the last death spot. Window position, zoom and text state are
 * kept in SharedPreferences and in static fields that the button handlers and RepaintMinimap
 * share, so the popup must be shown before any repaint or button update runs.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.lang.reflect.Method;

public class MinimapPanel {

    private static final String TAG = "MinimapPanel";

    /**
     * Neither this threshold nor isShortPress is read anywhere in this class; the long-press
     * runnable is the only code that writes isShortPress.
     */
    private final float SCROLL_THRESHOLD = 10;
    private boolean isShortPress;

    /**
     * The close button acts only while this is true, and it clears it when it dismisses the popup;
     * ShowPopupMinimap does not set it.
     */
    public static boolean isViewVisible = false;
    public static PopupWindow minimapPopupWindow;
    /**
     * The inflated popup content. enablePlusMinusButtons, RepaintMinimap and the drag handler all
     * look up views through it, so each of them needs ShowPopupMinimap to have run first.
     */
    public static View minimapView;

    /**
     * Size of the crop taken from the map bitmaps, reloaded from preferences on each show. 150 is
     * the fallback when no preference is stored.
     */
    public static int minimapPanelWidth = 150, minimapPanelHeight = 150;
    /**
     * 1 means the half-scale map (mm1) with character coordinates halved, and 2 means the
     * full-scale map (mm2). The stored zoom preference uses "0" and "1" for these two levels.
     */
    public static int currentZoomLevel = 1;
    /**
     * Expected as "x,y" in full-scale map coordinates; an empty string means no death marker is
     * drawn.
     */
    public static String lastDeathSpot = "";
    /**
     * Held as the string "true" or "false" rather than a boolean. RepaintMinimap overwrites it
     * from the stored preference on every repaint.
     */
    public static String textOn = "true";

    /**
     * All five bitmaps are loaded when the object is built, and then reused as crop sources on
     * every repaint.
     */
    Bitmap minimapGamePanelImage1 = BitmapStore.get().getBitmapMinimap("res/images/tiles/mm1.png");
    Bitmap minimapGamePanelText1 = BitmapStore.get().getBitmapMinimap("res/images/tiles/mm1_text.png");
    Bitmap minimapGamePanelImage2 = BitmapStore.get().getBitmapMinimap("res/images/tiles/mm2.png");
    Bitmap minimapGamePanelText2 = BitmapStore.get().getBitmapMinimap("res/images/tiles/mm2_text.png");
    Bitmap deathX = BitmapStore.get().getBitmapMinimap("res/images/gui/gui_minimap_death_x.png");

    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;
    /**
     * Logs the event and clears isShortPress when run. No code in this class posts it to the
     * handler.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
        }
    };

    /**
     * Only logs; the real setup happens in the field initializers and in ShowPopupMinimap.
     */
    public MinimapPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Minimap Frame");

        GameActivity.LoggerWrite("d", TAG, "***END*** Minimap Frame");
    }

    /**
     * Builds the popup and shows it anchored to finalView. All of the work is posted to the UI
     * thread, so this method can be called from any thread.
     */
    public void ShowPopupMinimap(final View finalView) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                minimapView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_minimap, null);

                minimapPanelWidth = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_width_key), 150);
                minimapPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_height_key), 150);

                // The popup size comes from passing the stored panel size through
                // ScreenUtils.getDPFromPixels, while the bitmap crop in RepaintMinimap uses the
                // raw stored value.
                int width = ScreenUtils.getDPFromPixels(minimapPanelWidth);
                int height = ScreenUtils.getDPFromPixels(minimapPanelHeight);

                minimapPopupWindow = new PopupWindow(minimapView, width, height, true);
                minimapPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                minimapPopupWindow.setOutsideTouchable(false);
                // Turning focus off after creating the window as focusable lets touches and keys
                // outside the minimap keep reaching the game.
                minimapPopupWindow.setFocusable(false);

                // The stored format is "portraitX,portraitY,landscapeX,landscapeY";
                // saveWindowLocationPreference writes it and two other methods read it.
                String dataAsString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_locations_key), "0,0,0,0");

                int portraitX = 0, portraitY = 0, landscapeX = 0, landscapeY = 0;

                // Missing or non-numeric fields are caught here; every coordinate parsed before
                // the failure is reset except landscapeY.
                try {
                    String[] splitted = dataAsString.split(",");

                    portraitX = Integer.parseInt(splitted[0]);
                    portraitY = Integer.parseInt(splitted[1]);
                    landscapeX = Integer.parseInt(splitted[2]);
                    landscapeY = Integer.parseInt(splitted[3]);
                } catch (Exception e) {
                    portraitX = 0;
                    portraitY = 0;
                    landscapeX = 0;
                }

                //orientation
                if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    minimapPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, landscapeX, landscapeY);
                }
                else {
                    minimapPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, portraitX, portraitY);
                }

                // Drag handle. The popup follows the finger, staying put under the point where the
                // handle was grabbed, and each new position is saved for the current orientation.
                final ImageButton game_minimap_move_button = minimapView.findViewById(R.id.game_minimap_move_button);
                game_minimap_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int startX, startY;
                    private int rawCurrentX, rawCurrentY;
                    private int xLocationOfClickInsidePopup, yLocationOfClickInsidePopup;

                    public boolean onTouch(View v, MotionEvent e) {
                        switch(e.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // Touch point relative to the handle, plus the raw screen point
                                // that ACTION_MOVE compares against.
                                startX = (int) e.getX();
                                startY = (int) e.getY();
                                rawCurrentX = (int) e.getRawX();
                                rawCurrentY = (int) e.getRawY();
                                int[] location_PopupWindow = new int[2];
                                minimapView.getLocationOnScreen(location_PopupWindow);
                                int x_PopupWindow = location_PopupWindow[0];
                                int y_PopupWindow = location_PopupWindow[1];

                                int[] location_MoveButton = new int[2];
                                game_minimap_move_button.getLocationOnScreen(location_MoveButton);
                                int x_MoveButton = location_MoveButton[0];
                                int y_MoveButton = location_MoveButton[1];

                                // Converts the grab point into an offset from the popup's top-left
                                // corner. For example, a handle 40 px right of the popup corner,
                                // touched 8 px into it, gives an x offset of 48.
                                xLocationOfClickInsidePopup = (x_MoveButton - x_PopupWindow) + startX;
                                yLocationOfClickInsidePopup = (y_MoveButton - y_PopupWindow) + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + x_MoveButton + "," + y_MoveButton);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + x_PopupWindow + "," + y_PopupWindow);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int) e.getRawX();
                                rawCurrentY = (int) e.getRawY();
                                break;
                            // Turns the raw screen position into window coordinates and subtracts
                            // the grab offset to get the popup's new top-left corner.
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) e.getRawX();
                                rawCurrentY = (int) e.getRawY();

                                int[] locationOfMapImageViewOnScreen = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewOnScreen);
                                int xLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[0];
                                int yLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[1];

                                int[] locationOfMapImageViewInWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewInWindow);
                                int xLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[0];
                                int yLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[1];

                                // Difference between the screen and window y of the map view, used
                                // to turn raw screen y into window y.
                                int yOffsetOfMapImageView = yLocationOfMapImageViewOnScreen - yLocationOfMapImageViewInWindow;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewOnScreen + "," + yLocationOfMapImageViewOnScreen);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);

                                // For example, rawX 500, equal screen and window x for the map
                                // view, and a grab offset of 48 give 452. The result is then
                                // clamped to 0..screen width minus popup width.
                                int mCurrentX = rawCurrentX - (xLocationOfMapImageViewOnScreen - xLocationOfMapImageViewInWindow) - xLocationOfClickInsidePopup;
                                if (mCurrentX < 0) {
                                    mCurrentX = 0;
                                }

                                // This right-edge clamp runs after the left one, so it decides the
                                // result when the popup is wider than the screen.
                                if (mCurrentX + minimapView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    mCurrentX = GameActivity.scrnsizePixels.x - minimapView.getWidth();
                                }

                                // For example, rawY 300, a y offset of 24 and a grab offset of 10
                                // give 266.
                                int mCurrentY = rawCurrentY - yOffsetOfMapImageView - yLocationOfClickInsidePopup;
                                if (mCurrentY < 0) {
                                    mCurrentY = 0;
                                }

                                if (mCurrentY + minimapView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - minimapView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);

                                // The -1 width and height keep the current size while the popup
                                // moves.
                                minimapPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                // A save happens on every move event, not only when the finger
                                // lifts. apply() writes asynchronously.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
                                break;

                            default:
                                return true;
                        }
                        return true;
                    }
                });

                final ImageButton close_button = minimapView.findViewById(R.id.game_minimap_close_button);
                close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch(motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // Dismisses the popup and drops the static reference. After that,
                                // nothing here can reach it until it is shown again.
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
                                    minimapPopupWindow.dismiss();
                                    minimapPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }

                        return true;
                    }
                });

                final ImageButton text_button = minimapView.findViewById(R.id.game_minimap_text_button);
                text_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch(motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // Flips both the field and the stored boolean, so that
                                // RepaintMinimap, which re-reads the preference, agrees with the
                                // new state.
                                SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                                if (textOn.equals("true")) {
                                    textOn = "false";
                                    editor.putBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_text_key), false);
                                } else {
                                    textOn = "true";
                                    editor.putBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_text_key), true);
                                }
                                editor.apply();
                                RepaintMinimap();
                                break;
                        }

                        return true;
                    }
                });

                final ImageButton plus_button = minimapView.findViewById(R.id.game_minimap_plus_button);
                plus_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch(motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                                // Stores "1", which RepaintMinimap maps to zoom level 2.
                                editor.putString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_zoom_key), "1");
                                editor.apply();

                                currentZoomLevel = 2;
                                // The field is set directly so the buttons update at once;
                                // RepaintMinimap then reloads the same value from the preference.
                                enablePlusMinusButtons();
                                RepaintMinimap();
                                break;
                        }

                        return true;
                    }
                });

                final ImageButton minus_button = minimapView.findViewById(R.id.game_minimap_minus_button);
                minus_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch(motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                                // Stores "0", which RepaintMinimap maps to zoom level 1.
                                editor.putString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_zoom_key), "0");
                                editor.apply();

                                currentZoomLevel = 1;
                                enablePlusMinusButtons();
                                RepaintMinimap();
                                break;
                        }

                        return true;
                    }
                });

                // Sets the initial enabled state of the zoom buttons from the currentZoomLevel
                // value kept in the static field since the last change.
                enablePlusMinusButtons();

                //set the popup's window layout type through reflection
                Method[] methods = PopupWindow.class.getMethods();
                for (Method method : methods) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(minimapPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // First draw happens only after the popup is shown and all the buttons are wired.
                RepaintMinimap();
            }
        });
    }

    /**
     * Only one of the two zoom buttons is usable at a time: the one that would change the level.
     * Any level other than 1 or 2 leaves both buttons unchanged.
     */
    private static void enablePlusMinusButtons() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                ImageButton plus_button = minimapView.findViewById(R.id.game_minimap_plus_button);
                ImageButton minus_button = minimapView.findViewById(R.id.game_minimap_minus_button);

                // Disabled buttons are dimmed to 0.20 alpha and enabled ones shown at 0.60.
                if (currentZoomLevel == 1) {
                   plus_button.setEnabled(true);
                   plus_button.setAlpha(0.60f);
                   minus_button.setEnabled(false);
                   minus_button.setAlpha(0.20f);
                }
                else if (currentZoomLevel == 2) {
                    plus_button.setEnabled(false);
                    plus_button.setAlpha(0.20f);
                    minus_button.setEnabled(true);
                    minus_button.setAlpha(0.60f);
                }
            }
        });
    }

    /**
     * Redraws the three stacked image views: the map crop, the optional label crop, and a
     * transparent overlay with the markers. It is posted to the UI thread and needs minimapView to
     * exist.
     */
    public void RepaintMinimap() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_text_key), true)) {
                    textOn = "true";
                } else {
                    textOn = "false";
                }

                // The preference is read twice. A value other than "0" or "1" leaves
                // currentZoomLevel as it was.
                if (MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_zoom_key), "0").equals("0")) {
                    currentZoomLevel = 1;
                } else if (MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_zoom_key), "0").equals("1")) {
                    currentZoomLevel = 2;
                }
                enablePlusMinusButtons();

                ImageView minimapImageView = minimapView.findViewById(R.id.game_minimap_imageView);
                ImageView minimapTextImageView = minimapView.findViewById(R.id.game_minimap_text_imageView);

                int CurrentX = 0, CurrentY = 0;
                if (currentZoomLevel == 1) {
                    // At level 1 the map is half scale, so the character's coordinates are halved
                    // to match. The coordinates are first taken as short values.
                    CurrentX = GameActivity.characterX.shortValue() / 2;
                    CurrentY = GameActivity.characterY.shortValue() / 2;
                } else if (currentZoomLevel == 2) {
                    CurrentX = GameActivity.characterX.shortValue();
                    CurrentY = GameActivity.characterY.shortValue();
                }


                // Centres the crop on the player, then clamps it into the bitmap for the current
                // zoom. For example, at level 2 with a 150-pixel panel, a 500-pixel-wide map and
                // player x 400: posX is 325, clamped to 350, and the marker lands at x 50 instead
                // of 75.
                int posX = CurrentX - minimapPanelWidth / 2;
                int posY = CurrentY - minimapPanelHeight / 2;

                if (currentZoomLevel == 1) {
                    if (posX < 0)
                        posX = 0;
                    // The upper clamp runs after the lower one. If the map is narrower than the
                    // panel it makes posX negative, which Bitmap.createBitmap rejects.
                    if (posX > minimapGamePanelImage1.getWidth() - minimapPanelWidth)
                        posX = minimapGamePanelImage1.getWidth() - minimapPanelWidth;
                    if (posY < 0)
                        posY = 0;
                    if (posY > minimapGamePanelImage1.getHeight() - minimapPanelHeight)
                        posY = minimapGamePanelImage1.getHeight() - minimapPanelHeight;
                } else if (currentZoomLevel == 2) {
                    if (posX < 0)
                        posX = 0;
                    if (posX > minimapGamePanelImage2.getWidth() - minimapPanelWidth)
                        posX = minimapGamePanelImage2.getWidth() - minimapPanelWidth;
                    if (posY < 0)
                        posY = 0;
                    if (posY > minimapGamePanelImage2.getHeight() - minimapPanelHeight)
                        posY = minimapGamePanelImage2.getHeight() - minimapPanelHeight;
                }

                // The map and label crops share posX and posY so that their layers line up.
                if (currentZoomLevel == 1) {
                    minimapImageView.setImageBitmap(Bitmap.createBitmap(minimapGamePanelImage1, posX, posY, minimapPanelWidth, minimapPanelHeight));
                    if (textOn.equals("true")) {
                        minimapTextImageView.setImageBitmap(Bitmap.createBitmap(minimapGamePanelText1, posX, posY, minimapPanelWidth, minimapPanelHeight));
                    } else {
                        // Clears the label layer without touching the map layer underneath.
                        minimapTextImageView.setImageResource(android.R.color.transparent);
                    }
                } else if (currentZoomLevel == 2) {
                    minimapImageView.setImageBitmap(Bitmap.createBitmap(minimapGamePanelImage2, posX, posY, minimapPanelWidth, minimapPanelHeight));
                    if (textOn.equals("true")) {
                        minimapTextImageView.setImageBitmap(Bitmap.createBitmap(minimapGamePanelText2, posX, posY, minimapPanelWidth, minimapPanelHeight));
                    } else {
                        minimapTextImageView.setImageResource(android.R.color.transparent);
                    }
                }

                ImageView canvasImageView = minimapView.findViewById(R.id.game_minimap_canvas_imageView);

                //Canvas
                Bitmap bmp = Bitmap.createBitmap(minimapPanelWidth, minimapPanelHeight, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmp);

                Paint p = new Paint();
                p.setColor(Color.RED);

                // 2x2 red square at the player's position relative to the crop's top-left corner.
                Rect r = new Rect(CurrentX - posX, CurrentY - posY, (CurrentX - posX) + 2, (CurrentY - posY) + 2);
                c.drawRect(r, p);

                // The spot is stored at full map scale, so it is halved at level 1 in the same way
                // as the character position. A string without a comma or with non-numeric parts
                // throws here.
                if (!lastDeathSpot.equals("")) {
                    String[] splitted = lastDeathSpot.split(",");
                    int monsterSpawnX = Integer.parseInt(splitted[0]);
                    int monsterSpawnY = Integer.parseInt(splitted[1]);

                    if (currentZoomLevel==1) {
                        monsterSpawnX /= 2;
                        monsterSpawnY /= 2;
                    }
                    else if (currentZoomLevel==2) {
                    }
                    // Drawn shifted 3 pixels up and left of the mapped point. Points outside the
                    // crop are clipped by the canvas.
                    c.drawBitmap(deathX, monsterSpawnX - posX - 3, monsterSpawnY - posY - 3, null);
                }

                canvasImageView.setImageBitmap(bmp);
            }
        });
    }

    /**
     * Moves the visible popup to the position saved for the orientation now in effect. Unlike the
     * other methods, it runs on the caller's thread rather than posting to the UI thread.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        String dataAsString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_locations_key), "0,0,0,0");

        int portraitX = 0, portraitY = 0, landscapeX = 0, landscapeY = 0;

        try {
            String[] splitted = dataAsString.split(",");

            portraitX = Integer.parseInt(splitted[0]);
            portraitY = Integer.parseInt(splitted[1]);
            landscapeX = Integer.parseInt(splitted[2]);
            landscapeY = Integer.parseInt(splitted[3]);
        } catch (Exception e) {
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        //orientation
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                minimapPopupWindow.update(landscapeX, landscapeY, -1, -1, true);
            } else {
                minimapPopupWindow.update(portraitX, portraitY, -1, -1, true);
            }
        }
    }

    /**
     * Rewrites only the pair for the given orientation and keeps the other pair. For example, with
     * a stored "10,20,30,40", a landscape save of (5,6) gives "10,20,5,6".
     */
    public void saveWindowLocationPreference(boolean isInLandscape, int mCurrentX, int mCurrentY) {
        String dataAsString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_locations_key), "0,0,0,0");

        int portraitX = 0, portraitY = 0, landscapeX = 0, landscapeY = 0;

        try {
            String[] splitted = dataAsString.split(",");

            portraitX = Integer.parseInt(splitted[0]);
            portraitY = Integer.parseInt(splitted[1]);
            landscapeX = Integer.parseInt(splitted[2]);
            landscapeY = Integer.parseInt(splitted[3]);
        } catch (Exception e) {
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isInLandscape) {
            editor.putString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_locations_key), portraitX + "," + portraitY + "," + mCurrentX + "," + mCurrentY);
        } else {
            editor.putString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_locations_key), mCurrentX + "," + mCurrentY + "," + landscapeX + "," + landscapeY);
        }
        editor.apply();
    }
}
