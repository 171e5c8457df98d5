/*
 * Shows and drives the in-game guild window. ShowPopupGuild inflates the layout into a draggable
 * PopupWindow, places it at a saved position for the current orientation, wires the move and close
 * buttons and the six tabs, then calls RepaintGuild. RepaintGuild rebuilds the selected tab from
 * static fields and parallel lists, which this class only reads; the constructor just resets the
 * lists. User actions are sent as pipe-separated command strings through SendToServerAsyncTask,
 * and leave, disband and field edits first ask for confirmation. The popup position is stored as
 * one "x1,y1,x2,y2" preference, with the portrait pair first and the landscape pair second, and it
 * is rewritten on every drag step.
 */
package com.melvezo.windows;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.NumberPickerHorizontal;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * All state is static, so every instance and every caller share one popup, one root view and one
 * set of guild data. The instance methods only act on that shared state.
 */
public class GuildPanel {

    private static final String TAG = "GuildPanel";

    // Main Variable for Popup Window
    public static PopupWindow guildPopupWindow;
    /**
     * Root of the inflated window_guild layout. RepaintGuild, the drag handler and the button
     * enable and disable helpers all look views up through it, so ShowPopupGuild must have set it
     * before any of them run.
     */
    public static View guildView;

    // Keeps track of the Popup Window visibility
    public static boolean isViewVisible = false;

    // Global panel height (will be set by saved preference)
    public static int guildPanelHeight = 300;

    // Boolean for setting the movable layout's starting X,Y
    public boolean needToSetmCurrentXY=true;

    // Touch Event variables
    private final float SCROLL_THRESHOLD = 10;
    private boolean isShortPress;
    final Handler handler = new Handler();
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;

    /**
     * Each character of the inserted text is tested on its own against the pattern, and the
     * pattern is compiled again for every character. If any character fails, returning "" drops
     * the whole insertion: typing or pasting "Ab1" inserts nothing. Returning null keeps the text
     * as given.
     */
    public static InputFilter nameInputFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Pattern.compile("[a-zA-Z ]*").matcher(String.valueOf(source.charAt(i))).matches()) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * The characters are tested one at a time, so this pattern accepts only a single letter or
     * digit. The space it allows between groups can never match when it stands alone, so spaces
     * are always rejected.
     */
    public static InputFilter callsignInputFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Pattern.compile("[a-zA-Z0-9]+(?:[ ][A-Za-z0-9]+)*").matcher(String.valueOf(source.charAt(i))).matches()) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Letters, digits, periods and spaces pass, one character at a time. Any other character
     * anywhere in an insertion rejects the whole insertion.
     */
    public static InputFilter descriptionInputFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Pattern.compile("[a-zA-Z0-9. ]*").matcher(String.valueOf(source.charAt(i))).matches()) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Index of the selected tab, from 0 to 5, in the order RepaintGuild tests it: details,
     * members, requests, level, history, list. Because the field is static, its value survives
     * closing, and the next ShowPopupGuild reopens the same tab.
     */
    public static int currentGuildTab = 0;
    public static String guildName="";
    public static String guildCallSign="";
    public static String guildLeader="";
    public static String guildFaction="";
    public static String guildAge="";
    public static int guildLevel=1;
    /**
     * guildCurrentLevelExp and guildNextLevelExp bound the current level. The level tab measures
     * guildTotalContribution against them to fill the progress bar and its text.
     */
    public static int guildCurrentLevelExp;
    public static int guildNextLevelExp;
    public static String guildDescription="";
    public static String ally1="";
    public static String ally2="";
    public static String ally3="";
    public static String enemy1="";
    public static String enemy2="";
    public static String enemy3="";
    /**
     * The single bonus shown for Weapons and Elemental guilds. Tradeskill guilds show the four
     * tradeskill values below instead.
     */
    public static double guildBonusPercent;

    public static double guildBonusPercentTradeskillCommon;
    public static double guildBonusPercentTradeskillUnommon;
    public static double guildBonusPercentTradeskillRare;
    public static double guildBonusPercentTradeskillUber;

    /**
     * The left and right flag names are used as BitmapStore keys on the details tab.
     */
    public static String guildFilenameLeft="";
    public static String guildFilenameRight="";
    public static String guildFilenameId="";

    public static int guildTotalContribution;
    public static int guildGoldContribution;
    public static int guildShardContribution;
    public static int characterTotalContribution;
    public static int characterGoldContribution;
    public static int characterShardContribution;
    /**
     * Upper bound of the gold picker on the level tab. One picker step stands for 50,000 gold,
     * which is why the explanation text multiplies the picked value by 50000.
     */
    public static int character50kGoldTotalInBackpack;
    /**
     * Upper bound of the shard picker on the level tab. Its picked value is sent as is.
     */
    public static int characterShardsTotalInBackpack;
    public static int characterContributionPercent;

    /**
     * Gates tabs 0 to 3. Confirming leave or disband sets it to false locally before any server
     * answer, so the repaint right after shows the no-guild message.
     */
    public static boolean inAGuild = false;
    /**
     * Number of rows drawn on the members tab. Each of the four member lists must hold at least
     * this many entries, or get(i) throws inside the UI runnable.
     */
    public static int guildMemberCount;
    // Guild Member Holders
    public static ArrayList<String> guildMembersHolderName;
    /**
     * Online flag per member. Only the exact string "Y" draws the name in the good colour;
     * anything else, including "y" or "", uses the bad colour.
     */
    public static ArrayList<String> guildMembersHolderOnlineStatus;
    public static ArrayList<String> guildMembersHolderLevel;
    public static ArrayList<String> guildMembersHolderJoinDate;

    /**
     * When false, the requests tab shows the no-permission message even to a guild member.
     */
    public static boolean permissionsForRequests = false;
    /**
     * Rows on the requests tab. A value of 0 shows the no-requests message instead of a table.
     */
    public static int requestsCount;
    // Requests Member Holders
    public static ArrayList<String> guildRequestsHolderJoinerId;
    /**
     * Parallel to the id list: index i of the id, name and age lists describes one request. Accept
     * and reject send the id, never the name.
     */
    public static ArrayList<String> guildRequestsHolderJoinerName;
    public static ArrayList<String> guildRequestsHolderRequestAge;

    /**
     * Rows on the guild list tab. A value of 0 shows the no-guilds message. All nine list holders
     * below are read at the same index.
     */
    public static int listCount;
    // List Member Holders
    public static ArrayList<String> guildListHolderFlagLeft;
    public static ArrayList<String> guildListHolderTag;
    public static ArrayList<String> guildListHolderName;
    public static ArrayList<String> guildListHolderFlagRight;
    public static ArrayList<String> guildListHolderFaction;
    public static ArrayList<String> guildListHolderLevel;
    public static ArrayList<String> guildListHolderLeader;
    public static ArrayList<String> guildListHolderAge;
    /**
     * Text shown in the actions column. The same text is compared with localized strings to decide
     * what a tap does, so it must equal one of those resource strings exactly to have any effect.
     */
    public static ArrayList<String> guildListHolderActions;

    /**
     * Rows on the history tab. Each row reads the three history lists at the same index.
     */
    public static int historyCount;
    // History Member Holders
    public static ArrayList<String> guildHistoryHolderHistory;
    /**
     * For each entry, the format arguments for the history string, joined by "-". RepaintGuild
     * splits them back apart.
     */
    public static ArrayList<String> guildHistoryHolderHistoryValues;
    public static ArrayList<String> guildHistoryHolderTime;



    /**
     * Replaces every static holder list with a new empty one. Because the lists are static,
     * building a second GuildPanel discards whatever was loaded before, while the count fields
     * keep their values.
     */
    public GuildPanel() {
        super();
        GameActivity.LoggerWrite("d",TAG,"**START** Guild Frame");

        // Each list is assigned fresh rather than cleared, so any code still holding a reference
        // to an old list keeps its old contents.
        guildMembersHolderName = new ArrayList<String>();
        guildMembersHolderOnlineStatus= new ArrayList<String>();
        guildMembersHolderLevel = new ArrayList<String>();
        guildMembersHolderJoinDate = new ArrayList<String>();

        guildRequestsHolderJoinerId = new ArrayList<String>();
        guildRequestsHolderJoinerName = new ArrayList<String>();
        guildRequestsHolderRequestAge = new ArrayList<String>();

        guildListHolderFlagLeft = new ArrayList<String>();
        guildListHolderTag = new ArrayList<String>();
        guildListHolderName = new ArrayList<String>();
        guildListHolderFlagRight = new ArrayList<String>();
        guildListHolderFaction = new ArrayList<String>();
        guildListHolderLevel = new ArrayList<String>();
        guildListHolderLeader = new ArrayList<String>();
        guildListHolderAge = new ArrayList<String>();
        guildListHolderActions = new ArrayList<String>();

        guildHistoryHolderHistory = new ArrayList<String>();
        guildHistoryHolderHistoryValues = new ArrayList<String>();
        guildHistoryHolderTime = new ArrayList<String>();

        GameActivity.LoggerWrite("d",TAG,"***END*** Guild Frame");

    }

    /**
     * Builds and shows a new popup on each call, replacing guildView and guildPopupWindow.
     * finalView only serves as the parent whose window showAtLocation uses. All the work is posted
     * through runOnUiThread, so the method can be called from any thread.
     */
    public void ShowPopupGuild(final View finalView) {

        MyCommandReceiver.GetActiveActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {

                // Get the guild Layout to inflate
                guildView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_guild, null);

                // The height preference key and its default depend on orientation: 300 in
                // landscape, 400 in portrait. The result is kept in the static guildPanelHeight,
                // and a converted copy from ScreenUtils.getDPFromPixels becomes the popup height.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    guildPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guild_heightlandscape_key), 300);
                } else {
                    guildPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guild_heightportrait_key), 400);
                }

                // Saved preference has the pixel height, but when used here, needs to be converted to DP
                int guildPanelHeightDP = ScreenUtils.getDPFromPixels(guildPanelHeight);
                // Construct the PopupWindow
                guildPopupWindow = new PopupWindow(guildView, WindowManager.LayoutParams.WRAP_CONTENT, guildPanelHeightDP,true);

                // INPUT_METHOD_NEEDED together with focus lets the EditTexts inside the popup
                // bring up the soft keyboard. Outside touches do not close the popup.
                guildPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                guildPopupWindow.setOutsideTouchable(false);
                // Touch modal is switched off through reflection (see setPopupWindowTouchModal),
                // so touches outside the popup are not held by it.
                setPopupWindowTouchModal(guildPopupWindow, false);
                guildPopupWindow.setFocusable(true);

                // Saved location preference will be different once we figure out if we are landscape or portrait
                String locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_guild_locations_key), "0,0,0,0");
                // Parses the saved "x1,y1,x2,y2" string, where x1,y1 is the portrait corner and
                // x2,y2 the landscape corner. On any failure every value ends up 0, because y2 is
                // parsed last and is never assigned when an earlier step throws. Example: "5,6,7"
                // parses 5, 6 and 7, then index 3 throws, and the catch resets the three to 0.
                int x1 = 0;
                int y1 = 0;
                int x2 = 0;
                int y2 = 0;
                try {
                    String[] locationsArray = locations.split(",");
                    x1 = Integer.parseInt(locationsArray[0]);
                    y1 = Integer.parseInt(locationsArray[1]);
                    x2 = Integer.parseInt(locationsArray[2]);
                    y2 = Integer.parseInt(locationsArray[3]);
                } catch (Exception e) {
                    x1 = 0;
                    y1 = 0;
                    x2 = 0;
                }

                // Landscape uses the second pair and portrait the first. NO_GRAVITY makes x and y
                // plain offsets from the top left.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    guildPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x2, y2); // P1=Left/Right, P2=Top/Bottom
                } else {
                    guildPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x1, y1); // P1=Left/Right, P2=Top/Bottom
                }

                // This button is the drag handle. Its listener moves the whole popup and saves
                // each new position.
                final ImageButton game_guild_move_button = guildView.findViewById(R.id.game_guild_move_button);

                // Move the PopupWindow using raw X,Y touch events on the top portion of the popup layout
                game_guild_move_button.setOnTouchListener(new View.OnTouchListener() {

                    // Location of the original touch inside the popup, computed when the touch starts
                    private int xLocationOfClickInsidePopup = 0;
                    // Together with the x field above, the touch point measured from the popup's
                    // top left corner. It is fixed at ACTION_DOWN and subtracted on every MOVE, so
                    // the popup keeps the same spot under the finger.
                    private int yLocationOfClickInsidePopup = 0;

                    // When the click is first pressed, get the x,y location and save it
                    private int startX = 0;
                    // Touch point relative to the move button itself, taken from getX and getY at
                    // ACTION_DOWN.
                    private int startY = 0;

                    // Raw screen coordinates of the latest touch event
                    private int rawCurrentX = 0;
                    // Raw screen coordinates of the latest event. MOVE uses them to place the
                    // popup.
                    private int rawCurrentY = 0;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Every action returns true, so this view keeps receiving the MOVE events
                        // of the gesture. ACTION_POINTER_DOWN is handled like ACTION_DOWN and
                        // recomputes the offset.
                        switch(event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:

                                // This is the position that was clicked within the layout.
                                this.startX = (int) event.getX();
                                this.startY = (int) event.getY();

                                this.rawCurrentX = (int) event.getRawX();
                                this.rawCurrentY = (int) event.getRawY();

                                // Location of the popup on screen
                                int[] locationOfPopupWindow = new int[2];
                                // getLocationOnScreen fills the array with the view's top left
                                // corner in screen pixels.
                                guildView.getLocationOnScreen(locationOfPopupWindow);

                                // Get the location of the button that was clicked
                                int[] locationOfButtonClick = new int[2];
                                game_guild_move_button.getLocationOnScreen(locationOfButtonClick);

                                int xLocationOfClick = locationOfButtonClick[0];
                                int yLocationOfClick = locationOfButtonClick[1];

                                // Offset of the move button from the upper left corner of the popup window
                                int xLocationDifferenceBetweenPopupAndViewPager = xLocationOfClick - locationOfPopupWindow[0];
                                int yLocationsDifferenceBetweenPopupAndViewPager = yLocationOfClick - locationOfPopupWindow[1];

                                // This is the location of the touch event within the popup.
                                this.xLocationOfClickInsidePopup = xLocationDifferenceBetweenPopupAndViewPager + startX;
                                // Example: popup at (100,200) on screen, button at (120,210),
                                // touch at (5,6) within the button. The offset inside the popup is
                                // (20+5, 10+6) = (25,16).
                                this.yLocationOfClickInsidePopup = yLocationsDifferenceBetweenPopupAndViewPager + startY;

                                GameActivity.LoggerWrite("v",TAG, "LocationOfMoveButton: " + xLocationOfClick + "," + yLocationOfClick);
                                GameActivity.LoggerWrite("v",TAG, "LocationOfPopupWindow: " + locationOfPopupWindow[0] + "," + locationOfPopupWindow[1]);
                                GameActivity.LoggerWrite("v",TAG, "start: " + this.startX + "," + this.startY);
                                GameActivity.LoggerWrite("v",TAG, "LocationOfClickInsidePopup: " + this.xLocationOfClickInsidePopup + "," + this.yLocationOfClickInsidePopup);
                                break;

                            case MotionEvent.ACTION_MOVE:

                                this.rawCurrentX = (int) event.getRawX();
                                this.rawCurrentY = (int) event.getRawY();

                                // Location of the map image view on the screen
                                int[] locationOfMapImageView = new int[2];
                                // The map view's screen position minus its position in its window
                                // gives how far that window sits from the screen origin. That
                                // shift is taken off the raw touch point before the popup position
                                // is set.
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int xLocationOfMapImageViewOnScreen = locationOfMapImageView[0];
                                int yLocationOfMapImageViewOnScreen = locationOfMapImageView[1];

                                // Location of the map image view within its window
                                int[] locationOfMapImageViewInWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewInWindow);
                                int xLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[0];
                                int yLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[1];

                                // Only the y shift is kept in a variable; the x shift is computed
                                // inline where x1 is derived.
                                int yLocationOfMapImageView = yLocationOfMapImageViewOnScreen - yLocationOfMapImageViewInWindow;

                                GameActivity.LoggerWrite("v",TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewOnScreen + "," + yLocationOfMapImageViewOnScreen);
                                GameActivity.LoggerWrite("v",TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);

                                // X1 is the left coordinate for the popup on the screen
                                int x1 = this.rawCurrentX - (xLocationOfMapImageViewOnScreen - xLocationOfMapImageViewInWindow) - xLocationOfClickInsidePopup;
                                // Continuing the example: raw touch (400,500) with no window shift
                                // gives x1 = 400 - 0 - 25 = 375. With a screen width of 1080 and a
                                // popup width of 800, 375 + 800 = 1175 > 1080, so x1 becomes 280.
                                // A popup wider than the screen ends with a negative x1, because
                                // the right-edge clamp runs after the left-edge one.
                                if (x1 < 0) {
                                    x1 = 0;
                                }
                                // The edge tests use the new position plus the
                                // popup size. When a test holds, the value is pinned to 0 or to
                                // the far screen edge.
                                if (x1 + guildView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    x1 = GameActivity.scrnsizePixels.x - guildView.getWidth();
                                }
                                // Y1 is the upper coordinate for the popup on the screen
                                int y1 = this.rawCurrentY - yLocationOfMapImageView - yLocationOfClickInsidePopup;
                                // Continuing: a window shift of 50 gives y1 = 500 - 50 - 16 = 434.
                                // The same two clamps then apply against the screen height.
                                if (y1 < 0) {
                                    y1 = 0;
                                }
                                if (y1 + guildView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    y1 = GameActivity.scrnsizePixels.y - guildView.getHeight();
                                }
                                GameActivity.LoggerWrite("v",TAG, "mCurrent: " + x1 + "," + y1);

                                // Width and height of -1 keep the current size. force=true
                                // repositions the window even when the position seems unchanged.
                                guildPopupWindow.update(x1, y1, -1, -1, true);

                                // Save this location setting now in the preference.  Position setting is based on the portrait/landscape calculation
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), x1, y1);
                                break;

                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:

                                // UP and CANCEL only record the last raw point. The position was
                                // already applied and saved during MOVE.
                                this.rawCurrentX = (int) event.getRawX();
                                this.rawCurrentY = (int) event.getRawY();
                                break;

                            case MotionEvent.ACTION_CANCEL:

                                this.rawCurrentX = (int) event.getRawX();
                                this.rawCurrentY = (int) event.getRawY();
                                break;

                            case MotionEvent.ACTION_OUTSIDE:
                                break;
                        }

                        return true;
                    }


                });

                // Handle Guild Popup Close button (an image button)
                ImageButton game_guild_close_button = guildView.findViewById(R.id.game_guild_close_button);
                // Closes only on a finger or pointer lift. The handler returns true for every
                // action so that the lift reaches it.
                game_guild_close_button.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        switch (event.getActionMasked()) {

                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:

                                // Acts only while isViewVisible is true. It dismisses the popup,
                                // clears guildPopupWindow and resets the flag, which
                                // MovePopupWindowToPrefAfterOrientationChange checks before using
                                // the window. guildView is left in place.
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    guildPopupWindow.dismiss();
                                    guildPopupWindow = null;
                                    isViewVisible = false;
                                }
                        }
                        return true; // Always consume the event (only acting on the UP actions).
                    }
                });

                // Handle Guild Popup Tabs
                final TabLayout game_guild_tablayout = guildView.findViewById(R.id.game_guild_tablayout);
                GameActivity.setFontForContainer(game_guild_tablayout); // Sets font for all tabs (individually not needed)
                // The remembered tab is selected before the listener is added, so reopening on
                // tabs 2 to 5 sends no server request. RepaintGuild at the end draws that tab from
                // the data already held.
                game_guild_tablayout.getTabAt(currentGuildTab).select();
                game_guild_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Tabs 0 and 1 redraw at once from held data. Tabs 2 to 5 only send a
                        // request naming their window, and this listener does not redraw them.
                        if (game_guild_tablayout.getSelectedTabPosition() == 0) {
                            currentGuildTab = 0;
                            RepaintGuild();
                        } else if (game_guild_tablayout.getSelectedTabPosition() == 1) {
                            currentGuildTab = 1;
                            RepaintGuild();
                        } else if (game_guild_tablayout.getSelectedTabPosition() == 2) {
                            currentGuildTab = 2;
                            new SendToServerAsyncTask().execute("guildRequestsWindow");
                        } else if (game_guild_tablayout.getSelectedTabPosition() == 3) {
                            currentGuildTab = 3;
                            new SendToServerAsyncTask().execute("guildLevelWindow");
                        } else if (game_guild_tablayout.getSelectedTabPosition() == 4) {
                            currentGuildTab = 4;
                            new SendToServerAsyncTask().execute("guildHistoryWindow");
                        } else if (game_guild_tablayout.getSelectedTabPosition() == 5) {
                            currentGuildTab = 5;
                            new SendToServerAsyncTask().execute("guildListWindow");
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    // Tapping the tab that is already selected does nothing, so it neither
                    // refreshes nor sends a new request.
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                // Find "setWindowLayoutType" among the PopupWindow methods and call it with parameter 10
                for (Method method : PopupWindow.class.getMethods()) {
                    // Methods are found by name among the public ones, so the code needs no
                    // compile-time reference to this method. Only the first match is invoked, and
                    // the loop stops there whether the call succeeded or threw.
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(guildPopupWindow, (10));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // Draws the first content. It runs inside this UI-thread runnable after guildView
                // has been set, which RepaintGuild depends on.
                RepaintGuild();
            }
        });
    }

    /**
     * Empties the tab holder and rebuilds the selected tab from scratch on every call, so rows and
     * listeners from the previous paint are dropped. The work is posted with runOnUiThread, and
     * guildView must already exist. Each tab falls back to a centred message when its guard fails:
     * inAGuild, the requests permission, or a zero count.
     */
    public void RepaintGuild() {

        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LayoutInflater layoutInflater = MyCommandReceiver.GetLayoutInflater();
                LinearLayout holdingTabLayout = (LinearLayout) guildView.findViewById(R.id.game_guild_tab_holder);
                // Because the holder is emptied, the previous tab's views are gone. Later lookups
                // through guildView, including those in the enable and disable helpers, find only
                // what this paint adds.
                holdingTabLayout.removeAllViews();

                GameActivity.LoggerWrite("v",TAG, "currentGuildTab: " + currentGuildTab);

                if (currentGuildTab == 0) {

                    if (inAGuild) {

                        // Guild Details Tab (Currently for any member / leader)
                        ConstraintLayout window_guild_detailstab_layout = (ConstraintLayout) layoutInflater.inflate(R.layout.window_guild_detailstab, null);
                        // The details layout is added before its views are filled. Its lookups go
                        // through the inflated layout directly.
                        holdingTabLayout.addView(window_guild_detailstab_layout);

                        final ImageView window_guild_detailstab_left_flag_imageView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_left_flag_imageView);
                        // Flag bitmaps come from BitmapStore, keyed by the filename fields exactly
                        // as stored.
                        window_guild_detailstab_left_flag_imageView.setImageBitmap(BitmapStore.get().getBitmap(guildFilenameLeft));
                        final ImageView window_guild_detailstab_right_flag_imageView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_right_flag_imageView);
                        window_guild_detailstab_right_flag_imageView.setImageBitmap(BitmapStore.get().getBitmap(guildFilenameRight));

                        final TextView window_guild_detailstab_name_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_name_value_textView);
                        window_guild_detailstab_name_value_textView.setText(guildName);
                        final TextView window_guild_detailstab_callsign_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_callsign_value_textView);
                        window_guild_detailstab_callsign_value_textView.setText(guildCallSign);
                        final TextView window_guild_detailstab_leader_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_leader_value_textView);
                        window_guild_detailstab_leader_value_textView.setText(guildLeader);
                        final TextView window_guild_detailstab_founded_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_founded_value_textView);
                        window_guild_detailstab_founded_value_textView.setText(guildAge);
                        final TextView window_guild_detailstab_faction_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_faction_value_textView);
                        window_guild_detailstab_faction_value_textView.setText(guildFaction);
                        final TextView window_guild_detailstab_level_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_level_value_textView);
                        window_guild_detailstab_level_value_textView.setText(String.valueOf(guildLevel));
                        final TextView window_guild_detailstab_description_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_description_value_textView);
                        // String.valueOf on a String field returns the same text, or the four
                        // letters "null" if the field holds null.
                        window_guild_detailstab_description_value_textView.setText(String.valueOf(guildDescription));
                        final TextView window_guild_detailstab_allies1_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_allies1_value_textView);
                        window_guild_detailstab_allies1_value_textView.setText(String.valueOf(ally1));
                        final TextView window_guild_detailstab_allies2_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_allies2_value_textView);
                        window_guild_detailstab_allies2_value_textView.setText(String.valueOf(ally2));
                        final TextView window_guild_detailstab_allies3_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_allies3_value_textView);
                        window_guild_detailstab_allies3_value_textView.setText(String.valueOf(ally3));
                        final TextView window_guild_detailstab_enemies1_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_enemies1_value_textView);
                        window_guild_detailstab_enemies1_value_textView.setText(String.valueOf(enemy1));
                        final TextView window_guild_detailstab_enemies2_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_enemies2_value_textView);
                        window_guild_detailstab_enemies2_value_textView.setText(String.valueOf(enemy2));
                        final TextView window_guild_detailstab_enemies3_value_textView = window_guild_detailstab_layout.findViewById(R.id.window_guild_detailstab_enemies3_value_textView);
                        window_guild_detailstab_enemies3_value_textView.setText(String.valueOf(enemy3));

                        // All three edit buttons open the same dialog with the same rename
                        // strings. Only the last argument differs, and it decides the prefill, the
                        // input filters and the command that is sent.
                        final ImageButton window_guild_detailstab_button_edit_name = window_guild_detailstab_layout.findViewById(R.id.game_guild_detailstab_button_edit_name);
                        window_guild_detailstab_button_edit_name.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {

                                // only action on finger lift or pointer lift
                                if (event.getActionMasked() == MotionEvent.ACTION_UP ||
                                    event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                                    // Play a click sound
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    // Show edit name popup
                                    ShowPopupWindow_EditButton(MyCommandReceiver.GetStringById(R.string.myclient_guild_rename_confirmation_title), MyCommandReceiver.GetStringById(R.string.myclient_guild_rename_confirmation), MyCommandReceiver.GetStringById(R.string.guildframe_details_rename_text), MyCommandReceiver.GetStringById(R.string.general_popup_button_cancel), "name");
                                }

                                // Returning true for every action keeps the gesture on this
                                // button, so its UP reaches this listener. The dialog opens on
                                // that lift even if the finger slid off the button, since no
                                // bounds check is made.
                                return true;
                            }
                        });

                        final ImageButton window_guild_detailstab_button_edit_callsign = window_guild_detailstab_layout.findViewById(R.id.game_guild_detailstab_button_edit_callsign);
                        window_guild_detailstab_button_edit_callsign.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {

                                if (event.getActionMasked() == MotionEvent.ACTION_UP ||
                                        event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    ShowPopupWindow_EditButton(MyCommandReceiver.GetStringById(R.string.myclient_guild_rename_confirmation_title), MyCommandReceiver.GetStringById(R.string.myclient_guild_rename_confirmation), MyCommandReceiver.GetStringById(R.string.guildframe_details_rename_text), MyCommandReceiver.GetStringById(R.string.general_popup_button_cancel), "callsign");
                                }

                                return true;
                            }
                        });

                        final ImageButton window_guild_detailstab_button_edit_description = window_guild_detailstab_layout.findViewById(R.id.game_guild_detailstab_button_edit_description);
                        window_guild_detailstab_button_edit_description.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {

                                if (event.getActionMasked() == MotionEvent.ACTION_UP ||
                                        event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    ShowPopupWindow_EditButton(MyCommandReceiver.GetStringById(R.string.myclient_guild_rename_confirmation_title), MyCommandReceiver.GetStringById(R.string.myclient_guild_rename_confirmation), MyCommandReceiver.GetStringById(R.string.guildframe_details_rename_text), MyCommandReceiver.GetStringById(R.string.general_popup_button_cancel), "description");
                                }

                                return true;
                            }
                        });

                    } else {
                        // noguildTextView
                        TextView window_guild_textView = new TextView(MyCommandReceiver.GetActiveActivity());
                        // The fallback message is built in code rather than inflated: centred,
                        // size 12, in the current font and the light theme colour. The same block
                        // repeats for every empty or guarded tab, with only the string changed.
                        window_guild_textView.setText(MyCommandReceiver.GetStringById(R.string.guildframe_noguild_text));
                        window_guild_textView.setTypeface(MyCommandReceiver.GetCurrentFont());
                        window_guild_textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        window_guild_textView.setTextSize(12);
                        window_guild_textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        holdingTabLayout.addView(window_guild_textView);
                    }

                } else if (currentGuildTab == 1) {

                    if (inAGuild) {

                        // The leader layout is used only when the character name matches
                        // guildLeader exactly. Everyone else in the guild gets the member layout,
                        // which has just a leave button.
                        if (GameActivity.characterName.equals(guildLeader)) {

                            // Guild Leader section
                            LinearLayout window_guild_memberstab_leader = (LinearLayout) layoutInflater.inflate(R.layout.window_guild_memberstab_leader, null);
                            // The layout must be in the holder before the guildView lookups below,
                            // because findViewById on guildView only searches attached children.
                            holdingTabLayout.addView(window_guild_memberstab_leader);

                            TableLayout tableLayoutHeader = guildView.findViewById(R.id.window_guild_memberstab_leader_member_table_header);
                            // Clears any rows the layout file itself defines, so the header is the
                            // only row in the header table.
                            tableLayoutHeader.removeAllViews();
                            TableLayout tableLayout = guildView.findViewById(R.id.window_guild_memberstab_leader_member_table);
                            tableLayout.removeAllViews();
                            ScrollView scrollView = guildView.findViewById(R.id.window_guild_memberstab_leader_member_table_scroller);

                            // Setup the header
                            TableRow tableRowHeader = (TableRow) layoutInflater.inflate(R.layout.window_guild_member_header, null);
                            tableLayoutHeader.addView(tableRowHeader);

                            final EditText window_guild_memberstab_leader_addremovetransfer_editText = (EditText) guildView.findViewById(R.id.window_guild_memberstab_leader_addremovetransfer_editText);
                            // Add alpha and space filter to EditText
                            window_guild_memberstab_leader_addremovetransfer_editText.setFilters(new InputFilter[] { GameActivity.getEditTextFilter("^[a-zA-Z ]+$") } );

                            Button window_guild_memberstab_leader_add_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_add_button);
                            window_guild_memberstab_leader_add_button.setOnClickListener( new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {

                                    // A blank field shows a toast and sends nothing. Otherwise the
                                    // buttons are disabled before the send, so further taps cannot
                                    // queue more commands. This method turns them back on at the
                                    // end of a leader-tab repaint.
                                    if (!window_guild_memberstab_leader_addremovetransfer_editText.getText().toString().equals("")) {

                                        disableLeaderButtons();

                                        GameActivity.playSoundOrMusic("gui_click.mp3","SFX",1.0);
                                        // The command is "guildAddMember|" followed by the field
                                        // text exactly as typed, including any spaces.
                                        new SendToServerAsyncTask().execute("guildAddMember|" + window_guild_memberstab_leader_addremovetransfer_editText.getText());
                                        window_guild_memberstab_leader_addremovetransfer_editText.setText("");
                                        window_guild_memberstab_leader_addremovetransfer_editText.clearFocus();
                                        hideKeyboardFrom(MyCommandReceiver.GetActiveActivity(), guildView);

                                    } else {
                                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildframe_failure_noname_text));
                                    }

                                }
                            });

                            Button window_guild_memberstab_leader_remove_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_remove_button);
                            window_guild_memberstab_leader_remove_button.setOnClickListener( new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {

                                    if (!window_guild_memberstab_leader_addremovetransfer_editText.getText().toString().equals("")) {

                                        GameActivity.playSoundOrMusic("gui_click.mp3","SFX",1.0);
                                        // The leader cannot remove themselves
                                        if (!window_guild_memberstab_leader_addremovetransfer_editText.getText().toString().equals(GameActivity.characterName)) {

                                            disableLeaderButtons();

                                            GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                            new SendToServerAsyncTask().execute("guildRemoveMember|" + window_guild_memberstab_leader_addremovetransfer_editText.getText());
                                            window_guild_memberstab_leader_addremovetransfer_editText.setText("");
                                            window_guild_memberstab_leader_addremovetransfer_editText.clearFocus();
                                            hideKeyboardFrom(MyCommandReceiver.GetActiveActivity(), guildView);

                                        } else {
                                            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildframe_failure_noselfremove_text));
                                        }
                                    } else {
                                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildframe_failure_noname_text));
                                    }
                                }
                            });

                            Button window_guild_memberstab_leader_transfer_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_transfer_button);
                            window_guild_memberstab_leader_transfer_button.setOnClickListener( new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {

                                    if (!window_guild_memberstab_leader_addremovetransfer_editText.getText().toString().equals("")) {

                                        GameActivity.playSoundOrMusic("gui_click.mp3","SFX",1.0);
                                        // The leader cannot transfer leadership to themselves
                                        if (!window_guild_memberstab_leader_addremovetransfer_editText.getText().toString().equals(GameActivity.characterName)) {

                                            disableLeaderButtons();

                                            GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                            new SendToServerAsyncTask().execute("guildTransferLeadership|" + window_guild_memberstab_leader_addremovetransfer_editText.getText());
                                            window_guild_memberstab_leader_addremovetransfer_editText.setText("");
                                            window_guild_memberstab_leader_addremovetransfer_editText.clearFocus();
                                            hideKeyboardFrom(MyCommandReceiver.GetActiveActivity(), guildView);

                                        } else {
                                            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildframe_failure_notransferself_text));
                                        }
                                    } else {
                                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.guildframe_failure_noname_text));
                                    }

                                }
                            });

                            Button window_guild_memberstab_leader_disband_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_disband_button);
                            window_guild_memberstab_leader_disband_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    // Only opens the confirmation. The buttons stay enabled and
                                    // nothing is sent until "yes" is chosen.
                                    ShowPopupWindow_DisbandButton(MyCommandReceiver.GetStringById(R.string.myclient_guild_disband_confirmation_title), MyCommandReceiver.GetStringById(R.string.myclient_guild_disband_confirmation), MyCommandReceiver.GetStringById(R.string.general_popup_button_yes), MyCommandReceiver.GetStringById(R.string.general_popup_button_no));
                                }
                            });

                            // Rows come from the member lists at indexes 0 to guildMemberCount-1.
                            // A shorter list throws IndexOutOfBoundsException inside this UI
                            // runnable.
                            for (int i = 0; i < guildMemberCount; i++) {

                                TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.window_guild_member_row, null);
                                tableRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                                tableRow.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                                final TextView tableRowTextViewColumn1 = (TextView) tableRow.findViewById(R.id.game_guild_member_row_name);
                                tableRowTextViewColumn1.setText(guildMembersHolderName.get(i));
                                if (guildMembersHolderOnlineStatus.get(i).equals("Y")) {
                                    tableRowTextViewColumn1.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
                                } else {
                                    tableRowTextViewColumn1.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
                                }
                                // Touching a name copies it into the add, remove and transfer
                                // field. The listener returns true for every action, so DOWN and
                                // each MOVE rewrite the text as well. finalI2 is a per-row copy
                                // because the loop variable cannot be captured.
                                final int finalI2 = i;
                                tableRowTextViewColumn1.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent event) {
                                        window_guild_memberstab_leader_addremovetransfer_editText.setText(guildMembersHolderName.get(finalI2));
                                        return true;
                                    }
                                });
                                final TextView tableRowTextViewColumn2 = (TextView) tableRow.findViewById(R.id.game_guild_member_row_level);
                                tableRowTextViewColumn2.setText(guildMembersHolderLevel.get(i));
                                final TextView tableRowTextViewColumn3 = (TextView) tableRow.findViewById(R.id.game_guild_member_row_joined);
                                tableRowTextViewColumn3.setText(guildMembersHolderJoinDate.get(i));

                                tableLayout.addView(tableRow);

                            }

                            // Re-enables the buttons turned off by an earlier add, remove,
                            // transfer or disband. The edit buttons it also reaches for belong to
                            // the details tab, which is not attached now, so its try block ends at
                            // the first of them.
                            enableLeaderButtons();

                        } else {

                            // Guild Member section
                            LinearLayout window_guild_memberstab_member = (LinearLayout) layoutInflater.inflate(R.layout.window_guild_memberstab_member, null);
                            holdingTabLayout.addView(window_guild_memberstab_member);

                            TableLayout tableLayoutHeader = guildView.findViewById(R.id.window_guild_memberstab_member_member_table_header);
                            tableLayoutHeader.removeAllViews();
                            TableLayout tableLayout = guildView.findViewById(R.id.window_guild_memberstab_member_member_table);
                            tableLayout.removeAllViews();
                            ScrollView scrollView = guildView.findViewById(R.id.window_guild_memberstab_member_member_table_scroller);

                            // Setup the header
                            TableRow tableRowHeader = (TableRow) layoutInflater.inflate(R.layout.window_guild_member_header, null);
                            tableLayoutHeader.addView(tableRowHeader);

                            final Button window_guild_memberstab_member_leave_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_member_leave_button);
                            // Opens the leave confirmation. No sound plays here, and nothing is
                            // sent until the dialog is confirmed.
                            window_guild_memberstab_member_leave_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShowPopupWindow_LeaveButton(MyCommandReceiver.GetStringById(R.string.myclient_guild_leave_confirmation_title), MyCommandReceiver.GetStringById(R.string.myclient_guild_leave_confirmation), MyCommandReceiver.GetStringById(R.string.general_popup_button_yes), MyCommandReceiver.GetStringById(R.string.general_popup_button_no));
                                }
                            });

                            // The same rows as the leader table, without the touch-to-copy
                            // listener.
                            for (int i = 0; i < guildMemberCount; i++) {

                                TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.window_guild_member_row, null);
                                tableRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                                tableRow.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                                final TextView tableRowTextViewColumn1 = (TextView) tableRow.findViewById(R.id.game_guild_member_row_name);
                                tableRowTextViewColumn1.setText(guildMembersHolderName.get(i));
                                if (guildMembersHolderOnlineStatus.get(i).equals("Y")) {
                                    tableRowTextViewColumn1.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
                                } else {
                                    tableRowTextViewColumn1.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
                                }
                                final TextView tableRowTextViewColumn2 = (TextView) tableRow.findViewById(R.id.game_guild_member_row_level);
                                tableRowTextViewColumn2.setText(guildMembersHolderLevel.get(i));
                                final TextView tableRowTextViewColumn3 = (TextView) tableRow.findViewById(R.id.game_guild_member_row_joined);
                                tableRowTextViewColumn3.setText(guildMembersHolderJoinDate.get(i));

                                tableLayout.addView(tableRow);

                            }

                            // Enables the leave button. Confirming a leave disables it, and the
                            // repaint that follows replaces this layout with the no-guild message.
                            enableMemberButtons();
                        }
                    } else {
                        // noguildTextView
                        TextView window_guild_textView = new TextView(MyCommandReceiver.GetActiveActivity());
                        window_guild_textView.setText(MyCommandReceiver.GetStringById(R.string.guildframe_noguild_text));
                        window_guild_textView.setTypeface(MyCommandReceiver.GetCurrentFont());
                        window_guild_textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        window_guild_textView.setTextSize(12);
                        window_guild_textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        holdingTabLayout.addView(window_guild_textView);
                    }

                } else if (currentGuildTab == 2) {

                    if (inAGuild) {

                        // Members without the requests permission see a message instead of the
                        // table.
                        if (permissionsForRequests) {

                            // A zero count shows the no-requests message. Any positive count reads
                            // that many entries from each of the three request lists.
                            if (requestsCount != 0) {

                                // Guild Requests section
                                LinearLayout window_guild_requeststab = (LinearLayout) layoutInflater.inflate(R.layout.window_guild_requeststab, null);
                                holdingTabLayout.addView(window_guild_requeststab);

                                TableLayout tableLayoutHeader = guildView.findViewById(R.id.window_guild_requeststab_table_header);
                                tableLayoutHeader.removeAllViews();
                                TableLayout tableLayout = guildView.findViewById(R.id.window_guild_requeststab_table);
                                tableLayout.removeAllViews();
                                ScrollView scrollView = guildView.findViewById(R.id.window_guild_requeststab_table_scroller);

                                // Setup the header
                                TableRow tableRowHeader = (TableRow) layoutInflater.inflate(R.layout.window_guild_requests_header, null);
                                tableLayoutHeader.addView(tableRowHeader);

                                // Setup the rows
                                for (int i = 0; i < requestsCount; i++) {

                                    TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.window_guild_requests_row, null);
                                    tableRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                                    tableRow.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                                    final TextView tableRowTextViewColumn1 = (TextView) tableRow.findViewById(R.id.game_guild_requests_row_name_value);
                                    tableRowTextViewColumn1.setText(guildRequestsHolderJoinerName.get(i));
                                    final TextView tableRowTextViewColumn2 = (TextView) tableRow.findViewById(R.id.game_guild_requests_row_date_value);
                                    tableRowTextViewColumn2.setText(guildRequestsHolderRequestAge.get(i));

                                    // Add the onclick for this row
                                    final int i2 = i;
                                    // Accept and reject send the joiner id from the id list at
                                    // this row's index, read when the button is tapped. These
                                    // buttons play no sound and are not disabled, so each tap
                                    // sends another command.
                                    tableRow.findViewById(R.id.game_guild_requests_row_accept_value).setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Accept the join request
                                            new SendToServerAsyncTask().execute("guildAcceptMember|" + guildRequestsHolderJoinerId.get(i2));
                                        }
                                    });

                                    // Add the onclick for this row
                                    tableRow.findViewById(R.id.game_guild_requests_row_reject_value).setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Reject the join request
                                            new SendToServerAsyncTask().execute("guildRejectMember|" + guildRequestsHolderJoinerId.get(i2));
                                        }
                                    });

                                    tableLayout.addView(tableRow);

                                }

                            } else {

                                // No one has requested to join the guild
                                TextView window_guild_textView = new TextView(MyCommandReceiver.GetActiveActivity());
                                // Shown to a member with permission when requestsCount is 0.
                                window_guild_textView.setText(MyCommandReceiver.GetStringById(R.string.guildframe_requests_norequests_text));
                                window_guild_textView.setTypeface(MyCommandReceiver.GetCurrentFont());
                                window_guild_textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                window_guild_textView.setTextSize(12);
                                window_guild_textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                                holdingTabLayout.addView(window_guild_textView);

                            }

                        } else {
                            // nopermissionsTextView
                            TextView window_guild_textView = new TextView(MyCommandReceiver.GetActiveActivity());
                            window_guild_textView.setText(MyCommandReceiver.GetStringById(R.string.guildframe_requests_nopermissions_text));
                            window_guild_textView.setTypeface(MyCommandReceiver.GetCurrentFont());
                            window_guild_textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            window_guild_textView.setTextSize(12);
                            window_guild_textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                            holdingTabLayout.addView(window_guild_textView);
                        }

                    } else {
                        // noguildTextView
                        TextView window_guild_textView = new TextView(MyCommandReceiver.GetActiveActivity());
                        // This no-guild string is also reused by the level tab.
                        window_guild_textView.setText(MyCommandReceiver.GetStringById(R.string.guildframe_requests_noguild_text));
                        window_guild_textView.setTypeface(MyCommandReceiver.GetCurrentFont());
                        window_guild_textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        window_guild_textView.setTextSize(12);
                        window_guild_textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        holdingTabLayout.addView(window_guild_textView);
                    }

                } else if (currentGuildTab == 3) {

                    // The level tab is shown to any guild member, leader or not.
                    if (inAGuild) {

                        // Guild Level section (Currently for any member / leader)
                        ConstraintLayout window_guild_leveltab_layout = (ConstraintLayout) layoutInflater.inflate(R.layout.window_guild_leveltab, null);
                        holdingTabLayout.addView(window_guild_leveltab_layout);

                        TextView window_guild_leveltab_level_value_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_level_value_textView);
                        window_guild_leveltab_level_value_textView.setText(String.valueOf(guildLevel));

                        TextView window_guild_leveltab_gold_contribution_value_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_gold_contribution_value_textView);
                        // Every count on this tab goes through thousandsCommasNumberFormatter.
                        window_guild_leveltab_gold_contribution_value_textView.setText(GameActivity.thousandsCommasNumberFormatter.format(guildGoldContribution));

                        TextView window_guild_leveltab_shard_contribution_value_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_shard_contribution_value_textView);
                        window_guild_leveltab_shard_contribution_value_textView.setText(GameActivity.thousandsCommasNumberFormatter.format(guildShardContribution));

                        // Get progress bar
                        TextView window_guild_leveltab_exp_progressBar_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_exp_progressBar_textView);
                        ProgressBar window_guild_leveltab_exp_progressBar = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_exp_progressBar);
                        // guildExpRemaining is what is still needed to reach guildNextLevelExp. At
                        // or below zero the bar is full, and the text shows the total contributed
                        // instead.
                        int guildExpRemaining = guildNextLevelExp - guildTotalContribution;
                        if (guildExpRemaining <= 0) {
                            // hit or blew past level exp, full all the way
                            window_guild_leveltab_exp_progressBar_textView.setText(GameActivity.thousandsCommasNumberFormatter.format(guildTotalContribution));
                            window_guild_leveltab_exp_progressBar.setProgress(100);
                        } else {
                            // Example: current level at 1,000, next level at 3,000, total at
                            // 1,800. Remaining is 1,200 and the goal is 2,000, so the text reads
                            // "1,200 / 2,000" (the left figure is the amount still missing) and
                            // the progress is (1800-1000)/2000*100 = 40.
                            int guildExpGoal = guildNextLevelExp - guildCurrentLevelExp;
                            // With nothing contributed, the text shows 0 in place of the remaining
                            // amount.
                            if (guildTotalContribution == 0) {
                                // nothing contributed yet
                                window_guild_leveltab_exp_progressBar_textView.setText("0 / " + GameActivity.thousandsCommasNumberFormatter.format(guildExpGoal));
                            } else {
                                window_guild_leveltab_exp_progressBar_textView.setText(GameActivity.thousandsCommasNumberFormatter.format(guildExpRemaining) + " / " + GameActivity.thousandsCommasNumberFormatter.format(guildExpGoal));
                            }
                            // The int difference is turned into a double through its string form,
                            // so the division is floating point and the cast truncates: 39.9
                            // becomes 39. A total below guildCurrentLevelExp gives a negative
                            // value, which ProgressBar clamps to 0.
                            int progress = (int)((Double.parseDouble(String.valueOf(guildTotalContribution - guildCurrentLevelExp)) / guildExpGoal) * 100.0);
                            window_guild_leveltab_exp_progressBar.setProgress(progress);
                        }

                        TextView window_guild_leveltab_your_gold_contribution_value_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_your_gold_contribution_value_textView);
                        window_guild_leveltab_your_gold_contribution_value_textView.setText(GameActivity.thousandsCommasNumberFormatter.format(characterGoldContribution));

                        TextView window_guild_leveltab_your_shard_contribution_value_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_your_shard_contribution_value_textView);
                        window_guild_leveltab_your_shard_contribution_value_textView.setText(GameActivity.thousandsCommasNumberFormatter.format(characterShardContribution));

                        TextView window_guild_leveltab_your_total_contribution_value_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_your_total_contribution_value_textView);
                        window_guild_leveltab_your_total_contribution_value_textView.setText(GameActivity.thousandsCommasNumberFormatter.format(characterTotalContribution));

                        TextView window_guild_leveltab_your_contribution_percent_value_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_your_contribution_percent_value_textView);
                        window_guild_leveltab_your_contribution_percent_value_textView.setText(String.valueOf(characterContributionPercent) + "%");

                        final ImageView window_guild_leveltab_gold_contribution_imageView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_gold_contribution_imageView);
                        // Both contribution icons use fixed BitmapStore keys.
                        window_guild_leveltab_gold_contribution_imageView.setImageBitmap(BitmapStore.get().getBitmap("res/images/item/item_coins.png"));

                        final ImageView window_guild_leveltab_shard_contribution_imageView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_shard_contribution_imageView);
                        window_guild_leveltab_shard_contribution_imageView.setImageBitmap(BitmapStore.get().getBitmap("res/images/item/item_shard_of_ungrouped.png"));

                        final NumberPickerHorizontal window_guild_leveltab_gold_contribution_quantity_value = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_gold_contribution_quantity_value);
                        // The picker counts 50,000-gold lots, capped at the lots the character
                        // holds.
                        window_guild_leveltab_gold_contribution_quantity_value.setMaxValue(character50kGoldTotalInBackpack);
                        final TextView window_guild_leveltab_gold_contribution_quantity_explanation_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_gold_contribution_quantity_explanation_textView);
                        window_guild_leveltab_gold_contribution_quantity_value.setOnValueChangedListener(new NumberPickerHorizontal.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPickerHorizontal picker, int oldVal, int newVal) {
                                // Example: moving the picker to 3 shows "150,000", which is 3 ×
                                // 50000.
                                window_guild_leveltab_gold_contribution_quantity_explanation_textView.setText(GameActivity.thousandsCommasNumberFormatter.format(newVal * 50000));
                            }
                        });
                        View window_guild_leveltab_gold_contribution_button = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_gold_contribution_button);
                        window_guild_leveltab_gold_contribution_button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The picker value is sent as a number of lots with no check here,
                                // giving, for example, "guildContribute|G|3".
                                int lots = window_guild_leveltab_gold_contribution_quantity_value.getValue();
                                // Send the gold contribution
                                GameActivity.LoggerWrite("i",TAG, "click to contribute (gold): " + lots);
                                new SendToServerAsyncTask().execute("guildContribute|G|" + lots);
                            }
                        });

                        final NumberPickerHorizontal window_guild_leveltab_shard_contribution_quantity_value = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_shard_contribution_quantity_value);
                        window_guild_leveltab_shard_contribution_quantity_value.setMaxValue(characterShardsTotalInBackpack);
                        View window_guild_leveltab_shard_contribution_button = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_shard_contribution_button);
                        window_guild_leveltab_shard_contribution_button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int lots = window_guild_leveltab_shard_contribution_quantity_value.getValue();
                                // Send the shard contribution
                                GameActivity.LoggerWrite("i",TAG, "click to contribute (shards): " + lots);
                                new SendToServerAsyncTask().execute("guildContribute|S|" + lots);
                            }
                        });

                        // Guild Levels are Fixed Faction: Weapons, Tradeskill, or Elemental
                        TextView window_guild_leveltab_guild_bonus_percent_label_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_guild_bonus_percent_label_textView);
                        TextView window_guild_leveltab_guild_bonus_percent_value_textView = window_guild_leveltab_layout.findViewById(R.id.window_guild_leveltab_guild_bonus_percent_value_textView);
                        // The faction is matched exactly and case-sensitively. Any other faction
                        // leaves the label and value as the layout defines them.
                        if (guildFaction.equals("Weapons")) {
                            // Weapon Frame
                            window_guild_leveltab_guild_bonus_percent_label_textView.setText(MyCommandReceiver.GetStringById(R.string.guildframe_level_guild_bonus_percent_weapons_text));
                            window_guild_leveltab_guild_bonus_percent_value_textView.setText(String.valueOf(guildBonusPercent) + "%");
                        } else if (guildFaction.equals("Tradeskill")) {
                            // tradeskill
                            window_guild_leveltab_guild_bonus_percent_label_textView.setText(MyCommandReceiver.GetStringById(R.string.guildframe_level_guild_bonus_percent_tradeskill_text));
                            // The four tradeskill bonuses are shown in one line, each followed by
                            // "%", for example "1.0% 0.5% 0.25% 0.1%", since String.valueOf on a
                            // double keeps the ".0".
                            window_guild_leveltab_guild_bonus_percent_value_textView.setText(String.valueOf(guildBonusPercentTradeskillCommon) + "% " + String.valueOf(guildBonusPercentTradeskillUnommon) + "% " + String.valueOf(guildBonusPercentTradeskillRare) + "% " + String.valueOf(guildBonusPercentTradeskillUber) + "%");
                        } else if (guildFaction.equals("Elemental")) {
                            // Elemental frame
                            window_guild_leveltab_guild_bonus_percent_label_textView.setText(MyCommandReceiver.GetStringById(R.string.guildframe_level_guild_bonus_percent_elemental_text));
                            window_guild_leveltab_guild_bonus_percent_value_textView.setText(String.valueOf(guildBonusPercent) + "%");
                        }

                    } else {
                        // noguildTextView
                        TextView window_guild_textView = new TextView(MyCommandReceiver.GetActiveActivity());
                        window_guild_textView.setText(MyCommandReceiver.GetStringById(R.string.guildframe_requests_noguild_text));
                        window_guild_textView.setTypeface(MyCommandReceiver.GetCurrentFont());
                        window_guild_textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        window_guild_textView.setTextSize(12);
                        window_guild_textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        holdingTabLayout.addView(window_guild_textView);
                    }

                } else if (currentGuildTab == 4) {

                    // Guild History section
                    LinearLayout window_guild_historytab = (LinearLayout) layoutInflater.inflate(R.layout.window_guild_historytab, null);
                    // History is drawn whether or not inAGuild is set. An empty history shows only
                    // the header row.
                    holdingTabLayout.addView(window_guild_historytab);

                    TableLayout tableLayoutHeader = guildView.findViewById(R.id.window_guild_historytab_table_header);
                    tableLayoutHeader.removeAllViews();
                    TableLayout tableLayout = guildView.findViewById(R.id.window_guild_historytab_table);
                    tableLayout.removeAllViews();
                    ScrollView scrollView = guildView.findViewById(R.id.window_guild_historytab_table_scroller);

                    // Setup the header
                    TableRow tableRowHeader = (TableRow) layoutInflater.inflate(R.layout.window_guild_history_header, null);
                    tableLayoutHeader.addView(tableRowHeader);

                    // Setup the rows
                    for (int i = 0; i < historyCount; i++) {

                        TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.window_guild_history_row, null);
                        tableRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                        tableRow.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                        final TextView tableRowTextViewColumn1 = (TextView) tableRow.findViewById(R.id.game_guild_history_row_name);
                        // The history key is looked up as a string resource by name. Its arguments
                        // come from the values list at the same index.
                        String originalForm = MyCommandReceiver.GetStringByName(guildHistoryHolderHistory.get(i));
                        // split("-") drops trailing empty parts, and a value that itself holds "-"
                        // becomes two arguments. "Bob-500" gives ["Bob","500"], and an empty
                        // string gives [""].
                        String[] formatArgs = guildHistoryHolderHistoryValues.get(i).split("-");
                        String[] stringsWereSurroundingSquareBracketsReplaced = new String[formatArgs.length];

                        // Copies the split parts one by one into an array of the same length, so
                        // the copy holds exactly the same strings.
                        for (int y = 0; y < formatArgs.length; y++) {
                            stringsWereSurroundingSquareBracketsReplaced[y] = formatArgs[y];
                        }

                        // The template and the argument array are handed to MyCommandReceiver, and
                        // the result becomes the row text.
                        String alteredForm = MyCommandReceiver.replaceDynamicQuestLootGuildGMDEVValuesOrderless(originalForm, stringsWereSurroundingSquareBracketsReplaced);

                        tableRowTextViewColumn1.setText(alteredForm);
                        final TextView tableRowTextViewColumn3 = (TextView) tableRow.findViewById(R.id.game_guild_history_row_time);
                        tableRowTextViewColumn3.setText(guildHistoryHolderTime.get(i));

                        tableLayout.addView(tableRow);

                    }

                } else if (currentGuildTab == 5) {

                    if (listCount != 0) {

                        // Guild List section
                        LinearLayout window_guild_listtab = (LinearLayout) layoutInflater.inflate(R.layout.window_guild_listtab, null);
                        holdingTabLayout.addView(window_guild_listtab);

                        TableLayout tableLayoutHeader = guildView.findViewById(R.id.window_guild_listtab_table_header);
                        tableLayoutHeader.removeAllViews();
                        TableLayout tableLayout = guildView.findViewById(R.id.window_guild_listtab_table);
                        tableLayout.removeAllViews();

                        final HorizontalScrollView window_guild_listtab_table_scroller_horizontal = guildView.findViewById(R.id.window_guild_listtab_table_scroller_horizontal);
                        final HorizontalScrollView window_guild_listtab_header_scroller_horizontal = guildView.findViewById(R.id.window_guild_listtab_header_scroller_horizontal);
                        // The header and table scroll together, because each listener moves the
                        // other view. The echo back stops, because scrollTo only reports a change
                        // when the position actually moves.
                        window_guild_listtab_table_scroller_horizontal.setOnScrollChangeListener(new View.OnScrollChangeListener(){
                            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY){
                                // Horizontal Scroll
                                window_guild_listtab_header_scroller_horizontal.scrollTo(scrollX, scrollY);
                            } });
                        window_guild_listtab_header_scroller_horizontal.setOnScrollChangeListener(new View.OnScrollChangeListener(){
                            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY){
                                // Horizontal Scroll
                                window_guild_listtab_table_scroller_horizontal.scrollTo(scrollX, scrollY);
                            } });

                        // Setup the header
                        TableRow header = (TableRow) layoutInflater.inflate(R.layout.window_guild_list_header, null);
                        tableLayoutHeader.addView(header);

                        // Setup the rows
                        for (int i = 0; i < listCount; i++) {

                            // List rows get no dividers, unlike the other tables.
                            TableRow row = (TableRow) layoutInflater.inflate(R.layout.window_guild_list_row, null);

                            ImageView game_guild_list_row_flag_left_imageview = (ImageView) row.findViewById(R.id.game_guild_list_row_flag_left_imageview);

                            // We need to be able to determine what kind of file it is and use either .setImageBitmap(bitmap) or Glide
                            if (guildListHolderFlagLeft.get(i).endsWith(".png")) {
                                // Names ending in ".png" go through BitmapStore, and names ending
                                // in ".gif" are loaded by Glide from a file. The test is
                                // case-sensitive, and any other ending leaves the image view as
                                // inflated.
                                game_guild_list_row_flag_left_imageview.setImageBitmap(BitmapStore.get().getBitmap(guildListHolderFlagLeft.get(i)));
                            } else if (guildListHolderFlagLeft.get(i).endsWith(".gif")) {
                                // The file path is getExternalFilesDir(null) plus "/MelveZo/" plus
                                // the stored name, so "x.gif" loads ".../MelveZo/x.gif". override
                                // passes 32 and 96 through getDPFromPixels as the width and
                                // height.
                                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + guildListHolderFlagLeft.get(i)))
                                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(96))
                                        .into(game_guild_list_row_flag_left_imageview);
                            }

                            final TextView game_guild_list_row_tag_value = (TextView) row.findViewById(R.id.game_guild_list_row_tag_value);
                            game_guild_list_row_tag_value.setText(String.valueOf(guildListHolderTag.get(i)));

                            final TextView game_guild_list_row_name_value = (TextView) row.findViewById(R.id.game_guild_list_row_name_value);
                            game_guild_list_row_name_value.setText(String.valueOf(guildListHolderName.get(i)));

                            ImageView game_guild_list_row_flag_right_imageview = (ImageView) row.findViewById(R.id.game_guild_list_row_flag_right_imageview);

                            // We need to be able to determine what kind of file it is and use either .setImageBitmap(bitmap) or Glide
                            if (guildListHolderFlagRight.get(i).endsWith(".png")) {
                                game_guild_list_row_flag_right_imageview.setImageBitmap(BitmapStore.get().getBitmap(guildListHolderFlagRight.get(i)));
                            } else if (guildListHolderFlagRight.get(i).endsWith(".gif")) {
                                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + guildListHolderFlagRight.get(i)))
                                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(96))
                                        .into(game_guild_list_row_flag_right_imageview);
                            }

                            final TextView game_guild_list_row_faction_value = (TextView) row.findViewById(R.id.game_guild_list_row_faction_value);
                            game_guild_list_row_faction_value.setText(String.valueOf(guildListHolderFaction.get(i)));

                            final TextView game_guild_list_row_level_value = (TextView) row.findViewById(R.id.game_guild_list_row_level_value);
                            game_guild_list_row_level_value.setText(String.valueOf(guildListHolderLevel.get(i)));

                            final TextView game_guild_list_row_leader_value = (TextView) row.findViewById(R.id.game_guild_list_row_leader_value);
                            game_guild_list_row_leader_value.setText(String.valueOf(guildListHolderLeader.get(i)));

                            final TextView game_guild_list_row_age_value = (TextView) row.findViewById(R.id.game_guild_list_row_age_value);
                            game_guild_list_row_age_value.setText(String.valueOf(guildListHolderAge.get(i)));

                            final TextView game_guild_list_row_actions_value = (TextView) row.findViewById(R.id.game_guild_list_row_actions_value);
                            game_guild_list_row_actions_value.setText(String.valueOf(guildListHolderActions.get(i)));

                            // Set OnClickListener for the action button
                            final int iFinal = i;
                            // A tap compares the row's action text with localized strings. Disband
                            // and leave open the same confirmations as the members tab. Join sends
                            // "guildJoin|" with the row's guild name. "-", the requested text and
                            // any other text do nothing.
                            game_guild_list_row_actions_value.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (String.valueOf(guildListHolderActions.get(iFinal)).equals(MyCommandReceiver.GetStringById(R.string.guildframe_list_disband_text))) {
                                        GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                        ShowPopupWindow_DisbandButton(MyCommandReceiver.GetStringById(R.string.myclient_guild_disband_confirmation_title), MyCommandReceiver.GetStringById(R.string.myclient_guild_disband_confirmation), MyCommandReceiver.GetStringById(R.string.general_popup_button_yes), MyCommandReceiver.GetStringById(R.string.general_popup_button_no));
                                    } else if (String.valueOf(guildListHolderActions.get(iFinal)).equals(MyCommandReceiver.GetStringById(R.string.guildframe_list_leave_text))) {
                                        GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                        ShowPopupWindow_LeaveButton(MyCommandReceiver.GetStringById(R.string.myclient_guild_leave_confirmation_title), MyCommandReceiver.GetStringById(R.string.myclient_guild_leave_confirmation), MyCommandReceiver.GetStringById(R.string.general_popup_button_yes), MyCommandReceiver.GetStringById(R.string.general_popup_button_no));
                                    } else if (String.valueOf(guildListHolderActions.get(iFinal)).equals(MyCommandReceiver.GetStringById(R.string.guildframe_list_join_text))) {
                                        GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                        // The join command is sent on every tap, since the button
                                        // is not disabled here.
                                        new SendToServerAsyncTask().execute("guildJoin|" + guildListHolderName.get(iFinal));
                                    } else if (String.valueOf(guildListHolderActions.get(iFinal)).equals("-")) {
                                        // do nothing
                                    } else if (String.valueOf(guildListHolderActions.get(iFinal)).equals(MyCommandReceiver.GetStringById(R.string.guildframe_list_requested_text))) {
                                        // do nothing
                                    }

                                }
                            });

                            tableLayout.addView(row);

                        }

                    } else {

                        // noguildsTextView
                        TextView window_guild_textView = new TextView(MyCommandReceiver.GetActiveActivity());
                        window_guild_textView.setText(MyCommandReceiver.GetStringById(R.string.guildframe_list_noguilds_text));
                        window_guild_textView.setTypeface(MyCommandReceiver.GetCurrentFont());
                        window_guild_textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        window_guild_textView.setTextSize(12);
                        window_guild_textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        holdingTabLayout.addView(window_guild_textView);

                    }

                }

            }
        });
    }

    /**
     * Re-reads the saved position and moves the popup to the pair for the current orientation. For
     * example, "10,20,300,40" puts it at (300,40) in landscape and (10,20) in portrait. It does
     * nothing while isViewVisible is false, and the parse and its fallback match ShowPopupGuild.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {

        String locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_guild_locations_key), "0,0,0,0");
        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;
        try {
            String[] locationsArray = locations.split(",");
            x1 = Integer.parseInt(locationsArray[0]);
            y1 = Integer.parseInt(locationsArray[1]);
            x2 = Integer.parseInt(locationsArray[2]);
            y2 = Integer.parseInt(locationsArray[3]);
        } catch (Exception e) {
            x1 = 0;
            y1 = 0;
            x2 = 0;
        }

        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                guildPopupWindow.update(x2, y2, -1, -1, true);
            } else {
                guildPopupWindow.update(x1, y1, -1, -1, true);
            }
        }

    }

    /**
     * Reads, changes and writes back the shared "x1,y1,x2,y2" string, changing only the pair for
     * the given orientation. Example: with "10,20,300,40" stored, a landscape save of (50,60)
     * writes "10,20,50,60". If the stored string fails to parse, the other pair is written as 0,0.
     */
    public void saveWindowLocationPreference(boolean isLandscape, int currentX, int currentY) {
        String locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_guild_locations_key), "0,0,0,0");
        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;
        try {
            String[] locationsArray = locations.split(",");
            x1 = Integer.parseInt(locationsArray[0]);
            y1 = Integer.parseInt(locationsArray[1]);
            x2 = Integer.parseInt(locationsArray[2]);
            y2 = Integer.parseInt(locationsArray[3]);
        } catch (Exception e) {
            x1 = 0;
            y1 = 0;
            x2 = 0;
        }
        // Save this location setting now.  This is the location of the upper left corner of the popup.
        SharedPreferences.Editor prefs = MyCommandReceiver.GetSharedPreferences().edit();
        // Landscape replaces the last two numbers and portrait the first two, so each orientation
        // keeps its own corner.
        if (isLandscape) {
            prefs.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_guild_locations_key), x1 + "," + y1 + "," + currentX + "," + currentY);
        } else {
            prefs.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_guild_locations_key), currentX + "," + currentY + "," + x2 + "," + y2);
        }
        // apply() writes to disk asynchronously, so calling this on every drag step does not block
        // touch handling on a disk write.
        prefs.apply();
    }

    /**
     * Enables the four leader buttons of the members tab, then the three edit buttons of the
     * details tab, in that order. Only one tab layout is attached at a time, so the first view
     * that is missing throws a NullPointerException. The catch swallows it and leaves the rest
     * unchanged: on the members tab only the first four change, and on the details tab none do.
     */
    public static void enableLeaderButtons() {

        try {
            Button window_guild_memberstab_leader_add_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_add_button);
            window_guild_memberstab_leader_add_button.setEnabled(true);
            Button window_guild_memberstab_leader_remove_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_remove_button);
            window_guild_memberstab_leader_remove_button.setEnabled(true);
            Button window_guild_memberstab_leader_transfer_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_transfer_button);
            window_guild_memberstab_leader_transfer_button.setEnabled(true);
            Button window_guild_memberstab_leader_disband_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_disband_button);
            window_guild_memberstab_leader_disband_button.setEnabled(true);
            ImageButton window_guild_detailstab_button_edit_name = (ImageButton) guildView.findViewById(R.id.game_guild_detailstab_button_edit_name);
            window_guild_detailstab_button_edit_name.setEnabled(true);
            ImageButton window_guild_detailstab_button_edit_callsign = (ImageButton) guildView.findViewById(R.id.game_guild_detailstab_button_edit_callsign);
            window_guild_detailstab_button_edit_callsign.setEnabled(true);
            ImageButton window_guild_detailstab_button_edit_description = (ImageButton) guildView.findViewById(R.id.game_guild_detailstab_button_edit_description);
            window_guild_detailstab_button_edit_description.setEnabled(true);
        } catch (Exception e) {
            // Just in case the UI is not present.
        }
    }

    /**
     * The same order and the same early stop as enableLeaderButtons. It is called before leader
     * commands are sent, so the buttons stay off until a later enable.
     */
    public static void disableLeaderButtons() {

        try {
            Button window_guild_memberstab_leader_add_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_add_button);
            window_guild_memberstab_leader_add_button.setEnabled(false);
            Button window_guild_memberstab_leader_remove_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_remove_button);
            window_guild_memberstab_leader_remove_button.setEnabled(false);
            Button window_guild_memberstab_leader_transfer_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_transfer_button);
            window_guild_memberstab_leader_transfer_button.setEnabled(false);
            Button window_guild_memberstab_leader_disband_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_leader_disband_button);
            window_guild_memberstab_leader_disband_button.setEnabled(false);
            ImageButton window_guild_detailstab_button_edit_name = (ImageButton) guildView.findViewById(R.id.game_guild_detailstab_button_edit_name);
            window_guild_detailstab_button_edit_name.setEnabled(false);
            ImageButton window_guild_detailstab_button_edit_callsign = (ImageButton) guildView.findViewById(R.id.game_guild_detailstab_button_edit_callsign);
            window_guild_detailstab_button_edit_callsign.setEnabled(false);
            ImageButton window_guild_detailstab_button_edit_description = (ImageButton) guildView.findViewById(R.id.game_guild_detailstab_button_edit_description);
            window_guild_detailstab_button_edit_description.setEnabled(false);
        } catch (Exception e) {
            // Just in case the UI is not present.
        }

    }

    /**
     * Does nothing while the member tab layout is not attached.
     */
    public static void enableMemberButtons() {

        // findViewById returns null when the member layout is not in the holder, and that case is
        // checked. guildView itself is used without a check, so it must already be set.
        Button window_guild_memberstab_member_leave_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_member_leave_button);
        if (window_guild_memberstab_member_leave_button != null) window_guild_memberstab_member_leave_button.setEnabled(true);

    }

    /**
     * Same rule as enableMemberButtons.
     */
    public static void disableMemberButtons() {

        Button window_guild_memberstab_member_leave_button = (Button) guildView.findViewById(R.id.window_guild_memberstab_member_leave_button);
        if (window_guild_memberstab_member_leave_button != null) window_guild_memberstab_member_leave_button.setEnabled(false);

    }

    /**
     * Builds a confirmation that cannot be cancelled, with a themed custom title. Confirming
     * changes local state first: the leave button goes off, inAGuild becomes false and the tab
     * repaints to the no-guild view. Only then does it play the click and send "guildLeave".
     * Cancelling only closes the dialog.
     */
    private void ShowPopupWindow_LeaveButton(final String title, final String message, final String positiveButtonText, final String negativeButtonText) {

        final AlertDialog.Builder finalAlertDialog = new AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_ModalDialog);

        // Make title
        TextView titleTextView = new TextView(MyCommandReceiver.GetActiveActivity());
        titleTextView.setText(title);
        titleTextView.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), titleTextView, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        titleTextView.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        titleTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        finalAlertDialog.setCustomTitle(titleTextView);

        finalAlertDialog.setMessage(message);
        // Because the dialog is not cancelable, the back key and outside taps do not close it;
        // only its two buttons do.
        finalAlertDialog.setCancelable(false);

        finalAlertDialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // onClick already runs on the UI thread, where runOnUiThread runs the runnable at
                // once. The local state change and the repaint therefore happen before the command
                // is sent.
                MyCommandReceiver.GetActiveActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // Disable the leave button instantly
                        disableMemberButtons();
                        // Set inAGuild false, repaint guild
                        inAGuild = false;
                        RepaintGuild();
                    }
                });
                GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                new SendToServerAsyncTask().execute("guildLeave");
            }
        });

        finalAlertDialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Set all the dialog font to My Font
        MyCommandReceiver.GetActiveActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The fonts are set after show(), once the dialog's message and button views
                // exist. button1 is the positive button and button2 the negative one. Each lookup
                // may return null, hence the checks.
                final AlertDialog alertDialog = finalAlertDialog.create();
                alertDialog.show();
                // Set the font to the current font
                final Typeface ctdlFont = MyCommandReceiver.GetCurrentFont();
                final TextView messageText = alertDialog.getWindow().findViewById(android.R.id.message);
                final Button button1 = alertDialog.getWindow().findViewById(android.R.id.button1);
                final Button button2 = alertDialog.getWindow().findViewById(android.R.id.button2);
                if (messageText != null) {
                    messageText.setTypeface(ctdlFont);
                }
                if (button1 != null) {
                    button1.setTypeface(ctdlFont);
                }
                if (button2 != null) {
                    button2.setTypeface(ctdlFont);
                }
            }
        });

    }

    /**
     * type chooses the prefilled value, the filters and the command: "name" sends guildEditName,
     * "callsign" sends guildEditTag, and "description" sends guildEditDescription. Any other type
     * opens an empty field with no filters, and confirming it sends nothing. Unlike leave and
     * disband, no local state changes.
     */
    private void ShowPopupWindow_EditButton(final String title, final String message, final String positiveButtonText, final String negativeButtonText, final String type) {

        final AlertDialog.Builder finalAlertDialog = new AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_ModalDialog);

        // Make title
        TextView titleTextView = new TextView(MyCommandReceiver.GetActiveActivity());
        titleTextView.setText(title);
        titleTextView.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), titleTextView, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        titleTextView.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        titleTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        finalAlertDialog.setCustomTitle(titleTextView);

        finalAlertDialog.setMessage(message);
        finalAlertDialog.setCancelable(false);

        final EditText input = new EditText(MyCommandReceiver.GetActiveActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.NORMAL);
        input.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

        // Choose between various field input filters.
        switch (type) {
            // setText runs before setFilters, so the current value is shown as is even if it
            // breaks the rules; only new typing is filtered.
            case "name":
                input.setText(guildName);
                // Name: letters and spaces, up to 20 characters. The custom filter runs first, and
                // LengthFilter then trims what remains.
                input.setFilters(new InputFilter[] { nameInputFilter, new InputFilter.LengthFilter(20) });
                break;
            case "callsign":
                input.setText(guildCallSign);
                // Call sign: up to 4 characters, each a letter or a digit.
                input.setFilters(new InputFilter[] { callsignInputFilter, new InputFilter.LengthFilter(4) });
                break;
            case "description":
                input.setText(guildDescription);
                // Description: letters, digits, periods and spaces, up to 200 characters.
                input.setFilters(new InputFilter[] { descriptionInputFilter, new InputFilter.LengthFilter(200) });
                break;
            default:
                input.setText("");
        };

        finalAlertDialog.setView(input);

        finalAlertDialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MyCommandReceiver.GetActiveActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // The text is sent as typed, with no emptiness check, so an empty confirm
                        // for a name sends "guildEditName|".
                        String userInput = input.getText().toString();
                        // Take action based on what field we are modifying
                        switch (type) {
                            case "name":
                                new SendToServerAsyncTask().execute("guildEditName|" + userInput);
                                break;
                            case "callsign":
                                new SendToServerAsyncTask().execute("guildEditTag|" + userInput);
                                break;
                            case "description":
                                new SendToServerAsyncTask().execute("guildEditDescription|" + userInput);
                                break;
                        };
                    }
                });
                GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
            }
        });

        finalAlertDialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Set all the dialog font to My Font
        MyCommandReceiver.GetActiveActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                final AlertDialog alertDialog = finalAlertDialog.create();
                alertDialog.show();
                // Set the font to the current font
                final Typeface ctdlFont = MyCommandReceiver.GetCurrentFont();
                final TextView messageText = alertDialog.getWindow().findViewById(android.R.id.message);
                final Button button1 = alertDialog.getWindow().findViewById(android.R.id.button1);
                final Button button2 = alertDialog.getWindow().findViewById(android.R.id.button2);
                if (messageText != null) {
                    messageText.setTypeface(ctdlFont);
                }
                if (button1 != null) {
                    button1.setTypeface(ctdlFont);
                }
                if (button2 != null) {
                    button2.setTypeface(ctdlFont);
                }
            }
        });

    }

    /**
     * Confirmation for disbanding, reached from the members tab and from the list tab's action
     * text. Confirming disables the leader buttons, drops focus from the member field if it is
     * shown, hides the keyboard, sets inAGuild to false and repaints, all before "guildDisband" is
     * sent.
     */
    private void ShowPopupWindow_DisbandButton(final String title, final String message, final String positiveButtonText, final String negativeButtonText) {

        final AlertDialog.Builder finalAlertDialog = new AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_ModalDialog);

        // Make title
        TextView titleTextView = new TextView(MyCommandReceiver.GetActiveActivity());
        titleTextView.setText(title);
        titleTextView.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), titleTextView, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        titleTextView.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        titleTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        finalAlertDialog.setCustomTitle(titleTextView);

        finalAlertDialog.setMessage(message);
        finalAlertDialog.setCancelable(false);

        finalAlertDialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MyCommandReceiver.GetActiveActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // Disable the leader buttons instantly
                        disableLeaderButtons();
                        // Drop focus from the EditText field
                        EditText window_guild_memberstab_leader_addremovetransfer_editText = (EditText) guildView.findViewById(R.id.window_guild_memberstab_leader_addremovetransfer_editText);
                        // The field exists only while the leader members tab is shown, so a
                        // confirm from the list tab finds null here and skips the focus change.
                        if (window_guild_memberstab_leader_addremovetransfer_editText != null) window_guild_memberstab_leader_addremovetransfer_editText.clearFocus();
                        hideKeyboardFrom(MyCommandReceiver.GetActiveActivity(), guildView);
                        // Set inAGuild false, repaint guild
                        inAGuild = false;
                        RepaintGuild();
                    }
                });
                GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                new SendToServerAsyncTask().execute("guildDisband");
            }
        });

        finalAlertDialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Set all the dialog font to My Font
        MyCommandReceiver.GetActiveActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                final AlertDialog alertDialog = finalAlertDialog.create();
                alertDialog.show();
                // Set the font to the current font
                final Typeface ctdlFont = MyCommandReceiver.GetCurrentFont();
                final TextView messageText = alertDialog.getWindow().findViewById(android.R.id.message);
                final Button button1 = alertDialog.getWindow().findViewById(android.R.id.button1);
                final Button button2 = alertDialog.getWindow().findViewById(android.R.id.button2);
                if (messageText != null) {
                    messageText.setTypeface(ctdlFont);
                }
                if (button1 != null) {
                    button1.setTypeface(ctdlFont);
                }
                if (button2 != null) {
                    button2.setTypeface(ctdlFont);
                }
            }
        });

    }

    /**
     * Calls PopupWindow's non-public setTouchModal through reflection, using setAccessible to
     * reach it. With false, touches outside the popup go to the windows behind it. A null window
     * returns at once, and a missing method or refused access only prints the stack trace.
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if(null == popupWindow) {
            return;
        }
        Method method;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the input method manager to hide the keyboard for the window that view is attached to.
     * The flag 0 requests no extra conditions. A view that is not attached has no window token,
     * and then nothing is hidden.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
