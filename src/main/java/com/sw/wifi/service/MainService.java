/*
 * Runs as an unbound service that owns the Wi-Fi and download broadcast receivers and four
 * repeating jobs on one scheduled pool. Start intents with matching extras start the jobs (only on
 * the target hotspot), stop them, or trigger authentication. The receivers and runnables keep a
 * reference to this service, change its package-private counters and call authenticate and
 * stopSchedule. Each job's future is kept, so starting a running job does nothing, and
 * stopSchedule cancels and clears the futures so the jobs can be started again.
 */
package com.sw.wifi.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import com.sw.wifi.WiFiApp;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.model.UserInfo.LoginType;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AuthStateTask;
import com.sw.wifi.task.http.accesscontrol.BacLoginTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 主服务
 */
public class MainService extends Service {

	static final String TAG = MainService.class.getSimpleName();
	/**
	 * 全局监听器
	 */
	private WifiStateReceiver wifiReceiver;
	/**
	 * 下载监听器
	 */
	private DownloadReceiver downloadReceiver;

	/**
	 * Shared by all four repeating jobs and shut down in onDestroy, after which no job can be
	 * scheduled again.
	 */
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);

	/**
	 * A non-null future means that job is scheduled; the start methods check this so no job is
	 * scheduled twice.
	 */
	private ScheduledFuture connectTimeFuture = null;
	private ScheduledFuture syncFuture = null;
	private ScheduledFuture httpFuture = null;
	private ScheduledFuture trafficFuture = null;

	WiFiApp app;

	/**
	 * Received plus sent byte total seen by the previous traffic run; TrafficRunnable subtracts it
	 * to get the bytes since then.
	 */
	long lastTrafficBytes = 0;

	/**
	 * Only the first supplicant broadcast after the service starts is skipped. After that the
	 * count is reset to 0 and incremented to 1 on each broadcast, so every later one is forwarded.
	 */
	int supplicantStateCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can start this service but not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogHelper.info(TAG, "onCreate");
		// 注册广播接收器
		this.registerReceivers();
		this.app = (WiFiApp) getApplication();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each action is chosen by an extra whose key and value are the same string; only the
		// first match is handled, and a null intent is ignored.
		if (null != intent) {
			if ("startTimer".equals(intent.getStringExtra("startTimer"))) {
				// 开启连接时长定时器、认证定时器、流量统计
				if (WifiUtil.isTargetHotspot()) {
					startSchedule();
				} else {
					// Off the target hotspot no timer starts, but the time-span update broadcast
					// is still sent.
					sendBroadcast(new Intent("com.sw.timespan.update"));
				}
			} else if ("stopTimer".equals(intent.getStringExtra("stopTimer"))) {
				stopSchedule();
			} else if ("connectBD".equals(intent.getStringExtra("connectBD"))) {
				authenticate();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 卸载接收器
		this.unregisterReceivers();
		// Timers are cancelled before the pool is shut down; shutdown lets runs already started
		// finish but accepts no new ones.
		stopSchedule();
		executor.shutdown();
		LogHelper.info(TAG, "onDestory");
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceivers() {
		// The null checks make each receiver register only once per service instance.
		if (wifiReceiver == null) {
			wifiReceiver = new WifiStateReceiver(this);
	        // 状态广播注册
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
	        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
	        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
	        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
	        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
	        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	        filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
			filter.addAction("com.sw.wifi.notification");
			registerAppReceiver(wifiReceiver, filter);
		}

		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver(this);
	        // 下载广播注册
	        IntentFilter filter = new IntentFilter();
			filter.addAction("com.sw.wifi.download.state");
			filter.addAction("com.sw.wifi.download.size");
			registerAppReceiver(downloadReceiver, filter);
		}
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On API 33 and later the receivers are registered as not exported, so other apps cannot
		// send to them, while protected system Wi-Fi broadcasts are still delivered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 卸载接收器
	 */
	private void unregisterReceivers() {
		// Clearing the fields after unregistering keeps a second call from unregistering a
		// receiver twice, which would throw IllegalArgumentException.
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}

		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	/**
	 * Number of connect-time runs since the timer last started; ConnectTimeRunnable skips the
	 * update broadcast while it is 0.
	 */
	int connectCount = 0;
	private boolean connectFlag = false;

	private void startConnectTimer() {
		if (null == connectTimeFuture) {
			connectFlag = false;
			connectCount = 0;
			// With an initial delay of 0, the first minute is counted as soon as the timer starts.
			connectTimeFuture = executor.scheduleAtFixedRate(new ConnectTimeRunnable(this), 0, 60, TimeUnit.SECONDS);
		}
	}

	final void authenticate() {
		// Authentication starts only on a Wi-Fi connection to the target hotspot that is not yet
		// online and not in the middle of a login, so repeated calls do not start a second login.
		if (WifiUtil.isWifiConnected() && WifiUtil.isTargetHotspot() && !AppHelper.isOnline() && LoginType.LOGINING != AppHelper.getLoginType()) {
			// 直接调用BAC
			if (Prefs.getBoolean("is_bac", false)) {
				TaskManager.getInstance().dispatch(new BacLoginTask());
			} else {
				AuthStateTask statusTask = new AuthStateTask(WifiUtil.getGatewayAddress());
				TaskManager.getInstance().dispatch(statusTask);
			}
		}
	}

	private void startHttpTimer() {
		// Unlike the other timers, this one also needs a live Wi-Fi connection; its first run
		// waits 60 seconds.
		if (WifiUtil.isWifiConnected() && WifiUtil.isTargetHotspot() && null == httpFuture) {
			// http扫描线程
			httpFuture = executor.scheduleAtFixedRate(new HttpTaskRunnable(this), 60, 60, TimeUnit.SECONDS);
		}
	}

	private void startSyncTimer() {
		if (null == syncFuture) {
			// 定时同步用户状态
			syncFuture = executor.scheduleAtFixedRate(new HeartbeatRunnable(this), 300000, 300000, TimeUnit.MILLISECONDS);
		}
	}

	private void startTrafficTimer() {
		if (null == trafficFuture) {
			// Runs every 2 seconds starting at once; TrafficRunnable ignores its early runs.
			trafficFuture = executor.scheduleAtFixedRate(new TrafficRunnable(this), 0, 2, TimeUnit.SECONDS);
		}
	}

	private void startSchedule() {
		LogHelper.info(TAG, "startSchedule");
		startConnectTimer();
		startHttpTimer();
		startSyncTimer();
		startTrafficTimer();
	}

	final void stopSchedule() {
		LogHelper.info(TAG, "stopSchedule");
		if (null != connectTimeFuture) {
			// cancel(true) also interrupts a run already in progress.
			connectTimeFuture.cancel(true);
			connectTimeFuture = null;
		}
		if (null != syncFuture) {
			syncFuture.cancel(true);
			syncFuture = null;
		}
		if (null != httpFuture) {
			httpFuture.cancel(true);
			httpFuture = null;
		}
		if (null != trafficFuture) {
			trafficFuture.cancel(true);
			trafficFuture = null;
		}
		// Clearing the global online flag lets WifiStateReceiver show the discover notification on
		// the next connection.
		ServerConfig.isOnline = false;
	}
}
