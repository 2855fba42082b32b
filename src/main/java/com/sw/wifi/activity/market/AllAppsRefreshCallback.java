/*
 * Forwards update notifications from the market fragments to the owning activity, which refreshes
 * its download badge.
 */
package com.sw.wifi.activity.market;

import com.sw.wifi.fragment.app.UpdateCallback;

class AllAppsRefreshCallback implements UpdateCallback {

	final AllAppsActivity activity;
	
	AllAppsRefreshCallback(AllAppsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onUpdate() {
		activity.updateDownloadBadge();
	}

}
