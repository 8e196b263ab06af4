/*
 * Shows ride records from RidingEntity items. Each row shows the start and end lines as a time
 * plus an address, and a brand/model label. It also shows the distance, the average speed, the
 * duration divided by 60 and a map cover image. The constructor resolves two colors and pairs them
 * with two size values. UIUtils.setColorText then uses them to style the time and address pieces
 * of each start and end line. Row taps go to an optional OnItemClickListener.
 */
package com.veltato.motor.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.RidingEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.FormatNumberUtils;
import com.veltato.motor.utils.UIUtils;

import java.util.List;

public class JourneyAdapter extends RecyclerView.Adapter<JourneyAdapter.ViewHolder> {

    private Context mContext;
    private List<RidingEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Two colors from fontMainColorMiddle and fontMainColor, resolved once in the constructor.
     */
    private int[] colors;
    /**
     * Passed with colors and with the two-element text arrays to UIUtils.setColorText on every
     * bind.
     */
    private int[] sizes;
    public JourneyAdapter(Context context, List<RidingEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        colors = new int[]{this.mContext.getResources().getColor(R.color.fontMainColorMiddle),this.mContext.getResources().getColor(R.color.fontMainColor)};
        sizes = new int[]{11,12};
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public JourneyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //类似之前在getView()里的操作
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_journey, null);
        ViewHolder vh = new ViewHolder(view);
        //初始化ViewHolder

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull JourneyAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        RidingEntity data = mDatas.get(position);
        if(!TextUtils.isEmpty(data.startTime)){
            // The time piece is the first five characters of the second space-separated part of
            // startTime. E.g., if that part is "08:30:00", the piece is " 08:30". A non-empty
            // startTime without a space, or with a second part shorter than five characters,
            // throws. Both pieces get a leading space.
            String[] temp = {" " + data.startTime.split(" ")[1].substring(0,5), " " + data.originAddress};
           UIUtils.setColorText(mContext,holder.item_journey_begin,colors,sizes , temp);
        }else{
            holder.item_journey_begin.setText("");
        }
        if(!TextUtils.isEmpty(data.endTime)){
            // endTime is cut the same way as startTime and has the same preconditions.
            String[] temp = {" " + data.endTime.split(" ")[1].substring(0,5), " " + data.destinationAddress};
            UIUtils.setColorText(mContext,holder.item_journey_end,colors,sizes,temp);
        }else{
            holder.item_journey_end.setText("");
        }
        // String concatenation turns a null brand or model into the text "null". So the label is
        // hidden only when both are empty strings.
        String model = data.brand +  data.model;
        if(!TextUtils.isEmpty(model)){
            holder.item_journey_name.setVisibility(View.VISIBLE);
            holder.item_journey_name.setText(model);
        }else{
            holder.item_journey_name.setVisibility(View.GONE);
        }
        // The distance goes through FormatNumberUtils.float1 before String.valueOf turns it into
        // text.
        holder.item_journey_mileage.setText(String.valueOf(FormatNumberUtils.float1( data.totalMileage)));
        holder.item_journey_speed.setText(String.valueOf(data.averageSpeed));
        // Integer division drops the remainder, e.g. a duration of 125 shows 2.
        holder.item_journey_time.setText(String.valueOf( data.duration/60L));
        // Unlike the label, the map image is never hidden. coverImg goes straight to ImageLoader.
        ImageLoader.getInstance().displayImage(data.coverImg,holder.item_journey_map);

        holder.item_journey_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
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

        public ViewHolder(View view) {
            super(view);
            item_journey_container = view.findViewById(R.id.item_journey_container);
            item_journey_name = view.findViewById(R.id.item_journey_name);
            item_journey_begin = view.findViewById(R.id.item_journey_begin);
            item_journey_end = view.findViewById(R.id.item_journey_end);
            item_journey_mileage = view.findViewById(R.id.item_journey_mileage);
            item_journey_time = view.findViewById(R.id.item_journey_time);
            item_journey_speed = view.findViewById(R.id.item_journey_speed);
            item_journey_map = view.findViewById(R.id.item_journey_map);
        }
    }
}
