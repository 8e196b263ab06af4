/*
 * Shows a list of verification requests, each with the requester's photo, nickname, message and
 * formatted time, plus agree and ignore buttons. onBindViewHolder fills a row from the list, then
 * passes the entry's status to messageHandle, which decides whether the buttons or a result label
 * appear. Clicks are forwarded, with the row position and an action string, to the listener set
 * through setOnVerifyListener.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.VerifyEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

public class MessageVerifyAdapter extends RecyclerView.Adapter<MessageVerifyAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference and not copied; getItemCount and onBindViewHolder read it directly, so the
     * caller's changes to this list are seen on the next count or bind.
     */
    private List<VerifyEntity> mDatas;

    public MessageVerifyAdapter(Context context, List<VerifyEntity> list) {
        this.mContext = context;
        this.mDatas = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mz_assitant_comment, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        VerifyEntity verifyEntity = mDatas.get(i);
        viewHolder.item_comment_photo.setImageWithURL(mContext, verifyEntity.targetHeadimgUrl);
        viewHolder.item_comment_name.setText(verifyEntity.targetNickname);
        viewHolder.item_comment_des.setText(verifyEntity.content);
        // The layout's image slot is never used here, and the verify container is made visible on
        // every bind so each row shows the decision area.
        viewHolder.item_comment_image.setVisibility(View.GONE);
        viewHolder.item_comment_time.setText(DateTimeUtils.formatTime(mContext, verifyEntity.createAt));
        viewHolder.item_verify_container.setVisibility(View.VISIBLE);
        // mOnVerifyListener is read when the click happens, so a listener set after binding still
        // gets clicks; with none set, taps do nothing. The position i is the one captured at this
        // bind.
        viewHolder.item_verify_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnVerifyListener != null)
                    mOnVerifyListener.verify(i, "agree");
            }
        });
        // Refusing sends the action string "ignore", not "refuse", so listeners must compare
        // against that value.
        viewHolder.item_verify_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnVerifyListener != null)
                    mOnVerifyListener.verify(i, "ignore");
            }
        });
        messageHandle(verifyEntity.status, viewHolder);
    }

    // 10: awaiting decision, 1: agreed, 2: refused, 3: expired
    public void messageHandle(int status, ViewHolder viewHolder) {
        // A status other than 10, 1, 2 or 3 matches no case and changes nothing, so the row keeps
        // the visibility and label text left by whatever entry the holder last showed.
        switch (status) {
            case 10:
                viewHolder.item_verify_agree.setVisibility(View.VISIBLE);
                viewHolder.item_verify_refuse.setVisibility(View.VISIBLE);
                viewHolder.item_verify_has_agreed.setVisibility(View.GONE);
                break;
            // Cases 1, 2 and 3 all hide both buttons and show the result label, differing only in
            // its string resource; for example status 2 shows str_has_refuse.
            case 1:
                viewHolder.item_verify_agree.setVisibility(View.GONE);
                viewHolder.item_verify_refuse.setVisibility(View.GONE);
                viewHolder.item_verify_has_agreed.setVisibility(View.VISIBLE);
                viewHolder.item_verify_has_agreed.setText(R.string.str_has_agree);
                break;
            case 2:
                viewHolder.item_verify_agree.setVisibility(View.GONE);
                viewHolder.item_verify_refuse.setVisibility(View.GONE);
                viewHolder.item_verify_has_agreed.setVisibility(View.VISIBLE);
                viewHolder.item_verify_has_agreed.setText(R.string.str_has_refuse);
                break;
            case 3:
                viewHolder.item_verify_agree.setVisibility(View.GONE);
                viewHolder.item_verify_refuse.setVisibility(View.GONE);
                viewHolder.item_verify_has_agreed.setVisibility(View.VISIBLE);
                viewHolder.item_verify_has_agreed.setText(R.string.str_has_lose);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks each child view up once when the row is created, so binds set them without searching
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView item_comment_photo;
        TextView item_comment_name;
        TextView item_comment_des;
        TextView item_comment_time;
        CircleImageView item_comment_image;
        LinearLayout item_verify_container;
        Button item_verify_agree;
        Button item_verify_refuse;
        TextView item_verify_has_agreed;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_comment_photo = itemView.findViewById(R.id.item_comment_photo);
            item_comment_name = itemView.findViewById(R.id.item_comment_name);
            item_comment_des = itemView.findViewById(R.id.item_comment_des);
            item_comment_time = itemView.findViewById(R.id.item_comment_time);
            item_comment_image = itemView.findViewById(R.id.item_comment_image);
            item_verify_container = itemView.findViewById(R.id.item_verify_container);
            item_verify_agree = itemView.findViewById(R.id.item_verify_agree);
            item_verify_refuse = itemView.findViewById(R.id.item_verify_refuse);
            item_verify_has_agreed = itemView.findViewById(R.id.item_verify_has_agreed);

        }
    }

    private OnVerifyListener mOnVerifyListener;

    public void setOnVerifyListener(OnVerifyListener onVerifyListener) {
        this.mOnVerifyListener = onVerifyListener;
    }

    public interface OnVerifyListener {
        void verify(int position, String verify);
    }
}
