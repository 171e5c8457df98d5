/*
 * Editable text field whose three constructors all apply the font from
 * MyCommandReceiver.GetCurrentFont(). When that call throws, it falls back to the
 * UnderwoodChampionRegular.ttf asset from FontCache.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.melvezo.melvezo.MyCommandReceiver;

public class FontEditText extends AppCompatEditText
{
    private static final String TAG = "FontEditText";

    public FontEditText(Context context)
    {
        super(context);
        applyCustomFont(context);
    }

    public FontEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyCustomFont(context);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context)
    {
        // This is called only after super has built the view. An exception from the shared font
        // lookup falls back to the cached asset font, so construction still completes.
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
