/*
 * Carries the single text field approverContent decoded from the answer; it is null when the field
 * is absent.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 车辆认证审核结果
 */
public class AuthInfo implements Serializable {
    public String approverContent;

    public AuthInfo() {
    }

    public String getApproverContent() {
        return approverContent;
    }

    public void setApproverContent(String approverContent) {
        this.approverContent = approverContent;
    }
}
