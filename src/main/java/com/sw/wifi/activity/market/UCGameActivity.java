/*
 * Hosts a game web page in a WebView, choosing the page from the "extra_from" intent value, and
 * passes downloads started from the page to GameDownloadListener. It registers for download
 * broadcasts in onCreate and unregisters in onDestroy. Every download state change recalculates
 * the download badge. Back key presses walk the web history before leaving the activity.
 */
package com.sw.wifi.activity.market;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.util.List;

public class UCGameActivity extends BaseActivity {
	
	static final String TAG = UCGameActivity.class.getSimpleName();
	
	Context context;
	WebView webView;
	View placeholderView;
	int fromSource;
	
	private DownloadManager downloader;
	
	private void updateBadge() {
		TextView badge = (TextView) findViewById(R.id.download_badge);
		AnimationHelper.getInstance().playScaleAnimation(badge);
		
		// The badge counts queued tasks plus completed downloads still worth installing; e.g. 2
		// queued and 3 completed, one of them already installed at the same version, gives 4.
		int taskCount = downloader.getQueue().size();
		List<DownApp> downApps = downloader.getCompletedList();
		for (int i = 0; i < downApps.size(); i++) {
			DownApp downApp = downApps.get(i);
			
			int oldScore = -1;
			if (PackageChangeReceiver.installedVersions.containsKey(downApp.appInfo.getPackageName())) {
				oldScore = PackageChangeReceiver.installedVersions.get(downApp.appInfo.getPackageName());
			}
			
			// A package that is not installed keeps oldScore at -1, so any completed download of
			// it counts.
			if (downApp.appInfo.getVersionCode() > oldScore) {
				taskCount++;
			}
		}
		
		if (taskCount > 0) {
			badge.setVisibility(View.VISIBLE);
			badge.setText(String.valueOf(taskCount));
		} else {
			badge.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDownloadState(DownEntity entity) {
		super.onDownloadState(entity);
		updateBadge();
	}
	
	@Override
	protected void onDownloadProgress(DownEntity entity) {
		super.onDownloadProgress(entity);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_uc_game);
		
		context = this;
		// Must be assigned before the updateBadge call at the end of onCreate, which reads the
		// queue through it.
		downloader = DownloadManager.getInstance(context);
		
		showMenuButton();
		
		showDownloadButton();
		
		// The launching intent must carry extras; a value other than 1 or 2 loads no page.
		fromSource = getIntent().getExtras().getInt("extra_from");
		
		webView = (WebView) findViewById(R.id.webView);
		placeholderView = findViewById(R.id.placeholderView);
		// The WebView starts hidden, with the placeholder shown.
		webView.setVisibility(View.GONE);
		placeholderView.setVisibility(View.VISIBLE);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		
		webView.setWebViewClient(new GameWebViewClient(this));
		
		if (fromSource == 1) {
			setTitleText(getString(R.string.promotion_congsi));
			webView.loadUrl("http://a.9game.cn/sw2.html?ch=CHANNEL_ID");
		} else if (fromSource == 2) {
			setTitleText(getString(R.string.promotion_congsi_pc));
			webView.loadUrl("http://a.9game.cn/sw1.html?ch=CHANNEL_ID");
		}
		
		webView.setDownloadListener(new GameDownloadListener(this));
		
		registerDownloadReceiver();
		
		updateBadge();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterDownloadReceiver();
		
		if (webView != null) {
			// Child views are removed before destroy, and the field is cleared so onKeyDown falls
			// back to default handling.
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView == null) {
				return super.onKeyDown(keyCode, event);
			}
			// Back steps through the page history first, and only when there is none left does the
			// activity handle it normally.
			if(webView.canGoBack()) {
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
	
}
