/*
 * Shows three settings switches whose checked state mirrors Prefs booleans, each defaulting to
 * true when unset. A click stores the box's new state at once and logs one of two event ids,
 * depending on whether the box is now checked. The push box also starts or stops the push service.
 */
package com.sw.wifi.fragment.person;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.analytics.stats.EventStats;
import com.baidu.android.pushservice.PushManager;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.Prefs;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set to this in onCreate before initViews, and used by onClick for event logging and
	 * PushManager calls.
	 */
	private Context context;
	private CheckBox voiceNotifyBox;
	private CheckBox deleteApkBox;		//安装完成后是否删除安装包
	private CheckBox pushMsgBox;		//是否接受推送信息
	private void initViews(){
		voiceNotifyBox=(CheckBox) findViewById(R.id.voice_notify_box);
		deleteApkBox=(CheckBox) findViewById(R.id.delete_apk_box);
		pushMsgBox=(CheckBox) findViewById(R.id.push_msg_box);
		
		// Missing keys read as true, so a fresh install shows all three boxes checked.
		voiceNotifyBox.setChecked(Prefs.getBoolean("down_voice_notify", true));
		deleteApkBox.setChecked(Prefs.getBoolean("del_apk", true));
		pushMsgBox.setChecked(Prefs.getBoolean("push_msg", true));

		voiceNotifyBox.setOnClickListener(this);
		deleteApkBox.setOnClickListener(this);
		pushMsgBox.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A CheckBox toggles before its click listener runs, so isChecked already holds the new
		// value that gets saved.
		if(v==voiceNotifyBox){
			Prefs.applyBoolean("down_voice_notify", voiceNotifyBox.isChecked());
			if(voiceNotifyBox.isChecked()){
				EventStats.onEvent(this, "408");// 事件统计
			}else{
				EventStats.onEvent(this, "409");// 事件统计
			}
		}else if(v==deleteApkBox){
			Prefs.applyBoolean("del_apk", deleteApkBox.isChecked());
			if(deleteApkBox.isChecked()){
				EventStats.onEvent(context, "410");// 事件统计
			}else{
				EventStats.onEvent(context, "411");// 事件统计
			}
		}else if(v==pushMsgBox){
			Prefs.applyBoolean("push_msg", pushMsgBox.isChecked());
			if(pushMsgBox.isChecked()){
				EventStats.onEvent(context, "412");// 事件统计
				 // Push work resumes or stops in step with the push_msg value just saved.
				 PushManager.resumeWork(context);
			}else{
				EventStats.onEvent(context, "413");// 事件统计
				PushManager.stopWork(context);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context=this;
		
		setContentView(R.layout.setting_layout);
		setTitleRes(R.string.setting_title);
		showMenuButton();
		hideDownloadButton();
		initViews();
	}

}
