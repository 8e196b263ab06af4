/*
 * Lists dealers, each row showing a cover image, name, address and the distance from the user's
 * current location as held by MotorApplication. The distance label is shown only when both the
 * user's and the dealer's latitudes are present and positive, and is hidden otherwise. Row taps go
 * to the ItemClick set through setItemClick, which is called without a null check and so must be
 * set before taps.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.DealerInfo;
import com.veltato.motor.utils.MotorAMapUtils;
import com.veltato.motor.widget.image.RoundImageView;

import java.math.BigDecimal;
import java.util.List;

public class DealerAdapter extends RecyclerView.Adapter<DealerAdapter.ViewHolder> {
    private List<DealerInfo> infoList;
    private Context context;
    ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void itemClick(int position);
    }

    public DealerAdapter(List<DealerInfo> list, Context context) {
        this.infoList = list;
        this.context = context;
    }

    @Override
    public DealerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dealer, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        DealerInfo dealerInfo = infoList.get(position);
        // Glide loads the cover at its original size, shows a placeholder while loading, and
        // caches both the source and the resized result on disk.
        Glide.with(context).load(dealerInfo.coverImage).placeholder(R.drawable.default_blank).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).into(holder.icon_iv);
        holder.name_tv.setText(dealerInfo.supplierName);
        holder.address_tv.setText(dealerInfo.address);
        // A missing location or a latitude of zero or below counts as unknown, which also hides
        // the distance for any southern-hemisphere position.
        if(MotorApplication.getInstance().getCurrentLocation() != null && MotorApplication.getInstance().getCurrentLocation().getLatitude() > 0){
            if (dealerInfo.lnglat != null && dealerInfo.lnglat.lat > 0) {
                LatLng dealerLatLng = new LatLng(dealerInfo.lnglat.lat,dealerInfo.lnglat.lng);
                LatLng userLatLng = new LatLng(MotorApplication.getInstance().getCurrentLocation().getLatitude(),MotorApplication.getInstance().getCurrentLocation().getLongitude());
                // The branches below treat this result as metres.
                float distance = MotorAMapUtils.calculateMileage(dealerLatLng,userLatLng);
                // Three ranges, e.g. 85 gives "<100m", 650.7 is truncated to "650m", and 2345
                // gives "2.3km".
                if(distance < 100){
                    holder.dis_tv.setText("<100m");
                }else if(distance >= 100 && distance < 1000){
                    holder.dis_tv.setText((int) distance + "m");
                }else {
                    // The float is rounded half-up to one decimal of kilometres before being
                    // shown.
                    BigDecimal metres = new BigDecimal(distance);
                    BigDecimal metresPerKm = new BigDecimal(1000);
                    BigDecimal kilometres = metres.divide(metresPerKm, 1, BigDecimal.ROUND_HALF_UP);
                    double mileage = kilometres.doubleValue();
                    holder.dis_tv.setText(mileage + "km");
                }
                // Visibility is set on every bind, so a recycled row always matches the current
                // dealer.
                holder.dis_tv.setVisibility(View.VISIBLE);
            }else {
                holder.dis_tv.setVisibility(View.GONE);
            }
        }else {
            holder.dis_tv.setVisibility(View.GONE);
        }

        holder.container_layout.setOnClickListener(view -> {
            itemClick.itemClick(position);
        });
    }


    @Override
    public int getItemCount() {
        return infoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container_layout;
        RoundImageView icon_iv;
        TextView name_tv, address_tv, dis_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            container_layout = itemView.findViewById(R.id.container_layout);
            icon_iv = itemView.findViewById(R.id.icon_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            address_tv = itemView.findViewById(R.id.address_tv);
            dis_tv = itemView.findViewById(R.id.dis_tv);
        }
    }
}
