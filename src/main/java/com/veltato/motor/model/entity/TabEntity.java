/*
 * Describes one tab: a title, normal and focused title colors, normal and focused icons, a count
 * and a focus flag. The single constructor sets all of them.
 */
package com.veltato.motor.model.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class TabEntity implements Serializable {
    public String title;
    public int titleColor;
    public int titleColorFocus;
    public Drawable image, imageFocus;
    public int count;
    public boolean isFocus;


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
