package com.valvotro.android.view.xlistview;

/**
 * Obfuscated name of OnXScrollListener.
 */
public interface d extends OnXScrollListener {
}
