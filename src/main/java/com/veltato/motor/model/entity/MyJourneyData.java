/*
 * Serializable per-user ride totals with public fields and no logic.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MyJourneyData  implements Serializable {

    /**
     * userId : 123456
     * mileageDaily : 100
     * motorbikeCount : 2
     * totalCyclingTime : 10
     * totalMileage : 200
     */

    public String userId;
    /**
     * userId is a String even though the sample shows a number. Mileages are floats, while counts
     * and cycling time are ints.
     */
    public float mileageDaily;
    public int motorbikeCount;
    public int totalCyclingTime;
    public float totalMileage;

}
