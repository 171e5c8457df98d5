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

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.google.android.material.tabs.TabLayout;
import com.melvezo.helpers.FontChatSpinnerAdapter;
import java.util.TimerTask;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;
import android.view.inputmethod.InputMethodManager;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.Toast;
import com.melvezo.helpers.FontTypefaceSpan;
import java.util.Map;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import android.media.AudioManager;
import java.util.Iterator;
import java.util.Map.Entry;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.melvezo.windows.CorpsePanel;
import java.util.Date;
import com.melvezo.windows.RivalsPanel;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import com.melvezo.helpers.FontCache;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.net.SocketException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    /* The following are for IAP */
    public static IAPHelper iapHelper;
    private ProgressDialog loadingDialog;
    private final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static BackpackPanel backpackPanel;
    public static ActionsPanel actionsPanel;
    /*
     * References to the panels shown in the game.
     */
    public static BestiaryPanel bestiaryPanel;
    public static QuestsPanel questsPanel;
    public static CollectionsPanel collectionsPanel;
    /**
     * Panel instances are used to reopen open panels on an orientation change. Each must be
     * assigned before its panel's visible flag can be true.
     */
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
    public static final Short POPUP_WINDOW_TITLE_LEFT_PADDING = 12; // In DP
    public static final Short POPUP_WINDOW_TITLE_TOP_PADDING = POPUP_WINDOW_TITLE_LEFT_PADDING; // In DP
    public static final Short POPUP_WINDOW_TITLE_RIGHT_PADDING = 0; // In DP
    public static final Short POPUP_WINDOW_TITLE_BOTTOM_PADDING = 10; // In DP
    public static final Short POPUP_WINDOW_TITLE_FONT_SIZE = 18; // In SP
    public static final int HOLD_PRESS_DELAY = 400;
    public static ImageView gamePanelTextOverlayImageView;
    public static ImageView gamePanelLightingImageImageView;
    public static MapImageView mapImageView;
    public static Short mapWidth; /* Total width of the map in tiles */
    public static Short mapHeight;
    /**
     * With an odd width the character sits exactly in the middle column.
     */
    public static Short chunkWidth; /* how many tiles wide to get at once */
    public static Short chunkHeight; /* how many tiles high to get at once */
    /**
     * This shares the top padding value, which equals the left padding (12), so changing that
     * padding also changes the starting tile count.
     *
     * Visible tile counts, always odd and then widened by one tile on each side.
     */
    public static Short xTiles = POPUP_WINDOW_TITLE_TOP_PADDING;
    public static Short yTiles = 20;
    /**
     * The GM/DEV menu row is hidden unless this name starts with "DEV " or "GM ", so the default
     * hides it.
     */
    public static String characterName = "playWho";
    public static String characterRace = "Human";
    public static String characterGender = "M";
    /*
     * The following represent the basic character information.
     */
    /**
     * "N" marks a character with no guild; sendChat checks this value before allowing guild chat.
     */
    public static String characterGuildSign = "N";
    /**
     * Health and mana are kept as text with a comma between two numbers. Weight uses a slash
     * between its two numbers instead.
     */
    public static String characterHealth = "100,100";
    public static String characterMana = "100,100";
    /**
     * Shown as-is in the weight toast, and starts as "0/0".
     */
    public static String characterWeight = "0/0";
    public static short[] buildingLayer; /* A chunk of larger map file */
    //map stuff
    /**
     * The arrays are sized by mode: one chunk, the padded whole map, or the plain whole map.
     */
    public static short[] groundLayer; /* A chunk of larger map file */
    public static byte[] musicLayer; /* A chunk of larger map file */
    /**
     * This starts at the right padding value (0), as do characterY, chunkX and chunkY.
     *
     * The character's tile, unboxed when compared with tapped coordinates, so it must be set
     * before the first tap.
     */
    public static Short characterX = POPUP_WINDOW_TITLE_RIGHT_PADDING; /* character's x tile position */
    public static Short characterY = POPUP_WINDOW_TITLE_RIGHT_PADDING; /* character's y tile position */
    public static int characterAllegiance = 0;
    public static double characterLightModifier = 0.000;
    public static String characterClientType = "P";
    public static boolean characterTempCrim = false;
    public static boolean characterUnderground = false;
    public static boolean characterActivePVP = false;
    /**
     * These times are cleared to 0 in the same step that clears the criminal and PVP flags, so a
     * flag and its time always start the new character together.
     */
    public static long characterTempCrimTime = 0;
    public static long characterActivePVPTime = 0;
    //map
    public static Short chunkX = POPUP_WINDOW_TITLE_RIGHT_PADDING; /* center chunk of screen's x */
    public static Short chunkY = POPUP_WINDOW_TITLE_RIGHT_PADDING; /* center chunk of screen's y */
    public static String characterSpriteOverride;
    public static boolean inAttackMode = false;
    /**
     * Screen size in pixels. It must be set before ShowPopupMenu runs, because the menu height is
     * taken from it.
     */
    public static Point scrnsizePixels;
    /**
     * The DP size drives the tile counts, while the pixel size drives the layout and bitmap sizes.
     */
    public static Point scrnsizeDP;
    /**
     * Both roots must be set before updateUIBasedOnOrientation or sendChat run. Rebuilt panels are
     * shown against gameActivityRelativeLayout.
     *
     * Layout that the locally opened panels (minimap, help, GM/DEV) are shown over.
     */
    public static RelativeLayout gameActivityRelativeLayout; //this is needed to interact with other views that will be position relative to this
    /*
     * The main game UI view.
     */
    /**
     * Root view of the in-game toolbar. The favorite stars show and hide its shortcut buttons.
     */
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
    /**
     * Together with accountId, this forms the character-list request sent at the end of
     * switchCharacterCleanup. If either is null, Java string concatenation puts the text "null"
     * into the request.
     */
    public static String accountName;
    public static String password;
    /*
     * Command receiver
     */
    public static MyCommandReceiver commandReceiver;
    public static Thread commandReceiverThread;
    public static String tradeSkillCursorType;
    public static boolean tradeSkillCursorOn = false;
    public static String lastUseSpellAttackOrBuff = "";
    /**
     * The current target: coordinates for mobs and NPCs, the table key for players, and an empty
     * string when nothing is targeted.
     */
    public static String targetedpvMP = "";
    /**
     * This is a set, so adding a file name that is already present has no effect.
     *
     * switchCharacterCleanup clears this set in the same step that nulls the layer arrays. That
     * keeps the record of loaded split files in step with the arrays it refers to.
     */
    public static HashSet<String> alreadyLoadedSplitFiles = new HashSet<>(); /* keep track of loaded files for quick checking to avoid unnecessary file IO */
    /*
     * Random generator for the class
     */
    public static final Random rand = new Random();
    public static DateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static DateFormat localDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    // pull status list
    /**
     * One flag per panel that is fetched from the server. Each is set to true just before its
     * window request is sent; nothing in this class sets any of them back to false.
     */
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
    /**
     * This holds the W/S/A/D key state driven by the joystick, and must be set before the first
     * touch.
     */
    public static BitKeys movementBitKeys = new BitKeys();
    /*
     * Name of the activity currently shown.
     */
    /**
     * Name of the current screen. It is set before leaving for a browser link or for settings, for
     * example "Game-Wiki" or "Settings".
     */
    public static String activeActivity = "Update";
    /**
     * Seeds the time-of-day seekbar every time the menu opens.
     */
    public static short timeOfDay = 0;
    /**
     * The shown code sets this only to true, as the last step of switchCharacterCleanup, after the
     * character-list request is sent.
     */
    public static boolean switchedCharacter = false;
    /**
     * Written only by updateUIBasedOnOrientation, on both branches.
     */
    public static boolean isLandscape = false;
    /*
     * Formatter for numbers with thousands separators.
     */
    /**
     * The grouping separator comes from the default locale. For example, 1234567 gives "1,234,567"
     * under US English and "1.234.567" under German.
     */
    public static final DecimalFormat thousandsCommasNumberFormatter = new DecimalFormat("#,###");
    public static ResourceBundle messages;
    /**
     * switchCharacterCleanup only drops this reference; it calls no method on the pool.
     */
    private static SoundPool soundPool;
    private static final int MAX_VOLUME = 100;
    /**
     * Sound ids returned by a SoundPool are only valid in the pool that issued them. This map is
     * cleared whenever soundPool is dropped so no old id is played through a new pool.
     */
    public static HashMap<String, Integer> soundPoolIds = new HashMap<>();
    public static final int SPLIT_FILES_CHUNK_SIZE = 45;
    public static String currentPlayingMusicFilename = "";
    /**
     * switchCharacterCleanup cancels this timer but does not replace it. A cancelled
     * java.util.Timer throws IllegalStateException on any later schedule call, so movement updates
     * need a new Timer before they restart.
     */
    private static Timer movementThrottler;
    public static boolean useChunks = false; //if true, split files are not used
    /**
     * Consulted only when useChunks is false.
     */
    public static boolean useSplitFiles = true;
    /**
     * Set by scanMapFilesChunk once a chunk scan finishes.
     */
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

	/*
	 * Hosts the in-game screen and receives IAPHelper callbacks. Panel and UI references are static,
	 * so they outlive any one activity instance, and onResume reapplies fonts, sizes and favorites to
	 * them each time.
	 */

	/*
	 * Resume will readd views and reapply the user interface preferences.
	 */
	@Override
	protected void onResume(){
		// Android requires super.onResume to be called, and omitting it throws
		// SuperNotCalledException.
		super.onResume();
		LoggerWrite("i", "GameActivity", "BEGIN GAME:ONRESUME");
		// Set first, so anything reading activeActivity during the rest of the resume sees "Game".
		activeActivity = "Game";

		//This readds the views used by the canvas.
		MyCommandReceiver.clearAndReaddViewsToMapImageView();

		/*
		 * Refresh the player's purchased items.
		 */
		iapHelper.getPurchasedItems();

		//This runs the entire thing within the UI thread to ensure that the UI is readied.
		runOnUiThread(new Runnable(){
			public void run(){
				EditText editText = findViewById(R.id.gameui_chat_editText);

				//Keep the '|' and '@' characters out of the chat input.
				editText.setFilters(new InputFilter[] {getEditTextFilter("[^|@]*")});

				// One typeface is read here and reused for every game UI view and every open panel
				// below.
				Typeface customAppFont = MyCommandReceiver.GetCurrentFont();

				//Will update the UI based on orientation.
				updateUIBasedOnOrientation();

				//This handles hit info font size.
				int userinterfaceHitInfoFontSize = MyCommandReceiver.GetSharedPreferences().getInt(
						MyCommandReceiver.GetStringById(R.string.pref_userinterface_hit_info_font_size_key), 9);
				// The typeface and size are set first, so checkHitInfoListDisplaySize and
				// redrawHitInfoList run against the updated view.
				TextView gameui_hitinfo_textview = gameui.findViewById(R.id.gameui_hitinfo_textview);
				gameui_hitinfo_textview.setTypeface(customAppFont);
				gameui_hitinfo_textview.setTextSize(userinterfaceHitInfoFontSize);
				commandReceiver.checkHitInfoListDisplaySize();
				commandReceiver.redrawHitInfoList();

				//This handles chat font size.
				int userinterfaceChatFontSize = MyCommandReceiver.GetSharedPreferences().getInt(
						MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_font_size_key), 9);
				TextView gameui_chat_textview = gameui.findViewById(R.id.gameui_chat_textview);
				gameui_chat_textview.setTypeface(customAppFont);
				gameui_chat_textview.setTextSize(userinterfaceChatFontSize);
				//Makes the chat text view scrollable
				gameui_chat_textview.setMovementMethod(new ScrollingMovementMethod());
				commandReceiver.checkChatListDisplaySize();

				TextView gameui_exp_textview = gameui.findViewById(R.id.gameui_exp_textview);
				gameui_exp_textview.setTypeface(customAppFont);

				TextView gameui_health_textview = gameui.findViewById(R.id.gameui_health_textview);
				gameui_health_textview.setTypeface(customAppFont);

				TextView gameui_mana_textview = gameui.findViewById(R.id.gameui_mana_textview);
				gameui_mana_textview.setTypeface(customAppFont);

				/*
				 * Here is where the player can change the movement root in relation to their settings.
				 */
				int left_margin = MyCommandReceiver.GetSharedPreferences().getInt(
						MyCommandReceiver.GetStringById(R.string.pref_userinterface_left_movement_margin_key), 4);
				int bottom_margin = MyCommandReceiver.GetSharedPreferences().getInt(
						MyCommandReceiver.GetStringById(R.string.pref_userinterface_bottom_movement_margin_key), 4);

				final ConstraintLayout gameui_nsew_buttons_holder = (ConstraintLayout) gameui.findViewById(R.id.gameui_nsew_button_holder);
				final ConstraintLayout gameui_constraint_layout = (ConstraintLayout) gameui.findViewById(R.id.gameui_constraintlayout);

				ConstraintSet set = new ConstraintSet();

				// clone copies every existing constraint of the layout. applyTo then changes only
				// the movement holder's size and its start and bottom links, not the other views'
				// constraints.
				set.clone(gameui_constraint_layout);

				// WRAP_CONTENT on both axes lets the holder follow whatever joystick sizes are
				// applied below.
				set.constrainWidth(gameui_nsew_buttons_holder.getId(), ConstraintSet.WRAP_CONTENT);
				set.constrainHeight(gameui_nsew_buttons_holder.getId(), ConstraintSet.WRAP_CONTENT);

				set.connect(gameui_nsew_buttons_holder.getId(), ConstraintSet.START, gameui_constraint_layout.getId(), ConstraintSet.START,
						ScreenUtils.getDPFromPixels(left_margin));
				set.connect(gameui_nsew_buttons_holder.getId(), ConstraintSet.BOTTOM, gameui_constraint_layout.getId(), ConstraintSet.BOTTOM,
						ScreenUtils.getDPFromPixels(bottom_margin));

				set.applyTo(gameui_constraint_layout);

				// Stored as a string with default "2". A value other than "0" to "4" matches no
				// branch and leaves the joystick sizes as they already are.
				String userinterfaceMovementSize = MyCommandReceiver.GetSharedPreferences().getString(
						MyCommandReceiver.GetStringById(R.string.pref_userinterface_movement_size_key), "2");
				LoggerWrite("v", "GameActivity", "pref_userinterface_movement_size_key: " + userinterfaceMovementSize);

				ImageView gameui_joystick_outside = gameui
						.findViewById(R.id.gameui_joystick_outside);
				ImageView gameui_joystick_inside = gameui
						.findViewById(R.id.gameui_joystick_inside);
				ImageView gameui_joystick_arrow_east = gameui
						.findViewById(R.id.gameui_joystick_arrow_east);
				ImageView gameui_joystick_arrow_west = gameui
						.findViewById(R.id.gameui_joystick_arrow_west);
				ImageView gameui_joystick_arrow_north = gameui
						.findViewById(R.id.gameui_joystick_arrow_north);
				ImageView gameui_joystick_arrow_south = gameui
						.findViewById(R.id.gameui_joystick_arrow_south);
				ImageView gameui_joystick_arrow_southeast = gameui
						.findViewById(R.id.gameui_joystick_arrow_southeast);
				ImageView gameui_joystick_arrow_southwest = gameui
						.findViewById(R.id.gameui_joystick_arrow_southwest);
				ImageView gameui_joystick_arrow_northwest = gameui
						.findViewById(R.id.gameui_joystick_arrow_northwest);
				ImageView gameui_joystick_arrow_northeast = gameui
						.findViewById(R.id.gameui_joystick_arrow_northeast);

				/* Joystick sizes for each movement size preference value */
				if(userinterfaceMovementSize.equals("0")) {
					gameui_joystick_outside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_outside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_inside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(35);
					gameui_joystick_inside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(35);
					gameui_joystick_arrow_east.getLayoutParams().height =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_east.getLayoutParams().width =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_west.getLayoutParams().height =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_west.getLayoutParams().width =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_north.getLayoutParams().height =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_north.getLayoutParams().width =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_south.getLayoutParams().height =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_south.getLayoutParams().width =  ScreenUtils.getDPFromPixels(25);

					gameui_joystick_arrow_southeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(16);
					gameui_joystick_arrow_southeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(16);
					// Each diagonal arrow puts its inset on a different pair of the four margin
					// arguments. Southeast uses the last two, southwest the first and last,
					// northwest the first two, and northeast the middle two; keep that pairing
					// when changing a size.
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southeast,
							0, 0, 12,12);

					gameui_joystick_arrow_southwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(16);
					gameui_joystick_arrow_southwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(16);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southwest, 12,
							0, 0, 12);

					gameui_joystick_arrow_northwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(16);
					gameui_joystick_arrow_northwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(16);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northwest, 12,
							12, 0, 0);

					gameui_joystick_arrow_northeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(16);
					gameui_joystick_arrow_northeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(16);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northeast, 0,
							12, 12, 0);
				}
				else if(userinterfaceMovementSize.equals("1")) {
					gameui_joystick_outside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(120);
					gameui_joystick_outside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(120);
					gameui_joystick_inside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(52);
					gameui_joystick_inside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(52);
					gameui_joystick_arrow_east.getLayoutParams().height =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_east.getLayoutParams().width =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_west.getLayoutParams().height =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_west.getLayoutParams().width =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_north.getLayoutParams().height =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_north.getLayoutParams().width =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_south.getLayoutParams().height =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_south.getLayoutParams().width =  ScreenUtils.getDPFromPixels(37);

					gameui_joystick_arrow_southeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(28);
					gameui_joystick_arrow_southeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(28);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southeast,
							0, 0, 17,17);

					gameui_joystick_arrow_southwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(28);
					gameui_joystick_arrow_southwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(28);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southwest, 17,
							0, 0, 17);

					gameui_joystick_arrow_northwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(28);
					gameui_joystick_arrow_northwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(28);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northwest, 17,
							17, 0, 0);

					gameui_joystick_arrow_northeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(28);
					gameui_joystick_arrow_northeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(28);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northeast, 0,
							17, 17, 0);
				}
				else if(userinterfaceMovementSize.equals("2")) {
					gameui_joystick_outside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(160);
					gameui_joystick_outside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(160);
					gameui_joystick_inside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(70);
					gameui_joystick_inside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(70);
					gameui_joystick_arrow_east.getLayoutParams().height =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_east.getLayoutParams().width =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_west.getLayoutParams().height =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_west.getLayoutParams().width =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_north.getLayoutParams().height =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_north.getLayoutParams().width =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_south.getLayoutParams().height =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_south.getLayoutParams().width =  ScreenUtils.getDPFromPixels(50);

					gameui_joystick_arrow_southeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(40);
					gameui_joystick_arrow_southeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(40);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southeast,
							0, 0, 22,22);

					gameui_joystick_arrow_southwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(40);
					gameui_joystick_arrow_southwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(40);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southwest, 22,
							0, 0, 22);

					gameui_joystick_arrow_northwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(40);
					gameui_joystick_arrow_northwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(40);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northwest, 22,
							22, 0, 0);

					gameui_joystick_arrow_northeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(40);
					gameui_joystick_arrow_northeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(40);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northeast, 0,
							22, 22, 0);
				}
				else if(userinterfaceMovementSize.equals("3")) {
					gameui_joystick_outside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(240);
					gameui_joystick_outside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(240);
					gameui_joystick_inside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(105);
					gameui_joystick_inside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(105);
					gameui_joystick_arrow_east.getLayoutParams().height =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_east.getLayoutParams().width =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_west.getLayoutParams().height =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_west.getLayoutParams().width =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_north.getLayoutParams().height =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_north.getLayoutParams().width =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_south.getLayoutParams().height =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_south.getLayoutParams().width =  ScreenUtils.getDPFromPixels(75);

					gameui_joystick_arrow_southeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(60);
					gameui_joystick_arrow_southeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(60);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southeast,
							0, 0, 29,29);

					gameui_joystick_arrow_southwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(60);
					gameui_joystick_arrow_southwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(60);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southwest, 29,
							0, 0, 29);

					gameui_joystick_arrow_northwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(60);
					gameui_joystick_arrow_northwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(60);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northwest, 29,
							29, 0, 0);

					gameui_joystick_arrow_northeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(60);
					gameui_joystick_arrow_northeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(60);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northeast, 0,
							29, 29, 0);
				}
				else if(userinterfaceMovementSize.equals("4")) {
					gameui_joystick_outside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(320);
					gameui_joystick_outside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(320);
					gameui_joystick_inside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(140);
					gameui_joystick_inside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(140);
					gameui_joystick_arrow_east.getLayoutParams().height =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_east.getLayoutParams().width =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_west.getLayoutParams().height =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_west.getLayoutParams().width =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_north.getLayoutParams().height =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_north.getLayoutParams().width =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_south.getLayoutParams().height =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_south.getLayoutParams().width =  ScreenUtils.getDPFromPixels(100);

					gameui_joystick_arrow_southeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_arrow_southeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(80);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southeast,
							0, 0, 38,38);

					gameui_joystick_arrow_southwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_arrow_southwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(80);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southwest, 38,
							0, 0, 38);

					gameui_joystick_arrow_northwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_arrow_northwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(80);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northwest, 38,
							38, 0, 0);

					gameui_joystick_arrow_northeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_arrow_northeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(80);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northeast, 0,
							38, 38, 0);
				}

				// Writing width and height into getLayoutParams() in place does not by itself
				// re-measure the view; requestLayout schedules that pass.
				gameui_joystick_outside.requestLayout();
				gameui_joystick_inside.requestLayout();

				/*
				 * This is the chat spinner.
				 */
				Spinner gameui_chat_spinner = gameui.findViewById(R.id.gameui_chat_spinner);
				gameui_chat_spinner.setAdapter(new FontChatSpinnerAdapter(MyCommandReceiver.GetActiveActivity(),
						android.R.layout.simple_spinner_item,
						Arrays.asList(getResources().getStringArray(R.array.gameui_chat_types))));

				final EditText gameui_chat_editText = gameui.findViewById(R.id.gameui_chat_editText);
				gameui_chat_editText.setTypeface(customAppFont);
				gameui_chat_editText.setTextSize(userinterfaceChatFontSize);
				
				// chatType is static, so the last chosen chat type is restored on every resume.
				gameui_chat_spinner.setSelection(ChatPanel.chatType);
				gameui_chat_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						// The adapter id becomes ChatPanel.chatType, while setSelection treats
						// chatType as a position, so the two must stay equal. The switch ties 0 to
						// general, 1 to whisper, 2 to guild and 3 to global colors, so its cases
						// follow the order of R.array.gameui_chat_types.
						int selectedItem = (int) id;

						ChatPanel.chatType = selectedItem;
						// Mirrors the choice into the chat window's own spinner, but only while
						// that window is visible, since its view is looked up through
						// ChatPanel.chatView.
						if(ChatPanel.isViewVisible){
							Spinner game_chat_chat_spinner = ChatPanel.chatView.findViewById(R.id.game_chat_chat_spinner);
							game_chat_chat_spinner.setSelection(ChatPanel.chatType);
						}

						/*
						 * Decides what color things should be and checks if guild type is okay.
						 */
						switch (selectedItem) {
							case 0:
								gameui_chat_editText.setTextColor(MyCommandReceiver
										.GetColorById(R.color.THEME_CHAT_GENERAL));
								break;
							case 1:
								gameui_chat_editText.setTextColor(MyCommandReceiver
										.GetColorById(R.color.THEME_CHAT_WHISPER));
								break;
							case 2:
								// "N" is the no-guild sign and also the field's default. Without a
								// guild the text color is left as it was and a toast is shown, but
								// chatType has already been set to 2 above.
								if(!characterGuildSign.equals("N")) {
									gameui_chat_editText.setTextColor(MyCommandReceiver
											.GetColorById(R.color.THEME_CHAT_GUILD));
								} else {
									ShowLongToast(MyCommandReceiver
											.GetStringById(R.string.myclient_guild_no_guild));
								}
								break;
							case 3:
								gameui_chat_editText.setTextColor(MyCommandReceiver
										.GetColorById(R.color.THEME_CHAT_GLOBAL));
								break;
							default:
								gameui_chat_editText.setTextColor(MyCommandReceiver
										.GetColorById(R.color.THEME_CHAT_GENERAL));
								break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

				/*
				 * Sends the chat on the keyboard's send action or the enter key.
				 */
				gameui_chat_editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// IME_ACTION_SEND comes from the soft keyboard's send key, and IME_NULL is
						// what an enter key reports. Returning true consumes the action, and any
						// other action falls through to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
							sendChat();
							return true;
						}
						return false;
					}
				});

				/*
				 * Sends the chat when the send button is tapped.
				 */
				Button gameui_chat_send_button = gameui.findViewById(R.id.gameui_chat_send_button);
				gameui_chat_send_button.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendChat();
					}
				});

				/*
				 * Tapping the weight indicator shows the character's weight.
				 */
				gameui.findViewById(R.id.gameui_weight_indicator).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowLongToast(MyCommandReceiver.GetStringById(R.string.characterframe_weight_text) + " " + characterWeight);
					}
				});

				gameui_exp_textview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowLongToast(MyCommandReceiver.GetStringById(R.string.characterframe_total_exp_text)
								+ " " + thousandsCommasNumberFormatter.format(CharacterPanel.lblTotalExpVal));
					}
				});

				/*
				 * Applies the current font to every open panel; panels with a popup window are reopened.
				 */
				if(BackpackPanel.isViewVisible && BackpackPanel.backpackView != null){
					((TextView)BackpackPanel.backpackView.findViewById(R.id.game_backpack_title_text))
							.setTypeface(customAppFont);
				}

				// Each panel check needs both the visible flag and a non-null view, because
				// findViewById is then called on that view.
				if(CharacterPanel.isViewVisible && CharacterPanel.characterView != null){
					((TextView)CharacterPanel.characterView.findViewById(R.id.game_character_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) CharacterPanel.characterView.findViewById(R.id.window_character_linearlayout_main));
				}

				if(SkillsPanel.isViewVisible && SkillsPanel.skillsView != null){
					((TextView)SkillsPanel.skillsView.findViewById(R.id.game_skills_title_text)).setTypeface(customAppFont);
					setFontForContainer((TableLayout) SkillsPanel.skillsView.findViewById(R.id.game_skills_table_header));
					setFontForContainer((ScrollView) SkillsPanel.skillsView.findViewById(R.id.game_skills_table_scroller));

					/* Rebuild the skills window so the font change applies */
					if(SkillsPanel.skillsPopupWindow != null){
						SkillsPanel.skillsPopupWindow.dismiss();
						SkillsPanel.skillsPopupWindow = null;
						SkillsPanel.isViewVisible = false;
						skillsPanel.ShowPopupSkills(gameActivityRelativeLayout);
						SkillsPanel.isViewVisible = true;
					}
				}

				if(QuestsPanel.isViewVisible && QuestsPanel.questsView != null){
					((TextView)QuestsPanel.questsView.findViewById(R.id.game_quests_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) QuestsPanel.questsView.findViewById(R.id.game_quests_tablayout));
					setFontForContainer((TableLayout) QuestsPanel.questsView.findViewById(R.id.game_quests_table_header));
					setFontForContainer((ScrollView) QuestsPanel.questsView.findViewById(R.id.game_quests_table_scroller));
					setFontForContainer((ConstraintLayout) QuestsPanel.questsView.findViewById(R.id.window_quests_daily_stats_constraintlayout));
					setFontForContainer((TabLayout) QuestsPanel.questsView.findViewById(R.id.window_quests_daily_quests_tablayout));
					setFontForContainer((LinearLayout) QuestsPanel.questsView.findViewById(R.id.game_quests_daily_quests_content));

					/* Rebuild the quests window so the font change applies */
					if(QuestsPanel.questsPopupWindow != null){
						QuestsPanel.questsPopupWindow.dismiss();
						QuestsPanel.questsPopupWindow = null;
						QuestsPanel.isViewVisible = false;
						questsPanel.ShowPopupQuests(gameActivityRelativeLayout);
						QuestsPanel.isViewVisible = true;
					}
				}

				if(MailboxPanel.isViewVisible && MailboxPanel.mailboxView != null){
					((TextView)MailboxPanel.mailboxView.findViewById(R.id.game_mailbox_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) MailboxPanel.mailboxView.findViewById(R.id.game_mailbox_tablayout));

					/* Rebuild the mailbox window so the font change applies */
					if(MailboxPanel.mailboxPopupWindow != null){
						MailboxPanel.mailboxPopupWindow.dismiss();
						MailboxPanel.mailboxPopupWindow = null;
						MailboxPanel.isViewVisible = false;
						mailboxPanel.ShowPopupMailbox(gameActivityRelativeLayout);
						MailboxPanel.isViewVisible = true;
					}
				}

				if(FriendsPanel.isViewVisible && FriendsPanel.friendsView != null){
					((TextView)FriendsPanel.friendsView.findViewById(R.id.game_friends_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) FriendsPanel.friendsView.findViewById(R.id.game_friends_tablayout));
					setFontForContainer((LinearLayout) FriendsPanel.friendsView.findViewById(R.id.game_friends_add_friend_holder));
					setFontForContainer((TableLayout) FriendsPanel.friendsView.findViewById(R.id.game_friends_table_header));
					setFontForContainer((ScrollView) FriendsPanel.friendsView.findViewById(R.id.game_friends_table_scroller));

					if(FriendsPanel.friendsPopupWindow != null){
						FriendsPanel.friendsPopupWindow.dismiss();
						FriendsPanel.friendsPopupWindow = null;
						FriendsPanel.isViewVisible = false;
						friendsPanel.ShowPopupFriends(gameActivityRelativeLayout);
						FriendsPanel.isViewVisible = true;
					}
				}

				if(ChatPanel.isViewVisible && ChatPanel.chatView != null){
					((TextView)ChatPanel.chatView.findViewById(R.id.game_chat_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((ConstraintLayout)ChatPanel.chatView.findViewById(R.id.game_chat_constraintlayout));

					/* Rebuild the chat window so the font change applies */
					if(ChatPanel.chatPopupWindow != null){
						ChatPanel.chatPopupWindow.dismiss();
						ChatPanel.chatPopupWindow = null;
						ChatPanel.isViewVisible = false;
						chatPanel.ShowPopupChat(gameActivityRelativeLayout);
						ChatPanel.isViewVisible = true;
					}
				}

				if(GuildCreatePanel.isViewVisible && GuildCreatePanel.guildCreateView != null){
					((TextView)GuildCreatePanel.guildCreateView.findViewById(R.id.game_guild_create_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((ConstraintLayout)
							GuildCreatePanel.guildCreateView.findViewById(R.id.game_guild_create_constraint_layout));

					/* Rebuild the guild create window so the font change applies */
					if(GuildCreatePanel.guildCreatePopupWindow != null){
						GuildCreatePanel.guildCreatePopupWindow.dismiss();
						GuildCreatePanel.guildCreatePopupWindow = null;
						GuildCreatePanel.isViewVisible = false;
						guildCreatePanel.ShowPopupGuildCreate(gameActivityRelativeLayout);
						GuildCreatePanel.isViewVisible = true;
					}
				}

				// Actions, like backpack, character, both banks, the item, armor, spell, weapon
				// and detail popups, read and trade, only get fonts set in place and are never
				// rebuilt here.
				if(ActionsPanel.isViewVisible && ActionsPanel.actionsView != null){
					((TextView)ActionsPanel.actionsView.findViewById(R.id.game_actions_title_text))
							.setTypeface(customAppFont);
				}

				if(SpellsPanel.isViewVisible && SpellsPanel.spellsView != null){
					((TextView)SpellsPanel.spellsView.findViewById(R.id.game_spells_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) SpellsPanel.spellsView.findViewById(R.id.game_spells_tablayout));
					setFontForContainer((TableLayout) SpellsPanel.spellsView.findViewById(R.id.game_spells_table_header));
					setFontForContainer((ScrollView) SpellsPanel.spellsView.findViewById(R.id.game_spells_table_scroller));

					/* Rebuild the spells window so the font change applies */
					if(SpellsPanel.spellsPopupWindow != null){
						SpellsPanel.spellsPopupWindow.dismiss();
						SpellsPanel.spellsPopupWindow = null;
						SpellsPanel.isViewVisible = false;
						spellsPanel.ShowPopupSpells(gameActivityRelativeLayout);
						SpellsPanel.isViewVisible = true;
					}
				}

				if(PremiumShopPanel.isViewVisible && PremiumShopPanel.premiumShopView != null){
					((TextView)PremiumShopPanel.premiumShopView.findViewById(R.id.game_premiumshop_title_text))
							.setTypeface(customAppFont);

					setFontForContainer((TabLayout) PremiumShopPanel.premiumShopView.findViewById(R.id.game_premiumshop_tablayout));
					setFontForContainer((LinearLayout) PremiumShopPanel.premiumShopView.findViewById(R.id.game_premiumshop_contentholder_linearlayout));

					/* Rebuild the premium shop window so the font change applies */
					if(PremiumShopPanel.premiumShopPopupWindow != null){
						PremiumShopPanel.premiumShopPopupWindow.dismiss();
						PremiumShopPanel.premiumShopPopupWindow = null;
						PremiumShopPanel.isViewVisible = false;
						premiumShopPanel.ShowPopupPremiumShop(gameActivityRelativeLayout);
						PremiumShopPanel.isViewVisible = true;
					}
				}

				if(MinimapPanel.isViewVisible && MinimapPanel.minimapView != null){
					((TextView)MinimapPanel.minimapView.findViewById(R.id.game_minimap_title_text))
							.setTypeface(customAppFont);

					/* Rebuild the minimap window so the font change applies */
					if(MinimapPanel.minimapPopupWindow != null){
						MinimapPanel.minimapPopupWindow.dismiss();
						MinimapPanel.minimapPopupWindow = null;
						MinimapPanel.isViewVisible = false;
						minimapPanel.ShowPopupMinimap(gameActivityRelativeLayout);
						MinimapPanel.isViewVisible = true;
					}
				}

				if(GuildPanel.isViewVisible && GuildPanel.guildView != null){
					((TextView)GuildPanel.guildView.findViewById(R.id.game_guild_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) GuildPanel.guildView.findViewById(R.id.game_guild_tablayout));

					/* Rebuild the guild window so the font change applies */
					if(GuildPanel.guildPopupWindow != null){
						GuildPanel.guildPopupWindow.dismiss();
						GuildPanel.guildPopupWindow = null;
						GuildPanel.isViewVisible = false;
						guildPanel.ShowPopupGuild(gameActivityRelativeLayout);
						GuildPanel.isViewVisible = true;
					}
				}

				if(GMDEVControlPanel.isViewVisible && GMDEVControlPanel.gmDevControlView != null){
					((TextView)GMDEVControlPanel.gmDevControlView.findViewById(R.id.game_gmdevcontrol_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) GMDEVControlPanel.gmDevControlView.findViewById(R.id.game_gmdevcontrol_tablayout));

					/* Rebuild the GM/dev control window so the font change applies */
					if(GMDEVControlPanel.gmDevControlPopupWindow != null){
						GMDEVControlPanel.gmDevControlPopupWindow.dismiss();
						GMDEVControlPanel.gmDevControlPopupWindow = null;
						GMDEVControlPanel.isViewVisible = false;
						gmDevControlPanel.ShowPopupGmDevControl(gameActivityRelativeLayout);
						GMDEVControlPanel.isViewVisible = true;
					}
				}

				if(BestiaryPanel.isViewVisible && BestiaryPanel.bestiaryView != null){
					((TextView)BestiaryPanel.bestiaryView.findViewById(R.id.game_bestiary_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) BestiaryPanel.bestiaryView.findViewById(R.id.game_bestiary_tablayout));
					setFontForContainer((TableLayout) BestiaryPanel.bestiaryView.findViewById(R.id.game_bestiary_table_header));
					setFontForContainer((ScrollView) BestiaryPanel.bestiaryView.findViewById(R.id.game_bestiary_table_scroller));

					/* Rebuild the bestiary window so the font change applies */
					if(BestiaryPanel.bestiaryPopupWindow != null){
						BestiaryPanel.bestiaryPopupWindow.dismiss();
						BestiaryPanel.bestiaryPopupWindow = null;
						BestiaryPanel.isViewVisible = false;
						bestiaryPanel.ShowPopupBestiary(gameActivityRelativeLayout);
						BestiaryPanel.isViewVisible = true;
					}
				}

				if(CollectionsPanel.isViewVisible && CollectionsPanel.collectionsView != null){
					((TextView)CollectionsPanel.collectionsView.findViewById(R.id.game_collections_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) CollectionsPanel.collectionsView.findViewById(R.id.game_collections_tablayout));
					setFontForContainer((TableLayout) CollectionsPanel.collectionsView.findViewById(R.id.game_collections_table_header));
					setFontForContainer((ScrollView) CollectionsPanel.collectionsView.findViewById(R.id.game_collections_table_scroller));

					/* Rebuild the collections window so the font change applies */
					if(CollectionsPanel.collectionsPopupWindow != null){
						CollectionsPanel.collectionsPopupWindow.dismiss();
						CollectionsPanel.collectionsPopupWindow = null;
						CollectionsPanel.isViewVisible = false;
						collectionsPanel.ShowPopupCollections(gameActivityRelativeLayout);
						CollectionsPanel.isViewVisible = true;
					}
				}

				if(HelpPanel.isViewVisible && HelpPanel.helpView != null){
					((TextView)HelpPanel.helpView.findViewById(R.id.game_help_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) HelpPanel.helpView.findViewById(R.id.game_help_tablayout));

					/* Rebuild the help window so the font change applies */
					if(HelpPanel.helpPopupWindow != null){
						HelpPanel.helpPopupWindow.dismiss();
						HelpPanel.helpPopupWindow = null;
						HelpPanel.isViewVisible = false;
						helpPanel.ShowPopupHelp(gameActivityRelativeLayout);
						HelpPanel.isViewVisible = true;
					}
				}

				if(NewCharacterPanel.isViewVisible && NewCharacterPanel.newCharacterView != null){
					((TextView)NewCharacterPanel.newCharacterView.findViewById(R.id.game_newcharacter_title_text))
							.setTypeface(customAppFont);
					((CheckBox)NewCharacterPanel.newCharacterView.findViewById(
							R.id.game_newcharacter_do_not_display_checkBox)).setTypeface(customAppFont);

					/* Rebuild the new character window so the font change applies */
					if(NewCharacterPanel.newCharacterPopupWindow != null){
						NewCharacterPanel.newCharacterPopupWindow.dismiss();
						NewCharacterPanel.newCharacterPopupWindow = null;
						NewCharacterPanel.isViewVisible = false;
						newCharacterPanel.ShowPopupNewCharacter(gameActivityRelativeLayout);
						NewCharacterPanel.isViewVisible = true;
					}
				}

				if(AccountBankPanel.isViewVisible && AccountBankPanel.accountBankView != null){
					((TextView)AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_tablayout));
				}

				if(BankPanel.isViewVisible && BankPanel.bankView != null){
					((TextView)BankPanel.bankView.findViewById(R.id.game_bank_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) BankPanel.bankView.findViewById(R.id.game_bank_tablayout));
				}

				if(PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorView != null){
					((TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupArmorPanel.popupArmorView.findViewById(R.id.window_popup_armor_linearlayout_main));
				}

				if(PopupItemPanel.isViewVisible && PopupItemPanel.popupItemView != null){
					((TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupItemPanel.popupItemView.findViewById(R.id.window_popup_item_linearlayout_main));
				}

				if(PopupSpellPanel.isViewVisible && PopupSpellPanel.popupSpellView != null){
					((TextView)PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupSpellPanel.popupSpellView.findViewById(R.id.window_popup_spell_linearlayout_main));
				}

				if(PopupQuestDetailsPanel.isViewVisible && PopupQuestDetailsPanel.popupQuestDetailsView != null){
					((TextView)PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(
							R.id.window_popup_questdetails_linearlayout_main));
				}

				if(PopupMailboxDetailsPanel.isViewVisible && PopupMailboxDetailsPanel.popupMailboxDetailsView != null){
					((TextView)PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(
									R.id.window_popup_mailboxdetails_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(
							R.id.window_popup_mailboxdetails_linearlayout_main));
				}

				if(PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponView != null){
					((TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupWeaponPanel.popupWeaponView.findViewById(R.id.window_popup_weapon_linearlayout_main));
				}

				if(CraftingPanel.isViewVisible && CraftingPanel.craftingView != null){
					((TextView)CraftingPanel.craftingView.findViewById(R.id.game_crafting_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TableLayout) CraftingPanel.craftingView.findViewById(R.id.game_crafting_table_header));
					setFontForContainer((ScrollView) CraftingPanel.craftingView.findViewById(R.id.game_crafting_table_scroller));

					/* Rebuild the crafting window so the font change applies */
					if(CraftingPanel.craftingPopupWindow != null){
						CraftingPanel.craftingPopupWindow.dismiss();
						CraftingPanel.craftingPopupWindow = null;
						CraftingPanel.isViewVisible = false;
						craftingPanel.ShowPopupCrafting(gameActivityRelativeLayout);
						CraftingPanel.isViewVisible = true;
					}
				}

				if(EnchantingPanel.isViewVisible && EnchantingPanel.enchantingView != null){
					((TextView)EnchantingPanel.enchantingView.findViewById(R.id.game_enchanting_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TableLayout) EnchantingPanel.enchantingView.findViewById(R.id.game_enchanting_table_header));
					setFontForContainer((ScrollView) EnchantingPanel.enchantingView.findViewById(R.id.game_enchanting_table_scroller));

					/* Rebuild the enchanting window so the font change applies */
					if(EnchantingPanel.enchantingPopupWindow != null){
						EnchantingPanel.enchantingPopupWindow.dismiss();
						EnchantingPanel.enchantingPopupWindow = null;
						EnchantingPanel.isViewVisible = false;
						enchantingPanel.ShowPopupEnchanting(gameActivityRelativeLayout);
						EnchantingPanel.isViewVisible = true;
					}
				}

				if(ShopPanel.isViewVisible && ShopPanel.shopView != null){
					((TextView)ShopPanel.shopView.findViewById(R.id.game_shop_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) ShopPanel.shopView.findViewById(R.id.game_shop_tablayout));
					setFontForContainer((TableLayout) ShopPanel.shopView.findViewById(R.id.game_shop_table_header));
					setFontForContainer((ScrollView) ShopPanel.shopView.findViewById(R.id.game_shop_table_scroller));

					/* Rebuild the shop window so the font change applies */
					if(ShopPanel.shopPopupWindow != null){
						ShopPanel.shopPopupWindow.dismiss();
						ShopPanel.shopPopupWindow = null;
						ShopPanel.isViewVisible = false;
						shopPanel.ShowPopupShop(gameActivityRelativeLayout);
						ShopPanel.isViewVisible = true;
					}
				}

				if(ShopTradesPanel.isViewVisible && ShopTradesPanel.shopTradesView != null){
					((TextView)ShopTradesPanel.shopTradesView.findViewById(R.id.game_shoptrades_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TableLayout) ShopTradesPanel.shopTradesView.findViewById(R.id.game_shoptrades_table_header));
					setFontForContainer((ScrollView) ShopTradesPanel.shopTradesView.findViewById(R.id.game_shoptrades_table_scroller));

					/* Rebuild the shop trades window so the font change applies */
					if(ShopTradesPanel.shopTradesPopupWindow != null){
						ShopTradesPanel.shopTradesPopupWindow.dismiss();
						ShopTradesPanel.shopTradesPopupWindow = null;
						ShopTradesPanel.isViewVisible = false;
						shopTradesPanel.ShowPopupShopTrades(gameActivityRelativeLayout);
						ShopTradesPanel.isViewVisible = true;
					}
				}

				if(DialogPanel.isViewVisible && DialogPanel.dialogView != null){
					((TextView)DialogPanel.dialogView.findViewById(R.id.game_dialog_title_text))
							.setTypeface(customAppFont);

					/* Rebuild the dialog window so the font change applies */
					if(DialogPanel.dialogPopupWindow != null){
						DialogPanel.dialogPopupWindow.dismiss();
						DialogPanel.dialogPopupWindow = null;
						DialogPanel.isViewVisible = false;
						dialogPanel.ShowPopupDialog(gameActivityRelativeLayout);
						DialogPanel.isViewVisible = true;
					}
				}

				if(ReadPanel.isViewVisible && ReadPanel.readView != null){
					((TextView)ReadPanel.readView.findViewById(R.id.game_read_title_text))
							.setTypeface(customAppFont);
					((TextView)ReadPanel.readView.findViewById(R.id.game_read_content_textview))
							.setTypeface(customAppFont);
				}

				if(TradePanel.isViewVisible && TradePanel.tradeView != null){
					((TextView)TradePanel.tradeView.findViewById(R.id.game_trade_title_text))
							.setTypeface(customAppFont);
					((TextView)TradePanel.tradeView.findViewById(R.id.game_trade_tradingwith_text))
							.setTypeface(customAppFont);

					setFontForContainer((LinearLayout) TradePanel.tradeView.findViewById(R.id.game_trade_main_linearlayout));
				}

				/*
				 * This handles favorite icons.
				 */
				ImageView gameui_wiki_button = gameui.findViewById(R.id.gameui_wiki_button);
				// Favorite preferences decide which shortcut icons show. Backpack, character and
				// help default to visible and all others to hidden. GONE removes an icon from
				// layout rather than leaving a gap.
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_wiki_favorite_key), false)) {
					gameui_wiki_button.setVisibility(View.VISIBLE);
				} else {
					gameui_wiki_button.setVisibility(View.GONE);
				}

				ImageView gameui_backpack_button = gameui.findViewById(R.id.gameui_backpack_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_backpack_favorite_key), true)) {
					gameui_backpack_button.setVisibility(View.VISIBLE);
				} else {
					gameui_backpack_button.setVisibility(View.GONE);
				}

				ImageView gameui_character_button = gameui.findViewById(R.id.gameui_character_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_character_favorite_key), true)) {
					gameui_character_button.setVisibility(View.VISIBLE);
				} else {
					gameui_character_button.setVisibility(View.GONE);
				}

				ImageView gameui_skills_button = gameui.findViewById(R.id.gameui_skills_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_skills_favorite_key), false)) {
					gameui_skills_button.setVisibility(View.VISIBLE);
				} else {
					gameui_skills_button.setVisibility(View.GONE);
				}

				ImageView gameui_quests_button = gameui.findViewById(R.id.gameui_quests_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_quests_favorite_key), false)) {
					gameui_quests_button.setVisibility(View.VISIBLE);
				} else {
					gameui_quests_button.setVisibility(View.GONE);
				}

				ImageView gameui_friends_button = gameui.findViewById(R.id.gameui_friends_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_friends_favorite_key), false)) {
					gameui_friends_button.setVisibility(View.VISIBLE);
				} else {
					gameui_friends_button.setVisibility(View.GONE);
				}

				ImageView gameui_actions_button = gameui.findViewById(R.id.gameui_actions_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_actions_favorite_key), false)) {
					gameui_actions_button.setVisibility(View.VISIBLE);
				} else {
					gameui_actions_button.setVisibility(View.GONE);
				}

				ImageView gameui_spells_button = gameui.findViewById(R.id.gameui_spells_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_spells_favorite_key), false)) {
					gameui_spells_button.setVisibility(View.VISIBLE);
				} else {
					gameui_spells_button.setVisibility(View.GONE);
				}

				ImageView gameui_premiumshop_button = gameui.findViewById(R.id.gameui_premiumshop_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_premiumshop_favorite_key), false)) {
					gameui_premiumshop_button.setVisibility(View.VISIBLE);
				} else {
					gameui_premiumshop_button.setVisibility(View.GONE);
				}

				ImageView gameui_minimap_button = gameui.findViewById(R.id.gameui_minimap_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_favorite_key), false)) {
					gameui_minimap_button.setVisibility(View.VISIBLE);
				} else {
					gameui_minimap_button.setVisibility(View.GONE);
				}

				ImageView gameui_guild_button = gameui.findViewById(R.id.gameui_guild_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guild_favorite_key), false)) {
					gameui_guild_button.setVisibility(View.VISIBLE);
				} else {
					gameui_guild_button.setVisibility(View.GONE);
				}

				ImageView gameui_gmdevcontrol_button = gameui.findViewById(R.id.gameui_gmdevcontrol_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_favorite_key), false)) {
					gameui_gmdevcontrol_button.setVisibility(View.VISIBLE);
				} else {
					gameui_gmdevcontrol_button.setVisibility(View.GONE);
				}

				ImageView gameui_bestiary_button = gameui.findViewById(R.id.gameui_bestiary_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bestiary_favorite_key), false)) {
					gameui_bestiary_button.setVisibility(View.VISIBLE);
				} else {
					gameui_bestiary_button.setVisibility(View.GONE);
				}

				ImageView gameui_collections_button = gameui.findViewById(R.id.gameui_collections_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_collections_favorite_key), false)) {
					gameui_collections_button.setVisibility(View.VISIBLE);
				} else {
					gameui_collections_button.setVisibility(View.GONE);
				}

				ImageView gameui_help_button = gameui.findViewById(R.id.gameui_help_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_help_favorite_key), true)) {
					gameui_help_button.setVisibility(View.VISIBLE);
				} else {
					gameui_help_button.setVisibility(View.GONE);
				}

				ImageView gameui_gameoptions_button = gameui.findViewById(R.id.gameui_gameoptions_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gameoptions_favorite_key), false)) {
					gameui_gameoptions_button.setVisibility(View.VISIBLE);
				} else {
					gameui_gameoptions_button.setVisibility(View.GONE);
				}

				ImageView gameui_exit_button = gameui.findViewById(R.id.gameui_exit_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_exit_favorite_key), false)) {
					gameui_exit_button.setVisibility(View.VISIBLE);
				} else {
					gameui_exit_button.setVisibility(View.GONE);
				}
			}
		});

		/*
		 * Shows a random tip in chat every two minutes, starting 20 seconds after resume.
		 */
		new Timer().schedule(new TimerTask() {
			// TimerTask.run executes on the Timer's own background thread, not the UI thread. A
			// new Timer is created on every resume.
			@Override
			public void run() {
				/*
				 * Check a preference before showing a tip
				 */
				if(IsShowingTipMessages()) {
					/*
					 * Displays a random tip to the chat
					 */
					int tipRand = 1 + rand.nextInt(39);
					// tipRand is 1 plus a value from 0 to 38, so it runs from 1 to 39 and names
					// the resources tips_1 through tips_39. Every one of those string names must
					// exist, and adding a tip means raising the 39.
					commandReceiver.addToChatList("server", 0,
							MyCommandReceiver.GetStringById(R.string.tips) + " "
									+ MyCommandReceiver.GetStringByName("tips_" + tipRand));
				}
			}
		}, 20000, 120000);
		LoggerWrite("i", "GameActivity", "END GAME:ONRESUME");
	}

    /*
     * Panels, views and screen state live in static fields so other classes can reach them through
     * GameActivity. They outlive any single instance of this Activity, and a new instance overwrites
     * them.
     */

    @Override
    protected void onPause() {
        super.onPause();
        LoggerWrite("i", "GameActivity", "BEGIN GAME:ONPAUSE");


        LoggerWrite("i", "GameActivity", "END GAME:ONPAUSE");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoggerWrite("i", "GameActivity", "BEGIN GAME:ONSTOP");

        LoggerWrite("i", "GameActivity", "END GAME:ONSTOP");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoggerWrite("i", "GameActivity", "BEGIN GAME:ONDESTROY");


        // Setting the pool to null afterwards keeps a later onDestroy from releasing it a second
        // time.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // The players are static, so they are released here rather than left to outlive this
        // Activity.
        if (mp3MUSICPlayer != null) {
            mp3MUSICPlayer.release();
        }
        if (mp3SFXPlayer != null) {
            mp3SFXPlayer.release();
        }

        // This closes the in-app purchase connection opened through IAPHelper.
        if(iapHelper != null){
            iapHelper.endConnection();
        }

        LoggerWrite("i", "GameActivity", "END GAME:ONDESTROY");
    }


    /**
     * Recomputes the screen size, the tile counts, the layout sizes and the overlay bitmaps, then
     * repositions every panel. It reads all the static views and panels without null checks, so
     * each must already be assigned before a configuration change reaches this method.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //this gets called whenever orientation is changed or the keyboard is pulled up etc.
        scrnsizeDP = ScreenUtils.getScreenDimensionsInDIP(this); //get screen dimensions in DP for tile size calculations of screen
        scrnsizePixels = ScreenUtils.getScreenDimensions(this);


        xTiles = 12;
        yTiles = 20;
        //these are the number of tiles wide and high the client displays, based on the screen size in DP
        xTiles = (short) (scrnsizeDP.x/32);
        yTiles = (short) (scrnsizeDP.y/32);

        //clamp xTiles and yTiles to make them odd
        if( (xTiles%2)==0) {
            xTiles = (short) (xTiles - 1);
        }
        xTiles = (short) (xTiles + 2); //extra edge tile on the left and right
        if( (yTiles%2)==0) {
            yTiles = (short) (yTiles - 1);
        }
        yTiles = (short) (yTiles + 2); //extra edge tile on the top and bottom



        //********************************************************************
        //*********update UI based on orientation and trigger other views that will need updating*************
        //********************************************************************
        updateUIBasedOnOrientation();


        //************************************************************
        //*************Update Map And Lighting Image Match dpTileSize as it may have changed based on the orientation
        //** XY will be the center point of our screen view so the tile counts are odd
        //************************************************************
        MapImageView.xCenterPoint = xTiles / 2;
        // This must follow the odd-count step above: 13 / 2 = 6 puts index 6 exactly in the middle
        // of indices 0..12, with 6 tiles on each side.
        MapImageView.yCenterPoint = yTiles / 2;

        // The root layout is sized in pixels to fill the whole screen.
        FrameLayout.LayoutParams relParam2 = new FrameLayout.LayoutParams(scrnsizePixels.x, scrnsizePixels.y);
        gameActivityRelativeLayout.setLayoutParams(relParam2);

        // The map is sized in whole tiles, edge tiles included, and centred, so the extra tiles
        // overflow the screen equally on both sides.
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams((xTiles* MapImageView.dpTileSize),(yTiles* MapImageView.dpTileSize));
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mapImageView.setLayoutParams(relParams);


        // Each ARGB_8888 bitmap takes 4 bytes per pixel, so a 1080x1920 screen needs about 8.3 MB
        // per overlay. It is rebuilt on every configuration change.
        MapImageView.gamePanelLightingImage = Bitmap.createBitmap(scrnsizePixels.x, scrnsizePixels.y, Bitmap.Config.ARGB_8888);
        // A Canvas draws into the bitmap it was built with, so it is recreated whenever the bitmap
        // is replaced.
        MapImageView.gamePanelLightingImageCanvas = new Canvas(MapImageView.gamePanelLightingImage);
        gamePanelLightingImageImageView.setImageBitmap(MapImageView.gamePanelLightingImage);
        // The lighting and text overlays share the map's layout params so they cover exactly the
        // same area as the map.
        gamePanelLightingImageImageView.setLayoutParams(relParams);

        MapImageView.gamePanelTextImage = Bitmap.createBitmap(scrnsizePixels.x, scrnsizePixels.y, Bitmap.Config.ARGB_8888);
        MapImageView.gamePanelTextImageCanvas = new Canvas(MapImageView.gamePanelTextImage);
        gamePanelTextOverlayImageView.setImageBitmap(MapImageView.gamePanelTextImage);
        gamePanelTextOverlayImageView.setLayoutParams(relParams);




        //fill list of chunks if we are using server chunks
        if (useChunks) {
            // This only runs while server chunks are in use, and it runs before the views are
            // re-added to the map.
            commandReceiver.checkIfWithinAndPossiblyReloadChunkMap();
        }

        //********************************************************
        //*************initialize map and all char objects in game window
        //********************************************************
        MyCommandReceiver.clearAndReaddViewsToMapImageView();


        // Each panel is moved back to its preferred place for the new screen, then flagged with
        // needToSetmCurrentXY.
        GameActivity.characterPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.characterPanel.needToSetmCurrentXY = true;
        GameActivity.backpackPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.backpackPanel.needToSetmCurrentXY = true;
        GameActivity.actionsPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.actionsPanel.needToSetmCurrentXY = true;
        GameActivity.skillsPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.skillsPanel.needToSetmCurrentXY = true;
        GameActivity.accountBankPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.accountBankPanel.needToSetmCurrentXY = true;
        GameActivity.bankPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.bankPanel.needToSetmCurrentXY = true;
        GameActivity.spellsPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.spellsPanel.needToSetmCurrentXY = true;
        GameActivity.craftingPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.craftingPanel.needToSetmCurrentXY = true;
        GameActivity.enchantingPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.enchantingPanel.needToSetmCurrentXY = true;
        GameActivity.premiumShopPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.premiumShopPanel.needToSetmCurrentXY = true;
        GameActivity.shopPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.shopPanel.needToSetmCurrentXY = true;
        GameActivity.shopTradesPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.shopTradesPanel.needToSetmCurrentXY = true;
        GameActivity.bestiaryPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.bestiaryPanel.needToSetmCurrentXY = true;
        GameActivity.questsPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.questsPanel.needToSetmCurrentXY = true;
        GameActivity.mailboxPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.mailboxPanel.needToSetmCurrentXY = true;

        GameActivity.guildPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.guildPanel.needToSetmCurrentXY = true;
        GameActivity.gmDevControlPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.gmDevControlPanel.needToSetmCurrentXY = true;
        GameActivity.collectionsPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.collectionsPanel.needToSetmCurrentXY = true;
        GameActivity.friendsPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.friendsPanel.needToSetmCurrentXY = true;
        GameActivity.chatPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.chatPanel.needToSetmCurrentXY = true;
        GameActivity.guildCreatePanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.guildCreatePanel.needToSetmCurrentXY = true;
        GameActivity.dialogPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.dialogPanel.needToSetmCurrentXY = true;
        GameActivity.readPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.readPanel.needToSetmCurrentXY = true;
        GameActivity.tradePanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.tradePanel.needToSetmCurrentXY = true;

        GameActivity.minimapPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.minimapPanel.needToSetmCurrentXY = true;

        GameActivity.newCharacterPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.newCharacterPanel.needToSetmCurrentXY = true;

        GameActivity.helpPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.helpPanel.needToSetmCurrentXY = true;

        GameActivity.popupArmorPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.popupArmorPanel.needToSetmCurrentXY = true;

        GameActivity.popupItemPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.popupItemPanel.needToSetmCurrentXY = true;

        GameActivity.popupSpellPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.popupSpellPanel.needToSetmCurrentXY = true;

        GameActivity.popupQuestDetailsPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.popupQuestDetailsPanel.needToSetmCurrentXY = true;

        GameActivity.popupMailboxDetailsPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.popupMailboxDetailsPanel.needToSetmCurrentXY = true;

        GameActivity.popupWeaponPanel.MovePopupWindowToPrefAfterOrientationChange();
        GameActivity.popupWeaponPanel.needToSetmCurrentXY = true;


    }

    /*
     * Character state, the main layout roots and the panel instances are all static, so they are
     * shared with the panel classes and the static methods here. That state outlives any single
     * instance of this activity.
     */

    /*the following method updates the ui if the orientation changes from portrait to landscape and vice versa*/
    public static void updateUIBasedOnOrientation(){
        //constraint magic
        ConstraintSet gameuiMainConstraintSet = new ConstraintSet();
        // gameui must already be set, because the layout is looked up from it on every call. This
        // runs on every switch between portrait and landscape, so each branch must set every
        // anchor the other branch sets.
        ConstraintLayout mainConstraintLayout = (ConstraintLayout) gameui.findViewById(R.id.gameui_constraintlayout);
        // Cloning starts from the layout's current constraints. Anything not cleared or connected
        // below keeps its present value, so only horizontal placement of chat and bars and the
        // menu button arrangement change here.
        gameuiMainConstraintSet.clone(mainConstraintLayout);

        // The orientation is read from MyCommandReceiver's active activity rather than from an
        // instance, because this method is static. isLandscape is written here, so other readers
        // see the orientation of the most recent call.
        if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())){
            isLandscape = true;
            //rearrange buttons
            //chat
            gameuiMainConstraintSet.clear(R.id.gameui_chat_textview, ConstraintSet.START);
            // Chat text, chat spinner and hit text start 50 to the right of the vertical centre
            // guideline in landscape. In portrait the same gap is 2, so only the margin differs
            // between the two branches.
            gameuiMainConstraintSet.connect(R.id.gameui_chat_textview, ConstraintSet.START,R.id.gameui_vertical_center_guideline, ConstraintSet.END, ScreenUtils.getDPFromPixels(50));
            gameuiMainConstraintSet.clear(R.id.gameui_chat_spinner, ConstraintSet.START);
            gameuiMainConstraintSet.connect(R.id.gameui_chat_spinner, ConstraintSet.START,R.id.gameui_vertical_center_guideline, ConstraintSet.END, ScreenUtils.getDPFromPixels(50));
            gameuiMainConstraintSet.clear(R.id.gameui_hitinfo_textview, ConstraintSet.START);
            gameuiMainConstraintSet.connect(R.id.gameui_hitinfo_textview, ConstraintSet.START,R.id.gameui_vertical_center_guideline, ConstraintSet.END, ScreenUtils.getDPFromPixels(50));
            //progressbars
            gameuiMainConstraintSet.clear(R.id.gameui_exp_progressbar, ConstraintSet.END);
            // The experience, health and mana bars end 50 to the left of the same guideline in
            // landscape, mirroring the chat side. In portrait this gap is also 2.
            gameuiMainConstraintSet.connect(R.id.gameui_exp_progressbar, ConstraintSet.END,R.id.gameui_vertical_center_guideline, ConstraintSet.START, ScreenUtils.getDPFromPixels(50));
            gameuiMainConstraintSet.clear(R.id.gameui_health_progressbar, ConstraintSet.END);
            gameuiMainConstraintSet.connect(R.id.gameui_health_progressbar, ConstraintSet.END,R.id.gameui_vertical_center_guideline, ConstraintSet.START, ScreenUtils.getDPFromPixels(50));
            gameuiMainConstraintSet.clear(R.id.gameui_mana_progressbar, ConstraintSet.END);
            gameuiMainConstraintSet.connect(R.id.gameui_mana_progressbar, ConstraintSet.END,R.id.gameui_vertical_center_guideline, ConstraintSet.START, ScreenUtils.getDPFromPixels(50));
            //menu
            gameuiMainConstraintSet.clear(R.id.gameui_pointer_button, ConstraintSet.START);
            // START and TOP are both cleared before each reconnect because connect sets only one
            // pairing per side. A START-to-END link left over from the other orientation would
            // otherwise stay next to the new START-to-START link, and the two would pull the view
            // in different directions. Every menu button below uses the same clear-then-connect
            // pair for this reason.
            gameuiMainConstraintSet.clear(R.id.gameui_pointer_button, ConstraintSet.TOP);
            // In landscape the pointer button sits directly under the menu button, left-aligned
            // with it, 4 apart.
            gameuiMainConstraintSet.connect(R.id.gameui_pointer_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START, 0);
            gameuiMainConstraintSet.connect(R.id.gameui_pointer_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(4));

            gameuiMainConstraintSet.clear(R.id.gameui_weight_indicator, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_weight_indicator, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_weight_indicator, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START, 0);
            // The weight indicator then stacks under the pointer button, giving a small column of
            // menu, pointer and weight at the left.
            gameuiMainConstraintSet.connect(R.id.gameui_weight_indicator,ConstraintSet.TOP,R.id.gameui_pointer_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(4));

            gameuiMainConstraintSet.clear(R.id.gameui_wiki_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_wiki_button, ConstraintSet.TOP);
            // In landscape the remaining menu buttons form one row. Wiki starts 3 right of the
            // menu button, and each later button starts 3 after the end of the one before it, with
            // its top aligned to the menu button's top. Each link names the previous button, so
            // adding or removing a button means re-pointing the one that follows it.
            gameuiMainConstraintSet.connect(R.id.gameui_wiki_button, ConstraintSet.START,R.id.gameui_menu_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_wiki_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_backpack_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_backpack_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_backpack_button, ConstraintSet.START,R.id.gameui_wiki_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_backpack_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_character_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_character_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_character_button, ConstraintSet.START,R.id.gameui_backpack_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_character_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_skills_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_skills_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_skills_button, ConstraintSet.START,R.id.gameui_character_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_skills_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_quests_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_quests_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_quests_button, ConstraintSet.START,R.id.gameui_skills_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_quests_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_friends_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_friends_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_friends_button, ConstraintSet.START,R.id.gameui_quests_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_friends_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_actions_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_actions_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_actions_button, ConstraintSet.START,R.id.gameui_friends_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_actions_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_spells_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_spells_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_spells_button, ConstraintSet.START,R.id.gameui_actions_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_spells_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_premiumshop_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_premiumshop_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_premiumshop_button, ConstraintSet.START,R.id.gameui_spells_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_premiumshop_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_minimap_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_minimap_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_minimap_button, ConstraintSet.START,R.id.gameui_premiumshop_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_minimap_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_guild_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_guild_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_guild_button, ConstraintSet.START,R.id.gameui_minimap_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_guild_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_gmdevcontrol_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_gmdevcontrol_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_gmdevcontrol_button, ConstraintSet.START,R.id.gameui_guild_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_gmdevcontrol_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_bestiary_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_bestiary_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_bestiary_button, ConstraintSet.START,R.id.gameui_gmdevcontrol_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_bestiary_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_collections_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_collections_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_collections_button, ConstraintSet.START,R.id.gameui_bestiary_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_collections_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_help_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_help_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_help_button, ConstraintSet.START,R.id.gameui_collections_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_help_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_gameoptions_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_gameoptions_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_gameoptions_button, ConstraintSet.START,R.id.gameui_help_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            gameuiMainConstraintSet.connect(R.id.gameui_gameoptions_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);

            gameuiMainConstraintSet.clear(R.id.gameui_exit_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_exit_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_exit_button, ConstraintSet.START,R.id.gameui_gameoptions_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(3));
            // Exit is the last link of the row, and nothing in this method is anchored to it, so a
            // new button can be appended after it.
            gameuiMainConstraintSet.connect(R.id.gameui_exit_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP,0);
        }else {
            isLandscape = false;
            //rearrange buttons
            //chat
            gameuiMainConstraintSet.clear(R.id.gameui_chat_textview, ConstraintSet.START);
            // Portrait keeps the chat side anchored to the same guideline as landscape, with the
            // gap cut down to 2.
            gameuiMainConstraintSet.connect(R.id.gameui_chat_textview, ConstraintSet.START, R.id.gameui_vertical_center_guideline, ConstraintSet.END, ScreenUtils.getDPFromPixels(2));
            gameuiMainConstraintSet.clear(R.id.gameui_chat_spinner, ConstraintSet.START);
            gameuiMainConstraintSet.connect(R.id.gameui_chat_spinner, ConstraintSet.START, R.id.gameui_vertical_center_guideline, ConstraintSet.END, ScreenUtils.getDPFromPixels(2));
            gameuiMainConstraintSet.clear(R.id.gameui_hitinfo_textview, ConstraintSet.START);
            gameuiMainConstraintSet.connect(R.id.gameui_hitinfo_textview, ConstraintSet.START, R.id.gameui_vertical_center_guideline, ConstraintSet.END, ScreenUtils.getDPFromPixels(2));
            //progressbars
            gameuiMainConstraintSet.clear(R.id.gameui_exp_progressbar, ConstraintSet.END);
            gameuiMainConstraintSet.connect(R.id.gameui_exp_progressbar, ConstraintSet.END, R.id.gameui_vertical_center_guideline, ConstraintSet.START, ScreenUtils.getDPFromPixels(2));
            gameuiMainConstraintSet.clear(R.id.gameui_health_progressbar, ConstraintSet.END);
            gameuiMainConstraintSet.connect(R.id.gameui_health_progressbar, ConstraintSet.END, R.id.gameui_vertical_center_guideline, ConstraintSet.START, ScreenUtils.getDPFromPixels(2));
            gameuiMainConstraintSet.clear(R.id.gameui_mana_progressbar, ConstraintSet.END);
            gameuiMainConstraintSet.connect(R.id.gameui_mana_progressbar, ConstraintSet.END, R.id.gameui_vertical_center_guideline, ConstraintSet.START, ScreenUtils.getDPFromPixels(2));
            //menu
            gameuiMainConstraintSet.clear(R.id.gameui_pointer_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_pointer_button, ConstraintSet.TOP);
            // In portrait the pointer button moves 4 to the right of the menu button, and the
            // weight indicator goes 4 to the right of the pointer, all three sharing the menu
            // button's top.
            gameuiMainConstraintSet.connect(R.id.gameui_pointer_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(4));
            gameuiMainConstraintSet.connect(R.id.gameui_pointer_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP, 0);

            gameuiMainConstraintSet.clear(R.id.gameui_weight_indicator, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_weight_indicator, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_weight_indicator, ConstraintSet.START, R.id.gameui_pointer_button, ConstraintSet.END, ScreenUtils.getDPFromPixels(4));
            gameuiMainConstraintSet.connect(R.id.gameui_weight_indicator,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.TOP, 0);

            gameuiMainConstraintSet.clear(R.id.gameui_wiki_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_wiki_button, ConstraintSet.TOP);
            // In portrait the same buttons form one column under the menu button, all left-aligned
            // with it. Wiki hangs 3 below the menu button and each later button 3 below the one
            // before, so the chain order is the same as the landscape row.
            gameuiMainConstraintSet.connect(R.id.gameui_wiki_button, ConstraintSet.START,R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_wiki_button,ConstraintSet.TOP,R.id.gameui_menu_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_backpack_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_backpack_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_backpack_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_backpack_button,ConstraintSet.TOP,R.id.gameui_wiki_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_character_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_character_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_character_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_character_button,ConstraintSet.TOP,R.id.gameui_backpack_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_skills_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_skills_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_skills_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_skills_button,ConstraintSet.TOP,R.id.gameui_character_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_quests_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_quests_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_quests_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_quests_button,ConstraintSet.TOP,R.id.gameui_skills_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_friends_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_friends_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_friends_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_friends_button,ConstraintSet.TOP,R.id.gameui_quests_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_actions_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_actions_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_actions_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_actions_button,ConstraintSet.TOP,R.id.gameui_friends_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_spells_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_spells_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_spells_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_spells_button,ConstraintSet.TOP,R.id.gameui_actions_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_premiumshop_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_premiumshop_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_premiumshop_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_premiumshop_button,ConstraintSet.TOP,R.id.gameui_spells_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_minimap_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_minimap_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_minimap_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_minimap_button,ConstraintSet.TOP,R.id.gameui_premiumshop_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_guild_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_guild_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_guild_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_guild_button,ConstraintSet.TOP,R.id.gameui_minimap_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_gmdevcontrol_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_gmdevcontrol_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_gmdevcontrol_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_gmdevcontrol_button,ConstraintSet.TOP,R.id.gameui_guild_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_bestiary_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_bestiary_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_bestiary_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_bestiary_button,ConstraintSet.TOP,R.id.gameui_gmdevcontrol_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_collections_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_collections_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_collections_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_collections_button,ConstraintSet.TOP,R.id.gameui_bestiary_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_help_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_help_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_help_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_help_button,ConstraintSet.TOP,R.id.gameui_collections_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_gameoptions_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_gameoptions_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_gameoptions_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            gameuiMainConstraintSet.connect(R.id.gameui_gameoptions_button,ConstraintSet.TOP,R.id.gameui_help_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));

            gameuiMainConstraintSet.clear(R.id.gameui_exit_button, ConstraintSet.START);
            gameuiMainConstraintSet.clear(R.id.gameui_exit_button, ConstraintSet.TOP);
            gameuiMainConstraintSet.connect(R.id.gameui_exit_button, ConstraintSet.START, R.id.gameui_menu_button, ConstraintSet.START,0);
            // Exit is also the last link of the column, and nothing in this method is anchored to
            // it.
            gameuiMainConstraintSet.connect(R.id.gameui_exit_button,ConstraintSet.TOP,R.id.gameui_gameoptions_button, ConstraintSet.BOTTOM, ScreenUtils.getDPFromPixels(3));
        }
        //apply back constraints
        gameuiMainConstraintSet.applyTo(mainConstraintLayout);

        //check all tabs for currently opened windows and reset them from landscape to portrait and vice versa
        if(PremiumShopPanel.isViewVisible){
            // Every open panel is rebuilt so that it is laid out again for the new orientation. A
            // panel is rebuilt only when its flag is set and both its view and its popup window
            // exist; if either is null, nothing is redrawn and the flag stays true. The rebuild
            // calls the instance method on the matching static panel field, so that field must
            // have been assigned before the panel was first shown.
            if(PremiumShopPanel.premiumShopView != null && PremiumShopPanel.premiumShopPopupWindow != null) {
                PremiumShopPanel.premiumShopPopupWindow.dismiss();
                // The old window reference is dropped and the flag lowered before the show call,
                // and the flag is raised again only after the call returns. Every panel below
                // follows the same order: dismiss, null, lower the flag, show, raise the flag.
                PremiumShopPanel.premiumShopPopupWindow = null;
                PremiumShopPanel.isViewVisible = false;
                premiumShopPanel.ShowPopupPremiumShop(gameActivityRelativeLayout);
                PremiumShopPanel.isViewVisible = true;
            }
        }
        if(ShopPanel.isViewVisible){
            if(ShopPanel.shopView != null && ShopPanel.shopPopupWindow != null) {
                ShopPanel.shopPopupWindow.dismiss();
                ShopPanel.shopPopupWindow = null;
                ShopPanel.isViewVisible = false;
                shopPanel.ShowPopupShop(gameActivityRelativeLayout);
                ShopPanel.isViewVisible = true;
            }
        }
        if(ShopTradesPanel.isViewVisible){
            if(ShopTradesPanel.shopTradesView != null && ShopTradesPanel.shopTradesPopupWindow != null) {
                ShopTradesPanel.shopTradesPopupWindow.dismiss();
                ShopTradesPanel.shopTradesPopupWindow = null;
                ShopTradesPanel.isViewVisible = false;
                shopTradesPanel.ShowPopupShopTrades(gameActivityRelativeLayout);
                ShopTradesPanel.isViewVisible = true;
            }
        }
        if(BestiaryPanel.isViewVisible){
            if(BestiaryPanel.bestiaryView != null && BestiaryPanel.bestiaryPopupWindow != null) {
                BestiaryPanel.bestiaryPopupWindow.dismiss();
                BestiaryPanel.bestiaryPopupWindow = null;
                BestiaryPanel.isViewVisible = false;
                bestiaryPanel.ShowPopupBestiary(gameActivityRelativeLayout);
                BestiaryPanel.isViewVisible = true;
            }
        }
        if(CollectionsPanel.isViewVisible){
            if(CollectionsPanel.collectionsView != null && CollectionsPanel.collectionsPopupWindow != null) {
                CollectionsPanel.collectionsPopupWindow.dismiss();
                CollectionsPanel.collectionsPopupWindow = null;
                CollectionsPanel.isViewVisible = false;
                collectionsPanel.ShowPopupCollections(gameActivityRelativeLayout);
                CollectionsPanel.isViewVisible = true;
            }
        }
        if(SkillsPanel.isViewVisible){
            if(SkillsPanel.skillsView != null && SkillsPanel.skillsPopupWindow != null) {
                SkillsPanel.skillsPopupWindow.dismiss();
                SkillsPanel.skillsPopupWindow = null;
                SkillsPanel.isViewVisible = false;
                skillsPanel.ShowPopupSkills(gameActivityRelativeLayout);
                SkillsPanel.isViewVisible = true;
            }
        }
        if(QuestsPanel.isViewVisible){
            if(QuestsPanel.questsView != null && QuestsPanel.questsPopupWindow != null) {
                QuestsPanel.questsPopupWindow.dismiss();
                QuestsPanel.questsPopupWindow = null;
                QuestsPanel.isViewVisible = false;
                questsPanel.ShowPopupQuests(gameActivityRelativeLayout);
                QuestsPanel.isViewVisible = true;
            }
        }
        if(GuildPanel.isViewVisible){
            if(GuildPanel.guildView != null && GuildPanel.guildPopupWindow != null) {
                GuildPanel.guildPopupWindow.dismiss();
                GuildPanel.guildPopupWindow = null;
                GuildPanel.isViewVisible = false;
                guildPanel.ShowPopupGuild(gameActivityRelativeLayout);
                GuildPanel.isViewVisible = true;
            }
        }
        if(GMDEVControlPanel.isViewVisible){
            if(GMDEVControlPanel.gmDevControlView != null && GMDEVControlPanel.gmDevControlPopupWindow != null) {
                GMDEVControlPanel.gmDevControlPopupWindow.dismiss();
                GMDEVControlPanel.gmDevControlPopupWindow = null;
                GMDEVControlPanel.isViewVisible = false;
                gmDevControlPanel.ShowPopupGmDevControl(gameActivityRelativeLayout);
                GMDEVControlPanel.isViewVisible = true;
            }
        }
        if(FriendsPanel.isViewVisible){
            if(FriendsPanel.friendsView != null && FriendsPanel.friendsPopupWindow != null) {
                FriendsPanel.friendsPopupWindow.dismiss();
                FriendsPanel.friendsPopupWindow = null;
                FriendsPanel.isViewVisible = false;
                friendsPanel.ShowPopupFriends(gameActivityRelativeLayout);
                FriendsPanel.isViewVisible = true;
            }
        }

        if(ChatPanel.isViewVisible){
            if(ChatPanel.chatView != null && ChatPanel.chatPopupWindow != null) {
                ChatPanel.chatPopupWindow.dismiss();
                ChatPanel.chatPopupWindow = null;
                ChatPanel.isViewVisible = false;
                chatPanel.ShowPopupChat(gameActivityRelativeLayout);
                ChatPanel.isViewVisible = true;
            }
        }

        if(GuildCreatePanel.isViewVisible){
            if(GuildCreatePanel.guildCreateView != null && GuildCreatePanel.guildCreatePopupWindow != null) {
                GuildCreatePanel.guildCreatePopupWindow.dismiss();
                GuildCreatePanel.guildCreatePopupWindow = null;
                GuildCreatePanel.isViewVisible = false;
                guildCreatePanel.ShowPopupGuildCreate(gameActivityRelativeLayout);
                GuildCreatePanel.isViewVisible = true;
            }
        }

        if(DialogPanel.isViewVisible){
            if(DialogPanel.dialogView != null && DialogPanel.dialogPopupWindow != null) {
                DialogPanel.dialogPopupWindow.dismiss();
                DialogPanel.dialogPopupWindow = null;
                DialogPanel.isViewVisible = false;
                dialogPanel.ShowPopupDialog(gameActivityRelativeLayout);
                DialogPanel.isViewVisible = true;
            }
        }

        if(SpellsPanel.isViewVisible){
            if(SpellsPanel.spellsView != null && SpellsPanel.spellsPopupWindow != null) {
                SpellsPanel.spellsPopupWindow.dismiss();
                SpellsPanel.spellsPopupWindow = null;
                SpellsPanel.isViewVisible = false;
                spellsPanel.ShowPopupSpells(gameActivityRelativeLayout);
                SpellsPanel.isViewVisible = true;
            }
        }

        if(CraftingPanel.isViewVisible){
            if(CraftingPanel.craftingView != null && CraftingPanel.craftingPopupWindow != null) {
                CraftingPanel.craftingPopupWindow.dismiss();
                CraftingPanel.craftingPopupWindow = null;
                CraftingPanel.isViewVisible = false;
                craftingPanel.ShowPopupCrafting(gameActivityRelativeLayout);
                CraftingPanel.isViewVisible = true;
            }
        }

        if(EnchantingPanel.isViewVisible){
            if(EnchantingPanel.enchantingView != null && EnchantingPanel.enchantingPopupWindow != null) {
                EnchantingPanel.enchantingPopupWindow.dismiss();
                EnchantingPanel.enchantingPopupWindow = null;
                EnchantingPanel.isViewVisible = false;
                enchantingPanel.ShowPopupEnchanting(gameActivityRelativeLayout);
                EnchantingPanel.isViewVisible = true;
            }
        }

        if(HelpPanel.isViewVisible){
            if(HelpPanel.helpView != null && HelpPanel.helpPopupWindow != null){
                HelpPanel.helpPopupWindow.dismiss();
                HelpPanel.helpPopupWindow = null;
                HelpPanel.isViewVisible = false;
                helpPanel.ShowPopupHelp(gameActivityRelativeLayout);
                HelpPanel.isViewVisible = true;
            }
        }

        if(NewCharacterPanel.isViewVisible){
            if(NewCharacterPanel.newCharacterView != null && NewCharacterPanel.newCharacterPopupWindow != null){
                NewCharacterPanel.newCharacterPopupWindow.dismiss();
                NewCharacterPanel.newCharacterPopupWindow = null;
                NewCharacterPanel.isViewVisible = false;
                newCharacterPanel.ShowPopupNewCharacter(gameActivityRelativeLayout);
                NewCharacterPanel.isViewVisible = true;
            }
        }

        if(MailboxPanel.isViewVisible){
            if(MailboxPanel.mailboxView != null && MailboxPanel.mailboxPopupWindow != null){
                MailboxPanel.mailboxPopupWindow.dismiss();
                MailboxPanel.mailboxPopupWindow = null;
                MailboxPanel.isViewVisible = false;
                mailboxPanel.ShowPopupMailbox(gameActivityRelativeLayout);
                MailboxPanel.isViewVisible = true;
            }
        }
    }

    //resets the character state to its defaults for the given character name
    private void preGUIMyClientConstructorStuff(String charName){
        // Every character field is set back to a default except characterX and characterY, which
        // keep their last value. Client type becomes "P" here, although its field starts out null.
        characterName = charName;
        characterRace = "Human";
        characterGender = "M";
        characterGuildSign = "N";
        characterHealth = "100,100";
        characterMana = "100,100";
        characterAllegiance = 0;
        characterLightModifier = 0.0;
        characterClientType = "P";
        characterTempCrim = false;
        characterUnderground = false;
        characterActivePVP = false;
        characterTempCrimTime = 0;
        characterActivePVPTime = 0;
        characterWeight = "0/0";
        // chunkX and chunkY are copied from the current character position. They stay null if no
        // position has been assigned yet.
        chunkX = characterX;
        chunkY = characterY;
    }

    //chat
    public void sendChat(){
        // An empty field does nothing: no request is sent and the keyboard stays up. Only the
        // exact empty string counts as empty, so a message of spaces is still sent.
        EditText chatMessageEditText = gameui.findViewById(R.id.gameui_chat_editText);
        String chatMessage = chatMessageEditText.getText().toString();
        String request = "";
        if(!chatMessage.equals("")) {
            Spinner chatSpinner = gameui.findViewById(R.id.gameui_chat_spinner);
            // Spinner ids 0 to 3 pick general, whisper, guild and global chat. The request is the
            // kind name, a bar, then the message as typed; for example "hello" on id 0 becomes
            // "generalChat|hello".
            int selectedChat = (int) chatSpinner.getSelectedItemId();
            switch (selectedChat) {
                case 0:
                    request = "generalChat" + "|" + chatMessage;
                    break;
                case 1:
                    request = "whisperChat" + "|" + chatMessage;
                    break;
                case 2:
                    // Guild chat needs a guild sign other than "N", the value used for no guild.
                    // Without one, a toast is shown and request keeps its empty starting value.
                    if (!GameActivity.characterGuildSign.equals("N")) {
                        request = "guildChat" + "|" + chatMessage;
                    } else {
                        ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_guild_no_guild));
                    }
                    break;
                case 3:
                    request = "globalChat" + "|" + chatMessage;
                    break;
                default:
                    // Any id outside 0 to 3 only logs an error, and request stays empty.
                    LoggerWrite("e", "GameActivity", "No chat spinner id value");
            }
            LoggerWrite("v", "GameActivity", "chatMessage: " + chatMessage);
            LoggerWrite("v", "GameActivity", "request: " + request);
            new SendToServerAsyncTask().execute(request);
            // After the send, the field is emptied and loses focus before the keyboard is hidden
            // for the active activity.
            chatMessageEditText.setText("");
            chatMessageEditText.clearFocus();
            hideKeyboard(MyCommandReceiver.GetActiveActivity());
        }
    }

    /**
     * activity must not be null. The window token comes from the focused view; when nothing has
     * focus, a new view created on the activity stands in so that the call still has a view to
     * read a token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /*
     * The game screen keeps nearly all shared state in static fields. These outlive any one instance
     * and are reassigned on each initGUI call.
     */

    /**
     * This builds the whole game screen in order: loading dialog, tile counts, map layers, panels,
     * map and overlay views, HUD listeners, content view, and finally the loaded flag and
     * dismissal. Later steps rely on fields set by earlier ones.
     */
    public void initGUI() {

        LoggerWrite("i", "GameActivity", "=============================");
        LoggerWrite("i", "GameActivity", "=====Loading Screen Code=====");
        LoggerWrite("i", "GameActivity", "=============================");

        loadingDialog = new ProgressDialog(this, R.style.JayTheme_ModalDialog);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(MyCommandReceiver.GetStringById(R.string.myclient_game_loading));
        // The span covers the whole message, because it runs from 0 to the length of the same
        // string resource that was appended.
        builder.setSpan(new FontTypefaceSpan(MyCommandReceiver.GetCurrentFont(), 24), 0, MyCommandReceiver.GetStringById(R.string.myclient_game_loading).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        loadingDialog.setMessage(builder);
        loadingDialog.setIndeterminate(false);
        // A cancelable dialog can be closed with Back before loading finishes. Loading continues
        // regardless.
        loadingDialog.setCancelable(true);
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it, so the dialog is always shown and dismissed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
                LoggerWrite("d", "GameActivity", "loadingDialog.show();");
            }
        });

        LoggerWrite("i", "GameActivity", "=================================");
        LoggerWrite("i", "GameActivity", "=====Pre-loading Images Code=====");
        LoggerWrite("i", "GameActivity", "=================================");


        LoggerWrite("i", "GameActivity", "=========================");
        LoggerWrite("i", "GameActivity", "=====Resolution Code=====");
        LoggerWrite("i", "GameActivity", "=========================");

        scrnsizeDP = ScreenUtils.getScreenDimensionsInDIP(this);
        // Size of screen in pixels

        scrnsizePixels = ScreenUtils.getScreenDimensions(this);

        LoggerWrite("i", "GameActivity", "scrnsizeDP.x: " + scrnsizeDP.x);
        LoggerWrite("i", "GameActivity", "scrnsizeDP.y: " + scrnsizeDP.y);

        LoggerWrite("i", "GameActivity", "scrnsizePixels.x: " + scrnsizePixels.x);
        LoggerWrite("i", "GameActivity", "scrnsizePixels.y: " + scrnsizePixels.y);


        xTiles = 12;

        yTiles = 20;


        // The tile counts are the DP size divided by 32 and then adjusted below. For example, 411
        // x 731 dp gives 12 and 22, which become 11 and 21 and then 13 and 23. A width under 32 dp
        // gives 0, which becomes -1 and then 1.
        xTiles = (short) (scrnsizeDP.x / 32);

        yTiles = (short) (scrnsizeDP.y / 32);


        //tile counts are kept odd, then one extra tile is added on each side
        if (xTiles % 2 == 0) {
            xTiles--;
        }

        xTiles = (short) (xTiles + 2);

        if (yTiles % 2 == 0) {
            yTiles--;
        }

        yTiles = (short) (yTiles + 2);

        LoggerWrite("i", "GameActivity", "xTiles: " + xTiles);
        LoggerWrite("i", "GameActivity", "yTiles: " + yTiles);

        // A chunk is three screens of tiles in each direction. 13 x 23 tiles gives a 39 x 69
        // chunk, or 2691 entries per layer.
        chunkWidth = (short) (xTiles * 3);
        chunkHeight = (short) (yTiles * 3);


        LoggerWrite("i", "GameActivity", "==================");
        LoggerWrite("i", "GameActivity", "=====Map Code=====");
        LoggerWrite("i", "GameActivity", "==================");

        // Map layer files are unzipped only the first time in a process. On later calls
        // alreadyPlayed skips this step.
        if (!alreadyPlayed) {
            UnzipMapLayerFiles();
        }

        // useChunks is checked first. Split files and the whole map are used only when chunks are
        // off, and both need mapWidth and mapHeight set before initGUI runs, since they are
        // unboxed here.
        if (useChunks) {
            groundLayer = new short[chunkWidth * chunkHeight];
            buildingLayer = new short[chunkWidth * chunkHeight];
            musicLayer = new byte[chunkWidth * chunkHeight];
            FillMapChunk();
        } else {
            if (useSplitFiles) {
                // With padding, a 1000 x 1000 map gives 1045 x 1045 = 1,092,025 entries. That is
                // about 2.2 MB for each short layer and 1.1 MB for the byte layer.
                try {
                    //layers are padded by 45 tiles in each dimension
                    groundLayer = new short[(mapWidth + 45) * (mapHeight + 45)];
                    buildingLayer = new short[(mapWidth + 45) * (mapHeight + 45)];
                    musicLayer = new byte[(mapWidth + 45) * (mapHeight + 45)];
                }
                catch (Exception e) {
                    // On an exception the toast is shown, every activity in the task is finished
                    // and the process is killed, so FillMapSplitFiles is never reached.
                    Toast.makeText(GameActivity.this, getString(R.string.myclient_android_lowmemorykiller), Toast.LENGTH_LONG).show();
                    LoggerWrite("wtf", "GameActivity", (MyCommandReceiver.GetStringById(R.string.myclient_android_lowmemorykiller)));
                    MyCommandReceiver.GetActiveActivity().finishAffinity();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                FillMapSplitFiles();
            } else {
                // Without padding, a 1000 x 1000 map gives exactly 1,000,000 entries per layer.
                groundLayer = new short[mapWidth * mapHeight];
                buildingLayer = new short[mapWidth * mapHeight];
                musicLayer = new byte[mapWidth * mapHeight];
                FillMapTotal();
            }
        }

        LoggerWrite("i", "GameActivity", "=====================");
        LoggerWrite("i", "GameActivity", "=====Window Code=====");
        LoggerWrite("i", "GameActivity", "=====================");


        // Every call replaces all panel instances. The listeners below read the static fields when
        // tapped, so they always reach the newest panels.
        dragPanel = new DragPanel();
        popupWeaponPanel = new PopupWeaponPanel();
        popupArmorPanel = new PopupArmorPanel();
        popupItemPanel = new PopupItemPanel();
        popupSpellPanel = new PopupSpellPanel();
        popupQuestDetailsPanel = new PopupQuestDetailsPanel();
        popupMailboxDetailsPanel = new PopupMailboxDetailsPanel();
        backpackPanel = new BackpackPanel();
        actionsPanel = new ActionsPanel();
        helpPanel = new HelpPanel();
        newCharacterPanel = new NewCharacterPanel();
        accountBankPanel = new AccountBankPanel();
        bankPanel = new BankPanel();
        spellsPanel = new SpellsPanel();
        craftingPanel = new CraftingPanel();
        enchantingPanel = new EnchantingPanel();
        premiumShopPanel = new PremiumShopPanel();
        shopPanel = new ShopPanel();
        shopTradesPanel = new ShopTradesPanel();
        bestiaryPanel = new BestiaryPanel();
        questsPanel = new QuestsPanel();
        mailboxPanel = new MailboxPanel();
        guildPanel = new GuildPanel();
        gmDevControlPanel = new GMDEVControlPanel();
        collectionsPanel = new CollectionsPanel();
        friendsPanel = new FriendsPanel();
        chatPanel = new ChatPanel();
        guildCreatePanel = new GuildCreatePanel();
        dialogPanel = new DialogPanel();
        readPanel = new ReadPanel();
        tradePanel = new TradePanel();
        minimapPanel = new MinimapPanel();


        // A fresh root layout is built on every call and replaces the content view at the end.
        gameActivityRelativeLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(scrnsizePixels.x, scrnsizePixels.y);


        LoggerWrite("d", "GameActivity", "MapImageView.dpTileSize: " + MapImageView.dpTileSize);


        mapImageView = new MapImageView(this);
        mapImageView.setTag(R.id.TAG_ID, "mapImageView");
        // The map view's size is the odd tile count times dpTileSize, so the character's column
        // and row sit at its exact middle. 13 tiles of 32 would give 416.
        RelativeLayout.LayoutParams mapImageViewLP = new RelativeLayout.LayoutParams(xTiles * MapImageView.dpTileSize, yTiles * MapImageView.dpTileSize);
        mapImageViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        gameActivityRelativeLayout.addView(mapImageView, mapImageViewLP);


        //drawn over mapImageView
        gamePanelLightingImageImageView = new ImageView(MyCommandReceiver.GetActiveActivity());
        gamePanelLightingImageImageView.setTag(R.id.TAG_ID, "gamePanelLightingImageImageView");
        // The overlay bitmaps are full-screen ARGB_8888, at 4 bytes per pixel. A 1080 x 1920
        // screen costs about 8.3 MB each, or 16.6 MB for both, on every initGUI call.
        MapImageView.gamePanelLightingImage = Bitmap.createBitmap(scrnsizePixels.x, scrnsizePixels.y, Bitmap.Config.ARGB_8888);
        MapImageView.gamePanelLightingImageCanvas = new Canvas(MapImageView.gamePanelLightingImage);
        gamePanelLightingImageImageView.setImageBitmap(MapImageView.gamePanelLightingImage);
        // The same centered params are shared with the map view, so the overlays cover exactly the
        // map's area.
        gameActivityRelativeLayout.addView(gamePanelLightingImageImageView, mapImageViewLP);

        //drawn over mapImageView
        gamePanelTextOverlayImageView = new ImageView(MyCommandReceiver.GetActiveActivity());
        gamePanelTextOverlayImageView.setTag(R.id.TAG_ID, "gamePanelTextOverlayImageView");
        MapImageView.gamePanelTextImage = Bitmap.createBitmap(scrnsizePixels.x, scrnsizePixels.y, Bitmap.Config.ARGB_8888);
        MapImageView.gamePanelTextImageCanvas = new Canvas(MapImageView.gamePanelTextImage);
        gamePanelTextOverlayImageView.setImageBitmap(MapImageView.gamePanelTextImage);
        gameActivityRelativeLayout.addView(gamePanelTextOverlayImageView, mapImageViewLP);

        // With a null parent, the root's layout_ attributes from the XML are not applied.
        // gameui_rp below provides its layout params instead.
        gameui = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.gameui, null);
        gameui.setTag(R.id.TAG_ID, "gameui");
        //raise the HUD above the map views
        gameui.setZ(50);


        TextView gameui_hitinfo_textview = gameui.findViewById(R.id.gameui_hitinfo_textview);
        gameui_hitinfo_textview.setTypeface(MyCommandReceiver.GetCurrentFont());

        // Stored preferences override the defaults: 4 hit-info lines, hit font 4, 6 chat lines and
        // chat font 9.
        int numberOfHitLines = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_hit_info_lines_amount_key), 4);
        gameui_hitinfo_textview.setLines(numberOfHitLines);

        int hit_info_font_size = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_hit_info_font_size_key), 4);

        gameui_hitinfo_textview.setTextSize(hit_info_font_size);

        TextView gameui_chat_textview = gameui.findViewById(R.id.gameui_chat_textview);
        gameui_chat_textview.setTypeface(MyCommandReceiver.GetCurrentFont());

        int chat_lines_amount = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_lines_amount_key), 6);
        gameui_chat_textview.setLines(chat_lines_amount);
        // The chat view has a fixed line count, so it needs a scrolling movement method to reach
        // older lines.
        gameui_chat_textview.setMovementMethod(new ScrollingMovementMethod());

        int chat_font_size = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_font_size_key), 9);

        gameui_chat_textview.setTextSize(chat_font_size);

        ImageButton gameui_chat_open_button = gameui.findViewById(R.id.gameui_chat_open_button);


        gameui_chat_open_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the window reference are cleared together. A set flag with a null
                // window leaves both as they are, so the tap does nothing.
                if (ChatPanel.isViewVisible) {
                    if (ChatPanel.chatPopupWindow != null) {
                        ChatPanel.chatPopupWindow.dismiss();
                        ChatPanel.chatPopupWindow = null;
                        ChatPanel.isViewVisible = false;
                    }
                } else {
                    chatPanel.ShowPopupChat(gameActivityRelativeLayout);
                    ChatPanel.isViewVisible = true;
                }

            }
        });

        TextView gameui_exp_textview = gameui.findViewById(R.id.gameui_exp_textview);
        gameui_exp_textview.setTypeface(MyCommandReceiver.GetCurrentFont());


        TextView gameui_health_textview = gameui.findViewById(R.id.gameui_health_textview);
        gameui_health_textview.setTypeface(MyCommandReceiver.GetCurrentFont());

        TextView gameui_mana_textview = gameui.findViewById(R.id.gameui_mana_textview);
        gameui_mana_textview.setTypeface(MyCommandReceiver.GetCurrentFont());


        ConstraintLayout gameui_nsew_button_holder = gameui.findViewById(R.id.gameui_nsew_button_holder);

        int leftMovementMargin = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_left_movement_margin_key), 4);
        int bottomMovementMargin = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bottom_movement_margin_key), 4);

        // This cast holds only while the holder's parent in the layout is a ConstraintLayout. Any
        // other parent throws ClassCastException.
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) gameui_nsew_button_holder.getLayoutParams();
        clp.topMargin = 0;
        // The raw preference values are also used, unconverted, in the tap coordinate math inside
        // the listener below.
        clp.leftMargin = ScreenUtils.getDPFromPixels(leftMovementMargin);
        clp.rightMargin = 0;
        clp.bottomMargin = ScreenUtils.getDPFromPixels(bottomMovementMargin);
        gameui_nsew_button_holder.setLayoutParams(clp);


        gameui_nsew_button_holder.setOnTouchListener(new View.OnTouchListener() {
            //key codes 87/83/65/68 are W/S/A/D
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                final int eventAction = motionEvent.getActionMasked();
                // ACTION_DOWN always concerns the first pointer, so index 0 is its default.
                int pointerIndex = 0;
                int eventPointerIndex;

                ImageView gameui_joystick_outside = gameui.findViewById(R.id.gameui_joystick_outside);
                // Both centers come from the outside image's size alone, while touch and dot
                // positions are in holder coordinates. This treats the outside image as lying at
                // the holder's top-left corner.
                final int outsideCenterX = gameui_joystick_outside.getWidth() / 2;
                final int outsideCenterY = gameui_joystick_outside.getHeight() / 2;
                final int outsideHalfWidth = gameui_joystick_outside.getWidth() / 2;

                ImageView gameui_joystick_inside = gameui.findViewById(R.id.gameui_joystick_inside);
                final int insideHalfWidth = gameui_joystick_inside.getWidth() / 2;


                switch (eventAction) {

                    case MotionEvent.ACTION_POINTER_DOWN: {  //multi
                        // The pointer that went down is read from getActionIndex. A plain
                        // ACTION_DOWN skips this line and keeps index 0.
                        pointerIndex = motionEvent.getActionIndex();
                        //FALL-THROUGH to ACTION_DOWN.
                    }

                    case MotionEvent.ACTION_DOWN: {
                        eventPointerIndex = pointerIndex;

                        // Only a pointer at index 1 is treated as a map tap. ACTION_DOWN keeps
                        // index 0, and so does a POINTER_DOWN at index 0 or at index 2 or higher;
                        // all of these drive the joystick instead.
                        if (eventPointerIndex == 1) {
                            //on-screen position of the map view
                            int[] mapViewLocation = new int[2];
                            mapImageView.getLocationOnScreen(mapViewLocation);
                            int xLocationOfMapImageView = mapViewLocation[0];
                            int yLocationOfMapImageView = mapViewLocation[1];
                            LoggerWrite("v", "GameActivity", "x/yLocationOfMapImageView: " + xLocationOfMapImageView + "," + yLocationOfMapImageView);
                            // MotionEvent coordinates are relative to the movement holder, because
                            // the listener is attached there. The left margin and the map view's
                            // screen X are added to turn the touch into a screen X.
                            int x = (int) (leftMovementMargin + motionEvent.getX(eventPointerIndex) + xLocationOfMapImageView);
                            // This rebuilds the touch's screen Y on the basis that the movement
                            // holder sits against the bottom of the screen. Screen height minus
                            // bottom margin minus holder height is the holder's top edge, and the
                            // pointer's Y inside the holder is then added to it.
                            int y = (int) (scrnsizePixels.y - bottomMovementMargin + yLocationOfMapImageView - gameui.findViewById(R.id.gameui_nsew_button_holder).getHeight() + motionEvent.getY(eventPointerIndex));

                            //local tile under the second pointer
                            int localTileX = (int) Math.floor((x - xLocationOfMapImageView - MapImageView.outsideGameWidthTotalHalved) / MapImageView.dpTileSize);
                            // The map offset added to x and y above is subtracted again here, so
                            // the tile depends only on the margins, the touch position and the
                            // outside-game halves. For example, a left margin of 4, touch X 300,
                            // outsideGameWidthTotalHalved 10 and dpTileSize 32 give floor(294 /
                            // 32) = 9. For Y, screen height 1920, bottom margin 4 and holder
                            // height 600 put the holder top at 1316, so touch Y 100 becomes 1416
                            // before the same subtraction.
                            int localTileY = (int) Math.floor((y - yLocationOfMapImageView - MapImageView.outsideGameHeightTotalHalved) / MapImageView.dpTileSize);


                            // The result must be two comma-separated integers, because it is split
                            // and parsed just below. Any other shape throws inside the touch
                            // handler.
                            String playersMPCoords = localToGlobalCoords(localTileX + "," + localTileY);
                            LoggerWrite("v", "GameActivity", "localCoords: " + localTileX + "," + localTileY + "          globalCoords: " + playersMPCoords);

                            //********************************************
                            // Attack target when tapped in attack mode
                            //********************************************
                            String[] playersMPCoordsParts = playersMPCoords.split(",");
                            int playersMPCoordsX = Integer.parseInt(playersMPCoordsParts[0]);
                            int playersMPCoordsY = Integer.parseInt(playersMPCoordsParts[1]);
                            if (inAttackMode) {

                                // Lookups go mob first, then NPC, then player, so a tile holding
                                // both a mob and a player targets the mob. Nothing is targeted
                                // while attack mode is off.
                                if (MapImageView.mobHashTable.containsKey(playersMPCoords)) {
                                    //MOB
                                    if (!targetedpvMP.equals(playersMPCoords)) {
                                        // A request is sent only when the target changes. Tapping
                                        // the same mob again sends nothing.
                                        targetedpvMP = playersMPCoords;


                                        new SendToServerAsyncTask().execute("attack|" + playersMPCoords);

                                    }
                                } else if (MapImageView.npcHashTable.containsKey(playersMPCoords)) {
                                    //NPC
                                    boolean prevent_npc_targeting_prevention = true;
                                    try {
                                        //used to protect users from accidentally attacking an npc
                                        prevent_npc_targeting_prevention = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_npc_targeting_key), true);
                                    } catch (Exception e) {
                                        //keep the default
                                    }

                                    // The preference defaults to true, so attacks on NPCs are
                                    // blocked until the user turns the setting off. A failed read
                                    // keeps that block.
                                    if (!prevent_npc_targeting_prevention) {
                                        if (!targetedpvMP.equals(playersMPCoords)) {
                                            targetedpvMP = playersMPCoords;


                                            new SendToServerAsyncTask().execute("attack|" + playersMPCoords);

                                        }
                                    } else {
                                        ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_npc_targeting_prevention_on));
                                    }
                                } else {
                                    // With no players in the table, tapping any tile other than
                                    // the character's own sends attackOff, but only while a target
                                    // is recorded.
                                    if (MapImageView.playersHashTable.isEmpty()) {
                                        //tapped away from the own tile: stop attacking
                                        if ((playersMPCoordsX != characterX) || (playersMPCoordsY != characterY)) {
                                            // Here an empty string stands for no current target.
                                            // targetedpvMP must never be null before a tap, since
                                            // equals is called on it.
                                            if (!targetedpvMP.equals("")) {

                                                new SendToServerAsyncTask().execute("attackOff");
                                            }
                                        }
                                    } else {
                                        boolean prevent_player_targeting_prevention = true;
                                        try {
                                            //used to protect users from accidentally attacking another player
                                            prevent_player_targeting_prevention = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_player_targeting_key), true);
                                        } catch (Exception e) {
                                            //keep the default
                                        }
                                        // Each value starts with the player's tile and then "|".
                                        // The key is what gets stored as the target and sent in
                                        // the attack request.
                                        for (Map.Entry<String, String> entry : MapImageView.playersHashTable.entrySet()) {
                                            String key = entry.getKey();
                                            String value = entry.getValue();
                                            String[] userCoords = value.split("\\|");
                                            String mpTile = userCoords[0];
                                            if (playersMPCoords.equals(mpTile)) {
                                                //PLAYER
                                                if (!prevent_player_targeting_prevention) {
                                                    if (!targetedpvMP.equals(playersMPCoords)) {
                                                        // A player target is stored as the table key rather
                                                        // than as the coordinates.
                                                        targetedpvMP = key;


                                                        new SendToServerAsyncTask().execute("attack|" + key);
                                                    }

                                                    // The scan stops at the first matching player once
                                                    // targeting is allowed.
                                                    return true;
                                                }
                                                // When targeting is blocked the scan goes on, so
                                                // several players on one tile each show this toast.
                                                ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_player_targeting_prevention_on));
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            //joystick movement

                            movementBitKeys.keyReleased(87);
                            movementBitKeys.keyReleased(83);
                            movementBitKeys.keyReleased(65);
                            movementBitKeys.keyReleased(68);

                            // All four keys were released just above, so only the keys of the
                            // matched direction stay held. A diagonal holds two keys. If no
                            // direction test matches, nothing is held and the tradeskill cursor is
                            // left alone.
                            if (isPointerOnNorth(motionEvent)) { // NORTH
                                movementBitKeys.keyPressed(87);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnNorthWest(motionEvent)) { // NORTHWEST
                                movementBitKeys.keyPressed(87);
                                movementBitKeys.keyPressed(65);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnWest(motionEvent)) { // WEST
                                movementBitKeys.keyPressed(65);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnSouthWest(motionEvent)) { // SOUTHWEST
                                movementBitKeys.keyPressed(83);
                                movementBitKeys.keyPressed(65);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnSouth(motionEvent)) { // SOUTH
                                movementBitKeys.keyPressed(83);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnSouthEast(motionEvent)) { // SOUTHEAST
                                movementBitKeys.keyPressed(83);
                                movementBitKeys.keyPressed(68);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnEast(motionEvent)) { // EAST
                                movementBitKeys.keyPressed(68);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnNorthEast(motionEvent)) { // NORTHEAST
                                movementBitKeys.keyPressed(87);
                                movementBitKeys.keyPressed(68);

                                turnOffTradeskillCursor();
                            }


                            // Calculate the distance between the center of the joysticks area and the player's finger
                            float distance = (float) Math.sqrt(Math.pow(motionEvent.getX() - outsideCenterX, 2) + Math.pow(motionEvent.getY() - outsideCenterY, 2));

                            // The dot can travel at most outsideHalfWidth / 1.8 from the center.
                            // An outside image 200 wide gives a half width of 100, so the limit is
                            // about 55.6.
                            if (distance < outsideHalfWidth / 1.8f) {
                                // CASE 1: finger is close to the center of the joystick area - position the 'red dot' to where finger touched
                                gameui_joystick_inside.setX(motionEvent.getX() - insideHalfWidth);
                                gameui_joystick_inside.setY(motionEvent.getY() - insideHalfWidth);
                            } else {
                                // CASE 2: finger is too far from the center of the joystick area -  position the 'red dot' to edge of the joystick area, at the approximate direction
                                float ratio = (outsideHalfWidth / 1.8f) / distance;
                                // This scales the finger offset down onto the limit circle. Center
                                // 100, finger at X 200 (distance 100) and limit 55.6 give a ratio
                                // of 0.556, so the dot's center lands at 155.6, or setX 130.6 for
                                // an inside half width of 25.
                                gameui_joystick_inside.setX(outsideCenterX + (motionEvent.getX() - outsideCenterX) * ratio - insideHalfWidth);
                                gameui_joystick_inside.setY(outsideCenterY + (motionEvent.getY() - outsideCenterY) * ratio - insideHalfWidth);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {  //single

                        // Exactly two pointers route the last one to map targeting on every move
                        // event. One pointer, or three or more, drives the joystick below.
                        if (motionEvent.getPointerCount() == 2) {
                            //on-screen position of the map view
                            int[] mapViewLocation = new int[2];
                            mapImageView.getLocationOnScreen(mapViewLocation);
                            int xLocationOfMapImageView = mapViewLocation[0];
                            int yLocationOfMapImageView = mapViewLocation[1];
                            LoggerWrite("v", "GameActivity", "x/yLocationOfMapImageView: " + xLocationOfMapImageView + "," + yLocationOfMapImageView);
                            // Index getPointerCount() - 1 is 1 here, because this branch runs only
                            // with two pointers.
                            int x = (int) (leftMovementMargin + motionEvent.getX(motionEvent.getPointerCount() - 1) + xLocationOfMapImageView);
                            int y = (int) (scrnsizePixels.y - bottomMovementMargin + yLocationOfMapImageView - gameui.findViewById(R.id.gameui_nsew_button_holder).getHeight() + motionEvent.getY(motionEvent.getPointerCount() - 1));

                            //local tile under the last pointer
                            int localTileX = (int) Math.floor((x - xLocationOfMapImageView - MapImageView.outsideGameWidthTotalHalved) / MapImageView.dpTileSize);
                            int localTileY = (int) Math.floor((y - yLocationOfMapImageView - MapImageView.outsideGameHeightTotalHalved) / MapImageView.dpTileSize);


                            String playersMPCoords = localToGlobalCoords(localTileX + "," + localTileY);
                            LoggerWrite("v", "GameActivity", "localCoords: " + localTileX + "," + localTileY + "          globalCoords: " + playersMPCoords);

                            //********************************************
                            // Attack target when tapped in attack mode
                            //********************************************
                            String[] playersMPCoordsParts = playersMPCoords.split(",");
                            int playersMPCoordsX = Integer.parseInt(playersMPCoordsParts[0]);
                            int playersMPCoordsY = Integer.parseInt(playersMPCoordsParts[1]);
                            if (inAttackMode) {

                                if (MapImageView.mobHashTable.containsKey(playersMPCoords)) {
                                    //MOB
                                    if (!targetedpvMP.equals(playersMPCoords)) {
                                        targetedpvMP = playersMPCoords;


                                        new SendToServerAsyncTask().execute("attack|" + playersMPCoords);

                                    }
                                } else if (MapImageView.npcHashTable.containsKey(playersMPCoords)) {
                                    //NPC
                                    boolean prevent_npc_targeting_prevention = true;
                                    try {
                                        //used to protect users from accidentally attacking an npc
                                        prevent_npc_targeting_prevention = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_npc_targeting_key), true);
                                    } catch (Exception e) {
                                        //keep the default
                                    }

                                    if (!prevent_npc_targeting_prevention) {
                                        if (!targetedpvMP.equals(playersMPCoords)) {
                                            targetedpvMP = playersMPCoords;


                                            new SendToServerAsyncTask().execute("attack|" + playersMPCoords);

                                        }
                                    } else {
                                        ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_npc_targeting_prevention_on));
                                    }
                                } else if (!MapImageView.playersHashTable.isEmpty()) {
                                    boolean prevent_player_targeting_prevention = true;
                                    try {
                                        //used to protect users from accidentally attacking another player
                                        prevent_player_targeting_prevention = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_player_targeting_key), true);
                                    } catch (Exception e) {
                                        //keep the default
                                    }
                                    for (Map.Entry<String, String> entry : MapImageView.playersHashTable.entrySet()) {
                                        String key = entry.getKey();
                                        String value = entry.getValue();
                                        String[] userCoords = value.split("\\|");
                                        String mpTile = userCoords[0];
                                        if (playersMPCoords.equals(mpTile)) {
                                            //PLAYER
                                            if (!prevent_player_targeting_prevention) {
                                                if (!targetedpvMP.equals(playersMPCoords)) {
                                                    targetedpvMP = key;


                                                    new SendToServerAsyncTask().execute("attack|" + key);
                                                }

                                                return true;
                                            }
                                            // When player targeting is blocked, this toast repeats
                                            // on every move event over the player's tile.
                                            ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_player_targeting_prevention_on));
                                        }
                                    }
                                }
                            }
                        } else {
                            //joystick movement

                            movementBitKeys.keyReleased(87);
                            movementBitKeys.keyReleased(83);
                            movementBitKeys.keyReleased(65);
                            movementBitKeys.keyReleased(68);

                            // This joystick code reads pointer 0 through getX and getY, whichever
                            // finger moved.
                            if (isPointerOnNorth(motionEvent)) { // NORTH
                                movementBitKeys.keyPressed(87);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnNorthWest(motionEvent)) { // NORTHWEST
                                movementBitKeys.keyPressed(87);
                                movementBitKeys.keyPressed(65);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnWest(motionEvent)) { // WEST
                                movementBitKeys.keyPressed(65);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnSouthWest(motionEvent)) { // SOUTHWEST
                                movementBitKeys.keyPressed(83);
                                movementBitKeys.keyPressed(65);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnSouth(motionEvent)) { // SOUTH
                                movementBitKeys.keyPressed(83);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnSouthEast(motionEvent)) { // SOUTHEAST
                                movementBitKeys.keyPressed(83);
                                movementBitKeys.keyPressed(68);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnEast(motionEvent)) { // EAST
                                movementBitKeys.keyPressed(68);

                                turnOffTradeskillCursor();
                            } else if (isPointerOnNorthEast(motionEvent)) { // NORTHEAST
                                movementBitKeys.keyPressed(87);
                                movementBitKeys.keyPressed(68);

                                turnOffTradeskillCursor();
                            }


                            // Calculate the distance between the center of the joysticks area and the player's finger
                            float distance = (float) Math.sqrt(Math.pow(motionEvent.getX() - outsideCenterX, 2) + Math.pow(motionEvent.getY() - outsideCenterY, 2));

                            if (distance < outsideHalfWidth / 1.8f) {
                                // CASE 1: finger is close to the center of the joystick area - position the 'red dot' to where finger touched
                                gameui_joystick_inside.setX(motionEvent.getX() - insideHalfWidth);
                                gameui_joystick_inside.setY(motionEvent.getY() - insideHalfWidth);
                            } else {
                                // CASE 2: finger is too far from the center of the joystick area -  position the 'red dot' to edge of the joystick area, at the approximate direction
                                float ratio = (outsideHalfWidth / 1.8f) / distance;
                                gameui_joystick_inside.setX(outsideCenterX + (motionEvent.getX() - outsideCenterX) * ratio - insideHalfWidth);
                                gameui_joystick_inside.setY(outsideCenterY + (motionEvent.getY() - outsideCenterY) * ratio - insideHalfWidth);
                            }
                        }

                        break;
                    }

                    //FALL-THROUGH to ACTION_CANCEL
                    case MotionEvent.ACTION_UP:
                    // Lifting the second finger also releases all movement keys, even while the
                    // joystick finger stays down. The next move event, now with a single pointer,
                    // presses them again.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL: {

                        // Release all the buttons 'pressed' when user's finger went up
                        movementBitKeys.keyReleased(87);
                        movementBitKeys.keyReleased(83);
                        movementBitKeys.keyReleased(65);
                        movementBitKeys.keyReleased(68);

                        // Reset the positions of the 'red dot' to the center of the joystick area
                        gameui_joystick_inside.setX(outsideCenterX - insideHalfWidth);
                        gameui_joystick_inside.setY(outsideCenterY - insideHalfWidth);

                        break;
                    }

                }  // End switch

                // Returning true consumes the DOWN event; on Android that is what makes the MOVE
                // and UP events of the gesture reach this listener.
                return true;
            }
        });

        ImageView gameui_menu_button = gameui.findViewById(R.id.gameui_menu_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_menu_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Each HUD button acts on lift or on cancel. A gesture cancelled by a parent view
                // still triggers the action.
                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);

                        ShowPopupMenu(gameActivityRelativeLayout);

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        final ImageView gameui_pointer_button = gameui.findViewById(R.id.gameui_pointer_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_pointer_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        // Turning attack mode off tells the server with attackOff. Turning it on
                        // sends nothing until a target is tapped.
                        if (inAttackMode) {
                            inAttackMode = false;
                            gameui_pointer_button.setImageResource(R.drawable.ic_pointer_attack_off);


                            new SendToServerAsyncTask().execute("attackOff");
                        } else {
                            inAttackMode = true;
                            gameui_pointer_button.setImageResource(R.drawable.ic_pointer_attack_on);
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });


        ImageView gameui_wiki_button = gameui.findViewById(R.id.gameui_wiki_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_wiki_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        // activeActivity is set before launching, so it already names the
                        // destination when this activity pauses.
                        activeActivity = "Game-Wiki";
                        Uri webpage = Uri.parse("https://www.game.example/wiki");
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        MyCommandReceiver.GetActiveActivity().startActivity(intent);

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_backpack_button = gameui.findViewById(R.id.gameui_backpack_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_backpack_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (BackpackPanel.isViewVisible) {
                            if (backpackPanel.backpackPopupWindow != null) {
                                backpackPanel.backpackPopupWindow.dismiss();
                                backpackPanel.backpackPopupWindow = null;
                                BackpackPanel.isViewVisible = false;
                            }
                        } else {
                            // The panel is not opened here. Only the request flag is set and the
                            // request sent, and isViewVisible stays false. A second tap before the
                            // panel shows sends the request again.
                            askedForBackpack = true;


                                new SendToServerAsyncTask().execute("backpackWindow");
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_character_button = gameui.findViewById(R.id.gameui_character_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_character_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (CharacterPanel.isViewVisible) {
                            if (CharacterPanel.characterPopupWindow != null) {
                                CharacterPanel.characterPopupWindow.dismiss();
                                CharacterPanel.characterPopupWindow = null;
                                CharacterPanel.isViewVisible = false;
                            }
                        } else {

                            askedForCharacter = true;


                                new SendToServerAsyncTask().execute("characterWindow");
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_skills_button = gameui.findViewById(R.id.gameui_skills_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_skills_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (SkillsPanel.isViewVisible) {
                            if (SkillsPanel.skillsPopupWindow != null) {
                                SkillsPanel.skillsPopupWindow.dismiss();
                                SkillsPanel.skillsPopupWindow = null;
                                SkillsPanel.isViewVisible = false;
                            }
                        } else {

                            askedForSkills = true;


                                new SendToServerAsyncTask().execute("skillsWindow");
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_quests_button = gameui.findViewById(R.id.gameui_quests_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_quests_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (QuestsPanel.isViewVisible) {
                            if (questsPanel.questsPopupWindow != null) {
                                questsPanel.questsPopupWindow.dismiss();
                                questsPanel.questsPopupWindow = null;
                                QuestsPanel.isViewVisible = false;
                            }
                        } else {
                            askedForQuests = true;


                                new SendToServerAsyncTask().execute("questsWindow");
                        }


                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_friends_button = gameui.findViewById(R.id.gameui_friends_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_friends_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (FriendsPanel.isViewVisible) {
                            if (friendsPanel.friendsPopupWindow != null) {
                                friendsPanel.friendsPopupWindow.dismiss();
                                friendsPanel.friendsPopupWindow = null;
                                FriendsPanel.isViewVisible = false;
                            }
                        } else {
                            askedForFriends = true;


                                new SendToServerAsyncTask().execute("friendsWindow");
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_actions_button = gameui.findViewById(R.id.gameui_actions_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_actions_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (ActionsPanel.isViewVisible) {
                            if (actionsPanel.actionsPopupWindow != null) {
                                actionsPanel.actionsPopupWindow.dismiss();
                                actionsPanel.actionsPopupWindow = null;
                                ActionsPanel.isViewVisible = false;
                            }
                        } else {


                            askedForActions = true;


                                new SendToServerAsyncTask().execute("actionsWindow");
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_spells_button = gameui.findViewById(R.id.gameui_spells_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_spells_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (SpellsPanel.isViewVisible) {
                            if (spellsPanel.spellsPopupWindow != null) {
                                spellsPanel.spellsPopupWindow.dismiss();
                                spellsPanel.spellsPopupWindow = null;
                                SpellsPanel.isViewVisible = false;
                            }
                        } else {


                            askedForSpells = true;


                                new SendToServerAsyncTask().execute("spellsWindow");
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_premiumshop_button = gameui.findViewById(R.id.gameui_premiumshop_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_premiumshop_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (PremiumShopPanel.isViewVisible) {
                            if (premiumShopPanel.premiumShopPopupWindow != null) {
                                premiumShopPanel.premiumShopPopupWindow.dismiss();
                                premiumShopPanel.premiumShopPopupWindow = null;
                                PremiumShopPanel.isViewVisible = false;
                            }
                        } else {
                            askedForPremiumShop = true;


                                new SendToServerAsyncTask().execute("premiumShopBuyWindow");
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_minimap_button = gameui.findViewById(R.id.gameui_minimap_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_minimap_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (MinimapPanel.isViewVisible) {
                            if (minimapPanel.minimapPopupWindow != null) {
                                minimapPanel.minimapPopupWindow.dismiss();
                                minimapPanel.minimapPopupWindow = null;
                                MinimapPanel.isViewVisible = false;
                            }
                        } else {
                            // The minimap is shown locally, with no server request, and marked
                            // visible at once.
                            minimapPanel.ShowPopupMinimap(gameActivityRelativeLayout);
                            MinimapPanel.isViewVisible = true;
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_guild_button = gameui.findViewById(R.id.gameui_guild_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_guild_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (GuildPanel.isViewVisible) {
                            if (guildPanel.guildPopupWindow != null) {
                                guildPanel.guildPopupWindow.dismiss();
                                guildPanel.guildPopupWindow = null;
                                GuildPanel.isViewVisible = false;
                            }
                        } else {
                            askedForGuild = true;


                                new SendToServerAsyncTask().execute("guildWindow");
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });


        ImageView gameui_gmdevcontrol_button = gameui.findViewById(R.id.gameui_gmdevcontrol_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_gmdevcontrol_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (GMDEVControlPanel.isViewVisible) {
                            if (gmDevControlPanel.gmDevControlPopupWindow != null) {
                                gmDevControlPanel.gmDevControlPopupWindow.dismiss();
                                gmDevControlPanel.gmDevControlPopupWindow = null;
                                GMDEVControlPanel.isViewVisible = false;
                            }
                        } else {
                            gmDevControlPanel.ShowPopupGmDevControl(gameActivityRelativeLayout);
                            GMDEVControlPanel.isViewVisible = true;
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_bestiary_button = gameui.findViewById(R.id.gameui_bestiary_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_bestiary_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (BestiaryPanel.isViewVisible) {
                            if (bestiaryPanel.bestiaryPopupWindow != null) {
                                bestiaryPanel.bestiaryPopupWindow.dismiss();
                                bestiaryPanel.bestiaryPopupWindow = null;
                                BestiaryPanel.isViewVisible = false;
                            }
                        } else {
                            askedForBestiary = true;


                                new SendToServerAsyncTask().execute("bestiaryWindow");
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_collections_button = gameui.findViewById(R.id.gameui_collections_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_collections_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (CollectionsPanel.isViewVisible) {
                            if (collectionsPanel.collectionsPopupWindow != null) {
                                collectionsPanel.collectionsPopupWindow.dismiss();
                                collectionsPanel.collectionsPopupWindow = null;
                                CollectionsPanel.isViewVisible = false;
                            }
                        } else {
                            askedForCollections = true;


                                new SendToServerAsyncTask().execute("collectionsWindow");
                        }

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        ImageView gameui_help_button = gameui.findViewById(R.id.gameui_help_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_help_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        if (HelpPanel.isViewVisible) {
                            if (helpPanel.helpPopupWindow != null) {
                                helpPanel.helpPopupWindow.dismiss();
                                helpPanel.helpPopupWindow = null;
                                HelpPanel.isViewVisible = false;
                            }
                        } else {
                            helpPanel.ShowPopupHelp(gameActivityRelativeLayout);
                            HelpPanel.isViewVisible = true;
                        }

                        break;


                    }

                }  // End switch

                return true;
            }
        });

        final ImageView gameui_gameoptions_button = gameui.findViewById(R.id.gameui_gameoptions_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_gameoptions_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        // activeActivity is set before launching, so it already names the
                        // destination when this activity pauses.
                        activeActivity = "Settings";

                        Intent intent = new Intent(GameActivity.this, SettingsActivity.class);
                        GameActivity.this.startActivity(intent);
                        break;


                    }

                }  // End switch

                return true;
            }
        });

        final ImageView gameui_exit_button = gameui.findViewById(R.id.gameui_exit_button);
        //"ontouch" is a reference to the interface View.OnTouchListener, which is why you must return a true/false to indicate if the touch was consumed.
        gameui_exit_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        playSoundOrMusic("gui_click.mp3", "SFX", 1.0D);
                        // Nothing happens here beyond showing the confirmation popup with title,
                        // message and switch, exit and cancel labels.
                        ShowPopupWindowLogout_Game(MyCommandReceiver.GetStringById(R.string.myclient_exit_confirmation_title),
                                MyCommandReceiver.GetStringById(R.string.myclient_exit_confirmation),
                                MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_switch),
                                MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_exit),
                                MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_cancel));

                        break;

                    }

                }  // End switch

                return true;
            }
        });

        RelativeLayout.LayoutParams gameui_rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gameui_rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        gameui_rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // gameui is added last, so it is drawn above the map and both overlays even apart from its
        // Z value.
        gameActivityRelativeLayout.addView(gameui, gameui_rp);

        // The root is sized to the full screen in pixels, using rlp from above.
        setContentView(gameActivityRelativeLayout, rlp);

        // The flag is set only once the content view is in place.
        gameLoaded = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                LoggerWrite("d", "GameActivity", "loadingDialog.dismiss();");

                // A redraw is forced once the map layers and views exist.
                mapImageView.invalidate();
            }
        });

    }

    /**
     * Restores the pointer icon to match the attack mode. gameui must already be inflated.
     */
    private void turnOffTradeskillCursor()
    {
        tradeSkillCursorOn = false;
        ImageView imgV = (ImageView)gameui.findViewById(R.id.gameui_pointer_button);
        if(inAttackMode)
        {
            imgV.setImageResource(R.drawable.ic_pointer_attack_on);
        }
        else
        {
            imgV.setImageResource(R.drawable.ic_pointer_attack_off);
        }
    }

    /**
     * Sends the startup requests once the game UI exists. It first sends standalone requests, then
     * a single firstLoad listing the panels chosen in preferences, then starts movement polling
     * and sends follow-up requests.
     */
    private void postGUIMyClientConstructorStuff(String deathMessage)
    {
        new SendToServerAsyncTask().execute("serverMessages");
        new SendToServerAsyncTask().execute("serverRates");

        String autoRequests = "";

        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_skills_auto_open_key), false))
        {
            autoRequests += "Skills|";
            // Each askedFor flag marks a panel that was requested as part of firstLoad.
            askedForSkills = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_quests_auto_open_key), false))
        {
            autoRequests += "Quests|";
            askedForQuests = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_friends_auto_open_key), false))
        {
            autoRequests += "Friends|";
            askedForFriends = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_actions_auto_open_key), false))
        {
            autoRequests += "Actions|";
            askedForActions = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bestiary_auto_open_key), false))
        {
            autoRequests += "Bestiary|";
            askedForBestiary = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_collections_auto_open_key), false))
        {
            autoRequests += "Collections|";
            askedForCollections = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_backpack_auto_open_key), false))
        {
            autoRequests += "Backpack|";
            askedForBackpack = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_character_auto_open_key), false))
        {
            autoRequests += "Character|";
            askedForCharacter = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_premiumshop_auto_open_key), false))
        {
            autoRequests += "PremiumShop|";
            askedForPremiumShop = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guild_auto_open_key), false))
        {
            autoRequests += "Guild|";
            askedForGuild = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_auto_open_key), false))
        {
            // This is the one auto-open panel that sets no askedFor flag.
            autoRequests += "GMDEVControl|";
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_spells_auto_open_key), false))
        {
            autoRequests += "Spells|";
            askedForSpells = true;
        }

        // The request is "firstLoad|" plus one pipe-terminated name per enabled panel, in the
        // order checked above. With none enabled it is just "firstLoad|"; with Skills and Quests
        // it is "firstLoad|Skills|Quests|".
        new SendToServerAsyncTask().execute("firstLoad|" + autoRequests);

        // Apply the held movement keys every 35 ms
        movementThrottler = new Timer();
        // Starts with no delay and repeats at fixed delay on the Timer's own thread, not the UI
        // thread, so movementBitKeys must be set before this call.
        movementThrottler.schedule(new TimerTask() {
            @Override
            public void run() { movementBitKeys.move(); }
        }, 0, 35);


        new SendToServerAsyncTask().execute("playerMessageQueue");
        new SendToServerAsyncTask().execute("mailboxMessageInfo");

        // A preference that is off sends nothing, so the server's current pickup setting is left
        // as it is.
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_auto_pickup_gold_key), false))
        {
            new SendToServerAsyncTask().execute("autoPickupToggle|Gold|on");
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_auto_pickup_loot_key), false))
        {
            new SendToServerAsyncTask().execute("autoPickupToggle|Loot|on");
        }
    }

    /*
     * The in-game activity. Its static fields hold state that other classes read and write directly,
     * such as the current screen name, the root layout and the pending window requests.
     */

    /**
     * Builds and shows the full-height in-game menu. It fills in the rate summaries, wires each
     * panel button together with its favorite star, and wires the external links, settings and
     * exit. Each call inflates a new view and attaches new listeners.
     */
    public void ShowPopupMenu(final View anchorView) {
        // popupMenuView is static and is replaced on every call, so it only ever refers to the
        // most recently opened menu.
        popupMenuView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.popupmenu, null);

        // create the popup window
        int height = scrnsizePixels.y;
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        final PopupWindow popupWindow = new PopupWindow(popupMenuView, width, height, focusable);

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        popupWindow.showAtLocation(anchorView, Gravity.LEFT, 0, 0);

        // The GM/DEV row stays only for names that begin exactly with "DEV " or "GM ". The check
        // is case-sensitive and needs the space, so the default "playWho", "GMike" and "gm x" all
        // hide it. GONE also frees the row's space. The listeners set up further down are still
        // attached to the hidden views.
        if(!characterName.startsWith("DEV ") && !characterName.startsWith("GM ")){
            LinearLayout ll = popupMenuView.findViewById(R.id.game_menu_row_gmdevcontrol);
            ll.setVisibility(View.GONE);
        }

        // dismiss the popup window when touched
        ImageButton button = popupMenuView.findViewById(R.id.game_menu_close_button);
        // The close button only dismisses the menu; it has no other effect.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event, including ACTION_DOWN, returns true. This keeps the rest of the
                // gesture coming to this listener, and the action runs when a finger lifts. The
                // same pattern is repeated in every touch listener in this menu.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                    // POINTER_UP is handled like UP, so lifting any finger runs the action, not
                    // just lifting the last one.
                    case MotionEvent.ACTION_POINTER_UP:
                        playSoundOrMusic("gui_click.mp3", "SFX", 1);
                        popupWindow.dismiss();
                        break;
                }
                return true;
            }
        });

        SeekBar seekBarTimeOfDay;
        ImageView imageViewTimeOfDay;
        seekBarTimeOfDay = popupMenuView.findViewById(R.id.game_menu_time_of_day_seekbar);
        // timeOfDay is a short. setProgress clamps it to the seekbar's range, so out-of-range
        // values show as the nearest end.
        seekBarTimeOfDay.setProgress(timeOfDay);
        // The time-of-day picture is read from the app's external files directory. If the file is
        // absent, the image view keeps whatever the layout gives it.
        final File tod = new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/gui/gui_time_of_day.png");
        if(tod.exists()) {
            //Set the image
            Bitmap myBitmap = BitmapFactory.decodeFile(tod.getAbsolutePath());
            imageViewTimeOfDay = popupMenuView.findViewById(R.id.game_menu_imageview_time_of_day);
            imageViewTimeOfDay.setImageBitmap(myBitmap);
        }

            TextView expRateTextCombo = popupMenuView.findViewById(R.id.game_menu_exp_rate_total_text);
            // The multiplier is shown as a whole percent, truncated toward zero: 1.5 shows "150%"
            // and 1.259 shows "125%".
            String expRateString = MyCommandReceiver.GetStringById(R.string.myclient_server_exp_rate) + " " + ((int)(MapImageView.expRate * 100)) + "%";
            // "n" in either string means that source adds nothing. With both at "n", only the
            // total is shown, in the normal text colour. Both strings must be non-null because
            // equals is called on them.
            if(MapImageView.expRateServerString.equals("n") && MapImageView.expRateItemString.equals("n")){
                expRateTextCombo.setText(expRateString);
                expRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }else {
                // Each source that is not "n" adds its own line under the total, indented by two
                // spaces, for example "<label> 150%\n  <server text>\n  <item text>". The whole
                // text then switches to the good colour. The server line always comes before the
                // item line.
                if(!MapImageView.expRateServerString.equals("n"))
                    expRateString = expRateString + System.getProperty("line.separator") + "  " + MapImageView.expRateServerString;
                if(!MapImageView.expRateItemString.equals("n"))
                    expRateString = expRateString + System.getProperty("line.separator") + "  " + MapImageView.expRateItemString;
                expRateTextCombo.setText(expRateString);
                expRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
            }

            TextView goldRateTextCombo = popupMenuView.findViewById(R.id.game_menu_gold_rate_total_text);
            // Gold rate, built the same way as the experience rate from its own total, server
            // string and item string.
            String goldRateString = MyCommandReceiver.GetStringById(R.string.myclient_server_gold_rate) + " " + ((int)(MapImageView.goldRate * 100)) + "%";
            if(MapImageView.goldRateServerString.equals("n") && MapImageView.goldRateItemString.equals("n")){
                goldRateTextCombo.setText(goldRateString);
                goldRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }else {
                if(!MapImageView.goldRateServerString.equals("n"))
                    goldRateString = goldRateString + System.getProperty("line.separator") + "  " + MapImageView.goldRateServerString;
                if(!MapImageView.goldRateItemString.equals("n"))
                    goldRateString = goldRateString + System.getProperty("line.separator") + "  " + MapImageView.goldRateItemString;
                goldRateTextCombo.setText(goldRateString);
                goldRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
            }

            TextView luckRateTextCombo = popupMenuView.findViewById(R.id.game_menu_luck_rate_total_text);
            // Luck rate, built the same way from its own three values.
            String luckRateString = MyCommandReceiver.GetStringById(R.string.myclient_server_luck_rate) + " " + ((int)(MapImageView.luckRate * 100)) + "%";
            if(MapImageView.luckRateServerString.equals("n") && MapImageView.luckRateItemString.equals("n")){
                luckRateTextCombo.setText(luckRateString);
                luckRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }else {
                if(!MapImageView.luckRateServerString.equals("n"))
                    luckRateString = luckRateString + System.getProperty("line.separator") + "  " + MapImageView.luckRateServerString;
                if(!MapImageView.luckRateItemString.equals("n"))
                    luckRateString = luckRateString + System.getProperty("line.separator") + "  " + MapImageView.luckRateItemString;
                luckRateTextCombo.setText(luckRateString);
                luckRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
            }

            TextView grimRateTextCombo = popupMenuView.findViewById(R.id.game_menu_grim_rate_total_text);
            // Grim rate, built the same way from its own three values.
            String grimRateString = MyCommandReceiver.GetStringById(R.string.myclient_server_grim_rate) + " " + ((int)(MapImageView.grimRate * 100)) + "%";
            if(MapImageView.grimRateServerString.equals("n") && MapImageView.grimRateItemString.equals("n")){
                grimRateTextCombo.setText(grimRateString);
                grimRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }else {
                if(!MapImageView.grimRateServerString.equals("n"))
                    grimRateString = grimRateString + System.getProperty("line.separator") + "  " + MapImageView.grimRateServerString;
                if(!MapImageView.grimRateItemString.equals("n"))
                    grimRateString = grimRateString + System.getProperty("line.separator") + "  " + MapImageView.grimRateItemString;
                grimRateTextCombo.setText(grimRateString);
                grimRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
            }

            TextView putridRateTextCombo = popupMenuView.findViewById(R.id.game_menu_putrid_rate_total_text);
            // Putrid rate, built the same way from its own three values.
            String putridRateString = MyCommandReceiver.GetStringById(R.string.myclient_server_putrid_rate) + " " + ((int)(MapImageView.putridRate * 100)) + "%";
            if(MapImageView.putridRateServerString.equals("n") && MapImageView.putridRateItemString.equals("n")){
                putridRateTextCombo.setText(putridRateString);
                putridRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }else {
                if(!MapImageView.putridRateServerString.equals("n"))
                    putridRateString = putridRateString + System.getProperty("line.separator") + "  " + MapImageView.putridRateServerString;
                if(!MapImageView.putridRateItemString.equals("n"))
                    putridRateString = putridRateString + System.getProperty("line.separator") + "  " + MapImageView.putridRateItemString;
                putridRateTextCombo.setText(putridRateString);
                putridRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
            }

            TextView bossRateTextCombo = popupMenuView.findViewById(R.id.game_menu_boss_rate_total_text);
            // Boss rate, built the same way from its own three values.
            String bossRateString = MyCommandReceiver.GetStringById(R.string.myclient_server_boss_rate) + " " + ((int)(MapImageView.bossRate * 100)) + "%";
            if(MapImageView.bossRateServerString.equals("n") && MapImageView.bossRateItemString.equals("n")){
                bossRateTextCombo.setText(bossRateString);
                bossRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }else {
                if(!MapImageView.bossRateServerString.equals("n"))
                    bossRateString = bossRateString + System.getProperty("line.separator") + "  " + MapImageView.bossRateServerString;
                if(!MapImageView.bossRateItemString.equals("n"))
                    bossRateString = bossRateString + System.getProperty("line.separator") + "  " + MapImageView.bossRateItemString;
                bossRateTextCombo.setText(bossRateString);
                bossRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
            }

            TextView wikiUnlockRateTextCombo = popupMenuView.findViewById(R.id.game_menu_wiki_unlock_rate_total_text);
            // Wiki unlock rate, built the same way from its own three values.
            String wikiUnlockRateString = MyCommandReceiver.GetStringById(R.string.myclient_server_wiki_unlock_rate) + " " + ((int)(MapImageView.wikiUnlockRate * 100)) + "%";
            if(MapImageView.wikiUnlockRateServerString.equals("n") && MapImageView.wikiUnlockRateItemString.equals("n")){
                wikiUnlockRateTextCombo.setText(wikiUnlockRateString);
                wikiUnlockRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            }else {
                if(!MapImageView.wikiUnlockRateServerString.equals("n"))
                    wikiUnlockRateString = wikiUnlockRateString + System.getProperty("line.separator") + "  " + MapImageView.wikiUnlockRateServerString;
                if(!MapImageView.wikiUnlockRateItemString.equals("n"))
                    wikiUnlockRateString = wikiUnlockRateString + System.getProperty("line.separator") + "  " + MapImageView.wikiUnlockRateItemString;
                wikiUnlockRateTextCombo.setText(wikiUnlockRateString);
                wikiUnlockRateTextCombo.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
            }

            ImageButton game_menu_button_facebook = popupMenuView.findViewById(R.id.game_menu_button_facebook);
            game_menu_button_facebook.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            // The screen name is updated before the external app is started. This
                            // menu stays open behind it.
                            activeActivity = "Game-Facebook";
                            Uri facebookUri = Uri.parse("https://www.social.example/gamepage");
                            Intent facebookIntent = new Intent(Intent.ACTION_VIEW,facebookUri);
                            MyCommandReceiver.GetActiveActivity().startActivity(facebookIntent);
                            break;
                    }
                    return true;
                }
            });

            ImageButton game_menu_button_leaderboards = popupMenuView.findViewById(R.id.game_menu_button_leaderboards);
            game_menu_button_leaderboards.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            // The screen name is updated before the browser opens. The menu is
                            // left open.
                            activeActivity = "Game-Leaderboards";
                            Uri leaderboardsUri = Uri.parse("https://www.game.example/leaderboards.php");
                            Intent leaderboardsIntent = new Intent(Intent.ACTION_VIEW,leaderboardsUri);
                            MyCommandReceiver.GetActiveActivity().startActivity(leaderboardsIntent);
                            break;
                    }
                    return true;
                }
            });

            ImageButton game_menu_button_discord = popupMenuView.findViewById(R.id.game_menu_button_discord);
            game_menu_button_discord.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            // The screen name is updated before the external app opens. The menu
                            // is left open.
                            activeActivity = "Game-Discord";
                            Uri discordUri = Uri.parse("https://chat.example/invite");
                            Intent discordIntent = new Intent(Intent.ACTION_VIEW,discordUri);
                            MyCommandReceiver.GetActiveActivity().startActivity(discordIntent);
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_wiki_favorite = popupMenuView.findViewById(R.id.game_menu_button_wiki_favorite);
            // No stored value counts as off for this key, as on the game bar. The initial read, the
            // toggle and the refresh below all use the same default of false, so on a fresh install
            // the star shows off and the first tap stores true. If only one of the three defaults is
            // changed, the star and the toolbar shortcut stop agreeing on the first tap.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_wiki_favorite_key), false))
                game_menu_button_wiki_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_wiki_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_wiki_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            // Stores the negation of the current value, read with the same default
                            // of false, so each tap flips the stored preference exactly once. Both
                            // getString calls use the same resource id, so they resolve to the
                            // same key.
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_wiki_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_wiki_favorite_key), false));
                            // apply() updates the in-memory preferences before it returns and
                            // writes to disk later. That is why the re-read in the Runnable below
                            // already sees the new value.
                            editor.apply();
                            // onTouch is delivered on the UI thread, so runOnUiThread runs this
                            // Runnable straight away instead of queueing it.
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_wiki_favorite_key), false))
                                        game_menu_button_wiki_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_wiki_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    // The toolbar shortcut in gameui follows the same preference
                                    // as the star. GONE removes it from the layout, so the other
                                    // shortcuts close the gap; INVISIBLE would keep the space.
                                    // gameui must be set before any star is tapped.
                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_wiki_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_wiki_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            Button game_menu_button_wiki = popupMenuView.findViewById(R.id.game_menu_button_wiki);
            game_menu_button_wiki.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            // The screen name is updated before the browser opens. The wiki
                            // favorite star does not affect this button, only the toolbar
                            // shortcut.
                            activeActivity = "Game-Wiki";
                            Uri wikiUri = Uri.parse("https://www.game.example/wiki");
                            Intent wikiIntent = new Intent(Intent.ACTION_VIEW,wikiUri);
                            MyCommandReceiver.GetActiveActivity().startActivity(wikiIntent);
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_backpack_favorite = popupMenuView.findViewById(R.id.game_menu_button_backpack_favorite);
            // The backpack shortcut also defaults to on when nothing is stored.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_backpack_favorite_key), true))
                game_menu_button_backpack_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_backpack_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_backpack_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_backpack_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_backpack_favorite_key), true));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_backpack_favorite_key), true))
                                        game_menu_button_backpack_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_backpack_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_backpack_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_backpack_favorite_key), true))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });
            final Button game_menu_button_backpack = popupMenuView.findViewById(R.id.game_menu_button_backpack);
            game_menu_button_backpack.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            // If the flag is true but the window reference is already null, the
                            // tap changes nothing and isViewVisible stays true.
                            if(BackpackPanel.isViewVisible){
                                if(BackpackPanel.backpackPopupWindow != null) {
                                    BackpackPanel.backpackPopupWindow.dismiss();
                                    BackpackPanel.backpackPopupWindow = null;
                                    BackpackPanel.isViewVisible = false;
                                }
                            }else {
                                // The flag is set before the request goes out, so it is already
                                // true by the time the request is sent.
                                askedForBackpack = true;
                                // This branch only sends the request. It does not show the panel
                                // and does not set isViewVisible.
                                new SendToServerAsyncTask().execute("backpackWindow");
                            }
                            // The menu closes in both cases, whether the panel was closed or
                            // requested.
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_character_favorite = popupMenuView.findViewById(R.id.game_menu_button_character_favorite);
            // The character shortcut also defaults to on when nothing is stored.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_character_favorite_key), true))
                game_menu_button_character_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_character_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_character_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_character_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_character_favorite_key), true));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_character_favorite_key), true))
                                        game_menu_button_character_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_character_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_character_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_character_favorite_key), true))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_character = popupMenuView.findViewById(R.id.game_menu_button_character);
            game_menu_button_character.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(CharacterPanel.isViewVisible){
                                if(CharacterPanel.characterPopupWindow != null) {
                                    CharacterPanel.characterPopupWindow.dismiss();
                                    CharacterPanel.characterPopupWindow = null;
                                    CharacterPanel.isViewVisible = false;
                                }
                            }else {
                                askedForCharacter = true;
                                new SendToServerAsyncTask().execute("characterWindow");
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_skills_favorite = popupMenuView.findViewById(R.id.game_menu_button_skills_favorite);
            // Unlike wiki, backpack, character and help, the skills shortcut defaults to off when
            // nothing is stored. The toggle and refresh below repeat that false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_skills_favorite_key), false))
                game_menu_button_skills_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_skills_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_skills_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_skills_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_skills_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_skills_favorite_key), false))
                                        game_menu_button_skills_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_skills_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_skills_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_skills_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_skills = popupMenuView.findViewById(R.id.game_menu_button_skills);
            game_menu_button_skills.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(SkillsPanel.isViewVisible){
                                if(SkillsPanel.skillsPopupWindow != null) {
                                    SkillsPanel.skillsPopupWindow.dismiss();
                                    SkillsPanel.skillsPopupWindow = null;
                                    SkillsPanel.isViewVisible = false;
                                }
                            }else {
                                askedForSkills = true;
                                new SendToServerAsyncTask().execute("skillsWindow");
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_quests_favorite = popupMenuView.findViewById(R.id.game_menu_button_quests_favorite);
            // The quests shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_quests_favorite_key), false))
                game_menu_button_quests_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_quests_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_quests_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_quests_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_quests_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_quests_favorite_key), false))
                                        game_menu_button_quests_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_quests_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_quests_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_quests_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_quests = popupMenuView.findViewById(R.id.game_menu_button_quests);
            game_menu_button_quests.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(QuestsPanel.isViewVisible){
                                if(QuestsPanel.questsPopupWindow != null) {
                                    QuestsPanel.questsPopupWindow.dismiss();
                                    QuestsPanel.questsPopupWindow = null;
                                    QuestsPanel.isViewVisible = false;
                                }
                            }else {
                                askedForQuests = true;
                                new SendToServerAsyncTask().execute("questsWindow");
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_friends_favorite = popupMenuView.findViewById(R.id.game_menu_button_friends_favorite);
            // The friends shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_friends_favorite_key), false))
                game_menu_button_friends_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_friends_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_friends_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_friends_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_friends_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_friends_favorite_key), false))
                                        game_menu_button_friends_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_friends_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_friends_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_friends_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_friends = popupMenuView.findViewById(R.id.game_menu_button_friends);
            game_menu_button_friends.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(FriendsPanel.isViewVisible){
                                if(FriendsPanel.friendsPopupWindow != null) {
                                    FriendsPanel.friendsPopupWindow.dismiss();
                                    FriendsPanel.friendsPopupWindow = null;
                                    FriendsPanel.isViewVisible = false;
                                }
                            }else {
                                askedForFriends = true;
                                new SendToServerAsyncTask().execute("friendsWindow");
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_actions_favorite = popupMenuView.findViewById(R.id.game_menu_button_actions_favorite);
            // The actions shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_actions_favorite_key), false))
                game_menu_button_actions_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_actions_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_actions_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_actions_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_actions_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_actions_favorite_key), false))
                                        game_menu_button_actions_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_actions_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_actions_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_actions_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_actions = popupMenuView.findViewById(R.id.game_menu_button_actions);
            game_menu_button_actions.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(ActionsPanel.isViewVisible){
                                if(ActionsPanel.actionsPopupWindow != null) {
                                    ActionsPanel.actionsPopupWindow.dismiss();
                                    ActionsPanel.actionsPopupWindow = null;
                                    ActionsPanel.isViewVisible = false;
                                }
                            }else {
                                askedForActions = true;
                                new SendToServerAsyncTask().execute("actionsWindow");
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_spells_favorite = popupMenuView.findViewById(R.id.game_menu_button_spells_favorite);
            // The spells shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_spells_favorite_key), false))
                game_menu_button_spells_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_spells_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_spells_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_spells_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_spells_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_spells_favorite_key), false))
                                        game_menu_button_spells_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_spells_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_spells_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_spells_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_spells = popupMenuView.findViewById(R.id.game_menu_button_spells);
            game_menu_button_spells.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(SpellsPanel.isViewVisible){
                                if(SpellsPanel.spellsPopupWindow != null) {
                                    SpellsPanel.spellsPopupWindow.dismiss();
                                    SpellsPanel.spellsPopupWindow = null;
                                    SpellsPanel.isViewVisible = false;
                                }
                            }else {
                                askedForSpells = true;
                                new SendToServerAsyncTask().execute("spellsWindow");
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_premiumshop_favorite = popupMenuView.findViewById(R.id.game_menu_button_premiumshop_favorite);
            // The premium shop shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_premiumshop_favorite_key), false))
                game_menu_button_premiumshop_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_premiumshop_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_premiumshop_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_premiumshop_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_premiumshop_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_premiumshop_favorite_key), false))
                                        game_menu_button_premiumshop_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_premiumshop_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_premiumshop_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_premiumshop_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_premiumshop = popupMenuView.findViewById(R.id.game_menu_button_premiumshop);
            game_menu_button_premiumshop.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(PremiumShopPanel.isViewVisible){
                                if(PremiumShopPanel.premiumShopPopupWindow != null) {
                                    PremiumShopPanel.premiumShopPopupWindow.dismiss();
                                    PremiumShopPanel.premiumShopPopupWindow = null;
                                    PremiumShopPanel.isViewVisible = false;
                                }
                            }else {
                                askedForPremiumShop = true;
                                // The premium shop is requested with "premiumShopBuyWindow".
                                // Unlike the other panels, this request name does not simply match
                                // the panel name.
                                new SendToServerAsyncTask().execute("premiumShopBuyWindow");
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_minimap_favorite = popupMenuView.findViewById(R.id.game_menu_button_minimap_favorite);
            // The minimap shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_favorite_key), false))
                game_menu_button_minimap_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_minimap_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_minimap_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_minimap_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_favorite_key), false))
                                        game_menu_button_minimap_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_minimap_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_minimap_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_minimap = popupMenuView.findViewById(R.id.game_menu_button_minimap);
            game_menu_button_minimap.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(MinimapPanel.isViewVisible){
                                if(MinimapPanel.minimapPopupWindow != null) {
                                    MinimapPanel.minimapPopupWindow.dismiss();
                                    MinimapPanel.minimapPopupWindow = null;
                                    MinimapPanel.isViewVisible = false;
                                }
                            }else {
                                // The minimap opens locally without a server request, so its flag
                                // is set right after the popup is shown. There is no askedFor flag
                                // for it.
                                minimapPanel.ShowPopupMinimap(gameActivityRelativeLayout);
                                MinimapPanel.isViewVisible = true;
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_guild_favorite = popupMenuView.findViewById(R.id.game_menu_button_guild_favorite);
            // The guild shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guild_favorite_key), false))
                game_menu_button_guild_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_guild_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_guild_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_guild_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guild_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guild_favorite_key), false))
                                        game_menu_button_guild_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_guild_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_guild_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guild_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_guild = popupMenuView.findViewById(R.id.game_menu_button_guild);
            game_menu_button_guild.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(GuildPanel.isViewVisible){
                                if(GuildPanel.guildPopupWindow != null) {
                                    GuildPanel.guildPopupWindow.dismiss();
                                    GuildPanel.guildPopupWindow = null;
                                    GuildPanel.isViewVisible = false;
                                }
                            }else {
                                askedForGuild = true;
                                new SendToServerAsyncTask().execute("guildWindow");
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_gmdevcontrol_favorite = popupMenuView.findViewById(R.id.game_menu_button_gmdevcontrol_favorite);
            // The GM/DEV shortcut defaults to off. Its star is wired even when the row is hidden.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_favorite_key), false))
                game_menu_button_gmdevcontrol_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_gmdevcontrol_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_gmdevcontrol_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_gmdevcontrol_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_favorite_key), false))
                                        game_menu_button_gmdevcontrol_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_gmdevcontrol_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_gmdevcontrol_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_gmdevcontrol = popupMenuView.findViewById(R.id.game_menu_button_gmdevcontrol);
            game_menu_button_gmdevcontrol.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(GMDEVControlPanel.isViewVisible){
                                if(GMDEVControlPanel.gmDevControlPopupWindow != null) {
                                    GMDEVControlPanel.gmDevControlPopupWindow.dismiss();
                                    GMDEVControlPanel.gmDevControlPopupWindow = null;
                                    GMDEVControlPanel.isViewVisible = false;
                                }
                            }else {
                                // Like the minimap, the GM/DEV panel opens locally and its flag is
                                // set here rather than after a reply.
                                gmDevControlPanel.ShowPopupGmDevControl(gameActivityRelativeLayout);
                                GMDEVControlPanel.isViewVisible = true;
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_bestiary_favorite = popupMenuView.findViewById(R.id.game_menu_button_bestiary_favorite);
            // The bestiary shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bestiary_favorite_key), false))
                game_menu_button_bestiary_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_bestiary_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_bestiary_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_bestiary_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bestiary_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bestiary_favorite_key), false))
                                        game_menu_button_bestiary_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_bestiary_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_bestiary_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bestiary_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_bestiary = popupMenuView.findViewById(R.id.game_menu_button_bestiary);
            game_menu_button_bestiary.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(BestiaryPanel.isViewVisible){
                                if(BestiaryPanel.bestiaryPopupWindow != null) {
                                    BestiaryPanel.bestiaryPopupWindow.dismiss();
                                    BestiaryPanel.bestiaryPopupWindow = null;
                                    BestiaryPanel.isViewVisible = false;
                                }
                            }else {
                                askedForBestiary = true;
                                new SendToServerAsyncTask().execute("bestiaryWindow");
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_collections_favorite = popupMenuView.findViewById(R.id.game_menu_button_collections_favorite);
            // The collections shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_collections_favorite_key), false))
                game_menu_button_collections_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_collections_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_collections_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_collections_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_collections_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_collections_favorite_key), false))
                                        game_menu_button_collections_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_collections_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_collections_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_collections_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_collections = popupMenuView.findViewById(R.id.game_menu_button_collections);
            game_menu_button_collections.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(CollectionsPanel.isViewVisible){
                                if(CollectionsPanel.collectionsPopupWindow != null) {
                                    CollectionsPanel.collectionsPopupWindow.dismiss();
                                    CollectionsPanel.collectionsPopupWindow = null;
                                    CollectionsPanel.isViewVisible = false;
                                }
                            }else {
                                askedForCollections = true;
                                new SendToServerAsyncTask().execute("collectionsWindow");
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_help_favorite = popupMenuView.findViewById(R.id.game_menu_button_help_favorite);
            // The help shortcut defaults to on, like wiki, backpack and character.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_help_favorite_key), true))
                game_menu_button_help_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_help_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_help_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_help_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_help_favorite_key), true));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_help_favorite_key), true))
                                        game_menu_button_help_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_help_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_help_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_help_favorite_key), true))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            final Button game_menu_button_help = popupMenuView.findViewById(R.id.game_menu_button_help);
            game_menu_button_help.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            if(HelpPanel.isViewVisible){
                                if(HelpPanel.helpPopupWindow != null) {
                                    HelpPanel.helpPopupWindow.dismiss();
                                    HelpPanel.helpPopupWindow = null;
                                    HelpPanel.isViewVisible = false;
                                }
                            }else {
                                // Help also opens locally, with no askedFor flag; its flag is set
                                // right after the popup is shown.
                                helpPanel.ShowPopupHelp(gameActivityRelativeLayout);
                                HelpPanel.isViewVisible = true;
                            }
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

            final ImageButton game_menu_button_gameoptions_favorite = popupMenuView.findViewById(R.id.game_menu_button_gameoptions_favorite);
            // The game options shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gameoptions_favorite_key), false))
                game_menu_button_gameoptions_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_gameoptions_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_gameoptions_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_gameoptions_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gameoptions_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gameoptions_favorite_key), false))
                                        game_menu_button_gameoptions_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_gameoptions_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_gameoptions_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gameoptions_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            Button game_menu_button_gameoptions = popupMenuView.findViewById(R.id.game_menu_button_gameoptions);
            // Unlike the other menu buttons, this one uses a click listener. It therefore fires
            // only for a completed tap that ends inside the button, not on any finger lift.
            game_menu_button_gameoptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSoundOrMusic("gui_click.mp3", "SFX", 1);
                    // The menu is dismissed before the settings screen starts, so it is not still
                    // showing when the game is brought back.
                    popupWindow.dismiss();
                    activeActivity = "Settings";
                    Intent settingsActivity = new Intent(GameActivity.this, SettingsActivity.class);
                    // Starts from this activity instance, while the link buttons start from
                    // MyCommandReceiver.GetActiveActivity().
                    startActivity(settingsActivity);
                }
            });

            final ImageButton game_menu_button_exit_favorite = popupMenuView.findViewById(R.id.game_menu_button_exit_favorite);
            // The exit shortcut defaults to off; all three reads of this key use false.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_exit_favorite_key), false))
                game_menu_button_exit_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
            else
                game_menu_button_exit_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

            game_menu_button_exit_favorite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_exit_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_exit_favorite_key), false));
                            editor.apply();
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_exit_favorite_key), false))
                                        game_menu_button_exit_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_exit_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_exit_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_exit_favorite_key), false))
                                        gameuiButton.setVisibility(View.VISIBLE);
                                    else
                                        gameuiButton.setVisibility(View.GONE);
                                }
                            });
                            break;
                    }
                    return true;
                }
            });

            Button game_menu_button_exit = popupMenuView.findViewById(R.id.game_menu_button_exit);
            game_menu_button_exit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            playSoundOrMusic("gui_click.mp3", "SFX", 1);
                            // The arguments are, in order: the title, the message, then the labels
                            // for the switch, exit and cancel choices. The confirmation is
                            // requested before this menu is dismissed.
                            ShowPopupWindowLogout_Game(MyCommandReceiver.GetStringById(R.string.myclient_exit_confirmation_title),
                                    MyCommandReceiver.GetStringById(R.string.myclient_exit_confirmation),
                                    MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_switch),
                                    MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_exit),
                                    MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_cancel));
                            // The menu closes no matter which choice is later made in the
                            // confirmation.
                            popupWindow.dismiss();
                            break;
                    }
                    return true;
                }
            });

    }

	/*
	 * Map state lives in static fields shared by every instance. FillMapChunk fills the layer arrays
	 * around the character, and FillMapSplitFiles then passes those same arrays to the split-file
	 * readers.
	 */

	/**
	 * Centres the chunk on the character and runs the full-map scan. A missing map file ends the
	 * process.
	 */
	public void FillMapTotal()
	{
		LoggerWrite( "d", "GameActivity", "FillMapTotal started." );
		long startTime = System.nanoTime();

		chunkX = characterX;
		chunkY = characterY;

		//Read file and fill map
		try {
			scanMapFilesTotal();
		} catch (FileNotFoundException e) {
			LoggerWrite( "wtf", "GameActivity", "ReadMapFile(ground/building/music)" + e );
			ShowPopupWindow_FilesLocked(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.general_error) + " FillMapTotal", MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
			GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.general_error) + " FillMapTotal");
			// Finishing the task and killing the process leaves no half-filled map in use.
			MyCommandReceiver.GetActiveActivity().finishAffinity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		long endTime   = System.nanoTime();
		// get difference of two nanoTime values
		long timeElapsed = endTime - startTime;

		LoggerWrite( "d", "GameActivity","FillMapTotal done. (" + TimeUnit.SECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " s) or (" + TimeUnit.MILLISECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " ms)" );
	}

	/**
	 * Rebuilds the three layer arrays for the window centred on the character. On a missing map
	 * file it shows an error and ends the process.
	 */
	public void FillMapChunk()
	{
		LoggerWrite( "d", "GameActivity", "FillMapChunk started." );
		long startTime = System.nanoTime();

		// Indexes are row-major: y * mapWidth + x. Example: characterX 100, characterY 50,
		// chunkWidth 21, chunkHeight 15, mapWidth 900 give a top-left of 90 + 43 * 900 = 38790.
		// Integer halving centres odd sizes exactly.
		chunkX = characterX;
		chunkY = characterY;

		//Get top left index of chunk
		int topLeftChunkIndex = chunkX - (chunkWidth / 2) + (chunkY - (chunkHeight / 2)) * mapWidth;

		//Get bottom right index of chunk
		int bottomRightChunkIndex = (int)(topLeftChunkIndex + (chunkWidth - 1));

		//Get map indexes separated by new row for chunk
		ArrayList<Integer> topLeftChunkIndexes = new ArrayList<>(chunkHeight);
		// Despite the names, the second list holds the right end of each row (38810 for the first
		// row above). Both lists step down one map row (mapWidth) per entry.
		ArrayList<Integer> bottomRightChunkIndexes = new ArrayList<>(chunkHeight);
		for(int i=0; i<chunkHeight; i++)
		{
			topLeftChunkIndexes.add((int)(topLeftChunkIndex + (mapWidth*i)));
			bottomRightChunkIndexes.add((int)(bottomRightChunkIndex + (mapWidth*i)));
		}

		try {
			// scanMapFilesChunk empties these lists as it goes.
			Object[] mapViewData = scanMapFilesChunk(topLeftChunkIndexes, bottomRightChunkIndexes);
			// Casts follow the order scanMapFilesChunk returns: ground, building, music.
			groundLayer = (short[])mapViewData[0];
			buildingLayer = (short[])mapViewData[1];
			musicLayer = (byte[])mapViewData[2];
		} catch (FileNotFoundException e) {
			LoggerWrite( "wtf", "GameActivity", "ReadMapFile(ground/building/music)" + e );
			ShowPopupWindow_FilesLocked(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.general_error) + " FillMapChunk", MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
			GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.general_error) + " FillMapChunk");
			MyCommandReceiver.GetActiveActivity().finishAffinity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		long endTime   = System.nanoTime();
		// get difference of two nanoTime values
		long timeElapsed = endTime - startTime;

		LoggerWrite( "d", "GameActivity","FillMapChunk done. (" + TimeUnit.SECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " s) or (" + TimeUnit.MILLISECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " ms)" );
	}

	/**
	 * Reads the 45 x 45 split files for the character's split and its eight neighbours into the
	 * existing layer arrays. Each split is read at most once per set of loaded keys.
	 */
	public static void FillMapSplitFiles()
	{
		LoggerWrite( "d", "GameActivity", "FillMapSplitFiles started." );
		long startTime = System.nanoTime();

		// Runs only after the layer arrays exist, so a chunk or full fill must come first.
		// Otherwise nothing past the start log is logged.
		if(groundLayer != null && buildingLayer != null && musicLayer != null) {
			// Example: characterX 100, characterY 50, mapWidth 900 give split (2,1), 20 splits per
			// row and index 22, so the file is Map_Ground_22-2,1.json.
			int characterSplitX = characterX / 45; //Get x split file location based on character position
			int characterSplitY = characterY / 45; //Get y split file location based on character position
			int mapWidthInSplits = mapWidth / 45; //Get how many split files wide the map is
			int topLeftChunkIndex = (characterSplitY * mapWidthInSplits) + characterSplitX; //Get index based on x and y

			try {
				String mapFileName;

				/**************************************************************************
				 * Center tile
				 *************************************************************************/
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(characterSplitX + "," + characterSplitY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + topLeftChunkIndex + "-" + characterSplitX + "," + characterSplitY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, characterSplitX, characterSplitY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + topLeftChunkIndex + "-" + characterSplitX + "," + characterSplitY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, characterSplitX, characterSplitY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + topLeftChunkIndex + "-" + characterSplitX + "," + characterSplitY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, characterSplitX, characterSplitY);
					// The key is added only after all three layers were read; any failure ends the
					// process first.
					alreadyLoadedSplitFiles.add(characterSplitX + "," + characterSplitY);
				}

				/**************************************************************************
				 * Top left tile
				 *************************************************************************/
				int topLeftX = characterSplitX - 1;
				int topLeftY = characterSplitY - 1;
				// The index may be negative at the map edge. It is only used once the bounds check
				// passes.
				int topLeftChunkIndexTopLeftTile = (topLeftY * mapWidthInSplits) + topLeftX; //Get x/y/index based on top left tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(topLeftX + "," + topLeftY) && isSplitFileWithinMapBounds(topLeftX, topLeftY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + topLeftChunkIndexTopLeftTile + "-" + topLeftX + "," + topLeftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, topLeftX, topLeftY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + topLeftChunkIndexTopLeftTile + "-" + topLeftX + "," + topLeftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, topLeftX, topLeftY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + topLeftChunkIndexTopLeftTile + "-" + topLeftX + "," + topLeftY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, topLeftX, topLeftY);
					alreadyLoadedSplitFiles.add(topLeftX + "," + topLeftY);
				}

				/**************************************************************************
				 * Left tile
				 *************************************************************************/
				int leftX = characterSplitX - 1;
				int leftY = characterSplitY;
				topLeftChunkIndexTopLeftTile = (leftY * mapWidthInSplits) + leftX; //Get x/y/index based on left tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(leftX + "," + leftY) && isSplitFileWithinMapBounds(leftX, leftY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + topLeftChunkIndexTopLeftTile + "-" + leftX + "," + leftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, leftX, leftY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + topLeftChunkIndexTopLeftTile + "-" + leftX + "," + leftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, leftX, leftY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + topLeftChunkIndexTopLeftTile + "-" + leftX + "," + leftY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, leftX, leftY);
					alreadyLoadedSplitFiles.add(leftX + "," + leftY);
				}

				/**************************************************************************
				 * Bottom left tile
				 *************************************************************************/
				int bottomLeftX = characterSplitX - 1;
				int bottomLeftY = characterSplitY + 1;
				int bottomLeftChunkIndexBottomLeftTile = (bottomLeftY * mapWidthInSplits) + bottomLeftX; //Get x/y/index based on bottom left tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(bottomLeftX + "," + bottomLeftY) && isSplitFileWithinMapBounds(bottomLeftX, bottomLeftY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + bottomLeftChunkIndexBottomLeftTile + "-" + bottomLeftX + "," + bottomLeftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, bottomLeftX, bottomLeftY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + bottomLeftChunkIndexBottomLeftTile + "-" + bottomLeftX + "," + bottomLeftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, bottomLeftX, bottomLeftY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + bottomLeftChunkIndexBottomLeftTile + "-" + bottomLeftX + "," + bottomLeftY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, bottomLeftX, bottomLeftY);
					alreadyLoadedSplitFiles.add(bottomLeftX + "," + bottomLeftY);
				}

				/**************************************************************************
				 * Bottom tile
				 *************************************************************************/
				int bottomX = characterSplitX;
				int bottomY = characterSplitY + 1;
				// This equals bottomY * mapWidthInSplits + bottomX, the same formula as the other
				// neighbours.
				int bottomTileXAndYToIndex = ((characterSplitY+1) * mapWidthInSplits) + characterSplitX; //Get x/y/index based on bottom tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(bottomX + "," + bottomY) && isSplitFileWithinMapBounds(bottomX, bottomY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + bottomTileXAndYToIndex + "-" + bottomX + "," + bottomY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, bottomX, bottomY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + bottomTileXAndYToIndex + "-" + bottomX + "," + bottomY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, bottomX, bottomY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + bottomTileXAndYToIndex + "-" + bottomX + "," + bottomY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, bottomX, bottomY);
					alreadyLoadedSplitFiles.add(bottomX + "," + bottomY);
				}

				/**************************************************************************
				 * Bottom right tile
				 *************************************************************************/
				int bottomRightX = characterSplitX + 1;
				int bottomRightY = characterSplitY + 1;
				int bottomRightChunkIndexBottomRightTile = (bottomRightY * mapWidthInSplits) + bottomRightX; //Get x/y/index based on bottom right tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(bottomRightX + "," + bottomRightY) && isSplitFileWithinMapBounds(bottomRightX, bottomRightY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + bottomRightChunkIndexBottomRightTile + "-" + bottomRightX + "," + bottomRightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, bottomRightX, bottomRightY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + bottomRightChunkIndexBottomRightTile + "-" + bottomRightX + "," + bottomRightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, bottomRightX, bottomRightY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + bottomRightChunkIndexBottomRightTile + "-" + bottomRightX + "," + bottomRightY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, bottomRightX, bottomRightY);
					alreadyLoadedSplitFiles.add(bottomRightX + "," + bottomRightY);
				}

				/**************************************************************************
				 * Right tile
				 *************************************************************************/
				int rightX = characterSplitX + 1;
				int rightY = characterSplitY;
				int rightTileXAndYToIndex = ((characterSplitY) * mapWidthInSplits) + characterSplitX + 1; //Get x/y/index based on right tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(rightX + "," + rightY) && isSplitFileWithinMapBounds(rightX, rightY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + rightTileXAndYToIndex + "-" + rightX + "," + rightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, rightX, rightY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + rightTileXAndYToIndex + "-" + rightX + "," + rightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, rightX, rightY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + rightTileXAndYToIndex + "-" + rightX + "," + rightY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, rightX, rightY);
					alreadyLoadedSplitFiles.add(rightX + "," + rightY);
				}

				/**************************************************************************
				 * Top right tile
				 *************************************************************************/
				int topRightX = characterSplitX + 1;
				int topRightY = characterSplitY - 1;
				int topRightChunkIndexTopRightTile = (topRightY * mapWidthInSplits) + topRightX; //Get x/y/index based on top right tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(topRightX + "," + topRightY) && isSplitFileWithinMapBounds(topRightX, topRightY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + topRightChunkIndexTopRightTile + "-" + topRightX + "," + topRightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, topRightX, topRightY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + topRightChunkIndexTopRightTile + "-" + topRightX + "," + topRightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, topRightX, topRightY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + topRightChunkIndexTopRightTile + "-" + topRightX + "," + topRightY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, topRightX, topRightY);
					alreadyLoadedSplitFiles.add(topRightX + "," + topRightY);
				}

				/**************************************************************************
				 * Top tile
				 *************************************************************************/
				int topX = characterSplitX;
				int topY = characterSplitY - 1;
				int topTileXAndYToIndex = ((characterSplitY-1) * mapWidthInSplits) + characterSplitX; //Get x/y/index based on top tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(topX + "," + topY) && isSplitFileWithinMapBounds(topX, topY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + topTileXAndYToIndex + "-" + topX + "," + topY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, topX, topY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + topTileXAndYToIndex + "-" + topX + "," + topY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, topX, topY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + topTileXAndYToIndex + "-" + topX + "," + topY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, topX, topY);
					alreadyLoadedSplitFiles.add(topX + "," + topY);
				}
			} catch (Exception e) {
				// One failed read stops the remaining neighbours and ends the process.
				LoggerWrite( "wtf", "GameActivity", "ReadMapFile(ground/building/music)" + e );
				GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.general_error) + " FillMapSplitFiles");
				MyCommandReceiver.GetActiveActivity().finishAffinity();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			// The timing is logged only when the layer arrays were present.
			long endTime = System.nanoTime();
			// get difference of two nanoTime values
			long timeElapsed = endTime - startTime;
			LoggerWrite("d", "GameActivity","FillMapSplitFiles done. (" + TimeUnit.SECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " s) or (" + TimeUnit.MILLISECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " ms)" );
		}
	}

	/**
	 * Tells whether a split coordinate exists. Negative coordinates are always outside.
	 */
	public static boolean isSplitFileWithinMapBounds(int splitFileX, int splitFileY)
	{
		if(splitFileX < 0 || splitFileY < 0)
		{
			return false;
		}

		// The y bound is the same as the x bound: mapWidth 900 gives 20, so valid values for both
		// are 0..19. Any tiles past the last whole multiple of 45 get no split.
		int mapWidthInSplits = mapWidth / 45; //Get how many split files wide the map is

		//both coordinates are checked against the width in splits
		if(splitFileX < mapWidthInSplits && splitFileY < mapWidthInSplits)
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unpacks the three layer zips into the tiles folder under the app's external files directory.
	 */
	private static void UnzipMapLayerFiles()
	{
		//Unzip layer files to read
		String[] zipsToUnzip = new String[] {"res/images/tiles/MyFirstMap-ground-p.zip",
				"res/images/tiles/MyFirstMap-building-p.zip",
				"res/images/tiles/MyFirstMap-music-p.zip"};
		String outputFolderDirectory = MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/tiles";
		// The loop count of 3 must match the length of zipsToUnzip.
		for(int currentZipFileToUnzip = 0; currentZipFileToUnzip < 3; currentZipFileToUnzip++) {
			byte[] buffer = new byte[1024];
			try {
				File folder = new File(outputFolderDirectory);
				if (!folder.exists()) {
					// mkdir creates only the last folder level and its result is not checked.
					// Missing parents are created later per entry.
					folder.mkdir();
				}
				ZipInputStream zis =
						new ZipInputStream(new FileInputStream(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + zipsToUnzip[currentZipFileToUnzip]));
				ZipEntry ze = zis.getNextEntry();
				while (ze != null) {
					String fileName = ze.getName();
					File newFile = new File(outputFolderDirectory + File.separator + fileName);
					//skip entries that would be written outside the output folder
					if (!newFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
						zis.closeEntry();
						ze = zis.getNextEntry();
						continue;
					}
					LoggerWrite("d", "GameActivity", "file unzip : " + newFile.getAbsoluteFile());
					//create all non exists folders
					//else you will hit FileNotFoundException for compressed folder
					new File(newFile.getParent()).mkdirs();
					FileOutputStream fos = new FileOutputStream(newFile);
					int len;
					// read returns -1 at the end of the current entry, which ends this copy loop.
					while ((len = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					zis.closeEntry();
					ze = zis.getNextEntry();
				}
				zis.close();
			}catch(IOException ex){
				// A failed zip is only logged, and the next zip is still attempted.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads the chunkWidth x chunkHeight window from the full ground, building and music files. It
	 * removes entries from both lists passed in, so callers must not reuse them afterwards.
	 */
	public static Object[] scanMapFilesChunk(ArrayList<Integer> topLeftChunkIndex, ArrayList<Integer> bottomRightChunkIndex) throws FileNotFoundException
	{
		LoggerWrite( "d", "GameActivity", "  Running scanMapFilesChunk" );

		// The three files are read in lockstep, so they must share the same record layout. A
		// missing file throws FileNotFoundException to the caller before anything is read.
		Scanner records1 = new Scanner(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/tiles/MyFirstMap-ground-p.json"));
		Scanner records2 = new Scanner(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/tiles/MyFirstMap-building-p.json"));
		Scanner records3 = new Scanner(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/tiles/MyFirstMap-music-p.json"));
		records1.useDelimiter(", ");
		records2.useDelimiter(", ");
		records3.useDelimiter(", ");

		// Both lists must be non-empty and in ascending row order; an empty list throws here.
		int topLeftRecordIndex = topLeftChunkIndex.get(0);										//Top left record index
		int bottomRightRecordIndex = bottomRightChunkIndex.get(bottomRightChunkIndex.size()-1);	//Bottom right record index

		LoggerWrite( "d", "GameActivity", "      topLeftChunkIndex: " + topLeftRecordIndex );
		LoggerWrite( "d", "GameActivity", "      bottomRightChunkIndex: " + bottomRightRecordIndex );

		// currentChunkLine runs across rows, so row r, column c of the chunk lands at r *
		// chunkWidth + c.
		short[] groundLayerChunk = new short[chunkWidth*chunkHeight];
		short[] buildingLayerChunk = new short[chunkWidth*chunkHeight];
		byte[] musicLayerChunk = new byte[chunkWidth*chunkHeight];

		int currentTileIndex = 0;	// Index of the current record in the map files
		int currentChunkLine = 0;	// Position in the chunk arrays
		short tileGround = 0;
		short tileBuilding = 0;
		byte tileMusic = 0; /* music layer values are stored offset by 5000 */

		while (records1.hasNext()) {
			//skip whole rows that end before the chunk starts
			if (currentTileIndex + mapWidth - 1 < topLeftRecordIndex) {
				// Skipping by line assumes every line of all three files holds exactly mapWidth
				// records and that currentTileIndex sits at a line start. For example, mapWidth
				// 900 and a top-left of 38790 skip 43 lines and resume at index 38700.
				records1.nextLine();
				records2.nextLine();
				records3.nextLine();
				currentTileIndex += mapWidth;
				continue;
			}
			try {
				tileGround = records1.nextShort();
				tileBuilding = records2.nextShort();
				// Example: a file value of 5012 becomes 12. The byte cast keeps only the low 8
				// bits, so results outside -128..127 wrap.
				tileMusic = (byte) (records3.nextShort() - 5000);
			} catch (InputMismatchException e) {
				// A token that does not parse as a short makes all three files skip to their next
				// line. The tile at this index then keeps the values read for the previous tile.
				records1.nextLine();
				records2.nextLine();
				records3.nextLine();
			}

			//if within range, process
			if (currentTileIndex >= topLeftRecordIndex && currentTileIndex <= bottomRightRecordIndex) {
				//if at the end of the chunk, break out of while loop after getting value from file
				if (currentTileIndex == bottomRightRecordIndex) {
					// The break comes before the increment, so the final log count equals the
					// bottom-right index. It also means the last row is never removed, so get(0)
					// never meets an empty list.
					groundLayerChunk[currentChunkLine] = tileGround;
					buildingLayerChunk[currentChunkLine] = tileBuilding;
					musicLayerChunk[currentChunkLine] = tileMusic;
					break;
				}

				//if at the beginning or between chunks, process and collect
				if (currentTileIndex >= topLeftChunkIndex.get(0)) {
					// The two lists work as a queue of rows. The first tile past the current row's
					// right end drops that row, so get(0) then names the next row. That tile is
					// not stored, which only holds up while chunkWidth is less than mapWidth.
					if (currentTileIndex <= bottomRightChunkIndex.get(0)) {
						//add to chunk and position in line
						groundLayerChunk[currentChunkLine] = tileGround;
						buildingLayerChunk[currentChunkLine] = tileBuilding;
						musicLayerChunk[currentChunkLine] = tileMusic;
						currentChunkLine++;
					} else {
						//completed line of tiles, move on to the next row
						topLeftChunkIndex.remove(0);
						bottomRightChunkIndex.remove(0);
					}
				}
			}
			currentTileIndex++;
		}

		records1.close();
		records2.close();
		records3.close();

		// Set only after a scan reaches this point; nothing here sets it back to false.
		firstMapFilesChunkScanComplete = true;

		LoggerWrite("d", "GameActivity", "  Done running scanMapFilesChunk: count=" + currentTileIndex );

		return new Object[]{groundLayerChunk, buildingLayerChunk, musicLayerChunk};
	}

	/*
	 * Static holder for the map layers, sound players and UI helpers shared by the game screens. Every
	 * member is static, so state persists across instances and is read through MyCommandReceiver's
	 * active activity.
	 */

	public static void scanMapFilesTotal() throws FileNotFoundException {

		LoggerWrite("d", "GameActivity", "  Running scanMapFilesTotal");

		File groundFile = new File(
				MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)
						+ "/MelveZo/res/images/tiles/MyFirstMap-ground-p.json");
		File buildingFile = new File(
				MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)
						+ "/MelveZo/res/images/tiles/MyFirstMap-building-p.json");
		File musicFile = new File(
				MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)
						+ "/MelveZo/res/images/tiles/MyFirstMap-music-p.json");

		int temp = 0;

		Scanner sg = new Scanner(groundFile);
		Scanner sb = new Scanner(buildingFile);
		Scanner sm = new Scanner(musicFile);

		// set delimiter for each scanner
		sg.useDelimiter(", ");
		sb.useDelimiter(", ");
		sm.useDelimiter(", ");

		// The three scanners advance in lockstep, but only the ground file ends the loop. The
		// building and music files need at least as many entries.
		while (sg.hasNext()) {
			try {
				groundLayer[temp] = sg.nextShort();
				buildingLayer[temp] = sb.nextShort();
				// Same 5000 offset as the split loader: a stored 5003 becomes 3.
				musicLayer[temp] = (byte) (sm.nextShort() - 5000);
			} catch (InputMismatchException e) {
				// On a non-numeric token all three files skip to their next line. temp still
				// advances, so that cell keeps its previous value.
				sg.nextLine();
				sb.nextLine();
				sm.nextLine();
			}
			temp++;
		}

		sg.close();
		sb.close();
		sm.close();

		LoggerWrite("d", "GameActivity",
				"  Done running scanMapFilesTotal: count=" + temp);

	}

	public static void scanMapFileSplitFilesShort(String mapFileName,
			short[] layerMap, int screenMapXChecker, int screenMapYChecker) {
		String line;
		String[] lineSplit;
		int count = 0;

		Scanner s = null;

		Activity activity = MyCommandReceiver.GetActiveActivity();

		LoggerWrite(
				"d",
				"GameActivity",
				"  Running scanMapFileSplitFilesShort on: "
						+ activity.getExternalFilesDir(null)
						+ "/MelveZo/" + mapFileName);

		try {
			s = new Scanner(new File(
					MyCommandReceiver.GetActiveActivity().getExternalFilesDir(
							null) + "/MelveZo/" + mapFileName));
		} catch (FileNotFoundException e) {
			// fall back to the out-of-bounds map part
			if (mapFileName.contains("Ground")) {
				try {
					s = new Scanner(
							new File(MyCommandReceiver.GetActiveActivity()
									.getExternalFilesDir(null)
									+ "/MelveZo/res/images/tiles/Map_Ground_oob.json"));
				} catch (FileNotFoundException e1) {
				}
			} else if (mapFileName.contains("Building")) {
				try {
					s = new Scanner(
							new File(MyCommandReceiver.GetActiveActivity()
									.getExternalFilesDir(null)
									+ "/MelveZo/res/images/tiles/Map_Building_oob.json"));
				} catch (FileNotFoundException e1) {
				}
			}
		}

		// Start index of this 45x45 block in the full row-major layer. Example: mapWidth 900, x 2,
		// y 1 gives 90 + 45*900 = 40590.
		count = (screenMapXChecker * 45)
				+ ((screenMapYChecker * 45) * mapWidth);

		while (s.hasNextLine()) {
			line = s.nextLine();
			lineSplit = line.split(",");

			for (int i = 0; i < lineSplit.length; i++) {
				layerMap[count] = Short.parseShort(lineSplit[i]);
				count++;
			}

			// Moves back to the block's left column one map row down. This assumes every line
			// holds exactly 45 values. Example: 40590 + 45 - 45 + 900 = 41490.
			count = count - 45 + mapWidth;
		}

		s.close();
		LoggerWrite("d", "GameActivity", "  Done!");
	}

	public static void scanMapFileSplitFilesByte(String mapFileName,
			byte[] layerMap, int screenMapXChecker, int screenMapYChecker) {
		String line;
		String[] lineSplit;
		int count = 0;

		Scanner s = null;

		Activity activity = MyCommandReceiver.GetActiveActivity();

		LoggerWrite(
				"d",
				"GameActivity",
				"  Running scanMapFileSplitFilesByte on: "
						+ activity.getExternalFilesDir(null)
						+ "/MelveZo/" + mapFileName);

		try {
			s = new Scanner(new File(
					MyCommandReceiver.GetActiveActivity().getExternalFilesDir(
							null) + "/MelveZo/" + mapFileName));
		} catch (FileNotFoundException e) {
			// fall back to the out-of-bounds map part
			if (mapFileName.contains("Music")) {
				try {
					s = new Scanner(
							new File(MyCommandReceiver.GetActiveActivity()
									.getExternalFilesDir(null)
									+ "/MelveZo/res/images/tiles/Map_Music_oob.json"));
				} catch (FileNotFoundException e1) {
				}
			}
		}

		// Same block indexing as the short loader: first cell is x*45 plus y*45 full map rows.
		count = (screenMapXChecker * 45)
				+ ((screenMapYChecker * 45) * mapWidth);

		while (s.hasNextLine()) {
			line = s.nextLine();
			lineSplit = line.split(",");

			for (int i = 0; i < lineSplit.length; i++) {
				// Music values are stored offset by 5000, so 5003 becomes 3. Results outside
				// 4872..5127 wrap under the byte cast.
				layerMap[count] = (byte) (Short.parseShort(lineSplit[i]) - 5000);
				count++;
			}

			// Back to the block's left column on the next map row. Each line is assumed to hold 45
			// values.
			count = count - 45 + mapWidth;
		}

		s.close();
		LoggerWrite("d", "GameActivity", "  Done!");
	}

	public static void checkTargetPreventionAndCastSpell(int spellIndex,
			String selectedTarget) {
		// "A" marks an attack and "B" a buff; any other value casts nothing.
		if (lastUseSpellAttackOrBuff.equals("A")) {
			if (MapImageView.mobHashTable.containsKey(selectedTarget)) {
				// Mobs are always valid attack targets.
				new SendToServerAsyncTask().execute("castSpell" + "|"
						+ spellIndex + "|" + selectedTarget);
			} else if (MapImageView.npcHashTable.containsKey(selectedTarget)) {
				boolean prevent = true;
				try {
					// Defaults to preventing, and a failed preference read also leaves it
					// preventing.
					prevent = MyCommandReceiver
							.GetSharedPreferences()
							.getBoolean(
									MyCommandReceiver
											.GetStringById(R.string.pref_gameplay_prevent_npc_targeting_key),
									true);
				} catch (Exception e) {

				}
				if (!prevent) {
					new SendToServerAsyncTask().execute("castSpell" + "|"
							+ spellIndex + "|" + selectedTarget);
				} else {
					ShowLongToast(MyCommandReceiver
							.GetStringById(R.string.myclient_npc_targeting_prevention_on));
				}

			} else if (!MapImageView.playersHashTable.isEmpty()) {
				boolean prevent = true;
				try {
					prevent = MyCommandReceiver
							.GetSharedPreferences()
							.getBoolean(
									MyCommandReceiver
											.GetStringById(R.string.pref_gameplay_prevent_player_targeting_key),
									true);
				} catch (Exception e) {

				}
				Iterator<Entry<String, String>> it = MapImageView.playersHashTable
						.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> pair = it.next();
					String playerId = pair.getKey();

					String[] data = pair.getValue().split("\\|");
					// The first '|'-separated field of each player entry is compared with the
					// target, not the map key.
					if (selectedTarget.equals(data[0])) {
						if (!prevent) {
							new SendToServerAsyncTask().execute("castSpell"
									+ "|" + spellIndex + "|" + selectedTarget);
							return;
						}
						ShowLongToast(MyCommandReceiver
								.GetStringById(R.string.myclient_player_targeting_prevention_on));
					}
				}
				return;
			}
		} else if (lastUseSpellAttackOrBuff.equals("B")) {
			// Buffs skip every targeting check.
			new SendToServerAsyncTask().execute("castSpell" + "|" + spellIndex
					+ "|" + selectedTarget);
		}
	}

	public static void playSoundOrMusic(final String shortFilename,
			final String filetype, double volumeModifier) {
		String filename = "";

		if (filetype.equals("SFX")) {
			filename = "res/sounds/sfx/" + shortFilename;
		} else if (filetype.equals("MUSIC")) {
			// Never stops music while the update activity is in front. Elsewhere it stops only
			// when a different file is requested.
			if (MyCommandReceiver.GetActiveActivity() != MyCommandReceiver.activity_update) {
				if (mp3MUSICPlayer != null && mp3MUSICPlayer.isPlaying()
						&& !currentPlayingMusicFilename.equals(shortFilename)) {
					mp3MUSICPlayer.stop();
				}

			}
			filename = "res/sounds/music/" + shortFilename;

		}

		float logVolume = 1;

		if (filetype.equals("SFX")) {
			int sfxVolume = 100;

			sfxVolume = (int) (MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_general_sfx_volume_key), 100) * volumeModifier);
			// map the linear preference onto a logarithmic volume curve
			logVolume = (float) (1 - (Math.log(100 - sfxVolume) / Math
					.log(100)));

			LoggerWrite("v", "GameActivity", "sfxVolume: " + logVolume);
		} else if (filetype.equals("MUSIC")) {
			int musicVolume = 100;

			musicVolume = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_general_music_volume_key), 100);

			logVolume = (float) (1 - (Math.log(100 - musicVolume) / Math
					.log(100)));

			LoggerWrite("v", "GameActivity", "musicVolume: " + logVolume);
		}

		if (MyCommandReceiver.GetActiveActivity() == null) {
			return;
		}

		try {
			Uri uri = Uri.fromFile(new File(
					MyCommandReceiver.GetActiveActivity().getExternalFilesDir(
							null) + "/MelveZo/" + filename));

			if (filetype.equals("SFX")) {
				int soundPoolID = 0;
				// first use of a sound: cache it in the pool and play it once through a MediaPlayer
				if (!soundPoolIds
						.containsKey(MyCommandReceiver.GetActiveActivity()
								.getExternalFilesDir(null)
								+ "/MelveZo/" + filename)) {
					// SoundPool.load returns before the sample is decoded, so the pool id is only
					// played from the second request for this file on.
					soundPoolID = soundPool
							.load(MyCommandReceiver.GetActiveActivity()
									.getExternalFilesDir(null)
									+ "/MelveZo/" + filename, 1);
					soundPoolIds.put((MyCommandReceiver.GetActiveActivity()
							.getExternalFilesDir(null) + "/MelveZo/" + filename), soundPoolID);

					mp3SFXPlayer = new MediaPlayer();
					mp3SFXPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp3SFXPlayer.setVolume(logVolume, logVolume);
					mp3SFXPlayer.setDataSource(
							MyCommandReceiver.GetActiveActivity(), uri);

					new Thread(new Runnable() {
						public void run() {
							try {
								mp3SFXPlayer
										.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

											@Override
											public void onPrepared(
													MediaPlayer mp) {
												mp3SFXPlayer.start();

											}
										});

								mp3SFXPlayer.prepare();

							} catch (Exception exception) {
								LoggerWrite("e", "GameActivity",
										"Sound(sfx) playing issue"
												+ exception.toString());
							}

						}

					}).start();
				} else {

					// Priority 0, no repeat and normal rate. The key must be the same full path
					// used when loading.
					soundPool
							.play(soundPoolIds
									.get(MyCommandReceiver
											.GetActiveActivity()
											.getExternalFilesDir(null)
											+ "/MelveZo/" + filename),
									logVolume, logVolume, 0, 0, 1f);
				}
			} else if (filetype.equals("MUSIC")) {
				// A new player is built only for a different track or when nothing is playing, so
				// repeated requests for the current track leave it running.
				if (!currentPlayingMusicFilename.equals(shortFilename)
						|| !mp3MUSICPlayer.isPlaying()) {
					mp3MUSICPlayer = new MediaPlayer();
					mp3MUSICPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp3MUSICPlayer.setVolume(logVolume, logVolume);
					mp3MUSICPlayer.setDataSource(
							MyCommandReceiver.GetActiveActivity(), uri);
				}
			}
		} catch (Exception exception) {
			LoggerWrite("e", "GameActivity", "Sound file issue"
					+ exception.toString());
		}

		if (filetype.equals("MUSIC")) {
			if (!currentPlayingMusicFilename.equals(shortFilename)
					|| !mp3MUSICPlayer.isPlaying()) {
				new Thread(new Runnable() {

					public void run() {
						try {
							mp3MUSICPlayer
									.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mp) {
											// Set only once preparation succeeds, so this names
											// the track actually started, not merely the one
											// requested.
											currentPlayingMusicFilename = shortFilename;

											mp3MUSICPlayer.start();
										}
									});

							mp3MUSICPlayer.prepare();
							mp3MUSICPlayer.setLooping(true);

						} catch (Exception exception) {
							LoggerWrite("e", "GameActivity",
									"Sound(music) playing issue"
											+ exception.toString());
						}

					}

				}).start();
			}
		}

	}

	public static boolean isPointerOnNorth(MotionEvent event) {
		boolean result = false;
		// Width is used for both axes, so the holder is assumed square.
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		// The region is split into a 3x3 grid. Example: width 300 gives cells of 100, so North is
		// x 100..200 with y at most 100. Bounds are inclusive, so a point on a grid line matches
		// two directions, and the centre cell matches none.
		int quarter = regionSide / 3;
		if (event.getX() >= (quarter)
				&& event.getX() <= ((quarter) + (quarter))
				&& event.getY() <= quarter) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnNorthWest(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() >= 0 && event.getX() <= quarter
				&& event.getY() <= quarter) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnWest(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() <= quarter && event.getY() >= quarter
				&& event.getY() <= ((quarter) + (quarter))) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnSouthWest(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() <= quarter && event.getY() >= ((quarter) + (quarter))) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnSouth(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() >= quarter
				&& event.getX() <= ((quarter) + (quarter))
				&& event.getY() >= ((quarter) + (quarter))) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnSouthEast(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() >= ((quarter) + (quarter))
				&& event.getY() >= ((quarter) + (quarter))) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnEast(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() >= ((quarter) + (quarter))
				&& event.getY() >= quarter
				&& event.getY() <= ((quarter) + (quarter))) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnNorthEast(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() >= ((quarter) + (quarter)) && event.getY() <= quarter) {
			result = true;
		}

		return result;
	}

	public static int getRequirementMetColor(String typeValue,
			String elementValue) {
		int output = R.color.THEME_LIGHT_TEXT;
		// "?" means unknown and keeps the neutral colour.
		if (!elementValue.equals("?")) {
			int type = 0;
			int element = 100;
			// If typeValue fails to parse, element stays 100 against type 0 and shows as not met.
			try {
				type = Integer.parseInt(typeValue);
				element = Integer.parseInt(elementValue);
			} catch (NumberFormatException e) {
				LoggerWrite("e", "GameActivity",
						"getRequirementMetColor: (" + typeValue + ")("
								+ elementValue + ")" + e.toString());
			}

			// The requirement is met when the required value is at most the player's value.
			if (element > type) {
				output = R.color.THEME_BAD_COLOR_TEXT;
			} else {
				output = R.color.THEME_GOOD_COLOR_TEXT;
			}
		}

		return output;

	}

	public static int getSkillRequirementMetColor(String skill, String elementValue) {
		int output = R.color.THEME_LIGHT_TEXT;
		if (!elementValue.equals("?")) {
			
			if (skill.equals("None"))
			{
				return output;
			}
			
			Integer type = null;
			
			for (int i=0; i < SkillsPanel.skillsLength; i++)
			{
				if (skill.equals(SkillsPanel.skillsHolderName.get(i)))
				{
					// The effective skill is the base level plus the bonus.
					type = SkillsPanel.skillsHolderLevel.get(i) + SkillsPanel.skillsHolderLevelBonus.get(i);
					break;
				}
			}
			int integerType = 0;
			int element = 100;
			try {
				// an unknown skill gives "null" here and counts as not met
				integerType = Integer.parseInt(String.valueOf(type));
				element = Integer.parseInt(elementValue);
			} catch (NumberFormatException e) {
				LoggerWrite("e", "GameActivity",
						"getSkillRequirementMetColor: (" + skill + ")("
								+ elementValue + ")" + e.toString());
				output = R.color.THEME_BAD_COLOR_TEXT;
				return output;
			}

			if (element > integerType) {
				output = R.color.THEME_BAD_COLOR_TEXT;
			} else {
				output = R.color.THEME_GOOD_COLOR_TEXT;
			}
		}

		return output;

	}

	public static int getBuffPresentColor(String typeValue) {
		int output = R.color.THEME_LIGHT_TEXT;

		// Only these exact zero or unknown forms are neutral. Any other text, such as "0.00",
		// shows as present.
		if (typeValue.equals("0") || typeValue.equals("0.0")
				|| typeValue.equals("+0.0") || typeValue.equals("None")
				|| typeValue.equals("?")) {
			output = R.color.THEME_LIGHT_TEXT;
		} else {
			output = R.color.THEME_GOOD_COLOR_TEXT;
		}

		return output;

	}

	public static int getLootedWAColor(String typeValue) {
		int output = R.color.THEME_LIGHT_TEXT;

		// Only the exact value "no" is neutral; anything else shows the bad colour.
		if (typeValue.equals("no")) {
			output = R.color.THEME_LIGHT_TEXT;
		} else {
			output = R.color.THEME_BAD_COLOR_TEXT;
		}

		return output;

	}

	public static int getPlusColor(String plusValue) {
		int output = R.color.THEME_LIGHTER_BACKGROUND;

		if (plusValue.equals("0")) {
			output = R.color.THEME_LIGHTER_BACKGROUND;
		} else if (plusValue.equals("1")) {
			output = R.color.THEME_PLUS_ONE_TEXT;
		} else if (plusValue.equals("2")) {
			output = R.color.THEME_PLUS_TWO_TEXT;
		} else if (plusValue.equals("3")) {
			output = R.color.THEME_PLUS_THREE_TEXT;
		} else if (plusValue.equals("4")) {
			output = R.color.THEME_PLUS_FOUR_TEXT;
		} else {
			// Values other than 1..4 share the plain background with 0.
			output = R.color.THEME_LIGHTER_BACKGROUND;
		}

		return output;

	}

	/**
	 * Get the drawable for an item's plus value; a green border takes
	 * precedence over a red one.
	 */
	public static int getPlusResource(String plusValue, boolean colorRed, boolean colorGreen) {
		int output = R.drawable.bordered_stuff;

		// An empty value is treated as plus 0.
		if (plusValue.equals("0") || plusValue.equals("")) {
			if (colorGreen)
				output = R.drawable.bordered_stuff_green_border;
			else if (colorRed)
				output = R.drawable.bordered_stuff_red_border;
			else
				output = R.drawable.bordered_stuff;
		} else if (plusValue.equals("1")) {
			if (colorGreen)
				output = R.drawable.bordered_plus_one_green_border;
			else if (colorRed)
				output = R.drawable.bordered_plus_one_red_border;
			else
				output = R.drawable.bordered_plus_one;
		} else if (plusValue.equals("2")) {
			if (colorGreen)
				output = R.drawable.bordered_plus_two_green_border;
			else if (colorRed)
				output = R.drawable.bordered_plus_two_red_border;
			else
				output = R.drawable.bordered_plus_two;
		} else if (plusValue.equals("3")) {
			if (colorGreen)
				output = R.drawable.bordered_plus_three_green_border;
			else if (colorRed)
				output = R.drawable.bordered_plus_three_red_border;
			else
				output = R.drawable.bordered_plus_three;
		} else if (plusValue.equals("4")) {
			if (colorGreen)
				output = R.drawable.bordered_plus_four_green_border;
			else if (colorRed)
				output = R.drawable.bordered_plus_four_red_border;
			else
				output = R.drawable.bordered_plus_four;
		} else {
			// Values other than 0..4 get the plain border and ignore both colour flags.
			output = R.drawable.bordered_stuff;
		}

		return output;

	}

    private void ShowPopupWindow_FilesLocked(final String strTitle, final String strMessage, final String strLeftButton, final String strRightButton) {
        final AlertDialog.Builder builderFinal = new AlertDialog.Builder(this, R.style.JayTheme_ModalDialog);

        //Set Title
        TextView titleView = new TextView(this);
        titleView.setText(strTitle);
        titleView.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);

        ScreenUtils.setDPPadding(this,titleView,POPUP_WINDOW_TITLE_LEFT_PADDING, POPUP_WINDOW_TITLE_TOP_PADDING, POPUP_WINDOW_TITLE_RIGHT_PADDING, POPUP_WINDOW_TITLE_BOTTOM_PADDING);

        titleView.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE);
        titleView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builderFinal.setCustomTitle(titleView);

        //Set Message
        builderFinal.setMessage(strMessage);

        //Set cancelable to false
        builderFinal.setCancelable(false);

        //Set Buttons
        builderFinal.setPositiveButton(strLeftButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The process is ended after finishing every activity in the task, so nothing in
                // it keeps running once the user confirms.
                MyCommandReceiver.GetActiveActivity().finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // "n" means a single-button dialog. strRightButton must not be null.
        if (!strRightButton.equals("n")) {
            builderFinal.setNegativeButton(strRightButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // This only closes the dialog; the app keeps running.
                    dialog.cancel();
                }
            });
        }
        // The dialog is created and shown on the UI thread, so this method may be called from
        // other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertTmp = builderFinal.create();
                alertTmp.show();

                //Set Message Font
                Typeface tempTypeface = MyCommandReceiver.GetCurrentFont();
                TextView tempTextView1 = alertTmp.getWindow().findViewById(android.R.id.message);
                if (tempTextView1 != null) {
                    tempTextView1.setTypeface(tempTypeface);
                }
                //Set Button Font
                Button tempButton01 = alertTmp.getWindow().findViewById(android.R.id.button1);
                Button tempButton02 = alertTmp.getWindow().findViewById(android.R.id.button2);
                if (tempButton01 != null) {
                    tempButton01.setTypeface(tempTypeface);
                }
                if (tempButton02 != null) {
                    tempButton02.setTypeface(tempTypeface);
                }
            }
        });
    }

    public static boolean isCorpseOnCoords(String strGlobalCoords)
    {
        //Loop thru list
        for (Map.Entry<String, String> entry : MapImageView.corpseHashTable.entrySet())
        {
            //Holds current tile coords
            String myKey    = entry.getKey();
            // Each key must have at least three "-" separated parts and an integer third part, or
            // parseInt or the array index throws. Only the first part is compared, so
            // strGlobalCoords has to match that part exactly.
            String[] arKey  = myKey.split("-");
            String strX     = arKey[0];
            String strY     = arKey[1];
            int    intTile  = Integer.parseInt(arKey[2]);
            if(strX.equals(strGlobalCoords)) {
                return true;
            }
        }
        return false;
    }

    public static String localToGlobalCoords(String strLocalCoords)
    {
        // Input must be "x,y" in screen tiles. A part that is missing or not numeric throws.
        // characterX/Y and xTiles/yTiles must already be set, because a null Short fails on
        // unboxing.
        String[] arLocalCoords      = strLocalCoords.split(",");
        int intLocalX               = Integer.parseInt(arLocalCoords[0]);
        int intGlobalX              = characterX;
        int intLocalY               = Integer.parseInt(arLocalCoords[1]);
        int intGlobalY              = characterY;

        ///////////////////////////////////
        //On right handside of player
        ///////////////////////////////////
        if(intLocalX >= (xTiles / 2) &&
                intLocalY >= (yTiles / 2))
        {
            // Every branch reduces to global = character + (local - half), with half = tiles / 2
            // in integer division. With xTiles 15 (half 7) and characterX 100, local x 10 gives
            // 103 and local x 2 gives 95. The four branches together cover every local position.
            intGlobalX = (intLocalX > (xTiles / 2)) ? intGlobalX + (intLocalX - (xTiles / 2)) : intGlobalX + 0;
            intGlobalY = (intLocalY > (yTiles / 2)) ? intGlobalY + (intLocalY - (yTiles / 2)) : intGlobalY + 0;
        }
        else if(intLocalX >= (xTiles / 2) &&
                intLocalY <  (yTiles / 2))
        {
            intGlobalX = (intLocalX > (xTiles / 2)) ? intGlobalX + (intLocalX - (xTiles / 2)) : intGlobalX + 0;
            intGlobalY = (intLocalY < (yTiles / 2)) ? intGlobalY + (intLocalY - (yTiles / 2)) : intGlobalY + 0;
        }
        ///////////////////////////////////
        //On left handside of player
        ///////////////////////////////////
        else if(intLocalX <= (xTiles / 2) &&
                intLocalY <= (yTiles / 2))
        {
            intGlobalX = (intLocalX < (xTiles / 2)) ? intGlobalX + (intLocalX - (xTiles / 2)) : intGlobalX + 0;
            intGlobalY = (intLocalY < (yTiles / 2)) ? intGlobalY + (intLocalY - (yTiles / 2)) : intGlobalY + 0;
        }
        else if(intLocalX < (xTiles / 2) &&
                intLocalY > (yTiles / 2))
        {
            intGlobalX = (intLocalX < (xTiles / 2)) ? intGlobalX + (intLocalX - (xTiles / 2)) : intGlobalX + 0;
            intGlobalY = (intLocalY > (yTiles / 2)) ? intGlobalY + (intLocalY - (yTiles / 2)) : intGlobalY + 0;
        }

        return intGlobalX + "," + intGlobalY;
    }

    public static int globalCoordsToCount(int intGlobalX, int intGlobalY)
    {
        // Row-major tile index. With mapWidth 200, (5,3) gives 5 + 3*200 = 605. mapWidth must be
        // set before any call.
        return intGlobalX + intGlobalY * (int)mapWidth;
    }

    public static int globalCoordsToCount(String strGlobalCoords)
    {
        String[] tempStrings = strGlobalCoords.split(",");
        return Integer.parseInt(tempStrings[0]) + Integer.parseInt(tempStrings[1]) * (int)mapWidth;
    }

    private static String countToGlobalCoords(int intTileCount)
    {
        // This is the inverse of globalCoordsToCount: 605 with mapWidth 200 gives "5,3". A
        // mapWidth of zero throws ArithmeticException.
        return (intTileCount % mapWidth) + "," + (intTileCount / mapWidth);
    }

    public static String getLocalFromUTCDate(String strUTCDate)
    {
        // A 1970 value, or the epoch shown five hours behind UTC, means no date and shows "-".
        // Strings shorter than four characters throw here.
        if(strUTCDate.substring(0, 4).equals("1970") || strUTCDate.startsWith("1969-12-31 19:00:00")) {
            return "-";
        }
        Date tempDate; //yyyy-MM-dd HH:mm:ss.SSS
        try {
            tempDate = utcDateFormat.parse(strUTCDate);
        }
        catch(java.lang.Exception e) {
            LoggerWrite("e", "GameActivity", "Unable to parse date: " + e.getMessage());
            // When parsing fails, the raw text is shown unchanged rather than failing the caller.
            return strUTCDate;
        }

        return localDateFormat.format(tempDate);
    }

    public static void closeWindowsForWalkingOrDeath()
    {
        // Popup windows may only be dismissed on the UI thread.
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {

                //Reset crafting vars an stop auto process
                CraftingPanel.autoCraftOn               = false;
                CraftingPanel.autoCraftSendToServerCall = "";
                CraftingPanel.autoGatherSendToServerCall= "";

                // A panel is only reset when its flag is set and its window exists. If the flag is
                // set but the window is null, the flag stays true.
                if(AccountBankPanel.isViewVisible)
                {
                    if (AccountBankPanel.accountBankPopupWindow != null)
                    {
                        AccountBankPanel.accountBankPopupWindow.dismiss();
                        AccountBankPanel.accountBankPopupWindow = null;
                        AccountBankPanel.isViewVisible = false;
                    }
                }

                if(BankPanel.isViewVisible){
                    if(BankPanel.bankPopupWindow != null)
                    {
                        BankPanel.bankPopupWindow.dismiss();
                        BankPanel.bankPopupWindow   = null;
                        BankPanel.isViewVisible     = false;
                    }
                }
                if(ShopPanel.isViewVisible){
                    if(ShopPanel.shopPopupWindow != null)
                    {
                        ShopPanel.shopPopupWindow.dismiss();
                        ShopPanel.shopPopupWindow   = null;
                        ShopPanel.isViewVisible     = false;
                    }
                }

                if(ShopTradesPanel.isViewVisible){
                    if(ShopTradesPanel.shopTradesPopupWindow != null)
                    {
                        ShopTradesPanel.shopTradesPopupWindow.dismiss();
                        ShopTradesPanel.shopTradesPopupWindow   = null;
                        ShopTradesPanel.isViewVisible           = false;
                    }
                }

                if(CraftingPanel.isViewVisible){
                    if(CraftingPanel.craftingPopupWindow != null)
                    {
                        CraftingPanel.craftingPopupWindow.dismiss();
                        CraftingPanel.craftingPopupWindow   = null;
                        CraftingPanel.isViewVisible         = false;
                    }
                }

                if(EnchantingPanel.isViewVisible){
                    if(EnchantingPanel.enchantingPopupWindow != null)
                    {
                        EnchantingPanel.enchantingPopupWindow.dismiss();
                        EnchantingPanel.enchantingPopupWindow   = null;
                        EnchantingPanel.isViewVisible           = false;
                    }
                }

                if(DialogPanel.isViewVisible){
                    if(DialogPanel.dialogPopupWindow != null)
                    {
                        DialogPanel.dialogPopupWindow.dismiss();
                        DialogPanel.dialogPopupWindow   = null;
                        DialogPanel.isViewVisible       = false;
                    }
                }

                if(ReadPanel.isViewVisible){
                    if(ReadPanel.readPopupWindow != null)
                    {
                        ReadPanel.readPopupWindow.dismiss();
                        ReadPanel.readPopupWindow       = null;
                        ReadPanel.isViewVisible         = false;
                    }
                }

                if(GuildCreatePanel.isViewVisible){
                    if(GuildCreatePanel.guildCreatePopupWindow != null)
                    {
                        GuildCreatePanel.guildCreatePopupWindow.dismiss();
                        GuildCreatePanel.guildCreatePopupWindow = null;
                        GuildCreatePanel.isViewVisible          = false;
                    }
                }

                if(MailboxPanel.isViewVisible){
                    if(MailboxPanel.mailboxPopupWindow != null)
                    {
                        MailboxPanel.mailboxPopupWindow.dismiss();
                        MailboxPanel.mailboxPopupWindow = null;
                        MailboxPanel.isViewVisible      = false;
                    }
                }

                if(TradePanel.isViewVisible){
                    if(TradePanel.tradePopupWindow!= null)
                    {
                        TradePanel.tradePopupWindow.dismiss();
                        TradePanel.tradePopupWindow = null;
                        TradePanel.isViewVisible    = false;
                    }
                }

                //Corpse panels
                for (Map.Entry<String, CorpsePanel> entry : CorpsePanel.corpsePanelsHolder.entrySet())
                {
                    String      myKey               = entry.getKey();
                    CorpsePanel tempCorpsePanel     = entry.getValue();

                    if(tempCorpsePanel.isViewVisible){
                        if(tempCorpsePanel.corpsePopupWindow != null)
                        {
                            // The view is dropped along with the window. The entry itself stays in
                            // corpsePanelsHolder.
                            tempCorpsePanel.corpseView          = null;
                            tempCorpsePanel.corpsePopupWindow.dismiss();
                            tempCorpsePanel.corpsePopupWindow   = null;
                            tempCorpsePanel.isViewVisible       = false;
                        }
                    }
                }
            }
        });
    }

    public static boolean isBackpackSlotAvailible()
    {
        // The backpack has 16 slots, and an empty type string marks a free one. Both holder arrays
        // need at least 16 non-null entries.
        for(int outerLoop = 0; outerLoop < 16; outerLoop++)
        {
            if(BackpackPanel.backpackHolderWAIType[outerLoop].equals("")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBackpackSlotMatch(String strScrollName)
    {
        for(int outerLoop = 0; outerLoop < 16; outerLoop++)
        {
            // A match needs the same name in a slot whose type is "I".
            if(BackpackPanel.backpackHolderName[outerLoop].equals(strScrollName) &&
                    BackpackPanel.backpackHolderWAIType[outerLoop].equals("I"))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isNextToPlayer(int intCurrentX, int intCurrentY) {
        // The int operands make characterX/Y unbox, so the comparison is by value. This is true
        // for the eight surrounding tiles and false for the player's own tile.
        if(intCurrentX != characterX || intCurrentY != characterY) {
            if((((intCurrentX - 1 == characterX) || (intCurrentX == characterX) || (intCurrentX + 1 == characterX))) &&
                    (((intCurrentY - 1 == characterY) || (intCurrentY == characterY) || (intCurrentY + 1 == characterY)))
            )
            {
                return true;
            }
        }
        return false;
    }

    /*
     * Holds game-wide state in static fields. Static fields outlive any single character, so
     * switchCharacterCleanup must reset each one by hand before another character is loaded.
     */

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

   /*
    * The connection, streams, receiver thread and players are static, so one set is shared by the
    * whole process and outlives any single instance of this activity.
    */

   // -------------------------------------------------------------------------------------------------
   // stops the media players, closes the connection and kills the process without notifying the server
   public static void loggedOutNoSendCleanup()
   {
      // Teardown runs on its own thread and ends by killing the process, so nothing placed after
      // this method's caller is guaranteed to run. The server is not told about the logout.
      new Thread(new Runnable()
      {
         
         @Override
         public void run()
         {
            // The login flags are cleared before teardown, so a failure in the blocks below still
            // leaves them reset.
            LoginActivity.alreadyAuthenticated = false;
            LoginActivity.connectedToServer = false;
            try
            {
               mp3MUSICPlayer.stop();
               if (mp3MUSICPlayer != null)
               {
                  mp3MUSICPlayer.release();
               }
               mp3SFXPlayer.stop();
               if (mp3SFXPlayer != null)
               {
                  mp3SFXPlayer.release();
               }
            }
            catch (Exception e)
            {
               LoggerWrite("e", "GameActivity", "loggedOutNoSendCleanup music kill Exception" + e);
            }
            
            // The socket and both streams are closed in one try, so the first close that throws
            // skips the rest, including interrupting the receiver thread.
            try
            {
               sC.close();
               commandIn.close();
               commandOut.close();
               commandReceiverThread.interrupt();
               commandReceiverThread.stop();
            }
            catch (Exception e)
            {
               LoggerWrite("e", "GameActivity", "loggedOutNoSendCleanup socket close Exception" + e);
            }
            
            // The process is killed right after the task stack finishes, so any cleanup still
            // pending in those activities is cut short.
            MyCommandReceiver.GetActiveActivity().finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
         }
      }).start();
   }
   
   // -------------------------------------------------------------------------------------------------
   public static void setFontForContainer(ViewGroup container)
   {
      for (int i = 0; i < container.getChildCount(); ++i)
      {
         View view = container.getChildAt(i);
         if (view instanceof TextView)
         {
            // The bundled font is the fallback. It stays in place if reading the current font
            // throws.
            Typeface tf = FontCache.getTypeface("UnderwoodChampionRegular.ttf", MyCommandReceiver.GetActiveActivity());
            try
            {
               tf = MyCommandReceiver.GetCurrentFont();
            }
            catch (Exception e)
            {
               // Do nothing
            }
            ((TextView)view).setTypeface(tf);
         }
         else if (view instanceof ViewGroup)
         {
            // The method recurses into nested groups, so TextViews (including Buttons) at any
            // depth get the font.
            setFontForContainer((ViewGroup)view);
         }
      }
   }

   // -------------------------------------------------------------------------------------------------
   public static InputFilter getEditTextFilter(final String pattern)
   {
      return new InputFilter()
      {
         
         @Override
         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
         {
            // The builder keeps only the allowed characters, so its length can be shorter than end
            // - start.
            StringBuilder builder = new StringBuilder(end - start);
            boolean allCharactersAreValid = true;
            
            for (int i = start; i < end; i++)
            {
               char currentCharacter = source.charAt(i);
               if (isCharAllowed(currentCharacter))
               {
                  builder.append(currentCharacter);
               }
               else
               {
                  allCharactersAreValid = false;
               }
            }
            
            if (allCharactersAreValid)
            {
               // Returning null tells Android to accept the typed text unchanged. Any other return
               // value replaces the source range.
               return null;
            }
            
            if (source instanceof Spanned)
            {
               SpannableString spannable = new SpannableString(builder);
               TextUtils.copySpansFrom((Spanned)source, start, builder.length(), null, spannable, 0);
               return spannable;
            }
            else
            {
               return builder;
            }
         }
         
         private boolean isCharAllowed(char character)
         {
            // The pattern is matched against a single character with matches(), so it must
            // describe exactly one character, for example "[a-zA-Z0-9]". It is recompiled for
            // every character checked.
            Pattern ps = Pattern.compile(pattern);
            Matcher ms = ps.matcher(String.valueOf(character));
            return ms.matches();
         }
      };
   }
   
   // -------------------------------------------------------------------------------------------------
   // called by the back button, checks to make sure the user wants to exit the game
   @Override
   public void onBackPressed()
   {
      // Each open panel is dismissed and its static reference cleared, so its isViewVisible flag
      // stays in step with whether a window exists.
      if (ChatPanel.isViewVisible && ChatPanel.chatPopupWindow != null)
      {
         ChatPanel.chatPopupWindow.dismiss();
         ChatPanel.chatPopupWindow = null;
         ChatPanel.isViewVisible = false;
      }
      
      if (FriendsPanel.isViewVisible && FriendsPanel.friendsPopupWindow != null)
      {
         FriendsPanel.friendsPopupWindow.dismiss();
         FriendsPanel.friendsPopupWindow = null;
         FriendsPanel.isViewVisible = false;
      }
      
      if (GMDEVControlPanel.isViewVisible && GMDEVControlPanel.gmDevControlPopupWindow != null)
      {
         GMDEVControlPanel.gmDevControlPopupWindow.dismiss();
         GMDEVControlPanel.gmDevControlPopupWindow = null;
         GMDEVControlPanel.isViewVisible = false;
      }
      
      if (GuildCreatePanel.isViewVisible && GuildCreatePanel.guildCreatePopupWindow != null)
      {
         GuildCreatePanel.guildCreatePopupWindow.dismiss();
         GuildCreatePanel.guildCreatePopupWindow = null;
         GuildCreatePanel.isViewVisible = false;
      }
      
      if (GuildPanel.isViewVisible && GuildPanel.guildPopupWindow != null)
      {
         GuildPanel.guildPopupWindow.dismiss();
         GuildPanel.guildPopupWindow = null;
         GuildPanel.isViewVisible = false;
      }

      String popupTitle = "", popupText = "", btnPositive = "", btnNeutral = "", btnNegative = "";
      // This is only a warning; the exit dialog is still shown during PvP.
      if (characterActivePVP)
      {
         ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_coward_warning));
      }

      popupTitle = MyCommandReceiver.GetStringById(R.string.myclient_exit_confirmation_title);
      popupText = MyCommandReceiver.GetStringById(R.string.myclient_exit_confirmation);
      btnPositive = MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_switch);
      btnNeutral = MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_exit);
      btnNegative = MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_cancel);

      ShowPopupWindowLogout_Game(popupTitle, popupText, btnPositive, btnNeutral, btnNegative);
   }

   // -------------------------------------------------------------------------------------------------
   private void ShowPopupWindowLogout_Game(final String popupTitle, final String popupText,
                                           String btnPositive, String btnNeutral, String btnNegative)
   {
      final AlertDialog.Builder builderFinal = new AlertDialog.Builder(GameActivity.this, R.style.JayTheme_ModalDialog);

      // Custom title
      TextView tvTitle = new TextView(GameActivity.this);
      // After a character switch, the title changes and the switch button below is not added.
      if (!switchedCharacter)
      {
         tvTitle.setText(popupTitle);
      }
      else
      {
         tvTitle.setText(MyCommandReceiver.GetStringById(R.string.characterselection_logout_title));
      }
      tvTitle.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
      ScreenUtils.setDPPadding(GameActivity.this, tvTitle, POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                               POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                               POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
      // setTextSize with a single argument uses SP, matching the unit noted on the constant.
      tvTitle.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
      tvTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
      builderFinal.setCustomTitle(tvTitle);

      builderFinal.setMessage(popupText);
      // Not cancelable, so back or an outside touch cannot close the dialog; only its buttons can.
      builderFinal.setCancelable(false);

      // The exit label goes on the positive slot, and this button ends the process. The switch
      // label goes on the neutral slot.
      builderFinal.setPositiveButton(btnNeutral, new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            LoggerWrite("v", "GameActivity", "click: Positive - Exit");
            dialog.dismiss();
            MyCommandReceiver.GetActiveActivity().finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
         }
      });
      // The switch request is sent asynchronously. The dialog itself closes through the standard
      // button handling.
      if (!switchedCharacter)
      {
         builderFinal.setNeutralButton(btnPositive, new DialogInterface.OnClickListener()
         {
            public void onClick(DialogInterface dialog, int which)
            {
               LoggerWrite("v", "GameActivity", "click: Neutral - Switch");
               new SendToServerAsyncTask().execute("switchCharacter");
            }
         });
      }
      if (!btnNeutral.equals("n"))
      {
         builderFinal.setNegativeButton(btnNegative, new DialogInterface.OnClickListener()
         {
            public void onClick(DialogInterface dialog, int which)
            {
               LoggerWrite("v", "GameActivity", "click: Negative - Negative");
               dialog.cancel();
            }
         });
      }

      // Fonts are applied after show() because the dialog's message and button views can only be
      // looked up then. Buttons that were never added come back null, which is why each one is
      // checked.
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            AlertDialog alertDialog = builderFinal.create();
            alertDialog.show();
            
            Typeface relevantFontToUse = MyCommandReceiver.GetCurrentFont();
            TextView tvMessage = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
            Button buttonPositive = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
            Button buttonNegative = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
            Button buttonNeutral = (Button) alertDialog.getWindow().findViewById(android.R.id.button3);
            
            if (tvMessage != null)
            {
               tvMessage.setTypeface(relevantFontToUse);
            }
            if (buttonPositive != null)
            {
               buttonPositive.setTypeface(relevantFontToUse);
            }
            if (buttonNegative != null)
            {
               buttonNegative.setTypeface(relevantFontToUse);
            }
            if (buttonNeutral != null)
            {
               buttonNeutral.setTypeface(relevantFontToUse);
            }
         }
      });
   }

   // -------------------------------------------------------------------------------------------------
   public static boolean IsFilteringGreyMessages()
   {
      // Defaults to not filtering. If reading the preference throws, the result is false.
      boolean isFiltering = false;

      try
      {
         isFiltering = MyCommandReceiver.GetSharedPreferences()
                                        .getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_filter_grey_messages_key), false);
      }
      catch (Exception e)
      {
         // Do nothing
      }

      return isFiltering;
   }

   // -------------------------------------------------------------------------------------------------
   public static boolean IsShowingTipMessages()
   {
      // The stored default is true, but if reading the preference throws, the starting value false
      // is returned instead.
      boolean isShowing = false;

      try
      {
         isShowing = MyCommandReceiver.GetSharedPreferences()
                                      .getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_show_tip_messages_key), true);
      }
      catch (Exception e)
      {
         // Do nothing
      }

      return isShowing;
   }

   // -------------------------------------------------------------------------------------------------
   // Long Toast -- much easier to use
   public static void ShowLongToast(final String msg)
   {
      // So we don't get a RunTimeException
      MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable()
      {
         public void run()
         {
            // The activity is looked up when the toast runs, not when it is posted, so the toast
            // attaches to whichever activity is active at that moment.
            Toast.makeText(MyCommandReceiver.GetActiveActivity(), msg, Toast.LENGTH_LONG).show();
         }
      });
   }

   // -------------------------------------------------------------------------------------------------
   // Short Toast -- much easier to use
   public static void ShowShortToast(final String msg)
   {
      // So we don't get a RunTimeException
      MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable()
      {
         public void run()
         {
            Toast.makeText(MyCommandReceiver.GetActiveActivity(), msg, Toast.LENGTH_SHORT).show();
         }
      });
   }

   // -------------------------------------------------------------------------------------------------
   private void ShowPopupWindow(final String popupTitle, final String popupText,
                                String btnPositive, String btnNegative)
   {
      final AlertDialog.Builder builderFinal = new AlertDialog.Builder(GameActivity.this, R.style.JayTheme_ModalDialog);

      // Custom title
      TextView tvTitle = new TextView(GameActivity.this);
      tvTitle.setText(popupTitle);
      tvTitle.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
      ScreenUtils.setDPPadding(GameActivity.this, tvTitle, POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                               POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                               POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
      tvTitle.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
      tvTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
      builderFinal.setCustomTitle(tvTitle);

      builderFinal.setMessage(popupText);
      builderFinal.setCancelable(false);

      // Both buttons only close the dialog. Passing "n" as btnNegative leaves the second button
      // out.
      builderFinal.setPositiveButton(btnPositive, new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            dialog.dismiss();
         }
      });
      if (!btnNegative.equals("n"))
      {
         builderFinal.setNegativeButton(btnNegative, new DialogInterface.OnClickListener()
         {
            public void onClick(DialogInterface dialog, int which)
            {
               dialog.cancel();
            }
         });
      }

      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            AlertDialog alertDialog = builderFinal.create();
            alertDialog.show();
            
            Typeface relevantFontToUse = MyCommandReceiver.GetCurrentFont();
            TextView tvMessage = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
            Button buttonPositive = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
            Button buttonNegative = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
            
            if (tvMessage != null)
            {
               tvMessage.setTypeface(relevantFontToUse);
            }
            if (buttonPositive != null)
            {
               buttonPositive.setTypeface(relevantFontToUse);
            }
            if (buttonNegative != null)
            {
               buttonNegative.setTypeface(relevantFontToUse);
            }
         }
      });
   }

   // -------------------------------------------------------------------------------------------------
   // writes to logcat; levels other than "v" and "d" are also appended to the log file
   // when the user has enabled it
   public static void LoggerWrite(String verboseLevel, String tag, String msg)
   {
      // Log locally
      switch (verboseLevel)
      {
         case "v": Log.v(tag, msg); break;
         case "d": Log.d(tag, msg); break;
         case "i": Log.i(tag, msg); break;
         case "e": Log.e(tag, msg); break;
         case "wtf": Log.wtf(tag, msg); break;
      }
      
      // Only "i", "e", "wtf" and any unrecognised level reach the file, and only once write access
      // has been granted. An unrecognised level writes nothing to logcat but can still be written
      // to the file.
      if (!verboseLevel.equals("d") && !verboseLevel.equals("v") && UpdateActivity.hasWriteAccessYet)
      {
         boolean userWantsToStoreLogFile = false;
         try
         {
            userWantsToStoreLogFile = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_general_enable_log_file_key), false);
         }
         catch (Exception e)
         {
         }
         if (userWantsToStoreLogFile)
         {
            File fLocations = new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/logs");
            boolean fFinalLocation = false;
            if (!fLocations.exists())
            {
               fFinalLocation = fLocations.mkdirs();
            }
            else
            {
               fFinalLocation = true;
            }
            
            if (fFinalLocation)
            {
               File file = new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/logs/" + UpdateActivity.logFileName);
               if (!file.exists())
               {
                  try
                  {
                     file.createNewFile();
                  }
                  catch (IOException e)
                  {
                     LoggerWrite("e", "GameActivity", "Error in creating the WriteLogFile: " + e);
                  }
               }
               
               try
               {
                  // The file is opened in append mode and closed after each message, so every call
                  // costs one open and one close.
                  BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
                  // "hh" is the 12-hour hour field, and the pattern has no AM/PM marker.
                  CharSequence date = android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date());
                  writer.append("[" + date + "] [" + verboseLevel + "] " + msg);
                  writer.newLine();
                  writer.close();
               }
               catch (IOException e)
               {
                  LoggerWrite("e", "GameActivity", "Error in writing to WriteLogFile: " + e);
               }
            }
            else
            {
               LoggerWrite("e", "GameActivity", "Error in creating folder in WriteLogFile");
            }
         }
      }
   }

   // -------------------------------------------------------------------------------------------------
   // deletes log files that were last modified more than the given number of days ago
   public static void CleanupOldLogFiles(int numberOfDaysOld)
   {
      // Clean the log files
      File fLocations = new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/logs");
      if (fLocations.exists())
      {
         File[] listFiles = fLocations.listFiles();
         // The day count is multiplied as an int and only then widened by 1000L. For example, 7
         // days gives 7 * 86400 = 604800, then 604,800,000 ms subtracted from now.
         long purgeTime = System.currentTimeMillis() - (numberOfDaysOld * 24 * 60 * 60 * 1000L);
         for(File fl : listFiles)
         {
            // Only files last modified before the purge time are deleted. A count of 0 purges
            // every file older than the current instant.
            if (fl.lastModified() < purgeTime)
            {
               if (!fl.delete())
               {
                  LoggerWrite("wtf", "GameActivity", "Unable to delete file: " + fl);
               }
            }
         }
      }
   }

   // -------------------------------------------------------------------------------------------------
   // writes the message straight to the server stream; only messages containing "@" are sent
   private static void sendToServerSwitchCharacterRefresh(String msg)
   {
      // Empty messages and messages without "@" are dropped without any log entry.
      if (!msg.equals(""))
      {
         if (msg.contains("@"))
         {
            try
            {
               // writeUTF sends a 2-byte length followed by modified UTF-8. A message over 65535
               // encoded bytes throws an IOException and is handled by the second catch.
               commandOut.writeUTF(msg);
               commandOut.flush();
               LoggerWrite("i", "GameActivity", msg);
            }
            catch (SocketException e)
            {
               LoggerWrite("e", "GameActivity", "The Error was thrown from: " + msg);
               LoggerWrite("e", "GameActivity", "commandOut.writeUTF: " + e);
               commandReceiver.serverCrappedOut(e);
            }
            catch (IOException e)
            {
               LoggerWrite("e", "GameActivity", "The Error was thrown from: " + msg);
               LoggerWrite("e", "GameActivity", "commandOut.writeUTF: " + e);
            }
         }
      }
   }

   // -------------------------------------------------------------------------------------------------
   public static String lookupSoundClipFilename(int musicScriptID)
   {
      // Any ID without a case, such as 0 or 2, gets this default file.
      String fileName = "cave_howling.mp3"; // default value
      
      switch (musicScriptID)
      {
         case 1: fileName = "town_upbeat.mp3"; break;
         case 3: fileName = "wilderness_calm_grass.mp3"; break;
         case 4: fileName = "misc_volcano.mp3"; break;
         case 5: fileName = "wilderness_intense_swamp.mp3"; break;
         case 6: fileName = "misc_pirate.mp3"; break;
         case 7: fileName = "misc_church.mp3"; break;
         case 8: fileName = "town_tundrian_biree.mp3"; break;
         case 9: fileName = "town_human_maraketh.mp3"; break;
         case 10: fileName = "misc_graveyard.mp3"; break;
         case 11: fileName = "wilderness_calm_fire.mp3"; break;
         case 12: fileName = "wilderness_intense_desert.mp3"; break;
         case 13: fileName = "wilderness_intense_forest.mp3"; break;
         case 14: fileName = "misc_royalty.mp3"; break;
         case 15: fileName = "wilderness_intense_hell"; break;
         case 16: fileName = "wilderness_intense_fire.mp3"; break;
         case 17: fileName = "wilderness_calm_desert.mp3"; break;
         case 18: fileName = "wilderness_calm_forest.mp3"; break;
         case 19: fileName = "wilderness_calm_ice.mp3"; break;
         case 20: fileName = "misc_battle.mp3"; break;
         case 21: fileName = "misc_castle.mp3"; break;
         case 22: fileName = "town_dwarf_thoalap.mp3"; break;
         case 23: fileName = "town_orc_ornarl.mp3"; break;
         case 24: fileName = "town_lawless_denmorth.mp3"; break;
         case 25: fileName = "wilderness_calm_ocean.mp3"; break;
         case 26: fileName = "wilderness_calm_hell"; break;
         case 27: fileName = "wilderness_intense_grass.mp3"; break;
         case 28: fileName = "wilderness_intense_ocean.mp3"; break;
         case 29: fileName = "wilderness_calm_swamp.mp3"; break;
         case 30: fileName = "wilderness_intense_ice.mp3"; break;
         case 31: fileName = "town_brimlock_drisdin.mp3"; break;
         case 32: fileName = "wilderness_calm_dirt.mp3"; break;
         case 33: fileName = "wilderness_intense_dirt.mp3"; break;
         case 34: fileName = "misc_artisan_manor.mp3"; break;
         case 35: fileName = "cave_steady.mp3"; break;
         case 36: fileName = "misc_jail.mp3"; break;
         case 37: fileName = "misc_battle_2.mp3"; break;
         case 38: fileName = "misc_castle_2.mp3"; break;
         case 39: fileName = "cave_calm.mp3"; break;
      }

      return fileName; 
   }

   /**
    * Each index is set explicitly to match its declaration order, so reordering the constants
    * changes ordinal() but not index().
    */
   public enum Rarity
   {
       COMMON(0), UNCOMMON(1), RARE(2), UBER(3);
       private final int index;
       Rarity(int index)
       {
           this.index = index;
       }

       public int index ()
       {
           return index;
       }
   }
}
