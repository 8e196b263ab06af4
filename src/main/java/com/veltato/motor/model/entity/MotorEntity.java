/*
 * Serializable vehicle record that mixes public fields with private ones exposed through getters
 * and setters; no method does more than read or write one field.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MotorEntity implements Serializable {

    public String motorbikeId;
    public String alias;
    public String imei;
    public String userId;
    /**
     * Boxed Integer fields start null rather than 0, so unboxing one into an int without a null
     * check throws NullPointerException.
     */
    public Integer userDeviceType;
    public Integer isAlarm;
    public Integer isPushActivate;
    public String userDeviceToken;
    public String brand;
    /**
     * VIP start and end times are stored as text and are not parsed or compared here.
     */
    public String vipEndTime;
    public int id;
    public float mileage;
    public String oilPump;
    public String engineNumber;
    public String frameNumber;
    public boolean isSmart;
    public boolean isAuthen;
    public int isClever;
    public int isCycling;
    public String createAt;
    public String coverImg;
    public int attestationType;
    public int attestationNum;
    /**
     * A single String, not a list.
     */
    public String images;
    public String displacement;
    public String vipStartTime;
    public String motorbikeTypeId;
    public int vipType;
    public int vipStatus;
    public String updateAt;
    public int belongType;
    public boolean isCustom;//是否是定制
    /**
     * Public yet also given accessors, so both paths hit the same field.
     */
    public String model;//摩托车型号
    /**
     * Private fields from here on are reachable only through their accessors; customerId is the
     * exception, public with no accessors.
     */
    private int lastNum;//状态 null-待审批，1-已审批，2-已驳回
    private String brandId;//品牌ID
    private String customerName;//用户名
    private String customerPhone;//手机号
    private String approverContent;//由于审批反馈
    private String modelId;//型号ID
    private int pushTimes;//push次数，首次为0
    /**
     * Typed as Object, so any assigned value is stored as-is and readers must cast it.
     */
    private Object deleteAt;//逻辑删除时间戳（毫秒级），如果没有删除为null
    public String customerId;//用户ID
    /**
     * Plain int with no check against the listed codes; any int set is kept.
     */
    private int dataType;//1-自录入，2-定制，3-自动化

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getPushTimes() {
        return pushTimes;
    }

    public void setPushTimes(int pushTimes) {
        this.pushTimes = pushTimes;
    }

    public Object getDeleteAt() {
        return deleteAt;
    }

    public void setDeleteAt(Object deleteAt) {
        this.deleteAt = deleteAt;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public int getLastNum() {
        return lastNum;
    }

    public void setLastNum(int lastNum) {
        this.lastNum = lastNum;
    }

    public String getApproverContent() {
        return approverContent;
    }

    public void setApproverContent(String approverContent) {
        this.approverContent = approverContent;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
