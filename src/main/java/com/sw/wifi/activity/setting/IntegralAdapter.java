/*
 * Feeds the points-log list from the activity's integralLogs, reading that list live on every
 * call, so the activity only needs to notify the adapter after changing it. Rows are inflated from
 * item_integral, with a view holder cached in each view's tag. Each row shows the log's text, a
 * signed point amount and an icon chosen from the log's type code.
 */
package com.sw.wifi.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sw.wifi.R;
import com.sw.wifi.model.IntegralLog;

class IntegralAdapter extends BaseAdapter {
	final IntegralActivity activity;
	
	private LayoutInflater inflater;

	public IntegralAdapter(IntegralActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes no row clickable or selectable.
		return false;
	}

	@Override
	public int getCount() {
		return activity.integralLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.integralLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when logs are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntegralViewHolder holder = null;
		// A recycled view already carries its holder in its tag; only a fresh inflation looks up
		// the child views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_integral, null);
			holder = new IntegralViewHolder(IntegralAdapter.this);
			holder.title = (TextView) convertView.findViewById(R.id.item_frequent_text);
			holder.date = (TextView) convertView.findViewById(R.id.integral_item_date);
			holder.icon = (ImageView) convertView.findViewById(R.id.integral_listview_icon);
			holder.integral = (TextView) convertView.findViewById(R.id.integral_listview_integral);
			convertView.setTag(holder);
		} else {
			holder = (IntegralViewHolder) convertView.getTag();
		}
		IntegralLog item = (IntegralLog) activity.integralLogs.get(position);
		holder.title.setText(item.getTime());
		holder.date.setText(item.getDescription());
		// Non-negative amounts get an explicit plus sign: 5 shows "+5" and 0 shows "+0", while -3
		// shows "-3" through String.valueOf.
		if (item.getPoints() >= 0) {
			holder.integral.setText("+" + item.getPoints());
		} else {
			holder.integral.setText(String.valueOf(item.getPoints()));
		}
		// Type codes are compared with the constant first, so a null type falls through to the
		// else branch. Codes "7" and "8" share one icon, and "3" shares the reward icon with every
		// unmatched code.
		if ("2".equals(item.getType()))
			holder.icon
					.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.log_share));
		else if ("3".equals(item.getType()))
			holder.icon
					.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.log_reward));
		else if ("5".equals(item.getType()))
			holder.icon
					.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.log_sign));
		else if ("4".equals(item.getType()))
			holder.icon
					.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.log_download));
		else if ("7".equals(item.getType()))
			holder.icon
					.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.log_freeflow));
		else if ("8".equals(item.getType()))
			holder.icon
					.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.log_freeflow));
		else {
			holder.icon
					.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.log_reward));
		}
		return convertView;
	}
}
