/*
 * Turns download broadcasts into messages on the fragment's handler, carrying the DownEntity from
 * the extra. A state broadcast becomes code 1 and a size broadcast becomes code 2, the same codes
 * DownloadHandler dispatches.
 */
package com.sw.wifi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.valvotro.android.util.download.DownEntity;

class DownloadReceiver extends BroadcastReceiver {

	final BaseFragment fragment;

	DownloadReceiver(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.sw.wifi.download.state")) {
			DownEntity entity = (DownEntity) intent.getSerializableExtra("com.sw.wifi.download.extra.entity");
			Message mt = new Message();
			mt.what = 1;
			mt.obj = entity;
			fragment.handler.sendMessage(mt);
		} else if (action.equals("com.sw.wifi.download.size")) {
			DownEntity entity = (DownEntity) intent.getSerializableExtra("com.sw.wifi.download.extra.entity");
			Message mt = new Message();
			mt.what = 2;
			mt.obj = entity;
			// Size updates wait one second before delivery, while state updates go out at once, so
			// a later state message can be handled first.
			fragment.handler.sendMessageDelayed(mt, 1000L);
		}
	}
}
