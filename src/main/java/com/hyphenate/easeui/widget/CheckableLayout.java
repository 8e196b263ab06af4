/*
 * A RelativeLayout that keeps a checked flag and shows it in two ways. A check-mark ImageView
 * child, added hidden at construction, is visible only while checked. The android state_checked
 * state is also merged into the layout's drawable state, so state-list backgrounds follow the
 * flag. toggle goes through setChecked, which ends with refreshDrawableState.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hyphenate.easeui.R;

public class CheckableLayout extends RelativeLayout implements Checkable {

    private boolean mChecked;
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private ImageView mCheckImageView;

    /**
     * Only the XML-inflation constructor exists. The check image is created here, before any
     * setChecked call, because setChecked reads its layout params.
     */
    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageView();
    }

    public void setChecked(boolean isChecked) {
        mChecked = isChecked;
        RelativeLayout.LayoutParams lp = (LayoutParams) mCheckImageView.getLayoutParams();
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(ALIGN_PARENT_RIGHT);
        // The margin is in pixels, and the alignment rules are applied again on every call.
        lp.rightMargin = 15;
        mCheckImageView.setVisibility(mChecked ? VISIBLE : GONE);
        refreshDrawableState();
    }

    private void initImageView() {
        mCheckImageView = new ImageView(getContext());
        mCheckImageView.setImageResource(R.drawable.ease_select_default);
        mCheckImageView.setVisibility(GONE);
        addView(mCheckImageView);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
