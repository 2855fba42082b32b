/*
 * Shows a static points-explanation page with its title and menu button, and wires the confirm
 * button, whose listener reports acknowledgement to the caller.
 */
package com.sw.wifi.activity.connecter;

import android.os.Bundle;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;

public class ShuomingActivity extends BaseActivity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shuoming_list);
    setTitleText("积分说明");
    showMenuButton();
    findViewById(R.id.shuoming_confirm_btn).setOnClickListener(new ShuomingConfirmListener(this));
  }
}
