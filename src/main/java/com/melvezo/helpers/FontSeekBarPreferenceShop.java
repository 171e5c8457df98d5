/*
 * Presents an integer setting as a SeekBar row styled with the app's current font and light theme
 * text color, and persists each change right away to SharedPreferences under this preference's
 * key. onCreateView inflates a custom row, sets the title, summary and value label, loads the
 * stored number and places the bar. From then on, onProgressChanged mirrors every position into
 * the label and the stored value. The label lives in a field for that callback, so the callback
 * relies on a view having been created first.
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

public class FontSeekBarPreferenceShop extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "FontSeekBarPreferenceShop";

	/**
	 * Filled in by onCreateView and rewritten by onProgressChanged; it is null before any row view
	 * exists.
	 */
	private TextView textValue;

	public FontSeekBarPreferenceShop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public FontSeekBarPreferenceShop(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FontSeekBarPreferenceShop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontSeekBarPreferenceShop(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		// The base class's row is created but discarded; the returned view comes only from the
		// layout inflated next.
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
			// Registered before setProgress below, so if positioning the bar changes its value,
			// onProgressChanged runs and saves that value under the key.
			seekBar.setOnSeekBarChangeListener(this);

			SharedPreferences prefs = getSharedPreferences();

			int progress;
			// A key containing "landscape" falls back to 300, and any other key falls back to 400;
			// for example, an unsaved landscape key shows 300.
			if(getKey().contains("landscape"))
				progress = prefs.getInt(getKey(), 300);
			else
				progress = prefs.getInt(getKey(), 400);

			textValue.setText(String.format(Locale.getDefault(), "%d", progress));
			textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
			textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

			// Setting the maximum first matters: with the default maximum of 100 still in place,
			// setProgress(400) would end up at 100.
			if(getKey().contains("landscape"))
				seekBar.setMax(500);
			else
				seekBar.setMax(600);

			// Stored values above the maximum are clamped by the SeekBar. For example, 650 under a
			// portrait key becomes 600, and the callback then stores 600 and shows it in the
			// label.
			seekBar.setProgress(progress);
		}
		catch(Exception e)
		{
			// Errors during setup are logged only; the view is returned however far it got.
			GameActivity.LoggerWrite("e", TAG, "Exception in " + TAG + e);
		}

		return view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for both user and programmatic changes, because fromUser is not checked; every
		// step is saved through apply(), which does not block.
		textValue.setText(String.format(Locale.getDefault(), "%d", progress));
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), progress);
		editor.apply();
	}

	/**
	 * Left empty because saving already happens on every progress change rather than when a drag
	 * ends.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
