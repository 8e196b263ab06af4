// Stand-in for the Boxing media picker (com.bilibili.boxing): what the picker lets the user choose.
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {

    public enum Mode { SINGLE_IMG, MULTI_IMG }

    private final Mode mode;
    private int maxCount = 1;
    private boolean needCamera;
    private BoxingCropOption cropOption;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public BoxingConfig withMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public BoxingConfig needCamera() {
        needCamera = true;
        return this;
    }

    public BoxingConfig withCropOption(BoxingCropOption option) {
        cropOption = option;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public int getMaxCount() {
        return mode == Mode.SINGLE_IMG ? 1 : maxCount;
    }

    public BoxingCropOption getCropOption() {
        return cropOption;
    }
}
