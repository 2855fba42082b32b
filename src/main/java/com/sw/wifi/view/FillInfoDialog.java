/*
 * Asks the user to confirm the exchange details they entered before the order request is sent. The
 * caller supplies the goods, the entered values, a prepared HttpTask and the ExchangeView whose
 * loading dialog covers the request. setupFormByType labels the rows and copies the values
 * according to goods type 3, 4 or 5. Confirming shows the loading dialog, hands the task to
 * TaskManager and closes. The re-enter and close controls only cancel and never dispatch the task.
 */
package com.sw.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sw.wifi.R;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.view.form.ExchangeView;

public class FillInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Replaced by the caller's array in the constructor. It must hold as many entries as the goods
     * type reads: 2 for type 3, 3 for type 4 and 1 for type 5.
     */
    private String[] inputValues = new String[3];

    /**
     * Bound to the button_ok id but labelled for re-entering the details.
     */
    private Button resubmitButton;

    private Button confirmButton;

    private View contentView;

    private View closeView;

    private View firstRowView;

    private View secondRowView;

    private TextView hintView;

    /**
     * Prepared by the caller and dispatched only when the user confirms.
     */
    private HttpTask httpTask;

    private GoodsInfo goodsInfo;

    private ExchangeView exchangeView;

    public FillInfoDialog(Context context, GoodsInfo goods, String[] values, HttpTask task, ExchangeView view) {
        super(context, R.style.Dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_fill_info_layout, null);
        goodsInfo = goods;
        inputValues = values;
        httpTask = task;
        exchangeView = view;
        closeView = contentView.findViewById(R.id.button_close);
        resubmitButton = (Button) contentView.findViewById(R.id.button_ok);
        confirmButton = (Button) contentView.findViewById(R.id.button_yes);
        firstRowView = contentView.findViewById(R.id.layout_first_row);
        secondRowView = contentView.findViewById(R.id.layout_second_row);
        hintView = (TextView) contentView.findViewById(R.id.text_hint);
        resubmitButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Must run after the view lookups above, since it writes into those views.
        setupFormByType();

        this.setContentView(contentView);
    }

    private void setupFormByType() {
        resubmitButton.setText("重新填写");
        confirmButton.setText("确定");

        // Types other than 3, 4 and 5 keep the layout's default labels and rows.
        switch (goodsInfo.getGoodsType()) {
            // Game goods: fills the zone and account texts for rows 1 and 2 while hiding the
            // second-row layout.
            case 3:
                secondRowView.setVisibility(View.GONE);
                ((TextView) contentView.findViewById(R.id.text_row_1_key)).setText("游戏大区 :");
                ((TextView) contentView.findViewById(R.id.text_row_2_key)).setText("游戏账号 :");
                ((TextView) contentView.findViewById(R.id.text_row_1_value)).setText(inputValues[0]);
                ((TextView) contentView.findViewById(R.id.text_row_2_value)).setText(inputValues[1]);
                hintView.setText("请确认填写了正确的游戏大区和账号。");
                break;
            // Shipped goods: uses all three rows for receiver, phone and address, and hides no
            // layout.
            case 4:
                ((TextView) contentView.findViewById(R.id.text_row_1_key)).setText("收货人 :");
                ((TextView) contentView.findViewById(R.id.text_row_2_key)).setText("手机号码 :");
                ((TextView) contentView.findViewById(R.id.text_row_3_key)).setText("收货地址 :");
                ((TextView) contentView.findViewById(R.id.text_row_1_value)).setText(inputValues[0]);
                ((TextView) contentView.findViewById(R.id.text_row_2_value)).setText(inputValues[1]);
                ((TextView) contentView.findViewById(R.id.text_row_3_value)).setText(inputValues[2]);
                hintView.setText("请确认填写了正确的收货地址。");
                break;
            // QQ goods: fills only row 1 and hides both the first-row and second-row layouts.
            case 5:
                ((TextView) contentView.findViewById(R.id.text_row_1_key)).setText("QQ号 :");
                ((TextView) contentView.findViewById(R.id.text_row_1_value)).setText(inputValues[0]);
                firstRowView.setVisibility(View.GONE);
                secondRowView.setVisibility(View.GONE);
                hintView.setText("请确认填写了正确的QQ账号。");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == resubmitButton) {
            cancel();
        } else if (v == confirmButton) {
            // The loading dialog is shown before dispatch so it is already visible while the
            // request runs.
            exchangeView.loadingDialog.show();
            TaskManager.getInstance().dispatch(httpTask);
            cancel();
        } else if (v == closeView) {
            cancel();
        }
    }
}
