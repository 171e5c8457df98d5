/*
 * Builds and drives a movable, tabbed popup panel of game-master and developer commands.
 * ShowPopupGmDevControl inflates the window, sizes and places it from shared preferences, and
 * wires the drag handle, close button and tab strip; RepaintGmDevControl then rebuilds the content
 * of whichever tab is selected. Most controls check their required fields and turn the input into
 * a pipe-separated command string sent through SendToServerAsyncTask, and each tab's content is
 * only built when the character name starts with "DEV " or "GM ". The tables and switches are
 * filled from public static counts, lists and flags, so whatever sets that data must keep each
 * count in step with its lists before a repaint. The window position is kept as one preference
 * string holding a portrait X,Y pair and a landscape X,Y pair; it is read on show and after an
 * orientation change, and rewritten on every drag step.
 */
package com.melvezo.windows;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.FontWhiteSpinnerAdapter;
import com.melvezo.helpers.NumberPickerHorizontal;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Nearly all panel state is static: the root view, the popup, the selected tab index and the tab
 * data lists. Every instance, and any other class, therefore reads and writes the same panel; an
 * instance mainly carries the methods that build and repaint it.
 */
public class GMDEVControlPanel {
    final Handler handler = new Handler();
    private final float SCROLL_THRESHOLD = 10;
    /**
     * Root of the inflated panel layout, set by ShowPopupGmDevControl. RepaintGmDevControl and
     * every listener look up their widgets through it, so a repaint before the first show finds no
     * view to search.
     */
    public static View gmDevControlView;
    /**
     * The live popup. The close button sets it back to null, so code that uses it must first check
     * isViewVisible, as MovePopupWindowToPrefAfterOrientationChange does.
     */
    public static PopupWindow gmDevControlPopupWindow;
    /**
     * The starting values only apply until the first show. ShowPopupGmDevControl replaces both
     * from the preference for the current orientation, with defaults of 370 or 400 for the height
     * and 500 or 380 for the width.
     */
    public static int gmDevControlPanelHeight = 370;
    public static int gmDevControlPanelWidth = 380;
    private boolean isShortPress;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    public boolean needToSetmCurrentXY = true;
    /**
     * Guards the close button and the orientation move; both only touch the popup while this is
     * true. The close path sets it to false after dismissing the window.
     */
    public static boolean isViewVisible;
    private static final String TAG = "GMDEVControlPanel";

    /**
     * Index of the selected tab, read by RepaintGmDevControl: 0 Misc, 1 Teleport, 2 Spawn, 3
     * Names, 4 Players, 5 empty, 6 System, 7 Events. Because it is static, reopening the panel
     * selects the tab that was last open.
     */
    public static int currentGmDevControlTab;

    //Variables for Teleport tab
    public static int teleportFavoritesCount;
    /**
     * Parallel to teleportFavoritesHolderCoordinates: entry i of both lists forms row i of the
     * favorites table. The table loop reads both at every index below teleportFavoritesCount, so
     * each list needs at least that many entries.
     */
    public static ArrayList<String> teleportFavoritesHolderName;
    /**
     * Coordinate strings that a favorite row copies into the teleport coordinates field when its
     * name or its coordinates are tapped.
     */
    public static ArrayList<String> teleportFavoritesHolderCoordinates;
    /**
     * Chooses whether the teleport button moves the own character or the named player. It is
     * static and not reset on repaint, so it keeps the last radio choice across tab switches.
     */
    private static boolean isTeleportSelfSelected = true;

    //Variables for Spawn tab
    public static int spawnNPCCount;
    /**
     * Levels and names for the NPC table, indexed together below spawnNPCCount; the names also
     * become the "npc|" text a row puts into the spawn field.
     */
    public static ArrayList<String> spawnNPCHolderLevel;
    public static ArrayList<String> spawnNPCHolderName;
    public static int spawnMobCount;
    /**
     * Mob counterparts of the NPC lists, indexed together below spawnMobCount and used for the
     * "mob|" text.
     */
    public static ArrayList<String> spawnMobHolderLevel;
    public static ArrayList<String> spawnMobHolderName;

    //Variables for Misc tab
    public static boolean viewEntireMap;
    /**
     * Misc tab switch-level target flag. Unlike the teleport flag, RepaintGmDevControl resets it
     * to true every time the Misc tab is built.
     */
    private static boolean isMiscSelfSelected = true;

    //Variables for Players tab
    public static int playersCount;
    /**
     * Account and character names of listed players, indexed together below playersCount. The row
     * buttons send the character name, never the account.
     */
    public static ArrayList<String> playersHolderAccount;
    public static ArrayList<String> playersHolderCharacter;

    //Variables for System tab
    public static int protectLevel = 25;

    //Variables for Events tab
    public static boolean holidayChristmasEnabled;
    /**
     * Like holidayChristmasEnabled, these flags only set the initial checked state of the matching
     * Events switch. Toggling a switch sends a command but does not change the flag here.
     */
    public static boolean holidayStPaddysEnabled;
    public static boolean holidayValentinesEnabled;
    public static boolean holidayEasterEnabled;
    public static boolean holidayJulyFourthEnabled;
    public static boolean holidayHalloweenEnabled;
    public static boolean holidayThanksgivingEnabled;

    /**
     * Each new instance replaces all six static lists with empty ones, dropping data left by an
     * earlier instance. The count fields are not reset, so they must be set again together with
     * the lists before any table is repainted.
     */
    public GMDEVControlPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** GMDEVControl Frame");
        teleportFavoritesHolderName = new ArrayList<>();
        teleportFavoritesHolderCoordinates = new ArrayList<>();

        spawnNPCHolderLevel = new ArrayList<>();
        spawnNPCHolderName = new ArrayList<>();
        spawnMobHolderLevel = new ArrayList<>();
        spawnMobHolderName = new ArrayList<>();
        playersHolderAccount = new ArrayList<>();
        playersHolderCharacter = new ArrayList<>();
        GameActivity.LoggerWrite("d", TAG, "***END*** GMDEVControl Frame");
    }

    /**
     * Creates and shows the panel anchored to finalView, then paints the current tab. Every call
     * inflates a fresh layout and builds a new PopupWindow, replacing the static view and popup
     * references.
     */
    public void ShowPopupGmDevControl(View finalView){
        // Inflating views, building the popup and showing it must happen on the UI thread;
        // runOnUiThread runs the block at once when already on that thread and posts it otherwise,
        // so callers on any thread can use this method.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                //PopupWindow
                gmDevControlView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_gmdevcontrol, null);

                // Height and width are stored per orientation, so rotating the device and
                // reopening the panel gives it the size saved for the new orientation.
                if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())){
                    gmDevControlPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_heightlandscape_key), 370);
                }else{
                    gmDevControlPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_heightportrait_key), 400);
                }

                if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())){
                    gmDevControlPanelWidth = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_widthlandscape_key), 500);
                }else{
                    gmDevControlPanelWidth = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_widthportrait_key), 380);
                }

                // The stored sizes pass through ScreenUtils.getDPFromPixels before being handed to
                // PopupWindow, which takes its width and height in pixels.
                int width = ScreenUtils.getDPFromPixels(gmDevControlPanelWidth);
                int height = ScreenUtils.getDPFromPixels(gmDevControlPanelHeight);
                // The last argument makes the popup focusable, which the text fields in the tabs
                // need in order to receive typing.
                gmDevControlPopupWindow = new PopupWindow(gmDevControlView, width, height, true);

                // INPUT_METHOD_NEEDED lets the soft keyboard show over the popup when one of its
                // fields is focused.
                gmDevControlPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                gmDevControlPopupWindow.setOutsideTouchable(false);
                // Turned off before the window is shown, so that touches outside the popup's
                // bounds can go to the windows behind it instead of being held by the panel.
                setPopupWindowTouchModal(gmDevControlPopupWindow, false);
                gmDevControlPopupWindow.setFocusable(true);

                //Grab the location of the popup window from the preferences.
                String topleftBottomrightLocationXYString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_gmdevcontrol_locations_key), "0,0,0,0");
                // X,Y hold the landscape pair and prefLX,prefLY the portrait pair, all defaulting
                // to 0.
                int X = 0;
                int Y = 0;
                int prefLX = 0;
                int prefLY = 0;

                //The string holds the portrait X,Y followed by the landscape X,Y
                //If it can't be parsed, all values fall back to 0
                try {
                    // Expects exactly the four comma-separated fields that
                    // saveWindowLocationPreference writes. A value like "5,6" throws when index 2
                    // is read, and the catch then zeroes all four, including the two already
                    // parsed.
                    String topLeftXY[] = topleftBottomrightLocationXYString.split(",");
                    prefLX = Integer.parseInt(topLeftXY[0]);
                    prefLY = Integer.parseInt(topLeftXY[1]);
                    X = Integer.parseInt(topLeftXY[2]);
                    Y = Integer.parseInt(topLeftXY[3]);
                } catch (Exception e) {
                    // Any parse error, whether a non-number or too few fields, places the panel at
                    // 0,0 in both orientations.
                    prefLX = 0;
                    prefLY = 0;
                    X = 0;
                    Y = 0;
                }

                // Landscape uses fields 2 and 3 and portrait fields 0 and 1, the same layout that
                // saveWindowLocationPreference writes and
                // MovePopupWindowToPrefAfterOrientationChange reads.
                if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())){
                    gmDevControlPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, X, Y);
                }else {
                    gmDevControlPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, prefLX, prefLY);
                }

                ImageButton game_gmdevcontrol_move_button = gmDevControlView.findViewById(R.id.game_gmdevcontrol_move_button);

                // Drag handle: on press it records where inside the popup the finger landed, and
                // on each move it places the popup so that point stays under the finger, clamps it
                // to the screen, and saves the position.
                game_gmdevcontrol_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int startX;
                    private int startY;
                    // Offset of the touch from the popup's top-left corner, measured on press and
                    // subtracted on every move so the panel does not jump to put its corner under
                    // the finger.
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;
                    // Last raw screen position of the touch, updated on every event type.
                    private int rawCurrentX;
                    private int rawCurrentY;

                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            // A second finger landing also counts as a press, so it restarts the
                            // grab offset from that finger's position.
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN: {
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                int[] locationOfPopupWindow = new int[2];
                                gmDevControlView.getLocationOnScreen(locationOfPopupWindow);
                                int xLocationOfPopupWindow = locationOfPopupWindow[0];
                                int yLocationOfPopupWindow = locationOfPopupWindow[1];
                                int[] locationOfMoveButton = new int[2];
                                game_gmdevcontrol_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];
                                // Button offset in the popup plus touch offset in the button.
                                // Example: popup at screen 100,200, button at 120,210, touch at
                                // 5,8 inside the button gives a grab point of 25,18 inside the
                                // popup.
                                xLocationOfClickInsidePopup = (xLocationOfMoveButton - xLocationOfPopupWindow) + startX;
                                yLocationOfClickInsidePopup = (yLocationOfMoveButton - yLocationOfPopupWindow) + startY;
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

                                break;
                            }
                            // Release and cancel only record the last position; the popup is not
                            // moved or saved on these events.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            // Each move repositions the popup and writes the new position to
                            // preferences.
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] mLocationOfMapImageView = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(mLocationOfMapImageView);
                                int xLocationOfMapImageView = mLocationOfMapImageView[0];
                                int yLocationOfMapImageView = mLocationOfMapImageView[1];

                                int[] mLocationOfMapImageViewWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(mLocationOfMapImageViewWindow);
                                int xLocationOfMapImageViewWindow = mLocationOfMapImageViewWindow[0];
                                int yLocationOfMapImageViewWindow = mLocationOfMapImageViewWindow[1];

                                // Difference between the map view's screen and window Y positions,
                                // used to turn a raw screen Y into the coordinate frame that
                                // PopupWindow.update places the window in.
                                int actionBarOffset = (yLocationOfMapImageView - yLocationOfMapImageViewWindow);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageView + "," + yLocationOfMapImageView);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewWindow + "," + yLocationOfMapImageViewWindow);

                                // Example continuing the press case: raw touch 300,400, map view
                                // screen and window X both 0, actionBarOffset 80, grab point 25,18
                                // gives X = 300 - 0 - 25 = 275 and Y = 400 - 80 - 18 = 302.
                                int mCurrentX = rawCurrentX - ((xLocationOfMapImageView - xLocationOfMapImageViewWindow)) - xLocationOfClickInsidePopup;
                                int mCurrentY = rawCurrentY - (actionBarOffset) - yLocationOfClickInsidePopup;

                                // The left and top checks run before the right and bottom ones, so
                                // on a screen narrower than the panel the right-edge check wins
                                // and X ends up negative.
                                if(mCurrentX < 0){
                                    mCurrentX = 0;
                                }

                                // Example: panel 400 wide, scrnsizePixels.x 600, X 275: 275 + 400
                                // = 675 exceeds 600, so X becomes 200 and the right edge meets the
                                // screen edge.
                                if(mCurrentX + gmDevControlView.getWidth() > GameActivity.scrnsizePixels.x){
                                    mCurrentX = GameActivity.scrnsizePixels.x - gmDevControlView.getWidth();
                                }

                                if(mCurrentY < 0){
                                    mCurrentY = 0;
                                }

                                if(mCurrentY + gmDevControlView.getHeight() > GameActivity.scrnsizePixels.y){
                                    mCurrentY = GameActivity.scrnsizePixels.y - gmDevControlView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);
                                // The -1 width and height keep the current size; the final true
                                // forces the update even if the popup considers the values
                                // unchanged.
                                gmDevControlPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);
                                // The position is saved on every move event, so the last move
                                // before release is what the next show restores for the current
                                // orientation.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
                                break;
                            case MotionEvent.ACTION_CANCEL: {
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            }
                        }
                        // Always consuming the event keeps the whole gesture on this button, so
                        // the move events keep arriving here during the drag.
                        return true;
                    }
                });

                ImageButton game_gmdevcontrol_close_button = gmDevControlView.findViewById(R.id.game_gmdevcontrol_close_button);

                // Closes on finger release rather than on press, and only while isViewVisible is
                // true, so a second release after closing does nothing.
                game_gmdevcontrol_close_button.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent ev) {
                        switch (ev.getActionMasked()) {
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP: {
                                if(isViewVisible){
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    gmDevControlPopupWindow.dismiss();
                                    // Dropping the reference marks the popup as gone; later code
                                    // that uses it relies on isViewVisible being false from here
                                    // on.
                                    gmDevControlPopupWindow = null;
                                    isViewVisible = false;
                                }
                            }
                        }
                        return true;
                    }
                });

                // The tab strip drives currentGmDevControlTab; its positions match the indices
                // RepaintGmDevControl branches on.
                final TabLayout game_gmdevcontrol_tablayout = gmDevControlView.findViewById(R.id.game_gmdevcontrol_tablayout);

                //Set the font for the TabLayout menu
                GameActivity.setFontForContainer(game_gmdevcontrol_tablayout);

                //Set the Tab Slide Indicator to the current gm dev control tab
                TabLayout.Tab tabSelected = game_gmdevcontrol_tablayout.getTabAt(currentGmDevControlTab);
                // currentGmDevControlTab must be a valid tab index here, otherwise getTabAt
                // returns null. The tab listener is added only after this call, so selecting the
                // saved tab does not fire it; the chain below does that tab's first load by hand.
                tabSelected.select();

                //Just to sure the page is filled with something in the beginning:
                if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 0){
                    currentGmDevControlTab = 0;

                    new SendToServerAsyncTask().execute("GMDEVControlWindow|misc");
                }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 1){
                    currentGmDevControlTab = 1;

                    new SendToServerAsyncTask().execute("GMDEVControlWindow|teleport");
                }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 2){
                    currentGmDevControlTab = 2;
                    
                    new SendToServerAsyncTask().execute("GMDEVControlWindow|spawn");
                }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 3){
                    currentGmDevControlTab = 3;
                    
                    // The Names tab is built from its layout alone. It is also repainted by the
                    // unconditional call at the end of this method, so on opening it is built
                    // twice.
                    RepaintGmDevControl();
                }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 4){
                    currentGmDevControlTab = 4;
                    
                    new SendToServerAsyncTask().execute("GMDEVControlWindow|players");
                }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 5){
                    currentGmDevControlTab = 5;

                    RepaintGmDevControl();
                }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 6){
                    currentGmDevControlTab = 6;

                    new SendToServerAsyncTask().execute("GMDEVControlWindow|system");
                }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 7){
                    currentGmDevControlTab = 7;

                    new SendToServerAsyncTask().execute("GMDEVControlWindow|events");
                }

                // Each selection stores the new index before acting, so a repaint triggered from
                // any path draws the tab the user is on. Reselecting the current tab does nothing.
                game_gmdevcontrol_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 0){
                            currentGmDevControlTab = 0;

                            new SendToServerAsyncTask().execute("GMDEVControlWindow|misc");
                        }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 1) {
                            currentGmDevControlTab = 1;

                            new SendToServerAsyncTask().execute("GMDEVControlWindow|teleport");
                        }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 2) {
                            currentGmDevControlTab = 2;

                            new SendToServerAsyncTask().execute("GMDEVControlWindow|spawn");
                        }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 3){
                            currentGmDevControlTab = 3;

                            RepaintGmDevControl();
                        }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 4){
                            currentGmDevControlTab = 4;

                            new SendToServerAsyncTask().execute("GMDEVControlWindow|players");
                        }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 5){
                            currentGmDevControlTab = 5;
                            
                            RepaintGmDevControl();
                        }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 6){
                            currentGmDevControlTab = 6;

                            new SendToServerAsyncTask().execute("GMDEVControlWindow|system");
                        }else if(game_gmdevcontrol_tablayout.getSelectedTabPosition() == 7){
                            currentGmDevControlTab = 7;

                            new SendToServerAsyncTask().execute("GMDEVControlWindow|events");
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                //Set the window layout type through reflection, if the method exists
                for (Method method : PopupWindow.class.getMethods()) {
                    // Searches the public methods by name and invokes the first match with 10; if
                    // the name is missing the loop ends without a call, and if invoking fails the
                    // error is only printed.
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(gmDevControlPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                // Paints the selected tab with whatever static data is already held, so the panel
                // is never empty while a server request for that tab is outstanding.
                RepaintGmDevControl();
            }
        });
    }

    /**
     * Rebuilds only the tab content area: clears it, inflates the layout for
     * currentGmDevControlTab, and wires its widgets to the static data and to commands. Like the
     * show method it runs its work on the UI thread, and it requires ShowPopupGmDevControl to have
     * set gmDevControlView first.
     */
    public void RepaintGmDevControl(){
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {

                LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();

                // The holder is the single container for tab content; every branch adds exactly
                // one inflated layout to it, or none when the name check fails.
                LinearLayout game_gmdevcontrol_tab_holder = gmDevControlView.findViewById(R.id.game_gmdevcontrol_tab_holder);
                // Clearing first means repeated repaints replace the tab content instead of
                // stacking copies below each other.
                game_gmdevcontrol_tab_holder.removeAllViews();

                GameActivity.LoggerWrite("v", TAG, "currentGmDevControlTab: " + currentGmDevControlTab);

                // Every branch repeats the "DEV " or "GM " prefix check on characterName,
                // including the trailing space; a name such as "GMx" fails it and leaves the
                // holder empty.
                if (currentGmDevControlTab == 0) {
                    //Repaint Misc Tab elements
                    if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){

                        ConstraintLayout window_gmdevcontrol_misctab = (ConstraintLayout)inflater.inflate(R.layout.window_gmdevcontrol_misctab, null);
                        // The tab layout must be added under gmDevControlView before the
                        // findViewById calls that follow, since they search from the panel root
                        // and would return null for an unattached layout.
                        game_gmdevcontrol_tab_holder.addView(window_gmdevcontrol_misctab);

                        //Switch Invisibility toggle
                        Switch window_gmdevcontrol_misctab_enableInvisibility_switch = gmDevControlView.findViewById(R.id.window_gmdevcontrol_misctab_enableInvisibility_switch);

                        // The switch is only ever set to true here; otherwise it keeps the
                        // unchecked state of the freshly inflated layout.
                        if(MapImageView.insibilityEnabled){
                            //Set the Invisibility switch to True
                            window_gmdevcontrol_misctab_enableInvisibility_switch.setChecked(true);
                        }

                        // The listener is attached after the initial setChecked, so restoring the
                        // state does not send an invisibility command; only a user toggle does.
                        window_gmdevcontrol_misctab_enableInvisibility_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // The name is checked again at toggle time because characterName
                                // is static and can change while the tab is open.
                                if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                                    if (isChecked)
                                    {
                                        new SendToServerAsyncTask().execute("invisibilityToggle|on");
                                    }
                                    else
                                    {
                                        new SendToServerAsyncTask().execute("invisibilityToggle|off");
                                    }
                                }
                            }
                        });

                        //Switch View Entire Map toggle
                        Switch window_gmdevcontrol_misctab_viewEntireMap_switch = gmDevControlView.findViewById(R.id.window_gmdevcontrol_misctab_viewEntireMap_switch);

                        // Restores the local viewEntireMap flag into the switch before the
                        // listener is attached, so the restore does not trigger a map rebuild.
                        if(viewEntireMap){
                            //Set the View Entire Map switch to True
                            window_gmdevcontrol_misctab_viewEntireMap_switch.setChecked(true);
                        }

                        window_gmdevcontrol_misctab_viewEntireMap_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                                    if (isChecked)
                                    {
                                        // Purely client-side: the flag is stored and the map views
                                        // are cleared and re-added so they pick it up; no server
                                        // command is sent.
                                        viewEntireMap = true;
                                        MyCommandReceiver.clearAndReaddViewsToMapImageView();
                                    }
                                    else
                                    {
                                        viewEntireMap = false;
                                        MyCommandReceiver.clearAndReaddViewsToMapImageView();
                                    }
                                }
                            }
                        });

                        //Switch Level Radio Group toggle - Self selected by default
                        RadioGroup window_gmdevcontrol_misctab_switchLevel_radioGroup = gmDevControlView.findViewById(R.id.window_gmdevcontrol_misctab_switchLevel_radioGroup);
                        // Reset to match the Self option that the comment above gives as the
                        // default, since this flag is static and would otherwise keep the previous
                        // choice.
                        isMiscSelfSelected = true;
                        // Choosing Self empties and disables the player field; choosing Player
                        // enables it. The override button reads the flag rather than the radio
                        // group.
                        window_gmdevcontrol_misctab_switchLevel_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                EditText window_gmdevcontrol_misctab_switchLevel_player_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_misctab_switchLevel_player_value_editText);

                                switch (checkedId) {
                                    case R.id.window_gmdevcontrol_misctab_switchLevel_radioButton_self:
                                        //Clear any data from the player name value Edit Text
                                        window_gmdevcontrol_misctab_switchLevel_player_value_editText.setText("");
                                        //Disable the player name Edit Text
                                        window_gmdevcontrol_misctab_switchLevel_player_value_editText.setEnabled(false);

                                        isMiscSelfSelected = true;
                                        break;
                                    case R.id.window_gmdevcontrol_misctab_switchLevel_radioButton_player:
                                        //Enable the player name Edit Text
                                        window_gmdevcontrol_misctab_switchLevel_player_value_editText.setEnabled(true);

                                        isMiscSelfSelected = false;
                                        break;
                                }
                            }
                        });

                        //Type Spinner - Set the text color to white
                        final Spinner window_gmdevcontrol_misctab_switchLevel_type_spinner = gmDevControlView.findViewById(R.id.window_gmdevcontrol_misctab_switchLevel_type_spinner);
                        // The spinner items come from the gmdevcontrol_switch_level_types string
                        // array; the selected item's text is sent as the type field of the
                        // command.
                        window_gmdevcontrol_misctab_switchLevel_type_spinner.setAdapter(new FontWhiteSpinnerAdapter(MyCommandReceiver.GetActiveActivity(), android.R.layout.simple_spinner_item, Arrays.asList(MyCommandReceiver.GetActiveActivity().getResources().getStringArray(R.array.gmdevcontrol_switch_level_types)), 14));

                        //Player name value Edit Text
                        final EditText window_gmdevcontrol_misctab_switchLevel_player_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_misctab_switchLevel_player_value_editText);

                        //Level value picker
                        final NumberPickerHorizontal window_gmdevcontrol_misctab_switchLevel_level_spinner_value = gmDevControlView.findViewById(R.id.window_gmdevcontrol_misctab_switchLevel_level_spinner_value);

                        Button window_gmdevcontrol_misctab_switchLevel_override_button = gmDevControlView.findViewById(R.id.window_gmdevcontrol_misctab_switchLevel_override_button);
                        window_gmdevcontrol_misctab_switchLevel_override_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)  {
                                // Sends "switchLevel|name|type|level". For Self, name is the own
                                // characterName; for Player it is the typed name, which must not
                                // be empty.
                                if(isMiscSelfSelected){
                                    new SendToServerAsyncTask().execute("switchLevel|"+GameActivity.characterName+"|"+ window_gmdevcontrol_misctab_switchLevel_type_spinner.getSelectedItem()+"|"+ window_gmdevcontrol_misctab_switchLevel_level_spinner_value.getValue());
                                }else if(!isMiscSelfSelected){

                                    // Only an empty field is refused; any other text, including
                                    // spaces only, is sent as the player name.
                                    if(window_gmdevcontrol_misctab_switchLevel_player_value_editText.getText().toString().equals("")){
                                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_misc_switchlevel_error_noplayername));
                                    }else {
                                        new SendToServerAsyncTask().execute("switchLevel|" + window_gmdevcontrol_misctab_switchLevel_player_value_editText.getText().toString() + "|" + window_gmdevcontrol_misctab_switchLevel_type_spinner.getSelectedItem() + "|" + window_gmdevcontrol_misctab_switchLevel_level_spinner_value.getValue());
                                    }
                                }
                            }
                        });
                    }
                } else if (currentGmDevControlTab == 1) {
                    //Repaint Teleport Tab elements
                    if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                        // Teleport tab: coordinates come from the field, the My Coords button or a
                        // favorite row, and are sent with either the own name or a typed player
                        // name.
                        LinearLayout window_gmdevcontrol_teleporttab = (LinearLayout)inflater.inflate(R.layout.window_gmdevcontrol_teleporttab, null);
                        game_gmdevcontrol_tab_holder.addView(window_gmdevcontrol_teleporttab);

                        //Teleport Radio Group toggle - Self selected by default
                        RadioGroup window_gmdevcontrol_teleporttab_teleport_radioGroup = gmDevControlView.findViewById(R.id.window_gmdevcontrol_teleporttab_teleport_radioGroup);
                        // Same pattern as the Misc radio group, but sets isTeleportSelfSelected,
                        // which this method does not reset.
                        window_gmdevcontrol_teleporttab_teleport_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                EditText window_gmdevcontrol_teleporttab_teleport_player_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_teleporttab_teleport_player_value_editText);

                                switch (checkedId) {
                                    case R.id.window_gmdevcontrol_teleporttab_teleport_radioButton_self:
                                        //Clear any data from the player name value Edit Text
                                        window_gmdevcontrol_teleporttab_teleport_player_value_editText.setText("");
                                        //Disable the player name Edit Text
                                        window_gmdevcontrol_teleporttab_teleport_player_value_editText.setEnabled(false);

                                        isTeleportSelfSelected = true;
                                        break;
                                    case R.id.window_gmdevcontrol_teleporttab_teleport_radioButton_player:
                                        //Enable the player name Edit Text
                                        window_gmdevcontrol_teleporttab_teleport_player_value_editText.setEnabled(true);

                                        isTeleportSelfSelected = false;
                                        break;
                                }
                            }
                        });

                        //My Coords Button
                        Button window_gmdevcontrol_teleporttab_mycoords_button = gmDevControlView.findViewById(R.id.window_gmdevcontrol_teleporttab_mycoords_button);
                        window_gmdevcontrol_teleporttab_mycoords_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)  {
                                EditText window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText);
                                // Fills the field with the current characterX,characterY joined by
                                // a comma, which passes the comma check of the teleport button.
                                window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText.setText(GameActivity.characterX + "," + GameActivity.characterY);
                            }
                        });

                        //We want these called here so we can access them in the onClick() method of the teleport button:
                        //Player name value Edit Text
                        final EditText window_gmdevcontrol_teleporttab_teleport_player_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_teleporttab_teleport_player_value_editText);

                        //Coordinates name value Edit Text
                        final EditText window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText);

                        //Teleport Button
                        Button window_gmdevcontrol_teleporttab_teleport_button = gmDevControlView.findViewById(R.id.window_gmdevcontrol_teleporttab_teleport_button);
                        window_gmdevcontrol_teleporttab_teleport_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)  {
                                // Checks run in order: empty field, then missing comma, then, for
                                // Player mode, an empty player name; each failure shows its own
                                // toast and sends nothing.
                                if(!window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText.getText().toString().equals("")){
                                    // Only a comma is required: "120,45" and "a,b" both pass,
                                    // while "120" gets the wrong-coordinates toast. The text is
                                    // sent unchanged as "teleport|name|coordinates".
                                    if(window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText.getText().toString().contains(",")){
                                        if(isTeleportSelfSelected){
                                            new SendToServerAsyncTask().execute("teleport|" + GameActivity.characterName + "|" + window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText.getText().toString());
                                        }else if(!isTeleportSelfSelected){
                                            if(!window_gmdevcontrol_teleporttab_teleport_player_value_editText.getText().toString().equals("")){
                                                new SendToServerAsyncTask().execute("teleport|" + window_gmdevcontrol_teleporttab_teleport_player_value_editText.getText().toString() + "|" + window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText.getText().toString());
                                            }else{
                                                GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_teleport_error_noplayername));
                                            }
                                        }
                                    }else{
                                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_teleport_error_wrongcoordinates));
                                    }
                                }else{
                                    GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_teleport_error_nocoordinates));
                                }
                            }
                        });


                        //Repaint the Favorites Table
                        TableLayout gmdevcontrol_teleporttab_favorites_table_header = gmDevControlView.findViewById(R.id.gmdevcontrol_teleporttab_favorites_table_header);
                        // Both header and body tables are cleared before refilling, because the
                        // tab layout was just inflated and each table is built from scratch on
                        // every repaint.
                        gmdevcontrol_teleporttab_favorites_table_header.removeAllViews();

                        TableLayout gmdevcontrol_teleporttab_favorites_table = gmDevControlView.findViewById(R.id.gmdevcontrol_teleporttab_favorites_table);
                        gmdevcontrol_teleporttab_favorites_table.removeAllViews();

                        //The scrollview of the gmDevControl favorites table
                        ScrollView gmdevcontrol_teleporttab_favorites_table_scroller = gmDevControlView.findViewById(R.id.gmdevcontrol_teleporttab_favorites_table_scroller);

                        // The header row sits in its own table so it stays put while the body
                        // table scrolls.
                        TableRow favorites_header = (TableRow)inflater.inflate(R.layout.window_gmdevcontrol_teleporttab_header, null);
                        gmdevcontrol_teleporttab_favorites_table_header.addView(favorites_header);

                        // Loops teleportFavoritesCount times and reads index i of both favorite
                        // lists, so a count larger than either list throws
                        // IndexOutOfBoundsException.
                        for(int i = 0; i < teleportFavoritesCount; i++) {

                            TableRow favorites_row = (TableRow)inflater.inflate(R.layout.window_gmdevcontrol_teleporttab_row, null);
                            favorites_row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                            favorites_row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                            TextView game_gmdevcontrol_teleporttab_row_name_value = favorites_row.findViewById(R.id.game_gmdevcontrol_teleporttab_row_name_value);
                            game_gmdevcontrol_teleporttab_row_name_value.setText(teleportFavoritesHolderName.get(i));
                            // A final copy of i is needed because the anonymous listeners capture
                            // it; j stays fixed for the row while i keeps changing.
                            final int j = i;
                            game_gmdevcontrol_teleporttab_row_name_value.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v)  {
                                    // The list is read at click time, so if the static list is
                                    // replaced after the repaint, the row copies whatever entry j
                                    // then holds.
                                    window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText.setText(teleportFavoritesHolderCoordinates.get(j));
                                }
                            });

                            TextView game_gmdevcontrol_teleporttab_row_coordinates_value = favorites_row.findViewById(R.id.game_gmdevcontrol_teleporttab_row_coordinates_value);
                            game_gmdevcontrol_teleporttab_row_coordinates_value.setText(teleportFavoritesHolderCoordinates.get(i));
                            game_gmdevcontrol_teleporttab_row_coordinates_value.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v)  {
                                    window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText.setText(teleportFavoritesHolderCoordinates.get(j));
                                }
                            });

                            gmdevcontrol_teleporttab_favorites_table.addView(favorites_row);
                        }
                    }
                } else if (currentGmDevControlTab == 2) {
                    //Repaint Spawn Tab elements
                    if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                        // Spawn tab: tapping an NPC or mob row fills the one shared field with a
                        // typed target, and the spawn button sends that field's text.
                        LinearLayout window_gmdevcontrol_spawntab = (LinearLayout)inflater.inflate(R.layout.window_gmdevcontrol_spawntab, null);
                        game_gmdevcontrol_tab_holder.addView(window_gmdevcontrol_spawntab);

                        //We want these called here so we can access them in the onClick() method of the spawn tab buttons:
                        //NPC Mob name value Edit Text
                        final EditText window_gmdevcontrol_spawntab_mobnpc_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_spawntab_mobnpc_value_editText);

                        //Spawn Button
                        Button window_gmdevcontrol_spawntab_spawn_button = gmDevControlView.findViewById(R.id.window_gmdevcontrol_spawntab_spawn_button);
                        window_gmdevcontrol_spawntab_spawn_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)  {
                                // The field text is sent unchanged after "spawnNPCMonster|". A
                                // tapped NPC row gives "spawnNPCMonster|npc|Name"; text typed by
                                // hand without a prefix is sent without one.
                                if(!window_gmdevcontrol_spawntab_mobnpc_value_editText.getText().toString().equals("")){
                                    new SendToServerAsyncTask().execute("spawnNPCMonster|" + window_gmdevcontrol_spawntab_mobnpc_value_editText.getText().toString());
                                }else{
                                    GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_spawn_spawnnpcmonster_error_nonpcmob));
                                }
                            }
                        });

                        //Repaint the NPC Table
                        TableLayout gmdevcontrol_spawntab_npc_table_header = gmDevControlView.findViewById(R.id.gmdevcontrol_spawntab_npc_table_header);
                        gmdevcontrol_spawntab_npc_table_header.removeAllViews();

                        TableLayout gmdevcontrol_spawntab_npc_table = gmDevControlView.findViewById(R.id.gmdevcontrol_spawntab_npc_table);
                        gmdevcontrol_spawntab_npc_table.removeAllViews();

                        //The scrollview of the gmDevControl npc table
                        ScrollView gmdevcontrol_spawntab_npc_table_scroller = gmDevControlView.findViewById(R.id.gmdevcontrol_spawntab_npc_table_scroller);

                        TableRow spawntab_npc_header = (TableRow)inflater.inflate(R.layout.window_gmdevcontrol_spawntab_npc_header, null);
                        gmdevcontrol_spawntab_npc_table_header.addView(spawntab_npc_header);

                        // Same row pattern as the favorites table, reading spawnNPCHolderLevel and
                        // spawnNPCHolderName below spawnNPCCount; both cells of a row fill the
                        // same "npc|" text.
                        for(int i = 0; i < spawnNPCCount; i++) {
                            TableRow spawntab_npc_row = (TableRow)inflater.inflate(R.layout.window_gmdevcontrol_spawntab_row, null);
                            spawntab_npc_row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                            spawntab_npc_row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                            TextView game_gmdevcontrol_spawntab_row_level_value = spawntab_npc_row.findViewById(R.id.game_gmdevcontrol_spawntab_row_level_value);
                            game_gmdevcontrol_spawntab_row_level_value.setText(spawnNPCHolderLevel.get(i));
                            final int j = i;
                            game_gmdevcontrol_spawntab_row_level_value.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v)  {
                                    // The "npc|" prefix here and "mob|" in the mob table are what
                                    // separate the two kinds in the spawn command.
                                    window_gmdevcontrol_spawntab_mobnpc_value_editText.setText("npc|" + spawnNPCHolderName.get(j));
                                }
                            });

                            TextView game_gmdevcontrol_spawntab_row_name_value = spawntab_npc_row.findViewById(R.id.game_gmdevcontrol_spawntab_row_name_value);
                            game_gmdevcontrol_spawntab_row_name_value.setText(spawnNPCHolderName.get(i));
                            game_gmdevcontrol_spawntab_row_name_value.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v)  {
                                    window_gmdevcontrol_spawntab_mobnpc_value_editText.setText("npc|" + spawnNPCHolderName.get(j));
                                }
                            });

                            gmdevcontrol_spawntab_npc_table.addView(spawntab_npc_row);
                        }

                        //Repaint the Mob Table
                        TableLayout gmdevcontrol_spawntab_mob_table_header = gmDevControlView.findViewById(R.id.gmdevcontrol_spawntab_mob_table_header);
                        gmdevcontrol_spawntab_mob_table_header.removeAllViews();

                        TableLayout gmdevcontrol_spawntab_mob_table = gmDevControlView.findViewById(R.id.gmdevcontrol_spawntab_mob_table);
                        gmdevcontrol_spawntab_mob_table.removeAllViews();

                        //The scrollview of the gmDevControl mob table
                        ScrollView gmdevcontrol_spawntab_mob_table_scroller = gmDevControlView.findViewById(R.id.gmdevcontrol_spawntab_mob_table_scroller);

                        TableRow spawntab_mob_header = (TableRow)inflater.inflate(R.layout.window_gmdevcontrol_spawntab_mob_header, null);
                        gmdevcontrol_spawntab_mob_table_header.addView(spawntab_mob_header);

                        // Mob rows reuse the NPC row layout and differ only in the lists read and
                        // the "mob|" prefix.
                        for(int i = 0; i < spawnMobCount; i++) {
                            TableRow spawntab_mob_row = (TableRow)inflater.inflate(R.layout.window_gmdevcontrol_spawntab_row, null);
                            spawntab_mob_row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                            spawntab_mob_row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                            TextView game_gmdevcontrol_spawntab_row_level_value = spawntab_mob_row.findViewById(R.id.game_gmdevcontrol_spawntab_row_level_value);
                            game_gmdevcontrol_spawntab_row_level_value.setText(spawnMobHolderLevel.get(i));
                            final int j = i;
                            game_gmdevcontrol_spawntab_row_level_value.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v)  {
                                    window_gmdevcontrol_spawntab_mobnpc_value_editText.setText("mob|" + spawnMobHolderName.get(j));
                                }
                            });

                            TextView game_gmdevcontrol_spawntab_row_name_value = spawntab_mob_row.findViewById(R.id.game_gmdevcontrol_spawntab_row_name_value);
                            game_gmdevcontrol_spawntab_row_name_value.setText(spawnMobHolderName.get(i));
                            game_gmdevcontrol_spawntab_row_name_value.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v)  {
                                    window_gmdevcontrol_spawntab_mobnpc_value_editText.setText("mob|" + spawnMobHolderName.get(j));
                                }
                            });

                            gmdevcontrol_spawntab_mob_table.addView(spawntab_mob_row);
                        }
                    }
                } else if (currentGmDevControlTab == 3) {
                    //Repaint Names Tab elements
                    if (GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")) {
                        // Names tab: three old/new pairs for player name, guild name and guild
                        // tag, handled by one Change button.
                        ConstraintLayout window_gmdevcontrol_namestab = (ConstraintLayout)inflater.inflate(R.layout.window_gmdevcontrol_namestab, null);
                        game_gmdevcontrol_tab_holder.addView(window_gmdevcontrol_namestab);


                        //We want these called here so we can access them in the onClick() method of the change button:
                        final EditText window_gmdevcontrol_namestab_playername_oldvalue_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_playername_oldvalue_editText);
                        final EditText window_gmdevcontrol_namestab_playername_newvalue_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_playername_newvalue_editText);

                        final EditText window_gmdevcontrol_namestab_guildname_oldvalue_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_guildname_oldvalue_editText);
                        final EditText window_gmdevcontrol_namestab_guildname_newvalue_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_guildname_newvalue_editText);

                        final EditText window_gmdevcontrol_namestab_guildtag_oldvalue_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_guildtag_oldvalue_editText);
                        final EditText window_gmdevcontrol_namestab_guildtag_newvalue_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_guildtag_newvalue_editText);

                        //Change Button
                        Button window_gmdevcontrol_namestab_change_button = gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_change_button);
                        // Only the first pair with both fields filled is sent, in the order player
                        // name, guild name, guild tag. If the player and guild name pairs are both
                        // complete, one click sends only changePlayerName; no complete pair gives
                        // the name-missing toast.
                        window_gmdevcontrol_namestab_change_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)  {
                                // Change player name
                                if(!window_gmdevcontrol_namestab_playername_oldvalue_editText.getText().toString().equals("") && !window_gmdevcontrol_namestab_playername_newvalue_editText.getText().toString().equals("")){
                                    new SendToServerAsyncTask().execute("changePlayerName|"+window_gmdevcontrol_namestab_playername_oldvalue_editText.getText().toString()+"|"+ window_gmdevcontrol_namestab_playername_newvalue_editText.getText().toString());
                                }else if(!window_gmdevcontrol_namestab_guildname_oldvalue_editText.getText().toString().equals("") && !window_gmdevcontrol_namestab_guildname_newvalue_editText.getText().toString().equals("")){
                                    new SendToServerAsyncTask().execute("changeGuildName|"+window_gmdevcontrol_namestab_guildname_oldvalue_editText.getText().toString()+"|"+ window_gmdevcontrol_namestab_guildname_newvalue_editText.getText().toString());
                                }else if(!window_gmdevcontrol_namestab_guildtag_oldvalue_editText.getText().toString().equals("") && !window_gmdevcontrol_namestab_guildtag_newvalue_editText.getText().toString().equals("")){
                                    new SendToServerAsyncTask().execute("changeGuildTag|"+window_gmdevcontrol_namestab_guildtag_oldvalue_editText.getText().toString()+"|"+ window_gmdevcontrol_namestab_guildtag_newvalue_editText.getText().toString());
                                }else{
                                    GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_names_change_error_namemissing));
                                }
                            }
                        });
                    }
                }else if (currentGmDevControlTab == 4) {
                    //Repaint Players Tab elements
                    if (GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")) {
                        // Players tab: one row per listed player with warp, summon, spy, kick and
                        // ban buttons; kick and ban share one reason field outside the table.
                        LinearLayout window_gmdevcontrol_playerstab = (LinearLayout)inflater.inflate(R.layout.window_gmdevcontrol_playerstab, null);
                        game_gmdevcontrol_tab_holder.addView(window_gmdevcontrol_playerstab);

                        //Repaint the Players Table
                        TableLayout gmdevcontrol_playerstab_players_table_header = gmDevControlView.findViewById(R.id.gmdevcontrol_playerstab_players_table_header);
                        gmdevcontrol_playerstab_players_table_header.removeAllViews();

                        TableLayout gmdevcontrol_playerstab_players_table = gmDevControlView.findViewById(R.id.gmdevcontrol_playerstab_players_table);
                        gmdevcontrol_playerstab_players_table.removeAllViews();

                        //The scrollview of the gmdevcontrol_playerstab_players_table
                        ScrollView gmdevcontrol_playerstab_players_table_scroller = gmDevControlView.findViewById(R.id.gmdevcontrol_playerstab_players_table_scroller);

                        TableRow playerstab_header = (TableRow)inflater.inflate(R.layout.window_gmdevcontrol_playerstab_header, null);
                        gmdevcontrol_playerstab_players_table_header.addView(playerstab_header);

                        // With a count of zero the table shows only its header and a no-players
                        // toast appears, so the toast shows on every repaint of this tab while the
                        // list is empty.
                        if(playersCount > 0){
                            for(int i = 0; i < playersCount; i++) {
                                // Captured index for the five button listeners of this row; each
                                // reads playersHolderCharacter at click time.
                                final int j = i;
                                TableRow playerstab_row = (TableRow) inflater.inflate(R.layout.window_gmdevcontrol_playerstab_row, null);
                                playerstab_row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                                playerstab_row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                                TextView game_gmdevcontrol_playerstab_row_account_value = playerstab_row.findViewById(R.id.game_gmdevcontrol_playerstab_row_account_value);
                                game_gmdevcontrol_playerstab_row_account_value.setText(playersHolderAccount.get(i));

                                TextView game_gmdevcontrol_playerstab_row_character_value = playerstab_row.findViewById(R.id.game_gmdevcontrol_playerstab_row_character_value);
                                game_gmdevcontrol_playerstab_row_character_value.setText(playersHolderCharacter.get(i));

                                Button game_gmdevcontrol_playerstab_row_warpto_value = playerstab_row.findViewById(R.id.game_gmdevcontrol_playerstab_row_warpto_value);
                                game_gmdevcontrol_playerstab_row_warpto_value.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v)  {
                                        // Warp, summon and spy send only the command and the
                                        // character name, with no confirmation or extra field.
                                        new SendToServerAsyncTask().execute("warpTo|" + playersHolderCharacter.get(j));
                                    }
                                });

                                Button game_gmdevcontrol_playerstab_row_summon_value = playerstab_row.findViewById(R.id.game_gmdevcontrol_playerstab_row_summon_value);
                                game_gmdevcontrol_playerstab_row_summon_value.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v)  {
                                        new SendToServerAsyncTask().execute("summon|" + playersHolderCharacter.get(j));
                                    }
                                });

                                Button game_gmdevcontrol_playerstab_row_spy_value = playerstab_row.findViewById(R.id.game_gmdevcontrol_playerstab_row_spy_value);
                                game_gmdevcontrol_playerstab_row_spy_value.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v)  {
                                        new SendToServerAsyncTask().execute("spy|" + playersHolderCharacter.get(j));
                                    }
                                });

                                // Looked up from the panel root, so every row's kick and ban
                                // buttons read the same reason field; the lookup runs again for
                                // each row and finds the same view.
                                final EditText window_gmdevcontrol_playerstab_players_bankickreason_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_playerstab_players_bankickreason_value_editText);
                                Button game_gmdevcontrol_playerstab_row_kick_value = playerstab_row.findViewById(R.id.game_gmdevcontrol_playerstab_row_kick_value);
                                game_gmdevcontrol_playerstab_row_kick_value.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v)  {
                                        // Kick and ban both need a non-empty reason and send
                                        // "command|character|reason"; an empty reason gives the
                                        // same toast for both.
                                        if(!window_gmdevcontrol_playerstab_players_bankickreason_value_editText.getText().toString().equals("")){
                                            new SendToServerAsyncTask().execute("kick|" + playersHolderCharacter.get(j) + "|" + window_gmdevcontrol_playerstab_players_bankickreason_value_editText.getText().toString());
                                        }else{
                                            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_players_error_nokickbanreason));
                                        }
                                    }
                                });

                                Button game_gmdevcontrol_playerstab_row_ban_value = playerstab_row.findViewById(R.id.game_gmdevcontrol_playerstab_row_ban_value);
                                game_gmdevcontrol_playerstab_row_ban_value.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v)  {
                                        if(!window_gmdevcontrol_playerstab_players_bankickreason_value_editText.getText().toString().equals("")){
                                            new SendToServerAsyncTask().execute("ban|" + playersHolderCharacter.get(j) + "|" + window_gmdevcontrol_playerstab_players_bankickreason_value_editText.getText().toString());
                                        }else{
                                            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_players_error_nokickbanreason));
                                        }
                                    }
                                });

                                gmdevcontrol_playerstab_players_table.addView(playerstab_row);
                            }
                        }else{
                            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_players_noplayersonline));
                        }
                    }
                } else if (currentGmDevControlTab == 5) {
                    //Tab 5 has no elements to repaint
                    if (GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")) {

                    }
                } else if (currentGmDevControlTab == 6) {
                    //Repaint System Tab elements
                    if (GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")) {
                        // System tab: a shutdown command needing a reason and a countdown, and a
                        // protect level value.
                        ConstraintLayout window_gmdevcontrol_systemtab = (ConstraintLayout)inflater.inflate(R.layout.window_gmdevcontrol_systemtab, null);
                        game_gmdevcontrol_tab_holder.addView(window_gmdevcontrol_systemtab);

                        //Shutdown Button
                        final EditText window_gmdevcontrol_systemtab_shutdownreason_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_systemtab_shutdownreason_value_editText);
                        final EditText window_gmdevcontrol_systemtab_shutdowncountdown_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_systemtab_shutdowncountdown_value_editText);

                        Button window_gmdevcontrol_systemtab_shutdown_button = gmDevControlView.findViewById(R.id.window_gmdevcontrol_systemtab_shutdown_button);
                        window_gmdevcontrol_systemtab_shutdown_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)  {
                                // The reason is checked before the countdown, so with both empty
                                // only the missing-reason toast appears.
                                if(!window_gmdevcontrol_systemtab_shutdownreason_value_editText.getText().toString().equals("")){
                                    if(!window_gmdevcontrol_systemtab_shutdowncountdown_value_editText.getText().toString().equals("")){
                                        // The countdown comes first and the reason second in the
                                        // payload, the reverse of the order they are checked in;
                                        // the countdown text is sent without any numeric check.
                                        new SendToServerAsyncTask().execute("shutdown|"+ window_gmdevcontrol_systemtab_shutdowncountdown_value_editText.getText().toString() + "|" + window_gmdevcontrol_systemtab_shutdownreason_value_editText.getText().toString());
                                    }else{
                                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_system_error_noshutdowncountdown));
                                    }
                                }else{
                                    GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_system_error_noshutdownreason));
                                }
                            }
                        });

                        //Protect Level Submit Button
                        final EditText window_gmdevcontrol_systemtab_protectlevel_value_editText = gmDevControlView.findViewById(R.id.window_gmdevcontrol_systemtab_protectlevel_value_editText);
                        // Shows the static protectLevel, 25 unless something else sets it;
                        // submitting sends the text but does not update this field.
                        window_gmdevcontrol_systemtab_protectlevel_value_editText.setText(String.valueOf(protectLevel));

                        Button window_gmdevcontrol_systemtab_protectlevel_submit_button = gmDevControlView.findViewById(R.id.window_gmdevcontrol_systemtab_protectlevel_submit_button);
                        window_gmdevcontrol_systemtab_protectlevel_submit_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)  {
                                if(!window_gmdevcontrol_systemtab_protectlevel_value_editText.getText().toString().equals("")){
                                    // Any non-empty text is sent as the new level.
                                    new SendToServerAsyncTask().execute("changeProtectLevel|"+ window_gmdevcontrol_systemtab_protectlevel_value_editText.getText().toString());
                                }else{
                                    GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.gmdevcontrolframe_system_error_noprotectlevel));
                                }
                            }
                        });
                    }
                } else if (currentGmDevControlTab == 7) {
                    //Repaint Events Tab elements
                    if (GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")) {
                        // Events tab: seven holiday switches that each follow the same pattern of
                        // restoring state from a static flag and sending holidayToggle when the
                        // user flips it.
                        ConstraintLayout window_gmdevcontrol_eventstab = (ConstraintLayout)inflater.inflate(R.layout.window_gmdevcontrol_eventstab, null);
                        game_gmdevcontrol_tab_holder.addView(window_gmdevcontrol_eventstab);

                        //Switch Christmas toggle
                        Switch window_gmdevcontrol_eventstab_enableholidaychristmas_switch = gmDevControlView.findViewById(R.id.window_gmdevcontrol_eventstab_enableholidaychristmas_switch);

                        // Only sets the switch to true; a false flag leaves the unchecked state of
                        // the inflated layout.
                        if(holidayChristmasEnabled){
                            //Set the Christmas switch to True
                            window_gmdevcontrol_eventstab_enableholidaychristmas_switch.setChecked(true);
                        }

                        // Attached after the restore so that setting the initial state does not
                        // send a toggle command to the server.
                        window_gmdevcontrol_eventstab_enableholidaychristmas_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                                    if (isChecked)
                                    {
                                        // Payload is "holidayToggle|Holiday|on" or "off", where
                                        // the holiday token is fixed per switch, for example
                                        // Christmas or StPaddys.
                                        new SendToServerAsyncTask().execute("holidayToggle|Christmas|on");
                                    }
                                    else
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|Christmas|off");
                                    }
                                }
                            }
                        });

                        //Switch St Paddy's Day toggle
                        Switch window_gmdevcontrol_eventstab_enableholidaystpaddys_switch = gmDevControlView.findViewById(R.id.window_gmdevcontrol_eventstab_enableholidaystpaddys_switch);

                        if(holidayStPaddysEnabled){
                            //Set the St Paddy's Day switch to True
                            window_gmdevcontrol_eventstab_enableholidaystpaddys_switch.setChecked(true);
                        }

                        window_gmdevcontrol_eventstab_enableholidaystpaddys_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                                    if (isChecked)
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|StPaddys|on");
                                    }
                                    else
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|StPaddys|off");
                                    }
                                }
                            }
                        });

                        //Switch Valentine's Day toggle
                        Switch window_gmdevcontrol_eventstab_enableholidayvalentines_switch = gmDevControlView.findViewById(R.id.window_gmdevcontrol_eventstab_enableholidayvalentines_switch);

                        if(holidayValentinesEnabled){
                            //Set the Valentine's Day switch to True
                            window_gmdevcontrol_eventstab_enableholidayvalentines_switch.setChecked(true);
                        }

                        window_gmdevcontrol_eventstab_enableholidayvalentines_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                                    if (isChecked)
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|Valentines|on");
                                    }
                                    else
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|Valentines|off");
                                    }
                                }
                            }
                        });

                        //Switch Easter toggle
                        Switch window_gmdevcontrol_eventstab_enableholidayeaster_switch = gmDevControlView.findViewById(R.id.window_gmdevcontrol_eventstab_enableholidayeaster_switch);

                        if(holidayEasterEnabled){
                            //Set the Easter switch to True
                            window_gmdevcontrol_eventstab_enableholidayeaster_switch.setChecked(true);
                        }

                        window_gmdevcontrol_eventstab_enableholidayeaster_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                                    if (isChecked)
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|Easter|on");
                                    }
                                    else
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|Easter|off");
                                    }
                                }
                            }
                        });

                        //Switch July 4th toggle
                        Switch window_gmdevcontrol_eventstab_enableholidayjulyfourth_switch = gmDevControlView.findViewById(R.id.window_gmdevcontrol_eventstab_enableholidayjulyfourth_switch);

                        if(holidayJulyFourthEnabled){
                            //Set the July 4th switch to True
                            window_gmdevcontrol_eventstab_enableholidayjulyfourth_switch.setChecked(true);
                        }

                        window_gmdevcontrol_eventstab_enableholidayjulyfourth_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                                    if (isChecked)
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|JulyFourth|on");
                                    }
                                    else
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|JulyFourth|off");
                                    }
                                }
                            }
                        });

                        //Switch Halloween toggle
                        Switch window_gmdevcontrol_eventstab_enableholidayhalloween_switch = gmDevControlView.findViewById(R.id.window_gmdevcontrol_eventstab_enableholidayhalloween_switch);

                        if(holidayHalloweenEnabled){
                            //Set the Halloween switch to True
                            window_gmdevcontrol_eventstab_enableholidayhalloween_switch.setChecked(true);
                        }

                        window_gmdevcontrol_eventstab_enableholidayhalloween_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                                    if (isChecked)
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|Halloween|on");
                                    }
                                    else
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|Halloween|off");
                                    }
                                }
                            }
                        });

                        //Switch Thanksgiving toggle
                        Switch window_gmdevcontrol_eventstab_enableholidaythanksgiving_switch = gmDevControlView.findViewById(R.id.window_gmdevcontrol_eventstab_enableholidaythanksgiving_switch);

                        if(holidayThanksgivingEnabled){
                            //Set the Thanksgiving switch to True
                            window_gmdevcontrol_eventstab_enableholidaythanksgiving_switch.setChecked(true);
                        }

                        window_gmdevcontrol_eventstab_enableholidaythanksgiving_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if(GameActivity.characterName.startsWith("DEV ") || GameActivity.characterName.startsWith("GM ")){
                                    if (isChecked)
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|Thanksgiving|on");
                                    }
                                    else
                                    {
                                        new SendToServerAsyncTask().execute("holidayToggle|Thanksgiving|off");
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Moves an open panel to the position saved for the orientation now in effect; meant to run
     * after the device rotates, when the stored pair for the new orientation differs from where
     * the window sits.
     */
    public void MovePopupWindowToPrefAfterOrientationChange(){
        //Grab the location of the popup window from the preferences.
        String topleftBottomrightLocationXYString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_gmdevcontrol_locations_key), "0,0,0,0");
        // Parses the same four-field preference string as the show method, with the same fall back
        // to 0,0 for both pairs on any error.
        int X=0;
        int Y=0;
        int prefLX = 0;
        int prefLY = 0;

        //The string holds the portrait X,Y followed by the landscape X,Y
        //If it can't be parsed, all values fall back to 0
        try {
            String topLeftXY[] = topleftBottomrightLocationXYString.split(",");
            prefLX = Integer.parseInt(topLeftXY[0]);
            prefLY = Integer.parseInt(topLeftXY[1]);
            X = Integer.parseInt(topLeftXY[2]);
            Y = Integer.parseInt(topLeftXY[3]);
        } catch (Exception e) {
            prefLX = 0;
            prefLY = 0;
            X = 0;
            Y = 0;
        }

        // The popup is touched only while isViewVisible is true, because the close button nulls it
        // and this method may run after closing.
        if (isViewVisible)
        {
            if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())){
                // Moves without resizing, since -1 keeps the current width and height; landscape
                // uses fields 2 and 3, portrait fields 0 and 1.
                gmDevControlPopupWindow.update(X, Y, -1, -1, true);
            }else{
                gmDevControlPopupWindow.update(prefLX, prefLY, -1, -1, true);
            }
        }
    }

    /**
     * Stores a new position for one orientation while keeping the other orientation's saved pair,
     * by reading the current string, replacing one pair and writing all four fields back.
     */
    public void saveWindowLocationPreference(boolean isLandscapeOrientation, int newRawCurrentX, int newRawCurrentY)
    {
        //Grab the location of the popup window from the preferences.
        String topleftBottomrightLocationXYString = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_gmdevcontrol_locations_key), "0,0,0,0");
        int X=0;
        int Y=0;
        int prefLX = 0;
        int prefLY = 0;

        //The string holds the portrait X,Y followed by the landscape X,Y
        //If it can't be parsed, all values fall back to 0
        try {
            // If the stored string fails to parse, the kept pair falls back to 0,0, so one bad
            // value resets the other orientation's position on the next save.
            String topLeftXY[] = topleftBottomrightLocationXYString.split(",");
            prefLX = Integer.parseInt(topLeftXY[0]);
            prefLY = Integer.parseInt(topLeftXY[1]);
            X = Integer.parseInt(topLeftXY[2]);
            Y = Integer.parseInt(topLeftXY[3]);
        } catch (Exception e) {
            prefLX = 0;
            prefLY = 0;
            X = 0;
            Y = 0;
        }


        //Save the shared preference for the window location
        SharedPreferences.Editor sharedPreferencesEditor = MyCommandReceiver.GetSharedPreferences().edit();
        // Example: stored "10,20,30,40", landscape save of 50,60 writes "10,20,50,60"; a portrait
        // save of 50,60 would write "50,60,30,40".
        if(isLandscapeOrientation){
            sharedPreferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_gmdevcontrol_locations_key), prefLX + "," + prefLY + "," + newRawCurrentX + "," + newRawCurrentY);
        }else{
            sharedPreferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_gmdevcontrol_locations_key), newRawCurrentX + "," + newRawCurrentY + "," + X + "," + Y);
        }

        // apply writes to disk asynchronously, which matters here because this runs on every drag
        // move; a read right after still sees the new value through the same SharedPreferences
        // object.
        sharedPreferencesEditor.apply();
    }

    //Calls the hidden PopupWindow.setTouchModal through reflection
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        // A null popup is ignored, so calling this before a window exists is harmless.
        if(null == popupWindow) {
            return;
        }

        try
        {
            // setTouchModal is not public on PopupWindow, so it is found with getDeclaredMethod
            // and made accessible before the call.
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        }
        catch(Exception e)
        {
            // If the method is missing or the call is refused, the stack trace is printed and the
            // popup keeps its default touch behaviour; the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for the window that view belongs to; the view must be attached for
     * its window token to be valid.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard to be hidden unconditionally, with no extra conditions set.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
