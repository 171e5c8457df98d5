package com.melvezo.melvezo;
import android.widget.ImageView;
import com.melvezo.graphics.MapImageView;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.windows.GuildCreatePanel;
import com.melvezo.windows.HelpPanel;
import com.melvezo.windows.MinimapPanel;
import com.melvezo.windows.NewCharacterPanel;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;

/**
 * Handlers for server replies. Each one reads its fields by fixed position from handledCommands,
 * so a missing field throws ArrayIndexOutOfBoundsException and a malformed number throws
 * NumberFormatException. Field order must match what the server sends.
 */
public class MyCommandReceiver implements Runnable {

    /**
     * Initial state after login or a character switch. Fields are "x,y", underground, race,
     * gender, sprite override, guild sign, allegiance, health, mana, weight, light modifier and
     * client type. Twelve entries are needed.
     */
    private void firstLoad(String[] handledCommands) {
        GameActivity.switchedCharacter = false;
        // Coordinates come first because the music lookup and the map reload below both read
        // characterX and characterY. Short.parseShort rejects values outside -32768..32767.
        String[] coordParts = handledCommands[0].split(",");
        GameActivity.characterX = Short.parseShort(coordParts[0]);
        GameActivity.characterY = Short.parseShort(coordParts[1]);

        GameActivity.playSoundOrMusic(GameActivity.lookupSoundClipFilename(GameActivity.musicLayer[GameActivity.globalCoordsToCount(GameActivity.characterX, GameActivity.characterY)]), "MUSIC", 1.0);

        // Chunks take precedence; split files are only filled when chunks are off.
        if (GameActivity.useChunks == true) {
            checkIfWithinAndPossiblyReloadChunkMap();
        } else if (GameActivity.useSplitFiles == true) {
            GameActivity.FillMapSplitFiles();
        }

        GameActivity.characterUnderground = Boolean.parseBoolean(handledCommands[1]);
        GameActivity.characterRace = handledCommands[2];
        GameActivity.characterGender = handledCommands[3];
        GameActivity.characterSpriteOverride = handledCommands[4];
        GameActivity.characterGuildSign = handledCommands[5];
        GameActivity.characterAllegiance = Integer.parseInt(handledCommands[6]);
        GameActivity.characterHealth = handledCommands[7];
        GameActivity.characterMana = handledCommands[8];
        GameActivity.characterWeight = handledCommands[9];
        GameActivity.characterLightModifier = Double.parseDouble(handledCommands[10]);
        GameActivity.characterClientType = handledCommands[11];

        // These run after the fields are stored, with the same raw strings that were just saved.
        updateAllegiance(GameActivity.characterAllegiance);
        updateHealthValues(GameActivity.characterHealth);
        updateManaValues(GameActivity.characterMana);
        updateWeightValues(GameActivity.characterWeight);

        // Minimap and help default to closed. The isViewVisible checks keep an already open panel
        // from being shown a second time.
        if (GetSharedPreferences().getBoolean(GetStringById(R.string.pref_userinterface_minimap_auto_open_key), false) == true) {
            if (MinimapPanel.isViewVisible == false) {
                GameActivity.minimapPanel.ShowPopupMinimap(GameActivity.gameActivityRelativeLayout);
                MinimapPanel.isViewVisible = true;
            }
        }

        if (GetSharedPreferences().getBoolean(GetStringById(R.string.pref_userinterface_help_auto_open_key), false) == true) {
            if (HelpPanel.isViewVisible == false) {
                GameActivity.helpPanel.ShowPopupHelp(GameActivity.gameActivityRelativeLayout);
                HelpPanel.isViewVisible = true;
            }
        }

        // The default of true means the new-character panel stays hidden unless this preference
        // has been set to false.
        if (GetSharedPreferences().getBoolean(GetStringById(R.string.pref_userinterface_newcharacter_do_not_display_key), true) == false) {
            if (NewCharacterPanel.isViewVisible == false) {
                GameActivity.newCharacterPanel.ShowPopupNewCharacter(GameActivity.gameActivityRelativeLayout);
                NewCharacterPanel.isViewVisible = true;
            }
        }

        // Runs last, after the optional panels have been opened.
        clearAndReaddViewsToMapImageView();
    }

    /**
     * Field 0 is "true" when the move succeeded and field 1 is the resulting "x,y". Position,
     * music and map only change on success. Windows are closed and the minimap repainted either
     * way.
     */
    private void walkNSEW(String[] handledCommands) {
        if (handledCommands[0].equals("true")) {
            String[] coordParts = handledCommands[1].split(",");
            GameActivity.characterX = Short.parseShort(coordParts[0]);
            GameActivity.characterY = Short.parseShort(coordParts[1]);

            GameActivity.playSoundOrMusic(GameActivity.lookupSoundClipFilename(GameActivity.musicLayer[GameActivity.globalCoordsToCount(GameActivity.characterX, GameActivity.characterY)]), "MUSIC", 1.0);

            if (GameActivity.useChunks == true) {
                checkIfWithinAndPossiblyReloadChunkMap();
            } else if (GameActivity.useSplitFiles == true) {
                GameActivity.FillMapSplitFiles();
            }
        }
        GameActivity.closeWindowsForWalkingOrDeath();
        if (MinimapPanel.isViewVisible == true) {
            GameActivity.minimapPanel.RepaintMinimap();
        }

        //check if loot at coordinate and auto loot
        Iterator<Map.Entry<String, String>> iterator = MapImageView.lootHashTable.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> loot = iterator.next();
            String coordString = loot.getKey();
            if (coordString.contains("-")) {
                if (coordString.split("-")[0].equals(handledCommands[1])) {
                    if (GetSharedPreferences().getBoolean(GetStringById(R.string.pref_gameplay_auto_pickup_gold_key), false) == true) {
                        //pickup all gold
                        new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + coordString + "|" + "backpack|-1|" +
                                loot.getValue().split("\\|")[1]);
                    }
                    if (GetSharedPreferences().getBoolean(GetStringById(R.string.pref_gameplay_auto_pickup_loot_key), false) == true) {
                        //pickup all loot
                        new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + coordString + "|" + "backpack|-1|" +
                                loot.getValue().split("\\|")[1]);
                    }
                }
            }
        }
    }

    /**
     * Only the exact strings "true" and "false" change the flag. Any other value leaves it as it
     * was, which Boolean.parseBoolean would not do.
     */
    private void walkUnderground(String[] handledCommands) {
        if (handledCommands[0].equals("true"))
            GameActivity.characterUnderground = true;
        else if (handledCommands[0].equals("false"))
            GameActivity.characterUnderground = false;

        if (MinimapPanel.isViewVisible == true) {
            GameActivity.minimapPanel.RepaintMinimap();
        }
    }

    /**
     * On success, field 1 is the item type and later fields depend on that type. On failure, field
     * 1 is the reason and field 2 the required level. The level is parsed for every reason, so
     * each failure must carry an integer there.
     */
    private void useBackpackItem(String[] handledCommands) {
        if (Boolean.parseBoolean(handledCommands[0])) {
            String waiType = handledCommands[1];
            if (waiType.equals("Alchemy")
                    || waiType.equals("Blacksmithing")
                    || waiType.equals("Cooking")
                    || waiType.equals("Carpentry")
                    || waiType.equals("Fishing")
                    || waiType.equals("Foraging")
                    || waiType.equals("Harvesting")
                    || waiType.equals("Healing")
                    || waiType.equals("Lumberjacking")
                    || waiType.equals("Milling")
                    || waiType.equals("Mining")
                    || waiType.equals("Planting")
                    || waiType.equals("Smelting")
                    || waiType.equals("Tailoring")) {
                // Trade-skill use switches the pointer into a targeting mode for that skill. Types
                // without their own icon, such as Cooking, Foraging, Milling, Planting, Smelting
                // and Tailoring, fall to the hand pointer.
                GameActivity.tradeSkillCursorOn = true;
                GameActivity.tradeSkillCursorType = waiType;
                ImageView pointerImageView = (ImageView) GameActivity.gameui.findViewById(R.id.gameui_pointer_button);
                switch (GameActivity.tradeSkillCursorType) {
                    case "Blacksmithing":
                        pointerImageView.setImageResource(R.drawable.ic_pointer_blacksmithing);
                        break;
                    case "Mining":
                        pointerImageView.setImageResource(R.drawable.ic_pointer_mining);
                        break;
                    case "Lumberjacking":
                        pointerImageView.setImageResource(R.drawable.ic_pointer_lumberjacking);
                        break;
                    case "Healing":
                        pointerImageView.setImageResource(R.drawable.ic_pointer_healing);
                        break;
                    case "Fishing":
                        pointerImageView.setImageResource(R.drawable.ic_pointer_fishing);
                        break;
                    case "Alchemy":
                        pointerImageView.setImageResource(R.drawable.ic_pointer_alchemy);
                        break;
                    case "Carpentry":
                        pointerImageView.setImageResource(R.drawable.ic_pointer_carpentry);
                        break;
                    case "Harvesting":
                        pointerImageView.setImageResource(R.drawable.ic_pointer_harvesting);
                        break;
                    default:
                        pointerImageView.setImageResource(R.drawable.ic_pointer_hand);
                        break;
                }
                clearAndReaddViewsToMapImageView();
            } else if (waiType.equals("GuildCreate")) {
                // The visible flag is set whether the panel was repainted or newly shown.
                if (GuildCreatePanel.isViewVisible == true) {
                    GameActivity.guildCreatePanel.RepaintGuildCreate();
                } else {
                    GameActivity.guildCreatePanel.ShowPopupGuildCreate(GameActivity.gameActivityRelativeLayout);
                }
                GuildCreatePanel.isViewVisible = true;
            } else if (waiType.equals("Sextant")) {
                String characterCurrentLocation = handledCommands[2];
                addToChatList("server", 0, GetStringById(R.string.myclient_current_location) + " " + characterCurrentLocation);
            } else if (waiType.equals("StatReset")) {
                addToChatList("server", 0, GetStringById(R.string.stats_reset_success));
            } else if (waiType.equals("TomeRead")) {
                String expMessage = GetStringById(R.string.use_tome_success);
                String tomeName = handledCommands[2];
                String exp = handledCommands[3];
                expMessage = expMessage.replace("[TOME_NAME]", tomeName).replace("[EXP]", exp);
                addToChatList("server", 0, expMessage);
            } else if (waiType.equals("TreasureOpen")) {
                if (Boolean.parseBoolean(handledCommands[2])) {
                    String loopMessage = GetStringById(R.string.use_treasure_success);
                    String treasureName = handledCommands[3];
                    loopMessage = loopMessage.replace("[TREASURE_NAME]", treasureName);
                    // Field 4 is the number of reward entries, followed by (quantity, name) pairs.
                    // With indexAdjust 4, entry i reads fields 5+2i and 6+2i. For example, a count
                    // of 2 reads 5,6 and then 7,8, so at least 9 fields are needed.
                    int count = Integer.parseInt(handledCommands[4]);
                    for (int i = 0; i < count; i++) {
                        // A fresh copy of the template is used each time, so the placeholders can
                        // be filled again on the next pass.
                        String currentIteratedLoopString = loopMessage;
                        int indexAdjust = 4;
                        String quantity = handledCommands[1+(i*2)+indexAdjust];
                        String waiName = handledCommands[2+(i*2)+indexAdjust];
                        currentIteratedLoopString = currentIteratedLoopString.replace("[QUANTITY]", quantity).replace("[WAI_NAME]", waiName);
                        addToChatList("server", 0, currentIteratedLoopString);
                    }
                } else {
                    // failure
                    String reason = handledCommands[3];
                    // The reason is appended to the resource name, so every reason the server can
                    // send needs a matching "use_treasure_failure_" string.
                    String useTreasureString = GetStringByName("use_treasure_failure_" + reason);
                    addToChatList("server", 0, useTreasureString);
                }
            }  else if (waiType.equals("Potion")) {
                if (Boolean.parseBoolean(handledCommands[2])) {
                    //success
                    String takePotion1String = GetStringById(R.string.use_potion_success);
                    String healthAmt = handledCommands[3];
                    String manaAmt = handledCommands[4];
                    String potionName = handledCommands[5];
                    takePotion1String = takePotion1String.replace("[HEALTH_GAIN]", healthAmt).replace("[MANA_GAIN]", manaAmt).replace("[POTION_NAME]", potionName);
                    addToChatList("game", 0, takePotion1String);
                } else {
                    // failure
                    String reason = handledCommands[3];
                    String usePotionString = GetStringByName("use_potion_failure_" + reason);
                    // Only "cooldown" and "full" produce a message. Other potion failure reasons
                    // show nothing.
                    if (reason.equals("cooldown")) {
                        double cooldown = Double.parseDouble(handledCommands[4]);
                        // String.valueOf on a double prints a decimal. Seconds of 3 show as "3.0",
                        // and 0 becomes "0.1".
                        if (cooldown == 0) cooldown = 0.1; //never show a zero cooldown
                        usePotionString = usePotionString.replace("[COOLDOWN_SECONDS]", String.valueOf(cooldown));
                        addToChatList("game", 0, usePotionString);
                    } else if (reason.equals("full")) {
                        addToChatList("game", 0, usePotionString);
                    }
                }

            } else if (waiType.equals("Food")) {
                // Successful food use produces no message here, and only the cooldown failure is
                // reported.
                if (!Boolean.parseBoolean(handledCommands[2])) {
                    // failure
                    String reason = handledCommands[3];
                    String useFoodString = GetStringByName("use_food_failure_" + reason);
                    if (reason.equals("cooldown")) {
                        double cooldown = Double.parseDouble(handledCommands[4]);
                        if (cooldown == 0) cooldown = 0.1; //never show a zero cooldown
                        useFoodString = useFoodString.replace("[COOLDOWN_SECONDS]", String.valueOf(cooldown));
                        addToChatList("game", 0, useFoodString);
                    }
                }
            }
        } else {
            String reason = handledCommands[1];
            int requiredLevel = Integer.parseInt(handledCommands[2]);
            if (reason.equals("skill_level")) {
                String type = handledCommands[3];
                // The skill type is lowercased to build the "skills_" resource name. For example,
                // "Mining" looks up "skills_mining".
                addToChatList("server", 0, GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel + " (" + GetStringByName("skills_" + type.toLowerCase()) + ").");
                GameActivity.ShowLongToast(GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel + " (" + GetStringByName("skills_" + type.toLowerCase()) + ").");
            } else {
                addToChatList("server", 0, GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel + ".");
                GameActivity.ShowLongToast(GetStringByName("use_failure_" +  reason + "_required_text") + " " + requiredLevel + ".");
            }
        }
    }

    private void equipFailure(String[] handledCommands) {
        String reason = handledCommands[0];
        int requiredLevel = Integer.parseInt(handledCommands[1]);
        if (reason.equals("skill_level")) {
            String type = handledCommands[2];
            addToChatList("server", 0, GetStringByName("equip_failure_" + reason + "_required_text") + " " + requiredLevel + " (" + GetStringByName("skills_" + type.toLowerCase()) + ").");
            GameActivity.ShowLongToast(GetStringByName("equip_failure_" + reason + "_required_text") + " " + requiredLevel + " (" + GetStringByName("skills_" + type.toLowerCase()) + ").");
        } else {
            addToChatList("server", 0, GetStringByName("equip_failure_" + reason + "_required_text") + " " + requiredLevel + ".");
            GameActivity.ShowLongToast(GetStringByName("equip_failure_" + reason + "_required_text") + " " + requiredLevel + ".");
        }
    }

    /**
     * On success the fields are spell name, spell id and type, where "A" marks an attack.
     */
    private void useSpell(String[] handledCommands) {
        if (Boolean.parseBoolean(handledCommands[0])) {
            // success
            String spellName = handledCommands[1];
            int spellId = Integer.parseInt(handledCommands[2]);
            String spellType = handledCommands[3];
            GameActivity.lastUseSpellAttackOrBuff = spellType;

            // The target is either "x,y" coordinates or an id. An id found in playersHashTable is
            // replaced by the first "|" field of that player's data, so that a player target can
            // be cast at directly.
            String targetString = GameActivity.targetedpvMP;

            //if targetString has no comma and it exists in hash map it's an id
            if (!targetString.contains(",")) {
                if (MapImageView.playersHashTable.containsKey(targetString)) {
                    String playerData = MapImageView.playersHashTable.get(targetString);
                    targetString = playerData.split("\\|")[0];
                }
            }

            //auto cast attack spell if the target's coordinates are known
            boolean autoCastSetting = true;
            // If reading the preference throws, autocasting stays on.
            try {
                autoCastSetting = GetSharedPreferences().getBoolean(GetStringById(R.string.pref_gameplay_auto_cast_attack_spells_key), true);
            } catch (Exception e) {};
            // Casting happens at once only for an attack spell, with autocast enabled and a target
            // resolved to coordinates. Buffs and unresolved targets fall back to the cursor, where
            // tradeSkillCursorType holds the spell id rather than a skill name.
            if ((autoCastSetting == true) &&
                GameActivity.lastUseSpellAttackOrBuff.equals("A") && targetString.contains(",")) {
                GameActivity.checkTargetPreventionAndCastSpell(spellId, targetString);
            } else {
                //switch to the spell cursor (tradeSkillCursorType holds the spell id)
                GameActivity.tradeSkillCursorOn = true;
                GameActivity.tradeSkillCursorType = String.valueOf(spellId);
                ImageView pointerImageView = (ImageView) GameActivity.gameui.findViewById(R.id.gameui_pointer_button);
                pointerImageView.setImageResource(R.drawable.ic_pointer_hand);
            }
        } else {
            // failure
            String reason = handledCommands[1];
            if (reason.equals("spellInCooldown")) {
                String spellName = handledCommands[2];
                double cooldown = Double.parseDouble(handledCommands[3]);
                if (cooldown == 0) cooldown = 0.1; //never show a zero cooldown
                addToChatList("game", 0, GetStringById(R.string.usespell_failure_spell_in_cooldown_text).replace("[SPELL_NAME]", spellName).replace("[COOLDOWN_SECONDS]", String.valueOf(cooldown)));
            } else if (reason.equals("overallInCooldown")) {
                double cooldown = Double.parseDouble(handledCommands[2]);
                if (cooldown == 0) cooldown = 0.1; //never show a zero cooldown
                addToChatList("game", 0, GetStringById(R.string.usespell_failure_overall_cooldown_text).replace("[COOLDOWN_SECONDS]", String.valueOf(cooldown)));
            } else if (reason.equals("notEnoughMana")) {
                String spellName = handledCommands[2];
                int manaCost = Integer.parseInt(handledCommands[3]);
                addToChatList("game", 0, GetStringById(R.string.usespell_failure_mana_cost_text).replace("[SPELL_NAME]", spellName).replace("[MANA_COST]", String.valueOf(manaCost)));
            } else {
                // Any reason not matched above is treated as a level requirement, with the level
                // in field 2.
                int requiredLevel = Integer.parseInt(handledCommands[2]);
                if (reason.equals("skill_level")) {
                    String type = handledCommands[3];
                    addToChatList("server", 0, GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel + " (" + GetStringByName("skills_" + type.toLowerCase()) + ").");
                    GameActivity.ShowLongToast(GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel + " (" + GetStringByName("skills_" + type.toLowerCase()) + ").");
                } else {
                    addToChatList("server", 0, GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel + ".");
                    GameActivity.ShowLongToast(GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel + ".");
                }
            }
        }
    }

    private void castSpell(String[] handledCommands) {
        // Fields 1 and 2 are the caster and the recipient. Equal names mean a self-buff. Otherwise
        // the wording depends on whether this character was the caster.
        if (Boolean.parseBoolean(handledCommands[0])) {
            // success
            String castPlayer = handledCommands[1];
            String buffPlayer = handledCommands[2];
            String spellName = handledCommands[3];
            if (castPlayer.equals(buffPlayer)) {
                //cast on self
                addToChatList("game", 0, GetStringById(R.string.usespell_buff_self_text).replace("[SPELL_NAME]", spellName));
            } else {
                if (GameActivity.characterName.equals(castPlayer)) {
                    //cast on other player
                    addToChatList("game", 0, GetStringById(R.string.usespell_buff_other_text).replace("[BUFF_PLAYER]", buffPlayer).replace("[SPELL_NAME]", spellName));
                } else {
                    //get buff by other player
                    addToChatList("server", 0, GetStringById(R.string.usespell_buff_by_other_text).replace("[SPELL_NAME]", spellName).replace("[BUFF_PLAYER]", castPlayer));
                }
            }
        } else {
            // failure
            String reason = handledCommands[1];
            if (reason.equals("spellInCooldown")) {
                String spellName = handledCommands[2];
                double cooldown = Double.parseDouble(handledCommands[3]);
                addToChatList("game", 0, GetStringById(R.string.usespell_failure_spell_in_cooldown_text).replace("[SPELL_NAME]", spellName).replace("[COOLDOWN_SECONDS]", String.valueOf(cooldown)));
            } else if (reason.equals("overallInCooldown")) {
                double cooldown = Double.parseDouble(handledCommands[2]);
                addToChatList("game", 0, GetStringById(R.string.usespell_failure_overall_cooldown_text).replace("[COOLDOWN_SECONDS]", String.valueOf(cooldown)));
            } else if (reason.equals("noBuffMobNpc")) {
                addToChatList("server", 0, GetStringById(R.string.usespell_failure_buff_mobnpc_text));
            } else if (reason.equals("notEnoughMana")) {
                String spellName = handledCommands[2];
                int manaCost = Integer.parseInt(handledCommands[3]);
                addToChatList("game", 0, GetStringById(R.string.usespell_failure_mana_cost_text).replace("[SPELL_NAME]", spellName).replace("[MANA_COST]", String.valueOf(manaCost)));
            } else if (reason.equals("distanceTooFar")) {
                String spellName = handledCommands[2];
                int distance = Integer.parseInt(handledCommands[3]);
                addToChatList("server", 0, GetStringById(R.string.usespell_failure_not_within_distance_text).replace("[SPELL_NAME]", spellName).replace("[DISTANCE]", String.valueOf(distance)));
            } else if (reason.equals("spellMiss")) {
                String spellName = handledCommands[2];
                addToChatList("game", 0, GetStringById(R.string.usespell_failure_missed_text).replace("[SPELL_NAME]", spellName));
            } else {
                // Any reason not matched above is treated as a level requirement, with the level
                // in field 2.
                int requiredLevel = Integer.parseInt(handledCommands[2]);
                if (reason.equals("skill_level")) {
                    String type = handledCommands[3];
                    addToChatList("server", 0, GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel + " (" + GetStringByName("skills_" + type.toLowerCase()) + ").");
                    GameActivity.ShowLongToast(GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel + " (" + GetStringByName("skills_" + type.toLowerCase()) + ").");
                } else {
                    addToChatList("server", 0, GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel + ".");
                    GameActivity.ShowLongToast(GetStringByName("use_failure_" + reason + "_required_text") + " " + requiredLevel+ ".");
                }
            }
        }
    }

    private void spellsRegisterAction(String[] handledCommands) {
        boolean spellSuccess = Boolean.parseBoolean(handledCommands[0]);
        String spellName = handledCommands[1];
        String outgoingLocation = GetStringById(R.string.myclient_spell_actions_lockedspell);
        if (spellSuccess == true) outgoingLocation = "";
        addToChatList("server", 0, outgoingLocation.replace("[SPELL_NAME]", spellName));
    }

    private void registerUnlock(String[] handledCommands) {
        boolean unlockSuccess = Boolean.parseBoolean(handledCommands[0]);
        String unlockName = handledCommands[1];
        String outgoingString = GetStringById(R.string.myclient_unlock_register_success);
        if (unlockSuccess == false) outgoingString = GetStringById(R.string.myclient_unlock_register_failure);
        addToChatList("server", 0, outgoingString.replace("[UNLOCK_NAME]", unlockName));
    }

    private void registerBoost(String[] handledCommands) {
        String boostString = GetStringById(R.string.myclient_server_boost);
        String boostName = handledCommands[0];
        String boostUtcStartDate = handledCommands[1];
        // Timestamp.valueOf only accepts "yyyy-[m]m-[d]d hh:mm:ss[.f...]" and throws
        // IllegalArgumentException otherwise. Its toString pads month and day and always adds a
        // fraction such as ".0". The normalized form is what getLocalFromUTCDate receives.
        boostUtcStartDate = Timestamp.valueOf(boostUtcStartDate).toString();
        String boostLocalStartDate = GameActivity.getLocalFromUTCDate(boostUtcStartDate);
        String boostUtcEndDate = handledCommands[2];
        boostUtcEndDate = Timestamp.valueOf(boostUtcEndDate).toString();
        String boostLocalEndDate = GameActivity.getLocalFromUTCDate(boostUtcEndDate);
        String boostWhat = handledCommands[3];
        // The rate is a multiplier shown as a whole percent, truncated by the int cast. For
        // example, 1.5 shows "150%" and 0.125 shows "12%".
        String boostRate = String.valueOf((int)(Double.parseDouble(handledCommands[4])*100)) + "%";

        boostString = boostString.replace("[CHARACTER_NAME]", boostName).replace("[START]", boostLocalStartDate).replace("[END]", boostLocalEndDate).replace("[TYPE]", boostWhat).replace("[RATE]", boostRate);
        addToChatList("server", 0, boostString);
    }

    private void registerSpell(String[] handledCommands) {
        boolean spellSuccess = Boolean.parseBoolean(handledCommands[0]);
        String spellName = handledCommands[1];
        String outgoingLocation = GetStringById(R.string.myclient_spell_register_success);
        if (spellSuccess == false) outgoingLocation = GetStringById(R.string.myclient_spell_register_failure);
        addToChatList("server", 0, outgoingLocation.replace("[SPELL_NAME]", spellName));
    }

    private void addFactionShard(String[] handledCommands) {
        boolean addFactionSuccess = Boolean.parseBoolean(handledCommands[0]);
        String factionName = handledCommands[1];
        String outgoingString = "";
        if (addFactionSuccess) outgoingString = GetStringById(R.string.myclient_faction_shard_add_success);
        addToChatList("server", 0, outgoingString.replace("[FACTION_NAME]", factionName));
    }

    /**
     * Only the "noWAIInBackpack" failure is reported. Success and other reasons show nothing.
     */
    private void useAction(String[] handledCommands) {
        if (!Boolean.parseBoolean(handledCommands[0])) {
            // failure
            String reason = handledCommands[1];
            if (reason.equals("noWAIInBackpack")) {
                String waiName = handledCommands[2];
                addToChatList("server", 0, GetStringById(R.string.actions_failure_no_weaponarmoritem_backpack_text).replace("[WAI_NAME]", waiName));
            }
        }
    }
}
