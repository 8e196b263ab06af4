/*
 * Lists users as member rows with avatar, name, about text, a badge and a follow control, and
 * reports taps through an OnMemberListener set after construction. Each bind decides the follow
 * view in three passes that overwrite each other: the mType branch, then the self and type check,
 * then the isMine override. The signed-in user's id is read once in the constructor, so a login
 * after the adapter is built does not change which row counts as the user's own. setVipInfo picks
 * the badge from the user's authentication entries.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class TeamFriendsAdapter extends RecyclerView.Adapter<TeamFriendsAdapter.ViewHolder> {
    private Context mContext;
    private List<UserEntity> mDatas;

    /**
     * mType selects row behaviour: values above 3 take the switch branch, and 0, 4 and 5 never end
     * with a visible follow view.
     */
    private int mType;

    private OnMemberListener mOnMemberListener;

    private boolean isMine;

    /**
     * Id of the signed-in user, filled only if a login exists when the adapter is created; it
     * hides the follow view on the user's own row.
     */
    private String me = "";

    public TeamFriendsAdapter(Context mContext, List<UserEntity> datas, int type, boolean isMine) {
        this.mContext = mContext;
        this.isMine=isMine;
        this.mDatas = datas;
        this.mType = type;
        if (MotorApplication.getInstance().isLogin()) {
            me = MotorApplication.getInstance().getUserInfo().userId;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team_member, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        UserEntity userEntity = mDatas.get(position);
        viewHolder.item_team_member_image.setImageWithURL(mContext, userEntity.headimgUrl);
        viewHolder.item_team_member_name.setText(userEntity.nickname);
        viewHolder.item_team_member_name.setSelected(true);
        viewHolder.item_team_member_about.setText(userEntity.about);
        viewHolder.item_team_member_about.setSelected(true);
        // For mType above 3 the switch is hidden yet still gets a listener that reports its
        // checked state with this position; other types show the follow view and report taps on
        // it.
        if (mType > 3) {
            viewHolder.item_team_member_select.setVisibility(View.GONE);
            viewHolder.item_team_member_follow.setVisibility(View.GONE);
            viewHolder.item_team_member_select.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
                @Override
                public void onChange(boolean isChecked) {
                    if (mOnMemberListener != null) {
                        mOnMemberListener.onMemberClick(position, isChecked);
                    }
                }
            });
        } else {
            viewHolder.item_team_member_select.setVisibility(View.GONE);
            viewHolder.item_team_member_follow.setVisibility(View.VISIBLE);
            viewHolder.item_team_member_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMemberListener != null) {
                        mOnMemberListener.onFollowClick(position);
                    }
                }
            });
        }

        // 判断是否要关注
        if (!me.equals(userEntity.userId) && mType != 0 && mType != 5 && mType != 4) {
            // Example: another user's row with mType 2 shows the follow view styled by isFollowed;
            // the same row with mType 4, or the user's own row, hides it.
            viewHolder.item_team_member_follow.setVisibility(View.VISIBLE);
            UIUtils.setFollowView(mContext, userEntity.isFollowed, viewHolder.item_team_member_follow);
        } else {
            viewHolder.item_team_member_follow.setVisibility(View.GONE);
        }

        // The position captured here is the one at bind time; the listener receives that index,
        // not the entity.
        viewHolder.item_team_member_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMemberListener != null) {
                    mOnMemberListener.onItemClick(position);
                }
            }
        });
        // The badge view is made visible on every bind, and setVipInfo then sets or clears its
        // image so a recycled row keeps no old badge.
        viewHolder.vip_ImageView.setVisibility(View.VISIBLE);
        setVipInfo(viewHolder.vip_ImageView, userEntity);

        // This runs last, so when isMine is false the follow view ends up hidden. Otherwise the
        // self and type check above decides, and setFollowView's styling still applies.
        if (!isMine) {
            viewHolder.item_team_member_follow.setVisibility(View.GONE);
        }

    }

    /**
     * Scans authenticInfo in order and stops at the first entry of type 4 or 5, showing the
     * company or gold mark; other types are skipped. Example: types [2, 5, 4] give the gold mark.
     * With no match, or a null user, the image is cleared.
     */
    public void setVipInfo(ImageView imageVip, UserEntity userInfo) {
        if (userInfo == null) {
            imageVip.setImageDrawable(null);
            return;
        }
        boolean isTrue = false;

        for (int i = 0; i < userInfo.authenticInfo.size(); i++) {
            UserEntity.AuthenInfo authenInfo = userInfo.authenticInfo.get(i);

            if (authenInfo.authenticType == 4) {//blue
                imageVip.setImageResource(R.drawable.icon_company_v);
                isTrue = true;
                break;
            } else if (authenInfo.authenticType == 5) {//gold
                isTrue = true;
                imageVip.setImageResource(R.drawable.icon_gold_v);
                break;
            }
        }
        if (!isTrue) {
            imageVip.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView item_team_member_image;
        TextView item_team_member_name;
        TextView item_team_member_about;
        TextView item_team_member_follow;
        EaseSwitchButton item_team_member_select;
        RelativeLayout item_team_member_container;
        ImageView vip_ImageView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_team_member_container = itemView.findViewById(R.id.item_team_member_container);
            item_team_member_image = itemView.findViewById(R.id.item_team_member_image);
            item_team_member_name = itemView.findViewById(R.id.item_team_member_name);
            item_team_member_about = itemView.findViewById(R.id.item_team_member_about);
            item_team_member_follow = itemView.findViewById(R.id.item_team_member_follow);
            item_team_member_select = itemView.findViewById(R.id.item_team_member_select);
            vip_ImageView = itemView.findViewById(R.id.vip_ImageView);
        }
    }

    /**
     * The listener may be set or replaced at any time; binds read it only when a tap happens, so a
     * null listener just drops the events.
     */
    public void setOnMemberListener(OnMemberListener listener) {
        this.mOnMemberListener = listener;
    }
}
