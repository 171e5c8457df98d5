/*
 * Slider preference that stores an integer under its key. For the music volume row, it also
 * applies the new level to the running music player at once. onCreateView inflates a custom row,
 * styles its texts, loads the saved value (100 if none) and registers itself as the slider
 * listener. onProgressChanged then updates the label and saves each change, using the textValue
 * field set in onCreateView, so the row must exist before any progress event.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.Locale;

public class FontSeekBarPreference extends Preference implements OnSeekBarChangeListener
{
    final static private String TAG = "FontSeekBarPreference";

    private TextView textValue;

    public FontSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreference(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // The view built by super is discarded and the row becomes the inflated
        // R.layout.preference_seekbar. attachToRoot is false, so the preference list attaches the
        // row itself.
        super.onCreateView(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.preference_seekbar, parent, false);
        try
        {
            textValue = (TextView) view.findViewById(R.id.preference_seekbar_textValue);

            TextView textTitle = (TextView) view.findViewById(R.id.preference_seekbar_textTitle);
            textTitle.setText(getTitle());
            textTitle.setTypeface(MyCommandReceiver.GetCurrentFont());
            textTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            TextView textSummary = (TextView) view.findViewById(R.id.preference_seekbar_textSummary);
            textSummary.setText(getSummary());
            textSummary.setTypeface(MyCommandReceiver.GetCurrentFont());
            textSummary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            SeekBar seekBar = (SeekBar) view.findViewById(R.id.preference_seekbar_seekBar);
            seekBar.setOnSeekBarChangeListener(this);

            SharedPreferences settings = getSharedPreferences();
            int value = settings.getInt(getKey(), 100);
            textValue.setText(String.format(Locale.getDefault(), "%d", value));
            textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
            textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            // The listener is already set, so when the value differs from the bar's current
            // progress this call fires onProgressChanged, which writes the value straight back to
            // the preferences; a value above the bar's max is clamped first.
            seekBar.setProgress(value);
        }
        catch (Exception e)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreference" + e);
        }
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        // Each step is saved whether it comes from the user or from setProgress, because fromUser
        // is ignored. apply() updates memory at once and writes to disk in the background.
        Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();

        // Change the sound to the new volume
        if(getTitle().equals(MyCommandReceiver.GetStringById(R.string.pref_general_music_volume_title)))
        {
            // The title, not the key, picks the music row, and the player is touched only when it
            // exists and is playing.
            if( (GameActivity.mp3MUSICPlayer != null) && (GameActivity.mp3MUSICPlayer.isPlaying()) )
            {
                // Progress maps to a gain by dividing by 100: progress 75 gives 0.75f and progress
                // 100 gives 1.0f, applied equally to both channels.
                float result = (float) (progress / 100.0);
                GameActivity.mp3MUSICPlayer.setVolume(result, result);
            }
        }
    }

    /**
     * Nothing is needed when a drag starts or ends, since each step is already saved in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }
}
