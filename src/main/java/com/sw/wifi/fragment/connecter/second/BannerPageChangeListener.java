/*
 * Keeps the home banner indicator on the page the ViewPager selects. Only onPageSelected acts,
 * passing the page index to the fragment's bannerScrollBar; scroll progress and state changes are
 * ignored.
 */
package com.sw.wifi.fragment.connecter.second;

import android.support.v4.view.ViewPager;

/**
 * Moves the banner indicator to the selected banner page.
 */
class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
  final HomeFragment outer;

  BannerPageChangeListener(HomeFragment outer) {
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
    outer.bannerScrollBar.setCheckPos(position);
  }
}
