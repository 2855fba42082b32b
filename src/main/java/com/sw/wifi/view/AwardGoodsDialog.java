/*
 * Shows award and redemption details in a dialog styled with CurrencyDialog. Each show method
 * inflates its own layout, fills a few text views from a goods or award model, rebinds closeView
 * and okButton to that layout's buttons, sets it as content and shows the dialog. Because those
 * two fields are reassigned on every call, onClick always compares against the buttons of the
 * layout shown last. The same instance can be shown again with another method, and its content is
 * then replaced.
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
import com.sw.wifi.model.MyAwardGoodsInfo;

public class AwardGoodsDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for inflating, since the content is built in each show method rather than in the
     * constructor.
     */
    private Context context;

    /**
     * Reassigned by every show method together with okButton, so clicks are matched against the
     * current layout.
     */
    private View closeView;

    private Button okButton;

    public AwardGoodsDialog(Context context) {
        super(context, R.style.CurrencyDialog);
        this.context = context;
    }

    /**
     * The title is the goods name followed by the redeem-code suffix, and the message shows
     * whatever getUrl returns for the goods.
     */
    public void showRedeemCode(GoodsInfo goods) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_image_and_text_layout, null);
        closeView = contentView.findViewById(R.id.button_close);
        okButton = (Button) contentView.findViewById(R.id.button_ok);
        TextView titleView = (TextView) contentView.findViewById(R.id.text_title);
        TextView messageView = (TextView) contentView.findViewById(R.id.text_content);

        titleView.setText(goods.getName() + "兑换码");
        messageView.setText(goods.getUrl());

        closeView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        this.setContentView(contentView);
        show();
    }

    /**
     * Fills only the express company and winner phone from the award record.
     */
    public void showAwardDetail(MyAwardGoodsInfo info) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_award_submit_layout, null);
        closeView = contentView.findViewById(R.id.button_close);
        okButton = (Button) contentView.findViewById(R.id.button_ok);
        TextView expressCompanyView = (TextView) contentView.findViewById(R.id.text_express_company);
        TextView phoneView = (TextView) contentView.findViewById(R.id.text_phone);

        expressCompanyView.setText(info.getExpressCompany());
        phoneView.setText(info.getWinnerPhone());

        closeView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        this.setContentView(contentView);
        show();
    }

    /**
     * Fills the status, winner name and address from the award record.
     */
    public void showDetailedAward(MyAwardGoodsInfo info) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_award_submit_detailed_layout, null);
        closeView = contentView.findViewById(R.id.button_close);
        okButton = (Button) contentView.findViewById(R.id.button_ok);
        TextView statusView = (TextView) contentView.findViewById(R.id.text_status);
        TextView nameView = (TextView) contentView.findViewById(R.id.text_name);
        TextView addressView = (TextView) contentView.findViewById(R.id.text_address);
        statusView.setText(info.getStatus());
        nameView.setText(info.getWinnerName());
        addressView.setText(info.getAddress());
        closeView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        this.setContentView(contentView);
        show();
    }

    /**
     * The smallest variant, which fills only the winner phone.
     */
    public void showSimpleAward(MyAwardGoodsInfo info) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_award_submit_simple_layout, null);
        closeView = contentView.findViewById(R.id.button_close);
        okButton = (Button) contentView.findViewById(R.id.button_ok);
        TextView phoneView = (TextView) contentView.findViewById(R.id.text_simple_phone);

        phoneView.setText(info.getWinnerPhone());

        closeView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        this.setContentView(contentView);
        show();
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss through cancel, so a cancel listener set on the dialog runs for
        // either one.
        if (v == closeView || v == okButton) {
            cancel();
        }
    }
}
