// Stand-in for the Boxing media picker (com.bilibili.boxing), which is not served: how the picker shows an
// image; the app hands in its own loader.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {

    void displayThumbnail(ImageView img, String absPath, int width, int height);

    void displayRaw(ImageView img, String absPath, int width, int height);
}
