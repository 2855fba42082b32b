/*
 * Lets the user exchange one goods item received as the goodsInfo extra. It picks a form view by
 * goods type and leaves input checks and submission to that view. Results arrive through
 * TaskManager, which calls onTaskResult while the activity is registered, from onCreate to
 * onDestroy. A successful BuyGoodsTask shows ExchangeSuccessDialog; a failed one shows the
 * server's message in a toast.
 */
package com.sw.wifi.activity.mall;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotro.android.util.nettools.NetworkUtils;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;
import com.sw.wifi.task.http.BuyGoodsTask;
import com.sw.wifi.view.ExchangeSuccessDialog;
import com.sw.wifi.view.form.ExchangeView;
import com.sw.wifi.view.form.ExchangeViewFive;
import com.sw.wifi.view.form.ExchangeViewFour;
import com.sw.wifi.view.form.ExchangeViewOne;
import com.sw.wifi.view.form.ExchangeViewThree;

public class ExchangeActivity extends BaseActivity {

	private GoodsInfo goodsInfo;
	private TextView nameView;
	private TextView priceView;
	private LinearLayout container;
	private ExchangeView goodsView;
	
	private Dialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskManager.getInstance().addListener(this);
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
		setContentView(R.layout.activity_exchange);
		setTitleText("兑换");
		initViews();
		bindData();
	}

	private void initViews() {
		showMenuButton();
		// createGoodsView reads goodsInfo's type without a null check, so unlike bindData this
		// step needs the goodsInfo extra to be present.
		createGoodsView();
		container = (LinearLayout) findViewById(R.id.container);
		if (goodsView != null) {
			container.addView(goodsView.getView());
		}
		nameView = (TextView) findViewById(R.id.goods_name);
		priceView = (TextView) findViewById(R.id.goods_price);
	}

	private void bindData() {
		if (goodsInfo != null) {
			nameView.setText(goodsInfo.getName());
			priceView.setText(String.valueOf(goodsInfo.getCost()));
		}
	}

	private void createGoodsView() {
		// Types 1, 3, 4 and 5 get a form. Any other type leaves goodsView null, so no form is
		// added and exchange() does nothing.
		switch (goodsInfo.getGoodsType()) {
		case 1:
			goodsView = new ExchangeViewOne(this);
			break;
		case 3:
			goodsView = new ExchangeViewThree(this);
			break;
		case 4:
			goodsView = new ExchangeViewFour(this);
			break;
		case 5:
			goodsView = new ExchangeViewFive(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
	}

	@Override
	public void onTaskResult(HttpTask task) {
		// Both dialogs are closed on every task result, including unrelated tasks, before the type
		// is checked.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}

		if (goodsView != null && goodsView.loadingDialog.isShowing()) {
			goodsView.loadingDialog.cancel();
		}

		if (task instanceof BuyGoodsTask) {
			if (task.getResultCode() == ResultCode.OK) {
				ExchangeSuccessDialog dialog = new ExchangeSuccessDialog(this, goodsInfo);
				dialog.show();
			} else {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 兑换
	 */
	public void exchange(View view) {
		// When getNetworkType reports 0, the tap is ignored and no message is shown.
		if (NetworkUtils.getNetworkType(this) == 0) {
			return;
		}

		// The progress dialog appears only when the form's submit returns true; a false return
		// leaves the screen unchanged.
		if (goodsView != null && goodsView.submit(goodsInfo)) {
			progressDialog = AppHelper.createLoadingDialog(this, "正在兑换商品");
			progressDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Handler handler = new Handler();
		// A new handler posts ExchangeResetTask 500 ms after every resume, including the first one
		// after onCreate.
		handler.postDelayed(new ExchangeResetTask(this), 500);
	}
}
