/*
 * Pairs an id with an alarm flag in a serializable holder.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class AlarmEntity implements Serializable{

    public String id;
    public boolean isAlarm;
}
