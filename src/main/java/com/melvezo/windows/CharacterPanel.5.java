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
 * Holds the per-slot data for the character's holder slots and builds the weapon, armor or item
 * popup for one slot. Every field is static, so all instances read and write the same arrays and
 * level.
 */
public class CharacterPanel {
    /**
     * Parallel arrays: index i of every characterHolder array describes the same slot. All are
     * sized 14, so a slot index runs from 0 to 13. This array picks the popup: "W" for weapon, "A"
     * for armor, "I" for item.
     */
    public static String[] characterHolderWAIType = new String[14];
    public static String[] characterHolderFilename = new String[14];
    public static String[] characterHolderName = new String[14];
    public static String[] characterHolderRarity = new String[14];
    public static String[] characterHolderDescription = new String[14];
    /**
     * Requirements are kept as text. They are shown unchanged and passed as strings to
     * GameActivity.getRequirementMetColor together with the character's own value.
     */
    public static String[] characterHolderRequiredStr = new String[14];
    public static String[] characterHolderRequiredCon = new String[14];
    public static String[] characterHolderRequiredDex = new String[14];
    public static String[] characterHolderRequiredInt = new String[14];
    public static String[] characterHolderRequiredLvl = new String[14];
    public static String[] characterHolderRequiredSkill = new String[14];
    /**
     * The skill type named by a requirement. On armor and item slots it is the type checked
     * against the required skill. On item slots the value "None" means there is no skill
     * requirement.
     */
    public static String[] characterHolderRequiredSkillType = new String[14];

    /**
     * On weapon slots this value is shown as the weapon type. It is also passed as the skill type
     * when coloring the skill requirement.
     */
    public static String[] characterHolderWeaponClass = new String[14];

    public static String[] characterHolderArmor = new String[14];

    public static String[] characterHolderElementalType = new String[14];

    public static String[] characterHolderElementalArmor = new String[14];

    /**
     * On weapon slots, hit, elemental hit and speed must hold decimal integer text, because the
     * damage-per-second line parses them with Integer.parseInt.
     */
    public static String[] characterHolderHitMin = new String[14];
    public static String[] characterHolderHitMax = new String[14];
    public static String[] characterHolderSpeed = new String[14];
    public static String[] characterHolderEHitMin = new String[14];
    public static String[] characterHolderEHitMax = new String[14];
    /**
     * Bonus values are shown as raw text. Each is also passed to GameActivity.getBuffPresentColor
     * to choose the label color.
     */
    public static String[] characterHolderHealthIncrease = new String[14];
    public static String[] characterHolderManaIncrease = new String[14];
    public static String[] characterHolderSkillType = new String[14];
    public static String[] characterHolderSkillIncrease = new String[14];
    public static String[] characterHolderStrengthIncrease = new String[14];
    public static String[] characterHolderConstitutionIncrease = new String[14];
    public static String[] characterHolderDexterityIncrease = new String[14];
    public static String[] characterHolderIntelligenceIncrease = new String[14];
    public static String[] characterHolderArmorIncrease = new String[14];
    public static String[] characterHolderElementalArmorIncrease = new String[14];
    public static String[] characterHolderDamageIncreasePercent = new String[14];
    public static String[] characterHolderElementalDamageIncreasePercent = new String[14];
    public static String[] characterHolderExpIncreasePercent = new String[14];
    public static String[] characterHolderGoldIncreasePercent = new String[14];
    public static String[] characterHolderLuckIncreasePercent = new String[14];
    public static String[] characterHolderLightModifierPercent = new String[14];
    /**
     * Parsed with Integer.parseInt on item slots, so there it must be integer text.
     */
    public static String[] characterHolderQuantity = new String[14];
    /**
     * Looter and lootee hold "no" when absent. Any other value marks the slot as looted equipment.
     */
    public static String[] characterHolderLooter = new String[14];
    public static String[] characterHolderLootee = new String[14];
    /**
     * Plus level as text. Only the exact string "0" is treated as having no plus.
     */
    public static String[] characterHolderPlus = new String[14];
    /**
     * Character level compared against each slot's required level. It starts at 1 until it is
     * assigned elsewhere.
     */
    public static int lblLevelVal = 1;




    // Show the weapon, armor or item popup for the given character holder slot
    public void showCtrlPopup(final int iPanelNumber) {
        // Opens the popup matching the slot's type and fills every label from the arrays at
        // iPanelNumber. An index outside 0 to 13 throws ArrayIndexOutOfBoundsException. A null
        // type entry throws NullPointerException here, before any popup opens. A type other than
        // "W", "A" or "I" does nothing. Only the popup of the same type is closed first, so popups
        // of other types stay open.
        if (characterHolderWAIType[iPanelNumber].equals("W")) {

            /*  ++++++++++++++++++++++++++++++++++++++++++++++++++++++
                +++++++++++++++++++ Weapon Popup Panel +++++++++++++++++++++++
                ++++++++++++++++++++++++++++++++++++++++++++++++++++
                ++++++++++++++++++++++++++++++++++++++++++++++++++
                ++++++++++++++++++++++++++++++++++++++++++++++++++
                ++++++++++++++++++++++++++++++++++++++++++++++++++++++
            */
            // Display Weapon Popup Panel in Game Activity
            if (PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                // Close any weapon popup already on screen before opening a new one, so only one
                // weapon popup window exists. The null check keeps dismiss from being called on a
                // cleared window while the flag is still set.
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }
            // The popup is shown before any lookup below, because those lookups all read
            // PopupWeaponPanel.popupWeaponView.
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            PopupWeaponPanel.isViewVisible = true;

            // Set rarity of popup
            TextView lblGamePopupWeaponName = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // Rarity must be integer text, or parseInt throws NumberFormatException. It is parsed
            // again for each comparison. If it matches none of the four rarities, the name keeps
            // whatever color it already had.
            if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.COMMON.index()) {
                lblGamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UNCOMMON.index()) {
                lblGamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.RARE.index()) {
                lblGamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UBER.index()) {
                lblGamePopupWeaponName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }

            // Set image on popup
            ImageView imgvwGamePopupWeaponImageview = (ImageView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_imageview);
            // A ".png" name is drawn from BitmapStore. A ".gif" name is loaded by Glide from the
            // MelveZo folder under the app's external files directory. An empty name clears
            // the image to transparent. Any other name leaves the image view as it was.
            if (characterHolderFilename[iPanelNumber].endsWith(".png")) {
                imgvwGamePopupWeaponImageview.setImageBitmap(BitmapStore.get().getBitmap(characterHolderFilename[iPanelNumber]));
            }
            else if (characterHolderFilename[iPanelNumber].endsWith(".gif")) {
                // The animated image is sized to ScreenUtils.getDPFromPixels(32) in both width and
                // height.
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + characterHolderFilename[iPanelNumber]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imgvwGamePopupWeaponImageview);
            }
            else if (characterHolderFilename[iPanelNumber].equals("")) {
                imgvwGamePopupWeaponImageview.setImageResource(android.R.color.transparent);
            }

            // Set Name of popup
            lblGamePopupWeaponName.setText(characterHolderName[iPanelNumber]);


            // Set Description
            TextView lblGamePopupWeaponDescription = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
            lblGamePopupWeaponDescription.setText(characterHolderDescription[iPanelNumber]);


            // Set Required Strength + Color
            TextView lblGamePopupWeaponRequiredStr = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            lblGamePopupWeaponRequiredStr.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + characterHolderRequiredStr[iPanelNumber]);
            // The color compares the character's total strength with this slot's requirement text.
            // The same pattern follows for constitution, dexterity and intelligence.
            lblGamePopupWeaponRequiredStr.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalStrength(), characterHolderRequiredStr[iPanelNumber])));
            // Set Required Constitution + Color
            TextView lblGamePopupWeaponRequiredCon = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_constitution);
            lblGamePopupWeaponRequiredCon.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredconstitution_text) + " " + characterHolderRequiredCon[iPanelNumber]);
            lblGamePopupWeaponRequiredCon.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalConstitution(), characterHolderRequiredCon[iPanelNumber])));
            // Set Required Dexterity + Color
            TextView lblGamePopupWeaponRequiredDex = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_dexterity);
            lblGamePopupWeaponRequiredDex.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requireddexterity_text) + " " + characterHolderRequiredDex[iPanelNumber]);
            lblGamePopupWeaponRequiredDex.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalDexterity(), characterHolderRequiredDex[iPanelNumber])));
            // Set Required Intelligence + Color
            TextView lblGamePopupWeaponRequiredInt = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_intelligence);
            lblGamePopupWeaponRequiredInt.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredintelligence_text) + " " + characterHolderRequiredInt[iPanelNumber]);
            lblGamePopupWeaponRequiredInt.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(CharacterPanel.getTotalIntelligence(), characterHolderRequiredInt[iPanelNumber])));
            // Set Required Level + Color
            TextView lblGamePopupWeaponRequiredLvl = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_level);
            lblGamePopupWeaponRequiredLvl.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredlevel_text) + " " + characterHolderRequiredLvl[iPanelNumber]);
            // The level is turned into text so it can be compared in the same string form as the
            // requirement.
            lblGamePopupWeaponRequiredLvl.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(lblLevelVal), characterHolderRequiredLvl[iPanelNumber])));
            // Set Required Skill + Color
            TextView lblGamePopupWeaponRequiredSkill = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            lblGamePopupWeaponRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + characterHolderRequiredSkill[iPanelNumber]);
            // On weapons, the weapon class is passed as the skill type to check, rather than
            // characterHolderRequiredSkillType.
            lblGamePopupWeaponRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(characterHolderWeaponClass[iPanelNumber], characterHolderRequiredSkill[iPanelNumber])));

            // Set weapon type
            TextView lblGamePopupWeaponWeaponType = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            lblGamePopupWeaponWeaponType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + characterHolderWeaponClass[iPanelNumber]);

            // Set Hit Minimum
            TextView lblGamePopupWeaponHitMin = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
            lblGamePopupWeaponHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + characterHolderHitMin[iPanelNumber]);
            // Set Hit Maximum
            TextView lblGamePopupWeaponHitMax = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
            lblGamePopupWeaponHitMax.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + characterHolderHitMax[iPanelNumber]);
            // Set Speed
            TextView lblGamePopupWeaponSpeed = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
            lblGamePopupWeaponSpeed.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + characterHolderSpeed[iPanelNumber]);
            // Set Damage Per Second
            TextView lblGamePopupWeaponDamagePerSecond = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // Worked example: hit 10 to 20 averages 15, and elemental hit 4 to 6 averages 5,
            // giving 20 per swing. All four values must be integer text, or NumberFormatException
            // is thrown before the label is set.
            double dblAverageDamage = ((double)Integer.parseInt(characterHolderHitMin[iPanelNumber]) + (double)Integer.parseInt(characterHolderHitMax[iPanelNumber])) / 2d;
            double dblAverageElementalDamage = ((double)Integer.parseInt(characterHolderEHitMin[iPanelNumber]) + (double)Integer.parseInt(characterHolderEHitMax[iPanelNumber])) / 2d;
            double dblTotalDamagePerSwing = (dblAverageDamage + dblAverageElementalDamage);
            // Speed is divided by 1000. A speed of 1500 gives 1.5, so the shown value is 20 / 1.5
            // = 13.33, and a speed of 500 gives 20 / 0.5 = 40. A speed of "0" makes the divisor 0,
            // and double division then yields Infinity rather than throwing.
            double dblNumberOfSwingsPerSecond = (double)Integer.parseInt(characterHolderSpeed[iPanelNumber]) / 1000d;
            double dblDamagePerSecond = dblTotalDamagePerSwing / dblNumberOfSwingsPerSecond;
            // Fraction digits are optional in this pattern, so 40.0 prints as "40".
            DecimalFormat dfDamagePerSecond = new DecimalFormat("#.##");  // #.## rounds decimal places to two digits
            lblGamePopupWeaponDamagePerSecond.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + dfDamagePerSecond.format(dblDamagePerSecond));


            // Set Elemental Hit Minimum
            TextView lblGamePopupWeaponEHitMin = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            lblGamePopupWeaponEHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + characterHolderEHitMin[iPanelNumber]);
            // Set Elemental Hit Maximum
            TextView lblGamePopupWeaponEHitMax = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            lblGamePopupWeaponEHitMax.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + characterHolderEHitMax[iPanelNumber]);
            // Set Elemental Type
            TextView lblGamePopupWeaponElementalType = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            lblGamePopupWeaponElementalType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + characterHolderElementalType[iPanelNumber]);

            // Set health increase
            TextView lblGamePopupWeaponHealthIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            lblGamePopupWeaponHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + characterHolderHealthIncrease[iPanelNumber]);
            // Every bonus label below follows this pattern: raw text after the caption, with the
            // color chosen from that same raw text.
            lblGamePopupWeaponHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderHealthIncrease[iPanelNumber])));
            // Set mana increase
            TextView lblGamePopupWeaponManaIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
            lblGamePopupWeaponManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + characterHolderManaIncrease[iPanelNumber]);
            lblGamePopupWeaponManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderManaIncrease[iPanelNumber])));
            // Set skill type increase
            TextView lblGamePopupWeaponSkillTypeIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
            lblGamePopupWeaponSkillTypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + characterHolderSkillType[iPanelNumber]);
            lblGamePopupWeaponSkillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillType[iPanelNumber])));
            // Set skill increase
            TextView lblGamePopupWeaponSkillIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skill_increase);
            lblGamePopupWeaponSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skillincrease_text) + " " + characterHolderSkillIncrease[iPanelNumber]);
            lblGamePopupWeaponSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillIncrease[iPanelNumber])));
            // Set strength increase
            TextView lblGamePopupWeaponStrengthIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_strength_increase);
            lblGamePopupWeaponStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_strengthincrease_text) + " " + characterHolderStrengthIncrease[iPanelNumber]);
            lblGamePopupWeaponStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderStrengthIncrease[iPanelNumber])));
            // Set constitution increase
            TextView lblGamePopupWeaponConstitutionIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_constitution_increase);
            lblGamePopupWeaponConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_constitutionincrease_text) + " " + characterHolderConstitutionIncrease[iPanelNumber]);
            lblGamePopupWeaponConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderConstitutionIncrease[iPanelNumber])));
            // Set dexterity increase
            TextView lblGamePopupWeaponDexterityIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_dexterity_increase);
            lblGamePopupWeaponDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_dexterityincrease_text) + " " + characterHolderDexterityIncrease[iPanelNumber]);
            lblGamePopupWeaponDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDexterityIncrease[iPanelNumber])));
            // Set intelligence increase
            TextView lblGamePopupWeaponIntelligenceIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_intelligence_increase);
            lblGamePopupWeaponIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_intelligenceincrease_text) + " " + characterHolderIntelligenceIncrease[iPanelNumber]);
            lblGamePopupWeaponIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderIntelligenceIncrease[iPanelNumber])));
            // Set armor increase
            TextView lblGamePopupWeaponArmorIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_armor_increase);
            lblGamePopupWeaponArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_armorincrease_text) + " " + characterHolderArmorIncrease[iPanelNumber]);
            lblGamePopupWeaponArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderArmorIncrease[iPanelNumber])));
            // Set elemental armor increase
            TextView lblGamePopupWeaponElementalArmorIncrease = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_armor_increase);
            lblGamePopupWeaponElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalarmorincrease_text) + " " + characterHolderElementalArmorIncrease[iPanelNumber]);
            lblGamePopupWeaponElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalArmorIncrease[iPanelNumber])));
            // Set damage increase percent
            TextView lblGamePopupWeaponDamageIncreasePercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_increase_percent);
            lblGamePopupWeaponDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damageincreasepercent_text) + " " + characterHolderDamageIncreasePercent[iPanelNumber]);
            lblGamePopupWeaponDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDamageIncreasePercent[iPanelNumber])));
            // Set elemental damage increase percent
            TextView lblGamePopupWeaponElementalDamageIncreasePercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_damage_increase_percent);
            lblGamePopupWeaponElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementaldamageincreasepercent_text) + " " + characterHolderElementalDamageIncreasePercent[iPanelNumber]);
            lblGamePopupWeaponElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalDamageIncreasePercent[iPanelNumber])));
            // Set exp increase percent
            TextView lblGamePopupWeaponExpIncreasePercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_exp_increase_percent);
            lblGamePopupWeaponExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_expincreasepercent_text) + " " + characterHolderExpIncreasePercent[iPanelNumber]);
            lblGamePopupWeaponExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderExpIncreasePercent[iPanelNumber])));
            // Set gold increase percent
            TextView lblGamePopupWeaponGoldIncreasePercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_gold_increase_percent);
            lblGamePopupWeaponGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_goldincreasepercent_text) + " " + characterHolderGoldIncreasePercent[iPanelNumber]);
            lblGamePopupWeaponGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderGoldIncreasePercent[iPanelNumber])));
            // Set Luck increase percent
            TextView lblGamePopupWeaponLuckIncreasePercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_luck_increase_percent);
            lblGamePopupWeaponLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_luckincreasepercent_text) + " " + characterHolderLuckIncreasePercent[iPanelNumber]);
            lblGamePopupWeaponLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLuckIncreasePercent[iPanelNumber])));
            // Set light modifier percent
            TextView lblGamePopupWeaponLightModifierPercent = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_light_modifier_percent);
            lblGamePopupWeaponLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lightmodifierpercent_text) + " " + characterHolderLightModifierPercent[iPanelNumber]);
            lblGamePopupWeaponLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLightModifierPercent[iPanelNumber])));


            // Set Looted by
            TextView lblGamePopupWeaponLootee = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
            lblGamePopupWeaponLootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + characterHolderLootee[iPanelNumber]);
            // Looter and lootee colors come from GameActivity.getLootedWAColor applied to the raw
            // text, so "no" goes through the same call as a name.
            lblGamePopupWeaponLootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(characterHolderLootee[iPanelNumber])));
            // Set Looter
            TextView lblGamePopupWeaponLooter = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
            lblGamePopupWeaponLooter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + characterHolderLooter[iPanelNumber]);
            lblGamePopupWeaponLooter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(characterHolderLooter[iPanelNumber])));


            // If the slotted item is not a weapon (or armor), do not display the numbered background (plus name) or the number of the plus
            if (!characterHolderWAIType[iPanelNumber].equals("W") && !characterHolderWAIType[iPanelNumber].equals("A")) {
                imgvwGamePopupWeaponImageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
            } else {
                // Determine whether this is looted eq (has a looter or lootee)
                boolean isLootedEq = false;
                // If either field differs from "no", the slot counts as looted. That flag goes to
                // getPlusResource together with the plus value to choose the image background. The
                // last argument is always false here.
                if (!characterHolderLooter[iPanelNumber].equals("no") || !characterHolderLootee[iPanelNumber].equals("no")) {
                    isLootedEq = true;
                }
                // Set + for popup
                imgvwGamePopupWeaponImageview.setBackgroundResource(GameActivity.getPlusResource(characterHolderPlus[iPanelNumber], isLootedEq, false));
            }

            // Set + number and + color, as well as color of hit and elemental hit textviews
            TextView lblGamePopupWeaponPlus = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
            // Only the exact text "0" counts as no plus: the plus label is blanked and the four
            // hit labels go back to the light theme color. Any other value shows "+" followed by
            // the value, so "3" reads "+3". The same plus color is then applied to the plus label
            // and the four hit labels, so they match.
            if (characterHolderPlus[iPanelNumber].equals("0")) {
                lblGamePopupWeaponPlus.setText("");
                lblGamePopupWeaponPlus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupWeaponHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupWeaponHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupWeaponEHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupWeaponEHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                lblGamePopupWeaponPlus.setText("+" + characterHolderPlus[iPanelNumber]);
                int colorValue = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(characterHolderPlus[iPanelNumber]));
                lblGamePopupWeaponPlus.setTextColor(colorValue);
                lblGamePopupWeaponHitMin.setTextColor(colorValue);
                lblGamePopupWeaponHitMax.setTextColor(colorValue);
                lblGamePopupWeaponEHitMin.setTextColor(colorValue);
                lblGamePopupWeaponEHitMax.setTextColor(colorValue);
            }

        }



        /*  ++++++++++++++++++++++++++++++++++++++++++++++++++++++
            +++++++++++++++++++ Armor Popup Panel ++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++++++
         */
        else if (characterHolderWAIType[iPanelNumber].equals("A")) {
            // Display Armor Popup Panel in Game Activity
            if (PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
                // Close any armor popup already on screen, so only one armor popup window exists
                // before a new one is shown.
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }
            // The popup is shown before the lookups below, because those lookups read
            // PopupArmorPanel.popupArmorView.
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            // Set rarity popup
            TextView lblGamePopupArmorName = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            // Rarity must be integer text, or parseInt throws NumberFormatException. If it matches
            // none of the four rarities, the name keeps its earlier color.
            if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.COMMON.index()) {
                lblGamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UNCOMMON.index()) {
                lblGamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.RARE.index()) {
                lblGamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UBER.index()) {
                lblGamePopupArmorName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            lblGamePopupArmorName.setText(characterHolderName[iPanelNumber]);

            // Set image on popup
            ImageView imgvwGamePopupArmorImageview = (ImageView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            // Same image rules as for weapons: png from BitmapStore, gif through Glide at 32 sized
            // by getDPFromPixels, empty name cleared. Any other name leaves the image unchanged.
            if (characterHolderFilename[iPanelNumber].endsWith(".png")) {
                imgvwGamePopupArmorImageview.setImageBitmap(BitmapStore.get().getBitmap(characterHolderFilename[iPanelNumber]));
            }
            else if (characterHolderFilename[iPanelNumber].endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + characterHolderFilename[iPanelNumber]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imgvwGamePopupArmorImageview);
            }
            else if (characterHolderFilename[iPanelNumber].equals("")) {
                imgvwGamePopupArmorImageview.setImageResource(android.R.color.transparent);
            }


            // Set Description
            TextView lblGamePopupArmorDescription = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_description);
            lblGamePopupArmorDescription.setText(characterHolderDescription[iPanelNumber]);

            // Set Required Strength + Color
            TextView lblGamePopupArmorRequiredStr = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_strength);
            lblGamePopupArmorRequiredStr.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredstrength_text) + " " + characterHolderRequiredStr[iPanelNumber]);
            // The requirement colors compare the character's totals and level with this slot's
            // requirement text, the same way as for weapons.
            lblGamePopupArmorRequiredStr.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalStrength(), characterHolderRequiredStr[iPanelNumber])));
            // Set Required Constitution + Color
            TextView lblGamePopupArmorRequiredCon = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_constitution);
            lblGamePopupArmorRequiredCon.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredconstitution_text) + " " + characterHolderRequiredCon[iPanelNumber]);
            lblGamePopupArmorRequiredCon.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalConstitution(), characterHolderRequiredCon[iPanelNumber])));
            // Set Required Dexterity + Color
            TextView lblGamePopupArmorRequiredDex = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_dexterity);
            lblGamePopupArmorRequiredDex.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requireddexterity_text) + " " + characterHolderRequiredDex[iPanelNumber]);
            lblGamePopupArmorRequiredDex.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalDexterity(), characterHolderRequiredDex[iPanelNumber])));
            // Set Required Intelligence + Color
            TextView lblGamePopupArmorRequiredInt = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_intelligence);
            lblGamePopupArmorRequiredInt.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredintelligence_text) + " " + characterHolderRequiredInt[iPanelNumber]);
            lblGamePopupArmorRequiredInt.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalIntelligence(), characterHolderRequiredInt[iPanelNumber])));
            // Set Required Level + Color
            TextView lblGamePopupArmorRequiredLvl = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_level);
            lblGamePopupArmorRequiredLvl.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredlevel_text) + " " + characterHolderRequiredLvl[iPanelNumber]);
            lblGamePopupArmorRequiredLvl.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(lblLevelVal), characterHolderRequiredLvl[iPanelNumber])));
            // Set Required Skill + Color
            TextView lblGamePopupArmorRequiredSkill = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skill);
            lblGamePopupArmorRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskill_text) + " " + characterHolderRequiredSkill[iPanelNumber]);
            // On armor, the skill check uses the slot's required skill type. The type is also
            // shown on its own label below.
            lblGamePopupArmorRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(characterHolderRequiredSkillType[iPanelNumber], characterHolderRequiredSkill[iPanelNumber])));
            // Set Required Skill Type
            TextView lblGamePopupArmorRequiredSkillType = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            lblGamePopupArmorRequiredSkillType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + characterHolderRequiredSkillType[iPanelNumber]);

            // Set Armor
            TextView lblGamePopupArmorArmor = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor);
            // The armor and elemental armor labels are set here. Their colors are set further down
            // from the plus value.
            lblGamePopupArmorArmor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armor_text) + " " + characterHolderArmor[iPanelNumber]);
            // Set Elemental Type
            TextView lblGamePopupArmorElementalType = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_type);
            lblGamePopupArmorElementalType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaltype_text) + " " + characterHolderElementalType[iPanelNumber]);
            // Set Elemental Armor
            TextView lblGamePopupArmorElementalArmor = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor);
            lblGamePopupArmorElementalArmor.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmor_text) + " " + characterHolderElementalArmor[iPanelNumber]);

            // Set health increase
            TextView lblGamePopupArmorHealthIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_health_increase);
            lblGamePopupArmorHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_healthincrease_text) + " " + characterHolderHealthIncrease[iPanelNumber]);
            lblGamePopupArmorHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderHealthIncrease[iPanelNumber])));
            // Set mana increase
            TextView lblGamePopupArmorManaIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_mana_increase);
            lblGamePopupArmorManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_manaincrease_text) + " " + characterHolderManaIncrease[iPanelNumber]);
            lblGamePopupArmorManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderManaIncrease[iPanelNumber])));
            // Set skill type increase
            TextView lblGamePopupArmorSkillTypeIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skilltype_increase);
            lblGamePopupArmorSkillTypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skilltype_text) + " " + characterHolderSkillType[iPanelNumber]);
            lblGamePopupArmorSkillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillType[iPanelNumber])));
            // Set skill increase
            TextView lblGamePopupArmorSkillIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_skill_increase);
            lblGamePopupArmorSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_skillincrease_text) + " " + characterHolderSkillIncrease[iPanelNumber]);
            lblGamePopupArmorSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillIncrease[iPanelNumber])));
            // Set strength increase
            TextView lblGamePopupArmorStrengthIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_strength_increase);
            lblGamePopupArmorStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_strengthincrease_text) + " " + characterHolderStrengthIncrease[iPanelNumber]);
            lblGamePopupArmorStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderStrengthIncrease[iPanelNumber])));
            // Set constitution increase
            TextView lblGamePopupArmorConstitutionIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_constitution_increase);
            lblGamePopupArmorConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_constitutionincrease_text) + " " + characterHolderConstitutionIncrease[iPanelNumber]);
            lblGamePopupArmorConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderConstitutionIncrease[iPanelNumber])));
            // Set dexterity increase
            TextView lblGamePopupArmorDexterityIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_dexterity_increase);
            lblGamePopupArmorDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_dexterityincrease_text) + " " + characterHolderDexterityIncrease[iPanelNumber]);
            lblGamePopupArmorDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDexterityIncrease[iPanelNumber])));
            // Set intelligence increase
            TextView lblGamePopupArmorIntelligenceIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_intelligence_increase);
            lblGamePopupArmorIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_intelligenceincrease_text) + " " + characterHolderIntelligenceIncrease[iPanelNumber]);
            lblGamePopupArmorIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderIntelligenceIncrease[iPanelNumber])));
            // Set armor increase
            TextView lblGamePopupArmorArmorIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_armor_increase);
            lblGamePopupArmorArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_armorincrease_text) + " " + characterHolderArmorIncrease[iPanelNumber]);
            lblGamePopupArmorArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderArmorIncrease[iPanelNumber])));
            // Set elemental armor increase
            TextView lblGamePopupArmorElementalArmorIncrease = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_armor_increase);
            lblGamePopupArmorElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementalarmorincrease_text) + " " + characterHolderElementalArmorIncrease[iPanelNumber]);
            lblGamePopupArmorElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalArmorIncrease[iPanelNumber])));
            // Set damage increase percent
            TextView lblGamePopupArmorDamageIncreasePercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_damage_increase_percent);
            lblGamePopupArmorDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_damageincreasepercent_text) + " " + characterHolderDamageIncreasePercent[iPanelNumber]);
            lblGamePopupArmorDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDamageIncreasePercent[iPanelNumber])));
            // Set elemental damage increase percent
            TextView lblGamePopupArmorElementalDamageIncreasePercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_elemental_damage_increase_percent);
            lblGamePopupArmorElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_elementaldamageincreasepercent_text) + " " + characterHolderElementalDamageIncreasePercent[iPanelNumber]);
            lblGamePopupArmorElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalDamageIncreasePercent[iPanelNumber])));
            // Set exp increase percent
            TextView lblGamePopupArmorExpIncreasePercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_exp_increase_percent);
            lblGamePopupArmorExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_expincreasepercent_text) + " " + characterHolderExpIncreasePercent[iPanelNumber]);
            lblGamePopupArmorExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderExpIncreasePercent[iPanelNumber])));
            // Set gold increase percent
            TextView lblGamePopupArmorGoldIncreasePercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_gold_increase_percent);
            lblGamePopupArmorGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_goldincreasepercent_text) + " " + characterHolderGoldIncreasePercent[iPanelNumber]);
            lblGamePopupArmorGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderGoldIncreasePercent[iPanelNumber])));
            // Set Luck increase percent
            TextView lblGamePopupArmorLuckIncreasePercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_luck_increase_percent);
            lblGamePopupArmorLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_luckincreasepercent_text) + " " + characterHolderLuckIncreasePercent[iPanelNumber]);
            lblGamePopupArmorLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLuckIncreasePercent[iPanelNumber])));
            // Set light modifier percent
            TextView lblGamePopupArmorLightModifierPercent = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_light_modifier_percent);
            lblGamePopupArmorLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lightmodifierpercent_text) + " " + characterHolderLightModifierPercent[iPanelNumber]);
            lblGamePopupArmorLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLightModifierPercent[iPanelNumber])));


            // Set Looted by
            TextView lblGamePopupArmorLootee = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_lootee);
            lblGamePopupArmorLootee.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_lootee_text) + " " + characterHolderLootee[iPanelNumber]);
            lblGamePopupArmorLootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(characterHolderLootee[iPanelNumber])));
            // Set Looter
            TextView lblGamePopupArmorLooter = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_looter);
            lblGamePopupArmorLooter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_looter_text) + " " + characterHolderLooter[iPanelNumber]);
            lblGamePopupArmorLooter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(characterHolderLooter[iPanelNumber])));


            // If the slotted item is not a weapon (or armor), do not display the numbered background (plus name) or the number of the plus
            if (!characterHolderWAIType[iPanelNumber].equals("W") && !characterHolderWAIType[iPanelNumber].equals("A")) {
                imgvwGamePopupArmorImageview.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
            } else {
                // Determine whether this is looted eq (has a looter or lootee)
                boolean isLootedEq = false;
                // If either looter or lootee differs from "no", the slot counts as looted. That
                // flag chooses the plus background together with the plus value.
                if (!characterHolderLooter[iPanelNumber].equals("no") || !characterHolderLootee[iPanelNumber].equals("no")) {
                    isLootedEq = true;
                }
                // Set + for popup
                imgvwGamePopupArmorImageview.setBackgroundResource(GameActivity.getPlusResource(characterHolderPlus[iPanelNumber], isLootedEq, false));
            }

            // Set + number and + color, as well as color of armor and elemental armor textviews
            TextView lblGamePopupArmorPlus = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
            // Only the exact text "0" blanks the plus label and resets the armor and elemental
            // armor labels to the light theme color. Any other value shows "+" with the value and
            // applies the plus color to all three labels.
            if (characterHolderPlus[iPanelNumber].equals("0")) {
                lblGamePopupArmorPlus.setText("");
                lblGamePopupArmorPlus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupArmorArmor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                lblGamePopupArmorElementalArmor.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                lblGamePopupArmorPlus.setText("+" + characterHolderPlus[iPanelNumber]);
                int colorValue = MyCommandReceiver.GetColorById(GameActivity.getPlusColor(characterHolderPlus[iPanelNumber]));
                lblGamePopupArmorPlus.setTextColor(colorValue);
                lblGamePopupArmorArmor.setTextColor(colorValue);
                lblGamePopupArmorElementalArmor.setTextColor(colorValue);
            }

        }



        /*  ++++++++++++++++++++++++++++++++++++++++++++++++++++++
            +++++++++++++++++++ Item Popup Panel +++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++
            ++++++++++++++++++++++++++++++++++++++++++++++++++++++
        */
        else if (characterHolderWAIType[iPanelNumber].equals("I")) {
            // Display Item Popup Panel in Game Activity
            if (PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null) {
                // Close any item popup already on screen, so only one item popup window exists
                // before a new one is shown.
                PopupItemPanel.popupItemPopupWindow.dismiss();
                PopupItemPanel.popupItemPopupWindow = null;
                PopupItemPanel.isViewVisible = false;
            }
            // The popup is shown before the lookups below, because those lookups read
            // PopupItemPanel.popupItemView.
            GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
            PopupItemPanel.isViewVisible = true;

            // Set rarity of popup
            TextView lblGamePopupItemName = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
            // Rarity must be integer text, or parseInt throws NumberFormatException. If it matches
            // none of the four rarities, the name keeps its earlier color.
            if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.COMMON.index()) {
                lblGamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_COMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UNCOMMON.index()) {
                lblGamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UNCOMMON_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.RARE.index()) {
                lblGamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_RARE_TEXT));
            } else if (Integer.parseInt(characterHolderRarity[iPanelNumber]) == GameActivity.Rarity.UBER.index()) {
                lblGamePopupItemName.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_RARITY_UBER_TEXT));
            }
            lblGamePopupItemName.setText(characterHolderName[iPanelNumber]);

            // Set image on popup
            ImageView imgvwGamePopupItemImageview = (ImageView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_imageview);
            // Same image rules as the other popups: png from BitmapStore, gif through Glide, empty
            // name cleared. Any other name leaves the image unchanged.
            if (characterHolderFilename[iPanelNumber].endsWith(".png")) {
                imgvwGamePopupItemImageview.setImageBitmap(BitmapStore.get().getBitmap(characterHolderFilename[iPanelNumber]));
            }
            else if (characterHolderFilename[iPanelNumber].endsWith(".gif")) {
                GlideApp.with(MyCommandReceiver.GetActiveActivity())
                        .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + characterHolderFilename[iPanelNumber]))
                        .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                        .into(imgvwGamePopupItemImageview);
            }
            else if (characterHolderFilename[iPanelNumber].equals("")) {
                imgvwGamePopupItemImageview.setImageResource(android.R.color.transparent);
            }

            // Set quantity
            TextView lblGamePopupItemQuantity = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity);
            // Quantity must be integer text, or NumberFormatException is thrown here. It is shown
            // in parentheses through GameActivity.thousandsCommasNumberFormatter.
            int quantity = Integer.parseInt(characterHolderQuantity[iPanelNumber]);
            lblGamePopupItemQuantity.setText("("+GameActivity.thousandsCommasNumberFormatter.format(quantity)+")");

            // Set Description
            TextView lblGamePopupItemDescription = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_description);
            lblGamePopupItemDescription.setText(characterHolderDescription[iPanelNumber]);

            // Set Required Strength + Color
            TextView lblGamePopupItemRequiredStr = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_strength);
            lblGamePopupItemRequiredStr.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredstrength_text) + " " + characterHolderRequiredStr[iPanelNumber]);
            lblGamePopupItemRequiredStr.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalStrength(), characterHolderRequiredStr[iPanelNumber])));
            // Set Required Constitution + Color
            TextView lblGamePopupItemRequiredCon = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_constitution);
            lblGamePopupItemRequiredCon.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredconstitution_text) + " " + characterHolderRequiredCon[iPanelNumber]);
            lblGamePopupItemRequiredCon.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalConstitution(), characterHolderRequiredCon[iPanelNumber])));
            // Set Required Dexterity + Color
            TextView lblGamePopupItemRequiredDex = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_dexterity);
            lblGamePopupItemRequiredDex.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requireddexterity_text) + " " + characterHolderRequiredDex[iPanelNumber]);
            lblGamePopupItemRequiredDex.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalDexterity(), characterHolderRequiredDex[iPanelNumber])));
            // Set Required Intelligence + Color
            TextView lblGamePopupItemRequiredInt = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_intelligence);
            lblGamePopupItemRequiredInt.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredintelligence_text) + " " + characterHolderRequiredInt[iPanelNumber]);
            lblGamePopupItemRequiredInt.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(getTotalIntelligence(), characterHolderRequiredInt[iPanelNumber])));
            // Set Required Level + Color
            TextView lblGamePopupItemRequiredLvl = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
            lblGamePopupItemRequiredLvl.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + characterHolderRequiredLvl[iPanelNumber]);
            lblGamePopupItemRequiredLvl.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(lblLevelVal), characterHolderRequiredLvl[iPanelNumber])));
            // Set Required Skill + Color
            if (characterHolderRequiredSkillType[iPanelNumber].equals("None")) {
                // A required skill type of exactly "None" means no skill requirement. A dash is
                // shown in the light theme color, and no skill check runs.
                TextView lblGamePopupItemRequiredSkill = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                lblGamePopupItemRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " -");
                lblGamePopupItemRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                // For any other skill type, the required skill is shown and colored by checking it
                // against that type.
                TextView lblGamePopupItemRequiredSkill = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                lblGamePopupItemRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + characterHolderRequiredSkill[iPanelNumber]);
                lblGamePopupItemRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(characterHolderRequiredSkillType[iPanelNumber], characterHolderRequiredSkill[iPanelNumber])));
            }
            // Set Required Skill Type
            TextView lblGamePopupItemRequiredSkillType = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
            // The skill type is shown as raw text, including "None".
            lblGamePopupItemRequiredSkillType.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + characterHolderRequiredSkillType[iPanelNumber]);

            // Set health increase
            TextView lblGamePopupItemHealthIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_health_increase);
            // Item bonuses follow the same pattern as the other popups: raw text after the
            // caption, with the color chosen from that text.
            lblGamePopupItemHealthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_healthincrease_text) + " " + characterHolderHealthIncrease[iPanelNumber]);
            lblGamePopupItemHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderHealthIncrease[iPanelNumber])));
            // Set mana increase
            TextView lblGamePopupItemManaIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_mana_increase);
            lblGamePopupItemManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_manaincrease_text) + " " + characterHolderManaIncrease[iPanelNumber]);
            lblGamePopupItemManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderManaIncrease[iPanelNumber])));
            // Set skill type increase
            TextView lblGamePopupItemSkillTypeIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skilltype_increase);
            lblGamePopupItemSkillTypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skilltype_text) + " " + characterHolderSkillType[iPanelNumber]);
            lblGamePopupItemSkillTypeIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillType[iPanelNumber])));
            // Set skill increase
            TextView lblGamePopupItemSkillIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_skill_increase);
            lblGamePopupItemSkillIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_skillincrease_text) + " " + characterHolderSkillIncrease[iPanelNumber]);
            lblGamePopupItemSkillIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderSkillIncrease[iPanelNumber])));
            // Set strength increase
            TextView lblGamePopupItemStrengthIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_strength_increase);
            lblGamePopupItemStrengthIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_strengthincrease_text) + " " + characterHolderStrengthIncrease[iPanelNumber]);
            lblGamePopupItemStrengthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderStrengthIncrease[iPanelNumber])));
            // Set constitution increase
            TextView lblGamePopupItemConstitutionIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_constitution_increase);
            lblGamePopupItemConstitutionIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_constitutionincrease_text) + " " + characterHolderConstitutionIncrease[iPanelNumber]);
            lblGamePopupItemConstitutionIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderConstitutionIncrease[iPanelNumber])));
            // Set dexterity increase
            TextView lblGamePopupItemDexterityIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_dexterity_increase);
            lblGamePopupItemDexterityIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_dexterityincrease_text) + " " + characterHolderDexterityIncrease[iPanelNumber]);
            lblGamePopupItemDexterityIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDexterityIncrease[iPanelNumber])));
            // Set intelligence increase
            TextView lblGamePopupItemIntelligenceIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_intelligence_increase);
            lblGamePopupItemIntelligenceIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_intelligenceincrease_text) + " " + characterHolderIntelligenceIncrease[iPanelNumber]);
            lblGamePopupItemIntelligenceIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderIntelligenceIncrease[iPanelNumber])));
            // Set armor increase
            TextView lblGamePopupItemArmorIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_armor_increase);
            lblGamePopupItemArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_armorincrease_text) + " " + characterHolderArmorIncrease[iPanelNumber]);
            lblGamePopupItemArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderArmorIncrease[iPanelNumber])));
            // Set elemental armor increase
            TextView lblGamePopupItemElementalArmorIncrease = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_armor_increase);
            lblGamePopupItemElementalArmorIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementalarmorincrease_text) + " " + characterHolderElementalArmorIncrease[iPanelNumber]);
            lblGamePopupItemElementalArmorIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalArmorIncrease[iPanelNumber])));
            // Set damage increase percent
            TextView lblGamePopupItemDamageIncreasePercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_damage_increase_percent);
            lblGamePopupItemDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_damageincreasepercent_text) + " " + characterHolderDamageIncreasePercent[iPanelNumber]);
            lblGamePopupItemDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderDamageIncreasePercent[iPanelNumber])));
            // Set elemental damage increase percent
            TextView lblGamePopupItemElementalDamageIncreasePercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_elemental_damage_increase_percent);
            lblGamePopupItemElementalDamageIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_elementaldamageincreasepercent_text) + " " + characterHolderElementalDamageIncreasePercent[iPanelNumber]);
            lblGamePopupItemElementalDamageIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderElementalDamageIncreasePercent[iPanelNumber])));
            // Set exp increase percent
            TextView lblGamePopupItemExpIncreasePercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_exp_increase_percent);
            lblGamePopupItemExpIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_expincreasepercent_text) + " " + characterHolderExpIncreasePercent[iPanelNumber]);
            lblGamePopupItemExpIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderExpIncreasePercent[iPanelNumber])));
            // Set gold increase percent
            TextView lblGamePopupItemGoldIncreasePercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_gold_increase_percent);
            lblGamePopupItemGoldIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_goldincreasepercent_text) + " " + characterHolderGoldIncreasePercent[iPanelNumber]);
            lblGamePopupItemGoldIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderGoldIncreasePercent[iPanelNumber])));
            // Set Luck increase percent
            TextView lblGamePopupItemLuckIncreasePercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_luck_increase_percent);
            lblGamePopupItemLuckIncreasePercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_luckincreasepercent_text) + " " + characterHolderLuckIncreasePercent[iPanelNumber]);
            lblGamePopupItemLuckIncreasePercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLuckIncreasePercent[iPanelNumber])));
            // Set light modifier percent
            TextView lblGamePopupItemLightModifierPercent = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_light_modifier_percent);
            lblGamePopupItemLightModifierPercent.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_lightmodifierpercent_text) + " " + characterHolderLightModifierPercent[iPanelNumber]);
            lblGamePopupItemLightModifierPercent.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(characterHolderLightModifierPercent[iPanelNumber])));
        }
    }
}
