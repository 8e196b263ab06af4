/*
 * Shows user search results with the team-member row layout, filling avatar, nickname and about
 * text and hiding both the switch and the follow button, so a row offers only a whole-row click.
 * Clicks go to an OnMemberListener with the position bound at the time. The signed-in user's id is
 * read into me once, at construction.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.UserEntity;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

/**
 * 搜索好友适配器
 */
public class SearchFriendAdapter extends RecyclerView.Adapter<SearchFriendAdapter.ViewHolder> {
    private Context mContext;
    private List<UserEntity> mDatas;
    private OnMemberListener mOnMemberListener;
    /**
     * Stays empty unless a user was logged in when the adapter was built; a later login does not
     * update it.
     */
    private String me = "";
    public SearchFriendAdapter(Context context, List<UserEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        if (MotorApplication.getInstance().isLogin()){
            me = MotorApplication.getInstance().getUserInfo().userId;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's declared layout params are not applied and the
        // RecyclerView supplies defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team_member,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final UserEntity user = mDatas.get(position);
        holder.item_team_member_image.setImageWithURL(mContext,user.headimgUrl);
        holder.item_team_member_name.setText(user.nickname);
        // Selecting the name and about views lets them scroll long text when they are set to
        // marquee ellipsizing; otherwise it has no visible effect.
        holder.item_team_member_name.setSelected(true);
        holder.item_team_member_about.setText(user.about);
        holder.item_team_member_about.setSelected(true);
        // Both extras in the shared layout are hidden on every bind, so search rows never show
        // them, recycled or not.
        holder.item_team_member_select.setVisibility(View.GONE);
        holder.item_team_member_follow.setVisibility(View.GONE);
        holder.item_team_member_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnMemberListener != null) {
                    mOnMemberListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read directly.
        return mDatas.size();
    }

    public void setOnMemberListener(OnMemberListener listener) {
        this.mOnMemberListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_team_member_container;
        CircleImageView item_team_member_image;
        TextView item_team_member_name;
        TextView item_team_member_about;
        TextView item_team_member_follow;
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
