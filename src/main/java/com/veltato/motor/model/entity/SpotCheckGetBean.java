/*
 * Holds a spot-check campaign's capacity counts, nested one level down in activityNum.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 点检活动：activityNum.num 总数，bookNum 已预约
 */
public class SpotCheckGetBean implements Serializable {
    public ActivityNumBean activityNum;

    public SpotCheckGetBean() {
    }

    public ActivityNumBean getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(ActivityNumBean activityNum) {
        this.activityNum = activityNum;
    }

    public static class ActivityNumBean implements Serializable {
        /**
         * Boxed Integers, so either count can be null. Computing num minus bookNum, for example 20
         * - 5 = 15 free places, throws a NullPointerException on unboxing when one of them is
         * missing.
         */
        public Integer num;
        public Integer bookNum;

        public ActivityNumBean() {
        }

        public Integer getNum() {
            return num;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        public Integer getBookNum() {
            return bookNum;
        }

        public void setBookNum(Integer bookNum) {
            this.bookNum = bookNum;
        }
    }
}
