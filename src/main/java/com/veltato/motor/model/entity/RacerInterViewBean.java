/*
 * Holds one page of racer interview videos. Each item gives the video and cover image addresses, a
 * state code, the interview time as text, and the racer's name.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 车手访谈视频的一页
 */
public class RacerInterViewBean implements Serializable {
    /**
     * Null until set, so callers check for null before iterating the items.
     */
    public List<ItemsBean> items;

    public RacerInterViewBean() {
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {
        public String videoUrl;
        public String coverImg;
        /**
         * An int code; an unset value reads as 0.
         */
        public int state;
        /**
         * Kept as text, not parsed, so any formatting or ordering by time is up to the reader of
         * the bean.
         */
        public String interviewTime;
        public String racingName;

        public ItemsBean() {
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getInterviewTime() {
            return interviewTime;
        }

        public void setInterviewTime(String interviewTime) {
            this.interviewTime = interviewTime;
        }

        public String getRacingName() {
            return racingName;
        }

        public void setRacingName(String racingName) {
            this.racingName = racingName;
        }
    }
}
