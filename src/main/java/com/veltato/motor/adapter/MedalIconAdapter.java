/*
 * Shows the medals of one level as cells with a name and an image, and is used by MedalAdapter
 * inside each level row. Each cell chooses its image by whether the user holds that medal.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.MedalLevelEntity;

import java.util.List;

public class MedalIconAdapter extends RecyclerView.Adapter<MedalIconAdapter.ViewHolder> {
    private Context mContext;
    private List<MedalLevelEntity.MedalEntity> medals;

    public MedalIconAdapter(Context mContext, List<MedalLevelEntity.MedalEntity> medals) {
        this.mContext = mContext;
        this.medals = medals;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_icon, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MedalLevelEntity.MedalEntity medalEntity = medals.get(position);
        holder.item_medal_name.setText(medalEntity.name);
        // Held medals use imageUrl and others use backImageUrl; for example, hasMedal false shows
        // the back image.
        String url = medalEntity.hasMedal ? medalEntity.imageUrl : medalEntity.backImageUrl;
        // Loading into a recycled ImageView replaces any earlier Glide request on that view, so a
        // cell does not show the previous medal's image once the new load lands.
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(holder.item_medal_image);
    }

    @Override
    public int getItemCount() {
        // The medals list comes from MedalLevelEntity.data and must not be null, or counting
        // fails.
        return medals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_medal_image;
        TextView item_medal_name;

        public ViewHolder(View itemView) {
            super(itemView);
            item_medal_image = itemView.findViewById(R.id.item_medal_image);
            item_medal_name = itemView.findViewById(R.id.item_medal_name);
        }
    }
}
