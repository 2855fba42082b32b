/*
 * Keeps links clicked in the FAQ page inside the same WebView: it loads them itself and returns
 * true to mark the URL as handled.
 */
package com.sw.wifi.activity.setting;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class FqaWebViewClient extends WebViewClient{
	final FQAActivity activity;
	
	FqaWebViewClient(FQAActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 当FQA页面上的链接被点击时，会调用该方法
		view.loadUrl(url);
		return true;
	}
}
