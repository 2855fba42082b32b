/*
 * When its animation ends, starts the stored animation on the wifi icon. iconHidden is checked at
 * each end, so setting it stops the chain once the running animation finishes.
 */
package com.sw.wifi.fragment.connecter.second;

import android.view.animation.Animation;

class InAnimRestartListener implements Animation.AnimationListener {
  final ConnectStatusFragment outer;

  private final Animation animation;

  InAnimRestartListener(ConnectStatusFragment ConnectStatusFragment, Animation animation) {
    this.outer = ConnectStatusFragment;
    this.animation = animation;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (!this.outer.iconHidden) {
      this.outer.wifiIcon.startAnimation(this.animation);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
