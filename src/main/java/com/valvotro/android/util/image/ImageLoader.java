/*
 * Loads bitmaps by url through three tiers: a memory cache of soft references, files in the image
 * directory named by FileNames.fromUrl, and a download on a new thread. A load call returns the
 * bitmap at once on a hit. On a miss it returns null, and the thread later posts to a handler
 * bound to the calling thread's looper, which calls the LoadCallback. The static display methods
 * share one lazily created instance and tag each view with its url first, so callbacks can ignore
 * results for a view since reused.
 */
package com.valvotro.android.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.valvotro.android.util.FileNames;
import com.valvotro.android.util.FileUtils;
import com.valvotro.android.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
	private final static String logTag = ImageLoader.class.getSimpleName();
	private static ImageLoader instance;

	/**
	 * Maps url to SoftReference of Bitmap, so the collector may clear entries under memory
	 * pressure. The download threads add to it while the UI thread reads it.
	 */
	ConcurrentHashMap memoryCache = new ConcurrentHashMap();

	private String cacheDir;
	/**
	 * Urls with a download in flight: added just before a thread starts and removed when its
	 * handler gets the result.
	 */
	HashSet pendingUrls = new HashSet();

	/**
	 * With no external storage found, cacheDir stays null and no directory is created.
	 */
	public ImageLoader() {
		cacheDir = FileUtils.getImageDirectory();
		if (cacheDir != null) {
			FileUtils.createDirs(cacheDir);
		}
	}

	Bitmap decodeLocal(String path, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		if (FileUtils.fileExists(path))
			bitmap = BitmapDecoder.decodeSampledBitmap(path, reqWidth, reqHeight);
		return bitmap;
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public static void display(ImageView imageView, String url) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		// An empty or null url leaves the view and its tag unchanged.
		if (!StringUtils.isEmpty(url)) {
			imageView.setTag(url);
			Bitmap bitmap = instance.load(url, new ImageViewTagCallback(imageView), true);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public static void displayWithPlaceholder(ImageView imageView, String url, int placeholder) {
		// Set first, so it shows until the download finishes, or for good if the download fails.
		imageView.setImageResource(placeholder);
		display(imageView, url);
	}

	/**
	 * 按指定宽高加载图片，宽大于高时旋转90度
	 */
	public static void displayScaled(ImageView imageView, String url, int reqWidth, int reqHeight) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		imageView.setTag(url);
		// The memory cache keeps the unrotated bitmap, so each display rotates it again.
		Bitmap bitmap = instance.loadScaled(url, new RotatingImageCallback(imageView), true, reqWidth, reqHeight);
		if (bitmap != null) {
			if (bitmap.getWidth() > bitmap.getHeight()) {
				Matrix matrix = new Matrix();
				matrix.preRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmap);
		}
	}

	public static void displayWithSize(ImageView imageView, String url, int placeholder, int reqWidth, int reqHeight) {
		imageView.setImageResource(placeholder);
		// A zero in either size falls back to an unsampled load.
		if (reqWidth == 0 || reqHeight == 0) {
			display(imageView, url);
			return;
		}

		if (instance == null) {
			instance = new ImageLoader();
		}

		if (!StringUtils.isEmpty(url)) {
			imageView.setTag(url);
			Bitmap bitmap = instance.loadScaled(url, new ImageViewCallback(imageView), true, reqWidth, reqHeight);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	private Bitmap getFromMemory(String url) {
		Bitmap result = null;
		// Null when the url is not cached or the collector has cleared its reference.
		if (memoryCache.containsKey(url)) {
			SoftReference softReference = (SoftReference) memoryCache.get(url);
			result = (Bitmap) softReference.get();
		}
		return result;
	}

	/**
	 * Decodes the whole file at full size, without sampling; null when the file is missing or
	 * cannot be decoded.
	 */
	final Bitmap decodeCachedFile(String localPath) {
		Bitmap bitmap = null;
		if (FileUtils.fileExists(localPath)) {

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(new File(localPath));
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If the stream could not be opened, fis is null and the decode is expected to return
			// null.
			bitmap = BitmapFactory.decodeStream(fis);
			if (fis != null) {
				try {
					fis.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 根据url同步加载图片，如果图片在本地或内存缓存中没有命中，则生成一个新线程下载
	 */
	public Bitmap load(String url, LoadCallback callback, boolean needCache) {
		Bitmap bitmap = getFromMemory(url);
		if (bitmap == null) {
			// cacheDir ends with a separator, so the file name is appended directly.
			String localPath = cacheDir + FileNames.fromUrl(url);
			bitmap = decodeCachedFile(localPath);

			if (bitmap != null) {
				memoryCache.put(url, new SoftReference(bitmap));
			}
			else {
				SimpleLoadHandler handler = new SimpleLoadHandler(this, url, callback);
				pendingUrls.add(url);
				new DownloadThread(this, handler, needCache, localPath, url).start();
			}
		}
		return bitmap;
	}

	/**
	 * 根据设置的宽高加载图片
	 */
	public Bitmap loadScaled(String url, LoadCallback callback, boolean needCache, int reqWidth, int reqHeight) {
		// The memory cache is keyed by url only, so a bitmap stored at another size is returned as
		// is, not resampled.
		Bitmap bitmap = getFromMemory(url);
		if (bitmap == null) {
			String localPath = cacheDir + FileNames.fromUrl(url);
			bitmap = decodeLocal(localPath, reqWidth, reqHeight);

			if (bitmap != null) {
				memoryCache.put(url, new SoftReference(bitmap));
			}
			else {
				ScaledLoadHandler handler = new ScaledLoadHandler(this, url, callback);
				pendingUrls.add(url);
				new ScaledDownloadThread(this, handler, needCache, localPath, url, reqWidth, reqHeight).start();
			}
		}
		return bitmap;
	}

	/**
	 * 清除内存缓存中指定的url
	 */
	public void evict(String url) {
		// ConcurrentHashMap rejects null keys, so a null url must stop here.
		if (url == null) {
			return;
		}
		if (memoryCache.containsKey(url)) {
			SoftReference softReference = (SoftReference) memoryCache.get(url);
			if (softReference != null) {
				Bitmap bitmap = (Bitmap) softReference.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					// Frees the pixel memory at once; a view still drawing this bitmap would fail,
					// so only urls no longer shown should be evicted.
					bitmap.recycle();
				}
				softReference.clear();
			}
			memoryCache.remove(url);
		}
	}

	/**
	 * 清除内存缓存
	 */
	public void evictAll(String[] urls) {
		// Each url is evicted in turn; null entries are skipped by evict.
		if (urls == null || urls.length == 0) {
			return;
		}
		for (int idx = 0; idx < urls.length; idx++) {
			evict(urls[idx]);
		}
	}
}
