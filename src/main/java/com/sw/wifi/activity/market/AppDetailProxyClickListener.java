/*
 * Redirects a click on one view to the given TextView by calling performClick, so both views
 * trigger that TextView's own click handling.
 */
package com.sw.wifi.activity.market;

import android.view.View;
import android.widget.TextView;

class AppDetailProxyClickListener implements View.OnClickListener {

	final AppDetailActivity activity;
	private final TextView textView;
	
	AppDetailProxyClickListener(AppDetailActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}
	
	@Override
	public void onClick(View v) {
		textView.performClick();
	}

}
