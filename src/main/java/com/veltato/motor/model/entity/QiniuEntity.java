/*
 * Serializable holder for a single token string.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class QiniuEntity implements Serializable {

    public String token;

}
