/*
 * Binds rows of a new-follower notification list: each row shows the follower's avatar, a two-part
 * coloured name line, a follower count and a relative time. Taps go to an optional
 * OnMemberListener. The avatar area, the name and the count line all report onItemClick, and the
 * follow button and the switch report their own actions. The constructor's type sets which action
 * control is wired, and isMine decides at the end of each bind whether the follow button is shown.
 * When a user is logged in, their id is read once at construction and stored in me.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class FansMessageListAdapter extends RecyclerView.Adapter<FansMessageListAdapter.ViewHolder> {

    private List<NoticeEntity> mDatas;
    private Context mContext;

    /**
     * Stays empty unless a user is logged in when the adapter is built. Logging in later does not
     * update it.
     */
    private String me = "";

    private OnMemberListener mOnMemberListener;

    private int mType;
    private boolean isMine;

    public FansMessageListAdapter(Context context, List<NoticeEntity> datas, int type, boolean isMine) {
        this.mContext = context;
        this.isMine = isMine;
        this.mDatas = datas;
        this.mType = type;

        if (MotorApplication.getInstance().isLogin()) {
            me = MotorApplication.getInstance().getUserInfo().userId;
        }
    }

    /**
     * Replaces the entity in the shared list and rebinds every row, not just the changed position.
     */
    public void updateItem(int position, NoticeEntity entity) {
        mDatas.set(position, entity);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_fans, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final NoticeEntity noticeEntity = mDatas.get(position);

        holder.item_team_member_image.setImageWithURL(mContext, noticeEntity.getHeadimgUrl());
        // Builds the name line from two parts, the nickname and a fixed suffix. Each part gets its
        // own colour, text size and flag, given as parallel arrays that must stay the same length.
        UIUtils.setColorText(mContext, holder.item_team_member_name,
                new int[]{mContext.getResources().getColor(R.color.fontMainColor),
                mContext.getResources().getColor(R.color.fontMainColorMiddle)},
                new int[]{14, 12}, new String[]{noticeEntity.getNickname(), " 关注了你"}, new boolean[]{true, false});

        holder.item_team_member_about.setText(noticeEntity.getFollowsCount() + "人关注了Ta");

        // For types above 3, both controls are hidden and only the switch gets a listener,
        // reporting onMemberClick with its new checked state. Types of 3 or less show the follow
        // button and report taps on it as onFollowClick.
        if (mType > 3) {
            holder.item_team_member_select.setVisibility(View.GONE);
            holder.item_team_member_follow.setVisibility(View.GONE);
            holder.item_team_member_select.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
                @Override
                public void onChange(boolean checked) {
                    if (mOnMemberListener != null) {
                        mOnMemberListener.onMemberClick(position, checked);
                    }
                }
            });
        } else {
            holder.item_team_member_select.setVisibility(View.GONE);
            holder.item_team_member_follow.setVisibility(View.VISIBLE);
            holder.item_team_member_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMemberListener != null) {
                        mOnMemberListener.onFollowClick(position);
                    }
                }
            });
        }

        // Applies the follow or not-followed look to the button from the entity's isFollowed
        // value, whichever branch ran above.
        UIUtils.setFollowView(mContext, noticeEntity.getIsFollowed(), holder.item_team_member_follow);

        holder.head_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMemberListener != null) {
                    mOnMemberListener.onItemClick(position);
                }
            }
        });
        holder.item_team_member_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMemberListener != null) {
                    mOnMemberListener.onItemClick(position);
                }
            }
        });
        holder.item_team_member_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMemberListener != null) {
                    mOnMemberListener.onItemClick(position);
                }
            }
        });

        // An empty or null createAt shows a fixed "just now" label instead of being passed to the
        // formatter.
        if (TextUtils.isEmpty(noticeEntity.createAt)){
            holder.time_tv.setText("刚刚");
        }else{
            holder.time_tv.setText(DateTimeUtils.formatTime(mContext, noticeEntity.createAt));
        }


        holder.vip_ImageView.setVisibility(View.GONE);
        // Because this runs last, it sets the follow button's visibility in every case. With type
        // 5 and isMine true, the button shows even though the branch above hid it.
        if (isMine){
            holder.item_team_member_follow.setVisibility(View.VISIBLE);
        }else {
            holder.item_team_member_follow.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, so the adapter can be built before data arrives.
        return mDatas != null ? mDatas.size() : 0;
    }


    public void setOnMemberListener(OnMemberListener mOnMemberListener) {
        this.mOnMemberListener = mOnMemberListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView item_team_member_image;
        TextView item_team_member_name, item_team_member_about;
        TextView item_team_member_follow;
        EaseSwitchButton item_team_member_select;
        RelativeLayout item_team_member_container;
        FrameLayout head_layout;
        TextView time_tv;
        ImageView vip_ImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            head_layout = itemView.findViewById(R.id.head_layout);
            item_team_member_container = itemView.findViewById(R.id.item_team_member_container);
            item_team_member_image = itemView.findViewById(R.id.item_team_member_image);
            item_team_member_name = itemView.findViewById(R.id.item_team_member_name);
            item_team_member_about = itemView.findViewById(R.id.item_team_member_about);
            time_tv = itemView.findViewById(R.id.time_tv);
            item_team_member_follow = itemView.findViewById(R.id.item_team_member_follow);
            item_team_member_select = itemView.findViewById(R.id.item_team_member_select);

            vip_ImageView = itemView.findViewById(R.id.vip_ImageView);
        }
    }
}
