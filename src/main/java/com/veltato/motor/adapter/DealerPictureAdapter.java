/*
 * Fills a grid of up to three thumbnails for a review or reply's media array. Video entries show a
 * frame image and other entries show a resized image; both are loaded with Glide from the file URL
 * plus a query string. When there are more than three files, the third cell shows the total count,
 * and taps report the cell position to the supplied listener.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 经销商点评的图片列表adapter
 */
public class DealerPictureAdapter extends RecyclerView.Adapter<DealerPictureAdapter.ViewHolder> {
    /**
     * Held by reference and indexed directly. Positions never go past index 2, because
     * getItemCount caps the count.
     */
    private String[] mImages;//图片列表
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public DealerPictureAdapter(Context context, String[] images, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mImages = images;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dealer_picture, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public long getItemId(int position) {
        // Each item's id is its position.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        holder.item_moment_picture.setVisibility(View.VISIBLE);
        loadPicOrVideo(mImages[position], holder.item_moment_picture);
        holder.item_moment_picture.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The listener is optional; with a null listener, taps do nothing.
                mOnItemClickListener.onItemClick(position);
            }
        });
        //检查是否有超出3张
        if (position == getItemCount() - 1) {
            if (mImages.length > 3) {
                holder.count_layout.setVisibility(View.VISIBLE);
                holder.item_moment_picture_count.setText(mImages.length + "");
            } else {
                holder.count_layout.setVisibility(View.GONE);
            }
        }else {
            holder.count_layout.setVisibility(View.GONE);
        }
    }

    private void loadPicOrVideo(String file, CircleImageView imageView) {
        boolean isVideo = false;
        // Video detection uses the same rule as the review adapters: the lowercased text after the
        // last dot, checked against FileUtil.videoTypes.
        String suffix = file.substring(file.lastIndexOf(".") + 1).toLowerCase();
        //视频类型
        Set<String> typeSet = new HashSet<>(Arrays.asList(FileUtil.videoTypes));
        if (typeSet.contains(suffix)) {
            isVideo = true;
        }
        if (isVideo) {
            // Videos load the same frame-query URL that the inline player uses for its cover.
            Glide.with(mContext)
                    .load(file + "?vframe/jpg/offset/0")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(file + "?imageView2/3/w/250/h/250/q/100|imageslim")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(imageView);
        }
    }

    @Override
    public int getItemCount() {
        // Never more than three cells. For example, 2 files give 2 cells and 7 files give 3. An
        // empty array gives no cells.
        return mImages.length <= 3 ? mImages.length : 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView item_moment_picture;
        private TextView item_moment_picture_count;
        LinearLayout count_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            count_layout = itemView.findViewById(R.id.count_layout);
            item_moment_picture = itemView.findViewById(R.id.item_moment_picture);
            item_moment_picture_count = itemView.findViewById(R.id.item_moment_picture_count);
        }
    }


}
