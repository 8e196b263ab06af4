/*
 * Holds the start and end of the connected-vehicle service period for one id.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 车联网服务有效期（毫秒时间戳）
 */
public class VipInfoEntity implements Serializable {
    public String id;
    public long vipStartTime;
    /**
     * An unset end reads as 0, so an active check such as start <= now < end fails for every
     * current time.
     */
    public long vipEndTime;

    public VipInfoEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getVipStartTime() {
        return vipStartTime;
    }

    public void setVipStartTime(long vipStartTime) {
        this.vipStartTime = vipStartTime;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
