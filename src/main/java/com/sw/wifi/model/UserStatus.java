/*
 * Enum of three user status values: OFFLINE, LOGINING and ONLINE.
 */
package com.sw.wifi.model;

public enum UserStatus {
	OFFLINE,LOGINING, ONLINE
}
