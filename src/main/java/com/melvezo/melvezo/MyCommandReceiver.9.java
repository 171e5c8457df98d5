package com.melvezo.melvezo;
import com.melvezo.windows.AccountBankPanel;

public class MyCommandReceiver implements Runnable {

    /**
     * Fills the account bank from one server message. parse[0] holds dash-separated offsets,
     * parse[1..3] hold the three bank unlock flags, and the 256 slot records start at parse[4]. A
     * short array or a non-numeric offset throws partway through the loop. The slots written
     * before that point keep their new values.
     */
    private void accountBankWindow(String[] parse) {
        String[] parseItemParts = parse[0].split("-");
        String accountBank1Unlock = parse[1];
        String accountBank2Unlock = parse[2];
        String accountBank3Unlock = parse[3];
        int k = 4;
        // Only "n" or "y" changes a flag. Any other value leaves the flag as it was.
        if (accountBank1Unlock.equals("n")) { AccountBankPanel.accountBank1Unlock = false; }
        else if (accountBank1Unlock.equals("y")) { AccountBankPanel.accountBank1Unlock = true; }
        if (accountBank2Unlock.equals("n")) { AccountBankPanel.accountBank2Unlock = false; }
        else if (accountBank2Unlock.equals("y")) { AccountBankPanel.accountBank2Unlock = true; }
        if (accountBank3Unlock.equals("n")) { AccountBankPanel.accountBank3Unlock = false; }
        else if (accountBank3Unlock.equals("y")) { AccountBankPanel.accountBank3Unlock = true; }
        // k is a cursor into parse. Each slot moves it past exactly its own record, so the records
        // must arrive back to back with no separators.
        for (int i = 0; i < 256; i++) {
            String itemSelected = parse[k];
            // "-1" marks an empty slot. It takes up only this one token.
            if (!itemSelected.equals("-1")) {
                AccountBankPanel.accountBankHolderWAIType[i] = itemSelected;
                if (itemSelected.equals("W")) {
                    // The image name comes from the fourth token after the type, so the path
                    // becomes the folder prefix plus that token.
                    AccountBankPanel.accountBankHolderFilename[i] = "res/images/weapon/weapon_" + parse[k+3];
                } else if (itemSelected.equals("A")) {
                    AccountBankPanel.accountBankHolderFilename[i] = "res/images/armor/armor_" + parse[k+3];
                } else if (itemSelected.equals("I")) {
                    AccountBankPanel.accountBankHolderFilename[i] = "res/images/item/item_" + parse[k+3];
                }
                AccountBankPanel.accountBankHolderName[i] = parse[k+1];
                AccountBankPanel.accountBankHolderDescription[i] = parse[k+2];
                AccountBankPanel.accountBankHolderRarity[i] = parse[k+4];
                AccountBankPanel.accountBankHolderRequiredStr[i] = parse[k+7];
                AccountBankPanel.accountBankHolderRequiredCon[i] = parse[k+8];
                AccountBankPanel.accountBankHolderRequiredDex[i] = parse[k+9];
                AccountBankPanel.accountBankHolderRequiredInt[i] = parse[k+10];
                AccountBankPanel.accountBankHolderRequiredLvl[i] = parse[k+11];
                AccountBankPanel.accountBankHolderRequiredSkill[i] = parse[k+12];
                if (itemSelected.equals("W")) {
                    // Weapon fields reach k+39. Positions k+5, k+6, k+13, k+15 and k+16 are not
                    // read.
                    AccountBankPanel.accountBankHolderWeaponClass[i] = parse[k+14];
                    AccountBankPanel.accountBankHolderHitMin[i] = parse[k+17];
                    AccountBankPanel.accountBankHolderHitMax[i] = parse[k+18];
                    AccountBankPanel.accountBankHolderSpeed[i] = parse[k+19];
                    AccountBankPanel.accountBankHolderElementalType[i] = parse[k+20];
                    AccountBankPanel.accountBankHolderEHitMin[i] = parse[k+21];
                    AccountBankPanel.accountBankHolderEHitMax[i] = parse[k+22];
                    AccountBankPanel.accountBankHolderDuration[i] = parse[k+23];
                    AccountBankPanel.accountBankHolderHealthIncrease[i] = parse[k+24];
                    AccountBankPanel.accountBankHolderManaIncrease[i] = parse[k+25];
                    AccountBankPanel.accountBankHolderSkillType[i] = parse[k+26];
                    AccountBankPanel.accountBankHolderSkillIncrease[i] = parse[k+27];
                    AccountBankPanel.accountBankHolderStrengthIncrease[i] = parse[k+28];
                    AccountBankPanel.accountBankHolderConstitutionIncrease[i] = parse[k+29];
                    AccountBankPanel.accountBankHolderDexterityIncrease[i] = parse[k+30];
                    AccountBankPanel.accountBankHolderIntelligenceIncrease[i] = parse[k+31];
                    AccountBankPanel.accountBankHolderArmorIncrease[i] = parse[k+32];
                    AccountBankPanel.accountBankHolderElementalArmorIncrease[i] = parse[k+33];
                    AccountBankPanel.accountBankHolderDamageIncreasePercent[i] = parse[k+34];
                    AccountBankPanel.accountBankHolderElementalDamageIncreasePercent[i] = parse[k+35];
                    AccountBankPanel.accountBankHolderExpIncreasePercent[i] = parse[k+36];
                    AccountBankPanel.accountBankHolderGoldIncreasePercent[i] = parse[k+37];
                    AccountBankPanel.accountBankHolderLuckIncreasePercent[i] = parse[k+38];
                    AccountBankPanel.accountBankHolderLightModifierPercent[i] = parse[k+39];
                    // The weapon offset must be at least 40 so the quantity lands after k+39. With
                    // an offset of 40, quantity is at k+40 and plus is at k+43. The next slot then
                    // starts at k+44.
                    k += Integer.parseInt(parseItemParts[0]);
                    AccountBankPanel.accountBankHolderQuantity[i] = parse[k];
                    AccountBankPanel.accountBankHolderLooter[i] = parse[k+1];
                    AccountBankPanel.accountBankHolderLootee[i] = parse[k+2];
                    AccountBankPanel.accountBankHolderPlus[i] = parse[k+3];
                    // This step and the k++ at the end of the loop step past the plus token. A W
                    // or A record therefore takes offset + 4 tokens.
                    k+=3;
                } else if (itemSelected.equals("A")) {
                    AccountBankPanel.accountBankHolderRequiredSkillType[i] = parse[k+13];
                    // Armor reads the elemental type from k+17, while weapons read it from k+20.
                    // The same array holds either one, depending on the slot's type.
                    AccountBankPanel.accountBankHolderElementalType[i] = parse[k+17];
                    AccountBankPanel.accountBankHolderElementalArmor[i] = parse[k+18];
                    AccountBankPanel.accountBankHolderArmor[i] = parse[k+19];
                    AccountBankPanel.accountBankHolderDuration[i] = parse[k+20];
                    AccountBankPanel.accountBankHolderHealthIncrease[i] = parse[k+21];
                    AccountBankPanel.accountBankHolderManaIncrease[i] = parse[k+22];
                    AccountBankPanel.accountBankHolderSkillType[i] = parse[k+23];
                    AccountBankPanel.accountBankHolderSkillIncrease[i] = parse[k+24];
                    AccountBankPanel.accountBankHolderStrengthIncrease[i] = parse[k+25];
                    AccountBankPanel.accountBankHolderConstitutionIncrease[i] = parse[k+26];
                    AccountBankPanel.accountBankHolderDexterityIncrease[i] = parse[k+27];
                    AccountBankPanel.accountBankHolderIntelligenceIncrease[i] = parse[k+28];
                    AccountBankPanel.accountBankHolderArmorIncrease[i] = parse[k+29];
                    AccountBankPanel.accountBankHolderElementalArmorIncrease[i] = parse[k+30];
                    AccountBankPanel.accountBankHolderDamageIncreasePercent[i] = parse[k+31];
                    AccountBankPanel.accountBankHolderElementalDamageIncreasePercent[i] = parse[k+32];
                    AccountBankPanel.accountBankHolderExpIncreasePercent[i] = parse[k+33];
                    AccountBankPanel.accountBankHolderGoldIncreasePercent[i] = parse[k+34];
                    AccountBankPanel.accountBankHolderLuckIncreasePercent[i] = parse[k+35];
                    AccountBankPanel.accountBankHolderLightModifierPercent[i] = parse[k+36];
                    // Armor fields reach k+36, so this offset must be at least 37 to keep the
                    // quantity clear of them.
                    k += Integer.parseInt(parseItemParts[1]);
                    AccountBankPanel.accountBankHolderQuantity[i] = parse[k];
                    AccountBankPanel.accountBankHolderLooter[i] = parse[k+1];
                    AccountBankPanel.accountBankHolderLootee[i] = parse[k+2];
                    AccountBankPanel.accountBankHolderPlus[i] = parse[k+3];
                    k+=3;
                } else if (itemSelected.equals("I")) {
                    AccountBankPanel.accountBankHolderRequiredSkillType[i] = parse[k+13];
                    AccountBankPanel.accountBankHolderDuration[i] = parse[k+15];
                    AccountBankPanel.accountBankHolderHealthIncrease[i] = parse[k+16];
                    AccountBankPanel.accountBankHolderManaIncrease[i] = parse[k+17];
                    AccountBankPanel.accountBankHolderSkillType[i] = parse[k+18];
                    AccountBankPanel.accountBankHolderSkillIncrease[i] = parse[k+19];
                    AccountBankPanel.accountBankHolderStrengthIncrease[i] = parse[k+20];
                    AccountBankPanel.accountBankHolderConstitutionIncrease[i] = parse[k+21];
                    AccountBankPanel.accountBankHolderDexterityIncrease[i] = parse[k+22];
                    AccountBankPanel.accountBankHolderIntelligenceIncrease[i] = parse[k+23];
                    AccountBankPanel.accountBankHolderArmorIncrease[i] = parse[k+24];
                    AccountBankPanel.accountBankHolderElementalArmorIncrease[i] = parse[k+25];
                    AccountBankPanel.accountBankHolderDamageIncreasePercent[i] = parse[k+26];
                    AccountBankPanel.accountBankHolderElementalDamageIncreasePercent[i] = parse[k+27];
                    AccountBankPanel.accountBankHolderExpIncreasePercent[i] = parse[k+28];
                    AccountBankPanel.accountBankHolderGoldIncreasePercent[i] = parse[k+29];
                    AccountBankPanel.accountBankHolderLuckIncreasePercent[i] = parse[k+30];
                    AccountBankPanel.accountBankHolderLightModifierPercent[i] = parse[k+31];
                    k += Integer.parseInt(parseItemParts[2]);
                    AccountBankPanel.accountBankHolderQuantity[i] = parse[k];
                }
            } else {
                // Every field is blanked so the panel shows nothing left over from an item that
                // used to sit in this slot.
                AccountBankPanel.accountBankHolderWAIType[i] = "";
                AccountBankPanel.accountBankHolderName[i] = "";
                AccountBankPanel.accountBankHolderFilename[i] = "";
                AccountBankPanel.accountBankHolderRarity[i] = "";
                AccountBankPanel.accountBankHolderDescription[i] = "";
                AccountBankPanel.accountBankHolderRequiredStr[i] = "";
                AccountBankPanel.accountBankHolderRequiredCon[i] = "";
                AccountBankPanel.accountBankHolderRequiredDex[i] = "";
                AccountBankPanel.accountBankHolderRequiredInt[i] = "";
                AccountBankPanel.accountBankHolderRequiredLvl[i] = "";
                AccountBankPanel.accountBankHolderRequiredSkill[i] = "";
                AccountBankPanel.accountBankHolderRequiredSkillType[i] = "";
                AccountBankPanel.accountBankHolderArmor[i] = "";
                AccountBankPanel.accountBankHolderElementalType[i] = "";
                AccountBankPanel.accountBankHolderElementalArmor[i] = "";
                AccountBankPanel.accountBankHolderHitMin[i] = "";
                AccountBankPanel.accountBankHolderHitMax[i] = "";
                AccountBankPanel.accountBankHolderSpeed[i] = "";
                AccountBankPanel.accountBankHolderEHitMin[i] = "";
                AccountBankPanel.accountBankHolderEHitMax[i] = "";
                AccountBankPanel.accountBankHolderDuration[i] = "";
                AccountBankPanel.accountBankHolderHealthIncrease[i] = "";
                AccountBankPanel.accountBankHolderManaIncrease[i] = "";
                AccountBankPanel.accountBankHolderSkillType[i] = "";
                AccountBankPanel.accountBankHolderSkillIncrease[i] = "";
                AccountBankPanel.accountBankHolderStrengthIncrease[i] = "";
                AccountBankPanel.accountBankHolderConstitutionIncrease[i] = "";
                AccountBankPanel.accountBankHolderDexterityIncrease[i] = "";
                AccountBankPanel.accountBankHolderIntelligenceIncrease[i] = "";
                AccountBankPanel.accountBankHolderArmorIncrease[i] = "";
                AccountBankPanel.accountBankHolderElementalArmorIncrease[i] = "";
                AccountBankPanel.accountBankHolderDamageIncreasePercent[i] = "";
                AccountBankPanel.accountBankHolderElementalDamageIncreasePercent[i] = "";
                AccountBankPanel.accountBankHolderExpIncreasePercent[i] = "";
                AccountBankPanel.accountBankHolderGoldIncreasePercent[i] = "";
                AccountBankPanel.accountBankHolderLuckIncreasePercent[i] = "";
                AccountBankPanel.accountBankHolderLightModifierPercent[i] = "";
                AccountBankPanel.accountBankHolderQuantity[i] = "";
                AccountBankPanel.accountBankHolderLooter[i] = "";
                AccountBankPanel.accountBankHolderLootee[i] = "";
                AccountBankPanel.accountBankHolderPlus[i] = "";
            }
            k++;
        }
        // The flag is read before it is set below. The first message opens the popup, and later
        // messages only repaint it.
        if (AccountBankPanel.isViewVisible) {
            GameActivity.accountBankPanel.RepaintAccountBank();
        } else {
            GameActivity.accountBankPanel.ShowPopupAccountBank(GameActivity.gameActivityRelativeLayout);
        }
        AccountBankPanel.isViewVisible = true;
    };

}
