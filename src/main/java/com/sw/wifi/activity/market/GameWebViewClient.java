/*
 * Once a page finishes loading, swaps the game activity's placeholder for its WebView, and logs
 * load errors under the activity's tag before the default handling.
 */
package com.sw.wifi.activity.market;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class GameWebViewClient extends WebViewClient {
	final UCGameActivity activity;

	GameWebViewClient(UCGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Runs for every finished page, so the placeholder stays hidden after the first load.
		this.activity.placeholderView.setVisibility(View.GONE);
		this.activity.webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.e(UCGameActivity.TAG, "description=" + description + ",errorCode="
				+ errorCode);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
