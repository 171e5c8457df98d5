/*
 * Backs an integer preference with a slider row. The row shows title, summary and current number
 * in the app's current font and light text colour, and each slider move writes the new number to
 * shared preferences under the key. onCreateView builds the row and sets its default and range
 * from whether the key mentions "landscape". onProgressChanged, reached through the listener
 * registered there, updates the textValue label that onCreateView stored.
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

public class FontSeekBarPreferenceEnchanting extends Preference implements SeekBar.OnSeekBarChangeListener
{
    private static final String TAG = "FontSeekBarPreferenceEnchanting";
    //main value
    private TextView textValue;

    public FontSeekBarPreferenceEnchanting(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceEnchanting(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreferenceEnchanting(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreferenceEnchanting(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // Only the custom layout below is returned; the base class's row view is built and
        // dropped.
        super.onCreateView(parent);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Not attached here; the preference list attaches the returned row to its parent.
        View view = layoutInflater.inflate(R.layout.preference_seekbar, parent, false);

        // Failures in the lookups or styling, including a null key, are logged, and the row is
        // returned as far as it got.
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

            // The default comes from the key: containing "landscape" gives 300, otherwise 400,
            // matching the same test that picks the maximum below.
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

            // Placed after setMax since setProgress clamps to the maximum in force. Because the
            // listener is registered, any change from the starting progress calls
            // onProgressChanged and saves the value; a stored 550 under a landscape key becomes
            // 500 both on screen and in preferences.
            seekBar.setProgress(value);
        }
        catch (Exception Ex)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceEnchanting" + Ex);
        }

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        //main value
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        // apply updates memory at once and writes to disk asynchronously, so writing on every drag
        // step does not stall the UI thread.
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
    }

    /**
     * Nothing to do here; saving is handled per progress change.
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
