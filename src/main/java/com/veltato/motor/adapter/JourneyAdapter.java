/*
 * Binds a list of RidingEntity rides to journey cards: start and end times with addresses as
 * two-part styled text, a vehicle name, mileage, average speed, duration and a cover image loaded
 * with Glide. The colors and sizes arrays are built once in the constructor and shared by every
 * bind, with the first entry of each going to the time and the second to the address. A click on a
 * card's container goes to the optional OnItemClickListener with the position captured at bind
 * time.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.utils.StringUtils;
import com.veltato.motor.utils.UIUtils;

import java.util.List;

public class JourneyAdapter extends RecyclerView.Adapter<JourneyAdapter.ViewHolder> {
    private Context mContext;
    private List<RidingEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index 0 styles the time piece and index 1 styles the address piece when passed to
     * UIUtils.setColorText together with sizes.
     */
    private int colors[];
    private int sizes[];

    public JourneyAdapter(Context context, List<RidingEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        colors = new int[]{mContext.getResources().getColor(R.color.fontMainColorMiddle), this.mContext.getResources().getColor(R.color.fontMainColor)};
        sizes = new int[]{11, 12};
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_journey, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RidingEntity item = mDatas.get(position);
        // startTime must hold a space followed by at least five characters. The text after the
        // first space is cut to its first five characters, so a time part of 08:30:15 becomes "
        // 08:30".
        if (!TextUtils.isEmpty(item.startTime)) {
            String time = item.startTime.split(" ")[1];
            time = time.substring(0, 5);
            time = " " + time;

            String address = " " + item.originAddress;

            String text[] = {time, address};
            UIUtils.setColorText(mContext, holder.item_journey_begin, colors, sizes, text);
        } else {
            // Clearing is needed because holders are recycled; without it a previous ride's start
            // text would stay on the card.
            holder.item_journey_begin.setText("");
        }

        if (!TextUtils.isEmpty(item.endTime)) {
            String time = item.endTime.split(" ")[1];
            time = time.substring(0, 5);
            time = " " + time;

            String address = " " + item.destinationAddress;

            String text[] = {time, address};
            UIUtils.setColorText(mContext, holder.item_journey_end, colors, sizes, text);
        } else {
            holder.item_journey_end.setText("");
        }

        // This is string concatenation, so a null field shows up as "null" and the name is empty
        // only when both fields are empty strings.
        String name = item.brand + item.model;

        if (!TextUtils.isEmpty(name)) {
            holder.item_journey_name.setVisibility(View.VISIBLE);
            holder.item_journey_name.setText(name);
        } else {
            holder.item_journey_name.setVisibility(View.GONE);
        }

        // A non-empty imei replaces the brand and model name, and it makes the view visible even
        // if the line above just hid it.
        if (!TextUtils.isEmpty(item.imei)) {
            holder.item_journey_name.setText(StringUtils.encapsulationName(item.imei));
            holder.item_journey_name.setVisibility(View.VISIBLE);
        }

        // Keeps one decimal place in the default locale, e.g. 12.36 shows as "12.4".
        holder.item_journey_mileage.setText(String.format("%.1f", item.totalMileage));
        // Average speed is rounded up to a whole number, e.g. 23.2 shows as 24.
        holder.item_journey_speed.setText(String.valueOf(new Double(Math.ceil(item.averageSpeed)).intValue()));
        holder.item_journey_time.setText(String.valueOf(item.duration / 60));
        // Loads at the image's original size, keeping both the source and the transformed result
        // in Glide's disk cache.
        Glide.with(mContext)
                .load(item.coverImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(holder.item_journey_map);

        // The listener reports the position captured when this row was last bound.
        holder.item_journey_container.setOnClickListener(new View.OnClickListener() {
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
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_journey_container;
        TextView item_journey_name;
        TextView item_journey_begin;
        TextView item_journey_end;
        TextView item_journey_mileage;
        TextView item_journey_time;
        TextView item_journey_speed;
        ImageView item_journey_map;

        /**
         * Child views are looked up once per holder and reused on every later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            item_journey_container = (LinearLayout) itemView.findViewById(R.id.item_journey_container);
            item_journey_name = (TextView) itemView.findViewById(R.id.item_journey_name);
            item_journey_begin = (TextView) itemView.findViewById(R.id.item_journey_begin);
            item_journey_end = (TextView) itemView.findViewById(R.id.item_journey_end);
            item_journey_mileage = (TextView) itemView.findViewById(R.id.item_journey_mileage);
            item_journey_time = (TextView) itemView.findViewById(R.id.item_journey_time);
            item_journey_speed = (TextView) itemView.findViewById(R.id.item_journey_speed);
            item_journey_map = (ImageView) itemView.findViewById(R.id.item_journey_map);
        }
    }
}
