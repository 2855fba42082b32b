/*
 * Rescans open networks into the fragment's hotspot list and connects to the first one, removing
 * it from the list. If none are found, message 3 follows 2 s later.
 */
package com.sw.wifi.fragment.connecter.second;

import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.model.SwWifiInfo;

class ConnectNextRunnable implements Runnable {
  final ConnectStatusFragment outer;

  ConnectNextRunnable(ConnectStatusFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void run() {
    this.outer.hotspots = WifiUtil.getOpenWifiList();
    if (this.outer.hotspots.isEmpty()) {
      this.outer.resultHandler.sendEmptyMessageDelayed(3, 2000L);
    } else {
      WifiUtil.connect((SwWifiInfo) this.outer.hotspots.remove(0));
    }
  }
}
