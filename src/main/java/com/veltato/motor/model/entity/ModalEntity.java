/*
 * Serializable record with the same field names and types as GrowthLineEntity, kept as a separate
 * class with no logic.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class ModalEntity implements Serializable{

    public String createAt;
    public String targetId;
    public String content;
    public String remark;
    public int type;//1、登录页面 2、首页 3、车友圈 4、爱车

    public String userId;
    public String imageUrl;
}
