/*
 * Holds one advertising banner as plain public fields with no logic; being Serializable, instances
 * can go through Java serialization.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class AdBannerEntity implements Serializable {
    public String bannerId;
    public String title;
    public String imageUrl;
    public String description;
    public int action;
    public String httpUrl;
    public int source;
    public String adminUserName;
    public String adminUserId;
    public int sort;
    public String createAt;
    public int status;
}
