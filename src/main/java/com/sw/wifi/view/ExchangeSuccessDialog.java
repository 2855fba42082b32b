/*
 * Confirms a finished exchange of a goods item and returns the user to the caller. The constructor
 * chooses the title and message by goods type. Type 1 appends a reminder formatted with the cost.
 * Types 3, 4 and 5 say the order was submitted, with a delivery notice for a game account, a
 * shipping address or a QQ account, plus the points deducted. Type 10 shows the luck-number text,
 * and any other type keeps the default title and message. Confirming also reports RESULT_OK to the
 * host activity and finishes it, while closing only dismisses.
 */
package com.sw.wifi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sw.wifi.R;
import com.sw.wifi.model.GoodsInfo;

public class ExchangeSuccessDialog extends Dialog implements View.OnClickListener {

	private Activity activity;

	private View closeView;

	private Button confirmButton;

	private TextView titleView;

	private TextView messageView;

	public ExchangeSuccessDialog(Context context, GoodsInfo goods) {
		super(context, R.style.Dialog);
		// The context must be an Activity, because confirming calls setResult and finish on it.
		this.activity = (Activity) context;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_exchange_success_layout, null);
		closeView = contentView.findViewById(R.id.button_close);
		confirmButton = (Button) contentView.findViewById(R.id.button_ok);
		titleView = (TextView) contentView.findViewById(R.id.text_title);
		messageView = (TextView) contentView.findViewById(R.id.text_content);
		titleView.setText("兑换成功");
		// Default message, kept for every goods type without its own case.
		messageView.setText(context.getString(R.string.text_number));

		switch (goods.getGoodsType()) {
		case 1:
			// The cost is the single format argument of the text_remind template.
			String temp = String.format(
					context.getString(R.string.text_remind), goods.getCost());
			messageView.setText(context.getString(R.string.text_number) + temp);
			break;
		case 3:
			titleView.setText("订单已提交");
			messageView.setText("奖品会在24小时内充至您填写的游戏账号，请注意查收！将从您的积分账户中扣除"
					+ goods.getCost() + "积分");
			break;
		case 4:
			titleView.setText("订单已提交");
			messageView.setText("奖品将在一周内快递至您填写的收货地址，请注意查收！将从您的积分账户中扣除" + goods.getCost() + "积分");
			break;
		case 5:
			titleView.setText("订单已提交");
			messageView.setText("奖品会在24小时内充至您填写的QQ账号，请注意查收！将从您的积分账户中扣除" + goods.getCost()
					+ "积分");
			break;
		case 10:
			messageView.setText(context.getString(R.string.text_luck_number));
			break;
		}
		closeView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		this.setContentView(contentView);
	}

	@Override
	public void onClick(View v) {
		if (v == closeView) {
			cancel();
		} else if (v == confirmButton) {
			cancel();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
