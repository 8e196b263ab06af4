/*
 * Wraps a single token string for the Qiniu service.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class QiniuEntity implements Serializable {


    public String token;
}
