/*
 * Shows a list of the user's vehicles, one row per MotorEntity in the list given to the
 * constructor. Each row shows the brand, the model, the rounded mileage and an optional cover
 * image. The cover image is loaded through the shared ImageLoader instance. Tapping a row reports
 * its adapter position to an OnItemClickListener, which can be set at any time through
 * setOnItemClickListener.
 */
package com.veltato.motor.adapter;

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
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.listener.OnItemClickListener;

import java.util.List;

public class GarageAdapter extends RecyclerView.Adapter<GarageAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Stored as passed, not copied, so changes the caller makes to this list show up in
     * getItemCount and in later binds.
     */
    private List<MotorEntity> mDatas;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public GarageAdapter(Context context, List<MotorEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public GarageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //类似之前在getView()里的操作
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_garage, parent, false);
        ViewHolder vh = new ViewHolder(view);
        //初始化ViewHolder

        return vh;
    }

    @Override
    public void onBindViewHolder(GarageAdapter.ViewHolder holder, final int position){
        // The position indexes mDatas directly, so the list must hold at least position + 1
        // entries when a row is bound.
        MotorEntity data = mDatas.get(position);
        holder.item_garage_name.setText(data.brand);

        // A null or empty coverImg hides the image with GONE so the row collapses. The explicit
        // VISIBLE is needed because a recycled holder may still be hidden from an earlier item.
        if(!TextUtils.isEmpty(data.coverImg)){
            holder.item_garage_image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.coverImg, holder.item_garage_image);
        }else{
            holder.item_garage_image.setVisibility(View.GONE);
        }
        holder.item_garage_type.setText(data.model);
        // Math.round turns the mileage into a whole number, e.g. 1234.6 becomes 1235, so the
        // placeholder in str_mileage must accept an integer.
        holder.item_garage_mileage.setText(String.format(mContext.getString(R.string.str_mileage), Math.round(data.mileage)));

        // A new listener replaces the recycled holder's old one on every bind. It reports the
        // position captured at bind time.
        holder.item_garage_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        FrameLayout item_garage_container;
        TextView item_garage_name;
        TextView item_garage_type;
        TextView item_garage_mileage;
        ImageView item_garage_image;

        public ViewHolder(View view) {
            super(view);
            item_garage_container = (FrameLayout)view.findViewById(R.id.item_garage_container);
            item_garage_name = (TextView)view.findViewById(R.id.item_garage_name);
            item_garage_type = (TextView)view.findViewById(R.id.item_garage_type);
            item_garage_mileage = (TextView)view.findViewById(R.id.item_garage_mileage);
            item_garage_image = (ImageView)view.findViewById(R.id.item_garage_image);
        }
    }
}
