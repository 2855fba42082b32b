/*
 * Shows the Wi-Fi gateway's portal page in a JavaScript-enabled WebView, titled with the stored
 * vyber_name preference. The web view stays hidden behind the loading view until
 * ProtalWebViewClient reports the page finished. The header button and the back key both close the
 * screen.
 */
package com.sw.wifi.activity.mall;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.WifiUtil;

/**
 * Portal 页面
 *
 */
public class ProtalActivity extends BaseActivity {

	/**
	 * Package-visible so that ProtalWebViewClient can swap the visibility of this view and
	 * loadingView.
	 */
	WebView webView;
	View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protal_activity);
		ImageButton iBtnBack = findViewById(R.id.iBtnBack);
		iBtnBack.setVisibility(View.VISIBLE);
		iBtnBack.setOnClickListener(new ProtalBackClickListener(this));

		setTitleText(Prefs.getString("vyber_name"));

		webView = findViewById(R.id.webView);
		loadingView = findViewById(R.id.loadingView);
		webView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webView.setWebViewClient(new ProtalWebViewClient(this));
		// The URL uses plain http to the current gateway address, followed by the portal path and
		// the topnav=no query.
		String url = "http://" + WifiUtil.getGatewayAddress();
		url += "/portal/common.html?topnav=no";
		// The cache is cleared so the portal page is fetched from the gateway rather than served
		// from cache.
		webView.clearCache(true);
		webView.clearHistory();
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
