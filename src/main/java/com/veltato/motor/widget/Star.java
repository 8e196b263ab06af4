/*
 * Draws five star paths in a row, each coloured by whether its index is below mSelectedNumber, and
 * turns touches into a selected count. When wrapping, onMeasure sizes the stars at 14 dp. Drawing
 * and hit-testing both use starSize, the largest star that fits the actual bounds, so taps line up
 * with what is drawn. Touches go through setSelectedNumber, which clamps to 0..5 and redraws, and
 * then notify the listener.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars, the first selectedNumber of them filled. While enabled and clickable a tap
 * selects the stars up to the one touched.
 */
public class Star extends View {

    private static final int COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mGap;
    private int mSelectedNumber;
    private int mSelectedColor = Color.parseColor("#FFB400");
    private int mNormalColor = Color.parseColor("#DDDDDD");
    private OnStarChangeListener mOnStarChangeListener;

    /** Told of the star touched (0-based) and the score it gives. */
    public interface OnStarChangeListener {
        void onStarChange(int position, int score);
    }

    public Star(Context context) {
        this(context, null);
    }

    public Star(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Star(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGap = 4 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public int getSelectedNumber() {
        return mSelectedNumber;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        mOnStarChangeListener = listener;
    }

    public void setSelectedNumber(int number) {
        mSelectedNumber = Math.max(0, Math.min(COUNT, number));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int starSize = (int) (14 * density);
        // Natural width is five stars and four gaps: at density 2 that is 5 × 28 + 4 × 8 = 172 px
        // plus padding, and 28 px tall.
        int w = (int) (COUNT * starSize + (COUNT - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int h = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float starSize() {
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (COUNT - 1) * mGap) / COUNT;
        // Limited by both the height and each star's share of the width, and never negative.
        return Math.max(0, Math.min(byHeight, byWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        // Stars are centred vertically when the height exceeds the star size; horizontally they
        // start at the left padding.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < COUNT; i++) {
            float left = getPaddingLeft() + i * (size + mGap);
            buildStar(left + size / 2f, top + size / 2f, size / 2f);
            mPaint.setColor(i < mSelectedNumber ? mSelectedColor : mNormalColor);
            canvas.drawPath(mPath, mPaint);
        }
    }

    /** Five-pointed star with outer radius r around (cx, cy), first point up. */
    private void buildStar(float cx, float cy, float r) {
        mPath.reset();
        // Inner points sit at 0.382 of the outer radius; the ten vertices step 36 degrees from
        // straight up, alternating outer and inner.
        float inner = r * 0.382f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float radius = (k % 2 == 0) ? r : inner;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (k == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            // Returning false lets the events go to the parent while rating is off.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float size = starSize();
            float x = event.getX() - getPaddingLeft();
            // Each star owns its width plus the gap after it: size 28 and gap 8 put x 50 in slot
            // 50 / 36 = 1, giving 2 stars, and x past the row is clamped to 5 by
            // setSelectedNumber.
            int number = (int) (x / (size + mGap)) + 1;
            setSelectedNumber(x < 0 ? 0 : number);
            if (mOnStarChangeListener != null) {
                // Reported on every down, move and up, even when the count is unchanged; with zero
                // stars the position is -1.
                mOnStarChangeListener.onStarChange(mSelectedNumber - 1, mSelectedNumber);
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
