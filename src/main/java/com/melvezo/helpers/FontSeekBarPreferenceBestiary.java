/*
 * Slider preference with an icon whose default and range depend on the key. Keys containing
 * "landscape" default to 300 with a max of 500; any other key defaults to 400 with a max of 600.
 * onCreateView inflates the icon row, shows the preference's icon, title and summary in the
 * current font, and loads the saved value. onProgressChanged shows and saves each new value
 * through the textValue field captured in onCreateView, so progress events are expected only after
 * the row exists.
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.Locale;

public class FontSeekBarPreferenceBestiary extends Preference implements OnSeekBarChangeListener
{
    final static private String TAG = "FontSeekBarPreferenceBestiary";

    private TextView textValue;

    public FontSeekBarPreferenceBestiary(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceBestiary(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreferenceBestiary(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreferenceBestiary(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // The view built by super is discarded; the returned row is the inflated
        // R.layout.preference_seekbar_icon, which the list attaches itself because attachToRoot is
        // false.
        super.onCreateView(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.preference_seekbar_icon, parent, false);
        try
        {
            ImageView iconImageView = (ImageView) view.findViewById(R.id.preference_seekbar_icon_iconImageView);
            // When no icon is declared, getIcon() returns null and the image view is left empty.
            iconImageView.setImageDrawable(getIcon());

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

            SharedPreferences settings = getSharedPreferences();
            int value;
            // Example: with nothing stored, a key containing landscape gives 300 and any other key
            // gives 400; a stored value overrides both.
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

            // setMax runs before setProgress so the value is checked against the final range
            // rather than clamped to the bar's earlier max. Even so, a stored 550 on a landscape
            // key is clamped to 500.
            if(getKey().contains("landscape"))
            {
                seekBar.setMax(500);
            }
            else
            {
                seekBar.setMax(600);
            }
            // With the listener already set, this call fires onProgressChanged when the value
            // differs from the bar's current progress, so the clamped or default value is saved
            // back to the preferences.
            seekBar.setProgress(value);
        }
        catch (Exception e)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceBestiary" + e);
        }
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        // Every step is saved whether it comes from the user or from setProgress; apply() commits
        // to memory at once and to disk asynchronously.
        Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
    }

    /**
     * Saving happens per step in onProgressChanged, so touch start and stop need no work.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { /* Required stub */ }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { /* Required stub */ }
}
