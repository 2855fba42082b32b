/*
 * Keeps lottery and prize pages inside the WebView and sends any other link to an external app
 * through ACTION_VIEW.
 */
package com.sw.wifi.activity.mall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sw.wifi.common.ServerConfig;

/**
 * 抽奖WebViewClient
 *
 */
class LotteryWebViewClient extends WebViewClient {

	final LotteryActivity activity;

	LotteryWebViewClient(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		// Hosts are compared case-insensitively with the hosts of lotteryUrl and prizeUrl. A URL
		// with no host, such as a javascript: link, takes the external-app branch.
		if (host != null && (host.equalsIgnoreCase(hostOf(ServerConfig.lotteryUrl))
				|| host.equalsIgnoreCase(hostOf(ServerConfig.prizeUrl)))) {
			view.loadUrl(url);
		} else if (url != null) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// no application can show this link
			}
		}
		// Every branch returns true, so the WebView never loads the URL itself.
		return true;
	}

	/**
	 * Returns null for a null URL or one without a host. A null host never matches, because
	 * equalsIgnoreCase returns false for null.
	 */
	private static String hostOf(String url) {
		return url == null ? null : Uri.parse(url).getHost();
	}
}
