/*
 * Shows search keywords in sections, with types 1, 2 and 3 mapped to the hot, recommended and
 * recent string resources, and a section header on the first row of each run of equal types.
 * Keyword taps and delete taps are passed by position to a SearchHistoryListener, and the delete
 * icon appears only on type 3 rows. Rows must be grouped by type for each section to get one
 * header.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.RecommendSearchEntity;

import java.util.List;

/**
 * 热门搜索适配器
 */
public class SearchHistoryAdapter extends  RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {
    private Context mContext;
    private List<RecommendSearchEntity> mDatas;
    private SearchHistoryListener mSearchHistoryListener;
    public SearchHistoryAdapter(Context context,List<RecommendSearchEntity> datas){
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnItemClickListener(SearchHistoryListener listener){
        this.mSearchHistoryListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's declared layout params are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_history,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RecommendSearchEntity entity = mDatas.get(position);
        // Row 0 always shows its header and hides the divider above it; later rows keep the
        // divider visible and show a header only when the type changes.
        if (position == 0){
            holder.item_hot_search_title.setVisibility(View.VISIBLE);
            holder.item_hot_search_type_divider.setVisibility(View.GONE);
        }else {
            holder.item_hot_search_title.setVisibility(isShowTitle(position) ? View.VISIBLE : View.GONE);
            holder.item_hot_search_type_divider.setVisibility(View.VISIBLE);
        }
        // The type label is set on every row even when its header is hidden; a type other than 1,
        // 2 or 3 sets no text, so the view keeps whatever it last held.
        switch (entity.type){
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
        holder.item_hot_search_keyword.setText(entity.name);
        holder.item_hot_search_delete.setVisibility(entity.type == 3 ? View.VISIBLE : View.GONE);
        holder.item_hot_search_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchHistoryListener != null){
                    mSearchHistoryListener.onItemClick(position);
                }
            }
        });
        holder.item_hot_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchHistoryListener != null){
                    mSearchHistoryListener.onDeleteClick(position);
                }
            }
        });
    }

    /**
     * Example: types 1, 1, 3 at positions 0, 1, 2 give headers at 0 and 2. The position 0 branch
     * is not reached from onBindViewHolder, which handles row 0 itself.
     */
    private boolean isShowTitle(int position){
        if (position == 0){
            return true;
        }else {
            RecommendSearchEntity pre = mDatas.get(position - 1);
            RecommendSearchEntity cur = mDatas.get(position);
            return cur.type == pre.type ? false : true;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout item_hot_search_title;
        View item_hot_search_type_divider;
        TextView item_hot_search_type;
        TextView item_hot_search_keyword;
        ImageView item_hot_search_delete;
        public ViewHolder(View view){
            super(view);
            item_hot_search_title = (LinearLayout) view.findViewById(R.id.item_hot_search_title);
            item_hot_search_type_divider = (View) view.findViewById(R.id.item_hot_search_type_divider);
            item_hot_search_type = (TextView) view.findViewById(R.id.item_hot_search_type);
            item_hot_search_keyword = (TextView)view.findViewById(R.id.item_hot_search_keyword);
            item_hot_search_delete = (ImageView) view.findViewById(R.id.item_hot_search_delete);
        }
    }

    /**
     * Callback for the two tap targets of a row; both receive the adapter position that was bound,
     * and removing an entry is left to the implementer.
     */
    public interface SearchHistoryListener{
        void onItemClick(int position);
        void onDeleteClick(int position);
    }
}
