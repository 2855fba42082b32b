package com.valvotro.android.view.xlistview;

/**
 * Another name of IXListViewListener.
 */
public interface XListViewListener extends IXListViewListener {
}
