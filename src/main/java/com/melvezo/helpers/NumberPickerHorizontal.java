package com.melvezo.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal number picker: a "-" button, the value, and a "+" button. Each click steps the
 * value by one within [minValue, maxValue] and tells the listener. setValue and setMaxValue only
 * change the value shown and never call the listener, as with android.widget.NumberPicker (the
 * character creation listener puts the old value back with setValue).
 *
 * A layout sets the range and the starting value with the plain attributes minValue, maxValue and
 * value (no namespace), e.g. minValue="1" maxValue="9" value="1". Without them the range is 0 to
 * 99 and the value starts at the minimum.
 */
public class NumberPickerHorizontal extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerHorizontal picker, int oldVal, int newVal);
    }

    private static final int DEFAULT_MAX_VALUE = 99;

    private final FontButton decrementButton;
    private final FontTextView valueTextView;
    private final FontButton incrementButton;
    private int minValue;
    private int maxValue = DEFAULT_MAX_VALUE;
    private int value;
    private OnValueChangeListener onValueChangeListener;

    public NumberPickerHorizontal(Context context) {
        this(context, null);
    }

    public NumberPickerHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        if (attrs != null) {
            minValue = attrs.getAttributeIntValue(null, "minValue", 0);
            maxValue = attrs.getAttributeIntValue(null, "maxValue", DEFAULT_MAX_VALUE);
            value = attrs.getAttributeIntValue(null, "value", minValue);
        }

        decrementButton = makeButton(context, "-", -1);
        valueTextView = new FontTextView(context);
        valueTextView.setGravity(Gravity.CENTER);
        valueTextView.setMinEms(2);
        incrementButton = makeButton(context, "+", 1);

        addView(decrementButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(incrementButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setValue(value);
    }

    private FontButton makeButton(Context context, String label, final int step) {
        FontButton button = new FontButton(context);
        button.setText(label);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldVal = value;
                setValue(value + step);
                if (value != oldVal && onValueChangeListener != null) {
                    onValueChangeListener.onValueChange(NumberPickerHorizontal.this, oldVal, value);
                }
            }
        });
        return button;
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * A value above the new maximum is lowered to it.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    /**
     * The value is kept within the range. The listener is not called.
     */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        valueTextView.setText(String.valueOf(this.value));
    }

    public int getValue() {
        return value;
    }

    /**
     * A disabled picker also disables its buttons, so its value cannot be changed.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
    }
}
