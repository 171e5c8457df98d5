/*
 * Runs the in-game shop as a movable PopupWindow with a buy tab and a sell tab, plus the weapon,
 * armor and item detail panels opened from a row's icon. Item data lives in static parallel lists,
 * one list per attribute, all read at the same row index, with totalShopBuyItems and
 * totalShopSellItems bounding the rows drawn. ShowPopupShop inflates the view, places it from a
 * saved per-orientation preference, wires dragging, closing and tab switching, then calls
 * RepaintShop to rebuild the rows for currentShopTab. Buy and sell buttons, and leaving the buy
 * tab, send pipe-separated command strings through SendToServerAsyncTask. Holding an icon opens a
 * menu that writes an identify line to chat or fills a detail panel from the same lists.
 */
package com.melvezo.windows;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.melvezo.melvezo.GameActivity.Rarity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;

import static com.melvezo.melvezo.GameActivity.LoggerWrite;
import static com.melvezo.melvezo.GameActivity.ShowLongToast;
import static com.melvezo.melvezo.GameActivity.commandReceiver;
import static com.melvezo.melvezo.GameActivity.gameActivityRelativeLayout;
import static com.melvezo.melvezo.GameActivity.getBuffPresentColor;
import static com.melvezo.melvezo.GameActivity.getLootedWAColor;
import static com.melvezo.melvezo.GameActivity.getPlusColor;
import static com.melvezo.melvezo.GameActivity.getPlusResource;
import static com.melvezo.melvezo.GameActivity.getRequirementMetColor;
import static com.melvezo.melvezo.GameActivity.getSkillRequirementMetColor;
import static com.melvezo.melvezo.GameActivity.thousandsCommasNumberFormatter;
import static com.melvezo.melvezo.MyCommandReceiver.GetActiveActivity;

/**
 * Nearly all state is static, so one shop view, one popup window and one set of item lists are
 * shared by every instance. The instance itself owns only the touch bookkeeping for icons: the
 * last touched view and row, the short-press flag and the Handler that delivers the long-press
 * callback. A second instance therefore shares the shop contents but has its own press tracking,
 * and its constructor replaces the shared lists.
 */
public class ShopPanel {
    private static final String TAG = "ShopPanel";

    /**
     * Null until ShowPopupShop creates it, and set back to null by the close button after
     * dismissing. The drag handler and MovePopupWindowToPrefAfterOrientationChange call update on
     * it, so both depend on it being set whenever the panel is on screen. ShowPopupShop assigns a
     * new window on every call without dismissing the one already held here.
     */
    public static PopupWindow shopPopupWindow;
    /**
     * Gates both the close button and the orientation move. Inside this class it is only ever set
     * to false, in the close handler, so the close button and
     * MovePopupWindowToPrefAfterOrientationChange do nothing until it has been set to true.
     */
    public static boolean isViewVisible;
    /**
     * Root of the inflated window_shop layout. RepaintShop finds the header table, row table and
     * scroller through it, and the drag handler reads its screen position and size, so RepaintShop
     * must not run before ShowPopupShop has assigned it. Each ShowPopupShop call replaces it with
     * a freshly inflated view.
     */
    public static View shopView;
    /**
     * Saved panel height as read from preferences. The value 300 is only its starting value:
     * ShowPopupShop overwrites it on every show with the landscape preference, defaulting to 300,
     * or the portrait preference, defaulting to 400.
     */
    public static int shopPanelHeight = 300;
    /**
     * 0 selects the buy tab and 1 the sell tab. Being static it outlives the popup, so a reopened
     * shop selects the last tab used. RepaintShop and the long-press menu branch on it; any other
     * value draws no rows and makes identify print only its prefix. ShowPopupShop passes it to
     * getTabAt, so it must name an existing tab there.
     */
    public static int currentShopTab;

    /**
     * Maps a sell-row index to the slot number sent in shopSellWindowSale. The sell click reads
     * backpackSlots[row], so the array must be non-null and hold at least totalShopSellItems
     * entries, in the same order as the sell lists.
     */
    public static int[] backpackSlots;

    /**
     * Buy-tab attributes, one list per field, all indexed by buy row. RepaintShop reads WAIType,
     * Filename, Name and Price for every row below totalShopBuyItems, so each of those lists must
     * hold at least that many entries; the remaining lists are read only when showBuyCtrlPopup
     * opens a detail panel. Numbers are stored as strings and parsed where used, so a non-numeric
     * price or rarity throws NumberFormatException at that point.
     */
    public static ArrayList<String> shopBuyHolderWAIType;
    /**
     * Icon file name for the row. The suffix decides the loader: .png comes from BitmapStore, .gif
     * is loaded from the MelveZo folder under the external files directory, and the detail panels
     * clear the image when the name is empty.
     */
    public static ArrayList<String> shopBuyHolderFilename;
    /**
     * Display name, used for the row's name cell, the detail panel title and the quoted part of
     * the identify text.
     */
    public static ArrayList<String> shopBuyHolderName;
    /**
     * Rarity as an integer string. It is compared with the index of COMMON, UNCOMMON, RARE and
     * UBER to choose the title color in the detail panels; a value that matches none of them
     * leaves the title color as the panel layout sets it.
     */
    public static ArrayList<String> shopBuyHolderRarity;
    /**
     * Unit price as an integer string. RepaintShop formats it for the price cell and multiplies it
     * by the quantity picker's value for the total cell.
     */
    public static ArrayList<String> shopBuyHolderPrice;
    /**
     * Description text copied straight into the detail panel's description view.
     */
    public static ArrayList<String> shopBuyHolderDescription;
    /**
     * Required strength, constitution, dexterity, intelligence and level follow as strings; each
     * is both displayed and passed with the character's current value to getRequirementMetColor to
     * color its line.
     */
    public static ArrayList<String> shopBuyHolderRequiredStr;
    public static ArrayList<String> shopBuyHolderRequiredCon;
    public static ArrayList<String> shopBuyHolderRequiredDex;
    public static ArrayList<String> shopBuyHolderRequiredInt;
    public static ArrayList<String> shopBuyHolderRequiredLvl;
    /**
     * Required skill value and, on the next list, its skill type. For items a type of exactly
     * "None" replaces the value with a dash; for armor the type colors the skill line, while
     * weapons use WeaponClass for that instead.
     */
    public static ArrayList<String> shopBuyHolderRequiredSkill;
    public static ArrayList<String> shopBuyHolderRequiredSkillType;
    /**
     * Weapon class, shown as the weapon type in the weapon panel and also passed as the skill type
     * when coloring that panel's required-skill line.
     */
    public static ArrayList<String> shopBuyHolderWeaponClass;
    /**
     * Base armor and elemental armor values, shown only by the armor panel; the elemental type is
     * shown by both the weapon and armor panels.
     */
    public static ArrayList<String> shopBuyHolderArmor;
    public static ArrayList<String> shopBuyHolderElementalType;
    public static ArrayList<String> shopBuyHolderElementalArmor;
    /**
     * Physical hit range, speed and elemental hit range together give the weapon panel's
     * damage-per-second figure, so all five must parse as integers whenever a weapon's detail
     * panel is opened.
     */
    public static ArrayList<String> shopBuyHolderHitMin;
    public static ArrayList<String> shopBuyHolderHitMax;
    public static ArrayList<String> shopBuyHolderSpeed;
    public static ArrayList<String> shopBuyHolderEHitMin;
    public static ArrayList<String> shopBuyHolderEHitMax;
    public static ArrayList<String> shopBuyHolderDuration;
    /**
     * Bonus values from here down to the light modifier are shown as label plus raw string in
     * every detail panel, each colored by getBuffPresentColor from its own string.
     */
    public static ArrayList<String> shopBuyHolderHealthIncrease;
    public static ArrayList<String> shopBuyHolderManaIncrease;
    public static ArrayList<String> shopBuyHolderSkillType;
    public static ArrayList<String> shopBuyHolderSkillIncrease;
    public static ArrayList<String> shopBuyHolderStrengthIncrease;
    public static ArrayList<String> shopBuyHolderConstitutionIncrease;
    public static ArrayList<String> shopBuyHolderDexterityIncrease;
    public static ArrayList<String> shopBuyHolderIntelligenceIncrease;
    public static ArrayList<String> shopBuyHolderArmorIncrease;
    public static ArrayList<String> shopBuyHolderElementalArmorIncrease;
    public static ArrayList<String> shopBuyHolderDamageIncreasePercent;
    public static ArrayList<String> shopBuyHolderElementalDamageIncreasePercent;
    public static ArrayList<String> shopBuyHolderExpIncreasePercent;
    public static ArrayList<String> shopBuyHolderGoldIncreasePercent;
    public static ArrayList<String> shopBuyHolderLuckIncreasePercent;
    public static ArrayList<String> shopBuyHolderLightModifierPercent;

    /**
     * Sell-tab counterparts of the buy lists, indexed by sell row and bounded by
     * totalShopSellItems. They carry extra fields the buy side lacks: the quantity limit, current
     * stack size, looter and lootee marks and the plus level.
     */
    public static ArrayList<String> shopSellHolderWAIType;
    public static ArrayList<String> shopSellHolderFilename;
    public static ArrayList<String> shopSellHolderName;
    public static ArrayList<String> shopSellHolderRarity;
    public static ArrayList<String> shopSellHolderPrice;
    public static ArrayList<String> shopSellHolderDescription;
    /**
     * Upper bound for the sell quantity picker on rows that are not weapons or armor, parsed as an
     * int during RepaintShop. Weapons and armor are capped at 1 whatever this holds.
     */
    public static ArrayList<String> shopSellHolderQuantityMax;
    public static ArrayList<String> shopSellHolderRequiredStr;
    public static ArrayList<String> shopSellHolderRequiredCon;
    public static ArrayList<String> shopSellHolderRequiredDex;
    public static ArrayList<String> shopSellHolderRequiredInt;
    public static ArrayList<String> shopSellHolderRequiredLvl;
    public static ArrayList<String> shopSellHolderRequiredSkill;
    public static ArrayList<String> shopSellHolderRequiredSkillType;
    public static ArrayList<String> shopSellHolderWeaponClass;
    public static ArrayList<String> shopSellHolderArmor;
    public static ArrayList<String> shopSellHolderElementalType;
    public static ArrayList<String> shopSellHolderElementalArmor;
    public static ArrayList<String> shopSellHolderHitMin;
    public static ArrayList<String> shopSellHolderHitMax;
    public static ArrayList<String> shopSellHolderSpeed;
    public static ArrayList<String> shopSellHolderEHitMin;
    public static ArrayList<String> shopSellHolderEHitMax;
    public static ArrayList<String> shopSellHolderDuration;
    public static ArrayList<String> shopSellHolderHealthIncrease;
    public static ArrayList<String> shopSellHolderManaIncrease;
    public static ArrayList<String> shopSellHolderSkillType;
    public static ArrayList<String> shopSellHolderSkillIncrease;
    public static ArrayList<String> shopSellHolderStrengthIncrease;
    public static ArrayList<String> shopSellHolderConstitutionIncrease;
    public static ArrayList<String> shopSellHolderDexterityIncrease;
    public static ArrayList<String> shopSellHolderIntelligenceIncrease;
    public static ArrayList<String> shopSellHolderArmorIncrease;
    public static ArrayList<String> shopSellHolderElementalArmorIncrease;
    public static ArrayList<String> shopSellHolderDamageIncreasePercent;
    public static ArrayList<String> shopSellHolderElementalDamageIncreasePercent;
    public static ArrayList<String> shopSellHolderExpIncreasePercent;
    public static ArrayList<String> shopSellHolderGoldIncreasePercent;
    public static ArrayList<String> shopSellHolderLuckIncreasePercent;
    public static ArrayList<String> shopSellHolderLightModifierPercent;
    public static ArrayList<String> shopSellHolderQuantity;
    /**
     * Looter and, on the next list, lootee hold "no" when unset. Any other value in either marks
     * the row looted for its icon frame, while only a looter other than "no" disables the sell
     * button of a weapon or armor row.
     */
    public static ArrayList<String> shopSellHolderLooter;
    public static ArrayList<String> shopSellHolderLootee;
    /**
     * Plus level string. "0" counts as no plus: the +X label is blanked and the identify text gets
     * no prefix. Any other value goes to getPlusColor and getPlusResource and is shown as "+"
     * followed by the string.
     */
    public static ArrayList<String> shopSellHolderPlus;

    /**
     * Row counts for each tab. RepaintShop loops from 0 below these, so each must not exceed the
     * size of the lists it indexes; the sell pass survives a mismatch through its catch, the buy
     * pass does not.
     */
    public static int totalShopBuyItems;
    public static int totalShopSellItems;

    /**
     * Icon view and row index from the most recent touch-down on any row. The long-press menu
     * anchors to this view and uses this index for every list lookup, on whichever tab
     * currentShopTab names when a menu entry is picked.
     */
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    /**
     * Distance in pixels, in the icon's own coordinates, that a press must move on either axis
     * before it turns into a drag and cancels the pending long press.
     */
    private final float SCROLL_THRESHOLD = 10;
    /**
     * True from touch-down until the press moves past the threshold, the long press fires or the
     * finger lifts; the lift handler uses it to tell a short press from a drag.
     */
    private boolean isShortPress;
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that constructs this
     * object. mLongPressed runs there and opens a PopupMenu, which needs that to be the UI thread.
     */
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;

    /**
     * Posted 400 ms after an icon touch-down and removed by a drag or a lift before then. Clearing
     * isShortPress before the menu opens means the later ACTION_UP is not counted as a short
     * press.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };

    /**
     * Replaces every static buy and sell list with a new empty one, so building a second ShopPanel
     * discards whatever the shared lists held. The row counts and backpackSlots are left
     * untouched; if totalShopBuyItems stays above zero after this, the first list read in
     * RepaintShop throws IndexOutOfBoundsException.
     */
    public ShopPanel() {
        LoggerWrite("d", TAG, "**START** Shop Frame");

        shopBuyHolderWAIType = new ArrayList<>();
        shopBuyHolderFilename = new ArrayList<>();
        shopBuyHolderName = new ArrayList<>();
        shopBuyHolderRarity = new ArrayList<>();
        shopBuyHolderPrice = new ArrayList<>();
        shopBuyHolderDescription = new ArrayList<>();
        shopBuyHolderRequiredStr = new ArrayList<>();
        shopBuyHolderRequiredCon = new ArrayList<>();
        shopBuyHolderRequiredDex = new ArrayList<>();
        shopBuyHolderRequiredInt = new ArrayList<>();
        shopBuyHolderRequiredLvl = new ArrayList<>();
        shopBuyHolderRequiredSkill = new ArrayList<>();
        shopBuyHolderRequiredSkillType = new ArrayList<>();
        shopBuyHolderWeaponClass = new ArrayList<>();
        shopBuyHolderArmor = new ArrayList<>();
        shopBuyHolderElementalType = new ArrayList<>();
        shopBuyHolderElementalArmor = new ArrayList<>();
        shopBuyHolderHitMin = new ArrayList<>();
        shopBuyHolderHitMax = new ArrayList<>();
        shopBuyHolderSpeed = new ArrayList<>();
        shopBuyHolderEHitMin = new ArrayList<>();
        shopBuyHolderEHitMax = new ArrayList<>();
        shopBuyHolderDuration = new ArrayList<>();
        shopBuyHolderHealthIncrease = new ArrayList<>();
        shopBuyHolderManaIncrease = new ArrayList<>();
        shopBuyHolderSkillType = new ArrayList<>();
        shopBuyHolderSkillIncrease = new ArrayList<>();
        shopBuyHolderStrengthIncrease = new ArrayList<>();
        shopBuyHolderConstitutionIncrease = new ArrayList<>();
        shopBuyHolderDexterityIncrease = new ArrayList<>();
        shopBuyHolderIntelligenceIncrease = new ArrayList<>();
        shopBuyHolderArmorIncrease = new ArrayList<>();
        shopBuyHolderElementalArmorIncrease = new ArrayList<>();
        shopBuyHolderDamageIncreasePercent = new ArrayList<>();
        shopBuyHolderElementalDamageIncreasePercent = new ArrayList<>();
        shopBuyHolderExpIncreasePercent = new ArrayList<>();
        shopBuyHolderGoldIncreasePercent = new ArrayList<>();
        shopBuyHolderLuckIncreasePercent = new ArrayList<>();
        shopBuyHolderLightModifierPercent = new ArrayList<>();

        shopSellHolderWAIType = new ArrayList<>();
        shopSellHolderFilename = new ArrayList<>();
        shopSellHolderName = new ArrayList<>();
        shopSellHolderRarity = new ArrayList<>();
        shopSellHolderPrice = new ArrayList<>();
        shopSellHolderDescription = new ArrayList<>();
        shopSellHolderQuantityMax = new ArrayList<>();
        shopSellHolderRequiredStr = new ArrayList<>();
        shopSellHolderRequiredCon = new ArrayList<>();
        shopSellHolderRequiredDex = new ArrayList<>();
        shopSellHolderRequiredInt = new ArrayList<>();
        shopSellHolderRequiredLvl = new ArrayList<>();
        shopSellHolderRequiredSkill = new ArrayList<>();
        shopSellHolderRequiredSkillType = new ArrayList<>();
        shopSellHolderWeaponClass = new ArrayList<>();
        shopSellHolderArmor = new ArrayList<>();
        shopSellHolderElementalType = new ArrayList<>();
        shopSellHolderElementalArmor = new ArrayList<>();
        shopSellHolderHitMin = new ArrayList<>();
        shopSellHolderHitMax = new ArrayList<>();
        shopSellHolderSpeed = new ArrayList<>();
        shopSellHolderEHitMin = new ArrayList<>();
        shopSellHolderEHitMax = new ArrayList<>();
        shopSellHolderDuration = new ArrayList<>();
        shopSellHolderHealthIncrease = new ArrayList<>();
        shopSellHolderManaIncrease = new ArrayList<>();
        shopSellHolderSkillType = new ArrayList<>();
        shopSellHolderSkillIncrease = new ArrayList<>();
        shopSellHolderStrengthIncrease = new ArrayList<>();
        shopSellHolderConstitutionIncrease = new ArrayList<>();
        shopSellHolderDexterityIncrease = new ArrayList<>();
        shopSellHolderIntelligenceIncrease = new ArrayList<>();
        shopSellHolderArmorIncrease = new ArrayList<>();
        shopSellHolderElementalArmorIncrease = new ArrayList<>();
        shopSellHolderDamageIncreasePercent = new ArrayList<>();
        shopSellHolderElementalDamageIncreasePercent = new ArrayList<>();
        shopSellHolderExpIncreasePercent = new ArrayList<>();
        shopSellHolderGoldIncreasePercent = new ArrayList<>();
        shopSellHolderLuckIncreasePercent = new ArrayList<>();
        shopSellHolderLightModifierPercent = new ArrayList<>();
        shopSellHolderQuantity = new ArrayList<>();
        shopSellHolderLooter = new ArrayList<>();
        shopSellHolderLootee = new ArrayList<>();
        shopSellHolderPlus = new ArrayList<>();

        LoggerWrite("d", TAG, "***END*** Shop Frame");
    }

    /**
     * Builds and shows the shop popup on the UI thread. finalView serves only as the parent whose
     * window showAtLocation attaches to; the position comes from the saved x,y pair for the
     * current orientation. Each call inflates a fresh view and PopupWindow into the statics,
     * attaches the move, close and tab handlers, applies a window layout type through reflection,
     * and ends with RepaintShop to fill the table.
     */
    public void ShowPopupShop(final View finalView) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inflate the shop layout
                shopView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_shop, null);

                // The height preference is chosen by orientation at show time, so the portrait and
                // landscape heights are stored and used independently, and a rotation only takes
                // effect on the next show.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
                    shopPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_shop_heightlandscape_key), 300);
                else
                    shopPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_shop_heightportrait_key), 400);
                // The stored height goes through ScreenUtils.getDPFromPixels before becoming the
                // popup's fixed height; the width wraps the content, so it follows the widest row.
                int popupHeight = ScreenUtils.getDPFromPixels(shopPanelHeight);

                // Built focusable, then the next lines switch focus off and keep outside touches
                // from dismissing it. These are set before showAtLocation because PopupWindow
                // applies such flags when the window is shown; changing them afterwards needs an
                // update call to take effect.
                shopPopupWindow = new PopupWindow(shopView, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight, true);

                shopPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                shopPopupWindow.setOutsideTouchable(false);
                shopPopupWindow.setFocusable(false);

                // Location format is "portraitX,portraitY,landscapeX,landscapeY". The default
                // "0,0,0,0" places the panel at the top-left corner in both orientations until the
                // user drags it.
                String shopLocationPref = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_shop_locations_key), "0,0,0,0");
                String[] xyValues;
                int portraitX = 0;
                int portraitY = 0;
                int landscapeX = 0;
                int landscapeY = 0;
                // Any failure resets all four values, including ones already parsed: fewer than
                // four fields throws ArrayIndexOutOfBoundsException and a non-integer field throws
                // NumberFormatException. Fields after the fourth are ignored. Example:
                // "10,20,30,40" in landscape places the panel at 30,40.
                try {
                    xyValues = shopLocationPref.split(",");
                    portraitX = Integer.parseInt(xyValues[0]);
                    portraitY = Integer.parseInt(xyValues[1]);
                    landscapeX = Integer.parseInt(xyValues[2]);
                    landscapeY = Integer.parseInt(xyValues[3]);
                } catch (Exception e) {
                    portraitX = 0;
                    portraitY = 0;
                    landscapeX = 0;
                    landscapeY = 0;
                }

                // Display the popup at the saved location
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
                    shopPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, landscapeX, landscapeY);
                else
                    shopPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, portraitX, portraitY);

                // drag popup around
                final ImageButton game_shop_move_button = (ImageButton) shopView.findViewById(R.id.game_shop_move_button);
                // Dragging works in screen pixels. Touch-down records where inside the popup the
                // finger landed; each move places the popup so that same point stays under the
                // finger, clamps it to the screen and saves the result. Returning true for every
                // event keeps the button from acting on the gesture in any other way.
                game_shop_move_button.setOnTouchListener(new View.OnTouchListener() {
                    // Kept as fields of the listener, not locals, so the offset measured at
                    // touch-down is still there for every later move event of the same gesture.
                    private int startX, startY, xLocationOfClickInsidePopup, yLocationOfClickInsidePopup, rawCurrentX, rawCurrentY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // getActionMasked strips the pointer index, so a second finger's down and
                        // up reach the same cases as the first finger's and restart the offset
                        // measurement.
                        final int action = event.getActionMasked();

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // getX and getY are relative to the move button, not to the popup,
                                // so the button's own offset inside the popup is added below.
                                startX = (int) event.getX();
                                startY = (int) event.getY();

                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                // get location of this view
                                int[] locationOfPopupWindow = new int[2];
                                // Screen position of the popup's content view, used with the
                                // button's screen position to find how far the button sits from
                                // the popup's corner.
                                shopView.getLocationOnScreen(locationOfPopupWindow);
                                int xLocationOfPopupWindow = locationOfPopupWindow[0];
                                int yLocationOfPopupWindow = locationOfPopupWindow[1];

                                // location of the move button
                                int[] locationOfMoveButton = new int[2];
                                game_shop_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];

                                // Offset of the touch from the popup's top-left corner: the
                                // button's offset inside the popup plus the touch point inside the
                                // button. Example: popup at screen x 100, button at screen x 340
                                // and a touch 12 pixels into the button give 252.
                                xLocationOfClickInsidePopup = (xLocationOfMoveButton - xLocationOfPopupWindow) + startX;
                                yLocationOfClickInsidePopup = (yLocationOfMoveButton - yLocationOfPopupWindow) + startY;

                                LoggerWrite("v", TAG, "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
                                LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

                                break;
                            // Up, pointer-up and cancel only record the last raw position. Nothing
                            // is moved or saved on lift, because every move event has already
                            // repositioned the window and written the preference.
                            case MotionEvent.ACTION_POINTER_UP:
                                case MotionEvent.ACTION_UP:
                                    rawCurrentX = (int) event.getRawX();
                                    rawCurrentY = (int) event.getRawY();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            // Each move both repositions the window and rewrites the location
                            // preference, so the saved position follows the last move even if the
                            // gesture ends in a cancel.
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                // get location of mapImageView
                                int[] locationOfMapImageViewScreen = new int[2];
                                // The map view's screen and window positions are read on each
                                // move; their difference is the offset between screen coordinates,
                                // used by raw touch points, and the window coordinates used for
                                // the popup position here.
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewScreen);
                                int xLocationOfMapImageViewScreen = locationOfMapImageViewScreen[0];
                                int yLocationOfMapImageViewScreen = locationOfMapImageViewScreen[1];
                                int[] locationOfMapImageViewWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewWindow);
                                int xLocationOfMapImageViewWindow = locationOfMapImageViewWindow[0];
                                int yLocationOfMapImageViewWindow = locationOfMapImageViewWindow[1];
                                // Vertical part of that offset. Subtracting it from the raw touch
                                // y turns the finger's screen position into the same frame the
                                // popup position is set in.
                                int topOfScreenToupperBoundsOfMapImageView = yLocationOfMapImageViewScreen - yLocationOfMapImageViewWindow;

                                LoggerWrite("v", TAG,"LocationOfMapImageView(Screen): " + xLocationOfMapImageViewScreen + "," + yLocationOfMapImageViewScreen);
                                LoggerWrite("v", TAG,"LocationOfMapImageView(Window): " + xLocationOfMapImageViewWindow + "," + yLocationOfMapImageViewWindow);

                                // Example: raw x 500, map view at screen x 0 and window x 0, and
                                // offset 252 give 248. With a 1080-pixel-wide screen and a
                                // 900-pixel-wide panel, 248 plus 900 passes 1080, so x becomes
                                // 180. A panel wider than the screen ends with a negative x, since
                                // the right-edge test runs second.
                                int mCurrentX = (rawCurrentX - (xLocationOfMapImageViewScreen - xLocationOfMapImageViewWindow)) - xLocationOfClickInsidePopup;
                                // X is forced to 0 only when mCurrentX is negative.
                                // It is forced to screen width minus panel width when
                                // mCurrentX plus the panel width passes the screen width.
                                // These tests read the new panel position, mCurrentX.
                                if (mCurrentX < 0) {
                                    mCurrentX = 0;
                                }
                                if (mCurrentX + shopView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    mCurrentX = GameActivity.scrnsizePixels.x - shopView.getWidth();
                                }

                                // Example: raw y 700, a 63-pixel screen-to-window shift and a
                                // 40-pixel offset give 597. With a 1920-pixel-tall screen and a
                                // 1400-pixel-tall panel, 597 plus 1400 is 1997, which passes 1920,
                                // so y becomes 520.
                                int mCurrentY = (rawCurrentY - topOfScreenToupperBoundsOfMapImageView) - yLocationOfClickInsidePopup;
                                // Y uses the same two tests as X, taken against mCurrentY
                                // and the panel height.
                                if (mCurrentY < 0) {
                                    mCurrentY = 0;
                                }
                                if (mCurrentY + shopView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - shopView.getHeight();
                                }

                                LoggerWrite("v", TAG,"mCurrent: " + mCurrentX + "," + mCurrentY  );
                                // Width and height of -1 keep the current size, so only the
                                // position changes; the final true forces the update through even
                                // when the window would otherwise not be refreshed.
                                shopPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);
                                // Orientation is read on each move, so the position lands in the
                                // pair for whatever orientation the device is in at that moment;
                                // the other pair is carried over from the stored string.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);
                                break;
                        }
                        return true;
                    }
                });

                // exit shop
                ImageButton game_shop_close_button = (ImageButton) shopView.findViewById(R.id.game_shop_close_button);
                // Closing happens on lift, not on press. Down, pointer-down and cancel are
                // consumed without effect, so a press that is cancelled, for example by the system
                // taking the gesture, leaves the shop open.
                game_shop_close_button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getActionMasked();

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                                // The guard makes a second lift after closing a no-op; without it
                                // the dismiss call would run on the null shopPopupWindow left by
                                // the first close.
                                if (isViewVisible) {
                                    // play a click sound
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

                                    // Dismissing, dropping the reference and clearing the flag go
                                    // together: MovePopupWindowToPrefAfterOrientationChange relies
                                    // on the flag being false whenever the field is null.
                                    shopPopupWindow.dismiss();
                                    shopPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                        }
                        return true;
                    }
                });

                // the tab view
                final TabLayout game_shop_tablayout = (TabLayout) shopView.findViewById(R.id.game_shop_tablayout);
                // Applies the game's font to every view inside the tab layout before the first tab
                // selection is made.
                GameActivity.setFontForContainer(game_shop_tablayout);
                // The stored tab is selected before the listener is attached, so this initial
                // selection fires no callbacks: opening the shop does not send shopSellWindow and
                // does not trigger a repaint beyond the one at the end of ShowPopupShop.
                // currentShopTab must name an existing tab here, because getTabAt returns null for
                // an index with no tab.
                game_shop_tablayout.getTabAt(currentShopTab).select();
                game_shop_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        LoggerWrite("i", TAG, "onTabSelected.tab.getPosition(): " + tab.getPosition());
                        // Selecting tab 0 repaints at once from the buy lists already held.
                        // Selecting tab 1 only records the choice; this listener does not repaint
                        // for the sell tab, so whatever the table shows stays until RepaintShop
                        // runs again.
                        if (game_shop_tablayout.getSelectedTabPosition() == 0) {
                            currentShopTab = 0;
                            RepaintShop();
                        } else if (game_shop_tablayout.getSelectedTabPosition() == 1) {
                            currentShopTab = 1;
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        LoggerWrite("i", TAG, "onTabUnselected.tab.getPosition(): " + tab.getPosition());
                        // Leaving the buy tab sends shopSellWindow through a new
                        // SendToServerAsyncTask; leaving the sell tab sends nothing. A new task
                        // object is created for every send.
                        if (tab.getPosition() == 0) {
                            new SendToServerAsyncTask().execute("shopSellWindow");
                        }

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                // set the window layout type through reflection
                for (Method method : PopupWindow.class.getMethods()) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(shopPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // RepaintShop posts through runOnUiThread, which on the UI thread runs its action
                // at once, so the rows are built before this runnable returns.
                RepaintShop();
            }
        });
    }


    /**
     * Rebuilds the header row and every table row for currentShopTab on the UI thread. Both tables
     * are cleared first, so it can run any number of times without duplicating rows. It reads
     * shopView, so ShowPopupShop must have run. Buy rows send their row index in
     * shopBuyWindowPurchase; sell rows send their backpack slot in shopSellWindowSale. Each row's
     * icon gets the same press, drag and long-press handling.
     */
    public void RepaintShop() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();

                // The header and the row table are emptied before refilling, so after the lists
                // change only current rows remain, and a retry after a failed sell pass starts
                // again from an empty table.
                TableLayout game_shop_table_header = (TableLayout) shopView.findViewById(R.id.game_shop_table_header);
                game_shop_table_header.removeAllViews();

                final TableLayout game_shop_table = (TableLayout) shopView.findViewById(R.id.game_shop_table);
                game_shop_table.removeAllViews();

                // The header row is inflated from window_shop_header and placed in the separate
                // header table, not among the item rows, so clearing and rebuilding rows never
                // touches its layout.
                TableRow row_header = (TableRow) inflater.inflate(R.layout.window_shop_header, null);
                game_shop_table_header.addView(row_header);

                LoggerWrite("v", TAG, "currentShopTab: " + currentShopTab);

                // A currentShopTab other than 0 or 1 leaves the table empty while the header and
                // the scroll-to-top still run.
                if (currentShopTab == 0) {
                // Row i reads index i of each buy list it uses, so a list shorter than
                // totalShopBuyItems throws IndexOutOfBoundsException. Unlike the sell pass, this
                // loop has no catch around it, so the exception ends the runnable with the rows
                // added so far.
                for (int i = 0; i < totalShopBuyItems; i++) {
                    final TableRow row = (TableRow) inflater.inflate(R.layout.window_shop_row, null);
                    // Dividers are drawn only between cells, in the theme's light text color.
                    row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));    // divider color

                    // Final copy of the loop index for the listeners below, which run long after
                    // the loop has finished and need the row they were created for.
                    final int jj = i;

                    // With a ".png" or ".gif" name the picture is set as the row's icon; since
                    // rows are inflated fresh on each repaint, no picture from an earlier repaint
                    // stays behind.
                    final ImageView FINALgame_shop_row_icon_imageview = (ImageView) row.findViewById(R.id.game_shop_row_icon_imageview);
                    // Names ending in ".png" come from BitmapStore. Names ending in ".gif" are
                    // loaded by Glide from the MelveZo folder under the app's external files
                    // directory, resized to getDPFromPixels(32) square. Any other name leaves the
                    // icon as the layout defines it.
                    if (shopBuyHolderFilename.get(i).endsWith(".png")) {
                        FINALgame_shop_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(shopBuyHolderFilename.get(i)));
                    } else if (shopBuyHolderFilename.get(i).endsWith(".gif")) {
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopBuyHolderFilename.get(i)))
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(FINALgame_shop_row_icon_imageview);
                    }

                    // Records which icon and row were touched, arms the 400 ms long-press timer
                    // and tracks dragging through the static MapImageView fields. It returns true
                    // for every event, so the icon gets no click handling of its own. The sell
                    // rows attach an identical handler, and the menu tells the tabs apart by
                    // currentShopTab.
                    FINALgame_shop_row_icon_imageview.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                final int action = event.getAction();
                                switch (action & MotionEvent.ACTION_MASK) {

                                    case MotionEvent.ACTION_DOWN:
                                        LoggerWrite("i", TAG, "touch Raw xy: " + event. getRawX() + "," + event.getRawY());
                                        // Index and view are stored before the timer is posted, so
                                        // when the long press fires the menu anchors to, and
                                        // reads, the row touched last.
                                        mImageViewClicked = FINALgame_shop_row_icon_imageview;
                                        mImageViewClickedNumber = jj;
                                        isShortPress = true;
                                        // The start point goes into MapImageView's static fields,
                                        // which other views in the game can also use, and the move
                                        // case measures the threshold against them.
                                        MapImageView.startX = (int) event.getX();
                                        MapImageView.startY = (int) event.getY();
                                        // open the long press menu if the press is held
                                        handler.postDelayed(mLongPressed, 400);
                                        break;

                                    case MotionEvent.ACTION_MOVE:
                                        // Java binds && tighter than ||, so the test reads
                                        // draggingItem OR (isShortPress AND moved more than 10
                                        // pixels on either axis). Example: a press starting at
                                        // 20,20 that reaches 25,33 has moved 13 on y, so it
                                        // becomes a drag.
                                        if (MapImageView.draggingItem || isShortPress && (Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD ||
                                                Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD)) {
                                            // The pending long press is cancelled only on the
                                            // first move that becomes a drag. Later moves find
                                            // draggingItem already true and skip this.
                                            // MapImageView.startX and startY, set at touch-down,
                                            // are the reference point here.
                                            if (!MapImageView.draggingItem) {
                                                LoggerWrite("v", TAG, "first drag raw x,y: "+event. getRawX() + "," + event.getRawY());
                                                handler.removeCallbacks(mLongPressed);
                                            }

                                            LoggerWrite("v", TAG, "dragging raw x,y: "+event. getRawX() + "," + event.getRawY());
                                            MapImageView.draggingItem = true;
                                            isShortPress = false;
                                        }
                                        break;

                                    case MotionEvent.ACTION_UP:
                                    case MotionEvent.ACTION_CANCEL:
                                        // Removing the callback here ends a press shorter than 400
                                        // ms without opening the menu; after the menu has already
                                        // opened the call finds nothing to remove.
                                        handler.removeCallbacks(mLongPressed);
                                        // A lift that never passed the threshold only clears the
                                        // flag; a short press triggers no action on this icon.
                                        if (isShortPress) {
                                            LoggerWrite("v", TAG, "shortpress ");
                                            isShortPress = false;
                                        } else if (MapImageView.draggingItem) {
                                            LoggerWrite("v", TAG, "release drag ");
                                        }
                                        break;
                                }
                                return true;
                            }
                        });

                    // Name cell, filled from the same row index as the icon.
                    TextView FINALgame_shop_row_name_value = (TextView) row.findViewById(R.id.game_shop_row_name_value);
                    FINALgame_shop_row_name_value.setText(shopBuyHolderName.get(i));

                    // Parsed once for the price cell. A non-numeric price throws
                    // NumberFormatException here, before the quantity picker or total cell are
                    // set, and the quantity listener re-parses the same string on each change.
                    final int backpackPriceInt = Integer.parseInt(shopBuyHolderPrice.get(i));
                    TextView FINALgame_shop_row_price_value = (TextView) row.findViewById(R.id.game_shop_row_price_value);
                    // thousandsCommasNumberFormatter groups digits, so 12500 is shown as 12,500.
                    FINALgame_shop_row_price_value.setText(thousandsCommasNumberFormatter.format(backpackPriceInt));

                    final NumberPickerHorizontal FINALgame_shop_row_quantity_value = (NumberPickerHorizontal) row.findViewById(R.id.game_shop_row_quantity_value);
                    // Weapons and armor can be bought only one at a time: the picker's maximum
                    // becomes 1 and it is disabled. Every other type can be bought up to 99 per
                    // click.
                    if (shopBuyHolderWAIType.get(i).equals("W") || shopBuyHolderWAIType.get(i).equals("A")) {
                        FINALgame_shop_row_quantity_value.setMaxValue(1);
                        FINALgame_shop_row_quantity_value.setEnabled(false);
                    } else {
                        FINALgame_shop_row_quantity_value.setMaxValue(99);
                    }
                    // Recomputes the row total on every picker change from the captured row's
                    // price. Example: a new value of 3 and a price of "1250" give 3750, shown as
                    // 3,750. The product is int arithmetic, so it wraps past Integer.MAX_VALUE
                    // once price times quantity exceeds it; at 99 that happens for prices above
                    // 21,691,754.
                    FINALgame_shop_row_quantity_value.setOnValueChangedListener(new NumberPickerHorizontal.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPickerHorizontal picker, int oldVal, int newVal) {
                            int total = newVal * Integer.parseInt(shopBuyHolderPrice.get(jj));
                            ((TextView) row.findViewById(R.id.game_shop_row_total_value)).setText( thousandsCommasNumberFormatter.format(total));
                        }
                    });

                    // The initial total uses the picker's starting value, so the total cell
                    // matches the picker before the user touches it; a picker starting at 0 shows
                    // a total of 0.
                    int total = FINALgame_shop_row_quantity_value.getValue() * Integer.parseInt(shopBuyHolderPrice.get(i));
                    TextView FINALgame_shop_row_total_value = (TextView) row.findViewById(R.id.game_shop_row_total_value);
                    FINALgame_shop_row_total_value.setText(thousandsCommasNumberFormatter.format(total));

                    // The same view is fetched twice, once as a Button to set its label and once
                    // as a plain View to attach the click listener.
                    Button FINALgame_shop_row_action_value = (Button) row.findViewById(R.id.game_shop_row_action_value);
                    FINALgame_shop_row_action_value.setText(MyCommandReceiver.GetStringById(R.string.shopframe_buy_button_buy_text));

                    View FINALgame_shop_row_action_button = row.findViewById(R.id.game_shop_row_action_value);
                    // Sends the row index and the picked quantity. Example: row 2 with quantity 5
                    // sends shopBuyWindowPurchase|2|5. A quantity of 0 sends nothing, so a click
                    // with the picker at 0 has no effect.
                    FINALgame_shop_row_action_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoggerWrite("i", TAG, "click buy item number: " + jj);

                            // This local i shadows nothing from the loop, which has long ended; it
                            // is the captured jj, the row this button belongs to.
                            int i = jj;
                            int quantity = FINALgame_shop_row_quantity_value.getValue();
                            if (quantity > 0) {
                                new SendToServerAsyncTask().execute("shopBuyWindowPurchase|" + i + "|" + quantity);
                            }
                        }
                    });
                    // Rows are appended in list order, so the table order matches the list index
                    // used in the purchase command.
                    game_shop_table.addView(row);
                }
            } else if (currentShopTab == 1) {
                    // The whole sell pass runs inside a try. Any exception while building rows,
                    // such as a list shorter than totalShopSellItems, an unparsable price or
                    // quantity limit, or a missing view, stops the loop and schedules a fresh
                    // RepaintShop instead of propagating.
                    try {
                        LoggerWrite("i", TAG, "totalShopSellItems: " + totalShopSellItems);
                        for (int i = 0; i < totalShopSellItems; i++) {
                            LoggerWrite("i", TAG, "price bug i: " + i);
                            // Sell rows use the same row layout and dividers as the buy rows, so
                            // both tabs share the same header columns.
                            final TableRow row = (TableRow) inflater.inflate(R.layout.window_shop_row, null);
                            row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                            row.setDividerDrawable(new ColorDrawable(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT)));    // divider color

                            // Captured row index for the sell listeners, which use it both for
                            // list lookups and for the backpackSlots lookup at click time.
                            final int jj = i;

                            // The icon is loaded by the same suffix rule as on the buy tab, but
                            // read from shopSellHolderFilename.
                            final ImageView FINALgame_shop_row_icon_imageview = (ImageView) row.findViewById(R.id.game_shop_row_icon_imageview);
                            if (shopSellHolderFilename.get(i).endsWith(".png")) {
                                FINALgame_shop_row_icon_imageview.setImageBitmap(BitmapStore.get().getBitmap(shopSellHolderFilename.get(i)));
                            } else if (shopSellHolderFilename.get(i).endsWith(".gif")) {
                                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopSellHolderFilename.get(i)))
                                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                        .into(FINALgame_shop_row_icon_imageview);
                            }

                            // Weapons and armor get a frame from getPlusResource chosen by plus
                            // level and looted state, where looted means either looter or lootee
                            // differs from "no". Every other type gets the plain bordered_stuff
                            // frame. The frame is set as the background, so the icon picture draws
                            // on top of it.
                            if (shopSellHolderWAIType.get(i).equals("W") || shopSellHolderWAIType.get(i).equals("A")) {
                                final boolean isLooted = !shopSellHolderLooter.get(i).equals("no") || !shopSellHolderLootee.get(i).equals("no");
                                FINALgame_shop_row_icon_imageview.setBackgroundResource(getPlusResource(shopSellHolderPlus.get(i), isLooted, false));
                            } else {
                                FINALgame_shop_row_icon_imageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                            }


                            // Same press, drag and long-press logic as the buy icons, except that
                            // the stored row index refers to the sell lists; the long-press menu
                            // picks the right lists through currentShopTab at the time an entry is
                            // chosen.
                            FINALgame_shop_row_icon_imageview.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    final int action = event.getAction();
                                    switch (action & MotionEvent.ACTION_MASK) {

                                        case MotionEvent.ACTION_DOWN:
                                            LoggerWrite("i", TAG, "touch Raw xy: " + event. getRawX() + "," + event.getRawY());
                                            // Stored view and sell-row index are what the menu
                                            // anchors to and reads if this press is held for 400
                                            // ms.
                                            mImageViewClicked = FINALgame_shop_row_icon_imageview;
                                            mImageViewClickedNumber = jj;
                                            isShortPress = true;
                                            MapImageView.startX = (int) event.getX();
                                            MapImageView.startY = (int) event.getY();
                                            // open the long press menu if the press is held
                                            handler.postDelayed(mLongPressed, 400);
                                            break;

                                        case MotionEvent.ACTION_MOVE:
                                            // Same drag test as on the buy tab: draggingItem, or a
                                            // short press that has moved more than 10 pixels on
                                            // either axis from the touch-down point.
                                            if (MapImageView.draggingItem || isShortPress && (Math.abs(MapImageView.startX - event.getX()) > SCROLL_THRESHOLD ||
                                                    Math.abs(MapImageView.startY - event.getY()) > SCROLL_THRESHOLD)) {
                                                if (!MapImageView.draggingItem) {
                                                    LoggerWrite("v", TAG, "first drag raw x,y: "+event. getRawX() + "," + event.getRawY());
                                                    handler.removeCallbacks(mLongPressed);
                                                }

                                                LoggerWrite("v", TAG, "dragging raw x,y: "+event. getRawX() + "," + event.getRawY());
                                                MapImageView.draggingItem = true;
                                                isShortPress = false;
                                            }
                                            break;

                                        case MotionEvent.ACTION_UP:
                                        case MotionEvent.ACTION_CANCEL:
                                            // Cancelling the pending callback on lift or cancel
                                            // keeps a short sell-row press from opening the menu.
                                            handler.removeCallbacks(mLongPressed);
                                            if (isShortPress) {
                                                LoggerWrite("v", TAG, "shortpress ");
                                                isShortPress = false;
                                            } else if (MapImageView.draggingItem) {
                                                LoggerWrite("v", TAG, "release drag ");
                                            }
                                            break;
                                    }
                                    return true;
                                }
                            });

                            TextView FINALgame_shop_row_name_value = (TextView) row.findViewById(R.id.game_shop_row_name_value);
                            // Name cell for the sell row.
                            FINALgame_shop_row_name_value.setText(shopSellHolderName.get(i));

                            // The sell price is parsed here; a non-numeric value throws into the
                            // surrounding catch, which schedules a retry.
                            final int backpackPriceInt = Integer.parseInt(shopSellHolderPrice.get(i));
                            TextView FINALgame_shop_row_price_value = (TextView) row.findViewById(R.id.game_shop_row_price_value);
                            FINALgame_shop_row_price_value.setText(thousandsCommasNumberFormatter.format(backpackPriceInt));

                            final NumberPickerHorizontal FINALgame_shop_row_quantity_value = (NumberPickerHorizontal) row.findViewById(R.id.game_shop_row_quantity_value);
                            // Weapons and armor are capped at 1 and disabled as on the buy tab.
                            // Other rows can sell up to the parsed QuantityMax, and a non-integer
                            // limit throws into the catch below.
                            if (shopSellHolderWAIType.get(i).equals("W") || shopSellHolderWAIType.get(i).equals("A")) {
                                FINALgame_shop_row_quantity_value.setMaxValue(1);
                                FINALgame_shop_row_quantity_value.setEnabled(false);
                            } else {
                                FINALgame_shop_row_quantity_value.setMaxValue(Integer.parseInt(shopSellHolderQuantityMax.get(i)));
                            }
                            // Same total recomputation as the buy tab, but against the sell price
                            // at the captured row; the int product can wrap on very large prices
                            // in the same way.
                            FINALgame_shop_row_quantity_value.setOnValueChangedListener(new NumberPickerHorizontal.OnValueChangeListener() {
                                @Override
                                public void onValueChange(NumberPickerHorizontal picker, int oldVal, int newVal) {
                                    int total = newVal * Integer.parseInt(shopSellHolderPrice.get(jj));
                                    ((TextView) row.findViewById(R.id.game_shop_row_total_value)).setText(thousandsCommasNumberFormatter.format(total));
                                }
                            });

                            LoggerWrite("i", TAG, "price bug shopSellHolderName: " + shopSellHolderName.get(i));
                            LoggerWrite("i", TAG, "price bug shopSellHolderPrice: " + shopSellHolderPrice.get(i));

                            // Example: picker value 2 and a sell price of "300" give 600 in the
                            // total cell.
                            int total = FINALgame_shop_row_quantity_value.getValue() * Integer.parseInt(shopSellHolderPrice.get(i));
                            TextView FINALgame_shop_row_total_value = (TextView) row.findViewById(R.id.game_shop_row_total_value);
                            FINALgame_shop_row_total_value.setText(thousandsCommasNumberFormatter.format(total));

                            // Rows that are not weapons or armor can always be sold. Weapons and
                            // armor can be sold only while their looter is "no". Example: a W row
                            // with looter "no" but a lootee set still shows the sell label, though
                            // its icon uses the looted frame; a W row with any other looter gets
                            // the looted label in the bad color and a disabled button.
                            if (!(shopSellHolderWAIType.get(i).equals("W") || shopSellHolderWAIType.get(i).equals("A")) || shopSellHolderLooter.get(i).equals("no")) {
                                ((Button) row.findViewById(R.id.game_shop_row_action_value)).setText(MyCommandReceiver.GetStringById(R.string.shopframe_sell_button_sell_text));
                                ((Button) row.findViewById(R.id.game_shop_row_action_value)).setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                            } else {
                                ((Button) row.findViewById(R.id.game_shop_row_action_value)).setText(MyCommandReceiver.GetStringById(R.string.shopframe_sell_button_looted_text));
                                ((Button) row.findViewById(R.id.game_shop_row_action_value)).setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
                                ((Button) row.findViewById(R.id.game_shop_row_action_value)).setEnabled(false);
                            }

                            View FINALgame_shop_row_action_button = row.findViewById(R.id.game_shop_row_action_value);
                            // Sends the backpack slot for the row, not the row index. Example:
                            // backpackSlots[3] is 17 and the picker shows 2, so row 3 sends
                            // shopSellWindowSale|17|2. A quantity of 0 sends nothing. The lookup
                            // runs at click time, outside the repaint's try, so a null or short
                            // backpackSlots throws inside the click.
                            FINALgame_shop_row_action_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LoggerWrite("i", TAG, "click sell item number: " + jj);

                                    int i = jj;
                                    int quantity = FINALgame_shop_row_quantity_value.getValue();
                                    if (quantity > 0) {
                                        new SendToServerAsyncTask().execute("shopSellWindowSale|" + backpackSlots[i] + "|" + quantity);
                                    }
                                }
                            });
                            // Rows are added one by one, so after an exception the table holds the
                            // rows built before the failing one until the retry clears it.
                            game_shop_table.addView(row);
                        }
                    } catch (Exception e) {
                        // try the repaint again
                        game_shop_table.post(new Runnable() {
                            @Override
                            public void run() {
                                // The retry is posted to game_shop_table, so it runs after work
                                // already queued there. It calls RepaintShop again, which clears
                                // both tables and reads currentShopTab afresh, so if the tab
                                // changed meanwhile it draws that tab instead.
                                RepaintShop();
                            }
                        });
                }
            }

                // scroll to the top of the scrollView
            final ScrollView game_shop_table_scroller = (ScrollView) shopView.findViewById(R.id.game_shop_table_scroller);
                // Posted so the scroll runs after the new rows have been laid out; scrolling
                // immediately would act on the content height from before the rebuild.
                game_shop_table_scroller.post(new Runnable() {
                    @Override
                    public void run () {
                        game_shop_table_scroller.smoothScrollTo(0, 0);
                    }
                });
            }
        });
    }

    /**
     * Moves an open shop to the saved position for the current orientation, parsing the same
     * "portraitX,portraitY,landscapeX,landscapeY" string with the same reset to zeros. It does
     * nothing while isViewVisible is false, and it calls update on shopPopupWindow directly, so
     * that field must be set whenever the flag is true.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {

        String shopLocationPref = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_shop_locations_key), "0,0,0,0");
        String[] xyValues;
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        // Example: a stored "10,20,abc,40" fails on the third field, so both pairs fall back to
        // 0,0 even though the portrait pair parsed.
        try {
            xyValues = shopLocationPref.split(",");
            portraitX = Integer.parseInt(xyValues[0]);
            portraitY = Integer.parseInt(xyValues[1]);
            landscapeX = Integer.parseInt(xyValues[2]);
            landscapeY = Integer.parseInt(xyValues[3]);
        } catch (Exception e) {
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        // Only the position changes: -1 for width and height keeps the current size, and the final
        // true forces the window to refresh at the new spot.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
                ShopPanel.shopPopupWindow.update(landscapeX, landscapeY, -1, -1, true);
            else
                ShopPanel.shopPopupWindow.update(portraitX, portraitY, -1, -1, true);
        }
    }

    /**
     * Rewrites the location preference, replacing only the pair for the given orientation and
     * keeping the other pair as stored. Example: stored "10,20,30,40" with landscape and 55,66
     * gives "10,20,55,66"; portrait with the same numbers gives "55,66,30,40". If the stored
     * string fails to parse, the kept pair is written back as 0,0.
     */
    public void saveWindowLocationPreference(boolean isLandscapeOrientation, int shopX, int shopY) {

        String shopLocationPref = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_shop_locations_key), "0,0,0,0");
        String[] xyValues;
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        try {
            xyValues = shopLocationPref.split(",");
            portraitX = Integer.parseInt(xyValues[0]);
            portraitY = Integer.parseInt(xyValues[1]);
            landscapeX = Integer.parseInt(xyValues[2]);
            landscapeY = Integer.parseInt(xyValues[3]);
        } catch (Exception e) {
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isLandscapeOrientation) {
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_shop_locations_key), portraitX + "," + portraitY + "," + shopX + "," + shopY);
        } else { // isPortraitOrientation
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_shop_locations_key), shopX + "," + shopY + "," + landscapeX + "," + landscapeY);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background
        // without blocking, which suits a method called on every drag move; a read through the
        // same SharedPreferences right after already sees the new string.
        editor.apply();
    }

    /**
     * Shows the long-press menu anchored to the last touched icon, with identify as id 1 and
     * inspect as id 2. The handler reads currentShopTab and mImageViewClickedNumber when an entry
     * is picked, not when the menu opened, so it acts on whichever row was touched last.
     */
    private void ShowPopupMenuLongPress() {
        // Wrapping the activity in JayTheme_PopupMenu styles this menu without changing the
        // activity's own theme.
        Context wrapper = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
        PopupMenu popupMenuLongPress = new PopupMenu(wrapper, mImageViewClicked);
        popupMenuLongPress.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popupMenuLongPress.getMenu().add(Menu.NONE, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        // The listener and the title fonts are set after show. The listener still receives every
        // choice, because choices arrive later as touch events on this same thread, after this
        // method has returned.
        popupMenuLongPress.show();
        popupMenuLongPress.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        // The identify text starts with the localized prefix and an opening quote.
                        // On the buy tab the name and a closing quote follow; for a buy row named
                        // "Axe" the text ends in 'Axe'.
                        String sayThis = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " '";

                        if (currentShopTab == 0) { // buy
                            sayThis += shopBuyHolderName.get(mImageViewClickedNumber) + "'.";
                        } else if (currentShopTab == 1) { // sell
                            // Sell rows insert extra text before the quoted name: a stack count
                            // with thousands separators for type I, or a "+N " prefix for weapons
                            // and armor whose plus is not "0". A plus of "0" adds nothing.
                            if (shopSellHolderWAIType.get(mImageViewClickedNumber).equals("I")) {
                                int quantityInt = Integer.parseInt(shopSellHolderQuantity.get(mImageViewClickedNumber));
                                sayThis += "(" + thousandsCommasNumberFormatter.format(quantityInt) + ") ";
                            } else if (shopSellHolderWAIType.get(mImageViewClickedNumber).equals("W") || shopSellHolderWAIType.get(mImageViewClickedNumber).equals("A")) {
                                // don't show +0 for normal wep
                                if (!shopSellHolderPlus.get(mImageViewClickedNumber).equals("0"))
                                    sayThis += "+" + shopSellHolderPlus.get(mImageViewClickedNumber) + " ";
                            }
                            sayThis += "'" + shopSellHolderName.get(mImageViewClickedNumber) + "'.";
                        }
                        // The same text is added to the chat list under the label "server" and
                        // shown as a long toast, so it is seen whether or not the chat is open.
                        commandReceiver.addToChatList("server", 0, sayThis);
                        ShowLongToast(sayThis);
                        return true;

                    // Inspect opens the detail panel matching the touched row's type on the
                    // current tab; a type other than W, A or I, or a tab other than 0 or 1, opens
                    // nothing but the entry still counts as handled.
                    case 2:
                        if (currentShopTab == 0) { // buy
                            showBuyCtrlPopup(mImageViewClickedNumber);
                        } else if (currentShopTab == 1) { // sell
                            showSellCtrlPopup(mImageViewClickedNumber);
                        }
                        return true;
                    // Any other id is reported as not handled, leaving it to other handlers.
                    default:
                        return false;
                }
            }
        });

        // Each title is replaced by a SpannableString carrying a CustomTypeFaceSpan in the current
        // game font over its whole length, so both entries match the rest of the interface.
        // SPAN_INCLUSIVE_INCLUSIVE also covers text later inserted at either end of the title.
        for (int i = 0; i < popupMenuLongPress.getMenu().size(); i++) {
            MenuItem menuItem = popupMenuLongPress.getMenu().getItem(i);
            Typeface externalFont = MyCommandReceiver.GetCurrentFont();
            SpannableString s = new SpannableString(menuItem.getTitle());
            s.setSpan(new CustomTypeFaceSpan("", externalFont, -1), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(s);
        }
    }

    /**
     * Fills and shows the detail panel for buy row shopBuyHolderNumber, choosing the weapon, armor
     * or item panel from its type letter; any other letter shows nothing. Each branch dismisses a
     * panel of the same kind that is already showing, shows it again over
     * gameActivityRelativeLayout, sets its isViewVisible flag, then writes the row's values into
     * the panel's new view. Every list read must hold the row and every numeric field must parse.
     */
    private void showBuyCtrlPopup(final int shopBuyHolderNumber) {
        if (shopBuyHolderWAIType.get(shopBuyHolderNumber).equals("W")) {
            // Dismiss the popupWindow if it is already showing.
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }

            // The flag is set after the panel is shown, so the next dismissal check, here or in
            // the sell popup, finds this panel open.
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            // for title things
            TextView textview = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // Rarity is parsed afresh for each test, so a non-numeric string throws
            // NumberFormatException before the title text is set.
            if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.COMMON.index()) { // common
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.UNCOMMON.index()) { // uncommon
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.RARE.index()) { // rare
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.UBER.index()) { // uber
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            // for item image
            ImageView imageView = (ImageView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            // Unlike the table rows, an empty file name clears the picture to transparent, so the
            // previous item's image is not left in the panel; a name with any other suffix leaves
            // the image view unchanged.
            if (shopBuyHolderFilename.get(shopBuyHolderNumber).endsWith(".png")) {
                imageView.setImageBitmap(BitmapStore.get().getBitmap(shopBuyHolderFilename.get(shopBuyHolderNumber)));
            } else if (shopBuyHolderFilename.get(shopBuyHolderNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopBuyHolderFilename.get(shopBuyHolderNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imageView);
            } else if (shopBuyHolderFilename.get(shopBuyHolderNumber).equals("")) {
                imageView.setImageResource(android.R.color.transparent);
            }

            // Title and description come straight from the list strings with no formatting.
            textview.setText(shopBuyHolderName.get(shopBuyHolderNumber));
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description)).setText(shopBuyHolderDescription.get(shopBuyHolderNumber));

            // Requirements
            TextView requiredStrength = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength));
            // Each requirement line shows the label and the required value, and
            // getRequirementMetColor picks its color from the character's current total for that
            // stat and the required string.
            requiredStrength.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + shopBuyHolderRequiredStr.get(shopBuyHolderNumber));
            requiredStrength.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), shopBuyHolderRequiredStr.get(shopBuyHolderNumber))));
            TextView requiredConstitution = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution));
            requiredConstitution.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + shopBuyHolderRequiredCon.get(shopBuyHolderNumber));
            requiredConstitution.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), shopBuyHolderRequiredCon.get(shopBuyHolderNumber))));
            TextView requiredDexterity = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity));
            requiredDexterity.setText(GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + shopBuyHolderRequiredDex.get(shopBuyHolderNumber));
            requiredDexterity.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), shopBuyHolderRequiredDex.get(shopBuyHolderNumber))));
            TextView requiredIntelligence = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence));
            requiredIntelligence.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + shopBuyHolderRequiredInt.get(shopBuyHolderNumber));
            requiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), shopBuyHolderRequiredInt.get(shopBuyHolderNumber))));
            TextView requiredLevel = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level));
            requiredLevel.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + shopBuyHolderRequiredLvl.get(shopBuyHolderNumber));
            // Level is compared as a string built from CharacterPanel.lblLevelVal, while the four
            // stats pass the totals from CharacterPanel's getters.
            requiredLevel.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), shopBuyHolderRequiredLvl.get(shopBuyHolderNumber))));
            TextView requiredSkill = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill));
            requiredSkill.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + shopBuyHolderRequiredSkill.get(shopBuyHolderNumber));
            // For weapons the skill requirement color uses the weapon class as the skill type,
            // paired with the required skill value.
            requiredSkill.setTextColor(MyCommandReceiver.GetColorById(getSkillRequirementMetColor(shopBuyHolderWeaponClass.get(shopBuyHolderNumber), shopBuyHolderRequiredSkill.get(shopBuyHolderNumber))));

            // Weapon type
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type)).setText(GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + shopBuyHolderWeaponClass.get(shopBuyHolderNumber));

            // Hit min, max, damage/second
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum)).setText(GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + shopBuyHolderHitMin.get(shopBuyHolderNumber));
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum)).setText(GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + shopBuyHolderHitMax.get(shopBuyHolderNumber));
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed)).setText(GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + shopBuyHolderSpeed.get(shopBuyHolderNumber));

            // Calculate damage/second
            TextView weaponDamagePerSecond = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second));
            // Average physical hit plus average elemental hit, in points per swing. Example: a hit
            // range of 10 to 20 averages 15 and an elemental range of 4 to 6 averages 5, giving
            // 20. Dividing by 2.0 keeps the halves, so 10 to 11 averages 10.5.
            double weaponHitImpactPerSecond = (Integer.parseInt(shopBuyHolderHitMin.get(shopBuyHolderNumber)) + Integer.parseInt(shopBuyHolderHitMax.get(shopBuyHolderNumber))) / 2.0 + (Integer.parseInt(shopBuyHolderEHitMin.get(shopBuyHolderNumber)) + Integer.parseInt(shopBuyHolderEHitMax.get(shopBuyHolderNumber))) / 2.0;
            // Speed is treated as milliseconds per swing and turned into seconds. Example: 20 per
            // swing at speed 1500 gives 20 / 1.5, about 13.333. A speed of 0 divides by 0.0 and
            // gives Infinity rather than throwing; a non-numeric speed throws
            // NumberFormatException.
            double weaponHitImpactFullSecond = weaponHitImpactPerSecond / (Integer.parseInt(shopBuyHolderSpeed.get(shopBuyHolderNumber)) / 1000.0);
            // "#.##" prints at most two decimals and drops trailing zeros, rounding half-even by
            // default: 13.333 shows as 13.33, 12.5 as 12.5 and 20.0 as 20.
            DecimalFormat df = new DecimalFormat("#.##");
            weaponDamagePerSecond.setText(GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + df.format(weaponHitImpactFullSecond));

            // Elemental hit min, max
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum)).setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + shopBuyHolderEHitMin.get(shopBuyHolderNumber));
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum)).setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + shopBuyHolderEHitMax.get(shopBuyHolderNumber));
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type)).setText(GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + shopBuyHolderElementalType.get(shopBuyHolderNumber));

            // Increase values
            TextView healthIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase));
            // Each bonus line pairs its label with the raw string, and getBuffPresentColor chooses
            // the color from that same string alone; the sixteen bonus lines here follow one
            // pattern, each reading its own buy list at this row.
            healthIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + shopBuyHolderHealthIncrease.get(shopBuyHolderNumber));
            healthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderHealthIncrease.get(shopBuyHolderNumber))));
            TextView manaIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase));
            manaIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + shopBuyHolderManaIncrease.get(shopBuyHolderNumber));
            manaIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderManaIncrease.get(shopBuyHolderNumber))));
            TextView skillTypeIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase));
            skillTypeIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + shopBuyHolderSkillType.get(shopBuyHolderNumber));
            skillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderSkillType.get(shopBuyHolderNumber))));
            TextView skillIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase));
            skillIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + shopBuyHolderSkillIncrease.get(shopBuyHolderNumber));
            skillIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderSkillIncrease.get(shopBuyHolderNumber))));
            TextView strengthIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase));
            strengthIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + shopBuyHolderStrengthIncrease.get(shopBuyHolderNumber));
            strengthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderStrengthIncrease.get(shopBuyHolderNumber))));
            TextView constitutionIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase));
            constitutionIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + shopBuyHolderConstitutionIncrease.get(shopBuyHolderNumber));
            constitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderConstitutionIncrease.get(shopBuyHolderNumber))));
            TextView dexterityIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase));
            dexterityIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + shopBuyHolderDexterityIncrease.get(shopBuyHolderNumber));
            dexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderDexterityIncrease.get(shopBuyHolderNumber))));
            TextView intelligenceIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase));
            intelligenceIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + shopBuyHolderIntelligenceIncrease.get(shopBuyHolderNumber));
            intelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderIntelligenceIncrease.get(shopBuyHolderNumber))));
            TextView armorIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase));
            armorIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + shopBuyHolderArmorIncrease.get(shopBuyHolderNumber));
            armorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderArmorIncrease.get(shopBuyHolderNumber))));
            TextView elementalArmorIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase));
            elementalArmorIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + shopBuyHolderElementalArmorIncrease.get(shopBuyHolderNumber));
            elementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderElementalArmorIncrease.get(shopBuyHolderNumber))));
            TextView damageIncreasePercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent));
            damageIncreasePercent.setText(GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + shopBuyHolderDamageIncreasePercent.get(shopBuyHolderNumber));
            damageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderDamageIncreasePercent.get(shopBuyHolderNumber))));
            TextView elementalDamageIncreasePercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent));
            elementalDamageIncreasePercent.setText(GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + shopBuyHolderElementalDamageIncreasePercent.get(shopBuyHolderNumber));
            elementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderElementalDamageIncreasePercent.get(shopBuyHolderNumber))));
            TextView expIncreasePercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent));
            expIncreasePercent.setText(GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + shopBuyHolderExpIncreasePercent.get(shopBuyHolderNumber));
            expIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderExpIncreasePercent.get(shopBuyHolderNumber))));
            TextView goldIncreasePercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent));
            goldIncreasePercent.setText(GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + shopBuyHolderGoldIncreasePercent.get(shopBuyHolderNumber));
            goldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderGoldIncreasePercent.get(shopBuyHolderNumber))));
            TextView luckIncreasePercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent));
            luckIncreasePercent.setText(GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + shopBuyHolderLuckIncreasePercent.get(shopBuyHolderNumber));
            luckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderLuckIncreasePercent.get(shopBuyHolderNumber))));
            TextView lightModifierPercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent));
            lightModifierPercent.setText(GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + shopBuyHolderLightModifierPercent.get(shopBuyHolderNumber));
            lightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderLightModifierPercent.get(shopBuyHolderNumber))));
        } else if (shopBuyHolderWAIType.get(shopBuyHolderNumber).equals("A")) {
            // Dismiss the popupWindow if it is already showing.
            if (PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }

            GameActivity.popupArmorPanel.ShowPopupPopupArmor(gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            // for item image
            ImageView imageViewModel = (ImageView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            // The picture is set before the title here, the reverse of the weapon branch; neither
            // step depends on the other.
            if (shopBuyHolderFilename.get(shopBuyHolderNumber).endsWith(".png")) {
                imageViewModel.setImageBitmap(BitmapStore.get().getBitmap(shopBuyHolderFilename.get(shopBuyHolderNumber)));
            } else if (shopBuyHolderFilename.get(shopBuyHolderNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopBuyHolderFilename.get(shopBuyHolderNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imageViewModel);
            } else if (shopBuyHolderFilename.get(shopBuyHolderNumber).equals("")) {
                imageViewModel.setImageResource(android.R.color.transparent);
            }

            // for title things
            TextView textview = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            // Same four-way rarity test as the weapon panel, applied to the armor title.
            if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.COMMON.index()) { // common
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.UNCOMMON.index()) { // uncommon
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.RARE.index()) { // rare
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.UBER.index()) { // uber
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            textview.setText(shopBuyHolderName.get(shopBuyHolderNumber));
            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description)).setText(shopBuyHolderDescription.get(shopBuyHolderNumber));

            // Requirements
            TextView requiredStrength = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength));
            // Armor requirement lines use the armorpopup strings but the same coloring rules: stat
            // totals for the four stats and the level value as a string.
            requiredStrength.setText(GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + shopBuyHolderRequiredStr.get(shopBuyHolderNumber));
            requiredStrength.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), shopBuyHolderRequiredStr.get(shopBuyHolderNumber))));
            TextView requiredConstitution = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution));
            requiredConstitution.setText(GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + shopBuyHolderRequiredCon.get(shopBuyHolderNumber));
            requiredConstitution.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), shopBuyHolderRequiredCon.get(shopBuyHolderNumber))));
            TextView requiredDexterity = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity));
            requiredDexterity.setText(GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + shopBuyHolderRequiredDex.get(shopBuyHolderNumber));
            requiredDexterity.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), shopBuyHolderRequiredDex.get(shopBuyHolderNumber))));
            TextView requiredIntelligence = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence));
            requiredIntelligence.setText(GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + shopBuyHolderRequiredInt.get(shopBuyHolderNumber));
            requiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), shopBuyHolderRequiredInt.get(shopBuyHolderNumber))));
            TextView requiredLevel = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level));
            requiredLevel.setText(GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + shopBuyHolderRequiredLvl.get(shopBuyHolderNumber));
            requiredLevel.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), shopBuyHolderRequiredLvl.get(shopBuyHolderNumber))));
            TextView requiredSkill = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill));
            requiredSkill.setText(GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + shopBuyHolderRequiredSkill.get(shopBuyHolderNumber));
            // Armor colors its skill line with the required skill type, where weapons use the
            // weapon class; the skill type itself is shown on its own line next.
            requiredSkill.setTextColor(MyCommandReceiver.GetColorById(getSkillRequirementMetColor(shopBuyHolderRequiredSkillType.get(shopBuyHolderNumber), shopBuyHolderRequiredSkill.get(shopBuyHolderNumber))));
            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype)).setText(GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + shopBuyHolderRequiredSkillType.get(shopBuyHolderNumber));

            // Armor
            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor)).setText(GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + shopBuyHolderArmor.get(shopBuyHolderNumber));

            // Elemental type/armor
            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type)).setText(GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + shopBuyHolderElementalType.get(shopBuyHolderNumber));
            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor)).setText(GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + shopBuyHolderElementalArmor.get(shopBuyHolderNumber));

            // Increase values
            TextView healthIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase));
            // Base armor and elemental armor above are shown untinted in the buy panel; these
            // bonus lines mirror the weapon panel's sixteen, read from the same buy lists at this
            // row.
            healthIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + shopBuyHolderHealthIncrease.get(shopBuyHolderNumber));
            healthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderHealthIncrease.get(shopBuyHolderNumber))));
            TextView manaIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase));
            manaIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + shopBuyHolderManaIncrease.get(shopBuyHolderNumber));
            manaIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderManaIncrease.get(shopBuyHolderNumber))));
            TextView skillTypeIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase));
            skillTypeIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + shopBuyHolderSkillType.get(shopBuyHolderNumber));
            skillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderSkillType.get(shopBuyHolderNumber))));
            TextView skillIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase));
            skillIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + shopBuyHolderSkillIncrease.get(shopBuyHolderNumber));
            skillIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderSkillIncrease.get(shopBuyHolderNumber))));
            TextView strengthIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase));
            strengthIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + shopBuyHolderStrengthIncrease.get(shopBuyHolderNumber));
            strengthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderStrengthIncrease.get(shopBuyHolderNumber))));
            TextView constitutionIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase));
            constitutionIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + shopBuyHolderConstitutionIncrease.get(shopBuyHolderNumber));
            constitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderConstitutionIncrease.get(shopBuyHolderNumber))));
            TextView dexterityIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase));
            dexterityIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + shopBuyHolderDexterityIncrease.get(shopBuyHolderNumber));
            dexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderDexterityIncrease.get(shopBuyHolderNumber))));
            TextView intelligenceIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase));
            intelligenceIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + shopBuyHolderIntelligenceIncrease.get(shopBuyHolderNumber));
            intelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderIntelligenceIncrease.get(shopBuyHolderNumber))));
            TextView armorIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase));
            armorIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + shopBuyHolderArmorIncrease.get(shopBuyHolderNumber));
            armorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderArmorIncrease.get(shopBuyHolderNumber))));
            TextView elementalArmorIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase));
            elementalArmorIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + shopBuyHolderElementalArmorIncrease.get(shopBuyHolderNumber));
            elementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderElementalArmorIncrease.get(shopBuyHolderNumber))));
            TextView damageIncreasePercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent));
            damageIncreasePercent.setText(GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + shopBuyHolderDamageIncreasePercent.get(shopBuyHolderNumber));
            damageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderDamageIncreasePercent.get(shopBuyHolderNumber))));
            TextView elementalDamageIncreasePercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent));
            elementalDamageIncreasePercent.setText(GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + shopBuyHolderElementalDamageIncreasePercent.get(shopBuyHolderNumber));
            elementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderElementalDamageIncreasePercent.get(shopBuyHolderNumber))));
            TextView expIncreasePercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent));
            expIncreasePercent.setText(GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + shopBuyHolderExpIncreasePercent.get(shopBuyHolderNumber));
            expIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderExpIncreasePercent.get(shopBuyHolderNumber))));
            TextView goldIncreasePercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent));
            goldIncreasePercent.setText(GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + shopBuyHolderGoldIncreasePercent.get(shopBuyHolderNumber));
            goldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderGoldIncreasePercent.get(shopBuyHolderNumber))));
            TextView luckIncreasePercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent));
            luckIncreasePercent.setText(GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + shopBuyHolderLuckIncreasePercent.get(shopBuyHolderNumber));
            luckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderLuckIncreasePercent.get(shopBuyHolderNumber))));
            TextView lightModifierPercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent));
            lightModifierPercent.setText(GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + shopBuyHolderLightModifierPercent.get(shopBuyHolderNumber));
            lightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderLightModifierPercent.get(shopBuyHolderNumber))));
        } else if (shopBuyHolderWAIType.get(shopBuyHolderNumber).equals("I")) {
            // Dismiss the popupWindow if it is already showing.
            if (PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null) {
                PopupItemPanel.popupItemPopupWindow.dismiss();
                PopupItemPanel.popupItemPopupWindow = null;
                PopupItemPanel.isViewVisible = false;
            }

            GameActivity.popupItemPanel.ShowPopupPopupItem(gameActivityRelativeLayout);
            PopupItemPanel.isViewVisible = true;

            // for title things
            TextView textview = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
            // Item titles follow the same rarity colors as weapons and armor.
            if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.COMMON.index()) { // common
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.UNCOMMON.index()) { // uncommon
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.RARE.index()) { // rare
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(shopBuyHolderRarity.get(shopBuyHolderNumber)) == Rarity.UBER.index()) { // uber
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            textview.setText(shopBuyHolderName.get(shopBuyHolderNumber));

            // for item image
            ImageView imageViewModel = (ImageView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
            // The same three-way picture rule as the other panels: .png, .gif, or an empty name
            // clearing to transparent.
            if (shopBuyHolderFilename.get(shopBuyHolderNumber).endsWith(".png")) {
                imageViewModel.setImageBitmap(BitmapStore.get().getBitmap(shopBuyHolderFilename.get(shopBuyHolderNumber)));
            } else if (shopBuyHolderFilename.get(shopBuyHolderNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopBuyHolderFilename.get(shopBuyHolderNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imageViewModel);
            } else if (shopBuyHolderFilename.get(shopBuyHolderNumber).equals("")) {
                imageViewModel.setImageResource(android.R.color.transparent);
            }

            ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description)).setText(shopBuyHolderDescription.get(shopBuyHolderNumber));

            // Requirements
            TextView requiredStrength = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength));
            // Item requirement lines use the itempopup strings with the same stat and level
            // coloring as the other panels.
            requiredStrength.setText(GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + shopBuyHolderRequiredStr.get(shopBuyHolderNumber));
            requiredStrength.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), shopBuyHolderRequiredStr.get(shopBuyHolderNumber))));
            TextView requiredConstitution = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution));
            requiredConstitution.setText(GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + shopBuyHolderRequiredCon.get(shopBuyHolderNumber));
            requiredConstitution.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), shopBuyHolderRequiredCon.get(shopBuyHolderNumber))));
            TextView requiredDexterity = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity));
            requiredDexterity.setText(GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + shopBuyHolderRequiredDex.get(shopBuyHolderNumber));
            requiredDexterity.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), shopBuyHolderRequiredDex.get(shopBuyHolderNumber))));
            TextView requiredIntelligence = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence));
            requiredIntelligence.setText(GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + shopBuyHolderRequiredInt.get(shopBuyHolderNumber));
            requiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), shopBuyHolderRequiredInt.get(shopBuyHolderNumber))));
            TextView requiredLevel = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level));
            requiredLevel.setText(GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + shopBuyHolderRequiredLvl.get(shopBuyHolderNumber));
            requiredLevel.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), shopBuyHolderRequiredLvl.get(shopBuyHolderNumber))));
            // A required skill type of exactly "None" shows a dash in the plain light color and
            // skips the skill check; any other type shows the value colored by
            // getSkillRequirementMetColor against that type.
            if (shopBuyHolderRequiredSkillType.get(shopBuyHolderNumber).equals("None")) {
                TextView requiredSkill = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill));
                requiredSkill.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
                requiredSkill.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                TextView requiredSkill = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill));
                requiredSkill.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + shopBuyHolderRequiredSkill.get(shopBuyHolderNumber));
                requiredSkill.setTextColor(MyCommandReceiver.GetColorById(getSkillRequirementMetColor(shopBuyHolderRequiredSkillType.get(shopBuyHolderNumber), shopBuyHolderRequiredSkill.get(shopBuyHolderNumber))));
            }

            ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype)).setText(GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + shopBuyHolderRequiredSkillType.get(shopBuyHolderNumber));

            // Increase values
            TextView healthIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase));
            // Item bonuses follow the same sixteen-line pattern; the skill type line is colored by
            // getBuffPresentColor of the type string itself, as in the weapon and armor panels.
            healthIncrease.setText(GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + shopBuyHolderHealthIncrease.get(shopBuyHolderNumber));
            healthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderHealthIncrease.get(shopBuyHolderNumber))));
            TextView manaIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase));
            manaIncrease.setText(GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + shopBuyHolderManaIncrease.get(shopBuyHolderNumber));
            manaIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderManaIncrease.get(shopBuyHolderNumber))));
            TextView skillTypeIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase));
            skillTypeIncrease.setText(GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + shopBuyHolderSkillType.get(shopBuyHolderNumber));
            skillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderSkillType.get(shopBuyHolderNumber))));
            TextView skillIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase));
            skillIncrease.setText(GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + shopBuyHolderSkillIncrease.get(shopBuyHolderNumber));
            skillIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderSkillIncrease.get(shopBuyHolderNumber))));
            TextView strengthIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase));
            strengthIncrease.setText(GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + shopBuyHolderStrengthIncrease.get(shopBuyHolderNumber));
            strengthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderStrengthIncrease.get(shopBuyHolderNumber))));
            TextView constitutionIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase));
            constitutionIncrease.setText(GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + shopBuyHolderConstitutionIncrease.get(shopBuyHolderNumber));
            constitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderConstitutionIncrease.get(shopBuyHolderNumber))));
            TextView dexterityIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase));
            dexterityIncrease.setText(GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + shopBuyHolderDexterityIncrease.get(shopBuyHolderNumber));
            dexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderDexterityIncrease.get(shopBuyHolderNumber))));
            TextView intelligenceIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase));
            intelligenceIncrease.setText(GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + shopBuyHolderIntelligenceIncrease.get(shopBuyHolderNumber));
            intelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderIntelligenceIncrease.get(shopBuyHolderNumber))));
            TextView armorIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase));
            armorIncrease.setText(GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + shopBuyHolderArmorIncrease.get(shopBuyHolderNumber));
            armorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderArmorIncrease.get(shopBuyHolderNumber))));
            TextView elementalArmorIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase));
            elementalArmorIncrease.setText(GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + shopBuyHolderElementalArmorIncrease.get(shopBuyHolderNumber));
            elementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderElementalArmorIncrease.get(shopBuyHolderNumber))));
            TextView damageIncreasePercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent));
            damageIncreasePercent.setText(GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + shopBuyHolderDamageIncreasePercent.get(shopBuyHolderNumber));
            damageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderDamageIncreasePercent.get(shopBuyHolderNumber))));
            TextView elementalDamageIncreasePercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent));
            elementalDamageIncreasePercent.setText(GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + shopBuyHolderElementalDamageIncreasePercent.get(shopBuyHolderNumber));
            elementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderElementalDamageIncreasePercent.get(shopBuyHolderNumber))));
            TextView expIncreasePercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent));
            expIncreasePercent.setText(GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + shopBuyHolderExpIncreasePercent.get(shopBuyHolderNumber));
            expIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderExpIncreasePercent.get(shopBuyHolderNumber))));
            TextView goldIncreasePercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent));
            goldIncreasePercent.setText(GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + shopBuyHolderGoldIncreasePercent.get(shopBuyHolderNumber));
            goldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderGoldIncreasePercent.get(shopBuyHolderNumber))));
            TextView luckIncreasePercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent));
            luckIncreasePercent.setText(GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + shopBuyHolderLuckIncreasePercent.get(shopBuyHolderNumber));
            luckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderLuckIncreasePercent.get(shopBuyHolderNumber))));
            TextView lightModifierPercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent));
            lightModifierPercent.setText(GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + shopBuyHolderLightModifierPercent.get(shopBuyHolderNumber));
            lightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopBuyHolderLightModifierPercent.get(shopBuyHolderNumber))));
        }
    }

    /**
     * Sell-side counterpart of showBuyCtrlPopup, reading the sell lists at row
     * shopSellHolderNumber. Besides the buy panel's fields it shows looter and lootee lines, the
     * +X label and, for items, the stack count. For weapons and armor it also sets the picture
     * frame and tints the hit or armor values with the plus color when the plus is not "0".
     */
    private void showSellCtrlPopup(final int shopSellHolderNumber) {
        if (shopSellHolderWAIType.get(shopSellHolderNumber).equals("W")) {
            // Dismiss the popupWindow if it is already showing.
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }

            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            // for title things
            TextView textview = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // Rarity is parsed from the sell list for each test; a non-numeric value throws before
            // any text is set.
            if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.COMMON.index()) { // common
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.UNCOMMON.index()) { // uncommon
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.RARE.index()) { // rare
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.UBER.index()) { // uber
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            // for item image
            ImageView imageViewModel = (ImageView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            // The picture view is kept in imageViewModel because the plus section near the end
            // sets its frame.
            if (shopSellHolderFilename.get(shopSellHolderNumber).endsWith(".png")) {
                imageViewModel.setImageBitmap(BitmapStore.get().getBitmap(shopSellHolderFilename.get(shopSellHolderNumber)));
            } else if (shopSellHolderFilename.get(shopSellHolderNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopSellHolderFilename.get(shopSellHolderNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imageViewModel);
            } else if (shopSellHolderFilename.get(shopSellHolderNumber).equals("")) {
                imageViewModel.setImageResource(android.R.color.transparent);
            }

            textview.setText(shopSellHolderName.get(shopSellHolderNumber));
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description)).setText(shopSellHolderDescription.get(shopSellHolderNumber));

            // Requirements
            TextView requiredStrength = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength));
            // Sell requirement lines are colored exactly as on the buy side, so an item already
            // held can still show unmet requirements.
            requiredStrength.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + shopSellHolderRequiredStr.get(shopSellHolderNumber));
            requiredStrength.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), shopSellHolderRequiredStr.get(shopSellHolderNumber))));
            TextView requiredConstitution = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution));
            requiredConstitution.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + shopSellHolderRequiredCon.get(shopSellHolderNumber));
            requiredConstitution.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), shopSellHolderRequiredCon.get(shopSellHolderNumber))));
            TextView requiredDexterity = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity));
            requiredDexterity.setText(GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + shopSellHolderRequiredDex.get(shopSellHolderNumber));
            requiredDexterity.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), shopSellHolderRequiredDex.get(shopSellHolderNumber))));
            TextView requiredIntelligence = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence));
            requiredIntelligence.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + shopSellHolderRequiredInt.get(shopSellHolderNumber));
            requiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), shopSellHolderRequiredInt.get(shopSellHolderNumber))));
            TextView requiredLevel = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level));
            requiredLevel.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + shopSellHolderRequiredLvl.get(shopSellHolderNumber));
            requiredLevel.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), shopSellHolderRequiredLvl.get(shopSellHolderNumber))));
            TextView requiredSkill = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill));
            requiredSkill.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + shopSellHolderRequiredSkill.get(shopSellHolderNumber));
            // As on the buy side, the weapon class stands in as the skill type for the skill
            // requirement color.
            requiredSkill.setTextColor(MyCommandReceiver.GetColorById(getSkillRequirementMetColor(shopSellHolderWeaponClass.get(shopSellHolderNumber), shopSellHolderRequiredSkill.get(shopSellHolderNumber))));

            // Weapon type
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type)).setText(GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + shopSellHolderWeaponClass.get(shopSellHolderNumber));

            // Hit min, max, damage/second
            TextView hitMin = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum));
            // Hit and, further down, elemental hit views are kept in locals so the plus section at
            // the end can recolor all four.
            hitMin.setText(GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + shopSellHolderHitMin.get(shopSellHolderNumber));
            TextView hitMax = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum));
            hitMax.setText(GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + shopSellHolderHitMax.get(shopSellHolderNumber));
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed)).setText(GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + shopSellHolderSpeed.get(shopSellHolderNumber));

            // Calculate damage/second
            TextView weaponDamagePerSecond = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second));
            // Same damage-per-second formula and example as on the buy side, fed from the sell
            // lists; the plus level does not enter the figure.
            double weaponHitImpactPerSecond = (Integer.parseInt(shopSellHolderHitMin.get(shopSellHolderNumber)) + Integer.parseInt(shopSellHolderHitMax.get(shopSellHolderNumber))) / 2.0 + (Integer.parseInt(shopSellHolderEHitMin.get(shopSellHolderNumber)) + Integer.parseInt(shopSellHolderEHitMax.get(shopSellHolderNumber))) / 2.0;
            double weaponHitImpactFullSecond = weaponHitImpactPerSecond / (Integer.parseInt(shopSellHolderSpeed.get(shopSellHolderNumber)) / 1000.0);
            DecimalFormat df = new DecimalFormat("#.##");
            // Same "#.##" formatting, so 13.333 shows as 13.33 and a whole number shows with no
            // decimals.
            weaponDamagePerSecond.setText(GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + df.format(weaponHitImpactFullSecond));


            // Elemental hit min, max
            TextView elementalHitMin = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum));
            elementalHitMin.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + shopSellHolderEHitMin.get(shopSellHolderNumber));
            TextView elementalHitMax = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum));
            elementalHitMax.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + shopSellHolderEHitMax.get(shopSellHolderNumber));
            ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type)).setText(GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + shopSellHolderElementalType.get(shopSellHolderNumber));

            // Increase values
            TextView healthIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase));
            // Sell bonus lines follow the same label-and-raw-string pattern with
            // getBuffPresentColor.
            healthIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + shopSellHolderHealthIncrease.get(shopSellHolderNumber));
            healthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderHealthIncrease.get(shopSellHolderNumber))));
            TextView manaIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase));
            manaIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + shopSellHolderManaIncrease.get(shopSellHolderNumber));
            manaIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderManaIncrease.get(shopSellHolderNumber))));
            TextView skillTypeIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase));
            skillTypeIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + shopSellHolderSkillType.get(shopSellHolderNumber));
            skillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderSkillType.get(shopSellHolderNumber))));
            TextView skillIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase));
            skillIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + shopSellHolderSkillIncrease.get(shopSellHolderNumber));
            skillIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderSkillIncrease.get(shopSellHolderNumber))));
            TextView strengthIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase));
            strengthIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + shopSellHolderStrengthIncrease.get(shopSellHolderNumber));
            strengthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderStrengthIncrease.get(shopSellHolderNumber))));
            TextView constitutionIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase));
            constitutionIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + shopSellHolderConstitutionIncrease.get(shopSellHolderNumber));
            constitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderConstitutionIncrease.get(shopSellHolderNumber))));
            TextView dexterityIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase));
            dexterityIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + shopSellHolderDexterityIncrease.get(shopSellHolderNumber));
            dexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderDexterityIncrease.get(shopSellHolderNumber))));
            TextView intelligenceIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase));
            intelligenceIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + shopSellHolderIntelligenceIncrease.get(shopSellHolderNumber));
            intelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderIntelligenceIncrease.get(shopSellHolderNumber))));
            TextView armorIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase));
            armorIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + shopSellHolderArmorIncrease.get(shopSellHolderNumber));
            armorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderArmorIncrease.get(shopSellHolderNumber))));
            TextView elementalArmorIncrease = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase));
            elementalArmorIncrease.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + shopSellHolderElementalArmorIncrease.get(shopSellHolderNumber));
            elementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderElementalArmorIncrease.get(shopSellHolderNumber))));
            TextView damageIncreasePercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent));
            damageIncreasePercent.setText(GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + shopSellHolderDamageIncreasePercent.get(shopSellHolderNumber));
            damageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderDamageIncreasePercent.get(shopSellHolderNumber))));
            TextView elementalDamageIncreasePercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent));
            elementalDamageIncreasePercent.setText(GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + shopSellHolderElementalDamageIncreasePercent.get(shopSellHolderNumber));
            elementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderElementalDamageIncreasePercent.get(shopSellHolderNumber))));
            TextView expIncreasePercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent));
            expIncreasePercent.setText(GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + shopSellHolderExpIncreasePercent.get(shopSellHolderNumber));
            expIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderExpIncreasePercent.get(shopSellHolderNumber))));
            TextView goldIncreasePercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent));
            goldIncreasePercent.setText(GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + shopSellHolderGoldIncreasePercent.get(shopSellHolderNumber));
            goldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderGoldIncreasePercent.get(shopSellHolderNumber))));
            TextView luckIncreasePercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent));
            luckIncreasePercent.setText(GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + shopSellHolderLuckIncreasePercent.get(shopSellHolderNumber));
            luckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderLuckIncreasePercent.get(shopSellHolderNumber))));
            TextView lightModifierPercent = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent));
            lightModifierPercent.setText(GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + shopSellHolderLightModifierPercent.get(shopSellHolderNumber));
            lightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderLightModifierPercent.get(shopSellHolderNumber))));
            // Lootee and looter lines show the raw string, "no" included, and getLootedWAColor
            // colors each from its own value.
            TextView lootee = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee));
            lootee.setText(GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + shopSellHolderLootee.get(shopSellHolderNumber));
            lootee.setTextColor(MyCommandReceiver.GetColorById(getLootedWAColor(shopSellHolderLootee.get(shopSellHolderNumber))));
            TextView looter = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter));
            looter.setText(GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + shopSellHolderLooter.get(shopSellHolderNumber));
            looter.setTextColor(MyCommandReceiver.GetColorById(getLootedWAColor(shopSellHolderLooter.get(shopSellHolderNumber))));

            // for the +X image
            if (shopSellHolderWAIType.get(shopSellHolderNumber).equals("W") || shopSellHolderWAIType.get(shopSellHolderNumber).equals("A")) {
                // Looted here means either mark differs from "no", the same rule the sell table
                // uses for the icon frame, so panel and row show the same frame.
                final boolean isLooted = !shopSellHolderLooter.get(shopSellHolderNumber).equals("no") || !shopSellHolderLootee.get(shopSellHolderNumber).equals("no");
                imageViewModel.setBackgroundResource(getPlusResource(shopSellHolderPlus.get(shopSellHolderNumber), isLooted, false));
            } else {
                imageViewModel.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
            }

            // for the +X text
            TextView plus = ((TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus));
            // A plus of "0" blanks the label and resets all four hit lines to the light text
            // color. Any other value, for example "3", shows "+3" and paints the label and all
            // four hit lines in getPlusColor's color for that level. Both paths set every one of
            // these colors, so no tint from an earlier weapon carries over.
            if (shopSellHolderPlus.get(shopSellHolderNumber).equals("0")) {
                plus.setText("");
                plus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

                // set the hit values to the normal text color
                hitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                hitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                elementalHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                elementalHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                plus.setText("+" + shopSellHolderPlus.get(shopSellHolderNumber));
                int plusColor = MyCommandReceiver.GetColorById(getPlusColor(shopSellHolderPlus.get(shopSellHolderNumber)));
                plus.setTextColor(plusColor);

                // set the hit values to the +X color
                hitMin.setTextColor(plusColor);
                hitMax.setTextColor(plusColor);
                elementalHitMin.setTextColor(plusColor);
                elementalHitMax.setTextColor(plusColor);
            }
        } else if (shopSellHolderWAIType.get(shopSellHolderNumber).equals("A")) {
            // Dismiss the popupWindow if it is already showing.
            if (PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }

            GameActivity.popupArmorPanel.ShowPopupPopupArmor(gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            // for title things
            TextView textview = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            // Armor title color follows the same rarity test as elsewhere.
            if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.COMMON.index()) { // common
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.UNCOMMON.index()) { // uncommon
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.RARE.index()) { // rare
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.UBER.index()) { // uber
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            textview.setText(shopSellHolderName.get(shopSellHolderNumber));

            // for item image
            ImageView imageViewModel = (ImageView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            // Picture rule as before; imageViewModel is reused below for the plus frame.
            if (shopSellHolderFilename.get(shopSellHolderNumber).endsWith(".png")) {
                imageViewModel.setImageBitmap(BitmapStore.get().getBitmap(shopSellHolderFilename.get(shopSellHolderNumber)));
            } else if (shopSellHolderFilename.get(shopSellHolderNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopSellHolderFilename.get(shopSellHolderNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imageViewModel);
            } else if (shopSellHolderFilename.get(shopSellHolderNumber).equals("")) {
                imageViewModel.setImageResource(android.R.color.transparent);
            }
            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description)).setText(shopSellHolderDescription.get(shopSellHolderNumber));

            // Requirements
            TextView requiredStrength = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength));
            // Armor requirement lines on the sell side, colored from the character's totals and
            // level as on the buy side.
            requiredStrength.setText(GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + shopSellHolderRequiredStr.get(shopSellHolderNumber));
            requiredStrength.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), shopSellHolderRequiredStr.get(shopSellHolderNumber))));
            TextView requiredConstitution = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution));
            requiredConstitution.setText(GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + shopSellHolderRequiredCon.get(shopSellHolderNumber));
            requiredConstitution.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), shopSellHolderRequiredCon.get(shopSellHolderNumber))));
            TextView requiredDexterity = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity));
            requiredDexterity.setText(GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + shopSellHolderRequiredDex.get(shopSellHolderNumber));
            requiredDexterity.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), shopSellHolderRequiredDex.get(shopSellHolderNumber))));
            TextView requiredIntelligence = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence));
            requiredIntelligence.setText(GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + shopSellHolderRequiredInt.get(shopSellHolderNumber));
            requiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), shopSellHolderRequiredInt.get(shopSellHolderNumber))));
            TextView requiredLevel = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level));
            requiredLevel.setText(GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + shopSellHolderRequiredLvl.get(shopSellHolderNumber));
            requiredLevel.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), shopSellHolderRequiredLvl.get(shopSellHolderNumber))));
            TextView requiredSkill = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill));
            requiredSkill.setText(GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + shopSellHolderRequiredSkill.get(shopSellHolderNumber));
            // Armor skill color uses the required skill type from the sell list.
            requiredSkill.setTextColor(MyCommandReceiver.GetColorById(getSkillRequirementMetColor(shopSellHolderRequiredSkillType.get(shopSellHolderNumber), shopSellHolderRequiredSkill.get(shopSellHolderNumber))));
            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype)).setText(GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + shopSellHolderRequiredSkillType.get(shopSellHolderNumber));

            // Armor
            TextView armor = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor));
            // armor and elementalArmor are kept in locals so the plus section can tint them.
            armor.setText(GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + shopSellHolderArmor.get(shopSellHolderNumber));

            // Elemental type/armor
            ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type)).setText(GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + shopSellHolderElementalType.get(shopSellHolderNumber));
            TextView elementalArmor = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor));
            elementalArmor.setText(GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + shopSellHolderElementalArmor.get(shopSellHolderNumber));

            // Increase values
            TextView healthIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase));
            // Sell armor bonus lines follow the usual sixteen-line pattern.
            healthIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + shopSellHolderHealthIncrease.get(shopSellHolderNumber));
            healthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderHealthIncrease.get(shopSellHolderNumber))));
            TextView manaIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase));
            manaIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + shopSellHolderManaIncrease.get(shopSellHolderNumber));
            manaIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderManaIncrease.get(shopSellHolderNumber))));
            TextView skillTypeIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase));
            skillTypeIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + shopSellHolderSkillType.get(shopSellHolderNumber));
            skillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderSkillType.get(shopSellHolderNumber))));
            TextView skillIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase));
            skillIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + shopSellHolderSkillIncrease.get(shopSellHolderNumber));
            skillIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderSkillIncrease.get(shopSellHolderNumber))));
            TextView strengthIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase));
            strengthIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + shopSellHolderStrengthIncrease.get(shopSellHolderNumber));
            strengthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderStrengthIncrease.get(shopSellHolderNumber))));
            TextView constitutionIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase));
            constitutionIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + shopSellHolderConstitutionIncrease.get(shopSellHolderNumber));
            constitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderConstitutionIncrease.get(shopSellHolderNumber))));
            TextView dexterityIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase));
            dexterityIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + shopSellHolderDexterityIncrease.get(shopSellHolderNumber));
            dexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderDexterityIncrease.get(shopSellHolderNumber))));
            TextView intelligenceIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase));
            intelligenceIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + shopSellHolderIntelligenceIncrease.get(shopSellHolderNumber));
            intelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderIntelligenceIncrease.get(shopSellHolderNumber))));
            TextView armorIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase));
            armorIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + shopSellHolderArmorIncrease.get(shopSellHolderNumber));
            armorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderArmorIncrease.get(shopSellHolderNumber))));
            TextView elementalArmorIncrease = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase));
            elementalArmorIncrease.setText(GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + shopSellHolderElementalArmorIncrease.get(shopSellHolderNumber));
            elementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderElementalArmorIncrease.get(shopSellHolderNumber))));
            TextView damageIncreasePercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent));
            damageIncreasePercent.setText(GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + shopSellHolderDamageIncreasePercent.get(shopSellHolderNumber));
            damageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderDamageIncreasePercent.get(shopSellHolderNumber))));
            TextView elementalDamageIncreasePercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent));
            elementalDamageIncreasePercent.setText(GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + shopSellHolderElementalDamageIncreasePercent.get(shopSellHolderNumber));
            elementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderElementalDamageIncreasePercent.get(shopSellHolderNumber))));
            TextView expIncreasePercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent));
            expIncreasePercent.setText(GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + shopSellHolderExpIncreasePercent.get(shopSellHolderNumber));
            expIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderExpIncreasePercent.get(shopSellHolderNumber))));
            TextView goldIncreasePercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent));
            goldIncreasePercent.setText(GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + shopSellHolderGoldIncreasePercent.get(shopSellHolderNumber));
            goldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderGoldIncreasePercent.get(shopSellHolderNumber))));
            TextView luckIncreasePercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent));
            luckIncreasePercent.setText(GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + shopSellHolderLuckIncreasePercent.get(shopSellHolderNumber));
            luckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderLuckIncreasePercent.get(shopSellHolderNumber))));
            TextView lightModifierPercent = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent));
            lightModifierPercent.setText(GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + shopSellHolderLightModifierPercent.get(shopSellHolderNumber));
            lightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderLightModifierPercent.get(shopSellHolderNumber))));
            TextView armorLootee = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee));
            // Lootee and looter lines for armor use the armor strings and getLootedWAColor, as in
            // the weapon panel.
            armorLootee.setText(GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + shopSellHolderLootee.get(shopSellHolderNumber));
            armorLootee.setTextColor(MyCommandReceiver.GetColorById(getLootedWAColor(shopSellHolderLootee.get(shopSellHolderNumber))));
            TextView armorLooter = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter));
            armorLooter.setText(GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + shopSellHolderLooter.get(shopSellHolderNumber));
            armorLooter.setTextColor(MyCommandReceiver.GetColorById(getLootedWAColor(shopSellHolderLooter.get(shopSellHolderNumber))));

            // for the +X image
            if (shopSellHolderWAIType.get(shopSellHolderNumber).equals("W") || shopSellHolderWAIType.get(shopSellHolderNumber).equals("A")) {
                // Frame chosen from plus level and looted state, where either mark differing from
                // "no" counts as looted.
                final boolean isLooted = !shopSellHolderLooter.get(shopSellHolderNumber).equals("no") || !shopSellHolderLootee.get(shopSellHolderNumber).equals("no");
                imageViewModel.setBackgroundResource(getPlusResource(shopSellHolderPlus.get(shopSellHolderNumber), isLooted, false));
            } else {
                imageViewModel.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
            }

            // for the +X text
            TextView plus = ((TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus));
            // A plus of "0" blanks the label and sets armor and elemental armor to light text; any
            // other value shows "+N" and tints those two lines with getPlusColor's color, leaving
            // the bonus lines with their own colors.
            if (shopSellHolderPlus.get(shopSellHolderNumber).equals("0")) {
                plus.setText("");
                plus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

                // set the armor values to the normal text color
                armor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                elementalArmor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                plus.setText("+" + shopSellHolderPlus.get(shopSellHolderNumber));
                int plusColor = MyCommandReceiver.GetColorById(getPlusColor(shopSellHolderPlus.get(shopSellHolderNumber)));
                plus.setTextColor(plusColor);

                // set the armor values to the +X color
                armor.setTextColor(plusColor);
                elementalArmor.setTextColor(plusColor);
            }
        } else if (shopSellHolderWAIType.get(shopSellHolderNumber).equals("I")) {
            // Dismiss the popupWindow if it is already showing.
            if (PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null) {
                // Item sell branch: the same dismiss, show and flag sequence applied to
                // PopupItemPanel.
                PopupItemPanel.popupItemPopupWindow.dismiss();
                PopupItemPanel.popupItemPopupWindow = null;
                PopupItemPanel.isViewVisible = false;
            }

            GameActivity.popupItemPanel.ShowPopupPopupItem(gameActivityRelativeLayout);
            PopupItemPanel.isViewVisible = true;

            // for title things
            TextView textview = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
            // Item title color from the sell rarity, same four-way test.
            if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.COMMON.index()) { // common
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.UNCOMMON.index()) { // uncommon
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.RARE.index()) { // rare
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(shopSellHolderRarity.get(shopSellHolderNumber)) == Rarity.UBER.index()) { // uber
                textview.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            textview.setText(shopSellHolderName.get(shopSellHolderNumber));

            // for item image
            ImageView imageViewModel = (ImageView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
            // Picture rule as in the other panels.
            if (shopSellHolderFilename.get(shopSellHolderNumber).endsWith(".png")) {
                imageViewModel.setImageBitmap(BitmapStore.get().getBitmap(shopSellHolderFilename.get(shopSellHolderNumber)));
            } else if (shopSellHolderFilename.get(shopSellHolderNumber).endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + shopSellHolderFilename.get(shopSellHolderNumber)))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imageViewModel);
            } else if (shopSellHolderFilename.get(shopSellHolderNumber).equals("")) {
                imageViewModel.setImageResource(android.R.color.transparent);
            }

            // Stack count in brackets with thousands separators, for example 1500 shows as
            // (1,500). A non-integer quantity throws NumberFormatException before the description
            // is set.
            TextView quantity = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity);
            int quantityInt = Integer.parseInt(shopSellHolderQuantity.get(shopSellHolderNumber));
            quantity.setText("(" + thousandsCommasNumberFormatter.format(quantityInt) + ")");

            ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description)).setText(shopSellHolderDescription.get(shopSellHolderNumber));

            // Requirements
            TextView requiredStrength = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength));
            // Item requirement lines read the sell lists with the usual stat and level coloring.
            requiredStrength.setText(GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + shopSellHolderRequiredStr.get(shopSellHolderNumber));
            requiredStrength.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), shopSellHolderRequiredStr.get(shopSellHolderNumber))));
            TextView requiredConstitution = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution));
            requiredConstitution.setText(GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + shopSellHolderRequiredCon.get(shopSellHolderNumber));
            requiredConstitution.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), shopSellHolderRequiredCon.get(shopSellHolderNumber))));
            TextView requiredDexterity = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity));
            requiredDexterity.setText(GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + shopSellHolderRequiredDex.get(shopSellHolderNumber));
            requiredDexterity.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), shopSellHolderRequiredDex.get(shopSellHolderNumber))));
            TextView requiredIntelligence = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence));
            requiredIntelligence.setText(GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + shopSellHolderRequiredInt.get(shopSellHolderNumber));
            requiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), shopSellHolderRequiredInt.get(shopSellHolderNumber))));
            TextView requiredLevel = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level));
            requiredLevel.setText(GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + shopSellHolderRequiredLvl.get(shopSellHolderNumber));
            requiredLevel.setTextColor(MyCommandReceiver.GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), shopSellHolderRequiredLvl.get(shopSellHolderNumber))));
            // Same "None" rule as the buy item panel, applied to the sell skill lists.
            if (shopSellHolderRequiredSkillType.get(shopSellHolderNumber).equals("None")) {
                TextView requiredSkill = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill));
                requiredSkill.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
                requiredSkill.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                TextView requiredSkill = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill));
                requiredSkill.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + shopSellHolderRequiredSkill.get(shopSellHolderNumber));
                requiredSkill.setTextColor(MyCommandReceiver.GetColorById(getSkillRequirementMetColor(shopSellHolderRequiredSkillType.get(shopSellHolderNumber), shopSellHolderRequiredSkill.get(shopSellHolderNumber))));
            }

            ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype)).setText(GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + shopSellHolderRequiredSkillType.get(shopSellHolderNumber));

            // Increase values
            TextView healthIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase));
            // Item bonuses read the sell lists; item panels have no plus or loot lines, so nothing
            // is tinted after these.
            healthIncrease.setText(GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + shopSellHolderHealthIncrease.get(shopSellHolderNumber));
            healthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderHealthIncrease.get(shopSellHolderNumber))));
            TextView manaIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase));
            manaIncrease.setText(GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + shopSellHolderManaIncrease.get(shopSellHolderNumber));
            manaIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderManaIncrease.get(shopSellHolderNumber))));
            TextView skillTypeIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase));
            skillTypeIncrease.setText(GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + shopSellHolderSkillType.get(shopSellHolderNumber));
            skillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderSkillType.get(shopSellHolderNumber))));
            TextView skillIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase));
            skillIncrease.setText(GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + shopSellHolderSkillIncrease.get(shopSellHolderNumber));
            skillIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderSkillIncrease.get(shopSellHolderNumber))));
            TextView strengthIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase));
            strengthIncrease.setText(GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + shopSellHolderStrengthIncrease.get(shopSellHolderNumber));
            strengthIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderStrengthIncrease.get(shopSellHolderNumber))));
            TextView constitutionIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase));
            constitutionIncrease.setText(GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + shopSellHolderConstitutionIncrease.get(shopSellHolderNumber));
            constitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderConstitutionIncrease.get(shopSellHolderNumber))));
            TextView dexterityIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase));
            dexterityIncrease.setText(GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + shopSellHolderDexterityIncrease.get(shopSellHolderNumber));
            dexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderDexterityIncrease.get(shopSellHolderNumber))));
            TextView intelligenceIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase));
            intelligenceIncrease.setText(GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + shopSellHolderIntelligenceIncrease.get(shopSellHolderNumber));
            intelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderIntelligenceIncrease.get(shopSellHolderNumber))));
            TextView armorIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase));
            armorIncrease.setText(GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + shopSellHolderArmorIncrease.get(shopSellHolderNumber));
            armorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderArmorIncrease.get(shopSellHolderNumber))));
            TextView elementalArmorIncrease = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase));
            elementalArmorIncrease.setText(GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + shopSellHolderElementalArmorIncrease.get(shopSellHolderNumber));
            elementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderElementalArmorIncrease.get(shopSellHolderNumber))));
            TextView damageIncreasePercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent));
            damageIncreasePercent.setText(GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + shopSellHolderDamageIncreasePercent.get(shopSellHolderNumber));
            damageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderDamageIncreasePercent.get(shopSellHolderNumber))));
            TextView elementalDamageIncreasePercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent));
            elementalDamageIncreasePercent.setText(GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + shopSellHolderElementalDamageIncreasePercent.get(shopSellHolderNumber));
            elementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderElementalDamageIncreasePercent.get(shopSellHolderNumber))));
            TextView expIncreasePercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent));
            expIncreasePercent.setText(GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + shopSellHolderExpIncreasePercent.get(shopSellHolderNumber));
            expIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderExpIncreasePercent.get(shopSellHolderNumber))));
            TextView goldIncreasePercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent));
            goldIncreasePercent.setText(GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + shopSellHolderGoldIncreasePercent.get(shopSellHolderNumber));
            goldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderGoldIncreasePercent.get(shopSellHolderNumber))));
            TextView luckIncreasePercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent));
            luckIncreasePercent.setText(GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + shopSellHolderLuckIncreasePercent.get(shopSellHolderNumber));
            luckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderLuckIncreasePercent.get(shopSellHolderNumber))));
            TextView lightModifierPercent = ((TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent));
            lightModifierPercent.setText(GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + shopSellHolderLightModifierPercent.get(shopSellHolderNumber));
            lightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(getBuffPresentColor(shopSellHolderLightModifierPercent.get(shopSellHolderNumber))));
        }
    }
}
