/*
 * Lists string options in item_select_city rows and shows mTitle as a header above the first entry
 * only. Tapping an option's text reports its position to the OnItemClickListener, if one is set.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;

import java.util.List;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

    private List<String> mTypes;
    private Context mContext;
    private String mTitle;

    private OnItemClickListener mOnItemClickListener;

    public TypeAdapter(Context context, List<String> types, String title) {
        mContext = context;
        mTypes = types;
        mTitle = title;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's layout attributes are not applied against
        // the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_city, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String type = mTypes.get(position);
        // Both branches set visibility because holders are recycled. For example, a holder first
        // bound at position 0 and reused for position 5 must hide the header again.
        if (position == 0) {
            holder.item_select_type_title.setText(mTitle);
            holder.item_select_type_title.setVisibility(View.VISIBLE);
        } else
            holder.item_select_type_title.setVisibility(View.GONE);

        holder.item_select_type_name.setText(type);

        // Only the name text is clickable, not the header or the rest of the row.
        holder.item_select_type_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the list must be non-null for the adapter to work.
        return mTypes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView item_select_type_title;

        TextView item_select_type_name;

        public ViewHolder(View itemView) {
            super(itemView);

            // The field names differ from their view ids: the title and name fields map to
            // item_select_title and item_select_name.
            item_select_type_title = (TextView) itemView.findViewById(R.id.item_select_title);

            item_select_type_name = (TextView) itemView.findViewById(R.id.item_select_name);
        }
    }
}
