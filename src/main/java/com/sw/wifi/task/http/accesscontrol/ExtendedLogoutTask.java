/*
 * Calls the gateway logout endpoint; a zero code needs no further handling, so parseResult is
 * empty.
 */
package com.sw.wifi.task.http.accesscontrol;

/**
 * 注销任务。
 */

public class ExtendedLogoutTask extends AccessControlTask {

	@Override
	public String getUrl() {
		return this.baseUrl.concat("/AC/logout.cgi");
	}

	@Override
	protected void parseResult() {
	}

}
