/*
 * Displays the quest details layout in a floating PopupWindow that the user can drag by a move
 * button, and keeps its last position separately for portrait and landscape in one preference
 * string. ShowPopupPopupQuestDetails inflates and shows the window on the UI thread at the saved
 * spot, then attaches the drag and close handlers. Each drag step moves the window and calls
 * saveWindowLocationPreference, and MovePopupWindowToPrefAfterOrientationChange applies the stored
 * pair after a rotation. Window, view and visibility flag are static and shared by all instances.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.lang.reflect.Method;

public class PopupQuestDetailsPanel {

    private static final String TAG = "PopupQuestDetailsPanel";

    /**
     * Shared by every instance; a Show call replaces the window and view, and closing sets the
     * window to null.
     */
    public static PopupWindow popupQuestDetailsPopupWindow;
    public static View popupQuestDetailsView;
    /**
     * The close handler and the orientation method both do nothing unless this is true; code in
     * this class only sets it to false.
     */
    public static boolean isViewVisible = false;
    public boolean needToSetmCurrentXY = true;

    /**
     * Logs start and end only; no views are created until ShowPopupPopupQuestDetails runs.
     */
    public PopupQuestDetailsPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Popup Quest Details Frame");


        GameActivity.LoggerWrite("d", TAG, "***END*** Popup Quest Details Frame");
    }

    /**
     * The body runs later on the UI thread of the active activity, so callers cannot use the
     * window right after this returns; finalView is only the anchor whose window hosts the popup.
     */
    public void ShowPopupPopupQuestDetails(final View finalView) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
                // Inflate the custom layout/view
                popupQuestDetailsView = inflater.inflate(R.layout.window_popup_questdetails, null);

                // Fixed width from ScreenUtils.getDPFromPixels(360), height wrapping the content;
                // inflating with a null parent leaves sizing to the PopupWindow.
                int width = ScreenUtils.getDPFromPixels(360);
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                boolean focusable = true;

                popupQuestDetailsPopupWindow = new PopupWindow(popupQuestDetailsView, width, height, focusable);
                popupQuestDetailsPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupQuestDetailsPopupWindow.setOutsideTouchable(false);
                // Called after construction, this overrides the true focusable argument, so the
                // popup is not focusable.
                popupQuestDetailsPopupWindow.setFocusable(false);

                // stored as "portraitX,portraitY,landscapeX,landscapeY"
                String locationOfPopupQuestDetailsFrameString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_questdetails_locations_key), "0,0,0,0");
                int xPortraitMode = 0;
                int yPortraitMode = 0;
                int xLandscapeMode = 0;
                int yLandscapeMode = 0;

                // Preference format is portraitX,portraitY,landscapeX,landscapeY, e.g.
                // "20,50,310,70". Fewer than four parts or a non-integer part makes the catch zero
                // all four values, even ones already read.
                try {
                    String[] sArray = locationOfPopupQuestDetailsFrameString.split(",");
                    xPortraitMode = Integer.parseInt(sArray[0]);
                    yPortraitMode = Integer.parseInt(sArray[1]);
                    xLandscapeMode = Integer.parseInt(sArray[2]);
                    yLandscapeMode = Integer.parseInt(sArray[3]);
                } catch (Exception ex) {
                    xPortraitMode = 0;
                    yPortraitMode = 0;
                    xLandscapeMode = 0;
                    yLandscapeMode = 0;
                }

                // The current orientation selects which stored pair is used; NO_GRAVITY makes the
                // pair an offset from the top-left of finalView's window.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    popupQuestDetailsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xLandscapeMode, yLandscapeMode);
                } else {
                    popupQuestDetailsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xPortraitMode, yPortraitMode);
                }

                // attach touch event to the 'move' button to move the window

                final ImageButton window_popup_questdetails_move_button = (ImageButton) popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_move_button);
                // Its fields keep the grab offset computed on down so later move events can use
                // it.
                window_popup_questdetails_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // Coordinates within the move button; the raw values below are in
                                // screen space.
                                startX = (int) event.getX();
                                startY = (int) event.getY();

                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] viewLocation = new int[2];
                                popupQuestDetailsView.getLocationOnScreen(viewLocation);
                                int xViewLocation = viewLocation[0];
                                int yViewLocation = viewLocation[1];

                                int[] viewLocation3 = new int[2];
                                window_popup_questdetails_move_button.getLocationOnScreen(viewLocation3);
                                int xViewLocation3 = viewLocation3[0];
                                int yViewLocation3 = viewLocation3[1];

                                // Button origin minus popup origin plus the touch point inside the
                                // button gives the grab point relative to the popup. Popup at
                                // (50,100), button at (70,108), touch at (4,3) yields (24,11).
                                xLocationOfClickInsidePopup = xViewLocation3 - xViewLocation + startX;
                                yLocationOfClickInsidePopup = yViewLocation3 - yViewLocation + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xViewLocation3 + "," + yViewLocation3);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xViewLocation + "," + yViewLocation);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);

                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);


                                break;
                            // New position is raw finger point minus the map view's
                            // screen-minus-window offset minus the grab offset. Raw (300,400), map
                            // at (0,48) on screen and (0,0) in window, grab (24,11) gives
                            // (276,341).
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] viewLocationMap = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(viewLocationMap);
                                int xViewLocationMapOnScreen = viewLocationMap[0];
                                int yViewLocationMapOnScreen = viewLocationMap[1];

                                int[] viewLocationMap2 = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(viewLocationMap2);
                                int xViewLocationMapInWindow = viewLocationMap2[0];
                                int yViewLocationMapInWindow = viewLocationMap2[1];

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xViewLocationMapOnScreen + "," + yViewLocationMapOnScreen);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xViewLocationMapInWindow + "," + yViewLocationMapInWindow);

                                // Adjust for map's new position on screen
                                int mCurrentX = rawCurrentX - (xViewLocationMapOnScreen - xViewLocationMapInWindow) - xLocationOfClickInsidePopup;
                                // As long as the map view is on screen then don't limit the left/right edge of the panel
                                if (xViewLocationMapInWindow < 0) {
                                    // Popup x is forced to 0 when the map view's window x is
                                    // negative.
                                    mCurrentX = 0;
                                }
                                // Adjust for map edge
                                if (xViewLocationMapInWindow + popupQuestDetailsView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    // Popup is aligned to the right screen edge when the map's
                                    // window x plus the popup width exceeds the screen width; this
                                    // compares the map position, not mCurrentX.
                                    mCurrentX = GameActivity.scrnsizePixels.x - popupQuestDetailsView.getWidth();
                                }

                                // Vertical counterpart, pinning the top to 0 and the bottom to the
                                // screen height.
                                int mCurrentY = rawCurrentY - (yViewLocationMapOnScreen - yViewLocationMapInWindow) - yLocationOfClickInsidePopup;
                                // As long as the map view is on screen then don't limit the top/bottom edge of the panel
                                if (yViewLocationMapInWindow < 0) {
                                    mCurrentY = 0;
                                }
                                // Adjust for map edge
                                if (yViewLocationMapInWindow + popupQuestDetailsView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - popupQuestDetailsView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);

                                // The -1 values keep the current width and height and true forces
                                // the move; the position is stored on each move event.
                                popupQuestDetailsPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                // save the new location of the popup window
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);

                                break;
                            // These cases only refresh the raw point; the last move already saved
                            // the position.
                            case MotionEvent.ACTION_UP:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                        }

                        // Consuming down as well as the rest keeps the move events flowing to this
                        // listener and prevents the button's own click handling.
                        return true;
                    }
                });

                ImageButton window_popup_questdetails_close_button = (ImageButton) popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_close_button);
                // Responds only to a finger lifting; other actions are consumed and ignored.
                window_popup_questdetails_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                if (isViewVisible) {
                                    // Resets the quest panel's details quest id to -1, plays the
                                    // click sound, then dismisses and drops the window so the next
                                    // Show creates a new one.
                                    QuestsPanel.detailsQuestId = -1;

                                    // Play sound
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                    popupQuestDetailsPopupWindow.dismiss();
                                    popupQuestDetailsPopupWindow = null;

                                    isViewVisible = false;
                                }
                                break;
                        }

                        return true;
                    }
                });


                // use reflection to access the hidden setWindowLayoutType method
                String methodName = "setWindowLayoutType";
                // Finds the first public PopupWindow method named setWindowLayoutType and invokes
                // it with 10 on the new window; no match means no call, and an exception is only
                // printed. It runs after the window is shown.
                for (Method method : PopupWindow.class.getMethods()) {
                    if (method.getName().equals(methodName)) {
                        try {
                            method.invoke(popupQuestDetailsPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Uses the orientation at call time, so it belongs after the rotation is in effect; it runs on
     * the calling thread and does not post to the UI thread.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {

        String locationOfPopupQuestDetailsFrameString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_questdetails_locations_key), "0,0,0,0");
        int xPortraitMode = 0;
        int yPortraitMode = 0;
        int xLandscapeMode = 0;
        int yLandscapeMode = 0;

        // Identical parsing with the all-zero fallback.
        try {
            String[] sArray = locationOfPopupQuestDetailsFrameString.split(",");
            xPortraitMode = Integer.parseInt(sArray[0]);
            yPortraitMode = Integer.parseInt(sArray[1]);
            xLandscapeMode = Integer.parseInt(sArray[2]);
            yLandscapeMode = Integer.parseInt(sArray[3]);
        } catch (Exception ex) {
            xPortraitMode = 0;
            yPortraitMode = 0;
            xLandscapeMode = 0;
            yLandscapeMode = 0;
        }

        // Nothing is moved unless the popup is marked visible.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                popupQuestDetailsPopupWindow.update(xLandscapeMode, yLandscapeMode, -1, -1, true);
            } else {
                popupQuestDetailsPopupWindow.update(xPortraitMode, yPortraitMode, -1, -1, true);
            }
        }
    }

    /**
     * Replaces only the given orientation's pair and writes the other pair back unchanged. Stored
     * "20,50,310,70" with isLandscape false, x 15 and y 60 becomes "15,60,310,70".
     */
    public void saveWindowLocationPreference(boolean isLandscape, int x, int y) {
        String locationOfPopupQuestDetailsFrameString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_questdetails_locations_key), "0,0,0,0");
        int xPortraitMode = 0;
        int yPortraitMode = 0;
        int xLandscapeMode = 0;
        int yLandscapeMode = 0;

        // An unparseable stored string means the other orientation is written back as 0,0.
        try {
            String[] sArray = locationOfPopupQuestDetailsFrameString.split(",");
            xPortraitMode = Integer.parseInt(sArray[0]);
            yPortraitMode = Integer.parseInt(sArray[1]);
            xLandscapeMode = Integer.parseInt(sArray[2]);
            yLandscapeMode = Integer.parseInt(sArray[3]);
        } catch (Exception ex) {
            xPortraitMode = 0;
            yPortraitMode = 0;
            xLandscapeMode = 0;
            yLandscapeMode = 0;
        }

        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isLandscape) { // Landscape mode
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_questdetails_locations_key), xPortraitMode + "," + yPortraitMode + "," + x + "," + y); // value to store

        } else { // Portrait mode
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_questdetails_locations_key), x + "," + y + "," + xLandscapeMode + "," + yLandscapeMode); // value to store
        }
        // apply() changes the in-memory preferences immediately and writes to disk in the
        // background, so saving on each drag step does not block on storage.
        editor.apply();
    }
}
