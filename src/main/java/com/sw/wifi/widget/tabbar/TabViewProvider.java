package com.sw.wifi.widget.tabbar;

import android.view.View;

/**
 * Supplies the view that a tab shows; TabWidget.addTab calls getView once for each tab.
 */
public interface TabViewProvider {
	public abstract View getView();
}
