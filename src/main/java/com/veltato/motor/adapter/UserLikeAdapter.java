/*
 * Binds like notifications into RecyclerView rows. Each row shows up to three liker avatars plus a
 * "more" marker, a sentence naming the first two likers with a count, the date of the like, and
 * either a preview of the liked item or a notice that it was deleted. onCreateViewHolder inflates
 * a row and its ViewHolder caches the child views. onBindViewHolder reads one UserLikeEntity by
 * position and fills those views, clearing anything a recycled holder still shows. Tapping the
 * avatar strip opens LikeFriendListActivity with the entity. Tapping the row of an item that is
 * not deleted passes the position to the listener set through setOnItemClickListener.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.veltato.motor.R;
import com.veltato.motor.controller.mine.LikeFriendListActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.UserLikeEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class UserLikeAdapter extends RecyclerView.Adapter<UserLikeAdapter.ViewHolder> {
    /**
     * Stored as passed and read on every bind and count, so edits the caller makes to this list
     * appear after the adapter is notified.
     */
    private List<UserLikeEntity> mDatas;
    private Context mContext;
    /**
     * May stay null, in which case row taps do nothing; it is looked up when the tap happens, not
     * when the row is bound.
     */
    private OnItemClickListener mOnItemClickListener;  //点击回调
    private int mType;

    public UserLikeAdapter(Context context, List<UserLikeEntity> datas, int type) {
        mContext = context;
        mDatas = datas;
        mType = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent (without attaching) keeps the layout_* attributes of the row's root,
        // so the parent can set its width or height.
        View  view = LayoutInflater.from(mContext).inflate(R.layout.item_mz_assitant_like, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // position is the index at bind time; the click lambdas below capture the entity and this
        // index.
        final UserLikeEntity entity = mDatas.get(position);


        // Avatars and the liker line are rebuilt only when interacts is non-null; otherwise this
        // bind clears both.
        if(entity.interacts != null) {
            StringBuilder sb = new StringBuilder();

            // Recycled holders keep their old avatars, so the strip is emptied before adding new
            // ones; without this, heads from earlier rows would pile up.
            viewHolder.head_container.removeAllViews();
            for(int i = 0; i < entity.interacts.size(); i++){
                UserLikeEntity.InteractsBean bean = entity.getInteracts().get(i);
                // Only the first two likers are named, each followed by 、, e.g. likers A, B and C
                // build "A、B、".
                if(i < 2){
                    //获取第一个和第二个点赞人
                    sb.append(bean.targetNickname);
                    sb.append("、");
                }
                // Indices 0 to 2 get an avatar, so at most three heads are added whatever the list
                // size.
                if(i < 3){
                    //添加点赞人的头像
                    View headView = LayoutInflater.from(mContext).inflate(R.layout.item_like_head, null);
                    CircleImageView view = headView.findViewById(R.id.head_photo);
                    // Placeholder and error both use the default photo, so a missing or failed URL
                    // still shows an image; SIZE_ORIGINAL asks Glide not to downscale.
                    Glide.with(mContext)
                            .load(bean.getTargetHeadimgUrl())
                            .placeholder(R.drawable.ic_photo_default)
                            .error(R.drawable.ic_photo_default)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .into(view);
                    viewHolder.head_container.addView(headView);
                    // Set inside the loop, so it is installed only when interacts has at least one
                    // entry; each pass sets the same action.
                    viewHolder.head_container.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, LikeFriendListActivity.class);
                        intent.putExtra("entity", entity);
                        // mContext need not be an Activity, and starting an activity from a
                        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    });
                }
            }

            // With three or more likers, a fourth circle showing the more-dot icon follows the
            // three avatars.
            if(entity.interacts != null && entity.interacts.size() >= 3) {
                //点赞人达到3个时显示更多标志
                View moreView = LayoutInflater.from(mContext).inflate(R.layout.item_like_head, null);
                CircleImageView moreIcon = moreView.findViewById(R.id.head_photo);
                moreIcon.setImageResource(R.mipmap.icon_more_dot);
                viewHolder.head_container.addView(moreView);
            }

            String likerNames = sb.toString();
            // Drops the trailing separator, e.g. "A、B、" becomes "A、B"; an empty interacts list
            // leaves an empty string.
            if(!TextUtils.isEmpty(likerNames) && likerNames.endsWith("、")){
                likerNames = likerNames.substring(0, likerNames.length() - 1);
            }

            // Maps entity.type to the word used in the sentence; any other type leaves it empty,
            // so the text ends at 赞了你的.
            String typeName = "";
            switch (entity.type){
                case 0:
                    typeName = "动态";
                break;
                case 1:
                    typeName = "文章";
                    break;
                case 2:
                    typeName = "转载";
                    break;
                case 3:
                    typeName = "问答";
                    break;
                default:
                    break;
            }

            // Up to two likers are all named; with more, only the first two are named, plus the
            // total, e.g. five likers on type 0 give "A、B 等5人赞了你的动态".
            if(entity.interacts.size() <= 2){
                //两个或以下点赞人
                UIUtils.setColorText(mContext, viewHolder.item_comment_name,
                        new int[]{mContext.getResources().getColor(R.color.fontMainColor), mContext.getResources().getColor(R.color.fontMainColorMiddle)},
                        new int[]{14, 12},
                        new String[]{likerNames, " 赞了你的" + typeName},
                        new boolean[]{true, false});
            } else {
                //超过两个时只显示前两个点赞人名字
                UIUtils.setColorText(mContext, viewHolder.item_comment_name,
                        new int[]{mContext.getResources().getColor(R.color.fontMainColor), mContext.getResources().getColor(R.color.fontMainColorMiddle)},
                        new int[]{14, 12},
                        new String[]{likerNames, " 等" + entity.interacts.size() + "人赞了你的" + typeName},
                        new boolean[]{true, false});
            }

        } else {
            // Without interacts, the avatars, their tap action and the sentence are cleared so
            // nothing from the holder's previous row remains.
            viewHolder.head_container.removeAllViews();
            viewHolder.head_container.setOnClickListener(null);
            viewHolder.head_container.setClickable(false);
            viewHolder.item_comment_name.setText("");
        }

        // createAt is parsed as yyyy-MM-dd HH:mm:ss and shown as MM/dd; on a parse failure the
        // time is blanked rather than left from a recycled row.
        try {
            String time =DateTimeUtils.formatDate(DateTimeUtils.stringToLong(entity.createAt, "yyyy-MM-dd HH:mm:ss"), "MM/dd");
            viewHolder.item_comment_time.setText(time);
        } catch (ParseException e) {
            viewHolder.item_comment_time.setText("");
            e.printStackTrace();
        }

        // TextUtils.isEmpty treats both null and "" as true, so either means the liked item still
        // exists.
        if(TextUtils.isEmpty(entity.deleteAt)) {
            //没有被删除
            viewHolder.item_right_tv.setVisibility(View.GONE);

            if (entity.images != null && entity.images.size() > 0) {
                viewHolder.item_comment_image.setVisibility(View.VISIBLE);
                String url = entity.images.get(0);
                // The extension is the text after the last dot, lowercased; a URL with no dot
                // yields the whole URL, since lastIndexOf returns -1 and -1 + 1 is 0.
                String format = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
                HashSet<String> fileTypes = new HashSet<>(Arrays.asList(FileUtil.videoTypes));
                // Extensions listed in FileUtil.videoTypes load the URL with ?vframe/jpg/offset/0
                // appended instead of the file itself.
                if(fileTypes.contains(format)){
                    Glide.with(mContext)
                            .load(url + "?vframe/jpg/offset/0")
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(viewHolder.item_comment_image);
                } else {
                    Glide.with(mContext)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(viewHolder.item_comment_image);
                }
            } else {
                viewHolder.item_comment_image.setVisibility(View.GONE);

                //详情类型
                switch (entity.type) {
                    case 0:
                        viewHolder.item_right_tv.setText(entity.getContent());
                        break;
                    case 1:
                        viewHolder.item_right_tv.setText(entity.getTitle());
                        break;
                    case 2:
                        viewHolder.item_right_tv.setText(entity.getTitle());
                        break;
                    case 3:
                        viewHolder.item_right_tv.setText(entity.getContent());
                        break;
                    default:
                        break;
                }
                viewHolder.item_right_tv.setVisibility(View.VISIBLE);

            }

            // Only items that are not deleted get a row tap; the deleted branch clears it so a
            // recycled holder does not keep an old action.
            viewHolder.item_comment_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        } else {
            //被删除了
            viewHolder.item_comment_container.setOnClickListener(null);
            // Deleted items show a notice for their type in place of any preview.
            viewHolder.item_right_tv.setVisibility(View.VISIBLE);
            viewHolder.item_comment_image.setVisibility(View.GONE);

            //详情类型
            switch (entity.type) {
                case 0:
                    viewHolder.item_right_tv.setText("该动态已删除");
                    break;
                case 1:
                    viewHolder.item_right_tv.setText("该文章已删除");
                    break;
                case 2:
                    viewHolder.item_right_tv.setText("该转载已删除");
                    break;
                case 3:
                    viewHolder.item_right_tv.setText("该问答已删除");
                    break;
                default:
                    break;
            }
        }



    }

    @Override
    public int getItemCount() {
        // Calls size() directly, so the list given to the constructor must not be null.
        return mDatas.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binds reuse these references
     * instead of searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_comment_container;

        LinearLayout head_container; //显示点赞头像的容器
        TextView item_comment_name; //点赞人和评论内容
        TextView item_comment_time; //时间

        TextView item_right_tv; //右侧部分
        CircleImageView item_comment_image; //右侧图片

        public ViewHolder(View itemView) {
            super(itemView);
            item_comment_container = itemView.findViewById(R.id.item_comment_container);
            head_container = itemView.findViewById(R.id.head_container);
            item_right_tv = (TextView) itemView.findViewById(R.id.item_right_tv);

            item_comment_name = (TextView) itemView.findViewById(R.id.item_comment_name);
            item_comment_time = (TextView) itemView.findViewById(R.id.item_comment_time);

            item_comment_image = (CircleImageView) itemView.findViewById(R.id.item_comment_image);
        }
    }

}
