/*
 * Shows one dealer reply as a single-row list. The row holds the supplier's cover image as the
 * avatar, the reply time, its text and optional media. Media follows the same rule as
 * DealerCommentAdapter: exactly one non-empty file with a video extension plays inline. Any other
 * non-empty array goes to a three-column DealerPictureAdapter grid, whose taps open the full-size
 * image viewer at that index.
 */
package com.veltato.motor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.controller.picture.ScanBigPictureActivity;
import com.veltato.motor.model.entity.DealerComment;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.widget.MotorCoverVideo;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 经销商回复
 */
public class DealerReplyAdapter extends RecyclerView.Adapter<DealerReplyAdapter.ViewHolder> {
    /**
     * Used as the play tag of the inline video player set up in setStyle.
     */
    public static String TAG = DealerReplyAdapter.class.getSimpleName();

    /**
     * The single reply this adapter shows. Every bind reads from it, whatever position is asked
     * for.
     */
    private DealerComment.DealerReply entity;
    private Activity mContext;

    public DealerReplyAdapter(Activity context, DealerComment.DealerReply entity) {
        this.mContext = context;
        this.entity = entity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the reply row layout. The holder still looks up name, address and container views
        // that onBindViewHolder does not set.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dealer_replay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        //头像
        holder.item_list_photo.setImageWithURL(mContext, entity.supplierCoverImage);
        // The badge view is made visible, but no drawable is set here, so it shows whatever the
        // layout gives it.
        holder.vip_ImageView.setVisibility(View.VISIBLE);

        //时间
        holder.item_list_time.setText(DateTimeUtils.formatTime(mContext, entity.createAt));

        //内容
        holder.item_list_content.setText(entity.content);

        // Both null and empty image arrays hide the media area.
        if (entity.images != null && entity.images.length > 0) {
            holder.pic_layout.setVisibility(View.VISIBLE);

            if (entity.images.length == 1 && !TextUtils.isEmpty(entity.images[0])) {
                String file = entity.images[0];
                // The suffix is the lowercased text after the last dot, for example "a.MOV" gives
                // "mov". A string with no dot is compared whole.
                String suffix = file.substring(file.lastIndexOf(".") + 1).toLowerCase();
                Set<String> videoTypeSet = new HashSet<>(Arrays.asList(FileUtil.videoTypes));
                if (videoTypeSet.contains(suffix)) {
                    // The grid is hidden and the player shown; addImage does the reverse, so both
                    // views end in a consistent state.
                    holder.item_list_picture.setVisibility(View.GONE);
                    holder.custom_video_player_standard.setVisibility(View.VISIBLE);
                    setStyle(holder.custom_video_player_standard, file);
                } else {
                    addImage(holder, entity);
                }
            } else {
                addImage(holder, entity);
            }
        } else {//没图片
            holder.pic_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh three-column grid manager and picture adapter on each call. The grid shows at
     * most three cells, while the viewer receives the full images array.
     */
    private void addImage(ViewHolder holder, DealerComment.DealerReply entity) {
        holder.item_list_picture.setVisibility(View.VISIBLE);
        holder.custom_video_player_standard.setVisibility(View.GONE);
        holder.item_list_picture.setVisibility(View.VISIBLE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        holder.item_list_picture.setLayoutManager(gridLayoutManager);// 设置布局管理器

        DealerPictureAdapter adapter = new DealerPictureAdapter(mContext, entity.images, position -> {
            ScanBigPictureActivity.showBigPic(position, entity.images, mContext);
        });
        holder.item_list_picture.setAdapter(adapter);
    }


    @Override
    public int getItemCount() {
        // Always one row, the reply itself; there is no empty state even if the reply has no
        // content.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item_list_container;

        LinearLayout head_info;
        CircleImageView item_list_photo;
        ImageView vip_ImageView;
        TextView item_list_name;
        TextView item_list_time;
        TextView item_list_address;

        TextView item_list_content;

        MotorCoverVideo custom_video_player_standard;

        RecyclerView item_list_picture;

        FrameLayout pic_layout;


        public ViewHolder(@NonNull View view) {
            super(view);

            item_list_container = view.findViewById(R.id.item_list_container);

            head_info = view.findViewById(R.id.head_info);

            item_list_photo = view.findViewById(R.id.item_list_photo);
            vip_ImageView = view.findViewById(R.id.vip_ImageView);
            item_list_name = view.findViewById(R.id.item_list_name);
            item_list_time = view.findViewById(R.id.item_list_time);
            item_list_address = view.findViewById(R.id.item_list_address);


            item_list_content = view.findViewById(R.id.item_list_content);

            custom_video_player_standard = view.findViewById(R.id.custom_video_player_standard);

            item_list_picture = view.findViewById(R.id.item_list_picture);

            pic_layout = view.findViewById(R.id.pic_layout);

        }
    }


    // 设置视频东西
    private void setStyle(MotorCoverVideo gsyVideoPlayer, String url) {
        //增加title
        gsyVideoPlayer.setUpLazy(url, true, null, null, "");
        //增加封面
        gsyVideoPlayer.loadCoverImage(url += "?vframe/jpg/offset/0", R.mipmap.icon_video);
        //隐藏标题和返回按键
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        // setUpLazy above got the plain url; the += in the cover call adds the frame query only
        // for the cover image.
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        //设置全屏按键功能
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fullscreen uses the Activity that was passed to the constructor.
                gsyVideoPlayer.startWindowFullscreen(mContext, false, true);
            }
        });
        // The remaining calls match the comment adapter's player setup: rounded corners, the play
        // tag, no size-based fullscreen, no release on audio focus loss, a fullscreen animation
        // and no touch gestures in the small view.
        gsyVideoPlayer.setRoundCorner();

        gsyVideoPlayer.setPlayTag(TAG);
        //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转无效
        gsyVideoPlayer.setAutoFullWithSize(false);
        //音频焦点冲突时是否释放
        gsyVideoPlayer.setReleaseWhenLossAudio(false);
        //全屏动画
        gsyVideoPlayer.setShowFullAnimation(true);
        //小屏时不触摸滑动
        gsyVideoPlayer.setIsTouchWiget(false);
    }
}
