/*
 * Builds and runs a movable shop popup. ShowPopupPremiumShop inflates the window, sizes and places
 * it from shared preferences, wires the move, close and tab controls, and then calls
 * RepaintPremiumShop, which rebuilds the content for the selected tab. Tab 0 shows purchase packs
 * read from GameActivity.skuDetailsHashMap, and each other tab n lists the rows of catalogue n-1
 * from the parallel static premiumShopBuyHolder arrays, each row with a quantity picker and a buy
 * button that sends a pipe-separated request through SendToServerAsyncTask. A long press on a row
 * icon opens a menu whose inspect entry calls showBuyCtrlPopup to fill the weapon, armor or item
 * detail popup. Window positions share one preference string of four comma-separated integers
 * (portrait x,y then landscape x,y), which three methods parse the same way.
 */
package com.melvezo.windows;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.NumberPickerHorizontal;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * Most state here is static, so the popup, its root view, the selected tab and the catalogue
 * arrays are shared by every instance and can be read directly by other classes. Only the touch
 * bookkeeping, the long-press handler and its runnable belong to an instance, so one panel object
 * should handle a given window's touches.
 */
public class PremiumShopPanel {

    private static final String TAG = "PremiumShopPanel";

    /**
     * Index of the selected tab: 0 is the purchase-pack page and any n of 1 or more shows
     * catalogue n-1. Because it is static it outlives a closed window, and ShowPopupPremiumShop
     * selects it again the next time the window opens, so it must stay a valid tab index.
     */
    public static int currentPremiumShopTab;

    /**
     * Read by the close button and by MovePopupWindowToPrefAfterOrientationChange, which both do
     * nothing while it is false; the close path resets it to false after dismissing the window.
     */
    public static boolean isViewVisible;
    /**
     * True from an icon's touch-down until the finger passes the drag threshold or mLongPressed
     * fires. On release it decides whether the gesture is logged as a short press; both the drag
     * branch and the long-press runnable clear it so the release is not also treated as a tap.
     */
    private boolean isShortPress;
    /**
     * Root of the inflated shop layout. RepaintPremiumShop looks up the content holder inside it
     * and the move handler measures it, so it has to be inflated by ShowPopupPremiumShop before
     * either runs.
     */
    public static View premiumShopView;
    public boolean needToSetmCurrentXY = true;

    /**
     * Stored panel height read from preferences on each opening: landscape and portrait keep
     * separate values, with defaults of 300 and 400. The value is passed through
     * ScreenUtils.getDPFromPixels before it becomes the popup height.
     */
    public static int premiumShopPanelHeight = 300;

    public static int premiumShopPageCount=0;
    /**
     * Row count per catalogue, indexed by tab minus one. RepaintPremiumShop loops exactly this
     * many times over the holder arrays, so every holder array needs at least that many entries
     * for the same catalogue index, or the row loop throws ArrayIndexOutOfBoundsException.
     */
    public static int[] premiumShopItemCount;
    public static int totalShopBuyItems =0;
    public static int[] backpackSlots;

    /**
     * Icon touched last. It anchors the long-press menu, so it must be set on touch-down before
     * mLongPressed can run.
     */
    private ImageView mImageViewClicked;
    /**
     * Row index of the touched icon within the current catalogue; the identify and inspect menu
     * entries use it together with currentPremiumShopTab to pick the holder entries.
     */
    private int mImageViewClickedNumber;

    /**
     * The live shop window, or null after the close button dismisses it. Anything that calls
     * update on it must check isViewVisible first, as MovePopupWindowToPrefAfterOrientationChange
     * does.
     */
    public static PopupWindow premiumShopPopupWindow;

    /**
     * Every holder array is indexed [catalogue][row], where catalogue is the tab index minus one
     * and row is below premiumShopItemCount for that catalogue. All values are strings; the
     * numeric ones are parsed with Integer.parseInt at the point of use, so a non-numeric price,
     * rarity, hit value or speed throws NumberFormatException when its row is drawn or inspected.
     */
    public static String[][] premiumShopBuyHolderName;
    /**
     * Icon file name per row. A .png name goes through BitmapStore, a .gif name is loaded by Glide
     * from the MelveZo folder under the external files directory, and any other ending leaves the
     * row icon empty.
     */
    public static String[][] premiumShopBuyHolderFilename;
    public static String[][] premiumShopBuyHolderDescription;
    public static String[][] premiumShopBuyHolderPrice;
    public static String[][] premiumShopBuyHolderCurrencyName;
    /**
     * Currency icon per row, chosen by the same .png or .gif ending rule as the item icon.
     */
    public static String[][] premiumShopBuyHolderCurrencyFilename;
    /**
     * Unit price that each row displays and multiplies by the picked quantity; it is parsed on
     * every use, so it must be a plain decimal integer string.
     */
    public static String[][] premiumShopBuyHolderCurrencyPrice;
    public static String[][] premiumShopBuyHolderElementalType;
    public static String[][] premiumShopBuyHolderRequiredStr;
    public static String[][] premiumShopBuyHolderRequiredCon;
    public static String[][] premiumShopBuyHolderRequiredDex;
    public static String[][] premiumShopBuyHolderRequiredInt;
    public static String[][] premiumShopBuyHolderRequiredLvl;
    public static String[][] premiumShopBuyHolderRequiredSkillType;
    public static String[][] premiumShopBuyHolderRequiredSkill;
    /**
     * Kind code per row: "W" for weapon, "A" for armor and "I" for item. It fixes the quantity
     * picker (W and A rows are capped at 1 and disabled) and chooses which detail popup
     * showBuyCtrlPopup fills; any other code leaves inspect with no effect.
     */
    public static String[][] premiumShopBuyHolderWAIType;
    public static String[][] premiumShopBuyHolderEHitMin;
    public static String[][] premiumShopBuyHolderEHitMax;
    public static String[][] premiumShopBuyHolderHitMin;
    public static String[][] premiumShopBuyHolderHitMax;
    public static String[][] premiumShopBuyHolderSpeed;
    public static String[][] premiumShopBuyHolderWeaponClass;
    public static String[][] premiumShopBuyHolderHealthIncrease;
    public static String[][] premiumShopBuyHolderManaIncrease;
    public static String[][] premiumShopBuyHolderSkillType;
    public static String[][] premiumShopBuyHolderSkillIncrease;
    public static String[][] premiumShopBuyHolderStrengthIncrease;
    public static String[][] premiumShopBuyHolderConstitutionIncrease;
    public static String[][] premiumShopBuyHolderDexterityIncrease;
    public static String[][] premiumShopBuyHolderIntelligenceIncrease;
    public static String[][] premiumShopBuyHolderArmorIncrease;
    public static String[][] premiumShopBuyHolderElementalArmorIncrease;
    public static String[][] premiumShopBuyHolderDamageIncreasePercent;
    public static String[][] premiumShopBuyHolderElementalDamageIncreasePercent;
    public static String[][] premiumShopBuyHolderExpIncreasePercent;
    public static String[][] premiumShopBuyHolderGoldIncreasePercent;
    public static String[][] premiumShopBuyHolderLuckIncreasePercent;
    public static String[][] premiumShopBuyHolderLightModifierPercent;
    /**
     * Parsed to an int and compared with GameActivity.Rarity index values to color the item name
     * in the detail popups; a number matching none of the four levels leaves the name color as the
     * popup layout had it.
     */
    public static String[][] premiumShopBuyHolderRarity;
    public static String[][] premiumShopBuyHolderArmor;
    public static String[][] premiumShopBuyHolderElementalArmor;
    public static String[][] premiumShopBuyHolderDuration;

    /**
     * Movement limit in pixels before a touch on a row icon becomes a drag. It is compared with
     * getX and getY offsets, which are in the icon's own coordinates, not raw screen coordinates.
     */
    private final float SCROLL_THRESHOLD = 10;
    /**
     * A Handler built with no argument binds to the Looper of the thread that runs the
     * constructor, so the panel must be created on a thread with a Looper (the UI thread in
     * practice) for mLongPressed to run where it can show a menu.
     */
    final Handler handler = new Handler();

    /**
     * Posted 400 ms after an icon touch-down and removed again by a drag or a release. If it runs,
     * it clears isShortPress so the later release is not logged as a short press, then opens the
     * identify and inspect menu anchored to mImageViewClicked.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            GameActivity.LoggerWrite("i","PremiumShopPanel","Long press!");
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };

    /**
     * Only logs; the window, its listeners and its content are all created later by
     * ShowPopupPremiumShop.
     */
    public PremiumShopPanel(){
        GameActivity.LoggerWrite("d","PremiumShopPanel", "**START** Shop Frame");

        GameActivity.LoggerWrite("d","PremiumShopPanel", "***END*** Shop Frame");
    }

    /**
     * Opens the shop window anchored to finalView, which supplies the window token for
     * showAtLocation. All work is posted to the UI thread, so callers on other threads can use it.
     * Order inside matters: the view is inflated before the popup is made, the popup is shown
     * before its controls are wired, the stored tab is selected before the tab listener is added,
     * and RepaintPremiumShop runs last once premiumShopView exists.
     */
    public void ShowPopupPremiumShop(final View finalView){
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inflated with a null parent, so the popup window supplies the size; the
                // WRAP_CONTENT width and stored height below govern the layout.
                premiumShopView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_premiumshop, null);

                //This is to adjust the initial size based on the shared preferences
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // Orientation is checked when the window opens, so a window opened in
                    // landscape keeps the landscape height until it is reopened.
                    premiumShopPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_premiumshop_heightlandscape_key), 300);
                }else{
                    premiumShopPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_premiumshop_heightportrait_key), 400);
                }

                // The stored number goes through ScreenUtils.getDPFromPixels and the result is
                // handed to PopupWindow as the height; the width wraps the content.
                int pixelsPanelHeight = ScreenUtils.getDPFromPixels(premiumShopPanelHeight);

                premiumShopPopupWindow = new PopupWindow(premiumShopView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, pixelsPanelHeight, true);

                // INPUT_METHOD_NEEDED lets a soft keyboard appear for the window, and the two
                // calls below clear outside-touch handling and undo the focusable flag passed to
                // the constructor, so the setting from setFocusable(false) is the one that applies
                // when the window is shown.
                premiumShopPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                premiumShopPopupWindow.setOutsideTouchable(false);
                premiumShopPopupWindow.setFocusable(false);

                // The location preference holds portrait x, portrait y, landscape x and landscape
                // y. For example, "10,20,300,40" in landscape puts the window at (300,40). A
                // missing preference yields "0,0,0,0", and a string with fewer than four fields or
                // a non-numeric field throws inside the try, which resets all four to 0 and places
                // the window at the top-left instead of failing.
                int xport=0,yport=0, xland=0, yland=0;
                SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();
                String sharedText = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_premiumshop_locations_key), "0,0,0,0");
                try{
                    String[] s = sharedText.split(",");
                    xport = Integer.parseInt(s[0]);
                    yport = Integer.parseInt(s[1]);
                    xland = Integer.parseInt(s[2]);
                    yland = Integer.parseInt(s[3]);

                } catch (Exception e) {
                    xport = 0;
                    yport = 0;
                    xland = 0;
                    yland = 0;
                }
                // With Gravity.NO_GRAVITY the x and y are plain offsets from the top-left of the
                // anchor's window, matching the coordinates later passed to update and saved by
                // the move handler.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    premiumShopPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xland, yland);
                }else{
                    premiumShopPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, xport, yport);
                }

                // Dragging this button moves the whole window. The listener keeps the touch offset
                // from DOWN and recomputes the window position on every MOVE.
                final ImageButton game_premiumshop_move_button = premiumShopView.findViewById(R.id.game_premiumshop_move_button);
                game_premiumshop_move_button.setOnTouchListener(new View.OnTouchListener() {
                    // Offset of the finger from the popup's top-left, taken at touch-down and
                    // reused for every MOVE of the same gesture so the point under the finger
                    // stays fixed while the window follows it.
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;
                    private int startX, startY, rawCurrentX, rawCurrentY;
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch(event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // getX and getY are relative to the move button, while getRawX and
                                // getRawY are screen coordinates; both are needed to work out
                                // where the finger sits inside the popup.
                                startX = (int)event.getX();
                                startY = (int)event.getY();
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();

                                int[] popupLocation = new int[2];
                                premiumShopView.getLocationOnScreen(popupLocation);
                                int locationXOfPopup = popupLocation[0];
                                int locationYOfPopup = popupLocation[1];
                                int[] moveIconLocation = new int[2];
                                game_premiumshop_move_button.getLocationOnScreen(moveIconLocation);
                                int locationXOfMoveIcon = moveIconLocation[0];
                                int locationYOfMoveIcon = moveIconLocation[1];
                                // The touch point inside the button is shifted by the button's
                                // screen offset from the popup. For example, a popup at screen x
                                // 100, a button at x 340 and a touch 12 px into the button give an
                                // offset of 12 + 340 - 100 = 252.
                                xLocationOfClickInsidePopup = startX + locationXOfMoveIcon - locationXOfPopup;
                                yLocationOfClickInsidePopup = startY + locationYOfMoveIcon - locationYOfPopup;
                                GameActivity.LoggerWrite("v","PremiumShopPanel", "LocationOfMoveButton: " + locationXOfMoveIcon + "," + locationYOfMoveIcon);
                                GameActivity.LoggerWrite("v","PremiumShopPanel", "LocationOfPopupWindow: " + locationXOfPopup + "," + locationYOfPopup);
                                GameActivity.LoggerWrite("v","PremiumShopPanel", "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v","PremiumShopPanel", "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

                                break;
                            // Lifting or cancelling only records the last raw position; the window
                            // position was already applied and saved during the MOVE events, so
                            // nothing more is written here.
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();
                                break;
                            // Each MOVE turns the raw finger position into a window position,
                            // clamps it to the screen and saves it immediately.
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int)event.getRawX();
                                rawCurrentY = (int)event.getRawY();

                                // Get location of mapImage Location on Screen
                                int[] mapImageViewLocationOnScreen = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(mapImageViewLocationOnScreen);
                                int locationXOfMapImageViewOnScreen = mapImageViewLocationOnScreen[0];
                                int locationYOfMapImageViewOnScreen = mapImageViewLocationOnScreen[1];

                                // get location of mapImage in Window
                                int[] mapImageViewLocationInWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(mapImageViewLocationInWindow);
                                int locationXOfMapImageViewInWindow = mapImageViewLocationInWindow[0];
                                int locationYOfMapImageViewInWindow = mapImageViewLocationInWindow[1];

                                int yOffsetFromActionBar = locationYOfMapImageViewOnScreen - locationYOfMapImageViewInWindow;

                                GameActivity.LoggerWrite("v","PremiumShopPanel", "LocationOfMapImageView(Screen): " + locationXOfMapImageViewOnScreen + "," + locationYOfMapImageViewOnScreen);
                                GameActivity.LoggerWrite("v","PremiumShopPanel", "LocationOfMapImageView(Window): " + locationXOfMapImageViewInWindow + "," + locationYOfMapImageViewInWindow);

                                int offsetX = locationXOfMapImageViewOnScreen - locationXOfMapImageViewInWindow;
                                // Window x is the raw finger x minus the coordinate shift and
                                // minus the grip offset. For example, a raw x of 500 with a shift
                                // of 0 and the offset of 252 gives 248.
                                int mCurrentX = rawCurrentX - offsetX - xLocationOfClickInsidePopup;

                                // A negative x is pulled back to 0 so the window cannot leave the
                                // left edge.
                                if (mCurrentX < 0){
                                    mCurrentX = 0;
                                }
                                // Don't allow the window to go off the screen to the right
                                if (mCurrentX+premiumShopView.getWidth()>GameActivity.scrnsizePixels.x) {
                                    mCurrentX = GameActivity.scrnsizePixels.x - premiumShopView.getWidth();
                                }

                                // Vertical position follows the same steps as x, using the
                                // vertical shift between the two coordinate systems and the
                                // vertical grip offset, then the top and bottom clamps.
                                int mCurrentY = rawCurrentY - yOffsetFromActionBar - yLocationOfClickInsidePopup;
                                if (mCurrentY < 0){
                                    mCurrentY = 0;
                                }
                                // Don't allow the window to go off the screen to the bottom
                                if (mCurrentY+premiumShopView.getHeight()>GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - premiumShopView.getHeight();
                                }

                                GameActivity.LoggerWrite("v","PremiumShopPanel", "mCurrent: " + mCurrentX + "," + mCurrentY);
                                // A width and height of -1 keep the window's current size, so only
                                // the position changes; the final true forces the update even when
                                // nothing else changed.
                                premiumShopPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                // Each MOVE event rewrites the stored location for the current
                                // orientation. saveWindowLocationPreference uses apply(), which
                                // writes to disk asynchronously, so the frequent writes do not
                                // block this listener.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
                                break;
                        }
                        // Returning true for every event keeps the whole gesture on the move
                        // button, so the DOWN offsets stay valid for the MOVE events that follow.
                        return true;
                    }
                });

                // Closes the window when the finger lifts, not when it goes down. The window is
                // dismissed first and then the static reference is nulled and isViewVisible
                // cleared, so other code that checks either one sees the window as closed.
                ImageButton game_premiumshop_close_button = premiumShopView.findViewById(R.id.game_premiumshop_close_button);
                game_premiumshop_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                // The isViewVisible guard means a second lift, or a lift after
                                // something else already closed the window, neither replays the
                                // click sound nor calls dismiss on a null window.
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    premiumShopPopupWindow.dismiss();

                                    premiumShopPopupWindow=null;
                                    isViewVisible = false;
                                }
                                break;
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                        }

                        return true;
                    }
                });

                TabLayout game_premiumshop_tablayout = premiumShopView.findViewById(R.id.game_premiumshop_tablayout);

                // Applies the game font to every tab label before a tab is selected or the content
                // is drawn.
                GameActivity.setFontForContainer(game_premiumshop_tablayout);

                // restore the last selected tab
                game_premiumshop_tablayout.getTabAt(currentPremiumShopTab).select();
                game_premiumshop_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        GameActivity.LoggerWrite("i","PremiumShopPanel", "onTabSelected.tab.getPosition(): " + tab.getPosition());
                        // Each selected position from 0 to 6 is copied into currentPremiumShopTab
                        // and the content is rebuilt for it. A position above 6 leaves both the
                        // stored tab and the content unchanged.
                        if (game_premiumshop_tablayout.getSelectedTabPosition() == 0) {
                            currentPremiumShopTab = 0;
                            RepaintPremiumShop();
                        } else if (game_premiumshop_tablayout.getSelectedTabPosition() == 1) {
                            currentPremiumShopTab = 1;
                            RepaintPremiumShop();
                        } else if (game_premiumshop_tablayout.getSelectedTabPosition() == 2) {
                            currentPremiumShopTab = 2;
                            RepaintPremiumShop();
                        } else if (game_premiumshop_tablayout.getSelectedTabPosition() == 3) {
                            currentPremiumShopTab = 3;
                            RepaintPremiumShop();
                        } else if (game_premiumshop_tablayout.getSelectedTabPosition() == 4) {
                            currentPremiumShopTab = 4;
                            RepaintPremiumShop();
                        } else if (game_premiumshop_tablayout.getSelectedTabPosition() == 5) {
                            currentPremiumShopTab = 5;
                            RepaintPremiumShop();
                        } else if (game_premiumshop_tablayout.getSelectedTabPosition() == 6) {
                            currentPremiumShopTab = 6;
                            RepaintPremiumShop();
                        }
                    }

                    // Leaving a tab needs no work, because the next selection rebuilds all content
                    // from scratch.
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    // Tapping the current tab again does nothing, so the content and any
                    // quantities picked in its rows are kept.
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                // Looks up setWindowLayoutType by name among PopupWindow's public methods and
                // invokes it with 10 on the shop window. If the method is absent the loop ends
                // without a call, and if the call throws, the stack trace is printed and the
                // window stays open with its default type.
                Method[] methods = PopupWindow.class.getMethods();
                for (Method method : methods) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(premiumShopPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // Draws the content for the restored tab, which the tab selection above did not do
                // because the listener was added after it.
                RepaintPremiumShop();

            }
        });
    }
    

    /**
     * Discards and rebuilds the whole content area for currentPremiumShopTab on the UI thread.
     * premiumShopView must already exist, and for tabs above 0, premiumShopItemCount and the
     * holder arrays must be filled for catalogue tab-1. Rows are rebuilt from the arrays each
     * time, so quantities picked before a repaint are lost.
     */
    public void RepaintPremiumShop() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
                LinearLayout game_premiumshop_contentholder_linearlayout = premiumShopView.findViewById(R.id.game_premiumshop_contentholder_linearlayout);
                // Clearing the holder first keeps repeated repaints from stacking pages on top of
                // each other.
                game_premiumshop_contentholder_linearlayout.removeAllViews();

                GameActivity.LoggerWrite("v","PremiumShopPanel", "currentPremiumShopTab: " + currentPremiumShopTab);

                if (currentPremiumShopTab != 0){
                    // Catalogue tabs use a table layout whose header sits in its own TableLayout
                    // above the scrolling rows.
                    LinearLayout linearLayoutTable = (LinearLayout) inflater.inflate(R.layout.window_premiumshop_table, null);
                    game_premiumshop_contentholder_linearlayout.addView(linearLayoutTable);
                    final TableLayout game_premiumshop_table_header = linearLayoutTable.findViewById(R.id.game_premiumshop_table_header);
                    game_premiumshop_table_header.removeAllViews();
                    final TableLayout game_premiumshop_table = linearLayoutTable.findViewById(R.id.game_premiumshop_table);
                    game_premiumshop_table.removeAllViews();
                    TableRow headerTableRow = (TableRow) inflater.inflate(R.layout.window_premiumshop_table_header, null);
                    game_premiumshop_table_header.addView(headerTableRow);
                    // Tab indexes are shifted down by one because tab 0 is the purchase page. For
                    // example, tab 3 shows catalogue 2, and that index reaches every holder array
                    // lookup below and the purchase request.
                    int purchaseTab = currentPremiumShopTab -1;
                    if (premiumShopItemCount[purchaseTab] > 0) {
                        // One inflated row per catalogue entry, each with its own touch, quantity
                        // and buy listeners bound to the row index i.
                        for (int i = 0; i < premiumShopItemCount[purchaseTab]; i++){
                            TableRow tableRow = (TableRow) inflater.inflate(R.layout.window_premiumshop_table_row, null);
                            tableRow.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                            // A divider in the theme's light text color is drawn only between
                            // cells, not at the edges of the row.
                            tableRow.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));

                            final ImageView image = tableRow.findViewById(R.id.game_premiumshop_table_row_icon_imageview);
                            // A .png name comes from BitmapStore and a .gif name is loaded by
                            // Glide from the MelveZo folder under the external files directory,
                            // sized from 32 through ScreenUtils.getDPFromPixels; a name with any
                            // other ending leaves the icon empty.
                            if (premiumShopBuyHolderFilename[purchaseTab][i].endsWith(".png")) {
                                image.setImageBitmap(BitmapStore.get().getBitmap(premiumShopBuyHolderFilename[purchaseTab][i]));
                            } else if (premiumShopBuyHolderFilename[purchaseTab][i].endsWith(".gif")) {
                                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + premiumShopBuyHolderFilename[purchaseTab][i]))
                                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                        .into(image);
                            }

                            // The loop index is copied to a local so the touch listener can
                            // capture it; each row's listener reports its own row number.
                            int rowNumber = i;
                            image.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Tracks a short press, a long press and a drag on the icon.
                                    // The ACTION_MASK removes the pointer index bits, so extra
                                    // fingers arrive as the POINTER cases.
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_DOWN:
                                            GameActivity.LoggerWrite("i", TAG,  "touch Raw xy: " + event.getRawX() + "," + event.getRawY());
                                            // The touched icon and row are stored before the
                                            // long-press runnable is posted, because mLongPressed
                                            // reads them when it fires.
                                            mImageViewClicked = image;
                                            mImageViewClickedNumber = rowNumber;
                                            isShortPress = true;
                                            // The start point is stored in MapImageView's static
                                            // fields, which the drag test below reads back; those
                                            // fields are shared with MapImageView rather than kept
                                            // per row.
                                            MapImageView.startX = (int) event.getX();
                                            MapImageView.startY = (int) event.getY();
                                            // If neither a drag nor a release cancels it within
                                            // 400 ms, mLongPressed opens the menu for this icon.
                                            handler.postDelayed(mLongPressed, 400);
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            // Drag starts once the finger moves more than 10 px on
                                            // either axis, measured against MapImageView.startX
                                            // and startY as stored at touch-down. For
                                            // example, a startX of 100 and a getX of 112 give a
                                            // distance of 12, which counts as a drag. A move while
                                            // draggingItem is already set always counts.
                                            if((MapImageView.draggingItem)||((isShortPress)&&((Math.abs(MapImageView.startX-event.getX()) > SCROLL_THRESHOLD) || (Math.abs(MapImageView.startY-event.getY()) > SCROLL_THRESHOLD))))
                                            {
                                                // Only the first MOVE that counts as a drag cancels
                                                // the pending long press; later MOVEs skip this
                                                // because draggingItem is already set.
                                                if (!MapImageView.draggingItem) {
                                                    GameActivity.LoggerWrite("v", TAG,  "first drag raw x,y: "+event.getRawX()+","+event.getRawY());

                                                    handler.removeCallbacks(mLongPressed);
                                                }
                                                GameActivity.LoggerWrite("v", TAG,  "dragging raw x,y: "+event.getRawX()+","+event.getRawY());
                                                // Marks a drag in MapImageView's shared flag and
                                                // clears isShortPress so the release is reported as
                                                // the end of a drag.
                                                MapImageView.draggingItem=true;
                                                isShortPress=false;
                                            }

                                            break;
                                        case MotionEvent.ACTION_CANCEL:
                                        case MotionEvent.ACTION_UP:
                                            // Every release or cancel removes the pending long
                                            // press first, so a lift within 400 ms never opens the
                                            // menu.
                                            handler.removeCallbacks(mLongPressed);
                                            // A short press and a drag are exclusive here because
                                            // the drag path clears isShortPress; both outcomes are
                                            // only logged.
                                            if (isShortPress) {
                                                GameActivity.LoggerWrite("v", TAG, "shortpress ");
                                                isShortPress = false;
                                            }else if(MapImageView.draggingItem){
                                                GameActivity.LoggerWrite("v", TAG, "release drag ");
                                            }
                                            break;
                                        case MotionEvent.ACTION_POINTER_DOWN:
                                            break;
                                    }
                                    // Consuming every event keeps the rest of the gesture on this
                                    // icon.
                                    return true;
                                }
                            });

                            TextView game_premiumshop_table_row_name_value = tableRow.findViewById(R.id.game_premiumshop_table_row_name_value);
                            // The display name shows as given; the same holder entry is also used
                            // by the identify menu entry.
                            game_premiumshop_table_row_name_value.setText(premiumShopBuyHolderName[purchaseTab][i]);

                            TextView game_premiumshop_table_row_price_value = tableRow.findViewById(R.id.game_premiumshop_table_row_price_value);
                            // The unit price is parsed and shown with
                            // GameActivity.thousandsCommasNumberFormatter; a non-numeric price
                            // throws here and stops the rest of the repaint.
                            int gamePremiumshopTableRowPriceValue = Integer.parseInt(premiumShopBuyHolderCurrencyPrice[purchaseTab][i]);
                            game_premiumshop_table_row_price_value.setText(GameActivity.thousandsCommasNumberFormatter.format(gamePremiumshopTableRowPriceValue));

                            final ImageView image2 = tableRow.findViewById(R.id.game_premiumshop_table_row_price_icon);
                            // The currency icon follows the same .png, .gif or empty rule as the
                            // item icon.
                            if (premiumShopBuyHolderCurrencyFilename[purchaseTab][i].endsWith(".png")) {
                                image2.setImageBitmap(BitmapStore.get().getBitmap(premiumShopBuyHolderCurrencyFilename[purchaseTab][i]));
                            } else if (premiumShopBuyHolderCurrencyFilename[purchaseTab][i].endsWith(".gif")) {
                                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + premiumShopBuyHolderCurrencyFilename[purchaseTab][i]))
                                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                        .into(image2);
                            }

                            final NumberPickerHorizontal game_premiumshop_table_row_quantity_value = tableRow.findViewById(R.id.game_premiumshop_table_row_quantity_value);

                            // Weapons and armor can be bought one at a time: the picker is capped
                            // at 1 and disabled. Every other kind allows up to 99.
                            if ((premiumShopBuyHolderWAIType[purchaseTab][i].equals("W"))||(premiumShopBuyHolderWAIType[purchaseTab][i].equals("A"))){
                                game_premiumshop_table_row_quantity_value.setMaxValue(1);
                                game_premiumshop_table_row_quantity_value.setEnabled(false);
                            }else {
                                game_premiumshop_table_row_quantity_value.setMaxValue(99);
                            }

                            final int rowNumberFinal = i;
                            // Recomputes the row total when the quantity changes. For example, a
                            // quantity of 3 at a price of 250 shows 750. The product is an int, so
                            // a price of 21,691,755 or more times 99 exceeds Integer.MAX_VALUE and
                            // wraps to a negative total.
                            game_premiumshop_table_row_quantity_value.setOnValueChangedListener(new NumberPickerHorizontal.OnValueChangeListener() {
                                public void onValueChange(NumberPickerHorizontal picker, int oldVal, int newVal) {
                                    int total = newVal * Integer.parseInt(premiumShopBuyHolderCurrencyPrice[purchaseTab][rowNumberFinal]);
                                    // The total view is looked up in this row's own TableRow, so
                                    // each picker updates only its row.
                                    TextView game_premiumshop_table_row_total_value = tableRow.findViewById(R.id.game_premiumshop_table_row_total_value);
                                    game_premiumshop_table_row_total_value.setText(GameActivity.thousandsCommasNumberFormatter.format(total));
                                }
                            });

                            // Sets the starting total from the picker's initial value, because the
                            // change listener only fires on later changes.
                            int total = game_premiumshop_table_row_quantity_value.getValue() * Integer.parseInt(premiumShopBuyHolderCurrencyPrice[purchaseTab][i]);
                            TextView game_premiumshop_table_row_total_value = tableRow.findViewById(R.id.game_premiumshop_table_row_total_value);
                            game_premiumshop_table_row_total_value.setText(GameActivity.thousandsCommasNumberFormatter.format(total));

                            Button game_premiumshop_table_row_buy_value = tableRow.findViewById(R.id.game_premiumshop_table_row_buy_value);
                            game_premiumshop_table_row_buy_value.setText(MyCommandReceiver.GetStringById(R.string.shopframe_buy_button_buy_text));

                            final int rowNumberFinalFinal = i;
                            tableRow.findViewById(R.id.game_premiumshop_table_row_buy_value).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GameActivity.LoggerWrite("i","PremiumShopPanel", "click buy item number: " + rowNumberFinalFinal);

                                    // The quantity is read when the button is clicked, so it
                                    // reflects whatever the picker shows at that moment.
                                    int buyItem = rowNumberFinalFinal;
                                    int buyAmount = game_premiumshop_table_row_quantity_value.getValue();
                                    // A quantity of 0 sends nothing. Otherwise the request is
                                    // "premiumShopBuyWindowPurchase|catalogue|row|amount"; for
                                    // example, row 0 of tab 3 with a quantity of 2 sends
                                    // "premiumShopBuyWindowPurchase|2|0|2". This method changes no
                                    // local state for the purchase.
                                    if (buyAmount > 0) {
                                        SendToServerAsyncTask sendToServerAsyncTask = new SendToServerAsyncTask();
                                        sendToServerAsyncTask.execute("premiumShopBuyWindowPurchase|" + purchaseTab + "|" + buyItem + "|" + buyAmount);
                                    }
                                }
                            });

                            game_premiumshop_table.addView(tableRow);
                        }
                    } else {
                        // An empty catalogue shows one centered message in the table in place of
                        // rows.
                        TextView textView = new TextView(MyCommandReceiver.GetActiveActivity());
                        textView.setText(MyCommandReceiver.GetStringById(R.string.premiumshopframe_noitems_text));
                        textView.setTypeface(MyCommandReceiver.GetCurrentFont());
                        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        textView.setTextSize(12);
                        textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                        game_premiumshop_table.addView(textView);
                    }

                    final ScrollView game_premiumshop_table_table_scroller = linearLayoutTable.findViewById(R.id.game_premiumshop_table_scroller);
                    // Posting the scroll defers it until the new rows are laid out, so each
                    // repaint starts at the top of the list.
                    game_premiumshop_table_table_scroller.post(new Runnable() {
                        @Override
                        public void run() {
                            game_premiumshop_table_table_scroller.smoothScrollTo(0,0);
                        }
                    });

                } else { //get more diamonds

                    // Tab 0 shows the purchase packs from the inflated pack layout.
                    ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.window_premiumshop_iap, null);
                    game_premiumshop_contentholder_linearlayout.addView(scrollView);
                    // The packs are filled only when product details exist. Inside the try, each
                    // pack's title and price come from skuDetailsHashMap by product id; a missing
                    // id returns null and the first call on it throws, the catch shows a toast,
                    // the views filled before that point keep their text and the click listeners
                    // after it are not attached.
                    if (!GameActivity.skuDetailsHashMap.isEmpty()) {
                        // Each title has a fixed store suffix removed with replace before it is
                        // shown.
                        try {
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_4_diamonds_title_text)).setText(GameActivity.skuDetailsHashMap.get("get_4_diamonds").getTitle().replace(" (Kisnard Online MMORPG)", ""));
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_4_diamonds_price_text)).setText(GameActivity.skuDetailsHashMap.get("get_4_diamonds").getPrice());
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_22_diamonds_title_text)).setText(GameActivity.skuDetailsHashMap.get("get_22_diamonds").getTitle().replace(" (Kisnard Online MMORPG)", ""));
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_22_diamonds_price_text)).setText(GameActivity.skuDetailsHashMap.get("get_22_diamonds").getPrice());
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_48_diamonds_title_text)).setText(GameActivity.skuDetailsHashMap.get("get_48_diamonds").getTitle().replace(" (Kisnard Online MMORPG)", ""));
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_48_diamonds_price_text)).setText(GameActivity.skuDetailsHashMap.get("get_48_diamonds").getPrice());
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_100_diamonds_title_text)).setText(GameActivity.skuDetailsHashMap.get("get_100_diamonds").getTitle().replace(" (Kisnard Online MMORPG)", ""));
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_100_diamonds_price_text)).setText(GameActivity.skuDetailsHashMap.get("get_100_diamonds").getPrice());
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_208_diamonds_title_text)).setText(GameActivity.skuDetailsHashMap.get("get_208_diamonds").getTitle().replace(" (Kisnard Online MMORPG)", ""));
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_208_diamonds_price_text)).setText(GameActivity.skuDetailsHashMap.get("get_208_diamonds").getPrice());
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_580_diamonds_title_text)).setText(GameActivity.skuDetailsHashMap.get("get_580_diamonds").getTitle().replace(" (Kisnard Online MMORPG)", ""));
                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_580_diamonds_price_text)).setText(GameActivity.skuDetailsHashMap.get("get_580_diamonds").getPrice());

                            ((TextView) scrollView.findViewById(R.id.window_premiumshop_iap_policy_text)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sets GameActivity.activeActivity to the policy marker and
                                    // then opens the policy page with an ACTION_VIEW intent.
                                    GameActivity.activeActivity = "Game-Policy";
                                    Uri uri = Uri.parse("https://www.game-studio.example/purchase-policy");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    MyCommandReceiver.GetActiveActivity().startActivity(intent);
                                }
                            });

                            ((LinearLayout) scrollView.findViewById(R.id.window_premiumshop_iap_4_diamonds_linearlayout)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GameActivity.LoggerWrite("i", "PremiumShopPanel", "Clicked 4 diamonds");
                                    // Each pack area passes its product id to
                                    // GameActivity.launchIAP; the ids are the same keys used above
                                    // to read titles and prices.
                                    GameActivity.launchIAP("get_4_diamonds");
                                }
                            });
                            ((LinearLayout) scrollView.findViewById(R.id.window_premiumshop_iap_22_diamonds_linearlayout)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GameActivity.LoggerWrite("i", "PremiumShopPanel", "Clicked 22 diamonds");
                                    GameActivity.launchIAP("get_22_diamonds");
                                }
                            });
                            ((LinearLayout) scrollView.findViewById(R.id.window_premiumshop_iap_48_diamonds_linearlayout)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GameActivity.LoggerWrite("i", "PremiumShopPanel", "Clicked 48 diamonds");
                                    GameActivity.launchIAP("get_48_diamonds");
                                }
                            });
                            ((LinearLayout) scrollView.findViewById(R.id.window_premiumshop_iap_100_diamonds_linearlayout)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GameActivity.LoggerWrite("i", "PremiumShopPanel", "Clicked 100 diamonds");
                                    GameActivity.launchIAP("get_100_diamonds");
                                }
                            });
                            ((LinearLayout) scrollView.findViewById(R.id.window_premiumshop_iap_208_diamonds_linearlayout)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GameActivity.LoggerWrite("i", "PremiumShopPanel", "Clicked 208 diamonds");
                                    GameActivity.launchIAP("get_208_diamonds");
                                }
                            });
                            ((LinearLayout) scrollView.findViewById(R.id.window_premiumshop_iap_580_diamonds_linearlayout)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GameActivity.LoggerWrite("i", "PremiumShopPanel", "Clicked 580 diamonds");
                                    GameActivity.launchIAP("get_580_diamonds");
                                }
                            });
                        } catch (Exception exception) {
                            // Any failure while filling the packs shows a long toast in place of
                            // an error.
                            GameActivity.ShowLongToast("Issue with in app billing");
                        }
                    } else {
                        // Without product details the message replaces all children of the pack
                        // layout, so no pack areas and no click targets remain.
                        TextView textView = new TextView(MyCommandReceiver.GetActiveActivity());
                        textView.setText(MyCommandReceiver.GetStringById(R.string.premiumshopframe_noinapppayments_text));
                        textView.setTypeface(MyCommandReceiver.GetCurrentFont());
                        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        textView.setTextSize(12);
                        textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

                        scrollView.removeAllViews();
                        scrollView.addView(textView);
                    }

                }
            }
        });
    }

    /**
     * Moves an open window to the position stored for the orientation now in effect. It parses the
     * location string like the other two readers, falling back to all zeros on a bad value. A
     * width and height of -1 keep the current size. Nothing happens when isViewVisible is false,
     * which also keeps it from calling update on a null window.
     */
    public void MovePopupWindowToPrefAfterOrientationChange(){
        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();
        String sharedText = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_premiumshop_locations_key), "0,0,0,0");
        int xport = 0, yport = 0, xland = 0, yland = 0;
        try {
            String[] s = sharedText.split(",");
            xport = Integer.parseInt(s[0]);
            yport = Integer.parseInt(s[1]);
            xland = Integer.parseInt(s[2]);
            yland = Integer.parseInt(s[3]);
        } catch (Exception e) {
            xport = 0;
            yport = 0;
            xland = 0;
            yland = 0;
        }
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                premiumShopPopupWindow.update(xland, yland, -1, -1, true);
            } else {
                premiumShopPopupWindow.update(xport, yport, -1, -1, true);
            }
        }
    }

    /**
     * Read-modify-write of the shared location string: only the pair for the given orientation is
     * replaced and the other pair is kept. For example, a stored "10,20,300,40" saved in landscape
     * with x 50 and y 60 becomes "10,20,50,60". A stored value that fails to parse is treated as
     * all zeros, so the other orientation's pair is reset to 0,0.
     */
    public void saveWindowLocationPreference(boolean isLandscape, int x, int y){
        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();
        String sharedText = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_premiumshop_locations_key), "0,0,0,0");
        int xport = 0, yport = 0, xland = 0, yland = 0;
        try {
            String[] s = sharedText.split(",");
            xport = Integer.parseInt(s[0]);
            yport = Integer.parseInt(s[1]);
            xland = Integer.parseInt(s[2]);
            yland = Integer.parseInt(s[3]);
        } catch (Exception e) {
            xport = 0;
            yport = 0;
            xland = 0;
            yland = 0;
        }
        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isLandscape){
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_premiumshop_locations_key), xport + "," + yport + "," + x + "," + y);
        }else{
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_premiumshop_locations_key), x + "," + y + "," + xland + "," + yland);
        }
        // apply() commits asynchronously, which keeps the frequent calls from the move handler off
        // the disk.
        editor.apply();
    }

    /**
     * Shows the identify and inspect menu anchored to the icon last touched, using the themed
     * popup style. The menu is shown before its click listener and font spans are set; both are in
     * place before any tap on the menu can be handled.
     */
    private void ShowPopupMenuLongPress(){
        ContextThemeWrapper wrapper = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(),R.style.JayTheme_PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper,mImageViewClicked);
        // Both entries use group 0; ids Menu.FIRST and Menu.FIRST+1 identify them in the click
        // handler, and orders 1 and 2 fix their positions.
        popup.getMenu().add(0,Menu.FIRST+0,1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popup.getMenu().add(0,Menu.FIRST+1,2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                String aString;
                // The catalogue is taken from the tab selected when the menu item is clicked and
                // the row from the last touched icon.
                int purchaseTab = currentPremiumShopTab -1;
                if (id==(Menu.FIRST+0)){
                    // Builds the identify text plus the name in single quotes. For example, a row
                    // named Axe gives the identify text followed by " 'Axe'.". The message goes to
                    // the chat list as a server line and to a long toast.
                    aString = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '";
                    aString = aString + premiumShopBuyHolderName[purchaseTab][mImageViewClickedNumber];
                    aString = aString + "'.";
                    GameActivity.commandReceiver.addToChatList("server",0, aString);
                    GameActivity.ShowLongToast(aString);
                    return true;
                }else if (id==(Menu.FIRST+1)) { //INSPECT
                    // Inspect fills the detail popup that matches the row's kind code.
                    showBuyCtrlPopup(purchaseTab, mImageViewClickedNumber);
                    return  true;
                }
                // Any other id is reported as not handled.
                return false;
            }
        });

        // Wraps each menu title in a span that applies the current game font over the whole title.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem mi = popup.getMenu().getItem(i);
            Typeface myTypeface = MyCommandReceiver.GetCurrentFont();
            SpannableString spanString = new SpannableString(mi.getTitle());
            spanString.setSpan(new CustomTypeFaceSpan("" , myTypeface, -1), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(spanString);
        }

    }

    /**
     * Shows the detail popup for one catalogue row, chosen by its kind code: "W" fills the weapon
     * popup, "A" the armor popup and "I" the item popup; any other code shows nothing. In each
     * branch an open popup of that kind is closed first, a new one is shown on
     * gameActivityRelativeLayout and its visible flag is set, and then its views are filled from
     * the holder arrays at [purchaseTab][purchaseItem].
     */
    private void showBuyCtrlPopup(final int purchaseTab, final int purchaseItem){
        if (premiumShopBuyHolderWAIType[purchaseTab][purchaseItem].equals("W")){
            // Closing an open weapon popup first means only one is on screen and the new one is
            // filled with fresh values.
            if ((PopupWeaponPanel.isViewVisible)&&(PopupWeaponPanel.popupWeaponPopupWindow != null)){
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow=null;
                PopupWeaponPanel.isViewVisible = false;
            }
            // The weapon view is read right after this call, so ShowPopupPopupWeapon must have set
            // PopupWeaponPanel.popupWeaponView by the time it returns.
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            TextView game_popup_weapon_name = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // The rarity string is parsed for each comparison and matched against the four Rarity
            // indexes in turn; the first match sets the name color.
            if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.COMMON.index()){
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            }else if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.UNCOMMON.index()){
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            }else if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.RARE.index()){
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            }else if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.UBER.index()){
                game_popup_weapon_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            final ImageView game_popup_weapon_imageview = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            // Picks the icon source by file ending; an empty name shows a transparent image, and a
            // name with any other ending leaves whatever the view already showed.
            if (premiumShopBuyHolderFilename[purchaseTab][purchaseItem].endsWith(".png")) {
                game_popup_weapon_imageview.setImageBitmap(BitmapStore.get().getBitmap(premiumShopBuyHolderFilename[purchaseTab][purchaseItem]));
            } else if (premiumShopBuyHolderFilename[purchaseTab][purchaseItem].endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + premiumShopBuyHolderFilename[purchaseTab][purchaseItem]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(game_popup_weapon_imageview);
            } else if (premiumShopBuyHolderFilename[purchaseTab][purchaseItem].equals("")) { //place a blank image
                game_popup_weapon_imageview.setImageResource(android.R.color.transparent);
            }
            game_popup_weapon_name.setText(premiumShopBuyHolderName[purchaseTab][purchaseItem]);
            ((TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description)).setText(premiumShopBuyHolderDescription[purchaseTab][purchaseItem]);


            // Each requirement line shows the label and the raw required value, colored by
            // getRequirementMetColor from the character's current total for that stat.
            TextView game_popup_weapon_required_strength = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            game_popup_weapon_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + premiumShopBuyHolderRequiredStr[purchaseTab][purchaseItem]);
            game_popup_weapon_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(),premiumShopBuyHolderRequiredStr[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_required_constitution = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
            game_popup_weapon_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + premiumShopBuyHolderRequiredCon[purchaseTab][purchaseItem]);
            game_popup_weapon_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(),premiumShopBuyHolderRequiredCon[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_required_dexterity = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
            game_popup_weapon_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + premiumShopBuyHolderRequiredDex[purchaseTab][purchaseItem]);
            game_popup_weapon_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(),premiumShopBuyHolderRequiredDex[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_required_intelligence = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
            game_popup_weapon_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + premiumShopBuyHolderRequiredInt[purchaseTab][purchaseItem]);
            game_popup_weapon_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(),premiumShopBuyHolderRequiredInt[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_required_level = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
            game_popup_weapon_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + premiumShopBuyHolderRequiredLvl[purchaseTab][purchaseItem]);
            // The level check passes CharacterPanel.lblLevelVal converted to a string, since
            // getRequirementMetColor takes the character's value as a string.
            game_popup_weapon_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal),premiumShopBuyHolderRequiredLvl[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_required_skill = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            game_popup_weapon_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + premiumShopBuyHolderRequiredSkill[purchaseTab][purchaseItem]);
            // For weapons the skill color is checked against the weapon class, where the armor and
            // item branches pass the required skill type.
            game_popup_weapon_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(premiumShopBuyHolderWeaponClass[purchaseTab][purchaseItem],premiumShopBuyHolderRequiredSkill[purchaseTab][purchaseItem])));

            ((TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + premiumShopBuyHolderWeaponClass[purchaseTab][purchaseItem]);
            ((TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + premiumShopBuyHolderHitMin[purchaseTab][purchaseItem]);
            ((TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + premiumShopBuyHolderHitMax[purchaseTab][purchaseItem]);
            ((TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + premiumShopBuyHolderSpeed[purchaseTab][purchaseItem]);
            TextView game_popup_weapon_damage_per_second = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // Damage per second is the average base hit plus the average elemental hit, divided by
            // the speed in seconds. For example, hits 10 to 20, elemental 4 to 6 and speed 1500
            // give (15 + 5) / 1.5 = 13.33. The division is in double, so a speed of 0 yields
            // infinity instead of throwing.
            double damagePerSecond = (((Integer.parseInt(premiumShopBuyHolderHitMin[purchaseTab][purchaseItem]) + Integer.parseInt(premiumShopBuyHolderHitMax[purchaseTab][purchaseItem])) / 2.0) + ((Integer.parseInt(premiumShopBuyHolderEHitMin[purchaseTab][purchaseItem]) + Integer.parseInt(premiumShopBuyHolderEHitMax[purchaseTab][purchaseItem])) / 2.0 )) / (Integer.parseInt(premiumShopBuyHolderSpeed[purchaseTab][purchaseItem]) / 1000.0);
            // The pattern keeps at most two decimals and drops trailing zeros, so 12.5 shows as
            // "12.5" and 13.333 as "13.33".
            DecimalFormat format = new DecimalFormat("#.##");
            game_popup_weapon_damage_per_second.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + format.format(damagePerSecond));
            ((TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + premiumShopBuyHolderEHitMin[purchaseTab][purchaseItem]);
            ((TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + premiumShopBuyHolderEHitMax[purchaseTab][purchaseItem]);
            ((TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + premiumShopBuyHolderElementalType[purchaseTab][purchaseItem]);

            // Each bonus line shows the raw holder value, colored by getBuffPresentColor from that
            // same string; every bonus below follows this pattern.
            TextView game_popup_weapon_health_increasetv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            game_popup_weapon_health_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + premiumShopBuyHolderHealthIncrease[purchaseTab][purchaseItem]);
            game_popup_weapon_health_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderHealthIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_mana_increasetv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            game_popup_weapon_mana_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + premiumShopBuyHolderManaIncrease[purchaseTab][purchaseItem]);
            game_popup_weapon_mana_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderManaIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_skilltype_increasetv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            game_popup_weapon_skilltype_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + premiumShopBuyHolderSkillType[purchaseTab][purchaseItem]);
            game_popup_weapon_skilltype_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderSkillType[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_skill_increasetv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
            game_popup_weapon_skill_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + premiumShopBuyHolderSkillIncrease[purchaseTab][purchaseItem]);
            game_popup_weapon_skill_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderSkillIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_strength_increasetv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
            game_popup_weapon_strength_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + premiumShopBuyHolderStrengthIncrease[purchaseTab][purchaseItem]);
            game_popup_weapon_strength_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderStrengthIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_constitution_increasetv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
            game_popup_weapon_constitution_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + premiumShopBuyHolderConstitutionIncrease[purchaseTab][purchaseItem]);
            game_popup_weapon_constitution_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderConstitutionIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_dexterity_increasetv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
            game_popup_weapon_dexterity_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + premiumShopBuyHolderDexterityIncrease[purchaseTab][purchaseItem]);
            game_popup_weapon_dexterity_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderDexterityIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_intelligence_increasetv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
            game_popup_weapon_intelligence_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + premiumShopBuyHolderIntelligenceIncrease[purchaseTab][purchaseItem]);
            game_popup_weapon_intelligence_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderIntelligenceIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_armor_increasetv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
            game_popup_weapon_armor_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + premiumShopBuyHolderArmorIncrease[purchaseTab][purchaseItem]);
            game_popup_weapon_armor_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderArmorIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_eleemental_armor_increasetv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
            game_popup_weapon_eleemental_armor_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + premiumShopBuyHolderElementalArmorIncrease[purchaseTab][purchaseItem]);
            game_popup_weapon_eleemental_armor_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderElementalArmorIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_damage_increase_percenttv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
            game_popup_weapon_damage_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + premiumShopBuyHolderDamageIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_weapon_damage_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderDamageIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_elemental_damage_increase_percenttv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
            game_popup_weapon_elemental_damage_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + premiumShopBuyHolderElementalDamageIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_weapon_elemental_damage_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderElementalDamageIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_exp_increase_percenttv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
            game_popup_weapon_exp_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + premiumShopBuyHolderExpIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_weapon_exp_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderExpIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_gold_increase_percenttv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
            game_popup_weapon_gold_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + premiumShopBuyHolderGoldIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_weapon_gold_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderGoldIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_luck_increase_percenttv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
            game_popup_weapon_luck_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + premiumShopBuyHolderLuckIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_weapon_luck_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderLuckIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_weapon_light_modifier_percenttv = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
            game_popup_weapon_light_modifier_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + premiumShopBuyHolderLightModifierPercent[purchaseTab][purchaseItem]);
            game_popup_weapon_light_modifier_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderLightModifierPercent[purchaseTab][purchaseItem])));

        }else if (premiumShopBuyHolderWAIType[purchaseTab][purchaseItem].equals("A")) { //BUY ARMOR
            // As with weapons, an open armor popup is closed so the new one replaces it.
            if ((PopupArmorPanel.isViewVisible)&&(PopupArmorPanel.popupArmorPopupWindow != null)){
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow=null;
                PopupArmorPanel.isViewVisible = false;
            }
            // The armor view is read straight after this call, so ShowPopupPopupArmor must have
            // set PopupArmorPanel.popupArmorView by then.
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            TextView game_popup_armor_name = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            // Same four-level rarity match as the weapon branch, applied to the armor name.
            if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.COMMON.index()){
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            }else if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.UNCOMMON.index()){
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            }else if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.RARE.index()){
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            }else if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.UBER.index()){
                game_popup_armor_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            game_popup_armor_name.setText(premiumShopBuyHolderName[purchaseTab][purchaseItem]);
            final ImageView game_popup_armor_imageview = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            // Same icon rule as the weapon branch: .png, .gif or transparent for an empty name.
            if (premiumShopBuyHolderFilename[purchaseTab][purchaseItem].endsWith(".png")) {
                game_popup_armor_imageview.setImageBitmap(BitmapStore.get().getBitmap(premiumShopBuyHolderFilename[purchaseTab][purchaseItem]));
            } else if (premiumShopBuyHolderFilename[purchaseTab][purchaseItem].endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + premiumShopBuyHolderFilename[purchaseTab][purchaseItem]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(game_popup_armor_imageview);
            } else if (premiumShopBuyHolderFilename[purchaseTab][purchaseItem].equals("")) { //place a blank image
                game_popup_armor_imageview.setImageResource(android.R.color.transparent);
            }
            ((TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description)).setText(premiumShopBuyHolderDescription[purchaseTab][purchaseItem]);



            // Armor requirement lines follow the weapon pattern: label plus required value,
            // colored against the character's current totals.
            TextView game_popup_armor_required_strength = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
            game_popup_armor_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + premiumShopBuyHolderRequiredStr[purchaseTab][purchaseItem]);
            game_popup_armor_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(),premiumShopBuyHolderRequiredStr[purchaseTab][purchaseItem])));
            TextView game_popup_armor_required_constitution = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
            game_popup_armor_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + premiumShopBuyHolderRequiredCon[purchaseTab][purchaseItem]);
            game_popup_armor_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(),premiumShopBuyHolderRequiredCon[purchaseTab][purchaseItem])));
            TextView game_popup_armor_required_dexterity = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
            game_popup_armor_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + premiumShopBuyHolderRequiredDex[purchaseTab][purchaseItem]);
            game_popup_armor_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(),premiumShopBuyHolderRequiredDex[purchaseTab][purchaseItem])));
            TextView game_popup_armor_required_intelligence = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
            game_popup_armor_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + premiumShopBuyHolderRequiredInt[purchaseTab][purchaseItem]);
            game_popup_armor_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(),premiumShopBuyHolderRequiredInt[purchaseTab][purchaseItem])));
            TextView game_popup_armor_required_level = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
            game_popup_armor_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + premiumShopBuyHolderRequiredLvl[purchaseTab][purchaseItem]);
            game_popup_armor_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal),premiumShopBuyHolderRequiredLvl[purchaseTab][purchaseItem])));
            TextView game_popup_armor_required_skill = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
            game_popup_armor_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + premiumShopBuyHolderRequiredSkill[purchaseTab][purchaseItem]);
            // The armor skill color is checked against the required skill type, which is also
            // shown on its own line below.
            game_popup_armor_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(premiumShopBuyHolderRequiredSkillType[purchaseTab][purchaseItem],premiumShopBuyHolderRequiredSkill[purchaseTab][purchaseItem])));
            ((TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + premiumShopBuyHolderRequiredSkillType[purchaseTab][purchaseItem]);

            ((TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + premiumShopBuyHolderArmor[purchaseTab][purchaseItem]);
            ((TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + premiumShopBuyHolderElementalType[purchaseTab][purchaseItem]);
            ((TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + premiumShopBuyHolderElementalArmor[purchaseTab][purchaseItem]);

            // Armor bonus lines show each raw value colored by getBuffPresentColor, as in the
            // weapon branch.
            TextView game_popup_armor_health_increasetv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
            game_popup_armor_health_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + premiumShopBuyHolderHealthIncrease[purchaseTab][purchaseItem]);
            game_popup_armor_health_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderHealthIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_armor_mana_increasetv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
            game_popup_armor_mana_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + premiumShopBuyHolderManaIncrease[purchaseTab][purchaseItem]);
            game_popup_armor_mana_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderManaIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_armor_skilltype_increasetv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
            game_popup_armor_skilltype_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + premiumShopBuyHolderSkillType[purchaseTab][purchaseItem]);
            game_popup_armor_skilltype_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderSkillType[purchaseTab][purchaseItem])));
            TextView game_popup_armor_skill_increasetv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
            game_popup_armor_skill_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + premiumShopBuyHolderSkillIncrease[purchaseTab][purchaseItem]);
            game_popup_armor_skill_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderSkillIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_armor_strength_increasetv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
            game_popup_armor_strength_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + premiumShopBuyHolderStrengthIncrease[purchaseTab][purchaseItem]);
            game_popup_armor_strength_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderStrengthIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_armor_constitution_increasetv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
            game_popup_armor_constitution_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + premiumShopBuyHolderConstitutionIncrease[purchaseTab][purchaseItem]);
            game_popup_armor_constitution_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderConstitutionIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_armor_dexterity_increasetv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
            game_popup_armor_dexterity_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + premiumShopBuyHolderDexterityIncrease[purchaseTab][purchaseItem]);
            game_popup_armor_dexterity_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderDexterityIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_armor_intelligence_increasetv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
            game_popup_armor_intelligence_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + premiumShopBuyHolderIntelligenceIncrease[purchaseTab][purchaseItem]);
            game_popup_armor_intelligence_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderIntelligenceIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_armor_armor_increasetv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
            game_popup_armor_armor_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + premiumShopBuyHolderArmorIncrease[purchaseTab][purchaseItem]);
            game_popup_armor_armor_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderArmorIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_armor_eleemental_armor_increasetv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
            game_popup_armor_eleemental_armor_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + premiumShopBuyHolderElementalArmorIncrease[purchaseTab][purchaseItem]);
            game_popup_armor_eleemental_armor_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderElementalArmorIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_armor_damage_increase_percenttv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
            game_popup_armor_damage_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + premiumShopBuyHolderDamageIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_armor_damage_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderDamageIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_armor_elemental_damage_increase_percenttv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
            game_popup_armor_elemental_damage_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + premiumShopBuyHolderElementalDamageIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_armor_elemental_damage_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderElementalDamageIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_armor_exp_increase_percenttv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
            game_popup_armor_exp_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + premiumShopBuyHolderExpIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_armor_exp_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderExpIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_armor_gold_increase_percenttv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
            game_popup_armor_gold_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + premiumShopBuyHolderGoldIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_armor_gold_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderGoldIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_armor_luck_increase_percenttv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
            game_popup_armor_luck_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + premiumShopBuyHolderLuckIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_armor_luck_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderLuckIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_armor_light_modifier_percenttv = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
            game_popup_armor_light_modifier_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + premiumShopBuyHolderLightModifierPercent[purchaseTab][purchaseItem]);
            game_popup_armor_light_modifier_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderLightModifierPercent[purchaseTab][purchaseItem])));

        } else if (premiumShopBuyHolderWAIType[purchaseTab][purchaseItem].equals("I")) { //BUY ITEM
            // An open item popup is closed first so the new one replaces it.
            if ((PopupItemPanel.isViewVisible) && (PopupItemPanel.popupItemPopupWindow != null)) {
                PopupItemPanel.popupItemPopupWindow.dismiss();
                PopupItemPanel.popupItemPopupWindow = null;
                PopupItemPanel.isViewVisible = false;
            }
            // The item view is read straight after this call, so ShowPopupPopupItem must have set
            // PopupItemPanel.popupItemView by then.
            GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
            PopupItemPanel.isViewVisible = true;

            TextView game_popup_item_name = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
            // Same four-level rarity match, applied to the item name.
            if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.COMMON.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.UNCOMMON.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.RARE.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(premiumShopBuyHolderRarity[purchaseTab][purchaseItem]) == GameActivity.Rarity.UBER.index()) {
                game_popup_item_name.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            game_popup_item_name.setText(premiumShopBuyHolderName[purchaseTab][purchaseItem]);
            final ImageView game_popup_item_imageview = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
            // Same icon rule: .png from BitmapStore, .gif through Glide, transparent for an empty
            // name.
            if (premiumShopBuyHolderFilename[purchaseTab][purchaseItem].endsWith(".png")) {
                game_popup_item_imageview.setImageBitmap(BitmapStore.get().getBitmap(premiumShopBuyHolderFilename[purchaseTab][purchaseItem]));
            } else if (premiumShopBuyHolderFilename[purchaseTab][purchaseItem].endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + premiumShopBuyHolderFilename[purchaseTab][purchaseItem]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(game_popup_item_imageview);
            } else if (premiumShopBuyHolderFilename[purchaseTab][purchaseItem].equals("")) { //place a blank image
                game_popup_item_imageview.setImageResource(android.R.color.transparent);
            }
            ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description)).setText(premiumShopBuyHolderDescription[purchaseTab][purchaseItem]);


            // Item requirement lines follow the same label, value and met-color pattern as weapons
            // and armor.
            TextView game_popup_item_required_strength = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
            game_popup_item_required_strength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + premiumShopBuyHolderRequiredStr[purchaseTab][purchaseItem]);
            game_popup_item_required_strength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), premiumShopBuyHolderRequiredStr[purchaseTab][purchaseItem])));
            TextView game_popup_item_required_constitution = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
            game_popup_item_required_constitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + premiumShopBuyHolderRequiredCon[purchaseTab][purchaseItem]);
            game_popup_item_required_constitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), premiumShopBuyHolderRequiredCon[purchaseTab][purchaseItem])));
            TextView game_popup_item_required_dexterity = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
            game_popup_item_required_dexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + premiumShopBuyHolderRequiredDex[purchaseTab][purchaseItem]);
            game_popup_item_required_dexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), premiumShopBuyHolderRequiredDex[purchaseTab][purchaseItem])));
            TextView game_popup_item_required_intelligence = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
            game_popup_item_required_intelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + premiumShopBuyHolderRequiredInt[purchaseTab][purchaseItem]);
            game_popup_item_required_intelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), premiumShopBuyHolderRequiredInt[purchaseTab][purchaseItem])));
            TextView game_popup_item_required_level = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
            game_popup_item_required_level.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + premiumShopBuyHolderRequiredLvl[purchaseTab][purchaseItem]);
            game_popup_item_required_level.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), premiumShopBuyHolderRequiredLvl[purchaseTab][purchaseItem])));
            // A required skill type of exactly "None" shows "-" in the plain theme text color and
            // skips the skill check; any other type shows the required skill colored by
            // getSkillRequirementMetColor.
            if (premiumShopBuyHolderRequiredSkillType[purchaseTab][purchaseItem].equals("None")) {
                TextView game_popup_item_required_skill = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                game_popup_item_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + "-");
                game_popup_item_required_skill.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                TextView game_popup_item_required_skill = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                game_popup_item_required_skill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + premiumShopBuyHolderRequiredSkill[purchaseTab][purchaseItem]);
                game_popup_item_required_skill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(premiumShopBuyHolderRequiredSkillType[purchaseTab][purchaseItem], premiumShopBuyHolderRequiredSkill[purchaseTab][purchaseItem])));
            }
            ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype)).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + premiumShopBuyHolderRequiredSkillType[purchaseTab][purchaseItem]);


            // Item bonus lines show each raw value colored by getBuffPresentColor, as in the other
            // two branches.
            TextView game_popup_item_health_increasetv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
            game_popup_item_health_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + premiumShopBuyHolderHealthIncrease[purchaseTab][purchaseItem]);
            game_popup_item_health_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderHealthIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_item_mana_increasetv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
            game_popup_item_mana_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + premiumShopBuyHolderManaIncrease[purchaseTab][purchaseItem]);
            game_popup_item_mana_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderManaIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_item_skilltype_increasetv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
            game_popup_item_skilltype_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + premiumShopBuyHolderSkillType[purchaseTab][purchaseItem]);
            game_popup_item_skilltype_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderSkillType[purchaseTab][purchaseItem])));
            TextView game_popup_item_skill_increasetv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
            game_popup_item_skill_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + premiumShopBuyHolderSkillIncrease[purchaseTab][purchaseItem]);
            game_popup_item_skill_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderSkillIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_item_strength_increasetv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
            game_popup_item_strength_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + premiumShopBuyHolderStrengthIncrease[purchaseTab][purchaseItem]);
            game_popup_item_strength_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderStrengthIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_item_constitution_increasetv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
            game_popup_item_constitution_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + premiumShopBuyHolderConstitutionIncrease[purchaseTab][purchaseItem]);
            game_popup_item_constitution_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderConstitutionIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_item_dexterity_increasetv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
            game_popup_item_dexterity_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + premiumShopBuyHolderDexterityIncrease[purchaseTab][purchaseItem]);
            game_popup_item_dexterity_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderDexterityIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_item_intelligence_increasetv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
            game_popup_item_intelligence_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + premiumShopBuyHolderIntelligenceIncrease[purchaseTab][purchaseItem]);
            game_popup_item_intelligence_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderIntelligenceIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_item_armor_increasetv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
            game_popup_item_armor_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + premiumShopBuyHolderArmorIncrease[purchaseTab][purchaseItem]);
            game_popup_item_armor_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderArmorIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_item_eleemental_armor_increasetv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
            game_popup_item_eleemental_armor_increasetv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + premiumShopBuyHolderElementalArmorIncrease[purchaseTab][purchaseItem]);
            game_popup_item_eleemental_armor_increasetv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderElementalArmorIncrease[purchaseTab][purchaseItem])));
            TextView game_popup_item_damage_increase_percenttv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
            game_popup_item_damage_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + premiumShopBuyHolderDamageIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_item_damage_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderDamageIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_item_elemental_damage_increase_percenttv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
            game_popup_item_elemental_damage_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + premiumShopBuyHolderElementalDamageIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_item_elemental_damage_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderElementalDamageIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_item_exp_increase_percenttv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
            game_popup_item_exp_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + premiumShopBuyHolderExpIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_item_exp_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderExpIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_item_gold_increase_percenttv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
            game_popup_item_gold_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + premiumShopBuyHolderGoldIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_item_gold_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderGoldIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_item_luck_increase_percenttv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
            game_popup_item_luck_increase_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + premiumShopBuyHolderLuckIncreasePercent[purchaseTab][purchaseItem]);
            game_popup_item_luck_increase_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderLuckIncreasePercent[purchaseTab][purchaseItem])));
            TextView game_popup_item_light_modifier_percenttv = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
            game_popup_item_light_modifier_percenttv.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + premiumShopBuyHolderLightModifierPercent[purchaseTab][purchaseItem]);
            game_popup_item_light_modifier_percenttv.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(premiumShopBuyHolderLightModifierPercent[purchaseTab][purchaseItem])));

        }
    }
}
