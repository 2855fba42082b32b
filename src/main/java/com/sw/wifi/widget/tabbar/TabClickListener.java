package com.sw.wifi.widget.tabbar;

import android.os.Bundle;
import android.view.View;

class TabClickListener implements android.view.View.OnClickListener {
	final TabWidget tabWidget;
	
	private final int index;
	private final Bundle arguments;

	TabClickListener(TabWidget tabwidget, int i, Bundle bundle) {
		super();
		tabWidget = tabwidget;
		index = i;
		arguments = bundle;
	}

	@Override
	public void onClick(View view) {
		// Selection is updated before the listener runs, so the listener sees the new current tab.
		tabWidget.setCurrentTab(index);
		if (tabWidget.listener != null) {
			tabWidget.listener.onTabChanged(index, arguments);
		}
	}
}
