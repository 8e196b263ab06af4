/*
 * Shows a list of journeys, one row each, with start and end times, start and end addresses,
 * riding time in hours, mileage and average and top speed. One row, chosen by the currentIndex
 * given to the constructor, shows a current-journey marker. Row taps call the ClickItem set
 * through setClickItem. The click lambda calls that ClickItem directly, so it must be set before
 * any row can be tapped.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.JourneyInfoEntity;
import com.veltato.motor.utils.DateTimeUtils;

import java.math.BigDecimal;
import java.util.List;

public class DayJouneryAdapter extends RecyclerView.Adapter<DayJouneryAdapter.ViewHolder> {
    private Context context;
    private List<JourneyInfoEntity> list;
    ClickItem clickItem;
    private int currentIndex;

    /**
     * currentIndex is 1-based: the row at position currentIndex - 1 gets the current marker. A
     * value of 0 or below marks no row.
     */
    public DayJouneryAdapter(Context context, List<JourneyInfoEntity> list, int currentIndex) {
        this.context = context;
        this.list = list;
        this.currentIndex = currentIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_day_run, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        JourneyInfoEntity journeyInfoEntity = list.get(position);
        // Both times use the same date pattern and are joined by "-".
        holder.time_tv.setText(DateTimeUtils.formatDate(journeyInfoEntity.getStartTime(), "yyyy/MM/dd HH:mm:ss") + "-" + DateTimeUtils.formatDate(journeyInfoEntity.getEndTime(), "yyyy/MM/dd HH:mm:ss"));
        // A null or empty address falls back to a fixed placeholder label, and the end address
        // below does the same.
        if (TextUtils.isEmpty(journeyInfoEntity.startAddress)){
            holder.start_tv.setText("起点");
        }else {
            holder.start_tv.setText(journeyInfoEntity.startAddress);
        }
        if (TextUtils.isEmpty(journeyInfoEntity.endAddres)){
            holder.end_tv.setText("终点");
        }else {
            holder.end_tv.setText(journeyInfoEntity.endAddres);
        }
        // Riding time is treated as seconds and divided by 3600, rounding half-up to two places.
        // For example, 5400 gives 1.50 and is shown as "1.5".
        BigDecimal ridingSeconds = new BigDecimal(journeyInfoEntity.getRidingTime());
        BigDecimal bigDecimalTime = ridingSeconds.divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP);
        double totalTime = bigDecimalTime.doubleValue();
        String time;
        // Short non-zero rides would otherwise print as "0.0". For example, 120 seconds gives 0.03
        // hours and is shown as "0.1", while a zero ride still shows "0.0".
        if (totalTime > 0 && totalTime < 0.1) {
            time = "0.1";
        } else {
            time = String.format("%.1f", totalTime);
        }
        holder.total_time_tv.setText(time);
        // Mileage and both speeds are formatted to one decimal with the default locale.
        holder.total_mileage_tv.setText(String.format("%.1f", journeyInfoEntity.getRidingMileage()));
        holder.average_speed_tv.setText(String.format("%.1f", journeyInfoEntity.getAvgSpeed()));
        holder.max_speed_tv.setText(String.format("%.1f", journeyInfoEntity.getMaxSpeed()));
        holder.item_layout.setOnClickListener(view -> clickItem.clickItem(position));
        // Only the row at currentIndex - 1 shows the marker. Every other row sets it to GONE, so a
        // recycled row does not keep an old marker.
        if(currentIndex - 1 == position){
            holder.current_iv.setVisibility(View.VISIBLE);
        }else {
            holder.current_iv.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView time_tv, start_tv, end_tv, total_time_tv, total_mileage_tv, average_speed_tv, max_speed_tv;
        RelativeLayout item_layout;
        ImageView current_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            time_tv = itemView.findViewById(R.id.total_tv);
            start_tv = itemView.findViewById(R.id.start_tv);
            end_tv = itemView.findViewById(R.id.end_tv);
            total_time_tv = itemView.findViewById(R.id.total_time_tv);
            total_mileage_tv = itemView.findViewById(R.id.total_mileage_tv);
            average_speed_tv = itemView.findViewById(R.id.average_speed_tv);
            max_speed_tv = itemView.findViewById(R.id.max_speed_tv);
            item_layout = itemView.findViewById(R.id.item_layout);
            current_iv = itemView.findViewById(R.id.current_iv);
        }
    }

    /**
     * Receives the adapter position, which here equals the list index because this adapter has no
     * header row.
     */
    public interface ClickItem {
        void clickItem(int position);
    }

    public void setClickItem(ClickItem clickItem) {
        this.clickItem = clickItem;
    }
}
