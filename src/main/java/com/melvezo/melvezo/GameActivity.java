package com.melvezo.melvezo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.BitKeys;
import com.melvezo.helpers.IAPHelper;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.windows.AccountBankPanel;
import com.melvezo.windows.ActionsPanel;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.BankPanel;
import com.melvezo.windows.BestiaryPanel;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.ChatPanel;
import com.melvezo.windows.CollectionsPanel;
import com.melvezo.windows.CraftingPanel;
import com.melvezo.windows.DialogPanel;
import com.melvezo.windows.DragPanel;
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
import com.melvezo.windows.ShopPanel;
import com.melvezo.windows.ShopTradesPanel;
import com.melvezo.windows.SkillsPanel;
import com.melvezo.windows.SpellsPanel;
import com.melvezo.windows.TradePanel;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Timer;

import javax.net.ssl.SSLSocket;

/**
 * Most state here is static so other classes can reach it without an instance, and each onCreate
 * overwrites the fields it sets.
 */
public class GameActivity extends Activity implements IAPHelper.IAPHelperListener {
    private static final String TAG = "GameActivity";
    private static final int TIP_COUNT = 39;
    public static final String DIAMONDS4 = "get_4_diamonds";
    public static final String DIAMONDS22 = "get_22_diamonds";
    public static final String DIAMONDS48 = "get_48_diamonds";
    public static final String DIAMONDS100 = "get_100_diamonds";
    public static final String DIAMONDS208 = "get_208_diamonds";
    public static final String DIAMONDS580 = "get_580_diamonds";
    public static HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();
    public static IAPHelper iapHelper;
    private ProgressDialog loadingDialog;
    private final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static BackpackPanel backpackPanel;
    public static ActionsPanel actionsPanel;
    public static BestiaryPanel bestiaryPanel;
    public static QuestsPanel questsPanel;
    public static CollectionsPanel collectionsPanel;
    public static PremiumShopPanel premiumShopPanel;
    /**
     * These ids are the ones asked for through IAPHelper. onPurchaseCompleted only recognises
     * these six.
     */
    private List<String> skuList = Arrays.asList(DIAMONDS4, DIAMONDS22, DIAMONDS48, DIAMONDS100, DIAMONDS208, DIAMONDS580);
    public static GuildPanel guildPanel;
    public static SkillsPanel skillsPanel;
    public static SpellsPanel spellsPanel;
    public static FriendsPanel friendsPanel;
    public static ReadPanel readPanel;
    public static NewCharacterPanel newCharacterPanel;
    public static GuildCreatePanel guildCreatePanel;
    public static ChatPanel chatPanel;
    public static DialogPanel dialogPanel;
    public static PopupItemPanel popupItemPanel;
    public static PopupArmorPanel popupArmorPanel;
    public static PopupWeaponPanel popupWeaponPanel;
    public static PopupMailboxDetailsPanel popupMailboxDetailsPanel;
    public static PopupQuestDetailsPanel popupQuestDetailsPanel;
    public static PopupSpellPanel popupSpellPanel;
    public static MailboxPanel mailboxPanel;
    public static ShopPanel shopPanel;
    public static BankPanel bankPanel;
    public static AccountBankPanel accountBankPanel;
    public static ShopTradesPanel shopTradesPanel;
    public static CraftingPanel craftingPanel;
    public static EnchantingPanel enchantingPanel;
    public static CharacterPanel characterPanel;
    public static HelpPanel helpPanel;
    public static MinimapPanel minimapPanel;
    public static TradePanel tradePanel;
    public static GMDEVControlPanel gmDevControlPanel;
    public static DragPanel dragPanel;  // There should be only one and it should handle drag and dropping anything
    public static View popupMenuView;
    public static final Short POPUP_WINDOW_TITLE_LEFT_PADDING = 12;
    public static final Short POPUP_WINDOW_TITLE_TOP_PADDING = POPUP_WINDOW_TITLE_LEFT_PADDING;
    public static final Short POPUP_WINDOW_TITLE_RIGHT_PADDING = 0;
    public static final Short POPUP_WINDOW_TITLE_BOTTOM_PADDING = 10;
    public static final Short POPUP_WINDOW_TITLE_FONT_SIZE = 18;
    public static final int HOLD_PRESS_DELAY = 400;
    public static ImageView gamePanelTextOverlayImageView;
    public static ImageView gamePanelLightingImageImageView;
    public static MapImageView mapImageView;
    public static Short mapWidth;
    public static Short mapHeight;
    public static Short chunkWidth;
    public static Short chunkHeight;
    /**
     * This shares the top padding value, which equals the left padding (12), so changing that
     * padding also changes the starting tile count.
     */
    public static Short xTiles = POPUP_WINDOW_TITLE_TOP_PADDING;
    public static Short yTiles = 20;
    public static String characterName = "playWho";
    public static String characterRace = "Human";
    public static String characterGender = "M";
    public static String characterGuildSign = "N";
    public static String characterHealth = "100,100";
    public static String characterMana = "100,100";
    public static String characterWeight = "0/0";
    public static short[] buildingLayer;
    public static short[] groundLayer;
    public static byte[] musicLayer;
    /**
     * This starts at the right padding value (0), as do characterY, chunkX and chunkY.
     */
    public static Short characterX = POPUP_WINDOW_TITLE_RIGHT_PADDING;
    public static Short characterY = POPUP_WINDOW_TITLE_RIGHT_PADDING;
    public static int characterAllegiance = 0;
    public static double characterLightModifier = 0.000;
    public static String characterClientType = "P";
    public static boolean characterTempCrim = false;
    public static boolean characterUnderground = false;
    public static boolean characterActivePVP = false;
    public static long characterTempCrimTime = 0;
    public static long characterActivePVPTime = 0;
    public static Short chunkX = POPUP_WINDOW_TITLE_RIGHT_PADDING;
    public static Short chunkY = POPUP_WINDOW_TITLE_RIGHT_PADDING;
    public static String characterSpriteOverride;
    public static boolean inAttackMode = false;
    public static Point scrnsizePixels;
    public static Point scrnsizeDP;
    public static RelativeLayout gameActivityRelativeLayout;
    public static View gameui;
    public static Thread worker = null;
    public static boolean gameLoaded = false;
    public static boolean alreadyPlayed = false;
    public static DataInputStream commandIn;
    public static DataOutputStream commandOut;
    public static SSLSocket sC;  // Secure Socket Client
    public static MediaPlayer mp3MUSICPlayer;
    private static MediaPlayer mp3SFXPlayer;
    public static String accountId;
    public static String accountName;
    public static String password;
    public static MyCommandReceiver commandReceiver;
    public static Thread commandReceiverThread;
    public static String tradeSkillCursorType;
    public static boolean tradeSkillCursorOn = false;
    public static String lastUseSpellAttackOrBuff = "";
    public static String targetedpvMP = "";
    /**
     * This is a set, so adding a file name that is already present has no effect.
     */
    public static HashSet<String> alreadyLoadedSplitFiles = new HashSet<>();
    public static final Random rand = new Random();
    public static DateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static DateFormat localDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    // pull status list
    public static boolean askedForBackpack = false;
    public static boolean askedForActions = false;
    public static boolean askedForBestiary = false;
    public static boolean askedForQuests = false;
    public static boolean askedForCollections = false;
    public static boolean askedForCharacter = false;
    public static boolean askedForPremiumShop = false;
    public static boolean askedForGuild = false;
    public static boolean askedForSkills = false;
    public static boolean askedForSpells = false;
    public static boolean askedForFriends = false;
    public static BitKeys movementBitKeys = new BitKeys();
    public static String activeActivity = "Update";
    public static short timeOfDay = 0;
    public static boolean switchedCharacter = false;
    public static boolean isLandscape = false;
    /**
     * The grouping separator comes from the default locale. For example, 1234567 gives "1,234,567"
     * under US English and "1.234.567" under German.
     */
    public static final DecimalFormat thousandsCommasNumberFormatter = new DecimalFormat("#,###");
    public static ResourceBundle messages;
    private static SoundPool soundPool;
    private static final int MAX_VOLUME = 100;
    public static HashMap<String, Integer> soundPoolIds = new HashMap<>();
    public static final int SPLIT_FILES_CHUNK_SIZE = 45;
    public static String currentPlayingMusicFilename = "";
    private static Timer movementThrottler;
    public static boolean useChunks = false;
    public static boolean useSplitFiles = true;
    public static boolean firstMapFilesChunkScanComplete = false;

    public static void launchIAP(String skuDetail)
    {
        LoggerWrite("i", TAG, "IAP: launchIAP");
        LoggerWrite("i", TAG, "IAP: launchIAP: sku click was: " + skuDetail);
        // Does nothing until onSkuListResponse has filled the map. The key passed in must be one
        // of the SKU ids in skuList.
        if(!skuDetailsHashMap.isEmpty())
            iapHelper.launchBillingFLow(skuDetailsHashMap.get(skuDetail));
    }

    @Override
    public void onSkuListResponse(HashMap<String, SkuDetails> skuDetails) {
        LoggerWrite("i", TAG, "IAP: onSkuListResponse");
        // The whole map is replaced, not merged, so only SKUs in the latest response can be
        // launched.
        skuDetailsHashMap = skuDetails;
        LoggerWrite("i", TAG, "IAP: onSkuListResponse: skuDetailsHashMap: " + skuDetailsHashMap);

    }

    @Override
    public void onPurchasehistoryResponse(List<Purchase> purchasedItems) {
        LoggerWrite("i", TAG, "IAP: onPurchasehistoryResponse");
        // A null history is skipped. An empty list just logs.
        if (purchasedItems != null) {
            for (Purchase purchase : purchasedItems) {
                LoggerWrite("i", TAG, "IAP: onPurchasehistoryResponse: purchase: " + purchase);
                // Every purchase in the returned history is handed to consumePurchase, not only
                // new ones.
                iapHelper.consumePurchase(purchase);
            }
            LoggerWrite("i", TAG, "IAP: onPurchasehistoryResponse: purchasedItems: " + purchasedItems);
        }
    }

    @Override
    public void onPurchaseCompleted(Purchase purchase) {
        LoggerWrite("i", TAG, "IAP: onPurchaseCompleted");
        ShowLongToast(MyCommandReceiver.GetStringById(R.string.premiumshopframe_inapppayments_success));
        commandReceiver.addToChatList("server", 0, MyCommandReceiver.GetStringById(R.string.premiumshopframe_inapppayments_success));
        LoggerWrite("i", TAG,"IAP: onPurchaseCompleted: Purchase Successful: " + purchase);
        String sku = purchase.getSku();
        String yourValue;
        // The cases are string literals, not the DIAMONDS constants, so renaming a SKU id above
        // without editing this switch sends "$0.00". For example, "get_48_diamonds" is sent as
        // "$9.99".
        switch (sku){
            case "get_4_diamonds":
                yourValue = "$0.99";
                break;
            case "get_22_diamonds":
                yourValue = "$4.99";
                break;
            case "get_48_diamonds":
                yourValue = "$9.99";
                break;
            case "get_100_diamonds":
                yourValue = "$19.99";
                break;
            case "get_208_diamonds":
                yourValue = "$39.99";
                break;
            case "get_580_diamonds":
                yourValue = "$99.99";
                break;
            default:
                yourValue = "$0.00";
        }
        // The record is the fields joined by '|' in this fixed order: tag, order id, SKU, purchase
        // time, purchase token, price string.
        new SendToServerAsyncTask().execute("androidPurchase|"+purchase.getOrderId()+"|"+purchase.getSku()+"|"+purchase.getPurchaseTime()+"|"+purchase.getPurchaseToken()+"|"+yourValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerWrite("i", TAG, "BEGIN GAME:ONCREATE");
        // This is set first so anything reading activeActivity during the rest of setup sees the
        // game screen as current.
        GameActivity.activeActivity = "Game";
        // Any exception from finishing the character selection screen is swallowed, so the game
        // screen still opens.
        try {
            MyCommandReceiver.activity_characterselection.finish();
        } catch (Exception e) {
        }

        iapHelper = new IAPHelper(GameActivity.this,this, skuList);

        // The pattern has no zone field, so this line alone makes these timestamps UTC. For
        // example, 12:00:00.000 UTC is written as 12:00:00.000 whatever the device zone is.
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The device zone is read again on every onCreate, so local times follow the zone in
        // effect when this screen was created.
        localDateFormat.setTimeZone(TimeZone.getDefault());
        // Orientation is read only here, so isLandscape changes only when the activity is created
        // again.
        isLandscape = ScreenUtils.isInLandscapeOrientation(this);
        MyCommandReceiver.activity_game = this;
        skillsPanel = new SkillsPanel();
        characterPanel = new CharacterPanel();
        // Android requires window features to be requested before the content view is set, so keep
        // this and the fullscreen flag above any call that sets one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //hide title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The setup runs in this order: the steps before the GUI, then the GUI, then the steps
        // after it, all using the current character name.
        preGUIMyClientConstructorStuff(characterName);
        initGUI();
        postGUIMyClientConstructorStuff(characterName);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most 11 sounds play at once. Past that, SoundPool stops a lower-priority stream to
        // start the new one.
        soundPool = new SoundPool.Builder().setMaxStreams(11).setAudioAttributes(audioAttributes).build();
        LoggerWrite("i", TAG, "END GAME:ONCREATE");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LoggerWrite("i", TAG, "BEGIN GAME:ONSTART");
        LoggerWrite("i", TAG, "END GAME:ONSTART");
    }
}
