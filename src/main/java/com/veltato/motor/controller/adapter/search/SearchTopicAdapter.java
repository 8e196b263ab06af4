/*
 * Shows topic search results as clickable rows with a title, three counters, a shortened creation
 * time and an image, and forwards row clicks to an optional OnItemClickListener. The list is
 * stored as passed in and read on each count and bind, so edits to it need a matching notify call.
 * Rows are inflated in onCreateViewHolder and their views cached in ViewHolder. onBindViewHolder
 * then refills them for whichever position the row is reused at.
 */
package com.veltato.motor.controller.adapter.search;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.HotTopicEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class SearchTopicAdapter extends RecyclerView.Adapter<SearchTopicAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<HotTopicEntity> mDatas;
    private Context mContext;

    public SearchTopicAdapter(Context context, List<HotTopicEntity> datas) {
        mDatas = datas;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_topic, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        HotTopicEntity entity = mDatas.get(position);
        // A new listener is set on each bind so the captured position matches the row's current
        // data; with no listener set, clicks are ignored.
        holder.item_search_topic_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        holder.item_search_topic_name.setText(entity.title);
        holder.item_search_topic_scan.setText("100");
        holder.item_search_topic_comment.setText("100");
        holder.item_search_topic_like.setText("100");
        // Keeps only the first ten characters of createAt, so a 19-character timestamp is cut to
        // its leading 10; a null or shorter value throws.
        holder.item_search_topic_time.setText(entity.createAt.substring(0, 10));
        holder.item_search_topic_image.setImageWithURL(mContext, entity.imageUrl);
    }

    @Override
    public int getItemCount() {
        // The size comes straight from the shared list, so it matches the positions
        // onBindViewHolder can index.
        return mDatas.size();
    }

    /**
     * Holds the row's views, looked up once by id, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_search_topic_container;
        TextView item_search_topic_name;
        TextView item_search_topic_scan;
        TextView item_search_topic_comment;
        TextView item_search_topic_like;
        TextView item_search_topic_time;
        CircleImageView item_search_topic_image;

        public ViewHolder(View view) {
            super(view);
            item_search_topic_container = (RelativeLayout) view.findViewById(R.id.item_search_topic_container);
            item_search_topic_name = (TextView) view.findViewById(R.id.item_search_topic_name);
            item_search_topic_scan = (TextView) view.findViewById(R.id.item_search_topic_scan);
            item_search_topic_comment = (TextView) view.findViewById(R.id.item_search_topic_comment);
            item_search_topic_like = (TextView) view.findViewById(R.id.item_search_topic_like);
            item_search_topic_time = (TextView) view.findViewById(R.id.item_search_topic_time);
            item_search_topic_image = (CircleImageView) view.findViewById(R.id.item_search_topic_image);
        }
    }
}
