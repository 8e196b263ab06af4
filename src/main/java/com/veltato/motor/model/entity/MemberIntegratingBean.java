/*
 * Describes one sign-in day: a sign type, the date as a string, where that date falls relative to
 * today, and point values for signing.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MemberIntegratingBean implements Serializable {

    /**
     * Three-way position of the date relative to today. The bean only stores this value; it never
     * computes it from signDate.
     */
    public static enum DATE_TYPE {
        DATE_BEFORE,
        TODAY,
        DATE_AFTER;
    }

    /**
     * Leaves signType at 0 and signDate and dateType null.
     */
    public MemberIntegratingBean() {
    }

    //签到类型
    private int signType;
    //签到时间(年月日)
    private String signDate;
    //签到日期是否是今天
    private DATE_TYPE dateType;

    /**
     * Sets only the type, so signDate and dateType remain null until their setters run.
     */
    public MemberIntegratingBean(int signType) {
        this.signType = signType;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setSignValue(int signValue) {
        this.signValue = signValue;
    }

    public void setExtraSignValue(int extraSignValue) {
        this.extraSignValue = extraSignValue;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public DATE_TYPE getDateType() {
        return dateType;
    }

    public void setDateType(DATE_TYPE dateType) {
        this.dateType = dateType;
    }

    //签到获取分数
    private int signValue;
    //额外获取分数
    private int extraSignValue;

    public int getExtraSignValue() {
        return 5;
    }

    public int getSignValue() {
        return 1;
    }
}
