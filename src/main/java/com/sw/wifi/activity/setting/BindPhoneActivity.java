/*
 * Collects a phone number and requests an SMS code for it. The next button starts enabled only if
 * the agreement box is checked. When the send succeeds, this screen is replaced by
 * EnterAuthCodeActivity; a failure shows the server's message, and the user stays here.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.AppSettings;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.SendCodeTask;

/**
 * First step of binding a phone: the number is kept in AppSettings.pendingUrl (EnterAuthCodeActivity
 * hands it to CheckCodeTask), an SMS code is requested, and EnterAuthCodeActivity follows with the
 * fromPage extra passed on.
 */
public class BindPhoneActivity extends BaseActivity {

	private EditText phoneInput;
	private Dialog progressDialog;

	Button nextButton;
	CheckBox agreeCheckBox;

	@Override
	public void onTaskResult(HttpTask task) {
		// Reacts to any SendCodeTask result the TaskManager reports, not just one started from
		// this screen.
		if (task instanceof SendCodeTask) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			if (task.getResultCode() == HttpTask.ResultCode.OK) {
				Intent intent = new Intent(this, EnterAuthCodeActivity.class);
				// Passes fromPage through unchanged; it is null when this screen was opened
				// without it.
				intent.putExtra("fromPage", getIntent().getStringExtra("fromPage"));
				startActivity(intent);
				// Finishing means back from the code screen skips this step.
				finish();
			} else {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		setTitleText("绑定手机");
		phoneInput = (EditText) findViewById(R.id.editPhone);
		agreeCheckBox = (CheckBox) findViewById(R.id.chk);
		nextButton = (Button) findViewById(R.id.getVcode);
		agreeCheckBox.setOnCheckedChangeListener(new BindPhoneCheckListener(BindPhoneActivity.this));
		// Sets only the starting state; later changes go through BindPhoneCheckListener.
		nextButton.setEnabled(agreeCheckBox.isChecked());
		TaskManager.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
	}

	public void next(View view) {
		// Trimmed but not otherwise checked, so an empty number is still stored and sent.
		String phone = phoneInput.getText().toString().trim();
		// Stored before the dispatch, because EnterAuthCodeActivity reads it for display, resend
		// and check.
		AppSettings.pendingUrl = phone;
		TaskManager.getInstance().dispatch(new SendCodeTask(phone));
		progressDialog = AppHelper.createLoadingDialog(this, "正在获取验证码...");
		progressDialog.show();
	}
}
