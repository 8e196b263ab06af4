/*
 * Holds one search-history destination. It has a title and description, a distance, the position
 * as one latlon string, the owning user id, a place id, and province, city, area and ad names.
 */
package com.veltato.motor.model.entity;

/**
 * One destination from the search history, kept per user in the SEARCH_KEY table.
 */
public class SearchKey {

    /**
     * Boxed, so it can be null, unlike the int dis.
     */
    public Long id;
    public String title;
    public String desc;
    /**
     * An int, so an absent distance reads as 0.
     */
    public int dis;
    /**
     * Latitude and longitude kept together in one string; its separator and order are not fixed by
     * this class.
     */
    public String latlon;
    public String userId;
    public String poId;
    public String proviceName;
    public String cityName;
    public String areaName;
    public String adName;

    /**
     * No-argument constructor for code that fills the fields one by one.
     */
    public SearchKey() {
    }

    /**
     * Sets all eleven fields at once, in declaration order. Arguments are assigned as given with
     * no checks, so passing two strings in swapped places is not caught.
     */
    public SearchKey(Long id, String title, String desc, int dis, String latlon, String userId, String poId,
                     String proviceName, String cityName, String areaName, String adName) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.dis = dis;
        this.latlon = latlon;
        this.userId = userId;
        this.poId = poId;
        this.proviceName = proviceName;
        this.cityName = cityName;
        this.areaName = areaName;
        this.adName = adName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDis() {
        return dis;
    }

    public void setDis(int dis) {
        this.dis = dis;
    }

    public String getLatlon() {
        return latlon;
    }

    public void setLatlon(String latlon) {
        this.latlon = latlon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPoId() {
        return poId;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    public String getProviceName() {
        return proviceName;
    }

    public void setProviceName(String proviceName) {
        this.proviceName = proviceName;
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

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }
}
