package com.melvezo.melvezo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;
import com.melvezo.helpers.FontCache;
import java.net.SocketException;
import java.util.ArrayList;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.SendToServerPreCharacterAsyncTask;
import java.io.File;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import com.melvezo.windows.ActionsPanel;
import com.melvezo.windows.FriendsPanel;
import java.util.Timer;
import java.util.TimerTask;
import android.widget.TextView;
import com.melvezo.windows.SpellsPanel;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.GMDEVControlPanel;
import com.melvezo.windows.MailboxPanel;
import com.melvezo.windows.SkillsPanel;
import java.sql.Timestamp;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.windows.QuestsPanel;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.EnchantingPanel;
import com.melvezo.windows.GuildPanel;
import com.melvezo.windows.ShopPanel;
import com.melvezo.windows.AccountBankPanel;
import com.melvezo.windows.BankPanel;
import com.melvezo.windows.BestiaryPanel;
import com.melvezo.windows.ShopTradesPanel;
import com.melvezo.windows.CollectionsPanel;
import com.melvezo.windows.PremiumShopPanel;
import com.melvezo.windows.CraftingPanel;
import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.CorpsePanel;
import com.melvezo.windows.DialogPanel;
import com.melvezo.windows.NewCharacterPanel;
import com.melvezo.windows.ReadPanel;
import com.melvezo.windows.RivalsPanel;
import java.util.HashMap;
import com.melvezo.windows.TradePanel;
import com.melvezo.windows.GuildCreatePanel;
import com.melvezo.windows.HelpPanel;
import com.melvezo.windows.MinimapPanel;
import java.util.Iterator;
import java.util.Map;
import android.graphics.Bitmap;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.helpers.BuffApplied;
import com.melvezo.helpers.BuffAppliedItem;
import com.melvezo.helpers.BuffAppliedSpell;
import com.melvezo.graphics.OnScreenHit;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.RelativeLayout;
import com.melvezo.windows.ChatPanel;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;
import android.text.InputFilter;

public class MyCommandReceiver implements Runnable {
    private static final String TAG = "MyCommandReceiver";

    public static Activity activity_update;
    public static Activity activity_charactercreation;
    /**
     * Shared static reference that the settings and create listeners use to start new activities.
     * It must be set before any of those buttons is clicked.
     */
    public static Activity activity_characterselection;
    public static Activity activity_game;
    public static Activity activity_settings;
    public static SettingsFragment activity_settingsFragment;

    private String commandName;
    private String accountName;
    /**
     * Sent as the first field of createCharacter and getCharacters requests.
     */
    private String accountId;
    private String characterName;

    private int lastDialog = 0;
    /**
     * Per-row start and end map indices for the next chunk load. They are cleared and refilled on
     * each load.
     */
    private ArrayList<Integer> leftChunkSides = new ArrayList<>();
    private ArrayList<Integer> rightChunkSides = new ArrayList<>();

    /**
     * gotKicked is static, so constructing a receiver resets the flag for the whole app.
     */
    public MyCommandReceiver() {
        gotKicked = false;
    }

    /**
     * Tells the user the server connection is gone and sets gotKicked.
     */
    public void serverCrappedOut(SocketException se) {
        GameActivity.LoggerWrite("wtf", TAG, "serverCrappedOut" + se);
        GameActivity.ShowLongToast(GetStringById(R.string.myclient_server_shutdown));
        ShowPopupWindow_ConnectionIssue(GetStringById(R.string.general_error),GetStringById(R.string.myclient_server_shutdown), GetStringById(R.string.general_popup_button_ok), "n");
        gotKicked = true;
    }

    public void kickedNoSendCleanup() {
        // Closes the connection without notifying the server, then terminates the app
        Thread t = new Thread(new Runnable() {
            public void run() {
                // The login flags are cleared first, so they are false even if closing the streams
                // throws.
                LoginActivity.alreadyAuthenticated = false;
                LoginActivity.connectedToServer = false;

                // All four closes share one try, so the first failure skips the rest; the process
                // is killed below either way.
                try {
                    GameActivity.sC.close();
                    GameActivity.commandIn.close();
                    GameActivity.commandOut.close();
                    GameActivity.commandReceiverThread.interrupt();
                    GameActivity.commandReceiverThread.stop();
                } catch (SocketException se) {
                    GameActivity.LoggerWrite("e", TAG, "kickedNoSendCleanup SocketException" + se);
                } catch (Exception e) {
                    GameActivity.LoggerWrite("e", TAG, "kickedNoSendCleanup Exception" + e);
                }

                // Finishes every activity in the task before the process is killed.
                GetActiveActivity().finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // Cleanup runs on its own thread, so the caller returns before the streams are closed.
        t.start();
    }

    // Resolves the activity for the current screen; unknown screens fall back to the update activity
    private static Activity GetActivityByName(String activityName) {
        // Names must match exactly; sub-screens such as "Game-Wiki" map to their parent activity.
        if (GameActivity.activeActivity.equals("Settings")) {
            return activity_settings;
        } else if (GameActivity.activeActivity.equals("Update") || GameActivity.activeActivity.equals("Update-Register") || GameActivity.activeActivity.equals("Update-ReleaseNotes")) {
            return activity_update;
        } else if (GameActivity.activeActivity.equals("Login") || GameActivity.activeActivity.equals("Login-Register")) {
            return activity_login;
        } else if (GameActivity.activeActivity.equals("CharacterSelection")) {
            return activity_characterselection;
        } else if (GameActivity.activeActivity.equals("CharacterCreation")) {
            return activity_charactercreation;
        } else if (GameActivity.activeActivity.equals("Game") || GameActivity.activeActivity.equals("Game-Policy") || GameActivity.activeActivity.equals("Game-Wiki") || GameActivity.activeActivity.equals("Game-Facebook") || GameActivity.activeActivity.equals("Game-Leaderboards") || GameActivity.activeActivity.equals("Game-Forums") || GameActivity.activeActivity.equals("Game-Discord")) {
            return activity_game;
        } else {
            return activity_update;
        }
    }

    public static Typeface GetCurrentFont() {
        return FontCache.getPreferenceTypeface(GetActiveActivity());
    }

    public static Activity GetActiveActivity() {
        try {
            return GetActivityByName(GameActivity.activeActivity);
        } catch (Exception e) {
            return GetActivityByName("Settings");
        }
    }

    /**
     * A failed lookup returns "-STRING ERROR-" instead of throwing.
     */
    public static String GetStringById(int stringId) {
        try {
            return GetActiveActivity().getString(stringId);
        } catch (Exception e) {
            return "-STRING ERROR-";
        }
    }

    /**
     * An unknown name gives id 0 from getIdentifier, and getString(0) throws, so a missing entry
     * yields the placeholder.
     */
    public static String GetStringByName(String stringEntry) {
        try {
            int stringId = GetActiveActivity().getResources().getIdentifier(stringEntry, "string", GetActiveActivity().getPackageName());
            return GetActiveActivity().getString(stringId);
        } catch (Exception e) {
            return "-STRING ERROR-";
        }
    }

    /**
     * Uses the same lookup as GetStringByName; id 0 means no such string.
     */
    public static boolean DoesStringExistByName(String stringEntry) {
        return GetActiveActivity().getResources().getIdentifier(stringEntry, "string", GetActiveActivity().getPackageName()) != 0;
    }

    /**
     * No fallback here: a bad id throws to the caller.
     */
    public static int GetColorById(int colorId) {
        return androidx.core.content.ContextCompat.getColor(GetActiveActivity(), colorId);
    }

    public static Drawable GetDrawableById(int drawableId) {
        return ContextCompat.getDrawable(GetActiveActivity(), drawableId);
    }

    /**
     * An unknown name gives id 0, getDrawable then throws, and the close icon is returned in its
     * place.
     */
    public static Drawable GetDrawableByName(String drawableEntry) {
        try {
            int drawableId = GetActiveActivity().getResources().getIdentifier(drawableEntry, "drawable", GetActiveActivity().getPackageName());
            return GetActiveActivity().getDrawable(drawableId);
        } catch (Exception e) {
            return GetActiveActivity().getDrawable(R.drawable.ic_game_close);
        }
    }

    /**
     * Default preferences are keyed by package, so every activity gets the same store.
     */
    public static SharedPreferences GetSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(GetActiveActivity());
    }

    public static LayoutInflater GetLayoutInflater() {
        return LayoutInflater.from(GetActiveActivity());
    }

    // Handles incoming server commands

    public static Activity activity_login = null;

    /**
     * Set to true by banned and kicked. Nothing in this class resets it.
     */
    public static boolean gotKicked = false;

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

	/*
	 * Builds the character-selection screen from the character list the server returns. Every button
	 * listener here reads accountId, accountName and activity_characterselection when it is clicked,
	 * not when the screen is built.
	 */

	/**
	 * characters is either a single "EMPTY" marker or a flat list with nine entries per character:
	 * id, name, age, total level, race, gender, sprite override, allegiance and guild call sign.
	 * The array must hold at least one element, and the allegiance entry must parse as an int, or
	 * parseInt throws.
	 */
	private void getCharacters(final String[] characters) {
		// Android views may only be touched on the UI thread, so the whole rebuild is posted
		// there.
		GetActiveActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (!characters[0].equals("EMPTY")) {
					int characterSlotToFill = 0;
					/*
					 * You must skip by 9, because that is how many data slots
					 * the received "characters[]" array has per character
					 */
					for (int i = 0; i < characters.length; i += 9) {
						//characters[i] is the characterId of the character
						CharacterSelectionActivity.characterId[characterSlotToFill] = characters[i];
						//characters[i+1] is the name for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterName[characterSlotToFill] = characters[i+1];
						//characters[i+2] is the age for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterAge[characterSlotToFill] = characters[i+2];
						//characters[i+3] is the totalLevel for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterTotalLevel[characterSlotToFill] = characters[i+3];
						//characters[i+4] is the race for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterRace[characterSlotToFill] = characters[i+4];
						//characters[i+5] is the gender for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterGender[characterSlotToFill] = characters[i+5];
						//characters[i+6] is the spriteOverride for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterSpriteOverride[characterSlotToFill] = characters[i+6];
						//characters[i+7] is the allegiance for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterAllegiance[characterSlotToFill] = (Integer.parseInt(characters[i+7]));
						//characters[i+8] is the guildCallSign of the character's guild
						CharacterSelectionActivity.dbCharacterGuildCallSign[characterSlotToFill] = characters[i+8];
						// Example: 18 entries fill slots 0 and 1, from i = 0 and i = 9. Slots past
						// the received characters keep whatever their arrays already held. On
						// "EMPTY" no slot is written at all.
						characterSlotToFill++;
					}
				}
				
				// A fresh layout is inflated on every call, so the screen is rebuilt from scratch
				// each time the list arrives.
				CharacterSelectionActivity.characterSelectionView = GetLayoutInflater().inflate(R.layout.activity_character_selection, null);
				FrameLayout frame = (FrameLayout) CharacterSelectionActivity.characterSelectionView.findViewById(R.id.characterselection_frame_holder);
				// Clears the holder so that the panels built below are its only content.
				frame.removeAllViews();
				
				ScrollView sv = new ScrollView(GetActiveActivity());
				sv.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				// Lets the vertical layout stretch to the full screen height even when the four
				// panels are shorter than the screen.
				sv.setFillViewport(true);
				frame.addView(sv);
				
				LinearLayout mainLayout = new LinearLayout(GetActiveActivity());
				frame.setBackgroundColor(GetColorById(R.color.THEME_LIGHTER_BACKGROUND));
				mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				sv.addView(mainLayout);
				
				ImageView logo = new ImageView(GetActiveActivity());
				logo.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				logo.setImageResource(R.drawable.banner_kisnard_online_logo);
				logo.setAdjustViewBounds(true);
				logo.setCropToPadding(false);
				logo.setVisibility(View.VISIBLE);
				mainLayout.addView(logo);
				
				Button settings = new Button(GetActiveActivity());
				settings.setId(R.id.characterselection_button_settings);
				settings.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				ScreenUtils.setDPMargins(GetActiveActivity(),settings,4,4,4,4);
				settings.setBackgroundResource(R.drawable.bordered_button);
				settings.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_settings, 0, R.drawable.ic_settings, 0);
				settings.setText(R.string.characterselection_button_settings);
				settings.setTextSize(18);
				settings.setTypeface(GetCurrentFont());
				settings.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
				settings.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// activeActivity is set before the settings activity starts, so the new
						// screen is already recorded when it comes up.
						GameActivity.activeActivity = "Settings";
						Intent settingsintent = new Intent(activity_characterselection, SettingsActivity.class);
						activity_characterselection.startActivity(settingsintent);
					}
				});
				mainLayout.addView(settings);
				/*
				 * Build a panel for each of the four character slots:
				 * used slots get play/delete buttons, empty slots get a create button
				 */
				
				CharacterSelectionActivity.playDeleteCreateButtons.clear();
				// The screen always shows exactly four slots, 0 to 3. The slot arrays must
				// therefore hold at least four entries, and every name entry must be non-null.
				int characterNumber = 0;
				while (characterNumber < 4) {
					// An empty slot is marked by the text "null", not by a Java null. A real null
					// here would throw instead of showing a create button.
					if (!CharacterSelectionActivity.dbCharacterName[characterNumber].equals("null")) {
						GameActivity.LoggerWrite("d", "MyCommandReceiver", CharacterSelectionActivity.characterId[characterNumber] 
								+ "\t" + CharacterSelectionActivity.dbCharacterGuildCallSign[characterNumber] 
								+ "\t" + CharacterSelectionActivity.dbCharacterName[characterNumber] 
								+ "\t" + CharacterSelectionActivity.dbCharacterAge[characterNumber] 
								+ "\t" + CharacterSelectionActivity.dbCharacterTotalLevel[characterNumber]);
						
						// Each slot gets its own fixed view ids, so the level and name views of
						// different slots stay distinguishable.
						switch(characterNumber) {
							case 0:
								CharacterSelectionActivity.characterLevel[characterNumber].setId(R.id.characterselection_textView_level_1);
								CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setId(R.id.characterselection_textView_name_1);
								break;
							case 1:
								CharacterSelectionActivity.characterLevel[characterNumber].setId(R.id.characterselection_textView_level_2);
								CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setId(R.id.characterselection_textView_name_2);
								break;
							case 2:
								CharacterSelectionActivity.characterLevel[characterNumber].setId(R.id.characterselection_textView_level_3);
								CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setId(R.id.characterselection_textView_name_3);
								break;
							case 3:
								CharacterSelectionActivity.characterLevel[characterNumber].setId(R.id.characterselection_textView_level_4);
								CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setId(R.id.characterselection_textView_name_4);
								break;
						}
						CharacterSelectionActivity.characterLevel[characterNumber].setText(GetStringById(R.string.characterselection_textview_level) + " " + CharacterSelectionActivity.dbCharacterTotalLevel[characterNumber]);
						CharacterSelectionActivity.characterLevel[characterNumber].setContentDescription(GetStringById(R.string.characterselection_textview_level) + " " + CharacterSelectionActivity.dbCharacterTotalLevel[characterNumber]);

						/*
						 * Choose Image for the character sprite
						 */
						//Human
						if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Human") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("M")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_human_male.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Human") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("F")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_human_female.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						//Orc
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Orc") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("M")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_orc_male.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Orc") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("F")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_orc_female.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						//Tundrian
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Tundrian") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("M")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_tundrian_male.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Tundrian") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("F")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_tundrian_female.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);	
						//Brimlock
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Brimlock") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("M")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_brimlock_male.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);	
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Brimlock") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("F")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_brimlock_female.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						} else {
								// Any race or gender outside the listed pairs falls back to the
								// human male sprite.
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_human_male.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						}
						//if a spriteOverride is set, show it instead of the race/gender sprite.
						if (!CharacterSelectionActivity.dbCharacterSpriteOverride[characterNumber].equals("no")) {
							if (CharacterSelectionActivity.dbCharacterSpriteOverride[characterNumber].endsWith(".gif")) {
								// The override path is relative to res/images/, not to the sprite/
								// folder. Because this load targets the same ImageView after the
								// race sprite, Glide cancels the earlier request and the override
								// is what shows.
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/"+
												CharacterSelectionActivity.dbCharacterSpriteOverride[characterNumber]))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);									
							} else {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/"+
												CharacterSelectionActivity.dbCharacterSpriteOverride[characterNumber]))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
							}
						}

						// A "DEV " or "GM " name prefix takes precedence over allegiance.
						// Otherwise the first bound the allegiance falls under picks the colour,
						// with every bound exclusive except 10000. Examples: -5000 is CORRUPT,
						// -2000 and 1999 are neutral, 10000 is full green, and 10001 is light
						// blue.
						Spannable characterNameColorSpannable = new SpannableString(CharacterSelectionActivity.dbCharacterName[characterNumber]);
						if (CharacterSelectionActivity.dbCharacterName[characterNumber].toString().startsWith("DEV ")) {
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_DEV_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
						} else if (CharacterSelectionActivity.dbCharacterName[characterNumber].toString().startsWith("GM ")) {
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_GM_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < -10000) {
							//Criminal - Gray
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_GRAY_CRIMINAL_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < -8000) {
							//FULL_RED_DEVIL
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_FULL_RED_DEVIL_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 				
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < -6000) {
							//EVIL
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_EVIL_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 				
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < -4000) {
							//CORRUPT
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_CORRUPT_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 				
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < -2000) {
							//TAINTED
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_TAINTED_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 				
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < 2000) {
							//Yellow Neutral
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_YELLOW_NEUTRAL_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 					
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < 4000) {
							//BEHAVED
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_BEHAVED_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 							
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < 6000) {
							//GOOD
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_GOOD_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 							
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < 8000) {
							//BLESSED
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_BLESSED_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 							
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] <= 10000) {
							//Full Green
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_FULL_GREEN_SAINT_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 								
						} else {
							//Light Blue Holy
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_LIGHT_BLUE_HOLY_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						
						// The call sign is always coloured in full, but it is only shown when the
						// character has a guild.
						Spannable guildCallSignColorSpannable = new SpannableString(CharacterSelectionActivity.dbCharacterGuildCallSign[characterNumber]);
						guildCallSignColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.GUILD_TAG_MAGENTA_COLOR)), 0, guildCallSignColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
						/*
						 * If the character is not in a guild ("N"), show only the allegiance-colored name
						 */
						if (!CharacterSelectionActivity.dbCharacterGuildCallSign[characterNumber].equals("N")) {
							// "N" means no guild. Otherwise the text is the call sign, a space and
							// then the name, each part keeping its own colour.
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setText(guildCallSignColorSpannable);
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].append(" ");
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].append(characterNameColorSpannable);
							// Reads the text back after the appends so the spoken description
							// matches the combined call sign and name.
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setContentDescription(CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].getText());
						} else {
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setText(characterNameColorSpannable);
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setContentDescription(characterNameColorSpannable);
						}

						/*
						 * create the individual playCharacter buttons and set their onClickListener to start game.
						 */
						LinearLayout characterLinear = new LinearLayout(GetActiveActivity());
						characterLinear.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						// Used slots get larger vertical margins (16) than empty slots (4).
						ScreenUtils.setDPMargins(GetActiveActivity(), characterLinear, 12, 16, 12, 16);
						characterLinear.setBackgroundResource(R.drawable.bordered_button);
						characterLinear.setOrientation(LinearLayout.VERTICAL);
						mainLayout.addView(characterLinear);

						// The play button text is the play label, a space and the character name.
						// The click handler recovers the name from this text, so the label must be
						// a single word.
						Button play = new Button(GetActiveActivity());

						switch(characterNumber){
						case 0:
							play.setId(R.id.characterselection_button_play_1);
							break;
						case 1:
							play.setId(R.id.characterselection_button_play_2);
							break;
						case 2:
							play.setId(R.id.characterselection_button_play_3);
							break;
						case 3:
							play.setId(R.id.characterselection_button_play_4);
							break;
						default:
							break;
						}
						play.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT));
						ScreenUtils.setDPMargins(GetActiveActivity(), play, 12, 4, 12, 2);
						ScreenUtils.setDPPadding(GetActiveActivity(), play, 8, 0, 8, 0);
						play.setBackgroundResource(R.drawable.bordered_button);
						play.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play, 0, R.drawable.ic_play, 0);
						play.setText(GetStringById(R.string.characterselection_button_play) + " " + CharacterSelectionActivity.dbCharacterName[characterNumber]);
						play.setContentDescription(GetStringById(R.string.characterselection_button_play) + " " + CharacterSelectionActivity.dbCharacterName[characterNumber]);
						play.setTextSize(16);
						play.setTypeface(GetCurrentFont());
						play.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
						play.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								GameActivity.LoggerWrite("d", "MyCommandReceiver", "Play button was pressed");
								// Removes the first word and the space after it. Example: "Play
								// Bob Smith" becomes "Bob Smith".
								String playAsCharacterName = ((Button)v).getText().toString().replace(((Button)v).getText().toString().split(" ")[0] + " ", "");
								// onClick already runs on the UI thread, so this runs at once and
								// the buttons are disabled before the request is sent, blocking a
								// second press.
								GetActiveActivity().runOnUiThread(new Runnable() {
									public void run() {
										CharacterSelectionActivity.disablePlayDeleteCreateButtons();
									}
								}); 
								SendToServerPreCharacterAsyncTask preCharacterAsyncTask = new SendToServerPreCharacterAsyncTask();
								// Sent in the form "accountName@playCharacter|characterName".
								preCharacterAsyncTask.execute(new String[] {accountName + "@playCharacter|" + playAsCharacterName});
							}
						});

						characterLinear.addView(play);
						// Every play, delete and create button is collected here so they can all
						// be disabled together. The list is cleared at the start of each rebuild,
						// so it only ever holds the current buttons.
						CharacterSelectionActivity.playDeleteCreateButtons.add(play);
						
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT));
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setTextSize(18);
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setTypeface(GetCurrentFont());
						ScreenUtils.setDPMargins(GetActiveActivity(), CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber], 12, 0, 12, 0);
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setBackgroundColor(GetColorById(R.color.THEME_DARK_BACKGROUND));
						//Remove from previous parent
						if (CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].getParent() != null) {
							((ViewGroup)CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].getParent()).removeView(CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber]); 
						}
						// These text and image views are static and reused across rebuilds. A View
						// can have only one parent, so without the detach above addView would
						// throw an IllegalStateException on the second rebuild.
						characterLinear.addView(CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber]);
						

						

						CharacterSelectionActivity.characterImage[characterNumber].setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.MATCH_PARENT));
						ScreenUtils.setDPMargins(GetActiveActivity(), CharacterSelectionActivity.characterImage[characterNumber], 12, 0, 12, 0);
						//Remove from previous parent
						if (CharacterSelectionActivity.characterImage[characterNumber].getParent() != null) {
							((ViewGroup)CharacterSelectionActivity.characterImage[characterNumber].getParent()).removeView(CharacterSelectionActivity.characterImage[characterNumber]); 
						}
						// Same reuse rule as the name view: the image must be detached before it
						// is added here.
						characterLinear.addView(CharacterSelectionActivity.characterImage[characterNumber]);

						CharacterSelectionActivity.characterLevel[characterNumber].setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT));
						CharacterSelectionActivity.characterLevel[characterNumber].setTextSize(18);
						CharacterSelectionActivity.characterLevel[characterNumber].setTypeface(GetCurrentFont());
						ScreenUtils.setDPMargins(GetActiveActivity(), CharacterSelectionActivity.characterLevel[characterNumber], 12, 0, 12, 0);
						CharacterSelectionActivity.characterLevel[characterNumber].setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
						CharacterSelectionActivity.characterLevel[characterNumber].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						CharacterSelectionActivity.characterLevel[characterNumber].setBackgroundColor(GetColorById(R.color.THEME_DARK_BACKGROUND));
						//Remove from previous parent
						if (CharacterSelectionActivity.characterLevel[characterNumber].getParent() != null) {
							((ViewGroup)CharacterSelectionActivity.characterLevel[characterNumber].getParent()).removeView(CharacterSelectionActivity.characterLevel[characterNumber]); 
						}
						// Same reuse rule for the level view.
						characterLinear.addView(CharacterSelectionActivity.characterLevel[characterNumber]);

						/*
						 * create the individual delete character buttons and set their onClickListener to ask for confirmation.
						 */
						Button delete = new Button(GetActiveActivity());
						// Delete ids follow the same per-slot pattern as the play ids.
						switch(characterNumber){
						case 0:
							delete.setId(R.id.characterselection_button_delete_1);
							break;
						case 1:
							delete.setId(R.id.characterselection_button_delete_2);
							break;
						case 2:
							delete.setId(R.id.characterselection_button_delete_3);
							break;
						case 3:
							delete.setId(R.id.characterselection_button_delete_4);
							break;
						default:
							break;
						}

						delete.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 
								ScreenUtils.getDPFromPixels(36)));
						ScreenUtils.setDPMargins(GetActiveActivity(), delete, 12, 8, 12, 8);
						delete.setBackgroundResource(R.drawable.bordered_button);
						delete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete, 0, R.drawable.ic_delete, 0);
						delete.setText(GetStringById(R.string.characterselection_button_delete) + " " + CharacterSelectionActivity.dbCharacterName[characterNumber]);
						delete.setContentDescription(GetStringById(R.string.characterselection_button_delete) + " " + CharacterSelectionActivity.dbCharacterName[characterNumber]);
						delete.setTextSize(16);
						delete.setTypeface(GetCurrentFont());
						delete.setTextColor(GetColorById(R.color.THEME_BAD_COLOR_TEXT));
						delete.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								GameActivity.LoggerWrite("d", "MyCommandReceiver", "Delete button was pressed");
								// Uses the same first-word strip as the play button, so the delete
								// label must also be one word. Nothing is deleted here; the name
								// only goes to the confirmation popup.
								final String deleteWho = ((Button)v).getText().toString().replace(((Button)v).getText().toString().split(" ")[0] + " ", "");
								ShowPopupWindow_DeleteButton(
									GetStringById(R.string.character_creation_delete_title),
									GetStringById(R.string.character_creation_delete_confirm_android) + " ",
									GetStringById(R.string.general_popup_button_yes),
									GetStringById(R.string.general_popup_button_no),
									deleteWho
								);
								
							}
						});

						LinearLayout deleteLinear = new LinearLayout(GetActiveActivity());
						deleteLinear.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.MATCH_PARENT));
						deleteLinear.setOrientation(LinearLayout.HORIZONTAL);
						// Keeps the delete button at the end of its row rather than stretching it
						// to full width.
						deleteLinear.setGravity(Gravity.END);
						deleteLinear.addView(delete);
						characterLinear.addView(deleteLinear);
						// Added to the same list as the play button so a pending play request also
						// disables delete.
						CharacterSelectionActivity.playDeleteCreateButtons.add(delete);
							
					
					} else {

						//If no character exists in slot already, create "Create-Character" button in current slot char window
						LinearLayout characterLinear = new LinearLayout(GetActiveActivity());
						characterLinear.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						ScreenUtils.setDPMargins(GetActiveActivity(), characterLinear, 12, 4, 12, 4);
						characterLinear.setBackgroundResource(R.drawable.bordered_button);
						characterLinear.setOrientation(LinearLayout.VERTICAL);
						mainLayout.addView(characterLinear);

						Button create = new Button(GetActiveActivity());
						switch(characterNumber){
						case 0:
							create.setId(R.id.characterselection_button_create_1);
							break;
						case 1:
							create.setId(R.id.characterselection_button_create_2);
							break;
						case 2:
							create.setId(R.id.characterselection_button_create_3);
							break;
						case 3:
							create.setId(R.id.characterselection_button_create_4);
							break;
						default:
							break;
						}

						create.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT));
						// The create panel has no name, image or level views, only this one
						// button.
						ScreenUtils.setDPMargins(GetActiveActivity(), create, 12, 2, 12, 0);
						ScreenUtils.setDPPadding(GetActiveActivity(), create, 8, 0, 8, 0);
						create.setBackgroundResource(R.drawable.bordered_button);
						create.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_create, 0, R.drawable.ic_create, 0);
						create.setText(GetStringById(R.string.characterselection_button_create));
						create.setContentDescription(GetStringById(R.string.characterselection_button_create));
						create.setTextSize(16);
						create.setTypeface(GetCurrentFont());
						create.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
						create.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								GameActivity.activeActivity = "CharacterCreation";
								// The creation screen receives the account id and name as extras,
								// read when the button is clicked.
								Intent intent = new Intent(activity_characterselection, CharacterCreationActivity.class);
								intent.putExtra("ACCOUNTID", accountId);
								intent.putExtra("ACCOUNTNAME", accountName);
								
								activity_characterselection.startActivity(intent);
							}
						});

						characterLinear.addView(create);
						CharacterSelectionActivity.playDeleteCreateButtons.add(create);
					}
					characterNumber++;
				}
				// The activity shows only the rebuilt frame, replacing whatever content view it
				// had before.
				GetActiveActivity().setContentView(frame);
			}
		});
	}

	private void deleteCharacter(String[] commandSplit)
	{

		// Buttons are re-enabled on the UI thread before the reply is checked, so the user can
		// retry after any outcome.
		GetActiveActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				CharacterSelectionActivity.enablePlayDeleteCreateButtons();
			}
		});

		String slotname = commandSplit[0];
		String status = commandSplit[1];

		if(status.equals("true"))
		{

			GameActivity.ShowLongToast(slotname + " " + GetStringById(R.string.character_slot_delete_success_android));

			// All four slot names are reset to the string "null" before the refreshed character
			// list is requested.
			for(int i = 0; i < 4; i++)
			{
				CharacterSelectionActivity.dbCharacterName[i] = "null";
			}

			new SendToServerPreCharacterAsyncTask().execute(accountName + "@getCharacters|" + CharacterSelectionActivity.accountId);

		}
		else 
		{
			// Field 2 is read only on failure. "young" and "playing" have their own messages, and
			// anything else gets the generic one.
			if(commandSplit[2].equals("young"))
			{
				GameActivity.ShowLongToast(slotname + " " + GetStringById(R.string.character_slot_delete_failure_young_android));
			}
			else if(commandSplit[2].equals("playing"))
			{
				GameActivity.ShowLongToast(slotname + " " + GetStringById(R.string.character_slot_delete_failure_playing_android));
			}
			else
			{
				GameActivity.ShowLongToast(slotname + " " + GetStringById(R.string.character_slot_delete_failure_android));
			}
		}

	}

	private void createCharacter(String[] commandSplit)
	{

		GetActiveActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				CharacterSelectionActivity.enablePlayDeleteCreateButtons();
			}
		});

		String slotname = commandSplit[0];
		String status = commandSplit[1];
		// Field 2 is read even on success, so every reply must carry at least three fields.
		String msg = commandSplit[2];

		if(status.equals("true"))
		{
			GameActivity.LoggerWrite("i", "MyCommandReceiver", slotname + GetStringById(R.string.charactercreation_slot_create_success));

			GameActivity.ShowLongToast(slotname + GetStringById(R.string.charactercreation_slot_create_success));

			ShowPopupWindow_characterCreated(GetStringById(R.string.general_success), slotname + GetStringById(R.string.charactercreation_slot_create_success), GetStringById(R.string.general_popup_button_ok), "n");

			GameActivity.activeActivity = "CharacterSelection";

			new SendToServerPreCharacterAsyncTask().execute(accountName + "@getCharacters|" + accountId);
		}
		else if(status.equals("false"))
		{

			if(msg.equals("SwearWord"))
			{
				GameActivity.ShowLongToast(GetStringById(R.string.myclient_override_swear));

				ShowPopupWindow_overrideSwear(GetStringById(R.string.general_confirm), GetStringById(R.string.myclient_override_swear), GetStringById(R.string.general_popup_button_yes), GetStringById(R.string.general_popup_button_no), msg);
			}
			else
			{

				// The failure code becomes part of a string resource name. Each code the server
				// can send needs a matching character_slot_create_failure_ resource.
				GameActivity.ShowLongToast(GetStringByName("character_slot_create_failure_" + msg));
				// Lets the player try another name, as the SwearWord "No" does.
				activity_charactercreation.runOnUiThread(new Runnable() {
					public void run() {
						activity_charactercreation.findViewById(R.id.charactercreation_button_create).setEnabled(true);
					}
				});

			}
		}

	}

	/**
	 * Field 0 is the name and field 1 the status, matched with contains rather than equals. On
	 * success, field 3 is the time of day and field 4 is "x,y". All numbers are parsed as short,
	 * so values outside -32768..32767 throw.
	 */
	private void playCharacter(String[] commandSplit)
	{

		String characterName = commandSplit[0];
		String status = commandSplit[1];
		String banMsg = commandSplit[2];

		//If true the players account or character isn't banned
		if(status.contains("true"))
		{

			short timeOfDay = Short.parseShort(commandSplit[3]);

			//Split the character co-ords
			String[] characterCoords = commandSplit[4].split(",");

			GameActivity.characterX = Short.parseShort(characterCoords[0]);
			GameActivity.characterY = Short.parseShort(characterCoords[1]);

			GameActivity.timeOfDay = timeOfDay;

			//Split the map co-ords
			String[] mapCoords = banMsg.split(",");

			GameActivity.mapWidth = Short.parseShort(mapCoords[0]);
			GameActivity.mapHeight = Short.parseShort(mapCoords[1]);

			//Rename the commandReceiverThread
			GameActivity.commandReceiverThread.setName("commandReceiver-" + characterName);

			//Flag that the game hasn't fully loaded yet
			GameActivity.gameLoaded = false;

			//Store the character's name locally
			this.characterName = characterName;

			GameActivity.characterName = characterName;

			//Change screens
			GameActivity.activeActivity = "Game";
			// All game state is set before this, so GameActivity starts with the new character's
			// values. activity_characterselection must already be assigned.
			Intent intent = new Intent(activity_characterselection, GameActivity.class);
			activity_characterselection.startActivity(intent);

		}
		else if (status.contains("false"))
		{

			GetActiveActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					CharacterSelectionActivity.enablePlayDeleteCreateButtons();
				}
			});

			GameActivity.LoggerWrite("e", "MyCommandReceiver", "Character has been banned for: " + banMsg);
			GameActivity.ShowLongToast(GetStringById(R.string.charactercreation_play_failure) + banMsg);
		}

	}

	private void updateTimeOfDay(String[] commandSplit)
	{

		GameActivity.timeOfDay = Short.parseShort(commandSplit[0]);

		// The seek bar is changed on the UI thread, and only while the game menu popup exists.
		if(GameActivity.popupMenuView != null)
		{
			//Change the seekbar of the menu if it is visible
			GetActiveActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					SeekBar sb_time_of_day = GameActivity.popupMenuView.findViewById(R.id.game_menu_time_of_day_seekbar);
					sb_time_of_day.setProgress(GameActivity.timeOfDay);
				}
			});
		}

		//Alert on change of time
		if(GameActivity.timeOfDay == 0)
		{
			//Time has hit 0 (dawn)
			String msg = GetStringById(R.string.myclient_dawn_broken);

			addToChatList("server", 0, msg);
			GameActivity.ShowLongToast(msg);
		}
		else if(GameActivity.timeOfDay == 5)
		{
			//Time has hit 5 (dusk)
			String msg = GetStringById(R.string.myclient_dusk_fallen);

			addToChatList("server", 0, msg);
			GameActivity.ShowLongToast(msg);
		}

	}

	/**
	 * Field 0 is the online count, field 1 the online players, field 2 the friends count and field
	 * 3 the comma-separated friend names. Both counts must match the number of entries that
	 * actually follow.
	 */
	private void friendsWindow(String[] commandSplit)
	{

		//Clear ArrayList information
		FriendsPanel.friendsOnlineHolderTag.clear();
		FriendsPanel.friendsOnlineHolderName.clear();
		FriendsPanel.friendsOnlineHolderLevel.clear();
		FriendsPanel.friendsOnlineHolderOS.clear();
		FriendsPanel.friendsOnlineHolderAlreadyAFriend.clear();
		FriendsPanel.friendsFriendsHolderName.clear();

		//Get the online count
		FriendsPanel.onlineCount = Integer.parseInt(commandSplit[0]);

		String onlineInformation = commandSplit[1];

		// The online list has exactly five dash-separated fields per player: tag, name, level, OS
		// code and friend code. For example, an onlineCount of 2 gives 10 slots. Extra fields
		// overflow this array. Missing ones leave nulls that fail at the equals calls below.
		String[] onlineSplit = new String[FriendsPanel.onlineCount * 5];

		for(int i = 0; i < onlineInformation.split("-").length; i++)
		{
			onlineSplit[i] = onlineInformation.split("-")[i];
		}

		FriendsPanel.friendsCount = Integer.parseInt(commandSplit[2]);

		String friendsInformation = commandSplit[3];

		//Fill the holders with blank information
		for(int i = 0; i < FriendsPanel.onlineCount; i++)
		{
			// The lists are cleared above and refilled with placeholders, so the set(i, ...) calls
			// below have an index to replace.
			FriendsPanel.friendsOnlineHolderTag.add(i, "");
			FriendsPanel.friendsOnlineHolderName.add(i, "");
			FriendsPanel.friendsOnlineHolderLevel.add(i, "");
			FriendsPanel.friendsOnlineHolderOS.add(i, "");
			FriendsPanel.friendsOnlineHolderAlreadyAFriend.add(i,false);
		}

		for(int i = 0; i < FriendsPanel.friendsCount; i++)
		{
			FriendsPanel.friendsFriendsHolderName.add(i,"");
		}

		//Fill Friends holder with actual information
		String[] friendsInformationSplit = friendsInformation.split(",");

		for(int i = 0; i < FriendsPanel.friendsCount; i++)
		{
			FriendsPanel.friendsFriendsHolderName.set(i, friendsInformationSplit[i]);
		}

		for(int i = 0; i < FriendsPanel.onlineCount; i++)
		{

			FriendsPanel.friendsOnlineHolderTag.set(i, onlineSplit[i * 5]);
			FriendsPanel.friendsOnlineHolderName.set(i, onlineSplit[(i * 5) + 1]);
			FriendsPanel.friendsOnlineHolderLevel.set(i, onlineSplit[(i * 5) + 2]);

			if(onlineSplit[(i * 5) + 3].equals("C"))
			{
				FriendsPanel.friendsOnlineHolderOS.set(i, "res/images/gui/gui_player_computer.png");
			}
			else if(onlineSplit[(i * 5) + 3].equals("P"))
			{
				FriendsPanel.friendsOnlineHolderOS.set(i, "res/images/gui/gui_player_phone.png");
			}

			// "A" stores false and "R" stores true. Any other code keeps the false placeholder. An
			// OS code other than C or P keeps an empty image path.
			if(onlineSplit[(i * 5) + 4].equals("A"))
			{
				FriendsPanel.friendsOnlineHolderAlreadyAFriend.set(i, false);
			}
			else if(onlineSplit[(i * 5) + 4].equals("R"))
			{
				FriendsPanel.friendsOnlineHolderAlreadyAFriend.set(i, true);
			}

		}


		// The panel opens only when it was requested or is already showing. Otherwise the data is
		// just stored.
		if(GameActivity.askedForFriends || FriendsPanel.isViewVisible)
		{
			if(FriendsPanel.isViewVisible)
			{
				GameActivity.friendsPanel.RepaintFriends();
			}
			else
			{
				//Not already visible so create and show it
				GameActivity.friendsPanel.ShowPopupFriends(GameActivity.gameActivityRelativeLayout);
			}

			FriendsPanel.isViewVisible = true;
			// The request flag is cleared, so a later unrequested update only repaints an already
			// visible panel.
			GameActivity.askedForFriends = false;
		}
	}

	/**
	 * Fields 0 to 6 are "y"/"n" unlock flags for actions 2 to 8. Any other value leaves that flag
	 * as it was. Then come 9 pages of 10 slots each.
	 */
	private void actionsWindow(String[] commandSplit)
	{

		//Get the actions flags
		String action2 = commandSplit[0];
		String action3 = commandSplit[1];
		String action4 = commandSplit[2];
		String action5 = commandSplit[3];
		String action6 = commandSplit[4];
		String action7 = commandSplit[5];
		String action8 = commandSplit[6];

		String actionPrefix;
		String actionName;
		String actionFilename;
		int actionQuantity;
		int actionFullCooldown;
		int actionCooldown;
		int actionId;
		String actionIsPotion;
		String actionIsFood;

		if(action2.equals("n"))
		{
			ActionsPanel.action2Unlock = false;
		}
		else if(action2.equals("y"))
		{
			ActionsPanel.action2Unlock = true;
		}

		if(action3.equals("n"))
		{
			ActionsPanel.action3Unlock = false;
		}
		else if(action3.equals("y"))
		{
			ActionsPanel.action3Unlock = true;
		}

		if(action4.equals("n"))
		{
			ActionsPanel.action4Unlock = false;
		}
		else if(action4.equals("y"))
		{
			ActionsPanel.action4Unlock = true;
		}

		if(action5.equals("n"))
		{
			ActionsPanel.action5Unlock = false;
		}
		else if(action5.equals("y"))
		{
			ActionsPanel.action5Unlock = true;
		}

		if(action6.equals("n"))
		{
			ActionsPanel.action6Unlock = false;
		}
		else if(action6.equals("y"))
		{
			ActionsPanel.action6Unlock = true;
		}

		if(action7.equals("n"))
		{
			ActionsPanel.action7Unlock = false;
		}
		else if(action7.equals("y"))
		{
			ActionsPanel.action7Unlock = true;
		}

		if(action8.equals("n"))
		{
			ActionsPanel.action8Unlock = false;
		}
		else if(action8.equals("y"))
		{
			ActionsPanel.action8Unlock = true;
		}

		// Slot data starts after the seven unlock flags. An empty slot is the single field "-1". A
		// filled slot takes 8 fields: prefix, id, name, quantity, full cooldown, cooldown,
		// isPotion, isFood. For example, if slot 0 is filled and slot 1 is empty, slot 1 is read
		// at index 15 and slot 2 at index 16.
		int i = 7;

		for(int x = 0; x < 9; x++)
		{
			for(int y = 0; y < 10; y++)
			{
				if(!commandSplit[i].equals("-1"))
				{
					actionPrefix = commandSplit[i];
					actionId = Integer.parseInt(commandSplit[i + 1]);
					actionName = commandSplit[i + 2];
					actionQuantity = Integer.parseInt(commandSplit[i + 3]);
					actionFullCooldown = Integer.parseInt(commandSplit[i + 4]);
					actionCooldown = Integer.parseInt(commandSplit[i + 5]);
					actionIsPotion = commandSplit[i + 6];
					actionIsFood = commandSplit[i + 7];

					if(actionPrefix.equals("W"))
					{
						//Weapon
						actionFilename = "res/images/weapon/weapon_" + actionName;
					}
					else if(actionPrefix.equals("A"))
					{
						//Armor
						actionFilename = "res/images/armor/armor_" + actionName;
					}
					else if(actionPrefix.equals("I"))
					{
						//Item
						actionFilename = "res/images/item/item_" + actionName;
					}
					else if(actionPrefix.equals("S"))
					{
						//Spell
						actionFilename = "res/images/spell/spell_" + actionName;
					}
					else
					{
						// An unknown prefix uses the name itself as the image path.
						actionFilename = actionName;
					}

					ActionsPanel.actionHolderWAISType[x][y] = actionPrefix;
					ActionsPanel.actionHolderWAISId[x][y] = actionId;
					ActionsPanel.actionHolderWAISFilename[x][y] = actionFilename;
					ActionsPanel.actionHolderWAISQuantity[x][y] = actionQuantity;
					ActionsPanel.actionHolderWAISCooldown[x][y] = actionCooldown;
					ActionsPanel.actionHolderWAISFullCooldown[x][y] = actionFullCooldown;
					ActionsPanel.actionHolderWAISisPotion[x][y] = actionIsPotion;
					ActionsPanel.actionHolderWAISisFood[x][y] = actionIsFood;

					i = i + 8;
				}
				else
				{
					ActionsPanel.actionHolderWAISType[x][y] = "-1";
					ActionsPanel.actionHolderWAISId[x][y] = -1;
					ActionsPanel.actionHolderWAISFilename[x][y] = "";
					ActionsPanel.actionHolderWAISQuantity[x][y] = 0;
					ActionsPanel.actionHolderWAISCooldown[x][y] = 0;
					ActionsPanel.actionHolderWAISFullCooldown[x][y] = 0;
					ActionsPanel.actionHolderWAISisPotion[x][y] = "N";
					ActionsPanel.actionHolderWAISisFood[x][y] = "N";

					i = i + 1;
				}
			}
		}

		// Same rule as for friends: open on request, repaint if already visible, otherwise just
		// store.
		if(GameActivity.askedForActions || ActionsPanel.isViewVisible)
		{
			if(ActionsPanel.isViewVisible)
			{
				GameActivity.actionsPanel.RepaintActions();
			}
			else
			{
				//Not already visible so create and show it
				GameActivity.actionsPanel.ShowPopupActions(GameActivity.gameActivityRelativeLayout);
			}

			ActionsPanel.isViewVisible = true;
			GameActivity.askedForActions = false;
		}

	}

	private void actionsCooldown(String[] commandSplit)
	{

		String actionTypeCooldown = commandSplit[0];

		// This unbraced if covers the whole P/F chain. When the actions panel is not visible, a
		// cooldown message changes nothing, and no timer is started.
		if(ActionsPanel.isViewVisible)

			if(actionTypeCooldown.equals("P"))
			{
				// The stored value is one more than the server's figure because the timer's first
				// run comes at delay 0 and decrements at once. For example, a server value of 10
				// is stored as 11, shows 10/10 = 100% on the first tick, and reaches 0 ten seconds
				// later, when the timer cancels itself.
				ActionsPanel.actionsPotionCooldown = Integer.parseInt(commandSplit[1]) + 1;

				for(int x = 0; x < 9; x++)
				{
					for(int y = 0; y < 10; y++)
					{
						if(ActionsPanel.actionHolderWAISType[x][y].equals("I"))
						{
							if(ActionsPanel.actionHolderWAISisPotion[x][y].equals("Y"))
							{
								ActionsPanel.actionHolderWAISFullCooldown[x][y] = ActionsPanel.actionsPotionCooldown - 1;
								ActionsPanel.actionHolderWAISCooldown[x][y] = ActionsPanel.actionsPotionCooldown;
							}   
						}
					}
				}

                /* NOTE: Create a persistance timer here that continues to 
                count down so long as the time is above 0. Will enable the 
                cooldown of the actions to continue running */

				if(ActionsPanel.actionsPotionCooldownTimer != null) {
					// Only one potion timer may count down the shared actionsPotionCooldown. A
					// second live timer would decrement it twice per second.
					ActionsPanel.actionsPotionCooldownTimer.cancel();
				}
				ActionsPanel.actionsPotionCooldownTimer = new Timer();

				ActionsPanel.actionsPotionCooldownTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{

						ActionsPanel.actionsPotionCooldown--;

						int currentPage = ActionsPanel.currentSpinnerPage;
						boolean doRepaint = false;

						if(ActionsPanel.isViewVisible)
						{
							//Any failure stops the whole scan
							outer:
							for(int x = 0; x < 9; x++)
							{
								for(int y = 0; y < 10; y++)
								{
									try
									{

										// Progress bars are indexed only by slot y; only the page
										// being shown (currentPage == x) is drawn. If an exception
										// breaks the scan, slots after it keep last tick's
										// cooldown until the next tick.
										ProgressBar pb = ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsProgressBars[y]);

										if(ActionsPanel.actionHolderWAISType[x][y].equals("I"))
										{
											if(ActionsPanel.actionHolderWAISisPotion[x][y].equals("Y"))
											{
												//Item has a cooldown
												ActionsPanel.actionHolderWAISCooldown[x][y] = ActionsPanel.actionsPotionCooldown;

												if(ActionsPanel.actionHolderWAISCooldown[x][y] > 0)
												{
													//Has cooldown left
													if(currentPage == x)
													{
														//Setup progress bar to show cooldown status

														//Set the progress for how long is left on the cooldown
														pb.setProgress((int) (Double.parseDouble(String.valueOf(ActionsPanel.actionHolderWAISCooldown[x][y])) / ActionsPanel.actionHolderWAISFullCooldown[x][y] * 100D));
														doRepaint = true;
													}
												}
												else
												{
													//No cooldown left
													if(currentPage == x)
													{
														//Set the progress for how long is left on the cooldown
														pb.setProgress(0);
														doRepaint = true;
													}
												}
											}
										}
									}
									catch(Exception e)
									{
										break outer;
									}
								}

							}

							if(doRepaint && ActionsPanel.isViewVisible)
							{
								GameActivity.actionsPanel.RepaintActions();
							}

						}


						if(ActionsPanel.actionsPotionCooldown <= 0)
						{
							// Cancelling from inside the task stops later runs. The current run
							// has already finished its scan.
							ActionsPanel.actionsPotionCooldownTimer.cancel();
						}

					}
				}, 0, 1000);

			}
			else if(actionTypeCooldown.equals("F"))
			{
				// The food cooldown follows the same +1 rule and timer handling as the potion
				// cooldown above.
				ActionsPanel.actionsFoodCooldown = Integer.parseInt(commandSplit[1]) + 1;

				for(int x = 0; x < 9; x++)
				{
					for(int y = 0; y < 10; y++)
					{
						if(ActionsPanel.actionHolderWAISType[x][y].equals("I"))
						{
							if(ActionsPanel.actionHolderWAISisFood[x][y].equals("Y"))
							{
								ActionsPanel.actionHolderWAISFullCooldown[x][y] = ActionsPanel.actionsFoodCooldown - 1;
								ActionsPanel.actionHolderWAISCooldown[x][y] = ActionsPanel.actionsFoodCooldown;
							}   
						}
					}
				}

                /* NOTE: Create a persistance timer here that continues to 
                count down so long as the time is above 0. Will enable the 
                cooldown of the actions to continue running */

				if(ActionsPanel.actionsFoodCooldownTimer != null) {
					// Only one food timer may decrement the shared actionsFoodCooldown.
					ActionsPanel.actionsFoodCooldownTimer.cancel();
				}
				ActionsPanel.actionsFoodCooldownTimer = new Timer();

				ActionsPanel.actionsFoodCooldownTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{

						ActionsPanel.actionsFoodCooldown--;

						int currentPage = ActionsPanel.currentSpinnerPage;
						boolean doRepaint = false;

						if(ActionsPanel.isViewVisible)
						{
							//Any failure stops the whole scan
							outer:
							for(int x = 0; x < 9; x++)
							{
								for(int y = 0; y < 10; y++)
								{
									try
									{
										ProgressBar pb = ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsProgressBars[y]);
										if(ActionsPanel.actionHolderWAISType[x][y].equals("I"))
										{
											if(ActionsPanel.actionHolderWAISisFood[x][y].equals("Y"))
											{
												//Item has a cooldown
												ActionsPanel.actionHolderWAISCooldown[x][y] = ActionsPanel.actionsFoodCooldown;

												if(ActionsPanel.actionHolderWAISCooldown[x][y] > 0)
												{
													//Has cooldown left
													if(currentPage == x)
													{
														//Setup progress bar to show cooldown status

														//Set the progress for how long is left on the cooldown
														pb.setProgress((int) (Double.parseDouble(String.valueOf(ActionsPanel.actionHolderWAISCooldown[x][y])) / ActionsPanel.actionHolderWAISFullCooldown[x][y] * 100D));
														doRepaint = true;
													}
												}
												else
												{
													//No cooldown left
													if(currentPage == x)
													{
														//Set the progress for how long is left on the cooldown
														pb.setProgress(0);
														doRepaint = true;
													}
												}
											}
										}
									}
									catch(Exception e)
									{
										break outer;
									}
								}

							}

							if(doRepaint && ActionsPanel.isViewVisible)
							{
								GameActivity.actionsPanel.RepaintActions();
							}
						}


						if(ActionsPanel.actionsFoodCooldown <= 0)
						{
							ActionsPanel.actionsFoodCooldownTimer.cancel();
						}

					}
				}, 0, 1000);

			}
	}

	/**
	 * Rebuilds both spell holder lists from one flat token array. It also refreshes cooldowns on
	 * action slots holding these spells, shows or repaints the spells panel and restarts the
	 * one-second countdown.
	 */
	private void spellsWindow(String[] params) {
		// if the timer is already running, cancel it and start a new one
		if (SpellsPanel.spellCooldownTimer != null) {
			SpellsPanel.spellCooldownTimer.cancel();
		}
		
		try {
			// clear the attack holders
     	   	SpellsPanel.spellsAttackHolderUnlockedAlready.clear();
     	   	SpellsPanel.spellsAttackHolderRealSpellId.clear();
     	   	SpellsPanel.spellsAttackHolderName.clear();
     	   	SpellsPanel.spellsAttackHolderDescription.clear();
     	   	SpellsPanel.spellsAttackHolderFilename.clear();
     	   	SpellsPanel.spellsAttackHolderDetail.clear();
   	   		SpellsPanel.spellsAttackHolderRequiredStr.clear();
   	   		SpellsPanel.spellsAttackHolderRequiredCon.clear();
   	   		SpellsPanel.spellsAttackHolderRequiredDex.clear();
   	   		SpellsPanel.spellsAttackHolderRequiredInt.clear();
 			SpellsPanel.spellsAttackHolderRequiredLvl.clear();
 			SpellsPanel.spellsAttackHolderRequiredSkill.clear();
   	   		SpellsPanel.spellsAttackHolderElementalType.clear();
   	   		SpellsPanel.spellsAttackHolderElementalHitMin.clear();
   	   		SpellsPanel.spellsAttackHolderElementalHitMax.clear();
   	   		SpellsPanel.spellsAttackHolderElementalHitBonus.clear();
   	   		SpellsPanel.spellsAttackHolderElementalHitTotal.clear();
   	   		SpellsPanel.spellsAttackHolderDistance.clear();
   	   		SpellsPanel.spellsAttackHolderCooldown.clear();
   	   		SpellsPanel.spellsAttackHolderManaCost.clear();
   	   		SpellsPanel.spellsAttackHolderDuration.clear();
   	   		SpellsPanel.spellsAttackHolderHealthIncrease.clear();
   	   		SpellsPanel.spellsAttackHolderManaIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderSkillType.clear();
  	   		SpellsPanel.spellsAttackHolderSkillIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderStrengthIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderConstitutionIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderDexterityIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderIntelligenceIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderArmorIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderElementalArmorIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderDamageIncreasePercent.clear();
  	   		SpellsPanel.spellsAttackHolderElementalDamageIncreasePercent.clear();
  	   		SpellsPanel.spellsAttackHolderExpIncreasePercent.clear();
  	   		SpellsPanel.spellsAttackHolderGoldIncreasePercent.clear();
  	   		SpellsPanel.spellsAttackHolderLuckIncreasePercent.clear();
  	   		SpellsPanel.spellsAttackHolderLightModifierPercent.clear();
  	   		
  	   		// BUFF HOLDERS BELOW
  	   		SpellsPanel.spellsBuffHolderUnlockedAlready.clear();
  	   		SpellsPanel.spellsBuffHolderRealSpellId.clear();
  	   		SpellsPanel.spellsBuffHolderName.clear();
  	   		SpellsPanel.spellsBuffHolderDescription.clear();
  	   		SpellsPanel.spellsBuffHolderFilename.clear();
  	   		SpellsPanel.spellsBuffHolderDetail.clear();
	   		SpellsPanel.spellsBuffHolderRequiredStr.clear();
	   		SpellsPanel.spellsBuffHolderRequiredCon.clear();
	   		SpellsPanel.spellsBuffHolderRequiredDex.clear();
	   		SpellsPanel.spellsBuffHolderRequiredInt.clear();
		   	SpellsPanel.spellsBuffHolderRequiredLvl.clear();
		   	SpellsPanel.spellsBuffHolderRequiredSkill.clear();
	   		SpellsPanel.spellsBuffHolderElementalType.clear();
	   		SpellsPanel.spellsBuffHolderElementalHitMin.clear();
	   		SpellsPanel.spellsBuffHolderElementalHitMax.clear();
	   		SpellsPanel.spellsBuffHolderDistance.clear();
	   		SpellsPanel.spellsBuffHolderCooldown.clear();
	   		SpellsPanel.spellsBuffHolderManaCost.clear();
	   		SpellsPanel.spellsBuffHolderDuration.clear();
	   		SpellsPanel.spellsBuffHolderHealthIncrease.clear();
	   		SpellsPanel.spellsBuffHolderManaIncrease.clear();
	  		SpellsPanel.spellsBuffHolderSkillType.clear();
	  		SpellsPanel.spellsBuffHolderSkillIncrease.clear();
	  		SpellsPanel.spellsBuffHolderStrengthIncrease.clear();
	  		SpellsPanel.spellsBuffHolderConstitutionIncrease.clear();
	  		SpellsPanel.spellsBuffHolderDexterityIncrease.clear();
	  		SpellsPanel.spellsBuffHolderIntelligenceIncrease.clear();
	  		SpellsPanel.spellsBuffHolderArmorIncrease.clear();
	  		SpellsPanel.spellsBuffHolderElementalArmorIncrease.clear();
	  		SpellsPanel.spellsBuffHolderDamageIncreasePercent.clear();
	  		SpellsPanel.spellsBuffHolderElementalDamageIncreasePercent.clear();
	  		SpellsPanel.spellsBuffHolderExpIncreasePercent.clear();
	  		SpellsPanel.spellsBuffHolderGoldIncreasePercent.clear();
	  		SpellsPanel.spellsBuffHolderLuckIncreasePercent.clear();
	  		SpellsPanel.spellsBuffHolderLightModifierPercent.clear();
		} catch (Exception e) { }
		
		// Tokens 0 to 2 are the global cooldown, the attack count and the buff count, and all
		// three must parse as integers. This runs after the lists are cleared, so a bad header
		// leaves them empty.
		SpellsPanel.globalCooldown = Integer.parseInt(params[0]);
		
        int totalAttackSpellsThatCanBeSeenBySpellsPanel = Integer.parseInt(params[1]);
        int totalBuffSpellsThatCanBeSeenBySpellsPanel = Integer.parseInt(params[2]);
        
        SpellsPanel.totalAttackSpells = totalAttackSpellsThatCanBeSeenBySpellsPanel;
        SpellsPanel.totalBuffSpells = totalBuffSpellsThatCanBeSeenBySpellsPanel;
        
        int totalSpells = totalAttackSpellsThatCanBeSeenBySpellsPanel + totalBuffSpellsThatCanBeSeenBySpellsPanel;
        
        // FIRST 3 PARAMETERS ARE NOT COUNTED FOR THE LOOP
        int paramsTravel = 3;
        
        // INITIALIZE ALL THE ATTACK HOLDER CONTENTS WITH DEFAULTS
        for (int i=0; i<totalAttackSpellsThatCanBeSeenBySpellsPanel; i++) {
        	// The lists were just cleared, so add(i, ...) appends and each list ends with exactly
        	// params[1] entries. The set() calls below depend on this. More "A" records than
        	// params[1] makes set() throw outside any catch, which stops the whole method. Fewer
        	// records leave the rest at these defaults: locked, id -1 and the tile placeholder
        	// icon.
        	SpellsPanel.spellsAttackHolderUnlockedAlready.add(i, false);
        	SpellsPanel.spellsAttackHolderRealSpellId.add(i, -1);
        	SpellsPanel.spellsAttackHolderName.add(i, "");
        	SpellsPanel.spellsAttackHolderDescription.add(i, "");
        	SpellsPanel.spellsAttackHolderFilename.add(i, "res/images/tiles/0.png");
        	SpellsPanel.spellsAttackHolderDetail.add(i, GetStringById(R.string.spellsframe_detail_view_row_text));
        	SpellsPanel.spellsAttackHolderRequiredStr.add(i, "");
        	SpellsPanel.spellsAttackHolderRequiredCon.add(i, "");
        	SpellsPanel.spellsAttackHolderRequiredDex.add(i, "");
        	SpellsPanel.spellsAttackHolderRequiredInt.add(i, "");
        	SpellsPanel.spellsAttackHolderRequiredLvl.add(i, "");
        	SpellsPanel.spellsAttackHolderRequiredSkill.add(i, "");
	        SpellsPanel.spellsAttackHolderElementalType.add(i, "");
	        SpellsPanel.spellsAttackHolderElementalHitMin.add(i, "");
	        SpellsPanel.spellsAttackHolderElementalHitMax.add(i, "");
	        SpellsPanel.spellsAttackHolderElementalHitBonus.add(i, "");
	        SpellsPanel.spellsAttackHolderElementalHitTotal.add(i, "");
	        SpellsPanel.spellsAttackHolderDistance.add(i, "");
	        SpellsPanel.spellsAttackHolderCooldown.add(i, "");
	        SpellsPanel.spellsAttackHolderManaCost.add(i, "");
	        SpellsPanel.spellsAttackHolderDuration.add(i, "");
            SpellsPanel.spellsAttackHolderHealthIncrease.add(i, "");
            SpellsPanel.spellsAttackHolderManaIncrease.add(i, "");
            SpellsPanel.spellsAttackHolderSkillType.add(i, "");
            SpellsPanel.spellsAttackHolderSkillIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderStrengthIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderConstitutionIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderDexterityIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderIntelligenceIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderArmorIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderElementalArmorIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderDamageIncreasePercent.add(i, "");
        	SpellsPanel.spellsAttackHolderElementalDamageIncreasePercent.add(i, "");
        	SpellsPanel.spellsAttackHolderExpIncreasePercent.add(i, "");
        	SpellsPanel.spellsAttackHolderGoldIncreasePercent.add(i, "");
        	SpellsPanel.spellsAttackHolderLuckIncreasePercent.add(i, "");
        	SpellsPanel.spellsAttackHolderLightModifierPercent.add(i, "");
        }
        
        // INITIALIZE ALL THE BUFF HOLDER CONTENTS WITH DEFAULTS
        for (int i=0; i<totalBuffSpellsThatCanBeSeenBySpellsPanel; i++) {
        	SpellsPanel.spellsBuffHolderUnlockedAlready.add(i, false);
        	SpellsPanel.spellsBuffHolderRealSpellId.add(i, -1);
        	SpellsPanel.spellsBuffHolderName.add(i, "");
        	SpellsPanel.spellsBuffHolderDescription.add(i, "");
        	SpellsPanel.spellsBuffHolderFilename.add(i, "res/images/tiles/0.png");
        	SpellsPanel.spellsBuffHolderDetail.add(i, GetStringById(R.string.spellsframe_detail_view_row_text));
        	SpellsPanel.spellsBuffHolderRequiredStr.add(i, "");
        	SpellsPanel.spellsBuffHolderRequiredCon.add(i, "");
        	SpellsPanel.spellsBuffHolderRequiredDex.add(i, "");
        	SpellsPanel.spellsBuffHolderRequiredInt.add(i, "");
        	SpellsPanel.spellsBuffHolderRequiredLvl.add(i, "");
        	SpellsPanel.spellsBuffHolderRequiredSkill.add(i, "");
        	SpellsPanel.spellsBuffHolderElementalType.add(i, "");
        	SpellsPanel.spellsBuffHolderElementalHitMin.add(i, "");
        	SpellsPanel.spellsBuffHolderElementalHitMax.add(i, "");
	        SpellsPanel.spellsBuffHolderDistance.add(i, "");
	        SpellsPanel.spellsBuffHolderCooldown.add(i, "");
	        SpellsPanel.spellsBuffHolderManaCost.add(i, "");
	        SpellsPanel.spellsBuffHolderDuration.add(i, "");
            SpellsPanel.spellsBuffHolderHealthIncrease.add(i, "");
            SpellsPanel.spellsBuffHolderManaIncrease.add(i, "");
            SpellsPanel.spellsBuffHolderSkillType.add(i, "");
            SpellsPanel.spellsBuffHolderSkillIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderStrengthIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderConstitutionIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderDexterityIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderIntelligenceIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderArmorIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderElementalArmorIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderDamageIncreasePercent.add(i, "");
        	SpellsPanel.spellsBuffHolderElementalDamageIncreasePercent.add(i, "");
        	SpellsPanel.spellsBuffHolderExpIncreasePercent.add(i, "");
        	SpellsPanel.spellsBuffHolderGoldIncreasePercent.add(i, "");
        	SpellsPanel.spellsBuffHolderLuckIncreasePercent.add(i, "");
        	SpellsPanel.spellsBuffHolderLightModifierPercent.add(i, "");
        }
        
        // SPLIT THE REMAINING ARRAY VALUES INTO ATTACKS AND BUFFS.
        // THEN, SET THEIR VALUES ACCORDING TO THE PROPER ARRAYLISTS
        int attackHolderIndexCounter = 0;
        int buffHolderIndexCounter = 0;
        for (int i=0; i<totalSpells; i++) {
        	// Each record starts with its type token. An "A" record takes 37 tokens in all and a
        	// "B" record takes 36, because buffs carry no elemental hit bonus. One attack plus one
        	// buff therefore needs params of length 3 + 37 + 36 = 76. The loop runs params[1] +
        	// params[2] times, so the number of records must match those counts.
        	String type = params[paramsTravel++];
        	if (type.equals("A")) {
        		String oneOrZero = params[paramsTravel++];
                if (oneOrZero.equals("Y")) {
                    SpellsPanel.spellsAttackHolderUnlockedAlready.set(attackHolderIndexCounter, true);
                } else {
                	SpellsPanel.spellsAttackHolderUnlockedAlready.set(attackHolderIndexCounter, false);
                }
                SpellsPanel.spellsAttackHolderRealSpellId.set(attackHolderIndexCounter, Integer.parseInt(params[paramsTravel++]));
                // WE USE DOUBLE FOR COOLDOWN BUT PARSE IT TO INT
                // THIS WAY WE CAN CHECK FOR 0 INSTEAD OF 0.0
                int currentSpellCooldown = (int) Double.parseDouble(params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderName.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDescription.set(attackHolderIndexCounter, params[paramsTravel++]);
                // The token is appended to this prefix. Indexes with no record keep the tile
                // placeholder path set during initialisation.
                SpellsPanel.spellsAttackHolderFilename.set(attackHolderIndexCounter, "res/images/spell/spell_" + params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDetail.set(attackHolderIndexCounter, GetStringById(R.string.spellsframe_detail_view_row_text));
                SpellsPanel.spellsAttackHolderRequiredStr.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderRequiredCon.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderRequiredDex.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderRequiredInt.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderRequiredLvl.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderRequiredSkill.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderElementalType.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderElementalHitMin.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderElementalHitMax.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDistance.set(attackHolderIndexCounter, params[paramsTravel++]);
                // This has to be stored before the slot update below, because that update reads
                // the full cooldown back from this list. If it were set later, the parse would see
                // the "" default and fail.
                SpellsPanel.spellsAttackHolderCooldown.set(attackHolderIndexCounter, params[paramsTravel++]);
                
                // UPDATE COOLDOWNS AFTER SETTING THE COOLDOWN VALUE
            	try {
            		// Nothing in this block advances paramsTravel. A failure here only skips the
            		// slot update for this spell, and the token position stays aligned for the
            		// fields that follow.
            		final int trueSpellId = SpellsPanel.spellsAttackHolderRealSpellId.get(attackHolderIndexCounter);
                	
            		if (ActionsPanel.isViewVisible) {
	    	            // The grid is 9 rows by 10 columns. Rows are compared with
	    	            // currentSpinnerPage, so each row is one page of ten slots.
	    	            for (int row=0; row<9; row++) {
	    	            	for (int col=0; col<10; col++) {
	    	    	            // Every slot holding this spell id is updated, so a spell placed
	    	    	            // on several slots gets the same cooldown on all of them.
	    	    	            if (ActionsPanel.actionHolderWAISType[row][col].equals("S") && ActionsPanel.actionHolderWAISId[row][col] == trueSpellId) {
	    	    	            	// A ZERO COOLDOWN FALLS BACK TO THE GLOBAL COOLDOWN
	    	    	            	if (currentSpellCooldown == 0) {
	    	    	            		ActionsPanel.actionHolderWAISCooldown[row][col] = SpellsPanel.globalCooldown;
		    	    	           		ActionsPanel.actionHolderWAISFullCooldown[row][col] = SpellsPanel.globalCooldown;
	    	    	            	} else {
	    	    	            		ActionsPanel.actionHolderWAISCooldown[row][col] = currentSpellCooldown;
	    	    	            		// Each slot keeps two numbers. One is the remaining
	    	    	            		// cooldown from the earlier numeric field. The other is
	    	    	            		// the full cooldown from this text field, which is the
	    	    	            		// divisor for the progress bar. The text must be a plain
	    	    	            		// integer: "2.5" fails to parse, and the catch leaves this
	    	    	            		// spell's later slots as they were.
	    	    	            		ActionsPanel.actionHolderWAISFullCooldown[row][col] = Integer.parseInt(SpellsPanel.spellsAttackHolderCooldown.get(attackHolderIndexCounter));
	    	    	            	}
	    	    	            }
	    	            	}
	                    }
                    }
            	} catch (Exception e) { }
        		
                SpellsPanel.spellsAttackHolderManaCost.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDuration.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderHealthIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderManaIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderSkillType.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderSkillIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderStrengthIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderConstitutionIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDexterityIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderIntelligenceIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderArmorIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderElementalArmorIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDamageIncreasePercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderElementalDamageIncreasePercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderExpIncreasePercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderGoldIncreasePercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderLuckIncreasePercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderLightModifierPercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                
                // ELEMENTAL HIT BONUS COMES LAST; IT SCALES THE ELEMENTAL HIT TOTAL
                SpellsPanel.spellsAttackHolderElementalHitBonus.set(attackHolderIndexCounter, params[paramsTravel++]);
                
                // Only unlocked spells get a computed range. These parses sit outside any catch,
                // so an unlocked record needs an integer min, an integer max and a numeric bonus,
                // or the method aborts. Locked spells show "?-?".
                if (oneOrZero.equals("Y")) {
                    int minHit = Integer.parseInt(SpellsPanel.spellsAttackHolderElementalHitMin.get(attackHolderIndexCounter));
                    int maxHit = Integer.parseInt(SpellsPanel.spellsAttackHolderElementalHitMax.get(attackHolderIndexCounter));
                    // Each bound is multiplied and then truncated. For example, min 10, max 15 and
                    // bonus 1.25 give 12 and 18 (18.75 cut down), stored as "12-18".
                    int totalMin = (int) (minHit * Double.parseDouble(SpellsPanel.spellsAttackHolderElementalHitBonus.get(attackHolderIndexCounter)));
                    int totalMax = (int) (maxHit * Double.parseDouble(SpellsPanel.spellsAttackHolderElementalHitBonus.get(attackHolderIndexCounter)));
                    SpellsPanel.spellsAttackHolderElementalHitTotal.set(attackHolderIndexCounter, totalMin + "-" + totalMax);
                } else {
                	SpellsPanel.spellsAttackHolderElementalHitTotal.set(attackHolderIndexCounter, "?-?");
                }
                
            	// Attack and buff counters advance separately, so "A" and "B" records may come in
            	// any order. Each record fills the next free index of its own lists.
            	attackHolderIndexCounter++;
        	} else if (type.equals("B")) {
        		String oneOrZero = params[paramsTravel++];
                if (oneOrZero.equals("Y")) {
                    SpellsPanel.spellsBuffHolderUnlockedAlready.set(buffHolderIndexCounter, true);
                } else {
                	SpellsPanel.spellsBuffHolderUnlockedAlready.set(buffHolderIndexCounter, false);
                }
                SpellsPanel.spellsBuffHolderRealSpellId.set(buffHolderIndexCounter, Integer.parseInt(params[paramsTravel++]));
                // WE USE DOUBLE FOR COOLDOWN BUT PARSE IT TO INT
                // THIS WAY WE CAN CHECK FOR 0 INSTEAD OF 0.0
                int currentSpellCooldown = (int) Double.parseDouble(params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderName.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDescription.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderFilename.set(buffHolderIndexCounter, "res/images/spell/spell_" + params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDetail.set(buffHolderIndexCounter, GetStringById(R.string.spellsframe_detail_view_row_text));
                SpellsPanel.spellsBuffHolderRequiredStr.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderRequiredCon.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderRequiredDex.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderRequiredInt.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderRequiredLvl.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderRequiredSkill.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderElementalType.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderElementalHitMin.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderElementalHitMax.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDistance.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderCooldown.set(buffHolderIndexCounter, params[paramsTravel++]);
                
                // UPDATE COOLDOWNS AFTER SETTING THE COOLDOWN VALUE
            	try {
            		final int trueSpellId = SpellsPanel.spellsBuffHolderRealSpellId.get(buffHolderIndexCounter);
                	
            		if (ActionsPanel.isViewVisible) {
	    	            for (int row=0; row<9; row++) {
	    	            	for (int col=0; col<10; col++) {
	    	    	            if (ActionsPanel.actionHolderWAISType[row][col].equals("S") && ActionsPanel.actionHolderWAISId[row][col] == trueSpellId) {
	    	    	            	// A ZERO COOLDOWN FALLS BACK TO THE GLOBAL COOLDOWN
	    	    	            	if (currentSpellCooldown == 0) {
	    	    	            		ActionsPanel.actionHolderWAISCooldown[row][col] = SpellsPanel.globalCooldown;
		    	    	           		ActionsPanel.actionHolderWAISFullCooldown[row][col] = SpellsPanel.globalCooldown;
	    	    	            	} else {
	    	    	            		ActionsPanel.actionHolderWAISCooldown[row][col] = currentSpellCooldown;
	    	    	            		ActionsPanel.actionHolderWAISFullCooldown[row][col] = Integer.parseInt(SpellsPanel.spellsBuffHolderCooldown.get(buffHolderIndexCounter));
	    	    	            	}
	    	    	            }
	    	            	}
	                    }
                    }
            	} catch (Exception e) { }
                
                SpellsPanel.spellsBuffHolderManaCost.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDuration.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderHealthIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderManaIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderSkillType.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderSkillIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderStrengthIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderConstitutionIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDexterityIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderIntelligenceIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderArmorIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderElementalArmorIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDamageIncreasePercent.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderElementalDamageIncreasePercent.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderExpIncreasePercent.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderGoldIncreasePercent.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderLuckIncreasePercent.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderLightModifierPercent.set(buffHolderIndexCounter, params[paramsTravel++]);
            	
            	buffHolderIndexCounter++;
        	}
        }
        
        int currentSpinnerPage = ActionsPanel.currentSpinnerPage;
        if (ActionsPanel.isViewVisible) {
	        outerloop:
            for (int row=0; row<9; row++) {
                for (int col=0; col<10; col++) {
                	// Any failure inside, such as a missing view, breaks out of both loops. The
                	// slots after it are left as they were drawn before.
                	try {
	                	// Only the row for the shown page has views to update. Rows for other
	                	// pages change only in the arrays.
	                	if (ActionsPanel.actionHolderWAISType[row][col].equals("S") && currentSpinnerPage == row) {
	                		TextView tv = (TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsTextViews[col]);
	    	            	TextView tv2 = (TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsOutlineTextViews[col]);
	    	                final ProgressBar bar = (ProgressBar) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsProgressBars[col]);
	    	
	    	             	if (ActionsPanel.actionHolderWAISCooldown[row][col] > 0) {
		    	            	String cooldownString;
		    	            	// Anything above 9 shows as "9+" so the text stays one short
		    	            	// label. For example, 14 shows "9+" and 7 shows "7".
		    	            	if (ActionsPanel.actionHolderWAISCooldown[row][col] > 9)
		    	            		cooldownString = "9+";
		    	            	else
		    	            		cooldownString = String.valueOf(ActionsPanel.actionHolderWAISCooldown[row][col]);
		    	            	
		    	                tv.setTextColor(GetColorById(R.color.THEME_BAD_COLOR_TEXT));
		    	                tv.setText(cooldownString);
		    	                tv2.setText(cooldownString);
		    	                // This is remaining over full as a percentage: 3 remaining of 12
		    	                // gives 25. It is only reached while the remaining value is above
		    	                // zero.
		    	                double percent = (Double.parseDouble(String.valueOf(ActionsPanel.actionHolderWAISCooldown[row][col])) / (double)ActionsPanel.actionHolderWAISFullCooldown[row][col]) * 100.0;
	    	                	bar.setProgress((int)percent);
	    	             	} else {
	    	             		tv.setTextColor(GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
	    	             		tv.setText("0");
	    	             		tv2.setText("0");
	    	             		bar.setProgress(0);
	    	             	}
	                	}
                	} catch (Exception e) { break outerloop; }
                }
            }
        }
        
        
        
        // A list that arrives unasked while the panel is hidden only refreshes the data. Otherwise
        // an open panel is repainted and a requested one is opened. The request flag is then
        // cleared so a later unasked list does not open it.
        if (GameActivity.askedForSpells || SpellsPanel.isViewVisible) {
        	if (SpellsPanel.isViewVisible)
        		GameActivity.spellsPanel.RepaintSpells();
        	else
        		GameActivity.spellsPanel.ShowPopupSpells(GameActivity.gameActivityRelativeLayout);
        	SpellsPanel.isViewVisible = true;
            GameActivity.askedForSpells = false;
        }
        
        
        // START TIMER FOR UPDATING SPELL COOLDOWNS EVERY SECOND
        SpellsPanel.spellCooldownTimer = new Timer();
        // The first tick comes one second after scheduling, then one every second. The value is
        // decremented before it is drawn, so a slot at 1 shows "0" on the next tick.
        SpellsPanel.spellCooldownTimer.schedule(new TimerTask() {
            public void run() {
            	
            	// The catch keeps a failing tick from escaping run(). An uncaught exception in a
            	// TimerTask ends the Timer's thread and every later tick.
            	try {
            		// This starts true so that a tick with the actions view hidden never cancels
            		// the timer. While hidden, ticks change nothing and the timer keeps running.
            		boolean somethingInCooldown = true;
            		
	            	if (ActionsPanel.isViewVisible) {
	            		// Only slots on the current page can set this back to true. Once none of
	            		// them is above zero the timer is cancelled, and slots on other pages stop
	            		// counting down with it.
	            		somethingInCooldown = false;
		            	int currentSpinnerPage = ActionsPanel.currentSpinnerPage;
		            	for (int row=0; row<9; row++) {
		                	for (int col=0; col<10; col++) {
		    	               	if (ActionsPanel.actionHolderWAISType[row][col].equals("S")) {
		    	               		// Every spell slot on every page counts down, ready ones
		    	               		// included, so values go below zero. The > 0 checks treat
		    	               		// those as ready.
		    	               		ActionsPanel.actionHolderWAISCooldown[row][col]--;
		
		    	               		if (currentSpinnerPage == row) {
			    	                	TextView tv = (TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsTextViews[col]);
			    	                	TextView tv2 = (TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsOutlineTextViews[col]);
			    	                	final ProgressBar bar = (ProgressBar) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsProgressBars[col]);
			    	                	
			    	               		if (ActionsPanel.actionHolderWAISCooldown[row][col] > 0) {
			    	               			somethingInCooldown = true;
			    	               			
				    	                	String cooldownString;
				    	                	if (ActionsPanel.actionHolderWAISCooldown[row][col] > 9)
				    	                		cooldownString = "9+";
				    	                	else
				    	                		cooldownString = String.valueOf(ActionsPanel.actionHolderWAISCooldown[row][col]);
				    	                	
				    	                	tv.setTextColor(GetColorById(R.color.THEME_BAD_COLOR_TEXT));
				    	                	tv.setText(cooldownString);
				    	                	tv2.setText(cooldownString);
				    	                	double percent = (Double.parseDouble(String.valueOf(ActionsPanel.actionHolderWAISCooldown[row][col])) / (double)ActionsPanel.actionHolderWAISFullCooldown[row][col]) * 100.0;
				    	                	bar.setProgress((int)percent);
			    	               		} else {
			    	               			tv.setTextColor(GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
				    	                	tv.setText("0");
				    	                	tv2.setText("0");
				    	                	bar.setProgress(0);
			    	               		}
		    	               		}
		    	               	}
		                	}
		            	}
	            	}
	            	
	            	
	            	// CANCEL TIMER HERE IF NOTHING LEFT IN COOLDOWN
	            	if (somethingInCooldown == false)
	            		SpellsPanel.spellCooldownTimer.cancel();
	            	
            	} catch (Exception e) {  }
            	
            }
        }, 1000, 1000);
	}

    /*
     * Handlers that apply server command data to the skills, character, GM control, name-change and
     * mailbox windows, and refresh those windows afterwards.
     */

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
            txtNewName = GMDEVControlPanel.gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_playername_newvalue_editText);
            // Only the UI thread may change the views.
            GetActiveActivity().runOnUiThread(new Runnable() {
                public void run() {
                    txtOldName.setText("");
                    txtNewName.setText("");
                }
            });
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
            txtNewName = GMDEVControlPanel.gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_guildname_newvalue_editText);
            // Only the UI thread may change the views.
            GetActiveActivity().runOnUiThread(new Runnable() {
                public void run() {
                    txtOldName.setText("");
                    txtNewName.setText("");
                }
            });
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
            txtNewName = GMDEVControlPanel.gmDevControlView.findViewById(R.id.window_gmdevcontrol_namestab_guildtag_newvalue_editText);
            // Only the UI thread may change the views.
            GetActiveActivity().runOnUiThread(new Runnable() {
                public void run() {
                    txtOldName.setText("");
                    txtNewName.setText("");
                }
            });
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

  /**
   * Reads the quest list reply field by field with a running index; index 0 is never read. Active
   * and completed entries take 4 fields each and missed entries 5, so activeCount 2 consumes 8
   * fields. A short or misordered reply throws and leaves the panel partly updated.
   */
  private void questsWindow(String[] splitCommand)
  {	
	  int inc = 1;
	  QuestsPanel.activeCount = Integer.parseInt(splitCommand[inc]);
	  
	  inc++;
	  
      String active[] = new String[QuestsPanel.activeCount * 4];
      for(int i=0; i < QuestsPanel.activeCount * 4; i++)
      {
    	  active[i] = splitCommand[inc];
    	  inc++;
      }
      
      // The field right after the last active entry is skipped unread, so completedCount sits one
      // position further on. The same one-field gap comes before missedCount and before
      // dailyStartTime.
      inc++;
      QuestsPanel.completedCount = Integer.parseInt(splitCommand[inc]);
      
      inc++;
      
      String completed[] = new String[QuestsPanel.completedCount * 4];
      for(int i=0; i < QuestsPanel.completedCount * 4; i++)
      {
    	  completed[i] = splitCommand[inc];
    	  inc++;
      }
      
      inc++;
      QuestsPanel.missedCount = Integer.parseInt(splitCommand[inc]);
      
      inc++;
      
      String missed[] = new String[QuestsPanel.missedCount * 5];
      for(int i=0; i < QuestsPanel.missedCount * 5; i++)
      {
    	  missed[i] = splitCommand[inc];
    	  inc++;
      }
      
      // Each list is cleared, padded with blanks to the new count and then filled, so stale rows
      // from a longer earlier reply never remain.
      QuestsPanel.questsActiveHolderFilename.clear();
      QuestsPanel.questsActiveHolderName.clear();
      QuestsPanel.questsActiveHolderQuestId.clear();
      QuestsPanel.questsActiveHolderCompletedPercent.clear();
	  for (int f=0; f<QuestsPanel.activeCount; f++)
	  {				  
		  QuestsPanel.questsActiveHolderFilename.add(f,"");
		  QuestsPanel.questsActiveHolderName.add(f,"");
		  QuestsPanel.questsActiveHolderQuestId.add(f,"");
		  QuestsPanel.questsActiveHolderCompletedPercent.add(f,"");
	  }
	  for (int f=0; f<QuestsPanel.activeCount; f++)
	  {	
		  QuestsPanel.questsActiveHolderFilename.set(f, "res/images/quests/quests_" + active[f*4]);
		  QuestsPanel.questsActiveHolderName.set(f, active[f*4+1]);
		  QuestsPanel.questsActiveHolderQuestId.set(f, active[f*4+2]);
		  QuestsPanel.questsActiveHolderCompletedPercent.set(f, active[f*4+3] + "%");
	  }
			  
      QuestsPanel.questsCompletedHolderFilename.clear();
      QuestsPanel.questsCompletedHolderName.clear();
      QuestsPanel.questsCompletedHolderQuestId.clear();
      QuestsPanel.questsCompletedHolderCompletedDate.clear();
	  for (int f=0; f<QuestsPanel.completedCount; f++)
	  {				  
		  QuestsPanel.questsCompletedHolderFilename.add(f,"");
		  QuestsPanel.questsCompletedHolderName.add(f,"");
		  QuestsPanel.questsCompletedHolderQuestId.add(f,"");
		  QuestsPanel.questsCompletedHolderCompletedDate.add(f,"");
	  }
	  for (int f=0; f<QuestsPanel.completedCount; f++)
	  {	
		  QuestsPanel.questsCompletedHolderFilename.set(f, "res/images/quests/quests_" + completed[f*4]);
		  QuestsPanel.questsCompletedHolderName.set(f, completed[f*4+1]);
		  QuestsPanel.questsCompletedHolderQuestId.set(f, completed[f*4+2]);
		  QuestsPanel.questsCompletedHolderCompletedDate.set(f, completed[f*4+3]);
	  } 
	  
      QuestsPanel.questsMissedHolderFilename.clear();
      QuestsPanel.questsMissedHolderName.clear();
      QuestsPanel.questsMissedHolderLevel.clear();
      QuestsPanel.questsMissedHolderNpcFilename.clear();
      QuestsPanel.questsMissedHolderNpcName.clear();
	  for (int f=0; f<QuestsPanel.missedCount; f++)
	  {				  
		  QuestsPanel.questsMissedHolderFilename.add(f,"");
		  QuestsPanel.questsMissedHolderName.add(f,"");
		  QuestsPanel.questsMissedHolderLevel.add(f,"");
		  QuestsPanel.questsMissedHolderNpcFilename.add(f,"");
		  QuestsPanel.questsMissedHolderNpcName.add(f,"");
	  }
	  for (int f=0; f<QuestsPanel.missedCount; f++)
	  {	
		  QuestsPanel.questsMissedHolderFilename.set(f, "res/images/quests/quests_" + missed[f*5]);
		  QuestsPanel.questsMissedHolderName.set(f, missed[f*5+1]);
		  QuestsPanel.questsMissedHolderLevel.set(f, missed[f*5+2]);
		  QuestsPanel.questsMissedHolderNpcFilename.set(f, "res/images/npc/npc_" + missed[f*5+3]);
		  QuestsPanel.questsMissedHolderNpcName.set(f, missed[f*5+4]);
	  } 
	  
	  inc++;
	  
	  QuestsPanel.dailyStartTime = splitCommand[inc];
	  // Timestamp.valueOf accepts only "yyyy-[m]m-[d]d hh:mm:ss[.f...]" and throws
	  // IllegalArgumentException on anything else.
	  QuestsPanel.dailyStartTimeDate = Timestamp.valueOf(QuestsPanel.dailyStartTime);
	  
	  inc++;
	  
	  QuestsPanel.dailyCurrentTime = splitCommand[inc];
	  QuestsPanel.dailyCurrentTimeDate = Timestamp.valueOf(QuestsPanel.dailyCurrentTime);
	  
	  inc++;
	  
	  QuestsPanel.dailyEndTime = splitCommand[inc];
	  QuestsPanel.dailyEndTimeDate = Timestamp.valueOf(QuestsPanel.dailyEndTime);
	  
	  inc++;
	  
	  QuestsPanel.dailyBestStreak = splitCommand[inc];
	  
	  inc++;
	  
	  QuestsPanel.dailyCurrentStreak = splitCommand[inc];
	  
	  inc++;
	  
	  QuestsPanel.dailyTotalComplete = splitCommand[inc];
	  
	  inc++;
	  
	  QuestsPanel.dailyLastComplete = splitCommand[inc];
	  QuestsPanel.dailyLastCompleteDate = Timestamp.valueOf(QuestsPanel.dailyLastComplete);
	  
	  inc++;
	  
	  QuestsPanel.dailyPrizeMultiplier = splitCommand[inc];
	  
	  inc++;
	  
	  QuestsPanel.dailiesCount = Integer.parseInt(splitCommand[inc]);
      QuestsPanel.dailyCompleted = new boolean[QuestsPanel.dailiesCount];
      QuestsPanel.dailyUnlocked = new boolean[QuestsPanel.dailiesCount];
      QuestsPanel.dailyTurnedIn = new boolean[QuestsPanel.dailiesCount];
      QuestsPanel.taskCount = new int[QuestsPanel.dailiesCount];
      QuestsPanel.rewardCount = new int[QuestsPanel.dailiesCount];
      QuestsPanel.gkType = new String[QuestsPanel.dailiesCount][];
      QuestsPanel.gkFilename = new String[QuestsPanel.dailiesCount][];
      QuestsPanel.gkName = new String[QuestsPanel.dailiesCount][];
      QuestsPanel.gkHave = new int[QuestsPanel.dailiesCount][];
      QuestsPanel.gkRequired = new int[QuestsPanel.dailiesCount][];
      QuestsPanel.rewardFilename = new String[QuestsPanel.dailiesCount][];
      QuestsPanel.rewardName = new String[QuestsPanel.dailiesCount][];
      QuestsPanel.rewardQuantity = new int[QuestsPanel.dailiesCount][];
	  
	  inc++;
	  
	  // Per daily: unlocked, turned-in, task count, 5 fields per task, reward count, then 3 fields
	  // per reward. A daily with 1 task and 2 rewards consumes 3 + 5 + 1 + 6 = 15 fields.
	  for(int x=0; x < QuestsPanel.dailiesCount; x++)
	  {

		  // a daily counts as completed unless one of its tasks still lacks items or kills
		  QuestsPanel.dailyCompleted[x] = true;
		  
		  QuestsPanel.dailyUnlocked[x] = Boolean.parseBoolean(splitCommand[inc]);
		  inc++;
			
		  QuestsPanel.dailyTurnedIn[x] = Boolean.parseBoolean(splitCommand[inc]);
		  inc++;
		  
		  QuestsPanel.taskCount[x] = Integer.parseInt(splitCommand[inc]);
		  inc++;
		  
	      QuestsPanel.gkType[x] = new String[QuestsPanel.taskCount[x]];
	      QuestsPanel.gkFilename[x] = new String[QuestsPanel.taskCount[x]];
	      QuestsPanel.gkName[x] = new String[QuestsPanel.taskCount[x]];
	      QuestsPanel.gkHave[x] = new int[QuestsPanel.taskCount[x]];
	      QuestsPanel.gkRequired[x] = new int[QuestsPanel.taskCount[x]];
	      
		  for(int y=0; y < QuestsPanel.taskCount[x]; y++)
		  {
			  QuestsPanel.gkType[x][y] = splitCommand[inc];
			  inc++;
			  
			  QuestsPanel.gkFilename[x][y] = "res/images/" + splitCommand[inc];
			  inc++;
			  
			  QuestsPanel.gkName[x][y] = splitCommand[inc];
			  inc++;
			  
			  QuestsPanel.gkHave[x][y] = Integer.parseInt(splitCommand[inc]);
			  inc++;
			  
			  QuestsPanel.gkRequired[x][y] = Integer.parseInt(splitCommand[inc]);
			  inc++;
			  
			  	if (QuestsPanel.gkRequired[x][y] > QuestsPanel.gkHave[x][y])
				{
			  		QuestsPanel.dailyCompleted[x] = false;
				}
		  }
		  
	      QuestsPanel.rewardCount[x] = Integer.parseInt(splitCommand[inc]);
		  inc++;
		  
	      QuestsPanel.rewardFilename[x] = new String[QuestsPanel.rewardCount[x]];
	      QuestsPanel.rewardName[x] = new String[QuestsPanel.rewardCount[x]];
	      QuestsPanel.rewardQuantity[x] = new int[QuestsPanel.rewardCount[x]];
		  
		  for(int y=0; y < QuestsPanel.rewardCount[x]; y++)
		  {
			  QuestsPanel.rewardFilename[x][y] = "res/images/" + splitCommand[inc];
			  inc++;
			  
			  QuestsPanel.rewardName[x][y] = splitCommand[inc];
			  
				// the first letter of the reward name tells its kind
				String itemType = QuestsPanel.rewardName[x][y].substring(0, 1);
				if(itemType.equals("W"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_reward_weapon_text) + " " + QuestsPanel.rewardName[x][y].substring(1);
				}
				else if(itemType.equals("A"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_rewards_armor_text) + " " + QuestsPanel.rewardName[x][y].substring(1);
				}
				else if(itemType.equals("I"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_rewards_item_text) + " " + QuestsPanel.rewardName[x][y].substring(1);
				}	
				else if(itemType.equals("E"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_rewards_exp_text);
				}	
				else if(itemType.equals("C"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_rewards_crimallegiance_text);
				}	
				else if(itemType.equals("H"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_rewards_holyallegiance_text);
				}		
			  
			  inc++;
			  
			  QuestsPanel.rewardQuantity[x][y] = Integer.parseInt(splitCommand[inc]);
			  inc++;

		  }
	  }
	  
	  // An already open panel is only repainted; otherwise the popup opens only when quests were
	  // requested. Clearing the request flag makes a later unsolicited update do nothing while the
	  // panel is closed.
	  if (GameActivity.askedForQuests || QuestsPanel.isViewVisible)
	  {
	 	  if (QuestsPanel.isViewVisible)
	 	  {
	 		  GameActivity.questsPanel.RepaintQuests();
	 	  } else
	 	  {
	 		  GameActivity.questsPanel.ShowPopupQuests(GameActivity.gameActivityRelativeLayout);
	 	  }
		  QuestsPanel.isViewVisible = true;
		  GameActivity.askedForQuests = false;
	  }
						
  }   

  private void questDetails(String[] splitCommand)
  {
	  // Unlike questsWindow, reading starts at index 0, so the first field is the quest id.
	  int inc = 0;
	  
	  QuestsPanel.detailsQuestId = Integer.parseInt(splitCommand[inc]);
	  inc++;
	  
	  QuestsPanel.detailsFilename = "res/images/quests/quests_" + splitCommand[inc];
	  inc++;
	  
	  QuestsPanel.detailsQuestName = splitCommand[inc];
	  inc++;
	  	  
	  QuestsPanel.detailsAcceptTime = splitCommand[inc];
	  inc++;

	  String[] givesSplit = null;
	  if (!splitCommand[inc].equals("none")) { givesSplit = splitCommand[inc].split("-"); }
	  inc++;
	  
	  String[] tasks = splitCommand[inc].split("-");
	  inc++;
	  
	  String[] rewardsSplit = null;
	  if (!splitCommand[inc].equals("none")) { rewardsSplit = splitCommand[inc].split("-"); }
	  inc++;
	  
	  QuestsPanel.detailsExpType = splitCommand[inc];
	  inc++;
	  
	  QuestsPanel.detailsExp = Integer.parseInt(splitCommand[inc]);
	  inc++;
	  
	  QuestsPanel.detailsQuestPercentCompleted = Double.parseDouble(splitCommand[inc]);
	  inc++;
	  	  
	  QuestsPanel.detailsCompletionTime = splitCommand[inc];
	  inc++;	    
	  
	  // "none" means no duration and is stored as 0.
	  if (!splitCommand[inc].equals("none"))
	  {
		  QuestsPanel.detailsDuration = Long.parseLong(splitCommand[inc]);
	  } else
	  {
		  QuestsPanel.detailsDuration = 0;
	  }
	  
      QuestsPanel.detailsGivesHolderFilename.clear();
      QuestsPanel.detailsGivesHolderName.clear();
      QuestsPanel.detailsGivesHolderQuantity.clear();
	  if (givesSplit != null)
	  {
		  // Three fields per entry; 7 fields give 2 entries and the seventh is dropped.
		  QuestsPanel.detailsGivesCount = (givesSplit.length / 3);
		  for (int f=0; f<QuestsPanel.detailsGivesCount; f++)
		  {				  
			  QuestsPanel.detailsGivesHolderFilename.add(f,"");
			  QuestsPanel.detailsGivesHolderName.add(f,"");
			  QuestsPanel.detailsGivesHolderQuantity.add(f,"");
		  }
		  for (int f=0; f<QuestsPanel.detailsGivesCount; f++)
		  {	
			  QuestsPanel.detailsGivesHolderFilename.set(f, "res/images/" + givesSplit[f*3]);
			  QuestsPanel.detailsGivesHolderName.set(f, givesSplit[f*3+1]);
			  QuestsPanel.detailsGivesHolderQuantity.set(f, givesSplit[f*3+2]);
		  } 
	  }
	  else
	  {
		  QuestsPanel.detailsGivesCount = 0;
	  }

      QuestsPanel.detailsTasksHolderFilename.clear();
      QuestsPanel.detailsTasksHolderType.clear();
      QuestsPanel.detailsTasksHolderName.clear();
	  // The task string has no "none" check; split always yields at least one element. Only whole
	  // groups of 4 count, so 9 fields give 2 tasks and the last field is ignored.
	  QuestsPanel.detailsTasksCount = (tasks.length / 4);
	  
	  for (int f=0; f<QuestsPanel.detailsTasksCount; f++)
	  {	  
		  QuestsPanel.detailsTasksHolderFilename.add(f,"");
		  QuestsPanel.detailsTasksHolderType.add(f,"");
		  QuestsPanel.detailsTasksHolderName.add(f,"");
	  }
	  for (int f=0; f<QuestsPanel.detailsTasksCount; f++)
	  {
		  String type = "";
		  int amount = 0;
		  String have = "";
		  String taskName = "";
		  String fileName = "";

		  type = tasks[f*4];
		  have = tasks[f*4+1];
		  taskName = tasks[f*4+2];
		  // The fourth field is parsed for every task type, so it must be an integer even for talk
		  // and read tasks.
		  amount = Integer.parseInt(tasks[f*4+3]);
		 

		  if (have.equals("C"))
		  {
			  fileName = "res/images/gui/gui_button_complete.png";
		  } else
		  {
			  fileName = "res/images/gui/gui_button_incomplete.png";
		  }
		  QuestsPanel.detailsTasksHolderFilename.set(f, fileName);

		  if (type.equals("T"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_talk_text));
		  } else if (type.equals("G"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_gather_text));
		  } else if (type.equals("K"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_kill_text));
		  } else if (type.equals("R"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_read_text));
		  } else if (type.equals("Q"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_quest_text));
		  } else if (type.equals("N"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_notify_text));
		  } else if (type.equals("C"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_turnin_text));
		  }
		  
		  // For talk and read tasks the amount field is a dialog or book id. An unrecognised type
		  // gets an empty type label and falls into the progress branch below.
		  if (type.equals("T")) //talk
		  {
			  taskName += ": " + GetStringByName("dialog_name_" + amount).replace("QUEST:","");
		  } else if (type.equals("R")) //read
		  {
			  taskName = GetStringByName("read_name_" + amount);
		  } else if (type.equals("Q") || type.equals("N") || type.equals("C")) //quest, notify and turn-in tasks show no progress
		  {
		  } else //anything that is gather or kill
		  {
			  // A completed gather or kill task shows the full amount, e.g. amount 10 gives
			  // "(10/10)".
			  if (have.equals("C"))
			  {
				  have = String.valueOf(amount);
			  }
			  taskName = taskName + "(" + have + "/" + amount + ")";
		  }
		  
		  QuestsPanel.detailsTasksHolderName.set(f, taskName);
	  }
	  
      QuestsPanel.detailsRewardsHolderFilename.clear();
      QuestsPanel.detailsRewardsHolderName.clear();
      QuestsPanel.detailsRewardsHolderQuantity.clear();
	  if (rewardsSplit != null)
	  {
		  QuestsPanel.detailsRewardsCount = (rewardsSplit.length / 3);
		  for (int f=0; f<QuestsPanel.detailsRewardsCount; f++)
		  {				  
			  QuestsPanel.detailsRewardsHolderFilename.add(f,"");
			  QuestsPanel.detailsRewardsHolderName.add(f,"");
			  QuestsPanel.detailsRewardsHolderQuantity.add(f,"");
		  }
		  for (int f=0; f<QuestsPanel.detailsRewardsCount; f++)
		  {	
			  QuestsPanel.detailsRewardsHolderFilename.set(f, "res/images/" + rewardsSplit[f*3]);
			  QuestsPanel.detailsRewardsHolderName.set(f, rewardsSplit[f*3+1]);
			  QuestsPanel.detailsRewardsHolderQuantity.set(f, rewardsSplit[f*3+2]);
		  } 
	  }
	  else
	  {
		  QuestsPanel.detailsRewardsCount = 0;
	  }
	  //show the details popup for the selected active or completed quest
	  GetActiveActivity().runOnUiThread(new Runnable() {
	      @Override
	      public void run()
	      {
	    	// -1 means no completed quest is selected, so the active selection is shown.
	    	if (QuestsPanel.completedQuestSelectedNumber == -1)
	    	{
	    		GameActivity.questsPanel.showCtrlPopup("A",QuestsPanel.activeQuestSelectedNumber);
	    	} else
	    	{
	    		GameActivity.questsPanel.showCtrlPopup("C",QuestsPanel.completedQuestSelectedNumber);
	    	}
	      }      
	  });
	  
  }
  
  private void dailyQuestMessage(String[] splitCommand)
  {	
	  for(String command : splitCommand)
	  {
		  // Each entry is "-"-separated as book number, text key and then dynamic values. A value
		  // containing "-" would be split apart. Fewer than 2 fields makes the array size negative
		  // and throws.
		  String[] innerCommand = command.split("-");
		  
		  int inc = 0;
		  int bookNumber = Integer.parseInt(innerCommand[inc]);
		  inc++;
		  String text = GetStringByName(innerCommand[inc]);
		  // The book number is shown one-based, so 0 becomes "1".
		  text = text.replace("[TAB_NUMBER]", String.valueOf(bookNumber+1));
		  
		  String[] dynamicValues = new String[innerCommand.length-2];
		  for (int d=0;d<innerCommand.length-2;d++)
		  {
			  dynamicValues[d] = innerCommand[d+2];
		  }
		  
		  addToChatList("quests",0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(text,dynamicValues));
	  }
  }
  
  private void dailyQuestReset(String[] splitCommand)
  {
	  // The split fields are not read; every reset gives the same message.
	  String text = GetStringByName("myclient_server_daily_quest_reset");
	  addToChatList("quests",0, text);
  }
  
  private void questMessage(String[] splitCommand)
  {	
	  for(String command : splitCommand)
	  {
		  String[] innerCommand = command.split("-");
		  
		  int inc = 0;
		  int bookNumber = Integer.parseInt(innerCommand[inc]);
		  inc++;
		  String text = GetStringByName(innerCommand[inc]);
		  
		  String[] dynamicValues = new String[innerCommand.length-2];
		  for (int d=0;d<innerCommand.length-2;d++)
		  {
			  // A value shaped "[BOOK_NAME]=id" or "[DIALOG_NAME]=id" becomes the localized name.
			  // Any other value is passed on unchanged.
			  String[] dynamicValue = innerCommand[d+2].split("=");
			  
			  if (dynamicValue[0].equals("[BOOK_NAME]"))
			  {
				  dynamicValues[d] = "[BOOK_NAME]=" + GetStringByName("read_name_" + dynamicValue[1]);
			  } else if (dynamicValue[0].equals("[DIALOG_NAME]"))
			  {
				  dynamicValues[d] = "[DIALOG_NAME]=" + GetStringByName("dialog_name_" + dynamicValue[1]);
			  } else
			  {
				  dynamicValues[d] = innerCommand[d+2];
			  }
		  }
		  
		  addToChatList("quests",0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(text,dynamicValues));
			// When the message concerns the quest whose details were last loaded, both the list
			// and the details are requested again to refresh them.
			if (bookNumber == QuestsPanel.detailsQuestId)
			{
				new SendToServerAsyncTask().execute("questsWindow");
				new SendToServerAsyncTask().execute("questDetails|" + bookNumber);
			}
	  }
  }
  
  private void lootMessage(String[] splitCommand)
  {	
	  for(String command : splitCommand)
	  {
		  // The first field is the text key and every remaining field is a dynamic value. Split
		  // always yields at least one element, so the array size is never negative.
		  String[] innerCommand = command.split("-");
		  
		  int inc = 0;
		  String text = GetStringByName(innerCommand[inc]);
		  
		  String[] dynamicValues = new String[innerCommand.length-1];
		  for (int d=0;d<innerCommand.length-1;d++)
		  {
			  dynamicValues[d] = innerCommand[d+1];
		  }
		  
		  addToChatList("server",0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(text,dynamicValues));
	  }
  }

	/*
	 * Handlers that turn server messages, already split into string arrays, into chat lines and static
	 * panel state.
	 */

	/**
	 * Each array element is a separate guild message. Every element is posted to chat and
	 * re-enables the guild buttons, so the buttons never stay disabled after any guild reply.
	 */
	private void guildMessage(final String[] parsedMessageArray)
	{
		for(String str : parsedMessageArray)
		{
			// A disband message still goes on to be posted to chat below; closing the popup is in
			// addition to that, not instead of it.
			if(str.contains("myclient_guild_disband_guild"))
			{
				// Close the guild popup when the guild is disbanded.
				final Activity activity = GetActiveActivity();
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(GuildPanel.guildPopupWindow != null)
						{
							GuildPanel.guildPopupWindow.dismiss();
							// The reference and the flag are both cleared so that later
							// isViewVisible checks, such as the guild level refresh in
							// backpackWindow, see the panel as closed.
							GuildPanel.guildPopupWindow = null;
							GuildPanel.isViewVisible = false;
						}
					}
				});
			}
			
			// Element layout is "key-value-value..."; a value that itself contains "-" would be
			// split into extra values.
			String[] parsedStr = str.split("-");
			
			// For an element with no "-", parsedStr has length 1 and parsedArray below ends up
			// empty, so no values are substituted.
			str = GetStringByName(parsedStr[0]);
			
			// The remaining parts are the values for the message placeholders.
			String[] parsedArray = new String[parsedStr.length - 1];
			for(int i = 0 ; i < parsedStr.length - 1 ; i++)
			{
				parsedArray[i] = parsedStr[i + 1];
			}
			
			str = replaceDynamicQuestLootGuildGMDEVValuesOrderless(str, parsedArray);
			addToChatList("server", 0, str);
			
			// Enable the guild buttons again.
			final Activity activity2 = GetActiveActivity();
			activity2.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Any exception here, including one from a null characterName, is
						// swallowed and the buttons are left as they were.
						if(GameActivity.characterName.equals(GuildPanel.guildLeader))
						{
							GuildPanel.enableLeaderButtons();
						}
						else
						{
							GuildPanel.enableMemberButtons();
						}
					}
					catch(Exception ignored) {}
				}
			});
		}
	}
	
	/**
	 * Element 0 holds the per-type offsets as "weapon-armor-item". It is followed by exactly 16
	 * slot records read back to back, so each record's length must match these offsets.
	 */
	private void backpackWindow(String[] parsedMessageArray)
	{
		// If the shop popup is opened on the selling tab, request the shop sell window again.
		if(ShopPanel.isViewVisible && ShopPanel.currentShopTab == 1)
		{
			// These refresh requests are sent before the slot data below is parsed, since they
			// only depend on which windows are open.
			new SendToServerAsyncTask().execute("shopSellWindow");
		}
		
		// If the ENCHANTING popup is opened, request the enchanting window again.
		if(EnchantingPanel.isViewVisible)
		{
			new SendToServerAsyncTask().execute("enchantingWindow");
		}
		
		// If the GUILD popup is opened, request the guild level window again.
		if(GuildPanel.isViewVisible)
		{
			new SendToServerAsyncTask().execute("guildLevelWindow");
		}
		
		// Offsets to the quantity field for weapons, armor and items.
		String[] requirementsTable = parsedMessageArray[0].split("-");
		// j always points at the type token of the current slot record.
		int j = 1;
		for(int i = 0; i < 16; i++)
		{
			// An empty slot is the single token "-1" and takes up one position; the trailing j++
			// moves past it.
			if(!parsedMessageArray[j].equals("-1"))
			{
				BackpackPanel.backpackHolderWAIType[i] = parsedMessageArray[j];
				if(parsedMessageArray[j].equals("W"))
				{
					// j + 3 holds the image file suffix for all three types.
					BackpackPanel.backpackHolderFilename[i] = "res/images/weapon/weapon_" + parsedMessageArray[j + 3];
				}
				else if(parsedMessageArray[j].equals("A"))
				{
					BackpackPanel.backpackHolderFilename[i] = "res/images/armor/armor_" + parsedMessageArray[j + 3];
				}
				else if(parsedMessageArray[j].equals("I"))
				{
					BackpackPanel.backpackHolderFilename[i] = "res/images/item/item_" + parsedMessageArray[j + 3];
				}
				BackpackPanel.backpackHolderName[i] = parsedMessageArray[j + 1];
				BackpackPanel.backpackHolderDescription[i] = parsedMessageArray[j + 2];
				BackpackPanel.backpackHolderRarity[i] = parsedMessageArray[j + 4];
				
				BackpackPanel.backpackHolderRequiredStr[i] = parsedMessageArray[j + 7];
				BackpackPanel.backpackHolderRequiredCon[i] = parsedMessageArray[j + 8];
				BackpackPanel.backpackHolderRequiredDex[i] = parsedMessageArray[j + 9];
				BackpackPanel.backpackHolderRequiredInt[i] = parsedMessageArray[j + 10];
				BackpackPanel.backpackHolderRequiredLvl[i] = parsedMessageArray[j + 11];
				BackpackPanel.backpackHolderRequiredSkill[i] = parsedMessageArray[j + 12];
				
				if(parsedMessageArray[j].equals("W"))
				{
					BackpackPanel.backpackHolderWeaponClass[i] = parsedMessageArray[j + 14];
					BackpackPanel.backpackHolderHitMin[i] = parsedMessageArray[j + 17];
					BackpackPanel.backpackHolderHitMax[i] = parsedMessageArray[j + 18];
					BackpackPanel.backpackHolderSpeed[i] = parsedMessageArray[j + 19];
					BackpackPanel.backpackHolderElementalType[i] = parsedMessageArray[j + 20];
					BackpackPanel.backpackHolderEHitMin[i] = parsedMessageArray[j + 21];
					BackpackPanel.backpackHolderEHitMax[i] = parsedMessageArray[j + 22];
					BackpackPanel.backpackHolderDuration[i] = parsedMessageArray[j + 23];
					BackpackPanel.backpackHolderHealthIncrease[i] = parsedMessageArray[j + 24];
					BackpackPanel.backpackHolderManaIncrease[i] = parsedMessageArray[j + 25];
					BackpackPanel.backpackHolderSkillType[i] = parsedMessageArray[j + 26];
					BackpackPanel.backpackHolderSkillIncrease[i] = parsedMessageArray[j + 27];
					BackpackPanel.backpackHolderStrengthIncrease[i] = parsedMessageArray[j + 28];
					BackpackPanel.backpackHolderConstitutionIncrease[i] = parsedMessageArray[j + 29];
					BackpackPanel.backpackHolderDexterityIncrease[i] = parsedMessageArray[j + 30];
					BackpackPanel.backpackHolderIntelligenceIncrease[i] = parsedMessageArray[j + 31];
					BackpackPanel.backpackHolderArmorIncrease[i] = parsedMessageArray[j + 32];
					BackpackPanel.backpackHolderElementalArmorIncrease[i] = parsedMessageArray[j + 33];
					BackpackPanel.backpackHolderDamageIncreasePercent[i] = parsedMessageArray[j + 34];
					BackpackPanel.backpackHolderElementalDamageIncreasePercent[i] = parsedMessageArray[j + 35];
					BackpackPanel.backpackHolderExpIncreasePercent[i] = parsedMessageArray[j + 36];
					BackpackPanel.backpackHolderGoldIncreasePercent[i] = parsedMessageArray[j + 37];
					BackpackPanel.backpackHolderLuckIncreasePercent[i] = parsedMessageArray[j + 38];
					BackpackPanel.backpackHolderLightModifierPercent[i] = parsedMessageArray[j + 39];

					// Weapon and armor records end with quantity, looter, lootee and plus at
					// offset..offset+3. j is left on the last of these so the trailing j++ reaches
					// the next type token. Example: with a weapon offset of 41 and j = 1, the
					// record spans tokens 1 to 45, j becomes 45, then 46 for the next slot.
					BackpackPanel.backpackHolderQuantity[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[0])];
					BackpackPanel.backpackHolderLooter[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[0]) + 1];
					BackpackPanel.backpackHolderLootee[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[0]) + 2];
					BackpackPanel.backpackHolderPlus[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[0]) + 3];
					j = j + Integer.parseInt(requirementsTable[0]) + 3;
				}
				else if(parsedMessageArray[j].equals("A"))
				{
					BackpackPanel.backpackHolderRequiredSkillType[i] = parsedMessageArray[j + 13];
					BackpackPanel.backpackHolderElementalType[i] = parsedMessageArray[j + 17];
					BackpackPanel.backpackHolderElementalArmor[i] = parsedMessageArray[j + 18];
					BackpackPanel.backpackHolderArmor[i] = parsedMessageArray[j + 19];
					BackpackPanel.backpackHolderDuration[i] = parsedMessageArray[j + 20];
					BackpackPanel.backpackHolderHealthIncrease[i] = parsedMessageArray[j + 21];
					BackpackPanel.backpackHolderManaIncrease[i] = parsedMessageArray[j + 22];
					BackpackPanel.backpackHolderSkillType[i] = parsedMessageArray[j + 23];
					BackpackPanel.backpackHolderSkillIncrease[i] = parsedMessageArray[j + 24];
					BackpackPanel.backpackHolderStrengthIncrease[i] = parsedMessageArray[j + 25];
					BackpackPanel.backpackHolderConstitutionIncrease[i] = parsedMessageArray[j + 26];
					BackpackPanel.backpackHolderDexterityIncrease[i] = parsedMessageArray[j + 27];
					BackpackPanel.backpackHolderIntelligenceIncrease[i] = parsedMessageArray[j + 28];
					BackpackPanel.backpackHolderArmorIncrease[i] = parsedMessageArray[j + 29];
					BackpackPanel.backpackHolderElementalArmorIncrease[i] = parsedMessageArray[j + 30];
					BackpackPanel.backpackHolderDamageIncreasePercent[i] = parsedMessageArray[j + 31];
					BackpackPanel.backpackHolderElementalDamageIncreasePercent[i] = parsedMessageArray[j + 32];
					BackpackPanel.backpackHolderExpIncreasePercent[i] = parsedMessageArray[j + 33];
					BackpackPanel.backpackHolderGoldIncreasePercent[i] = parsedMessageArray[j + 34];
					BackpackPanel.backpackHolderLuckIncreasePercent[i] = parsedMessageArray[j + 35];
					BackpackPanel.backpackHolderLightModifierPercent[i] = parsedMessageArray[j + 36];

					BackpackPanel.backpackHolderQuantity[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[1])];
					BackpackPanel.backpackHolderLooter[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[1]) + 1];
					BackpackPanel.backpackHolderLootee[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[1]) + 2];
					BackpackPanel.backpackHolderPlus[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[1]) + 3];
					j = j + Integer.parseInt(requirementsTable[1]) + 3;
				}
				else if(parsedMessageArray[j].equals("I"))
				{
					BackpackPanel.backpackHolderRequiredSkillType[i] = parsedMessageArray[j + 13];
					BackpackPanel.backpackHolderDuration[i] = parsedMessageArray[j + 15];
					BackpackPanel.backpackHolderHealthIncrease[i] = parsedMessageArray[j + 16];
					BackpackPanel.backpackHolderManaIncrease[i] = parsedMessageArray[j + 17];
					BackpackPanel.backpackHolderSkillType[i] = parsedMessageArray[j + 18];
					BackpackPanel.backpackHolderSkillIncrease[i] = parsedMessageArray[j + 19];
					BackpackPanel.backpackHolderStrengthIncrease[i] = parsedMessageArray[j + 20];
					BackpackPanel.backpackHolderConstitutionIncrease[i] = parsedMessageArray[j + 21];
					BackpackPanel.backpackHolderDexterityIncrease[i] = parsedMessageArray[j + 22];
					BackpackPanel.backpackHolderIntelligenceIncrease[i] = parsedMessageArray[j + 23];
					BackpackPanel.backpackHolderArmorIncrease[i] = parsedMessageArray[j + 24];
					BackpackPanel.backpackHolderElementalArmorIncrease[i] = parsedMessageArray[j + 25];
					BackpackPanel.backpackHolderDamageIncreasePercent[i] = parsedMessageArray[j + 26];
					BackpackPanel.backpackHolderElementalDamageIncreasePercent[i] = parsedMessageArray[j + 27];
					BackpackPanel.backpackHolderExpIncreasePercent[i] = parsedMessageArray[j + 28];
					BackpackPanel.backpackHolderGoldIncreasePercent[i] = parsedMessageArray[j + 29];
					BackpackPanel.backpackHolderLuckIncreasePercent[i] = parsedMessageArray[j + 30];
					BackpackPanel.backpackHolderLightModifierPercent[i] = parsedMessageArray[j + 31];

					// Item records stop at quantity, so j is left on j + offset and the whole
					// record has offset + 1 tokens.
					BackpackPanel.backpackHolderQuantity[i] = parsedMessageArray[j + Integer.parseInt(requirementsTable[2])];
					j = j + Integer.parseInt(requirementsTable[2]);
				}
			}
			else
			{
				// Every field is blanked so the panel shows nothing from the item that used to be
				// in this slot.
				BackpackPanel.backpackHolderWAIType[i] = "";
				BackpackPanel.backpackHolderName[i] = "";
				BackpackPanel.backpackHolderFilename[i] = "";
				BackpackPanel.backpackHolderRarity[i] = "";
				BackpackPanel.backpackHolderDescription[i] = "";
				BackpackPanel.backpackHolderRequiredStr[i] = "";
				BackpackPanel.backpackHolderRequiredCon[i] = "";
				BackpackPanel.backpackHolderRequiredDex[i] = "";
				BackpackPanel.backpackHolderRequiredInt[i] = "";
				BackpackPanel.backpackHolderRequiredLvl[i] = "";
				BackpackPanel.backpackHolderRequiredSkill[i] = "";
				BackpackPanel.backpackHolderRequiredSkillType[i] = "";
				BackpackPanel.backpackHolderArmor[i] = "";
				BackpackPanel.backpackHolderElementalType[i] = "";
				BackpackPanel.backpackHolderElementalArmor[i] = "";
				BackpackPanel.backpackHolderHitMin[i] = "";
				BackpackPanel.backpackHolderHitMax[i] = "";
				BackpackPanel.backpackHolderSpeed[i] = "";
				BackpackPanel.backpackHolderEHitMin[i] = "";
				BackpackPanel.backpackHolderEHitMax[i] = "";
				BackpackPanel.backpackHolderDuration[i] = "";
				BackpackPanel.backpackHolderHealthIncrease[i] = "";
				BackpackPanel.backpackHolderManaIncrease[i] = "";
				BackpackPanel.backpackHolderSkillType[i] = "";
				BackpackPanel.backpackHolderSkillIncrease[i] = "";
				BackpackPanel.backpackHolderStrengthIncrease[i] = "";
				BackpackPanel.backpackHolderConstitutionIncrease[i] = "";
				BackpackPanel.backpackHolderDexterityIncrease[i] = "";
				BackpackPanel.backpackHolderIntelligenceIncrease[i] = "";
				BackpackPanel.backpackHolderArmorIncrease[i] = "";
				BackpackPanel.backpackHolderElementalArmorIncrease[i] = "";
				BackpackPanel.backpackHolderDamageIncreasePercent[i] = "";
				BackpackPanel.backpackHolderElementalDamageIncreasePercent[i] = "";
				BackpackPanel.backpackHolderExpIncreasePercent[i] = "";
				BackpackPanel.backpackHolderGoldIncreasePercent[i] = "";
				BackpackPanel.backpackHolderLuckIncreasePercent[i] = "";
				BackpackPanel.backpackHolderLightModifierPercent[i] = "";
				BackpackPanel.backpackHolderQuantity[i] = "";
				BackpackPanel.backpackHolderLooter[i] = "";
				BackpackPanel.backpackHolderLootee[i] = "";
				BackpackPanel.backpackHolderPlus[i] = "";
			}
			j++;
		}
		
		// The popup is opened only when the backpack was asked for; an update arriving while it is
		// open just repaints it. Otherwise the data is stored without showing anything.
		if(GameActivity.askedForBackpack || BackpackPanel.isViewVisible)
		{
			if(BackpackPanel.isViewVisible)
			{
				GameActivity.backpackPanel.RepaintBackpack();
			}
			else
			{
				GameActivity.backpackPanel.ShowPopupBackpack(GameActivity.gameActivityRelativeLayout);
			}
			BackpackPanel.isViewVisible = true;
			// Cleared so that a later unrequested update does not pop the backpack open.
			GameActivity.askedForBackpack = false;
		}
	}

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

	private static int recordFieldCount(String type) {
		if (type.equals("W"))
			return 40;
		if (type.equals("A"))
			return 37;
		if (type.equals("I"))
			return 32;
		return 13;
	}

	private void shopBuyWindow(String[] vArgs) {
		// On "false" the shop is not opened and the lists keep their previous contents.
		if (vArgs[0].equals("false")) {
			GameActivity.ShowLongToast(GetStringByName("shopframe_devgmshop_"
					+ vArgs[1]));
			return;
		}

		int itemCount = Integer.parseInt(vArgs[1]);
		// Each item needs at least one field after the two header fields, so a count above length
		// - 2 cannot be met. Nothing has been cleared yet, so rejecting here keeps the previous
		// shop data.
		if (itemCount < 0 || itemCount > vArgs.length - 2) {
			return;
		}

		// All lists are cleared together so they stay the same length and index i means the same
		// item in every one.
		ShopPanel.shopBuyHolderWAIType.clear();
		ShopPanel.shopBuyHolderName.clear();
		ShopPanel.shopBuyHolderFilename.clear();
		ShopPanel.shopBuyHolderRarity.clear();
		ShopPanel.shopBuyHolderPrice.clear();

		ShopPanel.shopBuyHolderDescription.clear();
		ShopPanel.shopBuyHolderRequiredStr.clear();
		ShopPanel.shopBuyHolderRequiredCon.clear();
		ShopPanel.shopBuyHolderRequiredDex.clear();
		ShopPanel.shopBuyHolderRequiredInt.clear();
		ShopPanel.shopBuyHolderRequiredLvl.clear();
		ShopPanel.shopBuyHolderRequiredSkill.clear();
		ShopPanel.shopBuyHolderRequiredSkillType.clear();

		ShopPanel.shopBuyHolderWeaponClass.clear();
		ShopPanel.shopBuyHolderArmor.clear();
		ShopPanel.shopBuyHolderElementalType.clear();
		ShopPanel.shopBuyHolderElementalArmor.clear();
		ShopPanel.shopBuyHolderHitMin.clear();
		ShopPanel.shopBuyHolderHitMax.clear();
		ShopPanel.shopBuyHolderSpeed.clear();
		ShopPanel.shopBuyHolderEHitMin.clear();
		ShopPanel.shopBuyHolderEHitMax.clear();
		ShopPanel.shopBuyHolderDuration.clear();
		ShopPanel.shopBuyHolderHealthIncrease.clear();
		ShopPanel.shopBuyHolderManaIncrease.clear();
		ShopPanel.shopBuyHolderSkillType.clear();
		ShopPanel.shopBuyHolderSkillIncrease.clear();

		ShopPanel.shopBuyHolderStrengthIncrease.clear();
		ShopPanel.shopBuyHolderConstitutionIncrease.clear();
		ShopPanel.shopBuyHolderDexterityIncrease.clear();
		ShopPanel.shopBuyHolderIntelligenceIncrease.clear();

		ShopPanel.shopBuyHolderArmorIncrease.clear();
		ShopPanel.shopBuyHolderElementalArmorIncrease.clear();
		ShopPanel.shopBuyHolderDamageIncreasePercent.clear();
		ShopPanel.shopBuyHolderElementalDamageIncreasePercent.clear();

		ShopPanel.shopBuyHolderExpIncreasePercent.clear();
		ShopPanel.shopBuyHolderGoldIncreasePercent.clear();
		ShopPanel.shopBuyHolderLuckIncreasePercent.clear();
		ShopPanel.shopBuyHolderLightModifierPercent.clear();

		ShopPanel.currentShopTab = 0;

		String[] data = vArgs[0].split("-");
		ShopPanel.totalShopBuyItems = itemCount;

		// Each slot is pre-filled with "" so the set(i, ...) calls below stay in range. Items left
		// unparsed when the loop breaks early still exist with empty fields, and totalShopBuyItems
		// keeps the full count.
		for (int i = 0; i < ShopPanel.totalShopBuyItems; i++) {
			ShopPanel.shopBuyHolderWAIType.add(i, "");
			ShopPanel.shopBuyHolderName.add(i, "");
			ShopPanel.shopBuyHolderFilename.add(i, "");
			ShopPanel.shopBuyHolderRarity.add(i, "");
			ShopPanel.shopBuyHolderPrice.add(i, "");

			ShopPanel.shopBuyHolderDescription.add(i, "");
			ShopPanel.shopBuyHolderRequiredStr.add(i, "");
			ShopPanel.shopBuyHolderRequiredCon.add(i, "");
			ShopPanel.shopBuyHolderRequiredDex.add(i, "");
			ShopPanel.shopBuyHolderRequiredInt.add(i, "");
			ShopPanel.shopBuyHolderRequiredLvl.add(i, "");
			ShopPanel.shopBuyHolderRequiredSkill.add(i, "");
			ShopPanel.shopBuyHolderRequiredSkillType.add(i, "");

			ShopPanel.shopBuyHolderWeaponClass.add(i, "");
			ShopPanel.shopBuyHolderArmor.add(i, "");
			ShopPanel.shopBuyHolderElementalType.add(i, "");
			ShopPanel.shopBuyHolderElementalArmor.add(i, "");
			ShopPanel.shopBuyHolderHitMin.add(i, "");
			ShopPanel.shopBuyHolderHitMax.add(i, "");
			ShopPanel.shopBuyHolderSpeed.add(i, "");
			ShopPanel.shopBuyHolderEHitMin.add(i, "");
			ShopPanel.shopBuyHolderEHitMax.add(i, "");
			ShopPanel.shopBuyHolderDuration.add(i, "");
			ShopPanel.shopBuyHolderHealthIncrease.add(i, "");
			ShopPanel.shopBuyHolderManaIncrease.add(i, "");
			ShopPanel.shopBuyHolderSkillType.add(i, "");
			ShopPanel.shopBuyHolderSkillIncrease.add(i, "");

			ShopPanel.shopBuyHolderStrengthIncrease.add(i, "");
			ShopPanel.shopBuyHolderConstitutionIncrease.add(i, "");
			ShopPanel.shopBuyHolderDexterityIncrease.add(i, "");
			ShopPanel.shopBuyHolderIntelligenceIncrease.add(i, "");

			ShopPanel.shopBuyHolderArmorIncrease.add(i, "");
			ShopPanel.shopBuyHolderElementalArmorIncrease.add(i, "");
			ShopPanel.shopBuyHolderDamageIncreasePercent.add(i, "");
			ShopPanel.shopBuyHolderElementalDamageIncreasePercent.add(i, "");
			ShopPanel.shopBuyHolderExpIncreasePercent.add(i, "");
			ShopPanel.shopBuyHolderGoldIncreasePercent.add(i, "");
			ShopPanel.shopBuyHolderLuckIncreasePercent.add(i, "");
			ShopPanel.shopBuyHolderLightModifierPercent.add(i, "");
		}

		int offset = 2;    //Item records start after the two header fields
		for (int i = 0; i < ShopPanel.totalShopBuyItems; i++) {
			// A negative per-type length in the header can move offset backwards, so both ends are
			// checked.
			if (offset < 0 || offset >= vArgs.length)
				break;
			String vTempType = vArgs[offset];
			// vLengthIndex is -1 for an unknown type, which never trips the data.length check.
			int vLengthIndex = vTempType.equals("W") ? 0 : vTempType.equals("A") ? 1 : vTempType.equals("I") ? 2 : -1;
			if (offset > vArgs.length - recordFieldCount(vTempType) || vLengthIndex >= data.length)
				break;
			ShopPanel.shopBuyHolderWAIType.set(i, vTempType);

			if (vTempType.equals("W"))
				ShopPanel.shopBuyHolderFilename.set(i, "res/images/weapon/weapon_" + vArgs[offset + 3]);
			else if(vTempType.equals("A"))
				ShopPanel.shopBuyHolderFilename.set(i, "res/images/armor/armor_" + vArgs[offset + 3]);
			else if(vTempType.equals("I"))
				ShopPanel.shopBuyHolderFilename.set(i, "res/images/item/item_" + vArgs[offset + 3]);

			ShopPanel.shopBuyHolderName.set(i, vArgs[offset + 1]);
			ShopPanel.shopBuyHolderDescription.set(i, vArgs[offset + 2]);
			ShopPanel.shopBuyHolderRarity.set(i, vArgs[offset + 4]);
			ShopPanel.shopBuyHolderPrice.set(i, vArgs[offset + 5]);
			ShopPanel.shopBuyHolderRequiredStr.set(i, vArgs[offset + 7]);
			ShopPanel.shopBuyHolderRequiredCon.set(i, vArgs[offset + 8]);
			ShopPanel.shopBuyHolderRequiredDex.set(i, vArgs[offset + 9]);
			ShopPanel.shopBuyHolderRequiredInt.set(i, vArgs[offset + 10]);
			ShopPanel.shopBuyHolderRequiredLvl.set(i, vArgs[offset + 11]);
			ShopPanel.shopBuyHolderRequiredSkill.set(i, vArgs[offset + 12]);

			// Records advance by the header length for their type, not by recordFieldCount, so
			// records may carry more fields than are read here. With "40-37-32", a W record at 2
			// puts the next record at 42.
			int iOffsetAdd = 0;

			if (vTempType.equals("W")) {
				ShopPanel.shopBuyHolderWeaponClass.set(i, vArgs[offset + 14]);
				ShopPanel.shopBuyHolderHitMin.set(i, vArgs[offset + 17]);
				ShopPanel.shopBuyHolderHitMax.set(i, vArgs[offset + 18]);
				ShopPanel.shopBuyHolderSpeed.set(i, vArgs[offset + 19]);

				ShopPanel.shopBuyHolderElementalType
						.set(i, vArgs[offset + 20]);
				ShopPanel.shopBuyHolderEHitMin.set(i, vArgs[offset + 21]);
				ShopPanel.shopBuyHolderEHitMax.set(i, vArgs[offset + 22]);
				ShopPanel.shopBuyHolderDuration.set(i, vArgs[offset + 23]);
				ShopPanel.shopBuyHolderHealthIncrease.set(i, vArgs[offset + 24]);
				ShopPanel.shopBuyHolderManaIncrease.set(i, vArgs[offset + 25]);
				ShopPanel.shopBuyHolderSkillType.set(i, vArgs[offset + 26]);
				ShopPanel.shopBuyHolderSkillIncrease.set(i, vArgs[offset + 27]);
				ShopPanel.shopBuyHolderStrengthIncrease.set(i, vArgs[offset + 28]);
				ShopPanel.shopBuyHolderConstitutionIncrease.set(i, vArgs[offset + 29]);
				ShopPanel.shopBuyHolderDexterityIncrease.set(i, vArgs[offset + 30]);
				ShopPanel.shopBuyHolderIntelligenceIncrease.set(i, vArgs[offset + 31]);
				ShopPanel.shopBuyHolderArmorIncrease.set(i, vArgs[offset + 32]);
				ShopPanel.shopBuyHolderElementalArmorIncrease.set(i, vArgs[offset + 33]);
				ShopPanel.shopBuyHolderDamageIncreasePercent.set(i, vArgs[offset + 34]);
				ShopPanel.shopBuyHolderElementalDamageIncreasePercent.set(i, vArgs[offset + 35]);
				ShopPanel.shopBuyHolderExpIncreasePercent.set(i, vArgs[offset + 36]);
				ShopPanel.shopBuyHolderGoldIncreasePercent.set(i, vArgs[offset + 37]);
				ShopPanel.shopBuyHolderLuckIncreasePercent.set(i, vArgs[offset + 38]);
				ShopPanel.shopBuyHolderLightModifierPercent.set(i, vArgs[offset + 39]);

				iOffsetAdd = Integer.parseInt(data[0]);
			} else if (vTempType.equals("A")) {
				ShopPanel.shopBuyHolderRequiredSkillType.set(i, vArgs[offset + 13]);
				ShopPanel.shopBuyHolderElementalType.set(i, vArgs[offset + 17]);
				ShopPanel.shopBuyHolderElementalArmor.set(i, vArgs[offset + 18]);
				ShopPanel.shopBuyHolderArmor.set(i, vArgs[offset + 19]);
				ShopPanel.shopBuyHolderDuration.set(i, vArgs[offset + 20]);
				ShopPanel.shopBuyHolderHealthIncrease.set(i, vArgs[offset + 21]);
				ShopPanel.shopBuyHolderManaIncrease.set(i, vArgs[offset + 22]);
				ShopPanel.shopBuyHolderSkillType.set(i, vArgs[offset + 23]);
				ShopPanel.shopBuyHolderSkillIncrease.set(i, vArgs[offset + 24]);
				ShopPanel.shopBuyHolderStrengthIncrease.set(i, vArgs[offset + 25]);
				ShopPanel.shopBuyHolderConstitutionIncrease.set(i, vArgs[offset + 26]);
				ShopPanel.shopBuyHolderDexterityIncrease.set(i, vArgs[offset + 27]);
				ShopPanel.shopBuyHolderIntelligenceIncrease.set(i, vArgs[offset + 28]);
				ShopPanel.shopBuyHolderArmorIncrease.set(i, vArgs[offset + 29]);
				ShopPanel.shopBuyHolderElementalArmorIncrease.set(i, vArgs[offset + 30]);
				ShopPanel.shopBuyHolderDamageIncreasePercent.set(i, vArgs[offset + 31]);
				ShopPanel.shopBuyHolderElementalDamageIncreasePercent.set(i, vArgs[offset + 32]);
				ShopPanel.shopBuyHolderExpIncreasePercent.set(i, vArgs[offset + 33]);
				ShopPanel.shopBuyHolderGoldIncreasePercent.set(i, vArgs[offset + 34]);
				ShopPanel.shopBuyHolderLuckIncreasePercent.set(i, vArgs[offset + 35]);
				ShopPanel.shopBuyHolderLightModifierPercent.set(i, vArgs[offset + 36]);

				iOffsetAdd = Integer.parseInt(data[1]);

			} else if (vTempType.equals("I")) {
				ShopPanel.shopBuyHolderRequiredSkillType.set(i, vArgs[offset + 13]);
				ShopPanel.shopBuyHolderDuration.set(i, vArgs[offset + 15]);
				ShopPanel.shopBuyHolderHealthIncrease.set(i, vArgs[offset + 16]);
				ShopPanel.shopBuyHolderManaIncrease.set(i, vArgs[offset + 17]);
				ShopPanel.shopBuyHolderSkillType.set(i, vArgs[offset + 18]);
				ShopPanel.shopBuyHolderSkillIncrease.set(i, vArgs[offset + 19]);
				ShopPanel.shopBuyHolderStrengthIncrease.set(i, vArgs[offset + 20]);
				ShopPanel.shopBuyHolderConstitutionIncrease.set(i, vArgs[offset + 21]);
				ShopPanel.shopBuyHolderDexterityIncrease.set(i, vArgs[offset + 22]);
				ShopPanel.shopBuyHolderIntelligenceIncrease.set(i, vArgs[offset + 23]);
				ShopPanel.shopBuyHolderArmorIncrease.set(i, vArgs[offset + 24]);
				ShopPanel.shopBuyHolderElementalArmorIncrease.set(i, vArgs[offset + 25]);
				ShopPanel.shopBuyHolderDamageIncreasePercent.set(i, vArgs[offset + 26]);
				ShopPanel.shopBuyHolderElementalDamageIncreasePercent.set(i, vArgs[offset + 27]);
				ShopPanel.shopBuyHolderExpIncreasePercent.set(i, vArgs[offset + 28]);
				ShopPanel.shopBuyHolderGoldIncreasePercent.set(i, vArgs[offset + 29]);
				ShopPanel.shopBuyHolderLuckIncreasePercent.set(i, vArgs[offset + 30]);
				ShopPanel.shopBuyHolderLightModifierPercent.set(i, vArgs[offset + 31]);

				iOffsetAdd = Integer.parseInt(data[2]);
			} else {
				// Unknown type: the offset is not advanced
			}

			offset += iOffsetAdd;
		}

		if (ShopPanel.isViewVisible) {
			GameActivity.shopPanel.RepaintShop();
		} else {
			GameActivity.shopPanel.ShowPopupShop(GameActivity.gameActivityRelativeLayout);
		}

		// Set after the popup is shown, so later shop messages repaint the open panel instead of
		// opening another one.
		ShopPanel.isViewVisible = true;
	}

	/**
	 * Rebuilds the shop's sell-side lists from one server message. data[0] holds three record
	 * lengths joined by "-" (weapon, armor, item), data[1] the item count, and item records follow
	 * from data[2]. Every list ends up the same length, indexed by item position.
	 */
	private void shopSellWindow(String[] data)
	{
		// Clearing first keeps entries from an earlier shop from surviving. If a parse below
		// throws, the lists stay cleared or partly filled and no repaint is posted.
		ShopPanel.shopSellHolderWAIType.clear();
		ShopPanel.shopSellHolderName.clear();
		ShopPanel.shopSellHolderFilename.clear();
		ShopPanel.shopSellHolderRarity.clear();
		ShopPanel.shopSellHolderPrice.clear();
		ShopPanel.shopSellHolderDescription.clear();
		ShopPanel.shopSellHolderQuantityMax.clear();
		ShopPanel.shopSellHolderRequiredStr.clear();
		ShopPanel.shopSellHolderRequiredCon.clear();
		ShopPanel.shopSellHolderRequiredDex.clear();
		ShopPanel.shopSellHolderRequiredInt.clear();
		ShopPanel.shopSellHolderRequiredLvl.clear();
		ShopPanel.shopSellHolderRequiredSkill.clear();
		ShopPanel.shopSellHolderRequiredSkillType.clear();
		ShopPanel.shopSellHolderWeaponClass.clear();
		ShopPanel.shopSellHolderArmor.clear();
		ShopPanel.shopSellHolderElementalType.clear();
		ShopPanel.shopSellHolderElementalArmor.clear();
		ShopPanel.shopSellHolderHitMin.clear();
		ShopPanel.shopSellHolderHitMax.clear();
		ShopPanel.shopSellHolderSpeed.clear();
		ShopPanel.shopSellHolderEHitMin.clear();
		ShopPanel.shopSellHolderEHitMax.clear();
		ShopPanel.shopSellHolderDuration.clear();
		ShopPanel.shopSellHolderHealthIncrease.clear();
		ShopPanel.shopSellHolderManaIncrease.clear();
		ShopPanel.shopSellHolderSkillType.clear();
		ShopPanel.shopSellHolderSkillIncrease.clear();
		ShopPanel.shopSellHolderStrengthIncrease.clear();
		ShopPanel.shopSellHolderConstitutionIncrease.clear();
		ShopPanel.shopSellHolderDexterityIncrease.clear();
		ShopPanel.shopSellHolderIntelligenceIncrease.clear();
		ShopPanel.shopSellHolderArmorIncrease.clear();
		ShopPanel.shopSellHolderElementalArmorIncrease.clear();
		ShopPanel.shopSellHolderDamageIncreasePercent.clear();
		ShopPanel.shopSellHolderElementalDamageIncreasePercent.clear();
		ShopPanel.shopSellHolderExpIncreasePercent.clear();
		ShopPanel.shopSellHolderGoldIncreasePercent.clear();
		ShopPanel.shopSellHolderLuckIncreasePercent.clear();
		ShopPanel.shopSellHolderLightModifierPercent.clear();
		ShopPanel.shopSellHolderQuantity.clear();
		ShopPanel.shopSellHolderLootee.clear();
		ShopPanel.shopSellHolderLooter.clear();
		ShopPanel.shopSellHolderPlus.clear();
		
		// tempData[0], [1] and [2] are each counted from a record's type field to the start of
		// what follows, so each must match the field count the server sends for that type.
		String[] tempData = data[0].split("-");
		int currentarraySize;
		// Zero skips both loops, leaving every list empty, and still repaints. A negative count
		// makes the array allocation below throw.
		ShopPanel.totalShopSellItems = Integer.parseInt(data[1]);
		ShopPanel.backpackSlots = new int[ShopPanel.totalShopSellItems];
		// Pads every list with "" to the full count so the index-based set() calls below stay in
		// range. Fields a record type does not carry stay "".
		for(currentarraySize=0;currentarraySize<ShopPanel.totalShopSellItems;currentarraySize++)
		{
			ShopPanel.shopSellHolderWAIType.add(currentarraySize,"");
			ShopPanel.shopSellHolderName.add(currentarraySize,"");
			ShopPanel.shopSellHolderFilename.add(currentarraySize,"");
			ShopPanel.shopSellHolderRarity.add(currentarraySize,"");
			ShopPanel.shopSellHolderPrice.add(currentarraySize,"");
			ShopPanel.shopSellHolderDescription.add(currentarraySize,"");
			ShopPanel.shopSellHolderQuantityMax.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredStr.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredCon.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredDex.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredInt.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredLvl.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredSkill.add(currentarraySize,"");
			ShopPanel.shopSellHolderRequiredSkillType.add(currentarraySize,"");
			ShopPanel.shopSellHolderWeaponClass.add(currentarraySize,"");
			ShopPanel.shopSellHolderArmor.add(currentarraySize,"");
			ShopPanel.shopSellHolderElementalType.add(currentarraySize,"");
			ShopPanel.shopSellHolderElementalArmor.add(currentarraySize,"");
			ShopPanel.shopSellHolderHitMin.add(currentarraySize,"");
			ShopPanel.shopSellHolderHitMax.add(currentarraySize,"");
			ShopPanel.shopSellHolderSpeed.add(currentarraySize,"");
			ShopPanel.shopSellHolderEHitMin.add(currentarraySize,"");
			ShopPanel.shopSellHolderEHitMax.add(currentarraySize,"");
			ShopPanel.shopSellHolderDuration.add(currentarraySize,"");
			ShopPanel.shopSellHolderHealthIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderManaIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderSkillType.add(currentarraySize,"");
			ShopPanel.shopSellHolderSkillIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderStrengthIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderConstitutionIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderDexterityIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderIntelligenceIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderArmorIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderElementalArmorIncrease.add(currentarraySize,"");
			ShopPanel.shopSellHolderDamageIncreasePercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderElementalDamageIncreasePercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderExpIncreasePercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderGoldIncreasePercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderLuckIncreasePercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderLightModifierPercent.add(currentarraySize,"");
			ShopPanel.shopSellHolderQuantity.add(currentarraySize,"");
			ShopPanel.shopSellHolderLootee.add(currentarraySize,"");
			ShopPanel.shopSellHolderLooter.add(currentarraySize,"");
			ShopPanel.shopSellHolderPlus.add(currentarraySize,"");
		}
		// temp is the read cursor into data. After each record it must sit exactly on the next
		// record's backpack slot.
		int temp = 2;
		int templatedItem;
		for(currentarraySize=0;currentarraySize<ShopPanel.totalShopSellItems;currentarraySize++)
		{
				// Each record opens with two numbers ahead of the type field: the backpack slot,
				// then the value shown as both QuantityMax and Quantity.
				ShopPanel.backpackSlots[currentarraySize] = Integer.parseInt(data[temp]);
				temp++;
				templatedItem = Integer.parseInt(data[temp]);
				temp++;
				// From here, temp points at the type field and all field offsets are relative to
				// it. Example: for the first record, slot is data[2], quantity data[3], type
				// data[4], name data[5] and the filename suffix data[7].
				ShopPanel.shopSellHolderWAIType.set(currentarraySize,data[temp]);
				// The image folder and prefix depend on the type letter. Any other letter leaves
				// the filename "".
				if(data[temp].equals("W"))
					ShopPanel.shopSellHolderFilename.set(currentarraySize,"res/images/weapon/weapon_"+data[temp+3]);
				else if(data[temp].equals("A"))
					ShopPanel.shopSellHolderFilename.set(currentarraySize,"res/images/armor/armor_"+data[temp+3]);
				else if(data[temp].equals("I"))
					ShopPanel.shopSellHolderFilename.set(currentarraySize,"res/images/item/item_"+data[temp+3]);
				// Offsets +1 to +12 are shared by all three types. +6 is not read.
				ShopPanel.shopSellHolderName.set(currentarraySize,data[temp+1]);
				ShopPanel.shopSellHolderDescription.set(currentarraySize,data[temp+2]);
				ShopPanel.shopSellHolderRarity.set(currentarraySize,data[temp+4]);
				ShopPanel.shopSellHolderPrice.set(currentarraySize,data[temp+5]);
				ShopPanel.shopSellHolderQuantityMax.set(currentarraySize,String.valueOf(templatedItem));
                ShopPanel.shopSellHolderRequiredStr.set(currentarraySize,data[temp+7]);
                ShopPanel.shopSellHolderRequiredCon.set(currentarraySize,data[temp+8]);
                ShopPanel.shopSellHolderRequiredDex.set(currentarraySize,data[temp+9]);
                ShopPanel.shopSellHolderRequiredInt.set(currentarraySize,data[temp+10]);
                ShopPanel.shopSellHolderRequiredLvl.set(currentarraySize,data[temp+11]);
                ShopPanel.shopSellHolderRequiredSkill.set(currentarraySize,data[temp+12]);
				// Weapon-only fields begin at +14. +15 and +16 are not read.
				if(data[temp].equals("W"))
				{
                    ShopPanel.shopSellHolderWeaponClass.set(currentarraySize,data[temp+14]);
                    ShopPanel.shopSellHolderHitMin.set(currentarraySize,data[temp+17]);
                    ShopPanel.shopSellHolderHitMax.set(currentarraySize,data[temp+18]);
                    ShopPanel.shopSellHolderSpeed.set(currentarraySize,data[temp+19]);
                    ShopPanel.shopSellHolderElementalType.set(currentarraySize,data[temp+20]);
                    ShopPanel.shopSellHolderEHitMin.set(currentarraySize,data[temp+21]);
                    ShopPanel.shopSellHolderEHitMax.set(currentarraySize,data[temp+22]);
                    ShopPanel.shopSellHolderDuration.set(currentarraySize,data[temp+23]);
                    ShopPanel.shopSellHolderHealthIncrease.set(currentarraySize,data[temp+24]);
                    ShopPanel.shopSellHolderManaIncrease.set(currentarraySize,data[temp+25]);
                    ShopPanel.shopSellHolderSkillType.set(currentarraySize,data[temp+26]);
                    ShopPanel.shopSellHolderSkillIncrease.set(currentarraySize,data[temp+27]);
                    ShopPanel.shopSellHolderStrengthIncrease.set(currentarraySize,data[temp+28]);
                    ShopPanel.shopSellHolderConstitutionIncrease.set(currentarraySize,data[temp+29]);
                    ShopPanel.shopSellHolderDexterityIncrease.set(currentarraySize,data[temp+30]);
                    ShopPanel.shopSellHolderIntelligenceIncrease.set(currentarraySize,data[temp+31]);
                    ShopPanel.shopSellHolderArmorIncrease.set(currentarraySize,data[temp+32]);
                    ShopPanel.shopSellHolderElementalArmorIncrease.set(currentarraySize,data[temp+33]);
                    ShopPanel.shopSellHolderDamageIncreasePercent.set(currentarraySize,data[temp+34]);
                    ShopPanel.shopSellHolderElementalDamageIncreasePercent.set(currentarraySize,data[temp+35]);
                    ShopPanel.shopSellHolderExpIncreasePercent.set(currentarraySize,data[temp+36]);
                    ShopPanel.shopSellHolderGoldIncreasePercent.set(currentarraySize,data[temp+37]);
                    ShopPanel.shopSellHolderLuckIncreasePercent.set(currentarraySize,data[temp+38]);
                    ShopPanel.shopSellHolderLightModifierPercent.set(currentarraySize,data[temp+39]);
					// Skips the whole weapon body using the length from data[0]. Example: if
					// tempData[0] is 40 and the type sits at data[4], the looter field is read at
					// data[44]. After the +3 below, the next record starts at data[47].
					temp+=Integer.parseInt(tempData[0]);
					ShopPanel.shopSellHolderQuantity.set(currentarraySize,String.valueOf(templatedItem));
					// Weapon and armor records end with three extra fields after the body: looter,
					// lootee, plus, in that order.
					ShopPanel.shopSellHolderLooter.set(currentarraySize,data[temp]);
					ShopPanel.shopSellHolderLootee.set(currentarraySize,data[temp+1]);
					ShopPanel.shopSellHolderPlus.set(currentarraySize,data[temp+2]);
					// Steps past the three trailing fields onto the next record's slot.
					temp+=3;
				}
				else if(data[temp].equals("A"))
				{
                    ShopPanel.shopSellHolderRequiredSkillType.set(currentarraySize,data[temp+13]);
                    ShopPanel.shopSellHolderElementalType.set(currentarraySize,data[temp+17]);
                    ShopPanel.shopSellHolderElementalArmor.set(currentarraySize,data[temp+18]);
                    ShopPanel.shopSellHolderArmor.set(currentarraySize,data[temp+19]);
                    ShopPanel.shopSellHolderDuration.set(currentarraySize,data[temp+20]);
                    ShopPanel.shopSellHolderHealthIncrease.set(currentarraySize,data[temp+21]);
                    ShopPanel.shopSellHolderManaIncrease.set(currentarraySize,data[temp+22]);
                    ShopPanel.shopSellHolderSkillType.set(currentarraySize,data[temp+23]);
                    ShopPanel.shopSellHolderSkillIncrease.set(currentarraySize,data[temp+24]);
                    ShopPanel.shopSellHolderStrengthIncrease.set(currentarraySize,data[temp+25]);
                    ShopPanel.shopSellHolderConstitutionIncrease.set(currentarraySize,data[temp+26]);
                    ShopPanel.shopSellHolderDexterityIncrease.set(currentarraySize,data[temp+27]);
                    ShopPanel.shopSellHolderIntelligenceIncrease.set(currentarraySize,data[temp+28]);
                    ShopPanel.shopSellHolderArmorIncrease.set(currentarraySize,data[temp+29]);
                    ShopPanel.shopSellHolderElementalArmorIncrease.set(currentarraySize,data[temp+30]);
					ShopPanel.shopSellHolderDamageIncreasePercent.set(currentarraySize,data[temp+31]);
					ShopPanel.shopSellHolderElementalDamageIncreasePercent.set(currentarraySize,data[temp+32]);
					ShopPanel.shopSellHolderExpIncreasePercent.set(currentarraySize,data[temp+33]);
					ShopPanel.shopSellHolderGoldIncreasePercent.set(currentarraySize,data[temp+34]);
					ShopPanel.shopSellHolderLuckIncreasePercent.set(currentarraySize,data[temp+35]);
					ShopPanel.shopSellHolderLightModifierPercent.set(currentarraySize,data[temp+36]);
					// Same stride rule as weapons, but using the armor length, tempData[1].
					temp+=Integer.parseInt(tempData[1]);
					ShopPanel.shopSellHolderQuantity.set(currentarraySize,String.valueOf(templatedItem));
					ShopPanel.shopSellHolderLooter.set(currentarraySize,data[temp]);
					ShopPanel.shopSellHolderLootee.set(currentarraySize,data[temp+1]);
					ShopPanel.shopSellHolderPlus.set(currentarraySize,data[temp+2]);
					temp+=3;
				}
				else if(data[temp].equals("I"))
				{
                    ShopPanel.shopSellHolderRequiredSkillType.set(currentarraySize,data[temp+13]);
                    ShopPanel.shopSellHolderDuration.set(currentarraySize,data[temp+15]);
                    ShopPanel.shopSellHolderHealthIncrease.set(currentarraySize,data[temp+16]);
                    ShopPanel.shopSellHolderManaIncrease.set(currentarraySize,data[temp+17]);
                    ShopPanel.shopSellHolderSkillType.set(currentarraySize,data[temp+18]);
                    ShopPanel.shopSellHolderSkillIncrease.set(currentarraySize,data[temp+19]);
                    ShopPanel.shopSellHolderStrengthIncrease.set(currentarraySize,data[temp+20]);
                    ShopPanel.shopSellHolderConstitutionIncrease.set(currentarraySize,data[temp+21]);
                    ShopPanel.shopSellHolderDexterityIncrease.set(currentarraySize,data[temp+22]);
                    ShopPanel.shopSellHolderIntelligenceIncrease.set(currentarraySize,data[temp+23]);
                    ShopPanel.shopSellHolderArmorIncrease.set(currentarraySize,data[temp+24]);
                    ShopPanel.shopSellHolderElementalArmorIncrease.set(currentarraySize,data[temp+25]);
                    ShopPanel.shopSellHolderDamageIncreasePercent.set(currentarraySize,data[temp+26]);
                    ShopPanel.shopSellHolderElementalDamageIncreasePercent.set(currentarraySize,data[temp+27]);
					ShopPanel.shopSellHolderExpIncreasePercent.set(currentarraySize,data[temp+28]);
					ShopPanel.shopSellHolderGoldIncreasePercent.set(currentarraySize,data[temp+29]);
					ShopPanel.shopSellHolderLuckIncreasePercent.set(currentarraySize,data[temp+30]);
					ShopPanel.shopSellHolderLightModifierPercent.set(currentarraySize,data[temp+31]);
					// No +3 here. Adding it would shift every later record by three fields.
					temp+=Integer.parseInt(tempData[2]);
					ShopPanel.shopSellHolderQuantity.set(currentarraySize,String.valueOf(templatedItem));
				}
		}
		// The shop panel is an Android view, so the repaint is posted to the UI thread rather than
		// run on the thread that parsed the message.
		GetActiveActivity().runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				GameActivity.shopPanel.RepaintShop();
			}
		});
	}

	/*
	 * The handlers here turn the token array of a received command into the static lists, counts and
	 * flags of the game panels, then show or repaint those panels.
	 */

	/**
	 * Rebuilds the shop trade lists from one command, then repaints or opens the panel. Token 0
	 * holds the per-type field counts, token 1 the item count, and item records start at token 2.
	 * A non-numeric count makes Integer.parseInt throw NumberFormatException after the lists are
	 * already cleared. A count of zero leaves every list empty and still shows the panel.
	 */
	private void shopTradesWindow(String[] commandDetails)
	{
		// All of these lists are indexed in parallel by item position. Each must be cleared here
		// and padded below, or it would keep rows from the previous shop.
		ShopTradesPanel.shopTradesHolderWAIType.clear();
		ShopTradesPanel.shopTradesHolderName.clear();
		ShopTradesPanel.shopTradesHolderFilename.clear();
		ShopTradesPanel.shopTradesHolderRarity.clear();
		ShopTradesPanel.shopTradesHolderPrice.clear();
		ShopTradesPanel.shopTradesHolderDescription.clear();
		ShopTradesPanel.shopTradesHolderRequiredStr.clear();
		ShopTradesPanel.shopTradesHolderRequiredCon.clear();
		ShopTradesPanel.shopTradesHolderRequiredDex.clear();
		ShopTradesPanel.shopTradesHolderRequiredInt.clear();
		ShopTradesPanel.shopTradesHolderRequiredLvl.clear();
        ShopTradesPanel.shopTradesHolderRequiredSkill.clear();
        ShopTradesPanel.shopTradesHolderRequiredSkillType.clear();
        ShopTradesPanel.shopTradesHolderWeaponClass.clear();
        ShopTradesPanel.shopTradesHolderArmor.clear();
        ShopTradesPanel.shopTradesHolderElementalType.clear();
        ShopTradesPanel.shopTradesHolderElementalArmor.clear();
        ShopTradesPanel.shopTradesHolderHitMin.clear();
        ShopTradesPanel.shopTradesHolderHitMax.clear();
        ShopTradesPanel.shopTradesHolderSpeed.clear();
        ShopTradesPanel.shopTradesHolderEHitMin.clear();
        ShopTradesPanel.shopTradesHolderEHitMax.clear();
        ShopTradesPanel.shopTradesHolderDuration.clear();
        ShopTradesPanel.shopTradesHolderHealthIncrease.clear();
        ShopTradesPanel.shopTradesHolderManaIncrease.clear();
        ShopTradesPanel.shopTradesHolderSkillType.clear();
        ShopTradesPanel.shopTradesHolderSkillIncrease.clear();
        ShopTradesPanel.shopTradesHolderStrengthIncrease.clear();
        ShopTradesPanel.shopTradesHolderConstitutionIncrease.clear();
        ShopTradesPanel.shopTradesHolderDexterityIncrease.clear();
        ShopTradesPanel.shopTradesHolderIntelligenceIncrease.clear();
        ShopTradesPanel.shopTradesHolderArmorIncrease.clear();
        ShopTradesPanel.shopTradesHolderElementalArmorIncrease.clear();
        ShopTradesPanel.shopTradesHolderDamageIncreasePercent.clear();
        ShopTradesPanel.shopTradesHolderElementalDamageIncreasePercent.clear();
        ShopTradesPanel.shopTradesHolderExpIncreasePercent.clear();
        ShopTradesPanel.shopTradesHolderGoldIncreasePercent.clear();
        ShopTradesPanel.shopTradesHolderLuckIncreasePercent.clear();
        ShopTradesPanel.shopTradesHolderLightModifierPercent.clear();
        ShopTradesPanel.shopTradesCurrencyPrice.clear();
        ShopTradesPanel.shopTradesHolderCurrencyFilename.clear();
        ShopTradesPanel.shopTradesCurrencyName.clear();
        ShopTradesPanel.shopTradesCurrencyTotalInBackpack.clear();
		
		// field counts of a weapon, armor and item entry, separated by '-'
		String[] sections = commandDetails[0].split("-");		
		
		// number of items in the shop
		ShopTradesPanel.totalShopTradesItems = Integer.parseInt(commandDetails[1]);
		
		// Every list is padded with empty strings so that set(i, ...) below has an element to
		// replace. Fields a type never sets stay empty, such as the weapon class for armor and
		// items.
		for ( int i =0; i<ShopTradesPanel.totalShopTradesItems; i++)
		{
			ShopTradesPanel.shopTradesHolderWAIType.add(i, "");
			ShopTradesPanel.shopTradesHolderName.add(i, "");
			ShopTradesPanel.shopTradesHolderFilename.add(i, "");
			ShopTradesPanel.shopTradesHolderRarity.add(i, "");
			ShopTradesPanel.shopTradesHolderPrice.add(i, "");
			ShopTradesPanel.shopTradesHolderDescription.add(i, "");
			ShopTradesPanel.shopTradesHolderRequiredStr.add(i, "");
			ShopTradesPanel.shopTradesHolderRequiredCon.add(i, "");
			ShopTradesPanel.shopTradesHolderRequiredDex.add(i, "");
			ShopTradesPanel.shopTradesHolderRequiredInt.add(i, "");
			ShopTradesPanel.shopTradesHolderRequiredLvl.add(i, "");
	        ShopTradesPanel.shopTradesHolderRequiredSkill.add(i, "");
	        ShopTradesPanel.shopTradesHolderRequiredSkillType.add(i, "");
	        ShopTradesPanel.shopTradesHolderWeaponClass.add(i, "");
	        ShopTradesPanel.shopTradesHolderArmor.add(i, "");
	        ShopTradesPanel.shopTradesHolderElementalType.add(i, "");
	        ShopTradesPanel.shopTradesHolderElementalArmor.add(i, "");
	        ShopTradesPanel.shopTradesHolderHitMin.add(i, "");
	        ShopTradesPanel.shopTradesHolderHitMax.add(i, "");
	        ShopTradesPanel.shopTradesHolderSpeed.add(i, "");
	        ShopTradesPanel.shopTradesHolderEHitMin.add(i, "");
	        ShopTradesPanel.shopTradesHolderEHitMax.add(i, "");
	        ShopTradesPanel.shopTradesHolderDuration.add(i, "");
	        ShopTradesPanel.shopTradesHolderHealthIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderManaIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderSkillType.add(i, "");
	        ShopTradesPanel.shopTradesHolderSkillIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderStrengthIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderConstitutionIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderDexterityIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderIntelligenceIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderArmorIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderElementalArmorIncrease.add(i, "");
	        ShopTradesPanel.shopTradesHolderDamageIncreasePercent.add(i, "");
	        ShopTradesPanel.shopTradesHolderElementalDamageIncreasePercent.add(i, "");
	        ShopTradesPanel.shopTradesHolderExpIncreasePercent.add(i, "");
	        ShopTradesPanel.shopTradesHolderGoldIncreasePercent.add(i, "");
	        ShopTradesPanel.shopTradesHolderLuckIncreasePercent.add(i, "");
	        ShopTradesPanel.shopTradesHolderLightModifierPercent.add(i, "");
	        ShopTradesPanel.shopTradesCurrencyPrice.add(i, "");
	        ShopTradesPanel.shopTradesHolderCurrencyFilename.add(i, "");
	        ShopTradesPanel.shopTradesCurrencyName.add(i, "");
	        ShopTradesPanel.shopTradesCurrencyTotalInBackpack.add(i, "");
		}

		int commandArrayIndex = 2;		
		
		// Each record is its type's section count of tokens plus four currency tokens. All offsets
		// below count from the record's first token, which is the type letter.
		for ( int i =0; i<ShopTradesPanel.totalShopTradesItems; i++)
		{
			ShopTradesPanel.shopTradesHolderWAIType.set(i, commandDetails[commandArrayIndex]);
			
			if ( commandDetails[commandArrayIndex].equals("W"))
			{
				// weapon
				ShopTradesPanel.shopTradesHolderFilename.set(i, "res/images/weapon/weapon_" + commandDetails[commandArrayIndex+3]);
			}
			else if ( commandDetails[commandArrayIndex].equals("A"))
			{
				// armor
				ShopTradesPanel.shopTradesHolderFilename.set(i, "res/images/armor/armor_" + commandDetails[commandArrayIndex+3]);
			}
			else if ( commandDetails[commandArrayIndex].equals("I"))
			{
				// item
				ShopTradesPanel.shopTradesHolderFilename.set(i, "res/images/item/item_" + commandDetails[commandArrayIndex+3]);
			}
			
			// Offsets 1 to 12 are read the same way for all three types. Offset 6 is not read.
			ShopTradesPanel.shopTradesHolderName.set(i, commandDetails[commandArrayIndex+1]);			
			ShopTradesPanel.shopTradesHolderDescription.set(i, commandDetails[commandArrayIndex+2]);
			ShopTradesPanel.shopTradesHolderRarity.set(i, commandDetails[commandArrayIndex+4]);
			ShopTradesPanel.shopTradesHolderPrice.set(i, commandDetails[commandArrayIndex+5]);
			ShopTradesPanel.shopTradesHolderRequiredStr.set(i, commandDetails[commandArrayIndex+7]);
			ShopTradesPanel.shopTradesHolderRequiredCon.set(i, commandDetails[commandArrayIndex+8]);
			ShopTradesPanel.shopTradesHolderRequiredDex.set(i, commandDetails[commandArrayIndex+9]);
			ShopTradesPanel.shopTradesHolderRequiredInt.set(i, commandDetails[commandArrayIndex+10]);
			ShopTradesPanel.shopTradesHolderRequiredLvl.set(i, commandDetails[commandArrayIndex+11]);
			ShopTradesPanel.shopTradesHolderRequiredSkill.set(i, commandDetails[commandArrayIndex+12]);
			
			if ( commandDetails[commandArrayIndex].equals("W"))
			{
				// Weapons do not read offsets 13, 15 and 16. Their elemental type sits at +20,
				// while armor has it at +17.
				ShopTradesPanel.shopTradesHolderWeaponClass.set(i, commandDetails[commandArrayIndex+14]);				
				ShopTradesPanel.shopTradesHolderHitMin.set(i, commandDetails[commandArrayIndex+17]);
				ShopTradesPanel.shopTradesHolderHitMax.set(i, commandDetails[commandArrayIndex+18]);
				ShopTradesPanel.shopTradesHolderSpeed.set(i, commandDetails[commandArrayIndex+19]);
				ShopTradesPanel.shopTradesHolderElementalType.set(i, commandDetails[commandArrayIndex+20]);
				ShopTradesPanel.shopTradesHolderEHitMin.set(i, commandDetails[commandArrayIndex+21]);
				ShopTradesPanel.shopTradesHolderEHitMax.set(i, commandDetails[commandArrayIndex+22]);
				ShopTradesPanel.shopTradesHolderDuration.set(i, commandDetails[commandArrayIndex+23]);
				ShopTradesPanel.shopTradesHolderHealthIncrease.set(i, commandDetails[commandArrayIndex+24]);
				ShopTradesPanel.shopTradesHolderManaIncrease.set(i, commandDetails[commandArrayIndex+25]);
				ShopTradesPanel.shopTradesHolderSkillType.set(i, commandDetails[commandArrayIndex+26]);
				ShopTradesPanel.shopTradesHolderSkillIncrease.set(i, commandDetails[commandArrayIndex+27]);
				ShopTradesPanel.shopTradesHolderStrengthIncrease.set(i, commandDetails[commandArrayIndex+28]);
				ShopTradesPanel.shopTradesHolderConstitutionIncrease.set(i, commandDetails[commandArrayIndex+29]);
				ShopTradesPanel.shopTradesHolderDexterityIncrease.set(i, commandDetails[commandArrayIndex+30]);
				ShopTradesPanel.shopTradesHolderIntelligenceIncrease.set(i, commandDetails[commandArrayIndex+31]);
				ShopTradesPanel.shopTradesHolderArmorIncrease.set(i, commandDetails[commandArrayIndex+32]);
				ShopTradesPanel.shopTradesHolderElementalArmorIncrease.set(i, commandDetails[commandArrayIndex+33]);
				ShopTradesPanel.shopTradesHolderDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+34]);
				ShopTradesPanel.shopTradesHolderElementalDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+35]);
				ShopTradesPanel.shopTradesHolderExpIncreasePercent.set(i, commandDetails[commandArrayIndex+36]);
				ShopTradesPanel.shopTradesHolderGoldIncreasePercent.set(i, commandDetails[commandArrayIndex+37]);
				ShopTradesPanel.shopTradesHolderLuckIncreasePercent.set(i, commandDetails[commandArrayIndex+38]);
				ShopTradesPanel.shopTradesHolderLightModifierPercent.set(i, commandDetails[commandArrayIndex+39]);
				
				// A weapon record takes sections[0] tokens, so the index jumps past all of them to
				// reach the four currency tokens. Offsets up to +39 are read above, so sections[0]
				// must be at least 40 or the currency tokens would overlap weapon fields. Example:
				// with sections "40-37-32", a weapon at index 2 has its currency at 42 to 45, and
				// the next record starts at 46.
				int index =  Integer.parseInt(sections[0]);
				commandArrayIndex+=index;								
			}
			else if ( commandDetails[commandArrayIndex].equals("A"))
			{	
				// Armor and items share offset 13 for the required skill type, which weapons leave
				// empty.
				ShopTradesPanel.shopTradesHolderRequiredSkillType.set(i, commandDetails[commandArrayIndex+13]);
			
				ShopTradesPanel.shopTradesHolderElementalType.set(i, commandDetails[commandArrayIndex+17]);
				ShopTradesPanel.shopTradesHolderElementalArmor.set(i, commandDetails[commandArrayIndex+18]);
				ShopTradesPanel.shopTradesHolderArmor.set(i, commandDetails[commandArrayIndex+19]);
				ShopTradesPanel.shopTradesHolderDuration.set(i, commandDetails[commandArrayIndex+20]);
				ShopTradesPanel.shopTradesHolderHealthIncrease.set(i, commandDetails[commandArrayIndex+21]);
				ShopTradesPanel.shopTradesHolderManaIncrease.set(i, commandDetails[commandArrayIndex+22]);
				ShopTradesPanel.shopTradesHolderSkillType.set(i, commandDetails[commandArrayIndex+23]);
				ShopTradesPanel.shopTradesHolderSkillIncrease.set(i, commandDetails[commandArrayIndex+24]);
				ShopTradesPanel.shopTradesHolderStrengthIncrease.set(i, commandDetails[commandArrayIndex+25]);
				ShopTradesPanel.shopTradesHolderConstitutionIncrease.set(i, commandDetails[commandArrayIndex+26]);
				ShopTradesPanel.shopTradesHolderDexterityIncrease.set(i, commandDetails[commandArrayIndex+27]);
				ShopTradesPanel.shopTradesHolderIntelligenceIncrease.set(i, commandDetails[commandArrayIndex+28]);
				ShopTradesPanel.shopTradesHolderArmorIncrease.set(i, commandDetails[commandArrayIndex+29]);
				ShopTradesPanel.shopTradesHolderElementalArmorIncrease.set(i, commandDetails[commandArrayIndex+30]);
				ShopTradesPanel.shopTradesHolderDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+31]);
				ShopTradesPanel.shopTradesHolderElementalDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+32]);
				ShopTradesPanel.shopTradesHolderExpIncreasePercent.set(i, commandDetails[commandArrayIndex+33]);
				ShopTradesPanel.shopTradesHolderGoldIncreasePercent.set(i, commandDetails[commandArrayIndex+34]);
				ShopTradesPanel.shopTradesHolderLuckIncreasePercent.set(i, commandDetails[commandArrayIndex+35]);
				ShopTradesPanel.shopTradesHolderLightModifierPercent.set(i, commandDetails[commandArrayIndex+36]);
				
				// Armor reads offsets up to +36, so sections[1] must be at least 37 for the
				// currency tokens to follow the armor fields.
				int index =  Integer.parseInt(sections[1]);
				commandArrayIndex+=index;				
			}
			else if ( commandDetails[commandArrayIndex].equals("I"))
			{
				ShopTradesPanel.shopTradesHolderRequiredSkillType.set(i, commandDetails[commandArrayIndex+13]);
				
				ShopTradesPanel.shopTradesHolderDuration.set(i, commandDetails[commandArrayIndex+15]);
				ShopTradesPanel.shopTradesHolderHealthIncrease.set(i, commandDetails[commandArrayIndex+16]);
				ShopTradesPanel.shopTradesHolderManaIncrease.set(i, commandDetails[commandArrayIndex+17]);
				ShopTradesPanel.shopTradesHolderSkillType.set(i, commandDetails[commandArrayIndex+18]);
				ShopTradesPanel.shopTradesHolderSkillIncrease.set(i, commandDetails[commandArrayIndex+19]);
				ShopTradesPanel.shopTradesHolderStrengthIncrease.set(i, commandDetails[commandArrayIndex+20]);
				ShopTradesPanel.shopTradesHolderConstitutionIncrease.set(i, commandDetails[commandArrayIndex+21]);
				ShopTradesPanel.shopTradesHolderDexterityIncrease.set(i, commandDetails[commandArrayIndex+22]);
				ShopTradesPanel.shopTradesHolderIntelligenceIncrease.set(i, commandDetails[commandArrayIndex+23]);
				ShopTradesPanel.shopTradesHolderArmorIncrease.set(i, commandDetails[commandArrayIndex+24]);
				ShopTradesPanel.shopTradesHolderElementalArmorIncrease.set(i, commandDetails[commandArrayIndex+25]);
				ShopTradesPanel.shopTradesHolderDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+26]);
				ShopTradesPanel.shopTradesHolderElementalDamageIncreasePercent.set(i, commandDetails[commandArrayIndex+27]);
				ShopTradesPanel.shopTradesHolderExpIncreasePercent.set(i, commandDetails[commandArrayIndex+28]);
				ShopTradesPanel.shopTradesHolderGoldIncreasePercent.set(i, commandDetails[commandArrayIndex+29]);
				ShopTradesPanel.shopTradesHolderLuckIncreasePercent.set(i, commandDetails[commandArrayIndex+30]);
				ShopTradesPanel.shopTradesHolderLightModifierPercent.set(i, commandDetails[commandArrayIndex+31]);
				
				// Items read offsets up to +31, so sections[2] must be at least 32 for the
				// currency tokens to follow the item fields.
				int index =  Integer.parseInt(sections[2]);
				commandArrayIndex+=index;				
			}
			
			// currency of the trade: price, filename, name, amount in backpack
			ShopTradesPanel.shopTradesCurrencyPrice.set(i, commandDetails[commandArrayIndex]);
			commandArrayIndex++;
			
			ShopTradesPanel.shopTradesHolderCurrencyFilename.set(i, "res/images/item/item_" + commandDetails[commandArrayIndex]);
			commandArrayIndex++;
			
			ShopTradesPanel.shopTradesCurrencyName.set(i, commandDetails[commandArrayIndex]);
			commandArrayIndex++;

			ShopTradesPanel.shopTradesCurrencyTotalInBackpack.add(i, commandDetails[commandArrayIndex]);
			commandArrayIndex++;
		}
		
	
		// An open panel is only repainted. ShowPopupShopTrades is called only while isViewVisible
		// is false.
		if ( ShopTradesPanel.isViewVisible)
		{
			GameActivity.shopTradesPanel.RepaintShopTrades();
		}
		else
		{
			GameActivity.shopTradesPanel.ShowPopupShopTrades(GameActivity.gameActivityRelativeLayout);
		}
		
		// Set after either branch so the next shop command repaints instead of calling
		// ShowPopupShopTrades again.
		ShopTradesPanel.isViewVisible = true;
	}
	

	
	/**
	 * Rebuilds the mob, NPC and faction lists from one command. The panel opens only if it was
	 * requested or is already visible.
	 */
	private void bestiaryWindow(String[] commandDetails)
	{		
		// [0]: mob count - npc count - faction count
		// [1]: mob, npc and faction unlocked flags ("y" when unlocked)
		// then per mob and npc: filename, name, count; per faction: filename, name, count, shards
		
		String[] sections = commandDetails[0].split("-");
		
		// Token 0 must split into three numbers. Fewer parts throw ArrayIndexOutOfBoundsException,
		// and a non-number throws NumberFormatException.
		BestiaryPanel.mobCount = Integer.parseInt(sections[0]);
		BestiaryPanel.npcCount = Integer.parseInt(sections[1]);
		BestiaryPanel.factionCount = Integer.parseInt(sections[2]);

		sections = commandDetails[1].split("-");
		
		// Any value other than "y" leaves the flag unchanged, so this method never sets an unlock
		// back to false.
		if ( sections[0].equals("y"))
		{
			BestiaryPanel.bestiaryMobUnlocked = true;
		}
		
		if ( sections[1].equals("y"))
		{
			BestiaryPanel.bestiaryNPCUnlocked = true;
		}
		
		if ( sections[2].equals("y"))
		{
			BestiaryPanel.bestiaryFactionUnlocked = true;
		}		
	
		// Each group is cleared and padded to the count parsed above so that set(i, ...) in the
		// later loops replaces an existing element.
		BestiaryPanel.bestiaryMobHolderFilename.clear();
		BestiaryPanel.bestiaryMobHolderName.clear();
		BestiaryPanel.bestiaryMobHolderCount.clear();

        for ( int i =0; i<BestiaryPanel.mobCount; i++)
        {
        	BestiaryPanel.bestiaryMobHolderFilename.add(i, "");
        	BestiaryPanel.bestiaryMobHolderName.add(i, "");
        	BestiaryPanel.bestiaryMobHolderCount.add(i, "");        	
        }
        
        BestiaryPanel.bestiaryNpcHolderFilename.clear();
        BestiaryPanel.bestiaryNpcHolderName.clear();
        BestiaryPanel.bestiaryNpcHolderCount.clear();
        
        for ( int i =0; i<BestiaryPanel.npcCount; i++)
        {
        	BestiaryPanel.bestiaryNpcHolderFilename.add(i,  "");
        	BestiaryPanel.bestiaryNpcHolderName.add(i, "");
        	BestiaryPanel.bestiaryNpcHolderCount.add(i, "");        	
        }
        
        BestiaryPanel.bestiaryFactionHolderFilename.clear();
        BestiaryPanel.bestiaryFactionHolderName.clear();
        BestiaryPanel.bestiaryFactionHolderCount.clear();
        BestiaryPanel.bestiaryFactionHolderShards.clear();
        
        for ( int i =0; i<BestiaryPanel.factionCount; i++)
        {
        	BestiaryPanel.bestiaryFactionHolderFilename.add(i, "");
        	BestiaryPanel.bestiaryFactionHolderName.add(i, "");
        	BestiaryPanel.bestiaryFactionHolderCount.add(i, "");        	        	
        	BestiaryPanel.bestiaryFactionHolderShards.add(i, "");        	        	
        }
        
        // Records come in a fixed order: all mobs at 3 tokens each, then all NPCs at 3, then all
        // factions at 4. arrayPos carries over from one loop to the next. Example: 2 mobs, 1 NPC
        // and 1 faction use tokens 2 to 7, 8 to 10 and 11 to 14, so the command needs 15 tokens.
        int arrayPos = 2;        
      
        for ( int i =0; i<BestiaryPanel.mobCount; i++)
        {
        	BestiaryPanel.bestiaryMobHolderFilename.set(i, "res/images/monster/monster_" + commandDetails[arrayPos]);
        	arrayPos++;
        	BestiaryPanel.bestiaryMobHolderName.set(i, commandDetails[arrayPos]);
        	arrayPos++;
        	BestiaryPanel.bestiaryMobHolderCount.set(i, commandDetails[arrayPos]);        	        	
        	arrayPos++;
        }        
        
        for ( int i =0; i<BestiaryPanel.npcCount; i++)
        {
        	BestiaryPanel.bestiaryNpcHolderFilename.set(i,  "res/images/npc/npc_" + commandDetails[arrayPos]);
        	arrayPos++;
        	BestiaryPanel.bestiaryNpcHolderName.set(i,  commandDetails[arrayPos]);        	
        	arrayPos++;
        	BestiaryPanel.bestiaryNpcHolderCount.set(i,  commandDetails[arrayPos]);        	        	
        	arrayPos++;
        }
        
        for ( int i =0; i<BestiaryPanel.factionCount; i++)
        {
        	BestiaryPanel.bestiaryFactionHolderFilename.set(i,  "res/images/faction/faction_" + commandDetails[arrayPos]);
        	arrayPos++;        	
           	BestiaryPanel.bestiaryFactionHolderName.set(i, commandDetails[arrayPos]);
           	arrayPos++;        	
        	BestiaryPanel.bestiaryFactionHolderCount.set(i,  commandDetails[arrayPos]);
        	arrayPos++;  
        	BestiaryPanel.bestiaryFactionHolderShards.set(i,  commandDetails[arrayPos]);
        	arrayPos++;         	
        }
        
        // show the bestiary only when it was asked for; if it is already in view, just repaint it
        
        if ( GameActivity.askedForBestiary || BestiaryPanel.isViewVisible)
        {
	        if ( BestiaryPanel.isViewVisible)
			{
				GameActivity.bestiaryPanel.RepaintBestiary();
			}
			else
			{
				GameActivity.bestiaryPanel.ShowPopupBestiary(GameActivity.gameActivityRelativeLayout);
			}
	        
	        BestiaryPanel.isViewVisible = true;
	        // Cleared so that a later bestiary command arriving while the panel is closed updates
	        // the lists without opening it.
	        GameActivity.askedForBestiary = false;
        }
		
	}

    /**
     * Expects tokens[0] as "weapons-armor-items" counts and tokens[1] as three "y"/"n" unlock
     * flags. From tokens[2] on, each entry takes four tokens (id, image suffix, name, collected),
     * all weapons first, then armor, then items. For example, counts "2-1-0" need 2 + 4*3 = 14
     * tokens.
     */
    private void collectionsWindow(String[] tokens) {
        String[] totalData = tokens[0].split("-");
        CollectionsPanel.weaponCount = Integer.parseInt(totalData[0]);
        CollectionsPanel.armorCount = Integer.parseInt(totalData[1]);
        CollectionsPanel.itemCount = Integer.parseInt(totalData[2]);
        // One cursor shared by all three loops below, so the weapon, armor, item order must match
        // the sender.
        int index = 2;
        String[] isUnlocked = tokens[1].split("-");
        // Flags are only ever set to true here. An "n" leaves any earlier true value in place.
        if (isUnlocked[0].equals("y")) {
            CollectionsPanel.collectionsWeaponUnlocked = true;
        }
        if (isUnlocked[1].equals("y")) {
            CollectionsPanel.collectionsArmorUnlocked = true;
        }
        if (isUnlocked[2].equals("y")) {
            CollectionsPanel.collectionsItemUnlocked = true;
        }

        // Initialize weapon lists
        CollectionsPanel.collectionsWeaponHolderId.clear();
        CollectionsPanel.collectionsWeaponHolderFilename.clear();
        CollectionsPanel.collectionsWeaponHolderName.clear();
        CollectionsPanel.collectionsWeaponHolderCollected.clear();
        // Filled with placeholders so set(i) below has a slot. All four lists of a kind stay the
        // same length. A count of zero or less leaves them empty.
        for (int i = 0; i < CollectionsPanel.weaponCount; i++) {
            CollectionsPanel.collectionsWeaponHolderId.add(i, "");
            CollectionsPanel.collectionsWeaponHolderFilename.add(i, "");
            CollectionsPanel.collectionsWeaponHolderName.add(i, "");
            CollectionsPanel.collectionsWeaponHolderCollected.add(i, "");
        }

        // Initialize armor lists
        CollectionsPanel.collectionsArmorHolderId.clear();
        CollectionsPanel.collectionsArmorHolderFilename.clear();
        CollectionsPanel.collectionsArmorHolderName.clear();
        CollectionsPanel.collectionsArmorHolderCollected.clear();
        for (int i = 0; i < CollectionsPanel.armorCount; i++) {
            CollectionsPanel.collectionsArmorHolderId.add(i, "");
            CollectionsPanel.collectionsArmorHolderFilename.add(i, "");
            CollectionsPanel.collectionsArmorHolderName.add(i, "");
            CollectionsPanel.collectionsArmorHolderCollected.add(i, "");
        }

        // Initialize item lists
        CollectionsPanel.collectionsItemHolderId.clear();
        CollectionsPanel.collectionsItemHolderFilename.clear();
        CollectionsPanel.collectionsItemHolderName.clear();
        CollectionsPanel.collectionsItemHolderCollected.clear();
        for (int i = 0; i < CollectionsPanel.itemCount; i++) {
            CollectionsPanel.collectionsItemHolderId.add(i, "");
            CollectionsPanel.collectionsItemHolderFilename.add(i, "");
            CollectionsPanel.collectionsItemHolderName.add(i, "");
            CollectionsPanel.collectionsItemHolderCollected.add(i, "");
        }

        for (int i = 0; i < CollectionsPanel.weaponCount; i++) {
            CollectionsPanel.collectionsWeaponHolderId.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsWeaponHolderFilename.set(i, "res/images/weapon/weapon_" + tokens[index]);
            index++;
            CollectionsPanel.collectionsWeaponHolderName.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsWeaponHolderCollected.set(i, tokens[index]);
            index++;
        }
        for (int i = 0; i < CollectionsPanel.armorCount; i++) {
            CollectionsPanel.collectionsArmorHolderId.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsArmorHolderFilename.set(i, "res/images/armor/armor_" + tokens[index]);
            index++;
            CollectionsPanel.collectionsArmorHolderName.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsArmorHolderCollected.set(i, tokens[index]);
            index++;
        }
        for (int i = 0; i < CollectionsPanel.itemCount; i++) {
            CollectionsPanel.collectionsItemHolderId.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsItemHolderFilename.set(i, "res/images/item/item_" + tokens[index]);
            index++;
            CollectionsPanel.collectionsItemHolderName.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsItemHolderCollected.set(i, tokens[index]);
            index++;
        }
        // The popup opens only after an explicit request. If already visible, it is repainted with
        // the new data. Otherwise the data is stored without showing anything.
        if (GameActivity.askedForCollections || CollectionsPanel.isViewVisible) {
            if (CollectionsPanel.isViewVisible) {
                GameActivity.collectionsPanel.RepaintCollections();
            } else {
                GameActivity.collectionsPanel.ShowPopupCollections(GameActivity.gameActivityRelativeLayout);
            }
            CollectionsPanel.isViewVisible = true;
            GameActivity.askedForCollections = false;
        }
    }

    private void collectionsWindowTurnIn(String[] tokens) {
        String result = "";
        // Anything but "true" (any case) counts as failure.
        boolean success = Boolean.parseBoolean(tokens[0]);
        String itemName = tokens[1];
        if (success) {
            result = GetStringById(R.string.myclient_collections_turnin_success);
        } else {
            // A reason token is read only on failure. Any reason other than these two leaves
            // result empty.
            String reason = tokens[2];
            if (reason.equals("noitem")) {
                result = GetStringById(R.string.myclient_collections_turnin_failure_noitem);
            } else if (reason.equals("duplicate")) {
                result = GetStringById(R.string.myclient_collections_turnin_failure_duplicate);
            }
        }
        // The item name fills the [WAI_NAME] placeholder in the localized text.
        result = result.replace("[WAI_NAME]", itemName);
        addToChatList("server", 0, result);
    }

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

	/**
	 * Rebuilds all of CraftingPanel's static recipe state from one field array, then shows or
	 * repaints the panel. Malformed input throws a NumberFormatException or an
	 * ArrayIndexOutOfBoundsException partway through, and the fields written before the failure
	 * keep their new values.
	 */
	private void craftingWindow(String[] str) {
		CraftingPanel.tradeskillType = str[0];
		CraftingPanel.tradeskillLevel = Integer.parseInt(str[1]);

		// Field counts to skip for a weapon, armor and item result: Z[0], Z[1], Z[2]
		String[] strZ = str[2].split("-");

		int recipeCount = Integer.parseInt(str[3]);
		// This check runs after the tradeskill type and level are stored, but before any list is
		// cleared. A rejected count leaves the previous recipes in place.
		if (recipeCount < 0 || recipeCount > str.length)
			throw new IllegalArgumentException("Invalid recipe count: "
					+ recipeCount);
		CraftingPanel.recipeCount = recipeCount;
		CraftingPanel.recraftYOrN = str[4];

		int i;
		// Only an exact "y" counts as a recraft. Anything else, including "Y", takes the else
		// branch.
		if (CraftingPanel.recraftYOrN.equals("y")) {
			// The recraft case reads one more recipe than str[3] states. The increment comes after
			// the range check, so the check applies to the stated count only.
			CraftingPanel.recipeCount++;
			i = 5;
		} else {
			// Without recraft, parsing starts one field later, and str[5] is never read.
			i = 6;
		}

		// All lists are rebuilt from empty on every message, so no entries survive from a longer
		// earlier recipe list.
		CraftingPanel.craftingRecipeId.clear();
		CraftingPanel.craftingRecipeMinLevel.clear();
		CraftingPanel.craftingRecipeIngredientsLength.clear();
		CraftingPanel.craftingImageSlot.clear();
		CraftingPanel.craftingHolderWAIType.clear();
		CraftingPanel.craftingHolderFilename.clear();
		CraftingPanel.craftingHolderName.clear();
		CraftingPanel.craftingHolderRarity.clear();
		CraftingPanel.craftingHolderDescription.clear();
		CraftingPanel.craftingHolderRequiredStr.clear();
		CraftingPanel.craftingHolderRequiredCon.clear();
		CraftingPanel.craftingHolderRequiredDex.clear();
		CraftingPanel.craftingHolderRequiredInt.clear();
		CraftingPanel.craftingHolderRequiredLvl.clear();
		CraftingPanel.craftingHolderRequiredSkill.clear();
		CraftingPanel.craftingHolderRequiredSkillType.clear();
		CraftingPanel.craftingHolderWeaponClass.clear();
		CraftingPanel.craftingHolderArmor.clear();
		CraftingPanel.craftingHolderElementalType.clear();
		CraftingPanel.craftingHolderElementalArmor.clear();
		CraftingPanel.craftingHolderHitMin.clear();
		CraftingPanel.craftingHolderHitMax.clear();
		CraftingPanel.craftingHolderSpeed.clear();
		CraftingPanel.craftingHolderEHitMin.clear();
		CraftingPanel.craftingHolderEHitMax.clear();
		CraftingPanel.craftingHolderDuration.clear();
		CraftingPanel.craftingHolderHealthIncrease.clear();
		CraftingPanel.craftingHolderManaIncrease.clear();
		CraftingPanel.craftingHolderSkillType.clear();
		CraftingPanel.craftingHolderSkillIncrease.clear();
		CraftingPanel.craftingHolderStrengthIncrease.clear();
		CraftingPanel.craftingHolderConstitutionIncrease.clear();
		CraftingPanel.craftingHolderDexterityIncrease.clear();
		CraftingPanel.craftingHolderIntelligenceIncrease.clear();
		CraftingPanel.craftingHolderArmorIncrease.clear();
		CraftingPanel.craftingHolderElementalArmorIncrease.clear();
		CraftingPanel.craftingHolderDamageIncreasePercent.clear();
		CraftingPanel.craftingHolderElementalDamageIncreasePercent.clear();
		CraftingPanel.craftingHolderExpIncreasePercent.clear();
		CraftingPanel.craftingHolderGoldIncreasePercent.clear();
		CraftingPanel.craftingHolderLuckIncreasePercent.clear();
		CraftingPanel.craftingHolderLightModifierPercent.clear();
		CraftingPanel.craftingHolderQuantity.clear();

		// Each list gets one placeholder per recipe so that the set(i2, ...) calls below stay in
		// range. A field that a result type never writes, such as weapon class for armor, stays
		// "".
		for (int i2 = 0; i2 < CraftingPanel.recipeCount; i2++) {
			CraftingPanel.craftingRecipeId.add(i2, 0);
			CraftingPanel.craftingRecipeMinLevel.add(i2, 0);
			CraftingPanel.craftingRecipeIngredientsLength.add(i2, 0);
			CraftingPanel.craftingImageSlot.add(i2, "");
			CraftingPanel.craftingHolderWAIType.add(i2, "");
			CraftingPanel.craftingHolderFilename.add(i2, "");
			CraftingPanel.craftingHolderName.add(i2, "");
			CraftingPanel.craftingHolderRarity.add(i2, "");
			CraftingPanel.craftingHolderDescription.add(i2, "");
			CraftingPanel.craftingHolderRequiredStr.add(i2, "");
			CraftingPanel.craftingHolderRequiredCon.add(i2, "");
			CraftingPanel.craftingHolderRequiredDex.add(i2, "");
			CraftingPanel.craftingHolderRequiredInt.add(i2, "");
			CraftingPanel.craftingHolderRequiredLvl.add(i2, "");
			CraftingPanel.craftingHolderRequiredSkill.add(i2, "");
			CraftingPanel.craftingHolderRequiredSkillType.add(i2, "");
			CraftingPanel.craftingHolderWeaponClass.add(i2, "");
			CraftingPanel.craftingHolderArmor.add(i2, "");
			CraftingPanel.craftingHolderElementalType.add(i2, "");
			CraftingPanel.craftingHolderElementalArmor.add(i2, "");
			CraftingPanel.craftingHolderHitMin.add(i2, "");
			CraftingPanel.craftingHolderHitMax.add(i2, "");
			CraftingPanel.craftingHolderSpeed.add(i2, "");
			CraftingPanel.craftingHolderEHitMin.add(i2, "");
			CraftingPanel.craftingHolderEHitMax.add(i2, "");
			CraftingPanel.craftingHolderDuration.add(i2, "");
			CraftingPanel.craftingHolderHealthIncrease.add(i2, "");
			CraftingPanel.craftingHolderManaIncrease.add(i2, "");
			CraftingPanel.craftingHolderSkillType.add(i2, "");
			CraftingPanel.craftingHolderSkillIncrease.add(i2, "");
			CraftingPanel.craftingHolderStrengthIncrease.add(i2, "");
			CraftingPanel.craftingHolderConstitutionIncrease.add(i2, "");
			CraftingPanel.craftingHolderDexterityIncrease.add(i2, "");
			CraftingPanel.craftingHolderIntelligenceIncrease.add(i2, "");
			CraftingPanel.craftingHolderArmorIncrease.add(i2, "");
			CraftingPanel.craftingHolderElementalArmorIncrease.add(i2, "");
			CraftingPanel.craftingHolderDamageIncreasePercent.add(i2, "");
			CraftingPanel.craftingHolderElementalDamageIncreasePercent.add(i2,
					"");
			CraftingPanel.craftingHolderExpIncreasePercent.add(i2, "");
			CraftingPanel.craftingHolderGoldIncreasePercent.add(i2, "");
			CraftingPanel.craftingHolderLuckIncreasePercent.add(i2, "");
			CraftingPanel.craftingHolderLightModifierPercent.add(i2, "");
			CraftingPanel.craftingHolderQuantity.add(i2, "");
		}

		// The jagged ingredient arrays are replaced, not reused. Row i2 is sized to that recipe's
		// own ingredient count.
		CraftingPanel.ingredientsFilename = new String[CraftingPanel.recipeCount][];
		CraftingPanel.ingredientsName = new String[CraftingPanel.recipeCount][];
		CraftingPanel.ingredientsHave = new int[CraftingPanel.recipeCount][];
		CraftingPanel.ingredientsNeed = new int[CraftingPanel.recipeCount][];

		// i is a single cursor through str. Each recipe takes its id, its min level, its
		// ingredient count, then four fields per ingredient, then a result block.
		for (int i2 = 0; i2 < CraftingPanel.recipeCount; i2++) {
			CraftingPanel.craftingRecipeId
					.set(i2, Integer.parseInt(str[i++]));
			CraftingPanel.craftingRecipeMinLevel.set(i2,
					Integer.parseInt(str[i++]));
			int ingredientsLength = Integer.parseInt(str[i++]);
			// i already points past the count field. The limit keeps the ingredient copy inside
			// str. With str.length 30 and i 10, at most 5 ingredients are accepted.
			if (ingredientsLength < 0
					|| ingredientsLength > (str.length - i) / 4)
				throw new IllegalArgumentException(
						"Invalid ingredient count: " + ingredientsLength);
			CraftingPanel.craftingRecipeIngredientsLength.set(i2,
					ingredientsLength);
			// Four fields per ingredient: filename, name, have, need
			String[] ingredientFields = new String[CraftingPanel.craftingRecipeIngredientsLength
					.get(i2) * 4];

			for (int i3 = 0; i3 < CraftingPanel.craftingRecipeIngredientsLength
					.get(i2) * 4; i3++) {
				ingredientFields[i3] = str[i++];
			}

			CraftingPanel.ingredientsFilename[i2] = new String[CraftingPanel.craftingRecipeIngredientsLength
					.get(i2)];
			CraftingPanel.ingredientsName[i2] = new String[CraftingPanel.craftingRecipeIngredientsLength
					.get(i2)];
			CraftingPanel.ingredientsHave[i2] = new int[CraftingPanel.craftingRecipeIngredientsLength
					.get(i2)];
			CraftingPanel.ingredientsNeed[i2] = new int[CraftingPanel.craftingRecipeIngredientsLength
					.get(i2)];

			for (int i3 = 0; i3 < CraftingPanel.craftingRecipeIngredientsLength
					.get(i2); i3++) {
				// Only the filename gets the image directory prefix. The name is stored as sent.
				CraftingPanel.ingredientsFilename[i2][i3] = "res/images/"
						+ ingredientFields[i3 * 4];
				CraftingPanel.ingredientsName[i2][i3] = ingredientFields[i3 * 4 + 1];
				// A non-numeric have or need value throws a NumberFormatException here.
				CraftingPanel.ingredientsHave[i2][i3] = Integer
						.valueOf(ingredientFields[i3 * 4 + 2]);
				CraftingPanel.ingredientsNeed[i2][i3] = Integer
						.valueOf(ingredientFields[i3 * 4 + 3]);
			}

			// Result fields are read at fixed offsets from i, and i does not move while they are
			// read. Offset 0 is the type, 1 the name, 2 the description, 3 the image suffix, 4 the
			// rarity, and 7 to 12 the requirements.
			CraftingPanel.craftingHolderName.set(i2, str[i + 1]);

			CraftingPanel.craftingHolderWAIType.set(i2, str[i]);
			// The type letter also picks the image folder. For any other letter the filename stays
			// "".
			if (CraftingPanel.craftingHolderWAIType.get(i2).equals("W"))
				CraftingPanel.craftingHolderFilename.set(i2, "res/images/"
						+ "weapon/weapon_" + str[i + 3]);
			else if (CraftingPanel.craftingHolderWAIType.get(i2).equals("A"))
				CraftingPanel.craftingHolderFilename.set(i2, "res/images/"
						+ "armor/armor_" + str[i + 3]);
			else if (CraftingPanel.craftingHolderWAIType.get(i2).equals("I"))
				CraftingPanel.craftingHolderFilename.set(i2, "res/images/"
						+ "item/item_" + str[i + 3]);

			CraftingPanel.craftingHolderDescription.set(i2, str[i + 2]);
			CraftingPanel.craftingHolderRarity.set(i2, str[i + 4]);

			CraftingPanel.craftingHolderRequiredStr.set(i2, str[i + 7]);
			CraftingPanel.craftingHolderRequiredCon.set(i2, str[i + 8]);
			CraftingPanel.craftingHolderRequiredDex.set(i2, str[i + 9]);
			CraftingPanel.craftingHolderRequiredInt.set(i2, str[i + 10]);
			CraftingPanel.craftingHolderRequiredLvl.set(i2, str[i + 11]);
			CraftingPanel.craftingHolderRequiredSkill.set(i2, str[i + 12]);

			// Each type places the same stat at a different offset. For example, the duration is
			// at 23 for W, 20 for A and 15 for I.
			if (CraftingPanel.craftingHolderWAIType.get(i2).equals("W")) {

				CraftingPanel.craftingHolderWeaponClass.set(i2, str[i + 14]);

				CraftingPanel.craftingHolderHitMin.set(i2, str[i + 17]);
				CraftingPanel.craftingHolderHitMax.set(i2, str[i + 18]);
				CraftingPanel.craftingHolderSpeed.set(i2, str[i + 19]);

				CraftingPanel.craftingHolderElementalType.set(i2, str[i + 20]);
				CraftingPanel.craftingHolderEHitMin.set(i2, str[i + 21]);
				CraftingPanel.craftingHolderEHitMax.set(i2, str[i + 22]);
				CraftingPanel.craftingHolderDuration.set(i2, str[i + 23]);

				CraftingPanel.craftingHolderHealthIncrease.set(i2, str[i + 24]);
				CraftingPanel.craftingHolderManaIncrease.set(i2, str[i + 25]);
				CraftingPanel.craftingHolderSkillType.set(i2, str[i + 26]);
				CraftingPanel.craftingHolderSkillIncrease.set(i2, str[i + 27]);
				CraftingPanel.craftingHolderStrengthIncrease.set(i2,
						str[i + 28]);
				CraftingPanel.craftingHolderConstitutionIncrease.set(i2,
						str[i + 29]);
				CraftingPanel.craftingHolderDexterityIncrease.set(i2,
						str[i + 30]);
				CraftingPanel.craftingHolderIntelligenceIncrease.set(i2,
						str[i + 31]);
				CraftingPanel.craftingHolderArmorIncrease.set(i2, str[i + 32]);
				CraftingPanel.craftingHolderElementalArmorIncrease.set(i2,
						str[i + 33]);
				CraftingPanel.craftingHolderDamageIncreasePercent.set(i2,
						str[i + 34]);
				CraftingPanel.craftingHolderElementalDamageIncreasePercent.set(
						i2, str[i + 35]);
				CraftingPanel.craftingHolderExpIncreasePercent.set(i2,
						str[i + 36]);
				CraftingPanel.craftingHolderGoldIncreasePercent.set(i2,
						str[i + 37]);
				CraftingPanel.craftingHolderLuckIncreasePercent.set(i2,
						str[i + 38]);
				CraftingPanel.craftingHolderLightModifierPercent.set(i2,
						str[i + 39]);

				// The cursor moves by Z[0], not by the number of fields read. Weapon reads go up
				// to offset 39, so a Z[0] of 40 lands exactly on the next recipe's id.
				i += Integer.parseInt(strZ[0]);

			} else if (CraftingPanel.craftingHolderWAIType.get(i2).equals("A")) {
				CraftingPanel.craftingHolderRequiredSkillType.set(i2,
						str[i + 13]);

				CraftingPanel.craftingHolderElementalType.set(i2, str[i + 17]);
				CraftingPanel.craftingHolderElementalArmor.set(i2, str[i + 18]);
				CraftingPanel.craftingHolderArmor.set(i2, str[i + 19]);

				CraftingPanel.craftingHolderDuration.set(i2, str[i + 20]);
				CraftingPanel.craftingHolderHealthIncrease.set(i2, str[i + 21]);
				CraftingPanel.craftingHolderManaIncrease.set(i2, str[i + 22]);
				CraftingPanel.craftingHolderSkillType.set(i2, str[i + 23]);
				CraftingPanel.craftingHolderSkillIncrease.set(i2, str[i + 24]);
				CraftingPanel.craftingHolderStrengthIncrease
						.set(i2, str[i + 25]);
				CraftingPanel.craftingHolderConstitutionIncrease.set(i2,
						str[i + 26]);
				CraftingPanel.craftingHolderDexterityIncrease
						.set(i2, str[i + 27]);
				CraftingPanel.craftingHolderIntelligenceIncrease.set(i2,
						str[i + 28]);
				CraftingPanel.craftingHolderArmorIncrease.set(i2, str[i + 29]);
				CraftingPanel.craftingHolderElementalArmorIncrease.set(i2,
						str[i + 30]);
				CraftingPanel.craftingHolderDamageIncreasePercent.set(i2,
						str[i + 31]);
				CraftingPanel.craftingHolderElementalDamageIncreasePercent.set(
						i2, str[i + 32]);
				CraftingPanel.craftingHolderExpIncreasePercent.set(i2,
						str[i + 33]);
				CraftingPanel.craftingHolderGoldIncreasePercent.set(i2,
						str[i + 34]);
				CraftingPanel.craftingHolderLuckIncreasePercent.set(i2,
						str[i + 35]);
				CraftingPanel.craftingHolderLightModifierPercent.set(i2,
						str[i + 36]);

				// Armor reads go up to offset 36, so a Z[1] of 37 lands on the next recipe.
				i += Integer.parseInt(strZ[1]);

			} else if (CraftingPanel.craftingHolderWAIType.get(i2).equals("I")) {
				CraftingPanel.craftingHolderRequiredSkillType.set(i2,
						str[i + 13]);

				CraftingPanel.craftingHolderDuration.set(i2, str[i + 15]);
				CraftingPanel.craftingHolderHealthIncrease.set(i2, str[i + 16]);
				CraftingPanel.craftingHolderManaIncrease.set(i2, str[i + 17]);
				CraftingPanel.craftingHolderSkillType.set(i2, str[i + 18]);
				CraftingPanel.craftingHolderSkillIncrease.set(i2, str[i + 19]);
				CraftingPanel.craftingHolderStrengthIncrease
						.set(i2, str[i + 20]);
				CraftingPanel.craftingHolderConstitutionIncrease.set(i2,
						str[i + 21]);
				CraftingPanel.craftingHolderDexterityIncrease
						.set(i2, str[i + 22]);
				CraftingPanel.craftingHolderIntelligenceIncrease.set(i2,
						str[i + 23]);
				CraftingPanel.craftingHolderArmorIncrease.set(i2, str[i + 24]);
				CraftingPanel.craftingHolderElementalArmorIncrease.set(i2,
						str[i + 25]);
				CraftingPanel.craftingHolderDamageIncreasePercent.set(i2,
						str[i + 26]);
				CraftingPanel.craftingHolderElementalDamageIncreasePercent.set(
						i2, str[i + 27]);
				CraftingPanel.craftingHolderExpIncreasePercent.set(i2,
						str[i + 28]);
				CraftingPanel.craftingHolderGoldIncreasePercent.set(i2,
						str[i + 29]);
				CraftingPanel.craftingHolderLuckIncreasePercent.set(i2,
						str[i + 30]);
				CraftingPanel.craftingHolderLightModifierPercent.set(i2,
						str[i + 31]);

				// Item reads go up to offset 31, so a Z[2] of 32 lands on the next recipe.
				i += Integer.parseInt(strZ[2]);

				// Only item results get a quantity, and it is always shown as "(1)". W and A
				// results keep "".
				CraftingPanel.craftingHolderQuantity.set(i2, "(" + 1 + ")");
			}
		}

		// If the panel is already open it is repainted. Otherwise the popup is created and
		// attached to the activity's layout.
		if (CraftingPanel.isViewVisible)
			GameActivity.craftingPanel.RepaintCrafting();
		else
			GameActivity.craftingPanel
					.ShowPopupCrafting(GameActivity.gameActivityRelativeLayout);

		// The flag is set only after the show or repaint call returns, so the next message takes
		// the repaint path.
		CraftingPanel.isViewVisible = true;
	}

	/**
	 * Rebuilds EnchantingPanel's parallel per-entry lists from one message and then shows or
	 * repaints the panel. The layout is words[0] for the record steps, words[1] for the entry
	 * count, and entries from words[2]. Each entry is a left record, a right record, one id word
	 * and twelve ingredient words.
	 */
	private void enchantingWindow(String[] words) {
		// words[0] holds two record steps joined by "-": the first is for weapon records and the
		// second for armor records. Each part is parsed only when a record of that type is read,
		// so a bad part fails only then.
		String[] sysplittedby = words[0].split("-");

		// waCount is assigned before anything is cleared. A non-numeric words[1] throws and leaves
		// the panel data as it was. A negative count gets past the fill loop but throws when the
		// arrays below are created.
		EnchantingPanel.waCount = Integer.parseInt(words[1]);
		// Every left and right list is cleared here and refilled below, so no entry from an
		// earlier message remains. A new field list must be added to the clear, the fill and the
		// set steps, or its index i will not line up with the others.
		EnchantingPanel.enchantingWAIId.clear();
		EnchantingPanel.enchantingLeftImageSlot.clear();
		EnchantingPanel.enchantingLeftHolderWAIType.clear();
		EnchantingPanel.enchantingLeftHolderFilename.clear();
		EnchantingPanel.enchantingLeftHolderName.clear();
		EnchantingPanel.enchantingLeftHolderRarity.clear();
		EnchantingPanel.enchantingLeftHolderDescription.clear();
		EnchantingPanel.enchantingLeftHolderRequiredStr.clear();
		EnchantingPanel.enchantingLeftHolderRequiredCon.clear();
		EnchantingPanel.enchantingLeftHolderRequiredDex.clear();
		EnchantingPanel.enchantingLeftHolderRequiredInt.clear();
		EnchantingPanel.enchantingLeftHolderRequiredLvl.clear();
		EnchantingPanel.enchantingLeftHolderRequiredSkill.clear();
		EnchantingPanel.enchantingLeftHolderRequiredSkillType.clear();
		EnchantingPanel.enchantingLeftHolderWeaponClass.clear();
		EnchantingPanel.enchantingLeftHolderArmor.clear();
		EnchantingPanel.enchantingLeftHolderElementalType.clear();
		EnchantingPanel.enchantingLeftHolderElementalArmor.clear();
		EnchantingPanel.enchantingLeftHolderHitMin.clear();
		EnchantingPanel.enchantingLeftHolderHitMax.clear();
		EnchantingPanel.enchantingLeftHolderSpeed.clear();
		EnchantingPanel.enchantingLeftHolderEHitMin.clear();
		EnchantingPanel.enchantingLeftHolderEHitMax.clear();
		EnchantingPanel.enchantingLeftHolderDuration.clear();
		EnchantingPanel.enchantingLeftHolderHealthIncrease.clear();
		EnchantingPanel.enchantingLeftHolderManaIncrease.clear();
		EnchantingPanel.enchantingLeftHolderSkillType.clear();
		EnchantingPanel.enchantingLeftHolderSkillIncrease.clear();
		EnchantingPanel.enchantingLeftHolderStrengthIncrease.clear();
		EnchantingPanel.enchantingLeftHolderConstitutionIncrease.clear();
		EnchantingPanel.enchantingLeftHolderDexterityIncrease.clear();
		EnchantingPanel.enchantingLeftHolderIntelligenceIncrease.clear();
		EnchantingPanel.enchantingLeftHolderArmorIncrease.clear();
		EnchantingPanel.enchantingLeftHolderElementalArmorIncrease.clear();
		EnchantingPanel.enchantingLeftHolderDamageIncreasePercent.clear();
		EnchantingPanel.enchantingLeftHolderElementalDamageIncreasePercent.clear();
		EnchantingPanel.enchantingLeftHolderExpIncreasePercent.clear();
		EnchantingPanel.enchantingLeftHolderGoldIncreasePercent.clear();
		EnchantingPanel.enchantingLeftHolderLuckIncreasePercent.clear();
		EnchantingPanel.enchantingLeftHolderLightModifierPercent.clear();
		EnchantingPanel.enchantingLeftHolderQuantity.clear();
		EnchantingPanel.enchantingLeftHolderLooter.clear();
		EnchantingPanel.enchantingLeftHolderLootee.clear();
		EnchantingPanel.enchantingLeftHolderPlus.clear();

		EnchantingPanel.enchantingRightImageSlot.clear();
		EnchantingPanel.enchantingRightHolderWAIType.clear();
		EnchantingPanel.enchantingRightHolderFilename.clear();
		EnchantingPanel.enchantingRightHolderName.clear();
		EnchantingPanel.enchantingRightHolderRarity.clear();
		EnchantingPanel.enchantingRightHolderDescription.clear();
		EnchantingPanel.enchantingRightHolderRequiredStr.clear();
		EnchantingPanel.enchantingRightHolderRequiredCon.clear();
		EnchantingPanel.enchantingRightHolderRequiredDex.clear();
		EnchantingPanel.enchantingRightHolderRequiredInt.clear();
		EnchantingPanel.enchantingRightHolderRequiredLvl.clear();
		EnchantingPanel.enchantingRightHolderRequiredSkill.clear();
		EnchantingPanel.enchantingRightHolderRequiredSkillType.clear();
		EnchantingPanel.enchantingRightHolderWeaponClass.clear();
		EnchantingPanel.enchantingRightHolderArmor.clear();
		EnchantingPanel.enchantingRightHolderElementalType.clear();
		EnchantingPanel.enchantingRightHolderElementalArmor.clear();
		EnchantingPanel.enchantingRightHolderHitMin.clear();
		EnchantingPanel.enchantingRightHolderHitMax.clear();
		EnchantingPanel.enchantingRightHolderSpeed.clear();
		EnchantingPanel.enchantingRightHolderEHitMin.clear();
		EnchantingPanel.enchantingRightHolderEHitMax.clear();
		EnchantingPanel.enchantingRightHolderDuration.clear();
		EnchantingPanel.enchantingRightHolderHealthIncrease.clear();
		EnchantingPanel.enchantingRightHolderManaIncrease.clear();
		EnchantingPanel.enchantingRightHolderSkillType.clear();
		EnchantingPanel.enchantingRightHolderSkillIncrease.clear();
		EnchantingPanel.enchantingRightHolderStrengthIncrease.clear();
		EnchantingPanel.enchantingRightHolderConstitutionIncrease.clear();
		EnchantingPanel.enchantingRightHolderDexterityIncrease.clear();
		EnchantingPanel.enchantingRightHolderIntelligenceIncrease.clear();
		EnchantingPanel.enchantingRightHolderArmorIncrease.clear();
		EnchantingPanel.enchantingRightHolderElementalArmorIncrease.clear();
		EnchantingPanel.enchantingRightHolderDamageIncreasePercent.clear();
		EnchantingPanel.enchantingRightHolderElementalDamageIncreasePercent.clear();
		EnchantingPanel.enchantingRightHolderExpIncreasePercent.clear();
		EnchantingPanel.enchantingRightHolderGoldIncreasePercent.clear();
		EnchantingPanel.enchantingRightHolderLuckIncreasePercent.clear();
		EnchantingPanel.enchantingRightHolderLightModifierPercent.clear();
		EnchantingPanel.enchantingRightHolderQuantity.clear();
		EnchantingPanel.enchantingRightHolderLooter.clear();
		EnchantingPanel.enchantingRightHolderLootee.clear();
		EnchantingPanel.enchantingRightHolderPlus.clear();

		// set(i, ...) below needs index i to exist, so every list is first filled to exactly
		// waCount entries. Fields a record type never sets keep "", and ids keep 0.
		for (int i = 0; i < EnchantingPanel.waCount; i++) {
			// The id list holds Integer values, so its placeholder is 0 rather than "".
			EnchantingPanel.enchantingWAIId.add(i, 0);
			EnchantingPanel.enchantingLeftImageSlot.add(i, "");
			EnchantingPanel.enchantingLeftHolderWAIType.add(i, "");
			EnchantingPanel.enchantingLeftHolderFilename.add(i, "");
			EnchantingPanel.enchantingLeftHolderName.add(i, "");
			EnchantingPanel.enchantingLeftHolderRarity.add(i, "");
			EnchantingPanel.enchantingLeftHolderDescription.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredStr.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredCon.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredDex.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredInt.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredLvl.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredSkill.add(i, "");
			EnchantingPanel.enchantingLeftHolderRequiredSkillType.add(i, "");
			EnchantingPanel.enchantingLeftHolderWeaponClass.add(i, "");
			EnchantingPanel.enchantingLeftHolderArmor.add(i, "");
			EnchantingPanel.enchantingLeftHolderElementalType.add(i, "");
			EnchantingPanel.enchantingLeftHolderElementalArmor.add(i, "");
			EnchantingPanel.enchantingLeftHolderHitMin.add(i, "");
			EnchantingPanel.enchantingLeftHolderHitMax.add(i, "");
			EnchantingPanel.enchantingLeftHolderSpeed.add(i, "");
			EnchantingPanel.enchantingLeftHolderEHitMin.add(i, "");
			EnchantingPanel.enchantingLeftHolderEHitMax.add(i, "");
			EnchantingPanel.enchantingLeftHolderDuration.add(i, "");
			EnchantingPanel.enchantingLeftHolderHealthIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderManaIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderSkillType.add(i, "");
			EnchantingPanel.enchantingLeftHolderSkillIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderStrengthIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderConstitutionIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderDexterityIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderIntelligenceIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderArmorIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderElementalArmorIncrease.add(i, "");
			EnchantingPanel.enchantingLeftHolderDamageIncreasePercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderElementalDamageIncreasePercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderExpIncreasePercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderGoldIncreasePercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderLuckIncreasePercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderLightModifierPercent.add(i, "");
			EnchantingPanel.enchantingLeftHolderQuantity.add(i, "");
			EnchantingPanel.enchantingLeftHolderLooter.add(i, "");
			EnchantingPanel.enchantingLeftHolderLootee.add(i, "");
			EnchantingPanel.enchantingLeftHolderPlus.add(i, "");

			EnchantingPanel.enchantingRightImageSlot.add(i, "");
			EnchantingPanel.enchantingRightHolderWAIType.add(i, "");
			EnchantingPanel.enchantingRightHolderFilename.add(i, "");
			EnchantingPanel.enchantingRightHolderName.add(i, "");
			EnchantingPanel.enchantingRightHolderRarity.add(i, "");
			EnchantingPanel.enchantingRightHolderDescription.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredStr.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredCon.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredDex.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredInt.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredLvl.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredSkill.add(i, "");
			EnchantingPanel.enchantingRightHolderRequiredSkillType.add(i, "");
			EnchantingPanel.enchantingRightHolderWeaponClass.add(i, "");
			EnchantingPanel.enchantingRightHolderArmor.add(i, "");
			EnchantingPanel.enchantingRightHolderElementalType.add(i, "");
			EnchantingPanel.enchantingRightHolderElementalArmor.add(i, "");
			EnchantingPanel.enchantingRightHolderHitMin.add(i, "");
			EnchantingPanel.enchantingRightHolderHitMax.add(i, "");
			EnchantingPanel.enchantingRightHolderSpeed.add(i, "");
			EnchantingPanel.enchantingRightHolderEHitMin.add(i, "");
			EnchantingPanel.enchantingRightHolderEHitMax.add(i, "");
			EnchantingPanel.enchantingRightHolderDuration.add(i, "");
			EnchantingPanel.enchantingRightHolderHealthIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderManaIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderSkillType.add(i, "");
			EnchantingPanel.enchantingRightHolderSkillIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderStrengthIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderConstitutionIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderDexterityIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderIntelligenceIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderArmorIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderElementalArmorIncrease.add(i, "");
			EnchantingPanel.enchantingRightHolderDamageIncreasePercent.add(i, "");
			EnchantingPanel.enchantingRightHolderElementalDamageIncreasePercent.add(i, "");
			EnchantingPanel.enchantingRightHolderExpIncreasePercent.add(i, "");
			EnchantingPanel.enchantingRightHolderGoldIncreasePercent.add(i, "");
			EnchantingPanel.enchantingRightHolderLuckIncreasePercent.add(i, "");
			EnchantingPanel.enchantingRightHolderLightModifierPercent.add(i, "");
			EnchantingPanel.enchantingRightHolderQuantity.add(i, "");
			EnchantingPanel.enchantingRightHolderLooter.add(i, "");
			EnchantingPanel.enchantingRightHolderLootee.add(i, "");
			EnchantingPanel.enchantingRightHolderPlus.add(i, "");

		}
		
		// The ingredient arrays are replaced by new ones sized to waCount rather than cleared.
		// Each inner array is created below, with exactly three slots per entry.
		EnchantingPanel.ingredientsFilename = new String[EnchantingPanel.waCount][];
		EnchantingPanel.ingredientsName = new String[EnchantingPanel.waCount][];
		EnchantingPanel.ingredientsHave = new int[EnchantingPanel.waCount][];
		EnchantingPanel.ingredientsNeed = new int[EnchantingPanel.waCount][];
		
		// ctr is the running cursor into words and always points at the type word of the record
		// being read. Entries are packed back to back with no separators.
		int ctr = 2;
		for (int i = 0; i < EnchantingPanel.waCount; i++) {

			EnchantingPanel.enchantingLeftHolderName.set(i, words[ctr + 1]);
			EnchantingPanel.enchantingLeftHolderWAIType.set(i, words[ctr]);
			if (words[ctr].equals("W")) {
				EnchantingPanel.enchantingLeftHolderFilename.set(i, "res/images/weapon/weapon_" + words[ctr + 3]);
			} else if (words[ctr].equals("A")) {
				EnchantingPanel.enchantingLeftHolderFilename.set(i, "res/images/armor/armor_" + words[ctr + 3]);
			} else if (words[ctr].equals("I")) {
				EnchantingPanel.enchantingLeftHolderFilename.set(i, "res/images/item/item_" + words[ctr + 3]);
			}
			EnchantingPanel.enchantingLeftHolderDescription.set(i, words[ctr + 2]);
			EnchantingPanel.enchantingLeftHolderRarity.set(i, words[ctr + 4]);
			EnchantingPanel.enchantingLeftHolderRequiredStr.set(i, words[ctr + 7]);
			EnchantingPanel.enchantingLeftHolderRequiredCon.set(i, words[ctr + 8]);
			EnchantingPanel.enchantingLeftHolderRequiredDex.set(i, words[ctr + 9]);
			EnchantingPanel.enchantingLeftHolderRequiredInt.set(i, words[ctr + 10]);
			EnchantingPanel.enchantingLeftHolderRequiredLvl.set(i, words[ctr + 11]);
			EnchantingPanel.enchantingLeftHolderRequiredSkill.set(i, words[ctr + 12]);
			// Weapons never set RequiredSkillType, Armor or ElementalArmor, so those stay "". The
			// words at ctr+5, ctr+6, ctr+13, ctr+15 and ctr+16 are not read for weapons.
			if (words[ctr].equals("W")) {
				EnchantingPanel.enchantingLeftHolderWeaponClass.set(i, words[ctr + 14]);

				EnchantingPanel.enchantingLeftHolderHitMin.set(i, words[ctr + 17]);
				EnchantingPanel.enchantingLeftHolderHitMax.set(i, words[ctr + 18]);
				EnchantingPanel.enchantingLeftHolderSpeed.set(i, words[ctr + 19]);

				EnchantingPanel.enchantingLeftHolderElementalType.set(i, words[ctr + 20]);
				EnchantingPanel.enchantingLeftHolderEHitMin.set(i, words[ctr + 21]);
				EnchantingPanel.enchantingLeftHolderEHitMax.set(i, words[ctr + 22]);
				EnchantingPanel.enchantingLeftHolderDuration.set(i, words[ctr + 23]);

				EnchantingPanel.enchantingLeftHolderHealthIncrease.set(i, words[ctr + 24]);
				EnchantingPanel.enchantingLeftHolderManaIncrease.set(i, words[ctr + 25]);
				EnchantingPanel.enchantingLeftHolderSkillType.set(i, words[ctr + 26]);
				EnchantingPanel.enchantingLeftHolderSkillIncrease.set(i, words[ctr + 27]);
				EnchantingPanel.enchantingLeftHolderStrengthIncrease.set(i, words[ctr + 28]);
				EnchantingPanel.enchantingLeftHolderConstitutionIncrease.set(i, words[ctr + 29]);
				EnchantingPanel.enchantingLeftHolderDexterityIncrease.set(i, words[ctr + 30]);
				EnchantingPanel.enchantingLeftHolderIntelligenceIncrease.set(i, words[ctr + 31]);
				EnchantingPanel.enchantingLeftHolderArmorIncrease.set(i, words[ctr + 32]);
				EnchantingPanel.enchantingLeftHolderElementalArmorIncrease.set(i, words[ctr + 33]);
				EnchantingPanel.enchantingLeftHolderDamageIncreasePercent.set(i, words[ctr + 34]);
				EnchantingPanel.enchantingLeftHolderElementalDamageIncreasePercent.set(i, words[ctr + 35]);
				EnchantingPanel.enchantingLeftHolderExpIncreasePercent.set(i, words[ctr + 36]);
				EnchantingPanel.enchantingLeftHolderGoldIncreasePercent.set(i, words[ctr + 37]);
				EnchantingPanel.enchantingLeftHolderLuckIncreasePercent.set(i, words[ctr + 38]);
				EnchantingPanel.enchantingLeftHolderLightModifierPercent.set(i, words[ctr + 39]);

				// The quantity, looter, lootee and plus words sit at the weapon step from
				// words[0], not at a fixed offset. For example, with a step of 40 and the left
				// record starting at ctr = 2, quantity is words[42] and plus is words[45]. ctr
				// then ends on 45, so the next record starts at 46.
				ctr += Integer.parseInt(sysplittedby[0]);
				EnchantingPanel.enchantingLeftHolderQuantity.set(i, words[ctr]);
				EnchantingPanel.enchantingLeftHolderLooter.set(i, words[ctr + 1]);
				EnchantingPanel.enchantingLeftHolderLootee.set(i, words[ctr + 2]);
				EnchantingPanel.enchantingLeftHolderPlus.set(i, words[ctr + 3]);
				ctr += 3;

			} else if (words[ctr].equals("A")) {
				// Armor records never set WeaponClass, HitMin, HitMax, Speed, EHitMin or EHitMax,
				// so those stay "". The words at ctr+5, ctr+6, ctr+14, ctr+15 and ctr+16 are not
				// read for armor.
				EnchantingPanel.enchantingLeftHolderRequiredSkillType.set(i, words[ctr + 13]);
				EnchantingPanel.enchantingLeftHolderElementalType.set(i, words[ctr + 17]);
				EnchantingPanel.enchantingLeftHolderElementalArmor.set(i, words[ctr + 18]);
				EnchantingPanel.enchantingLeftHolderArmor.set(i, words[ctr + 19]);
				EnchantingPanel.enchantingLeftHolderDuration.set(i, words[ctr + 20]);

				EnchantingPanel.enchantingLeftHolderHealthIncrease.set(i, words[ctr + 21]);
				EnchantingPanel.enchantingLeftHolderManaIncrease.set(i, words[ctr + 22]);
				EnchantingPanel.enchantingLeftHolderSkillType.set(i, words[ctr + 23]);
				EnchantingPanel.enchantingLeftHolderSkillIncrease.set(i, words[ctr + 24]);
				EnchantingPanel.enchantingLeftHolderStrengthIncrease.set(i, words[ctr + 25]);
				EnchantingPanel.enchantingLeftHolderConstitutionIncrease.set(i, words[ctr + 26]);
				EnchantingPanel.enchantingLeftHolderDexterityIncrease.set(i, words[ctr + 27]);
				EnchantingPanel.enchantingLeftHolderIntelligenceIncrease.set(i, words[ctr + 28]);
				EnchantingPanel.enchantingLeftHolderArmorIncrease.set(i, words[ctr + 29]);
				EnchantingPanel.enchantingLeftHolderElementalArmorIncrease.set(i, words[ctr + 30]);
				EnchantingPanel.enchantingLeftHolderDamageIncreasePercent.set(i, words[ctr + 31]);
				EnchantingPanel.enchantingLeftHolderElementalDamageIncreasePercent.set(i, words[ctr + 32]);
				EnchantingPanel.enchantingLeftHolderExpIncreasePercent.set(i, words[ctr + 33]);
				EnchantingPanel.enchantingLeftHolderGoldIncreasePercent.set(i, words[ctr + 34]);
				EnchantingPanel.enchantingLeftHolderLuckIncreasePercent.set(i, words[ctr + 35]);
				EnchantingPanel.enchantingLeftHolderLightModifierPercent.set(i, words[ctr + 36]);

				// Armor records use the second step from words[0] in the same way. A weapon and an
				// armor record in the same message can therefore have different lengths.
				ctr += Integer.parseInt(sysplittedby[1]);
				EnchantingPanel.enchantingLeftHolderQuantity.set(i, words[ctr]);
				EnchantingPanel.enchantingLeftHolderLooter.set(i, words[ctr + 1]);
				EnchantingPanel.enchantingLeftHolderLootee.set(i, words[ctr + 2]);
				EnchantingPanel.enchantingLeftHolderPlus.set(i, words[ctr + 3]);
				ctr += 3;

			}

			// ctr is on the left record's plus word here, so one step lands on the right record's
			// type word.
			ctr += 1;
			EnchantingPanel.enchantingRightHolderName.set(i, words[ctr + 1]);
			EnchantingPanel.enchantingRightHolderWAIType.set(i, words[ctr]);
			if (words[ctr].equals("W")) {
				EnchantingPanel.enchantingRightHolderFilename.set(i, "res/images/weapon/weapon_" + words[ctr + 3]);
			} else if (words[ctr].equals("A")) {
				EnchantingPanel.enchantingRightHolderFilename.set(i, "res/images/armor/armor_" + words[ctr + 3]);
			} else if (words[ctr].equals("I")) {
				EnchantingPanel.enchantingRightHolderFilename.set(i, "res/images/item/item_" + words[ctr + 3]);
			}
			EnchantingPanel.enchantingRightHolderDescription.set(i, words[ctr + 2]);
			EnchantingPanel.enchantingRightHolderRarity.set(i, words[ctr + 4]);
			EnchantingPanel.enchantingRightHolderRequiredStr.set(i, words[ctr + 7]);
			EnchantingPanel.enchantingRightHolderRequiredCon.set(i, words[ctr + 8]);
			EnchantingPanel.enchantingRightHolderRequiredDex.set(i, words[ctr + 9]);
			EnchantingPanel.enchantingRightHolderRequiredInt.set(i, words[ctr + 10]);
			EnchantingPanel.enchantingRightHolderRequiredLvl.set(i, words[ctr + 11]);
			EnchantingPanel.enchantingRightHolderRequiredSkill.set(i, words[ctr + 12]);

			if (words[ctr].equals("W")) {
				EnchantingPanel.enchantingRightHolderWeaponClass.set(i, words[ctr + 14]);

				EnchantingPanel.enchantingRightHolderHitMin.set(i, words[ctr + 17]);
				EnchantingPanel.enchantingRightHolderHitMax.set(i, words[ctr + 18]);
				EnchantingPanel.enchantingRightHolderSpeed.set(i, words[ctr + 19]);

				EnchantingPanel.enchantingRightHolderElementalType.set(i, words[ctr + 20]);
				EnchantingPanel.enchantingRightHolderEHitMin.set(i, words[ctr + 21]);
				EnchantingPanel.enchantingRightHolderEHitMax.set(i, words[ctr + 22]);
				EnchantingPanel.enchantingRightHolderDuration.set(i, words[ctr + 23]);

				EnchantingPanel.enchantingRightHolderHealthIncrease.set(i, words[ctr + 24]);
				EnchantingPanel.enchantingRightHolderManaIncrease.set(i, words[ctr + 25]);
				EnchantingPanel.enchantingRightHolderSkillType.set(i, words[ctr + 26]);
				EnchantingPanel.enchantingRightHolderSkillIncrease.set(i, words[ctr + 27]);
				EnchantingPanel.enchantingRightHolderStrengthIncrease.set(i, words[ctr + 28]);
				EnchantingPanel.enchantingRightHolderConstitutionIncrease.set(i, words[ctr + 29]);
				EnchantingPanel.enchantingRightHolderDexterityIncrease.set(i, words[ctr + 30]);
				EnchantingPanel.enchantingRightHolderIntelligenceIncrease.set(i, words[ctr + 31]);
				EnchantingPanel.enchantingRightHolderArmorIncrease.set(i, words[ctr + 32]);
				EnchantingPanel.enchantingRightHolderElementalArmorIncrease.set(i, words[ctr + 33]);
				EnchantingPanel.enchantingRightHolderDamageIncreasePercent.set(i, words[ctr + 34]);
				EnchantingPanel.enchantingRightHolderElementalDamageIncreasePercent.set(i, words[ctr + 35]);
				EnchantingPanel.enchantingRightHolderExpIncreasePercent.set(i, words[ctr + 36]);
				EnchantingPanel.enchantingRightHolderGoldIncreasePercent.set(i, words[ctr + 37]);
				EnchantingPanel.enchantingRightHolderLuckIncreasePercent.set(i, words[ctr + 38]);
				EnchantingPanel.enchantingRightHolderLightModifierPercent.set(i, words[ctr + 39]);

				ctr += Integer.parseInt(sysplittedby[0]);
				EnchantingPanel.enchantingRightHolderQuantity.set(i, words[ctr]);
				EnchantingPanel.enchantingRightHolderLooter.set(i, words[ctr + 1]);
				EnchantingPanel.enchantingRightHolderLootee.set(i, words[ctr + 2]);
				EnchantingPanel.enchantingRightHolderPlus.set(i, words[ctr + 3]);

				ctr += 3;
			} else if (words[ctr].equals("A")) {
				EnchantingPanel.enchantingRightHolderRequiredSkillType.set(i, words[ctr + 13]);
				EnchantingPanel.enchantingRightHolderElementalType.set(i, words[ctr + 17]);
				EnchantingPanel.enchantingRightHolderElementalArmor.set(i, words[ctr + 18]);
				EnchantingPanel.enchantingRightHolderArmor.set(i, words[ctr + 19]);
				EnchantingPanel.enchantingRightHolderDuration.set(i, words[ctr + 20]);

				EnchantingPanel.enchantingRightHolderHealthIncrease.set(i, words[ctr + 21]);
				EnchantingPanel.enchantingRightHolderManaIncrease.set(i, words[ctr + 22]);
				EnchantingPanel.enchantingRightHolderSkillType.set(i, words[ctr + 23]);
				EnchantingPanel.enchantingRightHolderSkillIncrease.set(i, words[ctr + 24]);
				EnchantingPanel.enchantingRightHolderStrengthIncrease.set(i, words[ctr + 25]);
				EnchantingPanel.enchantingRightHolderConstitutionIncrease.set(i, words[ctr + 26]);
				EnchantingPanel.enchantingRightHolderDexterityIncrease.set(i, words[ctr + 27]);
				EnchantingPanel.enchantingRightHolderIntelligenceIncrease.set(i, words[ctr + 28]);
				EnchantingPanel.enchantingRightHolderArmorIncrease.set(i, words[ctr + 29]);
				EnchantingPanel.enchantingRightHolderElementalArmorIncrease.set(i, words[ctr + 30]);
				EnchantingPanel.enchantingRightHolderDamageIncreasePercent.set(i, words[ctr + 31]);
				EnchantingPanel.enchantingRightHolderElementalDamageIncreasePercent.set(i, words[ctr + 32]);
				EnchantingPanel.enchantingRightHolderExpIncreasePercent.set(i, words[ctr + 33]);
				EnchantingPanel.enchantingRightHolderGoldIncreasePercent.set(i, words[ctr + 34]);
				EnchantingPanel.enchantingRightHolderLuckIncreasePercent.set(i, words[ctr + 35]);
				EnchantingPanel.enchantingRightHolderLightModifierPercent.set(i, words[ctr + 36]);

				ctr += Integer.parseInt(sysplittedby[1]);
				EnchantingPanel.enchantingRightHolderQuantity.set(i, words[ctr]);
				EnchantingPanel.enchantingRightHolderLooter.set(i, words[ctr + 1]);
				EnchantingPanel.enchantingRightHolderLootee.set(i, words[ctr + 2]);
				EnchantingPanel.enchantingRightHolderPlus.set(i, words[ctr + 3]);

				ctr += 3;
			}

			// The id word comes straight after the right record's plus word. Two increments leave
			// ctr on the first ingredient word.
			ctr++;
			EnchantingPanel.enchantingWAIId.set(i, Integer.parseInt(words[ctr]));
			ctr++;
			
			// Twelve words make three ingredients of four words each. A message must carry all
			// twelve even when fewer ingredients are used, or every later entry is read from the
			// wrong position.
			String tmp2[] = new String[4*3];
			for (int b = 0; b < 4*3; b++) {
				tmp2[b] = words[ctr]; 
				ctr++;
			}
			EnchantingPanel.ingredientsFilename[i] = new String[3];
			EnchantingPanel.ingredientsName[i] = new String[3];
			EnchantingPanel.ingredientsHave[i] = new int[3];
			EnchantingPanel.ingredientsNeed[i] = new int[3];
			for (int b = 0; b < 3; b++) {
				// Each ingredient is a filename suffix, name, have count and need count.
				// Ingredient b = 1, for example, reads tmp2[4] through tmp2[7].
				EnchantingPanel.ingredientsFilename[i][b] = "res/images/item/item_" + tmp2[0 + b*4]; 
				EnchantingPanel.ingredientsName[i][b] = tmp2[1 + b*4];
				// Have and need must be numeric, or a NumberFormatException stops parsing
				// mid-entry. The lists and arrays are then left partly filled, and the panel is
				// not shown or repainted.
				EnchantingPanel.ingredientsHave[i][b] = Integer.valueOf(tmp2[2 + b*4]);
				EnchantingPanel.ingredientsNeed[i][b] = Integer.valueOf(tmp2[3 + b*4]);
			}
		}

		
		// An already open panel is only repainted, so a second message does not open a second
		// popup.
		if (EnchantingPanel.isViewVisible) {
			GameActivity.enchantingPanel.RepaintEnchanting();
		} else {
			GameActivity.enchantingPanel.ShowPopupEnchanting(GameActivity.gameActivityRelativeLayout);
		}
		// The flag is set after the popup is shown, so every later enchanting message takes the
		// repaint path.
		EnchantingPanel.isViewVisible = true;
			
	}

		/**
		 * Expects [0] dialog count, [1] NPC name, [2] NPC image suffix, [3] current level, then
		 * one triple per dialog: required level, type, id.
		 */
		private void dialogWindow(String[] commandReceivedSplit) {
		int x;
		int serverResponseExistent = 0;
		
		// READING DIALOG HEADER
		int receivedDialogCount = Integer.parseInt( commandReceivedSplit[0] );
		// Each dialog entry takes three fields after the four header fields, so the count may be
		// at most (length - 4) / 3. For a length of 10 that is 2. Larger or negative counts drop
		// the message before any shared state changes.
		if (receivedDialogCount < 0 || receivedDialogCount > (commandReceivedSplit.length - 4) / 3) {
			return;
		}
		DialogPanel.dialogCount = receivedDialogCount;
		DialogPanel.npcName = commandReceivedSplit[1];
		String filenameTempString = commandReceivedSplit[2];
		DialogPanel.npcFilename = "res/images/npc/npc_" + filenameTempString;
		DialogPanel.currentLevel = Integer.parseInt( commandReceivedSplit[3] );
		
		// CLEARING DIALOGHOLDER ARRAY CONTENT TO DEFAULT VALUES
		DialogPanel.dialogHolderRequiredLevel.clear();
		DialogPanel.dialogHolderDialogType.clear();
		DialogPanel.dialogHolderDialogId.clear();
		// The lists are refilled with placeholders so that the set calls below have valid indexes.
		for (x = 0; x < DialogPanel.dialogCount; x++) {
			DialogPanel.dialogHolderRequiredLevel.add(x, -1);
			DialogPanel.dialogHolderDialogType.add(x, "");
			DialogPanel.dialogHolderDialogId.add(x, -1);
		}
		
		// STORING INTO ARRAY EACH DIALOG REQUIRED LEVEL, TYPE AND ID FROM COMMAND RECEIVED
		for (x = 0; x < DialogPanel.dialogCount; x++) {
			DialogPanel.dialogHolderRequiredLevel.set(x, Integer.parseInt( commandReceivedSplit[4+(x*3)] ));
			DialogPanel.dialogHolderDialogType.set(x, commandReceivedSplit[4+(x*3)+1] );
			DialogPanel.dialogHolderDialogId.set(x, Integer.parseInt( commandReceivedSplit[4+(x*3)+2] ));
			
			// A type "S" entry is shown in chat instead of the panel. The loop stops there, so
			// later entries keep their -1 and "" placeholders and the panel is not opened.
			if (DialogPanel.dialogHolderDialogType.get(x).equals("S") == true) {
				addToChatList("server", 0, GetStringByName( "dialog_npc_" + DialogPanel.dialogHolderDialogId.get(x) + "_0" ));
				serverResponseExistent = 1;
				break;
			}
		}
		
		// Opens the panel the first time and repaints it while it is already showing.
		if (serverResponseExistent == 0) {
			if (DialogPanel.isViewVisible == true) {
				GameActivity.dialogPanel.RepaintDialog();
			}
			else {
				GameActivity.dialogPanel.ShowPopupDialog(GameActivity.gameActivityRelativeLayout);
			}	
			DialogPanel.isViewVisible = true;
		}
	}

	private void readWindow(String[] commandReceivedSplit) {
		
		int readId = Integer.parseInt(commandReceivedSplit[0]);
		int i;
		
		ReadPanel.readTitle = GetStringByName("read_name_"+readId);
		new HashMap<String, String>();
		String tempContent = "";
		
		// Paragraphs are looked up from index 0 upward and the first missing index ends the text,
		// so a gap hides every later paragraph. With no paragraphs the content is empty.
		for (i = 0; i < Integer.MAX_VALUE; i++) {
			if (DoesStringExistByName("read_paragraph_"+readId+"_"+i) == true) {
				// Each paragraph has player values substituted and ends with CRLF.
				tempContent += replaceDynamicPlayerValues(GetStringByName("read_paragraph_"+readId+"_"+i)) + "\r\n";
			}
			else {
				break;
			}
		}
		
		ReadPanel.readContent = tempContent;
		
		if (ReadPanel.isViewVisible == true) {
			GameActivity.readPanel.RepaintRead();
		}
		else {
			GameActivity.readPanel.ShowPopupRead(GameActivity.gameActivityRelativeLayout);
		}
		ReadPanel.isViewVisible = true;
	}

	/**
	 * The message layout is: [0] map coordinates, [1] three dash-separated offsets, [2] corpse
	 * count, then per corpse five header fields (name, race, gender, decompose state, id) followed
	 * by exactly 20 loot slots. Every index after the header is found by walking, so adding or
	 * removing a field anywhere shifts every entry after it.
	 */
	private void corpseWindow(final String[] finalAfterAt) {
		
		// Runs on the UI thread because it creates, fills and shows views.
		GetActiveActivity().runOnUiThread(new Runnable(){
	
			public void run() {
				int indexHeaderSeparator, indexHeaderCorpseCount, corpseHolderIndexName, corpseHolderIndexRace
					, corpseHolderIndexGender, corpseHolderIndexDecompose, corpseHolderIndexId, x, y;
				CorpsePanel corpsePanel;
				String corpseKey, coordinatesMap;
				
				indexHeaderSeparator = 2;
				
				coordinatesMap = finalAfterAt[0];
				// offsets from an entry's start to its quantity field, for weapons, armor and items
				String[] coordinatesSplit = finalAfterAt[1].split("-");
				indexHeaderCorpseCount = Integer.parseInt( finalAfterAt[indexHeaderSeparator] );
				
				corpseHolderIndexName 			= 0;
				corpseHolderIndexRace 			= 1;
				corpseHolderIndexGender 		= 2;
				corpseHolderIndexDecompose 		= 3;
				corpseHolderIndexId 			= 4;
				
				indexHeaderSeparator 	= 3;
				for (x = 0; x < indexHeaderCorpseCount; x++) {
		
					// new Panel insertion
					corpseKey = coordinatesMap + "-" + finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexName] 
							+ "-" + Integer.parseInt(finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexId] );
		
					// Panels are kept per key, so a repeated message for the same corpse
					// overwrites the existing panel in place rather than opening a second one.
					if (CorpsePanel.corpsePanelsHolder.containsKey(corpseKey) == true) {
						corpsePanel = CorpsePanel.corpsePanelsHolder.get(corpseKey);
					}
					else {
						corpsePanel = new CorpsePanel();
						CorpsePanel.corpsePanelsHolder.put(corpseKey, corpsePanel);
					}
					
					corpsePanel.corpseCoords 		 = coordinatesMap;
					corpsePanel.corpseName 			 = finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexName];
					corpsePanel.corpseRace 			 = finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexRace];
					corpsePanel.corpseGender  		 = finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexGender];
					corpsePanel.corpseDecomposeState = finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexDecompose];
					corpsePanel.corpseId			 = Integer.parseInt( finalAfterAt[(indexHeaderSeparator)+corpseHolderIndexId] );
		
					// Skips the five header fields. The index is never reset between corpses, so
					// the next corpse header starts right after this corpse's 20th slot.
					indexHeaderSeparator += 5;
		
					// Slot widths differ by type. An empty "-1" slot uses one field. A weapon or
					// armor slot uses its offset plus 4 fields (quantity, looter, lootee, plus,
					// then the step at the loop end). An item slot uses its offset plus 1. For
					// example, with a weapon offset of 40, a weapon starting at field 8 puts
					// quantity at 48, plus at 51, and the next slot at 52.
					for (y = 0; y < 20; y++) {
		
						if (finalAfterAt[indexHeaderSeparator] .equals("-1") == false) {
							// COMMON FOR ALL ITEMS
							corpsePanel.corpseHolderWAIType[y] = finalAfterAt[indexHeaderSeparator];
							if (corpsePanel.corpseHolderWAIType[y].equals("W") == true) {
								corpsePanel.corpseHolderFilename[y] = "res/images/weapon/weapon_" + finalAfterAt[indexHeaderSeparator+3];
							}
							else if (corpsePanel.corpseHolderWAIType[y].equals("A") == true) {
								corpsePanel.corpseHolderFilename[y] = "res/images/armor/armor_" + finalAfterAt[indexHeaderSeparator+3];
							}
							else if (corpsePanel.corpseHolderWAIType[y].equals("I") == true) {
								corpsePanel.corpseHolderFilename[y] = "res/images/item/item_" + finalAfterAt[indexHeaderSeparator+3];
							}
							corpsePanel.corpseHolderName[y] 			 = finalAfterAt[indexHeaderSeparator+1];
							corpsePanel.corpseHolderDescription[y]		 = finalAfterAt[indexHeaderSeparator+2];
							corpsePanel.corpseHolderRarity[y]			 = finalAfterAt[indexHeaderSeparator+4];
							corpsePanel.corpseHolderRequiredStr[y] 		 = finalAfterAt[indexHeaderSeparator+7];
							corpsePanel.corpseHolderRequiredCon[y] 		 = finalAfterAt[indexHeaderSeparator+8];
							corpsePanel.corpseHolderRequiredDex[y] 		 = finalAfterAt[indexHeaderSeparator+9];
							corpsePanel.corpseHolderRequiredInt[y] 		 = finalAfterAt[indexHeaderSeparator+10];
							corpsePanel.corpseHolderRequiredLvl[y] 		 = finalAfterAt[indexHeaderSeparator+11];
							corpsePanel.corpseHolderRequiredSkill[y] 	 = finalAfterAt[indexHeaderSeparator+12];
		
							if (corpsePanel.corpseHolderWAIType[y].equals("W") == true) {
								// WEAPONS
								corpsePanel.corpseHolderWeaponClass[y]  = 			finalAfterAt[indexHeaderSeparator+14];
								corpsePanel.corpseHolderHitMin[y] 		 = 			finalAfterAt[indexHeaderSeparator+17];
								corpsePanel.corpseHolderHitMax[y] 		 = 			finalAfterAt[indexHeaderSeparator+18];
								corpsePanel.corpseHolderSpeed[y]  		 = 			finalAfterAt[indexHeaderSeparator+19];
								corpsePanel.corpseHolderElementalType[y] = 			finalAfterAt[indexHeaderSeparator+20];
								corpsePanel.corpseHolderEHitMin[y]  	 = 			finalAfterAt[indexHeaderSeparator+21];
								corpsePanel.corpseHolderEHitMax[y]  	 = 			finalAfterAt[indexHeaderSeparator+22];
								corpsePanel.corpseHolderDuration[y]  	 = 			finalAfterAt[indexHeaderSeparator+23];
		
								corpsePanel.corpseHolderHealthIncrease[y] 			= finalAfterAt[indexHeaderSeparator+24];
								corpsePanel.corpseHolderManaIncrease[y] 			= finalAfterAt[indexHeaderSeparator+25];
								corpsePanel.corpseHolderSkillType[y] 				= finalAfterAt[indexHeaderSeparator+26];
								corpsePanel.corpseHolderSkillIncrease[y] 			= finalAfterAt[indexHeaderSeparator+27];
								corpsePanel.corpseHolderStrengthIncrease[y] 		= finalAfterAt[indexHeaderSeparator+28];
								corpsePanel.corpseHolderConstitutionIncrease[y] 	= finalAfterAt[indexHeaderSeparator+29];
								corpsePanel.corpseHolderDexterityIncrease[y] 		= finalAfterAt[indexHeaderSeparator+30];
								corpsePanel.corpseHolderIntelligenceIncrease[y]		= finalAfterAt[indexHeaderSeparator+31];
								corpsePanel.corpseHolderArmorIncrease[y] 			= finalAfterAt[indexHeaderSeparator+32];
								corpsePanel.corpseHolderElementalArmorIncrease[y] 	= finalAfterAt[indexHeaderSeparator+33];
								corpsePanel.corpseHolderDamageIncreasePercent[y] 	= finalAfterAt[indexHeaderSeparator+34];
								corpsePanel.corpseHolderElementalDamageIncreasePercent[y] = finalAfterAt[indexHeaderSeparator+35];
								corpsePanel.corpseHolderExpIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+36];
								corpsePanel.corpseHolderGoldIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+37];
								corpsePanel.corpseHolderLuckIncreasePercent[y]		= finalAfterAt[indexHeaderSeparator+38];
								corpsePanel.corpseHolderLightModifierPercent[y] 	= finalAfterAt[indexHeaderSeparator+39];
								
								// The offset must be greater than the highest fixed field read
								// above (39 for weapons, 36 for armor, 31 for items), or quantity
								// would land on a field already read.
								indexHeaderSeparator += ( Integer.parseInt(coordinatesSplit[0]) );
								corpsePanel.corpseHolderQuantity[y] 	= finalAfterAt[indexHeaderSeparator];
								corpsePanel.corpseHolderLooter[y] 		= finalAfterAt[indexHeaderSeparator+1];
								corpsePanel.corpseHolderLootee[y] 		= finalAfterAt[indexHeaderSeparator+2];
								indexHeaderSeparator += 3;
								corpsePanel.corpseHolderPlus[y] 		= finalAfterAt[indexHeaderSeparator];
							}
							else if (corpsePanel.corpseHolderWAIType[y].equals("A") == true) {
								// ARMOR
								corpsePanel.corpseHolderRequiredSkillType[y]			= finalAfterAt[indexHeaderSeparator+13];
								corpsePanel.corpseHolderElementalType[y]			= finalAfterAt[indexHeaderSeparator+17];
								corpsePanel.corpseHolderElementalArmor[y]			= finalAfterAt[indexHeaderSeparator+18];
								corpsePanel.corpseHolderArmor[y]					= finalAfterAt[indexHeaderSeparator+19];
								corpsePanel.corpseHolderDuration[y]		 	 		= finalAfterAt[indexHeaderSeparator+20];
		
								corpsePanel.corpseHolderHealthIncrease[y] 			= finalAfterAt[indexHeaderSeparator+21];
								corpsePanel.corpseHolderManaIncrease[y] 			= finalAfterAt[indexHeaderSeparator+22];
								corpsePanel.corpseHolderSkillType[y] 				= finalAfterAt[indexHeaderSeparator+23];
								corpsePanel.corpseHolderSkillIncrease[y] 			= finalAfterAt[indexHeaderSeparator+24];
								corpsePanel.corpseHolderStrengthIncrease[y] 		= finalAfterAt[indexHeaderSeparator+25];
								corpsePanel.corpseHolderConstitutionIncrease[y] 	= finalAfterAt[indexHeaderSeparator+26];
								corpsePanel.corpseHolderDexterityIncrease[y] 		= finalAfterAt[indexHeaderSeparator+27];
								corpsePanel.corpseHolderIntelligenceIncrease[y]		= finalAfterAt[indexHeaderSeparator+28];
								corpsePanel.corpseHolderArmorIncrease[y] 			= finalAfterAt[indexHeaderSeparator+29];
								corpsePanel.corpseHolderElementalArmorIncrease[y] 	= finalAfterAt[indexHeaderSeparator+30];
								corpsePanel.corpseHolderDamageIncreasePercent[y] 	= finalAfterAt[indexHeaderSeparator+31];
								corpsePanel.corpseHolderElementalDamageIncreasePercent[y] = finalAfterAt[indexHeaderSeparator+32];
								corpsePanel.corpseHolderExpIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+33];
								corpsePanel.corpseHolderGoldIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+34];
								corpsePanel.corpseHolderLuckIncreasePercent[y]		= finalAfterAt[indexHeaderSeparator+35];
								corpsePanel.corpseHolderLightModifierPercent[y] 	= finalAfterAt[indexHeaderSeparator+36];
		
								indexHeaderSeparator += ( Integer.parseInt(coordinatesSplit[1]) );
								corpsePanel.corpseHolderQuantity[y] 	= finalAfterAt[indexHeaderSeparator];
								corpsePanel.corpseHolderLooter[y] 		= finalAfterAt[indexHeaderSeparator+1];
								corpsePanel.corpseHolderLootee[y] 		= finalAfterAt[indexHeaderSeparator+2];
								indexHeaderSeparator += 3;
								corpsePanel.corpseHolderPlus[y] 		= finalAfterAt[indexHeaderSeparator];
							}
							else if (corpsePanel.corpseHolderWAIType[y].equals("I") == true) {
		
								// ITEMS
								corpsePanel.corpseHolderRequiredSkillType[y]		= finalAfterAt[indexHeaderSeparator+13];
								corpsePanel.corpseHolderDuration[y]		 	 		= finalAfterAt[indexHeaderSeparator+15];
		
								corpsePanel.corpseHolderHealthIncrease[y] 			= finalAfterAt[indexHeaderSeparator+16];
								corpsePanel.corpseHolderManaIncrease[y] 			= finalAfterAt[indexHeaderSeparator+17];
								corpsePanel.corpseHolderSkillType[y] 				= finalAfterAt[indexHeaderSeparator+18];
								corpsePanel.corpseHolderSkillIncrease[y] 			= finalAfterAt[indexHeaderSeparator+19];
								corpsePanel.corpseHolderStrengthIncrease[y] 		= finalAfterAt[indexHeaderSeparator+20];
								corpsePanel.corpseHolderConstitutionIncrease[y] 	= finalAfterAt[indexHeaderSeparator+21];
								corpsePanel.corpseHolderDexterityIncrease[y] 		= finalAfterAt[indexHeaderSeparator+22];
								corpsePanel.corpseHolderIntelligenceIncrease[y]		= finalAfterAt[indexHeaderSeparator+23];
								corpsePanel.corpseHolderArmorIncrease[y] 			= finalAfterAt[indexHeaderSeparator+24];
								corpsePanel.corpseHolderElementalArmorIncrease[y] 	= finalAfterAt[indexHeaderSeparator+25];
								corpsePanel.corpseHolderDamageIncreasePercent[y] 	= finalAfterAt[indexHeaderSeparator+26];
								corpsePanel.corpseHolderElementalDamageIncreasePercent[y] = finalAfterAt[indexHeaderSeparator+27];
								corpsePanel.corpseHolderExpIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+28];
								corpsePanel.corpseHolderGoldIncreasePercent[y] 		= finalAfterAt[indexHeaderSeparator+29];
								corpsePanel.corpseHolderLuckIncreasePercent[y]		= finalAfterAt[indexHeaderSeparator+30];
								corpsePanel.corpseHolderLightModifierPercent[y] 	= finalAfterAt[indexHeaderSeparator+31];
		
								indexHeaderSeparator += ( Integer.parseInt(coordinatesSplit[2]) );
								corpsePanel.corpseHolderQuantity[y] 	= finalAfterAt[indexHeaderSeparator];
							}
						}
						else {
							corpsePanel.corpseHolderWAIType[y] 					= "";
							corpsePanel.corpseHolderFilename[y] 				= "";
							corpsePanel.corpseHolderName[y] 					= "";
							corpsePanel.corpseHolderRarity[y] 					= "";
							corpsePanel.corpseHolderDescription[y]				= "";
							corpsePanel.corpseHolderRequiredStr[y] 				= "";
							corpsePanel.corpseHolderRequiredCon[y] 				= "";
							corpsePanel.corpseHolderRequiredDex[y] 				= "";
							corpsePanel.corpseHolderRequiredInt[y] 				= "";
							corpsePanel.corpseHolderRequiredLvl[y] 				= "";
							corpsePanel.corpseHolderRequiredSkill[y] 			= "";
							corpsePanel.corpseHolderRequiredSkillType[y] 		= "";

							corpsePanel.corpseHolderArmor[y]					= "";
							corpsePanel.corpseHolderElementalType[y]			= "";
							corpsePanel.corpseHolderElementalArmor[y]			= "";
		
							corpsePanel.corpseHolderHitMin[y] 					= "";
							corpsePanel.corpseHolderHitMax[y] 					= "";
							corpsePanel.corpseHolderSpeed[y] 					= "";
							corpsePanel.corpseHolderEHitMin[y] 					= "";
							corpsePanel.corpseHolderEHitMax[y] 					= "";
							corpsePanel.corpseHolderDuration[y] 				= "";
		
							corpsePanel.corpseHolderHealthIncrease[y] 			= "";
							corpsePanel.corpseHolderManaIncrease[y] 			= "";
							corpsePanel.corpseHolderSkillType[y] 				= "";
							corpsePanel.corpseHolderSkillIncrease[y] 			= "";
							corpsePanel.corpseHolderStrengthIncrease[y] 		= "";
							corpsePanel.corpseHolderConstitutionIncrease[y] 	= "";
							corpsePanel.corpseHolderDexterityIncrease[y]		= "";
							corpsePanel.corpseHolderIntelligenceIncrease[y]		= "";
							corpsePanel.corpseHolderArmorIncrease[y] 			= "";
							corpsePanel.corpseHolderElementalArmorIncrease[y]	= "";
							corpsePanel.corpseHolderDamageIncreasePercent[y] 	= "";
							corpsePanel.corpseHolderElementalDamageIncreasePercent[y] = "";
							corpsePanel.corpseHolderExpIncreasePercent[y] 		= "";
							corpsePanel.corpseHolderGoldIncreasePercent[y] 		= "";
							corpsePanel.corpseHolderLuckIncreasePercent[y]		= "";
							corpsePanel.corpseHolderLightModifierPercent[y] 	= "";
		
							corpsePanel.corpseHolderQuantity[y] 	= "";
							corpsePanel.corpseHolderLooter[y] 		= "";
							corpsePanel.corpseHolderLootee[y] 		= "";
		
							corpsePanel.corpseHolderPlus[y] 		= "";
						}
						// This step moves past the "-1" marker of an empty slot, or past the last
						// field of a filled one, so the next slot starts right after.
						indexHeaderSeparator++;
					}
					if (corpsePanel.corpseDecomposeState.equals("FRESH") == true) {
					}
					else if (corpsePanel.corpseDecomposeState.equals("MUSCLES") == true) {
					}
					else if (corpsePanel.corpseDecomposeState.equals("BONES") == true) {
					}
					else if (corpsePanel.corpseDecomposeState.equals("GOOP") == true) {
					}
		
					if (CorpsePanel.corpsePanelsHolder.get(corpseKey).isViewVisible == false) {
						CorpsePanel.corpsePanelsHolder.get(corpseKey).ShowPopupCorpse(GameActivity.gameActivityRelativeLayout);
						CorpsePanel.corpsePanelsHolder.get(corpseKey).isViewVisible = true;
					}
					else {
						CorpsePanel.corpsePanelsHolder.get(corpseKey).RepaintCorpse();
					}
				}
			}
		});
	}

	private void rivalsWindow(final String[] finalAfterAt) {
		
		// Runs on the UI thread because it creates, fills and shows views.
		GetActiveActivity().runOnUiThread(new Runnable(){
	
			public void run() {
				
				RivalsPanel rivalsPanel;
				int y;
				int index;
				
				// The rival's name at [0] is both the panel key and the displayed name. A later
				// message with the same name reuses and overwrites that panel.
				String rivalsKey = finalAfterAt[0];
				
				if (RivalsPanel.rivalsPanelsHolder.containsKey(rivalsKey) == true) {
					rivalsPanel = RivalsPanel.rivalsPanelsHolder.get(rivalsKey);
				}
				else {
					rivalsPanel = new RivalsPanel();
					RivalsPanel.rivalsPanelsHolder.put(rivalsKey, rivalsPanel);
				}
				
				rivalsPanel.rivalsName = rivalsKey;
				rivalsPanel.rivalsRace = finalAfterAt[1];
				rivalsPanel.rivalsGender = finalAfterAt[2];
				rivalsPanel.rivalsOverride = finalAfterAt[3];
				rivalsPanel.rivalsLevel = Integer.parseInt( finalAfterAt[4] );
				rivalsPanel.rivalsGuildCallSign = finalAfterAt[5];
				// "N" marks a rival with no guild, shown as an empty call sign.
				if (rivalsPanel.rivalsGuildCallSign.equals("N") == true)
					rivalsPanel.rivalsGuildCallSign = "";
				rivalsPanel.rivalsArenaKills = Integer.parseInt( finalAfterAt[6] );
				rivalsPanel.rivalsArenaDeaths = Integer.parseInt( finalAfterAt[7] );
				rivalsPanel.rivalsAllegiance = Integer.parseInt( finalAfterAt[8] );
				rivalsPanel.tradeFlag = finalAfterAt[9];
				rivalsPanel.friendFlag = finalAfterAt[10];
				
				index = 11;
				
				rivalsPanel.rivalsFilename = "";
				// "no" means the sprite comes from race and gender. Any other value is taken as a
				// path under res/images.
				if (rivalsPanel.rivalsOverride.equals("no") == true) {
					rivalsPanel.rivalsFilename = MapImageView.getSpriteString(rivalsPanel.rivalsRace, rivalsPanel.rivalsGender);
				}
				else {
					rivalsPanel.rivalsFilename = "res/images/" + rivalsPanel.rivalsOverride;
				}
				
				// There are 14 equipment slots starting at field 11. Weapon and armor slots use 4
				// fields (type, name, image, plus), items use 3 with no plus, and an empty "-1"
				// slot uses 1. The holder lists are updated with set, so each must already hold at
				// least 14 entries.
				for (y = 0; y < 14; y++) {
					
					if (finalAfterAt[index].equals("-1") == false) {
						rivalsPanel.rivalsHolderWAIType.set(y, finalAfterAt[index] );
						rivalsPanel.rivalsHolderName.set(y, finalAfterAt[index+1] );
						
						if (rivalsPanel.rivalsHolderWAIType.get(y).equals("W") == true) {
							rivalsPanel.rivalsHolderFilename.set( y, "res/images/weapon/weapon_"+finalAfterAt[index+2] );		
						}
						else if (rivalsPanel.rivalsHolderWAIType.get(y).equals("A") == true) {
							rivalsPanel.rivalsHolderFilename.set( y, "res/images/armor/armor_"+finalAfterAt[index+2] );
						}
						else if (rivalsPanel.rivalsHolderWAIType.get(y).equals("I") == true) {
							rivalsPanel.rivalsHolderFilename.set( y, "res/images/item/item_"+finalAfterAt[index+2] );
						}
						
						
						if (rivalsPanel.rivalsHolderWAIType.get(y).equals("W") == true || rivalsPanel.rivalsHolderWAIType.get(y).equals("A") == true) {
							rivalsPanel.rivalsHolderPlus.set( y, finalAfterAt[index+3]);
							index+=4;
						}
						else if (rivalsPanel.rivalsHolderWAIType.get(y).equals("I") == true) {
							rivalsPanel.rivalsHolderPlus.set(y, "");
							index+=3;
						}
					}
					else {
						rivalsPanel.rivalsHolderWAIType.set(y, "");
						rivalsPanel.rivalsHolderName.set(y, "");
						rivalsPanel.rivalsHolderFilename.set(y, "");
						rivalsPanel.rivalsHolderPlus.set(y, "");
						index++;
					}
				}
								
				if (RivalsPanel.rivalsPanelsHolder.get(rivalsKey).isViewVisible == false) {
					RivalsPanel.rivalsPanelsHolder.get(rivalsKey).ShowPopupRivals(GameActivity.gameActivityRelativeLayout);
					RivalsPanel.rivalsPanelsHolder.get(rivalsKey).isViewVisible = true;
				}
				else {
					RivalsPanel.rivalsPanelsHolder.get(rivalsKey).RepaintRivals();
				}
			}
		});	
	}

	private void newCharacterWindow(String[] commandReceivedSplit) {
		
		// Shown only while hidden. A message that arrives while the panel is visible changes
		// nothing.
		if (NewCharacterPanel.isViewVisible == false) {
			GameActivity.newCharacterPanel.ShowPopupNewCharacter(GameActivity.gameActivityRelativeLayout);
			NewCharacterPanel.isViewVisible = true;
		}
	}

    // Fills the trade window's slots for both sides from a server message,
    // then shows or repaints the trade panel.
    private void tradeWindow(String[] stringTokens) {
        //clear out
        for (int i=0; i<16; i++) {
            // Empty slots never write the offered flags, so these resets are what keep a slot that
            // has just emptied from still showing as offered from an earlier message.
            TradePanel.tradeYourSlotOffered[i] = false;
            TradePanel.tradeTheirSlotOffered[i] = false;
        }
        //0. name of other player
        TradePanel.traderName = stringTokens[0];
        //1. your backpack full flag
        TradePanel.yourBackpackFullFlag = stringTokens[1];
        //2. their backpack full flag
        TradePanel.theirBackpackFullFlag = stringTokens[2];
        //3. your overweight flag
        TradePanel.yourOverweightFlag = stringTokens[3];
        //4. their overweight flag
        TradePanel.theirOverweightFlag = stringTokens[4];
        //5. lock flag for you
        TradePanel.yourLockFlag = stringTokens[5];
        //6. lock flag for them
        TradePanel.theirLockFlag = stringTokens[6];
        //7. accept flag for you
        TradePanel.yourAcceptFlag = stringTokens[7];
        //8. accept flag for them
        TradePanel.theirAcceptFlag = stringTokens[8];
        //9. offsets to the trailing fields per item type (weapon-armor-item)
        String[] yourItemTypes = stringTokens[9].split("-");
        // Slot records start right after the 10 fixed header tokens (0 to 9). From here on, i
        // advances by however many tokens each slot actually used.
        int i=10;
        //your items
        for (int j=0; j<16; j++) {
            // The first token of each slot is either "-1" for an empty slot or the offered flag.
            // An empty slot takes up exactly one token, which the i++ at the loop end steps past.
            if (stringTokens[i].equals("-1")) {
                TradePanel.tradeYourHolderWAIType[j] = "";
                TradePanel.tradeYourHolderFilename[j] = "";
                TradePanel.tradeYourHolderName[j] = "";
                TradePanel.tradeYourHolderRarity[j] = "";
                TradePanel.tradeYourHolderDescription[j] = "";
                TradePanel.tradeYourHolderRequiredStr[j] = "";
                TradePanel.tradeYourHolderRequiredCon[j] = "";
                TradePanel.tradeYourHolderRequiredDex[j] = "";
                TradePanel.tradeYourHolderRequiredInt[j] = "";
                TradePanel.tradeYourHolderRequiredLvl[j] = "";
                TradePanel.tradeYourHolderRequiredSkill[j] = "";
                TradePanel.tradeYourHolderRequiredSkillType[j] = "";
                TradePanel.tradeYourHolderArmor[j] = "";
                TradePanel.tradeYourHolderElementalType[j] = "";
                TradePanel.tradeYourHolderElementalArmor[j] = "";
                TradePanel.tradeYourHolderHitMin[j] = "";
                TradePanel.tradeYourHolderHitMax[j] = "";
                TradePanel.tradeYourHolderSpeed[j] = "";
                TradePanel.tradeYourHolderEHitMin[j] = "";
                TradePanel.tradeYourHolderEHitMax[j] = "";
                TradePanel.tradeYourHolderDuration[j] = "";
                TradePanel.tradeYourHolderHealthIncrease[j] = "";
                TradePanel.tradeYourHolderManaIncrease[j] = "";
                TradePanel.tradeYourHolderSkillType[j] = "";
                TradePanel.tradeYourHolderSkillIncrease[j] = "";
                TradePanel.tradeYourHolderStrengthIncrease[j] = "";
                TradePanel.tradeYourHolderConstitutionIncrease[j] = "";
                TradePanel.tradeYourHolderDexterityIncrease[j] = "";
                TradePanel.tradeYourHolderIntelligenceIncrease[j] = "";
                TradePanel.tradeYourHolderArmorIncrease[j] = "";
                TradePanel.tradeYourHolderElementalArmorIncrease[j] = "";
                TradePanel.tradeYourHolderDamageIncreasePercent[j] = "";
                TradePanel.tradeYourHolderElementalDamageIncreasePercent[j] = "";
                TradePanel.tradeYourHolderExpIncreasePercent[j] = "";
                TradePanel.tradeYourHolderGoldIncreasePercent[j] = "";
                TradePanel.tradeYourHolderLuckIncreasePercent[j] = "";
                TradePanel.tradeYourHolderLightModifierPercent[j] = "";
                TradePanel.tradeYourHolderQuantity[j] = "";
                TradePanel.tradeYourHolderLooter[j] = "";
                TradePanel.tradeYourHolderLootee[j] = "";
                TradePanel.tradeYourHolderPlus[j] = "";

            } else {
                // Only "Y" marks the slot as offered, and any other value means not offered. The
                // post-increment leaves i on the type token, so every i+n below counts from the
                // type token, not from the flag.
                if (stringTokens[i++].equals("Y")) {
                    TradePanel.tradeYourSlotOffered[j] = true;
                } else {
                    TradePanel.tradeYourSlotOffered[j] = false;
                }
                // The type token stays in the WAIType array so later code can tell weapon, armor
                // and item slots apart.
                String aa = stringTokens[i];
                TradePanel.tradeYourHolderWAIType[j] = aa;
                // Token i+3 is appended to a folder and prefix chosen by type, so a weapon token
                // "12" gives "res/images/weapon/weapon_12".
                if (aa.equals("W")) {
                    TradePanel.tradeYourHolderFilename[j] = "res/images/weapon/weapon_" + stringTokens[i+3];
                } else if (aa.equals("A")) {
                    TradePanel.tradeYourHolderFilename[j] = "res/images/armor/armor_" + stringTokens[i+3];
                } else if (aa.equals("I")) {
                    TradePanel.tradeYourHolderFilename[j] = "res/images/item/item_" + stringTokens[i+3];
                }
                TradePanel.tradeYourHolderName[j] = stringTokens[i+1];
                TradePanel.tradeYourHolderDescription[j] = stringTokens[i+2];
                // Tokens i+5 and i+6 are not read for any type.
                TradePanel.tradeYourHolderRarity[j] = stringTokens[i+4];
                TradePanel.tradeYourHolderRequiredStr[j] = stringTokens[i+7];
                TradePanel.tradeYourHolderRequiredCon[j] = stringTokens[i+8];
                TradePanel.tradeYourHolderRequiredDex[j] = stringTokens[i+9];
                TradePanel.tradeYourHolderRequiredInt[j] = stringTokens[i+10];
                TradePanel.tradeYourHolderRequiredLvl[j] = stringTokens[i+11];

                TradePanel.tradeYourHolderRequiredSkill[j] = stringTokens[i+12];
                // Each type puts its stats at different positions after the type token. The type
                // must be W, A or I, because only those branches move i past the record. With any
                // other value, i stays on the type token and every later slot reads from the wrong
                // position.
                if (aa.equals("W")) {
                    TradePanel.tradeYourHolderWeaponClass[j] = stringTokens[i+14];
                    TradePanel.tradeYourHolderHitMin[j] = stringTokens[i+17];
                    TradePanel.tradeYourHolderHitMax[j] = stringTokens[i+18];
                    TradePanel.tradeYourHolderSpeed[j] = stringTokens[i+19];
                    TradePanel.tradeYourHolderElementalType[j] = stringTokens[i+20];
                    TradePanel.tradeYourHolderEHitMin[j] = stringTokens[i+21];
                    TradePanel.tradeYourHolderEHitMax[j] = stringTokens[i+22];
                    TradePanel.tradeYourHolderDuration[j] = stringTokens[i+23];
                    TradePanel.tradeYourHolderHealthIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeYourHolderManaIncrease[j] = stringTokens[i+25];

                    TradePanel.tradeYourHolderSkillType[j] = stringTokens[i+26];
                    TradePanel.tradeYourHolderSkillIncrease[j] = stringTokens[i+27];
                    TradePanel.tradeYourHolderStrengthIncrease[j] = stringTokens[i+28];
                    TradePanel.tradeYourHolderConstitutionIncrease[j] = stringTokens[i+29];
                    TradePanel.tradeYourHolderDexterityIncrease[j] = stringTokens[i+30];
                    TradePanel.tradeYourHolderIntelligenceIncrease[j] = stringTokens[i+31];
                    TradePanel.tradeYourHolderArmorIncrease[j] = stringTokens[i+32];
                    TradePanel.tradeYourHolderElementalArmorIncrease[j] = stringTokens[i+33];
                    TradePanel.tradeYourHolderDamageIncreasePercent[j] = stringTokens[i+34];
                    TradePanel.tradeYourHolderElementalDamageIncreasePercent[j] = stringTokens[i+35];
                    TradePanel.tradeYourHolderExpIncreasePercent[j] = stringTokens[i+36];
                    TradePanel.tradeYourHolderGoldIncreasePercent[j] = stringTokens[i+37];
                    TradePanel.tradeYourHolderLuckIncreasePercent[j] = stringTokens[i+38];
                    TradePanel.tradeYourHolderLightModifierPercent[j] = stringTokens[i+39];

                    // The number after the first dash in token 9 is the distance from the type
                    // token to the Quantity token. For example, with token 9 "40-37-32" and a
                    // weapon whose flag is at 10 and type at 11, Quantity is 51, Looter 52, Lootee
                    // 53 and Plus 54. After the i+=3 below and the i++ at the loop end, the next
                    // slot starts at 55.
                    i+=Integer.parseInt(yourItemTypes[0]);

                    TradePanel.tradeYourHolderQuantity[j] = stringTokens[i];
                    TradePanel.tradeYourHolderLooter[j] = stringTokens[i+1];
                    TradePanel.tradeYourHolderLootee[j] = stringTokens[i+2];
                    TradePanel.tradeYourHolderPlus[j] = stringTokens[i+3];
                    // i is left on Plus here, and the i++ at the end of the loop moves it to the
                    // first token of the next slot. Weapons and armor both take four trailing
                    // tokens from Quantity through Plus.
                    i+=3;
                } else if (aa.equals("A")) {
                    // Unlike weapons, armor reads token i+13 as the required skill type.
                    TradePanel.tradeYourHolderRequiredSkillType[j] = stringTokens[i+13];
                    TradePanel.tradeYourHolderElementalType[j] = stringTokens[i+17];
                    TradePanel.tradeYourHolderElementalArmor[j] = stringTokens[i+18];
                    TradePanel.tradeYourHolderArmor[j] = stringTokens[i+19];
                    TradePanel.tradeYourHolderDuration[j] = stringTokens[i+20];
                    TradePanel.tradeYourHolderHealthIncrease[j] = stringTokens[i+21];
                    TradePanel.tradeYourHolderManaIncrease[j] = stringTokens[i+22];

                    TradePanel.tradeYourHolderSkillType[j] = stringTokens[i+23];
                    TradePanel.tradeYourHolderSkillIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeYourHolderStrengthIncrease[j] = stringTokens[i+25];
                    TradePanel.tradeYourHolderConstitutionIncrease[j] = stringTokens[i+26];
                    TradePanel.tradeYourHolderDexterityIncrease[j] = stringTokens[i+27];
                    TradePanel.tradeYourHolderIntelligenceIncrease[j] = stringTokens[i+28];
                    TradePanel.tradeYourHolderArmorIncrease[j] = stringTokens[i+29];
                    TradePanel.tradeYourHolderElementalArmorIncrease[j] = stringTokens[i+30];
                    TradePanel.tradeYourHolderDamageIncreasePercent[j] = stringTokens[i+31];
                    TradePanel.tradeYourHolderElementalDamageIncreasePercent[j] = stringTokens[i+32];
                    TradePanel.tradeYourHolderExpIncreasePercent[j] = stringTokens[i+33];
                    TradePanel.tradeYourHolderGoldIncreasePercent[j] = stringTokens[i+34];
                    TradePanel.tradeYourHolderLuckIncreasePercent[j] = stringTokens[i+35];
                    TradePanel.tradeYourHolderLightModifierPercent[j] = stringTokens[i+36];

                    // The second number in token 9 is the armor offset from the type token to
                    // Quantity, and it is used the same way as the weapon offset above.
                    i+=Integer.parseInt(yourItemTypes[1]);

                    TradePanel.tradeYourHolderQuantity[j] = stringTokens[i];
                    TradePanel.tradeYourHolderLooter[j] = stringTokens[i+1];
                    TradePanel.tradeYourHolderLootee[j] = stringTokens[i+2];
                    TradePanel.tradeYourHolderPlus[j] = stringTokens[i+3];
                    i+=3;
                } else if (aa.equals("I")) {
                    TradePanel.tradeYourHolderRequiredSkillType[j] = stringTokens[i+13];
                    // Items skip token i+14, which weapons read as their class.
                    TradePanel.tradeYourHolderDuration[j] = stringTokens[i+15];
                    TradePanel.tradeYourHolderHealthIncrease[j] = stringTokens[i+16];
                    TradePanel.tradeYourHolderManaIncrease[j] = stringTokens[i+17];

                    TradePanel.tradeYourHolderSkillType[j] = stringTokens[i+18];
                    TradePanel.tradeYourHolderSkillIncrease[j] = stringTokens[i+19];
                    TradePanel.tradeYourHolderStrengthIncrease[j] = stringTokens[i+20];
                    TradePanel.tradeYourHolderConstitutionIncrease[j] = stringTokens[i+21];
                    TradePanel.tradeYourHolderDexterityIncrease[j] = stringTokens[i+22];
                    TradePanel.tradeYourHolderIntelligenceIncrease[j] = stringTokens[i+23];
                    TradePanel.tradeYourHolderArmorIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeYourHolderElementalArmorIncrease[j] = stringTokens[i+25];
                    TradePanel.tradeYourHolderDamageIncreasePercent[j] = stringTokens[i+26];
                    TradePanel.tradeYourHolderElementalDamageIncreasePercent[j] = stringTokens[i+27];
                    TradePanel.tradeYourHolderExpIncreasePercent[j] = stringTokens[i+28];
                    TradePanel.tradeYourHolderGoldIncreasePercent[j] = stringTokens[i+29];
                    TradePanel.tradeYourHolderLuckIncreasePercent[j] = stringTokens[i+30];
                    TradePanel.tradeYourHolderLightModifierPercent[j] = stringTokens[i+31];

                    // Item records end at Quantity, with no Looter, Lootee or Plus tokens after
                    // it. The i++ at the loop end therefore moves straight to the next slot. With
                    // an offset of 32 and the type at 11, Quantity is 43 and the next slot starts
                    // at 44.
                    i+=Integer.parseInt(yourItemTypes[2]);

                    TradePanel.tradeYourHolderQuantity[j] = stringTokens[i];
                }
            }
            // This runs for empty and filled slots alike and always moves i to the first token of
            // the next slot.
            i++;
        }

        //their items
        for (int j=0; j<16; j++) {
            // Their 16 slots use the same layout as yours and start at the token right after your
            // sixteenth slot. Any miscount in your list shifts every slot here.
            if (stringTokens[i].equals("-1")) {
                TradePanel.tradeTheirHolderWAIType[j] = "";
                TradePanel.tradeTheirHolderFilename[j] = "";
                TradePanel.tradeTheirHolderName[j] = "";
                TradePanel.tradeTheirHolderRarity[j] = "";
                TradePanel.tradeTheirHolderDescription[j] = "";
                TradePanel.tradeTheirHolderRequiredStr[j] = "";
                TradePanel.tradeTheirHolderRequiredCon[j] = "";
                TradePanel.tradeTheirHolderRequiredDex[j] = "";
                TradePanel.tradeTheirHolderRequiredInt[j] = "";
                TradePanel.tradeTheirHolderRequiredLvl[j] = "";
                TradePanel.tradeTheirHolderRequiredSkill[j] = "";
                TradePanel.tradeTheirHolderRequiredSkillType[j] = "";
                TradePanel.tradeTheirHolderArmor[j] = "";
                TradePanel.tradeTheirHolderElementalType[j] = "";
                TradePanel.tradeTheirHolderElementalArmor[j] = "";
                TradePanel.tradeTheirHolderHitMin[j] = "";
                TradePanel.tradeTheirHolderHitMax[j] = "";
                TradePanel.tradeTheirHolderSpeed[j] = "";
                TradePanel.tradeTheirHolderEHitMin[j] = "";
                TradePanel.tradeTheirHolderEHitMax[j] = "";
                TradePanel.tradeTheirHolderDuration[j] = "";
                TradePanel.tradeTheirHolderHealthIncrease[j] = "";
                TradePanel.tradeTheirHolderManaIncrease[j] = "";
                TradePanel.tradeTheirHolderSkillType[j] = "";
                TradePanel.tradeTheirHolderSkillIncrease[j] = "";
                TradePanel.tradeTheirHolderStrengthIncrease[j] = "";
                TradePanel.tradeTheirHolderConstitutionIncrease[j] = "";
                TradePanel.tradeTheirHolderDexterityIncrease[j] = "";
                TradePanel.tradeTheirHolderIntelligenceIncrease[j] = "";
                TradePanel.tradeTheirHolderArmorIncrease[j] = "";
                TradePanel.tradeTheirHolderElementalArmorIncrease[j] = "";
                TradePanel.tradeTheirHolderDamageIncreasePercent[j] = "";
                TradePanel.tradeTheirHolderElementalDamageIncreasePercent[j] = "";
                TradePanel.tradeTheirHolderExpIncreasePercent[j] = "";
                TradePanel.tradeTheirHolderGoldIncreasePercent[j] = "";
                TradePanel.tradeTheirHolderLuckIncreasePercent[j] = "";
                TradePanel.tradeTheirHolderLightModifierPercent[j] = "";
                TradePanel.tradeTheirHolderQuantity[j] = "";
                TradePanel.tradeTheirHolderLooter[j] = "";
                TradePanel.tradeTheirHolderLootee[j] = "";
                TradePanel.tradeTheirHolderPlus[j] = "";

            } else {
                if (stringTokens[i++].equals("Y")) {
                    TradePanel.tradeTheirSlotOffered[j] = true;
                } else {
                    TradePanel.tradeTheirSlotOffered[j] = false;
                }
                String aa = stringTokens[i];
                TradePanel.tradeTheirHolderWAIType[j] = aa;
                if (aa.equals("W")) {
                    TradePanel.tradeTheirHolderFilename[j] = "res/images/weapon/weapon_" + stringTokens[i+3];
                } else if (aa.equals("A")) {
                    TradePanel.tradeTheirHolderFilename[j] = "res/images/armor/armor_" + stringTokens[i+3];
                } else if (aa.equals("I")) {
                    TradePanel.tradeTheirHolderFilename[j] = "res/images/item/item_" + stringTokens[i+3];
                }
                TradePanel.tradeTheirHolderName[j] = stringTokens[i+1];
                TradePanel.tradeTheirHolderDescription[j] = stringTokens[i+2];
                TradePanel.tradeTheirHolderRarity[j] = stringTokens[i+4];
                TradePanel.tradeTheirHolderRequiredStr[j] = stringTokens[i+7];
                TradePanel.tradeTheirHolderRequiredCon[j] = stringTokens[i+8];
                TradePanel.tradeTheirHolderRequiredDex[j] = stringTokens[i+9];
                TradePanel.tradeTheirHolderRequiredInt[j] = stringTokens[i+10];
                TradePanel.tradeTheirHolderRequiredLvl[j] = stringTokens[i+11];

                TradePanel.tradeTheirHolderRequiredSkill[j] = stringTokens[i+12];
                if (aa.equals("W")) {
                    TradePanel.tradeTheirHolderWeaponClass[j] = stringTokens[i+14];
                    TradePanel.tradeTheirHolderHitMin[j] = stringTokens[i+17];
                    TradePanel.tradeTheirHolderHitMax[j] = stringTokens[i+18];
                    TradePanel.tradeTheirHolderSpeed[j] = stringTokens[i+19];
                    TradePanel.tradeTheirHolderElementalType[j] = stringTokens[i+20];
                    TradePanel.tradeTheirHolderEHitMin[j] = stringTokens[i+21];
                    TradePanel.tradeTheirHolderEHitMax[j] = stringTokens[i+22];
                    TradePanel.tradeTheirHolderDuration[j] = stringTokens[i+23];
                    TradePanel.tradeTheirHolderHealthIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeTheirHolderManaIncrease[j] = stringTokens[i+25];

                    TradePanel.tradeTheirHolderSkillType[j] = stringTokens[i+26];
                    TradePanel.tradeTheirHolderSkillIncrease[j] = stringTokens[i+27];
                    TradePanel.tradeTheirHolderStrengthIncrease[j] = stringTokens[i+28];
                    TradePanel.tradeTheirHolderConstitutionIncrease[j] = stringTokens[i+29];
                    TradePanel.tradeTheirHolderDexterityIncrease[j] = stringTokens[i+30];
                    TradePanel.tradeTheirHolderIntelligenceIncrease[j] = stringTokens[i+31];
                    TradePanel.tradeTheirHolderArmorIncrease[j] = stringTokens[i+32];
                    TradePanel.tradeTheirHolderElementalArmorIncrease[j] = stringTokens[i+33];
                    TradePanel.tradeTheirHolderDamageIncreasePercent[j] = stringTokens[i+34];
                    TradePanel.tradeTheirHolderElementalDamageIncreasePercent[j] = stringTokens[i+35];
                    TradePanel.tradeTheirHolderExpIncreasePercent[j] = stringTokens[i+36];
                    TradePanel.tradeTheirHolderGoldIncreasePercent[j] = stringTokens[i+37];
                    TradePanel.tradeTheirHolderLuckIncreasePercent[j] = stringTokens[i+38];
                    TradePanel.tradeTheirHolderLightModifierPercent[j] = stringTokens[i+39];

                    // Both sides use the same per-type offsets from token 9, so a weapon record
                    // has the same length in either list.
                    i+=Integer.parseInt(yourItemTypes[0]);

                    TradePanel.tradeTheirHolderQuantity[j] = stringTokens[i];
                    TradePanel.tradeTheirHolderLooter[j] = stringTokens[i+1];
                    TradePanel.tradeTheirHolderLootee[j] = stringTokens[i+2];
                    TradePanel.tradeTheirHolderPlus[j] = stringTokens[i+3];
                    i+=3;
                } else if (aa.equals("A")) {
                    TradePanel.tradeTheirHolderRequiredSkillType[j] = stringTokens[i+13];
                    TradePanel.tradeTheirHolderElementalType[j] = stringTokens[i+17];
                    TradePanel.tradeTheirHolderElementalArmor[j] = stringTokens[i+18];
                    TradePanel.tradeTheirHolderArmor[j] = stringTokens[i+19];
                    TradePanel.tradeTheirHolderDuration[j] = stringTokens[i+20];
                    TradePanel.tradeTheirHolderHealthIncrease[j] = stringTokens[i+21];
                    TradePanel.tradeTheirHolderManaIncrease[j] = stringTokens[i+22];

                    TradePanel.tradeTheirHolderSkillType[j] = stringTokens[i+23];
                    TradePanel.tradeTheirHolderSkillIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeTheirHolderStrengthIncrease[j] = stringTokens[i+25];
                    TradePanel.tradeTheirHolderConstitutionIncrease[j] = stringTokens[i+26];
                    TradePanel.tradeTheirHolderDexterityIncrease[j] = stringTokens[i+27];
                    TradePanel.tradeTheirHolderIntelligenceIncrease[j] = stringTokens[i+28];
                    TradePanel.tradeTheirHolderArmorIncrease[j] = stringTokens[i+29];
                    TradePanel.tradeTheirHolderElementalArmorIncrease[j] = stringTokens[i+30];
                    TradePanel.tradeTheirHolderDamageIncreasePercent[j] = stringTokens[i+31];
                    TradePanel.tradeTheirHolderElementalDamageIncreasePercent[j] = stringTokens[i+32];
                    TradePanel.tradeTheirHolderExpIncreasePercent[j] = stringTokens[i+33];
                    TradePanel.tradeTheirHolderGoldIncreasePercent[j] = stringTokens[i+34];
                    TradePanel.tradeTheirHolderLuckIncreasePercent[j] = stringTokens[i+35];
                    TradePanel.tradeTheirHolderLightModifierPercent[j] = stringTokens[i+36];

                    i+=Integer.parseInt(yourItemTypes[1]);
                    
                    TradePanel.tradeTheirHolderQuantity[j] = stringTokens[i];
                    TradePanel.tradeTheirHolderLooter[j] = stringTokens[i+1];
                    TradePanel.tradeTheirHolderLootee[j] = stringTokens[i+2];
                    TradePanel.tradeTheirHolderPlus[j] = stringTokens[i+3];
                    i+=3;
                } else if (aa.equals("I")) {
                    TradePanel.tradeTheirHolderRequiredSkillType[j] = stringTokens[i+13];
                    TradePanel.tradeTheirHolderDuration[j] = stringTokens[i+15];
                    TradePanel.tradeTheirHolderHealthIncrease[j] = stringTokens[i+16];
                    TradePanel.tradeTheirHolderManaIncrease[j] = stringTokens[i+17];

                    TradePanel.tradeTheirHolderSkillType[j] = stringTokens[i+18];
                    TradePanel.tradeTheirHolderSkillIncrease[j] = stringTokens[i+19];
                    TradePanel.tradeTheirHolderStrengthIncrease[j] = stringTokens[i+20];
                    TradePanel.tradeTheirHolderConstitutionIncrease[j] = stringTokens[i+21];
                    TradePanel.tradeTheirHolderDexterityIncrease[j] = stringTokens[i+22];
                    TradePanel.tradeTheirHolderIntelligenceIncrease[j] = stringTokens[i+23];
                    TradePanel.tradeTheirHolderArmorIncrease[j] = stringTokens[i+24];
                    TradePanel.tradeTheirHolderElementalArmorIncrease[j] = stringTokens[i+25];
                    TradePanel.tradeTheirHolderDamageIncreasePercent[j] = stringTokens[i+26];
                    TradePanel.tradeTheirHolderElementalDamageIncreasePercent[j] = stringTokens[i+27];
                    TradePanel.tradeTheirHolderExpIncreasePercent[j] = stringTokens[i+28];
                    TradePanel.tradeTheirHolderGoldIncreasePercent[j] = stringTokens[i+29];
                    TradePanel.tradeTheirHolderLuckIncreasePercent[j] = stringTokens[i+30];
                    TradePanel.tradeTheirHolderLightModifierPercent[j] = stringTokens[i+31];

                    i+=Integer.parseInt(yourItemTypes[2]);

                    TradePanel.tradeTheirHolderQuantity[j] = stringTokens[i];
                }
            }
            // As in your list, this steps from the last token of the slot to the start of the next
            // one.
            i++;
        }

        // The first trade message opens the popup and later ones only repaint it. The flag is set
        // afterwards, so every message after the first takes the repaint path.
        if (TradePanel.isViewVisible) {
            GameActivity.tradePanel.RepaintTrade();
        } else {
            GameActivity.tradePanel.ShowPopupTrade(GameActivity.gameActivityRelativeLayout);
        }
        // This must stay after the show/repaint choice above. Setting it earlier would make the
        // first message repaint a panel that was never shown.
        TradePanel.isViewVisible = true;
    }

	/*
	 * This part of the MyCommandReceiver class handles the server replies for
	 * friend, trade, guild and read commands by writing messages to the chat list
	 * and updating the guild and trade panels.
	 *
	 * Members used here and declared elsewhere in the class:
	 *   public static Activity GetActiveActivity()
	 *   public static String GetStringById(int i)
	 *   public static String GetStringByName(String s)
	 *   public void addToChatList(String type, int boldLength, String message)
	 */

	/**
	 * Reads commands[0] as the trade partner and commands[1] as the count of items going to them.
	 * That many (quantity, item name) pairs follow from index 2, then the count and pairs for the
	 * other direction. Each pair becomes one chat line.
	 */
	private void tradeMessages(String[] commands) {
		String tradee_name = commands[0];
		int youRaws = Integer.parseInt(commands[1]);

		for (int i = 0; i < youRaws; i++) {
			String trade_transfer_you = GetStringById(
					R.string.trade_transfer_you).replace("[TRADEE_NAME]",
					tradee_name);

			// Pair i sits at indices 2i+2 and 2i+3. For example, the second pair (i = 1) is at 4
			// and 5.
			String quantity = commands[1 + (i * 2) + 1];
			String wai_name = commands[1 + (i * 2) + 2];

			trade_transfer_you = trade_transfer_you.replace("[QUANTITY]",
					quantity).replace("[WAI_NAME]", wai_name);

			addToChatList("server", 0, trade_transfer_you);
		}

		// The count of items moved the other way follows the first list
		int themRaws = Integer.parseInt(commands[(youRaws == 0 ? 2 : (2 * youRaws + 1)) + 1]);

		for (int i = 0; i < themRaws; i++) {
			String trade_transfer_them = GetStringById(
					R.string.trade_transfer_them).replace("[TRADEE_NAME]",
					tradee_name);

			// This is the count index plus the pair stride. For example, youRaws = 2 and i = 0
			// read indices 7 and 8.
			String quantity = commands[(youRaws == 0 ? 2 : (2 * youRaws + 1)) + 1 + (i * 2) + 1];
			String wai_name = commands[(youRaws == 0 ? 2 : (2 * youRaws + 1)) + 1 + (i * 2) + 2];

			trade_transfer_them = trade_transfer_them.replace("[QUANTITY]",
					quantity).replace("[WAI_NAME]", wai_name);

			addToChatList("server", 0, trade_transfer_them);
		}
	}

	/**
	 * commands[0] is a success flag. Boolean.parseBoolean gives false for anything but "true" in
	 * any case, so an unexpected flag takes the failure path. On failure, commands[1] names the
	 * reason, and a reason not matched below writes nothing.
	 */
	private void addFriend(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String friendName = commands[1];
			String add_success = GetStringById(
					R.string.friendsframe_addfriend_success_text).replace(
					"[FRIEND_NAME]", friendName);
			
			addToChatList("server", 0, add_success);
		} else {
			String failureType = commands[1];

			if (failureType.equals("alreadyFriended")) {
				String friendName = commands[2];

				String failure = GetStringById(
						R.string.friendsframe_addfriend_failure_alreadyfriended_text)
						.replace("[FRIEND_NAME]", friendName);

				addToChatList("server", 0, failure);
			} else if (failureType.equals("notACharacterName")) {
				String friendName = commands[2];

				String failure = GetStringById(
						R.string.friendsframe_addfriend_failure_notacharactername_text)
						.replace("[FRIEND_NAME]", friendName);

				addToChatList("server", 0, failure);
			} else if (failureType.equals("notACharacterName")) {
				String friendName = commands[2];

				String failure = GetStringById(
						R.string.friendsframe_addfriend_failure_selffriend_text)
						.replace("[FRIEND_NAME]", friendName);

				addToChatList("server", 0, failure);
			}
		}
	}

	private void addedAsFriend(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String addedAsFriend = GetStringById(
					R.string.friendsframe_addedasfriend_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, addedAsFriend);
		}
	}

	/**
	 * On failure, only "notFriended" is reported; any other reason writes nothing.
	 */
	private void removeFriend(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String friendName = commands[1];

			String removeFriend = GetStringById(
					R.string.friendsframe_removefriend_success_text).replace(
					"[FRIEND_NAME]", friendName);

			addToChatList("server", 0, removeFriend);
		} else {
			String failureType = commands[1];

			if (failureType.equals("notFriended")) {
				String friendName = commands[2];

				String failure = GetStringById(
						R.string.friendsframe_removefriend_failure_notfriended_text)
						.replace("[FRIEND_NAME]", friendName);

				addToChatList("server", 0, failure);
			}
		}
	}

	private void removedAsFriend(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];

			String removedAsFriend = GetStringById(
					R.string.friendsframe_removedasfriend_success_text)
					.replace("[PLAYER_NAME]", playerName);

			addToChatList("server", 0, removedAsFriend);
		}
	}

	/**
	 * On failure, commands[1] names the reason. "singletrade" carries no player name, so
	 * commands[2] is only read for the other two reasons.
	 */
	private void startTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String trade = GetStringById(R.string.trade_start_success_text)
					.replace("[PLAYER_NAME]", playerName);

			addToChatList("server", 0, trade);
		} else {
			String failureType = commands[1];

			if (failureType.equals("notOnline")) {
				String playerName = commands[2];
				String trade = GetStringById(
						R.string.trade_start_failure_notonline_text).replace(
						"[PLAYER_NAME]", playerName);

				addToChatList("server", 0, trade);
			} else if (failureType.equals("singletrade")) {
				String trade = GetStringById(R.string.trade_start_failure_singletrade_text);

				addToChatList("server", 0, trade);
			} else if (failureType.equals("distanceTooFar")) {
				String playerName = commands[2];
				// parseInt throws NumberFormatException on a non-integer distance, before any chat
				// line is written.
				int distance = Integer.parseInt(commands[3]);
				
				String trade = GetStringById(
						R.string.trade_start_failure_distancetoofar_text).replace(
						"[DISTANCE]", String.valueOf(distance)).replace("[PLAYER_NAME]",
								playerName);
				
				addToChatList("server", 0, trade);
			}
		}
	}

	private void startedTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String startedTrade = GetStringById(
					R.string.trade_recieve_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, startedTrade);
		}
	}
	
	private void cancelTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String cancelTrade = GetStringById(
					R.string.trade_cancel_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, cancelTrade);
		
			// The popup can only be dismissed on the UI thread. The reference and the visibility
			// flag are reset together so later checks see the panel as closed.
			GetActiveActivity ().runOnUiThread(new Runnable() {
				public void run() {
					if (TradePanel.isViewVisible && TradePanel.tradePopupWindow != null) {
						TradePanel.tradePopupWindow.dismiss();
						TradePanel.tradePopupWindow = null;
						TradePanel.isViewVisible = false;
					}
				}
			});
		}
	}

	private void canceledTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String canceledTrade = GetStringById(
					R.string.trade_canceled_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, canceledTrade);
			
			GetActiveActivity ().runOnUiThread(new Runnable() {
				public void run() {
					if (TradePanel.isViewVisible && TradePanel.tradePopupWindow != null) {
						TradePanel.tradePopupWindow.dismiss();
						TradePanel.tradePopupWindow = null;
						TradePanel.isViewVisible = false;
					}
				}
			});

		}
	}
	
	private void rejectTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String cancelTrade = GetStringById(
					R.string.trade_reject_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, cancelTrade);
		}
	}

	private void rejectedTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String canceledTrade = GetStringById(
					R.string.trade_rejected_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, canceledTrade);
		}
	}
	
	private void acceptTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String acceptTrade = GetStringById(
					R.string.trade_accept_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, acceptTrade);
		} else {
			String failureType = commands[1];

			if (failureType.equals("notOnline")) {
				String playerName = commands[2];
				String trade = GetStringById(
						R.string.trade_accept_failure_notonline_text).replace(
						"[PLAYER_NAME]", playerName);

				addToChatList("server", 0, trade);
			} else if (failureType.equals("distanceTooFar")) {
				String playerName = commands[2];
				int distance = Integer.parseInt(commands[3]);

				String trade = GetStringById(
						R.string.trade_accept_failure_distancetoofar_text)
						.replace("[DISTANCE]", String.valueOf(distance))
						.replace("[PLAYER_NAME]", playerName);

				addToChatList("server", 0, trade);
			}
		}		
	}
	
	private void acceptedTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String startedTrade = GetStringById(
					R.string.trade_accepted_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, startedTrade);
		}
	}
	
	/**
	 * Only a failed update with reason "lootedNonReturn" is reported; a successful update writes
	 * nothing here.
	 */
	private void updateTrade(String[] commands) {
		String success = commands[0];

		if (!Boolean.parseBoolean(success)) {
			String failureType = commands[1];

			if (failureType.equals("lootedNonReturn")) {
				String trade = GetStringById(
						R.string.trade_update_failure_looted);

				addToChatList("server", 0, trade);
			}
		}		
	}
	
	/**
	 * There is no success flag here: commands[0] is the item name itself.
	 */
	private void unlootedTrade(String[] commands) {
		String wai = commands[0];

		String trade = GetStringById(
				R.string.trade_finalize_looted_cleaned).replace("[WAI_NAME]", wai);

		addToChatList("server", 0, trade);
	}

	/**
	 * commands[1] is read on both paths. The trade panel is closed whether or not the trade went
	 * through.
	 */
	private void finalizeTrade(String[] commands) {
		boolean success = Boolean.parseBoolean(commands[0]);
		String playerName = commands[1];
		
		if (success) {
			String finalizeTrade = GetStringById(
					R.string.trade_finalize_success_text).replace(
							"[TRADEE_NAME]", playerName);

			addToChatList("server", 0, finalizeTrade);
		} else {
			String finalizeTrade = GetStringById(
					R.string.trade_finalize_failure_text).replace(
							"[TRADEE_NAME]", playerName);
			
			addToChatList("server", 0, finalizeTrade);
		}
		
        GetActiveActivity().runOnUiThread(new Runnable() {
	            public void run() {
	            	if (TradePanel.isViewVisible) {
	            		if (TradePanel.tradePopupWindow != null) {
	            			TradePanel.tradePopupWindow.dismiss();
	            			TradePanel.tradePopupWindow = null;
	            			TradePanel.isViewVisible = false;
	            		}
	            	}
	            }
        	});
	}
	
	/**
	 * commands[0] is both the "none" sentinel and the guild image id, so an id of "none" reads as
	 * not in a guild. Fields 0 to 13 are fixed. Members follow in groups of four: name, online
	 * status, level, join date.
	 */
	private void guildWindow(String[] commands) {
		String success = commands[0];

		if (!success.equals("none")) {
			GuildPanel.inAGuild = true;
		} else {
			GuildPanel.inAGuild = false;
		}
		
		if (GuildPanel.inAGuild) {
			GuildPanel.guildFilenameId = commands[0];
			GuildPanel.guildName = commands[1];
			GuildPanel.guildCallSign = commands[2];
			GuildPanel.guildDescription = commands[3];
			GuildPanel.guildFaction = commands[4];
			GuildPanel.guildFilenameLeft = "res/images/guild/guild_" + GuildPanel.guildFilenameId + "_left.png";
			GuildPanel.guildFilenameRight = "res/images/guild/guild_" + GuildPanel.guildFilenameId + "_right.png";
			GuildPanel.guildLevel = Integer.parseInt(commands[5]);
			GuildPanel.guildLeader = commands[6];
			// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f] and throws
			// IllegalArgumentException otherwise. Its toString always carries a fraction, so a
			// value sent without one gains ".0".
			GuildPanel.guildAge = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(commands[7]).toString());
			
			GuildPanel.ally1 = commands[8];
			GuildPanel.ally2 = commands[9];
			GuildPanel.ally3 = commands[10];
			GuildPanel.enemy1 = commands[11];
			GuildPanel.enemy2 = commands[12];
			GuildPanel.enemy3 = commands[13];
			
			// "-1" marks an empty ally or enemy slot, which is shown as "-".
			if (GuildPanel.ally1.equals("-1"))
				GuildPanel.ally1 = "-";
			if (GuildPanel.ally2.equals("-1"))
				GuildPanel.ally2 = "-";
			if (GuildPanel.ally3.equals("-1"))
				GuildPanel.ally3 = "-";
			if (GuildPanel.enemy1.equals("-1"))
				GuildPanel.enemy1 = "-";
			if (GuildPanel.enemy2.equals("-1"))
				GuildPanel.enemy2 = "-";
			if (GuildPanel.enemy3.equals("-1"))
				GuildPanel.enemy3 = "-";
			
			// For example, 22 fields give (22 - 14) / 4 = 2 members. The member part must be a
			// whole number of groups, because the copy loop below writes one slot per trailing
			// field.
			GuildPanel.guildMemberCount = (commands.length - 14) / 4;
			
			String[] basicMemberArray = new String [GuildPanel.guildMemberCount * 4];
			
			for (int i = 0; i < commands.length - 14; i++) {
				basicMemberArray[i] = commands[i + 14];
			}
			
			// Clearing before padding leaves each list with exactly guildMemberCount entries. The
			// set(i, ...) calls below need those slots to exist.
			GuildPanel.guildMembersHolderName.clear();
			GuildPanel.guildMembersHolderOnlineStatus.clear();
			GuildPanel.guildMembersHolderLevel.clear();
			GuildPanel.guildMembersHolderJoinDate.clear();
			
			for (int i = 0; i < GuildPanel.guildMemberCount; i++) {
				GuildPanel.guildMembersHolderName.add(i, "");
				GuildPanel.guildMembersHolderOnlineStatus.add(i, "");
				GuildPanel.guildMembersHolderLevel.add(i, "");
				GuildPanel.guildMembersHolderJoinDate.add(i, "");
			}
			
			for (int i = 0; i < GuildPanel.guildMemberCount; i++) {
				GuildPanel.guildMembersHolderName.set(i, basicMemberArray[i * 4 + 0]);
				GuildPanel.guildMembersHolderOnlineStatus.set(i, basicMemberArray[i * 4 + 1]);
				GuildPanel.guildMembersHolderLevel.set(i, basicMemberArray[i * 4 + 2]);
				GuildPanel.guildMembersHolderJoinDate.set(i, GameActivity.getLocalFromUTCDate(Timestamp.valueOf(basicMemberArray[i * 4 + 3]).toString()));
			}
		}
		
		// The panel is only touched if the player asked for it or it is already open; otherwise
		// the data is just stored. askedForGuild is reset so a later unasked reply does not open
		// the panel.
		if (GameActivity.askedForGuild || GuildPanel.isViewVisible) {
			if (GuildPanel.isViewVisible) {
				GameActivity.guildPanel.RepaintGuild();
			} else {
				GameActivity.guildPanel.ShowPopupGuild(GameActivity.gameActivityRelativeLayout);
			}
			
			GuildPanel.isViewVisible = true;
			GameActivity.askedForGuild = false;
		}
	}
		
	/**
	 * commands[0] is compared against "none", "nopermissions" and "norequests" in turn. Any other
	 * value is the first joiner id of (id, name, request time) triples starting at index 0. With
	 * "nopermissions" or "none", the request lists keep their previous contents.
	 */
	private void guildRequestsWindow (String[] commands) {
		String success = commands[0];

		if (!success.equals("none")) {
			GuildPanel.inAGuild = true;
		} else {
			GuildPanel.inAGuild = false;
		}
		
		if (GuildPanel.inAGuild) {
			String permissions = commands[0];
			
			if (!permissions.equals("nopermissions")) {
				GuildPanel.permissionsForRequests = true;
			} else {
				GuildPanel.permissionsForRequests = false;
			}
			
			if (GuildPanel.permissionsForRequests) {
				String requests = commands[0];
				
				if (!requests.equals("norequests")) {
					// For example, 6 fields give 2 requests. The length must be a multiple of 3,
					// because the copy loop fills one slot per field.
					GuildPanel.requestsCount = commands.length / 3;
					
					String[] basicRequestsArray = new String [GuildPanel.requestsCount * 3];
					
					for (int i = 0; i < commands.length; i++) {
						basicRequestsArray[i] = commands[i];
					}
					
					GuildPanel.guildRequestsHolderJoinerId.clear();
					GuildPanel.guildRequestsHolderJoinerName.clear();
					GuildPanel.guildRequestsHolderRequestAge.clear();
					
					for (int i = 0; i < GuildPanel.requestsCount; i++) {
						GuildPanel.guildRequestsHolderJoinerId.add(i, "");
						GuildPanel.guildRequestsHolderJoinerName.add(i, "");
						GuildPanel.guildRequestsHolderRequestAge.add(i, "");
					}
					
					for (int i = 0; i < GuildPanel.requestsCount; i++) {
						GuildPanel.guildRequestsHolderJoinerId.set(i, basicRequestsArray[i * 3 + 0]);
						GuildPanel.guildRequestsHolderJoinerName.set(i, basicRequestsArray[i * 3 + 1]);
						// The request time goes through the same Timestamp.valueOf format rule as
						// the guild age.
						GuildPanel.guildRequestsHolderRequestAge.set(i, GameActivity.getLocalFromUTCDate(Timestamp.valueOf(basicRequestsArray[i * 3 + 2]).toString()));
					}
				} else {
					GuildPanel.requestsCount = 0;
				}
			}
		}
		
        GetActiveActivity().runOnUiThread(new Runnable() {
	            public void run() {
					GameActivity.guildPanel.RepaintGuild();
	            }
        	});
	}
	
	/**
	 * commands[0] is both the "none" check and the guild gold contribution. A reply for a guild
	 * member carries 18 fields, indices 0 to 17. parseInt and parseDouble throw on any non-numeric
	 * field, leaving the earlier fields already updated.
	 */
	private void guildLevelWindow (String[] commands) {
		String success = commands[0];

		if (!success.equals("none")) {
			GuildPanel.inAGuild = true;
		} else {
			GuildPanel.inAGuild = false;
		}
		
		if (GuildPanel.inAGuild) {
			GuildPanel.guildGoldContribution = Integer.parseInt(commands[0]);
			GuildPanel.guildShardContribution = Integer.parseInt(commands[1]);
			GuildPanel.guildTotalContribution = Integer.parseInt(commands[2]);
			GuildPanel.guildLevel = Integer.parseInt(commands[3]);
			GuildPanel.guildCurrentLevelExp = Integer.parseInt(commands[4]);
			GuildPanel.guildNextLevelExp = Integer.parseInt(commands[5]);
			GuildPanel.characterGoldContribution = Integer.parseInt(commands[6]);
			GuildPanel.characterShardContribution = Integer.parseInt(commands[7]);
			GuildPanel.characterTotalContribution = Integer.parseInt(commands[8]);
			GuildPanel.characterContributionPercent = Integer.parseInt(commands[9]);
			GuildPanel.character50kGoldTotalInBackpack = Integer.parseInt(commands[10]);
			GuildPanel.characterShardsTotalInBackpack = Integer.parseInt(commands[11]);
			GuildPanel.guildFaction = commands[12];
			GuildPanel.guildBonusPercent = Double.parseDouble(commands[13]);
			GuildPanel.guildBonusPercentTradeskillCommon = Double.parseDouble(commands[14]);
			GuildPanel.guildBonusPercentTradeskillUnommon = Double.parseDouble(commands[15]);
			GuildPanel.guildBonusPercentTradeskillRare = Double.parseDouble(commands[16]);
			GuildPanel.guildBonusPercentTradeskillUber = Double.parseDouble(commands[17]);
		}
		
        GetActiveActivity().runOnUiThread(new Runnable() {
	            public void run() {
					GameActivity.guildPanel.RepaintGuild();
	            }
        	});
	}
	
	/**
	 * Triples of (entry, values, time) start at index 0; 9 fields give 3 entries. The length must
	 * be a multiple of 3 for the copy loop below.
	 */
	private void guildHistoryWindow (String[] commands) {
		String success = commands[0];

		if (!success.equals("none")) {
			GuildPanel.inAGuild = true;
		} else {
			GuildPanel.inAGuild = false;
		}
		
		if (GuildPanel.inAGuild) {
			GuildPanel.historyCount = commands.length / 3;
			
			String[] basicGuildHistoryArray = new String [GuildPanel.historyCount * 3];
			
			for (int i = 0; i < commands.length; i++) {
				basicGuildHistoryArray[i] = commands[i];
			}
			
			GuildPanel.guildHistoryHolderHistory.clear();
			GuildPanel.guildHistoryHolderHistoryValues.clear();
			GuildPanel.guildHistoryHolderTime.clear();
			
			for (int i = 0; i < GuildPanel.historyCount; i++) {
				GuildPanel.guildHistoryHolderHistory.add(i, "");
				GuildPanel.guildHistoryHolderHistoryValues.add(i, "");
				GuildPanel.guildHistoryHolderTime.add(i, "");
			}
			
			for (int i = 0; i < GuildPanel.historyCount; i++) {
				GuildPanel.guildHistoryHolderHistory.set(i, basicGuildHistoryArray[i * 3 + 0]);
				GuildPanel.guildHistoryHolderHistoryValues.set(i, basicGuildHistoryArray[i * 3 + 1]);
				GuildPanel.guildHistoryHolderTime.set(i, GameActivity.getLocalFromUTCDate(Timestamp.valueOf(basicGuildHistoryArray[i * 3 + 2]).toString()));
			}
		}
		
        GetActiveActivity().runOnUiThread(new Runnable() {
	            public void run() {
					GameActivity.guildPanel.RepaintGuild();
	            }
        	});
	}
	
	/**
	 * Eight-field records start at index 0: image id, tag, name, faction, level, leader, creation
	 * time, action code. Both flag image paths are built from the image id. On "none" the lists
	 * keep their old contents, but listCount drops to 0.
	 */
	private void guildListWindow (String[] commands) {
		String success = commands[0];
		
		if (!success.equals("none")) {
			// For example, 16 fields give 2 guilds. The length must be a multiple of 8, because
			// the copy loop fills one slot per field.
			GuildPanel.listCount = commands.length / 8;
			
			String[] basicListArray = new String [GuildPanel.listCount * 8];
			
			for (int i = 0; i < commands.length; i++) {
				basicListArray[i] = commands[i];
			}
			
			GuildPanel.guildListHolderFlagLeft.clear();
			GuildPanel.guildListHolderTag.clear();
			GuildPanel.guildListHolderName.clear();
			GuildPanel.guildListHolderFlagRight.clear();
			GuildPanel.guildListHolderFaction.clear();
			GuildPanel.guildListHolderLevel.clear();
			GuildPanel.guildListHolderLeader.clear();
			GuildPanel.guildListHolderAge.clear();
			GuildPanel.guildListHolderActions.clear();
			
			for (int i = 0; i < GuildPanel.listCount; i++) {
				GuildPanel.guildListHolderFlagLeft.add(i, "");
				GuildPanel.guildListHolderTag.add(i, "");
				GuildPanel.guildListHolderName.add(i, "");
				GuildPanel.guildListHolderFlagRight.add(i, "");
				GuildPanel.guildListHolderFaction.add(i, "");
				GuildPanel.guildListHolderLevel.add(i, "");
				GuildPanel.guildListHolderLeader.add(i, "");
				GuildPanel.guildListHolderAge.add(i, "");
				GuildPanel.guildListHolderActions.add(i, "");
			}
			
			for (int i = 0; i < GuildPanel.listCount; i++) {
				GuildPanel.guildListHolderFlagLeft.set(i, "res/images/guild/guild_" + basicListArray[i * 8 + 0] + "_left.png");
				GuildPanel.guildListHolderTag.set(i, basicListArray[i * 8 + 1]);
				GuildPanel.guildListHolderName.set(i, basicListArray[i * 8 + 2]);
				GuildPanel.guildListHolderFlagRight.set(i, "res/images/guild/guild_" + basicListArray[i * 8 + 0] + "_right.png");
				GuildPanel.guildListHolderFaction.set(i, basicListArray[i * 8 + 3]);
				GuildPanel.guildListHolderLevel.set(i, basicListArray[i * 8 + 4]);
				GuildPanel.guildListHolderLeader.set(i, basicListArray[i * 8 + 5]);
				GuildPanel.guildListHolderAge.set(i, GameActivity.getLocalFromUTCDate(Timestamp.valueOf(basicListArray[i * 8 + 6]).toString()));
				
				// Action codes are L disband, M leave, N join, E "-", and R requested. Any other
				// code leaves the "" from the padding step.
				if (basicListArray[i * 8 + 7].equals("L")) {
					GuildPanel.guildListHolderActions.set(i, GetStringById(R.string.guildframe_list_disband_text));
				} else if (basicListArray[i * 8 + 7].equals("M")) {
					GuildPanel.guildListHolderActions.set(i, GetStringById(R.string.guildframe_list_leave_text));
				} else if (basicListArray[i * 8 + 7].equals("N")) {
					GuildPanel.guildListHolderActions.set(i, GetStringById(R.string.guildframe_list_join_text));
				} else if (basicListArray[i * 8 + 7].equals("E")) {
					GuildPanel.guildListHolderActions.set(i, "-");
				} else if (basicListArray[i * 8 + 7].equals("R")) {
					GuildPanel.guildListHolderActions.set(i, GetStringById(R.string.guildframe_list_requested_text));
				}
			}
			
		} else {
			GuildPanel.listCount = 0;
		}
		
        GetActiveActivity().runOnUiThread(new Runnable() {
	            public void run() {
					GameActivity.guildPanel.RepaintGuild();
	            }
        	});
	}
	
	/**
	 * The chat text is looked up by resource name, so id 3 gives "read_shout_3". parseInt
	 * normalises the number, so "03" also gives 3.
	 */
	private void readMessage(String[] commands) {
		int id = Integer.parseInt(commands[0]);
		
		String message = GetStringByName("read_shout_" + id);
		
        addToChatList("server", 0, message);
	}

    /*
     * Handlers for server replies. Each one reads its fields by fixed position from handledCommands,
     * so a missing field throws ArrayIndexOutOfBoundsException and a malformed number throws
     * NumberFormatException. Field order must match what the server sends.
     */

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
                    // Gold is the loot shown with the coin image. With both settings on, each
                    // item is asked for once.
                    if (GetSharedPreferences().getBoolean(GetStringById(R.string.pref_gameplay_auto_pickup_gold_key), false) == true
                            && loot.getValue().split("\\|")[3].equals("res/images/item/item_coins.png")) {
                        //pickup all gold
                        new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + coordString + "|" + "backpack|-1|" +
                                loot.getValue().split("\\|")[1]);
                    } else if (GetSharedPreferences().getBoolean(GetStringById(R.string.pref_gameplay_auto_pickup_loot_key), false) == true) {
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
                // The pointer is a view, so it is changed on the UI thread.
                GetActiveActivity().runOnUiThread(new Runnable() {
                    public void run() {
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
                    }
                });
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
                GetActiveActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        ImageView pointerImageView = (ImageView) GameActivity.gameui.findViewById(R.id.gameui_pointer_button);
                        pointerImageView.setImageResource(R.drawable.ic_pointer_hand);
                    }
                });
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

	/*
	 * This Class will implement the Runnable for receiving Commands from the Server.
	 */

	private void enchantingOutcome(String[] splitServerMessage) {
		String enchantedItem = splitServerMessage[0];
		String resultingItem = splitServerMessage[1];

		addToChatList("server", 0, (GetStringById(R.string.myclient_enchanting_enchant_success)
				.replace("[OLD_PLUS_WAI_NAME]", enchantedItem)
				.replace("[NEW_PLUS_WAI_NAME]", resultingItem)));
	}

	private void doubleClickOnMap(String[] splitServerMessage) {
		boolean canWalkOnMap = Boolean.parseBoolean(splitServerMessage[0]);
		// Only a refused walk is reported. The resource name is built from the reason, e.g.
		// "skill_level" becomes "use_failure_skill_level_required_text".
		if (canWalkOnMap == false) {
			String failureName = splitServerMessage[1];
			int failureValue = Integer.parseInt(splitServerMessage[2]);

			if (failureName.equals("skill_level")) {
				String skillName = splitServerMessage[3];
				// The skill name is lowercased to build its resource key, e.g. "Mining" becomes
				// "skills_mining".
				addToChatList("server", 0, (GetStringByName("use_failure_" + failureName + "_required_text")
						+ " " + failureValue + " (" + GetStringByName("skills_" + skillName.toLowerCase()) + ")."));

				GameActivity.ShowLongToast(GetStringByName("use_failure_" + failureName + "_required_text")
						+ " " + failureValue + " (" + GetStringByName("skills_" + skillName.toLowerCase()) + ").");
			} else {
				addToChatList("server", 0, (GetStringByName("use_failure_" + failureName + "_required_text")
						+ " " + failureValue + "."));

				GameActivity.ShowLongToast(GetStringByName("use_failure_" + failureName + "_required_text")
						+ " " + failureValue + ".");
			}
		}
	}

	private void guildCreated(String[] splitServerMessage) {
		// Panel state is changed on the UI thread, because this runs on the receiver thread. The
		// chat line below is added without waiting for the popup to close.
		GetActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (GuildCreatePanel.isViewVisible && GuildCreatePanel.guildCreatePopupWindow != null) {
					GuildCreatePanel.guildCreateView = null;
					GuildCreatePanel.guildCreatePopupWindow.dismiss();
					GuildCreatePanel.guildCreatePopupWindow = null;
					GuildCreatePanel.isViewVisible = false;
				}
			}
		});

		String guildName = splitServerMessage[1];

		// Index 0 is a string resource name and index 1 the guild name.
		addToChatList("server", 0, replaceDynamicGuildCreateValues(
				GetStringByName(splitServerMessage[0]), guildName));
	}

	private void spellHealPlayer(String[] splitServerMessage) {
		Boolean successfullHealSpell = Boolean.valueOf(Boolean.parseBoolean(splitServerMessage[0]));
		if (successfullHealSpell.booleanValue()) {
			String actionPerformedBy = splitServerMessage[1];
			String actionOnCharacter = splitServerMessage[2];
			int healthGiven = Integer.parseInt(splitServerMessage[3]);
			int extraHealthGiven = Integer.parseInt(splitServerMessage[4]);
			int expGiven = Integer.parseInt(splitServerMessage[5]);
			Boolean skipExp = Boolean.parseBoolean(splitServerMessage[6]);

			// Both amounts are shown with their sum, e.g. 10 and 5 appear as "(10 + 5 = 15)".
			int totalHealthGiven = healthGiven + extraHealthGiven;

			String healthText = GetStringById(R.string.characterframe_health_text);
			String hitInfoMessage = "";

			// The self-heal case is tested first, so a player healing themselves never reaches the
			// "healed another" branch.
			if (actionPerformedBy.equals(actionOnCharacter)) {
				hitInfoMessage = actionPerformedBy + ": " + healthText + " " + totalHealthGiven;
				addToChatList("game", 0, (GetStringById(R.string.usespell_healing_success_self_text)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + "
								+ extraHealthGiven + " = " + totalHealthGiven + ")")));
			} else if (GameActivity.characterName.equals(actionPerformedBy)) {
				hitInfoMessage = actionOnCharacter + ": " + healthText + " " + totalHealthGiven;
				addToChatList("game", 0, (GetStringById(R.string.usespell_healing_success_other_text)
						.replace("[HEAL_PLAYER]", actionOnCharacter)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + "
								+ extraHealthGiven + " = " + totalHealthGiven + ")")));
			} else {
				hitInfoMessage = actionPerformedBy + ": " + healthText + " " + totalHealthGiven;
				addToChatList("server", 0, (GetStringById(R.string.usespell_healing_by_other_text)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + " + extraHealthGiven +
								" = " + totalHealthGiven + ")")
						.replace("[HEAL_PLAYER]", actionPerformedBy)));
			}

			// Exp is shown only to the caster, and only when positive and not flagged to skip.
			if (actionPerformedBy.equals(this.characterName) && expGiven > 0 && !skipExp.booleanValue()) {
				addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
						" " + GetStringById(R.string.skills_healing) + " - " + expGiven);
			}

			addToHitInfoList("H", 0, hitInfoMessage);
		} else {
			// Reasons other than "FullHealth" and "BadLuck" add nothing to chat.
			String unsuccessfullHealReason = splitServerMessage[1];

			if (unsuccessfullHealReason.equals("FullHealth")) {
				addToChatList("game", 0, GetStringById(
						R.string.usespell_healing_failure_full_health_text));
			} else if (unsuccessfullHealReason.equals("BadLuck")) {
				String healName = splitServerMessage[2];
				String spellLuckAmount = splitServerMessage[3];
				int expGiven = Integer.parseInt(splitServerMessage[4]);
				Boolean skipExp = Boolean.parseBoolean(splitServerMessage[5]);

				if (expGiven > 0 && !skipExp.booleanValue()) {
					addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
							" " + GetStringById(R.string.skills_healing) + " - " + expGiven);
				}

				// The luck percent and a closing parenthesis are appended, e.g. " 40%)".
				addToChatList("game", 0, GetStringById(
						R.string.usespell_healing_failure_text).replace("[HEAL_PLAYER]", healName) +
						" " + spellLuckAmount + "%)");
			}
		}
	}

	/**
	 * Expects 11 fields on success, in order: flag, performer, target, health, extra health, max
	 * health, mana, extra mana, max mana, exp and skip-exp flag. A shorter array throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric amount throws NumberFormatException.
	 */
	private void tradeskillHealPlayer(String[] splitServerMessage) {
		Boolean successfullHealSpell = Boolean.valueOf(Boolean.parseBoolean(splitServerMessage[0]));
		if (successfullHealSpell.booleanValue()) {
			String actionPerformedBy = splitServerMessage[1];
			String actionOnCharacter = splitServerMessage[2];
			int healthGiven = Integer.parseInt(splitServerMessage[3]);
			int extraHealthGiven = Integer.parseInt(splitServerMessage[4]);
			int maxHealthCanGive = Integer.parseInt(splitServerMessage[5]);
			int manaGiven = Integer.parseInt(splitServerMessage[6]);
			int extraManaGiven = Integer.parseInt(splitServerMessage[7]);
			int maxManaCanGive = Integer.parseInt(splitServerMessage[8]);
			int expGiven = Integer.parseInt(splitServerMessage[9]);
			Boolean skipExp = Boolean.parseBoolean(splitServerMessage[10]);

			// Each total is the plain int sum of base and extra, e.g. mana 8 + 2 shows as "(8 + 2
			// = 10)".
			int totalHealthGiven = healthGiven + extraHealthGiven;
			int totalManaGiven = manaGiven + extraManaGiven;

			String healthText = GetStringById(R.string.characterframe_health_text);
			String manaText = GetStringById(R.string.characterframe_mana_text);
			String hitInfoMessage = "";

			if (actionPerformedBy.equals(actionOnCharacter)) {
				hitInfoMessage = actionPerformedBy + ": " + healthText + " " + totalHealthGiven
						+ " " + manaText + " " + totalManaGiven;
				addToChatList("game", 0, (GetStringById(R.string.tradeskills_healing_success_self_text)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + "
								+ extraHealthGiven + " = " + totalHealthGiven + ")")
						.replace("[MANA_AMOUNT]", "(" + manaGiven + " + " + extraManaGiven +
								" = " + totalManaGiven + ")")));
			} else if (GameActivity.characterName.equals(actionPerformedBy)) {
				hitInfoMessage = actionOnCharacter + ": " + healthText + " " + totalHealthGiven
						+ " " + manaText + " " + totalManaGiven;
				addToChatList("game", 0, (GetStringById(R.string.tradeskills_healing_success_other_text)
						.replace("[HEAL_PLAYER]", actionOnCharacter)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + " +
								extraHealthGiven + " = " + totalHealthGiven + ")")
						.replace("[MANA_AMOUNT]", "(" + manaGiven + " + " + extraManaGiven +
								" = " + totalManaGiven + ")")));
			} else {
				hitInfoMessage = actionPerformedBy + ": " + healthText + " " + totalHealthGiven
						+ " " + manaText + " " + totalManaGiven;
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_healing_by_other_text)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + "
								+ extraHealthGiven + " = " + totalHealthGiven + ")")
						.replace("[MANA_AMOUNT]", "(" + manaGiven + " + " + extraManaGiven +
								" = " + totalManaGiven + ")")
						.replace("[HEAL_PLAYER]", actionPerformedBy)));
			}

			if (actionPerformedBy.equals(this.characterName) && expGiven > 0 && !skipExp.booleanValue()) {
				addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
						" " + GetStringById(R.string.skills_healing) + " - " + expGiven);
			}

			addToHitInfoList("H", 0, hitInfoMessage);
		} else {
			String unsuccessfullHealReason = splitServerMessage[1];

			// This failure reason differs from the spell version's "FullHealth".
			if (unsuccessfullHealReason.equals("FullHealthAndMana")) {
				addToChatList("game", 0, GetStringById(
						R.string.tradeskills_healing_failure_full_health_mana_text));
			} else if (unsuccessfullHealReason.equals("BadLuck")) {
				String healName = splitServerMessage[2];
				String spellLuckAmount = splitServerMessage[3];
				int expGiven = Integer.parseInt(splitServerMessage[4]);
				Boolean skipExp = Boolean.parseBoolean(splitServerMessage[5]);

				if (expGiven > 0 && !skipExp.booleanValue()) {
					addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
							" " + GetStringById(R.string.skills_healing) + " - " + expGiven);
				}

				addToChatList("game", 0, GetStringById(
						R.string.tradeskills_healing_failure_text).replace("[HEAL_PLAYER]", healName) +
						" " + spellLuckAmount + "%)");
			}
		}
	}

	/**
	 * Only a successful buff produces a message; a false flag is ignored.
	 */
	private void tradeskillHealBuffPlayer(String[] splitServerMessage) {
		Boolean successfullHealSpell = Boolean.valueOf(Boolean.parseBoolean(splitServerMessage[0]));
		if (successfullHealSpell.booleanValue()) {
			String actionPerformedBy = splitServerMessage[1];
			String actionOnCharacter = splitServerMessage[2];
			String nameOfBuff = splitServerMessage[3];

			if (actionPerformedBy.equals(actionOnCharacter)) {
				addToChatList("game", 0, (GetStringById(
						R.string.tradeskills_healing_buff_self_text)
						.replace("[BUFF_ITEM]", nameOfBuff)));
			} else if (GameActivity.characterName.equals(actionPerformedBy)) {
				addToChatList("game", 0, (GetStringById(
						R.string.tradeskills_healing_buff_other_text)
						.replace("[BUFF_PLAYER]", actionOnCharacter)
						.replace("[BUFF_ITEM]", nameOfBuff)));
			} else {
				addToChatList("server", 0, (GetStringById(
						R.string.tradeskills_healing_buff_by_other_text)
						.replace("[BUFF_ITEM]", nameOfBuff)
						.replace("[BUFF_PLAYER]", actionPerformedBy)));
			}
		}
	}

	private void useTradeskillItem(String[] splitServerMessage) {
		boolean tradeskillCompletedSuccessfully = Boolean.parseBoolean(splitServerMessage[0]);
		String skillName = splitServerMessage[1];

		// Boolean.parseBoolean gives false for anything but "true" in any case, so a malformed
		// flag takes this failure path. Reasons not listed below show nothing.
		if (!tradeskillCompletedSuccessfully) {
			String failureName = splitServerMessage[2];

			if (failureName.equals("IncorrectIngredient")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_incorrect_ingredient_text)
						+ " " + GetStringByName("skills_" + skillName.toLowerCase()) + "."));

				GameActivity.ShowLongToast((GetStringById(R.string.tradeskills_incorrect_ingredient_text)
						+ " " + GetStringByName("skills_" + skillName.toLowerCase()) + "."));
			} else if (failureName.equals("NoRecipes")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_no_recipes_text)
						+ " " + GetStringByName("skills_" + skillName.toLowerCase()) + "."));

				GameActivity.ShowLongToast((GetStringById(R.string.tradeskills_no_recipes_text)
						+ " " + GetStringByName("skills_" + skillName.toLowerCase()) + "."));
			} else if (failureName.equals("OverallLevelRequirement")) {
				int level = Integer.parseInt(splitServerMessage[3]);

				addToChatList("server", 0, (GetStringById(R.string.tradeskills_overall_level_required_text)
						+ " " + level + "."));

				GameActivity.ShowLongToast((GetStringById(R.string.tradeskills_overall_level_required_text)
						+ " " + level + "."));
			} else if (failureName.equals("SkillLevelRequirement")) {
				int level = Integer.parseInt(splitServerMessage[3]);

				addToChatList("server", 0, (GetStringById(R.string.tradeskills_skill_level_required_text)
						+ " " + level + " (" + GetStringByName("skills_" + skillName.toLowerCase()) + ")."));

				GameActivity.ShowLongToast((GetStringById(R.string.tradeskills_skill_level_required_text)
						+ " " + level + " (" + GetStringByName("skills_" + skillName.toLowerCase()) + ")."));
			} else if (failureName.equals("NoResourcesLeft")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_no_resources_text)));

				GameActivity.ShowLongToast((GetStringById(R.string.tradeskills_no_resources_text)));

				// Clearing the auto-gather call stops tradeskillAction from sending the next
				// gather request.
				CraftingPanel.autoGatherSendToServerCall = "";
			} else if (failureName.equals("BadLuck")) {
				String tradeskillAmount = splitServerMessage[3];
				// The bonus is parsed as a double, so a whole number shows with a decimal, e.g. 3
				// prints as "3.0%".
				double tradeskillBonus = Double.parseDouble(splitServerMessage[4]);

				if (skillName.equals("Planting")) {
					addToChatList("game", 0, (GetStringById(R.string.tradeskills_farming_planting_badluck)
							+ " (" + tradeskillAmount + "% + " + tradeskillBonus + "%)"));
				} else if (skillName.equals("Harvesting")) {
					addToChatList("game", 0, (GetStringById(R.string.tradeskills_farming_harvesting_badluck)
							+ " (" + tradeskillAmount + "% + " + tradeskillBonus + "%)"));
				}
			} else if (failureName.equals("AlreadyPlanted")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_farming_alreadyplanted)));
				GameActivity.ShowLongToast(GetStringById(R.string.tradeskills_farming_alreadyplanted));
			} else if (failureName.equals("AlreadyFertilized")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_farming_alreadyfertilized)));
				GameActivity.ShowLongToast(GetStringById(R.string.tradeskills_farming_alreadyfertilized));
			} else if (failureName.equals("AlreadyWatered")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_farming_alreadywatered)));
				GameActivity.ShowLongToast(GetStringById(R.string.tradeskills_farming_alreadywatered));
			} else if (failureName.equals("NotRipe")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_farming_notripe)));
				GameActivity.ShowLongToast(GetStringById(R.string.tradeskills_farming_notripe));
			} else if (failureName.equals("AlreadyWatered")) {
				String plantOwner = splitServerMessage[3];

				String ownedByText = GetStringById(R.string.tradeskills_farming_belongsto).replace("[PLANTER_NAME]", plantOwner);

				addToChatList("server", 0, ownedByText);

				GameActivity.ShowLongToast(ownedByText);
			}
		} else {
			if (skillName.equals("Fishing") || skillName.equals("Foraging") ||
					skillName.equals("Lumberjacking") || skillName.equals("Mining")) {
				String gatherAmount = splitServerMessage[3];
				double gatherBonus = Double.parseDouble(splitServerMessage[4]);

				addToChatList("game", 0, (GetStringById(R.string.tradeskills_gathering_text) + " (" +
						gatherAmount + "% + " + gatherBonus + "%)"));
			} else if (skillName.equals("Milling") || skillName.equals("Smelting")) {
				double processingAmount = Double.parseDouble(splitServerMessage[3]);
				double processingBonus = Double.parseDouble(splitServerMessage[4]);

				addToChatList("game", 0, (GetStringById(R.string.tradeskills_processing_text) + " (" +
						processingAmount + "% + " + processingBonus + "%)"));
			} else if (skillName.equals("Alchemy") || skillName.equals("Blacksmithing") ||
					skillName.equals("Carpentry") || skillName.equals("Cooking") ||
					skillName.equals("Tailoring")) {
				// Crafting replies put their percentages at indices 2 and 3. Gathering and
				// processing replies use 3 and 4.
				double craftingAmount = Double.parseDouble(splitServerMessage[2]);
				double craftingBonus = Double.parseDouble(splitServerMessage[3]);

				addToChatList("game", 0, (GetStringById(R.string.tradeskills_crafting_text) + " (" +
						craftingAmount + "% + " + craftingBonus + "%)"));
			} else if (skillName.equals("Planting") || skillName.equals("Harvesting")) {
				// For farming, index 2 carries a sub-result even on success. "NoErrors" adds luck
				// percentages; "Fertilized" and "Watered" add a plant name at index 3.
				String failureName = splitServerMessage[2];

				if (failureName.equals("NoErrors")) {
					String tradeskillAmount = splitServerMessage[3];
					double tradeskillBonus = Double.parseDouble(splitServerMessage[4]);

					if (skillName.equals("Planting")) {
						addToChatList("game", 0, (GetStringById(R.string.tradeskills_farming_planting_goodluck)
								+ " (" + tradeskillAmount + "% + " + tradeskillBonus + "%)"));
					} else if (skillName.equals("Harvesting")) {
						addToChatList("game", 0, (GetStringById(R.string.tradeskills_farming_harvesting_goodluck)
								+ " (" + tradeskillAmount + "% + " + tradeskillBonus + "%)"));
					}
				} else if (failureName.equals("Fertilized")) {
					String plantName = splitServerMessage[3];

					addToChatList("server", 0, (GetStringById(
							R.string.tradeskills_farming_successfulfertilize).replace("[PLANT_NAME]", plantName)));
				} else if (failureName.equals("Watered")) {
					String plantName = splitServerMessage[3];

					addToChatList("server", 0, (GetStringById(
							R.string.tradeskills_farming_successfulwater).replace("[PLANT_NAME]", plantName)));
				}
			}
		}
	}

	private void tradeskillAction(String[] splitServerMessage) {
		boolean tradeskillCompletedSuccessfully = Boolean.parseBoolean(splitServerMessage[0]);
		String skillName = splitServerMessage[1];

		if (!tradeskillCompletedSuccessfully) {
			// On failure the reason sits at index 4, after the exp and skip-exp fields at 2 and 3,
			// unlike the success layout.
			String failureName = splitServerMessage[4];

			if (failureName.equals("BadLuck")) {
				addToChatList("game", 0, (GetStringById(R.string.tradeskills_failure_text)
						+ " " + GetStringByName("skills_" + skillName.toLowerCase()) + "."));

				int expGiven = Integer.parseInt(splitServerMessage[2]);
				// Panels are refreshed on a failed attempt only when exp was gained.
				if (expGiven > 0) {
					boolean skipExp = Boolean.parseBoolean(splitServerMessage[3]);

					if (!skipExp) {
						addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
								" " + GetStringByName("skills_" + skillName.toLowerCase()) + " - " + expGiven);
					}

					// Visible panels are redrawn to show the new exp and items. Resetting the
					// asked flag lets the panel request fresh data again.
					if (SkillsPanel.isViewVisible) {
						GameActivity.skillsPanel.RepaintSkills();
						SkillsPanel.isViewVisible = true;
						GameActivity.askedForSkills = false;
					}

					if (BackpackPanel.isViewVisible) {
						GameActivity.backpackPanel.RepaintBackpack();
						BackpackPanel.isViewVisible = true;
						GameActivity.askedForBackpack = false;
					}
				}
			}
		} else {
			int expGiven = Integer.parseInt(splitServerMessage[2]);
			boolean skipExp = Boolean.parseBoolean(splitServerMessage[3]);

			if (!skipExp) {
				addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
						" " + GetStringByName("skills_" + skillName.toLowerCase()) + " - " + expGiven);
			}

			if (SkillsPanel.isViewVisible) {
				GameActivity.skillsPanel.RepaintSkills();
				SkillsPanel.isViewVisible = true;
				GameActivity.askedForSkills = false;
			}

			if (BackpackPanel.isViewVisible) {
				GameActivity.backpackPanel.RepaintBackpack();
				BackpackPanel.isViewVisible = true;
				GameActivity.askedForBackpack = false;
			}

			// Planting replies carry no gained items, so they get no item lines.
			if (!skillName.equals("Planting")) {
				// Success fields are pairs starting at index 4, after flag, skill, exp and skip
				// flag. A length of 8 gives (8 - 4) / 2 = 2 pairs, at 4/5 and 6/7; a stray odd
				// field at the end is dropped by the integer division.
				int gainedAmountsAndTiersSize = (splitServerMessage.length - 4) / 2;
				for (int i = 0; i < gainedAmountsAndTiersSize; i++) {
					String gainedAmountAndTier = GetStringById(R.string.tradeskills_success_text)
							+ " [" + splitServerMessage[(i * 2) + 4] + "] "
							+ splitServerMessage[(i * 2) + 5] + ".";

					addToChatList("game", 0, gainedAmountAndTier);
				}
			}
		}

		if (CraftingPanel.autoCraftOn &&
				!CraftingPanel.autoCraftSendToServerCall.equals("") &&
				(skillName.equals("Alchemy") || skillName.equals("Blacksmithing") ||
						skillName.equals("Carpentry") || skillName.equals("Cooking") ||
						skillName.equals("Tailoring"))) {

			// Only row 0 of the ingredient arrays is checked, bounded by the first recorded
			// ingredient count. Any ingredient short stops auto-craft, and it stays off for the
			// rest of this call.
			for (int i = 0; i < CraftingPanel.craftingRecipeIngredientsLength.get(0); i++) {
				if (CraftingPanel.ingredientsHave[0][i] < CraftingPanel.ingredientsNeed[0][i]) {
					CraftingPanel.autoCraftOn = false;
					CraftingPanel.autoCraftSendToServerCall = "";
				}
			}

			// A full backpack also ends auto-craft, so the next request is never sent with nowhere
			// to put the result.
			if (!GameActivity.isBackpackSlotAvailible()) {
				CraftingPanel.autoCraftOn = false;
				CraftingPanel.autoCraftSendToServerCall = "";
			}

			if (CraftingPanel.autoCraftOn &&
					!CraftingPanel.autoCraftSendToServerCall.equals("")) {
				// Has Resources
				for (int i = 0; i < CraftingPanel.craftingRecipeIngredientsLength.get(0); i++) {
					if (CraftingPanel.ingredientsHave[0][i] >= CraftingPanel.ingredientsNeed[0][i]) {
						CraftingPanel.ingredientsHave[0][i] =
								CraftingPanel.ingredientsHave[0][i] - CraftingPanel.ingredientsNeed[0][i];
					}
				}

				// Each crafting reply sends the next request, so auto-craft keeps going until a
				// check above clears the call string.
				new SendToServerAsyncTask().execute(CraftingPanel.autoCraftSendToServerCall);
			}
		}

		// An empty call string means auto-gather is off. It is cleared here on a full backpack,
		// and in useTradeskillItem on "NoResourcesLeft".
		if (!CraftingPanel.autoGatherSendToServerCall.equals("") &&
				(skillName.equals("Fishing") || skillName.equals("Foraging") ||
						skillName.equals("Lumberjacking") || skillName.equals("Mining"))) {
			if (!GameActivity.isBackpackSlotAvailible()) {
				CraftingPanel.autoGatherSendToServerCall = "";
			}

			if (!CraftingPanel.autoGatherSendToServerCall.equals("")) {
				try {
					// This blocks the receiving thread for 25 ms before the next gather request.
					// An interrupt is only printed, and the request is still sent.
					Thread.sleep(25);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				new SendToServerAsyncTask().execute(CraftingPanel.autoGatherSendToServerCall);
			}
		}
	}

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
        // steps stay together. The pointer is a view, so it is changed on the UI thread.
        GameActivity.inAttackMode = false;

        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                ((ImageView) GameActivity.gameui.findViewById(R.id.gameui_pointer_button)).setImageResource(R.drawable.ic_pointer_attack_off);
            }
        });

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

    /*
     * Each handler takes the parameters of one command as a string array and writes the result into
     * static state on GameActivity and MapImageView, usually followed by a redraw.
     */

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

  /*
   * Handlers for server commands. Each one receives the command's fields as positional strings.
   */

  /**
   * The field layout depends on strings[0]. "heal" and the final else branch read fields 1 to 6.
   * "tradeskill" and "levelup" put a subtype at index 1, which shifts the rest to indices 2 to 7.
   * Coordinates arrive as "x,y". A field without a comma throws ArrayIndexOutOfBoundsException,
   * and a non-numeric part throws NumberFormatException.
   */
  private void onScreenPaint(final String[] strings) {
    String actionBy = strings[0];

    if (actionBy.equals("heal")) {
        String actionFrom = strings[1];
        String actionTo = strings[2];
        String attackerWeaponType = strings[3];
        int damageAmount = Integer.parseInt(strings[4]);
        String elementalType = strings[5];
        int elementalDamageAmount = Integer.parseInt(strings[6]);
   
        OnScreenHit osp = new OnScreenHit()
        .setFrameCount(0)
        .setFrameTotal(7)
        .setFilename("nonefornow")
        .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
        .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
        .setEndX(Integer.parseInt(actionTo.split(",")[0]))
        .setEndY(Integer.parseInt(actionTo.split(",")[1]))
        .setWeaponClassOrSpellName("healing")
        .setHitAmount(damageAmount) 
        .setElemType("healing")
        .setElemHitAmount(elementalDamageAmount);

        GameActivity.LoggerWrite("i", "MyCommandReceiver", "onScreenPaint: healAmount: " + damageAmount);
        
        // The counter is atomic, so each paint gets its own id. The entry is stored in the table
        // before the id is registered, so the registered id always has an entry behind it.
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        MapImageView.stationaryOnScreenPaintHashTable.put(id,osp);
        MapImageView.addStationaryOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString());      
        
    } else if (actionBy.equals("tradeskill")) {
      String tradeskillType = strings[1];
      String actionFrom = strings[2];
      String actionTo = strings[3];
      String attackerWeaponType = strings[4];
      String damageAmount = strings[5];
      String elementalType = strings[6];
      String elementalDamageAmount = strings[7];
      // Tradeskill paints last 40 frames and carry zero hit amounts. The tradeskill type is passed
      // as the element type.
      OnScreenHit osp = new OnScreenHit()
        .setFrameCount(0)
        .setFrameTotal(40)
        .setFilename("nonefornow")
        .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
        .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
        .setEndX(Integer.parseInt(actionTo.split(",")[0]))
        .setEndY(Integer.parseInt(actionTo.split(",")[1]))
        .setWeaponClassOrSpellName("tradeskill")
        .setHitAmount(0)
        .setElemType(tradeskillType)
        .setElemHitAmount(0);
        
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        MapImageView.stationaryOnScreenPaintHashTable.put(id,osp);
        MapImageView.addStationaryOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString()); 
       
    } else if (actionBy.equals("levelup")) {
      String levelUpType = strings[1];
      String actionFrom = strings[2];
      String actionTo = strings[3];
      String attackerWeaponType = strings[4];
      String damageAmount = strings[5];
      String elementalType = strings[6];
      String elementalDamageAmount = strings[7];
      // Only "major" (30 frames) and "minor" (20 frames) set a length. Any other level-up type
      // paints with a frame total of 0.
      int levelUpFrameTotal = 0;

      if (levelUpType.equals("major")) {
        levelUpFrameTotal = 30;
      } else if (levelUpType.equals("minor")) {
        levelUpFrameTotal = 20;
      }

      OnScreenHit osp = new OnScreenHit()
        .setFrameCount(0)
        .setFrameTotal(levelUpFrameTotal)
        .setFilename("nonefornow")
        .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
        .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
        .setEndX(Integer.parseInt(actionTo.split(",")[0]))
        .setEndY(Integer.parseInt(actionTo.split(",")[1]))
        .setWeaponClassOrSpellName("levelup")
        .setHitAmount(0)
        .setElemType(levelUpType)
        .setElemHitAmount(0);
        
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        MapImageView.stationaryOnScreenPaintHashTable.put(id,osp);
        MapImageView.addStationaryOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString()); 

    } else {
      // The damage numbers are parsed for every action not handled above, including "mele" and
      // unmatched names. A malformed number therefore throws even when nothing would be painted.
      String actionFrom = strings[1];
      String actionTo = strings[2];
      String attackerWeaponType = strings[3];
      int damageAmount = Integer.parseInt(strings[4]);
      String elementalType = strings[5];
      int elementalDamageAmount = Integer.parseInt(strings[6]);

      if (actionBy.equals("default") ||
          actionBy.equals("block")) {
        // If damage is positive and the weapon type is not listed, the prefix stays unset unless
        // the elemental or block rule below replaces it.
        String spritePrefix = "";

        if (damageAmount > 0) {
          if (attackerWeaponType.equals("Axes")) {
            spritePrefix = "res/images/gui/gui_damage_axes";
          } else if (attackerWeaponType.equals("Blunts")) {
            spritePrefix = "res/images/gui/gui_damage_blunts";
          } else if (attackerWeaponType.equals("Bows")) {
            spritePrefix = "res/images/gui/gui_damage_bows";
          } else if (attackerWeaponType.equals("Crossbows")) {
            spritePrefix = "res/images/gui/gui_damage_crossbows";
          } else if (attackerWeaponType.equals("Daggers")) {
            spritePrefix = "res/images/gui/gui_damage_daggers";
          } else if (attackerWeaponType.equals("Polearms")) {
            spritePrefix = "res/images/gui/gui_damage_polearms";
          } else if (attackerWeaponType.equals("Swords")) {
            spritePrefix = "res/images/gui/gui_damage_swords";
          } else if (attackerWeaponType.equals("Wands")) {
            spritePrefix = "res/images/gui/gui_damage_wands";
          } else if (attackerWeaponType.equals("None")) {
          	spritePrefix = "res/images/gui/gui_damage_hit";
          }
        } else {
          // Zero or negative damage always selects the miss sprite before the elemental and block
          // rules are applied.
          spritePrefix = "res/images/gui/gui_damage_miss";
        }

        // Elemental damage overrides the weapon sprite
        if (elementalDamageAmount > 0) {
          // This check also runs when damage is zero, so an elemental hit replaces the miss
          // sprite. An unlisted element keeps whatever sprite the weapon check chose.
          if (elementalType.equals("Holy")) {
            spritePrefix = "res/images/gui/gui_damage_holy";
          } else if (elementalType.equals("Dark")) {
            spritePrefix = "res/images/gui/gui_damage_dark";
          } else if (elementalType.equals("Earth")) {
            spritePrefix = "res/images/gui/gui_damage_earth";
          } else if (elementalType.equals("Wind")) {
            spritePrefix = "res/images/gui/gui_damage_wind";
          } else if (elementalType.equals("Fire")) {
            spritePrefix = "res/images/gui/gui_damage_fire";
          } else if (elementalType.equals("Water")) {
            spritePrefix = "res/images/gui/gui_damage_water";
          }
        }

        // This runs after the weapon and elemental checks, so the block sprite overrides both of
        // them.
        if (actionBy.equals("block")) {
        	spritePrefix = "res/images/gui/gui_damage_blocking";
        }

        OnScreenHit osp = new OnScreenHit()
          .setFrameCount(0)
          .setFrameTotal(7)
          .setFilename(spritePrefix)
          .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
          .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
          .setEndX(Integer.parseInt(actionTo.split(",")[0]))
          .setEndY(Integer.parseInt(actionTo.split(",")[1]))
          .setWeaponClassOrSpellName(attackerWeaponType)
          .setHitAmount(damageAmount) 
          .setElemType(elementalType)
          .setElemHitAmount(elementalDamageAmount);
        
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        MapImageView.stationaryOnScreenPaintHashTable.put(id,osp);
        MapImageView.addStationaryOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString());
      } else if (actionBy.equals("mele")) {
        // Melee hits are not painted
      } else if (actionBy.equals("spell")) {
        String spell = attackerWeaponType;

        // Spells use a fixed filename, and the weapon field carries the spell name.
        OnScreenHit osp = new OnScreenHit()
          .setFrameCount(0)
          .setFrameTotal(7)
          .setFilename("spell")
          .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
          .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
          .setEndX(Integer.parseInt(actionTo.split(",")[0]))
          .setEndY(Integer.parseInt(actionTo.split(",")[1]))
          .setWeaponClassOrSpellName(spell)
          .setHitAmount(damageAmount) 
          .setElemType(elementalType)
          .setElemHitAmount(elementalDamageAmount);
        
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        MapImageView.stationaryOnScreenPaintHashTable.put(id,osp);
        MapImageView.addStationaryOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString());
      } else if (actionBy.equals("bow")) {
        // This is a complete image path, not a prefix like those used for hit sprites.
        String arrowPrefix = "res/images/gui/gui_arrows_shoot.png";
        // Projectiles go to the moving paint table
        OnScreenHit osp = new OnScreenHit()
          .setFrameCount(0)
          .setFrameTotal(10)
          .setFilename(arrowPrefix)
          .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
          .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
          .setEndX(Integer.parseInt(actionTo.split(",")[0]))
          .setEndY(Integer.parseInt(actionTo.split(",")[1]))
          .setWeaponClassOrSpellName(attackerWeaponType)
          .setHitAmount(damageAmount) 
          .setElemType(elementalType)
          .setElemHitAmount(elementalDamageAmount);
        
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        // Bow and crossbow shots go into the motion table, not the stationary one.
        MapImageView.motionOnScreenPaintHashTable.put(id,osp);
        MapImageView.addMotionOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString());
      } else if (actionBy.equals("crossbow")) {
      	// This matches the bow branch except for the bolt image.
      	String arrowPrefix = "res/images/gui/gui_bolts_shoot.png";
      	
      	OnScreenHit osp = new OnScreenHit()
      		.setFrameCount(0)
      		.setFrameTotal(10)
      		.setFilename(arrowPrefix)
      		.setStartX(Integer.parseInt(actionFrom.split(",")[0]))
      		.setStartY(Integer.parseInt(actionFrom.split(",")[1]))
      		.setEndX(Integer.parseInt(actionTo.split(",")[0]))
      		.setEndY(Integer.parseInt(actionTo.split(",")[1]))
      		.setWeaponClassOrSpellName(attackerWeaponType)
      	.setHitAmount(damageAmount) 
      	.setElemType(elementalType)
      	.setElemHitAmount(elementalDamageAmount);
      
      	int id = MapImageView.onScreenPaintId.incrementAndGet();
      	MapImageView.motionOnScreenPaintHashTable.put(id,osp);
      	MapImageView.addMotionOnScreenPaint(id);
      	GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString());
      }
    }
  }
  /**
   * "LEVEL" produces "<text> N!". Any other stat produces "<text> N (stat)!". For example,
   * {"Strength", "12"} gives "<text> 12 (Strength)!". The same text goes to a toast and to chat.
   */
  private void lvledUp(final String[] strings) {
    String lvlledUpStat = strings[0];
    String lvlledUpLevel = strings[1];
    String lvlledUpText = "";

    if (lvlledUpStat.equals("LEVEL")) {
      lvlledUpText = GetStringById(R.string.myclient_lvlup_text) + " " + lvlledUpLevel + "!"; }
    else {
      lvlledUpText = GetStringById(R.string.myclient_lvlup_text) + " " + lvlledUpLevel + " (" + lvlledUpStat + ")!";
    }

    GameActivity.ShowLongToast(lvlledUpText);
    addToChatList("server", 0, lvlledUpText);
  }
  
  private void playerMessageQueue(final String[] strings) {
    // "empty" in the first slot means there are no queued messages. Otherwise the header is
    // written both before and after the entries, so it frames them in chat.
    if (!strings[0].equals("empty")) {
      String messageHeader = GetStringById(R.string.myclient_messagequeue_text);
      addToChatList("mail", 0, messageHeader);
      String messageDetail;

      for (String s : strings) {
        // Each entry is "key-param1-param2-..."
        String[] partial = s.split("-");
        messageDetail = GetStringByName(partial[0]);
        // Java's split drops trailing empty strings. So "key" gives no parameters, "key-a-b" gives
        // ["a", "b"], and "key-a--" gives ["a"]. A parameter that itself contains '-' arrives as
        // two parameters.
        String[] params = new String[partial.length - 1];

        for (int i = 0; i < (partial.length - 1); i++) {
          params[i] = partial[i + 1];
        } 

        messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
        addToChatList("mail", 0, messageDetail);
      }
      addToChatList("mail", 0, messageHeader);
    }
  }
  
  private void mailboxMessageInfo(final String[] strings) {
    // "empty" in the first slot suppresses both notices.
    if (!strings[0].equals("empty")) {
      boolean hasNew = false;
      boolean hasClam = false;
      String messageDetail;

      for (String s : strings) {
        // The flags make sure each notice is added at most once, however many "unread" or
        // "unclaimed" entries arrive.
        if (s.equals("unread") && !hasNew) {
          hasNew = true;
          messageDetail = GetStringById(R.string.myclient_new_mail_text);
          addToChatList("mail", 0, messageDetail);
        }
        
        if (s.equals("unclaimed") && !hasClam) {
          hasClam = true;
          messageDetail = GetStringById(R.string.myclient_unclaimed_packages_text);
          addToChatList("mail", 0, messageDetail);
        }
      }
    }
  }
  /**
   * Unlike the key-first handlers, every '-' part becomes a parameter, and the text comes from a
   * fixed string resource. For example, "a-b" gives the parameters ["a", "b"].
   */
  private void holidayActive(final String[] strings) {
    String mobDeathLog = GetStringById(R.string.myclient_holiday_active);
    String[] partial = (strings[0]).split("-");
    String[] params = new String[partial.length];

    for (int i = 0; i < partial.length; i++) {
      params[i] = partial[i];
    } 

    mobDeathLog = replaceDynamicQuestLootGuildGMDEVValuesOrderless(mobDeathLog,params);
    addToChatList("server", 0, mobDeathLog);
  }

  private void teleportItem(final String[] strings) {
    if (strings[0].equals("true")) {
      addToChatList("server", 0,
          GetStringById(R.string.use_teleport_success).replace("[TELEPORT_LOCATION]",strings[1].split("=")[1]));
    } else if (strings[0].equals("false")) {
      // Failure text is looked up by suffixing the reason code. A first field other than "true" or
      // "false" does nothing.
      addToChatList("server", 0,
          GetStringByName("use_teleport_failure_" + strings[1]));
    }
  }

  /**
   * On success, strings[1] is "key-param-...". It is resolved to text with its parameters and
   * shown in chat. On failure, strings[1] is a reason code shown as a toast.
   */
  private void teleport(final String[] strings) {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_teleport_error_" + strings[1]));
    }
  }

  private void teleported(final String[] strings) {
    String messageDetail;
    String partialX = strings[0];
    String[] partialY = partialX.split("-");
    messageDetail = GetStringByName(partialY[0]);
    String[] params = new String[partialY.length - 1];
    
    for (int i = 0; i < (partialY.length - 1); i++) {
      params[i] = partialY[i + 1];
    } 
    
    // Open windows are closed before the arrival message is added to chat.
    GameActivity.closeWindowsForWalkingOrDeath();
    messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
    addToChatList("server", 0, messageDetail);
  }

  private void summon(final String[] strings) {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      // Summon failures reuse the teleport error key prefix.
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_teleport_error_" + strings[1]));
    }
  }

  private void summoned(final String[] strings) {
    String messageDetail;
    String partialX = strings[0];
    String[] partialY = partialX.split("-");
    messageDetail = GetStringByName(partialY[0]);
    String[] params = new String[partialY.length - 1];
    
    for (int i = 0; i < (partialY.length - 1); i++) {
      params[i] = partialY[i + 1];
    } 
    
    // Open windows are closed before the arrival message is added to chat, as in teleported.
    GameActivity.closeWindowsForWalkingOrDeath();
    messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
    addToChatList("server", 0, messageDetail);
  }

  private void warpTo(final String[] strings) {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      // Warp failures also reuse the teleport error key prefix.
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_teleport_error_" + strings[1]));
    }
  }

  private void ban(final String[] strings)  {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      // Ban and kick failures share the players error key prefix.
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_players_error_" + strings[1]));
    }
  }

  private void banned(final String[] strings) {
    // strings[0] is "key-param-...". The key selects the text, and the remaining parts fill it in.
    String messageDetail = GetStringByName(strings[0].split("-")[0]);

    String[] partialX = strings[0].split("-");
    String[] params = new String[partialX.length - 1];

    for (int i = 0; i < (partialX.length - 1); i++) {
      params[i] = partialX[i+1];
    }

    messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
    GameActivity.ShowLongToast(messageDetail);
    ShowPopupWindow_CharacterKicked(GetStringById(R.string.myclient_gmdev_banned_title),
        messageDetail, GetStringById(R.string.general_popup_button_ok), "n");
    // This is set after the popup is requested, and it is set on every call.
    gotKicked = true;
  }

  private void kick(final String[] strings)  {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY;
      partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_players_error_" + strings[1]));
    }
  }

  private void kicked(final String[] strings)  {
    // A '-' marks a key with parameters. Without one, only the exact keys listed below show a
    // popup.
    if (strings[0].contains("-")) {
      String messageDetail = GetStringByName(strings[0].split("-")[0]);

      String[] partialX = strings[0].split("-");
      String[] params = new String[partialX.length - 1];

      for (int i = 0; i < (partialX.length - 1); i++) {
        params[i] = partialX[i + 1];
      }

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.characterselection_kicked_title), messageDetail, GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("character_inactivity_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("character_already_loggedin_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("myclient_inactivity_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("myclient_already_loggedin_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("myclient_connection_lost")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("myclient_speedhack_kick_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("myclient_dos_kick_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    }
    // This is set even when strings[0] matched no branch above and no popup was shown.
    gotKicked = true;
  }

  private void spawnNPCMonster(final String[] strings) {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);

      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_spawn_spawnnpcmonster_error_" + strings[1]));
    }
  }

  private void switchLevel(final String[] strings) {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_misc_switchlevel_error_" + strings[1]));
    }
  }

  private void switchedLevel(final String[] strings) {
    // This uses the same key-param layout as banned but only writes the result to chat.
    String messageDetail = GetStringByName(strings[0].split("-")[0]);

    String[] partialX = strings[0].split("-");
    String[] params = new String[partialX.length - 1];

    for (int i = 0; i < (partialX.length - 1); i++) {
      params[i] = partialX[i + 1];
    }

    messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
    addToChatList("server", 0, messageDetail);
  }

    /*
     * Handlers for replies to settings, GM and shop requests, chat, shutdown notices and the
     * character switch. Each one's argument layout is in the comment above it. A "<key>" is a
     * string resource name, optionally followed by "-[X]=value" parts that replace [X] in its text.
     */

    // autoPickupToggle@<Gold|Loot>|<on|off>
    private void autoPickupToggle(String[] arguments) {
        // The preference is saved when it is changed, so the reply is only confirmed in chat.
        addToChatList("game", 0, GetStringById(R.string.myclient_autopickup_toggle_text)
                .replace("[PICKUP_TYPE]", arguments[0]).replace("[PICKUP_STATE]", arguments[1]));
    }

    // invisibilityToggle@<on|off>
    private void invisibilityToggle(String[] arguments) {
        MapImageView.insibilityEnabled = arguments[0].equals("on");
        // The fog drawn over an invisible player is part of the image view pool, so the pool is
        // rebuilt.
        clearAndReaddViewsToMapImageView();
    }

    // holidayToggle@<Christmas|StPaddys|Valentines|Easter|JulyFourth|Halloween|Thanksgiving>|<on|off>
    private void holidayToggle(String[] arguments) {
        // Only the flag changes; the Events tab shows it the next time it is drawn.
        boolean enabled = arguments[1].equals("on");
        if (arguments[0].equals("Christmas")) {
            GMDEVControlPanel.holidayChristmasEnabled = enabled;
        } else if (arguments[0].equals("StPaddys")) {
            GMDEVControlPanel.holidayStPaddysEnabled = enabled;
        } else if (arguments[0].equals("Valentines")) {
            GMDEVControlPanel.holidayValentinesEnabled = enabled;
        } else if (arguments[0].equals("Easter")) {
            GMDEVControlPanel.holidayEasterEnabled = enabled;
        } else if (arguments[0].equals("JulyFourth")) {
            GMDEVControlPanel.holidayJulyFourthEnabled = enabled;
        } else if (arguments[0].equals("Halloween")) {
            GMDEVControlPanel.holidayHalloweenEnabled = enabled;
        } else if (arguments[0].equals("Thanksgiving")) {
            GMDEVControlPanel.holidayThanksgivingEnabled = enabled;
        }
    }

    // shutdown@true|<key>[-[X]=value...] or shutdown@false|<code> (gmdevcontrolframe_system_error_<code>)
    private void shutdown(String[] arguments) {
        if (arguments[0].equals("true")) {
            // The key holds no '=', so the replacement skips it and applies only the parameters.
            String[] partial = arguments[1].split("-");
            addToChatList("server", 0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(GetStringByName(partial[0]), partial));
        } else if (arguments[0].equals("false")) {
            GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_system_error_" + arguments[1]));
        }
    }

    // serverShutdown@now (the argument is not read)
    private void serverShutdown(String[] arguments) {
        // The same notice as a lost connection; its OK button closes the game. Setting gotKicked
        // ends the receive loop, so the closed connection does not show a second popup.
        GameActivity.ShowLongToast(GetStringById(R.string.myclient_server_shutdown));
        ShowPopupWindow_ConnectionIssue(GetStringById(R.string.general_error), GetStringById(R.string.myclient_server_shutdown), GetStringById(R.string.general_popup_button_ok), "n");
        gotKicked = true;
    }

    // serverShutdownMessage@<key>[-[X]=value...]
    private void serverShutdownMessage(String[] arguments) {
        String[] partial = arguments[0].split("-");
        String message = replaceDynamicQuestLootGuildGMDEVValuesOrderless(GetStringByName(partial[0]), partial);
        addToChatList("server", 0, message);
        GameActivity.ShowLongToast(message);
    }

    // shopBuyWindowPurchase@true|<quantity>|<itemName> or shopBuyWindowPurchase@false|<reason> (shopframe_failure_<reason>)
    private void shopBuyWindowPurchase(String[] arguments) {
        if (arguments[0].equals("true")) {
            addToChatList("server", 0, GetStringById(R.string.shopframe_buy_success_text)
                    .replace("[QUANTITY]", arguments[1]).replace("[WAI_NAME]", arguments[2]));
            // The backpack reply stores the new contents and asks again for the open sell list.
            new SendToServerAsyncTask().execute("backpackWindow");
        } else if (arguments[0].equals("false")) {
            GameActivity.ShowLongToast(GetStringByName("shopframe_failure_" + arguments[1]));
        }
    }

    // shopSellWindowSale@true|<quantity>|<itemName> or shopSellWindowSale@false|<reason> (shopframe_failure_<reason>)
    private void shopSellWindowSale(String[] arguments) {
        if (arguments[0].equals("true")) {
            addToChatList("server", 0, GetStringById(R.string.shopframe_sell_success_text)
                    .replace("[QUANTITY]", arguments[1]).replace("[WAI_NAME]", arguments[2]));
            new SendToServerAsyncTask().execute("backpackWindow");
        } else if (arguments[0].equals("false")) {
            GameActivity.ShowLongToast(GetStringByName("shopframe_failure_" + arguments[1]));
        }
    }

    // shopTradesWindowTrade@true|<itemName> or shopTradesWindowTrade@false|<reason> (shopframe_failure_<reason>)
    private void shopTradesWindowTrade(String[] arguments) {
        if (arguments[0].equals("true")) {
            addToChatList("server", 0, GetStringById(R.string.shoptradesframe_trade_success_text)
                    .replace("[WAI_NAME]", arguments[1]));
            new SendToServerAsyncTask().execute("backpackWindow");
        } else if (arguments[0].equals("false")) {
            GameActivity.ShowLongToast(GetStringByName("shopframe_failure_" + arguments[1]));
        }
    }

    // premiumShopBuyWindowPurchase@true|<quantity>|<itemName> or premiumShopBuyWindowPurchase@false|<reason> (shopframe_failure_<reason>)
    private void premiumShopBuyWindowPurchase(String[] arguments) {
        // Told and refreshed like a purchase in a shop.
        shopBuyWindowPurchase(arguments);
    }

    // researchMessage@<key>[-[X]=value...]
    private void researchMessage(String[] arguments) {
        String[] partial = arguments[0].split("-");
        addToChatList("server", 0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(GetStringByName(partial[0]), partial));
    }

    // changeProtectLevel@true|<level> or changeProtectLevel@false|<code> (gmdevcontrolframe_system_error_<code>)
    private void changeProtectLevel(String[] arguments) {
        if (arguments[0].equals("true")) {
            // The System tab shows the stored level the next time it is drawn.
            GMDEVControlPanel.protectLevel = Integer.parseInt(arguments[1]);
        } else if (arguments[0].equals("false")) {
            GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_system_error_" + arguments[1]));
        }
    }

    // protectLevelMessage@<key>[-[X]=value...]
    private void protectLevelMessage(String[] arguments) {
        String[] partial = arguments[0].split("-");
        addToChatList("server", 0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(GetStringByName(partial[0]), partial));
    }

    // spawnGate@<key>[-[X]=value...]
    private void spawnGate(String[] arguments) {
        String[] partial = arguments[0].split("-");
        addToChatList("server", 0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(GetStringByName(partial[0]), partial));
    }

    // generalChat@<sender>|<message>
    private void generalChat(String[] arguments) {
        // Shown as "<sender>: <message>" with the sender in bold; addToChatList picks the _SELF
        // colour when the sender is this character.
        addToChatList("general", arguments[0].length(), arguments[0] + ": " + arguments[1]);
    }

    // whisperChat@<sender>|<message>
    private void whisperChat(String[] arguments) {
        addToChatList("whisper", arguments[0].length(), arguments[0] + ": " + arguments[1]);
    }

    // guildChat@<sender>|<message>
    private void guildChat(String[] arguments) {
        addToChatList("guild", arguments[0].length(), arguments[0] + ": " + arguments[1]);
    }

    // globalChat@<sender>|<message>
    private void globalChat(String[] arguments) {
        addToChatList("global", arguments[0].length(), arguments[0] + ": " + arguments[1]);
    }

    // switchCharacter@true
    private void switchCharacter(String[] arguments) {
        if (arguments[0].equals("true")) {
            // The cleanup resets the game state, closes the panels and asks for the character
            // list. activeActivity stays "Game", so the getCharacters reply builds the selection
            // screen in the game activity, whose exit popup then drops the Switch button.
            GameActivity.switchCharacterCleanup();
        }
    }

    // logonoffMessages@<key>[-[X]=value...]|<key>[-[X]=value...]...
    private void logonoffMessages(String[] arguments) {
        // One chat line per argument.
        for (String s : arguments) {
            String[] partial = s.split("-");
            addToChatList("server", 0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(GetStringByName(partial[0]), partial));
        }
    }

	/** Adds a message to the chat queue (max 50) and re-renders the last chat lines on the game UI. */
	public static void addToChatListQueue(final SpannableStringBuilder message){
		// Caps the queue at 50 by dropping the oldest message before the new one is added.
		if (ChatPanel.chatListQueue.size() >= 50){
			ChatPanel.chatListQueue.poll();
		}
		
		ChatPanel.chatListQueue.add(message);
		
		GetActiveActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if (ChatPanel.isViewVisible){
					GameActivity.chatPanel.RepaintChat();
				}
				
				if (GameActivity.gameui != null){
					TextView chat = (TextView)GameActivity.gameui.findViewById(R.id.gameui_chat_textview);
					
					chat.setText("");
					// This default of 6 has to match the one used in checkChatListDisplaySize, or
					// the shown text and the view height disagree.
					int lines = GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_chat_lines_amount_key), 6);
					
					int i = 0;
					if(ChatPanel.chatListQueue.size() >= lines){
						for (; i < lines; i++){
							if(i != 0)
								chat.append("\n");
							chat.append(ChatPanel.chatListQueue.get(ChatPanel.chatListQueue.size()-lines+i));
						}
					}else{
						for(Iterator<SpannableStringBuilder> it = ChatPanel.chatListQueue.iterator(); it.hasNext() ;i++){
							if(i != 0)
								chat.append("\n");
							chat.append(it.next());
						}
					}
				}
			}
		});
	}
	
	/** Colors a chat message by its type, bolds its first characters and queues it for display. */
	public void addToChatList(final String type, final int characterNameLength, final String message){
		// Only "game" messages are ever dropped here, and only while grey-message filtering is on;
		// every other type always goes through.
		if(type.equals("game") && (!type.equals("game") || GameActivity.IsFilteringGreyMessages())){
			return;
		}
		
		checkChatListDisplaySize();
		
		if (GameActivity.gameui != null){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					SpannableStringBuilder str = new SpannableStringBuilder("");
					str.append(message);

					if(type.equals("general")){
						if(message.startsWith(GameActivity.characterName)){
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GENERAL_SELF)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GENERAL)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if(type.equals("whisper")){
						if(message.startsWith(GameActivity.characterName)){
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_WHISPER_SELF)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_WHISPER)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if(type.equals("guild")){
						if(message.startsWith(GameActivity.characterName)){
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GUILD_SELF)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GUILD)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if(type.equals("global")){
						// The length check keeps both substring calls in range. Messages beginning
						// "DEV " or "GM " get the server color even when sent by this character.
						if(message.length() > 4 && (message.substring(0, 4).equals("DEV ") || message.substring(0, 3).equals("GM "))){
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_SERVER)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else if(message.startsWith(GameActivity.characterName)){
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GLOBAL_SELF)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GLOBAL)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if(type.equals("game")){
						str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GAME)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if(type.equals("server")){
						str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_SERVER)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if(type.equals("mail")){
						str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_MAIL)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if(type.equals("quests")){
						str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_QUESTS)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					// Bolds the first characterNameLength characters. The value must not exceed
					// the message length, or setSpan throws. The span's end is exclusive, so the
					// lines appended after this one in the chat views are not bold too.
					str.setSpan(new StyleSpan(Typeface.BOLD),0 , characterNameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					addToChatListQueue(str);
				}
			});
		}
	}
	
	/** Applies the preferred number of chat lines and chat font size to the game UI chat view. */
	public void checkChatListDisplaySize(){
		if (GameActivity.gameui != null){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					TextView chat = (TextView)GameActivity.gameui.findViewById(R.id.gameui_chat_textview);
					chat.setLines(GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_chat_lines_amount_key), 6));
					chat.setTextSize(GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_chat_font_size_key), 9));
				}
			});
		}
	}
	
    /**
     * Adds a line to the hit-info list (max 50) and redraws the hit-info view. The list holds plain
     * strings, so each line is kept as "type|boldLength|text" and coloured when it is drawn.
     */
    public void addToHitInfoList(final String type, final int characterNameLength, final String message) {
        if (GameActivity.gameui != null) {
            GetActiveActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MapImageView.hitInfoList.size() >= 50) {
                        MapImageView.hitInfoList.remove(0);
                    }
                    MapImageView.hitInfoList.add(type + "|" + characterNameLength + "|" + message);
                    redrawHitInfoList();
                }
            });
        }
    }

    /**
     * Applies the preferred number of hit-info lines and hit-info font size to the game UI view.
     * The font size default is 9, as in GameActivity.onResume and the 9-15 picker.
     */
    public void checkHitInfoListDisplaySize() {
        if (GameActivity.gameui != null) {
            GetActiveActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView hitInfo = (TextView) GameActivity.gameui.findViewById(R.id.gameui_hitinfo_textview);
                    hitInfo.setLines(GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_hit_info_lines_amount_key), 4));
                    hitInfo.setTextSize(GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_hit_info_font_size_key), 9));
                }
            });
        }
    }

    /**
     * Shows the last hit-info lines, as many as the preferred line count, each coloured by its type:
     * E exp, H heal, D damage dealt, R damage received. The first boldLength characters are bold.
     */
    public void redrawHitInfoList() {
        if (GameActivity.gameui != null) {
            GetActiveActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView hitInfo = (TextView) GameActivity.gameui.findViewById(R.id.gameui_hitinfo_textview);
                    hitInfo.setText("");
                    int lines = GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_hit_info_lines_amount_key), 4);
                    int first = Math.max(0, MapImageView.hitInfoList.size() - lines);

                    for (int i = first; i < MapImageView.hitInfoList.size(); i++) {
                        if (i != first) {
                            hitInfo.append("\n");
                        }
                        // The limit of 3 keeps any '|' inside the text.
                        String[] entry = MapImageView.hitInfoList.get(i).split("\\|", 3);
                        int color = R.color.THEME_LIGHT_TEXT;
                        if (entry[0].equals("E")) {
                            color = R.color.THEME_MANA;
                        } else if (entry[0].equals("H")) {
                            color = R.color.THEME_ELEMENTAL_HOLY;
                        } else if (entry[0].equals("D")) {
                            color = R.color.THEME_GOOD_COLOR_TEXT;
                        } else if (entry[0].equals("R")) {
                            color = R.color.THEME_BAD_COLOR_TEXT;
                        }
                        SpannableStringBuilder str = new SpannableStringBuilder(entry[2]);
                        str.setSpan(new ForegroundColorSpan(GetColorById(color)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, Integer.parseInt(entry[1]), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        hitInfo.append(str);
                    }
                }
            });
        }
    }

	/** Removes every view except the map, lighting and game UI views, then re-adds the image view pool and the text overlay. */
	public static void clearAndReaddViewsToMapImageView(){
		if(GameActivity.gameActivityRelativeLayout != null){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					int leadActivityChildCount = GameActivity.gameActivityRelativeLayout.getChildCount();
					
					// Removing a child shifts the later children down one index, so a single pass
					// can skip the view right after a removed one; the outer loop repeats until
					// only the three kept views remain.
					while (leadActivityChildCount > 3){
						for (int activityChildElement = 0; activityChildElement < GameActivity.gameActivityRelativeLayout.getChildCount(); activityChildElement++){
							View activityChild = GameActivity.gameActivityRelativeLayout.getChildAt(activityChildElement);
							if (activityChild.getTag(R.id.TAG_ID).equals("mapImageView")){
							}else if(activityChild.getTag(R.id.TAG_ID).equals("gamePanelLightingImageImageView")){
							}else if(activityChild.getTag(R.id.TAG_ID).equals("gameui")){
							}else{
								GameActivity.gameActivityRelativeLayout.removeViewAt(activityChildElement);
							}
						}
						leadActivityChildCount = GameActivity.gameActivityRelativeLayout.getChildCount();
					}
					
					// Any exception from rebuilding the pool is ignored, so the pool views and the
					// overlay below are still re-added.
					try{
						GameActivity.mapImageView.clearAndRedoImageViewPool();
					}catch(Exception e){
						
					}
					
					for (ImageView iv : MapImageView.tmpImageViewPool){
						// Adds only the pool views not already in this layout, so a view is never
						// added twice to the same parent.
						if(iv.getParent() != GameActivity.gameActivityRelativeLayout){
							GameActivity.gameActivityRelativeLayout.addView(iv);
						}
					}
					
					// The overlay is sized to the visible tile grid, e.g. 15 x 9 tiles at 32 dp
					// each gives 480 x 288. It is added after the pool views so it draws above
					// them.
					RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams
							(GameActivity.xTiles*MapImageView.dpTileSize, 
							GameActivity.yTiles*MapImageView.dpTileSize);
					rp.addRule(RelativeLayout.CENTER_IN_PARENT);
					GameActivity.gameActivityRelativeLayout.addView(GameActivity.gamePanelTextOverlayImageView, rp);
					
					MapImageView.invalidateRecursiveMapAndObjects(GameActivity.gameActivityRelativeLayout);
				}
			});
		}
	}
	
	/**
	 * Expects "carried/capacity". Ratios below 0.5 are light, below 0.7 medium, below 0.95 heavy,
	 * otherwise overburdened. Example: "35/50" is 0.7, so heavy.
	 */
	private void updateWeightValues(final String weight){
		GameActivity.characterWeight = weight;
		
		final String[] weightCharoffs = GameActivity.characterWeight.split("/");
		final int weightCharoffLower = Integer.parseInt(weightCharoffs[0]);
		final int weightCharoffUpper = Integer.parseInt(weightCharoffs[1]);
		final double weightCharoffLowerDbl = Double.parseDouble(String.valueOf(weightCharoffLower));
		final double weightCharoffUpperDbl = Double.parseDouble(String.valueOf(weightCharoffUpper));
		
		if(CharacterPanel.isViewVisible){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					final TextView gameCharacterWeightValue = ((TextView)CharacterPanel.characterView.findViewById(R.id.game_character_weight_value));
					gameCharacterWeightValue.setText(weightCharoffLower+"/"+weightCharoffUpper);

					if (weightCharoffLowerDbl/weightCharoffUpperDbl < .5){
						gameCharacterWeightValue.setTextColor(GetColorById(R.color.THEME_WEIGHT_LIGHT_TEXT));
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl < .7){
						gameCharacterWeightValue.setTextColor(GetColorById(R.color.THEME_WEIGHT_MEDIUM_TEXT));
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl < .95){
						gameCharacterWeightValue.setTextColor(GetColorById(R.color.THEME_WEIGHT_HEAVY_TEXT));
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl >= .95){
						gameCharacterWeightValue.setTextColor(GetColorById(R.color.THEME_WEIGHT_OVERBURDENED_TEXT));
					}
				}});
		}
		
		final ImageView gameui_weight_indicator = ((ImageView)GameActivity.gameui.findViewById(R.id.gameui_weight_indicator));
		
		if(GetSharedPreferences().getBoolean(GetStringById(R.string.pref_userinterface_paint_weight_indicator_key), true)){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					if (weightCharoffLowerDbl/weightCharoffUpperDbl < .5){
						gameui_weight_indicator.setVisibility(View.GONE);
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl < .7){
						gameui_weight_indicator.setVisibility(View.VISIBLE);
						gameui_weight_indicator.setImageDrawable(GetDrawableById(R.drawable.ic_game_weight_medium));
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl < .95){
						gameui_weight_indicator.setVisibility(View.VISIBLE);
						gameui_weight_indicator.setImageDrawable(GetDrawableById(R.drawable.ic_game_weight_heavy));
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl >= .95){
						gameui_weight_indicator.setVisibility(View.VISIBLE);
						gameui_weight_indicator.setImageDrawable(GetDrawableById(R.drawable.ic_game_weight_overburdened));
					}
				}
			});
		}else{
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					gameui_weight_indicator.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Expects "current,max", e.g. "80,120".
	 */
	private void updateHealthValues(final String healthValuesByComma){
		GameActivity.characterHealth = healthValuesByComma;
		final String[] healthSplit = GameActivity.characterHealth.split(",");
		
		if (GameActivity.gameui != null){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					final TextView tv = (TextView)GameActivity.gameui.findViewById(R.id.gameui_health_textview);
					tv.setText(healthSplit[0]+"/"+healthSplit[1]);
					
					final ProgressBar pb = (ProgressBar)GameActivity.gameui.findViewById(R.id.gameui_health_progressbar);
					// Max is set before progress because setProgress clamps to the current max,
					// which may still be the old, smaller one.
					pb.setMax(Integer.parseInt(healthSplit[1]));
					pb.setProgress(Integer.parseInt(healthSplit[0]));
				}});
		}
		
		if (CharacterPanel.isViewVisible){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					final TextView gameCharacterHealthValue = ((TextView)CharacterPanel.characterView.findViewById(R.id.game_character_health_value));
					// Re-splits the shared field when the runnable runs, so the panel shows the
					// latest value rather than the one passed in.
					final String[] healthSplit = GameActivity.characterHealth.split(",");
					gameCharacterHealthValue.setText(healthSplit[0]+"/"+healthSplit[1]);
				}});
		}
	}
	
	private void updateManaValues(final String manaValuesByComma){
		GameActivity.characterMana = manaValuesByComma;
		final String[] manaSplit = GameActivity.characterMana.split(",");
		
		if (GameActivity.gameui != null){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					final TextView tv = (TextView)GameActivity.gameui.findViewById(R.id.gameui_mana_textview);
					tv.setText(manaSplit[0]+"/"+manaSplit[1]);
				
					final ProgressBar pb = (ProgressBar)GameActivity.gameui.findViewById(R.id.gameui_mana_progressbar);
					pb.setMax(Integer.parseInt(manaSplit[1]));
					pb.setProgress(Integer.parseInt(manaSplit[0]));
				}});
		}
		if (CharacterPanel.isViewVisible){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					final TextView gameCharacterManaValue = ((TextView)CharacterPanel.characterView.findViewById(R.id.game_character_mana_value));
					final String[] manaSplit = GameActivity.characterMana.split(",");
					gameCharacterManaValue.setText(manaSplit[0]+"/"+manaSplit[1]);
				}});
		}
	}
	
    /**
     * Moves the character panel's allegiance bar and recolours its name label. The bar runs from 0
     * to 24000, so allegiance -12000 sits at its start, 0 in the middle and 12000 at its end.
     */
    private void updateAllegiance(final int characterAllegiance) {
        if (CharacterPanel.isViewVisible) {
            GetActiveActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CharacterPanel.seekbar.setProgress(characterAllegiance + 12000);
                }
            });
            setCharacterNameAllegianceLblColor();
        }
    }

    /**
     * Colours the character panel's name label by GameActivity.characterAllegiance, with the
     * bounds of the character selection screen: a "DEV " or "GM " name first, then the first bound
     * the allegiance falls under. The panel view must exist.
     */
    public static void setCharacterNameAllegianceLblColor() {
        int a = GameActivity.characterAllegiance;
        final int color = GameActivity.characterName.startsWith("DEV ") ? R.color.ALLEGIANCE_DEV_COLOR
                : GameActivity.characterName.startsWith("GM ") ? R.color.ALLEGIANCE_GM_COLOR
                : a < -10000 ? R.color.ALLEGIANCE_GRAY_CRIMINAL_COLOR
                : a < -8000 ? R.color.ALLEGIANCE_FULL_RED_DEVIL_COLOR
                : a < -6000 ? R.color.ALLEGIANCE_EVIL_COLOR
                : a < -4000 ? R.color.ALLEGIANCE_CORRUPT_COLOR
                : a < -2000 ? R.color.ALLEGIANCE_TAINTED_COLOR
                : a < 2000 ? R.color.ALLEGIANCE_YELLOW_NEUTRAL_COLOR
                : a < 4000 ? R.color.ALLEGIANCE_BEHAVED_COLOR
                : a < 6000 ? R.color.ALLEGIANCE_GOOD_COLOR
                : a < 8000 ? R.color.ALLEGIANCE_BLESSED_COLOR
                : a <= 10000 ? R.color.ALLEGIANCE_FULL_GREEN_SAINT_COLOR
                : R.color.ALLEGIANCE_LIGHT_BLUE_HOLY_COLOR;
        GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) CharacterPanel.characterView.findViewById(R.id.game_character_name)).setTextColor(GetColorById(color));
            }
        });
    }

    /**
     * Shows the experience still needed for the next level on the game UI bar, the same way the
     * character panel's bar does: "needed/level span", or only the total when there is no next
     * level.
     */
    private void updateGameUIExpBar() {
        if (GameActivity.gameui != null) {
            GetActiveActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView tv = (TextView) GameActivity.gameui.findViewById(R.id.gameui_exp_textview);
                    ProgressBar pb = (ProgressBar) GameActivity.gameui.findViewById(R.id.gameui_exp_progressbar);
                    int expInt = CharacterPanel.lblExpAtNextLvlVal - CharacterPanel.lblTotalExpVal;
                    if (expInt <= 0) {
                        tv.setText(GameActivity.thousandsCommasNumberFormatter.format(CharacterPanel.lblTotalExpVal));
                        pb.setProgress(100);
                    } else {
                        int levelSpan = CharacterPanel.lblExpAtNextLvlVal - CharacterPanel.lblExpAtCurrentLvlVal;
                        tv.setText(GameActivity.thousandsCommasNumberFormatter.format(expInt) + "/" + GameActivity.thousandsCommasNumberFormatter.format(levelSpan));
                        pb.setProgress((int) ((double) (CharacterPanel.lblTotalExpVal - CharacterPanel.lblExpAtCurrentLvlVal) / levelSpan * 100));
                    }
                }
            });
        }
    }

	/**
	 * Example: 90061 gives "1d, 1h, 1m, 1s". Leading zero units are left out, but once a larger
	 * unit is shown the smaller ones follow even when zero: 3600 gives "1h, 0m, 0s". Zero or
	 * negative input returns "".
	 */
	public static String formatIntoDDHHMMSS(long secs) 
	{
	    long remainder = secs % 86400;

	    long days = secs / 86400;
	    long hours = (remainder) / 3600;
	    long minutes = (remainder % 3600) / 60;
	    long seconds = (remainder % 3600) % 60;

	    String str = 
	    		 (days > 0 ? (days + "d, "): "")
	    		+(hours > 0 || days > 0 ? (hours + "h, "): "")
	    		+(minutes > 0 || hours > 0 || days > 0 ? (minutes + "m, "): "")
	    		+(seconds > 0 || minutes > 0 || hours > 0 || days > 0 ? (seconds + "s") : "");

	    return str;
	}
	
	/** When the character has moved more than half the screen width or height away from the chunk center,
	 * reloads a chunk of three times the screen size around the character on a worker thread. */
	public void checkIfWithinAndPossiblyReloadChunkMap(){
		if (!GameActivity.useChunks){
			return;
		}

		// Integer division halves the tile counts, e.g. xTiles 15 reloads once the character is
		// more than 7 tiles from the chunk center.
		boolean outsideWidthSides = Math.abs(GameActivity.characterX - (GameActivity.chunkX)) > GameActivity.xTiles/2 ? true: false;
		boolean outsideHeightSides = (Math.abs(GameActivity.characterY - (GameActivity.chunkY)) <= (GameActivity.yTiles/2)) ? false: true; 

		// Only one load runs at a time; the worker field is cleared in the finally block so the
		// next move can start a new one.
		if ((outsideWidthSides || outsideHeightSides) && GameActivity.worker == null && GameActivity.firstMapFilesChunkScanComplete){
			Runnable r = new Runnable(){
				@Override
				public void run(){
					long startTime = System.nanoTime();
					GameActivity.LoggerWrite("d", "MyCommandReceiver", "FillMapChunk MCRBuffer started.");
					
					// The chunk is three screens wide and tall, e.g. 15 x 9 tiles gives 45 x 27.
					// The product must fit in a short.
					GameActivity.chunkWidth = (short) (GameActivity.xTiles * 3);
					GameActivity.chunkHeight = (short) (GameActivity.yTiles * 3);
					
					try {
						//backup
						short tempCharX = GameActivity.characterX;
						short tempCharY = GameActivity.characterY;
						
						//Start location
						int startLocation = GameActivity.characterX - (GameActivity.chunkWidth/2) + ((GameActivity.characterY - (GameActivity.chunkHeight/2)) * GameActivity.mapWidth);
						int endLocation = startLocation + GameActivity.chunkWidth - 1;
						
						leftChunkSides.clear();
		    			rightChunkSides.clear();
		    			
						// One start index and one end index per chunk row, each row mapWidth
						// further on.
						for (int each = 0; each < GameActivity.chunkHeight; each++){	
							leftChunkSides.add((GameActivity.mapWidth*each)+startLocation);
							rightChunkSides.add((GameActivity.mapWidth*each)+endLocation);
						}
						
						try{
							Object[] chunks = GameActivity.scanMapFilesChunk(leftChunkSides, rightChunkSides);
							
							//ground, building and music layers
							GameActivity.groundLayer = (short[])chunks[0];
							GameActivity.buildingLayer = (short[])chunks[1];
							GameActivity.musicLayer = (byte[])chunks[2];
							
							//new chunk center
							GameActivity.chunkX = tempCharX;
							GameActivity.chunkY = tempCharY;
							
						} catch (FileNotFoundException e) {
							GameActivity.LoggerWrite("wtf", "MyCommandReceiver", "ReadMapFiles(ground/building/music)"+e);
							
							GameActivity.ShowLongToast(GetStringById(R.string.login_download_error)+e.getMessage());
							ShowPopupWindow(GetStringById(R.string.general_error), GetStringById(R.string.login_download_error), GetStringById(R.string.general_popup_button_ok), "n");
							
							GetActiveActivity().finishAffinity();
						}
						long nowTime = System.nanoTime();
						long passed = nowTime-startTime;
						TimeUnit passedTimeUnitSeconds = TimeUnit.SECONDS;
						TimeUnit passedTimeUnitMilliseconds = TimeUnit.MILLISECONDS;
						
						GameActivity.LoggerWrite("d", "MyCommandReceiver", "FillMapChunk MCRBuffer done. ("+passedTimeUnitSeconds.convert(passed, TimeUnit.NANOSECONDS)+" s) or ("+passedTimeUnitMilliseconds.convert(passed, TimeUnit.NANOSECONDS)+" ms)");
					} finally{
						GameActivity.worker = null;
					}
				}
			};
			
			GameActivity.worker = new Thread(r);
			GameActivity.worker.start();
		}
	}
	/**
	 * "G" and "D" map to "gm" and "dev" whatever the race. Otherwise it behaves like
	 * getLongFormRaceGender, e.g. ("Human","F") gives "human_female", and an unrecognized sex
	 * returns the bare lowercase race.
	 */
	private String getLongFormRaceGenderCorpse(String charoffRace, String charoffSex){
		if(charoffSex.equals("G")){
			return "gm";
		}else if(charoffSex.equals("D")){
			return "dev";
		}
		String raceName = charoffRace.toLowerCase();
		if (charoffSex.equals("F")){
			raceName += "_female";
		}else if (charoffSex.equals("M")){
			raceName += "_male";
		}
		return raceName;
	}

	/** Returns the lowercase race name with a gender suffix. */
	public static String getLongFormRaceGender(String charoffRace, String charoffSex){
		String raceName = charoffRace.toLowerCase();
		if (charoffSex.equals("F")){
			raceName += "_female";
		}else if (charoffSex.equals("M")){
			raceName += "_male";
		}
		return raceName;
	}
		
	private String replaceDynamicPlayerValues(String originalMessage){
		originalMessage = originalMessage.replace("[PLAYER_NAME]", GameActivity.characterName);
		originalMessage = originalMessage.replace("[PLAYER_RACE]", GameActivity.characterRace);
		return originalMessage;
	}
	
	private String replaceDynamicDialogValues(String originalMessage, String mobName){
		originalMessage = replaceDynamicPlayerValues(originalMessage);
		originalMessage = originalMessage.replace("[NPC_NAME]", mobName);
		return originalMessage;
	}
	
	private String replaceDynamicGuildCreateValues(String originalMessage, String guildName){
		originalMessage = replaceDynamicPlayerValues(originalMessage);
		originalMessage = originalMessage.replace("[GUILD_NAME]", guildName);
		return originalMessage;
	}
	
	/**
	 * Each entry is "find=replace" and replaces every literal occurrence; entries without "=" are
	 * skipped. The swaps apply in array order, so a replacement containing a later key is replaced
	 * again.
	 */
	public static String replaceDynamicQuestLootGuildGMDEVValuesOrderless(String originalMessage, String[] swaps){		
		for (String swapFind: swaps){
			if (swapFind.contains("=")){
				String [] SwapFindFinal = swapFind.split("=");
				originalMessage = originalMessage.replace(SwapFindFinal[0], SwapFindFinal[1]);
			}
		}
		return originalMessage;
	}
	
	/**
	 * 
	 * @param title Title of the window
	 * @param bodyText Text of the window
	 * @param yesButtonText The button in the bottom of the dialog. positively. YES. OK.
	 * @param noButtonText 'n' if this button is not needed. Otherwise cancel, NO, etc. A cancel dialog will appear, and the cancel button will be the NO button.
	 */
	private void ShowPopupWindow (String title, String bodyText, String yesButtonText, String noButtonText){
		Activity meActivity = GetActiveActivity();
		AlertDialog.Builder builderFinal = new AlertDialog.Builder(meActivity, R.style.JayTheme_ModalDialog);
		
		TextView titleTV = new TextView(meActivity);
		titleTV.setText(title);
		titleTV.setTypeface(GetCurrentFont(), Typeface.BOLD);
		ScreenUtils.setDPPadding(meActivity, titleTV, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING, GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING, GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING, GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING);
		titleTV.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE);
		titleTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
		builderFinal.setCustomTitle(titleTV);

		builderFinal.setMessage(bodyText);
		// Not cancelable, so only the buttons close the dialog.
		builderFinal.setCancelable(false);

		builderFinal.setPositiveButton(yesButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		if (!noButtonText.equals("n")){
			builderFinal.setNegativeButton(noButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		}
		
		// The dialog is created and shown on the UI thread. The typefaces are set after show()
		// because the message and button views exist only then.
		meActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				AlertDialog alertDialog = builderFinal.create();
				
				alertDialog.show();
				Typeface thisFont = GetCurrentFont();
				TextView msgTxt = (TextView)alertDialog.getWindow().findViewById(android.R.id.message);
				Button posButton = (Button)alertDialog.getWindow().findViewById(android.R.id.button1);
				Button negButton = (Button)alertDialog.getWindow().findViewById(android.R.id.button2);
				// The null checks cover views that this dialog's layout may not contain.
				if (msgTxt != null) msgTxt.setTypeface(thisFont);
				if (posButton != null) posButton.setTypeface(thisFont);
				if (negButton != null) negButton.setTypeface(thisFont);
			}});
	}

    /*
     * Builds and shows the player-facing popups. Dialog creation and show() are always posted with
     * runOnUiThread, so these builders can be called from a thread other than the UI thread.
     */

    // these private methods are for the various popups required to be shown
    // to the player.
    private void ShowPopupWindow_NameChange() {
        // USES LAYOUTINFLATER
        Activity theActivity = GetActiveActivity();
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(theActivity, R.style.JayTheme_ModalDialog);

        // my own layout
        View layout = GetLayoutInflater().inflate(R.layout.name_change_dialog, null);
        theDialogBuilder.setView(layout);

        final EditText dialog_name_change_edittext = (EditText) layout.findViewById(R.id.dialog_name_change_edittext);
        dialog_name_change_edittext.setTypeface(GetCurrentFont());
        // Limits typing to letters and spaces. Space placement and length are only checked when OK
        // is pressed.
        InputFilter myInputFilter = GameActivity.getEditTextFilter("^[a-zA-Z ]+$");
        dialog_name_change_edittext.setFilters(new InputFilter[]{myInputFilter});

        // my own title.
        TextView myTitle = new TextView(theActivity);
        myTitle.setText(GetStringById(R.string.myclient_change_name_title));
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(theActivity, myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        theDialogBuilder.setMessage(GetStringById(R.string.myclient_change_name_text));
        // Cancelling only closes the dialog; no request is sent.
        theDialogBuilder.setCancelable(true);

        theDialogBuilder.setPositiveButton(R.string.general_popup_button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                    String name_to_send = dialog_name_change_edittext.getText().toString();
                    if (name_to_send != null) {
                        // A valid name is 4 to 20 characters long: letter-only words separated by
                        // single spaces, with no leading or trailing space. "Ann Lee" passes; "Ann
                        // Lee" and "Ann " fail the pattern.
                        if (!name_to_send.equals("") && name_to_send.length() > 3 && name_to_send.length() < 21 && name_to_send.matches("[a-zA-Z]+(?:[ ][A-Za-z]+)*")) {
                            // Sent as "changeName|<name>", for example "changeName|Ann Lee".
                            new SendToServerAsyncTask().execute("changeName|" + name_to_send);
                        } else {
                            // These checks are independent, so one name can raise several toasts.
                            // "ab " (length 3) shows both the short and the alpha-only messages.
                            if (name_to_send.length() < 4) {
                                GameActivity.ShowLongToast(GetStringById(R.string.myclient_change_name_failure_short));
                            }
                            if (name_to_send.length() > 20) {
                                GameActivity.ShowLongToast(GetStringById(R.string.myclient_change_name_failure_long));
                            }
                            if (!name_to_send.matches("[a-zA-Z]+(?:[ ][A-Za-z]+)*")) {
                                GameActivity.ShowLongToast(GetStringById(R.string.myclient_change_name_failure_alphaonly));
                            }
                        }
                    }
            }
        });

        theDialogBuilder.setNegativeButton(R.string.general_popup_button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // A dialog has to be created and shown on the UI thread.
        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                // The message and button views exist only after show(), so fonts can be applied
                // only here.
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                // findViewById can return null for any of these, so each one is checked before
                // use.
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

    private void ShowPopupWindow_DeleteButton(String myTitleText, String myText, String myPTBText, String myNTBText, String deleteWho) {
        // A final copy is needed because the click listener captures it.
        final String finalDeleteWho = deleteWho;
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(GetActiveActivity(), R.style.JayTheme_ModalDialog);
        // my own title.
        TextView myTitle = new TextView(GetActiveActivity());
        myTitle.setText(myTitleText);
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(GetActiveActivity(), myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        // deleteWho is appended with no separator, so myText must supply its own spacing or
        // punctuation.
        theDialogBuilder.setMessage(myText + finalDeleteWho);
        // Not cancelable, so the player has to pick one of the two buttons.
        theDialogBuilder.setCancelable(false);

        theDialogBuilder.setPositiveButton(myPTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Play, Delete and Create are disabled before the request is queued, so no other
                // character action can start while the delete is pending. The disabling is posted
                // to the UI thread because these are views.
                GetActiveActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        CharacterSelectionActivity.disablePlayDeleteCreateButtons();
                    }
                });
                // Request format: "<accountName>@deleteCharacter|<deleteWho>".
                new SendToServerPreCharacterAsyncTask().execute(accountName + "@deleteCharacter|" + finalDeleteWho);
            }
        });
        theDialogBuilder.setNegativeButton(myNTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

    /**
     * A kicked player can leave this dialog only through its buttons. Only the positive button
     * runs the kick cleanup.
     */
    private void ShowPopupWindow_CharacterKicked(String myTitleText, String myText, String myPTBText, String myNTBText) {
        Activity theActivity = GetActiveActivity();
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(theActivity, R.style.JayTheme_ModalDialog);
        // my own title.
        TextView myTitle = new TextView(theActivity);
        myTitle.setText(myTitleText);
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(theActivity, myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        theDialogBuilder.setMessage(myText);
        // The back key cannot close this dialog, so the cleanup is reached through the positive
        // button.
        theDialogBuilder.setCancelable(false);

        theDialogBuilder.setPositiveButton(myPTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                kickedNoSendCleanup();
            }
        });

        // "n" means no negative button. myNTBText must not be null, because equals() is called on
        // it.
        if (!myNTBText.equals("n")) {
            theDialogBuilder.setNegativeButton(myNTBText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }

        theActivity.runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                // button2 is null when no negative button was added.
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

    /**
     * Informational only: both buttons just close the dialog.
     */
    private void ShowPopupWindow_characterCreated(String myTitleText, String myText, String myPTBText, String myNTBText) {
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(GetActiveActivity(), R.style.JayTheme_ModalDialog);
        // my own title.
        TextView myTitle = new TextView(GetActiveActivity());
        myTitle.setText(myTitleText);
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(GetActiveActivity(), myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        theDialogBuilder.setMessage(myText);
        theDialogBuilder.setCancelable(false);

        theDialogBuilder.setPositiveButton(myPTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        if (!myNTBText.equals("n")) {
            theDialogBuilder.setNegativeButton(myNTBText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }

        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

    /**
     * Asks the player whether to create the character anyway. failureReason selects the toast text
     * shown on decline.
     */
    private void ShowPopupWindow_overrideSwear(String myTitleText, String myText, String myPTBText, String myNTBText, final String failureReason) {
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(GetActiveActivity(), R.style.JayTheme_ModalDialog);
        // my own title.
        TextView myTitle = new TextView(GetActiveActivity());
        myTitle.setText(myTitleText);
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(GetActiveActivity(), myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        theDialogBuilder.setMessage(myText);
        // Not cancelable, so the Create button is re-enabled only through the negative button.
        theDialogBuilder.setCancelable(false);

        theDialogBuilder.setPositiveButton(myPTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Resends the creation with "override-" prefixed to the name. Fields are
                // pipe-separated in this order: accountId, name, race, sex, strength,
                // constitution, dexterity, intelligence. They are read from
                // CharacterCreationActivity's static fields at click time.
                new SendToServerPreCharacterAsyncTask().execute(accountName + "@createCharacter|" + accountId + "|override-" + CharacterCreationActivity.newCharacterName + "|" + CharacterCreationActivity.characterRace + "|" + CharacterCreationActivity.characterSex + "|" + CharacterCreationActivity.strengthValue + "|" + CharacterCreationActivity.constitutionValue + "|" + CharacterCreationActivity.dexterityValue + "|" + CharacterCreationActivity.intelligenceValue);
                // Queues a fresh character list request after the create request.
                new SendToServerPreCharacterAsyncTask().execute(accountName + "@getCharacters|" + accountId);
                dialog.dismiss();
                activity_charactercreation.runOnUiThread(new Runnable() {
                    public void run() {
                        // Leaves the creation screen through Cancel, which puts the stats back
                        // to 10, once the override has been sent.
                        activity_charactercreation.findViewById(R.id.charactercreation_button_cancel).performClick();
                    }
                });
            }
        });

        if (!myNTBText.equals("n")) {
            theDialogBuilder.setNegativeButton(myNTBText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Looks up the string resource by name,
                    // "character_slot_create_failure_<failureReason>". The resource must exist for
                    // every reason the server can send.
                    GameActivity.ShowLongToast(GetStringByName("character_slot_create_failure_" + failureReason));
                    dialog.cancel();
                    GetActiveActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The active activity must be the character creation screen here,
                            // since create is used without a null check.
                            Button create = (Button) GetActiveActivity().findViewById(R.id.charactercreation_button_create);
                            // Lets the player edit and submit again after declining the override.
                            create.setEnabled(true);
                        }
                    });
                }
            });
        }

        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

    /**
     * Shown when the connection has a problem. Confirming runs the logged-out cleanup, which sends
     * nothing to the server. Any negative button only closes the dialog.
     */
    private void ShowPopupWindow_ConnectionIssue(String myTitleText, String myText, String myPTBText, String myNTBText) {
        Activity theActivity = GetActiveActivity();
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(theActivity, R.style.JayTheme_ModalDialog);
        // my own title.
        TextView myTitle = new TextView(theActivity);
        myTitle.setText(myTitleText);
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(theActivity, myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        theDialogBuilder.setMessage(myText);
        // Not cancelable, so the cleanup runs only when the positive button is chosen.
        theDialogBuilder.setCancelable(false);

        theDialogBuilder.setPositiveButton(myPTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is dismissed before cleanup so it is not left over the screen that
                // cleanup changes.
                dialog.dismiss();
                GameActivity.loggedOutNoSendCleanup();
            }
        });

        if (!myNTBText.equals("n")) {
            theDialogBuilder.setNegativeButton(myNTBText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }

        theActivity.runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }
}
