/*
 * Feeds tab cells to an AdapterView from a list of TabEntity, inflating the tab layout only when
 * no recycled view is offered. Each new view stores its ButterKnife-bound holder as the view tag,
 * so recycled views reuse the holder and setData just refreshes title, badge and icon from the
 * entity's focus state.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.TabEntity;

import java.util.List;

public class TabAdapter extends BaseAdapter {
    private Context mContext;
    private List<TabEntity> mTabs;
    private LayoutInflater mLayoutInflater;

    public TabAdapter(Context context, List<TabEntity> data) {
        this.mContext = context;
        this.mTabs = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mTabs == null ? 0 : mTabs.size();
    }

    @Override
    public Object getItem(int i) {
        return mTabs == null ? null : mTabs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_tab, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        TabEntity tabEntity = mTabs.get(i);

        // Valid for both new and recycled views, since every view this adapter inflates gets a
        // holder tag.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        setData(viewHolder, tabEntity);
        return convertView;
    }

    private void setData(ViewHolder viewHolder, TabEntity tabEntity) {

        // The badge view is only shown or hidden and its text is not set here, so any count above
        // 0 gives the same badge.
        if (tabEntity.count > 0) {
            viewHolder.msg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.msg.setVisibility(View.GONE);
        }
        viewHolder.title.setText(tabEntity.title);

        viewHolder.title.setTextColor(tabEntity.isFocus ? tabEntity.titleColorFocus : tabEntity.titleColor);

        viewHolder.icon.setImageDrawable(tabEntity.isFocus ? tabEntity.imageFocus : tabEntity.image);


    }

    class ViewHolder {

        @BindView(R.id.tab_item_text)
        TextView title;
        @BindView(R.id.tab_item_msg)
        TextView msg;
        @BindView(R.id.tab_item_icon)
        ImageView icon;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
