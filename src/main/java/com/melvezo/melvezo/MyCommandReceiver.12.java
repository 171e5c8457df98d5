package com.melvezo.melvezo;
import com.melvezo.windows.ShopPanel;

public class MyCommandReceiver implements Runnable {

	private static int recordFieldCount(String type) {
		if (type.equals("W"))
			return 40;
		if (type.equals("A"))
			return 37;
		if (type.equals("I"))
			return 32;
		return 13;
	}

	private void shopBuyWindow(String[] vArgs) {
		// On "false" the shop is not opened and the lists keep their previous contents.
		if (vArgs[0].equals("false")) {
			GameActivity.ShowLongToast(GetStringByName("shopframe_devgmshop_"
					+ vArgs[1]));
			return;
		}

		int itemCount = Integer.parseInt(vArgs[1]);
		// Each item needs at least one field after the two header fields, so a count above length
		// - 2 cannot be met. Nothing has been cleared yet, so rejecting here keeps the previous
		// shop data.
		if (itemCount < 0 || itemCount > vArgs.length - 2) {
			return;
		}

		// All lists are cleared together so they stay the same length and index i means the same
		// item in every one.
		ShopPanel.shopBuyHolderWAIType.clear();
		ShopPanel.shopBuyHolderName.clear();
		ShopPanel.shopBuyHolderFilename.clear();
		ShopPanel.shopBuyHolderRarity.clear();
		ShopPanel.shopBuyHolderPrice.clear();

		ShopPanel.shopBuyHolderDescription.clear();
		ShopPanel.shopBuyHolderRequiredStr.clear();
		ShopPanel.shopBuyHolderRequiredCon.clear();
		ShopPanel.shopBuyHolderRequiredDex.clear();
		ShopPanel.shopBuyHolderRequiredInt.clear();
		ShopPanel.shopBuyHolderRequiredLvl.clear();
		ShopPanel.shopBuyHolderRequiredSkill.clear();
		ShopPanel.shopBuyHolderRequiredSkillType.clear();

		ShopPanel.shopBuyHolderWeaponClass.clear();
		ShopPanel.shopBuyHolderArmor.clear();
		ShopPanel.shopBuyHolderElementalType.clear();
		ShopPanel.shopBuyHolderElementalArmor.clear();
		ShopPanel.shopBuyHolderHitMin.clear();
		ShopPanel.shopBuyHolderHitMax.clear();
		ShopPanel.shopBuyHolderSpeed.clear();
		ShopPanel.shopBuyHolderEHitMin.clear();
		ShopPanel.shopBuyHolderEHitMax.clear();
		ShopPanel.shopBuyHolderDuration.clear();
		ShopPanel.shopBuyHolderHealthIncrease.clear();
		ShopPanel.shopBuyHolderManaIncrease.clear();
		ShopPanel.shopBuyHolderSkillType.clear();
		ShopPanel.shopBuyHolderSkillIncrease.clear();

		ShopPanel.shopBuyHolderStrengthIncrease.clear();
		ShopPanel.shopBuyHolderConstitutionIncrease.clear();
		ShopPanel.shopBuyHolderDexterityIncrease.clear();
		ShopPanel.shopBuyHolderIntelligenceIncrease.clear();

		ShopPanel.shopBuyHolderArmorIncrease.clear();
		ShopPanel.shopBuyHolderElementalArmorIncrease.clear();
		ShopPanel.shopBuyHolderDamageIncreasePercent.clear();
		ShopPanel.shopBuyHolderElementalDamageIncreasePercent.clear();

		ShopPanel.shopBuyHolderExpIncreasePercent.clear();
		ShopPanel.shopBuyHolderGoldIncreasePercent.clear();
		ShopPanel.shopBuyHolderLuckIncreasePercent.clear();
		ShopPanel.shopBuyHolderLightModifierPercent.clear();

		ShopPanel.currentShopTab = 0;

		String[] data = vArgs[0].split("-");
		ShopPanel.totalShopBuyItems = itemCount;

		// Each slot is pre-filled with "" so the set(i, ...) calls below stay in range. Items left
		// unparsed when the loop breaks early still exist with empty fields, and totalShopBuyItems
		// keeps the full count.
		for (int i = 0; i < ShopPanel.totalShopBuyItems; i++) {
			ShopPanel.shopBuyHolderWAIType.add(i, "");
			ShopPanel.shopBuyHolderName.add(i, "");
			ShopPanel.shopBuyHolderFilename.add(i, "");
			ShopPanel.shopBuyHolderRarity.add(i, "");
			ShopPanel.shopBuyHolderPrice.add(i, "");

			ShopPanel.shopBuyHolderDescription.add(i, "");
			ShopPanel.shopBuyHolderRequiredStr.add(i, "");
			ShopPanel.shopBuyHolderRequiredCon.add(i, "");
			ShopPanel.shopBuyHolderRequiredDex.add(i, "");
			ShopPanel.shopBuyHolderRequiredInt.add(i, "");
			ShopPanel.shopBuyHolderRequiredLvl.add(i, "");
			ShopPanel.shopBuyHolderRequiredSkill.add(i, "");
			ShopPanel.shopBuyHolderRequiredSkillType.add(i, "");

			ShopPanel.shopBuyHolderWeaponClass.add(i, "");
			ShopPanel.shopBuyHolderArmor.add(i, "");
			ShopPanel.shopBuyHolderElementalType.add(i, "");
			ShopPanel.shopBuyHolderElementalArmor.add(i, "");
			ShopPanel.shopBuyHolderHitMin.add(i, "");
			ShopPanel.shopBuyHolderHitMax.add(i, "");
			ShopPanel.shopBuyHolderSpeed.add(i, "");
			ShopPanel.shopBuyHolderEHitMin.add(i, "");
			ShopPanel.shopBuyHolderEHitMax.add(i, "");
			ShopPanel.shopBuyHolderDuration.add(i, "");
			ShopPanel.shopBuyHolderHealthIncrease.add(i, "");
			ShopPanel.shopBuyHolderManaIncrease.add(i, "");
			ShopPanel.shopBuyHolderSkillType.add(i, "");
			ShopPanel.shopBuyHolderSkillIncrease.add(i, "");

			ShopPanel.shopBuyHolderStrengthIncrease.add(i, "");
			ShopPanel.shopBuyHolderConstitutionIncrease.add(i, "");
			ShopPanel.shopBuyHolderDexterityIncrease.add(i, "");
			ShopPanel.shopBuyHolderIntelligenceIncrease.add(i, "");

			ShopPanel.shopBuyHolderArmorIncrease.add(i, "");
			ShopPanel.shopBuyHolderElementalArmorIncrease.add(i, "");
			ShopPanel.shopBuyHolderDamageIncreasePercent.add(i, "");
			ShopPanel.shopBuyHolderElementalDamageIncreasePercent.add(i, "");
			ShopPanel.shopBuyHolderExpIncreasePercent.add(i, "");
			ShopPanel.shopBuyHolderGoldIncreasePercent.add(i, "");
			ShopPanel.shopBuyHolderLuckIncreasePercent.add(i, "");
			ShopPanel.shopBuyHolderLightModifierPercent.add(i, "");
		}

		int offset = 2;    //Item records start after the two header fields
		for (int i = 0; i < ShopPanel.totalShopBuyItems; i++) {
			// A negative per-type length in the header can move offset backwards, so both ends are
			// checked.
			if (offset < 0 || offset >= vArgs.length)
				break;
			String vTempType = vArgs[offset];
			// vLengthIndex is -1 for an unknown type, which never trips the data.length check.
			int vLengthIndex = vTempType.equals("W") ? 0 : vTempType.equals("A") ? 1 : vTempType.equals("I") ? 2 : -1;
			if (offset > vArgs.length - recordFieldCount(vTempType) || vLengthIndex >= data.length)
				break;
			ShopPanel.shopBuyHolderWAIType.set(i, vTempType);

			if (vTempType.equals("W"))
				ShopPanel.shopBuyHolderFilename.set(i, "res/images/weapon/weapon_" + vArgs[offset + 3]);
			else if(vTempType.equals("A"))
				ShopPanel.shopBuyHolderFilename.set(i, "res/images/armor/armor_" + vArgs[offset + 3]);
			else if(vTempType.equals("I"))
				ShopPanel.shopBuyHolderFilename.set(i, "res/images/item/item_" + vArgs[offset + 3]);

			ShopPanel.shopBuyHolderName.set(i, vArgs[offset + 1]);
			ShopPanel.shopBuyHolderDescription.set(i, vArgs[offset + 2]);
			ShopPanel.shopBuyHolderRarity.set(i, vArgs[offset + 4]);
			ShopPanel.shopBuyHolderPrice.set(i, vArgs[offset + 5]);
			ShopPanel.shopBuyHolderRequiredStr.set(i, vArgs[offset + 7]);
			ShopPanel.shopBuyHolderRequiredCon.set(i, vArgs[offset + 8]);
			ShopPanel.shopBuyHolderRequiredDex.set(i, vArgs[offset + 9]);
			ShopPanel.shopBuyHolderRequiredInt.set(i, vArgs[offset + 10]);
			ShopPanel.shopBuyHolderRequiredLvl.set(i, vArgs[offset + 11]);
			ShopPanel.shopBuyHolderRequiredSkill.set(i, vArgs[offset + 12]);

			// Records advance by the header length for their type, not by recordFieldCount, so
			// records may carry more fields than are read here. With "40-37-32", a W record at 2
			// puts the next record at 42.
			int iOffsetAdd = 0;

			if (vTempType.equals("W")) {
				ShopPanel.shopBuyHolderWeaponClass.set(i, vArgs[offset + 14]);
				ShopPanel.shopBuyHolderHitMin.set(i, vArgs[offset + 17]);
				ShopPanel.shopBuyHolderHitMax.set(i, vArgs[offset + 18]);
				ShopPanel.shopBuyHolderSpeed.set(i, vArgs[offset + 19]);

				ShopPanel.shopBuyHolderElementalType
						.set(i, vArgs[offset + 20]);
				ShopPanel.shopBuyHolderEHitMin.set(i, vArgs[offset + 21]);
				ShopPanel.shopBuyHolderEHitMax.set(i, vArgs[offset + 22]);
				ShopPanel.shopBuyHolderDuration.set(i, vArgs[offset + 23]);
				ShopPanel.shopBuyHolderHealthIncrease.set(i, vArgs[offset + 24]);
				ShopPanel.shopBuyHolderManaIncrease.set(i, vArgs[offset + 25]);
				ShopPanel.shopBuyHolderSkillType.set(i, vArgs[offset + 26]);
				ShopPanel.shopBuyHolderSkillIncrease.set(i, vArgs[offset + 27]);
				ShopPanel.shopBuyHolderStrengthIncrease.set(i, vArgs[offset + 28]);
				ShopPanel.shopBuyHolderConstitutionIncrease.set(i, vArgs[offset + 29]);
				ShopPanel.shopBuyHolderDexterityIncrease.set(i, vArgs[offset + 30]);
				ShopPanel.shopBuyHolderIntelligenceIncrease.set(i, vArgs[offset + 31]);
				ShopPanel.shopBuyHolderArmorIncrease.set(i, vArgs[offset + 32]);
				ShopPanel.shopBuyHolderElementalArmorIncrease.set(i, vArgs[offset + 33]);
				ShopPanel.shopBuyHolderDamageIncreasePercent.set(i, vArgs[offset + 34]);
				ShopPanel.shopBuyHolderElementalDamageIncreasePercent.set(i, vArgs[offset + 35]);
				ShopPanel.shopBuyHolderExpIncreasePercent.set(i, vArgs[offset + 36]);
				ShopPanel.shopBuyHolderGoldIncreasePercent.set(i, vArgs[offset + 37]);
				ShopPanel.shopBuyHolderLuckIncreasePercent.set(i, vArgs[offset + 38]);
				ShopPanel.shopBuyHolderLightModifierPercent.set(i, vArgs[offset + 39]);

				iOffsetAdd = Integer.parseInt(data[0]);
			} else if (vTempType.equals("A")) {
				ShopPanel.shopBuyHolderRequiredSkillType.set(i, vArgs[offset + 13]);
				ShopPanel.shopBuyHolderElementalType.set(i, vArgs[offset + 17]);
				ShopPanel.shopBuyHolderElementalArmor.set(i, vArgs[offset + 18]);
				ShopPanel.shopBuyHolderArmor.set(i, vArgs[offset + 19]);
				ShopPanel.shopBuyHolderDuration.set(i, vArgs[offset + 20]);
				ShopPanel.shopBuyHolderHealthIncrease.set(i, vArgs[offset + 21]);
				ShopPanel.shopBuyHolderManaIncrease.set(i, vArgs[offset + 22]);
				ShopPanel.shopBuyHolderSkillType.set(i, vArgs[offset + 23]);
				ShopPanel.shopBuyHolderSkillIncrease.set(i, vArgs[offset + 24]);
				ShopPanel.shopBuyHolderStrengthIncrease.set(i, vArgs[offset + 25]);
				ShopPanel.shopBuyHolderConstitutionIncrease.set(i, vArgs[offset + 26]);
				ShopPanel.shopBuyHolderDexterityIncrease.set(i, vArgs[offset + 27]);
				ShopPanel.shopBuyHolderIntelligenceIncrease.set(i, vArgs[offset + 28]);
				ShopPanel.shopBuyHolderArmorIncrease.set(i, vArgs[offset + 29]);
				ShopPanel.shopBuyHolderElementalArmorIncrease.set(i, vArgs[offset + 30]);
				ShopPanel.shopBuyHolderDamageIncreasePercent.set(i, vArgs[offset + 31]);
				ShopPanel.shopBuyHolderElementalDamageIncreasePercent.set(i, vArgs[offset + 32]);
				ShopPanel.shopBuyHolderExpIncreasePercent.set(i, vArgs[offset + 33]);
				ShopPanel.shopBuyHolderGoldIncreasePercent.set(i, vArgs[offset + 34]);
				ShopPanel.shopBuyHolderLuckIncreasePercent.set(i, vArgs[offset + 35]);
				ShopPanel.shopBuyHolderLightModifierPercent.set(i, vArgs[offset + 36]);

				iOffsetAdd = Integer.parseInt(data[1]);

			} else if (vTempType.equals("I")) {
				ShopPanel.shopBuyHolderRequiredSkillType.set(i, vArgs[offset + 13]);
				ShopPanel.shopBuyHolderDuration.set(i, vArgs[offset + 15]);
				ShopPanel.shopBuyHolderHealthIncrease.set(i, vArgs[offset + 16]);
				ShopPanel.shopBuyHolderManaIncrease.set(i, vArgs[offset + 17]);
				ShopPanel.shopBuyHolderSkillType.set(i, vArgs[offset + 18]);
				ShopPanel.shopBuyHolderSkillIncrease.set(i, vArgs[offset + 19]);
				ShopPanel.shopBuyHolderStrengthIncrease.set(i, vArgs[offset + 20]);
				ShopPanel.shopBuyHolderConstitutionIncrease.set(i, vArgs[offset + 21]);
				ShopPanel.shopBuyHolderDexterityIncrease.set(i, vArgs[offset + 22]);
				ShopPanel.shopBuyHolderIntelligenceIncrease.set(i, vArgs[offset + 23]);
				ShopPanel.shopBuyHolderArmorIncrease.set(i, vArgs[offset + 24]);
				ShopPanel.shopBuyHolderElementalArmorIncrease.set(i, vArgs[offset + 25]);
				ShopPanel.shopBuyHolderDamageIncreasePercent.set(i, vArgs[offset + 26]);
				ShopPanel.shopBuyHolderElementalDamageIncreasePercent.set(i, vArgs[offset + 27]);
				ShopPanel.shopBuyHolderExpIncreasePercent.set(i, vArgs[offset + 28]);
				ShopPanel.shopBuyHolderGoldIncreasePercent.set(i, vArgs[offset + 29]);
				ShopPanel.shopBuyHolderLuckIncreasePercent.set(i, vArgs[offset + 30]);
				ShopPanel.shopBuyHolderLightModifierPercent.set(i, vArgs[offset + 31]);

				iOffsetAdd = Integer.parseInt(data[2]);
			} else {
				// Unknown type: the offset is not advanced
			}

			offset += iOffsetAdd;
		}

		if (ShopPanel.isViewVisible) {
			GameActivity.shopPanel.RepaintShop();
		} else {
			GameActivity.shopPanel.ShowPopupShop(GameActivity.gameActivityRelativeLayout);
		}

		// Set after the popup is shown, so later shop messages repaint the open panel instead of
		// opening another one.
		ShopPanel.isViewVisible = true;
	}
}
