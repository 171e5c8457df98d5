/*
 * Builds and manages a draggable popup listing bestiary entries in three tabs (creatures, NPCs,
 * factions), each drawn as a table from parallel static lists of file names, names and counts.
 * ShowPopupBestiary inflates the layout, sizes and places the popup from saved preferences, then
 * wires the move button, close button and tab listener before the first RepaintBestiary call.
 * RepaintBestiary rebuilds the header and rows for whichever tab currentBestiaryTab names, and
 * covers the list with a banner when that tab's unlocked flag is false. Dragging saves the new
 * position into a four-number preference string that the orientation-change method later reads
 * back.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOverlay;
import android.view.WindowManager;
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
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BestiaryPanel {
    private static final String TAG = "BestiaryPanel";
    /**
     * Static, so every instance and every caller sees the same flag; the close button dismisses
     * the popup only while this is true.
     */
    public static boolean isViewVisible = false;
    public static View bestiaryView;
    private int mImageViewClickedNumber;
    private ImageView mImageViewClicked;
    private final float SCROLL_THRESHOLD = 10;
    private boolean isShortPress;
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;
    /**
     * Holds the raw height read from preferences on the last ShowPopupBestiary call, before it is
     * converted for the popup.
     */
    public static int bestiaryPanelHeight = 300;
    /**
     * These three flags decide, per tab, whether real icons are shown and whether the banner
     * drawable covers the scroll view.
     */
    public static boolean bestiaryMobUnlocked = false;
    public static boolean bestiaryNPCUnlocked = false;
    public static boolean bestiaryFactionUnlocked = false;
    /**
     * Selected tab index, 0 to 2; because it is static it survives closing and reopening, so the
     * popup reopens on the last tab used.
     */
    public static int currentBestiaryTab = 0;
    /**
     * Set to a new popup on each show and set to null by the close button, so callers must check
     * it before use once the window is closed.
     */
    public static PopupWindow bestiaryPopupWindow;
    /**
     * Row counts for each tab; RepaintBestiary loops this many times and reads index i from the
     * matching lists, so each list must hold at least this many entries or get throws
     * IndexOutOfBoundsException.
     */
    public static int mobCount = 0;
    public static int npcCount = 0;
    public static int factionCount = 0;
    /**
     * Parallel lists: entry i of the file name, name and count lists together describe row i.
     * Counts are strings that are either "?" or an integer.
     */
    public static ArrayList<String> bestiaryMobHolderFilename;
    public static ArrayList<String> bestiaryMobHolderName;
    public static ArrayList<String> bestiaryMobHolderCount;

    public static ArrayList<String> bestiaryNpcHolderFilename;
    public static ArrayList<String> bestiaryNpcHolderName;
    public static ArrayList<String> bestiaryNpcHolderCount;

    public static ArrayList<String> bestiaryFactionHolderFilename;
    public static ArrayList<String> bestiaryFactionHolderName;
    public static ArrayList<String> bestiaryFactionHolderCount;
    /**
     * Faction-only column, parallel to the other faction lists and following the same "?" or
     * integer rule as the counts.
     */
    public static ArrayList<String> bestiaryFactionHolderShards;
    /**
     * Set by each RepaintBestiary call to the scroll view's overlay and a freshly made banner; the
     * tab-unselect listener removes the banner through these, so they are null until the first
     * repaint.
     */
    private ViewOverlay overlay;
    private OverlayBannerDrawable bannerDrawable;
/**
 * Replaces all ten static lists with empty ones, wiping data held for any earlier instance; the
 * count fields are not reset, so they must be set back in line with the lists before the next
 * repaint.
 */
public BestiaryPanel(){
    GameActivity.LoggerWrite("d", TAG, "**START** Bestiary Frame");

    bestiaryMobHolderFilename = new ArrayList<>();
    bestiaryMobHolderName = new ArrayList<>();
    bestiaryMobHolderCount = new ArrayList<>();

    bestiaryNpcHolderFilename = new ArrayList<>();
    bestiaryNpcHolderName = new ArrayList<>();
    bestiaryNpcHolderCount = new ArrayList<>();

    bestiaryFactionHolderFilename = new ArrayList<>();
    bestiaryFactionHolderName = new ArrayList<>();
    bestiaryFactionHolderCount = new ArrayList<>();
    bestiaryFactionHolderShards = new ArrayList<>();
    GameActivity.LoggerWrite("d", TAG, "***END*** Bestiary Frame");
}
    /**
     * Everything runs inside runOnUiThread on the active activity. A new view and popup are made
     * on every call, replacing the static bestiaryView and bestiaryPopupWindow held from any
     * earlier call.
     */
    public void ShowPopupBestiary(final View finalView) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Inflated with a null parent, so the view has no layout parameters until the
                // popup window hosts it.
                bestiaryView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_bestiary, null);
                // panel height comes from shared prefs, per orientation
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    bestiaryPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bestiary_heightlandscape_key), 300);
                } else {
                    bestiaryPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bestiary_heightportrait_key), 400);
                }
                // The stored height is passed through getDPFromPixels and the result is used as
                // the popup height; width wraps the content.
                int bestiaryPanelHeightDP = ScreenUtils.getDPFromPixels(bestiaryPanelHeight);
                // The fourth argument makes the popup focusable, but the setFocusable(false) call
                // below overrides it before the window is shown.
                bestiaryPopupWindow = new PopupWindow(bestiaryView, WindowManager.LayoutParams.WRAP_CONTENT, bestiaryPanelHeightDP, true);

                bestiaryPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                bestiaryPopupWindow.setOutsideTouchable(false);
                // With focus off and outside touches off, touches outside the popup go to the
                // views beneath it rather than dismissing it.
                bestiaryPopupWindow.setFocusable(false);

                int locationOnScreenPortraitX = 0;
                int locationOnScreenPortraitY = 0;
                int locationOnScreenLandscapeX = 0;
                int locationOnScreenLandscapeY = 0;
                // Stored as "portraitX,portraitY,landscapeX,landscapeY", for example
                // "10,20,30,40"; the default puts both orientations at 0,0.
                String stringOfLocationOnScreenPortraitXY = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bestiary_locations_key), "0,0,0,0");
                try {
                    String[] parts = stringOfLocationOnScreenPortraitXY.split(",");

                    locationOnScreenPortraitX = Integer.parseInt(parts[0]);
                    locationOnScreenPortraitY = Integer.parseInt(parts[1]);
                    locationOnScreenLandscapeX = Integer.parseInt(parts[2]);
                    locationOnScreenLandscapeY = Integer.parseInt(parts[3]);
                } catch (Exception e) {
                    // Any parse failure, such as "5,abc,1,1" or a string with fewer than four
                    // parts, ends with all four values at 0, since the landscape Y is only
                    // assigned by the last statement of the try block.
                    locationOnScreenPortraitX = 0;
                    locationOnScreenPortraitY = 0;
                    locationOnScreenLandscapeX = 0;
                }
                if (ScreenUtils.isInLandscapeOrientation((MyCommandReceiver.GetActiveActivity()))) {
                    // Gravity 0 means no gravity, so x and y are offsets from the top-left of the
                    // window that holds finalView.
                    bestiaryPopupWindow.showAtLocation(finalView, 0, locationOnScreenLandscapeX, locationOnScreenLandscapeY);
                } else {
                    bestiaryPopupWindow.showAtLocation(finalView, 0, locationOnScreenPortraitX, locationOnScreenPortraitY);
                }

                // drag the popup window around with the move button
                ImageButton game_bestiary_move_button = (ImageButton) bestiaryView.findViewById(R.id.game_bestiary_move_button);


                // Drag handler: on press it records where the finger sits inside the popup, and on
                // each move it places the popup so that point stays under the finger, clamped to
                // the screen.
                game_bestiary_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;
                    // Offset of the touch point from the popup's top-left corner, kept between the
                    // press and the later move events.
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            // getX and getY are relative to the button, while the raw values are
                            // screen coordinates.
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] locOfPopupWindow = new int[2];
                                bestiaryView.getLocationOnScreen(locOfPopupWindow);
                                int XLocationOfPopupWindow = locOfPopupWindow[0];
                                int YLocationOfPopupWindow = locOfPopupWindow[1];

                                int[] locOfMoveButton = new int[2];
                                game_bestiary_move_button.getLocationOnScreen(locOfMoveButton);
                                int XLocationOfMoveButton = locOfMoveButton[0];
                                int YLocationOfMoveButton = locOfMoveButton[1];
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + XLocationOfMoveButton + "," + YLocationOfMoveButton);

                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + XLocationOfPopupWindow + "," + YLocationOfPopupWindow);

                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);

                                // Button screen X minus popup screen X, plus the touch X inside
                                // the button, gives the finger's X inside the popup. Example:
                                // popup at 100, button at 300, touch at 8 gives 208.
                                xLocationOfClickInsidePopup = XLocationOfMoveButton - XLocationOfPopupWindow + startX;
                                yLocationOfClickInsidePopup = YLocationOfMoveButton - YLocationOfPopupWindow + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);


                            // The press cases have no break, so after computing the offsets they
                            // run on into this case, read the raw coordinates again and stop
                            // there.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();


                                // The map view's screen position minus its position in its window
                                // gives the window's offset on screen, which is removed below to
                                // turn raw screen coordinates into the window coordinates the
                                // popup update uses.
                                int[] locationOfMapImageViewOnScreen = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewOnScreen);
                                int xLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[0];
                                int yLocationOfMapImageViewOnScreen = locationOfMapImageViewOnScreen[1];

                                int[] locationOfMapImageViewInWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewInWindow);
                                int xLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[0];
                                int yLocationOfMapImageViewInWindow = locationOfMapImageViewInWindow[1];


                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewOnScreen + "," + yLocationOfMapImageViewOnScreen);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewInWindow + "," + yLocationOfMapImageViewInWindow);
                                // Example: raw X 500, map view at 0 both on screen and in the
                                // window, click offset 208, so the popup's left edge goes to 292.
                                int mCurrentX = rawCurrentX - (xLocationOfMapImageViewOnScreen - xLocationOfMapImageViewInWindow) - xLocationOfClickInsidePopup;
                                int mCurrentY = rawCurrentY - (yLocationOfMapImageViewOnScreen - yLocationOfMapImageViewInWindow) - yLocationOfClickInsidePopup;

                                // Clamp order matters: the left edge is clamped to 0 first and the
                                // right-edge check runs after it, so a popup wider than
                                // scrnsizePixels.x ends at a negative X. Example: width 400,
                                // screen 600, X 292 gives 692, so X becomes 200.
                                if (mCurrentX < 0) {
                                    mCurrentX = 0;
                                }
                                if (mCurrentX + bestiaryView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    mCurrentX = GameActivity.scrnsizePixels.x - bestiaryView.getWidth();
                                }

                                if (mCurrentY < 0) {
                                    mCurrentY = 0;
                                }
                                if (mCurrentY + bestiaryView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - bestiaryView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);


                                // Width and height of -1 keep the popup's current size; the final
                                // true forces the update.
                                bestiaryPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                // The position is saved on each move event, not only when the drag
                                // ends, and is stored for the orientation that is current at that
                                // moment.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            default:
                                break;
                        }
                        // Returning true for every action keeps the button receiving the whole
                        // gesture, including the move events the drag needs.
                        return true;
                    }

                });

                ImageButton game_bestiary_close_button = (ImageButton) bestiaryView.findViewById(R.id.game_bestiary_close_button);
                // Acts only on release; press, move and cancel are consumed without effect.
                game_bestiary_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // close the window on release
                                if (isViewVisible == true) {
                                    // The sound plays only when a visible window is being closed,
                                    // so a second release after closing does nothing.
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    bestiaryPopupWindow.dismiss();
                                    // The static reference is cleared, so code that later uses
                                    // bestiaryPopupWindow must handle null after a close.
                                    bestiaryPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;
                            default:
                                break;
                        }
                        return true;
                    }

                });
                // Fonts are applied to the whole tab container before the saved tab is selected.
                final TabLayout game_bestiary_tablayout = (TabLayout) bestiaryView.findViewById(R.id.game_bestiary_tablayout);
                GameActivity.setFontForContainer(game_bestiary_tablayout);
                // Selecting the saved tab before the listener is attached means no listener call
                // happens here; the RepaintBestiary call at the end draws that tab instead.
                // getTabAt returns null for an index outside the layout's tabs, so
                // currentBestiaryTab must stay within them.
                game_bestiary_tablayout.getTabAt(currentBestiaryTab).select();

                game_bestiary_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Positions 0, 1 and 2 each set currentBestiaryTab and repaint; any other
                        // position leaves the tab index and table unchanged.
                        if (game_bestiary_tablayout.getSelectedTabPosition() == 0) {
                            currentBestiaryTab = 0;
                            RepaintBestiary();
                        } else if (game_bestiary_tablayout.getSelectedTabPosition() == 1) {
                            currentBestiaryTab = 1;
                            //repaint
                            RepaintBestiary();
                        } else if (game_bestiary_tablayout.getSelectedTabPosition() == 2) {
                            currentBestiaryTab = 2;
                            //repaint
                            RepaintBestiary();
                        }
                    }

                    // Removes the banner added by the last repaint, so that the repaint for the
                    // newly chosen tab starts without it.
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        //remove the banner
                        overlay.remove(bannerDrawable);
                    }

                    // Reselecting the current tab does not repaint.
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                // set the popup window layout type via reflection
                for (Method method : PopupWindow.class.getMethods()) {
                    // The layout-type setter is looked up by name through reflection; the loop
                    // stops at the first method with that name.
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            // The value 10 is passed as the layout type. Any failure, including a
                            // missing or refused call, is printed and ignored, and the popup stays
                            // as already shown.
                            method.invoke(bestiaryPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }


                // Draws the tab chosen by currentBestiaryTab. Since this code already runs on the
                // UI thread, the runOnUiThread inside RepaintBestiary runs it at once.
                RepaintBestiary();
                return;
            }
        });
    }

    /**
     * Rebuilds the header and body tables for currentBestiaryTab from the static lists. It reads
     * bestiaryView, so ShowPopupBestiary must have run first.
     */
    public void RepaintBestiary() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // UI stuff goes here

                LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
                TableRow tr = null;

                // Both tables are cleared first, so a repaint replaces rows rather than adding to
                // them; a tab index other than 0, 1 or 2 leaves both tables empty.
                TableLayout tb2 = (TableLayout) bestiaryView.findViewById(R.id.game_bestiary_table_header);
                tb2.removeAllViews();
                TableLayout tb = (TableLayout) bestiaryView.findViewById(R.id.game_bestiary_table);
                tb.removeAllViews();
                GameActivity.LoggerWrite("v", TAG, "currentBestiaryTab: " + currentBestiaryTab);
                ScrollView scrollView = (ScrollView) bestiaryView.findViewById(R.id.game_bestiary_table_scroller);

                if (currentBestiaryTab == 0) {
                    // A new banner is made on each repaint; it is added to the scroll view's
                    // overlay only when this tab is locked.
                    overlay = scrollView.getOverlay();
                    bannerDrawable = new OverlayBannerDrawable();
                    if (bestiaryMobUnlocked) {
                        overlay.remove(bannerDrawable);
                    } else {
                        overlay.add(bannerDrawable);
                    }
                    // only add headers once, not on each row
                    tr = (TableRow) inflater.inflate(R.layout.window_bestiary_header, null);
                    // Only the header row goes into the separate header table, so it stays fixed
                    // while the body table scrolls.
                    tb2.addView(tr);

                    // Each row is a new inflated layout with a divider between cells in the light
                    // text colour.
                    for (int i = 0; i < mobCount; i++) {

                        tr = (TableRow) inflater.inflate(R.layout.window_bestiary_row, null);
                        tr.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                        tr.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));


                        ImageView icon_imageview = tr.findViewById(R.id.game_bestiary_row_icon_imageview);
                        //set icon for creature
                        if (bestiaryMobUnlocked && !bestiaryMobHolderCount.get(i).equals("0")) {
                            // Icons are shown only when the tab is unlocked and the count is not
                            // the string "0". A .png name is loaded from BitmapStore, a .gif name
                            // through Glide, an empty name gets the missing-art image, and any
                            // other name leaves the layout's default image.
                            if (bestiaryMobHolderFilename.get(i).endsWith(".png")) {
                                icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(bestiaryMobHolderFilename.get(i)));
                            } else if (bestiaryMobHolderFilename.get(i).endsWith(".gif")) {
                                // GIFs are loaded by Glide from the app's external files directory
                                // under "MelveZo/" and scaled to getDPFromPixels(32) on each
                                // side.
                                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + bestiaryMobHolderFilename.get(i)))
                                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                        .into(icon_imageview);
                            } else if (bestiaryMobHolderFilename.get(i).equals("")) {
                                icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                            }
                        } else {
                            // Locked tabs and entries with a count of "0" always show the
                            // missing-art image.
                            icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                        }

                        TextView textViewName = (TextView) tr.findViewById(R.id.game_bestiary_row_name_value);
                        textViewName.setText(bestiaryMobHolderName.get(i));

                        //check if "?" or number
                        if (bestiaryMobHolderCount.get(i).equals("?")) {
                            TextView textViewCount = (TextView) tr.findViewById(R.id.game_bestiary_row_count_value);
                            textViewCount.setText(bestiaryMobHolderCount.get(i));
                        } else {
                            TextView textViewCount = (TextView) tr.findViewById(R.id.game_bestiary_row_count_value);
                            textViewCount.setText(GameActivity.thousandsCommasNumberFormatter.format(Integer.parseInt(bestiaryMobHolderCount.get(i))));
                        }
                        // add table row
                        tb.addView(tr);
                    }
                } else if (currentBestiaryTab == 1) {


                    overlay = scrollView.getOverlay();
                    bannerDrawable = new OverlayBannerDrawable();
                    if (bestiaryNPCUnlocked) {
                        overlay.remove(bannerDrawable);
                    } else {
                        overlay.add(bannerDrawable);
                    }
                    // only add headers once, not on each row
                    tr = (TableRow) inflater.inflate(R.layout.window_bestiary_header, null);
                    tb2.addView(tr);

                    // Same row rules as the creature tab, using the NPC lists and the NPC unlocked
                    // flag.
                    for (int i = 0; i < npcCount; i++) {

                        tr = (TableRow) inflater.inflate(R.layout.window_bestiary_row, null);
                        tr.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                        tr.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));


                        ImageView icon_imageview = tr.findViewById(R.id.game_bestiary_row_icon_imageview);
                        //set icon for NPC
                        if (bestiaryNPCUnlocked && !bestiaryNpcHolderCount.get(i).equals("0")) {
                            if (bestiaryNpcHolderFilename.get(i).endsWith(".png")) {
                                icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(bestiaryNpcHolderFilename.get(i)));
                            } else if (bestiaryNpcHolderFilename.get(i).endsWith(".gif")) {
                                // Same Glide path as the creature tab: the app's external files
                                // directory plus "MelveZo/" plus the file name, scaled to
                                // getDPFromPixels(32) on each side.
                                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + bestiaryNpcHolderFilename.get(i)))
                                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                        .into(icon_imageview);
                            } else if (bestiaryNpcHolderFilename.get(i).equals("")) {
                                icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                            }
                        } else {
                            icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                        }

                        TextView textViewName = (TextView) tr.findViewById(R.id.game_bestiary_row_name_value);
                        textViewName.setText(bestiaryNpcHolderName.get(i));

                        //check if "?" or number
                        if (bestiaryNpcHolderCount.get(i).equals("?")) {
                            TextView textViewCount = (TextView) tr.findViewById(R.id.game_bestiary_row_count_value);
                            textViewCount.setText(bestiaryNpcHolderCount.get(i));
                        } else {
                            TextView textViewCount = (TextView) tr.findViewById(R.id.game_bestiary_row_count_value);
                            textViewCount.setText(GameActivity.thousandsCommasNumberFormatter.format(Integer.parseInt(bestiaryNpcHolderCount.get(i))));
                        }

                        // add table row
                        tb.addView(tr);
                    }
                } else if (currentBestiaryTab == 2) {

                    overlay = scrollView.getOverlay();
                    bannerDrawable = new OverlayBannerDrawable();
                    if (bestiaryFactionUnlocked) {
                        overlay.remove(bannerDrawable);
                    } else {
                        overlay.add(bannerDrawable);
                    }
                    // only add headers once, not on each row
                    tr = (TableRow) inflater.inflate(R.layout.window_bestiary_faction_header, null);
                    tb2.addView(tr);

                    // Same icon and count rules as the other tabs, using the faction lists and
                    // flag, plus a shards cell for each row.
                    for (int i = 0; i < factionCount; i++) {

                        tr = (TableRow) inflater.inflate(R.layout.window_bestiary_faction_row, null);
                        tr.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                        tr.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));


                        ImageView icon_imageview = tr.findViewById(R.id.game_bestiary_faction_row_icon_imageview);
                        //set icon for Faction
                        if (bestiaryFactionUnlocked && !bestiaryFactionHolderCount.get(i).equals("0")) {
                            if (bestiaryFactionHolderFilename.get(i).endsWith(".png")) {
                                icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(bestiaryFactionHolderFilename.get(i)));
                            } else if (bestiaryFactionHolderFilename.get(i).endsWith(".gif")) {
                                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + bestiaryFactionHolderFilename.get(i)))
                                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                        .into(icon_imageview);
                            } else if (bestiaryFactionHolderFilename.get(i).equals("")) {
                                icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                            }
                        } else {
                            icon_imageview.setImageBitmap(BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png"));
                        }

                        TextView textViewName = (TextView) tr.findViewById(R.id.game_bestiary_faction_row_name_value);
                        textViewName.setText(bestiaryFactionHolderName.get(i));

                        //check if "?" or number
                        if (bestiaryFactionHolderCount.get(i).equals("?")) {
                            TextView textViewCount = (TextView) tr.findViewById(R.id.game_bestiary_faction_row_count_value);
                            textViewCount.setText(bestiaryFactionHolderCount.get(i));
                        } else {
                            TextView textViewCount = (TextView) tr.findViewById(R.id.game_bestiary_faction_row_count_value);
                            textViewCount.setText(GameActivity.thousandsCommasNumberFormatter.format(Integer.parseInt(bestiaryFactionHolderCount.get(i))));
                        }

                        //check if "?" or number
                        if (bestiaryFactionHolderShards.get(i).equals("?")) {
                            // Shards follow the count rule: "?" is shown as is, anything else must
                            // parse as an int.
                            TextView textViewShards = (TextView) tr.findViewById(R.id.game_bestiary_faction_row_shards_value);
                            textViewShards.setText(bestiaryFactionHolderShards.get(i));
                        } else {
                            TextView textViewShards = (TextView) tr.findViewById(R.id.game_bestiary_faction_row_shards_value);
                            textViewShards.setText(GameActivity.thousandsCommasNumberFormatter.format(Integer.parseInt(bestiaryFactionHolderShards.get(i))));
                        }

                        // add table row
                        tb.addView(tr);
                    }
                }
                //reset scroll position to top
                scrollView.setScrollY(0);
            }
        });
    }

    /**
     * Reads the saved four-value location string and, only while isViewVisible is true, moves the
     * existing popup to the position stored for the current orientation without changing its size.
     * Any parse failure places the popup at 0,0.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        int locationOnScreenPortraitX = 0;
        int locationOnScreenPortraitY = 0;
        int locationOnScreenLandscapeX = 0;
        int locationOnScreenLandscapeY = 0;
        String stringOfLocationOnScreenPortraitXY = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bestiary_locations_key), "0,0,0,0");
        try {
            String[] parts = stringOfLocationOnScreenPortraitXY.split(",");

            locationOnScreenPortraitX = Integer.parseInt(parts[0]);
            locationOnScreenPortraitY = Integer.parseInt(parts[1]);
            locationOnScreenLandscapeX = Integer.parseInt(parts[2]);
            locationOnScreenLandscapeY = Integer.parseInt(parts[3]);
        } catch (Exception e) {
            locationOnScreenPortraitX = 0;
            locationOnScreenPortraitY = 0;
            locationOnScreenLandscapeX = 0;
            locationOnScreenLandscapeY = 0;
        }
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                bestiaryPopupWindow.update(locationOnScreenLandscapeX, locationOnScreenLandscapeY, -1, -1, true);
            } else {
                bestiaryPopupWindow.update(locationOnScreenPortraitX, locationOnScreenPortraitY, -1, -1, true);
            }
        }
    }

    /**
     * Reads the stored string, replaces only the pair for the given orientation and writes all
     * four values back, so the other orientation's saved position is kept. If the stored string
     * does not parse, the other pair is written as 0,0.
     */
    public void saveWindowLocationPreference(boolean landscape, int xLoc, int yLoc) {
        int locationOnScreenPortraitX = 0;
        int locationOnScreenPortraitY = 0;
        int locationOnScreenLandscapeX = 0;
        int locationOnScreenLandscapeY = 0;
        String stringOfLocationOnScreenPortraitXY = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bestiary_locations_key), "0,0,0,0");
        try {
            String[] parts = stringOfLocationOnScreenPortraitXY.split(",");

            locationOnScreenPortraitX = Integer.parseInt(parts[0]);
            locationOnScreenPortraitY = Integer.parseInt(parts[1]);
            locationOnScreenLandscapeX = Integer.parseInt(parts[2]);
            locationOnScreenLandscapeY = Integer.parseInt(parts[3]);
        } catch (Exception e) {
            locationOnScreenPortraitX = 0;
            locationOnScreenPortraitY = 0;
            locationOnScreenLandscapeX = 0;
            locationOnScreenLandscapeY = 0;
        }
        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        if (landscape) {
            // Example: stored "10,20,30,40" and a landscape save at 5,6 gives "10,20,5,6"; a
            // portrait save at 5,6 gives "5,6,30,40".
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bestiary_locations_key), locationOnScreenPortraitX + "," + locationOnScreenPortraitY + "," + xLoc + "," + yLoc);
        } else {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bestiary_locations_key), xLoc + "," + yLoc + "," + locationOnScreenLandscapeX + "," + locationOnScreenLandscapeY);
        }
        // apply writes asynchronously; a read that follows in the same process still sees the new
        // value, since SharedPreferences updates its in-memory copy at once.
        editor.apply();
    }
}
