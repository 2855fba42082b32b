/*
 * Shows the FAQ page inside a WebView.
 */
package com.sw.wifi.activity.setting;

import android.os.Bundle;
import android.webkit.WebView;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;

/**
 * FAQ page in a WebView; FqaWebViewClient keeps its links inside.
 */
public class FQAActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fqa);
		setTitleText("常见问题");
		webView = (WebView) findViewById(R.id.webView);
		// Set before loadUrl, so even the first navigation goes through FqaWebViewClient.
		webView.setWebViewClient(new FqaWebViewClient(this));
		webView.loadUrl("https://content.service.example/faq.html");
	}
}
