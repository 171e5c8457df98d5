package com.melvezo.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

//this class provides the Font class for the numberpickerpreference
public class FontNumberPickerPreference0_30WithSummary extends DialogPreference 
{
    private static final String TAG = "FontNumberPickerPreference0_20WithSummary";
    private FontNumberPicker picker;
    private int value;
    private int minValue = 0; //this dictates the minimum value for the numpicker
    private int maxValue = 30; //this dictates the maximum value for the numpicker
    private final boolean WRAP_SELECTOR_WHEEL = false; //this dictates if the number picker wheel will continue from high to low
    public FontNumberPickerPreference0_30WithSummary(Context context, AttributeSet attrs) { super(context, attrs); }
    public FontNumberPickerPreference0_30WithSummary(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    //creates the actual UI element (the scrollwheel+buttons)
    @Override
    protected View onCreateDialogView() 
    {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      // A new picker is made each time the dialog opens; onBindDialogView and onDialogClosed use
      // this latest one.
      picker = new FontNumberPicker(getContext(), null);
      picker.setLayoutParams(params);
      FrameLayout dialogView = new FrameLayout(getContext());
      dialogView.addView(picker);
      return dialogView;
    }

    //sets the initial values in the number picker
    //current value, min and high are set up here
    @Override
    protected void onBindDialogView(View v)
    {
        super.onBindDialogView(v);
        // The range must be set before the value, because NumberPicker clamps setValue to its
        // range; for example, a stored 31 shows as 30.
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        // The range setters recompute wheel wrapping, so turning it off has to come after them.
        picker.setWrapSelectorWheel(false);
        picker.setValue(getValue());
    }

    //this triggers when the dialog closes
    //it takes and applies the new value
    @Override
    protected void onDialogClosed(boolean positiveResult) 
    {
        if(positiveResult) 
        {
            // Clearing focus commits a number typed into the picker's text field, so getValue
            // below sees it.
            picker.clearFocus();
            int newValue = picker.getValue();
            // A change listener may veto; the old value then stays.
            if(callChangeListener(newValue)) 
            {
                setValue(newValue);
            }
        }
    }

    //gets the initial data for use in the Dialog
    //we always want an integer value
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) 
    {
        // This reads android:defaultValue as an int, or minValue (0) when it is absent.
        return (a.getInt(index, minValue));
    }

    //called when setting first time use
    //takes our value source and converts to int
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) 
    {
        // Restoring reads the saved int, or minValue if none is saved; otherwise the default is
        // the Integer from onGetDefaultValue.
        setValue(restoreValue ? getPersistedInt(minValue) : (Integer) defaultValue);
    }

    //used to set and save the new value
    public void setValue(int value) 
    {
      // There is no range check here; a value passed from elsewhere is stored and shown as given.
      this.value = value;
      
      //a function specific to Android Preferences
      //saves to SharedPreferences and/or triggers onSharedPreferenceChanged
      this.persistInt(this.value);
      setSummary(String.valueOf(getValue()));
    }

    //gets the current value
    public int getValue() 
    {
      return this.value;
    }

    //returns the summary
    @Override
    public CharSequence getSummary() 
    {
      // This always returns the current number, e.g. "12", whatever setSummary last stored.
      return String.valueOf(getValue());
    }

    //set the font face for the summary and title for the buttons on the settings_ingame fragment
    @Override
    protected View onCreateView(ViewGroup parent) 
    {
        // If any step below throws, for example a row layout without a summary view, the error is
        // logged and the row keeps default styling.
        View v = super.onCreateView(parent);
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
        catch (Exception e) { GameActivity.LoggerWrite("e", TAG, "Exception in FontNumberPickerPreference0_30WithSummary" + e); }
        return v;
    }

    //this triggers before the on-screen dialog box pops up
    //it sets the color theme of the box around the font before it pops up
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
        // The theme is set on the builder's context before the dialog is built from it.
        builder.getContext().setTheme(R.style.JayTheme_EditTextDialog);
    }

    //this triggers when the on-screen dialog pops up
    //it sets the color theme of the box around the font after it pops up
    @Override
    protected void showDialog(Bundle state) 
    {
        super.showDialog(state);
        Resources res = getContext().getResources();
        Window window = getDialog().getWindow();

        //first we search for the title view
        View alertTitle = window.findViewById(res.getIdentifier("alertTitle", "id", "android"));
        // alertTitle and titleDivider are not public android.R ids, so they are looked up by name;
        // views a theme lacks come back null and are skipped.
        if(null != alertTitle)
        {
            TextView title = (TextView)alertTitle;
            title.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            title.setTypeface(MyCommandReceiver.GetCurrentFont());
        }

        //next we search for the divider view (the line beneath the title)
        View title_divider = window.findViewById(res.getIdentifier("titleDivider", "id", "android"));
        if(null != title_divider)
        {
            title_divider.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        }

        //next we search for the yes button
        View button_yes = window.findViewById(android.R.id.button1);
        // button1 is the positive (OK) button, and button2 below is the negative one.
        if(null != button_yes)
        {
            Button button = (Button)button_yes;
            button.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            button.setTypeface(MyCommandReceiver.GetCurrentFont());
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
