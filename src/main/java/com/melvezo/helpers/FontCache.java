/*
 * Loads typefaces from the assets folder under res/gamedata and caches them by file name in a
 * static table, so each font file is read once per process. getPreferenceTypeface maps the saved
 * font preference to one of those files.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.graphics.Typeface;

import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.Hashtable;

public class FontCache {
    private static final String TAG = "FontCache";

    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);

        // A failed load returns null and nothing is cached, so the next call tries the asset
        // again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "res/gamedata/" + fontname);
            }
            catch (Exception e) {
                return null;
            }
            fontCache.put(fontname, typeface);
        }
        return typeface;
    }

    public static Typeface getPreferenceTypeface(Context context) {
        // read the chosen font index from the preferences, defaulting to 0
        String chosen_font_name_string = "0";
        try {
            // Any failure reading the preference leaves the default "0" in place.
            chosen_font_name_string = MyCommandReceiver.GetSharedPreferences().getString(
                    context.getString(R.string.pref_general_font_name_key), "0");
        } catch (Exception e) {
        }

        // A stored value that is not an integer makes parseInt throw NumberFormatException out of
        // this method.
        int chosen_font = Integer.parseInt(chosen_font_name_string);

        // default in kisnard is Underwood Champion
        switch (chosen_font) {
            case 0:
                // Underwood Champion
                return getTypeface("UnderwoodChampionRegular.ttf", context);
            case 1:
                // McGarey
                return getTypeface("McGareyRegular.ttf", context);
            case 2:
                // Hack
                return getTypeface("HackRegular.ttf", context);
            case 3:
                // Noto
                return getTypeface("NotoSerifKRRegular.otf", context);
        }

        // Any index outside 0 to 3 gets the same font as index 0.
        return getTypeface("UnderwoodChampionRegular.ttf", context);
    }
}
