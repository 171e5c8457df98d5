/*
 * Keeps the framework-built SwitchPreference row, including its switch, and only restyles its
 * title and summary with the app's current font and light theme text color. Unlike the seek bar
 * rows, it does not inflate a layout of its own, so the standard switch behaviour and persistence
 * stay with the superclass.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

public class FontSwitchPreference extends SwitchPreference {

	private static final String TAG = "FontSwitchPreference";

	public FontSwitchPreference(Context context) {
		super(context);
	}

	public FontSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The superclass builds and returns the standard row; this method only changes the look of
		// two of its texts.
		View view = super.onCreateView(parent);

		try{
			// android.R.id.title and android.R.id.summary are the ids the standard preference
			// layout uses; if either view is missing, the resulting null dereference lands in the
			// catch below.
			TextView titleTextView = view.findViewById(android.R.id.title);
			titleTextView.setTypeface(MyCommandReceiver.GetCurrentFont());
			titleTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

			TextView summaryTextView = view.findViewById(android.R.id.summary);
			summaryTextView.setTypeface(MyCommandReceiver.GetCurrentFont());
			summaryTextView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
		}
		catch(Exception e)
		{
			// Styling failures are only logged, and the row is returned with whatever styling was
			// applied.
			GameActivity.LoggerWrite("e", TAG, "Exception in " + TAG + e);
		}

		return view;
	}
}
