/*
 * Text-entry preference that is styled in two stages. onCreateView recolors and changes the font
 * of the settings row. For the edit dialog, onPrepareDialogBuilder themes the builder's context,
 * and showDialog then restyles the title, divider, input field and both buttons. Every color is
 * the light theme text color and every font is the current one, both read from MyCommandReceiver,
 * while storing the value is left to EditTextPreference.
 */
package com.melvezo.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

public class FontEditTextPreference extends EditTextPreference
{
    private static final String TAG = "FontEditTextPreference";

    public FontEditTextPreference(Context context)
    {
        super(context);
    }

    public FontEditTextPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontEditTextPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View view = super.onCreateView(parent);
        // Failures while styling the row are logged and swallowed. The title is styled first, so
        // an exception there skips the summary, but the row is returned either way.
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
            GameActivity.LoggerWrite("e", TAG, "Exception in FontEditTextPreference" + e);
        }
        return view;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        // The edit-dialog style is applied to the builder's context only after super has
        // configured the default title, message and buttons.
        super.onPrepareDialogBuilder(builder);
        builder.getContext().setTheme(R.style.JayTheme_EditTextDialog);
    }

    @Override
    protected void showDialog(Bundle state)
    {
        // The dialog's views exist only after super has shown it, so all the restyling below must
        // follow this call.
        super.showDialog(state);
        Resources res = getContext().getResources();
        Window window = getDialog().getWindow();

        // The title and the divider have no public ids, so they are looked up by name in the
        // android package. Each lookup is null-checked, so a platform layout that lacks the view
        // is simply skipped.
        View title = window.findViewById(res.getIdentifier("alertTitle", "id", "android"));
        if (title != null)
        {
            TextView textView = (TextView) title;
            textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            textView.setTypeface(MyCommandReceiver.GetCurrentFont());
        }

        View titleDivider = window.findViewById(res.getIdentifier("titleDivider", "id", "android"));
        if (titleDivider != null) titleDivider.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

        View edit = window.findViewById(android.R.id.edit);
        if (edit != null)
        {
            EditText editText = (EditText) edit;
            editText.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            editText.setTypeface(MyCommandReceiver.GetCurrentFont());
        }

        // button1 and button2 are the dialog's positive and negative buttons.
        View b1 = window.findViewById(android.R.id.button1);
        if (b1 != null)
        {
            Button button = (Button) b1;
            button.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            button.setTypeface(MyCommandReceiver.GetCurrentFont());
        }

        View b2 = window.findViewById(android.R.id.button2);
        if (b2 != null)
        {
            Button button = (Button) b2;
            button.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            button.setTypeface(MyCommandReceiver.GetCurrentFont());
        }
    }
}
