/*
 * Hosts the settings fragment as the activity's whole content and publishes itself through two
 * static fields, here and in MyCommandReceiver, so that other code can reach the live settings
 * screen.
 */
package com.melvezo.melvezo;

import android.app.Activity;
import android.os.Bundle;

public class SettingsActivity extends Activity {

    private static final String TAG = "SettingsActivity";
    public static Activity activity_settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameActivity.LoggerWrite("i",TAG, "BEGINNING SETTINGS:ONCREATE");
        activity_settings = this;
        MyCommandReceiver.activity_settings = this;

        // Display the fragment as the main content.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

        GameActivity.LoggerWrite("i",TAG,"END SETTINGS:ONCREATE");
    }

    @Override
    protected void onDestroy() {
        // Each field is cleared only while it still points at this instance, so a newer
        // SettingsActivity that registered before this one was destroyed keeps its reference.
        if (activity_settings == this) {
            activity_settings = null;
        }
        if (MyCommandReceiver.activity_settings == this) {
            MyCommandReceiver.activity_settings = null;
        }
        super.onDestroy();
    }
}
