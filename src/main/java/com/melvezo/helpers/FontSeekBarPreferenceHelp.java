/*
 * Shows a settings row with an icon, title, summary, numeric label and SeekBar, and keeps the
 * bar's position as an int in the preference's SharedPreferences under its key. onCreateView
 * inflates the row and styles its text with MyCommandReceiver's current font and theme colour. It
 * then picks a default and a maximum from the key and places the bar. The class is its own bar
 * listener, so each progress change rewrites the label and saves the value.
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.Locale;

public class FontSeekBarPreferenceHelp extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "FontSeekBarPreferenceHelp";

    /**
     * Set in onCreateView before the listener is attached, so onProgressChanged finds a label to
     * update; each rebuild of the row replaces it.
     */
    private TextView textValue;

    public FontSeekBarPreferenceHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSeekBarPreferenceHelp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FontSeekBarPreferenceHelp(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceHelp(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The base view is not used; the inflated custom layout is returned instead.
        super.onCreateView(parent);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.preference_seekbar_icon, parent, false); //INFLATE

        // A failure here, such as a missing view id or a null key, is only logged, and the partly
        // filled layout is still returned.
        try
        {
            //Icon
            ImageView imageView = (ImageView) layout.findViewById(R.id.preference_seekbar_icon_iconImageView);
            imageView.setImageDrawable(getIcon());

            //Value
            textValue = (TextView) layout.findViewById(R.id.preference_seekbar_icon_textValue);

            //Title
            TextView textTitle = (TextView) layout.findViewById(R.id.preference_seekbar_icon_textTitle);
            textTitle.setText(getTitle());
            textTitle.setTypeface(MyCommandReceiver.GetCurrentFont());
            textTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            //Summary
            TextView textSummary = (TextView) layout.findViewById(R.id.preference_seekbar_icon_textSummary);
            textSummary.setText(getSummary());
            textSummary.setTypeface(MyCommandReceiver.GetCurrentFont());
            textSummary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            //SeekBar
            SeekBar seekBar = (SeekBar) layout.findViewById(R.id.preference_seekbar_icon_seekBar);
            seekBar.setOnSeekBarChangeListener(this);

            // 370 is kept only when the key contains none of the four substrings. Otherwise the
            // first matching branch reads the stored value with its own default: a
            // "widthlandscape" key with nothing stored gives 500.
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

            if (getKey().contains("heightportrait")) { seekBar.setMax(700); }
            else if (getKey().contains("heightlandscape")) { seekBar.setMax(600); }
            else if (getKey().contains("widthportrait")) { seekBar.setMax(600); }
            else if (getKey().contains("widthlandscape")) { seekBar.setMax(700); }

            // Done after setMax because SeekBar clamps progress to the current maximum. The
            // listener is already attached, so when the value differs from the bar's current
            // progress, onProgressChanged runs and saves it, even a bare default.
            seekBar.setProgress(nSeekbarValue);
        }
        catch (Exception ex)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceHelp" + ex);
        }

        return layout;
    }

    /**
     * fromUser is ignored, so user drags and programmatic changes alike update the label and store
     * the progress under the key; apply() writes in the background.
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
