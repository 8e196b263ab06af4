/*
 * Image view with no clipping and no change of scale type, which hands URL loading to ImageLoads.
 */
package com.veltato.motor.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view showing a picture from a URL, optionally with a placeholder until it arrives.
 */
public class WebImageView extends AppCompatImageView {

    public WebImageView(Context context) {
        this(context, null);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageWithURL(Context context, String url) {
        ImageLoads.load(context, this, url, 0);
    }

    /**
     * A placeholder of 0 means none. Otherwise the placeholder also shows when loading fails, and
     * an empty URL shows it directly.
     */
    public void setImageWithURL(Context context, String url, int placeholder) {
        ImageLoads.load(context, this, url, placeholder);
    }
}
