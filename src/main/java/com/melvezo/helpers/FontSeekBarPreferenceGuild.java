/*
 * Provides an icon row with a slider for an integer preference, saving the slider's number to
 * shared preferences under the preference key as it moves. onCreateView inflates the icon layout
 * and styles its texts with the app's current font and light text colour. It chooses the default
 * and maximum by whether the key contains "landscape", and seeds the slider. onProgressChanged
 * then updates the textValue label it kept and the stored value.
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

public class FontSeekBarPreferenceGuild extends Preference implements SeekBar.OnSeekBarChangeListener
{
    private static final String TAG = "FontSeekBarPreferenceGuild";
    //main value
    private TextView textValue;

    public FontSeekBarPreferenceGuild(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceGuild(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreferenceGuild(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreferenceGuild(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        super.onCreateView(parent);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Returned unattached, since the preference list attaches the row itself.
        View view = layoutInflater.inflate(R.layout.preference_seekbar_icon, parent, false);

        // Exceptions below, a null key among them, are logged rather than thrown, and the row is
        // returned however far setup got.
        try
        {
            ImageView imageIcon = (ImageView) view.findViewById(R.id.preference_seekbar_icon_iconImageView);
            // With no icon set, getIcon returns null and the image view stays empty.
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

            // With "landscape" in the key the default is 300 and the slider tops out at 500;
            // otherwise the default is 400 and the maximum 600.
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

            // After setMax on purpose, because setProgress clamps to the current maximum. The
            // listener is set, so if the progress changes, onProgressChanged saves it; a stored
            // 900 under a key without "landscape" appears and is saved as 600, unless the bar
            // already starts at 600.
            seekBar.setProgress(value);
        }
        catch (Exception Ex)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceGuild" + Ex);
        }

        return view;
    }

    /**
     * Does not look at fromUser, so the seeding call in onCreateView also writes to preferences.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        //main value
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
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
