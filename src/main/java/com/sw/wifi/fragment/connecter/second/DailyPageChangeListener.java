package com.sw.wifi.fragment.connecter.second;

import android.support.v4.view.ViewPager;

/**
 * Keeps dailyIndex, which PageFlipTask advances, and the daily indicator on the selected page.
 */
class DailyPageChangeListener implements ViewPager.OnPageChangeListener {
  final HomeFragment outer;

  DailyPageChangeListener(HomeFragment outer) {
    this.outer = outer;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // Swipes also write dailyIndex, so the next automatic flip continues from the page actually
    // shown.
    outer.dailyIndex = position;
    outer.dailyScrollBar.setCheckPos(position);
  }
}
