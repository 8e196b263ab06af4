/*
 * Image view that loads a URL through ImageLoads, with no placeholder, and crops the picture to
 * fill its bounds.
 */
package com.veltato.motor.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Rectangular, centre-cropped picture (banners, recommendation cards) loaded from a URL.
 */
public class RectImageView extends AppCompatImageView {

    public RectImageView(Context context) {
        this(context, null);
    }

    public RectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // fitCenter is the ImageView default, so the picture is cropped to fill the view unless
        // the layout sets another scale type; an explicit fitCenter is replaced as well.
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    public void setImageWithURL(Context context, String url) {
        ImageLoads.load(context, this, url, 0);
    }
}
