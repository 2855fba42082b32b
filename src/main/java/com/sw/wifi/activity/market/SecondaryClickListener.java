/*
 * Reports a tap on the popup's secondary item, present only in the two-item menu, as
 * onDeleteClick, then closes the popup.
 */
package com.sw.wifi.activity.market;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
	final AppActionPopup popup;

	SecondaryClickListener(AppActionPopup popup) {
		this.popup = popup;
	}

	public void onClick(View v) {
		if (popup.listener != null) {
			popup.listener.onDeleteClick(popup.app);
		}
		popup.dismissPopup();
	}
}
