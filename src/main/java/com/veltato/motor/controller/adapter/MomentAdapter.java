/*
 * Shows a feed of moments, optionally preceded by a single header view. Each row has the author
 * avatar, name, time, text, location, pictures, like and view counts, liker avatars and up to
 * three comments. When a header is given, adapter position 0 is the header and every other
 * position maps to data index position minus one; getItemCount, getItemViewType, onBindViewHolder
 * and the ViewHolder constructor all follow that shift. setContextView binds one moment and routes
 * taps to the OnMomentListener. A tap on a comment records that row's comment views in the
 * mCurrent fields, and refreshComment later updates those same views, so it must follow such a
 * tap.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.CommentEntity;
import com.veltato.motor.controller.model.MomentEntity;
import com.veltato.motor.controller.model.UserEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class MomentAdapter extends RecyclerView.Adapter<MomentAdapter.ViewHolder> {

    private Context mContext;
    private List<MomentEntity> mDatas;
    private OnMomentListener mOnMomentListener;
    /**
     * View types: the header row is type 0 and every moment row is type 1.
     */
    private final int VIEW_TYPE_TITLE = 0;
    private final int VIEW_TYPE_MOMENT = 1;
    private View mHeaderView;
    /**
     * Fixed at construction from whether a header view was passed; hideHeaderView does not change
     * it, so the header slot stays counted.
     */
    private boolean isShowHeaderView ;

    // 必须定义全局变量，便于刷新评论列表
    private LinearLayout mCurrentCommentArea;
    /**
     * Set together with mCurrentCommentArea, only by setCurrentView when a comment in some row is
     * tapped; refreshComment uses all three of these fields without checking them.
     */
    private TextView mCurrentTextView;
    private RecyclerView mCurrentRecyclerView;


    public MomentAdapter(Context context, List<MomentEntity> datas, View headerView) {
        this.mContext = context;
        this.mDatas = datas;
        this.mHeaderView = headerView;
        isShowHeaderView = mHeaderView != null ? true : false;
    }

    public void setOnMomentListener(OnMomentListener listener) {
        this.mOnMomentListener = listener;
    }

    /**
     * Remembers the comment views of the row tapped last, so a later refreshComment can reach them
     * without locating the row again.
     */
    private void setCurrentView(LinearLayout commentArea, TextView textView, RecyclerView recyclerView) {
        mCurrentCommentArea = commentArea;
        mCurrentTextView = textView;
        mCurrentRecyclerView = recyclerView;
    }

    /**
     * true shows the header view and false sets it GONE, while its row remains in the count. This
     * needs a header view to have been passed to the constructor.
     */
    public void hideHeaderView(boolean isShow) {
        mHeaderView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public MomentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view instance is returned for type 0. Moment rows are inflated with the
        // parent for layout params but not attached, because RecyclerView attaches them itself.
        View view = viewType == VIEW_TYPE_TITLE ? mHeaderView : LayoutInflater.from(mContext).inflate(R.layout.item_list_moment, parent, false);

        return new ViewHolder(viewType, view);
    }

    @Override
    public void onBindViewHolder(MomentAdapter.ViewHolder holder, final int position) {
        LogUtil.e(MomentAdapter.class.getSimpleName(), "position = " + position);
        // With a header, position 0 is left unbound and position n binds mDatas index n - 1; for
        // example, position 3 shows index 2.
        if (isShowHeaderView) {
            if (position > 0) {
                setContextView(holder, position - 1);
            }
        } else
            setContextView(holder, position);
    }

    @Override
    public int getItemCount() {
        int size;
        if (isShowHeaderView) {
            // One extra slot for the header: 5 moments give 6 rows.
            size = mDatas.size() + 1;
        } else {
            LogUtil.e("MomentAdapter", "size = " + mDatas.size());
            size = mDatas.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (isShowHeaderView) {
            if (position == 0)
                viewType = VIEW_TYPE_TITLE;
            else
                viewType = VIEW_TYPE_MOMENT;
        } else
            viewType = VIEW_TYPE_MOMENT;

        return viewType;
    }

    /**
     * 设置视图内容
     *
     * @param holder
     * @param momentPosition 朋友圈列表数据集合的位置
     */
    private void setContextView(final ViewHolder holder, final int momentPosition) {
        final MomentEntity entity = mDatas.get(momentPosition);
        if (TextUtils.isEmpty(entity.content)) {
            holder.item_list_content.setVisibility(View.GONE);
        } else {
            holder.item_list_content.setVisibility(View.VISIBLE);
        }

        // A single picture goes to its own image view, two or more fill a three-column grid, and
        // none hides both. Each branch sets both views because a recycled holder may have shown a
        // different case before.
        holder.item_list_picture.setHasFixedSize(true);
        if (entity.images != null && entity.images.length > 0) {
            if (entity.images.length == 1) {
                holder.item_list_picture.setVisibility(View.GONE);
                holder.item_list_picture_single.setVisibility(View.VISIBLE);
                holder.item_list_picture_single.setImageWithURL(mContext, entity.images[0]);
            } else {
                holder.item_list_picture.setVisibility(View.VISIBLE);
                holder.item_list_picture_single.setVisibility(View.GONE);
                holder.item_list_picture.setVisibility(View.VISIBLE);
                holder.item_list_picture.setLayoutManager(new GridLayoutManager(mContext, 3));

                // The grid adapter gets the screen width. A tap on picture k reports this moment's
                // data index, k and the whole URL array.
                MomentPictureAdapter adapter = new MomentPictureAdapter(mContext, entity.images, MotorApplication.getInstance().getScreenWidth(), new OnItemClickListener() {
                    @Override
                    public void onItemClick(int pictureIndex) {
                        if (mOnMomentListener != null) {
                            mOnMomentListener.onImagesClick(momentPosition, pictureIndex, entity.images);
                        }
                    }
                });

                holder.item_list_picture.setAdapter(adapter);
            }
        } else {
            holder.item_list_picture.setVisibility(View.GONE);
            holder.item_list_picture_single.setVisibility(View.GONE);
        }

        //时间
        holder.item_list_time.setText(DateTimeUtils.formatTime(mContext, entity.createAt));

        //内容
        holder.item_list_content.setText(entity.content);

        //姓名
        holder.item_list_name.setText(entity.nickname);

        //位置
        if (!TextUtils.isEmpty(entity.location)) {
            holder.item_list_address.setVisibility(View.VISIBLE);
            holder.item_list_address.setText(entity.location);
        } else
            holder.item_list_address.setVisibility(View.GONE);


        //头像
        if (!TextUtils.isEmpty(entity.headimgUrl)) {
            ImageLoader.getInstance().displayImage(entity.headimgUrl, holder.item_list_photo);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.item_list_photo);
        }

        // 每一项
        holder.item_list_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentListener != null) {
                    mOnMomentListener.onItemClick(momentPosition);
                }
            }
        });

        holder.item_list_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentListener != null) {
                    // The like TextView, liker avatar strip and like-count label are passed so the
                    // listener can change this row's like display directly.
                    mOnMomentListener.onLikeClick(momentPosition, entity.feedId, holder.item_list_like, holder.item_list_like_photos, holder.item_list_like_count);
                }
            }
        });

        holder.item_list_like.setText(String.valueOf(entity.likeCount));

        //点击查看
        holder.item_list_like_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentListener != null) {
                    mOnMomentListener.onScanClick(momentPosition);
                }
            }
        });


        //点赞人数
        holder.item_list_like_count.setText(String.format(mContext.getString(R.string.str_like_count), String.valueOf(entity.likeCount)));
        //查看
        holder.item_list_scan_count.setText(String.valueOf(entity.viewCount));


        // Recycled holders still carry the previous moment's liker avatars, so the strip is
        // cleared before one 25-sized avatar is added per liker. With three likers, the first call
        // passes false as the last argument and the next two pass true. Each avatar is tagged with
        // that liker's userId.
        holder.item_list_like_photos.removeAllViews();
        //点赞头像
        for (int i = 0; entity.likeUsers != null && i < entity.likeUsers.size(); i++) {
            UserEntity info = entity.likeUsers.get(i);
            CircleImageView image = UIUtils.createPhoto(mContext, info.headimgUrl, 25, (i != 0));
            image.setTag(info.userId);
            holder.item_list_like_photos.addView(image);
        }
        //评论
        holder.item_list_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.item_list_comment.setText(String.valueOf(entity.commentCount));

        //头像
        holder.item_list_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentListener != null) {
                    mOnMomentListener.onPhotoClick(momentPosition, entity.userId);
                }
            }
        });

        holder.item_list_like.setSelected(entity.hasLike);

        // Created when missing so the comment list and rowCount below can be read. The new object
        // is stored on the entity, so later binds and refreshComment see the same one.
        if (entity.commentData == null) {
            entity.commentData = new MomentEntity.CommentEntities();
        }

        //评论列表
        holder.item_list_comments.setHasFixedSize(true);
        holder.item_list_comments.setLayoutManager(new LinearLayoutManager(mContext));
        // The comment adapter holds the entity's own comments list, so adding to that list and
        // notifying the adapter, as refreshComment does, shows new comments in this row.
        MomentCommentAdapter commentAdapter = new MomentCommentAdapter(mContext, entity.commentData.comments, new MomentCommentAdapter.OnMomentItemClickListener() {
            @Override
            public void onItemClick(int commentIndex, String commentId) {
                // Tags the three comment views with "position" plus the moment index, such as
                // "position4", and stores them as the current views before the listener runs, so a
                // refreshComment triggered by the listener reaches this row.
                holder.item_list_comment_area.setTag("position" + momentPosition);
                holder.item_list_comments_more.setTag("position" + momentPosition);
                holder.item_list_comments.setTag("position" + momentPosition);
                setCurrentView(holder.item_list_comment_area, holder.item_list_comments_more, holder.item_list_comments);
                mOnMomentListener.onCommentMomentClick(momentPosition, commentIndex);
            }
        });

        holder.item_list_comments.setAdapter(commentAdapter);

        //更多
        if (entity.commentData.rowCount > 3) {
            holder.item_list_comments_more.setVisibility(View.VISIBLE);
            holder.item_list_comments_more.setText(String.format(mContext.getString(R.string.str_comments_more), String.valueOf(entity.commentData.rowCount)));
            holder.item_list_comments_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnMomentListener.onItemClick(momentPosition);
                }
            });
        } else
            holder.item_list_comments_more.setVisibility(View.GONE);

        // The whole comment block is hidden when the loaded comments list is empty.
        if (entity.commentData.comments.size() <= 0)
            holder.item_list_comment_area.setVisibility(View.GONE);
        else
            holder.item_list_comment_area.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the comment views saved by the last comment tap for the moment at momentPosition, so
     * it must be called only after such a tap has stored them. On a first page with no adapter
     * yet, it installs a new comment adapter over the moment's comments list. Otherwise it shows
     * the more link when rowCount exceeds three and notifies the existing adapter.
     */
    public void refreshComment(boolean isFirstPage, final int momentPosition, int commentPosition, CommentEntity commentVO) {
        MomentCommentAdapter adapter = (MomentCommentAdapter) mCurrentRecyclerView.getAdapter();
        // Shown first, since the block was hidden while the moment had no comments.
        mCurrentCommentArea.setVisibility(View.VISIBLE);

        if (isFirstPage) {
            if (adapter == null) {
                mCurrentRecyclerView.setHasFixedSize(true);
                mCurrentRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                // This adapter reads the same list object as the moment entity, so entries the
                // caller added before this call appear at once.
                MomentCommentAdapter commentAdapter = new MomentCommentAdapter(mContext, mDatas.get(momentPosition).commentData.comments, new MomentCommentAdapter.OnMomentItemClickListener() {
                    @Override
                    public void onItemClick(int commentIndex, String commentId) {
                        mOnMomentListener.onCommentMomentClick(momentPosition, commentIndex);
                    }
                });

                mCurrentRecyclerView.setAdapter(commentAdapter);
            } else {
                // Here the more link is only ever made visible, and its text is rebuilt from the
                // current rowCount.
                if (mDatas.get(momentPosition).commentData.rowCount > 3) {
                    mCurrentTextView.setVisibility(View.VISIBLE);
                    mCurrentTextView.setText(String.format(String.format(mContext.getString(R.string.str_comments_more), String.valueOf(mDatas.get(momentPosition).commentData.rowCount))));
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            if (mDatas.get(momentPosition).commentData.rowCount > 3) {
                mCurrentTextView.setVisibility(View.VISIBLE);
                mCurrentTextView.setText(String.format(String.format(mContext.getString(R.string.str_comments_more), String.valueOf(mDatas.get(momentPosition).commentData.rowCount))));
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public long getItemId(int position) {
        // Item ids are the adapter positions, including the header slot.
        return position;
    }

    /**
     * For the header row no child views are looked up, so every field of a header holder stays
     * null; only moment holders call initView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_list_container;
        CircleImageView item_list_photo;
        TextView item_list_name;
        TextView item_list_time;
        TextView item_list_content;
        RecyclerView item_list_picture;
        LinearLayout item_list_like_photos;
        CircleImageView item_list_picture_single;
        TextView item_list_scan_count;
        TextView item_list_like_count;
        TextView item_list_comment;
        TextView item_list_like;
        TextView item_list_address;

        LinearLayout item_list_comment_area;
        RecyclerView item_list_comments;
        TextView item_list_comments_more;

        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            if (isShowHeaderView) {
                if (viewType > 0)
                    initView();
            } else {
                initView();
            }
        }

        public void initView() {
            //初始化控件
            item_list_container = (LinearLayout) itemView.findViewById(R.id.item_list_container);
            item_list_photo = (CircleImageView) itemView.findViewById(R.id.item_list_photo);
            item_list_name = (TextView) itemView.findViewById(R.id.item_list_name);
            item_list_time = (TextView) itemView.findViewById(R.id.item_list_time);
            item_list_content = (TextView) itemView.findViewById(R.id.item_list_content);
            item_list_picture = (RecyclerView) itemView.findViewById(R.id.item_list_picture);
            item_list_like_photos = (LinearLayout) itemView.findViewById(R.id.item_list_like_photos);
            item_list_picture_single = (CircleImageView) itemView.findViewById(R.id.item_list_picture_single);
            item_list_scan_count = (TextView) itemView.findViewById(R.id.item_list_scan_count);
            item_list_like_count = (TextView) itemView.findViewById(R.id.item_list_like_count);
            item_list_comment = (TextView) itemView.findViewById(R.id.item_list_comment);
            item_list_like = (TextView) itemView.findViewById(R.id.item_list_like);
            item_list_address = (TextView) itemView.findViewById(R.id.item_list_address);

            item_list_comment_area = (LinearLayout) itemView.findViewById(R.id.item_list_comment_area);
            item_list_comments = (RecyclerView) itemView.findViewById(R.id.item_list_comments);
            item_list_comments_more = (TextView) itemView.findViewById(R.id.item_list_comments_more);
        }
    }

    /**
     * All positions passed to these methods are indexes into the moment list, not adapter
     * positions, because setContextView already removed the header offset.
     */
    public interface OnMomentListener {
        public void onItemClick(int position);

        public void onLikeClick(int position, String feedId, TextView likeView,
                                LinearLayout likePhotos, TextView likeCount);

        public void onScanClick(int position);

        public void onCommentClick(int position);

        public void onCommentMomentClick(int momentPosition, int commentPosition);

        public void onPhotoClick(int position, String userId);

        public void onImagesClick(int momentPosition, int pictureIndex, String[] images);
    }

}
