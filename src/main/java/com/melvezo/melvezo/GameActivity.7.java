package com.melvezo.melvezo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.melvezo.graphics.MapImageView;
import com.melvezo.helpers.IAPHelper;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.windows.ActionsPanel;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.BestiaryPanel;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.CollectionsPanel;
import com.melvezo.windows.FriendsPanel;
import com.melvezo.windows.GMDEVControlPanel;
import com.melvezo.windows.GuildPanel;
import com.melvezo.windows.HelpPanel;
import com.melvezo.windows.MinimapPanel;
import com.melvezo.windows.PremiumShopPanel;
import com.melvezo.windows.QuestsPanel;
import com.melvezo.windows.SkillsPanel;
import com.melvezo.windows.SpellsPanel;
import java.io.File;

/**
 * The in-game activity. Its static fields hold state that other classes read and write directly,
 * such as the current screen name, the root layout and the pending window requests.
 */
public class GameActivity extends Activity implements IAPHelper.IAPHelperListener {
    /**
     * Screen size in pixels. It must be set before ShowPopupMenu runs, because the menu height is
     * taken from it.
     */
    public static Point scrnsizePixels;
    /**
     * Root view of the in-game toolbar. The favorite stars show and hide its shortcut buttons.
     */
    public static View gameui;

    /**
     * Name of the current screen. It is set before leaving for a browser link or for settings, for
     * example "Game-Wiki" or "Settings".
     */
    public static String activeActivity;
    /**
     * Layout that the locally opened panels (minimap, help, GM/DEV) are shown over.
     */
    public static RelativeLayout gameActivityRelativeLayout;
    public static View popupMenuView;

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
     * The GM/DEV menu row is hidden unless this name starts with "DEV " or "GM ", so the default
     * hides it.
     */
    public static String characterName = "playWho";

    public static HelpPanel helpPanel;
    public static MinimapPanel minimapPanel;
    public static GMDEVControlPanel gmDevControlPanel;
    /**
     * Seeds the time-of-day seekbar every time the menu opens.
     */
    public static short timeOfDay = 0;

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
            // No stored value counts as on for this key. The initial read, the toggle and the
            // refresh below all use the same default of true, so on a fresh install the star shows
            // on and the first tap stores false. If only one of the three defaults is changed, the
            // star and the toolbar shortcut stop agreeing on the first tap.
            if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_wiki_favorite_key), true))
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
                            // of true, so each tap flips the stored preference exactly once. Both
                            // getString calls use the same resource id, so they resolve to the
                            // same key.
                            editor.putBoolean(MyCommandReceiver.GetActiveActivity().getString(R.string.pref_userinterface_wiki_favorite_key), !MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_wiki_favorite_key), true));
                            // apply() updates the in-memory preferences before it returns and
                            // writes to disk later. That is why the re-read in the Runnable below
                            // already sees the new value.
                            editor.apply();
                            // onTouch is delivered on the UI thread, so runOnUiThread runs this
                            // Runnable straight away instead of queueing it.
                            MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_wiki_favorite_key), true))
                                        game_menu_button_wiki_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_on));
                                    else
                                        game_menu_button_wiki_favorite.setImageDrawable(MyCommandReceiver.GetDrawableById(R.drawable.ic_game_favorite_off));

                                    // The toolbar shortcut in gameui follows the same preference
                                    // as the star. GONE removes it from the layout, so the other
                                    // shortcuts close the gap; INVISIBLE would keep the space.
                                    // gameui must be set before any star is tapped.
                                    final ImageView gameuiButton = gameui.findViewById(R.id.gameui_wiki_button);
                                    if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_wiki_favorite_key), true))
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
}
