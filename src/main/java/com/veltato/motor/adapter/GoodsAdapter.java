/*
 * Binds GoodsEntity items from a caller-owned list into item_goods cards and attaches a click
 * listener to each card on every bind. The listener checks MotorApplication's login state when
 * tapped, not when bound, so a user who logs in while the list is open gets the product page on
 * the next tap. The product page opens in WebActivity through a WebEntity that carries a URL built
 * from the goods id and the other value "shop".
 */
package com.veltato.motor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.model.entity.GoodsEntity;
import com.veltato.motor.model.entity.WebEntity;

import java.util.List;

/**
 * Mall goods on the service tab, one card per GoodsEntity (picture, name, brief, price and the
 * crossed-out old price). A tap opens the product page for a logged-in user, else the login screen.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {

    /**
     * Held by reference: the caller changes it and then notifies the adapter. A null list gives
     * zero rows.
     */
    private final List<GoodsEntity> mDatas;
    private final Activity mActivity;

    public GoodsAdapter(List<GoodsEntity> datas, Activity activity) {
        this.mDatas = datas;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GoodsEntity entity = mDatas.get(position);
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so a
        // recycled card can reload its picture without another download.
        Glide.with(mActivity).load(entity.picUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.goods_iv);
        holder.goods_name_tV.setText(entity.name);
        holder.desc_tv.setText(TextUtils.isEmpty(entity.brief) ? "" : entity.brief);
        // An empty or null brief hides the line instead of leaving a blank gap. Text and
        // visibility are both set on every bind because holders are recycled.
        holder.desc_tv.setVisibility(TextUtils.isEmpty(entity.brief) ? View.GONE : View.VISIBLE);
        // String concatenation turns the retail price into text with no currency sign, unlike the
        // old price below.
        holder.price_tV.setText("" + entity.retailPrice);
        // The old price shows only when above zero. For example, counterPrice 199 is shown as ¥
        // followed by its string form, while 0 or less hides the view; both branches set
        // visibility for recycled cards.
        if (entity.counterPrice > 0) {
            holder.old_price_tv.setText("¥" + entity.counterPrice);
            holder.old_price_tv.setVisibility(View.VISIBLE);
        } else {
            holder.old_price_tv.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (MotorApplication.getInstance().isLogin()) {
                Intent intent = new Intent(mActivity, WebActivity.class);
                WebEntity webEntity = new WebEntity();
                // The goods id is appended as the id query parameter of the product page address.
                webEntity.url = "https://h5.shop.example/#/pages/product_detail/index?id=" + entity.id;
                webEntity.other = "shop";
                // Both fields reach WebActivity inside the extra named webEntity.
                intent.putExtra("webEntity", webEntity);
                mActivity.startActivity(intent);
            } else {
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up the five card views once per inflated card.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView goods_iv;
        TextView goods_name_tV;
        TextView desc_tv;
        TextView price_tV;
        TextView old_price_tv;

        ViewHolder(View view) {
            super(view);
            goods_iv = view.findViewById(R.id.goods_iv);
            goods_name_tV = view.findViewById(R.id.goods_name_tV);
            desc_tv = view.findViewById(R.id.desc_tv);
            price_tV = view.findViewById(R.id.price_tV);
            old_price_tv = view.findViewById(R.id.old_price_tv);
        }
    }
}
