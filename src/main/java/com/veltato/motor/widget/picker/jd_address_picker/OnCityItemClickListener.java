package com.veltato.motor.widget.picker.jd_address_picker;

import com.veltato.motor.model.entity.RegionProvinceCityAreaBean;

/**
 * Result of the address picker: the chosen province, city and district (district null when only
 * two levels were asked for, or the city has none), or a cancel.
 */
public abstract class OnCityItemClickListener {

    public void onSelected(RegionProvinceCityAreaBean province, RegionProvinceCityAreaBean city,
                           RegionProvinceCityAreaBean district) {
    }

    public void onCancel() {
    }
}
