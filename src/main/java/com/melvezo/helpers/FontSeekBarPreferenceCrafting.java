/*
 * Slider preference on the plain layout, with no icon, whose default and range are picked from the
 * key. Keys containing "landscape" default to 300 with a max of 500; all other keys default to 400
 * with a max of 600. onCreateView inflates and styles the row in the current font and loads the
 * stored number. onProgressChanged updates the label and saves each step through the textValue
 * field set in onCreateView, which must therefore run first.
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

public class FontSeekBarPreferenceCrafting extends Preference implements OnSeekBarChangeListener
{
    final static private String TAG = "FontSeekBarPreferenceCrafting";

    private TextView textValue;

    public FontSeekBarPreferenceCrafting(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceCrafting(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreferenceCrafting(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreferenceCrafting(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // The view built by super is discarded; the inflated R.layout.preference_seekbar is
        // returned instead, with attachToRoot false so the list adds the row.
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
            int value;
            // Example: a landscape key with nothing saved reads 300, and any other unsaved key
            // reads 400.
            if(getKey().contains("landscape"))
            {
                value = settings.getInt(getKey(), 300);
            }
            else
            {
                value = settings.getInt(getKey(), 400);
            }
            textValue.setText(String.format(Locale.getDefault(), "%d", value));
            textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
            textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            // setMax precedes setProgress so the value is measured against the final range; a
            // stored 550 under a landscape key is still clamped to 500.
            if(getKey().contains("landscape"))
            {
                seekBar.setMax(500);
            }
            else
            {
                seekBar.setMax(600);
            }
            // With the listener registered, a progress change here calls onProgressChanged, which
            // stores the default or clamped value under the key.
            seekBar.setProgress(value);
        }
        catch (Exception e)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceCrafting" + e);
        }
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        // Both user and programmatic changes are saved because fromUser is ignored; apply()
        // updates memory immediately and disk in the background.
        Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
    }

    /**
     * Empty because onProgressChanged already saves each step, so a drag start needs no work.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * Releasing the slider needs no save for the same reason.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { /* Required stub */ }
}
