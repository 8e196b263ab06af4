/*
 * Binds each EMConferenceStream in the list to a ConferenceMemberView in a RecyclerView. For a
 * stream with a username, it sets the user on the view and applies that user's banned state from
 * BannedStateManager. It then asks the owning ConferenceEMActivity to subscribe the stream into
 * that view. Clicking a member view forwards its position to the registered OnItemClickListener.
 */
package com.veltato.motor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMConferenceStream;
import com.veltato.motor.R;
import com.veltato.motor.im.conference.ConferenceEMActivity;
import com.veltato.motor.im.conference.ConferenceMemberView;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.BannedStateManager;
import com.veltato.motor.utils.LogUtil;

import java.util.List;

/**
 *  title : ConferenceMemberAdapter
 */
public class ConferenceMemberAdapter extends RecyclerView.Adapter<ConferenceMemberAdapter.ViewHolder> {

    private ConferenceEMActivity mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Streams are held by reference; getItemCount treats a null list as empty and otherwise
     * returns its live size.
     */
    private List<EMConferenceStream> mStreams;
    private int mWidth;

    public ConferenceMemberAdapter(ConferenceEMActivity context, List<EMConferenceStream> list, int width) {

        mContext = context;
        mStreams = list;
        mWidth = width;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_conference_member, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        EMConferenceStream stream = mStreams.get(position);

        // A stream without a username gets an empty user and no banned state or subscription.
        if (TextUtils.isEmpty(stream.getUsername())) {
            holder.memberView.setUser("");

        } else {
            String username = stream.getUsername();
            holder.memberView.setPubOrSub(true);

            LogUtil.e("getUserInfo", position + "," + username);
            holder.memberView.setUser(username);
            // The banned state comes from the shared BannedStateManager singleton, keyed by
            // username.
            boolean enable = BannedStateManager.getInstance().getUserBannedState(username);
            holder.memberView.updateCallBanned(enable);

            holder.memberView.setPubOrSub(true);
            // With the flag set just above, the activity subscribes the stream into this member
            // view for every named stream on each bind.
            if (holder.memberView.isPubOrSub()) {
                // 订阅该成员的流
                mContext.subscribe(stream, holder.memberView);
            }
        }

        holder.memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the bound position; clicks do nothing without a listener.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStreams == null ? 0 : mStreams.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ConferenceMemberView memberView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            memberView = itemView.findViewById(R.id.item_member_conference);
        }
    }

}
