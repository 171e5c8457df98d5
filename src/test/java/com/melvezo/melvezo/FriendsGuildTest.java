/*
 * Robolectric tests that drive the friends panel, the guild panel with its six tabs, and the guild
 * creation form through the game UI. Each test reaches the game with played() and opens a panel
 * from a game-bar button. It then reads the views held in the panels' static fields, such as
 * FriendsPanel.friendsView and GuildPanel.guildView. The `server` object records every message the
 * client sends and can take preset replies or push messages. Helpers idle the main looper or wait
 * on a condition, because the panels fill in after the server's answer arrives. Static panel state
 * outlives a test, so it is reset before each one.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.helpers.NumberPickerHorizontal;
import com.melvezo.windows.FriendsPanel;
import com.melvezo.windows.GuildCreatePanel;
import com.melvezo.windows.GuildPanel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * Friends, the guild and guild creation. The stand-in's Hero leads Iron Wolves (image 1) with Mira; Mira is his friend
 * and online with Ulf.
 */
public class FriendsGuildTest extends AppTest {

    @Before
    public void friendsAndGuildOnTheGameBar() {
        // Sets both favourite preferences to true and commits them at once, before the game
        // starts. The friends and guild buttons that the tests tap are then on the game bar.
        prefs().edit().putBoolean(text(R.string.pref_userinterface_friends_favorite_key), true)
                .putBoolean(text(R.string.pref_userinterface_guild_favorite_key), true).commit();
        // the panels keep their tab and counts in static fields, which outlive one test here
        FriendsPanel.currentFriendsTab = 0;
        GuildPanel.currentGuildTab = 0;
        // The chained assignment zeroes all four counts.
        GuildPanel.guildMemberCount = GuildPanel.requestsCount = GuildPanel.historyCount = GuildPanel.listCount = 0;
    }

    private static void chatShows(String line) {
        // chat() is a collection of lines, so contains needs one whole line equal to `line`, not a
        // substring.
        waitFor("chat: " + line, () -> chat().contains(line));
    }

    /** All the client sent with the command. */
    private List<String> sentAll(String command) {
        // Keeps the received order and matches on the "Hero@" prefix plus the command. For
        // example, sentAll("addFriend") gives "Hero@addFriend|Ulf" and the later ones.
        return server.received().stream().filter(m -> m.startsWith("Hero@" + command)).collect(Collectors.toList());
    }

    private static String text(View root, int id) {
        // Overloads AppTest's text(int) to read a TextView under `root`. It throws if the id is
        // absent or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Bitmap shows(View root, int id) {
        // Used with assertSame, so a check passes only if the view holds the very Bitmap instance
        // that BitmapStore caches for that path.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void tab(View panel, int tabLayout, int index) {
        ((TabLayout) panel.findViewById(tabLayout)).getTabAt(index).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toast that a tap on the view shows. */
    private static String toastOf(View view) {
        int before = ShadowToast.shownToastCount();
        // Buttons with a click listener are clicked directly and the looper idled. Other views,
        // such as guild form buttons handled by touch, go through tap.
        if (view.hasOnClickListeners()) click(view, view.getId());
        else tap(view);
        // The count taken before the action tells a new toast from one left over from earlier
        // steps. If several appear, the latest is returned.
        waitFor("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A UTC time of the server's as the client shows it. */
    private static String local(String utc) throws ParseException {
        // Server times are parsed as UTC wall-clock text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // They are reformatted in the default locale and time zone in SHORT date and time style.
        // Expected values then match the client's display on any test machine.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(format.parse(utc));
    }

    // ---- friends

    private static TableLayout friendsTable() {
        return FriendsPanel.friendsView.findViewById(R.id.game_friends_table);
    }

    private void openFriends() {
        tap(GameActivity.gameui.findViewById(R.id.gameui_friends_button));
        // Three rows mean the server's online list has been drawn, not just the empty panel.
        waitFor("the friends panel", () -> FriendsPanel.friendsPopupWindow != null && FriendsPanel.friendsPopupWindow.isShowing()
                && friendsTable().getChildCount() == 3);
    }

    /** Tag, name, level, action and view button of a row of the Online tab. */
    private static String onlineRow(int i) {
        View row = friendsTable().getChildAt(i);
        // Each row becomes "tag name level action view". For example, Hero's own row reads "- Hero
        // 12 - -", with "-" where there is no tag or button.
        return String.join(" ", text(row, R.id.game_friends_online_row_tag_value), text(row, R.id.game_friends_online_row_name_value),
                text(row, R.id.game_friends_online_row_level_value), text(row, R.id.game_friends_online_row_action_value),
                text(row, R.id.game_friends_online_row_view_value));
    }

    @Test
    public void theFriendsButtonShowsThePlayersOnlineWithTheirDevicesAndTheFriends() throws Exception {
        played();
        openFriends();
        // Opening the panel asks the server for its lists.
        assertTrue(server.received().contains("Hero@friendsWindow"));
        assertEquals(List.of("- Hero 12 - -", "KNT Mira 5 Remove View", "- Ulf 20 Add View"),
                List.of(onlineRow(0), onlineRow(1), onlineRow(2)));
        // Hero's own row has no buttons; Mira plays on a computer, Hero and Ulf on a phone
        assertFalse(friendsTable().getChildAt(0).findViewById(R.id.game_friends_online_row_action_value).isEnabled());
        Bitmap phone = BitmapStore.get().getBitmap("res/images/gui/gui_player_phone.png");
        Bitmap computer = BitmapStore.get().getBitmap("res/images/gui/gui_player_computer.png");
        assertSame(phone, shows(friendsTable().getChildAt(0), R.id.game_friends_online_row_os_value));
        assertSame(computer, shows(friendsTable().getChildAt(1), R.id.game_friends_online_row_os_value));
        assertSame(phone, shows(friendsTable().getChildAt(2), R.id.game_friends_online_row_os_value));
        // A failed asset load would show as a chat line starting with loading_failure, so none may
        // appear.
        assertTrue(chat().stream().noneMatch(line -> line.startsWith(text(R.string.loading_failure))));

        tab(FriendsPanel.friendsView, R.id.game_friends_tablayout, 1);
        // The second tab swaps the table contents for the friends list, which has two rows, Mira
        // and Bram.
        assertEquals(2, friendsTable().getChildCount());
        assertEquals(List.of("Mira Remove", "Bram Remove"), List.of(0, 1).stream().map(i -> text(friendsTable().getChildAt(i),
                R.id.game_friends_friends_row_name_value) + " " + text(friendsTable().getChildAt(i), R.id.game_friends_friends_row_remove_value))
                .collect(Collectors.toList()));
        assertNotNull(FriendsPanel.friendsView.findViewById(R.id.window_friends_add_friends_editText));

        // Tapping the game-bar button again closes the panel, and its static popup reference is
        // cleared.
        tap(GameActivity.gameui.findViewById(R.id.gameui_friends_button));
        assertFalse(FriendsPanel.isViewVisible);
        assertNull(FriendsPanel.friendsPopupWindow);
    }

    @Test
    public void addingAndRemovingAFriendSendsTheNameAndTellsTheAnswerAndAnEmptyNameSendsNothing() throws Exception {
        played();
        openFriends();
        // Ulf's row offers Add, so this sends addFriend. The chat line is the server's answer.
        click(friendsTable().getChildAt(2), R.id.game_friends_online_row_action_value);
        chatShows("Ulf is now your friend.");
        click(friendsTable().getChildAt(1), R.id.game_friends_online_row_action_value);
        sent("Hero@removeFriend|Mira");
        chatShows("Mira is no longer your friend.");

        tab(FriendsPanel.friendsView, R.id.game_friends_tablayout, 1);
        EditText name = FriendsPanel.friendsView.findViewById(R.id.window_friends_add_friends_editText);
        // The first click with an empty field must send nothing. The final sentAll check shows
        // only three addFriend messages.
        click(FriendsPanel.friendsView, R.id.window_friends_add_friends_add_button);
        name.setText("Zed");
        click(FriendsPanel.friendsView, R.id.window_friends_add_friends_add_button);
        chatShows("There is no character named Zed.");
        // After a send the field is cleared.
        assertEquals("", name.getText().toString());
        name.setText("Mira");
        click(FriendsPanel.friendsView, R.id.window_friends_add_friends_add_button);
        chatShows("Mira is already your friend.");
        // Row 1 of the friends tab is Bram, whom the answer reports as not a friend.
        click(friendsTable().getChildAt(1), R.id.game_friends_friends_row_remove_value);
        chatShows("Bram is not your friend.");
        assertEquals(List.of("Hero@addFriend|Ulf", "Hero@addFriend|Zed", "Hero@addFriend|Mira"), sentAll("addFriend"));
        assertEquals(List.of("Hero@removeFriend|Mira", "Hero@removeFriend|Bram"), sentAll("removeFriend"));
    }

    @Test
    public void beingAddedOrRemovedAsAFriendIsToldAndAnUnaskedListOnlyRepaintsAnOpenPanel() throws Exception {
        played();
        // An addedAsFriend whose first field is false produces no chat line. The true ones produce
        // one each.
        server.send("Hero-addedAsFriend@false|Zed");
        server.send("Hero-addedAsFriend@true|Ulf");
        server.send("Hero-removedAsFriend@true|Bram");
        chatShows("Bram removed you as a friend.");
        assertTrue(chat().contains("Ulf added you as a friend."));
        assertTrue(chat().stream().noneMatch(line -> line.contains("Zed")));

        // A pushed list while the panel is closed must not open it.
        server.send("Hero-friendsWindow@1|N-Hero-12-P-A|1|Mira");
        settled();
        assertFalse(FriendsPanel.isViewVisible);
        assertNull(FriendsPanel.friendsPopupWindow);
        openFriends();
        // With the panel open, the same push rebuilds the table down to one row.
        server.send("Hero-friendsWindow@1|N-Hero-12-P-A|1|Mira");
        waitFor("one player online", () -> friendsTable().getChildCount() == 1);
        assertEquals("- Hero 12 - -", onlineRow(0));
    }

    // ---- guild

    private static ViewGroup holder() {
        // Each tab puts its content, or a single line of text, into this holder.
        return GuildPanel.guildView.findViewById(R.id.game_guild_tab_holder);
    }

    /** The line a tab shows instead of its content, or null. */
    private static String tabLine() {
        // Returns null when the holder has several children or its only child is not a TextView,
        // such as a tab's content layout.
        View shown = holder().getChildCount() == 1 ? holder().getChildAt(0) : null;
        return shown instanceof TextView ? ((TextView) shown).getText().toString() : null;
    }

    private static String guildText(int id) {
        return text(GuildPanel.guildView, id);
    }

    private static void guildTab(int index) {
        tab(GuildPanel.guildView, R.id.game_guild_tablayout, index);
    }

    private static TableLayout table(int id) {
        // guildView is null while the panel is closed, so the lookup is guarded for waits that
        // poll across a close.
        return GuildPanel.guildView == null ? null : GuildPanel.guildView.findViewById(id);
    }

    /** Waits until the table shows the given number of rows. */
    private static TableLayout rows(int id, int count) {
        // Polls until the server's rows are drawn, then returns the table for the assertions.
        waitFor("a table of " + count, () -> table(id) != null && table(id).getChildCount() == count);
        return table(id);
    }

    private void openGuild() {
        tap(GameActivity.gameui.findViewById(R.id.gameui_guild_button));
        // openGuild waits for the holder's one child, the details tab's content.
        waitFor("the guild panel", () -> GuildPanel.guildPopupWindow != null && GuildPanel.guildPopupWindow.isShowing()
                && holder().getChildCount() == 1);
    }

    /** Name, level and joining date of each row of the members tab. */
    private static List<String> members(int table) {
        List<String> rows = new ArrayList<>();
        // Reads table(table) on every step. Each read finds the view again from the panel's
        // current view.
        for (int i = 0; i < table(table).getChildCount(); i++) {
            View row = table(table).getChildAt(i);
            rows.add(text(row, R.id.game_guild_member_row_name) + " " + text(row, R.id.game_guild_member_row_level) + " "
                    + text(row, R.id.game_guild_member_row_joined));
        }
        return rows;
    }

    @Test
    public void theGuildButtonShowsTheGuildsDetailsAndItsMembers() throws Exception {
        played();
        openGuild();
        // Opening the guild panel asks the server for the guild details.
        assertTrue(server.received().contains("Hero@guildWindow"));
        assertEquals(List.of("Iron Wolves", "IW", "Hunters of the north.", "Weapons", "3", "Hero", local("2026-03-14 09:30:00")),
                List.of(guildText(R.id.window_guild_detailstab_name_value_textView), guildText(R.id.window_guild_detailstab_callsign_value_textView),
                        guildText(R.id.window_guild_detailstab_description_value_textView), guildText(R.id.window_guild_detailstab_faction_value_textView),
                        guildText(R.id.window_guild_detailstab_level_value_textView), guildText(R.id.window_guild_detailstab_leader_value_textView),
                        guildText(R.id.window_guild_detailstab_founded_value_textView)));
        // an empty ally or enemy is "-"
        assertEquals(List.of("Stone Fists", "-", "-", "Red Hand", "-", "-"), List.of(guildText(R.id.window_guild_detailstab_allies1_value_textView),
                guildText(R.id.window_guild_detailstab_allies2_value_textView), guildText(R.id.window_guild_detailstab_allies3_value_textView),
                guildText(R.id.window_guild_detailstab_enemies1_value_textView), guildText(R.id.window_guild_detailstab_enemies2_value_textView),
                guildText(R.id.window_guild_detailstab_enemies3_value_textView)));
        // Flag images are compared by identity with the cached guild_1 bitmaps.
        assertSame(BitmapStore.get().getBitmap("res/images/guild/guild_1_left.png"), shows(GuildPanel.guildView, R.id.window_guild_detailstab_left_flag_imageView));
        assertSame(BitmapStore.get().getBitmap("res/images/guild/guild_1_right.png"), shows(GuildPanel.guildView, R.id.window_guild_detailstab_right_flag_imageView));
        assertTrue(chat().stream().noneMatch(line -> line.startsWith(text(R.string.loading_failure))));

        // Hero leads: his members tab has the leader's buttons; who is online is green, the others red
        guildTab(1);
        assertEquals(List.of("Hero 12 " + local("2026-03-14 09:30:00"), "Mira 5 " + local("2026-04-02 18:00:00")),
                members(R.id.window_guild_memberstab_leader_member_table));
        // Row 0 is Hero and row 1 is Mira. The colour checks below read each row's name view.
        TableLayout table = table(R.id.window_guild_memberstab_leader_member_table);
        assertEquals(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT),
                ((TextView) table.getChildAt(0).findViewById(R.id.game_guild_member_row_name)).getCurrentTextColor());
        assertEquals(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT),
                ((TextView) table.getChildAt(1).findViewById(R.id.game_guild_member_row_name)).getCurrentTextColor());
        // As leader, Hero sees add, remove, transfer and disband, all usable.
        for (int id : new int[] {R.id.window_guild_memberstab_leader_add_button, R.id.window_guild_memberstab_leader_remove_button,
                R.id.window_guild_memberstab_leader_transfer_button, R.id.window_guild_memberstab_leader_disband_button}) {
            assertTrue(GuildPanel.guildView.findViewById(id).isEnabled());
        }

        // The guild button toggles the panel closed, like the friends button.
        tap(GameActivity.gameui.findViewById(R.id.gameui_guild_button));
        assertFalse(GuildPanel.isViewVisible);
        assertNull(GuildPanel.guildPopupWindow);
    }

    @Test
    public void theLeaderAddsRemovesAndHandsOverMembersAndItsButtonsWaitForTheAnswer() throws Exception {
        played();
        openGuild();
        guildTab(1);
        EditText name = GuildPanel.guildView.findViewById(R.id.window_guild_memberstab_leader_addremovetransfer_editText);
        Button add = GuildPanel.guildView.findViewById(R.id.window_guild_memberstab_leader_add_button);
        Button remove = GuildPanel.guildView.findViewById(R.id.window_guild_memberstab_leader_remove_button);
        Button transfer = GuildPanel.guildView.findViewById(R.id.window_guild_memberstab_leader_transfer_button);
        // Add with an empty name field only toasts. The final sentAll check shows that no
        // guildAddMember went out for it.
        assertEquals(text(R.string.guildframe_failure_noname_text), toastOf(add));

        // the buttons stay off until the server's answer
        server.reply("guildAddMember", "");
        name.setText("Ulf");
        add.performClick();
        sent("Hero@guildAddMember|Ulf");
        assertEquals("", name.getText().toString());
        // The three buttons are turned off together once a request is sent.
        assertFalse(add.isEnabled() || remove.isEnabled() || transfer.isEnabled());
        server.send("Hero-guildMessage@myclient_guild_member_added-[PLAYER_NAME]=Ulf");
        chatShows("Ulf joined the guild.");
        // They come back on only after the server's answer arrives.
        waitFor("the buttons on", () -> add.isEnabled() && remove.isEnabled() && transfer.isEnabled());

        // a tap on a member's name puts it in the field
        tap(table(R.id.window_guild_memberstab_leader_member_table).getChildAt(1).findViewById(R.id.game_guild_member_row_name));
        assertEquals("Mira", name.getText().toString());
        remove.performClick();
        chatShows("Mira was removed from the guild.");
        // The wait for the remove button to come back on keeps the next toast checks from hitting
        // a disabled button.
        waitFor("the buttons on", remove::isEnabled);
        name.setText("Hero");
        // Removing yourself or handing the lead to yourself is refused on the client with a toast.
        // Only one remove and one transfer message appear later.
        assertEquals(text(R.string.guildframe_failure_noselfremove_text), toastOf(remove));
        assertEquals(text(R.string.guildframe_failure_notransferself_text), toastOf(transfer));
        name.setText("Mira");
        transfer.performClick();
        chatShows("Mira now leads the guild.");
        assertEquals(List.of("Hero@guildRemoveMember|Mira"), sentAll("guildRemoveMember"));
        assertEquals(List.of("Hero@guildTransferLeadership|Mira"), sentAll("guildTransferLeadership"));
        assertEquals(List.of("Hero@guildAddMember|Ulf"), sentAll("guildAddMember"));
    }

    @Test
    public void disbandingAsksFirstAndItsAnswerClosesThePanel() throws Exception {
        played();
        openGuild();
        guildTab(1);
        click(GuildPanel.guildView, R.id.window_guild_memberstab_leader_disband_button);
        // Answering No to the disband prompt sends nothing and keeps Hero in the guild.
        click(dialog(text(R.string.myclient_guild_disband_confirmation)), AlertDialog.BUTTON_NEGATIVE);
        settled();
        assertTrue(sentAll("guildDisband").isEmpty());
        assertTrue(GuildPanel.inAGuild);

        click(GuildPanel.guildView, R.id.window_guild_memberstab_leader_disband_button);
        // Answering Yes sends guildDisband. Its answer closes the panel and clears inAGuild.
        click(dialog(text(R.string.myclient_guild_disband_confirmation)), AlertDialog.BUTTON_POSITIVE);
        sent("Hero@guildDisband");
        chatShows("Iron Wolves was disbanded.");
        waitFor("the panel closed", () -> !GuildPanel.isViewVisible && GuildPanel.guildPopupWindow == null);
        assertFalse(GuildPanel.inAGuild);
    }

    @Test
    public void theRequestsTabAcceptsAndRejectsAndTellsWhenThereIsNothingToShow() throws Exception {
        played();
        openGuild();
        guildTab(2);
        // Opening the requests tab asks the server for the requests.
        sent("Hero@guildRequestsWindow");
        TableLayout requests = rows(R.id.window_guild_requeststab_table, 2);
        assertEquals("Ulf " + local("2026-12-15 08:00:00"), text(requests.getChildAt(0), R.id.game_guild_requests_row_name_value) + " "
                + text(requests.getChildAt(0), R.id.game_guild_requests_row_date_value));
        assertEquals("Bram", text(requests.getChildAt(1), R.id.game_guild_requests_row_name_value));
        click(requests.getChildAt(0), R.id.game_guild_requests_row_accept_value);
        // Accepting sends the request's number, 41, not the player's name. Rejecting Bram sends
        // 42.
        sent("Hero@guildAcceptMember|41");
        chatShows("Ulf joined the guild.");
        click(requests.getChildAt(1), R.id.game_guild_requests_row_reject_value);
        sent("Hero@guildRejectMember|42");
        chatShows("The request of Bram was turned down.");

        for (String[] answer : new String[][] {{"norequests", text(R.string.guildframe_requests_norequests_text)},
                {"nopermissions", text(R.string.guildframe_requests_nopermissions_text)}, {"none", text(R.string.guildframe_requests_noguild_text)}}) {
            // The preset reply is set before the tab is reopened. Going to tab 0 and back makes
            // the client ask again and draw the new answer.
            server.reply("guildRequestsWindow", "{name}-guildRequestsWindow@" + answer[0]);
            guildTab(0);
            guildTab(2);
            waitFor(answer[1], () -> answer[1].equals(tabLine()));
        }
        // The last answer, "none", also clears inAGuild.
        assertFalse(GuildPanel.inAGuild);
    }

    @Test
    @Config(qualifiers = "w731dp-h411dp-xhdpi")
    public void theLevelTabShowsTheContributionsAndGivesTheChosenGoldAndShards() throws Exception {
        played();
        openGuild();
        guildTab(3);
        // The level tab's views appear only after the server's answer, so the test waits for one
        // of them.
        waitFor("the level tab", () -> GuildPanel.guildView.findViewById(R.id.window_guild_leveltab_level_value_textView) != null);
        assertEquals(List.of("3", "150,000", "40", "110,000 / 200,000", "100,000", "10", "110,000", "57%", "Weapons bonus:", "2.5%"),
                List.of(guildText(R.id.window_guild_leveltab_level_value_textView), guildText(R.id.window_guild_leveltab_gold_contribution_value_textView),
                        guildText(R.id.window_guild_leveltab_shard_contribution_value_textView), guildText(R.id.window_guild_leveltab_exp_progressBar_textView),
                        guildText(R.id.window_guild_leveltab_your_gold_contribution_value_textView),
                        guildText(R.id.window_guild_leveltab_your_shard_contribution_value_textView),
                        guildText(R.id.window_guild_leveltab_your_total_contribution_value_textView),
                        guildText(R.id.window_guild_leveltab_your_contribution_percent_value_textView),
                        guildText(R.id.window_guild_leveltab_guild_bonus_percent_label_textView),
                        guildText(R.id.window_guild_leveltab_guild_bonus_percent_value_textView)));
        // (190,000 - 100,000) of the 200,000 from level 3 to 4
        assertEquals(45, ((ProgressBar) GuildPanel.guildView.findViewById(R.id.window_guild_leveltab_exp_progressBar)).getProgress());

        // the gold picker counts lots of 50,000 and stops at the 4 in the backpack
        NumberPickerHorizontal gold = GuildPanel.guildView.findViewById(R.id.window_guild_leveltab_gold_contribution_quantity_value);
        // Child 2 of the picker raises its value and child 0 lowers it. Six raises stop at 4, and
        // the explanation shows 4 × 50,000 = 200,000.
        for (int i = 0; i < 6; i++) gold.getChildAt(2).performClick();
        assertEquals(4, gold.getValue());
        assertEquals("200,000", guildText(R.id.window_guild_leveltab_gold_contribution_quantity_explanation_textView));
        // Two lowers take 4 to 2, shown as 2 × 50,000 = 100,000.
        gold.getChildAt(0).performClick();
        gold.getChildAt(0).performClick();
        assertEquals("100,000", guildText(R.id.window_guild_leveltab_gold_contribution_quantity_explanation_textView));
        press(GuildPanel.guildView.findViewById(R.id.window_guild_leveltab_gold_contribution_button));
        // The message carries the number of 50,000 lots, 2, not the gold amount.
        sent("Hero@guildContribute|G|2");
        chatShows("You gave 100,000 gold to the guild.");
        NumberPickerHorizontal shards = GuildPanel.guildView.findViewById(R.id.window_guild_leveltab_shard_contribution_quantity_value);
        // The shard picker starts at 0 and steps by one, so three raises send 3 shards.
        for (int i = 0; i < 3; i++) shards.getChildAt(2).performClick();
        press(GuildPanel.guildView.findViewById(R.id.window_guild_leveltab_shard_contribution_button));
        sent("Hero@guildContribute|S|3");
        chatShows("You gave 3 shards to the guild.");
    }

    @Test
    public void theHistoryTellsWhatHappenedAndTheListsOwnGuildDisbandsWhileDashAndRequestedDoNothing() throws Exception {
        played();
        openGuild();
        guildTab(4);
        // The history tab fills from the server's answer with two rows, the first of which carries
        // a local time.
        TableLayout history = rows(R.id.window_guild_historytab_table, 2);
        assertEquals("Mira joined the guild. " + local("2026-04-02 18:00:00"), text(history.getChildAt(0), R.id.game_guild_history_row_name)
                + " " + text(history.getChildAt(0), R.id.game_guild_history_row_time));
        assertEquals("You gave 100,000 gold to the guild.", text(history.getChildAt(1), R.id.game_guild_history_row_name));

        guildTab(5);
        TableLayout list = rows(R.id.window_guild_listtab_table, 3);
        // Each row becomes "tag name faction level leader founded action". Founded is shown as a
        // local time.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            shown.add(String.join(" ", text(row, R.id.game_guild_list_row_tag_value), text(row, R.id.game_guild_list_row_name_value),
                    text(row, R.id.game_guild_list_row_faction_value), text(row, R.id.game_guild_list_row_level_value),
                    text(row, R.id.game_guild_list_row_leader_value), text(row, R.id.game_guild_list_row_age_value),
                    text(row, R.id.game_guild_list_row_actions_value)));
        }
        // The action column depends on the row: Disband for Hero's own guild, "-" for an unrelated
        // guild, and Requested for a guild with a pending request.
        assertEquals(List.of("IW Iron Wolves Weapons 3 Hero " + local("2026-03-14 09:30:00") + " Disband",
                "SF Stone Fists Tradeskill 5 Mira " + local("2025-11-02 10:00:00") + " -",
                "RH Red Hand Elemental 2 Ulf " + local("2026-01-20 16:45:00") + " Requested"), shown);
        // Iron Wolves' flags are the placeholders; Stone Fists has no art and shows the missing art
        assertSame(BitmapStore.get().getBitmap("res/images/guild/guild_1_left.png"), shows(list.getChildAt(0), R.id.game_guild_list_row_flag_left_imageview));
        // Images are compared by identity with the cached bitmaps for each guild number and side.
        assertSame(BitmapStore.get().getBitmap("res/images/guild/guild_2_right.png"), shows(list.getChildAt(1), R.id.game_guild_list_row_flag_right_imageview));

        // Clicks on the "-" and Requested rows must send no guild command at all.
        int before = server.received().size();
        click(list.getChildAt(1), R.id.game_guild_list_row_actions_value);
        click(list.getChildAt(2), R.id.game_guild_list_row_actions_value);
        settled();
        assertTrue(server.received().subList(before, server.received().size()).stream().noneMatch(m -> m.contains("@guild")));
        // Hero's own row asks for the disband confirmation and then sends guildDisband, like the
        // members tab.
        click(list.getChildAt(0), R.id.game_guild_list_row_actions_value);
        click(dialog(text(R.string.myclient_guild_disband_confirmation)), AlertDialog.BUTTON_POSITIVE);
        sent("Hero@guildDisband");
        waitFor("the panel closed", () -> !GuildPanel.isViewVisible && GuildPanel.guildPopupWindow == null);
        assertFalse(GuildPanel.inAGuild);
    }

    /** A tap on a details tab's edit button, the new value typed over the old one and OK. */
    private void edit(int button, String old, String value) {
        // All three edit buttons open a dialog titled with the rename prompt. Its only EditText
        // holds the current value.
        tap(GuildPanel.guildView.findViewById(button));
        AlertDialog dialog = dialog(text(R.string.myclient_guild_rename_confirmation));
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        // The old value must be prefilled before it is replaced.
        assertEquals(old, input.getText().toString());
        input.setText(value);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void theDetailsEditsSendTheNewNameCallSignAndDescription() throws Exception {
        played();
        openGuild();
        // the name takes letters and spaces, 20 at most
        tap(GuildPanel.guildView.findViewById(R.id.game_guild_detailstab_button_edit_name));
        AlertDialog dialog = dialog(text(R.string.myclient_guild_rename_confirmation));
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("Iron 1");
        assertEquals("", input.getText().toString());
        input.setText("Iron Wolves of the Far North");
        assertEquals("Iron Wolves of the F", input.getText().toString());
        // Cancelling this first dialog sends nothing, so one guildEditName is sent in all.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);

        edit(R.id.game_guild_detailstab_button_edit_name, "Iron Wolves", "Iron Bears");
        // Each edit sends its own command with the new text, and the server's answer shows in
        // chat.
        sent("Hero@guildEditName|Iron Bears");
        chatShows("The guild is now named Iron Bears.");
        edit(R.id.game_guild_detailstab_button_edit_callsign, "IW", "IB");
        sent("Hero@guildEditTag|IB");
        chatShows("The guild call sign is now IB.");
        edit(R.id.game_guild_detailstab_button_edit_description, "Hunters of the north.", "Hunters of the south.");
        sent("Hero@guildEditDescription|Hunters of the south.");
        chatShows("The guild has a new description.");
        assertEquals(List.of("Hero@guildEditName|Iron Bears"), sentAll("guildEditName"));
    }

    /** Iron Wolves with Mira as the leader and Hero as a member. */
    private static final String MEMBER = "{name}-guildWindow@1|Iron Wolves|IW|Hunters of the north.|Weapons|3|Mira|2026-03-14 09:30:00"
            + "|-1|-1|-1|-1|-1|-1|Mira|Y|5|2026-03-14 09:30:00|{name}|Y|12|2026-04-02 18:00:00";

    @Test
    public void aMemberLeavesAfterConfirming() throws Exception {
        // The reply is set before played(), so the first guildWindow answer already makes Mira the
        // leader.
        server.reply("guildWindow", MEMBER);
        played();
        openGuild();
        guildTab(1);
        assertEquals(List.of("Mira 5 " + local("2026-03-14 09:30:00"), "Hero 12 " + local("2026-04-02 18:00:00")),
                members(R.id.window_guild_memberstab_member_member_table));
        // As a plain member, Hero gets the members tab without the leader's buttons.
        assertNull(GuildPanel.guildView.findViewById(R.id.window_guild_memberstab_leader_add_button));
        click(GuildPanel.guildView, R.id.window_guild_memberstab_member_leave_button);
        // No on the leave prompt sends nothing.
        click(dialog(text(R.string.myclient_guild_leave_confirmation)), AlertDialog.BUTTON_NEGATIVE);
        settled();
        assertTrue(sentAll("guildLeave").isEmpty());

        click(GuildPanel.guildView, R.id.window_guild_memberstab_member_leave_button);
        click(dialog(text(R.string.myclient_guild_leave_confirmation)), AlertDialog.BUTTON_POSITIVE);
        sent("Hero@guildLeave");
        chatShows("You left Iron Wolves.");
        // After leaving, the details tab shows the no-guild line.
        assertEquals(text(R.string.guildframe_noguild_text), tabLine());
        assertFalse(GuildPanel.inAGuild);
    }

    @Test
    public void aMemberLeavesFromTheListsOwnGuildRow() throws Exception {
        server.reply("guildWindow", MEMBER);
        // A one-guild list whose last field is M. Its action asks to leave rather than disband.
        server.reply("guildListWindow", "{name}-guildListWindow@1|IW|Iron Wolves|Weapons|3|Mira|2026-03-14 09:30:00|M");
        played();
        openGuild();
        guildTab(5);
        click(rows(R.id.window_guild_listtab_table, 1).getChildAt(0), R.id.game_guild_list_row_actions_value);
        click(dialog(text(R.string.myclient_guild_leave_confirmation)), AlertDialog.BUTTON_POSITIVE);
        sent("Hero@guildLeave");
        chatShows("You left Iron Wolves.");
        assertFalse(GuildPanel.inAGuild);
        // Once Hero has left, going back to tab 0 shows the no-guild line.
        guildTab(0);
        assertEquals(text(R.string.guildframe_noguild_text), tabLine());
    }

    @Test
    public void withoutAGuildTheTabsSayItAndTheListOffersToJoin() throws Exception {
        // Every guild request is answered with "none" except the list, which holds two other
        // guilds.
        server.reply("guildWindow", "{name}-guildWindow@none");
        server.reply("guildRequestsWindow", "{name}-guildRequestsWindow@none");
        server.reply("guildLevelWindow", "{name}-guildLevelWindow@none");
        server.reply("guildListWindow", "{name}-guildListWindow@2|SF|Stone Fists|Tradeskill|5|Mira|2025-11-02 10:00:00|N"
                + "|3|RH|Red Hand|Elemental|2|Ulf|2026-01-20 16:45:00|R");
        played();
        openGuild();
        String noGuild = text(R.string.guildframe_noguild_text);
        assertEquals(noGuild, tabLine());
        assertFalse(GuildPanel.inAGuild);
        guildTab(1);
        assertEquals(noGuild, tabLine());
        // The requests and level tabs still ask the server. Both show the requests tab's no-guild
        // line.
        for (int tab : new int[] {2, 3}) {
            guildTab(tab);
            sent("Hero@" + (tab == 2 ? "guildRequestsWindow" : "guildLevelWindow"));
            settled();
            assertEquals(text(R.string.guildframe_requests_noguild_text), tabLine());
        }

        guildTab(5);
        TableLayout list = rows(R.id.window_guild_listtab_table, 2);
        // With no guild, a row whose last field is N offers Join.
        assertEquals("Join", text(list.getChildAt(0), R.id.game_guild_list_row_actions_value));
        click(list.getChildAt(0), R.id.game_guild_list_row_actions_value);
        // Joining sends the guild's name.
        sent("Hero@guildJoin|Stone Fists");
        chatShows("You asked to join Stone Fists.");

        // An empty list answer replaces the table with the no-guilds line.
        server.reply("guildListWindow", "{name}-guildListWindow@none");
        guildTab(0);
        guildTab(5);
        waitFor("no guilds", () -> text(R.string.guildframe_list_noguilds_text).equals(tabLine()));
    }

    // ---- guild creation

    private static View form(int id) {
        // Reads the guild creation form's current view from its static field.
        return GuildCreatePanel.guildCreateView.findViewById(id);
    }

    private void openForm() throws Exception {
        played();
        // Using a GuildCreate item from the backpack opens the creation form.
        server.send("Hero-useBackpackItem@true|GuildCreate");
        // The faction spinner's adapter is filled after opening, so the wait covers it.
        waitFor("the guild form", () -> GuildCreatePanel.guildCreatePopupWindow != null && GuildCreatePanel.guildCreatePopupWindow.isShowing()
                && ((Spinner) form(R.id.game_guild_create_faction_spinner)).getAdapter() != null);
        assertTrue(GuildCreatePanel.isViewVisible);
    }

    @Test
    public void aGuildCreationItemOpensTheFormAndItsSubmitFoundsTheGuild() throws Exception {
        openForm();
        Spinner faction = (Spinner) form(R.id.game_guild_create_faction_spinner);
        // The factions are listed in this order, so item 1 is Tradeskill.
        assertEquals(List.of("Weapons", "Tradeskill", "Elemental"), List.of(faction.getAdapter().getItem(0), faction.getAdapter().getItem(1),
                faction.getAdapter().getItem(2)));
        ((EditText) form(R.id.game_guild_create_name_editText)).setText("Iron Wolves");
        ((EditText) form(R.id.game_guild_create_call_sign_editText)).setText("IW");
        ((EditText) form(R.id.game_guild_create_description_editText)).setText("Hunters of the north.");
        // The looper is idled so the spinner's selection listener runs before the submit.
        faction.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(form(R.id.game_guild_create_submit_button));
        // The fields go out as name, call sign, description and faction, separated by '|'.
        sent("Hero@guildCreate|Iron Wolves|IW|Hunters of the north.|Tradeskill");
        chatShows("Hero founded the guild Iron Wolves.");
        // After the founding answer the form closes and its popup reference is cleared.
        waitFor("the form closed", () -> !GuildCreatePanel.isViewVisible && GuildCreatePanel.guildCreatePopupWindow == null);
    }

    @Test
    public void eachCheckOfTheFormToastsItsMessageAndARefusedNameIsTold() throws Exception {
        openForm();
        EditText name = (EditText) form(R.id.game_guild_create_name_editText);
        EditText sign = (EditText) form(R.id.game_guild_create_call_sign_editText);
        EditText description = (EditText) form(R.id.game_guild_create_description_editText);
        View submit = form(R.id.game_guild_create_submit_button);
        // The checks run in order, and each toast names the first unmet rule. An empty name comes
        // first.
        assertEquals(text(R.string.guildcreateframe_failure_noname_text), toastOf(submit));
        name.setText("Iro");
        // Three letters is too short.
        assertEquals(text(R.string.guildcreateframe_failure_nameshort_text), toastOf(submit));
        name.setText("Iron  Wolves");
        // Two spaces in a row pass the filter but fail the letters-and-spaces check on submit.
        assertEquals(text(R.string.guildcreateframe_failure_namealphaonly_text), toastOf(submit));
        // the fields' filters let no other letters in, and no more than fit
        name.setText("Iron1");
        // A digit makes the filter refuse the whole text. Longer text is cut to 20 characters.
        assertEquals("", name.getText().toString());
        name.setText("Iron Wolves of the Far North");
        assertEquals("Iron Wolves of the F", name.getText().toString());
        name.setText("Stone Fists");
        assertEquals(text(R.string.guildcreateframe_failure_nocallsign_text), toastOf(submit));
        sign.setText("S F");
        // A space is not allowed in the call sign, and the call sign is cut to 4 characters.
        assertEquals("", sign.getText().toString());
        sign.setText("SFIST");
        assertEquals("SFIS", sign.getText().toString());
        sign.setText("SF");
        assertEquals(text(R.string.guildcreateframe_failure_nodescription_text), toastOf(submit));
        description.setText("Fists!");
        // '!' makes the description filter refuse the text.
        assertEquals("", description.getText().toString());
        description.setText("a".repeat(201));
        // 201 characters pass the filter but fail the length check on submit.
        assertEquals(text(R.string.guildcreateframe_failure_descriptionlong_text), toastOf(submit));
        settled();
        // None of the failed checks sent a guildCreate.
        assertTrue(sentAll("guildCreate").isEmpty());

        description.setText("Stone fists.");
        tap(submit);
        // The faction was left untouched, so the first one, Weapons, is sent.
        sent("Hero@guildCreate|Stone Fists|SF|Stone fists.|Weapons");
        // The server's refusal of the name shows in chat. The form closes after the answer even
        // so.
        chatShows(text(R.string.gmdevcontrolframe_names_changeguild_error_exists));
        waitFor("the form closed", () -> !GuildCreatePanel.isViewVisible && GuildCreatePanel.guildCreatePopupWindow == null);
    }
}
