/*
 * Binds dealer summaries into list rows with a cover image, a star rating, the comment count,
 * opening hours and name. When both the device location and the dealer's coordinates look usable,
 * the row also shows a formatted distance. Row taps are passed to a listener the caller sets
 * through setItemClick.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.DealerInfo;
import com.veltato.motor.utils.MotorAMapUtils;
import com.veltato.motor.widget.Star;
import com.veltato.motor.widget.image.RoundImageView;

import java.math.BigDecimal;
import java.util.List;

public class DealerListAdapter extends RecyclerView.Adapter<DealerListAdapter.ViewHolder> {


    /**
     * The list is held by reference, so callers notify the adapter after changing it.
     */
    private List<DealerInfo> infoList;

    public DealerListAdapter(List<DealerInfo> infoList, Context context) {
        this.infoList = infoList;
        this.context = context;
    }

    private Context context;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dealer_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        DealerInfo info = infoList.get(position);

        Glide.with(context)
                .load(info.coverImage)
                .placeholder(R.drawable.default_blank)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(viewHolder.icon_iv);
        // The bar gets the score cast to an int, which truncates, while the text shows two
        // decimals. Example: 4.56 gives four stars and "4.56".
        viewHolder.ratingBar.setSelectedNumber((int) (info.salesScore.star));
        viewHolder.start_tv.setText(String.format("%.2f", info.salesScore.star));
        viewHolder.comment_count_tv.setText(info.salesScore.commentCount + "条");
        // Keeps the first five characters of each time, for example "08:30:00" becomes "08:30".
        // Both strings must be at least five characters long.
        viewHolder.time_tv.setText("营业时间:  " + info.startTime.substring(0, 5) + "-" + info.endTime.substring(0, 5));
        viewHolder.name_tv.setText(info.supplierName);

        // Distance is hidden if there is no current location, or if either latitude is zero or
        // negative. A non-positive latitude is treated as "no position".
        if (MotorApplication.getInstance().getCurrentLocation() == null ||
                MotorApplication.getInstance().getCurrentLocation().getLatitude() <=0 ||
                info.lnglat == null ||
                info.lnglat.lat <= 0) {
            viewHolder.dis_tv.setVisibility(View.GONE);
        } else {
            // The result is treated as metres, as the branch comments below show.
            float mileage = MotorAMapUtils.calculateMileage(new LatLng(info.lnglat.lat, info.lnglat.lng),
                    new LatLng(MotorApplication.getInstance().getCurrentLocation().getLatitude(), MotorApplication.getInstance().getCurrentLocation().getLongitude()));

            // Below 100 m shows a fixed "<100m". Between 100 and 1000 m shows whole metres,
            // truncated, so 456.8 gives "456m".
            if (mileage < 100) {// 小于100 米
                viewHolder.dis_tv.setText("<100m");
            } else if (mileage > 100 && mileage < 1000) {// 小于1000  米
                viewHolder.dis_tv.setText((int) mileage + "m");
            } else {//大于1000
                // At 1000 m and above, the value is divided into kilometres at one decimal,
                // rounding half up. Example: 1234 gives "1.2km" and 1250 gives "1.3km". The
                // doubleValue keeps a trailing ".0", so 2000 gives "2.0km".
                BigDecimal metres = new BigDecimal(mileage);
                BigDecimal metresPerKm = new BigDecimal(1000);
                BigDecimal kilometres = metres.divide(metresPerKm, 1, BigDecimal.ROUND_HALF_UP);
                viewHolder.dis_tv.setText(kilometres.doubleValue() + "km");
            }
            viewHolder.dis_tv.setVisibility(View.VISIBLE);
        }

        // The captured position is passed to itemClick, which must be set through setItemClick
        // before a row is tapped.
        viewHolder.container_layout.setOnClickListener(v -> itemClick.itemClick(position));
    }

    ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container_layout;
        Star ratingBar;
        RoundImageView icon_iv;
        TextView name_tv, dis_tv, start_tv, comment_count_tv, time_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            container_layout = itemView.findViewById(R.id.container_layout);

            ratingBar = itemView.findViewById(R.id.ratingBar);
            icon_iv = itemView.findViewById(R.id.icon_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            dis_tv = itemView.findViewById(R.id.dis_tv);
            start_tv = itemView.findViewById(R.id.start_tv);
            comment_count_tv = itemView.findViewById(R.id.comment_count_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
        }
    }

    /**
     * The callback receives the adapter position of the tapped dealer.
     */
    public interface ItemClick {
        void itemClick(int position);
    }
}
