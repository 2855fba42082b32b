/*
 * A broadcast receiver tied to the mall fragment whose onReceive takes no action for any intent.
 */
package com.sw.wifi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MallEmptyReceiver extends BroadcastReceiver {

	final MallFragment fragment;

	MallEmptyReceiver(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
