/*
 * Shows a character's bank as a movable popup of four 64-slot tabs. It is backed by parallel
 * static string arrays in which all fields of one item share the index tab * 64 + slot. The
 * constructor blanks the arrays, ShowPopupBank builds the window and its touch listeners, and
 * RepaintBank draws the tab held in currentBankTab. A touch on a filled slot becomes a short
 * press, a long-press menu, or a drag whose drop point picks the pipe-separated command sent to
 * the server. Drag state lives in static MapImageView and DragPanel fields that are reset after
 * each drop, and the window position persists as one four-number preference string.
 */
package com.melvezo.windows;

import android.os.Handler;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.melvezo.helpers.OverlayBannerDrawable;
import com.melvezo.melvezo.GameActivity;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;
import java.lang.reflect.Method;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TextView;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.FontNumberPicker;
import com.melvezo.melvezo.GlideApp;
import java.io.File;
import java.text.DecimalFormat;
import static com.melvezo.melvezo.GameActivity.getBuffPresentColor;
import static com.melvezo.melvezo.GameActivity.getLootedWAColor;
import static com.melvezo.melvezo.GameActivity.getPlusColor;
import static com.melvezo.melvezo.GameActivity.getPlusResource;
import static com.melvezo.melvezo.GameActivity.getRequirementMetColor;
import static com.melvezo.melvezo.GameActivity.getSkillRequirementMetColor;
import static com.melvezo.melvezo.MyCommandReceiver.GetActiveActivity;
import static com.melvezo.melvezo.MyCommandReceiver.GetColorById;
import static com.melvezo.melvezo.MyCommandReceiver.GetDrawableById;

public class BankPanel {

    /**
     * Log tag that the constructor and the long-press runnable pass to LoggerWrite. The touch
     * handlers pass the literal "BankPanel" instead, so changing this value does not rename every
     * log line this class writes.
     */
    private static final String TAG = "BankPanel";

    /**
     * Multiplied by BANK_SLOTS_AMT to size every holder array (4 * 64 = 256 entries). The tab
     * labels, the tab listener and isBankTabUnlocked each handle exactly tabs 0 to 3, and the tab
     * index math elsewhere writes the slot count as the literal 64. This count and those places
     * must therefore change together.
     */
    public static final int BANK_TABS_AMT = 4; //0 through 3 = 4 total
    /**
     * Number of slot views per tab. The press and drop hit tests, the bank_slots id list in
     * RepaintBank and getNextOpenBankSlot all cover slot ids 0 to 63, matching this value.
     */
    public static final int BANK_SLOTS_AMT = 64; //0 through 63 = 64 total
    /**
     * Unlock flags for tabs 1, 2 and 3, read only through isBankTabUnlocked. Tab 0 has no flag
     * because that method always treats it as unlocked. A locked tab still shows its slots, but
     * RepaintBank lays a banner drawable over the slot table.
     */
    public static boolean bank1Unlock;
    public static boolean bank2Unlock;
    public static boolean bank3Unlock;
    //Bank holder.
    public static String[] bankHolderWAIType; // W=weapon, A=armor, I=item
    /**
     * Image name of the item in each slot. RepaintBank and showCtrlPopup choose the loader by its
     * ".png" or ".gif" suffix. An empty string means the slot holds nothing, so a press there
     * starts no short press, long press or drag.
     */
    public static String[] bankHolderFilename;
    /**
     * Display name, copied into MapImageView.dragItemName on press. That copy is used for the
     * backpack name-match check on a map drop and in the split dialog message.
     */
    public static String[] bankHolderName;
    /**
     * Rarity as an integer string. showCtrlPopup parses it and compares it with the Rarity index
     * values to pick the name color, so a value that does not parse throws there.
     */
    public static String[] bankHolderRarity;
    /**
     * Created anew on every ShowPopupBank call and set to null by the close button. Code outside
     * ShowPopupBank therefore checks isViewVisible before using it, as
     * MovePopupWindowToPrefAfterOrientationChange does.
     */
    public static PopupWindow bankPopupWindow;
    /**
     * Root view of the inflated bank layout. Every slot lookup, hit test and repaint goes through
     * it, so RepaintBank needs ShowPopupBank to have inflated it first.
     */
    public static View bankView;
    private final float SCROLL_THRESHOLD = 10;
    public boolean needToSetmCurrentXY = true;

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * constructs this BankPanel. mLongPressed, and with it the popup menu, runs on that thread
     * after the 400 ms delay.
     */
    final Handler handler = new Handler();
    /**
     * Clears isShortPress before opening the long-press menu, so this press is no longer counted
     * as a short one.
     *
     * Posted 400 ms after a press on a filled slot, and removed when a drag begins and on every
     * release or cancel.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };
    /**
     * Slot view under the finger at the last press on a filled slot; ShowPopupMenuLongPress
     * anchors its menu to this view.
     */
    private ImageView mImageViewClicked;
    /**
     * Absolute holder index (tab * 64 + slot) of that same press. The identify and inspect actions
     * and the split enable check read it.
     */
    private int mImageViewClickedNumber;
    /**
     * Overlay of the slot table, fetched again on every RepaintBank. The tab listener removes the
     * current banner from it when a tab loses selection.
     */
    private ViewOverlay overlay;
    /**
     * Banner for a locked tab. RepaintBank assigns a new instance on every call, so this field
     * holds the drawable from the latest repaint.
     */
    private OverlayBannerDrawable bannerDrawable;
    /**
     * Set to true on a press over a filled slot. It becomes false when the finger moves more than
     * 10 px, when the long-press runnable fires, or after the release has sent the short-press
     * command. A release counts as a short press only while it is still true.
     */
    private boolean isShortPress; // is it a shortpress
    /**
     * Like the fields above, each of these arrays is indexed by tab * 64 + slot and holds raw
     * strings. Nothing converts them when they are stored; showCtrlPopup parses the numeric ones
     * with Integer.parseInt only when the item is inspected.
     */
    public static String[] bankHolderDescription;
    /**
     * Required stats are shown as text. They are passed as strings, together with the character's
     * totals, to getRequirementMetColor, which chooses the met or unmet color.
     */
    public static String[] bankHolderRequiredStr;
    public static String[] bankHolderRequiredCon;
    public static String[] bankHolderRequiredDex;
    public static String[] bankHolderRequiredInt;
    public static String[] bankHolderRequiredLvl;
    /**
     * Required skill value. For weapons it is checked against the skill named by
     * bankHolderWeaponClass; for armor and items it is checked against
     * bankHolderRequiredSkillType.
     */
    public static String[] bankHolderRequiredSkill;
    /**
     * Skill type required. For items, the value "None" makes showCtrlPopup show "-" instead of the
     * required skill and skip the skill check.
     */
    public static String[] bankHolderRequiredSkillType;
    public static String[] bankHolderWeaponClass;
    public static String[] bankHolderArmor;
    public static String[] bankHolderElementalType;
    public static String[] bankHolderElementalArmor;
    /**
     * The hit, elemental hit and speed fields are parsed to int for the damage-per-second line in
     * the weapon inspect popup, so for weapons they must hold integers. Speed is divided by 1000
     * there.
     */
    public static String[] bankHolderHitMin;
    public static String[] bankHolderHitMax;
    public static String[] bankHolderSpeed;
    public static String[] bankHolderEHitMin;
    public static String[] bankHolderEHitMax;
    public static String[] bankHolderDuration;
    /**
     * The increase and percent fields are shown verbatim, each colored by getBuffPresentColor
     * applied to the same string.
     */
    public static String[] bankHolderHealthIncrease;
    public static String[] bankHolderManaIncrease;
    public static String[] bankHolderSkillType;
    public static String[] bankHolderSkillIncrease;
    public static String[] bankHolderStrengthIncrease;
    public static String[] bankHolderConstitutionIncrease;
    public static String[] bankHolderDexterityIncrease;
    public static String[] bankHolderIntelligenceIncrease;
    public static String[] bankHolderArmorIncrease;
    public static String[] bankHolderElementalArmorIncrease;
    public static String[] bankHolderDamageIncreasePercent;
    public static String[] bankHolderElementalDamageIncreasePercent;
    public static String[] bankHolderExpIncreasePercent;
    public static String[] bankHolderGoldIncreasePercent;
    public static String[] bankHolderLuckIncreasePercent;
    public static String[] bankHolderLightModifierPercent;
    /**
     * Stack size as an integer string. It is parsed on press into MapImageView.dragItemAmt, which
     * becomes the amount in every move command and the upper limit of the split picker.
     */
    public static String[] bankHolderQuantity;
    /**
     * Looter and lootee are compared with "no". The slot background counts as looted unless both
     * equal "no", and the inspect popup colors each one with getLootedWAColor.
     */
    public static String[] bankHolderLooter;
    public static String[] bankHolderLootee;
    /**
     * Upgrade level as a string, where "0" means none. For "0" the inspect popup shows no "+N"
     * label and the identify text omits it; any other value is shown as "+" followed by the
     * string.
     */
    public static String[] bankHolderPlus;

    /**
     * Allocates every holder array at BANK_TABS_AMT * BANK_SLOTS_AMT entries and fills each entry
     * with "". This keeps the equals and endsWith checks elsewhere from ever meeting null. The
     * arrays are static, so constructing another BankPanel discards the previous contents for
     * every reader.
     */
    public BankPanel () {

        GameActivity.LoggerWrite("d", TAG, "**START** Bank Frame");

        // i is one running index across both loops, so inside the body i equals j * 64 + k. Tab 2,
        // slot 5 is written at index 133, the same index the touch handler and RepaintBank compute
        // for that slot.
        int i = 0;
        // j counts tabs and k counts slots only to repeat the body 256 times; neither is used as
        // an array index.
        int j = 0;

        bankHolderWAIType = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderFilename = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderName = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderRarity = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderDescription = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderRequiredStr = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderRequiredCon = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderRequiredDex = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderRequiredInt = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderRequiredLvl = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderRequiredSkill = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderRequiredSkillType = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderWeaponClass = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderArmor = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderElementalType = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderElementalArmor = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderHitMin = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderHitMax = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderSpeed = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderEHitMin = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderEHitMax = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderDuration = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];

        bankHolderHealthIncrease = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderManaIncrease = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderSkillType = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderSkillIncrease = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderStrengthIncrease = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderConstitutionIncrease = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderDexterityIncrease = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderIntelligenceIncrease = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderArmorIncrease = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderElementalArmorIncrease = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderDamageIncreasePercent = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderElementalDamageIncreasePercent = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderExpIncreasePercent = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderGoldIncreasePercent = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderLuckIncreasePercent = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderLightModifierPercent = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];

        bankHolderQuantity = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderLooter = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderLootee = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];
        bankHolderPlus = new String[BANK_TABS_AMT * BANK_SLOTS_AMT];

        // The outer loop visits tabs in order and the inner loop visits slots in order, so the
        // blanking walks the arrays from index 0 to 255 without gaps.
        for (j = 0; j < BANK_TABS_AMT; j++) {

            for (int k = 0; k < BANK_SLOTS_AMT; k++) {

                bankHolderWAIType[i] = "";
                bankHolderFilename[i] = "";
                bankHolderName[i] = "";
                bankHolderRarity[i] = "";
                bankHolderDescription[i] = "";
                bankHolderRequiredStr[i] = "";
                bankHolderRequiredCon[i] = "";
                bankHolderRequiredDex[i] = "";
                bankHolderRequiredInt[i] = "";
                bankHolderRequiredLvl[i] = "";
                bankHolderRequiredSkill[i] = "";
                bankHolderRequiredSkillType[i] = "";
                bankHolderWeaponClass[i] = "";
                bankHolderArmor[i] = "";
                bankHolderElementalType[i] = "";
                bankHolderElementalArmor[i] = "";
                bankHolderHitMin[i] = "";
                bankHolderHitMax[i] = "";
                bankHolderSpeed[i] = "";
                bankHolderEHitMin[i] = "";
                bankHolderEHitMax[i] = "";
                bankHolderDuration[i] = "";

                bankHolderHealthIncrease[i] = "";
                bankHolderManaIncrease[i] = "";
                bankHolderSkillType[i] = "";
                bankHolderSkillIncrease[i] = "";
                bankHolderStrengthIncrease[i] = "";
                bankHolderConstitutionIncrease[i] = "";
                bankHolderDexterityIncrease[i] = "";
                bankHolderIntelligenceIncrease[i] = "";
                bankHolderArmorIncrease[i] = "";
                bankHolderElementalArmorIncrease[i] = "";
                bankHolderDamageIncreasePercent[i] = "";
                bankHolderElementalDamageIncreasePercent[i] = "";
                bankHolderExpIncreasePercent[i] = "";
                bankHolderGoldIncreasePercent[i] = "";
                bankHolderLuckIncreasePercent[i] = "";
                bankHolderLightModifierPercent[i] = "";
                bankHolderQuantity[i] = "";
                bankHolderLooter[i] = "";
                bankHolderLootee[i] = "";
                bankHolderPlus[i] = "";

                i++;

            }

        }

        GameActivity.LoggerWrite("d", TAG, "***END*** Bank Frame");

    }


    /**
     * Tab shown in the bank, from 0 to 3. It is static, so a reopened window returns to the last
     * tab. Every slot index this class computes is offset by currentBankTab * 64.
     */
    public static int currentBankTab = 0;
    /**
     * Checked by the close button, the drop branch and the orientation move before they touch the
     * bank window. Within this class only the close button writes it, setting it to false.
     */
    public static boolean isViewVisible = false;

    /**
     * Shows the bank popup window.
     */
    public void ShowPopupBank(final View finalView) {

        // Everything below creates or changes views, so it is posted to the UI thread.
        // ShowPopupBank itself returns before the window appears and may be called from any
        // thread.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {

                // inflate the layout of the popup window
                bankView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_bank, null);

                // create the popup window
                int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                // WRAP_CONTENT in both directions lets the layout decide the popup's size. The
                // move handler later clamps positions using bankView's measured width and height.
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                boolean focusable = true;
                // The popup takes bankView as its content. The focusable flag passed here is
                // replaced by the setFocusable call below before the window is shown.
                bankPopupWindow = new PopupWindow(bankView, width,
                        height, focusable);

                // Lets the soft keyboard open alongside the popup if a view inside it asks for
                // input.
                bankPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

                // Touches outside the popup do not dismiss it; here only the close button
                // dismisses it.
                bankPopupWindow.setOutsideTouchable(false);

                // Runs before showAtLocation, so the window is shown non-focusable. It does not
                // take key events, which leaves key input to the game window underneath.
                bankPopupWindow.setFocusable(false);

                // loading previous location of window
                int x = 0;
                // All four coordinates start at 0, which is also the fallback when the preference
                // is missing or malformed.
                int y = 0;
                int x_landscape = 0;
                int y_landscape = 0;
                SharedPreferences sharedPref = MyCommandReceiver.GetSharedPreferences();
                String defaultValue = "0,0,0,0";
                // The stored value has the form "portraitX,portraitY,landscapeX,landscapeY". The
                // default "0,0,0,0" puts the window at the top-left in both orientations.
                String location_points = sharedPref.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bank_locations_key), defaultValue);
                // Any failure resets all four numbers to 0, not only the bad one. For example,
                // "120,40" parses x and y, then parts[2] throws ArrayIndexOutOfBoundsException,
                // and the window opens at 0,0.
                try {
                    String[] parts = location_points.split(",");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    x_landscape = Integer.parseInt(parts[2]);
                    y_landscape = Integer.parseInt(parts[3]);
                } catch (Exception e) {
                    x = 0;
                    y = 0;
                    x_landscape = 0;
                    y_landscape = 0;
                }

                // Only the pair for the current orientation is used, so moving the window in
                // portrait leaves the landscape position alone.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // NO_GRAVITY makes x and y plain offsets from the top-left of the window that
                    // holds finalView.
                    bankPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x_landscape, y_landscape);
                } else {
                    bankPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, x, y);
                }


                // Dragging this button moves the whole popup. The anonymous listener keeps the
                // grab point between events in its own fields.
                final ImageButton game_bank_move_button = (ImageButton) bankView.findViewById(R.id.game_bank_move_button);
                game_bank_move_button.setOnTouchListener(new View.OnTouchListener() {
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;
                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;


                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            // A second finger landing resets the grab point too. This records
                            // where inside the popup the finger is, so that point can stay under
                            // the finger while the popup moves.
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] locationOfPopupWindow = new int[2];
                                bankView.getLocationOnScreen(locationOfPopupWindow);
                                int xLocationOfPopupWindow = locationOfPopupWindow[0];
                                int yLocationOfPopupWindow = locationOfPopupWindow[1];

                                int[] locationOfMoveButton = new int[2];
                                game_bank_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];

                                // The grab point inside the popup equals the button's screen
                                // offset from the popup plus the touch offset inside the button.
                                // Example: popup at (100, 200), button at (380, 210) and touch at
                                // (12, 8) inside it give (292, 18).
                                xLocationOfClickInsidePopup = xLocationOfMoveButton - xLocationOfPopupWindow + startX;
                                yLocationOfClickInsidePopup = yLocationOfMoveButton - yLocationOfPopupWindow + startY;

                                GameActivity.LoggerWrite("v", "BankPanel", "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", "BankPanel", "LocationOfPopupWindow: " + xLocationOfPopupWindow + "," + yLocationOfPopupWindow);
                                GameActivity.LoggerWrite("v", "BankPanel", "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", "BankPanel", "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                                break;
                            // A release only records the last raw position; the popup was already
                            // moved and its position saved on each move event.
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                break;
                            // Each move places the popup so the grab point follows the finger,
                            // clamps it to the screen, and stores it.
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                int[] locationOfMapImageView = new int[2];
                                // The map view's screen and window positions are read on every
                                // move because their difference is the window's own offset on
                                // screen.
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int x_locationOfMapImageView = locationOfMapImageView[0];
                                int y_locationOfMapImageView = locationOfMapImageView[1];

                                int[] locationOfMapImageViewWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewWindow);
                                int x_locationOfMapImageViewWindow = locationOfMapImageViewWindow[0];
                                int y_locationOfMapImageViewWindow = locationOfMapImageViewWindow[1];

                                // Screen y minus window y of the map view is how far the game
                                // window sits below the top of the screen. Subtracting it turns a
                                // raw screen y into window coordinates.
                                int outsideGamePortionHeightDiff = y_locationOfMapImageView - y_locationOfMapImageViewWindow;
                                GameActivity.LoggerWrite("v", "BankPanel", "LocationOfMapImageView(Screen): " + x_locationOfMapImageView + "," + y_locationOfMapImageView);
                                GameActivity.LoggerWrite("v", "BankPanel", "LocationOfMapImageView(Window): " + x_locationOfMapImageViewWindow + "," + y_locationOfMapImageViewWindow);

                                int mCurrent_x = 0;
                                // Raw finger x, minus the window's horizontal screen offset, minus
                                // the grab point, gives the popup's new left edge. Example: raw
                                // 500, offset 0 and grab point 292 give 208.
                                mCurrent_x = rawCurrentX - (x_locationOfMapImageView - x_locationOfMapImageViewWindow) - xLocationOfClickInsidePopup;
                                // Clamped at 0 on the left and at screen width minus popup width
                                // on the right. With screen width 1920 and a popup 600 wide, a
                                // computed 1500 becomes 1320.
                                if ((mCurrent_x) < 0) {
                                    mCurrent_x = 0;
                                }
                                if (mCurrent_x + bankView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    mCurrent_x = GameActivity.scrnsizePixels.x - bankView.getWidth();
                                }

                                int mCurrent_y = 0;
                                // Same calculation for y, using outsideGamePortionHeightDiff and
                                // the vertical grab point. The clamps that follow keep it between
                                // 0 and screen height minus popup height.
                                mCurrent_y = rawCurrentY - outsideGamePortionHeightDiff - yLocationOfClickInsidePopup;
                                if ((mCurrent_y) < 0) {
                                    mCurrent_y = 0;
                                }
                                // With screen height 1080 and a popup 600 high, a computed 700
                                // becomes 480.
                                if (mCurrent_y + bankView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrent_y = GameActivity.scrnsizePixels.y - bankView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", "BankPanel", "mCurrent: " + mCurrent_x + "," + mCurrent_y);
                                // Width and height of -1 keep the current size; the final true
                                // forces the update.
                                bankPopupWindow.update(mCurrent_x, mCurrent_y, -1, -1, true);

                                // Saved on every move event rather than on release, so the stored
                                // position is always the last one drawn. Only the pair for the
                                // current orientation is replaced.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrent_x, mCurrent_y);
                                break;

                        }
                        // Consuming every event keeps the rest of the gesture on the move button.
                        return true;
                    }
                });

                // The window closes on release rather than on press.
                ImageButton game_bank_close_button = (ImageButton) bankView.findViewById(R.id.game_bank_close_button);
                game_bank_close_button.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                                // When isViewVisible is false, the release does nothing and the
                                // window stays open.
                                if (isViewVisible) {
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    bankPopupWindow.dismiss();
                                    // Cleared so later code can tell there is no window;
                                    // ShowPopupBank creates a new one.
                                    bankPopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;

                        }
                        return true;
                    }
                });

                // The tab strip comes from the layout. The code below needs it to hold at least
                // four tabs, because getTabAt returns null for a missing position.
                final TabLayout game_bank_tablayout = (TabLayout) bankView.findViewById(R.id.game_bank_tablayout);

                // Each label is the resource text followed by a space and the 1-based tab number.
                game_bank_tablayout.getTabAt(0).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text) + " " + "1");
                game_bank_tablayout.getTabAt(1).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text) + " " + "2");
                game_bank_tablayout.getTabAt(2).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text) + " " + "3");
                game_bank_tablayout.getTabAt(3).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text) + " " + "4");

                // Applies the game font to the tab labels after their text has been set.
                GameActivity.setFontForContainer(game_bank_tablayout);

                // Restores the saved tab before the listener is attached, so this selection does
                // not trigger a repaint. The RepaintBank call at the end of ShowPopupBank draws
                // the tab instead.
                game_bank_tablayout.getTabAt(currentBankTab).select();
                // The listener keeps currentBankTab in step with the strip and redraws the slots
                // for the newly selected tab.
                game_bank_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Each branch stores the selected position and redraws. A position above 3
                        // would change nothing.
                        if (game_bank_tablayout.getSelectedTabPosition() == 0) {
                            currentBankTab = 0;
                            RepaintBank();
                        } else if (game_bank_tablayout.getSelectedTabPosition() == 1) {
                            currentBankTab = 1;
                            RepaintBank();
                        } else if (game_bank_tablayout.getSelectedTabPosition() == 2) {
                            currentBankTab = 2;
                            RepaintBank();
                        } else if (game_bank_tablayout.getSelectedTabPosition() == 3) {
                            currentBankTab = 3;
                            RepaintBank();
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        // RepaintBank creates a fresh banner on each call, so its own remove call
                        // cannot clear a banner added by an earlier call. Removing the field's
                        // current drawable here, when a tab loses selection, clears the old banner
                        // before the newly selected tab is drawn.
                        overlay.remove(bannerDrawable);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });


                // One listener on the whole bank view handles slot presses, drags and drops. Slots
                // are found by hit-testing the raw touch point, not by separate listeners on each
                // slot.
                bankView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Masking drops the pointer index bits, so pointer-down and pointer-up
                        // events from extra fingers fall through the switch unhandled.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN: {
                                GameActivity.LoggerWrite("v", "BankPanel", "touch Raw xy: " + event.getRawX() + "," + event.getRawY());
                                // -1 means the press hit no slot view, for example the tab strip
                                // or the window border.
                                int selectedBankIndex = -1;

                                ImageView imageViewTouched = null;
                                // Slots are tested from 0 to 63 in screen coordinates, and the
                                // first match wins. If slot views overlapped, the lower number
                                // would take the touch.
                                if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_0), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 0;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_0);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_1), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 1;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_1);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_2), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 2;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_2);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_3), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 3;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_3);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_4), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 4;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_4);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_5), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 5;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_5);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_6), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 6;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_6);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_7), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 7;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_7);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_8), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 8;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_8);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_9), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 9;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_9);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_10), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 10;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_10);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_11), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 11;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_11);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_12), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 12;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_12);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_13), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 13;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_13);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_14), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 14;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_14);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_15), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 15;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_15);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_16), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 16;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_16);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_17), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 17;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_17);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_18), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 18;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_18);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_19), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 19;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_19);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_20), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 20;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_20);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_21), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 21;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_21);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_22), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 22;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_22);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_23), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 23;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_23);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_24), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 24;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_24);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_25), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 25;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_25);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_26), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 26;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_26);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_27), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 27;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_27);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_28), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 28;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_28);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_29), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 29;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_29);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_30), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 30;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_30);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_31), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 31;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_31);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_32), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 32;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_32);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_33), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 33;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_33);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_34), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 34;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_34);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_35), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 35;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_35);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_36), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 36;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_36);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_37), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 37;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_37);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_38), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 38;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_38);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_39), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 39;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_39);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_40), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 40;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_40);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_41), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 41;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_41);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_42), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 42;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_42);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_43), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 43;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_43);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_44), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 44;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_44);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_45), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 45;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_45);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_46), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 46;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_46);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_47), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 47;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_47);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_48), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 48;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_48);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_49), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 49;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_49);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_50), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 50;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_50);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_51), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 51;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_51);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_52), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 52;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_52);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_53), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 53;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_53);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_54), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 54;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_54);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_55), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 55;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_55);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_56), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 56;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_56);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_57), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 57;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_57);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_58), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 58;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_58);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_59), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 59;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_59);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_60), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 60;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_60);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_61), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 61;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_61);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_62), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 62;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_62);
                                } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_63), (int) event.getRawX(), (int) event.getRawY())) {
                                    selectedBankIndex = 63;
                                    imageViewTouched = (ImageView) bankView.findViewById(R.id.game_bank_slot_63);
                                }

                                // The visible slot number becomes an absolute holder index: slot 5
                                // on tab 2 becomes 5 + 2 * 64 = 133.
                                if (selectedBankIndex != -1) {
                                    selectedBankIndex += currentBankTab * 64;
                                }

                                // Tracking starts only for a press on a slot that holds an item.
                                // On empty slots and misses nothing is recorded and no long press
                                // is scheduled, though the event is still consumed.
                                if (selectedBankIndex != -1 && !bankHolderFilename[selectedBankIndex].equals("")) {
                                    mImageViewClicked = imageViewTouched;
                                    mImageViewClickedNumber = selectedBankIndex;
                                    isShortPress = true;

                                    // The source slot goes into MapImageView's static field, where
                                    // the release handling and the split dialog read it.
                                    MapImageView.startBankSlot = selectedBankIndex;

                                    // View-relative positions drive the 10 px movement threshold.
                                    // The raw screen positions below are what the drop hit tests
                                    // use.
                                    MapImageView.startX = (int) event.getX();
                                    MapImageView.startY = (int) event.getY();

                                    MapImageView.currentX = (int) event.getX();
                                    MapImageView.currentY = (int) event.getY();

                                    MapImageView.rawStartX = (int) event.getRawX();
                                    MapImageView.rawStartY = (int) event.getRawY();

                                    MapImageView.rawCurrentX = (int) event.getRawX();
                                    MapImageView.rawCurrentY = (int) event.getRawY();

                                    // Copies the item's image name, amount and name at press time.
                                    // The drag popup, the move commands and the split dialog use
                                    // these copies rather than rereading the arrays. A filled slot
                                    // must hold a numeric quantity, or Integer.parseInt throws
                                    // here.
                                    MapImageView.draggingItemFilename = bankHolderFilename[MapImageView.startBankSlot];
                                    MapImageView.dragItemAmt = Integer.parseInt(bankHolderQuantity[MapImageView.startBankSlot]);
                                    MapImageView.dragItemName = bankHolderName[MapImageView.startBankSlot];

                                    // Schedules the long press for 400 ms later. A drag start or
                                    // any release removes it before it fires.
                                    handler.postDelayed(mLongPressed, 400);
                                }

                                break;
                            }

                            case MotionEvent.ACTION_MOVE: {
                                // && binds tighter than ||, so a drag already under way moves on
                                // every event. Otherwise, a still-short press must move more than
                                // 10 px on one axis. From a start of (40, 40), a move to (48, 52)
                                // starts a drag because 12 > 10; a move to (48, 49) does not.
                                if (MapImageView.draggingItem || isShortPress && (Math.abs(MapImageView.startX - event.getX()) > 10 || Math.abs(MapImageView.startY - event.getY()) > 10)) {
                                    MapImageView.currentX = (int) event.getX();
                                    MapImageView.currentY = (int) event.getY();

                                    MapImageView.rawCurrentX = (int) event.getRawX();
                                    MapImageView.rawCurrentY = (int) event.getRawY();

                                    // The first qualifying move cancels the pending long press and
                                    // opens the drag popup showing the item's image. Later moves
                                    // only repaint it.
                                    if (!MapImageView.draggingItem) {
                                        GameActivity.LoggerWrite("v", "BankPanel", "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());

                                        handler.removeCallbacks(mLongPressed);

                                        DragPanel.dragHolderFilename = MapImageView.draggingItemFilename;
                                        GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);

                                    } else {
                                        DragPanel.RepaintDrag();
                                    }

                                    GameActivity.LoggerWrite("v", "BankPanel", "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());

                                    // The map view's screen-to-window offset converts the raw
                                    // finger position into the window coordinates MoveDrag takes.
                                    // Half a tile is then subtracted on each axis to center the
                                    // image. For example, if dpTileSize were 64 with no offset,
                                    // raw (500, 400) would place the image at (468, 368).
                                    int[] locationOfMapImageView = new int[2];
                                    GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                    int x_locationOfMapImageView = locationOfMapImageView[0];
                                    int y_locationOfMapImageView = locationOfMapImageView[1];

                                    int[] locationOfMapImageViewWindow = new int[2];
                                    GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewWindow);
                                    int x_locationOfMapImageViewWindow = locationOfMapImageViewWindow[0];
                                    int y_locationOfMapImageViewWindow = locationOfMapImageViewWindow[1];

                                    GameActivity.LoggerWrite("v", "BankPanel", "LocationOfMapImageView(Screen): " + x_locationOfMapImageView + "," + y_locationOfMapImageView);
                                    GameActivity.LoggerWrite("v", "BankPanel", "LocationOfMapImageView(Window): " + x_locationOfMapImageViewWindow + "," + y_locationOfMapImageViewWindow);

                                    // centre the dragged item on the touch point, in window coordinates
                                    GameActivity.dragPanel.MoveDrag(MapImageView.rawCurrentX - (x_locationOfMapImageView - x_locationOfMapImageViewWindow) - MapImageView.dpTileSize / 2, MapImageView.rawCurrentY - (y_locationOfMapImageView - y_locationOfMapImageViewWindow) - MapImageView.dpTileSize / 2);

                                    // Later moves skip the threshold check, and the release takes
                                    // the drop branch.
                                    MapImageView.draggingItem = true;

                                    isShortPress = false; // it has moved, so is not a short press
                                }
                                break;
                            }

                            // A cancel is finished exactly like a release, so it can still send a
                            // short-press or drop command.
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP: {
                                // Releasing before 400 ms means the menu never opens.
                                handler.removeCallbacks(mLongPressed);

                                // position on touch up
                                MapImageView.currentX = (int) event.getX();
                                MapImageView.currentY = (int) event.getY();

                                MapImageView.rawCurrentX = (int) event.getRawX();
                                MapImageView.rawCurrentY = (int) event.getRawY();

                                // The press is still short only if the finger neither moved past
                                // the threshold nor stayed down long enough for the menu.
                                if (isShortPress) {
                                    // short press
                                    GameActivity.LoggerWrite("v", "BankPanel", "shortpress ");

                                    // Weapons and armor send a move to "character" with -1 as the
                                    // target slot. The command fields are source index,
                                    // destination, target slot and amount, separated by "|". Tab
                                    // 1, slot 3 holding one item sends
                                    // "bankMoveOrDropItem|67|character|-1|1".
                                    if (bankHolderWAIType[MapImageView.startBankSlot].equals("W")) {
                                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|character|-1|" + MapImageView.dragItemAmt);
                                    } else if (bankHolderWAIType[MapImageView.startBankSlot].equals("A")) {
                                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|character|-1|" + MapImageView.dragItemAmt);
                                    } else if (bankHolderWAIType[MapImageView.startBankSlot].equals("I")) {
                                        // no short press action for "I" items
                                    }
                                    // Reset so the next release is not treated as a short press.
                                    isShortPress = false;
                                } else if (MapImageView.draggingItem) {
                                    GameActivity.LoggerWrite("v", "BankPanel", "release drag ");
                                    MapImageView.draggingItem = false;

                                    GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.startXY: " + MapImageView.startX + "," + MapImageView.startY);
                                    GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.currentXY: " + MapImageView.currentX + "," + MapImageView.currentY);
                                    GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.rawStartXY: " + MapImageView.rawStartX + "," + MapImageView.rawStartY);
                                    GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.rawCurrentXY: " + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);

                                    // which bank slot was dropped on?
                                    if (isViewVisible && ScreenUtils.isWithinView(bankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                        // Drop inside this bank: slots 0 to 63 of the tab being
                                        // shown are tested, and the first match wins.
                                        if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 0;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 1;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 2;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 3;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 4;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 5;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 6;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 7;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 8;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 9;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 10;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 11;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 12;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 13;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 14;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 15;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 16;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 17;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 18;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 19;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 20;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 21;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 22;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 23;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 24;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 25;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 26;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 27;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 28;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 29;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 30;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 31;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 32;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 33;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 34;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 35;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 36;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 37;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 38;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 39;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 40;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 41;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 42;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 43;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 44;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 45;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 46;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 47;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 48;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 49;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 50;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 51;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 52;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 53;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 54;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 55;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 56;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 57;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 58;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 59;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 60;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 61;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 62;
                                        } else if (ScreenUtils.isWithinView(bankView.findViewById(R.id.game_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBankSlot = 63;
                                        } else {
                                            // (-200, -200) moves the drag image off-screen rather
                                            // than dismissing its popup.
                                            GameActivity.dragPanel.MoveDrag(-200, -200);
                                            DragPanel.dragHolderFilename = "";

                                            // All start and end slots return to -1 so the next
                                            // drag starts clean.
                                            MapImageView.startBankSlot = -1;
                                            MapImageView.endBackpackSlot = -1;
                                            MapImageView.endAccountBankSlot = -1;
                                            MapImageView.endBankSlot = -1;
                                            MapImageView.endCharacterSlot = -1;

                                            // redraw the drag
                                            DragPanel.RepaintDrag();

                                            // Returns early because the same cleanup has just run;
                                            // the shared cleanup at the end of the drag branch is
                                            // skipped.
                                            return true;
                                        }

                                        // The end slot takes the offset of the tab shown at
                                        // release: slot 10 with tab 3 shown becomes 202.
                                        MapImageView.endBankSlot += (currentBankTab * 64);

                                        // Dropping an item back on its own slot sends nothing.
                                        if (MapImageView.startBankSlot != MapImageView.endBankSlot) {
                                            new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|bank|" + MapImageView.endBankSlot + "|" + MapImageView.dragItemAmt);
                                        }
                                    } else if (AccountBankPanel.isViewVisible && ScreenUtils.isWithinView(AccountBankPanel.accountBankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {

                                        if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 0;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 1;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 2;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 3;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 4;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 5;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 6;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 7;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 8;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 9;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 10;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 11;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 12;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 13;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 14;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 15;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 16;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 17;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 18;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 19;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 20;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 21;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 22;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 23;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 24;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 25;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 26;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 27;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 28;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 29;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 30;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 31;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 32;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 33;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 34;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 35;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 36;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 37;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 38;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 39;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 40;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 41;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 42;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 43;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 44;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 45;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 46;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 47;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 48;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 49;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 50;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 51;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 52;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 53;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 54;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 55;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 56;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 57;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 58;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 59;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 60;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 61;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 62;
                                        } else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endAccountBankSlot = 63;
                                        } else {
                                            GameActivity.dragPanel.MoveDrag(-200, -200);
                                            DragPanel.dragHolderFilename = "";

                                            MapImageView.startBankSlot = -1;
                                            MapImageView.endBackpackSlot = -1;
                                            MapImageView.endAccountBankSlot = -1;
                                            MapImageView.endBankSlot = -1;
                                            MapImageView.endCharacterSlot = -1;

                                            // redraw the drag
                                            DragPanel.RepaintDrag();

                                            return true;
                                        }

                                        // Offset by the account bank's own current tab, not the
                                        // bank's: slot 4 with account tab 1 shown becomes 68.
                                        MapImageView.endAccountBankSlot += (AccountBankPanel.currentAccountBankTab * 64);

                                        // Sent even when the two indices are equal, since the
                                        // source and destination are different stores.
                                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|accountBank|" + MapImageView.endAccountBankSlot + "|" + MapImageView.dragItemAmt);

                                    } else if (BackpackPanel.isViewVisible && ScreenUtils.isWithinView(BackpackPanel.backpackView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                        // Backpack slots 0 to 15 take no tab offset. If the point
                                        // is inside the backpack window but on no slot,
                                        // endBackpackSlot is not assigned here, and the command
                                        // carries the value it already held. The cleanup at the
                                        // end of each drag here leaves that value at -1.
                                        if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 0;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 1;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 2;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 3;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 4;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 5;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 6;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 7;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 8;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 9;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 10;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 11;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 12;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 13;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 14;
                                        } else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endBackpackSlot = 15;
                                        }

                                        // Destination "backpack", with the backpack slot as the
                                        // target.
                                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|backpack|" + MapImageView.endBackpackSlot + "|" + MapImageView.dragItemAmt);

                                    } else if (CharacterPanel.isViewVisible && ScreenUtils.isWithinView(CharacterPanel.characterView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                        // Equipment slots map to fixed numbers: head 0, chest 1,
                                        // gloves 2, pants 3, boots 4, necklace 5, ring1 6, ring2
                                        // 7, belt 8, left hand 9, right hand 10, costume 11, mount
                                        // 12, pet 13. A drop on the second ring sends target 7. A
                                        // drop inside the window on no slot leaves
                                        // endCharacterSlot at its previous value.
                                        if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_head_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 0;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_chest_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 1;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_gloves_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 2;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pants_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 3;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_boots_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 4;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_necklace_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 5;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring1_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 6;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring2_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 7;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_belt_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 8;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_left_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 9;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_right_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 10;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_costume_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 11;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_mount_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 12;
                                        } else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pet_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            MapImageView.endCharacterSlot = 13;
                                        }

                                        // Destination "character", with the equipment number as
                                        // the target.
                                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|character|" + MapImageView.endCharacterSlot + "|" + MapImageView.dragItemAmt);

                                    } else if (ActionsPanel.isViewVisible && ScreenUtils.isWithinView(ActionsPanel.actionsView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                        // Defaults to 0, so a drop inside the actions window but
                                        // on no slot registers action slot 0.
                                        int actionSlot = 0;
                                        if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 0;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 1;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 2;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 3;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 4;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 5;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 6;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 7;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 8;
                                        } else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)) {
                                            actionSlot = 9;
                                        }

                                        // A different command: it carries the bank index, the
                                        // actions panel's current page and the action slot, and no
                                        // amount.
                                        new SendToServerAsyncTask().execute("bankRegisterAction|" + MapImageView.startBankSlot + "|" + ActionsPanel.currentSpinnerPage + "|" + actionSlot);

                                    } else {
                                        // No visible window contained the release point, so it is
                                        // treated as a map tile.
                                        GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.dpTileSize: " + MapImageView.dpTileSize);
                                        GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.outsideGameWidthTotalHalved: " + MapImageView.outsideGameWidthTotalHalved);
                                        GameActivity.LoggerWrite("v", "BankPanel", "MapImageView.outsideGameHeightTotalHalved: " + MapImageView.outsideGameHeightTotalHalved);

                                        // The map view's screen position is the origin for the
                                        // tile math below.
                                        int[] locationOfMapImageView = new int[2];
                                        GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                        int x_locationOfMapImageView = locationOfMapImageView[0];
                                        int y_locationOfMapImageView = locationOfMapImageView[1];
                                        GameActivity.LoggerWrite("v", "BankPanel", "x/yLocationOfMapImageView: " + x_locationOfMapImageView + "," + y_locationOfMapImageView);

                                        // Tile column = floor((rawX - map view's screen x -
                                        // outsideGameWidthTotalHalved) / dpTileSize), and rows
                                        // likewise. Example: rawX 700, map at x 0, margin 60 and
                                        // tile size 64 give 640 / 64, which is column 10 of the
                                        // local grid.
                                        int px = (int) Math.floor((MapImageView.rawCurrentX - x_locationOfMapImageView - MapImageView.outsideGameWidthTotalHalved) / MapImageView.dpTileSize);
                                        int py = (int) Math.floor((MapImageView.rawCurrentY - y_locationOfMapImageView - MapImageView.outsideGameHeightTotalHalved) / MapImageView.dpTileSize);

                                        int coordx = px;
                                        int coordy = py;

                                        // reverse translate from local grid coords to global coords
                                        String desiredGlobalCoordinates = GameActivity.localToGlobalCoords(coordx + "," + coordy);
                                        GameActivity.LoggerWrite("v", "BankPanel", "localCoords: " + coordx + "," + coordy + "          globalCoords: " + desiredGlobalCoordinates);

                                        // global tile position the item was dropped on
                                        String[] parts = desiredGlobalCoordinates.split(",");
                                        // localToGlobalCoords must return "x,y". Both parts are
                                        // parsed as integers, so a malformed result throws here.
                                        int dragTileCharacterPositionGlobalX = Integer.parseInt(parts[0]);
                                        int dragTileCharacterPositionGlobalY = Integer.parseInt(parts[1]);

                                        // A drop on the character's own tile moves the item to the
                                        // backpack with -1 as the target. Nothing is sent unless
                                        // isBackpackSlotAvailible or isBackpackSlotMatch on the
                                        // dragged name returns true.
                                        if (dragTileCharacterPositionGlobalX == GameActivity.characterX.shortValue() &&
                                                dragTileCharacterPositionGlobalY == GameActivity.characterY.shortValue()) {
                                            // check if there is space in backpack for the item before sending it to the server
                                            if (GameActivity.isBackpackSlotAvailible() || GameActivity.isBackpackSlotMatch(MapImageView.dragItemName)) { // backpack slot availible for this item
                                                new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|backpack|-1|" + MapImageView.dragItemAmt);
                                            }
                                        } else if (dragTileCharacterPositionGlobalX - 1 == GameActivity.characterX.shortValue() || dragTileCharacterPositionGlobalX == GameActivity.characterX.shortValue() || dragTileCharacterPositionGlobalX + 1 == GameActivity.characterX.shortValue()) {
                                            if (dragTileCharacterPositionGlobalY - 1 == GameActivity.characterY.shortValue() || dragTileCharacterPositionGlobalY == GameActivity.characterY.shortValue() || dragTileCharacterPositionGlobalY + 1 == GameActivity.characterY.shortValue()) {
                                                new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|ground|" + dragTileCharacterPositionGlobalX + "," + dragTileCharacterPositionGlobalY + "|" + MapImageView.dragItemAmt);
                                            }
                                        }

                                    }

                                    // Shared cleanup after every completed drop, whether or not a
                                    // command was sent: the image is moved off-screen and all slot
                                    // indices are reset. SendToServerAsyncTask runs
                                    // asynchronously, so the holder arrays are still unchanged at
                                    // this point.
                                    GameActivity.dragPanel.MoveDrag(-200, -200);
                                    DragPanel.dragHolderFilename = "";
                                    MapImageView.startBankSlot = -1;
                                    MapImageView.endBackpackSlot = -1;
                                    MapImageView.endAccountBankSlot = -1;
                                    MapImageView.endBankSlot = -1;
                                    MapImageView.endCharacterSlot = -1;

                                    // redraw the drag
                                    DragPanel.RepaintDrag();
                                }

                                break;
                            }

                        }

                        // Consuming every event keeps the whole gesture on bankView, which the
                        // move and release cases depend on.
                        return true;
                    }
                });

                // Looks up setWindowLayoutType by name among PopupWindow's public methods and
                // calls it with 10. If no method has that name, the loop ends without a call; an
                // exception from the call is printed and ignored. This runs after showAtLocation,
                // on a window that is already shown.
                for (Method method : PopupWindow.class.getMethods()) {
                    if (method.getName().equals("setWindowLayoutType")) {
                        try {
                            method.invoke(bankPopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // Draws the restored tab's slots and, as a side effect, sets the overlay field
                // that the tab listener uses.
                RepaintBank();
            }
        });
    }


    /**
     * Redraws the 64 slot views from the holder entries of currentBankTab and shows or hides the
     * lock banner. The work is posted to the UI thread and needs bankView from ShowPopupBank.
     */
    public void RepaintBank() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                //overlay banner for locked tabs
                final TableLayout tableLayout = (TableLayout) bankView.findViewById(R.id.game_bank_table);
                // Stored in fields so that onTabUnselected can later remove this banner from this
                // overlay.
                overlay = tableLayout.getOverlay();
                bannerDrawable = new OverlayBannerDrawable();
                // A banner is added only when the tab on display is locked. Tab 0 never gets one
                // because isBankTabUnlocked always returns true for it.
                if (((BankPanel.currentBankTab == 0) && !isBankTabUnlocked(0))
                        || ((BankPanel.currentBankTab == 1) && !isBankTabUnlocked(1))
                        || ((BankPanel.currentBankTab == 2) && !isBankTabUnlocked(2))
                        || ((BankPanel.currentBankTab == 3) && !isBankTabUnlocked(3))) {
                    overlay.add(bannerDrawable);
                } else {
                    // The drawable passed here is the one just created above; banners from earlier
                    // calls are removed by onTabUnselected.
                    overlay.remove(bannerDrawable);
                }

                // Order matters: position i in this list must be the view for slot i, because i is
                // added to the tab offset to index the holder arrays.
                final int[] bank_slots = new int[]{
                        R.id.game_bank_slot_0,
                        R.id.game_bank_slot_1,
                        R.id.game_bank_slot_2,
                        R.id.game_bank_slot_3,
                        R.id.game_bank_slot_4,
                        R.id.game_bank_slot_5,
                        R.id.game_bank_slot_6,
                        R.id.game_bank_slot_7,
                        R.id.game_bank_slot_8,
                        R.id.game_bank_slot_9,
                        R.id.game_bank_slot_10,
                        R.id.game_bank_slot_11,
                        R.id.game_bank_slot_12,
                        R.id.game_bank_slot_13,
                        R.id.game_bank_slot_14,
                        R.id.game_bank_slot_15,
                        R.id.game_bank_slot_16,
                        R.id.game_bank_slot_17,
                        R.id.game_bank_slot_18,
                        R.id.game_bank_slot_19,
                        R.id.game_bank_slot_20,
                        R.id.game_bank_slot_21,
                        R.id.game_bank_slot_22,
                        R.id.game_bank_slot_23,
                        R.id.game_bank_slot_24,
                        R.id.game_bank_slot_25,
                        R.id.game_bank_slot_26,
                        R.id.game_bank_slot_27,
                        R.id.game_bank_slot_28,
                        R.id.game_bank_slot_29,
                        R.id.game_bank_slot_30,
                        R.id.game_bank_slot_31,
                        R.id.game_bank_slot_32,
                        R.id.game_bank_slot_33,
                        R.id.game_bank_slot_34,
                        R.id.game_bank_slot_35,
                        R.id.game_bank_slot_36,
                        R.id.game_bank_slot_37,
                        R.id.game_bank_slot_38,
                        R.id.game_bank_slot_39,
                        R.id.game_bank_slot_40,
                        R.id.game_bank_slot_41,
                        R.id.game_bank_slot_42,
                        R.id.game_bank_slot_43,
                        R.id.game_bank_slot_44,
                        R.id.game_bank_slot_45,
                        R.id.game_bank_slot_46,
                        R.id.game_bank_slot_47,
                        R.id.game_bank_slot_48,
                        R.id.game_bank_slot_49,
                        R.id.game_bank_slot_50,
                        R.id.game_bank_slot_51,
                        R.id.game_bank_slot_52,
                        R.id.game_bank_slot_53,
                        R.id.game_bank_slot_54,
                        R.id.game_bank_slot_55,
                        R.id.game_bank_slot_56,
                        R.id.game_bank_slot_57,
                        R.id.game_bank_slot_58,
                        R.id.game_bank_slot_59,
                        R.id.game_bank_slot_60,
                        R.id.game_bank_slot_61,
                        R.id.game_bank_slot_62,
                        R.id.game_bank_slot_63
                };

                for (int i = 0; i < bank_slots.length; i++) {
                    ImageView imageView = (ImageView) bankView.findViewById(bank_slots[i]);
                    // Tab 1, slot 7 reads index 71.
                    int j = (64 * BankPanel.currentBankTab) + i;

                    // ".png" images come from BitmapStore, ".gif" images are loaded by Glide, and
                    // an empty name clears the view. A name with any other ending leaves the view
                    // showing its previous image, which may belong to another tab.
                    if (BankPanel.bankHolderFilename[j].endsWith(".png")) {
                        Bitmap bitmap = BitmapStore.get().getBitmap(BankPanel.bankHolderFilename[j]);
                        imageView.setImageBitmap(bitmap);
                    } else if (BankPanel.bankHolderFilename[j].endsWith(".gif")) {
                        // Gifs are loaded from disk under the app's external files dir in
                        // MelveZo/ and scaled to 32 by 32 for the slot.
                        File file = new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + BankPanel.bankHolderFilename[j]);
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(file)
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(imageView);
                    } else if (BankPanel.bankHolderFilename[j].equals("")) {
                        // Clears only the image; the background is still set by the step below.
                        imageView.setImageResource(android.R.color.transparent);
                    }

                    //weapons and armor get a plus/loot background, everything else the plain border
                    if (BankPanel.bankHolderWAIType[j].equals("W") || BankPanel.bankHolderWAIType[j].equals("A")) {
                        // lootTaken stays true when either looter or lootee is anything other than
                        // "no", including an empty string.
                        boolean lootTaken = true;
                        if (bankHolderLooter[j].equals("no") && bankHolderLootee[j].equals("no")) {
                            lootTaken = false;
                        }

                        // The looted flag is passed as the second argument to getPlusResource, and
                        // the third argument is always false here, as in showCtrlPopup.
                        int resourceId = GameActivity.getPlusResource(BankPanel.bankHolderPlus[j], lootTaken, false);
                        imageView.setBackgroundResource(resourceId);
                    } else {
                        // Every slot that is not a weapon or armor gets the plain bordered
                        // drawable, including empty slots.
                        imageView.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }
                }
            }
        });
    }

    /**
     * Moves an open bank window to the position saved for the orientation the activity is in now.
     * The preference is read every time, but the window moves only while isViewVisible is true.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();
        String savedXYLocation =  sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bank_locations_key), "0,0,0,0");
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        // Same parsing and all-zero fallback as ShowPopupBank.
        try {
            String parts[] = savedXYLocation.split(",");
            portraitX = Integer.parseInt(parts[0]);
            portraitY = Integer.parseInt(parts[1]);
            landscapeX = Integer.parseInt(parts[2]);
            landscapeY = Integer.parseInt(parts[3]);
        }
        catch (Exception ex) {
            //malformed preference, fall back to the origin
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        // Guarded because bankPopupWindow is null once the window has been closed.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                //set landscape window location
                bankPopupWindow.update(landscapeX, landscapeY, -1, -1, true);
            } else {
                //set portrait window location
                bankPopupWindow.update(portraitX, portraitY, -1, -1, true);
            }
        }
    }

    /**
     * Replaces one orientation's pair in the location preference and keeps the other pair, by
     * reading and rewriting the whole string.
     */
    public void saveWindowLocationPreference(boolean isLandscape, int x, int y) {
        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();
        String savedXYLocation =  sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bank_locations_key), "0,0,0,0");
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        // A malformed stored string makes both stored pairs 0 here, so the untouched orientation
        // is written back as 0,0.
        try {
            String parts[] = savedXYLocation.split(",");
            portraitX = Integer.parseInt(parts[0]);
            portraitY = Integer.parseInt(parts[1]);
            landscapeX = Integer.parseInt(parts[2]);
            landscapeY = Integer.parseInt(parts[3]);
        }
        catch (Exception ex) {
            //malformed preference, fall back to the origin
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
        // Example: with "10,20,30,40" stored, a landscape save of (5, 6) writes "10,20,5,6", and a
        // portrait save of (5, 6) writes "5,6,30,40".
        if (isLandscape) {
            //saving landscape x,y values, keep current portrait values
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bank_locations_key), portraitX + "," + portraitY + "," + x + "," + y);
        } else {
            //saving portrait x,y values, keep current landscape values
            editor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bank_locations_key), x + "," + y + "," + landscapeX + "," + landscapeY);
        }
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background. The next read here therefore sees the new value even when move events arrive
        // quickly.
        editor.apply();
    }

    /**
     * Long-press menu for the slot in mImageViewClicked, run by mLongPressed on the handler's
     * thread. The items are identify (id 1), inspect (2) and split (3); both the ids in the click
     * switch and the getItem(2) index below depend on this add order.
     */
    private void ShowPopupMenuLongPress() {
        // Wraps the activity in the popup menu style so the menu takes the theme's look.
        ContextThemeWrapper ctw = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, mImageViewClicked);
        popup.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popup.getMenu().add(Menu.NONE, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        popup.getMenu().add(Menu.NONE, 3, 3, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_split_title));
        // Split is disabled when the current tab has no empty slot for the new stack, or when the
        // stack is exactly one. A stack of 25 with a free slot on the tab stays enabled. The
        // stored quantity must be numeric, or this throws.
        if(getNextOpenBankSlot() == -1 || Integer.parseInt(bankHolderQuantity[mImageViewClickedNumber]) == 1) {
            popup.getMenu().getItem(2).setEnabled(false); //split is disabled
        }
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Each handled case returns true; any other id returns false.
                switch (item.getItemId()) {
                    case 1: //identify
                        {
                            // Identify stores the clicked absolute index in
                            // MapImageView.endBankSlot before building its message.
                            MapImageView.endBankSlot = mImageViewClickedNumber;

                            // The message is the identify text and a space, then "(quantity) " for
                            // items or "+N " for weapons and armor with a nonzero plus, then the
                            // quoted name and a period. A weapon with plus "3" named Sword ends in
                            // "+3 'Sword'.".
                            String itemName = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";
                            if(bankHolderWAIType[mImageViewClickedNumber].equals("I")) {
                                // Item quantities are formatted by thousandsCommasNumberFormatter
                                // before being wrapped in parentheses.
                                int quantity = Integer.parseInt(bankHolderQuantity[mImageViewClickedNumber]);
                                itemName += "(" + GameActivity.thousandsCommasNumberFormatter.format(quantity) + ") ";
                            } else if(bankHolderWAIType[mImageViewClickedNumber].equals("W") || bankHolderWAIType[mImageViewClickedNumber].equals("A")) {
                                //append any + amounts
                                if(!bankHolderPlus[mImageViewClickedNumber].equals("0")) {
                                    itemName += "+" + bankHolderPlus[mImageViewClickedNumber] + " ";
                                }
                            }
                            itemName += "'" + bankHolderName[mImageViewClickedNumber] + "'.";
                            //show this in chat box
                            GameActivity.commandReceiver.addToChatList("server", 0, itemName);
                            GameActivity.ShowLongToast(itemName);
                            return true;
                        }

                        case 2: //inspect
                        {
                            // Inspect opens the detail popup for the clicked absolute index.
                            showCtrlPopup(mImageViewClickedNumber);
                            return true;
                        }

                        case 3: //split
                        {
                            // Split opens the amount picker dialog.
                            ShowPopupWindowSplit();
                            return true;
                        }

                    default:
                        return false;
                }
            }
        });

        // Each title is rebuilt as a SpannableString with CustomTypeFaceSpan over its full length,
        // so the menu uses the current game font. This runs after show, changing titles on a menu
        // already displayed.
        for (int c = 0; c < popup.getMenu().size(); c++) {
            MenuItem menuItem = popup.getMenu().getItem(c);
            Typeface font = MyCommandReceiver.GetCurrentFont();
            SpannableString mNewTitle = new SpannableString(menuItem.getTitle());
            mNewTitle.setSpan(new CustomTypeFaceSpan("" , font, -1), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            menuItem.setTitle(mNewTitle);
        }
    }

    /**
     * Dialog for choosing how many items of the pressed stack move into the first empty slot of
     * the current tab. The amount limit and the name come from the copies made at press time.
     */
    private void ShowPopupWindowSplit() {
        final AlertDialog.Builder builderFinal = new AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_ModalDialog);
        View view = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.number_picker_split_dialog, null);
        builderFinal.setView(view);
        final FontNumberPicker numberPicker = (FontNumberPicker) view.findViewById(R.id.dialog_number_picker);
        // The range is 1 to dragItemAmt, starting at the full stack, with wrapping off so the
        // wheel stops at both ends. With 25 items, any amount from 1 to 25 can be chosen.
        numberPicker.setMaxValue(MapImageView.dragItemAmt);
        numberPicker.setMinValue(1);
        numberPicker.setValue(MapImageView.dragItemAmt);
        numberPicker.setWrapSelectorWheel(false);
        // This listener only logs; the chosen value is read when OK is tapped.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                GameActivity.LoggerWrite("v", "BankPanel", "onValueChange: ");
            }
        });

        // A custom title view lets the title use the game font in bold, with the shared popup
        // title padding, size and light text color.
        final TextView titleText = new TextView(MyCommandReceiver.GetActiveActivity());
        titleText.setText(MyCommandReceiver.GetStringById(R.string.split_title));
        titleText.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), titleText, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        titleText.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        titleText.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builderFinal.setCustomTitle(titleText);
        // The message reads the split text, ": (", the amount, ") " and the item name.
        builderFinal.setMessage(MyCommandReceiver.GetStringById(R.string.split_text) + ": (" + MapImageView.dragItemAmt + ") " + MapImageView.dragItemName);
        // Not cancelable, so back presses and outside taps do not close the dialog; only its two
        // buttons do.
        builderFinal.setCancelable(false);

        // Sends a bank-to-bank move of the chosen amount from MapImageView.startBankSlot to
        // getNextOpenBankSlot, both read when OK is tapped. A long press without a drag leaves
        // startBankSlot alone on release, so it still names the pressed slot unless a later press
        // changed it. Example: slot 70 holding 25, amount 10 and free index 73 send
        // "bankMoveOrDropItem|70|bank|73|10". If no slot is free by then, -1 is sent.
        builderFinal.setPositiveButton(R.string.split_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GameActivity.LoggerWrite("v", "BankPanel", "onClick: " + numberPicker.getValue());
                        GameActivity.LoggerWrite("v", "BankPanel", "getNextOpenBankSlot(): " + getNextOpenBankSlot());
                        new SendToServerAsyncTask().execute("bankMoveOrDropItem|" + MapImageView.startBankSlot + "|" + "bank" + "|" + getNextOpenBankSlot() + "|" + numberPicker.getValue());
                    }
                });

        builderFinal.setNegativeButton(R.string.split_cancel_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel closes the dialog without sending anything.
                        dialog.cancel();
                    }
                });

        // Created and shown on the UI thread. Fonts are applied after show because the message and
        // button views exist only once the dialog is shown, and each lookup is checked for null.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alert11 = builderFinal.create();
                alert11.show();
                Typeface gameFont = MyCommandReceiver.GetCurrentFont();
                TextView textView = (TextView) alert11.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) alert11.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) alert11.getWindow().findViewById(android.R.id.button2);
                if (textView != null) {
                    textView.setTypeface(gameFont);
                }

                if (button1 != null) {
                    button1.setTypeface(gameFont);
                }

                if (button2 != null) {
                    button2.setTypeface(gameFont);
                }
            }
        });
    }

    /**
     * Scans only the current tab from slot 0 upward and returns the first free absolute index, or
     * -1 when all 64 are taken. A slot counts as free when its type string is "", regardless of
     * its filename. Tab 2 with slots 0 to 4 filled returns 133.
     */
    public int getNextOpenBankSlot() {
        //finds the next open bank slot
        for(int i = 0; i < 64; i++) {
            if(bankHolderWAIType[(BankPanel.currentBankTab*64) + i].equals("")) {
                return i + (BankPanel.currentBankTab * 64);
            }
        }
        return -1;
    }

    /**
     * Tab 0 is always unlocked and tabs 1 to 3 follow their flags. Any other number is logged as
     * an error and treated as locked.
     */
    public static boolean isBankTabUnlocked(int nTab) {
        if (nTab == 0) {
            return true;
        } else if (nTab == 1) {
            return bank1Unlock;
        } else if (nTab == 2) {
            return bank2Unlock;
        } else if (nTab == 3) {
            return bank3Unlock;
        } else {
            GameActivity.LoggerWrite("e", "BankPanel", "Unknown bank tab: " + nTab);
        }

        return false;
    }


    /**
     * Fills the weapon, armor or item detail popup from the holder entries at the absolute index
     * position, chosen by the type string; any other type, including "" for an empty slot, opens
     * nothing. Each branch closes an already-open popup of its kind and shows a new one before
     * filling it, because the fields are looked up in the new view. It touches views directly, so
     * it must run on the UI thread.
     */
    public void showCtrlPopup(int position) {
        if(bankHolderWAIType[position].equals("W")) {
            if(PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }
            // Showing a fresh popup means every field below must be set again; nothing carries
            // over from the previous inspect.
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            TextView nameTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // Rarity is parsed once per comparison. A value matching none of the four indices
            // leaves the name in the layout's default color, and a non-numeric value throws
            // NumberFormatException.
            if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.COMMON.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.UNCOMMON.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.RARE.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.UBER.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            ImageView weaponIV = (ImageView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            // Same image choice as RepaintBank: BitmapStore for ".png", Glide for ".gif", and
            // transparent for an empty name.
            if(bankHolderFilename[position].endsWith(".png"))
                weaponIV.setImageBitmap(BitmapStore.get().getBitmap(bankHolderFilename[position]));

            else if(bankHolderFilename[position].endsWith(".gif")) {
                // The gif is read from the MelveZo folder under the app's external files
                // directory. It is sized to ScreenUtils.getDPFromPixels(32) on both sides.
                GlideApp.with(GetActiveActivity())
                        .load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + bankHolderFilename[position]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(weaponIV);
            } else if(bankHolderFilename[position].equals(""))
                weaponIV.setImageResource(android.R.color.transparent);

            nameTV.setText(bankHolderName[position]);

            TextView descriptionTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
            descriptionTV.setText(bankHolderDescription[position]);


            // Each requirement line is its label, a space and the raw value. It is colored by
            // comparing the character's total for that stat with the requirement.
            TextView requiredStrTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            requiredStrTV.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + bankHolderRequiredStr[position]);
            requiredStrTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), bankHolderRequiredStr[position])));

            TextView requiredConTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
            requiredConTV.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + bankHolderRequiredCon[position]);
            requiredConTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), bankHolderRequiredCon[position])));

            TextView requiredDexTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
            requiredDexTV.setText(GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + bankHolderRequiredDex[position]);
            requiredDexTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), bankHolderRequiredDex[position])));

            TextView requiredIntTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
            requiredIntTV.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + bankHolderRequiredInt[position]);
            requiredIntTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), bankHolderRequiredInt[position])));

            TextView requiredLvlTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
            requiredLvlTV.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + bankHolderRequiredLvl[position]);
            // The level is CharacterPanel.lblLevelVal converted to a string, so it is compared the
            // same way as the other requirement strings.
            String currentLvl = String.valueOf(CharacterPanel.lblLevelVal);
            String requiredLvl = bankHolderRequiredLvl[position];
            requiredLvlTV.setTextColor(GetColorById(getRequirementMetColor(currentLvl, requiredLvl)));

            TextView requiredSkillTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            requiredSkillTV.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + bankHolderRequiredSkill[position]);
            // For a weapon, the skill checked is the one named by its weapon class, whereas the
            // armor and item branches use bankHolderRequiredSkillType.
            requiredSkillTV.setTextColor(GetColorById(getSkillRequirementMetColor(bankHolderWeaponClass[position], bankHolderRequiredSkill[position])));

            TextView weaponTypeTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            weaponTypeTV.setText(GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + bankHolderWeaponClass[position]);

            // The hit lines start uncolored here; the plus handling at the end of this branch sets
            // their color.
            TextView hitMinTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
            hitMinTV.setText(GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + bankHolderHitMin[position]);

            TextView hitMaxTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
            hitMaxTV.setText(GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + bankHolderHitMax[position]);

            TextView speedTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
            speedTV.setText(GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + bankHolderSpeed[position]);

            // average normal plus elemental damage per hit, divided by the attack interval in seconds
            TextView dpsTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // Example: hits of 10 to 20 average 15, elemental hits of 4 to 6 average 5, and a
            // speed of 1250 gives (15 + 5) / 1.25 = 16, shown as "16". A speed of 0 divides by 0.0
            // and yields infinity instead of throwing, while a non-integer field throws.
            int dpsDamageMin = Integer.parseInt(bankHolderHitMin[position]);
            int dpsDamageMax = Integer.parseInt(bankHolderHitMax[position]);
            double dpsNormalDamage = (dpsDamageMin + dpsDamageMax) / 2.0;
            int dpsElementalDamageMin = Integer.parseInt(bankHolderEHitMin[position]);
            int dpsElementalDamageMax = Integer.parseInt(bankHolderEHitMax[position]);
            double dpsElementalDamage = (dpsElementalDamageMin + dpsElementalDamageMax) / 2.0;
            int dpsSpeed = Integer.parseInt(bankHolderSpeed[position]);
            // "#.##" keeps at most two decimals, so 13.3333 becomes "13.33"; DecimalFormat uses
            // the default locale's decimal separator.
            DecimalFormat dpsFormat = new DecimalFormat("#.##");
            double dps = (dpsNormalDamage + dpsElementalDamage) / (dpsSpeed / 1000.0);
            dpsTV.setText(GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + dpsFormat.format(dps));

            TextView eHitMinTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            eHitMinTV.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + bankHolderEHitMin[position]);

            TextView eHitMaxTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            eHitMaxTV.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + bankHolderEHitMax[position]);

            TextView elementalTypeTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            elementalTypeTV.setText(GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + bankHolderElementalType[position]);


            // Each buff line shows the raw value and takes its color from getBuffPresentColor
            // applied to that same string.
            TextView healthIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            healthIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + bankHolderHealthIncrease[position]);
            healthIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderHealthIncrease[position])));

            TextView manaIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            manaIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + bankHolderManaIncrease[position]);
            manaIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderManaIncrease[position])));

            TextView skillTypeIncreaseTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            skillTypeIncreaseTV.setText(GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + bankHolderSkillType[position]);
            skillTypeIncreaseTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderSkillType[position])));

            TextView skillIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
            skillIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + bankHolderSkillIncrease[position]);
            skillIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderSkillIncrease[position])));

            TextView strIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
            strIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + bankHolderStrengthIncrease[position]);
            strIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderStrengthIncrease[position])));

            TextView conIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
            conIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + bankHolderConstitutionIncrease[position]);
            conIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderConstitutionIncrease[position])));

            TextView dexIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
            dexIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + bankHolderDexterityIncrease[position]);
            dexIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderDexterityIncrease[position])));

            TextView intIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
            intIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + bankHolderIntelligenceIncrease[position]);
            intIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderIntelligenceIncrease[position])));

            TextView armorIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
            armorIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + bankHolderArmorIncrease[position]);
            armorIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderArmorIncrease[position])));

            TextView eArmorIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
            eArmorIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + bankHolderElementalArmorIncrease[position]);
            eArmorIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderElementalArmorIncrease[position])));

            TextView damageIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
            damageIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + bankHolderDamageIncreasePercent[position]);
            damageIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderDamageIncreasePercent[position])));

            TextView eDamageTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
            eDamageTV.setText(GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + bankHolderElementalDamageIncreasePercent[position]);
            eDamageTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderElementalDamageIncreasePercent[position])));

            TextView expIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
            expIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + bankHolderExpIncreasePercent[position]);
            expIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderExpIncreasePercent[position])));

            TextView goldIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
            goldIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + bankHolderGoldIncreasePercent[position]);
            goldIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderGoldIncreasePercent[position])));

            TextView luckIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
            luckIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + bankHolderLuckIncreasePercent[position]);
            luckIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderLuckIncreasePercent[position])));

            TextView lightmodIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
            lightmodIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + bankHolderLightModifierPercent[position]);
            lightmodIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderLightModifierPercent[position])));

            // The lootee and looter lines show the raw value, each colored by getLootedWAColor.
            TextView looteeTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
            looteeTV.setText(GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + bankHolderLootee[position]);
            looteeTV.setTextColor(GetColorById(getLootedWAColor(bankHolderLootee[position])));

            TextView looterTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
            looterTV.setText(GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + bankHolderLooter[position]);
            looterTV.setTextColor(GetColorById(getLootedWAColor(bankHolderLooter[position])));

            // Background chosen as in RepaintBank: nameToo is true when looter or lootee differs
            // from "no", which is the same test as lootTaken there.
            if(bankHolderWAIType[position].equals("W") || bankHolderWAIType[position].equals("A")) {
                String plus = bankHolderPlus[position];
                boolean nameToo = !bankHolderLooter[position].equals("no") || !bankHolderLootee[position].equals("no");
                weaponIV.setBackgroundResource(getPlusResource(plus, nameToo, false));
            } else{
                weaponIV.setBackground(GetDrawableById(R.drawable.bordered_stuff));
            }


            // A plus of "0" blanks the plus label and paints it and the four hit lines in the
            // light theme color. Any other value shows "+" with the value and colors the label and
            // the hit lines with getPlusColor; plus "2" shows "+2".
            TextView plusTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
            if(bankHolderPlus[position].equals("0")) {
                plusTV.setText("");

                plusTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                hitMinTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                hitMaxTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                eHitMinTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                eHitMaxTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                plusTV.setText("+" + bankHolderPlus[position]);
                int color = GetColorById(getPlusColor(bankHolderPlus[position]));

                plusTV.setTextColor(color);
                hitMinTV.setTextColor(color);
                hitMaxTV.setTextColor(color);
                eHitMinTV.setTextColor(color);
                eHitMaxTV.setTextColor(color);
            }
        } else if(bankHolderWAIType[position].equals("A")) {
            if(PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            TextView nameTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            // Rarity coloring is the same as in the weapon branch; the name text is set after the
            // color.
            if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.COMMON.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.UNCOMMON.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.RARE.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.UBER.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            nameTV.setText(bankHolderName[position]);

            // Image handling is the same as in the weapon branch, including the Glide path for
            // ".gif" files.
            ImageView armorIV = (ImageView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            if(bankHolderFilename[position].endsWith(".png"))
                armorIV.setImageBitmap(BitmapStore.get().getBitmap(bankHolderFilename[position]));
            else if(bankHolderFilename[position].endsWith(".gif")) {
                GlideApp.with(GetActiveActivity())
                        .load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + bankHolderFilename[position]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(armorIV);
            } else if(bankHolderFilename[position].equals(""))
                armorIV.setImageResource(android.R.color.transparent);

            TextView descriptionTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
            descriptionTV.setText(bankHolderDescription[position]);

            TextView requiredStrTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
            requiredStrTV.setText(GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + bankHolderRequiredStr[position]);
            requiredStrTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), bankHolderRequiredStr[position])));

            TextView requiredConTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
            requiredConTV.setText(GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + bankHolderRequiredCon[position]);
            requiredConTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), bankHolderRequiredCon[position])));

            TextView requiredDexTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
            requiredDexTV.setText(GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + bankHolderRequiredDex[position]);
            requiredDexTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), bankHolderRequiredDex[position])));

            TextView requiredIntTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
            requiredIntTV.setText(GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + bankHolderRequiredInt[position]);
            requiredIntTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), bankHolderRequiredInt[position])));

            TextView requiredLvlTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
            requiredLvlTV.setText(GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + bankHolderRequiredLvl[position]);
            String currentLvl = String.valueOf(CharacterPanel.lblLevelVal);
            String requiredLvl = bankHolderRequiredLvl[position];
            requiredLvlTV.setTextColor(GetColorById(getRequirementMetColor(currentLvl, requiredLvl)));

            TextView requiredSkillTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
            requiredSkillTV.setText(GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + bankHolderRequiredSkill[position]);
            // Armor checks its required skill against bankHolderRequiredSkillType rather than a
            // weapon class.
            requiredSkillTV.setTextColor(GetColorById(getSkillRequirementMetColor(bankHolderRequiredSkillType[position], bankHolderRequiredSkill[position])));

            TextView requiredSkillTypeTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            requiredSkillTypeTV.setText(GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + bankHolderRequiredSkillType[position]);


            // Armor and elemental armor start uncolored here; the plus handling at the end of this
            // branch colors them.
            TextView armorTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
            armorTV.setText(GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + bankHolderArmor[position]);

            TextView elementalTypeTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
            elementalTypeTV.setText(GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + bankHolderElementalType[position]);

            TextView eArmorTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
            eArmorTV.setText(GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + bankHolderElementalArmor[position]);


            TextView healthIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
            healthIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + bankHolderHealthIncrease[position]);
            healthIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderHealthIncrease[position])));

            TextView manaIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
            manaIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + bankHolderManaIncrease[position]);
            manaIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderManaIncrease[position])));

            TextView skillTypeIncreaseTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
            skillTypeIncreaseTV.setText(GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + bankHolderSkillType[position]);
            skillTypeIncreaseTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderSkillType[position])));

            TextView skillIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
            skillIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + bankHolderSkillIncrease[position]);
            skillIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderSkillIncrease[position])));

            TextView strIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
            strIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + bankHolderStrengthIncrease[position]);
            strIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderStrengthIncrease[position])));

            TextView conIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
            conIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + bankHolderConstitutionIncrease[position]);
            conIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderConstitutionIncrease[position])));

            TextView dexIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
            dexIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + bankHolderDexterityIncrease[position]);
            dexIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderDexterityIncrease[position])));

            TextView intIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
            intIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + bankHolderIntelligenceIncrease[position]);
            intIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderIntelligenceIncrease[position])));

            TextView armorIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
            armorIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + bankHolderArmorIncrease[position]);
            armorIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderArmorIncrease[position])));

            TextView eArmorIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
            eArmorIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + bankHolderElementalArmorIncrease[position]);
            eArmorIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderElementalArmorIncrease[position])));

            TextView damageIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
            damageIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + bankHolderDamageIncreasePercent[position]);
            damageIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderDamageIncreasePercent[position])));

            TextView eDamageTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
            eDamageTV.setText(GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + bankHolderElementalDamageIncreasePercent[position]);
            eDamageTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderElementalDamageIncreasePercent[position])));

            TextView expIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
            expIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + bankHolderExpIncreasePercent[position]);
            expIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderExpIncreasePercent[position])));

            TextView goldIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
            goldIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + bankHolderGoldIncreasePercent[position]);
            goldIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderGoldIncreasePercent[position])));

            TextView luckIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
            luckIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + bankHolderLuckIncreasePercent[position]);
            luckIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderLuckIncreasePercent[position])));

            TextView lightmodIncTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
            lightmodIncTV.setText(GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + bankHolderLightModifierPercent[position]);
            lightmodIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderLightModifierPercent[position])));

            TextView looteeTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee);
            looteeTV.setText(GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + bankHolderLootee[position]);
            looteeTV.setTextColor(GetColorById(getLootedWAColor(bankHolderLootee[position])));

            TextView looterTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter);
            looterTV.setText(GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + bankHolderLooter[position]);
            looterTV.setTextColor(GetColorById(getLootedWAColor(bankHolderLooter[position])));

            // Background rule is the same as in the weapon branch: looted unless both looter and
            // lootee equal "no".
            if(bankHolderWAIType[position].equals("W") || bankHolderWAIType[position].equals("A")) {
                String plus = bankHolderPlus[position];
                boolean nameToo = !bankHolderLooter[position].equals("no") || !bankHolderLootee[position].equals("no");
                armorIV.setBackgroundResource(getPlusResource(plus, nameToo, false));
            } else{
                armorIV.setBackground(GetDrawableById(R.drawable.bordered_stuff));
            }

            TextView plusTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
            // The plus color goes to the plus label and the armor and elemental armor lines; "0"
            // resets all three to light text and blanks the label.
            if(bankHolderPlus[position].equals("0")) {
                plusTV.setText("");

                plusTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                armorTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                eArmorTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                plusTV.setText("+" + bankHolderPlus[position]);
                int color = GetColorById(getPlusColor(bankHolderPlus[position]));

                plusTV.setTextColor(color);
                armorTV.setTextColor(color);
                eArmorTV.setTextColor(color);
            }
        } else if(bankHolderWAIType[position].equals("I")) {
            if(PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null) {
                PopupItemPanel.popupItemPopupWindow.dismiss();
                PopupItemPanel.popupItemPopupWindow = null;
                PopupItemPanel.isViewVisible = false;
            }
            GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
            PopupItemPanel.isViewVisible = true;

            TextView nameTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
            if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.COMMON.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.UNCOMMON.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.RARE.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if(Integer.parseInt(bankHolderRarity[position]) == GameActivity.Rarity.UBER.index()) {
                nameTV.setTextColor(GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            nameTV.setText(bankHolderName[position]);

            ImageView itemIV = (ImageView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
            if(bankHolderFilename[position].endsWith(".png"))
                itemIV.setImageBitmap(BitmapStore.get().getBitmap(bankHolderFilename[position]));
            else if(bankHolderFilename[position].endsWith(".gif")) {
                GlideApp.with(GetActiveActivity())
                        .load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + bankHolderFilename[position]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(itemIV);
            } else if(bankHolderFilename[position].equals(""))
                itemIV.setImageResource(android.R.color.transparent);

            TextView quantityTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity);
            // The stored quantity must be numeric. It is formatted by
            // thousandsCommasNumberFormatter and wrapped in parentheses.
            int quantity = Integer.parseInt(bankHolderQuantity[position]);
            String quantityString = "(" + GameActivity.thousandsCommasNumberFormatter.format(quantity) + ")";
            quantityTV.setText(quantityString);

            TextView descriptionTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description);
            descriptionTV.setText(bankHolderDescription[position]);

            TextView requiredStrTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
            requiredStrTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + bankHolderRequiredStr[position]);
            requiredStrTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), bankHolderRequiredStr[position])));

            TextView requiredConTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
            requiredConTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + bankHolderRequiredCon[position]);
            requiredConTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), bankHolderRequiredCon[position])));

            TextView requiredDexTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
            requiredDexTV.setText(GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + bankHolderRequiredDex[position]);
            requiredDexTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), bankHolderRequiredDex[position])));

            TextView requiredIntTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
            requiredIntTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + bankHolderRequiredInt[position]);
            requiredIntTV.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), bankHolderRequiredInt[position])));

            // The level comparison is the same as in the weapon and armor branches.
            TextView requiredLvlTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
            requiredLvlTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + bankHolderRequiredLvl[position]);
            String currentLvl = String.valueOf(CharacterPanel.lblLevelVal);
            String requiredLvl = bankHolderRequiredLvl[position];
            requiredLvlTV.setTextColor(GetColorById(getRequirementMetColor(currentLvl, requiredLvl)));

            // "None" shows "-" in light text with no skill check; any other type is colored by
            // getSkillRequirementMetColor.
            if(bankHolderRequiredSkillType[position].equals("None")) {
                TextView requiredSkillTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                requiredSkillTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + "-");
                requiredSkillTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                TextView requiredSkillTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                requiredSkillTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + bankHolderRequiredSkill[position]);
                requiredSkillTV.setTextColor(GetColorById(getSkillRequirementMetColor(bankHolderRequiredSkillType[position], bankHolderRequiredSkill[position])));
            }

            // The skill type line shows the raw value, "None" included.
            TextView requiredSkillTypeTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
            requiredSkillTypeTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + bankHolderRequiredSkillType[position]);

            // The remaining buff lines follow the weapon popup pattern, each colored by
            // getBuffPresentColor of its own value.
            TextView healthIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
            healthIncTV.setText(GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + bankHolderHealthIncrease[position]);
            healthIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderHealthIncrease[position])));

            TextView manaIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
            manaIncTV.setText(GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + bankHolderManaIncrease[position]);
            manaIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderManaIncrease[position])));

            TextView skillTypeIncreaseTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
            skillTypeIncreaseTV.setText(GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + bankHolderSkillType[position]);
            skillTypeIncreaseTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderSkillType[position])));

            TextView skillIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
            skillIncTV.setText(GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + bankHolderSkillIncrease[position]);
            skillIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderSkillIncrease[position])));

            TextView strIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
            strIncTV.setText(GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + bankHolderStrengthIncrease[position]);
            strIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderStrengthIncrease[position])));

            TextView conIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
            conIncTV.setText(GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + bankHolderConstitutionIncrease[position]);
            conIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderConstitutionIncrease[position])));

            TextView dexIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
            dexIncTV.setText(GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + bankHolderDexterityIncrease[position]);
            dexIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderDexterityIncrease[position])));

            TextView intIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
            intIncTV.setText(GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + bankHolderIntelligenceIncrease[position]);
            intIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderIntelligenceIncrease[position])));

            TextView armorIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
            armorIncTV.setText(GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + bankHolderArmorIncrease[position]);
            armorIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderArmorIncrease[position])));

            TextView eArmorIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
            eArmorIncTV.setText(GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + bankHolderElementalArmorIncrease[position]);
            eArmorIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderElementalArmorIncrease[position])));

            TextView damageIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
            damageIncTV.setText(GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + bankHolderDamageIncreasePercent[position]);
            damageIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderDamageIncreasePercent[position])));

            TextView eDamageTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
            eDamageTV.setText(GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + bankHolderElementalDamageIncreasePercent[position]);
            eDamageTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderElementalDamageIncreasePercent[position])));

            TextView expIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
            expIncTV.setText(GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + bankHolderExpIncreasePercent[position]);
            expIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderExpIncreasePercent[position])));

            TextView goldIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
            goldIncTV.setText(GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + bankHolderGoldIncreasePercent[position]);
            goldIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderGoldIncreasePercent[position])));

            TextView luckIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
            luckIncTV.setText(GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + bankHolderLuckIncreasePercent[position]);
            luckIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderLuckIncreasePercent[position])));

            TextView lightmodIncTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
            lightmodIncTV.setText(GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + bankHolderLightModifierPercent[position]);
            lightmodIncTV.setTextColor(GetColorById(getBuffPresentColor(bankHolderLightModifierPercent[position])));
        }
    }
}
