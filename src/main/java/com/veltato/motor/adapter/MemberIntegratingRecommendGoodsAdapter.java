/*
 * Lists recommended points-shop goods, one card per RecordsBean. Each card shows the first gallery
 * image, the name, an optional brief, the points price and a struck-through retail price. Tapping
 * a card checks the login state at that moment: a logged-in user gets WebActivity showing the
 * goods page for that id, and anyone else gets LoginActivity. setList replaces the data and
 * addList appends to it; neither one notifies the RecyclerView.
 */
package com.veltato.motor.adapter;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.model.entity.IntegralShopGoodBean;
import com.veltato.motor.model.entity.WebEntity;

import java.util.ArrayList;
import java.util.List;

public class MemberIntegratingRecommendGoodsAdapter extends RecyclerView.Adapter<MemberIntegratingRecommendGoodsAdapter.ViewHolder>{
    /**
     * Used both as the Glide lifecycle owner and to start the next screens.
     */
    Activity activity;
    List<IntegralShopGoodBean.RecordsBean> list;

    public MemberIntegratingRecommendGoodsAdapter(List<IntegralShopGoodBean.RecordsBean> list, Activity context){
        this.list=list;
        this.activity=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView adds the view itself.
        View view= LayoutInflater.from(activity).inflate(R.layout.item_member_integrating_recommend_good,viewGroup,false);
         ViewHolder holder = new MemberIntegratingRecommendGoodsAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        IntegralShopGoodBean.RecordsBean recordsBean=list.get(i);
        // Gallery is a comma-separated string and must not be null. "a.jpg,b.jpg" loads a.jpg,
        // while an empty string splits to one empty element and falls through to the default
        // image.
        String[] galleryList = recordsBean.getGallery().split(",");
        if (galleryList != null && galleryList.length > 0 && !TextUtils.isEmpty(galleryList[0])) {
            // SIZE_ORIGINAL loads the image at full size instead of the view's size, and
            // DiskCacheStrategy.ALL caches both the source and the decoded result.
            Glide.with(activity)
                    .load(galleryList[0])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(SIZE_ORIGINAL,SIZE_ORIGINAL)
                    .into(viewHolder.goods_iv);
        } else {
            Glide.with(activity)
                    .load(R.drawable.bg_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(SIZE_ORIGINAL,SIZE_ORIGINAL)
                    .into(viewHolder.goods_iv);
        }
        viewHolder.name_tv.setText(recordsBean.getName());
        // An empty or null brief uses GONE, so the card collapses that row.
        if(!TextUtils.isEmpty(recordsBean.getBrief())){
            viewHolder.desc_tv.setText(recordsBean.getBrief());
            viewHolder.desc_tv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.desc_tv.setVisibility(View.GONE);
        }
        viewHolder.tvIntegratingPrice.setText(String.valueOf(recordsBean.getIntegralPrice()));
        // A retail price of 0 or less is hidden with INVISIBLE, which keeps the row's height;
        // otherwise ¥ is put before the value's default string form.
        if(recordsBean.getRetailPrice()>0){
            viewHolder.tvMoneyPrice.setText("¥"+recordsBean.getRetailPrice());
            viewHolder.tvMoneyPrice.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvMoneyPrice.setVisibility(View.INVISIBLE);
        }

        // Login is checked on each tap, not at bind time, so a user who logs in later gets the
        // goods page without a rebind.
        viewHolder.container_layout.setOnClickListener(view -> {
            if(MotorApplication.getInstance().isLogin()) {
                Intent intent = new Intent(activity, WebActivity.class);
                WebEntity webEntity=new WebEntity();
                // The goods id is appended as the id query value of the page URL.
                webEntity.url="https://h5.app.example/#/pages/integral/goods?id="+recordsBean.getId();
                webEntity.other="shop";
                // NEW_TASK lets the launch succeed even if the stored Activity is not the one on
                // top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target screen reads the page details from the webEntity extra.
                intent.putExtra("webEntity",webEntity);
                activity.startActivity(intent);
            }else{
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list!=null?list.size():0;
    }

    public List<IntegralShopGoodBean.RecordsBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference; callers must notify the adapter to redraw.
     */
    public void setList(List<IntegralShopGoodBean.RecordsBean> list) {
        this.list = list;
    }

    /**
     * Appends into the list object held now, so a list passed to the constructor or setList is
     * changed in place; a null list is replaced by a new ArrayList first, and the argument itself
     * must not be null.
     */
    public void addList(List<IntegralShopGoodBean.RecordsBean> list) {
        if(this.list==null){
            this.list=new ArrayList<>();
        }
        this.list.addAll(list);
    }

    /**
     * Fields are package-visible and read directly by onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container_layout;
        ImageView goods_iv;
        TextView name_tv;
        TextView desc_tv;
        TextView tvIntegratingPrice;
        TextView tvMoneyPrice;
        public ViewHolder(View view){
            super(view);
            container_layout=(LinearLayout) view.findViewById(R.id.container_layout);
            goods_iv=(ImageView) view.findViewById(R.id.goods_iv);
            name_tv=(TextView) view.findViewById(R.id.name_tv);
            desc_tv=(TextView) view.findViewById(R.id.desc_tv);
            tvIntegratingPrice=(TextView) view.findViewById(R.id.tv_integrating_price);
            tvMoneyPrice=(TextView) view.findViewById(R.id.tv_money_price);
            // 添加删除线
            tvMoneyPrice.getPaint().setFlags(tvMoneyPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
