/*
 * Exercises the login screen against the test server: accepted and refused logins, empty fields,
 * the save-credentials box, auto login, the Register and Settings buttons, an unreachable server
 * and the back-button exit prompt. Each test checks both the screen's state and the exact messages
 * the server received, in their order.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

public class LoginActivityTest extends AppTest {

    /**
     * Only fills the two fields; nothing is sent until Login is clicked.
     */
    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_editText_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_editText_password)).setText(password);
    }

    private static String saved(int key) {
        // The default is null, so an absent key reads as null while a cleared one reads as the
        // empty string.
        return prefs().getString(text(key), null);
    }

    @Test
    public void aValidAccountReachesTheCharacterList() {
        loggedIn();
        // Authentication is the first message and the character request the second, with nothing
        // in between.
        assertEquals("tester@authenticate|2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b|AND", server.received().get(0));
        assertEquals("tester@getCharacters|1", server.received().get(1));
    }

    @Test
    public void aRefusedLoginShowsTheServersReasonAndClearsThePassword() {
        LoginActivity login = signIn();
        String[] accounts = {"tester", "locked", "busy"};
        // reasons pairs with accounts by index, one refusal text per account.
        int[] reasons = {R.string.login_password_wrong, R.string.login_account_locked, R.string.login_account_logged_in};
        for (int i = 0; i < accounts.length; i++) {
            type(login, accounts[i], "wrong");
            login.findViewById(R.id.login_button_login).performClick();
            String reason = text(reasons[i]);
            // reason is a fresh effectively final local in each pass, so the lambda can capture
            // it.
            waitFor("toast \"" + reason + "\"", () -> reason.equals(ShadowToast.getTextOfLatestToast()));
            // Each refusal empties the password and re-enables the button, so the next attempt
            // runs on the same screen.
            assertEquals("", ((EditText) login.findViewById(R.id.login_editText_password)).getText().toString());
            assertTrue(login.findViewById(R.id.login_button_login).isEnabled());
        }
        // Exactly one message per attempt, and the session is never marked authenticated.
        assertEquals(3, server.received().size());
        assertFalse(LoginActivity.alreadyAuthenticated);
    }

    @Test
    public void anEmptyFieldShowsThePopupAndSendsNothing() {
        LoginActivity login = signIn();
        for (String[] fields : new String[][]{{"", "secret"}, {"tester", ""}}) {
            type(login, fields[0], fields[1]);
            login.findViewById(R.id.login_button_login).performClick();
            // Either empty field alone brings up the popup, which must be dismissed before the
            // next pair is typed.
            click(dialog(text(R.string.login_empty_text_fields)), AlertDialog.BUTTON_POSITIVE);
            assertTrue(login.findViewById(R.id.login_button_login).isEnabled());
        }
        // Neither attempt sends anything to the server.
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void theSaveCredentialsBoxStoresOrClearsTheAccountAndPassword() {
        LoginActivity login = signIn();
        type(login, "someone", "secret");
        // Checking the box stores the typed pair at once, without a login.
        login.findViewById(R.id.login_checkbox_save_credentials).performClick();
        assertEquals("someone", saved(R.string.pref_general_saved_account_key));
        assertEquals("secret", saved(R.string.pref_general_saved_password_key));
        assertTrue(prefs().getBoolean(text(R.string.pref_general_save_login_info_key), false));

        login.findViewById(R.id.login_checkbox_save_credentials).performClick();
        // Unchecking writes empty strings rather than removing the keys, hence the empty string
        // here and not the null default of saved.
        assertEquals("", saved(R.string.pref_general_saved_account_key));
        assertEquals("", saved(R.string.pref_general_saved_password_key));
        assertFalse(prefs().getBoolean(text(R.string.pref_general_save_login_info_key), true));

        // checked again, then the account changed before Login: the accepted login stores what was sent
        login.findViewById(R.id.login_checkbox_save_credentials).performClick();
        // The box was checked while the fields still held the first pair; the account is retyped
        // afterwards, and the accepted login stores the pair it sent.
        type(login, "tester", "secret");
        login.findViewById(R.id.login_button_login).performClick();
        next(login, CharacterSelectionActivity.class);
        assertEquals("tester", saved(R.string.pref_general_saved_account_key));
        assertEquals("secret", saved(R.string.pref_general_saved_password_key));
    }

    @Test
    public void withAutoLoginOnTheSavedAccountReachesTheCharacterListWithoutATap() {
        prefs().edit().putBoolean(text(R.string.pref_general_advance_characters_key), true)
                .putBoolean(text(R.string.pref_general_save_login_info_key), true)
                .putString(text(R.string.pref_general_saved_account_key), "tester")
                .putString(text(R.string.pref_general_saved_password_key), "secret").commit();
        LoginActivity login = signIn();
        // No click is made: the saved pair alone leads on to the character list, and its
        // authenticate message matches the one a manual login sends.
        next(login, CharacterSelectionActivity.class);
        assertEquals("tester@authenticate|2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b|AND", server.received().get(0));
    }

    @Test
    public void registerAndSettingsOpenTheirPages() {
        LoginActivity login = signIn();
        login.findViewById(R.id.login_button_register).performClick();
        // getNextStartedActivity takes intents off Robolectric's queue of started activities, so
        // the second call returns the Settings intent rather than the browser one again.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.game-portal.example/register.php", browser.getDataString());
        login.findViewById(R.id.login_button_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreachableServerShowsTheConnectionError() throws Exception {
        LoginActivity login = signIn();
        // Port 0 lets the system choose a free loopback port; the socket is closed again when the
        // block ends, before Login is clicked.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The property is not reset in this test, so later code in the same JVM still reads
            // this port.
            System.setProperty("melvezo.server.port", String.valueOf(closed.getLocalPort()));
        }
        type(login, "tester", "secret");
        login.findViewById(R.id.login_button_login).performClick();
        click(dialog(text(R.string.login_server_connection_error)), AlertDialog.BUTTON_POSITIVE);
        // A failed connection leaves the button usable and the client marked as not connected.
        assertTrue(login.findViewById(R.id.login_button_login).isEnabled());
        assertFalse(LoginActivity.connectedToServer);
    }

    @Test
    public void backAsksBeforeExiting() {
        LoginActivity login = signIn();
        login.onBackPressed();
        AlertDialog exit = dialog(text(R.string.general_exit));
        // Cancel keeps the activity running; only OK on the second prompt finishes it.
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(login.isFinishing());

        login.onBackPressed();
        click(dialog(text(R.string.general_exit)), AlertDialog.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
    }
}
