/*
 * Fills a RecyclerView with group-ride rows built from a list of CyclingEntity, with an optional
 * header view supplied by the caller. When a header is given, position 0 is the header and every
 * data row sits one position later. To match that, getItemCount adds one, onBindViewHolder shifts
 * the index back by one, and the ViewHolder skips its view lookups for the header. Without a
 * header, every row is inflated and bound directly from its position. Row taps go to an
 * OnItemClickListener with the row's index in the data list.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.CyclingEntity;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class DateRunAdapter extends RecyclerView.Adapter<DateRunAdapter.ViewHolder> {

    private Context mContext;
    private List<CyclingEntity> mDatas;
    private View mHeaderView;
    /**
     * Set once in the constructor and read by every header-versus-data branch, so header mode
     * cannot change after construction.
     */
    private boolean isShowHeaderView;
    /**
     * Only getItemViewType returns this type, and only for position 0 when a header exists.
     * Without a header the inherited default type is used, but the header flag is checked first,
     * so those rows are still inflated as data rows.
     */
    private final int VIEW_TYPE_TITLE = 0;
    private final int VIEW_TYPE_DATE_RUN = 1;
    private OnItemClickListener mOnItemClickListener;

    public DateRunAdapter(Context mContext, List<CyclingEntity> mDatas, View mHeaderView) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mHeaderView = mHeaderView;
        // A header is shown only when a non-null view was passed in.
        this.isShowHeaderView = mHeaderView != null ? true : false;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view;
        if (isShowHeaderView) {
            if (viewType == VIEW_TYPE_DATE_RUN) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_date_run, container, false);
            } else {
                // The caller's header view is used as it is: it is not inflated here and never
                // bound, so its content is the caller's job.
                view = mHeaderView;
            }
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_date_run, container, false);
        }
        return new ViewHolder(viewType, view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (isShowHeaderView) {
            // Position 0 is the header and needs no binding. Data rows shift down by one, so
            // adapter position 3 binds mDatas.get(2).
            if (position <= 0) return;
            setView(holder, position - 1);
        } else {
            setView(holder, position);
        }
    }

    /**
     * position here is an index into mDatas, not an adapter position. The method writes the
     * entity's fields into the holder's views and attaches the row click handler.
     */
    private void setView(final ViewHolder holder, final int position) {
        CyclingEntity entity = mDatas.get(position);

        holder.item_date_run_photo.setImageWithURL(mContext, entity.headimgUrl);
        holder.item_date_run_name.setText(entity.nickname);

        holder.item_date_run_location.setText(entity.startArea + "---" + entity.endArea);
        holder.item_date_run_theme.setText(entity.title);
        holder.item_date_run_collection.setText(String.format(mContext.getString(R.string.str_collection_area), entity.assembleArea));
        holder.item_date_run_time.setText(String.format(mContext.getString(R.string.str_collection_time), entity.assembleTime));
        // Shown as applied over total, e.g. applyCount 4 and userCount 10 give "4/10".
        holder.item_date_run_count.setText(entity.applyCount + "/" + entity.userCount);

        // Both branches set the background, so a recycled row never keeps the previous entity's
        // image.
        if (!TextUtils.isEmpty(entity.imgUrl)) {
            ImageLoader.getInstance().displayImage(entity.imgUrl, holder.item_date_run_bg);
        } else {
            holder.item_date_run_bg.setImageResource(R.drawable.bg_date_run);
        }

        // Status 1, 2 and 3 map to green, orange and gray points with sign-up, started and ended
        // labels. Any other value changes neither the icon nor the label.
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

        // The lambda captures the data index, so with a header the listener gets the adapter
        // position minus one. Nothing is called while no listener is set.
        holder.fragment_date_run_container.setOnClickListener((View v) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });


        // Visibility is reset on every bind. A null vip or pendant type 0 clears the image, and
        // types 1 to 5 pick the matching pendant drawable.
        holder.vip_ImageView.setVisibility(View.VISIBLE);
        if (entity.vip == null) {

            holder.vip_ImageView.setImageDrawable(null);
        } else {
            switch (entity.vip.headPendantType) {
                case 0:
                    holder.vip_ImageView.setImageDrawable(null);
                    break;
                case 1:
                    holder.vip_ImageView.setImageResource(R.drawable.vip1);
                    break;
                case 2:
                    holder.vip_ImageView.setImageResource(R.drawable.vip2);
                    break;
                case 3:
                    holder.vip_ImageView.setImageResource(R.drawable.vip3);
                    break;
                case 4:
                    holder.vip_ImageView.setImageResource(R.drawable.vip4);
                    break;
                case 5:
                    holder.vip_ImageView.setImageResource(R.drawable.vip5);
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the header when it is shown, e.g. 5 entities give 6 items.
        return isShowHeaderView ? mDatas.size() + 1 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowHeaderView) {
            return position == 0 ? VIEW_TYPE_TITLE : VIEW_TYPE_DATE_RUN;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Holds the widgets of one data row. For the header holder initView is not run, so every field
     * stays null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout fragment_date_run_container;

        CircleImageView item_date_run_photo;
        TextView item_date_run_name;
        ImageView vip_ImageView;

        TextView item_date_run_state;
        ImageView item_date_run_state_icon;


        ImageView item_date_run_bg;
        TextView item_date_run_theme, item_date_run_location;
        TextView item_date_run_collection, item_date_run_time, item_date_run_count;

        /**
         * viewType tells header from data rows only when a header exists; otherwise every holder
         * looks up its views.
         */
        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            if (isShowHeaderView) {
                if (viewType == VIEW_TYPE_DATE_RUN) {
                    initView();
                }
            } else {
                initView();
            }
        }

        /**
         * Finds each row widget by id in itemView. It is called only for data rows, since the
         * header view is not expected to have these ids.
         */
        public void initView() {
            fragment_date_run_container = itemView.findViewById(R.id.fragment_date_run_container);
            item_date_run_photo = itemView.findViewById(R.id.item_date_run_photo);
            item_date_run_name = itemView.findViewById(R.id.item_date_run_name);
            vip_ImageView = itemView.findViewById(R.id.item_vip_ImageView);
            item_date_run_state = itemView.findViewById(R.id.item_date_run_state);
            item_date_run_state_icon = itemView.findViewById(R.id.item_date_run_state_icon);
            item_date_run_bg = itemView.findViewById(R.id.item_date_run_bg);
            item_date_run_theme = itemView.findViewById(R.id.item_date_run_theme);
            item_date_run_location = itemView.findViewById(R.id.item_date_run_location);
            item_date_run_collection = itemView.findViewById(R.id.item_date_run_collection);
            item_date_run_time = itemView.findViewById(R.id.item_date_run_time);
            item_date_run_count = itemView.findViewById(R.id.item_date_run_count);
        }
    }
}
