/*
 * City entry for the city picker that can also hold child cities in cityList. setPinyin() derives
 * the full pinyin, its first letter and the per-character initials from name. It must run after
 * name is set and again whenever name changes.
 */
package com.veltato.motor.model.entity;

import com.veltato.motor.utils.JdPickerPinYinUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市（选择城市页），含按名称算出的拼音
 */
public class CityInfoBean implements Serializable {
    public String id;
    public String name;
    public String pinyin;
    public String firstCase;
    public String nameFirst;
    /**
     * Has the same type as its owner, so the list can nest; it is null until set.
     */
    public ArrayList<CityInfoBean> cityList;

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

    public String getNameFirst() {
        return nameFirst;
    }

    public void setNameFirst(String nameFirst) {
        this.nameFirst = nameFirst;
    }

    public ArrayList<CityInfoBean> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityInfoBean> cityList) {
        this.cityList = cityList;
    }

    /**
     * 由 name 算出全拼 pinyin、首字母大写 firstCase 和各字首字母 nameFirst，供排序、分组和搜索。
     */
    public void setPinyin() {
        // A null name is treated as empty, giving pinyin "", nameFirst "" and firstCase "#".
        String source = name == null ? "" : name;
        JdPickerPinYinUtils util = new JdPickerPinYinUtils();
        StringBuilder full = new StringBuilder();
        StringBuilder first = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            String py = util.getCharPinYin(source.charAt(i));
            // Characters the utility returns nothing for are kept as themselves. This also leaves
            // py non-empty, so charAt(0) below cannot fail.
            if (py == null || py.length() == 0) {
                py = String.valueOf(source.charAt(i));
            }
            full.append(py);
            // Takes only the first character of each spelling. For example, if the utility returns
            // bei and jing, full becomes beijing and first becomes bj.
            first.append(py.charAt(0));
        }
        pinyin = full.toString();
        nameFirst = first.toString();
        // Continuing the example, firstCase becomes B, and an empty pinyin falls back to #. This
        // overwrites any values set earlier through the three setters.
        firstCase = pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
    }
}
