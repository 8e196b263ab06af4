/*
 * Carries one app version record as public fields; isForce is stored as an int, not a boolean.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class AppVersionEntity implements Serializable{
    public String description;
    public int versionId;
    public String createAt;
    public String url;
    public String version;
    public int isForce;
    public String name;
}
