package com.melvezo.melvezo;
import android.app.Activity;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.EnchantingPanel;
import com.melvezo.windows.GuildPanel;
import com.melvezo.windows.ShopPanel;

/**
 * Handlers that turn server messages, already split into string arrays, into chat lines and static
 * panel state.
 */
public class MyCommandReceiver implements Runnable
{
	/**
	 * Each array element is a separate guild message. Every element is posted to chat and
	 * re-enables the guild buttons, so the buttons never stay disabled after any guild reply.
	 */
	private void guildMessage(final String[] parsedMessageArray)
	{
		for(String str : parsedMessageArray)
		{
			// A disband message still goes on to be posted to chat below; closing the popup is in
			// addition to that, not instead of it.
			if(str.contains("myclient_guild_disband_guild"))
			{
				// Close the guild popup when the guild is disbanded.
				final Activity activity = GetActiveActivity();
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(GuildPanel.guildPopupWindow != null)
						{
							GuildPanel.guildPopupWindow.dismiss();
							// The reference and the flag are both cleared so that later
							// isViewVisible checks, such as the guild level refresh in
							// backpackWindow, see the panel as closed.
							GuildPanel.guildPopupWindow = null;
							GuildPanel.isViewVisible = false;
						}
					}
				});
			}
			
			// Element layout is "key-value-value..."; a value that itself contains "-" would be
			// split into extra values.
			String[] parsedStr = str.split("-");
			
			// For an element with no "-", parsedStr has length 1 and parsedArray below ends up
			// empty, so no values are substituted.
			str = GetStringByName(parsedStr[0]);
			
			// The remaining parts are the values for the message placeholders.
			String[] parsedArray = new String[parsedStr.length - 1];
			for(int i = 0 ; i < parsedStr.length - 1 ; i++)
			{
				parsedArray[i] = parsedStr[i + 1];
			}
			
			str = replaceDynamicQuestLootGuildGMDEVValuesOrderless(str, parsedArray);
			addToChatList("server", 0, str);
			
			// Enable the guild buttons again.
			final Activity activity2 = GetActiveActivity();
			activity2.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Any exception here, including one from a null characterName, is
						// swallowed and the buttons are left as they were.
						if(GameActivity.characterName.equals(GuildPanel.guildLeader))
						{
							GuildPanel.enableLeaderButtons();
						}
						else
						{
							GuildPanel.enableMemberButtons();
						}
					}
					catch(Exception ignored) {}
				}
			});
		}
	}
	
	/**
	 * Element 0 holds the per-type offsets as "weapon-armor-item". It is followed by exactly 16
	 * slot records read back to back, so each record's length must match these offsets.
	 */
	private void backpackWindow(String[] parsedMessageArray)
	{
		// If the shop popup is opened on the selling tab, request the shop sell window again.
		if(ShopPanel.isViewVisible && ShopPanel.currentShopTab == 1)
		{
			// These refresh requests are sent before the slot data below is parsed, since they
			// only depend on which windows are open.
			new SendToServerAsyncTask().execute("shopSellWindow");
		}
		
		// If the ENCHANTING popup is opened, request the enchanting window again.
		if(EnchantingPanel.isViewVisible)
		{
			new SendToServerAsyncTask().execute("enchantingWindow");
		}
		
		// If the GUILD popup is opened, request the guild level window again.
		if(GuildPanel.isViewVisible)
		{
			new SendToServerAsyncTask().execute("guildLevelWindow");
		}
		
		// Offsets to the quantity field for weapons, armor and items.
		String[] requirementsTable = parsedMessageArray[0].split("-");
		// j always points at the type token of the current slot record.
		int j = 1;
		for(int i = 0; i < 16; i++)
		{
			// An empty slot is the single token "-1" and takes up one position; the trailing j++
			// moves past it.
			if(!parsedMessageArray[j].equals("-1"))
			{
				BackpackPanel.backpackHolderWAIType[i] = parsedMessageArray[j];
				if(parsedMessageArray[j].equals("W"))
				{
					// j + 3 holds the image file suffix for all three types.
					BackpackPanel.backpackHolderFilename[i] = "res/images/weapon/weapon_" + parsedMessageArray[j + 3];
				}
				else if(parsedMessageArray[j].equals("A"))
				{
					BackpackPanel.backpackHolderFilename[i] = "res/images/armor/armor_" + parsedMessageArray[j + 3];
				}
				else if(parsedMessageArray[j].equals("I"))
				{
					BackpackPanel.backpackHolderFilename[i] = "res/images/item/item_" + parsedMessageArray[j + 3];
				}
				BackpackPanel.backpackHolderName[i] = parsedMessageArray[j + 1];
				BackpackPanel.backpackHolderDescription[i] = parsedMessageArray[j + 2];
				BackpackPanel.backpackHolderRarity[i] = parsedMessageArray[j + 4];
				
				BackpackPanel.backpackHolderRequiredStr[i] = parsedMessageArray[j + 7];
				BackpackPanel.backpackHolderRequiredCon[i] = parsedMessageArray[j + 8];
				BackpackPanel.backpackHolderRequiredDex[i] = parsedMessageArray[j + 9];
				BackpackPanel.backpackHolderRequiredInt[i] = parsedMessageArray[j + 10];
				BackpackPanel.backpackHolderRequiredLvl[i] = parsedMessageArray[j + 11];
				BackpackPanel.backpackHolderRequiredSkill[i] = parsedMessageArray[j + 12];
				
				if(parsedMessageArray[j].equals("W"))
				{
					BackpackPanel.backpackHolderWeaponClass[i] = parsedMessageArray[j + 14];
					BackpackPanel.backpackHolderHitMin[i] = parsedMessageArray[j + 17];
					BackpackPanel.backpackHolderHitMax[i] = parsedMessageArray[j + 18];
					BackpackPanel.backpackHolderSpeed[i] = parsedMessageArray[j + 19];
					BackpackPanel.backpackHolderElementalType[i] = parsedMessageArray[j + 20];
					BackpackPanel.backpackHolderEHitMin[i] = parsedMessageArray[j + 21];
					BackpackPanel.backpackHolderEHitMax[i] = parsedMessageArray[j + 22];
					BackpackPanel.backpackHolderDuration[i] = parsedMessageArray[j + 23];
					BackpackPanel.backpackHolderHealthIncrease[i] = parsedMessageArray[j + 24];
					BackpackPanel.backpackHolderManaIncrease[i] = parsedMessageArray[j + 25];
					BackpackPanel.backpackHolderSkillType[i] = parsedMessageArray[j + 26];
					BackpackPanel.backpackHolderSkillIncrease[i] = parsedMessageArray[j + 27];
					BackpackPanel.backpackHolderStrengthIncrease[i] = parsedMessageArray[j + 28];
					BackpackPanel.backpackHolderConstitutionIncrease[i] = parsedMessageArray[j + 29];
					BackpackPanel.backpackHolderDexterityIncrease[i] = parsedMessageArray[j + 30];
					BackpackPanel.backpackHolderIntelligenceIncrease[i] = parsedMessageArray[j + 31];
					BackpackPanel.backpackHolderArmorIncrease[i] = parsedMessageArray[j + 32];
					BackpackPanel.backpackHolderElementalArmorIncrease[i] = parsedMessageArray[j + 33];
					BackpackPanel.backpackHolderDamageIncreasePercent[i] = parsedMessageArray[j + 34];
					BackpackPanel.backpackHolderElementalDamageIncreasePercent[i] = parsedMessageArray[j + 35];
					BackpackPanel.backpackHolderExpIncreasePercent[i] = parsedMessageArray[j + 36];
					BackpackPanel.backpackHolderGoldIncreasePercent[i] = parsedMessageArray[j + 37];
					BackpackPanel.backpackHolderLuckIncreasePercent[i] = parsedMessageArray[j + 38];
					BackpackPanel.backpackHolderLightModifierPercent[i] = parsedMessageArray[j + 39];

					// Weapon and armor records end with quantity, looter, lootee and plus at
					// offset..offset+3. j is left on the last of these so the trailing j++ reaches
					// the next type token. Example: with a weapon offset of 41 and j = 1, the
					// record spans tokens 1 to 45, j becomes 45, then 46 for the next slot.
					BackpackPanel.backpackHolderQuantity[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[0])];
					BackpackPanel.backpackHolderLooter[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[0]) + 1];
					BackpackPanel.backpackHolderLootee[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[0]) + 2];
					BackpackPanel.backpackHolderPlus[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[0]) + 3];
					j = j + Integer.parseInt(requirementsTable[0]) + 3;
				}
				else if(parsedMessageArray[j].equals("A"))
				{
					BackpackPanel.backpackHolderRequiredSkillType[i] = parsedMessageArray[j + 13];
					BackpackPanel.backpackHolderElementalType[i] = parsedMessageArray[j + 17];
					BackpackPanel.backpackHolderElementalArmor[i] = parsedMessageArray[j + 18];
					BackpackPanel.backpackHolderArmor[i] = parsedMessageArray[j + 19];
					BackpackPanel.backpackHolderDuration[i] = parsedMessageArray[j + 20];
					BackpackPanel.backpackHolderHealthIncrease[i] = parsedMessageArray[j + 21];
					BackpackPanel.backpackHolderManaIncrease[i] = parsedMessageArray[j + 22];
					BackpackPanel.backpackHolderSkillType[i] = parsedMessageArray[j + 23];
					BackpackPanel.backpackHolderSkillIncrease[i] = parsedMessageArray[j + 24];
					BackpackPanel.backpackHolderStrengthIncrease[i] = parsedMessageArray[j + 25];
					BackpackPanel.backpackHolderConstitutionIncrease[i] = parsedMessageArray[j + 26];
					BackpackPanel.backpackHolderDexterityIncrease[i] = parsedMessageArray[j + 27];
					BackpackPanel.backpackHolderIntelligenceIncrease[i] = parsedMessageArray[j + 28];
					BackpackPanel.backpackHolderArmorIncrease[i] = parsedMessageArray[j + 29];
					BackpackPanel.backpackHolderElementalArmorIncrease[i] = parsedMessageArray[j + 30];
					BackpackPanel.backpackHolderDamageIncreasePercent[i] = parsedMessageArray[j + 31];
					BackpackPanel.backpackHolderElementalDamageIncreasePercent[i] = parsedMessageArray[j + 32];
					BackpackPanel.backpackHolderExpIncreasePercent[i] = parsedMessageArray[j + 33];
					BackpackPanel.backpackHolderGoldIncreasePercent[i] = parsedMessageArray[j + 34];
					BackpackPanel.backpackHolderLuckIncreasePercent[i] = parsedMessageArray[j + 35];
					BackpackPanel.backpackHolderLightModifierPercent[i] = parsedMessageArray[j + 36];

					BackpackPanel.backpackHolderQuantity[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[1])];
					BackpackPanel.backpackHolderLooter[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[1]) + 1];
					BackpackPanel.backpackHolderLootee[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[1]) + 2];
					BackpackPanel.backpackHolderPlus[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[1]) + 3];
					j = j + Integer.parseInt(requirementsTable[1]) + 3;
				}
				else if(parsedMessageArray[j].equals("I"))
				{
					BackpackPanel.backpackHolderRequiredSkillType[i] = parsedMessageArray[j + 13];
					BackpackPanel.backpackHolderDuration[i] = parsedMessageArray[j + 15];
					BackpackPanel.backpackHolderHealthIncrease[i] = parsedMessageArray[j + 16];
					BackpackPanel.backpackHolderManaIncrease[i] = parsedMessageArray[j + 17];
					BackpackPanel.backpackHolderSkillType[i] = parsedMessageArray[j + 18];
					BackpackPanel.backpackHolderSkillIncrease[i] = parsedMessageArray[j + 19];
					BackpackPanel.backpackHolderStrengthIncrease[i] = parsedMessageArray[j + 20];
					BackpackPanel.backpackHolderConstitutionIncrease[i] = parsedMessageArray[j + 21];
					BackpackPanel.backpackHolderDexterityIncrease[i] = parsedMessageArray[j + 22];
					BackpackPanel.backpackHolderIntelligenceIncrease[i] = parsedMessageArray[j + 23];
					BackpackPanel.backpackHolderArmorIncrease[i] = parsedMessageArray[j + 24];
					BackpackPanel.backpackHolderElementalArmorIncrease[i] = parsedMessageArray[j + 25];
					BackpackPanel.backpackHolderDamageIncreasePercent[i] = parsedMessageArray[j + 26];
					BackpackPanel.backpackHolderElementalDamageIncreasePercent[i] = parsedMessageArray[j + 27];
					BackpackPanel.backpackHolderExpIncreasePercent[i] = parsedMessageArray[j + 28];
					BackpackPanel.backpackHolderGoldIncreasePercent[i] = parsedMessageArray[j + 29];
					BackpackPanel.backpackHolderLuckIncreasePercent[i] = parsedMessageArray[j + 30];
					BackpackPanel.backpackHolderLightModifierPercent[i] = parsedMessageArray[j + 31];

					// Item records stop at quantity, so j is left on j + offset and the whole
					// record has offset + 1 tokens.
					BackpackPanel.backpackHolderQuantity[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[2])];
					j = j + Integer.parseInt(requirementsTable[2]);
				}
			}
			else
			{
				// Every field is blanked so the panel shows nothing from the item that used to be
				// in this slot.
				BackpackPanel.backpackHolderWAIType[i] = "";
				BackpackPanel.backpackHolderName[i] = "";
				BackpackPanel.backpackHolderFilename[i] = "";
				BackpackPanel.backpackHolderRarity[i] = "";
				BackpackPanel.backpackHolderDescription[i] = "";
				BackpackPanel.backpackHolderRequiredStr[i] = "";
				BackpackPanel.backpackHolderRequiredCon[i] = "";
				BackpackPanel.backpackHolderRequiredDex[i] = "";
				BackpackPanel.backpackHolderRequiredInt[i] = "";
				BackpackPanel.backpackHolderRequiredLvl[i] = "";
				BackpackPanel.backpackHolderRequiredSkill[i] = "";
				BackpackPanel.backpackHolderRequiredSkillType[i] = "";
				BackpackPanel.backpackHolderArmor[i] = "";
				BackpackPanel.backpackHolderElementalType[i] = "";
				BackpackPanel.backpackHolderElementalArmor[i] = "";
				BackpackPanel.backpackHolderHitMin[i] = "";
				BackpackPanel.backpackHolderHitMax[i] = "";
				BackpackPanel.backpackHolderSpeed[i] = "";
				BackpackPanel.backpackHolderEHitMin[i] = "";
				BackpackPanel.backpackHolderEHitMax[i] = "";
				BackpackPanel.backpackHolderDuration[i] = "";
				BackpackPanel.backpackHolderHealthIncrease[i] = "";
				BackpackPanel.backpackHolderManaIncrease[i] = "";
				BackpackPanel.backpackHolderSkillType[i] = "";
				BackpackPanel.backpackHolderSkillIncrease[i] = "";
				BackpackPanel.backpackHolderStrengthIncrease[i] = "";
				BackpackPanel.backpackHolderConstitutionIncrease[i] = "";
				BackpackPanel.backpackHolderDexterityIncrease[i] = "";
				BackpackPanel.backpackHolderIntelligenceIncrease[i] = "";
				BackpackPanel.backpackHolderArmorIncrease[i] = "";
				BackpackPanel.backpackHolderElementalArmorIncrease[i] = "";
				BackpackPanel.backpackHolderDamageIncreasePercent[i] = "";
				BackpackPanel.backpackHolderElementalDamageIncreasePercent[i] = "";
				BackpackPanel.backpackHolderExpIncreasePercent[i] = "";
				BackpackPanel.backpackHolderGoldIncreasePercent[i] = "";
				BackpackPanel.backpackHolderLuckIncreasePercent[i] = "";
				BackpackPanel.backpackHolderLightModifierPercent[i] = "";
				BackpackPanel.backpackHolderQuantity[i] = "";
				BackpackPanel.backpackHolderLooter[i] = "";
				BackpackPanel.backpackHolderLootee[i] = "";
				BackpackPanel.backpackHolderPlus[i] = "";
			}
			j++;
		}
		
		// The popup is opened only when the backpack was asked for; an update arriving while it is
		// open just repaints it. Otherwise the data is stored without showing anything.
		if(GameActivity.askedForBackpack || BackpackPanel.isViewVisible)
		{
			if(BackpackPanel.isViewVisible)
			{
				GameActivity.backpackPanel.RepaintBackpack();
			}
			else
			{
				GameActivity.backpackPanel.ShowPopupBackpack(GameActivity.gameActivityRelativeLayout);
			}
			BackpackPanel.isViewVisible = true;
			// Cleared so that a later unrequested update does not pop the backpack open.
			GameActivity.askedForBackpack = false;
		}
	}
}
