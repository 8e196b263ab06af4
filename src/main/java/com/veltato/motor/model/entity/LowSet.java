/*
 * BaseBean subclass adding one boolean data field, which is false until set.
 */
package com.veltato.motor.model.entity;

public class LowSet extends BaseBean{
    public boolean data;
}
