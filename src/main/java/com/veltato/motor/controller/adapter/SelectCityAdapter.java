/*
 * Lists cities below a header view supplied by the caller, which occupies adapter position 0, so
 * every city row sits at its list index plus one. Each city row shows its name and, on the first
 * city of each run with the same first letter, a letter heading. Taps on a name report the list
 * index, not the adapter position, to the OnItemClickListener.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.CityInfoBean;
import com.veltato.motor.listener.OnItemClickListener;

import java.util.List;

/**
 * 选择城市适配器
 */
public class SelectCityAdapter extends RecyclerView.Adapter<SelectCityAdapter.CityViewHolder> {
    private Context mContext;
    private List<CityInfoBean> mDatas;
    private View mHeaderView;
    private OnItemClickListener onItemClickListener;
    private final int VIEW_TYPE_TITLE = 0;
    private final int VIEW_TYPE_CITY = 1;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    public SelectCityAdapter(Context context, List<CityInfoBean> data, View headerView) {
        this.mContext = context;
        this.mDatas = data;
        this.mHeaderView = headerView;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the same mHeaderView instance; its letter and name fields are
        // looked up by id in that view but never used, because binding returns early for position
        // 0.
        View view = viewType == VIEW_TYPE_CITY ? LayoutInflater.from(mContext).inflate(R.layout.item_select_city, parent, false) : mHeaderView;
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, final int position) {
        if (position <= 0) {//Header
            return;
        }
        // Example: with first letters A, A, B, adapter positions 1, 2, 3 map to indexes 0, 1, 2
        // and show headings at positions 1 and 3.
        CityInfoBean cityInfo = mDatas.get(position - 1);
        if (isShowLetter(position - 1)) {
            holder.item_select_city_letter.setVisibility(View.VISIBLE);
            holder.item_select_city_letter.setText(cityInfo.getFirstCase());
        }else {
            holder.item_select_city_letter.setVisibility(View.GONE);
        }
        holder.item_select_city_name.setText(cityInfo.getName());
        holder.item_select_city_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(position - 1);
                }
            }
        });

    }

    /**
     * Takes a list index, not an adapter position; index 0 always shows its letter, later ones
     * only when getFirstCase differs from the city before.
     */
    private boolean isShowLetter(int position) {
        boolean isShow = true;
        if (position == 0) {
            isShow = true;
        } else {
            CityInfoBean cur = mDatas.get(position);
            CityInfoBean pre = mDatas.get(position - 1);
            if (cur.getFirstCase().equals(pre.getFirstCase())) {
                isShow = false;
            } else {
                isShow = true;
            }
        }
        return isShow;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows it.
        return mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_CITY;
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        TextView item_select_city_letter;
        TextView item_select_city_name;

        public CityViewHolder(View view) {
            super(view);
            item_select_city_letter = (TextView) view.findViewById(R.id.item_select_title);
            item_select_city_name = (TextView) view.findViewById(R.id.item_select_name);
        }
    }
}
