/*
 * Builds the header row of the indexable brand list in code as a nested RecyclerView with a
 * four-column grid. setData copies the brands into mHotBrands. The inner HotBrandAdapter reads
 * that same list for its count and cell text, so new data reaches the grid only through
 * notifyDataSetChanged or a fresh bind. A tapped cell is forwarded to the OnItemClickListener set
 * with setItemClick.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.BrandInfo;
import com.veltato.motor.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;

/**
 * Header of the indexed brand list: one row (the single placeholder item) holding the hot brands
 * in a four-column grid. A tap reports the brand's position in the list given to setData.
 */
public class BrandHeaderAdapter extends IndexableHeaderAdapter<String> {

    /**
     * The header's only view type, returned by getItemViewType for its single row.
     */
    private static final int TYPE_HOT_BRAND = 1;

    private final Context mContext;
    /**
     * The adapter owns this copy. setData replaces its contents rather than the reference, so
     * later edits to the caller's list never reach the grid.
     */
    private final List<BrandInfo> mHotBrands = new ArrayList<>();
    /**
     * May stay null, and taps are then ignored.
     */
    private OnItemClickListener mItemClick;
    /**
     * A new instance is made on each bind of the header row and kept here so notifyDataSetChanged
     * can reach the grid now on screen.
     */
    private HotBrandAdapter mGridAdapter;

    public BrandHeaderAdapter(String index, String indexTitle, List<String> datas, Context context) {
        super(index, indexTitle, datas);
        this.mContext = context;
    }

    public void setItemClick(OnItemClickListener itemClick) {
        this.mItemClick = itemClick;
    }

    /**
     * A null list empties the header. For example, setData(null) leaves mHotBrands at size 0, so
     * the grid shows no cells after the next notify.
     */
    public void setData(List<BrandInfo> hotBrands) {
        mHotBrands.clear();
        if (hotBrands != null) {
            mHotBrands.addAll(hotBrands);
        }
    }

    /** Shows the hot brands given to setData in the header row. */
    public void notifyDataSetChanged() {
        // Before the first bind there is no grid adapter, so this does nothing; the first bind
        // then shows mHotBrands as they stand.
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType() {
        return TYPE_HOT_BRAND;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // The whole header content is one RecyclerView made in code, with no layout file inflated.
        RecyclerView grid = new RecyclerView(mContext);
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = DisplayUtils.dip2px(mContext, 10f);
        grid.setPadding(pad, pad, pad, pad);
        grid.setBackgroundColor(Color.WHITE);
        // Four columns: eight hot brands fill two rows, and a ninth starts a third row with one
        // cell.
        grid.setLayoutManager(new GridLayoutManager(mContext, 4));
        // With nested scrolling off, the inner grid does not take scroll gestures from the outer
        // indexed list.
        grid.setNestedScrollingEnabled(false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough when
        // nothing else is held.
        return new RecyclerView.ViewHolder(grid) {
        };
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, String entity) {
        // The entity string is not used; each bind sets a fresh adapter on the grid, and it reads
        // mHotBrands.
        mGridAdapter = new HotBrandAdapter();
        ((RecyclerView) holder.itemView).setAdapter(mGridAdapter);
    }

    /**
     * Non-static so it can read mHotBrands, mContext and mItemClick of the enclosing adapter.
     */
    private class HotBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(mContext);
            int pad = DisplayUtils.dip2px(mContext, 8f);
            textView.setPadding(pad, pad, pad, pad);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mHotBrands.get(position).getBrand());
            // The position is read at tap time, not captured at bind. NO_POSITION means the cell
            // is not laid out in the adapter at that moment, and the tap is then dropped.
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (mItemClick != null && pos != RecyclerView.NO_POSITION) {
                    mItemClick.onItemClick(pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The cell count follows mHotBrands directly, so it changes as soon as setData runs.
            return mHotBrands.size();
        }
    }
}
