/*
 * Icon slider preference whose default and range are chosen by the key. Keys containing
 * "landscape" default to 300 with a max of 500; any other key defaults to 400 with a max of 600.
 * onCreateView inflates the icon row, sets the preference icon, styles the title, summary and
 * value label in the current font, and loads the saved number. onProgressChanged then mirrors and
 * saves each change through the textValue field captured there, so the row must be created before
 * progress events arrive.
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

public class FontSeekBarPreferenceCollections extends Preference implements OnSeekBarChangeListener
{
    final static private String TAG = "FontSeekBarPreferenceCollections";

    private TextView textValue;

    public FontSeekBarPreferenceCollections(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSeekBarPreferenceCollections(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontSeekBarPreferenceCollections(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontSeekBarPreferenceCollections(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // The view built by super is discarded; the row returned is
        // R.layout.preference_seekbar_icon, inflated with attachToRoot false so the list attaches
        // it.
        super.onCreateView(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.preference_seekbar_icon, parent, false);
        try
        {
            ImageView iconImageView = (ImageView) view.findViewById(R.id.preference_seekbar_icon_iconImageView);
            // A preference declared without an icon yields null here, which leaves the image view
            // empty.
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
            // Example: nothing stored and a key containing landscape gives 300; any other key
            // gives 400. A saved value replaces either default.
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

            // The range is set before the progress so the value is checked against 500 or 600
            // rather than the bar's earlier max. A stored 550 on a landscape key is therefore
            // clamped to 500.
            if(getKey().contains("landscape"))
            {
                seekBar.setMax(500);
            }
            else
            {
                seekBar.setMax(600);
            }
            // The listener is already attached, so a change of progress here triggers
            // onProgressChanged, and the value shown is saved back under the key.
            seekBar.setProgress(value);
        }
        catch (Exception e)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontSeekBarPreferenceCollections" + e);
        }
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        textValue.setText(String.format(Locale.getDefault(), "%d", progress));

        // Every step is persisted, user-driven or not; apply() changes the in-memory value at once
        // and writes to disk asynchronously.
        Editor editor = getEditor();
        editor.putInt(getKey(), progress);
        editor.apply();
    }

    /**
     * Left empty because each step is saved in onProgressChanged, so starting a drag needs no
     * action.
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
