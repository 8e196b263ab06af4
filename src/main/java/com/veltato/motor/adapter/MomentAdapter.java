/*
 * Binds a feed of posts into a RecyclerView, optionally preceded by one caller-supplied header row
 * that shifts every data index by one. Each item's numeric type picks one of three row layouts,
 * and setContextView fills the row with several parts: text with an optional recommend marker,
 * counters, a lone image, inline video or a picture grid, location, avatar, like state, up to
 * three comments and a verification badge. Clicks go to OnMomentListener with the data index, not
 * the adapter position. When a comment is tapped, that row's comment views are remembered so the
 * host can later call refreshComment to redraw them.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.boxing_impl.WindowManagerHelper;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.CommentEntity;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.widget.ExpandableTextView;
import com.veltato.motor.widget.MotorCoverVideo;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MomentAdapter extends RecyclerView.Adapter<MomentAdapter.ViewHolder> {
    public static String TAG = MomentAdapter.class.getSimpleName();

    /**
     * True exactly when a header view was passed to the constructor; it decides the one-row offset
     * used by counting, view typing, holder setup and binding.
     */
    private boolean isShowHeaderView;

    private Context mContext;
    private List<MomentEntity> mDatas;
    private OnMomentListener mOnMomentListener;

    /**
     * Comment views of the row whose comment was last tapped, stored by setCurrentView;
     * refreshComment writes to these, so it needs a comment tap on some row first.
     */
    private TextView mCurrentTextView;
    private RecyclerView mCurrentRecyclerView;
    private LinearLayout mCurrentCommentArea;
    private View mHeaderView;
    /**
     * Row view types: TITLE is the fixed header, and the other four come from MomentEntity.type
     * through getType.
     */
    private final int VIEW_TYPE_TITLE = 0;
    private final int VIEW_TYPE_MOMENT = 1;
    private final int VIEW_TYPE_ARTICLE = 2;
    private final int VIEW_TYPE_TRANS = 3;
    private final int VIEW_TYPE_ASK = 4;
    /**
     * Read only when binding article rows (types 1 and 2), where it hides or shows the author
     * block.
     */
    private boolean showUser = true;
    /**
     * When set, question rows (type 3) skip the recommend marker even if top is 1.
     */
    boolean isCollect = false;
    /**
     * Enables the recommend marker for top posts of types 0 to 2.
     */
    boolean showRecommend=false;


    /**
     * The list is held by reference, so later changes to it must be followed by a RecyclerView
     * notify call to be shown.
     */
    public MomentAdapter(Context context, List<MomentEntity> datas, View headerView) {
        this.mContext = context;
        this.mDatas = datas;
        this.mHeaderView = headerView;
        this.isShowHeaderView = headerView != null ? true : false;
    }

    /**
     * Rebinds every row because author visibility is only applied during binding.
     */
    public void setShowUser(boolean showUser) {
        this.showUser = showUser;
        notifyDataSetChanged();
    }
    /**
     * Unlike setShowUser this does not rebind; the new value shows on rows bound afterwards.
     */
    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }
    /**
     * Also takes effect only on rows bound after the call.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }
    public void setOnMomentListener(OnMomentListener onMomentListener) {
        mOnMomentListener = onMomentListener;
    }

    /**
     * Callbacks for row interactions; each position passed in by this adapter is the index into
     * the data list, already corrected for the header.
     */
    public interface OnMomentListener {
        /**
         * 图片点击监听
         */
        void onImagesClick(int position, int imagePosition, String images[]);

        /**
         * 列表点击监听
         */
        void onItemClick(int position);

        void onPhotoClick(int position, String userId);

        void onLocationClick(int position);

        void onScanClick(int position);

        void onLikeClick(int position, String id, TextView item_list_like, ImageView item_like_ImageView);

        void onCommentClick(int position);

        void onCommentMomentClick(int position, int commentPosition);
    }

    //列表刷新
    private void setCurrentView(LinearLayout commentArea, TextView comments_more, RecyclerView comments) {
        // Remembers which row's comment views refreshComment should update; the comment tap
        // handler calls this before firing its listener.
        this.mCurrentCommentArea = commentArea;
        this.mCurrentTextView = comments_more;
        this.mCurrentRecyclerView = comments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder: " + viewType);
        View view = null;
        // The header view is returned as is, so a single caller-owned view fills row 0.
        if (viewType == VIEW_TYPE_TITLE) {
            view = mHeaderView;
        } else if (viewType == VIEW_TYPE_MOMENT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_moment, parent, false);
        } else if (viewType == VIEW_TYPE_ARTICLE || viewType == VIEW_TYPE_TRANS) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_article, parent, false);
        } else if (viewType == VIEW_TYPE_ASK) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_ask, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_moment, parent, false);
        }

        return new ViewHolder(viewType, view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int adapterPosition) {
        // Adapter position 0 is the header, which is never bound; later rows map to data index
        // adapterPosition - 1, e.g. row 3 shows mDatas[2].
        if (isShowHeaderView) {
            if (adapterPosition > 0) {
                int position = adapterPosition - 1;
                setContextView(holder, position);
            }
        } else {
            setContextView(holder, adapterPosition);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header alone.
        if (isShowHeaderView) {
            return mDatas.size() + 1;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowHeaderView) {
            if (position == 0) {
                return VIEW_TYPE_TITLE;
            }
            return getType(position - 1);
        }
        return getType(position);
    }


    /**
     * Maps MomentEntity.type 0 to 3 onto the four content view types; any other value, e.g. 7, is
     * drawn as a plain moment.
     */
    private int getType(int position) {
        if (mDatas.get(position).type == 0) {
            return VIEW_TYPE_MOMENT;
        } else if (mDatas.get(position).type == 1) {
            return VIEW_TYPE_ARTICLE;
        } else if (mDatas.get(position).type == 2) {
            return VIEW_TYPE_TRANS;
        } else if (mDatas.get(position).type == 3) {
            return VIEW_TYPE_ASK;
        }
        return VIEW_TYPE_MOMENT;
    }

    /**
     * Holds every view any of the three layouts might contain; an id missing from the inflated
     * layout leaves its field null, so binding must only touch fields that its entity type's
     * layout has.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_list_container,head_info;
        CircleImageView item_list_photo;
        TextView item_list_name;
        TextView item_list_time;
        MotorCoverVideo custom_video_player_standard;
        ExpandableTextView item_list_content;
        RecyclerView item_list_picture;
        CircleImageView item_list_picture_single;
        TextView item_list_scan_count;
        TextView item_list_comment;
        TextView item_list_like;
        TextView item_list_address;
        RecyclerView item_list_comments;
        LinearLayout item_list_comment_area;
        TextView item_list_comments_more;
        ImageView item_like_imageView;
        ImageView vip_ImageView;
        FrameLayout pic_layout;
        TextView item_info_tv, item_label_tv;
        TextView item_list_comment_content;
        TextView item_list_content_ask;

        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            // The header holder (view type 0) gets no lookups, since its view belongs to the
            // caller and is never bound.
            if (isShowHeaderView) {
                if (viewType > 0) {
                    initView(viewType);
                }
            } else {
                initView(viewType);
            }
        }

        public void initView(int viewType) {
            item_list_container = itemView.findViewById(R.id.item_list_container);
            head_info = itemView.findViewById(R.id.head_info);
            item_list_photo = itemView.findViewById(R.id.item_list_photo);
            item_list_name = itemView.findViewById(R.id.item_list_name);
            item_list_time = itemView.findViewById(R.id.item_list_time);
            // These two views are looked up only for question rows, so they stay null in every
            // other holder.
            if (viewType == VIEW_TYPE_ASK) {
                item_list_comment_content = itemView.findViewById(R.id.item_list_comment_content);
                item_list_content_ask = itemView.findViewById(R.id.item_list_content_ask);
            }

            custom_video_player_standard = itemView.findViewById(R.id.custom_video_player_standard);
            item_list_content = itemView.findViewById(R.id.item_list_content);
            item_list_picture = itemView.findViewById(R.id.item_list_picture);
            pic_layout = itemView.findViewById(R.id.pic_layout);
            item_list_picture_single = itemView.findViewById(R.id.item_list_picture_single);
            item_list_scan_count = itemView.findViewById(R.id.item_list_scan_count);
            item_list_comment = itemView.findViewById(R.id.item_list_comment);
            item_list_like = itemView.findViewById(R.id.item_list_like);
            item_list_address = itemView.findViewById(R.id.item_list_address);
            item_list_comment_area = itemView.findViewById(R.id.item_list_comment_area);
            item_list_comments = itemView.findViewById(R.id.item_list_comments);
            item_list_comments_more = itemView.findViewById(R.id.item_list_comments_more);
            item_like_imageView = itemView.findViewById(R.id.like_imageView);
            vip_ImageView = itemView.findViewById(R.id.vip_ImageView);
            item_info_tv = itemView.findViewById(R.id.item_info_tv);
            item_label_tv = itemView.findViewById(R.id.item_label_tv);
        }
    }


    /**
     * Sets up the row's video widget from the video URL: a cover from the same URL with a frame
     * query appended and a fallback icon, hidden title and back button, fullscreen on its button,
     * no touch seeking, and a fixed 195dp height.
     */
    private void setStyle(final MotorCoverVideo gsyVideoPlayer, final int position, final String localImg) {
        gsyVideoPlayer.setUpLazy(localImg, true, null, null, "");
        //增加封面
        gsyVideoPlayer.loadCoverImage(localImg + "?vframe/jpg/offset/0", R.mipmap.icon_video);
        //隐藏标题和返回键
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);

        //设置全屏按键功能
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gsyVideoPlayer.startWindowFullscreen(mContext, false, true);
            }
        });

        gsyVideoPlayer.setRoundCorner();//圆角
        // Tag and position tie this player to its list slot, so playback state can be matched to
        // the row.
        gsyVideoPlayer.setPlayTag(TAG);
        gsyVideoPlayer.setPlayPosition(position);

        gsyVideoPlayer.setAutoFullWithSize(false);//自动横屏
        //音频焦点冲突时是否释放
        gsyVideoPlayer.setReleaseWhenLossAudio(false);
        gsyVideoPlayer.setShowFullAnimation(true);

        //隐藏拖动
        gsyVideoPlayer.setIsTouchWiget(false);

        gsyVideoPlayer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, 195)));
        gsyVideoPlayer.invalidate();
    }

    /**
     * Fills one content row from mDatas[position]. Holders are recycled, so each branch sets
     * visibility, text and listeners explicitly, which keeps the previous item's state from
     * showing. Listeners capture the data index and entity at bind time.
     */
    private void setContextView(final ViewHolder holder, final int position) {

        final MomentEntity entity = mDatas.get(position);

        // Text is hidden only when the trimmed content is empty and the post is not top, so a top
        // post keeps its text view even with blank content.
        if (TextUtils.isEmpty(entity.content.trim()) && entity.top != 1) {
            holder.item_list_content.setVisibility(View.GONE);
        } else {
            holder.item_list_content.setVisibility(View.VISIBLE);
        }
        //优化图片显示
        holder.item_list_picture.setHasFixedSize(true);

        if (!TextUtils.isEmpty(entity.createAt)) {
            holder.item_list_time.setText(DateTimeUtils.formatTime(mContext, entity.createAt));
        }
        // Moments show each counter as a bare number and leave it blank for zero, e.g. likeCount 0
        // gives empty text and 12 gives "12".
        if (entity.type == 0) {
            if (showRecommend&&entity.top == 1) {
                holder.item_list_content.setTextAndRecommend(entity.content.trim(),entity.top,position);
            } else {
                holder.item_list_content.setText(entity.content.trim(),position);
            }
            if (entity.likeCount > 0) {
                holder.item_list_like.setText(String.valueOf(entity.likeCount));
            } else {
                holder.item_list_like.setText("");
            }
            if (entity.viewCount > 0) {
                holder.item_list_scan_count.setText(String.valueOf(entity.viewCount));
            } else {
                holder.item_list_scan_count.setText("");
            }
            if (entity.commentCount > 0) {
                holder.item_list_comment.setText(String.valueOf(entity.commentCount));
            } else {
                holder.item_list_comment.setText("");
            }
        } else if (entity.type == 1 || entity.type == 2) {
            if (!showUser) {
                holder.head_info.setVisibility(View.GONE);
            } else {
                holder.head_info.setVisibility(View.VISIBLE);
            }

            if (showRecommend&&entity.top == 1) {
                holder.item_list_content.setTextAndRecommend(entity.title.trim(),entity.top,position);
            } else {
                holder.item_list_content.setText(entity.title.trim(),position);
            }

            holder.item_info_tv.setText("浏览 " + entity.viewCount + "   评论 " + entity.commentCount +
                    "   点赞 " + entity.likeCount);
            holder.item_label_tv.setText(entity.lableName);

        } else if (entity.type == 3) {
            // Questions hide the ask-content view and show the attached comment text only when it
            // is present; here the recommend marker depends on isCollect, not showRecommend.
            holder.item_list_content_ask.setVisibility(View.GONE);
            if (entity.top == 1&&!isCollect) {
                holder.item_list_content.setTextAndRecommend(entity.content.trim(),entity.top,position);
            } else {
                holder.item_list_content.setText(entity.content.trim(),position);
            }
            if (entity.questionsCommentVO != null && !TextUtils.isEmpty(entity.questionsCommentVO.content)) {
                holder.item_list_comment_content.setText(entity.questionsCommentVO.content);
                holder.item_list_comment_content.setVisibility(View.VISIBLE);
            } else {
                holder.item_list_comment_content.setVisibility(View.GONE);
            }
            holder.item_info_tv.setText("浏览 " + entity.viewCount + "   评论 " + entity.commentCount +
                    "   点赞 " + entity.likeCount);
            holder.item_label_tv.setText(entity.lableName);
        }
        holder.item_list_name.setText(entity.nickname);

        // Media is shown only for types below 3, so question rows never show pictures or video.
        if (entity.images != null && entity.images.length > 0 && (entity.type < 3)) {
            holder.pic_layout.setVisibility(View.VISIBLE);
            // A single entry is checked for a video extension, taken as the text after the last
            // dot, lowercased: clip.MP4 gives mp4, and with no dot the whole URL is compared.
            if (entity.images.length == 1) {
                if (TextUtils.isEmpty(entity.images[0])) {
                    holder.pic_layout.setVisibility(View.GONE);
                } else {
                    // video
                    String imgUrl = entity.images[0];
                    String imgType = imgUrl.substring(imgUrl.lastIndexOf(".") + 1).toLowerCase();
                    HashSet<String> videoTypeSet = new HashSet<>(Arrays.asList(FileUtil.videoTypes));
                    if (videoTypeSet.contains(imgType)) {
                        // With type below 3, only moments (type 0) play video inline; types 1 and
                        // 2 get a non-clickable still frame. Playback starts when state is 1, and
                        // otherwise the player is released, so a reused player stops.
                        if (getType(position) == VIEW_TYPE_MOMENT || getType(position) == VIEW_TYPE_ASK) {
                            setStyle(holder.custom_video_player_standard, position, imgUrl);
                            if(entity.state==1){
                                holder.custom_video_player_standard.startPlayLogic();
                            }else {
                                holder.custom_video_player_standard.release();
                            }
                            holder.item_list_picture_single.setVisibility(View.GONE);
                            holder.custom_video_player_standard.setVisibility(View.VISIBLE);
                            holder.item_list_picture.setVisibility(View.GONE);
                        } else {
                            holder.item_list_picture.setVisibility(View.GONE);
                            holder.item_list_picture_single.setVisibility(View.VISIBLE);
                            holder.custom_video_player_standard.setVisibility(View.GONE);
                            holder.item_list_picture_single.setImageWithURL(mContext, imgUrl+"?vframe/jpg/offset/0");
                            // Clears any listener left by an image row bound earlier in this
                            // holder.
                            holder.item_list_picture_single.setOnClickListener(null);
                            holder.item_list_picture_single.setClickable(false);
                        }

                    } else {
                        // A lone picture opens the image viewer for moments and the item page for
                        // other types; the type is read from the list at click time.
                        holder.item_list_picture.setVisibility(View.GONE);
                        holder.item_list_picture_single.setVisibility(View.VISIBLE);
                        holder.custom_video_player_standard.setVisibility(View.GONE);
                        holder.item_list_picture_single.setImageWithURL(mContext, entity.images[0]);
                        holder.item_list_picture_single.setOnClickListener(v -> {
                            if (mDatas.get(position).type == 0) {
                                mOnMomentListener.onImagesClick(position, 0, entity.images);
                            } else {
                                mOnMomentListener.onItemClick(position);
                            }
                        });
                    }
                }
            } else {
                // Two or more pictures use a grid. Exactly four form two columns two thirds of the
                // available width, e.g. a 1080 px screen with 34dp as 102 px gives (1080 - 102) *
                // 2 / 3 = 652 px. Any other count uses three full-width columns.
                holder.item_list_picture.setVisibility(View.VISIBLE);
                holder.item_list_picture_single.setVisibility(View.GONE);
                holder.custom_video_player_standard.setVisibility(View.GONE);
                int columnNumber = 2;
                if (entity.images.length == 4) {
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((WindowManagerHelper.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 34)) * 2 / 3, FrameLayout.LayoutParams.WRAP_CONTENT);
                    holder.item_list_picture.setLayoutParams(param);
                } else {
                    holder.item_list_picture.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    columnNumber = 3;
                }
                holder.item_list_picture.setVisibility(View.VISIBLE);
                holder.item_list_picture.setLayoutManager(new GridLayoutManager(mContext, columnNumber));
                // A new picture adapter is built on every bind; taps follow the same
                // moment-or-item rule as the single picture.
                MomentPictureAdapter pictureAdapter = new MomentPictureAdapter(mContext, entity.images, MotorApplication.getInstance().getScreenWidth(), new MomentPictureAdapter.OnPictureClickListener() {
                    @Override
                    public void onPictureClick(int picturePosition) {
                        if (mDatas.get(position).type == 0) {
                            mOnMomentListener.onImagesClick(position, picturePosition, entity.images);
                        } else {
                            mOnMomentListener.onItemClick(position);
                        }
                    }
                }, true,entity.type);
                holder.item_list_picture.setAdapter(pictureAdapter);
            }
        } else {
            holder.item_list_picture.setVisibility(View.GONE);
            holder.pic_layout.setVisibility(View.GONE);
        }

        // Location text gets a leading space, and taps go to onLocationClick.
        if (!TextUtils.isEmpty(entity.location)) {
            holder.item_list_address.setVisibility(View.VISIBLE);
            holder.item_list_address.setText(" " + entity.location);
            holder.item_list_address.setOnClickListener(v -> {
                if (mOnMomentListener != null) {
                    mOnMomentListener.onLocationClick(position);
                }
            });
        } else {
            holder.item_list_address.setVisibility(View.GONE);
        }

        // For an empty URL, the avatar the recycled row still shows is dropped before the load
        // call.
        if (TextUtils.isEmpty(entity.headimgUrl)) {
            holder.item_list_photo.setImageDrawable(null);
        }
        holder.item_list_photo.setImageWithURL(mContext, entity.headimgUrl);
        holder.item_list_container.setOnClickListener(v -> {
            if (mOnMomentListener != null) {
                mOnMomentListener.onItemClick(position);
            }
        });

        holder.item_like_imageView.setOnClickListener(v -> {
            if (mOnMomentListener != null) {
                mOnMomentListener.onLikeClick(position, entity.id, holder.item_list_like, holder.item_like_imageView);
            }
        });

        // Like state is shown through the selected state of both the icon and the count;
        // onLikeClick receives both views so they can be updated in place.
        holder.item_like_imageView.setSelected(entity.hasLike);
        holder.item_list_like.setSelected(entity.hasLike);

        // Missing comment data is replaced with a new container stored on the entity, so the
        // comment code below and refreshComment both find comment data on it.
        if (entity.commentData == null) {
            entity.commentData = new MomentEntity.CommentEntities();
        }

        holder.item_list_comments.setHasFixedSize(true);
        holder.item_list_comments.setLayoutManager(new LinearLayoutManager(mContext));
        // A comment tap tags the three comment views with the row index, records them through
        // setCurrentView, then reports the row and comment index; this order makes refreshComment
        // target the tapped row.
        MomentCommentAdapter commentAdapter = new MomentCommentAdapter(mContext, entity.commentData.comments, (int commentPosition, String commentId) -> {
            holder.item_list_comment_area.setTag("position" + position);
            holder.item_list_comments_more.setTag("position" + position);
            holder.item_list_comments.setTag("position" + position);
            MomentAdapter.this.setCurrentView(holder.item_list_comment_area, holder.item_list_comments_more, holder.item_list_comments);
            mOnMomentListener.onCommentMomentClick(position, commentPosition);
        });
        holder.item_list_comments.setAdapter(commentAdapter);

        // The comment list shows at most three entries, so above three the more-comments line
        // shows the full rowCount, e.g. 8, and a tap on it opens the item.
        if (entity.commentData.rowCount > 3) {
            holder.item_list_comments_more.setVisibility(View.VISIBLE);
            holder.item_list_comments_more.setText(String.format(mContext.getString(R.string.str_comments_more), String.valueOf(entity.commentData.rowCount)));
            holder.item_list_comments_more.setOnClickListener(v -> mOnMomentListener.onItemClick(position));
        } else {
            holder.item_list_comments_more.setVisibility(View.GONE);
        }
        // The whole comment area is hidden when no comments are loaded, whatever rowCount says.
        if (entity.commentData.comments.size() <= 0) {
            holder.item_list_comment_area.setVisibility(View.GONE);
        } else {
            holder.item_list_comment_area.setVisibility(View.VISIBLE);
        }
        holder.item_list_photo.setOnClickListener(v -> {
            if (mOnMomentListener != null) {
                mOnMomentListener.onPhotoClick(position, entity.userId);
            }
        });
        holder.item_list_name.setOnClickListener(v -> {
            if (mOnMomentListener != null) {
                mOnMomentListener.onPhotoClick(position, entity.userId);
            }
        });
        // Always made visible; setVipInfo clears the image when there is no badge to show.
        holder.vip_ImageView.setVisibility(View.VISIBLE);
        setVipInfo(holder.vip_ImageView,entity);
    }

    /**
     * Shows a badge for the first authentication entry of type 4 (company icon) or type 5 (gold
     * icon), and stops at that entry; e.g. types [2, 5, 4] give the gold icon. With no such entry,
     * including an empty list, the image is cleared.
     */
    public void setVipInfo(ImageView vip_indicatorImageView,MomentEntity entity) {
        if (entity.authenticInfo.size() == 0) {
            vip_indicatorImageView.setImageDrawable(null);
        } else {
            if (entity.authenticInfo.size() > 0) {
                boolean hasVIP = false;
                for (int i = 0; i < entity.authenticInfo.size(); i++) {
                    UserEntity.AuthenInfo authenInfo = entity.authenticInfo.get(i);
                    if (authenInfo.authenticType == 4) {
                        vip_indicatorImageView.setImageResource(R.drawable.icon_company_v);
                        hasVIP = true;
                        break;
                    }
                    if (authenInfo.authenticType == 5) {
                        vip_indicatorImageView.setImageResource(R.drawable.icon_gold_v);
                        hasVIP = true;
                        break;
                    }
                }
                if (!hasVIP) {
                    vip_indicatorImageView.setImageDrawable(null);
                }

            }
        }
    }

    /**
     * Redraws the remembered comment views after the host has changed
     * mDatas[position].commentData. Load-more on a row with no comment adapter yet attaches one
     * over the entity's comment list. Otherwise the more-comments line is updated when rowCount
     * exceeds 3, and the existing adapter is notified. Position should be the row whose comment
     * was last tapped, since the views come from that tap.
     */
    public void refreshComment(boolean isLoadMore, int position, int commentPosition, final CommentEntity entity) {

        final MomentCommentAdapter adapter = (MomentCommentAdapter) mCurrentRecyclerView.getAdapter();

        // The area may have been hidden at bind time because the row had no comments.
        mCurrentCommentArea.setVisibility(View.VISIBLE);
        if (isLoadMore) {
            if (adapter == null) {
                mCurrentRecyclerView.setHasFixedSize(true);
                mCurrentRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                // The new adapter wraps the entity's comment list itself, so comments added to
                // that list appear on the next notify.
                mCurrentRecyclerView.setAdapter(new MomentCommentAdapter(mContext, mDatas.get(position).commentData.comments, new MomentCommentAdapter.OnMomentItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition, String commentId) {
                        mOnMomentListener.onCommentMomentClick(position, commentPosition);
                    }
                }));
            } else {
                if (mDatas.get(position).commentData.rowCount > 3) {
                    mCurrentTextView.setVisibility(View.VISIBLE);
                    mCurrentTextView.setText(String.format(String.format(mContext.getString(R.string.str_comments_more), String.valueOf(mDatas.get(position).commentData.rowCount))));
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            if (mDatas.get(position).commentData.rowCount > 3) {
                mCurrentTextView.setVisibility(View.VISIBLE);
                mCurrentTextView.setText(String.format(String.format(mContext.getString(R.string.str_comments_more), String.valueOf(mDatas.get(position).commentData.rowCount))));
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an item's id changes when rows shift.
        return position;
    }
}
