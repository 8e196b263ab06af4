/*
 * Holds a list of trip rows two levels down, reached as getData().getRows(), with each row a flat
 * record of counts, distances, speeds and two long timestamps. Every class here is serializable
 * and only stores values; nothing computes, sorts or checks them. If data is null, the second hop
 * throws NullPointerException, so callers must check each level.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 车机按日 / 按月的行程记录
 */
public class MonthDayInfo implements Serializable {
    public DataBean data;

    public MonthDayInfo() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null until set. The setter stores the list reference passed in, so the caller and this
         * object share one list.
         */
        public List<RowsBean> rows;

        public DataBean() {
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean implements Serializable {
            public String travelCode;
            /**
             * ridingTime is an int kept apart from startTime and endTime. Nothing in the row keeps
             * ridingTime equal to endTime minus startTime, so the two can disagree if the values
             * set do.
             */
            public int ridingTime;
            public double ridingMileage;
            /**
             * The three counters are plain ints that read 0 when never set, which is the same as a
             * received 0.
             */
            public int accelerateTimes;
            public int decelerateTimes;
            public int sharpTurnTimes;
            /**
             * avgSpeed and maxSpeed are doubles, with no check that the average stays at or below
             * the maximum.
             */
            public double avgSpeed;
            public double maxSpeed;
            public int fuel;
            /**
             * startTime and endTime are long, so values beyond the int limit of 2147483647 fit
             * without overflow.
             */
            public long startTime;
            public long endTime;

            public RowsBean() {
            }

            public String getTravelCode() {
                return travelCode;
            }

            public void setTravelCode(String travelCode) {
                this.travelCode = travelCode;
            }

            public int getRidingTime() {
                return ridingTime;
            }

            public void setRidingTime(int ridingTime) {
                this.ridingTime = ridingTime;
            }

            public double getRidingMileage() {
                return ridingMileage;
            }

            public void setRidingMileage(double ridingMileage) {
                this.ridingMileage = ridingMileage;
            }

            public int getAccelerateTimes() {
                return accelerateTimes;
            }

            public void setAccelerateTimes(int accelerateTimes) {
                this.accelerateTimes = accelerateTimes;
            }

            public int getDecelerateTimes() {
                return decelerateTimes;
            }

            public void setDecelerateTimes(int decelerateTimes) {
                this.decelerateTimes = decelerateTimes;
            }

            public int getSharpTurnTimes() {
                return sharpTurnTimes;
            }

            public void setSharpTurnTimes(int sharpTurnTimes) {
                this.sharpTurnTimes = sharpTurnTimes;
            }

            public double getAvgSpeed() {
                return avgSpeed;
            }

            public void setAvgSpeed(double avgSpeed) {
                this.avgSpeed = avgSpeed;
            }

            public double getMaxSpeed() {
                return maxSpeed;
            }

            public void setMaxSpeed(double maxSpeed) {
                this.maxSpeed = maxSpeed;
            }

            public int getFuel() {
                return fuel;
            }

            public void setFuel(int fuel) {
                this.fuel = fuel;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }
        }
    }
}
