/*
 * Binds a list of map POIs into checkable rows for picking a location. The row at position 0
 * always shows only show_no_tv. Position 1 shows only the default label when its title is empty.
 * Every other row shows the title and an address built from city name, ad name and snippet.
 * setCurrentPosition marks which row is checked, and a tap reports its position through
 * ClickLocation without changing the check state itself.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.hyphenate.easeui.widget.CheckableLayout;
import com.veltato.motor.R;

import java.util.List;

public class AddLocationAdapter extends RecyclerView.Adapter<AddLocationAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is held by reference, so rows follow changes to it once the caller
     * notifies the adapter.
     */
    private List<PoiItem> mDatas ;


    public AddLocationAdapter(Context context, List<PoiItem> datas){
        mContext = context;
        mDatas = datas;
    }
    private boolean isShowDefault;

    public void setShowDefault(boolean showDefault) {
        isShowDefault = showDefault;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.add_location_layout,
                parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PoiItem item = mDatas.get(position);
        holder.ease_layout_poi_aoi_default.setText(item.getTitle());
        holder.ease_layout_poi_aoi.setText(item.getTitle());
        holder.ease_layout_poi_aoi_address.setText(item.getCityName()+item.getAdName()+item.getSnippet());
        // These defaults are overwritten by each branch below, and the branches between them set
        // all four views for every position.
        holder.ease_layout_poi_aoi_default.setVisibility(View.GONE);
        holder.ease_layout_poi_aoi.setVisibility(View.VISIBLE);
        holder.ease_layout_poi_aoi_address.setVisibility(View.VISIBLE);
        // Position 0 ignores its item's content: the texts set above are hidden and only
        // show_no_tv is visible.
        if(0==position){
            holder.ease_layout_poi_aoi_default.setVisibility(View.GONE);
            holder.ease_layout_poi_aoi.setVisibility(View.GONE);
            holder.ease_layout_poi_aoi_address.setVisibility(View.GONE);
            holder.show_no_tv.setVisibility(View.VISIBLE);
        }else if(1==position && TextUtils.isEmpty(item.getTitle())){
            holder.ease_layout_poi_aoi_default.setVisibility(View.VISIBLE);
            holder.show_no_tv.setVisibility(View.GONE);
            holder.ease_layout_poi_aoi.setVisibility(View.GONE);
            holder.ease_layout_poi_aoi_address.setVisibility(View.GONE);
        }else{
            holder.ease_layout_poi_aoi_default.setVisibility(View.GONE);
            holder.show_no_tv.setVisibility(View.GONE);
            holder.ease_layout_poi_aoi.setVisibility(View.VISIBLE);
            holder.ease_layout_poi_aoi_address.setVisibility(View.VISIBLE);
        }
        // currentPosition starts at 0, so the first row is checked until setCurrentPosition is
        // called. The setter does not notify, so the caller must refresh the list for the change
        // to show.
        if(currentPosition==position){
            holder.poi_search_container.setChecked(true);
        }else{
            holder.poi_search_container.setChecked(false);
        }

        // clickLocation must be set before any row is tapped, since it is called without a null
        // check.
        holder.poi_search_container.setOnClickListener(view -> clickLocation.clickLocation(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckableLayout poi_search_container;
        TextView ease_layout_poi_aoi_default;
        TextView show_no_tv;
        TextView ease_layout_poi_aoi;
        TextView ease_layout_poi_aoi_address;

        public ViewHolder(View itemView) {
            super(itemView);
            poi_search_container = (CheckableLayout) itemView.findViewById(R.id.poi_search_container);
            ease_layout_poi_aoi_default = (TextView) itemView.findViewById(R.id.ease_layout_poi_aoi_default);
            show_no_tv = itemView.findViewById(R.id.show_no_tv);
            ease_layout_poi_aoi = (TextView) itemView.findViewById(R.id.ease_layout_poi_aoi);
            ease_layout_poi_aoi_address = (TextView) itemView.findViewById(R.id.ease_layout_poi_aoi_address);
        }
    }
    ClickLocation clickLocation;
    public interface ClickLocation{
        void clickLocation(int position);
    }

    public void setClickLocation(ClickLocation clickLocation) {
        this.clickLocation = clickLocation;
    }

    private int currentPosition;

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Ids equal positions, so they shift when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
