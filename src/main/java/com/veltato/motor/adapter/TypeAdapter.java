/*
 * Shows brand details as selectable rows, each with a cover image loaded by Universal Image
 * Loader, the brand name and the model, and reports the tapped row's index to an
 * OnItemClickListener.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.BrandDetail;

import java.util.List;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {
    private Context mContext;
    private List<BrandDetail> mTypes;
    private OnItemClickListener mOnItemClickListener;

    public TypeAdapter(Context mContext, List<BrandDetail> mTypes) {
        this.mContext = mContext;
        this.mTypes = mTypes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_type, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        BrandDetail type = mTypes.get(i);
        // The shared ImageLoader singleton loads getImage() into the cover; it must be initialised
        // with a configuration before the first bind.
        ImageLoader.getInstance().displayImage(type.getImage(), holder.cover_image);
        holder.info_tv.setText(type.getModel());
        holder.name_tv.setText(type.getBrandName());
        // Reports the index i bound to this holder; callers map it back to mTypes themselves.
        holder.container.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(i);
            }
        });
    }

    @Override public int getItemCount() {
        // mTypes must be non-null; an empty list yields no rows.
        return mTypes.size();
    }

    /**
     * Holds the row's container, cover and two text views, looked up once when the row is
     * inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView cover_image;
        TextView name_tv, info_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            cover_image = itemView.findViewById(R.id.cover_image);
            name_tv = itemView.findViewById(R.id.name_tv);
            info_tv = itemView.findViewById(R.id.info_tv);
        }
    }
}
