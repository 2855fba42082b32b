/*
 * Cancel button of a history item's long-press menu: it only dismisses the menu and leaves the
 * message in place.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.view.View;

class ItemMenuDismissListener implements View.OnClickListener{
	private final Dialog dialog;
	final MessHistoryItemLongClickListener menuListener;
	ItemMenuDismissListener(MessHistoryItemLongClickListener menuListener, Dialog dialog){
		this.menuListener = menuListener;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
	}

}
