/*
 * Radio button that takes the app's current font as soon as it is built, whichever of its three
 * constructors the inflater or code calls.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.melvezo.melvezo.MyCommandReceiver;

public class FontRadioButton extends AppCompatRadioButton
{
    private static final String TAG = "FontRadioButton";

    public FontRadioButton(Context context)
    {
        super(context);
        applyCustomFont(context);
    }

    public FontRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyCustomFont(context);
    }

    public FontRadioButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    /**
     * Called from every constructor. If GetCurrentFont throws for any reason, the button falls
     * back to the bundled UnderwoodChampionRegular.ttf loaded through FontCache; a throw inside
     * that fallback propagates out of the constructor.
     */
    private void applyCustomFont(Context context)
    {
        try
        {
            Typeface customFont = MyCommandReceiver.GetCurrentFont();
            setTypeface(customFont);
        }
        catch(Exception e)
        {
            // Fall back to the bundled default font
            Typeface customFont = FontCache.getTypeface("UnderwoodChampionRegular.ttf", context);
            setTypeface(customFont);
        }
    }
}
