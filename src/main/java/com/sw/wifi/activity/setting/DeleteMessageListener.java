/*
 * Delete button of a message's long-press menu: it removes the item captured when the menu opened,
 * then closes the menu.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.view.View;

import com.sw.wifi.model.ItemInfo;

class DeleteMessageListener implements View.OnClickListener{
	private final Dialog dialog;
	private final ItemInfo item;
	final MessHistoryItemLongClickListener listener;
	
	DeleteMessageListener(MessHistoryItemLongClickListener listener, ItemInfo item, Dialog dialog){
		this.listener = listener;
		this.item = item;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// The item was fixed at construction, so this deletes the row that was pressed even if the
		// list changed while the menu was open.
		listener.activity.deleteMessage(item);
		dialog.dismiss();
	}
}
