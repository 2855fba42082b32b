/*
 * Turns connection outcomes into UI. Every message first stops the loading animation. Code 1 marks
 * success and queues code 5 one second later. Codes 3 and 4 show the no-hotspot and failure hints,
 * and code 5 asks the page listener to hide the page.
 */
package com.sw.wifi.fragment.connecter.second;

import android.os.Handler;
import android.os.Message;

class ConnectResultHandler extends Handler {
  final ConnectStatusFragment outer;

  ConnectResultHandler(ConnectStatusFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    this.outer.stopLoadingAnimation();
    switch (msg.what) {
      case 1:
        this.outer.setAnimating(true);
        if (this.outer.wifiReady) {
          this.outer.showMessage(outer.alreadyConnectedHint);
          // Cleared so the next success shows the normal success hint.
          this.outer.wifiReady = false;
        } else {
          this.outer.showMessage(outer.successHint);
        }
        this.outer.connected = true;
        this.outer.resultHandler.sendEmptyMessageDelayed(5, 1000L);
        break;
      case 3:
        this.outer.setAnimating(false);
        this.outer.showMessage(outer.noHotspotHint);
        break;
      case 4:
        this.outer.setAnimating(false);
        this.outer.showMessage(outer.failedHint);
        break;
      case 5:
        if (this.outer.pageListener != null) {
          this.outer.pageListener.onHide();
        }
        break;
      default:
    }
  }
}
