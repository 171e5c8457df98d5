/*
 * Robolectric tests that drive the update screen against a local web server whose files come from
 * the `gamedata` folder. Each test first edits the served files or preferences where it needs to.
 * It then starts the screen with `launchUpdate()` or `updated()` and answers any dialog it shows.
 * Finally it checks the unpacked files, the started intents, the stored preferences and whether
 * Sign-in ends up enabled.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class UpdateActivityTest extends AppTest {

    /**
     * The `MelveZo` folder under the app's external files directory, where a finished update is
     * expected to leave the game data and the unpacked map files.
     */
    private File gameFolder() {
        return new File(update.getExternalFilesDir(null), "MelveZo");
    }

    @Test
    public void downloadsTheGameDataUnpacksTheMapsAndEnablesSignIn() {
        updated();
        assertTrue(new File(gameFolder(), "res/images/sprite/sprite_orc_female.gif").isFile());
        assertTrue(new File(gameFolder(), "res/images/tiles/Map_Ground_oob.json").isFile());
        assertTrue(new File(gameFolder(), "res/images/tiles/Map_Music_5-1,1.json").isFile());
        assertTrue(((TextView) update.findViewById(R.id.update_textView_download_details)).getText().toString()
                .contains(text(R.string.login_update_success)));
        // the intro music is asked for
        waitFor("the intro music playing", () -> GameActivity.currentPlayingMusicFilename.equals("cave_intro.mp3"));
        assertTrue(GameActivity.mp3MUSICPlayer.isPlaying());
    }

    @Test
    public void aFileWhoseChecksumNeverMatchesStopsTheUpdate() throws Exception {
        // Reads the checksum list exactly as the web server serves it, so that the rewrite below
        // changes one entry and every other file still verifies.
        String computed = new String(java.net.URI.create(web.url() + "checksums.txt").toURL().openStream().readAllBytes(), "UTF-8");
        // `replaceFirst` touches only the first bar followed by 40 hex digits, so one file's
        // listed checksum no longer matches what it downloads, whatever the number of retries.
        Files.write(gamedata.resolve("checksums.txt"), computed.replaceFirst("\\|[0-9a-f]{40}", "|0000000000000000000000000000000000000000").getBytes("UTF-8"));
        launchUpdate();
        dialog(text(R.string.login_checksum_error));
        // Waits up to 10 seconds for the download thread to end, so the Sign-in check sees the
        // state after the update stopped rather than one taken mid-run.
        update.downloaderThread.join(10_000);
        assertFalse(update.findViewById(R.id.update_button_signin).isEnabled());
    }

    @Test
    public void aRefusedStoragePermissionIsAskedForAgainWhileAndroidMayAskThenAGrantLetsTheUpdateGoOn() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] refused = {PackageManager.PERMISSION_DENIED};
        // Permission checks now fail, so the screen has to ask for storage.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        // refused, and Android may ask again: the screen starts over to ask
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        launchUpdate();
        waitFor("the storage request", () -> shadowOf(update).getLastRequestedPermission() != null);
        // The refusal is handed straight to the result callback, as if the system dialog had been
        // answered.
        update.onRequestPermissionsResult(112, storage, refused);
        // With a rationale allowed, a refusal makes the screen finish and start a fresh copy of
        // itself, which asks again.
        assertTrue(update.isFinishing());
        assertTrue(restarted(update));
        // refused for good: the screen stays, and a grant in Android's settings lets the update go on
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        launchUpdate();
        waitFor("the storage request", () -> shadowOf(update).getLastRequestedPermission() != null);
        // Same refusal, but with no rationale allowed the screen neither finishes nor restarts.
        update.onRequestPermissionsResult(112, storage, refused);
        assertFalse(update.isFinishing());
        assertFalse(restarted(update));
        // No new callback is sent after the grant; the wait below only passes if the screen
        // notices the granted permission by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        waitFor("Sign-in enabled", () -> update.findViewById(R.id.update_button_signin).isEnabled());
    }

    /**
     * Drains every started intent and reports whether any of them targets `UpdateActivity`;
     * draining also clears the queue, so a later call sees only newer starts.
     */
    private static boolean restarted(UpdateActivity screen) {
        for (Intent intent; (intent = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(UpdateActivity.class.getName())) return true;
        }
        return false;
    }

    @Test
    public void theServersStatusTextIsShownInsteadOfUpdating() throws Exception {
        // A `checksums.txt` holding plain text instead of a list makes the screen show that text
        // in a dialog and stop without enabling Sign-in.
        Files.write(gamedata.resolve("checksums.txt"), "Server is down for maintenance".getBytes("UTF-8"));
        launchUpdate();
        dialog("Server is down for maintenance");
        update.downloaderThread.join(10_000);
        assertFalse(update.findViewById(R.id.update_button_signin).isEnabled());

        // This particular status text is not shown as sent but as the app's own shutdown string.
        Files.write(gamedata.resolve("checksums.txt"), "Server is shutting down...".getBytes("UTF-8"));
        launchUpdate();
        dialog(text(R.string.login_server_shutdown));
    }

    @Test
    public void onlyANewerVersionOffersTheStoreAndTheUpdateGoesOn() throws Exception {
        // the app is 1.4.0
        Files.write(gamedata.resolve("androidversion.txt"), "1.3.9".getBytes("UTF-8"));
        updated();
        // An older served version (`1.3.9` against the app's `1.4.0`) raises no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Files.write(gamedata.resolve("androidversion.txt"), "1.5.0".getBytes("UTF-8"));
        launchUpdate();
        AlertDialog dialog = dialog(text(R.string.update_new_android_version));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(update).getNextStartedActivity();
        // The positive button opens the app's store page by its package id.
        assertEquals("market://details?id=com.melvezo.melvezo", store.getDataString());
        waitFor("Sign-in enabled", () -> update.findViewById(R.id.update_button_signin).isEnabled());

        launchUpdate();
        click(dialog(text(R.string.update_new_android_version)), AlertDialog.BUTTON_NEGATIVE);
        waitFor("Sign-in enabled", () -> update.findViewById(R.id.update_button_signin).isEnabled());
        // Drains all intents started after the negative answer and fails on any with the `market`
        // scheme.
        for (Intent started; (started = shadowOf(update).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), "market".equals(started.getScheme()));
        }
    }

    @Test
    public void offWifiTheUserIsWarnedFirst() throws Exception {
        onWifi(false);
        launchUpdate();
        AlertDialog warning = dialog(text(R.string.update_warn_on_wifi));
        // Gives the download thread time to act wrongly; an empty request log then shows nothing
        // was fetched while the warning was up.
        Thread.sleep(300);
        assertTrue("nothing is downloaded before the warning is answered", web.requested.isEmpty());
        // stop warning: stored, and the update goes on
        click(warning, AlertDialog.BUTTON_POSITIVE);
        // The default of `true` makes a missing key fail this check; only a stored `false` passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(update).getBoolean(text(R.string.pref_general_warn_off_wifi_key), true));
        waitFor("Sign-in enabled", () -> update.findViewById(R.id.update_button_signin).isEnabled());
    }

    @Test
    public void offWifiTheUserMayIgnoreTheWarningOrQuit() {
        onWifi(false);
        launchUpdate();
        click(dialog(text(R.string.update_warn_on_wifi)), AlertDialog.BUTTON_NEUTRAL);
        // The neutral button continues the update this once and leaves the warning switched on.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(update).getBoolean(text(R.string.pref_general_warn_off_wifi_key), true));
        waitFor("Sign-in enabled", () -> update.findViewById(R.id.update_button_signin).isEnabled());

        // Clears the static flag before the second launch, so that launch does not carry it over
        // from the first update.
        UpdateActivity.readyToPlay = false;
        launchUpdate();
        // The negative button quits: the screen finishes and the reference is dropped below.
        click(dialog(text(R.string.update_warn_on_wifi)), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(update.isFinishing());
        update = null;
    }

    @Test
    public void theButtonsOpenTheirPages() {
        updated();
        update.findViewById(R.id.update_button_register).performClick();
        assertEquals("https://www.game.example/register.php", shadowOf(update).getNextStartedActivity().getDataString());
        update.findViewById(R.id.update_button_release_notes).performClick();
        assertEquals("https://www.game.example/releasenotes.php", shadowOf(update).getNextStartedActivity().getDataString());
        update.findViewById(R.id.update_button_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        update.findViewById(R.id.update_button_signin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAutoAdvanceOnTheLoginScreenFollowsWithoutATap() {
        // `commit()` writes synchronously, so the setting is in place before the update starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(text(R.string.pref_general_advance_login_key), true).commit();
        updated();
        // `peek` leaves the intent queued, so the next line can still take it and check its
        // target.
        waitFor("LoginActivity started", () -> shadowOf(update).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExiting() {
        updated();
        update.onBackPressed();
        AlertDialog exit = dialog(text(R.string.general_exit));
        // Declining closes the dialog and keeps the screen open.
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(update.isFinishing());

        update.onBackPressed();
        // Confirming finishes the screen.
        click(dialog(text(R.string.general_exit)), AlertDialog.BUTTON_POSITIVE);
        assertTrue(update.isFinishing());
    }
}
