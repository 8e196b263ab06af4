/*
 * Feeds an AdapterView with city names from a List<City>, one item_search_result_listview row per
 * city. Rows are recycled through convertView, with a ResultViewHolder stored as the view's tag so
 * that the name TextView is found only once per inflated row.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.City;

import java.util.List;

public class ResultListAdapter extends BaseAdapter {
    private Context mContext;
    private List<City> mCities;

    public ResultListAdapter(Context context, List<City> data) {
        mCities = data;
        mContext = context;
    }

    /**
     * When a list already exists, its contents are replaced in place, so the list object given to
     * the constructor is emptied and refilled. When there is none yet, data is adopted by
     * reference, and either way the view is told to redraw.
     */
    public void changeData(List<City> data) {
        if (mCities == null) mCities = data;
        else {
            mCities.clear();
            mCities.addAll(data);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder resultViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_listview, parent, false);
            resultViewHolder = new ResultViewHolder();
            resultViewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(resultViewHolder);
        } else {
            resultViewHolder = (ResultViewHolder) convertView.getTag();
        }
        resultViewHolder.name.setText(mCities.get(position).getName());

        return convertView;
    }

    public static class ResultViewHolder {
        TextView name;
    }

}
