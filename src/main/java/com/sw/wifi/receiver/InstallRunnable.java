/*
 * Opens the system package installer for a downloaded APK when run. DownloadReceiver posts it to a
 * handler once a download completes.
 */
package com.sw.wifi.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallRunnable implements Runnable {
	private final Context context;
	private final File apkFile;

	public InstallRunnable(DownloadReceiver downloadReceiver, File apkFile, Context context) {
		this.receiver = downloadReceiver;
		this.apkFile = apkFile;
		this.context = context;
	}

	@Override
	public void run() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the context may not be an activity, as with a receiver's
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	final DownloadReceiver receiver;
}
