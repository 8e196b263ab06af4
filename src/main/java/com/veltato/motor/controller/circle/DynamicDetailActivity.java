/*
 * Shows the detail of one moment post. setView resets the type fields and fetches the detail when
 * no entity was passed in but a feedId exists. showContent fills the text, an optional topic link
 * and the bottom bar, then calls getUserInfo with the post's userId and getComment. Media take one
 * of three forms: a single video in the cover video player, a single image in the circular image
 * view, or a grid of several images whose taps open the full-screen viewer at that index.
 * momentEntity, feedId, type and the fetch calls are inherited.
 */
package com.veltato.motor.controller.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.android.boxing_impl.WindowManagerHelper;
import com.chad.library.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.adapter.DynamicCommentAdapter;
import com.veltato.motor.adapter.MomentPictureAdapter;
import com.veltato.motor.controller.TopicDetailActivity;
import com.veltato.motor.controller.picture.ScanBigPictureActivity;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.widget.MotorCoverVideo;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 动态详情页面
 */

public class DynamicDetailActivity extends BaseDetailActivity implements DynamicCommentAdapter.OnCommentClickListener {

    @Override
    protected int pushLayoutId() {
        // The layout id is written in full because the imported R here is the library resource
        // class, not the app's.
        return com.veltato.motor.R.layout.activity_dynamic_detail;
    }

    @BindView(com.veltato.motor.R.id.item_list_picture)
    XRecyclerView item_list_picture;
    @BindView(com.veltato.motor.R.id.activity_dynamic_detail_image)
    CircleImageView activity_dynamic_detail_image;
    @BindView(com.veltato.motor.R.id.activity_dynamic_detail_content)
    TextView activity_dynamic_detail_content;
    @BindView(com.veltato.motor.R.id.custom_video_player_standard)
    MotorCoverVideo custom_video_player_standard;
    /**
     * loading_progress uses an id from the imported library R, unlike the other views, which use
     * the app's ids.
     */
    @BindView(R.id.loading_progress)
    ProgressBar loading_progress;
    @BindView(com.veltato.motor.R.id.showLayout)
    FrameLayout showLayout;

    @Override
    public void setView(Bundle savedInstanceState) {
        super.setView(savedInstanceState);
        // Both type fields start at 0; showContent later overwrites type from the loaded entity.
        type = 0;
        currentType = 0;
        // getDetail is skipped when an entity is already present or there is no feedId to fetch
        // by.
        if (momentEntity == null && !TextUtils.isEmpty(feedId)) {
            getDetail();
        }
    }


    @Override
    public void showContent() {
        // Reads momentEntity directly, so showContent requires a non-null entity when it is
        // called.
        activity_dynamic_detail_content.setText(momentEntity.content);
        if (!TextUtils.isEmpty(momentEntity.topicName)) {
            topic_tv.setVisibility(View.VISIBLE);
            topic_tv.setText("#" + momentEntity.topicName);
            // Tapping the topic opens its detail page, passing a HotTopicEntity that carries only
            // the topicId.
            topic_tv.setOnClickListener(v -> {
                HotTopicEntity hotTopicEntity = new HotTopicEntity();
                hotTopicEntity.topicId = momentEntity.topicId;
                TopicDetailActivity.startActivity(DynamicDetailActivity.this, hotTopicEntity);
            });
        } else {
            topic_tv.setVisibility(View.GONE);
        }
        showBottom();
        // Copies id and type back from the entity so later requests use the loaded post, then
        // loads the author and the comments.
        if (momentEntity != null) {
            feedId = momentEntity.id;
            type = momentEntity.type;
            getUserInfo(momentEntity.userId);
            getComment();
        }


        // A post with no image array hides the whole media container.
        if(momentEntity.images ==null){
            showLayout.setVisibility(View.GONE);
        }else {

            // Exactly one entry leads to a video or a single image; any other count, including an
            // empty array, takes the grid branch.
            if (momentEntity.images != null && momentEntity.images.length == 1) {
                String imgName=momentEntity.images[0];
                // A single entry without "http" hides the media container, but the code below
                // still configures the video or image for it.
                if(!momentEntity.images[0].contains("http")){
                    showLayout.setVisibility(View.GONE);
                }
                // The suffix is the text after the last dot, lowercased; with no dot lastIndexOf
                // gives -1, so the whole name is used, e.g. "clip.MP4" gives "mp4".
                String suffix = imgName.substring(imgName.lastIndexOf(".") + 1).toLowerCase();
                // A suffix listed in FileUtil.videoTypes selects the video player; any other
                // suffix is treated as an image.
                Set<String> set = new HashSet<>(Arrays.asList(FileUtil.videoTypes));
                if (set.contains(suffix)) {
                    // The progress bar is shown before setVideoConfig and hidden right after it in
                    // the same call, so it does not stay visible once the player is configured.
                    loading_progress.setVisibility(View.VISIBLE);
                    custom_video_player_standard.setVisibility(View.GONE);
                    setVideoConfig(imgName, custom_video_player_standard);
                    custom_video_player_standard.setVisibility(View.VISIBLE);
                    activity_dynamic_detail_image.setVisibility(View.GONE);
                    loading_progress.setVisibility(View.GONE);
                } else {
                    activity_dynamic_detail_image.setImageWithURL(DynamicDetailActivity.this, momentEntity.images[0]);


                    // Tapping the single image opens the full-screen viewer with all images,
                    // starting at position 0.
                    activity_dynamic_detail_image.setOnClickListener(v -> {
                        Intent intent = new Intent(DynamicDetailActivity.this, ScanBigPictureActivity.class);
                        intent.putExtra("images", momentEntity.images);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                    });
                }
            } else {
                int spanCount;
                // Four images use a 2-column grid two thirds of the screen width after a 34dp
                // margin; if dip2px turns 34dp into 102px, a 1080px screen gives (1080 - 102) * 2
                // / 3 = 652px. Other counts use 3 columns at full width.
                if (momentEntity.images.length == 4) {
                    spanCount = 2;
                    int width = (WindowManagerHelper.getScreenWidth(this) - DisplayUtils.dip2px(this, 17 * 2)) * 2 / 3;
                    item_list_picture.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    spanCount = 3;
                    item_list_picture.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                item_list_picture.setLayoutManager(new GridLayoutManager(this, spanCount));
                // Each picture tap opens the full-screen viewer at the tapped position with the
                // full image array.
                MomentPictureAdapter momentPictureAdapter = new MomentPictureAdapter(this, momentEntity.images, MotorApplication.getInstance().getScreenWidth(), position -> {
                    Intent intent = new Intent(this, ScanBigPictureActivity.class);
                    intent.putExtra("images", momentEntity.images);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }, true, 0);
                item_list_picture.setAdapter(momentPictureAdapter);
                item_list_picture.setVisibility(View.VISIBLE);
                // This list only displays pictures, so pull-to-refresh and load-more are turned
                // off.
                item_list_picture.setPullRefreshEnabled(false);
                item_list_picture.setLoadingMoreEnabled(false);
                //隐藏视频和单图
                custom_video_player_standard.setVisibility(View.GONE);
                activity_dynamic_detail_image.setVisibility(View.GONE);
            }
        }






    }

    /**
     * Left empty, so a logout callback has no effect on this page.
     */
    @Override
    public void logOut() {

    }
}
