/*
 * Follows the same steps as the plain download thread: create the cache file, download to a
 * temporary name, rename it over the cache file, decode, put the bitmap in the memory cache and
 * report through the handler. The difference is that the cached file is decoded through
 * decodeLocal, sampled toward width and height. Without caching, the stream is decoded at full
 * size and the requested size goes unused.
 */
package com.valvotro.android.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.valvotro.android.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URL;

class ScaledDownloadThread extends Thread {
	private final Handler handler;
	private final boolean useCache;
	private final String localPath;
	private final String url;
	private final int width;
	private final int height;
	final ImageLoader loader;

	ScaledDownloadThread(ImageLoader loader, Handler handler,
			boolean useCache, String localPath, String url, int reqWidth, int reqHeight) {
		this.loader = loader;
		this.handler = handler;
		this.useCache = useCache;
		this.localPath = localPath;
		this.url = url;
		this.width = reqWidth;
		this.height = reqHeight;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		try {
			Bitmap bitmap = null;
			boolean success = false;
			if (useCache) {
				try {
					success = FileUtils.createFile(localPath, true);
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
			}
			if (success) {
				BufferedInputStream bis = new BufferedInputStream(new URL(url)
						.openStream());
				// Written aside and then moved in place, so another load of the same url never
				// reads or writes a half-written file.
				FileUtils.writeStreamToFile(bis, localPath + "." + getId());
				bis.close();
				new File(localPath + "." + getId()).renameTo(new File(localPath));
				bitmap = loader.decodeLocal(localPath, width, height);
			} else {
				BufferedInputStream bis = new BufferedInputStream(
						new URL(url).openStream());
				bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
			}
			if (bitmap != null) {
				loader.memoryCache.put(url, new SoftReference(bitmap));
				msg.arg1 = 1;
				msg.obj = bitmap;
			} else {
				msg.arg1 = 0;
			}
		} catch (Exception e) {
			msg.arg1 = 0;
			e.printStackTrace();
		}
		// Sent even after a failure, so the url always leaves the pending set.
		msg.sendToTarget();
	}
}
