/*
 * List preference that commits a choice as soon as a row is tapped. onPrepareDialogBuilder
 * replaces the stock list with rows from the preference_font_name layout, records the tapped index
 * in mClickedDialogEntryIndex and removes the positive button. onDialogClosed then stores the
 * entry value at that index. onCreateView and showDialog restyle the row, the dialog title and the
 * negative button.
 */
package com.melvezo.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

public class FontListPreference extends ListPreference
{
    private static final String TAG = "FontListPreference";
    /**
     * This is the index into getEntryValues() of the chosen row. It is set from the current value
     * when the dialog is built, is -1 when that value matches no entry, and is replaced on each
     * tap.
     */
    private int mClickedDialogEntryIndex;

    public FontListPreference(Context context)
    {
        super(context);
    }

    public FontListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FontListPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View view = super.onCreateView(parent);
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
            GameActivity.LoggerWrite("e", TAG, "Exception in FontListPreference" + e);
        }
        return view;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        // Without entries or entry values the custom list cannot be built, so the default
        // ListPreference setup handles the dialog instead.
        if (getEntries() == null || getEntryValues() == null)
        {
            super.onPrepareDialogBuilder(builder);
            return;
        }

        builder.getContext().setTheme(R.style.JayTheme_ListDialog);
        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.preference_font_name, getEntries()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Recycled rows are reused and new ones are inflated from preference_font_name,
                // whose root must be a CheckedTextView. The size 18 is in scaled pixels.
                CheckedTextView view = (CheckedTextView) convertView;
                if (view == null)
                {
                    view = (CheckedTextView) View.inflate(getContext(), R.layout.preference_font_name, null);
                }
                view.setText(FontListPreference.this.getEntries()[position]);
                view.setTextSize(18);
                return view;
            }
        };
        mClickedDialogEntryIndex = findIndexOfValue(getValue());
        builder.setSingleChoiceItems(adapter, mClickedDialogEntryIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mClickedDialogEntryIndex = which;

                // Reporting a positive-button click makes the later onDialogClosed call receive
                // true. Dismissing here therefore commits the tapped entry without an OK button.
                FontListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                dialog.dismiss();
            }
        });

        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        // super gets false so that ListPreference does not commit on its own. The value comes from
        // mClickedDialogEntryIndex instead: tapping the third row gives index 2, which stores
        // getEntryValues()[2] unless the change listener rejects it.
        super.onDialogClosed(false);
        if (positiveResult && mClickedDialogEntryIndex >= 0 && getEntryValues() != null)
        {
            String value = getEntryValues()[mClickedDialogEntryIndex].toString();
            if (callChangeListener(value))
            {
                setValue(value);
                // Redrawn once the value is stored, so the rows show the new font and value.
                MyCommandReceiver.activity_settingsFragment.redrawPreferencesScreen();
            }
        }
    }

    @Override
    protected void showDialog(Bundle state)
    {
        super.showDialog(state);
        Resources res = getContext().getResources();
        Window window = getDialog().getWindow();

        // Only the title, found by name and null-checked, and the negative button are styled,
        // since the positive button was removed when the builder was prepared.
        View title = window.findViewById(res.getIdentifier("alertTitle", "id", "android"));
        if (title != null)
        {
            TextView textView = (TextView) title;
            textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            textView.setTypeface(MyCommandReceiver.GetCurrentFont());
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
