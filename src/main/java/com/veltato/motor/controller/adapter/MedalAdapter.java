/*
 * Shows medal levels as rows, each with a level name and a nested three-column grid of that
 * level's medals. Each bind gives the row's inner RecyclerView a new GridLayoutManager and a new
 * MedalIconAdapter built from the level's medal list. This way, a recycled row never keeps a
 * previous level's grid.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.MedalLevelEntity;

import java.util.List;

public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.ViewHolder> {

    private List<MedalLevelEntity> mMedals;
    private Context mContext;

    public MedalAdapter(Context context, List<MedalLevelEntity> datas) {
        this.mContext = context;
        this.mMedals = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //类似之前在getView()里的操作
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_medal_level, null);
        ViewHolder vh = new ViewHolder(view);
        //初始化ViewHolder

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MedalLevelEntity data = mMedals.get(position);
        holder.item_medal_level_name.setText(data.name);
        // A new manager and adapter replace whatever a recycled holder had. The 3 sets the grid's
        // column count.
        holder.single_recyclerview.setLayoutManager(new GridLayoutManager(mContext,3));
        // The level's medal list is passed by reference to the inner adapter.
        MedalIconAdapter adapter = new MedalIconAdapter(mContext,data.data);
        holder.single_recyclerview.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return mMedals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_medal_level_name;
        RecyclerView single_recyclerview;
        public ViewHolder(View view) {
            super(view);
            item_medal_level_name = (TextView)view.findViewById(R.id.item_medal_level_name);
            single_recyclerview = (RecyclerView)view.findViewById(R.id.single_recyclerview);
        }
    }
}
