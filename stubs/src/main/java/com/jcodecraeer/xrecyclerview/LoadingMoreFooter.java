// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview): the load-more footer.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    /**
     * Stored only: this footer shows text alone, while the library's footer also animates a
     * progress indicator in this style.
     */
    int progressStyle;
    private final TextView text;
    private String loadingText = "正在加载...";
    private String noMoreText = "没有更多了";
    private int state = STATE_COMPLETE;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        text = new TextView(context);
        addView(text);
    }

    void setTexts(String loading, String noMore) {
        loadingText = loading;
        noMoreText = noMore;
        setState(state);
    }

    void setState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_LOADING:
                text.setText(loadingText);
                setVisibility(VISIBLE);
                break;
            case STATE_NOMORE:
                text.setText(noMoreText);
                setVisibility(VISIBLE);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}
