/*
 * One row of a ranking: a user with mileage, rank, like count and liked flag, plus badges in a
 * list that starts empty.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankEntity implements Serializable {
    public String userId;
    public String nickname;
    public String headimgUrl;
    public float mileage;
    public int likeCount;
    public int rank;
    public boolean hasLike;
    public List<UserEntity.AuthenInfo> authenticInfo = new ArrayList<>();//加V权限
}
