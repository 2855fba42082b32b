/*
 * Describes a tab before it is added; the constructor wraps the title and icons in a TabViewImpl,
 * whose view TabWidget.addTab later inflates.
 */
package com.sw.wifi.widget.tabbar;

import android.graphics.drawable.Drawable;

public class TabSpec {
	final TabWidget tabWidget;
	
	public TabViewProvider view;
	private final String tag;

	TabSpec(TabWidget tabWidget, String tag, CharSequence title,
			Drawable icon, Drawable selectedIcon) {
		super();
		this.tabWidget = tabWidget;
		
		this.tag = tag;
		view = new TabViewImpl(tabWidget, title, icon, selectedIcon);
	}
}
