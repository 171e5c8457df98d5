/*
 * A Switch that sets the app's current font from every constructor, and falls back to a font
 * loaded by name through FontCache when getting the current font throws.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

import com.melvezo.melvezo.MyCommandReceiver;

public class FontSwitch extends Switch {

	private static final String TAG = "FontSwitch";

	public FontSwitch(Context context) {
		super(context);
		applyCustomFont(context);
	}

	public FontSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyCustomFont(context);
	}

	public FontSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		applyCustomFont(context);
	}

	/**
	 * Runs after super() in each constructor, so every way of creating the switch, from code or
	 * from layout XML, ends up with the same typeface.
	 */
	private void applyCustomFont(Context context){

		try{
			Typeface customFont = MyCommandReceiver.GetCurrentFont();
	
			setTypeface(customFont);
		}
		catch(Exception e)
		{
			// This is the fallback path; it uses the constructor's Context to load the named font
			// through FontCache.
			Typeface customFont = FontCache.getTypeface("UnderwoodChampionRegular.ttf", context);
	
			setTypeface(customFont);
		}
	}
}
