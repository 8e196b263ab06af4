/*
 * Shows team search results as a list of rows, each with an avatar, team name and about text, and
 * reports row clicks through an optional OnMemberListener. The adapter keeps the caller's list as
 * given and reads it on every count and bind, so changes to that list must be followed by a notify
 * call. onCreateViewHolder inflates a row and caches its views in ViewHolder, and onBindViewHolder
 * fills those views and attaches a click handler for that position.
 */
package com.veltato.motor.controller.adapter.search;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.TeamEntity;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class SearchTeamAdapter extends RecyclerView.Adapter<SearchTeamAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Backing list; getItemCount and onBindViewHolder index into it directly, so a null list
     * throws.
     */
    private List<TeamEntity> mDatas;
    private OnMemberListener mOnMemberListener;

    public SearchTeamAdapter(Context context, List<TeamEntity> datas) {
        mContext = context;
        mDatas = datas;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team_member, null);
        return new ViewHolder(view);
    }

    public void setOnMemberListener(OnMemberListener listener) {
        mOnMemberListener = listener;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TeamEntity entity = mDatas.get(position);
        holder.item_team_member_image.setImageWithURL(mContext, entity.headimgUrl,R.drawable.ic_photo_default);
        holder.item_team_member_name.setText(entity.teamName);
        // The selected state is what a marquee-ellipsized TextView needs before it scrolls long
        // text.
        holder.item_team_member_name.setSelected(true);
        holder.item_team_member_about.setText(entity.about);
        holder.item_team_member_about.setSelected(true);
        // Both controls are hidden on every bind, so a recycled row never shows them in this list.
        holder.item_team_member_select.setVisibility(View.GONE);
        holder.item_team_member_follow.setVisibility(View.GONE);
        holder.item_team_member_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index reported is the one captured when this row was bound; clicks made
                // before a listener is set do nothing.
                if (mOnMemberListener != null){
                    mOnMemberListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView item_team_member_image;
        TextView item_team_member_name;
        TextView item_team_member_about;
        TextView item_team_member_follow;
        RelativeLayout item_team_member_container;
        EaseSwitchButton item_team_member_select;
        public ViewHolder(View view) {
            super(view);
            item_team_member_container = (RelativeLayout) view.findViewById(R.id.item_team_member_container);
            item_team_member_image = (CircleImageView) view.findViewById(R.id.item_team_member_image);
            item_team_member_name = (TextView) view.findViewById(R.id.item_team_member_name);
            item_team_member_about = (TextView) view.findViewById(R.id.item_team_member_about);
            item_team_member_follow = (TextView) view.findViewById(R.id.item_team_member_follow);
            item_team_member_select = (EaseSwitchButton) view.findViewById(R.id.item_team_member_select);
        }
    }
}
