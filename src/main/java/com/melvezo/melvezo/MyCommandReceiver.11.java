package com.melvezo.melvezo;
import com.melvezo.windows.CharacterPanel;

public class MyCommandReceiver implements Runnable
{
    /**
     * Applies one character update message to CharacterPanel and GameActivity. Token 0 holds the
     * per-type counts, tokens 1 to 37 are fixed header fields, and 14 equipment slots follow from
     * token 38. Fields are stored as they are parsed, so a short message or a non-numeric token
     * stops partway through and leaves earlier fields already updated.
     */
    private void characterWindow(String [] dataParts)
    {
        // Per-type field counts of a holder entry: W, A, I
        String parts[] = dataParts[0].split("-");

        // Stats start at token 1 because token 0 is the count spec. Each parseInt throws
        // NumberFormatException on a non-integer token.
        CharacterPanel.lblStrengthVal = Integer.parseInt(dataParts[1]);
        CharacterPanel.lblStrengthBonusVal = Integer.parseInt(dataParts[2]);
        CharacterPanel.lblConstitutionVal = Integer.parseInt(dataParts[3]);
        CharacterPanel.lblConstitutionBonusVal = Integer.parseInt(dataParts[4]);
        CharacterPanel.lblDexterityVal = Integer.parseInt(dataParts[5]);
        CharacterPanel.lblDexterityBonusVal = Integer.parseInt(dataParts[6]);
        CharacterPanel.lblIntelligenceVal = Integer.parseInt(dataParts[7]);
        CharacterPanel.lblIntelligenceBonusVal = Integer.parseInt(dataParts[8]);
        CharacterPanel.lblStatPointsVal = Integer.parseInt(dataParts[9]);
        CharacterPanel.lblTotalExpVal = Integer.parseInt(dataParts[10]);
        CharacterPanel.lblLevelVal = Integer.parseInt(dataParts[11]);
        CharacterPanel.lblExpAtCurrentLvlVal = Integer.parseInt(dataParts[12]);
        CharacterPanel.lblExpAtNextLvlVal = Integer.parseInt(dataParts[13]);
        CharacterPanel.lblArmorVal = Integer.parseInt(dataParts[14]);
        CharacterPanel.lblArmorBonusVal = Integer.parseInt(dataParts[15]);
        CharacterPanel.lblElementalArmorEarthVal = Integer.parseInt(dataParts[16]);
        CharacterPanel.lblElementalArmorFireVal = Integer.parseInt(dataParts[17]);
        CharacterPanel.lblElementalArmorWaterVal = Integer.parseInt(dataParts[18]);
        CharacterPanel.lblElementalArmorWindVal = Integer.parseInt(dataParts[19]);
        CharacterPanel.lblElementalArmorDarkVal = Integer.parseInt(dataParts[20]);
        CharacterPanel.lblElementalArmorHolyVal = Integer.parseInt(dataParts[21]);
        CharacterPanel.lblElementalArmorBonusVal = Integer.parseInt(dataParts[22]);
        CharacterPanel.lblBlockPctVal = Integer.parseInt(dataParts[23]);
        CharacterPanel.lblBlockBonusPctVal = Integer.parseInt(dataParts[24]);
        CharacterPanel.lblAtkAvgVal = Integer.parseInt(dataParts[25]);
        CharacterPanel.lblAtkAvgBonusVal = Integer.parseInt(dataParts[26]);
        // The elemental attack type is kept as text. The numeric fields around it are parsed.
        CharacterPanel.lblEAtkTypeVal = dataParts[27];
        CharacterPanel.lblEAtkAvgVal = Integer.parseInt(dataParts[28]);
        CharacterPanel.lblEAtkAvgBonusVal = Integer.parseInt(dataParts[29]);

        // Weight, health, mana and guild sign are stored as raw strings, so no numeric check
        // happens here.
        GameActivity.characterWeight = dataParts[30];
        GameActivity.characterHealth = dataParts[31];
        CharacterPanel.lblHealthBonusVal = Integer.parseInt(dataParts[32]);
        GameActivity.characterMana = dataParts[33];
        CharacterPanel.lblManaBonusVal = Integer.parseInt(dataParts[34]);
        GameActivity.characterGuildSign = dataParts[35];
        GameActivity.characterAllegiance = Integer.parseInt(dataParts[36]);
        // The light modifier is the only header field parsed as a double.
        GameActivity.characterLightModifier = Double.parseDouble(dataParts[37]);

        // First token of slot 0, right after the 37 header fields and the count spec.
        int offset_index = 38;

        // There are always exactly 14 slots, read in order. Each slot's width depends on its type,
        // so a wrong count for any earlier slot shifts every slot after it.
        for(int x = 0; x < 14; x++)
        {
            // "-1" marks an empty slot and takes a single token. Any other value is read as the
            // type token of a full entry.
            if((!dataParts[offset_index].equals("-1")))
            {
                // Slot holds an entry
                CharacterPanel.characterHolderWAIType[x] = dataParts[offset_index];
                
                // Assign image filename by type
                if (dataParts[offset_index].equals("W"))
                {
                    // Token +3 supplies the rest of the image name. The folder and prefix depend
                    // on the type, and no extension is added here.
                    CharacterPanel.characterHolderFilename[x] = "res/images/weapon/weapon_" + dataParts[offset_index + 3];
                }
                else if(dataParts[offset_index].equals("A"))
                {
                    CharacterPanel.characterHolderFilename[x] = "res/images/armor/armor_" + dataParts[offset_index + 3];
                }
                else if (dataParts[offset_index].equals("I"))
                {
                    CharacterPanel.characterHolderFilename[x] = "res/images/item/item_" + dataParts[offset_index + 3];
                }

                // Name, description, rarity and requirements sit at the same offsets for all three
                // types. Only the fields after these differ by type.
                CharacterPanel.characterHolderName[x] = dataParts[offset_index + 1];
                CharacterPanel.characterHolderDescription[x] = dataParts[offset_index + 2];
                CharacterPanel.characterHolderRarity[x] = dataParts[offset_index + 4];
                CharacterPanel.characterHolderRequiredStr[x] = dataParts[offset_index + 7];
                CharacterPanel.characterHolderRequiredCon[x] = dataParts[offset_index + 8];
                CharacterPanel.characterHolderRequiredDex[x] = dataParts[offset_index + 9];
                CharacterPanel.characterHolderRequiredInt[x] = dataParts[offset_index + 10];
                CharacterPanel.characterHolderRequiredLvl[x] = dataParts[offset_index + 11];
                CharacterPanel.characterHolderRequiredSkill[x] = dataParts[offset_index + 12];

                if (dataParts[offset_index].equals("W"))
                {
                    CharacterPanel.characterHolderWeaponClass[x] = dataParts[offset_index + 14];
                    CharacterPanel.characterHolderHitMin[x] = dataParts[offset_index + 17];
                    CharacterPanel.characterHolderHitMax[x] = dataParts[offset_index + 18];
                    CharacterPanel.characterHolderSpeed[x] = dataParts[offset_index + 19];
                    CharacterPanel.characterHolderElementalType[x] = dataParts[offset_index + 20];
                    CharacterPanel.characterHolderEHitMin[x] = dataParts[offset_index + 21];
                    CharacterPanel.characterHolderEHitMax[x] = dataParts[offset_index + 22];
                    CharacterPanel.characterHolderDuration[x] = dataParts[offset_index + 23];
                    CharacterPanel.characterHolderHealthIncrease[x] = dataParts[offset_index + 24];
                    CharacterPanel.characterHolderManaIncrease[x] = dataParts[offset_index + 25];
                    CharacterPanel.characterHolderSkillType[x] = dataParts[offset_index + 26];
                    CharacterPanel.characterHolderSkillIncrease[x] = dataParts[offset_index + 27];
                    CharacterPanel.characterHolderStrengthIncrease[x] = dataParts[offset_index + 28];
                    CharacterPanel.characterHolderConstitutionIncrease[x] = dataParts[offset_index + 29];
                    CharacterPanel.characterHolderDexterityIncrease[x] = dataParts[offset_index + 30];
                    CharacterPanel.characterHolderIntelligenceIncrease[x] = dataParts[offset_index + 31];
                    CharacterPanel.characterHolderArmorIncrease[x] = dataParts[offset_index + 32];
                    CharacterPanel.characterHolderElementalArmorIncrease[x] = dataParts[offset_index + 33];
                    CharacterPanel.characterHolderDamageIncreasePercent[x] = dataParts[offset_index + 34];
                    CharacterPanel.characterHolderElementalDamageIncreasePercent[x] = dataParts[offset_index + 35];
                    CharacterPanel.characterHolderExpIncreasePercent[x] = dataParts[offset_index + 36];
                    CharacterPanel.characterHolderGoldIncreasePercent[x] = dataParts[offset_index + 37];
                    CharacterPanel.characterHolderLuckIncreasePercent[x] = dataParts[offset_index + 38];
                    CharacterPanel.characterHolderLightModifierPercent[x] = dataParts[offset_index + 39];
                    // Quantity sits at the type token's index plus the W count, not right after
                    // the last named field. For example, with a W count of 40 and the type at 38,
                    // quantity is token 78, and looter, lootee and plus are 79 to 81.
                    offset_index += Integer.parseInt(parts[0]);

                    CharacterPanel.characterHolderQuantity[x] = dataParts[offset_index];

                    CharacterPanel.characterHolderLooter[x] = dataParts[offset_index + 1];
                    CharacterPanel.characterHolderLootee[x] = dataParts[offset_index + 2];
                    CharacterPanel.characterHolderPlus[x] = dataParts[offset_index + 3];

                    // Leaves the index on the plus token. The loop's increment then moves it to
                    // the next slot's first token, so a weapon entry spans W count + 4 tokens.
                    offset_index = (offset_index + 3);
                }
                else if(dataParts[offset_index].equals("A"))
                {
                    // Armor and item entries use +13 for the required skill type. Weapons use +14
                    // for the weapon class instead.
                    CharacterPanel.characterHolderRequiredSkillType[x] = dataParts[offset_index + 13];
                    CharacterPanel.characterHolderElementalType[x] = dataParts[offset_index + 17];
                    CharacterPanel.characterHolderElementalArmor[x] = dataParts[offset_index + 18];
                    CharacterPanel.characterHolderArmor[x] = dataParts[offset_index + 19];
                    CharacterPanel.characterHolderDuration[x] = dataParts[offset_index + 20];
                    CharacterPanel.characterHolderHealthIncrease[x] = dataParts[offset_index + 21];
                    CharacterPanel.characterHolderManaIncrease[x] = dataParts[offset_index + 22];
                    CharacterPanel.characterHolderSkillType[x] = dataParts[offset_index + 23];
                    CharacterPanel.characterHolderSkillIncrease[x] = dataParts[offset_index + 24];
                    CharacterPanel.characterHolderStrengthIncrease[x] = dataParts[offset_index + 25];
                    CharacterPanel.characterHolderConstitutionIncrease[x] = dataParts[offset_index + 26];
                    CharacterPanel.characterHolderDexterityIncrease[x] = dataParts[offset_index + 27];
                    CharacterPanel.characterHolderIntelligenceIncrease[x] = dataParts[offset_index + 28];
                    CharacterPanel.characterHolderArmorIncrease[x] = dataParts[offset_index + 29];
                    CharacterPanel.characterHolderElementalArmorIncrease[x] = dataParts[offset_index + 30];
                    CharacterPanel.characterHolderDamageIncreasePercent[x] = dataParts[offset_index + 31];
                    CharacterPanel.characterHolderElementalDamageIncreasePercent[x] = dataParts[offset_index + 32];
                    CharacterPanel.characterHolderExpIncreasePercent[x] = dataParts[offset_index + 33];
                    CharacterPanel.characterHolderGoldIncreasePercent[x] = dataParts[offset_index + 34];
                    CharacterPanel.characterHolderLuckIncreasePercent[x] = dataParts[offset_index + 35];
                    CharacterPanel.characterHolderLightModifierPercent[x] = dataParts[offset_index + 36];

                    offset_index += Integer.parseInt(parts[1]);

                    CharacterPanel.characterHolderQuantity[x] = dataParts[offset_index];

                    CharacterPanel.characterHolderLooter[x] = dataParts[offset_index + 1];
                    CharacterPanel.characterHolderLootee[x] = dataParts[offset_index + 2];
                    CharacterPanel.characterHolderPlus[x] = dataParts[offset_index + 3];

                    // Same layout as weapons: an armor entry spans A count + 4 tokens, with
                    // quantity at type index + A count.
                    offset_index = (offset_index+3);
                }
                else if (dataParts[offset_index].equals("I"))
                {
                    CharacterPanel.characterHolderRequiredSkillType[x] = dataParts[offset_index + 13];
                    CharacterPanel.characterHolderDuration[x] = dataParts[offset_index + 15];
                    CharacterPanel.characterHolderHealthIncrease[x] = dataParts[offset_index + 16];
                    CharacterPanel.characterHolderManaIncrease[x] = dataParts[offset_index + 17];
                    CharacterPanel.characterHolderSkillType[x] = dataParts[offset_index + 18];
                    CharacterPanel.characterHolderSkillIncrease[x] = dataParts[offset_index + 19];
                    CharacterPanel.characterHolderStrengthIncrease[x] = dataParts[offset_index + 20];
                    CharacterPanel.characterHolderConstitutionIncrease[x] = dataParts[offset_index + 21];
                    CharacterPanel.characterHolderDexterityIncrease[x] = dataParts[offset_index + 22];
                    CharacterPanel.characterHolderIntelligenceIncrease[x] = dataParts[offset_index + 23];
                    CharacterPanel.characterHolderArmorIncrease[x] = dataParts[offset_index + 24];
                    CharacterPanel.characterHolderElementalArmorIncrease[x] = dataParts[offset_index + 25];
                    CharacterPanel.characterHolderDamageIncreasePercent[x] = dataParts[offset_index + 26];
                    CharacterPanel.characterHolderElementalDamageIncreasePercent[x] = dataParts[offset_index + 27];
                    CharacterPanel.characterHolderExpIncreasePercent[x] = dataParts[offset_index + 28];
                    CharacterPanel.characterHolderGoldIncreasePercent[x] = dataParts[offset_index + 29];
                    CharacterPanel.characterHolderLuckIncreasePercent[x] = dataParts[offset_index + 30];
                    CharacterPanel.characterHolderLightModifierPercent[x] = dataParts[offset_index + 31];

                    offset_index += Integer.parseInt(parts[2]);

                    CharacterPanel.characterHolderQuantity[x] = dataParts[offset_index];
                }
            }
            else
            {
                // Empty slot - clear all values
                CharacterPanel.characterHolderWAIType[x] = "";
                // Every per-slot array is reset, so nothing from the slot's previous contents
                // shows once it is empty.
                CharacterPanel.characterHolderFilename[x] = "";

                CharacterPanel.characterHolderName[x] = "";
                CharacterPanel.characterHolderRarity[x] = "";

                CharacterPanel.characterHolderDescription[x] = "";
                CharacterPanel.characterHolderRequiredStr[x] = "";
                CharacterPanel.characterHolderRequiredCon[x] = "";
                CharacterPanel.characterHolderRequiredDex[x] = "";
                CharacterPanel.characterHolderRequiredInt[x] = "";
                CharacterPanel.characterHolderRequiredLvl[x] = "";
                CharacterPanel.characterHolderRequiredSkill[x] = "";
                CharacterPanel.characterHolderRequiredSkillType[x] = "";
                CharacterPanel.characterHolderArmor[x] = "";
                CharacterPanel.characterHolderElementalType[x] = "";
                CharacterPanel.characterHolderElementalArmor[x] = "";
                CharacterPanel.characterHolderHitMin[x] = "";
                CharacterPanel.characterHolderHitMax[x] = "";
                CharacterPanel.characterHolderSpeed[x] = "";
                CharacterPanel.characterHolderEHitMin[x] = "";
                CharacterPanel.characterHolderEHitMax[x] = "";
                CharacterPanel.characterHolderDuration[x] = "";
                CharacterPanel.characterHolderHealthIncrease[x] = "";
                CharacterPanel.characterHolderManaIncrease[x] = "";
                CharacterPanel.characterHolderSkillType[x] = "";
                CharacterPanel.characterHolderSkillIncrease[x] = "";
                CharacterPanel.characterHolderStrengthIncrease[x] = "";
                CharacterPanel.characterHolderConstitutionIncrease[x] = "";
                CharacterPanel.characterHolderDexterityIncrease[x] = "";
                CharacterPanel.characterHolderIntelligenceIncrease[x] = "";
                CharacterPanel.characterHolderArmorIncrease[x] = "";
                CharacterPanel.characterHolderElementalArmorIncrease[x] = "";
                CharacterPanel.characterHolderDamageIncreasePercent[x] = "";
                CharacterPanel.characterHolderElementalDamageIncreasePercent[x] = "";
                CharacterPanel.characterHolderExpIncreasePercent[x] = "";
                CharacterPanel.characterHolderGoldIncreasePercent[x] = "";
                CharacterPanel.characterHolderLuckIncreasePercent[x] = "";
                CharacterPanel.characterHolderLightModifierPercent[x] = "";
                CharacterPanel.characterHolderQuantity[x] = "";
                CharacterPanel.characterHolderLooter[x] = "";
                CharacterPanel.characterHolderLootee[x] = "";
                CharacterPanel.characterHolderPlus[x] = "";
            }

            // Steps past the last token this slot consumed: the "-1" marker, the plus token, or an
            // item's quantity. The next iteration then starts on the next slot's first token.
            offset_index++;
        }

        // Opens or refreshes the panel only if it was requested or is already open. Otherwise the
        // data is stored without touching the panel.
        if(GameActivity.askedForCharacter || CharacterPanel.isViewVisible)
        {
            // We want popup displayed

            if(CharacterPanel.isViewVisible)
            {
                // An open panel is redrawn in place rather than shown again.
                GameActivity.characterPanel.RepaintCharacter();
            }
            else
            {
                GameActivity.characterPanel.ShowPopupCharacter(GameActivity.gameActivityRelativeLayout);
            }

            // Marks the panel open and clears the request, so later updates repaint it instead of
            // opening another popup.
            CharacterPanel.isViewVisible = true;
            GameActivity.askedForCharacter = false;
        }

        // The experience bar is refreshed on every update, whether or not the panel is shown.
        updateGameUIExpBar();
    }

}
