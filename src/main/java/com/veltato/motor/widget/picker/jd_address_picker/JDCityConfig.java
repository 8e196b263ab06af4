package com.veltato.motor.widget.picker.jd_address_picker;

/**
 * Settings of the address picker: which levels it asks for.
 */
public class JDCityConfig {

    public enum ShowType {
        /** province and city */
        PRO_CITY,
        /** province, city and district */
        PRO_CITY_DIS
    }

    private ShowType showType = ShowType.PRO_CITY_DIS;

    private JDCityConfig(Builder builder) {
        this.showType = builder.showType;
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType == null ? ShowType.PRO_CITY_DIS : showType;
    }

    public static class Builder {
        private ShowType showType = ShowType.PRO_CITY_DIS;

        public JDCityConfig build() {
            return new JDCityConfig(this);
        }
    }
}
