/*
 * Forwards broadcasts to the PersonFragment that registered it: only the message update action
 * refreshes the fragment's message count, while the logout and timespan update actions are
 * accepted with no effect.
 */
package com.sw.wifi.fragment.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听消息更新广播，更新界面
 *
 */
class PersonUpdateReceiver extends BroadcastReceiver {
	
	final PersonFragment fragment;
	
	PersonUpdateReceiver(PersonFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.sw.wifi.logout".equals(intent.getAction())) {
		} else if("com.sw.timespan.update".equals(intent.getAction())) {
		} else if("com.sw.msg.update".equals(intent.getAction())) {
			fragment.refreshMessageCount();
		}
	}

}
