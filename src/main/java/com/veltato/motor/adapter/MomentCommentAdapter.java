/*
 * Shows up to three comments of a post, each as one line of coloured text, and reports taps with
 * the row index and comment id. The list is held by reference, so MomentAdapter can add comments
 * to it and then notify this adapter.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.CommentEntity;
import com.veltato.motor.utils.UIUtils;

import java.util.List;

public class MomentCommentAdapter extends RecyclerView.Adapter<MomentCommentAdapter.ViewHolder> {

    private Context mContext;
    private List<CommentEntity> mDatas;
    private OnMomentItemClickListener mOnItemClickListener;

    public MomentCommentAdapter(Context context, List<CommentEntity> datas, OnMomentItemClickListener onMomentItemClickListener) {
        this.mContext = context;
        this.mDatas = datas;
        this.mOnItemClickListener = onMomentItemClickListener;
    }

    public interface OnMomentItemClickListener {
        void onItemClick(int position, String commentId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_moment_comment, parent, false);
        ViewHolder mViewHolder = new ViewHolder(v);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CommentEntity entity = mDatas.get(position);

        // Colours and texts pair by index in four segments: name, separator, reply target, reply
        // body. A plain comment gives the name plus "：" and its content, with two empty segments;
        // a reply gives name, colon text, reply username and content.
        int[] colors = {mContext.getResources().getColor(R.color.mainThemeColorUnfocus), mContext.getResources().getColor(R.color.fontMainColorMiddle), mContext.getResources().getColor(R.color.mainThemeColorUnfocus), mContext.getResources().getColor(R.color.fontMainColorMiddle)};
        // The name falls back to username when nickname is empty.
        String[] texts = {TextUtils.isEmpty(entity.nickname) ? entity.username : entity.nickname, TextUtils.isEmpty(entity.replyUserId) ? "：" + entity.content : mContext.getString(R.string.str_colon_text), TextUtils.isEmpty(entity.replyUserId) ? "" : entity.replyUsername, TextUtils.isEmpty(entity.replyUserId) ? "" :  entity.content};
        UIUtils.setColorText(holder.item_moment_comment_text, colors, texts);

        holder.item_moment_comment_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position, entity.commentId);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Caps the row count at three, e.g. five comments show three rows; the parent row shows
        // the full count separately.
        return mDatas.size() <= 3 ? mDatas.size() : 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_moment_comment_text;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated layout root is itself the text view.
            item_moment_comment_text = (TextView) itemView;
        }
    }
}
