/*
 * Shows an integer setting as a slider row and stores the number in shared preferences under the
 * preference key whenever the slider moves. onCreateView inflates and styles the row, picks a
 * default and a maximum from whether the key contains "landscape", and seeds the slider.
 * onProgressChanged then keeps the number label and the stored value in step through the shared
 * textValue field.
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

public class FontSeekBarPreferenceDialog extends Preference implements SeekBar.OnSeekBarChangeListener
{
    private static final String TAG = "FontSeekBarPreferenceDialog";
    //main value
    private TextView textValue;

    public FontSeekBarPreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceDialog(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreferenceDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreferenceDialog(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        super.onCreateView(parent);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is false because the preference list adds the returned row to its parent
        // itself.
        View view = layoutInflater.inflate(R.layout.preference_seekbar, parent, false);

        // Any exception here, such as one from a null key, is logged and the partly set up row is
        // still returned.
        try
        {
            //main value
            textValue = view.findViewById(R.id.preference_seekbar_textValue);

            TextView textTitle = view.findViewById(R.id.preference_seekbar_textTitle);
            textTitle.setText(getTitle());
            textTitle.setTypeface(MyCommandReceiver.GetCurrentFont());
            textTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            TextView textSummary = view.findViewById(R.id.preference_seekbar_textSummary);
            textSummary.setText(getSummary());
            textSummary.setTypeface(MyCommandReceiver.GetCurrentFont());
            textSummary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            SeekBar seekBar = view.findViewById(R.id.preference_seekbar_seekBar);
            seekBar.setOnSeekBarChangeListener(this);

            SharedPreferences sharedPref = getSharedPreferences();

            int value;

            // Keys containing "landscape" default to 300 with a maximum of 500; all others default
            // to 400 with a maximum of 600, so an unsaved key without that word shows 400.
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

            // Follows setMax because setProgress clamps to the current maximum. With the listener
            // already set, a change in progress fires onProgressChanged, so an unsaved default
            // gets stored and a saved 700 on a non-landscape key is written back as 600, unless
            // the bar already starts at that value.
            seekBar.setProgress(value);
        }
        catch (Exception Ex)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceDialog" + Ex);
        }

        return view;
    }

    /**
     * fromUser is ignored, so the seeding setProgress call and user drags both update the label
     * and the stored int.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        //main value
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
    }

    /**
     * Saving already happens on each progress change, so drag start and end need no work.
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
