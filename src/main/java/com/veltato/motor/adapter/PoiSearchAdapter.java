/*
 * Shows AMap points of interest in a RecyclerView, one item_poi_search row per PoiItem, and
 * reports row taps by position to an optional OnItemClickListener. The list is held by reference,
 * so getItemCount and binding read whatever the caller's list holds at that moment. The listener
 * can be set or replaced at any time before a tap.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;

import java.util.List;

public class PoiSearchAdapter extends RecyclerView.Adapter<PoiSearchAdapter.ViewHolder> {

    private Context mContext;
    private List<PoiItem> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public PoiSearchAdapter(Context context, List<PoiItem> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public PoiSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView without adding it, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_poi_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PoiSearchAdapter.ViewHolder holder, final int position) {
        PoiItem poiItem = mDatas.get(position);
        holder.item_poi_search_aio.setText(poiItem.getTitle());
        // City, district and snippet are joined with no separator, so values "A", "B" and "C"
        // display as "ABC".
        holder.item_poi_search_address.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
        holder.item_poi_search_container.setOnClickListener(v -> {
            // With no listener set, taps on the row are ignored.
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item_poi_search_container;
        TextView item_poi_search_aio;
        TextView item_poi_search_address;

        public ViewHolder(View itemView) {
            super(itemView);
            item_poi_search_container = (LinearLayout) itemView.findViewById(R.id.item_poi_search_container);
            item_poi_search_aio = (TextView) itemView.findViewById(R.id.item_poi_search_aio);
            item_poi_search_address = (TextView) itemView.findViewById(R.id.item_poi_search_address);
        }
    }
}
