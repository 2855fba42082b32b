/*
 * When the watched animation starts, queues message 1 on the fragment's timerHandler 300 ms later.
 * When it ends, the status icon becomes INVISIBLE and keeps its layout space.
 */
package com.sw.wifi.fragment.connecter.second;

import android.view.View;
import android.view.animation.Animation;

class TextHideAnimListener implements Animation.AnimationListener {
  final ConnectStatusFragment outer;

  TextHideAnimListener(ConnectStatusFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.outer.statusIcon.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
    this.outer.timerHandler.sendEmptyMessageDelayed(1, 300L);
  }
}
