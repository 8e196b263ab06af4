/*
 * Shows riding-school rooms in a RecyclerView. Each row has a header with the room name and
 * article count, plus a vertical list of article cards built at bind time. Tapping the header
 * opens ShowClassActivity with the RoomInfo, and tapping a card opens ArticleDetailActivity or
 * TransDetailActivity depending on the article's type. Covers are loaded with Glide, using a frame
 * URL when the first media file has an extension listed in FileUtil.videoTypes.
 */
package com.veltato.motor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.veltato.motor.R;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.controller.circle.TransDetailActivity;
import com.veltato.motor.controller.service.ShowClassActivity;
import com.veltato.motor.model.entity.RoomInfo;
import com.veltato.motor.model.entity.SchoolListData;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.widget.image.RoundImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class RideSchoolAdapter extends RecyclerView.Adapter<RideSchoolAdapter.ViewHolder> {
    private Activity context;

    /**
     * Public, and read directly by getItemCount and binding, so callers that change it need to
     * notify this adapter.
     */
    public List<RoomInfo> moments;

    public RideSchoolAdapter(Activity context, List<RoomInfo> moments) {
        this.context = context;
        this.moments = moments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_ride_school, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Cards are built fresh on every bind, so the container is emptied first. Without this
        // step, a recycled row would keep the previous room's cards and append more.
        holder.container_layout.removeAllViews();
        final RoomInfo info = moments.get(position);
        holder.info_tv.setText(info.getName());
        holder.title_layout.setOnClickListener(v -> {
            Intent intent = new Intent(context, ShowClassActivity.class);
            intent.putExtra("roomInfo", info);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        // A room with no article list shows a count of 0 and no cards, and returning early skips
        // the loop.
        if (info.getArticleVO() == null) {
            holder.count_tv.setText(context.getString(R.string.str_school_count, 0));
            return;
        }
        holder.count_tv.setText(context.getString(R.string.str_school_count, info.getArticleVO().size()));
        for (int i = 0; i < info.getArticleVO().size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_school_info, null);
            // Entries are cast to SchoolListData, so getArticleVO has to hold only that type.
            final SchoolListData schoolListData = (SchoolListData) info.getArticleVO().get(i);
            RoundImageView imageView = (RoundImageView) view.findViewById(R.id.cover_image);
            TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
            title_tv.setText(schoolListData.title);
            // images is a ";"-separated list, and only its first entry becomes the cover, so
            // "a.jpg;b.jpg" uses "a.jpg".
            String imgUrl = schoolListData.images.split(";")[0];
            // The extension is the text after the last ".", lowercased, so ".../clip.MP4" gives
            // "mp4". A URL with no dot yields the whole lowercased URL, which is then compared as
            // is.
            String imgType = imgUrl.substring(imgUrl.lastIndexOf(".") + 1).toLowerCase();
            HashSet set = new HashSet(Arrays.asList(FileUtil.videoTypes));
            if (set.contains(imgType)) {
                // video: load the first frame as the cover
                Glide.with(this.context).load(imgUrl + "?vframe/jpg/offset/0").diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView);
            } else {
                Glide.with(this.context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView);
            }
            holder.container_layout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Type 1 opens ArticleDetailActivity and type 2 opens TransDetailActivity. Any
                    // other type leaves intent null, and the tap does nothing.
                    if (schoolListData.type == 1) {
                        intent = new Intent(context, ArticleDetailActivity.class);
                    } else if (schoolListData.type == 2) {
                        intent = new Intent(context, TransDetailActivity.class);
                    }
                    if (intent == null) return;
                    // The momentId extra comes from converting the list item to its article-detail
                    // form.
                    intent.putExtra("momentId", SchoolListData.convertToArticleDetail(schoolListData).id);
                    // Same flag as the title click above. Each tap starts the screen with
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.moments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView info_tv, count_tv;
        LinearLayout container_layout;
        RelativeLayout title_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            info_tv = (TextView) itemView.findViewById(R.id.info_tv);
            count_tv = (TextView) itemView.findViewById(R.id.count_tv);
            container_layout = (LinearLayout) itemView.findViewById(R.id.container_layout);
            title_layout = (RelativeLayout) itemView.findViewById(R.id.title_layout);
        }
    }

}
