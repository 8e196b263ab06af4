/*
 * Aggregates a user's riding totals: mileage, daily mileage, cycling time and bike count.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class MyJourneyData implements Serializable {
    public float totalMileage;
    public int mileageDaily;
    public int totalCyclingTime;
    public int motorbikeCount;
    public String userId;
}
