/*
 * Serializable holder of one user's point balances, with private fields behind getter and setter
 * pairs that add no checks.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class IntegralData implements Serializable{

    private int integralId;
    private String userId;
    /**
     * Available, total and used counts are independent fields, and nothing here keeps them
     * consistent; for example, setting usedIntegral to 30 leaves ableIntegral and totalIntegral
     * unchanged.
     */
    private int ableIntegral;
    private int totalIntegral;
    private int usedIntegral;
    /**
     * Creation time is stored as raw text and never parsed here.
     */
    private String createAt;

    public int getIntegralId() {
        return integralId;
    }

    public void setIntegralId(int integralId) {
        this.integralId = integralId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAbleIntegral() {
        return ableIntegral;
    }

    public void setAbleIntegral(int ableIntegral) {
        this.ableIntegral = ableIntegral;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public int getUsedIntegral() {
        return usedIntegral;
    }

    public void setUsedIntegral(int usedIntegral) {
        this.usedIntegral = usedIntegral;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }
}
