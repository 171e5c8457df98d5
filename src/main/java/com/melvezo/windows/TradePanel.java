/*
 * Shows a movable trade popup with two grids of sixteen slots, one for your offer and one for the
 * other trader's, drawn from public static parallel string arrays indexed by slot, plus lock and
 * accept buttons whose look and listeners follow flag strings compared with "Y". The constructor
 * allocates and blanks every array, and ShowPopupTrade inflates the layout on the UI thread,
 * places it from a saved preference, wires dragging, closing and slot touches, then calls
 * RepaintTrade, which reads the arrays and flags only when its posted runnable runs. A short press
 * on one of your filled slots sends an updateTrade request. Holding any filled slot for 400 ms
 * opens a menu whose entries print an identify line or open the weapon, armor or item detail popup
 * through showYourCtrlPopup or showTheirCtrlPopup. One comma-separated preference holds the
 * portrait and landscape positions together; it is read when showing and after rotation, and
 * rewritten on every drag step.
 */
package com.melvezo.windows;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.melvezo.melvezo.GameActivity;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageButton;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;
import java.lang.reflect.Method;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.melvezo.GlideApp;
import java.io.File;
import java.text.DecimalFormat;

public class TradePanel
{
    /**
     * Tag passed to GameActivity.LoggerWrite by the constructor and the long-press runnable. The
     * log calls inside the touch listeners spell "TradePanel" out as a literal instead, so
     * renaming this constant does not change the tag on those lines.
     */
    private static final String TAG = "TradePanel";

    public static final int TRADE_SLOTS_AMT = 16; // How many slots you have for trading per side
    public static final int TRADE_ROWS_AMT = 4;
    public static final int TRADE_COLUMNS_AMT = 4;

    /**
     * In this class only the close button assigns this field, and it clears it after dismissing.
     * Both the close button and MovePopupWindowToPrefAfterOrientationChange do nothing while it is
     * false, so it has to be set to true once the popup is on screen for either of them to act.
     */
    public static boolean isViewVisible = false;
    /**
     * Root view of the inflated trade layout, replaced by each ShowPopupTrade. RepaintTrade, the
     * slot hit tests and the drag code all find their child views through it, so none of them can
     * run before the first ShowPopupTrade runnable has inflated it; until then it is null.
     */
    public static View tradeView = null;
    /**
     * Built fresh by each ShowPopupTrade and set back to null by the close button. The drag
     * listener and the orientation update call methods on it directly, so they rely on the popup
     * being open when they run; the orientation update guards this with isViewVisible.
     */
    public static PopupWindow tradePopupWindow;

    /**
     * Appended after the localized "trading with" text in the header, and sent after
     * "cancelTrade|" when the close button is released. It should hold the other trader's name
     * before ShowPopupTrade's repaint runs, or the header and the cancel message carry an empty
     * name.
     */
    public static String traderName = "";

    /**
     * Holds "Y" when the last press hit one of your slots, "T" for one of the trader's slots, and
     * "" when it hit neither.
     *
     * "Y" means the long-pressed slot is on your side and "T" means theirs. Any other value makes
     * both menu actions do nothing.
     */
    public static String yourOrTheirClick = "";

    /**
     * Accept state for each side, held as strings; only the exact value "Y" counts, so "y", "yes"
     * or "" all read as not accepted. Like the other flags below, these start out null and
     * RepaintTrade calls equals on them, so all eight flags must be assigned before any repaint
     * runs.
     */
    public static String yourAcceptFlag;
    public static String theirAcceptFlag;

    /**
     * Lock state for each side. When both equal "Y", RepaintTrade enables the two accept buttons;
     * otherwise both accept buttons are disabled, so accepting can only happen after both sides
     * have locked.
     */
    public static String yourLockFlag;
    public static String theirLockFlag;

    /**
     * When either overweight flag is "Y", each repaint posts a chat line and a long toast, and
     * that repaint attaches neither the lock nor the accept listener.
     */
    public static String yourOverweightFlag;
    public static String theirOverweightFlag;

    /**
     * Backpack-full flags act like the overweight ones: a "Y" on either side adds the matching
     * message to the chat list and shows a toast each time RepaintTrade runs, so repeated repaints
     * while the flag stays "Y" repeat the message.
     */
    public static String yourBackpackFullFlag;
    public static String theirBackpackFullFlag;

    /**
     * True marks a slot as offered. RepaintTrade passes it as the third argument of
     * GameActivity.getPlusResource when choosing the slot's background, while the detail popups
     * always pass false in that position.
     */
    public static boolean[] tradeYourSlotOffered;
    /**
     * One filename per slot, indexed 0 to 15 as the touch handler hits them; an empty string marks
     * an empty slot, so the array must be non-null and hold at least 16 entries before a slot is
     * touched.
     *
     * All fields are parallel arrays indexed by slot. Numbers are held as strings and parsed only
     * when a popup is shown.
     */
    public static String[] tradeYourHolderFilename;
    /**
     * Holds "W", "A" or "I" per slot. showYourCtrlPopup and showTheirCtrlPopup pick the weapon,
     * armor or item popup from it and show nothing for any other value, and only "W" and "A" let
     * the looter and lootee fields mark a slot as lootable.
     */
    public static String[] tradeYourHolderWAIType;
    // trade item data, one entry per slot
    public static String[] tradeYourHolderName;
    /**
     * Rarity is kept as a numeric string and parsed with Integer.parseInt each time a popup colors
     * the name, then compared with the GameActivity.Rarity indexes for COMMON, UNCOMMON, RARE and
     * UBER in that order. A non-numeric value throws NumberFormatException there, and a number
     * matching none of them leaves the name in its previous color.
     */
    public static String[] tradeYourHolderRarity;
    /**
     * Shown unchanged as the popup's description text.
     */
    public static String[] tradeYourHolderDescription;
    /**
     * The strength, constitution, dexterity, intelligence and level requirements are displayed
     * after their labels and passed as strings, together with the character's current value, to
     * GameActivity.getRequirementMetColor, whose result picks the line's color.
     */
    public static String[] tradeYourHolderRequiredStr;
    public static String[] tradeYourHolderRequiredCon;
    public static String[] tradeYourHolderRequiredDex;
    public static String[] tradeYourHolderRequiredInt;
    public static String[] tradeYourHolderRequiredLvl;
    /**
     * Required skill amount. Weapon popups color it against the weapon class, while armor and item
     * popups color it against the required skill type.
     */
    public static String[] tradeYourHolderRequiredSkill;
    /**
     * An item whose required skill type is exactly "None" shows "-" in place of the required skill
     * amount, in the light text color; armor shows the type and amount as they are.
     */
    public static String[] tradeYourHolderRequiredSkillType;
    //weapons
    public static String[] tradeYourHolderWeaponClass;
    /**
     * Base armor and elemental armor are displayed only in the armor popup, where a plus value
     * other than "0" recolors both lines with GameActivity.getPlusColor.
     */
    public static String[] tradeYourHolderArmor;
    public static String[] tradeYourHolderElementalType;
    public static String[] tradeYourHolderElementalArmor;
    /**
     * Hit bounds are displayed as text and also parsed with Integer.parseInt for the
     * damage-per-second line, so a weapon needs whole-number strings here or its popup throws
     * NumberFormatException partway through being filled.
     */
    public static String[] tradeYourHolderHitMin;
    public static String[] tradeYourHolderHitMax;
    /**
     * Attack speed in milliseconds per hit, divided by 1000 and used as the divisor of the
     * damage-per-second line. A value of "0" divides a double by zero, which yields infinity
     * instead of throwing.
     */
    public static String[] tradeYourHolderSpeed;
    /**
     * Elemental hit bounds add their average to the plain hit average for damage per second, so a
     * weapon without elemental damage still needs "0" in both fields, not an empty string.
     */
    public static String[] tradeYourHolderEHitMin;
    public static String[] tradeYourHolderEHitMax;
    public static String[] tradeYourHolderDuration;
    /**
     * Each bonus field from health through light modifier is displayed after its label and colored
     * by GameActivity.getBuffPresentColor applied to the same string, so one value decides both
     * the text and its color.
     */
    public static String[] tradeYourHolderHealthIncrease;
    public static String[] tradeYourHolderManaIncrease;
    public static String[] tradeYourHolderSkillType;
    public static String[] tradeYourHolderSkillIncrease;
    public static String[] tradeYourHolderStrengthIncrease;
    public static String[] tradeYourHolderConstitutionIncrease;
    public static String[] tradeYourHolderDexterityIncrease;
    public static String[] tradeYourHolderIntelligenceIncrease;
    public static String[] tradeYourHolderArmorIncrease;
    public static String[] tradeYourHolderElementalArmorIncrease;
    public static String[] tradeYourHolderDamageIncreasePercent;
    public static String[] tradeYourHolderElementalDamageIncreasePercent;
    public static String[] tradeYourHolderExpIncreasePercent;
    public static String[] tradeYourHolderGoldIncreasePercent;
    public static String[] tradeYourHolderLuckIncreasePercent;
    public static String[] tradeYourHolderLightModifierPercent;
    /**
     * Stack size as a string, parsed with Integer.parseInt only for "I" entries, in the item popup
     * and in the identify line; weapon and armor code never read it.
     */
    public static String[] tradeYourHolderQuantity;
    /**
     * Looter and lootee strings are displayed in the weapon and armor popups with
     * GameActivity.getLootedWAColor. If either is anything other than "no", a weapon or armor slot
     * counts as lootable when its background is chosen.
     */
    public static String[] tradeYourHolderLooter;
    public static String[] tradeYourHolderLootee;
    /**
     * Enhancement level as a string. "0" hides the plus label; any other value is shown with a
     * leading "+", feeds the slot background through getPlusResource, and sets the color of the
     * hit or armor lines in the popups.
     */
    public static String[] tradeYourHolderPlus;

    /**
     * The trader's arrays mirror yours field for field and index for index. RepaintTrade, the
     * touch handler and showTheirCtrlPopup read them the same way, except that a short press on a
     * trader slot sends nothing.
     */
    public static boolean[] tradeTheirSlotOffered;
    /**
     * Same empty-string rule as your filenames: the touch handler ignores a trader slot whose
     * filename is "", and RepaintTrade draws it transparent with the plain border.
     */
    public static String[] tradeTheirHolderFilename;
    public static String[] tradeTheirHolderWAIType;
    public static String[] tradeTheirHolderName;
    public static String[] tradeTheirHolderRarity;
    public static String[] tradeTheirHolderDescription;
    public static String[] tradeTheirHolderRequiredStr;
    public static String[] tradeTheirHolderRequiredCon;
    public static String[] tradeTheirHolderRequiredDex;
    public static String[] tradeTheirHolderRequiredInt;
    public static String[] tradeTheirHolderRequiredLvl;
    public static String[] tradeTheirHolderRequiredSkill;
    public static String[] tradeTheirHolderRequiredSkillType;
    public static String[] tradeTheirHolderWeaponClass;
    public static String[] tradeTheirHolderArmor;
    public static String[] tradeTheirHolderElementalType;
    public static String[] tradeTheirHolderElementalArmor;
    public static String[] tradeTheirHolderHitMin;
    public static String[] tradeTheirHolderHitMax;
    public static String[] tradeTheirHolderSpeed;
    public static String[] tradeTheirHolderEHitMin;
    public static String[] tradeTheirHolderEHitMax;
    public static String[] tradeTheirHolderDuration;
    public static String[] tradeTheirHolderHealthIncrease;
    public static String[] tradeTheirHolderManaIncrease;
    public static String[] tradeTheirHolderSkillType;
    public static String[] tradeTheirHolderSkillIncrease;
    public static String[] tradeTheirHolderStrengthIncrease;
    public static String[] tradeTheirHolderConstitutionIncrease;
    public static String[] tradeTheirHolderDexterityIncrease;
    public static String[] tradeTheirHolderIntelligenceIncrease;
    public static String[] tradeTheirHolderArmorIncrease;
    public static String[] tradeTheirHolderElementalArmorIncrease;
    public static String[] tradeTheirHolderDamageIncreasePercent;
    public static String[] tradeTheirHolderElementalDamageIncreasePercent;
    public static String[] tradeTheirHolderExpIncreasePercent;
    public static String[] tradeTheirHolderGoldIncreasePercent;
    public static String[] tradeTheirHolderLuckIncreasePercent;
    public static String[] tradeTheirHolderLightModifierPercent;
    public static String[] tradeTheirHolderQuantity;
    //their trade holder
    public static String[] tradeTheirHolderLooter;
    public static String[] tradeTheirHolderLootee;
    public static String[] tradeTheirHolderPlus;

    /**
     * Only mLongPressed sets this to false, once the posted delay has elapsed. Whatever starts a
     * touch has to set it back to true, or every later press looks long.
     *
     * Set only by a press on a non-empty slot and cleared once the release has been handled.
     */
    private boolean isShortPress;
    /**
     * The slot view under the press that posted the pending long press; ShowPopupMenuLongPress
     * anchors its menu to this view.
     */
    private ImageView mImageViewClicked;
    /**
     * Slot index 0 to 15 for that press, shared by the short-press request and both menu actions.
     * Which side it indexes is decided by yourOrTheirClick at the moment it is read.
     */
    private int mImageViewClickedNumber;
    private final float SCROLL_THRESHOLD = 10.0F;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so TradePanel has to be built on a thread with a Looper, and mLongPressed then runs
     * on that same thread.
     */
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;

    // Posted to the handler when a touch starts; fires if the press lasts long enough
    Runnable mLongPressed = new Runnable()
    {
        @Override
        public void run()
        {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            // Clearing the flag here makes the following ACTION_UP skip the updateTrade request,
            // so a press long enough to open the menu never also sends the item.
            isShortPress = false;
            // The menu relies on mImageViewClicked and mImageViewClickedNumber, both stored by the
            // ACTION_DOWN that posted this runnable.
            ShowPopupMenuLongPress();
        }
    };

    /**
     * Replaces every public static slot array with a fresh one of TRADE_SLOTS_AMT entries, so
     * building another TradePanel also empties whatever an earlier instance displayed. The flag
     * strings and traderName keep their current values.
     */
    public TradePanel()
    {
        super();

        GameActivity.LoggerWrite("d", TAG, "**START** Trade Frame");

        // Every array gets TRADE_SLOTS_AMT entries, while RepaintTrade and the slot hit tests
        // write sixteen out in their loops and ID lists; the constant and those places have to
        // change together to keep the indexing aligned.
        tradeYourSlotOffered = new boolean[TRADE_SLOTS_AMT];
        tradeYourHolderWAIType = new String[TRADE_SLOTS_AMT];
        tradeYourHolderFilename = new String[TRADE_SLOTS_AMT];
        tradeYourHolderName = new String[TRADE_SLOTS_AMT];
        tradeYourHolderRarity = new String[TRADE_SLOTS_AMT];
        tradeYourHolderDescription = new String[TRADE_SLOTS_AMT];
        tradeYourHolderRequiredStr = new String[TRADE_SLOTS_AMT];
        tradeYourHolderRequiredCon = new String[TRADE_SLOTS_AMT];
        tradeYourHolderRequiredDex = new String[TRADE_SLOTS_AMT];
        tradeYourHolderRequiredInt = new String[TRADE_SLOTS_AMT];
        tradeYourHolderRequiredLvl = new String[TRADE_SLOTS_AMT];
        tradeYourHolderRequiredSkill = new String[TRADE_SLOTS_AMT];
        tradeYourHolderRequiredSkillType = new String[TRADE_SLOTS_AMT];
        tradeYourHolderWeaponClass = new String[TRADE_SLOTS_AMT];
        tradeYourHolderArmor = new String[TRADE_SLOTS_AMT];
        tradeYourHolderElementalType = new String[TRADE_SLOTS_AMT];
        tradeYourHolderElementalArmor = new String[TRADE_SLOTS_AMT];
        tradeYourHolderHitMin = new String[TRADE_SLOTS_AMT];
        tradeYourHolderHitMax = new String[TRADE_SLOTS_AMT];
        tradeYourHolderSpeed = new String[TRADE_SLOTS_AMT];
        tradeYourHolderEHitMin = new String[TRADE_SLOTS_AMT];
        tradeYourHolderEHitMax = new String[TRADE_SLOTS_AMT];
        tradeYourHolderDuration = new String[TRADE_SLOTS_AMT];
        tradeYourHolderHealthIncrease = new String[TRADE_SLOTS_AMT];
        tradeYourHolderManaIncrease = new String[TRADE_SLOTS_AMT];
        tradeYourHolderSkillType = new String[TRADE_SLOTS_AMT];
        tradeYourHolderSkillIncrease = new String[TRADE_SLOTS_AMT];
        tradeYourHolderStrengthIncrease = new String[TRADE_SLOTS_AMT];
        tradeYourHolderConstitutionIncrease = new String[TRADE_SLOTS_AMT];
        tradeYourHolderDexterityIncrease = new String[TRADE_SLOTS_AMT];
        tradeYourHolderIntelligenceIncrease = new String[TRADE_SLOTS_AMT];
        tradeYourHolderArmorIncrease = new String[TRADE_SLOTS_AMT];
        tradeYourHolderElementalArmorIncrease = new String[TRADE_SLOTS_AMT];
        tradeYourHolderDamageIncreasePercent = new String[TRADE_SLOTS_AMT];
        tradeYourHolderElementalDamageIncreasePercent = new String[TRADE_SLOTS_AMT];
        tradeYourHolderExpIncreasePercent = new String[TRADE_SLOTS_AMT];
        tradeYourHolderGoldIncreasePercent = new String[TRADE_SLOTS_AMT];
        tradeYourHolderLuckIncreasePercent = new String[TRADE_SLOTS_AMT];
        tradeYourHolderLightModifierPercent = new String[TRADE_SLOTS_AMT];
        tradeYourHolderQuantity = new String[TRADE_SLOTS_AMT];
        tradeYourHolderLooter = new String[TRADE_SLOTS_AMT];
        tradeYourHolderLootee = new String[TRADE_SLOTS_AMT];
        tradeYourHolderPlus = new String[TRADE_SLOTS_AMT];

        // The trader arrays are sized and reset exactly like yours, so both sides always hold the
        // same number of slots.
        tradeTheirSlotOffered = new boolean[TRADE_SLOTS_AMT];
        tradeTheirHolderWAIType = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderFilename = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderName = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderRarity = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderDescription = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderRequiredStr = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderRequiredCon = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderRequiredDex = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderRequiredInt = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderRequiredLvl = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderRequiredSkill = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderRequiredSkillType = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderWeaponClass = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderArmor = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderElementalType = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderElementalArmor = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderHitMin = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderHitMax = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderSpeed = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderEHitMin = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderEHitMax = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderDuration = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderHealthIncrease = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderManaIncrease = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderSkillType = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderSkillIncrease = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderStrengthIncrease = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderConstitutionIncrease = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderDexterityIncrease = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderIntelligenceIncrease = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderArmorIncrease = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderElementalArmorIncrease = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderDamageIncreasePercent = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderElementalDamageIncreasePercent = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderExpIncreasePercent = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderGoldIncreasePercent = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderLuckIncreasePercent = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderLightModifierPercent = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderQuantity = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderLooter = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderLootee = new String[TRADE_SLOTS_AMT];
        tradeTheirHolderPlus = new String[TRADE_SLOTS_AMT];

        // Every string starts as "", never null, so equals and endsWith calls work on any slot
        // before real data arrives; every offered flag starts false, so no slot is drawn as
        // offered.
        for (int i = 0; i < TRADE_SLOTS_AMT; i++)
        {
            tradeYourSlotOffered[i] = false;
            tradeYourHolderWAIType[i] = "";
            tradeYourHolderFilename[i] = "";
            tradeYourHolderName[i] = "";
            tradeYourHolderRarity[i] = "";
            tradeYourHolderDescription[i] = "";
            tradeYourHolderRequiredStr[i] = "";
            tradeYourHolderRequiredCon[i] = "";
            tradeYourHolderRequiredDex[i] = "";
            tradeYourHolderRequiredInt[i] = "";
            tradeYourHolderRequiredLvl[i] = "";
            tradeYourHolderRequiredSkill[i] = "";
            tradeYourHolderRequiredSkillType[i] = "";
            tradeYourHolderWeaponClass[i] = "";
            tradeYourHolderArmor[i] = "";
            tradeYourHolderElementalType[i] = "";
            tradeYourHolderElementalArmor[i] = "";
            tradeYourHolderHitMin[i] = "";
            tradeYourHolderHitMax[i] = "";
            tradeYourHolderSpeed[i] = "";
            tradeYourHolderEHitMin[i] = "";
            tradeYourHolderEHitMax[i] = "";
            tradeYourHolderDuration[i] = "";
            tradeYourHolderHealthIncrease[i] = "";
            tradeYourHolderManaIncrease[i] = "";
            tradeYourHolderSkillType[i] = "";
            tradeYourHolderSkillIncrease[i] = "";
            tradeYourHolderStrengthIncrease[i] = "";
            tradeYourHolderConstitutionIncrease[i] = "";
            tradeYourHolderDexterityIncrease[i] = "";
            tradeYourHolderIntelligenceIncrease[i] = "";
            tradeYourHolderArmorIncrease[i] = "";
            tradeYourHolderElementalArmorIncrease[i] = "";
            tradeYourHolderDamageIncreasePercent[i] = "";
            tradeYourHolderElementalDamageIncreasePercent[i] = "";
            tradeYourHolderExpIncreasePercent[i] = "";
            tradeYourHolderGoldIncreasePercent[i] = "";
            tradeYourHolderLuckIncreasePercent[i] = "";
            tradeYourHolderLightModifierPercent[i] = "";
            tradeYourHolderQuantity[i] = "";
            tradeYourHolderLooter[i] = "";
            tradeYourHolderLootee[i] = "";
            tradeYourHolderPlus[i] = "";

            tradeTheirSlotOffered[i] = false;
            tradeTheirHolderWAIType[i] = "";
            tradeTheirHolderFilename[i] = "";
            tradeTheirHolderName[i] = "";
            tradeTheirHolderRarity[i] = "";
            tradeTheirHolderDescription[i] = "";
            tradeTheirHolderRequiredStr[i] = "";
            tradeTheirHolderRequiredCon[i] = "";
            tradeTheirHolderRequiredDex[i] = "";
            tradeTheirHolderRequiredInt[i] = "";
            tradeTheirHolderRequiredLvl[i] = "";
            tradeTheirHolderRequiredSkill[i] = "";
            tradeTheirHolderRequiredSkillType[i] = "";
            tradeTheirHolderWeaponClass[i] = "";
            tradeTheirHolderArmor[i] = "";
            tradeTheirHolderElementalType[i] = "";
            tradeTheirHolderElementalArmor[i] = "";
            tradeTheirHolderHitMin[i] = "";
            tradeTheirHolderHitMax[i] = "";
            tradeTheirHolderSpeed[i] = "";
            tradeTheirHolderEHitMin[i] = "";
            tradeTheirHolderEHitMax[i] = "";
            tradeTheirHolderDuration[i] = "";
            tradeTheirHolderHealthIncrease[i] = "";
            tradeTheirHolderManaIncrease[i] = "";
            tradeTheirHolderSkillType[i] = "";
            tradeTheirHolderSkillIncrease[i] = "";
            tradeTheirHolderStrengthIncrease[i] = "";
            tradeTheirHolderConstitutionIncrease[i] = "";
            tradeTheirHolderDexterityIncrease[i] = "";
            tradeTheirHolderIntelligenceIncrease[i] = "";
            tradeTheirHolderArmorIncrease[i] = "";
            tradeTheirHolderElementalArmorIncrease[i] = "";
            tradeTheirHolderDamageIncreasePercent[i] = "";
            tradeTheirHolderElementalDamageIncreasePercent[i] = "";
            tradeTheirHolderExpIncreasePercent[i] = "";
            tradeTheirHolderGoldIncreasePercent[i] = "";
            tradeTheirHolderLuckIncreasePercent[i] = "";
            tradeTheirHolderLightModifierPercent[i] = "";
            tradeTheirHolderQuantity[i] = "";
            tradeTheirHolderLooter[i] = "";
            tradeTheirHolderLootee[i] = "";
            tradeTheirHolderPlus[i] = "";
        }

        GameActivity.LoggerWrite("d", TAG, "***END*** Trade Frame");
    }


    /**
     * Does all its work inside a runnable posted to the active activity's UI thread, so it returns
     * before the popup exists. v is only the anchor passed to showAtLocation; the position comes
     * from the saved preference.
     */
    public void ShowPopupTrade(final View v) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Inflating with a null parent means the layout root's own layout parameters are
                // not applied; the popup's size comes from the WRAP_CONTENT values passed to the
                // PopupWindow below.
                tradeView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_trade, null);

                // The true passed here for focusability is overridden two lines down by
                // setFocusable(false).
                tradePopupWindow = new PopupWindow(tradeView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                // INPUT_METHOD_NEEDED marks the popup as needing to work with the input method
                // whether or not it is focusable.
                tradePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                // With outside touches off, tapping elsewhere on screen does not dismiss the
                // popup.
                tradePopupWindow.setOutsideTouchable(false);
                // A non-focusable popup does not take key focus, and the window flags that come
                // with that let touches outside its bounds go to the game screen beneath it.
                tradePopupWindow.setFocusable(false);

                // The preference stores four integers in the order portrait x, portrait y,
                // landscape x, landscape y. When it is absent, "0,0,0,0" places the popup at the
                // top-left in both orientations.
                String pref_userinterface_trade_locations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_trade_locations_key), "0,0,0,0");

                int startXPortrait = 0;
                int startYPortrait = 0;
                int startXLandscape = 0;
                int startYLandscape = 0;
                try {
                    // Example: "120,40,300,15" gives portrait (120, 40) and landscape (300, 15).
                    // Fewer than four parts throws ArrayIndexOutOfBoundsException and a non-number
                    // throws NumberFormatException, both caught below; parts after the fourth are
                    // ignored.
                    String[] trade_locations = pref_userinterface_trade_locations.split(",");
                    startXPortrait = Integer.parseInt(trade_locations[0]);
                    startYPortrait = Integer.parseInt(trade_locations[1]);
                    startXLandscape = Integer.parseInt(trade_locations[2]);
                    startYLandscape = Integer.parseInt(trade_locations[3]);
                } catch (Exception ex) {
                    // A malformed preference falls back to the top-left corner
                    startXPortrait = 0;
                    startYPortrait = 0;
                    startXLandscape = 0;
                }

                // Only the pair for the current orientation is used, so a popup last dragged in
                // portrait reopens at its portrait spot even if it was since moved in landscape.
                if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                    // With Gravity.NO_GRAVITY, x and y are offsets from the top-left of the window
                    // that v belongs to.
                    tradePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, startXLandscape, startYLandscape);
                } else {
                    tradePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, startXPortrait, startYPortrait);
                }

                // The move button is the drag handle. Its listener consumes every event, so
                // touches on it never reach the tradeView listener that handles slots.
                final ImageButton game_trade_move_button = (ImageButton) tradeView.findViewById(R.id.game_trade_move_button);
                game_trade_move_button.setOnTouchListener(new View.OnTouchListener() {

                    // These fields live as long as the listener instance, which lets ACTION_MOVE
                    // reuse the grab offset worked out on ACTION_DOWN.
                    private int startX;
                    private int startY;
                    private int rawCurrentX;
                    private int rawCurrentY;
                    private int xLocationOfClickInsidePopup;
                    private int yLocationOfClickInsidePopup;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // getX and getY are relative to the move button, not to the popup.
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                int[] locationOfPopup = new int[2];
                                tradeView.getLocationOnScreen(locationOfPopup);
                                int xLocationOfPopup = locationOfPopup[0];
                                int yLocationOfPopup = locationOfPopup[1];

                                int[] locationOfMoveButton = new int[2];
                                game_trade_move_button.getLocationOnScreen(locationOfMoveButton);
                                int xLocationOfMoveButton = locationOfMoveButton[0];
                                int yLocationOfMoveButton = locationOfMoveButton[1];

                                // Offset of the finger inside the whole popup: the button's screen
                                // position minus the popup's, plus the finger's position in the
                                // button. Example: popup at (100, 200), button at (340, 210) and
                                // touch at (12, 8) give (252, 18); each move subtracts it so the
                                // popup does not jump under the finger.
                                xLocationOfClickInsidePopup = xLocationOfMoveButton - xLocationOfPopup + startX;
                                yLocationOfClickInsidePopup = yLocationOfMoveButton - yLocationOfPopup + startY;
                                GameActivity.LoggerWrite("v", "TradePanel", "LocationOfMoveButton: " + xLocationOfMoveButton + "," + yLocationOfMoveButton);
                                GameActivity.LoggerWrite("v", "TradePanel", "LocationOfPopupWindow: " + xLocationOfPopup + "," + yLocationOfPopup);
                                GameActivity.LoggerWrite("v", "TradePanel", "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", "TradePanel", "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);
                                return true;
                            // Lifting or cancelling only records the last raw position. The popup
                            // was already placed and saved by the last ACTION_MOVE, so nothing
                            // else is needed.
                            case MotionEvent.ACTION_POINTER_UP:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                return true;
                            case MotionEvent.ACTION_UP:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                return true;
                            case MotionEvent.ACTION_CANCEL:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                return true;
                            case MotionEvent.ACTION_MOVE:
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();

                                // mapImageView's screen and in-window positions differ by where
                                // this window sits on screen; that difference converts raw screen
                                // coordinates into the window coordinates that update expects.
                                int[] locationOfMapImageView = new int[2];
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageView);
                                int xLocationOfMapImageView = locationOfMapImageView[0];
                                int yLocationOfMapImageView = locationOfMapImageView[1];

                                int[] windowlocationOfMapImageView = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(windowlocationOfMapImageView);
                                int windowxLocationOfMapImageView = windowlocationOfMapImageView[0];
                                int windowyLocationOfMapImageView = windowlocationOfMapImageView[1];

                                GameActivity.LoggerWrite("v", "TradePanel", "LocationOfMapImageView(Screen): " + xLocationOfMapImageView + "," + yLocationOfMapImageView);
                                GameActivity.LoggerWrite("v", "TradePanel", "LocationOfMapImageView(Window): " + windowxLocationOfMapImageView + "," + windowyLocationOfMapImageView);

                                // Vertical offset of the window on screen. Example: the map at
                                // screen y 63 and window y 0 gives 63.
                                int yOffset = yLocationOfMapImageView - windowyLocationOfMapImageView;

                                // Example: raw x 500, map screen and window x both 0 and grab
                                // offset 252 give 248 as the popup's new left edge.
                                int mCurrentX = rawCurrentX - (xLocationOfMapImageView - windowxLocationOfMapImageView) - xLocationOfClickInsidePopup;
                                // Clamping keeps the popup within GameActivity.scrnsizePixels.
                                // Example: screen width 1080 and a 600-wide popup turn 700 into
                                // 480, and -20 into 0.
                                if (mCurrentX < 0) {
                                    mCurrentX = 0;
                                }
                                if (mCurrentX + tradeView.getWidth() > GameActivity.scrnsizePixels.x) {
                                    mCurrentX = GameActivity.scrnsizePixels.x - tradeView.getWidth();
                                }
                                // Same conversion vertically. Example: raw y 400, yOffset 63 and
                                // grab offset 18 give 319, which is then clamped between 0 and
                                // screen height minus popup height.
                                int mCurrentY = rawCurrentY - yOffset - yLocationOfClickInsidePopup;
                                if (mCurrentY < 0) {
                                    mCurrentY = 0;
                                }
                                if (mCurrentY + tradeView.getHeight() > GameActivity.scrnsizePixels.y) {
                                    mCurrentY = GameActivity.scrnsizePixels.y - tradeView.getHeight();
                                }

                                GameActivity.LoggerWrite("v", "TradePanel", "mCurrent: " + mCurrentX + "," + mCurrentY);

                                // -1 for width and height tells PopupWindow.update to keep the
                                // current size; the final true forces the window to be
                                // repositioned even if the position looks unchanged.
                                tradePopupWindow.update(mCurrentX, mCurrentY, -1, -1, true);

                                // Saving on every move step keeps the preference equal to the last
                                // position. apply writes in the background, so many calls per drag
                                // do not block the UI thread.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), mCurrentX, mCurrentY);

                                return true;
                        }
                        // Returning true for every action, including ones not listed above,
                        // consumes the whole gesture on the handle.
                        return true;
                    }
                });

                // Closing happens on release, not on press; down, move and cancel events are
                // consumed with no action.
                final ImageButton game_trade_close_button = (ImageButton) tradeView.findViewById(R.id.game_trade_close_button);
                game_trade_close_button.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                                // The isViewVisible check, together with the reset at the end,
                                // stops a second up event, such as ACTION_POINTER_UP followed by
                                // ACTION_UP, from sending cancelTrade twice or calling dismiss on
                                // a window already set to null. The message is "cancelTrade|"
                                // followed by traderName.
                                if (isViewVisible) {
                                    new SendToServerAsyncTask().execute("cancelTrade" + "|" + traderName);
                                    GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1.0);
                                    tradePopupWindow.dismiss();
                                    // Clearing the field lets the next ShowPopupTrade build a
                                    // fresh window.
                                    tradePopupWindow = null;
                                    isViewVisible = false;
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                        }
                        return  true;
                    }
                });

                // Slots have no listeners of their own; this listener matches each ACTION_DOWN
                // against the slot views by comparing raw screen coordinates with
                // ScreenUtils.isWithinView.
                tradeView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Masking with ACTION_MASK strips the pointer index, so the event compares
                        // equal to the plain action constants; secondary-finger downs and ups
                        // match none of the cases and are consumed with no effect.
                        final int action = event.getAction();
                        switch (action & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN: {
                                // -1 means no slot was hit. The same variable holds the index for
                                // either side, and yourOrTheirClick tells which side it belongs
                                // to.
                                int yourTradeSlotNumber = -1;
                                boolean isYourTradeSlotValid = false;
                                ImageView tradeSlotClicked = null;
                                GameActivity.LoggerWrite("v", "TradePanel", "touch Raw xy: " + event.getRawX() + "," + event.getRawY());
                                // Cleared on every down, so a press outside all 32 slots leaves ""
                                // and makes the later release and both menu actions do nothing.
                                yourOrTheirClick = "";
                                // Your slots 0 to 15 are tested first, then the trader's 0 to 15,
                                // and the first view containing the point wins; each view is
                                // fetched again with findViewById for every test.
                                if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_0), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 0;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_0);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_1), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 1;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_1);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_2), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 2;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_2);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_3), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 3;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_3);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_4), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 4;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_4);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_5), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 5;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_5);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_6), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 6;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_6);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_7), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 7;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_7);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_8), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 8;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_8);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_9), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 9;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_9);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_10), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 10;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_10);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_11), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 11;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_11);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_12), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 12;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_12);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_13), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 13;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_13);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_14), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 14;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_14);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_your_slot_15), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 15;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_your_slot_15);
                                    yourOrTheirClick = "Y";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_0), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 0;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_0);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_1), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 1;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_1);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_2), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 2;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_2);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_3), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 3;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_3);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_4), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 4;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_4);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_5), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 5;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_5);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_6), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 6;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_6);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_7), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 7;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_7);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_8), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 8;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_8);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_9), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 9;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_9);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_10), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 10;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_10);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_11), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 11;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_11);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_12), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 12;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_12);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_13), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 13;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_13);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_14), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 14;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_14);
                                    yourOrTheirClick = "T";
                                }
                                else if (ScreenUtils.isWithinView(tradeView.findViewById(R.id.game_trade_their_slot_15), (int) event.getRawX(), (int) event.getRawY())) {
                                    yourTradeSlotNumber = 15;
                                    tradeSlotClicked = (ImageView) tradeView.findViewById(R.id.game_trade_their_slot_15);
                                    yourOrTheirClick = "T";
                                }
                                // Only a slot whose filename on the matched side is non-empty
                                // counts. An empty slot starts neither the short-press nor the
                                // long-press path, and mImageViewClicked keeps its previous value.
                                if (!yourOrTheirClick.equals(""))
                                {
                                    if (yourOrTheirClick.equals("Y") && !tradeYourHolderFilename[yourTradeSlotNumber].equals("")){
                                        isYourTradeSlotValid = true;
                                    } else if (yourOrTheirClick.equals("T") && !tradeTheirHolderFilename[yourTradeSlotNumber].equals("")){
                                        isYourTradeSlotValid = true;
                                    }
                                }
                                // Example: pressing your slot 5 while it holds an image stores
                                // that view and 5, marks the press short and posts mLongPressed
                                // 400 ms ahead; releasing sooner removes it and sends
                                // "updateTrade|5".
                                if (yourTradeSlotNumber != -1 && isYourTradeSlotValid) {
                                    mImageViewClicked = tradeSlotClicked;
                                    mImageViewClickedNumber = yourTradeSlotNumber;
                                    isShortPress = true;
                                    // 400 ms is the long-press threshold. The runnable runs on the
                                    // handler's thread, clears isShortPress and opens the menu.
                                    handler.postDelayed(mLongPressed, 400);
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {
                                // Removing the callback first stops the long press from firing
                                // after the finger has already lifted.
                                handler.removeCallbacks(mLongPressed);

                                // isShortPress still being true means the release came before the
                                // 400 ms timer ran.
                                if (isShortPress)
                                {
                                    GameActivity.LoggerWrite("v", "TradePanel", "shortpress ");
                                    if (yourOrTheirClick.equals("Y"))
                                    {
                                        // The filename is checked again because the arrays can be
                                        // filled anew between press and release; a slot emptied in
                                        // the meantime sends nothing.
                                        if (!tradeYourHolderFilename[mImageViewClickedNumber].equals(""))
                                        {
                                            // Only your own slots send a request on a short press,
                                            // and the message carries just the slot index after
                                            // "updateTrade|".
                                            new SendToServerAsyncTask().execute("updateTrade|" + mImageViewClickedNumber);
                                        }
                                    }
                                    else if (yourOrTheirClick.equals("T"))
                                    {
                                        // A short press on the other trader's item does nothing
                                        if (!tradeTheirHolderFilename[mImageViewClickedNumber].equals(""))
                                        {
                                        }
                                    }

                                    // Reset so that a later release without a matching press on a
                                    // filled slot sends nothing.
                                    isShortPress = false;
                                }
                                else if (MapImageView.draggingItem)
                                {
                                    // When an item is being dragged from the map and released over
                                    // this popup, the code only logs the drag's start and current
                                    // coordinates; nothing is sent and no slot changes.
                                    GameActivity.LoggerWrite("v", "TradePanel", "release drag ");
                                    GameActivity.LoggerWrite("v", "TradePanel", "MapImageView.startXY: " + MapImageView.startX + "," + MapImageView.startY);
                                    GameActivity.LoggerWrite("v", "TradePanel", "MapImageView.currentXY: " + MapImageView.currentX + "," + MapImageView.currentY);
                                    GameActivity.LoggerWrite("v", "TradePanel", "MapImageView.rawStartXY: " + MapImageView.rawStartX + "," + MapImageView.rawStartY);
                                    GameActivity.LoggerWrite("v", "TradePanel", "MapImageView.rawCurrentXY: " + MapImageView.rawCurrentX + "," + MapImageView.rawCurrentY);
                                }

                                break;
                            }
                        }
                        // Returning true consumes every event on the popup, including touches that
                        // hit no slot.
                        return true;
                    }
                });

                // Reflection searches PopupWindow's public methods by name and calls the first
                // match with 10. If no such method exists the loop ends with no change; if the
                // call throws, the stack trace is printed and the popup keeps its current window
                // type.
                Method[] methods = PopupWindow.class.getMethods();
                for (Method m : methods) {
                    if (m.getName().equals("setWindowLayoutType")) {
                        try {
                            m.invoke(tradePopupWindow, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // RepaintTrade posts another runnable to the same UI thread, so the slot images
                // and buttons are filled right after this runnable finishes.
                RepaintTrade();
            }
        });
    }


    /**
     * Posts the repaint to the UI thread, so it can be called from any thread. The arrays and
     * flags are read when the runnable runs, not when this method is called, and tradeView must
     * already be inflated by then.
     */
    public void RepaintTrade() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Header text: the localized "trading with" string, a space, then traderName.
                TextView tradingwithTextView = tradeView.findViewById(R.id.game_trade_tradingwith_text);
                tradingwithTextView.setText(MyCommandReceiver.GetStringById(R.string.tradeframe_tradingwith_text) + " " +
                        traderName);

                // Position in this table is the slot index, in the same order the touch handler
                // tests your slots; changing the order would draw data in a different slot from
                // the one a press reports.
                final int[] yourHolderIDs = { R.id.game_trade_your_slot_0, R.id.game_trade_your_slot_1, R.id.game_trade_your_slot_2, R.id.game_trade_your_slot_3,
                        R.id.game_trade_your_slot_4, R.id.game_trade_your_slot_5, R.id.game_trade_your_slot_6, R.id.game_trade_your_slot_7,
                        R.id.game_trade_your_slot_8, R.id.game_trade_your_slot_9, R.id.game_trade_your_slot_10, R.id.game_trade_your_slot_11,
                        R.id.game_trade_your_slot_12, R.id.game_trade_your_slot_13, R.id.game_trade_your_slot_14, R.id.game_trade_your_slot_15
                };

                // Sixteen is written out here and has to stay equal to TRADE_SLOTS_AMT and to the
                // length of the ID table.
                for (int thisYourHolder = 0; thisYourHolder < 16; thisYourHolder++) {
                    ImageView yourHolder = tradeView.findViewById(yourHolderIDs[thisYourHolder]);

                    // ".png" names come from BitmapStore, ".gif" names are loaded by Glide, and ""
                    // clears the image to transparent; a name with any other ending keeps whatever
                    // image the view already showed.
                    if (tradeYourHolderFilename[thisYourHolder].endsWith(".png")) {
                        yourHolder.setImageBitmap(BitmapStore.get().getBitmap(tradeYourHolderFilename[thisYourHolder]));
                    } else if (tradeYourHolderFilename[thisYourHolder].endsWith(".gif")) {
                        // GIFs are loaded through Glide from the app's external files directory
                        // under "MelveZo". They are sized to 32 passed through
                        // ScreenUtils.getDPFromPixels on both axes.
                        GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tradeYourHolderFilename[thisYourHolder])).
                                override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).
                                into(yourHolder);
                    } else if (tradeYourHolderFilename[thisYourHolder].equals("")) {
                        yourHolder.setImageResource(android.R.color.transparent);
                    }

                    // A non-empty slot takes its background from GameActivity.getPlusResource,
                    // built from plus level, lootable state and offered flag; an empty slot gets
                    // the plain bordered_stuff drawable.
                    if (!tradeYourHolderFilename[thisYourHolder].equals("")) {
                        boolean offeredInTradeTemp = tradeYourSlotOffered[thisYourHolder];

                        // Example: a "W" slot with looter "no" and any lootee other than "no" is
                        // lootable; an "I" slot is never lootable, whatever its looter and lootee
                        // hold.
                        boolean lootableTemp = false;
                        if (tradeYourHolderWAIType[thisYourHolder].equals("W") || tradeYourHolderWAIType[thisYourHolder].equals("A")) {
                            if (!tradeYourHolderLooter[thisYourHolder].equals("no") || !tradeYourHolderLootee[thisYourHolder].equals("no")) {
                                lootableTemp = true;
                            }
                        }
                        yourHolder.setBackgroundResource(GameActivity.getPlusResource(tradeYourHolderPlus[thisYourHolder], lootableTemp, offeredInTradeTemp));
                    } else {
                        yourHolder.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }
                }

                final int[] theirHolderIDs = { R.id.game_trade_their_slot_0, R.id.game_trade_their_slot_1, R.id.game_trade_their_slot_2, R.id.game_trade_their_slot_3,
                        R.id.game_trade_their_slot_4, R.id.game_trade_their_slot_5, R.id.game_trade_their_slot_6, R.id.game_trade_their_slot_7,
                        R.id.game_trade_their_slot_8, R.id.game_trade_their_slot_9, R.id.game_trade_their_slot_10, R.id.game_trade_their_slot_11,
                        R.id.game_trade_their_slot_12, R.id.game_trade_their_slot_13, R.id.game_trade_their_slot_14, R.id.game_trade_their_slot_15
                };

                // Same pass over the trader's grid, using the trader arrays and their own ID
                // table.
                for (int thisTheirHolder = 0; thisTheirHolder < 16; thisTheirHolder++) {
                    ImageView theirHolder = tradeView.findViewById(theirHolderIDs[thisTheirHolder]);

                    if (tradeTheirHolderFilename[thisTheirHolder].endsWith(".png")) {
                        theirHolder.setImageBitmap(BitmapStore.get().getBitmap(tradeTheirHolderFilename[thisTheirHolder]));
                        theirHolder.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff_green_border));
                    } else if (tradeTheirHolderFilename[thisTheirHolder].endsWith(".gif")) {
                        GlideApp.with(MyCommandReceiver.GetActiveActivity()).load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tradeTheirHolderFilename[thisTheirHolder])).
                                override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32)).
                                into(theirHolder);
                        theirHolder.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff_green_border));
                    } else if (tradeTheirHolderFilename[thisTheirHolder].equals("")) {
                        theirHolder.setImageResource(android.R.color.transparent);
                        theirHolder.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }

                    if (!tradeTheirHolderFilename[thisTheirHolder].equals("")) {
                        boolean offeredInTradeTemp = tradeTheirSlotOffered[thisTheirHolder];

                        boolean lootableTemp = false;
                        if (tradeTheirHolderWAIType[thisTheirHolder].equals("W") || tradeTheirHolderWAIType[thisTheirHolder].equals("A")) {
                            if (!tradeTheirHolderLooter[thisTheirHolder].equals("no") || !tradeTheirHolderLootee[thisTheirHolder].equals("no")) {
                                lootableTemp = true;
                            }
                        }
                        theirHolder.setBackgroundResource(GameActivity.getPlusResource(tradeTheirHolderPlus[thisTheirHolder], lootableTemp, offeredInTradeTemp));
                    } else {
                        theirHolder.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }
                }

                // Each status flag is checked on every repaint; a "Y" produces a chat line under
                // "server" and a long toast with the matching localized text.
                if (yourBackpackFullFlag.equals("Y")) {
                    String backpackFullStringTemp = MyCommandReceiver.GetStringById(R.string.tradeframe_status_yourbackpackfull_text);
                    GameActivity.commandReceiver.addToChatList("server", 0, backpackFullStringTemp);
                    GameActivity.ShowLongToast(backpackFullStringTemp);
                }
                if (theirBackpackFullFlag.equals("Y")) {
                    String backpackFullStringTemp = MyCommandReceiver.GetStringById(R.string.tradeframe_status_theirbackpackfull_text);
                    GameActivity.commandReceiver.addToChatList("server", 0, backpackFullStringTemp);
                    GameActivity.ShowLongToast(backpackFullStringTemp);
                }

                if (yourOverweightFlag.equals("Y")) {
                    String yourOverweightTemp = MyCommandReceiver.GetStringById(R.string.tradeframe_status_youroverweight_text);
                    GameActivity.commandReceiver.addToChatList("server", 0, yourOverweightTemp);
                    GameActivity.ShowLongToast(yourOverweightTemp);
                }
                if (theirOverweightFlag.equals("Y")) {
                    String yourOverweightTemp = MyCommandReceiver.GetStringById(R.string.tradeframe_status_theiroverweight_text);
                    GameActivity.commandReceiver.addToChatList("server", 0, yourOverweightTemp);
                    GameActivity.ShowLongToast(yourOverweightTemp);
                }

                // All four buttons are looked up again on each repaint; nothing here keeps
                // references to them.
                Button yourLockButton = tradeView.findViewById(R.id.game_trade_yourlock_button);
                Button yourAcceptButton = tradeView.findViewById(R.id.game_trade_youraccept_button);
                Button theirLockButton = tradeView.findViewById(R.id.game_trade_theirlock_button);
                Button theirAcceptButton = tradeView.findViewById(R.id.game_trade_theiraccept_button);

                // The lock listener is attached only while you have not locked and neither side is
                // overweight or full; a click sends "lockTrade|y".
                if (!yourLockFlag.equals("Y") && !yourBackpackFullFlag.equals("Y") && !theirBackpackFullFlag.equals("Y") && !yourOverweightFlag.equals("Y") && !theirOverweightFlag.equals("Y")) {
                    yourLockButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendToServerAsyncTask myTask = new SendToServerAsyncTask();
                            String stringToServerTemp = "lockTrade|y";
                            myTask.execute(stringToServerTemp);
                        }
                    });
                }

                // Locked shows the gray button with gray text, unlocked the blue button with green
                // text; the trader's lock button follows the same rule from theirLockFlag.
                if (yourLockFlag.equals("Y")) {
                    yourLockButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                    yourLockButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                } else {
                    yourLockButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button_blue));
                    yourLockButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                }

                if (theirLockFlag.equals("Y")) {
                    theirLockButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                    theirLockButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                } else {
                    theirLockButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button_blue));
                    theirLockButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                }

                // The accept buttons turn usable only once both sides have locked; before that
                // both are disabled with gray text.
                if (yourLockFlag.equals("Y") && theirLockFlag.equals("Y")) {
                    yourAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                    theirAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                    yourAcceptButton.setEnabled(true);
                    theirAcceptButton.setEnabled(true);
                } else {
                    yourAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                    theirAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                    yourAcceptButton.setEnabled(false);
                    theirAcceptButton.setEnabled(false);
                }

                // Mirrors the lock rule: the listener is attached while you have not accepted and
                // nothing blocks the trade, and a click sends "finalizeTrade|y".
                if (!yourAcceptFlag.equals("Y") && !yourBackpackFullFlag.equals("Y") && !theirBackpackFullFlag.equals("Y") && !yourOverweightFlag.equals("Y") && !theirOverweightFlag.equals("Y")) {
                    yourAcceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendToServerAsyncTask myTask = new SendToServerAsyncTask();
                            String stringToServerTemp = "finalizeTrade|y";
                            myTask.execute(stringToServerTemp);
                        }
                    });
                }

                // Runs after the enable step, so the text color set here replaces the one set
                // there: an accepted side shows gray text and any other side green, whether or not
                // the button is enabled.
                if (yourAcceptFlag.equals("Y")) {
                    yourAcceptButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                    yourAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                } else {
                    yourAcceptButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button_blue));
                    yourAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                }

                if (theirAcceptFlag.equals("Y")) {
                    theirAcceptButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button));
                    theirAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GRAY_BUTTON_TEXT));
                } else {
                    theirAcceptButton.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_button_blue));
                    theirAcceptButton.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GREEN_BUTTON_TEXT));
                }
            }
        });
    }

    /**
     * Unlike ShowPopupTrade and RepaintTrade, this runs on the caller's thread instead of posting.
     * It re-reads the preference and moves the open popup to the stored pair for the current
     * orientation.
     */
    public void MovePopupWindowToPrefAfterOrientationChange() {
        String sharedPreferenceTradeFrameCoordinatesTemp;
        final SharedPreferences mySharedPreferences = MyCommandReceiver.GetSharedPreferences();
        sharedPreferenceTradeFrameCoordinatesTemp = mySharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_trade_locations_key), "0,0,0,0");

        String[] preferenceStringArray;
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        // Parsing follows the same four-part format as ShowPopupTrade; any failure zeroes all four
        // values.
        try {
            preferenceStringArray = sharedPreferenceTradeFrameCoordinatesTemp.split(",");
            portraitX = Integer.parseInt(preferenceStringArray[0]);
            portraitY = Integer.parseInt(preferenceStringArray[1]);
            landscapeX = Integer.parseInt(preferenceStringArray[2]);
            landscapeY = Integer.parseInt(preferenceStringArray[3]);
        } catch (Exception e) {
            // Any unreadable part resets all coordinates to '0'
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        // Skipped while isViewVisible is false, which also keeps it from using tradePopupWindow
        // after the close button has set it to null.
        if (isViewVisible) {
            if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())) {
                // WindowManager.LayoutParams.MATCH_PARENT equals -1, which PopupWindow.update
                // treats as keeping the current size, so only the position changes.
                tradePopupWindow.update(landscapeX, landscapeY, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

            } else {
                tradePopupWindow.update(portraitX, portraitY, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            }
        }
    }

    /**
     * Rewrites the coordinate pair for the given orientation and keeps the other pair from the
     * stored value. Example: stored "120,40,300,15", landscape, x 50 and y 60 gives
     * "120,40,50,60"; the same call in portrait gives "50,60,300,15".
     */
    public void saveWindowLocationPreference(boolean isLandscapeOrientation, int x, int y) {
        String sharedPreferenceTradeFrameCoordinatesTemp;
        SharedPreferences mySharedPreferences = MyCommandReceiver.GetSharedPreferences();
        sharedPreferenceTradeFrameCoordinatesTemp = mySharedPreferences.getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_trade_locations_key), "0,0,0,0");

        String[] preferenceStringArray;
        int portraitX = 0;
        int portraitY = 0;
        int landscapeX = 0;
        int landscapeY = 0;
        try {
            preferenceStringArray = sharedPreferenceTradeFrameCoordinatesTemp.split(",");
            portraitX = Integer.parseInt(preferenceStringArray[0]);
            portraitY = Integer.parseInt(preferenceStringArray[1]);
            landscapeX = Integer.parseInt(preferenceStringArray[2]);
            landscapeY = Integer.parseInt(preferenceStringArray[3]);
        } catch (Exception e) {
            // Any unreadable part resets all coordinates to '0'
            portraitX = 0;
            portraitY = 0;
            landscapeX = 0;
            landscapeY = 0;
        }

        // Because the catch above zeroes everything, a malformed stored value writes 0,0 back for
        // the pair that was not moved.
        SharedPreferences.Editor mySharedPreferencesEditor = MyCommandReceiver.GetSharedPreferences().edit();
        if (isLandscapeOrientation) {
            mySharedPreferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_trade_locations_key), portraitX + "," + portraitY + "," + x + "," + y);
        } else {
            mySharedPreferencesEditor.putString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_trade_locations_key), x + "," + y + "," + landscapeX + "," + landscapeY);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read in this process already sees the new value.
        mySharedPreferencesEditor.apply();
    }

    /**
     * Called from mLongPressed on the handler's thread. It builds a two-entry menu anchored to the
     * pressed slot, themed through a ContextThemeWrapper around the active activity.
     */
    private void ShowPopupMenuLongPress() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
        PopupMenu measurementsPopupMenu = new PopupMenu(wrapper, mImageViewClicked);
        // The item ids 1 and 2 are the values the listener switches on: 1 identifies, 2 inspects.
        measurementsPopupMenu.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
        measurementsPopupMenu.getMenu().add(Menu.NONE, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
        measurementsPopupMenu.show();
        measurementsPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        // Both actions branch on yourOrTheirClick and check the filename again,
                        // because the menu can be tapped after the slot's contents have changed.
                        if (yourOrTheirClick.equals("Y")) {
                            if (!tradeYourHolderFilename[mImageViewClickedNumber].equals("")) {
                                String sendFabricateTextTemp;
                                // Example: a "W" named Axe with plus "3" gives the identify text,
                                // a space, then "+3 'Axe'."; with plus "0" the "+3 " part is left
                                // out.
                                sendFabricateTextTemp = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";

                                if (tradeYourHolderWAIType[mImageViewClickedNumber].equals("I")) {
                                    // For items the quantity goes in parentheses after being
                                    // formatted by GameActivity.thousandsCommasNumberFormatter; a
                                    // non-numeric quantity throws NumberFormatException here.
                                    int tempQuantity = Integer.parseInt(tradeYourHolderQuantity[mImageViewClickedNumber]);
                                    sendFabricateTextTemp += "(" + GameActivity.thousandsCommasNumberFormatter.format(tempQuantity) + ") ";
                                } else if (tradeYourHolderWAIType[mImageViewClickedNumber].equals("W") || tradeYourHolderWAIType[mImageViewClickedNumber].equals("A")) {
                                    if (!tradeYourHolderPlus[mImageViewClickedNumber].equals("0")) {
                                        sendFabricateTextTemp += "+" + tradeYourHolderPlus[mImageViewClickedNumber] + " ";
                                    }
                                }
                                sendFabricateTextTemp += "'" + tradeYourHolderName[mImageViewClickedNumber] + "'.";

                                // The identify line stays local: it goes to the chat list under
                                // "server" and to a long toast, and nothing is sent.
                                GameActivity.commandReceiver.addToChatList("server", 0, sendFabricateTextTemp);
                                GameActivity.ShowLongToast(sendFabricateTextTemp);
                            }
                        } else if (yourOrTheirClick.equals("T")) {
                            // Builds the same line from the trader's arrays, with the same
                            // quantity and plus rules.
                            if (!tradeTheirHolderFilename[mImageViewClickedNumber].equals("")) {
                                String sendFabricateTextTemp;
                                sendFabricateTextTemp = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";

                                if (tradeTheirHolderWAIType[mImageViewClickedNumber].equals("I")) {
                                    int tempQuantity = Integer.parseInt(tradeTheirHolderQuantity[mImageViewClickedNumber]);
                                    sendFabricateTextTemp += "(" + GameActivity.thousandsCommasNumberFormatter.format(tempQuantity) + ") ";
                                } else if (tradeTheirHolderWAIType[mImageViewClickedNumber].equals("W") || tradeTheirHolderWAIType[mImageViewClickedNumber].equals("A")) {
                                    if (!tradeTheirHolderPlus[mImageViewClickedNumber].equals("0")) {
                                        sendFabricateTextTemp += "+" + tradeTheirHolderPlus[mImageViewClickedNumber] + " ";
                                    }
                                }
                                sendFabricateTextTemp += "'" + tradeTheirHolderName[mImageViewClickedNumber] + "'.";

                                GameActivity.commandReceiver.addToChatList("server", 0, sendFabricateTextTemp);
                                GameActivity.ShowLongToast(sendFabricateTextTemp);
                            }
                        }

                        return true;
                    case 2:
                        if (yourOrTheirClick.equals("Y")) {
                            if (!tradeYourHolderFilename[mImageViewClickedNumber].equals("")) {
                                // Inspect opens the detail popup built from your arrays at this
                                // index; which popup depends on the slot's type string.
                                showYourCtrlPopup(mImageViewClickedNumber);
                            }
                        } else if (yourOrTheirClick.equals("T")) {
                            if (!tradeTheirHolderFilename[mImageViewClickedNumber].equals("")) {
                                showTheirCtrlPopup(mImageViewClickedNumber);
                            }
                        }

                        return true;
                }
                // Any other id is reported as not handled.
                return false;
            }
        });

        // Each title is wrapped in a SpannableString whose CustomTypeFaceSpan covers the whole
        // text, so both menu entries use the font from MyCommandReceiver.GetCurrentFont.
        for (int popupMenuIndex = 0; popupMenuIndex < measurementsPopupMenu.getMenu().size(); popupMenuIndex++) {
            MenuItem mi = measurementsPopupMenu.getMenu().getItem(popupMenuIndex);

            Typeface CurrentFont = MyCommandReceiver.GetCurrentFont();
            SpannableString mNewTitle = new SpannableString(mi.getTitle());
            mNewTitle.setSpan(new CustomTypeFaceSpan("", CurrentFont, -1), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(mNewTitle);
        }
    }

	/*
	 * Trade window. Holds the trade item data arrays; showYourCtrlPopup opens the weapon,
	 * armor or item detail popup for a trade entry and fills its text, colours and images.
	 */

	public void showYourCtrlPopup(int pos)
	{
		// Exactly one branch runs, chosen by the slot's type string; any value other than "W", "A"
		// or "I" returns without showing anything. pos has to be in 0 to 15.
		if(tradeYourHolderWAIType[pos].equals("W"))
		{
			// First - check if the popup panel for weapon info is displayed
			if(PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null)
			{
				// If it's burnin then we WILL put out the fires
				// Give 'em a drowning we will
				PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
				// Dismissing and clearing the old window first keeps a single weapon popup on
				// screen; checking both the flag and the window avoids calling dismiss on null.
				PopupWeaponPanel.popupWeaponPopupWindow = null;
				PopupWeaponPanel.isViewVisible = false;
			}

			// Display the popup
			GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
			// Set after showing, so the next call sees the popup as open and dismisses it before
			// building a new one.
			PopupWeaponPanel.isViewVisible = true;
          	
			// Now populate
			TextView iwPopupWeaponTextView;
			ImageView iwPopupWeaponImage;
			TextView iwPopupWeaponPlusTextView;

			TextView iwPopupWeaponHitMin;
			TextView iwPopupWeaponHitMax;
			TextView iwPopupWeaponEHitMin;
			TextView iwPopupWeaponEHitMax;

			// popupWeaponView is read only after ShowPopupPopupWeapon has run, and every view
			// filled below is looked up through it.
			iwPopupWeaponTextView = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
			// The rarity string is parsed again for each comparison; when no index matches, the
			// name keeps whatever color it had.
			if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.COMMON.index())
				iwPopupWeaponTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
			else if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.UNCOMMON.index())
				iwPopupWeaponTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
			else if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.RARE.index())
				iwPopupWeaponTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
			else if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.UBER.index())
				iwPopupWeaponTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));

			iwPopupWeaponImage = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
			// Only ".png", ".gif" and the empty string are handled. A filename with any other
			// ending leaves the image view showing whatever it held before. The GIF is read from
			// the MelveZo folder under the app's external files directory and sized to 32 by
			// 32 after ScreenUtils.getDPFromPixels.
			if(tradeYourHolderFilename[pos].endsWith(".png"))
				iwPopupWeaponImage.setImageBitmap(BitmapStore.get().getBitmap(tradeYourHolderFilename[pos]));
			else if(tradeYourHolderFilename[pos].endsWith(".gif"))
				GlideApp
						.with(MyCommandReceiver.GetActiveActivity())
						.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tradeYourHolderFilename[pos]))
						.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
						.into(iwPopupWeaponImage);
			else if(tradeYourHolderFilename[pos].equals(""))
				iwPopupWeaponImage.setImageResource(android.R.color.transparent);

			// Name text is set after the rarity color and the image.
			iwPopupWeaponTextView.setText(tradeYourHolderName[pos]);

			iwPopupWeaponTextView = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
			iwPopupWeaponTextView.setText(tradeYourHolderDescription[pos]);

			TextView iwPopupWeaponRequiredStr, iwPopupWeaponRequiredCon,
					 iwPopupWeaponRequiredDex, iwPopupWeaponRequiredInt,
					 iwPopupWeaponRequiredLvl, iwPopupWeaponRequiredSkill;
			// Each requirement line shows its label and the required value, then takes its color
			// from comparing that value with the character's current total from CharacterPanel.
			iwPopupWeaponRequiredStr = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
			iwPopupWeaponRequiredStr.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + tradeYourHolderRequiredStr[pos]);
			iwPopupWeaponRequiredStr.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), tradeYourHolderRequiredStr[pos])));
			iwPopupWeaponRequiredCon = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
			iwPopupWeaponRequiredCon.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + tradeYourHolderRequiredCon[pos]);
			iwPopupWeaponRequiredCon.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), tradeYourHolderRequiredCon[pos])));
			iwPopupWeaponRequiredDex = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
			iwPopupWeaponRequiredDex.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + tradeYourHolderRequiredDex[pos]);
			iwPopupWeaponRequiredDex.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), tradeYourHolderRequiredDex[pos])));
			iwPopupWeaponRequiredInt = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
			iwPopupWeaponRequiredInt.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + tradeYourHolderRequiredInt[pos]);
			iwPopupWeaponRequiredInt.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), tradeYourHolderRequiredInt[pos])));
			iwPopupWeaponRequiredLvl = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
			iwPopupWeaponRequiredLvl.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + tradeYourHolderRequiredLvl[pos]);
			// The level check passes CharacterPanel.lblLevelVal through String.valueOf before
			// comparing it with the required level.
			iwPopupWeaponRequiredLvl.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), tradeYourHolderRequiredLvl[pos])));
			iwPopupWeaponRequiredSkill = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
			iwPopupWeaponRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + tradeYourHolderRequiredSkill[pos]);
			// For weapons the skill color is worked out from the weapon class, not from the
			// required skill type field.
			iwPopupWeaponRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(tradeYourHolderWeaponClass[pos], tradeYourHolderRequiredSkill[pos])));

			iwPopupWeaponTextView = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
			iwPopupWeaponTextView.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + tradeYourHolderWeaponClass[pos]);

			iwPopupWeaponHitMin = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
			iwPopupWeaponHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + tradeYourHolderHitMin[pos]);
			iwPopupWeaponHitMax = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
			iwPopupWeaponHitMax.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + tradeYourHolderHitMax[pos]);

			iwPopupWeaponTextView = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
			iwPopupWeaponTextView.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + tradeYourHolderSpeed[pos]);

			// damage per second: (average hit + average elemental hit) / (speed in seconds)
			iwPopupWeaponTextView = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
			// Example: hits 10 to 20, elemental 4 to 6 and speed 1500 give (15 + 5) / 1.5 =
			// 13.333. Each value is cast to double before dividing, so an odd sum keeps its half
			// instead of being truncated.
			double dps = (((((double)Integer.parseInt(tradeYourHolderHitMin[pos]) + (double)Integer.parseInt(tradeYourHolderHitMax[pos])) / 2) +
					(((double)Integer.parseInt(tradeYourHolderEHitMin[pos]) + (double)Integer.parseInt(tradeYourHolderEHitMax[pos])) / 2))
					/ (((double)Integer.parseInt(tradeYourHolderSpeed[pos])) / 1000));
			// "#.##" keeps at most two decimals and drops trailing zeros: 13.333 shows as "13.33"
			// and 12.0 as "12", rounded in DecimalFormat's default half-even mode.
			DecimalFormat dpsFormat = new DecimalFormat("#.##");
			iwPopupWeaponTextView.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + dpsFormat.format(dps));

			iwPopupWeaponEHitMin = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
			iwPopupWeaponEHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + tradeYourHolderEHitMin[pos]);
			iwPopupWeaponEHitMax = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
			iwPopupWeaponEHitMax.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + tradeYourHolderEHitMax[pos]);

			iwPopupWeaponTextView = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
			iwPopupWeaponTextView.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + tradeYourHolderElementalType[pos]);


			TextView iwPopupWeaponHealthIncrease, iwPopupWeaponManaIncrease,
					 iwPopupWeaponSkilltypeIncrease, iwPopupWeaponSkillIncrease,
					 iwPopupWeaponStrengthIncrease, iwPopupWeaponConstitutionIncrease,
					 iwPopupWeaponDexterityIncrease, iwPopupWeaponIntelligenceIncrease,
					 iwPopupWeaponArmorIncrease, iwPopupWeaponElementalArmorIncrease;

			iwPopupWeaponHealthIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
			iwPopupWeaponHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + tradeYourHolderHealthIncrease[pos]);
			// getBuffPresentColor receives the same string that is displayed, so each bonus line's
			// color follows its raw value.
			iwPopupWeaponHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderHealthIncrease[pos])));
			iwPopupWeaponManaIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
			iwPopupWeaponManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + tradeYourHolderManaIncrease[pos]);
			iwPopupWeaponManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderManaIncrease[pos])));
			iwPopupWeaponSkilltypeIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
			iwPopupWeaponSkilltypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + tradeYourHolderSkillType[pos]);
			// The bonus skill type string is displayed and colored by getBuffPresentColor the same
			// way as the numeric bonuses.
			iwPopupWeaponSkilltypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderSkillType[pos])));
			iwPopupWeaponSkillIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
			iwPopupWeaponSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + tradeYourHolderSkillIncrease[pos]);
			iwPopupWeaponSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderSkillIncrease[pos])));
			iwPopupWeaponStrengthIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
			iwPopupWeaponStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + tradeYourHolderStrengthIncrease[pos]);
			iwPopupWeaponStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderStrengthIncrease[pos])));
			iwPopupWeaponConstitutionIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
			iwPopupWeaponConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + tradeYourHolderConstitutionIncrease[pos]);
			iwPopupWeaponConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderConstitutionIncrease[pos])));
			iwPopupWeaponDexterityIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
			iwPopupWeaponDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + tradeYourHolderDexterityIncrease[pos]);
			iwPopupWeaponDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderDexterityIncrease[pos])));
			iwPopupWeaponIntelligenceIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
			iwPopupWeaponIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + tradeYourHolderIntelligenceIncrease[pos]);
			iwPopupWeaponIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderIntelligenceIncrease[pos])));
			iwPopupWeaponArmorIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
			iwPopupWeaponArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + tradeYourHolderArmorIncrease[pos]);
			iwPopupWeaponArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderArmorIncrease[pos])));
			iwPopupWeaponElementalArmorIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
			iwPopupWeaponElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + tradeYourHolderElementalArmorIncrease[pos]);
			iwPopupWeaponElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderElementalArmorIncrease[pos])));

			TextView iwPopupWeaponDamageIncreasePercent, iwPopupWeaponElementalDamageIncreasePercent,
					 iwPopupWeaponExpIncreasePercent, iwPopupWeaponGoldIncreasePercent,
					 iwPopupWeaponLuckIncreasePercent;

			iwPopupWeaponDamageIncreasePercent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
			iwPopupWeaponDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + tradeYourHolderDamageIncreasePercent[pos]);
			iwPopupWeaponDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderDamageIncreasePercent[pos])));
			iwPopupWeaponElementalDamageIncreasePercent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
			iwPopupWeaponElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + tradeYourHolderElementalDamageIncreasePercent[pos]);
			iwPopupWeaponElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderElementalDamageIncreasePercent[pos])));
			iwPopupWeaponExpIncreasePercent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
			iwPopupWeaponExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + tradeYourHolderExpIncreasePercent[pos]);
			iwPopupWeaponExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderExpIncreasePercent[pos])));
			iwPopupWeaponGoldIncreasePercent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
			iwPopupWeaponGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + tradeYourHolderGoldIncreasePercent[pos]);
			iwPopupWeaponGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderGoldIncreasePercent[pos])));
			iwPopupWeaponLuckIncreasePercent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
			iwPopupWeaponLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + tradeYourHolderLuckIncreasePercent[pos]);
			iwPopupWeaponLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderLuckIncreasePercent[pos])));

			TextView iwPopupWeaponLightModifierPercent, iwPopupWeaponLootee,
					iwPopupWeaponLooter;

			iwPopupWeaponLightModifierPercent = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
			iwPopupWeaponLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + tradeYourHolderLightModifierPercent[pos]);
			iwPopupWeaponLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderLightModifierPercent[pos])));
			iwPopupWeaponLootee = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
			iwPopupWeaponLootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + tradeYourHolderLootee[pos]);
			// Looter and lootee lines take their colors from GameActivity.getLootedWAColor instead
			// of the buff color.
			iwPopupWeaponLootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeYourHolderLootee[pos])));
			iwPopupWeaponLooter = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
			iwPopupWeaponLooter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + tradeYourHolderLooter[pos]);
			iwPopupWeaponLooter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeYourHolderLooter[pos])));


			if(tradeYourHolderWAIType[pos].equals("W") || tradeYourHolderWAIType[pos].equals("A"))
			{
				boolean bLooted = false;
				if(!tradeYourHolderLooter[pos].equals("no") || !tradeYourHolderLootee[pos].equals("no"))
					bLooted = true;
              
				// The popup's image border uses plus level and lootable state with offered fixed
				// to false, so it never shows the offered state that the trade grid shows.
				iwPopupWeaponImage.setBackgroundResource(GameActivity.getPlusResource(tradeYourHolderPlus[pos], bLooted, false));
			}
			else
				iwPopupWeaponImage.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));

			int iPlusColor;
			iwPopupWeaponPlusTextView = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
			// Plus "0" clears the label and gives all four hit lines the light text color; any
			// other value shows "+" and the value, and the color from GameActivity.getPlusColor
			// goes to the label and all four hit lines. Example: plus "2" shows "+2".
			if(tradeYourHolderPlus[pos].equals("0"))
			{
				iwPopupWeaponPlusTextView.setText("");
				iwPopupWeaponPlusTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

				iwPopupWeaponHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				iwPopupWeaponHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				iwPopupWeaponEHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				iwPopupWeaponEHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
			}
			else
			{
				iwPopupWeaponPlusTextView.setText("+" + tradeYourHolderPlus[pos]);
				iPlusColor = GameActivity.getPlusColor(tradeYourHolderPlus[pos]);
				iwPopupWeaponPlusTextView.setTextColor(MyCommandReceiver.GetColorById(iPlusColor));

				iwPopupWeaponHitMin.setTextColor(MyCommandReceiver.GetColorById(iPlusColor));
				iwPopupWeaponHitMax.setTextColor(MyCommandReceiver.GetColorById(iPlusColor));
				iwPopupWeaponEHitMin.setTextColor(MyCommandReceiver.GetColorById(iPlusColor));
				iwPopupWeaponEHitMax.setTextColor(MyCommandReceiver.GetColorById(iPlusColor));
			}
      
		}
		else if(tradeYourHolderWAIType[pos].equals("A"))
		{
			// First - check if the popup panel for armor info is displayed
			if(PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null)
			{
				// If it's burnin then we WILL put out the fires
				// Give 'em a drowning we will
				PopupArmorPanel.popupArmorPopupWindow.dismiss();
				// Same clean-up as the weapon branch, applied to PopupArmorPanel so only one armor
				// popup is open.
				PopupArmorPanel.popupArmorPopupWindow = null;
				PopupArmorPanel.isViewVisible = false;
			}

			// Display the popup
			GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
			// Marked open after ShowPopupPopupArmor, so the next armor inspect dismisses this one
			// first.
			PopupArmorPanel.isViewVisible = true;
          	
			// Now populate
			TextView iwPopupArmorTextView;
			ImageView iwPopupArmorImage;

			TextView iwPopupArmorArmor;
			TextView iwPopupArmorElementalArmor;
			TextView iwPopupArmorPlusTextView;

			// Armor fills the name's color before its text, then the image, in the order the
			// weapon branch uses.
			iwPopupArmorTextView = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
			if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.COMMON.index())
				iwPopupArmorTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
			else if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.UNCOMMON.index())
				iwPopupArmorTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
			else if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.RARE.index())
				iwPopupArmorTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
			else if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.UBER.index())
				iwPopupArmorTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));

			iwPopupArmorTextView.setText(tradeYourHolderName[pos]);

			// Image rules match the weapon popup: ".png" from BitmapStore, ".gif" through Glide,
			// "" transparent, any other ending keeps the previous image.
			iwPopupArmorImage = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
			if(tradeYourHolderFilename[pos].endsWith(".png"))
				iwPopupArmorImage.setImageBitmap(BitmapStore.get().getBitmap(tradeYourHolderFilename[pos]));
			else if(tradeYourHolderFilename[pos].endsWith(".gif"))
				GlideApp
						.with(MyCommandReceiver.GetActiveActivity())
						.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tradeYourHolderFilename[pos]))
						.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
						.into(iwPopupArmorImage);
			else if(tradeYourHolderFilename[pos].equals(""))
				iwPopupArmorImage.setImageResource(android.R.color.transparent);

			iwPopupArmorTextView = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
			iwPopupArmorTextView.setText(tradeYourHolderDescription[pos]);

			TextView iwPopupArmorRequiredStr, iwPopupArmorRequiredCon,
					 iwPopupArmorRequiredDex, iwPopupArmorRequiredInt,
					 iwPopupArmorRequiredLvl, iwPopupArmorRequiredSkill;
			iwPopupArmorRequiredStr = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
			iwPopupArmorRequiredStr.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + tradeYourHolderRequiredStr[pos]);
			iwPopupArmorRequiredStr.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), tradeYourHolderRequiredStr[pos])));
			iwPopupArmorRequiredCon = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
			iwPopupArmorRequiredCon.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + tradeYourHolderRequiredCon[pos]);
			iwPopupArmorRequiredCon.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), tradeYourHolderRequiredCon[pos])));
			iwPopupArmorRequiredDex = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
			iwPopupArmorRequiredDex.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + tradeYourHolderRequiredDex[pos]);
			iwPopupArmorRequiredDex.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), tradeYourHolderRequiredDex[pos])));
			iwPopupArmorRequiredInt = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
			iwPopupArmorRequiredInt.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + tradeYourHolderRequiredInt[pos]);
			iwPopupArmorRequiredInt.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), tradeYourHolderRequiredInt[pos])));
			iwPopupArmorRequiredLvl = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
			iwPopupArmorRequiredLvl.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + tradeYourHolderRequiredLvl[pos]);
			iwPopupArmorRequiredLvl.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), tradeYourHolderRequiredLvl[pos])));
			iwPopupArmorRequiredSkill = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
			iwPopupArmorRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + tradeYourHolderRequiredSkill[pos]);
			// Armor colors the skill requirement against the required skill type, and also shows
			// that type on a line of its own below.
			iwPopupArmorRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(tradeYourHolderRequiredSkillType[pos], tradeYourHolderRequiredSkill[pos])));
			iwPopupArmorTextView = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
			iwPopupArmorTextView.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + tradeYourHolderRequiredSkillType[pos]);

			// Kept in a variable because the plus block at the end recolors this line.
			iwPopupArmorArmor = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
			iwPopupArmorArmor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + tradeYourHolderArmor[pos]);

			iwPopupArmorTextView = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
			iwPopupArmorTextView.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + tradeYourHolderElementalType[pos]);
			iwPopupArmorElementalArmor = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
			iwPopupArmorElementalArmor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + tradeYourHolderElementalArmor[pos]);


			TextView iwPopupArmorHealthIncrease, iwPopupArmorManaIncrease,
					 iwPopupArmorSkilltypeIncrease, iwPopupArmorSkillIncrease,
					 iwPopupArmorStrengthIncrease, iwPopupArmorConstitutionIncrease,
					 iwPopupArmorDexterityIncrease, iwPopupArmorIntelligenceIncrease,
					 iwPopupArmorArmorIncrease, iwPopupArmorElementalArmorIncrease;

			iwPopupArmorHealthIncrease = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
			iwPopupArmorHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + tradeYourHolderHealthIncrease[pos]);
			iwPopupArmorHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderHealthIncrease[pos])));
			iwPopupArmorManaIncrease = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
			iwPopupArmorManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + tradeYourHolderManaIncrease[pos]);
			iwPopupArmorManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderManaIncrease[pos])));
			iwPopupArmorSkilltypeIncrease = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
			iwPopupArmorSkilltypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + tradeYourHolderSkillType[pos]);
			iwPopupArmorSkilltypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderSkillType[pos])));
			iwPopupArmorSkillIncrease = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
			iwPopupArmorSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + tradeYourHolderSkillIncrease[pos]);
			iwPopupArmorSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderSkillIncrease[pos])));
			iwPopupArmorStrengthIncrease = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
			iwPopupArmorStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + tradeYourHolderStrengthIncrease[pos]);
			iwPopupArmorStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderStrengthIncrease[pos])));
			iwPopupArmorConstitutionIncrease = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
			iwPopupArmorConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + tradeYourHolderConstitutionIncrease[pos]);
			iwPopupArmorConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderConstitutionIncrease[pos])));
			iwPopupArmorDexterityIncrease = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
			iwPopupArmorDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + tradeYourHolderDexterityIncrease[pos]);
			iwPopupArmorDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderDexterityIncrease[pos])));
			iwPopupArmorIntelligenceIncrease = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
			iwPopupArmorIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + tradeYourHolderIntelligenceIncrease[pos]);
			iwPopupArmorIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderIntelligenceIncrease[pos])));
			iwPopupArmorArmorIncrease = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
			iwPopupArmorArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + tradeYourHolderArmorIncrease[pos]);
			iwPopupArmorArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderArmorIncrease[pos])));
			iwPopupArmorElementalArmorIncrease = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
			iwPopupArmorElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + tradeYourHolderElementalArmorIncrease[pos]);
			iwPopupArmorElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderElementalArmorIncrease[pos])));

			TextView iwPopupArmorDamageIncreasePercent, iwPopupArmorElementalDamageIncreasePercent,
					 iwPopupArmorExpIncreasePercent, iwPopupArmorGoldIncreasePercent,
					 iwPopupArmorLuckIncreasePercent;

			iwPopupArmorDamageIncreasePercent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
			iwPopupArmorDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + tradeYourHolderDamageIncreasePercent[pos]);
			iwPopupArmorDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderDamageIncreasePercent[pos])));
			iwPopupArmorElementalDamageIncreasePercent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
			iwPopupArmorElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + tradeYourHolderElementalDamageIncreasePercent[pos]);
			iwPopupArmorElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderElementalDamageIncreasePercent[pos])));
			iwPopupArmorExpIncreasePercent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
			iwPopupArmorExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + tradeYourHolderExpIncreasePercent[pos]);
			iwPopupArmorExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderExpIncreasePercent[pos])));
			iwPopupArmorGoldIncreasePercent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
			iwPopupArmorGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + tradeYourHolderGoldIncreasePercent[pos]);
			iwPopupArmorGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderGoldIncreasePercent[pos])));
			iwPopupArmorLuckIncreasePercent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
			iwPopupArmorLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + tradeYourHolderLuckIncreasePercent[pos]);
			iwPopupArmorLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderLuckIncreasePercent[pos])));

			TextView iwPopupArmorLightModifierPercent, iwPopupArmorLootee,
					iwPopupArmorLooter;

			iwPopupArmorLightModifierPercent = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
			iwPopupArmorLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + tradeYourHolderLightModifierPercent[pos]);
			iwPopupArmorLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderLightModifierPercent[pos])));
			iwPopupArmorLootee = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee);
			iwPopupArmorLootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + tradeYourHolderLootee[pos]);
			iwPopupArmorLootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeYourHolderLootee[pos])));
			iwPopupArmorLooter = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter);
			iwPopupArmorLooter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + tradeYourHolderLooter[pos]);
			iwPopupArmorLooter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeYourHolderLooter[pos])));


			if(tradeYourHolderWAIType[pos].equals("W") || tradeYourHolderWAIType[pos].equals("A"))
			{
				boolean bLooted = false;
				if(!tradeYourHolderLooter[pos].equals("no") || !tradeYourHolderLootee[pos].equals("no"))
					bLooted = true;
              
				// Same border rule as the weapon popup: plus level and lootable state, with
				// offered always false.
				iwPopupArmorImage.setBackgroundResource(GameActivity.getPlusResource(tradeYourHolderPlus[pos], bLooted, false));
			}
			else
				iwPopupArmorImage.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));

			int iPlusColor;
			iwPopupArmorPlusTextView = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
			// For armor, a plus other than "0" colors the label, armor and elemental armor lines
			// with getPlusColor; "0" clears the label and resets those three lines to the light
			// text color.
			if(tradeYourHolderPlus[pos].equals("0"))
			{
				iwPopupArmorPlusTextView.setText("");
				iwPopupArmorPlusTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

				iwPopupArmorArmor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				iwPopupArmorElementalArmor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
			}
			else
			{
				iwPopupArmorPlusTextView.setText("+" + tradeYourHolderPlus[pos]);
				iPlusColor = GameActivity.getPlusColor(tradeYourHolderPlus[pos]);
				iwPopupArmorPlusTextView.setTextColor(MyCommandReceiver.GetColorById(iPlusColor));
				iwPopupArmorArmor.setTextColor(MyCommandReceiver.GetColorById(iPlusColor));
				iwPopupArmorElementalArmor.setTextColor(MyCommandReceiver.GetColorById(iPlusColor));
			}
		}
		else if(tradeYourHolderWAIType[pos].equals("I"))
		{
			// First - check if the popup panel for item info is displayed
			if(PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null)
			{
				// If it's burnin then we WILL put out the fires
				// Give 'em a drowning we will
				PopupItemPanel.popupItemPopupWindow.dismiss();
				// Same clean-up as the other branches, applied to PopupItemPanel.
				PopupItemPanel.popupItemPopupWindow = null;
				PopupItemPanel.isViewVisible = false;
			}

			// Display the popup
			GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
			// Marked open after ShowPopupPopupItem so the next item inspect dismisses it first.
			PopupItemPanel.isViewVisible = true;
          	
			// Now populate
			TextView iwPopupItemTextView;
			ImageView iwPopupItemImage;

			iwPopupItemTextView = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
			// Rarity colors the item name by the same index comparison as weapons and armor.
			if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.COMMON.index())
				iwPopupItemTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
			else if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.UNCOMMON.index())
				iwPopupItemTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
			else if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.RARE.index())
				iwPopupItemTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
			else if(Integer.parseInt(tradeYourHolderRarity[pos]) == GameActivity.Rarity.UBER.index())
				iwPopupItemTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));

			iwPopupItemTextView.setText(tradeYourHolderName[pos]);

			iwPopupItemImage = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
			if(tradeYourHolderFilename[pos].endsWith(".png"))
				iwPopupItemImage.setImageBitmap(BitmapStore.get().getBitmap(tradeYourHolderFilename[pos]));
			else if(tradeYourHolderFilename[pos].endsWith(".gif"))
				GlideApp
						.with(MyCommandReceiver.GetActiveActivity())
						.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tradeYourHolderFilename[pos]))
						.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
						.into(iwPopupItemImage);
			else if(tradeYourHolderFilename[pos].equals(""))
				iwPopupItemImage.setImageResource(android.R.color.transparent);

			TextView iwPopupItemQuantity;
			// Quantity is parsed before its view is filled; a non-numeric value throws here,
			// before the description and requirement lines are set. The formatted number is shown
			// inside parentheses.
			int iItemQuantity = Integer.parseInt(tradeYourHolderQuantity[pos]);
			iwPopupItemQuantity = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity);
			iwPopupItemQuantity.setText("(" + GameActivity.thousandsCommasNumberFormatter.format(iItemQuantity) + ")");

			iwPopupItemTextView = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description);
			iwPopupItemTextView.setText(tradeYourHolderDescription[pos]);

			TextView iwPopupItemRequiredStr, iwPopupItemRequiredCon,
					 iwPopupItemRequiredDex, iwPopupItemRequiredInt,
					 iwPopupItemRequiredLvl, iwPopupItemRequiredSkill;
			iwPopupItemRequiredStr = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
			iwPopupItemRequiredStr.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + tradeYourHolderRequiredStr[pos]);
			iwPopupItemRequiredStr.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), tradeYourHolderRequiredStr[pos])));
			iwPopupItemRequiredCon = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
			iwPopupItemRequiredCon.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + tradeYourHolderRequiredCon[pos]);
			iwPopupItemRequiredCon.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), tradeYourHolderRequiredCon[pos])));
			iwPopupItemRequiredDex = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
			iwPopupItemRequiredDex.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + tradeYourHolderRequiredDex[pos]);
			iwPopupItemRequiredDex.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), tradeYourHolderRequiredDex[pos])));
			iwPopupItemRequiredInt = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
			iwPopupItemRequiredInt.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + tradeYourHolderRequiredInt[pos]);
			iwPopupItemRequiredInt.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), tradeYourHolderRequiredInt[pos])));
			iwPopupItemRequiredLvl = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
			iwPopupItemRequiredLvl.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + tradeYourHolderRequiredLvl[pos]);
			iwPopupItemRequiredLvl.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), tradeYourHolderRequiredLvl[pos])));
			// A skill type of exactly "None" shows "-" in the light text color; any other type
			// shows the required amount colored by getSkillRequirementMetColor from the type and
			// the amount.
			if(tradeYourHolderRequiredSkillType[pos].equals("None"))
			{
				iwPopupItemRequiredSkill = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
				iwPopupItemRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
				iwPopupItemRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
			}
			else
			{
				iwPopupItemRequiredSkill = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
				iwPopupItemRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + tradeYourHolderRequiredSkill[pos]);
				iwPopupItemRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(tradeYourHolderRequiredSkillType[pos], tradeYourHolderRequiredSkill[pos])));
			}
			// The skill type line is filled in both cases, so "None" itself is displayed on it.
			iwPopupItemTextView = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
			iwPopupItemTextView.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + tradeYourHolderRequiredSkillType[pos]);

			TextView iwPopupItemHealthIncrease, iwPopupItemManaIncrease,
					 iwPopupItemSkilltypeIncrease, iwPopupItemSkillIncrease,
					 iwPopupItemStrengthIncrease, iwPopupItemConstitutionIncrease,
					 iwPopupItemDexterityIncrease, iwPopupItemIntelligenceIncrease,
					 iwPopupItemArmorIncrease, iwPopupItemElementalArmorIncrease;

			// Items show the same bonus lines as weapons and armor, but no looter, lootee or plus
			// lines, and the image background is not set in this branch.
			iwPopupItemHealthIncrease = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
			iwPopupItemHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + tradeYourHolderHealthIncrease[pos]);
			iwPopupItemHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderHealthIncrease[pos])));
			iwPopupItemManaIncrease = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
			iwPopupItemManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + tradeYourHolderManaIncrease[pos]);
			iwPopupItemManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderManaIncrease[pos])));
			iwPopupItemSkilltypeIncrease = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
			iwPopupItemSkilltypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + tradeYourHolderSkillType[pos]);
			iwPopupItemSkilltypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderSkillType[pos])));
			iwPopupItemSkillIncrease = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
			iwPopupItemSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + tradeYourHolderSkillIncrease[pos]);
			iwPopupItemSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderSkillIncrease[pos])));
			iwPopupItemStrengthIncrease = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
			iwPopupItemStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + tradeYourHolderStrengthIncrease[pos]);
			iwPopupItemStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderStrengthIncrease[pos])));
			iwPopupItemConstitutionIncrease = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
			iwPopupItemConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + tradeYourHolderConstitutionIncrease[pos]);
			iwPopupItemConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderConstitutionIncrease[pos])));
			iwPopupItemDexterityIncrease = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
			iwPopupItemDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + tradeYourHolderDexterityIncrease[pos]);
			iwPopupItemDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderDexterityIncrease[pos])));
			iwPopupItemIntelligenceIncrease = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
			iwPopupItemIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + tradeYourHolderIntelligenceIncrease[pos]);
			iwPopupItemIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderIntelligenceIncrease[pos])));
			iwPopupItemArmorIncrease = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
			iwPopupItemArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + tradeYourHolderArmorIncrease[pos]);
			iwPopupItemArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderArmorIncrease[pos])));
			iwPopupItemElementalArmorIncrease = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
			iwPopupItemElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + tradeYourHolderElementalArmorIncrease[pos]);
			iwPopupItemElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderElementalArmorIncrease[pos])));

			TextView iwPopupItemDamageIncreasePercent, iwPopupItemElementalDamageIncreasePercent,
					 iwPopupItemExpIncreasePercent, iwPopupItemGoldIncreasePercent,
					 iwPopupItemLuckIncreasePercent;

			iwPopupItemDamageIncreasePercent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
			iwPopupItemDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + tradeYourHolderDamageIncreasePercent[pos]);
			iwPopupItemDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderDamageIncreasePercent[pos])));
			iwPopupItemElementalDamageIncreasePercent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
			iwPopupItemElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + tradeYourHolderElementalDamageIncreasePercent[pos]);
			iwPopupItemElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderElementalDamageIncreasePercent[pos])));
			iwPopupItemExpIncreasePercent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
			iwPopupItemExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + tradeYourHolderExpIncreasePercent[pos]);
			iwPopupItemExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderExpIncreasePercent[pos])));
			iwPopupItemGoldIncreasePercent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
			iwPopupItemGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + tradeYourHolderGoldIncreasePercent[pos]);
			iwPopupItemGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderGoldIncreasePercent[pos])));
			iwPopupItemLuckIncreasePercent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
			iwPopupItemLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + tradeYourHolderLuckIncreasePercent[pos]);
			iwPopupItemLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderLuckIncreasePercent[pos])));

			TextView iwPopupItemLightModifierPercent;
			iwPopupItemLightModifierPercent = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
			iwPopupItemLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + tradeYourHolderLightModifierPercent[pos]);
			iwPopupItemLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderLightModifierPercent[pos])));
		}
	}


    /**
     * Same layout and rules as showYourCtrlPopup, but reads the trader arrays at index count.
     * count has to be in 0 to 15, and a type other than "W", "A" or "I" shows nothing.
     */
    public void showTheirCtrlPopup(int count)
    {
        if (tradeTheirHolderWAIType[count].equals("W"))
        {
            //if already on screen then dismiss
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null)
            {
                // Dismissing and clearing the open weapon popup first keeps only one on screen;
                // the flag and null checks together avoid dismissing a window that is already
                // gone.
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }

            // The popup is shown before any view is filled, then marked open for the next call's
            // check.
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            TextView gamePopupWeaponName = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);

            // Rarity is parsed for each comparison; an index matching none of the four leaves the
            // name's previous color.
            if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.COMMON.index())
                gamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.UNCOMMON.index())
                gamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.RARE.index())
                gamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.UBER.index())
                gamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));

            ImageView gamePopupWeaponImageView = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            if (tradeTheirHolderFilename[count].endsWith(".png"))
            {
                gamePopupWeaponImageView.setImageBitmap(BitmapStore.get().getBitmap(tradeTheirHolderFilename[count]));
            }
            else if (tradeTheirHolderFilename[count].endsWith(".gif"))
            {
                // GIFs do not come from BitmapStore. They are read from the MelveZo folder
                // under the app's external files directory, and both width and height are sized
                // from 32 through ScreenUtils.getDPFromPixels. Glide loads in the background, so
                // the picture can appear after the popup is already on screen.
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File((MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tradeTheirHolderFilename[count])))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(gamePopupWeaponImageView);
            }
            else if (tradeTheirHolderFilename[count].equals(""))
            {
                gamePopupWeaponImageView.setImageResource(android.R.color.transparent);
            }

            // The name is set after its color and the image, as in the other popups.
            gamePopupWeaponName.setText(tradeTheirHolderName[count]);

            TextView gamePopupWeaponDescription = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
            gamePopupWeaponDescription.setText(tradeTheirHolderDescription[count]);

            // Each requirement line compares the trader item's requirement with your own
            // character's totals, so the colors describe whether you could use it.
            TextView gamePopupWeaponRequiredStrength = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            gamePopupWeaponRequiredStrength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + tradeTheirHolderRequiredStr[count]);
            gamePopupWeaponRequiredStrength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), tradeTheirHolderRequiredStr[count])));

            TextView gamePopupWeaponRequiredConstitution = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
            gamePopupWeaponRequiredConstitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + tradeTheirHolderRequiredCon[count]);
            gamePopupWeaponRequiredConstitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), tradeTheirHolderRequiredCon[count])));

            TextView gamePopupWeaponRequiredDexterity = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
            gamePopupWeaponRequiredDexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + tradeTheirHolderRequiredDex[count]);
            gamePopupWeaponRequiredDexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), tradeTheirHolderRequiredDex[count])));

            TextView gamePopupWeaponRequiredIntelligence = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
            gamePopupWeaponRequiredIntelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + tradeTheirHolderRequiredInt[count]);
            gamePopupWeaponRequiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), tradeTheirHolderRequiredInt[count])));

            TextView gamePopupWeaponRequiredLevel = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
            gamePopupWeaponRequiredLevel.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + tradeTheirHolderRequiredLvl[count]);
            gamePopupWeaponRequiredLevel.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), tradeTheirHolderRequiredLvl[count])));

            TextView gamePopupWeaponRequiredSkill = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            gamePopupWeaponRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + tradeTheirHolderRequiredSkill[count]);
            // As for your weapons, the skill color uses the weapon class together with the
            // required skill amount.
            gamePopupWeaponRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(tradeTheirHolderWeaponClass[count], tradeTheirHolderRequiredSkill[count])));

            TextView gamePopupWeaponWeaponType = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            gamePopupWeaponWeaponType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + tradeTheirHolderWeaponClass[count]);

            TextView gamePopupWeaponHitMin = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
            gamePopupWeaponHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + tradeTheirHolderHitMin[count]);

            TextView gamePopupWeaponHitMax = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
            gamePopupWeaponHitMax.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + tradeTheirHolderHitMax[count]);

            TextView gamePopupWeaponSpeed = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
            gamePopupWeaponSpeed.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + tradeTheirHolderSpeed[count]);

            TextView gamePopupWeaponDamagePerSecond = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // Example: hits 7 and 12 average 9.5 and elemental 0 and 0 average 0; with speed 2000
            // the divisor is 2.0, so the line shows "4.75".
            double hitAverage = (((double) Integer.parseInt(tradeTheirHolderHitMin[count]) + (double) Integer.parseInt(tradeTheirHolderHitMax[count])) / 2.0);
            double elementalHitAverage = (((double) Integer.parseInt(tradeTheirHolderEHitMin[count]) + (double) Integer.parseInt(tradeTheirHolderEHitMax[count])) / 2.0);

            //speed is in milliseconds per hit
            double damagePerSecond = (hitAverage + elementalHitAverage) / ((double) Integer.parseInt(tradeTheirHolderSpeed[count]) / 1000.0);

            //format to remove tailing decimal places
            //but convert to 2 decimals if necessary
            DecimalFormat decimalFormat = new DecimalFormat("#.##");

            // "#.##" shows at most two decimals and drops trailing zeros, so 4.75 stays "4.75" and
            // 10.0 becomes "10".
            gamePopupWeaponDamagePerSecond.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + decimalFormat.format(damagePerSecond));

            TextView gamePopupWeaponElementalHitMin = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            gamePopupWeaponElementalHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitminimum_text) + " " + tradeTheirHolderEHitMin[count]);

            TextView gamePopupWeaponElementalHitMax = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            gamePopupWeaponElementalHitMax.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + tradeTheirHolderEHitMax[count]);

            TextView gamePopupWeaponElementalType = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            gamePopupWeaponElementalType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + tradeTheirHolderElementalType[count]);

            TextView gamePopupWeaponHealthIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            gamePopupWeaponHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + tradeTheirHolderHealthIncrease[count]);
            // Bonus lines from here on are each colored by getBuffPresentColor from the value they
            // display.
            gamePopupWeaponHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderHealthIncrease[count])));

            TextView gamePopupWeaponManaIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            gamePopupWeaponManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + tradeTheirHolderManaIncrease[count]);
            gamePopupWeaponManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderManaIncrease[count])));

            TextView gamePopupWeaponSkillTypeIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            gamePopupWeaponSkillTypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + tradeTheirHolderSkillType[count]);
            gamePopupWeaponSkillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderSkillType[count])));

            TextView gamePopupWeaponSkillIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
            gamePopupWeaponSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + tradeTheirHolderSkillIncrease[count]);
            gamePopupWeaponSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderSkillIncrease[count])));

            TextView gamePopupWeaponStrengthIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
            gamePopupWeaponStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + tradeTheirHolderStrengthIncrease[count]);
            gamePopupWeaponStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderStrengthIncrease[count])));

            TextView gamePopupWeaponConstitutionIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
            gamePopupWeaponConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + tradeTheirHolderConstitutionIncrease[count]);
            gamePopupWeaponConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderConstitutionIncrease[count])));

            TextView gamePopupWeaponDexterityIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
            gamePopupWeaponDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + tradeTheirHolderDexterityIncrease[count]);
            gamePopupWeaponDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderDexterityIncrease[count])));

            TextView gamePopupWeaponIntelligenceIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
            gamePopupWeaponIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + tradeTheirHolderIntelligenceIncrease[count]);
            gamePopupWeaponIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderIntelligenceIncrease[count])));

            TextView gamePopupWeaponArmorIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
            gamePopupWeaponArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + tradeTheirHolderArmorIncrease[count]);
            gamePopupWeaponArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderArmorIncrease[count])));

            TextView gamePopupWeaponElementalArmorIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
            gamePopupWeaponElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + tradeTheirHolderElementalArmorIncrease[count]);
            gamePopupWeaponElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderElementalArmorIncrease[count])));

            TextView gamePopupWeaponDamageIncreasePercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
            gamePopupWeaponDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + tradeTheirHolderDamageIncreasePercent[count]);
            gamePopupWeaponDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderDamageIncreasePercent[count])));

            TextView gamePopupWeaponElementalDamageIncreasePercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
            gamePopupWeaponElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + tradeTheirHolderElementalDamageIncreasePercent[count]);
            gamePopupWeaponElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderElementalDamageIncreasePercent[count])));

            TextView gamePopupWeaponExpIncreasePercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
            gamePopupWeaponExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + tradeTheirHolderExpIncreasePercent[count]);
            gamePopupWeaponExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderExpIncreasePercent[count])));

            TextView gamePopupWeaponGoldIncreasePercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
            gamePopupWeaponGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + tradeTheirHolderGoldIncreasePercent[count]);
            gamePopupWeaponGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderGoldIncreasePercent[count])));

            TextView gamePopupWeaponLuckIncreasePercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
            gamePopupWeaponLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + tradeTheirHolderLuckIncreasePercent[count]);
            gamePopupWeaponLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderLuckIncreasePercent[count])));

            TextView gamePopupWeaponLightModifierPercent = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
            gamePopupWeaponLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + tradeTheirHolderLightModifierPercent[count]);
            gamePopupWeaponLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderLightModifierPercent[count])));

            TextView gamePopupWeaponLootee = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
            gamePopupWeaponLootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + tradeTheirHolderLootee[count]);
            // Looter and lootee lines use getLootedWAColor, as in your weapon popup.
            gamePopupWeaponLootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeTheirHolderLootee[count])));

            TextView gamePopupWeaponLooter = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
            gamePopupWeaponLooter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + tradeTheirHolderLooter[count]);
            gamePopupWeaponLooter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeTheirHolderLooter[count])));

            if (tradeTheirHolderWAIType[count].equals("W") || tradeTheirHolderWAIType[count].equals("A"))
            {
                boolean purpleBorder;
                if (!tradeTheirHolderLooter[count].equals("no") || !tradeTheirHolderLootee[count].equals("no"))
                    purpleBorder = true;
                else
                    purpleBorder = false;

                // The border combines the plus level and lootable state, with offered fixed to
                // false.
                gamePopupWeaponImageView.setBackgroundResource(GameActivity.getPlusResource(tradeTheirHolderPlus[count], purpleBorder, false));
            }
            else
                gamePopupWeaponImageView.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));

            TextView gamePopupWeaponPlus = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
            // Plus "0" clears the label and resets the four hit lines to the light text color; any
            // other value labels the plus and colors all five views alike.
            if (tradeTheirHolderPlus[count].equals("0"))
            {
                gamePopupWeaponPlus.setText("");
                gamePopupWeaponPlus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                gamePopupWeaponHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                gamePopupWeaponHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                gamePopupWeaponElementalHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                gamePopupWeaponElementalHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }
            else
            {
                gamePopupWeaponPlus.setText("+" + tradeTheirHolderPlus[count]);
                // The color is resolved once through GetColorById and reused for all five views.
                int color = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(tradeTheirHolderPlus[count]));
                gamePopupWeaponPlus.setTextColor(color);
                gamePopupWeaponHitMin.setTextColor(color);
                gamePopupWeaponHitMax.setTextColor(color);
                gamePopupWeaponElementalHitMin.setTextColor(color);
                gamePopupWeaponElementalHitMax.setTextColor(color);
            }
        }
        /******************************ARMOR********************************/
        else if ((tradeTheirHolderWAIType[count].equals("A")))
        {
            //if already on screen then dismiss
            if (PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null)
            {
                // Same single-popup clean-up for armor before a new one is shown.
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }

            // Shown first, then marked open, so the next call can find and dismiss it.
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            TextView gamePopupArmorName = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);

            // Same rarity rule as the other popups: parsed for each comparison, unmatched leaves
            // the previous color.
            if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.COMMON.index())
                gamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.UNCOMMON.index())
                gamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.RARE.index())
                gamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.UBER.index())
                gamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));

            gamePopupArmorName.setText(tradeTheirHolderName[count]);

            // Image handling follows the same png, gif and empty-string rules, with other endings
            // keeping the previous image.
            ImageView gamePopupArmorImageView = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            if (tradeTheirHolderFilename[count].endsWith(".png"))
            {
                gamePopupArmorImageView.setImageBitmap(BitmapStore.get().getBitmap(tradeTheirHolderFilename[count]));
            }
            else if (tradeTheirHolderFilename[count].endsWith(".gif"))
            {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File((MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tradeTheirHolderFilename[count])))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(gamePopupArmorImageView);
            }
            else if (tradeTheirHolderFilename[count].equals(""))
            {
                gamePopupArmorImageView.setImageResource(android.R.color.transparent);
            }

            TextView gamePopupArmorDescription = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
            gamePopupArmorDescription.setText(tradeTheirHolderDescription[count]);

            TextView gamePopupArmorRequiredStrength = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
            gamePopupArmorRequiredStrength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + tradeTheirHolderRequiredStr[count]);
            gamePopupArmorRequiredStrength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), tradeTheirHolderRequiredStr[count])));

            TextView gamePopupArmorRequiredConstitution = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
            gamePopupArmorRequiredConstitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + tradeTheirHolderRequiredCon[count]);
            gamePopupArmorRequiredConstitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), tradeTheirHolderRequiredCon[count])));

            TextView gamePopupArmorRequiredDexterity = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
            gamePopupArmorRequiredDexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + tradeTheirHolderRequiredDex[count]);
            gamePopupArmorRequiredDexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), tradeTheirHolderRequiredDex[count])));

            TextView gamePopupArmorRequiredIntelligence = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
            gamePopupArmorRequiredIntelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + tradeTheirHolderRequiredInt[count]);
            gamePopupArmorRequiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), tradeTheirHolderRequiredInt[count])));

            TextView gamePopupArmorRequiredLevel = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
            gamePopupArmorRequiredLevel.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + tradeTheirHolderRequiredLvl[count]);
            gamePopupArmorRequiredLevel.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), tradeTheirHolderRequiredLvl[count])));

            TextView gamePopupArmorRequiredSkill = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
            gamePopupArmorRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + tradeTheirHolderRequiredSkill[count]);
            // For armor the skill requirement is colored against the required skill type, which is
            // also shown on the next line.
            gamePopupArmorRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(tradeTheirHolderRequiredSkillType[count], tradeTheirHolderRequiredSkill[count])));

            TextView gamePopupArmorRequiredSkillType = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            gamePopupArmorRequiredSkillType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + tradeTheirHolderRequiredSkillType[count]);

            // Held in a variable because the plus block at the end recolors the armor and
            // elemental armor lines.
            TextView gamePopupArmorArmor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
            gamePopupArmorArmor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + tradeTheirHolderArmor[count]);

            TextView gamePopupArmorElementalType = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
            gamePopupArmorElementalType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + tradeTheirHolderElementalType[count]);

            TextView gamePopupArmorElementalArmor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
            gamePopupArmorElementalArmor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + tradeTheirHolderElementalArmor[count]);

            TextView gamePopupArmorHealthIncrease = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
            gamePopupArmorHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + tradeTheirHolderHealthIncrease[count]);
            gamePopupArmorHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderHealthIncrease[count])));

            TextView gamePopupArmorManaIncrease = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
            gamePopupArmorManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + tradeTheirHolderManaIncrease[count]);
            gamePopupArmorManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderManaIncrease[count])));

            TextView gamePopupArmorSkillTypeIncrease = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
            gamePopupArmorSkillTypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + tradeTheirHolderSkillType[count]);
            gamePopupArmorSkillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderSkillType[count])));

            TextView gamePopupArmorSkillIncrease = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
            gamePopupArmorSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + tradeTheirHolderSkillIncrease[count]);
            gamePopupArmorSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderSkillIncrease[count])));

            TextView gamePopupArmorStrengthIncrease = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
            gamePopupArmorStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + tradeTheirHolderStrengthIncrease[count]);
            gamePopupArmorStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderStrengthIncrease[count])));

            TextView gamePopupArmorConstitutionIncrease = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
            gamePopupArmorConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + tradeTheirHolderConstitutionIncrease[count]);
            gamePopupArmorConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderConstitutionIncrease[count])));

            TextView gamePopupArmorDexterityIncrease = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
            gamePopupArmorDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + tradeTheirHolderDexterityIncrease[count]);
            gamePopupArmorDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderDexterityIncrease[count])));

            TextView gamePopupArmorIntelligenceIncrease = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
            gamePopupArmorIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + tradeTheirHolderIntelligenceIncrease[count]);
            gamePopupArmorIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderIntelligenceIncrease[count])));

            TextView gamePopupArmorArmorIncrease = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
            gamePopupArmorArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + tradeTheirHolderArmorIncrease[count]);
            gamePopupArmorArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderArmorIncrease[count])));

            TextView gamePopupArmorElementalArmorIncrease = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
            gamePopupArmorElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + tradeTheirHolderElementalArmorIncrease[count]);
            gamePopupArmorElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderElementalArmorIncrease[count])));

            TextView gamePopupArmorDamageIncreasePercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
            gamePopupArmorDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + tradeTheirHolderDamageIncreasePercent[count]);
            gamePopupArmorDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderDamageIncreasePercent[count])));

            TextView gamePopupArmorElementalDamageIncreasePercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
            gamePopupArmorElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + tradeTheirHolderElementalDamageIncreasePercent[count]);
            gamePopupArmorElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderElementalDamageIncreasePercent[count])));

            TextView gamePopupArmorExpIncreasePercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
            gamePopupArmorExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + tradeTheirHolderExpIncreasePercent[count]);
            gamePopupArmorExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderExpIncreasePercent[count])));

            TextView gamePopupArmorGoldIncreasePercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
            gamePopupArmorGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + tradeTheirHolderGoldIncreasePercent[count]);
            gamePopupArmorGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderGoldIncreasePercent[count])));

            TextView gamePopupArmorLuckIncreasePercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
            gamePopupArmorLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + tradeTheirHolderLuckIncreasePercent[count]);
            gamePopupArmorLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderLuckIncreasePercent[count])));

            TextView gamePopupArmorLightModifierPercent = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
            gamePopupArmorLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + tradeTheirHolderLightModifierPercent[count]);
            gamePopupArmorLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderLightModifierPercent[count])));

            TextView gamePopupArmorLootee = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee);
            gamePopupArmorLootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + tradeTheirHolderLootee[count]);
            gamePopupArmorLootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeTheirHolderLootee[count])));

            TextView gamePopupArmorLooter = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter);
            gamePopupArmorLooter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + tradeTheirHolderLooter[count]);
            gamePopupArmorLooter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeTheirHolderLooter[count])));

            if (tradeTheirHolderWAIType[count].equals("W") || tradeTheirHolderWAIType[count].equals("A"))
            {
                boolean purpleBorder;
                if (!tradeTheirHolderLooter[count].equals("no") || !tradeTheirHolderLootee[count].equals("no"))
                    purpleBorder = true;
                else
                    purpleBorder = false;

                // Same border rule as the weapon popup, with offered always false.
                gamePopupArmorImageView.setBackgroundResource(GameActivity.getPlusResource(tradeTheirHolderPlus[count], purpleBorder, false));
            }
            else
                gamePopupArmorImageView.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));

            TextView gamePopupArmorPlus = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
            // Plus "0" resets the label, armor and elemental armor lines to light text; any other
            // value colors all three from getPlusColor.
            if (tradeTheirHolderPlus[count].equals("0"))
            {
                gamePopupArmorPlus.setText("");
                gamePopupArmorPlus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                gamePopupArmorArmor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                gamePopupArmorElementalArmor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }
            else
            {
                gamePopupArmorPlus.setText("+" + tradeTheirHolderPlus[count]);
                int color = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(tradeTheirHolderPlus[count]));
                gamePopupArmorPlus.setTextColor(color);
                gamePopupArmorArmor.setTextColor(color);
                gamePopupArmorElementalArmor.setTextColor(color);
            }
        }
        /******************************ITEM********************************/
        else if ((tradeTheirHolderWAIType[count].equals("I")))
        {
            //if already on screen then dismiss
            if (PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null)
            {
                // Same single-popup clean-up for items.
                PopupItemPanel.popupItemPopupWindow.dismiss();
                PopupItemPanel.popupItemPopupWindow = null;
                PopupItemPanel.isViewVisible = false;
            }

            // Shown first, then marked open, as in the other branches.
            GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
            PopupItemPanel.isViewVisible = true;

            TextView gamePopupItemName = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);

            // Rarity colors the item name by the same index comparison.
            if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.COMMON.index())
                gamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.UNCOMMON.index())
                gamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.RARE.index())
                gamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.UBER.index())
                gamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));

            gamePopupItemName.setText(tradeTheirHolderName[count]);

            ImageView gamePopupItemImageView = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
            if (tradeTheirHolderFilename[count].endsWith(".png"))
            {
                gamePopupItemImageView.setImageBitmap(BitmapStore.get().getBitmap(tradeTheirHolderFilename[count]));
            }
            else if (tradeTheirHolderFilename[count].endsWith(".gif"))
            {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File((MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + tradeTheirHolderFilename[count])))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(gamePopupItemImageView);
            }
            else if (tradeTheirHolderFilename[count].equals(""))
            {
                gamePopupItemImageView.setImageResource(android.R.color.transparent);
            }

            TextView gamePopupItemQuantity = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity);
            // Quantity is parsed with Integer.parseInt; a non-numeric value throws here, leaving
            // the lines below unfilled.
            int Quantity = Integer.parseInt(tradeTheirHolderQuantity[count]);
            gamePopupItemQuantity.setText("(" + GameActivity.thousandsCommasNumberFormatter.format(Quantity) + ")");

            TextView gamePopupItemDescription = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description);
            gamePopupItemDescription.setText(tradeTheirHolderDescription[count]);

            TextView gamePopupItemRequiredStrength = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
            gamePopupItemRequiredStrength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + tradeTheirHolderRequiredStr[count]);
            gamePopupItemRequiredStrength.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), tradeTheirHolderRequiredStr[count])));

            TextView gamePopupItemRequiredConstitution = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
            gamePopupItemRequiredConstitution.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + tradeTheirHolderRequiredCon[count]);
            gamePopupItemRequiredConstitution.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), tradeTheirHolderRequiredCon[count])));

            TextView gamePopupItemRequiredDexterity = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
            gamePopupItemRequiredDexterity.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + tradeTheirHolderRequiredDex[count]);
            gamePopupItemRequiredDexterity.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), tradeTheirHolderRequiredDex[count])));

            TextView gamePopupItemRequiredIntelligence = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
            gamePopupItemRequiredIntelligence.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + tradeTheirHolderRequiredInt[count]);
            gamePopupItemRequiredIntelligence.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), tradeTheirHolderRequiredInt[count])));

            TextView gamePopupItemRequiredLevel = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
            gamePopupItemRequiredLevel.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + tradeTheirHolderRequiredLvl[count]);
            gamePopupItemRequiredLevel.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), tradeTheirHolderRequiredLvl[count])));

            // A required skill type of exactly "None" shows "-" in light text; any other type
            // shows the amount colored from the type and the amount.
            if (tradeTheirHolderRequiredSkillType[count].equals("None"))
            {
                TextView gamePopupItemRequiredSkill = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                gamePopupItemRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + "-");
                gamePopupItemRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }
            else
            {
                TextView gamePopupItemRequiredSkill = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                gamePopupItemRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + tradeTheirHolderRequiredSkill[count]);
                gamePopupItemRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(tradeTheirHolderRequiredSkillType[count], tradeTheirHolderRequiredSkill[count])));
            }

            TextView gamePopupItemRequiredSkillType = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
            // The skill type line is always filled, including when it reads "None".
            gamePopupItemRequiredSkillType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + tradeTheirHolderRequiredSkillType[count]);

            // Bonus lines are filled as for weapons and armor; items get no looter, lootee or plus
            // lines.
            TextView gamePopupItemHealthIncrease = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
            gamePopupItemHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + tradeTheirHolderHealthIncrease[count]);
            gamePopupItemHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderHealthIncrease[count])));

            TextView gamePopupItemManaIncrease = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
            gamePopupItemManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + tradeTheirHolderManaIncrease[count]);
            gamePopupItemManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderManaIncrease[count])));

            TextView gamePopupItemSkillTypeIncrease = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
            gamePopupItemSkillTypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + tradeTheirHolderSkillType[count]);
            gamePopupItemSkillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderSkillType[count])));

            TextView gamePopupItemSkillIncrease = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
            gamePopupItemSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + tradeTheirHolderSkillIncrease[count]);
            gamePopupItemSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderSkillIncrease[count])));

            TextView gamePopupItemStrengthIncrease = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
            gamePopupItemStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + tradeTheirHolderStrengthIncrease[count]);
            gamePopupItemStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderStrengthIncrease[count])));

            TextView gamePopupItemConstitutionIncrease = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
            gamePopupItemConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + tradeTheirHolderConstitutionIncrease[count]);
            gamePopupItemConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderConstitutionIncrease[count])));

            TextView gamePopupItemDexterityIncrease = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
            gamePopupItemDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + tradeTheirHolderDexterityIncrease[count]);
            gamePopupItemDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderDexterityIncrease[count])));

            TextView gamePopupItemIntelligenceIncrease = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
            gamePopupItemIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + tradeTheirHolderIntelligenceIncrease[count]);
            gamePopupItemIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderIntelligenceIncrease[count])));

            TextView gamePopupItemArmorIncrease = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
            gamePopupItemArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + tradeTheirHolderArmorIncrease[count]);
            gamePopupItemArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderArmorIncrease[count])));

            TextView gamePopupItemElementalArmorIncrease = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
            gamePopupItemElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + tradeTheirHolderElementalArmorIncrease[count]);
            gamePopupItemElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderElementalArmorIncrease[count])));

            TextView gamePopupItemDamageIncreasePercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
            gamePopupItemDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + tradeTheirHolderDamageIncreasePercent[count]);
            gamePopupItemDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderDamageIncreasePercent[count])));

            TextView gamePopupItemElementalDamageIncreasePercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
            gamePopupItemElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + tradeTheirHolderElementalDamageIncreasePercent[count]);
            gamePopupItemElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderElementalDamageIncreasePercent[count])));

            TextView gamePopupItemExpIncreasePercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
            gamePopupItemExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + tradeTheirHolderExpIncreasePercent[count]);
            gamePopupItemExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderExpIncreasePercent[count])));

            TextView gamePopupItemGoldIncreasePercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
            gamePopupItemGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + tradeTheirHolderGoldIncreasePercent[count]);
            gamePopupItemGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderGoldIncreasePercent[count])));

            TextView gamePopupItemLuckIncreasePercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
            gamePopupItemLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + tradeTheirHolderLuckIncreasePercent[count]);
            gamePopupItemLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderLuckIncreasePercent[count])));

            TextView gamePopupItemLightModifierPercent = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
            gamePopupItemLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + tradeTheirHolderLightModifierPercent[count]);
            gamePopupItemLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderLightModifierPercent[count])));
        }
    }
}
