/*
 * Loads every link the portal page follows inside the same WebView. On page finish, it hides the
 * activity's loading view and shows the web view.
 */
package com.sw.wifi.activity.mall;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Protal WebViewClient
 *
 */
class ProtalWebViewClient extends WebViewClient {

	final ProtalActivity activity;

	ProtalWebViewClient(ProtalActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true after loadUrl means no link ever leaves for an outside app.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		activity.loadingView.setVisibility(View.GONE);
		activity.webView.setVisibility(View.VISIBLE);
	}
}
