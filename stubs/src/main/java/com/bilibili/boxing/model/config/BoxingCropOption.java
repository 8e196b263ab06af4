// Stand-in for the Boxing media picker (com.bilibili.boxing): where a cropped picture goes.
package com.bilibili.boxing.model.config;

import android.net.Uri;

import java.io.Serializable;

public class BoxingCropOption implements Serializable {

    private final String destination;

    public BoxingCropOption(Uri destination) {
        this.destination = destination == null ? null : destination.getPath();
    }

    public String getDestination() {
        return destination;
    }
}
