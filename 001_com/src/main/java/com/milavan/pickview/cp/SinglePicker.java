package com.milavan.pickview.cp;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel of text items; the chosen one is told to a SinglePickerListener by its index.
 */
public class SinglePicker extends NumberPicker {

    public interface SinglePickerListener {
        void onDrawFinish();

        void selected(int index);
    }

    public SinglePicker(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    /**
     * Shows items with the given index selected (clamped into the list).
     */
    public void setItems(List<String> items, int index) {
        setDisplayedValues(null);
        int count = items == null ? 0 : items.size();
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            setDisplayedValues(items.toArray(new String[0]));
        }
        setValue(Math.max(0, Math.min(index, Math.max(0, count - 1))));
    }
}
