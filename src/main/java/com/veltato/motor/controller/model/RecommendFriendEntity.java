/*
 * Adds a from field to every UserEntity field for recommended friends.
 */
package com.veltato.motor.controller.model;

public class RecommendFriendEntity extends UserEntity {

    public String from;
}
