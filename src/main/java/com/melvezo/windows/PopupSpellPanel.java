/*
 * Shows a draggable spell popup on the UI thread and keeps its position in SharedPreferences as
 * one "portraitX,portraitY,landscapeX,landscapeY" string, with one x,y pair for each orientation.
 * ShowPopupPopupSpell inflates the layout, places the window at the pair for the current
 * orientation and wires a move button and a close button. The move button's listener works out a
 * clamped position on every drag event and passes it to saveWindowLocationPreference, which
 * rewrites only the current orientation's pair. MovePopupWindowToPrefAfterOrientationChange reads
 * the same string back to place a visible popup after rotation. The static view, window and
 * visibility flag are shared by these methods and by every instance.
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

public class PopupSpellPanel {
    //<editor-fold defaultstate="collapsed" desc="Fields">
    private static final String TAG = "PopupSpellPanel";
    /**
     * Inflated root of the popup. The drag handler reads its screen location, width and height,
     * and each call to ShowPopupPopupSpell replaces it.
     */
    public static View popupSpellView;
    /**
     * Window that hosts popupSpellView. It is moved by the drag handler and by
     * MovePopupWindowToPrefAfterOrientationChange, and the close handler dismisses it and sets it
     * to null.
     */
    public static PopupWindow popupSpellPopupWindow;
    /**
     * Gates both the close handler and MovePopupWindowToPrefAfterOrientationChange, so neither
     * touches popupSpellPopupWindow while this is false; the close handler clears it after
     * dismissing the window.
     */
    public static boolean isViewVisible = false;
    public boolean needToSetmCurrentXY = true;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    public PopupSpellPanel() {
        // The constructor only logs; no view or window exists until ShowPopupPopupSpell runs.
        GameActivity.LoggerWrite("d", TAG, "**START** Popup Spell Frame");

        GameActivity.LoggerWrite("d", TAG, "***END*** Popup Spell Frame");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Public Methods">
    public void ShowPopupPopupSpell(final View finalView) {
        // All work is posted to the UI thread, so the static view and window fields are assigned
        // after this call returns, not during it.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LayoutInflater layoutInflater = MyCommandReceiver.GetLayoutInflater();
                // Inflated with no parent because the PopupWindow created below becomes the
                // container of this view.
                popupSpellView = layoutInflater.inflate(R.layout.window_popup_spell, null);
                int width = ScreenUtils.getDPFromPixels(360);
                // Width comes from ScreenUtils.getDPFromPixels(360) and height wraps the content.
                // The constructor's focusable argument is true, but setFocusable(false) below
                // replaces it.
                popupSpellPopupWindow = new PopupWindow(popupSpellView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
                popupSpellPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupSpellPopupWindow.setOutsideTouchable(false);
                // Because setFocusable(false) is called last, the popup ends up non-focusable, and
                // touches outside it are not delivered to it.
                popupSpellPopupWindow.setFocusable(false);

                // Restore the saved position ("portraitX,portraitY,landscapeX,landscapeY")
                SharedPreferences preferences = MyCommandReceiver.GetSharedPreferences();
                // The key's value is read with a default of "0,0,0,0", so a first run places the
                // popup at the window's top-left corner in both orientations.
                String currentWindowLocation = preferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spell_inspect_locations_key), "0,0,0,0");
                int popupSpellXPortrait = 0;
                int popupSpellYPortrait = 0;
                int popupSpellXLandscape = 0;
                int popupSpellYLandscape = 0;
                // For example "10,20,30,40" gives portrait (10,20) and landscape (30,40). Fields
                // after the fourth are ignored. Fewer than four fields throws
                // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException;
                // both are caught below.
                try {
                    String[] currentXYValues = currentWindowLocation.split(",");

                    int currentXValuePortrait = Integer.parseInt(currentXYValues[0]);
                    popupSpellXPortrait = currentXValuePortrait;
                    int currentYValuePortrait = Integer.parseInt(currentXYValues[1]);
                    popupSpellYPortrait = currentYValuePortrait;
                    int currentXValueLandscape = Integer.parseInt(currentXYValues[2]);
                    popupSpellXLandscape = currentXValueLandscape;
                    int currentYValueLandscape = Integer.parseInt(currentXYValues[3]);
                    popupSpellYLandscape = currentYValueLandscape;
                } catch (Exception ex) {
                    // Fall back to the defaults
                    popupSpellXPortrait = 0;
                    // All four values are reset, including any that parsed before the failure, so
                    // a half-valid string such as "10,20,x" places the popup at 0,0.
                    popupSpellYPortrait = 0;
                    popupSpellXLandscape = 0;
                    popupSpellYLandscape = 0;
                }

                // The orientation is checked once at show time to pick the stored pair; a later
                // rotation is handled by MovePopupWindowToPrefAfterOrientationChange.
                if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // With Gravity.NO_GRAVITY the x,y values are offsets from the top-left of the
                    // window that finalView belongs to.
                    popupSpellPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, popupSpellXLandscape, popupSpellYLandscape);
                } else {
                    popupSpellPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, popupSpellXPortrait, popupSpellYPortrait);
                }

                // Get a reference for the custom view move button
                final ImageButton game_popup_spell_move_button = popupSpellView.findViewById(R.id.game_popup_spell_move_button);
                // The listener's private fields carry state from ACTION_DOWN to the following
                // ACTION_MOVE events of the same gesture, so each drag must begin with a down
                // event to set the grab offset.
                game_popup_spell_move_button.setOnTouchListener(new View.OnTouchListener() {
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
                                // The popup's screen origin and the button's screen origin are
                                // both needed to turn a touch inside the button into an offset
                                // inside the popup.
                                popupSpellView.getLocationOnScreen(locationOfPopupWindow);
                                int xLocationOfPopupWindow = locationOfPopupWindow[0];
                                int yLocationOfPopupWindow = locationOfPopupWindow[1];

                                // These values are the SCREEN coordinates of the Move Button
                                int[] locationOfMoveButton = new int[2];
                                game_popup_spell_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];

                                // These values are the X,Y coordinates of the click inside the popup, relative to the TOP LEFT corner of the POPUP.
                                xLocationOfClickInsidePopup = (xLocationOfMoveButton - xLocationOfPopupWindow) + startX;
                                // Example: popup at screen (100,300), button at (140,310) and a
                                // touch at (5,8) inside the button give an offset of (45,18). It
                                // stays fixed for the whole drag, so the grabbed point stays under
                                // the finger instead of the popup's corner jumping to it.
                                yLocationOfClickInsidePopup = (yLocationOfMoveButton - yLocationOfPopupWindow) + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                                break;
                            // Each move event computes a full new position from the current finger
                            // position; it does not add up small deltas, so missed events cause no
                            // drift.
                            case MotionEvent.ACTION_MOVE:
                                int xVal = (int) motionEvent.getRawX();
                                int yVal = (int) motionEvent.getRawY();

                                rawCurrentX = xVal;
                                rawCurrentY = yVal;

                                int mCurrentX = 0;
                                int mCurrentY = 0;

                                // These values are the GLOBAL coordinates of the MapImageView
                                int[] locationOfMapImageView = new int[2];
                                // Screen coordinates include whatever lies above or beside the app
                                // window, such as the status bar.
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int xLocationOfMapImageView = locationOfMapImageView[0];
                                int yLocationOfMapImageView = locationOfMapImageView[1];

                                // These values are the LOCAL coordinates of the MapImageView
                                int[] locationOfMapImageView2 = new int[2];
                                // Window coordinates are measured from the app window's own
                                // top-left, which is the space that showAtLocation and update use.
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageView2);
                                int xLocationOfMapImageViewLocal = locationOfMapImageView2[0];
                                int yLocationOfMapImageViewLocal = locationOfMapImageView2[1];

                                // Screen y minus window y is the y of the app window's origin on
                                // the screen, and it converts the raw touch y into window space.
                                int absoluteBottomOfMapImageView = yLocationOfMapImageView - yLocationOfMapImageViewLocal;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageView + "," + yLocationOfMapImageView);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewLocal + "," + yLocationOfMapImageViewLocal);

                                // Example: raw x 500, map view at screen x 0 and window x 0, grab
                                // offset 45 gives 500 - 0 - 45 = 455.
                                int finalXValue = (rawCurrentX - (xLocationOfMapImageView - xLocationOfMapImageViewLocal)) - xLocationOfClickInsidePopup;
                                // If the popup would start left of the window, snap to the left edge
                                if(finalXValue < 0) {
                                    finalXValue = 0;
                                }
                                // If the popup's X plus its width passes the screen width, snap the popup to the right edge
                                if((finalXValue + popupSpellView.getWidth()) > GameActivity.scrnsizePixels.x) {
                                    // Example: with scrnsizePixels.x 1080 and a popup 700 wide,
                                    // 455 + 700 = 1155 is over 1080, so x becomes 1080 - 700 = 380
                                    // and the right edge sits on the screen edge.
                                    finalXValue = GameActivity.scrnsizePixels.x - popupSpellView.getWidth();
                                }
                                // Example: raw y 700, window origin y 80 on screen and grab offset
                                // 18 gives 700 - 80 - 18 = 602, which is then clamped between 0
                                // and scrnsizePixels.y minus the popup height.
                                int finalYValue = (rawCurrentY - absoluteBottomOfMapImageView) - yLocationOfClickInsidePopup;
                                // If the popup would start above the window, snap to the top edge
                                if(finalYValue < 0) {
                                    finalYValue = 0;
                                }
                                // If the popup's Y plus its height passes the screen height, snap the popup to the bottom edge
                                if((finalYValue + popupSpellView.getHeight()) > GameActivity.scrnsizePixels.y) {
                                    // The bottom clamp runs after the top clamp, so it decides the
                                    // result when both apply.
                                    finalYValue = GameActivity.scrnsizePixels.y - popupSpellView.getHeight();
                                }

                                mCurrentX = finalXValue;
                                mCurrentY = finalYValue;

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
                                // In PopupWindow.update, a width and height of -1 keep the current
                                // size, and true forces the window to move even if the framework
                                // sees no change.
                                popupSpellPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                boolean isLandscape = ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity());
                                // The position is stored on every move event, not only on release,
                                // so the last position drawn is the one kept.
                                saveWindowLocationPreference(isLandscape, mCurrentX, mCurrentY);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_POINTER_UP:
                                // Release and cancel only record the final raw point; the position
                                // was already applied and saved by the last move event.
                                rawCurrentX = (int) motionEvent.getRawX();
                                rawCurrentY = (int) motionEvent.getRawY();
                                break;
                        }
                        // Returning true consumes every event, so the button keeps getting the
                        // move events that follow ACTION_DOWN.
                        return true;
                    }
                });

                // Get a reference for the custom views exit button
                ImageButton game_popup_spell_close_button = popupSpellView.findViewById(R.id.game_popup_spell_close_button);
                // The close button acts on release rather than press, so a touch that is cancelled
                // does not close the popup.
                game_popup_spell_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch(motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // Hide the view LOCALLY
                                if(isViewVisible) {
                                    // Only while the popup is marked visible: a click sound plays,
                                    // the window is dismissed and the static reference is cleared.
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    popupSpellPopupWindow.dismiss();
                                    // After this, popupSpellPopupWindow is null until the next
                                    // ShowPopupPopupSpell call, so code that uses it must check
                                    // isViewVisible first, as the method below does.
                                    popupSpellPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }
                });

                // Set the popup's window layer through the hidden setWindowLayoutType method
                Method method = null;
                // PopupWindow.getMethods() returns public methods only, and the loop keeps the
                // first one whose name matches.
                for(Method mthd : PopupWindow.class.getMethods()) {
                    if(mthd.getName().equals("setWindowLayoutType")) {
                        method = mthd;
                        break;
                    }
                }

                if(method != null){
                    try {
                        // The value 10 is passed to the found method. If no such method exists the
                        // step is skipped, and a failure while invoking is printed and not
                        // rethrown, so the popup stays shown either way.
                        method.invoke(popupSpellPopupWindow, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Parses the stored string the same way ShowPopupPopupSpell does, then moves the popup to the
     * pair for the orientation in effect when it runs, so it should be called after the rotation
     * has taken effect.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        SharedPreferences preferences = MyCommandReceiver.GetSharedPreferences();
        String currentWindowLocation = preferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spell_inspect_locations_key), "0,0,0,0");
        int popupSpellXPortrait = 0;
        int popupSpellYPortrait = 0;
        int popupSpellXLandscape = 0;
        int popupSpellYLandscape = 0;
        try {
            String[] currentXYValues = currentWindowLocation.split(",");

            int currentXValuePortrait = Integer.parseInt(currentXYValues[0]);
            popupSpellXPortrait = currentXValuePortrait;
            int currentYValuePortrait = Integer.parseInt(currentXYValues[1]);
            popupSpellYPortrait = currentYValuePortrait;
            int currentXValueLandscape = Integer.parseInt(currentXYValues[2]);
            popupSpellXLandscape = currentXValueLandscape;
            int currentYValueLandscape = Integer.parseInt(currentXYValues[3]);
            popupSpellYLandscape = currentYValueLandscape;
        } catch (Exception ex) {
            // Fall back to the defaults
            popupSpellXPortrait = 0;
            popupSpellYPortrait = 0;
            popupSpellXLandscape = 0;
            popupSpellYLandscape = 0;
        }

        // The window is moved only while the visibility flag is set; parsing still happens when it
        // is not, and that result is discarded.
        if(isViewVisible) {
            boolean isLandscape = ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity());
            if(isLandscape) {
                // update with -1 size arguments keeps the popup's size and changes only its
                // position.
                popupSpellPopupWindow.update(popupSpellXLandscape, popupSpellYLandscape, -1, -1, true);
            } else {
                popupSpellPopupWindow.update(popupSpellXPortrait, popupSpellYPortrait, -1, -1, true);
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Helper Methods">
    public void saveWindowLocationPreference(boolean isLandscape, int currentX, int currentY) {
        // Reads the current string first so the pair for the other orientation can be written back
        // unchanged.
        SharedPreferences preferences = MyCommandReceiver.GetSharedPreferences();
        String currentWindowLocation = preferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spell_inspect_locations_key), "0,0,0,0");
        int popupSpellXPortrait = 0;
        int popupSpellYPortrait = 0;
        int popupSpellXLandscape = 0;
        int popupSpellYLandscape = 0;
        try {
            String[] currentXYValues = currentWindowLocation.split(",");

            int currentXValuePortrait = Integer.parseInt(currentXYValues[0]);
            popupSpellXPortrait = currentXValuePortrait;
            int currentYValuePortrait = Integer.parseInt(currentXYValues[1]);
            popupSpellYPortrait = currentYValuePortrait;
            int currentXValueLandscape = Integer.parseInt(currentXYValues[2]);
            popupSpellXLandscape = currentXValueLandscape;
            int currentYValueLandscape = Integer.parseInt(currentXYValues[3]);
            popupSpellYLandscape = currentYValueLandscape;
        } catch (Exception ex) {
            // Fall back to the defaults
            popupSpellXPortrait = 0;
            popupSpellYPortrait = 0;
            popupSpellXLandscape = 0;
            popupSpellYLandscape = 0;
        }

        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        // Example: stored "10,20,30,40", landscape save of (55,66) writes "10,20,55,66"; a
        // portrait save of (55,66) writes "55,66,30,40". An unreadable stored string turns the
        // other pair into 0,0.
        if(isLandscape) {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spell_inspect_locations_key), popupSpellXPortrait + "," +
                    popupSpellYPortrait + "," + currentX + "," + currentY);
        } else {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spell_inspect_locations_key), currentX + "," +
                    currentY + "," + popupSpellXLandscape + "," + popupSpellYLandscape);
        }
        // SharedPreferences.Editor.apply writes to disk asynchronously, which keeps the frequent
        // saves from the drag handler off the UI thread's critical path.
        editor.apply();
    }
    //</editor-fold>
}
