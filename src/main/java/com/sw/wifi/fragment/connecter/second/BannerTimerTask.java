/*
 * Each Timer tick only posts BannerAdvanceRunnable, so the pager changes on the banner handler's
 * thread, not the Timer thread.
 */
package com.sw.wifi.fragment.connecter.second;

import java.util.TimerTask;

class BannerTimerTask extends TimerTask {
  final HomeFragment outer;

  BannerTimerTask(HomeFragment homeFragment) {
    this.outer = homeFragment;
  }

  @Override
  public void run() {
    outer.bannerHandler.post(new BannerAdvanceRunnable(this));
  }
}
