package com.veltato.motor.widget.custom_tick_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Success mark: when checked, a ring is drawn round and then filled, and a white tick is drawn in
 * it; unchecked it shows a grey ring.
 */
public class TickView extends View {

    private static final int ACCENT = Color.parseColor("#2A69F6");

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Path mTick = new Path();
    private final Path mTickPart = new Path();
    private boolean mChecked;
    /** 0..1 ring sweep, 1..2 fill, 2..3 tick */
    private float mProgress;
    private ValueAnimator mAnimator;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2.5f * density);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(ACCENT);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);
        mTickPaint.setStrokeJoin(Paint.Join.ROUND);
        mTickPaint.setStrokeWidth(4 * density);
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (checked) {
            mAnimator = ValueAnimator.ofFloat(0f, 3f);
            mAnimator.setDuration(900);
            mAnimator.addUpdateListener(a -> {
                mProgress = (float) a.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else {
            mProgress = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - mRingPaint.getStrokeWidth();
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        if (!mChecked) {
            mRingPaint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawCircle(cx, cy, r, mRingPaint);
            return;
        }
        mRingPaint.setColor(ACCENT);
        canvas.drawArc(mOval, -90, 360 * Math.min(1f, mProgress), false, mRingPaint);
        if (mProgress > 1f) {
            float fill = Math.min(1f, mProgress - 1f);
            canvas.drawCircle(cx, cy, r * fill, mFillPaint);
        }
        if (mProgress > 2f) {
            mTick.reset();
            mTick.moveTo(cx - r * 0.45f, cy + r * 0.02f);
            mTick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            mTick.lineTo(cx + r * 0.5f, cy - r * 0.3f);
            PathMeasure measure = new PathMeasure(mTick, false);
            float length = 0;
            do {
                length += measure.getLength();
            } while (measure.nextContour());
            measure.setPath(mTick, false);
            mTickPart.reset();
            float target = length * Math.min(1f, mProgress - 2f);
            float first = measure.getLength();
            measure.getSegment(0, Math.min(target, first), mTickPart, true);
            canvas.drawPath(mTickPart, mTickPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.end();
        }
    }
}
