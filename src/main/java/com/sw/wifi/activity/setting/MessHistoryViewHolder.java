/*
 * Holds one history row's three text views; MessHistoryAdapter stores it in the row's tag.
 */
package com.sw.wifi.activity.setting;

import android.widget.TextView;

class MessHistoryViewHolder {
	TextView titleView;
	TextView dateView;
	TextView contentView;

	final MessHistoryAdapter adapter;
	
	MessHistoryViewHolder(MessHistoryAdapter adapter){
		this.adapter = adapter;
	}
}
