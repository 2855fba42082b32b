package com.sw.wifi.widget.tabbar;

import android.os.Bundle;

/**
 * Receives the tab index and tab arguments when a tab is clicked.
 * 
 */
public interface OnTabChangedListener {
	/**
	 * Listener for tab changed event
	 * 
	 * @param tabNum
	 *            to index
	 * @param bundle
	 *            tab arguments
	 */
	public void onTabChanged(int tabNum, Bundle bundle);

}
