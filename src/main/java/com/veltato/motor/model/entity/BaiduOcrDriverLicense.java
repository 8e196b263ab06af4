package com.veltato.motor.model.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Driver licence fields are filled from an OCR JSON response. Any field whose key is absent stays
 * null.
 */
public class BaiduOcrDriverLicense implements Serializable{

    public String motorSn;
    public String address;
    public String giveDate;
    public String brand;
    public String motorType;
    public String ower;
    public String userType;
    public String enginNO;
    public String cardNo;
    public String registDate;

    /**
     * Each present entry is an object whose text sits under "words". Keys are matched by their
     * literal names, so a renamed key leaves its field null.
     */
    public static BaiduOcrDriverLicense parseData(String data) {
        BaiduOcrDriverLicense driverLicense = new BaiduOcrDriverLicense();
        JSONObject jsonObject = JSONObject.parseObject(data);
        JSONObject object = jsonObject.getJSONObject("words_result");
        // With no words_result object, every field of the returned instance is null.
        if (object == null) return driverLicense;
        if (object.containsKey("车辆识别代号")) {
            driverLicense.motorSn = object.getJSONObject("车辆识别代号").getString("words");
        }
        if (object.containsKey("住址")) {
            driverLicense.address = object.getJSONObject("住址").getString("words");
        }
        if (object.containsKey("发证日期")) {
            driverLicense.giveDate = object.getJSONObject("发证日期").getString("words");
        }
        if (object.containsKey("品牌型号")) {
            driverLicense.brand = object.getJSONObject("品牌型号").getString("words");
        }
        if (object.containsKey("车辆类型")) {
            driverLicense.motorType = object.getJSONObject("车辆类型").getString("words");
        }
        if (object.containsKey("所有人")) {
            driverLicense.ower = object.getJSONObject("所有人").getString("words");
        }
        if (object.containsKey("使用性质")) {
            driverLicense.userType = object.getJSONObject("使用性质").getString("words");
        }
        if (object.containsKey("发动机号码")) {
            driverLicense.enginNO = object.getJSONObject("发动机号码").getString("words");
        }
        if (object.containsKey("号牌号码")) {
            driverLicense.cardNo = object.getJSONObject("号牌号码").getString("words");
        }
        if (object.containsKey("注册日期")) {
            driverLicense.registDate = object.getJSONObject("注册日期").getString("words");
        }

        return driverLicense;
    }
}
