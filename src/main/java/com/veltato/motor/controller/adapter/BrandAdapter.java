/*
 * Lists brands with a logo and a name, with an optional header view at position 0. A letter
 * heading appears on the first brand of each letter group. When a header is present, adapter
 * positions are shifted down by one to index the data list. Clicks report the data index, not the
 * adapter position, to the OnItemClickListener.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.NativeBrandEntity;
import com.veltato.motor.listener.OnItemClickListener;

import java.util.List;

/**
 * 类    名：BrandAdapter
 */

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {

    /**
     * Set in the constructor: 0 marks the header row and 1 marks a brand row.
     */
    private final int VIEW_TYPE_TITLE, VIEW_TYPE_MOMENT;
    private Context mContext;
    private List<NativeBrandEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private boolean isShowHeaderView;
    private View mHeaderView;

    public BrandAdapter(Context context, List<NativeBrandEntity> datas, View headerView) {
        VIEW_TYPE_TITLE = 0;
        VIEW_TYPE_MOMENT = VIEW_TYPE_TITLE + 1;
        mContext = context;
        mDatas = datas;
        mHeaderView = headerView;
        // Whether a header is shown is fixed at construction, by whether headerView was non-null.
        isShowHeaderView = mHeaderView == null ? false : true;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowHeaderView && position == 0) {
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_MOMENT;
    }

    @Override
    public BrandAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (isShowHeaderView) {
            if (viewType == VIEW_TYPE_MOMENT) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_list, parent, false);
            } else {
                // The supplied header view is used as is, so the same view instance backs any
                // header holder created.
                itemView = mHeaderView;
            }
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_list, parent, false);
        }
        // The view type is passed so that the holder only looks up brand-row views for brand rows.
        return new ViewHolder(viewType, itemView);
    }

    @Override
    public void onBindViewHolder(BrandAdapter.ViewHolder holder, final int position) {
        if (isShowHeaderView) {
            // Position 0 is the header and needs no binding. Position p maps to data index p - 1,
            // so for example position 3 binds mDatas[2].
            if (position > 0) {
                setView(holder, position - 1);
            }
        } else {
            setView(holder, position);
        }

    }

    /**
     * position here is a data index, already adjusted for the header.
     */
    private void setView(BrandAdapter.ViewHolder holder, final int position) {
        NativeBrandEntity brand = mDatas.get(position);
        holder.item_brand_case.setText(brand.letter);
        holder.item_brand_case.setVisibility(isShowCase(position, brand) ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(brand.img, holder.item_brand_logo);
        holder.item_brand_name.setText(brand.brand);
        // The listener captures the data index. With a header, tapping the row at adapter position
        // 3 reports 2.
        holder.item_brand_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    //判断首字母是否显示
    private boolean isShowCase(int position, NativeBrandEntity brandEntity) {
        // The first brand always shows its letter. Later brands show it only when their letter
        // differs from the previous brand's, so the data should be grouped by letter. Example:
        // letters A, A, B show headings at indices 0 and 2.
        if (position == 0) {
            return true;
        }
        if (position > 0) {
            NativeBrandEntity prevBrandEntity = mDatas.get(position - 1);
            if (!brandEntity.letter.equals(prevBrandEntity.letter)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (isShowHeaderView) {
            // One extra row for the header.
            return mDatas.size() + 1;
        } else {
            return mDatas.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_brand_case, item_brand_name;
        RelativeLayout item_brand_container;
        ImageView item_brand_logo;

        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            // A header holder leaves these fields null. They are only read when binding positions
            // above 0, which are brand rows.
            if (isShowHeaderView) {
                if (viewType == VIEW_TYPE_MOMENT) {
                    initView();
                }
            } else {
                initView();
            }
        }

        public void initView() {
            item_brand_case = itemView.findViewById(R.id.item_brand_case);
            item_brand_container = itemView.findViewById(R.id.item_brand_container);
            item_brand_logo = itemView.findViewById(R.id.item_brand_logo);
            item_brand_name = itemView.findViewById(R.id.item_brand_name);
        }
    }
}
