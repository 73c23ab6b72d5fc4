package com.milavan.pickview;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.pickview.city.CityPicker;
import com.milavan.pickview.cp.SinglePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog to pick a province, city and district from a division list in JSON
 * ([{name, code, children: [{name, code, children: [...]}]}]); confirm tells the listener.
 */
public class CityPickerView extends PickerDialog {
    private final SinglePicker province;
    private final SinglePicker city;
    private final SinglePicker district;
    private CityPicker.CityPickerListener listener;
    private JSONArray provinces = new JSONArray();

    public CityPickerView(Context context) {
        super(context);
        province = new SinglePicker(context);
        city = new SinglePicker(context);
        district = new SinglePicker(context);
        wheels.addView(province);
        wheels.addView(city);
        wheels.addView(district);
        android.widget.NumberPicker.OnValueChangeListener refill = new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                fill(picker == province ? 1 : 2);
            }
        };
        province.setOnValueChangedListener(refill);
        city.setOnValueChangedListener(refill);
    }

    public void setSelectListener(CityPicker.CityPickerListener listener) {
        this.listener = listener;
    }

    public void setData(String json) {
        JSONArray data = null;
        try {
            data = json == null ? null : JSON.parseArray(json);
        } catch (RuntimeException e) {
            data = null;
        }
        provinces = data == null ? new JSONArray() : data;
        province.setItems(names(provinces), 0);
        fill(1);
        if (listener != null) {
            listener.onDrawFinish();
        }
    }

    /** Hides the district wheel. */
    public void hideCountry() {
        district.setVisibility(View.GONE);
    }

    private static List<String> names(JSONArray items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            names.add(items.getJSONObject(i).getString("name"));
        }
        return names;
    }

    private static JSONObject at(JSONArray items, int index) {
        return items == null || index < 0 || index >= items.size() ? null : items.getJSONObject(index);
    }

    private static JSONArray children(JSONObject item) {
        return item == null ? null : item.getJSONArray("children");
    }

    /** Refills the wheels after the given level (1 = cities and districts, 2 = districts). */
    private void fill(int level) {
        JSONObject p = at(provinces, province.getValue());
        if (level <= 1) {
            city.setItems(names(children(p)), 0);
        }
        JSONObject c = at(children(p), city.getValue());
        district.setItems(names(children(c)), 0);
    }

    @Override
    protected void onConfirm() {
        JSONObject p = at(provinces, province.getValue());
        if (p == null || listener == null) {
            return;
        }
        JSONObject c = at(children(p), city.getValue());
        JSONObject d = district.getVisibility() == View.GONE ? null : at(children(c), district.getValue());
        listener.selected(p.getString("name"), p.getString("code"), c == null ? null : c.getString("code"),
                c == null ? null : c.getString("name"), d == null ? null : d.getString("code"));
    }
}
