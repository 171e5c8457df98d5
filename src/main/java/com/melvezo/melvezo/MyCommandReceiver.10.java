package com.melvezo.melvezo;
import com.melvezo.windows.BankPanel;

public class MyCommandReceiver implements Runnable {

    /**
     * Rebuilds all 256 bank slots from one server message. params[0] holds three dash-separated
     * record lengths for W, A and I. params[1] to params[3] are the unlock flags for the three
     * banks, and the slot records start at params[4].
     */
    private void bankWindow(String[] params)
    {
        String subParams[] 	= params[0].split("-");
        String bank1Unlock 	= params[1];
        String bank2Unlock 	= params[2];
        String bank3Unlock 	= params[3];

        // Only "y" or "n" changes a flag; any other value keeps the previous setting.
        if (bank1Unlock.equals("n"))
            BankPanel.bank1Unlock = false;
        else if (bank1Unlock.equals("y"))
            BankPanel.bank1Unlock = true;

        if (bank2Unlock.equals("n"))
            BankPanel.bank2Unlock = false;
        else if (bank2Unlock.equals("y"))
            BankPanel.bank2Unlock = true;

        if (bank3Unlock.equals("n"))
            BankPanel.bank3Unlock = false;
        else if (bank3Unlock.equals("y"))
            BankPanel.bank3Unlock = true;

        // At the top of each pass, index points at the type token of the current slot.
        int index = 4;

        // Every slot is read in order, so the message needs a record for each of the 256 slots,
        // empty or not. A message that is too short throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 256; i++)
        {
            String WAIType = params[index];

            // "-1" marks an empty slot that takes exactly one token.
            if (!WAIType.equals("-1")) {
                BankPanel.bankHolderWAIType[i] = WAIType;

                if (WAIType.equals("W"))
                    BankPanel.bankHolderFilename[i] = "res/images/weapon/weapon_"+params[index+3];
                else if (WAIType.equals("A"))
                    BankPanel.bankHolderFilename[i] = "res/images/armor/armor_"+params[index+3];
                else if (WAIType.equals("I"))
                    BankPanel.bankHolderFilename[i] = "res/images/item/item_"+params[index+3];

                // These offsets count from the type token. Offsets that are skipped hold fields
                // this method does not read.
                BankPanel.bankHolderName[i] = params[index+1];
                BankPanel.bankHolderDescription[i] = params[index+2];
                BankPanel.bankHolderRarity[i] = params[index+4];
                BankPanel.bankHolderRequiredStr[i] = params[index+7];
                BankPanel.bankHolderRequiredCon[i] = params[index+8];
                BankPanel.bankHolderRequiredDex[i] = params[index+9];
                BankPanel.bankHolderRequiredInt[i] = params[index+10];
                BankPanel.bankHolderRequiredLvl[i] = params[index+11];
                BankPanel.bankHolderRequiredSkill[i] = params[index+12];

                // Only the fields listed for each type are written. The other arrays keep whatever
                // this slot held before.
                if (WAIType.equals("W"))
                {		// WEAPONS
                    BankPanel.bankHolderWeaponClass[i] = params[index+14];

                    BankPanel.bankHolderHitMin[i] = params[index+17];
                    BankPanel.bankHolderHitMax[i] = params[index+18];
                    BankPanel.bankHolderSpeed[i] = params[index+19];
                    BankPanel.bankHolderElementalType[i] = params[index + 20];
                    BankPanel.bankHolderEHitMin[i] = params[index + 21];
                    BankPanel.bankHolderEHitMax[i] = params[index + 22];
                    BankPanel.bankHolderDuration[i] = params[index + 23];
                    BankPanel.bankHolderHealthIncrease[i] = params[index + 24];
                    BankPanel.bankHolderManaIncrease[i] = params[index + 25];
                    BankPanel.bankHolderSkillType[i] = params[index + 26];
                    BankPanel.bankHolderSkillIncrease[i] = params[index + 27];
                    BankPanel.bankHolderStrengthIncrease[i] = params[index + 28];
                    BankPanel.bankHolderConstitutionIncrease[i] = params[index + 29];
                    BankPanel.bankHolderDexterityIncrease[i] = params[index + 30];
                    BankPanel.bankHolderIntelligenceIncrease[i] = params[index + 31];
                    BankPanel.bankHolderArmorIncrease[i] = params[index + 32];
                    BankPanel.bankHolderElementalArmorIncrease[i] = params[index + 33];
                    BankPanel.bankHolderDamageIncreasePercent[i] = params[index + 34];
                    BankPanel.bankHolderElementalDamageIncreasePercent[i] = params[index + 35];
                    BankPanel.bankHolderExpIncreasePercent[i] = params[index + 36];
                    BankPanel.bankHolderGoldIncreasePercent[i] = params[index + 37];
                    BankPanel.bankHolderLuckIncreasePercent[i] = params[index + 38];
                    BankPanel.bankHolderLightModifierPercent[i] = params[index +39];

                    // Example: with a weapon count of 40 and the type token at params[4], quantity
                    // is at 44, looter at 45, lootee at 46 and plus at 47. The index++ at the end
                    // of the loop then puts the next slot at 48.
                    index = index + Integer.parseInt(subParams[0]);

                    BankPanel.bankHolderQuantity[i] = params[index];
                    BankPanel.bankHolderLooter[i] = params[index+1];
                    BankPanel.bankHolderLootee[i] = params[index+2];
                    index = index + 3;
                    BankPanel.bankHolderPlus[i] = params[index];
                }
                else if (WAIType.equals("A"))
                {	// ARMORS
                    BankPanel.bankHolderRequiredSkillType[i] = params[index+13];

                    BankPanel.bankHolderElementalType[i] = params[index + 17];
                    BankPanel.bankHolderElementalArmor[i] = params[index + 18];
                    BankPanel.bankHolderArmor[i] = params[index + 19];
                    BankPanel.bankHolderDuration[i] = params[index + 20];
                    BankPanel.bankHolderHealthIncrease[i] = params[index + 21];
                    BankPanel.bankHolderManaIncrease[i] = params[index + 22];
                    BankPanel.bankHolderSkillType[i] = params[index + 23];
                    BankPanel.bankHolderSkillIncrease[i] = params[index + 24];
                    BankPanel.bankHolderStrengthIncrease[i] = params[index + 25];
                    BankPanel.bankHolderConstitutionIncrease[i] = params[index + 26];
                    BankPanel.bankHolderDexterityIncrease[i] = params[index + 27];
                    BankPanel.bankHolderIntelligenceIncrease[i] = params[index + 28];
                    BankPanel.bankHolderArmorIncrease[i] = params[index + 29];
                    BankPanel.bankHolderElementalArmorIncrease[i] = params[index + 30];
                    BankPanel.bankHolderDamageIncreasePercent[i] = params[index + 31];
                    BankPanel.bankHolderElementalDamageIncreasePercent[i] = params[index + 32];
                    BankPanel.bankHolderExpIncreasePercent[i] = params[index + 33];
                    BankPanel.bankHolderGoldIncreasePercent[i] = params[index + 34];
                    BankPanel.bankHolderLuckIncreasePercent[i] = params[index + 35];
                    BankPanel.bankHolderLightModifierPercent[i] = params[index +36];

                    // Armor records end like weapon records: quantity, looter, lootee and plus
                    // follow, and the next slot starts at count+4 from the type token.
                    index = index + Integer.parseInt(subParams[1]);

                    BankPanel.bankHolderQuantity[i] = params[index];
                    BankPanel.bankHolderLooter[i] = params[index+1];
                    BankPanel.bankHolderLootee[i] = params[index+2];
                    index = index + 3;
                    BankPanel.bankHolderPlus[i] = params[index];
                }
                else if (WAIType.equals("I"))
                { 	// ITEMS
                    BankPanel.bankHolderRequiredSkillType[i] = params[index+13];

                    BankPanel.bankHolderDuration[i] = params[index + 15];
                    BankPanel.bankHolderHealthIncrease[i] = params[index + 16];
                    BankPanel.bankHolderManaIncrease[i] = params[index + 17];
                    BankPanel.bankHolderSkillType[i] = params[index + 18];
                    BankPanel.bankHolderSkillIncrease[i] = params[index + 19];
                    BankPanel.bankHolderStrengthIncrease[i] = params[index + 20];
                    BankPanel.bankHolderConstitutionIncrease[i] = params[index + 21];
                    BankPanel.bankHolderDexterityIncrease[i] = params[index + 22];
                    BankPanel.bankHolderIntelligenceIncrease[i] = params[index + 23];
                    BankPanel.bankHolderArmorIncrease[i] = params[index + 24];
                    BankPanel.bankHolderElementalArmorIncrease[i] = params[index + 25];
                    BankPanel.bankHolderDamageIncreasePercent[i] = params[index + 26];
                    BankPanel.bankHolderElementalDamageIncreasePercent[i] = params[index + 27];
                    BankPanel.bankHolderExpIncreasePercent[i] = params[index + 28];
                    BankPanel.bankHolderGoldIncreasePercent[i] = params[index + 29];
                    BankPanel.bankHolderLuckIncreasePercent[i] = params[index + 30];
                    BankPanel.bankHolderLightModifierPercent[i] = params[index +31];

                    // Item records end at quantity, so the next slot starts at count+1 from the
                    // type token. Looter, lootee and plus are not set for items.
                    index = index + Integer.parseInt(subParams[2]);

                    BankPanel.bankHolderQuantity[i] = params[index];
                }
            }
            else
            {	// No WAI detected clean up waiting for next one
                // Every field is blanked so an emptied slot shows nothing from the item it held
                // before.
                BankPanel.bankHolderWAIType[i] = "";
                BankPanel.bankHolderName[i] = "";
                BankPanel.bankHolderFilename[i] = "";
                BankPanel.bankHolderRarity[i] = "";
                BankPanel.bankHolderDescription[i] = "";
                BankPanel.bankHolderRequiredStr[i] = "";
                BankPanel.bankHolderRequiredCon[i] = "";
                BankPanel.bankHolderRequiredDex[i] = "";
                BankPanel.bankHolderRequiredInt[i] = "";
                BankPanel.bankHolderRequiredLvl[i] = "";
                BankPanel.bankHolderRequiredSkill[i] = "";
                BankPanel.bankHolderRequiredSkillType[i] = "";
                BankPanel.bankHolderArmor[i] = "";
                BankPanel.bankHolderElementalType[i] = "";
                BankPanel.bankHolderElementalArmor[i] = "";
                BankPanel.bankHolderHitMin[i] = "";
                BankPanel.bankHolderHitMax[i] = "";
                BankPanel.bankHolderSpeed[i] = "";
                BankPanel.bankHolderEHitMin[i] = "";
                BankPanel.bankHolderEHitMax[i] = "";
                BankPanel.bankHolderDuration[i] = "";
                BankPanel.bankHolderHealthIncrease[i] = "";
                BankPanel.bankHolderManaIncrease[i] = "";
                BankPanel.bankHolderSkillType[i] = "";
                BankPanel.bankHolderSkillIncrease[i] = "";
                BankPanel.bankHolderStrengthIncrease[i] = "";
                BankPanel.bankHolderConstitutionIncrease[i] = "";
                BankPanel.bankHolderDexterityIncrease[i] = "";
                BankPanel.bankHolderIntelligenceIncrease[i] = "";
                BankPanel.bankHolderArmorIncrease[i] = "";
                BankPanel.bankHolderElementalArmorIncrease[i] = "";
                BankPanel.bankHolderDamageIncreasePercent[i] = "";
                BankPanel.bankHolderElementalDamageIncreasePercent[i] = "";
                BankPanel.bankHolderExpIncreasePercent[i] = "";
                BankPanel.bankHolderGoldIncreasePercent[i] = "";
                BankPanel.bankHolderLuckIncreasePercent[i] = "";
                BankPanel.bankHolderLightModifierPercent[i] = "";
                BankPanel.bankHolderQuantity[i] = "";
                BankPanel.bankHolderLooter[i] = "";
                BankPanel.bankHolderLootee[i] = "";
                BankPanel.bankHolderPlus[i] = "";
            }

            // Steps past the last token of this slot: the "-1", the plus token or the item
            // quantity.
            index++;
        }

        // The first message opens the popup, and later ones only repaint it.
        if (BankPanel.isViewVisible)
            GameActivity.bankPanel.RepaintBank();
        else
            GameActivity.bankPanel.ShowPopupBank(GameActivity.gameActivityRelativeLayout);

        // This is set after the popup call so the next message takes the repaint branch.
        BankPanel.isViewVisible = true;
    }
}
