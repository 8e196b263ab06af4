/*
 * Empty class with no fields or methods, so an instance carries no data at all.
 */
package com.veltato.motor.model.entity;

public class NullDataBean {
}
