/*
 * Lists stored messages from the history content URI and lets the user remove one or all of them.
 * Every deletion triggers a reload through the handler.
 */
package com.sw.wifi.activity.setting;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.model.ItemInfo;
import com.sw.wifi.provider.DataProvider;
import com.sw.wifi.provider.HistoryProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Message history, newest first. A long press deletes one message, the clear button all of them;
 * every change reloads the list through handler message 1.
 */
public class MessHistoryActivity extends BaseActivity {

	Context context;
	List messages = new ArrayList();
	/**
	 * Used for deletes here; created in onCreate before any listener can call deleteMessage.
	 */
	DataProvider historyDao;
	Uri historyUri = HistoryProvider.CONTENT_URI;
	View clearButton;
	View emptyLayout;
	MessHistoryAdapter adapter;
	Handler handler;

	void deleteMessage(ItemInfo item) {
		// Deletes by row id through a bound argument; the id becomes a string for the selection.
		historyDao.delete(historyUri, "_id=?", new String[] { String.valueOf(item.getId()) });
		// Reloads the list after deleting rather than editing the list in place.
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagehistory);
		setTitleText("消息记录");
		context = this;
		historyDao = new DataProvider(this);
		clearButton = findViewById(R.id.delete_All);
		clearButton.setOnClickListener(new MessHistoryMenuClickListener(this));
		emptyLayout = findViewById(R.id.empty_layout);
		ListView listView = (ListView) findViewById(R.id.data_list);
		adapter = new MessHistoryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new MessHistoryItemLongClickListener(this));
		// Created after the adapter and views it updates, and before the first load request below.
		handler = new MessHistoryHandler(this);
		// Message 1 also serves as the first load of the list.
		handler.sendEmptyMessage(1);
	}
}
