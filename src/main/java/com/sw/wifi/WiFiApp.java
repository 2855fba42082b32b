/*
 * Application entry point: on process start it logs, runs a third-party SDK initializer, sets up
 * the device info, preference and Wi-Fi helpers, publishes itself as AppHelper.app and then starts
 * MainService. The other callbacks only log.
 */
package com.sw.wifi;

import android.app.Application;
import android.content.Intent;

import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.DeviceInfo;
import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.service.MainService;

public class WiFiApp extends Application
{

	public boolean initialized = false;

	public WiFiApp()
	{
	}

	private void initComponents()
	{
		DeviceInfo.initDeviceInfo(this);
		Prefs.init(this);
		WifiUtil.init(this);
		AppHelper.app = this;
	}

	public void onCreate()
	{
		super.onCreate();
		LogHelper.info("WiFiApp", "App create");
		com.baidu.frontia.FrontiaApplication.initFrontiaApplication(this);
		// The helpers are set up before the service is started.
		initComponents();
		startService(new Intent(this, MainService.class));
	}

	public void onLowMemory()
	{
		super.onLowMemory();
		LogHelper.info("WiFiApp", "LowMemory");
	}

	public void onTerminate()
	{
		super.onTerminate();
		LogHelper.info("WiFiApp", "App terminate");
	}
}
