/*
 * One entry in a growth timeline, with target, content, type, user, image, remark and creation
 * time.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class GrowthLineEntity implements Serializable{

    public String targetId;
    public String content;
    public int type;
    public String userId;
    public String imageUrl;
    public String remark;
    public String createAt;
}
