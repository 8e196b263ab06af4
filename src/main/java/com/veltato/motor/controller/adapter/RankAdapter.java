/*
 * Shows a mileage ranking in three row styles, chosen by position. Position 0 shows a "第N名" hint
 * with a spacer view, positions 1 to 3 show a medal image picked by rank with accent-coloured
 * mileage, and later positions show the rank as plain text. Every row also shows the nickname,
 * avatar, like count and mileage to one decimal with a unit. Only the like icon reports clicks,
 * and it passes the row position to the listener.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.RankEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

/**
 * 里程排行榜适配器
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {
    private Context mContext;
    private List<RankEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private int colors1[];
    private int colors2[];
    /**
     * Paired by index with values in bind, so the mileage number gets 18 and the unit gets 11.
     */
    private int sizes[] = new int[]{18, 11};

    public RankAdapter(Context context, List<RankEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        // Both entries of each pair are equal, so number and unit share one colour: mainOrange for
        // positions 1 to 3, fontMainColorMiddle for the others.
        colors1 = new int[]{mContext.getResources().getColor(R.color.mainOrange), mContext.getResources().getColor(R.color.mainOrange)};
        colors2 = new int[]{mContext.getResources().getColor(R.color.fontMainColorMiddle), mContext.getResources().getColor(R.color.fontMainColorMiddle)};
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_level, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RankEntity rankBean = mDatas.get(position);
        // The number is rounded to one decimal, e.g. a mileage of 12.36 gives "12.4" followed by
        // the km string.
        String[] values = {String.format("%.1f", rankBean.mileage), mContext.getString(R.string.str_km)};

        // The style follows the position, not the rank value, so the first list entry always takes
        // this style whatever its rank.
        if (position == 0) {
            holder.item_level_text.setVisibility(View.GONE);
            holder.item_level_image.setVisibility(View.GONE);
            holder.item_level_hint.setVisibility(View.VISIBLE);

            UIUtils.setColorText(mContext, holder.item_level_mileage, colors2, sizes, values);

            holder.item_level_divider_line.setVisibility(View.GONE);
            holder.item_level_divider_view.setVisibility(View.VISIBLE);
        } else if (position > 3) {
            holder.item_level_text.setVisibility(View.VISIBLE);
            holder.item_level_image.setVisibility(View.GONE);
            holder.item_level_hint.setVisibility(View.GONE);

            UIUtils.setColorText(mContext, holder.item_level_mileage, colors2, sizes, values);

            holder.item_level_divider_line.setVisibility(View.VISIBLE);
            holder.item_level_divider_view.setVisibility(View.GONE);
        } else {
            holder.item_level_text.setVisibility(View.GONE);
            holder.item_level_image.setVisibility(View.VISIBLE);
            holder.item_level_hint.setVisibility(View.GONE);

            UIUtils.setColorText(mContext, holder.item_level_mileage, colors1, sizes, values);

            holder.item_level_divider_line.setVisibility(View.VISIBLE);
            holder.item_level_divider_view.setVisibility(View.GONE);

            // The medal follows the rank, not the position; a rank outside 1 to 3 sets no drawable
            // in this branch.
            if (rankBean.rank==1){
                holder.item_level_image.setImageResource(R.drawable.ic_rank_1);
            }
            if (rankBean.rank==2){
                holder.item_level_image.setImageResource(R.drawable.ic_rank_2);
            }
            if (rankBean.rank==3){
                holder.item_level_image.setImageResource(R.drawable.ic_rank_3);
            }
        }
        // Both texts are set on every row, even when hidden, e.g. rank 5 gives "5" and "第5名".
        holder.item_level_text.setText(String.valueOf(rankBean.rank));
        holder.item_level_hint.setText("第" + rankBean.rank + "名");

        holder.item_level_name.setText(rankBean.nickname);
        holder.item_level_photo.setImageWithURL(mContext, rankBean.headimgUrl);

        holder.item_level_like_count.setText(String.valueOf(rankBean.likeCount));

        // The selected state of the like icon follows hasLike on each bind, so a recycled row does
        // not keep another entry's state.
        holder.item_level_like_image.setSelected(rankBean.hasLike);
        holder.item_level_like_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_level_text;
        /**
         * Shows the medal drawable for rows at positions 1 to 3.
         */
        ImageView item_level_image;//排名
        CircleImageView item_level_photo;
        TextView item_level_name;
        TextView item_level_hint;
        TextView item_level_mileage;
        TextView item_level_like_count;
        ImageView item_level_like_image;
        View item_level_divider_line;
        /**
         * Visible only on the position-0 row, in place of divider_line.
         */
        View item_level_divider_view;

        public ViewHolder(View view) {
            super(view);
            item_level_text = (TextView) view.findViewById(R.id.item_level_text);
            item_level_image = (ImageView) view.findViewById(R.id.item_level_image);
            item_level_photo = (CircleImageView) view.findViewById(R.id.item_level_photo);
            item_level_name = (TextView) view.findViewById(R.id.item_level_name);
            item_level_hint = (TextView) view.findViewById(R.id.item_level_hint);
            item_level_mileage = (TextView) view.findViewById(R.id.item_level_mileage);
            item_level_like_count = (TextView) view.findViewById(R.id.item_level_like_count);
            item_level_like_image = (ImageView) view.findViewById(R.id.item_level_like_image);
            item_level_divider_line = view.findViewById(R.id.item_level_divider_line);
            item_level_divider_view = view.findViewById(R.id.item_level_divider_view);
        }
    }
}
