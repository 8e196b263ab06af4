/*
 * Holds one spot-check campaign: its text, start and end times as strings, and an enable flag.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 专项点检活动：开放时间段和说明
 */
public class ServiceExam implements Serializable {
    public String content;
    public String startTime;
    public String endTime;
    /**
     * The accessors are isEnable and setEnable. An unset flag reads as false, and nothing here
     * compares it with the time window.
     */
    public boolean isEnable;

    public ServiceExam() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
