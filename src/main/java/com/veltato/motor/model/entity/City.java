/*
 * One city search hit, holding a name and a pinyin as plain Serializable fields. Unlike
 * CityInfoBean, nothing here computes the pinyin, so it holds whatever was set.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 城市搜索结果一项
 */
public class City implements Serializable {
    public String name;
    public String pinyin;

    public City() {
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
}
