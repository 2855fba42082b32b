/*
 * Runs download updates on the looper of the thread that created it, routing code 1 to
 * onDownloadStateChanged and code 2 to onDownloadSizeChanged with the DownEntity from obj; other
 * codes are ignored.
 */
package com.sw.wifi.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.valvotro.android.util.download.DownEntity;

@SuppressLint("HandlerLeak")
class DownloadHandler extends Handler {

	final BaseFragment fragment;

	DownloadHandler(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.onDownloadStateChanged((DownEntity) msg.obj);
			break;
		case 2:
			fragment.onDownloadSizeChanged((DownEntity) msg.obj);
			break;
		}
	}
}
