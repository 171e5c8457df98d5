/*
 * ArrayAdapter of strings that restyles the TextView rows built by the superclass. getView handles
 * the closed spinner's selected item, and getDropDownView handles each row of the open list. Both
 * pad the row using values passed through ScreenUtils.getDPFromPixels and apply the current font
 * and light text color from MyCommandReceiver. Drop-down rows also get the dark background color.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.List;

public class FontGuildCreateSpinnerAdapter extends ArrayAdapter<String>
{
    private static final String TAG = "FontGuildCreateSpinnerAdapter";

    public FontGuildCreateSpinnerAdapter(Context context, int resource, List<String> objects)
    {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The cast relies on the layout resource given to the constructor having a TextView as its
        // root.
        TextView textView = (TextView) super.getView(position, convertView, parent);

        int left = ScreenUtils.getDPFromPixels(1);
        int top = ScreenUtils.getDPFromPixels(0);
        int right = ScreenUtils.getDPFromPixels(2);
        int bottom = ScreenUtils.getDPFromPixels(1);

        // The closed view is padded with 1, 0, 2 and 1 (left, top, right, bottom), unlike the even
        // 2 on every side of drop-down rows.
        textView.setPadding(left, top, right, bottom);

        try
        {
            textView.setTypeface(MyCommandReceiver.GetCurrentFont());
            textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
        }
        catch (Exception e)
        {
            // On failure only the typeface is replaced, with the cached asset loaded using the
            // active activity as context. The text color keeps its previous value.
            Typeface customFont = FontCache.getTypeface("UnderwoodChampionRegular.ttf", MyCommandReceiver.GetActiveActivity());
            textView.setTypeface(customFont);
        }
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);

        int left = ScreenUtils.getDPFromPixels(2);
        int top = ScreenUtils.getDPFromPixels(2);
        int right = ScreenUtils.getDPFromPixels(2);
        int bottom = ScreenUtils.getDPFromPixels(2);

        textView.setPadding(left, top, right, bottom);

        try
        {
            textView.setTypeface(MyCommandReceiver.GetCurrentFont());
            textView.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
            textView.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
        }
        catch (Exception e)
        {
            // As in getView, a failure here leaves the color and background as they were and only
            // swaps in the fallback font.
            Typeface customFont = FontCache.getTypeface("UnderwoodChampionRegular.ttf", MyCommandReceiver.GetActiveActivity());
            textView.setTypeface(customFont);
        }
        return textView;
    }
}
