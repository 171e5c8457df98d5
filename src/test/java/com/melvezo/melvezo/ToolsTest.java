/*
 * Drives the game's GM/DEV control panel, help panel and new-character panel under Robolectric
 * while playing as a character whose name starts with "GM". Each test enters the game, taps
 * through the UI, then checks two things: the requests the test server received, each prefixed by
 * the character name and "@", and what the UI shows afterwards, such as chat lines, toasts, table
 * rows, switch states and WebView contents. The panels keep their tabs and choices in static
 * fields, so a @Before method resets them before each test. Control-panel tests follow a fixed
 * order: playedAsGm, then openGm, then tab. Help and new-character tests read the HTML handed to
 * each panel's WebView.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.MapImageView;
import com.melvezo.helpers.NumberPickerHorizontal;
import com.melvezo.windows.GMDEVControlPanel;
import com.melvezo.windows.HelpPanel;
import com.melvezo.windows.NewCharacterPanel;
import com.melvezo.windows.ReadPanel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The GM/DEV control panel (for a character named "GM ..."), the help panel and the new-character panel, whose pages
 * come from the web host stand-in's help site (stubs/web/help).
 */
public class ToolsTest extends AppTest {
    /**
     * Every request sent while playing arrives as GM + "@" + request, so sentByGm and the
     * sentSince assertions build their expected strings from this name.
     */
    private static final String GM = "GM Ada";

    /**
     * Runs before each test so every panel starts on tab 0, the Misc tab and the first help topic.
     * openGm's wait for the Misc switch depends on that.
     */
    @Before
    public void firstTabs() throws Exception {
        // the panels keep their tabs and choices in static fields, which outlive one test here (AppTest closes them)
        GMDEVControlPanel.currentGmDevControlTab = 0;
        HelpPanel.currentHelpTab = 0;
        // getDeclaredField throws NoSuchFieldException if either flag is renamed, which fails
        // every test at setup. setAccessible lets the test write these private fields, and passing
        // null as the target works only because they are static.
        for (String self : new String[] {"isMiscSelfSelected", "isTeleportSelfSelected"}) {
            Field field = GMDEVControlPanel.class.getDeclaredField(self);
            field.setAccessible(true);
            field.set(null, true);
        }
    }

    /** Plays GM Ada, the account's first character here. */
    private GameActivity playedAsGm() {
        // The reply lists GM first, so played() enters the game as GM. The assertion on
        // characterName confirms this before any panel step relies on the name prefix.
        server.reply("getCharacters", "{name}-getCharacters@1|" + GM + "|30|12|Human|F|no|0|N|2|Mira|5|3|Orc|F|no|9000|KNT"
                + "|3|null|0|0|null|null|null|0|N|4|null|0|0|null|null|null|0|N");
        GameActivity game = played();
        assertEquals(GM, GameActivity.characterName);
        return game;
    }

    /**
     * List.contains compares with equals, so the whole message must match exactly, not just
     * contain the request as a substring.
     */
    private void sentByGm(String request) {
        waitFor(request, () -> server.received().contains(GM + "@" + request));
    }

    /**
     * Copies the tail of the received list from index before. For example, with before = 5 and
     * seven messages, it returns the messages at indexes 5 and 6. The copy keeps later assertions
     * independent of the list that received() returns.
     */
    private List<String> sentSince(int before) {
        List<String> all = server.received();
        return new ArrayList<>(all.subList(before, all.size()));
    }

    private static void toast(String text) {
        // getTextOfLatestToast sees only the newest toast. That is why tests call
        // ShadowToast.reset() before expecting the same text a second time; otherwise an earlier
        // identical toast would satisfy the wait at once.
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void chat(String line) {
        // The check is a substring test on the whole chat text, so a line already shown earlier
        // would also satisfy a repeat wait.
        waitFor("chat \"" + line + "\"", () -> shown(R.id.gameui_chat_textview).contains(line));
    }

    /**
     * performClick runs the view's listener synchronously. Idling the main looper then runs
     * anything that listener posted, such as toasts or table refreshes, before the next step.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the panel's current static view. The result is null while the current tab has not
     * yet inflated that id, which is exactly the condition the waits poll on.
     */
    private static <T extends View> T gm(int id) {
        return GMDEVControlPanel.gmDevControlView.findViewById(id);
    }

    private static void type(int id, String text) {
        ((EditText) gm(id)).setText(text);
    }

    /** The texts of a table's rows, each row's cells joined by a space. */
    private static List<String> rows(int tableId) {
        // Each child is cast to TableRow, so a table holding any other child type throws
        // ClassCastException.
        TableLayout table = gm(tableId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            List<String> cells = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Button extends TextView, so buttons are excluded explicitly. A row with cells
                // "Town" and "20,45" plus a button yields "Town 20,45".
                if (row.getChildAt(j) instanceof TextView && !(row.getChildAt(j) instanceof Button)) {
                    cells.add(((TextView) row.getChildAt(j)).getText().toString());
                }
            }
            rows.add(String.join(" ", cells));
        }
        return rows;
    }

    /** The GM button of the game bar, shown by its favourite star in the menu, opens the panel on its Misc tab. */
    private void openGm() {
        // The GM bar button starts GONE. Only tapping the favourite star in the menu makes it
        // VISIBLE, so the menu must be opened and closed before the bar button can be tapped.
        tap(GameActivity.gameui.findViewById(R.id.gameui_menu_button));
        View menu = GameActivity.popupMenuView;
        assertEquals(View.VISIBLE, menu.findViewById(R.id.game_menu_row_gmdevcontrol).getVisibility());
        assertEquals(View.GONE, GameActivity.gameui.findViewById(R.id.gameui_gmdevcontrol_button).getVisibility());
        tap(menu.findViewById(R.id.game_menu_button_gmdevcontrol_favorite));
        assertEquals(View.VISIBLE, GameActivity.gameui.findViewById(R.id.gameui_gmdevcontrol_button).getVisibility());
        tap(menu.findViewById(R.id.game_menu_close_button));
        tap(GameActivity.gameui.findViewById(R.id.gameui_gmdevcontrol_button));
        assertTrue(GMDEVControlPanel.isViewVisible);
        assertTrue(GMDEVControlPanel.gmDevControlPopupWindow.isShowing());
        // Opening the panel requests the Misc tab's data. The wait for the invisibility switch
        // then confirms the reply has been painted.
        sentByGm("GMDEVControlWindow|misc");
        waitFor("the Misc tab", () -> gm(R.id.window_gmdevcontrol_misctab_enableInvisibility_switch) != null);
    }

    /** Picks a tab; a tab with a request waits for its reply's repaint, shown by the view given. */
    private void tab(int position, String request, int shownId) {
        // Selecting a tab only takes effect once the main looper runs. A null request skips the
        // request check for tabs that ask nothing, and a shownId of 0 skips the wait for a tab
        // that shows nothing.
        TabLayout tabs = gm(R.id.game_gmdevcontrol_tablayout);
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        if (request != null) sentByGm("GMDEVControlWindow|" + request);
        if (shownId != 0) waitFor("tab " + position, () -> gm(shownId) != null);
    }

    @Test
    public void theGmButtonOpensTheControlPanelAndEachTabShowsItsReply() throws Exception {
        playedAsGm();
        openGm();
        tab(1, "teleport", R.id.window_gmdevcontrol_teleporttab_teleport_button);
        // The table fills only after the reply arrives, so the test waits for the row count before
        // comparing texts.
        waitFor("the favourites", () -> rows(R.id.gmdevcontrol_teleporttab_favorites_table).size() == 2);
        assertEquals(List.of("Town 20,45", "Sands 150,45"), rows(R.id.gmdevcontrol_teleporttab_favorites_table));
        tab(2, "spawn", R.id.window_gmdevcontrol_spawntab_spawn_button);
        waitFor("the mobs", () -> rows(R.id.gmdevcontrol_spawntab_mob_table).size() == 2);
        assertEquals(List.of("Banker 5"), rows(R.id.gmdevcontrol_spawntab_npc_table));
        assertEquals(List.of("Rat 1", "Goblin 3"), rows(R.id.gmdevcontrol_spawntab_mob_table));
        // the Names tab asks nothing
        int before = server.received().size();
        tab(3, null, R.id.window_gmdevcontrol_namestab_change_button);
        tab(4, "players", R.id.window_gmdevcontrol_playerstab_players_bankickreason_value_editText);
        waitFor("the players", () -> rows(R.id.gmdevcontrol_playerstab_players_table).size() == 3);
        // a hidden account shows as such
        assertEquals(List.of("tester " + GM, "~hidden~ Mira", "other Zed"), rows(R.id.gmdevcontrol_playerstab_players_table));
        // the Other tab asks nothing and shows nothing
        tab(5, null, 0);
        // The Other tab leaves the tab holder empty, so there is no view id to wait for.
        assertEquals(0, ((ViewGroup) gm(R.id.game_gmdevcontrol_tab_holder)).getChildCount());
        tab(6, "system", R.id.window_gmdevcontrol_systemtab_shutdown_button);
        waitFor("protect level 30", () -> "30".equals(((EditText) gm(R.id.window_gmdevcontrol_systemtab_protectlevel_value_editText)).getText().toString()));
        tab(7, "events", R.id.window_gmdevcontrol_eventstab_enableholidaychristmas_switch);
        settled();
        List<Boolean> on = new ArrayList<>();
        int[] switches = {R.id.window_gmdevcontrol_eventstab_enableholidaychristmas_switch, R.id.window_gmdevcontrol_eventstab_enableholidaystpaddys_switch,
                R.id.window_gmdevcontrol_eventstab_enableholidayvalentines_switch, R.id.window_gmdevcontrol_eventstab_enableholidayeaster_switch,
                R.id.window_gmdevcontrol_eventstab_enableholidayjulyfourth_switch, R.id.window_gmdevcontrol_eventstab_enableholidayhalloween_switch,
                R.id.window_gmdevcontrol_eventstab_enableholidaythanksgiving_switch};
        // The switch states come from the events reply, read once settled() has let it land.
        for (int id : switches) on.add(((CompoundButton) gm(id)).isChecked());
        // Christmas and Halloween are on
        assertEquals(List.of(true, false, false, false, false, true, false), on);
        // The filter keeps only panel requests. Exactly three appear, in tab order, because tabs 3
        // and 5 send none.
        assertEquals(List.of(GM + "@GMDEVControlWindow|players", GM + "@GMDEVControlWindow|system", GM + "@GMDEVControlWindow|events"),
                sentSince(before).stream().filter(m -> m.contains("GMDEVControlWindow")).collect(Collectors.toList()));
        // a second tap of the button closes the panel
        tap(GameActivity.gameui.findViewById(R.id.gameui_gmdevcontrol_button));
        assertFalse(GMDEVControlPanel.isViewVisible);
        assertNull(GMDEVControlPanel.gmDevControlPopupWindow);
    }

    @Test
    public void theMiscTabTogglesInvisibilityAndSwitchesLevels() throws Exception {
        // Toggles invisibility both ways, then sets a level first for the GM itself and then for a
        // named player.
        playedAsGm();
        openGm();
        CompoundButton invisible = gm(R.id.window_gmdevcontrol_misctab_enableInvisibility_switch);
        click(invisible);
        sentByGm("invisibilityToggle|on");
        // The flag on MapImageView flips only when the reply comes back, so the test waits for it
        // after seeing the request leave.
        waitFor("invisible", () -> MapImageView.insibilityEnabled);
        click(invisible);
        sentByGm("invisibilityToggle|off");
        waitFor("visible", () -> !MapImageView.insibilityEnabled);

        // the own level: Fishing at 3 (the picker starts at 1)
        Spinner types = gm(R.id.window_gmdevcontrol_misctab_switchLevel_type_spinner);
        List<String> typeNames = Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gmdevcontrol_switch_level_types));
        types.setSelection(typeNames.indexOf("Fishing"));
        NumberPickerHorizontal level = gm(R.id.window_gmdevcontrol_misctab_switchLevel_level_spinner_value);
        // The picker starts at 1, and two clicks on its third child raise it to 3, the value later
        // sent as |3.
        click(level.getChildAt(2));
        click(level.getChildAt(2));
        click(gm(R.id.window_gmdevcontrol_misctab_switchLevel_radioButton_self));
        click(gm(R.id.window_gmdevcontrol_misctab_switchLevel_override_button));
        sentByGm("switchLevel|" + GM + "|Fishing|3");
        chat("The Fishing level of " + GM + " is now 3.");
        // the server tells the player whose level changed
        server.send(GM + "-switchedLevel@gmdevcontrol_switchedlevel-[TYPE]=Fishing-[LEVEL]=3");
        chat("Your Fishing level is now 3.");

        // another player's: the name is needed, and the server refuses one who is not online
        click(gm(R.id.window_gmdevcontrol_misctab_switchLevel_radioButton_player));
        int before = server.received().size();
        // Pressing Override with the Player radio chosen and an empty name only toasts; nothing is
        // sent, which the single-request assertion below confirms.
        click(gm(R.id.window_gmdevcontrol_misctab_switchLevel_override_button));
        toast(text(R.string.gmdevcontrolframe_misc_switchlevel_error_noplayername));
        type(R.id.window_gmdevcontrol_misctab_switchLevel_player_value_editText, "Nobody");
        click(gm(R.id.window_gmdevcontrol_misctab_switchLevel_override_button));
        sentByGm("switchLevel|Nobody|Fishing|3");
        toast("That player is not online.");
        // Only the request naming Nobody went out. The server's refusal is reported as a toast,
        // not as a chat line.
        assertEquals(List.of(GM + "@switchLevel|Nobody|Fishing|3"), sentSince(before));
        // picking Self again empties and locks the name
        click(gm(R.id.window_gmdevcontrol_misctab_switchLevel_radioButton_self));
        EditText name = gm(R.id.window_gmdevcontrol_misctab_switchLevel_player_value_editText);
        assertEquals("", name.getText().toString());
        assertFalse(name.isEnabled());
    }

    @Test
    public void theTeleportTabTeleportsAndTheTeleportPushesMoveTheCharacter() throws Exception {
        playedAsGm();
        openGm();
        tab(1, "teleport", R.id.window_gmdevcontrol_teleporttab_teleport_button);
        waitFor("the favourites", () -> rows(R.id.gmdevcontrol_teleporttab_favorites_table).size() == 2);
        int before = server.received().size();
        View teleport = gm(R.id.window_gmdevcontrol_teleporttab_teleport_button);
        click(teleport);
        toast(text(R.string.gmdevcontrolframe_teleport_error_nocoordinates));
        // Digits without a comma pass the empty check but fail the coordinate format check, so
        // this gives the wrong-coordinates toast.
        type(R.id.window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText, "2045");
        click(teleport);
        toast(text(R.string.gmdevcontrolframe_teleport_error_wrongcoordinates));
        // My coords puts the character's square in the field, a favourite its own
        click(gm(R.id.window_gmdevcontrol_teleporttab_mycoords_button));
        EditText coordinates = gm(R.id.window_gmdevcontrol_teleporttab_teleport_coordinates_value_editText);
        // My coords fills in the character's current square. A favourite row's name cell then
        // replaces it with that row's coordinates.
        assertEquals("89,50", coordinates.getText().toString());
        TableRow town = (TableRow) ((TableLayout) gm(R.id.gmdevcontrol_teleporttab_favorites_table)).getChildAt(0);
        click(town.findViewById(R.id.game_gmdevcontrol_teleporttab_row_name_value));
        assertEquals("20,45", coordinates.getText().toString());
        click(gm(R.id.window_gmdevcontrol_teleporttab_teleport_radioButton_self));
        click(teleport);
        sentByGm("teleport|" + GM + "|20,45");
        chat(GM + " was teleported to 20,45.");
        // another player: the name is needed, and one who is not online is refused
        click(gm(R.id.window_gmdevcontrol_teleporttab_teleport_radioButton_player));
        click(teleport);
        toast(text(R.string.gmdevcontrolframe_teleport_error_noplayername));
        type(R.id.window_gmdevcontrol_teleporttab_teleport_player_value_editText, "Nobody");
        click(teleport);
        sentByGm("teleport|Nobody|20,45");
        toast("That player is not online.");
        // The two failed validations sent nothing, so only the two teleports that reached the
        // server appear.
        assertEquals(List.of(GM + "@teleport|" + GM + "|20,45", GM + "@teleport|Nobody|20,45"), sentSince(before));

        // teleported and summoned close the windows a walk closes and tell where the character went
        server.send(GM + "-readWindow@1");
        waitFor("the sign", () -> ReadPanel.isViewVisible);
        server.send(GM + "-teleported@use_teleport_success-[TELEPORT_LOCATION]=20,45");
        chat("You were teleported to 20,45.");
        waitFor("the sign closed", () -> !ReadPanel.isViewVisible);
        server.send(GM + "-readWindow@1");
        waitFor("the sign", () -> ReadPanel.isViewVisible);
        server.send(GM + "-summoned@gmdevcontrol_summoned-[GM_NAME]=DEV Bo");
        chat("DEV Bo summoned you.");
        waitFor("the sign closed", () -> !ReadPanel.isViewVisible);
        // a teleport item's result: where it went, or why not
        server.send(GM + "-teleportItem@true|TELEPORT_LOCATION=the town");
        chat("You were teleported to the town.");
        server.send(GM + "-teleportItem@false|underground");
        chat("You cannot teleport from underground.");
    }

    @Test
    public void theSpawnAndNamesTabsSpawnAndRename() throws Exception {
        playedAsGm();
        openGm();
        tab(2, "spawn", R.id.window_gmdevcontrol_spawntab_spawn_button);
        waitFor("the mobs", () -> rows(R.id.gmdevcontrol_spawntab_mob_table).size() == 2);
        View spawn = gm(R.id.window_gmdevcontrol_spawntab_spawn_button);
        int before = server.received().size();
        click(spawn);
        toast(text(R.string.gmdevcontrolframe_spawn_spawnnpcmonster_error_nonpcmob));
        // a row puts its kind and name in the field
        TableRow rat = (TableRow) ((TableLayout) gm(R.id.gmdevcontrol_spawntab_mob_table)).getChildAt(0);
        // The level cell of the Rat row still fills the field, which shows that a row's cells
        // other than the name also pick the row.
        click(rat.findViewById(R.id.game_gmdevcontrol_spawntab_row_level_value));
        EditText field = gm(R.id.window_gmdevcontrol_spawntab_mobnpc_value_editText);
        assertEquals("mob|Rat", field.getText().toString());
        TableRow banker = (TableRow) ((TableLayout) gm(R.id.gmdevcontrol_spawntab_npc_table)).getChildAt(0);
        click(banker.findViewById(R.id.game_gmdevcontrol_spawntab_row_name_value));
        assertEquals("npc|Banker", field.getText().toString());
        click(spawn);
        sentByGm("spawnNPCMonster|npc|Banker");
        chat("Banker was spawned next to you.");
        field.setText("mob|Dragon");
        click(spawn);
        sentByGm("spawnNPCMonster|mob|Dragon");
        toast("There is no NPC or monster by that name.");
        // The empty press sent nothing, so exactly the Banker and Dragon spawns went out.
        assertEquals(2, sentSince(before).size());

        tab(3, null, R.id.window_gmdevcontrol_namestab_change_button);
        View change = gm(R.id.window_gmdevcontrol_namestab_change_button);
        before = server.received().size();
        // a pair with one name only sends nothing
        type(R.id.window_gmdevcontrol_namestab_playername_oldvalue_editText, "Mira");
        click(change);
        toast(text(R.string.gmdevcontrolframe_names_change_error_namemissing));
        // A pair with only its old name filled blocks the send and toasts namemissing.
        assertEquals(0, sentSince(before).size());
        // the first full pair goes: the player's before the guild's
        type(R.id.window_gmdevcontrol_namestab_playername_newvalue_editText, "Mara");
        type(R.id.window_gmdevcontrol_namestab_guildname_oldvalue_editText, "Knights");
        type(R.id.window_gmdevcontrol_namestab_guildname_newvalue_editText, "Riders");
        // With both the player pair and the guild pair full, one press sends only the player pair.
        // The guild pair waits for the next press.
        click(change);
        sentByGm("changePlayerName|Mira|Mara");
        chat("Character Mira is now named Mara.");
        // a change that went through empties its pair
        waitFor("the player pair emptied", () -> ((EditText) gm(R.id.window_gmdevcontrol_namestab_playername_oldvalue_editText)).getText().length() == 0
                && ((EditText) gm(R.id.window_gmdevcontrol_namestab_playername_newvalue_editText)).getText().length() == 0);
        // The player pair was emptied by its successful change, so this press moves on to the
        // guild-name pair.
        click(change);
        sentByGm("changeGuildName|Knights|Riders");
        chat("Guild Knights is now named Riders.");
        type(R.id.window_gmdevcontrol_namestab_guildtag_oldvalue_editText, "Nobody");
        type(R.id.window_gmdevcontrol_namestab_guildtag_newvalue_editText, "RDR");
        click(change);
        sentByGm("changeGuildTag|Nobody|RDR");
        // The server's refusal comes back as chat, using the same text as the app's doesnotexist
        // string.
        chat(text(R.string.gmdevcontrolframe_names_change_error_doesnotexist));
        // a refused change keeps its names
        assertEquals("Nobody", ((EditText) gm(R.id.window_gmdevcontrol_namestab_guildtag_oldvalue_editText)).getText().toString());
        type(R.id.window_gmdevcontrol_namestab_guildtag_oldvalue_editText, "KNT");
        click(change);
        sentByGm("changeGuildTag|KNT|RDR");
        chat("Guild tag KNT is now RDR.");
        settled();
        // Four requests reached the server: the player name, the guild name and both guild-tag
        // attempts.
        assertEquals(4, sentSince(before).size());
    }

    /**
     * Runs with a fixed screen of 411 by 731 dp at xhdpi for this test only.
     */
    @Test
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public void thePlayersTabWarpsSummonsSpiesKicksAndBans() throws Exception {
        playedAsGm();
        openGm();
        tab(4, "players", R.id.window_gmdevcontrol_playerstab_players_bankickreason_value_editText);
        waitFor("the players", () -> rows(R.id.gmdevcontrol_playerstab_players_table).size() == 3);
        TableLayout table = gm(R.id.gmdevcontrol_playerstab_players_table);
        // Row 0 is the GM, row 1 Mira and row 2 Zed, matching the order asserted in the first
        // test.
        View mira = table.getChildAt(1);
        View zed = table.getChildAt(2);
        press(mira.findViewById(R.id.game_gmdevcontrol_playerstab_row_warpto_value));
        sentByGm("warpTo|Mira");
        chat("You warped to Mira.");
        click(zed.findViewById(R.id.game_gmdevcontrol_playerstab_row_warpto_value));
        sentByGm("warpTo|Zed");
        toast("That player is not online.");
        click(mira.findViewById(R.id.game_gmdevcontrol_playerstab_row_summon_value));
        sentByGm("summon|Mira");
        chat("Mira was summoned to you.");
        // The warp to Zed already left "That player is not online." as the latest toast. Without
        // the reset, the summon check below would pass before the summon reply arrived.
        ShadowToast.reset();
        click(zed.findViewById(R.id.game_gmdevcontrol_playerstab_row_summon_value));
        sentByGm("summon|Zed");
        toast("That player is not online.");
        click(mira.findViewById(R.id.game_gmdevcontrol_playerstab_row_spy_value));
        sentByGm("spy|Mira");

        // kick and ban need the tab's reason
        int before = server.received().size();
        click(mira.findViewById(R.id.game_gmdevcontrol_playerstab_row_kick_value));
        toast(text(R.string.gmdevcontrolframe_players_error_nokickbanreason));
        ShadowToast.reset();
        click(mira.findViewById(R.id.game_gmdevcontrol_playerstab_row_ban_value));
        toast(text(R.string.gmdevcontrolframe_players_error_nokickbanreason));
        // Neither the kick nor the ban press sent anything while the reason was empty.
        assertEquals(0, sentSince(before).size());
        type(R.id.window_gmdevcontrol_playerstab_players_bankickreason_value_editText, "Spamming");
        click(mira.findViewById(R.id.game_gmdevcontrol_playerstab_row_kick_value));
        sentByGm("kick|Mira|Spamming");
        chat("Mira was kicked: Spamming");
        click(mira.findViewById(R.id.game_gmdevcontrol_playerstab_row_ban_value));
        sentByGm("ban|Mira|Spamming");
        chat("Mira was banned: Spamming");
        ShadowToast.reset();
        click(zed.findViewById(R.id.game_gmdevcontrol_playerstab_row_ban_value));
        sentByGm("ban|Zed|Spamming");
        toast("That player is not online.");
        ShadowToast.reset();
        click(zed.findViewById(R.id.game_gmdevcontrol_playerstab_row_kick_value));
        sentByGm("kick|Zed|Spamming");
        toast("That player is not online.");
        // the GM is still playing
        settled();
        // Kicking and banning other players must not set the client's own kicked flag.
        assertFalse(MyCommandReceiver.gotKicked);
    }

    @Test
    public void theSystemTabShutsDownAndSetsTheProtectLevelAndTheEventsTabTogglesHolidays() throws Exception {
        playedAsGm();
        openGm();
        tab(6, "system", R.id.window_gmdevcontrol_systemtab_shutdown_button);
        waitFor("protect level 30", () -> "30".equals(((EditText) gm(R.id.window_gmdevcontrol_systemtab_protectlevel_value_editText)).getText().toString()));
        View shutdown = gm(R.id.window_gmdevcontrol_systemtab_shutdown_button);
        int before = server.received().size();
        // the reason is asked for before the countdown
        type(R.id.window_gmdevcontrol_systemtab_shutdowncountdown_value_editText, "60");
        click(shutdown);
        toast(text(R.string.gmdevcontrolframe_system_error_noshutdownreason));
        type(R.id.window_gmdevcontrol_systemtab_shutdowncountdown_value_editText, "");
        type(R.id.window_gmdevcontrol_systemtab_shutdownreason_value_editText, "Update");
        click(shutdown);
        toast(text(R.string.gmdevcontrolframe_system_error_noshutdowncountdown));
        assertEquals(0, sentSince(before).size());
        type(R.id.window_gmdevcontrol_systemtab_shutdowncountdown_value_editText, "60");
        click(shutdown);
        sentByGm("shutdown|60|Update");
        chat("The server shuts down in 60 seconds: Update");
        // A countdown of 0 passes the client's check and is refused by the server, which reports
        // it as a toast.
        type(R.id.window_gmdevcontrol_systemtab_shutdowncountdown_value_editText, "0");
        click(shutdown);
        sentByGm("shutdown|0|Update");
        toast("Only a DEV may do that.");

        View submit = gm(R.id.window_gmdevcontrol_systemtab_protectlevel_submit_button);
        type(R.id.window_gmdevcontrol_systemtab_protectlevel_value_editText, "");
        ShadowToast.reset();
        click(submit);
        toast(text(R.string.gmdevcontrolframe_system_error_noprotectlevel));
        type(R.id.window_gmdevcontrol_systemtab_protectlevel_value_editText, "0");
        click(submit);
        sentByGm("changeProtectLevel|0");
        toast("Only a DEV may do that.");
        // The refused change leaves the panel's static protectLevel at the 30 from the System
        // reply. Only an accepted change moves it, as the wait for 40 shows.
        assertEquals(30, GMDEVControlPanel.protectLevel);
        type(R.id.window_gmdevcontrol_systemtab_protectlevel_value_editText, "40");
        click(submit);
        sentByGm("changeProtectLevel|40");
        waitFor("protect level 40", () -> GMDEVControlPanel.protectLevel == 40);

        // each holiday switch sends its toggle, and the reply keeps it
        tab(7, "events", R.id.window_gmdevcontrol_eventstab_enableholidaychristmas_switch);
        settled();
        // Christmas starts on, from the events reply, so its first click sends off.
        click(gm(R.id.window_gmdevcontrol_eventstab_enableholidaychristmas_switch));
        sentByGm("holidayToggle|Christmas|off");
        waitFor("Christmas off", () -> !GMDEVControlPanel.holidayChristmasEnabled);
        // These five start off, so each click sends on. Halloween starts on and is sent off
        // afterwards.
        String[] holidays = {"StPaddys", "Valentines", "Easter", "JulyFourth", "Thanksgiving"};
        int[] switches = {R.id.window_gmdevcontrol_eventstab_enableholidaystpaddys_switch, R.id.window_gmdevcontrol_eventstab_enableholidayvalentines_switch,
                R.id.window_gmdevcontrol_eventstab_enableholidayeaster_switch, R.id.window_gmdevcontrol_eventstab_enableholidayjulyfourth_switch,
                R.id.window_gmdevcontrol_eventstab_enableholidaythanksgiving_switch};
        for (int i = 0; i < holidays.length; i++) {
            click(gm(switches[i]));
            sentByGm("holidayToggle|" + holidays[i] + "|on");
        }
        click(gm(R.id.window_gmdevcontrol_eventstab_enableholidayhalloween_switch));
        sentByGm("holidayToggle|Halloween|off");
        settled();
        assertTrue(GMDEVControlPanel.holidayStPaddysEnabled && GMDEVControlPanel.holidayValentinesEnabled && GMDEVControlPanel.holidayEasterEnabled
                && GMDEVControlPanel.holidayJulyFourthEnabled && GMDEVControlPanel.holidayThanksgivingEnabled);
        assertFalse(GMDEVControlPanel.holidayHalloweenEnabled);
    }

    // Help

    private static String helpPage() {
        // Reads the last content passed to the WebView and decodes it from Base64 to UTF-8. An
        // empty string means nothing has been loaded yet.
        WebView web = HelpPanel.helpView.findViewById(R.id.game_help_content_webview);
        ShadowWebView.LoadData data = shadowOf(web).getLastLoadData();
        return data == null ? "" : new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void theHelpButtonOpensTheHelpAndEachTopicLoadsItsPageFromTheHelpSite() throws Exception {
        playedAsGm();
        tap(GameActivity.gameui.findViewById(R.id.gameui_help_button));
        assertTrue(HelpPanel.isViewVisible);
        assertTrue(HelpPanel.helpPopupWindow.isShowing());
        // the first topic is the panel's own text
        waitFor("the help text", () -> helpPage().contains("<p>" + text(R.string.helpframe_helptab_content) + "</p>"));
        TabLayout tabs = HelpPanel.helpView.findViewById(R.id.game_help_tablayout);
        String[] topics = {"basic", "chat", "items", "maps", "monsters", "npcs", "players", "quests", "shops", "skills", "storage"};
        for (int i = 0; i < topics.length; i++) {
            String topic = topics[i];
            // Topics map to tabs i + 1 because tab 0 is the built-in text. For example, "chat" is
            // tab 2.
            tabs.getTabAt(i + 1).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i + 1, HelpPanel.currentHelpTab);
            waitFor(topic + " help", () -> helpPage().contains("help_" + topic + ".png"));
            String page = helpPage();
            // only what follows the "Back to" line, up to the first closing div; the images on the help site
            assertFalse(page, page.contains("Back to"));
            assertFalse(page, page.contains("Page footer"));
            assertTrue(page, page.contains("<img src=\"" + web.helpUrl() + "images/help/help_" + topic + ".png\""));
            assertTrue(page, page.startsWith("<html><head><style") && page.endsWith("</p></body></html>"));
        }
        assertTrue(web.requested.contains("/help/gameplay-storage-help/"));
        // Fetches the image through java.net.URL to show that the link placed in the page really
        // resolves to bytes.
        assertTrue(page(web.helpUrl() + "images/help/help_storage.png").length > 0);
        // the help button closes it again, and it opens on the last topic
        tap(GameActivity.gameui.findViewById(R.id.gameui_help_button));
        assertFalse(HelpPanel.isViewVisible);
        assertNull(HelpPanel.helpPopupWindow);
        // currentHelpTab still holds 11 after closing, so reopening requests the storage page
        // again. The growth of the request count proves it was fetched anew, not just redrawn.
        int before = web.requested.size();
        tap(GameActivity.gameui.findViewById(R.id.gameui_help_button));
        waitFor("the storage page again", () -> web.requested.size() > before && helpPage().contains("help_storage.png"));
    }

    private static byte[] page(String url) throws Exception {
        // try-with-resources closes the stream even if reading fails. readAllBytes returns the
        // whole body.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void theHelpOpensWhenTheGameStartsIfSetAndAPageThatCannotBeFetchedShowsTheConnectionError() {
        // Setting the auto-open preference before entering the game opens help with no tap.
        prefs().edit().putBoolean(text(R.string.pref_userinterface_help_auto_open_key), true).commit();
        // the last topic viewed was Chat, and the help site has no such page
        HelpPanel.currentHelpTab = 2;
        System.setProperty("melvezo.help.url", web.helpUrl() + "gone/");
        playedAsGm();
        waitFor("the help", () -> HelpPanel.isViewVisible && HelpPanel.helpPopupWindow != null && HelpPanel.helpPopupWindow.isShowing());
        toast(text(R.string.helpframe_webpage_connection_error));
        // The request still goes to the redirected base, under the chat page's path.
        assertTrue(web.requested.contains("/help/gone/gameplay-chat-help/"));
        // the panel shows its empty page
        waitFor("the empty page", () -> helpPage().endsWith("<body bgcolor=\"#101010\"></body></html>"));
    }

    // New character

    private static String newCharacterPage() {
        WebView web = NewCharacterPanel.newCharacterView.findViewById(R.id.game_newcharacter_content_webview);
        ShadowWebView.LoadData data = shadowOf(web).getLastLoadData();
        return data == null ? "" : new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void newCharacterWindowShowsTheNewCharacterPageFromTheSite() throws Exception {
        played();
        // hidden by default when the game starts
        settled();
        assertFalse(NewCharacterPanel.isViewVisible);
        // The push is addressed to Hero, the character that played() enters as.
        server.send("Hero-newCharacterWindow@show");
        waitFor("the new-character panel", () -> NewCharacterPanel.isViewVisible && NewCharacterPanel.newCharacterPopupWindow != null
                && NewCharacterPanel.newCharacterPopupWindow.isShowing());
        waitFor("its page", () -> newCharacterPage().contains("<h2>Welcome, new adventurer</h2>"));
        String page = newCharacterPage();
        // from the START marker up to the END marker, closed by the panel
        assertTrue(page, page.contains("<!-- START --><h2>Welcome, new adventurer</h2><p>Walk west to the town; the banker stands by the pond.</p></div></div></div></body></html>"));
        assertFalse(page, page.contains("Page footer"));
        assertTrue(web.requested.contains("/help/new-character-help/"));
        // a second message while it shows changes nothing
        int requests = web.requested.size();
        server.send("Hero-newCharacterWindow@show");
        settled();
        assertEquals(requests, web.requested.size());
        // closed by its close button
        tap(NewCharacterPanel.newCharacterView.findViewById(R.id.game_newcharacter_close_button));
        assertFalse(NewCharacterPanel.isViewVisible);
        assertNull(NewCharacterPanel.newCharacterPopupWindow);
    }

    @Test
    public void theNewCharacterPageShowsWhenTheGameStartsUnlessItsSettingHidesIt() {
        // Storing false for the do-not-display preference makes the panel open on its own when the
        // game starts.
        prefs().edit().putBoolean(text(R.string.pref_userinterface_newcharacter_do_not_display_key), false).commit();
        played();
        waitFor("the new-character panel", () -> NewCharacterPanel.isViewVisible && NewCharacterPanel.newCharacterPopupWindow != null
                && NewCharacterPanel.newCharacterPopupWindow.isShowing());
        waitFor("its page", () -> newCharacterPage().contains("<h2>Welcome, new adventurer</h2>"));
        // ticking "do not display" keeps it hidden from the next game on
        CompoundButton hide = NewCharacterPanel.newCharacterView.findViewById(R.id.game_newcharacter_do_not_display_checkBox);
        // Ticking the checkbox writes the preference at once, so the next game start would keep
        // the panel hidden.
        tap(hide);
        assertTrue(hide.isChecked());
        assertTrue(prefs().getBoolean(text(R.string.pref_userinterface_newcharacter_do_not_display_key), false));
    }
}
