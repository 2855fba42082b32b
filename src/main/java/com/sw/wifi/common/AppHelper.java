package com.sw.wifi.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.sw.wifi.R;
import com.sw.wifi.activity.index.IndexActivity;
import com.sw.wifi.model.UserInfo;
import com.sw.wifi.model.UserStatus;
import com.sw.wifi.provider.DataProvider;
import com.sw.wifi.provider.HistoryProvider;
import com.sw.wifi.provider.TimeFormats;
import com.sw.wifi.service.MainService;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AcDeviceInfoTask;
import com.sw.wifi.task.http.LoginTask;
import com.sw.wifi.task.http.MacActiveTask;
import com.sw.wifi.task.http.UserStateTask;
import com.sw.wifi.task.http.accesscontrol.BacRequestTask;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Application-wide glue: the application context, the task threads, the login state, the
 * notifications, sounds and dialogs.
 */
public final class AppHelper {

	/**
	 * Must be set before any method here that uses it; they all dereference it without a check.
	 */
	public static Context app;

	/**
	 * Created with the class, before the application: TaskManager and its three workers each
	 * hold a thread for good.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(4);

	private static final String CHANNEL_ID = "sw_wifi";
	/**
	 * Starts at 0, so the first sequence is 1. incrementAndGet keeps numbers distinct across
	 * threads, but they wrap to negative after Integer.MAX_VALUE.
	 */
	private static final AtomicInteger sequence = new AtomicInteger();
	private static final UserInfo userInfo = new UserInfo();

	/**
	 * Activates the device's MAC; its success sends the tasks held for lack of a user id.
	 */
	public static void autoLogin() {
		TaskManager.getInstance().dispatch(new MacActiveTask());
	}

	public static void submitHeartbeat() {
		TaskManager.getInstance().dispatch(new UserStateTask());
	}

	/**
	 * Logs in again after a code was entered.
	 */
	public static void submitDefaultTask() {
		TaskManager.getInstance().dispatch(new LoginTask());
	}

	/**
	 * Continues the connect chain with the login once the phone check passed.
	 */
	public static void submitStatusTask() {
		// When is_bac is absent it counts as false, so LoginTask runs.
		if (Prefs.getBoolean("is_bac", false))
			TaskManager.getInstance().dispatch(new BacRequestTask());
		else
			TaskManager.getInstance().dispatch(new LoginTask());
	}

	/**
	 * Starts the connect chain on the operator's hotspot: the gateway's device info first.
	 */
	public static void submitUpdateCheck() {
		TaskManager.getInstance().dispatch(new AcDeviceInfoTask());
	}

	public static void startTimerService() {
		app.startService(new Intent(app, MainService.class).putExtra("startTimer", "startTimer"));
	}

	public static void goOffline() {
		ServerConfig.isOnline = false;
		// The flags change before the service is asked to stop its timer.
		ServerConfig.status = UserStatus.OFFLINE;
		app.startService(new Intent(app, MainService.class).putExtra("stopTimer", "stopTimer"));
	}

	public static boolean isOnline() {
		return ServerConfig.isOnline;
	}

	public static UserInfo.LoginType getLoginType() {
		return userInfo.getLoginType();
	}

	public static void setLoginType(UserInfo.LoginType type) {
		userInfo.setLoginType(type);
	}

	/**
	 * A number unique to each task, used to match results with requests.
	 */
	public static int nextSequence() {
		return sequence.incrementAndGet();
	}

	public static int getAppVersionCode() {
		return getVersionCode(app.getPackageName());
	}

	/**
	 * Installed versionCode of a package, 0 when it is not installed.
	 */
	public static int getVersionCode(String packageName) {
		try {
			return app.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * An IPv4 address as the system stores it (first byte lowest) in dotted form.
	 */
	public static String intToIp(int ip) {
		// Example: 0x0101A8C0 gives 192.168.1.1. The shift keeps the sign, but & 0xff drops those
		// bits for each byte.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Returned unshown; callers show it and may change whether it is cancelable.
		return dialog;
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token works whichever view holds focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static void playSound(Context context, int rawRes) {
		// create returns null when the resource cannot be played, and then nothing sounds.
		MediaPlayer player = MediaPlayer.create(context, rawRes);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Each call has its own player, released when playback ends.
					mp.release();
				}
			});
			player.start();
		}
	}

	public static void playDefaultSound(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 * Stores a received message in the message history.
	 */
	public static void saveRecord(Context context, String title, String content) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		// The shared formatter is used under its own lock, so concurrent saves do not interleave.
		synchronized (TimeFormats.DATE_FORMAT) {
			values.put("date", TimeFormats.DATE_FORMAT.format(new Date()));
		}
		values.put("content", content);
		new DataProvider(context).insert(HistoryProvider.CONTENT_URI, values);
	}

	/**
	 * Notification 202: an operator hotspot is in range; a tap opens the app.
	 */
	public static void showDiscoverNotification() {
		Intent intent = new Intent(app, IndexActivity.class).putExtra("fromStatusBar", "fromStatusBar");
		// Removed once tapped. Reusing id 202 replaces an earlier discover notification rather
		// than adding another.
		notify(202, newBuilder("发现飞云网络热点", "点击连接免费WiFi", intent).setAutoCancel(true).build());
	}

	/**
	 * Notification 203: online, with the connection time of the day.
	 */
	public static void showConnectedNotification(String hours, String minutes) {
		Intent intent = new Intent(app, IndexActivity.class).putExtra("fromStatusBar", "fromStatusBar");
		// Ongoing, so the user cannot swipe it away. The fixed id 203 lets each update replace the
		// text in place.
		notify(203, newBuilder("已连接飞云网络", "今日已连接" + hours + "小时" + minutes + "分钟", intent)
				.setOngoing(true).build());
	}

	/**
	 * Notification 250: progress of the app's own update download.
	 */
	public static void showDownloadProgress(int percent) {
		// With no target, a tap does nothing. The maximum is 100, so percent is expected to be 0
		// to 100.
		Notification.Builder builder = newBuilder(app.getString(R.string.app_name), "正在下载 " + percent + "%", null)
				.setProgress(100, percent, false).setOngoing(true);
		notify(250, builder.build());
	}

	public static void showPushNotification(String title, String content, Intent target) {
		// All pushes share id 201, so a new push replaces the one before it.
		notify(201, newBuilder(title, content, target).setAutoCancel(true).build());
	}

	public static void cancelNotification(int id) {
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	private static Notification.Builder newBuilder(String title, String text, Intent target) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating an existing channel again does not add a second one, so this runs for every
			// notification.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					app.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(app, CHANNEL_ID);
		} else {
			// Before Android O there are no channels.
			builder = new Notification.Builder(app);
		}
		builder.setSmallIcon(R.drawable.app_icon).setContentTitle(title).setContentText(text);
		if (target != null) {
			// Request code 0 for all notifications. Because extras are not compared,
			// FLAG_UPDATE_CURRENT makes the latest extras apply to every notification with the
			// same target. Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
			builder.setContentIntent(PendingIntent.getActivity(app, 0, target,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		return builder;
	}

	private static void notify(int id, Notification notification) {
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
