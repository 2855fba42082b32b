/*
 * Shows the points explanation screen, titled with a menu button. Its WebView loads
 * ServerConfig.explainUrl2 with default settings, so JavaScript stays off.
 */
package com.sw.wifi.activity.mall;

import android.os.Bundle;
import android.webkit.WebView;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.ServerConfig;

/**
 * 积分说明
 *
 */
public class IntegralExplainActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_exchange_webview);

		showMenuButton();
		setTitleText("积分说明");
		webView = findViewById(R.id.webView);
		webView.loadUrl(ServerConfig.explainUrl2);
	}
}
