package com.melvezo.melvezo;
import com.melvezo.windows.BestiaryPanel;
import com.melvezo.windows.ShopTradesPanel;

/**
 * The handlers here turn the token array of a received command into the static lists, counts and
 * flags of the game panels, then show or repaint those panels.
 */
public class MyCommandReceiver implements Runnable 
{
	
	/**
	 * Rebuilds the shop trade lists from one command, then repaints or opens the panel. Token 0
	 * holds the per-type field counts, token 1 the item count, and item records start at token 2.
	 * A non-numeric count makes Integer.parseInt throw NumberFormatException after the lists are
	 * already cleared. A count of zero leaves every list empty and still shows the panel.
	 */
	private void shopTradesWindow(String[] commandDetails)
	{
		// All of these lists are indexed in parallel by item position. Each must be cleared here
		// and padded below, or it would keep rows from the previous shop.
		ShopTradesPanel.shopTradesHolderWAIType.clear();
		ShopTradesPanel.shopTradesHolderName.clear();
		ShopTradesPanel.shopTradesHolderFilename.clear();
		ShopTradesPanel.shopTradesHolderRarity.clear();
		ShopTradesPanel.shopTradesHolderPrice.clear();
		ShopTradesPanel.shopTradesHolderDescription.clear();
		ShopTradesPanel.shopTradesHolderRequiredStr.clear();
		ShopTradesPanel.shopTradesHolderRequiredCon.clear();
		ShopTradesPanel.shopTradesHolderRequiredDex.clear();
		ShopTradesPanel.shopTradesHolderRequiredInt.clear();
		ShopTradesPanel.shopTradesHolderRequiredLvl.clear();
        ShopTradesPanel.shopTradesHolderRequiredSkill.clear();
        ShopTradesPanel.shopTradesHolderRequiredSkillType.clear();
        ShopTradesPanel.shopTradesHolderWeaponClass.clear();
        ShopTradesPanel.shopTradesHolderArmor.clear();
        ShopTradesPanel.shopTradesHolderElementalType.clear();
        ShopTradesPanel.shopTradesHolderElementalArmor.clear();
        ShopTradesPanel.shopTradesHolderHitMin.clear();
        ShopTradesPanel.shopTradesHolderHitMax.clear();
        ShopTradesPanel.shopTradesHolderSpeed.clear();
        ShopTradesPanel.shopTradesHolderEHitMin.clear();
        ShopTradesPanel.shopTradesHolderEHitMax.clear();
        ShopTradesPanel.shopTradesHolderDuration.clear();
        ShopTradesPanel.shopTradesHolderHealthIncrease.clear();
        ShopTradesPanel.shopTradesHolderManaIncrease.clear();
        ShopTradesPanel.shopTradesHolderSkillType.clear();
        ShopTradesPanel.shopTradesHolderSkillIncrease.clear();
        ShopTradesPanel.shopTradesHolderStrengthIncrease.clear();
        ShopTradesPanel.shopTradesHolderConstitutionIncrease.clear();
        ShopTradesPanel.shopTradesHolderDexterityIncrease.clear();
        ShopTradesPanel.shopTradesHolderIntelligenceIncrease.clear();
        ShopTradesPanel.shopTradesHolderArmorIncrease.clear();
        ShopTradesPanel.shopTradesHolderElementalArmorIncrease.clear();
        ShopTradesPanel.shopTradesHolderDamageIncreasePercent.clear();
        ShopTradesPanel.shopTradesHolderElementalDamageIncreasePercent.clear();
        ShopTradesPanel.shopTradesHolderExpIncreasePercent.clear();
        ShopTradesPanel.shopTradesHolderGoldIncreasePercent.clear();
        ShopTradesPanel.shopTradesHolderLuckIncreasePercent.clear();
        ShopTradesPanel.shopTradesHolderLightModifierPercent.clear();
        ShopTradesPanel.shopTradesCurrencyPrice.clear();
        ShopTradesPanel.shopTradesHolderCurrencyFilename.clear();
        ShopTradesPanel.shopTradesCurrencyName.clear();
        ShopTradesPanel.shopTradesCurrencyTotalInBackpack.clear();
		
		// field counts of a weapon, armor and item entry, separated by '-'
		String[] sections = commandDetails[0].split("-");		
		
		// number of items in the shop
		ShopTradesPanel.totalShopTradesItems = Integer.parseInt(commandDetails[1]);
		
		// Every list is padded with empty strings so that set(i, ...) below has an element to
		// replace. Fields a type never sets stay empty, such as the weapon class for armor and
		// items.
		for ( int i =0; i<ShopTradesPanel.totalShopTradesItems; i++)
		{
			ShopTradesPanel.shopTradesHolderWAIType.add(i, "");
			ShopTradesPanel.shopTradesHolderName.add(i, "");
			ShopTradesPanel.shopTradesHolderFilename.add(i, "");
			ShopTradesPanel.shopTradesHolderRarity.add(i, "");
			ShopTradesPanel.shopTradesHolderPrice.add(i, "");
			ShopTradesPanel.shopTradesHolderDescription.add(i, "");
			ShopTradesPanel.shopTradesHolderRequiredStr.add(i, "");
			ShopTradesPanel.shopTradesHolderRequiredCon.add(i, "");
			ShopTradesPanel.shopTradesHolderRequiredDex.add(i, "");
			ShopTradesPanel.shopTradesHolderRequiredInt.add(i, "");
			ShopTradesPanel.shopTradesHolderRequiredLvl.add(i, "");
	        ShopTradesPanel.shopTradesHolderRequiredSkill.add(i, "");
	        ShopTradesPanel.shopTradesHolderRequiredSkillType.add(i, "");
	        ShopTradesPanel.shopTradesHolderWeaponClass.add(i, "");
	        ShopTradesPanel.shopTradesHolderArmor.add(i, "");
	        ShopTradesPanel.shopTradesHolderElementalType.add(i, "");
	        ShopTradesPanel.shopTradesHolderElementalArmor.add(i, "");
	        ShopTradesPanel.shopTradesHolderHitMin.add(i, "");
	        ShopTradesPanel.shopTradesHolderHitMax.add(i, "");
	        ShopTradesPanel.shopTradesHolderSpeed.add(i, "");
	        ShopTradesPanel.shopTradesHolderEHitMin.add(i, "");
	        ShopTradesPanel.shopTradesHolderEHitMax.add(i, "");
	        ShopTradesPanel.shopTradesHolderDuration.add(i, "");
	        ShopTradesPanel.shopTradesHolderHealthIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderManaIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderSkillType.add(i, "");
	        ShopTradesPanel.shopTradesHolderSkillIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderStrengthIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderConstitutionIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderDexterityIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderIntelligenceIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderArmorIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderElementalArmorIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderDamageIncreasePercent.add(i, "");
	        ShopTradesPanel.shopTradesHolderElementalDamageIncreasePercent.add(i, "");
	        ShopTradesPanel.shopTradesHolderExpIncreasePercent.add(i, "");
	        ShopTradesPanel.shopTradesHolderGoldIncreasePercent.add(i, "");
	        ShopTradesPanel.shopTradesHolderLuckIncreasePercent.add(i, "");
	        ShopTradesPanel.shopTradesHolderLightModifierPercent.add(i, "");
	        ShopTradesPanel.shopTradesCurrencyPrice.add(i, "");
	        ShopTradesPanel.shopTradesHolderCurrencyFilename.add(i, "");
	        ShopTradesPanel.shopTradesCurrencyName.add(i, "");
	        ShopTradesPanel.shopTradesCurrencyTotalInBackpack.add(i, "");
		}

		int commandArrayIndex = 2;		
		
		// Each record is its type's section count of tokens plus four currency tokens. All offsets
		// below count from the record's first token, which is the type letter.
		for ( int i =0; i<ShopTradesPanel.totalShopTradesItems; i++)
		{
			ShopTradesPanel.shopTradesHolderWAIType.set(i, commandDetails[commandArrayIndex]);
			
			if ( commandDetails[commandArrayIndex].equals("W"))
			{
				// weapon
				ShopTradesPanel.shopTradesHolderFilename.set(i, "res/images/weapon/weapon_" + commandDetails[commandArrayIndex+3]);
			}
			else if ( commandDetails[commandArrayIndex].equals("A"))
			{
				// armor
				ShopTradesPanel.shopTradesHolderFilename.set(i, "res/images/armor/armor_" + commandDetails[commandArrayIndex+3]);
			}
			else if ( commandDetails[commandArrayIndex].equals("I"))
			{
				// item
				ShopTradesPanel.shopTradesHolderFilename.set(i, "res/images/item/item_" + commandDetails[commandArrayIndex+3]);
			}
			
			// Offsets 1 to 12 are read the same way for all three types. Offset 6 is not read.
			ShopTradesPanel.shopTradesHolderName.set(i, commandDetails[commandArrayIndex+1]);			
			ShopTradesPanel.shopTradesHolderDescription.set(i, commandDetails[commandArrayIndex+2]);
			ShopTradesPanel.shopTradesHolderRarity.set(i, commandDetails[commandArrayIndex+4]);
			ShopTradesPanel.shopTradesHolderPrice.set(i, commandDetails[commandArrayIndex+5]);
			ShopTradesPanel.shopTradesHolderRequiredStr.set(i, commandDetails[commandArrayIndex+7]);
			ShopTradesPanel.shopTradesHolderRequiredCon.set(i, commandDetails[commandArrayIndex+8]);
			ShopTradesPanel.shopTradesHolderRequiredDex.set(i, commandDetails[commandArrayIndex+9]);
			ShopTradesPanel.shopTradesHolderRequiredInt.set(i, commandDetails[commandArrayIndex+10]);
			ShopTradesPanel.shopTradesHolderRequiredLvl.set(i, commandDetails[commandArrayIndex+11]);
			ShopTradesPanel.shopTradesHolderRequiredSkill.set(i, commandDetails[commandArrayIndex+12]);
			
			if ( commandDetails[commandArrayIndex].equals("W"))
			{
				// Weapons do not read offsets 13, 15 and 16. Their elemental type sits at +20,
				// while armor has it at +17.
				ShopTradesPanel.shopTradesHolderWeaponClass.set(i, commandDetails[commandArrayIndex+14]);				
				ShopTradesPanel.shopTradesHolderHitMin.set(i, commandDetails[commandArrayIndex+17]);
				ShopTradesPanel.shopTradesHolderHitMax.set(i, commandDetails[commandArrayIndex+18]);
				ShopTradesPanel.shopTradesHolderSpeed.set(i, commandDetails[commandArrayIndex+19]);
				ShopTradesPanel.shopTradesHolderElementalType.set(i, commandDetails[commandArrayIndex+20]);
				ShopTradesPanel.shopTradesHolderEHitMin.set(i, commandDetails[commandArrayIndex+21]);
				ShopTradesPanel.shopTradesHolderEHitMax.set(i, commandDetails[commandArrayIndex+22]);
				ShopTradesPanel.shopTradesHolderDuration.set(i, commandDetails[commandArrayIndex+23]);
				ShopTradesPanel.shopTradesHolderHealthIncrease.set(i, commandDetails[commandArrayIndex+24]);
				ShopTradesPanel.shopTradesHolderManaIncrease.set(i, commandDetails[commandArrayIndex+25]);
				ShopTradesPanel.shopTradesHolderSkillType.set(i, commandDetails[commandArrayIndex+26]);
				ShopTradesPanel.shopTradesHolderSkillIncrease.set(i, commandDetails[commandArrayIndex+27]);
				ShopTradesPanel.shopTradesHolderStrengthIncrease.set(i, commandDetails[commandArrayIndex+28]);
				ShopTradesPanel.shopTradesHolderConstitutionIncrease.set(i, commandDetails[commandArrayIndex+29]);
				ShopTradesPanel.shopTradesHolderDexterityIncrease.set(i, commandDetails[commandArrayIndex+30]);
				ShopTradesPanel.shopTradesHolderIntelligenceIncrease.set(i, commandDetails[commandArrayIndex+31]);
				ShopTradesPanel.shopTradesHolderArmorIncrease.set(i, commandDetails[commandArrayIndex+32]);
				ShopTradesPanel.shopTradesHolderElementalArmorIncrease.set(i, commandDetails[commandArrayIndex+33]);
				ShopTradesPanel.shopTradesHolderDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+34]);
				ShopTradesPanel.shopTradesHolderElementalDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+35]);
				ShopTradesPanel.shopTradesHolderExpIncreasePercent.set(i, commandDetails[commandArrayIndex+36]);
				ShopTradesPanel.shopTradesHolderGoldIncreasePercent.set(i, commandDetails[commandArrayIndex+37]);
				ShopTradesPanel.shopTradesHolderLuckIncreasePercent.set(i, commandDetails[commandArrayIndex+38]);
				ShopTradesPanel.shopTradesHolderLightModifierPercent.set(i, commandDetails[commandArrayIndex+39]);
				
				// A weapon record takes sections[0] tokens, so the index jumps past all of them to
				// reach the four currency tokens. Offsets up to +39 are read above, so sections[0]
				// must be at least 40 or the currency tokens would overlap weapon fields. Example:
				// with sections "40-37-32", a weapon at index 2 has its currency at 42 to 45, and
				// the next record starts at 46.
				int index =  Integer.parseInt(sections[0]);
				commandArrayIndex+=index;								
			}
			else if ( commandDetails[commandArrayIndex].equals("A"))
			{	
				// Armor and items share offset 13 for the required skill type, which weapons leave
				// empty.
				ShopTradesPanel.shopTradesHolderRequiredSkillType.set(i, commandDetails[commandArrayIndex+13]);
			
				ShopTradesPanel.shopTradesHolderElementalType.set(i, commandDetails[commandArrayIndex+17]);
				ShopTradesPanel.shopTradesHolderElementalArmor.set(i, commandDetails[commandArrayIndex+18]);
				ShopTradesPanel.shopTradesHolderArmor.set(i, commandDetails[commandArrayIndex+19]);
				ShopTradesPanel.shopTradesHolderDuration.set(i, commandDetails[commandArrayIndex+20]);
				ShopTradesPanel.shopTradesHolderHealthIncrease.set(i, commandDetails[commandArrayIndex+21]);
				ShopTradesPanel.shopTradesHolderManaIncrease.set(i, commandDetails[commandArrayIndex+22]);
				ShopTradesPanel.shopTradesHolderSkillType.set(i, commandDetails[commandArrayIndex+23]);
				ShopTradesPanel.shopTradesHolderSkillIncrease.set(i, commandDetails[commandArrayIndex+24]);
				ShopTradesPanel.shopTradesHolderStrengthIncrease.set(i, commandDetails[commandArrayIndex+25]);
				ShopTradesPanel.shopTradesHolderConstitutionIncrease.set(i, commandDetails[commandArrayIndex+26]);
				ShopTradesPanel.shopTradesHolderDexterityIncrease.set(i, commandDetails[commandArrayIndex+27]);
				ShopTradesPanel.shopTradesHolderIntelligenceIncrease.set(i, commandDetails[commandArrayIndex+28]);
				ShopTradesPanel.shopTradesHolderArmorIncrease.set(i, commandDetails[commandArrayIndex+29]);
				ShopTradesPanel.shopTradesHolderElementalArmorIncrease.set(i, commandDetails[commandArrayIndex+30]);
				ShopTradesPanel.shopTradesHolderDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+31]);
				ShopTradesPanel.shopTradesHolderElementalDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+32]);
				ShopTradesPanel.shopTradesHolderExpIncreasePercent.set(i, commandDetails[commandArrayIndex+33]);
				ShopTradesPanel.shopTradesHolderGoldIncreasePercent.set(i, commandDetails[commandArrayIndex+34]);
				ShopTradesPanel.shopTradesHolderLuckIncreasePercent.set(i, commandDetails[commandArrayIndex+35]);
				ShopTradesPanel.shopTradesHolderLightModifierPercent.set(i, commandDetails[commandArrayIndex+36]);
				
				// Armor reads offsets up to +36, so sections[1] must be at least 37 for the
				// currency tokens to follow the armor fields.
				int index =  Integer.parseInt(sections[1]);
				commandArrayIndex+=index;				
			}
			else if ( commandDetails[commandArrayIndex].equals("I"))
			{
				ShopTradesPanel.shopTradesHolderRequiredSkillType.set(i, commandDetails[commandArrayIndex+13]);
				
				ShopTradesPanel.shopTradesHolderDuration.set(i, commandDetails[commandArrayIndex+15]);
				ShopTradesPanel.shopTradesHolderHealthIncrease.set(i, commandDetails[commandArrayIndex+16]);
				ShopTradesPanel.shopTradesHolderManaIncrease.set(i, commandDetails[commandArrayIndex+17]);
				ShopTradesPanel.shopTradesHolderSkillType.set(i, commandDetails[commandArrayIndex+18]);
				ShopTradesPanel.shopTradesHolderSkillIncrease.set(i, commandDetails[commandArrayIndex+19]);
				ShopTradesPanel.shopTradesHolderStrengthIncrease.set(i, commandDetails[commandArrayIndex+20]);
				ShopTradesPanel.shopTradesHolderConstitutionIncrease.set(i, commandDetails[commandArrayIndex+21]);
				ShopTradesPanel.shopTradesHolderDexterityIncrease.set(i, commandDetails[commandArrayIndex+22]);
				ShopTradesPanel.shopTradesHolderIntelligenceIncrease.set(i, commandDetails[commandArrayIndex+23]);
				ShopTradesPanel.shopTradesHolderArmorIncrease.set(i, commandDetails[commandArrayIndex+24]);
				ShopTradesPanel.shopTradesHolderElementalArmorIncrease.set(i, commandDetails[commandArrayIndex+25]);
				ShopTradesPanel.shopTradesHolderDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+26]);
				ShopTradesPanel.shopTradesHolderElementalDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+27]);
				ShopTradesPanel.shopTradesHolderExpIncreasePercent.set(i, commandDetails[commandArrayIndex+28]);
				ShopTradesPanel.shopTradesHolderGoldIncreasePercent.set(i, commandDetails[commandArrayIndex+29]);
				ShopTradesPanel.shopTradesHolderLuckIncreasePercent.set(i, commandDetails[commandArrayIndex+30]);
				ShopTradesPanel.shopTradesHolderLightModifierPercent.set(i, commandDetails[commandArrayIndex+31]);
				
				// Items read offsets up to +31, so sections[2] must be at least 32 for the
				// currency tokens to follow the item fields.
				int index =  Integer.parseInt(sections[2]);
				commandArrayIndex+=index;				
			}
			
			// currency of the trade: price, filename, name, amount in backpack
			ShopTradesPanel.shopTradesCurrencyPrice.set(i, commandDetails[commandArrayIndex]);
			commandArrayIndex++;
			
			ShopTradesPanel.shopTradesHolderCurrencyFilename.set(i, "res/images/item/item_" + commandDetails[commandArrayIndex]);
			commandArrayIndex++;
			
			ShopTradesPanel.shopTradesCurrencyName.set(i, commandDetails[commandArrayIndex]);
			commandArrayIndex++;

			ShopTradesPanel.shopTradesCurrencyTotalInBackpack.add(i, commandDetails[commandArrayIndex]);
			commandArrayIndex++;
		}
		
	
		// An open panel is only repainted. ShowPopupShopTrades is called only while isViewVisible
		// is false.
		if ( ShopTradesPanel.isViewVisible)
		{
			GameActivity.shopTradesPanel.RepaintShopTrades();
		}
		else
		{
			GameActivity.shopTradesPanel.ShowPopupShopTrades(GameActivity.gameActivityRelativeLayout);
		}
		
		// Set after either branch so the next shop command repaints instead of calling
		// ShowPopupShopTrades again.
		ShopTradesPanel.isViewVisible = true;
	}
	

	
	/**
	 * Rebuilds the mob, NPC and faction lists from one command. The panel opens only if it was
	 * requested or is already visible.
	 */
	private void bestiaryWindow(String[] commandDetails)
	{		
		// [0]: mob count - npc count - faction count
		// [1]: mob, npc and faction unlocked flags ("y" when unlocked)
		// then per mob and npc: filename, name, count; per faction: filename, name, count, shards
		
		String[] sections = commandDetails[0].split("-");
		
		// Token 0 must split into three numbers. Fewer parts throw ArrayIndexOutOfBoundsException,
		// and a non-number throws NumberFormatException.
		BestiaryPanel.mobCount = Integer.parseInt(sections[0]);
		BestiaryPanel.npcCount = Integer.parseInt(sections[1]);
		BestiaryPanel.factionCount = Integer.parseInt(sections[2]);

		sections = commandDetails[1].split("-");
		
		// Any value other than "y" leaves the flag unchanged, so this method never sets an unlock
		// back to false.
		if ( sections[0].equals("y"))
		{
			BestiaryPanel.bestiaryMobUnlocked = true;
		}
		
		if ( sections[1].equals("y"))
		{
			BestiaryPanel.bestiaryNPCUnlocked = true;
		}
		
		if ( sections[2].equals("y"))
		{
			BestiaryPanel.bestiaryFactionUnlocked = true;
		}		
	
		// Each group is cleared and padded to the count parsed above so that set(i, ...) in the
		// later loops replaces an existing element.
		BestiaryPanel.bestiaryMobHolderFilename.clear();
		BestiaryPanel.bestiaryMobHolderName.clear();
		BestiaryPanel.bestiaryMobHolderCount.clear();

        for ( int i =0; i<BestiaryPanel.mobCount; i++)
        {
        	BestiaryPanel.bestiaryMobHolderFilename.add(i, "");
        	BestiaryPanel.bestiaryMobHolderName.add(i, "");
        	BestiaryPanel.bestiaryMobHolderCount.add(i, "");        	
        }
        
        BestiaryPanel.bestiaryNpcHolderFilename.clear();
        BestiaryPanel.bestiaryNpcHolderName.clear();
        BestiaryPanel.bestiaryNpcHolderCount.clear();
        
        for ( int i =0; i<BestiaryPanel.npcCount; i++)
        {
        	BestiaryPanel.bestiaryNpcHolderFilename.add(i,  "");
        	BestiaryPanel.bestiaryNpcHolderName.add(i, "");
        	BestiaryPanel.bestiaryNpcHolderCount.add(i, "");        	
        }
        
        BestiaryPanel.bestiaryFactionHolderFilename.clear();
        BestiaryPanel.bestiaryFactionHolderName.clear();
        BestiaryPanel.bestiaryFactionHolderCount.clear();
        BestiaryPanel.bestiaryFactionHolderShards.clear();
        
        for ( int i =0; i<BestiaryPanel.factionCount; i++)
        {
        	BestiaryPanel.bestiaryFactionHolderFilename.add(i, "");
        	BestiaryPanel.bestiaryFactionHolderName.add(i, "");
        	BestiaryPanel.bestiaryFactionHolderCount.add(i, "");        	        	
        	BestiaryPanel.bestiaryFactionHolderShards.add(i, "");        	        	
        }
        
        // Records come in a fixed order: all mobs at 3 tokens each, then all NPCs at 3, then all
        // factions at 4. arrayPos carries over from one loop to the next. Example: 2 mobs, 1 NPC
        // and 1 faction use tokens 2 to 7, 8 to 10 and 11 to 14, so the command needs 15 tokens.
        int arrayPos = 2;        
      
        for ( int i =0; i<BestiaryPanel.mobCount; i++)
        {
        	BestiaryPanel.bestiaryMobHolderFilename.set(i, "res/images/monster/monster_" + commandDetails[arrayPos]);
        	arrayPos++;
        	BestiaryPanel.bestiaryMobHolderName.set(i, commandDetails[arrayPos]);
        	arrayPos++;
        	BestiaryPanel.bestiaryMobHolderCount.set(i, commandDetails[arrayPos]);        	        	
        	arrayPos++;
        }        
        
        for ( int i =0; i<BestiaryPanel.npcCount; i++)
        {
        	BestiaryPanel.bestiaryNpcHolderFilename.set(i,  "res/images/npc/npc_" + commandDetails[arrayPos]);
        	arrayPos++;
        	BestiaryPanel.bestiaryNpcHolderName.set(i,  commandDetails[arrayPos]);        	
        	arrayPos++;
        	BestiaryPanel.bestiaryNpcHolderCount.set(i,  commandDetails[arrayPos]);        	        	
        	arrayPos++;
        }
        
        for ( int i =0; i<BestiaryPanel.factionCount; i++)
        {
        	BestiaryPanel.bestiaryFactionHolderFilename.set(i,  "res/images/faction/faction_" + commandDetails[arrayPos]);
        	arrayPos++;        	
           	BestiaryPanel.bestiaryFactionHolderName.set(i, commandDetails[arrayPos]);
           	arrayPos++;        	
        	BestiaryPanel.bestiaryFactionHolderCount.set(i,  commandDetails[arrayPos]);
        	arrayPos++;  
        	BestiaryPanel.bestiaryFactionHolderShards.set(i,  commandDetails[arrayPos]);
        	arrayPos++;         	
        }
        
        // show the bestiary only when it was asked for; if it is already in view, just repaint it
        
        if ( GameActivity.askedForBestiary || BestiaryPanel.isViewVisible)
        {
	        if ( BestiaryPanel.isViewVisible)
			{
				GameActivity.bestiaryPanel.RepaintBestiary();
			}
			else
			{
				GameActivity.bestiaryPanel.ShowPopupBestiary(GameActivity.gameActivityRelativeLayout);
			}
	        
	        BestiaryPanel.isViewVisible = true;
	        // Cleared so that a later bestiary command arriving while the panel is closed updates
	        // the lists without opening it.
	        GameActivity.askedForBestiary = false;
        }
		
	}
	
}
