/*
 * Shows one picture through three matrices: baseMatrix fits the drawable, centred, into the padded
 * view; suppMatrix holds the user's zoom and pan; drawMatrix is their product and goes to the
 * image view. A new drawable or a new view size rebuilds the base. Touches feed a scale detector
 * and a gesture detector, which change suppMatrix by scaling or translating it. Every change goes
 * through applyMatrix, which centres or clamps the picture before it is shown. Zoom is read from
 * suppMatrix alone, so a scale of 1 means the fitted size.
 */
package com.hyphenate.easeui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for looking at one picture: the picture starts fitted into the view, pinch and
 * double tap zoom it (1x to 3x), a drag pans it while zoomed, a single tap on the picture reports
 * the tapped point as fractions of the picture's width and height.
 */
public class EasePhotoView extends AppCompatImageView {

    public interface OnPhotoTapListener {
        /**
         * @param x horizontal position of the tap on the picture, 0..1
         * @param y vertical position of the tap on the picture, 0..1
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Upper bound of the zoom on top of the fitted size; the lower bound is 1, the fitted size
     * itself.
     */
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    private OnLongClickListener longClickListener;

    public EasePhotoView(Context context) {
        this(context, null);
    }

    public EasePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setImageMatrix only has an effect with the MATRIX scale type, and every placement here
        // goes through it.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags pan only while zoomed. The scroll distances run against the finger, so
                // they are negated to move the picture with it.
                if (getScale() > 1f) {
                    suppMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap goes back to the fitted size when zoomed, and otherwise zooms 2x
                // around the tapped point.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF r = getDisplayRect();
                    // Example: a display rect starting at x 100 and 400 wide, tapped at x 300,
                    // reports x = 0.5.
                    if (r != null && r.contains(e.getX(), e.getY())) {
                        photoTapListener.onPhotoTap(EasePhotoView.this,
                                (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(EasePhotoView.this);
                }
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        longClickListener = l;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) {
            // called from the super constructor, before the fields are set
            return;
        }
        // A new picture drops the old zoom and pan and is fitted again.
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, touches get the normal image view handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getScale() > 1f && getParent() != null) {
            // keep a pager from taking the drag while the picture is zoomed
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private float getScale() {
        // postScale always gets equal x and y factors, and translations leave the scale entry
        // alone, so MSCALE_X is the current zoom.
        float[] v = new float[9];
        suppMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float fx, float fy) {
        // Clamps the zoom to 1..3: at scale 2.5 a factor of 1.5 would reach 3.75, so the factor
        // becomes 3 / 2.5 = 1.2; at scale 1 a pinch of 0.8 becomes a factor of 1.
        float target = getScale() * factor;
        if (target < 1f) {
            factor = 1f / getScale();
        } else if (target > MAX_SCALE) {
            factor = MAX_SCALE / getScale();
        }
        suppMatrix.postScale(factor, factor, fx, fy);
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's own bounds through drawMatrix into the shared rect, which the next
        // call overwrites.
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // Before layout, or for a drawable with no intrinsic size, the base stays the identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        // keep the picture covering the view while zoomed: no empty gap on a side it overflows
        RectF r = getDisplayRect();
        if (r != null) {
            int vw = getWidth();
            int vh = getHeight();
            float dx = 0;
            float dy = 0;
            // Example: in a view 1080 wide, a picture shown 540 wide at left 0 gets dx = 270,
            // which centres it; one shown 2160 wide at left 50 gets dx = -50, which aligns its
            // left edge.
            if (r.width() <= vw) {
                dx = (vw - r.width()) / 2 - r.left;
            } else if (r.left > 0) {
                dx = -r.left;
            } else if (r.right < vw) {
                dx = vw - r.right;
            }
            if (r.height() <= vh) {
                dy = (vh - r.height()) / 2 - r.top;
            } else if (r.top > 0) {
                dy = -r.top;
            } else if (r.bottom < vh) {
                dy = vh - r.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The correction is written into suppMatrix, so the next pan starts from the
                // clamped position; drawMatrix is then rebuilt from it.
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(suppMatrix);
            }
        }
        setImageMatrix(drawMatrix);
    }
}
