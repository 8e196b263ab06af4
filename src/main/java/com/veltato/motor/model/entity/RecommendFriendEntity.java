package com.veltato.motor.model.entity;

/**
 * Adds only the from reason to the inherited user fields.
 */
public class RecommendFriendEntity extends UserEntity {

    /**
     * from (string, optional): 理由
     */

    public String from;

}
