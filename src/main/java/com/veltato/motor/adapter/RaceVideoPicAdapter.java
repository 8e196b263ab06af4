/*
 * Shows a mixed list of race pictures and videos in a RecyclerView, choosing a picture or video
 * row from each item's type value. getItemViewType feeds onCreateViewHolder, which inflates the
 * matching layout, and onBindViewHolder then loads the image with Glide or configures the video
 * player through setStyle. Picture taps hand every item's image URL to the registered listener,
 * and each video item's state field decides whether its bound player starts or is released.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.tools.ScreenUtils;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.MatchPicAndVideoBean;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.MotorCoverVideo;

import java.util.List;

public class RaceVideoPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static String TAG = RaceVideoPicAdapter.class.getSimpleName();
    /**
     * Type value 1 inflates a picture row; getItemViewType returns the item's raw type, so any
     * other value, including 2, gets a video row.
     */
    private static final int PIC = 1;
    private static final int VIDEO = 2;
    private List<MatchPicAndVideoBean.ItemsDTO> data;
    private Context mContext;
    private OnVideoAndPicItemListener mOnVideoAndPicItemListener;
    private SparseArray<Integer> heightArray;

    public RaceVideoPicAdapter(List<MatchPicAndVideoBean.ItemsDTO> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must trigger a
     * refresh afterwards; click handlers read this field at tap time, so they see the new list.
     */
    public void setData(List<MatchPicAndVideoBean.ItemsDTO> data) {
        this.data = data;
    }

    public void setOnMomentListener(OnVideoAndPicItemListener onMomentListener) {
        this.mOnVideoAndPicItemListener = onMomentListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == PIC) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_race_pic, parent, false);
            holder = new PicHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_race_video, parent, false);
            holder = new VideoHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Positions past the end leave the holder unchanged instead of throwing.
        if (data == null || data.size() <= position) {
            return;
        }
        MatchPicAndVideoBean.ItemsDTO item = data.get(position);

        if (holder instanceof PicHolder) {//动态图片
            PicHolder picHolder = (PicHolder) holder;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) picHolder.item_list_picture_single.getLayoutParams();
            // Two images sit side by side: the screen width minus 28dp is halved, e.g. a 1080px
            // screen at density 3 gives (1080 - 84) / 2 = 498px.
            layoutParams.width = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 28f)) / 2;

            //设置圆角
            RequestOptions myOptions = new RequestOptions()
                    .transform(new RoundedCorners(16))
                    .placeholder(R.drawable.picture_image_placeholder);
            // A fixed processing suffix is appended to the image URL before Glide loads it, with
            // 16px rounded corners and a placeholder while loading.
            Glide.with(mContext).load(item.getImgUrl() + "?imageView2/0/interlace/1/q/30|imageslim").apply(myOptions).into(picHolder.item_list_picture_single);

            picHolder.item_list_picture_single.setOnClickListener(v -> {
                // The stream call needs API 24, so on older devices a tap does nothing; the
                // position is passed as both index and photo index, and the URL array holds every
                // item in the list, video items included, so positions line up with the array.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mOnVideoAndPicItemListener.onImagesClick(position, position, data.stream().map(MatchPicAndVideoBean.ItemsDTO::getImgUrl).toArray(String[]::new));
                }

            });
        } else if (holder instanceof VideoHolder) {//动态视频
            VideoHolder videoHolder = (VideoHolder) holder;
            setStyle(videoHolder.custom_video_player_standard, position, item.getImgUrl(), item.getCoverImg());
            // A state of 1 starts playback; any other value releases the player held by this
            // possibly recycled holder.
            if (item.state == 1) {
                videoHolder.custom_video_player_standard.startPlayLogic();
            } else {
                videoHolder.custom_video_player_standard.release();
            }
            videoHolder.tv_video_time.setText(item.getAddTime());
            videoHolder.tv_video_title.setText(item.getVideoTitle());
        }
    }


    /**
     * Prepares a player for one row: lazy setup of the URL with the caching flag on, cover image
     * with a fallback icon, hidden title and back button, a fullscreen button, and the adapter tag
     * plus row position for this player. Layout params are replaced last with full width and 195dp
     * height, overriding the inflated size.
     */
    private void setStyle(MotorCoverVideo gsyVideoPlayer, int position, String videoUrl, String picUrl) {
        gsyVideoPlayer.setUpLazy(videoUrl, true, null, null, "");
        gsyVideoPlayer.loadCoverImage(picUrl, R.mipmap.icon_video);
        //隐藏title
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);

        //隐藏返回键
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);

        //设置全屏按键功能
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gsyVideoPlayer.startWindowFullscreen(mContext, false, true);
            }
        });
        gsyVideoPlayer.setRoundCorner();
        gsyVideoPlayer.setPlayTag(TAG);
        gsyVideoPlayer.setPlayPosition(position);
        gsyVideoPlayer.setAutoFullWithSize(false);
        gsyVideoPlayer.setReleaseWhenLossAudio(false);
        gsyVideoPlayer.setShowFullAnimation(true);
        gsyVideoPlayer.setIsTouchWiget(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, 195));
        gsyVideoPlayer.setLayoutParams(layoutParams);
        gsyVideoPlayer.invalidate();
    }

    @Override
    public int getItemCount() {
        // Null data counts as an empty list.
        return (data != null) ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to the default type 0, which onCreateViewHolder treats
        // as a video row.
        if (data != null && data.size() > position) {
            return data.get(position).getTypeUrl();
        }
        return super.getItemViewType(position);
    }

    public static class PicHolder extends RecyclerView.ViewHolder {
        ImageView item_list_picture_single;// 动态图片

        public PicHolder(@NonNull View itemView) {
            super(itemView);
            item_list_picture_single = itemView.findViewById(R.id.item_list_picture_single);
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        FrameLayout rl_video;
        MotorCoverVideo custom_video_player_standard;
        FrameLayout pic_layout;
        TextView tv_video_time, tv_video_title;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            rl_video = itemView.findViewById(R.id.rl_video);
            custom_video_player_standard = itemView.findViewById(R.id.custom_video_player_standard);
            pic_layout = itemView.findViewById(R.id.pic_layout);
            tv_video_time = itemView.findViewById(R.id.tv_video_time);
            tv_video_title = itemView.findViewById(R.id.tv_video_title);

        }
    }

    /**
     * Click callbacks set through setOnMomentListener; within this adapter only onImagesClick is
     * called, and only on API 24 and above.
     */
    public interface OnVideoAndPicItemListener {
        void onItemClick(int index);

        void onCommentMomentClick(int index, int position);

        void onPhotoClick(int index, String url);

        void onCommentClick(int index);

        void onScanClick(int index);

        void onImagesClick(int index, int photoIndex, String... urls);
    }

}
