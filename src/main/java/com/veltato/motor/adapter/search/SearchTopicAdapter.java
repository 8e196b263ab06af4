/*
 * Shows topic search results, each row with a title, a date cut from createAt, an image and three
 * counters. Row taps are passed by position to an OnItemClickListener.
 */
package com.veltato.motor.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class SearchTopicAdapter extends RecyclerView.Adapter<SearchTopicAdapter.ViewHolder> {
    private List<HotTopicEntity> mDatas;
    private Context mContext;
    /**
     * May stay null, in which case row taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;  //点击回调

    public SearchTopicAdapter(Context context, List<HotTopicEntity> datas) {
        mDatas = datas;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View  view = LayoutInflater.from(mContext).inflate(R.layout.item_search_topic, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        final HotTopicEntity entity = mDatas.get(position);

        // The listener is read at tap time, so one set after binding still gets taps, with the
        // index the row had when bound.
        viewHolder.item_search_topic_container.setOnClickListener(v -> {
            //点击该话题
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });

        viewHolder.item_search_topic_name.setText(entity.title);
        viewHolder.item_search_topic_scan.setText("100");
        viewHolder.item_search_topic_comment.setText("100");
        viewHolder.item_search_topic_like.setText("100");
        // Keeps the first ten characters, e.g. a yyyy-MM-dd HH:mm:ss value shows only yyyy-MM-dd;
        // a null value or one shorter than ten characters throws.
        viewHolder.item_search_topic_time.setText(entity.createAt.substring(0, 10));

        viewHolder.item_search_topic_image.setImageWithURL(mContext, entity.imageUrl);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before search results arrive.
        return mDatas==null?0:mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_search_topic_container;
        TextView item_search_topic_name;
        TextView item_search_topic_scan;
        TextView item_search_topic_comment;
        TextView item_search_topic_like;
        TextView item_search_topic_time;

        CircleImageView item_search_topic_image;

        public ViewHolder(View itemView) {
            super(itemView);
            item_search_topic_container = itemView.findViewById(R.id.item_search_topic_container);
            item_search_topic_name = itemView.findViewById(R.id.item_search_topic_name);
            item_search_topic_scan = itemView.findViewById(R.id.item_search_topic_scan);

            item_search_topic_comment = itemView.findViewById(R.id.item_search_topic_comment);
            item_search_topic_like = itemView.findViewById(R.id.item_search_topic_like);
            item_search_topic_time = itemView.findViewById(R.id.item_search_topic_time);

            item_search_topic_image = itemView.findViewById(R.id.item_search_topic_image);
        }
    }
}
