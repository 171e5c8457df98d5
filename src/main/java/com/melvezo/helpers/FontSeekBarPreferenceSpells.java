/*
 * Presents an integer setting as a SeekBar row with the preference's icon, styling the title,
 * summary and value label with the app's current font and light theme text color. Every change is
 * written at once to SharedPreferences under this preference's key. onCreateView inflates the icon
 * row layout, sets the icon and texts, loads the saved number and positions the bar.
 * onProgressChanged afterwards keeps the label and the stored value matching the bar. The label is
 * stored in a field for the callback, so a view must have been created before changes arrive.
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

public class FontSeekBarPreferenceSpells extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "FontSeekBarPreferenceSpells";

	/**
	 * Filled during onCreateView and updated by each progress callback; it is null before any row
	 * is built.
	 */
	private TextView textValue;

	public FontSeekBarPreferenceSpells(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public FontSeekBarPreferenceSpells(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FontSeekBarPreferenceSpells(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontSeekBarPreferenceSpells(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		// The base row is created by the superclass but not used; the returned view is the icon
		// layout inflated next.
		super.onCreateView(parent);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_seekbar_icon, parent, false);

		try{
			ImageView preferenceImageView = view.findViewById(R.id.preference_seekbar_icon_iconImageView);
			// Shows the preference's icon, which is the one addition over the plain seek bar rows;
			// a null icon leaves the image view blank.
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
			// Registered ahead of setProgress so that, when the initial positioning moves the bar,
			// the value is saved through onProgressChanged.
			seekBar.setOnSeekBarChangeListener(this);

			SharedPreferences prefs = getSharedPreferences();

			int progress;
			// A key containing "landscape" starts at 300 when nothing is stored, and any other key
			// starts at 400; an unsaved landscape key therefore shows 300.
			if(getKey().contains("landscape"))
				progress = prefs.getInt(getKey(), 300);
			else
				progress = prefs.getInt(getKey(), 400);

			textValue.setText(String.format(Locale.getDefault(), "%d", progress));
			textValue.setTypeface(MyCommandReceiver.GetCurrentFont());
			textValue.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));

			// The maximum is set before the progress; otherwise, under the default maximum of 100,
			// a stored 300 would be clamped to 100.
			if(getKey().contains("landscape"))
				seekBar.setMax(500);
			else
				seekBar.setMax(600);

			// Values beyond the maximum are clamped. For example, 510 under a landscape key
			// becomes 500, and the callback then saves 500 and updates the label.
			seekBar.setProgress(progress);
		}
		catch(Exception e)
		{
			// Any exception during setup is logged and not rethrown, and the partly built view is
			// still returned.
			GameActivity.LoggerWrite("e", TAG, "Exception in " + TAG + e);
		}

		return view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Handles changes from both the user and setProgress, since fromUser is ignored; every
		// value is saved with apply(), which writes asynchronously.
		textValue.setText(String.format(Locale.getDefault(), "%d", progress));
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), progress);
		editor.apply();
	}

	/**
	 * Nothing to do here, because each position is stored the moment it changes.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
