/*
 * Base for the goods-exchange forms. Each subclass inflates its layout into contentView in its
 * constructor, getView hands that view to the caller, and submit checks the form and starts the
 * purchase. This constructor builds the inflater and a loading dialog before the subclass
 * constructor body runs, so both are ready when the subclass inflates.
 */
package com.sw.wifi.view.form;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.sw.wifi.common.AppHelper;
import com.sw.wifi.model.GoodsInfo;

public abstract class ExchangeView {

	protected Context context;
	protected LayoutInflater inflater;
	protected View contentView;
	public Dialog loadingDialog;

	public ExchangeView(Context context) {
		this.context = context;
		this.loadingDialog = AppHelper.createLoadingDialog(context, "正在兑换商品");
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 表单视图
	 */
	public View getView() {
		return contentView;
	}
	
	protected void showToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 提交
	 */
	public abstract boolean submit(GoodsInfo goods);
	
	
}
