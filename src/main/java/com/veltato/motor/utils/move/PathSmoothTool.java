package com.veltato.motor.utils.move;

/**
 * Settings for smoothing a recorded track before it is replayed.
 */
public class PathSmoothTool {

    /** How strongly the track is smoothed (number of filter passes); 3 by default. */
    private int mIntensity = 3;

    public void setIntensity(int intensity) {
        this.mIntensity = Math.max(1, intensity);
    }
}
