/*
 * Shows a goods item's detail page in a WebView with JavaScript enabled. The page URL's query
 * carries the device MAC, goods id, user id and a fixed version code. GoodsDetailJsBridge is
 * exposed to the page under the name Android. The WebView starts hidden behind a loading view.
 */
package com.sw.wifi.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.DeviceInfo;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.model.GoodsInfo;

public class GoodsDetailActivity extends BaseActivity {

	WebView webView;

	private GoodsInfo goodsInfo;

	View loadingView;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		showMenuButton();
		setTitleText("商品详情");
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");

		webView = (WebView) findViewById(R.id.web_view);
		loadingView = findViewById(R.id.loading_view);

		webView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		webView.setWebViewClient(new GoodsDetailWebViewClient(this));
		webView.addJavascriptInterface(new GoodsDetailJsBridge(this, this), "Android");
		// goodsInfo must come from the goodsInfo extra; user_id is read from Prefs as an int.
		String url = ServerConfig.goodsDetailUrl + "?appMac=" + DeviceInfo.getMacAddress() + "&goodsId=" + goodsInfo.getGoodsId() + "&osType=android" + "&userId=" + Prefs.getInt("user_id")
				+ "&versionCode=10010";
		webView.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// RESULT_OK for request code 100 closes this page as well; other codes and results are
			// ignored.
			if (resultCode == Activity.RESULT_OK) {
				this.finish();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Child views are removed before destroy, and only when the WebView was found.
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
