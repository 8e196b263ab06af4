/*
 * Draws an on/off toggle whose state is one flag: a tap goes through the view's own click
 * listener, flips the flag, redraws and then tells the listener, while openSwitch and closeSwitch
 * only set the flag and redraw. Drawing fits a 51:31 track into the padded area and puts the round
 * thumb at the end that matches the state.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off toggle drawn as a rounded track with a round thumb. A tap flips it and tells the
 * listener; openSwitch / closeSwitch set the state from code without telling the listener.
 */
public class EaseSwitchButton extends View implements View.OnClickListener {

    public interface OnSwitchButtonChangeListener {
        void onChange(boolean isOpen);
    }

    private static final int COLOR_OPEN = Color.parseColor("#4CD964");
    private static final int COLOR_CLOSE = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean open;
    private OnSwitchButtonChangeListener listener;

    public EaseSwitchButton(Context context) {
        this(context, null);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own click listener, so setting another click listener from outside
        // replaces the toggling.
        setOnClickListener(this);
    }

    public void setOnSwitchButtonChangeListener(OnSwitchButtonChangeListener listener) {
        this.listener = listener;
    }

    public boolean isSwitchOpen() {
        return open;
    }

    public void openSwitch() {
        open = true;
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The flag flips before the listener runs, so the listener gets the new state: going from
        // off to on passes true.
        open = !open;
        invalidate();
        if (listener != null) {
            listener.onChange(open);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 51 x 31 dp; resolveSize lets an exact or smaller size from the parent win, so
        // density 2 gives 102 x 62 px when the parent allows it.
        int w = resolveSize((int) (51 * density), widthMeasureSpec);
        int h = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // the toggle keeps its shape in a wider view and sits at its end
        float trackWidth = Math.min(w, h * 51f / 31f);
        // Example: a padded area of 200 x 62 gives a track width of min(200, 62 * 51 / 31 = 102) =
        // 102, and the track starts 98 px in, flush with the right padding.
        float left = getPaddingLeft() + (w - trackWidth);
        w = trackWidth;
        float top = getPaddingTop();
        float radius = h / 2f;
        track.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(open ? COLOR_OPEN : COLOR_CLOSE);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The thumb is inset by h / 16 but at least 1 px: with h = 62 the inset is 3.875 and the
        // thumb radius is 27.125, inside a track radius of 31.
        float inset = Math.max(1f, h / 16f);
        float thumbRadius = radius - inset;
        // The thumb centre sits one track radius in from the left end when off and from the right
        // end when on.
        float cx = open ? left + w - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
