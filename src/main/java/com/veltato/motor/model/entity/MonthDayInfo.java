package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

public class MonthDayInfo implements Serializable {
    private DataBean data;

    public MonthDayInfo() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<RowsBean> rows;

        public DataBean() {
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean implements Serializable {
            private String travelCode;
            private long ridingTime;
            private double ridingMileage;
            private double accelerateTimes;
            private double decelerateTimes;
            private double sharpTurnTimes;
            private double avgSpeed;
            private double maxSpeed;
            private double fuel;
            private String startTime;
            private long endTime;

            public RowsBean() {
            }

            public String getTravelCode() {
                return travelCode;
            }

            public void setTravelCode(String travelCode) {
                this.travelCode = travelCode;
            }

            public long getRidingTime() {
                return ridingTime;
            }

            public void setRidingTime(long ridingTime) {
                this.ridingTime = ridingTime;
            }

            public double getRidingMileage() {
                return ridingMileage;
            }

            public void setRidingMileage(double ridingMileage) {
                this.ridingMileage = ridingMileage;
            }

            public double getAccelerateTimes() {
                return accelerateTimes;
            }

            public void setAccelerateTimes(double accelerateTimes) {
                this.accelerateTimes = accelerateTimes;
            }

            public double getDecelerateTimes() {
                return decelerateTimes;
            }

            public void setDecelerateTimes(double decelerateTimes) {
                this.decelerateTimes = decelerateTimes;
            }

            public double getSharpTurnTimes() {
                return sharpTurnTimes;
            }

            public void setSharpTurnTimes(double sharpTurnTimes) {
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

            public double getFuel() {
                return fuel;
            }

            public void setFuel(double fuel) {
                this.fuel = fuel;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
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
