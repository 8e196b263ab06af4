/*
 * Lists PoiItem search results for choosing a destination, one row per item with its title and an
 * address built from city name, area name and snippet. The list is held by reference, so the row
 * count follows the caller's list. A tap on a row's container passes that row's bound position to
 * the listener set through setOnItemClickListener.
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

import com.amap.api.services.core.PoiItem;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;

import java.util.List;

/**
 * 选取目的地的地点
 */
public class PoiSearchAdapter extends RecyclerView.Adapter<PoiSearchAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Each index here is the position reported to the listener.
     */
    private List<PoiItem> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public PoiSearchAdapter(Context context, List<PoiItem> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent passed, the XML root's layout_width and layout_height are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_poi_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PoiItem poiItem = mDatas.get(position);
        holder.item_poi_search_aio.setText(poiItem.getTitle());
        // The three parts are joined with no separator between them.
        holder.item_poi_search_address.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());

        holder.item_poi_search_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // position is captured at bind time, not read again at click time.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_poi_search_container;
        TextView item_poi_search_aio;
        TextView item_poi_search_address;
        ImageView item_poi_search_collection;

        public ViewHolder(View view) {
            super(view);
            item_poi_search_container = (RelativeLayout) view.findViewById(R.id.item_poi_search_container);
            item_poi_search_aio = (TextView) view.findViewById(R.id.item_poi_search_aio);
            item_poi_search_address = (TextView) view.findViewById(R.id.item_poi_search_address);
            item_poi_search_collection = (ImageView) view.findViewById(R.id.item_poi_search_collection);
        }
    }
}
