package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvezo.windows.ChatPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ChatAndNoticesTest extends AppTest {

    @Before
    public void theRealSpinnerSelection() {
        // Robolectric's spinner calls its listener at once on every setSelection, even one that changes nothing, where
        // Android tells a change only: the chat box and the chat window, which mirror each other's channel, would call
        // each other for ever
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinnerSelectionAgain() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static String chatBox() {
        return shown(R.id.gameui_chat_textview);
    }

    /** Waits until the chat box shows the given lines one after another. */
    private static void chatShows(String... lines) {
        String block = String.join("\n", lines);
        try {
            waitFor("the chat lines " + block, () -> chatBox().contains(block));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "\nThe chat box shows:\n" + chatBox());
        }
    }

    /** The colour a span gives the last place of the given text in the view. */
    private static int colourOf(TextView view, String part) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().lastIndexOf(part);
        ForegroundColorSpan[] spans = text.getSpans(start, start + part.length(), ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    /** The bold part of the last place of the given line in the view. */
    private static String boldOf(TextView view, String line) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().lastIndexOf(line);
        for (StyleSpan span : text.getSpans(start, start + line.length(), StyleSpan.class)) {
            if (text.getSpanStart(span) >= start) return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
        }
        return "";
    }

    private static int colour(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /** Waits for a toast shown after the first `before` ones, with the given text. */
    private static void toast(int before, String text) {
        waitFor("toast \"" + text + "\"", () -> ShadowToast.shownToastCount() > before);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Whether a text view under the root shows exactly this text. */
    private static boolean showsText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Picks a channel in a chat spinner, as a finger on its list would. */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        waitFor("the channel " + position, () -> ChatPanel.chatType == position);
    }

    @Test
    public void theChatBoxSendsOnEachChannelAndShowsTheServersChat() throws Exception {
        played();
        settled();
        EditText field = GameActivity.gameui.findViewById(R.id.gameui_chat_editText);
        Spinner channel = GameActivity.gameui.findViewById(R.id.gameui_chat_spinner);
        View send = GameActivity.gameui.findViewById(R.id.gameui_chat_send_button);
        TextView box = GameActivity.gameui.findViewById(R.id.gameui_chat_textview);
        // general, from the send button: '|' and '@' cannot be typed; the stand-in echoes the line back in Hero's own colour
        pick(channel, 0);
        field.setText("hi|all@once");
        tap(send);
        waitFor("generalChat", () -> server.received().contains("Hero@generalChat|hiallonce"));
        assertEquals("", field.getText().toString());
        chatShows("Hero: hiallonce");
        assertEquals(colour(R.color.THEME_CHAT_GENERAL_SELF), colourOf(box, "Hero: hiallonce"));
        assertEquals("Hero", boldOf(box, "Hero: hiallonce"));
        // whisper, from the keyboard's send key
        pick(channel, 1);
        field.setText("psst");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("whisperChat", () -> server.received().contains("Hero@whisperChat|psst"));
        chatShows("Hero: psst");
        assertEquals(colour(R.color.THEME_CHAT_WHISPER_SELF), colourOf(box, "Hero: psst"));
        // global
        pick(channel, 3);
        field.setText("hello world");
        tap(send);
        waitFor("globalChat", () -> server.received().contains("Hero@globalChat|hello world"));
        chatShows("Hero: hello world");
        // the others' lines on each channel, in the channel's colour
        server.send("Hero-generalChat@Mira|hi Hero");
        server.send("Hero-whisperChat@Mira|psst Hero");
        server.send("Hero-guildChat@Olaf|guild meeting");
        server.send("Hero-globalChat@Olaf|hello all");
        chatShows("Mira: hi Hero", "Mira: psst Hero", "Olaf: guild meeting", "Olaf: hello all");
        assertEquals(colour(R.color.THEME_CHAT_GENERAL), colourOf(box, "Mira: hi Hero"));
        assertEquals(colour(R.color.THEME_CHAT_WHISPER), colourOf(box, "Mira: psst Hero"));
        assertEquals(colour(R.color.THEME_CHAT_GUILD), colourOf(box, "Olaf: guild meeting"));
        assertEquals(colour(R.color.THEME_CHAT_GLOBAL), colourOf(box, "Olaf: hello all"));
        // Hero has no guild (sign "N"): picking guild chat and sending on it only tell him so; an empty field sends nothing
        int sent = server.received().size();
        int toasts = ShadowToast.shownToastCount();
        pick(channel, 2);
        toast(toasts, text(R.string.myclient_guild_no_guild));
        field.setText("anyone?");
        tap(send);
        toast(toasts + 1, text(R.string.myclient_guild_no_guild));
        pick(channel, 3);
        tap(send);
        field.setText("still here");
        tap(send);
        waitFor("globalChat", () -> server.received().contains("Hero@globalChat|still here"));
        assertEquals(List.of("Hero@globalChat|still here"), server.received().subList(sent, server.received().size()));
        // Hero joins the guild KNT: the server's next player update carries its sign, and guild chat goes out
        server.send("Hero-updatePlayerLocations@Hero|89,50|Human|M|no|KNT|0|1.0|0");
        settled();
        toasts = ShadowToast.shownToastCount();
        pick(channel, 2);
        assertEquals(colour(R.color.THEME_CHAT_GUILD), field.getCurrentTextColor());
        field.setText("for the guild");
        tap(send);
        waitFor("guildChat", () -> server.received().contains("Hero@guildChat|for the guild"));
        chatShows("Hero: for the guild");
        assertEquals(colour(R.color.THEME_CHAT_GUILD_SELF), colourOf(box, "Hero: for the guild"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void theChatWindowShowsTheWholeLogAndSendsFromItsOwnField() throws Exception {
        // Hero is in the guild KNT
        server.reply("firstLoad", "{name}-firstLoad@89,50|false|Human|M|no|KNT|0|80,100|20,40|35/120|1.0|P");
        played();
        tap(GameActivity.gameui.findViewById(R.id.gameui_chat_open_button));
        waitFor("the chat window", () -> ChatPanel.isViewVisible && ChatPanel.chatPopupWindow != null && ChatPanel.chatPopupWindow.isShowing());
        View window = ChatPanel.chatView;
        TextView log = window.findViewById(R.id.game_chat_chat_textview);
        // the start-up's server messages are in its log
        waitFor("the server messages", () -> log.getText().toString().contains("Welcome to the test server\nWinter event: experience at 150%"));
        // an incoming line shows in the window and in the chat box
        server.send("Hero-whisperChat@Mira|psst");
        waitFor("Mira's whisper", () -> log.getText().toString().endsWith("Mira: psst"));
        chatShows("Mira: psst");
        // picking guild chat in the window picks it in the chat box too; the window's send button sends its field
        Spinner channel = window.findViewById(R.id.game_chat_chat_spinner);
        pick(channel, 2);
        waitFor("the chat box's channel", () -> ((Spinner) GameActivity.gameui.findViewById(R.id.gameui_chat_spinner)).getSelectedItemPosition() == 2);
        EditText field = window.findViewById(R.id.game_chat_chat_editText);
        field.setText("for the guild");
        tap(window.findViewById(R.id.game_chat_send_button));
        waitFor("guildChat", () -> server.received().contains("Hero@guildChat|for the guild"));
        assertEquals("", field.getText().toString());
        waitFor("the echo", () -> log.getText().toString().endsWith("Mira: psst\nHero: for the guild"));
        assertEquals(colour(R.color.THEME_CHAT_GUILD_SELF), colourOf(log, "Hero: for the guild"));
        chatShows("Mira: psst", "Hero: for the guild");
        // an empty field sends nothing
        int sent = server.received().size();
        tap(window.findViewById(R.id.game_chat_send_button));
        settled();
        assertEquals(sent, server.received().size());
        // the close button closes it
        tap(window.findViewById(R.id.game_chat_close_button));
        assertFalse(ChatPanel.isViewVisible);
        assertNull(ChatPanel.chatPopupWindow);
    }

    @Test
    public void serverNoticesBecomeChatLines() throws Exception {
        played();
        TextView box = GameActivity.gameui.findViewById(R.id.gameui_chat_textview);
        // serverMessages (sent at start-up): one bold server line per '-' part, as given
        chatShows("Welcome to the test server", "Winter event: experience at 150%");
        assertEquals("Welcome to the test server", boldOf(box, "Welcome to the test server"));
        assertEquals(colour(R.color.THEME_CHAT_SERVER), colourOf(box, "Welcome to the test server"));
        settled();
        int toasts = ShadowToast.shownToastCount();
        // serverMessageDynamic: the named text with its values put in, in chat only
        server.send("Hero-serverMessageDynamic@myclient_server_boost|[CHARACTER_NAME]=Mira-[TYPE]=gold-[RATE]=200%-[START]=noon-[END]=midnight");
        // gameMessage: the named text as a game line
        server.send("Hero-gameMessage@myclient_player_death_protect_drop");
        // holidayActive: the fixed holiday line
        server.send("Hero-holidayActive@[HOLIDAY]=Christmas");
        chatShows("Mira started a gold boost of 200% from noon to midnight.", text(R.string.myclient_player_death_protect_drop),
                text(R.string.myclient_holiday_active));
        assertEquals(colour(R.color.THEME_CHAT_GAME), colourOf(box, text(R.string.myclient_player_death_protect_drop)));
        // playerMessageQueue: the messages kept while Hero was away, between two headers
        server.send("Hero-playerMessageQueue@friendsframe_addedasfriend_success_text-[PLAYER_NAME]=Mira|trade_rejected_success_text-[PLAYER_NAME]=Olaf");
        chatShows(text(R.string.myclient_messagequeue_text), "Mira added you as a friend.", "Olaf rejected the trade.",
                text(R.string.myclient_messagequeue_text));
        assertEquals(colour(R.color.THEME_CHAT_MAIL), colourOf(box, "Olaf rejected the trade."));
        // mailboxMessageInfo: one line for unread mail and one for unclaimed packages, however many there are
        server.send("Hero-mailboxMessageInfo@unread|unclaimed|unread|unclaimed");
        // logonoffMessages: one line per argument
        server.send("Hero-logonoffMessages@trade_accept_failure_notonline_text-[PLAYER_NAME]=Olaf|character_already_loggedin_text");
        chatShows(text(R.string.myclient_new_mail_text), text(R.string.myclient_unclaimed_packages_text), "Olaf is not online.",
                text(R.string.character_already_loggedin_text));
        // none of them is a toast
        assertEquals(toasts, ShadowToast.shownToastCount());
        // with grey messages hidden, a game message shows nothing
        prefs().edit()
                .putBoolean(text(R.string.pref_gameplay_filter_grey_messages_key), true).commit();
        server.send("Hero-gameMessage@myclient_player_death");
        settled();
        assertFalse(chatBox().contains(text(R.string.myclient_player_death)));
    }

    @Test
    public void serverNoticesThatAreToastsAndTheTimeOfDay() throws Exception {
        played();
        settled();
        TextView box = GameActivity.gameui.findViewById(R.id.gameui_chat_textview);
        // serverMessage: the named text as a bold server line and a toast
        int toasts = ShadowToast.shownToastCount();
        server.send("Hero-serverMessage@myclient_server_daily_quest_reset");
        toast(toasts, text(R.string.myclient_server_daily_quest_reset));
        chatShows(text(R.string.myclient_server_daily_quest_reset));
        assertEquals(text(R.string.myclient_server_daily_quest_reset), boldOf(box, text(R.string.myclient_server_daily_quest_reset)));
        // serverShutdownMessage: the shutdown notice in chat and as a toast
        server.send("Hero-serverShutdownMessage@myclient_server_shutdown");
        toast(toasts + 1, text(R.string.myclient_server_shutdown));
        chatShows(text(R.string.myclient_server_shutdown));
        // commandNotSupported: a toast only
        server.send("Hero-commandNotSupported@x");
        toast(toasts + 2, text(R.string.myclient_command_not_supported));
        // a heartbeat shows nothing
        server.send("Hero-heart@0");
        settled();
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        // the time of day: the open menu's slider follows it; dusk (5) and dawn (0) are told in chat and as a toast
        tap(GameActivity.gameui.findViewById(R.id.gameui_menu_button));
        waitFor("the menu", () -> GameActivity.popupMenuView != null);
        SeekBar time = GameActivity.popupMenuView.findViewById(R.id.game_menu_time_of_day_seekbar);
        assertEquals(1, time.getProgress());
        assertEquals(6, time.getMax());
        server.send("Hero-updateTimeOfDay@5");
        toast(toasts + 3, text(R.string.myclient_dusk_fallen));
        chatShows(text(R.string.myclient_dusk_fallen));
        assertEquals(5, time.getProgress());
        server.send("Hero-updateTimeOfDay@3");
        settled();
        assertEquals(3, time.getProgress());
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        server.send("Hero-updateTimeOfDay@0");
        toast(toasts + 4, text(R.string.myclient_dawn_broken));
        chatShows(text(R.string.myclient_dawn_broken));
        assertEquals(0, time.getProgress());
    }

    @Test
    public void serverNoticesThatArePopupsAndTheShutdown() throws Exception {
        GameActivity game = played();
        settled();
        // modalMessage: the named text as a toast and in a popup under the named title, which OK closes
        int toasts = ShadowToast.shownToastCount();
        server.send("Hero-modalMessage@myclient_inactivity_text|general_error");
        toast(toasts, text(R.string.myclient_inactivity_text));
        AlertDialog modal = dialog(text(R.string.myclient_inactivity_text));
        assertTrue(showsText(modal.getWindow().getDecorView(), text(R.string.general_error)));
        click(modal, AlertDialog.BUTTON_POSITIVE);
        assertFalse(modal.isShowing());
        assertFalse(game.isFinishing());
        // serverShutdown: a toast and a popup whose OK leaves the game
        server.send("Hero-serverShutdown@now");
        toast(toasts + 1, text(R.string.myclient_server_shutdown));
        AlertDialog shutdown = dialog(text(R.string.myclient_server_shutdown));
        assertTrue(showsText(shutdown.getWindow().getDecorView(), text(R.string.general_error)));
        assertTrue(MyCommandReceiver.gotKicked);
        click(shutdown, AlertDialog.BUTTON_POSITIVE);
        waitFor("the game to close", () -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(game.isFinishing());
    }
}
