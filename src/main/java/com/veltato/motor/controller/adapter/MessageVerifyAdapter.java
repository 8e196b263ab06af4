/*
 * Shows a list of verification requests. Each row has the requester's avatar, nickname, message
 * text and formatted time, followed by either agree and ignore buttons or a label giving the
 * outcome. onBindViewHolder fills a row from the VerifyEntity at that position and passes its
 * status to messageHandle, which decides which of those controls are visible. Button taps go to
 * the listener set through setOnVerifyListener, together with the row position and the string
 * "agree" or "ignore". The adapter keeps the list reference it receives, so the owner changes that
 * list and then notifies the adapter.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.controller.model.VerifyEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

/**
 * 审证消息列表
 */
public class MessageVerifyAdapter extends RecyclerView.Adapter<MessageVerifyAdapter.ViewHolder> {

    private Context mContext;
    private List<VerifyEntity> mDatas;
    /**
     * Optional; while it is null, taps on the agree and ignore buttons do nothing.
     */
    private OnVerifyListener mOnVerifyListener;

    /**
     * Keeps the caller's list reference rather than a copy; the context is used to inflate rows,
     * load avatars and format times.
     */
    public MessageVerifyAdapter(Context context, List<VerifyEntity> datas){
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnVerifyListener(OnVerifyListener listener){
        this.mOnVerifyListener = listener;
    }

    @Override
    public MessageVerifyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mz_assitant_comment,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageVerifyAdapter.ViewHolder holder, final int position) {
        final VerifyEntity entity = mDatas.get(position);
        holder.item_comment_photo.setImageWithURL(mContext,entity.targetHeadimgUrl);
        holder.item_comment_name.setText(entity.targetNickname);
        holder.item_comment_des.setText(entity.content);
        // The layout's extra image is not used for these rows, and it is set to GONE on every bind
        // because holders are recycled.
        holder.item_comment_image.setVisibility(View.GONE);
        holder.item_comment_time.setText(DateTimeUtils.formatTime(mContext,entity.createAt));

        holder.item_verify_container.setVisibility(View.VISIBLE);

        // The listener gets the bound position and a fixed action string: "agree" here and
        // "ignore" for the refuse button, so the receiver tells the two apart only by that string.
        holder.item_verify_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnVerifyListener != null){
                    mOnVerifyListener.verify(position,"agree");
                }
            }
        });

        holder.item_verify_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnVerifyListener != null){
                    mOnVerifyListener.verify(position,"ignore");
                }
            }
        });

        // Runs after the listeners are attached, so the buttons keep their listeners even when the
        // status hides them.
        messageHandle(entity.status,holder);
    }

    /**
     * 根据审证状态显示操作按钮或处理结果
     * @param status
     */
    public void messageHandle(int status, final ViewHolder holder){

        // Every handled status hides both buttons and reuses one label for the result text. A
        // status not listed here leaves the three views as the recycled holder last had them.
        switch (status){
            case 10:// 待处理
                holder.item_verify_agree.setVisibility(View.VISIBLE);
                holder.item_verify_refuse.setVisibility(View.VISIBLE);
                holder.item_verify_has_agreed.setVisibility(View.GONE);
                break;
            case 1: //同意
                holder.item_verify_agree.setVisibility(View.GONE);
                holder.item_verify_refuse.setVisibility(View.GONE);
                holder.item_verify_has_agreed.setVisibility(View.VISIBLE);
                holder.item_verify_has_agreed.setText(R.string.str_has_agree);
                break;

            case 2: // 忽略
                holder.item_verify_agree.setVisibility(View.GONE);
                holder.item_verify_refuse.setVisibility(View.GONE);
                holder.item_verify_has_agreed.setVisibility(View.VISIBLE);
                holder.item_verify_has_agreed.setText(R.string.str_has_refuse);
                break;
            case 3: // 被抢占
                holder.item_verify_agree.setVisibility(View.GONE);
                holder.item_verify_refuse.setVisibility(View.GONE);
                holder.item_verify_has_agreed.setVisibility(View.VISIBLE);
                holder.item_verify_has_agreed.setText(R.string.str_has_lose);
                break;

        }
    }


    @Override
    public int getItemCount() {
        // One row per entity; an empty list shows no rows.
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView item_comment_photo;
        TextView item_comment_name;
        TextView item_comment_des;
        TextView item_comment_time;
        TextView item_verify_has_agreed;
        CircleImageView item_comment_image;
        LinearLayout item_verify_container;
        Button item_verify_agree;
        Button item_verify_refuse;

        public ViewHolder(View itemView) {
            super(itemView);
            item_comment_photo = (CircleImageView) itemView.findViewById(R.id.item_comment_photo);
            item_comment_name = (TextView) itemView.findViewById(R.id.item_comment_name);
            item_comment_des = (TextView) itemView.findViewById(R.id.item_comment_des);
            item_comment_time = (TextView) itemView.findViewById(R.id.item_comment_time);
            item_comment_image = (CircleImageView) itemView.findViewById(R.id.item_comment_image);
            item_verify_container = (LinearLayout) itemView.findViewById(R.id.item_verify_container);
            item_verify_agree = (Button) itemView.findViewById(R.id.item_verify_agree);
            item_verify_refuse = (Button) itemView.findViewById(R.id.item_verify_refuse);
            item_verify_has_agreed = (TextView) itemView.findViewById(R.id.item_verify_has_agreed);
        }
    }

    /**
     * Implemented by the owner of the list; method is "agree" or "ignore", as sent by the two
     * buttons.
     */
    public interface OnVerifyListener{
        void verify(int position, String method);
    }

}
