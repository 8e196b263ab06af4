/*
 * Holds one ranking row: user, mileage, name, avatar, like state and rank position.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class RankEntity implements Serializable {


    public String userId;
    public float mileage;
    public String nickname;
    public String headimgUrl;
    public int likeCount;
    public boolean hasLike;
    public int rank;
}
