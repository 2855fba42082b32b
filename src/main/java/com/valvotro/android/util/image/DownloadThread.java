/*
 * Fetches one url on a background thread and reports to the handler with a Message: arg1 1 with
 * the bitmap in obj, or arg1 0. With caching on, an empty file is first created at localPath, the
 * body is written to a temporary file named with the thread id and renamed over it, and the bitmap
 * is decoded from that file. Otherwise the stream is decoded directly and nothing is saved. A
 * decoded bitmap is also put into the loader's memory cache under its url.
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

class DownloadThread extends Thread {
	private final Handler handler;
	private final boolean useCache;
	private final String localPath;
	private final String url;
	final ImageLoader loader;

	DownloadThread(ImageLoader loader, Handler handler, boolean useCache,
			String localPath, String url) {
		this.loader = loader;
		this.handler = handler;
		this.useCache = useCache;
		this.localPath = localPath;
		this.url = url;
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
			// False when caching is off or the cache file cannot be created; the image is then
			// fetched without being saved.
			if (success) {
				BufferedInputStream bis = new BufferedInputStream(new URL(url)
						.openStream());
				// Written aside and then moved in place, so another load of the same url never
				// reads or writes a half-written file.
				FileUtils.writeStreamToFile(bis, localPath + "." + getId());
				bis.close();
				new File(localPath + "." + getId()).renameTo(new File(localPath));
				bitmap = loader.decodeCachedFile(localPath);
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
		// Sent in every case, failures included, so the handler always takes the url out of the
		// pending set.
		msg.sendToTarget();
	}
}
