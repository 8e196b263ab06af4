/*
 * Holds one advertising banner as public fields: ids, texts, image and link urls, source, action,
 * sort order, status and the admin who created it.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class AdBannerEntity implements Serializable {

    public String bannerId;
    public String title;
    public String imageUrl;
    public String description;
    public int source;
    public String httpUrl;
    public int action;
    public int sort;
    public int status;
    public String createAt;
    public String adminUserId;
    public String adminUserName;
}
