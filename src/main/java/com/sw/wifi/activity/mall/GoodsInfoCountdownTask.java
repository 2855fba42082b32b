/*
 * Counts down the verification-code button once per second by reposting the activity's
 * countdownTask on its handler.
 */
package com.sw.wifi.activity.mall;

/**
 * 重新获取按钮倒计时
 *
 */
class GoodsInfoCountdownTask implements Runnable {

	final GoodsInfoActivity activity;

	GoodsInfoCountdownTask(GoodsInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The text shows the value before the decrement. Starting at 3 shows 3, then 2; the third
		// tick drops to 0, sets the plain text and enables the button.
		activity.vcodeButton.setText("重新获取(" + activity.countdown + ")");
		activity.countdown--;
		if (activity.countdown > 0) {
			activity.vcodeButton.setEnabled(false);
			activity.handler.postDelayed(activity.countdownTask, 1000);
		} else {
			activity.vcodeButton.setText("重新获取");
			activity.vcodeButton.setEnabled(true);
		}
	}
}
