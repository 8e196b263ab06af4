/*
 * Shows a list of IntegralEntity records in a RecyclerView, with an optional header view supplied
 * by the caller placed before them. Whether a header exists is fixed in the constructor by whether
 * the header view is null. That flag shifts every adapter position by one: getItemCount adds one
 * row, getItemViewType gives position 0 the title type, and onBindViewHolder subtracts one before
 * reading the data list. Row holders look up their child views once when created, while the header
 * holder skips the lookups and is never bound.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.IntegralEntity;
import com.veltato.motor.utils.LogUtil;

import java.util.List;

public class IntegralAdapter extends RecyclerView.Adapter<IntegralAdapter.ViewHolder> {
    private Context mContext;
    private List<IntegralEntity> mDatas;
    //头部View
    private View mHeaderView;
    //是否显示头部
    private boolean isShowHeaderView;
    /**
     * The title type is 0, so the holder's viewType > 0 test picks out data rows and leaves the
     * header alone.
     */
    private final int VIEW_TYPE_TITLE = 0;
    private final int VIEW_TYPE_INTEGRAL = 1;
    private TextView mCurrentTextView;

    private RecyclerView mCurrentRecyclerView;

    private LinearLayout mCurrentCommentArea;

    public IntegralAdapter(Context mContext, List<IntegralEntity> mDatas, View mHeaderView) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mHeaderView = mHeaderView;
        // The flag is set only here, so a null header gives a plain list whose positions equal
        // data indexes.
        if (mHeaderView == null) {
            isShowHeaderView = false;
        } else {
            isShowHeaderView = true;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                itemView = mHeaderView;
                break;
            case VIEW_TYPE_INTEGRAL:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list_integeral,
                        parent, false);
                break;
        }
        return new ViewHolder(viewType, itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogUtil.e(IntegralAdapter.class.getSimpleName(), "position = " + position);
        if (true == isShowHeaderView) {
            // With a header, position 0 is skipped and position 3 binds mDatas.get(2).
            if (position > 0)
                setContextView(holder, position - 1);
        } else {
            setContextView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (true == isShowHeaderView) {
            // For example, 4 records plus the header give 5 rows.
            return mDatas.size() + 1;
        } else {
            LogUtil.e("MomentAdapter", "size = " + mDatas.size());
            return mDatas.size();
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (true == isShowHeaderView) {
            if (position == 0)
                return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_INTEGRAL;
    }

    private void setContextView(ViewHolder holder, int position) {
        IntegralEntity integralEntity = mDatas.get(position);
        holder.type_tv.setText(integralEntity.getName());
        // Concatenating with an empty string turns the value into its text form before display.
        holder.score_tv.setText(integralEntity.getIntegral() + "");
        holder.time_tv.setText(integralEntity.getCreateAt() + "");
        // Positive scores show the up arrow; zero and negative scores show the down arrow.
        if (integralEntity.getIntegral() > 0) {
            holder.arrow_imageView.setImageResource(R.drawable.blue_up);
        } else {
            holder.arrow_imageView.setImageResource(R.drawable.red_down);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the adapter position itself as the item id.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView type_tv;
        TextView score_tv;
        TextView time_tv;
        View itemView;
        ImageView arrow_imageView;

        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Header holders skip the lookups, so their text and image fields stay null;
            // onBindViewHolder never passes position 0 to setContextView, so those fields are
            // never read.
            if (true == isShowHeaderView) {
                if (viewType > 0)
                    initView();
            } else {
                initView();
            }
        }

        public void initView() {
            type_tv = itemView.findViewById(R.id.type_tv);
            score_tv = itemView.findViewById(R.id.score_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            arrow_imageView = itemView.findViewById(R.id.arrow_imageView);
        }
    }
}
