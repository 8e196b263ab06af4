/*
 * BaseBean response wrapper whose data field holds a nested DataBean of readings, all private ints
 * behind getters and setters.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MotorExamEntity extends BaseBean{

    /**
     * data : {"obdFault":0,"absFault":0,"oilPressure":1,"frontPressure":80,"rearPressure":120,"waterTemperature":100,"fuel":2,"totalDistance":2}
     */

    private DataBean data;

    /**
     * Returns null until setData is called, so callers must check it before reading nested values.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every reading is an int defaulting to 0, so reading back 0 cannot show whether a value was
     * set or left at the default. MotorExaminationEntity starts its fields at -1 instead.
     */
    public static class DataBean implements Serializable{
        /**
         * obdFault : 0
         * absFault : 0
         * oilPressure : 1
         * frontPressure : 80
         * rearPressure : 120
         * waterTemperature : 100
         * fuel : 2
         * totalDistance : 2
         */

        private int obdFault;
        private int absFault;
        private int oilPressure;
        /**
         * Separate ints with no range check, so a setter accepts any value, negatives included.
         */
        private int frontPressure;
        private int rearPressure;
        private int waterTemperature;
        /**
         * Whole numbers only, so fractional fuel or distance values cannot be stored.
         */
        private int fuel;
        private int totalDistance;


        /**
         * vehBatvol is absent from the sample above, so input shaped like that sample never sets
         * it and it stays 0.
         */
        private int vehBatvol ;

        public int getObdFault() {
            return obdFault;
        }

        public void setObdFault(int obdFault) {
            this.obdFault = obdFault;
        }

        public int getAbsFault() {
            return absFault;
        }

        public void setAbsFault(int absFault) {
            this.absFault = absFault;
        }

        public int getOilPressure() {
            return oilPressure;
        }

        public void setOilPressure(int oilPressure) {
            this.oilPressure = oilPressure;
        }

        public int getFrontPressure() {
            return frontPressure;
        }

        public void setFrontPressure(int frontPressure) {
            this.frontPressure = frontPressure;
        }

        public int getRearPressure() {
            return rearPressure;
        }

        public void setRearPressure(int rearPressure) {
            this.rearPressure = rearPressure;
        }

        public int getWaterTemperature() {
            return waterTemperature;
        }

        public void setWaterTemperature(int waterTemperature) {
            this.waterTemperature = waterTemperature;
        }

        public int getFuel() {
            return fuel;
        }

        public void setFuel(int fuel) {
            this.fuel = fuel;
        }

        public int getTotalDistance() {
            return totalDistance;
        }

        public void setTotalDistance(int totalDistance) {
            this.totalDistance = totalDistance;
        }

        public int getVehBatvol() {
            return vehBatvol;
        }

        public void setVehBatvol(int vehBatvol) {
            this.vehBatvol = vehBatvol;
        }
    }
}
