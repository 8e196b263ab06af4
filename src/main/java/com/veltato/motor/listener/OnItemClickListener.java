/*
 * Click callback that reports only the position of the tapped item.
 */
package com.veltato.motor.listener;

public interface OnItemClickListener {

    /**
     * 分段对应对应点击事件
     */
    void onItemClick(int position);

}
