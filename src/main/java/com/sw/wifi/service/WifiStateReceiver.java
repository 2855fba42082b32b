/*
 * Turns system Wi-Fi broadcasts into service actions and app-level broadcasts. On a network
 * connection it resumes push work, asks the service to authenticate, refreshes cached MAC and
 * Wi-Fi state, and may show the discover notification. On a network disconnect or supplicant loss
 * it cancels notifications, stops the service's timers and resets the login type. Scan, signal,
 * Wi-Fi state and network-id changes are forwarded as list-update broadcasts, and scans while
 * disconnected may also show or cancel notifications.
 */
package com.sw.wifi.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.android.pushservice.PushManager;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.DeviceInfo;
import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.model.UserInfo.LoginType;

import java.util.List;

class WifiStateReceiver extends BroadcastReceiver {

	final MainService service;

	WifiStateReceiver(MainService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo ni = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

			LogHelper.info(MainService.TAG, "ni state:" + ni.getDetailedState());
			WifiUtil.onStateChanged(ni.getDetailedState());

			// Intermediate states such as CONNECTING match neither branch and only reach
			// WifiUtil.onStateChanged.
			if (NetworkInfo.State.CONNECTED == ni.getState()) {
				// 重启推送服务
				PushManager.resumeWork(AppHelper.app);

				// 发起认证
				service.authenticate();
				DeviceInfo.refreshMacAddress();
				WifiUtil.refreshState();
				context.sendBroadcast(new Intent("com.sw.wifi.connected"));

				// getRunningTasks(1) returns at most the top task. When its top activity belongs
				// to this app, needDiscover becomes true and the notification is not shown.
				if (null != WifiUtil.getFirstOpenWifi()) {
					ActivityManager mActivityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> allTaskInfo = mActivityManager.getRunningTasks(1);
					boolean needDiscover = false;
					if (!allTaskInfo.isEmpty()) {
						needDiscover = (allTaskInfo.get(0).topActivity.getPackageName())
								.equals(context.getPackageName());
					}

					// The notification is also skipped when the server is already marked online.
					if (!needDiscover && !ServerConfig.isOnline) {
						System.out.println("auth ......:" + ServerConfig.isOnline);
						AppHelper.showDiscoverNotification();
					}
				}
			} else if (NetworkInfo.State.DISCONNECTED == ni.getState()) {
				WifiUtil.refreshState();

				// Only notification 202 is cancelled here, while supplicant loss cancels both 202
				// and 203.
				AppHelper.cancelNotification(202);

				service.stopSchedule();

				// A login in progress keeps its LOGINING type; any other type becomes UNKNOW.
				if (LoginType.LOGINING != AppHelper.getLoginType()) {
					AppHelper.setLoginType(LoginType.UNKNOW);
				}
				context.sendBroadcast(new Intent("com.sw.wifi.disconnected"));
			}
		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {

			// Scan results are acted on only while not connected. When no open network is found,
			// notifications 202 and 203 are removed.
			if (!WifiUtil.isWifiConnected()) {
				context.sendBroadcast(new Intent("com.sw.wifi.list.update"));

				if (null != WifiUtil.getFirstOpenWifi()) {
					ActivityManager mActivityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> allTaskInfo = mActivityManager.getRunningTasks(1);
					boolean needDiscover = false;
					if (!allTaskInfo.isEmpty()) {
						needDiscover = (allTaskInfo.get(0).topActivity.getPackageName())
								.equals(context.getPackageName());
					}

					// Unlike the connected case, the online flag is not checked here.
					if (!needDiscover) {
						System.out.println("wifi con:" + WifiUtil.isWifiConnected());
						AppHelper.showDiscoverNotification();
					}

				} else {
					AppHelper.cancelNotification(202);
					AppHelper.cancelNotification(203);
				}
			}

		} else if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
			if (!connected) {
				// 取消通知
				AppHelper.cancelNotification(202);
				AppHelper.cancelNotification(203);
				// 当没有连接wifi或者wifi关闭时，停止定时线程
				service.stopSchedule();
				// Unlike a network disconnect, supplicant loss resets the login type even during a
				// login.
				AppHelper.setLoginType(LoginType.UNKNOW);
			} else {
				WifiUtil.cancelEnableTimeout();
			}
			// setAction changes and returns the received intent itself, so the rebroadcast keeps
			// all its original extras plus the copied connected flag.
			Intent stateIntent = intent.setAction("com.sw.wifi.state").putExtra("com.sw.wifi.is.open",
					intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false));
			context.sendBroadcast(stateIntent);
		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
			context.sendBroadcast(new Intent("com.sw.wifi.list.update"));
		} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			SupplicantState ss = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			LogHelper.info(MainService.TAG, "ss:" + ss);

			if ((service.supplicantStateCount > 0)) {
				// The supplicant state is mapped to a NetworkInfo detailed state, so WifiUtil
				// handles it in the same way as a network-state change.
				WifiUtil.onStateChanged(WifiInfo.getDetailedStateOf(ss));
				service.supplicantStateCount = 0;
			}
			service.supplicantStateCount++;
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// WIFI状态改变
			context.sendBroadcast(new Intent("com.sw.wifi.list.update"));
		} else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(intent.getAction())) {
			// 网络ID改变
			context.sendBroadcast(new Intent("com.sw.wifi.list.update"));
		} else if ("com.sw.wifi.notification".equals(intent.getAction())) {
		}
	}
}
