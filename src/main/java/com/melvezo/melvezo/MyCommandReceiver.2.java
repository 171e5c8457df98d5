package com.melvezo.melvezo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

// Handles incoming server commands
public class MyCommandReceiver implements Runnable {

    public static Activity activity_login = null;

    public static boolean gotKicked = false;

    private String accountId;
    private String accountName;
    private String characterName;
    private String commandName;

    @Override
    public void run() {

        while (!MyCommandReceiver.gotKicked) {
            String theServersMessage = "";

            try {
                theServersMessage = GameActivity.commandIn.readUTF();
            } catch (Exception e) {
                GameActivity.LoggerWrite("e", "MyCommandReceiver", "MCR Exception");
                GameActivity.LoggerWrite("e", "MyCommandReceiver", "Exception: " + e);
                GameActivity.ShowLongToast(GetStringById(R.string.myclient_connection_lost));

                // Could not read from server
                if (gotKicked) {
                    kickedNoSendCleanup();
                } else {
                    ShowPopupWindow_ConnectionIssue(GetStringById(R.string.general_error), GetStringById(R.string.myclient_connection_lost), GetStringById(R.string.general_popup_button_ok), "n");

                    MyCommandReceiver.gotKicked = true;
                }
            }

            // If message contains the @ delimiter, split it up
            if (!theServersMessage.equals("") && theServersMessage.contains("@")) {

                GameActivity.LoggerWrite("i", "MyCommandReceiver", theServersMessage);

                String[] messageArray = theServersMessage.split("@");

                String[] commands = messageArray[0].split("-");    // [0] account or character name, [1] command name
                commandName = commands[1];

                // Account commands carry the account name rather than the character name
                if (commandName.equals("authenticate") || commandName.equals("getCharacters") || commandName.equals("deleteCharacter") || commandName.equals("createCharacter") || commandName.equals("playCharacter")) {
                    accountName = GameActivity.accountName = commands[0];
                } else {
                    characterName = commands[0];
                }

                String[] arguments = messageArray[1].split("\\|");

                // Account stuff
                if (commandName.equals("authenticate")) {
                    authenticate(arguments);
                } else if (commandName.equals("getCharacters")) {
                    getCharacters(arguments);
                } else if (commandName.equals("deleteCharacter")) {
                    deleteCharacter(arguments);
                } else if (commandName.equals("createCharacter")) {
                    createCharacter(arguments);
                } else if (commandName.equals("playCharacter")) {
                    playCharacter(arguments);
                } else if (commandName.equals("updateTimeOfDay")) {
                    updateTimeOfDay(arguments);
                } else if (commandName.equals("friendsWindow")) {
                    friendsWindow(arguments);
                } else if (commandName.equals("actionsWindow")) {
                    actionsWindow(arguments);
                } else if (commandName.equals("actionsCooldown")) {
                    actionsCooldown(arguments);
                } else if (commandName.equals("spellsWindow")) {
                    spellsWindow(arguments);
                } else if (commandName.equals("skillsWindow")) {
                    skillsWindow(arguments);
                } else if (commandName.equals("singleSkillsWindow")) {
                    singleSkillsWindow(arguments);
                } else if (commandName.equals("gmdevcontrolWindowMisc")) {
                    gmdevcontrolWindowMisc(arguments);
                } else if (commandName.equals("gmdevcontrolWindowTeleport")) {
                    gmdevcontrolWindowTeleport(arguments);
                } else if (commandName.equals("gmdevcontrolWindowSpawn")) {
                    gmdevcontrolWindowSpawn(arguments);
                } else if (commandName.equals("gmdevcontrolWindowPlayers")) {
                    gmdevcontrolWindowPlayers(arguments);
                } else if (commandName.equals("gmdevcontrolWindowSystem")) {
                    gmdevcontrolWindowSystem(arguments);
                } else if (commandName.equals("gmdevcontrolWindowEvents")) {
                    gmdevcontrolWindowEvents(arguments);
                } else if (commandName.equals("changePlayerName")) {
                    changePlayerName(arguments);
                } else if (commandName.equals("changeGuildName")) {
                    changeGuildName(arguments);
                } else if (commandName.equals("changeGuildTag")) {
                    changeGuildTag(arguments);
                } else if (commandName.equals("mailboxWindow")) {
                    mailboxWindow(arguments);
                } else if (commandName.equals("mailDetails")) {
                    mailDetails(arguments);
                } else if (commandName.equals("mailClaimGift")) {
                    mailClaimGift(arguments);
                } else if (commandName.equals("questsWindow")) {
                    questsWindow(arguments);
                } else if (commandName.equals("questDetails")) {
                    questDetails(arguments);
                } else if (commandName.equals("dailyQuestMessage")) {
                    dailyQuestMessage(arguments);
                } else if (commandName.equals("dailyQuestReset")) {
                    dailyQuestReset(arguments);
                } else if (commandName.equals("questMessage")) {
                    questMessage(arguments);
                } else if (commandName.equals("lootMessage")) {
                    lootMessage(arguments);
                } else if (commandName.equals("guildMessage")) {
                    guildMessage(arguments);
                } else if (commandName.equals("backpackWindow")) {
                    backpackWindow(arguments);
                } else if (commandName.equals("accountBankWindow")) {
                    accountBankWindow(arguments);
                } else if (commandName.equals("bankWindow")) {
                    bankWindow(arguments);
                } else if (commandName.equals("characterWindow")) {
                    characterWindow(arguments);
                } else if (commandName.equals("shopBuyWindow")) {
                    shopBuyWindow(arguments);
                } else if (commandName.equals("shopSellWindow")) {
                    shopSellWindow(arguments);
                } else if (commandName.equals("shopTradesWindow")) {
                    shopTradesWindow(arguments);
                } else if (commandName.equals("bestiaryWindow")) {
                    bestiaryWindow(arguments);
                } else if (commandName.equals("collectionsWindow")) {
                    collectionsWindow(arguments);
                } else if (commandName.equals("collectionsWindowTurnIn")) {
                    collectionsWindowTurnIn(arguments);
                } else if (commandName.equals("premiumShopBuyWindow")) {
                    premiumShopBuyWindow(arguments);
                } else if (commandName.equals("craftingWindow")) {
                    craftingWindow(arguments);
                } else if (commandName.equals("enchantingWindow")) {
                    enchantingWindow(arguments);
                } else if (commandName.equals("dialogWindow")) {
                    dialogWindow(arguments);
                } else if (commandName.equals("readWindow")) {
                    readWindow(arguments);
                } else if (commandName.equals("corpseWindow")) {
                    corpseWindow(arguments);
                } else if (commandName.equals("rivalsWindow")) {
                    rivalsWindow(arguments);
                } else if (commandName.equals("newCharacterWindow")) {
                    newCharacterWindow(arguments);
                } else if (commandName.equals("tradeWindow")) {
                    tradeWindow(arguments);
                } else if (commandName.equals("tradeMessages")) {
                    tradeMessages(arguments);
                } else if (commandName.equals("addFriend")) {
                    addFriend(arguments);
                } else if (commandName.equals("addedAsFriend")) {
                    addedAsFriend(arguments);
                } else if (commandName.equals("removeFriend")) {
                    removeFriend(arguments);
                } else if (commandName.equals("removedAsFriend")) {
                    removedAsFriend(arguments);
                } else if (commandName.equals("startTrade")) {
                    startTrade(arguments);
                } else if (commandName.equals("startedTrade")) {
                    startedTrade(arguments);
                } else if (commandName.equals("cancelTrade")) {
                    cancelTrade(arguments);
                } else if (commandName.equals("canceledTrade")) {
                    canceledTrade(arguments);
                } else if (commandName.equals("rejectTrade")) {
                    rejectTrade(arguments);
                } else if (commandName.equals("rejectedTrade")) {
                    rejectedTrade(arguments);
                } else if (commandName.equals("acceptTrade")) {
                    acceptTrade(arguments);
                } else if (commandName.equals("acceptedTrade")) {
                    acceptedTrade(arguments);
                } else if (commandName.equals("updateTrade")) {
                    updateTrade(arguments);
                } else if (commandName.equals("unlootedTrade")) {
                    unlootedTrade(arguments);
                } else if (commandName.equals("finalizeTrade")) {
                    finalizeTrade(arguments);
                } else if (commandName.equals("guildWindow")) {
                    guildWindow(arguments);
                } else if (commandName.equals("guildRequestsWindow")) {
                    guildRequestsWindow(arguments);
                } else if (commandName.equals("guildLevelWindow")) {
                    guildLevelWindow(arguments);
                } else if (commandName.equals("guildHistoryWindow")) {
                    guildHistoryWindow(arguments);
                } else if (commandName.equals("guildListWindow")) {
                    guildListWindow(arguments);
                } else if (commandName.equals("readMessage")) {
                    readMessage(arguments);
                } else if (commandName.equals("firstLoad")) {
                    firstLoad(arguments);
                } else if (commandName.equals("walkNorth") || commandName.equals("walkNorthEast") || commandName.equals("walkNorthWest") || commandName.equals("walkEast") || commandName.equals("walkSouth") || commandName.equals("walkSouthEast") || commandName.equals("walkSouthWest") || commandName.equals("walkWest")) {
                    walkNSEW(arguments);
                } else if (commandName.equals("walkUnderground")) {
                    walkUnderground(arguments);
                } else if (commandName.equals("useBackpackItem")) {
                    useBackpackItem(arguments);
                } else if (commandName.equals("equipFailure")) {
                    equipFailure(arguments);
                } else if (commandName.equals("useSpell")) {
                    useSpell(arguments);
                } else if (commandName.equals("castSpell")) {
                    castSpell(arguments);
                } else if (commandName.equals("spellsRegisterAction")) {
                    spellsRegisterAction(arguments);
                } else if (commandName.equals("registerUnlock")) {
                    registerUnlock(arguments);
                } else if (commandName.equals("registerBoost")) {
                    registerBoost(arguments);
                } else if (commandName.equals("registerSpell")) {
                    registerSpell(arguments);
                } else if (commandName.equals("addFactionShard")) {
                    addFactionShard(arguments);
                } else if (commandName.equals("useAction")) {
                    useAction(arguments);
                } else if (commandName.equals("enchantingOutcome")) {
                    enchantingOutcome(arguments);
                } else if (commandName.equals("doubleClickOnMap")) {
                    doubleClickOnMap(arguments);
                } else if (commandName.equals("guildCreated")) {
                    guildCreated(arguments);
                } else if (commandName.equals("spellHealPlayer")) {
                    spellHealPlayer(arguments);
                } else if (commandName.equals("tradeskillHealPlayer")) {
                    tradeskillHealPlayer(arguments);
                } else if (commandName.equals("tradeskillHealBuffPlayer")) {
                    tradeskillHealBuffPlayer(arguments);
                } else if (commandName.equals("useTradeskillItem")) {
                    useTradeskillItem(arguments);
                } else if (commandName.equals("tradeskillAction")) {
                    tradeskillAction(arguments);
                } else if (commandName.equals("youDied")) {
                    youDied(arguments);
                } else if (commandName.equals("lootDropDeath")) {
                    lootDropDeath(arguments);
                } else if (commandName.equals("unlootDropDeath")) {
                    unlootDropDeath(arguments);
                } else if (commandName.equals("modalMessage")) {
                    modalMessage(arguments);
                } else if (commandName.equals("serverRates")) {
                    serverRates(arguments);
                } else if (commandName.equals("serverMessages")) {
                    serverMessages(arguments);
                } else if (commandName.equals("serverMessage")) {
                    serverMessage(arguments);
                } else if (commandName.equals("serverMessageDynamic")) {
                    serverMessageDynamic(arguments);
                } else if (commandName.equals("gameMessage")) {
                    gameMessage(arguments);
                } else if (commandName.equals("attack")) {
                    attack(arguments);
                } else if (commandName.equals("attackOff")) {
                    attackOff(arguments);
                } else if (commandName.equals("slayed")) {
                    slayed(arguments);
                } else if (commandName.equals("attackeeMoved")) {
                    attackeeMoved(arguments);
                } else if (commandName.equals("groundMoveOrPickupItem")) {
                    groundMoveOrPickupItem(arguments);
                } else if (commandName.equals("updateEntityLocations")) {
                    updateEntityLocations(arguments);
                } else if (commandName.equals("updatePlayerLocations")) {
                    updatePlayerLocations(arguments);
                } else if (commandName.equals("updateObjectLocations")) {
                    updateObjectLocations(arguments);
                } else if (commandName.equals("buffsAppliedData")) {
                    buffsAppliedData(arguments);
                } else if (commandName.equals("updatePlayerHealthAndMana")) {
                    updatePlayerHealthAndMana(arguments);
                } else if (commandName.equals("updateTempCrim")) {
                    updateTempCrim(arguments);
                } else if (commandName.equals("updateActivePVP")) {
                    updateActivePVP(arguments);
                } else if (commandName.equals("updatePlayerWeight")) {
                    updatePlayerWeight(arguments);
                } else if (commandName.equals("updatePlayerAllegiance")) {
                    updatePlayerAllegiance(arguments);
                } else if (commandName.equals("useNameChange")) {
                    useNameChange(arguments);
                } else if (commandName.equals("changeName")) {
                    changeName(arguments);
                } else if (commandName.equals("dealtHit")) {
                    dealtHit(arguments);
                } else if (commandName.equals("receivedHitBlocked")) {
                    receivedHitBlocked(arguments);
                } else if (commandName.equals("receivedHit")) {
                    receivedHit(arguments);
                } else if (commandName.equals("dealtSpellHit")) {
                    dealtSpellHit(arguments);
                } else if (commandName.equals("receivedSpellHit")) {
                    receivedSpellHit(arguments);
                } else if (commandName.equals("onScreenNoise")) {
                    onScreenNoise(arguments);
                } else if (commandName.equals("onScreenPaint")) {
                    onScreenPaint(arguments);
                } else if (commandName.equals("lvledUp")) {
                    lvledUp(arguments);
                } else if (commandName.equals("playerMessageQueue")) {
                    playerMessageQueue(arguments);
                } else if (commandName.equals("mailboxMessageInfo")) {
                    mailboxMessageInfo(arguments);
                } else if (commandName.equals("holidayActive")) {
                    holidayActive(arguments);
                } else if (commandName.equals("teleportItem")) {
                    teleportItem(arguments);
                } else if (commandName.equals("teleport")) {
                    teleport(arguments);
                } else if (commandName.equals("teleported")) {
                    teleported(arguments);
                } else if (commandName.equals("summon")) {
                    summon(arguments);
                } else if (commandName.equals("summoned")) {
                    summoned(arguments);
                } else if (commandName.equals("warpTo")) {
                    warpTo(arguments);
                } else if (commandName.equals("ban")) {
                    ban(arguments);
                } else if (commandName.equals("banned")) {
                    banned(arguments);
                } else if (commandName.equals("kick")) {
                    kick(arguments);
                } else if (commandName.equals("kicked")) {
                    kicked(arguments);
                } else if (commandName.equals("spawnNPCMonster")) {
                    spawnNPCMonster(arguments);
                } else if (commandName.equals("switchLevel")) {
                    switchLevel(arguments);
                } else if (commandName.equals("switchedLevel")) {
                    switchedLevel(arguments);
                } else if (commandName.equals("autoPickupToggle")) {
                    autoPickupToggle(arguments);
                } else if (commandName.equals("invisibilityToggle")) {
                    invisibilityToggle(arguments);
                } else if (commandName.equals("holidayToggle")) {
                    holidayToggle(arguments);
                } else if (commandName.equals("shutdown")) {
                    shutdown(arguments);
                } else if (commandName.equals("serverShutdown")) {
                    serverShutdown(arguments);
                } else if (commandName.equals("serverShutdownMessage")) {
                    serverShutdownMessage(arguments);
                } else if (commandName.equals("shopBuyWindowPurchase")) {
                    shopBuyWindowPurchase(arguments);
                } else if (commandName.equals("shopSellWindowSale")) {
                    shopSellWindowSale(arguments);
                } else if (commandName.equals("shopTradesWindowTrade")) {
                    shopTradesWindowTrade(arguments);
                } else if (commandName.equals("premiumShopBuyWindowPurchase")) {
                    premiumShopBuyWindowPurchase(arguments);
                } else if (commandName.equals("researchMessage")) {
                    researchMessage(arguments);
                } else if (commandName.equals("changeProtectLevel")) {
                    changeProtectLevel(arguments);
                } else if (commandName.equals("protectLevelMessage")) {
                    protectLevelMessage(arguments);
                } else if (commandName.equals("spawnGate")) {
                    spawnGate(arguments);
                } else if (commandName.equals("generalChat")) {
                    generalChat(arguments);
                } else if (commandName.equals("whisperChat")) {
                    whisperChat(arguments);
                } else if (commandName.equals("guildChat")) {
                    guildChat(arguments);
                } else if (commandName.equals("globalChat")) {
                    globalChat(arguments);
                } else if (commandName.equals("switchCharacter")) {
                    switchCharacter(arguments);
                } else if (commandName.equals("logonoffMessages")) {
                    logonoffMessages(arguments);
                } else if (commandName.equals("heart")) {
                    // heartbeat, nothing to do
                } else if (commandName.equals("commandNotSupported")) {
                    GameActivity.ShowLongToast(GetStringById(R.string.myclient_command_not_supported));
                }
            }
        }
    }

    private void authenticate(String[] arguments) {
        Boolean accountAuthenticated = Boolean.parseBoolean(arguments[0]);

        if (accountAuthenticated) {
            // Save account and password if checkbox is checked
            EditText et_username = GetActiveActivity().findViewById(R.id.login_editText_username);
            EditText et_password = GetActiveActivity().findViewById(R.id.login_editText_password);
            CheckBox cb_savecredentials = GetActiveActivity().findViewById(R.id.login_checkbox_save_credentials);

            if (cb_savecredentials.isChecked()) {
                SharedPreferences.Editor prefs_editor = GetSharedPreferences().edit();
                prefs_editor.putString(GetStringById(R.string.pref_general_saved_account_key), et_username.getText().toString());
                prefs_editor.putString(GetStringById(R.string.pref_general_saved_password_key), et_password.getText().toString());
                prefs_editor.putBoolean(GetStringById(R.string.pref_general_save_login_info_key), cb_savecredentials.isChecked());
                prefs_editor.apply();
            } else {
                SharedPreferences.Editor prefs_editor = GetSharedPreferences().edit();
                prefs_editor.putString(GetStringById(R.string.pref_general_saved_account_key), "");
                prefs_editor.putString(GetStringById(R.string.pref_general_saved_password_key), "");
                prefs_editor.putBoolean(GetStringById(R.string.pref_general_save_login_info_key), cb_savecredentials.isChecked());
                prefs_editor.apply();
            }

            // Start character selection screen
            GameActivity.accountId = accountId = arguments[1];

            GameActivity.LoggerWrite("i", "MyCommandReceiver", "User has successfully logged in: " + accountName);
            LoginActivity.alreadyAuthenticated = true;

            Intent intent_character_selection = new Intent(activity_login, CharacterSelectionActivity.class);
            intent_character_selection.putExtra("ACCOUNTID", accountId);
            intent_character_selection.putExtra("ACCOUNTNAME", accountName);

            activity_login.startActivity(intent_character_selection);
        } else {
            // Clear any saved password
            SharedPreferences.Editor prefs_editor = GetSharedPreferences().edit();
            prefs_editor.putString(GetStringById(R.string.pref_general_saved_password_key), "");
            prefs_editor.apply();

            // UI Thread
            GetActiveActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EditText et_password = GetActiveActivity().findViewById(R.id.login_editText_password);
                    et_password.setText("");

                    Button b_login = GetActiveActivity().findViewById(R.id.login_button_login);
                    b_login.setEnabled(true);
                }
            });

            if (arguments[1].equals("password")) {
                GameActivity.LoggerWrite("e", "MyCommandReceiver", "User has entered an incorrect password: " + accountName);
                GameActivity.ShowLongToast(GetStringById(R.string.login_password_wrong));
            } else if (arguments[1].equals("locked")) {
                GameActivity.LoggerWrite("e", "MyCommandReceiver", "Account is locked: " + accountName);
                GameActivity.ShowLongToast(GetStringById(R.string.login_account_locked));
            } else if (arguments[1].equals("loggedin")) {
                GameActivity.LoggerWrite("e", "MyCommandReceiver", "Account is already logged in: " + accountName);
                GameActivity.ShowLongToast(GetStringById(R.string.login_account_logged_in));
            }
        }
    }
}
