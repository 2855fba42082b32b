/*
 * Exchange form checked by phone. The user either types a number and an SMS code, or, when a
 * number is saved in preferences, sees it masked and submits without a code. The constructor
 * registers a VcodeTaskListener with TaskManager. getVcode dispatches a MallSendCodeTask behind a
 * loading dialog, and the listener closes that dialog and starts CountdownRunnable on handler.
 * Unlike the other forms, submit dispatches the BuyGoodsTask itself and returns true.
 */
package com.sw.wifi.view.form;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotro.android.util.nettools.NetworkUtils;
import com.sw.wifi.R;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.BuyGoodsTask;
import com.sw.wifi.task.http.MallSendCodeTask;

/**
 * 兑换视图
 */
public class ExchangeViewOne extends ExchangeView  {

	Button getCodeButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView maskedPhoneText;
	Handler handler=new Handler();
	//获取验证码倒计时
	int countdown=59;
	/**
	 * Exactly one of these two rows is visible, and which one decides where validateInput reads
	 * the phone and whether a code is required.
	 */
	View phoneInputLayout;
	View maskedPhoneLayout;
	Dialog verifyDialog;
	private ButtonClickListener clickListener=new ButtonClickListener(this);
	Runnable countdownTask=new CountdownRunnable(this);
	/**
	 * The last phone used. getVcode, initViews and validateInput write it, and submit reads it, so
	 * submit relies on validateInput having just set it.
	 */
	private String phone;
	
	public ExchangeViewOne(Context context) {
		super(context);
		TaskManager.getInstance().addListener(new VcodeTaskListener(this));
		contentView = inflater.inflate(R.layout.mall_exchange_form_one, null);
		initViews();
		
	}

	/**
	 * 获取验证码
	 */
	final void getVcode() {
		phone=phoneEdit.getText().toString();
		// A result of 0 from the network check stops the request before the number is examined.
		if (NetworkUtils.checkNetworkWithPrompt((Activity) context) == 0) {
			return;
		}
		if(StringUtil.isPhoneNumber(phone)){
			// Kept in a field so that VcodeTaskListener can cancel it when the task result
			// arrives.
			verifyDialog=AppHelper.createLoadingDialog(context, "正在获取验证码");
			verifyDialog.show();
			MallSendCodeTask task=new MallSendCodeTask(phone );
			TaskManager.getInstance().dispatch(task);
		}else {
			showToast("手机号码格式不正确");
		}
	}

	
	@Override
	public boolean submit(GoodsInfo goods) {
		boolean result=false;
		if (validateInput()) {
			// In masked mode the code field is not checked, so whatever it holds, even empty, is
			// sent with the saved phone.
			BuyGoodsTask task=new BuyGoodsTask(goods, phone, codeEdit.getText().toString());
			TaskManager.getInstance().dispatch(task);
			result=true;
		}
		return result;

	}
	
	protected void initViews() {
		phoneEdit = (EditText) contentView.findViewById(R.id.phone_edit);
		getCodeButton=(Button) contentView.findViewById(R.id.get_code_button);
		getCodeButton.setOnClickListener(clickListener);
		codeEdit = (EditText) contentView.findViewById(R.id.code_edit);
		phoneInputLayout=contentView.findViewById(R.id.phone_input_layout);
		maskedPhoneLayout=contentView.findViewById(R.id.masked_phone_layout);
		maskedPhoneLayout.setOnClickListener(clickListener);
		maskedPhoneText=(TextView) contentView.findViewById(R.id.masked_phone_text);
		getCodeButton.setText("获取验证码");
		
		// Masked mode is used when either saved number exists, and phone_number1 wins over
		// phone_number when both are set.
		if(!(StringUtil.isEmpty(Prefs.getString("phone_number"))&&StringUtil.isEmpty(Prefs.getString("phone_number1")))){
			phoneInputLayout.setVisibility(View.GONE);
			maskedPhoneLayout.setVisibility(View.VISIBLE);
			phone=Prefs.getString("phone_number");
			if(!StringUtil.isEmpty(Prefs.getString("phone_number1"))){
				phone=Prefs.getString("phone_number1");
			}
			// Keeps the first three characters and everything from index 7, so 12345678901 becomes
			// 123****8901.
			String mph=phone.substring(0, 3)+ "****" +phone.substring(7);
			maskedPhoneText.setText(mph);
		}else {
			phoneInputLayout.setVisibility(View.VISIBLE);
			maskedPhoneLayout.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * 输入是否正确
	 */
	protected boolean validateInput(){
		boolean result=false;
		if(phoneInputLayout.getVisibility()==View.VISIBLE){
			
			phone=phoneEdit.getText().toString();
		}else {
			// Uses the same priority as initViews, so the number submitted matches the one shown
			// masked.
			phone=Prefs.getString("phone_number1");
			if(StringUtil.isEmpty(phone)){
				phone=Prefs.getString("phone_number");
			}
		}
		if(StringUtil.isEmpty(phone)){
			showToast("请输入手机号");
		}else if(!StringUtil.isPhoneNumber(phone)){
			showToast("手机号码格式不正确");
		}else if(phoneInputLayout.getVisibility()==View.VISIBLE&&StringUtil.isEmpty(codeEdit.getText().toString())){
			showToast("请输入验证码");
		}else {
			result=true;
		}
		return result;
		
	}

}
