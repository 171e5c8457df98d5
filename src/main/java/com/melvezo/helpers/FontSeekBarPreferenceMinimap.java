/*
 * Shows an icon, title, summary, numeric label and SeekBar in a settings row, and stores the bar
 * position as an int under the preference's key. The default is a fixed 150 and the maximum a
 * fixed 400, whatever the key. onCreateView builds and styles the row with MyCommandReceiver's
 * font and theme colour. onProgressChanged keeps the label and the stored value in step with the
 * bar.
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

public class FontSeekBarPreferenceMinimap extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "FontSeekBarPreferenceMinimap";

    /**
     * Assigned in onCreateView and read by onProgressChanged; a rebuilt row replaces it.
     */
    private TextView textValue;

    public FontSeekBarPreferenceMinimap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSeekBarPreferenceMinimap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FontSeekBarPreferenceMinimap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceMinimap(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The base view is discarded in favour of the custom layout.
        super.onCreateView(parent);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.preference_seekbar_icon, parent, false); //INFLATE

        try
        {
            //Icon
            ImageView imageView = (ImageView) layout.findViewById(R.id.preference_seekbar_icon_iconImageView);
            // getIcon() gives null when no icon is set, which leaves the image empty.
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

            SharedPreferences prefs = getSharedPreferences();
            // A stored value is used as is; only a missing entry falls back to 150. A stored 450
            // is first shown as 450, then clamped to 400 by setProgress. That clamped change
            // passes through onProgressChanged, so both the label and the preference end at 400.
            int nSeekbarValue = prefs.getInt(getKey(), 150);

            //Text Value
            textValue.setText(String.format(Locale.getDefault(), "%d", nSeekbarValue));
            textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
            textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            // Set before setProgress so the stored value is clamped against 400 rather than the
            // bar's earlier maximum.
            seekBar.setMax(400);

            seekBar.setProgress(nSeekbarValue);
        }
        catch (Exception ex)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceMinimap" + ex);
        }

        return layout;
    }

    /**
     * fromUser is not checked, so the initial setProgress also lands here. The label shows the raw
     * progress, and apply() saves it without waiting for the disk.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
    }

    /**
     * No action at touch start or end; saving happens on every step instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
