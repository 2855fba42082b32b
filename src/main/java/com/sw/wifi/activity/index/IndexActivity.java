/*
 * Acts as the launch screen. If the main tab screen is already running, it forwards any pushed
 * notice text by broadcast and closes. Otherwise it starts Wi-Fi helpers, login, heartbeat, push,
 * MainService and statistics, then posts MainTabLauncher to open MainTabActivity after 1.5
 * seconds. On that full start path it also adds or removes home-screen shortcuts through launcher
 * broadcasts, guarded by boolean preference flags. onDestroy cancels the posted launcher.
 */
package com.sw.wifi.activity.index;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.analytics.stats.EventStats;
import com.baidu.android.pushservice.PushManager;
import com.sw.wifi.BaseStackActivity;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.service.MainService;
import com.umeng.analytics.MobclickAgent;

public class IndexActivity extends BaseActivity {
	
	private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    private Bitmap fourthBitmap;
	private Context appContext;
	private Handler handler = new Handler();
	
	/** 
	 * 为程序创建桌面快捷方式 
	 */
	private void createShortcut(Context appContext) {
		// The shortcut targets the package's normal launch intent. If the label lookup below
		// fails, app_name stays null and the name extra is sent as null.
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 指定当前程序的启动Intent为快捷方式启动的对象
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName()));
		String app_name = null;
		try {
			PackageManager packageManager = appContext.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 128);
			app_name = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (Exception e) {

		}
		// 快捷方式名称
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, app_name);
		// 不允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		// 快捷方式的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(appContext, R.drawable.app_icon);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		appContext.sendBroadcast(shortcutIntent);
	}
	
	/**
	 * Targets a shortcut by its name and launch intent. It reads the appContext field, so it only
	 * works after onCreate has set that field.
	 */
	private void removeShortcut(String name){  
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");  
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name); 
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,   
        		appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName()));  
        sendBroadcast(shortcutIntent);  
    }  
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first because removeShortcut, called later in this method, depends on it.
		appContext = getApplicationContext();
		// Defaults to empty so the contains check below never sees null.
		String dataStr = "";
		if (getIntent() != null) {
			dataStr = getIntent().getDataString() == null ? "" : getIntent().getDataString();
		}
		// A launch URI containing ServerConfig.appHost always takes the full start path, even when
		// the main screen is up. Only other launches are turned into a forward-and-close.
		if(BaseStackActivity.getInstance().isActivityRunning(MainTabActivity.class) && !dataStr.contains(ServerConfig.appHost)){
			//主界面已在运行
			if(getIntent() != null && "fromStatusBar".equals(getIntent().getStringExtra("fromStatusBar"))){
				EventStats.onEvent(this, "1201");
			}
			String content = getIntent().getStringExtra("com.sw.notice.content");
			System.out.println("index content:"+content);
			// A missing or empty notice sends no broadcast. Otherwise the running screen can
			// receive the text under the com.sw.push.notice action.
			if(!StringUtil.isEmpty(content)){
				Intent intent = new Intent("com.sw.push.notice");
				intent.putExtra("com.sw.notice.content", content);
				sendBroadcast(intent);
			}
			finish();
		}else{
			
			WifiUtil.init();
		setContentView(R.layout.activity_index);
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		int screenHeigh = this.getResources().getDisplayMetrics().heightPixels;
		// Seeds ac_number with "-1" only when it is empty, so a stored value is never overwritten.
		if (StringUtil.isEmpty(Prefs.getString("ac_number"))) {
			Prefs.applyString("ac_number", "-1");
		}
		AppHelper.autoLogin();
		AppHelper.submitHeartbeat();
		PushManager.startWork(getApplicationContext(), 0, ServerConfig.signKey);
        Intent intent = null;
        intent = new Intent(this, MainService.class);
        intent.putExtra("connectBD", "connectBD");
        startService(intent);
        // The status-bar event is recorded on both paths, so a notification tap counts whether or
        // not the main screen was running.
        if(getIntent() != null && "fromStatusBar".equals(getIntent().getStringExtra("fromStatusBar"))){
        	EventStats.onEvent(this, "1201");
        }
        MobclickAgent.updateOnlineConfig(this);
        //统计初始化
        EventStats.setStatUrl(ServerConfig.statUrl);
        EventStats.init(this, 1);
        EventStats.reportLaunch(this);
        //delay and start mainTab
		handler.postDelayed(new MainTabLauncher(this), 1500);
		
        //删除快捷方式 连我
        if(!Prefs.getBoolean("add_shortcut", true)){
        	// Runs only when add_shortcut was stored as false. Resetting it to true right after
        	// means this removal happens once.
        	removeShortcut("连我");  
        	Prefs.applyBoolean("add_shortcut", true);
        }
        //删除旧名称的快捷方式
        if(!Prefs.getBoolean("new_shortcut", true)){
        	// new_shortcut is never written here, so this removal repeats on every full start
        	// while it stays false.
        	removeShortcut("示例热点");  
        }
        //创建第一次使用的快捷方式
        if(Prefs.getBoolean("new_shortcut1", true)){
        	// new_shortcut1 defaults to true, so the first full start after install creates the
        	// shortcut. The flag then blocks later attempts.
        	createShortcut(this);
        	Prefs.applyBoolean("new_shortcut1", false);
        }
		}
		
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Back before the 1.5 s leaves the app: the main tab screen is not launched.
        handler.removeCallbacksAndMessages(null);
        if (firstBitmap != null) {
            if (!firstBitmap.isRecycled()) {
                firstBitmap.recycle();
            }
        }
        
        if (secondBitmap != null) {
            if (!secondBitmap.isRecycled()) {
                secondBitmap.recycle();
            }
        }
        
        if (thirdBitmap != null) {
            if (!thirdBitmap.isRecycled()) {
                thirdBitmap.recycle();
            }
        }
        
        if (fourthBitmap != null) {
            if (!fourthBitmap.isRecycled()) {
                fourthBitmap.recycle();
            }
        }
        
        System.gc();
    }
}
