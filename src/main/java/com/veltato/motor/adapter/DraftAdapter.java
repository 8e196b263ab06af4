/*
 * Shows saved article drafts in a RecyclerView and reports row actions to a DraftDeal callback,
 * which must be set through setDraftDeal before rows are bound or tapped. Each row shows a title,
 * a text preview taken from the draft's JSON content, and an edit time. Two adapter-wide flags act
 * on every row at once: showBox swaps the delete button for a checkbox, and isCheck puts every
 * checkbox in the same state. Both setters rebind the whole list. Checkbox toggles, delete taps
 * and row taps pass the row's ArticleEntity, not its position, to DraftDeal.
 */
package com.veltato.motor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.ArticleEntity;
import com.veltato.motor.model.entity.PublishItemEntity;
import com.veltato.motor.utils.DateTimeUtils;

import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.ViewHolder> {
    private List<ArticleEntity> list;
    private Activity activity;
    private boolean showBox = false;
    private DraftDeal draftDeal;
    private boolean isCheck = false;

    public DraftAdapter(List<ArticleEntity> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    /**
     * Keeps the given list reference instead of copying it, so later edits the caller makes to
     * that list show up after the next rebind.
     */
    public void setList(List<ArticleEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_draft, parent, false);
        return new ViewHolder(view);
    }

    public void showBox(boolean isShow) {
        this.showBox = isShow;
        notifyDataSetChanged();
    }

    public void setCheck(boolean isCheck){
        this.isCheck = isCheck;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ArticleEntity entity = list.get(position);

        // The listener is attached before the checked state is set further down. When that
        // setChecked call changes a recycled checkbox's state, check or unCheck is reported for
        // this row's entity.
        holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                draftDeal.check(entity);
            } else {
                draftDeal.unCheck(entity);
            }
        });

        holder.title_tv.setText(entity.title);
        // The content field is a JSON array of PublishItemEntity. Only its text is used here, as a
        // one-line preview.
        List<PublishItemEntity> contentList = JSON.parseArray(entity.content, PublishItemEntity.class);

        if (contentList != null && contentList.size() > 0) {
            // Clears text left over from a recycled row, so that a draft with no matching item
            // shows an empty preview.
            holder.content_tv.setText("");
            for (int i = 0; i < contentList.size(); i++) {
                PublishItemEntity itemEntity = contentList.get(i);
                // The preview is the first item whose type is not 0 and whose content is not
                // empty. For example, [type 0 "a", type 1 "", type 2 "hi"] shows "hi".
                if (itemEntity.type != 0 && !TextUtils.isEmpty(itemEntity.content)) {
                    holder.content_tv.setText(itemEntity.content);
                    break;
                }
            }
        } else {
            holder.content_tv.setText("");
        }

        // Label text followed by the time string that DateTimeUtils.formatTime builds from
        // entity.time.
        holder.time_tv.setText("编辑于  " + DateTimeUtils.formatTime(activity, entity.time));

        // The checkbox and the delete button are never both visible, so selection mode and
        // single-item delete cannot overlap within a row.
        if (showBox) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.delete_tv.setVisibility(View.GONE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
            holder.delete_tv.setVisibility(View.VISIBLE);
        }

        holder.delete_tv.setOnClickListener(v -> {
            draftDeal.delete(entity);
        });

        // Every row takes the single adapter-wide isCheck value, so setCheck(true) acts as
        // select-all and setCheck(false) as clear-all.
        if (isCheck) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }

        holder.item_layout.setOnClickListener(v -> {
            draftDeal.go(entity);
        });
    }

    public void setDraftDeal(DraftDeal draftDeal) {
        this.draftDeal = draftDeal;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title_tv;
        TextView time_tv;
        TextView content_tv;
        TextView delete_tv;
        CheckBox checkbox;
        LinearLayout item_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The checkbox id comes from the com.chad.library R class rather than this app's R, so
            // item_draft must declare a view with that library id.
            checkbox = itemView.findViewById(com.chad.library.R.id.checkbox);
            title_tv = itemView.findViewById(R.id.title_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            content_tv = itemView.findViewById(R.id.content_tv);
            delete_tv = itemView.findViewById(R.id.delete_tv);
            item_layout = itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Host-side handlers for the row actions. check and unCheck follow the checkbox state, delete
     * follows the delete button, and go follows a tap on the whole row.
     */
    public interface DraftDeal {
        void check(ArticleEntity entity);

        void unCheck(ArticleEntity entity);

        void delete(ArticleEntity entity);

        void go(ArticleEntity entity);
    }

}
