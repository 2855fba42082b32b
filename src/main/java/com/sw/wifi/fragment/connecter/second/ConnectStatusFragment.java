/*
 * Drives the connect screen: a button, a looping WiFi icon, spinning status animations, and a
 * two-text flipper for progress messages, plus the saved connect time and traffic totals. HTTP
 * results arrive through onTaskResult, where each task type goes to a handler that does one of
 * four things: dispatches the next task (bind then phone check, or validation then access
 * request), hands off to the hotspot page with setListener, opens a code-entry activity with
 * request code 999, or stops the animation with an error message. Broadcasts arrive through
 * onNewIntent, and delayed follow-ups go through resultHandler with codes 1, 3 and 4. init must
 * run before any other method, and setHotspotPage before any result that uses the hotspot page.
 */
package com.sw.wifi.fragment.connecter.second;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sw.wifi.R;
import com.sw.wifi.activity.connecter.KeyCodeActivity;
import com.sw.wifi.activity.connecter.NotBarCodeActivity;
import com.sw.wifi.activity.connecter.UserCodeActivity;
import com.sw.wifi.observer.HttpTaskListener;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.DeviceInfo;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.fragment.connecter.ConnecterBaseFragment;
import com.sw.wifi.fragment.connecter.ConnecterCallback;
import com.sw.wifi.model.SwWifiInfo;
import com.sw.wifi.model.UserInfo.LoginType;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AcDeviceInfoTask;
import com.sw.wifi.task.http.CheckCodeTask;
import com.sw.wifi.task.http.CheckMacPhoneTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;
import com.sw.wifi.task.http.LoginTask;
import com.sw.wifi.task.http.MacActiveTask;
import com.sw.wifi.task.http.accesscontrol.BacRequestTask;
import com.sw.wifi.task.http.accesscontrol.ValidateTask;
import com.sw.wifi.view.SignInDialog;

import java.util.ArrayList;
import java.util.List;

public class ConnectStatusFragment extends ConnecterBaseFragment implements HttpTaskListener,WifiStateCallback{

	private static final String TAG = ConnectStatusFragment.class.getSimpleName();
	private View rootView;

	/**
	 * Set through setHotspotPage; the cast there means the page passed in must be a HomeFragment.
	 */
	HomeFragment hotspotPage;

	ConnecterCallback pageListener;
	RelativeLayout connectButton;
	ImageView wifiIcon;
	ImageView statusIcon;
	ImageView buttonIcon;
	ImageView extraIcon;
	private TextView secondaryText;
	private TextView primaryText;
	private TextView durationText;
	private TextView trafficText;
	private ViewFlipper textFlipper;
	/**
	 * Chooses which of the two flipper texts showMessage fills next; it flips on every call, so
	 * consecutive messages alternate between primaryText and secondaryText.
	 */
	private boolean firstShown;
	private TextView titleText;
	private String hoursText;
	private String minutesText;

	/**
	 * Returned by isAvailable: true after init and onRestore, false once loadData has run, which
	 * lets SwitchPageListener skip a repeated switch.
	 */
	private boolean ready;
	private String connectHint = "点击按钮立即上网";
	String openingHint = "正在打开WiFi...";
	String searchingHint = "搜索飞云网络热点...";
	private String connectingHint = "连接飞云网络热点...";
	String successHint = "WiFi连接成功";
	String alreadyConnectedHint = "WiFi已经连接成功";
	String noHotspotHint = "附近没有飞云网络热点";
	String failedHint = "连接失败，点击重试";

	boolean connected;
	/* 为true时WiFi图标的渐变循环停止 */
	boolean iconHidden;

	/**
	 * 发现的热点列表
	 */
	List hotspots;
	/**
	 * When true, a failed bind schedules message 3 instead of connecting to the next queued
	 * hotspot.
	 */
	boolean autoRetry = false;
	boolean wifiReady;
	/**
	 * Shared by the connect button and requestWifiStart, which calls it directly to continue a
	 * connect.
	 */
	private View.OnClickListener buttonClickListener = new ConnectClickListener(this);

	/**
	 * Writes into one of the two texts, alternating on each call, then advances the flipper, so
	 * each message replaces the last through the flipper's transition. After init firstShown is
	 * false, so the first message goes to secondaryText and the second to primaryText.
	 */
	void showMessage(String msg) {
		if (firstShown) {
			primaryText.setText(msg);
		} else {
			secondaryText.setText(msg);
		}
		firstShown = !firstShown;
		textFlipper.showNext();
	}

	/**
	 * True puts the page in the finished state at once; false resets it to idle 500 ms later. Both
	 * branches end with the button enabled and the button icon set to the "after" drawable.
	 */
	void setAnimating(boolean animating) {
		if (animating) {
			stopWifiAnimation();
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_con_center_before));
			// Fades the status icon out over 2 s; TextHideAnimListener receives the end of the
			// fade.
			AlphaAnimation outAnim = new AlphaAnimation(1, 0);
			outAnim.setDuration(2000);
			outAnim.setAnimationListener(new TextHideAnimListener(this));
			statusIcon.startAnimation(outAnim);
			resultHandler.post(new ToastRunnable(this));
			buttonIcon.clearAnimation();
			connectButton.setEnabled(true);
			buttonIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_con_center_after));
		} else {
			// new Handler() binds to the calling thread's looper, so this branch must be called on
			// a looper thread such as the UI thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					stopLoadingAnimation();
					statusIcon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.btn_con_center_before));
					statusIcon.setVisibility(View.GONE);
					buttonIcon.clearAnimation();
					buttonIcon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.btn_con_center_after));
					startWifiAnimation();
					connectButton.setEnabled(true);
				}
			}, 500);
		}
	}

	@Override
	public void loadData() {
		ready = false;
		stopWifiAnimation();
		setAnimating(true);
		showMessage(successHint);
		connected = true;
	}

	@Override
	public boolean isAvailable() {
		return ready;
	}

	@Override
	public void onTaskResult(HttpTask task) {
		if (task instanceof LoginTask && !((LoginTask) task).isPostEvent()) {
			handleAuthResult(task);
		} else if (task instanceof AcDeviceInfoTask) {
			handleBindResult(task);
		} else if (task instanceof ValidateTask) {
			handleVerifyResult(task);
		} else if (task instanceof BacRequestTask) {
			handleKeyCodeResult(task);
		} else if (task instanceof MacActiveTask) {
			handleActivationError(task);
		} else if (task instanceof CheckMacPhoneTask) {
			handleUserInfoResult(task);
		} else if (task instanceof CheckCodeTask) {
			if(task.getResultCode() == ResultCode.OK){
				// The stored "is_bac" flag picks the path after a code check: true sends an access
				// request, false registers this fragment with the hotspot page.
				if(Prefs.getBoolean("is_bac", false)){
					startLoadingAnimation();
					showMessage(connectingHint);
					BacRequestTask request = new BacRequestTask();
					TaskManager.getInstance().dispatch(request);
				}else{
					startLoadingAnimation();
					showMessage("正在加载数据...");
					hotspotPage.setListener(ConnectStatusFragment.this);
				}
			}
		}
	}

	/**
	 * Only failures act here: the spinner is reset and the numeric code is shown, e.g. a code of 2
	 * gives "手机激活失败(2)".
	 */
	private void handleActivationError(HttpTask task) {
		if (task.getResultCode() != ResultCode.OK) {
			setAnimating(false);
			showMessage("手机激活失败(" + task.getResultCodeValue() + ")");
		}
	}

	/**
	 * Acts only when the ValidateTask's isEnabled is false. On success it sends the access
	 * request. On failure it toasts the code and message, then tries the next queued hotspot, or
	 * schedules message 3 after 2 s once the queue is empty.
	 */
	private void handleVerifyResult(HttpTask task) {
		ValidateTask vt = (ValidateTask) task;
		if (!vt.isEnabled()) {
			if (task.getResultCode() == ResultCode.OK) {
				showMessage(connectingHint);
				BacRequestTask request = new BacRequestTask();
				TaskManager.getInstance().dispatch(request);
			} else {
				Toast.makeText(context,
						"code:" + task.getResultCodeValue() + "," + task.getResultMessage(),
						Toast.LENGTH_LONG).show();
				if (hotspots.isEmpty()) {
					resultHandler.sendEmptyMessageDelayed(3, 2000);
				} else {
					// remove(0) takes hotspots in list order and drops each one as it is tried, so
					// repeated failures walk down the list until it is empty.
					WifiUtil.connect((SwWifiInfo) hotspots.remove(0));
				}
			}
		}
	}

	/**
	 * Code 4 opens the key-code screen with request code 999, which
	 * SlidingConnecterFragment.onStart closes with finishActivity(999) once online. Codes 5 and 6
	 * show the server's message and 7 a fixed one. Any other failure code leaves the screen
	 * unchanged.
	 */
	private void handleKeyCodeResult(HttpTask task) {
		if (task.getResultCode() == ResultCode.OK) {
			hotspotPage.setListener(ConnectStatusFragment.this);
		} else {
			Activity activity = (Activity) context;
			int code = task.getResultCodeValue();
			if (code == 4) {
				Intent intent = new Intent(context, KeyCodeActivity.class);
				activity.startActivityForResult(intent, 999);
			}else if (code == 5) {
				setAnimating(false);
				showMessage(task.getResultMessage());
			}else if (code == 6) {
				setAnimating(false);
				showMessage(task.getResultMessage());
			}else if (code == 7) {
				setAnimating(false);
				showMessage("验证码被使用");
			}
		}
	}

	/**
	 * Ignores tasks whose getPostEvent is true. Success moves on to the phone-number check.
	 * Failure retries through message 3 when autoRetry is set; otherwise it falls back to the next
	 * hotspot, as handleVerifyResult does.
	 */
	private void handleBindResult(HttpTask task) {
		AcDeviceInfoTask acTask = (AcDeviceInfoTask) task;
		if (!acTask.getPostEvent()) {
			if (task.getResultCode() == ResultCode.OK) {
				showMessage(connectingHint);
				CheckMacPhoneTask checkMacPhoneTask = new CheckMacPhoneTask();
				TaskManager.getInstance().dispatch(checkMacPhoneTask);
			} else {
				if (autoRetry) {
					resultHandler.sendEmptyMessageDelayed(3, 2000);
				} else {
					if (hotspots.isEmpty()) {
						resultHandler.sendEmptyMessageDelayed(3, 2000);
					} else {
						WifiUtil.connect((SwWifiInfo) hotspots.remove(0));
					}
				}
			}
		}
	}

	/**
	 * 处理手机号绑定检查的结果：未取到本机号或与服务器一致时继续登录，否则要求验证手机号
	 */
	private void handleUserInfoResult(HttpTask task) {
		// The match compares the device subscriber id with the task's imsi. On failure, a result
		// code of -1 still goes on to the status task, while any other code asks for phone
		// verification.
		CheckMacPhoneTask cmpt = (CheckMacPhoneTask) task;
		if (task.getResultCode() == ResultCode.OK) {
			if (StringUtil.isEmpty(DeviceInfo.getSubscriberId())
					|| DeviceInfo.getSubscriberId().equals(cmpt.imsi)) {
				AppHelper.submitStatusTask();
			} else {
				showPhoneVerify();
			}
		} else {
			if (task.getResultCodeValue() == -1) {
				AppHelper.submitStatusTask();
			} else {
				showPhoneVerify();
			}
		}
	}

	/**
	 * Disconnects first, then lists the queued hotspots by ssid in list order, so a clicked index
	 * maps to the same position in hotspots. An empty list gives a dialog with only a title.
	 */
	final void showHotspotPicker() {
		WifiUtil.disconnect();
		String[] items = new String[hotspots.size()];
		for (int i = 0; i < hotspots.size(); i++) {
			items[i] = ((SwWifiInfo) hotspots.get(i)).ssid;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(
				items, new WifiChoiceListener(this));
		builder.setTitle("选个热点吧~~");
		builder.show();
	}
	
	/**
	 * Lets a connected broadcast submit the update check only once; cleared by a login result and
	 * by WiFi being turned off.
	 */
	boolean loginTriggered;
	/**
	 * Clears loginTriggered so the next connected broadcast can start a new check. The rest runs
	 * only when "is_bac" is false, except the sign-in dialog shown on success when login points
	 * were granted. On failure the screen is picked from the task: NotBarCodeActivity when
	 * siteType is not 1, UserCodeActivity when it is 1 and identity is verified, else
	 * KeyCodeActivity.
	 */
	private void handleAuthResult(HttpTask task) {
		loginTriggered = false;
		if (task.getResultCode() == ResultCode.OK) {
			if (((LoginTask) task).isLoginIntegralGranted()) {
				SignInDialog dialog = new SignInDialog(context);
				dialog.show();
			}
			if (!Prefs.getBoolean("is_bac", false))
				hotspotPage.setListener(ConnectStatusFragment.this);
		} else {
			if (!Prefs.getBoolean("is_bac", false)) {
				int code = task.getResultCodeValue();
				Activity activity = (Activity) context;
				LoginTask lt = (LoginTask) task;
				Intent intent = new Intent(context, KeyCodeActivity.class);
				if (lt.siteType != 1) {
					intent.setClass(context, NotBarCodeActivity.class);
				} else if (lt.identityVerified) {
					intent.setClass(context, UserCodeActivity.class);
				}
				intent.putExtra("isIdentity", lt.identityVerified);
				// Codes 1003, 1004 and 3006 clear the stored QR code and open the picked screen;
				// 3007 and 3010 do the same after a toast. Any other code toasts the server
				// message, sets the login type to THIRD and schedules message 4 after 2 s.
				if (code == 1003 || code == 1004 || code == 3006) {
					Prefs.applyString("qr_code", "");
					activity.startActivityForResult(intent, 999);
				} else if (code == 3007){
					Prefs.applyString("qr_code", "");
					Toast.makeText(context, context.getText(R.string.text_error_code_3007), Toast.LENGTH_SHORT).show();
					activity.startActivityForResult(intent, 999);
				} else if (code == 3010){
					Prefs.applyString("qr_code", "");
					Toast.makeText(context, context.getText(R.string.text_error_code_3010), Toast.LENGTH_SHORT).show();
					activity.startActivityForResult(intent, 999);
				} else {
					Toast.makeText(context, task.getResultMessage(), Toast.LENGTH_SHORT).show();
					AppHelper.setLoginType(LoginType.THIRD);
					resultHandler.sendEmptyMessageDelayed(4, 2000);
				}
			}
		}
	}

	/**
	 * Loops the WiFi icon between fading in and fading out, 1.8 s each, with each animation's end
	 * starting the other. Setting iconHidden, as stopWifiAnimation does, breaks the loop at the
	 * next end.
	 */
	final void startWifiAnimation() {
		iconHidden = false;
		wifiIcon.setVisibility(View.VISIBLE);
		final AlphaAnimation inAnim = new AlphaAnimation(0, 1);
		inAnim.setDuration(1800);
		final AlphaAnimation outAnim = new AlphaAnimation(1, 0);
		outAnim.setDuration(1800);
		inAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!iconHidden) {
					wifiIcon.startAnimation(outAnim);
				}
			}
		});
		outAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!iconHidden) {
					wifiIcon.startAnimation(inAnim);
				}
			}
		});
		wifiIcon.startAnimation(inAnim);
	}

	final void stopWifiAnimation() {
		// iconHidden is set first so no later end callback of the fade pair restarts the loop.
		iconHidden = true;
		wifiIcon.clearAnimation();
		wifiIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * Spins the status icon with a linear rotate. On the button it plays a 200 ms grow to 110%
	 * around its centre, followed by a second linear rotate. stopLoadingAnimation clears only the
	 * status icon; setAnimating clears the button.
	 */
	final void startLoadingAnimation() {
		statusIcon.setImageDrawable(context.getResources().getDrawable(
				R.drawable.btn_con_center_during));
		LinearInterpolator lin = new LinearInterpolator();
		Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
		rotate.setInterpolator(lin);
		statusIcon.setVisibility(View.VISIBLE);
		statusIcon.startAnimation(rotate);

		buttonIcon.setImageDrawable(context.getResources().getDrawable(
				R.drawable.btn_con_center_during_one));

		ScaleAnimation scale = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(200);

		final Animation rotate2 = AnimationUtils.loadAnimation(context,
				R.anim.rotate2);
		rotate2.setInterpolator(lin);

		scale.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				buttonIcon.startAnimation(rotate2);
			}
		});
		buttonIcon.startAnimation(scale);
	}

	final void stopLoadingAnimation() {
		statusIcon.clearAnimation();
	}

	private void showPhoneVerify() {
		setAnimating(false);
		showMessage("请验证手机号");
		// The delay lets the message flip show before StartBindPhoneRunnable runs.
		new Handler().postDelayed(new StartBindPhoneRunnable(this), 500);
	}

	@Override
	public void release() {
		// Stops task results reaching this page; pairs with the addListener in init.
		TaskManager.getInstance().removeListener(this);
	}

	@Override
	public void init(Context context, Bundle paras, ConnecterCallback listener) {
		super.init(context, paras, listener);

		TaskManager.getInstance().addListener(this);
		pageListener = listener;
		rootView = inflater.inflate(R.layout.fragment_connecter_status, null);

		connectButton = (RelativeLayout) rootView
				.findViewById(R.id.connect_enter_button);
		connectButton.setOnClickListener(buttonClickListener);

		statusIcon = (ImageView) rootView.findViewById(R.id.connect_finish_img);
		statusIcon.setVisibility(View.INVISIBLE);
		wifiIcon = (ImageView) rootView.findViewById(R.id.connect_icon_center);

		buttonIcon = (ImageView) rootView.findViewById(R.id.conenct_icon_btn);
		buttonIcon.setImageDrawable(context.getResources().getDrawable(
				R.drawable.btn_con_center_after_two));
		extraIcon = (ImageView) rootView
				.findViewById(R.id.connect_extra_button);

		textFlipper = (ViewFlipper) rootView
				.findViewById(R.id.connecter_status_flipper);
		primaryText = (TextView) rootView
				.findViewById(R.id.connecter_textview_primary_message);
		secondaryText = (TextView) rootView
				.findViewById(R.id.connect_textview_secondary_message);
		primaryText.setText(connectHint);
		durationText = (TextView) rootView.findViewById(R.id.connect_duration);
		hotspots = new ArrayList();
		trafficText = (TextView) rootView.findViewById(R.id.connect_economic);
		titleText = (TextView) rootView.findViewById(R.id.connect_title);

		ready = true;

		startWifiAnimation();
		updateConnectTime();
		updateTraffic();
		showTitle();

	}

	private void showTitle() {
		titleText.setText("飞云网络");
	}

	/**
	 * Formats the stored "connect_time" as hours and minutes, each padded to two digits; seconds
	 * are dropped and negatives become zero. For example, 3725 gives hour 1 and min 2, shown as
	 * 01小时02分. Hours above 99 show every digit.
	 */
	private void updateConnectTime() {
		int durationTime = Prefs.getInt("connect_time");
		if (durationTime < 0) {
			durationTime = 0;
		}
		int hour = durationTime / 3600;
		int min = durationTime % 3600 / 60;
		if (hour < 10) {
			hoursText = "0" + hour;
		} else {
			hoursText = String.valueOf(hour);
		}
		if (min < 10) {
			minutesText = "0" + min;
		} else {
			minutesText = String.valueOf(min);
		}
		durationText.setText(new StringBuilder().append(hoursText).append("小时")
				.append(minutesText).append("分").toString());
	}

	/**
	 * Picks the largest unit the stored byte total strictly exceeds and truncates by integer
	 * division. So 1536 becomes 1KB, exactly 1024 stays 1024B, and 3000000 becomes 2MB.
	 */
	private void updateTraffic() {
		long cumulativeFlow = Prefs.getLong("com.cumulative.flow");
		if (cumulativeFlow < 0) {
			cumulativeFlow = 0;
		}
		String flow;
		if (cumulativeFlow > 1024 * 1024 * 1024) {
			flow = cumulativeFlow / (1024 * 1024 * 1024) + "GB";
		} else if (cumulativeFlow > 1024 * 1024) {
			flow = cumulativeFlow / (1024 * 1024) + "MB";
		} else if (cumulativeFlow > 1024) {
			flow = cumulativeFlow / 1024 + "KB";
		} else {
			flow = cumulativeFlow + "B";
		}
		trafficText.setText(flow);
	}

	@Override
	public View createView() {
		return rootView;
	}

	@Override
	public void onNewIntent(Intent intent) {
		if ("com.sw.timespan.update".equals(intent.getAction())) {
			updateConnectTime();
			updateTraffic();
		}

		if ("com.sw.wifi.connected".equals(intent.getAction())) {
			WifiUtil.refreshState();
			System.out.println("is own:" + WifiUtil.isTargetHotspot());
			// While logging in on the target hotspot, only the first connected broadcast submits
			// the update check; later ones return until loginTriggered is cleared.
			if (WifiUtil.isTargetHotspot()
					&& AppHelper.getLoginType() == LoginType.LOGINING) {
				if (!loginTriggered) {
					loginTriggered = true;
					AppHelper.submitUpdateCheck();
				}
				return;
			}
		}

		if ("com.sw.wifi.state".equals(intent.getAction())) {
			// With WiFi on, a scan starts at once, and during a login requestWifiStart runs 2 s
			// later. With WiFi off, the login guard resets and pageListener.onShow is called.
			if (intent.getBooleanExtra("com.sw.wifi.is.open", false)) {

				WifiUtil.startScan();

				if (AppHelper.getLoginType() == LoginType.LOGINING) {
					showMessage(searchingHint);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							requestWifiStart();
						}
					}, 2000);

				}

			} else {
				loginTriggered = false;
				pageListener.onShow();
			}
		}

		if ("com.sw.keycode.close".equals(intent
				.getAction())) {
			setAnimating(false);
			showMessage("未输入验证码");
		}

		if ("com.sw.usercode.close".equals(intent.getAction())) {
			setAnimating(false);
			showMessage("未输入用户编号");
		}

		if ("com.sw.wifi.logout".equals(intent.getAction())
				|| "com.sw.wifi.disconnected".equals(intent
						.getAction())) {
			// Logout or disconnect calls onShow only when no login is in progress.
			if (AppHelper.getLoginType() != LoginType.LOGINING)
				pageListener.onShow();
		}
		if ("com.sw.wifi.open.wifi.timeout".equals(intent.getAction())) {
			setAnimating(false);
			showMessage("打开WiFi失败,请手动打开");
		}
		if ("com.sw.wifi.con.wifi.timeout".equals(intent.getAction())) {
			setAnimating(false);
			showMessage("连接WiFi失败,请手动连接");
		}
		
	}

	@Override
	public void onRestore(Bundle paras) {
		ready = true;
		showMessage(connectHint);
		connected = false;
		showTitle();

		statusIcon.setVisibility(View.INVISIBLE);
		connectButton.setEnabled(true);
		buttonIcon.setImageDrawable(context.getResources().getDrawable(
				R.drawable.btn_con_center_after_two));
		startWifiAnimation();
	}

	/**
	 * The page must be a HomeFragment, or the cast throws ClassCastException.
	 */
	public void setHotspotPage(ConnecterBaseFragment page) {
		hotspotPage = (HomeFragment) page;
	}

	@Override
	public void onWifiStateChanged(boolean open) {
		// The timer service is started for either state, before message 1 is queued.
		AppHelper.startTimerService();
		// Message 1 is sent to resultHandler after 1 s each time the WiFi state changes, whether it
		// opened or closed.
		resultHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	public void requestWifiStart(){
		// Returns at once when online, so calls from onStart and the WiFi-on broadcast do not
		// restart a connect that has finished.
		boolean isOnline = AppHelper.isOnline();
    	if(isOnline){
    		return ;
    	}
		// Wi-Fi came on during a connect: the connect goes on with the scan.
		if (AppHelper.getLoginType() == LoginType.LOGINING)
			buttonClickListener.onClick(connectButton);
    }

	/**
	 * Receives the delayed codes 1, 3 and 4 sent from this class and runs the ToastRunnable posted
	 * by setAnimating. It is built when the fragment is constructed, which must happen on a looper
	 * thread.
	 */
	Handler resultHandler = new ConnectResultHandler(this);

	Handler timerHandler = new AnimHandler(this);

	/**
	 * Skipped while the hotspot page is available. Otherwise it locks the button, swaps the WiFi
	 * loop for the spinner and registers this fragment with the hotspot page;
	 * SlidingConnecterFragment.onStart calls it when online.
	 */
	public void retryConnect(){
		if(hotspotPage.isAvailable()){
			return;
		}
		
		connectButton.setEnabled(false);
		stopWifiAnimation();
		startLoadingAnimation();
		showMessage(connectingHint);
		hotspotPage.setListener(ConnectStatusFragment.this);
	}
}
