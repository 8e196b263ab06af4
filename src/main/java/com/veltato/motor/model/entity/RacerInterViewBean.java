package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

public class RacerInterViewBean implements Serializable {
    private List<ItemsBean> items;

    public RacerInterViewBean() {
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {
        private String videoUrl;
        private String coverImg;
        public int state;
        private String interviewTime;
        private String racingName;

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
