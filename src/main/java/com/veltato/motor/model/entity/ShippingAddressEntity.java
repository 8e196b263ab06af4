/*
 * Holds one shipping address: the recipient's name and mobile, the street text, ids and names for
 * province, city and area plus a districtId, and a default flag. The default flag is mapped by
 * annotation for both fastjson and Gson, so either library reads and writes it under the same key.
 */
package com.veltato.motor.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 收货地址
 */
public class ShippingAddressEntity implements Serializable {
    public String id;
    public String name;
    public String mobile;
    public String address;
    public String provinceId;
    public String cityId;
    public String areaId;
    /**
     * A fourth region id beside provinceId, cityId and areaId; only the first three have matching
     * name fields.
     */
    public String districtId;
    /**
     * The name fields sit apart from the ids and are not derived from them, so changing a region
     * means setting both.
     */
    public String provinceName;
    public String cityName;
    public String areaName;

    /**
     * Public no-argument constructor, which fastjson and Gson use when it is present.
     */
    public ShippingAddressEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    // "default" is a Java keyword, so the JSON key is mapped onto defaultX.
    @JSONField(name = "default")
    @SerializedName("default")
    public boolean defaultX;
}
