/*
 * Loads the points history once, on creation. The adapter renders the integralLogs list, and each
 * successful result replaces the list's contents wholesale.
 */
package com.sw.wifi.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.GetIntegralLogTask;
import com.sw.wifi.task.http.HttpTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Points history: the rows of a GetIntegralLogTask in the server's order, shown by
 * IntegralAdapter.
 */
public class IntegralActivity extends BaseActivity {

	Context context;
	/**
	 * Raw list shared with the adapter; it is changed only on the main thread, inside
	 * onTaskResult.
	 */
	List integralLogs = new ArrayList();
	private IntegralAdapter adapter;

	@Override
	public void onTaskResult(HttpTask task) {
		if (task instanceof GetIntegralLogTask) {
			if (task.getResultCode() == HttpTask.ResultCode.OK) {
				// Cleared first, so a repeated result replaces the rows rather than appending to
				// them.
				integralLogs.clear();
				integralLogs.addAll(((GetIntegralLogTask) task).getIntegralLogs());
				// Needed after the in-place change, or the ListView keeps its old rows.
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		setTitleText("积分明细");
		context = this;
		adapter = new IntegralAdapter(this, this);
		((ListView) findViewById(R.id.integral_list)).setAdapter(adapter);
		// Registered before the request, so its result cannot arrive unheard.
		TaskManager.getInstance().addListener(this);
		TaskManager.getInstance().dispatch(new GetIntegralLogTask());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
	}
}
