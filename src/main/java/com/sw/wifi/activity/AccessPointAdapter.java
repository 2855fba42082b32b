/*
 * List adapter that renders the activity's accessPoints list, reading the field through the
 * activity on every call so a reassigned list is picked up. Each row shows an SSID, its length,
 * and how many characters trim strips from its two ends.
 */
package com.sw.wifi.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sw.wifi.R;
import com.sw.wifi.model.SwWifiInfo;

class AccessPointAdapter extends BaseAdapter
{

	final AccessPointListActivity activity;

	AccessPointAdapter(AccessPointListActivity activity)
	{
		super();
		this.activity = activity;
	}

	public int getCount()
	{
		int count;
		// A null list counts as empty, so the list view shows no rows.
		if (activity.accessPoints == null)
			count = 0;
		else
			count = activity.accessPoints.size();
		return count;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		SwWifiInfo swWifiInfo = (SwWifiInfo)activity.accessPoints.get(position);
		// Inflates a row only when no recycled view is passed in; a recycled row has all three
		// texts overwritten below.
		if (convertView == null)
			convertView = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.view_item_ap_list, null);
		TextView ssidView = (TextView) convertView.findViewById(R.id.ssid);
		TextView lengthView = (TextView) convertView.findViewById(R.id.ssidLength);
		TextView spaceView = (TextView) convertView.findViewById(R.id.space);
		ssidView.setText((new StringBuilder("热点名称:")).append(swWifiInfo.ssid).toString());
		lengthView.setText((new StringBuilder("热点长度:")).append(swWifiInfo.ssid.length()).toString());
		// Length minus trimmed length counts the characters at or below U+0020 at both ends: for "
		// Home " that is 7 - 4 = 3.
		spaceView.setText((new StringBuilder("空格数:")).append(swWifiInfo.ssid.length() - swWifiInfo.ssid.trim().length()).toString());
		return convertView;
	}
}
