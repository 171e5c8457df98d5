/*
 * Shows a movable popup that loads a help page into a WebView and keeps its size, position and a
 * "do not display" choice in shared preferences. ShowPopupNewCharacter builds the popup on the UI
 * thread, places it at the saved spot for the current orientation, wires the move, close and
 * checkbox controls, then calls RepaintNewCharacter. RepaintNewCharacter fetches the page on a
 * background thread, keeps the lines from its START marker up to its END marker after the CSS
 * header, and passes the result back to the UI thread for the WebView. Positions live in one
 * comma-separated preference string that dragging rewrites and
 * MovePopupWindowToPrefAfterOrientationChange reads back. The popup and its view are static, so
 * every instance and every method here act on the most recently shown one.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

public class NewCharacterPanel {
    private static final String TAG = "NewCharacterPanel";

    /**
     * CSS header for the help page. The fetched page body is appended to a copy of this string
     * before it is loaded into the WebView.
     */
    private static String htmlContent =
        "<html><head><style type=\"text/css\">" +
            "body " +
            "{" +
                "margin: 0px; " +
                "padding: 0; " +
                "font-family: Arial, Helvetica, sans-serif; " +
                "font-size: 14px; " +
                "color: #B4BBCB;" +
            "}" +
            "h1, h2, h3 " +
            "{" +
                "margin: 0; " +
                "font-weight: normal; " +
                "color: #FFFFFF;" +
            "}" +
            "h1 " + "{font-size: 44px;" + "}" +
            "h2 " + "{font-size: 18px;" + "}" +
            "p, ul, ol " +
            "{" +
                "margin-top: 0; " +
                "line-height: 220%;" +
            "}" +
            "a " + "{color: #ADBFE1;"+ "}" +
            ".post " +
            "{" +
                "margin-bottom: 30px; " +
                "padding-bottom: 20px; " +
                "border-bottom: 4px dashed #829BC9;" +
            "}" +
            ".post .title " +
            "{" +
                "display: block; " +
                "padding: 0px 0px 10px 0px; " +
                "text-decoration: none; " +
                "text-transform: capitalize; " +
                "text-transform: uppercase; " +
                "font-weight: bold; " +
                "font-size: 28px; " +
                "color: #FFFFFF;" +
            "}" +
            ".post .entry " +
            "{" +
                "padding: 15px 0px 0px 30px;" +
            "}" +
            "body " + "{" + "margin: 5px 10px 5px 10px;" + "}" +
        "</style></head><body bgcolor=\"#101010\">";

    /**
     * The close button dismisses the popup, and MovePopupWindowToPrefAfterOrientationChange moves
     * it, only while this is true; closing sets it back to false.
     */
    public static boolean isViewVisible;
    /**
     * The live popup, replaced on each ShowPopupNewCharacter and set to null when the close button
     * dismisses it.
     */
    public static PopupWindow newCharacterPopupWindow;
    /**
     * Root of the inflated layout; RepaintNewCharacter finds the WebView through this field, so it
     * must be inflated before a repaint posts its result.
     */
    public static View newCharacterView;
    /**
     * Width and height as stored in preferences; each show overwrites both from the
     * orientation-specific keys, so these initial values of 370 matter only before the first show.
     */
    public static int newCharacterPanelWidth = 370;
    public static int newCharacterPanelHeight = 370;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    private boolean isShortPress;
    private final float SCROLL_THRESHOLD = 10;
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;
    /**
     * When run, logs a long press and clears isShortPress.
     */
    Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
        }
    };

    /**
     * Only logs; all setup of views and listeners happens in ShowPopupNewCharacter.
     */
    public NewCharacterPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** NewCharacter Frame");
        GameActivity.LoggerWrite("d", TAG, "***END*** NewCharacter Frame");
    }

    /**
     * finalView is only the anchor handed to showAtLocation; the saved coordinates are applied
     * with NO_GRAVITY.
     */
    public void ShowPopupNewCharacter(final View finalView) {
        // All view work is posted to the UI thread, so this may be called from any thread and
        // returns before the popup exists.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                newCharacterView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_newcharacter, null);

            // Defaults differ by orientation: landscape height 370, portrait height 400; below,
            // landscape width 500, portrait width 370.
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
                newCharacterPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_newcharacter_heightlandscape_key), 370);
            else
                newCharacterPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_newcharacter_heightportrait_key), 400);


            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
                newCharacterPanelWidth = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_newcharacter_widthlandscape_key), 500);
            else
                newCharacterPanelWidth = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_newcharacter_widthportrait_key), 370);

            // The stored sizes pass through ScreenUtils.getDPFromPixels, and those results become
            // the popup's width and height.
            int newwidth = ScreenUtils.getDPFromPixels(newCharacterPanelWidth);
            int newheight = ScreenUtils.getDPFromPixels(newCharacterPanelHeight);


            // The focusable value true given here is replaced by setFocusable(false) before the
            // window is shown.
            newCharacterPopupWindow = new PopupWindow(newCharacterView,
                    newwidth,
                    newheight,
                    true);
            newCharacterPopupWindow.setInputMethodMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            newCharacterPopupWindow.setOutsideTouchable(false);
            newCharacterPopupWindow.setFocusable(false);

            //stored as "portraitX,portraitY,landscapeX,landscapeY"
            String locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_newcharacter_locations_key), "0,0,0,0");
            int xPortrait = 0;
            int yPortrait = 0;
            int xLand = 0;
            int yLand = 0;
            // Any malformed string resets all four values to zero, not only the bad field: "10,20"
            // throws on parts[2] and yields 0,0,0,0 although the first two parsed.
            try {
                String[] parts = locations.split(",");
                xPortrait = Integer.parseInt(parts[0]);
                yPortrait = Integer.parseInt(parts[1]);
                xLand = Integer.parseInt(parts[2]);
                yLand = Integer.parseInt(parts[3]);
            } catch (Exception e) {
                xPortrait = 0;
                yPortrait = 0;
                xLand = 0;
                yLand = 0;
            }

            // Only the pair for the current orientation is used here; the other pair stays in the
            // preference for when the device turns.
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
                newCharacterPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xLand, yLand);
            else
                newCharacterPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xPortrait, yPortrait);

            final ImageButton game_newcharacter_move_button = (ImageButton) newCharacterView.findViewById(R.id.game_newcharacter_move_button);
            game_newcharacter_move_button.setOnTouchListener(new View.OnTouchListener() {
                    // Kept between events of one drag: the grab offset measured on the press is
                    // reused by every following move.
                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                startX = (int)event.getX();
                                startY = (int)event.getY();
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();

                                int[] locationOfPopupWindow = new int[2];
                                newCharacterView.getLocationOnScreen(locationOfPopupWindow);
                                int xLocationOfPopupWindow = locationOfPopupWindow[0];
                                int yLocationOfPopupWindow = locationOfPopupWindow[1];

                                int[] locationOfMoveImageButton = new int[2];
                                game_newcharacter_move_button.getLocationOnScreen(locationOfMoveImageButton);
                                int xLocationOfMoveImageButton = locationOfMoveImageButton[0];
                                int yLocationOfMoveImageButton = locationOfMoveImageButton[1];

                                // Offset of the finger from the popup's top-left corner: button
                                // position minus popup position plus touch point inside the
                                // button. E.g. popup at (100,200), button at (300,210), touch at
                                // (12,8) gives (212,18).
                                xLocationOfClickInsidePopup = xLocationOfMoveImageButton - xLocationOfPopupWindow + startX;
                                yLocationOfClickInsidePopup = yLocationOfMoveImageButton - yLocationOfPopupWindow + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveImageButton + "," + yLocationOfMoveImageButton);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();

                                // The gap between the map view's screen and window positions is
                                // the window's own offset on screen; subtracting it turns raw
                                // screen coordinates into the coordinates update() takes.
                                int[] locationOfMapImageView = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int xLocationOfMapImageViewRelativeToScreen = locationOfMapImageView[0];
                                int yLocationOfMapImageViewRelativeToScreen = locationOfMapImageView[1];

                                int[] locationOfMapImageViewRelativeToWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewRelativeToWindow);
                                int xLocationOfMapImageViewRelativeToWindow = locationOfMapImageViewRelativeToWindow[0];
                                int yLocationOfMapImageViewRelativeToWindow = locationOfMapImageViewRelativeToWindow[1];

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewRelativeToScreen + "," + yLocationOfMapImageViewRelativeToScreen);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewRelativeToWindow + "," + yLocationOfMapImageViewRelativeToWindow);

                                // Continuing the example: finger at raw (500,400), map at screen
                                // (0,75) and window (0,0) gives x = 500 - 0 - 212 = 288 and y =
                                // 400 - 75 - 18 = 307, so the grab point stays under the finger.
                                int xOfPopupWindow = rawCurrentX - (xLocationOfMapImageViewRelativeToScreen - xLocationOfMapImageViewRelativeToWindow) - xLocationOfClickInsidePopup;
                                int yOfPopupWindow = rawCurrentY - (yLocationOfMapImageViewRelativeToScreen - yLocationOfMapImageViewRelativeToWindow) - yLocationOfClickInsidePopup;
                                //keep the popup within the screen bounds
                                xOfPopupWindow = xOfPopupWindow >= 0 ? xOfPopupWindow : 0;
                                // The left and top checks run first, then the right and bottom;
                                // with a 400-pixel-wide view on a 600-pixel screen, x 288 becomes
                                // 200. A view wider than the screen ends up with a negative x,
                                // since the second check wins.
                                xOfPopupWindow = xOfPopupWindow + newCharacterView.getWidth() <= GameActivity.scrnsizePixels.x ? xOfPopupWindow : (GameActivity.scrnsizePixels.x - newCharacterView.getWidth());
                                yOfPopupWindow = yOfPopupWindow >= 0 ? yOfPopupWindow : 0;
                                yOfPopupWindow = yOfPopupWindow + newCharacterView.getHeight() <= GameActivity.scrnsizePixels.y ? yOfPopupWindow : (GameActivity.scrnsizePixels.y - newCharacterView.getHeight());

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + xOfPopupWindow + "," + yOfPopupWindow);

                                // Width and height of -1 keep the current size; the final true
                                // forces the update.
                                newCharacterPopupWindow.update(xOfPopupWindow, yOfPopupWindow, -1, -1, true);

                                //remember where this popup is at if the phone orientation flips
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), xOfPopupWindow, yOfPopupWindow);

                                break;

                            // Lifting or cancelling only records the last raw position; the
                            // location was already saved on each move, so nothing more is stored
                            // here.
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();
                                break;
                        }

                        // Returning true for every action consumes the whole gesture, which keeps
                        // the later move events coming to this listener.
                        return true;
                    }
            });

            final ImageButton game_newcharacter_close_button = (ImageButton) newCharacterView.findViewById(R.id.game_newcharacter_close_button);
            game_newcharacter_close_button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            // Dismissing and nulling the static popup here is why
                            // MovePopupWindowToPrefAfterOrientationChange checks isViewVisible
                            // before touching it.
                            if (isViewVisible) {
                                GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0d);

                                newCharacterPopupWindow.dismiss();
                                newCharacterPopupWindow = null;
                                isViewVisible = false;
                            }
                            break;
                    }

                    return true;
                }
            });

            final CheckBox game_newcharacter_do_not_display_checkBox = (CheckBox) newCharacterView.findViewById(R.id.game_newcharacter_do_not_display_checkBox);
            // The preference follows the box once it has changed (a touch listener would see the
            // state from before the press).
            game_newcharacter_do_not_display_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle stores the new state under the do-not-display key; apply()
                    // commits it in the background.
                    SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                    editor.putBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_newcharacter_do_not_display_key), isChecked);
                    editor.apply();
                }
            });

            // setWindowLayoutType is looked up by name among the public methods; if it is absent
            // the loop ends with no effect, and any failure in the call is printed and ignored.
            for (Method m : PopupWindow.class.getMethods()) {
                if (m.getName().equals("setWindowLayoutType")) {
                    try { m.invoke(newCharacterPopupWindow, 10);
                    } catch (Exception e) {e.printStackTrace();}
                    break;
                }
            }

            // Called after the view is inflated and shown, so the fetched page can be placed
            // through newCharacterView.
            RepaintNewCharacter();
            }
        });
    }

    /**
     * Takes three hops: the UI thread starts a worker, the worker does the network reading, then
     * it posts the finished page back to the UI thread, where the WebView is used.
     */
    public void RepaintNewCharacter() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                /*
                 * start sepearte thread
                 */
                Thread thread1 = new Thread() {
                    public void run() {
                        BufferedReader in11 = null;
                        // The page starts as a copy of the CSS header, and each kept line is
                        // appended after it.
                        final StringBuilder page = new StringBuilder(htmlContent);
                        try {
                            // The system property melvezo.newcharacter.url points the page elsewhere (e.g. a local stand-in)
                            URL gamehelpdata = new URL(System.getProperty("melvezo.newcharacter.url", "https://www.game-site.example/new-character-help/"));
                            URLConnection gamehelpdatatuneIn = gamehelpdata.openConnection();
                            in11 = new BufferedReader(new InputStreamReader(gamehelpdatatuneIn.getInputStream()));
                        } catch (Exception e) {
                            // On a connection failure the thread returns here with a toast, so the
                            // WebView keeps whatever it showed before.
                            GameActivity.LoggerWrite("wtf", TAG, "can't connect to gameplaynewcharacter: " + e);
                            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.helpframe_webpage_connection_error));
                            return;
                        }

                        String inputLine;
                        boolean includeTheText = false;

                        try {
                            // readLine drops line breaks, so the appended markup has no newline
                            // between source lines.
                            while ((inputLine = in11.readLine()) != null) {
                                final String inputLineClean = inputLine;
                                GameActivity.LoggerWrite("v", TAG, "inputLine(clean): " + inputLineClean);

                                //strip stray "Â" characters
                                if (inputLine.contains("Â")) {
                                    inputLine = inputLine.replace("Â", "");
                                }

                                // The START check runs before the append, so the marker line
                                // itself is kept; e.g. lines "<!-- START -->x", "b", "<!-- END
                                // -->" keep "<!-- START -->x" and "b".
                                if (inputLine.contains("<!-- START -->")) {
                                    includeTheText = true;
                                }

                                // The END check breaks before any append, so the END line and all
                                // lines after it are neither kept nor read. These closing tags are
                                // added only here; a page without an END marker is read to the end
                                // and loaded without them.
                                if (inputLine.contains("<!-- END -->")) {
                                    // The fetched body is appended to a copy of htmlContent, so
                                    // the style header defined at class load always comes first in
                                    // the page.
                                    page.append("</div>");
                                    page.append("</div></div></body></html>");
                                    break;
                                }

                                if (includeTheText == true) {
                                    page.append(inputLine);
                                    GameActivity.LoggerWrite("v", TAG, inputLine);
                                }

                                GameActivity.LoggerWrite("v", TAG, "inputLine(modify): " + inputLine);
                            }
                        } catch (Exception e) {
                            // A read failure partway through still falls through to close and
                            // load, so whatever was gathered is shown along with the toast.
                            GameActivity.LoggerWrite("e", TAG, "newCharacter read issue" + e);
                            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.helpframe_webpage_connection_error));
                        }

                        try {
                            // in11 is set at this point, because the connect step returns whenever
                            // the stream cannot be opened.
                            in11.close();
                        } catch (Exception e) {
                            GameActivity.LoggerWrite("e", TAG, "newCharacter close BufferedReader" + e);
                            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.helpframe_webpage_connection_error));
                        }

                            /*
                             * end sepearte thread
                             */

                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                // Runs on the UI thread after reading ends; it reads the static
                                // newCharacterView, so it fills the view of the most recently
                                // shown popup.
                                WebView webView_Status = (WebView) NewCharacterPanel.newCharacterView.findViewById(R.id.game_newcharacter_content_webview);
                                String encodedHtml = null;
                                try {
                                    // Base64 lets loadData take the markup unchanged, so
                                    // characters such as '#' in the CSS colours are not read as
                                    // URL syntax.
                                    encodedHtml = Base64.encodeToString(page.toString().getBytes("UTF-8"), Base64.DEFAULT);
                                } catch (UnsupportedEncodingException e) {
                                    GameActivity.LoggerWrite("e", TAG, "newCharacter Base64.encodeToString" + e);
                                    GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.helpframe_webpage_connection_error));
                                }

                                webView_Status.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                                // Pinch zoom is turned on while the on-screen zoom buttons stay
                                // hidden.
                                webView_Status.getSettings().setBuiltInZoomControls(true);
                                webView_Status.getSettings().setDisplayZoomControls(false);
                                }
                            });
                        }
                    };

                // start returns at once, so the download never blocks the UI thread.
                thread1.start();
            }
        });
    }

    /**
     * Meant for after the orientation changes: it re-reads the saved pair for the new orientation
     * and moves the popup there at its current size. With nothing saved or a malformed string it
     * goes to (0,0).
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        String locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_newcharacter_locations_key), "0,0,0,0");
        int xPortrait = 0;
        int yPortrait = 0;
        int xLand = 0;
        int yLand = 0;
        try {
            String[] parts = locations.split(",");
            xPortrait = Integer.parseInt(parts[0]);
            yPortrait = Integer.parseInt(parts[1]);
            xLand = Integer.parseInt(parts[2]);
            yLand = Integer.parseInt(parts[3]);
        } catch (Exception e) {
            xPortrait = 0;
            yPortrait = 0;
            xLand = 0;
            yLand = 0;
        }

        // Skipped while the popup is not visible, since the static popup is null after closing.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
                newCharacterPopupWindow.update(xLand, yLand, -1, -1, true);

            else
                newCharacterPopupWindow.update(xPortrait, yPortrait, -1, -1, true);
        }
    }

    /**
     * Rewrites only the pair for the given orientation and copies the other pair through. E.g.
     * stored "10,20,30,40", landscape, x=5, y=6 stores "10,20,5,6". If the stored string fails to
     * parse, the other pair is written as 0,0.
     */
    public void saveWindowLocationPreference(boolean isInLandscape, int x, int y) {
        String locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_newcharacter_locations_key), "0,0,0,0");
        int xPortrait = 0;
        int yPortrait = 0;
        int xLand = 0;
        int yLand = 0;
        try {
            String[] parts = locations.split(",");
            xPortrait = Integer.parseInt(parts[0]);
            yPortrait = Integer.parseInt(parts[1]);
            xLand = Integer.parseInt(parts[2]);
            yLand = Integer.parseInt(parts[3]);
        } catch (Exception e) {
            xPortrait = 0;
            yPortrait = 0;
            xLand = 0;
            yLand = 0;
        }

        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();

        if (isInLandscape)
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_newcharacter_locations_key), xPortrait + "," + yPortrait + "," + x + "," + y);
        else
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_newcharacter_locations_key), x + "," + y + "," + xLand + "," + yLand);

        // apply() writes in the background, which matters because the drag listener calls this on
        // every move event.
        editor.apply();
    }
}
