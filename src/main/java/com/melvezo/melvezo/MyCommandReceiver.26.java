package com.melvezo.melvezo;

import android.widget.TextView;
import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.CharacterPanel;

public class MyCommandReceiver implements Runnable {
    private void updateTempCrim(String [] messageParts) {
        // Capture the old flag before it is overwritten, so the chat notice is posted only when
        // the status actually flips. A repeated update only refreshes the timer text.
        boolean temporaryCriminalStatusDisplayOnOff = GameActivity.characterTempCrim;
        GameActivity.characterTempCrim = Boolean.parseBoolean(messageParts[0]);

        // ms to seconds conversion
        GameActivity.characterTempCrimTime = Long.parseLong(messageParts[1])/1000;
        if (temporaryCriminalStatusDisplayOnOff!=GameActivity.characterTempCrim) {
            if(GameActivity.characterTempCrim) {
                addToChatList("server",0,GetStringById(R.string.myclient_temp_criminal_on));
                // View changes are posted to the UI thread, and only while the character panel is
                // showing. Its two markers are set to "*" when the status turns on.
                if (CharacterPanel.isViewVisible) GetActiveActivity().runOnUiThread(new Runnable() { public void run() {
                    ((TextView)(CharacterPanel.characterView.findViewById(R.id.game_character_tmpcrim_left))).setText("*");
                    ((TextView)(CharacterPanel.characterView.findViewById(R.id.game_character_tmpcrim_right))).setText("*");
                }});
            } else {
                addToChatList("server",0,GetStringById(R.string.myclient_temp_criminal_off));
                if (CharacterPanel.isViewVisible) GetActiveActivity().runOnUiThread(new Runnable() { public void run() {
                    ((TextView)(CharacterPanel.characterView.findViewById(R.id.game_character_tmpcrim_left))).setText("");
                    ((TextView)(CharacterPanel.characterView.findViewById(R.id.game_character_tmpcrim_right))).setText("");
                }});
            }
        }
        if (GameActivity.characterTempCrim){
            // The status line is written only once the game UI view exists. Otherwise the stored
            // flag and time wait for the next update.
            if (GameActivity.gameui!=null) GetActiveActivity().runOnUiThread(new Runnable() { public void run() {
                String timeDisplay = "";
                // The time is shown in the largest whole unit it reaches, truncated. For example,
                // 90000 s shows as 1 day, and 3599 s shows as 59 minutes.
                if (GameActivity.characterTempCrimTime >= 60*60*24*7L) { // 7 days min
                    timeDisplay = GameActivity.characterTempCrimTime / (60 * 60 * 24 * 7L) + GetStringById(R.string.gamepanel_weekunit_text);
                } else if (GameActivity.characterTempCrimTime >= 60*60*24L) { // 1 day min
                    timeDisplay = GameActivity.characterTempCrimTime / (60 * 60 * 24L) + GetStringById(R.string.gamepanel_dayunit_text);
                } else if (GameActivity.characterTempCrimTime >= 60*60L) { // 1 hour min
                    timeDisplay = GameActivity.characterTempCrimTime / (60 * 60L) + GetStringById(R.string.gamepanel_hourunit_text);
                } else if (GameActivity.characterTempCrimTime >= 60) { // 1 min
                    timeDisplay = GameActivity.characterTempCrimTime / (60) + GetStringById(R.string.gamepanel_minuteunit_text);
                } else {
                    timeDisplay = GameActivity.characterTempCrimTime + GetStringById(R.string.gamepanel_secondunit_text);
                }
                String tempCrimText = GetStringById(R.string.gamepanel_tempcrim_text)+" "+timeDisplay;
                ((TextView)(GameActivity.gameui.findViewById(R.id.gameui_tempcrim_textview))).setText(tempCrimText);
            }});
        } else {
            if (GameActivity.gameui!=null) GetActiveActivity().runOnUiThread(new Runnable() {public void run() {
                ((TextView)(GameActivity.gameui.findViewById(R.id.gameui_tempcrim_textview))).setText("");
            }});
        }
    }

    private void updateActivePVP(String [] messageParts) {
        // The old flag is kept so the PVP chat notice is posted only on an on/off change.
        boolean activePVPDisplayOnOff = GameActivity.characterActivePVP;
        GameActivity.characterActivePVP = Boolean.parseBoolean(messageParts[0]);
        // ms to seconds conversion
        GameActivity.characterActivePVPTime = Long.parseLong(messageParts[1])/1000;
        if (activePVPDisplayOnOff!=GameActivity.characterActivePVP) {
            if(GameActivity.characterActivePVP) {
                addToChatList("server",0,GetStringById(R.string.myclient_active_pvp_on));
            } else {
                addToChatList("server",0,GetStringById(R.string.myclient_active_pvp_off));
            }
        }
        if (GameActivity.characterActivePVP){
            if (GameActivity.gameui!=null) GetActiveActivity().runOnUiThread(new Runnable() { public void run() {
                String timeDisplay = "";
                // The same largest-unit, truncated formatting is used as for the temporary
                // criminal timer.
                if (GameActivity.characterActivePVPTime >= 60*60*24*7L) { // 7 days min
                    timeDisplay = GameActivity.characterActivePVPTime / (60 * 60 * 24 * 7L) + GetStringById(R.string.gamepanel_weekunit_text);
                } else if (GameActivity.characterActivePVPTime >= 60*60*24L) { // 1 day min
                    timeDisplay = GameActivity.characterActivePVPTime / (60 * 60 * 24L) + GetStringById(R.string.gamepanel_dayunit_text);
                } else if (GameActivity.characterActivePVPTime >= 60*60L) { // 1 hour min
                    timeDisplay = GameActivity.characterActivePVPTime / (60 * 60L) + GetStringById(R.string.gamepanel_hourunit_text);
                } else if (GameActivity.characterActivePVPTime >= 60) { // 1 min
                    timeDisplay = GameActivity.characterActivePVPTime / (60) + GetStringById(R.string.gamepanel_minuteunit_text);
                } else {
                    timeDisplay = GameActivity.characterActivePVPTime + GetStringById(R.string.gamepanel_secondunit_text);
                }
                String activePVPText = GetStringById(R.string.gamepanel_activepvp_text)+" "+timeDisplay;
                ((TextView)(GameActivity.gameui.findViewById(R.id.gameui_activepvp_textview))).setText(activePVPText);
            }});
        } else {
            if (GameActivity.gameui!=null) GetActiveActivity().runOnUiThread(new Runnable() {public void run() {
                ((TextView)(GameActivity.gameui.findViewById(R.id.gameui_activepvp_textview))).setText("");
            }});
        }
    }

    private void updatePlayerWeight(String [] messageParts) {
        // Weight is kept as the raw server string and passed on unparsed.
        GameActivity.characterWeight = messageParts[0];
        updateWeightValues(messageParts[0]);
    }

    private void updatePlayerAllegiance(String [] messageParts) {
        // The allegiance must be an integer string; anything else makes parseInt throw.
        GameActivity.characterAllegiance = Integer.parseInt(messageParts[0]);
        updateAllegiance(GameActivity.characterAllegiance);
    }

    private void useNameChange(String[] messageParts) {
        // The message fields are not read; this only opens the name-change popup.
        ShowPopupWindow_NameChange();
    }

    /**
     * messageParts[1] is the new name on success and a reason code on failure. A reason code not
     * listed below leaves errorText empty, and that empty text is still posted to chat.
     */
    private void changeName(String[] messageParts) {
        if(Boolean.parseBoolean(messageParts[0])) {
            String newName = messageParts[1];
            addToChatList("server",0,GetStringById(R.string.myclient_change_name_success).replace("[NEW_NAME]",newName));
            // The stored name changes only after the server reports success.
            GameActivity.characterName = newName;
        } else {
            String failureReason = messageParts[1];
            String errorText="";
            if (failureReason.equals("exists")) errorText=GetStringById(R.string.myclient_change_name_failure_exists);
            else if (failureReason.equals("consumefail")) errorText=GetStringById(R.string.myclient_change_name_failure_consumefail);
            else if (failureReason.equals("short")) errorText=GetStringById(R.string.myclient_change_name_failure_short);
            else if (failureReason.equals("long")) errorText=GetStringById(R.string.myclient_change_name_failure_long);
            else if (failureReason.equals("alphaonly")) errorText=GetStringById(R.string.myclient_change_name_failure_alphaonly);
            else if (failureReason.equals("impersonator")) errorText=GetStringById(R.string.myclient_change_name_failure_impersonator);
            else if (failureReason.equals("account")) errorText=GetStringById(R.string.myclient_change_name_failure_account);
            else if (failureReason.equals("corpses")) errorText=GetStringById(R.string.myclient_change_name_failure_corpses);
            else if (failureReason.equals("buffs")) errorText=GetStringById(R.string.myclient_change_name_failure_buffs);
            else if (failureReason.equals("cooldowns")) errorText=GetStringById(R.string.myclient_change_name_failure_cooldowns);
            else if (failureReason.equals("guild")) errorText=GetStringById(R.string.myclient_change_name_failure_guild);
            addToChatList("server",0,errorText);
        }
    }

    /**
     * The fields are the attacker, then two (type, damage) pairs, then two exp amounts, then two
     * noExp flags, one per damage slot.
     */
    private void dealtHit(String[] messageParts) {
        String attacker = messageParts[0];
        String damage1type = messageParts[1];
        int damage1 = Integer.parseInt(messageParts[2]);
        String damage2type = messageParts[3];
        int damage2 = Integer.parseInt(messageParts[4]);

        int exp1 = Integer.parseInt(messageParts[5]);
        int exp2 = Integer.parseInt(messageParts[6]);
        boolean noExp1 = Boolean.parseBoolean(messageParts[7]);
        boolean noExp2 = Boolean.parseBoolean(messageParts[8]);

        // a comma-separated id refers to a mob or npc; its name is the third field of its info
        if (attacker.contains(",")) {
            String info = "";
            if (MapImageView.mobHashTable.containsKey(attacker)) {
                info = (String) MapImageView.mobHashTable.get(attacker);
            } else if (MapImageView.npcHashTable.containsKey(attacker)) {
                info = (String) MapImageView.npcHashTable.get(attacker);
            }
            String [] obParts = info.split("\\|");
            attacker = obParts[2];
        }
        // A hit that did no damage in either slot is not listed, and its exp lines are not listed
        // either.
        if (damage1!=0 || damage2!=0) {
            String outputText = "";
            // "None" marks an unused damage slot. When both slots are "None", only the bare first
            // damage number is shown.
            if (!damage1type.equals("None") && !damage2type.equals("None")) {
                outputText = attacker + ": " + damage1type + "-" +damage1 + " " + damage2type + "-" + damage2;
            } else if (!damage1type.equals("None") && damage2type.equals("None")) {
                outputText = attacker + ": " + damage1type + "-" +damage1;
            } else if (damage1type.equals("None") && !damage2type.equals("None")) {
                outputText = attacker + ": " + damage2type + "-" + damage2;
            } else {
                outputText = attacker + ": " + damage1;
            }
            this.checkHitInfoListDisplaySize();
            addToHitInfoList("D",0,outputText);

            // Exp is listed only when it is positive and the server has not flagged that slot as
            // noExp.
            if (exp1>0 && !noExp1) {
                String expText = GetStringById(R.string.gamepanel_hitinfo_exp_text)+" "+damage1type+" - "+exp1;
                addToHitInfoList("E",0,expText);
            }
            if (exp2>0 && !noExp2) {
                String expText = GetStringById(R.string.gamepanel_hitinfo_exp_text)+" "+damage2type+" - "+exp2;
                addToHitInfoList("E",0,expText);
            }
        }
    }

    private void receivedHitBlocked(String [] messageParts) {
        // While a settings or external-page screen is in front, a toast tells the player they are
        // being attacked.
        if (GameActivity.activeActivity.equals("Settings") ||
                GameActivity.activeActivity.equals("Game-Policy") ||
                GameActivity.activeActivity.equals("Game-Wiki") ||
                GameActivity.activeActivity.equals("Game-Facebook") ||
                GameActivity.activeActivity.equals("Game-Leaderboards") ||
                GameActivity.activeActivity.equals("Game-Forums") ||
                GameActivity.activeActivity.equals("Game-Discord")) {
            GameActivity.ShowShortToast(GetStringById(R.string.myclient_in_settings_while_attacked));
        }

        // The fields are the attacker, the blocking exp amount and a noExp flag.
        String attacker = messageParts[0];
        int damage1 = Integer.parseInt(messageParts[1]);
        boolean noExp1 = Boolean.parseBoolean(messageParts[2]);
        if (attacker.contains(",")) {
            String info = "";
            if (MapImageView.mobHashTable.containsKey(attacker)) {
                info = (String) MapImageView.mobHashTable.get(attacker);
            } else if (MapImageView.npcHashTable.containsKey(attacker)) {
                info = (String) MapImageView.npcHashTable.get(attacker);
            }
            String [] obParts = info.split("\\|");
            attacker = obParts[2];
        }
        if (!noExp1) {
            // The number shown here is the amount from messageParts[1], labelled as blocking exp.
            String expText = GetStringById(R.string.gamepanel_hitinfo_exp_text)+ " "+ GetStringById(R.string.skills_blocking) + " - " + damage1;
            addToHitInfoList("E",0,expText);
        }
    }

    /**
     * The fields are the attacker and two (type, damage) pairs.
     */
    private void receivedHit(String [] messageParts) {
        if (GameActivity.activeActivity.equals("Settings") ||
                GameActivity.activeActivity.equals("Game-Policy") ||
                GameActivity.activeActivity.equals("Game-Wiki") ||
                GameActivity.activeActivity.equals("Game-Facebook") ||
                GameActivity.activeActivity.equals("Game-Leaderboards") ||
                GameActivity.activeActivity.equals("Game-Forums") ||
                GameActivity.activeActivity.equals("Game-Discord")) {
            GameActivity.ShowShortToast(GetStringById(R.string.myclient_in_settings_while_attacked));
        }
        String attacker = messageParts[0];
        String damageType1 = messageParts[1];
        int damage1 = Integer.parseInt(messageParts[2]);
        String damageType2 = messageParts[3];
        int damage2 = Integer.parseInt(messageParts[4]);

        // characterHealth holds "current,max". The health drop is applied locally by subtracting
        // both damages and keeping the max part unchanged. For example, "100,150" hit for 20 and 5
        // becomes "75,150". No lower bound is applied here.
        String[] healthParts = GameActivity.characterHealth.split(",");
        int finalHealth = Integer.parseInt(healthParts[0]);

        finalHealth -= damage1;
        finalHealth -= damage2;
        updateHealthValues(finalHealth + "," + healthParts[1]);

        if (attacker.contains(",")) {
            String info = "";
            if (MapImageView.mobHashTable.containsKey(attacker)) {
                info = (String) MapImageView.mobHashTable.get(attacker);
            } else if (MapImageView.npcHashTable.containsKey(attacker)) {
                info = (String) MapImageView.npcHashTable.get(attacker);
            }
            String [] obParts = info.split("\\|");
            attacker = obParts[2];
        }
        String hitInfoString = "";
        // Here a slot is shown whenever its damage is above zero, regardless of its type label. If
        // neither damage is positive, the string stays empty and nothing is listed.
        if (damage1>0 && damage2>0) {
            hitInfoString = attacker + ": " + damageType1 + "-" + damage1 + " " + damageType2 + "-" + damage2;
        } else if (damage1>0 && damage2==0) {
            hitInfoString = attacker + ": " + damageType1 + "-" + damage1;
        } else if (damage1==0 && damage2>0) {
            hitInfoString = attacker + ": " + damageType2 + "-" + damage2;
        }
        // A received hit is tagged "R" and passes the attacker name's length, while a dealt melee
        // hit uses "D" and 0.
        if (!hitInfoString.equals("")) addToHitInfoList("R",attacker.length(),hitInfoString);
    }

    /**
     * The fields are the spell id, attacker, spell name, target, damage, exp and a noExp flag.
     */
    private void dealtSpellHit(String[] messageParts) {
        String spellID = messageParts[0];
        String attackerName = messageParts[1];
        String spellName = messageParts[2];
        String targetName = messageParts[3];
        int damage = Integer.parseInt(messageParts[4]);
        int exp = Integer.parseInt(messageParts[5]);
        boolean noExp = Boolean.parseBoolean(messageParts[6]);

        // A spell that did zero damage is not listed, and no exp line is added for it.
        if (damage!=0) {
            String outputText = attackerName + ": " + targetName + "-" + spellName + "-" + damage;
            this.checkHitInfoListDisplaySize();
            addToHitInfoList("D",attackerName.length(),outputText);
            if (exp>0 && !noExp) {
                // The exp line names the target, not a damage type as melee exp lines do.
                String expText = GetStringById(R.string.gamepanel_hitinfo_exp_text)+ " " + targetName + " - " + exp;
                addToHitInfoList("E",0,expText);
            }
        }
    }

    /**
     * Unlike a melee hit, a received spell hit is listed even at zero damage.
     */
    private void receivedSpellHit(String[] messageParts) {
        if (GameActivity.activeActivity.equals("Settings") ||
                GameActivity.activeActivity.equals("Game-Policy") ||
                GameActivity.activeActivity.equals("Game-Wiki") ||
                GameActivity.activeActivity.equals("Game-Facebook") ||
                GameActivity.activeActivity.equals("Game-Leaderboards") ||
                GameActivity.activeActivity.equals("Game-Forums") ||
                GameActivity.activeActivity.equals("Game-Discord")) {
            GameActivity.ShowShortToast(GetStringById(R.string.myclient_in_settings_while_attacked));
        }

        String spellID = messageParts[0];
        String attackerName = messageParts[1];
        String spellName = messageParts[2];
        String targetName = messageParts[3];
        int damage = Integer.parseInt(messageParts[4]);
        int exp = Integer.parseInt(messageParts[5]);

        // This uses the same local "current,max" health update as a melee hit, with the single
        // spell damage subtracted.
        String[] healthParts = GameActivity.characterHealth.split(",");
        int finalHealth = Integer.parseInt(healthParts[0]);
        finalHealth -= damage;
        updateHealthValues(finalHealth + "," + healthParts[1]);

        String outputString = "";

        outputString = attackerName + ": " + targetName + "-" + spellName + "-" + damage;
        this.checkHitInfoListDisplaySize();

        // outputString always contains at least ": " after the concatenation above, so this check
        // always passes.
        if (!outputString.equals("")) {
            addToHitInfoList("R",attackerName.length(),outputString);
        }
    }

    private void onScreenNoise(String [] messageParts) {
        String soundName = messageParts[0];
        double avatarDistanceX = Double.parseDouble(messageParts[1]);
        double avatarDistanceY = Double.parseDouble(messageParts[2]);
        // only play sounds within the visible tile range
        if (avatarDistanceX<=GameActivity.xTiles.shortValue() && avatarDistanceY<=GameActivity.yTiles.shortValue()) {
            // Only the Y term is halved, because the division by 2.0 binds before the addition.
            // For example, with xTiles 10, yTiles 8 and a distance of (5, 4), the volume is 1.0 -
            // (0.5 + 0.25) = 0.25. At the range edge, (10, 8), it gives 1.0 - 1.5 = -0.5.
            double sfxVolume = 1.0 - (avatarDistanceX/GameActivity.xTiles.shortValue()+avatarDistanceY/GameActivity.yTiles.shortValue()/2.0);
            // Any exception from playback is swallowed, so a sound that cannot be played never
            // stops the rest of the message handling.
            try {
                GameActivity.playSoundOrMusic(soundName, "SFX", sfxVolume);
            } catch (Exception e) {

            }
        }
    }
}
