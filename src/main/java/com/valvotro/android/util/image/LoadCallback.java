/*
 * Receives the outcome of an asynchronous load, delivered by the load handlers on the thread that
 * started it.
 */
package com.valvotro.android.util.image;

import android.graphics.Bitmap;

public interface LoadCallback {
	void onLoaded(Bitmap bitmap, String url);
	void onError(String url);
}
