/*
 * Passes one plain download's result to its callback on the thread whose looper it was built on,
 * after removing the url from the pending set. An arg1 of 1 calls onLoaded with the bitmap in obj,
 * 0 calls onError, and other values call neither.
 */
package com.valvotro.android.util.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class SimpleLoadHandler extends Handler {
	private final String url;
	private final LoadCallback callback;
	final ImageLoader loader;

	SimpleLoadHandler(ImageLoader loader, String url, LoadCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		loader.pendingUrls.remove(url);
		if (msg.arg1 == 1) {
			callback.onLoaded((Bitmap) msg.obj, url);
		} else if (msg.arg1 == 0) {
			callback.onError(url);
		}
	}
}
