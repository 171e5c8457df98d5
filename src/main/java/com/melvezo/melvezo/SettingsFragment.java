/*
 * Builds the settings screen from pref_main and wires change listeners that push each new value
 * outward. These listeners redraw the game's hit-info and chat lists, clear or mirror the saved
 * login fields on the login screen, show where log files go, and send auto-pickup toggles to the
 * server. onCreate registers the fragment with MyCommandReceiver, and redrawPreferencesScreen
 * re-inflates the entries and wires them again. Each listener returns true, so the preference
 * always stores the new value. The static sendFeedback builds an email chooser that carries device
 * details.
 */
package com.melvezo.melvezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvezo.helpers.FontCache;
import com.melvezo.helpers.FontEditTextPreferenceWithSummaryLoginInfo;
import com.melvezo.helpers.FontNumberPickerPreference4_9WithSummary;
import com.melvezo.helpers.FontNumberPickerPreference9_15WithSummary;
import com.melvezo.helpers.SendToServerAsyncTask;

public class SettingsFragment extends PreferenceFragment {

    private static final String TAG = "SettingsFragment";
    /**
     * Captured once in onCreate from MyCommandReceiver's active activity and never refreshed. The
     * popup dialog is built and shown on this activity.
     */
    Activity currentActivity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment registers itself first, so that outside code can reach it. The activity
        // captured here is whichever one MyCommandReceiver reports as active at creation time.
        MyCommandReceiver.activity_settingsFragment = this;
        currentActivity = MyCommandReceiver.GetActiveActivity();

        // Inflation must come before setListeners, because findPreference only finds entries that
        // have already been added from pref_main.
        addPreferencesFromResource(R.xml.pref_main);
        setListeners();
    }

    /**
     * Attaches the listeners to the entries of pref_main, after each inflation of it.
     */
    private void setListeners() {
        // The feedback entry is looked up with no null check, so pref_main has to contain it for
        // setListeners to finish. Returning true marks the click as handled.
        findPreference(getString(R.string.pref_about_send_feedback_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                sendFeedback(getActivity());
                return true;
            }
        });

        // The cast requires the entry under this key to be that picker class, or a
        // ClassCastException is thrown. The null check skips wiring when the entry is absent.
        FontNumberPickerPreference4_9WithSummary hitInfoLinesPref = (FontNumberPickerPreference4_9WithSummary) findPreference(getString(R.string.pref_userinterface_hit_info_lines_amount_key));
        if(hitInfoLinesPref != null) {
            hitInfoLinesPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // If anything on the game side is null, for example when no game screen has
                    // set up commandReceiver, the NullPointerException is swallowed. The list is
                    // then not redrawn, but the new value is still saved.
                    try {
                        GameActivity.commandReceiver.checkHitInfoListDisplaySize();
                        GameActivity.commandReceiver.redrawHitInfoList();
                    } catch (NullPointerException ignored) {
                    }

                    return true;
                }
            });
        }

        // The font size reuses the same two steps as the line count: the display size is checked
        // first, then the list is redrawn with it.
        FontNumberPickerPreference9_15WithSummary hitInfoFontSizePref = (FontNumberPickerPreference9_15WithSummary) findPreference(getString(R.string.pref_userinterface_hit_info_font_size_key));
        if(hitInfoFontSizePref != null) {
            hitInfoFontSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    try {
                        GameActivity.commandReceiver.checkHitInfoListDisplaySize();
                        GameActivity.commandReceiver.redrawHitInfoList();
                    } catch (NullPointerException ignored) {
                    }

                    return true;
                }
            });
        }

        // The chat settings only re-check the chat list's display size. No separate redraw call is
        // made here.
        FontNumberPickerPreference4_9WithSummary chatLinesPref = (FontNumberPickerPreference4_9WithSummary) findPreference(getString(R.string.pref_userinterface_chat_lines_amount_key));
        if(chatLinesPref != null) {
            chatLinesPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    try {
                        GameActivity.commandReceiver.checkChatListDisplaySize();
                    } catch (NullPointerException ignored) {
                    }

                    return true;
                }
            });
        }

        FontNumberPickerPreference9_15WithSummary chatFontSizePref = (FontNumberPickerPreference9_15WithSummary) findPreference(getString(R.string.pref_userinterface_chat_font_size_key));
        if(chatFontSizePref != null) {
            chatFontSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    try {
                        GameActivity.commandReceiver.checkChatListDisplaySize();
                    } catch (NullPointerException ignored) {
                    }

                    return true;
                }
            });
        }

        SwitchPreference saveLoginInfoPref = (SwitchPreference) findPreference(getString(R.string.pref_general_save_login_info_key));
        if(saveLoginInfoPref != null) {
            saveLoginInfoPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Turning the switch off wipes the saved account and password to empty strings
                    // and resets the advance-characters flag in the same editor. Turning it on
                    // writes nothing extra.
                    SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
                    // A SwitchPreference hands over a Boolean, which is unboxed here. Any other
                    // type would fail the cast.
                    if((boolean)newValue == false){
                        editor.putString(getString(R.string.pref_general_saved_account_key),"");
                        editor.putString(getString(R.string.pref_general_saved_password_key),"");
                        editor.putBoolean(getString(R.string.pref_general_advance_characters_key),false);

                        // These fields exist only while the login screen is the active activity.
                        // Elsewhere findViewById returns null, and the exception that follows
                        // leaves the screen untouched.
                        try{//clear out edittext values
                            EditText usernameEditText = MyCommandReceiver.GetActiveActivity().findViewById(R.id.login_editText_username);
                            EditText passwordEditText = MyCommandReceiver.GetActiveActivity().findViewById(R.id.login_editText_password);
                            CheckBox saveCredentialsCheckBox = MyCommandReceiver.GetActiveActivity().findViewById(R.id.login_checkbox_save_credentials);
                            usernameEditText.setText("");
                            passwordEditText.setText("");
                            saveCredentialsCheckBox.setChecked(false);
                        }
                        catch(NullPointerException ignored) { }
                    }

                    // apply commits the edits in the background. recreate then rebuilds the
                    // settings activity in both the on and off cases, which runs onCreate again
                    // with a fresh fragment.
                    editor.apply();
                    SettingsActivity.activity_settings.recreate();
                    return true;
                }
            });

            // The username and password entries are wired only inside the switch's null check, and
            // they are not checked themselves. So pref_main must contain both of them whenever it
            // contains the switch.
            FontEditTextPreferenceWithSummaryLoginInfo usernamePref = (FontEditTextPreferenceWithSummaryLoginInfo)findPreference(getString(R.string.pref_general_saved_account_key));
            usernamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try{ //if user returns to login screen, they will see the changed username.
                        EditText usernameEditText = MyCommandReceiver.GetActiveActivity().findViewById(R.id.login_editText_username);
                        usernameEditText.setText(newValue.toString());
                    }
                    catch(NullPointerException ignored) {}
                    return true;
                }
            });

            // Same pattern as the username: the typed value is copied into the login screen's
            // field when that screen is active, and the preference stores it either way.
            FontEditTextPreferenceWithSummaryLoginInfo passwordPref = (FontEditTextPreferenceWithSummaryLoginInfo)findPreference(getString(R.string.pref_general_saved_password_key));
            passwordPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    EditText passwordEditText;
                    try{ //if user returns to login screen, they will see the changed password.
                        passwordEditText = MyCommandReceiver.GetActiveActivity().findViewById(R.id.login_editText_password);
                        passwordEditText.setText(newValue.toString());
                    }
                    catch(NullPointerException ignored) {}
                    return true;
                }
            });
        }

        SwitchPreference enableLogFilePref = (SwitchPreference) findPreference(getString(R.string.pref_general_enable_log_file_key));
        if(enableLogFilePref != null){
            enableLogFilePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The path shown is built from getExternalFilesDir(null) plus
                    // "/MelveZo/logs". Nothing is shown when logging is turned off.
                    if((boolean)newValue == true){
                        //let user know where logfiles are being saved
                        GameActivity.ShowLongToast("Saving log files to: " + MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/logs");
                    }

                    return true;
                }
            });
        }

        SwitchPreference isAutoPickupGoldEnabledPref = (SwitchPreference) findPreference(getString(R.string.pref_gameplay_auto_pickup_gold_key));
        if(isAutoPickupGoldEnabledPref != null){
            isAutoPickupGoldEnabledPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Each change starts a new SendToServerAsyncTask, since an AsyncTask instance
                    // can execute only once. The message has three '|'-separated fields: the
                    // command, the category (Gold) and on or off.
                    if((boolean)newValue == true)
                        new SendToServerAsyncTask().execute("autoPickupToggle|Gold|on");
                    else
                        new SendToServerAsyncTask().execute("autoPickupToggle|Gold|off");

                    return true;
                }
            });
        }

        SwitchPreference isAutoPickupLootEnabledPref = (SwitchPreference) findPreference(getString(R.string.pref_gameplay_auto_pickup_loot_key));
        if(isAutoPickupLootEnabledPref != null){
            isAutoPickupLootEnabledPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Same toggle as for gold, with Loot as the category.
                    if((boolean)newValue == true)
                        new SendToServerAsyncTask().execute("autoPickupToggle|Loot|on");
                    else
                        new SendToServerAsyncTask().execute("autoPickupToggle|Loot|off");

                    return true;
                }
            });
        }

    }

    /**
     * Reads the app's versionName and appends the OS release, brand, model and manufacturer,
     * giving a body such as a separator line followed by "Device OS version: " and the release
     * string. If the package lookup fails, body stays null and the email starts with no text.
     */
    public static void sendFeedback(Context context) {
        String body = null;
        try {
            body = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            body = "\n\n-----------------------------\nPlease don't remove this information\n Device OS: Android \n Device OS version: " +
                    Build.VERSION.RELEASE + "\n App Version: " + body + "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER;
        } catch (PackageManager.NameNotFoundException e) {
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward apps that handle email. The chooser
        // title comes from a string resource.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"admin@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "MelveZo: Android Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.pref_about_send_feedback_choose_email_client)));
    }

    /**
     * Builds a non-cancelable dialog with a custom title in the cached Underwood font. OK
     * dismisses the dialog, and a cancel button is added unless its text is "n". The font is
     * applied to the message and buttons only after the dialog is shown.
     */
    private void ShowPopupWindow_unableToChangeSettingYet(String titleMessage, String message, String okButtonText, String cancelButtonText) {
        final AlertDialog.Builder builderFinal = new AlertDialog.Builder(currentActivity);
        TextView title = new TextView(currentActivity);
        title.setText(titleMessage);
        Typeface myTypeface = FontCache.getTypeface("UnderwoodChampionRegular.ttf", MyCommandReceiver.GetActiveActivity());
        title.setTypeface(myTypeface, Typeface.BOLD);
        // The left, top and bottom values are treated as dp and converted to pixels with the
        // display density; for example, 10 dp at density 2.0 gives 20 px. The right value is
        // passed to setPadding unconverted.
        title.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING, getResources().getDisplayMetrics()),
                GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING, getResources().getDisplayMetrics()));
        title.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE);
        title.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builderFinal.setCustomTitle(title);

        builderFinal.setMessage(message);

        builderFinal.setCancelable(false);

        builderFinal.setPositiveButton(okButtonText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });


        // "n" is the marker for "no cancel button". cancelButtonText must not be null, since
        // equals is called on it.
        if (!cancelButtonText.equals("n")) {
            builderFinal.setNegativeButton(cancelButtonText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }

        // The builder is filled in on the calling thread, while create and show run on the
        // activity's UI thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //noinspection ConstantConditions
                AlertDialog dialog = builderFinal.create();
                dialog.show();

                Typeface myTypeface = FontCache.getTypeface("UnderwoodChampionRegular.ttf", MyCommandReceiver.GetActiveActivity());
                // The message and button views only exist once show() has built the dialog, so
                // they are looked up afterward. button2 is missing when no cancel button was
                // added, which is why each view is null-checked.
                TextView messageText = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button okButton = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button cancelButton = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (messageText != null) {
                    messageText.setTypeface(myTypeface);
                }
                if (okButton != null) {
                    okButton.setTypeface(myTypeface);
                }
                if (cancelButton != null) {
                    cancelButton.setTypeface(myTypeface);
                }
            }
        });
    }

    public void redrawPreferencesScreen() {
        // Clearing the screen first keeps the re-inflated XML from adding a second copy of every
        // entry. The new entries are fresh objects, so the listeners are attached to them again.
        setPreferenceScreen(null);
        addPreferencesFromResource(R.xml.pref_main);
        setListeners();
    }


}
