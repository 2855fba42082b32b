/*
 * Sends the question, QQ number and phone to the server, then closes on success. On failure it
 * shows the server's message and keeps the form filled in.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.FeedbackTask;
import com.sw.wifi.task.http.HttpTask;

/**
 * Feedback form: the question with a QQ number and a phone number goes out as a FeedbackTask.
 */
public class FeedBackActivity extends BaseActivity {

	private EditText questionInput;
	private EditText qqInput;
	private EditText mobileInput;
	private Dialog progressDialog;

	@Override
	public void onTaskResult(HttpTask task) {
		if (task instanceof FeedbackTask) {
			// Guarded because a result may arrive when no dialog was created or it was already
			// closed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			if (task.getResultCode() == HttpTask.ResultCode.OK) {
				Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
				// Closes only on success, so the typed text survives a failed send.
				finish();
			} else {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitleText("意见反馈");
		questionInput = (EditText) findViewById(R.id.content);
		qqInput = (EditText) findViewById(R.id.editQQNum);
		mobileInput = (EditText) findViewById(R.id.contact);
		TaskManager.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
	}

	public void submit(View view) {
		// Fields are sent as typed, without trimming; empty fields go out as empty strings.
		FeedbackTask task = new FeedbackTask(questionInput.getText().toString(),
				qqInput.getText().toString(), mobileInput.getText().toString());
		TaskManager.getInstance().dispatch(task);
		// Created after the dispatch; each submit makes a new dialog and replaces the field.
		progressDialog = AppHelper.createLoadingDialog(this, "正在提交...");
		progressDialog.show();
	}
}
