/*
 * Draws local media files into image views for the picker with Glide. Thumbnails are
 * center-cropped and full views fit-centered, and each is resized to the requested width and
 * height only when both are positive.
 */
package com.veltato.motor.imageloader.boxing;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The picker's image loader: thumbnails in the grid and the full picture in the preview, loaded
 * from the local file with Glide.
 */
public class BoxingPicassoLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        RequestOptions options = new RequestOptions().centerCrop();
        // A zero or negative size, for example width 0, skips the override, so Glide sizes the
        // image from the view itself.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(img.getContext())
                .load(new File(absPath))
                .apply(options)
                .into(img);
    }

    @Override
    public void displayRaw(ImageView img, String absPath, int width, int height) {
        RequestOptions options = new RequestOptions().fitCenter();
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(img.getContext())
                .load(new File(absPath))
                .apply(options)
                .into(img);
    }
}
