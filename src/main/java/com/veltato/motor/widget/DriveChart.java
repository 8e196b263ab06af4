/*
 * Draws one arc gauge whose drawn length animates to each new value over 300 ms, starting from
 * wherever the previous animation left off. The animator writes mSweep and invalidates. onDraw
 * then fits the largest square centred in the padded area and strokes the arc from START_ANGLE.
 * Cancelling on detach stops updates to a view that is no longer shown.
 */
package com.veltato.motor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dial arc of the riding screen. The dial spans 260 degrees, opening at the bottom; setDegree sets
 * how many degrees of it are drawn (clamped to 0..260), moving there smoothly. With the shade on,
 * the arc runs from blue into red along its sweep; without it, it is a flat grey track.
 * setStrokeWidth is in dp.
 */
public class DriveChart extends View {

    /**
     * Canvas angles run clockwise from three o'clock, so starting at 140 and sweeping up to 260
     * ends at 40, leaving a 100-degree gap centred on the bottom.
     */
    private static final float START_ANGLE = 140f;
    private static final float MAX_SWEEP = 260f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mSweep;
    private boolean mShade;
    private float mStrokeWidth;
    private ValueAnimator mAnimator;

    public DriveChart(Context context) {
        this(context, null);
    }

    public DriveChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DriveChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = 10 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDegree(int degree) {
        // Out-of-range values are clamped: -10 draws nothing, 300 draws the full 260.
        float target = Math.max(0, Math.min(MAX_SWEEP, degree));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current, possibly mid-animation, sweep so a new value never jumps.
        mAnimator = ValueAnimator.ofFloat(mSweep, target);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(animation -> {
            mSweep = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void setShade(boolean shade) {
        mShade = shade;
        invalidate();
    }

    public void setStrokeWidth(int widthDp) {
        mStrokeWidth = widthDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mStrokeWidth / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn when the stroke would fill the whole square or the sweep is zero.
        if (size <= mStrokeWidth || mSweep <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Inset by half the stroke so the stroke stays inside the square: a 200 by 300 view with
        // no padding and a 20 px stroke gives square top 50 and oval 10, 60, 190, 240.
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        mPaint.setStrokeWidth(mStrokeWidth);
        if (mShade) {
            // Colour positions run from 0 to 260/360, about 0.72, so the last colour lands at the
            // arc's end once the matrix turns the gradient's zero angle to START_ANGLE.
            SweepGradient gradient = new SweepGradient(mOval.centerX(), mOval.centerY(),
                    new int[]{Color.parseColor("#2A69F6"), Color.parseColor("#30D5C8"),
                            Color.parseColor("#FFC400"), Color.parseColor("#F5402C")},
                    new float[]{0f, 0.3f, 0.55f, MAX_SWEEP / 360f});
            Matrix matrix = new Matrix();
            matrix.setRotate(START_ANGLE, mOval.centerX(), mOval.centerY());
            gradient.setLocalMatrix(matrix);
            // Alpha is reset because the grey branch's colour carries alpha 0x33, which would
            // otherwise dim the shader.
            mPaint.setAlpha(255);
            mPaint.setShader(gradient);
        } else {
            mPaint.setShader(null);
            mPaint.setColor(Color.parseColor("#33FFFFFF"));
        }
        canvas.drawArc(mOval, START_ANGLE, mSweep, false, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
