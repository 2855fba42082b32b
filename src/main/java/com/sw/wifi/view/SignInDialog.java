/*
 * Shows a seven-day sign-in calendar built from values in Prefs, and it can be closed only with
 * its button. The login count is capped at 7 and passed to setupLoginList with the hour span and
 * the semicolon-separated list of point amounts. Each SignInItem gets its title, hours and points,
 * then a claimed or normal state relative to the current day.
 */
package com.sw.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sw.wifi.R;
import com.sw.wifi.common.Prefs;

public class SignInDialog extends Dialog implements View.OnClickListener {

	private Button closeButton;

	/**
	 * One slot for each item_sign_1 to item_sign_7 view in the layout.
	 */
	private SignInItem[] signInItems = new SignInItem[7];

	public SignInDialog(Context context) {
		super(context, R.style.Dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sign_in_layout,
				null);
		this.setContentView(contentView);
		signInItems[0] = (SignInItem) contentView.findViewById(R.id.item_sign_1);
		signInItems[1] = (SignInItem) contentView.findViewById(R.id.item_sign_2);
		signInItems[2] = (SignInItem) contentView.findViewById(R.id.item_sign_3);
		signInItems[3] = (SignInItem) contentView.findViewById(R.id.item_sign_4);
		signInItems[4] = (SignInItem) contentView.findViewById(R.id.item_sign_5);
		signInItems[5] = (SignInItem) contentView.findViewById(R.id.item_sign_6);
		signInItems[6] = (SignInItem) contentView.findViewById(R.id.item_sign_7);
		closeButton = (Button) contentView.findViewById(R.id.button_ok);
		closeButton.setOnClickListener(this);

		// 设置签到记录
		int loginDays;
		// Caps the count so the claimed range never passes the seven items.
		if (Prefs.getInt("login_in_num") > 7) {
			loginDays = 7;
		} else {
			loginDays = Prefs.getInt("login_in_num");
		}
		setupLoginList(loginDays, Prefs.getInt("vyber_time_span"),
				Prefs.getString("login_integral").split(";"));

		// Back press and outside taps cannot dismiss it; only the button can.
		this.setCancelable(false);
	}

	/** 建立登录列表 */
	private void setupLoginList(int loginDays, int timeSpan, String[] integrals) {
		// Day i shows timeSpan + i hours. For example, a span of 2 gives 2, 3, ... 8 hours.
		for (int i = 0; i < signInItems.length; i++) {
			signInItems[i].setTitle("第" + (i + 1) + "天");
			signInItems[i].setTime((timeSpan + i) + "小时");
			// Items beyond the parsed list keep whatever points text the layout has.
			if (i < integrals.length) {
				signInItems[i].setIntegral(integrals[i] + "积分");
			}
			// Days before the current one are claimed and later days normal, while the current day
			// at index loginDays - 1 keeps the layout's own look. For example, loginDays 3 claims
			// items 0 and 1, leaves item 2 and sets items 3 to 6 normal, and loginDays 0 sets all
			// items normal.
			if (i < loginDays - 1) {
				signInItems[i].setClaimedState();
			} else if (i > loginDays - 1) {
				signInItems[i].setNormalState();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			cancel();
		}
	}
}
