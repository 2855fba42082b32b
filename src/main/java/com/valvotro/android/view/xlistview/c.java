package com.valvotro.android.view.xlistview;

/**
 * Obfuscated name of IXListViewListener: a() is onRefresh, b() is onLoadMore.
 */
public interface c extends IXListViewListener {

	void a();

	void b();

	default void onRefresh() {
		a();
	}

	default void onLoadMore() {
		b();
	}
}
