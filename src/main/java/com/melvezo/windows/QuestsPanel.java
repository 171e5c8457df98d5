/*
 * Shows the player's quest log in a draggable popup with four tabs: active, completed and missed
 * quest lists, and a daily-quest page with stats, a live countdown and three sub-tabs. All quest
 * data comes from the public static lists, arrays and counters below, which the rest of the
 * program fills before it asks for a repaint. ShowPopupQuests builds the popup, restores its saved
 * position and wires the move, close and tab controls, then calls RepaintQuests. RepaintQuests
 * reads questsView, so ShowPopupQuests must have run first. The popup position is stored as one
 * preference string "x1,y1,x2,y2", portrait pair first and landscape pair second;
 * saveWindowLocationPreference writes it and MovePopupWindowToPrefAfterOrientationChange reads it
 * back. showCtrlPopup fills a separate quest-details popup from the details* fields.
 */
package com.melvezo.windows;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.FontButton;
import com.melvezo.helpers.FontTextView;
import com.melvezo.helpers.OverlayBannerDrawable;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lint check is silenced because questsView and questsPopupWindow are static fields holding a
 * View and a PopupWindow. Every field and method that other code reaches is static, so all
 * QuestsPanel instances share one popup and one copy of the quest data.
 */
@SuppressLint("StaticFieldLeak")
public class QuestsPanel {
    private static final String TAG = "QuestsPanel";
    /**
     * Root view of the inflated quests layout. Each ShowPopupQuests call replaces it.
     * RepaintQuests and the drag listener look up their child views through it, so it must be set
     * before either of them runs.
     */
    public static View questsView;
    /**
     * The close button sets this to null after dismissing it.
     * MovePopupWindowToPrefAfterOrientationChange calls update on it only while isViewVisible is
     * true.
     */
    public static PopupWindow questsPopupWindow;
    /**
     * The close button acts only while this is true. The daily countdown timer cancels itself on
     * the first tick that finds it false.
     */
    public static boolean isViewVisible = false;

    /**
     * Index of the selected top tab: 0 active, 1 completed, 2 missed, 3 daily. ShowPopupQuests
     * uses it to preselect that tab, and RepaintQuests uses it to choose which table to build.
     */
    public static int currentQuestsTab;
    /**
     * The row index whose Details button was pressed last, in the active or completed list; -1
     * means none. Each click listener sets its own field and resets the other to -1, so at most
     * one of the two is not -1.
     */
    public static int activeQuestSelectedNumber = -1;
    public static int completedQuestSelectedNumber = -1;
    /**
     * The four active-quest lists are parallel: index i in each describes the same row.
     * RepaintQuests loops up to activeCount, not up to the list sizes, so each list must hold at
     * least activeCount entries or get(i) throws.
     */
    public static ArrayList<String> questsActiveHolderFilename;
    public static ArrayList<String> questsActiveHolderName;
    public static ArrayList<String> questsActiveHolderCompletedPercent;
    /**
     * Entries are appended after "questDetails|" in the request sent when that row's Details
     * button is tapped.
     */
    public static ArrayList<String> questsActiveHolderQuestId;
    /**
     * Parallel lists for the completed tab, bounded by completedCount in the same way as the
     * active lists.
     */
    public static ArrayList<String> questsCompletedHolderFilename;
    public static ArrayList<String> questsCompletedHolderName;
    /**
     * Each entry goes through Timestamp.valueOf, so it must use the JDBC form yyyy-[m]m-[d]d
     * hh:mm:ss[.f...]. Any other text throws IllegalArgumentException while the rows are being
     * built.
     */
    public static ArrayList<String> questsCompletedHolderCompletedDate;
    public static ArrayList<String> questsCompletedHolderQuestId;
    /**
     * Parallel lists for the missed tab, bounded by missedCount. Each row also has its own NPC
     * icon and NPC name.
     */
    public static ArrayList<String> questsMissedHolderFilename;
    public static ArrayList<String> questsMissedHolderName;
    public static ArrayList<String> questsMissedHolderLevel;
    public static ArrayList<String> questsMissedHolderNpcFilename;
    public static ArrayList<String> questsMissedHolderNpcName;

    /**
     * Row counts for the three list tabs. They start at 0, so a repaint draws only the header
     * until some code sets them together with the lists.
     */
    public static int activeCount;
    public static int completedCount;
    public static int missedCount;

    /**
     * Quest-details values read by showCtrlPopup. The accept time must be in Timestamp.valueOf
     * form.
     */
    public static String detailsAcceptTime = "";
    public static int detailsQuestId = -1;
    public static String detailsFilename = "";
    public static String detailsQuestName = "";
    public static double detailsQuestPercentCompleted;
    public static long detailsDuration;
    /**
     * The text "none" means the quest is still in progress. Any other value is parsed with
     * Timestamp.valueOf and shown as the completion time, and the duration row is shown with it.
     */
    public static String detailsCompletionTime = "";
    public static int detailsExp;
    /**
     * Shown in parentheses after the formatted experience amount.
     */
    public static String detailsExpType = "";

    /**
     * Count and parallel lists for the "gives" table of the details popup. Quantity strings are
     * parsed with Integer.parseInt, so they must be plain integers.
     */
    public static int detailsGivesCount;
    public static ArrayList<String> detailsGivesHolderFilename;
    public static ArrayList<String> detailsGivesHolderName;
    public static ArrayList<String> detailsGivesHolderQuantity;
    /**
     * Count and parallel lists for the tasks table. The table header is added even when the count
     * is 0.
     */
    public static int detailsTasksCount;
    public static ArrayList<String> detailsTasksHolderFilename;
    public static ArrayList<String> detailsTasksHolderType;
    public static ArrayList<String> detailsTasksHolderName;
    /**
     * Count and parallel lists for the rewards table. As with gives, each quantity string must
     * parse as an integer.
     */
    public static int detailsRewardsCount;
    public static ArrayList<String> detailsRewardsHolderFilename;
    public static ArrayList<String> detailsRewardsHolderName;
    public static ArrayList<String> detailsRewardsHolderQuantity;
    /**
     * Selected daily sub-tab, 0 to 2. It indexes the first dimension of every daily array below.
     */
    public static int currentDailyQuestsTab;
    public static int dailiesCount;
    /**
     * RepaintQuests reads only the Date fields of this group. The end time minus the current time
     * gives the countdown, and the start, end and last-complete dates are shown as text.
     */
    public static String dailyCurrentTime;
    public static Date dailyCurrentTimeDate;
    public static String dailyStartTime;
    public static String dailyEndTime;
    public static String dailyCurrentStreak;
    public static String dailyPrizeMultiplier;
    public static String dailyBestStreak;
    public static String dailyTotalComplete;
    public static String dailyLastComplete;
    public static Date dailyLastCompleteDate;
    public static Date dailyStartTimeDate;
    public static Date dailyEndTimeDate;
    /**
     * Per-daily flags indexed by currentDailyQuestsTab, so each array needs at least three
     * entries. Unlocked and completed together enable the Complete button. Turned-in replaces that
     * button with a label and fills every task bar.
     */
    public static boolean[] dailyUnlocked;
    public static boolean[] dailyCompleted;
    public static boolean[] dailyTurnedIn;
    /**
     * Task data is indexed [daily tab][task] and bounded by taskCount[tab]. gkType "G" adds the
     * gather label, "K" adds the kill label, and any other value adds no label.
     */
    public static int[] taskCount;
    public static String[][] gkFilename;
    public static String[][] gkType;
    public static String[][] gkName;
    /**
     * gkRequired is the divisor of the task progress. With 0 required, the double division yields
     * Infinity or NaN, and the int cast turns those into Integer.MAX_VALUE or 0.
     */
    public static int[][] gkRequired;
    public static int[][] gkHave;
    /**
     * Reward data is indexed [daily tab][reward] and bounded by rewardCount[tab].
     */
    public static int[] rewardCount;
    public static String[][] rewardFilename;
    public static String[][] rewardName;
    public static int[][] rewardQuantity;
    /**
     * Popup height before conversion. ShowPopupQuests overwrites it from the orientation-specific
     * preference each time.
     */
    public static int questsPanelHeight = 300;

    /**
     * Drawn over the daily scroll view when the selected daily quest is locked. A fresh instance
     * is made on every repaint of the daily tab.
     */
    private OverlayBannerDrawable bannerDrawable;
    private boolean isShortPress;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    private final float SCROLL_THRESHOLD = 10.0f;
    final Handler handler = new Handler();
    /**
     * Static so that any later RepaintQuests can cancel the countdown started by an earlier one.
     * It is reset to null after each cancel, so it holds at most one timer.
     */
    private static Timer dailyCountDownTimer;
    public boolean needToSetmCurrentXY = true;

    /**
     * Gives every list an empty ArrayList. The lists are static, so building a second panel
     * replaces the lists that all code reads.
     */
    public QuestsPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Quests Frame");

        questsActiveHolderFilename = new ArrayList<>();
        questsActiveHolderName = new ArrayList<>();
        questsActiveHolderCompletedPercent = new ArrayList<>();
        questsActiveHolderQuestId = new ArrayList<>();
        questsCompletedHolderFilename = new ArrayList<>();
        questsCompletedHolderName = new ArrayList<>();
        questsCompletedHolderCompletedDate = new ArrayList<>();
        questsCompletedHolderQuestId = new ArrayList<>();
        questsMissedHolderFilename = new ArrayList<>();
        questsMissedHolderName = new ArrayList<>();
        questsMissedHolderLevel = new ArrayList<>();
        questsMissedHolderNpcFilename = new ArrayList<>();
        questsMissedHolderNpcName = new ArrayList<>();
        detailsGivesHolderFilename = new ArrayList<>();
        detailsGivesHolderName = new ArrayList<>();
        detailsGivesHolderQuantity = new ArrayList<>();
        detailsTasksHolderFilename = new ArrayList<>();
        detailsTasksHolderType = new ArrayList<>();
        detailsTasksHolderName = new ArrayList<>();
        detailsRewardsHolderFilename = new ArrayList<>();
        detailsRewardsHolderName = new ArrayList<>();
        detailsRewardsHolderQuantity = new ArrayList<>();
        GameActivity.LoggerWrite("d", TAG, "***END*** Quests Frame");
    }

    /**
     * Work is posted to the UI thread, so the caller may be on any thread. finalView is only used
     * as the anchor whose window token showAtLocation needs.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void ShowPopupQuests(View finalView) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Inflate the quests window
                LayoutInflater inflate = MyCommandReceiver.GetLayoutInflater();
                // Inflated with no parent, so layout params come from the PopupWindow created
                // below.
                questsView = inflate.inflate(R.layout.window_quests, null);

                // The height preference is kept per orientation, defaulting to 300 in landscape
                // and 400 in portrait.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    questsPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_quests_heightlandscape_key), 300);
                } else {
                    questsPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_quests_heightportrait_key), 400);
                }

                // Quests popup window
                int takeoverHeight = ScreenUtils.getDPFromPixels(questsPanelHeight);
                // The width wraps the content. The height is the preference value passed through
                // ScreenUtils.getDPFromPixels. The constructor's focusable=true is overridden by
                // setFocusable(false) two lines later.
                questsPopupWindow = new PopupWindow(questsView, LinearLayout.LayoutParams.WRAP_CONTENT, takeoverHeight, true);
                questsPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                // With outside touches off and focus off, taps outside the popup reach the game
                // view below instead of dismissing the popup.
                questsPopupWindow.setOutsideTouchable(false);
                questsPopupWindow.setFocusable(false);
                // Saved location string "x1,y1,x2,y2": the first pair is the portrait position,
                // the second the landscape position. "0,0,0,0" is used when nothing is stored.
                String popupWindowXYPersisted = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_quests_locations_key), "0,0,0,0");
                int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
                // Fewer than four parts throws ArrayIndexOutOfBoundsException, and a non-number
                // throws NumberFormatException. Either way all four values fall back to 0, so
                // "120,40,abc,10" opens at 0,0 even in portrait.
                try {
                    String[] popupWindowXYArray = popupWindowXYPersisted.split(",");
                    x1 = Integer.parseInt(popupWindowXYArray[0]);
                    y1 = Integer.parseInt(popupWindowXYArray[1]);
                    x2 = Integer.parseInt(popupWindowXYArray[2]);
                    y2 = Integer.parseInt(popupWindowXYArray[3]);
                } catch (Exception e) {
                    x1 = 0;
                    y1 = 0;
                    x2 = 0;
                    y2 = 0;
                }
                // With NO_GRAVITY the x and y are offsets from the top-left of the anchor's
                // window. The pair is chosen by the current orientation.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    questsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x2, y2);
                } else {
                    questsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x1, y1);
                }

                // Dragging this button moves the whole popup. The listener keeps its drag state in
                // its own fields between touch events.
                ImageButton game_quests_move_button = questsView.findViewById(R.id.game_quests_move_button);
                game_quests_move_button.setOnTouchListener(new View.OnTouchListener() {

                    // new top-left position of the popup window
                    private int mCurrentX, mCurrentY;

                    // offset of the touch point inside the popup window
                    private int mXLocationOfClickInsidePopup, mYLocationOfClickInsidePopup;

                    // Last raw (screen) touch position, updated on every event type handled below.
                    private int rawCurrentX, rawCurrentY;
                    private int startX, startY;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // The masked action lets a second finger's down and up events take the
                        // same branches as the first finger's.
                        final int action = event.getActionMasked();

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // getX and getY are relative to the move button, not to the popup.
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] locationOfPopupWindow = new int[2];
                                questsView.getLocationOnScreen(locationOfPopupWindow);
                                int xLocationOfPopupWindow = locationOfPopupWindow[0];
                                int yLocationOfPopupWindow = locationOfPopupWindow[1];

                                int[] locationOfMoveButton = new int[2];
                                game_quests_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];

                                // Offset of the touch point from the popup's top-left corner.
                                // Example: popup at (100,200), button at (300,210), touch at
                                // (12,8) inside the button gives (212,18). Each move subtracts
                                // this offset so the popup does not jump under the finger.
                                mXLocationOfClickInsidePopup = xLocationOfMoveButton - xLocationOfPopupWindow + startX;
                                mYLocationOfClickInsidePopup = yLocationOfMoveButton - yLocationOfPopupWindow + startY;
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + mXLocationOfClickInsidePopup + "," + mYLocationOfClickInsidePopup);
                                break;

                            // Lifting or cancelling only records the position. The location was
                            // already saved on each move, so nothing more is written here.
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;

                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                // The screen position minus the window position of the map view is
                                // the window's own offset on screen. Subtracting it turns raw
                                // screen coordinates into window coordinates, which
                                // PopupWindow.update expects.
                                int[] locationOfMapImageViewScreen = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewScreen);
                                int xLocationOfMapImageViewScreen = locationOfMapImageViewScreen[0];
                                int yLocationOfMapImageViewScreen = locationOfMapImageViewScreen[1];
                                int[] locationOfMapImageViewWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewWindow);
                                int xLocationOfMapImageViewWindow = locationOfMapImageViewWindow[0];
                                int yLocationOfMapImageViewWindow = locationOfMapImageViewWindow[1];
                                int offsetY = yLocationOfMapImageViewScreen - yLocationOfMapImageViewWindow;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewScreen + "," + yLocationOfMapImageViewScreen);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewWindow + "," + yLocationOfMapImageViewWindow);

                                mCurrentX = rawCurrentX - (xLocationOfMapImageViewScreen - xLocationOfMapImageViewWindow) - mXLocationOfClickInsidePopup;
                                if (mCurrentX < 0) {
                                    mCurrentX = 0;
                                }
                                // Keeps the popup inside the screen. For a 1080-pixel-wide screen
                                // and a 600-pixel-wide popup, a computed x of 700 becomes 480, and
                                // a negative x becomes 0.
                                if (mCurrentX + questsView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    mCurrentX = GameActivity.scrnsizePixels.x - questsView.getWidth();
                                }
                                mCurrentY = rawCurrentY - offsetY - mYLocationOfClickInsidePopup;
                                if (mCurrentY < 0) {
                                    mCurrentY = 0;
                                }
                                if (mCurrentY + questsView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - questsView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);

                                // Width and height of -1 keep the current size. The last argument
                                // forces the update even if nothing else changed.
                                questsPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                // Saved on every move event, into the pair for the current
                                // orientation. A drag therefore issues many preference writes, and
                                // the last one holds the final position.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);

                                break;
                        }
                        // Returning true consumes every event, so the button's own click handling
                        // never runs.
                        return true;
                    }
                });

                // Closes only on finger up. The down branch returns true without acting, so that
                // the up event is delivered.
                ImageButton game_quests_close_button = questsView.findViewById(R.id.game_quests_close_button);
                game_quests_close_button.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        final int action = event.getActionMasked();

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                break;

                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                                // After the first close this flag is false, so a later up event
                                // skips the dismiss and does not touch the nulled popup field.
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                    questsPopupWindow.dismiss();
                                    questsPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }
                });

                // The font is applied and the saved tab is selected before the listener is
                // attached. That selection therefore does not trigger a repaint; the RepaintQuests
                // call at the end of this method draws the tab.
                TabLayout game_quests_tablayout = questsView.findViewById(R.id.game_quests_tablayout);
                GameActivity.setFontForContainer(game_quests_tablayout);
                // getTabAt returns null for an index the layout lacks, so currentQuestsTab must be
                // a valid tab index here.
                game_quests_tablayout.getTabAt(currentQuestsTab).select();
                game_quests_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Each branch stores the new tab index and rebuilds the table. A position
                        // above 3 changes nothing.
                        if (game_quests_tablayout.getSelectedTabPosition() == 0) {
                            currentQuestsTab = 0;
                            RepaintQuests();
                        } else if (game_quests_tablayout.getSelectedTabPosition() == 1) {
                            currentQuestsTab = 1;
                            RepaintQuests();
                        } else if (game_quests_tablayout.getSelectedTabPosition() == 2) {
                            currentQuestsTab = 2;
                            RepaintQuests();
                        } else if (game_quests_tablayout.getSelectedTabPosition() == 3) {
                            currentQuestsTab = 3;
                            RepaintQuests();
                        }
                    }

                    // Reselecting the current tab does not repaint, because both of these
                    // callbacks are empty.
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                // Set the popup's window layout type via reflection
                for (Method method : PopupWindow.class.getMethods()) {
                    // Looks up the public setWindowLayoutType method by name and calls it with the
                    // int shown. Any failure is only printed. The loop stops after the first
                    // method with that name.
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(questsPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                // Runs last, after questsView exists and the popup is showing, because
                // RepaintQuests finds its tables through questsView.
                RepaintQuests();
            }
        });
    }

    /**
     * Rebuilds the header and body of the quests table for currentQuestsTab. The work is posted to
     * the UI thread, so network or timer code may call it directly.
     */
    public void RepaintQuests() {

        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                final LayoutInflater inflate = MyCommandReceiver.GetLayoutInflater();

                // Stops the previous daily countdown first. Otherwise its ticks would keep writing
                // to views that are removed just below.
                if (dailyCountDownTimer != null) {
                    dailyCountDownTimer.cancel();
                    dailyCountDownTimer = null;
                }

                // Both the header table and the body table are emptied on every repaint, so a tab
                // switch never leaves rows from the previous tab.
                final TableLayout tableHeader = questsView.findViewById(R.id.game_quests_table_header);
                tableHeader.removeAllViews();
                final TableLayout table = questsView.findViewById(R.id.game_quests_table);
                table.removeAllViews();

                GameActivity.LoggerWrite("v", TAG, "currentQuestsTab: " + currentQuestsTab);

                ScrollView game_quests_table_scroller = questsView.findViewById(R.id.game_quests_table_scroller);

                // Active tab: one inflated row per quest with icon, name, completion text and a
                // Details button.
                if (currentQuestsTab == 0) {
                    TableRow header = (TableRow) inflate.inflate(R.layout.window_quests_active_header, null);
                    tableHeader.addView(header);

                    for (int i = 0; i < activeCount; i++) {
                        // Copied to a final local so the click listener below can capture the row
                        // index.
                        final int rowNumber = i;

                        TableRow row = (TableRow) inflate.inflate(R.layout.window_quests_active_row, null);
                        // Draws a divider between the cells of the row in the theme's light text
                        // colour.
                        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                        row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                        ImageView imageViewIcon = (ImageView) row.findViewById(R.id.game_quests_active_row_icon_imageview);
                        // Icons ending in .png come from BitmapStore. Icons ending in .gif are
                        // loaded by Glide from the app's external files directory under
                        // MelveZo. An empty name shows the missing-art image. Any other name
                        // leaves the inflated default image.
                        if (questsActiveHolderFilename.get(i).endsWith(".png")) {
                            imageViewIcon.setImageBitmap(BitmapStore.get().getBitmap(questsActiveHolderFilename.get(i)));
                        } else if (questsActiveHolderFilename.get(i).endsWith(".gif")) {
                            GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + questsActiveHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(imageViewIcon);
                        } else if (questsActiveHolderFilename.get(i).equals("")) {
                            imageViewIcon.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                        }

                        TextView textViewNameValue = (TextView) row.findViewById(R.id.game_quests_active_row_name_value);
                        textViewNameValue.setText(questsActiveHolderName.get(i));

                        TextView textViewCompletedPercentValue = (TextView) row.findViewById(R.id.game_quests_active_row_completed_percent_value);
                        textViewCompletedPercentValue.setText(questsActiveHolderCompletedPercent.get(i));

                        Button button = (Button) row.findViewById(R.id.game_quests_active_row_details_button);
                        button.setText(MyCommandReceiver.GetStringById(R.string.questsframe_active_detailsbtn_text));
                        // A tap sends "questDetails|" plus the row's quest id and records which
                        // active row was chosen. The id is read from the list when the tap
                        // happens, not when the row was drawn.
                        row.findViewById(R.id.game_quests_active_row_details_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SendToServerAsyncTask sendToServerAsyncTask = new SendToServerAsyncTask();
                                sendToServerAsyncTask.execute("questDetails|" + questsActiveHolderQuestId.get(rowNumber));
                                GameActivity.LoggerWrite("v", TAG, "click active details button: " + rowNumber);
                                activeQuestSelectedNumber = rowNumber;
                                completedQuestSelectedNumber = -1;
                            }

                        });

                        table.addView(row);
                    }
                } else if (currentQuestsTab == 1) {
                    // Completed tab: same row structure as the active tab, with a completion date
                    // instead of a percentage.
                    TableRow header = (TableRow) inflate.inflate(R.layout.window_quests_completed_header, null);
                    tableHeader.addView(header);

                    for (int i = 0; i < completedCount; i++) {
                        final int rowNumber = i;

                        TableRow row = (TableRow) inflate.inflate(R.layout.window_quests_completed_row, null);
                        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                        row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                        ImageView imageViewIcon = (ImageView) row.findViewById(R.id.game_quests_completed_row_icon_imageview);
                        if (questsCompletedHolderFilename.get(i).endsWith(".png")) {
                            imageViewIcon.setImageBitmap(BitmapStore.get().getBitmap(questsCompletedHolderFilename.get(i)));
                        } else if (questsCompletedHolderFilename.get(i).endsWith(".gif")) {
                            GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + questsCompletedHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(imageViewIcon);
                        } else if (questsCompletedHolderFilename.get(i).equals("")) {
                            imageViewIcon.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                        }

                        TextView textViewNameValue = (TextView) row.findViewById(R.id.game_quests_completed_row_name_value);
                        textViewNameValue.setText(questsCompletedHolderName.get(i));

                        TextView textViewCompletedDateValue = (TextView) row.findViewById(R.id.game_quests_completed_row_completed_date_value);
                        // Timestamp.valueOf parses the stored text, and toString writes it back
                        // with two-digit fields and a fractional part such as ".0". That
                        // normalised form is what getLocalFromUTCDate receives.
                        textViewCompletedDateValue.setText(GameActivity.getLocalFromUTCDate(Timestamp.valueOf(questsCompletedHolderCompletedDate.get(i)).toString()));

                        Button button = (Button) row.findViewById(R.id.game_quests_completed_row_details_button);
                        button.setText(MyCommandReceiver.GetStringById(R.string.questsframe_completed_detailsbtn_text));
                        row.findViewById(R.id.game_quests_completed_row_details_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SendToServerAsyncTask sendToServerAsyncTask = new SendToServerAsyncTask();
                                sendToServerAsyncTask.execute("questDetails|" + questsCompletedHolderQuestId.get(rowNumber));
                                GameActivity.LoggerWrite("v", TAG, "click completed details button: " + rowNumber);
                                activeQuestSelectedNumber = -1;
                                completedQuestSelectedNumber = rowNumber;
                            }

                        });

                        table.addView(row);
                    }
                } else if (currentQuestsTab == 2) {
                    // Missed tab: rows have no click listener. Besides the quest icon they show a
                    // level and an NPC icon chosen by the same .png, .gif or empty-name rules.
                    TableRow header = (TableRow) inflate.inflate(R.layout.window_quests_missed_header, null);
                    tableHeader.addView(header);

                    for (int i = 0; i < missedCount; i++) {
                        TableRow row = (TableRow) inflate.inflate(R.layout.window_quests_missed_row, null);
                        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                        row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                        ImageView imageViewIcon = (ImageView) row.findViewById(R.id.game_quests_missed_row_icon_imageview);
                        if (questsMissedHolderFilename.get(i).endsWith(".png")) {
                            imageViewIcon.setImageBitmap(BitmapStore.get().getBitmap(questsMissedHolderFilename.get(i)));
                        } else if (questsMissedHolderFilename.get(i).endsWith(".gif")) {
                            GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + questsMissedHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(imageViewIcon);
                        } else if (questsMissedHolderFilename.get(i).equals("")) {
                            imageViewIcon.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                        }

                        TextView textViewNameValue = (TextView) row.findViewById(R.id.game_quests_missed_row_name_value);
                        textViewNameValue.setText(questsMissedHolderName.get(i));

                        TextView textViewLevelValue = (TextView) row.findViewById(R.id.game_quests_missed_row_level_value);
                        textViewLevelValue.setText(questsMissedHolderLevel.get(i));

                        ImageView imageViewNpcIcon = (ImageView) row.findViewById(R.id.game_quests_missed_row_npcicon_imageview);
                        if (questsMissedHolderNpcFilename.get(i).endsWith(".png")) {
                            imageViewNpcIcon.setImageBitmap(BitmapStore.get().getBitmap(questsMissedHolderNpcFilename.get(i)));
                        } else if (questsMissedHolderNpcFilename.get(i).endsWith(".gif")) {
                            GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + questsMissedHolderNpcFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(imageViewNpcIcon);
                        } else if (questsMissedHolderNpcFilename.get(i).equals("")) {
                            imageViewNpcIcon.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                        }

                        TextView textViewNpcNameValue = (TextView) row.findViewById(R.id.game_quests_missed_row_npcname_value);
                        textViewNpcNameValue.setText(questsMissedHolderNpcName.get(i));

                        table.addView(row);
                    }
                } else if (currentQuestsTab == 3) {
                    // Daily tab: a stats block and a quest block, each inflated and added into the
                    // body table in that order.
                    GameActivity.LoggerWrite("v", TAG, "currentDailyQuestsTab: " + currentDailyQuestsTab);
                    ConstraintLayout questsDailyStatsContainer;
                    questsDailyStatsContainer = (ConstraintLayout) inflate.inflate(R.layout.window_quests_daily_stats, null);
                    table.addView(questsDailyStatsContainer);

                    ProgressBar window_quests_daily_stats_dailytimeleft_progressbar = questsDailyStatsContainer.findViewById(R.id.window_quests_daily_stats_dailytimeleft_progressbar);
                    // Seconds left until the daily reset, shown as a fraction of 24h
                    int secondsLeft = (int) ((dailyEndTimeDate.getTime() - dailyCurrentTimeDate.getTime()) / 1000);
                    // Example: 43200 seconds left gives 0.5, so the bar is set to 50 of its
                    // default maximum of 100. An end time already past gives a negative value,
                    // which ProgressBar clamps to 0.
                    double progress = (((double) secondsLeft / (double) 86400));
                    GameActivity.LoggerWrite("i", TAG, "progress: " + progress);
                    window_quests_daily_stats_dailytimeleft_progressbar.setProgress((int) (progress * 100.0));

                    TextView window_quests_daily_stats_dailytimeleft_textview = questsDailyStatsContainer.findViewById(R.id.window_quests_daily_stats_dailytimeleft_textview);
                    window_quests_daily_stats_dailytimeleft_textview.setText(secondsToHoursMinutesSeconds(secondsLeft));

                    // Each repaint of this tab creates a new Timer with its own thread. It is
                    // stored in the static field so the next repaint can cancel it.
                    Timer timeCountDownProgressBar = new Timer();
                    dailyCountDownTimer = timeCountDownProgressBar;
                    // The first run starts at once, with a period of 1000 ms. Starting from 5
                    // seconds, the runs show 4, 3, 2, 1 and then 0; the run that reaches 0 cancels
                    // the timer and requests "questsWindow".
                    timeCountDownProgressBar.schedule(new TimerTask() {
                        int counter = secondsLeft;

                        @Override
                        public void run() {
                            counter--;

                            // Cancelling from inside the task stops later runs but not this one,
                            // so the UI update below still runs with the final counter. If
                            // secondsLeft is already 0 or less, the request goes out on the first
                            // run.
                            if (counter < 1) {
                                timeCountDownProgressBar.cancel();

                                // Request a refreshed quests window once the daily timer runs out
                                SendToServerAsyncTask sendToServerAsyncTask = new SendToServerAsyncTask();
                                sendToServerAsyncTask.execute("questsWindow");
                            }

                            // Once the popup is no longer visible, the timer stops. The current
                            // run still posts its UI update.
                            if (!isViewVisible) {
                                timeCountDownProgressBar.cancel();
                            }

                            // Timer runs on its own thread, so the view changes are posted to the
                            // UI thread. Any exception while posting is swallowed, and the timer
                            // keeps its schedule.
                            try {
                                MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Uses the task's counter, which is read on the UI thread.
                                        // The ratio to 86400 gives the same 0 to 100 scale as the
                                        // initial value.
                                        double progress = (((double) counter / (double) 86400));
                                        window_quests_daily_stats_dailytimeleft_progressbar.setProgress((int) (progress * 100.0));
                                        window_quests_daily_stats_dailytimeleft_textview.setText(secondsToHoursMinutesSeconds(counter));
                                    }
                                });
                            } catch (Exception ignored) {
                            }
                        }
                    }, 0, 1000);


                    // The streak, total and multiplier values are shown exactly as stored, with no
                    // formatting.
                    TextView window_quests_daily_stats_currentstreak_value = questsDailyStatsContainer.findViewById(R.id.window_quests_daily_stats_currentstreak_value);
                    window_quests_daily_stats_currentstreak_value.setText(dailyCurrentStreak);

                    TextView window_quests_daily_stats_beststreak_value = questsDailyStatsContainer.findViewById(R.id.window_quests_daily_stats_beststreak_value);
                    window_quests_daily_stats_beststreak_value.setText(dailyBestStreak);

                    TextView window_quests_daily_stats_totalcomplete_value = questsDailyStatsContainer.findViewById(R.id.window_quests_daily_stats_totalcomplete_value);
                    window_quests_daily_stats_totalcomplete_value.setText(dailyTotalComplete);

                    TextView window_quests_daily_stats_prizemultiplier_value = questsDailyStatsContainer.findViewById(R.id.window_quests_daily_stats_prizemultiplier_value);
                    window_quests_daily_stats_prizemultiplier_value.setText(dailyPrizeMultiplier);

                    TextView window_quests_daily_stats_startdate_value = questsDailyStatsContainer.findViewById(R.id.window_quests_daily_stats_startdate_value);
                    // These Date fields are passed in Date.toString form, not the Timestamp form
                    // that the other tabs pass to getLocalFromUTCDate.
                    window_quests_daily_stats_startdate_value.setText(GameActivity.getLocalFromUTCDate(dailyStartTimeDate.toString()));
                    TextView window_quests_daily_stats_enddate_value = questsDailyStatsContainer.findViewById(R.id.window_quests_daily_stats_enddate_value);
                    window_quests_daily_stats_enddate_value.setText(GameActivity.getLocalFromUTCDate(dailyEndTimeDate.toString()));

                    TextView window_quests_daily_stats_lastdate_value = questsDailyStatsContainer.findViewById(R.id.window_quests_daily_stats_lastdate_value);
                    window_quests_daily_stats_lastdate_value.setText(GameActivity.getLocalFromUTCDate(dailyLastCompleteDate.toString()));


                    // The quest block is added to the same body table, below the stats block.
                    LinearLayout questsDailyContainer;
                    questsDailyContainer = (LinearLayout) inflate.inflate(R.layout.window_quests_daily_quests, null);
                    table.addView(questsDailyContainer);

                    final ScrollView dailyQuestsScrollView = questsDailyContainer.findViewById(R.id.game_quests_daily_quests_scroller);
                    // The scroll view's overlay draws on top of its content, which is how the
                    // locked banner covers the quest details.
                    ViewOverlay dailyQuestsOverlay = dailyQuestsScrollView.getOverlay();

                    // Dynamic content goes into this layout. It is cleared even though it was just
                    // inflated, and the views built below are added in display order.
                    LinearLayout dailyQuestsLayout = questsDailyContainer.findViewById(R.id.game_quests_daily_quests_content);
                    dailyQuestsLayout.removeAllViews();

                    final TabLayout window_quests_daily_quests_tablayout = questsDailyContainer.findViewById(R.id.window_quests_daily_quests_tablayout);
                    // The layout must provide three tabs. Each tab gets the localised daily label
                    // followed by 1, 2 or 3.
                    window_quests_daily_quests_tablayout.getTabAt(0).setText(MyCommandReceiver.GetStringById(R.string.questsframe_daily_tab_text) + " 1");
                    window_quests_daily_quests_tablayout.getTabAt(1).setText(MyCommandReceiver.GetStringById(R.string.questsframe_daily_tab_text) + " 2");
                    window_quests_daily_quests_tablayout.getTabAt(2).setText(MyCommandReceiver.GetStringById(R.string.questsframe_daily_tab_text) + " 3");
                    GameActivity.setFontForContainer(window_quests_daily_quests_tablayout);
                    // Selected before the listener is attached, so restoring the sub-tab does not
                    // start a repaint loop.
                    window_quests_daily_quests_tablayout.getTabAt(currentDailyQuestsTab).select();
                    // Changing the sub-tab rebuilds the whole window. That also cancels and
                    // restarts the countdown timer from the stored dates.
                    window_quests_daily_quests_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            if (window_quests_daily_quests_tablayout.getSelectedTabPosition() == 0) {
                                currentDailyQuestsTab = 0;
                                RepaintQuests();
                            } else if (window_quests_daily_quests_tablayout.getSelectedTabPosition() == 1) {
                                currentDailyQuestsTab = 1;
                                RepaintQuests();
                            } else if (window_quests_daily_quests_tablayout.getSelectedTabPosition() == 2) {
                                currentDailyQuestsTab = 2;
                                RepaintQuests();
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });

                    // Overlay banner if quest is locked
                    bannerDrawable = new OverlayBannerDrawable();
                    // The overlay belongs to the freshly inflated scroll view, so no banner
                    // carries over from an earlier repaint. A locked daily gets the new banner
                    // added.
                    if (dailyUnlocked[currentDailyQuestsTab]) {
                        dailyQuestsOverlay.remove(bannerDrawable);
                    } else {
                        dailyQuestsOverlay.add(bannerDrawable);
                    }

                    // The header label, spacers and rows below are added one after another into
                    // the vertical content layout, so the order of addView calls is the display
                    // order.
                    FontTextView labelTasks = new FontTextView(MyCommandReceiver.GetActiveActivity());
                    labelTasks.setText(MyCommandReceiver.GetStringById(R.string.questsframe_daily_tasks_text));
                    labelTasks.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                    labelTasks.setTextSize(16);
                    labelTasks.setGravity(Gravity.CENTER_HORIZONTAL);
                    dailyQuestsLayout.addView(labelTasks);

                    // An empty text view used only as vertical spacing.
                    FontTextView tasksSpacer1 = new FontTextView(MyCommandReceiver.GetActiveActivity());
                    dailyQuestsLayout.addView(tasksSpacer1);

                    // One row per task of the selected daily: an icon on the left and a progress
                    // bar with the task text drawn over it.
                    for (int i = 0; i < taskCount[currentDailyQuestsTab]; i++) {
                        String questTask = "";
                        // The label prefix comes only from "G" or "K". Any other type leaves the
                        // text as just the name and counts.
                        if (gkType[currentDailyQuestsTab][i].equals("G")) {
                            questTask = MyCommandReceiver.GetStringById(R.string.questsframe_daily_gather_text) + ": ";
                        } else if (gkType[currentDailyQuestsTab][i].equals("K")) {
                            questTask = MyCommandReceiver.GetStringById(R.string.questsframe_daily_kill_text) + ": ";
                        }
                        // Once turned in, the count shows required/required whatever the stored
                        // have value is. Example: need 10, have 7 shows "(7/10)" before turn-in
                        // and "(10/10)" after.
                        if (dailyTurnedIn[currentDailyQuestsTab]) {
                            questTask += gkName[currentDailyQuestsTab][i] + " (" + gkRequired[currentDailyQuestsTab][i] + "/" + gkRequired[currentDailyQuestsTab][i] + ")";
                        } else {
                            questTask += gkName[currentDailyQuestsTab][i] + " (" + gkHave[currentDailyQuestsTab][i] + "/" + gkRequired[currentDailyQuestsTab][i] + ")";
                        }
                        // The RelativeLayout stacks the progress bar and the task text in the same
                        // area.
                        RelativeLayout questTasksLayoutRelative = new RelativeLayout(MyCommandReceiver.GetActiveActivity());
                        RelativeLayout.LayoutParams questTasksLayoutRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        questTasksLayoutRelativeLayoutParams.setMargins(ScreenUtils.getDPFromPixels(4), ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(0));


                        ImageView questTasksImageViewFilename = new ImageView(MyCommandReceiver.GetActiveActivity());
                        // Task icons always load through Glide from the external files directory,
                        // with no .png or empty-name branch. They are sized to
                        // MapImageView.dpTileSize.
                        GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + gkFilename[currentDailyQuestsTab][i])).override(MapImageView.dpTileSize, MapImageView.dpTileSize).into(questTasksImageViewFilename);

                        ProgressBar questTasksProgressBar = new ProgressBar(MyCommandReceiver.GetActiveActivity(), null, android.R.attr.progressBarStyleHorizontal);
                        questTasksProgressBar.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                        questTasksProgressBar.setProgressDrawable(MyCommandReceiver.GetDrawableById(R.drawable.blue_bordered_progressbar_norounding));
                        // Percentage truncated to an int: 7 of 10 gives 70, and 1 of 3 gives 33.
                        questTasksProgressBar.setProgress((int) ((Double.parseDouble(String.valueOf(gkHave[currentDailyQuestsTab][i])) / gkRequired[currentDailyQuestsTab][i]) * 100));
                        // A turned-in daily shows a full bar even if the stored counts are lower.
                        if (dailyTurnedIn[currentDailyQuestsTab]) {
                            questTasksProgressBar.setProgress(100);
                        }

                        FontTextView questTaskFontTextView = new FontTextView(MyCommandReceiver.GetActiveActivity());
                        questTaskFontTextView.setText(questTask);
                        questTaskFontTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        questTaskFontTextView.setTextSize(12);
                        questTaskFontTextView.setGravity(Gravity.CENTER);
                        questTaskFontTextView.setBackgroundColor(MyCommandReceiver.GetColorById(android.R.color.transparent));
                        RelativeLayout.LayoutParams questTaskFontTextViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        questTaskFontTextViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, questTasksProgressBar.getId());
                        questTaskFontTextViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, questTasksProgressBar.getId());
                        questTaskFontTextViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, questTasksProgressBar.getId());
                        questTaskFontTextViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, questTasksProgressBar.getId());

                        RelativeLayout.LayoutParams questTasksProgressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        // The bar is added before the text, so the text draws on top of it.
                        questTasksLayoutRelative.addView(questTasksProgressBar, questTasksProgressBarLayoutParams);
                        questTasksLayoutRelative.addView(questTaskFontTextView, questTaskFontTextViewLayoutParams);

                        LinearLayout questTasksLayout = new LinearLayout(MyCommandReceiver.GetActiveActivity());
                        // Each task row has a fixed height of ScreenUtils.getPixelsFromDP(32) and
                        // fills the width.
                        LinearLayout.LayoutParams questTasksLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getPixelsFromDP(32));
                        // The last task row gets no bottom margin, so the gap before the next
                        // spacer matches the other sections. Earlier rows get a bottom margin of
                        // 10 through getDPFromPixels.
                        if (i + 1 == taskCount[currentDailyQuestsTab]) {
                            questTasksLayoutParams.setMargins(ScreenUtils.getDPFromPixels(10), ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(10), ScreenUtils.getDPFromPixels(0));
                        } else {
                            questTasksLayoutParams.setMargins(ScreenUtils.getDPFromPixels(10), ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(10), ScreenUtils.getDPFromPixels(10));
                        }
                        questTasksLayoutParams.gravity = Gravity.CENTER;
                        questTasksLayout.setLayoutParams(questTasksLayoutParams);
                        questTasksLayout.addView(questTasksImageViewFilename);
                        // The icon comes first and the bar-and-text stack second, giving icon-left
                        // rows.
                        questTasksLayout.addView(questTasksLayoutRelative, questTasksLayoutRelativeLayoutParams);

                        dailyQuestsLayout.addView(questTasksLayout);
                    }

                    FontTextView tasksSpacer2 = new FontTextView(MyCommandReceiver.GetActiveActivity());
                    dailyQuestsLayout.addView(tasksSpacer2);

                    // The rewards section follows the same pattern as the tasks section: a centred
                    // label, a spacer, then one row per reward.
                    FontTextView labelRewards = new FontTextView(MyCommandReceiver.GetActiveActivity());
                    labelRewards.setText(MyCommandReceiver.GetStringById(R.string.questsframe_daily_rewards_text));
                    labelRewards.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                    labelRewards.setTextSize(16);
                    labelRewards.setGravity(Gravity.CENTER_HORIZONTAL);
                    dailyQuestsLayout.addView(labelRewards);

                    FontTextView rewardSpacer1 = new FontTextView(MyCommandReceiver.GetActiveActivity());
                    dailyQuestsLayout.addView(rewardSpacer1);

                    // Each reward row has the same icon loading as the task icons: Glide from the
                    // external files directory at tile size.
                    for (int i = 0; i < rewardCount[currentDailyQuestsTab]; i++) {
                        ImageView questRewardImageViewFilename = new ImageView(MyCommandReceiver.GetActiveActivity());
                        GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rewardFilename[currentDailyQuestsTab][i])).override(MapImageView.dpTileSize, MapImageView.dpTileSize).into(questRewardImageViewFilename);

                        FontTextView rewardName = new FontTextView(MyCommandReceiver.GetActiveActivity());
                        // The local rewardName view hides the static array of the same name, so
                        // the array is reached through the class name.
                        rewardName.setText(" " + QuestsPanel.rewardName[currentDailyQuestsTab][i]);
                        rewardName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        rewardName.setTextSize(14);
                        rewardName.setGravity(Gravity.CENTER);
                        rewardName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.getPixelsFromDP(32)));

                        FontTextView rewardQuantity = new FontTextView(MyCommandReceiver.GetActiveActivity());
                        // The quantity is formatted with the shared number formatter and wrapped
                        // in parentheses after the name.
                        rewardQuantity.setText(" (" + GameActivity.thousandsCommasNumberFormatter.format(QuestsPanel.rewardQuantity[currentDailyQuestsTab][i]) + ")");
                        rewardQuantity.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        rewardQuantity.setTextSize(14);
                        rewardQuantity.setGravity(Gravity.CENTER);
                        rewardQuantity.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.getPixelsFromDP(32)));

                        LinearLayout questRewardsLayout = new LinearLayout(MyCommandReceiver.GetActiveActivity());
                        LinearLayout.LayoutParams questRewardsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getPixelsFromDP(32));
                        // As with tasks, only the last reward row drops its bottom margin of 10.
                        if (i + 1 == rewardCount[currentDailyQuestsTab]) {
                            questRewardsLayoutParams.setMargins(ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(0));
                        } else {
                            questRewardsLayoutParams.setMargins(ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(10));
                        }
                        questRewardsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        questRewardsLayout.setLayoutParams(questRewardsLayoutParams);
                        // Two empty views with weight 1, one on each side, take the spare width
                        // equally and centre the icon, name and quantity. Both views use this one
                        // params object.
                        LinearLayout.LayoutParams weightEdit2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        weightEdit2.weight = 1;
                        questRewardsLayout.addView(new FontTextView(MyCommandReceiver.GetActiveActivity()), weightEdit2);
                        questRewardsLayout.addView(questRewardImageViewFilename);
                        questRewardsLayout.addView(rewardName);
                        questRewardsLayout.addView(rewardQuantity);
                        questRewardsLayout.addView(new FontTextView(MyCommandReceiver.GetActiveActivity()), weightEdit2);

                        dailyQuestsLayout.addView(questRewardsLayout);
                    }

                    FontTextView rewardSpacer2 = new FontTextView(MyCommandReceiver.GetActiveActivity());
                    dailyQuestsLayout.addView(rewardSpacer2);

                    // Sends "dailyQuestComplete|" plus the selected daily sub-tab index.
                    FontButton buttonCompleteTask = new FontButton(MyCommandReceiver.GetActiveActivity());
                    buttonCompleteTask.setText(MyCommandReceiver.GetStringById(R.string.questsframe_daily_completebutton_text));
                    buttonCompleteTask.setTextSize(14);
                    LinearLayout.LayoutParams buttonCompleteTaskLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.getPixelsFromDP(34));
                    buttonCompleteTaskLayoutParams.gravity = Gravity.CENTER;
                    buttonCompleteTask.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                    buttonCompleteTask.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                    buttonCompleteTask.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                            SendToServerAsyncTask sendToServerAsyncTask = new SendToServerAsyncTask();
                            sendToServerAsyncTask.execute("dailyQuestComplete|" + currentDailyQuestsTab);
                        }
                    });
                    FontTextView buttonCompleteTaskTextView = new FontTextView(MyCommandReceiver.GetActiveActivity());
                    buttonCompleteTaskTextView.setText(MyCommandReceiver.GetStringById(R.string.questsframe_daily_completed_text));
                    buttonCompleteTaskTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                    buttonCompleteTaskTextView.setTextSize(14);
                    buttonCompleteTaskTextView.setGravity(Gravity.CENTER);

                    // The button stays enabled only when the daily is both unlocked and completed.
                    if (!dailyUnlocked[currentDailyQuestsTab] || !dailyCompleted[currentDailyQuestsTab]) {
                        buttonCompleteTask.setEnabled(false);
                    }

                    // A turned-in daily shows the completed label instead of the button, so it
                    // cannot be submitted twice from this view.
                    if (dailyTurnedIn[currentDailyQuestsTab]) {
                        dailyQuestsLayout.addView(buttonCompleteTaskTextView);
                    } else {
                        dailyQuestsLayout.addView(buttonCompleteTask, buttonCompleteTaskLayoutParams);
                    }

                    FontTextView buttonSpacer = new FontTextView(MyCommandReceiver.GetActiveActivity());
                    dailyQuestsLayout.addView(buttonSpacer);

                    // The inner scroll view starts at the top after each rebuild.
                    dailyQuestsScrollView.setScrollY(0);

                }

                // Resets the outer table scroll on every repaint, whichever tab was drawn.
                game_quests_table_scroller.setScrollY(0);
            }
        });
    }

    /**
     * Moves a visible popup to the position saved for the new orientation, keeping its size. It
     * uses the same four-value parse and the same all-zero fallback as ShowPopupQuests.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        String popupWindowXYPersisted = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_quests_locations_key), "0,0,0,0");
        int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        try {
            String[] popupWindowXYArray = popupWindowXYPersisted.split(",");
            x1 = Integer.parseInt(popupWindowXYArray[0]);
            y1 = Integer.parseInt(popupWindowXYArray[1]);
            x2 = Integer.parseInt(popupWindowXYArray[2]);
            y2 = Integer.parseInt(popupWindowXYArray[3]);
        } catch (Exception e) {
            x1 = 0;
            y1 = 0;
            x2 = 0;
            y2 = 0;
        }
        // Does nothing while the popup is closed. ShowPopupQuests reads the same preference when
        // the popup next opens.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                // Landscape - Retrieve X2,Y2
                questsPopupWindow.update(x2, y2, -1, -1, true);
            } else {
                // Portrait - Retrieve X1,Y1
                questsPopupWindow.update(x1, y1, -1, -1, true);
            }
        }
    }

    /**
     * Rewrites only the pair for the given orientation and keeps the other pair from the stored
     * string. Example: stored "10,20,30,40" and a landscape save of 288,522 gives "10,20,288,522".
     */
    public void saveWindowLocationPreference(boolean landscape, int mCurrentX, int mCurrentY) {
        // If the stored string cannot be parsed, the kept pair falls back to 0,0 along with the
        // one being written.
        String popupWindowXYPersisted = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_quests_locations_key), "0,0,0,0");
        int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        try {
            String[] popupWindowXYArray = popupWindowXYPersisted.split(",");
            x1 = Integer.parseInt(popupWindowXYArray[0]);
            y1 = Integer.parseInt(popupWindowXYArray[1]);
            x2 = Integer.parseInt(popupWindowXYArray[2]);
            y2 = Integer.parseInt(popupWindowXYArray[3]);
        } catch (Exception e) {
            x1 = 0;
            y1 = 0;
            x2 = 0;
            y2 = 0;
        }
        SharedPreferences.Editor sharedPreferencesEditor = MyCommandReceiver.GetSharedPreferences().edit();
        if (landscape) {
            sharedPreferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_quests_locations_key), x1 + "," + y1 + "," + mCurrentX + "," + mCurrentY);
        } else {
            sharedPreferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_quests_locations_key), mCurrentX + "," + mCurrentY + "," + x2 + "," + y2);
        }
        // apply writes the change to memory at once and to disk in the background, so frequent
        // calls during a drag do not block the UI thread.
        sharedPreferencesEditor.apply();
    }

    /**
     * Splits a second count into hours, minutes and seconds with localised unit labels. Example:
     * 3725 gives minutes 62 and hours 1, then seconds 5 and minutes 2. Negative input gives
     * negative parts, because Java integer division truncates toward zero.
     */
    private static String secondsToHoursMinutesSeconds(int seconds) {
        int minutes = (seconds / 60);
        int hours = (minutes / 60);
        int hmSeconds = (seconds - (minutes * 60));
        int hminutes = (minutes - (hours * 60));
        return hours + " " + MyCommandReceiver.GetStringById(R.string.questsframe_daily_hours_progress_text) + " " + hminutes + " " + MyCommandReceiver.GetStringById(R.string.questsframe_daily_minutes_progress_text) + " " + hmSeconds + " " + MyCommandReceiver.GetStringById(R.string.questsframe_daily_seconds_progress_text);
    }

    /**
     * Closes any open quest-details popup, opens a new one through
     * GameActivity.popupQuestDetailsPanel, and fills it from the static details fields. Those
     * fields must already hold the quest to show.
     */
    public void showCtrlPopup(String mode, int rowNumber) {
        // Prepare new LayoutInflater
        LayoutInflater inflate = MyCommandReceiver.GetLayoutInflater();

        // Close any quest details popup that is already open
        if (PopupQuestDetailsPanel.isViewVisible) {
            // The old window is dismissed only if it still exists. Its reference and visibility
            // flag are cleared so the new popup starts from a clean state.
            if (PopupQuestDetailsPanel.popupQuestDetailsPopupWindow != null) {
                PopupQuestDetailsPanel.popupQuestDetailsPopupWindow.dismiss();
                PopupQuestDetailsPanel.popupQuestDetailsPopupWindow = null;
                PopupQuestDetailsPanel.isViewVisible = false;
            }
        }

        // The new popup is shown first and only then marked visible. The view lookups below use
        // the popupQuestDetailsView that this call provides.
        GameActivity.popupQuestDetailsPanel.ShowPopupPopupQuestDetails(GameActivity.gameActivityRelativeLayout);
        PopupQuestDetailsPanel.isViewVisible = true;

        ImageView imageViewIcon = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_quest_imageview);

        // Unlike the list rows, an empty quest icon name here shows a transparent image instead of
        // the missing-art picture.
        if (QuestsPanel.detailsFilename.endsWith(".png")) {
            imageViewIcon.setImageBitmap(BitmapStore.get().getBitmap(QuestsPanel.detailsFilename));
        } else if (QuestsPanel.detailsFilename.endsWith(".gif")) {
            GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + QuestsPanel.detailsFilename)).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(imageViewIcon);
        } else if (QuestsPanel.detailsFilename.equals("")) {
            imageViewIcon.setImageResource(android.R.color.transparent);
        }
        TextView window_popup_questdetails_quest_name = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_quest_name);
        window_popup_questdetails_quest_name.setText(QuestsPanel.detailsQuestName);

        TextView window_popup_questdetails_accepted_text = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_accepted_text);
        // The accept time must be in Timestamp.valueOf form, or IllegalArgumentException is thrown
        // before any table is filled.
        window_popup_questdetails_accepted_text.setText(GameActivity.getLocalFromUTCDate(Timestamp.valueOf(QuestsPanel.detailsAcceptTime).toString()));

        /* QUEST GIVES */
        final TextView window_popup_questdetails_nogives_text = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_nogives_text);
        final TableLayout window_popup_questdetails_gives_table = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_gives_table);
        // With no gives, the placeholder text is shown and the table is hidden. Otherwise the text
        // is hidden and the table is shown with a header and one row per entry.
        if (detailsGivesCount > 0) {
            window_popup_questdetails_nogives_text.setVisibility(View.GONE);
            // Clears any rows already in the table before adding new ones, so rows never stack up
            // on it.
            window_popup_questdetails_gives_table.removeAllViews();
            window_popup_questdetails_gives_table.setVisibility(View.VISIBLE);

            TableRow rowHeaderGives = (TableRow) inflate.inflate(R.layout.window_popup_questdetails_gives_header, null);
            window_popup_questdetails_gives_table.addView(rowHeaderGives);
            for (int i = 0; i < detailsGivesCount; i++) {
                TableRow row = (TableRow) inflate.inflate(R.layout.window_popup_questdetails_gives_row, null);
                row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                ImageView imageViewIcon2 = row.findViewById(R.id.window_popup_questdetails_gives_row_icon_imageview);
                if (detailsGivesHolderFilename.get(i).endsWith(".png")) {
                    imageViewIcon2.setImageBitmap(BitmapStore.get().getBitmap(detailsGivesHolderFilename.get(i)));
                } else if (detailsGivesHolderFilename.get(i).endsWith(".gif")) {
                    GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + detailsGivesHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(imageViewIcon2);
                } else if (detailsGivesHolderFilename.get(i).equals("")) {
                    imageViewIcon2.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                }

                TextView window_popup_questdetails_gives_row_name = row.findViewById(R.id.window_popup_questdetails_gives_row_name);
                window_popup_questdetails_gives_row_name.setText(detailsGivesHolderName.get(i));

                TextView window_popup_questdetails_gives_row_quantity = row.findViewById(R.id.window_popup_questdetails_gives_row_quantity);
                // A quantity that is not a plain integer throws NumberFormatException here.
                window_popup_questdetails_gives_row_quantity.setText(GameActivity.thousandsCommasNumberFormatter.format(Integer.parseInt(detailsGivesHolderQuantity.get(i))));

                window_popup_questdetails_gives_table.addView(row);
            }
        } else {
            window_popup_questdetails_nogives_text.setVisibility(View.VISIBLE);
            window_popup_questdetails_gives_table.removeAllViews();
            window_popup_questdetails_gives_table.setVisibility(View.GONE);
        }
        /* END QUEST GIVES */

        /* QUEST TASKS */
        final TableLayout window_popup_questdetails_tasks_table = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_tasks_table);
        // The tasks table has no empty-state text. It always gets its header, with rows only when
        // detailsTasksCount is above 0.
        window_popup_questdetails_tasks_table.removeAllViews();

        TableRow rowHeader = (TableRow) inflate.inflate(R.layout.window_popup_questdetails_tasks_header, null);
        window_popup_questdetails_tasks_table.addView(rowHeader);

        for (int i = 0; i < detailsTasksCount; i++) {
            TableRow row = (TableRow) inflate.inflate(R.layout.window_popup_questdetails_tasks_row, null);
            row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

            ImageView imageViewIcon2 = row.findViewById(R.id.window_popup_questdetails_tasks_row_icon_imageview);
            if (detailsTasksHolderFilename.get(i).endsWith(".png")) {
                imageViewIcon2.setImageBitmap(BitmapStore.get().getBitmap(detailsTasksHolderFilename.get(i)));
            } else if (detailsTasksHolderFilename.get(i).endsWith(".gif")) {
                // Task icons are requested at 15 rather than the 32 used for gives and rewards.
                GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + detailsTasksHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(15), ScreenUtils.getDPFromPixels(15)).into(imageViewIcon2);
            } else if (detailsTasksHolderFilename.get(i).equals("")) {
                imageViewIcon2.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
            }

            TextView window_popup_questdetails_tasks_row_type = row.findViewById(R.id.window_popup_questdetails_tasks_row_type);
            window_popup_questdetails_tasks_row_type.setText(detailsTasksHolderType.get(i));

            TextView tasks_row_name = row.findViewById(R.id.window_popup_questdetails_tasks_row_name);
            tasks_row_name.setText(detailsTasksHolderName.get(i));

            window_popup_questdetails_tasks_table.addView(row);
        }
        /* END QUEST TASKS */

        /* QUEST REWARDS */
        final TextView window_popup_questdetails_norewards_text = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_norewards_text);
        final TableLayout window_popup_questdetails_rewards_table = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_rewards_table);
        // Rewards follow the same show-table or show-placeholder switch as gives.
        if (detailsRewardsCount > 0) {
            window_popup_questdetails_norewards_text.setVisibility(View.GONE);
            window_popup_questdetails_rewards_table.removeAllViews();
            window_popup_questdetails_rewards_table.setVisibility(View.VISIBLE);

            TableRow rowHeaderRewards = (TableRow) inflate.inflate(R.layout.window_popup_questdetails_rewards_header, null);
            window_popup_questdetails_rewards_table.addView(rowHeaderRewards);
            for (int i = 0; i < detailsRewardsCount; i++) {
                TableRow row = (TableRow) inflate.inflate(R.layout.window_popup_questdetails_rewards_row, null);
                row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                ImageView imageViewIcon2 = row.findViewById(R.id.window_popup_questdetails_rewards_row_icon_imageview);
                if (detailsRewardsHolderFilename.get(i).endsWith(".png")) {
                    imageViewIcon2.setImageBitmap(BitmapStore.get().getBitmap(detailsRewardsHolderFilename.get(i)));
                } else if (detailsRewardsHolderFilename.get(i).endsWith(".gif")) {
                    GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + detailsRewardsHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(imageViewIcon2);
                } else if (detailsRewardsHolderFilename.get(i).equals("")) {
                    imageViewIcon2.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                }

                TextView window_popup_questdetails_rewards_row_name = row.findViewById(R.id.window_popup_questdetails_rewards_row_name);
                window_popup_questdetails_rewards_row_name.setText(detailsRewardsHolderName.get(i));

                TextView window_popup_questdetails_rewards_row_quantity = row.findViewById(R.id.window_popup_questdetails_rewards_row_quantity);
                window_popup_questdetails_rewards_row_quantity.setText(GameActivity.thousandsCommasNumberFormatter.format(Integer.parseInt(detailsRewardsHolderQuantity.get(i))));

                window_popup_questdetails_rewards_table.addView(row);
            }
        } else {
            window_popup_questdetails_norewards_text.setVisibility(View.VISIBLE);
            window_popup_questdetails_rewards_table.removeAllViews();
            window_popup_questdetails_rewards_table.setVisibility(View.GONE);
        }
        /* END QUEST REWARDS */

        TextView window_popup_questdetails_exp_text = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_exp_text);
        // The experience amount is formatted, followed by its type in parentheses.
        window_popup_questdetails_exp_text.setText(GameActivity.thousandsCommasNumberFormatter.format(detailsExp) + " (" + detailsExpType + ")");

        TextView window_popup_questdetails_progressorcompleted_label = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_progressorcompleted_label);
        TextView window_popup_questdetails_progressorcompleted_text = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_progressorcompleted_text);

        final TextView window_popup_questdetails_duration_label = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_duration_label);
        final TextView window_popup_questdetails_duration_text = PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_duration_text);

        // "none" marks an unfinished quest: the label shows progress, the value is the percentage,
        // and the duration row is hidden.
        if (detailsCompletionTime.equals("none")) {
            window_popup_questdetails_progressorcompleted_label.setText(MyCommandReceiver.GetStringById(R.string.questsframe_details_progress_text));
            // The double is concatenated directly, so 50 shows as "50.0%".
            window_popup_questdetails_progressorcompleted_text.setText(detailsQuestPercentCompleted + "%");

            window_popup_questdetails_duration_label.setVisibility(View.GONE);
            window_popup_questdetails_duration_text.setVisibility(View.GONE);
        } else {
            window_popup_questdetails_progressorcompleted_label.setText(MyCommandReceiver.GetStringById(R.string.questsframe_details_completed_text));

            // For a finished quest, the completion time goes through the same Timestamp round trip
            // as the accept time, and the duration row is shown with formatIntoDDHHMMSS.
            window_popup_questdetails_progressorcompleted_text.setText(GameActivity.getLocalFromUTCDate(Timestamp.valueOf(QuestsPanel.detailsCompletionTime).toString()));

            window_popup_questdetails_duration_label.setVisibility(View.VISIBLE);
            window_popup_questdetails_duration_text.setVisibility(View.VISIBLE);

            window_popup_questdetails_duration_text.setText(MyCommandReceiver.formatIntoDDHHMMSS(detailsDuration));
        }

        if (mode.equals("A")) {

        } else if (mode.equals("C")) {

        }

    }
}
