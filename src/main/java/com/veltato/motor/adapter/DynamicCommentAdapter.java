/*
 * Binds comment rows for a post-detail screen and passes taps on their parts to an optional
 * OnCommentClickListener by adapter position. Each row shows the author's avatar and name, a
 * relative time, a like count and like state, and the comment text. When the comment is a reply,
 * it also shows the replied-to user and content. A badge image is picked from the comment's
 * authentication entries by setVipInfo. Every callback checks the listener for null, so rows still
 * bind when none is set.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.CommentEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class DynamicCommentAdapter extends RecyclerView.Adapter<DynamicCommentAdapter.ViewHolder> {

    private List<CommentEntity> mDatas;
    private Context mContext;

    /**
     * The only view type this adapter returns, so every row uses item_dynamic_detail_comment.
     */
    private final int VIEW_TYPE_COMMENT = 1;

    private OnCommentClickListener mOnCommentClickListener;

    public DynamicCommentAdapter(Context context, List<CommentEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnCommentClickListener(OnCommentClickListener mOnCommentClickListener) {
        this.mOnCommentClickListener = mOnCommentClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_detail_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CommentEntity entity = mDatas.get(position);
        // Positions captured by the lambdas below are the ones from this bind call. If items are
        // inserted or removed without a rebind, a callback can report a stale index.
        holder.item_dynamic_detail_photo.setImageWithURL(mContext, entity.headimgUrl);
        holder.item_dynamic_detail_photo.setOnClickListener(v -> {
            if (mOnCommentClickListener != null) {
                mOnCommentClickListener.onPhotoClick(position);
            }
        });
        holder.item_dynamic_detail_con.setOnClickListener(v -> {
            if (mOnCommentClickListener != null) {
                mOnCommentClickListener.onContentClick(position);
            }
        });
        holder.item_dynamic_detail_name.setText(entity.nickname);
        // A tap on the name goes to onPhotoClick, the same as a tap on the avatar, so the host
        // handles both as "open author".
        holder.item_dynamic_detail_name.setOnClickListener(v -> {
            if (mOnCommentClickListener != null) {
                mOnCommentClickListener.onPhotoClick(position);
            }
        });
        holder.item_dynamic_detail_time.setText(DateTimeUtils.formatTime(mContext, entity.createAt));

        // Selected state mirrors hasLike, which presumably lets the view's drawable or colour
        // change for a liked comment.
        holder.item_dynamic_detail_like.setSelected(entity.hasLike);

        // A count of 0 or less shows no text at all. Otherwise the number is shown with two
        // leading spaces, for example "  12".
        if (entity.likeCount > 0) {
            holder.item_dynamic_detail_like.setText("  " + entity.likeCount);
        } else {
            holder.item_dynamic_detail_like.setText("");
        }
        holder.item_dynamic_detail_like.setOnClickListener(v -> {
            if (mOnCommentClickListener != null) {
                // The like TextView is passed along so the host can update its count and selected
                // state in place without a rebind.
                mOnCommentClickListener.onLikeClick(position, holder.item_dynamic_detail_like);
            }
        });

        holder.item_dynamic_detail_content.setText(entity.content);
        holder.item_dynamic_detail_content.setOnClickListener(v -> {
            if (mOnCommentClickListener != null) {
                mOnCommentClickListener.onContentClick(position);
            }
        });
        // The reply block is shown only when replyId is non-empty. In every other case it is
        // hidden, so a recycled row never keeps a previous reply.
        if (!TextUtils.isEmpty(entity.replyId)) {
            holder.item_dynamic_detail_reply_container.setVisibility(View.VISIBLE);
            holder.item_dynamic_detail_reply_name.setText(entity.replyUsername );
            holder.item_dynamic_detail_reply_content.setText(entity.replyContent);
        } else {
            holder.item_dynamic_detail_reply_container.setVisibility(View.GONE);
        }
        holder.item_dynamic_detail_content.setOnLongClickListener(v -> {
            Log.i("test","onBindViewHolder:长按 ");
            if (mOnCommentClickListener != null) {
                mOnCommentClickListener.onLongClick(position);
            }
            // Returning true consumes the long press, so a normal click on the content is not also
            // delivered after it.
            return true;
        });
        // The badge view is always made visible here. Whether it shows anything depends on the
        // drawable that setVipInfo sets or clears.
        holder.vip_ImageView.setVisibility(View.VISIBLE);
        setVipInfo(holder.vip_ImageView, entity);

    }

    /**
     * Picks the badge from the first authenticInfo entry of type 4 or 5, in list order, and a null
     * entity clears it. authenticInfo itself must not be null. When it is empty, or has entries but
     * none match, the image is cleared.
     */
    public void setVipInfo(ImageView iv_vip, CommentEntity entity){
        if (entity == null){
            iv_vip.setImageDrawable(null);
            return;
        }
        boolean hasVipHead = false;
        if (entity.authenticInfo.size() > 0){
            // If several entries qualify, the earlier one wins. For types [3, 5, 4] the loop stops
            // at 5 and shows the gold badge.
            for (int i = 0; i < entity.authenticInfo.size(); i++){
                UserEntity.AuthenInfo info = entity.authenticInfo.get(i);
                if (info.authenticType == 4) { // 企业认证加V
                    iv_vip.setImageResource(R.drawable.icon_company_v);
                    hasVipHead = true;
                    break;
                } else if (info.authenticType == 5){ // 黄金车手加V
                    iv_vip.setImageResource(R.drawable.icon_gold_v);
                    hasVipHead = true;
                    break;
                }
            }

            if (!hasVipHead){
                iv_vip.setImageDrawable(null);
            }
        } else {
            iv_vip.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_COMMENT;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView item_dynamic_detail_photo;
        TextView item_dynamic_detail_name;
        TextView item_dynamic_detail_time;
        TextView item_dynamic_detail_like;
        TextView item_dynamic_detail_content;
        RelativeLayout item_dynamic_detail_con;
        LinearLayout item_dynamic_detail_reply_container;
        TextView item_dynamic_detail_reply_name;
        TextView item_dynamic_detail_reply_content;
        ImageView vip_ImageView;

        public ViewHolder(View view) {
            super(view);
            item_dynamic_detail_con = (RelativeLayout) view.findViewById(R.id.item_dynamic_detail_con);
            item_dynamic_detail_photo = view.findViewById(R.id.item_dynamic_detail_photo);
            item_dynamic_detail_name = view.findViewById(R.id.item_dynamic_detail_name);
            item_dynamic_detail_time = view.findViewById(R.id.item_dynamic_detail_time);
            item_dynamic_detail_like = view.findViewById(R.id.item_dynamic_detail_like);
            item_dynamic_detail_content = view.findViewById(R.id.item_dynamic_detail_content);
            item_dynamic_detail_reply_container = view.findViewById(R.id.item_dynamic_detail_reply_container);
            item_dynamic_detail_reply_name = view.findViewById(R.id.item_dynamic_detail_reply_name);
            item_dynamic_detail_reply_content = view.findViewById(R.id.item_dynamic_detail_reply_content);
            vip_ImageView = view.findViewById(R.id.vip_ImageView);
        }
    }


    /**
     * Callbacks keyed by adapter position. onDeleteClick is part of the contract, but no view in
     * this adapter is wired to it.
     */
    public interface OnCommentClickListener {
        void onPhotoClick(int position);

        void onLikeClick(int position, TextView textView);

        void onContentClick(int position);

        void onLongClick(int position);

        void onDeleteClick(int position);
    }
}
