/*
 * Builds a settings row with a title, summary, numeric label and SeekBar, with no icon, and stores
 * the bar position as an int under the preference's key. onCreateView inflates the row and applies
 * MyCommandReceiver's font and theme text colour. It derives a default and a maximum from whether
 * the key contains "heightportrait", "heightlandscape", "widthportrait" or "widthlandscape", then
 * sets the bar. As its own listener, the class updates the label and saves on every progress
 * change.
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

public class FontSeekBarPreferenceMailbox extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "FontSeekBarPreferenceMailbox";

    /**
     * Label for the number; onProgressChanged writes to whichever row view was built most
     * recently.
     */
    private TextView textValue;

    public FontSeekBarPreferenceMailbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSeekBarPreferenceMailbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FontSeekBarPreferenceMailbox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceMailbox(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false: parent only supplies layout parameters, and the caller adds the
        // returned view itself.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.preference_seekbar, parent, false); //INFLATE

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

            // Default when the key matches none of the substrings. The checks run in order and the
            // first hit wins: a "heightportrait" key with nothing stored reads 400.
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

            // Height-portrait and width-landscape get a maximum of 700, the other two 600. With no
            // match, the bar keeps whatever maximum it already had.
            if (getKey().contains("heightportrait")) { seekBar.setMax(700); }
            else if (getKey().contains("heightlandscape")) { seekBar.setMax(600); }
            else if (getKey().contains("widthportrait")) { seekBar.setMax(600); }
            else if (getKey().contains("widthlandscape")) { seekBar.setMax(700); }

            // Must follow setMax, since SeekBar clamps progress to the maximum in force. A 400 set
            // against a lower earlier maximum would be cut down before 700 is applied.
            seekBar.setProgress(nSeekbarValue);
        }
        catch (Exception ex)
        {
            // Errors while filling the row are logged, and the row is still returned, possibly
            // half filled.
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceMailbox" + ex);
        }

        return layout;
    }

    /**
     * Each change, whether from a drag or from setProgress while building, shows the raw progress
     * and saves it at once; fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
