/*
 * Styles a spinner of chat channel names. The closed view and each dropdown row both read the chat
 * font size from the shared preferences, take the current game font and color the text by
 * position. The list order must therefore match general, whisper, guild, global. Dropdown rows
 * also get even padding and a dark background.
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

public class FontChatSpinnerAdapter extends ArrayAdapter<String> {
    private static final String TAG = "FontChatSpinnerAdapter";

    public FontChatSpinnerAdapter(Context context, int textViewResourceId,
                          List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get Preference Chat Font Size, or default to 9
        int chat_font_size = MyCommandReceiver.GetSharedPreferences().getInt(
                MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_font_size_key), 9);
        // The cast relies on the layout passed as textViewResourceId having a TextView root, since
        // ArrayAdapter throws IllegalStateException otherwise. Every property is set again on each
        // call, so a recycled convertView never keeps another position's styling.
        TextView v = (TextView) super.getView(position, convertView, parent);

        v.setPadding(ScreenUtils.getDPFromPixels(1), ScreenUtils.getDPFromPixels(0), ScreenUtils.getDPFromPixels(2), ScreenUtils.getDPFromPixels(1)); // the pixels to dp calculates for screens
        // setTextSize with a bare number uses scaled pixels, so the default 9 means 9sp.
        v.setTextSize(chat_font_size);

        // Set preferred font
        try {
            v.setTypeface(MyCommandReceiver.GetCurrentFont());
        }
        catch (Exception e2) {
            // The fallback needs a context for the asset lookup and takes the active activity
            // rather than the adapter's own context.
            v.setTypeface(FontCache.getTypeface("UnderwoodChampionRegular.ttf", (MyCommandReceiver.GetActiveActivity())));
        }

        // Positions 0 to 3 map to the general, whisper, guild and global colors; any later
        // position falls back to the general color.
        switch (position) {
            case 0:
                v.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GENERAL));
                break;
            case 1:
                v.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_WHISPER));
                break;
            case 2:
                v.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GUILD));
                break;
            case 3:
                v.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GLOBAL));
                break;
            default:
                v.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GENERAL));
                break;
        }
        return (v);
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Get Preference Chat Font Size, or default to 9
        int chat_font_size = MyCommandReceiver.GetSharedPreferences().getInt(
                MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_font_size_key), 9);
        TextView v = (TextView) super.getDropDownView(position, convertView, parent);

        // Dropdown rows use equal padding on all sides, while the closed view uses 1, 0, 2, 1 for
        // left, top, right, bottom.
        v.setPadding(ScreenUtils.getDPFromPixels(2), ScreenUtils.getDPFromPixels(2), ScreenUtils.getDPFromPixels(2), ScreenUtils.getDPFromPixels(2)); // the pixels to dp calculates for screens
        v.setTextSize(chat_font_size);

        // Set preferred font
        try {
            v.setTypeface(MyCommandReceiver.GetCurrentFont());
        }
        catch (Exception e2) {
            v.setTypeface(FontCache.getTypeface("UnderwoodChampionRegular.ttf", (MyCommandReceiver.GetActiveActivity())));
        }

        // Only dropdown rows set a background; the closed view keeps whatever its layout gives it.
        v.setBackgroundColor(MyCommandReceiver.GetColorById(R.color.THEME_DARK_BACKGROUND));
        // Same position-to-color mapping as getView, so a change to one has to be made in both.
        switch (position) {
            case 0:
                v.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GENERAL));
                break;
            case 1:
                v.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_WHISPER));
                break;
            case 2:
                v.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GUILD));
                break;
            case 3:
                v.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GLOBAL));
                break;
            default:
                v.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_CHAT_GENERAL));
                break;
        }
        return (v);
    }
}
