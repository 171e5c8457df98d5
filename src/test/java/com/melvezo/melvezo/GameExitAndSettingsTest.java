/*
 * Drives the game's exit paths and its settings screen against the test server: the Exit popup and
 * its three buttons, switching back to the character list, being kicked or banned, a dropped
 * connection, the auto-pickup switches and the chat and hit-info line counts. Most tests start
 * from playedWithShortcuts, which stores two favorite flags before the game starts, so that
 * exitPopup and gameOptions can reach the Exit and Game options buttons on the game bar. Many
 * checks read static fields of the activities and panels, so they see whatever state the game last
 * left there.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melvezo.windows.ChatPanel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

public class GameExitAndSettingsTest extends AppTest {

    /** Plays Hero with the Exit and Game options shortcuts on the game bar, where the menu's stars put them. */
    private GameActivity playedWithShortcuts() {
        // commit writes synchronously, so both flags are stored before played() builds the game
        // and its bar.
        prefs().edit().putBoolean(text(R.string.pref_userinterface_exit_favorite_key), true)
                .putBoolean(text(R.string.pref_userinterface_gameoptions_favorite_key), true).commit();
        return played();
    }

    /** The game bar's Exit button shows the logout popup. */
    private static AlertDialog exitPopup() {
        View exit = GameActivity.gameui.findViewById(R.id.gameui_exit_button);
        // The visibility check fails early, with a clear message, if the Exit shortcut was not
        // placed on the bar.
        assertEquals(View.VISIBLE, exit.getVisibility());
        tap(exit);
        return dialog(text(R.string.myclient_exit_confirmation));
    }

    private static String title(AlertDialog dialog) {
        // The popups use a custom title view, so the title is read through the Robolectric shadow
        // and cast to TextView.
        return ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString();
    }

    private static void killed() {
        // Robolectric's ShadowProcess records a kill of the test's own pid instead of ending the
        // JVM, so the end of the program is checked through that record.
        waitFor("the program to end", () -> ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The game bar's Game options button opens the settings screen. */
    private static SettingsActivity gameOptions(GameActivity game) {
        tap(GameActivity.gameui.findViewById(R.id.gameui_gameoptions_button));
        SettingsActivity settings = next(game, SettingsActivity.class);
        // list() is checked for null before its adapter is read, so the condition stays false
        // rather than throwing while the preference list is not built yet.
        waitFor("the preference list", () -> list() != null && list().getAdapter() != null);
        return settings;
    }

    /** Types the number into the picker of the preference with the given key and presses OK. */
    private static void pick(int keyId, int number) {
        tap(keyId);
        // getLatestAlertDialog returns the newest dialog Robolectric recorded, so this is the
        // picker only if nothing else opens a dialog between the tap and this line.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view tree is searched for its NumberPicker and then for the EditText inside
        // it, and the number is typed there as text rather than set with setValue.
        EditText field = find(find(dialog.getWindow().getDecorView(), NumberPicker.class), EditText.class);
        field.requestFocus();
        field.setText(String.valueOf(number));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private static TextView view(int id) {
        // The result type is inferred from the return type, so the id of a view that is not a
        // TextView fails with ClassCastException.
        return GameActivity.gameui.findViewById(id);
    }

    @Test
    public void exitOffersSwitchExitAndCancelAndExitEndsTheProgram() {
        GameActivity game = playedWithShortcuts();
        AlertDialog popup = exitPopup();
        assertEquals(text(R.string.myclient_exit_confirmation_title), title(popup));
        assertEquals(text(R.string.myclient_exit_dialog_exit), popup.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(text(R.string.myclient_exit_dialog_switch), popup.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // Cancel closes it and the game goes on
        click(popup, AlertDialog.BUTTON_NEGATIVE);
        // Cancel must leave the process alive; the popup is then opened again from the bar to try
        // Exit.
        assertFalse(popup.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Exit takes effect before click returns: the game is already finishing and the kill
        // recorded, with no wait.
        click(exitPopup(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void switchResetsTheGameAndRebuildsTheCharacterListInTheGameScreen() throws Exception {
        GameActivity game = playedWithShortcuts();
        settled();
        // The list shown before the switch is kept so the wait can tell a rebuilt list, a new
        // object attached to a parent, from the old one.
        View firstList = CharacterSelectionActivity.characterSelectionView;
        click(exitPopup(), AlertDialog.BUTTON_NEUTRAL);
        waitFor("the list again", () -> CharacterSelectionActivity.characterSelectionView != firstList
                && CharacterSelectionActivity.characterSelectionView.getParent() != null);
        List<String> sent = server.received();
        // The character request must be the very next message after switchCharacter; if
        // switchCharacter was never sent, indexOf gives -1 and element 0 is read instead, so the
        // assertion fails.
        assertEquals("tester@getCharacters|1", sent.get(sent.indexOf("Hero@switchCharacter") + 1));
        // the game activity shows the list now, and the last character's game is cleared away
        assertEquals("Play Hero", ((Button) game.findViewById(R.id.characterselection_button_play_1)).getText().toString());
        // The switch clears the previous game's static state: no ground layer, no loaded split
        // files and no queued chat.
        assertNull(GameActivity.groundLayer);
        assertTrue(GameActivity.alreadyLoadedSplitFiles.isEmpty());
        assertTrue(ChatPanel.chatListQueue.isEmpty());
        // leaving from the list: the popup is a logout, without Switch
        game.onBackPressed();
        // Back from the list shows the same confirmation text but under the logout title, with the
        // neutral Switch button hidden as GONE.
        AlertDialog popup = dialog(text(R.string.myclient_exit_confirmation));
        assertEquals(text(R.string.characterselection_logout_title), title(popup));
        assertEquals(View.GONE, popup.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void kickedShowsWhyAndEndsTheProgram() throws Exception {
        GameActivity game = playedWithShortcuts();
        server.send("Hero-kicked@myclient_speedhack_kick_text");
        // The kick message carries a string resource key, and the popup shows that resource's text
        // under the general error title.
        AlertDialog popup = dialog(text(R.string.myclient_speedhack_kick_text));
        assertEquals(text(R.string.general_error), title(popup));
        click(popup, AlertDialog.BUTTON_POSITIVE);
        killed();
        assertTrue(game.isFinishing());
        assertFalse(LoginActivity.connectedToServer);
    }

    @Test
    public void bannedShowsWhyAndEndsTheProgram() throws Exception {
        playedWithShortcuts();
        server.send("Hero-banned@myclient_dos_kick_text");
        AlertDialog popup = dialog(text(R.string.myclient_dos_kick_text));
        // A ban uses its own title, while the message again comes from the key the server sent.
        assertEquals(text(R.string.myclient_gmdev_banned_title), title(popup));
        click(popup, AlertDialog.BUTTON_POSITIVE);
        killed();
    }

    @Test
    public void aLostConnectionIsToldAndEndsTheProgram() throws Exception {
        GameActivity game = playedWithShortcuts();
        server.disconnect();
        AlertDialog popup = dialog(text(R.string.myclient_connection_lost));
        assertEquals(text(R.string.general_error), title(popup));
        // A dropped connection is handled as a kick: gotKicked is already set while the popup is
        // still showing, and connectedToServer is cleared once it ends.
        assertTrue(MyCommandReceiver.gotKicked);
        click(popup, AlertDialog.BUTTON_POSITIVE);
        killed();
        assertTrue(game.isFinishing());
        assertFalse(LoginActivity.connectedToServer);
    }

    @Test
    public void theAutoPickupSwitchesTellTheServerAndItsAnswerIsShownInChat() {
        GameActivity game = playedWithShortcuts();
        gameOptions(game);
        tap(R.string.pref_gameplay_auto_pickup_gold_key);
        // Each tap flips the switch and sends the new state; the answer must be the end of the
        // chat text, so an earlier line with the same words does not satisfy the wait.
        waitFor("Auto pickup of Gold: on", () -> shown(R.id.gameui_chat_textview).endsWith("Auto pickup of Gold: on"));
        assertTrue(server.received().contains("Hero@autoPickupToggle|Gold|on"));
        tap(R.string.pref_gameplay_auto_pickup_loot_key);
        waitFor("Auto pickup of Loot: on", () -> shown(R.id.gameui_chat_textview).endsWith("Auto pickup of Loot: on"));
        assertTrue(server.received().contains("Hero@autoPickupToggle|Loot|on"));
        tap(R.string.pref_gameplay_auto_pickup_gold_key);
        waitFor("Auto pickup of Gold: off", () -> shown(R.id.gameui_chat_textview).endsWith("Auto pickup of Gold: off"));
        assertTrue(server.received().contains("Hero@autoPickupToggle|Gold|off"));
        // Gold was turned on and off again and loot on once; the defaults passed to getBoolean are
        // the opposite of the expected values, so a missing key fails both checks.
        assertFalse(prefs().getBoolean(text(R.string.pref_gameplay_auto_pickup_gold_key), true));
        assertTrue(prefs().getBoolean(text(R.string.pref_gameplay_auto_pickup_loot_key), false));
    }

    @Test
    public void theChatAndHitInfoLinesTakeTheNewAmountWhenTheGameComesBack() throws Exception {
        GameActivity game = playedWithShortcuts();
        // Six hits with damage 1 to 6 are sent, but only the last four, 3 to 6, are shown under
        // the starting limit of four lines.
        for (int damage = 1; damage <= 6; damage++) server.send("Hero-dealtHit@Mira|Fire|" + damage + "|None|0|0|0|true|true");
        waitFor("six hits", () -> shown(R.id.gameui_hitinfo_textview).endsWith("Mira: Fire-6"));
        assertEquals("Mira: Fire-3\nMira: Fire-4\nMira: Fire-5\nMira: Fire-6", shown(R.id.gameui_hitinfo_textview));
        assertEquals(6, view(R.id.gameui_chat_textview).getMaxLines());
        SettingsActivity settings = gameOptions(game);
        pick(R.string.pref_userinterface_hit_info_lines_amount_key, 6);
        pick(R.string.pref_userinterface_chat_lines_amount_key, 8);
        // The defaults 4 and 6 differ from the picked 6 and 8, so these reads prove the picks were
        // stored.
        assertEquals(6, prefs().getInt(text(R.string.pref_userinterface_hit_info_lines_amount_key), 4));
        assertEquals(8, prefs().getInt(text(R.string.pref_userinterface_chat_lines_amount_key), 6));
        // the listeners run before the value is stored: they repaint with the old amounts
        assertEquals(4, view(R.id.gameui_hitinfo_textview).getMaxLines());
        assertEquals(4, shown(R.id.gameui_hitinfo_textview).split("\n").length);
        assertEquals(6, view(R.id.gameui_chat_textview).getMaxLines());
        // back in the game, the stored amounts apply
        settings.onBackPressed();
        // Once the game is resumed, activeActivity names the game again.
        resumed(game);
        assertEquals("Game", GameActivity.activeActivity);
        assertEquals(6, view(R.id.gameui_hitinfo_textview).getMaxLines());
        // With six lines allowed, hits 1 and 2 come back, so the panel kept more hits than it
        // showed before.
        assertEquals("Mira: Fire-1\nMira: Fire-2\nMira: Fire-3\nMira: Fire-4\nMira: Fire-5\nMira: Fire-6", shown(R.id.gameui_hitinfo_textview));
        assertEquals(8, view(R.id.gameui_chat_textview).getMaxLines());
    }
}
