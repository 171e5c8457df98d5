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
 * Trade window. Holds the trade item data arrays; showYourCtrlPopup opens the weapon,
 * armor or item detail popup for a trade entry and fills its text, colours and images.
 */
public class TradePanel
{
	// trade item data, one entry per slot
	public static String[] tradeYourHolderName;
	/**
	 * All fields are parallel arrays indexed by slot. Numbers are held as strings and parsed only
	 * when a popup is shown.
	 */
	public static String[] tradeYourHolderFilename;
	public static String[] tradeYourHolderDescription;
	public static String[] tradeYourHolderElementalType;
	/**
	 * Armor and elemental armor are read only by the armor branch.
	 */
	public static String[] tradeYourHolderElementalArmor;
	public static String[] tradeYourHolderArmor;
	public static String[] tradeYourHolderHealthIncrease;
	public static String[] tradeYourHolderManaIncrease;
	public static String[] tradeYourHolderSkillType;
	public static String[] tradeYourHolderSkillIncrease;
	public static String[] tradeYourHolderStrengthIncrease;
	public static String[] tradeYourHolderConstitutionIncrease;
	public static String[] tradeYourHolderDexterityIncrease;
	public static String[] tradeYourHolderIntelligenceIncrease;
	public static String[] tradeYourHolderArmorIncrease;
	public static String[] tradeYourHolderExpIncreasePercent;
	public static String[] tradeYourHolderGoldIncreasePercent;
	public static String[] tradeYourHolderLuckIncreasePercent;
	public static String[] tradeYourHolderLightModifierPercent;
	public static String[] tradeYourHolderElementalArmorIncrease;
	public static String[] tradeYourHolderDamageIncreasePercent;
	public static String[] tradeYourHolderElementalDamageIncreasePercent;
	/**
	 * Parsed as an int and compared with GameActivity.Rarity index values.
	 */
	public static String[] tradeYourHolderRarity;
	/**
	 * Type code per slot: "W", "A" or "I" select the popup. Other values show nothing.
	 */
	public static String[] tradeYourHolderWAIType;
	/**
	 * Looter and lootee use "no" for not looted. Any other value marks the entry as looted.
	 */
	public static String[] tradeYourHolderLooter;
	public static String[] tradeYourHolderLootee;
	/**
	 * Read only for items, parsed as an int.
	 */
	public static String[] tradeYourHolderQuantity;
	public static String[] tradeYourHolderRequiredLvl;
	public static String[] tradeYourHolderRequiredStr;
    public static String[] tradeYourHolderRequiredCon;
    public static String[] tradeYourHolderRequiredDex;
    public static String[] tradeYourHolderRequiredInt;
    /**
     * Used for armor and item skill checks. For items the value "None" disables the check.
     */
    public static String[] tradeYourHolderRequiredSkillType;
    public static String[] tradeYourHolderRequiredSkill;
	//weapons
	public static String[] tradeYourHolderWeaponClass;
	/**
	 * Hit ranges are read only by the weapon branch, parsed as ints for damage per second.
	 */
	public static String[] tradeYourHolderHitMin;
	public static String[] tradeYourHolderHitMax;
	public static String[] tradeYourHolderEHitMin;
	public static String[] tradeYourHolderEHitMax;
	/**
	 * Milliseconds per attack, since damage per second divides it by 1000.
	 */
	public static String[] tradeYourHolderSpeed;
	/**
	 * Plus level as text. Exactly "0" means no plus label and the light text colour.
	 */
	public static String[] tradeYourHolderPlus;

	/**
	 * Opens the detail popup for trade slot pos and fills every field from the parallel arrays at
	 * that index. pos must be within every array used by the chosen branch, and each value read
	 * must be non-null. Otherwise the call throws, possibly after the popup is already shown. Any
	 * popup of the same kind that is already open is closed first, so at most one of each kind is
	 * open.
	 */
	public void showYourCtrlPopup(int pos)
	{
		// Dispatches on the type code: "W" weapon, "A" armor, "I" item. Any other code opens no
		// popup. A null code at pos throws before anything is shown.
		if(tradeYourHolderWAIType[pos].equals("W"))
		{
			// First - check if the popup panel for weapon info is displayed
			if(PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null)
			{
				// If it's burnin then we WILL put out the fires
				// Give 'em a drowning we will
				PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
				// Dismiss runs before the reference is cleared, otherwise the open window could no
				// longer be reached to close it. Clearing both the window and the flag leaves the
				// state the visibility check above expects.
				PopupWeaponPanel.popupWeaponPopupWindow = null;
				PopupWeaponPanel.isViewVisible = false;
			}

			// Display the popup
			GameActivity.popupWeaponPanel.ShowPopupPopupWeapon(GameActivity.gameActivityRelativeLayout);
			// The flag is set only after the show call, so it is never true for a popup that was
			// never shown. The guard at the top of the next call relies on this flag together with
			// a non-null window.
			PopupWeaponPanel.isViewVisible = true;
          	
			// Now populate
			TextView iwPopupWeaponTextView;
			ImageView iwPopupWeaponImage;
			TextView iwPopupWeaponPlusTextView;

			// These four views stay in their own variables because the plus handling at the end of
			// this branch recolours them.
			TextView iwPopupWeaponHitMin;
			TextView iwPopupWeaponHitMax;
			TextView iwPopupWeaponEHitMin;
			TextView iwPopupWeaponEHitMax;

			// One TextView variable is reused for every line that is only set once; lines
			// recoloured later keep their own variables.
			iwPopupWeaponTextView = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_name);
			// Rarity is parsed again for every comparison. A non-numeric value throws
			// NumberFormatException. A number matching none of the four rarities leaves the name
			// colour unchanged.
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

			// The name is set after the rarity colour; these two calls do not depend on each
			// other's order.
			iwPopupWeaponTextView.setText(tradeYourHolderName[pos]);

			iwPopupWeaponTextView = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_description);
			iwPopupWeaponTextView.setText(tradeYourHolderDescription[pos]);

			TextView iwPopupWeaponRequiredStr, iwPopupWeaponRequiredCon,
					 iwPopupWeaponRequiredDex, iwPopupWeaponRequiredInt,
					 iwPopupWeaponRequiredLvl, iwPopupWeaponRequiredSkill;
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
			// The player level is turned into a String because the requirement check takes both
			// sides as strings, like the stat totals above.
			iwPopupWeaponRequiredLvl.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getRequirementMetColor(String.valueOf(CharacterPanel.lblLevelVal), tradeYourHolderRequiredLvl[pos])));
			iwPopupWeaponRequiredSkill = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_required_skill);
			iwPopupWeaponRequiredSkill.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_requiredskill_text) + " " + tradeYourHolderRequiredSkill[pos]);
			// For weapons the skill requirement colour is checked against the weapon class string.
			// The armor and item branches pass tradeYourHolderRequiredSkillType instead.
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
			// Average physical hit plus average elemental hit, divided by speed converted from
			// milliseconds to seconds. Example: hits 10..20 average 15, elemental 4..6 average 5,
			// speed 2000 gives 20 / 2.0 = 10. Each value is cast to double before adding and
			// halving, so an odd sum such as 15 + 16 keeps its .5 instead of being cut down by
			// integer division.
			double dps = (((((double)Integer.parseInt(tradeYourHolderHitMin[pos]) + (double)Integer.parseInt(tradeYourHolderHitMax[pos])) / 2) +
					(((double)Integer.parseInt(tradeYourHolderEHitMin[pos]) + (double)Integer.parseInt(tradeYourHolderEHitMax[pos])) / 2))
					/ (((double)Integer.parseInt(tradeYourHolderSpeed[pos])) / 1000));
			// At most two decimals and no trailing zeros: 10.0 prints as "10", 2.5 as "2.5", one
			// third as "0.33".
			DecimalFormat dpsFormat = new DecimalFormat("#.##");
			iwPopupWeaponTextView.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_damagepersecond_text) + " " + dpsFormat.format(dps));

			iwPopupWeaponEHitMin = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_elemental_hit_minimum);
			iwPopupWeaponEHitMin.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_elementalhitmaximum_text) + " " + tradeYourHolderEHitMin[pos]);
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
			iwPopupWeaponHealthIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderHealthIncrease[pos])));
			iwPopupWeaponManaIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_mana_increase);
			iwPopupWeaponManaIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_manaincrease_text) + " " + tradeYourHolderManaIncrease[pos]);
			iwPopupWeaponManaIncrease.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getBuffPresentColor(tradeYourHolderManaIncrease[pos])));
			iwPopupWeaponSkilltypeIncrease = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_skilltype_increase);
			// The skill type name, not a number, is passed to the buff colour check.
			iwPopupWeaponSkilltypeIncrease.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_skilltype_text) + " " + tradeYourHolderSkillType[pos]);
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
			// Looter and lootee lines use the looted colour rule rather than the buff rule.
			iwPopupWeaponLootee.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeYourHolderLootee[pos])));
			iwPopupWeaponLooter = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_looter);
			iwPopupWeaponLooter.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.weaponpopup_looter_text) + " " + tradeYourHolderLooter[pos]);
			iwPopupWeaponLooter.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getLootedWAColor(tradeYourHolderLooter[pos])));


			// This check repeats the type test for weapons and armor. In this branch the type is
			// always "W", so the background is always taken from the plus resource.
			if(tradeYourHolderWAIType[pos].equals("W") || tradeYourHolderWAIType[pos].equals("A"))
			{
				boolean bLooted = false;
				// The entry counts as looted unless both looter and lootee are exactly "no". Any
				// other value, including an empty string, sets the flag, and a null in either
				// field throws.
				if(!tradeYourHolderLooter[pos].equals("no") || !tradeYourHolderLootee[pos].equals("no"))
					bLooted = true;
              
				// The image background comes from the plus level and the looted flag. The third
				// argument is always false on this path.
				iwPopupWeaponImage.setBackgroundResource(GameActivity.getPlusResource(tradeYourHolderPlus[pos], bLooted, false));
			}
			else
				iwPopupWeaponImage.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));

			// Only assigned in the non-zero branch, where it is read.
			int iPlusColor;
			iwPopupWeaponPlusTextView = (TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_plus);
			// Only the exact string "0" means no plus. "00" or an empty string fall to the else
			// branch and show "+00" or a bare "+".
			if(tradeYourHolderPlus[pos].equals("0"))
			{
				iwPopupWeaponPlusTextView.setText("");
				iwPopupWeaponPlusTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

				// Both branches recolour the hit lines, so no colour from an earlier plus level
				// stays on them.
				iwPopupWeaponHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				iwPopupWeaponHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				iwPopupWeaponEHitMin.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
				iwPopupWeaponEHitMax.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
			}
			else
			{
				// The plus colour is looked up once and reused for the label and all four hit
				// lines. The physical and elemental ranges therefore always share the plus label's
				// colour.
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
				PopupArmorPanel.popupArmorPopupWindow = null;
				PopupArmorPanel.isViewVisible = false;
			}

			// Display the popup
			GameActivity.popupArmorPanel.ShowPopupPopupArmor(GameActivity.gameActivityRelativeLayout);
			PopupArmorPanel.isViewVisible = true;
          	
			// Now populate
			TextView iwPopupArmorTextView;
			ImageView iwPopupArmorImage;

			// Armor and elemental armor keep their own variables because the plus colour is
			// applied to them at the end of this branch.
			TextView iwPopupArmorArmor;
			TextView iwPopupArmorElementalArmor;
			TextView iwPopupArmorPlusTextView;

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
			// For armor the skill requirement colour uses the required skill type, unlike the
			// weapon branch, which uses the weapon class.
			iwPopupArmorRequiredSkill.setTextColor(MyCommandReceiver.GetColorById(GameActivity.getSkillRequirementMetColor(tradeYourHolderRequiredSkillType[pos], tradeYourHolderRequiredSkill[pos])));
			// Unlike the weapon popup, armor also shows the required skill type as its own line.
			iwPopupArmorTextView = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_required_skilltype);
			iwPopupArmorTextView.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.armorpopup_requiredskilltype_text) + " " + tradeYourHolderRequiredSkillType[pos]);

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


			// In this branch the type is always "A", so the background always comes from the plus
			// resource.
			if(tradeYourHolderWAIType[pos].equals("W") || tradeYourHolderWAIType[pos].equals("A"))
			{
				boolean bLooted = false;
				// As for weapons, only "no" in both fields means not looted.
				if(!tradeYourHolderLooter[pos].equals("no") || !tradeYourHolderLootee[pos].equals("no"))
					bLooted = true;
              
				iwPopupArmorImage.setBackgroundResource(GameActivity.getPlusResource(tradeYourHolderPlus[pos], bLooted, false));
			}
			else
				iwPopupArmorImage.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));

			int iPlusColor;
			iwPopupArmorPlusTextView = (TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_plus);
			// Exact "0" clears the plus label and resets armor and elemental armor to the light
			// text colour. Any other string is shown with a leading "+" and its plus colour is
			// applied to those two lines.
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
				PopupItemPanel.popupItemPopupWindow = null;
				PopupItemPanel.isViewVisible = false;
			}

			// Display the popup
			GameActivity.popupItemPanel.ShowPopupPopupItem(GameActivity.gameActivityRelativeLayout);
			// The item popup has no plus label, looter or background handling. Its image
			// background is left as the layout set it.
			PopupItemPanel.isViewVisible = true;
          	
			// Now populate
			TextView iwPopupItemTextView;
			ImageView iwPopupItemImage;

			iwPopupItemTextView = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_name);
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
			// The quantity is parsed before its view is looked up, so a non-numeric value throws
			// before the quantity text changes. The value must fit in an int.
			int iItemQuantity = Integer.parseInt(tradeYourHolderQuantity[pos]);
			iwPopupItemQuantity = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_quantity);
			// Shown in parentheses using the shared thousands formatter from GameActivity.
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
			// Only the exact string "None" skips the skill check. The line then shows "-" in the
			// light text colour, while the skill type line below still prints "None".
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
			iwPopupItemTextView = (TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_required_skilltype);
			// Always printed, whether or not a skill is required.
			iwPopupItemTextView.setText(MyCommandReceiver.GetActiveActivity().getString(R.string.itempopup_requiredskilltype_text) + " " + tradeYourHolderRequiredSkillType[pos]);

			TextView iwPopupItemHealthIncrease, iwPopupItemManaIncrease,
					 iwPopupItemSkilltypeIncrease, iwPopupItemSkillIncrease,
					 iwPopupItemStrengthIncrease, iwPopupItemConstitutionIncrease,
					 iwPopupItemDexterityIncrease, iwPopupItemIntelligenceIncrease,
					 iwPopupItemArmorIncrease, iwPopupItemElementalArmorIncrease;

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
}
