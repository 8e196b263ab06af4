/*
 * Turns a Baidu OCR driving-licence JSON response into flat string fields with fastjson. parseData
 * reads the words_result object, and for each known Chinese field label present copies that
 * entry's words string into the matching field. Labels absent from the response leave their field
 * null.
 */
package com.veltato.motor.model.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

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
     * Always builds a fresh instance; if the response lacks words_result it returns that instance
     * with every field null.
     */
    public static BaiduOcrDriverLicense parseData(String data) {
        BaiduOcrDriverLicense driverLicense = new BaiduOcrDriverLicense();
        JSONObject jsonObject = JSONObject.parseObject(data);
        JSONObject wordsResult = jsonObject.getJSONObject("words_result");
        // Early return here is what keeps all fields null when the words_result block is missing,
        // instead of dereferencing null below.
        if (wordsResult == null) return driverLicense;
        // Each label is checked with containsKey before getJSONObject, so a label missing from the
        // response is skipped rather than dereferenced.
        if (wordsResult.containsKey("车辆识别代号")) {
            driverLicense.motorSn = wordsResult.getJSONObject("车辆识别代号").getString("words");
        }
        if (wordsResult.containsKey("住址")) {
            driverLicense.address = wordsResult.getJSONObject("住址").getString("words");
        }
        if (wordsResult.containsKey("发证日期")) {
            driverLicense.giveDate = wordsResult.getJSONObject("发证日期").getString("words");
        }
        if (wordsResult.containsKey("品牌型号")) {
            driverLicense.brand = wordsResult.getJSONObject("品牌型号").getString("words");
        }
        if (wordsResult.containsKey("车辆类型")) {
            driverLicense.motorType = wordsResult.getJSONObject("车辆类型").getString("words");
        }
        if (wordsResult.containsKey("所有人")) {
            // The field is spelled ower; renaming it changes the serialized form and every
            // reference to it.
            driverLicense.ower = wordsResult.getJSONObject("所有人").getString("words");
        }
        if (wordsResult.containsKey("使用性质")) {
            driverLicense.userType = wordsResult.getJSONObject("使用性质").getString("words");
        }
        if (wordsResult.containsKey("发动机号码")) {
            driverLicense.enginNO = wordsResult.getJSONObject("发动机号码").getString("words");
        }
        if (wordsResult.containsKey("号牌号码")) {
            driverLicense.cardNo = wordsResult.getJSONObject("号牌号码").getString("words");
        }
        if (wordsResult.containsKey("注册日期")) {
            driverLicense.registDate = wordsResult.getJSONObject("注册日期").getString("words");
        }

        // Labels are independent, so a partial OCR result yields an object with only the
        // recognised fields set.
        return driverLicense;
    }
}
