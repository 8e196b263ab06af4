/*
 * Shows a timeline of GrowthLineEntity items. Each row shows the first ten characters of the
 * creation time, the content, the remark and a round image. The round image is loaded by
 * CircleImageView from the entry's image URL. The rows have no click handling, and the list is
 * read by reference on each bind and size query.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.GrowthLineEntity;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class GrowthLineAdapter extends RecyclerView.Adapter<GrowthLineAdapter.ViewHolder> {

    Context mContext;
    List<GrowthLineEntity> mDatas;

    public GrowthLineAdapter(Context context, List<GrowthLineEntity> datas) {

        this.mContext = context;
        this.mDatas = datas;


    }

    @Override
    public GrowthLineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //类似之前在getView()里的操作
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_growth_line, parent, false);
        ViewHolder vh = new ViewHolder(view);
        //初始化ViewHolder

        return vh;
    }

    @Override
    public void onBindViewHolder(GrowthLineAdapter.ViewHolder holder, final int position) {
        GrowthLineEntity data = mDatas.get(position);

        // A null or empty createAt shows an empty string. Otherwise only the first ten characters
        // are kept, so a non-empty value must be at least ten characters long, or substring
        // throws.
        holder.item_growth_line_time.setText(!TextUtils.isEmpty(data.createAt) ? data.createAt.substring(0, 10) :"");
        holder.item_growth_line_model.setText(data.content);
        holder.item_growth_line_describe.setText(data.remark);
        // The image loading is handed to CircleImageView.setImageWithURL, with the adapter's
        // context.
        holder.item_growth_line_circle.setImageWithURL(this.mContext,data.imageUrl);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Caches the row's views once, so binding doesn't search the layout again. The
     * item_growth_line_bottom view is looked up but no bind step sets it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View item_growth_line_bottom;
        CircleImageView item_growth_line_circle;
        TextView item_growth_line_time;
        TextView item_growth_line_model;
        TextView item_growth_line_describe;

        public ViewHolder(View view) {
            super(view);
            item_growth_line_bottom = view.findViewById(R.id.item_growth_line_bottom);
            item_growth_line_circle = (CircleImageView) view.findViewById(R.id.item_growth_line_circle);
            item_growth_line_time = (TextView)view.findViewById(R.id.item_growth_line_time);
            item_growth_line_model = (TextView)view.findViewById(R.id.item_growth_line_model);
            item_growth_line_describe = (TextView)view.findViewById(R.id.item_growth_line_describe);
        }
    }
}
