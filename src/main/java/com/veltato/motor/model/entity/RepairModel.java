/*
 * Holds one maintenance, repair or inspection order. It carries the order's ids and codes, and int
 * codes for order type, order status, pay status and pay type. It also has times kept as text, the
 * price, two flags, the contact's name, mobile and remark, and the dealer and motorbike objects
 * attached to the order. Public fields and the get/set pairs reach the same values.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 保养 / 维修 / 点检订单
 */
public class RepairModel implements Serializable {
    public String orderId;
    public String orderCode;
    public String serverCode;
    /**
     * orderType, orderStatus, payStatus and payType are plain int codes with no constants defined
     * here; each reads 0 when unset.
     */
    public int orderType;
    public int orderStatus;
    public int payStatus;
    public int payType;
    /**
     * payTime, orderStratTime, orderEndTime and createAt are strings, so comparing or sorting them
     * depends on their text format.
     */
    public String payTime;
    /**
     * Declared as Object, so the serve time can hold a value of any type. A caller must check its
     * type before use, and Java serialization of the order fails if that value is not
     * serializable.
     */
    public Object serveTime;
    /**
     * A double, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; rounding for display is left
     * to the caller.
     */
    public double actualPrice;
    /**
     * Because the field has an is prefix, the accessors are isGoodsPayType and setGoodsPayType;
     * isHasComment follows the same pattern with isHasComment and setHasComment.
     */
    public boolean isGoodsPayType;
    public boolean isHasComment;
    public long pastTime;
    public String orderStratTime;
    public String orderEndTime;
    public String createAt;
    public String name;
    public String mobile;
    public String remark;
    /**
     * Both nested objects are null when unset, so reading dealer or motorbike details needs a
     * check first.
     */
    public DealerInfo salesSupplier;
    public MotorEntity userMotorbike;

    public RepairModel() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public Object getServeTime() {
        return serveTime;
    }

    public void setServeTime(Object serveTime) {
        this.serveTime = serveTime;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public boolean isGoodsPayType() {
        return isGoodsPayType;
    }

    public void setGoodsPayType(boolean isGoodsPayType) {
        this.isGoodsPayType = isGoodsPayType;
    }

    public boolean isHasComment() {
        return isHasComment;
    }

    public void setHasComment(boolean isHasComment) {
        this.isHasComment = isHasComment;
    }

    public long getPastTime() {
        return pastTime;
    }

    public void setPastTime(long pastTime) {
        this.pastTime = pastTime;
    }

    public String getOrderStratTime() {
        return orderStratTime;
    }

    public void setOrderStratTime(String orderStratTime) {
        this.orderStratTime = orderStratTime;
    }

    public String getOrderEndTime() {
        return orderEndTime;
    }

    public void setOrderEndTime(String orderEndTime) {
        this.orderEndTime = orderEndTime;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public DealerInfo getSalesSupplier() {
        return salesSupplier;
    }

    public void setSalesSupplier(DealerInfo salesSupplier) {
        this.salesSupplier = salesSupplier;
    }

    public MotorEntity getUserMotorbike() {
        return userMotorbike;
    }

    public void setUserMotorbike(MotorEntity userMotorbike) {
        this.userMotorbike = userMotorbike;
    }
}
