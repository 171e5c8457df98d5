/*
 * Text-entry preference whose summary shows the stored text only while the save-login-info setting
 * is on. getSummary checks that boolean in the shared preferences and shows nothing when it is off
 * or missing; otherwise it fills the summary pattern with the stored text. The settings row, the
 * dialog theme and the dialog's views are styled with the current font and light text color from
 * MyCommandReceiver, in the same way as the other edit-text preferences.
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

public class FontEditTextPreferenceWithSummaryLoginInfo extends EditTextPreference
{
    private static final String TAG = "FontEditTextPreferenceWithSummaryLoginInfo";

    public FontEditTextPreferenceWithSummaryLoginInfo(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public FontEditTextPreferenceWithSummaryLoginInfo(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontEditTextPreferenceWithSummaryLoginInfo(Context context)
    {
        super(context);
    }

    @Override
    public CharSequence getSummary()
    {
        // The flag is read under the key named by the pref_general_save_login_info_key string
        // resource, with false as the default. The summary therefore stays empty until that
        // setting has been stored as true.
        try
        {
            if (!MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_general_save_login_info_key), false))
            {
                return "";
            }
        }
        catch (Exception e)
        {
            // If reading the flag throws, the error is logged and the code falls through to the
            // formatted summary, so the text is shown rather than hidden.
            GameActivity.LoggerWrite("e", TAG, "Exception in FontEditTextPreferenceWithSummaryLoginInfo" + e);
        }
        // The summary resource is a String.format pattern with the stored text as its only
        // argument. For example, "User: %s" with text "kai" becomes "User: kai".
        return String.format(super.getSummary().toString(), getText());
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View view = super.onCreateView(parent);
        // Errors are logged and the row is returned anyway. The title is styled first, so a
        // failure there leaves the summary unstyled.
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
            GameActivity.LoggerWrite("e", TAG, "Exception in FontEditTextPreferenceWithSummaryLoginInfo" + e);
        }
        return view;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
        builder.getContext().setTheme(R.style.JayTheme_EditTextDialog);
    }

    @Override
    protected void showDialog(Bundle state)
    {
        // The dialog's views only exist after super.showDialog, so restyling must come after it.
        // The title and divider are looked up by name in the android package, and each view is
        // null-checked so missing ones are skipped.
        super.showDialog(state);
        Resources res = getContext().getResources();
        Window window = getDialog().getWindow();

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
