/*
 * Decodes an image file downsampled toward a requested size. It first reads only the image
 * dimensions, then decodes the pixels with a sample size computed from them.
 */
package com.valvotro.android.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapDecoder {
	// 计算采样率
	private static int computeSampleSize(int origWidth, int origHeight, int reqWidth, int reqHeight) {
		// The larger of two integer ratios, each counted only when the original exceeds the
		// request; e.g. 2000x1000 requested at 400x400 gives max(5, 2) = 5. A zero in either
		// requested dimension means no downsampling.
		int result = 1;
		int widthRatio = 1;
		int heightRatio = 1;
		if (reqWidth != 0 && reqHeight != 0) {
			if (reqWidth < origWidth) {
				widthRatio = origWidth / reqWidth;
			}
			if (reqHeight < origHeight) {
				heightRatio = origHeight / reqHeight;
			}
			result = Math.max(widthRatio, heightRatio);
		}
		return result;
	}

	public static Bitmap decodeSampledBitmap(String localPath, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		FileInputStream is = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// 设置该属性为true时，不会为Bitmap分配内存
		options.inJustDecodeBounds = true;
		// Fills only outWidth and outHeight; no pixel memory is used here.
		BitmapFactory.decodeFile(localPath, options);
		try {
			is = new FileInputStream(new File(localPath));
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			// A file that cannot be opened gives null.
			return bitmap;
		}
		if (options != null) {
			// 根据图片源尺寸计算出屏幕能够显示的一个采样尺寸
			options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			// RGB_565 uses two bytes per pixel and has no alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		bitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
