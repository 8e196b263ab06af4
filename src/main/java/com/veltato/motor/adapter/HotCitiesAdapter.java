/*
 * Shows a list of city names from CityInfoBean entries. Each row is a single TextView. A tap on
 * that text reports the row's position to the listener supplied in the constructor. Passing a null
 * listener leaves the rows without any response to taps.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.CityInfoBean;
import com.veltato.motor.listener.OnItemClickListener;

import java.util.List;

/**
 * 热门城市列表适配器
 */
public class HotCitiesAdapter extends RecyclerView.Adapter<HotCitiesAdapter.ViewHolder> {

    private Context mContext;
    private List<CityInfoBean> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public HotCitiesAdapter(Context context, List<CityInfoBean> datas, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        // Kept by reference, so the caller's later edits to the list affect getItemCount and
        // binding.
        this.mDatas = datas;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //类似之前在getView()里的操作
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_hot_city, null);
        ViewHolder vh = new ViewHolder(view);
        //初始化ViewHolder

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){
        holder.layout_hot_city_name.setText(mDatas.get(position).getName());
        // Only the name TextView takes the tap, not the whole row. The listener gets the position
        // captured when the row was bound.
        holder.layout_hot_city_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener != null){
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
        TextView layout_hot_city_name;

        public ViewHolder(View view) {
            super(view);
            layout_hot_city_name = (TextView)view.findViewById(R.id.layout_hot_city_name);
        }
    }
}
