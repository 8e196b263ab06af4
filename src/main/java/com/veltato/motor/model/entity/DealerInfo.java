/*
 * Dealer profile with location, service hours, morning and afternoon station counts, contact
 * details, images and a SalesScoreBean rating summary.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 经销商信息
 */
public class DealerInfo implements Serializable {

    public int suId;
    public String supplierCode;
    public String supplierName;
    public MotorLatLng lnglat;
    public int type;
    public String serverType;
    public String address;
    public int regionId;
    /**
     * regionName, city and distance are typed Object, so their runtime type depends on what the
     * deserializer produces.
     */
    public Object regionName;
    public int amStation;
    public int pmStation;
    public String startTime;
    public String endTime;
    public String addTime;
    public String updateTime;
    public String userName;
    public String mobile;
    public String fixedTelephone;
    public Object city;
    public Object distance;
    public String supplierPq;
    public String affiche;
    public int cityId;
    public String content;
    public String coverImage;
    public int businessStatus;
    public SalesScoreBean salesScore;
    public List<String> images;

    /**
     * Nested score summary: the number of comments and an average star rating as a double.
     */
    public static class SalesScoreBean implements Serializable {

        public int commentCount;
        public double star;
    }
}
