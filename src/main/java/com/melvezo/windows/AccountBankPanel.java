/*
 * Keeps a client-side copy of a bank with four tabs of 64 slots in parallel static string arrays,
 * and shows it as a movable popup window. ShowPopupAccountBank inflates the window and places it
 * from a saved preference. It then attaches the move, close, tab and slot touch listeners and
 * calls RepaintAccountBank to draw the current tab from the arrays. A drag from a filled slot
 * becomes a pipe-separated command for SendToServerAsyncTask. A 400 ms hold opens a menu leading
 * to showCtrlPopup's inspect popup or to the split dialog. Drag state is shared with other panels
 * through static MapImageView and DragPanel fields.
 */
package com.melvezo.windows;

import android.os.Handler;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.melvezo.helpers.OverlayBannerDrawable;
import com.melvezo.melvezo.GameActivity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;
import java.lang.reflect.Method;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import com.melvezo.melvezo.GameActivity.Rarity;
import java.text.DecimalFormat;
import static com.melvezo.melvezo.GameActivity.getBuffPresentColor;
import static com.melvezo.melvezo.GameActivity.getLootedWAColor;
import static com.melvezo.melvezo.GameActivity.getPlusColor;
import static com.melvezo.melvezo.GameActivity.getRequirementMetColor;
import static com.melvezo.melvezo.GameActivity.getSkillRequirementMetColor;
import static com.melvezo.melvezo.GameActivity.thousandsCommasNumberFormatter;
import static com.melvezo.melvezo.MyCommandReceiver.GetActiveActivity;
import static com.melvezo.melvezo.MyCommandReceiver.GetColorById;
import static com.melvezo.melvezo.MyCommandReceiver.GetDrawableById;

/**
 * Instances keep only per-gesture touch state, the long-press handler and the banner drawable. The
 * slot data, popup, view, tab index and unlock flags are static, so every instance reads and
 * writes the same bank contents and the same window.
 */
public class AccountBankPanel {

    /**
     * Tab count. Multiplied by ACCOUNT_BANK_SLOTS_AMT it sizes every holder array at 4 * 64 = 256
     * entries. The tab listener, the banner check and isAccountBankTabUnlocked each spell out tabs
     * 0 to 3, so this value and those branches must change together.
     */
    public static final int ACCOUNT_BANK_TABS_AMT = 4;
    /**
     * Slots per tab. The touch, repaint and free-slot code multiply and loop with the literal 64
     * rather than this constant, and the layout defines 64 slot views, so all of these must stay
     * equal.
     */
    public static final int ACCOUNT_BANK_SLOTS_AMT = 64;

    private static final String TAG = "AccountBankPanel";

    /**
     * True from an ACTION_DOWN on a filled slot until the drag threshold is crossed, the
     * long-press runnable fires, or the release is handled. While it stays true, ACTION_UP treats
     * the touch as a tap and may send a move-to-character command.
     */
    private boolean isShortPress;
    /**
     * Created once by RepaintAccountBank and then reused. The instance removed for an unlocked
     * tab, or by onTabUnselected, is therefore the very one that was added for a locked tab.
     */
    private OverlayBannerDrawable bannerDrawable;
    /**
     * Overlay of the slot table, stored by RepaintAccountBank. onTabUnselected removes the banner
     * through it, so it holds null until RepaintAccountBank has run at least once.
     */
    private ViewOverlay overlay;

    /**
     * Root of the inflated window layout, replaced on every ShowPopupAccountBank call. Slot hit
     * tests, repaints and the move button's position math all read it, and the drop code tests it
     * as a target.
     */
    public static View accountBankView;
    /**
     * Window hosting accountBankView. The close button dismisses it and sets it to null, so a
     * later reader must check isViewVisible or the field itself first.
     */
    public static PopupWindow accountBankPopupWindow;

    /**
     * Per-slot type tag. "W" and "A" enable tap-to-equip, plus frames and the weapon or armor
     * inspect popup. "I" selects the item popup and stack count. "" is what
     * getNextOpenAccountBankSlot treats as a free slot.
     */
    public static String[] accountBankHolderWAIType;

    /**
     * Parallel arrays indexed by global slot (tab * 64 + slot). An empty filename marks an empty
     * slot.
     *
     * The holder arrays are parallel and flat: every tab's 64 slots sit one after another, so an
     * entry lives at tab * 64 + slot. For example, tab 2 slot 5 is index 133. All arrays must
     * cover every tab that currentAccountBankTab can hold.
     *
     * All holder arrays are parallel. The same index must refer to the same bank slot in every one
     * of them.
     */
    public static String[] accountBankHolderFilename;

    /**
     * Display name used by the identify message, by the inspect popups, and by the split dialog
     * message through MapImageView.dragItemName.
     */
    public static String[] accountBankHolderName;
    /**
     * Rarity as integer text. showCtrlPopup parses it and compares it with the COMMON, UNCOMMON,
     * RARE and UBER indexes to pick the color of the name line.
     */
    public static String[] accountBankHolderRarity;
    /**
     * Free text, shown as-is in every inspect popup.
     */
    public static String[] accountBankHolderDescription;

    /**
     * Stat and level requirements as text. showCtrlPopup prints each raw value and passes it, with
     * the character's current total, to getRequirementMetColor to choose the line color.
     */
    public static String[] accountBankHolderRequiredStr;
    public static String[] accountBankHolderRequiredCon;
    public static String[] accountBankHolderRequiredDex;
    public static String[] accountBankHolderRequiredInt;
    public static String[] accountBankHolderRequiredLvl;

    /**
     * RequiredSkill is colored by getSkillRequirementMetColor. The armor and item popups pair it
     * with RequiredSkillType, while the weapon popup pairs it with WeaponClass.
     */
    public static String[] accountBankHolderRequiredSkill;
    public static String[] accountBankHolderRequiredSkillType;

    /**
     * WeaponClass is printed as the weapon type and also serves as the skill type for the weapon's
     * skill color. Armor and ElementalArmor appear only in the armor popup; ElementalType appears
     * in both the weapon and armor popups.
     */
    public static String[] accountBankHolderWeaponClass;
    public static String[] accountBankHolderArmor;
    public static String[] accountBankHolderElementalType;
    public static String[] accountBankHolderElementalArmor;

    /**
     * Hit range as integer text. showCtrlPopup parses both values for the damage-per-second
     * figure, so a weapon slot with non-numeric text here makes that call throw
     * NumberFormatException.
     */
    public static String[] accountBankHolderHitMin;
    public static String[] accountBankHolderHitMax;

    /**
     * Parsed and divided by 1000.0 in showCtrlPopup to form the damage-per-second divisor; for
     * example "1500" becomes 1.5.
     */
    public static String[] accountBankHolderSpeed;

    /**
     * Elemental hit range. It is averaged and added to the normal average hit before the speed
     * division in showCtrlPopup.
     */
    public static String[] accountBankHolderEHitMin;
    public static String[] accountBankHolderEHitMax;

    public static String[] accountBankHolderDuration;

    /**
     * Bonus values shown in every inspect popup type. Each line's color comes from
     * getBuffPresentColor, given only this text.
     */
    public static String[] accountBankHolderHealthIncrease;
    public static String[] accountBankHolderManaIncrease;

    public static String[] accountBankHolderSkillType;
    public static String[] accountBankHolderSkillIncrease;
    public static String[] accountBankHolderStrengthIncrease;
    public static String[] accountBankHolderConstitutionIncrease;
    public static String[] accountBankHolderDexterityIncrease;
    public static String[] accountBankHolderIntelligenceIncrease;
    public static String[] accountBankHolderArmorIncrease;
    public static String[] accountBankHolderElementalArmorIncrease;
    public static String[] accountBankHolderDamageIncreasePercent;
    public static String[] accountBankHolderElementalDamageIncreasePercent;
    public static String[] accountBankHolderExpIncreasePercent;
    public static String[] accountBankHolderGoldIncreasePercent;
    public static String[] accountBankHolderLuckIncreasePercent;
    public static String[] accountBankHolderLightModifierPercent;
    /**
     * Stack size as text. ACTION_DOWN parses it into MapImageView.dragItemAmt, and the long-press
     * menu and item popup parse it again, so a filled slot needs integer text here.
     */
    public static String[] accountBankHolderQuantity;
    /**
     * Looter and Lootee are compared with "no". If either differs, getPlusResource receives true
     * for the slot frame, and getLootedWAColor colors both lines in the weapon and armor popups.
     */
    public static String[] accountBankHolderLooter;
    public static String[] accountBankHolderLootee;
    /**
     * Upgrade level as text. "0" hides the plus label and keeps stat lines light; any other value
     * is shown as "+N" and tints stat lines via getPlusColor. It also feeds getPlusResource for
     * the slot frame.
     */
    public static String[] accountBankHolderPlus;

    /**
     * Replaces every static holder array with a fresh 256-entry array of "", so all slots start
     * empty and any data filled in earlier is dropped. It must run before ShowPopupAccountBank or
     * RepaintAccountBank, which index these arrays without null checks.
     */
    public AccountBankPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Account Bank Frame");

        accountBankHolderWAIType = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderFilename = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderName = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderRarity = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderDescription = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderRequiredStr = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderRequiredCon = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderRequiredDex = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderRequiredInt = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderRequiredLvl = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderRequiredSkill = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderRequiredSkillType = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderWeaponClass = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderArmor = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderElementalType = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderElementalArmor = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderHitMin = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderHitMax = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderSpeed = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderEHitMin = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderEHitMax = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderDuration = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderHealthIncrease = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderManaIncrease = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderSkillType = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderSkillIncrease = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderStrengthIncrease = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderConstitutionIncrease = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderDexterityIncrease = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderIntelligenceIncrease = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderArmorIncrease = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderElementalArmorIncrease = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderDamageIncreasePercent = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderElementalDamageIncreasePercent = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderExpIncreasePercent = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderGoldIncreasePercent = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderLuckIncreasePercent = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];
        accountBankHolderLightModifierPercent = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderQuantity = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderLooter = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderLootee = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        accountBankHolderPlus = new String[ACCOUNT_BANK_TABS_AMT * ACCOUNT_BANK_SLOTS_AMT];

        // flat index over all tabs and their slots
        int i = 0;

        // The nested loops only walk all 256 indexes in order. i always equals x * 64 + y, so tab
        // 1 slot 0 is 64 and tab 3 slot 63 is 255, the last entry.
        for (int x = 0; x < ACCOUNT_BANK_TABS_AMT; x++) {

            for (int y = 0; y < ACCOUNT_BANK_SLOTS_AMT; y++) {

                // Entries must be "" rather than null, because later code calls equals and
                // endsWith on them directly, and "" is what marks a free slot.
                accountBankHolderWAIType[i] = "";
                accountBankHolderFilename[i] = "";

                accountBankHolderName[i] = "";
                accountBankHolderRarity[i] = "";
                accountBankHolderDescription[i] = "";

                accountBankHolderRequiredStr[i] = "";
                accountBankHolderRequiredCon[i] = "";
                accountBankHolderRequiredDex[i] = "";
                accountBankHolderRequiredInt[i] = "";
                accountBankHolderRequiredLvl[i] = "";

                accountBankHolderRequiredSkill[i] = "";
                accountBankHolderRequiredSkillType[i] = "";

                accountBankHolderWeaponClass[i] = "";
                accountBankHolderArmor[i] = "";
                accountBankHolderElementalType[i] = "";
                accountBankHolderElementalArmor[i] = "";

                accountBankHolderHitMin[i] = "";
                accountBankHolderHitMax[i] = "";

                accountBankHolderSpeed[i] = "";

                accountBankHolderEHitMin[i] = "";
                accountBankHolderEHitMax[i] = "";

                accountBankHolderDuration[i] = "";

                accountBankHolderHealthIncrease[i] = "";
                accountBankHolderManaIncrease[i] = "";

                accountBankHolderSkillType[i] = "";
                accountBankHolderSkillIncrease[i] = "";
                accountBankHolderStrengthIncrease[i] = "";
                accountBankHolderConstitutionIncrease[i] = "";
                accountBankHolderDexterityIncrease[i] = "";
                accountBankHolderIntelligenceIncrease[i] = "";
                accountBankHolderArmorIncrease[i] = "";
                accountBankHolderElementalArmorIncrease[i] = "";
                accountBankHolderDamageIncreasePercent[i] = "";
                accountBankHolderElementalDamageIncreasePercent[i] = "";
                accountBankHolderExpIncreasePercent[i] = "";
                accountBankHolderGoldIncreasePercent[i] = "";
                accountBankHolderLuckIncreasePercent[i] = "";
                accountBankHolderLightModifierPercent[i] = "";

                accountBankHolderQuantity[i] = "";

                accountBankHolderLooter[i] = "";

                accountBankHolderLootee[i] = "";

                accountBankHolderPlus[i] = "";

                i++;

            }

        }

        GameActivity.LoggerWrite("d", TAG, "***END*** Account Bank Frame");
    }

    private final float SCROLL_THRESHOLD = 10;

    /**
     * Instance field initializers run before the constructor body. This Handler is therefore
     * created at construction and binds to the constructing thread's Looper. Constructing the
     * panel on a thread without a Looper throws.
     *
     * Runs mLongPressed 400 ms after a press on a filled slot, unless moving or releasing cancels
     * it first.
     */
    final Handler handler = new Handler();

    /**
     * Runs on the Looper of the thread that built the handler. Clearing isShortPress before
     * opening the menu means the ACTION_UP that follows sends no tap command, and a later move
     * starts no drag.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };

    public boolean needToSetmCurrentXY = true;
    /**
     * Pressed slot view and its global index, set on ACTION_DOWN. The long-press menu anchors on
     * the view, and identify, inspect and the split check all index the holder arrays with the
     * number.
     */
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;


    /**
     * Checked by the close button and by drop handling in the drag code. It is cleared when the
     * close button dismisses the popup.
     *
     * MovePopupWindowToPrefAfterOrientationChange only repositions the popup while this is true.
     */
    public static boolean isViewVisible = false;

	/**
	 * Ranges from 0 to 3 and selects which 64-slot block of the holder arrays the panel shows and
	 * hit-tests.
	 *
	 * Tab t covers the flat indexes t * 64 to t * 64 + 63. For example, tab 2 covers 128 to 191.
	 */
	public static int currentAccountBankTab = 0;



	/**
	 * Builds a new popup on each call. All view work is posted to the UI thread, so the window may
	 * not exist yet when this returns. finalView only anchors showAtLocation; the actual position
	 * comes from the saved preference. The Runnable ends by calling RepaintAccountBank to fill the
	 * slots.
	 */
	public void ShowPopupAccountBank(final View finalView) {


		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			public void run() {

				LayoutInflater inflater = MyCommandReceiver.GetLayoutInflater();
				// Inflated with a null parent, so the root's layout params are dropped and the
				// popup sizes itself from WRAP_CONTENT.
				accountBankView = inflater.inflate(R.layout.window_account_bank, null);


				// Creating the PopupWindow
				accountBankPopupWindow = new PopupWindow(
						accountBankView,
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						true
				);

				// These setters run before showAtLocation, which is when PopupWindow applies them.
				// setFocusable(false) replaces the focusable true that was passed to the
				// constructor.
				accountBankPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				accountBankPopupWindow.setOutsideTouchable(false);
				accountBankPopupWindow.setFocusable(false);


				// get the last saved location for the AccountBank view (portrait x,y then landscape x,y)
				String AccountBankLocationsSetting = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_account_bank_locations_key), "0,0,0,0");

				// The preference holds four comma-separated integers: portrait x and y, then
				// landscape x and y. The default "0,0,0,0" puts the window at the top-left in both
				// orientations.
				int accountbankPortraitPositionX = 0;
				int accountbankPortraitPositionY = 0;
				int accountbankLandscapePositionX = 0;
				int accountbankLandscapePositionY = 0;
				// Too few fields throws ArrayIndexOutOfBoundsException and non-numeric text throws
				// NumberFormatException. The catch takes both, so the Runnable goes on to show the
				// window.
				try {
					String[] separated = AccountBankLocationsSetting.split(",");
					accountbankPortraitPositionX = Integer.parseInt(separated[0]);
					accountbankPortraitPositionY = Integer.parseInt(separated[1]);
					accountbankLandscapePositionX = Integer.parseInt(separated[2]);
					accountbankLandscapePositionY = Integer.parseInt(separated[3]);
				} catch(Exception e){
					accountbankPortraitPositionX = 0;
					accountbankPortraitPositionY = 0;
					accountbankLandscapePositionX = 0;
				}


				// With NO_GRAVITY the two numbers are plain offsets from the top-left of
				// finalView's window. Only the pair for the current orientation is used.
				if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())==true) {
					accountBankPopupWindow.showAtLocation(
							finalView,
							Gravity.NO_GRAVITY,
							accountbankLandscapePositionX,
							accountbankLandscapePositionY
					);
				}else {
					accountBankPopupWindow.showAtLocation(
							finalView,
							Gravity.NO_GRAVITY,
							accountbankPortraitPositionX,
							accountbankPortraitPositionY
					);
				}

				// the move button drags the popup window around
				final ImageButton game_account_bank_move_button = (ImageButton) accountBankView.findViewById(R.id.game_account_bank_move_button);

				// Drags the whole popup by this button. DOWN records where inside the popup the
				// finger landed. Each MOVE places the popup so that point stays under the finger,
				// clamps it to the screen and saves the position.
				game_account_bank_move_button.setOnTouchListener(new View.OnTouchListener() {

					// Per-gesture values kept between events of one drag. MOVE uses only the two
					// grab offsets; the raw fields are refreshed on every event.
					private int startX;
					private int startY;
					private int rawCurrentX;
					private int rawCurrentY;
					private int xLocationOfClickInsidePopup;
					private int yLocationOfClickInsidePopup;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// getActionMasked drops the pointer index bits, so a second finger's DOWN
						// or UP also matches the cases below, and such a DOWN re-anchors the grab
						// point.
						int eventAction = event.getActionMasked();
						switch (eventAction) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_POINTER_DOWN: {
								// Touch coordinates relative to the button itself, because this
								// listener sits on the button.
								startX = (int) event.getX();
								startY = (int) event.getY();
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								// get the location of the popup window
								int[] LocationOfPopupWindow = new int[2];
								// getLocationOnScreen fills the array with the view's top-left in
								// screen pixels. The popup root and the button are measured the
								// same way, so only their difference matters.
								accountBankView.getLocationOnScreen(LocationOfPopupWindow);
								int locationOfPopupWindowXOnScreen = LocationOfPopupWindow[0];
								int locationOfPopupWindowYOnScreen = LocationOfPopupWindow[1];

								// get the location of the move button
								int[] LocationOfMoveButton = new int[2];
								game_account_bank_move_button.getLocationOnScreen(LocationOfMoveButton);
								int locationOfMoveButtonXOnScreen = LocationOfMoveButton[0];
								int locationOfMoveButtonYOnScreen = LocationOfMoveButton[1];

								// The button's offset inside the popup plus the touch offset
								// inside the button gives the grab point relative to the popup's
								// top-left. For example, popup at screen x 100, button at 340 and
								// a touch at x 12 give 340 - 100 + 12 = 252.
								xLocationOfClickInsidePopup = (locationOfMoveButtonXOnScreen - locationOfPopupWindowXOnScreen) + startX;
								yLocationOfClickInsidePopup = (locationOfMoveButtonYOnScreen - locationOfPopupWindowYOnScreen) + startY;

								GameActivity.LoggerWrite("v", "AccountBankPanel", "LocationOfMoveButton: " + locationOfMoveButtonXOnScreen + "," + locationOfMoveButtonYOnScreen);
								GameActivity.LoggerWrite("v", "AccountBankPanel", "LocationOfPopupWindow: " + locationOfPopupWindowXOnScreen + "," + locationOfPopupWindowYOnScreen);
								GameActivity.LoggerWrite("v", "AccountBankPanel", "start: " + startX + "," + startY);
								GameActivity.LoggerWrite("v", "AccountBankPanel", "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

								break;
							}

							// UP, like CANCEL, only refreshes the raw position. The last MOVE has
							// already placed and saved the window, so a release needs no extra
							// update.
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_POINTER_UP:
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								break;

							case MotionEvent.ACTION_MOVE:
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();

								// get the location of the GameActivity
								int[] LocationOfMapImageViewOnScreen = new int[2];
								// The map view's screen position minus its window position is the
								// window's own offset on screen. That difference converts raw
								// screen coordinates into the window coordinates that update
								// expects.
								GameActivity.mapImageView.getLocationOnScreen(LocationOfMapImageViewOnScreen);
								int mapImageViewXOnScreen = LocationOfMapImageViewOnScreen[0];
								int mapImageViewYOnScreen = LocationOfMapImageViewOnScreen[1];


								// measure top of GameActivity (statusbar)
								int[] LocationOfMapImageViewInWindow = new int[2];
								// getLocationInWindow gives the same corner relative to the
								// window, so the screen value minus this one is the window's
								// offset.
								GameActivity.mapImageView.getLocationInWindow(LocationOfMapImageViewInWindow);
								int mapImageViewXInWindow = LocationOfMapImageViewInWindow[0];
								int mapImageViewYInWindow = LocationOfMapImageViewInWindow[1];

								GameActivity.LoggerWrite("v", "AccountBankPanel", "LocationOfMapImageView(Screen): " + mapImageViewXOnScreen + "," + mapImageViewYOnScreen);
								GameActivity.LoggerWrite("v", "AccountBankPanel", "LocationOfMapImageView(Window): " + mapImageViewXInWindow + "," + mapImageViewYInWindow);

								// vertical offset between screen and window coordinates
								mapImageViewYOnScreen = mapImageViewYOnScreen - mapImageViewYInWindow;

								// Example: raw x 600, no horizontal window offset and a grab
								// offset of 252 give x 348. Raw y 400, a vertical offset of 80 and
								// a grab offset of 20 give y 300.
								int mCurrentX = (rawCurrentX - (mapImageViewXOnScreen - mapImageViewXInWindow)) - (xLocationOfClickInsidePopup);
								int mCurrentY = (rawCurrentY - mapImageViewYOnScreen) - (yLocationOfClickInsidePopup);

								// Left and top edges are held at 0 or more, so the window cannot
								// be dragged past the screen's top-left.
								if (mCurrentX < 0) {
									mCurrentX = 0;
								}

								// When the new X plus the panel width exceeds the screen width,
								// the panel is pinned flush right. Example: screen
								// 1080 wide and panel 400 wide gives x 680.
								if ((mCurrentX + accountBankView.getWidth()) > GameActivity.scrnsizePixels.x) {
									mCurrentX = (GameActivity.scrnsizePixels.x - accountBankView.getWidth());
								}

								if (mCurrentY < 0) {
									mCurrentY = 0;
								}

								// Bottom edge, by the same rule as the right edge. For example, a
								// 1920-pixel-tall screen and a 600-pixel panel cap y at 1320.
								if ((mCurrentY + accountBankView.getHeight()) > GameActivity.scrnsizePixels.y) {
									mCurrentY = (GameActivity.scrnsizePixels.y - accountBankView.getHeight());
								}

								GameActivity.LoggerWrite("v", "AccountBankPanel", "mCurrent: " + mCurrentX + "," + mCurrentY);
								// Width and height of -1 keep the current size. The final true
								// forces the update even when nothing appears to change.
								accountBankPopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

								// on move, save the window location
								saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()),mCurrentX, mCurrentY);

								break;

							case MotionEvent.ACTION_CANCEL:
								rawCurrentX = (int) event.getRawX();
								rawCurrentY = (int) event.getRawY();
								break;
						}

						// Every event is consumed, so the popup content beneath the button never
						// sees the drag.
						return true;
					}
				});


				// Set a click listener for the popup window close button
				ImageButton closeButton = (ImageButton) accountBankView.findViewById(R.id.game_account_bank_close_button);


				// Only UP or POINTER_UP closes; other actions are consumed without effect. A view
				// keeps receiving the gesture it took DOWN for, so releasing after sliding off the
				// button still closes the window.
				closeButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getActionMasked();
						switch (action) {
							case MotionEvent.ACTION_POINTER_UP:
							case MotionEvent.ACTION_UP:

								if( isViewVisible==true) {
									// The sound plays only when the window is actually closed.
									// With isViewVisible false, the release does nothing.
									GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);

									// Dismiss the popup window
									AccountBankPanel.accountBankPopupWindow.dismiss();
									// Nulling the field and clearing the flag together keeps
									// MovePopupWindowToPrefAfterOrientationChange and the drop
									// tests from touching a dismissed window.
									AccountBankPanel.accountBankPopupWindow = null;
									AccountBankPanel.isViewVisible = false;
								}

								break;

							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
							default:
								return true;
						}

						return true;
					}
				});


				// The layout must define four tabs. getTabAt returns null for a missing index, and
				// the setText calls below would then throw NullPointerException.
				TabLayout game_account_bank_tablayout = ((TabLayout) accountBankView.findViewById(R.id.game_account_bank_tablayout));

				// Each label is the localized tab text plus a space and the tab number, so tab
				// index 0 shows the text followed by " 1".
				game_account_bank_tablayout.getTabAt(0).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text)+" 1");
				game_account_bank_tablayout.getTabAt(1).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text)+" 2");
				game_account_bank_tablayout.getTabAt(2).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text)+" 3");
				game_account_bank_tablayout.getTabAt(3).setText(MyCommandReceiver.GetActiveActivity().getString(R.string.bankframe_tab_text)+" 4");
				GameActivity.setFontForContainer(game_account_bank_tablayout);
				// Selecting the saved tab before the listener is added restores the last shown tab
				// on reopen without running onTabSelected. RepaintAccountBank, called at the end
				// of this Runnable, draws it.
				game_account_bank_tablayout.getTabAt(currentAccountBankTab).select();

				game_account_bank_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						// clicked on tab, show that page

						if(game_account_bank_tablayout.getSelectedTabPosition()==0){
							currentAccountBankTab = 0;
							RepaintAccountBank();
						}else if(game_account_bank_tablayout.getSelectedTabPosition()==1){
							currentAccountBankTab = 1;
							RepaintAccountBank();
						}else if(game_account_bank_tablayout.getSelectedTabPosition()==2){
							currentAccountBankTab = 2;
							RepaintAccountBank();
						}else if(game_account_bank_tablayout.getSelectedTabPosition()==3){
							currentAccountBankTab = 3;
							RepaintAccountBank();
						}

					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {
						// Removes the locked-tab banner before the next tab is drawn; the
						// following repaint adds it back only if that tab is locked. It uses the
						// overlay captured by the last RepaintAccountBank.
						overlay.remove(bannerDrawable);
					}

					@Override
					public void onTabReselected(final TabLayout.Tab tab) {

					}
				});


				// Handles presses on the 64 slots. DOWN hit-tests the raw point against each slot
				// view and converts it to a global index. It arms a drag and a 400 ms long-press
				// timer only on a filled slot. MOVE beyond 10 pixels starts or continues a drag.
				// UP either sends the tap command or resolves where the drag was dropped.
				accountBankView.setOnTouchListener(new View.OnTouchListener() {



					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Masking with 0xFF keeps only the action code, the same as
						// getActionMasked, so pointer-index bits do not hide DOWN, MOVE or UP.
						int eventType = event.getAction() & 0x000000FF;
						switch(eventType) {
							case MotionEvent.ACTION_DOWN:


								GameActivity.LoggerWrite("v","AccountBankPanel","touch Raw xy: " + event.getRawX() + "," + event.getRawY());
								// get the index of the slot where the user held their finger
								int heldIndex = -1;
								final ImageView heldItemImageView;

								// Slots are tried in order 0 to 63 against raw screen coordinates,
								// and the first view that contains the point wins.
								// heldItemImageView is final, so each branch, including the miss,
								// assigns it exactly once.
								if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_0), (int)event.getRawX(), (int)event.getRawY())==true){

									// Each branch records both the local slot number and its view;
									// the view becomes the anchor for the long-press menu.
									heldIndex = 0;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_0);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_1), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 1;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_1);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_2), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 2;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_2);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_3), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 3;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_3);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_4), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 4;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_4);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_5), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 5;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_5);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_6), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 6;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_6);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_7), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 7;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_7);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_8), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 8;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_8);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_9), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 9;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_9);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_10), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 10;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_10);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_11), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 11;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_11);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_12), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 12;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_12);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_13), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 13;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_13);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_14), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 14;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_14);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_15), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 15;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_15);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_16), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 16;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_16);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_17), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 17;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_17);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_18), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 18;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_18);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_19), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 19;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_19);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_20), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 20;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_20);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_21), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 21;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_21);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_22), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 22;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_22);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_23), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 23;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_23);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_24), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 24;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_24);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_25), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 25;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_25);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_26), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 26;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_26);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_27), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 27;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_27);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_28), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 28;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_28);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_29), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 29;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_29);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_30), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 30;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_30);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_31), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 31;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_31);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_32), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 32;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_32);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_33), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 33;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_33);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_34), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 34;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_34);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_35), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 35;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_35);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_36), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 36;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_36);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_37), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 37;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_37);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_38), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 38;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_38);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_39), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 39;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_39);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_40), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 40;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_40);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_41), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 41;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_41);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_42), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 42;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_42);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_43), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 43;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_43);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_44), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 44;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_44);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_45), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 45;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_45);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_46), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 46;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_46);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_47), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 47;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_47);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_48), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 48;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_48);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_49), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 49;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_49);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_50), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 50;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_50);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_51), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 51;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_51);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_52), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 52;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_52);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_53), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 53;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_53);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_54), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 54;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_54);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_55), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 55;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_55);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_56), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 56;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_56);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_57), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 57;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_57);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_58), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 58;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_58);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_59), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 59;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_59);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_60), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 60;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_60);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_61), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 61;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_61);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_62), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 62;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_62);
								} else if(ScreenUtils.isWithinView(accountBankView.findViewById(R.id.game_account_bank_slot_63), (int)event.getRawX(), (int)event.getRawY())==true){

									heldIndex = 63;
									heldItemImageView = (ImageView) accountBankView.findViewById(R.id.game_account_bank_slot_63);
								} else {

									// A press outside every slot view keeps the index at -1, so
									// nothing below is armed and later MOVE and UP events find
									// isShortPress false.
									heldIndex=-1;
									heldItemImageView = null;
								}


								// adjust the slot for the current tab
								if(heldIndex!=-1){

									// Converts a local slot to a global index. For example, slot 5
									// on tab 2 becomes 5 + 2 * 64 = 133.
									heldIndex = heldIndex + (currentAccountBankTab * 64);
								}


								// if this is in a slot, save the slot where they started to drag
								// if the slot is empty though, there is nothing to drag
								if(heldIndex!=-1 && accountBankHolderFilename[heldIndex].equals("")==false){


									// ShowPopupMenuLongPress anchors on this view and reads the
									// holder arrays at this global index.
									mImageViewClicked = heldItemImageView;
									mImageViewClickedNumber = heldIndex;

									// Marks the touch as a tap candidate until movement past the
									// threshold or the long-press timer clears it.
									isShortPress = true;
									// The source slot goes into a static MapImageView field shared
									// with other panels. The drop handling below and the split
									// dialog both read it.
									MapImageView.startAccountBankSlot = heldIndex;

									// Local coordinates measure the 10-pixel drag threshold. Raw
									// ones drive hit tests and the drag sprite position.
									MapImageView.startX = (int) event.getX();
									MapImageView.startY = (int) event.getY();
									MapImageView.currentX = (int) event.getX();
									MapImageView.currentY = (int) event.getY();
									MapImageView.rawStartX = (int) event.getRawX();
									MapImageView.rawStartY = (int) event.getRawY();
									MapImageView.rawCurrentX = (int) event.getRawX();
									MapImageView.rawCurrentY = (int) event.getRawY();

									// Filename, amount and name of the pressed slot are copied
									// here. The drag sprite, the drop commands and the split
									// dialog therefore use the values from the moment of the
									// press.
									MapImageView.draggingItemFilename = accountBankHolderFilename[MapImageView.startAccountBankSlot];
									// Parsed before the long-press timer is posted, so non-integer
									// quantity text throws here and neither a menu nor a drag
									// follows.
									MapImageView.dragItemAmt = Integer.parseInt(accountBankHolderQuantity[MapImageView.startAccountBankSlot]);
									MapImageView.dragItemName = accountBankHolderName[MapImageView.startAccountBankSlot];

									handler.postDelayed(mLongPressed, 400);
								}

								break;

							case MotionEvent.ACTION_MOVE:
								// && binds tighter than ||. A running drag always continues, while
								// a new drag needs isShortPress and more than 10 pixels on either
								// axis. For example, starting at x 100, a move to 108 stays a
								// press and a move to 111 starts a drag. After the long press has
								// fired, isShortPress is false and no drag starts.
								if(MapImageView.draggingItem || isShortPress && ((Math.abs(MapImageView.startX - event.getX()) > 10) || (Math.abs(MapImageView.startY - event.getY()) > 10))) {

									MapImageView.currentX = (int)event.getX();
									MapImageView.currentY = (int)event.getY();
									MapImageView.rawCurrentX = (int)event.getRawX();
									MapImageView.rawCurrentY = (int)event.getRawY();

									// show the drag layout
									if(MapImageView.draggingItem==false) {

										GameActivity.LoggerWrite("v", "AccountBankPanel", "first drag raw x,y: " + event.getRawX() + "," + event.getRawY());
										// The first qualifying MOVE cancels the long press and
										// shows the drag sprite with the slot's image. Later MOVEs
										// only repaint it.
										handler.removeCallbacks(mLongPressed);

										// send the filename as argument to the DragPanel class
										DragPanel.dragHolderFilename = MapImageView.draggingItemFilename;

										// The drag sprite opens over gameActivityRelativeLayout,
										// using the filename just placed in
										// DragPanel.dragHolderFilename.
										GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
									}else{
										// reload the image
										DragPanel.RepaintDrag();
									}


									GameActivity.LoggerWrite("v", "AccountBankPanel", "dragging raw x,y: " + event.getRawX() + "," + event.getRawY());


									// get the location of the GameActivity
									int[] LocationOfMapImageViewOnScreen = new int[2];
									// Same screen-to-window offset as in the move button code, so
									// the sprite is placed in the game layout's window
									// coordinates.
									GameActivity.mapImageView.getLocationOnScreen(LocationOfMapImageViewOnScreen);
									int mapImageViewXOnScreen = LocationOfMapImageViewOnScreen[0];
									int mapImageViewYOnScreen = LocationOfMapImageViewOnScreen[1];


									// measure top of GameActivity (statusbar)
									int[] LocationOfMapImageViewInWindow = new int[2];
									GameActivity.mapImageView.getLocationInWindow(LocationOfMapImageViewInWindow);
									int mapImageViewXInWindow = LocationOfMapImageViewInWindow[0];
									int mapImageViewYInWindow = LocationOfMapImageViewInWindow[1];

									GameActivity.LoggerWrite("v","AccountBankPanel","LocationOfMapImageView(Screen): " + mapImageViewXOnScreen + "," + mapImageViewYOnScreen);
									GameActivity.LoggerWrite("v","AccountBankPanel","LocationOfMapImageView(Window): " + mapImageViewXInWindow + "," + mapImageViewYInWindow);

									// center the dragged sprite under the finger
									GameActivity.dragPanel.MoveDrag(MapImageView.rawCurrentX - (mapImageViewXOnScreen - mapImageViewXInWindow) - MapImageView.dpTileSize / 2, MapImageView.rawCurrentY - (mapImageViewYOnScreen - mapImageViewYInWindow) - MapImageView.dpTileSize / 2);


									// The sprite has just been placed half a tile up and left of
									// the finger. For example, raw x 500 with no window offset and
									// 48-pixel tiles gives a left edge of 476. The flag marks a
									// live drag, and clearing isShortPress makes the release a
									// drop instead of a tap.
									MapImageView.draggingItem = true;
									isShortPress = false;

									return true;
								}else{
									// A small move, or any move after the long press fired, falls
									// through to the final return without touching drag state.
									break;
								}

							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								// Cancelling the timer first stops a release just before 400 ms
								// from also opening the menu.
								handler.removeCallbacks(mLongPressed);


								// The release position is stored before the branches, because the
								// drop tests below read these static raw fields rather than the
								// event.
								MapImageView.currentX = (int)event.getX();
								MapImageView.currentY = (int)event.getY();
								MapImageView.rawCurrentX = (int)event.getRawX();
								MapImageView.rawCurrentY = (int)event.getRawY();

								// was clicking, not dragging
								if(isShortPress) {

									GameActivity.LoggerWrite("v", "AccountBankPanel", "shortpress ");



									// A tap on a weapon (W) or armor (A) sends one command moving
									// it to the character, with target slot -1 and the stack
									// amount. The fields are command, source slot, destination
									// kind, destination slot and amount, joined by pipes; for
									// example "accountBankMoveOrDropItem|133|character|-1|1".
									if(accountBankHolderWAIType[MapImageView.startAccountBankSlot].equals("W")){
										//weapon
										new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "character" + "|" + "-1" + "|" + MapImageView.dragItemAmt);
									}else if(accountBankHolderWAIType[MapImageView.startAccountBankSlot].equals("A")){
										//armor
										new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "character" + "|" + "-1" + "|" + MapImageView.dragItemAmt);
									}else if(accountBankHolderWAIType[MapImageView.startAccountBankSlot].equals("I")) {
										//inventory items have no character slot to swap with
									}

									// Cleared after the tap, so the flag starts false for the next
									// press.
									isShortPress = false;

								}else if(MapImageView.draggingItem){
									GameActivity.LoggerWrite("v", "AccountBankPanel", "release drag ");

									// Cleared first, so every drop path below, including the two
									// early returns, leaves no drag running.
									MapImageView.draggingItem = false;

									GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.startXY: " + MapImageView.startX + "," + MapImageView.startY);
									GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.currentXY: " + MapImageView.currentX + "," + MapImageView.currentY);
									GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.rawStartXY: " + MapImageView.rawStartX + "," + MapImageView.rawStartY);
									GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.rawCurrentXY: " + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);

									// Drop targets are tried in a fixed order: this panel, the
									// bank, the backpack, the character panel, the actions panel,
									// and otherwise the map. Each needs its panel's isViewVisible
									// flag and the release point inside its view. Where panels
									// overlap, the first match wins.
									if (AccountBankPanel.isViewVisible==true && ScreenUtils.isWithinView(AccountBankPanel.accountBankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
										// The same first-match scan over the 64 slot views as on
										// press. It yields a local slot, which is offset by the
										// current tab below.
										if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 0;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 1;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 2;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 3;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 4;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 5;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 6;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 7;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 8;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 9;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 10;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 11;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 12;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 13;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 14;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 15;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 16;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 17;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 18;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 19;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 20;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 21;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 22;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 23;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 24;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 25;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 26;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 27;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 28;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 29;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 30;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 31;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 32;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 33;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 34;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 35;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 36;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 37;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 38;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 39;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 40;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 41;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 42;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 43;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 44;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 45;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 46;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 47;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 48;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 49;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 50;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 51;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 52;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 53;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 54;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 55;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 56;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 57;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 58;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 59;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 60;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 61;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 62;
										} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endAccountBankSlot = 63;
										} else {
											// dropped inside the account bank, but not on a slot
											GameActivity.dragPanel.MoveDrag(-200, -200);
											DragPanel.dragHolderFilename = "";
											MapImageView.startBankSlot = -1;
											MapImageView.endBackpackSlot = -1;
											MapImageView.endAccountBankSlot = -1;
											MapImageView.endBankSlot = -1;
											MapImageView.endCharacterSlot = -1;
											DragPanel.RepaintDrag();
											return true;
										}

										// adjust if on another tab
										MapImageView.endAccountBankSlot = MapImageView.endAccountBankSlot + (currentAccountBankTab * 64);

										// Dropping on the source slot sends nothing. For example,
										// source 133 released on slot 5 while tab 2 is shown also
										// gives 133.
										if(MapImageView.startAccountBankSlot!=MapImageView.endAccountBankSlot) {
											// Carries the whole stack amount taken on press; a
											// partial move goes through the split dialog instead.
											new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "accountBank" + "|" + MapImageView.endAccountBankSlot + "|" + MapImageView.dragItemAmt);
										}

									} else if (BankPanel.isViewVisible==true && ScreenUtils.isWithinView(BankPanel.bankView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
										// The same slot scan over the bank panel's 64 views. The
										// local slot is then offset by BankPanel.currentBankTab,
										// so slot 10 on bank tab 1 becomes 74.
										if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 0;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 1;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 2;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 3;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 4;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 5;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 6;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 7;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 8;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 9;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 10;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 11;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 12;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 13;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 14;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 15;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_16), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 16;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_17), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 17;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_18), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 18;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_19), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 19;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_20), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 20;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_21), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 21;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_22), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 22;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_23), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 23;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_24), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 24;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_25), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 25;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_26), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 26;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_27), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 27;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_28), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 28;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_29), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 29;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_30), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 30;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_31), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 31;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_32), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 32;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_33), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 33;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_34), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 34;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_35), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 35;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_36), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 36;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_37), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 37;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_38), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 38;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_39), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 39;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_40), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 40;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_41), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 41;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_42), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 42;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_43), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 43;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_44), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 44;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_45), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 45;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_46), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 46;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_47), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 47;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_48), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 48;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_49), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 49;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_50), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 50;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_51), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 51;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_52), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 52;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_53), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 53;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_54), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 54;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_55), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 55;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_56), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 56;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_57), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 57;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_58), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 58;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_59), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 59;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_60), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 60;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_61), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 61;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_62), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 62;
										} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_63), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBankSlot = 63;
										} else {
											// dropped inside the bank, but not on a slot
											GameActivity.dragPanel.MoveDrag(-200, -200);
											DragPanel.dragHolderFilename = "";
											MapImageView.startBankSlot = -1;
											MapImageView.endBackpackSlot = -1;
											MapImageView.endAccountBankSlot = -1;
											MapImageView.endBankSlot = -1;
											MapImageView.endCharacterSlot = -1;
											DragPanel.RepaintDrag();
											return true;
										}

										// adjust if on another tab
										MapImageView.endBankSlot = MapImageView.endBankSlot + (BankPanel.currentBankTab * 64);

										// There is no equality check here, since the destination
										// kind "bank" always differs from the source.
										new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "bank" + "|" + MapImageView.endBankSlot + "|" + MapImageView.dragItemAmt);

									} else if (BackpackPanel.isViewVisible==true && ScreenUtils.isWithinView(BackpackPanel.backpackView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {

										// Sixteen backpack slot views map to 0 to 15. A release
										// between them leaves endBackpackSlot as it was; the reset
										// at the end of each drag from this panel sets it to -1.
										if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 0;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 1;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 2;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 3;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 4;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 5;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 6;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 7;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 8;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 9;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_10), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 10;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_11), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 11;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_12), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 12;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_13), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 13;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_14), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 14;
										} else if (ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_15), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endBackpackSlot = 15;
										}

										// The command names the destination kind "backpack" and
										// the backpack slot. For example, slot 4, source 133 and
										// 10 items give
										// "accountBankMoveOrDropItem|133|backpack|4|10".
										new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "backpack" + "|" + MapImageView.endBackpackSlot + "|" + MapImageView.dragItemAmt);

									} else if(CharacterPanel.isViewVisible==true && ScreenUtils.isWithinView(CharacterPanel.characterView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true){

										// The character panel's slot views map by id, in the order
										// head, chest, gloves, pants, boots, necklace, ring1,
										// ring2, belt, left hand, right hand, costume, mount, pet,
										// to 0 through 13. A miss leaves endCharacterSlot as it
										// was.
										if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_head_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 0;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_chest_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 1;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_gloves_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 2;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pants_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 3;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_boots_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 4;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_necklace_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 5;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring1_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 6;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring2_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 7;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_belt_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 8;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_left_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 9;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_right_hand_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 10;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_costume_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 11;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_mount_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 12;
										} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pet_slot), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											MapImageView.endCharacterSlot = 13;
										}

										// The command carries the equipment index chosen above;
										// for example, a drop on the pet slot sends 13.
										new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "character" + "|" + MapImageView.endCharacterSlot + "|" + MapImageView.dragItemAmt);

									} else if(ActionsPanel.isViewVisible==true && ScreenUtils.isWithinView(ActionsPanel.actionsView, MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {

										// Starts at 0, so a release inside the actions panel that
										// misses every slot registers on slot 0.
										int slotToPlace = 0;

										// Ten action slot views map to 0 to 9. The register
										// command carries ActionsPanel.currentSpinnerPage and this
										// slot, but no amount.
										if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_0), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 0;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_1), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 1;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_2), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 2;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_3), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 3;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_4), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 4;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_5), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 5;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_6), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 6;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_7), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 7;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_8), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 8;
										} else if (ScreenUtils.isWithinView(ActionsPanel.actionsView.findViewById(R.id.game_actions_slot_9), MapImageView.rawCurrentX, MapImageView.rawCurrentY)==true) {
											slotToPlace = 9;
										}


										// register the item on the actions bar
										new SendToServerAsyncTask().execute("accountBankRegisterAction" + "|" + MapImageView.startAccountBankSlot + "|" + ActionsPanel.currentSpinnerPage + "|" + slotToPlace);

									}else {

										// Any other release point counts as the map. The point is
										// turned into a tile, and only a drop on the character's
										// tile or on one of the eight tiles around it sends a
										// command; anywhere else the item stays where it is.
										GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.dpTileSize: " + MapImageView.dpTileSize);
										GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.outsideGameWidthTotalHalved: " + MapImageView.outsideGameWidthTotalHalved);
										GameActivity.LoggerWrite("v","AccountBankPanel","MapImageView.outsideGameHeightTotalHalved: " + MapImageView.outsideGameHeightTotalHalved);

										// get the location of the map image
										int[] LocationOfMapImageView = new int[2];
										// The map view origin and the raw release point are both
										// screen coordinates, so no window offset is needed here.
										GameActivity.mapImageView.getLocationOnScreen(LocationOfMapImageView);
										int locationOfMapImageViewXOnScreen = LocationOfMapImageView[0];
										int locationYOfMapImageView = LocationOfMapImageView[1];

										GameActivity.LoggerWrite("v", "AccountBankPanel", "x/yLocationOfMapImageView: " + locationOfMapImageViewXOnScreen + "," + locationYOfMapImageView);

										// convert the drop point on screen into local tile coords, then into global map coords
										int XandYOfMapCharacterDrop[] = new int[2];
										// Subtract the view origin and the halved outside margin,
										// divide by the tile size and floor. For example, raw x
										// 500, view at 0, margin 20 and tile 48 give (500 - 0 -
										// 20) / 48 = 10.
										XandYOfMapCharacterDrop[0] = (int) Math.floor((MapImageView.rawCurrentX - locationOfMapImageViewXOnScreen - MapImageView.outsideGameWidthTotalHalved) / MapImageView.dpTileSize);
										XandYOfMapCharacterDrop[1] = (int) Math.floor((MapImageView.rawCurrentY - locationYOfMapImageView - MapImageView.outsideGameHeightTotalHalved) / MapImageView.dpTileSize);
										// localToGlobalCoords takes "x,y" text, and its result is
										// split on the comma and parsed below, so it must return
										// two integer fields.
										String globalCoords = GameActivity.localToGlobalCoords(XandYOfMapCharacterDrop[0] + "," + XandYOfMapCharacterDrop[1]);
										GameActivity.LoggerWrite("v","AccountBankPanel","localCoords: " + XandYOfMapCharacterDrop[0] + "," + XandYOfMapCharacterDrop[1] + "          globalCoords: " + globalCoords);

										String[] separated2;
										separated2 = globalCoords.split(",");
										// Parsing throws if the returned text lacks two numeric
										// fields; that exception would leave the drag state below
										// unreset.
										int XOfMapDropGlobal = Integer.parseInt(separated2[0]);
										int YOfMapDropGlobal = Integer.parseInt(separated2[1]);


										// The character's own tile is tested first, then tiles
										// where x and y each differ by at most one. With the
										// character at 5,7, a drop at 6,8 goes to the ground as
										// "6,8", while a drop at 7,7 matches neither test and
										// sends nothing.
										if(XOfMapDropGlobal==GameActivity.characterX.shortValue() && YOfMapDropGlobal==GameActivity.characterY.shortValue()) {
											// dropped on the character: move it into the backpack, if there is room
											if(GameActivity.isBackpackSlotAvailible() || GameActivity.isBackpackSlotMatch(MapImageView.dragItemName)){
												// A drop on the character's own tile sends the item
												// to the backpack with slot -1 and the whole amount.
												// It does so only when isBackpackSlotAvailible, or
												// isBackpackSlotMatch for the item name, returns
												// true.
												new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "backpack" + "|" + "-1" + "|" + MapImageView.dragItemAmt);
											}
										}else if((XOfMapDropGlobal-1==GameActivity.characterX.shortValue() || XOfMapDropGlobal==GameActivity.characterX.shortValue() || XOfMapDropGlobal+1==GameActivity.characterX.shortValue()) && (YOfMapDropGlobal-1==GameActivity.characterY.shortValue() || YOfMapDropGlobal==GameActivity.characterY.shortValue() || YOfMapDropGlobal+1==GameActivity.characterY.shortValue())) {
											// dropped on a tile next to the character: drop it on the ground
											new SendToServerAsyncTask().execute("accountBankMoveOrDropItem" + "|" + MapImageView.startAccountBankSlot + "|" + "ground" + "|" + XOfMapDropGlobal + "," + YOfMapDropGlobal + "|" + MapImageView.dragItemAmt);
										}
									}



									// drag and drop is done, reset the drag state
									GameActivity.dragPanel.MoveDrag(-200,-200);
									// Resets the same shared state as the early-return paths.
									// startAccountBankSlot is left as it was set on press.
									DragPanel.dragHolderFilename = "";
									MapImageView.startBankSlot = -1;
									MapImageView.endBackpackSlot = -1;
									MapImageView.endAccountBankSlot = -1;
									MapImageView.endBankSlot = -1;
									MapImageView.endCharacterSlot = -1;
									// Runs after the filename has been cleared, so the sprite is
									// repainted with an empty filename.
									DragPanel.RepaintDrag();
								}

								// UP and CANCEL always consume the event. A CANCEL during a drag
								// is handled as a drop at the cancel event's position.
								return true;
						}


						// Reached by DOWN and by MOVEs that do not drag; the listener consumes
						// every event it is given.
						return true;
					}
				});


				// raise the popup window layer through reflection when available
				Method[] methodsArray = PopupWindow.class.getMethods();
				// getMethods returns public methods, inherited ones included. The first one named
				// setWindowLayoutType is invoked with 10 on the new window and the search stops.
				// An exception from invoke is printed and ignored, and with no match nothing is
				// called.
				for(Method method: methodsArray){
					if(method.getName().equals("setWindowLayoutType")){
						try {
							method.invoke(accountBankPopupWindow, 10);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}

				}



				// This code already runs on the UI thread, and Activity.runOnUiThread runs its
				// Runnable at once when called on that thread, so the slots are drawn before this
				// Runnable ends.
				RepaintAccountBank();
			}
		});
	}


    /**
     * Unlock flags for tabs 1 to 3, read only through isAccountBankTabUnlocked; tab 0 has none.
     * They start false, so those tabs show the locked banner until other code sets them.
     */
    public static boolean accountBank1Unlock = false;
    public static boolean accountBank2Unlock = false;
    public static boolean accountBank3Unlock = false;

    /**
     * Redraws the 64 slot views from the current tab's block of the holder arrays, and adds or
     * removes the locked banner. It reads accountBankView, so it may only run after
     * ShowPopupAccountBank has inflated the layout.
     */
    public void RepaintAccountBank() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The slot table is looked up on every repaint; its overlay carries the banner.
                final TableLayout accountBankTableLayout = accountBankView.findViewById(R.id.game_account_bank_table);

                // Locking, show not unlocked banner
                overlay = accountBankTableLayout.getOverlay();
                // Reuse the same banner so that a previously added one can be removed again
                if (bannerDrawable == null) {
                    bannerDrawable = new OverlayBannerDrawable();
                }
                // The four clauses together mean that the current tab is 0 to 3 and is not
                // unlocked. Tab 0 is always unlocked, so it never gets the banner, and any other
                // tab value takes the remove branch.
                if ((currentAccountBankTab == 0 && !isAccountBankTabUnlocked(0)) ||
                        (currentAccountBankTab == 1 && !isAccountBankTabUnlocked(1)) ||
                        (currentAccountBankTab == 2 && !isAccountBankTabUnlocked(2)) ||
                        (currentAccountBankTab == 3 && !isAccountBankTabUnlocked(3))) {
                    overlay.add(bannerDrawable);
                } else {
                    overlay.remove(bannerDrawable);
                }

                // Slot view ids in visual order. Position x in this array is the local slot number
                // used in the index arithmetic below.
                int[] gridSlotArray = new int[]{
                        R.id.game_account_bank_slot_0,
                        R.id.game_account_bank_slot_1,
                        R.id.game_account_bank_slot_2,
                        R.id.game_account_bank_slot_3,
                        R.id.game_account_bank_slot_4,
                        R.id.game_account_bank_slot_5,
                        R.id.game_account_bank_slot_6,
                        R.id.game_account_bank_slot_7,
                        R.id.game_account_bank_slot_8,
                        R.id.game_account_bank_slot_9,
                        R.id.game_account_bank_slot_10,
                        R.id.game_account_bank_slot_11,
                        R.id.game_account_bank_slot_12,
                        R.id.game_account_bank_slot_13,
                        R.id.game_account_bank_slot_14,
                        R.id.game_account_bank_slot_15,
                        R.id.game_account_bank_slot_16,
                        R.id.game_account_bank_slot_17,
                        R.id.game_account_bank_slot_18,
                        R.id.game_account_bank_slot_19,
                        R.id.game_account_bank_slot_20,
                        R.id.game_account_bank_slot_21,
                        R.id.game_account_bank_slot_22,
                        R.id.game_account_bank_slot_23,
                        R.id.game_account_bank_slot_24,
                        R.id.game_account_bank_slot_25,
                        R.id.game_account_bank_slot_26,
                        R.id.game_account_bank_slot_27,
                        R.id.game_account_bank_slot_28,
                        R.id.game_account_bank_slot_29,
                        R.id.game_account_bank_slot_30,
                        R.id.game_account_bank_slot_31,
                        R.id.game_account_bank_slot_32,
                        R.id.game_account_bank_slot_33,
                        R.id.game_account_bank_slot_34,
                        R.id.game_account_bank_slot_35,
                        R.id.game_account_bank_slot_36,
                        R.id.game_account_bank_slot_37,
                        R.id.game_account_bank_slot_38,
                        R.id.game_account_bank_slot_39,
                        R.id.game_account_bank_slot_40,
                        R.id.game_account_bank_slot_41,
                        R.id.game_account_bank_slot_42,
                        R.id.game_account_bank_slot_43,
                        R.id.game_account_bank_slot_44,
                        R.id.game_account_bank_slot_45,
                        R.id.game_account_bank_slot_46,
                        R.id.game_account_bank_slot_47,
                        R.id.game_account_bank_slot_48,
                        R.id.game_account_bank_slot_49,
                        R.id.game_account_bank_slot_50,
                        R.id.game_account_bank_slot_51,
                        R.id.game_account_bank_slot_52,
                        R.id.game_account_bank_slot_53,
                        R.id.game_account_bank_slot_54,
                        R.id.game_account_bank_slot_55,
                        R.id.game_account_bank_slot_56,
                        R.id.game_account_bank_slot_57,
                        R.id.game_account_bank_slot_58,
                        R.id.game_account_bank_slot_59,
                        R.id.game_account_bank_slot_60,
                        R.id.game_account_bank_slot_61,
                        R.id.game_account_bank_slot_62,
                        R.id.game_account_bank_slot_63,
                };

                for (int x = 0; x < 64; x++) {
                    // findViewById runs for every slot on each repaint; gridSlotArray[x] is the
                    // view for local slot x.
                    ImageView accountBankSlot = accountBankView.findViewById(gridSlotArray[x]);

                    // AccountBank holder arrays have entries for ALL account bank tabs, so find offset position
                    int currentAccountBankSlot = (currentAccountBankTab * 64) + x;

                    // The filename ending picks the loader: ".png" comes from BitmapStore, ".gif"
                    // is read from a file through Glide, and "" clears the image. Any other ending
                    // leaves whatever image the view showed before.
                    if (accountBankHolderFilename[currentAccountBankSlot].endsWith(".png")) {
                        accountBankSlot.setImageBitmap(BitmapStore.get().getBitmap(accountBankHolderFilename[currentAccountBankSlot]));
                    } else if (accountBankHolderFilename[currentAccountBankSlot].endsWith(".gif")) {
                        // GIF slots load from the MelveZo folder under the app's external
                        // files directory. They are sized to 32 via ScreenUtils.getDPFromPixels.
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + accountBankHolderFilename[currentAccountBankSlot]))
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(accountBankSlot);
                    } else if (accountBankHolderFilename[currentAccountBankSlot].equals("")) {
                        // The transparent resource clears only the image; the background is set
                        // separately in the next step.
                        accountBankSlot.setImageResource(android.R.color.transparent);
                    }

                    // Set background plus based where item is in a weapon, armor, or other group
                    if (accountBankHolderWAIType[currentAccountBankSlot].equals("W") || accountBankHolderWAIType[currentAccountBankSlot].equals("A")) {
                        // check to see if item has a looter or lootee set
                        boolean droppable = false;
                        // The flag is set when looter or lootee is anything but "no"; together
                        // with the plus text it selects the frame from getPlusResource. All other
                        // types, including empty slots, get the plain bordered drawable.
                        if (!accountBankHolderLooter[currentAccountBankSlot].equals("no") || !accountBankHolderLootee[currentAccountBankSlot].equals("no")) {
                            droppable = true;
                        }
                        // Set the resource string (+0,+1,+2,etc)
                        accountBankSlot.setBackgroundResource(GameActivity.getPlusResource(accountBankHolderPlus[currentAccountBankSlot], droppable, false));
                    } else {
                        accountBankSlot.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }
                }
            }
        });
    }

    /**
     * Moves the open window to the saved position for the current orientation; for example, a
     * stored "10,20,300,40" in landscape gives 300,40. A malformed stored value resets all four
     * fields to 0.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();

        // Format preference string like this: "portraitX,portraitY,landscapeX,landscapeY"
        String preferenceString = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_account_bank_locations_key), "0,0,0,0");
        String preferenceStringArray[];

        int portraitX = 0, portraitY = 0, landscapeX = 0, landscapeY = 0;

        try {
            preferenceStringArray = preferenceString.split(",");
            portraitX  = Integer.parseInt(preferenceStringArray[0]);
            portraitY  = Integer.parseInt(preferenceStringArray[1]);
            landscapeX = Integer.parseInt(preferenceStringArray[2]);
            landscapeY = Integer.parseInt(preferenceStringArray[3]);
        } catch (Exception e) {
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        // Only the flag is checked before the window field is used, so the flag must be false
        // whenever that field is null, which the close button keeps true.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
                accountBankPopupWindow.update(landscapeX, landscapeY, -1, -1, true);
            else
                accountBankPopupWindow.update(portraitX, portraitY, -1, -1, true);
        }
    }

    /**
     * Rewrites one pair of the four-field preference and keeps the other pair as parsed. When the
     * flag is true, x and y replace the third and fourth fields, which ShowPopupAccountBank reads
     * as landscape; when it is false, they replace the first and second. The move button passes
     * the landscape check result. For example, stored "10,20,300,40" with true, 50 and 60 gives
     * "10,20,50,60".
     */
    public void saveWindowLocationPreference(boolean isPortrait, int x, int y) {

        SharedPreferences sharedPreferences = MyCommandReceiver.GetSharedPreferences();

        // Format preference string like this: "portraitX,portraitY,landscapeX,landscapeY"
        String preferenceString = sharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_account_bank_locations_key), "0,0,0,0");
        String preferenceStringArray[];

        int portraitX = 0, portraitY = 0, landscapeX = 0, landscapeY = 0;

        // A malformed stored value resets all four fields to 0 before one pair is replaced, so in
        // that case the other orientation's position is lost.
        try {
            preferenceStringArray = preferenceString.split(",");
            portraitX  = Integer.parseInt(preferenceStringArray[0]);
            portraitY  = Integer.parseInt(preferenceStringArray[1]);
            landscapeX = Integer.parseInt(preferenceStringArray[2]);
            landscapeY = Integer.parseInt(preferenceStringArray[3]);
        } catch (Exception e) {
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        SharedPreferences.Editor preferencesEditor = MyCommandReceiver.GetSharedPreferences().edit();

        if (isPortrait) {
            preferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_account_bank_locations_key), portraitX + "," + portraitY + "," + x + "," + y);
        } else {
            preferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_account_bank_locations_key), x + "," + y + "," + landscapeX + "," + landscapeY);
        }
        // apply updates the in-memory preferences at once and writes to storage in the background,
        // without reporting failure.
        preferencesEditor.apply();
    }

    //-----------------------------------------------------------------------------------------
    // Handles the call to populate the PopupMenu
    private void ShowPopupMenuLongPress() {
        // Builds a menu with identify, inspect and split items, styled by the popup menu theme. It
        // runs from mLongPressed, so mImageViewClicked and mImageViewClickedNumber come from the
        // ACTION_DOWN that armed the timer.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
        // The ContextThemeWrapper styles only this menu, and anchoring on the pressed slot view
        // places the menu next to that slot.
        PopupMenu popup = new PopupMenu(wrapper, mImageViewClicked);

        // Ids 1 to 3 are what the click listener matches. The order values make split the third
        // item, the one the check below can disable.
        popup.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        popup.getMenu().add(Menu.NONE, 2,  2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        popup.getMenu().add(Menu.NONE, 3,    3, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_split_title));

        // If all account bank slots are taken, or the stack size is 1, then disable the split button
        if (getNextOpenAccountBankSlot() == -1 || Integer.parseInt(accountBankHolderQuantity[mImageViewClickedNumber]) == 1)
            popup.getMenu().getItem(2).setEnabled(false);

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Identify also records the slot in MapImageView.endAccountBankSlot. The message
                // is the identify text plus, for items, the stack count in parentheses, or, for
                // weapons and armor with a plus other than "0", "+N". It ends with the quoted name
                // and a period; for example, plus "3" and name Axe add "+3 'Axe'.".
                if (item.getItemId() == 1) {
                    //-----------------------------------------------------------------------------------------
                    MapImageView.endAccountBankSlot = mImageViewClickedNumber;
                    String appendToMessage = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";
                    if (accountBankHolderWAIType[mImageViewClickedNumber].equals("I")) {
                        int stackSize = Integer.parseInt(accountBankHolderQuantity[mImageViewClickedNumber]);
                        appendToMessage += "(" + GameActivity.thousandsCommasNumberFormatter.format(stackSize) + ") ";
                    } else if ((accountBankHolderWAIType[mImageViewClickedNumber].equals("W") || accountBankHolderWAIType[mImageViewClickedNumber].equals("A")) && !accountBankHolderPlus[mImageViewClickedNumber].equals("0")) {
                        appendToMessage += "+" + accountBankHolderPlus[mImageViewClickedNumber] + " ";
                    }
                    appendToMessage += "'" + accountBankHolderName[mImageViewClickedNumber] + "'.";
                    // The same text goes into the chat list, tagged "server" with 0, and into a
                    // long toast.
                    GameActivity.commandReceiver.addToChatList("server", 0, appendToMessage);
                    GameActivity.ShowLongToast(appendToMessage);
                    //-----------------------------------------------------------------------------------------
                } else if (item.getItemId() == 2) {
                    //-----------------------------------------------------------------------------------------
                    showCtrlPopup(mImageViewClickedNumber);
                    //-----------------------------------------------------------------------------------------

                } else if (item.getItemId() == 3) {
                    //-----------------------------------------------------------------------------------------
                    ShowPopupWindowSplit();
                    //-----------------------------------------------------------------------------------------
                } else
                    return false;

                // Ids 1 to 3 report the click as handled; any other id returns false.
                return true;
            }
        });

        // populate/set the popup menu text at runtime
        for (int c = 0; c < popup.getMenu().size(); c++) {
            // Each title is wrapped in a SpannableString with a CustomTypeFaceSpan over its whole
            // length, so the menu text uses the game's current font.
            MenuItem item = popup.getMenu().getItem(c);
            Typeface font = MyCommandReceiver.GetCurrentFont();

            SpannableString mNewTitle = new SpannableString(item.getTitle());
            mNewTitle.setSpan(new CustomTypeFaceSpan("", font, -1), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(mNewTitle);
        }
    }

    //-----------------------------------------------------------------------------------------
    // Presents a spinner/number picker for choosing how many items to split off the main stack
    private void ShowPopupWindowSplit() {
        // Asks how many to split from the pressed stack, then sends that amount from
        // startAccountBankSlot to the first free slot of the current tab. The builder is prepared
        // on the calling thread; only creating and showing the dialog are posted to the UI thread.
        AlertDialog.Builder builderFinal = new AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_ModalDialog);

        View numberPickerView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.number_picker_split_dialog, null);
        builderFinal.setView(numberPickerView);

        // The view at this id must be a FontNumberPicker, or the cast throws ClassCastException.
        FontNumberPicker numberPicker = (FontNumberPicker) numberPickerView.findViewById(R.id.dialog_number_picker);

        // The range runs from 1 to the whole stack and starts at the whole stack, with no
        // wrap-around. For example, a stack of 25 opens at 25 and stops at 1 and 25. dragItemAmt
        // was set from this slot's quantity on press.
        numberPicker.setMaxValue(MapImageView.dragItemAmt);
        numberPicker.setMinValue(1);
        numberPicker.setValue(MapImageView.dragItemAmt);
        numberPicker.setWrapSelectorWheel(false);

        // Only logs; the chosen amount is read from the picker when OK is pressed.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                GameActivity.LoggerWrite("v", "AccountBankPanel", "onValueChange: ");
            }
        });

        // A custom title view replaces the default one so it can take the game font, padding, size
        // and light text color.
        TextView dialogTitle = new TextView(MyCommandReceiver.GetActiveActivity());
        dialogTitle.setText(MyCommandReceiver.GetStringById(R.string.split_title));
        dialogTitle.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), dialogTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        dialogTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        dialogTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builderFinal.setCustomTitle(dialogTitle);

        // Setup dialog buttons, text, etc
        builderFinal.setMessage(MyCommandReceiver.GetStringById(R.string.split_text) + ": (" + MapImageView.dragItemAmt + ") " + MapImageView.dragItemName);
        // Not cancelable, so back and outside taps leave it open; only the two buttons close it.
        builderFinal.setCancelable(false);
        builderFinal.setPositiveButton(R.string.split_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The free slot is looked up again at click time; if the current tab has none, -1
                // is sent as the destination. For example, source 70, first free slot 67 on tab 1
                // and picker value 10 give "accountBankMoveOrDropItem|70|accountBank|67|10".
                GameActivity.LoggerWrite("v", "AccountBankPanel", "onClick: " + numberPicker.getValue());

                GameActivity.LoggerWrite("v", "AccountBankPanel", "getNextOpenAccountBankSlot(): " + getNextOpenAccountBankSlot());

                // now send the split data to the server
                new SendToServerAsyncTask().execute("accountBankMoveOrDropItem|" + MapImageView.startAccountBankSlot + "|accountBank|" + getNextOpenAccountBankSlot() + "|" + numberPicker.getValue());
            }
        });
        builderFinal.setNegativeButton(R.string.split_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel still closes a non-cancelable dialog; setCancelable only governs back and
                // outside touches.
                dialog.cancel();
            }
        });

        AlertDialog.Builder builder = builderFinal;
        // create and show run inside this Runnable on the UI thread, where dialog windows must be
        // created and shown.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fonts are set after show(), because AlertDialog builds its message and button
                // views while showing. Each lookup is null-checked in case a view is absent.
                AlertDialog dialog = builder.create();
                dialog.show();
                Typeface font = MyCommandReceiver.GetCurrentFont();
                // android.R.id.message, button1 and button2 are the standard ids of an
                // AlertDialog's message, positive button and negative button.
                TextView messageText = dialog.getWindow().findViewById(android.R.id.message);
                Button positiveButton = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button negativeButton = (Button) dialog.getWindow().findViewById(android.R.id.button2);

                if (messageText != null) {
                    messageText.setTypeface(font);
                }

                if (positiveButton != null) {
                    positiveButton.setTypeface(font);
                }

                if (negativeButton != null) {
                    negativeButton.setTypeface(font);
                }
            }
        });
    }

    /**
     * Scans only the current tab's 64 entries in order and returns the first global index whose
     * type tag is "", or -1 when none is. For example, on tab 1 with local slots 0 to 2 used, it
     * returns 3 + 64 = 67; other tabs are never searched.
     */
    public int getNextOpenAccountBankSlot() {
        for (int x = 0; x < 64; x++)
            if (accountBankHolderWAIType[(currentAccountBankTab * 64) + x].equals(""))
                return x + (currentAccountBankTab * 64);
        return -1;
    }

    /**
     * Tab 0 is always unlocked and tabs 1 to 3 return their flags. Any other number is logged as
     * an error and treated as locked.
     */
    public static boolean isAccountBankTabUnlocked(int tab) {
        if (tab == 0)
            return true;
        else if (tab == 1)
            return accountBank1Unlock;
        else if (tab == 2)
            return accountBank2Unlock;
        else if (tab == 3)
            return accountBank3Unlock;
        else {
            GameActivity.LoggerWrite("e", "AccountBankPanel", "Unknown accountBankTab tab: " + tab);
            return false;
        }
    }


    /**
     * Fills and shows the inspect popup for one global slot index, choosing the weapon, armor or
     * item popup by the slot's type tag. Any other tag, including "", shows nothing.
     * found_instring must be a valid index into the holder arrays.
     */
    public void showCtrlPopup(int found_instring) {
        if (accountBankHolderWAIType[found_instring].equals("W")) {
            // An open weapon popup is dismissed, and its field and flag cleared, before
            // ShowPopupPopupWeapon builds a new one; the flag is then set true.
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;
            // The lookups below read popupWeaponView right after ShowPopupPopupWeapon returns, so
            // they depend on that call having set it by then.
            TextView tempWeaponName = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // The rarity text is parsed for each comparison against the COMMON, UNCOMMON, RARE and
            // UBER indexes. A value matching none leaves the name's color unchanged.
            if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.COMMON.index()) {
                tempWeaponName.setTextColor(GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.UNCOMMON.index()) {
                tempWeaponName.setTextColor(GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.RARE.index()) {
                tempWeaponName.setTextColor(GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.UBER.index()) {
                tempWeaponName.setTextColor(GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            ImageView imvWeapon = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            // ".png" loads from BitmapStore and "" clears the image; any ending other than these
            // and ".gif" keeps the popup's previous image.
            if (accountBankHolderFilename[found_instring].endsWith(".png")) {
                imvWeapon.setImageBitmap(BitmapStore.get().getBitmap(accountBankHolderFilename[found_instring]));
            } else if (accountBankHolderFilename[found_instring].endsWith(".gif")) {

                // Gifs are read from the "MelveZo" folder in the app's external files
                // directory. Glide loads them at a 32-unit size converted by getDPFromPixels.
                GlideApp.with(GetActiveActivity())
                        .load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + accountBankHolderFilename[found_instring]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imvWeapon);
            } else if (accountBankHolderFilename[found_instring].equals("")) {
                imvWeapon.setImageResource(android.R.color.transparent);
            }
            // Name and description are copied as plain text; the name's color was set above from
            // the rarity.
            tempWeaponName.setText(accountBankHolderName[found_instring]);
            TextView tempWeaponDescription = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
            tempWeaponDescription.setText(accountBankHolderDescription[found_instring]);
            TextView tempStr = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            // Each requirement line shows the label and the raw value. Its color comes from
            // getRequirementMetColor, given the character's total for that stat and the value
            // text.
            tempStr.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + accountBankHolderRequiredStr[found_instring]);
            tempStr.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), accountBankHolderRequiredStr[found_instring])));
            TextView tempCon = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
            tempCon.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + accountBankHolderRequiredCon[found_instring]);
            tempCon.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), accountBankHolderRequiredCon[found_instring])));
            TextView tempDex = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
            tempDex.setText(GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + accountBankHolderRequiredDex[found_instring]);
            tempDex.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), accountBankHolderRequiredDex[found_instring])));
            TextView tempInt = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
            tempInt.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + accountBankHolderRequiredInt[found_instring]);
            tempInt.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), accountBankHolderRequiredInt[found_instring])));
            TextView tempLevel = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
            tempLevel.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + accountBankHolderRequiredLvl[found_instring]);
            // The level line compares against CharacterPanel.lblLevelVal converted to text with
            // String.valueOf, whereas the stat lines use CharacterPanel's total getters.
            tempLevel.setTextColor(GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), accountBankHolderRequiredLvl[found_instring])));
            TextView tempRequiredSkill = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            tempRequiredSkill.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + accountBankHolderRequiredSkill[found_instring]);
            // The weapon's skill color pairs WeaponClass with RequiredSkill, whereas the armor and
            // item popups use RequiredSkillType.
            tempRequiredSkill.setTextColor(GetColorById(getSkillRequirementMetColor(accountBankHolderWeaponClass[found_instring], accountBankHolderRequiredSkill[found_instring])));
            TextView tempWeaponType = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            tempWeaponType.setText(GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + accountBankHolderWeaponClass[found_instring]);
            TextView tempWeaponHitMin = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
            tempWeaponHitMin.setText(GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + accountBankHolderHitMin[found_instring]);
            TextView tempWeaponHitMax = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
            tempWeaponHitMax.setText(GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + accountBankHolderHitMax[found_instring]);
            TextView tempWeaponSpeed = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
            tempWeaponSpeed.setText(GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + accountBankHolderSpeed[found_instring]);
            TextView tempWeaponDPS = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // Average hit plus average elemental hit, divided by speed in seconds. For example,
            // hit 10 to 20 averages 15, elemental 4 to 6 averages 5, and speed 1500 is 1.5, so 20
            // / 1.5 = 13.333, shown as 13.33. A speed of "0" makes the double division yield
            // infinity instead of throwing. Non-integer text in any of the five fields throws
            // NumberFormatException.
            double dps = (Integer.parseInt(accountBankHolderHitMin[found_instring]) + Integer.parseInt(accountBankHolderHitMax[found_instring])) / 2.0d;
            double dpsElemental = (Integer.parseInt(accountBankHolderEHitMin[found_instring]) + Integer.parseInt(accountBankHolderEHitMax[found_instring])) / 2.0d;
            dps = (dps + dpsElemental) / (Integer.parseInt(accountBankHolderSpeed[found_instring]) / 1000.0);
            // "#.##" keeps at most two decimals and drops trailing zeros, so 12.50 shows as 12.5
            // and 12.0 as 12.
            DecimalFormat formatter = new DecimalFormat("#.##");
            tempWeaponDPS.setText(GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + formatter.format(dps));
            TextView tempWeaponElementalHitMin = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            tempWeaponElementalHitMin.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + accountBankHolderEHitMin[found_instring]);
            TextView tempWeaponElementalHitMax = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            tempWeaponElementalHitMax.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + accountBankHolderEHitMax[found_instring]);
            TextView tempElementalType = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            tempElementalType.setText(GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + accountBankHolderElementalType[found_instring]);

            TextView tempHealthInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            // Bonus lines show the label and the raw text; getBuffPresentColor picks each color
            // from the text alone.
            tempHealthInc.setText(GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + accountBankHolderHealthIncrease[found_instring]);
            tempHealthInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderHealthIncrease[found_instring])));
            TextView tempManaInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            tempManaInc.setText(GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + accountBankHolderManaIncrease[found_instring]);
            tempManaInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderManaIncrease[found_instring])));
            TextView tempSkillTypeInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            tempSkillTypeInc.setText(GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + accountBankHolderSkillType[found_instring]);
            tempSkillTypeInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderSkillType[found_instring])));
            TextView tempSkillInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
            tempSkillInc.setText(GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + accountBankHolderSkillIncrease[found_instring]);
            tempSkillInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderSkillIncrease[found_instring])));
            TextView tempStrengthInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
            tempStrengthInc.setText(GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + accountBankHolderStrengthIncrease[found_instring]);
            tempStrengthInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderStrengthIncrease[found_instring])));
            TextView tempConstitutionInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
            tempConstitutionInc.setText(GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + accountBankHolderConstitutionIncrease[found_instring]);
            tempConstitutionInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderConstitutionIncrease[found_instring])));
            TextView tempDexterityInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
            tempDexterityInc.setText(GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + accountBankHolderDexterityIncrease[found_instring]);
            tempDexterityInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderDexterityIncrease[found_instring])));
            TextView tempIntelligenceInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
            tempIntelligenceInc.setText(GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + accountBankHolderIntelligenceIncrease[found_instring]);
            tempIntelligenceInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderIntelligenceIncrease[found_instring])));
            TextView tempArmorInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
            tempArmorInc.setText(GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + accountBankHolderArmorIncrease[found_instring]);
            tempArmorInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderArmorIncrease[found_instring])));
            TextView tempElementalArmorInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
            tempElementalArmorInc.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + accountBankHolderElementalArmorIncrease[found_instring]);
            tempElementalArmorInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderElementalArmorIncrease[found_instring])));
            TextView tempDamageIncPercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
            tempDamageIncPercent.setText(GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + accountBankHolderDamageIncreasePercent[found_instring]);
            tempDamageIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderDamageIncreasePercent[found_instring])));
            TextView tempElementalDamageIncPercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
            tempElementalDamageIncPercent.setText(GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + accountBankHolderElementalDamageIncreasePercent[found_instring]);
            tempElementalDamageIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderElementalDamageIncreasePercent[found_instring])));
            TextView tempExpIncPercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
            tempExpIncPercent.setText(GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + accountBankHolderExpIncreasePercent[found_instring]);
            tempExpIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderExpIncreasePercent[found_instring])));
            TextView tempGoldIncPercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
            tempGoldIncPercent.setText(GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + accountBankHolderGoldIncreasePercent[found_instring]);
            tempGoldIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderGoldIncreasePercent[found_instring])));
            TextView tempLuckIncPercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
            tempLuckIncPercent.setText(GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + accountBankHolderLuckIncreasePercent[found_instring]);
            tempLuckIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderLuckIncreasePercent[found_instring])));
            TextView tempLightModifierPercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
            tempLightModifierPercent.setText(GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + accountBankHolderLightModifierPercent[found_instring]);
            tempLightModifierPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderLightModifierPercent[found_instring])));
            TextView tempLootee = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
            // Looter and lootee lines are colored by getLootedWAColor, from the same text that
            // sets is_event below.
            tempLootee.setText(GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + accountBankHolderLootee[found_instring]);
            tempLootee.setTextColor(GetColorById(getLootedWAColor(accountBankHolderLootee[found_instring])));
            TextView tempLooter = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
            tempLooter.setText(GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + accountBankHolderLooter[found_instring]);
            tempLooter.setTextColor(GetColorById(getLootedWAColor(accountBankHolderLooter[found_instring])));
            if (accountBankHolderWAIType[found_instring].equals("W") || accountBankHolderWAIType[found_instring].equals("A")) {
                // is_event is true when looter or lootee is anything but "no". Together with the
                // plus text it picks the image frame, by the same rule RepaintAccountBank uses for
                // slots.
                boolean is_event = !accountBankHolderLooter[found_instring].equals("no") || !accountBankHolderLootee[found_instring].equals("no");
                imvWeapon.setBackgroundResource(GameActivity.getPlusResource(accountBankHolderPlus[found_instring], is_event, false));
            } else {
                imvWeapon.setBackground(GetDrawableById(R.drawable.bordered_stuff));
            }
            TextView tempPlus = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
            // "0" blanks the plus label and resets the four hit lines to light text. Any other
            // value shows "+N" and paints the label and all four hit lines with getPlusColor's
            // color. Both branches set all five colors, so a reused popup never keeps an earlier
            // item's tint.
            if (accountBankHolderPlus[found_instring].equals("0")) {
                tempPlus.setText("");
                tempPlus.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                tempWeaponHitMin.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                tempWeaponHitMax.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                tempWeaponElementalHitMin.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                tempWeaponElementalHitMax.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                tempPlus.setText("+" + accountBankHolderPlus[found_instring]);
                int plusColor = GetColorById(getPlusColor(accountBankHolderPlus[found_instring]));
                tempPlus.setTextColor(plusColor);
                tempWeaponHitMin.setTextColor(plusColor);
                tempWeaponHitMax.setTextColor(plusColor);
                tempWeaponElementalHitMin.setTextColor(plusColor);
                tempWeaponElementalHitMax.setTextColor(plusColor);
            }
        } else if (accountBankHolderWAIType[found_instring].equals("A")) {
            // The armor branch mirrors the weapon branch, but shows Armor, ElementalArmor and
            // RequiredSkillType in place of hit range, speed and damage per second. An open armor
            // popup is dismissed first.
            if (PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;
            TextView tempArmorName = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.COMMON.index()) {
                tempArmorName.setTextColor(GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.UNCOMMON.index()) {
                tempArmorName.setTextColor(GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.RARE.index()) {
                tempArmorName.setTextColor(GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.UBER.index()) {
                tempArmorName.setTextColor(GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            tempArmorName.setText(accountBankHolderName[found_instring]);
            ImageView imvArmor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            if (accountBankHolderFilename[found_instring].endsWith(".png")) {
                imvArmor.setImageBitmap(BitmapStore.get().getBitmap(accountBankHolderFilename[found_instring]));
            } else if (accountBankHolderFilename[found_instring].endsWith(".gif")) {
                GlideApp.with(GetActiveActivity())
                        .load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + accountBankHolderFilename[found_instring]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imvArmor);
            } else if (accountBankHolderFilename[found_instring].equals("")) {
                imvArmor.setImageResource(android.R.color.transparent);
            }
            TextView tempDescription = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
            tempDescription.setText(accountBankHolderDescription[found_instring]);
            TextView tempStr = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
            tempStr.setText(GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + accountBankHolderRequiredStr[found_instring]);
            tempStr.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), accountBankHolderRequiredStr[found_instring])));
            TextView tempCon = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
            tempCon.setText(GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + accountBankHolderRequiredCon[found_instring]);
            tempCon.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), accountBankHolderRequiredCon[found_instring])));
            TextView tempDex = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
            tempDex.setText(GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + accountBankHolderRequiredDex[found_instring]);
            tempDex.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), accountBankHolderRequiredDex[found_instring])));
            TextView tempInt = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
            tempInt.setText(GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + accountBankHolderRequiredInt[found_instring]);
            tempInt.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), accountBankHolderRequiredInt[found_instring])));
            TextView tempLevel = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
            tempLevel.setText(GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + accountBankHolderRequiredLvl[found_instring]);
            tempLevel.setTextColor(GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), accountBankHolderRequiredLvl[found_instring])));
            TextView tempRequiredSkill = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
            tempRequiredSkill.setText(GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + accountBankHolderRequiredSkill[found_instring]);
            // Armor pairs RequiredSkillType with RequiredSkill for the requirement color.
            tempRequiredSkill.setTextColor(GetColorById(getSkillRequirementMetColor(accountBankHolderRequiredSkillType[found_instring], accountBankHolderRequiredSkill[found_instring])));
            TextView tempRequiredSkillType = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            tempRequiredSkillType.setText(GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + accountBankHolderRequiredSkillType[found_instring]);
            // The armor and elemental armor views are kept in locals because the plus step below
            // recolors them.
            TextView tempArmor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
            tempArmor.setText(GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + accountBankHolderArmor[found_instring]);
            TextView tempElementalType = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
            tempElementalType.setText(GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + accountBankHolderElementalType[found_instring]);
            TextView tempElementalArmor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
            tempElementalArmor.setText(GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + accountBankHolderElementalArmor[found_instring]);

            TextView tempHealthInc = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
            tempHealthInc.setText(GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + accountBankHolderHealthIncrease[found_instring]);
            tempHealthInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderHealthIncrease[found_instring])));
            TextView tempManaInc = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
            tempManaInc.setText(GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + accountBankHolderManaIncrease[found_instring]);
            tempManaInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderManaIncrease[found_instring])));
            TextView tempSkillTypeInc = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
            tempSkillTypeInc.setText(GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + accountBankHolderSkillType[found_instring]);
            tempSkillTypeInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderSkillType[found_instring])));
            TextView tempSkillInc = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
            tempSkillInc.setText(GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + accountBankHolderSkillIncrease[found_instring]);
            tempSkillInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderSkillIncrease[found_instring])));
            TextView tempStrengthInc = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
            tempStrengthInc.setText(GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + accountBankHolderStrengthIncrease[found_instring]);
            tempStrengthInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderStrengthIncrease[found_instring])));
            TextView tempConstitutionInc = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
            tempConstitutionInc.setText(GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + accountBankHolderConstitutionIncrease[found_instring]);
            tempConstitutionInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderConstitutionIncrease[found_instring])));
            TextView tempDexterityInc = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
            tempDexterityInc.setText(GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + accountBankHolderDexterityIncrease[found_instring]);
            tempDexterityInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderDexterityIncrease[found_instring])));
            TextView tempIntelligenceInc = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
            tempIntelligenceInc.setText(GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + accountBankHolderIntelligenceIncrease[found_instring]);
            tempIntelligenceInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderIntelligenceIncrease[found_instring])));
            TextView tempArmorInc = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
            tempArmorInc.setText(GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + accountBankHolderArmorIncrease[found_instring]);
            tempArmorInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderArmorIncrease[found_instring])));
            TextView tempElementalArmorInc = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
            tempElementalArmorInc.setText(GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + accountBankHolderElementalArmorIncrease[found_instring]);
            tempElementalArmorInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderElementalArmorIncrease[found_instring])));
            TextView tempDamageIncPercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
            tempDamageIncPercent.setText(GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + accountBankHolderDamageIncreasePercent[found_instring]);
            tempDamageIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderDamageIncreasePercent[found_instring])));
            TextView tempElementalDamageIncPercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
            tempElementalDamageIncPercent.setText(GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + accountBankHolderElementalDamageIncreasePercent[found_instring]);
            tempElementalDamageIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderElementalDamageIncreasePercent[found_instring])));
            TextView tempExpIncPercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
            tempExpIncPercent.setText(GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + accountBankHolderExpIncreasePercent[found_instring]);
            tempExpIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderExpIncreasePercent[found_instring])));
            TextView tempGoldIncPercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
            tempGoldIncPercent.setText(GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + accountBankHolderGoldIncreasePercent[found_instring]);
            tempGoldIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderGoldIncreasePercent[found_instring])));
            TextView tempLuckIncPercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
            tempLuckIncPercent.setText(GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + accountBankHolderLuckIncreasePercent[found_instring]);
            tempLuckIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderLuckIncreasePercent[found_instring])));
            TextView tempLightModifierPercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
            tempLightModifierPercent.setText(GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + accountBankHolderLightModifierPercent[found_instring]);
            tempLightModifierPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderLightModifierPercent[found_instring])));
            TextView tempLootee = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee);
            tempLootee.setText(GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + accountBankHolderLootee[found_instring]);
            tempLootee.setTextColor(GetColorById(getLootedWAColor(accountBankHolderLootee[found_instring])));
            TextView tempLooter = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter);
            tempLooter.setText(GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + accountBankHolderLooter[found_instring]);
            tempLooter.setTextColor(GetColorById(getLootedWAColor(accountBankHolderLooter[found_instring])));
            if (accountBankHolderWAIType[found_instring].equals("W") || accountBankHolderWAIType[found_instring].equals("A")) {
                boolean is_event = !accountBankHolderLooter[found_instring].equals("no") || !accountBankHolderLootee[found_instring].equals("no");
                imvArmor.setBackgroundResource(GameActivity.getPlusResource(accountBankHolderPlus[found_instring], is_event, false));
            } else {
                imvArmor.setBackground(GetDrawableById(R.drawable.bordered_stuff));
            }
            TextView tempPlus = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
            // Plus tints the armor and elemental armor lines rather than hit values; "0" resets
            // them to light text.
            if (accountBankHolderPlus[found_instring].equals("0")) {
                tempPlus.setText("");
                tempPlus.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                tempArmor.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                tempElementalArmor.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                tempPlus.setText("+" + accountBankHolderPlus[found_instring]);
                int plusColor = GetColorById(getPlusColor(accountBankHolderPlus[found_instring]));
                tempPlus.setTextColor(plusColor);
                tempArmor.setTextColor(plusColor);
                tempElementalArmor.setTextColor(plusColor);
            }
        } else if (accountBankHolderWAIType[found_instring].equals("I")) {
            // Items follow the same dismiss-then-show order with the item popup. They add a
            // quantity line and a skill line that reads "-" when the skill type is "None".
            if (PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null) {
                PopupItemPanel.popupItemPopupWindow.dismiss();
                PopupItemPanel.popupItemPopupWindow = null;
                PopupItemPanel.isViewVisible = false;
            }
            GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
            PopupItemPanel.isViewVisible = true;
            TextView tempItemName = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
            if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.COMMON.index()) {
                tempItemName.setTextColor(GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.UNCOMMON.index()) {
                tempItemName.setTextColor(GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.RARE.index()) {
                tempItemName.setTextColor(GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(accountBankHolderRarity[found_instring]) == Rarity.UBER.index()) {
                tempItemName.setTextColor(GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            tempItemName.setText(accountBankHolderName[found_instring]);
            ImageView imvItem = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
            if (accountBankHolderFilename[found_instring].endsWith(".png")) {
                imvItem.setImageBitmap(BitmapStore.get().getBitmap(accountBankHolderFilename[found_instring]));
            } else if (accountBankHolderFilename[found_instring].endsWith(".gif")) {
                GlideApp.with(GetActiveActivity())
                        .load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + accountBankHolderFilename[found_instring]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imvItem);
            } else if (accountBankHolderFilename[found_instring].equals("")) {
                imvItem.setImageResource(android.R.color.transparent);
            }
            TextView tempQuantity = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity);
            // Quantity must be integer text; it is shown in parentheses through
            // thousandsCommasNumberFormatter.
            int quantityInt = Integer.parseInt(accountBankHolderQuantity[found_instring]);
            tempQuantity.setText("(" + thousandsCommasNumberFormatter.format(quantityInt) + ")");

            TextView tempItemDescription = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description);
            tempItemDescription.setText(accountBankHolderDescription[found_instring]);
            TextView tempStr = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
            tempStr.setText(GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + accountBankHolderRequiredStr[found_instring]);
            tempStr.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalStrength(), accountBankHolderRequiredStr[found_instring])));
            TextView tempCon = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
            tempCon.setText(GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + accountBankHolderRequiredCon[found_instring]);
            tempCon.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalConstitution(), accountBankHolderRequiredCon[found_instring])));
            TextView tempDex = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
            tempDex.setText(GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + accountBankHolderRequiredDex[found_instring]);
            tempDex.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalDexterity(), accountBankHolderRequiredDex[found_instring])));
            TextView tempInt = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
            tempInt.setText(GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + accountBankHolderRequiredInt[found_instring]);
            tempInt.setTextColor(GetColorById(getRequirementMetColor(CharacterPanel.getTotalIntelligence(), accountBankHolderRequiredInt[found_instring])));
            TextView tempLevel = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
            tempLevel.setText(GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + accountBankHolderRequiredLvl[found_instring]);
            tempLevel.setTextColor(GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), accountBankHolderRequiredLvl[found_instring])));
            // A skill type of "None" shows "-" in light text and skips
            // getSkillRequirementMetColor. Any other type shows the value with its requirement
            // color.
            if (accountBankHolderRequiredSkillType[found_instring].equals("None")) {
                TextView tempRequiredSkill = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                tempRequiredSkill.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
                tempRequiredSkill.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                TextView tempRequiredSkill = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                tempRequiredSkill.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + accountBankHolderRequiredSkill[found_instring]);
                tempRequiredSkill.setTextColor(GetColorById(getSkillRequirementMetColor(accountBankHolderRequiredSkillType[found_instring], accountBankHolderRequiredSkill[found_instring])));
            }
            TextView tempRequiredSkillType = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
            tempRequiredSkillType.setText(GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + accountBankHolderRequiredSkillType[found_instring]);

            // Bonus lines match those of the weapon and armor popups; the item popup has no plus,
            // looter or lootee lines.
            TextView tempHealthInc = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
            tempHealthInc.setText(GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + accountBankHolderHealthIncrease[found_instring]);
            tempHealthInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderHealthIncrease[found_instring])));
            TextView tempManaInc = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
            tempManaInc.setText(GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + accountBankHolderManaIncrease[found_instring]);
            tempManaInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderManaIncrease[found_instring])));
            TextView tempSkillTypeInc = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
            tempSkillTypeInc.setText(GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + accountBankHolderSkillType[found_instring]);
            tempSkillTypeInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderSkillType[found_instring])));
            TextView tempSkillInc = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
            tempSkillInc.setText(GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + accountBankHolderSkillIncrease[found_instring]);
            tempSkillInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderSkillIncrease[found_instring])));
            TextView tempStrengthInc = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
            tempStrengthInc.setText(GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + accountBankHolderStrengthIncrease[found_instring]);
            tempStrengthInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderStrengthIncrease[found_instring])));
            TextView tempConstitutionInc = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
            tempConstitutionInc.setText(GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + accountBankHolderConstitutionIncrease[found_instring]);
            tempConstitutionInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderConstitutionIncrease[found_instring])));
            TextView tempDexterityInc = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
            tempDexterityInc.setText(GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + accountBankHolderDexterityIncrease[found_instring]);
            tempDexterityInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderDexterityIncrease[found_instring])));
            TextView tempIntelligenceInc = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
            tempIntelligenceInc.setText(GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + accountBankHolderIntelligenceIncrease[found_instring]);
            tempIntelligenceInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderIntelligenceIncrease[found_instring])));
            TextView tempArmorInc = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
            tempArmorInc.setText(GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + accountBankHolderArmorIncrease[found_instring]);
            tempArmorInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderArmorIncrease[found_instring])));
            TextView tempElementalArmorInc = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
            tempElementalArmorInc.setText(GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + accountBankHolderElementalArmorIncrease[found_instring]);
            tempElementalArmorInc.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderElementalArmorIncrease[found_instring])));
            TextView tempDamageIncPercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
            tempDamageIncPercent.setText(GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + accountBankHolderDamageIncreasePercent[found_instring]);
            tempDamageIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderDamageIncreasePercent[found_instring])));
            TextView tempElementalDamageIncPercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
            tempElementalDamageIncPercent.setText(GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + accountBankHolderElementalDamageIncreasePercent[found_instring]);
            tempElementalDamageIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderElementalDamageIncreasePercent[found_instring])));
            TextView tempExpIncPercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
            tempExpIncPercent.setText(GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + accountBankHolderExpIncreasePercent[found_instring]);
            tempExpIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderExpIncreasePercent[found_instring])));
            TextView tempGoldIncPercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
            tempGoldIncPercent.setText(GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + accountBankHolderGoldIncreasePercent[found_instring]);
            tempGoldIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderGoldIncreasePercent[found_instring])));
            TextView tempLuckIncPercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
            tempLuckIncPercent.setText(GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + accountBankHolderLuckIncreasePercent[found_instring]);
            tempLuckIncPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderLuckIncreasePercent[found_instring])));
            TextView tempLightModifierPercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
            tempLightModifierPercent.setText(GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + accountBankHolderLightModifierPercent[found_instring]);
            tempLightModifierPercent.setTextColor(GetColorById(getBuffPresentColor(accountBankHolderLightModifierPercent[found_instring])));
        }
    }
}
