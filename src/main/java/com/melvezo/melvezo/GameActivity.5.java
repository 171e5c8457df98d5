package com.melvezo.melvezo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.BitKeys;
import com.melvezo.helpers.FontTypefaceSpan;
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
import java.util.Map;

/**
 * The game screen keeps nearly all shared state in static fields. These outlive any one instance
 * and are reassigned on each initGUI call.
 */
public class GameActivity extends Activity implements IAPHelper.IAPHelperListener {

    public static GMDEVControlPanel gmDevControlPanel;
    public static PopupWeaponPanel popupWeaponPanel;
    public static PopupArmorPanel popupArmorPanel;
    public static PopupItemPanel popupItemPanel;
    public static PopupSpellPanel popupSpellPanel;
    public static PopupQuestDetailsPanel popupQuestDetailsPanel;
    public static PopupMailboxDetailsPanel popupMailboxDetailsPanel;
    public static BackpackPanel backpackPanel;
    public static ActionsPanel actionsPanel;
    public static HelpPanel helpPanel;
    public static NewCharacterPanel newCharacterPanel;
    public static AccountBankPanel accountBankPanel;
    public static BankPanel bankPanel;
    public static SpellsPanel spellsPanel;
    public static CraftingPanel craftingPanel;
    public static EnchantingPanel enchantingPanel;
    public static PremiumShopPanel premiumShopPanel;
    public static ShopPanel shopPanel;
    public static ShopTradesPanel shopTradesPanel;
    public static BestiaryPanel bestiaryPanel;
    public static QuestsPanel questsPanel;
    public static MailboxPanel mailboxPanel;
    public static DialogPanel dialogPanel;
    public static ReadPanel readPanel;
    public static TradePanel tradePanel;
    public static GuildPanel guildPanel;
    public static GuildCreatePanel guildCreatePanel;
    public static CollectionsPanel collectionsPanel;
    public static FriendsPanel friendsPanel;
    public static DragPanel dragPanel;
    public static ChatPanel chatPanel;
    public static MinimapPanel minimapPanel;
    public static View gameui;
    public static ImageView gamePanelTextOverlayImageView;
    public static ImageView gamePanelLightingImageImageView;

    /**
     * The character's tile, unboxed when compared with tapped coordinates, so it must be set
     * before the first tap.
     */
    public static Short characterX;
    public static Short characterY;
    public static boolean inAttackMode;
    /**
     * The current target: coordinates for mobs and NPCs, the table key for players, and an empty
     * string when nothing is targeted.
     */
    public static String targetedpvMP;

    public static MapImageView mapImageView;
    public static RelativeLayout gameActivityRelativeLayout;
    public static Point scrnsizeDP;
    public static Point scrnsizePixels;
    /**
     * Visible tile counts, always odd and then widened by one tile on each side.
     */
    public static Short xTiles;
    public static Short yTiles;
    /**
     * The arrays are sized by mode: one chunk, the padded whole map, or the plain whole map.
     */
    public static short[] groundLayer;
    public static short[] buildingLayer;
    public static byte[] musicLayer;

    public static Short mapWidth;
    public static Short mapHeight;

    public static Short chunkWidth;
    public static Short chunkHeight;

    public static boolean alreadyPlayed;

    public static boolean gameLoaded;
    private ProgressDialog loadingDialog;

    public static boolean askedForBackpack;
    public static boolean askedForActions;
    public static boolean askedForBestiary;
    public static boolean askedForQuests;
    public static boolean askedForCollections;
    public static boolean askedForCharacter;
    public static boolean askedForPremiumShop;
    public static boolean askedForGuild;
    public static boolean askedForSkills;
    public static boolean askedForSpells;
    public static boolean askedForFriends;
    /**
     * This holds the W/S/A/D key state driven by the joystick, and must be set before the first
     * touch.
     */
    public static BitKeys movementBitKeys;

    public static String activeActivity;

    public static boolean useChunks; //if true, split files are not used
    /**
     * Consulted only when useChunks is false.
     */
    public static boolean useSplitFiles;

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


}
