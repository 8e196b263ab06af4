/*
 * Shows a drawn clear button in the right compound-drawable slot of an edit text while the field
 * is focused, enabled and non-empty, and empties the field when an up-touch lands on it.
 * updateClearIcon recomputes the button's visibility on every text change, on every focus change
 * and once at construction, and keeps the left, top and bottom drawables as they were. After every
 * change the text is passed on to the optional ClearEditTextListener.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text with a clear button at its right end, shown while it has focus and holds text; a tap
 * on it empties the field. Each text change is also reported to the ClearEditTextListener.
 */
public class ClearEditText extends AppCompatEditText {

    public interface ClearEditTextListener {
        void afterTextChanged4ClearEdit(Editable s);
    }

    private final Drawable mClearDrawable;
    private ClearEditTextListener mListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The button is 18 dp square, e.g. 36 px at density 2; bounds are set here because
        // setCompoundDrawables uses them as they are.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        mClearDrawable = new ClearDrawable();
        mClearDrawable.setBounds(0, 0, size, size);
        setCompoundDrawablePadding((int) (6 * getResources().getDisplayMetrics().density));
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.afterTextChanged4ClearEdit(s);
                }
            }
        });
        updateClearIcon();
    }

    public void setOnClearEditTextListener(ClearEditTextListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The field is still null while the superclass constructor runs, so any call arriving from
        // there does nothing.
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        // isEnabled is checked too, so a disabled field never shows the button.
        boolean show = hasFocus() && isEnabled() && getText() != null && getText().length() > 0;
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handled only while the button is actually showing, checked by identity in the right
        // slot.
        if (event.getAction() == MotionEvent.ACTION_UP && mClearDrawable != null && getCompoundDrawables()[2] == mClearDrawable) {
            int right = getWidth() - getPaddingRight();
            // Hit area runs from the button's left edge, widened by the drawable padding, to the
            // view's full width including right padding: width 300, padding 20, button 36 and
            // drawable padding 12 give x from 232 to 300.
            int left = right - mClearDrawable.getBounds().width() - getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                // Emptying the text runs the watcher, which hides the button and notifies the
                // listener; returning true keeps this up event from reaching the normal editing
                // handling.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** Grey disc with a white cross. */
    private static class ClearDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // Radius fits the smaller side; cross arms reach 0.4 r from the centre with stroke r /
            // 5, so a 36 px button has r 18, arms of 7.2 and a 3.6 px stroke.
            float r = Math.min(b.width(), b.height()) / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#C4C4C4"));
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(r / 5f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            float a = r * 0.4f;
            canvas.drawLine(cx - a, cy - a, cx + a, cy + a, mPaint);
            canvas.drawLine(cx + a, cy - a, cx - a, cy + a, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the corners outside the disc are left undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
