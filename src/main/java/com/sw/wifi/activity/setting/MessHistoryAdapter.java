/*
 * Backs the message history list with the activity's messages list, read live on every call.
 * MessHistoryHandler refills that list and then calls notifyDataSetChanged.
 */
package com.sw.wifi.activity.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sw.wifi.R;
import com.sw.wifi.model.ItemInfo;

class MessHistoryAdapter extends BaseAdapter {
	final MessHistoryActivity activity;
	
	public MessHistoryAdapter(MessHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessHistoryViewHolder holder = null;
		// Recycled rows reuse the holder kept in their tag; only new rows are inflated and have
		// their child views looked up.
		if (convertView == null) {
			holder = new MessHistoryViewHolder(MessHistoryAdapter.this);
			convertView = LayoutInflater.from(activity.context).inflate(R.layout.item_mess_his, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.msg_title_item_his);
			holder.dateView = (TextView) convertView.findViewById(R.id.msg_date_item_mess_his);
			holder.contentView = (TextView) convertView.findViewById(R.id.msg_content_item_mess_his);
			convertView.setTag(holder);
		} else {
			holder = (MessHistoryViewHolder) convertView.getTag();
		}
		ItemInfo item = (ItemInfo) activity.messages.get(position);
		holder.titleView.setText(item.getTitle());
		// These fields match how MessHistoryHandler fills items from the cursor: subtitle holds
		// the date column and url holds the content column, so each row shows the date and the
		// message text.
		holder.dateView.setText(item.getSubtitle());
		holder.contentView.setText(item.getUrl());
		return convertView;
	}
}
