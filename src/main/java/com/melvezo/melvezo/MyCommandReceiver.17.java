package com.melvezo.melvezo;
import com.melvezo.windows.CraftingPanel;

public class MyCommandReceiver implements Runnable {


	/**
	 * Rebuilds all of CraftingPanel's static recipe state from one field array, then shows or
	 * repaints the panel. Malformed input throws a NumberFormatException or an
	 * ArrayIndexOutOfBoundsException partway through, and the fields written before the failure
	 * keep their new values.
	 */
	private void craftingWindow(String[] str) {
		CraftingPanel.tradeskillType = str[0];
		CraftingPanel.tradeskillLevel = Integer.parseInt(str[1]);

		// Field counts to skip for a weapon, armor and item result: Z[0], Z[1], Z[2]
		String[] strZ = str[2].split("-");

		int recipeCount = Integer.parseInt(str[3]);
		// This check runs after the tradeskill type and level are stored, but before any list is
		// cleared. A rejected count leaves the previous recipes in place.
		if (recipeCount < 0 || recipeCount > str.length)
			throw new IllegalArgumentException("Invalid recipe count: "
					+ recipeCount);
		CraftingPanel.recipeCount = recipeCount;
		CraftingPanel.recraftYOrN = str[4];

		int i;
		// Only an exact "y" counts as a recraft. Anything else, including "Y", takes the else
		// branch.
		if (CraftingPanel.recraftYOrN.equals("y")) {
			// The recraft case reads one more recipe than str[3] states. The increment comes after
			// the range check, so the check applies to the stated count only.
			CraftingPanel.recipeCount++;
			i = 5;
		} else {
			// Without recraft, parsing starts one field later, and str[5] is never read.
			i = 6;
		}

		// All lists are rebuilt from empty on every message, so no entries survive from a longer
		// earlier recipe list.
		CraftingPanel.craftingRecipeId.clear();
		CraftingPanel.craftingRecipeMinLevel.clear();
		CraftingPanel.craftingRecipeIngredientsLength.clear();
		CraftingPanel.craftingImageSlot.clear();
		CraftingPanel.craftingHolderWAIType.clear();
		CraftingPanel.craftingHolderFilename.clear();
		CraftingPanel.craftingHolderName.clear();
		CraftingPanel.craftingHolderRarity.clear();
		CraftingPanel.craftingHolderDescription.clear();
		CraftingPanel.craftingHolderRequiredStr.clear();
		CraftingPanel.craftingHolderRequiredCon.clear();
		CraftingPanel.craftingHolderRequiredDex.clear();
		CraftingPanel.craftingHolderRequiredInt.clear();
		CraftingPanel.craftingHolderRequiredLvl.clear();
		CraftingPanel.craftingHolderRequiredSkill.clear();
		CraftingPanel.craftingHolderRequiredSkillType.clear();
		CraftingPanel.craftingHolderWeaponClass.clear();
		CraftingPanel.craftingHolderArmor.clear();
		CraftingPanel.craftingHolderElementalType.clear();
		CraftingPanel.craftingHolderElementalArmor.clear();
		CraftingPanel.craftingHolderHitMin.clear();
		CraftingPanel.craftingHolderHitMax.clear();
		CraftingPanel.craftingHolderSpeed.clear();
		CraftingPanel.craftingHolderEHitMin.clear();
		CraftingPanel.craftingHolderEHitMax.clear();
		CraftingPanel.craftingHolderDuration.clear();
		CraftingPanel.craftingHolderHealthIncrease.clear();
		CraftingPanel.craftingHolderManaIncrease.clear();
		CraftingPanel.craftingHolderSkillType.clear();
		CraftingPanel.craftingHolderSkillIncrease.clear();
		CraftingPanel.craftingHolderStrengthIncrease.clear();
		CraftingPanel.craftingHolderConstitutionIncrease.clear();
		CraftingPanel.craftingHolderDexterityIncrease.clear();
		CraftingPanel.craftingHolderIntelligenceIncrease.clear();
		CraftingPanel.craftingHolderArmorIncrease.clear();
		CraftingPanel.craftingHolderElementalArmorIncrease.clear();
		CraftingPanel.craftingHolderDamageIncreasePercent.clear();
		CraftingPanel.craftingHolderElementalDamageIncreasePercent.clear();
		CraftingPanel.craftingHolderExpIncreasePercent.clear();
		CraftingPanel.craftingHolderGoldIncreasePercent.clear();
		CraftingPanel.craftingHolderLuckIncreasePercent.clear();
		CraftingPanel.craftingHolderLightModifierPercent.clear();
		CraftingPanel.craftingHolderQuantity.clear();

		// Each list gets one placeholder per recipe so that the set(i2, ...) calls below stay in
		// range. A field that a result type never writes, such as weapon class for armor, stays
		// "".
		for (int i2 = 0; i2 < CraftingPanel.recipeCount; i2++) {
			CraftingPanel.craftingRecipeId.add(i2, 0);
			CraftingPanel.craftingRecipeMinLevel.add(i2, 0);
			CraftingPanel.craftingRecipeIngredientsLength.add(i2, 0);
			CraftingPanel.craftingImageSlot.add(i2, "");
			CraftingPanel.craftingHolderWAIType.add(i2, "");
			CraftingPanel.craftingHolderFilename.add(i2, "");
			CraftingPanel.craftingHolderName.add(i2, "");
			CraftingPanel.craftingHolderRarity.add(i2, "");
			CraftingPanel.craftingHolderDescription.add(i2, "");
			CraftingPanel.craftingHolderRequiredStr.add(i2, "");
			CraftingPanel.craftingHolderRequiredCon.add(i2, "");
			CraftingPanel.craftingHolderRequiredDex.add(i2, "");
			CraftingPanel.craftingHolderRequiredInt.add(i2, "");
			CraftingPanel.craftingHolderRequiredLvl.add(i2, "");
			CraftingPanel.craftingHolderRequiredSkill.add(i2, "");
			CraftingPanel.craftingHolderRequiredSkillType.add(i2, "");
			CraftingPanel.craftingHolderWeaponClass.add(i2, "");
			CraftingPanel.craftingHolderArmor.add(i2, "");
			CraftingPanel.craftingHolderElementalType.add(i2, "");
			CraftingPanel.craftingHolderElementalArmor.add(i2, "");
			CraftingPanel.craftingHolderHitMin.add(i2, "");
			CraftingPanel.craftingHolderHitMax.add(i2, "");
			CraftingPanel.craftingHolderSpeed.add(i2, "");
			CraftingPanel.craftingHolderEHitMin.add(i2, "");
			CraftingPanel.craftingHolderEHitMax.add(i2, "");
			CraftingPanel.craftingHolderDuration.add(i2, "");
			CraftingPanel.craftingHolderHealthIncrease.add(i2, "");
			CraftingPanel.craftingHolderManaIncrease.add(i2, "");
			CraftingPanel.craftingHolderSkillType.add(i2, "");
			CraftingPanel.craftingHolderSkillIncrease.add(i2, "");
			CraftingPanel.craftingHolderStrengthIncrease.add(i2, "");
			CraftingPanel.craftingHolderConstitutionIncrease.add(i2, "");
			CraftingPanel.craftingHolderDexterityIncrease.add(i2, "");
			CraftingPanel.craftingHolderIntelligenceIncrease.add(i2, "");
			CraftingPanel.craftingHolderArmorIncrease.add(i2, "");
			CraftingPanel.craftingHolderElementalArmorIncrease.add(i2, "");
			CraftingPanel.craftingHolderDamageIncreasePercent.add(i2, "");
			CraftingPanel.craftingHolderElementalDamageIncreasePercent.add(i2,
					"");
			CraftingPanel.craftingHolderExpIncreasePercent.add(i2, "");
			CraftingPanel.craftingHolderGoldIncreasePercent.add(i2, "");
			CraftingPanel.craftingHolderLuckIncreasePercent.add(i2, "");
			CraftingPanel.craftingHolderLightModifierPercent.add(i2, "");
			CraftingPanel.craftingHolderQuantity.add(i2, "");
		}

		// The jagged ingredient arrays are replaced, not reused. Row i2 is sized to that recipe's
		// own ingredient count.
		CraftingPanel.ingredientsFilename = new String[CraftingPanel.recipeCount][];
		CraftingPanel.ingredientsName = new String[CraftingPanel.recipeCount][];
		CraftingPanel.ingredientsHave = new int[CraftingPanel.recipeCount][];
		CraftingPanel.ingredientsNeed = new int[CraftingPanel.recipeCount][];

		// i is a single cursor through str. Each recipe takes its id, its min level, its
		// ingredient count, then four fields per ingredient, then a result block.
		for (int i2 = 0; i2 < CraftingPanel.recipeCount; i2++) {
			CraftingPanel.craftingRecipeId
					.set(i2, Integer.parseInt(str[i++]));
			CraftingPanel.craftingRecipeMinLevel.set(i2,
					Integer.parseInt(str[i++]));
			int ingredientsLength = Integer.parseInt(str[i++]);
			// i already points past the count field. The limit keeps the ingredient copy inside
			// str. With str.length 30 and i 10, at most 5 ingredients are accepted.
			if (ingredientsLength < 0
					|| ingredientsLength > (str.length - i) / 4)
				throw new IllegalArgumentException(
						"Invalid ingredient count: " + ingredientsLength);
			CraftingPanel.craftingRecipeIngredientsLength.set(i2,
					ingredientsLength);
			// Four fields per ingredient: filename, name, have, need
			String[] ingredientFields = new String[CraftingPanel.craftingRecipeIngredientsLength
					.get(i2) * 4];

			for (int i3 = 0; i3 < CraftingPanel.craftingRecipeIngredientsLength
					.get(i2) * 4; i3++) {
				ingredientFields[i3] = str[i++];
			}

			CraftingPanel.ingredientsFilename[i2] = new String[CraftingPanel.craftingRecipeIngredientsLength
					.get(i2)];
			CraftingPanel.ingredientsName[i2] = new String[CraftingPanel.craftingRecipeIngredientsLength
					.get(i2)];
			CraftingPanel.ingredientsHave[i2] = new int[CraftingPanel.craftingRecipeIngredientsLength
					.get(i2)];
			CraftingPanel.ingredientsNeed[i2] = new int[CraftingPanel.craftingRecipeIngredientsLength
					.get(i2)];

			for (int i3 = 0; i3 < CraftingPanel.craftingRecipeIngredientsLength
					.get(i2); i3++) {
				// Only the filename gets the image directory prefix. The name is stored as sent.
				CraftingPanel.ingredientsFilename[i2][i3] = "res/images/"
						+ ingredientFields[i3 * 4];
				CraftingPanel.ingredientsName[i2][i3] = ingredientFields[i3 * 4 + 1];
				// A non-numeric have or need value throws a NumberFormatException here.
				CraftingPanel.ingredientsHave[i2][i3] = Integer
						.valueOf(ingredientFields[i3 * 4 + 2]);
				CraftingPanel.ingredientsNeed[i2][i3] = Integer
						.valueOf(ingredientFields[i3 * 4 + 3]);
			}

			// Result fields are read at fixed offsets from i, and i does not move while they are
			// read. Offset 0 is the type, 1 the name, 2 the description, 3 the image suffix, 4 the
			// rarity, and 7 to 12 the requirements.
			CraftingPanel.craftingHolderName.set(i2, str[i + 1]);

			CraftingPanel.craftingHolderWAIType.set(i2, str[i]);
			// The type letter also picks the image folder. For any other letter the filename stays
			// "".
			if (CraftingPanel.craftingHolderWAIType.get(i2).equals("W"))
				CraftingPanel.craftingHolderFilename.set(i2, "res/images/"
						+ "weapon/weapon_" + str[i + 3]);
			else if (CraftingPanel.craftingHolderWAIType.get(i2).equals("A"))
				CraftingPanel.craftingHolderFilename.set(i2, "res/images/"
						+ "armor/armor_" + str[i + 3]);
			else if (CraftingPanel.craftingHolderWAIType.get(i2).equals("I"))
				CraftingPanel.craftingHolderFilename.set(i2, "res/images/"
						+ "item/item_" + str[i + 3]);

			CraftingPanel.craftingHolderDescription.set(i2, str[i + 2]);
			CraftingPanel.craftingHolderRarity.set(i2, str[i + 4]);

			CraftingPanel.craftingHolderRequiredStr.set(i2, str[i + 7]);
			CraftingPanel.craftingHolderRequiredCon.set(i2, str[i + 8]);
			CraftingPanel.craftingHolderRequiredDex.set(i2, str[i + 9]);
			CraftingPanel.craftingHolderRequiredInt.set(i2, str[i + 10]);
			CraftingPanel.craftingHolderRequiredLvl.set(i2, str[i + 11]);
			CraftingPanel.craftingHolderRequiredSkill.set(i2, str[i + 12]);

			// Each type places the same stat at a different offset. For example, the duration is
			// at 23 for W, 20 for A and 15 for I.
			if (CraftingPanel.craftingHolderWAIType.get(i2).equals("W")) {

				CraftingPanel.craftingHolderWeaponClass.set(i2, str[i + 14]);

				CraftingPanel.craftingHolderHitMin.set(i2, str[i + 17]);
				CraftingPanel.craftingHolderHitMax.set(i2, str[i + 18]);
				CraftingPanel.craftingHolderSpeed.set(i2, str[i + 19]);

				CraftingPanel.craftingHolderElementalType.set(i2, str[i + 20]);
				CraftingPanel.craftingHolderEHitMin.set(i2, str[i + 21]);
				CraftingPanel.craftingHolderEHitMax.set(i2, str[i + 22]);
				CraftingPanel.craftingHolderDuration.set(i2, str[i + 23]);

				CraftingPanel.craftingHolderHealthIncrease.set(i2, str[i + 24]);
				CraftingPanel.craftingHolderManaIncrease.set(i2, str[i + 25]);
				CraftingPanel.craftingHolderSkillType.set(i2, str[i + 26]);
				CraftingPanel.craftingHolderSkillIncrease.set(i2, str[i + 27]);
				CraftingPanel.craftingHolderStrengthIncrease.set(i2,
						str[i + 28]);
				CraftingPanel.craftingHolderConstitutionIncrease.set(i2,
						str[i + 29]);
				CraftingPanel.craftingHolderDexterityIncrease.set(i2,
						str[i + 30]);
				CraftingPanel.craftingHolderIntelligenceIncrease.set(i2,
						str[i + 31]);
				CraftingPanel.craftingHolderArmorIncrease.set(i2, str[i + 32]);
				CraftingPanel.craftingHolderElementalArmorIncrease.set(i2,
						str[i + 33]);
				CraftingPanel.craftingHolderDamageIncreasePercent.set(i2,
						str[i + 34]);
				CraftingPanel.craftingHolderElementalDamageIncreasePercent.set(
						i2, str[i + 35]);
				CraftingPanel.craftingHolderExpIncreasePercent.set(i2,
						str[i + 36]);
				CraftingPanel.craftingHolderGoldIncreasePercent.set(i2,
						str[i + 37]);
				CraftingPanel.craftingHolderLuckIncreasePercent.set(i2,
						str[i + 38]);
				CraftingPanel.craftingHolderLightModifierPercent.set(i2,
						str[i + 39]);

				// The cursor moves by Z[0], not by the number of fields read. Weapon reads go up
				// to offset 39, so a Z[0] of 40 lands exactly on the next recipe's id.
				i += Integer.parseInt(strZ[0]);

			} else if (CraftingPanel.craftingHolderWAIType.get(i2).equals("A")) {
				CraftingPanel.craftingHolderRequiredSkillType.set(i2,
						str[i + 13]);

				CraftingPanel.craftingHolderElementalType.set(i2, str[i + 17]);
				CraftingPanel.craftingHolderElementalArmor.set(i2, str[i + 18]);
				CraftingPanel.craftingHolderArmor.set(i2, str[i + 19]);

				CraftingPanel.craftingHolderDuration.set(i2, str[i + 20]);
				CraftingPanel.craftingHolderHealthIncrease.set(i2, str[i + 21]);
				CraftingPanel.craftingHolderManaIncrease.set(i2, str[i + 22]);
				CraftingPanel.craftingHolderSkillType.set(i2, str[i + 23]);
				CraftingPanel.craftingHolderSkillIncrease.set(i2, str[i + 24]);
				CraftingPanel.craftingHolderStrengthIncrease
						.set(i2, str[i + 25]);
				CraftingPanel.craftingHolderConstitutionIncrease.set(i2,
						str[i + 26]);
				CraftingPanel.craftingHolderDexterityIncrease
						.set(i2, str[i + 27]);
				CraftingPanel.craftingHolderIntelligenceIncrease.set(i2,
						str[i + 28]);
				CraftingPanel.craftingHolderArmorIncrease.set(i2, str[i + 29]);
				CraftingPanel.craftingHolderElementalArmorIncrease.set(i2,
						str[i + 30]);
				CraftingPanel.craftingHolderDamageIncreasePercent.set(i2,
						str[i + 31]);
				CraftingPanel.craftingHolderElementalDamageIncreasePercent.set(
						i2, str[i + 32]);
				CraftingPanel.craftingHolderExpIncreasePercent.set(i2,
						str[i + 33]);
				CraftingPanel.craftingHolderGoldIncreasePercent.set(i2,
						str[i + 34]);
				CraftingPanel.craftingHolderLuckIncreasePercent.set(i2,
						str[i + 35]);
				CraftingPanel.craftingHolderLightModifierPercent.set(i2,
						str[i + 36]);

				// Armor reads go up to offset 36, so a Z[1] of 37 lands on the next recipe.
				i += Integer.parseInt(strZ[1]);

			} else if (CraftingPanel.craftingHolderWAIType.get(i2).equals("I")) {
				CraftingPanel.craftingHolderRequiredSkillType.set(i2,
						str[i + 13]);

				CraftingPanel.craftingHolderDuration.set(i2, str[i + 15]);
				CraftingPanel.craftingHolderHealthIncrease.set(i2, str[i + 16]);
				CraftingPanel.craftingHolderManaIncrease.set(i2, str[i + 17]);
				CraftingPanel.craftingHolderSkillType.set(i2, str[i + 18]);
				CraftingPanel.craftingHolderSkillIncrease.set(i2, str[i + 19]);
				CraftingPanel.craftingHolderStrengthIncrease
						.set(i2, str[i + 20]);
				CraftingPanel.craftingHolderConstitutionIncrease.set(i2,
						str[i + 21]);
				CraftingPanel.craftingHolderDexterityIncrease
						.set(i2, str[i + 22]);
				CraftingPanel.craftingHolderIntelligenceIncrease.set(i2,
						str[i + 23]);
				CraftingPanel.craftingHolderArmorIncrease.set(i2, str[i + 24]);
				CraftingPanel.craftingHolderElementalArmorIncrease.set(i2,
						str[i + 25]);
				CraftingPanel.craftingHolderDamageIncreasePercent.set(i2,
						str[i + 26]);
				CraftingPanel.craftingHolderElementalDamageIncreasePercent.set(
						i2, str[i + 27]);
				CraftingPanel.craftingHolderExpIncreasePercent.set(i2,
						str[i + 28]);
				CraftingPanel.craftingHolderGoldIncreasePercent.set(i2,
						str[i + 29]);
				CraftingPanel.craftingHolderLuckIncreasePercent.set(i2,
						str[i + 30]);
				CraftingPanel.craftingHolderLightModifierPercent.set(i2,
						str[i + 31]);

				// Item reads go up to offset 31, so a Z[2] of 32 lands on the next recipe.
				i += Integer.parseInt(strZ[2]);

				// Only item results get a quantity, and it is always shown as "(1)". W and A
				// results keep "".
				CraftingPanel.craftingHolderQuantity.set(i2, "(" + 1 + ")");
			}
		}

		// If the panel is already open it is repainted. Otherwise the popup is created and
		// attached to the activity's layout.
		if (CraftingPanel.isViewVisible)
			GameActivity.craftingPanel.RepaintCrafting();
		else
			GameActivity.craftingPanel
					.ShowPopupCrafting(GameActivity.gameActivityRelativeLayout);

		// The flag is set only after the show or repaint call returns, so the next message takes
		// the repaint path.
		CraftingPanel.isViewVisible = true;
	}

	
}
