/*
 * Shows an icon, title, summary, numeric label and SeekBar in a settings row, and keeps the bar
 * position as an int under the preference's key. Whether the key contains "landscape" decides the
 * default and the maximum. onCreateView builds the row with MyCommandReceiver's font and theme
 * colour, then positions the bar. Because the class listens to its own bar, each change updates
 * the label and is saved.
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

public class FontSeekBarPreferencePremiumShop extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "FontSeekBarPreferencePremiumShop";

    /**
     * Written in onCreateView and read in onProgressChanged; the latest built row owns it.
     */
    private TextView textValue;

    public FontSeekBarPreferencePremiumShop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSeekBarPreferencePremiumShop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FontSeekBarPreferencePremiumShop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferencePremiumShop(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The base view is not used; the custom layout replaces it.
        super.onCreateView(parent);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.preference_seekbar_icon, parent, false); //INFLATE

        try
        {
            //Icon
            ImageView imageView = (ImageView) layout.findViewById(R.id.preference_seekbar_icon_iconImageView);
            // A null from getIcon() leaves the image empty.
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
            // Any key containing "landscape" defaults to 300, every other key to 400. A landscape
            // key with nothing stored therefore shows 300, while a stored 420 is kept as is until
            // setProgress compares it with the maximum.
            if (getKey().contains("landscape")) { nSeekbarValue = prefs.getInt(getKey(), 300); }
            else { nSeekbarValue = prefs.getInt(getKey(), 400); }

            //Text Value
            textValue.setText(String.format(Locale.getDefault(), "%d", nSeekbarValue));
            textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
            textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            // Landscape keys get a maximum of 500 and others 600, tested the same way as the
            // default. A stored 520 under a landscape key is therefore clamped to 500 by
            // setProgress and saved back through onProgressChanged.
            if (getKey().contains("landscape")) { seekBar.setMax(500); }
            else { seekBar.setMax(600); }

            // Runs after setMax so clamping uses the key's own limit.
            seekBar.setProgress(nSeekbarValue);
        }
        catch (Exception ex)
        {
            // Failures are only logged; the returned row may be partly filled.
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferencePremiumShop" + ex);
        }

        return layout;
    }

    /**
     * The label and preference follow every change; fromUser is not consulted.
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
