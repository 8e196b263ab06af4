/*
 * Feeds a ListView-style list from a caller-owned List of PublishItemEntity. Each row is a bold
 * TextView made in code and reused through convertView. getCount guards against a null list, while
 * getItem and getView index the list directly and are reached only for positions below that count.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltato.motor.model.entity.PublishItemEntity;
import com.veltato.motor.utils.DisplayUtils;

import java.util.List;

/**
 * The article's table of contents in the side drawer: one line per heading, showing its text.
 * The list passed in is kept, so the caller fills it and calls notifyDataSetChanged.
 */
public class CateAdapter extends BaseAdapter {

    private final List<PublishItemEntity> mDatas;
    private final Context mContext;

    public CateAdapter(List<PublishItemEntity> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot rather than the heading when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // instanceof is false for a null convertView too, so the first request for a slot builds
        // and styles a new TextView, and later requests only restyle nothing and reset the text.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            int h = DisplayUtils.dip2px(mContext, 16f);
            int v = DisplayUtils.dip2px(mContext, 12f);
            textView.setPadding(h, v, h, v);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // Long headings wrap to at most two lines and then end in an ellipsis.
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        PublishItemEntity entity = mDatas.get(position);
        // The text is set on every call so a reused view drops the previous row's heading; null
        // content shows as an empty line.
        textView.setText(entity.content == null ? "" : entity.content);
        return textView;
    }
}
