package com.melvezo.windows;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.melvezo.melvezo.GameActivity;

/**
 * Holds the state of one two-sided trade window, with TRADE_SLOTS_AMT slots for your side and the
 * same number for the other trader. Nearly all of it is static, so it is shared by every instance
 * and can be read without a reference to the panel.
 */
public class TradePanel
{
    private static final String TAG = "TradePanel";

    public static final int TRADE_SLOTS_AMT = 16; // How many slots you have for trading per side
    /**
     * Rows times columns must equal TRADE_SLOTS_AMT (4 x 4 = 16). Every slot array is sized from
     * TRADE_SLOTS_AMT, so changing one constant without the others leaves grid cells with no slot,
     * or slots with no cell.
     */
    public static final int TRADE_ROWS_AMT = 4;
    public static final int TRADE_COLUMNS_AMT = 4;

    /**
     * These start as false and null, and the constructor leaves them alone, so they keep their
     * values across new TradePanel instances. Check tradeView for null before using it.
     */
    public static boolean isViewVisible = false;
    public static View tradeView = null;
    public static PopupWindow tradePopupWindow;

    /**
     * Starts as "". The constructor does not reset this or yourOrTheirClick, so a new panel sees
     * whatever an earlier trade left unless the caller clears them.
     */
    public static String traderName = "";

    public static String yourOrTheirClick = "";

    /**
     * The accept, lock, overweight and backpack-full flags start null, and nothing in this class
     * sets them. Compare them null-safely, for example "x".equals(flag), rather than calling a
     * method on the flag.
     */
    public static String yourAcceptFlag;
    public static String theirAcceptFlag;

    public static String yourLockFlag;
    public static String theirLockFlag;

    public static String yourOverweightFlag;
    public static String theirOverweightFlag;

    public static String yourBackpackFullFlag;
    public static String theirBackpackFullFlag;

    /**
     * These are parallel arrays: index i in every tradeYour array describes the same item in your
     * slot i. A slot must be written, cleared or moved in all of them together, or fields from
     * different items get mixed in one slot. An empty field is "", not null.
     */
    public static boolean[] tradeYourSlotOffered;
    public static String[] tradeYourHolderFilename;
    public static String[] tradeYourHolderWAIType;
    public static String[] tradeYourHolderName;
    public static String[] tradeYourHolderRarity;
    public static String[] tradeYourHolderDescription;
    public static String[] tradeYourHolderRequiredStr;
    public static String[] tradeYourHolderRequiredCon;
    public static String[] tradeYourHolderRequiredDex;
    public static String[] tradeYourHolderRequiredInt;
    public static String[] tradeYourHolderRequiredLvl;
    public static String[] tradeYourHolderRequiredSkill;
    public static String[] tradeYourHolderRequiredSkillType;
    public static String[] tradeYourHolderWeaponClass;
    public static String[] tradeYourHolderArmor;
    public static String[] tradeYourHolderElementalType;
    public static String[] tradeYourHolderElementalArmor;
    public static String[] tradeYourHolderHitMin;
    public static String[] tradeYourHolderHitMax;
    public static String[] tradeYourHolderSpeed;
    public static String[] tradeYourHolderEHitMin;
    public static String[] tradeYourHolderEHitMax;
    public static String[] tradeYourHolderDuration;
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
    public static String[] tradeYourHolderQuantity;
    public static String[] tradeYourHolderLooter;
    public static String[] tradeYourHolderLootee;
    public static String[] tradeYourHolderPlus;

    /**
     * This side uses the same layout and indexing as the tradeYour arrays, for the other trader. A
     * field added to one side needs its counterpart here, in the constructor's allocation and in
     * the clearing loop. Otherwise the new array stays null, or holds nulls instead of "".
     */
    public static boolean[] tradeTheirSlotOffered;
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
    public static String[] tradeTheirHolderLooter;
    public static String[] tradeTheirHolderLootee;
    public static String[] tradeTheirHolderPlus;

    /**
     * Only mLongPressed sets this to false, once the posted delay has elapsed. Whatever starts a
     * touch has to set it back to true, or every later press looks long.
     */
    private boolean isShortPress;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    private final float SCROLL_THRESHOLD = 10.0F;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the panel, so
     * mLongPressed always runs on that thread. A TradePanel must therefore be built on a thread
     * that has a Looper, normally the UI thread, or this field initializer throws.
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
            // Clear the flag before showing the menu, so touch handling that checks isShortPress
            // sees this press as long and does not also act on it as a short press.
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };

    /**
     * Builds fresh arrays for both sides and fills every String entry with "". Because the arrays
     * are static, each new TradePanel replaces them and wipes both sides' slots for all readers of
     * the fields. Code that kept a reference to an old array keeps seeing the old contents.
     */
    public TradePanel()
    {
        super();

        GameActivity.LoggerWrite("d", TAG, "**START** Trade Frame");

        // Allocation has to come before the loop below. New String arrays hold null, and the loop
        // turns each null into "" so any slot can be read with String methods without a null
        // check.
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

        // One pass clears both sides; i runs from 0 to TRADE_SLOTS_AMT - 1, that is 0 to 15.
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



}
