package com.melvezo.helpers;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.Objects;

/**
 * A banner drawn over a locked area: a translucent dark band across the middle of the view whose
 * overlay it is added to, with the text centred on it in a light colour and the game font.
 *
 * Callers add it with ViewOverlay.add, which sets no bounds, so the banner takes its size from the
 * canvas it is drawn on. Callers also make a new banner on every repaint and take the old one away
 * with ViewOverlay.remove(new banner), which finds it through equals: two banners with the same
 * text and size are equal.
 */
public class OverlayBannerDrawable extends Drawable {

    private static final int DEFAULT_TEXT_SIZE = 24; // sp
    private static final int BAND_ALPHA = 180;

    private final String text;
    private final int textSize;
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayBannerDrawable() {
        this(MyCommandReceiver.GetStringById(R.string.coming_soon_overlay_text));
    }

    public OverlayBannerDrawable(String text) {
        this(text, DEFAULT_TEXT_SIZE);
    }

    public OverlayBannerDrawable(String text, int textSize) {
        this.text = text;
        this.textSize = textSize;
        bandPaint.setColor(Color.BLACK);
        bandPaint.setAlpha(BAND_ALPHA);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        try {
            textPaint.setTypeface(MyCommandReceiver.GetCurrentFont());
        } catch (Exception e) {
            // keeps the default typeface
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect area = canvas.getClipBounds();
        if (area.isEmpty() || text == null) {
            return;
        }

        // The text shrinks to fit 90% of the width when it is wider than that.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, Resources.getSystem().getDisplayMetrics());
        textPaint.setTextSize(size);
        float textWidth = textPaint.measureText(text);
        float maxWidth = area.width() * 0.9f;
        if (textWidth > maxWidth) {
            textPaint.setTextSize(size * maxWidth / textWidth);
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float bandHeight = Math.min(area.height(), (fm.descent - fm.ascent) * 2);
        float centerY = area.exactCenterY();
        canvas.drawRect(area.left, centerY - bandHeight / 2, area.right, centerY + bandHeight / 2, bandPaint);
        canvas.drawText(text, area.exactCenterX(), centerY - (fm.ascent + fm.descent) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        bandPaint.setAlpha(BAND_ALPHA * alpha / 255);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bandPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OverlayBannerDrawable other = (OverlayBannerDrawable) o;
        return textSize == other.textSize && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, textSize);
    }
}
