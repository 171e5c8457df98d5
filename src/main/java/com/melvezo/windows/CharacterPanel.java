package com.melvezo.windows;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.melvezo.helpers.AllegienceSeekBar;
import com.melvezo.melvezo.GameActivity;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the character window's state in static fields, so every instance shares one set of slot
 * and stat data.
 */
public class CharacterPanel {

    private static final String TAG = "CharacterPanel";

    //UI components
    public static View characterView;
    public static PopupWindow characterPopupWindow;
    public static AllegienceSeekBar seekbar;

    /**
     * The slot arrays are sized from this value. Changing it without changing the overlay list
     * leaves the two out of step.
     */
    public static final int CHARACTER_SLOTS_AMT = 14;
    /**
     * The list order fixes each slot's index, and its 14 entries must match CHARACTER_SLOTS_AMT.
     * Indices 6 and 7 are both ring slots and share one overlay image. Reordering this list
     * changes which overlay each slot shows.
     */
    public static ArrayList<String> characterHolderImageOverlayFilename = new ArrayList<>(
            Arrays.asList(
                "res/images/gui/gui_overlay_helm.png",
                "res/images/gui/gui_overlay_chest.png",
                "res/images/gui/gui_overlay_gloves.png",
                "res/images/gui/gui_overlay_pants.png",
                "res/images/gui/gui_overlay_boots.png",
                "res/images/gui/gui_overlay_necklace.png",
                "res/images/gui/gui_overlay_ring.png",
                "res/images/gui/gui_overlay_ring.png",
                "res/images/gui/gui_overlay_belt.png",
                "res/images/gui/gui_overlay_shield.png",
                "res/images/gui/gui_overlay_sword.png",
                "res/images/gui/gui_overlay_costume.png",
                "res/images/gui/gui_overlay_mount.png",
                "res/images/gui/gui_overlay_pet.png"));

    /**
     * These are parallel arrays, one entry per equipment slot, indexed the same way as the overlay
     * list (0 to 13). Every entry starts as null until it is assigned, so readers must handle null
     * for an empty slot.
     */
    public static String[] characterHolderWAIType = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderFilename = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderName = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRarity = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderDescription = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredStr = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredCon = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredDex = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredInt = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredLvl = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredSkill = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderRequiredSkillType = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderWeaponClass = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderArmor = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderElementalType = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderElementalArmor = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderHitMin = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderHitMax = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderSpeed = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderEHitMin = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderEHitMax = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderDuration = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderHealthIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderManaIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderSkillType = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderSkillIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderStrengthIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderConstitutionIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderDexterityIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderIntelligenceIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderArmorIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderElementalArmorIncrease = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderDamageIncreasePercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderElementalDamageIncreasePercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderExpIncreasePercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderGoldIncreasePercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderLuckIncreasePercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderLightModifierPercent = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderQuantity = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderLooter = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderLootee = new String[CHARACTER_SLOTS_AMT];
    public static String[] characterHolderPlus = new String[CHARACTER_SLOTS_AMT];

    /********************  CHARACTER STATS **************************/
    public static int lblStrengthVal = 0;
    public static int lblStrengthBonusVal = 0;
    public static int lblConstitutionVal = 0;
    public static int lblConstitutionBonusVal = 0;
    public static int lblDexterityVal = 0;
    public static int lblDexterityBonusVal = 0;
    public static int lblIntelligenceVal = 0;
    public static int lblIntelligenceBonusVal = 0;

    /**
     * The level starts at 1, while the base stats and stat points start at 0.
     */
    public static int lblLevelVal = 1;
    public static int lblStatPointsVal = 0;
    public static int lblExpToLvlVal;
    public static int lblExpAtCurrentLvlVal;
    public static int lblExpAtNextLvlVal;
    public static int lblTotalExpVal;


    public static int lblHealthBonusVal;
    public static int lblManaBonusVal;
    public static int lblArmorVal;
    public static int lblArmorBonusVal;
    public static int lblElementalArmorFireVal;
    public static int lblElementalArmorWaterVal;
    public static int lblElementalArmorWindVal;
    public static int lblElementalArmorEarthVal;
    public static int lblElementalArmorDarkVal;
    public static int lblElementalArmorHolyVal;
    public static int lblElementalArmorVal;
    public static int lblElementalArmorBonusVal;


    public static int lblAtkAvgVal;
    public static int lblAtkAvgBonusVal;
    public static int lblBlockPctVal;
    public static int lblBlockBonusPctVal;
    public static int lblEAtkAvgVal;
    public static int lblEAtkAvgBonusVal;
    public static String lblEAtkTypeVal;



    /*******************************************************************/
    public static String clickedStatValue = "";

    /**
     * This flag is static, so it reflects the window's visibility for all instances.
     */
    public static boolean isViewVisible = false;

    private final float SCROLL_THRESHOLD = 10;
    private ImageView mImageViewClicked;
    private int mImageViewClickedNumber;
    private boolean isShortPress;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * panel. Constructing the panel on a thread with no Looper throws, and posted runnables run on
     * that thread.
     */
    final Handler handler = new Handler();
    public boolean needToSetmCurrentXY = true;

    //For long duration clicks: shows the long press popup menu
    Runnable mLongPressed = new Runnable() {
        public void run() {
            GameActivity.LoggerWrite("i", TAG, "Long press!");
            isShortPress = false;
            ShowPopupMenuLongPress();
        }
    };


    public CharacterPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Character Frame");
        GameActivity.LoggerWrite("d", TAG, "***END*** Character Frame");
    }
}
