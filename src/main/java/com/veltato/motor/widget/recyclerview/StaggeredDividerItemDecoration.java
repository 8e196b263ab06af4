/*
 * Item decoration that gives each staggered-grid cell left and right insets sharing the spacing
 * evenly over the columns, a bottom gap under every cell, and a top gap only for cells in the
 * first row. The column comes from the staggered layout params, or from position modulo spanCount
 * otherwise; full-span cells get no insets.
 */
package com.veltato.motor.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps for a staggered grid of spanCount columns: spacing (px) between columns, between rows
 * and at both outer edges. Full-span rows (headers) get no gap.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;

    public StaggeredDividerItemDecoration(Context context, int spanCount, int spacing) {
        // At least one column, so the divisions below never divide by zero.
        mSpanCount = Math.max(1, spanCount);
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int column;
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
            if (lp.isFullSpan()) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            column = lp.getSpanIndex();
        } else {
            int position = parent.getChildAdapterPosition(view);
            // Without staggered params a view with no adapter position counts as column 0.
            column = position < 0 ? 0 : position % mSpanCount;
        }
        // every column gets the same width: spacing * (spanCount + 1) split over the columns
        outRect.left = mSpacing - column * mSpacing / mSpanCount;
        // With 3 columns and spacing 30: column 0 gets left 30 and right 10, column 1 left 20 and
        // right 20, column 2 left 10 and right 30; each cell loses 40 and neighbours meet at 30.
        outRect.right = (column + 1) * mSpacing / mSpanCount;
        outRect.top = 0;
        outRect.bottom = mSpacing;
        int position = parent.getChildAdapterPosition(view);
        int fullSpanBefore = 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Counts full-span cells before this position to find its row, stopping once spanCount
        // ordinary cells have passed; positions whose view is not currently laid out are not
        // counted.
        for (int i = 0; lm != null && i < position && i - fullSpanBefore < mSpanCount; i++) {
            View before = lm.findViewByPosition(i);
            if (before != null && before.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                    && ((StaggeredGridLayoutManager.LayoutParams) before.getLayoutParams()).isFullSpan()) {
                fullSpanBefore++;
            }
        }
        // With 2 columns and a full-span header at position 0, positions 1 and 2 give 0 and 1,
        // below 2, and get the top gap, while position 3 gives 2.
        if (position >= 0 && position - fullSpanBefore < mSpanCount) {
            outRect.top = mSpacing;
        }
    }
}
