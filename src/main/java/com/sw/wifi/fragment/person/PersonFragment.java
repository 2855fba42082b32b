/*
 * Builds the personal page: it inflates person_fragment, caches its views, and fills them from
 * Prefs values such as user name, user id, points and phone number, plus a message count read from
 * HistoryProvider. onStart registers the fragment as a TaskManager listener and registers a
 * broadcast receiver, and onStop removes both, so onTaskResult and PersonUpdateReceiver update the
 * views only between those two calls. onTaskResult redraws part of the page depending on which
 * task type finished. onClick opens the matching screen and logs an analytics event for some of
 * them. onCreate must run first because refreshMessageCount needs dataProvider.
 */
package com.sw.wifi.fragment.person;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.stats.EventStats;
import com.sw.wifi.R;
import com.sw.wifi.activity.setting.AboutActivity;
import com.sw.wifi.activity.setting.BindPhoneActivity;
import com.sw.wifi.activity.setting.FQAActivity;
import com.sw.wifi.activity.setting.FeedBackActivity;
import com.sw.wifi.activity.setting.MessHistoryActivity;
import com.sw.wifi.provider.DataProvider;
import com.sw.wifi.provider.HistoryProvider;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.fragment.BaseFragment;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AppInstallTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;
import com.sw.wifi.task.http.LoginTask;
import com.sw.wifi.task.http.MacActiveTask;
import com.sw.wifi.task.http.UserLoginTask;
import com.sw.wifi.task.http.UserStateTask;

public class PersonFragment extends BaseFragment implements View.OnClickListener{
    
	/**
	 * Non-null only between onStart and onStop; onStop nulls it after unregistering, so the next
	 * onStart registers a fresh receiver.
	 */
	private PersonUpdateReceiver receiver;
	private View updateDot;
	private View aboutView;
	private View messageHistoryView;
	
	private View profileView;		// 头像及用户信息整体
	private TextView userNameText;
	private TextView extraInfoText;
	// 用户信息
	private TextView userIdText;
	private TextView integralText;
	private TextView messageCountText;
	
	private TextView phoneNumberText;
	// 反馈
	private View feedbackView;
	// 设置
	private View settingView;
	// 账户
	private View accountView;
	
	private View phoneBindView;
	private TextView bindPhoneText;
	private TextView phoneStatusText;
	private LinearLayout faqView;			//FQA
    private ImageView unverifiedIcon;
    private ImageView verifiedIcon;
	
	private DataProvider dataProvider;
    
	/**
	 * Looks up every view and routes clicks on the clickable ones to this fragment; it runs from
	 * onCreateView, so the fields are set before onStart and onResume write to them.
	 */
	private void initViews() {
		phoneNumberText = (TextView) findView(R.id.phone_number_text);
		// 用户信息
		profileView = findView(R.id.user_profile_ll);
		feedbackView = findView(R.id.feed_back_ll);
		accountView = findView(R.id.account_division);
		
		phoneBindView = findView(R.id.phonebind_ll);
		settingView = findView(R.id.setting_ll);
		
		messageCountText = (TextView) findView(R.id.message_count_txt);
		userIdText = (TextView) findView(R.id.user_id_txt);
		integralText = (TextView) findView(R.id.integral_txt);
		bindPhoneText = (TextView) findView(R.id.phone_bind_txt);
		
		messageHistoryView = findView(R.id.message_history_ll);
		updateDot = findView(R.id.update_dot);
		extraInfoText = (TextView) findView(R.id.extra_info_txt);
		
		phoneBindView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		accountView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		
		aboutView = findView(R.id.about_ll);
		aboutView.setOnClickListener(this);
		
		messageHistoryView.setOnClickListener(this);
		profileView.setOnClickListener(this);
		userNameText = (TextView) findView(R.id.user_name);
		
		phoneStatusText = (TextView) findView(R.id.phone_status_txt);
		
        unverifiedIcon = (ImageView) findView(R.id.unverified_icon);
        verifiedIcon = (ImageView) findView(R.id.verified_icon);
        faqView =(LinearLayout) findView(R.id.faq_ll);
		faqView.setOnClickListener(this);
		
	}
	
	/**
	 * Package-private so PersonUpdateReceiver can call it on a message broadcast. It counts every
	 * row of HistoryProvider and shows a positive count as its number; a zero count or a null
	 * cursor hides the badge with INVISIBLE, which keeps its space in the layout.
	 */
	final void refreshMessageCount() {
		Cursor cursor = dataProvider.query(HistoryProvider.CONTENT_URI, null, null, null, null);
		if(cursor != null){
			int count = cursor.getCount();
			if(count > 0) {
				messageCountText.setText(String.valueOf(count));
				messageCountText.setVisibility(View.VISIBLE);
			} else {
				messageCountText.setVisibility(View.INVISIBLE);
			}
			cursor.close();
		} else {
			messageCountText.setVisibility(View.INVISIBLE);
		}
	}
	
	// 检查软件更新
	private void checkVersionUpdate() {
		// The dot becomes visible only when the stored version_code is greater than the installed
		// one, e.g. 12 stored against 10 installed; nothing in this method hides it again.
		if(Prefs.getInt("version_code") <= AppHelper.getVersionCode(getActivity().getPackageName())) {
			
		} else {
			updateDot.setVisibility(View.VISIBLE);
		}
	}
	
	// 未登录时的用户名
	private void showDefaultUserName() {
		userNameText.setText(getString(R.string.no_user_name));
	}
	
	@Override
	public void onTaskResult(HttpTask task) {
		// Every branch takes the values it shows from Prefs, not from the task object.
		if(task instanceof LoginTask) {
			if(StringUtil.isEmpty(Prefs.getString("user_name"))) {
				showDefaultUserName();
			} else {
				userNameText.setText(Prefs.getString("user_name"));
			}
		} else if(task instanceof MacActiveTask) {
			if(task.getResultCode() == ResultCode.OK) {
				// A stored id of -1 is shown as 0; the same id and points mapping is repeated in
				// onResume.
				int userId = Prefs.getInt("user_id");
				if(userId == -1) {
					userIdText.setText("0");
				} else {
					userIdText.setText(String.valueOf(userId));
				}
				
				// 积分显示
				int integral=Prefs.getInt("integral");
				if(integral==-1){
					integralText.setText("0");
				}else{
					integralText.setText(String.valueOf(integral));
				}
				
				// With no stored phone number the bind row stays clickable and shows the
				// unverified icon. Once a number exists, the row stops taking clicks, so onClick
				// no longer opens BindPhoneActivity for it.
				if(StringUtil.isEmpty(Prefs.getString("phone_number"))){
					bindPhoneText.setVisibility(View.VISIBLE);
                    unverifiedIcon.setVisibility(View.VISIBLE);
                    verifiedIcon.setVisibility(View.GONE);
                    phoneBindView.setClickable(true);
				}else{
					phoneBindView.setClickable(false);
					phoneStatusText.setText("手机号码已验证");
					bindPhoneText.setVisibility(View.GONE);
                    unverifiedIcon.setVisibility(View.GONE);
                    verifiedIcon.setVisibility(View.VISIBLE);
				}
			}
		} else if(task instanceof LoginTask || task instanceof UserLoginTask
				|| task instanceof UserStateTask || task instanceof AppInstallTask) {
			if(task.getResultCode() == ResultCode.OK) {
				// Here any value at or below zero is shown as 0, e.g. -5 becomes 0, whereas
				// onResume and the MacActiveTask branch map only -1 to 0.
				int balance = Prefs.getInt("integral");
				if(balance <= 0){
					balance=0;
				}
				integralText.setText(String.valueOf(balance));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in initViews; each branch starts
		// one activity, and the feedback, FAQ, about and message history branches also log an
		// event id through EventStats.
		if(v == feedbackView) {
			startActivity(new Intent(getActivity(), FeedBackActivity.class));
			// 事件统计
			EventStats.onEvent(getActivity(), "405");
		} else if(v == accountView) {
			// 账户项点击不做处理
		} else if(v == settingView) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		}else if(v==phoneBindView){
			Intent bindIntent=new Intent(getActivity(),BindPhoneActivity.class);
			// Passes fromPage with the value setting to BindPhoneActivity.
			bindIntent.putExtra("fromPage", "setting");
			startActivity(bindIntent);
		}else if(v == faqView){
			// 事件统计
			EventStats.onEvent(getActivity(), "415");
			startActivity(new Intent(getActivity(), FQAActivity.class));
		}else if(v == aboutView) {
			// 事件统计
			EventStats.onEvent(getActivity(), "414");
			startActivity(new Intent(getActivity(), AboutActivity.class));
		} else if(v == messageHistoryView) {
			// 事件统计
			EventStats.onEvent(getActivity(), "2083");
			startActivity(new Intent(getActivity(), MessHistoryActivity.class));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView and onResume run, because refreshMessageCount queries
		// through it.
		dataProvider = new DataProvider(getActivity());
		pageName = "MinePage";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is assigned before initViews runs its findView lookups.
		rootView = inflater.inflate(R.layout.person_fragment, null);
		setTitle(getString(R.string.person_page_title));
		hideSearchButton();
		initViews();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Id, points and message count are re-read on each resume, so changes made while the
		// fragment was paused show on return.
		int userId = Prefs.getInt("user_id");
		if(userId == -1) {
			userIdText.setText("0");
		} else {
			userIdText.setText(String.valueOf(userId));
		}
		
		// 积分显示
		int integral=Prefs.getInt("integral");
		if(integral==-1){
			integralText.setText("0");
		}else{
			integralText.setText(String.valueOf(integral));
		}
		refreshMessageCount();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart and removed in onStop, so task results only reach this fragment
		// while it is started; the activation sent here answers the MacActiveTask branch.
		TaskManager.getInstance().addListener(this);
		AppHelper.autoLogin();
		if(StringUtil.isEmpty(Prefs.getString("user_name"))) {
			showDefaultUserName();
		} else {
			userNameText.setText(Prefs.getString("user_name"));
		}
		
		// The null check keeps a second registration out if onStart runs again before onStop; the
		// filter holds the three actions that PersonUpdateReceiver compares against.
		if(receiver == null) {
			IntentFilter filter = new IntentFilter("com.sw.wifi.logout");
			filter.addAction("com.sw.timespan.update");
			filter.addAction("com.sw.msg.update");
			receiver = new PersonUpdateReceiver(this);
			getActivity().registerReceiver(receiver, filter);
		}
		checkVersionUpdate();
		String num=Prefs.getString("phone_number");
		// The number is masked only for a logged-in user. Characters 0 to 2 are kept, four stars
		// follow, then everything from index 7 on, so an 11-digit number shows 3 digits, ****,
		// then its last 4 digits. Otherwise a fixed placeholder label is shown.
		if(!StringUtil.isEmpty(num)&&Prefs.getBoolean("is_logined",false)){
			phoneNumberText.setText(new StringBuilder().append(num.substring(0, 3)).append("****").append(num.substring(7)).toString());
		}else{
			phoneNumberText.setText("云桥用户");
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Mirrors onStart: once the fragment stops, neither task results nor broadcasts reach its
		// views.
		TaskManager.getInstance().removeListener(this);
		if(receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	
}
