/*
 * Lists topics with an image, title and participation count, and hands the tapped topic entity to
 * an OnRecyclerViewItemClickListener. Rows inflate through the Activity's layout inflater, with
 * the RecyclerView as parent but not attached.
 */
package com.veltato.motor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class TopicSearchAdapter extends RecyclerView.Adapter<TopicSearchAdapter.ViewHolder> {
    /**
     * Package-private, so code in this package can also assign it directly; setOnItemClickListener
     * is the other way in.
     */
    OnRecyclerViewItemClickListener mOnItemClickListener;
    private Activity activity;
    private List<HotTopicEntity> topics;

    public TopicSearchAdapter(List<HotTopicEntity> topics, Activity activity) {
        this.topics = topics;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = activity.getLayoutInflater().inflate(R.layout.item_topic_info, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        HotTopicEntity topicEntity = topics.get(position);
        holder.image.setImageWithURL(activity, topicEntity.imageUrl);
        holder.title.setText(topicEntity.title);
        // The count text is the heat value followed by a fixed suffix; heat is concatenated as-is.
        holder.count.setText(topicEntity.heat + "人次参与");
        // The entity is looked up from the list when the tap happens, using the position captured
        // at bind time.
        holder.item_layout.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(topics.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size; the list must be non-null.
        return topics.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener l) {
        mOnItemClickListener = l;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView title;
        TextView count;
        RelativeLayout item_layout;

        public ViewHolder(View v) {
            super(v);
            image = (CircleImageView) v.findViewById(R.id.item_image);
            title = (TextView) v.findViewById(R.id.attend_name_tv);
            count = (TextView) v.findViewById(R.id.attend_count_tv);
            item_layout = (RelativeLayout) v.findViewById(R.id.item_layout);
        }
    }

    /**
     * Callers receive the topic object itself rather than an index, so they need no access to the
     * list.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(HotTopicEntity entity);
    }
}
