/*
 * OK button of the success dialog: cancel() also fires the dialog's cancel listener, and then the
 * screen is finished.
 */
package com.sw.wifi.activity.setting;

import android.view.View;

class SetPwdCancelClickListener implements View.OnClickListener{
	final SetPwdActivity activity;

	SetPwdCancelClickListener(SetPwdActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {					
		activity.confirmDialog.cancel();
		activity.finish();
	}
}
