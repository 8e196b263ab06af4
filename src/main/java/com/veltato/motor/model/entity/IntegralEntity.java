/*
 * Serializable record of a single points entry, with record id, owner id, type id, amount, name
 * and creation time behind plain getters and setters.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class IntegralEntity implements Serializable{

    private int integralRecordId;
    private String userId;
    private int integralTypeId;
    /**
     * Plain int with no sign or range check, so the setter stores zero or negative amounts as
     * given.
     */
    private int integral;
    private String createAt;
    /**
     * Display name is held beside integralTypeId, and nothing here keeps the two in step.
     */
    private String name;

    public int getIntegralRecordId() {
        return integralRecordId;
    }

    public void setIntegralRecordId(int integralRecordId) {
        this.integralRecordId = integralRecordId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIntegralTypeId() {
        return integralTypeId;
    }

    public void setIntegralTypeId(int integralTypeId) {
        this.integralTypeId = integralTypeId;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
