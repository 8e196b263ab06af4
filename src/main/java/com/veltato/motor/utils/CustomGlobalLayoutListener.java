/*
 * Keeps a chosen view above the soft keyboard by scrolling the root view on each global layout
 * pass where the visible window area has shrunk. When the area grows back, it scrolls the root
 * view back to the top.
 */
package com.veltato.motor.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * @describe 自定义布局变换监听器处理输入法挡住输入框的问题
 */
public class CustomGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View mRootView;
    private View mScrollToView;
    private Context mContext;

    public CustomGlobalLayoutListener(Context context, View rootView, View scrollToView) {
        mContext = context;
        mRootView = rootView;
        mScrollToView = scrollToView;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        mRootView.getWindowVisibleDisplayFrame(rect);

        int displayHeight = rect.bottom;
        int rootViewHeight = mRootView.getRootView().getHeight();
        // Root height minus the visible bottom; more than 100 px is taken as the keyboard being
        // shown.
        int heightDiff = rootViewHeight - displayHeight;

        //键盘出现时，滚动到对应位置
        if (heightDiff > 100) {
            //输入框距离底部的距离,将其顶起一定距离,使整个布局移动到键盘上边
            int scrollHeight;
            int[] p = new int[2];
            mScrollToView.getLocationInWindow(p);
            scrollHeight = p[1] + mScrollToView.getHeight() - displayHeight;
            // E.g. a visible bottom of 1200 with the target's top at 1100 and a height of 150
            // gives 50, plus a 30dp margin; a negative total clamps to 0.
            mRootView.scrollTo(0, Math.max(0, scrollHeight + ScreenUtils.dp2px(mContext, 30.0F)));
        } else {
            mRootView.scrollTo(0, 0);
        }
    }
}
