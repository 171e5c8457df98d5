/*
 * Shows a movable popup listing shop trades, one table row per position in a set of parallel
 * static lists, and turns taps on it into server trade requests or detail popups.
 * ShowPopupShopTrades builds and places the window, wires the move and close buttons, and then
 * calls RepaintShopTrades, which needs shopTradesView to be set first. Dragging the move button
 * repositions the window and writes the position into one shared-preferences string that holds a
 * portrait pair and a landscape pair. A long press on a row icon opens an identify or inspect
 * menu. Inspect fills the weapon, armor or item detail popup from the same row index.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The data lives in public static lists, so every instance and any outside caller share them.
 * Nothing in this class adds to them; it only reads them by row index. Each list must therefore
 * hold at least totalShopTradesItems entries, and entry i of every list must describe the same
 * trade.
 */
public class ShopTradesPanel {

    private static final String TAG = "ShopTradesPanel";

    /**
     * Read by the close button and by MovePopupWindowToPrefAfterOrientationChange. Within this
     * class it is only cleared, on close; showing the window here does not set it.
     */
    public static boolean isViewVisible;
    /**
     * Rebuilt on each ShowPopupShopTrades call and set to null when the close button dismisses it.
     * Code that calls update on it depends on isViewVisible to know it still exists.
     */
    public static PopupWindow shopTradesPopupWindow;
    /**
     * Root of the inflated shop layout. RepaintShopTrades finds both tables and the scroller
     * inside it, and the drag code reads its size and screen position.
     */
    public static View shopTradesView;
    /**
     * Overwritten from preferences on every show. The 300 here only matters until the first show.
     */
    public static int shopTradesPanelHeight = 300;
    /**
     * Number of rows RepaintShopTrades builds. It is not taken from any list size, so it must not
     * exceed the length of the lists it indexes.
     */
    public static int totalShopTradesItems;
    public static int[] backpackSlots;
    /**
     * Type code per trade. showBuyCtrlPopup acts only on "W", "A" or "I"; any other value makes
     * inspect do nothing.
     */
    public static ArrayList<String> shopTradesHolderWAIType;
    public static ArrayList<String> shopTradesHolderFilename;
    public static ArrayList<String> shopTradesHolderCurrencyFilename;
    public static ArrayList<String> shopTradesHolderName;
    public static ArrayList<String> shopTradesCurrencyName;
    public static ArrayList<String> shopTradesHolderRarity;
    /**
     * Price text shown as-is in the row; it is never parsed.
     */
    public static ArrayList<String> shopTradesCurrencyPrice;
    public static ArrayList<String> shopTradesCurrencyTotalInBackpack;
    public static ArrayList<String> shopTradesHolderDescription;
    public static ArrayList<String> shopTradesHolderRequiredStr;
    public static ArrayList<String> shopTradesHolderRequiredCon;
    public static ArrayList<String> shopTradesHolderRequiredDex;
    public static ArrayList<String> shopTradesHolderRequiredInt;
    public static ArrayList<String> shopTradesHolderRequiredLvl;
    public static ArrayList<String> shopTradesHolderRequiredSkill;
    public static ArrayList<String> shopTradesHolderRequiredSkillType;
    public static ArrayList<String> shopTradesHolderWeaponClass;
    public static ArrayList<String> shopTradesHolderArmor;
    public static ArrayList<String> shopTradesHolderElementalType;
    public static ArrayList<String> shopTradesHolderElementalArmor;
    public static ArrayList<String> shopTradesHolderHitMin;
    public static ArrayList<String> shopTradesHolderHitMax;
    public static ArrayList<String> shopTradesHolderSpeed;
    public static ArrayList<String> shopTradesHolderEHitMin;
    public static ArrayList<String> shopTradesHolderEHitMax;
    public static ArrayList<String> shopTradesHolderDuration;
    public static ArrayList<String> shopTradesHolderHealthIncrease;
    public static ArrayList<String> shopTradesHolderManaIncrease;
    public static ArrayList<String> shopTradesHolderSkillType;
    public static ArrayList<String> shopTradesHolderSkillIncrease;
    public static ArrayList<String> shopTradesHolderStrengthIncrease;
    public static ArrayList<String> shopTradesHolderConstitutionIncrease;
    public static ArrayList<String> shopTradesHolderDexterityIncrease;
    public static ArrayList<String> shopTradesHolderIntelligenceIncrease;
    public static ArrayList<String> shopTradesHolderArmorIncrease;
    public static ArrayList<String> shopTradesHolderElementalArmorIncrease;
    public static ArrayList<String> shopTradesHolderDamageIncreasePercent;
    public static ArrayList<String> shopTradesHolderElementalDamageIncreasePercent;
    public static ArrayList<String> shopTradesHolderExpIncreasePercent;
    public static ArrayList<String> shopTradesHolderGoldIncreasePercent;
    public static ArrayList<String> shopTradesHolderLuckIncreasePercent;
    public static ArrayList<String> shopTradesHolderLightModifierPercent;
    /**
     * Created in the constructor but not read by this class; rows show shopTradesCurrencyPrice
     * instead.
     */
    public static ArrayList<String> shopTradesHolderPrice;
    public boolean needToSetmCurrentXY = true;

    // Moving
    private final float SCROLL_THRESHOLD = 10;
    /**
     * Runs mLongPressed after a delay and cancels it when the touch ends or turns into a drag.
     */
    final Handler handler = new Handler();
    /**
     * True from an icon's ACTION_DOWN until the touch becomes a drag or a long press fires. At
     * ACTION_UP it decides whether the touch counts as a short press.
     */
    private boolean isShortPress;
    /**
     * Shared by every row. The last ACTION_DOWN wins, and the long-press menu anchors to this
     * view.
     */
    private ImageView mImageViewClicked;
    /**
     * Row index matching mImageViewClicked. The popup menu and showBuyCtrlPopup use it to index
     * the static lists.
     */
    private int mImageViewClickedNumber;

    /**
     * Assigns fresh empty lists to the static fields. A second instance therefore throws away any
     * data the first one's lists held, for every user of these fields.
     */
    public ShopTradesPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Shop Frame");

        //-------------------------------------------------------------------------------
        // Init the ShopTrade arraylists
        //-------------------------------------------------------------------------------
        shopTradesHolderWAIType = new ArrayList<>();
        shopTradesHolderFilename = new ArrayList<>();
        shopTradesHolderName = new ArrayList<>();
        shopTradesHolderRarity = new ArrayList<>();
        shopTradesHolderPrice = new ArrayList<>();
        shopTradesHolderDescription = new ArrayList<>();
        shopTradesHolderRequiredStr = new ArrayList<>();
        shopTradesHolderRequiredCon = new ArrayList<>();
        shopTradesHolderRequiredDex = new ArrayList<>();
        shopTradesHolderRequiredInt = new ArrayList<>();
        shopTradesHolderRequiredLvl = new ArrayList<>();
        shopTradesHolderRequiredSkill = new ArrayList<>();
        shopTradesHolderRequiredSkillType = new ArrayList<>();
        shopTradesHolderWeaponClass = new ArrayList<>();
        shopTradesHolderArmor = new ArrayList<>();
        shopTradesHolderElementalType = new ArrayList<>();
        shopTradesHolderElementalArmor = new ArrayList<>();
        shopTradesHolderHitMin = new ArrayList<>();
        shopTradesHolderHitMax = new ArrayList<>();
        shopTradesHolderSpeed = new ArrayList<>();

        shopTradesHolderEHitMin = new ArrayList<>();
        shopTradesHolderEHitMax = new ArrayList<>();
        shopTradesHolderDuration = new ArrayList<>();
        shopTradesHolderHealthIncrease = new ArrayList<>();
        shopTradesHolderManaIncrease = new ArrayList<>();
        shopTradesHolderSkillType = new ArrayList<>();
        shopTradesHolderSkillIncrease = new ArrayList<>();
        shopTradesHolderStrengthIncrease = new ArrayList<>();
        shopTradesHolderConstitutionIncrease = new ArrayList<>();
        shopTradesHolderDexterityIncrease = new ArrayList<>();
        shopTradesHolderIntelligenceIncrease = new ArrayList<>();
        shopTradesHolderArmorIncrease = new ArrayList<>();
        shopTradesHolderElementalArmorIncrease = new ArrayList<>();
        shopTradesHolderDamageIncreasePercent = new ArrayList<>();
        shopTradesHolderElementalDamageIncreasePercent = new ArrayList<>();
        shopTradesHolderExpIncreasePercent = new ArrayList<>();
        shopTradesHolderGoldIncreasePercent = new ArrayList<>();
        shopTradesHolderLuckIncreasePercent = new ArrayList<>();
        shopTradesHolderLightModifierPercent = new ArrayList<>();

        // The four currency lists sit beside the item lists and are indexed by the same row
        // number.
        shopTradesCurrencyPrice = new ArrayList<>();
        shopTradesHolderCurrencyFilename = new ArrayList<>();
        shopTradesCurrencyName = new ArrayList<>();
        shopTradesCurrencyTotalInBackpack = new ArrayList<>();

        GameActivity.LoggerWrite("d", TAG, "***END*** Shop Frame");
    }

    //-------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------
    public void ShowPopupShopTrades(final View finalView) {

        // All window creation and view access runs on the UI thread. runOnUiThread runs the block
        // at once if the caller is already on that thread, and posts it otherwise.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // A fresh view is inflated on every show, so handlers from an earlier window are
                // not reused.
                shopTradesView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_shoptrades, null);

                // The height preference is read per orientation, with defaults of 300 in landscape
                // and 400 in portrait. The stored number goes through ScreenUtils.getDPFromPixels
                // before it becomes the window height.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    shopTradesPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_shoptrades_heightlandscape_key), 300);
                } else {
                    shopTradesPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_shoptrades_heightportrait_key), 400);
                }

                // Only the height is converted. Width is WRAP_CONTENT, so the layout decides it.
                int shopTradesPanelHeightDP = ScreenUtils.getDPFromPixels(shopTradesPanelHeight);

                // The constructor asks for a focusable window, but setFocusable(false) below
                // overrides that before the window is shown. Touches then reach the panel while
                // key focus stays with the game.
                shopTradesPopupWindow = new PopupWindow(shopTradesView, ViewGroup.LayoutParams.WRAP_CONTENT, shopTradesPanelHeightDP, true);
                shopTradesPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                shopTradesPopupWindow.setOutsideTouchable(false);
                // With outside touches off and focus off, taps outside the panel do not close it.
                // The close button is the only dismiss path in this class.
                shopTradesPopupWindow.setFocusable(false);

                // The stored format is "portraitX,portraitY,landscapeX,landscapeY".
                // saveWindowLocationPreference writes it and
                // MovePopupWindowToPrefAfterOrientationChange reads it back. Despite the variable
                // name, the string holds both orientations.
                String currentXYDPLandscape = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_shoptrades_locations_key), "0,0,0,0");
                int currentShopX = 0;
                int currentShopY = 0;
                int currentLandscapeX = 0;
                int currentLandscapeY = 0;
                // Fewer than four comma parts throw ArrayIndexOutOfBoundsException, and
                // non-numeric text throws NumberFormatException. Either lands in the catch.
                try {
                    String[] numbersPN = currentXYDPLandscape.split(",");
                    currentShopX = Integer.parseInt(numbersPN[0]);
                    currentShopY = Integer.parseInt(numbersPN[1]);
                    currentLandscapeX = Integer.parseInt(numbersPN[2]);
                    currentLandscapeY = Integer.parseInt(numbersPN[3]);
                } catch (Exception e) {
                    // If the string fails partway, the catch resets all four values, including any
                    // already parsed. For example, "15,40,x,9" yields 0,0,0,0 rather than keeping
                    // 15,40.
                    currentShopX = 0;
                    currentShopY = 0;
                    currentLandscapeX = 0;
                    currentLandscapeY = 0;
                }

                // The popup's top-left goes at the saved pair for the current orientation,
                // relative to finalView's window, with no gravity applied.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    shopTradesPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, currentLandscapeX, currentLandscapeY);
                } else {
                    shopTradesPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, currentShopX, currentShopY);
                }


                // Dragging this button moves the whole panel. The listener keeps its own
                // per-gesture state in fields of the anonymous class.
                final ImageButton game_shoptrades_move_button = shopTradesView.findViewById(R.id.game_shoptrades_move_button);

                // Always returns true, so it receives the full gesture after ACTION_DOWN. A second
                // finger going down re-anchors the drag through the same ACTION_DOWN code.
                game_shoptrades_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int startY;
                    private int startX;
                    private int rawCurrentX;
                    private int rawCurrentY;
                    // Offset of the finger from the panel's top-left, fixed at touch-down. Keeping
                    // it lets the panel follow the finger without jumping so its corner lands
                    // under the finger.
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN: {

                                // getX and getY are relative to the move button, not to the panel,
                                // so the button's position in the panel is added below.
                                startX = (int) event.getX();
                                startY = (int) event.getY();

                                // Save where touch location is in the popup window
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                // Both locations are screen coordinates. Their difference is
                                // therefore the button's position inside the panel, whatever the
                                // status bar or window offset.
                                int[] LocationOfPopupWindowArray = new int[2];
                                shopTradesView.getLocationOnScreen(LocationOfPopupWindowArray);
                                int xLocationOfPopupWindow = LocationOfPopupWindowArray[0];
                                int yLocationOfPopupWindow = LocationOfPopupWindowArray[1];

                                int[] LocationOfMoveButtonArray = new int[2];
                                game_shoptrades_move_button.getLocationOnScreen(LocationOfMoveButtonArray);
                                int xLocationOfMoveButton = LocationOfMoveButtonArray[0];
                                int yLocationOfMoveButton = LocationOfMoveButtonArray[1];

                                // Example: panel at screen (100,250), button at (300,260), touch
                                // at (12,8) inside the button. That gives an offset of
                                // (300-100)+12 = 212 and (260-250)+8 = 18.
                                xLocationOfClickInsidePopup = (xLocationOfMoveButton - xLocationOfPopupWindow) + startX;
                                yLocationOfClickInsidePopup = (yLocationOfMoveButton - yLocationOfPopupWindow) + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

                                break;
                            }
                            // Each move computes a new top-left for the panel, clamps it to the
                            // screen size and writes it to preferences. The saved position always
                            // matches the last move event.
                            case MotionEvent.ACTION_MOVE: {
                                int mCurrentX;
                                int mCurrentY;

                                // record where finger is moving to
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                // *****
                                // Find out the window relative location of the eventMap
                                // *****
                                int[] LocationOfMapImageViewArray = new int[2];
                                // The screen position minus the in-window position of the map view
                                // gives how far its window sits from the screen edge. Raw finger
                                // coordinates are reduced by that amount so they match
                                // showAtLocation's window coordinates.
                                GameActivity.mapImageView.getLocationOnScreen(LocationOfMapImageViewArray);
                                int xLocationOfMapImageView = LocationOfMapImageViewArray[0];
                                int yLocationOfMapImageView = LocationOfMapImageViewArray[1];

                                int[] LocationOfMapImageViewArrayWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(LocationOfMapImageViewArrayWindow);
                                int xLocationOfMapImageViewWindow = LocationOfMapImageViewArrayWindow[0];
                                int yLocationOfMapImageViewWindow = LocationOfMapImageViewArrayWindow[1];

                                // Example: map at screen (0,63) and window (0,0) makes this
                                // difference 63. With raw finger (500,600) and offset (212,18), x
                                // is 500-0-212 = 288 and y is 600-63-18 = 519.
                                int toolbarHeight = yLocationOfMapImageView - yLocationOfMapImageViewWindow;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageView + "," + yLocationOfMapImageView);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewWindow + "," + yLocationOfMapImageViewWindow);



                                // Find out where current finger X,Y location in popup widows relative to the popup window
                                mCurrentX = (rawCurrentX - (xLocationOfMapImageView - xLocationOfMapImageViewWindow)) - xLocationOfClickInsidePopup;

                                // Correct mCurrentX if it goes off the map window to the left
                                if (mCurrentX < 0) {
                                    // Clamps the left edge to 0, so a finger dragged past the left
                                    // side pins the panel there.
                                    mCurrentX = 0;
                                }
                                // Correct mCurrentX if it goes off the map window to the right
                                if (mCurrentX + shopTradesView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    // Clamps the right edge to the screen width. With width 1080
                                    // and a 400-pixel panel, any x above 680 becomes 680; for
                                    // example, 988 becomes 680.
                                    mCurrentX = GameActivity.scrnsizePixels.x - shopTradesView.getWidth();
                                }

                                // Find out where current finger X,Y location in popup widows relative to the popup window
                                mCurrentY = (rawCurrentY - toolbarHeight) - yLocationOfClickInsidePopup;

                                // Correct mCurrentY if it goes off the map window to the top
                                if (mCurrentY < 0) {
                                    // The top edge is clamped to 0 the same way.
                                    mCurrentY = 0;
                                }

                                // Correct mCurrentY if it goes off the map window to the bottom
                                if (mCurrentY + shopTradesView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    // The bottom limit is the screen height minus the panel
                                    // height, checked after the top clamp. If both limits apply,
                                    // this one decides.
                                    mCurrentY = GameActivity.scrnsizePixels.y - shopTradesView.getHeight();
                                }

                                // update with -1 for width and height keeps the current size and
                                // only moves the window. true forces the update even when nothing
                                // else changed.
                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + mCurrentX + "," + mCurrentY);

                                // Update the manager for the new x,y
                                shopTradesPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                // A preference write happens on every move event. The orientation
                                // is read at call time, so the pair for the current orientation is
                                // replaced and the other is kept.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
                                break;
                            }
                            // Only refreshes the raw coordinates here. The next ACTION_MOVE
                            // replaces them before use.
                            case MotionEvent.ACTION_POINTER_UP: {

                                // Save where touch location is in the popup window
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {

                                // Save where touch location is in the popup window
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                break;
                            }
                        }

                        // Consuming every event, including ones no case handles, keeps later
                        // events of the gesture coming to this listener.
                        return true;
                    }
                });

                // The close button reacts to the finger lifting, not to ACTION_DOWN or a click
                // listener.
                ImageButton game_shoptrades_close_button = shopTradesView.findViewById(R.id.game_shoptrades_close_button);

                game_shoptrades_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            // Nothing happens on down. The handler's return of true is still what
                            // lets it receive the matching ACTION_UP.
                            case MotionEvent.ACTION_DOWN:
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // The isViewVisible guard stops a second lift from dismissing a
                                // window that is already gone and set to null.
                                if (isViewVisible) {

                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    shopTradesPopupWindow.dismiss();
                                    // Clearing the static reference marks the window as gone for
                                    // any code that checks it before calling update.
                                    shopTradesPopupWindow = null;

                                    isViewVisible = false;
                                }
                                break;
                        }

                        return true;
                    }
                });

                // Set the popup window layout type through reflection
                Method[] methods = PopupWindow.class.getMethods();
                // The window layout type is set through reflection by looking up a method by name
                // among PopupWindow's public methods. The loop stops after the first match.
                for (Method method : methods) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            // Any failure from invoke is printed and ignored, so the panel stays
                            // shown with its default layout type.
                            method.invoke(shopTradesPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // This runs inside the UI block after shopTradesView is assigned, which
                // RepaintShopTrades needs. Its own runOnUiThread runs right away, because this is
                // already the UI thread.
                RepaintShopTrades();


            }
        });
    }

    //-------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------

    public void RepaintShopTrades() {
        // This can be called alone to refresh the rows after the lists change, as long as
        // ShowPopupShopTrades has set shopTradesView.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {

                LayoutInflater inflaterRepaint = MyCommandReceiver.GetLayoutInflater();
                TableRow TRForIcon;

                // Clear the View Table first
                TableLayout game_shoptrades_table_header = shopTradesView.findViewById(R.id.game_shoptrades_table_header);
                // Both tables are emptied first, so repeated repaints replace the rows instead of
                // adding to them.
                game_shoptrades_table_header.removeAllViews();

                TableLayout game_shoptrades_table = shopTradesView.findViewById(R.id.game_shoptrades_table);
                // The body table is cleared separately from the header. Only it holds one row per
                // trade.
                game_shoptrades_table.removeAllViews();


                // The header goes in its own table, separate from the row table, which sits in a
                // scroller.
                TRForIcon = (TableRow) inflaterRepaint.inflate(R.layout.window_shoptrades_header, null);
                game_shoptrades_table_header.addView(TRForIcon);


                // Builds rows 0 to totalShopTradesItems-1. With a count of 0, only the header
                // shows.
                for (int row = 0; row < totalShopTradesItems; ++row) {

                    TRForIcon = (TableRow) inflaterRepaint.inflate(R.layout.window_shoptrades_row, null);

                    // These divider layout things add a line to each row in between each column
                    TRForIcon.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                    // Middle dividers draw a line between columns only, not at the row's outer
                    // edges.
                    TRForIcon.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                    ImageView FINALgame_shoptrades_row_icon_imageview = TRForIcon.findViewById(R.id.game_shoptrades_row_icon_imageview);

                    // ".png" icons come from BitmapStore and ".gif" icons load through Glide. Any
                    // other filename leaves the freshly inflated image view with its layout
                    // default.
                    if (shopTradesHolderFilename.get(row).endsWith(".png")) {
                        FINALgame_shoptrades_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(shopTradesHolderFilename.get(row)));
                    } else if (shopTradesHolderFilename.get(row).endsWith(".gif")) {
                        // The GIF path is the app's external files dir plus "/MelveZo/" plus
                        // the filename, and it is resized to ScreenUtils.getDPFromPixels(32) on
                        // both sides.
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopTradesHolderFilename.get(row)))
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(FINALgame_shoptrades_row_icon_imageview);
                    }

                    // The anonymous listener needs an effectively final copy of the loop counter
                    // to know which row was touched.
                    final int finalrow = row;
                    // Separates three gestures on the icon. Lifting before 400 ms without moving
                    // is a short press. Holding 400 ms is a long press that opens the menu. Moving
                    // more than SCROLL_THRESHOLD pixels first is a drag.
                    FINALgame_shoptrades_row_icon_imageview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            final int action = event.getAction();
                            switch (action & MotionEvent.ACTION_MASK) {

                                // Records the row and the start point, then arms the long-press
                                // timer. The start point goes in MapImageView's static fields, so
                                // it is shared with that class.
                                case MotionEvent.ACTION_DOWN: {

                                    GameActivity.LoggerWrite("i", TAG, "touch Raw xy: " + event.getRawX() + "," + event.getRawY());

                                    mImageViewClicked = FINALgame_shoptrades_row_icon_imageview;
                                    mImageViewClickedNumber = finalrow;
                                    isShortPress = true;
                                    MapImageView.startX = (int) event.getX();
                                    MapImageView.startY = (int) event.getY();
                                    // If ACTION_UP or a drag does not cancel this within 400 ms,
                                    // mLongPressed runs, clears isShortPress and opens the popup
                                    // menu.
                                    handler.postDelayed(mLongPressed, 400);

                                    break;
                                }
                                // A touch that ends also cancels a pending long press, so a quick
                                // tap never opens the menu.
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL: {

                                    // It is safe to call this method from any thread.
                                    handler.removeCallbacks(mLongPressed);
                                    // isShortPress is still true only if neither a drag nor the
                                    // long-press timer cleared it.
                                    if (isShortPress) {

                                        GameActivity.LoggerWrite("v", TAG, "shortpress ");
                                        isShortPress = false;

                                        // this is for a short click on an item

                                    } else if (MapImageView.draggingItem) {
                                        // if we are here, we just finished dragging an item


                                        GameActivity.LoggerWrite("v", TAG, "release drag ");

                                    }

                                    break;
                                }
                                case MotionEvent.ACTION_MOVE: {

                                    // A drag starts once either axis moves more than 10 pixels
                                    // from the start point. Example: start (20,30), now (27,42):
                                    // dx 7, dy 12, and 12 > 10 makes it a drag. Once draggingItem
                                    // is set, each later move is treated as a drag with no
                                    // threshold check.
                                    if (MapImageView.draggingItem || (isShortPress && (Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD || Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD))) {

                                        // The first drag event still has a long press pending, so
                                        // it is cancelled here. Later drag events skip this block.
                                        if (!MapImageView.draggingItem) {

                                            // this only happens once when we know it is a drag. All other drag moves will skip this.
                                            GameActivity.LoggerWrite("v", TAG, "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());

                                            // Execution has confirmed it is a drag so stop the long press from triggering the context menu
                                            handler.removeCallbacks(mLongPressed);
                                        }



                                        GameActivity.LoggerWrite("v", TAG, "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());

                                        // Clearing isShortPress makes the later ACTION_UP fall
                                        // into the drag branch instead of the short-press branch.
                                        MapImageView.draggingItem = true;
                                        isShortPress = false;

                                        return true;
                                    }
                                    break;
                                }
                            }

                            // Consuming all icon events keeps the gesture stream going to this
                            // listener, so ACTION_MOVE and ACTION_UP arrive.
                            return true;
                        }
                    });

                    // The name and price columns come from the same row index as the icon.
                    TextView game_shoptrades_row_name_value = TRForIcon.findViewById(R.id.game_shoptrades_row_name_value);
                    game_shoptrades_row_name_value.setText(shopTradesHolderName.get(row));

                    TextView game_shoptrades_row_price_value = TRForIcon.findViewById(R.id.game_shoptrades_row_price_value);
                    // The price text is shown as stored; no formatting or number parsing happens
                    // here.
                    game_shoptrades_row_price_value.setText(shopTradesCurrencyPrice.get(row));

                    ImageView FINALgame_shoptrades_row_price_icon = TRForIcon.findViewById(R.id.game_shoptrades_row_price_icon);
                    // The currency icon follows the same ".png" or ".gif" rule as the item icon,
                    // using the currency filename list.
                    if (shopTradesHolderCurrencyFilename.get(row).endsWith(".png")) {
                        FINALgame_shoptrades_row_price_icon.setImageBitmap(BitmapStore.get().getBitmap(shopTradesHolderCurrencyFilename.get(row)));
                    } else if (shopTradesHolderCurrencyFilename.get(row).endsWith(".gif")) {
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopTradesHolderCurrencyFilename.get(row)))
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(FINALgame_shoptrades_row_price_icon);
                    }

                    //################
                    // Clicking item //
                    //################
                    final int tradeItemClicked = row;
                    View game_shoptrades_row_trade_value = TRForIcon.findViewById(R.id.game_shoptrades_row_trade_value);
                    // Only the trade cell sends the request. Tapping the icon goes through the
                    // touch listener above instead.
                    game_shoptrades_row_trade_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            GameActivity.LoggerWrite("i", TAG, "click trade item number: " + tradeItemClicked);
                            int tradeItemChosen = tradeItemClicked;
                            // Only the row index goes to the server, so the trade is identified
                            // just by its position in the lists. Example: the third row sends
                            // "shopTradesWindowTrade|2".
                            new SendToServerAsyncTask().execute("shopTradesWindowTrade|" + tradeItemChosen);
                        }
                    });

                    // Rows are added in list order, so the table position matches the index used
                    // in both the trade request and the inspect popup.
                    game_shoptrades_table.addView(TRForIcon);
                }

                final ScrollView game_shoptrades_table_scroller = shopTradesView.findViewById(R.id.game_shoptrades_table_scroller);
                // Posting waits until the new rows are laid out, and then the scroller returns to
                // the top after each repaint.
                game_shoptrades_table_scroller.post(new Runnable() {
                    @Override
                    public void run() {
                        game_shoptrades_table_scroller.smoothScrollTo(0, 0);
                    }
                });

            }
        });

    }

    /**
     * Reads the same four-number preference as ShowPopupShopTrades and moves an open panel to the
     * saved pair for the current orientation. It does not resize the window or clamp the position.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        int currentXInPixelsPortraitN = 0;
        int currentYInPixelsPortraitN = 0;
        int currentXInPixelsLandscapeN = 0;
        int currentYInPixelsLandscapeN = 0;

        // A malformed or short string resets all four numbers to 0, which moves the panel to the
        // top-left.
        String currentXYDPLandscape = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_shoptrades_locations_key), "0,0,0,0");

        try {
            String[] numbersPN = currentXYDPLandscape.split(",");
            currentXInPixelsPortraitN = Integer.parseInt(numbersPN[0]);
            currentYInPixelsPortraitN = Integer.parseInt(numbersPN[1]);
            currentXInPixelsLandscapeN = Integer.parseInt(numbersPN[2]);
            currentYInPixelsLandscapeN = Integer.parseInt(numbersPN[3]);
        } catch (Exception e) {
            currentXInPixelsPortraitN = 0;
            currentYInPixelsPortraitN = 0;
            currentXInPixelsLandscapeN = 0;
            currentYInPixelsLandscapeN = 0;
        }

        // The move happens only when isViewVisible is true. When the panel is closed, the saved
        // values are read but not used.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                shopTradesPopupWindow.update(currentXInPixelsLandscapeN, currentYInPixelsLandscapeN, -1, -1, true);
            } else {
                shopTradesPopupWindow.update(currentXInPixelsPortraitN, currentYInPixelsPortraitN, -1, -1, true);
            }
        }
    }

    // Save the current xy location of the popup
    public void saveWindowLocationPreference(boolean landscapeMode, int currentX, int currentY) {
        // Reads the stored string first, so the other orientation's pair can be written back
        // unchanged.
        int currentXInPixelsPortraitN = 0;
        int currentYInPixelsPortraitN = 0;
        int currentXInPixelsLandscapeN = 0;
        int currentYInPixelsLandscapeN = 0;

        // If the stored string cannot be parsed, the other orientation's pair is saved as 0,0 from
        // then on.
        String currentXYDP = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_shoptrades_locations_key), "0,0,0,0");

        try {
            String[] numbersPN = currentXYDP.split(",");
            currentXInPixelsPortraitN = Integer.parseInt(numbersPN[0]);
            currentYInPixelsPortraitN = Integer.parseInt(numbersPN[1]);
            currentXInPixelsLandscapeN = Integer.parseInt(numbersPN[2]);
            currentYInPixelsLandscapeN = Integer.parseInt(numbersPN[3]);
        } catch (Exception e) {
            currentXInPixelsPortraitN = 0;
            currentYInPixelsPortraitN = 0;
            currentXInPixelsLandscapeN = 0;
            currentYInPixelsLandscapeN = 0;
        }

        // Example: stored "10,20,30,40", landscape true, x 55, y 66 writes "10,20,55,66";
        // landscape false writes "55,66,30,40".
        SharedPreferences.Editor settingsEditor = MyCommandReceiver.GetSharedPreferences().edit();
        if (landscapeMode) {
            settingsEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_shoptrades_locations_key), currentXInPixelsPortraitN + "," + currentYInPixelsPortraitN + "," + currentX + "," + currentY);
        } else {
            settingsEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_shoptrades_locations_key), currentX + "," + currentY + "," + currentXInPixelsLandscapeN + "," + currentYInPixelsLandscapeN);
        }
        // apply commits in the background without blocking the UI thread. That matters because
        // drag moves call this for every event.
        settingsEditor.apply();
    }

    /**
     * Posted by the icon's ACTION_DOWN and removed on lift or drag. If it runs, the press counts
     * as a long press.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {

            GameActivity.LoggerWrite("i", TAG, "Long press!");
            // Clearing the flag first makes the later ACTION_UP skip the short-press branch.
            isShortPress = false;

            ShowPopupMenuLongPress();
        }
    };

    /**
     * Builds a two-entry menu for the row in mImageViewClickedNumber: id 1 identifies and id 2
     * inspects. Both read that field when an item is tapped, not when the menu opens.
     */
    private void ShowPopupMenuLongPress() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);

        // The menu anchors to the last touched icon view and uses the themed context for its look.
        PopupMenu popupMenu = new PopupMenu(ctw, mImageViewClicked);
        // The ids here must match the cases in the click listener below. The order arguments 1 and
        // 2 put identify first.
        popupMenu.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popupMenu.getMenu().add(Menu.NONE, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        popupMenu.show();

        // The listener is attached after show(), which works because it is only needed once a menu
        // item is tapped.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        // Identify button
                        String messageOutput = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '" + shopTradesHolderName.get(mImageViewClickedNumber) + "'.";
                        // Example: for a trade named "Axe", the identify text is followed by "
                        // 'Axe'.". The same string goes to the chat list, tagged "server", and
                        // into a long toast.
                        GameActivity.commandReceiver.addToChatList("server", 0, messageOutput);
                        GameActivity.ShowLongToast(messageOutput);

                        return true;
                    // Inspect opens the detail popup for the same row. Returning true marks the
                    // tap as handled.
                    case 2:
                        // Inspect button
                        showBuyCtrlPopup(mImageViewClickedNumber);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Each title is replaced with a span in the current font and white. The span covers the
        // whole title, from 0 to its length.
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            MenuItem mi = popupMenu.getMenu().getItem(i);

            Typeface tf = MyCommandReceiver.GetCurrentFont();

            SpannableString s = new SpannableString(mi.getTitle());
            // The span is inclusive at both ends, so text inserted at either end would keep the
            // font.
            s.setSpan(new CustomTypeFaceSpan("", tf, Color.WHITE), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(s);
        }
    }

    //-------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------
    private void showBuyCtrlPopup(int mImageViewClickedNumber) {
        // Check the shop item type and show the popup window corresponding to that item
        if (shopTradesHolderWAIType.get(mImageViewClickedNumber).equals("W")) {
            // The detail popup is chosen by the row's type code: "W" for weapon, "A" for armor,
            // "I" for item. For each, an open popup of that kind is dismissed and shown again
            // before its fields are filled, so they are filled in the new view.
            if ((com.melvezo.windows.PopupWeaponPanel.isViewVisible) && (com.melvezo.windows.PopupWeaponPanel.popupWeaponPopupWindow != null)) {
                com.melvezo.windows.PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                com.melvezo.windows.PopupWeaponPanel.popupWeaponPopupWindow = null;
                com.melvezo.windows.PopupWeaponPanel.isViewVisible = false;
            }

            // The new popup's view is read through the static field on the popup class, so
            // ShowPopupPopupWeapon must have set popupWeaponView before the lookups below.
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            com.melvezo.windows.PopupWeaponPanel.isViewVisible = true;

            // The rarity text is parsed as an integer and compared with each Rarity index in turn.
            // A value matching none of the four keeps the name's current color, and non-numeric
            // text throws NumberFormatException.
            TextView game_popup_weapon_name = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.COMMON.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.RARE.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UBER.index()) {
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            // The picture follows the row icon rule. In addition, an empty filename sets a
            // transparent image so an old picture does not stay, while other extensions leave the
            // view unchanged.
            final ImageView game_popup_weapon_imageview = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            if (shopTradesHolderFilename.get(mImageViewClickedNumber).endsWith(".png")) {
                game_popup_weapon_imageview.setImageBitmap(BitmapStore.get().getBitmap(shopTradesHolderFilename.get(mImageViewClickedNumber)));
            } else if (shopTradesHolderFilename.get(mImageViewClickedNumber).endsWith(".gif")) {

                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopTradesHolderFilename.get(mImageViewClickedNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(game_popup_weapon_imageview);

            } else if (shopTradesHolderFilename.get(mImageViewClickedNumber).equals("")) {
                // A transparent color resource clears the image instead of leaving the last one.
                game_popup_weapon_imageview.setImageResource(android.R.color.transparent);
            }

            game_popup_weapon_name.setText(shopTradesHolderName.get(mImageViewClickedNumber));

            TextView game_popup_weapon_description = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
            game_popup_weapon_description.setText(shopTradesHolderDescription.get(mImageViewClickedNumber));

            // Each requirement shows the required value after its label. The color comes from
            // comparing the player's current total for that stat with the required text.
            TextView game_popup_weapon_required_strength = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            game_popup_weapon_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + shopTradesHolderRequiredStr.get(mImageViewClickedNumber));
            game_popup_weapon_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), shopTradesHolderRequiredStr.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_required_constitution = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
            game_popup_weapon_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + shopTradesHolderRequiredCon.get(mImageViewClickedNumber));
            game_popup_weapon_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), shopTradesHolderRequiredCon.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_required_dexterity = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
            game_popup_weapon_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + shopTradesHolderRequiredDex.get(mImageViewClickedNumber));
            game_popup_weapon_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), shopTradesHolderRequiredDex.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_required_intelligence = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
            game_popup_weapon_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + shopTradesHolderRequiredInt.get(mImageViewClickedNumber));
            game_popup_weapon_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), shopTradesHolderRequiredInt.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_required_level = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
            game_popup_weapon_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + shopTradesHolderRequiredLvl.get(mImageViewClickedNumber));
            // Level is compared using the text form of CharacterPanel.lblLevelVal, while the other
            // stats use their total getters.
            game_popup_weapon_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), shopTradesHolderRequiredLvl.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_required_skill = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            game_popup_weapon_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + shopTradesHolderRequiredSkill.get(mImageViewClickedNumber));
            // For weapons, the weapon class list is passed as the skill type for the skill check.
            // The armor branch uses the required-skill-type list instead.
            game_popup_weapon_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(shopTradesHolderWeaponClass.get(mImageViewClickedNumber), shopTradesHolderRequiredSkill.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_weapon_type = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            game_popup_weapon_weapon_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + shopTradesHolderWeaponClass.get(mImageViewClickedNumber));

            TextView game_popup_weapon_hit_minimum = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
            game_popup_weapon_hit_minimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + shopTradesHolderHitMin.get(mImageViewClickedNumber));

            TextView game_popup_weapon_hit_maximum = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
            game_popup_weapon_hit_maximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + shopTradesHolderHitMax.get(mImageViewClickedNumber));

            TextView game_popup_weapon_speed = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
            game_popup_weapon_speed.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + shopTradesHolderSpeed.get(mImageViewClickedNumber));

            TextView game_popup_weapon_damage_per_second = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // Damage per second is the average hit plus the average elemental hit, divided by
            // speed in seconds. Example: hits 4 and 10 average 7, elemental 2 and 4 average 3,
            // speed 1250 is 1.25 s, so (7+3)/1.25 = 8.0. All five fields must hold integer text.
            double dps = (((Integer.parseInt(shopTradesHolderHitMin.get(mImageViewClickedNumber)) + Integer.parseInt(shopTradesHolderHitMax.get(mImageViewClickedNumber))) / 2.0 + (Integer.parseInt(shopTradesHolderEHitMin.get(mImageViewClickedNumber)) + Integer.parseInt(shopTradesHolderEHitMax.get(mImageViewClickedNumber))) / 2.0) / (Integer.parseInt(shopTradesHolderSpeed.get(mImageViewClickedNumber)) / 1000.0));
            // "#.##" keeps at most two decimals and drops trailing zeros. 8.0 shows as "8", and
            // 10/1.5 = 6.666... shows as "6.67".
            DecimalFormat df = new DecimalFormat("#.##");
            game_popup_weapon_damage_per_second.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + df.format(dps));

            TextView game_popup_weapon_elemental_hit_minimum = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            game_popup_weapon_elemental_hit_minimum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + shopTradesHolderEHitMin.get(mImageViewClickedNumber));

            TextView game_popup_weapon_elemental_hit_maximum = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            game_popup_weapon_elemental_hit_maximum.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + shopTradesHolderEHitMax.get(mImageViewClickedNumber));

            TextView game_popup_weapon_elemental_type = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            game_popup_weapon_elemental_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + shopTradesHolderElementalType.get(mImageViewClickedNumber));

            // The health and later bonus lines take their color from the bonus value alone, with
            // no comparison to the player's stats.
            TextView game_popup_weapon_health_increase = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            game_popup_weapon_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + shopTradesHolderHealthIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderHealthIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_mana_increase = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            game_popup_weapon_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + shopTradesHolderManaIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderManaIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_skilltype_increase = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            game_popup_weapon_skilltype_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + shopTradesHolderSkillType.get(mImageViewClickedNumber));
            game_popup_weapon_skilltype_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderSkillType.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_skill_increase = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
            game_popup_weapon_skill_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + shopTradesHolderSkillIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_skill_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderSkillIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_strength_increase = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
            game_popup_weapon_strength_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + shopTradesHolderStrengthIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_strength_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderStrengthIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_constitution_increase = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
            game_popup_weapon_constitution_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + shopTradesHolderConstitutionIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_constitution_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderConstitutionIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_dexterity_increase = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
            game_popup_weapon_dexterity_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + shopTradesHolderDexterityIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_dexterity_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderDexterityIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_intelligence_increase = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
            game_popup_weapon_intelligence_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + shopTradesHolderIntelligenceIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_intelligence_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderIntelligenceIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_armor_increase = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
            game_popup_weapon_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + shopTradesHolderArmorIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderArmorIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_elemental_armor_increase = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
            game_popup_weapon_elemental_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + shopTradesHolderElementalArmorIncrease.get(mImageViewClickedNumber));
            game_popup_weapon_elemental_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderElementalArmorIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_damage_increase_percent = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
            game_popup_weapon_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + shopTradesHolderDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderDamageIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_elemental_damage_increase_percent = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
            game_popup_weapon_elemental_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + shopTradesHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_elemental_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_exp_increase_percent = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
            game_popup_weapon_exp_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + shopTradesHolderExpIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_exp_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderExpIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_gold_increase_percent = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
            game_popup_weapon_gold_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + shopTradesHolderGoldIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_gold_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderGoldIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_luck_increase_percent = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
            game_popup_weapon_luck_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + shopTradesHolderLuckIncreasePercent.get(mImageViewClickedNumber));
            game_popup_weapon_luck_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderLuckIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_weapon_light_modifier_percent = com.melvezo.windows.PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
            game_popup_weapon_light_modifier_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + shopTradesHolderLightModifierPercent.get(mImageViewClickedNumber));
            game_popup_weapon_light_modifier_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderLightModifierPercent.get(mImageViewClickedNumber))));
        } else if (shopTradesHolderWAIType.get(mImageViewClickedNumber).equals("A")) {
            // Armor follows the weapon steps, but with the armor popup's static window, flag and
            // view fields.
            if ((com.melvezo.windows.PopupArmorPanel.isViewVisible) && (com.melvezo.windows.PopupArmorPanel.popupArmorPopupWindow != null)) {
                com.melvezo.windows.PopupArmorPanel.popupArmorPopupWindow.dismiss();
                com.melvezo.windows.PopupArmorPanel.popupArmorPopupWindow = null;
                com.melvezo.windows.PopupArmorPanel.isViewVisible = false;
            }

            // Showing and then setting isViewVisible lets the next inspect find and dismiss this
            // popup.
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            com.melvezo.windows.PopupArmorPanel.isViewVisible = true;

            TextView game_popup_armor_name = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            // This uses the same rarity mapping as the weapon branch. It needs integer text, and a
            // value matching no rarity keeps the current color.
            if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.COMMON.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.RARE.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UBER.index()) {
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            game_popup_armor_name.setText(shopTradesHolderName.get(mImageViewClickedNumber));

            final ImageView game_popup_armor_imageview = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            if (shopTradesHolderFilename.get(mImageViewClickedNumber).endsWith(".png")) {
                game_popup_armor_imageview.setImageBitmap(BitmapStore.get().getBitmap(shopTradesHolderFilename.get(mImageViewClickedNumber)));
            } else if (shopTradesHolderFilename.get(mImageViewClickedNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopTradesHolderFilename.get(mImageViewClickedNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(game_popup_armor_imageview);
            } else if (shopTradesHolderFilename.get(mImageViewClickedNumber).equals("")) {
                game_popup_armor_imageview.setImageResource(android.R.color.transparent);
            }

            TextView game_popup_armor_description = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
            game_popup_armor_description.setText(shopTradesHolderDescription.get(mImageViewClickedNumber));

            TextView game_popup_armor_required_strength = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
            game_popup_armor_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + shopTradesHolderRequiredStr.get(mImageViewClickedNumber));
            game_popup_armor_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), shopTradesHolderRequiredStr.get(mImageViewClickedNumber))));

            TextView game_popup_armor_required_constitution = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
            game_popup_armor_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + shopTradesHolderRequiredCon.get(mImageViewClickedNumber));
            game_popup_armor_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), shopTradesHolderRequiredCon.get(mImageViewClickedNumber))));

            TextView game_popup_armor_required_dexterity = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
            game_popup_armor_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + shopTradesHolderRequiredDex.get(mImageViewClickedNumber));
            game_popup_armor_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), shopTradesHolderRequiredDex.get(mImageViewClickedNumber))));

            TextView game_popup_armor_required_intelligence = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
            game_popup_armor_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + shopTradesHolderRequiredInt.get(mImageViewClickedNumber));
            game_popup_armor_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), shopTradesHolderRequiredInt.get(mImageViewClickedNumber))));

            TextView game_popup_armor_required_level = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
            game_popup_armor_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + shopTradesHolderRequiredLvl.get(mImageViewClickedNumber));
            // The level check again uses the text form of lblLevelVal against the required level
            // text.
            game_popup_armor_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), shopTradesHolderRequiredLvl.get(mImageViewClickedNumber))));

            TextView game_popup_armor_required_skill = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
            game_popup_armor_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + shopTradesHolderRequiredSkill.get(mImageViewClickedNumber));
            // Armor checks the skill requirement against its own required skill type, not a weapon
            // class.
            game_popup_armor_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(shopTradesHolderRequiredSkillType.get(mImageViewClickedNumber), shopTradesHolderRequiredSkill.get(mImageViewClickedNumber))));

            // Armor and items show the required skill type on its own line. The weapon branch
            // shows the weapon class there instead.
            TextView game_popup_armor_required_skilltype = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            game_popup_armor_required_skilltype.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + shopTradesHolderRequiredSkillType.get(mImageViewClickedNumber));

            TextView game_popup_armor_armor = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
            // The armor and elemental armor values are shown as stored, with no color, because
            // they are base stats rather than bonuses.
            game_popup_armor_armor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + shopTradesHolderArmor.get(mImageViewClickedNumber));

            TextView game_popup_armor_elemental_type = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
            game_popup_armor_elemental_type.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + shopTradesHolderElementalType.get(mImageViewClickedNumber));

            TextView game_popup_armor_elemental_armor = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
            game_popup_armor_elemental_armor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + shopTradesHolderElementalArmor.get(mImageViewClickedNumber));

            TextView game_popup_armor_health_increase = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
            game_popup_armor_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + shopTradesHolderHealthIncrease.get(mImageViewClickedNumber));
            game_popup_armor_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderHealthIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_armor_mana_increase = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
            game_popup_armor_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + shopTradesHolderManaIncrease.get(mImageViewClickedNumber));
            game_popup_armor_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderManaIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_armor_skilltype_increase = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
            game_popup_armor_skilltype_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + shopTradesHolderSkillType.get(mImageViewClickedNumber));
            game_popup_armor_skilltype_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderSkillType.get(mImageViewClickedNumber))));

            TextView game_popup_armor_skill_increase = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
            game_popup_armor_skill_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + shopTradesHolderSkillIncrease.get(mImageViewClickedNumber));
            game_popup_armor_skill_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderSkillIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_armor_strength_increase = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
            game_popup_armor_strength_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + shopTradesHolderStrengthIncrease.get(mImageViewClickedNumber));
            game_popup_armor_strength_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderStrengthIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_armor_constitution_increase = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
            game_popup_armor_constitution_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + shopTradesHolderConstitutionIncrease.get(mImageViewClickedNumber));
            game_popup_armor_constitution_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderConstitutionIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_armor_dexterity_increase = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
            game_popup_armor_dexterity_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + shopTradesHolderDexterityIncrease.get(mImageViewClickedNumber));
            game_popup_armor_dexterity_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderDexterityIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_armor_intelligence_increase = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
            game_popup_armor_intelligence_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + shopTradesHolderIntelligenceIncrease.get(mImageViewClickedNumber));
            game_popup_armor_intelligence_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderIntelligenceIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_armor_armor_increase = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
            game_popup_armor_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + shopTradesHolderArmorIncrease.get(mImageViewClickedNumber));
            game_popup_armor_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderArmorIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_armor_elemental_armor_increase = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
            game_popup_armor_elemental_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + shopTradesHolderElementalArmorIncrease.get(mImageViewClickedNumber));
            game_popup_armor_elemental_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderElementalArmorIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_armor_damage_increase_percent = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
            game_popup_armor_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + shopTradesHolderDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderDamageIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_armor_elemental_damage_increase_percent = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
            game_popup_armor_elemental_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + shopTradesHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_elemental_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_armor_exp_increase_percent = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
            game_popup_armor_exp_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + shopTradesHolderExpIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_exp_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderExpIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_armor_gold_increase_percent = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
            game_popup_armor_gold_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + shopTradesHolderGoldIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_gold_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderGoldIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_armor_luck_increase_percent = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
            game_popup_armor_luck_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + shopTradesHolderLuckIncreasePercent.get(mImageViewClickedNumber));
            game_popup_armor_luck_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderLuckIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_armor_light_modifier_percent = com.melvezo.windows.PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
            game_popup_armor_light_modifier_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + shopTradesHolderLightModifierPercent.get(mImageViewClickedNumber));
            game_popup_armor_light_modifier_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderLightModifierPercent.get(mImageViewClickedNumber))));
        } else if (shopTradesHolderWAIType.get(mImageViewClickedNumber).equals("I")) {
            // Items follow the same dismiss, show and flag steps, this time on the item popup's
            // static fields.
            if ((com.melvezo.windows.PopupItemPanel.isViewVisible) && (com.melvezo.windows.PopupItemPanel.popupItemPopupWindow != null)) {
                com.melvezo.windows.PopupItemPanel.popupItemPopupWindow.dismiss();
                com.melvezo.windows.PopupItemPanel.popupItemPopupWindow = null;
                com.melvezo.windows.PopupItemPanel.isViewVisible = false;
            }

            // popupItemView is read right after this call, so the call must leave that field set
            // to the new view.
            GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
            com.melvezo.windows.PopupItemPanel.isViewVisible = true;

            TextView game_popup_item_name = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
            // This uses the same rarity-to-color mapping as the weapon and armor branches.
            if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.COMMON.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.RARE.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(shopTradesHolderRarity.get(mImageViewClickedNumber)) == GameActivity.Rarity.UBER.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            game_popup_item_name.setText(shopTradesHolderName.get(mImageViewClickedNumber));

            final ImageView game_popup_item_imageview = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
            if (shopTradesHolderFilename.get(mImageViewClickedNumber).endsWith(".png")) {
                game_popup_item_imageview.setImageBitmap(BitmapStore.get().getBitmap(shopTradesHolderFilename.get(mImageViewClickedNumber)));
            } else if (shopTradesHolderFilename.get(mImageViewClickedNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopTradesHolderFilename.get(mImageViewClickedNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(game_popup_item_imageview);
            } else if (shopTradesHolderFilename.get(mImageViewClickedNumber).equals("")) {
                game_popup_item_imageview.setImageResource(android.R.color.transparent);
            }

            TextView game_popup_item_description = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description);
            game_popup_item_description.setText(shopTradesHolderDescription.get(mImageViewClickedNumber));

            TextView game_popup_item_required_strength = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
            game_popup_item_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + shopTradesHolderRequiredStr.get(mImageViewClickedNumber));
            game_popup_item_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), shopTradesHolderRequiredStr.get(mImageViewClickedNumber))));

            TextView game_popup_item_required_constitution = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
            game_popup_item_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + shopTradesHolderRequiredCon.get(mImageViewClickedNumber));
            game_popup_item_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), shopTradesHolderRequiredCon.get(mImageViewClickedNumber))));

            TextView game_popup_item_required_dexterity = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
            game_popup_item_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + shopTradesHolderRequiredDex.get(mImageViewClickedNumber));
            game_popup_item_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), shopTradesHolderRequiredDex.get(mImageViewClickedNumber))));

            TextView game_popup_item_required_intelligence = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
            game_popup_item_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + shopTradesHolderRequiredInt.get(mImageViewClickedNumber));
            game_popup_item_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), shopTradesHolderRequiredInt.get(mImageViewClickedNumber))));

            TextView game_popup_item_required_level = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
            game_popup_item_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + shopTradesHolderRequiredLvl.get(mImageViewClickedNumber));
            game_popup_item_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), shopTradesHolderRequiredLvl.get(mImageViewClickedNumber))));

            // An item whose required skill type is exactly "None" skips the skill check and shows
            // a dash. The comparison is case-sensitive.
            if (shopTradesHolderRequiredSkillType.get(mImageViewClickedNumber).equals("None")) {
                TextView game_popup_item_required_skill = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                // A dash in light text marks that no skill is required, so
                // getSkillRequirementMetColor is not called with "None".
                game_popup_item_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
                game_popup_item_required_skill.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                TextView game_popup_item_required_skill = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                game_popup_item_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + shopTradesHolderRequiredSkill.get(mImageViewClickedNumber));
                // Any other skill type is colored by comparing the requirement with the player's
                // skill of that type.
                game_popup_item_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(shopTradesHolderRequiredSkillType.get(mImageViewClickedNumber), shopTradesHolderRequiredSkill.get(mImageViewClickedNumber))));
            }

            // The skill type line is written in both cases, so "None" appears here even though the
            // skill line shows a dash.
            TextView game_popup_item_required_skilltype = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
            game_popup_item_required_skilltype.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + shopTradesHolderRequiredSkillType.get(mImageViewClickedNumber));

            TextView game_popup_item_health_increase = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
            game_popup_item_health_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + shopTradesHolderHealthIncrease.get(mImageViewClickedNumber));
            game_popup_item_health_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderHealthIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_item_mana_increase = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
            game_popup_item_mana_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + shopTradesHolderManaIncrease.get(mImageViewClickedNumber));
            game_popup_item_mana_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderManaIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_item_skilltype_increase = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
            game_popup_item_skilltype_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + shopTradesHolderSkillType.get(mImageViewClickedNumber));
            game_popup_item_skilltype_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderSkillType.get(mImageViewClickedNumber))));

            TextView game_popup_item_skill_increase = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
            game_popup_item_skill_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + shopTradesHolderSkillIncrease.get(mImageViewClickedNumber));
            game_popup_item_skill_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderSkillIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_item_strength_increase = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
            game_popup_item_strength_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + shopTradesHolderStrengthIncrease.get(mImageViewClickedNumber));
            game_popup_item_strength_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderStrengthIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_item_constitution_increase = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
            game_popup_item_constitution_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + shopTradesHolderConstitutionIncrease.get(mImageViewClickedNumber));
            game_popup_item_constitution_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderConstitutionIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_item_dexterity_increase = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
            game_popup_item_dexterity_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + shopTradesHolderDexterityIncrease.get(mImageViewClickedNumber));
            game_popup_item_dexterity_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderDexterityIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_item_intelligence_increase = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
            game_popup_item_intelligence_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + shopTradesHolderIntelligenceIncrease.get(mImageViewClickedNumber));
            game_popup_item_intelligence_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderIntelligenceIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_item_armor_increase = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
            game_popup_item_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + shopTradesHolderArmorIncrease.get(mImageViewClickedNumber));
            game_popup_item_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderArmorIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_item_elemental_armor_increase = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
            game_popup_item_elemental_armor_increase.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + shopTradesHolderElementalArmorIncrease.get(mImageViewClickedNumber));
            game_popup_item_elemental_armor_increase.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderElementalArmorIncrease.get(mImageViewClickedNumber))));

            TextView game_popup_item_damage_increase_percent = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
            game_popup_item_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + shopTradesHolderDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_item_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderDamageIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_item_elemental_damage_increase_percent = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
            game_popup_item_elemental_damage_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + shopTradesHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber));
            game_popup_item_elemental_damage_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderElementalDamageIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_item_exp_increase_percent = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
            game_popup_item_exp_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + shopTradesHolderExpIncreasePercent.get(mImageViewClickedNumber));
            game_popup_item_exp_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderExpIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_item_gold_increase_percent = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
            game_popup_item_gold_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + shopTradesHolderGoldIncreasePercent.get(mImageViewClickedNumber));
            game_popup_item_gold_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderGoldIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_item_luck_increase_percent = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
            game_popup_item_luck_increase_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + shopTradesHolderLuckIncreasePercent.get(mImageViewClickedNumber));
            game_popup_item_luck_increase_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderLuckIncreasePercent.get(mImageViewClickedNumber))));

            TextView game_popup_item_light_modifier_percent = com.melvezo.windows.PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
            game_popup_item_light_modifier_percent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + shopTradesHolderLightModifierPercent.get(mImageViewClickedNumber));
            // This is the last bonus line. Items have no hit, speed, damage-per-second or armor
            // base fields, so only requirements and bonuses are filled.
            game_popup_item_light_modifier_percent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(shopTradesHolderLightModifierPercent.get(mImageViewClickedNumber))));
        }
    }
}
