/*
 * Shows a draggable weapon popup on the UI thread and saves its position in SharedPreferences as a
 * single "portraitX,portraitY,landscapeX,landscapeY" string. ShowPopupPopupWeapon inflates the
 * layout, places the window at the stored pair for the current orientation, then attaches a drag
 * handler to the move button and a dismiss handler to the close button. Each drag event computes a
 * clamped position, applies it and hands it to saveWindowLocationPreference, which rewrites only
 * the active orientation's pair. MovePopupWindowToPrefAfterOrientationChange reads the string
 * again to reposition a visible popup after rotation. The view, window and visibility flag are
 * static and shared by all of this and by any instance.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.lang.reflect.Method;

public class PopupWeaponPanel {
    //<editor-fold defaultstate="collapsed" desc="Fields">
    private static final String TAG = "PopupWeaponPanel";
    /**
     * Root view of the weapon popup layout. It is replaced on each show, and the drag code reads
     * its screen location and its measured width and height.
     */
    public static View popupWeaponView;
    /**
     * Hosts popupWeaponView. It is repositioned while dragging and after rotation, and the close
     * handler dismisses it and sets it to null.
     */
    public static PopupWindow popupWeaponPopupWindow;
    /**
     * Both the close handler and MovePopupWindowToPrefAfterOrientationChange check this before
     * using popupWeaponPopupWindow; the close handler sets it back to false.
     */
    public static boolean isViewVisible = false;
    public boolean needToSetmCurrentXY = true;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    public PopupWeaponPanel() {
        // The constructor logs and builds nothing; the popup is only created by
        // ShowPopupPopupWeapon.
        GameActivity.LoggerWrite("d", TAG, "**START** Popup Weapon Frame");

        GameActivity.LoggerWrite("d", TAG, "***END*** Popup Weapon Frame");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Public Methods">
    public void ShowPopupPopupWeapon(final View finalView) {
        // The body runs later on the UI thread, so callers on other threads return before the
        // static fields are filled in.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LayoutInflater layoutInflater = MyCommandReceiver.GetLayoutInflater();
                // No parent is given since the PopupWindow below takes this view as its content.
                popupWeaponView = layoutInflater.inflate(R.layout.window_popup_weapon, null);
                int width = ScreenUtils.getDPFromPixels(360);
                // The popup is ScreenUtils.getDPFromPixels(360) wide and as tall as its content.
                // The true focusable argument here is overridden a few lines down.
                popupWeaponPopupWindow = new PopupWindow(popupWeaponView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
                popupWeaponPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWeaponPopupWindow.setOutsideTouchable(false);
                // The final setFocusable(false) leaves the popup non-focusable, and outside
                // touches are not sent to it.
                popupWeaponPopupWindow.setFocusable(false);

                // Restore the saved position ("portraitX,portraitY,landscapeX,landscapeY")
                SharedPreferences preferences = MyCommandReceiver.GetSharedPreferences();
                // A missing key yields "0,0,0,0", which puts the popup at the top-left corner of
                // the window in either orientation.
                String currentWindowLocation = preferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_weapon_inspect_locations_key), "0,0,0,0");
                int popupWeaponXPortrait = 0;
                int popupWeaponYPortrait = 0;
                int popupWeaponXLandscape = 0;
                int popupWeaponYLandscape = 0;
                // For example "5,15,25,35" means portrait (5,15) and landscape (25,35). Too few
                // fields raises ArrayIndexOutOfBoundsException and a non-numeric field raises
                // NumberFormatException; the catch handles both, and extra fields are ignored.
                try {
                    String[] currentXYValues = currentWindowLocation.split(",");

                    int currentXValuePortrait = Integer.parseInt(currentXYValues[0]);
                    popupWeaponXPortrait = currentXValuePortrait;
                    int currentYValuePortrait = Integer.parseInt(currentXYValues[1]);
                    popupWeaponYPortrait = currentYValuePortrait;
                    int currentXValueLandscape = Integer.parseInt(currentXYValues[2]);
                    popupWeaponXLandscape = currentXValueLandscape;
                    int currentYValueLandscape = Integer.parseInt(currentXYValues[3]);
                    popupWeaponYLandscape = currentYValueLandscape;
                } catch (Exception ex) {
                    // Fall back to the defaults
                    popupWeaponXPortrait = 0;
                    // Every value returns to 0 even if earlier fields parsed, so any bad field
                    // resets both orientations.
                    popupWeaponYPortrait = 0;
                    popupWeaponXLandscape = 0;
                    popupWeaponYLandscape = 0;
                }

                // The current orientation decides which stored pair is used for the first
                // placement.
                if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // Gravity.NO_GRAVITY makes x and y offsets from the top-left of finalView's
                    // window.
                    popupWeaponPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, popupWeaponXLandscape, popupWeaponYLandscape);
                } else {
                    popupWeaponPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, popupWeaponXPortrait, popupWeaponYPortrait);
                }

                // Get a reference for the custom view move button
                final ImageButton game_popup_weapon_move_button = popupWeaponView.findViewById(R.id.game_popup_weapon_move_button);
                // The grab offset set on ACTION_DOWN is read by every later ACTION_MOVE, so the
                // private fields below must persist across calls for one gesture.
                game_popup_weapon_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int rawCurrentX, rawCurrentY, startX, startY, xLocationOfClickInsidePopup, yLocationOfClickInsidePopup;
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                startX = (int) motionEvent.getX(); // X coordinate of the touch within the move button
                                startY = (int) motionEvent.getY(); // Y coordinate of the touch within the move button
                                rawCurrentX = (int) motionEvent.getRawX(); // X coordinate of the touch on the screen
                                rawCurrentY = (int) motionEvent.getRawY(); // Y coordinate of the touch on the screen

                                /*
                                 * Get the X & Y values of the click that occurred within the view, as measured RELATIVE to the POPUP WINDOW
                                 */
                                // These values are the SCREEN coordinates of the popup window
                                int[] locationOfPopupWindow = new int[2];
                                // Comparing the popup's screen origin with the button's gives
                                // where the button sits inside the popup.
                                popupWeaponView.getLocationOnScreen(locationOfPopupWindow);
                                int xLocationOfPopupWindow = locationOfPopupWindow[0];
                                int yLocationOfPopupWindow = locationOfPopupWindow[1];

                                // These values are the SCREEN coordinates of the Move Button
                                int[] locationOfMoveButton = new int[2];
                                // The button's screen origin plus the touch point inside the
                                // button places the touch relative to the popup.
                                game_popup_weapon_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];

                                // These values are the X,Y coordinates of the click inside the popup, relative to the TOP LEFT corner of the POPUP.
                                xLocationOfClickInsidePopup = (xLocationOfMoveButton - xLocationOfPopupWindow) + startX;
                                // Example: popup at screen (200,400), button at (260,420) and a
                                // touch at (10,4) inside the button give an offset of (70,24),
                                // kept for the whole drag so the popup does not jump under the
                                // finger.
                                yLocationOfClickInsidePopup = (yLocationOfMoveButton - yLocationOfPopupWindow) + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                                break;
                            // Every move event rebuilds the position from the absolute finger
                            // location, so dropped events do not accumulate error.
                            case MotionEvent.ACTION_MOVE:
                                int xVal = (int) motionEvent.getRawX();
                                int yVal = (int) motionEvent.getRawY();

                                rawCurrentX = xVal;
                                rawCurrentY = yVal;

                                int mCurrentX = 0;
                                int mCurrentY = 0;

                                // These values are the GLOBAL coordinates of the MapImageView
                                int[] locationOfMapImageView = new int[2];
                                // On-screen location, which counts system bars and any offset of
                                // the app window.
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int xLocationOfMapImageView = locationOfMapImageView[0];
                                int yLocationOfMapImageView = locationOfMapImageView[1];

                                // These values are the LOCAL coordinates of the MapImageView
                                int[] locationOfMapImageView2 = new int[2];
                                // In-window location, measured in the same space that
                                // showAtLocation and update use.
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageView2);
                                int xLocationOfMapImageViewLocal = locationOfMapImageView2[0];
                                int yLocationOfMapImageViewLocal = locationOfMapImageView2[1];

                                // This difference is the screen y of the app window's origin, and
                                // it is used to turn the raw touch y into window coordinates.
                                int absoluteBottomOfMapImageView = yLocationOfMapImageView - yLocationOfMapImageViewLocal;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageView + "," + yLocationOfMapImageView);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewLocal + "," + yLocationOfMapImageViewLocal);

                                // Example: raw x 600, map view at screen x 0 and window x 0,
                                // offset 70 gives 600 - 0 - 70 = 530.
                                int finalXValue = (rawCurrentX - (xLocationOfMapImageView - xLocationOfMapImageViewLocal)) - xLocationOfClickInsidePopup;
                                // If the popup starts left of the window, snap to the left edge
                                if(finalXValue < 0) {
                                    // A negative x would put part of the popup off the left edge,
                                    // so it is pinned to 0.
                                    finalXValue = 0;
                                }
                                // If the popup's X plus the popup width passes the screen width, snap the popup to the right edge
                                if((finalXValue + popupWeaponView.getWidth()) > GameActivity.scrnsizePixels.x) {
                                    // Example: scrnsizePixels.x 1080 with a popup 720 wide; 530 +
                                    // 720 = 1250 is over 1080, so x becomes 1080 - 720 = 360.
                                    finalXValue = GameActivity.scrnsizePixels.x - popupWeaponView.getWidth();
                                }
                                // Example: raw y 900, window origin y 60 on screen and offset 24
                                // gives 900 - 60 - 24 = 816, then the top and bottom clamps apply.
                                int finalYValue = (rawCurrentY - absoluteBottomOfMapImageView) - yLocationOfClickInsidePopup;
                                // If the popup starts above the window, snap to the top edge
                                if(finalYValue < 0) {
                                    finalYValue = 0;
                                }
                                // If the popup's Y plus the popup height passes the screen height, snap the popup to the bottom edge
                                if((finalYValue + popupWeaponView.getHeight()) > GameActivity.scrnsizePixels.y) {
                                    // The bottom clamp is applied after the top one, so it decides
                                    // the result when both apply.
                                    finalYValue = GameActivity.scrnsizePixels.y - popupWeaponView.getHeight();
                                }

                                mCurrentX = finalXValue;
                                mCurrentY = finalYValue;

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
                                // -1 keeps the current width and height, and true forces the move
                                // even if the framework sees no change.
                                popupWeaponPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                boolean isLandscape = ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity());
                                // Saving on every move event means the stored position tracks the
                                // last drawn one without needing a release event.
                                saveWindowLocationPreference(isLandscape, mCurrentX, mCurrentY);
                                break;
                            // Up, cancel and pointer-up only record the last raw point; the
                            // position was already set and saved during the move events.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_POINTER_UP:
                                rawCurrentX = (int) motionEvent.getRawX();
                                rawCurrentY = (int) motionEvent.getRawY();
                                break;
                        }
                        // Consuming every event keeps the move events after ACTION_DOWN coming to
                        // this listener.
                        return true;
                    }
                });

                // Get a reference for the custom views exit button
                ImageButton game_popup_weapon_close_button = popupWeaponView.findViewById(R.id.game_popup_weapon_close_button);
                // Closing happens on release, not press, so a cancelled touch leaves the popup
                // open.
                game_popup_weapon_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch(motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // Hide the view LOCALLY
                                if(isViewVisible) {
                                    // Runs only while the visible flag is set: plays the click
                                    // sound, dismisses the window and clears the static state.
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    popupWeaponPopupWindow.dismiss();
                                    // The static window is null from here until the next show,
                                    // which is why the reposition method checks isViewVisible
                                    // before using it.
                                    popupWeaponPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }
                });

                // Set the popup's window layer through the hidden setWindowLayoutType method
                Method method = null;
                // Only public methods are searched, and the first method with the matching name is
                // used.
                for(Method mthd : PopupWindow.class.getMethods()) {
                    if(mthd.getName().equals("setWindowLayoutType")) {
                        method = mthd;
                        break;
                    }
                }

                if(method != null){
                    try {
                        // Calls the found method with the value 10. Without a match the call is
                        // skipped, and an exception is printed, not rethrown, so showing the popup
                        // is not undone.
                        method.invoke(popupWeaponPopupWindow, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Parses the stored string like ShowPopupPopupWeapon and moves a visible popup to the pair for
     * the orientation current when this runs, so it belongs after the rotation has been applied.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        SharedPreferences preferences = MyCommandReceiver.GetSharedPreferences();
        // The same key and default as the show and save paths, so all three read one shared
        // string.
        String currentWindowLocation = preferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_weapon_inspect_locations_key), "0,0,0,0");
        int PopupWeaponXPortrait = 0;
        int PopupWeaponYPortrait = 0;
        int PopupWeaponXLandscape = 0;
        int PopupWeaponYLandscape = 0;
        try {
            String[] currentXYValues = currentWindowLocation.split(",");

            int currentXValuePortrait = Integer.parseInt(currentXYValues[0]);
            PopupWeaponXPortrait = currentXValuePortrait;
            int currentYValuePortrait = Integer.parseInt(currentXYValues[1]);
            PopupWeaponYPortrait = currentYValuePortrait;
            int currentXValueLandscape = Integer.parseInt(currentXYValues[2]);
            PopupWeaponXLandscape = currentXValueLandscape;
            int currentYValueLandscape = Integer.parseInt(currentXYValues[3]);
            PopupWeaponYLandscape = currentYValueLandscape;
        } catch (Exception ex) {
            // Fall back to the defaults
            PopupWeaponXPortrait = 0;
            PopupWeaponYPortrait = 0;
            PopupWeaponXLandscape = 0;
            PopupWeaponYLandscape = 0;
        }

        // The stored values are parsed even when the popup is hidden, but they are only applied
        // while it is visible.
        if(isViewVisible) {
            boolean isLandscape = ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity());
            if(isLandscape) {
                // Only the position changes; -1 for width and height keeps the popup's current
                // size.
                popupWeaponPopupWindow.update(PopupWeaponXLandscape, PopupWeaponYLandscape, -1, -1, true);
            } else {
                popupWeaponPopupWindow.update(PopupWeaponXPortrait, PopupWeaponYPortrait, -1, -1, true);
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Helper Methods">
    public void saveWindowLocationPreference(boolean isLandscape, int currentX, int currentY) {
        // The stored value is read first so the other orientation's pair survives the write below.
        SharedPreferences preferences = MyCommandReceiver.GetSharedPreferences();
        String currentWindowLocation = preferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_weapon_inspect_locations_key), "0,0,0,0");
        int popupWeaponXPortrait = 0;
        int popupWeaponYPortrait = 0;
        int popupWeaponXLandscape = 0;
        int popupWeaponYLandscape = 0;
        try {
            String[] currentXYValues = currentWindowLocation.split(",");

            int currentXValuePortrait = Integer.parseInt(currentXYValues[0]);
            popupWeaponXPortrait = currentXValuePortrait;
            int currentYValuePortrait = Integer.parseInt(currentXYValues[1]);
            popupWeaponYPortrait = currentYValuePortrait;
            int currentXValueLandscape = Integer.parseInt(currentXYValues[2]);
            popupWeaponXLandscape = currentXValueLandscape;
            int currentYValueLandscape = Integer.parseInt(currentXYValues[3]);
            popupWeaponYLandscape = currentYValueLandscape;
        } catch (Exception ex) {
            // Fall back to the defaults
            popupWeaponXPortrait = 0;
            popupWeaponYPortrait = 0;
            popupWeaponXLandscape = 0;
            popupWeaponYLandscape = 0;
        }

        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        // Example: stored "5,15,25,35" and a landscape save of (40,50) writes "5,15,40,50"; a
        // portrait save of (40,50) writes "40,50,25,35". If the stored string cannot be parsed,
        // the other pair is written as 0,0.
        if(isLandscape) {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_weapon_inspect_locations_key), popupWeaponXPortrait + "," +
                    popupWeaponYPortrait + "," + currentX + "," + currentY);
        } else {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_weapon_inspect_locations_key), currentX + "," +
                    currentY + "," + popupWeaponXLandscape + "," + popupWeaponYLandscape);
        }
        // apply queues the disk write asynchronously, so the many saves made during a drag do not
        // block the UI thread on disk writes.
        editor.apply();
    }
    //</editor-fold>
}
