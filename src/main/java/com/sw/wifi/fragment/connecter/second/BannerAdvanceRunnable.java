/*
 * Moves the banner pager forward one page with smooth scrolling and wraps after the last page; it
 * is posted by BannerTimerTask.
 */
package com.sw.wifi.fragment.connecter.second;

class BannerAdvanceRunnable implements Runnable {
  final BannerTimerTask outer;

  BannerAdvanceRunnable(BannerTimerTask bannerTimerTask) {
    this.outer = bannerTimerTask;
  }

  @Override
  public void run() {
    if(outer.outer.bannerPager.getChildCount() > 0 && outer.outer.bannerAdapter != null
        && outer.outer.bannerAdapter.getCount() > 0) {
      // With 3 banners and current item 2, (2+1)%3 = 0, so the pager wraps to the first page.
      outer.outer.bannerPager.setCurrentItem((outer.outer.bannerPager.getCurrentItem() + 1)%outer.outer.bannerAdapter.getCount(), true);
    }
  }
}
