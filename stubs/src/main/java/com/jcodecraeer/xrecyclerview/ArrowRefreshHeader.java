// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview): the pull-to-refresh header.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArrowRefreshHeader extends LinearLayout {

    /**
     * This stub has no release-to-refresh state (1), which the XRecyclerView library defines
     * between normal and refreshing.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    int state = STATE_NORMAL;
    int progressStyle;
    private final ImageView arrow;
    private final TextView status;
    private final TextView time;
    private long lastRefresh;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        arrow = new ImageView(context);
        status = new TextView(context);
        time = new TextView(context);
        time.setVisibility(GONE);
        addView(arrow);
        addView(status);
        addView(time);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setVisibleHeight(0);
    }

    void setArrowImageResource(int resId) {
        arrow.setImageResource(resId);
    }

    public void setRefreshTimeVisible(boolean visible) {
        time.setVisibility(visible ? VISIBLE : GONE);
    }

    void setState(int newState) {
        state = newState;
        status.setText(newState == STATE_REFRESHING ? "正在刷新..." : newState == STATE_DONE ? "刷新完成" : "下拉刷新");
        if (newState == STATE_REFRESHING) {
            setVisibleHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The header is hidden and reset to normal at once, with no delay or scroll animation as in
     * the library.
     */
    void refreshComplete() {
        lastRefresh = System.currentTimeMillis();
        time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(lastRefresh)));
        setState(STATE_DONE);
        setVisibleHeight(0);
        state = STATE_NORMAL;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = height;
        setLayoutParams(lp);
    }
}
