/*
 * Renders a settings row with an icon, title, summary, numeric label and SeekBar, and stores the
 * bar position as an int in SharedPreferences under the preference's key. A key containing
 * "landscape" gets default 300 and maximum 500; any other key gets 400 and 600. onCreateView
 * inflates and styles the row with MyCommandReceiver's font and theme colour, then places the bar.
 * onProgressChanged, reached because the class is its own listener, shows and saves each new
 * value.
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

public class FontSeekBarPreferenceQuests extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "FontSeekBarPreferenceQuests";

    /**
     * Label used by onProgressChanged; reassigned whenever the row view is rebuilt.
     */
    private TextView textValue;

    public FontSeekBarPreferenceQuests(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSeekBarPreferenceQuests(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FontSeekBarPreferenceQuests(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceQuests(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Not attached here: parent lends layout parameters, and the caller adds the returned
        // view.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.preference_seekbar_icon, parent, false); //INFLATE

        // Any exception while filling the row, such as a missing view id, is logged, and the
        // layout is returned anyway.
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

            int nSeekbarValue;
            SharedPreferences prefs = getSharedPreferences();
            // This is a substring test, so a key with "landscape" anywhere matches; a stored value
            // always wins over the default.
            if (getKey().contains("landscape")) { nSeekbarValue = prefs.getInt(getKey(), 300); }
            else { nSeekbarValue = prefs.getInt(getKey(), 400); }

            //Text Value
            textValue.setText(String.format(Locale.getDefault(), "%d", nSeekbarValue));
            textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
            textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            if (getKey().contains("landscape")) { seekBar.setMax(500); }
            else { seekBar.setMax(600); }

            // Follows setMax so the value is clamped to 500 or 600 rather than the bar's earlier
            // limit. For a portrait key with nothing stored, 400 fits within 600; if it differs
            // from the bar's current progress, onProgressChanged runs and saves 400 under the key.
            seekBar.setProgress(nSeekbarValue);
        }
        catch (Exception ex)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceQuests" + ex);
        }

        return layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The raw progress becomes the label and is saved straight away with apply(); drags and
        // programmatic changes are handled alike.
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
    }

    /**
     * No work is done at touch start or end.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
