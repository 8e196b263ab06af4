/*
 * Holds one page of items, each a flat record of image and cover strings, two int codes, a time
 * string and a title. All fields are public and have pass-through accessors.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事图片与视频的一页
 */
public class MatchPicAndVideoBean implements Serializable {
    /**
     * Null until set. The setter keeps the given list reference rather than copying it.
     */
    public List<ItemsDTO> items;

    public MatchPicAndVideoBean() {
    }

    public List<ItemsDTO> getItems() {
        return items;
    }

    public void setItems(List<ItemsDTO> items) {
        this.items = items;
    }

    public static class ItemsDTO implements Serializable {
        public String imgUrl;
        public String coverImg;
        /**
         * state and typeUrl are plain ints, and nothing in this class limits their range. An unset
         * item reads 0 for both, the same as a received 0.
         */
        public int state;
        public int typeUrl;
        /**
         * addTime is kept as a String, so any parsing into a time value happens outside this
         * class.
         */
        public String addTime;
        public String videoTitle;

        public ItemsDTO() {
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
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

        public int getTypeUrl() {
            return typeUrl;
        }

        public void setTypeUrl(int typeUrl) {
            this.typeUrl = typeUrl;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }
    }
}
