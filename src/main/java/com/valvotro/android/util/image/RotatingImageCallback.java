/*
 * Shows a loaded bitmap only while the view's tag still equals the url. A bitmap wider than tall
 * is first rotated 90 degrees, and FIT_XY then stretches it to the view without keeping the aspect
 * ratio. Errors are ignored.
 */
package com.valvotro.android.util.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

class RotatingImageCallback implements LoadCallback {
	private final ImageView imageView;

	RotatingImageCallback(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onLoaded(Bitmap bitmap, String url) {
		if (imageView.getTag().equals(url)) {
			if (bitmap.getWidth() > bitmap.getHeight()) {
				Matrix matrix = new Matrix();
				matrix.preRotate(90);
				// A new bitmap is made; the cached original stays unrotated.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onError(String url) {
	}
}
