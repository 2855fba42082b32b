/*
 * Handles HTTP task results for ExchangeViewOne. It closes the loading dialog for the code
 * request, then restarts the countdown on a successful MallSendCodeTask, and otherwise shows the
 * server's message.
 */
package com.sw.wifi.view.form;

import com.sw.wifi.observer.HttpTaskListener;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.MallSendCodeTask;

class VcodeTaskListener implements HttpTaskListener{
	final ExchangeViewOne owner;

	VcodeTaskListener(ExchangeViewOne owner){
		this.owner=owner;
	}

	@Override
	public void onTaskResult(HttpTask task) {
		// This runs for any result that reaches here, before the type check, so another task's
		// result also closes the dialog.
		if(owner.verifyDialog!=null&&owner.verifyDialog.isShowing()){
			owner.verifyDialog.cancel();
		}
		if(task instanceof MallSendCodeTask){
			if(task.getResultCode()==HttpTask.ResultCode.OK){
				owner.countdown=59;
				owner. handler.post(owner.countdownTask);
			}else {
				owner.showToast(task.getResultMessage());
			}
		}
	}

}
