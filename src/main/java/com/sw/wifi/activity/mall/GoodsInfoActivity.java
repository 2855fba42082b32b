/*
 * Collects what is needed to exchange one goods item and shows the item's details. For goods type
 * 1 it also needs a phone number: either the stored one, shown masked, or a new one verified with
 * an SMS code. getVcode dispatches MallSendCodeTask, and on success the countdown task is
 * restarted with countdown at 59. exchange picks the phone, checks it for type 1 and dispatches
 * BuyGoodsTask. onTaskResult closes the progress dialog and reports each outcome; the activity
 * listens from onCreate until onDestroy.
 */
package com.sw.wifi.activity.mall;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotro.android.util.image.ImageLoader;
import com.valvotro.android.util.nettools.NetworkUtils;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.BuyGoodsTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;
import com.sw.wifi.task.http.MallSendCodeTask;
import com.sw.wifi.view.ExchangeSuccessDialog;

public class GoodsInfoActivity extends BaseActivity {

	private GoodsInfo goodsInfo;
	private TextView titleView;
	private ImageView imageView;
	Button vcodeButton;
	private EditText vcodeInput;
	private EditText phoneInput;
	private TextView detailView1;
	private TextView detailView2;
	private TextView detailView3;
	private TextView priceView;
	private View boundPhoneLayout;
	private View editPhoneLayout;
	private TextView maskedPhoneView;

	private String phone;
	private Dialog progressDialog;

	Handler handler = new Handler();
	int countdown = 59;
	/**
	 * Built with this activity, and posted on handler whenever a code is sent successfully.
	 */
	Runnable countdownTask = new GoodsInfoCountdownTask(this);

	private void initViews() {
		showMenuButton();
		titleView = (TextView) findViewById(R.id.goods_name);
		imageView = (ImageView) findViewById(R.id.goods_icon);
		vcodeButton = (Button) findViewById(R.id.btn_vcode);
		vcodeInput = (EditText) findViewById(R.id.et_vcode);
		phoneInput = (EditText) findViewById(R.id.mobile);
		detailView1 = (TextView) findViewById(R.id.goods_detail1);
		detailView2 = (TextView) findViewById(R.id.goods_detail2);
		detailView3 = (TextView) findViewById(R.id.goods_detail3);

		priceView = (TextView) findViewById(R.id.goods_price);
		boundPhoneLayout = findViewById(R.id.bound_phone_layout);
		editPhoneLayout = findViewById(R.id.edit_phone_layout);
		maskedPhoneView = (TextView) findViewById(R.id.masked_phone_number);
		// The entry form shows only when neither stored number exists; otherwise the masked number
		// is shown.
		if (StringUtil.isEmpty(Prefs.getString("phone_number")) && StringUtil.isEmpty(Prefs.getString("phone_number1"))) {
			boundPhoneLayout.setVisibility(View.VISIBLE);
			editPhoneLayout.setVisibility(View.GONE);
		} else {
			boundPhoneLayout.setVisibility(View.GONE);
			editPhoneLayout.setVisibility(View.VISIBLE);

			phone = Prefs.getString("phone_number");
			// phone_number1, which exchange writes, takes precedence over phone_number.
			if (!StringUtil.isEmpty(Prefs.getString("phone_number1"))) {
				phone = Prefs.getString("phone_number1");
			}
			// Masks characters 4 to 7, so 13800001234 becomes 138****1234. The stored number must
			// have at least 7 characters.
			String afterPhone = phone.substring(0, 3) + "****" + phone.substring(7);
			maskedPhoneView.setText(afterPhone);
		}

		// Any type other than 1 hides both phone layouts, so no phone is asked for.
		if (goodsInfo.getGoodsType() != 1) {
			boundPhoneLayout.setVisibility(View.GONE);
			editPhoneLayout.setVisibility(View.GONE);
		}
	}

	private void bindData() {
		vcodeButton.setText("获取验证码");

		if (goodsInfo != null) {
			titleView.setText(goodsInfo.getName());
			ImageLoader.display(imageView, goodsInfo.getImageUrl());
			// Each detail line fills a format resource with one field of the goods item.
			detailView1.setText(String.format(getString(R.string.tip_product), goodsInfo.getPrice()));
			detailView2.setText(String.format(getString(R.string.tip_begintime), goodsInfo.getGoodsNum()));
			detailView3.setText(String.format(getString(R.string.tip_status), goodsInfo.getValidDate()));
			priceView.setText(String.format(getString(R.string.tip_price), goodsInfo.getCost()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskManager.getInstance().addListener(this);
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
		setContentView(R.layout.activity_goods_info);
		setTitleRes(R.string.info_fill);
		initViews();
		bindData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
	}

	@Override
	public void onTaskResult(HttpTask task) {
		// The progress dialog is closed for any task result, before the type is checked.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}

		if (task instanceof MallSendCodeTask) {
			if (task.getResultCode() == ResultCode.OK) {
				// Resetting before posting restarts the countdown from 59 on every successful
				// send.
				countdown = 59;
				handler.post(countdownTask);
			} else {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if (task instanceof BuyGoodsTask) {
			if (task.getResultCode() == ResultCode.OK) {
				ExchangeSuccessDialog dialog = new ExchangeSuccessDialog(this, goodsInfo);
				dialog.show();
			} else {
				Toast.makeText(this, task.getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 更换手机
	 */
	public void changePhone(View view) {
		boundPhoneLayout.setVisibility(View.VISIBLE);
		editPhoneLayout.setVisibility(View.GONE);
	}

	/**
	 * 兑换
	 */
	public void exchange(View view) {
		// A visible entry form means the typed number is used. Otherwise phone_number1 is tried
		// before phone_number, the same precedence as in initViews.
		if (boundPhoneLayout.getVisibility() == View.VISIBLE) {
			phone = phoneInput.getText().toString();
		} else {
			phone = Prefs.getString("phone_number1");
			if (StringUtil.isEmpty(phone)) {
				phone = Prefs.getString("phone_number");
			}
		}
		String vcode = vcodeInput.getText().toString();
		// When getNetworkType reports 0, nothing happens and no message is shown.
		if (NetworkUtils.getNetworkType(this) == 0) {
			return;
		}

		// Only type 1 requires a valid phone number; other types dispatch with whatever phone
		// holds.
		if ((!StringUtil.isPhoneNumber(phone)) && goodsInfo.getGoodsType() == 1) {
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			// The number is saved as phone_number1 before the request, whether or not the exchange
			// later succeeds.
			Prefs.applyString("phone_number1", phone);
			progressDialog = AppHelper.createLoadingDialog(this, "正在兑换商品");
			progressDialog.show();
			TaskManager.getInstance().dispatch(new BuyGoodsTask(goodsInfo, phone, vcode));
		}
	}

	/**
	 * 获取验证码
	 */
	public void getVcode(View view) {
		// Always reads the typed number, whichever phone layout is visible.
		phone = phoneInput.getText().toString();
		if (NetworkUtils.getNetworkType(this) != 0) {
			if (StringUtil.isPhoneNumber(phone)) {
				progressDialog = AppHelper.createLoadingDialog(this, "正在获取验证码");
				progressDialog.show();
				TaskManager.getInstance().dispatch(new MallSendCodeTask(phone));
			} else {
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
