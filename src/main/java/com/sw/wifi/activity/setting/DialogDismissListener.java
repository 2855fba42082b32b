/*
 * Cancel button of the clear-history confirmation: it only dismisses the dialog, so no history is
 * deleted.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	private final Dialog dialog;
	final MessHistoryMenuClickListener menuListener;
	
	DialogDismissListener(MessHistoryMenuClickListener menuListener, Dialog dialog){
		this.menuListener = menuListener;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
