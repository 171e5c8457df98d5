/*
 * Plain Preference whose settings row draws its title and summary in the font from
 * MyCommandReceiver.GetCurrentFont and the light theme text color.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

//this class provides the font face for all preferences in the settings
public class FontPreference extends Preference
{
    private static final String TAG = "FontPreference";
    public FontPreference(Context context) { super(context); }
    public FontPreference(Context context, AttributeSet attrs) { super(context, attrs); }
    public FontPreference(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    //set the font face for the summary and title for the buttons on the settings_ingame fragment
    @Override
    protected View onCreateView(ViewGroup parent) 
    {
        // The parent builds the row first; only then do the title and summary views exist to be
        // restyled.
        View v = super.onCreateView(parent);
        // If either view is missing or the font or color lookup throws, the error is logged and
        // the row keeps its default look instead of failing to show.
        try 
        {
            //title
            TextView title = (TextView) v.findViewById(android.R.id.title);
            title.setTypeface(MyCommandReceiver.GetCurrentFont());
            title.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            //summary
            TextView summary = (TextView) v.findViewById(android.R.id.summary);
            summary.setTypeface(MyCommandReceiver.GetCurrentFont());
            summary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        } 
        catch (Exception e) { GameActivity.LoggerWrite("e", TAG, "Exception in " + TAG + e); }
        return v;
    }
}
