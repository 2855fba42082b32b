/*
 * Pairs a tab's view with a tag; TabWidget keeps these in the order the tabs were added.
 */
package com.sw.wifi.widget.tabbar;

import android.view.View;

public class TabItem {
	private View view;
	private String tag;

	public View getView() {
		return this.view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public String getTag() {
		return this.tag;
	}

}
