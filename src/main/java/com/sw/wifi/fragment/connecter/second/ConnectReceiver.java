/*
 * Forwards every broadcast it receives to both pages of the sliding fragment through onNewIntent,
 * status page first; the status page then matches the action itself.
 */
package com.sw.wifi.fragment.connecter.second;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectReceiver extends BroadcastReceiver{

	final SlidingConnecterFragment fragment;

	ConnectReceiver(SlidingConnecterFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		fragment.firstPage.onNewIntent(intent);

		fragment.secondPage.onNewIntent(intent);

	}
}
