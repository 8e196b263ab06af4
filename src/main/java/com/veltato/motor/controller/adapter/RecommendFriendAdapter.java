/*
 * Lists recommended users with the team-member row layout, grouping rows under a section title
 * taken from each user's from field. Binding fills avatar, nickname, about text and a follow
 * button styled by UIUtils.setFollowView. Follow clicks and row clicks are passed, with the bound
 * position, to listeners set by the caller. The title shows only on the first row of each run of
 * equal from values, so the list must already be ordered by that field for each group to get a
 * single header.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.RecommendFriendEntity;
import com.veltato.motor.listener.OnFollowClickListener;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

/**
 * 推荐好友适配器
 */
public class RecommendFriendAdapter extends RecyclerView.Adapter<RecommendFriendAdapter.ViewHolder> {
    private List<RecommendFriendEntity> mUsers;
    private Context mContext;
    private OnFollowClickListener mOnFollowClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Hides the follow button on every row when false; only onBindViewHolder reads it, so set it
     * before rows are bound or notify the adapter afterwards.
     */
    private boolean isShowFollowButton = true;

    public void setShowFollowButton(boolean showFollowButton) {
        isShowFollowButton = showFollowButton;
    }

    public RecommendFriendAdapter(Context context, List<RecommendFriendEntity> data) {
        this.mContext = context;
        this.mUsers = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.mOnFollowClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent without attaching lets the row get the RecyclerView's layout
        // params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_team_member, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final RecommendFriendEntity user = mUsers.get(position);
        // An empty or null from hides the title outright without consulting isShowTitle.
        if (!TextUtils.isEmpty(user.from)) {
            holder.item_team_member_title.setText(user.from);
            holder.item_team_member_title.setVisibility(isShowTitle(position) ? View.VISIBLE : View.GONE);
        } else {
            holder.item_team_member_title.setVisibility(View.GONE);
        }
        holder.item_team_member_image.setImageWithURL(mContext, user.headimgUrl, user.drawableId);
        holder.item_team_member_name.setText(user.nickname);
        holder.item_team_member_about.setText(user.about);
        // The follow click reports the state the user had when this row was bound; the adapter
        // never changes isFollowed itself, so the listener must update the entity and rebind for
        // the button to change.
        UIUtils.setFollowView(mContext, user.isFollowed, holder.item_team_member_follow);
        holder.item_team_member_follow.setVisibility(isShowFollowButton ? View.VISIBLE : View.GONE);
        holder.item_team_member_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnFollowClickListener != null) {
                    mOnFollowClickListener.onFollowClick(position, user.isFollowed);
                }
            }
        });
        holder.item_team_member_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Compares the current row's from with the previous row's: for from values "a", "a", "b" at
     * positions 0, 1, 2 the title shows at 0 and 2 only, and position 0 always shows. It is only
     * reached when the current from is non-empty, so equals is called on a non-null string; a null
     * from on the previous row makes equals false and shows the title.
     */
    private boolean isShowTitle(int position) {
        boolean isShow = false;
        if (position == 0) {
            isShow = true;
        } else if (position > 0) {
            RecommendFriendEntity preUser = mUsers.get(position - 1);
            RecommendFriendEntity curUser = mUsers.get(position);
            if (curUser.from.equals(preUser.from)) {
                isShow = false;
            } else {
                isShow = true;
            }
        }
        return isShow;
    }

    @Override
    public int getItemCount() {
        return mUsers == null ? 0 : mUsers.size();
    }

    /**
     * Caches the row's child views once per inflated row so binding avoids repeated findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_team_member_title;
        RelativeLayout item_team_member_container;
        CircleImageView item_team_member_image;
        TextView item_team_member_name;
        TextView item_team_member_about;
        TextView item_team_member_follow;
        EaseSwitchButton item_team_member_select;

        public ViewHolder(View view) {
            super(view);
            item_team_member_title = (TextView) view.findViewById(R.id.item_team_member_title);
            item_team_member_container = (RelativeLayout) view.findViewById(R.id.item_team_member_container);
            item_team_member_image = (CircleImageView) view.findViewById(R.id.item_team_member_image);
            item_team_member_name = (TextView) view.findViewById(R.id.item_team_member_name);
            item_team_member_about = (TextView) view.findViewById(R.id.item_team_member_about);
            item_team_member_select = (EaseSwitchButton) view.findViewById(R.id.item_team_member_select);
            item_team_member_follow = (TextView) view.findViewById(R.id.item_team_member_follow);
        }
    }

}
