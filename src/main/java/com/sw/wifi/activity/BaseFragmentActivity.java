/*
 * Shared base for fragment-hosting screens: it fills the title bar, closes or opens the download
 * screen from layout click handlers, and reports each resume and pause to both stats agents.
 */
package com.sw.wifi.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.analytics.stats.EventStats;
import com.sw.wifi.R;
import com.sw.wifi.activity.market.DownloadActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * FragmentActivity twin of BaseActivity: title bar helper, back and download buttons, stats
 * lifecycle calls.
 */
public class BaseFragmentActivity extends FragmentActivity
{

	/**
	 * The content view must already contain R.id.title; otherwise findViewById returns null and
	 * this throws.
	 */
	protected void setTitleText(String text)
	{
		((TextView)findViewById(R.id.title)).setText(text);
	}

	protected void initTabs()
	{
	}

	protected void initViews()
	{
	}

	protected void onPause()
	{
		super.onPause();
		// Each onPause report matches the onResume report below, so both agents see paired session
		// events.
		EventStats.onPause(this);
		MobclickAgent.onPause(this);
	}

	protected void onResume()
	{
		super.onResume();
		EventStats.onResume(this);
		MobclickAgent.onResume(this);
	}

	/**
	 * Public, with a View parameter, so a layout's android:onClick can name it.
	 */
	public void back(View view)
	{
		finish();
	}

	public void toDownload(View view)
	{
		startActivity(new Intent(this, DownloadActivity.class));
	}
}
