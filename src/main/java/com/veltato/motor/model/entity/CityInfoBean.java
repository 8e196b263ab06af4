package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityInfoBean implements Serializable {
    private String id;
    private String name;
    private String pinyin;
    private String firstCase;
    private ArrayList<CityInfoBean> cityList;

    public CityInfoBean() {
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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstCase() {
        return firstCase;
    }

    public void setFirstCase(String firstCase) {
        this.firstCase = firstCase;
    }

    public ArrayList<CityInfoBean> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityInfoBean> cityList) {
        this.cityList = cityList;
    }
}
