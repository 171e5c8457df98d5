/*
 * Draws a seek bar over a row of colored spans that split its width by percentage. The caller
 * passes a list of items through initData, and onDraw walks that list left to right. For each item
 * it turns the percentage into a pixel width and the color id into a paint through
 * MyCommandReceiver.GetColorById. It then lets the base class draw the track and thumb on top.
 * initData has to run before the first draw, because onDraw reads the list without a null check.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.melvezo.melvezo.MyCommandReceiver;

import java.util.ArrayList;

public class AllegienceSeekBar extends AppCompatSeekBar {
    private static final String TAG = "AllegienceSeekBar";

    /**
     * Holds the list passed to initData itself, so changes the caller makes to it show up on the
     * next redraw.
     */
    private ArrayList<AllegienceSeekBarProgressItem> mProgressItemsList;

    public AllegienceSeekBar(Context context) {
        super(context);
    }

    public AllegienceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllegienceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initData(ArrayList<AllegienceSeekBarProgressItem> progressItemsList) {
        this.mProgressItemsList = progressItemsList;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgressItemsList.size() > 0) {
            int progressBarWidth 	= getWidth();
            int progressBarHeight 	= getHeight();

            // Spans are inset by half the thumb offset at top and bottom; with an offset of 20 and
            // a height of 60, each span covers y 10 to 50.
            int thumboffset 		= getThumbOffset();
            int lastProgressX 		= 0;
            int progressItemWidth;
            int progressItemRight;

            for (int i=0; i < mProgressItemsList.size(); i++) {
                AllegienceSeekBarProgressItem progressItem = mProgressItemsList.get(i);

                Paint progressPaint = new Paint();
                progressPaint.setColor( MyCommandReceiver.GetColorById(progressItem.color) );

                // The cast truncates, so on a 400 pixel bar an item of 33.3 percent gets 133
                // pixels, not 133.2.
                progressItemWidth = (int) (progressItem.progressItemPercentage * progressBarWidth / 100);

                progressItemRight = lastProgressX + progressItemWidth;

                // for last item give right to progress item to the width
                if (i == mProgressItemsList.size() - 1 && progressItemRight != progressBarWidth) {
                    // Truncation loses pixels: three items of 33.3 percent on a 400 pixel bar
                    // reach only 399, and this stretches the last span to 400. If the percentages
                    // overshoot, it pulls the last right edge back to the width instead.
                    progressItemRight = progressBarWidth;
                }

                Rect progressRect  = new Rect();
                progressRect.set(lastProgressX, thumboffset / 2,
                        progressItemRight,
                        progressBarHeight - thumboffset / 2);

                canvas.drawRect(progressRect, progressPaint);

                // Advances by the unstretched width, so each span starts where the previous one
                // ended.
                lastProgressX = lastProgressX + progressItemWidth;
            }

            // draw the seek bar itself on top of the colored spans
            super.onDraw(canvas);
        }
    }
}
