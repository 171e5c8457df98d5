/*
 * Lets the user set an integer preference with a slider row and writes the number to shared
 * preferences under the preference key on every slider change. onCreateView inflates the row and
 * applies the app's current font and light text colour. It derives the default and range from
 * whether the key contains "landscape", and sets the starting position. onProgressChanged updates
 * the textValue label stored there and the saved number.
 */
package com.melvezo.helpers;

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

public class FontSeekBarPreferenceGuildCreate extends Preference implements SeekBar.OnSeekBarChangeListener
{
    private static final String TAG = "FontSeekBarPreferenceGuildCreate";
    //main value
    private TextView textValue;

    public FontSeekBarPreferenceGuildCreate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceGuildCreate(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreferenceGuildCreate(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreferenceGuildCreate(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // The base row view is created and thrown away; the layout inflated next is what shows.
        super.onCreateView(parent);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The preference list attaches the returned view, so attachToRoot stays false.
        View view = layoutInflater.inflate(R.layout.preference_seekbar, parent, false);

        // Errors below, including a null key, are logged and the row is returned as set up so far.
        try
        {
            //main value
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

            SharedPreferences sharedPref = getSharedPreferences();

            int value;

            // A key containing "landscape" reads with default 300 and gets maximum 500; any other
            // key reads with default 400 and maximum 600.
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

            // Kept after setMax because setProgress clamps to the maximum then in force. The
            // listener is already attached, so a change fires onProgressChanged and saves: an
            // unsaved landscape key gets 300 written as soon as the row is built, if the bar did
            // not already start at 300.
            seekBar.setProgress(value);
        }
        catch (Exception Ex)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceGuildCreate" + Ex);
        }

        return view;
    }

    /**
     * fromUser is not checked, so both that seeding call and user drags write the value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        //main value
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        // apply commits to memory at once and to disk in the background, so writing on every drag
        // step does not block.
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
