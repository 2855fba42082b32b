/*
 * Hosts the points lottery page in a JavaScript-enabled WebView. LotteryWebViewClient keeps
 * lottery and prize hosts inside the view, and LotteryJsBridge is exposed to the page. toMyPrize
 * switches the same view to the prize page. The back key steps through web history before leaving
 * the screen.
 */
package com.sw.wifi.activity.mall;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.DeviceInfo;
import com.sw.wifi.common.ServerConfig;

/**
 * 抽奖
 *
 */
public class LotteryActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_lottery);
		setTitleText("积分抽奖");

		webView = findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webView.setWebViewClient(new LotteryWebViewClient(this));
		// Page scripts reach the bridge through the global name Android.
		webView.addJavascriptInterface(new LotteryJsBridge(this, this), "Android");
		// Both the lottery and prize URLs append the device MAC address as the appMac query
		// parameter.
		String url = ServerConfig.lotteryUrl + "?appMac=" + DeviceInfo.getMacAddress();
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Child views are removed before destroy. The null check skips cleanup when the view was
		// never found.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed while web history remains, so after two in-view hops two presses
			// are needed before the activity handles back.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void toMyPrize(View v) {
		String url = ServerConfig.prizeUrl + "?appMac=" + DeviceInfo.getMacAddress();
		webView.loadUrl(url);
	}
}
