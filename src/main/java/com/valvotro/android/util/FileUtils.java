/*
 * Finds external storage locations and does small file tasks for the rest of the code.
 * getStorageStatus, getAppDirectory and getImageDirectory all write the shared static storagePath,
 * and each falls back to a scan of the mount table when Android does not report storage as
 * mounted, so a later call may reuse a path an earlier one stored. The other methods format byte
 * counts, copy a stream into a file and create files or directories; createDirs and createFile
 * report failure as false.
 */
package com.valvotro.android.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils {
	/**
	 * Root of external storage as last found by one of the three storage methods; null until one
	 * of them finds a path.
	 */
	private static String storagePath;
	private static String appName = "LianWo";

	public static String getStorageStatus() {
		// 检测SD卡
		String sdStatus = Environment.getExternalStorageState();
		// 当需要使用SD卡时，需要检测SD卡
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			// When Android does not report storage as mounted but the mount probe finds a path,
			// the status is reported as mounted and the path is stored; if nothing is found, the
			// result is the string "notHave" rather than an Environment constant.
			String mountPoint = StoragePathFinder.findExternalMountPoint();
			if (mountPoint != null) {
				storagePath = mountPoint;
				sdStatus = Environment.MEDIA_MOUNTED;
			} else {
				sdStatus = "notHave";
			}
		}
		return sdStatus;
	}

	public static String formatFileSize(long length) {
		DecimalFormat dcf = new DecimalFormat("#.##");
		// Picks the largest unit the value reaches and keeps at most two decimals with trailing
		// zeros dropped, e.g. 512 gives "512B", 1536 gives "1.5KB" and 1048576 gives "1MB".
		return (length < 1024 ? dcf.format(length) + "B" : (length < 1048576 ? dcf.format(length / 1024.0) + "KB" : (length < 1073741824 ? dcf.format(length / 1048576.0) + "MB" : dcf.format(length / 1073741824.0) + "GB")));
	}

	/**
	 * Copies until end of stream in 4 KB chunks. Does not close the input stream; the output
	 * stream is closed also if a read or write throws.
	 */
	public static void writeStreamToFile(InputStream is, String fileName) throws IOException {
		// Any existing file at this path is truncated.
		OutputStream os = new FileOutputStream(fileName);
		try {
			byte[] buffer = new byte[4 * 1024];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.flush();
		} finally {
			os.close();
		}
	}

	public static boolean createDirs(String strDirectory) {
		File file = new File(strDirectory);
		// An existing path gives true whatever kind of entry it is; otherwise the result of
		// mkdirs, which also creates missing parents.
		if (!file.exists())
			return file.mkdirs();
		else
			return true;
	}

	/**
	 * A file that already exists gives true. A missing file is created only when createIfMissing
	 * is set, and any exception from that, such as a missing parent directory, gives false.
	 */
	public static boolean createFile(String name, boolean createIfMissing) {
		boolean bRet = false;
		File file = new File(name);
		Log.d(FileUtils.class.getSimpleName(), "strFile=" + name);
		if (!file.exists()) {
			if (createIfMissing) {
				try {
					bRet = file.createNewFile();
				} catch (Exception e) {
				}
			}
		} else {
			bRet = true;
		}
		return bRet;
	}

	public static String getAppDirectory() {
		// 检测SD卡
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		// In states other than mounted or removed, a path stored by an earlier call is kept; the
		// mount probe runs only when storage is removed or no path is known yet.
		if (state.equals(Environment.MEDIA_REMOVED) || storagePath == null) {
			storagePath = StoragePathFinder.findExternalMountPoint();
		}
		if (storagePath == null)
			return null;
		else
			return storagePath + File.separator + appName;
	}

	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	public static String getImageDirectory() {
		// 检测SD卡
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		if (state.equals(Environment.MEDIA_REMOVED) || storagePath == null) {
			storagePath = StoragePathFinder.findExternalMountPoint();
		}
		// Unlike the app directory, this path ends with a separator, because callers append a file
		// name straight onto it.
		if (storagePath == null)
			return null;
		else
			return storagePath + File.separator + appName + File.separator + "image" + File.separator;
	}
}
