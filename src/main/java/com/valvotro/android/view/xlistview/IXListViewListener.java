package com.valvotro.android.view.xlistview;

/**
 * Callbacks of XListView: pull-down refresh and load of the next page.
 */
public interface IXListViewListener {

	/**
	 * Finish with stopRefresh, or the header stays in its loading state.
	 */
	void onRefresh();

	/**
	 * Finish with stopLoadMore, because further loads are ignored until then.
	 */
	void onLoadMore();
}
