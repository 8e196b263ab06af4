/*
 * Shows a list of users as rows with avatar, nickname, about text, follow button and badge, using
 * the team-member row layout. The constructor keeps the caller's list. When someone is logged in,
 * it also records the current user's id in me. Each bind fills the row from the UserEntity at that
 * position and shows the follow button instead of the switch. It then picks the badge through
 * setVipInfo. Follow taps and row taps are passed by position to whichever listener has been set.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnFollowClickListener;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class SearchFriendAdapter extends RecyclerView.Adapter<SearchFriendAdapter.ViewHolder> {


    private Context mContext;

    /**
     * Holds the caller's list reference, so later changes to that list appear only after the
     * caller notifies the adapter.
     */
    private List<UserEntity> mDatas;

    private OnMemberListener mOnMemberListener;

    private OnFollowClickListener mOnFollowClickListener;

    /**
     * Stays an empty string unless a user was logged in when this adapter was constructed.
     */
    private String me = "";

    public OnFollowClickListener getOnFollowClickListener() {
        return mOnFollowClickListener;
    }

    public void setOnFollowClickListener(OnFollowClickListener onFollowClickListener) {
        mOnFollowClickListener = onFollowClickListener;
    }

    public SearchFriendAdapter(Context context, List<UserEntity> datas) {
        mContext = context;
        mDatas = datas;
        if (MotorApplication.getInstance().isLogin()) {
            me = MotorApplication.getInstance().getUserInfo().userId;
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserEntity item = mDatas.get(position);
        holder.item_team_member_image.setImageWithURL(mContext, item.headimgUrl);
        holder.item_team_member_name.setText(item.nickname);
        // Selecting these text views lets them scroll if the layout gives them marquee
        // ellipsizing.
        holder.item_team_member_name.setSelected(true);
        holder.item_team_member_about.setText(item.about);
        holder.item_team_member_about.setSelected(true);
            // The row layout also has a switch. Here the switch is hidden and the follow button
            // shown on each bind, because a recycled holder keeps whatever visibility it had.
            holder.item_team_member_select.setVisibility(View.GONE);
            holder.item_team_member_follow.setVisibility(View.VISIBLE);
        UIUtils.setFollowView1(mContext, item.isFollowed, holder.item_team_member_follow);
        holder.item_team_member_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFollowClickListener != null) {
                    // Passes the follow state captured at bind time. The button is not restyled
                    // here, so it keeps its look until the row is bound again.
                    mOnFollowClickListener.onFollowClick(position, item.isFollowed);
                }

            }
        });

        holder.item_team_member_container.setOnClickListener(v -> {
            if (mOnMemberListener != null) {
                mOnMemberListener.onItemClick(position);
            }
        });
        // The badge view is made visible on every bind. setVipInfo clears its drawable, rather
        // than hiding the view, when no badge applies.
        holder.vip_ImageView.setVisibility(View.VISIBLE);
        setVipInfo(holder.vip_ImageView,item);

    }

    /**
     * Uses the first authenticInfo entry whose type is 4 or 5: 4 gives the company badge, 5 the
     * gold one. For example, types [1, 5, 4] give the gold badge because 5 is reached first. A
     * null user, an empty list or no matching type clears the image, so a recycled row shows no
     * old badge. authenticInfo must not be null, since size() is called on it.
     */
    public void setVipInfo(ImageView vip_ImageView, UserEntity user) {
        if (user == null) {
            vip_ImageView.setImageDrawable(null);
            return;
        }
        if (user.authenticInfo.size() > 0) {
            boolean isSet = false;
            for (int i = 0; i < user.authenticInfo.size(); i++) {

                UserEntity.AuthenInfo authenInfo = user.authenticInfo.get(i);
                if (authenInfo.authenticType == 4) {
                    vip_ImageView.setImageResource(R.drawable.icon_company_v);
                    isSet = true;
                    break;
                } else if (authenInfo.authenticType == 5) {
                    vip_ImageView.setImageResource(R.drawable.icon_gold_v);
                    isSet = true;
                    break;
                }
            }
            if (!isSet) {
                vip_ImageView.setImageDrawable(null);
            }
        } else {
            vip_ImageView.setImageDrawable(null);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return mDatas == null ? 0 : mDatas.size();
    }


    public void setOnMemberListener(OnMemberListener onMemberListener) {
        mOnMemberListener = onMemberListener;
    }

    /**
     * Looks up each child view once per holder, so binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_team_member_container;
        CircleImageView item_team_member_image;
        TextView item_team_member_name;
        TextView item_team_member_about;
        TextView item_team_member_follow;
        EaseSwitchButton item_team_member_select;
        ImageView vip_ImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            item_team_member_container = itemView.findViewById(R.id.item_team_member_container);
            item_team_member_image = itemView.findViewById(R.id.item_team_member_image);
            vip_ImageView = itemView.findViewById(R.id.vip_iv);
            item_team_member_name = itemView.findViewById(R.id.item_team_member_name);
            item_team_member_about = itemView.findViewById(R.id.item_team_member_about);
            item_team_member_follow = itemView.findViewById(R.id.item_team_member_follow);
            item_team_member_select = itemView.findViewById(R.id.item_team_member_select);

        }
    }
}
