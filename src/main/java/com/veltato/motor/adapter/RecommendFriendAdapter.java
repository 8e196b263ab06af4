/*
 * Lists recommended users in a RecyclerView with the item_team_member row: avatar, nickname, about
 * text, a follow or invite button and an authentication badge. When showTitle is on, consecutive
 * entries that share the same from value form a group, and its title appears on the group's first
 * row. Rows whose from equals the playinvite string get an invite-styled button, and the rest are
 * styled by UIUtils.setFollowView1 from isFollowed. Button taps pass the position and follow state
 * to OnFollowClickListener, and row taps pass the position to OnItemClickListener.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnFollowClickListener;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.RecommendFriendEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

/**
 * @文件描述：推荐的好友
 */
public class RecommendFriendAdapter extends RecyclerView.Adapter<RecommendFriendAdapter.ViewHolder> {

    private List<RecommendFriendEntity> mUsers;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnFollowClickListener mOnFollowClickListener;
    private boolean isShowFollowButton = true;

    public void setShowFollowButton(boolean isShowFollowButton) {
        this.isShowFollowButton = isShowFollowButton;
    }

    public RecommendFriendAdapter(Context context, List<RecommendFriendEntity> users) {
        mContext = context;
        mUsers = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        mOnFollowClickListener = listener;
    }

    @Override
    public RecommendFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final RecommendFriendEntity entity = mUsers.get(position);
        // A title shows only if grouping is on, the entry has a from value and isShowTitle finds
        // that the entry starts a new group. Otherwise it is hidden, so recycled rows lose an old
        // title.
        if (showTitle) {
            if (!TextUtils.isEmpty(entity.from)) {
                holder.item_team_member_title.setText(entity.from);
                holder.item_team_member_title.setVisibility(isShowTitle(position) ? View.VISIBLE : View.GONE);
            } else holder.item_team_member_title.setVisibility(View.GONE);
        } else holder.item_team_member_title.setVisibility(View.GONE);
        holder.item_team_member_image.setImageWithURL(mContext, entity.headimgUrl, entity.drawableId);
        holder.item_team_member_name.setText(entity.nickname);
        holder.item_team_member_about.setText(entity.about);
        // Invite rows are recognised by comparing from with the playinvite string resource as
        // resolved for the current configuration.
        if(!TextUtils.isEmpty(entity.from) && entity.from.equals(mContext.getString(R.string.playinvite))){
            holder.item_team_member_follow.setText(mContext.getString(R.string.invite));
            holder.item_team_member_follow.setBackgroundResource(R.drawable.bg_attend_blue);
            holder.item_team_member_follow.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            UIUtils.setFollowView1(mContext, entity.isFollowed, holder.item_team_member_follow);
        }

        holder.item_team_member_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFollowed is read from the bound entity at tap time, so the listener sees the
                // entity's value at that moment.
                if (mOnFollowClickListener != null)
                    mOnFollowClickListener.onFollowClick(position, entity.isFollowed);
            }
        });
        holder.item_team_member_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps whose bound position is past the end, for example position 5 after
                // the list has shrunk to 5 items.
                if (position > mUsers.size() - 1) return;
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position);
            }
        });
        holder.vip_ImageView.setVisibility(View.VISIBLE);
        setVipInfo(holder.vip_ImageView,entity);
    }
    /**
     * Shows the icon for the first authentication entry of type 4 (icon_company_v) or type 5
     * (icon_gold_v). A null entity, an empty list, or a list with neither type clears the image.
     */
    public void setVipInfo(ImageView imageView,RecommendFriendEntity rankEntity){
        if(rankEntity==null){
            imageView.setImageDrawable(null);
            return;
        }
        // Uses the same selection rule as the rank list, so authentication types [4, 5] show the
        // company icon because type 4 comes first.
        if(rankEntity.authenticInfo.size()>0){
            boolean isauth=false;
            for(int i=0;i<rankEntity.authenticInfo.size();i++){
                UserEntity.AuthenInfo authenInfo=rankEntity.authenticInfo.get(i);
                if(authenInfo.authenticType==4){
                    imageView.setImageResource(R.drawable.icon_company_v);
                    isauth=true;
                    break;
                }else if(authenInfo.authenticType==5){
                    imageView.setImageResource(R.drawable.icon_gold_v);
                    isauth=true;
                    break;
                }
            }
            if(!isauth){
                imageView.setImageDrawable(null);
            }
        }else{
            imageView.setImageDrawable(null);
        }
    }
    /**
     * Off by default, so titles stay hidden until setShowTitle(true) is called, and a change
     * applies from the next bind.
     */
    boolean showTitle = false;

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }


    /**
     * Position 0 always starts a group. Each later row starts one when its from differs from the
     * previous entry's, so from values [A, A, B] show titles at positions 0 and 2. It is reached
     * only when the current from is non-empty, so equals is called on a non-null receiver.
     */
    private boolean isShowTitle(int position) {
        if (position == 0) return true;
        if (position > 0) {
            RecommendFriendEntity lastEntity = mUsers.get(position - 1);
            RecommendFriendEntity currentEntity = mUsers.get(position);
            if (!currentEntity.from.equals(lastEntity.from)) return true;
            else return false;
        } else return false;
    }

    @Override
    public int getItemCount() {
        return mUsers == null ? 0 : mUsers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_team_member_title;
        RelativeLayout item_team_member_container;
        CircleImageView item_team_member_image;
        TextView item_team_member_name;
        TextView item_team_member_about;
        EaseSwitchButton item_team_member_select;
        TextView item_team_member_follow;
        ImageView vip_ImageView;
        public ViewHolder(View itemView) {
            super(itemView);
            item_team_member_title = (TextView) itemView.findViewById(R.id.item_team_member_title);
            item_team_member_container = (RelativeLayout) itemView.findViewById(R.id.item_team_member_container);
            item_team_member_image = (CircleImageView) itemView.findViewById(R.id.item_team_member_image);
            item_team_member_name = (TextView) itemView.findViewById(R.id.item_team_member_name);
            item_team_member_about = (TextView) itemView.findViewById(R.id.item_team_member_about);
            item_team_member_select = (EaseSwitchButton) itemView.findViewById(R.id.item_team_member_select);
            item_team_member_follow = (TextView) itemView.findViewById(R.id.item_team_member_follow);
            vip_ImageView = (ImageView) itemView.findViewById(R.id.vip_ImageView);
        }
    }
}
