// Stand-in for the StateView library (com.github.nukc.stateview), which is not served: a view put over a
// content view that shows its empty, retry or loading state, or lets the content show.
package com.github.nukc.stateview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class StateView extends FrameLayout {

    public static final int EMPTY = 0;
    public static final int RETRY = 1;
    public static final int LOADING = 2;

    public interface OnInflateListener {
        void onInflate(int viewType, @NonNull View view);
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private final View content;
    private final View[] stateViews = new View[3];
    private OnInflateListener onInflateListener;
    private OnRetryClickListener onRetryClickListener;

    private StateView(Context context, View content) {
        super(context);
        this.content = content;
        setVisibility(GONE);
    }

    /** Puts a StateView over the given view, in its parent (wrapping the view in a frame when needed). */
    public static StateView inject(@NonNull View view) {
        StateView stateView = new StateView(view.getContext(), view);
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parent instanceof FrameLayout) {
            parent.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (parent != null) {
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            FrameLayout frame = new FrameLayout(view.getContext());
            frame.setId(View.generateViewId());
            frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
        }
        return stateView;
    }

    public void setOnInflateListener(OnInflateListener listener) {
        onInflateListener = listener;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showContent() {
        setVisibility(GONE);
        content.setVisibility(VISIBLE);
    }

    public View showEmpty() {
        return show(EMPTY);
    }

    public View showRetry() {
        return show(RETRY);
    }

    public View showLoading() {
        return show(LOADING);
    }

    private View show(int type) {
        if (stateViews[type] == null) {
            stateViews[type] = create(type);
            addView(stateViews[type], new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (onInflateListener != null) {
                onInflateListener.onInflate(type, stateViews[type]);
            }
        }
        for (int i = 0; i < stateViews.length; i++) {
            if (stateViews[i] != null) {
                stateViews[i].setVisibility(i == type ? VISIBLE : GONE);
            }
        }
        content.setVisibility(type == LOADING ? VISIBLE : INVISIBLE);
        setVisibility(VISIBLE);
        return stateViews[type];
    }

    /**
     * This stub builds a plain frame holding a spinner or a fixed text, while the library's
     * StateView inflates layout resources that the app can replace.
     */
    private View create(int type) {
        FrameLayout frame = new FrameLayout(getContext());
        View inner;
        if (type == LOADING) {
            inner = new ProgressBar(getContext());
        } else {
            TextView text = new TextView(getContext());
            text.setText(type == EMPTY ? "暂无数据" : "加载失败，点击重试");
            inner = text;
        }
        frame.addView(inner, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (type == RETRY) {
            frame.setOnClickListener(v -> {
                if (onRetryClickListener != null) {
                    showLoading();
                    onRetryClickListener.onRetryClick();
                }
            });
        }
        return frame;
    }
}
