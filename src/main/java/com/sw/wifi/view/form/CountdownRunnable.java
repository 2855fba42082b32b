/*
 * One tick of the countdown before a verification code can be requested again, which reposts
 * itself on the owner's handler every second while ExchangeViewOne.countdown stays positive.
 */
package com.sw.wifi.view.form;

class CountdownRunnable implements Runnable{
	final ExchangeViewOne owner;

	CountdownRunnable(ExchangeViewOne owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.getCodeButton.setText("重新获取("+owner.countdown+")");
		// The label is set before the decrement, so starting at 59 it shows 59 down to 1, and the
		// tick that shows 1 drops the count to 0 and re-enables the button.
		owner.countdown--;
		if(owner.countdown>0){
			owner.getCodeButton.setEnabled(false);
			owner.handler.postDelayed(owner.countdownTask, 1000);
		}else {
			owner.getCodeButton.setText("重新获取");
			owner.getCodeButton.setEnabled(true);
		}
	}

}
