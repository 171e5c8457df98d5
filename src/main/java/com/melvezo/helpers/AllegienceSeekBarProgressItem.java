/*
 * One span of the bar: its width percentage and color id.
 */
package com.melvezo.helpers;

public class AllegienceSeekBarProgressItem {
    private static final String TAG = "AllegienceSeekBarProgressItem";

    public float progressItemPercentage;
    public int color;

}
