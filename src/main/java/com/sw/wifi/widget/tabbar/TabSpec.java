package com.sw.wifi.widget.tabbar;

import android.graphics.drawable.Drawable;

public class TabSpec {
	final TabWidget tabWidget;
	
	public TabViewProvider view;
	private final String tag;

	TabSpec(TabWidget tabwidget, String s, CharSequence charsequence,
			Drawable drawable, Drawable drawable1) {
		super();
		tabWidget = tabwidget;
		
		tag = s;
		// The view provider is built eagerly; its view is inflated only when the tab is added.
		view = new TabViewImpl(tabwidget, charsequence, drawable, drawable1);
	}
}
