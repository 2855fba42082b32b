/*
 * Shows the notice bar with a slide-in animation and gives the task's notice to the scrolling
 * view, whose width is the screen width minus 30 dp.
 */
package com.sw.wifi.fragment.connecter.second;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.sw.wifi.R;
import com.valvotro.android.util.DensityUtils;
import com.sw.wifi.task.http.HomeIndexTask;

class NoticeTextRunnable implements Runnable {
  final HomeFragment outer;

  private final HomeIndexTask userInfo;

  NoticeTextRunnable(HomeFragment HomeFragment, HomeIndexTask homeIndexTask) {
    this.outer = HomeFragment;
    this.userInfo = homeIndexTask;
  }

  @Override
  public void run() {
    this.outer.noticeLayout.setVisibility(View.VISIBLE);
    this.outer.noticeLayout.startAnimation(AnimationUtils.loadAnimation(this.outer.context, R.anim.slide_in_right));
    String notice = userInfo.getCyberNotice();
    // If dip2px gives 90 px for 30 dp, a 1080 px screen yields a width of 990.
    int width = this.outer.context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(this.outer.context, 30.0F);
    this.outer.noticeText.getLayoutParams().width = width;
    // breakText returns how many leading characters fit in width when measured forwards.
    int fitCount = this.outer.noticeText.getPaint().breakText(notice, 0, notice.length(), true, width, null);
    if (fitCount < notice.length()) {
      // Notice is wider than the view: insert the "k#" marker before the overflowing part
      String head = notice.substring(0, fitCount - 2);
      notice = notice.substring(fitCount - 2, notice.length());
      StringBuilder builder = new StringBuilder().append(head).append("k#");
      notice = builder.append(notice).toString();

    this.outer.noticeText.setScrollText(notice);
    } else {
      this.outer.noticeText.setScrollText(notice);
    }
  }
}
