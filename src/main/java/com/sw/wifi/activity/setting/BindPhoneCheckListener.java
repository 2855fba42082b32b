/*
 * Keeps the bind-phone next button enabled only while the agreement box is checked, re-reading the
 * box on every change.
 */
package com.sw.wifi.activity.setting;

import android.widget.CompoundButton;

class BindPhoneCheckListener implements CompoundButton.OnCheckedChangeListener{
	final BindPhoneActivity activity;

	BindPhoneCheckListener(BindPhoneActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.nextButton.setEnabled(activity.agreeCheckBox.isChecked());
		
	}
}
