package com.melvezo.windows;
import android.widget.ImageView;
import android.widget.TextView;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GameActivity.Rarity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.R;

import java.io.File;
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
 * Detail popups for account bank slots. Each public static array holds one field per slot, kept as
 * strings, and every instance shares them.
 */
public class AccountBankPanel {
    /**
     * All holder arrays are parallel. The same index must refer to the same bank slot in every one
     * of them.
     */
    public static String[] accountBankHolderFilename;
    public static String[] accountBankHolderRarity;
    public static String[] accountBankHolderName;
    public static String[] accountBankHolderQuantity;
    public static String[] accountBankHolderDescription;
    public static String[] accountBankHolderRequiredStr;
    public static String[] accountBankHolderRequiredCon;
    public static String[] accountBankHolderRequiredDex;
    public static String[] accountBankHolderRequiredInt;
    public static String[] accountBankHolderRequiredLvl;
    public static String[] accountBankHolderRequiredSkill;
    public static String[] accountBankHolderRequiredSkillType;
    public static String[] accountBankHolderHitMin;
    public static String[] accountBankHolderHitMax;
    public static String[] accountBankHolderSpeed;
    public static String[] accountBankHolderEHitMin;
    public static String[] accountBankHolderEHitMax;
    public static String[] accountBankHolderArmor;
    public static String[] accountBankHolderElementalArmor;
    public static String[] accountBankHolderElementalType;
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
    public static String[] accountBankHolderLooter;
    public static String[] accountBankHolderLootee;
    public static String[] accountBankHolderPlus;
    public static String[] accountBankHolderWeaponClass;
    public static String[] accountBankHolderWAIType;

    /**
     * Shows the weapon, armor or item popup for bank slot found_instring. The index must be valid
     * in every holder array, because each branch reads about thirty of them at that index. Any
     * type other than "W", "A" or "I" shows nothing, and a null type throws before any branch
     * runs.
     */
    public void showCtrlPopup(int found_instring) {
        // The type string picks the popup. Matching is exact and case sensitive, so "w" falls
        // through every branch.
        if (accountBankHolderWAIType[found_instring].equals("W")) {
            // Any weapon popup already open is dismissed and cleared first. A second click then
            // replaces it instead of stacking a new window on the old one.
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }
            // The flag is set after the show call, so the dismiss check above sees it on the next
            // call. Every view lookup below goes through popupWeaponView after this call.
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;
            TextView tempWeaponName = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // Rarity must be an integer string, or parseInt throws a NumberFormatException. A
            // value that matches none of the four rarities leaves the name color unset.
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
            // The file extension picks how the image is loaded. A name that is not empty and ends
            // in neither ".png" nor ".gif" leaves the image view untouched.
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
                // An empty filename clears the image to transparent. The extension checks come
                // first, so an empty name never matches them.
                imvWeapon.setImageResource(android.R.color.transparent);
            }
            tempWeaponName.setText(accountBankHolderName[found_instring]);
            TextView tempWeaponDescription = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
            tempWeaponDescription.setText(accountBankHolderDescription[found_instring]);
            TextView tempStr = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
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
            // The level is turned into a string so it can go through the same requirement-color
            // helper as the stat totals.
            tempLevel.setTextColor(GetColorById(getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), accountBankHolderRequiredLvl[found_instring])));
            TextView tempRequiredSkill = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            tempRequiredSkill.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + accountBankHolderRequiredSkill[found_instring]);
            // For weapons, the weapon class is passed as the skill type the required skill is
            // checked against. Armor and items pass their required skill type instead.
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
            // The average of the base hit range. The two ints are summed before the 2.0 division,
            // so 7 and 8 give 7.5, not 7.
            double dps = (Integer.parseInt(accountBankHolderHitMin[found_instring]) + Integer.parseInt(accountBankHolderHitMax[found_instring])) / 2.0d;
            // The elemental average is worked out the same way. It is added into the figure below,
            // so an item with no elemental damage must still send numeric "0" values here, or
            // parseInt throws.
            double dpsElemental = (Integer.parseInt(accountBankHolderEHitMin[found_instring]) + Integer.parseInt(accountBankHolderEHitMax[found_instring])) / 2.0d;
            // Both averages are added, then divided by speed/1000. Example: hits 10-20 average 15,
            // elemental hits 4-6 average 5, speed 2000 gives 2.0, so 20 / 2.0 = 10. A speed of "0"
            // divides by 0.0, which gives Infinity, or NaN when both averages are 0, rather than
            // an exception.
            dps = (dps + dpsElemental) / (Integer.parseInt(accountBankHolderSpeed[found_instring]) / 1000.0);
            // "#.##" keeps at most two decimals and drops trailing zeros. For example, 10/3 prints
            // as "3.33" and 10.0 prints as "10".
            DecimalFormat formatter = new DecimalFormat("#.##");
            tempWeaponDPS.setText(GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + formatter.format(dps));
            TextView tempWeaponElementalHitMin = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            tempWeaponElementalHitMin.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + accountBankHolderEHitMin[found_instring]);
            TextView tempWeaponElementalHitMax = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            tempWeaponElementalHitMax.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + accountBankHolderEHitMax[found_instring]);
            TextView tempElementalType = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            tempElementalType.setText(GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + accountBankHolderElementalType[found_instring]);

            // Each bonus row shows a localized label, a space and the raw value. The value also
            // picks the row color through getBuffPresentColor.
            TextView tempHealthInc = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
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
            // Looter and lootee rows are colored from their own values through getLootedWAColor.
            TextView tempLootee = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
            tempLootee.setText(GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + accountBankHolderLootee[found_instring]);
            tempLootee.setTextColor(GetColorById(getLootedWAColor(accountBankHolderLootee[found_instring])));
            TextView tempLooter = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
            tempLooter.setText(GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + accountBankHolderLooter[found_instring]);
            tempLooter.setTextColor(GetColorById(getLootedWAColor(accountBankHolderLooter[found_instring])));
            if (accountBankHolderWAIType[found_instring].equals("W") || accountBankHolderWAIType[found_instring].equals("A")) {
                // "no" in both looter and lootee means the item is not an event item. Any other
                // value in either one, even an empty string, counts as an event item and changes
                // the background picked by getPlusResource.
                boolean is_event = !accountBankHolderLooter[found_instring].equals("no") || !accountBankHolderLootee[found_instring].equals("no");
                imvWeapon.setBackgroundResource(GameActivity.getPlusResource(accountBankHolderPlus[found_instring], is_event, false));
            } else {
                imvWeapon.setBackground(GetDrawableById(R.drawable.bordered_stuff));
            }
            TextView tempPlus = PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
            // A plus of exactly "0" hides the plus label and resets the hit texts to the light
            // theme color. Any other string, including "00", takes the else branch.
            if (accountBankHolderPlus[found_instring].equals("0")) {
                tempPlus.setText("");
                tempPlus.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                tempWeaponHitMin.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                tempWeaponHitMax.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                tempWeaponElementalHitMin.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                tempWeaponElementalHitMax.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                // A nonzero plus is shown with a leading "+". Its color is also applied to all
                // four hit values, which marks them as boosted.
                tempPlus.setText("+" + accountBankHolderPlus[found_instring]);
                int plusColor = GetColorById(getPlusColor(accountBankHolderPlus[found_instring]));
                tempPlus.setTextColor(plusColor);
                tempWeaponHitMin.setTextColor(plusColor);
                tempWeaponHitMax.setTextColor(plusColor);
                tempWeaponElementalHitMin.setTextColor(plusColor);
                tempWeaponElementalHitMax.setTextColor(plusColor);
            }
        } else if (accountBankHolderWAIType[found_instring].equals("A")) {
            // This is the same replace-then-show sequence as the weapon popup, but on the armor
            // popup's own window and flag.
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
            // Armor checks the required skill against its required skill type. Weapons use their
            // weapon class for this instead.
            tempRequiredSkill.setTextColor(GetColorById(getSkillRequirementMetColor(accountBankHolderRequiredSkillType[found_instring], accountBankHolderRequiredSkill[found_instring])));
            TextView tempRequiredSkillType = PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            tempRequiredSkillType.setText(GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + accountBankHolderRequiredSkillType[found_instring]);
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
            // For armor, the plus color goes to the armor and elemental armor values instead of
            // hit values. Both branches set the same three views.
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
            // This is the same replace-then-show sequence, on the item popup's window and flag.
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
            // Quantity is parsed only for items, so only item slots need an integer quantity
            // string. A non-numeric value throws here.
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
            // An item whose skill type is "None" shows "-" in the light theme color. Its required
            // skill value is then never compared.
            if (accountBankHolderRequiredSkillType[found_instring].equals("None")) {
                TextView tempRequiredSkill = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                tempRequiredSkill.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
                tempRequiredSkill.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                TextView tempRequiredSkill = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                tempRequiredSkill.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + accountBankHolderRequiredSkill[found_instring]);
                tempRequiredSkill.setTextColor(GetColorById(getSkillRequirementMetColor(accountBankHolderRequiredSkillType[found_instring], accountBankHolderRequiredSkill[found_instring])));
            }
            // The skill type row is filled even when the type is "None", so it displays the word
            // "None".
            TextView tempRequiredSkillType = PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
            tempRequiredSkillType.setText(GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + accountBankHolderRequiredSkillType[found_instring]);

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
