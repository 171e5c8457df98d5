/*
 * Runs the screen where a player builds a new character: a name, four stats shared from a pool of
 * 50, and one of eight race and sex portraits. onCreate reads the account extras, resets the
 * shared static state, and wires each listener. The stat pickers and portrait taps write straight
 * into static fields. The Create handler reads those fields, checks them on the client, and either
 * sends one pipe-separated command through SendToServerPreCharacterAsyncTask or reports the first
 * failed check in a toast and a popup. onResume then applies the name input filter and the current
 * font each time the screen returns.
 */
package com.melvezo.melvezo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.NumberPickerHorizontal;
import com.melvezo.helpers.SendToServerPreCharacterAsyncTask;

import java.io.File;
import java.util.Locale;

public class CharacterCreationActivity extends Activity {
    /**
     * Tag passed to every GameActivity.LoggerWrite call here, so the log lines of this screen can
     * be filtered together.
     */
    private static final String TAG = "CharacterCreationActivity";

    /**
     * All of this state is static, so it outlives the activity instance; onCreate puts the stats,
     * race and sex back to their defaults on each visit to this screen.
     */
    private static String accountId;
    /**
     * Read from the ACCOUNTNAME extra. It prefixes the outgoing command, and the character name is
     * compared against it case-insensitively. Validation calls accountName.toLowerCase(), so the
     * extra must be present before Create is tapped.
     */
    private static String accountName;
    /**
     * Each stat starts at 10 and must be at least 10 when Create is tapped. The four stats
     * together may never go past 50 through the pickers, and they must equal exactly 50 to pass
     * validation.
     */
    public static int strengthValue = 10;
    public static int constitutionValue = 10;
    public static int dexterityValue = 10;
    public static int intelligenceValue = 10;
    /**
     * Points still free in the pool, always recomputed as 50 minus the four stats. At the defaults
     * this is 50 - 40 = 10. It only feeds the points-left label and is never checked or sent.
     */
    private static int unusedStatValue = 10;
    /**
     * Filled from the name field each time Create is tapped, so it holds the last attempted name,
     * valid or not.
     */
    public static String newCharacterName;
    /**
     * Null until a portrait is tapped, then one of "Human", "Orc", "Tundrian" or "Brimlock". The
     * exact string is sent to the server.
     */
    public static String characterRace;
    /**
     * "M" or "F", or null. Every portrait handler sets it together with characterRace, and
     * onCreate clears both together, so the two are null at the same time.
     */
    public static String characterSex;

    /**
     * Builds the whole screen in order: read the extras, reset the statics, register the instance,
     * inflate the layout, then attach the listeners and load the sprites. The listeners must come
     * after setContentView because they are found by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameActivity.LoggerWrite("i", TAG, "BEGIN CHARACTERCREATION:ONCREATE" );

        // create activity
        accountId = getIntent().getStringExtra("ACCOUNTID");
        // Both values come from the Intent that started this screen. getStringExtra gives null
        // when an extra is absent.
        accountName = getIntent().getStringExtra("ACCOUNTNAME");
        strengthValue = 10;
        constitutionValue = 10;
        dexterityValue = 10;
        intelligenceValue = 10;
        unusedStatValue = 10;
        // Clearing race and sex means a player who returns to this screen must tap a portrait
        // again, or the Create check fails with the no-race message.
        characterRace = null;
        characterSex = null;

        // Stores this instance in a static field of MyCommandReceiver so code there can reach this
        // screen. It is overwritten each time the activity is created.
        MyCommandReceiver.activity_charactercreation = this;

        // Every findViewById below depends on this layout being set first; called earlier, they
        // would return null.
        setContentView(R.layout.activity_character_creation);


        // CANCEL Button
        Button btn_cancel = (Button) findViewById(R.id.charactercreation_button_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View btn_cancel) {
                // The stats and pool are put back to their defaults before leaving, because the
                // static values would otherwise carry into the next character. The SwearWord
                // override's Yes also leaves through this button. Race, sex and name are not reset
                // here.
                strengthValue = 10;
                constitutionValue = 10;
                dexterityValue = 10;
                intelligenceValue = 10;
                unusedStatValue = 10;
                // With the default Activity behaviour this finishes the screen and returns to the
                // one that started it.
                onBackPressed();
            }
        });

        // Strength Information Button
        @SuppressLint("ClickableViewAccessibility") ImageView charactercreation_strength_info_imageView = (ImageView) findViewById(R.id.charactercreation_strength_info_imageView);
        // onTouch runs for every event of a gesture (down, any moves, up), so the toast is only
        // raised on the down event. Returning true consumes the events.
        charactercreation_strength_info_imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_strength_hovertip));
                return true;
            }
        });

        // Constitution Information Button
        @SuppressLint("ClickableViewAccessibility") ImageView charactercreation_constitution_info_imageView = (ImageView) findViewById(R.id.charactercreation_constitution_info_imageView);
        // Same down-only toast pattern as the strength icon, with the constitution hint text.
        charactercreation_constitution_info_imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_constitution_hovertip));
                return true;
            }
        });

        // Dexterity Information Button
        @SuppressLint("ClickableViewAccessibility") ImageView charactercreation_dexterity_info_imageView = (ImageView) findViewById(R.id.charactercreation_dexterity_info_imageView);
        charactercreation_dexterity_info_imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_dexterity_hovertip));
                return true;
            }
        });

        // Intelligence Information Button
        @SuppressLint("ClickableViewAccessibility") ImageView charactercreation_intelligence_info_imageView = (ImageView) findViewById(R.id.charactercreation_intelligence_info_imageView);
        charactercreation_intelligence_info_imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_intelligence_hovertip));
                return true;
            }
        });

        //  Strength Rocker
        final NumberPickerHorizontal numberPicker_strength = (NumberPickerHorizontal) findViewById(R.id.charactercreation_numberPicker_strength);
        // The listener updates its stat, then checks the total of all four static stats; any step
        // that would push the total past 50 is undone.
        numberPicker_strength.setOnValueChangedListener(new NumberPickerHorizontal.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerHorizontal picker, int oldVal, int newVal) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US, "strengthValue:: oldVal: %d, newVal: %d", oldVal, newVal));
                strengthValue = newVal;
                // Worked case: strength 20 and the others 10 sums to 50. Raising strength to 21
                // gives 51 > 50, so the picker and the field go back to 20 and the pool stays at
                // 0. Only this upper cap is enforced here; the minimum of 10 is checked when
                // Create is tapped.
                if (strengthValue + constitutionValue + dexterityValue + intelligenceValue > 50) {
                    numberPicker_strength.setValue(oldVal);
                    strengthValue = oldVal;
                }
                // Example: strength 12 with the others at 10 gives 50 - 42 = 8 points left.
                unusedStatValue = 50 - strengthValue - constitutionValue - dexterityValue - intelligenceValue;
                // The label is looked up on each change rather than kept, so it always reads the
                // view of the current layout.
                TextView textView_pointsLeft = (TextView)findViewById(R.id.charactercreation_textView_pointsLeft);
                textView_pointsLeft.setText(String.valueOf(unusedStatValue));
            }
        });

        //  Constitution Rocker
        final NumberPickerHorizontal numberPicker_constitution = (NumberPickerHorizontal) findViewById(R.id.charactercreation_numberPicker_constitution);
        // The cap for constitution depends on the other three static values. With dexterity at 20
        // and strength and intelligence at 10, constitution can go no higher than 50 - 40 = 10.
        numberPicker_constitution.setOnValueChangedListener(new NumberPickerHorizontal.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerHorizontal picker, int oldVal, int newVal) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US, "constitutionValue:: oldVal: %d, newVal: %d", oldVal, newVal));
                constitutionValue = newVal;
                if (strengthValue + constitutionValue + dexterityValue + intelligenceValue > 50) {
                    numberPicker_constitution.setValue(oldVal);
                    constitutionValue = oldVal;
                }
                unusedStatValue = 50 - strengthValue - constitutionValue - dexterityValue - intelligenceValue;
                TextView textView_pointsLeft = (TextView)findViewById(R.id.charactercreation_textView_pointsLeft);
                textView_pointsLeft.setText(String.valueOf(unusedStatValue));
            }
        });

        //  Dexterity Rocker
        final NumberPickerHorizontal numberPicker_dexterity = (NumberPickerHorizontal) findViewById(R.id.charactercreation_numberPicker_dexterity);
        // Same rule as the other pickers: accept newVal, revert to oldVal if the total would pass
        // 50, then refresh the points-left label.
        numberPicker_dexterity.setOnValueChangedListener(new NumberPickerHorizontal.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerHorizontal picker, int oldVal, int newVal) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US, "dexterityValue:: oldVal: %d, newVal: %d", oldVal, newVal));
                dexterityValue = newVal;
                if (strengthValue + constitutionValue + dexterityValue + intelligenceValue > 50) {
                    numberPicker_dexterity.setValue(oldVal);
                    dexterityValue = oldVal;
                }
                unusedStatValue = 50 - strengthValue - constitutionValue - dexterityValue - intelligenceValue;
                TextView textView_pointsLeft = (TextView)findViewById(R.id.charactercreation_textView_pointsLeft);
                textView_pointsLeft.setText(String.valueOf(unusedStatValue));
            }
        });

        //  Intelligence Rocker
        final NumberPickerHorizontal numberPicker_intelligence = (NumberPickerHorizontal) findViewById(R.id.charactercreation_numberPicker_intelligence);
        // Last of the four pickers. Any new stat needs its own listener of this shape and a term
        // added to every sum in this file, including the validation.
        numberPicker_intelligence.setOnValueChangedListener(new NumberPickerHorizontal.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerHorizontal picker, int oldVal, int newVal) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US, "intelligenceValue:: oldVal: %d, newVal: %d", oldVal, newVal));
                intelligenceValue = newVal;
                if (strengthValue + constitutionValue + dexterityValue + intelligenceValue > 50) {
                    numberPicker_intelligence.setValue(oldVal);
                    intelligenceValue = oldVal;
                }
                unusedStatValue = 50 - strengthValue - constitutionValue - dexterityValue - intelligenceValue;
                TextView textView_pointsLeft = (TextView)findViewById(R.id.charactercreation_textView_pointsLeft);
                textView_pointsLeft.setText(String.valueOf(unusedStatValue));
            }
        });


        // Gif Animations
        GlideApp
                .with(this)
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/sprite/sprite_human_male.gif"))
                .override(getDPPixels(this, 32), getDPPixels(this, 32))
                .into((ImageView) findViewById(R.id.charactercreation_imageView_maleHuman));

        // Each sprite is read as a file from the external files directory of the activity returned
        // by MyCommandReceiver.GetActiveActivity(), under MelveZo/res/images/sprite, not from
        // packaged resources. The file name and the target ImageView must match the race and sex
        // set by that view's click handler below.
        GlideApp
                .with(this)
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/sprite/sprite_human_female.gif"))
                .override(getDPPixels(this, 32), getDPPixels(this, 32))
                .into((ImageView) findViewById(R.id.charactercreation_imageView_femaleHuman));

        // The size passed to override is 32 dp turned into pixels by getDPPixels. On a device with
        // density 2.0 that is 64 by 64 pixels.
        GlideApp
                .with(this)
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/sprite/sprite_orc_male.gif"))
                .override(getDPPixels(this, 32), getDPPixels(this, 32))
                .into((ImageView) findViewById(R.id.charactercreation_imageView_maleOrc));

        GlideApp
                .with(this)
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/sprite/sprite_orc_female.gif"))
                .override(getDPPixels(this, 32), getDPPixels(this, 32))
                .into((ImageView) findViewById(R.id.charactercreation_imageView_femaleOrc));

        // Tundrian sprites are loaded the same way as the others; only the file name and the
        // target view change.
        GlideApp
                .with(this)
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/sprite/sprite_tundrian_male.gif"))
                .override(getDPPixels(this, 32), getDPPixels(this, 32))
                .into((ImageView) findViewById(R.id.charactercreation_imageView_maleTundrian));

        GlideApp
                .with(this)
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/sprite/sprite_tundrian_female.gif"))
                .override(getDPPixels(this, 32), getDPPixels(this, 32))
                .into((ImageView) findViewById(R.id.charactercreation_imageView_femaleTundrian));

        // Brimlock male sprite. The ids used here are looked up again below to attach the
        // selection handlers.
        GlideApp
                .with(this)
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/sprite/sprite_brimlock_male.gif"))
                .override(getDPPixels(this, 32), getDPPixels(this, 32))
                .into((ImageView) findViewById(R.id.charactercreation_imageView_maleBrimlock));

        GlideApp
                .with(this)
                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/sprite/sprite_brimlock_female.gif"))
                .override(getDPPixels(this, 32), getDPPixels(this, 32))
                .into((ImageView) findViewById(R.id.charactercreation_imageView_femaleBrimlock));

        // Race / Sex Selection Horizontal Scroll
        final ImageView imageView_maleHuman = (ImageView) findViewById(R.id.charactercreation_imageView_maleHuman);
        // Each portrait is made clickable explicitly; setOnClickListener below would also make the
        // view clickable.
        imageView_maleHuman.setClickable(true);
        final ImageView imageView_femaleHuman = (ImageView) findViewById(R.id.charactercreation_imageView_femaleHuman);
        imageView_femaleHuman.setClickable(true);
        final ImageView imageView_maleOrc = (ImageView) findViewById(R.id.charactercreation_imageView_maleOrc);
        imageView_maleOrc.setClickable(true);
        final ImageView imageView_femaleOrc = (ImageView) findViewById(R.id.charactercreation_imageView_femaleOrc);
        imageView_femaleOrc.setClickable(true);
        final ImageView imageView_maleTundrian = (ImageView) findViewById(R.id.charactercreation_imageView_maleTundrian);
        imageView_maleTundrian.setClickable(true);
        final ImageView imageView_femaleTundrian = (ImageView) findViewById(R.id.charactercreation_imageView_femaleTundrian);
        imageView_femaleTundrian.setClickable(true);
        final ImageView imageView_maleBrimlock = (ImageView) findViewById(R.id.charactercreation_imageView_maleBrimlock);
        imageView_maleBrimlock.setClickable(true);
        final ImageView imageView_femaleBrimlock = (ImageView) findViewById(R.id.charactercreation_imageView_femaleBrimlock);
        imageView_femaleBrimlock.setClickable(true);
        // Each portrait handler repaints all eight views: the tapped one gets THEME_LIGHT_TEXT and
        // the rest THEME_DARK_BACKGROUND. That way exactly one portrait looks selected, whichever
        // was chosen before.
        imageView_maleHuman.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US, "click imageView_maleHuman"));
                imageView_maleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                imageView_femaleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                // These literals are placed as they are into the createCharacter command, so
                // changing them changes what the server receives.
                characterRace = "Human";
                characterSex = "M";
                GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_human_male_hovertip));
            }
        });
        // Identical to the male human handler except for which view is highlighted and the sex
        // "F".
        imageView_femaleHuman.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US, "click imageView_femaleHuman"));
                imageView_maleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                imageView_maleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                characterRace = "Human";
                characterSex = "F";
                GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_human_female_hovertip));
            }
        });
        // Orc male. The race string here is "Orc"; the toast shows this portrait's hint text.
        imageView_maleOrc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US, "click imageView_maleOrc"));
                imageView_maleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                imageView_femaleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                characterRace = "Orc";
                characterSex = "M";
                GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_orc_male_hovertip));
            }
        });
        // Orc female: highlights only the female orc view and records "Orc" and "F".
        imageView_femaleOrc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US,"click imageView_femaleOrc"));
                imageView_maleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                imageView_maleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                characterRace = "Orc";
                characterSex = "F";
                GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_orc_female_hovertip));
            }
        });
        // Tundrian male: the same repaint, then race "Tundrian" and sex "M".
        imageView_maleTundrian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US,"click imageView_maleTundrian"));
                imageView_maleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                imageView_femaleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                characterRace = "Tundrian";
                characterSex = "M";
                GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_tundrian_male_hovertip));
            }
        });
        // Tundrian female: the same repaint, then race "Tundrian" and sex "F".
        imageView_femaleTundrian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US,"click imageView_femaleTundrian"));
                imageView_maleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                imageView_maleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                characterRace = "Tundrian";
                characterSex = "F";
                GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_tundrian_female_hovertip));
            }
        });
        // Brimlock pair. Adding a race means a new view and a new handler, plus a dark-background
        // line for that view in each of the existing handlers.
        imageView_maleBrimlock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US,"click imageView_maleBrimlock"));
                imageView_maleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                imageView_femaleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                characterRace = "Brimlock";
                characterSex = "M";
                GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_brimlock_male_hovertip));
            }
        });
        // Last handler; it highlights the female Brimlock view and records "Brimlock" and "F".
        imageView_femaleBrimlock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameActivity.LoggerWrite("d", TAG, String.format(Locale.US,"click imageView_femaleBrimlock"));
                imageView_maleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleHuman.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleOrc.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleTundrian.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_maleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
                imageView_femaleBrimlock.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
                characterRace = "Brimlock";
                characterSex = "F";
                GameActivity.ShowShortToast(MyCommandReceiver.GetStringById(R.string.character_creation_brimlock_female_hovertip));
            }
        });

        // Create Character Button
        Button charactercreation_button_create = (Button) findViewById(R.id.charactercreation_button_create);
        charactercreation_button_create.setOnClickListener(new View.OnClickListener() {
            public void onClick(View charactercreation_button_create) {
                // The button is disabled before validation so a second tap cannot send a second
                // request. The OK button in ShowPopupWindow turns it back on, and so does the
                // server's refusal of a sent name (a SwearWord one once the user answers No); any
                // failed check that shows no popup leaves it disabled.
                runOnUiThread(new Runnable() {
                    // The button is found when this Runnable is built. Since onClick already runs
                    // on the UI thread, runOnUiThread runs it at once, so the button is disabled
                    // before any check below.
                    Button charactercreation_button_create = (Button) findViewById(R.id.charactercreation_button_create);
                    public void run() {
                        charactercreation_button_create.setEnabled(false);
                    }
                });


                // The text is not trimmed. Leading or trailing spaces count toward the length and
                // make the name regex fail.
                newCharacterName = ((EditText)findViewById(R.id.charactercreation_editText_characterName)).getText().toString();
                // Client-side Name Validation (length, only letters, can't impersonate GM or DEV, spaces must be a single space exactly between letters/words)
                // Client-side Stat Validation (each stat at least 10, must total 50)
                // Client-side Race/Sex Validation (must not be null)
                // Client-side Account Name Validation (new char name must not == accountname)
                if   (   newCharacterName.equals("")==false
                        && newCharacterName.length()>3
                        && newCharacterName.length()<21
                        && newCharacterName.matches("[a-zA-Z]+(?:[ ][A-Za-z]+)*")
                        && strengthValue >=10
                        && constitutionValue >=10
                        && dexterityValue >=10
                        && intelligenceValue >=10
                        && strengthValue + constitutionValue + dexterityValue + intelligenceValue == 50
                        && characterRace != null
                        && characterSex != null
                        && newCharacterName.toLowerCase().startsWith("dev") == false
                        && newCharacterName.toLowerCase().startsWith("gm") == false
                        && newCharacterName.toLowerCase().endsWith("dev") == false
                        && newCharacterName.toLowerCase().endsWith("gm") == false
                        && newCharacterName.toLowerCase().equals(accountName.toLowerCase()) == false) { // (newCharacterName != accountName)
                    // Command layout: account name, "@createCharacter", then fields joined by "|",
                    // with the name prefixed by "none-". For account "abc", id "7", name "Abc
                    // Def", Human, F and stats 20/10/10/10, this gives
                    // "abc@createCharacter|7|none-Abc Def|Human|F|20|10|10|10".
                    String outgoingParams = accountName + "@" + "createCharacter" + "|" + accountId + "|" + "none" + "-" + newCharacterName + "|" + characterRace + "|" + characterSex + "|" + strengthValue + "|" + constitutionValue + "|" + dexterityValue + "|" + intelligenceValue;
                    // On this path the create button stays disabled until the server refuses the
                    // name.
                    new SendToServerPreCharacterAsyncTask().execute(outgoingParams);
                } else {
                    // The else branch repeats the checks in a fixed order and reports only the
                    // first one that fails. The empty test comes first, so an empty name gets the
                    // no-name message rather than the too-short one.
                    if (newCharacterName.equals("")) {
                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.character_creation_validation_noName));
                        ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.character_creation_validation_noName), MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                    } else if (newCharacterName.length() > 20) {
                        // More than 20 characters. The accepted range is 4 to 20 inclusive.
                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.character_creation_validation_longName));
                        ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.character_creation_validation_longName), MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                    } else if (newCharacterName.length() < 4) {
                        // Fewer than 4 characters; for example "Abc" stops here.
                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.character_creation_validation_shortName));
                        ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.character_creation_validation_shortName), MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                    } else if (newCharacterName.matches("[a-zA-Z][a-zA-Z ]*[a-zA-Z]") == false) {
                        // The name must start and end with a letter. " Abcd" or "Abcd " stop here,
                        // while "Ab  cd" passes this test and fails the next.
                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.character_creation_validation_spaceStartEndName));
                        ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.character_creation_validation_spaceStartEndName), MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                    } else if (newCharacterName.matches("[a-zA-Z]+(?:[ ][A-Za-z]+)*") == false) {
                        // Here the ends are letters, but some gap is not a single space. "Ab  cd"
                        // has two spaces, so it fails "[a-zA-Z]+(?:[ ][A-Za-z]+)*".
                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.character_creation_validation_spacesName));
                        ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.character_creation_validation_spacesName), MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                    } else if (newCharacterName.toLowerCase().startsWith("dev") == true
                            || newCharacterName.toLowerCase().startsWith("gm") == true
                            || newCharacterName.toLowerCase().endsWith("dev") == true
                            || newCharacterName.toLowerCase().endsWith("gm") == true) {
                        // The test runs on the lower-cased name, so "GMtest", "Devon" and "Testgm"
                        // are all rejected, while "Kingdom" passes because it only ends in "m".
                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.character_creation_validation_impersonatorName));
                        ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.character_creation_validation_impersonatorName), MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                    } else if (characterRace == null && characterSex == null) {
                        // Both must be null together, which matches how the portrait handlers and
                        // onCreate always set them as a pair.
                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.character_creation_validation_noRaceGender));
                        ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.character_creation_validation_noRaceGender), MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                    } else if (strengthValue + constitutionValue + dexterityValue + intelligenceValue != 50) {
                        // For example, leaving all four stats at 10 sums to 40, and 40 != 50 gives
                        // the unused-stats message.
                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.character_creation_validation_unusedStats));
                        ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.character_creation_validation_unusedStats), MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                    } else if (strengthValue >= 10 && constitutionValue >= 10 && dexterityValue >= 10 && intelligenceValue >= 10) {
                        // At this point the sum is 50 and every stat is at least 10, so the clash
                        // with the account name is the only check left.
                        if (newCharacterName.toLowerCase().equals(accountName.toLowerCase())) {
                            GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.character_creation_validation_noaccountname));
                            ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.character_creation_validation_noaccountname), MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                        }
                    } else {
                        // Reached when the stats sum to 50 but one is below 10, for example 25, 5,
                        // 10 and 10.
                        GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.character_creation_validation_lowStats));
                        ShowPopupWindow(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.character_creation_validation_lowStats), MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
                    }
                }

            }
        });
        GameActivity.LoggerWrite("i", TAG, "END CHARACTERCREATION:ONCREATE" );
    }

    /**
     * onStart, onPause, onStop and onDestroy only call super and log entry and exit; the setup
     * work lives in onCreate and onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GameActivity.LoggerWrite("i", TAG, "BEGIN CHARACTERCREATION:ONSTART" );

        GameActivity.LoggerWrite("i", TAG, "END CHARACTERCREATION:ONSTART" );
    }

    /**
     * Runs on every return to the screen, so the input filter and fonts are reapplied with
     * whatever GetCurrentFont returns at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GameActivity.LoggerWrite("i", TAG, "BEGIN CHARACTERCREATION:ONRESUME" );

        // onResume already runs on the UI thread, so runOnUiThread runs this block at once instead
        // of queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            // restrict input field to letters and spaces
            EditText editText_characterName = (EditText) findViewById(R.id.charactercreation_editText_characterName);
            // setFilters replaces the field's whole filter array with a single filter built from
            // this pattern. Spacing rules such as one space between words are still left to the
            // Create checks.
            editText_characterName.setFilters(new InputFilter[] { GameActivity.getEditTextFilter("^[a-zA-Z ]+$")});

            ((Button) findViewById(R.id.charactercreation_button_create)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((EditText) findViewById(R.id.charactercreation_editText_characterName)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((TextView) findViewById(R.id.charactercreation_textView_pointsLeft)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((TextView) findViewById(R.id.charactercreation_textView_unused)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((TextView) findViewById(R.id.charactercreation_textView_characterAvatar)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((TextView) findViewById(R.id.charactercreation_textView_characterName)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((TextView) findViewById(R.id.charactercreation_textView_constitution)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((TextView) findViewById(R.id.charactercreation_textView_dexterity)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((TextView) findViewById(R.id.charactercreation_textView_intelligence)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((TextView) findViewById(R.id.charactercreation_textView_strength)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((TextView) findViewById(R.id.charactercreation_textView_title)).setTypeface(MyCommandReceiver.GetCurrentFont());
            ((Button) findViewById(R.id.charactercreation_button_cancel)).setTypeface(MyCommandReceiver.GetCurrentFont());
            }

        });
        GameActivity.LoggerWrite("i", TAG, "END CHARACTERCREATION:ONRESUME" );
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameActivity.LoggerWrite("i", TAG, "BEGIN CHARACTERCREATION:ONPAUSE" );

        GameActivity.LoggerWrite("i", TAG, "END CHARACTERCREATION:ONPAUSE" );
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameActivity.LoggerWrite("i", TAG, "BEGIN CHARACTERCREATION:ONSTOP" );

        GameActivity.LoggerWrite("i", TAG, "END CHARACTERCREATION:ONSTOP" );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameActivity.LoggerWrite("i", TAG, "BEGIN CHARACTERCREATION:ONDESTROY" );

        GameActivity.LoggerWrite("i", TAG, "END CHARACTERCREATION:ONDESTROY" );
    }

    /**
     * Converts density-independent pixels to whole pixels by multiplying by the screen density and
     * truncating. At density 2.625, 10 dp gives 26.25 and returns 26; at 1.5, 32 dp gives 48.
     */
    private int getDPPixels(Context context, int mDP) {
        int mPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDP, context.getResources().getDisplayMetrics());
        return mPx;
    }

    /**
     * Shows a modal error dialog with a bold, padded title in the current font. Its OK button
     * re-enables the Create button, which the Create handler disabled. Every caller here passes
     * "n" for button_cancel, so only OK appears.
     */
    private void ShowPopupWindow(final String title, final String message, final String button_ok, final String button_cancel){
        final AlertDialog.Builder builderFinal = new AlertDialog.Builder(this, R.style.JayTheme_ModalDialog);
        TextView titleTextView = new TextView(this);
        titleTextView.setText(title);
        titleTextView.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
        // The GameActivity padding constants are narrowed to short and applied as dp through
        // ScreenUtils.
        ScreenUtils.setDPPadding(this, titleTextView, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        // The single-argument setTextSize takes scaled pixels, so the title size follows the
        // user's font scale.
        titleTextView.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        titleTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        builderFinal.setCustomTitle(titleTextView);
        builderFinal.setMessage(message);
        // Back and outside taps cannot close the dialog, so OK, the path that re-enables Create,
        // is the only way out when no negative button is added.
        builderFinal.setCancelable(false);
        builderFinal.setPositiveButton(button_ok, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
                // The dialog callback runs on the UI thread, so this enable happens straight after
                // dismiss.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ((Button)findViewById(R.id.charactercreation_button_create)).setEnabled(true);
                    }
                });

            }
        });
        // The literal "n" means "no negative button"; any other string becomes that button's
        // label.
        if(button_cancel.equals("n") == false) {
            builderFinal.setNegativeButton(button_cancel, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    // Cancelling closes the dialog but does not re-enable the Create button,
                    // unlike OK.
                    dialog.cancel();
                }
            });
        }

        // Building and showing the dialog on the UI thread lets this method be called from any
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog lobbydialog = builderFinal.create();
                // The message and button views only exist once show() has run, so the font is
                // applied after it. The null checks skip any view the dialog did not create.
                lobbydialog.show();
                Typeface font = MyCommandReceiver.GetCurrentFont();
                TextView messageText = lobbydialog.getWindow().findViewById(android.R.id.message);
                Button button1 = lobbydialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = lobbydialog.getWindow().findViewById(android.R.id.button2);
                if (messageText != null) messageText.setTypeface(font);
                if (button1 != null) button1.setTypeface(font);
                if (button2 != null) button2.setTypeface(font);
            }
        });
    }

}
