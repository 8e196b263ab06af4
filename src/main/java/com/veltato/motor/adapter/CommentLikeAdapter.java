/*
 * Renders a list of CommentLikeEntity rows as comment or reply notifications. Each row shows the
 * other user's avatar and name, a description, a formatted time, and either a thumbnail of the
 * target's attachment or a text summary on the right. Clicking the avatar or the name opens
 * UserCenterActivity for the target user. Clicking the row either forwards the position to the
 * registered OnItemClickListener or, when the target has been deleted, shows a toast naming the
 * deleted kind. The constructor's type flag picks which text field fills the description.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltato.motor.R;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.CommentLikeEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CommentLikeAdapter extends RecyclerView.Adapter<CommentLikeAdapter.ViewHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference, not copied; getItemCount reads its size directly, so the list must be
     * non-null, and changes to it need a RecyclerView notify call on this adapter before they
     * show.
     */
    private List<CommentLikeEntity> mDatas;

    /**
     * A value of 1 fills the description from commentContent; any other value uses content.
     */
    private int mType;

    public CommentLikeAdapter(Context context, List<CommentLikeEntity> datas, int type) {
        mContext = context;
        mDatas = datas;
        mType = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_mz_assitant_comment, viewGroup, false);
        ViewHolder holder = new ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The listeners below capture this entity and the bound position, so a click acts on the
        // row as it was when it was bound.
        final CommentLikeEntity commentLikeEntity = mDatas.get(position);

        if (!TextUtils.isEmpty(commentLikeEntity.targetHeadimgUrl)) {
            holder.item_comment_photo.setImageWithURL(mContext, commentLikeEntity.targetHeadimgUrl);

            // The avatar and the name both open the target user's profile, passing targetUserId
            // under the "userId" extra.
            holder.item_comment_photo.setOnClickListener((view)->{
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("userId", commentLikeEntity.targetUserId);
                mContext.startActivity(intent);
            });
        } else {
            // Clears the image and the click handler so a recycled holder doesn't keep the
            // previous row's avatar or open the previous user's profile.
            holder.item_comment_photo.setImageDrawable(null);
            holder.item_comment_photo.setOnClickListener(null);
            holder.item_comment_photo.setClickable(false);
        }

        holder.item_comment_name.setOnClickListener((view)->{
            Intent intent = new Intent(mContext, UserCenterActivity.class);
            intent.putExtra("userId", commentLikeEntity.targetUserId);
            mContext.startActivity(intent);
        });

        if (mType == 1) {
            holder.item_comment_des.setText(commentLikeEntity.commentContent);
        } else {
            holder.item_comment_des.setText(commentLikeEntity.content);
        }

        try {
            // Parses createAt with the full date-time pattern and reformats it to month, day, hour
            // and minute; a string that doesn't match the pattern throws ParseException.
            String date = DateTimeUtils.formatDate(DateTimeUtils.stringToLong(commentLikeEntity.createAt, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
            holder.item_comment_time.setText(date);
        } catch (ParseException e) {
            // Empties the time on failure so a reused holder doesn't show another row's time.
            holder.item_comment_time.setText("");
            e.printStackTrace();
        }

        // A non-empty deleteAt on details marks the target as deleted. The thumbnail is then
        // hidden and the right text names the deleted kind, switched on details.type rather than
        // on the entity's own type used further down.
        if (commentLikeEntity.details != null && !TextUtils.isEmpty(commentLikeEntity.details.deleteAt)) {
            holder.item_comment_image.setVisibility(View.GONE);
            holder.item_right_tv.setVisibility(View.VISIBLE);

            /**
             * 评论的类型 0. 动态   1. 文章    2.转载   3.问答
             */
            switch (commentLikeEntity.details.type) {
                case 0:
                    holder.item_right_tv.setText("该动态已删除");
                    break;
                case 1:
                    holder.item_right_tv.setText("该文章已删除");
                    break;
                case 2:
                    holder.item_right_tv.setText("该转载已删除");
                    break;
                case 3:
                    holder.item_right_tv.setText("该问答已删除");
                    break;
            }

            // Row clicks on a deleted target only show a toast, and the item listener is not
            // called; a details.type outside 0 to 3 shows nothing on click.
            holder.item_comment_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                /**
                 * 评论的类型 0. 动态   1. 文章    2.转载   3.问答
                 */
                    switch (commentLikeEntity.details.type) {
                        case 0:
                            ToastUtils.showShortToast(mContext, "该动态已删除");
                            break;
                        case 1:
                            ToastUtils.showShortToast(mContext, "该文章已删除");
                            break;
                        case 2:
                            ToastUtils.showShortToast(mContext, "该转载已删除");
                            break;
                        case 3:
                            ToastUtils.showShortToast(mContext, "该问答已删除");
                            break;
                    }
                }
            });
        } else {

            holder.item_comment_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time; nothing happens if no listener
                    // has been set.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });

            /**
             * item画面显示
             */
            if (!TextUtils.isEmpty(commentLikeEntity.targetImgurl)) {

                // 附件存在
                holder.item_comment_image.setVisibility(View.VISIBLE);

                // The extension is the text after the last dot, lowercased, so "clip.MP4" gives
                // "mp4"; with no dot, lastIndexOf returns -1 and the whole URL is taken.
                String imgType = commentLikeEntity.targetImgurl.substring(commentLikeEntity.targetImgurl.lastIndexOf(".") + 1).toLowerCase();// 获取文件类型
                // The set is rebuilt from FileUtil.videoTypes on each bind, and a matching
                // extension is treated as a video.
                HashSet<String> videoTypes = new HashSet<>(Arrays.asList(FileUtil.videoTypes));
                // 视频
                if (videoTypes.contains(imgType)) {
                    // Videos load the URL with a fixed query suffix appended, so Glide fetches an
                    // image instead of the video file; both branches cache all variants on disk.
                    Glide.with(mContext)
                            .load(commentLikeEntity.targetImgurl + "?vframe/jpg/offset/0")
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.item_comment_image);

                } else {
                    // 图片
                    Glide.with(mContext)
                            .load(commentLikeEntity.targetImgurl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.item_comment_image);
                }

                // With an attachment shown, the right-hand text is hidden so only the thumbnail
                // fills that slot.
                holder.item_right_tv.setVisibility(View.GONE);

            } else {

                // 附件不存在-----简介
                holder.item_comment_image.setVisibility(View.GONE);
                if (commentLikeEntity.details != null) {
                    // This switch reads commentLikeEntity.type, not details.type. Types 1 and 4
                    // show the details content, and 2 and 3 show the title. Any other value clears
                    // the text. When details is null, the right text is hidden.
                    switch (commentLikeEntity.type) {
                        case 1:
                            holder.item_right_tv.setText(commentLikeEntity.details.getContent());
                            break;
                        case 2:
                        case 3:
                            holder.item_right_tv.setText(commentLikeEntity.details.getTitle());
                            break;
                        case 4:
                            holder.item_right_tv.setText(commentLikeEntity.details.getContent());
                            break;
                        default:
                            holder.item_right_tv.setText("");
                            break;
                    }
                    holder.item_right_tv.setVisibility(View.VISIBLE);
                } else {
                    holder.item_right_tv.setVisibility(View.GONE);
                }
            }
        }

        String kind;
        // The label is " 评论了你" unless the content contains "回复" and not "评论". For example, "回复:
        // hi" gives " 回复了你", while text with both words still gives " 评论了你". The content must be
        // non-null here.
        if (commentLikeEntity.content.contains("评论") || !commentLikeEntity.content.contains("回复")) {
            kind = " 评论了你";
        } else {
            kind = " 回复了你";
        }

        // Builds the name line from two segments, one per index across the color, size, string and
        // flag arrays. The first is the nickname at size 14 in fontMainColor, falling back to
        // "用户null" when empty; the second is the kind label at size 12 in fontMainColorMiddle.
        UIUtils.setColorText(mContext, holder.item_comment_name, new int[]{mContext.getResources().getColor(R.color.fontMainColor)
                , mContext.getResources().getColor(R.color.fontMainColorMiddle)}, new int[]{14, 12}

                , new String[]{TextUtils.isEmpty(commentLikeEntity.targetNickname) ? "用户null" : commentLikeEntity.targetNickname, kind}, new boolean[]{true, false});
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up each child view once per inflated row, so onBindViewHolder only sets content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout item_comment_container;
        CircleImageView item_comment_photo;
        TextView item_comment_name;
        TextView item_comment_des;
        TextView item_right_tv;
        TextView item_comment_time;
        CircleImageView item_comment_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_comment_container = itemView.findViewById(R.id.item_comment_container);
            item_comment_photo = itemView.findViewById(R.id.item_comment_photo);
            item_comment_name = itemView.findViewById(R.id.item_comment_name);
            item_comment_des = itemView.findViewById(R.id.item_comment_des);
            item_right_tv = itemView.findViewById(R.id.item_right_tv);
            item_comment_time = itemView.findViewById(R.id.item_comment_time);
            item_comment_image = itemView.findViewById(R.id.item_comment_image);
        }
    }
}
