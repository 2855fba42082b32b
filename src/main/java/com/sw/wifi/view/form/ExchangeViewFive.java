/*
 * Exchange form with a single QQ-number field. Once the field is non-empty, submit builds a
 * BuyGoodsTask with the number as the game account and opens a FillInfoDialog to confirm, passing
 * this view along.
 */
package com.sw.wifi.view.form;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.sw.wifi.R;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.task.http.BuyGoodsTask;
import com.sw.wifi.view.FillInfoDialog;

/**
 * 兑换视图
 */
public class ExchangeViewFive extends ExchangeView {

	

	private EditText qqEdit;


	public ExchangeViewFive(Context context) {
		super(context);
		contentView = inflater.inflate(R.layout.mall_exchange_form_five, null);
		initViews();
	}


	@Override
	public boolean submit(GoodsInfo goods) {
		if(validateInput()){
			BuyGoodsTask task=new BuyGoodsTask(goods, "", "");
			task.setGameAccount(qqEdit.getEditableText().toString());
			// Three slots are passed, but only the first is filled here; the other two stay null.
			String[] values=new String[3];
			values[0]=qqEdit.getEditableText().toString();
			FillInfoDialog fillInfoDialog=new FillInfoDialog(context, goods, values, task, this);
			fillInfoDialog.show();
		}
		// Always false: the purchase is not dispatched here but handed to the dialog together with
		// the task.
		return false;
	}

	protected void initViews() {
		qqEdit = (EditText) contentView.findViewById(R.id.account_edit);
	}

	/**
	 * 输入是否正确
	 */
	protected boolean validateInput() {
		boolean result=false;
		if(StringUtil.isEmpty(qqEdit.getEditableText().toString())){
			Toast.makeText(context, "请输入QQ号码", Toast.LENGTH_SHORT).show();
		}else {
			result=true;
		}
		return result;
		
	}

}
