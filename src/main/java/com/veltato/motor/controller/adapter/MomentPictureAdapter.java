/*
 * Shows up to three thumbnails from a moment's image URL array, with a total-count badge on the
 * third cell when there are more. With more than one image, every cell uses the grid view, is
 * sized to a square third of the given width minus margins, and is loaded through Glide. With
 * exactly one image, the other view is shown and loaded through the Universal Image Loader
 * singleton. Both paths append the same resize and quality query to the URL, and a tap on either
 * view passes the cell position to the listener given in the constructor.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.http.RequestUtil;
import com.veltato.motor.controller.model.QiniuImageInfoEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.image.CircleImageView;

/**
 * 微享图片适配器
 */
public class MomentPictureAdapter extends RecyclerView.Adapter<MomentPictureAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Only the first three entries are ever rendered, but the full length drives the badge text.
     */
    private String[] mImages;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Pixel width the grid spans; setImageViewByDensity takes margins off it and divides by three.
     */
    private int mDisplayViewWidth;
    private RequestUtil mRequestUtil;

    public MomentPictureAdapter(Context context, String[] images, int displayViewWidth,
                                OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mImages = images;
        this.mDisplayViewWidth = displayViewWidth;
        this.mOnItemClickListener = onItemClickListener;
        mRequestUtil = new RequestUtil(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_moment_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The branch depends on the array length, not the position, so all cells of one adapter
        // take the same branch.
        if (mImages.length > 1) {
            holder.item_moment_picture_1.setVisibility(View.GONE);
            holder.item_moment_picture_2_9.setVisibility(View.VISIBLE);
            // The badge gets the same square size as the image cell it sits on.
            setImageViewByDensity(holder.item_moment_picture_2_9);
            setImageViewByDensity(holder.item_moment_picture_count);

            // DiskCacheStrategy.ALL keeps both the fetched data and the resized result in the disk
            // cache.
            Glide.with(mContext)
                    .load(mImages[position] + "?imageView2/3/w/250/h/250/q/100|imageslim")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.item_moment_picture_2_9);
            holder.item_moment_picture_2_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        } else {
            holder.item_moment_picture_1.setVisibility(View.VISIBLE);
            holder.item_moment_picture_2_9.setVisibility(View.GONE);
            holder.item_moment_picture_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            if (mImages[position].contains("https://test.app.example")) {
                ImageLoader.getInstance().displayImage(mImages[position] + "?imageView2/3/w/250/h/250/q/100|imageslim",
                        holder.item_moment_picture_1);
            } else {
                ImageLoader.getInstance().displayImage(mImages[position] + "?imageView2/3/w/250/h/250/q/100|imageslim",
                        holder.item_moment_picture_1);
            }
        }
        // Badge example: with 7 images, cells 0 to 2 are shown and the third reads "7+"; with
        // exactly 3 images no badge appears.
        if (mImages.length > 3 && position == 2) {
            holder.item_moment_picture_count.setVisibility(View.VISIBLE);
            holder.item_moment_picture_count.setText(mImages.length + "+");
        } else {
            holder.item_moment_picture_count.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the grid at three cells: five images give 3 items, two images give 2.
        return mImages.length > 3 ? 3 : mImages.length;
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the ID, matching the stable IDs that MyMomentAdapter turns on for
        // this adapter.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Single-image arrays use the default view type and all others type 1, so holders for the
        // two layouts are not mixed in a shared view pool.
        if (mImages.length == 1) {
            return super.getItemViewType(position);
        } else {
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView item_moment_picture_1;
        private CircleImageView item_moment_picture_2_9;
        private TextView item_moment_picture_count;

        public ViewHolder(View view) {
            super(view);
            item_moment_picture_1 = (CircleImageView) view.findViewById(R.id.item_moment_picture_1);
            item_moment_picture_2_9 = (CircleImageView) view.findViewById(R.id.item_moment_picture_2_9);
            item_moment_picture_count = (TextView) view.findViewById(R.id.item_moment_picture_count);
        }
    }

    /**
     * 根据手机分辨率设置值
     * @param view
     */
    private void setImageViewByDensity(View view) {
        // Example, if dip2px(25) returns 75: a 1080 px width gives 1080 - 150 = 930, so each cell
        // becomes 310 px square; integer division drops any remainder.
        int actualWidth=mDisplayViewWidth -
                DisplayUtils.dip2px(mContext,25.0F) *2;
        // The cast needs the view's parent in item_moment_picture to be a FrameLayout, otherwise
        // it throws ClassCastException.
        FrameLayout.LayoutParams  params = (FrameLayout.LayoutParams )view.getLayoutParams();
        int itemWidth = actualWidth/3;
        params.height = params.width = itemWidth;
        view.setLayoutParams(params);
    }

    /**
     * 按图片尺寸设置控件大小
     * @param view
     * @param imageInfo 从七牛拿到的图片的大小信息
     */
    private void setImageViewMatrix(CircleImageView view, QiniuImageInfoEntity imageInfo) {
        float imageWidth, imageHeight;
        if (imageInfo != null) {
            // The longer image side is limited to 60 percent of the screen width.
            int maxSize = (int) (MotorApplication.getInstance().getScreenWidth() * 0.6);
            float size = imageInfo.width > imageInfo.height ? imageInfo.width : imageInfo.height;
            if (size > maxSize) {
                // Example: a 2000 x 1000 image on a 1080 px screen gives maxSize 648 and scale
                // about 3.09, so the view becomes 648 x 324 with the aspect ratio kept.
                float scale = size / maxSize;
                imageWidth = (int) (imageInfo.width / scale);
                imageHeight = (int) (imageInfo.height / scale);
            } else {
                imageWidth = imageInfo.width;
                imageHeight = imageInfo.height;
            }
        } else {
            // Without size info the view spans the screen width minus 20dp per side and is 200dp
            // tall.
            imageWidth = MotorApplication.getInstance().getScreenWidth() - DisplayUtils.dip2px(mContext, 20.0F) * 2;
            imageHeight = DisplayUtils.dip2px(mContext, 200);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = (int) imageWidth;
        params.height = (int) imageHeight;
        view.setLayoutParams(params);
    }
}
