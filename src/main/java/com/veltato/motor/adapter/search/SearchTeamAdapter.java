/*
 * Lists teams found by a search. Each row shows an avatar, a name, an about line, and a join
 * button whose label, style and action follow the team's hasJoin value. Row taps go by position to
 * an OnMemberListener, while join and exit taps go to a TeamDeal; both are set after construction.
 * The selection switch in the shared member layout is hidden here.
 */
package com.veltato.motor.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class SearchTeamAdapter extends RecyclerView.Adapter<SearchTeamAdapter.ViewHolder> {
    private List<TeamEntity> mDatas;
    private Context mContext;
    private OnMemberListener mOnMemberListener;
    /**
     * Set through setTeamDeal; the button lambdas read this field when tapped, so it must be set
     * before a join or exit tap.
     */
    TeamDeal teamDeal;

    public SearchTeamAdapter(Context context, List<TeamEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View  view = LayoutInflater.from(mContext).inflate(R.layout.item_team_member, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void setOnMemberListener(OnMemberListener onMemberListener) {
        mOnMemberListener = onMemberListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final TeamEntity entity = mDatas.get(position);

        viewHolder.item_team_member_image.setImageWithURL(mContext, entity.headimgUrl, R.drawable.ic_photo_default);
        viewHolder.item_team_member_name.setText(entity.teamName);
        // A TextView must be selected for marquee ellipsizing to scroll, which is why both the
        // name and the about line set this.
        viewHolder.item_team_member_name.setSelected(true);

        viewHolder.item_team_member_about.setText(entity.about);
        viewHolder.item_team_member_about.setSelected(true);

        // item_team_member also carries a selection switch; search rows hide it and show the join
        // button instead.
        viewHolder.item_team_member_select.setVisibility(View.GONE);
        viewHolder.item_team_member_follow.setVisibility(View.VISIBLE);

        setJoinButton(viewHolder.item_team_member_follow, entity);

        // The listener is looked up at tap time and receives the index the row had when bound.
        viewHolder.item_team_member_container.setOnClickListener(v -> {
            //点击该车队
            if (mOnMemberListener != null) {
                mOnMemberListener.onItemClick(position);
            }
        });
    }

    /**
     * Sets button text, style and action from hasJoin. 1 means not joined, 2 means joined, and 3
     * shows a greyed "加入" with its click listener cleared. Any other value leaves the button as it
     * was.
     */
    private void setJoinButton(TextView tvJoin, TeamEntity teamEntity) {
        switch (teamEntity.hasJoin){
            case 1://未加入
                tvJoin.setText("加入");
                tvJoin.setBackgroundResource(R.drawable.bg_add_blue);
                tvJoin.setTextColor(mContext.getResources().getColor(R.color.white));
                // Each tap passes the bound entity; the adapter does not change hasJoin itself, so
                // the label updates only when the data is changed and the row is rebound.
                tvJoin.setOnClickListener(v -> teamDeal.joinTeam(teamEntity));
                break;
            case 2://已加入
                tvJoin.setText("已加入");
                tvJoin.setBackgroundResource(R.drawable.bg_un_add);
                tvJoin.setTextColor(mContext.getResources().getColor(R.color.color9599ad));
                tvJoin.setOnClickListener(v -> teamDeal.exitTeam(teamEntity));
                break;
            case 3:
                tvJoin.setText("加入");
                tvJoin.setBackgroundResource(R.drawable.bg_un_add);
                tvJoin.setTextColor(mContext.getResources().getColor(R.color.color9599ad));
                tvJoin.setOnClickListener(null);
                tvJoin.setClickable(false);
                break;
        }
    }

    public void setTeamDeal(TeamDeal teamDeal) {
        this.teamDeal = teamDeal;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any results arrive.
        return mDatas==null?0:mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_team_member_container;
        CircleImageView item_team_member_image;
        TextView item_team_member_name;
        TextView item_team_member_about;
        TextView item_team_member_follow;
        EaseSwitchButton item_team_member_select;

        public ViewHolder(View itemView) {
            super(itemView);
            item_team_member_container = itemView.findViewById(R.id.item_team_member_container);
            item_team_member_image = itemView.findViewById(R.id.item_team_member_image);

            item_team_member_name = itemView.findViewById(R.id.item_team_member_name);
            item_team_member_about = itemView.findViewById(R.id.item_team_member_about);
            item_team_member_follow = itemView.findViewById(R.id.item_team_member_follow);

            item_team_member_select = itemView.findViewById(R.id.item_team_member_select);
        }
    }

    /**
     * Implemented by the host to join or leave a team; the adapter only forwards the entity of the
     * tapped row.
     */
    public interface TeamDeal{
        void joinTeam(TeamEntity entity);
        void exitTeam(TeamEntity entity);
    }
}
