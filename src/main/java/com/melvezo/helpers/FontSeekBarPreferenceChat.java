/*
 * Slider preference on the plain seek bar layout, with no icon, whose default and range follow the
 * key. Keys containing "landscape" default to 300 with a max of 500; any other key defaults to 400
 * with a max of 600. onCreateView builds and styles the row in the current font and loads the
 * saved value. onProgressChanged shows and saves each change through the textValue field set
 * there, so it relies on the row having been created first.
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

public class FontSeekBarPreferenceChat extends Preference implements OnSeekBarChangeListener
{
    final static private String TAG = "FontSeekBarPreferenceChat";

    private TextView textValue;

    public FontSeekBarPreferenceChat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceChat(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreferenceChat(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreferenceChat(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // The view built by super is discarded; the inflated R.layout.preference_seekbar is
        // returned, and attachToRoot false leaves attaching the row to the list.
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
            // Example: with nothing stored, a portrait key reads 400 and a key containing
            // landscape reads 300; a stored value wins over both.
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

            // The max is set before the progress so a value such as 550 fits the portrait range of
            // 600; on a landscape key the same 550 is clamped to 500.
            if(getKey().contains("landscape"))
            {
                seekBar.setMax(500);
            }
            else
            {
                seekBar.setMax(600);
            }
            // Because the listener is registered above, a progress change here runs
            // onProgressChanged, which writes the default or clamped value back under the key.
            seekBar.setProgress(value);
        }
        catch (Exception e)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceChat" + e);
        }
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        // fromUser is ignored, so programmatic and user changes are both saved; apply() updates
        // memory at once and writes to disk later.
        Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
    }

    /**
     * No work at touch start or stop, since onProgressChanged already saves each step.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { /* Required stub */ }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { /* Required stub */ }
}
