/*
 * Registration screen: regist validates the username and then the password, dispatches a
 * RegisterTask through TaskManager and shows a loading dialog that cannot be cancelled.
 * onTaskResult closes that dialog, then either reports the error or finishes, first opening
 * BindPhoneActivity when no phone number is stored. The register button's enabled state follows
 * the agreement checkbox.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.nettools.NetworkUtils;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.LoginTask;
import com.sw.wifi.task.http.RegisterTask;

public class RegistActivity extends BaseActivity {
	private EditText usernameInput;
	private EditText passwordInput;
	private Animation shakeAnimation;
	private Dialog progressDialog;

	CheckBox agreeCheckBox;
	Button registButton;

	private boolean validateUsername() {
		String message = "";
		boolean result = true;
		String username = usernameInput.getText().toString();
		// Rules are tried in order and the first failure wins. All digits is rejected, e.g.
		// "12345". Text made only of Chinese characters needs 2 to 8 of them. Only ASCII letters,
		// digits, underscore or # needs 4 to 16. A mix of Chinese and those needs a
		// StringUtil.getCharCount result of 4 to 16, and anything else is rejected.
		if (StringUtil.isEmpty(username)) {
			message = "忘了输用户名吧?";
			result = false;
		} else if (username.matches("^[0-9]+$")) {
			message = "用户名不能是纯数字";
			result = false;
		} else if (username.matches("[一-龥]+")) { // 如果纯中文
			if (username.length() > 8) {
				message = "纯中文账号不能超过8个汉字";
				result = false;
			} else if (username.length() < 2) {
				message = "纯中文账号不能少于2个汉字";
				result = false;
			}
		} else if (username.matches("[\\w_#]+")) { // 如果纯数字、字母、下划线、#
			if (username.length() > 16) {
				message = "长度不能超过16个字符，中文占两个字符";
				result = false;
			} else if (username.length() < 4) {
				message = "用户名太短，请输入4-16个字符";
				result = false;
			}
		} else if (username.matches("[\\w_#一-龥]+")) { // 如果包含中文
			int len = StringUtil.getCharCount(username);
			if (len > 16) {
				message = "长度不能超过16个字符，中文占两个字符";
				result = false;
			} else if (len < 4) {
				message = "用户名太短，请输入4-16个字符";
				result = false;
			}
		} else if (!username.matches("[\\w_#一-龥]+")) { // 不为字母、数字、下划线、中文
			message = "请使用数字、中文、字母、下划线、#";
			result = false;
		}
		if (!"".equals(message)) {
			usernameInput.startAnimation(shakeAnimation);
			usernameInput.requestFocus();
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		// The password is checked only after the username passes, so at most one field is flagged
		// with a shake, focus and toast per attempt.
		return result ? validatePassword() : result;
	}

	private boolean validatePassword() {
		String password = passwordInput.getText().toString();
		boolean result = true;
		String message = "";
		// The same first-failure order applies to the password: it must be non-empty, 6 to 16
		// characters, only ASCII letters, digits, underscore or #, and not one repeated character.
		if (StringUtil.isEmpty(password)) {
			message = "别忘了输入密码";
			result = false;
		} else if (password.length() > 16) {
			message = "密码长度不能超过16个字符";
			result = false;
		} else if (password.length() < 6) {
			message = "密码太短，请输入6-16个字符";
			result = false;
		} else if (!password.matches("^[\\w_#]+$")) {
			message = "请使用数字、字符、下划线、#";
			result = false;
		} else if (isRepeatedChar(password)) {
			message = "密码不能全为同一字符";
			result = false;
		}
		if (!"".equals(message)) {
			passwordInput.startAnimation(shakeAnimation);
			passwordInput.requestFocus();
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	// 判断密码是否全由同一字符组成
	private boolean isRepeatedChar(String password) {
		boolean result = false;
		// Builds the first character repeated to the password's length and compares: "aaaaaa"
		// gives true, "aaaaab" gives false.
		String firstChar = password.substring(0, 1);
		String repeated = "";
		for (int i = 0; i < password.length(); i++) {
			repeated += firstChar;
		}
		if (repeated.equals(password)) {
			result = true;
		}
		return result;
	}

	@Override
	public void onTaskResult(HttpTask task) {
		// Only RegisterTask and LoginTask results are acted on; other tasks are ignored.
		if (task instanceof RegisterTask) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			if (task.getResultCode() == HttpTask.ResultCode.OK) {
				String result = getString(R.string.reg_success);
				RegisterTask regTask = (RegisterTask) task;
				// The points text is appended only for a positive amount, formatted into the
				// reg_integral string.
				if (regTask.getRegIntegral() > 0) {
					result += "," + 
							String.format(getString(R.string.reg_integral), regTask.getRegIntegral());
				}
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				String bindPhone = Prefs.getString("phone_number");
				// With no stored phone number the bind-phone screen opens marked fromPage=regist.
				// finish runs either way, so Back does not return to this form.
				if (StringUtil.isEmpty(bindPhone)) {
					Intent intent = new Intent(this, BindPhoneActivity.class);
					intent.putExtra("fromPage", "regist");
					startActivity(intent);
				}
				finish();
			} else {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if (task instanceof LoginTask) {
			// A successful login also closes this screen.
			if (task.getResultCode() == HttpTask.ResultCode.OK) {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		setTitleRes(R.string.regist_button);
		showMenuButton();
		hideDownloadButton();
		usernameInput = (EditText) findViewById(R.id.reg_name);
		passwordInput = (EditText) findViewById(R.id.reg_password);
		agreeCheckBox = (CheckBox) findViewById(R.id.reg_agree);
		registButton = (Button) findViewById(R.id.reg_btn_ok);
		// From here on the register button is enabled only while the agreement box is checked.
		agreeCheckBox.setOnCheckedChangeListener(new RegistCheckChangedListener(RegistActivity.this));
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Paired with removeListener in onDestroy, so a destroyed activity no longer receives task
		// results.
		TaskManager.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void toPrivacy(View view) {
		startActivity(new Intent(this, AgreementActivity.class));
	}

	public void regist(View view) {
		// The network check runs first and && short-circuits, so with a zero network type no
		// validation or toast happens.
		if (NetworkUtils.getNetworkType(this) != 0 &&
				validateUsername()) {
			EventStats.onEvent(this, "801");
			AppHelper.hideKeyboard(this);
			RegisterTask task = new RegisterTask(usernameInput.getText().toString(), 
					passwordInput.getText().toString());
			TaskManager.getInstance().dispatch(task);
			progressDialog = AppHelper.createLoadingDialog(this, "注册中...");
			// The dialog cannot be cancelled, so it stays until onTaskResult closes it for the
			// RegisterTask.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public void toLogin(View view) {
		EventStats.onEvent(this, "802");
		Intent toLogin = new Intent(this, LoginActivity.class);
		startActivity(toLogin);
		// finish removes this screen, so Back from the login screen does not return here.
		finish();
	}

}
