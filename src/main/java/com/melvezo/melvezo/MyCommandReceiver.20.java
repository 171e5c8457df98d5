package com.melvezo.melvezo;
import com.melvezo.windows.TradePanel;

public class MyCommandReceiver implements Runnable {

    // Fills the trade window's slots for both sides from a server message,
    // then shows or repaints the trade panel.
    private void tradeWindow(String[] stringTokens) {
        //clear out
        for (int i=0; i<16; i++) {
            // Empty slots never write the offered flags, so these resets are what keep a slot that
            // has just emptied from still showing as offered from an earlier message.
            TradePanel.tradeYourSlotOffered[i] = false;
            TradePanel.tradeTheirSlotOffered[i] = false;
        }
        //0. name of other player
        TradePanel.traderName = stringTokens[0];
        //1. your backpack full flag
        TradePanel.yourBackpackFullFlag = stringTokens[1];
        //2. their backpack full flag
        TradePanel.theirBackpackFullFlag = stringTokens[2];
        //3. your overweight flag
        TradePanel.yourOverweightFlag = stringTokens[3];
        //4. their overweight flag
        TradePanel.theirOverweightFlag = stringTokens[4];
        //5. lock flag for you
        TradePanel.yourLockFlag = stringTokens[5];
        //6. lock flag for them
        TradePanel.theirLockFlag = stringTokens[6];
        //7. accept flag for you
        TradePanel.yourAcceptFlag = stringTokens[7];
        //8. accept flag for them
        TradePanel.theirAcceptFlag = stringTokens[8];
        //9. offsets to the trailing fields per item type (weapon-armor-item)
        String[] yourItemTypes = stringTokens[9].split("-");
        // Slot records start right after the 10 fixed header tokens (0 to 9). From here on, i
        // advances by however many tokens each slot actually used.
        int i=10;
        //your items
        for (int j=0; j<16; j++) {
            // The first token of each slot is either "-1" for an empty slot or the offered flag.
            // An empty slot takes up exactly one token, which the i++ at the loop end steps past.
            if (stringTokens[i].equals("-1")) {
                TradePanel.tradeYourHolderWAIType[j] = "";
                TradePanel.tradeYourHolderFilename[j] = "";
                TradePanel.tradeYourHolderName[j] = "";
                TradePanel.tradeYourHolderRarity[j] = "";
                TradePanel.tradeYourHolderDescription[j] = "";
                TradePanel.tradeYourHolderRequiredStr[j] = "";
                TradePanel.tradeYourHolderRequiredCon[j] = "";
                TradePanel.tradeYourHolderRequiredDex[j] = "";
                TradePanel.tradeYourHolderRequiredInt[j] = "";
                TradePanel.tradeYourHolderRequiredLvl[j] = "";
                TradePanel.tradeYourHolderRequiredSkill[j] = "";
                TradePanel.tradeYourHolderRequiredSkillType[j] = "";
                TradePanel.tradeYourHolderArmor[j] = "";
                TradePanel.tradeYourHolderElementalType[j] = "";
                TradePanel.tradeYourHolderElementalArmor[j] = "";
                TradePanel.tradeYourHolderHitMin[j] = "";
                TradePanel.tradeYourHolderHitMax[j] = "";
                TradePanel.tradeYourHolderSpeed[j] = "";
                TradePanel.tradeYourHolderEHitMin[j] = "";
                TradePanel.tradeYourHolderEHitMax[j] = "";
                TradePanel.tradeYourHolderDuration[j] = "";
                TradePanel.tradeYourHolderHealthIncrease[j] = "";
                TradePanel.tradeYourHolderManaIncrease[j] = "";
                TradePanel.tradeYourHolderSkillType[j] = "";
                TradePanel.tradeYourHolderSkillIncrease[j] = "";
                TradePanel.tradeYourHolderStrengthIncrease[j] = "";
                TradePanel.tradeYourHolderConstitutionIncrease[j] = "";
                TradePanel.tradeYourHolderDexterityIncrease[j] = "";
                TradePanel.tradeYourHolderIntelligenceIncrease[j] = "";
                TradePanel.tradeYourHolderArmorIncrease[j] = "";
                TradePanel.tradeYourHolderElementalArmorIncrease[j] = "";
                TradePanel.tradeYourHolderDamageIncreasePercent[j] = "";
                TradePanel.tradeYourHolderElementalDamageIncreasePercent[j] = "";
                TradePanel.tradeYourHolderExpIncreasePercent[j] = "";
                TradePanel.tradeYourHolderGoldIncreasePercent[j] = "";
                TradePanel.tradeYourHolderLuckIncreasePercent[j] = "";
                TradePanel.tradeYourHolderLightModifierPercent[j] = "";
                TradePanel.tradeYourHolderQuantity[j] = "";
                TradePanel.tradeYourHolderLooter[j] = "";
                TradePanel.tradeYourHolderLootee[j] = "";
                TradePanel.tradeYourHolderPlus[j] = "";

            } else {
                // Only "Y" marks the slot as offered, and any other value means not offered. The
                // post-increment leaves i on the type token, so every i+n below counts from the
                // type token, not from the flag.
                if (stringTokens[i++].equals("Y")) {
                    TradePanel.tradeYourSlotOffered[j] = true;
                } else {
                    TradePanel.tradeYourSlotOffered[j] = false;
                }
                // The type token stays in the WAIType array so later code can tell weapon, armor
                // and item slots apart.
                String aa = stringTokens[i];
                TradePanel.tradeYourHolderWAIType[j] = aa;
                // Token i+3 is appended to a folder and prefix chosen by type, so a weapon token
                // "12" gives "res/images/weapon/weapon_12".
                if (aa.equals("W")) {
                    TradePanel.tradeYourHolderFilename[j] = "res/images/weapon/weapon_" + stringTokens[i+3];
                } else if (aa.equals("A")) {
                    TradePanel.tradeYourHolderFilename[j] = "res/images/armor/armor_" + stringTokens[i+3];
                } else if (aa.equals("I")) {
                    TradePanel.tradeYourHolderFilename[j] = "res/images/item/item_" + stringTokens[i+3];
                }
                TradePanel.tradeYourHolderName[j] = stringTokens[i+1];
                TradePanel.tradeYourHolderDescription[j] = stringTokens[i+2];
                // Tokens i+5 and i+6 are not read for any type.
                TradePanel.tradeYourHolderRarity[j] = stringTokens[i+4];
                TradePanel.tradeYourHolderRequiredStr[j] = stringTokens[i+7];
                TradePanel.tradeYourHolderRequiredCon[j] = stringTokens[i+8];
                TradePanel.tradeYourHolderRequiredDex[j] = stringTokens[i+9];
                TradePanel.tradeYourHolderRequiredInt[j] = stringTokens[i+10];
                TradePanel.tradeYourHolderRequiredLvl[j] = stringTokens[i+11];

                TradePanel.tradeYourHolderRequiredSkill[j] = stringTokens[i+12];
                // Each type puts its stats at different positions after the type token. The type
                // must be W, A or I, because only those branches move i past the record. With any
                // other value, i stays on the type token and every later slot reads from the wrong
                // position.
                if (aa.equals("W")) {
                    TradePanel.tradeYourHolderWeaponClass[j] = stringTokens[i+14];
                    TradePanel.tradeYourHolderHitMin[j] = stringTokens[i+17];
                    TradePanel.tradeYourHolderHitMax[j] = stringTokens[i+18];
                    TradePanel.tradeYourHolderSpeed[j] = stringTokens[i+19];
                    TradePanel.tradeYourHolderElementalType[j] = stringTokens[i+20];
                    TradePanel.tradeYourHolderEHitMin[j] = stringTokens[i+21];
                    TradePanel.tradeYourHolderEHitMax[j] = stringTokens[i+22];
                    TradePanel.tradeYourHolderDuration[j] = stringTokens[i+23];
                    TradePanel.tradeYourHolderHealthIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeYourHolderManaIncrease[j] = stringTokens[i+25];

                    TradePanel.tradeYourHolderSkillType[j] = stringTokens[i+26];
                    TradePanel.tradeYourHolderSkillIncrease[j] = stringTokens[i+27];
                    TradePanel.tradeYourHolderStrengthIncrease[j] = stringTokens[i+28];
                    TradePanel.tradeYourHolderConstitutionIncrease[j] = stringTokens[i+29];
                    TradePanel.tradeYourHolderDexterityIncrease[j] = stringTokens[i+30];
                    TradePanel.tradeYourHolderIntelligenceIncrease[j] = stringTokens[i+31];
                    TradePanel.tradeYourHolderArmorIncrease[j] = stringTokens[i+32];
                    TradePanel.tradeYourHolderElementalArmorIncrease[j] = stringTokens[i+33];
                    TradePanel.tradeYourHolderDamageIncreasePercent[j] = stringTokens[i+34];
                    TradePanel.tradeYourHolderElementalDamageIncreasePercent[j] = stringTokens[i+35];
                    TradePanel.tradeYourHolderExpIncreasePercent[j] = stringTokens[i+36];
                    TradePanel.tradeYourHolderGoldIncreasePercent[j] = stringTokens[i+37];
                    TradePanel.tradeYourHolderLuckIncreasePercent[j] = stringTokens[i+38];
                    TradePanel.tradeYourHolderLightModifierPercent[j] = stringTokens[i+39];

                    // The number after the first dash in token 9 is the distance from the type
                    // token to the Quantity token. For example, with token 9 "40-37-32" and a
                    // weapon whose flag is at 10 and type at 11, Quantity is 51, Looter 52, Lootee
                    // 53 and Plus 54. After the i+=3 below and the i++ at the loop end, the next
                    // slot starts at 55.
                    i+=Integer.parseInt(yourItemTypes[0]);

                    TradePanel.tradeYourHolderQuantity[j] = stringTokens[i];
                    TradePanel.tradeYourHolderLooter[j] = stringTokens[i+1];
                    TradePanel.tradeYourHolderLootee[j] = stringTokens[i+2];
                    TradePanel.tradeYourHolderPlus[j] = stringTokens[i+3];
                    // i is left on Plus here, and the i++ at the end of the loop moves it to the
                    // first token of the next slot. Weapons and armor both take four trailing
                    // tokens from Quantity through Plus.
                    i+=3;
                } else if (aa.equals("A")) {
                    // Unlike weapons, armor reads token i+13 as the required skill type.
                    TradePanel.tradeYourHolderRequiredSkillType[j] = stringTokens[i+13];
                    TradePanel.tradeYourHolderElementalType[j] = stringTokens[i+17];
                    TradePanel.tradeYourHolderElementalArmor[j] = stringTokens[i+18];
                    TradePanel.tradeYourHolderArmor[j] = stringTokens[i+19];
                    TradePanel.tradeYourHolderDuration[j] = stringTokens[i+20];
                    TradePanel.tradeYourHolderHealthIncrease[j] = stringTokens[i+21];
                    TradePanel.tradeYourHolderManaIncrease[j] = stringTokens[i+22];

                    TradePanel.tradeYourHolderSkillType[j] = stringTokens[i+23];
                    TradePanel.tradeYourHolderSkillIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeYourHolderStrengthIncrease[j] = stringTokens[i+25];
                    TradePanel.tradeYourHolderConstitutionIncrease[j] = stringTokens[i+26];
                    TradePanel.tradeYourHolderDexterityIncrease[j] = stringTokens[i+27];
                    TradePanel.tradeYourHolderIntelligenceIncrease[j] = stringTokens[i+28];
                    TradePanel.tradeYourHolderArmorIncrease[j] = stringTokens[i+29];
                    TradePanel.tradeYourHolderElementalArmorIncrease[j] = stringTokens[i+30];
                    TradePanel.tradeYourHolderDamageIncreasePercent[j] = stringTokens[i+31];
                    TradePanel.tradeYourHolderElementalDamageIncreasePercent[j] = stringTokens[i+32];
                    TradePanel.tradeYourHolderExpIncreasePercent[j] = stringTokens[i+33];
                    TradePanel.tradeYourHolderGoldIncreasePercent[j] = stringTokens[i+34];
                    TradePanel.tradeYourHolderLuckIncreasePercent[j] = stringTokens[i+35];
                    TradePanel.tradeYourHolderLightModifierPercent[j] = stringTokens[i+36];

                    // The second number in token 9 is the armor offset from the type token to
                    // Quantity, and it is used the same way as the weapon offset above.
                    i+=Integer.parseInt(yourItemTypes[1]);

                    TradePanel.tradeYourHolderQuantity[j] = stringTokens[i];
                    TradePanel.tradeYourHolderLooter[j] = stringTokens[i+1];
                    TradePanel.tradeYourHolderLootee[j] = stringTokens[i+2];
                    TradePanel.tradeYourHolderPlus[j] = stringTokens[i+3];
                    i+=3;
                } else if (aa.equals("I")) {
                    TradePanel.tradeYourHolderRequiredSkillType[j] = stringTokens[i+13];
                    // Items skip token i+14, which weapons read as their class.
                    TradePanel.tradeYourHolderDuration[j] = stringTokens[i+15];
                    TradePanel.tradeYourHolderHealthIncrease[j] = stringTokens[i+16];
                    TradePanel.tradeYourHolderManaIncrease[j] = stringTokens[i+17];

                    TradePanel.tradeYourHolderSkillType[j] = stringTokens[i+18];
                    TradePanel.tradeYourHolderSkillIncrease[j] = stringTokens[i+19];
                    TradePanel.tradeYourHolderStrengthIncrease[j] = stringTokens[i+20];
                    TradePanel.tradeYourHolderConstitutionIncrease[j] = stringTokens[i+21];
                    TradePanel.tradeYourHolderDexterityIncrease[j] = stringTokens[i+22];
                    TradePanel.tradeYourHolderIntelligenceIncrease[j] = stringTokens[i+23];
                    TradePanel.tradeYourHolderArmorIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeYourHolderElementalArmorIncrease[j] = stringTokens[i+25];
                    TradePanel.tradeYourHolderDamageIncreasePercent[j] = stringTokens[i+26];
                    TradePanel.tradeYourHolderElementalDamageIncreasePercent[j] = stringTokens[i+27];
                    TradePanel.tradeYourHolderExpIncreasePercent[j] = stringTokens[i+28];
                    TradePanel.tradeYourHolderGoldIncreasePercent[j] = stringTokens[i+29];
                    TradePanel.tradeYourHolderLuckIncreasePercent[j] = stringTokens[i+30];
                    TradePanel.tradeYourHolderLightModifierPercent[j] = stringTokens[i+31];

                    // Item records end at Quantity, with no Looter, Lootee or Plus tokens after
                    // it. The i++ at the loop end therefore moves straight to the next slot. With
                    // an offset of 32 and the type at 11, Quantity is 43 and the next slot starts
                    // at 44.
                    i+=Integer.parseInt(yourItemTypes[2]);

                    TradePanel.tradeYourHolderQuantity[j] = stringTokens[i];
                }
            }
            // This runs for empty and filled slots alike and always moves i to the first token of
            // the next slot.
            i++;
        }

        //their items
        for (int j=0; j<16; j++) {
            // Their 16 slots use the same layout as yours and start at the token right after your
            // sixteenth slot. Any miscount in your list shifts every slot here.
            if (stringTokens[i].equals("-1")) {
                TradePanel.tradeTheirHolderWAIType[j] = "";
                TradePanel.tradeTheirHolderFilename[j] = "";
                TradePanel.tradeTheirHolderName[j] = "";
                TradePanel.tradeTheirHolderRarity[j] = "";
                TradePanel.tradeTheirHolderDescription[j] = "";
                TradePanel.tradeTheirHolderRequiredStr[j] = "";
                TradePanel.tradeTheirHolderRequiredCon[j] = "";
                TradePanel.tradeTheirHolderRequiredDex[j] = "";
                TradePanel.tradeTheirHolderRequiredInt[j] = "";
                TradePanel.tradeTheirHolderRequiredLvl[j] = "";
                TradePanel.tradeTheirHolderRequiredSkill[j] = "";
                TradePanel.tradeTheirHolderRequiredSkillType[j] = "";
                TradePanel.tradeTheirHolderArmor[j] = "";
                TradePanel.tradeTheirHolderElementalType[j] = "";
                TradePanel.tradeTheirHolderElementalArmor[j] = "";
                TradePanel.tradeTheirHolderHitMin[j] = "";
                TradePanel.tradeTheirHolderHitMax[j] = "";
                TradePanel.tradeTheirHolderSpeed[j] = "";
                TradePanel.tradeTheirHolderEHitMin[j] = "";
                TradePanel.tradeTheirHolderEHitMax[j] = "";
                TradePanel.tradeTheirHolderDuration[j] = "";
                TradePanel.tradeTheirHolderHealthIncrease[j] = "";
                TradePanel.tradeTheirHolderManaIncrease[j] = "";
                TradePanel.tradeTheirHolderSkillType[j] = "";
                TradePanel.tradeTheirHolderSkillIncrease[j] = "";
                TradePanel.tradeTheirHolderStrengthIncrease[j] = "";
                TradePanel.tradeTheirHolderConstitutionIncrease[j] = "";
                TradePanel.tradeTheirHolderDexterityIncrease[j] = "";
                TradePanel.tradeTheirHolderIntelligenceIncrease[j] = "";
                TradePanel.tradeTheirHolderArmorIncrease[j] = "";
                TradePanel.tradeTheirHolderElementalArmorIncrease[j] = "";
                TradePanel.tradeTheirHolderDamageIncreasePercent[j] = "";
                TradePanel.tradeTheirHolderElementalDamageIncreasePercent[j] = "";
                TradePanel.tradeTheirHolderExpIncreasePercent[j] = "";
                TradePanel.tradeTheirHolderGoldIncreasePercent[j] = "";
                TradePanel.tradeTheirHolderLuckIncreasePercent[j] = "";
                TradePanel.tradeTheirHolderLightModifierPercent[j] = "";
                TradePanel.tradeTheirHolderQuantity[j] = "";
                TradePanel.tradeTheirHolderLooter[j] = "";
                TradePanel.tradeTheirHolderLootee[j] = "";
                TradePanel.tradeTheirHolderPlus[j] = "";

            } else {
                if (stringTokens[i++].equals("Y")) {
                    TradePanel.tradeTheirSlotOffered[j] = true;
                } else {
                    TradePanel.tradeTheirSlotOffered[j] = false;
                }
                String aa = stringTokens[i];
                TradePanel.tradeTheirHolderWAIType[j] = aa;
                if (aa.equals("W")) {
                    TradePanel.tradeTheirHolderFilename[j] = "res/images/weapon/weapon_" + stringTokens[i+3];
                } else if (aa.equals("A")) {
                    TradePanel.tradeTheirHolderFilename[j] = "res/images/armor/armor_" + stringTokens[i+3];
                } else if (aa.equals("I")) {
                    TradePanel.tradeTheirHolderFilename[j] = "res/images/item/item_" + stringTokens[i+3];
                }
                TradePanel.tradeTheirHolderName[j] = stringTokens[i+1];
                TradePanel.tradeTheirHolderDescription[j] = stringTokens[i+2];
                TradePanel.tradeTheirHolderRarity[j] = stringTokens[i+4];
                TradePanel.tradeTheirHolderRequiredStr[j] = stringTokens[i+7];
                TradePanel.tradeTheirHolderRequiredCon[j] = stringTokens[i+8];
                TradePanel.tradeTheirHolderRequiredDex[j] = stringTokens[i+9];
                TradePanel.tradeTheirHolderRequiredInt[j] = stringTokens[i+10];
                TradePanel.tradeTheirHolderRequiredLvl[j] = stringTokens[i+11];

                TradePanel.tradeTheirHolderRequiredSkill[j] = stringTokens[i+12];
                if (aa.equals("W")) {
                    TradePanel.tradeTheirHolderWeaponClass[j] = stringTokens[i+14];
                    TradePanel.tradeTheirHolderHitMin[j] = stringTokens[i+17];
                    TradePanel.tradeTheirHolderHitMax[j] = stringTokens[i+18];
                    TradePanel.tradeTheirHolderSpeed[j] = stringTokens[i+19];
                    TradePanel.tradeTheirHolderElementalType[j] = stringTokens[i+20];
                    TradePanel.tradeTheirHolderEHitMin[j] = stringTokens[i+21];
                    TradePanel.tradeTheirHolderEHitMax[j] = stringTokens[i+22];
                    TradePanel.tradeTheirHolderDuration[j] = stringTokens[i+23];
                    TradePanel.tradeTheirHolderHealthIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeTheirHolderManaIncrease[j] = stringTokens[i+25];

                    TradePanel.tradeTheirHolderSkillType[j] = stringTokens[i+26];
                    TradePanel.tradeTheirHolderSkillIncrease[j] = stringTokens[i+27];
                    TradePanel.tradeTheirHolderStrengthIncrease[j] = stringTokens[i+28];
                    TradePanel.tradeTheirHolderConstitutionIncrease[j] = stringTokens[i+29];
                    TradePanel.tradeTheirHolderDexterityIncrease[j] = stringTokens[i+30];
                    TradePanel.tradeTheirHolderIntelligenceIncrease[j] = stringTokens[i+31];
                    TradePanel.tradeTheirHolderArmorIncrease[j] = stringTokens[i+32];
                    TradePanel.tradeTheirHolderElementalArmorIncrease[j] = stringTokens[i+33];
                    TradePanel.tradeTheirHolderDamageIncreasePercent[j] = stringTokens[i+34];
                    TradePanel.tradeTheirHolderElementalDamageIncreasePercent[j] = stringTokens[i+35];
                    TradePanel.tradeTheirHolderExpIncreasePercent[j] = stringTokens[i+36];
                    TradePanel.tradeTheirHolderGoldIncreasePercent[j] = stringTokens[i+37];
                    TradePanel.tradeTheirHolderLuckIncreasePercent[j] = stringTokens[i+38];
                    TradePanel.tradeTheirHolderLightModifierPercent[j] = stringTokens[i+39];

                    // Both sides use the same per-type offsets from token 9, so a weapon record
                    // has the same length in either list.
                    i+=Integer.parseInt(yourItemTypes[0]);

                    TradePanel.tradeTheirHolderQuantity[j] = stringTokens[i];
                    TradePanel.tradeTheirHolderLooter[j] = stringTokens[i+1];
                    TradePanel.tradeTheirHolderLootee[j] = stringTokens[i+2];
                    TradePanel.tradeTheirHolderPlus[j] = stringTokens[i+3];
                    i+=3;
                } else if (aa.equals("A")) {
                    TradePanel.tradeTheirHolderRequiredSkillType[j] = stringTokens[i+13];
                    TradePanel.tradeTheirHolderElementalType[j] = stringTokens[i+17];
                    TradePanel.tradeTheirHolderElementalArmor[j] = stringTokens[i+18];
                    TradePanel.tradeTheirHolderArmor[j] = stringTokens[i+19];
                    TradePanel.tradeTheirHolderDuration[j] = stringTokens[i+20];
                    TradePanel.tradeTheirHolderHealthIncrease[j] = stringTokens[i+21];
                    TradePanel.tradeTheirHolderManaIncrease[j] = stringTokens[i+22];

                    TradePanel.tradeTheirHolderSkillType[j] = stringTokens[i+23];
                    TradePanel.tradeTheirHolderSkillIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeTheirHolderStrengthIncrease[j] = stringTokens[i+25];
                    TradePanel.tradeTheirHolderConstitutionIncrease[j] = stringTokens[i+26];
                    TradePanel.tradeTheirHolderDexterityIncrease[j] = stringTokens[i+27];
                    TradePanel.tradeTheirHolderIntelligenceIncrease[j] = stringTokens[i+28];
                    TradePanel.tradeTheirHolderArmorIncrease[j] = stringTokens[i+29];
                    TradePanel.tradeTheirHolderElementalArmorIncrease[j] = stringTokens[i+30];
                    TradePanel.tradeTheirHolderDamageIncreasePercent[j] = stringTokens[i+31];
                    TradePanel.tradeTheirHolderElementalDamageIncreasePercent[j] = stringTokens[i+32];
                    TradePanel.tradeTheirHolderExpIncreasePercent[j] = stringTokens[i+33];
                    TradePanel.tradeTheirHolderGoldIncreasePercent[j] = stringTokens[i+34];
                    TradePanel.tradeTheirHolderLuckIncreasePercent[j] = stringTokens[i+35];
                    TradePanel.tradeTheirHolderLightModifierPercent[j] = stringTokens[i+36];

                    i+=Integer.parseInt(yourItemTypes[1]);
                    
                    TradePanel.tradeTheirHolderQuantity[j] = stringTokens[i];
                    TradePanel.tradeTheirHolderLooter[j] = stringTokens[i+1];
                    TradePanel.tradeTheirHolderLootee[j] = stringTokens[i+2];
                    TradePanel.tradeTheirHolderPlus[j] = stringTokens[i+3];
                    i+=3;
                } else if (aa.equals("I")) {
                    TradePanel.tradeTheirHolderRequiredSkillType[j] = stringTokens[i+13];
                    TradePanel.tradeTheirHolderDuration[j] = stringTokens[i+15];
                    TradePanel.tradeTheirHolderHealthIncrease[j] = stringTokens[i+16];
                    TradePanel.tradeTheirHolderManaIncrease[j] = stringTokens[i+17];

                    TradePanel.tradeTheirHolderSkillType[j] = stringTokens[i+18];
                    TradePanel.tradeTheirHolderSkillIncrease[j] = stringTokens[i+19];
                    TradePanel.tradeTheirHolderStrengthIncrease[j] = stringTokens[i+20];
                    TradePanel.tradeTheirHolderConstitutionIncrease[j] = stringTokens[i+21];
                    TradePanel.tradeTheirHolderDexterityIncrease[j] = stringTokens[i+22];
                    TradePanel.tradeTheirHolderIntelligenceIncrease[j] = stringTokens[i+23];
                    TradePanel.tradeTheirHolderArmorIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeTheirHolderElementalArmorIncrease[j] = stringTokens[i+25];
                    TradePanel.tradeTheirHolderDamageIncreasePercent[j] = stringTokens[i+26];
                    TradePanel.tradeTheirHolderElementalDamageIncreasePercent[j] = stringTokens[i+27];
                    TradePanel.tradeTheirHolderExpIncreasePercent[j] = stringTokens[i+28];
                    TradePanel.tradeTheirHolderGoldIncreasePercent[j] = stringTokens[i+29];
                    TradePanel.tradeTheirHolderLuckIncreasePercent[j] = stringTokens[i+30];
                    TradePanel.tradeTheirHolderLightModifierPercent[j] = stringTokens[i+31];

                    i+=Integer.parseInt(yourItemTypes[2]);

                    TradePanel.tradeTheirHolderQuantity[j] = stringTokens[i];
                }
            }
            // As in your list, this steps from the last token of the slot to the start of the next
            // one.
            i++;
        }

        // The first trade message opens the popup and later ones only repaint it. The flag is set
        // afterwards, so every message after the first takes the repaint path.
        if (TradePanel.isViewVisible) {
            GameActivity.tradePanel.RepaintTrade();
        } else {
            GameActivity.tradePanel.ShowPopupTrade(GameActivity.gameActivityRelativeLayout);
        }
        // This must stay after the show/repaint choice above. Setting it earlier would make the
        // first message repaint a panel that was never shown.
        TradePanel.isViewVisible = true;
    }

}
