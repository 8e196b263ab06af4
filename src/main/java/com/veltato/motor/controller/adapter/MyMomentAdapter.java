/*
 * Renders the user's own moments as a timeline. Each row shows its content, a date header or a
 * connecting line, the hour and minute, and either one image, a nested three-column thumbnail
 * grid, or no image. Headers come from comparing each row's parsed createAt with that of the
 * previous list entry, so the grouping only makes sense when the list is in time order, and each
 * bind parses the neighbour's time again. Row taps go to the registered listener with the row
 * position, while grid thumbnail taps open ScanBigPictureActivity at that image.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.MomentEntity;
import com.veltato.motor.controller.picture.ScanBigPictureActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

/**
 * 我的微享适配器
 */
public class MyMomentAdapter extends RecyclerView.Adapter<MyMomentAdapter.ViewHolder> {
    private Context mContext;
    private List<MomentEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;

    private String[] captitalMonth;

    public MyMomentAdapter(Context context, List<MomentEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        // Loaded once from R.array.capital_month at construction.
        captitalMonth = mContext.getResources().getStringArray(R.array.capital_month);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_moment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MomentEntity bean = mDatas.get(position);
        holder.item_my_moment_content.setText(bean.content);

        String ymd = "";
        // Indexes 0, 1 and 2 of the result are used below as year, month and day; a null result
        // leaves the header text empty.
        String[] times = DateTimeUtils.getYearMonthDay(mContext, bean.createAt, "yyyy-MM-dd HH:mm:ss");
        if (times != null) {
            ymd = times[1] + "月" + times[2] + "日";
            holder.item_my_moment_time_ymd.setText(times[0]);
        } else {
            holder.item_my_moment_time_ymd.setText("");
        }
        boolean isShow = isShowMonthDay(position, times);
        // The year is put in front only when it differs from the previous row's, so the first row
        // of an earlier year reads year年month月day日 while the rows after it read month月day日.
        if (position > 0 && isShowYear(times, DateTimeUtils.getYearMonthDay(mContext, mDatas.get(position - 1).createAt, "yyyy-MM-dd HH:mm:ss"))) {
            ymd = times[0] + "年" + ymd;
        }
        holder.item_my_moment_time_ymd.setText(ymd);
        holder.item_my_moment_time_ymd.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Header and line never show together; INVISIBLE keeps the line's space in the layout
        // while the header is up.
        holder.item_my_moment_time_line.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);

        if (!TextUtils.isEmpty(bean.createAt)) {
            // In a yyyy-MM-dd HH:mm:ss string, characters 11 to 15 are HH:mm; a non-empty string
            // shorter than 16 characters throws StringIndexOutOfBoundsException.
            holder.item_my_moment_time_hm.setText(bean.createAt.substring(11,16));
        } else {
            holder.item_my_moment_time_hm.setText("");
        }

        holder.item_moment_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        holder.item_my_moment_images.setHasFixedSize(true);
        // When an ACTION_UP reaches this listener, the row container's click is performed, and
        // returning false leaves the event for the grid to handle too.
        holder.item_my_moment_images.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    holder.item_moment_container.performClick();
                }
                return false;
            }
        });
        // Null or empty images hide both views, one image uses the single view, and more images
        // use the grid.
        if (bean.images != null && bean.images.length > 0) {
            if (bean.images.length == 1) {
                holder.item_my_moment_images.setVisibility(View.GONE);
                holder.item_my_moment_single.setVisibility(View.VISIBLE);
                holder.item_my_moment_single.setImageWithURL(mContext, bean.images[0]);
            } else {
                holder.item_my_moment_images.setVisibility(View.VISIBLE);
                holder.item_my_moment_single.setVisibility(View.GONE);
                holder.item_my_moment_images.setHasFixedSize(true);
                // A new layout manager and adapter are set on every bind, so a recycled holder
                // drops the grid of the moment it showed before.
                holder.item_my_moment_images.setLayoutManager(new GridLayoutManager(mContext, 3));
                // The width passed in is the screen width minus 19dp per side;
                // MomentPictureAdapter then takes another 25dp per side from it.
                MomentPictureAdapter adapter = new MomentPictureAdapter(mContext, bean.images,
                        (MotorApplication.getInstance().getScreenWidth()-DisplayUtils.dip2px(mContext,19*2)),
                        new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ScanBigPictureActivity.class);
                        intent.putExtra("images", bean.images);
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    }
                });
                // Matches MomentPictureAdapter.getItemId, which returns the position.
                adapter.setHasStableIds(true);
                holder.item_my_moment_images.setAdapter(adapter);
            }
        } else {
            holder.item_my_moment_images.setVisibility(View.GONE);
            holder.item_my_moment_single.setVisibility(View.GONE);
        }
    }

    private boolean isShowYear(String[] time1, String[] time2) {
        if (time1 == null || time2 == null) {
            return false;
        }
        if (!time1[0].equals(time2[0])) {
            return true;
        }
        return false;
    }

    /**
     * Position 0 always shows its header. Later rows compare year, month and day with the previous
     * row.
     */
    private boolean isShowMonthDay(int position, String[] nowTime) {
        if (position==0){
            return true;
        }
        String[] lastTime = DateTimeUtils.getYearMonthDay(mContext, mDatas.get(position - 1).createAt, "yyyy-MM-dd HH:mm:ss");
        // If either time cannot be parsed, the header is shown instead of being merged with the
        // previous row.
        if (nowTime == null || lastTime == null) {
            return true;
        }
        if (!nowTime[0].equals(lastTime[0]) || !nowTime[1].equals(lastTime[1]) || !nowTime[2].equals(lastTime[2])) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_moment_container;
        TextView item_my_moment_time_ymd;
        View item_my_moment_time_line;
        TextView item_my_moment_time_hm;
        TextView item_my_moment_content;
        RecyclerView item_my_moment_images;
        CircleImageView item_my_moment_single;

        public ViewHolder(View itemView) {
            super(itemView);
            item_moment_container = (LinearLayout) itemView.findViewById(R.id.item_moment_container);
            item_my_moment_time_ymd = (TextView) itemView.findViewById(R.id.item_my_moment_time_ymd);
            item_my_moment_time_line = itemView.findViewById(R.id.item_my_moment_time_line);
            item_my_moment_time_hm = (TextView) itemView.findViewById(R.id.item_my_moment_time_hm);
            item_my_moment_content = (TextView) itemView.findViewById(R.id.item_my_moment_content);
            item_my_moment_images = (RecyclerView) itemView.findViewById(R.id.item_my_moment_images);
            item_my_moment_single = (CircleImageView) itemView.findViewById(R.id.item_my_moment_single);
        }
    }
}
