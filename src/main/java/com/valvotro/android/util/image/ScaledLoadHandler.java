/*
 * Passes one scaled download's result to its callback on the looper of the thread that created it,
 * after taking the url out of the loader's pending set. An arg1 of 1 calls onLoaded with the
 * bitmap from obj, 0 calls onError, and any other value calls neither.
 */
package com.valvotro.android.util.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ScaledLoadHandler extends Handler {
	private final String url;
	private final LoadCallback callback;
	final ImageLoader loader;

	ScaledLoadHandler(ImageLoader loader, String url, LoadCallback callback) {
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
