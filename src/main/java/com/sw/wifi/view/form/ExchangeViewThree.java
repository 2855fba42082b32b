/*
 * Exchange form for game goods. It requires a server area and a game account, then builds a
 * BuyGoodsTask with both and opens a FillInfoDialog to confirm. It returns false so the caller
 * does not treat the purchase as done.
 */
package com.sw.wifi.view.form;

import android.content.Context;
import android.widget.EditText;

import com.sw.wifi.R;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.task.http.BuyGoodsTask;
import com.sw.wifi.view.FillInfoDialog;

/**
 * 兑换视图
 */
public class ExchangeViewThree extends ExchangeView {

	

	private EditText areaEdit;
	private EditText accountEdit;

	public ExchangeViewThree(Context context) {
		super(context);
		contentView = inflater.inflate(R.layout.mall_exchange_form_three, null);
		initViews();
	}

	
	@Override
	public boolean submit(GoodsInfo goods) {
		if(validateInput()){
			BuyGoodsTask task=new BuyGoodsTask(goods, "", "");
			task.setGameArea(areaEdit.getEditableText().toString());
			task.setGameAccount(accountEdit.getEditableText().toString());
			// Slot 0 holds the area and slot 1 the account, while slot 2 stays null.
			String[] values=new String[3];
			values[0]=areaEdit.getEditableText().toString();
			values[1]=accountEdit.getEditableText().toString();
			FillInfoDialog dialog=new FillInfoDialog(context, goods, values, task, this);
			dialog.show();
		}
		// Returns false even on valid input, because the dialog now owns the task.
		return false;
	}

	protected void initViews() {
		areaEdit = (EditText) contentView.findViewById(R.id.area_edit);
		accountEdit = (EditText) contentView.findViewById(R.id.account_edit);
	}

	/**
	 * 输入是否正确
	 */
	protected boolean validateInput() {
		// The area is checked before the account, and only the first missing field is reported.
		boolean result=false;
		if(StringUtil.isEmpty(areaEdit.getEditableText().toString())){
			showToast("请输入所在区/服");
		}else if(StringUtil.isEmpty(accountEdit.getEditableText().toString())){
			showToast("请输入游戏账号");
		}else {
			result=true;
		}
		return result;
		
	}

}
