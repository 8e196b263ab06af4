/*
 * Renders one list that mixes hot, recommended and recent search keywords. A group header is drawn
 * above the first row of each run of rows with the same type. Header visibility comes from
 * isShowTitle, which compares a row's type with the row before it. The list must therefore be
 * ordered by group for each type to get a single header. Keyword and delete taps are passed on by
 * position through SearchHistoryListener.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.RecommendSearchEntity;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {


    private Context mContext;

    /**
     * Held by reference and read without a null check in getItemCount, so the caller must pass a
     * non-null list.
     */
    private List<RecommendSearchEntity> mDatas;

    private SearchHistoryListener mSearchHistoryListener;

    public SearchHistoryAdapter(Context context, List<RecommendSearchEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(SearchHistoryListener onItemClickListener) {
        mSearchHistoryListener = onItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecommendSearchEntity item = mDatas.get(position);
        //title
        if (0 == position) {
            holder.item_hot_search_title.setVisibility(View.VISIBLE);
            holder.item_hot_search_type_divider.setVisibility(View.GONE);
        } else {
            holder.item_hot_search_title.setVisibility(isShowTitle(position) ? View.VISIBLE : View.GONE);
            holder.item_hot_search_type_divider.setVisibility(View.VISIBLE);
        }
        //type: 1 hot, 2 recommended, 3 recent
        switch (item.type) {
            // A type outside 1 to 3 sets no label text, so the text view keeps whatever it last
            // held.
            case 1:
                holder.item_hot_search_type.setText(R.string.str_hot_search);
                break;
            case 2:
                holder.item_hot_search_type.setText(R.string.str_recommend_search);
                break;
            case 3:
                holder.item_hot_search_type.setText(R.string.str_recent_search);
                break;
        }
        holder.item_hot_search_keyword.setText(item.name);
        // Only recent searches (type 3) get the delete icon.
        holder.item_hot_search_delete.setVisibility(item.type == 3 ? View.VISIBLE : View.GONE);

        // The position given to the listener is the one captured when this row was bound.
        holder.item_hot_search_keyword.setOnClickListener(v -> {
            if (mSearchHistoryListener != null) {
                mSearchHistoryListener.onItemClick(position);
            }
        });
        holder.item_hot_search_delete.setOnClickListener(v -> {
            if (mSearchHistoryListener != null) {
                mSearchHistoryListener.onDeleteClick(position);
            }
        });
    }

    /**
     * Only the directly preceding row is compared. For example, types [1, 3, 1] give three
     * headers.
     */
    private boolean isShowTitle(int position) {
        if (0 == position) {
            return true;
        } else {
            return mDatas.get(position).type != mDatas.get(position - 1).type;
        }
    }

    @Override
    public int getItemCount() {

        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_hot_search_title;
        View item_hot_search_type_divider;
        TextView item_hot_search_type;
        TextView item_hot_search_keyword;
        ImageView item_hot_search_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            item_hot_search_title = itemView.findViewById(R.id.item_hot_search_title);
            item_hot_search_type_divider = itemView.findViewById(R.id.item_hot_search_type_divider);
            item_hot_search_type = itemView.findViewById(R.id.item_hot_search_type);
            item_hot_search_keyword = itemView.findViewById(R.id.item_hot_search_keyword);
            item_hot_search_delete = itemView.findViewById(R.id.item_hot_search_delete);
        }
    }

    /**
     * Receivers get the bound position. Removing the entry and refreshing the list after
     * onDeleteClick is left to them.
     */
    public interface SearchHistoryListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }
}
