/*
 * Serializable settings record holding a user id plus several int switches.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MessageSettingEntity implements Serializable {


    /**
     * userId : "123456"
     * commentSet : 1
     * likeSet : 1
     * systemSet : 1
     * newFansSet : 1
     * messageSet : 1
     * alertSet : 1
     */

    public String userId;
    /**
     * Each switch starts at 1 rather than Java's default 0, so a fresh instance holds 1 in all of
     * them until overwritten.
     */
    public int commentSet = 1;
    public int likeSet = 1;
    public int systemSet = 1;
    public int newFansSet = 1;
    public int messageSet = 1;
    public int alertSet = 1;
}
