/*
 * Pull-to-refresh container that lays out one content view shifted down by mOffset and places the
 * header directly above it. onInterceptTouchEvent decides when a downward drag takes over from the
 * content, and onTouchEvent turns finger movement into offset changes at half rate. On release the
 * content either springs back or the header is held open while refreshing. Every offset change,
 * dragged or animated, goes through setOffset, which requests a new layout; mRefreshing blocks new
 * drags until refreshComplete animates back to zero.
 */
package com.veltato.motor.widget.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container around one content view. A downward drag while the content is at its
 * top (and the layout is enabled) pulls the content down with the refresh header (setRefreshHeader)
 * showing above it; letting go past the header's height starts a refresh (OnRefreshListener) and
 * holds the header open until refreshComplete, otherwise the content springs back.
 */
public class RefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Content moves half as far as the finger: a 100 px drag gives a 50 px offset.
     */
    private static final float DRAG_RATE = 0.5f;

    private View mHeader;
    private OnRefreshListener mListener;
    private final int mTouchSlop;
    /**
     * Current downward shift of content and header in pixels, never below zero; 0 means at rest.
     */
    private int mOffset;
    private float mInitialY;
    /**
     * Finger position the current offset corresponds to; it is moved back by any fractional
     * remainder so sub-pixel movement is not lost.
     */
    private float mLastY;
    private boolean mDragging;
    private boolean mRefreshing;
    private ValueAnimator mAnimator;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshHeader(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        if (header != null) {
            // Index 0 puts the header before the content, so getContent finds the content as the
            // first other child.
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Ends the refresh: the header closes and the content returns to the top. */
    public void refreshComplete() {
        // Clearing the flag first lets canPull allow new drags while the header closes.
        mRefreshing = false;
        animateOffsetTo(0);
    }

    /**
     * Returns the first child that is not the header, or null when there is none, which disables
     * pulling.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                return child;
            }
        }
        return null;
    }

    private int headerHeight() {
        return mHeader == null ? 0 : mHeader.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View content = getContent();
        if (content != null) {
            // The content always fills the padded area exactly; the offset only moves it in
            // onLayout.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mHeader != null) {
            // The header's measured height is the pull distance needed to start a refresh.
            measureChild(mHeader, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = getContent();
        if (content != null) {
            content.layout(left, top + mOffset, left + content.getMeasuredWidth(),
                    top + mOffset + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            int h = mHeader.getMeasuredHeight();
            // The header's bottom edge touches the content's top, so at offset 0 it sits fully
            // above the padded area; with a 60 px header and offset 30 only its lower half shows.
            mHeader.layout(left, top + mOffset - h, left + mHeader.getMeasuredWidth(), top + mOffset);
        }
    }

    private boolean canPull() {
        View content = getContent();
        // Pulling needs the layout enabled, no refresh running, a content view, and content that
        // cannot scroll further up (direction -1 is up).
        return isEnabled() && !mRefreshing && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mLastY = mInitialY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // Only a downward move beyond the slop from the press point claims the gesture;
                // upward moves stay with the content.
                if (dy > mTouchSlop && !mDragging) {
                    mDragging = true;
                    // Restarting from the current finger position keeps the slop distance from
                    // making the content jump.
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when no child took the press, as long as pulling is allowed.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                float y = ev.getY();
                float raw = mOffset + (y - mLastY) * DRAG_RATE;
                int newOffset = (int) Math.max(0, raw);
                // Keeps the fraction lost by the int cast: offset 10, mLastY 100 and y 103 give
                // raw 11.5, offset 11 and mLastY 102, so a move to 104 yields exactly 12; at or
                // below zero the excess is dropped.
                mLastY = raw > 0 ? y - (raw - newOffset) / DRAG_RATE : y;
                setOffset(newOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int h = headerHeight();
                    // A refresh needs a measured header and an offset at least its height; a
                    // header of height 0 or a disabled layout springs back instead.
                    if (h > 0 && mOffset >= h && isEnabled()) {
                        mRefreshing = true;
                        animateOffsetTo(h);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        animateOffsetTo(0);
                    }
                    return true;
                }
                return false;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(int offset) {
        if (offset != mOffset) {
            mOffset = offset;
            requestLayout();
        }
    }

    private void animateOffsetTo(int target) {
        if (mAnimator != null) {
            // Cancelling the running animation keeps two animators from writing the offset at
            // once.
            mAnimator.cancel();
        }
        // Starts from the current offset, so a new target continues from wherever the content is;
        // the duration is 250 ms regardless of distance.
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(animation -> setOffset((int) animation.getAnimatedValue()));
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // Stops the animator so it does not keep changing the offset of a detached view.
            mAnimator.cancel();
        }
    }
}
