package com.melvezo.melvezo;

import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.CorpsePanel;
import com.melvezo.windows.DialogPanel;
import com.melvezo.windows.NewCharacterPanel;
import com.melvezo.windows.ReadPanel;
import com.melvezo.windows.RivalsPanel;
import java.util.HashMap;

public class MyCommandReceiver implements Runnable {

		/**
		 * Expects [0] dialog count, [1] NPC name, [2] NPC image suffix, [3] current level, then
		 * one triple per dialog: required level, type, id.
		 */
		private void dialogWindow(String[] commandReceivedSplit) {
		int x;
		int serverResponseExistent = 0;
		
		// READING DIALOG HEADER
		int receivedDialogCount = Integer.parseInt( commandReceivedSplit[0] );
		// Each dialog entry takes three fields after the four header fields, so the count may be
		// at most (length - 4) / 3. For a length of 10 that is 2. Larger or negative counts drop
		// the message before any shared state changes.
		if (receivedDialogCount < 0 || receivedDialogCount > (commandReceivedSplit.length - 4) / 3) {
			return;
		}
		DialogPanel.dialogCount = receivedDialogCount;
		DialogPanel.npcName = commandReceivedSplit[1];
		String filenameTempString = commandReceivedSplit[2];
		DialogPanel.npcFilename = "res/images/npc/npc_" + filenameTempString;
		DialogPanel.currentLevel = Integer.parseInt( commandReceivedSplit[3] );
		
		// CLEARING DIALOGHOLDER ARRAY CONTENT TO DEFAULT VALUES
		DialogPanel.dialogHolderRequiredLevel.clear();
		DialogPanel.dialogHolderDialogType.clear();
		DialogPanel.dialogHolderDialogId.clear();
		// The lists are refilled with placeholders so that the set calls below have valid indexes.
		for (x = 0; x < DialogPanel.dialogCount; x++) {
			DialogPanel.dialogHolderRequiredLevel.add(x, -1);
			DialogPanel.dialogHolderDialogType.add(x, "");
			DialogPanel.dialogHolderDialogId.add(x, -1);
		}
		
		// STORING INTO ARRAY EACH DIALOG REQUIRED LEVEL, TYPE AND ID FROM COMMAND RECEIVED
		for (x = 0; x < DialogPanel.dialogCount; x++) {
			DialogPanel.dialogHolderRequiredLevel.set(x, Integer.parseInt( commandReceivedSplit[4+(x*3)] ));
			DialogPanel.dialogHolderDialogType.set(x, commandReceivedSplit[4+(x*3)+1] );
			DialogPanel.dialogHolderDialogId.set(x, Integer.parseInt( commandReceivedSplit[4+(x*3)+2] ));
			
			// A type "S" entry is shown in chat instead of the panel. The loop stops there, so
			// later entries keep their -1 and "" placeholders and the panel is not opened.
			if (DialogPanel.dialogHolderDialogType.get(x).equals("S") == true) {
				addToChatList("server", 0, GetStringByName( "dialog_npc_" + DialogPanel.dialogHolderDialogId.get(x) + "_0" ));
				serverResponseExistent = 1;
				break;
			}
		}
		
		// Opens the panel the first time and repaints it while it is already showing.
		if (serverResponseExistent == 0) {
			if (DialogPanel.isViewVisible == true) {
				GameActivity.dialogPanel.RepaintDialog();
			}
			else {
				GameActivity.dialogPanel.ShowPopupDialog(GameActivity.gameActivityRelativeLayout);
			}	
			DialogPanel.isViewVisible = true;
		}
	}

	private void readWindow(String[] commandReceivedSplit) {
		
		int readId = Integer.parseInt(commandReceivedSplit[0]);
		int i;
		
		ReadPanel.readTitle = GetStringByName("read_name_"+readId);
		new HashMap<String, String>();
		String tempContent = "";
		
		// Paragraphs are looked up from index 0 upward and the first missing index ends the text,
		// so a gap hides every later paragraph. With no paragraphs the content is empty.
		for (i = 0; i < Integer.MAX_VALUE; i++) {
			if (DoesStringExistByName("read_paragraph_"+readId+"_"+i) == true) {
				// Each paragraph has player values substituted and ends with CRLF.
				tempContent += replaceDynamicPlayerValues(GetStringByName("read_paragraph_"+readId+"_"+i)) + "\r\n";
			}
			else {
				break;
			}
		}
		
		ReadPanel.readContent = tempContent;
		
		if (ReadPanel.isViewVisible == true) {
			GameActivity.readPanel.RepaintRead();
		}
		else {
			GameActivity.readPanel.ShowPopupRead(GameActivity.gameActivityRelativeLayout);
		}
		ReadPanel.isViewVisible = true;
	}

	/**
	 * The message layout is: [0] map coordinates, [1] three dash-separated offsets, [2] corpse
	 * count, then per corpse five header fields (name, race, gender, decompose state, id) followed
	 * by exactly 20 loot slots. Every index after the header is found by walking, so adding or
	 * removing a field anywhere shifts every entry after it.
	 */
	private void corpseWindow(final String[] finalAfterAt) {
		
		// Runs on the UI thread because it creates, fills and shows views.
		GetActiveActivity().runOnUiThread(new Runnable(){
	
			public void run() {
				int indexHeaderSeparator, indexHeaderCorpseCount, corpseHolderIndexName, corpseHolderIndexRace
					, corpseHolderIndexGender, corpseHolderIndexDecompose, corpseHolderIndexId, x, y;
				CorpsePanel corpsePanel;
				String corpseKey, coordinatesMap;
				
				indexHeaderSeparator = 2;
				
				coordinatesMap = finalAfterAt[0];
				// offsets from an entry's start to its quantity field, for weapons, armor and items
				String[] coordinatesSplit = finalAfterAt[1].split("-");
				indexHeaderCorpseCount = Integer.parseInt( finalAfterAt[indexHeaderSeparator] );
				
				corpseHolderIndexName 			= 0;
				corpseHolderIndexRace 			= 1;
				corpseHolderIndexGender 		= 2;
				corpseHolderIndexDecompose 		= 3;
				corpseHolderIndexId 			= 4;
				
				indexHeaderSeparator 	= 3;
				for (x = 0; x < indexHeaderCorpseCount; x++) {
		
					// new Panel insertion
					corpseKey = coordinatesMap + "-" + finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexName] 
							+ "-" + Integer.parseInt(finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexId] );
		
					// Panels are kept per key, so a repeated message for the same corpse
					// overwrites the existing panel in place rather than opening a second one.
					if (CorpsePanel.corpsePanelsHolder.containsKey(corpseKey) == true) {
						corpsePanel = CorpsePanel.corpsePanelsHolder.get(corpseKey);
					}
					else {
						corpsePanel = new CorpsePanel();
						CorpsePanel.corpsePanelsHolder.put(corpseKey, corpsePanel);
					}
					
					corpsePanel.corpseCoords 		 = coordinatesMap;
					corpsePanel.corpseName 			 = finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexName];
					corpsePanel.corpseRace 			 = finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexRace];
					corpsePanel.corpseGender  		 = finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexGender];
					corpsePanel.corpseDecomposeState = finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexDecompose];
					corpsePanel.corpseId			 = Integer.parseInt( finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexId] );
		
					// Skips the five header fields. The index is never reset between corpses, so
					// the next corpse header starts right after this corpse's 20th slot.
					indexHeaderSeparator += 5;
		
					// Slot widths differ by type. An empty "-1" slot uses one field. A weapon or
					// armor slot uses its offset plus 4 fields (quantity, looter, lootee, plus,
					// then the step at the loop end). An item slot uses its offset plus 1. For
					// example, with a weapon offset of 40, a weapon starting at field 8 puts
					// quantity at 48, plus at 51, and the next slot at 52.
					for (y = 0; y < 20; y++) {
		
						if (finalAfterAt[indexHeaderSeparator] .equals("-1") == false) {
							// COMMON FOR ALL ITEMS
							corpsePanel.corpseHolderWAIType[y] = finalAfterAt[indexHeaderSeparator];
							if (corpsePanel.corpseHolderWAIType[y].equals("W") == true) {
								corpsePanel.corpseHolderFilename[y] = "res/images/weapon/weapon_" + finalAfterAt[indexHeaderSeparator+3];
							}
							else if (corpsePanel.corpseHolderWAIType[y].equals("A") == true) {
								corpsePanel.corpseHolderFilename[y] = "res/images/armor/armor_" + finalAfterAt[indexHeaderSeparator+3];
							}
							else if (corpsePanel.corpseHolderWAIType[y].equals("I") == true) {
								corpsePanel.corpseHolderFilename[y] = "res/images/item/item_" + finalAfterAt[indexHeaderSeparator+3];
							}
							corpsePanel.corpseHolderName[y] 			 = finalAfterAt[indexHeaderSeparator+1];
							corpsePanel.corpseHolderDescription[y]		 = finalAfterAt[indexHeaderSeparator+2];
							corpsePanel.corpseHolderRarity[y]			 = finalAfterAt[indexHeaderSeparator+4];
							corpsePanel.corpseHolderRequiredStr[y] 		 = finalAfterAt[indexHeaderSeparator+7];
							corpsePanel.corpseHolderRequiredCon[y] 		 = finalAfterAt[indexHeaderSeparator+8];
							corpsePanel.corpseHolderRequiredDex[y] 		 = finalAfterAt[indexHeaderSeparator+9];
							corpsePanel.corpseHolderRequiredInt[y] 		 = finalAfterAt[indexHeaderSeparator+10];
							corpsePanel.corpseHolderRequiredLvl[y] 		 = finalAfterAt[indexHeaderSeparator+11];
							corpsePanel.corpseHolderRequiredSkill[y] 	 = finalAfterAt[indexHeaderSeparator+12];
		
							if (corpsePanel.corpseHolderWAIType[y].equals("W") == true) {
								// WEAPONS
								corpsePanel.corpseHolderWeaponClass[y]  = 			finalAfterAt[indexHeaderSeparator+14];
								corpsePanel.corpseHolderHitMin[y] 		 = 			finalAfterAt[indexHeaderSeparator+17];
								corpsePanel.corpseHolderHitMax[y] 		 = 			finalAfterAt[indexHeaderSeparator+18];
								corpsePanel.corpseHolderSpeed[y]  		 = 			finalAfterAt[indexHeaderSeparator+19];
								corpsePanel.corpseHolderElementalType[y] = 			finalAfterAt[indexHeaderSeparator+20];
								corpsePanel.corpseHolderEHitMin[y]  	 = 			finalAfterAt[indexHeaderSeparator+21];
								corpsePanel.corpseHolderEHitMax[y]  	 = 			finalAfterAt[indexHeaderSeparator+22];
								corpsePanel.corpseHolderDuration[y]  	 = 			finalAfterAt[indexHeaderSeparator+23];
		
								corpsePanel.corpseHolderHealthIncrease[y] 			= finalAfterAt[indexHeaderSeparator+24];
								corpsePanel.corpseHolderManaIncrease[y] 			= finalAfterAt[indexHeaderSeparator+25];
								corpsePanel.corpseHolderSkillType[y] 				= finalAfterAt[indexHeaderSeparator+26];
								corpsePanel.corpseHolderSkillIncrease[y] 			= finalAfterAt[indexHeaderSeparator+27];
								corpsePanel.corpseHolderStrengthIncrease[y] 		= finalAfterAt[indexHeaderSeparator+28];
								corpsePanel.corpseHolderConstitutionIncrease[y] 	= finalAfterAt[indexHeaderSeparator+29];
								corpsePanel.corpseHolderDexterityIncrease[y] 		= finalAfterAt[indexHeaderSeparator+30];
								corpsePanel.corpseHolderIntelligenceIncrease[y]		= finalAfterAt[indexHeaderSeparator+31];
								corpsePanel.corpseHolderArmorIncrease[y] 			= finalAfterAt[indexHeaderSeparator+32];
								corpsePanel.corpseHolderElementalArmorIncrease[y] 	= finalAfterAt[indexHeaderSeparator+33];
								corpsePanel.corpseHolderDamageIncreasePercent[y] 	= finalAfterAt[indexHeaderSeparator+34];
								corpsePanel.corpseHolderElementalDamageIncreasePercent[y] = finalAfterAt[indexHeaderSeparator+35];
								corpsePanel.corpseHolderExpIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+36];
								corpsePanel.corpseHolderGoldIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+37];
								corpsePanel.corpseHolderLuckIncreasePercent[y]		= finalAfterAt[indexHeaderSeparator+38];
								corpsePanel.corpseHolderLightModifierPercent[y] 	= finalAfterAt[indexHeaderSeparator+39];
								
								// The offset must be greater than the highest fixed field read
								// above (39 for weapons, 36 for armor, 31 for items), or quantity
								// would land on a field already read.
								indexHeaderSeparator += ( Integer.parseInt(coordinatesSplit[0]) );
								corpsePanel.corpseHolderQuantity[y] 	= finalAfterAt[indexHeaderSeparator];
								corpsePanel.corpseHolderLooter[y] 		= finalAfterAt[indexHeaderSeparator+1];
								corpsePanel.corpseHolderLootee[y] 		= finalAfterAt[indexHeaderSeparator+2];
								indexHeaderSeparator += 3;
								corpsePanel.corpseHolderPlus[y] 		= finalAfterAt[indexHeaderSeparator];
							}
							else if (corpsePanel.corpseHolderWAIType[y].equals("A") == true) {
								// ARMOR
								corpsePanel.corpseHolderRequiredSkillType[y]			= finalAfterAt[indexHeaderSeparator+13];
								corpsePanel.corpseHolderElementalType[y]			= finalAfterAt[indexHeaderSeparator+17];
								corpsePanel.corpseHolderElementalArmor[y]			= finalAfterAt[indexHeaderSeparator+18];
								corpsePanel.corpseHolderArmor[y]					= finalAfterAt[indexHeaderSeparator+19];
								corpsePanel.corpseHolderDuration[y]		 	 		= finalAfterAt[indexHeaderSeparator+20];
		
								corpsePanel.corpseHolderHealthIncrease[y] 			= finalAfterAt[indexHeaderSeparator+21];
								corpsePanel.corpseHolderManaIncrease[y] 			= finalAfterAt[indexHeaderSeparator+22];
								corpsePanel.corpseHolderSkillType[y] 				= finalAfterAt[indexHeaderSeparator+23];
								corpsePanel.corpseHolderSkillIncrease[y] 			= finalAfterAt[indexHeaderSeparator+24];
								corpsePanel.corpseHolderStrengthIncrease[y] 		= finalAfterAt[indexHeaderSeparator+25];
								corpsePanel.corpseHolderConstitutionIncrease[y] 	= finalAfterAt[indexHeaderSeparator+26];
								corpsePanel.corpseHolderDexterityIncrease[y] 		= finalAfterAt[indexHeaderSeparator+27];
								corpsePanel.corpseHolderIntelligenceIncrease[y]		= finalAfterAt[indexHeaderSeparator+28];
								corpsePanel.corpseHolderArmorIncrease[y] 			= finalAfterAt[indexHeaderSeparator+29];
								corpsePanel.corpseHolderElementalArmorIncrease[y] 	= finalAfterAt[indexHeaderSeparator+30];
								corpsePanel.corpseHolderDamageIncreasePercent[y] 	= finalAfterAt[indexHeaderSeparator+31];
								corpsePanel.corpseHolderElementalDamageIncreasePercent[y] = finalAfterAt[indexHeaderSeparator+32];
								corpsePanel.corpseHolderExpIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+33];
								corpsePanel.corpseHolderGoldIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+34];
								corpsePanel.corpseHolderLuckIncreasePercent[y]		= finalAfterAt[indexHeaderSeparator+35];
								corpsePanel.corpseHolderLightModifierPercent[y] 	= finalAfterAt[indexHeaderSeparator+36];
		
								indexHeaderSeparator += ( Integer.parseInt(coordinatesSplit[1]) );
								corpsePanel.corpseHolderQuantity[y] 	= finalAfterAt[indexHeaderSeparator];
								corpsePanel.corpseHolderLooter[y] 		= finalAfterAt[indexHeaderSeparator+1];
								corpsePanel.corpseHolderLootee[y] 		= finalAfterAt[indexHeaderSeparator+2];
								indexHeaderSeparator += 3;
								corpsePanel.corpseHolderPlus[y] 		= finalAfterAt[indexHeaderSeparator];
							}
							else if (corpsePanel.corpseHolderWAIType[y].equals("I") == true) {
		
								// ITEMS
								corpsePanel.corpseHolderRequiredSkillType[y]		= finalAfterAt[indexHeaderSeparator+13];
								corpsePanel.corpseHolderDuration[y]		 	 		= finalAfterAt[indexHeaderSeparator+15];
		
								corpsePanel.corpseHolderHealthIncrease[y] 			= finalAfterAt[indexHeaderSeparator+16];
								corpsePanel.corpseHolderManaIncrease[y] 			= finalAfterAt[indexHeaderSeparator+17];
								corpsePanel.corpseHolderSkillType[y] 				= finalAfterAt[indexHeaderSeparator+18];
								corpsePanel.corpseHolderSkillIncrease[y] 			= finalAfterAt[indexHeaderSeparator+19];
								corpsePanel.corpseHolderStrengthIncrease[y] 		= finalAfterAt[indexHeaderSeparator+20];
								corpsePanel.corpseHolderConstitutionIncrease[y] 	= finalAfterAt[indexHeaderSeparator+21];
								corpsePanel.corpseHolderDexterityIncrease[y] 		= finalAfterAt[indexHeaderSeparator+22];
								corpsePanel.corpseHolderIntelligenceIncrease[y]		= finalAfterAt[indexHeaderSeparator+23];
								corpsePanel.corpseHolderArmorIncrease[y] 			= finalAfterAt[indexHeaderSeparator+24];
								corpsePanel.corpseHolderElementalArmorIncrease[y] 	= finalAfterAt[indexHeaderSeparator+25];
								corpsePanel.corpseHolderDamageIncreasePercent[y] 	= finalAfterAt[indexHeaderSeparator+26];
								corpsePanel.corpseHolderElementalDamageIncreasePercent[y] = finalAfterAt[indexHeaderSeparator+27];
								corpsePanel.corpseHolderExpIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+28];
								corpsePanel.corpseHolderGoldIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+29];
								corpsePanel.corpseHolderLuckIncreasePercent[y]		= finalAfterAt[indexHeaderSeparator+30];
								corpsePanel.corpseHolderLightModifierPercent[y] 	= finalAfterAt[indexHeaderSeparator+31];
		
								indexHeaderSeparator += ( Integer.parseInt(coordinatesSplit[2]) );
								corpsePanel.corpseHolderQuantity[y] 	= finalAfterAt[indexHeaderSeparator];
							}
						}
						else {
							corpsePanel.corpseHolderWAIType[y] 					= "";
							corpsePanel.corpseHolderFilename[y] 				= "";
							corpsePanel.corpseHolderName[y] 					= "";
							corpsePanel.corpseHolderRarity[y] 					= "";
							corpsePanel.corpseHolderDescription[y]				= "";
							corpsePanel.corpseHolderRequiredStr[y] 				= "";
							corpsePanel.corpseHolderRequiredCon[y] 				= "";
							corpsePanel.corpseHolderRequiredDex[y] 				= "";
							corpsePanel.corpseHolderRequiredInt[y] 				= "";
							corpsePanel.corpseHolderRequiredLvl[y] 				= "";
							corpsePanel.corpseHolderRequiredSkill[y] 			= "";
							corpsePanel.corpseHolderRequiredSkillType[y] 		= "";

							corpsePanel.corpseHolderArmor[y]					= "";
							corpsePanel.corpseHolderElementalType[y]			= "";
							corpsePanel.corpseHolderElementalArmor[y]			= "";
		
							corpsePanel.corpseHolderHitMin[y] 					= "";
							corpsePanel.corpseHolderHitMax[y] 					= "";
							corpsePanel.corpseHolderSpeed[y] 					= "";
							corpsePanel.corpseHolderEHitMin[y] 					= "";
							corpsePanel.corpseHolderEHitMax[y] 					= "";
							corpsePanel.corpseHolderDuration[y] 				= "";
		
							corpsePanel.corpseHolderHealthIncrease[y] 			= "";
							corpsePanel.corpseHolderManaIncrease[y] 			= "";
							corpsePanel.corpseHolderSkillType[y] 				= "";
							corpsePanel.corpseHolderSkillIncrease[y] 			= "";
							corpsePanel.corpseHolderStrengthIncrease[y] 		= "";
							corpsePanel.corpseHolderConstitutionIncrease[y] 	= "";
							corpsePanel.corpseHolderDexterityIncrease[y]		= "";
							corpsePanel.corpseHolderIntelligenceIncrease[y]		= "";
							corpsePanel.corpseHolderArmorIncrease[y] 			= "";
							corpsePanel.corpseHolderElementalArmorIncrease[y]	= "";
							corpsePanel.corpseHolderDamageIncreasePercent[y] 	= "";
							corpsePanel.corpseHolderElementalDamageIncreasePercent[y] = "";
							corpsePanel.corpseHolderExpIncreasePercent[y] 		= "";
							corpsePanel.corpseHolderGoldIncreasePercent[y] 		= "";
							corpsePanel.corpseHolderLuckIncreasePercent[y]		= "";
							corpsePanel.corpseHolderLightModifierPercent[y] 	= "";
		
							corpsePanel.corpseHolderQuantity[y] 	= "";
							corpsePanel.corpseHolderLooter[y] 		= "";
							corpsePanel.corpseHolderLootee[y] 		= "";
		
							corpsePanel.corpseHolderPlus[y] 		= "";
						}
						// This step moves past the "-1" marker of an empty slot, or past the last
						// field of a filled one, so the next slot starts right after.
						indexHeaderSeparator++;
					}
					if (corpsePanel.corpseDecomposeState.equals("FRESH") == true) {
					}
					else if (corpsePanel.corpseDecomposeState.equals("MUSCLES") == true) {
					}
					else if (corpsePanel.corpseDecomposeState.equals("BONES") == true) {
					}
					else if (corpsePanel.corpseDecomposeState.equals("GOOP") == true) {
					}
		
					if (CorpsePanel.corpsePanelsHolder.get(corpseKey).isViewVisible == false) {
						CorpsePanel.corpsePanelsHolder.get(corpseKey).ShowPopupCorpse(GameActivity.gameActivityRelativeLayout);
						CorpsePanel.corpsePanelsHolder.get(corpseKey).isViewVisible = true;
					}
					else {
						CorpsePanel.corpsePanelsHolder.get(corpseKey).RepaintCorpse();
					}
				}
			}
		});
	}

	private void rivalsWindow(final String[] finalAfterAt) {
		
		// Runs on the UI thread because it creates, fills and shows views.
		GetActiveActivity().runOnUiThread(new Runnable(){
	
			public void run() {
				
				RivalsPanel rivalsPanel;
				int y;
				int index;
				
				// The rival's name at [0] is both the panel key and the displayed name. A later
				// message with the same name reuses and overwrites that panel.
				String rivalsKey = finalAfterAt[0];
				
				if (RivalsPanel.rivalsPanelsHolder.containsKey(rivalsKey) == true) {
					rivalsPanel = RivalsPanel.rivalsPanelsHolder.get(rivalsKey);
				}
				else {
					rivalsPanel = new RivalsPanel();
					RivalsPanel.rivalsPanelsHolder.put(rivalsKey, rivalsPanel);
				}
				
				rivalsPanel.rivalsName = rivalsKey;
				rivalsPanel.rivalsRace = finalAfterAt[1];
				rivalsPanel.rivalsGender = finalAfterAt[2];
				rivalsPanel.rivalsOverride = finalAfterAt[3];
				rivalsPanel.rivalsLevel = Integer.parseInt( finalAfterAt[4] );
				rivalsPanel.rivalsGuildCallSign = finalAfterAt[5];
				// "N" marks a rival with no guild, shown as an empty call sign.
				if (rivalsPanel.rivalsGuildCallSign.equals("N") == true)
					rivalsPanel.rivalsGuildCallSign = "";
				rivalsPanel.rivalsArenaKills = Integer.parseInt( finalAfterAt[6] );
				rivalsPanel.rivalsArenaDeaths = Integer.parseInt( finalAfterAt[7] );
				rivalsPanel.rivalsAllegiance = Integer.parseInt( finalAfterAt[8] );
				rivalsPanel.tradeFlag = finalAfterAt[9];
				rivalsPanel.friendFlag = finalAfterAt[10];
				
				index = 11;
				
				rivalsPanel.rivalsFilename = "";
				// "no" means the sprite comes from race and gender. Any other value is taken as a
				// path under res/images.
				if (rivalsPanel.rivalsOverride.equals("no") == true) {
					rivalsPanel.rivalsFilename = MapImageView.getSpriteString(rivalsPanel.rivalsRace, rivalsPanel.rivalsGender);
				}
				else {
					rivalsPanel.rivalsFilename = "res/images/" + rivalsPanel.rivalsOverride;
				}
				
				// There are 14 equipment slots starting at field 11. Weapon and armor slots use 4
				// fields (type, name, image, plus), items use 3 with no plus, and an empty "-1"
				// slot uses 1. The holder lists are updated with set, so each must already hold at
				// least 14 entries.
				for (y = 0; y < 14; y++) {
					
					if (finalAfterAt[index].equals("-1") == false) {
						rivalsPanel.rivalsHolderWAIType.set(y, finalAfterAt[index] );
						rivalsPanel.rivalsHolderName.set(y, finalAfterAt[index+1] );
						
						if (rivalsPanel.rivalsHolderWAIType.get(y).equals("W") == true) {
							rivalsPanel.rivalsHolderFilename.set( y, "res/images/weapon/weapon_"+finalAfterAt[index+2] );		
						}
						else if (rivalsPanel.rivalsHolderWAIType.get(y).equals("A") == true) {
							rivalsPanel.rivalsHolderFilename.set( y, "res/images/armor/armor_"+finalAfterAt[index+2] );
						}
						else if (rivalsPanel.rivalsHolderWAIType.get(y).equals("I") == true) {
							rivalsPanel.rivalsHolderFilename.set( y, "res/images/item/item_"+finalAfterAt[index+2] );
						}
						
						
						if (rivalsPanel.rivalsHolderWAIType.get(y).equals("W") == true || rivalsPanel.rivalsHolderWAIType.get(y).equals("A") == true) {
							rivalsPanel.rivalsHolderPlus.set( y, finalAfterAt[index+3]);
							index+=4;
						}
						else if (rivalsPanel.rivalsHolderWAIType.get(y).equals("I") == true) {
							rivalsPanel.rivalsHolderPlus.set(y, "");
							index+=3;
						}
					}
					else {
						rivalsPanel.rivalsHolderWAIType.set(y, "");
						rivalsPanel.rivalsHolderName.set(y, "");
						rivalsPanel.rivalsHolderFilename.set(y, "");
						rivalsPanel.rivalsHolderPlus.set(y, "");
						index++;
					}
				}
								
				if (RivalsPanel.rivalsPanelsHolder.get(rivalsKey).isViewVisible == false) {
					RivalsPanel.rivalsPanelsHolder.get(rivalsKey).ShowPopupRivals(GameActivity.gameActivityRelativeLayout);
					RivalsPanel.rivalsPanelsHolder.get(rivalsKey).isViewVisible = true;
				}
				else {
					RivalsPanel.rivalsPanelsHolder.get(rivalsKey).RepaintRivals();
				}
			}
		});	
	}

	private void newCharacterWindow(String[] commandReceivedSplit) {
		
		// Shown only while hidden. A message that arrives while the panel is visible changes
		// nothing.
		if (NewCharacterPanel.isViewVisible == false) {
			GameActivity.newCharacterPanel.ShowPopupNewCharacter(GameActivity.gameActivityRelativeLayout);
			NewCharacterPanel.isViewVisible = true;
		}
	}
	
}
