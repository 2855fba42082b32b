/*
 * Routes taps on the ExchangeViewOne form: the masked-phone row swaps to the editable phone input,
 * and the code button asks for a verification code.
 */
package com.sw.wifi.view.form;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final ExchangeViewOne owner;

	ButtonClickListener(ExchangeViewOne owner){
		this.owner=owner;
	}

	@Override
	public void onClick(View v) {
		if(v==owner.maskedPhoneLayout){
			owner.maskedPhoneLayout.setVisibility(View.GONE);
			owner.phoneInputLayout.setVisibility(View.VISIBLE);
		}else if(v==owner.getCodeButton){
			owner.getVcode();
		}
	}

}
