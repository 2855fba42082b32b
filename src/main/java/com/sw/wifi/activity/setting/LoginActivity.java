/*
 * Logs in with the typed name and password. A dialog that cannot be dismissed blocks the screen
 * until the result arrives; success closes the screen, and failure shows the server's message.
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
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.UserLoginTask;

/**
 * Account login with a user name or phone and a password. UserLoginTask stores the user id,
 * points and phone; the server's message is shown on failure.
 */
public class LoginActivity extends BaseActivity {

	private EditText loginInput;
	private EditText passwordInput;
	private Dialog progressDialog;

	@Override
	public void onTaskResult(HttpTask task) {
		if (task instanceof UserLoginTask) {
			// Dismissed for both outcomes; otherwise the non-cancelable dialog would trap the
			// user.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			if (task.getResultCode() == HttpTask.ResultCode.OK) {
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitleText("登录");
		loginInput = (EditText) findViewById(R.id.userName);
		passwordInput = (EditText) findViewById(R.id.editPwd);
		TaskManager.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
	}

	public void login(View view) {
		// Hidden first, so the keyboard does not cover the dialog or the toast that follows.
		AppHelper.hideKeyboard(this);
		// Name and password are sent untrimmed.
		UserLoginTask task = new UserLoginTask(loginInput.getText().toString(),
				passwordInput.getText().toString());
		TaskManager.getInstance().dispatch(task);
		progressDialog = AppHelper.createLoadingDialog(this, "登录中...");
		// Blocks back-press dismissal, so a second login cannot be sent while one is pending.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
