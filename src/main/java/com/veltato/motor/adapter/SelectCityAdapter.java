/*
 * Shows a caller-supplied header view above an alphabetical city list, with a letter label above
 * the first city of each letter. Adapter position 0 is the header, and position p maps to mDatas
 * index p - 1. getItemCount, getItemViewType, onBindViewHolder and the click callback all follow
 * this offset. City-name taps report the list index, not the adapter position.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.CityInfoBean;

import java.util.List;

public class SelectCityAdapter extends RecyclerView.Adapter<SelectCityAdapter.CityViewHolder> {


    private Context mContext;

    private List<CityInfoBean> mDatas;

    private OnItemClickListener onItemClickListener;

    /**
     * Position 0 gets VIEW_TYPE_TITLE and is backed by mHeaderView. Every other position gets
     * VIEW_TYPE_CITY.
     */
    private final int VIEW_TYPE_TITLE = 0;
    private final int VIEW_TYPE_CITY = 1;

    /**
     * A View can have only one parent, so this single instance can back only one header holder at
     * a time.
     */
    private View mHeaderView;

    public SelectCityAdapter(Context context, List<CityInfoBean> datas, View headerView) {
        mContext = context;
        mDatas = datas;
        mHeaderView = headerView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts as the header view and is replaced by a freshly inflated city row for the city
        // type.
        View view=mHeaderView;
        if (viewType == VIEW_TYPE_CITY){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_select_city, parent, false);
        }
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, final int position) {
        // The header at position 0 is never bound; its content is whatever the caller put in it.
        if (position>0) {
            // Shifts past the header. For example, adapter position 3 reads the city at list index
            // 2.
            CityInfoBean item = mDatas.get(position - 1);
            if (isShowLetter(position -1)) {
                holder.item_select_city_letter.setVisibility(View.VISIBLE);
                holder.item_select_city_letter.setText(item.getFirstCase());
            } else {
                holder.item_select_city_letter.setVisibility(View.GONE);
            }
            holder.item_select_city_name.setText(item.getName());

            holder.item_select_city_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the list index, so a tap on adapter position 3 reports 2.
                        onItemClickListener.onItemClick(position-1);
                    }
                }
            });
        }
    }

    /**
     * Takes a list index, not an adapter position. The first city always gets a letter, and later
     * cities get one only when getFirstCase differs from the previous city's. The current city's
     * first case must not be null, since equals is called on it.
     */
    private boolean isShowLetter(int position) {
        if (0 == position) {
            return true;
        }
        CityInfoBean item = mDatas.get(position);
        CityInfoBean lastItem = mDatas.get(position - 1);
        String cFirstCase = item.getFirstCase();
        String lFirstCase = lastItem.getFirstCase();
        if (!cFirstCase.equals(lFirstCase)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row. The list must not be null.
        return mDatas.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_TITLE;
        } else {
            return VIEW_TYPE_CITY;
        }
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        TextView item_select_city_letter;
        TextView item_select_city_name;

        public CityViewHolder(View itemView) {
            super(itemView);
            // The header holder also runs these lookups. They give null unless the header contains
            // these ids, which does not matter because position 0 is never bound.
            item_select_city_letter = itemView.findViewById(R.id.item_select_title);
            item_select_city_name = itemView.findViewById(R.id.item_select_name);

        }
    }


}
