/*
 * Keeps the two goods cells of one recycled GoodsListAdapter row.
 */
package com.sw.wifi.fragment;

import android.view.View;

class GoodsRowHolder {

	final MallFragment fragment;

	View leftView;
	View rightView;

	GoodsRowHolder(MallFragment fragment) {
		this.fragment = fragment;
	}
}
