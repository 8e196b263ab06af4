/*
 * Fills a grid of picture cells for one moment's image URLs, loading each with Glide either as a
 * picture or, for a video extension, as a thumbnail frame. Each inflated cell holds a
 * single-picture view and a grid-cell view, and onBindViewHolder shows one or the other depending
 * on whether the list has more than one URL. Only the grid-cell view and the count label are
 * resized from the display width. Unless showAll is set, getItemCount caps the list at three cells
 * and the third cell carries a count label. The second constructor wraps an OnPictureClickListener
 * in the OnItemClickListener that the rest of the class calls.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.QiniuImageInfoEntity;
import com.veltato.motor.model.http.RequestUtil;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.Arrays;
import java.util.HashSet;

public class MomentPictureAdapter extends RecyclerView.Adapter<MomentPictureAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Image or video URLs; they must be non-null, since the length is read on every count and
     * bind.
     */
    private String[] mImages;
    /**
     * Width in pixels that the three-column grid is fitted into; setImageViewByDensity subtracts
     * 50dp of margin from it before dividing.
     */
    private int mDisplayViewWidth;
    private OnItemClickListener mOnItemClickListener;
    private RequestUtil mRequestUtil;
    /**
     * When false, at most three cells exist and the last of them gets the total-count label.
     */
    private boolean showAll;
    /**
     * A value of 0 gives square cells; any other value gives cells 0.685 times as tall as they are
     * wide.
     */
    private int type;

    public MomentPictureAdapter(Context context, String[] images, int displayViewWidth, OnItemClickListener onItemClickListener, boolean showAll, int type) {
        super();
        mContext = context;
        mImages = images;
        mDisplayViewWidth = displayViewWidth;
        mOnItemClickListener = onItemClickListener;
        this.showAll = showAll;
        this.type = type;
        mRequestUtil = new RequestUtil(context);
    }

    /**
     * Same as above, for callers that hand over a picture listener: a tap on a cell reports that
     * picture's position to it.
     */
    public MomentPictureAdapter(Context context, String[] images, int displayViewWidth, final OnPictureClickListener onPictureClickListener, boolean showAll, int type) {
        // Delegates to the main constructor; a null picture listener is allowed, and taps are then
        // dropped.
        this(context, images, displayViewWidth, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (onPictureClickListener != null) {
                    onPictureClickListener.onPictureClick(position);
                }
            }
        }, showAll, type);
    }

    /**
     * Listener for a picture cell, given the picture's position in the image list.
     */
    public abstract static class OnPictureClickListener {
        public abstract void onPictureClick(int picturePosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_moment_picture, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // With more than one URL the grid-cell view is used, resized to a third of the usable
        // width; a lone URL uses the single view at its inflated size.
        if (mImages.length > 1) {
            viewHolder.item_moment_picture_1.setVisibility(View.GONE);
            viewHolder.item_moment_picture_2_9.setVisibility(View.VISIBLE);
            setImageViewByDensity(viewHolder.item_moment_picture_2_9);
            setImageViewByDensity(viewHolder.item_moment_picture_count);
            loadPicOrVideo(mImages[i], viewHolder.item_moment_picture_2_9);
            viewHolder.item_moment_picture_2_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(i);
                    }
                }
            });
        } else {
            viewHolder.item_moment_picture_1.setVisibility(View.VISIBLE);
            viewHolder.item_moment_picture_2_9.setVisibility(View.GONE);
            viewHolder.item_moment_picture_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(i);
                    }
                }
            });
            loadPicOrVideo(mImages[i], viewHolder.item_moment_picture_1);
        }
        if (showAll) {
            viewHolder.item_moment_picture_count.setVisibility(View.GONE);
        } else {
            // With 5 URLs and showAll false, only cells 0 to 2 exist and cell 2 reads "5+", so the
            // label gives the full count rather than the hidden remainder; exactly 3 URLs show no
            // label.
            if (mImages.length > 3 && i == 2) {
                viewHolder.item_moment_picture_count.setVisibility(View.VISIBLE);
                viewHolder.item_moment_picture_count.setText(mImages.length + "+");
            } else {
                viewHolder.item_moment_picture_count.setVisibility(View.GONE);
            }
        }
    }

    private void loadPicOrVideo(String url, CircleImageView view) {
        // The extension is the text after the last dot, lowercased; a URL without a dot yields the
        // whole URL, which then matches no video type.
        String type = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
        // A set is built from FileUtil.videoTypes on each call, and the extension is looked up in
        // it.
        if (new HashSet(Arrays.asList(FileUtil.videoTypes)).contains(type)) {
            // video: show the first frame as thumbnail
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // SIZE_ORIGINAL stops Glide from scaling the result to the view's size, and
            // DiskCacheStrategy.ALL caches both the fetched and the decoded data.
            Glide.with(mContext).load(url + "?vframe/jpg/offset/0")
                    .apply(options)
                    .into(view);
        } else {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).dontAnimate();
            // Pictures get a different query suffix appended to the URL, and dontAnimate is
            // applied only on this branch.
            Glide.with(mContext).load(url + "?imageView2/3/w/250/h/250/q/100|imageslim")
                    .apply(options)
                    .into(view);
        }
    }

    @Override
    public int getItemCount() {
        if (showAll) {
            return mImages.length;
        } else {
            // For example, 7 URLs give 3 cells unless showAll is set, while 2 URLs give 2.
            return mImages.length > 3 ? 3 : mImages.length;
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, which the stable ids switched on by MyMomentAdapter rely on.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // All cells of one adapter share a type: the base class's 0 for a lone URL, and 1
        // otherwise.
        if (mImages.length == 1) {
            return super.getItemViewType(position);
        }
        return 1;
    }

    /**
     * Looks up the two image views and the count label once per inflated cell.
     */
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
     * Subtracts twice 25dp from mDisplayViewWidth and gives the view a third of the rest. For
     * example, a width of 1000px with 25dp = 50px leaves 900, so cells are 300 wide and, when type
     * is not 0, round(300 × 0.685) = 206 tall. The cast requires the view's parent to be a
     * FrameLayout.
     */
    private void setImageViewByDensity(View view) {
        int margin = DisplayUtils.dip2px(mContext, 25.0F) * 2;
        int totalWidth = mDisplayViewWidth - margin;
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (type == 0) {
            param.width = totalWidth / 3;
            param.height = totalWidth / 3;
        } else {
            param.width = totalWidth / 3;
            param.height = Math.round((float) (param.width * 0.685));
        }
        view.setLayoutParams(param);
    }

    private void setImageViewMatrix(CircleImageView view, QiniuImageInfoEntity info) {
        float width, height;
        if (info != null) {
            int maxWidth = (int) (MotorApplication.getInstance().getScreenWidth() * 0.6);
            float maxInfo = info.width > info.height ? info.width : info.height;
            if (maxInfo > maxWidth) {
                float ratio = maxInfo / maxWidth;
                width = (int) (info.width / ratio);
                height = (int) (info.height / ratio);
            } else {
                width = info.width;
                height = info.height;
            }
        } else {
            width = MotorApplication.getInstance().getScreenWidth() - DisplayUtils.dip2px(mContext, 20.0F) * 2;
            height = DisplayUtils.dip2px(mContext, 200);
        }
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view.getLayoutParams();
        param.width = (int) width;
        param.height = (int) height;
        view.setLayoutParams(param);
    }
}
