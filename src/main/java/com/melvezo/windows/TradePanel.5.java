package com.melvezo.windows;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Holds what the other side has put into a trade as parallel string arrays indexed by slot. It
 * opens the matching weapon, armor or item popup for one slot. Every array is static, so all
 * instances share and read the same slot data.
 */
public class TradePanel
{
    //their trade holder
    public static String[] tradeTheirHolderLooter;
    /**
     * All of these arrays are read with the same index. For any slot passed to showTheirCtrlPopup,
     * each array needs an entry at that index, and the entry must be non-null, or the popup throws
     * part way through being filled. Rarity, hit values, speed and quantity are kept as text and
     * parsed only when a popup shows them.
     */
    public static String[] tradeTheirHolderLootee;
    public static String[] tradeTheirHolderWAIType;
    public static String[] tradeTheirHolderName;
    public static String[] tradeTheirHolderRarity;
    public static String[] tradeTheirHolderDescription;
    public static String[] tradeTheirHolderWeaponClass;
    public static String[] tradeTheirHolderHitMin;
    public static String[] tradeTheirHolderHitMax;
    public static String[] tradeTheirHolderEHitMin;
    public static String[] tradeTheirHolderEHitMax;
    public static String[] tradeTheirHolderElementalType;
    public static String[] tradeTheirHolderArmor;
    public static String[] tradeTheirHolderElementalArmor;
    public static String[] tradeTheirHolderHealthIncrease;
    public static String[] tradeTheirHolderManaIncrease;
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
    public static String[] tradeTheirHolderRequiredStr;
    public static String[] tradeTheirHolderRequiredCon;
    public static String[] tradeTheirHolderRequiredDex;
    public static String[] tradeTheirHolderRequiredInt;
    public static String[] tradeTheirHolderRequiredLvl;
    public static String[] tradeTheirHolderRequiredSkill;
    public static String[] tradeTheirHolderSkillType;
    public static String[] tradeTheirHolderSkillIncrease;
    public static String[] tradeTheirHolderSpeed;
    public static String[] tradeTheirHolderRequiredSkillType;
    /**
     * The filename decides how the image loads: a name ending in ".png" goes through BitmapStore,
     * ".gif" is read from disk with Glide, and an empty string clears the image. The suffix test
     * is case sensitive, so a name such as ".PNG" matches none of these and the image view is left
     * as it was.
     */
    public static String[] tradeTheirHolderFilename;
    /**
     * This is compared as text against "0". Only exactly "0" counts as no bonus; any other value,
     * including "" or "00", is shown with a leading "+".
     */
    public static String[] tradeTheirHolderPlus;
    /**
     * Only the item popup reads this, with Integer.parseInt, so for item slots it must be a plain
     * decimal integer within int range. Weapon and armor popups ignore it.
     */
    public static String[] tradeTheirHolderQuantity;

    /**
     * Opens the detail popup for the other party's trade slot count. The popup is chosen from
     * tradeTheirHolderWAIType, which must be exactly "W", "A" or "I". Any other type string shows
     * nothing and returns without error; a null type throws. The method creates and changes views
     * and popup windows, so it has to run on the Android UI thread.
     */
    public void showTheirCtrlPopup(int count)
    {
        if (tradeTheirHolderWAIType[count].equals("W"))
        {
            //if already on screen then dismiss
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null)
            {
                // Closing an open weapon popup first keeps a single weapon window on screen. The
                // window reference is cleared and the flag dropped together, so the pair never
                // claims a visible popup that has already gone.
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }

            // The visible flag is raised only after the show call, and every view lookup below
            // reads PopupWeaponPanel.popupWeaponView after it. Keep these steps in this order.
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            TextView gamePopupWeaponName = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);

            // Rarity is parsed anew for each comparison. Text that is not an integer throws
            // NumberFormatException here, before any field is filled. A number matching none of
            // the four rarity indexes leaves the name color untouched.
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
                // An empty filename gets an explicit transparent image so the slot shows no
                // picture.
                gamePopupWeaponImageView.setImageResource(android.R.color.transparent);
            }

            gamePopupWeaponName.setText(tradeTheirHolderName[count]);

            TextView gamePopupWeaponDescription = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
            gamePopupWeaponDescription.setText(tradeTheirHolderDescription[count]);

            TextView gamePopupWeaponRequiredStrength = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            gamePopupWeaponRequiredStrength.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + tradeTheirHolderRequiredStr[count]);
            // Each requirement line is colored by comparing the player's current value with this
            // slot's requirement. The player value goes first and the requirement text second, the
            // same order for every attribute.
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
            // The level comes from CharacterPanel.lblLevelVal, turned into text with
            // String.valueOf, so it reaches getRequirementMetColor in the same string form as the
            // stored requirement.
            gamePopupWeaponRequiredLevel.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), tradeTheirHolderRequiredLvl[count])));

            TextView gamePopupWeaponRequiredSkill = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            gamePopupWeaponRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + tradeTheirHolderRequiredSkill[count]);
            // For weapons, the skill requirement is checked against the weapon class.
            // tradeTheirHolderRequiredSkillType is used for this check only by the armor and item
            // popups.
            gamePopupWeaponRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(tradeTheirHolderWeaponClass[count], tradeTheirHolderRequiredSkill[count])));

            TextView gamePopupWeaponWeaponType = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            gamePopupWeaponWeaponType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + tradeTheirHolderWeaponClass[count]);

            TextView gamePopupWeaponHitMin = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
            // Hit values are shown here as raw text, but the damage per second line below parses
            // them as integers, so they must stay numeric.
            gamePopupWeaponHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + tradeTheirHolderHitMin[count]);

            TextView gamePopupWeaponHitMax = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
            gamePopupWeaponHitMax.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + tradeTheirHolderHitMax[count]);

            TextView gamePopupWeaponSpeed = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
            // Speed is shown as raw milliseconds per hit. The same string is parsed for the damage
            // per second below.
            gamePopupWeaponSpeed.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + tradeTheirHolderSpeed[count]);

            TextView gamePopupWeaponDamagePerSecond = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // The averages use double arithmetic, so an odd sum keeps its half: min 10 and max 21
            // give 15.5, where int division would give 15. Each of the four hit strings must parse
            // as an integer or this throws.
            double hitAverage = (((double) Integer.parseInt(tradeTheirHolderHitMin[count]) + (double) Integer.parseInt(tradeTheirHolderHitMax[count])) / 2.0);
            double elementalHitAverage = (((double) Integer.parseInt(tradeTheirHolderEHitMin[count]) + (double) Integer.parseInt(tradeTheirHolderEHitMax[count])) / 2.0);

            //speed is in milliseconds per hit
            double damagePerSecond = (hitAverage + elementalHitAverage) / ((double) Integer.parseInt(tradeTheirHolderSpeed[count]) / 1000.0);

            //format to remove tailing decimal places
            //but convert to 2 decimals if necessary
            DecimalFormat decimalFormat = new DecimalFormat("#.##");

            // Worked example: hits 10 to 20 average 15, and elemental hits 4 to 6 average 5. At
            // speed 2000 ms that gives 20 / 2.0 = 10, shown as "10". At speed 1500 the value is
            // 13.333..., shown as "13.33". "#.##" drops trailing zeros and rounds half-even.
            // Because the format is built with the default locale, the separator follows the
            // device, for example "13,33". A speed of "0" divides by 0.0 and gives Infinity, or
            // NaN when both averages are 0, rather than an exception; DecimalFormat prints its
            // symbol for those.
            gamePopupWeaponDamagePerSecond.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + decimalFormat.format(damagePerSecond));

            TextView gamePopupWeaponElementalHitMin = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            gamePopupWeaponElementalHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + tradeTheirHolderEHitMin[count]);

            TextView gamePopupWeaponElementalHitMax = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            gamePopupWeaponElementalHitMax.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + tradeTheirHolderEHitMax[count]);

            TextView gamePopupWeaponElementalType = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            gamePopupWeaponElementalType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + tradeTheirHolderElementalType[count]);

            TextView gamePopupWeaponHealthIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            gamePopupWeaponHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + tradeTheirHolderHealthIncrease[count]);
            // Buff lines are colored from the raw stat text alone, through getBuffPresentColor.
            gamePopupWeaponHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderHealthIncrease[count])));

            TextView gamePopupWeaponManaIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            gamePopupWeaponManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + tradeTheirHolderManaIncrease[count]);
            gamePopupWeaponManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeTheirHolderManaIncrease[count])));

            TextView gamePopupWeaponSkillTypeIncrease = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            gamePopupWeaponSkillTypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + tradeTheirHolderSkillType[count]);
            // Skill type is a name rather than a number, yet it goes through the same
            // getBuffPresentColor check as the numeric bonuses.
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
            // Lootee and looter are shown as received and colored by getLootedWAColor. The same
            // two values decide the purple border below.
            gamePopupWeaponLootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeTheirHolderLootee[count])));

            TextView gamePopupWeaponLooter = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
            gamePopupWeaponLooter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + tradeTheirHolderLooter[count]);
            gamePopupWeaponLooter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeTheirHolderLooter[count])));

            if (tradeTheirHolderWAIType[count].equals("W") || tradeTheirHolderWAIType[count].equals("A"))
            {
                // The border turns purple when either looter or lootee is anything other than the
                // exact, case-sensitive text "no". Both must be "no" for the plain border.
                boolean purpleBorder;
                if (!tradeTheirHolderLooter[count].equals("no") || !tradeTheirHolderLootee[count].equals("no"))
                    purpleBorder = true;
                else
                    purpleBorder = false;

                // getPlusResource combines the plus value with the border choice. Every call in
                // this class passes false as the third argument.
                gamePopupWeaponImageView.setBackgroundResource(GameActivity.getPlusResource(tradeTheirHolderPlus[count], purpleBorder, false));
            }
            else
                gamePopupWeaponImageView.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));

            TextView gamePopupWeaponPlus = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
            // Both branches set an explicit color on the plus label and on all four hit lines, so
            // none of these five views is skipped whichever branch runs.
            if (tradeTheirHolderPlus[count].equals("0"))
            {
                // Exactly "0" clears the plus label rather than showing "+0".
                gamePopupWeaponPlus.setText("");
                gamePopupWeaponPlus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                gamePopupWeaponHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                gamePopupWeaponHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                gamePopupWeaponElementalHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                gamePopupWeaponElementalHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }
            else
            {
                // For example, plus "3" shows "+3". The color comes from getPlusColor and is also
                // put on the hit and elemental hit lines, tying the damage figures to the bonus.
                gamePopupWeaponPlus.setText("+" + tradeTheirHolderPlus[count]);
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
                // Same single-popup rule as the weapon branch, applied to the armor window.
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }

            // As with weapons, the flag is raised after the show call, and all lookups below read
            // PopupArmorPanel.popupArmorView after it.
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            TextView gamePopupArmorName = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);

            // Non-integer rarity text throws here. An index matching none of the four rarities
            // leaves the name color as it was.
            if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.COMMON.index())
                gamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.UNCOMMON.index())
                gamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.RARE.index())
                gamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            else if (Integer.parseInt(tradeTheirHolderRarity[count]) == GameActivity.Rarity.UBER.index())
                gamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));

            gamePopupArmorName.setText(tradeTheirHolderName[count]);

            ImageView gamePopupArmorImageView = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            if (tradeTheirHolderFilename[count].endsWith(".png"))
            {
                gamePopupArmorImageView.setImageBitmap(BitmapStore.get().getBitmap(tradeTheirHolderFilename[count]));
            }
            else if (tradeTheirHolderFilename[count].endsWith(".gif"))
            {
                // Same disk location and size as the weapon GIF; the load finishes in the
                // background.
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
            // Armor checks its skill requirement against tradeTheirHolderRequiredSkillType, not
            // the weapon class, and shows that type on its own line below.
            gamePopupArmorRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(tradeTheirHolderRequiredSkillType[count], tradeTheirHolderRequiredSkill[count])));

            TextView gamePopupArmorRequiredSkillType = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            gamePopupArmorRequiredSkillType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + tradeTheirHolderRequiredSkillType[count]);

            TextView gamePopupArmorArmor = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
            // Armor and elemental armor are shown as unparsed text. Only their colors change
            // later, according to the plus value.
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
                // Same purple-border rule as weapons: any looter or lootee value other than exact
                // "no" turns it on.
                if (!tradeTheirHolderLooter[count].equals("no") || !tradeTheirHolderLootee[count].equals("no"))
                    purpleBorder = true;
                else
                    purpleBorder = false;

                gamePopupArmorImageView.setBackgroundResource(GameActivity.getPlusResource(tradeTheirHolderPlus[count], purpleBorder, false));
            }
            else
                gamePopupArmorImageView.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));

            TextView gamePopupArmorPlus = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
            // With a bonus, the armor and elemental armor lines take the plus color. With exactly
            // "0", they and the plus label return to the light theme color.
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
                // Same single-popup rule as the other branches, applied to the item window.
                PopupItemPanel.popupItemPopupWindow.dismiss();
                PopupItemPanel.popupItemPopupWindow = null;
                PopupItemPanel.isViewVisible = false;
            }

            // The flag is raised after the show call, and all lookups below read
            // PopupItemPanel.popupItemView after it.
            GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
            PopupItemPanel.isViewVisible = true;

            TextView gamePopupItemName = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);

            // Non-integer rarity text throws here. An index matching none of the four rarities
            // leaves the name color unchanged.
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
            // This branch has no border or plus handling, so the image background is never set
            // here.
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
            // Quantity must be a plain decimal integer within int range, or parseInt throws. It is
            // shown wrapped in parentheses through GameActivity.thousandsCommasNumberFormatter.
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

            // Exactly "None" means no skill requirement. The line then shows "-" in the light
            // theme color, getSkillRequirementMetColor is not called, and the required skill value
            // is not read at all. The type line below still prints the type text as received.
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
                // With a real skill type, the requirement is colored by that type and the required
                // value, the same pairing the armor popup uses.
                gamePopupItemRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(tradeTheirHolderRequiredSkillType[count], tradeTheirHolderRequiredSkill[count])));
            }

            TextView gamePopupItemRequiredSkillType = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
            gamePopupItemRequiredSkillType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + tradeTheirHolderRequiredSkillType[count]);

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
