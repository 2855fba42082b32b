/*
 * Enables the register button exactly when the agreement box is checked, reading the box itself
 * rather than the callback argument.
 */
package com.sw.wifi.activity.setting;

import android.widget.CompoundButton;

class RegistCheckChangedListener implements CompoundButton.OnCheckedChangeListener{
	final RegistActivity activity;
	
	RegistCheckChangedListener(RegistActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.registButton.setEnabled(activity.agreeCheckBox.isChecked());
	}
}
