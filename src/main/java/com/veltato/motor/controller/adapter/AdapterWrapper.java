/*
 * Wraps another RecyclerView adapter and adds one footer row that shows load-more state. Positions
 * below the wrapped adapter's count go to it. In grid mode, invisible padding cells fill out the
 * last row so that the footer starts a row of its own. The footer holder is created once and
 * reused. setLoadItemState redraws it from the flags given to setLoadMoreView and setHintMsg, so
 * those should be set before it is called. Clicking the footer calls the OnMoreClickListener.
 */
package com.veltato.motor.controller.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltato.motor.R;

/**
 * 类    名：AdapterWrapper
 */

public class AdapterWrapper extends RecyclerView.Adapter {
    private boolean showLoadMoreView;
    private boolean hasMore;
    /**
     * View type reserved for the footer. The wrapped adapter's view types must not use this value,
     * or its rows would be taken for the footer.
     */
    private static final int ITEM_TYPE_LOAD = 1073741823;
    private boolean mShowLoadItem = true;
    public static final int ADAPTER_TYPE_LINEAR = 1;//线性
    public static final int ADAPTER_TYPE_GRID = ADAPTER_TYPE_LINEAR + 1;//网格
    private int mAdapterType = ADAPTER_TYPE_LINEAR;//适配器显示类型
    /**
     * Starts at 0. In grid mode with the footer shown, getItemCount takes a remainder by this
     * value, so it must be set to a positive number first.
     */
    private int mSpanCount;//列数 只在ADAPTER_TYPE_GRID模式下生效
    private RecyclerView.Adapter mAdapter;
    private WrapperHolder mWrapperHolder;//加载尾部视图holder
    private String mHintMsg;//提示信息
    private OnMoreClickListener mOnMoreClickListener;

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    public AdapterWrapper(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 设置列表模式
     *
     * @param adapterType
     */
    public void setAdapterType(int adapterType) {
        // Neither this setter nor setSpanCount notifies the list. The new layout only appears at
        // the next refresh.
        if (mAdapterType != adapterType) {
            mAdapterType = adapterType;
        }
    }

    /**
     * 设置网格布局列数 只在ADAPTER_TYPE_GRID模式下生效
     *
     * @param spanCount
     */
    public void setSpanCount(int spanCount) {
        if (spanCount != mSpanCount) {
            mSpanCount = spanCount;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD) {
            // One footer holder is kept, and every request for the footer type returns that same
            // instance, so setLoadItemState can reach it directly.
            if (mWrapperHolder == null) {
                mWrapperHolder = new WrapperHolder(View.inflate(parent.getContext(), R.layout.view_footer, null));
            }
            return mWrapperHolder;
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer binds nothing here. Its contents are driven by setLoadItemState.
        if (mShowLoadItem && position == getItemCount() - 1) {
            return;
        }
        // Positions at or past the wrapped count are grid padding cells. They are made INVISIBLE
        // so they keep their grid space without showing stale content.
        if (position < mAdapter.getItemCount()) {
            holder.itemView.setVisibility(View.VISIBLE);
            mAdapter.onBindViewHolder(holder, position);
        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (mAdapterType == ADAPTER_TYPE_LINEAR) {
            return mShowLoadItem ? mAdapter.getItemCount() + 1 : mAdapter.getItemCount();
        }
        if (!mShowLoadItem) {
            return mAdapter.getItemCount();
        }
        // Example: 7 items with 3 columns gives remainder 1, so the count is 7 + 1 + 2 = 10, with
        // positions 7 and 8 as padding and 9 as the footer. With 6 items the count is 7.
        int remainder = mAdapter.getItemCount() % mSpanCount;
        if (remainder == 0) {
            return mAdapter.getItemCount() + 1;
        } else {
            return mAdapter.getItemCount() + 1 + (mSpanCount - remainder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, after any padding.
        if (mShowLoadItem && position == getItemCount() - 1) {
            return ITEM_TYPE_LOAD;
        }
        return mAdapter.getItemViewType(position);
    }

    public void setLoadItemVisibility(boolean visibility) {
        if (mShowLoadItem != visibility) {
            mShowLoadItem = visibility;
            // Showing or hiding the footer changes the item count, so the whole list is refreshed.
            notifyDataSetChanged();
        }
    }

    public void setHintMsg(String hintMsg) {
        this.mHintMsg = hintMsg;
    }

    public void setLoadMoreView(boolean hasMore, boolean showLoadMoreView) {
        this.hasMore = hasMore;
        this.showLoadMoreView = showLoadMoreView;
    }

    public void setLoadItemState(boolean isLoading) {
        // Before the footer holder is first created, this call does nothing and its state is not
        // remembered.
        if (mWrapperHolder == null) {
            return;
        }
        if (isLoading) {
            mWrapperHolder.setLoadText("正在加载...");
            mWrapperHolder.setLoadPbVisibility(true);
            mWrapperHolder.setLoadViewVisibility(true);
        } else {
            if (TextUtils.isEmpty(mHintMsg)) {
                // The default hint is stored back into mHintMsg, so it stays until setHintMsg
                // replaces it.
                mHintMsg = "没有更多数据了";
            }
            // When more data exists, the pull-up prompt and the spinner show. Otherwise the hint
            // shows with no spinner. Whether the footer is visible at all follows
            // showLoadMoreView.
            mWrapperHolder.setLoadText(hasMore ? "上拉加载更多" : mHintMsg);
            mWrapperHolder.setLoadPbVisibility(hasMore);
            mWrapperHolder.setLoadViewVisibility(showLoadMoreView);
        }
    }

    class WrapperHolder extends RecyclerView.ViewHolder {
        TextView mLoadTv;
        ProgressBar mLoadPb;
        RelativeLayout mLoadCon;

        WrapperHolder(View itemView) {
            super(itemView);
            mLoadTv = itemView.findViewById(R.id.no_more_data);
            mLoadPb = itemView.findViewById(R.id.load_progress);
            mLoadCon = itemView.findViewById(R.id.load_more_data);
            // The listener field is read at click time, so a listener set after the holder exists
            // still receives clicks.
            mLoadCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnMoreClickListener) {
                        mOnMoreClickListener.onMoreClick();
                    }
                }
            });
        }

        void setLoadText(CharSequence text) {
            mLoadTv.setText(text);
        }

        void setLoadPbVisibility(boolean visibility) {
            mLoadPb.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }

        void setLoadViewVisibility(boolean visibility) {
            mLoadCon.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }
}
