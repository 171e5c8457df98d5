/*
 * Robolectric tests of the settings screen, reached from the Update screen through its Settings
 * button. Each test opens the screen with settings(), then taps preference rows or their dialogs
 * and checks the default shared preferences, the current font, toasts or the intent the screen
 * started. The settings field is shared by the helper and the tests that read the activity
 * afterwards.
 */
package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvezo.helpers.FontCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTest {

    /**
     * Set only by settings(), so a test must call that helper before reading this field.
     */
    private SettingsActivity settings;

    /** From the Update screen, the Settings button opens the settings screen. */
    private SettingsActivity settings() {
        updated();
        update.findViewById(R.id.update_button_settings).performClick();
        settings = next(update, SettingsActivity.class);
        // The preference list and its adapter are filled in after the activity starts, so list()
        // can still be null here and the rows absent.
        waitFor("the preference list", () -> list() != null && list().getAdapter() != null);
        return settings;
    }

    @Test
    public void theScreenShowsThePreferencesOfPrefMain() {
        settings();
        // Row 1 of the visible list must be Font and the adapter's last item Send feedback, which
        // pins both ends of the preference order.
        assertEquals("Font", ((TextView) list().getChildAt(1).findViewById(android.R.id.title)).getText().toString());
        ListAdapter adapter = list().getAdapter();
        assertEquals("Send feedback", String.valueOf(((Preference) adapter.getItem(adapter.getCount() - 1)).getTitle()));
    }

    @Test
    public void eachKindOfPreferenceStoresWhatTheUserSets() {
        settings();
        // switch
        tap(R.string.pref_general_advance_login_key);
        assertTrue(prefs().getBoolean(text(R.string.pref_general_advance_login_key), false));
        // seek bar
        SeekBar seekBar = find(tap(R.string.pref_general_sfx_volume_key), SeekBar.class);
        // The middle of the track between the paddings, for example width 200 with paddings 10 and
        // 10 gives 10 + 180 / 2 = 100.
        int x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2;
        // A down and an up 10 ms later make one whole tap, so the bar ends its tracking and the
        // value of 50 is stored.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
        // The fallback of 100 differs from 50, so the assertion passes only if the drag was saved.
        assertEquals(50, prefs().getInt(text(R.string.pref_general_sfx_volume_key), 100));
        // number picker
        tap(R.string.pref_userinterface_chat_lines_amount_key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // the user types the number into the picker's field
        EditText number = find(find(dialog.getWindow().getDecorView(), NumberPicker.class), EditText.class);
        // The new number is typed into the picker's own text field, as a user would, before OK is
        // pressed.
        number.requestFocus();
        number.setText("8");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The fallback of 6 differs from the typed 8, so this proves the dialog wrote the value.
        assertEquals(8, prefs().getInt(text(R.string.pref_userinterface_chat_lines_amount_key), 6));
        // edit text
        tap(R.string.pref_general_saved_account_key);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("ann");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("ann", prefs().getString(text(R.string.pref_general_saved_account_key), ""));
    }

    @Test
    public void theFontPickerChangesTheFontAndTheRedrawnRowsStillWork() {
        settings();
        // Before any choice the current font is the cached Underwood typeface; assertSame needs
        // FontCache to hand back one shared instance per file.
        assertSame(FontCache.getTypeface("UnderwoodChampionRegular.ttf", settings), MyCommandReceiver.GetCurrentFont());
        tap(R.string.pref_general_font_name_key);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView fonts = picker.getListView();
        fonts.performItemClick(fonts.getAdapter().getView(1, null, fonts), 1, 1);
        // The dialog closes asynchronously after the item click, so the stored value is checked
        // only once it is gone.
        waitFor("the picker closed", () -> !picker.isShowing());
        // Choosing item 1 stores its index as the string "1", which maps to the McGarey font.
        assertEquals("1", prefs().getString(text(R.string.pref_general_font_name_key), "0"));
        assertSame(FontCache.getTypeface("McGareyRegular.ttf", settings), MyCommandReceiver.GetCurrentFont());
        waitFor("the Font row naming McGarey", () -> "McGarey".equals(String.valueOf(
                ((TextView) list().getChildAt(1).findViewById(android.R.id.summary)).getText())));
        TextView title = list().getChildAt(1).findViewById(android.R.id.title);
        assertSame("the screen is redrawn in the new font", MyCommandReceiver.GetCurrentFont(), title.getTypeface());
        // the redrawn rows keep their listeners
        tap(R.string.pref_general_enable_log_file_key);
        waitFor("the log-file toast", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void turningSaveLoginOffClearsTheSavedAccount() {
        // The values are committed synchronously before the screen opens, so it starts with login
        // saving on and an account stored.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(text(R.string.pref_general_save_login_info_key), true)
                .putString(text(R.string.pref_general_saved_account_key), "tester")
                .putString(text(R.string.pref_general_saved_password_key), "secret")
                .putBoolean(text(R.string.pref_general_advance_characters_key), true).commit();
        settings();
        tap(R.string.pref_general_save_login_info_key);
        assertFalse(prefs().getBoolean(text(R.string.pref_general_save_login_info_key), true));
        // The fallbacks are null and true, so these pass only when switching off has written empty
        // strings and false.
        assertEquals("", prefs().getString(text(R.string.pref_general_saved_account_key), null));
        assertEquals("", prefs().getString(text(R.string.pref_general_saved_password_key), null));
        assertFalse(prefs().getBoolean(text(R.string.pref_general_advance_characters_key), true));
    }

    @Test
    public void theLogFileSwitchSaysWhereTheLogsGo() {
        settings();
        tap(R.string.pref_general_enable_log_file_key);
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The expected path is built from the activity's external files directory plus the
        // MelveZo/logs folder.
        assertEquals("Saving log files to: " + settings.getExternalFilesDir(null) + "/MelveZo/logs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendFeedbackOpensTheEmailChooser() {
        settings();
        tap(R.string.pref_about_send_feedback_key);
        // The started intent is a chooser whose wrapped intent is the send-mail intent checked
        // below.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("admin@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
