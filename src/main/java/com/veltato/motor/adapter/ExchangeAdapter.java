/*
 * Shows a list of exchange items as image tiles, with an optional header view placed at adapter
 * position 0. The header is enabled only when a non-null view is passed to the constructor. In
 * that case getItemCount adds one, getItemViewType marks position 0 as the title type, and
 * onBindViewHolder shifts every other position down by one before reading mDatas. Header holders
 * wrap the supplied view as is and skip view lookups, and binding leaves them untouched. Taps on
 * an item report its index in mDatas to the OnItemClickListener.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.ExchangeEntity;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.image.WebImageView;

import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ViewHolder> {

    DisplayImageOptions options;
    private List<ExchangeEntity> mDatas;
    private Context mContext;
    private View mHeaderView;
    /**
     * Overwritten on each bind, so it holds the entity of whichever row was bound last, not a
     * particular row.
     */
    ExchangeEntity entity;
    private OnItemClickListener mOnItemClickListener;

    private final int VIEW_TYPE_TITLE = 0;
    private final int VIEW_TYPE_INTEGRAL = 1;

    //是否需要显示header
    private boolean isShowHeaderView;

    public ExchangeAdapter(Context context, List<ExchangeEntity> datas, View headerView) {
        this.mContext = context;
        this.mDatas = datas;
        this.mHeaderView = headerView;

        // Fixed at construction. There is no setter, so header mode cannot be switched on or off
        // for this adapter instance.
        this.isShowHeaderView = (headerView != null);
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ExchangeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEW_TYPE_TITLE) {
            // The caller's header view instance is used directly rather than inflated, so it must
            // not already have a parent.
            view = mHeaderView;
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_exchange, parent, false);
        }
        return new ViewHolder(viewType,view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        LogUtil.e(ExchangeAdapter.class.getSimpleName(),
                "position = " + position);
        //有header显示 position -1就是 他的实际的位置
        if(isShowHeaderView){
            // Position 0 is the header and needs no binding. For positions after it, the data
            // index is position - 1. With a header and three items, adapter position 2 reads
            // mDatas[1].
            if (position > 0) {
                setContextView(holder, position-1);
            } else {
                return;
            }
        }else {
            setContextView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if(isShowHeaderView){
            // One extra slot for the header. An empty data list still yields a count of 1, so the
            // header alone is shown.
            return mDatas.size()+1;
        }else {
            LogUtil.e("MomentAdapter", "size = " + mDatas.size());
            return mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        //如果要显示header并且当前导的为position 0 编辑以显示view
        if(isShowHeaderView && position == 0){
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_INTEGRAL;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        LinearLayout item_list_container;

        WebImageView bg_ImageView;

        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            this.itemView = itemView;
            if(isShowHeaderView){
                // In header mode only item rows (viewType 1) look up their child views. The header
                // holder keeps null bg_ImageView and item_list_container, which is why binding
                // never reaches position 0.
                if (viewType  > 0) {
                    initView();
                }
            }else {
                initView();
            }
        }

        public void initView() {

            bg_ImageView = itemView.findViewById(R.id.bg_ImageView);
            item_list_container = itemView.findViewById(R.id.item_list_container);

        }

    }

    private LinearLayout mCurrentCommentArea;
    private TextView mCurrentTextView;
    private RecyclerView mCurrentRecyclerView;

    /**
     * The position passed in is already the mDatas index. It is the value handed to onItemClick,
     * not the adapter position.
     */
    private void setContextView(final ViewHolder holder, final int position) {
        entity = mDatas.get(position);
        holder.bg_ImageView.setImageWithURL(mContext,entity.getImgUrl());
        holder.item_list_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

    }


    @Override
    public long getItemId(int position) {
        return position;
    }
}
