package com.sw.wifi.fragment.shop;

import android.app.Activity;
import android.os.Bundle;

import com.sw.wifi.R;

/**
 * Shop instructions page; its close control fades it out through FinishClickListener.
 */
public class ShopInstrActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_shop_layout);
		// The listener is attached after setContentView, or the lookup returns null.
		findViewById(R.id.close).setOnClickListener(new FinishClickListener(this));
	}
}
