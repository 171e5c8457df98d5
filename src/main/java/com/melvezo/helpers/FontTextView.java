/*
 * An AppCompatTextView that applies the app's current font in every constructor, and falls back to
 * a font loaded by name through FontCache if getting the current font throws.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melvezo.melvezo.MyCommandReceiver;

public class FontTextView extends AppCompatTextView {

	private static final String TAG = "FontTextView";

	public FontTextView(Context context) {
		super(context);

		applyCustomFont(context);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyCustomFont(context);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		applyCustomFont(context);
	}

	/**
	 * Called last in each constructor, so text views created in code or inflated from XML all get
	 * the same typeface.
	 */
	private void applyCustomFont(Context context){

		try{
			Typeface customFont = MyCommandReceiver.GetCurrentFont();

			setTypeface(customFont);
		}
		catch(Exception e)
		{
			// This is the fallback path: it loads the named font through FontCache using the
			// constructor's Context.
			Typeface customFont = FontCache.getTypeface("UnderwoodChampionRegular.ttf", context);

			setTypeface(customFont);
		}
	}
}
