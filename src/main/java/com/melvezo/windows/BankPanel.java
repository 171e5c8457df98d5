package com.melvezo.windows;

import android.os.Handler;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.melvezo.helpers.OverlayBannerDrawable;
import com.melvezo.melvezo.GameActivity;

/**
 * Bank window state. Item data lives in parallel static arrays, one array per item attribute, all
 * indexed by the same flat tab/slot position.
 */
public class BankPanel {

    private static final String TAG = "BankPanel";

    /**
     * Changing the tab or slot count changes the size of every holder array and the index of every
     * slot past the first tab.
     */
    public static final int BANK_TABS_AMT = 4; //0 through 3 = 4 total
    public static final int BANK_SLOTS_AMT = 64; //0 through 63 = 64 total
    public static boolean isViewVisible;
    public static int currentBankTab;
    public static boolean bank1Unlock;
    public static boolean bank2Unlock;
    public static boolean bank3Unlock;
    //Bank holder.
    public static String[] bankHolderWAIType;
    public static String[] bankHolderFilename;
    public static String[] bankHolderName;
    public static String[] bankHolderRarity;
    public static PopupWindow bankPopupWindow;
    public static View bankView;
    private final float SCROLL_THRESHOLD = 10;
    public boolean needToSetmCurrentXY = true;

    /**
     * new Handler() binds to the Looper of the thread that builds this panel. Construction must
     * happen on a thread with a Looper, such as the UI thread, or it throws.
     */
    final Handler handler = new Handler();
    /**
     * Clears isShortPress before opening the long-press menu, so this press is no longer counted
     * as a short one.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    private ViewOverlay overlay;
    private OverlayBannerDrawable bannerDrawable;
    private boolean isShortPress;
    public static String[] bankHolderDescription;
    public static String[] bankHolderRequiredStr;
    public static String[] bankHolderRequiredCon;
    public static String[] bankHolderRequiredDex;
    public static String[] bankHolderRequiredInt;
    public static String[] bankHolderRequiredLvl;
    public static String[] bankHolderRequiredSkill;
    public static String[] bankHolderRequiredSkillType;
    public static String[] bankHolderWeaponClass;
    public static String[] bankHolderArmor;
    public static String[] bankHolderElementalType;
    public static String[] bankHolderElementalArmor;
    public static String[] bankHolderHitMin;
    public static String[] bankHolderHitMax;
    public static String[] bankHolderSpeed;
    public static String[] bankHolderEHitMin;
    public static String[] bankHolderEHitMax;
    public static String[] bankHolderDuration;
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
    public static String[] bankHolderQuantity;
    public static String[] bankHolderLooter;
    public static String[] bankHolderLootee;
    public static String[] bankHolderPlus;

    /**
     * The holder arrays are static, so each new BankPanel replaces them for every reader and drops
     * whatever an earlier instance had stored.
     */
    public BankPanel () {

        GameActivity.LoggerWrite("d", TAG, "**START** Bank Frame");

        int i = 0;
        int j = 0;

        // Every holder array is flat, with one entry per slot across all tabs: 4 * 64 = 256
        // entries. Slot k of tab j sits at j * BANK_SLOTS_AMT + k, so tab 2, slot 5 is index 133.
        // All holder arrays share this index and must keep the same length.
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

        for (j = 0; j < BANK_TABS_AMT; j++) {

            for (int k = 0; k < BANK_SLOTS_AMT; k++) {

                // Every field starts as an empty string rather than null, so a slot can be read or
                // compared before any item is loaded into it.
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

                // i is never reset between tabs. It walks the flat index in the same tab-major
                // order the loops visit and ends at 256, so it always equals j * BANK_SLOTS_AMT +
                // k here.
                i++;

            }

        }

        GameActivity.LoggerWrite("d", TAG, "***END*** Bank Frame");

    }

}
