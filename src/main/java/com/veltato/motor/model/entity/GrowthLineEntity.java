/*
 * Serializable record with a type code, target and user ids, content, remark, image URL and a
 * creation time kept as text.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class GrowthLineEntity implements Serializable{

    public String createAt;
    public String targetId;
    public String content;
    public String remark;
    public int type;
    public String userId;
    public String imageUrl;
}
