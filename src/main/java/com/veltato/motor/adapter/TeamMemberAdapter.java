/*
 * Shows at most the first four members of a team as avatar rows with a name, a role label and a
 * badge, and reports row taps by position to an OnItemClickListener. The role label depends on
 * position: index 0 is marked leader and index 1 vice leader, unless isDateRun is set, which hides
 * the label on every row. The badge is chosen the same way as in TeamFriendsAdapter.setVipInfo.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberAdapter.ViewHolder> {
    private Context mContext;
    private List<UserEntity> mDatas;
    private OnItemClickListener onItemClickListener;
    private boolean isDateRun;

    public TeamMemberAdapter(Context mContext, List<UserEntity> members, boolean isDateRun) {
        this.mDatas = members;
        this.mContext = mContext;
        this.isDateRun = isDateRun;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team_detail, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        UserEntity userEntity = mDatas.get(position);
        viewHolder.item_team_detail_photo.setImageWithURL(mContext, userEntity.headimgUrl, R.mipmap.ic_logo);
        viewHolder.item_team_detail_name.setText(userEntity.nickname);
        viewHolder.item_team_detail_name.setSelected(true);
        // Logs each member's type at bind; the type is not used for display here.
        Log.i("type", "onBindViewHolder: " + userEntity.type);
        if (isDateRun) {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            viewHolder.item_team_detail_owner.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            viewHolder.item_team_detail_owner.setVisibility(View.VISIBLE);
            viewHolder.item_team_detail_owner.setText(R.string.str_team_leader);
        } else if (position == 1) {
            viewHolder.item_team_detail_owner.setVisibility(View.VISIBLE);
            viewHolder.item_team_detail_owner.setText(R.string.str_team_leader_vice);
        }else {
            // Rows from index 2 on get no label; the reset matters because a recycled holder may
            // still show a label from row 0 or 1.
            viewHolder.item_team_detail_owner.setVisibility(View.INVISIBLE);

        }

        // The click reports the bind-time position; with the four-row cap it is always 0 to 3.
        viewHolder.item_team_detail_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        viewHolder.vip_ImageView.setVisibility(View.VISIBLE);
        setVipInfo(viewHolder.vip_ImageView, userEntity);
    }

    /**
     * The first authenticInfo entry of type 4 gives the company mark, of type 5 the gold mark;
     * later entries are not read. Example: [4, 5] shows the company mark. Without a match, or for
     * a null user, the image is cleared so a reused row drops its old badge.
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
        LogUtil.e("TeamMemberAdapter", "size = " + mDatas.size());
        // Caps the row count at four: 6 members give 4 rows, 2 give 2, so members past index 3 are
        // never bound.
        return mDatas != null && mDatas.size() < 4 ? mDatas.size() : 4;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_team_detail_container;
        CircleImageView item_team_detail_photo;
        TextView item_team_detail_owner;
        TextView item_team_detail_name;
        ImageView vip_ImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_team_detail_container = itemView.findViewById(R.id.item_team_detail_container);
            item_team_detail_photo = itemView.findViewById(R.id.item_team_detail_photo);
            item_team_detail_owner = itemView.findViewById(R.id.item_team_detail_owner);
            item_team_detail_name = itemView.findViewById(R.id.item_team_detail_name);
            vip_ImageView = itemView.findViewById(R.id.vip_ImageView);
        }
    }
}
