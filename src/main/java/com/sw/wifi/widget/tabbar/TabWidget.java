/*
 * Horizontal tab bar. newTab creates a TabSpec, and addTab inflates its view and appends it as an
 * equal-width child with a click listener; a click selects the tab and notifies the
 * OnTabChangedListener. tabs and tabIndex grow together, so each tab number is the tab's position
 * in the order it was added. The selection is tracked by index and shown through each view's
 * selected state, and highlightTab marks a tab until that tab is next selected.
 */
package com.sw.wifi.widget.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sw.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class TabWidget extends LinearLayout {
	public static final String TAG = TabWidget.class.getSimpleName();
	ColorStateList tabTextColors;
	OnTabChangedListener listener;
	private int tabCounter = 0;
	private int tabIndex = 0;
	private Context context;
	private int highlightedTab = -1;
	private int selectedTab = -1;
	private int badgeVisible = 0;
	private List tabs;

	public TabWidget(Context ctx, AttributeSet attrs) {

		super(ctx, attrs);
		context = ctx;
	}

	private void addTabView(final TabItem tabItem) {
		// Views without params share the width equally, with zero width and a weight of 1.
		if (tabItem.getView().getLayoutParams() == null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			lp.setMargins(0, 0, 0, 0);
			tabItem.getView().setLayoutParams(lp);
		}

		tabItem.getView().setFocusable(true);
		tabItem.getView().setClickable(true);

		if (getTabCount() != 0) {

			// divider image, built but never added to the layout
			ImageView iv = new ImageView(context);

			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.tab_separate_line));

			iv.setLayoutParams(new LayoutParams(2,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		super.addView(tabItem.getView());

		final Bundle bundle = new Bundle();
		bundle.putString("tag", tabItem.getTag());
		tabItem.getView().setOnClickListener(
				new TabClickListener(this,tabIndex++, bundle));

		if (tabs == null) {
			tabs = new ArrayList();
		}
		tabs.add(tabItem);
	}

	final void setCurrentTab(int index) {
		// Selecting the highlighted tab hides its marker and clears the highlight, and this
		// happens before the range check.
		if (index == highlightedTab) {
			if (badgeVisible != 0) {
				((TabItem) tabs.get(index)).getView()
						.findViewById(R.id.tabdraw).setVisibility(View.GONE);
				badgeVisible = 0;
			} else {
				((TabItem) tabs.get(index)).getView()
						.findViewById(R.id.tabtag).setVisibility(View.GONE);
			}
			highlightedTab = -1;
		}
		if ((index < 0) || index >= getTabCount()) {
			return;
		}

		// Selecting the current tab again changes nothing; otherwise the old view is deselected
		// before the new one is marked.
		if (index != this.selectedTab) {
			if (this.selectedTab != -1) {
				((TabItem) tabs.get(selectedTab)).getView().setSelected(false);
			}
			this.selectedTab = index;
			((TabItem) tabs.get(selectedTab)).getView().setSelected(true);
		}
	}

	public TabSpec newTab(CharSequence title, Drawable icon,
			Drawable selectedIcon) {
		// Tags count up with each newTab call, giving tab0, tab1 and so on.
		String tag = "tab" + this.tabCounter++;
		return new TabSpec(this, tag, title, icon, selectedIcon);
	}

	/**
	 * Uses performClick, so it takes the same TabClickListener path as a tap by the user.
	 */
	public void clickTab(int tabNum) {
		// tabIndex equals the number of tabs added, so only 0 to tabIndex - 1 pass this check.
		if ((tabNum < 0) || tabNum >= tabIndex)
			throw new IllegalArgumentException("Not valid number,must between 0"
					+ " and " + tabIndex);

		((TabItem) tabs.get(tabNum)).getView().performClick();
	}

	public void addTab(TabSpec tabSpec) {
		View view = tabSpec.view.getView();
		TabItem tabItem = new TabItem();
		tabItem.setView(view);
		addTabView(tabItem);
	}

	public void highlightTab(int tabNum) {
		if ((tabNum < 0) || tabNum >= tabIndex)
			throw new IllegalArgumentException("Not valid number,must between 0"
					+ " and " + tabIndex);
		this.highlightedTab = tabNum;
		View view = ((TabItem) tabs.get(highlightedTab)).getView();
		view.findViewById(R.id.tabtag).setVisibility(View.VISIBLE);
	}

	public int getTabCount() {
		// Counts every child view, so it matches the number of added tabs only while the tabs are
		// the only children.
		return getChildCount();
	}

	public View getTransToView() {
		// Needs at least three tabs, since it reads the image view of the third tab.
		return ((TabItem) tabs.get(2)).getView().findViewById(R.id.tabview);
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		this.listener = listener;
	}

}
