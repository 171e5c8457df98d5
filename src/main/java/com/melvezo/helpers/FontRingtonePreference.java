/*
 * Ringtone picker preference that keeps the framework row layout but shows its title and summary
 * in the app's current font and light theme text color. Unlike the group header, it sets no
 * background and no underline. Styling errors are logged, and the unstyled or partly styled view
 * is returned.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.preference.RingtonePreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

public class FontRingtonePreference extends RingtonePreference
{
    final static private String TAG = "FontRingtonePreference";

    public FontRingtonePreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FontRingtonePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontRingtonePreference(Context context)
    {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View view = super.onCreateView(parent);
        try
        {
            // android.R.id.title and android.R.id.summary are the ids used by the framework's
            // default preference layout; if either is absent, the null view throws and the catch
            // below logs it.
            TextView title = (TextView) view.findViewById(android.R.id.title);
            title.setTypeface(MyCommandReceiver.GetCurrentFont());
            title.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

            TextView summary = (TextView) view.findViewById(android.R.id.summary);
            summary.setTypeface(MyCommandReceiver.GetCurrentFont());
            summary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        }
        catch (Exception e)
        {
            GameActivity.LoggerWrite("e", TAG, "Exception in FontRingtonePreference" + e);
        }
        return view;
    }
}
