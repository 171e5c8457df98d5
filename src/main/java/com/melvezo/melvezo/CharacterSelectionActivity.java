/*
 * Drives the character-selection screen: on creation it closes the login screen, reads the account
 * id and name from the launching intent, registers itself with the shared command receiver and
 * starts a background task carrying a getCharacters request. Per-slot character data and views
 * live in public static four-entry arrays, so other classes can read and write them without a
 * reference to this instance. onResume applies the current font to the screen's buttons and
 * labels. The back key opens a logout popup whose confirm button ends the whole process, and two
 * static helpers switch the shared list of slot buttons on or off together.
 */
package com.melvezo.melvezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.SendToServerPreCharacterAsyncTask;

import java.util.ArrayList;

public class CharacterSelectionActivity extends Activity {
    /**
     * Number of slots. The arrays below are each written with four literal entries, so changing
     * this value alone does not resize them; indexes 0 to 3 stay the valid range.
     */
    public static final int CHARACTER_SLOT_COUNT = 4;
    private static final String TAG = "CharacterSelectionActivity";

    /**
     * Set from the ACCOUNTID intent extra in onCreate and public so other classes can read it;
     * getStringExtra gives null when the extra is absent.
     */
    public static String accountId;
    /**
     * Set from the ACCOUNTNAME extra and used here only to build the getCharacters request.
     */
    private static String accountName;

    /**
     * Built when the class is first initialised, on the application context rather than on an
     * activity, so StaticContext.getAppContext() must already return a context at that moment.
     * These view objects are shared by every instance of this activity.
     */
    public static TextView[] characterNameAndGuildCallSign = {new TextView(StaticContext.getAppContext()),
            new TextView(StaticContext.getAppContext()), new TextView(StaticContext.getAppContext()),
            new TextView(StaticContext.getAppContext())};
    /**
     * Same class-initialisation rule as the name views; index i here matches slot i in every other
     * array in this class.
     */
    public static ImageView[] characterImage = {new ImageView(StaticContext.getAppContext()),
            new ImageView(StaticContext.getAppContext()), new ImageView(StaticContext.getAppContext()),
            new ImageView(StaticContext.getAppContext())};
    public static TextView[] characterLevel = {new TextView(StaticContext.getAppContext()),
            new TextView(StaticContext.getAppContext()), new TextView(StaticContext.getAppContext()),
            new TextView(StaticContext.getAppContext())};

    /**
     * Server id per slot; "0" is its initial value before any slot is written.
     */
    public static String[] characterId = {"0", "0", "0", "0"};
    /**
     * The "null" entries here and in the arrays below are literal text, not Java null, so a test
     * for an empty slot has to compare with equals rather than with == null.
     */
    public static String[] dbCharacterName = {"null", "null", "null", "null"};
    public static String[] dbCharacterAge = {"null", "null", "null", "null"};
    public static String[] dbCharacterTotalLevel = {"0", "0", "0", "0"};
    public static String[] dbCharacterRace = {"null", "null", "null", "null"};
    public static String[] dbCharacterGender = {"null", "null", "null", "null"};
    public static String[] dbCharacterSpriteOverride = {"null", "null", "null", "null"};
    /**
     * Allegiance per slot is held as an int starting at 0, unlike the string-valued arrays around
     * it.
     */
    public static int[] dbCharacterAllegiance = {0, 0, 0, 0};
    public static String[] dbCharacterGuildCallSign = {"N", "N", "N", "N"};
    public static View characterSelectionView;

    /**
     * Shared by the enable and disable helpers at the end. Nothing in this class adds to it, so
     * those helpers act only on buttons that other code has put here, and on an empty list both do
     * nothing.
     */
    public static ArrayList<Button> playDeleteCreateButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GameActivity.LoggerWrite("i",TAG,"BEGIN CHARACTERSELECTION:ONCREATE");
        // Marks this screen as current on first entry; onResume repeats the assignment for returns
        // from other screens.
        GameActivity.activeActivity = "CharacterSelection";
        //destroy LOGIN ACTIVITY on enter
        MyCommandReceiver.activity_login.finish();
        //grab accountId and accountname from intent
        accountId = getIntent().getStringExtra("ACCOUNTID");
        // If either extra is missing, string concatenation below puts the text "null" in its place
        // in the request.
        accountName = getIntent().getStringExtra("ACCOUNTNAME");

        //pass activity into commandReceiver; allows for external access to methods herein.
        GameActivity.commandReceiver.activity_characterselection = this;
        //retrieve data
        String[] myAsyncTaskdata = new String[]{accountName + "@getCharacters|" + accountId};
        // The request has the form name@getCharacters|id; for example, account name "player1" with
        // id "42" gives "player1@getCharacters|42". The activity is registered on the command
        // receiver before the task starts.
        SendToServerPreCharacterAsyncTask bgTask = new SendToServerPreCharacterAsyncTask();
        // execute runs the task off the UI thread, so onCreate returns without waiting for the
        // character list.
        bgTask.execute(myAsyncTaskdata);
        GameActivity.LoggerWrite("i",TAG,"END CHARACTERSELECTION:ONCREATE");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStart only logs a begin and an end marker; onPause, onStop and onDestroy below do the
        // same.
        GameActivity.LoggerWrite("i",TAG,"BEGIN CHARACTERSELECTION:ONSTART");

        GameActivity.LoggerWrite("i",TAG,"END CHARACTERSELECTION:ONSTART");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        GameActivity.LoggerWrite("i",TAG,"BEGIN CHARACTERSELECTION:ONRESUME");
        // Back from the creation or settings screen, the server's replies are for this screen again.
        GameActivity.activeActivity = "CharacterSelection";
        final CharacterSelectionActivity currentActivity = this;

        //set all activity button fonts
        currentActivity.runOnUiThread(new Runnable() {
            // onResume already runs on the UI thread, so runOnUiThread executes this Runnable at
            // once rather than queuing it.
            @Override
            public void run() {
                //CREATE BUTTONS
                Button characterSelection_button_create_1 = ((Button)findViewById(R.id.characterselection_button_create_1));
                // findViewById returns null when the current content view has no view with that
                // id. Each lookup below is checked, so a missing view is skipped without an error.
                if(characterSelection_button_create_1 != null) {
                    // GetCurrentFont is called again for every view, and the whole block runs on
                    // each resume, so every view found takes whichever font it returns at that
                    // moment.
                    characterSelection_button_create_1.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                Button characterSelection_button_create_2 = ((Button)findViewById(R.id.characterselection_button_create_2));
                if(characterSelection_button_create_2 != null) {
                    characterSelection_button_create_2.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                Button characterSelection_button_create_3 = ((Button)findViewById(R.id.characterselection_button_create_3));
                if(characterSelection_button_create_3 != null) {
                    characterSelection_button_create_3.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                Button characterSelection_button_create_4 = ((Button)findViewById(R.id.characterselection_button_create_4));
                if(characterSelection_button_create_4 != null) {
                    characterSelection_button_create_4.setTypeface(MyCommandReceiver.GetCurrentFont());
                }

                //DELETE BUTTONS
                Button characterSelection_button_delete_1 = ((Button)findViewById(R.id.characterselection_button_delete_1));
                // Delete buttons for slots 1 to 4 get the same lookup, check and font as the
                // create buttons.
                if(characterSelection_button_delete_1 != null) {
                    characterSelection_button_delete_1.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                Button characterSelection_button_delete_2 = ((Button)findViewById(R.id.characterselection_button_delete_2));
                if(characterSelection_button_delete_2 != null) {
                    characterSelection_button_delete_2.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                Button characterSelection_button_delete_3 = ((Button)findViewById(R.id.characterselection_button_delete_3));
                if(characterSelection_button_delete_3 != null) {
                    characterSelection_button_delete_3.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                Button characterSelection_button_delete_4 = ((Button)findViewById(R.id.characterselection_button_delete_4));
                if(characterSelection_button_delete_4 != null) {
                    characterSelection_button_delete_4.setTypeface(MyCommandReceiver.GetCurrentFont());
                }

                //PLAY BUTTONS
                Button characterSelection_button_play_1 = ((Button)findViewById(R.id.characterselection_button_play_1));
                if(characterSelection_button_play_1 != null) {
                    characterSelection_button_play_1.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                Button characterSelection_button_play_2 = ((Button)findViewById(R.id.characterselection_button_play_2));
                if(characterSelection_button_play_2 != null) {
                    characterSelection_button_play_2.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                Button characterSelection_button_play_3 = ((Button)findViewById(R.id.characterselection_button_play_3));
                if(characterSelection_button_play_3 != null) {
                    characterSelection_button_play_3.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                Button characterSelection_button_play_4 = ((Button)findViewById(R.id.characterselection_button_play_4));
                if(characterSelection_button_play_4 != null) {
                    characterSelection_button_play_4.setTypeface(MyCommandReceiver.GetCurrentFont());
                }

                //SETTINGS BUTTON
                Button characterSelection_button_settings = ((Button)findViewById(R.id.characterselection_button_settings));
                if(characterSelection_button_settings != null) {
                    characterSelection_button_settings.setTypeface(MyCommandReceiver.GetCurrentFont());
                }

                //LEVEL TEXTVIEWS
                TextView characterselection_textView_level_1 = ((TextView)findViewById(R.id.characterselection_textView_level_1));
                // These level and name labels are found through layout ids and are separate
                // objects from the static characterLevel and characterNameAndGuildCallSign arrays.
                if(characterselection_textView_level_1 != null) {
                    characterselection_textView_level_1.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                TextView characterselection_textView_level_2 = ((TextView)findViewById(R.id.characterselection_textView_level_2));
                if(characterselection_textView_level_2 != null) {
                    characterselection_textView_level_2.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                TextView characterselection_textView_level_3 = ((TextView)findViewById(R.id.characterselection_textView_level_3));
                if(characterselection_textView_level_3 != null) {
                    characterselection_textView_level_3.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                TextView characterselection_textView_level_4 = ((TextView)findViewById(R.id.characterselection_textView_level_4));
                if(characterselection_textView_level_4 != null) {
                    characterselection_textView_level_4.setTypeface(MyCommandReceiver.GetCurrentFont());
                }

                //NAME TEXTVIEWS
                TextView characterselection_textView_name_1 = ((TextView)findViewById(R.id.characterselection_textView_name_1));
                if(characterselection_textView_name_1 != null) {
                    characterselection_textView_name_1.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                TextView characterselection_textView_name_2 = ((TextView)findViewById(R.id.characterselection_textView_name_2));
                if(characterselection_textView_name_2 != null) {
                    characterselection_textView_name_2.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                TextView characterselection_textView_name_3 = ((TextView)findViewById(R.id.characterselection_textView_name_3));
                if(characterselection_textView_name_3 != null) {
                    characterselection_textView_name_3.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
                TextView characterselection_textView_name_4 = ((TextView)findViewById(R.id.characterselection_textView_name_4));
                if(characterselection_textView_name_4 != null) {
                    characterselection_textView_name_4.setTypeface(MyCommandReceiver.GetCurrentFont());
                }
            }
        });

        // By the time this end marker is logged, the fonts have already been set, since the
        // Runnable ran inline.
        GameActivity.LoggerWrite("i",TAG,"END CHARACTERSELECTION:ONRESUME");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        GameActivity.LoggerWrite("i",TAG,"BEGIN CHARACTERSELECTION:ONPAUSE");

        GameActivity.LoggerWrite("i",TAG,"END CHARACTERSELECTION:ONPAUSE");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GameActivity.LoggerWrite("i",TAG,"BEGIN CHARACTERSELECTION:ONSTOP");

        GameActivity.LoggerWrite("i",TAG,"END CHARACTERSELECTION:ONSTOP");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        GameActivity.LoggerWrite("i",TAG,"BEGIN CHARACTERSELECTION:ONDESTROY");

        GameActivity.LoggerWrite("i",TAG,"END CHARACTERSELECTION:ONDESTROY");
    }

    //CATCH DEVICE BACK BUTTON
    @Override
    public void onBackPressed() {
        // Back is overridden without calling super, so it never closes this screen directly; it
        // opens the logout popup instead. The cancel label passed here is shown unless its text is
        // exactly "n".
        ShowPopupWindowLogout(MyCommandReceiver.GetStringById(R.string.characterselection_logout_title),
                MyCommandReceiver.GetStringById(R.string.characterselection_logout),
                MyCommandReceiver.GetStringById(R.string.general_popup_button_ok),
                MyCommandReceiver.GetStringById(R.string.general_popup_button_cancel));
    }

    //SHOW LOGOUT AND QUIT POPUPWINDOW WITH SPECIFIED PARAMETERS: button:ok=Yes Logout | button:cancel=No Logout ("n" hides it)
    private void ShowPopupWindowLogout(String title, String message, String OK, String Cancel)
    {
        //setup popup window and btn listeners
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.JayTheme_ModalDialog);

        // A custom title view lets the title use the game font in bold. Its padding comes from the
        // GameActivity constants, narrowed with shortValue() and applied in dp by ScreenUtils.
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTypeface(MyCommandReceiver.GetCurrentFont(),Typeface.BOLD);
        ScreenUtils.setDPPadding(this, tv, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        // The one-argument setTextSize takes scaled pixels.
        tv.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        tv.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builder.setCustomTitle(tv);

        builder.setMessage(message);
        // Non-cancelable, so back or a touch outside does not dismiss the popup. When Cancel is
        // "n", confirming is then the only way to close it.
        builder.setCancelable(false);

        builder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is dismissed first. finishAffinity then closes the activity that
                // MyCommandReceiver reports as active, together with the activities below it in
                // its task that share its affinity. killProcess ends this app's own process at
                // once, so no code after it runs.
                dialog.dismiss();

                //fully exit game(clean up memory)
                MyCommandReceiver.GetActiveActivity().finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        // equals is called on Cancel, so a null label throws NullPointerException. Only the
        // sentinel "n" leaves out the negative button.
        if(!Cancel.equals("n")) {
            builder.setNegativeButton(Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // cancel closes the dialog and leaves the user on this screen.
                    dialog.cancel();
                }
            });
        }

        // A final local lets the anonymous Runnable capture the builder.
        final AlertDialog.Builder builderFinal = builder;

        //create alertdialog, show it and set typeface
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //alert
                AlertDialog alert11 = builderFinal.create();
                // The message and button views exist only once the dialog has been shown, so the
                // lookups below have to come after show().
                alert11.show();

                //find and edit fontfamily
                Typeface font = MyCommandReceiver.GetCurrentFont();

                //setup textview
                TextView t = (TextView) alert11.getWindow().findViewById(android.R.id.message);

                //setup buttons
                Button btn1Ok = (Button) alert11.getWindow().findViewById(android.R.id.button1);
                // button1 and button2 are the platform ids of the positive and negative buttons.
                // The null checks below cover a lookup that finds nothing, as can happen when the
                // negative button was left out.
                Button btn2Cancel = (Button) alert11.getWindow().findViewById(android.R.id.button2);

                //set fonts here...
                if(t != null)
                    t.setTypeface(font);
                if(btn1Ok != null)
                    btn1Ok.setTypeface(font);
                if(btn2Cancel != null)
                    btn2Cancel.setTypeface(font);
            }
        });
    }

    //disable all play, delete and create buttons
    public static void disablePlayDeleteCreateButtons(){
        // Walks the shared list by index. setEnabled changes view state, so callers on other
        // threads have to post this work to the UI thread.
        for(int i = 0; i < playDeleteCreateButtons.size(); i++){
            playDeleteCreateButtons.get(i).setEnabled(false);
        }
    }

    //enable all play, delete and create buttons
    public static void enablePlayDeleteCreateButtons(){
        // Mirror of the disable helper; it re-enables each button in the list.
        for(int i = 0; i < playDeleteCreateButtons.size(); i++){
            playDeleteCreateButtons.get(i).setEnabled(true);
        }
    }
}
