package com.valvotro.android.view.xlistview;

/**
 * Another name of IXListViewListener.
 */
public interface RefreshListener extends IXListViewListener {
}
