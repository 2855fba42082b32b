package com.valvotro.android.view.xlistview;

/**
 * Another name of OnXScrollListener.
 */
public interface XScrollListener extends OnXScrollListener {
}
