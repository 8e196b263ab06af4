/*
 * Binds a mileage leaderboard into a RecyclerView using the item_level row layout. Each row shows
 * the rank, avatar, nickname, mileage with its unit, like count, like toggle and an authentication
 * badge. The row style depends on the adapter position, not on the rank value. Position 0 gets a
 * "第N名" hint and a spacer, positions 1 to 3 get a medal and orange mileage, and later positions
 * show the plain rank number. Like-icon taps go to an optional OnItemClickListener by position.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.RankEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

/**
 * @文件描述：排行榜适配器
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {

    private Context mContext;
    private List<RankEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Colour pair for positions 1 to 3, with mainOrange for both pieces of the mileage text.
     */
    private int[] colors1;
    /**
     * Colour pair for position 0 and for positions above 3, with fontMainColorMiddle for both
     * pieces.
     */
    private int[] colors2;
    /**
     * Sizes for the two mileage pieces: 18 for the number and 11 for the unit, in the same order
     * as texts in onBindViewHolder.
     */
    private int[] sizes = new int[]{18, 11};

    public RankAdapter(Context context, List<RankEntity> datas) {
        mContext = context;
        mDatas = datas;
        // Colours are resolved once here, so each bind reuses them instead of reading resources
        // again.
        colors1 = new int[]{context.getResources().getColor(R.color.mainOrange), context.getResources().getColor(R.color.mainOrange)};
        colors2 = new int[]{context.getResources().getColor(R.color.fontMainColorMiddle), context.getResources().getColor(R.color.fontMainColorMiddle)};
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_level, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RankEntity rankEntity = mDatas.get(position);
        // Mileage is formatted to one decimal place, so 12.34 becomes "12.3". The str_km1 unit
        // follows as a separate piece so that it can take its own colour and size.
        String[] texts = new String[]{String.format("%.1f", rankEntity.mileage), mContext.getString(R.string.str_km1)};
        // Every branch sets all six visibilities explicitly because holders are recycled, and a
        // view left unset would keep the state of whatever row was bound there before.
        if (position == 0) {
            holder.item_level_text.setVisibility(View.GONE);
            holder.item_level_image.setVisibility(View.GONE);
            holder.item_level_hint.setVisibility(View.VISIBLE);
            UIUtils.setColorText(mContext, holder.item_level_mileage, colors2, sizes, texts);
            holder.item_level_divider_line.setVisibility(View.GONE);
            holder.item_level_divider_view.setVisibility(View.VISIBLE);
        } else if (position > 3) {
            holder.item_level_text.setVisibility(View.VISIBLE);
            holder.item_level_image.setVisibility(View.GONE);
            holder.item_level_hint.setVisibility(View.GONE);
            UIUtils.setColorText(mContext, holder.item_level_mileage, colors2, sizes, texts);
            holder.item_level_divider_line.setVisibility(View.VISIBLE);
            holder.item_level_divider_view.setVisibility(View.GONE);
        } else {
            holder.item_level_text.setVisibility(View.GONE);
            holder.item_level_image.setVisibility(View.VISIBLE);
            holder.item_level_hint.setVisibility(View.GONE);
            UIUtils.setColorText(mContext, holder.item_level_mileage, colors1, sizes, texts);
            holder.item_level_divider_line.setVisibility(View.VISIBLE);
            holder.item_level_divider_view.setVisibility(View.GONE);
            if (rankEntity.rank == 1) holder.item_level_image.setImageResource(R.drawable.ic_rank_1);
            if (rankEntity.rank == 2) holder.item_level_image.setImageResource(R.drawable.ic_rank_2);
            if (rankEntity.rank == 3) holder.item_level_image.setImageResource(R.drawable.ic_rank_3);
        }
        // Text and hint are set on every row even when hidden, so a recycled holder always carries
        // current values.
        holder.item_level_text.setText(String.valueOf(rankEntity.rank));
        holder.item_level_hint.setText("第" + rankEntity.rank + "名");
        holder.item_level_name.setText(rankEntity.nickname);
        holder.item_level_photo.setImageWithURL(mContext, rankEntity.headimgUrl);
        holder.item_level_like_count.setText(String.valueOf(rankEntity.likeCount));
        holder.item_level_like_image.setSelected(rankEntity.hasLike);
        // The listener receives only the position captured at bind time, not the entity or its
        // hasLike state.
        holder.item_level_like_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position);
            }
        });
        // The badge view is made visible on each bind, and setVipInfo then either sets or clears
        // its image.
        holder.vip_ImageView.setVisibility(View.VISIBLE);
        setVipInfo(holder.vip_ImageView, rankEntity);
    }
    /**
     * Shows the icon for the first authentication entry of type 4 (icon_company_v) or type 5
     * (icon_gold_v), in list order. A null entity, an empty list, or a list with neither type,
     * clears the image.
     */
    public void setVipInfo(ImageView imageView,RankEntity rankEntity){
        if(rankEntity==null){
            imageView.setImageDrawable(null);
            return;
        }
        // The loop stops at the first type 4 or 5, so authentication types [5, 4] show the gold
        // icon.
        if(rankEntity.authenticInfo.size()>0){
            boolean isauth=false;
            for(int i=0;i<rankEntity.authenticInfo.size();i++){
                UserEntity.AuthenInfo authenInfo=rankEntity.authenticInfo.get(i);
                if(authenInfo.authenticType==4){
                    imageView.setImageResource(R.drawable.icon_company_v);
                    isauth=true;
                    break;
                }else if(authenInfo.authenticType==5){
                    imageView.setImageResource(R.drawable.icon_gold_v);
                    isauth=true;
                    break;
                }
            }
            // Entries exist but none of them is type 4 or 5, as with [1, 2], so the image is
            // cleared and a recycled row drops any earlier badge.
            if(!isauth){
                imageView.setImageDrawable(null);
            }
        }else{
            imageView.setImageDrawable(null);
        }
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up every row view once per inflated row, so binds avoid repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_level_text;
        ImageView item_level_image;
        CircleImageView item_level_photo;
        TextView item_level_name;
        TextView item_level_hint;
        TextView item_level_mileage;
        TextView item_level_like_count;
        ImageView item_level_like_image;
        View item_level_divider_line, item_level_divider_view;
        ImageView vip_ImageView;
        public ViewHolder(View itemView) {
            super(itemView);
            item_level_text = (TextView) itemView.findViewById(R.id.item_level_text);
            item_level_image = (ImageView) itemView.findViewById(R.id.item_level_image);
            item_level_photo = (CircleImageView) itemView.findViewById(R.id.item_level_photo);
            item_level_name = (TextView) itemView.findViewById(R.id.item_level_name);
            item_level_hint = (TextView) itemView.findViewById(R.id.item_level_hint);
            item_level_mileage = (TextView) itemView.findViewById(R.id.item_level_mileage);
            item_level_like_count = (TextView) itemView.findViewById(R.id.item_level_like_count);
            item_level_like_image = (ImageView) itemView.findViewById(R.id.item_level_like_image);
            item_level_divider_line = itemView.findViewById(R.id.item_level_divider_line);
            item_level_divider_view = itemView.findViewById(R.id.item_level_divider_view);
            vip_ImageView = (ImageView) itemView.findViewById(R.id.vip_ImageView);
        }
    }
}
