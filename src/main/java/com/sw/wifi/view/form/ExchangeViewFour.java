/*
 * Exchange form for goods sent by delivery. It collects phone, consignee and address, and prefills
 * the phone from the saved phone_number preference. On valid input, submit builds a BuyGoodsTask
 * with phone, address and consignee, then hands it to a FillInfoDialog.
 */
package com.sw.wifi.view.form;

import android.content.Context;
import android.widget.EditText;

import com.sw.wifi.R;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.task.http.BuyGoodsTask;
import com.sw.wifi.view.FillInfoDialog;

/**
 * 兑换视图
 */
public class ExchangeViewFour extends ExchangeView {

	

	private EditText phoneEdit;
	private EditText nameEdit;
	private EditText addressEdit;

	public ExchangeViewFour(Context context) {
		super(context);
		contentView = inflater.inflate(R.layout.mall_exchange_form_four, null);
		initViews();
	}


	@Override
	public boolean submit(GoodsInfo goods) {
		if(validateInput()){
			BuyGoodsTask task=new BuyGoodsTask(goods, phoneEdit.getEditableText().toString(), "");
			task.setAddress(addressEdit.getEditableText().toString());
			task.setConsignee(nameEdit.getEditableText().toString());
			// Values are passed in the order name, phone, address, while the task constructor
			// takes the phone directly.
			FillInfoDialog dialog=new FillInfoDialog(context, goods, new String[]{nameEdit.getEditableText().toString(),phoneEdit.getEditableText().toString(),addressEdit.getEditableText().toString()}, task, this);
			dialog.show();
		}
		// Returns false even on valid input; the dialog holds the task from here on.
		return false;
	}

	protected void initViews() {
		phoneEdit = (EditText) contentView.findViewById(R.id.phone_edit);
		nameEdit = (EditText) contentView.findViewById(R.id.name_edit);
		addressEdit = (EditText) contentView.findViewById(R.id.address_edit);
		// The prefill is skipped when nothing is saved, so the field keeps its layout default.
		if(!StringUtil.isEmpty(Prefs.getString("phone_number"))){
			phoneEdit.setText(Prefs.getString("phone_number"));
		}
	}

	/**
	 * 输入是否正确
	 */
	protected boolean validateInput() {
		// Fields are checked in the order phone, consignee, address. Only the first empty one is
		// reported, and only the phone field takes focus.
		boolean result=false;
		if(StringUtil.isEmpty(phoneEdit.getEditableText().toString())){
			showToast("请输入手机号");
			phoneEdit.requestFocus();
		}else if(StringUtil.isEmpty(nameEdit.getEditableText().toString())){
			showToast("请输入收货人");
		}else if(StringUtil.isEmpty(addressEdit.getEditableText().toString())){
			showToast("请输入收货人地址");
		}else {
			result=true;
		}
		return result;
		
	}

}
