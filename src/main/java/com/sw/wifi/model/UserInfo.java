/*
 * Serializable holder for the user's login type. A new instance starts as UNKNOW until
 * setLoginType changes it.
 */
package com.sw.wifi.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private LoginType loginType;

	public UserInfo() {
		loginType = LoginType.UNKNOW;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType type) {
		loginType = type;
	}

	/**
	 * 用户登录方式
	 */
	public enum LoginType {
		MAC, TOKEN, COMMON, THIRD,LOGINING, UNKNOW, LOGOUT
	}

}
