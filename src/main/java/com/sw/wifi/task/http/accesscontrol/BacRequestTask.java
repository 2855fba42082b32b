/*
 * Asks the gateway to log the device in, sending the stored QR code as acode. On success it
 * switches to MAC login, starts the timer service, resumes push and dispatches a LoginTask.
 */
package com.sw.wifi.task.http.accesscontrol;

import com.baidu.android.pushservice.PushManager;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.model.UserInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.LoginTask;

public class BacRequestTask extends AccessControlTask {
	
	public BacRequestTask() {
		this.params = this.params.concat("&acode=").concat(Prefs.getString("qr_code"));
	}
	
	@Override
	public String getUrl() {
		return this.baseUrl.concat("/AC/login.cgi");
	}

	@Override
	protected void parseResult() {
		AppHelper.setLoginType(UserInfo.LoginType.MAC);
		AppHelper.startTimerService();
		PushManager.resumeWork(AppHelper.app);
		LoginTask loginTask = new LoginTask();
		TaskManager.getInstance().dispatch(loginTask);
	}

}
