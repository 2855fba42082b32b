/*
 * Handles download state broadcasts for app downloads. When an entry reaches state 6, the receiver
 * optionally plays a sound, changes file permissions, checks that the file exists, and for remarks
 * "1" and "2" refreshes the name and package from the APK. It then posts an install prompt and
 * dispatches a points task for any package other than this app's own. Size broadcasts are accepted
 * but do nothing.
 */
package com.sw.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AddIntegralTask;

import java.io.File;

/**
 * 下载监听
 */
public class DownloadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.sw.wifi.download.state")) {
			final DownEntity entity = (DownEntity) intent.getSerializableExtra("com.sw.wifi.download.extra.entity");
			if (entity instanceof DownApp) {
				// Only state 6 is acted on; any other state of an app download passes through
				// untouched.
				if (entity.state == 6) {
					if (Prefs.getBoolean("down_voice_notify", true)) {
						AppHelper.playDefaultSound(context);
					}
					// 修改文件的读写权限
					DownloadHelper.chmodFile(entity.filePath);
					final File apkFile = new File(entity.filePath);
					// A missing file ends handling here with a toast, before any install prompt or
					// points task.
					if (!apkFile.exists()) {
						Toast.makeText(context, R.string.apk_error, Toast.LENGTH_SHORT).show();
						return;
					}
					if (entity instanceof DownApp) {
						AppInfo appInfo = ((DownApp) entity).appInfo;
						String remark = appInfo.getRemark();
						// For remarks "1" and "2", the APK's own label and package replace the
						// stored ones. This happens before the package name is read below, so the
						// points task sees the APK's package.
						if (remark != null && (remark.equals(String.valueOf(1))
								|| remark.equals(String.valueOf(2)))) {
							fillAppLabel(context, apkFile, (DownApp) entity);
						}
					}
					// The install prompt is posted to the current looper, so it runs after
					// onReceive returns, while the points task is dispatched within onReceive.
					Handler handler = new Handler(Looper.myLooper());
					handler.post(new InstallRunnable(this, apkFile, context));
					AppInfo appInfo = ((DownApp) entity).appInfo;
					String packageName = appInfo.getPackageName();

					// Downloads of this app's own package earn no points.
					if (!packageName.equals("com.sw.wifi")) {
						AddIntegralTask addIntegralTask = new AddIntegralTask(appInfo);
						TaskManager.getInstance().dispatch(addIntegralTask);
					}
				}
			}
		} else if (action.equals("com.sw.wifi.download.size")) {
		}
	}

	/**
	 * 检测包名显示应用名
	 */
	private void fillAppLabel(Context context, File apkFile, DownApp app) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// Pointing the source paths at the file lets the icon and label load from an
			// uninstalled archive. If the archive cannot be parsed or has no icon, the AppInfo is
			// left unchanged.
			appInfo.sourceDir = apkFile.getAbsolutePath();
			appInfo.publicSourceDir = apkFile.getAbsolutePath();
			Drawable icon = appInfo.loadIcon(pm);
			if (icon != null) {
				app.appInfo.setName(appInfo.loadLabel(pm).toString());
				app.appInfo.setPackageName(appInfo.packageName);
			}
		}
	}
}
