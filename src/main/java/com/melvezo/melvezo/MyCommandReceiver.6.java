package com.melvezo.melvezo;

import android.widget.EditText;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.GMDEVControlPanel;
import com.melvezo.windows.MailboxPanel;
import com.melvezo.windows.SkillsPanel;
import java.sql.Timestamp;

/*
 * Handlers that apply server command data to the skills, character, GM control, name-change and
 * mailbox windows, and refresh those windows afterwards.
 */
public class MyCommandReceiver implements Runnable {

    private void skillsWindow(String[] data) {

        int i;

        // All seven lists are cleared together and refilled in the same order, so index i refers
        // to one skill in every list.
        SkillsPanel.skillsHolderFilename.clear();
        SkillsPanel.skillsHolderName.clear();
        SkillsPanel.skillsHolderExpForCurrentLevel.clear();
        SkillsPanel.skillsHolderExp.clear();
        SkillsPanel.skillsHolderExpForNextLevel.clear();
        SkillsPanel.skillsHolderLevel.clear();
        SkillsPanel.skillsHolderLevelBonus.clear();

        // Seven fields per skill. Integer division drops a trailing partial record: 23 fields give
        // 3 skills and ignore the last 2.
        SkillsPanel.skillsLength = data.length / 7;

        for (i = 0; i < SkillsPanel.skillsLength; i++) {
            SkillsPanel.skillsHolderFilename.add("res/images/gui/gui_skills_" + data[i * 7]);
            SkillsPanel.skillsHolderName.add(GetStringByName("skills_" + data[(i * 7) + 1].toLowerCase()));
            // Integer.valueOf throws NumberFormatException on a non-numeric field, and that leaves
            // the lists partly filled.
            SkillsPanel.skillsHolderExpForCurrentLevel.add(Integer.valueOf(data[(i * 7) + 2]));
            SkillsPanel.skillsHolderExp.add(Integer.valueOf(data[(i * 7) + 3]));
            SkillsPanel.skillsHolderExpForNextLevel.add(Integer.valueOf(data[(i * 7) + 4]));
            SkillsPanel.skillsHolderLevel.add(Integer.valueOf(data[(i * 7) + 5]));
            SkillsPanel.skillsHolderLevelBonus.add(Integer.valueOf(data[(i * 7) + 6]));
        }

        // The window opens only when the player asked for it or it is already showing. Resetting
        // askedForSkills keeps later unsolicited updates from popping it up.
        if (GameActivity.askedForSkills || SkillsPanel.isViewVisible) {
            if (SkillsPanel.isViewVisible) {
                GameActivity.skillsPanel.RepaintSkills();
            } else {
                GameActivity.skillsPanel.ShowPopupSkills(GameActivity.gameActivityRelativeLayout);
            }
            SkillsPanel.isViewVisible = true;
            GameActivity.askedForSkills = false;
        }

    }

    private void singleSkillsWindow(String[] commandData) {

        String mfilename;
        String mskillName;
        int mexpForCurrentLevel;
        int mexp;
        int mexpForNextLevel;
        int mlevel;
        int mlevelBonus;
        int mtotalExp;
        int mlevelOverall;
        int mexpAtCurrentLvl;
        int mexpAtNextLvl;
        int i;

        // "Overall" skips the per-skill update, but fields 7 to 10 are still read below, so even
        // an Overall message needs at least 11 entries.
        if (!(commandData[1].equals("Overall"))) {

            mfilename = "res/images/gui/gui_skills_" + commandData[0];
            mskillName = GetStringByName("skills_" + commandData[1].toLowerCase());
            mexpForCurrentLevel = Integer.parseInt(commandData[2]);
            mexp = Integer.parseInt(commandData[3]);
            mexpForNextLevel = Integer.parseInt(commandData[4]);
            mlevel = Integer.parseInt(commandData[5]);
            mlevelBonus = Integer.parseInt(commandData[6]);

            // The match is on the localized name, because skillsWindow stored GetStringByName
            // results. An unknown skill updates nothing and is never appended. The loop relies on
            // skillsLength still matching the list sizes.
            for (i = 0; i < SkillsPanel.skillsLength; i++) {
                if (mskillName.equals(SkillsPanel.skillsHolderName.get(i))) {
                    SkillsPanel.skillsHolderFilename.set(i, mfilename);
                    SkillsPanel.skillsHolderName.set(i, mskillName);
                    SkillsPanel.skillsHolderExpForCurrentLevel.set(i, mexpForCurrentLevel);
                    SkillsPanel.skillsHolderExp.set(i, mexp);
                    SkillsPanel.skillsHolderExpForNextLevel.set(i, mexpForNextLevel);
                    SkillsPanel.skillsHolderLevel.set(i, mlevel);
                    SkillsPanel.skillsHolderLevelBonus.set(i, mlevelBonus);
                    break;
                }
            }

            if (GameActivity.askedForSkills || SkillsPanel.isViewVisible) {
                if (SkillsPanel.isViewVisible) {
                    GameActivity.skillsPanel.RepaintSkills();
                } else {
                    GameActivity.skillsPanel.ShowPopupSkills(GameActivity.gameActivityRelativeLayout);
                }
                SkillsPanel.isViewVisible = true;
                GameActivity.askedForSkills = false;
            }

        }

        // The overall totals are applied for every message, whether it is for a single skill or
        // for Overall.
        mtotalExp = Integer.parseInt(commandData[7]);
        mlevelOverall = Integer.parseInt(commandData[8]);
        mexpAtCurrentLvl = Integer.parseInt(commandData[9]);
        mexpAtNextLvl = Integer.parseInt(commandData[10]);

        CharacterPanel.lblTotalExpVal = mtotalExp;
        CharacterPanel.lblLevelVal = mlevelOverall;
        CharacterPanel.lblExpAtCurrentLvlVal = mexpAtCurrentLvl;
        CharacterPanel.lblExpAtNextLvlVal = mexpAtNextLvl;

        // The same rule as for skills applies: refresh only when the character window was
        // requested or is already open.
        if (GameActivity.askedForCharacter || CharacterPanel.isViewVisible) {
            if (CharacterPanel.isViewVisible) {
                GameActivity.characterPanel.RepaintCharacter();
            } else {
                GameActivity.characterPanel.ShowPopupCharacter(GameActivity.gameActivityRelativeLayout);
            }
            CharacterPanel.isViewVisible = true;
            GameActivity.askedForCharacter = false;
        }

        // The exp bar is refreshed every time, whether or not the character window is showing.
        updateGameUIExpBar();

    }

    private void gmdevcontrolWindowMisc(String[] data) {
        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.gmDevControlPanel.RepaintGmDevControl();
            }
        });
    }

    private void gmdevcontrolWindowTeleport(String[] data) {

        String[] splitData;
        int i;

        GMDEVControlPanel.teleportFavoritesHolderName.clear();
        GMDEVControlPanel.teleportFavoritesHolderCoordinates.clear();

        GMDEVControlPanel.teleportFavoritesCount = Integer.parseInt(data[0]);

        // data[1] holds dash-separated name/coordinate pairs, so neither field may contain '-' or
        // the pairs shift. It must hold at least 2 × count parts. With a count of 0, both loops
        // are skipped.
        splitData = data[1].split("-");

        // The lists are first sized to count with placeholders so the indexed set calls below stay
        // in range.
        for (i = 0; i < GMDEVControlPanel.teleportFavoritesCount; i++) {
            GMDEVControlPanel.teleportFavoritesHolderName.add(i, "");
            GMDEVControlPanel.teleportFavoritesHolderCoordinates.add(i, "");
        }

        for (i = 0; i < GMDEVControlPanel.teleportFavoritesCount; i++) {
            GMDEVControlPanel.teleportFavoritesHolderName.set(i, splitData[i * 2]);
            GMDEVControlPanel.teleportFavoritesHolderCoordinates.set(i, splitData[(i * 2) + 1]);
        }

        // The repaint is posted to the UI thread, which is the only thread allowed to touch the
        // views.
        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.gmDevControlPanel.RepaintGmDevControl();
            }
        });
    }

    /**
     * The message carries two independent blocks: NPCs in data[0..1] and mobs in data[2..3], each
     * as a count plus dash-separated level/name pairs.
     */
    private void gmdevcontrolWindowSpawn(String[] data) {

        String[] splitData;
        int i;

        GMDEVControlPanel.spawnNPCHolderLevel.clear();
        GMDEVControlPanel.spawnNPCHolderName.clear();

        GMDEVControlPanel.spawnNPCCount = Integer.parseInt(data[0]);

        splitData = data[1].split("-");

        for (i = 0; i < GMDEVControlPanel.spawnNPCCount; i++) {
            GMDEVControlPanel.spawnNPCHolderLevel.add(i, "");
            GMDEVControlPanel.spawnNPCHolderName.add(i, "");
        }

        for (i = 0; i < GMDEVControlPanel.spawnNPCCount; i++) {
            GMDEVControlPanel.spawnNPCHolderLevel.set(i, splitData[i * 2]);
            GMDEVControlPanel.spawnNPCHolderName.set(i, splitData[(i * 2) + 1]);
        }

        GMDEVControlPanel.spawnMobHolderLevel.clear();
        GMDEVControlPanel.spawnMobHolderName.clear();

        GMDEVControlPanel.spawnMobCount = Integer.parseInt(data[2]);

        splitData = data[3].split("-");

        for (i = 0; i < GMDEVControlPanel.spawnMobCount; i++) {
            GMDEVControlPanel.spawnMobHolderLevel.add(i, "");
            GMDEVControlPanel.spawnMobHolderName.add(i, "");
        }

        for (i = 0; i < GMDEVControlPanel.spawnMobCount; i++) {
            GMDEVControlPanel.spawnMobHolderLevel.set(i, splitData[i * 2]);
            GMDEVControlPanel.spawnMobHolderName.set(i, splitData[(i * 2) + 1]);
        }

        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.gmDevControlPanel.RepaintGmDevControl();
            }
        });
    }

    private void gmdevcontrolWindowPlayers(String[] data) {

        String[] splitData;
        int i;

        GMDEVControlPanel.playersHolderAccount.clear();
        GMDEVControlPanel.playersHolderCharacter.clear();

        GMDEVControlPanel.playersCount = Integer.parseInt(data[0]);

        splitData = data[1].split("-");

        for (i = 0; i < GMDEVControlPanel.playersCount; i++) {
            GMDEVControlPanel.playersHolderAccount.add(i, "");
            GMDEVControlPanel.playersHolderCharacter.add(i, "");
        }

        for (i = 0; i < GMDEVControlPanel.playersCount; i++) {
            // A "HIDE" account is replaced in place by the localized hidden label wrapped in '~'
            // before it is stored.
            if (splitData[i * 2].equals("HIDE")) {
                String test = GetStringById(R.string.gmdevcontrolframe_players_account_hidden);
                test = "~" + test + "~";
                splitData[i * 2] = test;
            }

            GMDEVControlPanel.playersHolderAccount.set(i, splitData[i * 2]);
            GMDEVControlPanel.playersHolderCharacter.set(i, splitData[(i * 2) + 1]);
        }

        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.gmDevControlPanel.RepaintGmDevControl();
            }
        });
    }

    private void gmdevcontrolWindowSystem(String[] data) {
        // protectLevel is taken straight from data[0]. A non-numeric value throws
        // NumberFormatException before the repaint.
        GMDEVControlPanel.protectLevel = Integer.parseInt(data[0]);
        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.gmDevControlPanel.RepaintGmDevControl();
            }
        });
    }

    private void gmdevcontrolWindowEvents(String[] data) {
        // The seven holiday flags come in this fixed order. parseBoolean gives true only for
        // "true" in any letter case, and anything else gives false.
        GMDEVControlPanel.holidayChristmasEnabled = (Boolean.parseBoolean(data[0]));
        GMDEVControlPanel.holidayStPaddysEnabled = (Boolean.parseBoolean(data[1]));
        GMDEVControlPanel.holidayValentinesEnabled = (Boolean.parseBoolean(data[2]));
        GMDEVControlPanel.holidayEasterEnabled = (Boolean.parseBoolean(data[3]));
        GMDEVControlPanel.holidayJulyFourthEnabled = (Boolean.parseBoolean(data[4]));
        GMDEVControlPanel.holidayHalloweenEnabled = (Boolean.parseBoolean(data[5]));
        GMDEVControlPanel.holidayThanksgivingEnabled = (Boolean.parseBoolean(data[6]));
        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.gmDevControlPanel.RepaintGmDevControl();
            }
        });
    }

    private void changePlayerName(String[] data) {
        String report;
        String oldName;
        String newName;
        EditText txtOldName;
        EditText txtNewName;
        String reason;
        report = "";
        // data[0] is the success flag. On success, data[1] and data[2] are the old and new names.
        // On failure, data[1] is a reason code.
        if (Boolean.parseBoolean(data[0])) {
            oldName = data[1];
            newName = data[2];
            report = GetStringById(R.string.gmdevcontrolframe_names_changecharacter_success);
            // Fills the [OLD_NAME] and [NEW_NAME] placeholders of the localized message.
            report = report.replace("[OLD_NAME]", oldName);
            report = report.replace("[NEW_NAME]", newName);
            addToChatList("server", 0, report);
            // The input fields are cleared only on success, so a failed attempt keeps the typed
            // names for correction.
            txtOldName = GMDEVControlPanel.gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_playername_oldvalue_editText);
            txtOldName.setText("");
            txtNewName = GMDEVControlPanel.gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_playername_newvalue_editText);
            txtNewName.setText("");
        } else {
            reason = data[1];
            // An unrecognized reason leaves report as "", and that empty text is still added to
            // the chat.
            if (reason.equals("doesnotexist")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_change_error_doesnotexist);
            } else if (reason.equals("exists")) {
                report = GetStringById(R.string.myclient_change_name_failure_exists);
            } else if (reason.equals("short")) {
                report = GetStringById(R.string.myclient_change_name_failure_short);
            } else if (reason.equals("long")) {
                report = GetStringById(R.string.myclient_change_name_failure_long);
            } else if (reason.equals("alphaonly")) {
                report = GetStringById(R.string.myclient_change_name_failure_alphaonly);
            } else if (reason.equals("impersonator")) {
                report = GetStringById(R.string.myclient_change_name_failure_impersonator);
            } else if (reason.equals("account")) {
                report = GetStringById(R.string.myclient_change_name_failure_account);
            } else if (reason.equals("corpses")) {
                report = GetStringById(R.string.myclient_change_name_failure_corpses);
            } else if (reason.equals("buffs")) {
                report = GetStringById(R.string.myclient_change_name_failure_buffs);
            } else if (reason.equals("cooldowns")) {
                report = GetStringById(R.string.myclient_change_name_failure_cooldowns);
            } else if (reason.equals("guild")) {
                report = GetStringById(R.string.myclient_change_name_failure_guild);
            }
            addToChatList("server", 0, report);
        }
    }

    private void changeGuildName(String[] data) {
        String report;
        String oldName;
        String newName;
        EditText txtOldName;
        EditText txtNewName;
        String reason;
        report = "";
        if (Boolean.parseBoolean(data[0])) {
            oldName = data[1];
            newName = data[2];
            report = GetStringById(R.string.gmdevcontrolframe_names_changeguild_success);
            report = report.replace("[OLD_NAME]", oldName);
            report = report.replace("[NEW_NAME]", newName);
            addToChatList("server", 0, report);
            txtOldName = GMDEVControlPanel.gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_guildname_oldvalue_editText);
            txtOldName.setText("");
            txtNewName = GMDEVControlPanel.gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_guildname_newvalue_editText);
            txtNewName.setText("");
        } else {
            reason = data[1];
            // Guild names accept only these five reason codes. Any other reason leaves report
            // empty.
            if (reason.equals("doesnotexist")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_change_error_doesnotexist);
            } else if (reason.equals("exists")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_changeguild_error_exists);
            } else if (reason.equals("short")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_changeguild_error_short);
            } else if (reason.equals("long")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_changeguild_error_long);
            } else if (reason.equals("alphaonly")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_changeguild_error_alphaonly);
            }
            addToChatList("server", 0, report);
        }
    }

    private void changeGuildTag(String[] data) {
        String report;
        String oldName;
        String newName;
        EditText txtOldName;
        EditText txtNewName;
        String reason;
        report = "";
        if (Boolean.parseBoolean(data[0])) {
            oldName = data[1];
            newName = data[2];
            report = GetStringById(R.string.gmdevcontrolframe_names_changeguildtag_success);
            report = report.replace("[OLD_NAME]", oldName);
            report = report.replace("[NEW_NAME]", newName);
            addToChatList("server", 0, report);
            txtOldName = GMDEVControlPanel.gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_guildtag_oldvalue_editText);
            txtOldName.setText("");
            txtNewName = GMDEVControlPanel.gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_guildtag_newvalue_editText);
            txtNewName.setText("");
        } else {
            reason = data[1];
            // Guild tags use "alphanumericonly" and "blank" where guild names use "alphaonly" and
            // "short".
            if (reason.equals("doesnotexist")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_change_error_doesnotexist);
            } else if (reason.equals("exists")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_changeguildtag_error_exists);
            } else if (reason.equals("long")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_changeguildtag_error_long);
            } else if (reason.equals("alphanumericonly")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_changeguildtag_error_alphanumericonly);
            } else if (reason.equals("blank")) {
                report = GetStringById(R.string.gmdevcontrolframe_names_changeguildtag_error_blank);
            }
            addToChatList("server", 0, report);

        }
    }

    private void mailboxWindow(String[] data) {

        String[] splitData;
        int i;


        MailboxPanel.mailboxHolderId.clear();
        MailboxPanel.mailboxHolderType.clear();
        MailboxPanel.mailboxHolderSubject.clear();
        MailboxPanel.mailboxHolderDate.clear();

        // data[0] is the count, and four fields per mail follow from data[1]: id, type, subject
        // and UTC date. A count of 2 reads data[1] to data[8].
        MailboxPanel.mailCount = Integer.parseInt(data[0]);

        splitData = new String[MailboxPanel.mailCount * 4];

        int splitDataCounter = 1;

        for (i = 0; i < (MailboxPanel.mailCount * 4); i++) {
            splitData[i] = data[splitDataCounter];
            splitDataCounter++;
        }

        for (i = 0; i < MailboxPanel.mailCount; i++) {
            MailboxPanel.mailboxHolderId.add(i, "");
            MailboxPanel.mailboxHolderType.add(i, "");
            MailboxPanel.mailboxHolderSubject.add(i, "");
            MailboxPanel.mailboxHolderDate.add(i, "");
        }

        for (i = 0; i < MailboxPanel.mailCount; i++) {
            MailboxPanel.mailboxHolderId.set(i, splitData[i * 4]);
            MailboxPanel.mailboxHolderType.set(i, splitData[(i * 4) + 1]);
            MailboxPanel.mailboxHolderSubject.set(i, splitData[(i * 4) + 2]);
            // Timestamp.valueOf requires the "yyyy-[m]m-[d]d hh:mm:ss[.f...]" format and throws
            // IllegalArgumentException otherwise. Its toString then gives a normalized form for
            // the UTC-to-local conversion.
            MailboxPanel.mailboxHolderDate.set(i, GameActivity.getLocalFromUTCDate(Timestamp.valueOf(splitData[(i * 4) + 3]).toString()));
        }

        // Unlike the skills window, the mailbox opens on every list message, with no asked-for
        // flag.
        if (MailboxPanel.isViewVisible) {
            GameActivity.mailboxPanel.RepaintMailbox();
        } else {
            GameActivity.mailboxPanel.ShowPopupMailbox(GameActivity.gameActivityRelativeLayout);
        }
        MailboxPanel.isViewVisible = true;
    }

    private void mailDetails(String[] data) {

        int cp;
        int i;

        MailboxPanel.openMailId = data[0];
        MailboxPanel.openSenderName = data[1];
        MailboxPanel.openMailType = data[2];
        MailboxPanel.openSubject = data[3];
        MailboxPanel.openBody = data[4];

        MailboxPanel.openGivesHolderName.clear();
        MailboxPanel.openGivesHolderFilename.clear();
        MailboxPanel.openGivesHolderQuantity.clear();
        MailboxPanel.openGivesHolderTaken.clear();

        // Cursor into data. Fields 0 to 4 are fixed, and the gift slots and the received time
        // follow from index 5.
        cp = 5;

        // Only "up", "op" and "ep" mails carry gift slots, always exactly four. A slot is either
        // one "-1" field or four fields: name, file, quantity and taken. With slots -1, item, -1,
        // -1 the cursor goes 5→6→10→11→12, so the received time is read from data[12]. For any
        // other type the time is data[5] and the gift lists stay empty.
        if (MailboxPanel.openMailType.equals("up") || MailboxPanel.openMailType.equals("op") || MailboxPanel.openMailType.equals("ep")) {
            for (i = 0; i < 4; i++) {
                MailboxPanel.openGivesHolderName.add(i, "");
                MailboxPanel.openGivesHolderFilename.add(i, "");
                MailboxPanel.openGivesHolderQuantity.add(i, "");
                MailboxPanel.openGivesHolderTaken.add(i, "");

                // An empty slot takes up a single field, so the cursor moves by one here and by
                // four in the other branch.
                if (data[cp].equals("-1")) {
                    MailboxPanel.openGivesHolderName.set(i, "-1");
                    MailboxPanel.openGivesHolderFilename.set(i, "-1");
                    MailboxPanel.openGivesHolderQuantity.set(i, "-1");
                    MailboxPanel.openGivesHolderTaken.set(i, "-1");
                    cp++;
                } else {
                    MailboxPanel.openGivesHolderName.set(i, data[cp]);
                    MailboxPanel.openGivesHolderFilename.set(i, "res/images/" + data[cp + 1]);
                    MailboxPanel.openGivesHolderQuantity.set(i, data[cp + 2]);
                    MailboxPanel.openGivesHolderTaken.set(i, data[cp + 3]);
                    cp = cp + 4;
                }
            }
        }
        MailboxPanel.openReceievedTime = data[cp];
        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Opens the detail popup for the currently selected row, not for the id in
                // data[0].
                GameActivity.mailboxPanel.showCtrlPopup(MailboxPanel.mailboxSelectedNumber);
            }
        });
    }

    private void mailClaimGift(String[] data) {
        String report;
        String quantity;
        String itemName;
        // Only a successful claim is reported. On failure, nothing is shown.
        if (Boolean.parseBoolean(data[0])) {
            quantity = data[1];
            itemName = data[2];
            report = GetStringById(R.string.mailboxframe_claim_success);
            // Fills the [QUANTITY] and [WAI_NAME] placeholders.
            report = report.replace("[QUANTITY]", quantity);
            report = report.replace("[WAI_NAME]", itemName);
            addToChatList("server", 0, report);
        }
    }

}
