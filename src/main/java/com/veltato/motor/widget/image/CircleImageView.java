package com.veltato.motor.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.veltato.motor.R;

/**
 * Image view clipped to a circle (the default), to rounded corners or left rectangular, chosen by
 * the civ_imageType attribute or setImageType. Loads its picture from a URL with setImageWithURL.
 */
public class CircleImageView extends AppCompatImageView {

    public static final int TYPE_RECT = 0;
    public static final int TYPE_ROUND = 1;
    public static final int TYPE_CIRCLE = 2;

    private int mType = TYPE_CIRCLE;
    /** corner radius in px, for TYPE_ROUND */
    private float mRadius;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = 5 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
            mType = a.getInt(R.styleable.CircleImageView_civ_imageType, TYPE_CIRCLE);
            mRadius = a.getDimension(R.styleable.CircleImageView_civ_radius, mRadius);
            a.recycle();
        }
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    /**
     * @param type   TYPE_RECT, TYPE_ROUND or TYPE_CIRCLE
     * @param radius corner radius in dp for TYPE_ROUND; for the other types it is not used
     */
    public void setImageType(int type, int radius) {
        mType = type;
        mRadius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setImageWithURL(Context context, String url) {
        ImageLoads.load(context, this, url, 0);
    }

    public void setImageWithURL(Context context, String url, int placeholder) {
        ImageLoads.load(context, this, url, placeholder);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mType == TYPE_RECT) {
            super.onDraw(canvas);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        mClipPath.reset();
        if (mType == TYPE_CIRCLE) {
            mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            mRect.set(0, 0, w, h);
            mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
