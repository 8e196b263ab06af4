/*
 * Lists point-of-interest results from the AMap search SDK as checkable rows, with the checked row
 * tracked by currentPosition. When isShowDefault is on, row 0 shows only its title in the
 * default-style text view and hides the normal title and address. Taps are passed as positions to
 * SelectedInfo. The caller chooses the selection and writes it back through setDefault, then
 * rebinds so the check moves.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.hyphenate.easeui.widget.CheckableLayout;
import com.veltato.motor.R;

import java.util.List;

public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.ViewHolder> {


    private Context mContext;

    private List<PoiItem> mDatas;

    private boolean isShowDefault;//Show default address

    /**
     * Starts at 0, so the first row is checked until setDefault is called. An index outside the
     * list leaves every row unchecked.
     */
    private int currentPosition;

    /**
     * Must be set through setSelectedInfo before rows are tapped, since the click handler calls it
     * without a null check.
     */
    SelectedInfo selectedInfo;

    public void setShowDefault(boolean showDefault) {
        isShowDefault = showDefault;
    }

    public void setSelectedInfo(SelectedInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
    }

    /**
     * Only stores the index, with no notify call. The check shown changes when rows are bound
     * again.
     */
    public void setDefault(int position) {
        currentPosition = position;
    }

    public SearchLocationAdapter(Context context, List<PoiItem> datas) {
        mContext = context;
        mDatas = datas;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ease_layout_poi_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PoiItem item = mDatas.get(position);

        holder.ease_layout_poi_aoi_default.setText(item.getTitle());
        holder.ease_layout_poi_aoi.setText(item.getTitle());
        // City, district and snippet are joined directly, with no separator between them.
        holder.ease_layout_poi_aoi_address.setText(item.getCityName() + item.getAdName() + item.getSnippet());
        // Visibilities are reset on every bind before the row-0 case, so a recycled holder does
        // not carry the default-style layout to another position.
        holder.ease_layout_poi_aoi_default.setVisibility(View.GONE);
        holder.ease_layout_poi_aoi.setVisibility(View.VISIBLE);
        holder.ease_layout_poi_aoi_address.setVisibility(View.VISIBLE);
        if (0 == position && isShowDefault == true) {
            holder.ease_layout_poi_aoi_default.setVisibility(View.VISIBLE);
            holder.ease_layout_poi_aoi.setVisibility(View.GONE);
            holder.ease_layout_poi_aoi_address.setVisibility(View.GONE);
        }

        holder.poi_search_container.setChecked(currentPosition == position);

        holder.poi_search_container.setOnClickListener(v -> selectedInfo.selectItem(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckableLayout poi_search_container;
        TextView ease_layout_poi_aoi_default;
        TextView ease_layout_poi_aoi;
        TextView ease_layout_poi_aoi_address;

        public ViewHolder(View itemView) {
            super(itemView);
            poi_search_container = itemView.findViewById(R.id.poi_search_container);
            ease_layout_poi_aoi_default = itemView.findViewById(R.id.ease_layout_poi_aoi_default);
            ease_layout_poi_aoi = itemView.findViewById(R.id.ease_layout_poi_aoi);
            ease_layout_poi_aoi_address = itemView.findViewById(R.id.ease_layout_poi_aoi_address);
        }
    }

    public interface SelectedInfo {
        void selectItem(int positon);
    }

    /**
     * Ids equal positions. They take effect only if stable ids are enabled on this adapter.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
