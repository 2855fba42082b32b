/*
 * Opens the clear-history confirmation dialog. Cancel only closes it, while OK goes through
 * ClearHistoryConfirmListener to delete the history and trigger a reload. Both listeners receive
 * this dialog, so either button can dismiss it.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.sw.wifi.R;

class MessHistoryMenuClickListener implements View.OnClickListener {
	final MessHistoryActivity activity;

	MessHistoryMenuClickListener(MessHistoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Dialog dialog = new Dialog(activity.context, R.style.dialog_2);
		dialog.setContentView(R.layout.history_menu);
		Button cancel = (Button) dialog.findViewById(R.id.checkapp_menu_cancel_button);
		cancel.setOnClickListener(new DialogDismissListener(this, dialog));
		Button ok = (Button) dialog.findViewById(R.id.checkapp_menu_ok_button);
		ok.setOnClickListener(new ClearHistoryConfirmListener(this, dialog));
		dialog.show();
	}
}
