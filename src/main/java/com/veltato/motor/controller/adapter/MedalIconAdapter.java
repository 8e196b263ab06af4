/*
 * Fills one level's medal grid, one cell per MedalEntity with a name and an image. The image
 * depends on whether the medal is held: held medals load imageUrl and the others load
 * backImageUrl. Both are loaded through the shared ImageLoader. The list is read by reference, and
 * cells have no click handling.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.MedalLevelEntity;

import java.util.List;

public class MedalIconAdapter extends RecyclerView.Adapter<MedalIconAdapter.ViewHolder> {

    private List<MedalLevelEntity.MedalEntity> medals;
    private Context mContext;

    public MedalIconAdapter(Context context, List<MedalLevelEntity.MedalEntity> datas) {
        this.mContext = context;
        this.medals = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //类似之前在getView()里的操作
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_medal_icon, parent, false);
        ViewHolder vh = new ViewHolder(view);
        //初始化ViewHolder

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MedalLevelEntity.MedalEntity data = medals.get(position);
        holder.item_medal_name.setText(data.name);
        // hasMedal picks the image: true loads imageUrl and false loads backImageUrl.
        ImageLoader.getInstance().displayImage(data.hasMedal ? data.imageUrl : data.backImageUrl , holder.item_medal_image);
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    /**
     * Holds the cell's image and name views, looked up once when the holder is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_medal_name;
        ImageView item_medal_image;

        public ViewHolder(View view) {
            super(view);
            item_medal_image = view.findViewById(R.id.item_medal_image);
            item_medal_name = view.findViewById(R.id.item_medal_name);
        }
    }
}
