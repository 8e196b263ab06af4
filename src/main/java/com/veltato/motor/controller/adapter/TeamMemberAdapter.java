/*
 * Shows a short preview of team members in item_team_detail rows, each with an avatar, a nickname
 * and a role badge taken from the member's type. The row count is capped so only the first entries
 * of the list appear. Tapping a row reports its position to the OnItemClickListener, if one is
 * set.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.UserEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberAdapter.ViewHolder> {

    private List<UserEntity> mDatas;
    private Context mContext;

    private OnItemClickListener onItemClickListener;

    public TeamMemberAdapter(Context context, List<UserEntity> datas) {
        mDatas = datas;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, as in the other adapters here, so root layout attributes
        // are not resolved against the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team_detail, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserEntity entity = mDatas.get(position);
        // R.mipmap.ic_logo is passed as an extra image argument alongside the URL.
        holder.item_team_detail_photo.setImageWithURL(mContext, entity.headimgUrl, R.mipmap.ic_logo);
        holder.item_team_detail_name.setText(entity.nickname);
        holder.item_team_detail_name.setSelected(true);
        // OWNER and VICE show the matching leader string, and SIMPLE hides the badge with
        // INVISIBLE, which keeps its space in the layout. A recycled holder bound with any other
        // type keeps the badge state it had before.
        switch (entity.type) {
            case "OWNER":
                holder.item_team_detail_owner.setVisibility(View.VISIBLE);
                holder.item_team_detail_owner.setText(R.string.str_team_leader);
                break;

            case "VICE":
                holder.item_team_detail_owner.setVisibility(View.VISIBLE);
                holder.item_team_detail_owner.setText(R.string.str_team_leader_vice);
                break;

            case "SIMPLE":
                holder.item_team_detail_owner.setVisibility(View.INVISIBLE);
                break;
        }

        holder.item_team_detail_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Logs the list size at error level on every count query. For example, 2 members give 2
        // rows and 6 members give 4 rows, so entries from index 4 on are never bound.
        LogUtil.e("TeamMemberAdapter", "size = " + mDatas.size());
        // at most four members are shown
        return mDatas != null && mDatas.size() < 4 ? mDatas.size() : 4;
    }

    /**
     * Holds the row container, photo, role badge and name views, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout item_team_detail_container;
        CircleImageView item_team_detail_photo;
        TextView item_team_detail_owner;
        TextView item_team_detail_name;
        public ViewHolder(View itemView) {
            super(itemView);

            item_team_detail_container = (LinearLayout) itemView.findViewById(R.id.item_team_detail_container);

            item_team_detail_photo = (CircleImageView) itemView.findViewById(R.id.item_team_detail_photo);

            item_team_detail_owner = (TextView) itemView.findViewById(R.id.item_team_detail_owner);

            item_team_detail_name = (TextView) itemView.findViewById(R.id.item_team_detail_name);
        }
    }
}
