/*
 * Confirm button of the clear-history dialog: it closes the dialog, deletes from the history store
 * with no selection, shows a toast and asks the handler to reload.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.sw.wifi.R;

class ClearHistoryConfirmListener implements View.OnClickListener{
	private final Dialog dialog;
	final MessHistoryMenuClickListener menuListener;

	ClearHistoryConfirmListener(MessHistoryMenuClickListener menuListener, Dialog dialog){
		this.menuListener = menuListener;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		menuListener.activity.historyDao.delete(menuListener.activity.historyUri, null, null);
		Toast.makeText(menuListener.activity.context, 
				menuListener.activity.getString(R.string.history_clear_finish), 0).show();
		// Message 1 is the case MessHistoryHandler treats as a reload, which refreshes the list
		// and the empty view.
		menuListener.activity.handler.sendEmptyMessage(1);
	}
}
