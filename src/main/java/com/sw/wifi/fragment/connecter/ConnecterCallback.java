/*
 * Listener interface with paired onShow and onHide notifications.
 */
package com.sw.wifi.fragment.connecter;

public interface ConnecterCallback {
	
	public void onShow();
	public void onHide();
}
