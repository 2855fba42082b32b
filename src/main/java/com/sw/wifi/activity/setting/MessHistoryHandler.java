/*
 * Reloads the message history when it receives message 1. It clears the activity's list and reads
 * title, date, content and _id from the history store, newest id first. It then updates the empty
 * view and the adapter.
 */
package com.sw.wifi.activity.setting;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sw.wifi.model.ItemInfo;

class MessHistoryHandler extends Handler{
	final MessHistoryActivity activity;

	MessHistoryHandler(MessHistoryActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1 :
				activity.messages.clear();
				
				// The cursor indexes below follow this order: 0 is title, 1 is date, 2 is content
				// and 3 is _id.
				String[] projection = {
						"title",
						"date",
						"content",
						"_id",
				};
				Cursor cursor = activity.historyDao.query(activity.historyUri, projection, 
						null, null, "_id desc");
				// A null cursor leaves the list empty, which then shows the empty layout.
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							ItemInfo item = new ItemInfo();
							item.setTitle((cursor.getString(0)));
							item.setSubtitle((cursor.getString(1)));
							item.setUrl((cursor.getString(2)));
							item.setId(cursor.getInt(3));
							activity.messages.add(item);
							cursor.moveToNext();
						}
					}
					cursor.close();
				}
				if(activity.messages.size() == 0){
					activity.clearButton.setEnabled(false);
					activity.emptyLayout.setVisibility(View.VISIBLE);
				} else{
					activity.emptyLayout.setVisibility(View.GONE);
				}
				// The adapter is notified only after the list is fully rebuilt.
				activity.adapter.notifyDataSetChanged();
				
				break;
			default:
				break;
		}
	}
}
