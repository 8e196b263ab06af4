/*
 * Binds a list of notices to rows that show the notice content as a title, a sentence built from
 * the current motor's brand and model plus the notice's address and content, and a formatted
 * creation time. Row taps and long presses go to listeners supplied through setters. The more icon
 * passes the row position to the DeleteShow handler. All three callbacks report the position seen
 * at bind time.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.listener.OnLongClickListener;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.utils.DateTimeUtils;

import java.util.List;

public class MotorNoticeAdapter extends RecyclerView.Adapter<MotorNoticeAdapter.ViewHolder> {

    private Context mContext;
    private List<NoticeEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private OnLongClickListener onLongClickListener;
    /**
     * The one motor named in every row's text; it must be non-null by the time rows bind.
     */
    MotorEntity currentMotor;

    public MotorNoticeAdapter(Context context, List<NoticeEntity> mDatas, MotorEntity currentMotor) {
        mContext = context;
        this.mDatas = mDatas;
        this.currentMotor = currentMotor;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_motor_notice, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        NoticeEntity entity = mDatas.get(i);
        viewHolder.item_mz_assistant_title.setText(entity.content);
        // The body is built by plain string concatenation, so a null brand, model or address
        // appears as the text "null".
        viewHolder.item_mz_assistant_content.setText("您的车辆" + currentMotor.brand + " " + currentMotor.model + "在" + entity.address + "附近发生" + entity.content);
        viewHolder.item_mz_assistant_time.setText(DateTimeUtils.formatTime(mContext, entity.createAt));
        viewHolder.item_mz_assistant_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(i, viewHolder.item_mz_assistant_container);
                }
                // Returning true consumes the long press, so the container's click listener does
                // not also fire when the finger lifts.
                return true;
            }
        });
        viewHolder.more_iv.setOnClickListener(view -> {
            // deleteShow is called without a null check, so setDeleteShow must be called before
            // the icon can be tapped.
            deleteShow.showDelete(i);
        });
        viewHolder.item_mz_assistant_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    DeleteShow deleteShow;

    /**
     * Callback for a tap on a row's more icon; it receives the row position.
     */
    public interface DeleteShow {
        void showDelete(int position);
    }

    public void setDeleteShow(DeleteShow deleteShow) {
        this.deleteShow = deleteShow;
    }

    /**
     * Holds a row's container, three text views and two icons, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_mz_assistant_container;
        TextView item_mz_assistant_title;
        TextView item_mz_assistant_content;
        TextView item_mz_assistant_time;
        ImageView detail_tv;

        ImageView more_iv;

        public ViewHolder(View view) {
            super(view);
            item_mz_assistant_container = (LinearLayout) view.findViewById(R.id.item_mz_assistant_container);
            item_mz_assistant_title = (TextView) view.findViewById(R.id.item_mz_assistant_title);
            item_mz_assistant_content = (TextView) view.findViewById(R.id.item_mz_assistant_content);
            item_mz_assistant_time = (TextView) view.findViewById(R.id.item_mz_assistant_time);
            detail_tv = view.findViewById(R.id.detail_tv);
            more_iv = view.findViewById(R.id.more_iv);
        }
    }
}
