package com.melvezo.helpers;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

/**
 * Gives a span of text (the loading and login progress messages) the game font and a text size.
 * The size is in sp, like the TextView.setTextSize(int) calls elsewhere in the app.
 */
public class FontTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private final int size;

    public FontTypefaceSpan(Typeface typeface, int size) {
        this.typeface = typeface;
        this.size = size;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, Resources.getSystem().getDisplayMetrics()));
    }
}
