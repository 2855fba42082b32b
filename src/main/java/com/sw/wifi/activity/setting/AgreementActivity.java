package com.sw.wifi.activity.setting;

import android.os.Bundle;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;

/**
 * The user agreement that RegistActivity.toPrivacy opens; text only.
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		// Static text: no tasks run here, so no TaskManager listener is registered.
		setTitleText("用户协议");
	}
}
