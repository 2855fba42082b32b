/*
 * Inflates the view for one tab from the tab item layout and sets its title and text colors. When
 * allowed, it also sets an icon that switches between two drawables with the selected state.
 */
package com.sw.wifi.widget.tabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sw.wifi.R;

class TabViewImpl implements TabViewProvider {
	final TabWidget tabWidget;
	private final Drawable icon;
	private final Drawable selectedIcon;
	private final CharSequence title;

	TabViewImpl(TabWidget tabWidget, CharSequence title, Drawable icon, Drawable selectedIcon) {
		super();
		this.tabWidget = tabWidget;
		this.title = title;
		this.icon = icon;
		this.selectedIcon = selectedIcon;
	}

	private Drawable buildStateDrawable() {
		StateListDrawable statelistdrawable = new StateListDrawable();
		// The selected state takes selectedIcon and any other state takes icon; if both are null,
		// the drawable is empty.
		if (selectedIcon != null)
			statelistdrawable.addState(new int[] { android.R.attr.state_selected }, selectedIcon);
		if (icon != null)
			statelistdrawable.addState(new int[] { -android.R.attr.state_selected }, icon);
		return statelistdrawable;
	}

	@Override
	public View getView() {
		View view = ((LayoutInflater) tabWidget.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tabwidget_item, null);
		TextView textview = (TextView) view.findViewById(R.id.tab_name);
		ImageView imageview = (ImageView) view.findViewById(R.id.tabview);
		boolean flag;
		if (imageview.getVisibility() == View.GONE)
			flag = true;
		else
			flag = false;
		// flag ends false only when the layout's image view starts GONE and the title is
		// non-empty. For example, a GONE image with the title "Home" gives a text-only tab, while
		// an empty title lets the icon show.
		if (flag && !TextUtils.isEmpty(title))
			flag = false;
		else
			flag = true;
		textview.setText(title);
		// The colors are loaded once and cached on the widget, so every tab shares one
		// ColorStateList.
		if (tabWidget.tabTextColors == null)
			tabWidget.tabTextColors = tabWidget.getResources().getColorStateList(R.color.tab_bar_text_color);
		textview.setTextColor(tabWidget.tabTextColors);
		if (flag && icon != null) {
			imageview.setVisibility(View.VISIBLE);
			imageview.setImageDrawable(buildStateDrawable());
		}
		return view;
	}
}
