package com.veltato.motor.utils;

/**
 * Size and density of the screen, as read by {@link ScreenUtils#getScreenScreenInfo}.
 */
public class ScreenInfo {

    private final int screenWidth;
    private final int screenHeight;
    private final float density;

    public ScreenInfo(int screenWidth, int screenHeight, float density) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.density = density;
    }

    /** Width in pixels. */
    public int getScreenWidth() {
        return screenWidth;
    }

    /** Height in pixels. */
    public int getScreenHeight() {
        return screenHeight;
    }

    public float getDensity() {
        return density;
    }
}
