/*
 * Shows an integer setting as a SeekBar row that also carries the preference's icon, with title,
 * summary and value label in the app's current font and light theme text color. Each change is
 * saved immediately to SharedPreferences under this preference's key. onCreateView inflates the
 * icon variant of the row layout, sets the icon and texts, reads the stored number and positions
 * the bar. onProgressChanged then updates the label and storage on every move. It needs the label
 * field set by onCreateView, so a view must exist before any callback.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.Locale;

public class FontSeekBarPreferenceSkills extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "FontSeekBarPreferenceSkills";

	/**
	 * Assigned while building the row and read by onProgressChanged; it is null until onCreateView
	 * has run.
	 */
	private TextView textValue;

	public FontSeekBarPreferenceSkills(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public FontSeekBarPreferenceSkills(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FontSeekBarPreferenceSkills(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontSeekBarPreferenceSkills(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		// The superclass's default row is built and discarded; this preference shows only the icon
		// layout inflated below.
		super.onCreateView(parent);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_seekbar_icon, parent, false);

		try{
			// Differs from the plain seek bar rows by showing getIcon() here; a preference with no
			// icon passes null, which leaves the image empty.
			ImageView preferenceImageView = view.findViewById(R.id.preference_seekbar_icon_iconImageView);
			preferenceImageView.setImageDrawable(getIcon());
			
			textValue = view.findViewById(R.id.preference_seekbar_icon_textValue);
			TextView textTitle = view.findViewById(R.id.preference_seekbar_icon_textTitle);
			textTitle.setText(getTitle());
			textTitle.setTypeface(MyCommandReceiver.GetCurrentFont());
			textTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

			TextView textSummary = view.findViewById(R.id.preference_seekbar_icon_textSummary);
			textSummary.setText(getSummary());
			textSummary.setTypeface(MyCommandReceiver.GetCurrentFont());
			textSummary.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
			
			SeekBar seekBar = view.findViewById(R.id.preference_seekbar_icon_seekBar);
			// Because the listener is registered before setProgress, the initial positioning, when
			// it changes the bar, already runs onProgressChanged and stores that value.
			seekBar.setOnSeekBarChangeListener(this);

			SharedPreferences prefs = getSharedPreferences();

			int progress;
			// Keys containing "landscape" default to 300 and every other key defaults to 400; for
			// example, a portrait key with nothing saved starts at 400.
			if(getKey().contains("landscape"))
				progress = prefs.getInt(getKey(), 300);
			else
				progress = prefs.getInt(getKey(), 400);

			textValue.setText(String.format(Locale.getDefault(), "%d", progress));
			textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
			textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

			// The maximum goes in before the progress, or a value such as 400 would be clamped to
			// the SeekBar's default maximum of 100.
			if(getKey().contains("landscape"))
				seekBar.setMax(500);
			else
				seekBar.setMax(600);

			// A saved value past the maximum, for example 700 under a portrait key, is clamped to
			// 600, and the resulting callback stores 600 and shows it in the label.
			seekBar.setProgress(progress);
		}
		catch(Exception e)
		{
			// Setup errors are logged without rethrowing, and the view is returned in whatever
			// state it reached.
			GameActivity.LoggerWrite("e", TAG, "Exception in " + TAG + e);
		}

		return view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Invoked for both user drags and programmatic progress changes, because fromUser is
		// unused; each value is persisted with the asynchronous apply().
		textValue.setText(String.format(Locale.getDefault(), "%d", progress));
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), progress);
		editor.apply();
	}

	/**
	 * Empty because the value is saved on every change rather than when touch tracking starts or
	 * stops.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
