/*
 * A GridView that, when its height is wrap_content, measures every row, so it reports its full
 * content height instead of a single row.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewWrapContent extends GridView {
    public GridViewWrapContent(Context context) {
        super(context);
    }

    public GridViewWrapContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWrapContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 重新计算控件的宽高（填充 MeasureSpec.AT_MOST）
         * */
        int heightSpec;
        // Heights given in the layout, or match_parent, pass through unchanged.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT)
        {
            // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits;
            // Integer.MAX_VALUE >> 2 is 536870911, the largest value that does.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        } else
        {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
