/*
 * Supplies tab cells for an AdapterView from a list of TabEntity, each cell showing an icon, a
 * title and a message badge. Rows are reused through convertView, with the ButterKnife-bound
 * ViewHolder stored in the view's tag. setData picks focused or normal colour and image from the
 * entity on every call.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.TabEntity;

import java.util.List;

public class TabAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TabEntity> mTabs;
	private LayoutInflater mLayoutInflater;
	
	public TabAdapter(Context context, List<TabEntity> tabs) {
		mContext = context;
		mTabs = tabs;
		
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for rows.
		return mTabs == null ? 0 : mTabs.size();
	}

	@Override
	public Object getItem(int position) {
		return mTabs == null ? null : mTabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no view is handed back for reuse. The holder made then stays in
			// the tag for later calls.
			convertView = mLayoutInflater.inflate(R.layout.layout_tab, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		
		// Any convertView passed in must have come from this adapter, since its tag is cast to
		// ViewHolder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		setData(holder, mTabs.get(position));
		
		return convertView;
	}

	private void setData(ViewHolder holder, TabEntity data) {
		// The badge shows only for a positive count. The count itself is not written into it here.
		if (data.count > 0) {
			holder.msg.setVisibility(View.VISIBLE);
		} else {
			holder.msg.setVisibility(View.GONE);
		}
		holder.title.setText(data.title);
		// isFocus drives both colour and drawable. A focused tab uses titleColorFocus and
		// imageFocus, an unfocused one titleColor and image.
		holder.title.setTextColor(data.isFocus ? data.titleColorFocus : data.titleColor);
		holder.icon.setImageDrawable(data.isFocus ? data.imageFocus : data.image);
	}
	
	class ViewHolder {
		
		@BindView(R.id.tab_item_icon)ImageView icon;
		@BindView(R.id.tab_item_msg)TextView msg;
		@BindView(R.id.tab_item_text)TextView title;
		
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
