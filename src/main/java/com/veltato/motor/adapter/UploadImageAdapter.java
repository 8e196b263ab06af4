/*
 * Shows a grid of picked images and videos for upload, capped at a maximum count, where an entry
 * with neither a local path nor a URL is drawn as the add tile. Tapping the add tile calls
 * onAddClick; filled tiles show a delete button that reports their position, and a play icon when
 * the file extension is a listed video type. The caller owns the list and decides whether an empty
 * entry is present.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class UploadImageAdapter extends RecyclerView.Adapter<UploadImageAdapter.ViewHolder> {
    private Context mContext;
    private List<ImagePathVO> mImages;
    private OnUploadImageAddClickListener mOnUploadImageAddClickListener;

    /**
     * Maximum rows shown; a constructor value of 0 becomes 3.
     */
    private int mMaxImages;

    /**
     * Rounded-corner, 300 by 300 request options built in the constructor; the corner radius is 10
     * dp converted to pixels.
     */
    RequestOptions options;

    public UploadImageAdapter(Context context, List<ImagePathVO> images, int maxImages) {
        this.mContext = context;
        this.mImages = images;
        this.mMaxImages = maxImages == 0 ? 3 : maxImages;
        options = RequestOptions.bitmapTransform(
                new RoundedCorners(DisplayUtils.dip2px(mContext, 10.0F)))
                .override(300, 300);
    }

    public void setOnItemClickListener(OnUploadImageAddClickListener listener) {
        this.mOnUploadImageAddClickListener = listener;
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_upload_image, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ImagePathVO imageVO = mImages.get(position);
        // An entry counts as the add tile only when both path and URL are empty; its foreground
        // image is cleared so the background add icon shows.
        if (TextUtils.isEmpty(imageVO.getImagePath()) && TextUtils.isEmpty(imageVO.getImageUrl())) {
            holder.item_upload_image_src.setImageDrawable(null);
            holder.item_upload_image_src.setBackgroundResource(R.drawable.ic_add_image);
            holder.item_upload_image_delete.setVisibility(View.GONE);
            holder.item_upload_image_container.setClickable(true);
            holder.item_upload_image_container.setOnClickListener(view -> {
                if (mOnUploadImageAddClickListener != null) {
                    mOnUploadImageAddClickListener.onAddClick();
                }
            });
            holder.item_play_iv.setVisibility(View.GONE);

        } else {
            // Filled tiles turn off container clicks and drop the add background a recycled add
            // tile may have left.
            holder.item_upload_image_container.setClickable(false);
            holder.item_upload_image_src.setBackground(null);
            // The local path is loaded when there is one, else the URL.
            String path = TextUtils.isEmpty(imageVO.getImagePath()) ? imageVO.getImageUrl() : imageVO.getImagePath();
            // Integer.MIN_VALUE is the value Glide uses for Target.SIZE_ORIGINAL, so the image
            // loads at its own size.
            Glide.with(mContext).load(path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .into(holder.item_upload_image_src);
            holder.item_upload_image_delete.setVisibility(View.VISIBLE);
            holder.item_upload_image_delete.setOnClickListener(view -> {
                if (mOnUploadImageAddClickListener != null) {
                    mOnUploadImageAddClickListener.onDeleteClick(position);
                }
            });
            // The extension is the text after the last dot, lowercased: "clip.MP4" gives "mp4".
            // With no dot, lastIndexOf returns -1 and the whole path is used.
            String ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            // Membership is checked against FileUtil.videoTypes, copied into a set on each bind.
            HashSet<String> extList = new HashSet<>(Arrays.asList(FileUtil.videoTypes));
            if (extList.contains(ext)) {
                holder.item_play_iv.setVisibility(View.VISIBLE);
            } else {
                holder.item_play_iv.setVisibility(View.GONE);
            }
        }
    }

    @Override public int getItemCount() {
        // Shows at most mMaxImages rows: 5 entries with a limit of 3 give 3, so entries past the
        // limit, including a trailing add tile, are not shown.
        return mImages.size() <= mMaxImages ? mImages.size() : mMaxImages;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView item_upload_image_src;
        ImageView item_upload_image_delete, item_play_iv;
        FrameLayout item_upload_image_container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_upload_image_src = itemView.findViewById(R.id.item_upload_image_src);
            item_upload_image_delete = itemView.findViewById(R.id.item_upload_image_delete);
            item_upload_image_container = itemView.findViewById(R.id.item_upload_image_container);
            item_play_iv = itemView.findViewById(R.id.item_play_iv);
        }
    }

    /**
     * onAddClick comes from the empty tile; onDeleteClick carries the bind-time position of a
     * filled tile.
     */
    public interface OnUploadImageAddClickListener {
        void onAddClick();

        void onDeleteClick(int position);
    }
}
