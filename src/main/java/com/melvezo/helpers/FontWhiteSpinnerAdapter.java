/*
 * Adapts a list of strings for a spinner and restyles each row view that ArrayAdapter inflates.
 * Both the closed view and the drop-down rows get a small even padding, the text size given at
 * construction, and a typeface and text color taken from MyCommandReceiver. Drop-down rows also
 * get a dark background. If any theme lookup throws, the row instead gets a typeface loaded
 * through FontCache.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.List;

public class FontWhiteSpinnerAdapter extends ArrayAdapter<String> {
    private static final String TAG = "FontWhiteSpinnerAdapter";

    /**
     * Passed to setTextSize, which reads it as scaled pixels; the constructor replaces the default
     * 0.
     */
    int fontSize = 0;


    public FontWhiteSpinnerAdapter(Context context, int resource, List<String> objects, int fontsize) {
        super(context, resource, objects);

        fontSize = fontsize;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // The cast relies on the resource given to the constructor inflating a plain TextView.
        TextView myTV = (TextView) v;

        myTV.setPadding(ScreenUtils.getDPFromPixels(2), ScreenUtils.getDPFromPixels(2), ScreenUtils.getDPFromPixels(2), ScreenUtils.getDPFromPixels(2));
        myTV.setTextSize(fontSize);

        try {
            myTV.setTypeface(MyCommandReceiver.GetCurrentFont());
            myTV.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        } catch (Exception e) {
            // Text color is the last step in the try, so when a lookup throws here the row keeps
            // the color from its inflated layout and only the typeface is replaced.
            myTV.setTypeface(FontCache.getTypeface("UnderwoodChampionRegular.ttf", MyCommandReceiver.GetActiveActivity()));
        }

        return myTV;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        TextView myTV = (TextView) v;

        myTV.setPadding(ScreenUtils.getDPFromPixels(2), ScreenUtils.getDPFromPixels(2), ScreenUtils.getDPFromPixels(2), ScreenUtils.getDPFromPixels(2));

        myTV.setTextSize(fontSize);

        try {
            myTV.setTypeface(MyCommandReceiver.GetCurrentFont());
            // Only drop-down rows get this background; the closed spinner view keeps the layout's
            // own.
            myTV.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
            myTV.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        } catch (Exception e) {
            myTV.setTypeface(FontCache.getTypeface("UnderwoodChampionRegular.ttf", MyCommandReceiver.GetActiveActivity()));
        }

        return myTV;
    }

}
