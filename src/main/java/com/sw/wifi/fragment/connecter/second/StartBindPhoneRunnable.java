/*
 * Opens BindPhoneActivity with an explicit intent from the fragment's context, packaged as a
 * Runnable so the start can be posted or delayed.
 */
package com.sw.wifi.fragment.connecter.second;

import android.content.Intent;

import com.sw.wifi.activity.setting.BindPhoneActivity;

class StartBindPhoneRunnable implements Runnable {
  final ConnectStatusFragment outer;

  StartBindPhoneRunnable(ConnectStatusFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void run() {
    this.outer.context.startActivity(new Intent(this.outer.context, BindPhoneActivity.class));
  }
}
