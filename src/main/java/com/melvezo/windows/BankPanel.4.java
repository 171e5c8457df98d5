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

import static com.melvezo.melvezo.GameActivity.getBuffPresentColor;
import static com.melvezo.melvezo.GameActivity.getLootedWAColor;
import static com.melvezo.melvezo.GameActivity.getPlusColor;
import static com.melvezo.melvezo.GameActivity.getPlusResource;
import static com.melvezo.melvezo.GameActivity.getRequirementMetColor;
import static com.melvezo.melvezo.GameActivity.getSkillRequirementMetColor;
import static com.melvezo.melvezo.MyCommandReceiver.GetActiveActivity;
import static com.melvezo.melvezo.MyCommandReceiver.GetColorById;
import static com.melvezo.melvezo.MyCommandReceiver.GetDrawableById;

/**
 * Holds the bank's contents as parallel static arrays with one entry per bank slot. Every array is
 * read with the same position index, so all of them must be filled and at least position + 1 long
 * before a popup is opened. Otherwise the lookups below throw.
 */
public class BankPanel {

    public static String[] bankHolderWAIType; // W=weapon, A=armor, I=item

    public static String[] bankHolderName;
    public static String[] bankHolderDescription;
    public static String[] bankHolderPlus;
    public static String[] bankHolderRarity;
    public static String[] bankHolderFilename;

    public static String[] bankHolderRequiredStr;
    public static String[] bankHolderRequiredCon;
    public static String[] bankHolderRequiredDex;
    public static String[] bankHolderRequiredInt;
    public static String[] bankHolderRequiredLvl;
    public static String[] bankHolderRequiredSkillType;
    public static String[] bankHolderRequiredSkill;

    public static String[] bankHolderHealthIncrease;
    public static String[] bankHolderManaIncrease;
    public static String[] bankHolderStrengthIncrease;
    public static String[] bankHolderConstitutionIncrease;
    public static String[] bankHolderDexterityIncrease;
    public static String[] bankHolderIntelligenceIncrease;
    public static String[] bankHolderArmorIncrease;
    public static String[] bankHolderElementalArmorIncrease;
    public static String[] bankHolderSkillIncrease;

    public static String[] bankHolderSkillType;
    public static String[] bankHolderGoldIncreasePercent;
    public static String[] bankHolderDamageIncreasePercent;
    public static String[] bankHolderElementalDamageIncreasePercent;
    public static String[] bankHolderExpIncreasePercent;
    public static String[] bankHolderLuckIncreasePercent;
    public static String[] bankHolderLightModifierPercent;

    public static String[] bankHolderLooter;
    public static String[] bankHolderLootee;

    public static String[] bankHolderHitMin;
    public static String[] bankHolderHitMax;
    public static String[] bankHolderSpeed;
    public static String[] bankHolderEHitMin;
    public static String[] bankHolderEHitMax;
    public static String[] bankHolderElementalType;
    public static String[] bankHolderWeaponClass;

    public static String[] bankHolderArmor;
    public static String[] bankHolderElementalArmor;

    public static String[] bankHolderQuantity;

    /**
     * Opens the detail popup for one bank slot, choosing the weapon, armor or item layout from
     * bankHolderWAIType. A type other than "W", "A" or "I" opens nothing. A numeric field that
     * does not parse as an int (rarity, hits, speed, quantity) throws NumberFormatException
     * partway through, leaving the popup shown but only partly filled. A null entry throws on the
     * first equals or endsWith that reaches it.
     */
    public void showCtrlPopup(int position) {
        if(bankHolderWAIType[position].equals("W")) {
            // A weapon popup that is already open is closed first so a second one is not stacked
            // on top. The window reference and the flag are cleared together so this check stays
            // in step with what is on screen.
            if(PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null) {
                PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                PopupWeaponPanel.popupWeaponPopupWindow = null;
                PopupWeaponPanel.isViewVisible = false;
            }
            // The popup is shown before any view is looked up, so every findViewById below runs
            // against popupWeaponView as it stands after this call.
            GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
            // Set only after showing, so the flag is true exactly when this branch has opened a
            // window.
            PopupWeaponPanel.isViewVisible = true;

            TextView nameTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
            // Rarity is parsed again for each comparison. A value matching none of the four
            // indices sets no colour, so the name keeps whatever colour the view already had.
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
            // Only three filename forms are handled: ".png" comes from BitmapStore, ".gif" is
            // loaded through Glide, and "" clears the image to transparent. Any other name leaves
            // the image view unchanged.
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


            TextView requiredStrTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_strength);
            requiredStrTV.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredstrength_text) + " " + bankHolderRequiredStr[position]);
            // The colour comes from comparing the character's current total strength with the
            // slot's required value. Constitution, dexterity and intelligence below follow the
            // same pattern.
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
            // The current level is turned into a string so both arguments have the same form as
            // the required level taken from the array.
            String currentLvl = String.valueOf(CharacterPanel.lblLevelVal);
            String requiredLvl = bankHolderRequiredLvl[position];
            requiredLvlTV.setTextColor(GetColorById(getRequirementMetColor(currentLvl, requiredLvl)));

            TextView requiredSkillTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
            requiredSkillTV.setText(GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + bankHolderRequiredSkill[position]);
            // For weapons the weapon class is what gets checked against the skill requirement.
            // Armor and items pass bankHolderRequiredSkillType instead.
            requiredSkillTV.setTextColor(GetColorById(getSkillRequirementMetColor(bankHolderWeaponClass[position], bankHolderRequiredSkill[position])));

            TextView weaponTypeTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_weapon_type);
            weaponTypeTV.setText(GetActiveActivity().getString(R.string.weaponpopup_weapontype_text) + " " + bankHolderWeaponClass[position]);

            TextView hitMinTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_minimum);
            hitMinTV.setText(GetActiveActivity().getString(R.string.weaponpopup_hitminimum_text) + " " + bankHolderHitMin[position]);

            TextView hitMaxTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_hit_maximum);
            hitMaxTV.setText(GetActiveActivity().getString(R.string.weaponpopup_hitmaximum_text) + " " + bankHolderHitMax[position]);

            TextView speedTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_speed);
            speedTV.setText(GetActiveActivity().getString(R.string.weaponpopup_speed_text) + " " + bankHolderSpeed[position]);

            // average normal plus elemental damage per hit, divided by the attack interval in seconds
            TextView dpsTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_damage_per_second);
            // These parses throw on non-numeric text, so a weapon's hit, elemental hit and speed
            // fields must all hold integers.
            int dpsDamageMin = Integer.parseInt(bankHolderHitMin[position]);
            int dpsDamageMax = Integer.parseInt(bankHolderHitMax[position]);
            // Dividing by 2.0 keeps the half: hits of 7 and 8 average 7.5, where integer division
            // would give 7.
            double dpsNormalDamage = (dpsDamageMin + dpsDamageMax) / 2.0;
            int dpsElementalDamageMin = Integer.parseInt(bankHolderEHitMin[position]);
            int dpsElementalDamageMax = Integer.parseInt(bankHolderEHitMax[position]);
            double dpsElementalDamage = (dpsElementalDamageMin + dpsElementalDamageMax) / 2.0;
            int dpsSpeed = Integer.parseInt(bankHolderSpeed[position]);
            // "#.##" shows at most two decimals and drops trailing zeros, so 10.0 prints as "10"
            // and 13.333... as "13.33".
            DecimalFormat dpsFormat = new DecimalFormat("#.##");
            // Speed is divided by 1000, so it is read as milliseconds. For example, hits 10 to 20
            // average 15, elemental hits 4 to 6 average 5, and speed 1500 gives (15 + 5) / 1.5 =
            // 13.33. The division is in double, so a speed of 0 yields infinity instead of
            // throwing.
            double dps = (dpsNormalDamage + dpsElementalDamage) / (dpsSpeed / 1000.0);
            dpsTV.setText(GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + dpsFormat.format(dps));

            TextView eHitMinTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
            eHitMinTV.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + bankHolderEHitMin[position]);

            TextView eHitMaxTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_maximum);
            eHitMaxTV.setText(GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + bankHolderEHitMax[position]);

            TextView elementalTypeTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_type);
            elementalTypeTV.setText(GetActiveActivity().getString(R.string.weaponpopup_elementaltype_text) + " " + bankHolderElementalType[position]);


            TextView healthIncTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_health_increase);
            healthIncTV.setText(GetActiveActivity().getString(R.string.weaponpopup_healthincrease_text) + " " + bankHolderHealthIncrease[position]);
            // Each bonus line takes its colour from getBuffPresentColor applied to that same
            // value. The pattern repeats for every bonus line below, in all three popups.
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

            TextView looteeTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_lootee);
            looteeTV.setText(GetActiveActivity().getString(R.string.weaponpopup_lootee_text) + " " + bankHolderLootee[position]);
            // Looter and lootee lines are coloured from their own text through getLootedWAColor.
            looteeTV.setTextColor(GetColorById(getLootedWAColor(bankHolderLootee[position])));

            TextView looterTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
            looterTV.setText(GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + bankHolderLooter[position]);
            looterTV.setTextColor(GetColorById(getLootedWAColor(bankHolderLooter[position])));

            if(bankHolderWAIType[position].equals("W") || bankHolderWAIType[position].equals("A")) {
                String plus = bankHolderPlus[position];
                // nameToo is true when either looter or lootee holds anything other than the exact
                // text "no". It is passed with the plus value to getPlusResource to pick the icon
                // background.
                boolean nameToo = !bankHolderLooter[position].equals("no") || !bankHolderLootee[position].equals("no");
                weaponIV.setBackgroundResource(getPlusResource(plus, nameToo, false));
            } else{
                weaponIV.setBackground(GetDrawableById(R.drawable.bordered_stuff));
            }


            TextView plusTV = (TextView) PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
            // Only the exact text "0" counts as no plus. In that case the plus label is blanked
            // and the hit values are set back to the plain theme colour.
            if(bankHolderPlus[position].equals("0")) {
                plusTV.setText("");

                plusTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                hitMinTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                hitMaxTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                eHitMinTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
                eHitMaxTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                // Any other plus value is shown with a leading "+"; "3" becomes "+3". The colour
                // getPlusColor gives for it is applied to the label and to all four hit values, so
                // the enhanced numbers share one colour.
                plusTV.setText("+" + bankHolderPlus[position]);
                int color = GetColorById(getPlusColor(bankHolderPlus[position]));

                plusTV.setTextColor(color);
                hitMinTV.setTextColor(color);
                hitMaxTV.setTextColor(color);
                eHitMinTV.setTextColor(color);
                eHitMaxTV.setTextColor(color);
            }
        } else if(bankHolderWAIType[position].equals("A")) {
            // The armor branch applies the same close-then-show step to the armor popup before its
            // views are looked up.
            if(PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null) {
                PopupArmorPanel.popupArmorPopupWindow.dismiss();
                PopupArmorPanel.popupArmorPopupWindow = null;
                PopupArmorPanel.isViewVisible = false;
            }
            GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
            PopupArmorPanel.isViewVisible = true;

            TextView nameTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_name);
            // The same rarity colouring applies here: an unmatched rarity leaves the name colour
            // untouched.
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

            ImageView armorIV = (ImageView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_imageview);
            // The same three filename forms apply here; any other name leaves the armor image
            // unchanged.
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
            // Unlike weapons, armor checks the skill requirement against its own required skill
            // type.
            requiredSkillTV.setTextColor(GetColorById(getSkillRequirementMetColor(bankHolderRequiredSkillType[position], bankHolderRequiredSkill[position])));

            TextView requiredSkillTypeTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
            requiredSkillTypeTV.setText(GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + bankHolderRequiredSkillType[position]);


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

            if(bankHolderWAIType[position].equals("W") || bankHolderWAIType[position].equals("A")) {
                String plus = bankHolderPlus[position];
                boolean nameToo = !bankHolderLooter[position].equals("no") || !bankHolderLootee[position].equals("no");
                // The icon background is picked from the plus value and whether a looter or lootee
                // name is set, the same way as for weapons.
                armorIV.setBackgroundResource(getPlusResource(plus, nameToo, false));
            } else{
                armorIV.setBackground(GetDrawableById(R.drawable.bordered_stuff));
            }

            TextView plusTV = (TextView) PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
            // For armor, a plus colours the armor and elemental armor values instead of hit
            // values. "0" resets them to the plain theme colour.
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
            // The item branch applies the same close-then-show step to the item popup. Items show
            // no plus, looter, lootee, hit or armor lines.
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
            // Quantity must parse as an int. It is shown through GameActivity's thousands
            // formatter inside brackets, so "12345" becomes "(12,345)".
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

            TextView requiredLvlTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_level);
            requiredLvlTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredlevel_text) + " " + bankHolderRequiredLvl[position]);
            String currentLvl = String.valueOf(CharacterPanel.lblLevelVal);
            String requiredLvl = bankHolderRequiredLvl[position];
            requiredLvlTV.setTextColor(GetColorById(getRequirementMetColor(currentLvl, requiredLvl)));

            // A required skill type of "None" shows "-" in the plain theme colour and skips the
            // skill check. Any other type is checked against the required skill, as armor is.
            if(bankHolderRequiredSkillType[position].equals("None")) {
                TextView requiredSkillTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                requiredSkillTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + "-");
                requiredSkillTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
            } else {
                TextView requiredSkillTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skill);
                requiredSkillTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredskill_text) + " " + bankHolderRequiredSkill[position]);
                requiredSkillTV.setTextColor(GetColorById(getSkillRequirementMetColor(bankHolderRequiredSkillType[position], bankHolderRequiredSkill[position])));
            }

            // The skill type line is shown in both cases, so "None" itself appears on this line.
            TextView requiredSkillTypeTV = (TextView) PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
            requiredSkillTypeTV.setText(GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + bankHolderRequiredSkillType[position]);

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
