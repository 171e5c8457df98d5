package com.melvezo.melvezo;
import com.melvezo.windows.ShopPanel;

public class MyCommandReceiver implements Runnable
{
	/**
	 * Rebuilds the shop's sell-side lists from one server message. data[0] holds three record
	 * lengths joined by "-" (weapon, armor, item), data[1] the item count, and item records follow
	 * from data[2]. Every list ends up the same length, indexed by item position.
	 */
	private void shopSellWindow(String[] data)
	{
		// Clearing first keeps entries from an earlier shop from surviving. If a parse below
		// throws, the lists stay cleared or partly filled and no repaint is posted.
		ShopPanel.shopSellHolderWAIType.clear();
		ShopPanel.shopSellHolderName.clear();
		ShopPanel.shopSellHolderFilename.clear();
		ShopPanel.shopSellHolderRarity.clear();
		ShopPanel.shopSellHolderPrice.clear();
		ShopPanel.shopSellHolderDescription.clear();
		ShopPanel.shopSellHolderQuantityMax.clear();
		ShopPanel.shopSellHolderRequiredStr.clear();
		ShopPanel.shopSellHolderRequiredCon.clear();
		ShopPanel.shopSellHolderRequiredDex.clear();
		ShopPanel.shopSellHolderRequiredInt.clear();
		ShopPanel.shopSellHolderRequiredLvl.clear();
		ShopPanel.shopSellHolderRequiredSkill.clear();
		ShopPanel.shopSellHolderRequiredSkillType.clear();
		ShopPanel.shopSellHolderWeaponClass.clear();
		ShopPanel.shopSellHolderArmor.clear();
		ShopPanel.shopSellHolderElementalType.clear();
		ShopPanel.shopSellHolderElementalArmor.clear();
		ShopPanel.shopSellHolderHitMin.clear();
		ShopPanel.shopSellHolderHitMax.clear();
		ShopPanel.shopSellHolderSpeed.clear();
		ShopPanel.shopSellHolderEHitMin.clear();
		ShopPanel.shopSellHolderEHitMax.clear();
		ShopPanel.shopSellHolderDuration.clear();
		ShopPanel.shopSellHolderHealthIncrease.clear();
		ShopPanel.shopSellHolderManaIncrease.clear();
		ShopPanel.shopSellHolderSkillType.clear();
		ShopPanel.shopSellHolderSkillIncrease.clear();
		ShopPanel.shopSellHolderStrengthIncrease.clear();
		ShopPanel.shopSellHolderConstitutionIncrease.clear();
		ShopPanel.shopSellHolderDexterityIncrease.clear();
		ShopPanel.shopSellHolderIntelligenceIncrease.clear();
		ShopPanel.shopSellHolderArmorIncrease.clear();
		ShopPanel.shopSellHolderElementalArmorIncrease.clear();
		ShopPanel.shopSellHolderDamageIncreasePercent.clear();
		ShopPanel.shopSellHolderElementalDamageIncreasePercent.clear();
		ShopPanel.shopSellHolderExpIncreasePercent.clear();
		ShopPanel.shopSellHolderGoldIncreasePercent.clear();
		ShopPanel.shopSellHolderLuckIncreasePercent.clear();
		ShopPanel.shopSellHolderLightModifierPercent.clear();
		ShopPanel.shopSellHolderQuantity.clear();
		ShopPanel.shopSellHolderLootee.clear();
		ShopPanel.shopSellHolderLooter.clear();
		ShopPanel.shopSellHolderPlus.clear();
		
		// tempData[0], [1] and [2] are each counted from a record's type field to the start of
		// what follows, so each must match the field count the server sends for that type.
		String[] tempData = data[0].split("-");
		int currentarraySize;
		// Zero skips both loops, leaving every list empty, and still repaints. A negative count
		// makes the array allocation below throw.
		ShopPanel.totalShopSellItems = Integer.parseInt(data[1]);
		ShopPanel.backpackSlots = new int[ShopPanel.totalShopSellItems];
		// Pads every list with "" to the full count so the index-based set() calls below stay in
		// range. Fields a record type does not carry stay "".
		for(currentarraySize=0;currentarraySize<ShopPanel.totalShopSellItems;currentarraySize++)
		{
			ShopPanel.shopSellHolderWAIType.add(currentarraySize,"");
			ShopPanel.shopSellHolderName.add(currentarraySize,"");
			ShopPanel.shopSellHolderFilename.add(currentarraySize,"");
			ShopPanel.shopSellHolderRarity.add(currentarraySize,"");
			ShopPanel.shopSellHolderPrice.add(currentarraySize,"");
			ShopPanel.shopSellHolderDescription.add(currentarraySize,"");
			ShopPanel.shopSellHolderQuantityMax.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredStr.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredCon.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredDex.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredInt.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredLvl.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredSkill.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredSkillType.add(currentarraySize,"");
			ShopPanel.shopSellHolderWeaponClass.add(currentarraySize,"");
			ShopPanel.shopSellHolderArmor.add(currentarraySize,"");
			ShopPanel.shopSellHolderElementalType.add(currentarraySize,"");
			ShopPanel.shopSellHolderElementalArmor.add(currentarraySize,"");
			ShopPanel.shopSellHolderHitMin.add(currentarraySize,"");
			ShopPanel.shopSellHolderHitMax.add(currentarraySize,"");
			ShopPanel.shopSellHolderSpeed.add(currentarraySize,"");
			ShopPanel.shopSellHolderEHitMin.add(currentarraySize,"");
			ShopPanel.shopSellHolderEHitMax.add(currentarraySize,"");
			ShopPanel.shopSellHolderDuration.add(currentarraySize,"");
			ShopPanel.shopSellHolderHealthIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderManaIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderSkillType.add(currentarraySize,"");
			ShopPanel.shopSellHolderSkillIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderStrengthIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderConstitutionIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderDexterityIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderIntelligenceIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderArmorIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderElementalArmorIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderDamageIncreasePercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderElementalDamageIncreasePercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderExpIncreasePercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderGoldIncreasePercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderLuckIncreasePercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderLightModifierPercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderQuantity.add(currentarraySize,"");
			ShopPanel.shopSellHolderLootee.add(currentarraySize,"");
			ShopPanel.shopSellHolderLooter.add(currentarraySize,"");
			ShopPanel.shopSellHolderPlus.add(currentarraySize,"");
		}
		// temp is the read cursor into data. After each record it must sit exactly on the next
		// record's backpack slot.
		int temp = 2;
		int templatedItem;
		for(currentarraySize=0;currentarraySize<ShopPanel.totalShopSellItems;currentarraySize++)
		{
				// Each record opens with two numbers ahead of the type field: the backpack slot,
				// then the value shown as both QuantityMax and Quantity.
				ShopPanel.backpackSlots[currentarraySize] = Integer.parseInt(data[temp]);
				temp++;
				templatedItem = Integer.parseInt(data[temp]);
				temp++;
				// From here, temp points at the type field and all field offsets are relative to
				// it. Example: for the first record, slot is data[2], quantity data[3], type
				// data[4], name data[5] and the filename suffix data[7].
				ShopPanel.shopSellHolderWAIType.set(currentarraySize,data[temp]);
				// The image folder and prefix depend on the type letter. Any other letter leaves
				// the filename "".
				if(data[temp].equals("W"))
					ShopPanel.shopSellHolderFilename.set(currentarraySize,"res/images/weapon/weapon_"+data[temp+3]);
				else if(data[temp].equals("A"))
					ShopPanel.shopSellHolderFilename.set(currentarraySize,"res/images/armor/armor_"+data[temp+3]);
				else if(data[temp].equals("I"))
					ShopPanel.shopSellHolderFilename.set(currentarraySize,"res/images/item/item_"+data[temp+3]);
				// Offsets +1 to +12 are shared by all three types. +6 is not read.
				ShopPanel.shopSellHolderName.set(currentarraySize,data[temp+1]);
				ShopPanel.shopSellHolderDescription.set(currentarraySize,data[temp+2]);
				ShopPanel.shopSellHolderRarity.set(currentarraySize,data[temp+4]);
				ShopPanel.shopSellHolderPrice.set(currentarraySize,data[temp+5]);
				ShopPanel.shopSellHolderQuantityMax.set(currentarraySize,String.valueOf(templatedItem));
                ShopPanel.shopSellHolderRequiredStr.set(currentarraySize,data[temp+7]);
                ShopPanel.shopSellHolderRequiredCon.set(currentarraySize,data[temp+8]);
                ShopPanel.shopSellHolderRequiredDex.set(currentarraySize,data[temp+9]);
                ShopPanel.shopSellHolderRequiredInt.set(currentarraySize,data[temp+10]);
                ShopPanel.shopSellHolderRequiredLvl.set(currentarraySize,data[temp+11]);
                ShopPanel.shopSellHolderRequiredSkill.set(currentarraySize,data[temp+12]);
				// Weapon-only fields begin at +14. +15 and +16 are not read.
				if(data[temp].equals("W"))
				{
                    ShopPanel.shopSellHolderWeaponClass.set(currentarraySize,data[temp+14]);
                    ShopPanel.shopSellHolderHitMin.set(currentarraySize,data[temp+17]);
                    ShopPanel.shopSellHolderHitMax.set(currentarraySize,data[temp+18]);
                    ShopPanel.shopSellHolderSpeed.set(currentarraySize,data[temp+19]);
                    ShopPanel.shopSellHolderElementalType.set(currentarraySize,data[temp+20]);
                    ShopPanel.shopSellHolderEHitMin.set(currentarraySize,data[temp+21]);
                    ShopPanel.shopSellHolderEHitMax.set(currentarraySize,data[temp+22]);
                    ShopPanel.shopSellHolderDuration.set(currentarraySize,data[temp+23]);
                    ShopPanel.shopSellHolderHealthIncrease.set(currentarraySize,data[temp+24]);
                    ShopPanel.shopSellHolderManaIncrease.set(currentarraySize,data[temp+25]);
                    ShopPanel.shopSellHolderSkillType.set(currentarraySize,data[temp+26]);
                    ShopPanel.shopSellHolderSkillIncrease.set(currentarraySize,data[temp+27]);
                    ShopPanel.shopSellHolderStrengthIncrease.set(currentarraySize,data[temp+28]);
                    ShopPanel.shopSellHolderConstitutionIncrease.set(currentarraySize,data[temp+29]);
                    ShopPanel.shopSellHolderDexterityIncrease.set(currentarraySize,data[temp+30]);
                    ShopPanel.shopSellHolderIntelligenceIncrease.set(currentarraySize,data[temp+31]);
                    ShopPanel.shopSellHolderArmorIncrease.set(currentarraySize,data[temp+32]);
                    ShopPanel.shopSellHolderElementalArmorIncrease.set(currentarraySize,data[temp+33]);
                    ShopPanel.shopSellHolderDamageIncreasePercent.set(currentarraySize,data[temp+34]);
                    ShopPanel.shopSellHolderElementalDamageIncreasePercent.set(currentarraySize,data[temp+35]);
                    ShopPanel.shopSellHolderExpIncreasePercent.set(currentarraySize,data[temp+36]);
                    ShopPanel.shopSellHolderGoldIncreasePercent.set(currentarraySize,data[temp+37]);
                    ShopPanel.shopSellHolderLuckIncreasePercent.set(currentarraySize,data[temp+38]);
                    ShopPanel.shopSellHolderLightModifierPercent.set(currentarraySize,data[temp+39]);
					// Skips the whole weapon body using the length from data[0]. Example: if
					// tempData[0] is 40 and the type sits at data[4], the looter field is read at
					// data[44]. After the +3 below, the next record starts at data[47].
					temp+=Integer.parseInt(tempData[0]);
					ShopPanel.shopSellHolderQuantity.set(currentarraySize,String.valueOf(templatedItem));
					// Weapon and armor records end with three extra fields after the body: looter,
					// lootee, plus, in that order.
					ShopPanel.shopSellHolderLooter.set(currentarraySize,data[temp]);
					ShopPanel.shopSellHolderLootee.set(currentarraySize,data[temp+1]);
					ShopPanel.shopSellHolderPlus.set(currentarraySize,data[temp+2]);
					// Steps past the three trailing fields onto the next record's slot.
					temp+=3;
				}
				else if(data[temp].equals("A"))
				{
                    ShopPanel.shopSellHolderRequiredSkillType.set(currentarraySize,data[temp+13]);
                    ShopPanel.shopSellHolderElementalType.set(currentarraySize,data[temp+17]);
                    ShopPanel.shopSellHolderElementalArmor.set(currentarraySize,data[temp+18]);
                    ShopPanel.shopSellHolderArmor.set(currentarraySize,data[temp+19]);
                    ShopPanel.shopSellHolderDuration.set(currentarraySize,data[temp+20]);
                    ShopPanel.shopSellHolderHealthIncrease.set(currentarraySize,data[temp+21]);
                    ShopPanel.shopSellHolderManaIncrease.set(currentarraySize,data[temp+22]);
                    ShopPanel.shopSellHolderSkillType.set(currentarraySize,data[temp+23]);
                    ShopPanel.shopSellHolderSkillIncrease.set(currentarraySize,data[temp+24]);
                    ShopPanel.shopSellHolderStrengthIncrease.set(currentarraySize,data[temp+25]);
                    ShopPanel.shopSellHolderConstitutionIncrease.set(currentarraySize,data[temp+26]);
                    ShopPanel.shopSellHolderDexterityIncrease.set(currentarraySize,data[temp+27]);
                    ShopPanel.shopSellHolderIntelligenceIncrease.set(currentarraySize,data[temp+28]);
                    ShopPanel.shopSellHolderArmorIncrease.set(currentarraySize,data[temp+29]);
                    ShopPanel.shopSellHolderElementalArmorIncrease.set(currentarraySize,data[temp+30]);
					ShopPanel.shopSellHolderDamageIncreasePercent.set(currentarraySize,data[temp+31]);
					ShopPanel.shopSellHolderElementalDamageIncreasePercent.set(currentarraySize,data[temp+32]);
					ShopPanel.shopSellHolderExpIncreasePercent.set(currentarraySize,data[temp+33]);
					ShopPanel.shopSellHolderGoldIncreasePercent.set(currentarraySize,data[temp+34]);
					ShopPanel.shopSellHolderLuckIncreasePercent.set(currentarraySize,data[temp+35]);
					ShopPanel.shopSellHolderLightModifierPercent.set(currentarraySize,data[temp+36]);
					// Same stride rule as weapons, but using the armor length, tempData[1].
					temp+=Integer.parseInt(tempData[1]);
					ShopPanel.shopSellHolderQuantity.set(currentarraySize,String.valueOf(templatedItem));
					ShopPanel.shopSellHolderLooter.set(currentarraySize,data[temp]);
					ShopPanel.shopSellHolderLootee.set(currentarraySize,data[temp+1]);
					ShopPanel.shopSellHolderPlus.set(currentarraySize,data[temp+2]);
					temp+=3;
				}
				else if(data[temp].equals("I"))
				{
                    ShopPanel.shopSellHolderRequiredSkillType.set(currentarraySize,data[temp+13]);
                    ShopPanel.shopSellHolderDuration.set(currentarraySize,data[temp+15]);
                    ShopPanel.shopSellHolderHealthIncrease.set(currentarraySize,data[temp+16]);
                    ShopPanel.shopSellHolderManaIncrease.set(currentarraySize,data[temp+17]);
                    ShopPanel.shopSellHolderSkillType.set(currentarraySize,data[temp+18]);
                    ShopPanel.shopSellHolderSkillIncrease.set(currentarraySize,data[temp+19]);
                    ShopPanel.shopSellHolderStrengthIncrease.set(currentarraySize,data[temp+20]);
                    ShopPanel.shopSellHolderConstitutionIncrease.set(currentarraySize,data[temp+21]);
                    ShopPanel.shopSellHolderDexterityIncrease.set(currentarraySize,data[temp+22]);
                    ShopPanel.shopSellHolderIntelligenceIncrease.set(currentarraySize,data[temp+23]);
                    ShopPanel.shopSellHolderArmorIncrease.set(currentarraySize,data[temp+24]);
                    ShopPanel.shopSellHolderElementalArmorIncrease.set(currentarraySize,data[temp+25]);
                    ShopPanel.shopSellHolderDamageIncreasePercent.set(currentarraySize,data[temp+26]);
                    ShopPanel.shopSellHolderElementalDamageIncreasePercent.set(currentarraySize,data[temp+27]);
					ShopPanel.shopSellHolderExpIncreasePercent.set(currentarraySize,data[temp+28]);
					ShopPanel.shopSellHolderGoldIncreasePercent.set(currentarraySize,data[temp+29]);
					ShopPanel.shopSellHolderLuckIncreasePercent.set(currentarraySize,data[temp+30]);
					ShopPanel.shopSellHolderLightModifierPercent.set(currentarraySize,data[temp+31]);
					// No +3 here. Adding it would shift every later record by three fields.
					temp+=Integer.parseInt(tempData[2]);
					ShopPanel.shopSellHolderQuantity.set(currentarraySize,String.valueOf(templatedItem));
				}
		}
		// The shop panel is an Android view, so the repaint is posted to the UI thread rather than
		// run on the thread that parsed the message.
		GetActiveActivity().runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				GameActivity.shopPanel.RepaintShop();
			}
		});
	}
}
