/*
 * Shows a draggable item popup over the game screen and keeps a separate saved position for
 * portrait and for landscape. The show method inflates the layout on the UI thread and opens a
 * PopupWindow at the stored position. Its move-button listener turns finger positions into clamped
 * window positions and saves each one, and its close button dismisses the window. All methods
 * share the static view, window and visibility flag, plus one preference string of four
 * comma-separated integers. The portrait pair comes first in that string, then the landscape pair.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.lang.reflect.Method;

/**
 * Bundles the item popup's show, drag, close and restore-position logic around the static fields
 * below.
 */
public class PopupItemPanel {

    private static final String TAG = "PopupItemPanel";

    /**
     * Replaced on every show, then read by the drag listener for its screen location and its size
     * when clamping.
     */
    public static View popupItemView;
    /**
     * Set to null by the close button after dismiss.
     */
    public static PopupWindow popupItemPopupWindow;
    /**
     * Both the close button and MovePopupWindowToPrefAfterOrientationChange do their work only
     * while this is true.
     */
    public static boolean isViewVisible = false;
    public boolean needToSetmCurrentXY = true;

    /**
     * Only logs; no popup exists until ShowPopupPopupItem runs.
     */
    public PopupItemPanel(){
        GameActivity.LoggerWrite("d", TAG, "**START** Popup Item Frame");
        GameActivity.LoggerWrite("d", TAG, "***END*** Popup Item Frame");
    }

    /**
     * finalView only supplies the parent window for showAtLocation. The body runs on the UI
     * thread, so it can be called from any thread.
     */
    public void ShowPopupPopupItem(final View finalView) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inflated without a parent, so the popup's size comes from the width given below
                // rather than from the layout root.
                popupItemView = MyCommandReceiver.GetLayoutInflater()
                        .inflate(R.layout.window_popup_item, null);

                int dp = ScreenUtils.getDPFromPixels(360);
                // The window is created focusable, but setFocusable(false) is applied before it is
                // shown, so that later value is the one that counts.
                popupItemPopupWindow = new PopupWindow(popupItemView, dp,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);

                popupItemPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupItemPopupWindow.setOutsideTouchable(false);
                popupItemPopupWindow.setFocusable(false);

                SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();
                // The format is "xPort,yPort,xLand,yLand", with "0,0,0,0" when nothing has been
                // saved.
                String coordinatesPort = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_item_inspect_locations_key), "0,0,0,0");
                int mCurrentXPort = 0;
                int mCurrentYPort = 0;
                int mCurrentXLand = 0;
                int mCurrentYLand = 0;
                // For example, "0,50,200,10" gives portrait (0,50) and landscape (200,10).
                try {
                    String[] coordinatesParts = coordinatesPort.split(",");
                    mCurrentXPort = Integer.parseInt(coordinatesParts[0]);
                    mCurrentYPort = Integer.parseInt(coordinatesParts[1]);
                    mCurrentXLand = Integer.parseInt(coordinatesParts[2]);
                    mCurrentYLand = Integer.parseInt(coordinatesParts[3]);
                } catch (Exception ex){
                    mCurrentXPort = 0;
                    mCurrentYPort = 0;
                    mCurrentXLand = 0;
                    mCurrentYLand = 0;
                }


                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // With NO_GRAVITY the stored pair is used as an offset from the top-left
                    // corner.
                    popupItemPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, mCurrentXLand, mCurrentYLand);
                }
                else {
                    popupItemPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, mCurrentXPort, mCurrentYPort);
                }

                // The listener fields below persist across events, so the grab offset measured on
                // the down event is still there for the later move events.
                ImageButton game_popup_item_move_button = popupItemView.findViewById(R.id.game_popup_item_move_button);
                game_popup_item_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;
                    // This is the touch's offset from the popup's top-left corner, so the popup
                    // keeps the same point under the finger while it moves.
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN: {
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] locationOfPopupWindow = new int[2];
                                popupItemView.getLocationOnScreen(locationOfPopupWindow);
                                int wndLocX = locationOfPopupWindow[0];
                                int wndLocY = locationOfPopupWindow[1];

                                int[] locationOfMoveButton = new int[2];
                                game_popup_item_move_button.getLocationOnScreen(locationOfMoveButton);
                                int eventLocX = locationOfMoveButton[0];
                                int eventLocY = locationOfMoveButton[1];

                                // For example, with the popup at screen x 50, the button at 70 and
                                // a touch 8 px into the button, the offset is 20 + 8 = 28.
                                xLocationOfClickInsidePopup = eventLocX - wndLocX + startX;
                                yLocationOfClickInsidePopup = eventLocY - wndLocY + startY;


                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + eventLocX + "," + eventLocY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + wndLocX + "," + wndLocY);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

                                break;
                            }
                            // These events only update the stored raw position; they do not move
                            // or save the popup.
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP: {
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            }
                            // Each move event recomputes the popup's top-left corner from the
                            // finger's screen position.
                            case MotionEvent.ACTION_MOVE: {
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                //Limit window so that it does not go offscreen in any direction.
                                int[] locationOfMapImageView = new int[2];
                                // Subtracting the window location from the screen location gives
                                // the window's own offset on the screen. That offset is removed
                                // from the raw coordinates before they are used as a popup
                                // position.
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int locationOfMapImageViewOnMapLeft = locationOfMapImageView[0];
                                int locationOfMapImageViewOnMapTop = locationOfMapImageView[1];

                                int[] locationOfMapImageView2 = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageView2);
                                int locationOfMapImageViewInWndLeft = locationOfMapImageView2[0];
                                int locationOfMapImageViewInWndTop = locationOfMapImageView2[1];

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + locationOfMapImageViewOnMapLeft + "," + locationOfMapImageViewOnMapTop);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + locationOfMapImageViewInWndLeft + "," + locationOfMapImageViewInWndTop);

                                // For example, with raw x 600, map view screen left 0, window left
                                // 0 and a grab offset of 28, the left edge is 600 - 0 - 28 = 572.
                                int mCurrentX = rawCurrentX - (locationOfMapImageViewOnMapLeft - locationOfMapImageViewInWndLeft) - xLocationOfClickInsidePopup;
                                int mCurrentY = rawCurrentY - (locationOfMapImageViewOnMapTop - locationOfMapImageViewInWndTop)  - yLocationOfClickInsidePopup;

                                //Screen limits, Left
                                if (mCurrentX < 0) {
                                    mCurrentX = 0;
                                }
                                //Screen limits, Right
                                if (mCurrentX + popupItemView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    // For example, with a screen width of 720 and a popup width of
                                    // 360, a left edge of 572 is moved back to 360. The bottom
                                    // edge is clamped the same way.
                                    mCurrentX = GameActivity.scrnsizePixels.x - popupItemView.getWidth();
                                }
                                //Screen limits, Top
                                if (mCurrentY < 0) {
                                    mCurrentY = 0;
                                }
                                //Screen limits, Bottom
                                if (mCurrentY + popupItemView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - popupItemView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);

                                // The width and height arguments of -1 (MATCH_PARENT) tell update
                                // to keep the current size. The position is then saved after every
                                // move event.
                                popupItemPopupWindow.update(mCurrentX, mCurrentY, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                                //Store in Shared Preferences.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
                                break;
                            }
                        }
                        // Consuming the down event is what makes the move events of the same
                        // gesture reach this listener.
                        return true;
                    }
                });

                // A finger lift on this button closes the popup. The saved position stays stored
                // for the next show.
                ImageButton game_popup_item_close_button = popupItemView.findViewById(R.id.game_popup_item_close_button);
                game_popup_item_close_button.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    popupItemPopupWindow.dismiss();
                                    // Dropped after dismiss so the flag and the reference agree
                                    // that no window is open.
                                    popupItemPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }
                });

                //Set the popup's window layout type through reflection.
                Method[] methods = PopupWindow.class.getMethods();
                // Finds PopupWindow's public setWindowLayoutType by name and invokes it on the new
                // window with the constant 10. Errors are printed and otherwise ignored.
                for (Method method : methods) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(popupItemPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Leaves the loop after the first match.
                        break;
                    }
                }
            }
        });
    }

    /**
     * Repositions the open popup to the pair saved for the current orientation. It updates the
     * window without posting, so the caller must already be on the UI thread.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();
        String coordinatesPort = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_item_inspect_locations_key), "0,0,0,0");
        int mCurrentXPort = 0;
        int mCurrentYPort = 0;
        int mCurrentXLand = 0;
        int mCurrentYLand = 0;

        // The same parsing as in the show method: bad or short text falls back to 0 for all four
        // values.
        try {
            String[] coordinatesParts = coordinatesPort.split(",");
            mCurrentXPort = Integer.parseInt(coordinatesParts[0]);
            mCurrentYPort = Integer.parseInt(coordinatesParts[1]);
            mCurrentXLand = Integer.parseInt(coordinatesParts[2]);
            mCurrentYLand = Integer.parseInt(coordinatesParts[3]);
        } catch (Exception ex){
            mCurrentXPort = 0;
            mCurrentYPort = 0;
            mCurrentXLand = 0;
            mCurrentYLand = 0;
        }

        // The preference is read even when no popup is visible, but the window is only updated
        // while the flag is set.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                popupItemPopupWindow.update(mCurrentXLand, mCurrentYLand, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            } else {
                popupItemPopupWindow.update(mCurrentXPort, mCurrentYPort, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);;
            }
        }
    }

    /**
     * Replaces only the current orientation's pair and writes the other pair back as it was
     * parsed.
     */
    public void saveWindowLocationPreference(boolean isLandscape, int mCurrentX, int mCurrentY) {

        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();
        String coordinatesPort = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_item_inspect_locations_key), "0,0,0,0");

        int mCurrentXPort = 0;
        int mCurrentYPort = 0;
        int mCurrentXLand = 0;
        int mCurrentYLand = 0;

        // If the stored text cannot be parsed, the other orientation's pair is written back as
        // 0,0.
        try {
            String[] coordinatesParts = coordinatesPort.split(",");
            mCurrentXPort = Integer.parseInt(coordinatesParts[0]);
            mCurrentYPort = Integer.parseInt(coordinatesParts[1]);
            mCurrentXLand = Integer.parseInt(coordinatesParts[2]);
            mCurrentYLand = Integer.parseInt(coordinatesParts[3]);
        } catch (Exception ex){
            mCurrentXPort = 0;
            mCurrentYPort = 0;
            mCurrentXLand = 0;
            mCurrentYLand = 0;
        }


        // For example, with "0,50,200,10" stored and a portrait save of (30,90), the value becomes
        // "30,90,200,10".
        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();

        if (isLandscape) {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_item_inspect_locations_key), mCurrentXPort + "," + mCurrentYPort + "," + mCurrentX + "," + mCurrentY);
        } else { //portrait
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_item_inspect_locations_key), mCurrentX + "," + mCurrentY + "," + mCurrentXLand + "," + mCurrentYLand);
        }
        // apply returns without waiting for storage, which keeps the per-move saves from the drag
        // listener off the UI thread's critical path.
        editor.apply();

    }


}
