/*
 * Shows a draggable, tabbed popup that lists three collections (weapons, armor, items) kept in
 * static parallel string lists, and lets the player turn in entries by sending a command to the
 * server. The constructor resets those lists, and code elsewhere fills them and the counts before
 * ShowPopupCollections inflates the window, places it at a saved position for the current
 * orientation and calls RepaintCollections. RepaintCollections rebuilds the table for the tab in
 * currentCollectionsTab. The tab listener, the drag handler and the turn-in buttons all drive the
 * panel through shared static fields. Window positions are kept in one preference string of four
 * comma-separated integers, which the drag handler writes and the show and orientation methods
 * read.
 */
package com.melvezo.windows;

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
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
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

/**
 * Holds no per-instance collection data. The lists, counts, unlock flags, current tab, popup and
 * its root view are static, so every instance reads and writes the same state. Only overlay and
 * bannerDrawable belong to the instance whose RepaintCollections last ran.
 */
@SuppressWarnings("unused")
public class CollectionsPanel {

    private static final String TAG = "CollectionsPanel";

    //popup window of collectionsView
    public static PopupWindow collectionsPopupWindow;
    /**
     * Raw height read from preferences on each show, defaulting to 300 in landscape and 400 in
     * portrait. The popup uses its ScreenUtils.getDPFromPixels conversion, not this value
     * directly.
     */
    public static int collectionsPanelHeight = 300;
    public static boolean isViewVisible = false;	//true while the popup is shown
    public static View collectionsView; //Define parent view of our gui popupWindow so we can access the other views it contains in future code
    /**
     * Also picks which tab is selected when the popup is re-created. It must stay within the
     * layout's tab positions, since getTabAt(currentCollectionsTab).select() is called with no
     * bounds check.
     */
    public static int currentCollectionsTab = 0;  //0 is weapons, 1 is armor, 2 is items
    private final float SCROLL_THRESHOLD = 10;
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;
    private boolean isShortPress;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    /**
     * Overlay of the table's ScrollView and the banner drawable from the latest
     * RepaintCollections. onTabUnselected removes that banner, so a repaint must have set both
     * before any tab change.
     */
    private ViewOverlay overlay;
    private OverlayBannerDrawable bannerDrawable;
    /**
     * Per-category unlock flags. When one is false, that category shows the banner, every icon
     * shows missing art and every turn-in button is disabled.
     */
    public static boolean collectionsWeaponUnlocked;
    public static boolean collectionsArmorUnlocked;
    public static boolean collectionsItemUnlocked;
    /**
     * Number of weapon rows drawn. RepaintCollections indexes the four weapon lists from 0 to
     * weaponCount-1, so the count must not exceed any of their sizes or get throws
     * IndexOutOfBoundsException.
     */
    public static int weaponCount;
    /**
     * Parallel lists with one weapon per index: the id sent in the turn-in command, the icon file
     * name, the display name, and a collected marker. The marker is either a timestamp string
     * (contains ':'), "0", or another value that leaves the turn-in button enabled.
     */
    public static ArrayList<String> collectionsWeaponHolderId;
    public static ArrayList<String> collectionsWeaponHolderFilename;
    public static ArrayList<String> collectionsWeaponHolderName;
    public static ArrayList<String> collectionsWeaponHolderCollected;
    /**
     * Armor row count, bounded by the armor list sizes in the same way as weaponCount.
     */
    public static int armorCount;
    /**
     * Armor counterparts of the weapon lists, with the same per-index rules; turn-ins tag them
     * with A.
     */
    public static ArrayList<String> collectionsArmorHolderId;
    public static ArrayList<String> collectionsArmorHolderFilename;
    public static ArrayList<String> collectionsArmorHolderName;
    public static ArrayList<String> collectionsArmorHolderCollected;
    /**
     * Item row count, bounded by the item list sizes in the same way as weaponCount.
     */
    public static int itemCount;
    /**
     * Item counterparts of the weapon lists, with the same per-index rules; turn-ins tag them with
     * I.
     */
    public static ArrayList<String> collectionsItemHolderId;
    public static ArrayList<String> collectionsItemHolderFilename;
    public static ArrayList<String> collectionsItemHolderName;
    public static ArrayList<String> collectionsItemHolderCollected;
    /**
     * Scroll offset saved by a turn-in click and restored by the next RepaintCollections, which
     * then resets it to 0. Only the repaint right after a turn-in keeps the list's position.
     */
    public static int scollBackYLocation = 0;

    //Constructor
    //**************************************************************************
    public CollectionsPanel() {
        // Replaces all twelve static lists with new empty ones, so creating another instance wipes
        // data that other code may already have filled. The counts and unlock flags are left
        // unchanged, and they then still bound loops over the now-empty lists.
        GameActivity.LoggerWrite("d", TAG, "**START** Collections Frame");
        //Weapons Initialize
        collectionsWeaponHolderId = new ArrayList<>();
        collectionsWeaponHolderFilename = new ArrayList<>();
        collectionsWeaponHolderName = new ArrayList<>();
        collectionsWeaponHolderCollected = new ArrayList<>();
        //Armor Initialize
        collectionsArmorHolderId = new ArrayList<>();
        collectionsArmorHolderFilename = new ArrayList<>();
        collectionsArmorHolderName = new ArrayList<>();
        collectionsArmorHolderCollected = new ArrayList<>();
        //Items Initialize
        collectionsItemHolderId = new ArrayList<>();
        collectionsItemHolderFilename = new ArrayList<>();
        collectionsItemHolderName = new ArrayList<>();
        collectionsItemHolderCollected = new ArrayList<>();
        GameActivity.LoggerWrite("d", TAG, "***END*** Collections Frame");
    }

    /**
     * Builds and shows the popup in finalView's window. The work is passed to runOnUiThread, which
     * runs it at once when called on the UI thread and posts it otherwise. Each call inflates a
     * fresh view and popup, overwrites the static references, and ends with RepaintCollections to
     * fill the table.
     */
    @SuppressWarnings("unused")
    //Show popup window for collectionsView
    public void ShowPopupCollections(final View finalView) {
        // All view work below runs on the UI thread of the activity that MyCommandReceiver reports
        // as active at call time.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                //Return a new, top-level view with window_collections xml
                collectionsView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_collections, null);

                //Setup our popup window; the stored height is converted from px to dp
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // Landscape and portrait heights are stored under separate keys, with defaults
                    // of 300 and 400.
                    collectionsPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_collections_heightlandscape_key), 300);
                }else{
                    collectionsPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_collections_heightportrait_key), 400);
                }
                // The converted value becomes the popup's fixed height, while the width wraps the
                // content.
                int convertedHeightToDp = ScreenUtils.getDPFromPixels(collectionsPanelHeight);

                // The constructor's focusable=true is overridden by setFocusable(false) below,
                // before the popup is shown.
                collectionsPopupWindow = new PopupWindow(collectionsView, ViewGroup.LayoutParams.WRAP_CONTENT, convertedHeightToDp, true);
                collectionsPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                collectionsPopupWindow.setOutsideTouchable(false);	//false is modal, true is non-modal
                //noinspection deprecation
                collectionsPopupWindow.setFocusable(false);

                // Saved positions are one string in the form
                // "portraitX,portraitY,landscapeX,landscapeY". For example, "12,40,300,20" gives
                // portrait (12,40) and landscape (300,20).
                String savedLocations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_collections_locations_key), "0,0,0,0");
                int p_x = 0;
                int p_y = 0;
                int l_x = 0;
                int l_y = 0;
                // Any failure resets all four values to 0, including ones already parsed. That
                // covers a non-number (NumberFormatException) and fewer than four fields
                // (ArrayIndexOutOfBoundsException), and in both cases the popup opens at the
                // window's top-left.
                try {
                    String[] triXY = savedLocations.split(",");
                    //Portrait
                    p_x = Integer.parseInt(triXY[0]);
                    p_y = Integer.parseInt(triXY[1]);
                    //Landscape
                    l_x = Integer.parseInt(triXY[2]);
                    l_y = Integer.parseInt(triXY[3]);
                } catch (Exception e) {
                    //fall back to default
                    p_x = 0;
                    p_y = 0;
                    l_x = 0;
                    l_y = 0;
                }

                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // With Gravity.NO_GRAVITY, x and y are offsets from the top-left of
                    // finalView's window.
                    collectionsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, l_x, l_y);
                }else{
                    collectionsPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, p_x, p_y);
                }

                // Dragging the move button repositions the popup. The listener's fields carry
                // values between events of one gesture, because a single listener instance handles
                // them all.
                final ImageButton game_collections_move_button = collectionsView.findViewById(R.id.game_collections_move_button);
                game_collections_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    // Returns true for every event. Consuming ACTION_DOWN is what makes the button
                    // keep receiving the rest of the gesture.
                    public boolean onTouch(View v, MotionEvent event) {
                        int eNum = event.getActionMasked();
                        switch (eNum) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN: {
                                // getX and getY are relative to the move button, while getRawX and
                                // getRawY are relative to the screen.
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                //setup our location to click
                                int[] xyLocationofPopup = new int[2];
                                // The popup's root view and the move button are both measured in
                                // screen coordinates, so their difference is the button's offset
                                // inside the popup.
                                collectionsView.getLocationOnScreen(xyLocationofPopup);
                                int x_pop = xyLocationofPopup[0];
                                int y_pop = xyLocationofPopup[1];

                                //setup our location of our move button
                                int[] xyLocationofMoveButton = new int[2];
                                game_collections_move_button.getLocationOnScreen(xyLocationofMoveButton);
                                int x_move = xyLocationofMoveButton[0];
                                int y_move = xyLocationofMoveButton[1];

                                //setup our location inside our popup. This is where we clicked, relative to the top left of the popup
                                xLocationOfClickInsidePopup = ((x_move - x_pop) + startX);
                                yLocationOfClickInsidePopup = ((y_move - y_pop) + startY);

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + x_move + "," + y_move);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + x_pop + "," + y_pop);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + (xLocationOfClickInsidePopup) + "," + (yLocationOfClickInsidePopup));
                                break;
                            }
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP: {
                                // Release and cancel only record the final raw position. Nothing
                                // is moved or saved here, because the last ACTION_MOVE already
                                // saved its position.
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                //setup our location of the top left inside the map imageview
                                int[] mapcoordsOnScreen = new int[2];
                                // The map image's screen and window positions are compared to get
                                // the offset of the window's origin from the screen's. The raw
                                // touch position is converted by subtracting that offset.
                                GameActivity.mapImageView.getLocationOnScreen(mapcoordsOnScreen); //screen position of the map ImageView
                                int mapScreenX = mapcoordsOnScreen[0];  //Upper Left of the imageview on screen
                                int mapScreenY = mapcoordsOnScreen[1];  //Upper Left of the imageview on screen
                                int[] mapcoordsInWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(mapcoordsInWindow); //position of the map ImageView inside its window
                                int mapWindowX = mapcoordsInWindow[0];
                                int mapWindowY = mapcoordsInWindow[1];

                                //Find out difference between window and screen of the map imageview
                                int differenceScreenWindowX = mapScreenX - mapWindowX;
                                int differenceScreenWindowY = mapScreenY - mapWindowY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + mapScreenX + "," + mapScreenY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + mapWindowX + "," + mapWindowY);

                                int mCurrentX = 0;
                                int mCurrentY = 0;
                                // Worked case: rawX 300, a screen-window difference of 0 and a
                                // click offset of 45 give x = 255. Any result below 0 is raised to
                                // 0.
                                mCurrentX = (rawCurrentX - differenceScreenWindowX) - xLocationOfClickInsidePopup;  //Our current absolute finger location MINUS the location of the click inside the pop up minus the offset for the difference between screen and window ImageView
                                if (mCurrentX < 0) {
                                    mCurrentX = 0;  //cheat a little
                                }
                                // Right-edge clamp: if x plus the popup width passes
                                // scrnsizePixels.x, x is set so the right edge meets it. For
                                // example, a 400 px wide popup on a 1080 px screen caps x at 680.
                                int right = mCurrentX + collectionsView.getWidth();
                                if (right > GameActivity.scrnsizePixels.x) {
                                    mCurrentX = (GameActivity.scrnsizePixels.x - collectionsView.getWidth());
                                }
                                // The vertical position uses the same offset subtraction and
                                // clamping, against scrnsizePixels.y and the popup height.
                                mCurrentY = (rawCurrentY - differenceScreenWindowY) - yLocationOfClickInsidePopup;
                                if (mCurrentY < 0) {
                                    mCurrentY = 0;  //cheat a little
                                }
                                //Now add in our popup height and make sure it isnt more than our usable windows height.
                                int bottom = mCurrentY + collectionsView.getHeight();
                                if (bottom > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = (GameActivity.scrnsizePixels.y - collectionsView.getHeight());
                                }

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);

                                // Width and height of -1 keep the popup's current size. force=true
                                // repositions it even when the position seems unchanged.
                                collectionsPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);
                                //Store our new location from PopupWindow
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
                                break;
                            }
                        }
                        return true;
                    }
                });

                //Setup the action for our close button
                ImageButton game_collections_close_button = collectionsView.findViewById(R.id.game_collections_close_button);
                // Closes only on finger or pointer up, not on cancel, so a cancelled gesture
                // leaves the popup open. After dismissing, the static popup reference is set to
                // null and the flag is cleared, so code that uses collectionsPopupWindow has to
                // check isViewVisible first.
                game_collections_close_button.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN: {
                                break;
                            }
                            case MotionEvent.ACTION_POINTER_UP:
                                // fallthrough!
                            case MotionEvent.ACTION_UP: {
                                // The flag check makes a second release after closing do nothing,
                                // since the popup reference is null by then.
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
                                    collectionsPopupWindow.dismiss();
                                    collectionsPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                            }
                        }
                        return true;
                    }
                });

                //Setup the action for our tabs
                final TabLayout game_collections_tablayout = collectionsView.findViewById(R.id.game_collections_tablayout);

                GameActivity.setFontForContainer(game_collections_tablayout);

                // The remembered tab is selected before the listener is added, so this selection
                // does not trigger a repaint; the RepaintCollections call at the end does.
                // getTabAt returns null for a position outside the tabs, which would throw here.
                game_collections_tablayout.getTabAt(currentCollectionsTab).select();
                //set a listener for the tabs
                game_collections_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Each branch stores the new position in currentCollectionsTab before
                        // repainting, because RepaintCollections chooses its rows from that field.
                        // Selecting a position beyond 2 changes nothing.
                        if (game_collections_tablayout.getSelectedTabPosition() == 0) {
                            currentCollectionsTab = 0;
                            RepaintCollections();
                        } else if (game_collections_tablayout.getSelectedTabPosition() == 1) {
                            currentCollectionsTab = 1;
                            RepaintCollections();
                        } else if (game_collections_tablayout.getSelectedTabPosition() == 2) {
                            currentCollectionsTab = 2;
                            RepaintCollections();
                        }
                    }

                    // When a tab is left, removes the banner that the last repaint added to the
                    // scroller overlay, so a locked tab's banner does not stay over other rows.
                    // This relies on overlay having been set by an earlier repaint.
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        //Remove OverlayBanner
                        overlay.remove(bannerDrawable);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                // Call setWindowLayoutType through reflection if the PopupWindow has it
                Method[] mMethods = PopupWindow.class.getMethods();

                // Looks up setWindowLayoutType by name among PopupWindow's public methods and
                // invokes the first match with 10, after the popup is already shown. If no method
                // matches, nothing happens. If the call throws, the stack trace is printed and the
                // popup stays as shown.
                for (Method m : mMethods) {
                    if (m.getName().equals("setWindowLayoutType")) {
                        try {
                            m.invoke(collectionsPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break; //Early break
                    }
                }

                // Fills the table for the selected tab now that the window, tabs and listeners
                // exist.
                RepaintCollections();
            }
        });
    }

    /**
     * Rebuilds the header and all rows for currentCollectionsTab on the UI thread. It reads
     * collectionsView, so ShowPopupCollections must have run first. The three branches match
     * except for the lists, count, unlock flag, header strings and the category letter W, A or I.
     */
    @SuppressWarnings("ResourceType")
    //Put data into collectionsView
    public void RepaintCollections() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();

                //Clean our the headers
                TableLayout game_collections_table_header = collectionsView.findViewById(R.id.game_collections_table_header);
                // Both tables are emptied first, so repeated repaints do not stack up rows or
                // headers.
                game_collections_table_header.removeAllViews();

                //Clean out table rows
                TableLayout game_collections_table = collectionsView.findViewById(R.id.game_collections_table);
                game_collections_table.removeAllViews();

                GameActivity.LoggerWrite("v", TAG, "currentCollectionsTab: " + currentCollectionsTab);

                final ScrollView game_collections_table_scroller = collectionsView.findViewById(R.id.game_collections_table_scroller);

                if (currentCollectionsTab == 0) {
                    // Each repaint creates a new banner drawable and adds it to the overlay only
                    // when the category is locked. The stored reference is what lets
                    // onTabUnselected remove it later.
                    overlay = game_collections_table_scroller.getOverlay();
                    bannerDrawable = new OverlayBannerDrawable();
                    if (collectionsWeaponUnlocked) {
                        //remove banner
                        overlay.remove(bannerDrawable);
                    } else {
                        //add banner
                        overlay.add(bannerDrawable);
                    }
                    //Add headers
                    TableRow rowheader = (TableRow) inflater.inflate(R.layout.window_collections_header, null);
                    game_collections_table_header.addView(rowheader);
                    //Add all the rows
                    for (int i = 0; i < weaponCount; i++) {
                        TextView game_collections_header_icon = rowheader.findViewById(R.id.game_collections_header_icon);
                        game_collections_header_icon.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_weapons_header_icon_text));
                        TextView collectionsframe_weapons_header_name = rowheader.findViewById(R.id.game_collections_header_name);
                        collectionsframe_weapons_header_name.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_weapons_header_name_text));
                        TextView collectionsframe_weapons_header_collected = rowheader.findViewById(R.id.game_collections_header_collected);
                        collectionsframe_weapons_header_collected.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_weapons_header_collected_text));
                        //New Row
                        TableRow row;
                        // The row layout depends on the collected marker. A value containing ':'
                        // is treated as a date and uses the plain row; anything else uses the row
                        // with a turn-in button.
                        if (collectionsWeaponHolderCollected.get(i).contains(":")) {
                            //collected so not a button
                            row = (TableRow) inflater.inflate(R.layout.window_collections_row, null);
                        } else {
                            //not collected is a button
                            row = (TableRow) inflater.inflate(R.layout.window_collections_row_button, null);
                        }
                        //Set color of divider
                        row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                        // Dividers are drawn only between cells, in the theme's light text color.
                        row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                        // Add Icon
                        ImageView game_collections_row_icon_imageview = row.findViewById(R.id.game_collections_row_icon_imageview);
                        // An icon is shown only when the category is unlocked and the marker is
                        // not "0". Names ending in .png load through BitmapStore. Names ending in
                        // .gif load with Glide from a subfolder of the app's external files
                        // directory, sized 32 converted by getDPFromPixels. An empty name shows
                        // missing art. Any other extension leaves the layout's default image.
                        if (collectionsWeaponUnlocked && !collectionsWeaponHolderCollected.get(i).equals("0")) {
                            if (collectionsWeaponHolderFilename.get(i).endsWith(".png")) {
                                game_collections_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(collectionsWeaponHolderFilename.get(i)));
                            } else if (collectionsWeaponHolderFilename.get(i).endsWith(".gif")) {
                                GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + collectionsWeaponHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(game_collections_row_icon_imageview);
                            } else if (collectionsWeaponHolderFilename.get(i).equals("")) {
                                game_collections_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                            }
                        } else {
                            //missing art
                            game_collections_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                        }

                        // Add Name
                        TextView game_collections_row_name_value = row.findViewById(R.id.game_collections_row_name_value);
                        game_collections_row_name_value.setText(collectionsWeaponHolderName.get(i));

                        // Add Collected on or a button
                        if (collectionsWeaponHolderCollected.get(i).contains(":")) {
                            //it has a : so its a date
                            TextView game_collections_row_collected_value = row.findViewById(R.id.game_collections_row_collected_value);
                            // Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d
                            // hh:mm:ss[.f...] and throws IllegalArgumentException otherwise. Its
                            // toString output, which always carries a fractional part, is what
                            // gets converted to local time.
                            String dt = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(collectionsWeaponHolderCollected.get(i)).toString());
                            game_collections_row_collected_value.setText(dt);
                        } else {
                            //it doesnt have a : so its a button
                            Button game_collections_row_collected_button = row.findViewById(R.id.game_collections_row_collected_button);
                            game_collections_row_collected_button.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_turnin_text));

                            // finalI copies the loop index for the click listener. The listener
                            // reads the weapon id list at click time, so it uses whatever that
                            // static list holds then.
                            final int finalI = i;
                            row.findViewById(R.id.game_collections_row_collected_button)
                                    .setOnClickListener(new View.OnClickListener() {
                                        //when view is clicked, turn in the item
                                        @Override
                                        public void onClick(View v) {
                                            //Send info to the server to turn in item
                                            String[] strSubCommand2Send = {"collectionsWindowTurnIn" + "|" + "W" + "|" + collectionsWeaponHolderId.get(finalI)};
                                            // Sends "collectionsWindowTurnIn|W|<id>" as a
                                            // single-element array through SendToServerAsyncTask.
                                            // The table is not changed here; the scroll offset
                                            // saved below is applied by the next repaint.
                                            new SendToServerAsyncTask().execute(strSubCommand2Send);
                                            GameActivity.LoggerWrite("v", TAG, "click turn in button: " + collectionsWeaponHolderId.get(finalI));
                                            scollBackYLocation = game_collections_table_scroller.getScrollY();
                                        }
                                    });
                            // The button is disabled when the category is locked or the marker is
                            // exactly "0"; otherwise it stays enabled.
                            if (!collectionsWeaponUnlocked) {
                                row.findViewById(R.id.game_collections_row_collected_button).setEnabled(false);
                            } else if (collectionsWeaponHolderCollected.get(i).equals("0")) {
                                row.findViewById(R.id.game_collections_row_collected_button).setEnabled(false);
                            }
                        }

                        game_collections_table.addView(row);
                    }
                } else if (currentCollectionsTab == 1) {
                    // The armor branch repeats the weapon steps, using the armor lists,
                    // armorCount, collectionsArmorUnlocked and the armor header strings.
                    overlay = game_collections_table_scroller.getOverlay();
                    bannerDrawable = new OverlayBannerDrawable();
                    if (collectionsArmorUnlocked) {
                        //remove banner
                        overlay.remove(bannerDrawable);
                    } else {
                        //add banner
                        overlay.add(bannerDrawable);
                    }
                    //Add headers
                    TableRow rowheader = (TableRow) inflater.inflate(R.layout.window_collections_header, null);
                    game_collections_table_header.addView(rowheader);
                    //Add all the rows
                    for (int i = 0; i < armorCount; i++) {
                        TextView game_collections_header_icon = rowheader.findViewById(R.id.game_collections_header_icon);
                        game_collections_header_icon.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_armor_header_icon_text));
                        TextView collectionsframe_weapons_header_name = rowheader.findViewById(R.id.game_collections_header_name);
                        collectionsframe_weapons_header_name.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_armor_header_name_text));
                        TextView collectionsframe_weapons_header_collected = rowheader.findViewById(R.id.game_collections_header_collected);
                        collectionsframe_weapons_header_collected.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_armor_header_collected_text));
                        //New Row
                        TableRow row;
                        if (collectionsArmorHolderCollected.get(i).contains(":")) {
                            //collected so not a button
                            row = (TableRow) inflater.inflate(R.layout.window_collections_row, null);
                        } else {
                            //not collected is a button
                            row = (TableRow) inflater.inflate(R.layout.window_collections_row_button, null);
                        }
                        //Set color of divider
                        row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                        row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                        // Add Icon
                        ImageView game_collections_row_icon_imageview = row.findViewById(R.id.game_collections_row_icon_imageview);
                        if (collectionsArmorUnlocked && !collectionsArmorHolderCollected.get(i).equals("0")) {
                            if (collectionsArmorHolderFilename.get(i).endsWith(".png")) {
                                game_collections_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(collectionsArmorHolderFilename.get(i)));
                            } else if (collectionsArmorHolderFilename.get(i).endsWith(".gif")) {
                                GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + collectionsArmorHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(game_collections_row_icon_imageview);
                            } else if (collectionsArmorHolderFilename.get(i).equals("")) {
                                game_collections_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                            }
                        } else {
                            //missing art
                            game_collections_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                        }

                        // Add Name
                        TextView game_collections_row_name_value = row.findViewById(R.id.game_collections_row_name_value);
                        game_collections_row_name_value.setText(collectionsArmorHolderName.get(i));

                        // Add Collected on or a button
                        if (collectionsArmorHolderCollected.get(i).contains(":")) {
                            //it has a : so its a date
                            TextView game_collections_row_collected_value = row.findViewById(R.id.game_collections_row_collected_value);
                            // The same timestamp rules apply as for weapons: a marker containing
                            // ':' in any other format throws here.
                            String dt = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(collectionsArmorHolderCollected.get(i)).toString());
                            game_collections_row_collected_value.setText(dt);
                        } else {
                            //it doesnt have a : so its a button
                            Button game_collections_row_collected_button = row.findViewById(R.id.game_collections_row_collected_button);
                            game_collections_row_collected_button.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_turnin_text));

                            final int finalI = i;
                            row.findViewById(R.id.game_collections_row_collected_button)
                                    .setOnClickListener(new View.OnClickListener() {
                                        //when view is clicked, turn in the item
                                        @Override
                                        public void onClick(View v) {
                                            //Send info to the server to turn in item
                                            String[] strSubCommand2Send = {"collectionsWindowTurnIn" + "|" + "A" + "|" + collectionsArmorHolderId.get(finalI)};
                                            // Armor turn-ins use category letter A in the command.
                                            new SendToServerAsyncTask().execute(strSubCommand2Send);
                                            GameActivity.LoggerWrite("v", TAG, "click turn in button: " + collectionsArmorHolderId.get(finalI));
                                            scollBackYLocation = game_collections_table_scroller.getScrollY();
                                        }
                                    });
                            // Same disabling rule as for weapons: locked category or a marker of
                            // "0".
                            if (!collectionsArmorUnlocked) {
                                row.findViewById(R.id.game_collections_row_collected_button).setEnabled(false);
                            } else if (collectionsArmorHolderCollected.get(i).equals("0")) {
                                row.findViewById(R.id.game_collections_row_collected_button).setEnabled(false);
                            }
                        }

                        game_collections_table.addView(row);
                    }
                } else if (currentCollectionsTab == 2) {
                    // The item branch repeats the weapon steps, using the item lists, itemCount,
                    // collectionsItemUnlocked and the item header strings.
                    overlay = game_collections_table_scroller.getOverlay();
                    bannerDrawable = new OverlayBannerDrawable();
                    if (collectionsItemUnlocked) {
                        //remove banner
                        overlay.remove(bannerDrawable);
                    } else {
                        //add banner
                        overlay.add(bannerDrawable);
                    }
                    //Add headers
                    TableRow rowheader = (TableRow) inflater.inflate(R.layout.window_collections_header, null);
                    game_collections_table_header.addView(rowheader);
                    //Add all the rows
                    for (int i = 0; i < itemCount; i++) {
                        TextView game_collections_header_icon = rowheader.findViewById(R.id.game_collections_header_icon);
                        game_collections_header_icon.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_items_header_icon_text));
                        TextView collectionsframe_weapons_header_name = rowheader.findViewById(R.id.game_collections_header_name);
                        collectionsframe_weapons_header_name.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_items_header_name_text));
                        TextView collectionsframe_weapons_header_collected = rowheader.findViewById(R.id.game_collections_header_collected);
                        collectionsframe_weapons_header_collected.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_items_header_collected_text));
                        //New Row
                        TableRow row;
                        if (collectionsItemHolderCollected.get(i).contains(":")) {
                            //collected so not a button
                            row = (TableRow) inflater.inflate(R.layout.window_collections_row, null);
                        } else {
                            //not collected is a button
                            row = (TableRow) inflater.inflate(R.layout.window_collections_row_button, null);
                        }
                        //Set color of divider
                        row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                        row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                        // Add Icon
                        ImageView game_collections_row_icon_imageview = row.findViewById(R.id.game_collections_row_icon_imageview);
                        if (collectionsItemUnlocked && !collectionsItemHolderCollected.get(i).equals("0")) {
                            if (collectionsItemHolderFilename.get(i).endsWith(".png")) {
                                game_collections_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(collectionsItemHolderFilename.get(i)));
                            } else if (collectionsItemHolderFilename.get(i).endsWith(".gif")) {
                                GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + collectionsItemHolderFilename.get(i))).override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).into(game_collections_row_icon_imageview);
                            } else if (collectionsItemHolderFilename.get(i).equals("")) {
                                game_collections_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                            }
                        } else {
                            //missing art
                            game_collections_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                        }

                        // Add Name
                        TextView game_collections_row_name_value = row.findViewById(R.id.game_collections_row_name_value);
                        game_collections_row_name_value.setText(collectionsItemHolderName.get(i));

                        // Add Collected on or a button
                        if (collectionsItemHolderCollected.get(i).contains(":")) {
                            //it has a : so its a date
                            TextView game_collections_row_collected_value = row.findViewById(R.id.game_collections_row_collected_value);
                            // The same timestamp rules apply as for weapons and armor.
                            String dt = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(collectionsItemHolderCollected.get(i)).toString());
                            game_collections_row_collected_value.setText(dt);
                        } else {
                            //it doesnt have a : so its a button
                            Button game_collections_row_collected_button = row.findViewById(R.id.game_collections_row_collected_button);
                            game_collections_row_collected_button.setText(MyCommandReceiver.GetStringById(R.string.collectionsframe_turnin_text));

                            final int finalI = i;
                            row.findViewById(R.id.game_collections_row_collected_button)
                                    .setOnClickListener(new View.OnClickListener() {
                                        //when view is clicked, turn in the item
                                        @Override
                                        public void onClick(View v) {
                                            //Send info to the server to turn in item
                                            String[] strSubCommand2Send = {"collectionsWindowTurnIn" + "|" + "I" + "|" + collectionsItemHolderId.get(finalI)};
                                            new SendToServerAsyncTask().execute(strSubCommand2Send);
                                            GameActivity.LoggerWrite("v", TAG, "click turn in button: " + collectionsItemHolderId.get(finalI));
                                            scollBackYLocation = game_collections_table_scroller.getScrollY();
                                        }
                                    });
                            // Same disabling rule as the other tabs: locked category or a marker
                            // of "0".
                            if (!collectionsItemUnlocked) {
                                row.findViewById(R.id.game_collections_row_collected_button).setEnabled(false);
                            } else if (collectionsItemHolderCollected.get(i).equals("0")) {
                                row.findViewById(R.id.game_collections_row_collected_button).setEnabled(false);
                            }
                        }

                        game_collections_table.addView(row);
                    }
                }

                // Restores the offset a turn-in saved, or 0, then clears it, so a tab switch or a
                // plain repaint starts at the top.
                game_collections_table_scroller.setScrollY(scollBackYLocation);
                scollBackYLocation = 0;
            }
        });
    }

    /**
     * Moves an open popup to the saved position for the activity's current orientation, without
     * saving anything. When isViewVisible is false it only parses the string and returns, so it
     * never touches the null popup left by the close button.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        String savedLocations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_collections_locations_key), "0,0,0,0");
        int p_x = 0;
        int p_y = 0;
        int l_x = 0;
        int l_y = 0;
        // Uses the same four-field parsing and all-zero fallback as ShowPopupCollections.
        try {
            String[] triXY = savedLocations.split(",");
            //Portrait
            p_x = Integer.parseInt(triXY[0]);
            p_y = Integer.parseInt(triXY[1]);
            //Landscape
            l_x = Integer.parseInt(triXY[2]);
            l_y = Integer.parseInt(triXY[3]);
        } catch (Exception e) {
            //fall back to default
            p_x = 0;
            p_y = 0;
            l_x = 0;
            l_y = 0;
        }
        if (isViewVisible) {

            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                // Size -1, -1 keeps the current width and height, so only the position changes.
                collectionsPopupWindow.update(l_x, l_y, -1, -1, true);
            }else{
                collectionsPopupWindow.update(p_x, p_y, -1, -1, true);
            }
        }
    }

    /**
     * Rewrites only the current orientation's pair in the four-value string and keeps the other
     * pair. For example, stored "10,20,30,40" with a landscape save of (50,60) becomes
     * "10,20,50,60". If the stored value cannot be parsed, the other pair is written back as 0,0.
     */
    public void saveWindowLocationPreference(boolean isLandscape, int x, int y){

        String savedLocations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_collections_locations_key), "0,0,0,0");
        int p_x = 0;
        int p_y = 0;
        int l_x = 0;
        int l_y = 0;
        try {
            String[] triXY = savedLocations.split(",");
            //Portrait
            p_x = Integer.parseInt(triXY[0]);
            p_y = Integer.parseInt(triXY[1]);
            //Landscape
            l_x = Integer.parseInt(triXY[2]);
            l_y = Integer.parseInt(triXY[3]);
        } catch (Exception e) {
            //fall back to default
            p_x = 0;
            p_y = 0;
            l_x = 0;
            l_y = 0;
        }
        //Update Preferences
        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isLandscape){
            //Save landscape mode
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_collections_locations_key), p_x + "," + p_y + "," + x + "," + y);
        }else{
            //Save portrait mode
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_collections_locations_key), x + "," + y + "," + l_x + "," + l_y);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the frequent calls from the drag handler do not block the UI thread.
        editor.apply();
    }

}
