/*
 * Click handler for one tab: it selects that tab in its TabWidget first, then passes the tab's
 * fixed index and argument bundle to the widget's listener, if one is set.
 */
package com.sw.wifi.widget.tabbar;

import android.os.Bundle;
import android.view.View;

class TabClickListener implements android.view.View.OnClickListener {
	final TabWidget tabWidget;
	
	private final int index;
	private final Bundle arguments;

	TabClickListener(TabWidget tabWidget, int index, Bundle arguments) {
		super();
		this.tabWidget = tabWidget;
		this.index = index;
		this.arguments = arguments;
	}

	@Override
	public void onClick(View view) {
		tabWidget.setCurrentTab(index);
		if (tabWidget.listener != null) {
			tabWidget.listener.onTabChanged(index, arguments);
		}
	}
}
