/*
 * An image or video entry holding a local path, the address after upload, a creation time and two
 * flags. It is a plain Serializable record.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 待上传 / 已上传的图片：本地路径和上传后的地址
 */
public class ImagePathVO implements Serializable {
    public String imagePath;
    public String imageUrl;
    /**
     * A long whose unit is not fixed here; it is 0 when unset.
     */
    public long createdTime;
    public boolean isUrl;
    public boolean video;

    public ImagePathVO() {
    }

    /**
     * Sets only imagePath and isUrl, leaving imageUrl null, createdTime 0 and video false.
     */
    public ImagePathVO(String imagePath, boolean isUrl) {
        this.imagePath = imagePath;
        this.isUrl = isUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * The accessors are isUrl and setUrl, so bean tools see a property named url rather than
     * isUrl.
     */
    public boolean isUrl() {
        return isUrl;
    }

    public void setUrl(boolean isUrl) {
        this.isUrl = isUrl;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
