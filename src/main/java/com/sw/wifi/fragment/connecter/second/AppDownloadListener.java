/*
 * When an image callback arrives, waits 500 ms on a Handler of the calling thread's looper and
 * then sends the tab-bar broadcast.
 */
package com.sw.wifi.fragment.connecter.second;

import android.os.Handler;
import android.widget.ImageView;

import com.sw.wifi.download.anim.ImageCallback;

class AppDownloadListener implements ImageCallback {
  final HomeFragment outer;

  AppDownloadListener(HomeFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void onImage(ImageView image) {
    new Handler().postDelayed(new TabbarBroadcastRunnable(this), 500L);
  }
}
