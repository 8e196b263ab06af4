/*
 * Binds a list of UserEntity into item_team_member rows showing avatar, nickname and about text,
 * plus a follow button whose presence depends on mType and on whether the row is the signed-in
 * user. All taps go to the single OnMemberListener set through setOnMemberListener, and each
 * callback receives the position the row was bound at. The signed-in user id is read once in the
 * constructor, so a login or logout after construction does not change which row counts as the
 * user's own.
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
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class TeamFriendsAdapter extends RecyclerView.Adapter<TeamFriendsAdapter.ViewHolder> {

    private Context mContext;
    private List<UserEntity> mDatas;
    /**
     * Chooses the row mode: values above 3 take the switch branch in onBindViewHolder, and 0, 4
     * and 5 never show the follow button.
     */
    private int mType;

    private OnMemberListener mOnMemberListener;

    /**
     * Stays empty when nobody is logged in at construction; it is only read in onBindViewHolder,
     * to hide the follow button on the user's own row.
     */
    private String me = "";

    public TeamFriendsAdapter(Context context, List<UserEntity> datas, int type) {
        mContext = context;
        mDatas = datas;
        mType = type;
        if (MotorApplication.getInstance().isLogin())
            me = MotorApplication.getInstance().getUserInfo().userId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout attributes on the item's root are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team_member, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        UserEntity user = mDatas.get(position);
        holder.item_team_member_image.setImageWithURL(mContext, user.headimgUrl);
        holder.item_team_member_name.setText(user.nickname);
        holder.item_team_member_name.setSelected(true);
        holder.item_team_member_about.setText(user.about);
        holder.item_team_member_about.setSelected(true);
        // Types above 3, such as 4 or 5, hide both the switch and the follow button; the switch
        // listener still reports the row position and checked state to onMemberClick.
        if (mType > 3) {
            holder.item_team_member_select.setVisibility(View.GONE);
            holder.item_team_member_follow.setVisibility(View.GONE);

            holder.item_team_member_select.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
                @Override
                public void onChange(boolean checked) {
                    if (mOnMemberListener != null)
                        mOnMemberListener.onMemberClick(position, checked);
                }
            });
        } else {
            // Types 3 and below wire the follow button to onFollowClick, but the check below can
            // still hide it.
            holder.item_team_member_select.setVisibility(View.GONE);
            holder.item_team_member_follow.setVisibility(View.VISIBLE);
            holder.item_team_member_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMemberListener != null)
                        mOnMemberListener.onFollowClick(position);
                }
            });
        }

        // Runs after the mType branch and overrides its follow visibility. The button is hidden on
        // the user's own row or for types 0, 4 and 5; otherwise UIUtils.setFollowView styles it
        // from isFollowed. For example, mType 2 with another user's row gives a visible, styled
        // button.
        if (me.equals(user.userId) || mType == 0 || mType == 5 || mType == 4) {
            holder.item_team_member_follow.setVisibility(View.GONE);
        } else {
            holder.item_team_member_follow.setVisibility(View.VISIBLE);
            UIUtils.setFollowView(mContext, user.isFollowed, holder.item_team_member_follow);
        }

        // A tap anywhere on the row container reports onItemClick with the bound position, in
        // every mode.
        holder.item_team_member_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMemberListener != null) {
                    mOnMemberListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnMemberListener(OnMemberListener onMemberListener) {
        mOnMemberListener = onMemberListener;
    }

    /**
     * Looks up each child view once per inflated row so that binding can reuse them when rows are
     * recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout item_team_member_container;
        CircleImageView item_team_member_image;
        TextView item_team_member_name;
        TextView item_team_member_about;
        TextView item_team_member_follow;
        EaseSwitchButton item_team_member_select;

        public ViewHolder(View itemView) {
            super(itemView);

            item_team_member_container = (RelativeLayout) itemView.findViewById(R.id.item_team_member_container);

            item_team_member_image = (CircleImageView) itemView.findViewById(R.id.item_team_member_image);

            item_team_member_name = (TextView) itemView.findViewById(R.id.item_team_member_name);

            item_team_member_about = (TextView) itemView.findViewById(R.id.item_team_member_about);

            item_team_member_follow = (TextView) itemView.findViewById(R.id.item_team_member_follow);

            item_team_member_select = (EaseSwitchButton) itemView.findViewById(R.id.item_team_member_select);
        }
    }
}
