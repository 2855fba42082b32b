package com.sw.wifi.fragment.connecter.second;

import android.os.Handler;
import android.widget.ImageView;

import com.sw.wifi.download.anim.DownloadStateListener;

class AppDownloadListener implements DownloadStateListener {
  final HomeFragment outer;

  AppDownloadListener(HomeFragment HomeFragment) {
    this.outer = HomeFragment;
  }

  @Override
  public void onAnimEnd(ImageView image) {
    // Broadcasts 500 ms after a download animation ends.
    new Handler().postDelayed(new TabbarBroadcastRunnable(this), 500L);
  }
}
