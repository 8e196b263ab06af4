/*
 * Stretches the app bar's header image when the user drags down while the bar is fully expanded,
 * and springs it back when the gesture ends. onLayoutChild caches the bar and image heights.
 * onNestedPreScroll turns the accumulated drag into a scale factor and pushes the bar's bottom
 * down. onStopNestedScroll restores both, animated unless a fling cleared isAnimate. While the
 * rebound animator runs, other pre-scrolls are not passed to the default behavior.
 */
package com.veltato.motor.widget.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.veltato.motor.R;

/**
 * @描述: AppbarZoomBehavior
 */

public class AppbarZoomBehavior extends AppBarLayout.Behavior {

    private int mAppbarHeight;                       //AppBarLayout的h
    private int mLastBottom;
    private int mImageViewHeight;
    /**
     * Drag distance at which the scale reaches its cap of 2.
     */
    private static final float MAX_ZOOM_HEIGHT = 800F;          //最大放大的距离
    /**
     * Accumulated downward drag in pixels, capped at MAX_ZOOM_HEIGHT and cleared by recovery.
     */
    private float mTotalDy;
    private float mScaleValue;
    private boolean isAnimate;
    private ImageView mImageView;
    ValueAnimator valueAnimator;

    public AppbarZoomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, child, layoutDirection);
        init(child);
        return result;
    }

    private void init(AppBarLayout appBarLayout) {
        appBarLayout.setClipChildren(false);
        // Re-read on every layout pass, so these heights follow the current layout.
        mAppbarHeight = appBarLayout.getHeight();
        mImageView = appBarLayout.findViewById(R.id.iv_img);
        if (mImageView != null) {
            mImageViewHeight = mImageView.getHeight();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Every nested scroll is accepted, and each new gesture re-enables the animated rebound.
        isAnimate = true;
        return true;
    }

    /**
     * 伸缩
     *
     * @param type 滑动类型 {@link ViewCompat#TYPE_TOUCH} 或 {@link ViewCompat#TYPE_NON_TOUCH}
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed, int type) {

        //y为负下拉否则上拉
        if (mImageView != null && appBarLayout.getBottom() >= mAppbarHeight && dy < 0 && type == ViewCompat.TYPE_TOUCH) {
            zoomHeaderImageView(appBarLayout, dy);                                   //放大操作
        } else if (mImageView != null && appBarLayout.getBottom() > mAppbarHeight && dy > 0 && type == ViewCompat.TYPE_TOUCH) {
            // While stretched, an upward drag is fully consumed, so the content does not scroll
            // until the bar shrinks back.
            consumed[1] = dy;
            zoomHeaderImageView(appBarLayout, dy);
        } else {

            // Ignores default app bar scrolling while the rebound animation is still running.
            if (valueAnimator == null || !valueAnimator.isRunning()) {
                super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy,
                        consumed, type);
            }
        }
    }

    /**
     * 放大
     */
    private void zoomHeaderImageView(AppBarLayout appBarLayout, int dy) {
        // Example: dy -200 gives mTotalDy 200 and scale 1.25; with an image 600 high, the bottom
        // moves down by 300 × 0.25 = 75. Upward drags reduce the total, and the scale never goes
        // below 1.
        mTotalDy += -dy;
        mTotalDy = Math.min(mTotalDy, MAX_ZOOM_HEIGHT);
        mScaleValue = Math.max(1f, mTotalDy / MAX_ZOOM_HEIGHT + 1f);
        ViewCompat.setScaleX(mImageView, mScaleValue);                       //同比放大
        ViewCompat.setScaleY(mImageView, mScaleValue);
        mLastBottom = mAppbarHeight + (int) ((mImageViewHeight / 2) * (mScaleValue - 1f));
        appBarLayout.setBottom(mLastBottom);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        // A fling faster than 100 in y makes the next recovery snap back without animating.
        if (velocityY > 100) {
            isAnimate = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int type) {
        recovery(appBarLayout);
        super.onStopNestedScroll(coordinatorLayout, appBarLayout, target, type);
    }

    /**
     * 回弹动画
     */
    private void recovery(final AppBarLayout appBarLayout) {
        // Runs only if the image was stretched, and clears the drag total first.
        if (mTotalDy > 0) {
            mTotalDy = 0;
            if (isAnimate) {
                valueAnimator = ValueAnimator.ofFloat(mScaleValue, 1f).setDuration(220);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        ViewCompat.setScaleX(mImageView, value);
                        ViewCompat.setScaleY(mImageView, value);
                        // The bottom moves linearly by fraction from mLastBottom back to
                        // mAppbarHeight; with 675 and 600, a fraction of 0.5 gives 637.
                        appBarLayout.setBottom((int) (mLastBottom - ((mLastBottom - mAppbarHeight) * animation.getAnimatedFraction())));
                    }
                });
                valueAnimator.start();
            } else {
                ViewCompat.setScaleX(mImageView, 1f);
                ViewCompat.setScaleY(mImageView, 1f);
                appBarLayout.setBottom(mAppbarHeight);
            }

        }
    }
}
