/*
 * Reserves a gap below each item in getItemOffsets and paints that gap in onDraw, skipping the
 * adapter's last item. Both methods use isLast, so the reserved space and the drawn line match.
 * The line spans the list's width inside its left and right padding.
 */
package com.veltato.motor.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Line under every row of a vertical list except the last: thin grey (1px) by default, or of the
 * given height (px) and colour.
 */
public class MotorDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public MotorDividerDecoration(Context context) {
        this(context, 1, Color.parseColor("#EEEEEE"));
    }

    public MotorDividerDecoration(Context context, int height, int color) {
        // The height is in pixels and is used unchanged for both the gap and the line.
        mHeight = height;
        mPaint.setColor(color);
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Views with no adapter position, such as items being removed, count as last, as does
        // every view when there is no adapter, so they get no gap or line.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin and follows its translationY, so the line
            // moves with a row while it animates.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
