package com.melvezo.melvezo;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.MapImageView;
import com.melvezo.helpers.BuffApplied;
import com.melvezo.helpers.BuffAppliedItem;
import com.melvezo.helpers.BuffAppliedSpell;
import com.melvezo.windows.MinimapPanel;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each handler takes the parameters of one command as a string array and writes the result into
 * static state on GameActivity and MapImageView, usually followed by a redraw.
 */
public class MyCommandReceiver implements Runnable {

    private void gameMessage(String[] functionAndParams) {
        // The parameter is a string resource name, looked up locally before it reaches chat.
        addToChatList("game", 0,GetStringByName(functionAndParams[0]));
    }

    private void attack(String[] functionAndParams) {
        // Only "true" and "false" change target state. Any other value just redraws.
        if (functionAndParams[0].equals("true")) {
            GameActivity.targetedpvMP = functionAndParams[1];
        } else if (functionAndParams[0].equals("false")) {
            MapImageView.boundingBoxesToDraw.clear();
        }

        clearAndReaddViewsToMapImageView();
    }

    private void attackOff(final String[] functionAndParams) {
        if (functionAndParams[0].equals("true")) {
            // Clears the target name, its bounding boxes and the target HP bar position together,
            // then redraws.
            GameActivity.targetedpvMP = "";
            MapImageView.boundingBoxesToDraw.clear();
            MapImageView.targetHPBarX = -200;
            MapImageView.targetHPBarY = -200;
        }

        clearAndReaddViewsToMapImageView();
    }

    private void slayed(String[] functionAndParams) {
        GameActivity.targetedpvMP = "";
        MapImageView.boundingBoxesToDraw.clear();
        if (functionAndParams[0].contains(",")) {
        }
    }

    private void attackeeMoved(String[] functionAndParams) {
        // Any value other than "aggroLost" is taken as the new target. That branch does no redraw.
        if (functionAndParams[0].equals("aggroLost")) {
            GameActivity.targetedpvMP = "";
            MapImageView.boundingBoxesToDraw.clear();
            clearAndReaddViewsToMapImageView();
        } else {
            GameActivity.targetedpvMP = functionAndParams[0];
        }
    }

    private void groundMoveOrPickupItem(String[] functionAndParams) {
        // Only a BackpackFull result is handled. The message goes to both chat and a long toast.
        if (functionAndParams[1].equals("BackpackFull")) {
            addToChatList("server",0, GetStringById(R.string.myclient_backpackfull_text));
            GameActivity.ShowLongToast(GetStringById(R.string.myclient_backpackfull_text));
        }
    }

    private void updateEntityLocations(final String[] functionAndParams) {
        // Every message is a full snapshot. All six tables are emptied, so anything not listed
        // again disappears from the map.
        MapImageView.mobHashTable.clear();
        MapImageView.npcHashTable.clear();
        MapImageView.lootHashTable.clear();
        MapImageView.tradeskillHashTable.clear();
        MapImageView.corpseHashTable.clear();
        MapImageView.plantingHashTable.clear();

        int offsetCount;
        //Number of mobs
        int aMobs = Integer.parseInt(functionAndParams[1]);
        for (int a=0;a<aMobs;a++) {
            String mobName;
            int mobLevel;
            String mobImage;
            String mobSize;
            String mobX;
            String mobY;
            // Mob records are six fields each, starting at index 2 after the count at index 1.
            // Index 0 is not read here. For a=1 the record spans indices 8 to 13.
            offsetCount = (a*6) + 2;

            mobName = functionAndParams[offsetCount];
            mobLevel = Integer.parseInt(functionAndParams[offsetCount + 1]);
            mobImage = "res/images/monster/monster_" + functionAndParams[offsetCount + 2];
            mobSize = functionAndParams[offsetCount + 3];
            mobX = functionAndParams[offsetCount + 4];
            mobY = functionAndParams[offsetCount + 5];
            MapImageView.mobHashTable.put(mobName,mobLevel + "|" + mobImage + "|" + mobSize + "|" + mobX + "|" + mobY);
        }

        //Each following section starts two fields after the end of the previous one, its count is the second of these
        offsetCount = (aMobs*6) + 2;
        //Number of npcs
        int aNPCs = Integer.parseInt(functionAndParams[offsetCount + 1]);
        // With 2 mobs, offsetCount is 14. The field at 14 is not read, the NPC count is at 15, and
        // seven-field NPC records start at 16.
        for (int b=0;b<aNPCs;b++) {
            String npcName;
            int npcLevel;
            String npcImage;
            String npcSize;
            String npcX;
            String npcY;
            String npcGuildSign;
            int npcOffset = offsetCount + 2 + (b*7);
            npcName = functionAndParams[npcOffset];
            npcLevel = Integer.parseInt(functionAndParams[npcOffset + 1]);
            npcImage = "res/images/npc/npc_" + functionAndParams[npcOffset + 2];
            npcSize = functionAndParams[npcOffset + 3];
            npcX = functionAndParams[npcOffset + 4];
            npcY = functionAndParams[npcOffset + 5];
            npcGuildSign = functionAndParams[npcOffset + 6];
            MapImageView.npcHashTable.put(npcName,npcLevel + "|" + npcImage + "|" + npcSize + "|" + npcX + "|" + npcY + "|" + npcGuildSign);
        }

        // Skips the unread field, the count and the NPC records. For one NPC: 14 + 2 + 1*7 = 23,
        // so the loot count is read at index 24.
        offsetCount += 2 + (aNPCs*7);
        //Number of loot items on the ground
        int aLootItemsOnGround = Integer.parseInt(functionAndParams[offsetCount + 1]);
        for (int c=0;c<aLootItemsOnGround;c++) {
            String itemID;
            String itemImage;
            String itemX;
            String itemY;
            int itemOffset = offsetCount + 2 + (c*5);
            itemID = functionAndParams[itemOffset];
            itemX = functionAndParams[itemOffset + 1];
            itemY = functionAndParams[itemOffset + 2];
            String itemBoundingBoxTopOffset = functionAndParams[itemOffset + 3];
            itemImage = "res/images/" + functionAndParams[itemOffset + 4];
            MapImageView.lootHashTable.put(itemID,itemX + "|" + itemY + "|" + itemBoundingBoxTopOffset + "|" + itemImage);
        }

        offsetCount += 2 + (aLootItemsOnGround*5);
        //Number of tradeskill items
        int aTradeskillItems = Integer.parseInt(functionAndParams[offsetCount + 1]);
        for (int d=0;d<aTradeskillItems;d++) {
            String tradeskillName;
            int tradeskillLevel;
            String tradeskillImage;
            String tradeskillSize;
            String tradeskillX;
            String tradeskillY;
            int tradeskillOffset = offsetCount + 2 + (d*6);
            tradeskillName = functionAndParams[tradeskillOffset];
            tradeskillLevel = Integer.parseInt(functionAndParams[tradeskillOffset + 1]);
            tradeskillImage = "res/images/tradeskill/tradeskill_" + functionAndParams[tradeskillOffset + 2];
            tradeskillSize = functionAndParams[tradeskillOffset + 3];
            tradeskillX = functionAndParams[tradeskillOffset + 4];
            tradeskillY = functionAndParams[tradeskillOffset + 5];
            MapImageView.tradeskillHashTable.put(tradeskillName,tradeskillLevel + "|" + tradeskillImage + "|" + tradeskillSize + "|" + tradeskillX + "|" + tradeskillY);
        }

        offsetCount += 2 + (aTradeskillItems*6);
        //Number of corpses
        int aCorpses = Integer.parseInt(functionAndParams[offsetCount + 1]);
        for (int e=0;e<aCorpses;e++) {
            String corpseName;
            String corpseImage;
            String corpseX;
            String corpseY;
            String corpseGender;
            String corpseRace;
            String corpseState;
            int corpseOffset = offsetCount + 2 + (e*6);
            // Corpse fields arrive as X, name, Y, gender, race, state. In the other sections the
            // name or ID comes first.
            corpseX = functionAndParams[corpseOffset];
            corpseName = functionAndParams[corpseOffset + 1];
            corpseY = functionAndParams[corpseOffset + 2];
            corpseGender = functionAndParams[corpseOffset + 3];
            corpseRace = functionAndParams[corpseOffset + 4];
            corpseState = functionAndParams[corpseOffset + 5];
            if (corpseState.equals("FRESH")) {
                // Only FRESH corpses get a sprite chosen by race and gender. The later states
                // share one image each.
                corpseImage = "res/images/sprite/sprite_" + getLongFormRaceGenderCorpse(corpseRace, corpseGender) + "_dead.png";
            } else if (corpseState.equals("MUSCLES")) {
                corpseImage = "res/images/sprite/sprite_corpse_muscles.png";
            } else if (corpseState.equals("BONES")) {
                corpseImage = "res/images/sprite/sprite_corpse_bones.png";
            } else if (corpseState.equals("GOOP")) {
                corpseImage = "res/images/sprite/sprite_corpse_goop.png";
            } else {
                //REMOVE or any other state is not drawn
                continue;
            }
            //Need to add extra characters because, in the rare chance characters in the same exact location kill a mob that has the same name, then the corpse will not appear for one, it will only appear for one or the other
            MapImageView.corpseHashTable.put(corpseX + "-" + corpseY + "-" + corpseName,"c-" + corpseName + "|" + corpseImage + "|" + corpseY);
        }

        offsetCount += 2 + (aCorpses*6);
        //Number of plantings
        int aPlantings = Integer.parseInt(functionAndParams[offsetCount + 1]);
        for (int f=0;f<aPlantings;f++) {
            String plantingID;
            String plantingImage;
            String plantingX;
            String plantingY;
            String plantingPercentage;
            int plantingOffset = offsetCount + 2 + (f*5);
            plantingID = functionAndParams[plantingOffset];
            plantingImage = "res/images/tradeskill/planting_" + functionAndParams[plantingOffset + 1];
            plantingX = functionAndParams[plantingOffset + 2];
            plantingY = functionAndParams[plantingOffset + 3];
            plantingPercentage = functionAndParams[plantingOffset + 4];
            MapImageView.plantingHashTable.put(plantingID,plantingImage + "|" + plantingX + "|" + plantingY + "|" + plantingPercentage);
        }

        // A failure while rebuilding the views is logged, not thrown, so the tables just filled
        // are kept.
        try {
            clearAndReaddViewsToMapImageView();
        } catch (Exception ex) {
            GameActivity.LoggerWrite("e","MyCommandReceiver",ex.getMessage());
        }
    }

    private void updatePlayerLocations(String[] functionAndParams) {
        // The players table is rebuilt from each message.
        MapImageView.playersHashTable.clear();

        String characterName;
        Short characterX;
        Short characterY;
        // The own name is stored before the player records are read, so the check below can drop
        // this character's own entry.
        GameActivity.characterName = functionAndParams[0];

        // The second field holds both coordinates as "x,y". Each must fit a short, -32768 to
        // 32767, or parseShort throws.
        String[] characterXY = functionAndParams[1].split(",");
        characterX = Short.parseShort(characterXY[0]);
        GameActivity.characterX = characterX;
        characterY = Short.parseShort(characterXY[1]);
        GameActivity.characterY = characterY;

        // Music is picked for the tile under the new position, so this must follow the coordinate
        // update. It is skipped while musicLayer is null.
        if (GameActivity.musicLayer != null) {
            GameActivity.playSoundOrMusic(GameActivity.lookupSoundClipFilename(GameActivity.musicLayer[GameActivity.globalCoordsToCount(GameActivity.characterX, GameActivity.characterY)]),"MUSIC",1.0);
        }

        // Chunks win over split files when both flags are set. Either way the map is refreshed for
        // the new position.
        if (GameActivity.useChunks == true) {
            checkIfWithinAndPossiblyReloadChunkMap();
        } else if (GameActivity.useSplitFiles == true) {
            GameActivity.FillMapSplitFiles();
        }

        GameActivity.characterRace = functionAndParams[2];
        GameActivity.characterGender = functionAndParams[3];
        GameActivity.characterSpriteOverride = functionAndParams[4];
        GameActivity.characterGuildSign = functionAndParams[5];
        GameActivity.characterAllegiance = Integer.parseInt(functionAndParams[6]);
        updateAllegiance(GameActivity.characterAllegiance);

        GameActivity.characterLightModifier = Double.parseDouble(functionAndParams[7]);

        String pX;
        String pY;
        String playerRace;
        String playerGender;
        String playerSpriteOverride;
        String playerEquippedHead;
        String playerEquippedChest;
        String playerEquippedMainhand;
        String playerEquippedOffhand;

        //Number of players (Need to ignore yourself, we're making a hashtable not an arraylist)
        int aPlayers = Integer.parseInt(functionAndParams[8]);
        if (aPlayers != 0) {
            for (int n = 0; n < aPlayers; n++ ) {
                // Player records are ten fields each, starting at index 9 after the count at 8.
                // For n=1 they span indices 19 to 28.
                int playerOffset = (n * 10) + 9;
                characterName  = functionAndParams[playerOffset];

                //characterName is the key, everything else is the value
                playerRace  = functionAndParams[playerOffset + 1];
                playerGender = functionAndParams[playerOffset + 2];
                playerSpriteOverride  = functionAndParams[playerOffset + 3];
                playerEquippedHead  = functionAndParams[playerOffset + 4];
                playerEquippedChest  = functionAndParams[playerOffset + 5];
                playerEquippedMainhand  = functionAndParams[playerOffset + 6];
                playerEquippedOffhand  = functionAndParams[playerOffset + 7];
                pX = functionAndParams[playerOffset + 8];
                pY = functionAndParams[playerOffset + 9];

                if (!characterName.equals(GameActivity.characterName)) {
                    MapImageView.playersHashTable.put(characterName, playerRace + "|" + playerGender + "|" + playerSpriteOverride + "|" + playerEquippedHead + "|" + playerEquippedChest + "|" + playerEquippedMainhand + "|" + playerEquippedOffhand + "|" + pX + "|" + pY);
                }
            }
        }

        clearAndReaddViewsToMapImageView();

        //Minimap
        if (MinimapPanel.isViewVisible == true) {
            // The minimap is repainted only while its panel is visible.
            GameActivity.minimapPanel.RepaintMinimap();
        }
    }

    private void updateObjectLocations(String[] functionAndParams) {
        MapImageView.mapObjectHashTable.clear();

        int offsetCount = 0;
        //Number of objects
        int aMobs = Integer.parseInt(functionAndParams[offsetCount]);
        for (int a=0;a<aMobs;a++) {
            // The object count is at index 0, and each object takes five fields starting at index
            // 1. For a=1 they are indices 6 to 10.
            offsetCount = (a*5);
            String objectID = functionAndParams[offsetCount + 1];
            String objectImage = "res/images/object/object_" + functionAndParams[offsetCount + 2];
            String objectX = functionAndParams[offsetCount + 3];
            String objectY = functionAndParams[offsetCount + 4];
            String objectBoundingBoxLeftOffset = functionAndParams[offsetCount + 5];
            MapImageView.mapObjectHashTable.put(objectID,objectImage + "|" + objectX + "|" + objectY + "|" + objectBoundingBoxLeftOffset);
        }
        clearAndReaddViewsToMapImageView();
    }

    private void buffsAppliedData(String[] functionAndParams) {
        // Each message replaces the whole buff list. The old timer is cancelled so only one
        // countdown decrements these entries.
        MapImageView.buffsAppliedHashTable.clear();
        //Destroy the previous one
        if (MapImageView.buffAppliedTimer != null) {
            MapImageView.buffAppliedTimer.cancel();
        }

        int aBuffs = Integer.parseInt(functionAndParams[0]);
        int iterateCount = 1;

        for (int n = 0; n < aBuffs; n++ ) {
            String type;
            int buffID;
            BuffAppliedItem bai;
            BuffAppliedSpell bas;

            // Each record starts with a type and an ID. An item has 32 more fields (34 in all) and
            // a spell has 33 (35 in all). Any other type reads only the two header fields and adds
            // no entry.
            type = functionAndParams[iterateCount++];
            buffID = Integer.parseInt(functionAndParams[iterateCount++]);

            ImageView iv = new ImageView(GetActiveActivity());

            if (type.equals("I")) {
                bai = new BuffAppliedItem();
                bai.setName(functionAndParams[iterateCount++]);
                bai.setDescription(functionAndParams[iterateCount++]);
                bai.setFilename("res/images/item/item_" + functionAndParams[iterateCount++]);
                bai.setRarity(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setSell_price(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setWeight(Double.parseDouble(functionAndParams[iterateCount++]));
                bai.setStrength_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setConstitution_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setDexterity_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setIntelligence_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setLevel_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setSkill_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setSkill_requirement_type(functionAndParams[iterateCount++]);
                bai.setSlot(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setDuration(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setHealth_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setMana_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setSkill_type(functionAndParams[iterateCount++]);
                bai.setSkill_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setStrength_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setConstitution_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setDexterity_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setIntelligence_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setArmor_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setElemental_armor_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setDamage_increase_percent(Double.parseDouble(functionAndParams[iterateCount++]));
                bai.setElemental_damage_increase_percent(Double.parseDouble(functionAndParams[iterateCount++]));
                bai.setExp_increase_percent(Double.parseDouble(functionAndParams[iterateCount++]));
                bai.setGold_increase_percent(Double.parseDouble(functionAndParams[iterateCount++]));
                bai.setLuck_increase_percent(Double.parseDouble(functionAndParams[iterateCount++]));
                bai.setLight_modifier_percent(functionAndParams[iterateCount++]);
                bai.setDuration_remaining(Integer.parseInt(functionAndParams[iterateCount++]));
                bai.setLeftX(0);
                bai.setRightX(0);
                bai.setTopY(0);
                bai.setBottomY(0);
                // GIFs are loaded by Glide from the app's external files directory and scaled to
                // one tile. Other images come from BitmapStore.
                if (bai.getFilename().endsWith(".gif")) {
                    GlideApp.with(GetActiveActivity()).load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + bai.getFilename())).override(MapImageView.dpTileSize, MapImageView.dpTileSize).into(iv);
                } else {
                    Bitmap bitmap = BitmapStore.get().getBitmap(bai.getFilename());
                    iv.setImageBitmap(bitmap);
                }
                bai.setBuffImageView(iv);
                // Keys are 1-based, in the order the buffs arrive.
                MapImageView.buffsAppliedHashTable.put(n + 1,bai);
            } else if (type.equals("S")) {
                bas = new BuffAppliedSpell();
                bas.setName(functionAndParams[iterateCount++]);
                bas.setDescription(functionAndParams[iterateCount++]);
                bas.setFilename("res/images/spell/spell_" + functionAndParams[iterateCount++]);
                bas.setStrength_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setConstitution_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setDexterity_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setIntelligence_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setLevel_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setSkill_requirement(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setElemental_type(functionAndParams[iterateCount++]);
                bas.setElemental_hit_min(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setElemental_hit_max(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setDistance(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setCooldown(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setMana_cost(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setDuration(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setHealth_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setMana_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setSkill_type(functionAndParams[iterateCount++]);
                bas.setSkill_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setStrength_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setConstitution_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setDexterity_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setIntelligence_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setArmor_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setElemental_armor_increase(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setDamage_increase_percent(Double.parseDouble(functionAndParams[iterateCount++]));
                bas.setElemental_damage_increase_percent(Double.parseDouble(functionAndParams[iterateCount++]));
                bas.setExp_increase_percent(Double.parseDouble(functionAndParams[iterateCount++]));
                bas.setGold_increase_percent(Double.parseDouble(functionAndParams[iterateCount++]));
                bas.setLuck_increase_percent(Double.parseDouble(functionAndParams[iterateCount++]));
                bas.setLight_modifier_percent(functionAndParams[iterateCount++]);
                bas.setDuration_remaining(Integer.parseInt(functionAndParams[iterateCount++]));
                bas.setLeftX(0);
                bas.setRightX(0);
                bas.setTopY(0);
                bas.setBottomY(0);
                if (bas.getFilename().endsWith(".gif")) {
                    GlideApp.with(GetActiveActivity()).load(new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + bas.getFilename())).override(MapImageView.dpTileSize, MapImageView.dpTileSize).into(iv);
                } else {
                    Bitmap bitmap = BitmapStore.get().getBitmap(bas.getFilename());
                    iv.setImageBitmap(bitmap);
                }
                bas.setBuffImageView(iv);
                MapImageView.buffsAppliedHashTable.put(n + 1,bas);
            }
        } //end n loop

        //Start the timer to cycle through hashtable to see if any of the buffs ran out
        MapImageView.buffAppliedTimer = new Timer();
        // Delay 0 and period 1000 ms: the first tick runs at once, then once per second on the
        // Timer's own thread, not the UI thread.
        MapImageView.buffAppliedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int changedSomething = 0;
                for (Map.Entry<Integer,BuffApplied> entry : MapImageView.buffsAppliedHashTable.entrySet()) {
                    int key = entry.getKey();
                    // duration_remaining counts seconds, since the timer fires every 1000 ms.
                    // 86400*7 is 604800, a week; 86400 is a day; 3600 is an hour. A redraw is
                    // requested at those marks, at each whole minute, and every second under a
                    // minute.
                    int duration_remaining = entry.getValue().getDuration_remaining();

                    // Each tick decrements by one, but the checks below use the value read before
                    // it. A buff at 2 shows 1, then 0, and is removed on the third tick, when 0 is
                    // read.
                    MapImageView.buffsAppliedHashTable.get(key).setDuration_remaining(duration_remaining-1);
                    //Change likely
                    if ((duration_remaining == 86400*7) || (duration_remaining == 86400) || (duration_remaining == 3600) || (duration_remaining == 60) || ((duration_remaining >= 1) && (duration_remaining < 60))) {
                        changedSomething = 1;
                    }

                    //If 60 sec or more, let's check every minute
                    if (duration_remaining % 60 == 0) {
                        changedSomething = 1;
                    }

                    //If ran out, remove and queue up for redraw
                    if (duration_remaining <= 0) {
                        changedSomething = 1;
                        MapImageView.buffsAppliedHashTable.remove(key);
                    }
                }

                // View changes are posted to the UI thread because this code runs on the Timer
                // thread.
                if (changedSomething == 1) {
                    //update view with drawable canvas
                    GetActiveActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MapImageView.redrawBuffs = true;
                            GameActivity.mapImageView.invalidate();
                        }
                    });//end runOnUiThread
                }

                // The timer stops itself once every buff is gone. With zero buffs it stops on its
                // first tick.
                if (MapImageView.buffsAppliedHashTable.isEmpty()) {
                    MapImageView.buffAppliedTimer.cancel();
                }
            }
        }, 0, 1000);

        // Requests a redraw even if the first tick hits no threshold, so the replaced list always
        // shows.
        GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MapImageView.redrawBuffs = true;
                GameActivity.mapImageView.invalidate();
            }
        });//end runOnUiThread
    }

    private void updatePlayerHealthAndMana(String[] functionAndParams) {
        // Health and mana are kept as the raw strings and passed on unparsed.
        GameActivity.characterHealth = functionAndParams[0];

        GameActivity.characterMana = functionAndParams[1];

        updateHealthValues(functionAndParams[0]);
        updateManaValues(functionAndParams[1]);
    }
}
