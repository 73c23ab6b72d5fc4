package com.milavan.pickview;

import android.content.Context;

import com.milavan.pickview.cp.SinglePicker;

import java.util.List;

/**
 * A dialog to pick one item of a list; confirm tells the listener the chosen index.
 */
public class SinglePickerView extends PickerDialog {
    private final SinglePicker picker;
    private SinglePicker.SinglePickerListener listener;

    public SinglePickerView(Context context) {
        super(context);
        picker = new SinglePicker(context);
        wheels.addView(picker);
    }

    public void setSinglePickerListener(SinglePicker.SinglePickerListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> items, String title, int index) {
        setTitle(title);
        picker.setItems(items, index);
        if (listener != null) {
            listener.onDrawFinish();
        }
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.selected(picker.getValue());
        }
    }
}
