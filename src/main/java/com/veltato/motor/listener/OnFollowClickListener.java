package com.veltato.motor.listener;

/**
 * @name OnFollowClickListener
 */

public interface OnFollowClickListener {

    /**
     * 关注点击事件
     */
    void onFollowClick(int position, int isFollowStatus);

}
