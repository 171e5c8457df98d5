/*
 * Shows the mailbox details layout as a draggable floating PopupWindow and remembers where the
 * user leaves it, keeping one position for portrait and one for landscape.
 * ShowPopupPopupMailboxDetails builds the window on the UI thread and places it from the saved
 * preference string. It also wires a move button whose drag handler repositions the window and
 * calls saveWindowLocationPreference on every move event.
 * MovePopupWindowToPrefAfterOrientationChange reapplies the saved pair for the current
 * orientation. The window, its view and the visibility flag are static, so every instance works on
 * the same popup.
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

public class PopupMailboxDetailsPanel {

    private static final String TAG = "PopupMailboxDetailsPanel";

    /**
     * Static, so all instances share one popup; each Show call replaces both the window and the
     * view, and the close button sets the window back to null.
     */
    public static PopupWindow popupMailboxDetailsPopupWindow;
    public static View popupMailboxDetailsView;
    /**
     * Both the close button and the orientation handler do nothing while this is false; within
     * this class it is only ever set to false.
     */
    public static boolean isViewVisible = false;
    public boolean needToSetmCurrentXY = true;

    /**
     * Only writes the start and end log lines; the popup itself is built later, in
     * ShowPopupPopupMailboxDetails.
     */
    public PopupMailboxDetailsPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Popup Mailbox Details Frame");


        GameActivity.LoggerWrite("d", TAG, "***END*** Popup Mailbox Details Frame");
    }

    /**
     * Posts all work to the active activity's UI thread, so the popup does not exist yet when this
     * returns; finalView only supplies the window the popup is shown over.
     */
    public void ShowPopupPopupMailboxDetails(final View finalView) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
                // Inflate the custom layout/view
                popupMailboxDetailsView = inflater.inflate(R.layout.window_popup_mailboxdetails, null);

                // Width comes from ScreenUtils.getDPFromPixels(360) and height wraps the content;
                // the view is inflated with no parent, so the window alone decides its size.
                int width = ScreenUtils.getDPFromPixels(360);
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                boolean focusable = true;

                popupMailboxDetailsPopupWindow = new PopupWindow(popupMailboxDetailsView, width, height, focusable);
                popupMailboxDetailsPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupMailboxDetailsPopupWindow.setOutsideTouchable(false);
                // This call comes after the constructor, so the popup ends up not focusable even
                // though true was passed as the constructor's focusable argument.
                popupMailboxDetailsPopupWindow.setFocusable(false);

                // stored as "portraitX,portraitY,landscapeX,landscapeY"
                String locationOfPopupMailboxDetailsFrameString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_mailboxdetails_locations_key), "0,0,0,0");
                int xPortraitMode = 0;
                int yPortraitMode = 0;
                int xLandscapeMode = 0;
                int yLandscapeMode = 0;

                // For example "12,40,300,80" gives portrait (12,40) and landscape (300,80). If any
                // part is missing or not an integer, the catch resets all four values to 0,
                // including any that had already parsed, so the popup opens at the top-left.
                try {
                    String[] sArray = locationOfPopupMailboxDetailsFrameString.split(",");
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

                // Picks the pair for the orientation at show time; with Gravity.NO_GRAVITY the x
                // and y are offsets from the top-left of the window that holds finalView.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    popupMailboxDetailsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xLandscapeMode, yLandscapeMode);
                } else {
                    popupMailboxDetailsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xPortraitMode, yPortraitMode);
                }

                // attach touch event to the 'move' button to move the window

                final ImageButton window_popup_mailboxdetails_move_button = (ImageButton) popupMailboxDetailsView.findViewById(R.id.window_popup_mailboxdetails_move_button);
                // These fields live as long as the listener, carrying the grab offset from the
                // down event to the move events that follow it.
                window_popup_mailboxdetails_move_button.setOnTouchListener(new View.OnTouchListener() {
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
                                // getX and getY are relative to the move button itself, while
                                // getRawX and getRawY are screen coordinates.
                                startX = (int) event.getX();
                                startY = (int) event.getY();

                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] viewLocation = new int[2];
                                popupMailboxDetailsView.getLocationOnScreen(viewLocation);
                                int xViewLocation = viewLocation[0];
                                int yViewLocation = viewLocation[1];

                                int[] viewLocation3 = new int[2];
                                window_popup_mailboxdetails_move_button.getLocationOnScreen(viewLocation3);
                                int xViewLocation3 = viewLocation3[0];
                                int yViewLocation3 = viewLocation3[1];

                                // Offset of the finger from the popup's top-left corner: button
                                // origin minus popup origin plus touch position within the button.
                                // For example a popup at (100,200), a button at (130,210) and a
                                // touch at (5,6) give (35,16).
                                xLocationOfClickInsidePopup = xViewLocation3 - xViewLocation + startX;
                                yLocationOfClickInsidePopup = yViewLocation3 - yViewLocation + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xViewLocation3 + "," + yViewLocation3);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xViewLocation + "," + yViewLocation);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);

                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);


                                break;
                            // Subtracts the map view's screen-to-window difference and the grab
                            // offset from the raw finger position, so the point the finger grabbed
                            // follows it. With a raw point of (400,500), the map at (0,60) on
                            // screen and (0,0) in its window, and a grab offset of (35,16), the
                            // popup goes to (365,424).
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
                                    // A map view whose window x is negative pins the popup to x 0.
                                    mCurrentX = 0;
                                }
                                // Adjust for map edge
                                if (xViewLocationMapInWindow + popupMailboxDetailsView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    // When the map's window x plus the popup width is past the
                                    // screen width, the popup is placed flush with the right edge;
                                    // the test uses the map position, not mCurrentX.
                                    mCurrentX = GameActivity.scrnsizePixels.x - popupMailboxDetailsView.getWidth();
                                }

                                // Same steps on the vertical axis, with the top pinned to 0 and
                                // the bottom held by the screen height.
                                int mCurrentY = rawCurrentY - (yViewLocationMapOnScreen - yViewLocationMapInWindow) - yLocationOfClickInsidePopup;
                                // As long as the map view is on screen then don't limit the top/bottom edge of the panel
                                if (yViewLocationMapInWindow < 0) {
                                    mCurrentY = 0;
                                }
                                // Adjust for map edge
                                if (yViewLocationMapInWindow + popupMailboxDetailsView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - popupMailboxDetailsView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);

                                // Passing -1 for width and height keeps the current size and true
                                // forces the update; the new position is then saved on every move
                                // event, not only when the drag ends.
                                popupMailboxDetailsPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                // save the new location of the popup window
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);

                                break;
                            // Up, pointer up and cancel only record the last raw point; nothing is
                            // saved here because the preceding move already stored the position.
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

                        // Returning true for every event, including down, keeps the following move
                        // events coming to this listener and stops the button's own click
                        // handling.
                        return true;
                    }
                });

                ImageButton window_popup_mailboxdetails_close_button = (ImageButton) popupMailboxDetailsView.findViewById(R.id.window_popup_mailboxdetails_close_button);
                // Acts only when a finger lifts; down and move events are consumed without effect.
                window_popup_mailboxdetails_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                if (isViewVisible) {
                                    // Clears the mailbox panel's open mail id, then the click
                                    // sound plays and the window is dismissed and dropped, so the
                                    // next Show builds a fresh window.
                                    MailboxPanel.openMailId = "";

                                    // Play sound
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                    popupMailboxDetailsPopupWindow.dismiss();
                                    popupMailboxDetailsPopupWindow = null;

                                    isViewVisible = false;
                                }
                                break;
                        }

                        return true;
                    }
                });


                // use reflection to access the hidden setWindowLayoutType method
                String methodName = "setWindowLayoutType";
                // Looks through PopupWindow's public methods for the first one named
                // setWindowLayoutType and calls it with 10 on the new window; if none exists
                // nothing happens, and a failed call only prints its stack trace. This runs after
                // showAtLocation.
                for (Method method : PopupWindow.class.getMethods()) {
                    if (method.getName().equals(methodName)) {
                        try {
                            method.invoke(popupMailboxDetailsPopupWindow, 10);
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
     * Reads the orientation at call time, so it has to run once the new orientation is in effect;
     * unlike the show method it runs on the caller's thread instead of posting to the UI thread.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {

        String locationOfPopupMailboxDetailsFrameString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_mailboxdetails_locations_key), "0,0,0,0");
        int xPortraitMode = 0;
        int yPortraitMode = 0;
        int xLandscapeMode = 0;
        int yLandscapeMode = 0;

        // Same parsing and all-zero fallback as when the popup is shown.
        try {
            String[] sArray = locationOfPopupMailboxDetailsFrameString.split(",");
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

        // With no visible popup nothing moves and the parsed values are dropped.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                popupMailboxDetailsPopupWindow.update(xLandscapeMode, yLandscapeMode, -1, -1, true);
            } else {
                popupMailboxDetailsPopupWindow.update(xPortraitMode, yPortraitMode, -1, -1, true);
            }
        }
    }

    /**
     * Rewrites only the pair for the given orientation and copies the other pair back from the
     * stored string. For example, stored "12,40,300,80" with isLandscape true, x 250 and y 90
     * becomes "12,40,250,90".
     */
    public void saveWindowLocationPreference(boolean isLandscape, int x, int y) {
        String locationOfPopupMailboxDetailsFrameString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_mailboxdetails_locations_key), "0,0,0,0");
        int xPortraitMode = 0;
        int yPortraitMode = 0;
        int xLandscapeMode = 0;
        int yLandscapeMode = 0;

        // If the stored string cannot be parsed, the untouched orientation is written back as 0,0.
        try {
            String[] sArray = locationOfPopupMailboxDetailsFrameString.split(",");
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
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_mailboxdetails_locations_key), xPortraitMode + "," + yPortraitMode + "," + x + "," + y); // value to store

        } else { // Portrait mode
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_mailboxdetails_locations_key), x + "," + y + "," + xLandscapeMode + "," + yLandscapeMode); // value to store
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the frequent saves from drag events do not wait on storage.
        editor.apply();
    }
}
