/*
 * Stacks a content TextView above a toggle TextView, folding the content to COLLAPSED_LINES and
 * showing the toggle only when the text runs longer. Fold state lives in a sparse map keyed by the
 * current position and defaults to folded, so rebinding a recycled view to another position reads
 * that position's state. Every text set and every toggle tap goes through applyState. applyState
 * unfolds fully, waits for layout by posting, then counts lines and folds again if needed.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text folded to five lines with a "全文" link under it that unfolds it ("收起" folds it again).
 * In a list the unfolded state is kept per item position, so recycled rows show it right.
 * setTextAndRecommend puts a "推荐" tag before the text of a pinned entry.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 5;

    private final TextView mContent;
    private final TextView mToggle;
    private final SparseBooleanArray mExpanded = new SparseBooleanArray();
    /**
     * Stays -1 until a position is given; setText(String) also uses -1, so all such texts share
     * one state.
     */
    private int mPosition = -1;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContent.setTextColor(Color.parseColor("#333333"));
        mContent.setLineSpacing(0, 1.2f);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mToggle.setTextColor(Color.parseColor("#2A69F6"));
        mToggle.setPadding(0, (int) (4 * getResources().getDisplayMetrics().density), 0, 0);
        mToggle.setVisibility(GONE);
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean expanded = !isExpanded();
                // Stored under the current position so the flip survives rebinding.
                mExpanded.put(mPosition, expanded);
                applyState(true);
            }
        });
    }

    public void setText(String text) {
        setText(text, -1);
    }

    /** Shows text for the list item at position (its fold state is remembered per position). */
    public void setText(String text, int position) {
        mPosition = position;
        mContent.setText(text == null ? "" : text);
        applyState(false);
    }

    /** Like setText, with a "推荐" tag in front when top is 1. */
    public void setTextAndRecommend(String text, int top, int position) {
        if (top != 1) {
            setText(text, position);
            return;
        }
        mPosition = position;
        // The span covers only the two tag characters; the space appended after them keeps the tag
        // apart from the text.
        SpannableStringBuilder builder = new SpannableStringBuilder("推荐");
        builder.setSpan(new TagSpan(), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(' ').append(text == null ? "" : text);
        mContent.setText(builder);
        applyState(false);
    }

    private boolean isExpanded() {
        return mExpanded.get(mPosition, false);
    }

    private void applyState(boolean fromToggle) {
        final boolean expanded = isExpanded();
        // Lines are unlimited first so getLineCount reports the full count rather than one capped
        // by an earlier fold.
        mContent.setMaxLines(Integer.MAX_VALUE);
        mToggle.setVisibility(GONE);
        // Posted so the count is read after the new text is laid out; the expanded flag is
        // captured now, and a later tap posts its own run.
        mContent.post(new Runnable() {
            @Override
            public void run() {
                int lines = mContent.getLineCount();
                // Text of five lines or fewer never shows the toggle, whatever state is stored.
                if (lines > COLLAPSED_LINES) {
                    mToggle.setVisibility(VISIBLE);
                    mToggle.setText(expanded ? "收起" : "全文");
                    mContent.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                } else {
                    mToggle.setVisibility(GONE);
                }
            }
        });
    }

    /** Rounded orange tag drawn around its text. */
    private static class TagSpan extends ReplacementSpan {
        private final RectF mRect = new RectF();

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            float size = paint.getTextSize();
            // Width reserved on the line is the text at 0.8 size plus 0.6 of the size: size 40 and
            // tag text 80 px wide give 64 + 24 = 88 px, while the drawn box is about 64 + 20 = 84
            // px, leaving a small gap.
            return (int) (paint.measureText(text, start, end) * 0.8f + size * 0.6f);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            // The paint is shared with the rest of the line, so its size, colour and style are
            // saved here and restored at the end.
            float oldSize = paint.getTextSize();
            int oldColor = paint.getColor();
            Paint.Style oldStyle = paint.getStyle();
            float small = oldSize * 0.8f;
            paint.setTextSize(small);
            float textWidth = paint.measureText(text, start, end);
            float padH = oldSize * 0.25f;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            float centerY = (top + bottom) / 2f;
            // The box is centred between the line's top and bottom and is as tall as the smaller
            // text's ascent-to-descent height.
            mRect.set(x, centerY - textHeight / 2f, x + textWidth + 2 * padH, centerY + textHeight / 2f);
            paint.setColor(Color.parseColor("#FF6A00"));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(mRect, textHeight / 4f, textHeight / 4f, paint);
            paint.setColor(Color.WHITE);
            // Baseline set so the midpoint of the glyphs' ascent and descent sits on centerY.
            canvas.drawText(text, start, end, x + padH, centerY - (fm.ascent + fm.descent) / 2f, paint);
            paint.setTextSize(oldSize);
            paint.setColor(oldColor);
            paint.setStyle(oldStyle);
        }
    }
}
