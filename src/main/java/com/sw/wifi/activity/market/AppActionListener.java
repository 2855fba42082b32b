/*
 * Callback that the popup's two menu items call with the popup's current app.
 */
package com.sw.wifi.activity.market;

import com.sw.wifi.download.DownApp;

public interface AppActionListener {
	void onCancelClick(DownApp app);

	void onDeleteClick(DownApp app);
}
