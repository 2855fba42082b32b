/*
 * Turns page-switch messages into calls on the fragment's switch listener: what 1 calls onHide,
 * what 2 calls onShow, and any other code is ignored.
 */
package com.sw.wifi.fragment.connecter.second;

import android.os.Handler;
import android.os.Message;

class ConnectHandler extends Handler{

	final SlidingConnecterFragment fragment;

	ConnectHandler(SlidingConnecterFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.switchListener.onHide();
			break;
		case 2:
			fragment.switchListener.onShow();
			break;
		default:
			break;
		}
	}

}
