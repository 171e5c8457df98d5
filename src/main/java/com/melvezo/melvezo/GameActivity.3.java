package com.melvezo.melvezo;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.IAPHelper;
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

/**
 * Panels, views and screen state live in static fields so other classes can reach them through
 * GameActivity. They outlive any single instance of this Activity, and a new instance overwrites
 * them.
 */
public class GameActivity extends Activity implements IAPHelper.IAPHelperListener {

    public static AccountBankPanel accountBankPanel;
    public static ActionsPanel actionsPanel;
    public static BackpackPanel backpackPanel;
    public static BankPanel bankPanel;
    public static BestiaryPanel bestiaryPanel;
    public static CharacterPanel characterPanel;
    public static ChatPanel chatPanel;
    public static CollectionsPanel collectionsPanel;
    public static MyCommandReceiver commandReceiver;
    public static CraftingPanel craftingPanel;
    public static DialogPanel dialogPanel;
    public static EnchantingPanel enchantingPanel;
    public static FriendsPanel friendsPanel;
    public static RelativeLayout gameActivityRelativeLayout; //this is needed to interact with other views that will be position relative to this
    public static ImageView gamePanelLightingImageImageView;
    public static ImageView gamePanelTextOverlayImageView;
    public static GMDEVControlPanel gmDevControlPanel;
    public static GuildCreatePanel guildCreatePanel;
    public static GuildPanel guildPanel;
    public static HelpPanel helpPanel;
    public static IAPHelper iapHelper;
    public static MailboxPanel mailboxPanel;
    public static MapImageView mapImageView;
    public static MinimapPanel minimapPanel;
    public static MediaPlayer mp3MUSICPlayer;
    private static MediaPlayer mp3SFXPlayer;
    public static NewCharacterPanel newCharacterPanel;
    public static PopupArmorPanel popupArmorPanel;
    public static PopupItemPanel popupItemPanel;
    public static PopupMailboxDetailsPanel popupMailboxDetailsPanel;
    public static PopupQuestDetailsPanel popupQuestDetailsPanel;
    public static PopupSpellPanel popupSpellPanel;
    public static PopupWeaponPanel popupWeaponPanel;
    public static PremiumShopPanel premiumShopPanel;
    public static QuestsPanel questsPanel;
    public static ReadPanel readPanel;
    /**
     * The DP size drives the tile counts, while the pixel size drives the layout and bitmap sizes.
     */
    public static Point scrnsizeDP;
    public static Point scrnsizePixels;
    public static ShopPanel shopPanel;
    public static ShopTradesPanel shopTradesPanel;
    public static SkillsPanel skillsPanel;
    private static SoundPool soundPool;
    public static SpellsPanel spellsPanel;
    public static TradePanel tradePanel;
    /**
     * These stay null until the first onConfigurationChanged. After that they are always odd and
     * include one edge tile per side.
     */
    public static Short xTiles;
    public static Short yTiles;
    public static boolean useChunks;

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

}
