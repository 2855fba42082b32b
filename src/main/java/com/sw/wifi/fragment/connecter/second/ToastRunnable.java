/*
 * Plays the wifi_connected sound through AppHelper using the fragment's context; no toast is
 * shown.
 */
package com.sw.wifi.fragment.connecter.second;

import com.sw.wifi.R;
import com.sw.wifi.common.AppHelper;

class ToastRunnable implements Runnable {
  final ConnectStatusFragment outer;

  ToastRunnable(ConnectStatusFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void run() {
    AppHelper.playSound(this.outer.context, R.raw.wifi_connected);
  }
}
