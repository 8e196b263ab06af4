/*
 * Holds a tab's title, colors and icons for the normal and focused states, plus a count and a
 * focus flag.
 */
package com.veltato.motor.controller.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class TabEntity implements Serializable {
    public String title;
    public int titleColor;
    public int titleColorFocus;
    public Drawable image;
    public Drawable imageFocus;
    public int count;
    public boolean isFocus;
    /**
     * Assigns every field in one step; no field has a default.
     */
    public TabEntity(String title, int titleColor, int titleColorFocus, Drawable image, Drawable imageFocus, int count, boolean isFocus) {
        this.title = title;
        this.titleColor = titleColor;
        this.titleColorFocus = titleColorFocus;
        this.image = image;
        this.imageFocus = imageFocus;
        this.count = count;
        this.isFocus = isFocus;
    }
}
