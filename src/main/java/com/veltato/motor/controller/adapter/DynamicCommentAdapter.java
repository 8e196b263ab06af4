/*
 * Shows a comment thread under a caller-supplied header view. Adapter position 0 is always the
 * header, and positions from 1 on map to mDatas[position - 1]. Every OnCommentClickListener
 * callback receives that list index, not the adapter position. The view type decides whether a
 * holder inflates a comment layout or wraps the header view. It also decides whether the holder
 * looks up the comment child views at all.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.CommentEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class DynamicCommentAdapter extends RecyclerView.Adapter<DynamicCommentAdapter.ViewHolder> {
    private Context mContext;
    private List<CommentEntity> mDatas;
    private OnCommentClickListener mOnCommentClickListener;
    /**
     * getItemViewType returns this type for position 0 only.
     */
    private final int VIEW_TYPE_TITLE = 0;
    private final int VIEW_TYPE_COMMENT = 1;
    /**
     * Used as-is as the item view for the TITLE type, so the caller owns its contents and binding.
     */
    private View mHeaderView;

    public DynamicCommentAdapter(Context context,  List<CommentEntity> datas, View headerView) {
        this.mContext = context;
        this.mDatas = datas;
        this.mHeaderView = headerView;
    }

    public void setOnCommentClickListener(DynamicCommentAdapter.OnCommentClickListener onCommentClickListener) {
        this.mOnCommentClickListener = onCommentClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //类似之前在getView()里的操作
        View view = null;
        // Only comment rows inflate item_dynamic_detail_comment. Every other type reuses the
        // single header view.
        if (viewType == VIEW_TYPE_COMMENT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_detail_comment, parent, false);

        } else {
            view = mHeaderView;
        }

        // Passing viewType lets the holder skip the child lookups for the header, whose fields
        // then stay null.
        ViewHolder vh = new ViewHolder(view, viewType);
        //初始化ViewHolder
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The header needs no binding. Returning early also keeps position - 1 from reaching -1.
        if (position == 0) {
            return;
        }
        // This is a final copy so the anonymous like listener can reach the holder's like view.
        final DynamicCommentAdapter.ViewHolder finalHolder = holder;
        // The header offsets the list by one, e.g. adapter position 3 binds mDatas index 2.
        final CommentEntity data = mDatas.get(position - 1);
        holder.item_dynamic_detail_photo.setImageWithURL(mContext, data.headimgUrl);
        holder.item_dynamic_detail_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCommentClickListener != null) {
                    // Callbacks receive the list index, e.g. a tap on adapter position 1 reports
                    // 0.
                    mOnCommentClickListener.onPhotoClick(position - 1);
                }
            }
        });
        holder.item_dynamic_detail_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCommentClickListener != null) {
                    mOnCommentClickListener.onContentClick(position - 1);
                }
            }
        });

        holder.item_dynamic_detail_name.setText(data.nickname);
        holder.item_dynamic_detail_time.setText(DateTimeUtils.formatTime(mContext, data.createAt));
        // The selected state mirrors hasLike. The text shows the count only when it is positive,
        // with two leading spaces, e.g. 5 becomes "  5". Zero or a negative count clears the text.
        holder.item_dynamic_detail_like.setSelected(data.hasLike);
        if (data.likeCount > 0) {
            holder.item_dynamic_detail_like.setText("  " + data.likeCount);
        } else {
            holder.item_dynamic_detail_like.setText("");
        }
        holder.item_dynamic_detail_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCommentClickListener != null) {
                    // The like TextView itself is passed so the listener can update its state and
                    // count in place, without a rebind.
                    mOnCommentClickListener.onLikeClick(position - 1, finalHolder.item_dynamic_detail_like);
                }
            }
        });
        holder.item_dynamic_detail_content.setText(data.content);
        holder.item_dynamic_detail_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCommentClickListener != null) {
                    mOnCommentClickListener.onContentClick(position - 1);
                }
            }
        });

        // The reply block appears only for a non-empty replyId. The GONE branch resets recycled
        // holders that showed a reply earlier.
        if (!TextUtils.isEmpty(data.replyId)) {
            holder.item_dynamic_detail_reply_container.setVisibility(View.VISIBLE);
            holder.item_dynamic_detail_reply_name.setText(data.replyUsername);
            holder.item_dynamic_detail_reply_content.setText(data.replyContent);
        } else {
            holder.item_dynamic_detail_reply_container.setVisibility(View.GONE);
        }
        // A long press on the comment container asks for deletion. Returning true consumes the
        // event, so no ordinary click follows on the same press.
        holder.item_dynamic_detail_con.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnCommentClickListener != null) {
                    mOnCommentClickListener.onDeleteClick(position - 1);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra slot is for the header, so an empty comment list still yields one row.
        return (mDatas.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_TITLE : VIEW_TYPE_COMMENT;
    }

    /**
     * Every int passed to these methods is an index into mDatas, already shifted past the header.
     */
    public interface OnCommentClickListener {
        public void onContentClick(int position);

        public void onLikeClick(int position, TextView textView);

        public void onPhotoClick(int position);

        public void onDeleteClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_dynamic_detail_con;
        CircleImageView item_dynamic_detail_photo;
        TextView item_dynamic_detail_name;
        TextView item_dynamic_detail_time;
        TextView item_dynamic_detail_like;
        TextView item_dynamic_detail_content;
        LinearLayout item_dynamic_detail_reply_container;
        TextView item_dynamic_detail_reply_name;
        TextView item_dynamic_detail_reply_content;

        public ViewHolder(View view, int viewType) {
            super(view);
            if (viewType != VIEW_TYPE_TITLE) {
                item_dynamic_detail_con = (RelativeLayout) view.findViewById(R.id.item_dynamic_detail_con);
                item_dynamic_detail_photo = (CircleImageView) view.findViewById(R.id.item_dynamic_detail_photo);
                item_dynamic_detail_name = (TextView) view.findViewById(R.id.item_dynamic_detail_name);
                item_dynamic_detail_time = (TextView) view.findViewById(R.id.item_dynamic_detail_time);
                item_dynamic_detail_like = (TextView) view.findViewById(R.id.item_dynamic_detail_like);
                item_dynamic_detail_content = (TextView) view.findViewById(R.id.item_dynamic_detail_content);
                item_dynamic_detail_reply_container = (LinearLayout) view.findViewById(R.id.item_dynamic_detail_reply_container);
                item_dynamic_detail_reply_name = (TextView) view.findViewById(R.id.item_dynamic_detail_reply_name);
                item_dynamic_detail_reply_content = (TextView) view.findViewById(R.id.item_dynamic_detail_reply_content);
            }
        }
    }

}
