package com.melvezo.windows;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;

/**
 * Holds the character's equipment and stat values in static fields and paints them into
 * characterView. Window positions are kept separately for portrait and landscape in a single
 * preference string.
 */
public class CharacterPanel {
	
	public static PopupWindow characterPopupWindow;
	public static View characterView;
	/**
	 * These five arrays run in parallel, one entry per equipment slot, in the same order as the
	 * slot ids in RepaintCharacter.
	 */
	public static String[] characterHolderWAIType = new String[14];
	public static String[] characterHolderFilename = new String[14];
	public static String[] characterHolderLooter = new String[14];
	public static String[] characterHolderLootee = new String[14];
	public static String[] characterHolderPlus = new String[14];
	public static int lblStrengthVal = 0;
	public static int lblStrengthBonusVal = 0;
	public static int lblConstitutionVal = 0;
	public static int lblConstitutionBonusVal = 0;
	public static int lblDexterityVal = 0;
	public static int lblDexterityBonusVal = 0;
	public static int lblIntelligenceVal = 0;
	public static int lblIntelligenceBonusVal = 0;
	public static int lblTotalExpVal;
	public static int lblExpAtNextLvlVal;
	public static int lblExpAtCurrentLvlVal;
	public static int lblStatPointsVal = 0;
	public static int lblArmorVal;
	public static int lblArmorBonusVal;
	public static int lblElementalArmorVal;
	public static int lblElementalArmorBonusVal;
	public static int lblElementalArmorEarthVal;
	public static int lblElementalArmorFireVal;
	public static int lblElementalArmorWaterVal;
	public static int lblElementalArmorWindVal;
	public static int lblElementalArmorDarkVal;
	public static int lblElementalArmorHolyVal;
	public static int lblBlockPctVal;
	public static int lblBlockBonusPctVal;
	public static int lblAtkAvgVal;
	public static int lblAtkAvgBonusVal;
	public static int lblEAtkAvgVal;
	public static int lblEAtkAvgBonusVal;
	public static String lblEAtkTypeVal;
	/**
	 * Level starts at 1 rather than 0 until the first stats arrive.
	 */
	public static int lblLevelVal = 1;
	public static int lblHealthBonusVal;
	public static int lblManaBonusVal;
	/**
	 * This controls whether MovePopupWindowToPrefAfterOrientationChange repositions the popup.
	 */
	public static boolean isViewVisible = false;
	
	public void RepaintCharacter()
	{
		// All view updates are posted to the UI thread, so this method can be called from any
		// thread.
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Paint character panel

                ImageView character_panel_item_slot;
                int[] itemSlotIds = {
                        R.id.game_character_head_slot,
                        R.id.game_character_chest_slot,
                        R.id.game_character_gloves_slot,
                        R.id.game_character_pants_slot,
                        R.id.game_character_boots_slot,
                        R.id.game_character_necklace_slot,
                        R.id.game_character_ring1_slot,
                        R.id.game_character_ring2_slot,
                        R.id.game_character_belt_slot,
                        R.id.game_character_left_hand_slot,
                        R.id.game_character_right_hand_slot,
                        R.id.game_character_costume_slot,
                        R.id.game_character_mount_slot,
                        R.id.game_character_pet_slot
                };
                // Slot i in every characterHolder array maps to itemSlotIds[i]. The arrays and the
                // id list must keep the same order and length, 14. Every element must be non-null
                // before a repaint, or the string calls throw NullPointerException.
                for (int i = 0; i < (characterHolderFilename.length); i++) {
                    character_panel_item_slot = (ImageView) characterView.findViewById(itemSlotIds[i]);
                    // A filename that ends in neither ".png" nor ".gif" and is not empty leaves
                    // the slot's previous image in place.
                    if (characterHolderFilename[i].endsWith(".png")) {
                        // Non-animated item
                        character_panel_item_slot.setImageBitmap(BitmapStore.get().getBitmap(characterHolderFilename[i]));
                    } else if (characterHolderFilename[i].endsWith(".gif")) {
                        // Animated item
                        GlideApp.with(MyCommandReceiver.GetActiveActivity())
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + characterHolderFilename[i]))
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(character_panel_item_slot);
                    } else if (characterHolderFilename[i].equals("")) {
                        character_panel_item_slot.setImageBitmap(BitmapStore.get().getBitmap(
                                characterHolderImageOverlayFilename.get(i)));
                    }
                    // Only type "W" or "A" gets a plus/loot background. Every other type gets the
                    // plain bordered background.
                    if (characterHolderWAIType[i].equals("W") || characterHolderWAIType[i].equals("A")) {
                        boolean itemLootable = true;
                        // An item counts as not lootable only when both flags are "no". Any other
                        // combination, including unexpected values, is treated as lootable.
                        if (characterHolderLooter[i].equals("no") && characterHolderLootee[i].equals("no")) {
                            itemLootable = false;
                        }
                        character_panel_item_slot.setBackgroundResource(
                                GameActivity.getPlusResource(characterHolderPlus[i], itemLootable, false));
                    } else {
                        character_panel_item_slot.setBackground(MyCommandReceiver.GetDrawableById(R.drawable.bordered_stuff));
                    }

                }
                TextView game_character_strength_value = (TextView) characterView.findViewById(R.id.game_character_strength_value);
                game_character_strength_value.setText(String.valueOf(lblStrengthVal));

                TextView game_character_strength_value_bonus = (TextView) characterView.findViewById(R.id.game_character_strength_value_bonus);
                game_character_strength_value_bonus.setText(String.valueOf(lblStrengthBonusVal));

                TextView game_character_constitution_value = (TextView) characterView.findViewById(R.id.game_character_constitution_value);
                game_character_constitution_value.setText(String.valueOf(lblConstitutionVal));

                TextView game_character_constitution_value_bonus = (TextView) characterView.findViewById(R.id.game_character_constitution_value_bonus);
                game_character_constitution_value_bonus.setText(String.valueOf(lblConstitutionBonusVal));

                TextView game_character_dexterity_value = (TextView) characterView.findViewById(R.id.game_character_dexterity_value);
                game_character_dexterity_value.setText(String.valueOf(lblDexterityVal));

                TextView game_character_dexterity_value_bonus = (TextView) characterView.findViewById(R.id.game_character_dexterity_value_bonus);
                game_character_dexterity_value_bonus.setText(String.valueOf(lblDexterityBonusVal));

                TextView game_character_intelligence_value = (TextView) characterView.findViewById(R.id.game_character_intelligence_value);
                game_character_intelligence_value.setText(String.valueOf(lblIntelligenceVal));

                TextView game_character_intelligence_value_bonus = (TextView) characterView.findViewById(R.id.game_character_intelligence_value_bonus);
                game_character_intelligence_value_bonus.setText(String.valueOf(lblIntelligenceBonusVal));

                TextView game_character_stat_points_value = (TextView) characterView.findViewById(R.id.game_character_stat_points_value);
                game_character_stat_points_value.setText(String.valueOf(lblStatPointsVal));

                ShowOrHideStatIncreaseButtons();

                TextView game_character_total_exp_value = (TextView) characterView.findViewById(R.id.game_character_total_exp_value);
                game_character_total_exp_value.setText(GameActivity.thousandsCommasNumberFormatter.format(lblTotalExpVal));

                TextView game_character_level_value = (TextView) characterView.findViewById(R.id.game_character_level_value);
                game_character_level_value.setText(String.valueOf(lblLevelVal));

                TextView game_character_exp_progress_bar_text = (TextView) characterView.findViewById(R.id.game_character_exp_progress_bar_text);
                // This is the experience still needed for the next level. With next=1000,
                // total=750 and current=500, the text reads "250/500" and the bar shows
                // (250/500)*100 = 50.
                int expInt = lblExpAtNextLvlVal - lblTotalExpVal;
                ProgressBar game_character_exp_progress_bar = (ProgressBar) characterView.findViewById(R.id.game_character_exp_progress_bar);

                // A zero or negative remainder means there is no further level, so the bar is
                // filled and only the total is shown.
                if (expInt <= 0) {
                    // No more levels
                    game_character_exp_progress_bar_text.setText(GameActivity.thousandsCommasNumberFormatter.format(lblTotalExpVal));
                    game_character_exp_progress_bar.setProgress(100);
                } else {
                    game_character_exp_progress_bar_text.setText(GameActivity.thousandsCommasNumberFormatter.format(expInt) + "/" + GameActivity.thousandsCommasNumberFormatter.format(lblExpAtNextLvlVal - lblExpAtCurrentLvlVal));
                    // Convert number to percentage
                    game_character_exp_progress_bar.setProgress((int) ((Double.parseDouble(String.valueOf(lblTotalExpVal - lblExpAtCurrentLvlVal)) / (int) (lblExpAtNextLvlVal - lblExpAtCurrentLvlVal)) * 100));
                }
                TextView game_character_armor_value = (TextView) characterView.findViewById(R.id.game_character_armor_value);
                game_character_armor_value.setText(String.valueOf(lblArmorVal));

                TextView game_character_armor_value_bonus = (TextView) characterView.findViewById(R.id.game_character_armor_value_bonus);
                game_character_armor_value_bonus.setText(String.valueOf(lblArmorBonusVal));

                TextView game_character_elemental_armor_earth_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_earth_value);
                game_character_elemental_armor_earth_value.setText(String.valueOf(lblElementalArmorEarthVal));
                TextView game_character_elemental_armor_fire_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_fire_value);
                game_character_elemental_armor_fire_value.setText(String.valueOf(lblElementalArmorFireVal));
                TextView game_character_elemental_armor_water_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_water_value);
                game_character_elemental_armor_water_value.setText(String.valueOf(lblElementalArmorWaterVal));
                TextView game_character_elemental_armor_wind_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_wind_value);
                game_character_elemental_armor_wind_value.setText(String.valueOf(lblElementalArmorWindVal));
                TextView game_character_elemental_armor_dark_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_dark_value);
                game_character_elemental_armor_dark_value.setText(String.valueOf(lblElementalArmorDarkVal));
                TextView game_character_elemental_armor_holy_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_holy_value);
                game_character_elemental_armor_holy_value.setText(String.valueOf(lblElementalArmorHolyVal));
                // The elemental armor total is recomputed here from its six parts on every
                // repaint, which overwrites any value assigned elsewhere. For example, 5+3+0+0+2+0
                // gives 10.
                lblElementalArmorVal = lblElementalArmorEarthVal + lblElementalArmorFireVal + lblElementalArmorWaterVal + lblElementalArmorWindVal + lblElementalArmorDarkVal + lblElementalArmorHolyVal;
                TextView game_character_elemental_armor_value = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_value);
                game_character_elemental_armor_value.setText(String.valueOf(lblElementalArmorVal));

                TextView game_character_elemental_armor_value_bonus = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_value_bonus);
                game_character_elemental_armor_value_bonus.setText(String.valueOf(lblElementalArmorBonusVal));

                TextView game_character_block_percentage_value = (TextView) characterView.findViewById(R.id.game_character_block_percentage_value);
                // The "%" suffix is added here, so the stored block values are plain numbers.
                game_character_block_percentage_value.setText(String.valueOf(lblBlockPctVal + "%"));

                TextView game_character_block_bonus_percentage_value = (TextView) characterView.findViewById(R.id.game_character_block_bonus_percentage_value);
                game_character_block_bonus_percentage_value.setText(String.valueOf(lblBlockBonusPctVal + "%"));

                TextView game_character_attack_average_value = (TextView) characterView.findViewById(R.id.game_character_attack_average_value);
                game_character_attack_average_value.setText(String.valueOf(lblAtkAvgVal));

                TextView game_character_attack_average_value_bonus = (TextView) characterView.findViewById(R.id.game_character_attack_average_value_bonus);
                game_character_attack_average_value_bonus.setText(String.valueOf(lblAtkAvgBonusVal));

                TextView game_character_elemental_attack_type_value = (TextView) characterView.findViewById(R.id.game_character_elemental_attack_type_value);
                game_character_elemental_attack_type_value.setText(String.valueOf(lblEAtkTypeVal));
                TextView game_character_elemental_attack_average_value = (TextView) characterView.findViewById(R.id.game_character_elemental_attack_average_value);
                game_character_elemental_attack_average_value.setText(String.valueOf(lblEAtkAvgVal));

                TextView game_character_elemental_attack_average_value_bonus = (TextView) characterView.findViewById(R.id.game_character_elemental_attack_average_value_bonus);
                game_character_elemental_attack_average_value_bonus.setText(String.valueOf(lblEAtkAvgBonusVal));


                final TextView game_character_weight_value = (TextView) characterView.findViewById(R.id.game_character_weight_value);

                // GameActivity.characterWeight must hold "current/max", for example "45/100",
                // which gives a ratio of 0.45. A value without a slash throws
                // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException, in both cases before anything below is painted.
                String[] characterWeightSplit = GameActivity.characterWeight.split("/");
                final int weightLower = Integer.parseInt(characterWeightSplit[0]);
                final int weightUpper = Integer.parseInt(characterWeightSplit[1]);
                // Set the weight regardless of the option "paint gameui_weight_indicator"
                game_character_weight_value.setText(weightLower + "/" + weightUpper);
                // Text color depends on the carried weight ratio
                final double weightLowerDbl = Double.parseDouble(String.valueOf(weightLower));
                final double weightUpperDbl = Double.parseDouble(String.valueOf(weightUpper));
                // A max weight of 0 gives Infinity, which falls into the overburdened branch. A
                // weight of 0/0 gives NaN, which matches none of the branches, so the colour and
                // indicator keep their previous state.
                double weightDbl = weightLowerDbl / weightUpperDbl;

                // The thresholds 0.5, 0.70 and 0.95 are repeated in the indicator block below, so
                // change both places together or the text colour and the indicator will disagree.
                if (weightDbl < 0.5) { // Percentage less than 50%
                    game_character_weight_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_WEIGHT_LIGHT_TEXT));
                } else if (weightDbl < 0.70) { // Percentage greater than 50% and less than 70%
                    game_character_weight_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_WEIGHT_MEDIUM_TEXT));
                } else if (weightDbl < 0.95) { // Percentage greater than 70% and less than 95%
                    game_character_weight_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_WEIGHT_HEAVY_TEXT));
                } else if (weightDbl >= 0.95) { // Percentage greater than 95%
                    game_character_weight_value.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_WEIGHT_OVERBURDENED_TEXT));
                }
                // Option "paint gameui_weight_indicator"
                final ImageView gameui_weight_indicator = (ImageView) GameActivity.gameui.findViewById(R.id.gameui_weight_indicator);
                // The default of true means the indicator is painted unless the user has turned
                // the preference off.
                if (MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_paint_weight_indicator_key), true)) {
                    // This already runs on the UI thread, where runOnUiThread executes the action
                    // immediately, so the indicator is updated inline rather than later.
                    MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            game_character_weight_value.setText(weightLower + "/" + weightUpper);
                            if (weightLowerDbl / weightUpperDbl < 0.5) { // Percentage less than 50%
                                gameui_weight_indicator.setVisibility(View.GONE);
                            } else if (weightLowerDbl / weightUpperDbl < 0.70) { // Percentage greater than 50% and less than 70%
                                gameui_weight_indicator.setVisibility(View.VISIBLE);
                                gameui_weight_indicator.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_weight_medium));
                            } else if (weightLowerDbl / weightUpperDbl < 0.95) { // Percentage greater than 70% and less than 95%
                                gameui_weight_indicator.setVisibility(View.VISIBLE);
                                gameui_weight_indicator.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_weight_heavy));
                            } else if (weightLowerDbl / weightUpperDbl >= 0.95) { // Percentage greater than 95%
                                gameui_weight_indicator.setVisibility(View.VISIBLE);
                                gameui_weight_indicator.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_weight_overburdened));
                            }
                        }
                    });
                } else {
                    gameui_weight_indicator.setVisibility(View.GONE);
                }

                // Health
                TextView game_character_health_value = (TextView) characterView.findViewById(R.id.game_character_health_value);
                // Health and mana arrive as "current,max", separated by a comma, unlike weight's
                // slash. A value without a comma throws ArrayIndexOutOfBoundsException.
                String[] characterHealthSplit = GameActivity.characterHealth.split(",");
                game_character_health_value.setText(characterHealthSplit[0] + "/" + characterHealthSplit[1]);

                TextView game_character_health_value_bonus = (TextView) characterView.findViewById(R.id.game_character_health_value_bonus);
                game_character_health_value_bonus.setText(String.valueOf(lblHealthBonusVal));

                TextView game_character_mana_value = (TextView) characterView.findViewById(R.id.game_character_mana_value);
                String[] characterManaSplit = GameActivity.characterMana.split(",");
                game_character_mana_value.setText(characterManaSplit[0] + "/" + characterManaSplit[1]);

                TextView game_character_mana_value_bonus = (TextView) characterView.findViewById(R.id.game_character_mana_value_bonus);
                game_character_mana_value_bonus.setText(String.valueOf(lblManaBonusVal));

                ShowOrHideStatBonusValues();

                TextView game_character_guild_tag = (TextView) characterView.findViewById(R.id.game_character_guild_tag);
                // Clear the tag if player has none
                if (!GameActivity.characterGuildSign.equals("N")) {
                    game_character_guild_tag.setText(GameActivity.characterGuildSign);
                } else {
                    game_character_guild_tag.setText("");
                }

                TextView game_character_name = (TextView) characterView.findViewById(R.id.game_character_name);
                game_character_name.setText(GameActivity.characterName);
                // The character name label allegiance color set
                MyCommandReceiver.setCharacterNameAllegianceLblColor();

            }
        });
	}
	
	public void MovePopupWindowToPrefAfterOrientationChange()
	{
		// For moving the popup window after orientation change

		// Declare string for retrieving the pref
		String characterLocationsPrefStr = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_character_locations_key), "0,0,0,0");
		int PrefLandscapeXInt = 0;
		int PrefLandscapeYInt = 0;
		int PrefPortraitXInt = 0;
		int PrefPortraitYInt = 0;
		try {
			// The stored format is "portraitX,portraitY,landscapeX,landscapeY". Fewer than four
			// fields, or any non-integer, resets all four to 0, including values parsed before the
			// failure.
			String[] spl = characterLocationsPrefStr.split(",");
			PrefPortraitXInt = Integer.parseInt(spl[0]);
			PrefPortraitYInt = Integer.parseInt(spl[1]);
			PrefLandscapeXInt = Integer.parseInt(spl[2]);
			PrefLandscapeYInt = Integer.parseInt(spl[3]);
		} catch (Exception e) {
			// Exception means the pref string is not formatted correctly
			PrefLandscapeXInt = 0;
			PrefLandscapeYInt = 0;
			PrefPortraitXInt = 0;
			PrefPortraitYInt = 0;
		}

		// A hidden window is not moved. Passing -1 keeps its current size, and true forces the
		// update.
		if (isViewVisible) {
			// -1 keeps the current width and height
			if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()))
			{
				characterPopupWindow.update(PrefLandscapeXInt, PrefLandscapeYInt, -1, -1, true);

			} else
			{
				characterPopupWindow.update(PrefPortraitXInt, PrefPortraitYInt, -1, -1, true);
			}
		}
	}
	
	/**
	 * Only the pair for the given orientation is replaced, and the other pair is written back
	 * unchanged. For example, stored "10,20,30,40" with a landscape save of (50,60) becomes
	 * "10,20,50,60". If the stored string is malformed, the other pair is written as 0,0.
	 */
	public void saveWindowLocationPreference(boolean LandscapeOrientation, int NewX, int NewY)
	{
		// Declare string for retrieving the pref
		String characterLocationsPrefStr = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_character_locations_key), "0,0,0,0");
		int PrefLandscapeXInt = 0;
		int PrefLandscapeYInt = 0;
		int PrefPortraitXInt = 0;
		int PrefPortraitYInt = 0;
		try {
			String[] spl = characterLocationsPrefStr.split(",");
			PrefPortraitXInt = Integer.parseInt(spl[0]);
			PrefPortraitYInt = Integer.parseInt(spl[1]);
			PrefLandscapeXInt = Integer.parseInt(spl[2]);
			PrefLandscapeYInt = Integer.parseInt(spl[3]);
		} catch (Exception e) {
			// Exception means the pref string is not formatted correctly
			PrefLandscapeXInt = 0;
			PrefLandscapeYInt = 0;
			PrefPortraitXInt = 0;
			PrefPortraitYInt = 0;
		}
		
		SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();

		if (LandscapeOrientation) {
			editor.putString(MyCommandReceiver.GetActiveActivity()
					.getString(R.string.pref_userinterface_character_locations_key), PrefPortraitXInt + "," + PrefPortraitYInt + "," + NewX + "," + NewY);
		} else {
			editor.putString(MyCommandReceiver.GetActiveActivity()
							.getString(R.string.pref_userinterface_character_locations_key),
					NewX + "," + NewY + "," + PrefLandscapeXInt + "," + PrefLandscapeYInt);
		}

		// apply() updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}
}
