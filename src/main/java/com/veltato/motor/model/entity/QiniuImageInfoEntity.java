package com.veltato.motor.model.entity;

import java.io.Serializable;

public class QiniuImageInfoEntity implements Serializable {


    /**
     * format : jpeg
     * height : 1452
     * width : 1080
     * size : 497975
     * colorModel : YCbCr
     */

    public String format;
    public int height;
    public int width;
    /**
     * size is a long, so byte counts beyond the int range still fit.
     */
    public long size;
    public String colorModel;


}
