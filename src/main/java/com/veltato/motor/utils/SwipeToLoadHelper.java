package com.veltato.motor.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.adapter.AdapterWrapper;

/**
 * Load-more for a list: when the user scrolls to the footer of the {@link AdapterWrapper}, the
 * footer shows "loading" and the listener is asked for the next page; the caller ends it with
 * {@link #setLoadMoreFinish()}.
 */
public class SwipeToLoadHelper extends RecyclerView.OnScrollListener {

    public interface LoadMoreListener {
        void onLoad();
    }

    private final RecyclerView mRecyclerView;
    private final AdapterWrapper mAdapterWrapper;
    private LoadMoreListener mListener;
    private boolean mLoading;

    public SwipeToLoadHelper(RecyclerView recyclerView, AdapterWrapper adapterWrapper) {
        mRecyclerView = recyclerView;
        mAdapterWrapper = adapterWrapper;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            mAdapterWrapper.setAdapterType(AdapterWrapper.ADAPTER_TYPE_GRID);
            mAdapterWrapper.setSpanCount(((GridLayoutManager) lm).getSpanCount());
        } else {
            mAdapterWrapper.setAdapterType(AdapterWrapper.ADAPTER_TYPE_LINEAR);
        }
        mRecyclerView.addOnScrollListener(this);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mListener = listener;
    }

    /** The page has arrived (or failed): the footer leaves the loading state. */
    public void setLoadMoreFinish() {
        mLoading = false;
        mAdapterWrapper.setLoadItemState(false);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || mLoading || mListener == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last != RecyclerView.NO_POSITION && last >= mAdapterWrapper.getItemCount() - 1) {
            mLoading = true;
            mAdapterWrapper.setLoadItemState(true);
            mListener.onLoad();
        }
    }
}
