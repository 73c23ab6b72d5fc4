package com.milavan.pickview.city;

/**
 * Province, city and district wheels; the choice is told to a CityPickerListener.
 */
public class CityPicker {

    public interface CityPickerListener {
        /**
         * The chosen province's name, the province's adcode, the chosen city's adcode, the city's name and the
         * district's adcode (null when the district wheel is hidden).
         */
        void selected(String province, String provinceCode, String cityCode, String city, String districtCode);

        void onDrawFinish();
    }
}
