package com.veltato.motor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The user centre's coordinator: an app bar (header and tab strip) over the paged content, laid
 * out by the children's behaviours as in any CoordinatorLayout.
 */
public class CoordinatorTabLayout extends CoordinatorLayout {

    public CoordinatorTabLayout(Context context) {
        super(context);
    }

    public CoordinatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
