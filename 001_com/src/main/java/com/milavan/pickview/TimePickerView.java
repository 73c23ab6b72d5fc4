package com.milavan.pickview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date, as year-month-day or year-month, within a range; confirm tells the
 * listener the chosen date.
 */
public class TimePickerView extends PickerDialog {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Type type;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private OnTimeSelectListener listener;
    // range as {year, month 1-12, day}
    private int[] min = {1900, 1, 1};
    private int[] max = {2200, 12, 31};

    public TimePickerView(Context context, Type type) {
        super(context);
        this.type = type;
        year = new NumberPicker(context);
        month = new NumberPicker(context);
        day = new NumberPicker(context);
        wheels.addView(year);
        wheels.addView(month);
        if (type == Type.YEAR_MONTH_DAY) {
            wheels.addView(day);
        }
        NumberPicker.OnValueChangeListener relimit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                show(year.getValue(), month.getValue(), day.getValue());
            }
        };
        year.setOnValueChangedListener(relimit);
        month.setOnValueChangedListener(relimit);
        Calendar now = Calendar.getInstance();
        show(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    public void setRange(int startYear, int endYear, int startMonth, int endMonth) {
        setRange(startYear, endYear, startMonth, endMonth, 1, 31);
    }

    public void setRange(int startYear, int endYear, int startMonth, int endMonth, int startDay, int endDay) {
        min = new int[]{startYear, startMonth, startDay};
        max = new int[]{endYear, endMonth, endDay};
        show(year.getValue(), month.getValue(), day.getValue());
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date == null ? new Date() : date);
        show(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    private static int daysIn(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static void limit(NumberPicker picker, int lo, int hi, int value) {
        picker.setMinValue(Math.min(lo, picker.getMaxValue()));
        picker.setMaxValue(hi);
        picker.setMinValue(lo);
        picker.setValue(Math.max(lo, Math.min(hi, value)));
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Sets the wheels to the date, clamped into the range, each wheel limited to what the range
     * allows for the wheels before it.
     */
    private void show(int y, int m, int d) {
        int[] date = {y, m, d};
        if (compare(date, min) < 0) {
            date = min.clone();
        } else if (compare(date, max) > 0) {
            date = max.clone();
        }
        y = date[0];
        m = date[1];
        d = date[2];
        limit(year, min[0], max[0], y);
        int yy = year.getValue();
        int mLo = yy == min[0] ? min[1] : 1;
        int mHi = yy == max[0] ? max[1] : 12;
        limit(month, mLo, mHi, m);
        int mm = month.getValue();
        int dLo = (yy == min[0] && mm == min[1]) ? min[2] : 1;
        int dHi = Math.min(daysIn(yy, mm), (yy == max[0] && mm == max[1]) ? max[2] : 31);
        limit(day, Math.min(dLo, dHi), dHi, d);
    }

    /**
     * The date the wheels show.
     */
    public Date getTime() {
        show(year.getValue(), month.getValue(), day.getValue());
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, type == Type.YEAR_MONTH ? 1 : day.getValue());
        return c.getTime();
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onTimeSelect(getTime());
        }
    }
}
