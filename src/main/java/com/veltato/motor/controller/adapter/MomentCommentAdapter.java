/*
 * Shows the first comments of one moment, at most three, each as a single TextView whose text
 * UIUtils.setColorText assembles from four colored pieces. A plain comment reads as the name, then
 * a colon and the content. A reply reads as the name, the str_colon_text resource, the reply
 * target's name and the content. Tapping a comment calls the constructor's listener with the row
 * position and the comment id.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.CommentEntity;
import com.veltato.motor.utils.UIUtils;

import java.util.List;

public class MomentCommentAdapter extends RecyclerView.Adapter<MomentCommentAdapter.ViewHolder> {

    private Context mContext;
    private List<CommentEntity> mDatas;
    private OnMomentItemClickListener mOnItemClickListener;

    public MomentCommentAdapter(Context context, List<CommentEntity> datas, OnMomentItemClickListener listener) {
        this.mContext = context;
        this.mDatas = datas;
        this.mOnItemClickListener = listener;
    }

    @Override
    public MomentCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_moment_comment, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MomentCommentAdapter.ViewHolder holder, final int position) {

        final CommentEntity entity = mDatas.get(position);

        // Paired index for index with texts: the name pieces use mainThemeColorUnfocus, and the
        // joining text and the content use fontMainColorMiddle.
        int[] colors = new int[]{
                mContext.getResources().getColor(R.color.mainThemeColorUnfocus),
                mContext.getResources().getColor(R.color.fontMainColorMiddle),
                mContext.getResources().getColor(R.color.mainThemeColorUnfocus),
                mContext.getResources().getColor(R.color.fontMainColorMiddle)
        };

        // A non-empty replyUserId selects the reply form. The display name falls back to username
        // when nickname is empty, and pieces a plain comment does not need are empty strings.
        String[] texts = new String[]{
                TextUtils.isEmpty(entity.nickname) ? entity.username : entity.nickname,
                TextUtils.isEmpty(entity.replyUserId) ? "：" + entity.content : mContext.getString(R.string.str_colon_text),
                TextUtils.isEmpty(entity.replyUserId) ? "" : entity.replyUsername,
                TextUtils.isEmpty(entity.replyUserId) ? "" : entity.content
        };
        UIUtils.setColorText(holder.item_moment_comment_text, colors, texts);

        holder.item_moment_comment_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows start at zero and are capped, not skipped, so this position is also the
                // comment's index in the moment's comments list.
                mOnItemClickListener.onItemClick(position, entity.commentId);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps the rows at three: five comments show the first three, and two show two.
        // MomentAdapter shows a more link for larger totals.
        return mDatas.size() <= 3 ? mDatas.size() : 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_moment_comment_text;

        public ViewHolder(View itemView) {
            super(itemView);
            // The comment layout's root view is the TextView itself.
            item_moment_comment_text = (TextView) itemView;
        }
    }


    public interface OnMomentItemClickListener {
        public void onItemClick(int position, String commentId);
    }

}
