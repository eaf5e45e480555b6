/* Stand-in for the com.bigkoo.pickerview library: hour and minute wheels (platform NumberPickers)
 * put into a given layout. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Locale;

public class WheelTime {

    private final NumberPicker mHourWheel;
    private final NumberPicker mMinuteWheel;
    private final TextView mHourLabel;
    private final TextView mMinuteLabel;

    /**
     * Adds the wheels of {@code type} (HOURS_MINS: hour, then minute) with their labels, hidden
     * until {@link #setLabelVisiable()}, to {@code view}, which must be a ViewGroup.
     */
    public WheelTime(View view, TimePickerView.Type type) {
        ViewGroup parent = (ViewGroup) view;
        Context context = view.getContext();
        mHourWheel = wheel(context, 23);
        mHourLabel = label(context, "h");
        mMinuteWheel = wheel(context, 59);
        mMinuteLabel = label(context, "min");
        parent.addView(mHourWheel);
        parent.addView(mHourLabel);
        parent.addView(mMinuteWheel);
        parent.addView(mMinuteLabel);
    }

    private static NumberPicker wheel(Context context, int max) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        return wheel;
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setVisibility(View.GONE);
        return label;
    }

    /** The date of y/m/d at 00:00: the time wheels go back to zero. */
    public void setPicker(int year, int month, int day) {
        setPicker(year, month, day, 0, 0);
    }

    /** Turns the wheels to h:min; the date has no wheel in HOURS_MINS. */
    public void setPicker(int year, int month, int day, int h, int min) {
        mHourWheel.setValue(h);
        mMinuteWheel.setValue(min);
    }

    public void setLabelVisiable() {
        mHourLabel.setVisibility(View.VISIBLE);
        mMinuteLabel.setVisibility(View.VISIBLE);
    }

    public int getHour() {
        return mHourWheel.getValue();
    }

    public int getMinute() {
        return mMinuteWheel.getValue();
    }
}
