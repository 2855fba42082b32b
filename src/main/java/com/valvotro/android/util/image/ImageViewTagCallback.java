/*
 * Sets the loaded bitmap only if the view is still tagged with this url. An error leaves the view
 * as it is.
 */
package com.valvotro.android.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageViewTagCallback implements LoadCallback {
	private final ImageView imageView;

	ImageViewTagCallback(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Bitmap bitmap, String url) {
		if (imageView.getTag().equals(url)) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onError(String url) {
	}
}
