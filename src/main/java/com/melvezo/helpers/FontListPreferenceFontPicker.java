/*
 * Shows a ListPreference whose choice dialog draws each entry in its own font and commits a choice
 * with a single tap. onPrepareDialogBuilder builds the rows and a click listener; the listener
 * stores the tapped index in mClickedDialogEntryIndex and closes the dialog as positive.
 * onDialogClosed then turns that index into an entry value, saves it and redraws the settings
 * screen. onCreateView and showDialog restyle the preference row, the dialog title and the
 * negative button with the current font and the light text color.
 */
package com.melvezo.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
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

//this class shows the font choices in a list dialog, each entry drawn in its own font
public class FontListPreferenceFontPicker extends ListPreference 
{
    private static final String TAG = "FontListPreferenceFontPicker";
    /**
     * Index of the tapped row, kept here because onDialogClosed bypasses the parent's own
     * selection handling; it is -1 when the stored value is not among the entry values.
     */
    private int mClickedDialogEntryIndex;

    public FontListPreferenceFontPicker(Context context) { super(context); }
    public FontListPreferenceFontPicker(Context context, AttributeSet attrs) { super(context, attrs); }
    public FontListPreferenceFontPicker(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    //set the font face for the summary and title for the buttons on the settings_ingame fragment
    @Override
    protected View onCreateView(ViewGroup parent) 
    {
        View v = super.onCreateView(parent);
        // Any failure, such as a layout without a title or summary view, is logged and the row is
        // returned with its default look.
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
        catch (Exception e) { GameActivity.LoggerWrite("e", TAG, "Exception in FontListPreference" + e); }
        return v;
    }

    //build the single choice list; picking an entry applies it and closes the dialog
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        CharSequence[] entries = getEntries();
        CharSequence[] entryValues = getEntryValues();

        // Without both arrays there is nothing to pair, so the default ListPreference dialog is
        // used instead.
        if (entries == null || entryValues == null) 
        {
            super.onPrepareDialogBuilder(builder);
            return;
        }

        // Applied to the builder's context before the dialog is created from that builder.
        builder.getContext().setTheme(R.style.JayTheme_ListDialog);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.preference_font_name, getEntries()) 
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) 
            {
                CheckedTextView view = (CheckedTextView) convertView;
                // Reuses a recycled row when the list offers one and inflates a new one only
                // otherwise.
                if (view == null)
                {
                    view = (CheckedTextView) View.inflate(getContext(), R.layout.preference_font_name, null);
                }

                Typeface font = null;
                // Row fonts go only by position, so the first four entries must stay in this order
                // in the entries array; any later position leaves font null.
                switch(position)
                {
                    case 0: { font = FontCache.getTypeface("UnderwoodChampionRegular.ttf", MyCommandReceiver.GetActiveActivity()); break; }
                    case 1: { font = FontCache.getTypeface("McGareyRegular.ttf", MyCommandReceiver.GetActiveActivity()); break; }
                    case 2: { font = FontCache.getTypeface("HackRegular.ttf", MyCommandReceiver.GetActiveActivity()); break; }
                    case 3: { font = FontCache.getTypeface("NotoSerifKRRegular.otf", MyCommandReceiver.GetActiveActivity()); break; }
                }

                view.setText(getEntries()[position]);
                view.setTextSize(18);
                view.setTypeface(font);
                return view;
            }
        };
        // findIndexOfValue gives -1 when the current value is missing, which leaves no row
        // checked.
        mClickedDialogEntryIndex = findIndexOfValue(getValue());
        builder.setSingleChoiceItems(adapter, mClickedDialogEntryIndex, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which) 
            {
                mClickedDialogEntryIndex = which;
                // Marks the dialog result as positive, so the dismiss below reaches onDialogClosed
                // with positiveResult true; for example, tapping the third row saves the entry
                // value at index 2.
                FontListPreferenceFontPicker.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        });
        // No positive button is shown, since a tap on a row already commits the choice.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) 
    {
        // Passing false keeps the parent from applying its own selection, so only the index stored
        // by the row listener decides the new value.
        super.onDialogClosed(false);

        if (positiveResult && mClickedDialogEntryIndex >= 0 && getEntryValues() != null) 
        {
            String value = getEntryValues()[mClickedDialogEntryIndex].toString();
            // A change listener that returns false vetoes the value, leaving the stored value and
            // the screen unchanged.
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
        // The dialog exists only after super.showDialog, so the window is fetched and its views
        // restyled after that call.
        Window window = getDialog().getWindow();

        //first we search for the title view
        View alertTitle = window.findViewById(res.getIdentifier("alertTitle", "id", "android"));
        // The title id is looked up by name in the platform package and may be absent, hence the
        // null check.
        if(null != alertTitle)
        {
            TextView title = (TextView)alertTitle;
            title.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            title.setTypeface(MyCommandReceiver.GetCurrentFont());
        }

        //next we search for the no button
        View button_no = window.findViewById(android.R.id.button2);
        if(null != button_no)
        {
            Button button = (Button)button_no;
            button.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            button.setTypeface(MyCommandReceiver.GetCurrentFont());
        }
    }
}
