/*
 * Turns an integer preference into an icon row with a slider and saves each slider position to
 * shared preferences under the preference key. onCreateView inflates and styles the row, then
 * picks a default and a slider maximum by testing the key for four size substrings in a fixed
 * order. onProgressChanged, hooked up there as the listener, refreshes the textValue label and
 * stores the new number.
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

public class FontSeekBarPreferenceGMDEVControl extends Preference implements SeekBar.OnSeekBarChangeListener
{
    private static final String TAG = "FontSeekBarPreferenceGMDEVControl";
    //main value
    private TextView textValue;

    public FontSeekBarPreferenceGMDEVControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceGMDEVControl(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreferenceGMDEVControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreferenceGMDEVControl(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        super.onCreateView(parent);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is false; the preference list adds the returned row to its parent.
        View view = layoutInflater.inflate(R.layout.preference_seekbar_icon, parent, false);

        // A failure below, such as from a null key, is logged and the partly configured row is
        // still returned.
        try
        {
            ImageView imageIcon = (ImageView) view.findViewById(R.id.preference_seekbar_icon_iconImageView);
            // A null icon leaves the image view empty.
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

            // used as is when the key matches none of the known sizes
            int value = 380;

            // The first matching substring wins: heightportrait defaults to 400, heightlandscape
            // to 370, widthportrait to 380 and widthlandscape to 500. A key containing none of
            // them skips the preferences and shows 380 whatever is stored.
            if (getKey().contains("heightportrait"))
            {
                value = sharedPref.getInt(getKey(), 400);
            }
            else if (getKey().contains("heightlandscape"))
            {
                value = sharedPref.getInt(getKey(), 370);
            }
            else if (getKey().contains("widthportrait"))
            {
                value = sharedPref.getInt(getKey(), 380);
            }
            else if (getKey().contains("widthlandscape"))
            {
                value = sharedPref.getInt(getKey(), 500);
            }

            //main value
            textValue.setText(String.format(Locale.getDefault(), "%d", value));
            textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
            textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            // Tested in the same order as the defaults, so each key gets its maximum from the same
            // case: 700, 600, 600 and 700 respectively. A key matching none keeps whatever maximum
            // the layout's seek bar already has.
            if (getKey().contains("heightportrait"))
            {
                seekBar.setMax(700);
            }
            else if (getKey().contains("heightlandscape"))
            {
                seekBar.setMax(600);
            }
            else if (getKey().contains("widthportrait"))
            {
                seekBar.setMax(600);
            }
            else if (getKey().contains("widthlandscape"))
            {
                seekBar.setMax(700);
            }

            // Must follow setMax, since setProgress clamps to the current maximum. With the
            // listener attached, a change from the bar's starting progress fires onProgressChanged
            // and saves the value. A stored 650 under a heightlandscape key is shown and saved as
            // 600, and for an unmatched key 380 is clamped to the layout's maximum.
            seekBar.setProgress(value);
        }
        catch (Exception Ex)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceGMDEVControl" + Ex);
        }

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        //main value
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        // apply updates memory at once and writes to disk in the background, so drags never wait
        // on a blocking write.
        editor.apply();
    }

    /**
     * Drag start and end need no handling; each progress change already saves.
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
