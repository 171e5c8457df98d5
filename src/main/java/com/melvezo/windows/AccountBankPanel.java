package com.melvezo.windows;

import android.os.Handler;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.melvezo.helpers.OverlayBannerDrawable;
import com.melvezo.melvezo.GameActivity;

/**
 * Holds the contents of every account bank slot as static parallel arrays, one array per item
 * attribute. All arrays share one index, so slot k's name, rarity, quantity and so on sit at
 * position k in each array. Because the fields are static, every instance reads and writes the
 * same data.
 */
public class AccountBankPanel {

    public static final int ACCOUNT_BANK_TABS_AMT = 4;
    /**
     * There are 4 tabs of 64 slots each, so every holder array has 4 * 64 = 256 entries.
     */
    public static final int ACCOUNT_BANK_SLOTS_AMT = 64;

    private static final String TAG = "AccountBankPanel";

    private boolean isShortPress;
    private OverlayBannerDrawable bannerDrawable;
    private ViewOverlay overlay;

    public static View accountBankView;
    public static PopupWindow accountBankPopupWindow;
    public static boolean isViewVisible;
    public static boolean accountBank1Unlock;
    public static boolean accountBank2Unlock;
    public static boolean accountBank3Unlock;

    public static String[] accountBankHolderWAIType;

    public static String[] accountBankHolderFilename;

    public static String[] accountBankHolderName;
    public static String[] accountBankHolderRarity;
    public static String[] accountBankHolderDescription;

    public static String[] accountBankHolderRequiredStr;
    public static String[] accountBankHolderRequiredCon;
    public static String[] accountBankHolderRequiredDex;
    public static String[] accountBankHolderRequiredInt;
    public static String[] accountBankHolderRequiredLvl;

    public static String[] accountBankHolderRequiredSkill;
    public static String[] accountBankHolderRequiredSkillType;

    public static String[] accountBankHolderWeaponClass;
    public static String[] accountBankHolderArmor;
    public static String[] accountBankHolderElementalType;
    public static String[] accountBankHolderElementalArmor;

    public static String[] accountBankHolderHitMin;
    public static String[] accountBankHolderHitMax;

    public static String[] accountBankHolderSpeed;

    public static String[] accountBankHolderEHitMin;
    public static String[] accountBankHolderEHitMax;

    public static String[] accountBankHolderDuration;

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
    public static String[] accountBankHolderQuantity;
    public static String[] accountBankHolderLooter;
    public static String[] accountBankHolderLootee;
    public static String[] accountBankHolderPlus;

    /**
     * Tab t covers the flat indexes t * 64 to t * 64 + 63. For example, tab 2 covers 128 to 191.
     */
    public static int currentAccountBankTab;

    /**
     * Each construction replaces all the static holder arrays with new ones. Anything stored there
     * before is dropped, including data written through another instance.
     */
    public AccountBankPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Account Bank Frame");

        // Every holder array must have this same length so that one index fits them all. A new
        // array or a size change has to follow the same TABS * SLOTS product.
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

        // A new Java String[] holds nulls. This loop sets every entry of every array to an empty
        // string, so no slot is left null after construction.
        for (int x = 0; x < ACCOUNT_BANK_TABS_AMT; x++) {

            for (int y = 0; y < ACCOUNT_BANK_SLOTS_AMT; y++) {

                // Any new holder array needs a matching line here, or its entries stay null.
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

                // The index is advanced once per slot, so i always equals x * 64 + y. For example,
                // tab 2, slot 5 is index 133, and i ends at 256.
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
     */
    final Handler handler = new Handler();

    /**
     * isShortPress is cleared before the long-press menu opens. Once this runnable has run, the
     * same press is no longer treated as a short one.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };

    public boolean needToSetmCurrentXY = true;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;

}
