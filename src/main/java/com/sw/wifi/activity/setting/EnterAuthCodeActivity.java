/*
 * Checks the SMS code for the stored phone number and offers a resend. A countdown starts at 60 on
 * the main-thread handler. A successful check closes the screen; failures of a check or a resend
 * show the server's message.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.AppSettings;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.CheckCodeTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.SendCodeTask;

/**
 * Second step of binding a phone: the SMS code for AppSettings.pendingUrl is checked with
 * CheckCodeTask. submitButton asks for a new code and stays blocked for 60 s after each request,
 * counted down by EnterAuthCodeTimerTask.
 */
public class EnterAuthCodeActivity extends BaseActivity {

	private EditText codeInput;
	private Dialog progressDialog;

	Button submitButton;
	/**
	 * Seconds left before another code may be requested; EnterAuthCodeTimerTask reads it.
	 */
	int countdown;
	Handler handler = new Handler();
	/**
	 * Posted on the handler above, so it runs on the main thread.
	 */
	Runnable countdownTask = new EnterAuthCodeTimerTask(this);

	private void startCountdown() {
		// Resets to 60 on each call, so a resend restarts the full wait.
		countdown = 60;
		handler.post(countdownTask);
	}

	@Override
	public void onTaskResult(HttpTask task) {
		if (task instanceof CheckCodeTask) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			if (task.getResultCode() == HttpTask.ResultCode.OK) {
				Toast.makeText(this, "手机绑定成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if (task instanceof SendCodeTask) {
			if (task.getResultCode() != HttpTask.ResultCode.OK) {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_auth_code);
		setTitleText("输入验证码");
		((TextView) findViewById(R.id.txtPhone)).setText(AppSettings.pendingUrl);
		codeInput = (EditText) findViewById(R.id.editAuthCode);
		submitButton = (Button) findViewById(R.id.btnGetAuthcode);
		TaskManager.getInstance().addListener(this);
		// BindPhoneActivity has just sent the first code.
		startCountdown();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending countdown step so the timer stops touching this destroyed activity.
		handler.removeCallbacks(countdownTask);
		TaskManager.getInstance().removeListener(this);
	}

	public void resend(View view) {
		// Reuses the number stored by BindPhoneActivity.
		TaskManager.getInstance().dispatch(new SendCodeTask(AppSettings.pendingUrl));
		startCountdown();
	}

	public void confirm(View view) {
		// The code is trimmed; the phone comes from AppSettings.pendingUrl rather than this
		// screen.
		CheckCodeTask task = new CheckCodeTask(AppSettings.pendingUrl,
				codeInput.getText().toString().trim());
		TaskManager.getInstance().dispatch(task);
		progressDialog = AppHelper.createLoadingDialog(this, "正在验证...");
		progressDialog.show();
	}
}
