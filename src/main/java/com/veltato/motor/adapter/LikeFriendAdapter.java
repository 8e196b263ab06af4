/*
 * Lists users who interacted with a piece of content, showing each one's avatar, nickname, about
 * text and a follow button that UIUtils.setFollowView styles from the isFollowed flag. Row clicks
 * and follow-button clicks go to an optional OnMemberListener as two separate callbacks, each
 * given the position captured at bind time. A null data list shows as an empty list.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.model.entity.UserLikeEntity;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

/**
 * @Description: 点赞好友
 */
public class LikeFriendAdapter extends RecyclerView.Adapter<LikeFriendAdapter.ViewHolder> {
    private Context mContext;
    private List<UserLikeEntity.InteractsBean> mDatas;
    private OnMemberListener mOnMemberListener;

    /**
     * Holds the logged-in user's id, or stays empty when no user is logged in.
     */
    private String me = "";

    public LikeFriendAdapter(Context mContext, List<UserLikeEntity.InteractsBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;

        // Login is checked only once, at construction, so a later login does not update me.
        if (MotorApplication.getInstance().isLogin()) {
            me = MotorApplication.getInstance().getUserInfo().userId;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_like_friend, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserLikeEntity.InteractsBean member = mDatas.get(position);
        // The custom CircleImageView gets the context and the avatar URL and loads the image
        // itself.
        holder.item_team_member_image.setImageWithURL(mContext, member.targetHeadimgUrl);
        holder.item_team_member_name.setText(member.targetNickname);
        holder.item_team_member_about.setText(member.targetAbout);
        holder.item_team_member_follow.setVisibility(View.VISIBLE);

        // The button is restyled on every bind so a recycled row does not keep the previous user's
        // follow state.
        UIUtils.setFollowView(mContext, member.isFollowed, holder.item_team_member_follow);

        holder.item_team_member_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMemberListener != null) {
                    // The listener is read at click time, so a listener set after binding still
                    // receives clicks.
                    mOnMemberListener.onItemClick(position);
                }
            }
        });

        holder.item_team_member_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMemberListener != null) {
                    // A follow click gets its own callback and does not also fire onItemClick.
                    mOnMemberListener.onFollowClick(position);
                }
            }
        });

        holder.item_team_member_follow.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mDatas != null ? mDatas.size() : 0;
    }

    public void setOnMemberListener(OnMemberListener listener) {
        mOnMemberListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_team_member_container;
        CircleImageView item_team_member_image;
        TextView item_team_member_name;
        TextView item_team_member_about;
        TextView item_team_member_follow;

        public ViewHolder(View itemView) {
            super(itemView);

            item_team_member_container = (RelativeLayout) itemView.findViewById(R.id.item_team_member_container);
            item_team_member_image = (CircleImageView) itemView.findViewById(R.id.item_team_member_image);
            item_team_member_name = (TextView) itemView.findViewById(R.id.item_team_member_name);
            item_team_member_about = (TextView) itemView.findViewById(R.id.item_team_member_about);
            item_team_member_follow = (TextView) itemView.findViewById(R.id.item_team_member_follow);
        }
    }
}
