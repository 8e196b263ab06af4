// Stand-in for the Boxing media picker (com.bilibili.boxing): holds the app's image loader.
package com.bilibili.boxing;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {

    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    private IBoxingMediaLoader loader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        this.loader = loader;
    }

    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        // Without init this stub draws nothing, where Boxing throws IllegalStateException.
        if (loader != null) {
            loader.displayThumbnail(img, absPath, width, height);
        }
    }
}
