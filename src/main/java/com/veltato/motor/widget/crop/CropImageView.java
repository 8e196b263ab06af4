package com.veltato.motor.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Crops a picture to a fixed frame: the frame (the given crop size, scaled down to fit the view)
 * sits in the middle with the area round it dimmed, and the picture under it can be dragged and
 * pinch-zoomed but always covers the frame. getCropImage returns the framed part at the crop size.
 */
public class CropImageView extends View {

    private Drawable mDrawable;
    private int mCropWidth;
    private int mCropHeight;
    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final Paint mDimPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mDimPath = new Path();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;
    private boolean mNeedsFit = true;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDimPaint.setColor(Color.parseColor("#99000000"));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepCovered();
                invalidate();
                return true;
            }
        });
    }

    /** The picture to crop and the size (px) of the result. */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        mDrawable = drawable;
        mCropWidth = Math.max(1, cropWidth);
        mCropHeight = Math.max(1, cropHeight);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, Math.max(1, mDrawable.getIntrinsicWidth()), Math.max(1, mDrawable.getIntrinsicHeight()));
        }
        mNeedsFit = true;
        requestLayout();
        invalidate();
    }

    private void layoutFrame() {
        float availW = getWidth() * 0.9f;
        float availH = getHeight() * 0.9f;
        float scale = Math.min(1f, Math.min(availW / mCropWidth, availH / mCropHeight));
        float w = mCropWidth * scale;
        float h = mCropHeight * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        mFrame.set(left, top, left + w, top + h);
    }

    private void fitImage() {
        RectF bounds = new RectF(mDrawable.getBounds());
        float scale = Math.max(mFrame.width() / bounds.width(), mFrame.height() / bounds.height());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mFrame.centerX() - bounds.width() * scale / 2f,
                mFrame.centerY() - bounds.height() * scale / 2f);
    }

    /** Scales up and moves the picture so it never leaves part of the frame empty. */
    private void keepCovered() {
        if (mDrawable == null) {
            return;
        }
        RectF img = new RectF(mDrawable.getBounds());
        mMatrix.mapRect(img);
        float minScale = Math.max(mFrame.width() / img.width(), mFrame.height() / img.height());
        if (minScale > 1f) {
            mMatrix.postScale(minScale, minScale, mFrame.centerX(), mFrame.centerY());
            img.set(mDrawable.getBounds());
            mMatrix.mapRect(img);
        }
        float dx = 0;
        float dy = 0;
        if (img.left > mFrame.left) {
            dx = mFrame.left - img.left;
        } else if (img.right < mFrame.right) {
            dx = mFrame.right - img.right;
        }
        if (img.top > mFrame.top) {
            dy = mFrame.top - img.top;
        } else if (img.bottom < mFrame.bottom) {
            dy = mFrame.bottom - img.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mNeedsFit = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null || getWidth() == 0) {
            return;
        }
        if (mNeedsFit) {
            layoutFrame();
            fitImage();
            mNeedsFit = false;
        }
        int save = canvas.save();
        canvas.concat(mMatrix);
        mDrawable.draw(canvas);
        canvas.restoreToCount(save);
        mDimPath.reset();
        mDimPath.setFillType(Path.FillType.EVEN_ODD);
        mDimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mDimPath.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(mDimPath, mDimPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawable == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    if (mLastX >= 0) {
                        mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                        keepCovered();
                        invalidate();
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The framed part of the picture, cropWidth x cropHeight px; null before a picture is set. */
    public Bitmap getCropImage() {
        if (mDrawable == null) {
            return null;
        }
        if (mNeedsFit && getWidth() > 0) {
            layoutFrame();
            fitImage();
            mNeedsFit = false;
        }
        Bitmap out = Bitmap.createBitmap(mCropWidth, mCropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float scale = mCropWidth / Math.max(1f, mFrame.width());
        canvas.scale(scale, scale);
        canvas.translate(-mFrame.left, -mFrame.top);
        canvas.concat(mMatrix);
        mDrawable.draw(canvas);
        return out;
    }
}
