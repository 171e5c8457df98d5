/*
 * Shows an integer setting as a SeekBar row whose title, summary and value label use the app's
 * current font and light theme text color, and saves every change at once to SharedPreferences
 * under this preference's key. onCreateView inflates its own row layout, fills the texts, reads
 * the stored number and positions the bar. After that, onProgressChanged copies each new position
 * into the label and into storage. The label is kept in a field so the callback can reach it,
 * which means the callback depends on onCreateView having run first.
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

public class FontSeekBarPreferenceRivals extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "FontSeekBarPreferenceRivals";

	/**
	 * Assigned in onCreateView and updated by onProgressChanged; it stays null until a row view
	 * has been created.
	 */
	private TextView textValue;

	public FontSeekBarPreferenceRivals(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public FontSeekBarPreferenceRivals(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FontSeekBarPreferenceRivals(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontSeekBarPreferenceRivals(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		// The framework's default row is built here but thrown away; only the custom layout
		// inflated below is returned.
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
			// The listener is attached before setProgress below, so when the initial positioning
			// moves the bar it also fires onProgressChanged and writes that value back under the
			// key.
			seekBar.setOnSeekBarChangeListener(this);

			SharedPreferences prefs = getSharedPreferences();

			int progress;
			// Keys containing "landscape" default to 300, and all other keys default to 400; for
			// example, an unsaved portrait key shows 400.
			if(getKey().contains("landscape"))
				progress = prefs.getInt(getKey(), 300);
			else
				progress = prefs.getInt(getKey(), 400);

			textValue.setText(String.format(Locale.getDefault(), "%d", progress));
			textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
			textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

			// The maximum must be set before the progress, because against the SeekBar's default
			// maximum of 100, setProgress(400) would be clamped to 100.
			if(getKey().contains("landscape"))
				seekBar.setMax(500);
			else
				seekBar.setMax(600);

			// A stored value above the maximum, such as 550 under a landscape key, is clamped to
			// 500, and the resulting callback rewrites both the label and the stored preference to
			// 500.
			seekBar.setProgress(progress);
		}
		catch(Exception e)
		{
			// Any failure while filling the row is only logged, and the partly set-up view is
			// still returned.
			GameActivity.LoggerWrite("e", TAG, "Exception in " + TAG + e);
		}

		return view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for user drags and for programmatic setProgress calls alike, since fromUser is
		// ignored; each step is stored with apply(), which writes asynchronously.
		textValue.setText(String.format(Locale.getDefault(), "%d", progress));
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), progress);
		editor.apply();
	}

	/**
	 * Nothing is needed at the start or end of a drag, because every intermediate position is
	 * already saved in onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
