/*
 * Makes and fills the two row kinds of the indexable list: a letter bar built in code for each
 * group title, and an inflated item_brand_list row for each brand. The IndexableAdapter base
 * decides grouping and row order and hands each title string or BrandInfo to the matching bind
 * method. A brand row ends up showing only the brand name.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.BrandInfo;
import com.veltato.motor.utils.DisplayUtils;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * All brands, grouped under their index letter: a grey letter bar per group and one row per brand
 * name (item_brand_list).
 */
public class BrandInfoAdpter extends IndexableAdapter<BrandInfo> {

    private final Context mContext;

    public BrandInfoAdpter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // The letter bar is a plain TextView with 15dp padding on the sides and 5dp on the top and
        // bottom.
        TextView textView = new TextView(mContext);
        int h = DisplayUtils.dip2px(mContext, 15f);
        int v = DisplayUtils.dip2px(mContext, 5f);
        textView.setPadding(h, v, h, v);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // The parent is passed for layout params with attachToRoot false, because the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_list, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextView) holder.itemView).setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, BrandInfo entity) {
        // The cast holds because onCreateContentViewHolder returns a ContentHolder for every
        // content row.
        ContentHolder h = (ContentHolder) holder;
        // The letter bar above the group already shows the index, so the row's own one stays hidden.
        h.item_brand_case.setVisibility(View.GONE);
        // The logo is hidden as well, which leaves a text-only row.
        h.item_brand_logo.setVisibility(View.GONE);
        h.item_brand_name.setText(entity.getBrand());
    }

    /**
     * Static because it needs nothing from the adapter. The three views are looked up once per
     * inflated row, not on every bind.
     */
    private static class ContentHolder extends RecyclerView.ViewHolder {
        TextView item_brand_case;
        TextView item_brand_name;
        View item_brand_logo;

        ContentHolder(View view) {
            super(view);
            item_brand_case = view.findViewById(R.id.item_brand_case);
            item_brand_name = view.findViewById(R.id.item_brand_name);
            item_brand_logo = view.findViewById(R.id.item_brand_logo);
        }
    }
}
