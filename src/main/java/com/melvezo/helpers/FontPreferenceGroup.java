/*
 * Restyles the header row of a group of preferences. The framework builds its standard view first.
 * The row then gets a dark theme background, and its title and summary get the app's current font
 * and a light text color, with the title underlined. Colors and font come from MyCommandReceiver
 * lookups, and any failure is logged while the framework view is still returned.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.graphics.Paint;
import android.preference.PreferenceGroup;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

public class FontPreferenceGroup extends PreferenceGroup
{
    final static private String TAG = "FontPreferenceGroup";

    public FontPreferenceGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontPreferenceGroup(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View view = super.onCreateView(parent);
        try
        {
            view.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
            TextView title = (TextView) view.findViewById(android.R.id.title);
            title.setTypeface(MyCommandReceiver.GetCurrentFont());
            // OR-ing in UNDERLINE_TEXT_FLAG keeps whatever paint flags the title already has and
            // only adds the underline.
            title.setPaintFlags(title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            title.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            TextView summary = (TextView) view.findViewById(android.R.id.summary);
            summary.setTypeface(MyCommandReceiver.GetCurrentFont());
            summary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        }
        catch (Exception e)
        {
            // A missing title or summary view, or a failed lookup, stops the styling at that step;
            // views styled before the failure keep their changes.
            GameActivity.LoggerWrite("e", TAG, "Exception in FontPreferenceGroup" + e);
        }
        return view;
    }
}
