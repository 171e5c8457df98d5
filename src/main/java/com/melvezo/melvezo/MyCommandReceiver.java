package com.melvezo.melvezo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;
import com.melvezo.helpers.FontCache;
import java.net.SocketException;
import java.util.ArrayList;

public class MyCommandReceiver implements Runnable {
    private static final String TAG = "MyCommandReceiver";
    public static boolean gotKicked;

    public static Activity activity_update;
    public static Activity activity_login;
    public static Activity activity_charactercreation;
    public static Activity activity_characterselection;
    public static Activity activity_game;
    public static Activity activity_settings;
    public static SettingsFragment activity_settingsFragment;

    private String commandName;
    private String accountName;
    private String accountId;
    private String characterName;

    private int lastDialog = 0;
    private ArrayList<Integer> leftChunkSides = new ArrayList<>();
    private ArrayList<Integer> rightChunkSides = new ArrayList<>();

    /**
     * gotKicked is static, so constructing a receiver resets the flag for the whole app.
     */
    public MyCommandReceiver() {
        gotKicked = false;
    }

    /**
     * Tells the user the server connection is gone and sets gotKicked.
     */
    public void serverCrappedOut(SocketException se) {
        GameActivity.LoggerWrite("wtf", TAG, "serverCrappedOut" + se);
        GameActivity.ShowLongToast(GetStringById(R.string.myclient_server_shutdown));
        ShowPopupWindow_ConnectionIssue(GetStringById(R.string.general_error),GetStringById(R.string.myclient_server_shutdown), GetStringById(R.string.general_popup_button_ok), "n");
        gotKicked = true;
    }

    public void kickedNoSendCleanup() {
        // Closes the connection without notifying the server, then terminates the app
        Thread t = new Thread(new Runnable() {
            public void run() {
                // The login flags are cleared first, so they are false even if closing the streams
                // throws.
                LoginActivity.alreadyAuthenticated = false;
                LoginActivity.connectedToServer = false;

                // All four closes share one try, so the first failure skips the rest; the process
                // is killed below either way.
                try {
                    GameActivity.sC.close();
                    GameActivity.commandIn.close();
                    GameActivity.commandOut.close();
                    GameActivity.commandReceiverThread.interrupt();
                    GameActivity.commandReceiverThread.stop();
                } catch (SocketException se) {
                    GameActivity.LoggerWrite("e", TAG, "kickedNoSendCleanup SocketException" + se);
                } catch (Exception e) {
                    GameActivity.LoggerWrite("e", TAG, "kickedNoSendCleanup Exception" + e);
                }

                // Finishes every activity in the task before the process is killed.
                GetActiveActivity().finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // Cleanup runs on its own thread, so the caller returns before the streams are closed.
        t.start();
    }

    // Resolves the activity for the current screen; unknown screens fall back to the update activity
    private static Activity GetActivityByName(String activityName) {
        // Names must match exactly; sub-screens such as "Game-Wiki" map to their parent activity.
        if (GameActivity.activeActivity.equals("Settings")) {
            return activity_settings;
        } else if (GameActivity.activeActivity.equals("Update") || GameActivity.activeActivity.equals("Update-Register") || GameActivity.activeActivity.equals("Update-ReleaseNotes")) {
            return activity_update;
        } else if (GameActivity.activeActivity.equals("Login") || GameActivity.activeActivity.equals("Login-Register")) {
            return activity_login;
        } else if (GameActivity.activeActivity.equals("CharacterSelection")) {
            return activity_characterselection;
        } else if (GameActivity.activeActivity.equals("CharacterCreation")) {
            return activity_charactercreation;
        } else if (GameActivity.activeActivity.equals("Game") || GameActivity.activeActivity.equals("Game-Policy") || GameActivity.activeActivity.equals("Game-Wiki") || GameActivity.activeActivity.equals("Game-Facebook") || GameActivity.activeActivity.equals("Game-Leaderboards") || GameActivity.activeActivity.equals("Game-Forums") || GameActivity.activeActivity.equals("Game-Discord")) {
            return activity_game;
        } else {
            return activity_update;
        }
    }

    public static Typeface GetCurrentFont() {
        return FontCache.getPreferenceTypeface(GetActiveActivity());
    }

    public static Activity GetActiveActivity() {
        try {
            return GetActivityByName(GameActivity.activeActivity);
        } catch (Exception e) {
            return GetActivityByName("Settings");
        }
    }

    /**
     * A failed lookup returns "-STRING ERROR-" instead of throwing.
     */
    public static String GetStringById(int stringId) {
        try {
            return GetActiveActivity().getString(stringId);
        } catch (Exception e) {
            return "-STRING ERROR-";
        }
    }

    /**
     * An unknown name gives id 0 from getIdentifier, and getString(0) throws, so a missing entry
     * yields the placeholder.
     */
    public static String GetStringByName(String stringEntry) {
        try {
            int stringId = GetActiveActivity().getResources().getIdentifier(stringEntry, "string", GetActiveActivity().getPackageName());
            return GetActiveActivity().getString(stringId);
        } catch (Exception e) {
            return "-STRING ERROR-";
        }
    }

    /**
     * Uses the same lookup as GetStringByName; id 0 means no such string.
     */
    public static boolean DoesStringExistByName(String stringEntry) {
        return GetActiveActivity().getResources().getIdentifier(stringEntry, "string", GetActiveActivity().getPackageName()) != 0;
    }

    /**
     * No fallback here: a bad id throws to the caller.
     */
    public static int GetColorById(int colorId) {
        return androidx.core.content.ContextCompat.getColor(GetActiveActivity(), colorId);
    }

    public static Drawable GetDrawableById(int drawableId) {
        return ContextCompat.getDrawable(GetActiveActivity(), drawableId);
    }

    /**
     * An unknown name gives id 0, getDrawable then throws, and the close icon is returned in its
     * place.
     */
    public static Drawable GetDrawableByName(String drawableEntry) {
        try {
            int drawableId = GetActiveActivity().getResources().getIdentifier(drawableEntry, "drawable", GetActiveActivity().getPackageName());
            return GetActiveActivity().getDrawable(drawableId);
        } catch (Exception e) {
            return GetActiveActivity().getDrawable(R.drawable.ic_game_close);
        }
    }

    /**
     * Default preferences are keyed by package, so every activity gets the same store.
     */
    public static SharedPreferences GetSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(GetActiveActivity());
    }

    public static LayoutInflater GetLayoutInflater() {
        return LayoutInflater.from(GetActiveActivity());
    }
}
