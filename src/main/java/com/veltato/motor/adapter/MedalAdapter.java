/*
 * Shows medal levels as a vertical list in which each row has the level name and a nested
 * RecyclerView. That nested list lays the level's medals out three to a row through
 * MedalIconAdapter, which is given the level's data list directly.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.MedalLevelEntity;

import java.util.List;

/**
 * @Description: 勋章等级
 */
public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.ViewHolder> {
    private Context mContext;
    private List<MedalLevelEntity> mMedals;

    public MedalAdapter(Context mContext, List<MedalLevelEntity> mMedals) {
        this.mContext = mContext;
        this.mMedals = mMedals;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_level, null);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MedalLevelEntity medalLevelEntity = mMedals.get(position);
        holder.item_medal_level_name.setText(medalLevelEntity.name);
        // A new 3-column GridLayoutManager and a new MedalIconAdapter are created on every bind,
        // so a recycled row fully replaces the previous level's medals.
        holder.single_recyclerview.setLayoutManager(new GridLayoutManager(mContext, 3));
        MedalIconAdapter medalIconAdapter = new MedalIconAdapter(mContext, medalLevelEntity.data);
        holder.single_recyclerview.setAdapter(medalIconAdapter);
    }

    @Override
    public int getItemCount() {
        // One row per medal level; the medals inside each level are counted by the nested adapter.
        return mMedals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_medal_level_name;
        RecyclerView single_recyclerview;

        public ViewHolder(View itemView) {
            super(itemView);
            item_medal_level_name = itemView.findViewById(R.id.item_medal_level_name);
            single_recyclerview = itemView.findViewById(R.id.single_recyclerview);
        }
    }
}
