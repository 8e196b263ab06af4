/*
 * One page of point history, held as a list of entries. Each entry has a remark, a time stored as
 * a String and a point amount stored as an int.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 积分明细的一页
 */
public class IntegralDetail implements Serializable {
    public List<DataBean> data;

    public IntegralDetail() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public String remark;
        /**
         * A String, so ordering by it compares text.
         */
        public String addTime;
        /**
         * A signed int that is not restricted to positive values here; it reads 0 when unset.
         */
        public int integral;

        public DataBean() {
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }
}
