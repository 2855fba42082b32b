/*
 * Starts a fresh goods list request when tapped: it shows the loading view, stores a new
 * GoodsListTask in the fragment's currentTask, and dispatches it through TaskManager.
 */
package com.sw.wifi.fragment;

import android.view.View;

import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.GoodsListTask;

class MallLoadClickListener implements View.OnClickListener {

	final MallFragment fragment;

	MallLoadClickListener(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadingView.setVisibility(View.VISIBLE);

		fragment.currentTask = new GoodsListTask();
		TaskManager.getInstance().dispatch(fragment.currentTask);
	}
}
