/*
 * Holds image metadata from Qiniu: format, width, height, color model and size.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class QiniuImageInfoEntity implements Serializable {



    public String format;
    public int width;
    public int height;
    public String colorModel;
    public long size;
}
