package com.veltato.motor.widget.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;

/**
 * Adds a load-more footer (the view given to setLoadMoreView, e.g. view_footer) after the inner
 * adapter's rows. When the footer scrolls into view below a non-empty list, onLoadMoreRequested
 * runs once; the next data change allows another request. stopLoadMore shows the given text in
 * the footer (no_more_data) instead of the spinner (load_progress) and stops further requests
 * until the list is emptied or shrinks (a reload).
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnFootViewClickListener {
        void onFootViewClick();
    }

    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoading;
    private boolean mNoMore;
    private int mNoMoreText;
    private int mLastInnerCount;

    @SuppressWarnings("unchecked")
    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
        // Every change of this wrapper's data ends a pending request; an emptied or shrunk list
        // (a reload) allows loading more again.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mLoading = false;
                int count = mInnerAdapter.getItemCount();
                if (count == 0 || count < mLastInnerCount) {
                    mNoMore = false;
                }
                mLastInnerCount = count;
            }
        });
    }

    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** No more pages: the footer shows the text (a string resource) and stops asking. */
    public void stopLoadMore(int textRes) {
        mNoMore = true;
        mLoading = false;
        mNoMoreText = textRes;
        if (mLoadMoreView != null) {
            updateFooter();
        }
    }

    private boolean hasFooter() {
        return mLoadMoreView != null;
    }

    private boolean isFooter(int position) {
        return hasFooter() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            if (mLoadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mLoadMoreView.getParent()).removeView(mLoadMoreView);
            }
            mLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(mLoadMoreView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position);
            return;
        }
        updateFooter();
        if (!mNoMore && !mLoading && mOnLoadMoreListener != null && mInnerAdapter.getItemCount() > 0) {
            mLoading = true;
            // not during layout: the listener may change the data right away
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        }
    }

    private void updateFooter() {
        View progress = mLoadMoreView.findViewById(R.id.load_progress);
        View text = mLoadMoreView.findViewById(R.id.no_more_data);
        boolean showText = mNoMore && mNoMoreText != 0;
        if (progress != null) {
            progress.setVisibility(mNoMore || mInnerAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
        if (text instanceof TextView) {
            if (showText) {
                ((TextView) text).setText(mNoMoreText);
            }
            text.setVisibility(showText ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }
}
