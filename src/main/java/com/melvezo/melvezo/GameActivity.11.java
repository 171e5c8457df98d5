package com.melvezo.melvezo;

import android.app.Activity;
import android.media.SoundPool;
import com.melvezo.graphics.MapImageView;
import com.melvezo.helpers.IAPHelper;
import com.melvezo.windows.AccountBankPanel;
import com.melvezo.windows.ActionsPanel;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.BankPanel;
import com.melvezo.windows.BestiaryPanel;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.ChatPanel;
import com.melvezo.windows.CollectionsPanel;
import com.melvezo.windows.CorpsePanel;
import com.melvezo.windows.CraftingPanel;
import com.melvezo.windows.DialogPanel;
import com.melvezo.windows.EnchantingPanel;
import com.melvezo.windows.FriendsPanel;
import com.melvezo.windows.GMDEVControlPanel;
import com.melvezo.windows.GuildCreatePanel;
import com.melvezo.windows.GuildPanel;
import com.melvezo.windows.HelpPanel;
import com.melvezo.windows.MailboxPanel;
import com.melvezo.windows.MinimapPanel;
import com.melvezo.windows.NewCharacterPanel;
import com.melvezo.windows.PopupArmorPanel;
import com.melvezo.windows.PopupItemPanel;
import com.melvezo.windows.PopupMailboxDetailsPanel;
import com.melvezo.windows.PopupQuestDetailsPanel;
import com.melvezo.windows.PopupSpellPanel;
import com.melvezo.windows.PopupWeaponPanel;
import com.melvezo.windows.PremiumShopPanel;
import com.melvezo.windows.QuestsPanel;
import com.melvezo.windows.ReadPanel;
import com.melvezo.windows.RivalsPanel;
import com.melvezo.windows.ShopPanel;
import com.melvezo.windows.ShopTradesPanel;
import com.melvezo.windows.SkillsPanel;
import com.melvezo.windows.SpellsPanel;
import com.melvezo.windows.TradePanel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;

/**
 * Holds game-wide state in static fields. Static fields outlive any single character, so
 * switchCharacterCleanup must reset each one by hand before another character is loaded.
 */
public class GameActivity extends Activity implements IAPHelper.IAPHelperListener {

    //region class-level members
    public static String accountId;
    /**
     * Together with accountId, this forms the character-list request sent at the end of
     * switchCharacterCleanup. If either is null, Java string concatenation puts the text "null"
     * into the request.
     */
    public static String accountName;
    public static boolean inAttackMode;
    public static boolean characterTempCrim;
    public static boolean characterActivePVP;
    /**
     * These times are cleared to 0 in the same step that clears the criminal and PVP flags, so a
     * flag and its time always start the new character together.
     */
    public static long characterTempCrimTime;
    public static long characterActivePVPTime;

    /**
     * switchCharacterCleanup cancels this timer but does not replace it. A cancelled
     * java.util.Timer throws IllegalStateException on any later schedule call, so movement updates
     * need a new Timer before they restart.
     */
    private static Timer movementThrottler;
    /**
     * switchCharacterCleanup only drops this reference; it calls no method on the pool.
     */
    private static SoundPool soundPool;

    //map stuff
    public static short[] groundLayer;
    public static short[] buildingLayer;
    public static byte[] musicLayer;
    /**
     * switchCharacterCleanup clears this set in the same step that nulls the layer arrays. That
     * keeps the record of loaded split files in step with the arrays it refers to.
     */
    public static HashSet<String> alreadyLoadedSplitFiles;
    /**
     * Sound ids returned by a SoundPool are only valid in the pool that issued them. This map is
     * cleared whenever soundPool is dropped so no old id is played through a new pool.
     */
    public static HashMap<String,Integer> soundPoolIds;

    /**
     * The shown code sets this only to true, as the last step of switchCharacterCleanup, after the
     * character-list request is sent.
     */
    public static boolean switchedCharacter;

    //endregion

    // resets the shared game state and closes open panels when the player switches characters
    public static void switchCharacterCleanup(){

        // reset flags
        MapImageView.hitInfoList.clear();
        // Everything up to the runOnUiThread call runs on the caller's thread. movementThrottler,
        // alreadyLoadedSplitFiles, soundPoolIds, ChatPanel.chatListQueue and the MapImageView
        // collections are used without null checks, so each must already exist. If one is null,
        // this throws partway through and leaves only the earlier fields reset.
        characterTempCrim = false;
        characterActivePVP = false;
        characterTempCrimTime = 0;
        characterActivePVPTime = 0;
        inAttackMode = false;
        MapImageView.insibilityEnabled = false;

        CraftingPanel.autoCraftOn = false;
        CraftingPanel.autoCraftSendToServerCall = "";
        CraftingPanel.autoGatherSendToServerCall = "";

        //reset guild panel data
        GuildPanel.guildLevel = 1;
        // The guild level above restarts at 1, while every count and contribution restarts at 0.
        // The bonus percentages are doubles, so they reset to 0.0.
        GuildPanel.currentGuildTab = 0;
        GuildPanel.guildMemberCount = 0;
        GuildPanel.requestsCount = 0;
        GuildPanel.historyCount = 0;
        GuildPanel.listCount = 0;
        GuildPanel.guildGoldContribution = 0;
        GuildPanel.guildShardContribution = 0;
        GuildPanel.guildTotalContribution = 0;
        GuildPanel.guildCurrentLevelExp = 0;
        GuildPanel.guildNextLevelExp = 0;
        GuildPanel.characterGoldContribution = 0;
        GuildPanel.characterShardContribution = 0;
        GuildPanel.characterTotalContribution = 0;
        GuildPanel.characterContributionPercent = 0;
        GuildPanel.character50kGoldTotalInBackpack = 0;
        GuildPanel.characterShardsTotalInBackpack = 0;
        GuildPanel.guildBonusPercent = 0.0;
        GuildPanel.guildBonusPercentTradeskillCommon = 0.0;
        GuildPanel.guildBonusPercentTradeskillUnommon = 0.0;
        GuildPanel.guildBonusPercentTradeskillRare = 0.0;
        GuildPanel.guildBonusPercentTradeskillUber = 0.0;

        //reset other panel data
        AccountBankPanel.currentAccountBankTab  = 0;
        BankPanel.currentBankTab                = 0;
        PremiumShopPanel.totalShopBuyItems      = 0;
        PremiumShopPanel.currentPremiumShopTab  = 0;
        PremiumShopPanel.premiumShopPageCount   = 0;
        // Unlike most counters here, the actions page and both cooldowns restart at 1, not 0.
        ActionsPanel.currentSpinnerPage           = 1;
        ActionsPanel.actionsPotionCooldown        = 1;
        ActionsPanel.actionsFoodCooldown          = 1;
        BestiaryPanel.mobCount                  = 0;
        BestiaryPanel.npcCount                  = 0;
        BestiaryPanel.factionCount              = 0;
        BestiaryPanel.currentBestiaryTab        = 0;
        CollectionsPanel.weaponCount            = 0;
        CollectionsPanel.armorCount             = 0;
        CollectionsPanel.itemCount              = 0;
        CollectionsPanel.currentCollectionsTab  = 0;
        CraftingPanel.tradeskillLevel           = 0;
        CraftingPanel.recipeCount               = 0;
        EnchantingPanel.waCount                 = 0;
        FriendsPanel.onlineCount                = 0;
        FriendsPanel.friendsCount               = 0;
        FriendsPanel.currentFriendsTab          = 0;
        GMDEVControlPanel.teleportFavoritesCount    = 0;
        GMDEVControlPanel.spawnNPCCount             = 0;
        GMDEVControlPanel.spawnMobCount             = 0;
        GMDEVControlPanel.playersCount              = 0;
        GMDEVControlPanel.currentGmDevControlTab    = 0;
        HelpPanel.currentHelpTab                    = 0;
        MailboxPanel.mailCount                      = 0;
        PremiumShopPanel.totalShopBuyItems          = 0;
        PremiumShopPanel.currentPremiumShopTab      = 0;
        PremiumShopPanel.premiumShopPageCount       = 0;
        QuestsPanel.activeCount                     = 0;
        QuestsPanel.completedCount                  = 0;
        QuestsPanel.missedCount                     = 0;
        // -1 can never be a list index, so these fields hold no selection and no quest until the
        // new character chooses one.
        QuestsPanel.activeQuestSelectedNumber       = -1;
        QuestsPanel.completedQuestSelectedNumber    = -1;
        QuestsPanel.detailsQuestId                  = -1;
        QuestsPanel.detailsQuestId                  = -1;
        QuestsPanel.detailsGivesCount               = 0;
        QuestsPanel.detailsTasksCount               = 0;
        QuestsPanel.detailsRewardsCount             = 0;
        QuestsPanel.detailsExp                      = 0;
        QuestsPanel.detailsDuration                 = 0;
        QuestsPanel.currentQuestsTab       = 0;
        QuestsPanel.currentDailyQuestsTab  = 0;
        ShopPanel.totalShopBuyItems      = 0;
        ShopPanel.totalShopSellItems     = 0;
        ShopPanel.currentShopTab         = 0;
        ShopTradesPanel.totalShopTradesItems = 0;
        SkillsPanel.skillsLength         = 0;
        SpellsPanel.globalCooldown       = 0;
        SpellsPanel.totalAttackSpells    = 0;
        SpellsPanel.totalBuffSpells      = 0;
        SpellsPanel.currentSpellsTab     = 0;

        // clear the chat queue
        ChatPanel.chatListQueue.clear();

        //stop movement update
        movementThrottler.cancel();

        //clear layer data
        MapImageView.buildingWalls.clear();
        // Every set of tile, door, window, shadow and light data is emptied here so that nothing
        // from the previous character's map is drawn over the next one.
        MapImageView.insideTiles.clear();
        MapImageView.insideVisibleTiles.clear();
        MapImageView.outsideTiles.clear();
        MapImageView.openDoors.clear();
        MapImageView.closedDoors.clear();
        MapImageView.openWindows.clear();
        MapImageView.closedWindows.clear();
        MapImageView.paintBlackTiles.clear();
        MapImageView.shadowTiles.clear();
        MapImageView.lightSources.clear();
        alreadyLoadedSplitFiles.clear();
        // From here until a new map is loaded, these layer arrays are null. Any code that reads
        // them in between must allow for that.
        groundLayer             =  null;
        buildingLayer           =  null;
        musicLayer              =  null;

        //remove sound pool
        soundPool = null;
        // Cleared right after the pool reference is dropped, following the rule given at the field
        // declaration.
        soundPoolIds.clear();

        //reset minimap data
        MinimapPanel.lastDeathSpot   =  "";

        // reset spell flags
        SpellsPanel.buffSpellSelected               = false;
        SpellsPanel.attackSpellSelected             = false;
        // -1 matches the false selected flags above, meaning no attack or buff spell is chosen.
        SpellsPanel.attackSpellSelectedNumber       = -1;
        SpellsPanel.buffSpellSelectedNumber         = -1;

        //cancel timers
        if(SpellsPanel.spellCooldownTimer != null){SpellsPanel.spellCooldownTimer.cancel();}
        // Each timer is null-checked because it may never have been created. Once cancelled, it is
        // not nulled or replaced, so starting that cooldown again needs a new Timer.
        if(ActionsPanel.actionsPotionCooldownTimer != null){ActionsPanel.actionsPotionCooldownTimer.cancel();}// potion cooldown timer
        if(ActionsPanel.actionsFoodCooldownTimer != null){ActionsPanel.actionsFoodCooldownTimer.cancel();}

        // reset rates to default and server/item to none
        MapImageView.expRate                = 1;
        MapImageView.expRateServerString    = "n";
        MapImageView.expRateItemString      = "n";
        MapImageView.goldRate               = 1;
        MapImageView.goldRateServerString   = "n";
        MapImageView.goldRateItemString     = "n";
        MapImageView.luckRate               = 1;
        MapImageView.luckRateServerString   = "n";
        MapImageView.luckRateItemString     = "n";
        MapImageView.grimRate               = 1;
        MapImageView.grimRateServerString   = "n";
        MapImageView.grimRateItemString     = "n";
        MapImageView.putridRate               = 1;
        MapImageView.putridRateServerString   = "n";
        MapImageView.putridRateItemString     = "n";
        MapImageView.bossRate               = 1;
        MapImageView.bossRateServerString   = "n";
        MapImageView.bossRateItemString     = "n";
        MapImageView.wikiUnlockRate               = 1;
        MapImageView.wikiUnlockRateServerString   = "n";
        MapImageView.wikiUnlockRateItemString     = "n";

        // PopupWindow.dismiss touches views, and Android requires that to happen on the UI thread.
        // runOnUiThread runs the block at once when already on that thread; otherwise it only
        // queues it. In the queued case, the request below and switchedCharacter = true can happen
        // before any panel has closed. GetActiveActivity must return a non-null Activity here.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                //close all panels
                if(BackpackPanel.isViewVisible && BackpackPanel.backpackPopupWindow != null){
                    // Each panel is closed only when its visible flag is set and its window
                    // exists. A panel flagged visible but holding no window keeps its flag and
                    // view unchanged. In every block, the view reference is cleared, the window is
                    // dismissed, and only then are the window and flag reset.
                    BackpackPanel.backpackView               = null;
                    BackpackPanel.backpackPopupWindow.dismiss();
                    BackpackPanel.backpackPopupWindow        = null;
                    BackpackPanel.isViewVisible =  false;
                }
                if(ActionsPanel.isViewVisible && ActionsPanel.actionsPopupWindow != null){
                    ActionsPanel.actionsView               = null;
                    ActionsPanel.actionsPopupWindow.dismiss();
                    ActionsPanel.actionsPopupWindow        = null;
                    ActionsPanel.isViewVisible =  false;
                }
                if(AccountBankPanel.isViewVisible && AccountBankPanel.accountBankPopupWindow != null){
                    AccountBankPanel.accountBankView               = null;
                    AccountBankPanel.accountBankPopupWindow.dismiss();
                    AccountBankPanel.accountBankPopupWindow        = null;
                    AccountBankPanel.isViewVisible =  false;
                }
                if(BankPanel.isViewVisible && BankPanel.bankPopupWindow != null){
                    BankPanel.bankView               = null;
                    BankPanel.bankPopupWindow.dismiss();
                    BankPanel.bankPopupWindow        = null;
                    BankPanel.isViewVisible =  false;
                }
                if(CharacterPanel.isViewVisible && CharacterPanel.characterPopupWindow != null){
                    CharacterPanel.characterView               = null;
                    CharacterPanel.characterPopupWindow.dismiss();
                    CharacterPanel.characterPopupWindow        = null;
                    CharacterPanel.isViewVisible =  false;
                }
                if(PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorPopupWindow != null){
                    PopupArmorPanel.popupArmorView               = null;
                    PopupArmorPanel.popupArmorPopupWindow.dismiss();
                    PopupArmorPanel.popupArmorPopupWindow        = null;
                    PopupArmorPanel.isViewVisible =  false;
                }
                if(PopupItemPanel.isViewVisible && PopupItemPanel.popupItemPopupWindow != null){
                    PopupItemPanel.popupItemView               = null;
                    PopupItemPanel.popupItemPopupWindow.dismiss();
                    PopupItemPanel.popupItemPopupWindow        = null;
                    PopupItemPanel.isViewVisible =  false;
                }
                if(PopupSpellPanel.isViewVisible && PopupSpellPanel.popupSpellPopupWindow != null){
                    PopupSpellPanel.popupSpellView               = null;
                    PopupSpellPanel.popupSpellPopupWindow.dismiss();
                    PopupSpellPanel.popupSpellPopupWindow        = null;
                    PopupSpellPanel.isViewVisible =  false;
                }
                if(PopupQuestDetailsPanel.isViewVisible && PopupQuestDetailsPanel.popupQuestDetailsPopupWindow != null){
                    PopupQuestDetailsPanel.popupQuestDetailsView               = null;
                    PopupQuestDetailsPanel.popupQuestDetailsPopupWindow.dismiss();
                    PopupQuestDetailsPanel.popupQuestDetailsPopupWindow        = null;
                    PopupQuestDetailsPanel.isViewVisible =  false;
                }
                if(PopupMailboxDetailsPanel.isViewVisible && PopupMailboxDetailsPanel.popupMailboxDetailsPopupWindow != null){
                    PopupMailboxDetailsPanel.popupMailboxDetailsView               = null;
                    PopupMailboxDetailsPanel.popupMailboxDetailsPopupWindow.dismiss();
                    PopupMailboxDetailsPanel.popupMailboxDetailsPopupWindow        = null;
                    PopupMailboxDetailsPanel.isViewVisible =  false;
                }
                if(PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponPopupWindow != null){
                    PopupWeaponPanel.popupWeaponView               = null;
                    PopupWeaponPanel.popupWeaponPopupWindow.dismiss();
                    PopupWeaponPanel.popupWeaponPopupWindow        = null;
                    PopupWeaponPanel.isViewVisible =  false;
                }
                if(SpellsPanel.isViewVisible && SpellsPanel.spellsPopupWindow != null){
                    SpellsPanel.spellsView               = null;
                    SpellsPanel.spellsPopupWindow.dismiss();
                    SpellsPanel.spellsPopupWindow        = null;
                    SpellsPanel.isViewVisible =  false;
                }
                if(CraftingPanel.isViewVisible && CraftingPanel.craftingPopupWindow != null){
                    CraftingPanel.craftingView               = null;
                    CraftingPanel.craftingPopupWindow.dismiss();
                    CraftingPanel.craftingPopupWindow        = null;
                    CraftingPanel.isViewVisible =  false;
                }
                if(EnchantingPanel.isViewVisible && EnchantingPanel.enchantingPopupWindow != null){
                    EnchantingPanel.enchantingView               = null;
                    EnchantingPanel.enchantingPopupWindow.dismiss();
                    EnchantingPanel.enchantingPopupWindow        = null;
                    EnchantingPanel.isViewVisible =  false;
                }
                if(PremiumShopPanel.isViewVisible && PremiumShopPanel.premiumShopPopupWindow != null){
                    PremiumShopPanel.premiumShopView               = null;
                    PremiumShopPanel.premiumShopPopupWindow.dismiss();
                    PremiumShopPanel.premiumShopPopupWindow        = null;
                    PremiumShopPanel.isViewVisible =  false;
                }
                if(ShopPanel.isViewVisible && ShopPanel.shopPopupWindow != null){
                    ShopPanel.shopView               = null;
                    ShopPanel.shopPopupWindow.dismiss();
                    ShopPanel.shopPopupWindow        = null;
                    ShopPanel.isViewVisible =  false;
                }
                if(ShopTradesPanel.isViewVisible && ShopTradesPanel.shopTradesPopupWindow != null){
                    ShopTradesPanel.shopTradesView               = null;
                    ShopTradesPanel.shopTradesPopupWindow.dismiss();
                    ShopTradesPanel.shopTradesPopupWindow        = null;
                    ShopTradesPanel.isViewVisible =  false;
                }
                if(BestiaryPanel.isViewVisible && BestiaryPanel.bestiaryPopupWindow != null){
                    BestiaryPanel.bestiaryView               = null;
                    BestiaryPanel.bestiaryPopupWindow.dismiss();
                    BestiaryPanel.bestiaryPopupWindow        = null;
                    BestiaryPanel.isViewVisible =  false;
                }
                if(QuestsPanel.isViewVisible && QuestsPanel.questsPopupWindow != null){
                    QuestsPanel.questsView               = null;
                    QuestsPanel.questsPopupWindow.dismiss();
                    QuestsPanel.questsPopupWindow        = null;
                    QuestsPanel.isViewVisible =  false;
                }
                if(GuildPanel.isViewVisible && GuildPanel.guildPopupWindow != null){
                    GuildPanel.guildView               = null;
                    GuildPanel.guildPopupWindow.dismiss();
                    GuildPanel.guildPopupWindow        = null;
                    GuildPanel.isViewVisible =  false;
                }
                if(GMDEVControlPanel.isViewVisible && GMDEVControlPanel.gmDevControlPopupWindow != null){
                    GMDEVControlPanel.gmDevControlView               = null;
                    GMDEVControlPanel.gmDevControlPopupWindow.dismiss();
                    GMDEVControlPanel.gmDevControlPopupWindow        = null;
                    GMDEVControlPanel.isViewVisible =  false;
                }
                if(CollectionsPanel.isViewVisible && CollectionsPanel.collectionsPopupWindow != null){
                    CollectionsPanel.collectionsView               = null;
                    CollectionsPanel.collectionsPopupWindow.dismiss();
                    CollectionsPanel.collectionsPopupWindow        = null;
                    CollectionsPanel.isViewVisible =  false;
                }
                if(FriendsPanel.isViewVisible && FriendsPanel.friendsPopupWindow != null){
                    FriendsPanel.friendsView               = null;
                    FriendsPanel.friendsPopupWindow.dismiss();
                    FriendsPanel.friendsPopupWindow        = null;
                    FriendsPanel.isViewVisible =  false;
                }
                if(ChatPanel.isViewVisible && ChatPanel.chatPopupWindow != null){
                    ChatPanel.chatView               = null;
                    ChatPanel.chatPopupWindow.dismiss();
                    ChatPanel.chatPopupWindow        = null;
                    ChatPanel.isViewVisible =  false;
                }
                if(GuildCreatePanel.isViewVisible && GuildCreatePanel.guildCreatePopupWindow != null){
                    GuildCreatePanel.guildCreateView               = null;
                    GuildCreatePanel.guildCreatePopupWindow.dismiss();
                    GuildCreatePanel.guildCreatePopupWindow        = null;
                    GuildCreatePanel.isViewVisible =  false;
                }
                if(DialogPanel.isViewVisible && DialogPanel.dialogPopupWindow != null){
                    DialogPanel.dialogView               = null;
                    DialogPanel.dialogPopupWindow.dismiss();
                    DialogPanel.dialogPopupWindow        = null;
                    DialogPanel.isViewVisible =  false;
                }
                if(ReadPanel.isViewVisible && ReadPanel.readPopupWindow != null){
                    ReadPanel.readView               = null;
                    ReadPanel.readPopupWindow.dismiss();
                    ReadPanel.readPopupWindow        = null;
                    ReadPanel.isViewVisible =  false;
                }
                if(TradePanel.isViewVisible && TradePanel.tradePopupWindow != null){
                    TradePanel.tradeView               = null;
                    TradePanel.tradePopupWindow.dismiss();
                    TradePanel.tradePopupWindow        = null;
                    TradePanel.isViewVisible =  false;
                }
                if(MinimapPanel.isViewVisible && MinimapPanel.minimapPopupWindow != null){
                    MinimapPanel.minimapView               = null;
                    MinimapPanel.minimapPopupWindow.dismiss();
                    MinimapPanel.minimapPopupWindow        = null;
                    MinimapPanel.isViewVisible =  false;
                }
                if(HelpPanel.isViewVisible && HelpPanel.helpPopupWindow != null){
                    HelpPanel.helpView               = null;
                    HelpPanel.helpPopupWindow.dismiss();
                    HelpPanel.helpPopupWindow        = null;
                    HelpPanel.isViewVisible =  false;
                }
                if(NewCharacterPanel.isViewVisible && NewCharacterPanel.newCharacterPopupWindow != null){
                    NewCharacterPanel.newCharacterView               = null;
                    NewCharacterPanel.newCharacterPopupWindow.dismiss();
                    NewCharacterPanel.newCharacterPopupWindow        = null;
                    NewCharacterPanel.isViewVisible =  false;
                }
                if(MailboxPanel.isViewVisible && MailboxPanel.mailboxPopupWindow != null){
                    MailboxPanel.mailboxView               = null;
                    MailboxPanel.mailboxPopupWindow.dismiss();
                    MailboxPanel.mailboxPopupWindow        = null;
                    MailboxPanel.isViewVisible =  false;
                }

                //rivals panel remove
                for(Map.Entry<String, RivalsPanel> entry : RivalsPanel.rivalsPanelsHolder.entrySet()) {
                    // Rival and corpse panels are held in maps keyed by a string, and there can be
                    // many of each. Entries are hidden but never removed, so the maps still hold
                    // them after a switch. Nothing may add or remove entries while these loops
                    // run, or the entry-set iterator throws ConcurrentModificationException.
                    String uid = entry.getKey();
                    RivalsPanel tempRivalsPanel = entry.getValue();
                    if(tempRivalsPanel.isViewVisible && tempRivalsPanel.rivalsPopupWindow != null){
                        tempRivalsPanel.rivalsView                   = null;
                        tempRivalsPanel.rivalsPopupWindow.dismiss();
                        tempRivalsPanel.rivalsPopupWindow            = null;
                        tempRivalsPanel.isViewVisible                =  false;
                    }
                }

                //corpse panel remove
                for(Map.Entry<String, CorpsePanel> entry : CorpsePanel.corpsePanelsHolder.entrySet()) {
                    String uid = entry.getKey();
                    CorpsePanel tempCorpsePanel = entry.getValue();
                    if(tempCorpsePanel.isViewVisible && tempCorpsePanel.corpsePopupWindow != null){
                        tempCorpsePanel.corpseView                   = null;
                        tempCorpsePanel.corpsePopupWindow.dismiss();
                        tempCorpsePanel.corpsePopupWindow            = null;
                        tempCorpsePanel.isViewVisible                =  false;
                    }
                }

            }
        });
        // get all the characters
        sendToServerSwitchCharacterRefresh(accountName + "@getCharacters|" + accountId);
        // The request sent above joins the account name, "@getCharacters|" and the account id. For
        // name abc and id 42, it is "abc@getCharacters|42". The flag is raised only after that
        // send returns.
        switchedCharacter = true;
    }

}
