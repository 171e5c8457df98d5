/*
 * Number picker whose EditText child, the typed-in number, is drawn in the current font, a fixed
 * size and the light text color. Each addView override passes the added child to updateView. The
 * two overloads that take layout params first refresh the shared typeface field, falling back to a
 * font loaded from a file when GetCurrentFont throws.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

//this class provides the font for the numberpicker
public class FontNumberPicker extends NumberPicker 
{
    private static final String TAG = "NumberPicker";
    Context context;
    Typeface typeface;

    public FontNumberPicker(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void addView(View child)
    {
        super.addView(child);
        // Uses whatever typeface the other overloads stored last, which is null if neither has run
        // yet.
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) 
    {
        super.addView(child, params);
        try
        {
            typeface = MyCommandReceiver.GetCurrentFont();
        }
        catch(Exception e)
        {
            typeface = FontCache.getTypeface("UnderwoodChampionRegular.ttf", context);
        }
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) 
    {
        super.addView(child, index, params);
        try
        {
            typeface = MyCommandReceiver.GetCurrentFont();
        }
        catch(Exception e)
        {
            typeface = FontCache.getTypeface("UnderwoodChampionRegular.ttf", context);
        }
        updateView(child);
    }

    private void updateView(View view)
    {
        // Only EditText children are styled; other children are left as the picker made them.
        if(view instanceof EditText)
        {
            ((EditText) view).setTypeface(typeface);
            ((EditText) view).setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE); //this sets the font size for the picker's number
            ((EditText) view).setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        }
    }
}
