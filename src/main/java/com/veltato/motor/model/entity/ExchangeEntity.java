/*
 * A gift offered for points, held as public fields with accessors. It has an id, an image, the
 * required points, a haved flag, an int type and an H5 link.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 积分兑换礼品
 */
public class ExchangeEntity implements Serializable {
    public String integralGiftId;
    public String imgUrl;
    /**
     * A plain int with no check against any balance; comparing it is left to callers.
     */
    public int needIntegral;
    /**
     * A boolean primitive, so false when unset, and its getter follows the isX pattern as isHaved.
     */
    public boolean haved;
    /**
     * type and h5Link are independent, and nothing here requires h5Link to be set for any value of
     * type.
     */
    public int type;
    public String h5Link;

    public ExchangeEntity() {
    }

    public String getIntegralGiftId() {
        return integralGiftId;
    }

    public void setIntegralGiftId(String integralGiftId) {
        this.integralGiftId = integralGiftId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getNeedIntegral() {
        return needIntegral;
    }

    public void setNeedIntegral(int needIntegral) {
        this.needIntegral = needIntegral;
    }

    public boolean isHaved() {
        return haved;
    }

    public void setHaved(boolean haved) {
        this.haved = haved;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getH5Link() {
        return h5Link;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }
}
