/*
 * Wraps a response envelope of an int code, a message, and a nested data object holding two
 * strings, value and seting. LowPowerBean extends this class without adding members, so both types
 * share these fields and the same nested DataBean.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 车机设置项查询结果：seting 为已下发的设置，value 为当前值
 */
public class LowSetEntity implements Serializable {
    public int code;
    public String msg;
    /**
     * Null when never set, so callers must check it before reading value or seting.
     */
    public DataBean data;

    public LowSetEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public String value;
        public String seting;

        public DataBean() {
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getSeting() {
            return seting;
        }

        public void setSeting(String seting) {
            this.seting = seting;
        }
    }
}
