/*
 * Shows rows of comment or like notices, each with the target's avatar, nickname, a text line, a
 * formatted time and an optional image. mType chooses the text: 1 shows the comment content, and
 * any other value shows the content field. A click on a row reports its position to the
 * OnItemClickListener.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.CommentLikeEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.text.ParseException;
import java.util.List;

public class CommentLikeAdapter extends RecyclerView.Adapter<CommentLikeAdapter.ViewHolder> {
    private List<CommentLikeEntity> mDatas;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * 1 means comments. Every other value is treated as likes.
     */
    private int mType;

    public CommentLikeAdapter(Context context, List<CommentLikeEntity> datas,int type) {
        mContext = context;
        mDatas = datas;
        mType = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public CommentLikeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(com.veltato.motor.R.layout.item_mz_assitant_comment, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommentLikeAdapter.ViewHolder holder, final int position) {
        CommentLikeEntity commentLikeEntity = mDatas.get(position);
        // With an empty URL the photo is cleared.
        if (!TextUtils.isEmpty(commentLikeEntity.targetHeadimgUrl)) {
            holder.item_comment_photo.setImageWithURL(mContext, commentLikeEntity.targetHeadimgUrl);
        } else {
            holder.item_comment_photo.setImageDrawable(null);
        }
        holder.item_comment_name.setText(commentLikeEntity.targetNickname);
        if(mType == 1) { //评论
            holder.item_comment_des.setText(commentLikeEntity.commentContent);
        }else {//点赞
            holder.item_comment_des.setText(commentLikeEntity.content);
        }
        // 时间
        try {
            // createAt is parsed in "yyyy-MM-dd HH:mm:ss" form to milliseconds, then shown as
            // month and day with hours and minutes.
            String dateStr = DateTimeUtils.formatDate(DateTimeUtils.stringToLong(commentLikeEntity.createAt, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
            holder.item_comment_time.setText(dateStr);
        } catch (ParseException e) {
            // On a parse failure the time is cleared, so a recycled row does not keep the previous
            // row's time.
            holder.item_comment_time.setText("");
            e.printStackTrace();
        }
        // Visibility is set on every bind because holders are recycled. GONE collapses the image's
        // space when there is no URL.
        if(!TextUtils.isEmpty(commentLikeEntity.targetImgurl)) {
            holder.item_comment_image.setVisibility(View.VISIBLE);
            holder.item_comment_image.setImageWithURL(mContext, commentLikeEntity.targetImgurl);
        }else {
            holder.item_comment_image.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind, capturing the position being bound.
        holder.item_comment_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        CircleImageView item_comment_photo, item_comment_image;
        TextView item_comment_name, item_comment_des, item_comment_time;
        RelativeLayout item_comment_container;

        /**
         * The row's views are looked up once here and reused on every bind of this holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            item_comment_container = itemView.findViewById(com.veltato.motor.R.id.item_comment_container);
            item_comment_photo = itemView.findViewById(com.veltato.motor.R.id.item_comment_photo);
            item_comment_name = itemView.findViewById(com.veltato.motor.R.id.item_comment_name);
            item_comment_des = itemView.findViewById(com.veltato.motor.R.id.item_comment_des);
            item_comment_time = itemView.findViewById(com.veltato.motor.R.id.item_comment_time);
            item_comment_image = itemView.findViewById(com.veltato.motor.R.id.item_comment_image);
        }
    }
}
