/*
 * Serializable record of an item tied to a user, with type, content, image, target id, remark and
 * creation time.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class ModalEntity implements Serializable {


    public String userId;
    public int type;
    public String content;
    public String imageUrl;
    public String targetId;
    public String remark;
    public String createAt;
}
