package com.veltato.motor.widget.zxing.bean;

import java.io.Serializable;

/**
 * Options handed to the scan screen in its intent ("zxingConfig"): beep and vibration on a result,
 * bar codes as well as QR codes, frame colours (colour resources), full-screen scanning, and which
 * bottom controls (album, flash light) it shows.
 */
public class ZxingConfig implements Serializable {

    private boolean playBeep = true;
    private boolean shake = true;
    private boolean decodeBarCode = true;
    private int rectColor;
    private int frameLineColor;
    private boolean fullScreenScan = true;
    private boolean showAlbum = true;
    private boolean showBottomLayout = true;
    private boolean showFlashLight = true;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    public void setRectColor(int rectColor) {
        this.rectColor = rectColor;
    }

    public void setFrameLineColor(int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }

    public boolean isShowBottomLayout() {
        return showBottomLayout;
    }

    public boolean isShowFlashLight() {
        return showFlashLight;
    }
}
