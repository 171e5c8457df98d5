/*
 * Turns an integer setting into a SeekBar row, applying the app's current font and light theme
 * text color to the title, summary and value label, and writes every change straight to
 * SharedPreferences under this preference's key. onCreateView inflates its own layout, fills the
 * texts, reads the saved number and moves the bar to it. onProgressChanged then keeps the label
 * and the stored value in step with the bar. The label is held in a field for that callback, so
 * the callback works only after onCreateView has built a view.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.Locale;

public class FontSeekBarPreferenceShopTrades extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "FontSeekBarPreferenceShopTrades";

	/**
	 * Set when the row view is built and updated on every progress change; it is null before
	 * onCreateView runs.
	 */
	private TextView textValue;

	public FontSeekBarPreferenceShopTrades(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public FontSeekBarPreferenceShopTrades(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FontSeekBarPreferenceShopTrades(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontSeekBarPreferenceShopTrades(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		// The default row built by the superclass is ignored; only the custom layout below is
		// shown.
		super.onCreateView(parent);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_seekbar, parent, false);

		try{
			textValue = view.findViewById(R.id.preference_seekbar_textValue);
			TextView textTitle = view.findViewById(R.id.preference_seekbar_textTitle);
			textTitle.setText(getTitle());
			textTitle.setTypeface(MyCommandReceiver.GetCurrentFont());
			textTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

			TextView textSummary = view.findViewById(R.id.preference_seekbar_textSummary);
			textSummary.setText(getSummary());
			textSummary.setTypeface(MyCommandReceiver.GetCurrentFont());
			textSummary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

			SeekBar seekBar = view.findViewById(R.id.preference_seekbar_seekBar);
			// Attaching the listener before setProgress means the initial positioning, if it moves
			// the bar, already triggers a save of that value under the key.
			seekBar.setOnSeekBarChangeListener(this);

			SharedPreferences prefs = getSharedPreferences();

			int progress;
			// Landscape keys, meaning any key containing "landscape", default to 300; all other
			// keys default to 400, so an unsaved portrait key shows 400.
			if(getKey().contains("landscape"))
				progress = prefs.getInt(getKey(), 300);
			else
				progress = prefs.getInt(getKey(), 400);

			textValue.setText(String.format(Locale.getDefault(), "%d", progress));
			textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
			textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

			// The range is fixed before setProgress, because under the default maximum of 100 a
			// value of 300 would be clamped to 100.
			if(getKey().contains("landscape"))
				seekBar.setMax(500);
			else
				seekBar.setMax(600);

			// If the saved value exceeds the range, for example 520 with a landscape maximum of
			// 500, the bar clamps it to 500 and the callback saves and shows 500.
			seekBar.setProgress(progress);
		}
		catch(Exception e)
		{
			// Exceptions are logged and swallowed, and the possibly incomplete view is returned
			// anyway.
			GameActivity.LoggerWrite("e", TAG, "Exception in " + TAG + e);
		}

		return view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Handles every change, whether from the user or from setProgress, because fromUser is
		// ignored; the value is committed through apply(), which writes in the background.
		textValue.setText(String.format(Locale.getDefault(), "%d", progress));
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), progress);
		editor.apply();
	}

	/**
	 * No work is needed here, since each position is persisted as soon as it changes.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
