/*
 * Response wrapper whose data holds the list of top-level AreasBean regions.
 */
package com.veltato.motor.model.entity;

import java.util.List;

public class CityPickerBean extends BaseBean{
    public DataBean data;

    public static class DataBean {
        public List<AreasBean> areas;
    }
}
