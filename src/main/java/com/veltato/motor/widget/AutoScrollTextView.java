/*
 * Rolls a single line through a list of strings, showing the next one every INTERVAL milliseconds
 * with a slide-up animation, and reports taps with the index on show. setList copies the strings,
 * shows the first without animation and halts any rolling, so startScroll must be called
 * afterwards to begin. The Runnable mNext reposts itself on the main-looper handler while
 * mScrolling is set. The attach and detach hooks drop and repost it, so a detached view has
 * nothing pending but resumes when reattached.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text that rolls upward through a list of strings (the hot search words), one every
 * three seconds after startScroll. A tap reports the position of the string on show.
 */
public class AutoScrollTextView extends TextSwitcher {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Milliseconds between steps, and also the delay before the first step after startScroll or
     * reattachment.
     */
    private static final long INTERVAL = 3000;

    private final List<String> mList = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mIndex;
    private boolean mScrolling;
    private OnItemClickListener mClickListener;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Ends the chain without reposting when rolling was halted or there is nothing to roll
            // to, so a single string stays put.
            if (!mScrolling || mList.size() < 2) {
                return;
            }
            // Wraps around: with three strings the index runs 0, 1, 2, 0.
            mIndex = (mIndex + 1) % mList.size();
            setText(mList.get(mIndex));
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both children the switcher alternates between are made here, so each gets the same
        // single-line, ellipsized grey style.
        setFactory(() -> {
            TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return textView;
        });
        // New text enters from one full height below and old text leaves to one full height above,
        // both over 400 ms, giving the upward roll.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(400);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(400);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // An empty list still reports position 0, so the listener has to check bounds
                    // itself.
                    mClickListener.onItemClick(mList.isEmpty() ? 0 : mIndex);
                }
            }
        });
    }

    public void setList(List<String> list) {
        // Replacing the list halts rolling; callers restart it with startScroll.
        stopScroll();
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mIndex = 0;
        if (!mList.isEmpty()) {
            // setCurrentText swaps without the animations, so the first string appears at once.
            setCurrentText(mList.get(0));
        }
    }

    public void startScroll() {
        // Clearing any pending step first keeps repeated calls from stacking several chains, which
        // would make the roll run faster.
        stopScroll();
        mScrolling = true;
        mHandler.postDelayed(mNext, INTERVAL);
    }

    private void stopScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mNext);
    }

    public void setClickLisener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mScrolling is left as it is so onAttachedToWindow can resume the roll.
        mHandler.removeCallbacks(mNext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            // Removing before posting keeps exactly one step pending.
            mHandler.removeCallbacks(mNext);
            mHandler.postDelayed(mNext, INTERVAL);
        }
    }
}
