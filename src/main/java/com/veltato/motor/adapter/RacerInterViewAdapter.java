/*
 * Lists racer interview videos in a RecyclerView using one video row layout for every item.
 * onBindViewHolder configures each row's player through setStyle, then starts or releases it from
 * the item's state field and fills in the interview time and racing name. The data list is held by
 * reference and swapped by setData.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.RacerInterViewBean;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.MotorCoverVideo;

import java.util.List;

/**
 * @Desc 车手专访
 */
public class RacerInterViewAdapter extends RecyclerView.Adapter<RacerInterViewAdapter.ViewHolder> {

    public static String TAG = RacerInterViewAdapter.class.getSimpleName();

    private List<RacerInterViewBean.ItemsBean> data;
    private Context mContext;
    private OnVideoAndPicItemListener mOnVideoAndPicItemListener;

    public RacerInterViewAdapter(List<RacerInterViewBean.ItemsBean> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    /**
     * Swaps the list without notifying the RecyclerView; the caller must request a refresh.
     */
    public void setData(List<RacerInterViewBean.ItemsBean> data) {
        this.data = data;
    }

    public void setOnMomentListener(OnVideoAndPicItemListener onMomentListener) {
        this.mOnVideoAndPicItemListener = onMomentListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_racer_interview_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Positions past the end of the list return early and leave the holder as it was.
        if (data == null || data.size() <= position) {
            return;
        }
        RacerInterViewBean.ItemsBean item = data.get(position);
        setStyle(holder.custom_video_player_standard, position, item.getVideoUrl(), item.getCoverImg());
        // Only state 1 plays; any other value releases the player held by this possibly recycled
        // holder.
        if (item.state == 1) {
            holder.custom_video_player_standard.startPlayLogic();
        } else {
            holder.custom_video_player_standard.release();
        }
        // The container is made visible on every bind, regardless of item state.
        holder.rl_video.setVisibility(View.VISIBLE);
        holder.tv_video_time.setText(item.getInterviewTime());
        holder.tv_video_title.setText(item.getRacingName());
    }


    /**
     * Configures the row's player: lazy URL setup with the caching flag on, cover image with a
     * fallback icon, hidden title and back button, a fullscreen button opening a window fullscreen
     * view, and this adapter's tag with the row position. Layout params are set last to full width
     * and 195dp, overriding the layout file's size.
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
        // Returns 0 while no list is set.
        return (data != null) ? data.size() : 0;
    }


    /**
     * Looks up the row's views once when the row is inflated so binding avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout rl_video;
        MotorCoverVideo custom_video_player_standard;
        FrameLayout pic_layout;
        TextView tv_video_time, tv_video_title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_video = itemView.findViewById(R.id.rl_video);
            custom_video_player_standard = itemView.findViewById(R.id.custom_video_player_standard);
            pic_layout = itemView.findViewById(R.id.pic_layout);
            tv_video_time = itemView.findViewById(R.id.tv_video_time);
            tv_video_title = itemView.findViewById(R.id.tv_video_title);

        }
    }

    /**
     * Callback contract registered through setOnMomentListener, with index-based click events.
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
