package com.veltato.motor.model.entity;

import java.io.Serializable;

public class RepairModel implements Serializable {
    private String orderId;
    private String orderCode;
    private String serverCode;
    private int orderType;
    private int orderStatus;
    private int payStatus;
    private int payType;
    private String payTime;
    private Object serveTime;
    private double actualPrice;
    private boolean isGoodsPayType;
    private boolean isHasComment;
    private long pastTime;
    private String orderStratTime;
    private String orderEndTime;
    private String createAt;
    private String name;
    private String mobile;
    private String remark;
    private DealerInfo salesSupplier;
    private MotorEntity userMotorbike;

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
