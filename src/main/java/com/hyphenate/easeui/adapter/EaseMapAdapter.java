/*
 * Feeds a list widget with one row per map PoiItem result. getView inflates or reuses a row,
 * caches its child views in a ViewHolder stored as the row's tag, and fills in title and address
 * text. It then checks the row whose index equals currentPosition. setDefault changes which index
 * is checked, and visible rows change only after the list is refreshed.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.CheckableLayout;

import java.util.List;

public class EaseMapAdapter extends BaseAdapter {

    private Context mContext;
    private List<PoiItem> mDatas;
    private boolean isShowDefault;
    /**
     * Index of the checked row; it starts at 1, so the second row is checked until setDefault is
     * called.
     */
    private int currentPosition = 1;

    /**
     * Keeps the given list itself, not a copy; it must not be null, since getCount, getItem and
     * getView read it directly.
     */
    public EaseMapAdapter(Context context, List<PoiItem> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public void setShowDefault(boolean isShowDefault) {
        this.isShowDefault = isShowDefault;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 初始化Poi控件
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiItem poiItem = mDatas.get(position);
        if(convertView == null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.ease_layout_poi_search, parent,false);
        }
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // below run only once per inflated row.
        ViewHolder vh = (ViewHolder)convertView.getTag();
        if(vh == null){
            vh = new ViewHolder();
            vh.poi_search_container = (CheckableLayout) convertView.findViewById(R.id.poi_search_container);
            vh.ease_layout_poi_aoi_default = (TextView)convertView.findViewById(R.id.ease_layout_poi_aoi_default);
            vh.show_no_tv = (TextView)convertView.findViewById(R.id.show_no_tv);
            vh.ease_layout_poi_aoi = (TextView)convertView.findViewById(R.id.ease_layout_poi_aoi);
            vh.ease_layout_poi_aoi_address = (TextView)convertView.findViewById(R.id.ease_layout_poi_aoi_address);
            convertView.setTag(vh);
        }

        vh.ease_layout_poi_aoi_default.setText(poiItem.getTitle());
        vh.ease_layout_poi_aoi.setText(poiItem.getTitle());
        // The three parts are joined with no separator, e.g. "A", "B" and "C" give "ABC".
        vh.ease_layout_poi_aoi_address.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
        vh.ease_layout_poi_aoi_default.setVisibility(View.GONE);
        vh.ease_layout_poi_aoi.setVisibility(View.VISIBLE);
        vh.ease_layout_poi_aoi_address.setVisibility(View.VISIBLE);
        // Both branches are needed because a reused row keeps its old checked state, which must be
        // cleared when this position is not the selected one.
        if(currentPosition == position){
            vh.poi_search_container.setChecked(true);
        }else{
            vh.poi_search_container.setChecked(false);
        }

        return convertView;
    }

    public void setDefault(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public class ViewHolder{
        CheckableLayout poi_search_container;
        TextView ease_layout_poi_aoi_default;
        TextView show_no_tv;
        TextView ease_layout_poi_aoi;
        TextView ease_layout_poi_aoi_address;
    }
}
