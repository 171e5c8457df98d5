package com.melvezo.melvezo;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.IAPHelper;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.windows.BestiaryPanel;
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
import com.melvezo.windows.NewCharacterPanel;
import com.melvezo.windows.PremiumShopPanel;
import com.melvezo.windows.QuestsPanel;
import com.melvezo.windows.ShopPanel;
import com.melvezo.windows.ShopTradesPanel;
import com.melvezo.windows.SkillsPanel;
import com.melvezo.windows.SpellsPanel;

/**
 * Character state, the main layout roots and the panel instances are all static, so they are
 * shared with the panel classes and the static methods here. That state outlives any single
 * instance of this activity.
 */
public class GameActivity extends Activity implements IAPHelper.IAPHelperListener{
    /**
     * Both roots must be set before updateUIBasedOnOrientation or sendChat run. Rebuilt panels are
     * shown against gameActivityRelativeLayout.
     */
    public static RelativeLayout gameActivityRelativeLayout;
    public static View gameui;
    /**
     * These defaults match the reset in preGUIMyClientConstructorStuff, apart from
     * characterClientType, which starts null and is reset to "P".
     */
    public static String characterName = "playWho";
    public static String characterRace = "Human";
    public static String characterGender = "M";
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
    public static String characterWeight = "0/0";
    public static int characterAllegiance;
    public static double characterLightModifier;
    public static String characterClientType;
    public static boolean characterTempCrim;
    public static boolean characterUnderground;
    public static boolean characterActivePVP;
    public static long characterTempCrimTime;
    public static long characterActivePVPTime;
    /**
     * Position fields are boxed Shorts, so they are null until assigned.
     * preGUIMyClientConstructorStuff copies them into chunkX and chunkY.
     */
    public static Short characterX;
    public static Short characterY;
    public static Short chunkX;
    public static Short chunkY;
    /**
     * Written only by updateUIBasedOnOrientation, on both branches.
     */
    public static boolean isLandscape;
    /**
     * Panel instances are used to reopen open panels on an orientation change. Each must be
     * assigned before its panel's visible flag can be true.
     */
    public static PremiumShopPanel premiumShopPanel;
    public static ShopPanel shopPanel;
    public static ShopTradesPanel shopTradesPanel;
    public static CollectionsPanel collectionsPanel;
    public static BestiaryPanel bestiaryPanel;
    public static SkillsPanel skillsPanel;
    public static QuestsPanel questsPanel;
    public static GuildPanel guildPanel;
    public static GMDEVControlPanel gmDevControlPanel;
    public static FriendsPanel friendsPanel;
    public static ChatPanel chatPanel;
    public static GuildCreatePanel guildCreatePanel;
    public static DialogPanel dialogPanel;
    public static SpellsPanel spellsPanel;
    public static CraftingPanel craftingPanel;
    public static EnchantingPanel enchantingPanel;
    public static HelpPanel helpPanel;
    public static NewCharacterPanel newCharacterPanel;
    public static MailboxPanel mailboxPanel;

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
}
