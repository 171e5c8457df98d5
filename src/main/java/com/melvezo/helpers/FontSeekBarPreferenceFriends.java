/*
 * Renders an integer preference as a row with icon, title, summary, number label and slider, and
 * saves the slider position to shared preferences under the preference key on each change.
 * onCreateView inflates the icon layout and applies the app's current font and light text colour.
 * It derives the default and maximum from whether the key contains "landscape", and seeds the
 * slider. onProgressChanged then rewrites the textValue label kept by onCreateView and the stored
 * int.
 */
package com.melvezo.helpers;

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

public class FontSeekBarPreferenceFriends extends Preference implements SeekBar.OnSeekBarChangeListener
{
    private static final String TAG = "FontSeekBarPreferenceFriends";
    //main value
    private TextView textValue;

    public FontSeekBarPreferenceFriends(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceFriends(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreferenceFriends(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreferenceFriends(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        super.onCreateView(parent);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without attaching; the preference list places the returned row in its parent.
        View view = layoutInflater.inflate(R.layout.preference_seekbar_icon, parent, false);

        // An exception anywhere below, for example from a null key, is logged and the view is
        // returned with whatever was set so far.
        try
        {
            ImageView imageIcon = (ImageView) view.findViewById(R.id.preference_seekbar_icon_iconImageView);
            // getIcon is null when no icon is set, which leaves the image view empty.
            imageIcon.setImageDrawable(getIcon());

            //main value
            textValue = (TextView) view.findViewById(R.id.preference_seekbar_icon_textValue);

            TextView textTitle = (TextView) view.findViewById(R.id.preference_seekbar_icon_textTitle);
            textTitle.setText(getTitle());
            textTitle.setTypeface(MyCommandReceiver.GetCurrentFont());
            textTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            TextView textSummary = (TextView) view.findViewById(R.id.preference_seekbar_icon_textSummary);
            textSummary.setText(getSummary());
            textSummary.setTypeface(MyCommandReceiver.GetCurrentFont());
            textSummary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            SeekBar seekBar = (SeekBar) view.findViewById(R.id.preference_seekbar_icon_seekBar);
            seekBar.setOnSeekBarChangeListener(this);

            SharedPreferences sharedPref = getSharedPreferences();

            int value;

            // Landscape keys default to 300 on a slider up to 500; other keys default to 400 up to
            // 600. Both tests use the same substring, so the default and range come from the same
            // case.
            if (getKey().contains("landscape"))
            {
                value = sharedPref.getInt(getKey(), 300);
            }
            else
            {
                value = sharedPref.getInt(getKey(), 400);
            }

            //main value
            textValue.setText(String.format(Locale.getDefault(), "%d", value));
            textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
            textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            if (getKey().contains("landscape"))
            {
                seekBar.setMax(500);
            }
            else
            {
                seekBar.setMax(600);
            }

            // Must run after setMax, since setProgress clamps to the current maximum. The listener
            // is already attached, so a change in progress calls onProgressChanged, which saves
            // it: a key without "landscape" and no saved value gets 400 stored the first time the
            // row is built, unless the bar already starts at 400.
            seekBar.setProgress(value);
        }
        catch (Exception Ex)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceFriends" + Ex);
        }

        return view;
    }

    /**
     * Called for both the seeding setProgress and user drags, since fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        //main value
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        // apply updates the preferences in memory at once and saves to disk in the background.
        editor.apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }
}
