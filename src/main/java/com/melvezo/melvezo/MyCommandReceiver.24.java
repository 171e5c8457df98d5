package com.melvezo.melvezo;

import android.widget.ImageView;
import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.MinimapPanel;
import java.sql.Timestamp;

// This file shows one part of the MyCommandReceiver class. It holds the handlers that
// process player death, loot drops, modal messages, server event rates and server messages.
// Members used here that are declared elsewhere in the class:
//   public static String GetStringById(int i)
//   public static String GetStringByName(String s)
//   private void updateAllegiance(int characterAllegiance)
//   public void addToChatList(String type, int boldLength, String message)
//   private void updateWeightValues(String characterWeight)
//   private void updateHealthValues(String characterHealth)
//   private void updateManaValues(String characterMana)
//   public void checkIfWithinAndPossiblyReloadChunkMap()
//   public static String replaceDynamicQuestLootGuildGMDEVValuesOrderless(String s, String[] ss)
//   private void ShowPopupWindow(String s, String s1, String s2, String s3)
public class MyCommandReceiver implements Runnable {

    /**
     * characterData holds name, "x,y", race, gender, sprite override, guild sign, allegiance,
     * health, mana, weight and underground flag at indexes 0 to 10, so it needs at least 11
     * entries or this throws partway through.
     */
    private void youDied(String[] characterData) {

        // lastDeathspot
        MinimapPanel.lastDeathSpot = GameActivity.characterX + "," + GameActivity.characterY;

        GameActivity.playSoundOrMusic("game_death.mp3", "SFX", 1.0d);

        GameActivity.characterName = characterData[0];

        String[] xy = characterData[1].split(",");

        // The death spot was stored above from the old coordinates, so it must be recorded before
        // these lines overwrite them. Each coordinate must parse as a short (-32768 to 32767), or
        // NumberFormatException stops the handler with the name already changed.
        GameActivity.characterX = Short.parseShort(xy[0]);
        GameActivity.characterY = Short.parseShort(xy[1]);

        // change music since we died
        GameActivity.playSoundOrMusic(GameActivity.lookupSoundClipFilename(GameActivity.musicLayer[GameActivity.globalCoordsToCount(GameActivity.characterX, GameActivity.characterY)]), "MUSIC", 1.0d);

        // The music lookup and the map reload below use the new position, so they must stay after
        // the coordinate update.
        GameActivity.playSoundOrMusic(GameActivity.lookupSoundClipFilename(GameActivity.musicLayer[GameActivity.globalCoordsToCount(GameActivity.characterX, GameActivity.characterY)]), "MUSIC", 1.0d);

        // Chunked maps take priority over split files, and if neither mode is on the map is not
        // reloaded here.
        if (GameActivity.useChunks) {
            checkIfWithinAndPossiblyReloadChunkMap();
        } else if (GameActivity.useSplitFiles) {
            GameActivity.FillMapSplitFiles();
        }

        GameActivity.characterRace = characterData[2];
        GameActivity.characterGender = characterData[3];
        GameActivity.characterSpriteOverride = characterData[4];
        GameActivity.characterGuildSign = characterData[5];
        GameActivity.characterAllegiance = Integer.parseInt(characterData[6]);

        GameActivity.characterHealth = characterData[7];
        GameActivity.characterMana = characterData[8];
        GameActivity.characterWeight = characterData[9];
        GameActivity.characterUnderground = Boolean.parseBoolean(characterData[10]);

        // minimap stuff
        GameActivity.minimapPanel.ShowPopupMinimap(GameActivity.gameActivityRelativeLayout);
        MinimapPanel.isViewVisible = true;

        // The update helpers run after the GameActivity fields are stored, so they see the respawn
        // values and not the pre-death ones.
        updateAllegiance(GameActivity.characterAllegiance);
        updateHealthValues(GameActivity.characterHealth);
        updateManaValues(GameActivity.characterMana);
        updateWeightValues(GameActivity.characterWeight);

        GameActivity.commandReceiver.addToChatList("server", 0, GetStringById(R.string.myclient_player_death));

        // Closing windows and clearing the target and bounding boxes drops state that belonged to
        // the old position.
        GameActivity.closeWindowsForWalkingOrDeath();

        GameActivity.targetedpvMP = "";

        MapImageView.boundingBoxesToDraw.clear();

        // The pointer button image is set to match attack mode being turned off, so these two
        // steps stay together.
        GameActivity.inAttackMode = false;

        ((ImageView) GameActivity.gameui.findViewById(R.id.gameui_pointer_button)).setImageResource(R.drawable.ic_pointer_attack_off);

        if (MinimapPanel.isViewVisible) {
            GameActivity.minimapPanel.RepaintMinimap();
        }
    }

    /**
     * Each entry is substituted for [WA_NAME] to give one chat line per dropped entry, and an
     * empty array adds nothing.
     */
    private void lootDropDeath(String[] messageContent) {

        for (String s : messageContent) {
            addToChatList("server", 0, GetStringById(R.string.myclient_player_death_looted_drop).replace("[WA_NAME]", s));
        }
    }

    private void unlootDropDeath(String[] messageContent) {

        for (String s : messageContent) {
            // "++PROTECT++" is a marker and not a name: it shows the protect message, and every
            // other entry goes through the [WA_NAME] template.
            if (s.equals("++PROTECT++")) {
                addToChatList("server", 0, GetStringById(R.string.myclient_player_death_protect_drop));
            } else {
                addToChatList("server", 0, GetStringById(R.string.myclient_player_death_unlooted_drop).replace("[WA_NAME]", s));
            }
        }
    }

    /**
     * Both entries are string resource names, and entry 0 is used as the toast text as well as an
     * argument to the popup.
     */
    private void modalMessage(String[] messageContent) {
        GameActivity.ShowLongToast(GetStringByName(messageContent[0]));

        ShowPopupWindow(GetStringByName(messageContent[1]), GetStringByName(messageContent[0]), GetStringById(R.string.general_popup_button_ok), "n");
    }

    // Each event field is "n" or a dash-separated start date, end date, type and rate multiplier.
    private void serverRates(String[] messageContent) {

        // stays true while no event is active
        boolean didSend = true;

        // exp
        MapImageView.expRate = Double.parseDouble(messageContent[0]);

        // messageContent holds 35 fields, 5 per category in the order exp, gold, luck, grim,
        // putrid, boss, wikiunlock: the rate, the server event, the item event, and then the
        // server and item expiry seconds. Category k starts at index 5*k.
        if (!messageContent[1].equals("n")) {

            didSend = false;

            // The split on "-" also cuts through the dates, so chunks 0-2 and 3-5 are joined back
            // into each timestamp. The type and multiplier must contain no dash, or the chunk
            // indexes shift.
            String[] chunks = messageContent[1].split("-");

            // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form and throws
            // IllegalArgumentException otherwise. Its toString output always carries a fractional
            // part such as ".0".
            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            // The int cast truncates the multiplier times 100: 1.5 gives "150%", and 0.255 gives
            // 25.5, which prints as "25%".
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            // The result has the form "<start>-<end> - <type> (<percent>)".
            MapImageView.expRateServerString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            // With no event, the display string is the literal "n" itself and not an empty string.
            MapImageView.expRateServerString = messageContent[1];
        }

        // This is the same event format as the server slot, stored in the item string.
        if (!messageContent[2].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[2].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.expRateItemString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.expRateItemString = messageContent[2];
        }

        int secondsExpServer = Integer.parseInt(messageContent[3]);

        // -1 means no expiry notice is sent. Any other value, including 0, is posted to chat and
        // shown as a toast.
        if (secondsExpServer != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsExpServer + " " + GetStringById(R.string.myclient_server_events_exp_server_expiring));
            GameActivity.ShowLongToast(secondsExpServer + " " + GetStringById(R.string.myclient_server_events_exp_server_expiring));
        }

        int secondsExpItem = Integer.parseInt(messageContent[4]);

        if (secondsExpItem != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsExpItem + " " + GetStringById(R.string.myclient_server_events_exp_item_expiring));
            GameActivity.ShowLongToast(secondsExpItem + " " + GetStringById(R.string.myclient_server_events_exp_item_expiring));
        }

        // gold
        MapImageView.goldRate = Double.parseDouble(messageContent[5]);

        // Gold repeats the exp layout at indexes 5-9. Luck, grim, putrid, boss and wikiunlock
        // follow at 10, 15, 20, 25 and 30.
        if (!messageContent[6].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[6].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.goldRateServerString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.goldRateServerString = messageContent[6];
        }

        if (!messageContent[7].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[7].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.goldRateItemString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.goldRateItemString = messageContent[7];
        }

        int secondsGoldServer = Integer.parseInt(messageContent[8]);

        if (secondsGoldServer != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsGoldServer + " " + GetStringById(R.string.myclient_server_events_gold_server_expiring));
            GameActivity.ShowLongToast(secondsGoldServer + " " + GetStringById(R.string.myclient_server_events_gold_server_expiring));
        }

        int secondsGoldItem = Integer.parseInt(messageContent[9]);

        if (secondsGoldItem != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsGoldItem + " " + GetStringById(R.string.myclient_server_events_gold_item_expiring));
            GameActivity.ShowLongToast(secondsGoldItem + " " + GetStringById(R.string.myclient_server_events_gold_item_expiring));
        }

        // luck
        MapImageView.luckRate = Double.parseDouble(messageContent[10]);

        if (!messageContent[11].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[11].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.luckRateServerString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.luckRateServerString = messageContent[11];
        }

        if (!messageContent[12].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[12].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.luckRateItemString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.luckRateItemString = messageContent[12];
        }

        int secondsLuckServer = Integer.parseInt(messageContent[13]);

        if (secondsLuckServer != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsLuckServer + " " + GetStringById(R.string.myclient_server_events_luck_server_expiring));
            GameActivity.ShowLongToast(secondsLuckServer + " " + GetStringById(R.string.myclient_server_events_luck_server_expiring));
        }

        int secondsLuckItem = Integer.parseInt(messageContent[14]);

        if (secondsLuckItem != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsLuckItem + " " + GetStringById(R.string.myclient_server_events_luck_item_expiring));
            GameActivity.ShowLongToast(secondsLuckItem + " " + GetStringById(R.string.myclient_server_events_luck_item_expiring));
        }

        // grim
        MapImageView.grimRate = Double.parseDouble(messageContent[15]);

        if (!messageContent[16].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[16].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.grimRateServerString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.grimRateServerString = messageContent[16];
        }

        if (!messageContent[17].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[17].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.grimRateItemString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.grimRateItemString = messageContent[17];
        }

        int secondsGrimServer = Integer.parseInt(messageContent[18]);

        if (secondsGrimServer != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsGrimServer + " " + GetStringById(R.string.myclient_server_events_grim_server_expiring));
            GameActivity.ShowLongToast(secondsGrimServer + " " + GetStringById(R.string.myclient_server_events_grim_server_expiring));
        }

        int secondsGrimItem = Integer.parseInt(messageContent[19]);

        if (secondsGrimItem != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsGrimItem + " " + GetStringById(R.string.myclient_server_events_grim_item_expiring));
            GameActivity.ShowLongToast(secondsGrimItem + " " + GetStringById(R.string.myclient_server_events_grim_item_expiring));
        }

        // putrid
        MapImageView.putridRate = Double.parseDouble(messageContent[20]);

        if (!messageContent[21].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[21].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.putridRateServerString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.putridRateServerString = messageContent[21];
        }

        if (!messageContent[22].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[22].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.putridRateItemString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.putridRateItemString = messageContent[22];
        }

        int secondsPutridServer = Integer.parseInt(messageContent[23]);

        if (secondsPutridServer != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsPutridServer + " " + GetStringById(R.string.myclient_server_events_putrid_server_expiring));
            GameActivity.ShowLongToast(secondsPutridServer + " " + GetStringById(R.string.myclient_server_events_putrid_server_expiring));
        }

        int secondsPutridItem = Integer.parseInt(messageContent[24]);

        if (secondsPutridItem != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsPutridItem + " " + GetStringById(R.string.myclient_server_events_putrid_item_expiring));
            GameActivity.ShowLongToast(secondsPutridItem + " " + GetStringById(R.string.myclient_server_events_putrid_item_expiring));
        }

        // boss
        MapImageView.bossRate = Double.parseDouble(messageContent[25]);

        if (!messageContent[26].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[26].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.bossRateServerString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.bossRateServerString = messageContent[26];
        }

        if (!messageContent[27].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[27].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.bossRateItemString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.bossRateItemString = messageContent[27];
        }

        int secondsBossServer = Integer.parseInt(messageContent[28]);

        if (secondsBossServer != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsBossServer + " " + GetStringById(R.string.myclient_server_events_boss_server_expiring));
            GameActivity.ShowLongToast(secondsBossServer + " " + GetStringById(R.string.myclient_server_events_boss_server_expiring));
        }

        int secondsBossItem = Integer.parseInt(messageContent[29]);

        if (secondsBossItem != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsBossItem + " " + GetStringById(R.string.myclient_server_events_boss_item_expiring));
            GameActivity.ShowLongToast(secondsBossItem + " " + GetStringById(R.string.myclient_server_events_boss_item_expiring));
        }

        // wikiunlock
        MapImageView.wikiUnlockRate = Double.parseDouble(messageContent[30]);

        if (!messageContent[31].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[31].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.wikiUnlockRateServerString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.wikiUnlockRateServerString = messageContent[31];
        }

        if (!messageContent[32].equals("n")) {

            didSend = false;

            String[] chunks = messageContent[32].split("-");

            String date_start = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[0] + "-" + chunks[1] + "-" + chunks[2]).toString());
            String date_end = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(chunks[3] + "-" + chunks[4] + "-" + chunks[5]).toString());

            String type = chunks[6];
            String percentage = ((int) (Double.parseDouble(chunks[7]) * 100d)) + "%";

            MapImageView.wikiUnlockRateItemString = date_start + "-" + date_end + " - " + type + " (" + percentage + ")";
        } else {
            MapImageView.wikiUnlockRateItemString = messageContent[32];
        }

        int secondsWikiServer = Integer.parseInt(messageContent[33]);

        if (secondsWikiServer != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsWikiServer + " " + GetStringById(R.string.myclient_server_events_wikiunlock_server_expiring));
            GameActivity.ShowLongToast(secondsWikiServer + " " + GetStringById(R.string.myclient_server_events_wikiunlock_server_expiring));
        }

        int secondsWikiItem = Integer.parseInt(messageContent[34]);

        if (secondsWikiItem != -1) {
            GameActivity.commandReceiver.addToChatList("server", 0, secondsWikiItem + " " + GetStringById(R.string.myclient_server_events_wikiunlock_item_expiring));
            GameActivity.ShowLongToast(secondsWikiItem + " " + GetStringById(R.string.myclient_server_events_wikiunlock_item_expiring));
        }

        // announce only when at least one event is active
        if (!didSend) {
            String s = GetStringById(R.string.myclient_server_active_events);
            GameActivity.commandReceiver.addToChatList("server", 0, s);
            GameActivity.ShowLongToast(s);
        }
    }


    private void serverMessages(String[] messageContent) {

        // Messages are separated by "-", so one message cannot contain a dash. String.split drops
        // trailing empty pieces, so "a-b-" gives two lines. A leading dash or an empty field still
        // produces one empty line.
        String[] messages = messageContent[0].split("-");

        for (String m : messages) {
            // The whole message length is passed as boldLength.
            addToChatList("server", m.length(), m);
        }
    }

    private void serverMessage(String[] messageContent) {

        // The field is a string resource name and not literal text. This message goes to both chat
        // and a toast.
        String s = GetStringByName(messageContent[0]);

        addToChatList("server", s.length(), s);
        GameActivity.ShowLongToast(s);
    }

    private void serverMessageDynamic(String[] messageContent) {

        String base = GetStringByName(messageContent[0]);
        String[] messageDynaContent;

        // The values replace placeholders in the looked-up template and are split on "-", so no
        // value can contain a dash.
        String[] messagesDynaContent = messageContent[1].split("-");

        messageDynaContent = new String[messagesDynaContent.length];

        for (int i = 0; i < messagesDynaContent.length; i++) {
            messageDynaContent[i] = messagesDynaContent[i];
        }

        // Unlike serverMessage, the result goes only to chat and is not shown as a toast.
        String s = replaceDynamicQuestLootGuildGMDEVValuesOrderless(base, messageDynaContent);

        addToChatList("server", s.length(), s);
    }
}
