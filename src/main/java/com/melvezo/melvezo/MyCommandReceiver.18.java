package com.melvezo.melvezo;
import com.melvezo.windows.EnchantingPanel;

public class MyCommandReceiver implements Runnable {

	
	/**
	 * Rebuilds EnchantingPanel's parallel per-entry lists from one message and then shows or
	 * repaints the panel. The layout is words[0] for the record steps, words[1] for the entry
	 * count, and entries from words[2]. Each entry is a left record, a right record, one id word
	 * and twelve ingredient words.
	 */
	private void enchantingWindow(String[] words) {
		// words[0] holds two record steps joined by "-": the first is for weapon records and the
		// second for armor records. Each part is parsed only when a record of that type is read,
		// so a bad part fails only then.
		String[] sysplittedby = words[0].split("-");

		// waCount is assigned before anything is cleared. A non-numeric words[1] throws and leaves
		// the panel data as it was. A negative count gets past the fill loop but throws when the
		// arrays below are created.
		EnchantingPanel.waCount = Integer.parseInt(words[1]);
		// Every left and right list is cleared here and refilled below, so no entry from an
		// earlier message remains. A new field list must be added to the clear, the fill and the
		// set steps, or its index i will not line up with the others.
		EnchantingPanel.enchantingWAIId.clear();
		EnchantingPanel.enchantingLeftImageSlot.clear();
		EnchantingPanel.enchantingLeftHolderWAIType.clear();
		EnchantingPanel.enchantingLeftHolderFilename.clear();
		EnchantingPanel.enchantingLeftHolderName.clear();
		EnchantingPanel.enchantingLeftHolderRarity.clear();
		EnchantingPanel.enchantingLeftHolderDescription.clear();
		EnchantingPanel.enchantingLeftHolderRequiredStr.clear();
		EnchantingPanel.enchantingLeftHolderRequiredCon.clear();
		EnchantingPanel.enchantingLeftHolderRequiredDex.clear();
		EnchantingPanel.enchantingLeftHolderRequiredInt.clear();
		EnchantingPanel.enchantingLeftHolderRequiredLvl.clear();
		EnchantingPanel.enchantingLeftHolderRequiredSkill.clear();
		EnchantingPanel.enchantingLeftHolderRequiredSkillType.clear();
		EnchantingPanel.enchantingLeftHolderWeaponClass.clear();
		EnchantingPanel.enchantingLeftHolderArmor.clear();
		EnchantingPanel.enchantingLeftHolderElementalType.clear();
		EnchantingPanel.enchantingLeftHolderElementalArmor.clear();
		EnchantingPanel.enchantingLeftHolderHitMin.clear();
		EnchantingPanel.enchantingLeftHolderHitMax.clear();
		EnchantingPanel.enchantingLeftHolderSpeed.clear();
		EnchantingPanel.enchantingLeftHolderEHitMin.clear();
		EnchantingPanel.enchantingLeftHolderEHitMax.clear();
		EnchantingPanel.enchantingLeftHolderDuration.clear();
		EnchantingPanel.enchantingLeftHolderHealthIncrease.clear();
		EnchantingPanel.enchantingLeftHolderManaIncrease.clear();
		EnchantingPanel.enchantingLeftHolderSkillType.clear();
		EnchantingPanel.enchantingLeftHolderSkillIncrease.clear();
		EnchantingPanel.enchantingLeftHolderStrengthIncrease.clear();
		EnchantingPanel.enchantingLeftHolderConstitutionIncrease.clear();
		EnchantingPanel.enchantingLeftHolderDexterityIncrease.clear();
		EnchantingPanel.enchantingLeftHolderIntelligenceIncrease.clear();
		EnchantingPanel.enchantingLeftHolderArmorIncrease.clear();
		EnchantingPanel.enchantingLeftHolderElementalArmorIncrease.clear();
		EnchantingPanel.enchantingLeftHolderDamageIncreasePercent.clear();
		EnchantingPanel.enchantingLeftHolderElementalDamageIncreasePercent.clear();
		EnchantingPanel.enchantingLeftHolderExpIncreasePercent.clear();
		EnchantingPanel.enchantingLeftHolderGoldIncreasePercent.clear();
		EnchantingPanel.enchantingLeftHolderLuckIncreasePercent.clear();
		EnchantingPanel.enchantingLeftHolderLightModifierPercent.clear();
		EnchantingPanel.enchantingLeftHolderQuantity.clear();
		EnchantingPanel.enchantingLeftHolderLooter.clear();
		EnchantingPanel.enchantingLeftHolderLootee.clear();
		EnchantingPanel.enchantingLeftHolderPlus.clear();

		EnchantingPanel.enchantingRightImageSlot.clear();
		EnchantingPanel.enchantingRightHolderWAIType.clear();
		EnchantingPanel.enchantingRightHolderFilename.clear();
		EnchantingPanel.enchantingRightHolderName.clear();
		EnchantingPanel.enchantingRightHolderRarity.clear();
		EnchantingPanel.enchantingRightHolderDescription.clear();
		EnchantingPanel.enchantingRightHolderRequiredStr.clear();
		EnchantingPanel.enchantingRightHolderRequiredCon.clear();
		EnchantingPanel.enchantingRightHolderRequiredDex.clear();
		EnchantingPanel.enchantingRightHolderRequiredInt.clear();
		EnchantingPanel.enchantingRightHolderRequiredLvl.clear();
		EnchantingPanel.enchantingRightHolderRequiredSkill.clear();
		EnchantingPanel.enchantingRightHolderRequiredSkillType.clear();
		EnchantingPanel.enchantingRightHolderWeaponClass.clear();
		EnchantingPanel.enchantingRightHolderArmor.clear();
		EnchantingPanel.enchantingRightHolderElementalType.clear();
		EnchantingPanel.enchantingRightHolderElementalArmor.clear();
		EnchantingPanel.enchantingRightHolderHitMin.clear();
		EnchantingPanel.enchantingRightHolderHitMax.clear();
		EnchantingPanel.enchantingRightHolderSpeed.clear();
		EnchantingPanel.enchantingRightHolderEHitMin.clear();
		EnchantingPanel.enchantingRightHolderEHitMax.clear();
		EnchantingPanel.enchantingRightHolderDuration.clear();
		EnchantingPanel.enchantingRightHolderHealthIncrease.clear();
		EnchantingPanel.enchantingRightHolderManaIncrease.clear();
		EnchantingPanel.enchantingRightHolderSkillType.clear();
		EnchantingPanel.enchantingRightHolderSkillIncrease.clear();
		EnchantingPanel.enchantingRightHolderStrengthIncrease.clear();
		EnchantingPanel.enchantingRightHolderConstitutionIncrease.clear();
		EnchantingPanel.enchantingRightHolderDexterityIncrease.clear();
		EnchantingPanel.enchantingRightHolderIntelligenceIncrease.clear();
		EnchantingPanel.enchantingRightHolderArmorIncrease.clear();
		EnchantingPanel.enchantingRightHolderElementalArmorIncrease.clear();
		EnchantingPanel.enchantingRightHolderDamageIncreasePercent.clear();
		EnchantingPanel.enchantingRightHolderElementalDamageIncreasePercent.clear();
		EnchantingPanel.enchantingRightHolderExpIncreasePercent.clear();
		EnchantingPanel.enchantingRightHolderGoldIncreasePercent.clear();
		EnchantingPanel.enchantingRightHolderLuckIncreasePercent.clear();
		EnchantingPanel.enchantingRightHolderLightModifierPercent.clear();
		EnchantingPanel.enchantingRightHolderQuantity.clear();
		EnchantingPanel.enchantingRightHolderLooter.clear();
		EnchantingPanel.enchantingRightHolderLootee.clear();
		EnchantingPanel.enchantingRightHolderPlus.clear();

		// set(i, ...) below needs index i to exist, so every list is first filled to exactly
		// waCount entries. Fields a record type never sets keep "", and ids keep 0.
		for (int i = 0; i < EnchantingPanel.waCount; i++) {
			// The id list holds Integer values, so its placeholder is 0 rather than "".
			EnchantingPanel.enchantingWAIId.add(i, 0);
			EnchantingPanel.enchantingLeftImageSlot.add(i, "");
			EnchantingPanel.enchantingLeftHolderWAIType.add(i, "");
			EnchantingPanel.enchantingLeftHolderFilename.add(i, "");
			EnchantingPanel.enchantingLeftHolderName.add(i, "");
			EnchantingPanel.enchantingLeftHolderRarity.add(i, "");
			EnchantingPanel.enchantingLeftHolderDescription.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredStr.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredCon.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredDex.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredInt.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredLvl.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredSkill.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredSkillType.add(i, "");
			EnchantingPanel.enchantingLeftHolderWeaponClass.add(i, "");
			EnchantingPanel.enchantingLeftHolderArmor.add(i, "");
			EnchantingPanel.enchantingLeftHolderElementalType.add(i, "");
			EnchantingPanel.enchantingLeftHolderElementalArmor.add(i, "");
			EnchantingPanel.enchantingLeftHolderHitMin.add(i, "");
			EnchantingPanel.enchantingLeftHolderHitMax.add(i, "");
			EnchantingPanel.enchantingLeftHolderSpeed.add(i, "");
			EnchantingPanel.enchantingLeftHolderEHitMin.add(i, "");
			EnchantingPanel.enchantingLeftHolderEHitMax.add(i, "");
			EnchantingPanel.enchantingLeftHolderDuration.add(i, "");
			EnchantingPanel.enchantingLeftHolderHealthIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderManaIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderSkillType.add(i, "");
			EnchantingPanel.enchantingLeftHolderSkillIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderStrengthIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderConstitutionIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderDexterityIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderIntelligenceIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderArmorIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderElementalArmorIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderDamageIncreasePercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderElementalDamageIncreasePercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderExpIncreasePercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderGoldIncreasePercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderLuckIncreasePercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderLightModifierPercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderQuantity.add(i, "");
			EnchantingPanel.enchantingLeftHolderLooter.add(i, "");
			EnchantingPanel.enchantingLeftHolderLootee.add(i, "");
			EnchantingPanel.enchantingLeftHolderPlus.add(i, "");

			EnchantingPanel.enchantingRightImageSlot.add(i, "");
			EnchantingPanel.enchantingRightHolderWAIType.add(i, "");
			EnchantingPanel.enchantingRightHolderFilename.add(i, "");
			EnchantingPanel.enchantingRightHolderName.add(i, "");
			EnchantingPanel.enchantingRightHolderRarity.add(i, "");
			EnchantingPanel.enchantingRightHolderDescription.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredStr.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredCon.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredDex.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredInt.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredLvl.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredSkill.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredSkillType.add(i, "");
			EnchantingPanel.enchantingRightHolderWeaponClass.add(i, "");
			EnchantingPanel.enchantingRightHolderArmor.add(i, "");
			EnchantingPanel.enchantingRightHolderElementalType.add(i, "");
			EnchantingPanel.enchantingRightHolderElementalArmor.add(i, "");
			EnchantingPanel.enchantingRightHolderHitMin.add(i, "");
			EnchantingPanel.enchantingRightHolderHitMax.add(i, "");
			EnchantingPanel.enchantingRightHolderSpeed.add(i, "");
			EnchantingPanel.enchantingRightHolderEHitMin.add(i, "");
			EnchantingPanel.enchantingRightHolderEHitMax.add(i, "");
			EnchantingPanel.enchantingRightHolderDuration.add(i, "");
			EnchantingPanel.enchantingRightHolderHealthIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderManaIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderSkillType.add(i, "");
			EnchantingPanel.enchantingRightHolderSkillIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderStrengthIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderConstitutionIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderDexterityIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderIntelligenceIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderArmorIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderElementalArmorIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderDamageIncreasePercent.add(i, "");
			EnchantingPanel.enchantingRightHolderElementalDamageIncreasePercent.add(i, "");
			EnchantingPanel.enchantingRightHolderExpIncreasePercent.add(i, "");
			EnchantingPanel.enchantingRightHolderGoldIncreasePercent.add(i, "");
			EnchantingPanel.enchantingRightHolderLuckIncreasePercent.add(i, "");
			EnchantingPanel.enchantingRightHolderLightModifierPercent.add(i, "");
			EnchantingPanel.enchantingRightHolderQuantity.add(i, "");
			EnchantingPanel.enchantingRightHolderLooter.add(i, "");
			EnchantingPanel.enchantingRightHolderLootee.add(i, "");
			EnchantingPanel.enchantingRightHolderPlus.add(i, "");

		}
		
		// The ingredient arrays are replaced by new ones sized to waCount rather than cleared.
		// Each inner array is created below, with exactly three slots per entry.
		EnchantingPanel.ingredientsFilename = new String[EnchantingPanel.waCount][];
		EnchantingPanel.ingredientsName = new String[EnchantingPanel.waCount][];
		EnchantingPanel.ingredientsHave = new int[EnchantingPanel.waCount][];
		EnchantingPanel.ingredientsNeed = new int[EnchantingPanel.waCount][];
		
		// ctr is the running cursor into words and always points at the type word of the record
		// being read. Entries are packed back to back with no separators.
		int ctr = 2;
		for (int i = 0; i < EnchantingPanel.waCount; i++) {

			EnchantingPanel.enchantingLeftHolderName.set(i, words[ctr + 1]);
			EnchantingPanel.enchantingLeftHolderWAIType.set(i, words[ctr]);
			if (words[ctr].equals("W")) {
				EnchantingPanel.enchantingLeftHolderFilename.set(i, "res/images/weapon/weapon_" + words[ctr + 3]);
			} else if (words[ctr].equals("A")) {
				EnchantingPanel.enchantingLeftHolderFilename.set(i, "res/images/armor/armor_" + words[ctr + 3]);
			} else if (words[ctr].equals("I")) {
				EnchantingPanel.enchantingLeftHolderFilename.set(i, "res/images/item/item_" + words[ctr + 3]);
			}
			EnchantingPanel.enchantingLeftHolderDescription.set(i, words[ctr + 2]);
			EnchantingPanel.enchantingLeftHolderRarity.set(i, words[ctr + 4]);
			EnchantingPanel.enchantingLeftHolderRequiredStr.set(i, words[ctr + 7]);
			EnchantingPanel.enchantingLeftHolderRequiredCon.set(i, words[ctr + 8]);
			EnchantingPanel.enchantingLeftHolderRequiredDex.set(i, words[ctr + 9]);
			EnchantingPanel.enchantingLeftHolderRequiredInt.set(i, words[ctr + 10]);
			EnchantingPanel.enchantingLeftHolderRequiredLvl.set(i, words[ctr + 11]);
			EnchantingPanel.enchantingLeftHolderRequiredSkill.set(i, words[ctr + 12]);
			// Weapons never set RequiredSkillType, Armor or ElementalArmor, so those stay "". The
			// words at ctr+5, ctr+6, ctr+13, ctr+15 and ctr+16 are not read for weapons.
			if (words[ctr].equals("W")) {
				EnchantingPanel.enchantingLeftHolderWeaponClass.set(i, words[ctr + 14]);

				EnchantingPanel.enchantingLeftHolderHitMin.set(i, words[ctr + 17]);
				EnchantingPanel.enchantingLeftHolderHitMax.set(i, words[ctr + 18]);
				EnchantingPanel.enchantingLeftHolderSpeed.set(i, words[ctr + 19]);

				EnchantingPanel.enchantingLeftHolderElementalType.set(i, words[ctr + 20]);
				EnchantingPanel.enchantingLeftHolderEHitMin.set(i, words[ctr + 21]);
				EnchantingPanel.enchantingLeftHolderEHitMax.set(i, words[ctr + 22]);
				EnchantingPanel.enchantingLeftHolderDuration.set(i, words[ctr + 23]);

				EnchantingPanel.enchantingLeftHolderHealthIncrease.set(i, words[ctr + 24]);
				EnchantingPanel.enchantingLeftHolderManaIncrease.set(i, words[ctr + 25]);
				EnchantingPanel.enchantingLeftHolderSkillType.set(i, words[ctr + 26]);
				EnchantingPanel.enchantingLeftHolderSkillIncrease.set(i, words[ctr + 27]);
				EnchantingPanel.enchantingLeftHolderStrengthIncrease.set(i, words[ctr + 28]);
				EnchantingPanel.enchantingLeftHolderConstitutionIncrease.set(i, words[ctr + 29]);
				EnchantingPanel.enchantingLeftHolderDexterityIncrease.set(i, words[ctr + 30]);
				EnchantingPanel.enchantingLeftHolderIntelligenceIncrease.set(i, words[ctr + 31]);
				EnchantingPanel.enchantingLeftHolderArmorIncrease.set(i, words[ctr + 32]);
				EnchantingPanel.enchantingLeftHolderElementalArmorIncrease.set(i, words[ctr + 33]);
				EnchantingPanel.enchantingLeftHolderDamageIncreasePercent.set(i, words[ctr + 34]);
				EnchantingPanel.enchantingLeftHolderElementalDamageIncreasePercent.set(i, words[ctr + 35]);
				EnchantingPanel.enchantingLeftHolderExpIncreasePercent.set(i, words[ctr + 36]);
				EnchantingPanel.enchantingLeftHolderGoldIncreasePercent.set(i, words[ctr + 37]);
				EnchantingPanel.enchantingLeftHolderLuckIncreasePercent.set(i, words[ctr + 38]);
				EnchantingPanel.enchantingLeftHolderLightModifierPercent.set(i, words[ctr + 39]);

				// The quantity, looter, lootee and plus words sit at the weapon step from
				// words[0], not at a fixed offset. For example, with a step of 40 and the left
				// record starting at ctr = 2, quantity is words[42] and plus is words[45]. ctr
				// then ends on 45, so the next record starts at 46.
				ctr += Integer.parseInt(sysplittedby[0]);
				EnchantingPanel.enchantingLeftHolderQuantity.set(i, words[ctr]);
				EnchantingPanel.enchantingLeftHolderLooter.set(i, words[ctr + 1]);
				EnchantingPanel.enchantingLeftHolderLootee.set(i, words[ctr + 2]);
				EnchantingPanel.enchantingLeftHolderPlus.set(i, words[ctr + 3]);
				ctr += 3;

			} else if (words[ctr].equals("A")) {
				// Armor records never set WeaponClass, HitMin, HitMax, Speed, EHitMin or EHitMax,
				// so those stay "". The words at ctr+5, ctr+6, ctr+14, ctr+15 and ctr+16 are not
				// read for armor.
				EnchantingPanel.enchantingLeftHolderRequiredSkillType.set(i, words[ctr + 13]);
				EnchantingPanel.enchantingLeftHolderElementalType.set(i, words[ctr + 17]);
				EnchantingPanel.enchantingLeftHolderElementalArmor.set(i, words[ctr + 18]);
				EnchantingPanel.enchantingLeftHolderArmor.set(i, words[ctr + 19]);
				EnchantingPanel.enchantingLeftHolderDuration.set(i, words[ctr + 20]);

				EnchantingPanel.enchantingLeftHolderHealthIncrease.set(i, words[ctr + 21]);
				EnchantingPanel.enchantingLeftHolderManaIncrease.set(i, words[ctr + 22]);
				EnchantingPanel.enchantingLeftHolderSkillType.set(i, words[ctr + 23]);
				EnchantingPanel.enchantingLeftHolderSkillIncrease.set(i, words[ctr + 24]);
				EnchantingPanel.enchantingLeftHolderStrengthIncrease.set(i, words[ctr + 25]);
				EnchantingPanel.enchantingLeftHolderConstitutionIncrease.set(i, words[ctr + 26]);
				EnchantingPanel.enchantingLeftHolderDexterityIncrease.set(i, words[ctr + 27]);
				EnchantingPanel.enchantingLeftHolderIntelligenceIncrease.set(i, words[ctr + 28]);
				EnchantingPanel.enchantingLeftHolderArmorIncrease.set(i, words[ctr + 29]);
				EnchantingPanel.enchantingLeftHolderElementalArmorIncrease.set(i, words[ctr + 30]);
				EnchantingPanel.enchantingLeftHolderDamageIncreasePercent.set(i, words[ctr + 31]);
				EnchantingPanel.enchantingLeftHolderElementalDamageIncreasePercent.set(i, words[ctr + 32]);
				EnchantingPanel.enchantingLeftHolderExpIncreasePercent.set(i, words[ctr + 33]);
				EnchantingPanel.enchantingLeftHolderGoldIncreasePercent.set(i, words[ctr + 34]);
				EnchantingPanel.enchantingLeftHolderLuckIncreasePercent.set(i, words[ctr + 35]);
				EnchantingPanel.enchantingLeftHolderLightModifierPercent.set(i, words[ctr + 36]);

				// Armor records use the second step from words[0] in the same way. A weapon and an
				// armor record in the same message can therefore have different lengths.
				ctr += Integer.parseInt(sysplittedby[1]);
				EnchantingPanel.enchantingLeftHolderQuantity.set(i, words[ctr]);
				EnchantingPanel.enchantingLeftHolderLooter.set(i, words[ctr + 1]);
				EnchantingPanel.enchantingLeftHolderLootee.set(i, words[ctr + 2]);
				EnchantingPanel.enchantingLeftHolderPlus.set(i, words[ctr + 3]);
				ctr += 3;

			}

			// ctr is on the left record's plus word here, so one step lands on the right record's
			// type word.
			ctr += 1;
			EnchantingPanel.enchantingRightHolderName.set(i, words[ctr + 1]);
			EnchantingPanel.enchantingRightHolderWAIType.set(i, words[ctr]);
			if (words[ctr].equals("W")) {
				EnchantingPanel.enchantingRightHolderFilename.set(i, "res/images/weapon/weapon_" + words[ctr + 3]);
			} else if (words[ctr].equals("A")) {
				EnchantingPanel.enchantingRightHolderFilename.set(i, "res/images/armor/armor_" + words[ctr + 3]);
			} else if (words[ctr].equals("I")) {
				EnchantingPanel.enchantingRightHolderFilename.set(i, "res/images/item/item_" + words[ctr + 3]);
			}
			EnchantingPanel.enchantingRightHolderDescription.set(i, words[ctr + 2]);
			EnchantingPanel.enchantingRightHolderRarity.set(i, words[ctr + 4]);
			EnchantingPanel.enchantingRightHolderRequiredStr.set(i, words[ctr + 7]);
			EnchantingPanel.enchantingRightHolderRequiredCon.set(i, words[ctr + 8]);
			EnchantingPanel.enchantingRightHolderRequiredDex.set(i, words[ctr + 9]);
			EnchantingPanel.enchantingRightHolderRequiredInt.set(i, words[ctr + 10]);
			EnchantingPanel.enchantingRightHolderRequiredLvl.set(i, words[ctr + 11]);
			EnchantingPanel.enchantingRightHolderRequiredSkill.set(i, words[ctr + 12]);

			if (words[ctr].equals("W")) {
				EnchantingPanel.enchantingRightHolderWeaponClass.set(i, words[ctr + 14]);

				EnchantingPanel.enchantingRightHolderHitMin.set(i, words[ctr + 17]);
				EnchantingPanel.enchantingRightHolderHitMax.set(i, words[ctr + 18]);
				EnchantingPanel.enchantingRightHolderSpeed.set(i, words[ctr + 19]);

				EnchantingPanel.enchantingRightHolderElementalType.set(i, words[ctr + 20]);
				EnchantingPanel.enchantingRightHolderEHitMin.set(i, words[ctr + 21]);
				EnchantingPanel.enchantingRightHolderEHitMax.set(i, words[ctr + 22]);
				EnchantingPanel.enchantingRightHolderDuration.set(i, words[ctr + 23]);

				EnchantingPanel.enchantingRightHolderHealthIncrease.set(i, words[ctr + 24]);
				EnchantingPanel.enchantingRightHolderManaIncrease.set(i, words[ctr + 25]);
				EnchantingPanel.enchantingRightHolderSkillType.set(i, words[ctr + 26]);
				EnchantingPanel.enchantingRightHolderSkillIncrease.set(i, words[ctr + 27]);
				EnchantingPanel.enchantingRightHolderStrengthIncrease.set(i, words[ctr + 28]);
				EnchantingPanel.enchantingRightHolderConstitutionIncrease.set(i, words[ctr + 29]);
				EnchantingPanel.enchantingRightHolderDexterityIncrease.set(i, words[ctr + 30]);
				EnchantingPanel.enchantingRightHolderIntelligenceIncrease.set(i, words[ctr + 31]);
				EnchantingPanel.enchantingRightHolderArmorIncrease.set(i, words[ctr + 32]);
				EnchantingPanel.enchantingRightHolderElementalArmorIncrease.set(i, words[ctr + 33]);
				EnchantingPanel.enchantingRightHolderDamageIncreasePercent.set(i, words[ctr + 34]);
				EnchantingPanel.enchantingRightHolderElementalDamageIncreasePercent.set(i, words[ctr + 35]);
				EnchantingPanel.enchantingRightHolderExpIncreasePercent.set(i, words[ctr + 36]);
				EnchantingPanel.enchantingRightHolderGoldIncreasePercent.set(i, words[ctr + 37]);
				EnchantingPanel.enchantingRightHolderLuckIncreasePercent.set(i, words[ctr + 38]);
				EnchantingPanel.enchantingRightHolderLightModifierPercent.set(i, words[ctr + 39]);

				ctr += Integer.parseInt(sysplittedby[0]);
				EnchantingPanel.enchantingRightHolderQuantity.set(i, words[ctr]);
				EnchantingPanel.enchantingRightHolderLooter.set(i, words[ctr + 1]);
				EnchantingPanel.enchantingRightHolderLootee.set(i, words[ctr + 2]);
				EnchantingPanel.enchantingRightHolderPlus.set(i, words[ctr + 3]);

				ctr += 3;
			} else if (words[ctr].equals("A")) {
				EnchantingPanel.enchantingRightHolderRequiredSkillType.set(i, words[ctr + 13]);
				EnchantingPanel.enchantingRightHolderElementalType.set(i, words[ctr + 17]);
				EnchantingPanel.enchantingRightHolderElementalArmor.set(i, words[ctr + 18]);
				EnchantingPanel.enchantingRightHolderArmor.set(i, words[ctr + 19]);
				EnchantingPanel.enchantingRightHolderDuration.set(i, words[ctr + 20]);

				EnchantingPanel.enchantingRightHolderHealthIncrease.set(i, words[ctr + 21]);
				EnchantingPanel.enchantingRightHolderManaIncrease.set(i, words[ctr + 22]);
				EnchantingPanel.enchantingRightHolderSkillType.set(i, words[ctr + 23]);
				EnchantingPanel.enchantingRightHolderSkillIncrease.set(i, words[ctr + 24]);
				EnchantingPanel.enchantingRightHolderStrengthIncrease.set(i, words[ctr + 25]);
				EnchantingPanel.enchantingRightHolderConstitutionIncrease.set(i, words[ctr + 26]);
				EnchantingPanel.enchantingRightHolderDexterityIncrease.set(i, words[ctr + 27]);
				EnchantingPanel.enchantingRightHolderIntelligenceIncrease.set(i, words[ctr + 28]);
				EnchantingPanel.enchantingRightHolderArmorIncrease.set(i, words[ctr + 29]);
				EnchantingPanel.enchantingRightHolderElementalArmorIncrease.set(i, words[ctr + 30]);
				EnchantingPanel.enchantingRightHolderDamageIncreasePercent.set(i, words[ctr + 31]);
				EnchantingPanel.enchantingRightHolderElementalDamageIncreasePercent.set(i, words[ctr + 32]);
				EnchantingPanel.enchantingRightHolderExpIncreasePercent.set(i, words[ctr + 33]);
				EnchantingPanel.enchantingRightHolderGoldIncreasePercent.set(i, words[ctr + 34]);
				EnchantingPanel.enchantingRightHolderLuckIncreasePercent.set(i, words[ctr + 35]);
				EnchantingPanel.enchantingRightHolderLightModifierPercent.set(i, words[ctr + 36]);

				ctr += Integer.parseInt(sysplittedby[1]);
				EnchantingPanel.enchantingRightHolderQuantity.set(i, words[ctr]);
				EnchantingPanel.enchantingRightHolderLooter.set(i, words[ctr + 1]);
				EnchantingPanel.enchantingRightHolderLootee.set(i, words[ctr + 2]);
				EnchantingPanel.enchantingRightHolderPlus.set(i, words[ctr + 3]);

				ctr += 3;
			}

			// The id word comes straight after the right record's plus word. Two increments leave
			// ctr on the first ingredient word.
			ctr++;
			EnchantingPanel.enchantingWAIId.set(i, Integer.parseInt(words[ctr]));
			ctr++;
			
			// Twelve words make three ingredients of four words each. A message must carry all
			// twelve even when fewer ingredients are used, or every later entry is read from the
			// wrong position.
			String tmp2[] = new String[4*3];
			for (int b = 0; b < 4*3; b++) {
				tmp2[b] = words[ctr]; 
				ctr++;
			}
			EnchantingPanel.ingredientsFilename[i] = new String[3];
			EnchantingPanel.ingredientsName[i] = new String[3];
			EnchantingPanel.ingredientsHave[i] = new int[3];
			EnchantingPanel.ingredientsNeed[i] = new int[3];
			for (int b = 0; b < 3; b++) {
				// Each ingredient is a filename suffix, name, have count and need count.
				// Ingredient b = 1, for example, reads tmp2[4] through tmp2[7].
				EnchantingPanel.ingredientsFilename[i][b] = "res/images/item/item_" + tmp2[0 + b*4]; 
				EnchantingPanel.ingredientsName[i][b] = tmp2[1 + b*4];
				// Have and need must be numeric, or a NumberFormatException stops parsing
				// mid-entry. The lists and arrays are then left partly filled, and the panel is
				// not shown or repainted.
				EnchantingPanel.ingredientsHave[i][b] = Integer.valueOf(tmp2[2 + b*4]);
				EnchantingPanel.ingredientsNeed[i][b] = Integer.valueOf(tmp2[3 + b*4]);
			}
		}

		
		// An already open panel is only repainted, so a second message does not open a second
		// popup.
		if (EnchantingPanel.isViewVisible) {
			GameActivity.enchantingPanel.RepaintEnchanting();
		} else {
			GameActivity.enchantingPanel.ShowPopupEnchanting(GameActivity.gameActivityRelativeLayout);
		}
		// The flag is set after the popup is shown, so every later enchanting message takes the
		// repaint path.
		EnchantingPanel.isViewVisible = true;
			
	}
}
