/*
 * Dialog click handler: the clicked index selects the hotspot from the fragment's list, so the
 * dialog items must be in the same order as hotspots.
 */
package com.sw.wifi.fragment.connecter.second;

import android.content.DialogInterface;

import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.model.SwWifiInfo;

class WifiChoiceListener implements DialogInterface.OnClickListener {
  final ConnectStatusFragment outer;

  WifiChoiceListener(ConnectStatusFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    WifiUtil.connect((SwWifiInfo) this.outer.hotspots.get(which));
  }
}
