/*
 * One-second countdown tick for the resend button. It shows the current count, decrements it and
 * reposts activity.countdownTask until the count reaches zero, then restores the label and
 * re-enables the button.
 */
package com.sw.wifi.activity.setting;

class EnterAuthCodeTimerTask implements Runnable {

	final EnterAuthCodeActivity activity;
	
	EnterAuthCodeTimerTask(EnterAuthCodeActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		// The label shows the value before the decrement. With countdown 1 the label "(1)" is
		// replaced in the same run because the count drops to 0, so the last number the user sees
		// is 2.
		activity.submitButton.setText("重新获取(" + (activity.countdown) + ")");
		activity.countdown--;
		if (activity.countdown > 0) {
			activity.submitButton.setEnabled(false);
			activity.handler.postDelayed(activity.countdownTask, 1000);
		} else {
			activity.submitButton.setText("重新获取");
			activity.submitButton.setEnabled(true);
		}
	}

}
