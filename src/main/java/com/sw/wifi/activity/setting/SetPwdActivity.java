/*
 * Password setup screen: setPassword rejects an empty entry and otherwise shows a loading dialog
 * and dispatches a SetPasswordTask through TaskManager. onTaskResult closes the loading dialog,
 * then either toasts the server message or shows a success dialog whose button closes the screen.
 * The activity listens to TaskManager between onCreate and onDestroy.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.SetPasswordTask;

public class SetPwdActivity extends BaseActivity {

	private EditText passwordInput;

	private Dialog progressDialog;
	/**
	 * Package-private so SetPwdCancelClickListener can cancel it before finishing the activity.
	 */
	Dialog confirmDialog;

	private void showSuccessDialog() {
		confirmDialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_common, null);
		TextView itemTitle = (TextView) view.findViewById(R.id.dialog_common_title);
		TextView itemMessage = (TextView) view.findViewById(R.id.dialog_common_message);
		confirmDialog.setContentView(view);

		// Cancelling with Back runs this listener, which does nothing, so the screen stays open;
		// only the button finishes it.
		confirmDialog.setOnCancelListener(new SetPwdCancelListener(SetPwdActivity.this));

		Button cancel = (Button) view.findViewById(R.id.dialog_common_button_ok);
		cancel.setOnClickListener(new SetPwdCancelClickListener(SetPwdActivity.this));

		confirmDialog.show();
	}

	@Override
	public void onTaskResult(HttpTask task) {
		// Other task types are ignored.
		if (task instanceof SetPasswordTask) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			if (task.getResultCode() == HttpTask.ResultCode.OK) {
				// 提示成功
				showSuccessDialog();
			} else {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set, and removed again in onDestroy.
		TaskManager.getInstance().addListener(this);
		setContentView(R.layout.activity_set_pwd);
		showMenuButton();
		passwordInput = (EditText) findViewById(R.id.edittext_set_pwd);
		passwordInput.setHint("请输入密码");
		setTitleText("设置密码");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
	}

	public void setPassword(View view) {
		String password = passwordInput.getText().toString();
		// Only emptiness is checked here; no length or character rules apply.
		if (StringUtil.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = AppHelper.createLoadingDialog(this, "正在设置密码");
			progressDialog.show();
			SetPasswordTask task = new SetPasswordTask(password);
			TaskManager.getInstance().dispatch(task);
		}
	}
}
