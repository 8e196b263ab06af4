/*
 * Lists membership tiers from MemberEntity records, each with a level image, name, yearly price,
 * description and an open button. Tapping the button builds a WebEntity marked "shop" whose
 * address ends with the tier's third-party goods id, and opens it through
 * WebActivity.StartWebActivity using the Activity the adapter holds. Every row uses the same
 * layout, whatever the view type.
 */
package com.veltato.motor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.veltato.motor.R;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.MemberEntity;
import com.veltato.motor.model.entity.WebEntity;

import java.util.List;

/**
 * @Description: 会员
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {
    /**
     * Kept as an Activity because it is passed to WebActivity.StartWebActivity when a tier is
     * opened.
     */
    private Activity mContext;
    private List<MemberEntity> mDatas;
    //头部View
    private View mHeaderView;
    private OnItemClickListener mOnItemClickListener;

    public MemberAdapter(Activity mContext, List<MemberEntity> mDatas, View mHeaderView) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mHeaderView = mHeaderView;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        itemView = LayoutInflater.from(mContext).inflate(R.layout.item_member,
                parent, false);
        // The view type is passed to the holder, which does not use it.
        return new ViewHolder(viewType, itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setView(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private void setView(ViewHolder holder, int position) {
        final MemberEntity entity = mDatas.get(position);
        Glide.with(mContext)
                .load(entity.getImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(holder.levelImageView);
        holder.nameTv.setText(entity.getName());
        // The price is followed by "元/年" (yuan per year), e.g. 199 shows as "199元/年".
        holder.priceTV.setText(entity.getPrice() + "元/年");
        holder.infoTv.setText(entity.getDescribe());

        // Enabled state, background and label are reset on every bind so each recycled row starts
        // in the same "开通" (open) state.
        holder.open_tv.setEnabled(true);
        holder.open_tv.setBackgroundResource(R.drawable.bg_open_member);
        holder.open_tv.setText("开通");
        holder.open_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // entity is final, so the handler opens the tier that was bound when the listener
                // was set.
                WebEntity webEntity = new WebEntity();
                webEntity.other = "shop";
                // The goods id is appended as the value of the id query parameter.
                webEntity.url = "https://h5.shop.example/#/pages/product_detail/index?id=" + entity.getThirdGoodsId();
                WebActivity.StartWebActivity(mContext, webEntity);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView levelImageView;
        TextView nameTv;
        TextView priceTV;
        TextView infoTv;
        TextView open_tv;

        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            // itemView here is the field set by the super call, so the lookups must come after it.
            initView();
        }

        public void initView() {
            open_tv = itemView.findViewById(R.id.open_tv);
            nameTv = itemView.findViewById(R.id.nameTv);
            priceTV = itemView.findViewById(R.id.priceTV);
            infoTv = itemView.findViewById(R.id.infoTv);
            levelImageView = itemView.findViewById(R.id.levelImageView);
        }
    }
}
