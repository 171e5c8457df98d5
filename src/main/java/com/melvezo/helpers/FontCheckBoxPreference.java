/*
 * Check-box preference that leaves construction to CheckBoxPreference and only restyles its
 * settings row. Once the framework creates the row, the title and summary get the current font and
 * the light theme text color, both taken from MyCommandReceiver.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

public class FontCheckBoxPreference extends CheckBoxPreference
{
    private static final String TAG = "FontCheckBoxPreference";

    public FontCheckBoxPreference(Context context)
    {
        super(context);
    }


    public FontCheckBoxPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public FontCheckBoxPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View view = super.onCreateView(parent);
        // The title is styled before the summary, so a failure on the title, such as a row layout
        // without that id, also leaves the summary unstyled. The exception is only logged, and the
        // row is still returned in its default look.
        try
        {
            TextView title = (TextView) view.findViewById(android.R.id.title);
            title.setTypeface(MyCommandReceiver.GetCurrentFont());
            title.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            TextView summary = (TextView) view.findViewById(android.R.id.summary);
            summary.setTypeface(MyCommandReceiver.GetCurrentFont());
            summary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        }
        catch (Exception e)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontCheckBoxPreference" + e);
        }
        return view;
    }
}
