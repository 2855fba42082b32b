/*
 * On any message, smoothly scrolls the home fragment's daily pager to dailyIndex; the message
 * content is ignored.
 */
package com.sw.wifi.fragment.connecter.second;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
  final HomeFragment outer;

  BannerHandler(HomeFragment outer) {
    this.outer = outer;
  }

  @Override
  public void handleMessage(Message msg) {
    outer.dailyPager.setCurrentItem(outer.dailyIndex, true);
  }
}
