/*
 * Holds a team's name, address, member count and id.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class MotorTeamEntity implements Serializable {
    public String name;
    public String address;
    public int count;

    public int id;
}
