/*
 * BaseBean response wrapper whose data field holds a DataBean of monthly totals: duration as an
 * int, mileage and average speed as doubles.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public  class MotorMonthInfo extends BaseBean{
        /**
         * data : {"monDuration":46,"monMileage":1.00,"monAvgSpeed":15.00}
         */

        private DataBean data;

        /**
         * Returns null until setData runs, so nested reads need a null check.
         */
        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            /**
             * monDuration : 46
             * monMileage : 1
             * monAvgSpeed : 15
             */

            private int monDuration;
            /**
             * Doubles, so sample values such as 1.00 keep fractions; monDuration is an int and
             * cannot.
             */
            private double monMileage;
            /**
             * Stored as given, not computed from monMileage and monDuration.
             */
            private double monAvgSpeed;

            public int getMonDuration() {
                return monDuration;
            }

            public void setMonDuration(int monDuration) {
                this.monDuration = monDuration;
            }

            public double getMonMileage() {
                return monMileage;
            }

            public void setMonMileage(double monMileage) {
                this.monMileage = monMileage;
            }

            public double getMonAvgSpeed() {
                return monAvgSpeed;
            }

            public void setMonAvgSpeed(double monAvgSpeed) {
                this.monAvgSpeed = monAvgSpeed;
            }
        }
    }
