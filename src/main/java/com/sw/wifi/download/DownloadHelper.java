/*
 * Starts app downloads on worker threads and reacts to a download entry according to its state.
 * Both start methods show a toast on the caller's thread and then hand a task to a new thread.
 * That task takes lock, calls checkNetworkAllowed and adds a DownApp to the DownloadManager.
 * dispatchDownloadEntity cancels states 1 to 4, while handleDownloadEntity pauses or re-adds them.
 * For state 6, both make the file readable, may fill the app's name and package from the APK, and
 * post an InstallRunnable.
 */
package com.sw.wifi.download;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valvotro.android.util.FileUtils;
import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.util.nettools.NetworkUtils;
import com.sw.wifi.R;
import com.sw.wifi.common.Md5;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.receiver.InstallRunnable;

import java.io.File;

public class DownloadHelper {

	/**
	 * Shared monitor for AppDownloadTask and DelayedAppDownloadTask, so only one thread at a time
	 * runs the check-and-enqueue sequence.
	 */
	static Object lock = new Object();

	/**
	 * 延迟1.5秒后在新线程中启动应用下载
	 *
	 * @param activity
	 * @param appInfo
	 */
	public static void startAppDownload(final Activity activity,
			final AppInfo appInfo) {
		DelayedAppDownloadTask downloadTask = new DelayedAppDownloadTask (activity,appInfo);
		// The toast is made on the calling thread, so that thread must have a looper, such as the
		// UI thread.
		Toast.makeText(activity, "开始下载...", Toast.LENGTH_SHORT).show();
		new Thread(downloadTask).start();
	}

	/**
	 * 立即在新线程中启动应用下载
	 *
	 * @param activity
	 * @param appInfo
	 */
	public static void startAppDownloadAsync(final Activity activity,
			final AppInfo appInfo) {
		AppDownloadTask downloadTask = new AppDownloadTask(activity,appInfo);
		Toast.makeText(activity, "开始下载...", Toast.LENGTH_SHORT).show();
		new Thread(downloadTask).start();
	}

	/**
	 * 检查当前网络是否可用,没有SD卡时提示并返回true
	 *
	 * @param activity
	 * @return
	 */
	static boolean checkNetworkAllowed(Activity activity) {
		// When FileUtils reports "notHave", the warning is posted to the main looper because
		// callers include worker threads, and the download is still allowed.
		if(FileUtils.getStorageStatus().equals("notHave")){
			Handler handler=new Handler(Looper.getMainLooper());
			handler.post(new ShowToastTask (activity));
			return true;
		}
		int netState = NetworkUtils.getNetworkType(activity);
		// A network type of 0 from NetworkUtils refuses the download; any other value allows it.
		if (netState == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 根据下载实体的状态取消下载或处理已下载完成的文件
	 *
	 * @param activity
	 * @param downEntity
	 */
	public static void dispatchDownloadEntity(final Activity activity,
			final DownEntity downEntity) {
		final DownloadManager downloadManager = DownloadManager
				.getInstance(activity.getApplicationContext());
		// A null path, for example when DownApp could not create its directory, becomes the MD5 of
		// the URL plus ".apk" in the internal files directory, the same name buildFilePath uses.
		if (downEntity.filePath == null) {
			String name=Md5.md5(downEntity.url)+".apk";
			downEntity.filePath = activity.getFilesDir().getPath()
					+ File.separator + name;
		}
		// States 1 through 4 are cancelled by URL and state 6 goes to install; every other state
		// is ignored.
		switch (downEntity.state) {
		case 1:
		case 2:
		case 3:
		case 4:
			downloadManager.cancel(downEntity.url);
			break;
		case 6:
			// Runs before the existence check, so an APK in internal storage is already
			// world-readable when InstallRunnable uses it.
			chmodFile(downEntity.filePath);
			final File file = new File(downEntity.filePath);
			if (file.exists() == false) {
				Toast.makeText(activity, R.string.install_notifacation_text,
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				if (downEntity instanceof DownApp) {
					DownApp downApp = (DownApp) downEntity;
					String remark = downApp.appInfo.getRemark();
					// Only the remarks "1" and "2" trigger reading the name and package from the
					// APK; a null or other remark leaves the AppInfo unchanged.
					if (remark != null
							&& (remark.equals(String.valueOf(1)) || remark
									.equals(String.valueOf(2)))) {
						// 填充补全AppInfo对象
						fillAppInfo(activity.getApplicationContext(), file,
								downApp);
					}
				}
				// Posting to the calling thread's looper defers the install until the current
				// message has finished.
				Handler handler=new Handler(Looper.myLooper());
				handler.post(new InstallRunnable(null, file, activity));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据下载实体的状态采用不同的响应函数
	 *
	 * @param activity
	 * @param downEntity
	 */
	public static void handleDownloadEntity(final Activity activity,
			final DownEntity downEntity) {
		final DownloadManager downloadManager = DownloadManager
				.getInstance(activity.getApplicationContext());
		if (downEntity.filePath == null) {
			String name=Md5.md5(downEntity.url)+".apk";
			downEntity.filePath = activity.getFilesDir().getPath()
					+ File.separator + name;
		}
		// Unlike dispatchDownloadEntity, states 1 and 2 pause rather than cancel. States 3 and 4
		// re-add the same entity, but only when checkNetworkAllowed passes.
		switch (downEntity.state) {
		case 1:
			downloadManager.pause(downEntity.url);
			break;
		case 2:
			downloadManager.pause(downEntity.url);
			break;
		case 3:
			if (checkNetworkAllowed(activity)) {
				downloadManager.add(downEntity);
			}
			break;
		case 4:
			if (checkNetworkAllowed(activity)) {
				downloadManager.add(downEntity);
			}
			break;
		case 6:
			chmodFile(downEntity.filePath);
			final File file = new File(downEntity.filePath);
			if (file.exists() == false) {
				Toast.makeText(activity, R.string.install_notifacation_text,
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				if (downEntity instanceof DownApp) {
					DownApp downApp = (DownApp) downEntity;
					String remark = downApp.appInfo.getRemark();
					if (remark != null
							&& (remark.equals(String.valueOf(1)) || remark
									.equals(String.valueOf(2)))) {
						// 填充补全AppInfo对象
						fillAppInfo(activity.getApplicationContext(), file,
								downApp);
					}
				}
				Handler handler = new Handler(Looper.myLooper());
				handler.post(new InstallRunnable(null, file, activity));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 从未安装的Apk文件中读取应用名称和包名,填充下载应用对象
	 *
	 * @param context
	 * @param file
	 *            :未安装的Apk文件
	 * @param downApp
	 */
	private static void fillAppInfo(Context context, File file, DownApp downApp) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// Pointing sourceDir and publicSourceDir at the archive lets loadIcon and loadLabel
			// read resources from the uninstalled APK.
			applicationInfo.sourceDir = file.getAbsolutePath();
			applicationInfo.publicSourceDir = file.getAbsolutePath();
			Drawable iconDrawable = applicationInfo.loadIcon(packageManager);
			// The name and package are written only when an icon loads; a null PackageInfo from an
			// unparsable file leaves the AppInfo untouched.
			if (iconDrawable != null) {
				downApp.appInfo.setName(applicationInfo.loadLabel(
						packageManager).toString());
				downApp.appInfo.setPackageName(applicationInfo.packageName);
			}
		}
	}

	/**
	 * 修改应用私有目录(/data/data)下文件的权限为644(所有者可读写,其他用户只读)
	 *
	 * @param filePath
	 */
	public static void chmodFile(String filePath){
		// Only paths containing "/data/data" are changed; null and other paths are skipped. Mode
		// 644 gives the owner read-write access and everyone else read access.
		if(filePath != null && filePath.contains("/data/data")){
			String[] command = { "chmod", "644", filePath };
			try {
				Process process = Runtime.getRuntime().exec(command);
				// waitFor blocks the caller until chmod exits; any exec or interrupt failure is
				// printed and otherwise ignored.
				process.waitFor();
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
}
