package com.veltato.motor.listener;

import android.view.View;

/**
 * @name OnLongClickListener
 * @description item长点击事件
 */

public interface OnLongClickListener {

    /**
     * Long press with position and pressed view, but no holder.
     */
    void onLongClick(int position, View view);

}
