/*
 * Holds one process-wide list of brand entries parsed from the JSON text that Utils.getJson
 * returns for motor_brand.json. getInstance creates the single loader lazily, using double-checked
 * locking over a volatile field. loadBrandData fills the shared list, and getBrandListData hands
 * out that same list, so callers see later loads and can change it.
 */
package com.veltato.motor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.model.entity.NativeBrandEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * about brand loader
 */

public class BrandListLoader {

    private volatile static BrandListLoader instance;
    private List<NativeBrandEntity> mBrandListData = new ArrayList<>();

    private BrandListLoader() {

    }

    public List<NativeBrandEntity> getBrandListData() {
        return mBrandListData;
    }

    public static BrandListLoader getInstance() {
        if (instance == null) {
            synchronized (BrandListLoader.class) {
                if (instance == null) {
                    instance = new BrandListLoader();
                }
            }
        }
        return instance;
    }

    public void loadBrandData(Context context) {
        JSONObject jsonObject = JSON.parseObject(Utils.getJson(context, "motor_brand.json"));
        // The JSON object is keyed by single uppercase letters. Each letter with a non-empty value
        // is parsed as an array of entries, tagged with that letter and appended, so the list ends
        // up grouped A to Z. The list is never cleared, so each call appends another full set.
        for (char index = 'A'; index <= 'Z'; index++) {
            if (!TextUtils.isEmpty(jsonObject.getString(String.valueOf(index)))) {
                List<NativeBrandEntity> jsonData = JSON.parseArray(jsonObject.getString(String.valueOf(index)), NativeBrandEntity.class);
                for (NativeBrandEntity datum : jsonData) {
                    datum.letter = String.valueOf(index);
                }
                mBrandListData.addAll(jsonData);
            }
        }
    }
}
