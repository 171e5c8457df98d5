/*
 * Button that takes the game's current font when built through any of its three constructors.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.melvezo.melvezo.MyCommandReceiver;

public class FontButton extends AppCompatButton {
    private static final String TAG = "FontButton";

    public FontButton(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    /**
     * If GetCurrentFont throws, falls back to the Underwood Champion file from FontCache. The font
     * is chosen once, so later preference changes need another setTypeface call.
     */
    private void applyCustomFont(Context context) {
        try {
            setTypeface(MyCommandReceiver.GetCurrentFont());
        } catch (Exception e) {
            setTypeface(FontCache.getTypeface("UnderwoodChampionRegular.ttf", context));
        }
    }
}
