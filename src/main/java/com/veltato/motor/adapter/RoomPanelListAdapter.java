/*
 * Supplies the body rows of a race ranking table built with PanelListLayout. The library asks
 * getContentAdapter for a BaseAdapter, which here is a fresh ContentAdapter reading the same list
 * of RaceRankDetailBean rows this adapter was given. Each row shows the name, first, second and
 * total integral, and the best circle, inflated from the resource id passed in.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.RaceRankDetailBean;

import java.util.List;

import sysu.zyb.panellistlibrary.AbstractPanelListAdapter;
import sysu.zyb.panellistlibrary.PanelListLayout;

public class RoomPanelListAdapter extends AbstractPanelListAdapter {

    /**
     * Shared by reference with each ContentAdapter, so changes to this list show up once the table
     * is refreshed.
     */
    private List<RaceRankDetailBean> roomList;
    private Context context;
    private int resourceId;

    public RoomPanelListAdapter(Context context, PanelListLayout panelListLayout, ListView listView, List<RaceRankDetailBean> roomList, int resourceId) {
        super(context, panelListLayout, listView);
        this.context = context;
        this.roomList = roomList;
        this.resourceId = resourceId;
    }
    class RoomClickListener implements View.OnClickListener {

        int position;

        public RoomClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Builds a new ContentAdapter on each call; each one wraps the same list and row layout id.
     */
    @Override
    protected BaseAdapter getContentAdapter() {
        return new ContentAdapter(context, resourceId, roomList);
    }

    /**
     * The ArrayAdapter super call gets no objects, so its own storage stays empty; getCount and
     * getView are overridden to read roomList directly.
     */
    private class ContentAdapter extends ArrayAdapter{

        private int itemResourceId;
        private List<RaceRankDetailBean> roomList;

        public ContentAdapter(@NonNull Context context, int resource, List<RaceRankDetailBean> roomList) {
            super(context, resource);
            this.itemResourceId = resource;
            this.roomList = roomList;
        }

        @Override
        public int getCount() {
            Log.d("RoomPanelList", "getCount: ");
            // A null list throws here; an empty list gives zero rows.
            return roomList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RaceRankDetailBean room = roomList.get(position);
            RoomClickListener listener = new RoomClickListener(position);
            ViewHolder holder;

            // Inflates and tags a holder only for a new row; a recycled convertView reuses the
            // holder stored in its tag, so every field must be rewritten on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(itemResourceId, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(room.getName());
            holder.tv_first_integral.setText(room.getFirstIntegral());
            holder.tv_second_integral.setText(room.getSecondIntegral());
            holder.tv_total_integral.setText(room.getTotalIntegral());
            holder.tv_the_best_circle.setText(room.getTheBestCircle());
            return convertView;
        }

        /**
         * Holds the five text views of one row so findViewById runs once per inflated row.
         */
        private class ViewHolder {
            private TextView tv_name;
            private TextView tv_first_integral;
            private TextView tv_second_integral;
            private TextView tv_total_integral;
            private TextView tv_the_best_circle;

            ViewHolder(View view) {
                tv_name = view.findViewById(R.id.tv_name);
                tv_first_integral = view.findViewById(R.id.tv_first_integral);
                tv_second_integral = view.findViewById(R.id.tv_second_integral);
                tv_total_integral = view.findViewById(R.id.tv_total_integral);
                tv_the_best_circle = view.findViewById(R.id.tv_the_best_circle);
            }
        }
    }
}
