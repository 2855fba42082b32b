/*
 * Reports a tap on the popup's primary item as onCancelClick for the popup's app, then closes the
 * popup.
 */
package com.sw.wifi.activity.market;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {
	final AppActionPopup popup;

	PrimaryClickListener(AppActionPopup popup) {
		this.popup = popup;
	}

	public void onClick(View v) {
		if (popup.listener != null) {
			popup.listener.onCancelClick(popup.app);
		}
		popup.dismissPopup();
	}
}
