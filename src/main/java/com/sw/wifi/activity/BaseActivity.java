/*
 * Base screen with shared title-bar helpers, stats session calls on pause and resume, and an
 * opt-in download-broadcast listener. Subclasses call registerDownloadReceiver and
 * unregisterDownloadReceiver themselves; DownloadReceiver turns the state and size broadcasts into
 * handler messages, and BaseActivityHandler then calls onDownloadState or onDownloadProgress,
 * which subclasses override. onTaskResult is an empty hook for HTTP task results.
 */
package com.sw.wifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.activity.market.DownloadActivity;
import com.sw.wifi.observer.HttpTaskListener;
import com.sw.wifi.task.http.HttpTask;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity
	implements HttpTaskListener
{

	private DownloadReceiver downloadReceiver;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that constructs the
	 * activity, the main thread.
	 */
	Handler downloadHandler;

	public BaseActivity()
	{
		downloadHandler = new BaseActivityHandler(this);
	}

	public void onTaskResult(HttpTask task)
	{
	}

	protected void onDownloadState(DownEntity downentity)
	{
	}

	protected void onDownloadProgress(DownEntity downentity)
	{
	}

	/**
	 * Precondition for both title setters: the content view must contain a TextView with id title.
	 */
	protected void setTitleRes(int resId)
	{
		((TextView)findViewById(R.id.title)).setText(resId);
	}

	protected void setTitleText(String text)
	{
		((TextView)findViewById(R.id.title)).setText(text);
	}

	protected void showMenuButton()
	{
		findViewById(R.id.btn_menu_open).setVisibility(View.VISIBLE);
	}

	protected void hideDownloadButton()
	{
		findViewById(R.id.btn_down_open).setVisibility(View.GONE);
	}

	protected void showDownloadButton()
	{
		findViewById(R.id.btn_down_open).setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the download button before showing btn_regist with the given text, so this call never
	 * leaves both visible.
	 */
	protected void showActionButton(String text)
	{
		hideDownloadButton();
		Button button = (Button)findViewById(R.id.btn_regist);
		button.setVisibility(View.VISIBLE);
		button.setText(text);
	}

	/**
	 * The null check makes repeated calls register one receiver only; unregisterDownloadReceiver
	 * clears the field so a later call can register again.
	 */
	protected void registerDownloadReceiver()
	{
		if (downloadReceiver == null)
		{
			downloadReceiver = new DownloadReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sw.wifi.download.state");
			filter.addAction("com.sw.wifi.download.size");
			registerReceiver(downloadReceiver, filter);
		}
	}

	protected void unregisterDownloadReceiver()
	{
		if (downloadReceiver != null)
		{
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void onPause()
	{
		super.onPause();
		EventStats.onPause(this);
		MobclickAgent.onPause(this);
	}

	protected void onResume()
	{
		super.onResume();
		EventStats.onResume(this);
		MobclickAgent.onResume(this);
	}

	protected void onStart()
	{
		super.onStart();
	}

	protected void onStop()
	{
		super.onStop();
	}

	public void back(View view)
	{
		finish();
	}

	public void toDownload(View view)
	{
		startActivity(new Intent(this, DownloadActivity.class));
	}
}
