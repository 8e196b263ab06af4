/*
 * Gathers the inputs for adding or certifying a motorcycle as public fields. It nests a
 * MotorEntity, a DealerInfo and an AuthCheckInfo alongside flat identifiers such as frame, engine,
 * IMEI and SN.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class AddMotorInfo implements Serializable {
    public String brand;
    public String frameNumber;
    public String engineNumber;
    public String invoiceImage;
    public int cityId;
    public String imei;
    public String supplierId;
    public String coverImg;
    public String sn;
    public String supplierAddress;
    public boolean isAddMotor;//true:添加爱车，false:车辆认证
    public String userName;
    public String driveLienceImg;
    /**
     * choiceMode, motorEntity, dealerInfo and authCheckInfo start null and must be assigned before
     * use.
     */
    public ChoiceMode choiceMode;
    public String supplierCode;
    public boolean isCommon;
    public String zsMotorId;
    public MotorEntity motorEntity;
    public DealerInfo dealerInfo;
    public String registerAt;
    public AuthCheckInfo authCheckInfo;
}
