/*
 * Covers the mailbox, the quest list with its details and dailies, NPC dialogs and the bestiary,
 * each driven by taps in the game and answers from the test server. The panels keep their tabs,
 * selections and popup windows in static fields, so firstTabs resets them before every test,
 * closedQuests stops the daily countdown after it, and the helpers read the views straight from
 * those fields. Small helpers flatten a view tree into its non-empty texts, pick the rows of a
 * table by a child id and read one column, which the tests compare against whole expected lists.
 * Times are written in UTC and converted by local, so the expected strings match the device's
 * zone.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.BitmapStore;
import com.melvezo.windows.BestiaryPanel;
import com.melvezo.windows.DialogPanel;
import com.melvezo.windows.MailboxPanel;
import com.melvezo.windows.PopupMailboxDetailsPanel;
import com.melvezo.windows.PopupQuestDetailsPanel;
import com.melvezo.windows.QuestsPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * The mailbox and its mail, the quests and dailies, an NPC's dialogs and the bestiary (the replies file's mailbox at 90,51,
 * quests 7 and 3, Warden Hale's dialogs and the bestiary).
 */
public class MailQuestsTest extends AppTest {
    /**
     * Asset paths whose bitmaps are compared with assertSame, so each view must show the very
     * instance BitmapStore returns for that path.
     */
    private static final String GOBLIN = "res/images/monster/monster_goblin.png";
    private static final String BANKER = "res/images/npc/npc_banker.png";
    private static final String GOBLIN_HUNT = "res/images/quests/quests_goblin_hunt.png";
    /** Warden Hale stands at 87,48. */
    private static final String WARDEN = "Hero-updateEntityLocations@mobs|0|npcs|1|87,48|21|banker.png|Warden Hale|100,100|N|15"
            + "|loot|0|tradeskills|0|corpses|0|plantings|0";

    @Before
    public void firstTabs() {
        // the panels keep their tabs, selections and unlocks in static fields, which outlive one test here
        MailboxPanel.currentMailboxTab = 0;
        // Selections use -1 for none, since 0 would be a real first row.
        MailboxPanel.mailboxSelectedNumber = -1;
        QuestsPanel.currentQuestsTab = 0;
        QuestsPanel.currentDailyQuestsTab = 0;
        QuestsPanel.activeQuestSelectedNumber = -1;
        QuestsPanel.completedQuestSelectedNumber = -1;
        // detailsQuestId of -1 means no quest's details were loaded, so a questMessage cannot
        // match a quest left over from an earlier test.
        QuestsPanel.detailsQuestId = -1;
        BestiaryPanel.currentBestiaryTab = 0;
        // The chained assignment sets all three unlock flags to false.
        BestiaryPanel.bestiaryMobUnlocked = BestiaryPanel.bestiaryNPCUnlocked = BestiaryPanel.bestiaryFactionUnlocked = false;
    }

    @After
    public void closedQuests() {
        // the daily tab's countdown timer stops at its next tick once the panel is no longer shown
        QuestsPanel.isViewVisible = false;
    }

    private static void chatShows(String line) {
        // chat() is a collection of lines, so contains needs a whole line equal to the text, not a
        // part of one.
        waitFor("chat line \"" + line + "\"", () -> chat().contains(line));
    }

    /** A UTC time as the panels show it, in the device's zone. */
    private static String local(String utc) throws Exception {
        // The string is parsed as UTC and formatted in the short date and time style of the
        // default locale and zone, so a UTC midnight shows as 02:00 in a zone two hours ahead; an
        // unparsable string throws ParseException, hence throws Exception.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(format.parse(utc));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a view shows, depth first (empty ones left out). */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Empty texts are skipped so spacer views do not shift positions in the expected lists;
        // buttons are TextViews, so their labels are included.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            // A group's children are visited in index order, each fully before the next, so the
            // list reads in layout order.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    /** The rows of a table: its children that hold a view with the given id. */
    private static List<View> rows(View table, int id) {
        List<View> rows = new ArrayList<>();
        // Only direct children are scanned; a header or message row without the id is left out, so
        // the result holds data rows only.
        for (int i = 0; i < ((ViewGroup) table).getChildCount(); i++) {
            View row = ((ViewGroup) table).getChildAt(i);
            if (row.findViewById(id) != null) rows.add(row);
        }
        return rows;
    }

    /** The texts of one column of a table. */
    private static List<String> column(View table, int id) {
        // Each cell is cast to TextView by text, so the id must name a text view.
        return rows(table, id).stream().map(row -> text(row, id)).collect(Collectors.toList());
    }

    private static Bitmap shows(View image) {
        // Throws ClassCastException if the image is not backed by a BitmapDrawable, and
        // NullPointerException if it has no drawable.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static Bitmap missingArt() {
        return BitmapStore.get().getBitmap("res/images/gui/gui_missing_art.png");
    }

    private static boolean showing(PopupWindow window) {
        // A popup field is null until its panel is first opened, hence the null check.
        return window != null && window.isShowing();
    }

    private static void select(View root, int tabs, int index) {
        ((TabLayout) root.findViewById(tabs)).getTabAt(index).view.performClick();
        // Idling the main looper runs the tab-selection work the click posted, so the next read
        // sees the new tab's content.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // mail

    private static View mails() {
        return MailboxPanel.mailboxView.findViewById(R.id.game_mailbox_table);
    }

    private void openMailbox() {
        // The mailbox square is double-tapped; the wait needs two rows with an Open button, one
        // for each mail in the reply.
        tapSquare(90, 51);
        sent("Hero@doubleClickOnMap|90,51");
        waitFor("the mailbox", () -> showing(MailboxPanel.mailboxPopupWindow) && rows(mails(), R.id.game_mailbox_row_open_button).size() == 2);
    }

    private static View mail() {
        return PopupMailboxDetailsPanel.popupMailboxDetailsView;
    }

    private static void opened(int row, String subject) {
        // row indexes data rows in list order, so 0 is the first mail shown.
        rows(mails(), R.id.game_mailbox_row_open_button).get(row).findViewById(R.id.game_mailbox_row_open_button).performClick();
        // The subject must match too, so a details window still showing another mail does not
        // satisfy the wait.
        waitFor("mail \"" + subject + "\"", () -> showing(PopupMailboxDetailsPanel.popupMailboxDetailsPopupWindow)
                && subject.equals(text(mail(), R.id.window_popup_mailboxdetails_subject)));
    }

    private static List<View> gifts() {
        return rows(mail().findViewById(R.id.window_popup_mailboxdetails_gives_table), R.id.window_popup_mailboxdetails_gives_row_claim);
    }

    @Test
    public void aDoubleTapOnTheMailboxListsTheMailAndAnOpenedPackageShowsItsGiftsOfWhichAClaimedOneShowsTaken() throws Exception {
        played();
        openMailbox();
        // The mails are listed newest first, and the times column follows the same order.
        assertEquals(List.of("A gift from Mira", "Welcome to the sands"), column(mails(), R.id.game_mailbox_row_subject_value));
        assertEquals(List.of(local("2026-12-10 08:30:00"), local("2026-12-01 12:00:00")), column(mails(), R.id.game_mailbox_row_receivedate_value));
        assertEquals(List.of("Open", "Open"), column(mails(), R.id.game_mailbox_row_open_button));

        // Open: mailDetails of the mail, and the details show its sender, subject, time, body and gifts
        opened(0, "A gift from Mira");
        // Opening sends mailDetails with the mail's id, 101 for the first row here.
        sent("Hero@mailDetails|101");
        assertEquals("Mira", text(mail(), R.id.window_popup_mailboxdetails_sender_text));
        assertEquals(local("2026-12-10 08:30:00"), text(mail(), R.id.window_popup_mailboxdetails_datetime_text));
        assertEquals("Stay warm out there.", text(mail(), R.id.window_popup_mailboxdetails_body_text));
        // With gifts present, the no-gifts text is hidden.
        assertEquals(View.GONE, mail().findViewById(R.id.window_popup_mailboxdetails_nogives_text).getVisibility());
        List<View> gifts = gifts();
        assertEquals(List.of("Iron Sword", "Health Potion"), gifts.stream().map(row -> text(row, R.id.window_popup_mailboxdetails_gives_row_name))
                .collect(Collectors.toList()));
        assertEquals("1", text(gifts.get(0), R.id.window_popup_mailboxdetails_gives_row_quantity));
        assertEquals("3", text(gifts.get(1), R.id.window_popup_mailboxdetails_gives_row_quantity));
        // SWORD and POTION come from AppTest; each gift row's icon is the bitmap for its own item.
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(gifts.get(0).findViewById(R.id.window_popup_mailboxdetails_gives_row_icon_imageview)));
        assertSame(BitmapStore.get().getBitmap(POTION), shows(gifts.get(1).findViewById(R.id.window_popup_mailboxdetails_gives_row_icon_imageview)));
        // the sword is still to claim; the potions were taken
        Button sword = gifts.get(0).findViewById(R.id.window_popup_mailboxdetails_gives_row_claim);
        Button potions = gifts.get(1).findViewById(R.id.window_popup_mailboxdetails_gives_row_claim);
        // A gift still to claim shows Claim and is enabled; one already taken shows Claimed and is
        // disabled.
        assertEquals("Claim", sword.getText().toString());
        assertTrue(sword.isEnabled());
        assertEquals("Claimed", potions.getText().toString());
        assertFalse(potions.isEnabled());

        // Claim: mailClaimGift of the mail and the slot; the reply tells what was claimed and the mail shows it taken
        sword.performClick();
        // The claim names the mail id and the gift's slot, 0 for the first row.
        sent("Hero@mailClaimGift|101|0");
        chatShows("You claimed 1 Iron Sword.");
        // gifts() is read afresh on each check, and the emptiness test keeps get(0) from throwing
        // while no rows are shown.
        waitFor("the sword taken", () -> !gifts().isEmpty()
                && "Claimed".equals(text(gifts().get(0), R.id.window_popup_mailboxdetails_gives_row_claim)));
        assertFalse(gifts().get(0).findViewById(R.id.window_popup_mailboxdetails_gives_row_claim).isEnabled());
    }

    @Test
    public void aLetterSaysItHasNoGiftsARefusedClaimSaysNothingAndAnEmptyMailboxSaysItHasNoMail() throws Exception {
        played();
        openMailbox();
        opened(1, "Welcome to the sands");
        // The second row is mail 102.
        sent("Hero@mailDetails|102");
        assertEquals("Game Master", text(mail(), R.id.window_popup_mailboxdetails_sender_text));
        assertEquals("Mind the goblins east of town.", text(mail(), R.id.window_popup_mailboxdetails_body_text));
        assertEquals(local("2026-12-01 12:00:00"), text(mail(), R.id.window_popup_mailboxdetails_datetime_text));
        // Without gifts, the no-gifts text shows and the gifts table is GONE.
        assertEquals(View.VISIBLE, mail().findViewById(R.id.window_popup_mailboxdetails_nogives_text).getVisibility());
        assertEquals(View.GONE, mail().findViewById(R.id.window_popup_mailboxdetails_gives_table).getVisibility());

        // only a claim that succeeded is told
        server.send("Hero-mailClaimGift@false|1|Iron Sword");
        // A claim reply whose first field is false must not add a line; with nothing to wait for,
        // the chat is checked once after settled().
        settled();
        assertTrue(chat().stream().noneMatch(line -> line.startsWith("You claimed")));

        // the mailbox repaints with what the next list holds: nothing
        server.send("Hero-mailboxWindow@0");
        // A mailbox reply with 0 mails rebuilds the table without rows.
        waitFor("the empty mailbox", () -> rows(mails(), R.id.game_mailbox_row_open_button).isEmpty());
        // The whole table's text is just the no-mail message, so no old row survives.
        assertEquals(List.of("You have no mail."), texts(mails()));
    }

    // quests

    private GameActivity playedWithQuests() {
        // Stored before played() so the game bar shows the Quests button.
        prefs().edit().putBoolean(text(R.string.pref_userinterface_quests_favorite_key), true).commit();
        return played();
    }

    private static View quests() {
        return QuestsPanel.questsView.findViewById(R.id.game_quests_table);
    }

    private void openQuests() {
        View button = GameActivity.gameui.findViewById(R.id.gameui_quests_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(button);
        sent("Hero@questsWindow");
        // The active tab opens first and must list exactly one quest.
        waitFor("the quests", () -> showing(QuestsPanel.questsPopupWindow) && rows(quests(), R.id.game_quests_active_row_details_button).size() == 1);
    }

    private static View details() {
        return PopupQuestDetailsPanel.popupQuestDetailsView;
    }

    private static void detailsOf(View row, int button, String name) {
        row.findViewById(button).performClick();
        // The quest's name must be in the details, so a window still showing other details does
        // not pass.
        waitFor("the details of " + name, () -> showing(PopupQuestDetailsPanel.popupQuestDetailsPopupWindow)
                && name.equals(text(details(), R.id.window_popup_questdetails_quest_name)));
    }

    private static List<String> detailsColumn(int table, int id) {
        return column(details().findViewById(table), id);
    }

    /** What the daily tab shows of the selected daily: its tasks, rewards and Complete button or Completed label. */
    private static View daily() {
        return QuestsPanel.questsView.findViewById(R.id.game_quests_daily_quests_content);
    }

    @Test
    public void theQuestsButtonListsTheActiveCompletedAndMissedQuestsAndAQuestsDetailsShowItsTasksAndRewards() throws Exception {
        playedWithQuests();
        openQuests();
        View active = rows(quests(), R.id.game_quests_active_row_details_button).get(0);
        assertEquals("Goblin Hunt", text(active, R.id.game_quests_active_row_name_value));
        // The row shows progress as a whole percent.
        assertEquals("60%", text(active, R.id.game_quests_active_row_completed_percent_value));
        // the quest's image (a placeholder of the stand-in's game data)
        assertSame(BitmapStore.get().getBitmap(GOBLIN_HUNT), shows(active.findViewById(R.id.game_quests_active_row_icon_imageview)));

        // Details: questDetails of the quest
        detailsOf(active, R.id.game_quests_active_row_details_button, "Goblin Hunt");
        // Details are asked for by quest id, 7 here.
        sent("Hero@questDetails|7");
        assertSame(BitmapStore.get().getBitmap(GOBLIN_HUNT), shows(details().findViewById(R.id.window_popup_questdetails_quest_imageview)));
        // The accepted time is converted from UTC like all the others.
        assertEquals(local("2026-12-15 09:00:00"), text(details(), R.id.window_popup_questdetails_accepted_text));
        // what the quest gives to start with
        assertEquals(List.of("Health Potion"), detailsColumn(R.id.window_popup_questdetails_gives_table, R.id.window_popup_questdetails_gives_row_name));
        assertEquals(List.of("2"), detailsColumn(R.id.window_popup_questdetails_gives_table, R.id.window_popup_questdetails_gives_row_quantity));
        // the tasks: kills with their count, the NPC to talk to with the dialog's name, the book by its name
        assertEquals(List.of("Kill", "Talk", "Read"), detailsColumn(R.id.window_popup_questdetails_tasks_table, R.id.window_popup_questdetails_tasks_row_type));
        // A kill task shows have/required in parentheses, a talk task the NPC and the dialog name,
        // a read task the book's name.
        assertEquals(List.of("Goblin(6/10)", "Warden Hale: The goblin camp", "Signpost"),
                detailsColumn(R.id.window_popup_questdetails_tasks_table, R.id.window_popup_questdetails_tasks_row_name));
        // the rewards and the experience
        assertEquals(View.GONE, details().findViewById(R.id.window_popup_questdetails_norewards_text).getVisibility());
        assertEquals(List.of("Iron Sword", "Gold coins"),
                detailsColumn(R.id.window_popup_questdetails_rewards_table, R.id.window_popup_questdetails_rewards_row_name));
        // Quantities are grouped by thousands, so 1500 shows as "1,500".
        assertEquals(List.of("1", "1,500"), detailsColumn(R.id.window_popup_questdetails_rewards_table, R.id.window_popup_questdetails_rewards_row_quantity));
        assertSame(BitmapStore.get().getBitmap(SWORD), shows(rows(details().findViewById(R.id.window_popup_questdetails_rewards_table),
                R.id.window_popup_questdetails_rewards_row_name).get(0).findViewById(R.id.window_popup_questdetails_rewards_row_icon_imageview)));
        // Experience is grouped the same way and followed by its skill in parentheses.
        assertEquals("2,500 (Combat)", text(details(), R.id.window_popup_questdetails_exp_text));
        // under way: its progress, and no duration
        assertEquals("Progress:", text(details(), R.id.window_popup_questdetails_progressorcompleted_label));
        // The details show one decimal, "60.0%", where the row showed "60%".
        assertEquals("60.0%", text(details(), R.id.window_popup_questdetails_progressorcompleted_text));
        assertEquals(View.GONE, details().findViewById(R.id.window_popup_questdetails_duration_text).getVisibility());

        // the completed quests, with the date each was done
        select(QuestsPanel.questsView, R.id.game_quests_tablayout, 1);
        // Index 1 of the main tabs is the completed list; 2 is the missed quests and 3 the
        // dailies.
        assertEquals(List.of("The Lost Ring"), column(quests(), R.id.game_quests_completed_row_name_value));
        assertEquals(List.of(local("2026-12-05 10:00:00")), column(quests(), R.id.game_quests_completed_row_completed_date_value));
        // the missed quests, with their level and the NPC that gives them
        select(QuestsPanel.questsView, R.id.game_quests_tablayout, 2);
        List<View> missed = rows(quests(), R.id.game_quests_missed_row_name_value);
        assertEquals(1, missed.size());
        assertEquals(List.of("The Old Map", "5", "Banker"), List.of(text(missed.get(0), R.id.game_quests_missed_row_name_value),
                text(missed.get(0), R.id.game_quests_missed_row_level_value), text(missed.get(0), R.id.game_quests_missed_row_npcname_value)));
        // The missed quest's NPC icon is the banker bitmap.
        assertSame(BitmapStore.get().getBitmap(BANKER), shows(missed.get(0).findViewById(R.id.game_quests_missed_row_npcicon_imageview)));
    }

    @Test
    public void theDailyTabShowsTheDaysStatsAndEachDailyAndADoneDailyIsTurnedIn() throws Exception {
        playedWithQuests();
        openQuests();
        select(QuestsPanel.questsView, R.id.game_quests_tablayout, 3);
        // The daily stats are read from the whole quests view, not from daily().
        View stats = QuestsPanel.questsView;
        // In order: current streak, best streak, total completed and prize multiplier.
        assertEquals(List.of("2", "5", "14", "1.5"), List.of(text(stats, R.id.window_quests_daily_stats_currentstreak_value),
                text(stats, R.id.window_quests_daily_stats_beststreak_value), text(stats, R.id.window_quests_daily_stats_totalcomplete_value),
                text(stats, R.id.window_quests_daily_stats_prizemultiplier_value)));
        // In order: the day's start, its end and the last completion.
        assertEquals(List.of(local("2026-12-17 00:00:00"), local("2026-12-18 00:00:00"), local("2026-12-16 20:00:00")),
                List.of(text(stats, R.id.window_quests_daily_stats_startdate_value), text(stats, R.id.window_quests_daily_stats_enddate_value),
                        text(stats, R.id.window_quests_daily_stats_lastdate_value)));
        // 18 of the day's 24 hours are left, counting down
        assertTrue(text(stats, R.id.window_quests_daily_stats_dailytimeleft_textview),
                text(stats, R.id.window_quests_daily_stats_dailytimeleft_textview).matches("1[78] hours \\d+ minutes \\d+ seconds"));

        // daily 1: its goblins are killed, so it can be turned in; the rewards are named by their kind
        assertEquals(List.of("Tasks", "Kill: Goblin (10/10)", "Rewards", " Item: Health Potion", " (3)", " Experience", " (500)", "Complete"),
                texts(daily()));
        // find returns the first Button in the daily content, which is the Complete button.
        Button complete = find(daily(), Button.class);
        assertTrue(complete.isEnabled());
        complete.performClick();
        // Dailies are sent by zero-based index, so daily 1 is 0.
        sent("Hero@dailyQuestComplete|0");
        // The reply names the daily by its 1-based number together with the 1.5 multiplier.
        chatShows("Daily 1 turned in: rewards x1.5.");
        // the quests again: daily 1 is turned in and the streak is 3
        waitFor("daily 1 turned in", () -> texts(daily()).contains("Completed"));
        // After the reload the button is replaced by a Completed label, while every other text
        // stays the same.
        assertEquals(List.of("Tasks", "Kill: Goblin (10/10)", "Rewards", " Item: Health Potion", " (3)", " Experience", " (500)", "Completed"),
                texts(daily()));
        // The streak goes from 2 to 3.
        assertEquals("3", text(QuestsPanel.questsView, R.id.window_quests_daily_stats_currentstreak_value));

        // daily 2 is under way and daily 3 locked: neither can be turned in
        select(QuestsPanel.questsView, R.id.window_quests_daily_quests_tablayout, 1);
        // Daily 2 is under way at 3 of 8, so its button is present but disabled.
        assertEquals(List.of("Tasks", "Gather: Iron ore (3/8)", "Rewards", " Gold coins", " (200)", "Complete"), texts(daily()));
        assertFalse(find(daily(), Button.class).isEnabled());
        select(QuestsPanel.questsView, R.id.window_quests_daily_quests_tablayout, 2);
        // Daily 3 is locked and likewise has a disabled button.
        assertEquals(List.of("Tasks", "Kill: Goblin (0/20)", "Rewards", " Weapon: Iron Sword", " (1)", "Complete"), texts(daily()));
        assertFalse(find(daily(), Button.class).isEnabled());
    }

    /** A quests reply without quests whose day runs from start to end and is now at now, with three empty dailies. */
    private static String day(String start, String now, String end) {
        // start, now and end fill the day's three time fields, and the three trailing
        // true|false|0|0 groups are the three empty dailies.
        return "{name}-questsWindow@active|0|completed|0|missed|0|daily|" + start + "|" + now + "|" + end + "|5|2|14|2026-12-16 20:00:00|1.5|3"
                + "|true|false|0|0|true|false|0|0|true|false|0|0";
    }

    @Test
    public void whenTheDaysCountdownRunsOutThePanelAsksForTheQuestsAgain() throws Exception {
        playedWithQuests();
        // now is one second before end, so the countdown reaches zero about a second after the
        // daily tab is shown.
        server.reply("questsWindow", day("2026-12-17 00:00:00", "2026-12-17 23:59:59", "2026-12-18 00:00:00"));
        tap(GameActivity.gameui.findViewById(R.id.gameui_quests_button));
        waitFor("the quests", () -> showing(QuestsPanel.questsPopupWindow));
        // the next day's quests
        server.reply("questsWindow", day("2026-12-18 00:00:00", "2026-12-18 00:00:00", "2026-12-19 00:00:00"));
        // The next day's reply is set before the daily tab is selected, so it is in place when the
        // countdown asks again.
        select(QuestsPanel.questsView, R.id.game_quests_tablayout, 3);
        // Exactly two questsWindow requests: the one from the button and the one from the
        // countdown.
        waitFor("the refresh", () -> server.received().stream().filter("Hero@questsWindow"::equals).count() == 2);
        String nextDay = local("2026-12-18 00:00:00");
        waitFor("the next day", () -> nextDay.equals(text(QuestsPanel.questsView, R.id.window_quests_daily_stats_startdate_value)));
        assertEquals(local("2026-12-19 00:00:00"), text(QuestsPanel.questsView, R.id.window_quests_daily_stats_enddate_value));
    }

    @Test
    public void aCompletedQuestsDetailsShowWhenAndHowLongAndAMessageAboutTheQuestShownRefreshesIt() throws Exception {
        playedWithQuests();
        openQuests();
        select(QuestsPanel.questsView, R.id.game_quests_tablayout, 1);
        detailsOf(rows(quests(), R.id.game_quests_completed_row_details_button).get(0), R.id.game_quests_completed_row_details_button, "The Lost Ring");
        // The completed quest is asked for by its id, 3.
        sent("Hero@questDetails|3");
        // no gives and no rewards; the done gather task shows its full amount
        assertEquals(View.VISIBLE, details().findViewById(R.id.window_popup_questdetails_nogives_text).getVisibility());
        assertEquals(View.VISIBLE, details().findViewById(R.id.window_popup_questdetails_norewards_text).getVisibility());
        // A done gather task shows its full amount, 1 of 1.
        assertEquals(List.of("Lost ring(1/1)"), detailsColumn(R.id.window_popup_questdetails_tasks_table, R.id.window_popup_questdetails_tasks_row_name));
        // completed on 5 December, 4 days and 2 hours after it was accepted
        assertEquals("Completed:", text(details(), R.id.window_popup_questdetails_progressorcompleted_label));
        assertEquals(local("2026-12-05 10:00:00"), text(details(), R.id.window_popup_questdetails_progressorcompleted_text));
        assertEquals(View.VISIBLE, details().findViewById(R.id.window_popup_questdetails_duration_text).getVisibility());
        // Accepted to completed is 4 days and 2 hours, shown as days, hours, minutes and seconds.
        assertEquals("4d, 2h, 0m, 0s", text(details(), R.id.window_popup_questdetails_duration_text));

        // questMessage: each line in chat, a book or dialog by its name; one about quest 3, whose details were the last
        // loaded, asks for the quests and those details again, one about another quest does not
        int before = server.received().size();
        // The count taken just before makes the check below see only what these messages cause;
        // the two messages are split by |, each starts with its quest id and message key, and
        // -[KEY]=value pairs fill the text, so book 1 appears by its name and the progress line as
        // have/required.
        server.send("Hero-questMessage@3-quest_message_read-[BOOK_NAME]=1|5-quest_message_progress-[TASK_NAME]=Goblin-[HAVE]=7-[REQUIRED]=10");
        chatShows("You read the Signpost.");
        chatShows("Goblin: 7/10");
        sent("Hero@questDetails|3");
        settled();
        // Only quest 3's message causes requests, one quest list and one details of 3; the quest 5
        // message adds none.
        assertEquals(List.of("Hero@questsWindow", "Hero@questDetails|3"), server.received().subList(before, server.received().size()).stream()
                .filter(message -> message.startsWith("Hero@quest")).collect(Collectors.toList()));
        // the daily reset and a loot message are told in chat
        server.send("Hero-dailyQuestReset@true");
        // The loot message's AMOUNT and MOB_NAME fill in the gold line.
        server.send("Hero-lootMessage@loot_message_gold-[AMOUNT]=25-[MOB_NAME]=Goblin");
        chatShows("Daily quests have been reset.");
        chatShows("You looted 25 gold from the Goblin.");
    }

    // NPC dialogs

    private static View dialog() {
        return DialogPanel.dialogView.findViewById(R.id.game_dialog_content_linearlayout);
    }

    private static String dialogTitle() {
        return text(DialogPanel.dialogView, R.id.game_dialog_subtitle_text);
    }

    /** Warden Hale comes; a tap on him opens his dialog with its offers. */
    private void talkToWarden(int offers) throws Exception {
        // WARDEN puts the NPC on the map square that is tapped next.
        server.send(WARDEN);
        settled();
        tapSquare(87, 48);
        sent("Hero@doubleClickOnMap|87,48");
        // The child count equals the number of offers, so the wait passes only once the offers are
        // built.
        waitFor("the warden's dialog", () -> showing(DialogPanel.dialogPopupWindow) && ((ViewGroup) dialog()).getChildCount() == offers);
    }

    /** A tap on the dialog's button with the given text. */
    private static void press(String label) {
        List<Button> buttons = new ArrayList<>();
        collect(dialog(), buttons);
        // The first button with exactly this label is clicked; orElseThrow throws
        // NoSuchElementException if none matches, failing the test there.
        Button button = buttons.stream().filter(b -> b.getText().toString().equals(label)).findFirst().orElseThrow();
        button.performClick();
        // Idling the main looper runs the work the click posted before the next read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View root, List<Button> buttons) {
        // Buttons are collected in depth-first layout order.
        if (root instanceof Button) buttons.add((Button) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), buttons);
        }
    }

    private static boolean dialogClosed() {
        // Closed means both hidden and its window field cleared to null.
        return !DialogPanel.isViewVisible && DialogPanel.dialogPopupWindow == null;
    }

    @Test
    public void aTapOnTheNpcOpensItsDialogWhoseQuestIsTalkedThroughAndAccepted() throws Exception {
        played();
        talkToWarden(3);
        assertEquals("Warden Hale", dialogTitle());
        // the offers, one of them above Hero's level 12
        assertEquals(List.of("The goblin camp", "News from the camp", "The deep mines (minimum level 20)"), texts(dialog()));
        // The offer above the character's level is shown but disabled, while the first offer stays
        // enabled.
        assertFalse(((ViewGroup) dialog()).getChildAt(2).isEnabled());
        assertTrue(((ViewGroup) dialog()).getChildAt(0).isEnabled());

        // the first: the warden's line with his name and image and Hero's answer, up to the separator
        press("The goblin camp");
        assertEquals("The goblin camp", dialogTitle());
        assertEquals(List.of("Warden Hale", "Goblins raid the east road, Hero.", "Hero", "How can I help, Warden Hale?", "Go on"), texts(dialog()));
        assertSame(BitmapStore.get().getBitmap(BANKER), shows(dialog().findViewById(R.id.window_dialog_npc_icon_imageview)));
        press("Go on");
        // Go on appends the next step under the earlier lines, and its own button stays.
        assertEquals(List.of("Warden Hale", "Goblins raid the east road, Hero.", "Hero", "How can I help, Warden Hale?", "Go on",
                "Warden Hale", "Drive ten of them off.", "Accept", "Reject"), texts(dialog()));

        // Accept: questAccept of the dialog; the dialog closes and the reply is told
        press("Accept");
        // Accept sends questAccept with dialog id 5 and closes the dialog.
        sent("Hero@questAccept|5");
        assertTrue(dialogClosed());
        chatShows("Quest accepted: The goblin camp.");
    }

    @Test
    public void rejectingAQuestAndContinuingADialogSendTheirIdsAndTheRepliesShow() throws Exception {
        played();
        talkToWarden(3);
        press("The goblin camp");
        press("Go on");
        press("Reject");
        sent("Hero@questReject|5");
        assertTrue(dialogClosed());
        chatShows("Quest declined: The goblin camp.");
        // Reject never also sends an accept.
        assertFalse(server.received().contains("Hero@questAccept|5"));

        // Continue: questProceed; the reply tells the task done and the warden's dialog comes again without it
        tapSquare(87, 48);
        // After a reject, all three offers are still offered.
        waitFor("the warden's dialog", () -> showing(DialogPanel.dialogPopupWindow) && ((ViewGroup) dialog()).getChildCount() == 3);
        press("News from the camp");
        assertEquals(List.of("Warden Hale", "You are back, Hero. What did you see?", "Continue"), texts(dialog()));
        press("Continue");
        // Continue sends questProceed with dialog id 6.
        sent("Hero@questProceed|6");
        chatShows("Task done: News from the camp.");
        // The finished dialog is left out, so two offers remain.
        waitFor("the dialog again", () -> showing(DialogPanel.dialogPopupWindow) && ((ViewGroup) dialog()).getChildCount() == 2);
        assertEquals(List.of("The goblin camp", "The deep mines (minimum level 20)"), texts(dialog()));
    }

    @Test
    public void aSpokenDialogIsToldInChatWithoutThePanelAndADialogWithTooFewFieldsIsDropped() throws Exception {
        played();
        // The double tap's reply is a dialog the client tells in chat rather than opening the
        // panel.
        server.reply("doubleClickOnMap|87,48", "{name}-dialogWindow@1|Warden Hale|banker.png|12|1|S|9");
        server.send(WARDEN);
        settled();
        tapSquare(87, 48);
        sent("Hero@doubleClickOnMap|87,48");
        chatShows("The warden is busy.");
        assertFalse(DialogPanel.isViewVisible);
        // two dialogs named, one given
        server.send("Hero-dialogWindow@2|Warden Hale|banker.png|12|1|Q|5");
        settled();
        // The message names two dialogs but gives fields for one; it is dropped without opening
        // the panel or creating its window.
        assertFalse(DialogPanel.isViewVisible);
        assertNull(DialogPanel.dialogPopupWindow);
    }

    // bestiary

    private static View bestiary() {
        return BestiaryPanel.bestiaryView.findViewById(R.id.game_bestiary_table);
    }

    private static List<View> icons(int id) {
        // The icon view with the given id from each row that holds one.
        return rows(bestiary(), id).stream().map(row -> (View) row.findViewById(id)).collect(Collectors.toList());
    }

    @Test
    public void theBestiaryButtonShowsTheMonstersNpcsAndFactionsMetWithTheirCountsAndShards() throws Exception {
        prefs().edit().putBoolean(text(R.string.pref_userinterface_bestiary_favorite_key), true).commit();
        played();
        View button = GameActivity.gameui.findViewById(R.id.gameui_bestiary_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(button);
        sent("Hero@bestiaryWindow");
        // Two monster rows must be shown before anything is read.
        waitFor("the bestiary", () -> showing(BestiaryPanel.bestiaryPopupWindow) && rows(bestiary(), R.id.game_bestiary_row_name_value).size() == 2);
        // the monsters: a goblin count with its thousands, and a giant rat never met, shown as the missing art
        assertEquals(List.of("Goblin", "Giant rat"), column(bestiary(), R.id.game_bestiary_row_name_value));
        // A count of 1234 shows as "1,234".
        assertEquals(List.of("1,234", "0"), column(bestiary(), R.id.game_bestiary_row_count_value));
        List<View> icons = icons(R.id.game_bestiary_row_icon_imageview);
        assertSame(BitmapStore.get().getBitmap(GOBLIN), shows(icons.get(0)));
        // A monster never met shows the missing-art bitmap.
        assertSame(missingArt(), shows(icons.get(1)));
        // the NPCs: an unknown count stays "?"
        select(BestiaryPanel.bestiaryView, R.id.game_bestiary_tablayout, 1);
        assertEquals(List.of("Banker", "Hermit"), column(bestiary(), R.id.game_bestiary_row_name_value));
        // An unknown count shows "?".
        assertEquals(List.of("3", "?"), column(bestiary(), R.id.game_bestiary_row_count_value));
        // Identity is compared with ==, so both NPC rows must hold the banker bitmap instance.
        assertTrue(icons(R.id.game_bestiary_row_icon_imageview).stream().allMatch(icon -> shows(icon) == BitmapStore.get().getBitmap(BANKER)));
        // the factions, still locked: their names, counts and shards, each with the missing art
        select(BestiaryPanel.bestiaryView, R.id.game_bestiary_tablayout, 2);
        // Faction rows use their own ids for name, count, shards and icon.
        assertEquals(List.of("Wardens"), column(bestiary(), R.id.game_bestiary_faction_row_name_value));
        assertEquals(List.of("12"), column(bestiary(), R.id.game_bestiary_faction_row_count_value));
        assertEquals(List.of("3"), column(bestiary(), R.id.game_bestiary_faction_row_shards_value));
        assertSame(missingArt(), shows(icons(R.id.game_bestiary_faction_row_icon_imageview).get(0)));
        // a second tap closes it
        tap(button);
        // A second tap on the bar button closes the bestiary.
        assertFalse(BestiaryPanel.isViewVisible);
    }
}
