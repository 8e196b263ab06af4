/*
 * Long-press callback for RecyclerView rows, passing the holder, its position and the pressed
 * view.
 */
package com.veltato.motor.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @name OnItemLongClickListener
 * @description item长点击事件
 */

public interface OnItemLongClickListener {

    void onItemLongClick(RecyclerView.ViewHolder holder,int position, View view);

}
