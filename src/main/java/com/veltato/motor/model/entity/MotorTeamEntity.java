/*
 * Serializable group record with a numeric id, name, address text and an int count.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MotorTeamEntity implements Serializable {
    public int id ;
    public String name ;
    public String address ;
    public int count ;
}
