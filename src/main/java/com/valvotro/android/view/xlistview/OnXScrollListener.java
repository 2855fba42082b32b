package com.valvotro.android.view.xlistview;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener of XListView; onXScrolling is called while the header or footer springs back.
 */
public interface OnXScrollListener extends AbsListView.OnScrollListener {

	/**
	 * Also called while the header is dragged, but footer drags do not call it.
	 */
	void onXScrolling(View view);
}
