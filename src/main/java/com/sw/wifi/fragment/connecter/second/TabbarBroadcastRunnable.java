/*
 * Sends an implicit broadcast with the show_tabbar_icon action through the home fragment's
 * context, for any receiver registered for that action.
 */
package com.sw.wifi.fragment.connecter.second;

import android.content.Intent;

class TabbarBroadcastRunnable implements Runnable {
  final AppDownloadListener outer;

  TabbarBroadcastRunnable(AppDownloadListener appDownloadListener) {
    this.outer = appDownloadListener;
  }

  @Override
  public void run() {
    Intent intent = new Intent();
    intent.setAction("com.sw.wifi.show_tabbar_icon");
    this.outer.outer.context.sendBroadcast(intent);
  }
}
