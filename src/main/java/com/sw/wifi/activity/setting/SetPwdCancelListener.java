/*
 * Cancel listener for the success dialog. It does nothing, so Back closes just the dialog and
 * leaves the screen open.
 */
package com.sw.wifi.activity.setting;

import android.content.DialogInterface;

class SetPwdCancelListener implements DialogInterface.OnCancelListener{
	final SetPwdActivity activity;
	
	SetPwdCancelListener(SetPwdActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// nothing		
	}
}
