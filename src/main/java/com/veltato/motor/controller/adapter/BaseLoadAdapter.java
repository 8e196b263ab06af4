/*
 * Abstract list adapter whose last row is a footer showing load status. Subclasses supply content
 * holders through getContentViewHolder and fill them in bindView, and their item count must
 * include the footer row. getItemViewType gives the footer type to the last position and each
 * content position its own index as its type. updateLoadStatus stores a status that the footer's
 * bindItem turns into a spinner, a prompt text, or a hidden footer.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.utils.DisplayUtils;

/**
 * 类    名：BaseLoadAdapter
 * 描    述：可自定义的条目和下拉加载adapter
 */

public abstract class BaseLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer type is negative, so it cannot clash with content types, which are non-negative
     * positions.
     */
    public static final int TYPE_FOOTER = -1;

    public static final int LOAD_MORE  = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_PULL_RE  = 3;
    public static final int LOAD_END  = 4;

    /**
     * Until updateLoadStatus is called, the footer shows the pull-to-load prompt.
     */
    private int status = LOAD_PULL_TO;
    private Context mContext;
    public BaseLoadAdapter(Context context){
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==TYPE_FOOTER){
            View view  = View.inflate(parent.getContext(), R.layout.view_footer, null);
            FooterViewHolder footerViewHolder = new FooterViewHolder(view);
            return footerViewHolder;
        }
        // The view type is not passed on, so a subclass creates the same kind of content holder
        // for every content position.
        ContentViewHolder mContentViewHolder = getContentViewHolder(parent);
        return mContentViewHolder;
    }

    //得到内容的ViewHolder
    public abstract ContentViewHolder getContentViewHolder(ViewGroup parent);


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder){
            ((FooterViewHolder) holder).bindItem();
        }else
            if(holder instanceof ContentViewHolder){
                ((ContentViewHolder) holder).bindView(position);
            }


    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a count of 5, position 4 is the footer and positions 0 to 3 return 0 to 3.
        // Because each content position has its own type, RecyclerView never reuses a content
        // holder at a different position.
        if (position + 1 == getItemCount()) {
            //证明是最后一个
            return TYPE_FOOTER;
        } else {
            return position;
        }
    }

    //底部加载状态视图
    class FooterViewHolder extends RecyclerView.ViewHolder {
         TextView tv_load_prompt; //加载提示
         ProgressBar progress;//加载进度

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = itemView.findViewById(R.id.no_more_data);
            progress = itemView.findViewById(R.id.load_progress);
            // The footer is sized to full width and a fixed 40dp, converted to pixels for this
            // context.
            LinearLayoutCompat.LayoutParams mLayoutParams = new LinearLayoutCompat.LayoutParams
                    (LinearLayoutCompat.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, 40));
            itemView.setLayoutParams(mLayoutParams);
        }

        public void bindItem() {
            // Each status sets the spinner and the prompt. LOAD_END hides the whole footer, though
            // it still counts as a row. A value outside these five leaves the views as they were.
            switch (status) {
                case LOAD_MORE:
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText(R.string.str_load_more);
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_TO:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText(R.string.str_pull_load);
                    itemView.setVisibility(View.VISIBLE);
                    break;

                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText(R.string.str_no_more);
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_RE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText(R.string.str_pull_refresh);
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }

     /**
      * Content rows extend this class and implement bindView, which receives the adapter position.
      */
     abstract class ContentViewHolder extends RecyclerView.ViewHolder{
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
        abstract void bindView(int position);
    }

    /**
     * 修改上拉加载更多时的上拉状态
     */
    public void updateLoadStatus(int status) {
        // Rebinds every row, not only the footer, so the new status takes effect at once.
        this.status = status;
        notifyDataSetChanged();
    }
}
