/*
 * Holds one integer value per checked item of a motorbike examination, from fuel through OBD.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class MotorExaminationEntity implements Serializable {
    public int fuel;
    public int engineOil;
    public int backTyrePressure;
    public int frontTyrePressure;
    public int waterTemperature;
    public int abs;
    public int maintenance;
    public int obd;
}
