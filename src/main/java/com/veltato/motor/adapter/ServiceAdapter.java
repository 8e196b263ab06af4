/*
 * Feeds an AdapterView with service entries, each shown as an icon and a text label from a
 * ServiceItemInfo. getView fills a row from the entry at that index. getItem and getItemId both
 * hand back the index itself.
 */
package com.veltato.motor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.ServiceItemInfo;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {
    private Activity activity;
    private List<ServiceItemInfo> list;
    public ServiceAdapter(Activity activity,List<ServiceItemInfo> list){
        this.activity=activity;
        this.list=list;
    }
    @Override
    public int getCount() {
        // The list must be non-null. Its size is the row count.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The row is inflated on every call, whatever convertView holds, so the holder is only
        // local storage for this call.
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_service, viewGroup, false);
        ViewHolder holder=new ViewHolder();
        holder.info_image=(ImageView) convertView.findViewById(R.id.info_image);
        holder.info_tv=(TextView) convertView.findViewById(R.id.info_tv);
        ServiceItemInfo itemInfo=list.get(i);
        // drawableId must be a valid drawable resource id for setImageResource to resolve.
        holder.info_image.setImageResource(itemInfo.drawableId);
        holder.info_tv.setText(itemInfo.info);
        return convertView;
    }
    class ViewHolder{
        ImageView info_image;
        TextView info_tv;
    }
}
