/*
 * Seek bar that, while the indicator flag is set, draws a rounded bubble with an arrow and the
 * indicator text above the thumb, after the normal bar has been drawn. The constructor enlarges
 * the top padding so the bubble fits inside the view, and onDraw places the bubble from the
 * thumb's bounds, clamped to the view. showIndicator and hideIndicator only flip the flag and
 * redraw.
 */
package com.veltato.motor.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar with a bubble above the thumb showing the current value while the indicator is on
 * (showIndicator / hideIndicator). The space for the bubble is added above the bar.
 */
public class BubbleSeekBar extends AppCompatSeekBar {

    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBubble = new RectF();
    private final Path mArrow = new Path();
    private final Rect mTextBounds = new Rect();
    private final float mBubbleHeight;
    private final float mArrowHeight;
    private boolean mShowIndicator;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBubbleHeight = 24 * density;
        mArrowHeight = 5 * density;
        mBubblePaint.setColor(Color.parseColor("#2A69F6"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Top padding grows by bubble plus arrow plus a 2 dp gap: at density 2 that is 48 + 10 + 4
        // = 62 px.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (mBubbleHeight + mArrowHeight + 2 * density),
                getPaddingRight(), getPaddingBottom());
    }

    public void showIndicator() {
        mShowIndicator = true;
        invalidate();
    }

    public void hideIndicator() {
        mShowIndicator = false;
        invalidate();
    }

    /** The text in the bubble; the progress by default. */
    protected String indicatorText() {
        return String.valueOf(getProgress());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowIndicator || getThumb() == null) {
            return;
        }
        Rect thumb = getThumb().getBounds();
        // Thumb bounds are relative to the track, which the seek bar draws shifted by paddingLeft
        // minus thumbOffset; adding the same shift gives the thumb centre in view coordinates.
        float cx = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        String text = indicatorText();
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        // Half width is the text's half width plus a third of the bubble height, but never below
        // 0.75 bubble heights, so short values still get a pill 1.5 heights wide.
        float halfW = Math.max(mBubbleHeight * 0.75f, mTextBounds.width() / 2f + mBubbleHeight / 3f);
        // Keeps the bubble inside the view near either end, while the arrow below still points at
        // the thumb centre.
        float left = Math.max(0, Math.min(getWidth() - 2 * halfW, cx - halfW));
        // Same offset the constructor added to the padding, so the bubble sits in that reserved
        // strip.
        float top = getPaddingTop() - mBubbleHeight - mArrowHeight - 2 * getResources().getDisplayMetrics().density;
        top = Math.max(0, top);
        mBubble.set(left, top, left + 2 * halfW, top + mBubbleHeight);
        canvas.drawRoundRect(mBubble, mBubbleHeight / 2f, mBubbleHeight / 2f, mBubblePaint);
        mArrow.reset();
        // The triangle starts one pixel inside the bubble's bottom so no seam shows; it is two
        // arrow heights wide and its tip is one arrow height below.
        mArrow.moveTo(cx - mArrowHeight, mBubble.bottom - 1);
        mArrow.lineTo(cx + mArrowHeight, mBubble.bottom - 1);
        mArrow.lineTo(cx, mBubble.bottom + mArrowHeight);
        mArrow.close();
        canvas.drawPath(mArrow, mBubblePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically in
        // the bubble.
        canvas.drawText(text, mBubble.centerX(), mBubble.centerY() - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
