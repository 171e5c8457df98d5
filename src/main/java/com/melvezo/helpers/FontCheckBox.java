/*
 * Check box whose three constructors all replace the typeface with the font from
 * MyCommandReceiver.GetCurrentFont(). If that call throws, it uses the
 * UnderwoodChampionRegular.ttf asset loaded through FontCache instead.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.melvezo.melvezo.MyCommandReceiver;

public class FontCheckBox extends AppCompatCheckBox
{
    private static final String TAG = "FontCheckBox";

    public FontCheckBox(Context context)
    {
        super(context);
        applyCustomFont(context);
    }

    public FontCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyCustomFont(context);
    }

    public FontCheckBox(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context)
    {
        // This runs after the superclass constructor has built the view. Any exception from the
        // shared font lookup selects the fallback asset, so creating the view does not fail.
        try
        {
            setTypeface(MyCommandReceiver.GetCurrentFont());
        }
        catch (Exception e)
        {
            Typeface customFont = FontCache.getTypeface("UnderwoodChampionRegular.ttf", context);
            setTypeface(customFont);
        }
    }
}
