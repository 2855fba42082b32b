/*
 * Handles the connect button. When already connected and the hotspot page is available, it reports
 * success through message 1 without reconnecting. Otherwise it disables the button, swaps
 * animations, marks the login as in progress, and either turns Wi-Fi on or scans open networks and
 * connects to one. Results arrive later through the fragment's resultHandler.
 */
package com.sw.wifi.fragment.connecter.second;

import android.net.wifi.WifiInfo;
import android.view.View;

import com.analytics.stats.EventStats;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.model.SwWifiInfo;
import com.sw.wifi.model.UserInfo;

class ConnectClickListener implements View.OnClickListener {
  final ConnectStatusFragment outer;

  ConnectClickListener(ConnectStatusFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void onClick(View view) {
    if (this.outer.connected && this.outer.hotspotPage.isAvailable()) {
      // wifiReady makes ConnectResultHandler show the already-connected hint instead of the
      // success hint.
      this.outer.wifiReady = true;
      EventStats.log(this.outer.context, "2005");
      this.outer.resultHandler.sendEmptyMessage(1);
      return;
    }
    EventStats.log(this.outer.context, "2000");
    this.outer.connectButton.setEnabled(false);
    this.outer.stopWifiAnimation();
    this.outer.startLoadingAnimation();
    AppHelper.setLoginType(UserInfo.LoginType.LOGINING);

    if (WifiUtil.isWifiEnabled()) {
      this.outer.showMessage(outer.searchingHint);
      this.outer.hotspots = WifiUtil.getOpenWifiList();

      // With autoRetry set, the user picks from a dialog instead of the first open hotspot being
      // used.
      if (this.outer.autoRetry) {

        this.outer.showHotspotPicker();

      } else {

        if (WifiUtil.isWifiConnected() && WifiUtil.isTargetHotspot()) {
          WifiInfo wifiInfo = WifiUtil.getConnectionInfo();
          int i = this.outer.hotspots.size() - 1;

          // Drop the hotspot we are already connected to from the candidates
          while (true) {
            // Walking from the end keeps the indices still to be visited valid after remove(i).
            if (i < 0) {

              AppHelper.submitUpdateCheck();
              break;
            }
            SwWifiInfo hotspot = (SwWifiInfo) this.outer.hotspots.get(i);

            if (wifiInfo != null && wifiInfo.getBSSID().equals(hotspot.capabilities)) {

              this.outer.hotspots.remove(i);
            }
            --i;
          }
        } else if (this.outer.hotspots.isEmpty()) {
          // No open hotspot: message 3 arrives after 2 s and shows the no-hotspot hint.
          this.outer.resultHandler.sendEmptyMessageDelayed(3, 2000L);
        } else {
          // The chosen hotspot is taken out of the list as it is connected.
          WifiUtil.connect((SwWifiInfo) this.outer.hotspots.remove(0));
        }
      }
    } else {
      // Wi-Fi is off, so this call only enables it; no scan or connect happens here.
      this.outer.showMessage(outer.openingHint);
      WifiUtil.enableWifi();
    }
  }
}
