/*
 * Supplies a view outline shaped as a rounded rectangle over the view's full width and height,
 * with the corner radius fixed at construction.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

public class GSYOutLineProvider extends ViewOutlineProvider {

    private float mRadius;

    public GSYOutLineProvider(float radius) {
        mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // Bounds start at the view's own origin, so a 200x100 view with radius 16 gets a 200x100
        // outline with 16-pixel corners.
        outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), mRadius);
    }
}
