/*
 * Draws a sign-in calendar grid in which each entry of dataList becomes one cell, and the entry at
 * position 6 gets a wider layout with an extra-points label. getItemViewType and
 * onCreateViewHolder both use isHeader, so the holder casts in onBindViewHolder always match the
 * inflated layout. onBindViewHolder sizes each cell from the screen width. It then styles the
 * text, icon and background from the bean's signType (0 means not yet signed) and dateType, and
 * fills in the point values. Each cell's click passes its position and signDate to
 * OnItemClickListener, but only for entries that are not yet signed.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.MemberIntegratingBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MemberIntegratingAdapter2 extends RecyclerView.Adapter{
    /**
     * View type for the wide cell at position 6; it is returned by getItemViewType and tested in
     * onCreateViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    private Context context;
    private List<MemberIntegratingBean> dataList;
    /**
     * May stay null, in which case cell clicks do nothing.
     */
    private MemberIntegratingAdapter2.OnItemClickListener onItemClickListener;

    public MemberIntegratingAdapter2(Context context,List<MemberIntegratingBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(MemberIntegratingAdapter2.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<MemberIntegratingBean> getDataList() {
        return dataList;
    }

    /**
     * Only swaps the reference; the RecyclerView does not redraw until the caller invokes one of
     * the adapter's notify methods.
     */
    public void setDataList(List<MemberIntegratingBean> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only position 6 inflates the 7th-day layout,
        // which is the only one holding tv_extra_sign_value.
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            return new MemberIntegratingAdapter2.HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_integrating_7th_day, parent, false));
        } else {
            return new MemberIntegratingAdapter2.BodyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_integrating, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Cell size comes from the screen width minus two margins, the part gap and 54 px, split
        // over four columns. With margin 45, part 78 and a 1080 px screen, width = (1080 - 222) /
        // 4 = 214.5 and height = 214.5 / 0.875 ≈ 245.
        int margin = com.veltato.motor.utils.ScreenUtils.dp2px(context,15);
        int part = com.veltato.motor.utils.ScreenUtils.dp2px(context,13)*2;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        float itemWidth = (screenWidth - (margin * 2 + part + 54)) / 4f;
        float itemHeight = itemWidth / 0.875f;
        // The cast requires the RecyclerView to use a GridLayoutManager; other layout managers
        // give params of a different class and throw here.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // A position past the list end leaves the holder unbound and its size untouched.
        if (dataList != null && dataList.size() > position) {
            final MemberIntegratingBean item = dataList.get(position);
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            //设置item样式
            if (isHeader(position)) {
                // The wide cell covers two columns plus 18 px, e.g. (int)(214.5 * 2 + 18) = 447.
                layoutParams.width = (int) (itemWidth * 2 + 18);
                layoutParams.height = (int) itemHeight;
                // For unsigned entries, TODAY shows 今天 and DATE_AFTER shows the day number
                // (position 6 gives 第7天). Any other dateType shows 未签到, which is the reverse of
                // the fallback the body cells use.
                if (item.getSignType() == 0) {
                    if (item.getDateType() == MemberIntegratingBean.DATE_TYPE.TODAY) {
                        ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignIndex.setText("今天");
                    } else if (item.getDateType() == MemberIntegratingBean.DATE_TYPE.DATE_AFTER) {
                        ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignIndex.setText(String.format(Locale.CHINA, "第%d天", position + 1));
                    } else {
                        ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignIndex.setText("未签到");
                    }
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).ivSignStatus.setImageResource(R.drawable.icon_member_integrating_coin);
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignIndex.setTextColor(Color.parseColor("#333333"));
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvExtraSignValue.setTextColor(Color.parseColor("#999999"));
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignValue.setTextColor(Color.parseColor("#999999"));
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).llBg.setBackgroundResource(R.drawable.bg_member_integrating_status_unsign);
                } else {
                    //已签到
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignIndex.setTextColor(Color.parseColor("#333333"));
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvExtraSignValue.setTextColor(Color.parseColor("#333333"));
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).llBg.setBackgroundResource(R.drawable.bg_7th_day_signed);
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignIndex.setText("已签到");
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).ivSignStatus.setImageResource(R.drawable.icon_member_integrating_coin_tick);
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignValue.setTextColor(Color.parseColor("#333333"));
                }
                // INVISIBLE keeps the label's space so cells stay aligned; the text is also
                // cleared so a recycled holder shows no old value.
                if(item.getSignValue()>0){
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignValue.setVisibility(View.VISIBLE);
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignValue.setText(String.format(Locale.CHINA, "%d积分", item.getSignValue()));
                }else{
                    //不显示
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignValue.setVisibility(View.INVISIBLE);
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvSignValue.setText("");
                }
                // The scan stops at the first TODAY entry, and every path through it leaves the
                // extra label VISIBLE.
                if (item.getExtraSignValue() > 0) {
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvExtraSignValue.setText(String.format(Locale.CHINA, "+额外%d积分", item.getExtraSignValue()));

                    // Looks for the entry marked TODAY; each non-TODAY entry passed on the way
                    // sets the label VISIBLE.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).getDateType() == MemberIntegratingBean.DATE_TYPE.TODAY) {
                            if (i > 0) {
                                // Walks the days before today; an unsigned one stops the walk, and
                                // otherwise reaching the day just before today sets the label.
                                for (int j = 0; j < i; j++) {
                                    if (dataList.get(j).getSignType() == 0) {
                                        ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvExtraSignValue.setVisibility(View.VISIBLE);
                                        break;
                                    } else {
                                        if (j == i - 1) {
                                            ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvExtraSignValue.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvExtraSignValue.setVisibility(View.VISIBLE);
                            }
                            // Only the first TODAY entry is examined.
                            break;
                        } else {
                            ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvExtraSignValue.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvExtraSignValue.setVisibility(View.VISIBLE);
                    ((MemberIntegratingAdapter2.HeaderViewHolder) holder).tvExtraSignValue.setText("");
                }
            } else {
                // Body cells take one column, e.g. 214 px wide by 245 px high in the worked
                // example above.
                layoutParams.width = (int) itemWidth;
                layoutParams.height = (int) itemHeight;
                // Unsigned body cells show 今天 for TODAY and 未签到 for DATE_BEFORE, and any other
                // dateType shows the day number (position 2 gives 第3天). Every unsigned case uses
                // the plain coin icon.
                if (item.getSignType() == 0) {
                    if (item.getDateType() == MemberIntegratingBean.DATE_TYPE.TODAY) {
                        ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignIndex.setText("今天");
                        ((MemberIntegratingAdapter2.BodyViewHolder) holder).ivSignStatus.setImageResource(R.drawable.icon_member_integrating_coin);
                    } else if (item.getDateType() == MemberIntegratingBean.DATE_TYPE.DATE_BEFORE) {
                        ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignIndex.setText("未签到");
                        ((MemberIntegratingAdapter2.BodyViewHolder) holder).ivSignStatus.setImageResource(R.drawable.icon_member_integrating_coin);
                    } else {
                        //未开启
                        ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignIndex.setText(String.format(Locale.CHINA, "第%d天", position + 1));
                        ((MemberIntegratingAdapter2.BodyViewHolder) holder).ivSignStatus.setImageResource(R.drawable.icon_member_integrating_coin);
                    }
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignIndex.setTextColor(Color.parseColor("#333333"));
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).llBg.setBackgroundResource(R.drawable.bg_member_integrating_status_unsign);
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignValue.setTextColor(Color.parseColor("#999999"));
                } else {
                    //已签到
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignIndex.setTextColor(Color.parseColor("#333333"));
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).llBg.setBackgroundResource(R.drawable.bg_common_day_signed);
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignIndex.setText("已签到");
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).ivSignStatus.setImageResource(R.drawable.icon_member_integrating_coin_tick);
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignValue.setTextColor(Color.parseColor("#333333"));
                }
                // Same rule as the wide cell: a value of 0 or less hides the label but keeps its
                // space.
                if (item.getSignValue() > 0) {
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignValue.setVisibility(View.VISIBLE);
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignValue.setText(String.format(Locale.CHINA, "%d积分", item.getSignValue()));
                } else {
                    //不显示
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignValue.setVisibility(View.INVISIBLE);
                    ((MemberIntegratingAdapter2.BodyViewHolder) holder).tvSignValue.setText("");
                }
            }

            // A new listener is set on each bind and captures this bind's item and position, so
            // the callback reports the position the cell had when it was last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The height-to-width ratio feeds only the log line below.
                    float ratio = (float)v.getHeight() / (float)v.getWidth();
                    Log.e("fsdjf2fdsfsfs", "height："+v.getHeight()+"    width："+v.getWidth()+"   ratio："+ratio);
                    //只有未签到的日期才能进行点击
                    if (item.getSignType() == 0 && onItemClickListener != null) {
                        // Reached only for entries with signType 0 while a listener is set; the
                        // bean's signDate is passed through as given.
                        onItemClickListener.onClick(v, position, item.getSignDate());
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        } else {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    /**
     * Only index 6, the seventh entry, is wide; a list shorter than seven has no wide cell, and
     * entries after index 6 are ordinary cells.
     */
    public boolean isHeader(int position) {
        return position == 6;
    }

    /**
     * Holder for the wide cell; its private fields are read directly by the outer adapter, which
     * Java allows for nested classes.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSignIndex;
        private TextView tvSignValue;
        private TextView tvExtraSignValue;
        private ImageView ivSignStatus;
        private LinearLayout llBg;

        /**
         * Each id must exist in item_member_integrating_7th_day, since a missing id leaves the
         * field null and binding would fail on it.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvSignIndex = itemView.findViewById(R.id.tv_sign_index);
            ivSignStatus = itemView.findViewById(R.id.iv_sign_status);
            tvSignValue = itemView.findViewById(R.id.tv_sign_value);
            tvExtraSignValue = itemView.findViewById(R.id.tv_extra_sign_value);
            llBg = itemView.findViewById(R.id.ll_bg);
        }
    }

    /**
     * Holder for ordinary cells; it has no extra-points label, so the extra-value logic in binding
     * applies only to the wide cell.
     */
    public static class BodyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSignIndex;
        private TextView tvSignValue;
        private ImageView ivSignStatus;
        private LinearLayout llBg;

        public BodyViewHolder(View itemView) {
            super(itemView);
            tvSignIndex = itemView.findViewById(R.id.tv_sign_index);
            ivSignStatus = itemView.findViewById(R.id.iv_sign_status);
            tvSignValue = itemView.findViewById(R.id.tv_sign_value);
            llBg = itemView.findViewById(R.id.ll_bg);
        }
    }

    public interface OnItemClickListener {
        void onClick(View v, int position, String signDate);
    }
}
