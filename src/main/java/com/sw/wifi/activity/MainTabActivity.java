/*
 * Main tabbed screen: a custom TabWidget drives a TabHost of five content panes, and
 * TabSwitchListener mirrors each tab click into the TabHost. onCreate builds both, registers four
 * broadcast receivers, subscribes MainTaskListener to TaskManager and dispatches an update check
 * and a sign-in task, whose results come back through that listener; onDestroy undoes the
 * receivers and the subscription. Notices arrive through the launch intent or NoticeReceiver and
 * are shown by showNoticeDialog. Back must be pressed twice within three seconds to leave.
 */
package com.sw.wifi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.DensityUtils;
import com.sw.wifi.R;
import com.sw.wifi.BaseStackActivity;
import com.sw.wifi.activity.connecter.ShuomingActivity;
import com.sw.wifi.activity.mall.ExchangedGoodsActivity;
import com.sw.wifi.activity.mall.IntegralExplainActivity;
import com.sw.wifi.activity.market.DownloadActivity;
import com.sw.wifi.activity.setting.IntegralActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.fragment.market.SearchActivity;
import com.sw.wifi.receiver.PackageChangeReceiver;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.SignInTask;
import com.sw.wifi.task.http.UpgradeCheckTask;
import com.sw.wifi.task.http.accesscontrol.BackupTask;
import com.sw.wifi.view.SignInDialog;
import com.sw.wifi.widget.tabbar.OnTabChangedListener;
import com.sw.wifi.widget.tabbar.TabWidget;

import java.util.Random;

public class MainTabActivity extends BaseStackActivity
{

	Context context;
	private Handler handler;
	TabHost tabHost;
	private TabWidget tabWidget;
	/**
	 * Set by the first back press and cleared by backPressReset 3000 ms later.
	 */
	boolean backPressed;
	private Toast exitToast;
	/**
	 * These three task objects are created once per activity; MainTaskListener compares result app
	 * ids with theirs to tell which result belongs to which task.
	 */
	UpgradeCheckTask upgradeTask;
	BackupTask configTask;
	SignInTask signInTask;
	private MainTaskListener taskListener;
	private PackageChangeReceiver packageReceiver;
	private TabIconReceiver tabIconReceiver;
	private NoticeReceiver noticeReceiver;
	private TabIndexReceiver tabIndexReceiver;
	/**
	 * Event ids indexed by tab position, so there is one entry per tab added in initTabs;
	 * TabIndexReceiver uses its length as the upper bound.
	 */
	String tabTags[];
	private OnTabChangedListener tabSelectListener;
	private Runnable backPressReset;
	ImageView firstIntroImage;
	/**
	 * Selected only while tab 2 is current; see TabSwitchListener.
	 */
	View marketIndicator;

	public MainTabActivity()
	{
		handler = new Handler();
		upgradeTask = new UpgradeCheckTask(true);
		configTask = new BackupTask(true);
		signInTask = new SignInTask();
		tabTags = (new String[]{
			"2008", "2009", "2010", "2011", "2012"
		});
		tabSelectListener = new TabSwitchListener(this);
		backPressReset = new ResetBackPressRunnable(this);
	}

	/**
	 * Adds five tabs at indices 0 to 4, in the same order as the TabHost panes and tabTags, since
	 * one index serves all three. Index 2 has no label or icons, and the click on 2 at the end
	 * makes the middle tab the first one shown.
	 */
	private void initTabs(TabWidget tabWidget)
	{
		Drawable drawable = getResources().getDrawable(R.drawable.ic_tab_app_normal);
		Drawable drawable1 = getResources().getDrawable(R.drawable.ic_tab_app_pressed);
		tabWidget.addTab(tabWidget.newTab(getString(R.string.tab_app), drawable, drawable1));
		drawable = getResources().getDrawable(R.drawable.ic_tab_game_normal);
		drawable1 = getResources().getDrawable(R.drawable.ic_tab_game_pressed);
		tabWidget.addTab(tabWidget.newTab(getString(R.string.tab_game), drawable, drawable1));

		tabWidget.addTab(tabWidget.newTab("", null, null));
		drawable = getResources().getDrawable(R.drawable.ic_tab_sup_normal);
		drawable1 = getResources().getDrawable(R.drawable.ic_tab_sup_pressed);
		tabWidget.addTab(tabWidget.newTab(getString(R.string.tab_mall), drawable, drawable1));

		drawable = getResources().getDrawable(R.drawable.ic_tab_p_normal);
		drawable1 = getResources().getDrawable(R.drawable.ic_tab_p_pressed);
		tabWidget.addTab(tabWidget.newTab(getString(R.string.tab_person), drawable, drawable1));
		tabWidget.clickTab(2);
	}

	/**
	 * Highlights tab i only when flag is set; onCreate passes true with i of 0 or 1, from
	 * Random.nextInt(2).
	 */
	private void trackPromoTab(boolean flag, int i)
	{
		if (flag)
			tabWidget.highlightTab(i);
	}

	/**
	 * Returns at once for a notice StringUtil.isEmpty rejects; otherwise shows a dialog that
	 * touches outside do not close, whose button cancels it, sized to the display width minus 30
	 * dp.
	 */
	final void showNoticeDialog(String notice)
	{
		if (StringUtil.isEmpty(notice))
			return;
		Dialog dialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_push_notice, null);
		((TextView)view.findViewById(R.id.dialogContent)).setText(notice);
		Button button = (Button)view.findViewById(R.id.btnCancel);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		button.setOnClickListener(new DialogCancelListener(this, dialog));
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutparams = dialog.getWindow().getAttributes();
		// Example: if dip2px gives 60 px for 30 dp, a 720 px wide display yields a 660 px dialog.
		layoutparams.width = display.getWidth() - DensityUtils.dip2px(this, 30F);
		dialog.getWindow().setAttributes(layoutparams);
		dialog.show();
	}

	/**
	 * Dispatches one of two update checks: BackupTask when the is_bac preference is true and Wi-Fi
	 * is connected, otherwise UpgradeCheckTask; the sign-in task is dispatched after it in both
	 * cases. Results come back through MainTaskListener, which onCreate registers before calling
	 * this.
	 */
	private void startVersionCheck()
	{
		if (Prefs.getBoolean("is_bac", false) && WifiUtil.isWifiConnected())
			TaskManager.getInstance().dispatch(configTask);
		else
			TaskManager.getInstance().dispatch(upgradeTask);
		TaskManager.getInstance().dispatch(signInTask);
	}

	/**
	 * Each receiver is registered only while its field is null, so repeated calls do not register
	 * twice; unregisterReceivers nulls the fields again.
	 */
	private void registerReceivers()
	{
		if (packageReceiver == null)
		{
			// Refreshes the installed-version snapshot before listening for installs, removals and
			// replacements.
			PackageChangeReceiver.refreshInstalledVersions(this);
			packageReceiver = new PackageChangeReceiver();
			IntentFilter intentfilter = new IntentFilter();
			// Package broadcasts carry a package: data URI, so the filter must declare this scheme
			// for them to match.
			intentfilter.addDataScheme("package");
			intentfilter.addAction("android.intent.action.PACKAGE_ADDED");
			intentfilter.addAction("android.intent.action.PACKAGE_REMOVED");
			intentfilter.addAction("android.intent.action.PACKAGE_REPLACED");
			registerReceiver(packageReceiver, intentfilter);
		}
		if (tabIconReceiver == null)
		{
			tabIconReceiver = new TabIconReceiver(this);
			IntentFilter intentfilter1 = new IntentFilter();
			intentfilter1.addAction("com.sw.wifi.show_tabbar_icon");
			registerReceiver(tabIconReceiver, intentfilter1);
		}
		if (noticeReceiver == null)
		{
			noticeReceiver = new NoticeReceiver(this);
			IntentFilter intentfilter2 = new IntentFilter("com.sw.push.notice");
			registerReceiver(noticeReceiver, intentfilter2);
		}
		if (tabIndexReceiver == null)
		{
			tabIndexReceiver = new TabIndexReceiver(this);
			IntentFilter intentfilter3 = new IntentFilter("com.sw.wifi.show_tabbar_index");
			registerReceiver(tabIndexReceiver, intentfilter3);
		}
	}

	private void unregisterReceivers()
	{
		if (packageReceiver != null)
		{
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
		if (tabIconReceiver != null)
		{
			unregisterReceiver(tabIconReceiver);
			tabIconReceiver = null;
		}
		if (noticeReceiver != null)
		{
			unregisterReceiver(noticeReceiver);
			noticeReceiver = null;
		}
		if (tabIndexReceiver != null)
		{
			unregisterReceiver(tabIndexReceiver);
			tabIndexReceiver = null;
		}
	}

	/**
	 * Selects tab i through tabWidget.clickTab; this class passes 1 or 2, and TabIndexReceiver
	 * passes 1 to 4.
	 */
	public void recordTabEvent(int i)
	{
		tabWidget.clickTab(i);
	}

	/**
	 * Request 1 is the ShuomingActivity started by toShuoming: its RESULT_OK (-1) switches to tab
	 * 2 and broadcasts com.sw.click.market. Request 3 shows the sign-in dialog only when
	 * is_sign_open is true and is_signed is false; their defaults, false and true, keep the dialog
	 * closed when the keys are missing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == 1 && resultCode == -1)
		{
			recordTabEvent(2);
			sendBroadcast(new Intent("com.sw.click.market"));
		} else
		if (requestCode == 3 && Prefs.getBoolean("is_sign_open", false) && !Prefs.getBoolean("is_signed", true))
		{
			SignInDialog signInDialog = new SignInDialog(this);
			signInDialog.show();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		context = this;
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		// setup() is required before adding tabs to a TabHost obtained with findViewById.
		tabHost.setup();
		// The panes are added in widget order, so an index from the widget selects the matching
		// pane.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab1").setContent(R.id.mainFragment1));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab2").setContent(R.id.mainFragment2));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab3").setContent(R.id.mainFragment3));
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("tab4").setContent(R.id.mainFragment4));
		tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator("tab5").setContent(R.id.mainFragment5));
		tabWidget = (TabWidget)findViewById(R.id.tabwidget);
		tabWidget.setOnTabChangedListener(tabSelectListener);
		marketIndicator = findViewById(R.id.tab_mid);
		initTabs(tabWidget);
		if (savedInstanceState != null)
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		// Receivers, then the task listener, then the tasks: the listener is in place before
		// startVersionCheck dispatches anything.
		registerReceivers();
		taskListener = new MainTaskListener(this);
		TaskManager.getInstance().addListener(taskListener);
		startVersionCheck();
		// A notice in the launch intent is shown at once, through the same path NoticeReceiver
		// uses.
		showNoticeDialog(getIntent().getStringExtra("com.sw.notice.content"));
		trackPromoTab(true, (new Random()).nextInt(2));

		firstIntroImage = (ImageView) findViewById(R.id.instro_home);
		// Hidden by default; shown only while FirstInstro is true or unset and
		// AppHelper.isOnline() returns false, and FirstIntroClickListener then hides it for good.
		firstIntroImage.setVisibility(View.GONE);
		if (Prefs.getBoolean("FirstInstro", true) && !AppHelper.isOnline())
		{
			firstIntroImage.setOnClickListener(new FirstIntroClickListener(this));
			firstIntroImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unregisters the receivers and the task listener so neither broadcasts nor TaskManager call
	 * back into this activity after it is destroyed.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceivers();
		TaskManager.getInstance().removeListener(taskListener);
	}

	/**
	 * The back key is consumed in both branches by returning true, so the default back handling
	 * never runs; other keys return false without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// A second back press within three seconds exits
			if (!backPressed)
			{
				backPressed = true;
				exitToast = Toast.makeText(this, "\u518D\u6309\u4E00\u6B21\u9000\u51FA\u7A0B\u5E8F", Toast.LENGTH_SHORT);
				exitToast.show();
				// backPressReset clears backPressed after 3000 ms; a second press before then
				// finds it true and takes the exit branch.
				handler.postDelayed(backPressReset, 3000L);
			} else
			{
				exitToast.cancel();
				// Cancels the pending reset and the toast, then removes this activity from the
				// registry before finish; the removal in onDestroy then finds nothing to remove.
				handler.removeCallbacks(backPressReset);
				EventStats.onEvent(this, "107");
				removeFromStack();
				finish();
			}
			flag = true;
		} else
		{
			flag = false;
		}
		return flag;
	}

	public void openDomob(View view)
	{
		EventStats.onEvent(this, "2085");
		recordTabEvent(1);
	}

	@Override
	public void toDownload(View view)
	{
		startActivity(new Intent(this, DownloadActivity.class));
	}

	public void toExchanged(View view)
	{
		EventStats.onEvent(this, "2082");
		startActivity(new Intent(this, ExchangedGoodsActivity.class));
	}

	public void toIntegral(View view)
	{
		EventStats.onEvent(this, "2081");
		startActivity(new Intent(this, IntegralActivity.class));
	}

	public void toIntegralExplain(View view)
	{
		EventStats.onEvent(this, "1305");
		startActivity(new Intent(this, IntegralExplainActivity.class));
	}

	public void toMarket(View view)
	{
		EventStats.onEvent(this, "1306");
		recordTabEvent(2);
	}

	public void toSearch(View view)
	{
		startActivity(new Intent(this, SearchActivity.class));
	}

	/**
	 * Request code 1 routes the result to the first branch of onActivityResult.
	 */
	public void toShuoming(View view)
	{
		startActivityForResult(new Intent(this, ShuomingActivity.class), 1);
	}
}
