package com.milavan.pickview.city;

/**
 * Province, city and district wheels; the choice is told to a CityPickerListener.
 */
public class CityPicker {

    public interface CityPickerListener {
        void selected(String province, String provinceCode, String cityCode, String city, String districtCode);

        void onDrawFinish();
    }
}
