/*
 * Binds a list of dealer reviews into RecyclerView rows. Each row shows the reviewer's avatar,
 * badge, name, time, service type, star rating, text, optional location and optional media. Media
 * follows one rule: a single file whose extension is a known video type plays inline in a video
 * player, and anything else goes to a three-column grid run by DealerPictureAdapter. Tapping the
 * row opens the review detail, tapping the header opens the reviewer's user centre, and tapping
 * the location opens a map screen. Every bind rewrites each view's visibility, so recycled holders
 * do not keep the previous row's media, address or footer state.
 */
package com.veltato.motor.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.circle.ShowLocationActivity;
import com.veltato.motor.controller.picture.ScanBigPictureActivity;
import com.veltato.motor.controller.service.DealerCommentDetailActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.DealerComment;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.widget.MotorCoverVideo;
import com.veltato.motor.widget.Star;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 经销商点评
 */
public class DealerCommentAdapter extends RecyclerView.Adapter<DealerCommentAdapter.ViewHolder> {
    /**
     * Passed to each inline video player as its play tag, so players created by this adapter share
     * one tag.
     */
    public static String TAG = DealerCommentAdapter.class.getSimpleName();

    /**
     * Held by reference, not copied; a caller that changes this list must notify the adapter for
     * rows to update.
     */
    private List<DealerComment> list;
    private Activity mContext;

    public DealerCommentAdapter(Activity context, List<DealerComment> list) {
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dealer_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The click lambdas below capture this comment object, so each listener acts on the review
        // bound at that time.
        DealerComment comment = list.get(position);

        //头像
        holder.item_list_photo.setImageWithURL(mContext, comment.headimgUrl);
        // The badge view is always made visible; setVipInfo clears its drawable when no matching
        // certification exists, so an empty badge takes no visible image.
        setVipInfo(holder.vip_ImageView, comment);
        holder.vip_ImageView.setVisibility(View.VISIBLE);

        //昵称
        holder.item_list_name.setText(comment.nickname);
        //时间
        holder.item_list_time.setText(DateTimeUtils.formatTime(mContext, comment.createAt));

        // Maps orderType 1, 2 and 3 to fixed service labels; any other value blanks the text so a
        // recycled row does not keep an old label.
        switch (comment.orderType) {
            case 1:
                holder.type_tv.setText("服务项目：保养");
                break;
            case 2:
                holder.type_tv.setText("服务项目：维修");
                break;
            case 3:
                holder.type_tv.setText("服务项目：点检");
                break;
            default:
                holder.type_tv.setText("");
                break;
        }
        // The rating bar is display only: it takes the integer star count and has clicking and
        // enabling turned off.
        holder.ratingBar.setSelectedNumber(comment.star);
        holder.ratingBar.setClickable(false);
        holder.ratingBar.setEnabled(false);

        //内容
        holder.item_list_content.setText(comment.content);

        // Both a null array and an empty array hide the whole media area.
        if (comment.images != null && comment.images.length > 0) {
            holder.pic_layout.setVisibility(View.VISIBLE);

            // The inline player is used only when there is exactly one non-empty entry with a
            // video extension. Two or more entries always go to the grid, even if some are videos;
            // the grid shows a frame thumbnail for those.
            if (comment.images.length == 1 && !TextUtils.isEmpty(comment.images[0])) {
                String file = comment.images[0];
                // The suffix is the lowercased text after the last dot, for example "clip.MP4"
                // gives "mp4". With no dot, lastIndexOf returns -1 and the whole string is
                // compared.
                String suffix = file.substring(file.lastIndexOf(".") + 1).toLowerCase();
                Set<String> videoTypeSet = new HashSet<>(Arrays.asList(FileUtil.videoTypes));
                if (videoTypeSet.contains(suffix)) {
                    // The grid is hidden and the player shown here; addImage does the reverse, so
                    // each branch fixes both views for a reused holder.
                    holder.item_list_picture.setVisibility(View.GONE);
                    holder.custom_video_player_standard.setVisibility(View.VISIBLE);
                    setStyle(holder.custom_video_player_standard, file);
                } else {
                    addImage(holder, comment);
                }
            } else {
                addImage(holder, comment);
            }
        } else {//没图片
            holder.pic_layout.setVisibility(View.GONE);
        }

        // A null or empty location hides the address line and leaves no click listener in effect
        // on a visible view.
        if (!TextUtils.isEmpty((comment.location))) {
            holder.item_list_address.setVisibility(View.VISIBLE);
            // The text starts with a space to separate it from whatever the layout places before
            // it.
            holder.item_list_address.setText(" " + comment.location);
            holder.item_list_address.setOnClickListener(v -> {
                MomentEntity entity = new MomentEntity();
                // Only the coordinate and location text are copied into a fresh MomentEntity,
                // which is all the map screen is handed.
                entity.coordinate = new MotorLatLng(comment.coordinate.lat, comment.coordinate.lng);
                entity.location = comment.location;
                ShowLocationActivity.startLocationActivity(mContext, entity);
            });
        } else {
            holder.item_list_address.setVisibility(View.GONE);
        }

        //详情
        holder.item_list_container.setOnClickListener(v -> {
            // The whole comment is passed as the "dealerComment" extra, so DealerComment must be a
            // type that putExtra accepts (Serializable or Parcelable).
            Intent intent = new Intent(mContext, DealerCommentDetailActivity.class);
            intent.putExtra("dealerComment", comment);
            // NEW_TASK is set on this start and on the user centre start below, although both are
            // launched from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });

        //用户中心
        holder.head_info.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, UserCenterActivity.class);
            intent.putExtra("userId", comment.userId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });

        // The footer view appears only under the final row. Example: with 4 items, only position 3
        // shows it.
        if (position == getItemCount() - 1) {
            holder.last_view.setVisibility(View.VISIBLE);
        } else {
            holder.last_view.setVisibility(View.GONE);
        }
    }

    /**
     * Each bind builds a new three-column GridLayoutManager and a new DealerPictureAdapter for the
     * holder's grid. The three columns match the picture adapter's cap of three cells.
     */
    private void addImage(ViewHolder holder, DealerComment entity) {
        holder.item_list_picture.setVisibility(View.VISIBLE);
        holder.custom_video_player_standard.setVisibility(View.GONE);
        holder.item_list_picture.setVisibility(View.VISIBLE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        holder.item_list_picture.setLayoutManager(gridLayoutManager);// 设置布局管理器

        DealerPictureAdapter adapter = new DealerPictureAdapter(mContext, entity.images, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The grid position is an index into the full images array, so the viewer opens at
                // that image with every image available. With more than three images, only the
                // first three can be tapped.
                ScanBigPictureActivity.showBigPic(position, entity.images, mContext);
            }
        });
        holder.item_list_picture.setAdapter(adapter);
    }


    @Override
    public int getItemCount() {
        // The row count is the list size, with no header or footer rows.
        return list.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item_list_container;

        LinearLayout head_info;
        CircleImageView item_list_photo;
        ImageView vip_ImageView;
        TextView item_list_name;
        TextView item_list_time;
        TextView item_list_address;


        TextView type_tv;
        Star ratingBar;
        TextView item_list_content;

        MotorCoverVideo custom_video_player_standard;

        RecyclerView item_list_picture;

        FrameLayout pic_layout;

        View last_view;


        public ViewHolder(@NonNull View view) {
            super(view);

            item_list_container = view.findViewById(R.id.item_list_container);

            head_info = view.findViewById(R.id.head_info);

            item_list_photo = view.findViewById(R.id.item_list_photo);
            vip_ImageView = view.findViewById(R.id.vip_ImageView);
            item_list_name = view.findViewById(R.id.item_list_name);
            item_list_time = view.findViewById(R.id.item_list_time);
            item_list_address = view.findViewById(R.id.item_list_address);

            type_tv = view.findViewById(R.id.type_tv);
            ratingBar = view.findViewById(R.id.ratingBar);
            item_list_content = view.findViewById(R.id.item_list_content);

            custom_video_player_standard = view.findViewById(R.id.custom_video_player_standard);

            item_list_picture = view.findViewById(R.id.item_list_picture);

            pic_layout = view.findViewById(R.id.pic_layout);
            last_view = view.findViewById(R.id.last_view);

        }
    }


    // 设置vip 标识
    public void setVipInfo(ImageView vip_flag, DealerComment entity) {

        // The first entry in list order with authenticType 4 (company badge) or 5 (gold badge)
        // decides the icon. Example: types [2, 5, 4] give the gold icon. A list with neither type
        // clears the drawable.
        if (entity.authenticInfo.size() == 0) {
            vip_flag.setImageDrawable(null);
        } else {
            if (entity.authenticInfo.size() > 0) {
                //按顺序找到的第一个企业认证(4)或黄钻认证(5)决定显示的标识
                boolean visible = false;
                for (int i = 0; i < entity.authenticInfo.size(); i++) {
                    UserEntity.AuthenInfo authenInfo = entity.authenticInfo.get(i);
                    if (authenInfo.authenticType == 4) {
                        visible = true;
                        vip_flag.setImageResource(R.drawable.icon_company_v);
                        break;
                    } else if (authenInfo.authenticType == 5) {
                        visible = true;
                        vip_flag.setImageResource(R.drawable.icon_gold_v);
                        break;
                    }
                }
                if (!visible) {
                    vip_flag.setImageDrawable(null);
                }
            }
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
        // setUpLazy above got the plain url; the += in the cover call appends the frame query only
        // for the cover image URL.
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        //设置全屏按键功能
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fullscreen is started from the hosting Activity held by the adapter.
                gsyVideoPlayer.startWindowFullscreen(mContext, false, true);
            }
        });
        // The remaining settings fix this list player's look and behaviour: rounded corners, the
        // shared play tag, no size-based fullscreen orientation, no release on audio focus loss, a
        // fullscreen animation and no touch gestures in the small view.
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
