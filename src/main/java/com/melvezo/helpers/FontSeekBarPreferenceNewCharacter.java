/*
 * Presents a settings row with a title, summary, numeric label and SeekBar, and persists the bar
 * position as an int in SharedPreferences under the preference's key. The default and maximum come
 * from substrings of the key, so the same class handles keys containing height or width with
 * portrait or landscape. onCreateView inflates and styles the row with MyCommandReceiver's font
 * and theme colour. onProgressChanged, reached because the class is its own listener, refreshes
 * the label and saves each new value.
 */
package com.melvezo.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.Locale;

public class FontSeekBarPreferenceNewCharacter extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "FontSeekBarPreferenceNewCharacter";

    /**
     * Label shared between view building and the progress callback.
     */
    private TextView textValue;

    public FontSeekBarPreferenceNewCharacter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSeekBarPreferenceNewCharacter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FontSeekBarPreferenceNewCharacter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceNewCharacter(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Result ignored; the view returned is the inflated custom layout.
        super.onCreateView(parent);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.preference_seekbar, parent, false); //INFLATE

        // Any exception here, for example from a null key, is logged, and the row is returned as
        // far as it got.
        try
        {
            //Value
            textValue = (TextView) layout.findViewById(R.id.preference_seekbar_textValue);

            //Title
            TextView textTitle = (TextView) layout.findViewById(R.id.preference_seekbar_textTitle);
            textTitle.setText(getTitle());
            textTitle.setTypeface(MyCommandReceiver.GetCurrentFont());
            textTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            //Summary
            TextView textSummary = (TextView) layout.findViewById(R.id.preference_seekbar_textSummary);
            textSummary.setText(getSummary());
            textSummary.setTypeface(MyCommandReceiver.GetCurrentFont());
            textSummary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            //SeekBar
            SeekBar seekBar = (SeekBar) layout.findViewById(R.id.preference_seekbar_seekBar);
            seekBar.setOnSeekBarChangeListener(this);

            // This fallback applies only when no substring matches. A stored entry wins over any
            // default, and a key containing "heightlandscape" with nothing stored also takes 370,
            // through its own branch.
            int nSeekbarValue = 370;
            SharedPreferences prefs = getSharedPreferences();
            if (getKey().contains("heightportrait")) { nSeekbarValue = prefs.getInt(getKey(), 400); }
            else if (getKey().contains("heightlandscape")) { nSeekbarValue = prefs.getInt(getKey(), 370); }
            else if (getKey().contains("widthportrait")) { nSeekbarValue = prefs.getInt(getKey(), 370); }
            else if (getKey().contains("widthlandscape")) { nSeekbarValue = prefs.getInt(getKey(), 500); }

            //Text Value
            textValue.setText(String.format(Locale.getDefault(), "%d", nSeekbarValue));
            textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
            textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            // Limits follow the key: 700 for height-portrait and width-landscape, 600 for
            // height-landscape and width-portrait, so each branch default (400, 370, 370, 500)
            // lies within its range.
            if (getKey().contains("heightportrait")) { seekBar.setMax(700); }
            else if (getKey().contains("heightlandscape")) { seekBar.setMax(600); }
            else if (getKey().contains("widthportrait")) { seekBar.setMax(600); }
            else if (getKey().contains("widthlandscape")) { seekBar.setMax(700); }

            // After setMax, so progress is clamped to the limit just set. The listener fires here
            // too whenever the value differs from the bar's current progress.
            seekBar.setProgress(nSeekbarValue);
        }
        catch (Exception ex)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceNewCharacter" + ex);
        }

        return layout;
    }

    /**
     * The label and stored value follow the bar on every change; apply() queues the write instead
     * of blocking the calling thread.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
    }

    /**
     * Unused hooks: nothing is done when a drag starts or stops.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
