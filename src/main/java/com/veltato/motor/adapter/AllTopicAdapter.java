/*
 * Binds hot topics into rows of circular cover image, title and heat count, loading images with
 * Glide. Tapping a topic's image opens TopicDetailActivity for it. The topic list belongs to the
 * caller and is read by position on every bind.
 */
package com.veltato.motor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltato.motor.R;
import com.veltato.motor.controller.TopicDetailActivity;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class AllTopicAdapter extends RecyclerView.Adapter<AllTopicAdapter.ViewHolder> {
    private List<HotTopicEntity> topics;
    private Activity activity;

    public AllTopicAdapter(List<HotTopicEntity> topics, Activity activity) {
        this.topics = topics;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.item_all_topic, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HotTopicEntity topic = topics.get(position);
        // DiskCacheStrategy.ALL keeps both the downloaded original and the resized result on disk.
        Glide.with(activity).load(topic.imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);
        holder.title.setText(topic.title);
        // Converted to a String because setText with an int would treat it as a string resource
        // id.
        holder.count.setText(String.valueOf(topic.heat));
        // Only the image view gets the click listener, and it passes the topic bound at this
        // position.
        holder.image.setOnClickListener(v -> {
            TopicDetailActivity.startActivity(activity,topic);
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView title;
        TextView count;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            title = itemView.findViewById(R.id.item_title);
            count = itemView.findViewById(R.id.item_count);
        }
    }


}
