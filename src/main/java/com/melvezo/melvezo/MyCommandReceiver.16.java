package com.melvezo.melvezo;

import com.melvezo.windows.PremiumShopPanel;

public class MyCommandReceiver implements Runnable {
        
	/**
	 * Rebuilds every premium shop table in PremiumShopPanel from one server command and then shows
	 * or repaints the panel. The static arrays are parallel and indexed [page][item], so each one
	 * must get the same shape. Entry fields are located by fixed offsets from i, the index of the
	 * entry's type token.
	 */
	private void premiumShopBuyWindow(String[] theCommand){
            // Field counts of a weapon, armor and item entry, joined by "-"
            String[] tempStr = theCommand[0].split("-");
            
            int pageCount = Integer.parseInt(theCommand[1]);
            // Indexes 0 and 1 are taken, and each page needs at least its own count token. So a
            // command of length 7 allows at most 5 pages. A negative or oversized count returns
            // before anything is replaced, but a non-numeric one makes parseInt throw
            // NumberFormatException.
            if(pageCount < 0 || pageCount > theCommand.length - 2) {
                return;
            }
            // The page count is stored before any page is parsed. A later return therefore still
            // leaves this count and the new, partly filled outer arrays in place, and the panel is
            // not shown.
            PremiumShopPanel.premiumShopPageCount = pageCount;
            
            PremiumShopPanel.premiumShopBuyHolderWAIType = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderFilename = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderName = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderRarity = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderDescription = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderRequiredStr = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderRequiredCon = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderRequiredDex = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderRequiredInt = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderRequiredLvl = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderRequiredSkill = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderRequiredSkillType = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderWeaponClass = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderArmor = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderElementalType = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderElementalArmor = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderHitMin = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderHitMax = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderSpeed = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderEHitMin = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderEHitMax = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderDuration = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderHealthIncrease = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderManaIncrease = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderSkillType = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderSkillIncrease = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderStrengthIncrease = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderConstitutionIncrease = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderDexterityIncrease = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderIntelligenceIncrease = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderArmorIncrease = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderElementalArmorIncrease = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderDamageIncreasePercent = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderElementalDamageIncreasePercent = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderExpIncreasePercent = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderGoldIncreasePercent = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderLuckIncreasePercent = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderLightModifierPercent = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderCurrencyName = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderCurrencyFilename = new String[PremiumShopPanel.premiumShopPageCount][];
            PremiumShopPanel.premiumShopBuyHolderCurrencyPrice = new String[PremiumShopPanel.premiumShopPageCount][];

            // The per-page item counts give the panel the real length of each page's inner arrays.
            PremiumShopPanel.premiumShopItemCount = new int[PremiumShopPanel.premiumShopPageCount];

            // Index 0 holds the field counts and index 1 the page count, so page data starts at 2.
            // After that, each page is its item count followed by that many entries, with no
            // separator between pages.
            int i = 2;

                for(int j = 0; j < PremiumShopPanel.premiumShopPageCount; j++) {

                    int itemCount = Integer.parseInt(theCommand[i]);
                    i++;
                    // i has already moved past the count token. Each item takes at least one
                    // token, so the count cannot exceed what remains. A zero count gives the page
                    // empty arrays and consumes no further tokens.
                    if(itemCount < 0 || itemCount > theCommand.length - i) {
                        return;
                    }
                    PremiumShopPanel.premiumShopItemCount[j] = itemCount;

                    // The inner arrays are sized by this page's own item count, so pages may
                    // differ in length.
                    PremiumShopPanel.premiumShopBuyHolderWAIType[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderFilename[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderName[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderRarity[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderDescription[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderRequiredStr[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderRequiredCon[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderRequiredDex[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderRequiredInt[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderRequiredLvl[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderRequiredSkill[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderRequiredSkillType[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderWeaponClass[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderArmor[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderElementalType[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderElementalArmor[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderHitMin[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderHitMax[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderSpeed[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderEHitMin[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderEHitMax[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderDuration[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderHealthIncrease[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderManaIncrease[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderSkillType[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderSkillIncrease[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderStrengthIncrease[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderConstitutionIncrease[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderDexterityIncrease[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderIntelligenceIncrease[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderArmorIncrease[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderElementalArmorIncrease[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderDamageIncreasePercent[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderElementalDamageIncreasePercent[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderExpIncreasePercent[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderGoldIncreasePercent[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderLuckIncreasePercent[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderLightModifierPercent[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderCurrencyName[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderCurrencyFilename[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderCurrencyFilename[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];
                    PremiumShopPanel.premiumShopBuyHolderCurrencyPrice[j] = new String[PremiumShopPanel.premiumShopItemCount[j]];

                    for(int k = 0; k < PremiumShopPanel.premiumShopItemCount[j]; k++) {

                        // Every field is reset to "" before the type-specific reads. Fields that a
                        // type never sets, such as WeaponClass for armor or Armor for weapons,
                        // then hold "" rather than null for the panel.
                        PremiumShopPanel.premiumShopBuyHolderWAIType[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderFilename[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderName[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderRarity[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderDescription[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderRequiredStr[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderRequiredCon[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderRequiredDex[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderRequiredInt[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderRequiredLvl[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderRequiredSkill[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderRequiredSkillType[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderWeaponClass[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderArmor[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderElementalType[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderElementalArmor[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderHitMin[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderHitMax[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderSpeed[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderEHitMin[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderEHitMax[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderDuration[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderHealthIncrease[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderManaIncrease[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderSkillType[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderSkillIncrease[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderStrengthIncrease[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderConstitutionIncrease[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderDexterityIncrease[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderIntelligenceIncrease[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderArmorIncrease[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderElementalArmorIncrease[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderDamageIncreasePercent[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderElementalDamageIncreasePercent[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderExpIncreasePercent[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderGoldIncreasePercent[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderLuckIncreasePercent[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderLightModifierPercent[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderCurrencyName[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderCurrencyFilename[j][k] = "";
                        PremiumShopPanel.premiumShopBuyHolderCurrencyPrice[j][k] = "";

                        // The type token decides which offsets are read below and which field
                        // count from theCommand[0] is used to advance.
                        PremiumShopPanel.premiumShopBuyHolderWAIType[j][k] = theCommand[i];

                        // The image path comes from a per-type folder plus the suffix at i+3. For
                        // an unknown type the filename stays "".
                        if(PremiumShopPanel.premiumShopBuyHolderWAIType[j][k].equals("W")) {
                            PremiumShopPanel.premiumShopBuyHolderFilename[j][k] = "res/images/weapon/weapon_" + theCommand[i+3];
                        }else if(PremiumShopPanel.premiumShopBuyHolderWAIType[j][k].equals("A")) {
                            PremiumShopPanel.premiumShopBuyHolderFilename[j][k] = "res/images/armor/armor_" + theCommand[i+3];
                        }else if(PremiumShopPanel.premiumShopBuyHolderWAIType[j][k].equals("I")) {
                            PremiumShopPanel.premiumShopBuyHolderFilename[j][k] = "res/images/item/item_" + theCommand[i+3];
                        }

                        // Name, description and rarity are at the same offsets for every type. i+5
                        // and i+6 are not read here.
                        PremiumShopPanel.premiumShopBuyHolderName[j][k] = theCommand[i+1];
                        PremiumShopPanel.premiumShopBuyHolderDescription[j][k] = theCommand[i+2];
                        PremiumShopPanel.premiumShopBuyHolderRarity[j][k] =  theCommand[i+4];

                        // The requirement fields i+7 to i+12 are shared by all types. The skill
                        // type at i+13 is read only for armor and items.
                        PremiumShopPanel.premiumShopBuyHolderRequiredStr[j][k] = theCommand[i+7];
                        PremiumShopPanel.premiumShopBuyHolderRequiredCon[j][k] = theCommand[i+8];
                        PremiumShopPanel.premiumShopBuyHolderRequiredDex[j][k] = theCommand[i+9];
                        PremiumShopPanel.premiumShopBuyHolderRequiredInt[j][k] = theCommand[i+10];
                        PremiumShopPanel.premiumShopBuyHolderRequiredLvl[j][k] = theCommand[i+11];
                        PremiumShopPanel.premiumShopBuyHolderRequiredSkill[j][k] = theCommand[i+12];

                        if(PremiumShopPanel.premiumShopBuyHolderWAIType[j][k].equals("W")) {

                            // For weapons, i+13, i+15 and i+16 are not read. The bonus fields
                            // start at i+24, three later than for armor, because of hit, speed and
                            // elemental hit values.
                            PremiumShopPanel.premiumShopBuyHolderWeaponClass[j][k] = theCommand[i+14];

                            PremiumShopPanel.premiumShopBuyHolderHitMin[j][k] = theCommand[i+17];
                            PremiumShopPanel.premiumShopBuyHolderHitMax[j][k] = theCommand[i+18];
                            PremiumShopPanel.premiumShopBuyHolderSpeed[j][k] = theCommand[i+19];

                            PremiumShopPanel.premiumShopBuyHolderElementalType[j][k] = theCommand[i+20];
                            PremiumShopPanel.premiumShopBuyHolderEHitMin[j][k] = theCommand[i+21];
                            PremiumShopPanel.premiumShopBuyHolderEHitMax[j][k] = theCommand[i+22];

                            PremiumShopPanel.premiumShopBuyHolderDuration[j][k] = theCommand[i+23];

                            PremiumShopPanel.premiumShopBuyHolderHealthIncrease[j][k] = theCommand[i+24];
                            PremiumShopPanel.premiumShopBuyHolderManaIncrease[j][k] = theCommand[i+25];
                            PremiumShopPanel.premiumShopBuyHolderSkillType[j][k] = theCommand[i+26];
                            PremiumShopPanel.premiumShopBuyHolderSkillIncrease[j][k] = theCommand[i+27];
                            PremiumShopPanel.premiumShopBuyHolderStrengthIncrease[j][k] = theCommand[i+28];
                            PremiumShopPanel.premiumShopBuyHolderConstitutionIncrease[j][k] = theCommand[i+29];
                            PremiumShopPanel.premiumShopBuyHolderDexterityIncrease[j][k] = theCommand[i+30];
                            PremiumShopPanel.premiumShopBuyHolderIntelligenceIncrease[j][k] = theCommand[i+31];
                            PremiumShopPanel.premiumShopBuyHolderArmorIncrease[j][k] = theCommand[i+32];
                            PremiumShopPanel.premiumShopBuyHolderElementalArmorIncrease[j][k] = theCommand[i+33];
                            PremiumShopPanel.premiumShopBuyHolderDamageIncreasePercent[j][k] = theCommand[i+34];
                            PremiumShopPanel.premiumShopBuyHolderElementalDamageIncreasePercent[j][k] = theCommand[i+35];
                            PremiumShopPanel.premiumShopBuyHolderExpIncreasePercent[j][k] = theCommand[i+36];
                            PremiumShopPanel.premiumShopBuyHolderGoldIncreasePercent[j][k] = theCommand[i+37];
                            PremiumShopPanel.premiumShopBuyHolderLuckIncreasePercent[j][k] = theCommand[i+38];
                            PremiumShopPanel.premiumShopBuyHolderLightModifierPercent[j][k] = theCommand[i+39];

                            // The advance comes from the weapon count in theCommand[0], not from
                            // the highest offset read above. Offsets up to i+39 are read, so that
                            // count has to be at least 40, or the currency fields will overlap the
                            // weapon fields. Worked example: an entry at i=10 with a count of 40
                            // puts the currency tokens at 50, 51 and 52, and the next entry starts
                            // at 53.
                            i += Integer.parseInt(tempStr[0]);

                        }else if(PremiumShopPanel.premiumShopBuyHolderWAIType[j][k].equals("A")){

                            // Armor skips i+14 to i+16. Its elemental type, elemental armor and
                            // armor at i+17 to i+19 push its bonus fields to start at i+21.
                            PremiumShopPanel.premiumShopBuyHolderRequiredSkillType[j][k] = theCommand[i+13];

                            PremiumShopPanel.premiumShopBuyHolderElementalType[j][k] = theCommand[i+17];
                            PremiumShopPanel.premiumShopBuyHolderElementalArmor[j][k] = theCommand[i+18];
                            PremiumShopPanel.premiumShopBuyHolderArmor[j][k] = theCommand[i+19];

                            PremiumShopPanel.premiumShopBuyHolderDuration[j][k] = theCommand[i+20];

                            PremiumShopPanel.premiumShopBuyHolderHealthIncrease[j][k] = theCommand[i+21];
                            PremiumShopPanel.premiumShopBuyHolderManaIncrease[j][k] = theCommand[i+22];
                            PremiumShopPanel.premiumShopBuyHolderSkillType[j][k] = theCommand[i+23];
                            PremiumShopPanel.premiumShopBuyHolderSkillIncrease[j][k] = theCommand[i+24];
                            PremiumShopPanel.premiumShopBuyHolderStrengthIncrease[j][k] = theCommand[i+25];
                            PremiumShopPanel.premiumShopBuyHolderConstitutionIncrease[j][k] = theCommand[i+26];
                            PremiumShopPanel.premiumShopBuyHolderDexterityIncrease[j][k] = theCommand[i+27];
                            PremiumShopPanel.premiumShopBuyHolderIntelligenceIncrease[j][k] = theCommand[i+28];
                            PremiumShopPanel.premiumShopBuyHolderArmorIncrease[j][k] = theCommand[i+29];
                            PremiumShopPanel.premiumShopBuyHolderElementalArmorIncrease[j][k] = theCommand[i+30];
                            PremiumShopPanel.premiumShopBuyHolderDamageIncreasePercent[j][k] = theCommand[i+31];
                            PremiumShopPanel.premiumShopBuyHolderElementalDamageIncreasePercent[j][k] = theCommand[i+32];
                            PremiumShopPanel.premiumShopBuyHolderExpIncreasePercent[j][k] = theCommand[i+33];
                            PremiumShopPanel.premiumShopBuyHolderGoldIncreasePercent[j][k] = theCommand[i+34];
                            PremiumShopPanel.premiumShopBuyHolderLuckIncreasePercent[j][k] = theCommand[i+35];
                            PremiumShopPanel.premiumShopBuyHolderLightModifierPercent[j][k] = theCommand[i+36];

                            // Armor reads offsets up to i+36, so its count in theCommand[0] has to
                            // be at least 37 for the currency block to start after the armor
                            // fields.
                            i += Integer.parseInt(tempStr[1]);

                        }else if(PremiumShopPanel.premiumShopBuyHolderWAIType[j][k].equals("I")){
                            // Items skip i+14. Their bonus block starts at i+16, directly after
                            // the duration at i+15.
                            PremiumShopPanel.premiumShopBuyHolderRequiredSkillType[j][k] = theCommand[i+13];

                            PremiumShopPanel.premiumShopBuyHolderDuration[j][k] = theCommand[i+15];
                            PremiumShopPanel.premiumShopBuyHolderHealthIncrease[j][k] = theCommand[i+16];
                            PremiumShopPanel.premiumShopBuyHolderManaIncrease[j][k] = theCommand[i+17];

                            PremiumShopPanel.premiumShopBuyHolderSkillType[j][k] = theCommand[i+18];
                            PremiumShopPanel.premiumShopBuyHolderSkillIncrease[j][k] = theCommand[i+19];
                            PremiumShopPanel.premiumShopBuyHolderStrengthIncrease[j][k] = theCommand[i+20];
                            PremiumShopPanel.premiumShopBuyHolderConstitutionIncrease[j][k] = theCommand[i+21];
                            PremiumShopPanel.premiumShopBuyHolderDexterityIncrease[j][k] = theCommand[i+22];
                            PremiumShopPanel.premiumShopBuyHolderIntelligenceIncrease[j][k] = theCommand[i+23];
                            PremiumShopPanel.premiumShopBuyHolderArmorIncrease[j][k] = theCommand[i+24];
                            PremiumShopPanel.premiumShopBuyHolderElementalArmorIncrease[j][k] = theCommand[i+25];
                            PremiumShopPanel.premiumShopBuyHolderDamageIncreasePercent[j][k] = theCommand[i+26];
                            PremiumShopPanel.premiumShopBuyHolderElementalDamageIncreasePercent[j][k] = theCommand[i+27];
                            PremiumShopPanel.premiumShopBuyHolderExpIncreasePercent[j][k] = theCommand[i+28];
                            PremiumShopPanel.premiumShopBuyHolderGoldIncreasePercent[j][k] = theCommand[i+29];
                            PremiumShopPanel.premiumShopBuyHolderLuckIncreasePercent[j][k] = theCommand[i+30];
                            PremiumShopPanel.premiumShopBuyHolderLightModifierPercent[j][k] = theCommand[i+31];

                            // Item reads offsets up to i+31, so its count in theCommand[0] has to
                            // be at least 32 for the currency block to start after the item
                            // fields.
                            i += Integer.parseInt(tempStr[2]);
                        }

                        PremiumShopPanel.premiumShopBuyHolderCurrencyName[j][k] = theCommand[i];
                        PremiumShopPanel.premiumShopBuyHolderCurrencyFilename[j][k] = "res/images/item/item_" + theCommand[i+1];
                        PremiumShopPanel.premiumShopBuyHolderCurrencyPrice[j][k] = theCommand[i+2];
                        // This skips the currency block so that i points at the next entry's type
                        // token, or at the next page's item count after the last item.
                        i += 3;

                    }
                }
            // The panel opens only if it was asked for or is already visible. An unrequested
            // update while hidden only replaces the stored data.
            if(GameActivity.askedForPremiumShop || PremiumShopPanel.isViewVisible) {
                if(PremiumShopPanel.isViewVisible)
                    GameActivity.premiumShopPanel.RepaintPremiumShop();
                else
                    GameActivity.premiumShopPanel.ShowPopupPremiumShop(GameActivity.gameActivityRelativeLayout);
                // These are set after showing, so the next update repaints instead of opening a
                // second popup. The request flag is cleared only after a request has been
                // answered.
                PremiumShopPanel.isViewVisible = true;
                GameActivity.askedForPremiumShop = false;
            }
	}
        
        
}
