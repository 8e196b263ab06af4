/*
 * Shows a user's moments as a timeline in which each row has its text, a date header, the HH:mm
 * time and its pictures. The date header appears only when the row's date differs from the
 * previous row's. One picture goes into a single image view; two or more go into a nested
 * three-column grid backed by a new MomentPictureAdapter, whose cell taps open
 * ScanBigPictureActivity. Taps on the row container, and any touch that ends inside the nested
 * grid, go to the item click listener set through setOnItemClickListener.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.picture.ScanBigPictureActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.Calendar;
import java.util.List;

public class MyMomentAdapter extends RecyclerView.Adapter<MyMomentAdapter.ViewHolder> {

    private Context mContext;
    private List<MomentEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private String[] captitalMonth;
    /**
     * Passed to each nested MomentPictureAdapter to decide whether it caps the grid at three
     * cells.
     */
    private boolean showAll;

    public MyMomentAdapter(Context context, List<MomentEntity> datas, boolean showAll) {
        mContext = context;
        mDatas = datas;
        captitalMonth = context.getResources().getStringArray(R.array.capital_month);
        this.showAll = showAll;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_my_moment, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        MomentEntity entity = mDatas.get(i);
        holder.item_my_moment_content.setText(entity.content);
        String dateText = "";
        // Splits createAt, parsed with this pattern, into year, month and day strings, or returns
        // null when parsing fails.
        String[] nowYmd = DateTimeUtils.getYearMonthDay(mContext, entity.createAt, "yyyy-MM-dd HH:mm:ss");
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        // When createAt can't be parsed, dateText stays empty and so does the header text.
        if (nowYmd != null) {
            // the year is only shown for moments not from the current year
            if (String.valueOf(nowYear).equalsIgnoreCase(nowYmd[0])) {
                dateText = nowYmd[1] + "月" + nowYmd[2] + "日";
            } else {
                dateText = nowYmd[0] + "年" + nowYmd[1] + "月" + nowYmd[2] + "日";
            }
            holder.item_my_moment_time_ymd.setText(nowYmd[0]);
        } else {
            holder.item_my_moment_time_ymd.setText("");
        }
        // Decided from this row and the previous one only, so header visibility depends on list
        // order.
        boolean isShowMonthDay = isShowMonthDay(i, nowYmd);
        holder.item_my_moment_time_ymd.setText(dateText);
        holder.item_my_moment_time_ymd.setVisibility(isShowMonthDay ? View.VISIBLE : View.GONE);
        // The separator line takes the header's place when the header is hidden; INVISIBLE rather
        // than GONE keeps its space while the header shows.
        holder.item_my_moment_time_line.setVisibility(!isShowMonthDay ? View.VISIBLE : View.INVISIBLE);
        if (!TextUtils.isEmpty(entity.createAt)) {
            // Characters 11 to 15 of a yyyy-MM-dd HH:mm:ss string are its HH:mm part.
            holder.item_my_moment_time_hm.setText(entity.createAt.substring(11, 16));
        } else {
            holder.item_my_moment_time_hm.setText("");
        }
        holder.item_moment_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(i);
                }
            }
        });
        holder.item_my_moment_images.setHasFixedSize(true);
        // Turns a finger-up anywhere over the nested grid into a container click; returning false
        // leaves the event for the grid and its cells to handle as well.
        holder.item_my_moment_images.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    holder.item_moment_container.performClick();
                }
                return false;
            }
        });
        if (entity.images != null && entity.images.length > 0) {
            // A lone picture is loaded straight into the single view, bypassing the grid and its
            // adapter.
            if (entity.images.length == 1) {
                holder.item_my_moment_images.setVisibility(View.GONE);
                holder.item_my_moment_single.setVisibility(View.VISIBLE);
                holder.item_my_moment_single.setImageWithURL(mContext, entity.images[0]);
            } else {
                holder.item_my_moment_images.setVisibility(View.VISIBLE);
                holder.item_my_moment_single.setVisibility(View.GONE);
                holder.item_my_moment_images.setHasFixedSize(true);
                holder.item_my_moment_images.setLayoutManager(new GridLayoutManager(mContext, 3));
                // The width passed is the screen width less 38dp, and MomentPictureAdapter removes
                // 50dp more before splitting it into thirds; a new adapter is created on every
                // bind.
                MomentPictureAdapter adapter = new MomentPictureAdapter(mContext, entity.images, MotorApplication.getInstance().getScreenWidth() - DisplayUtils.dip2px(mContext, 19 + 19), new OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ScanBigPictureActivity.class);
                        // The viewer receives the full URL array and the tapped cell's position,
                        // which is at most 2 when showAll is false.
                        intent.putExtra("images", entity.images);
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    }
                }, showAll, entity.type);
                // Must come before setAdapter, because RecyclerView rejects changing stable ids
                // once an adapter has observers.
                adapter.setHasStableIds(true);
                holder.item_my_moment_images.setAdapter(adapter);
            }
        } else {
            // With no pictures, both picture views are hidden.
            holder.item_my_moment_images.setVisibility(View.GONE);
            holder.item_my_moment_single.setVisibility(View.GONE);
        }
    }

    private boolean isShowYear(String nowYmd[], String preYmd[]) {
        return !nowYmd[0].equals(preYmd[0]) ? true : false;
    }

    /**
     * Row 0 always shows its header. Year, month and day are compared with the previous row.
     */
    private boolean isShowMonthDay(int position, String nowYmd[]) {
        if (position == 0) {
            return true;
        } else {
            // The previous row's createAt is parsed again on each bind rather than cached.
            MomentEntity preEntity = mDatas.get(position - 1);
            String[] preYmd = DateTimeUtils.getYearMonthDay(mContext, preEntity.createAt, "yyyy-MM-dd HH:mm:ss");
            // If either date fails to parse, the header shows only when this row's date parsed:
            // this row parsed and the previous not gives true, and this row unparsed gives false.
            if (nowYmd == null || preYmd == null) {
                return nowYmd != null;
            }
            // A difference in any one of year, month or day starts a new header.
            return !nowYmd[0].equals(preYmd[0]) || !nowYmd[1].equals(preYmd[1]) || !nowYmd[2].equals(preYmd[2]);
        }


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds the row's header, time, separator, text, container and both picture views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_my_moment_time_ymd;
        TextView item_my_moment_time_hm;
        TextView item_my_moment_content;
        LinearLayout item_moment_container;
        RecyclerView item_my_moment_images;
        CircleImageView item_my_moment_single;
        View item_my_moment_time_line;

        public ViewHolder(View view) {
            super(view);
            item_moment_container = (LinearLayout) view.findViewById(R.id.item_moment_container);
            item_my_moment_time_ymd = (TextView) view.findViewById(R.id.item_my_moment_time_ymd);
            item_my_moment_time_line = view.findViewById(R.id.item_my_moment_time_line);
            item_my_moment_time_hm = (TextView) view.findViewById(R.id.item_my_moment_time_hm);
            item_my_moment_content = (TextView) view.findViewById(R.id.item_my_moment_content);
            item_my_moment_images = (RecyclerView) view.findViewById(R.id.item_my_moment_images);
            item_my_moment_single = (CircleImageView) view.findViewById(R.id.item_my_moment_single);
        }
    }
}
