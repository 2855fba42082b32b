/*
 * Base for the app's fragments, holding the inflated rootView that findView, setTitle and the
 * button helpers search. Pages are reported to Umeng analytics under pageName, which subclasses
 * set in onCreate. Download changes reach subclasses through two hooks with empty defaults, fed by
 * a DownloadReceiver for two download broadcast actions. registerDownloadReceiver and
 * unregisterDownloadReceiver use getActivity, so they belong between attach and detach and should
 * be called as a pair.
 */
package com.sw.wifi.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.observer.HttpTaskListener;
import com.sw.wifi.task.http.HttpTask;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements
		HttpTaskListener {

	protected String tag = "BaseFragment";

	protected String pageName = "BasePage";

	protected View rootView;

	private DownloadReceiver downloadReceiver;

	/**
	 * Handler bound to this fragment; onDestroy removes everything still queued on it.
	 */
	Handler handler = new DownloadHandler(this);

	/**
	 * Returns null until a subclass assigns rootView in onCreateView; setTitle and both button
	 * helpers use the result without a null check.
	 */
	protected View findView(int id) {
		return rootView != null ? rootView.findViewById(id) : null;
	}

	protected void setTitle(String title) {
		TextView titleView = (TextView) findView(R.id.txt_title);
		titleView.setText(title);
	}

	protected void hideSearchButton() {
		findView(R.id.btn_refresh).setVisibility(View.GONE);
	}

	protected void showSearchButton() {
		findView(R.id.btn_refresh).setVisibility(View.VISIBLE);
	}

	protected void onDownloadSizeChanged(DownEntity entity) {
	}

	/** DownloadHandler message 1. */
	protected void onDownloadStateChanged(DownEntity entity) {
	}

	protected void registerDownloadReceiver() {
		// The null check makes repeated calls register only one receiver.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sw.wifi.download.state");
			filter.addAction("com.sw.wifi.download.size");
			getActivity().registerReceiver(downloadReceiver, filter);
		}
	}

	protected void unregisterDownloadReceiver() {
		// Clearing the field lets the receiver be registered again later.
		if (downloadReceiver != null) {
			getActivity().unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** Download messages still queued are dropped, so none reaches a destroyed fragment. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onTaskResult(HttpTask task) {
	}

	public void onViewImage(View v, ImageView imageView) {

	}

}
