/*
 * Decorates another RecyclerView adapter by appending one footer row that shows loading or
 * end-of-list text. Positions below the wrapped count are delegated to the wrapped adapter. In
 * grid mode, blank padding cells fill the last row so the footer begins a new row. setLoadMoreView
 * and setHintMsg only store values, which setLoadItemState applies to the most recently created
 * footer holder; tapping the footer calls OnMoreClickListener.
 */
package com.veltato.motor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;

/**
 * 一个RecyclerView的装饰类，起作用：
 * 1.在列表尾部添加加载更多的item
 * 2.设置了当RecyclerView是GridLayout的时候补空item的操作
 */

public class AdapterWrapper extends RecyclerView.Adapter {
    /**
     * 当前RecyclerView使用的是GridLayoutManager
     */
    public static final int ADAPTER_TYPE_GRID = 2;
    /**
     * 当前RecyclerView使用的是LinearLayoutManager
     */
    public static final int ADAPTER_TYPE_LINEAR = 1;
    private RecyclerView.Adapter mAdapter;
    /**
     * 加载更多的item的位置类型
     */
    private static final int ITEM_TYPE_LOAD = Integer.MAX_VALUE / 2;
    private boolean mShowLoadItem = true;//是否显示加载更多的item
    private WrapperHolder mWrapperHolder;//加载更多的item的view持有者
    /**
     * 当前RecyclerView使用的是的LayoutManager类型
     */
    private int mAdapterType = ADAPTER_TYPE_LINEAR;
    /**
     * Must be set to a positive span before getItemCount runs in grid mode with the footer shown;
     * the default 0 would make the modulo throw ArithmeticException.
     */
    private int mSpanCount;

    public AdapterWrapper(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Neither setter notifies the RecyclerView, so a new type or span count is seen only at the
     * next layout or data change.
     */
    public void setAdapterType(int adapterType) {
        if (mAdapterType != adapterType) {
            mAdapterType = adapterType;
        }
    }

    public void setSpanCount(int spanCount) {
        if (spanCount != mSpanCount) {
            mSpanCount = spanCount;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD) {
            // RecyclerView may ask for a second footer holder while the first is still attached
            // (a change animation, a cached footer), so each call creates one; the newest is the
            // one setLoadItemState updates.
            //重新创建
            mWrapperHolder = new WrapperHolder(View.inflate(parent.getContext(), R.layout.view_footer, null));
            return mWrapperHolder;
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The footer has no data to bind; its text and visibility come only from setLoadItemState.
        if (mShowLoadItem && position == getItemCount() - 1) {
            return;
        }

        // Padding cells past the wrapped count are hidden. Visibility is reset to VISIBLE for real
        // rows because holders are recycled between the two cases.
        if (position >= mAdapter.getItemCount()) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (mAdapterType == ADAPTER_TYPE_LINEAR) {
            return mShowLoadItem ? mAdapter.getItemCount() + 1 : mAdapter.getItemCount();
        } else {
            if (!mShowLoadItem) {
                return mAdapter.getItemCount();
            }
            // Example with span 3: 6 items give 6 + 1 = 7. 7 items give 7 + 1 + (3 - 1) = 10,
            // meaning two blank cells and then the footer at position 9, the first cell of a new
            // row.
            if (mAdapter.getItemCount() % mSpanCount == 0) {
                return mAdapter.getItemCount() + 1;
            } else {
                return mAdapter.getItemCount() + 1 + (mSpanCount - mAdapter.getItemCount() % mSpanCount);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Padding positions still reach mAdapter.getItemViewType, so the wrapped adapter must
        // handle positions beyond its own item count.
        if (mShowLoadItem && position == getItemCount() - 1) {
            return ITEM_TYPE_LOAD;
        }
        return mAdapter.getItemViewType(position);
    }

    public void setLoadItemVisibility(boolean showLoadItem) {
        // Notifies only on a real change, since toggling the footer changes the item count.
        if (mShowLoadItem != showLoadItem) {
            mShowLoadItem = showLoadItem;
            notifyDataSetChanged();
        }
    }

    private String mHintMsg;

    /**
     * 设置没有更多数据情况下的提示语
     *
     * @param hintMsg
     */
    public void setHintMsg(String hintMsg) {
        mHintMsg = hintMsg;
    }


    private boolean hasMore;
    private boolean showLoadMoreView;

    /**
     * Stored only; they take effect on the next setLoadItemState(false).
     */
    public void setLoadMoreView(boolean hasMore, boolean showLoadMoreView) {
        this.hasMore = hasMore;
        this.showLoadMoreView = showLoadMoreView;
    }

    public void hideLoading() {
        mWrapperHolder.setLoadViewVisibility(false);
    }

    public void setLoadItemState(boolean showLoadMore) {
        // Does nothing until onCreateViewHolder has created a footer holder.
        if (mWrapperHolder == null) return;
        if (showLoadMore) {
            mWrapperHolder.setLoadText("正在加载...");
            mWrapperHolder.setLoadPbVisibility(true);
            mWrapperHolder.setLoadViewVisibility(true);
        } else {
            // With showLoadMore false, hasMore shows the pull-up prompt with the progress bar.
            // Otherwise it shows the hint, which defaults to the no-more-data text once and keeps
            // it, without the bar. The footer stays visible only if showLoadMoreView was set.
            if (TextUtils.isEmpty(mHintMsg)) mHintMsg = "没有更多数据了";
            mWrapperHolder.setLoadText(hasMore ? "上拉加载更多" : mHintMsg);
            mWrapperHolder.setLoadPbVisibility(hasMore);
            mWrapperHolder.setLoadViewVisibility(showLoadMoreView);
        }
    }

    private OnMoreClickListener mOnMoreClickListener;

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }

    public interface OnMoreClickListener {
        void onMoreClick();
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
            mLoadCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the footer exists is
                    // still used.
                    if (mOnMoreClickListener != null) {
                        mOnMoreClickListener.onMoreClick();
                    }
                }
            });
        }

        void setLoadText(CharSequence text) {
            mLoadTv.setText(text);
        }

        void setLoadPbVisibility(boolean isVisibility) {
            mLoadPb.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }

        void setLoadViewVisibility(boolean isVisibility) {
            mLoadCon.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

}
