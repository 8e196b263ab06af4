/*
 * Binds each EMConferenceStream in the activity's list to a ConferenceMemberView row. For a stream
 * with a username, it sets the user on the row, applies that user's banned state from
 * BannedStateManager, and asks the owning ConferenceEMActivity to subscribe the stream into that
 * row's view. Row taps go to an optional OnItemClickListener, reported by adapter position. The
 * field points at the list the caller passed in, so the caller's later changes to it show here
 * once the adapter is notified.
 */
package com.veltato.motor.controller.adapter;

import android.annotation.SuppressLint;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMConferenceStream;
import com.veltato.motor.R;
import com.veltato.motor.im.conference.ConferenceEMActivity;
import com.veltato.motor.im.conference.ConferenceMemberView;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.BannedStateManager;
import com.veltato.motor.utils.LogUtil;

import java.util.List;

public class ConferenceMemberAdapter extends RecyclerView.Adapter<ConferenceMemberAdapter.ViewHolder> {

    /**
     * Serves both as the inflation context and as the object that subscribes each stream to its
     * row's view.
     */
    private ConferenceEMActivity mContext;
    private List<EMConferenceStream> mStreams;
    private int mWidth;

    public ConferenceMemberAdapter(ConferenceEMActivity context, List<EMConferenceStream> streams, int width) {
        mContext = context;
        mStreams = streams;
        mWidth = width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_conference_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The adapter position indexes straight into mStreams; there are no header or footer
        // offsets.
        EMConferenceStream stream = mStreams.get(position);
        // TextUtils.isEmpty is true for null as well as "", so a stream with no username gets a
        // blank user and is not subscribed.
        if(TextUtils.isEmpty(stream.getUsername())){
            holder.memberView.setUser("");
        }else{
            String username = stream.getUsername();
            holder.memberView.setPubOrSub(true);

            LogUtil.e("getUserInfo", position + "," + username);
            holder.memberView.setUser(username);
            // The banned state is read again on every bind, so rebinding a row after notify shows
            // the current state.
            holder.memberView.updateCallBanned(BannedStateManager.getInstance().getUserBannedState(username));

            holder.memberView.setPubOrSub(true);
            // The stream is subscribed through the activity, with this row's view as its target.
            if (holder.memberView.isPubOrSub()) {
                mContext.subscribe(stream, holder.memberView);
            }
        }

        // Each bind sets a new listener on the row, replacing any left from the view's earlier
        // use, so the captured position matches the current binding.
        holder.memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so it may be set after the rows are
                // bound.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mStreams == null ? 0 : mStreams.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ConferenceMemberView memberView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast requires item_conference_member to contain a ConferenceMemberView with this
            // id.
            memberView = (ConferenceMemberView) itemView.findViewById(R.id.item_member_conference);
        }
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
}
