/*
 * Renders images picked for upload, capped at a maximum count. An entry with neither a local path
 * nor a URL becomes an add-image tile; any other entry is loaded with Glide, preferring the local
 * file over the remote URL, and gets a delete button. Taps go to OnUploadImageAddClickListener:
 * onAddClick from any row's container and onDeleteClick with the position from the delete button.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.ImagePathVO;

import java.util.List;

public class UploadImageAdapter extends RecyclerView.Adapter<UploadImageAdapter.ViewHolder> {

    private List<ImagePathVO> mImages;
    private Context mContext;
    // 最大图
    private int mMaxImages;

    private OnUploadImageAddClickListener mOnUploadImageAddClickListener;

    public UploadImageAdapter(Context context, List<ImagePathVO> images, int size) {
        mContext = context;

        mImages = images;

        // A size of 0 falls back to 3, and any other value is kept, so size 5 allows five rows.
        this.mMaxImages = size == 0  ? 3 : size;
    }

    public void setOnItemClickListener(OnUploadImageAddClickListener onUploadImageAddClickListener) {
        mOnUploadImageAddClickListener = onUploadImageAddClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unlike the other adapters here, this one inflates with the parent but does not attach,
        // so the item root's layout params are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_upload_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImagePathVO imagePathVO = mImages.get(position);
        // Each branch undoes the other's state on a recycled holder. Clearing the drawable removes
        // a previously loaded image before the add icon is set as the background, and the else
        // branch clears that background.
        if (TextUtils.isEmpty(imagePathVO.getImagePath()) && TextUtils.isEmpty(imagePathVO.getImageUrl())) {
            holder.item_upload_image_src.setImageDrawable(null);
            holder.item_upload_image_src.setBackgroundResource(R.drawable.ic_add_image);

            holder.item_upload_image_delete.setVisibility(View.GONE);

        } else {
            holder.item_upload_image_src.setBackground(null);
            String source = TextUtils.isEmpty(imagePathVO.getImagePath()) ? imagePathVO.getImageUrl() : "file://" + imagePathVO.getImagePath();
            // Glide is told to cache both the original and the resized image on disk.
            Glide.with(mContext).load(source).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.item_upload_image_src);

            holder.item_upload_image_delete.setVisibility(View.VISIBLE);

            // The delete listener is attached only to image rows, and onDeleteClick receives the
            // position the row was bound at.
            holder.item_upload_image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnUploadImageAddClickListener != null) {
                        mOnUploadImageAddClickListener.onDeleteClick(position);
                    }
                }
            });
        }

        // Every row, whether an image or the add tile, calls onAddClick on a container tap, with
        // no position passed.
        holder.item_upload_image_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUploadImageAddClickListener != null)
                    mOnUploadImageAddClickListener.onAddClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the smaller of the list size and the maximum. For example, 5 entries with a
        // maximum of 3 show 3 rows.
        return mImages.size() <= mMaxImages ? mImages.size() : mMaxImages;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView item_upload_image_src;

        ImageView item_upload_image_delete;

        FrameLayout item_upload_image_container;

        public ViewHolder(View itemView) {
            super(itemView);

            item_upload_image_src = (ImageView) itemView.findViewById(R.id.item_upload_image_src);

            item_upload_image_delete = (ImageView) itemView.findViewById(R.id.item_upload_image_delete);

            item_upload_image_container = (FrameLayout) itemView.findViewById(R.id.item_upload_image_container);
        }
    }

    /**
     * The owner implements this to react to adds and deletes, updating the list and notifying the
     * adapter itself.
     */
    public interface OnUploadImageAddClickListener {
        void onAddClick();

        void onDeleteClick(int position);
    }
}
