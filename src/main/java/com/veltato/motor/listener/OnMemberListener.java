package com.veltato.motor.listener;

/**
 * Member list callbacks. onFollowClick receives a follow status, not a position.
 */
public interface OnMemberListener {

    /**
     * item点击事件
     * @param position
     */
    void onItemClick(int position);

    /**
     * 关注点击事件
     * @param position
     * @param isFollowed
     */
    void onMemberClick(int position,boolean isFollowed);

    /**
     * 加关注点击事件
     * @param isFollowed
     */
    void onFollowClick(int isFollowed);

}
