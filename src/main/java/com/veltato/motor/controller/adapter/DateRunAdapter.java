/*
 * Lists cycling events (CyclingEntity) in a RecyclerView, with an optional caller-supplied header
 * view at position 0. When there is a header, position 0 gets its own view type, and every data
 * row is shifted by one for counting, binding and reading mDatas. Each data row shows the host's
 * avatar and name, the route, the theme, the gathering place and time, applied over total count, a
 * background image or a default one, and a status dot with a label. Row taps report the data
 * index, not the adapter position, to an optional OnItemClickListener.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.CyclingEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class DateRunAdapter extends RecyclerView.Adapter<DateRunAdapter.ViewHolder> {

    private Context mContext;
    private List<CyclingEntity> mDatas;
    private View mHeaderView;   //头部View

    //头部View的类型
    private final int VIEW_TYPE_TITLE = 0;
    //内容View的类型
    private final int VIEW_TYPE_DATE_RUN = 1;
    //是否显示headView
    private boolean isShowHeaderView;

    public DateRunAdapter(Context context, List<CyclingEntity> datas, View view) {
        mContext = context;
        mDatas = datas;
        mHeaderView = view;
        isShowHeaderView = view != null;
    }

    @Override
    public DateRunAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a header, viewType 0 returns the supplied header view itself rather than inflating
        // a new one. Every other case inflates item_date_run without attaching it, so the parent
        // supplies its layout params.
        View view = isShowHeaderView
                ? (viewType == VIEW_TYPE_DATE_RUN
                ?
                LayoutInflater.from(mContext).inflate(R.layout.item_date_run, parent, false)
                : mHeaderView)
                : LayoutInflater.from(mContext).inflate(R.layout.item_date_run, parent, false);
        // The view type is passed in so the holder knows whether to look up the row's child views.
        ViewHolder viewHolder = new ViewHolder(viewType, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DateRunAdapter.ViewHolder holder, int position) {
        if (isShowHeaderView) {
            // Position 0 is the header and has nothing to bind. For example, adapter position 3
            // binds mDatas.get(2).
            if (position > 0) {
                setView(holder, position - 1);
            }
        } else {
            setView(holder, position);
        }
    }

    private void setView(DateRunAdapter.ViewHolder holder, final int position) {
        // Here position is an index into mDatas, already shifted past the header.
        CyclingEntity entity = mDatas.get(position);

        holder.item_date_run_photo.setImageWithURL(mContext, entity.headimgUrl);
        holder.item_date_run_name.setText(entity.nickname);
        // Shows the route as start and end joined by a dash, for example "A-B".
        holder.item_date_run_location.setText(entity.startArea + "-" + entity.endArea);
        holder.item_date_run_theme.setText(entity.title);
        holder.item_date_run_collection.setText(String.format(mContext.getString(R.string.str_collection_area), entity.assembleArea));
        holder.item_date_run_time.setText(String.format(mContext.getString(R.string.str_collection_time), entity.assembleTime));
        // Shows applied over total, for example applyCount 5 and userCount 20 give "5/20".
        holder.item_date_run_count.setText(entity.applyCount + "/" + entity.userCount);

        // Both branches set an image, so a recycled row never keeps the background of the entry it
        // showed before.
        if (!TextUtils.isEmpty(entity.imgUrl)) {
            ImageLoader.getInstance().displayImage(entity.imgUrl, holder.item_date_run_bg);
        } else {
            holder.item_date_run_bg.setImageResource(R.drawable.bg_date_run);
        }

        // Status 1 is sign-up (green), 2 is started (orange) and 3 is ended (gray). Any other
        // value leaves the icon and label as they were last bound.
        switch (entity.status) {
            case 1:
                holder.item_date_run_state_icon.setImageResource(R.drawable.shape_state_point_green);
                holder.item_date_run_state.setText(R.string.str_sign_up);
                break;
            case 2:
                holder.item_date_run_state_icon.setImageResource(R.drawable.shape_state_point_orange);
                holder.item_date_run_state.setText(R.string.str_activity_start);
                break;
            case 3:
                holder.item_date_run_state_icon.setImageResource(R.drawable.shape_state_point_gray);
                holder.item_date_run_state.setText(R.string.str_activity_end);
                break;
        }

        // The captured position is the data index, so listeners get the same number with or
        // without a header.
        holder.fragment_date_run_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so 4 entries give 5 items. mDatas must not be null.
        return isShowHeaderView ? mDatas.size() + 1 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is VIEW_TYPE_TITLE and every other position is
        // VIEW_TYPE_DATE_RUN. Without one, the default type 0 is returned, which
        // onCreateViewHolder ignores in that mode.
        return isShowHeaderView ? position == 0 ? VIEW_TYPE_TITLE : VIEW_TYPE_DATE_RUN : super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView item_date_run_photo;
        public TextView item_date_run_name;
        public TextView item_date_run_state;
        public TextView item_date_run_theme;
        public TextView item_date_run_location;
        public TextView item_date_run_collection;
        public TextView item_date_run_time;
        public TextView item_date_run_count;

        public ImageView item_date_run_state_icon;
        public ImageView item_date_run_bg;

        public FrameLayout fragment_date_run_container;

        /**
         * The header holder skips the lookups, so its fields stay null. That is safe only because
         * setView is never called for position 0.
         */
        public ViewHolder(int viewType, View view) {
            super(view);
            if (isShowHeaderView) {
                if (viewType == VIEW_TYPE_DATE_RUN) {
                    initView();
                }
            } else {
                initView();
            }
        }

        /**
         * Looks up the row's children once per holder, so binding doesn't search the view tree
         * again. The item_date_run layout must contain all of these ids.
         */
        public void initView() {

            fragment_date_run_container = (FrameLayout) itemView.findViewById(R.id.fragment_date_run_container);
            item_date_run_photo = (CircleImageView) itemView.findViewById(R.id.item_date_run_photo);
            item_date_run_name = (TextView) itemView.findViewById(R.id.item_date_run_name);
            item_date_run_state = (TextView) itemView.findViewById(R.id.item_date_run_state);
            item_date_run_state_icon = (ImageView) itemView.findViewById(R.id.item_date_run_state_icon);
            item_date_run_bg = (ImageView) itemView.findViewById(R.id.item_date_run_bg);
            item_date_run_theme = (TextView) itemView.findViewById(R.id.item_date_run_theme);
            item_date_run_location = (TextView) itemView.findViewById(R.id.item_date_run_location);
            item_date_run_collection = (TextView) itemView.findViewById(R.id.item_date_run_collection);
            item_date_run_time = (TextView) itemView.findViewById(R.id.item_date_run_time);
            item_date_run_count = (TextView) itemView.findViewById(R.id.item_date_run_count);
        }
    }


    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
