/*
 * Integer codes for location states, held as compile-time constants and compared by value.
 */
package com.veltato.motor.model.entity;

public class LocateState {
    public final static int INIT = 999;
    public final static int LOCATING = 111;
    public final static int SUCCESS = 888;
    public final static int FAILED = 666;
}
